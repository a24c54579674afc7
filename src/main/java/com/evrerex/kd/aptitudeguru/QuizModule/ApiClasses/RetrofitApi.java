/*
 * Builds the Retrofit interface lazily on the first call and returns the same instance afterwards.
 * The method is synchronized so two threads cannot build it twice.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses;

import android.os.Handler;
import android.os.Looper;

import com.evrerex.kd.aptitudeguru.MyApplication;
import com.evrerex.kd.aptitudeguru.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared client for the quiz server, whose base URL is the string resource
 * quiz_server_base_url. Callbacks are always delivered on the main thread.
 */
public class RetrofitApi {
    private static RetrofitApiInterface retrofitApiInterface;

    public static synchronized RetrofitApiInterface getClient() {
        if (retrofitApiInterface == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.getInstance().getString(R.string.quiz_server_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
            retrofitApiInterface = retrofit.create(RetrofitApiInterface.class);
        }
        return retrofitApiInterface;
    }
}

/*
 * Sends a prepared sign-up or login call and, on a usable reply, stores the returned user, token,
 * login type and first-time flag in both the SessionManager singleton and SharedPreferenceUtil; on
 * a failure code it ends the session instead. The caller's Runnable is the one completion hook. It
 * runs after the stored state is updated, after a network failure and after an empty body, so the
 * caller can carry on once the reply has been handled.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Utilities;

import android.content.Context;
import android.util.Log;

import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseSignUp;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.User;
import com.evrerex.kd.aptitudeguru.QuizModule.ResponseCodeConstants;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.SharedPreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthenticationUtil {
    private static User user;

    private static void setUser(User user) {
        AuthenticationUtil.user = user;
    }

    public static User getUser() {
        return user;
    }

    /**
     * Returns at once, and all the work happens in Retrofit's asynchronous callbacks. A Retrofit
     * Call can be enqueued only once, so passing a call that has already run makes enqueue throw
     * IllegalStateException.
     */
    public static void getAuthenticatedFromServer(final Context context, final int loginType, Call<ResponseSignUp> call, final Runnable runnable) throws IllegalStateException {
        call.enqueue(new Callback<ResponseSignUp>() {
            @Override
            public void onResponse(Call<ResponseSignUp> call, Response<ResponseSignUp> response) {
                try {
                    ResponseSignUp responseSignUp = response.body();
                    // A null body makes this line throw, and the catch below turns that into a
                    // plain runnable call. A response code other than the three handled cases
                    // leaves the session untouched and does not call the runnable.
                    switch (responseSignUp.getResponseCode()) {
                        case ResponseCodeConstants.SUCCESS:
                        case ResponseCodeConstants.LOGIN_SUCCESS_INVALID_REFID:
                            String token = responseSignUp.getToken();
                            User loggedInUser = responseSignUp.getUser();
                            boolean firstTimeLogin = responseSignUp.getFirstTimeLogin();
                            // The session and preferences are written before runnable.run(), so
                            // code in the runnable already sees the new login.
                            SessionManager.getInstance().createSession(responseSignUp.getUser(), token, loginType);
                            SharedPreferenceUtil.setLoginUser(loggedInUser);
                            SharedPreferenceUtil.setLoginType(loginType);
                            SharedPreferenceUtil.setAuthToken(token);
                            SharedPreferenceUtil.setFirstTimeLogin(firstTimeLogin);
                            runnable.run();
                            break;
                        case ResponseCodeConstants.FAILURE:
                            SessionManager.getInstance().endSession(context);
                            runnable.run();
                            break;
                    }
                } catch (Exception ex) {
                    //response.body() from server was null, do not proceed further.
                    runnable.run();
                }
            }

            @Override
            public void onFailure(Call<ResponseSignUp> call, Throwable t) {
                Log.e("Error:", t.getMessage());
                runnable.run();
            }
        });
    }
}

/*
 * Shows the questions of one quiz for the logged-in user, fetched from the server when the view is
 * created, with an optional banner ad placed among them. The quiz id comes from the host
 * activity's intent and the user id from SessionManager. On success the questions go into an
 * Object list, and a banner is inserted when InAppBilling reports ads as not disabled.
 * UserQuesResponseListAdapter then renders that list. If the user is not registered for the quiz,
 * the list is hidden and a message is shown instead. Pause, resume and destroy are forwarded to
 * the banner once it exists.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evrerex.kd.aptitudeguru.InAppBilling;
import com.evrerex.kd.aptitudeguru.QuizModule.Adapters.UserQuesResponseListAdapter;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApi;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApiInterface;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.QuizQuestion;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseQuiz;
import com.evrerex.kd.aptitudeguru.QuizModule.ResponseCodeConstants;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.UtilityFunctions;
import com.evrerex.kd.aptitudeguru.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserResultFragment extends Fragment {
    AdView adView;
    InAppBilling iab;
    /**
     * Adapter rows: the quiz's QuizQuestion objects with at most one AdView inserted; null until a
     * successful response arrives.
     */
    ArrayList<Object> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_user_result, container, false);
        final RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        iab = InAppBilling.getInstance(getActivity());
        // The intent extra key is itself a string resource value.
        String quizId = getActivity().getIntent().getStringExtra(getContext().getResources().getString(R.string.quiz_id));
        RetrofitApiInterface retrofitApiInterface = RetrofitApi.getClient();

        // The request carries the auth token as a Bearer value, the quiz id and the logged-in
        // user's id. The callback fills the list later, so the view is returned empty first.
        retrofitApiInterface.getQuizDetails("Bearer " + SessionManager.getInstance().getAuthToken(), quizId, SessionManager.getInstance().getLoggedInUser().getId()).enqueue(new Callback<ResponseQuiz>() {
            @Override
            public void onResponse(Call<ResponseQuiz> call, Response<ResponseQuiz> response) {
                try {
                    // A null body throws in the switch and is handled by the catch block like any
                    // other failure.
                    ResponseQuiz responseQuiz = response.body();
                    // Codes other than SUCCESS and QUIZ_NOT_REGISTERED leave the screen unchanged.
                    switch (responseQuiz.getResponseCode()) {
                        case ResponseCodeConstants.SUCCESS:
                            List<QuizQuestion> questionList = responseQuiz.getQuiz().getQuestions();
                            mList = new ArrayList<>();
                            for (QuizQuestion q : questionList) {
                                mList.add(q);
                            }
                            // The banner is inserted before the adapter is created, so it is part
                            // of the list from the first layout.
                            if (!iab.isAdsReallyDisabled) {
                                addAdMobBannerAds();
                            }
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            recyclerView.setAdapter(new UserQuesResponseListAdapter(getContext(), R.layout.user_result_item_layout, mList));
                            recyclerView.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            break;
                        case ResponseCodeConstants.QUIZ_NOT_REGISTERED:
                            TextView quizNotRegMsg = v.findViewById(R.id.quiz_not_reg_msg);
                            // The list is hidden so that only the message view remains visible.
                            recyclerView.setVisibility(View.GONE);
                            quizNotRegMsg.setText("You had not registered for this paid quiz. Only registered people can see the questions of paid quizzes!!");
                            quizNotRegMsg.setVisibility(View.VISIBLE);
                            break;
                    }
                } catch (Exception e) {
                    UtilityFunctions.handleException(e, v, getContext());
                }
            }

            @Override
            public void onFailure(Call<ResponseQuiz> call, Throwable t) {
                UtilityFunctions.handleException(t, v, getContext());
            }
        });
        return v;

    }

    private void addAdMobBannerAds() {
        adView = new AdView(getContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.quiz_home_screen_banner_ad));
        // This puts the banner second, after the first question, or alone when there are none.
        this.mList.add(Math.min(1, this.mList.size()), adView);
        loadBannerAd();
    }

    private void loadBannerAd() {
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onPause() {
        // adView stays null until a successful response arrives with ads enabled, so each
        // lifecycle callback checks it.
        if ( adView != null ) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Exceptions from releasing billing are ignored so super.onDestroy still runs.
        try {
            iab.onDestroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}

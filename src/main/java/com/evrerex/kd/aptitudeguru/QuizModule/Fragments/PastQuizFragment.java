/*
 * Lists past quizzes in a pull-to-refresh RecyclerView. fetchQuizFromServer calls the past-quiz
 * endpoint with the session's bearer token. On a success code it rebuilds mList from the returned
 * quizzes, and displayList installs a new QuizListAdapter. Before that, displayList inserts a
 * banner AdView row unless in-app billing reports ads disabled. The obsolete-API code shows a
 * dialog instead, and exceptions and network failures go to UtilityFunctions.handleException. One
 * banner at a time is paused, resumed and destroyed with the fragment and is replaced on each
 * successful fetch.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evrerex.kd.aptitudeguru.InAppBilling;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Adapters.QuizListAdapter;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApi;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.Quiz;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseQuizList;
import com.evrerex.kd.aptitudeguru.QuizModule.ResponseCodeConstants;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.UtilityFunctions;
import com.evrerex.kd.aptitudeguru.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PastQuizFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The quizzes as the server returned them; mList holds the same quizzes plus the banner.
     */
    List<Quiz> quizList;

    RecyclerView recyclerView;
    /**
     * Built again on each successful fetch and passed by reference to the new adapter.
     */
    ArrayList<Object> mList;
    SwipeRefreshLayout mSwipeRefreshLayout;

    AdView adView;

    /**
     * The ads flag on this billing helper decides whether a banner row is added; the helper is
     * released in onDestroy.
     */
    InAppBilling iab;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_past_quiz, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        iab = InAppBilling.getInstance(getActivity());
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        // The first fetch runs only after the layout is attached, so the refreshing indicator it
        // turns on can be drawn.
        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         fetchQuizFromServer();
                                     }
                                 }
        );

        return view;
    }

    void fetchQuizFromServer(){

        // The spinner is turned off again in the finally block below or in onFailure.
        mSwipeRefreshLayout.setRefreshing(true);
        RetrofitApi.getClient().getPastQuiz("Bearer "+ SessionManager.getInstance().getAuthToken()).enqueue(new Callback<ResponseQuizList>() {
            @Override
            public void onResponse(Call<ResponseQuizList> call, Response<ResponseQuizList> response) {
                try{
                    // The body is null when the HTTP status is not successful; the
                    // NullPointerException that follows is caught below and passed to
                    // handleException.
                    ResponseQuizList resp = response.body();
                    // Response codes other than these two leave the list on screen unchanged.
                    switch (resp.getResponseCode()) {
                        case ResponseCodeConstants.SUCCESS:

                            quizList = resp.getQuiz();             /*array of Quiz objects stored as List*/
                            // Copied into an Object list so the adapter can hold quiz rows and the
                            // AdView row together.
                            mList = new ArrayList<Object>();
                            for (Quiz q : quizList) {
                                mList.add(q);
                            }
                            displayList();

                            break;
                        case ResponseCodeConstants.OBSOLETE_API:
                            UtilityFunctions.showMsgDialog(getContext(), getResources().getString(R.string.OBSOLETE_MSG), getResources().getString(R.string.OBSOLETE_TITLE));
                            break;
                    }
                }
                catch (Exception e){
                    UtilityFunctions.handleException(e,recyclerView,getContext());
                }
                finally {
                    // Runs after success, after a handled code and after an exception, so the
                    // spinner never stays on after a response.
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(Call<ResponseQuizList> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                UtilityFunctions.handleException(t,recyclerView,getContext());
            }
        });
    }

    void displayList() {

        // The banner is inserted into mList before the adapter is created, so it appears in the
        // first layout.
        if (!iab.isAdsReallyDisabled)
            addAdMobBannerAds();

        // A new layout manager and adapter are set on every refresh, so the list starts again at
        // the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The cast requires the host activity to be a QuizHomeScreenActivity.
        recyclerView.setAdapter(new QuizListAdapter((QuizHomeScreenActivity) getActivity(), mList, QuizListAdapter.LIST_TYPE_PAST_QUIZ));

    }

    @Override
    public void onRefresh() {
        fetchQuizFromServer();
    }



    /**
     * Adds a banner as a list row. With 5 quizzes it lands at index 2, with 1 quiz at index 1, and
     * with none it is the only row. The banner of an earlier fetch is destroyed first.
     */
    private void addAdMobBannerAds() {
        // The banner from the previous fetch is released before a new one replaces it, since only
        // one is tracked.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(getContext());
        // A smart banner takes the width of the screen and picks its height from the screen size.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setBackgroundColor(Color.parseColor("#ffffff"));
        adView.setAdUnitId(getResources().getString(R.string.quiz_home_screen_banner_ad));
        // Place the ad third, or at the end of a shorter list.
        mList.add(Math.min(2, mList.size()), adView);
        loadBannerAd();
    }

    private void loadBannerAd() {
        // Load and failure are not acted on, so the ad row stays in the list whether or not an ad
        // arrives.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

        });
        // Start loading the ad in the background.
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }


    @Override
    public void onPause() {
        // Pausing the banner stops its work while the fragment is not in the foreground.
        if (adView != null) {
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

    /**
     * Called when the fragment is destroyed
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Any exception from releasing billing is swallowed so that super.onDestroy still runs.
        try {
            iab.onDestroy();
        }
        catch (Exception e){
        }

        super.onDestroy();

    }

}

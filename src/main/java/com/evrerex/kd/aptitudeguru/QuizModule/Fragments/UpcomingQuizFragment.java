/*
 * Lists upcoming quizzes fetched from the server with Retrofit, with pull-to-refresh and an
 * optional banner ad placed among the quizzes. A fetch runs once after the view is created and
 * again on every swipe. Each successful fetch replaces quizList and mList, then displayList adds a
 * fresh banner and sets a new QuizListAdapter on the RecyclerView. When a started quiz reports
 * back as submitted, onActivityResult flags the matching Quiz in quizList. Because mList holds the
 * same Quiz objects, a change notification is enough to update its row. Pause, resume and destroy
 * callbacks are forwarded to the current banner.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Fragments;

import android.content.Intent;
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
import com.google.android.material.snackbar.Snackbar;
import com.evrerex.kd.aptitudeguru.CustomSnackBar;
import com.evrerex.kd.aptitudeguru.InAppBilling;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Adapters.QuizListAdapter;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApi;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApiInterface;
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

public class UpcomingQuizFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code used when a quiz is started, and the result code of a submitted quiz.
     */
    public static final int START_QUIZ_INTENT = 0;
    public static final int RESULT_QUIZ_SUBMITTED = 1;
    AdView adView;
    InAppBilling iab;
    /**
     * Adapter rows: the Quiz objects of quizList in order, plus at most one AdView; rebuilt on
     * each successful fetch.
     */
    ArrayList<Object> mList;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Last list from the server; null until the first successful fetch.
     */
    List<Quiz> quizList;
    QuizListAdapter quizListAdapter;
    RecyclerView recyclerView;
    RetrofitApiInterface retrofitApiInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming_quiz, container, false);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.iab = InAppBilling.getInstance(getActivity());
        this.mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        // Posting defers the first fetch to the layout's message queue, so it runs after
        // onCreateView has returned the view rather than during inflation.
        this.mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fetchQuizFromServer();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first quiz whose id matches is flagged, and the snackbar is shown once. An id
        // with no match changes nothing.
        if (requestCode == START_QUIZ_INTENT && resultCode == RESULT_QUIZ_SUBMITTED) {
            // The data intent must carry the quiz id under QuizActivity.KEY_RESULT_INTENT_QUIZ_ID
            // for a row to be flagged.
            String quizId = data.getStringExtra(QuizActivity.KEY_RESULT_INTENT_QUIZ_ID);
            for (Quiz q : this.quizList) {
                if (q.getId().equals(quizId)) {
                    q.setSubmittedFlag(true);
                    // Notifying the existing adapter is enough here because no row is added or
                    // removed, only one quiz's flag changes.
                    this.quizListAdapter.notifyDataSetChanged();
                    new CustomSnackBar().make(getView(), getString(R.string.QUIZ_SUBMITTED_SUCCESSFULLY), CustomSnackBar.MessageType.SUCCESS, Snackbar.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }

    void fetchQuizFromServer() {
        this.mSwipeRefreshLayout.setRefreshing(true);
        this.retrofitApiInterface = RetrofitApi.getClient();
        // The session's auth token is sent as a Bearer authorization value.
        Call<ResponseQuizList> responseQuizListCall = this.retrofitApiInterface.getUpcomingQuiz("Bearer " + SessionManager.getInstance().getAuthToken());
        responseQuizListCall.enqueue(new Callback<ResponseQuizList>() {
            public void onResponse(Call<ResponseQuizList> call, Response<ResponseQuizList> response) {
                try {
                    // A null body makes the switch throw, which lands in the catch block and is
                    // reported through handleException.
                    ResponseQuizList responseBody = response.body();
                    // Response codes other than SUCCESS and OBSOLETE_API leave the current list on
                    // screen and only stop the spinner.
                    switch (responseBody.getResponseCode()) {
                        case ResponseCodeConstants.SUCCESS:
                            quizList = responseBody.getQuiz();
                            mList = new ArrayList<>();
                            for (Quiz quiz : quizList) {
                                mList.add(quiz);
                            }
                            displayList();
                            break;
                        case ResponseCodeConstants.OBSOLETE_API:
                            UtilityFunctions.showMsgDialog(getContext(), getResources().getString(R.string.OBSOLETE_MSG), getResources().getString(R.string.OBSOLETE_TITLE));
                            break;
                    }
                } catch (Exception e) {
                    UtilityFunctions.handleException(e, recyclerView, getContext());
                } finally {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            public void onFailure(Call<ResponseQuizList> call, Throwable t) {
                UtilityFunctions.handleException(t, recyclerView, getContext());
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    void displayList() {
        // Runs before the adapter is built, so the banner is already in mList when the adapter
        // first reads it.
        if (!this.iab.isAdsReallyDisabled) {
            addAdMobBannerAds();
        }
        // The host activity must be a QuizHomeScreenActivity, since the cast fails otherwise. A
        // new adapter is made per fetch because mList itself is replaced each time.
        this.quizListAdapter = new QuizListAdapter((QuizHomeScreenActivity) getActivity(), this.mList, QuizListAdapter.LIST_TYPE_UPCOMING_QUIZ);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.quizListAdapter);
    }

    @Override
    public void onRefresh() {
        // A swipe runs the same fetch, so the list, adapter and banner are all rebuilt.
        fetchQuizFromServer();
    }

    /**
     * Each call destroys the previous banner and replaces the adView reference with a new banner
     * for the rebuilt list.
     */
    private void addAdMobBannerAds() {
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(getContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.quiz_home_screen_banner_ad));
        // Banner goes after the third quiz, or at the end of shorter lists
        this.mList.add(Math.min(3, this.mList.size()), adView);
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
        // adView is null until the first displayList call creates a banner, so each lifecycle
        // callback checks it.
        if ( adView != null) {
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

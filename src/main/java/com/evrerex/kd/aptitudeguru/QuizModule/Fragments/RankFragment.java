/*
 * Shows the rank list of a finished quiz in a RecyclerView, with an optional banner ad as the last
 * row. The list comes from the ResponseResult that the host activity's intent carries.
 * onCreateView copies the RankListItem entries into a mixed Object list and appends an AdView when
 * InAppBilling reports ads as not disabled. It then hands that list and the quiz start time to
 * RankListAdapter. The pause, resume and destroy callbacks forward to that AdView when one was
 * made.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evrerex.kd.aptitudeguru.InAppBilling;
import com.evrerex.kd.aptitudeguru.QuizModule.Adapters.RankListAdapter;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.RankListItem;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseResult;
import com.evrerex.kd.aptitudeguru.R;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends Fragment {
    AdView adView;
    InAppBilling iab;
    /**
     * Rows for the adapter: RankListItem objects followed by at most one AdView, hence the Object
     * element type.
     */
    ArrayList<Object> mList;
    long quizStartTime;
    List<RankListItem> rankList;
    ResponseResult resultResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        iab = InAppBilling.getInstance(getActivity());
        // The extra key is a string resource value, so the activity that opens this screen must
        // store the result under that same value.
        this.resultResponse = (ResponseResult) getActivity().getIntent().getSerializableExtra(getContext().getResources().getString(R.string.result_response));
        // Falls back to -1 when the intent carries no start time; the value goes unchanged to the
        // adapter.
        this.quizStartTime = getActivity().getIntent().getLongExtra(getResources().getString(R.string.quiz_start_time), -1);
        this.rankList = this.resultResponse.getRankList();
        this.mList = new ArrayList<>();
        for (RankListItem item : rankList) {
            this.mList.add(item);
        }
        // The banner is appended before the adapter is created, so it shows as the final row
        // without any change notification.
        if (!iab.isAdsReallyDisabled) {
            addAdMobBannerAds();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RankListAdapter(getContext(), R.layout.rank_list_item_layout, this.mList, this.quizStartTime));
        recyclerView.setBackgroundColor(Color.argb(255, 255, 255, 255));
        return view;
    }

    private void addAdMobBannerAds() {
        adView = new AdView(getContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.quiz_home_screen_banner_ad));
        this.mList.add(adView);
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
        // Any exception from releasing billing is dropped so that super.onDestroy is still
        // reached.
        try {
            iab.onDestroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}

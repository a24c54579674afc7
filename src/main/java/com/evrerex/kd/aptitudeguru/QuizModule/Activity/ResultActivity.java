/*
 * Shows a finished quiz's results from the launching intent: the current user's score, rank out of
 * all users and time from quiz start to submission, above a tab pager with the top users and the
 * user's own submission. onCreate runs initialize to read the extras and fill the summary, then
 * setUpTabs to attach the pager adapter to the tab strip.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.evrerex.kd.aptitudeguru.QuizModule.Adapters.ResultPagerAdapter;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.CurrentUserResult;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.RankListItem;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseResult;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.UtilityFunctions;
import com.evrerex.kd.aptitudeguru.R;

import java.util.List;

public class ResultActivity extends AppCompatActivity{

    Button curUserScore, curUserRank, curUserSubTime;
    ResultPagerAdapter resultPagerAdapter;
    PagerSlidingTabStrip tabs;
    ViewPager viewPager;
    CharSequence[] titles = {"Top 10 Users","Your Submission"};
    int numOfTabs = 2;
    int currTab = 0;
    /**
     * Result passed in the intent; initialize reads the user's own entry and the user count from
     * it.
     */
    ResponseResult resultResponse;
    CurrentUserResult currentUserResult;
    /**
     * Quiz start from the intent, -1 when the extra is absent; only used to work out time taken.
     */
    long quizStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_display);
        initialize();
        setUpTabs();
    }
    /**
     * Shows the rank explanation dialog; other ids do nothing.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.how_rank_calc_btn : {
                UtilityFunctions.showMsgDialog(ResultActivity.this,
                        getString(R.string.how_rank_is_calculated_instructions),
                        "Rank Calculation");
            }
        }
    }
    /**
     * Extras are looked up by keys held in string resources. Without an entry for the current
     * user, score, rank and time read "NA" but the total user count still shows. Time taken is
     * worked out by calculateDuration from the quiz start to the submission time.
     */
    private void initialize(){
        viewPager = findViewById(R.id.view_pager);
        resultPagerAdapter = new ResultPagerAdapter(getSupportFragmentManager(),titles,numOfTabs);
        tabs = findViewById(R.id.tb);
        curUserRank = findViewById(R.id.cur_user_rank);
        curUserScore = findViewById(R.id.cur_user_score);
        curUserSubTime = findViewById(R.id.cur_user_sub_time);
        resultResponse = (ResponseResult) getIntent().getSerializableExtra(getResources().getString(R.string.result_response));
        quizStartTime = getIntent().getLongExtra(getResources().getString(R.string.quiz_start_time),-1);
        currentUserResult = resultResponse.getCurUserData();
        if(currentUserResult != null) {
            curUserScore.setText("Score : " + currentUserResult.getScore().toString());
            curUserRank.setText("Rank : " + currentUserResult.getRank().toString()
                    + " out of " + resultResponse.getTotalUsers());
            curUserSubTime.setText("Time taken : "
                    + UtilityFunctions.calculateDuration(quizStartTime, currentUserResult.getSubmissionTime()));
        }
        else{
            curUserScore.setText("Score : NA");
            curUserRank.setText("Rank : NA out of " + resultResponse.getTotalUsers());
            curUserSubTime.setText("Time taken : NA");
        }
    }

    /**
     * Same tab set-up as the home screen: both pages are kept alive, the first title starts white,
     * and each page change dims the previous title and whitens the selected one, tracked through
     * currTab.
     */
    public void setUpTabs(){
        viewPager.setAdapter( resultPagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        tabs.setViewPager(viewPager);
        tabs.setIndicatorHeight(7);
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setBackgroundColor(getResources().getColor(R.color.mainColor));
        tabs.setDividerColor(Color.TRANSPARENT);
        final LinearLayout view = (LinearLayout) tabs.getChildAt(0);
        TextView firstTab = (TextView) view.getChildAt(0);
        Log.e("Width",tabs.getWidth()+"");
        firstTab.setTextColor(Color.WHITE);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int tab) {
                ((TextView)view.getChildAt(currTab)).setTextColor(Color.parseColor("#96ffffff"));
                ((TextView)view.getChildAt(tab)).setTextColor(Color.WHITE);
                currTab = tab;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * Returns the rank list held in the result response.
     */
    private List<RankListItem> getResultList(){
        return resultResponse.getRankList();
    }
}

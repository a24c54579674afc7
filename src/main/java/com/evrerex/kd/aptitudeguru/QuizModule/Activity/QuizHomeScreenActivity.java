/*
 * Home screen of the online quiz area: shows the logged-in user's name and an initial badge, holds
 * an upcoming-quizzes tab and a past-results tab in a ViewPager under a tab strip, and offers a
 * coin wallet, logout and instructions. onCreate runs initialize, which binds views and creates
 * the pager adapter, the rewarded ad manager and the billing instance, then setUserDetails and
 * setUpTabs, which needs that adapter. Activity results go on to the first tab's fragment and to
 * the billing helper.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.snackbar.Snackbar;
import com.evrerex.kd.aptitudeguru.CustomSnackBar;
import com.evrerex.kd.aptitudeguru.InAppBilling;
import com.evrerex.kd.aptitudeguru.QuizModule.Adapters.OnlineQuizPagerAdapter;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApi;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseWallet;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.User;
import com.evrerex.kd.aptitudeguru.QuizModule.ResponseCodeConstants;
import com.evrerex.kd.aptitudeguru.QuizModule.RewardedAdManager;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.UtilityFunctions;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.WalletUtil;
import com.evrerex.kd.aptitudeguru.QuizModule.WalletManager;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.SharedPreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizHomeScreenActivity extends InternetListenerActivity{

    Toolbar toolbar;
    PagerSlidingTabStrip tabs;
    ViewPager viewPager;
    OnlineQuizPagerAdapter onlineQuizPagerAdapter;
    /**
     * Tab titles and count handed to the pager adapter; the two must agree.
     */
    CharSequence[] titles = {"Upcoming Quizzes","Past Results"};
    int numOfTabs = 2;
    /**
     * Index of the tab whose title is drawn in full white; onPageSelected dims this one before
     * highlighting the new tab.
     */
    int currTab = 0;
    public Button coinsBtn ;
    public RewardedAdManager rewardedAdManager;
    public Dialog loadingDialog;
    TextView userNameTv,viewCircleProfile;
    public static final String BOTTOM_SHEET_TAG = "bottom_sheet_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name);
        initialize();
        setUserDetails();
        setUpTabs();
    }

    /**
     * Shows the username and the upper-cased first letter of the name, so the name must have at
     * least one character.
     */
    void setUserDetails(){
        User user = SessionManager.getInstance().getLoggedInUser();
        userNameTv.setText(user.getUserName());
        viewCircleProfile.setText(Character.toUpperCase(user.getName().charAt(0))+"");
    }

    private void initialize() {

        viewPager = findViewById(R.id.view_pager);
        onlineQuizPagerAdapter = new OnlineQuizPagerAdapter(getSupportFragmentManager(),titles,numOfTabs);
        tabs = findViewById(R.id.tb);
        userNameTv = findViewById(R.id.user_name_tv);
        viewCircleProfile = findViewById(R.id.view_profile_circle);
        toolbar = findViewById(R.id.toolbar);
        coinsBtn = findViewById(R.id.coins_btn);
        rewardedAdManager = new RewardedAdManager(QuizHomeScreenActivity.this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setInternetSnackBar(userNameTv);
        InAppBilling.getInstance(QuizHomeScreenActivity.this);
    }
    /**
     * An offscreen limit of 2 keeps both pages alive while switching. The tab strip's first child
     * holds one TextView per tab. Only the first title is made white here; each page change dims
     * the previous title to partly transparent white and whitens the selected one.
     */
    public void setUpTabs(){
        viewPager.setAdapter( onlineQuizPagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        tabs.setViewPager(viewPager);
        tabs.setIndicatorHeight(7);
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setBackgroundColor(getResources().getColor(R.color.mainColor));
        tabs.setDividerColor(Color.TRANSPARENT);
        final LinearLayout view = (LinearLayout) tabs.getChildAt(0);
        TextView firstTab = (TextView) view.getChildAt(0);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.three_dots_menu, menu);
        return true;
    }

    /**
     * Logout ends the session, clears stored preferences and starts the login screen in a fresh
     * task, so back cannot return here. The instructions case is last, so it needs no break. Every
     * item reports as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.logout_btn : {
                SessionManager.getInstance().endSession(QuizHomeScreenActivity.this);
                SharedPreferenceUtil.clearFileData();
                Intent intent = new Intent(QuizHomeScreenActivity.this, LogInActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case R.id.instruction_btn : {
                UtilityFunctions.showMsgDialog(this,getString(R.string.INSTRUCTIONS),
                        getString(R.string.INSTRUCTIONS_TITLE));
            }
        }
        return true;
    }

    /**
     * Picks the action by view id; any other id does nothing.
     */
    public void onClick(View view){
        switch(view.getId()){
            case R.id.btn_back_press : {
                onBackPressed();
                break;
            }
            case R.id.coins_btn :{
               fetchCoins();
               break;
            }
        }
    }
    /**
     * Shows a progress dialog, then asks for the user's wallet with the bearer token and user id.
     * The reply is stored in WalletManager before its code is checked. On success the progress
     * dialog is passed to showWalletDialog rather than dismissed here; every other path dismisses
     * it itself. A null body throws inside the try and is handled in the catch.
     */
    void fetchCoins(){
        final Dialog dialog = UtilityFunctions.showProgressDialog(this,"Fetching ...");
        Call<ResponseWallet> call = RetrofitApi.getClient().getCoins
                ("Bearer " + SessionManager.getInstance().getAuthToken(),
                SessionManager.getInstance().getLoggedInUser().getId());
        call.enqueue(new Callback<ResponseWallet>() {
            @Override
            public void onResponse(Call<ResponseWallet> call, final Response<ResponseWallet> response) {
                try {
                    final ResponseWallet responseWallet = response.body();
                    WalletManager.getInstance().setWalletDetails(responseWallet);
                    int responseCode = responseWallet.getResponseCode();
                    if (responseCode == ResponseCodeConstants.SUCCESS){
                        WalletUtil.showWalletDialog(dialog,responseWallet,QuizHomeScreenActivity.this,null);
                    } else if(responseCode == ResponseCodeConstants.OBSOLETE_API ){
                        dialog.dismiss();
                        UtilityFunctions.showMsgDialog(QuizHomeScreenActivity.this,
                                getResources().getString(R.string.OBSOLETE_MSG),
                                getResources().getString(R.string.OBSOLETE_TITLE));
                    }
                    else {
                        dialog.dismiss();
                        new CustomSnackBar().make(viewCircleProfile,
                                getBaseContext().getString(R.string.ERROR_OCCURRED),
                                CustomSnackBar.MessageType.ERROR, Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    UtilityFunctions.handleException(e, viewCircleProfile, getBaseContext());
                }
            }

            @Override
            public void onFailure(Call<ResponseWallet> call, Throwable t) {
                dialog.dismiss();
                UtilityFunctions.handleException(t, viewCircleProfile, getBaseContext());
            }
        });
    }

    /**
     * Forwards each result both to the first tab's fragment and to the billing helper, which gets
     * loadingDialog and decides for itself whether the result concerns a coin purchase.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onlineQuizPagerAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);
        InAppBilling.getInstance(QuizHomeScreenActivity.this)
                .handleBuyCoinResult(loadingDialog,requestCode,resultCode,data);
    }
}

/*
 * Keeps two rewarded ads loading for one activity, so a reward can be offered when either one is
 * ready. showAd tries the first ad and then the second. The ad that is shown gets a callback that
 * credits the requested coins through WalletUtil when the user earns the reward. When that ad
 * closes, its slot is replaced by a new ad that starts loading. Both slots use the same ad unit ID
 * from resources, and a slot whose ad is still loading is skipped.
 */
package com.evrerex.kd.aptitudeguru.QuizModule;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.WalletUtil;
import com.evrerex.kd.aptitudeguru.R;

public class RewardedAdManager {
    private Activity _activity;
    private RewardedAd _rewardedAd;
    private RewardedAd _rewardedAd2;

    public RewardedAdManager(Activity activity) {
        _activity = activity;
        // Both slots start loading at once so an ad may be ready for the first showAd call.
        // Loading is asynchronous, so a call made right after construction can still return false.
        _rewardedAd = createAndLoadRewardedAd();
        _rewardedAd2 = createAndLoadRewardedAd();
    }

    private RewardedAd createAndLoadRewardedAd() {
        RewardedAd rewardedAd = new RewardedAd(_activity,
                _activity.getString(R.string.rewarded_video_ad_coins));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    // Return false if ads are not loaded yet
    public boolean showAd(int coins) {
        // Example: if the first ad is still loading and the second is ready, the second branch
        // shows it and returns true. If neither is loaded, nothing is shown and the method returns
        // false.
        if (_rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {

                }

                @Override
                public void onRewardedAdClosed() {
                    Log.d("Error", "" + (_rewardedAd.getRewardItem() == null));
                    // Ad closed, create and load new Ad
                    _rewardedAd = createAndLoadRewardedAd();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    // Api Call to Add Reward
                    WalletUtil.addCoinsToWallet(_activity, null, coins);
                }
            };
            _rewardedAd.show(_activity, adCallback);
            return true;
        } else if (_rewardedAd2.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {

                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed, create and load new Ad
                    _rewardedAd2 = createAndLoadRewardedAd();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    // Api Call to Add Reward
                    WalletUtil.addCoinsToWallet(_activity, null, coins);
                }
            };
            _rewardedAd2.show(_activity, adCallback);
            return true;
        }
        return false;
    }
}

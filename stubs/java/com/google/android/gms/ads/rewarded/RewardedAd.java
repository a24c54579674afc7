// Stand-in for Google Mobile Ads (not served here): a rewarded ad that loads at once and, when shown, is watched to the end.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final RewardItem rewardItem = new RewardItem();
    private boolean loaded;

    public RewardedAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The ad is ready on the next main-looper turn. */
    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        handler.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The reward of the loaded ad; null before it has loaded. */
    public RewardItem getRewardItem() {
        return loaded ? rewardItem : null;
    }

    /**
     * Shows a loaded ad once: on the next main-looper turn it opens, earns its reward and closes.
     * An ad that is not loaded shows nothing.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            Log.w("Ads", "The rewarded ad has not loaded yet.");
            return;
        }
        loaded = false;
        Log.i("Ads", "Rewarded ad shown: " + adUnitId);
        // Google's ad spreads these calls over the time it is on screen, while here no ad is drawn
        // and all three run in a single main-looper turn.
        handler.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(rewardItem);
            callback.onRewardedAdClosed();
        });
    }
}

// Stand-in for Google Mobile Ads (not served here): a full-screen ad that loads at once and is used up when shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The ad is ready on the next main-looper turn. */
    public void loadAd(AdRequest request) {
        handler.post(() -> loaded = true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing unless loaded; a shown ad is used up, so a new load is needed. */
    public void show() {
        if (!loaded) {
            Log.w("Ads", "The interstitial has not loaded yet.");
            return;
        }
        loaded = false;
        // The ad is only logged here, while Google's InterstitialAd opens a full-screen ad.
        Log.i("Ads", "Interstitial shown: " + adUnitId);
    }
}

// Stand-in for Google Mobile Ads (not served here): callbacks of a banner or interstitial ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

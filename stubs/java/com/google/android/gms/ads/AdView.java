// Stand-in for Google Mobile Ads (not served here): a banner drawn as a thin grey bar reading "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    /** A load "succeeds" on the next main-looper turn and tells the listener set by then. */
    private final Runnable loaded = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }
    };

    public AdView(Context context) {
        super(context);
        init();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    /**
     * Ignored here: this bar is as tall as its text and padding, while Google's AdView sizes
     * itself from this value.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Every load succeeds here, while Google's AdView can call onAdFailedToLoad instead.
     */
    public void loadAd(AdRequest request) {
        handler.removeCallbacks(loaded);
        handler.post(loaded);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacks(loaded);
        adListener = null;
    }
}

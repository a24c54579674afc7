// Stand-in for Google Mobile Ads (not served here): banner sizes; the stand-in banner sizes itself.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}

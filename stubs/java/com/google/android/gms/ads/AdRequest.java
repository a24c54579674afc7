// Stand-in for Google Mobile Ads (not served here): a request to load an ad; it carries nothing the stand-in needs.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * The device ID is dropped here, while Google's builder marks that device to get test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here): see README.
package com.google.android.gms.ads;

/** An ad request; the stand-in fills every one with a blank ad. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

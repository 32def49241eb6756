// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here): see README.
package com.google.android.gms.ads;

/** Hears of a banner's ad; the stand-in reports only loads. */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}

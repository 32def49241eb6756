// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here): see README.
package com.google.android.gms.ads;

/** Why an ad did not load; the stand-in never fails a request. */
public final class LoadAdError {
}

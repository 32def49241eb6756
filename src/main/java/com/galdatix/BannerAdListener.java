/*
 * Shows the top banner when its ad loads, and only then requests the bottom banner. The bottom
 * banner gets a listener that makes it visible once its own ad loads, so each banner appears only
 * after it has content.
 */
package com.galdatix;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

class BannerAdListener extends AdListener {
    private final AdView topBanner;
    private final AdView bottomBanner;

    BannerAdListener(AdView topBanner, AdView bottomBanner) {
        this.topBanner = topBanner;
        this.bottomBanner = bottomBanner;
    }

    // Once the top banner is shown, the bottom banner is requested
    @Override
    public void onAdLoaded() {
        topBanner.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        bottomBanner.loadAd(adRequest);
        bottomBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bottomBanner.setVisibility(View.VISIBLE);
            }
        });
    }
}

package com.galdatix;

import android.view.View;

import c.c.b.b.a.b_2;
import c.c.b.b.a.d_2;

import com.google.android.gms.ads.AdView;

class BannerAdListener extends b_2 {
    private final AdView topBanner;
    private final AdView bottomBanner;

    BannerAdListener(DetailsActivity detailsActivity, AdView topBanner, AdView bottomBanner) {
        this.topBanner = topBanner;
        this.bottomBanner = bottomBanner;
    }

    // Once the top banner is shown, the bottom banner is requested
    @Override
    public void e() {
        topBanner.setVisibility(View.VISIBLE);
        d_2 adRequest2 = new d_2.a_2().b();
        bottomBanner.a(adRequest2);
        bottomBanner.setAdListener(new b_2() {
            @Override
            public void e() {
                bottomBanner.setVisibility(View.VISIBLE);
            }
        });
    }
}

// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here): see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A banner: a request is filled with a blank grey ad, reported to the listener on the main thread. */
public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            setText("Ad");
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.LTGRAY);
            setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}

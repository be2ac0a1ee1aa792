/*
 * Stand-in for the AppLovin MAX banner view (ad service, not rebuilt); see the README. A load
 * reports loaded and displayed, posted to the main looper, and shows a plain "Ad" label.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends TextView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad = new MaxAd() {};
    private MaxAdViewAdListener listener;

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * It never fails or contacts a server, unlike the SDK, whose load can end in onAdLoadFailed.
     */
    public void loadAd() {
        main.post(() -> {
            setText("Ad");
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.LTGRAY);
            setTextColor(Color.BLACK);
            listener.onAdLoaded(ad);
            listener.onAdDisplayed(ad);
        });
    }
}

/*
 * Stand-in for the Kakao AdFit banner view (ad service, not rebuilt); see the README. A load shows
 * a plain "AdFit" label and reports loaded, posted to the main looper; resume, pause and destroy
 * follow the activity and are logged. A destroyed banner loads nothing.
 */
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends TextView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private String clientId;
    private String state = "new";

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always shows a fixed "AdFit" label and reports loaded, and never uses the client ID. The
     * real banner requests an ad and can report a failure.
     */
    public void loadAd() {
        main.post(() -> {
            if (state.equals("destroyed")) return;
            setText("AdFit");
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.YELLOW);
            setTextColor(Color.BLACK);
            listener.onAdLoaded();
        });
    }

    public void resume() {
        setState("resumed");
    }

    public void pause() {
        setState("paused");
    }

    public void destroy() {
        setState("destroyed");
        setText("");
    }

    private void setState(String next) {
        if (state.equals("destroyed")) return;
        state = next;
        Log.d("BannerAdView", next);
    }
}

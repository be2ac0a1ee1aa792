/*
 * Stand-in for the AppLovin MAX rewarded ad (ad service, not rebuilt); see the README. One instance
 * per ad unit. A load reports loaded; a show of a loaded ad reports displayed, video started,
 * video completed, user rewarded, then hidden. Every callback is posted to the main looper, and
 * none is made while no listener is set.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad = new MaxAd() {};
    private MaxRewardedAdListener listener;
    private boolean ready;

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return instances.computeIfAbsent(adUnitId, id -> new MaxRewardedAd());
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports loaded here, with no request. The real SDK can report a failed load instead.
     */
    public void loadAd() {
        main.post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Plays every callback even when no ad is ready, unlike the real SDK, which shows only a ready
     * ad.
     */
    public void showAd() {
        ready = false;
        main.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward() {
                public int getAmount() {
                    return 1;
                }

                public String getLabel() {
                    return "reward";
                }
            });
            listener.onAdHidden(ad);
        });
    }
}

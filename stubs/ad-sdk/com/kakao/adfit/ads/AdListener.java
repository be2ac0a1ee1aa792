/* Stand-in for the Kakao AdFit SDK (ad service, not rebuilt): only what the app calls; see the README. */
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}

/* Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): only what the app calls; see the README. */
package com.applovin.mediation;

public interface MaxReward {
    int getAmount();

    String getLabel();
}

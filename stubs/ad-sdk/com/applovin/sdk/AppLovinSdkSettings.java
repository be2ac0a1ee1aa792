/* Stand-in for the AppLovin SDK (ad service, not rebuilt): only what the app calls; see the README. */
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdkSettings {
    private List<String> testDeviceAdvertisingIds = new ArrayList<>();

    /**
     * Only stores the IDs here. The real SDK serves test ads to these devices.
     */
    public void setTestDeviceAdvertisingIds(List<String> ids) {
        testDeviceAdvertisingIds = new ArrayList<>(ids);
    }
}

/* Stand-in for the Facebook Audience Network settings (ad service, not rebuilt); see the README. */
package com.facebook.ads;

public class AdSettings {
    private static String[] dataProcessingOptions = {};

    /**
     * Only stores the options here. The real SDK sends them with its ad requests.
     */
    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options.clone();
    }
}

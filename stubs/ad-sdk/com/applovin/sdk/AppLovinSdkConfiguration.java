/* Stand-in for the AppLovin SDK (ad service, not rebuilt): only what the app calls; see the README. */
package com.applovin.sdk;

/**
 * Has no methods here, unlike the real configuration, which reports values such as the country
 * code.
 */
public interface AppLovinSdkConfiguration {
}

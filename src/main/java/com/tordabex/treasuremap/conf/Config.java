/*
 * Ad keys and switches kept as mutable statics shared by every screen; nothing resets them, so a
 * value one screen or test writes stays for the whole process.
 */
package com.tordabex.treasuremap.conf;

public class Config {

	public static String apiKey = "YOUR_AD_API_KEY"; // 광고 API 키
	public static boolean adsEnabled = true;
	/**
	 * Overwritten from the remote config in Loading_Activity; 0 means no interstitial at startup.
	 */
	public static int adShowMode = 1; // 0 배너, 1 배너+전면
	public static int mainBindoMode = 3;
	/**
	 * On the main screen 8 shows the AdFit view and 3 shows the MAX banner, as MainScreenTest
	 * checks.
	 */
	public static int detailBindo = 3;

	/** Set again in MainActivity.onDestroy; the rate prompt clears it when it shows. */
	public static boolean ratePromptPending = true;
	public static boolean orientation = false;
	public static String adFitClientId = "YOUR_ADFIT_CLIENT_ID";
	public static String testDeviceId = "YOUR_TEST_DEVICE_ID";
	public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";
	
}

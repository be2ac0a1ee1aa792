package com.tordabex.treasuremap.config;

public class AdConfig {

	public static String apiKey = "YOUR_AD_API_KEY"; // 광고 API 키
	public static boolean adsEnabled = true;
	/**
	 * Overwritten from the remote config in Loading_Activity; 0 means no interstitial at startup.
	 */
	public static int adShowMode = 1; // 0 배너, 1 배너+전면
	public static int mainBindoMode = 3;
	public static int detailBindoMode = 3;
	
}

/*
 * With no fields or overrides, an instance acts as a plain WebChromeClient and holds no reference
 * to the activity or view passed in.
 */
package com.tordabex.treasuremap.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The WebChromeClient that MainActivity gives the stage and terms pages. The platform's default
 * handling of the page's alerts, titles and progress is all that they need.
 */
public class WebChromeHandler extends WebChromeClient {

	public WebChromeHandler(Activity activity, WebView webView) {
	}
}

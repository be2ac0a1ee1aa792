/*
 * Robolectric tests for the loading screen and the ad-settings parser. Each loading test builds
 * Loading_Activity, polls the main looper until it starts MainActivity, then checks that intent's
 * flags, the detailBindo written into Config and how many interstitial shows were logged under the
 * MaxInterstitialAd tag. One test serves settings from a local HTTP server on port 80 and expects
 * an interstitial and a CLEAR_TOP intent. The other runs with no server and expects neither. Both
 * set Config.detailBindo first because it is a static shared across tests.
 */
package com.tordabex.treasuremap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tordabex.treasuremap.conf.Config;
import com.tordabex.treasuremap.parser.AdJsonParser;

import adserver.AdSettingsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	/** Runs the loading screen until it starts the next screen, then stops it as Android would. */
	private Intent runUntilMain() throws InterruptedException {
		ActivityController<Loading_Activity> controller = Robolectric.buildActivity(Loading_Activity.class).setup();
		// setup() has already run create, start and resume, so the dialog must be showing before
		// the fetch can have finished.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Intent next = null;
		// Each round sleeps 25 ms of real time so work on other threads can progress, then runs 50
		// ms of looper time to deliver what they posted; 200 rounds cap the wait at about 5 s of
		// real time.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			next = shadowOf(controller.get()).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The loading screen finishes itself once it has started MainActivity; destroying it
		// afterwards must leave the dialog dismissed.
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return next;
	}

	@Test
	public void fetchedSettingsShowTheInterstitialThenOpenMain() throws Exception {
		Config.detailBindo = 3;
		HttpServer server = AdSettingsServer.start(Paths.get("stubs/ad-server/ads.json"), 80);
		try {
			Intent next = runUntilMain();
			assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertEquals(5, Config.detailBindo);
			assertEquals(1, ShadowLog.getLogsForTag("MaxInterstitialAd").size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedFetchOpensMainWithoutAd() throws Exception {
		Config.detailBindo = 3;
		Intent next = runUntilMain();
		// With no server the intent carries no flags, and Config.detailBindo keeps the 3 set
		// above.
		assertEquals(0, next.getFlags());
		assertEquals(3, Config.detailBindo);
		assertTrue(ShadowLog.getLogsForTag("MaxInterstitialAd").isEmpty());
	}

	@Test
	public void parserRejectsWholeListOnAnyFault() {
		// parse works without the constructor argument, so null is enough here.
		AdJsonParser parser = new AdJsonParser(null);
		assertNull(parser.parse(null));
		assertNull(parser.parse("not json"));
		// One record without ad_d_bindo makes the whole result null, not a shorter list.
		assertNull(parser.parse("[{\"no\":\"1\",\"category\":\"c\",\"ad_show\":1,\"ad_m_bindo\":3}]"));
		// An empty array gives an empty list, not null.
		assertEquals(0, parser.parse("[]").size());
		assertEquals(7, parser.parse("[{\"no\":\"1\",\"category\":\"c\",\"ad_show\":0,\"ad_m_bindo\":3,\"ad_d_bindo\":7}]")
				.get(0).getDetailBindo());
	}
}

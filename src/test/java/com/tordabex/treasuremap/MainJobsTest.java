/*
 * Robolectric tests of the main screen's jobs: choosing stages, point thresholds, the options
 * menu, back handling, the rate prompt and the hard game. Each test seeds the GameDB
 * SharedPreferences with store, builds MainActivity through open, and acts through the list, the
 * buttons or the menu. It then reads the toast, dialog, title, WebView URL or started intent.
 * setUp resets the Config statics because they outlive each test and the activity rewrites
 * ratePromptPending. StagePageTest also imports store and stored.
 */
package com.tordabex.treasuremap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tordabex.treasuremap.conf.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	/**
	 * Holds the latest controller; tests that rebuild the screen compare controller.get() with the
	 * activity they held before.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		Config.detailBindo = 3;
		Config.ratePromptPending = true;
	}

	/**
	 * commit writes synchronously, so the next open already sees the value.
	 */
	static void store(String key, int value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("GameDB", Context.MODE_PRIVATE)
				.edit().putInt(key, value).commit();
	}

	static int stored(String key) {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("GameDB", Context.MODE_PRIVATE);
		// -1 marks a key that was never written.
		return prefs.getInt(key, -1);
	}

	private MainActivity open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Delivers work the activity posted during setup, such as ad callbacks, before the test
		// looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private static void chooseRow(MainActivity activity, int position) {
		ListView list = activity.findViewById(R.id.listV);
		// A real row view is passed so the click reaches the list's item listener as a tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastIntent(MainActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		// For store links this is the market URL carried as the intent's data.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	private static String menuItemShown(MainActivity activity) {
		// The PopupMenu only supplies an empty Menu; inflating and then preparing it runs the
		// activity's visibility rules, giving "terms points", "points" or "".
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return (menu.findItem(R.id.go_terms).isVisible() ? "terms " : "") + (menu.findItem(R.id.obtain_points).isVisible() ? "points" : "");
	}

	@Test
	public void choosingAStageOpensItOrSaysWhatItNeeds() {
		store("total_point", 150);
		MainActivity activity = open();
		// Row 1 is stage 2; 150 points are enough, so it opens in a WebView with the up arrow
		// shown.
		chooseRow(activity, 1);
		assertEquals("02 Sunken Ship Graveyard", activity.getTitle().toString());
		assertEquals("file:///android_asset/main_en.html", shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

		activity = open();
		// The level3 button's toast prints 1210 without a grouping comma, while the list row's
		// toast in the next test prints 1,210; no WebView is created.
		activity.findViewById(R.id.level3).performClick();
		assertEquals("You need more than 1210 points to enter this stage.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, activity.findViewById(R.id.webView));

		// Row 10 is stage 11, past the free range, so a toast and a dialog appear; the dialog's
		// positive button opens the pro app's store page.
		chooseRow(activity, 10);
		assertEquals("The free version has stages 1 to 10 only.", ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=com.tordabex.treasuremap_pro", lastIntent(activity));
	}

	@Test
	public void thresholdsGateListAndButtonsAlikeAndRewardIsSeventyPercentOfTheGap() {
		// 1209 is one point short of the 1210 that stage 3 needs.
		store("total_point", 1209);
		store("max_stage", 2);
		MainActivity activity = open();
		chooseRow(activity, 2);
		assertEquals("You need more than 1,210 points to enter this stage.", ShadowToast.getTextOfLatestToast());
		// The button path opens stage 2 with the same points, so list and buttons share one gate.
		activity.findViewById(R.id.level2).performClick();
		assertEquals("02 Sunken Ship Graveyard", activity.getTitle().toString());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.obtain_points));
		// 70% of the 1-point gap to 1210 is 0.7, shown as 0.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("About 0 Points"));

		// Exactly 1210 opens stage 3, so the gate is total >= 1210.
		store("total_point", 1210);
		activity = open();
		chooseRow(activity, 2);
		assertEquals("03 Desert Ruins", activity.getTitle().toString());

		store("total_point", 1000);
		store("max_stage", 10);
		store("game_mode", 1);
		activity = open();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.obtain_points));
		// 35 is 70% of a 50-point gap.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("About 35 Points"));
		store("max_stage", 0);
		activity = open();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.obtain_points));
		// With max_stage 0 the offer is 0 points.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("About 0 Points"));
	}

	@Test
	public void menuOpensStorePagesTermsAndTheRewardedVideo() {
		MainActivity activity = open();
		// On the list screen both the terms and the points items are visible.
		assertEquals("terms points", menuItemShown(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.go_blurzzar));
		assertEquals("market://search?q=pub:SamplePublisher", lastIntent(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.go_rate));
		assertEquals("market://details?id=com.tordabex.treasuremap", lastIntent(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.go_terms));
		assertEquals("file:///android_asset/terms_of_use.html", shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		// On the terms page neither item is visible.
		assertEquals("", menuItemShown(activity));

		store("total_point", 1000);
		store("max_stage", 2);
		activity = open();
		chooseRow(activity, 0);
		// Inside a stage only the points item remains.
		assertEquals("points", menuItemShown(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.obtain_points));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// 147 is 70% of the 210 points between 1000 and 1210.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("About 147 Points available!"));
		// The claim button stays disabled until the looper runs the posted ad callbacks.
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 1000 + 147 = 1147; claiming rebuilds the main screen as a new activity.
		assertEquals("147 points added. Total points: 1,147", ShadowToast.getTextOfLatestToast());
		assertNotSame(activity, controller.get());
		assertTrue(((TextView) controller.get().findViewById(R.id.tv1)).getText().toString().startsWith("Total points: 1,147\n"));
	}

	@Test
	public void backSavesTheStageLeavesTermsAndExitsOnSecondPress() {
		// detailBindo 1 makes leaving a stage show one interstitial.
		Config.detailBindo = 1;
		MainActivity activity = open();
		chooseRow(activity, 0);
		activity.onBackPressed();
		// Back inside a stage asks the page to save through JavaScript instead of leaving at once.
		assertEquals("javascript:jsSaveData()", shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(1, ShadowLog.getLogsForTag("MaxInterstitialAd").size());

		activity = open();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.go_terms));
		// Back from the terms page rebuilds the list screen as a new activity.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(activity, controller.get());
		assertTrue(controller.get().findViewById(R.id.listV) != null);

		activity = controller.get();
		// The first back on the list only toasts; the second kills the process.
		activity.onBackPressed();
		assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		activity.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void ratePromptShowsOnceAtPlayCountTwentyAndOpensTheStore() {
		// A play count of 20 makes the prompt appear on open.
		store("playCnt", 20);
		MainActivity activity = open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Treasure Map", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=com.tordabex.treasuremap", lastIntent(activity));
		// After the prompt has shown once, pause and resume must not show it again.
		ShadowAlertDialog.reset();
		controller.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		controller.pause().stop().destroy();
		assertTrue(Config.ratePromptPending);
	}

	@Test
	public void reachingStageTenStartsTheHardGameNextTime() {
		// max_stage 10 moves the stored game_mode to 999 on the first open.
		store("max_stage", 10);
		store("total_point", 150);
		open();
		assertEquals(999, stored("game_mode"));
		// The second open shows the hard game: "@ H" marks and a stage 2 gate of 99,900 points.
		MainActivity activity = open();
		assertTrue(((TextView) activity.findViewById(R.id.tv1)).getText().toString().endsWith("Max stage: 10 @ H"));
		ListView list = activity.findViewById(R.id.listV);
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_title1);
		assertEquals("Stage 01 @ H", title.getText().toString());
		chooseRow(activity, 1);
		assertEquals("You need more than 99,900 points to enter this stage.", ShadowToast.getTextOfLatestToast());
	}
}

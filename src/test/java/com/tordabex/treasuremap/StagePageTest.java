/*
 * Tests the stage page: what MainActivity sends the WebView after a page loads, and what each
 * method of the page's "Android" JavaScript bridge does to GameDB and to the screen. The
 * RecordingWebView shadow keeps every loadUrl, so the order of javascript: calls can be checked.
 * play opens a stage from the list and returns the bridge. call invokes a bridge method by
 * reflection with int arguments, then idles the looper so posted UI work runs. Banking methods
 * store half of the points passed, rounded down, while toastNextStage adds its bonus in full.
 */
package com.tordabex.treasuremap;

import static com.tordabex.treasuremap.MainJobsTest.store;
import static com.tordabex.treasuremap.MainJobsTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.tordabex.treasuremap.conf.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = StagePageTest.RecordingWebView.class)
public class StagePageTest {

	/** Keeps every URL a WebView is given, where Robolectric keeps only the last. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static, so setUp must clear it before every test.
		 */
		static final List<String> urls = new ArrayList<>();

		@Override
		@org.robolectric.annotation.Implementation
		protected void loadUrl(String url) {
			urls.add(url);
			// Calling super keeps getLastLoadedUrl working.
			super.loadUrl(url);
		}
	}

	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		Config.detailBindo = 3;
		RecordingWebView.urls.clear();
	}

	/** Opens the main screen and plays the stage at this list position; returns the page's bridge. */
	private Object play(int position) {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = controller.get().findViewById(R.id.listV);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf((WebView) controller.get().findViewById(R.id.webView)).getJavascriptInterface("Android");
	}

	private static void call(Object bridge, String name, int... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// Every bridge argument is an int, so the signature is int repeated args.length times.
			types[i] = int.class;
			values[i] = args[i];
		}
		Method method = bridge.getClass().getMethod(name, types);
		// Lets reflection call the method even when the bridge class is not public.
		method.setAccessible(true);
		method.invoke(bridge, values);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String title() {
		return controller.get().getTitle().toString();
	}

	@Test
	public void loadedPageIsSentImagePointsAndStage() {
		store("total_point", 150);
		play(1);
		WebView page = controller.get().findViewById(R.id.webView);
		// The page never really loads here, so the client's callbacks are called by hand: start
		// shows the progress dialog, and finish hides it and pushes image, points and stage.
		shadowOf(page).getWebViewClient().onPageStarted(page, "file:///android_asset/main_en.html", null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/main_en.html");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// jsSendStage gets the stage number and then '1' here, or '499' when game_mode is 999.
		assertEquals(List.of("file:///android_asset/main_en.html", "javascript:jsSendImg('img/stage_2.jpg')",
				"javascript:jsSendPoint('150')", "javascript:jsSendStage('2','1')"), RecordingWebView.urls);
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "ko-rKR")
	public void koreanStageLoadsTheKoreanPage() {
		play(0);
		// The ko-rKR qualifier selects Korean titles and main_ko.html.
		assertEquals("01 해적의 만", title());
		assertEquals("file:///android_asset/main_ko.html", RecordingWebView.urls.get(0));
	}

	@Test
	public void hardGamePageIsSentMode499() {
		store("game_mode", 999);
		play(0);
		WebView page = controller.get().findViewById(R.id.webView);
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/main_en.html");
		shadowOf(Looper.getMainLooper()).idle();
		// Index 3 follows the page, image and points calls.
		assertEquals("javascript:jsSendStage('1','499')", RecordingWebView.urls.get(3));
	}

	@Test
	public void nextStageBanksHalfAndOpensTheNextStageOrReloadsThisOne() throws Exception {
		// The third argument is the stage; of 300 points, 150 are banked, and the 12 clicks and
		// one play are stored before stage 2 opens.
		call(play(0), "goNextStage", 300, 12, 1, 1, 3, 1);
		assertEquals(150, stored("total_point"));
		assertEquals(12, stored("total_click"));
		assertEquals(1, stored("playCnt"));
		assertEquals("02 Sunken Ship Graveyard", title());
		assertEquals(2, stored("enter_stage"));

		// Half of 100 makes 200 in total, short of 1210, so stage 3 is refused and stage 2
		// reloads.
		call(play(1), "goNextStage", 100, 5, 2, 0, 1, 0);
		assertEquals("You need more than 1,210 points to enter this stage.", ShadowToast.getTextOfLatestToast());
		assertEquals("02 Sunken Ship Graveyard", title());

		store("total_point", 80000);
		// Even with 80000 points, stage 10 has no next stage in the free version, so it reloads.
		call(play(9), "goNextStage", 0, 5, 10, 0, 0, 0);
		assertEquals("The free version has stages 1 to 10 only.", ShadowToast.getTextOfLatestToast());
		assertEquals("10 King's Vault", title());
	}

	/** Plays stage 1, makes the page's call and checks that the main screen is drawn anew. */
	private void callReturnsToMain(String name, int points) throws Exception {
		Object bridge = play(0);
		MainActivity stage = controller.get();
		call(bridge, name, points, 5, 1, 0, 2, 0);
		assertNotSame(stage, controller.get());
		assertTrue(controller.get().findViewById(R.id.listV) != null);
	}

	@Test
	public void mainBanksAndReturnsOrShowsTheInterstitialFirst() throws Exception {
		callReturnsToMain("goMain", 40);
		// 40 banks as 20; detailBindo 3 shows no interstitial, while 2 shows one before returning.
		assertEquals(20, stored("total_point"));
		assertTrue(ShadowLog.getLogsForTag("MaxInterstitialAd").isEmpty());

		Config.detailBindo = 2;
		callReturnsToMain("goMain", 40);
		assertEquals(1, ShadowLog.getLogsForTag("MaxInterstitialAd").size());
	}

	@Test
	public void replayBanksAndReloadsTheStage() throws Exception {
		Object bridge = play(0);
		WebView before = controller.get().findViewById(R.id.webView);
		call(bridge, "replay", 21, 5, 1, 0, 2, 0);
		// 21 banks 10 (half, rounded down), and the stage is rebuilt with a new WebView.
		assertEquals(10, stored("total_point"));
		assertNotSame(before, controller.get().findViewById(R.id.webView));
		assertEquals("01 Pirate Cove", title());
	}

	@Test
	public void backSaveBanksAndReturnsToMain() throws Exception {
		callReturnsToMain("backSaveData", 64);
		// 64 banks as 32.
		assertEquals(32, stored("total_point"));
	}

	@Test
	public void treasureBonusIsAddedInFullAndUnlocksTheStageReached() throws Exception {
		store("total_point", 1000);
		store("enter_stage", 1);
		call(play(0), "toastNextStage", 300, 1);
		// The 300 bonus is added whole: 1000 + 300 = 1300, which reaches stage 3's 1210, so
		// enter_stage jumps from 1 to 3.
		assertEquals(1300, stored("total_point"));
		assertEquals(3, stored("enter_stage"));
		assertEquals("Next stage available: stage 3", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bankingHalvesAndKeepsTheHighestStageWhileUnlockNeedsTheEnteredStage() throws Exception {
		// 255 banks 127, and the stage argument 3 becomes max_stage; a later run at stage 1 banks
		// 0 (half of 1) and leaves max_stage at 3.
		call(play(0), "replay", 255, 1, 3, 0, 0, 0);
		assertEquals(127, stored("total_point"));
		assertEquals(3, stored("max_stage"));
		call(play(0), "replay", 1, 1, 1, 0, 0, 0);
		assertEquals(127, stored("total_point"));
		assertEquals(3, stored("max_stage"));

		store("enter_stage", 2);
		// With enter_stage 2, a call from stage 1 changes nothing even at 2127 points; the same
		// call from stage 2 raises it to 3.
		call(play(0), "toastNextStage", 2000, 1);
		assertEquals(2127, stored("total_point"));
		assertEquals(2, stored("enter_stage"));
		call(play(0), "toastNextStage", 0, 2);
		assertEquals(3, stored("enter_stage"));
		store("enter_stage", 3);
		ShadowToast.reset();
		// At stage 3, 2127 points unlock nothing more, and no toast is shown.
		call(play(0), "toastNextStage", 0, 3);
		assertEquals(3, stored("enter_stage"));
		assertEquals(0, ShadowToast.shownToastCount());
	}
}

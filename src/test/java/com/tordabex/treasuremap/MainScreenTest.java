/*
 * Checks what the main screen draws from empty preferences and how Config.detailBindo picks the
 * banner: 8 shows the AdFit view and hides the MAX banner, and 3 does the reverse. The first test
 * also drives the lifecycle and reads the BannerAdView log tag to confirm that the banner is
 * resumed, paused and destroyed in step with the activity.
 */
package com.tordabex.treasuremap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.treasuremap.conf.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void mainScreenShowsStatsStagesButtonsAndBannerThatFollowsTheActivity() {
		Config.detailBindo = 8;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();

		String stats = ((TextView) activity.findViewById(R.id.tv1)).getText().toString();
		// Every counter reads 0 when GameDB is empty.
		assertEquals("Total points: 0\nTotal digs: 0\n\nTreasures: 0\nCoins: 0\nGold bars: 0\n\nMax stage: 0", stats);
		ListView list = activity.findViewById(R.id.listV);
		// 12 rows are listed, though stages past 10 are refused in the free version.
		assertEquals(12, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Stage 02", ((TextView) row.findViewById(R.id.txt_title1)).getText().toString());
		assertEquals("Sunken Ship Graveyard", ((TextView) row.findViewById(R.id.txt_title2)).getText().toString());
		assertEquals("Pirate Cove", ((Button) activity.findViewById(R.id.level1)).getText().toString());
		// Labels longer than 14 characters are cut to 14 plus "...": "Sunken Ship Gr" is 14, while
		// "Pirate Cove" at 11 stays whole.
		assertEquals("Sunken Ship Gr...", ((Button) activity.findViewById(R.id.level2)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adFitView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.m_banner_adview).getVisibility());
		assertEquals("AdFit", ((TextView) activity.findViewById(R.id.adFitView)).getText().toString());

		// setup already resumed once, so two resumes and two pauses come before destroyed.
		controller.pause().resume().pause().stop().destroy();
		List<String> states = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BannerAdView")) {
			states.add(item.msg);
		}
		assertEquals(List.of("resumed", "paused", "resumed", "paused", "destroyed"), states);
	}

	@Test
	public void otherDetailBindoShowsTheMaxBanner() {
		Config.detailBindo = 3;
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.adFitView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.m_banner_adview).getVisibility());
		assertTrue(activity.getSupportActionBar().isShowing());
	}
}

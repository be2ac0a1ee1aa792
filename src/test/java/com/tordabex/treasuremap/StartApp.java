/*
 * Runs as a JUnit test under Robolectric with native graphics, so the decor view can really be
 * drawn into a bitmap. Control passes to MainActivity by building it from the very intent the
 * loading screen started, and only then is the loading screen torn down. The HTTP server is
 * stopped in finally so port 80 is free for the next run.
 */
package com.tordabex.treasuremap;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tordabex.treasuremap.conf.Config;

import adserver.AdSettingsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start command (see the README), not a test: starts the ad settings stand-in server, launches
 * Loading_Activity as Android would, runs its task, the ad stand-ins and the main looper until
 * MainActivity is up, prints what each screen shows and saves target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer server = AdSettingsServer.start(Paths.get("stubs/ad-server/ads.json"), 80);
		try {
			ActivityController<Loading_Activity> loading = Robolectric.buildActivity(Loading_Activity.class).setup();
			System.out.println("== Loading screen: spinner showing " + ShadowDialog.getLatestDialog().isShowing());
			Intent next = null;
			// There is no round limit: the loop runs until an intent appears, sleeping 25 ms real
			// and idling 50 ms of looper time per round.
			while (next == null) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				next = shadowOf(loading.get()).getNextStartedActivity();
			}
			System.out.println("   ad_d_bindo " + Config.detailBindo + ", interstitials shown "
					+ ShadowLog.getLogsForTag("MaxInterstitialAd").size() + ", opening " + next.getComponent().getShortClassName());
			// Built from next, so the loading screen's flags and extras reach MainActivity.
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			// Torn down after the main screen is up, as in a real hand-off, so the check below
			// sees the dismissed dialog.
			loading.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("   spinner showing " + ShadowDialog.getLatestDialog().isShowing());

			System.out.println("== Main screen: " + main.getTitle());
			System.out.println(((TextView) main.findViewById(R.id.tv1)).getText());
			ListView list = main.findViewById(R.id.listV);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				System.out.println("  " + ((TextView) row.findViewById(R.id.txt_title1)).getText()
						+ " | " + ((TextView) row.findViewById(R.id.txt_title2)).getText());
			}
			for (int id : new int[] {R.id.level1, R.id.level2, R.id.level3}) {
				System.out.println("  [" + ((Button) main.findViewById(id)).getText() + "]");
			}

			View screen = main.getWindow().getDecorView();
			// The decor view has a size only because setup laid it out; a zero width or height
			// would make createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// FileOutputStream does not create directories, so target/ must already exist.
			try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== Screenshot: target/main-screen.png");
		} finally {
			server.stop(0);
		}
	}
}

/*
 * Runs a stage-based game: a main screen with saved totals and a stage list, which swaps its own
 * content to a WebView hosting the game page for one stage. Points, clicks, treasure, coins, bars,
 * the highest stage reached and the entry stage are kept in the "GameDB" preferences. The page
 * reports results through the JsBridge methods, which add them in saveProgress before choosing the
 * next screen. Stages 2 to 10 open when the stored points reach one of nine thresholds set in
 * updateStats, so updateStats must run before any click or bridge call compares against them. Most
 * returns to the list recreate the activity.
 */
package com.tordabex.treasuremap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.treasuremap.adapter.ImageListAdapter;
import com.tordabex.treasuremap.conf.Config;
import com.tordabex.treasuremap.model.GalleryItem;
import com.tordabex.treasuremap.web.WebChromeHandler;
import com.tordabex.treasuremap.util.AdManager;
import com.tordabex.treasuremap.util.AppUtils;
import com.tordabex.treasuremap.util.DialogUtil;
import com.tordabex.treasuremap.util.GamePrefs;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

	/**
	 * Non-null only after loadStage has run; onPrepareOptionsMenu and handleBack test it to tell
	 * the game screen from the list.
	 */
	private WebView gameWebView;
	/**
	 * Set by showTerms; when non-null it hides the terms and points menu items and makes back
	 * recreate the activity.
	 */
	private WebView termsWebView;

	private BannerAdView bannerAd;

	/**
	 * Copy of the stored "playCnt" counter, refreshed in updateStats and saveProgress and raised
	 * in the field alone by goBackInGame; it sets how often interstitials and the rate prompt
	 * appear.
	 */
	private int playCount;
	/**
	 * Cached "total_point"; it is reloaded from preferences before most comparisons because bridge
	 * calls write the stored value.
	 */
	private int totalPoint;
	/**
	 * Read from GamePrefs at startup; 999 multiplies every threshold and changes the stats text,
	 * and ProgressWebViewClient replaces 999 with 499 before sending it to the page.
	 */
	private int gameMode;
	/**
	 * Time in ms of the last back press that did not exit; it starts at 0, so the first press is
	 * never taken as a double press.
	 */
	private long lastBackPress;
	/**
	 * Stored highest stage, read in updateStats; pointsToNextStage picks its threshold from it and
	 * onStart compares it with 10.
	 */
	private int maxStage;
	/**
	 * Stage shown by the current page, sent to it by jsSendStage once the page has loaded.
	 */
	private int stageNumber;
	/**
	 * Asset path relative to the page, built in loadStage: stage 3 gives img/stage_3.jpg.
	 */
	private String imagePath;
	androidx.appcompat.app.ActionBar actionBar;

	private boolean isKorean;

	private SharedPreferences prefs;

	/**
	 * One item per stage title, in stage order, filled once in setupStageList.
	 */
	private List<GalleryItem> stages = new ArrayList<>();
	private ArrayAdapter stageAdapter = null;
	/**
	 * Titles from the stage_list array; index i holds stage i+1, and each title is split on " / "
	 * and needs at least two parts.
	 */
	String[] stageTitles;

	// stage total_points
	private int stageThreshold1;
	/**
	 * Threshold N is the point total needed to enter stage N+1; the values are set in updateStats,
	 * so they read 0 until it runs.
	 */
	private int stageThreshold2;
	private int stageThreshold3;
	private int stageThreshold4;
	private int stageThreshold5;
	private int stageThreshold6;
	private int stageThreshold7;
	private int stageThreshold8;
	private int stageThreshold9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setupActionBar must come first: it inflates the layout and reads gameMode, which the
		// list adapter and the multiplier in updateStats both depend on.
		setupActionBar();

		setupAds();

		updateStats();

		// setupStageList fills stageTitles, which setupStageButtons reads, so this order must be
		// kept.
		setupStageList();

		setupStageButtons();
	}

	private void setupActionBar() {
		setContentView(R.layout.activity_main);

		actionBar = getSupportActionBar();
		int[] backgroundResIds = {
				R.drawable.ab_gradient_black, R.drawable.ab_gradient_black_reverse,
				R.drawable.ab_gradient_navy, R.drawable.ab_gradient_navy_reverse,
				R.drawable.ab_gradient_greeen, R.drawable.ab_gradient_greeen_reverse,
				R.drawable.ab_gradient_orange, R.drawable.ab_gradient_orange_reverse,
				R.drawable.black_yellgreen_states, R.drawable.blue_army_states,
				R.drawable.green_glossy_states, R.drawable.blue_pink_mix_states
		};
		// Math.random() is below 1, so the index runs from 0 to 11 and never reaches the array
		// length of 12.
		int randomIndex = (int) (Math.random() * backgroundResIds.length);
		int selectedBackgroundResId = backgroundResIds[randomIndex];
		actionBar.setBackgroundDrawable(getResources().getDrawable(selectedBackgroundResId));
		actionBar.setDisplayShowHomeEnabled(false);

		// Only the exact locale string ko_KR counts as Korean; it chooses the page language and
		// the title offsets used in loadStage.
		isKorean = Locale.getDefault().toString().equals("ko_KR");
		gameMode = GamePrefs.getGameMode(this);
		Log.d("gameMode", Integer.toString(gameMode));
	}

	/**
	 * Starts the ad library and keeps the banner for onResume, onPause and onDestroy, each of
	 * which skips a null banner.
	 */
	private void setupAds() {
		// Kakao AdFit
		AdManager.initAds(this);

		bannerAd = AdManager.showAdFitBanner(this);
	}

	/**
	 * Builds one GalleryItem per title, with image name stage_N.jpg, hands them to
	 * ImageListAdapter together with gameMode and a fixed 999, and gates clicks on the point
	 * thresholds.
	 */
	private void setupStageList() {
		stageTitles = getResources().getStringArray(R.array.stage_list);

		ListView listView = findViewById(R.id.listV);

		// Build gallery items
		for (int i = 0; i < stageTitles.length; i++) {
			GalleryItem item = new GalleryItem();
			item.setTitle(stageTitles[i]);
			item.setImage("stage_" + (i + 1) + ".jpg");
			stages.add(item);
		}

		stageAdapter = new ImageListAdapter(MainActivity.this, R.layout.listview_item, stages, gameMode, 999);
		listView.setAdapter(stageAdapter);

		// Handle stage selection/purchase
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions start at 0, and stage N checks threshold N-1: position 2 is stage 3
				// and needs stageThreshold2, 1210 points in normal mode. Stage 1 is always open,
				// and any position past 10 shows the free-version toast and the upgrade dialog.
				int selectedStage = position + 1;

				if (selectedStage == 1) {
					loadStage(1);
				} else if (selectedStage == 2) {
					if (totalPoint < stageThreshold1) {
						showNeedPointsToast(stageThreshold1);
					} else {
						loadStage(2);
					}
				} else if (selectedStage == 3) {
					if (totalPoint < stageThreshold2) {
						showNeedPointsToast(stageThreshold2);
					} else {
						loadStage(3);
					}
				} else if (selectedStage == 4) {
					if (totalPoint < stageThreshold3) {
						showNeedPointsToast(stageThreshold3);
					} else {
						loadStage(4);
					}
				} else if (selectedStage == 5) {
					if (totalPoint < stageThreshold4) {
						showNeedPointsToast(stageThreshold4);
					} else {
						loadStage(5);
					}
				} else if (selectedStage == 6) {
					if (totalPoint < stageThreshold5) {
						showNeedPointsToast(stageThreshold5);
					} else {
						loadStage(6);
					}
				} else if (selectedStage == 7) {
					if (totalPoint < stageThreshold6) {
						showNeedPointsToast(stageThreshold6);
					} else {
						loadStage(7);
					}
				} else if (selectedStage == 8) {
					if (totalPoint < stageThreshold7) {
						showNeedPointsToast(stageThreshold7);
					} else {
						loadStage(8);
					}
				} else if (selectedStage == 9) {
					if (totalPoint < stageThreshold8) {
						showNeedPointsToast(stageThreshold8);
					} else {
						loadStage(9);
					}
				} else if (selectedStage == 10) {
					if (totalPoint < stageThreshold9) {
						showNeedPointsToast(stageThreshold9);
					} else {
						loadStage(10);
					}
				} else {
					Toast.makeText(MainActivity.this, getString(R.string.free_ver_only), Toast.LENGTH_SHORT).show();
					showUpgradeDialog();
				}
			}
		});
	}

	/**
	 * Wires the three shortcut buttons with the same gates as the list for stages 1 to 3, and
	 * labels them from the second part of the first three titles.
	 */
	private void setupStageButtons() {

		Button stage1Button = findViewById(R.id.level1);
		stage1Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadStage(1);
			}
		});

		Button stage2Button = findViewById(R.id.level2);
		stage2Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (totalPoint < stageThreshold1) {
					Toast.makeText(MainActivity.this,
							getString(R.string.more_than) + stageThreshold1 + getString(R.string.enter_next),
							Toast.LENGTH_SHORT).show();
				} else {
					loadStage(2);
				}
			}
		});

		Button stage3Button = findViewById(R.id.level3);
		stage3Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (totalPoint < stageThreshold2) {
					Toast.makeText(MainActivity.this,
							getString(R.string.more_than) + stageThreshold2 + getString(R.string.enter_next),
							Toast.LENGTH_SHORT).show();
				} else {
					loadStage(3);
				}
			}
		});

			// Requires stage_list to hold at least three entries.
			Button[] stageButtons = { stage1Button,  stage2Button,  stage3Button };

		for (int i = 0; i < 3 ; i++) {
			String[] stageTitleParts = stageTitles[i].split(" / ");
			// 버튼 텍스트 길이 제한 to 14
			if(stageTitleParts[1].length() > 15) {
				stageButtons[i].setText(stageTitleParts[1].substring(0, 14)+"...");
			} else {
				stageButtons[i].setText(stageTitleParts[1]);
			}
		}
	}

	/**
	 * Navigate to a specific stage.
	 */
	private void loadStage(int stageNum) {
		// Replaces the whole content view with the stage layout, so the list views built in
		// onCreate are gone until the activity is recreated; the up arrow enabled here is routed
		// to goBackInGame.
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.stage);

		stageNumber = stageNum;

		// Reloaded because a bridge call may have just written a new total; ProgressWebViewClient
		// sends this value to the page.
		totalPoint = getTotalPoint();
		imagePath = "img/stage_" + stageNum + ".jpg";

		// A provisional title; it is replaced below once the page language is chosen.
		setTitle(stageTitles[stageNum - 1]);

		gameWebView = findViewById(R.id.webView);
		gameWebView.getSettings().setJavaScriptEnabled(true);
		gameWebView.getSettings().setBuiltInZoomControls(false);
		gameWebView.clearCache(true);

		gameWebView.setWebChromeClient(new WebChromeHandler(MainActivity.this, gameWebView));
		gameWebView.setWebViewClient(new ProgressWebViewClient());

		// Exposes JsBridge to the page as window.Android; JavaScript interface methods run on a
		// thread other than the UI thread, so JsBridge posts its view changes with runOnUiThread.
		gameWebView.addJavascriptInterface(new JsBridge(), "Android");

		String[] stageTitleParts = stageTitles[stageNum - 1].split(" / ");

		// The Korean and English titles carry their stage label at different offsets of the first
		// part, 5 to 7 versus 6 to 8, so that part must be at least 7 or 8 characters long
		// respectively.
		if (isKorean) {
			gameWebView.loadUrl("file:///android_asset/main_ko.html");
			setTitle((stageTitleParts[0].substring(5, 7)) + " " + stageTitleParts[1]);
		} else {
			gameWebView.loadUrl("file:///android_asset/main_en.html");
			setTitle((stageTitleParts[0].substring(6, 8)) + " " + stageTitleParts[1]);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds actionbar items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// obtain_points offers 70 percent of pointsToNextStage, truncated by the int cast: a gap
		// of 290 gives 203. android.R.id.home is the up arrow enabled in loadStage. Unknown ids
		// return false so the framework can handle them.
		switch (id) {
			case R.id.go_blurzzar:
				AppUtils.openPublisherMarket(MainActivity.this);
				break;
			case R.id.go_terms:
				showTerms();
				break;
			case R.id.go_rate:
				AppUtils.openRateUs(MainActivity.this);
				break;
			case R.id.obtain_points:
				AdManager.showRewardDialog(MainActivity.this, (int) (pointsToNextStage() * 0.7));
				break;
			case android.R.id.home:
				goBackInGame();
				break;
			default:
				return false;
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// On any WebView screen the terms item is hidden, and on the terms screen the points item
		// is hidden too; nothing here shows them again.
		if (gameWebView != null || termsWebView != null) {
			menu.findItem(R.id.go_terms).setVisible(false);
			if (termsWebView != null) {
				menu.findItem(R.id.obtain_points).setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	protected void onStart() {
		super.onStart();

		// When the mode is not 999 and the cached highest stage is 10 or more, the stored mode
		// becomes 999; the field keeps its value, so thresholds and stats change only when
		// setupActionBar next reads GamePrefs.
		if (gameMode != 999) {
			if(maxStage >= 10) {
				GamePrefs.setGameMode(this, 999);
		}}
	}


	/**
	 * Reset the activity (simulates returning to main screen).
	 */
	@SuppressLint("NewApi")
	private void restartActivity() {
		// recreate() rebuilds this activity in place; on older platforms the same intent is
		// started again after finish(). Either way fields return to their defaults and values are
		// reloaded from preferences.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			recreate();
		} else {
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
	}

	/**
	 * Class to handle custom WebViewClient.
	 */
	class ProgressWebViewClient extends WebViewClient {
		/**
		 * Created only while null and never set back, so each client instance shows the spinner
		 * for its first page start only; loadStage makes a new client for every stage.
		 */
		private Dialog progressDialog;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			if (progressDialog == null) {
				progressDialog = new Dialog(MainActivity.this, R.style.TransparentDialog);
				progressDialog.setContentView(new ProgressBar(getApplicationContext()));
				progressDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			DialogUtil.dismissSafely(progressDialog);

			// Posted so the calls run after the load completes; the page gets the image path, then
			// the points, then the stage and mode, all as quoted strings: stage 3 in mode 0 sends
			// jsSendStage('3','0').
			gameWebView.post(new Runnable() {
				@Override
				public void run() {
					gameWebView.loadUrl("javascript:jsSendImg('" + imagePath + "')");
					gameWebView.loadUrl("javascript:jsSendPoint('" + totalPoint + "')");

					// The field itself changes, so later code in this instance sees 499 until the
					// activity is rebuilt.
					if (gameMode == 999) {
						gameMode = 499;
						Log.d("gameMode 값", String.valueOf(gameMode));
					}

					gameWebView.loadUrl("javascript:jsSendStage('" + stageNumber + "'," + "'" + gameMode + "'" + ")");
				}
			});
		}
	}

	/**
	 * JavaScript interface.
	 */
	private final class JsBridge {

		/**
		 * Called when a stage ends: it adds the results, reloads the total, then opens the stage
		 * after nextStage, or reloads nextStage with a toast when the total is below threshold
		 * nextStage. Ending stage 2 with 1000 points against 1210 reloads stage 2. Values outside
		 * 1 to 10 do nothing after saving.
		 */
		@JavascriptInterface
		public void goNextStage(int sPoint, int sClickcnt, int nextStage, int sTreasure, int sCoins, int sBar) {
			saveProgress(sPoint, sClickcnt, nextStage, sTreasure, sCoins, sBar);

			totalPoint = getTotalPoint();

			switch (nextStage) {
				case 1:
					if (totalPoint < stageThreshold1) {
						showLockedStage(stageThreshold1, nextStage);
					} else {
						openStage(nextStage, true);
					}
					break;
				case 2:
					if (totalPoint < stageThreshold2) {
						showLockedStage(stageThreshold2, nextStage);
					} else {
						openStage(nextStage, true);
					}
					break;
				case 3:
					if (totalPoint < stageThreshold3) {
						showLockedStage(stageThreshold3, nextStage);
					} else {
						openStage(nextStage, true);
					}
					break;
				case 4:
					if (totalPoint < stageThreshold4) {
						showLockedStage(stageThreshold4, nextStage);
					} else {
						openStage(nextStage, true);
					}
					break;
				case 5:
					if (totalPoint < stageThreshold5) {
						showLockedStage(stageThreshold5, nextStage);
					} else {
						openStage(nextStage, true);
					}
					break;
				case 6:
					if (totalPoint < stageThreshold6) {
						showLockedStage(stageThreshold6, nextStage);
					} else {
						openStage(nextStage, true);
					}
					break;
				case 7:
					if (totalPoint < stageThreshold7) {
						showLockedStage(stageThreshold7, nextStage);
					} else {
						openStage(nextStage, true);
					}
					break;
				case 8:
					if (totalPoint < stageThreshold8) {
						showLockedStage(stageThreshold8, nextStage);
					} else {
						openStage(nextStage, true);
					}
					break;
				case 9:
					if (totalPoint < stageThreshold9) {
						showLockedStage(stageThreshold9, nextStage);
					} else {
						openStage(nextStage, true);
					}
					break;
				// There is no threshold past stage 10, so this case toasts and reloads stage 10
				// without counting a play.
				case 10:
					Toast.makeText(MainActivity.this, getString(R.string.free_ver_only), Toast.LENGTH_SHORT).show();
					openStage(nextStage, false);
					break;
			}
		}


		/**
		 * Adds the results, then on the UI thread either prepares an interstitial when playCount
		 * is a non-zero multiple of Config.detailBindo, or recreates the activity to show the
		 * list; with detailBindo 5, the fifth and tenth plays take the ad branch, which does not
		 * restart here.
		 */
		@JavascriptInterface
		public void goMain(int sPoint, int sClickcnt, int nextStage, int sTreasure, int sCoins, int sBar) {
			saveProgress(sPoint, sClickcnt, nextStage, sTreasure, sCoins, sBar);

			runOnUiThread(new Runnable() {
				public void run() {
					System.out.println("total_playCnt = " + playCount + "  DETAIL_BINDO = " + Config.detailBindo);

					if (playCount != 0 && playCount % Config.detailBindo == 0) {
						System.out.println("goMain __In_PLAY_COUNT == " + playCount + " In_DETAIL_BINDO == " + Config.detailBindo);
						// Kakao AdFit
						AdManager.prepareInterstitial(MainActivity.this);
					} else {
						restartActivity();
					}
				}
			});
		}

		/**
		 * Adds the results under current_stage, which raises max_stage only if higher, then
		 * recreates the activity to show the list.
		 */
		@JavascriptInterface
		public void backSaveData(int sPoint, int sClickcnt, int current_stage, int sTreasure, int sCoins, int sBar) {
			saveProgress(sPoint, sClickcnt, current_stage, sTreasure, sCoins, sBar);

			runOnUiThread(new Runnable() {
				public void run() {
					restartActivity();
				}
			});
		}

		/**
		 * Adds a bonus to the stored points without touching the other counters; the other steps
		 * act only when the stored entry stage equals next_max_stage.
		 */
		@JavascriptInterface
		public void toastNextStage(int pointForNextStage, int next_max_stage) {
			addPoints(pointForNextStage);
			totalPoint = getTotalPoint();
			int enterStage = getEnterStage();
			Log.d("enterStage", String.valueOf(enterStage));

			// Finds the band the new total falls in and saves the stage that band opens as the
			// entry stage, with a toast, unless it is next_max_stage itself. In normal mode, entry
			// 3 with a total of 4000 (between 3510 and 5370) saves stage 4; totals below
			// stageThreshold1 change nothing.
			if (enterStage == next_max_stage) {

				if (totalPoint >= stageThreshold1 && totalPoint < stageThreshold2) {
					if (next_max_stage != 2) {
						purchaseStage(2);
					}
				} else if (totalPoint >= stageThreshold2 && totalPoint < stageThreshold3) {
					if (next_max_stage != 3) {
						purchaseStage(3);
					}
				} else if (totalPoint >= stageThreshold3 && totalPoint < stageThreshold4) {
					if (next_max_stage != 4) {
						purchaseStage(4);
					}
				} else if (totalPoint >= stageThreshold4 && totalPoint < stageThreshold5) {
					if (next_max_stage != 5) {
						purchaseStage(5);
					}
				} else if (totalPoint >= stageThreshold5 && totalPoint < stageThreshold6) {
					if (next_max_stage != 6) {
						purchaseStage(6);
					}
				} else if (totalPoint >= stageThreshold6 && totalPoint < stageThreshold7) {
					if (next_max_stage != 7) {
						purchaseStage(7);
					}
				} else if (totalPoint >= stageThreshold7 && totalPoint < stageThreshold8) {
					if (next_max_stage != 8) {
						purchaseStage(8);
					}
				} else if (totalPoint >= stageThreshold8 && totalPoint < stageThreshold9) {
					if (next_max_stage != 9) {
						purchaseStage(9);
					}
				} else if (totalPoint >= stageThreshold9) {
					if (next_max_stage != 10) {
						purchaseStage(10);
					}
				}
			}
		}

		/**
		 * Adds the results and reloads the same stage; loadStage replaces views, so it is posted
		 * to the UI thread.
		 */
		@JavascriptInterface
		public void replay(int sPoint, int sClickcnt, int stage, int sTreasure, int sCoins, int sBar) {
			saveProgress(sPoint, sClickcnt, stage, sTreasure, sCoins, sBar);

			runOnUiThread(new Runnable() {
				public void run() {

					loadStage(stage);
				}
			});
		}
	}


	/**
	 * Save progress to preferences.
	 */
	private void saveProgress(int sPoint, int sClickCnt, int nextStage, int sTreasure, int sCoins, int sBar) {

		// Only half the reported points are banked, and integer division drops the remainder: 25
		// becomes 12.
		int sharedPoint = (sPoint / 2);

		// Each saved result counts as one play; playCount is read back from the stored counter
		// right after the increment.
		GamePrefs.incrementCounter(this, "playCnt");
		playCount = GamePrefs.getIntPref(this, "playCnt", 0);

		// Every running total is read fresh and the reported values added, so the same result
		// saved twice counts twice.
		prefs = getSharedPreferences("GameDB", MODE_PRIVATE);

		totalPoint = prefs.getInt("total_point", 0);
		int totalClickcnt = prefs.getInt("total_click", 0);
		int totalTreasure = prefs.getInt("total_treasure", 0);
		int totalCoins = prefs.getInt("total_coins", 0);
		int totalBar = prefs.getInt("total_bar", 0);
		int savedMaxStage = prefs.getInt("max_stage", 0);

		sharedPoint += totalPoint;

		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("total_point", sharedPoint);    // (key, value)
		prefsEditor.putInt("total_click", (sClickCnt + totalClickcnt));
		prefsEditor.putInt("total_treasure", (sTreasure + totalTreasure));
		prefsEditor.putInt("total_coins", (sCoins + totalCoins));
		prefsEditor.putInt("total_bar", (sBar + totalBar));

		// max_stage only grows; a lower stage number leaves it as it is.
		if (nextStage > savedMaxStage) {
			prefsEditor.putInt("max_stage", nextStage);
		}
		// apply() writes to disk in the background but updates the in-memory preferences at once,
		// so getTotalPoint called right after sees the new total.
		prefsEditor.apply();
	}

	/**
	 * Open a stage in the game.
	 */
	private void openStage(final int stageNum, final boolean countAsPlay) {
		// Posted to the UI thread because callers run on the bridge thread. With countAsPlay it
		// loads the following stage, raises enter_stage to stageNum+1 when stageNum is at or above
		// the stored entry stage (entry 2, finishing stage 2, saves 3), and passes playCount to
		// AdManager; otherwise it reloads stageNum.
		runOnUiThread(new Runnable() {
			public void run() {
				if (countAsPlay) {
					loadStage(stageNum + 1);

					if (stageNum >= getEnterStage()) {
						saveEnterStage(stageNum + 1);
					}

					System.out.println("private goNext() 내부  <== bindo");

					// Kakao AdFit
					AdManager.maybeShowInterstitial(playCount);
				} else {
					loadStage(stageNum);
				}
			}
		});
	}


	/**
	 * Show the terms of use screen.
	 */
	private void showTerms() {
		// Uses the same layout as the game but sets only termsWebView; the menu hides this item on
		// the game screen, so gameWebView is still null here and back recreates the activity. No
		// WebViewClient or bridge is attached.
		setContentView(R.layout.stage);
		setTitle("Terms of Use");

		termsWebView = findViewById(R.id.webView);
		termsWebView.getSettings().setJavaScriptEnabled(true);

		termsWebView.getSettings().setBuiltInZoomControls(false);
		termsWebView.clearCache(true);

		termsWebView.setWebChromeClient(new WebChromeHandler(MainActivity.this, termsWebView));

		termsWebView.loadUrl("file:///android_asset/terms_of_use.html");
	}

	/**
	 * Prompt user to rate the app.
	 */
	private void showRateDialog() {
		String title = this.getResources().getString(R.string.rateUs_Title);
		String message = this.getResources().getString(R.string.rateUs_Msg);

		AlertDialog.Builder builder;
		// The themed constructor is missing on older platforms, so the dark theme is used only
		// from Honeycomb on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this);
		} else {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		}

		// Build and show the dialog
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(getText(R.string.rateNow_btn), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				rateApp();
			}
		});
		// Neutral and negative buttons only dismiss; no choice is stored, so the prompt can come
		// back once onDestroy sets the flag again.
		builder.setNeutralButton(getText(R.string.rateNo_btn), null);
		builder.setNegativeButton(getText(R.string.rateLater_btn), null);
		builder.show();
	}

	/**
	 * Open the app's page in the Play Store.
	 */
	private void rateApp() {
		// The market: scheme asks a store app to open this package's page; startActivity throws if
		// no app handles that scheme.
		String str = "market://details?id=" + getPackageName();
		Log.e("rateUs : ", str);

		Uri uri = Uri.parse(str);
		Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(goMarket);
	}


	@Override
	protected void onResume() {
		super.onResume();

		System.out.println("리뷰 onResume __total_playCnt = " + playCount + "__BINDO");

		if (Config.ratePromptPending) {
			// While it is set, the rate prompt appears on play counts 20, 40, 60, 80 and 100
			// only. Clearing the flag limits it to once until onDestroy sets it again.
			if (playCount != 0 && playCount % 20 == 0) {
				if (playCount <= 100) {      // review expire
					showRateDialog();
					Config.ratePromptPending = false;
				}
			}
		}

		// The banner paused in onPause is resumed here; a null banner from setupAds is skipped.
		if (null != bannerAd) {
			bannerAd.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != bannerAd) {
			bannerAd.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Sets the rate flag again so the next instance, including one made by restartActivity,
		// may show the prompt once; rewarded ads and the banner are released as this instance
		// ends.
		Config.ratePromptPending = true;
		AdManager.releaseRewarded();
		if (null == bannerAd) {
			return;
		}
		bannerAd.destroy();
	}

	/**
	 * Asks the page to run its save routine, then counts a play in the field alone, since the
	 * stored playCnt moves only in saveProgress, and hides the up arrow.
	 */
	private void goBackInGame() {

		gameWebView.loadUrl("javascript:jsSaveData()");

		playCount++;
		System.out.println("webViewBack() 내부 <== bindo");
		AdManager.maybeShowInterstitial(playCount);
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	private void handleBack() {

		long currentTime = System.currentTimeMillis();
		long gapOfTime = currentTime - lastBackPress;

		// a second press within 2 seconds exits the app
		if (gapOfTime < 2000) {

			// The task is hidden first, then the process is ended outright.
			Config.ratePromptPending = true;
			moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());

		} else {

			// A single press leaves the game through goBackInGame, recreates from the terms page,
			// or on the list just shows the press-again toast; each branch records its time, so
			// presses at 10000 and 11500 ms (gap 1500) exit.
			if (null != gameWebView) {
				goBackInGame();
			} else if (null != termsWebView) {
				restartActivity();
			} else {
				Toast.makeText(getBaseContext(), getString(R.string.back_again), Toast.LENGTH_SHORT).show();
			}

			lastBackPress = currentTime;
		}
	}


	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * Each getter reopens GameDB, overwrites the prefs field, and returns 0 for a missing key.
	 */
	private int getTotalPoint() {
		prefs = getSharedPreferences("GameDB", MODE_PRIVATE);
		return prefs.getInt("total_point", 0);
	}

	private int getMaxStage() {
		prefs = getSharedPreferences("GameDB", MODE_PRIVATE);
		return prefs.getInt("max_stage", 0);
	}

	private int getTotalTreasure() {
		prefs = getSharedPreferences("GameDB", MODE_PRIVATE);
		return prefs.getInt("total_treasure", 0);
	}

	private int getTotalCoins() {
		prefs = getSharedPreferences("GameDB", MODE_PRIVATE);
		return prefs.getInt("total_coins", 0);
	}

	private int getTotalBar() {
		prefs = getSharedPreferences("GameDB", MODE_PRIVATE);
		return prefs.getInt("total_bar", 0);
	}

	private int getTotalClicks() {
		prefs = getSharedPreferences("GameDB", MODE_PRIVATE);
		return prefs.getInt("total_click", 0);
	}


	@SuppressLint("SetTextI18n")
	private void updateStats() {
		// Loads every stored counter into the main text view and sets the nine thresholds; it
		// looks up tv1, so it must run after setContentView.
		playCount = GamePrefs.getIntPref(this, "playCnt", 0);
		totalPoint = getTotalPoint();
		int totalClicks = getTotalClicks();
		int totalTreasure = getTotalTreasure();
		int totalCoins = getTotalCoins();
		int totalBar = getTotalBar();
		maxStage = getMaxStage();

		stageThreshold1 = 100;
		stageThreshold2 = 1210;
		stageThreshold3 = 3510;
		stageThreshold4 = 5370;
		stageThreshold5 = 8530;
		stageThreshold6 = 18970;
		stageThreshold7 = 34720;
		stageThreshold8 = 58360;
		stageThreshold9 = 73570;

		// Apply multiplier based on game mode
		if (gameMode == 999) {
			stageThreshold1 *= gameMode;
			stageThreshold2 *= gameMode;
			stageThreshold3 *= gameMode;
			stageThreshold4 *= gameMode;
			stageThreshold5 *= gameMode;
			stageThreshold6 *= gameMode;
			stageThreshold7 *= gameMode;
			stageThreshold8 *= gameMode;
			stageThreshold9 *= gameMode;
		}

		Log.d("gameMode 2", Integer.toString(stageThreshold1));

		TextView stats = findViewById(R.id.tv1);  //textView main

		// The two texts differ only in the suffix after the highest stage in mode 999.
		if (gameMode != 999) {
			stats.setText(
					this.getString(R.string.t_point) + (AppUtils.formatNumber(totalPoint)) + "\n"
							+ this.getString(R.string.t_click) + (AppUtils.formatNumber(totalClicks)) + "\n\n"
							+ this.getString(R.string.t_treasure) + totalTreasure + "\n"
							+ this.getString(R.string.t_coins) + totalCoins + "\n"
							+ this.getString(R.string.t_bar) + totalBar + "\n\n"

							+ this.getString(R.string.max_stage) + maxStage
			);
		} else {
			stats.setText(
					this.getString(R.string.t_point) + (AppUtils.formatNumber(totalPoint)) + "\n"
							+ this.getString(R.string.t_click) + (AppUtils.formatNumber(totalClicks)) + "\n\n"
							+ this.getString(R.string.t_treasure) + totalTreasure + "\n"
							+ this.getString(R.string.t_coins) + totalCoins + "\n"
							+ this.getString(R.string.t_bar) + totalBar + "\n\n"

							+ this.getString(R.string.max_stage) + maxStage + " @ H"
			);
		}
	}

	private int pointsToNextStage() {   // get flag: max_stage

		totalPoint = getTotalPoint();    //  현재값
		int returnValue = 0;             //  필요한값

		// For a cached max_stage N from 1 to 9 it returns the absolute gap between the points and
		// threshold N, so a total already past it still gives a positive number: threshold 1210
		// with 1500 points gives 290. Stage 10 returns gameMode × 50; anything else, including 0
		// on a fresh install, returns 0.
		if (maxStage == 1) {
			returnValue = stageThreshold1;
		} else if (maxStage == 2) {
			returnValue = stageThreshold2;
		} else if (maxStage == 3) {
			returnValue = stageThreshold3;
		} else if (maxStage == 4) {
			returnValue = stageThreshold4;
		} else if (maxStage == 5) {
			returnValue = stageThreshold5;
		} else if (maxStage == 6) {
			returnValue = stageThreshold6;
		} else if (maxStage == 7) {
			returnValue = stageThreshold7;
		} else if (maxStage == 8) {
			returnValue = stageThreshold8;
		} else if (maxStage == 9) {
			returnValue = stageThreshold9;
		} else if (maxStage == 10) {
			return gameMode * 50;
		} else {
			return 0;
		}

		return Math.abs(returnValue - totalPoint);
	}

	/**
	 * Unlike the other counters, enter_stage defaults to 1 when nothing is stored.
	 */
	private int getEnterStage() {
		prefs = getSharedPreferences("GameDB", MODE_PRIVATE);
		return prefs.getInt("enter_stage", 1);
	}

	/**
	 * Adds calPoints in full, unlike saveProgress, which halves; totalPoint keeps the earlier
	 * value until the caller reloads it.
	 */
	private void addPoints(int calPoints) {

		prefs = getSharedPreferences("GameDB", MODE_PRIVATE);
		totalPoint = prefs.getInt("total_point", 0);

		calPoints += totalPoint;

		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("total_point", calPoints);    // (key, value)
		prefsEditor.apply();
	}


	/**
	 * Overwrites enter_stage without comparing, so callers decide whether it may go down.
	 */
	private void saveEnterStage(int nextStage) {
		prefs = getSharedPreferences("GameDB", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("enter_stage", nextStage);
		prefsEditor.apply();
	}

	/**
	 * Shows the stage-available toast in the chosen language and stores that stage as the entry
	 * stage.
	 */
	private void purchaseStage(int stage) {
		AppUtils.showNextAvailableToast(this, stage, isKorean);
		saveEnterStage(stage);
	}

	/**
	 * Shows the formatted points needed and reloads nextStage itself through openStage without
	 * counting a play.
	 */
	private void showLockedStage(int needPoint, int nextStage) {
		Toast.makeText(this, this.getString(R.string.more_than) + AppUtils.formatNumber(needPoint) + this.getString(R.string.enter_next), Toast.LENGTH_SHORT).show();
		openStage(nextStage, false);
	}

	/**
	 * Same message as showLockedStage, but the screen stays as it is; list clicks use it.
	 */
	private void showNeedPointsToast(int needPoints) {
		Toast.makeText(MainActivity.this, this.getString(R.string.more_than) + AppUtils.formatNumber(needPoints) + this.getString(R.string.enter_next), Toast.LENGTH_SHORT).show();
	}

	private void openProStore() {  // 앱 상점 바로 열기

		// Targets the package named like this one with _pro appended.
		String market_link = "market://details?id=" + getPackageName() + "_pro";

		System.out.println("market_link : " + market_link);

		Uri uri = Uri.parse(market_link);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Reached from list positions past 10; only the positive button acts, calling openProStore,
	 * and the neutral one dismisses.
	 */
	private void showUpgradeDialog() {
		String title = this.getResources().getString(R.string.upGrade_Pro_Title);
		String message = this.getResources().getString(R.string.upGrade_Pro_Msg);

		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this);
		} else {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		}

		// Build and show the dialog
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(getText(R.string.upGrade_btn), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				openProStore();
			}
		});

		builder.setNeutralButton(getText(R.string.upNo_btn), null);

		builder.show();
	}

}

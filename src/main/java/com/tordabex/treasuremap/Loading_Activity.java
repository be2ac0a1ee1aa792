/*
 * Shows a randomly chosen loading background, fetches the ad configuration over HTTP on an
 * AsyncTask, and then either starts an interstitial load or moves on to MainActivity. onCreate
 * starts AdConfigTask. Its onPreExecute shows a spinner dialog, which is stored in progressDialog.
 * doInBackground returns the response body, or null on any failure. onPostExecute parses the body,
 * stores the detail frequency in Config, and initialises the ad SDK. A nonzero adShow hands
 * navigation to AdManager.loadInterstitial; otherwise launchMain opens MainActivity after a short
 * delay.
 */
package com.tordabex.treasuremap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tordabex.treasuremap.conf.Config;
import com.tordabex.treasuremap.model.AdInfo;
import com.tordabex.treasuremap.parser.AdJsonParser;
import com.tordabex.treasuremap.util.AdManager;
import com.tordabex.treasuremap.util.AppUtils;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/******************************************************************
 * 설명 : 로딩 이미지를 보여주고 광고 설정을 받아온 후,
 *      광고가 필요하면 전면 광고를 불러온다.
 *      만일 필요 없다면 잠시 후 MainActivity로 이동
 * *****************************************************************/
public class Loading_Activity extends Activity {

	/**
	 * Spinner dialog created in onPreExecute and read by onStop and launchMain; it is set back to
	 * null only when onStop dismisses a dialog that is still showing.
	 */
	private Dialog progressDialog;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the window
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.loading);

        LinearLayout loadingLayout = this.findViewById(R.id.loading_id);
        int[] backgroundImg = { R.drawable.loading_01, R.drawable.loading_02, R.drawable.loading_03};
		// Math.random() is in [0,1), so multiplying by 3 and truncating gives index 0, 1 or 2; for
		// example 0.7 * 3 = 2.1 becomes 2, which picks loading_03.
		loadingLayout.setBackgroundResource(backgroundImg[(int)(Math.random()*backgroundImg.length)]);

		// The request runs off the main thread, and its result comes back to onPostExecute on the
		// main thread.
		new AdConfigTask().execute("http://treasure-ads.example/bpps/bomul_get_ads");
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * Posts to the main looper with a 200 ms delay, then starts MainActivity and finishes this
	 * activity before passing progressDialog to AppUtils, which skips the dismiss when the dialog
	 * is null, not showing, or its activity is finishing.
	 */
	private void launchMain() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(Loading_Activity.this, MainActivity.class));

				finish();
				AppUtils.dismissDialogSafely(progressDialog);
			}
		}, 200);
	}
	/**
	 * Background fetch of the ad configuration; the URL passed to execute arrives as params[0].
	 */
	class AdConfigTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(params[0]);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				result = client.execute(get, responseHandler);
			} catch (Exception ex) {
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String json) {

			super.onPostExecute(json);
			AdJsonParser parser = new AdJsonParser(Loading_Activity.this);
			// The parser returns null for text that is not a JSON array, or when any object lacks
			// a field, so both failures take the else branch.
			ArrayList<AdInfo> result = parser.parse(json);
			if (result != null) {

				// Only the first element supplies adShow and detailBindo; any later elements are
				// ignored here.
				int adShow = result.get(0).getAdShow();
				// AdManager later reads Config.detailBindo to choose the banner type (8 or 9
				// selects AdFit) and as the play-count interval for interstitials.
				Config.detailBindo = result.get(0).getDetailBindo();
				Log.d("DETAIL_BINDO == ", Integer.toString(Config.detailBindo));

				// testMode is false, so no test device IDs are registered.
				AdManager.initSdk(Loading_Activity.this, false);

				if (adShow != 0) {     //광고 표시 여부 (0 이면 광고 없이 메인으로 이동)
					// launchMain is not called on this path; the listener that loadInterstitial
					// installs moves to MainActivity via AppUtils.returnToMain once the ad closes
					// or fails.
					AdManager.loadInterstitial(Loading_Activity.this);
				} else {
					launchMain();
				}
			} else {        //RESULT == null (data Parsing Error 시 default mode)
				launchMain();
			}
		}

		  @Override
	   protected void onPreExecute() {
	      super.onPreExecute();

			  // Runs on the main thread before doInBackground starts, so the spinner is visible
			  // for the whole request.
			  progressDialog = new Dialog(Loading_Activity.this, R.style.TransparentDialog);

				progressDialog.setContentView(new ProgressBar(Loading_Activity.this));

				progressDialog.show();
	  }
  } // AdConfigTask END~

}

/*
 * Keeps the app's ad objects in static fields shared by all activities: a MAX interstitial, a MAX
 * rewarded ad, a MAX banner, an AdFit banner, and one retry counter. initSdk starts the SDK.
 * initAds creates the interstitial and gets the rewarded instance, and it must run before any
 * rewarded call. Each of the three interstitial setups installs a different listener: initAds
 * reloads after close, loadInterstitial shows at once and returns to MainActivity, and
 * prepareInterstitial recreates the activity. The two banner types fall back to each other on
 * failure. Failed loads retry after 2^min(6, loadRetryCount) seconds.
 */
package com.tordabex.treasuremap.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tordabex.treasuremap.R;
import com.tordabex.treasuremap.conf.Config;
import com.facebook.ads.AdSettings;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdManager {
    /**
     * Assigned only on the AdFit branch of showAdFitBanner; until that branch runs it stays null.
     */
    static BannerAdView adFitView;

    public static BannerAdView showAdFitBanner(Activity activity){

        // DETAIL_BINDO 가 8 또는 9 이면 AdFit 배너, 아니면 MAX 배너
        if(Config.detailBindo == 8 || Config.detailBindo == 9 ){

            Log.d("isLANDSCAPE" , String.valueOf(Config.orientation));

            // The calling activity's layout must contain a view with id adFitView, and the MAX
            // path likewise needs m_banner_adview.
            adFitView = activity.findViewById(R.id.adFitView);
            adFitView.setVisibility(View.VISIBLE);
            adFitView.setClientId(Config.adFitClientId);
            adFitView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailed(int i) {
                    // On an AdFit failure the AdFit view is hidden and the MAX banner is loaded
                    // into the same activity.
                    adFitView.setVisibility(View.GONE);
                    AdManager.showMaxBanner(activity);
                }

                @Override
                public void onAdClicked() {

                }
            });
            adFitView.loadAd();


        }  else {

            showMaxBanner(activity);
        }
        // On the MAX branch this returns whatever adFitView held from an earlier call, possibly
        // null.
        return adFitView;
    }

    /**
     * Shows a reward offer dialog whose OK button stays disabled until the rewarded ad reports
     * onAdLoaded. OK then calls showRewarded, while Cancel has an empty listener, so the button
     * only closes the dialog.
     */
    public static void showRewardDialog(final Activity activity, final int rewardPoint) {

        final String title = activity.getResources().getString(R.string.reward_Title);
        // formatNumber adds thousands grouping, so a rewardPoint of 1500 reads "About 1,500 Points
        // available!".
        final String AlertMsg = activity.getResources().getString(R.string.reward_Detail) +
                "\n\u2713 About " + AppUtils.formatNumber(rewardPoint) + " Points available! " +
                activity.getResources().getString(R.string.about_reward_point);

        AlertDialog.Builder rewardDialog;

        // The two-argument Builder constructor with a theme exists only from API 11 (HONEYCOMB),
        // so older devices use the default theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            rewardDialog = new AlertDialog.Builder(activity);
        } else {
            rewardDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        }
        rewardDialog.setTitle(title);
        rewardDialog.setMessage(AlertMsg);
        rewardDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRewarded();
            }
        });
        rewardDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = rewardDialog.create();
        dialog.show();
        // getButton returns the button only after show(); disabling it keeps OK from calling
        // showRewarded before an ad is loaded.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        loadRewardedAd(activity, dialog, rewardPoint);
    }

    /**
     * rewardedAd must already be set by initAds. Each call replaces the previous listener with one
     * bound to this activity and dialog, and releaseRewarded drops it when the activity is destroyed.
     */
    private static void loadRewardedAd( final Activity activity, final AlertDialog dialog, final int rewardPoint) {
        // The callbacks that do work are these: onAdLoaded enables OK and resets the retry count,
        // onAdHidden recreates the activity, display failure reloads immediately, load failure
        // retries with backoff, and completion credits the points.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {}

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {

                System.out.println("Rewarded user: " + reward.getAmount() + " " + reward.getLabel());
            }

            @Override
            public void onAdLoaded(MaxAd ad) {

                Log.d("SSS", "RewardedVideo loaded");
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);

                // loadRetryCount is shared with the interstitial listeners, so a rewarded load
                // also resets their backoff, and the reverse holds as well.
                loadRetryCount = 0;
            }
            @Override
            public void onAdDisplayed(MaxAd ad) {}

            @Override
            public void onAdClicked(MaxAd ad) {}

            @Override
            public void onAdHidden(MaxAd ad) {

                AppUtils.recreateActivity(activity);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                // A failed display reloads at once, with no backoff delay.
                rewardedAd.loadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

                Log.d("SSS", "RewardedVideo FailedToLoad");
                loadRetryCount++;
                // Backoff in seconds is 2 to the power of min(6, count): count 1 gives 2 s, count
                // 3 gives 8 s, and count 6 or more stays at 64 s.
                final long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 6, loadRetryCount ) ) );

                // A Handler created with no Looper argument posts to the Looper of the thread that
                // runs this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        rewardedAd.loadAd();
                    }
                }, retryDelay);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

                Log.d("SSS", "RewardedVideo Video Completed()");
                // Points are credited when the video completes, not in onUserRewarded, which only
                // prints; for example, a total of 1000 plus 500 returns 1500.
                int totalReward = GamePrefs.addTotalPoint( activity, rewardPoint );
                String Msg = AppUtils.formatNumber(rewardPoint)+ activity.getString(R.string.reward_point) + AppUtils.formatNumber(totalReward);
                final Toast toast = Toast.makeText(activity, Msg , Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    rewardedAd.loadAd();
    }

    /**
     * Clearing the listener drops its references to the activity and dialog; the null check covers
     * calls made before initAds has run.
     */
    public static void releaseRewarded() {
        if (rewardedAd != null) {
            rewardedAd.setListener(null);
        }
    }

    /**
     * Set only by initAds; showRewarded and loadRewardedAd dereference it without a null check.
     */
    private static MaxRewardedAd rewardedAd;
    private static MaxInterstitialAd interstitialAd;
    private static MaxAdView bannerAdView;
    /**
     * Consecutive failed-load count used for backoff, shared by all interstitial and rewarded
     * listeners and reset by their onAdLoaded.
     */
    private static int loadRetryCount;

    public static void initSdk(final Activity activity, boolean testMode) {
        // Sets an empty data-processing-options array on the Facebook AdSettings before the MAX
        // SDK is initialised.
        AdSettings.setDataProcessingOptions(new String[] {});
        // The mediation provider is set on the SDK instance before initializeSdk is called.
        AppLovinSdk.getInstance(activity).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized
            }
        });

        // Only when testMode is true is Config.testDeviceId registered as a test advertising ID;
        // Loading_Activity passes false.
        if (testMode) {
            List<String> testDeviceIds = Arrays.asList(Config.testDeviceId);
            AppLovinSdk.getInstance(activity).getSettings().setTestDeviceAdvertisingIds(testDeviceIds);
        }
    }

    public static void maybeShowInterstitial(int total_playCnt) {
        System.out.println("total_playCnt = " + total_playCnt + "  DETAIL_BINDO = " + Config.detailBindo);
        // With detailBindo 3, play counts 3, 6 and 9 show an ad and 4 does not; the explicit check
        // on 0 matters because 0 % n is also 0.
        if (total_playCnt != 0 && total_playCnt % Config.detailBindo == 0) {
            System.out.println("In_DETAIL_BINDO == " + Config.detailBindo + " In_PLAY_COUNT == " + total_playCnt);
            showInterstitial();
        }
    }

    public static void showInterstitial() {
        // The null check covers calls made before any interstitial exists; an ad that is not ready
        // is skipped, not queued.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    public static void showRewarded() {
        // Requires initAds to have set rewardedAd; if the ad is not ready, nothing happens.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

    /**
     * First shows a ready interstitial, then replaces the listener so that close, display failure
     * or load failure recreates the activity. No method of this listener reloads the ad.
     */
    public static void prepareInterstitial(final Activity activity) {
        showInterstitial();
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {}

            @Override
            public void onAdLoaded(MaxAd ad) {}

            @Override
            public void onAdHidden(MaxAd ad) {

                AppUtils.recreateActivity(activity);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {}

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                AppUtils.recreateActivity(activity);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

                AppUtils.recreateActivity(activity);
            }
        });
    }

    /**
     * Creates the interstitial with a listener that reloads after each close or display failure,
     * and starts the first load. It only gets the rewarded instance, whose loading is left to
     * loadRewardedAd.
     */
    public static void initAds(Activity activity) {
        interstitialAd = new MaxInterstitialAd(Config.interstitialAdUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {}

            @Override
            public void onAdLoaded(MaxAd ad) {
                loadRetryCount = 0;
                Log.d("AD_Utils", "Max onAdLoaded");
            }

            @Override
            public void onAdHidden(MaxAd ad) {

                // Reloading after close keeps an ad ready for the next showInterstitial or
                // maybeShowInterstitial call.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {}

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d("AD_Utils", "Max onAdDisplayFailed = " + error);

                interstitialAd.loadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

                Log.d("AD_Utils", "Max onAdLoadFailed = " + error);
                loadRetryCount++;
                final long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 6, loadRetryCount ) ) );

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        interstitialAd.loadAd();
                    }
                }, retryDelay);
            }
        });
        interstitialAd.loadAd();

        rewardedAd = MaxRewardedAd.getInstance(Config.rewardedAdUnitId, activity );
    }

    public static void loadInterstitial(final Activity activity){

        // Replaces any interstitial that initAds created, so later showInterstitial calls use this
        // object and its listener.
        interstitialAd = new MaxInterstitialAd(Config.interstitialAdUnitId, activity);
        interstitialAd.loadAd();
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {}

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Shows the ad as soon as it loads; used on the loading screen, where nothing else
                // waits for it.
                AdManager.showInterstitial();

                loadRetryCount = 0;
                Log.d("AD_Utils", "Max onAdLoaded");
            }

            @Override
            public void onAdHidden(MaxAd ad) {

                // returnToMain starts MainActivity with CLEAR_TOP and SINGLE_TOP, then finishes
                // the given activity.
                AppUtils.returnToMain(activity);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {}

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                AppUtils.returnToMain(activity);
                interstitialAd.loadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

                // Load failure navigates away immediately but still schedules a reload with
                // backoff on this same interstitial.
                AppUtils.returnToMain(activity);
                loadRetryCount++;
                final long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 6, loadRetryCount ) ) );

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        interstitialAd.loadAd();
                    }
                }, retryDelay);
            }
        });
    }

    /**
     * Requires a MaxAdView with id m_banner_adview in the activity layout; it is made visible
     * before loading.
     */
    public static void showMaxBanner(Activity activity) {

       // Retrieve the ad view from the view hierarchy
       bannerAdView = activity.findViewById( R.id.m_banner_adview );
       bannerAdView.setVisibility(View.VISIBLE);

       bannerAdView.setListener(new MaxAdViewAdListener() {
           @Override
           public void onAdLoaded(MaxAd ad) {}

           @Override
           public void onAdDisplayed(MaxAd ad) {}

           @Override
           public void onAdHidden(MaxAd ad) {}

           @Override
           public void onAdCollapsed(MaxAd ad) {}

           @Override
           public void onAdLoadFailed(String adUnitId, MaxError error) {
               // On failure the MAX view is hidden and control returns to showAdFitBanner, which
               // again chooses by detailBindo.
               bannerAdView.setVisibility(View.GONE);
               AdManager.showAdFitBanner(activity);
           }

           @Override
           public void onAdDisplayFailed(MaxAd ad, MaxError error) {
               bannerAdView.setVisibility(View.GONE);
               AdManager.showAdFitBanner(activity);
           }

           @Override
           public void onAdClicked(MaxAd ad) {}

           @Override
           public void onAdExpanded(MaxAd ad) {}

       });
           bannerAdView.loadAd();
    }
}

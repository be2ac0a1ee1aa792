/*
 * Provides static helpers for the UI: number formatting, navigation back to MainActivity, a
 * mode-change dialog, dialog dismissal, store links, stage toasts and activity recreation. The
 * mode-change and stage helpers write through GamePrefs, so they share its preference store.
 * showModChangeDialog chains to showStageToast and recreateActivity in that order.
 */
package com.tordabex.treasuremap.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.tordabex.treasuremap.MainActivity;
import com.tordabex.treasuremap.R;

import java.text.DecimalFormat;
import java.util.Locale;

/****************************************************************************
 Class 명 : AppUtils
 설   명 : 혼자서 사용되는 클래스들만 처리한다.
 ****************************************************************************/
public class AppUtils {

    public static String formatNumber(int number) {
        // The pattern groups digits by thousands using the default locale's separator, so 1234567
        // becomes "1,234,567" in an English locale.
        DecimalFormat df = new DecimalFormat("###,###");

        return df.format(number);
    }

    public static void returnToMain (Activity activity) {
        final Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        // If MainActivity is already in the task, the activities above it are finished, and the
        // existing instance receives the intent through onNewIntent instead of being created
        // again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The positive button saves the new mode, resets max_stage to 1, shows the stage toast (which
     * also stores enter_stage 1), then recreates the activity. The other two buttons have null
     * listeners and only close the dialog.
     */
    public static void showModChangeDialog(final Activity activity, final int mode){
        final String title = activity.getResources().getString(R.string.mod_change_Title);
        final String AlertMsg = activity.getResources().getString(R.string.mod_change_Msg);
        AlertDialog.Builder modeChangeDialog;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            modeChangeDialog= new AlertDialog.Builder(activity);
        }
        else {
            modeChangeDialog= new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        }

        modeChangeDialog.setTitle(title);
        modeChangeDialog.setMessage(AlertMsg);
        modeChangeDialog.setPositiveButton(activity.getText(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                GamePrefs.setGameMode(activity, mode);
                GamePrefs.setMaxStage(activity,1);
                showStageToast (activity, 1);
                recreateActivity(activity);
            }
        });
        modeChangeDialog.setNeutralButton(activity.getText(R.string.no_btn), null);
        modeChangeDialog.setNegativeButton(activity.getText(R.string.rateLater_btn), null);
        modeChangeDialog.show();
    }

    public static void dismissDialog (Dialog dialog) {
        try {
            // Any exception from dismiss is swallowed, including a NullPointerException when
            // dialog is null.
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public static void openPublisherMarket(Context context) {
        // Opens a Play Store search for the publisher's apps; startActivity throws
        // ActivityNotFoundException if no app handles market: URIs.
        Uri uri = Uri.parse("market://search?q=pub:SamplePublisher");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public static void showNextAvailableToast(Context context, int stage, boolean isKorean) {
        String toastMsg;
        // Word order follows the language: for stage 5, Korean puts "5" before the text and other
        // languages put it after.
        if (isKorean) {
            toastMsg = stage + context.getString(R.string.next_available);
        } else {
            toastMsg = context.getString(R.string.next_available) + stage;
        }

        final Toast toast = Toast.makeText(context, toastMsg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    @SuppressLint("NewApi")
    public static void recreateActivity(Activity activity) {
        // Activity.recreate exists from API 11; older devices finish the activity and restart it
        // with its original intent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.recreate();
            System.out.println("sdk 버전 == " + Build.VERSION.SDK_INT);
        }else {
            Intent intent = activity.getIntent();
            activity.finish();
            activity.startActivity(intent);
        }
    }

    public static void showStageToast(Activity activity, int stage) {
        // Only the exact locale string "ko_KR" counts as Korean; "ko" alone or Korean with another
        // country code does not.
        boolean isKorean = Locale.getDefault().toString().equals("ko_KR");
        showNextAvailableToast(activity, stage, isKorean);
        GamePrefs.setEnterStage(activity, stage);
    }

    public static void dismissDialogSafely(Dialog dialog) {
        // Returns at once when there is nothing showing to dismiss.
        if (dialog == null || !dialog.isShowing()) return;

        // The cast requires the dialog's context to be a ContextWrapper; its base context is then
        // checked for being an Activity.
        Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
        if (baseContext instanceof Activity) {
            Activity activity = (Activity) baseContext;
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions
            // check isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isFinishing() || (activity.isDestroyed())) {
                    return;
                }
            } else {
                if (activity.isFinishing()) {
                    return;
                }
            }
        }
        dismissDialog(dialog);
    }

    public static void openRateUs(Context context) {
        // Points to this app's own store page, built from its package name.
        String rateMarket = "market://details?id="+ context.getPackageName();
        Log.e("rateUs : ",rateMarket);
        Uri uri = Uri.parse(rateMarket);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}

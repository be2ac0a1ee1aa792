/*
 * Dismisses a dialog only if it is a Dialog that is currently showing, and does nothing for null
 * or for other DialogInterface types. Because AlertDialog and ProgressDialog both extend Dialog,
 * all three branches apply the same isShowing check before dismissing. Any exception is logged and
 * not rethrown.
 */
package com.tordabex.treasuremap.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

public class DialogUtil {

    public static void dismissSafely(DialogInterface dialog) {
        if (dialog == null) return;
        try {
            if (dialog instanceof AlertDialog) {
                if (((AlertDialog) dialog).isShowing()) ((AlertDialog) dialog).dismiss();
            }
            else if (dialog instanceof ProgressDialog) {
                if (((ProgressDialog) dialog).isShowing()) ((ProgressDialog) dialog).dismiss();
            } else if (dialog instanceof Dialog) {
                if (((Dialog) dialog).isShowing()) ((Dialog) dialog).dismiss();
            }
        }
        catch (Exception e) {
            Log.e("dissmiss error", e.getMessage());
        }
    }
}

/*
 * Keeps a single loading dialog in a static field shared across the app. showLoading closes any
 * dialog already tracked before it shows a new one, so at most one is tracked. dismissLoading
 * closes it and clears the field.
 */
package com.lorsavia.show.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lorsavia.show.R;

public class LoadingProgress {
    private static Dialog dialog;

    public static void showLoading(Context context) {
        // A null context does nothing, and in that case any dialog already showing is not closed
        // either.
        if (context != null) {
            dismissLoading();
            dialog = new Dialog(context, R.style.ProgressLoading);
            LayoutInflater inflater = LayoutInflater.from(context);
            View viewToLoad = inflater.inflate(R.layout.dialog_loading, null);
            dialog.setContentView(viewToLoad);
            // The user can cancel it with the back key but not by touching outside. Cancelling
            // that way leaves the field set until dismissLoading runs.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Safe to call when nothing was shown. It releases the dialog, so a second call does nothing.
     */
    public static void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

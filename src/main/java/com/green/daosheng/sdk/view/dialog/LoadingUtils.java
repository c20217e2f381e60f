/*
 * The static field holds the dialog being shown. showLoading dismisses any earlier one first, and
 * hideLoading clears the field, so extra hides do nothing.
 */
package com.green.daosheng.sdk.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One non-cancellable loading dialog at a time.
 */
public class LoadingUtils {

    private static ProgressDialog dialog;

    public static void showLoading(Activity activity) {
        hideLoading();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中…");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

/*
 * Wraps one ProgressDialog that is created on first use and cannot be cancelled by back or an
 * outside touch. showProgress updates its message and shows it if hidden, and hideProgress
 * dismisses it only while showing.
 */
package com.fentevik.internet_of_things.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The modal "please wait" dialog that screens show while a request is on its way.
 */
public class MyProgressBar {
    private final Context context;
    private ProgressDialog dialog;

    public MyProgressBar(Context context) {
        this.context = context;
    }

    public void showProgress(String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

/*
 * Creates the dialog the first time it is shown and reuses it on every later show. Closing it only
 * dismisses a dialog that is showing, so close may be called when nothing is shown.
 */
package com.fentevik.internet_of_things.httphelp;

import android.app.ProgressDialog;
import android.content.Context;

import com.fentevik.internet_of_things.R;

/** A spinner dialog shown while a request runs. */
public class ProgressDialogUtils {
    private final Context context;
    private ProgressDialog dialog;

    public ProgressDialogUtils(Context context) {
        this.context = context;
    }

    public void showProgressDialog() {
        // Created once, with a loading message, and not dismissed by a touch outside it.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.loading));
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    public void closeProgressDialog() {
        // Skips the dismiss when the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

/*
 * Builds and shows two-button AlertDialogs that back presses and outside taps cannot dismiss, and
 * reports each button to an IMoreClick callback. The login variant first turns the first
 * appearance of each of two fixed term names in the message into a clickable span tied to the
 * matching callback method. Then, once the dialog is shown, it turns on link handling for the
 * message view. Both public methods share one private builder that returns the dialog already
 * shown.
 */
package com.fentevik.internet_of_things.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/** Two-button message dialogs of the login screen. */
public class DialogUtils {
    /**
     * These are matched literally against the message; a message lacking one of them just gets no
     * link for it.
     */
    private static final String REGISTER_TERMS = "《服务协议》";
    private static final String PRIVACY_TERMS = "《隐私政策》";

    private final Context context;

    public DialogUtils(Context context) {
        this.context = context;
    }

    public interface IMoreClick {
        void onOkClick();

        void onCancelClick();

        /** The privacy policy named in the message was tapped. */
        void onPriacyClick();

        /** The service agreement named in the message was tapped. */
        void onRegisterClick();
    }

    /** The terms dialog: the names of the agreement and the policy in msg open them. */
    public void showLoginMsgDialog(String title, String msg, String ok, String cancel, final IMoreClick click) {
        SpannableString text = new SpannableString(msg);
        link(text, msg, REGISTER_TERMS, new Runnable() {
            public void run() {
                click.onRegisterClick();
            }
        });
        link(text, msg, PRIVACY_TERMS, new Runnable() {
            public void run() {
                click.onPriacyClick();
            }
        });
        // The message view exists only once the dialog has been shown, so this lookup must follow
        // show.
        AlertDialog dialog = show(title, text, ok, cancel, click);
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        if (message != null) {
            // Without LinkMovementMethod the ClickableSpans would be drawn but would never receive
            // taps.
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void showCommonMsgDialog(String title, String msg, String ok, String cancel, IMoreClick click) {
        show(title, msg, ok, cancel, click);
    }

    private AlertDialog show(String title, CharSequence msg, String ok, String cancel, final IMoreClick click) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        click.onOkClick();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        click.onCancelClick();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    private static void link(SpannableString text, String msg, String name, final Runnable action) {
        // indexOf finds only the first occurrence, so a name repeated in the message is linked
        // once.
        int start = msg.indexOf(name);
        if (start < 0) return;
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.fentevik.internet_of_things.ScreenTestBase;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the start part's job tests share beyond ScreenTestBase: following the app from screen to screen. */
public abstract class StartScreenTest extends ScreenTestBase {

    /** The screen the app started last: asserts its class, then opens it with the intent the app built. */
    protected <A extends Activity> A follow(Class<A> screen) {
        // Opens the screen with the intent the app built, so its extras arrive as the app set
        // them.
        Intent intent = nextScreen();
        assertNotNull("nothing was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The next screen of the app that was started (a permission request, which leaves the app, is passed over), or null. */
    protected Intent nextScreen() {
        Intent intent = nextStarted();
        // Intents with no component, such as permission requests, are skipped until a screen of
        // the app or nothing is found.
        while (intent != null && intent.getComponent() == null) {
            intent = nextStarted();
        }
        return intent;
    }

    /** The class of the next screen started, or null. */
    protected String startedName() {
        Intent intent = nextScreen();
        // Returns null when nothing was started, so assertNull(startedName()) proves that no
        // screen opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps a button of the platform dialog the screen showed last. */
    protected void answerDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // settle lets the dialog's action run before the caller asserts anything.
        settle();
    }

    protected void agree() {
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }
}

package com.fentevik.internet_of_things;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.server.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example, not a test (a plain `mvn test` skips it):
 * {@code mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dmobile=.. -Dpassword=..]}.
 * Under Robolectric it starts the backend stand-in on stubs/server/seed.json, points the app at it,
 * starts the launcher activity that the manifest names and does the host's part: whenever the front
 * activity starts another, it starts that one. Each screen it reaches is drawn to
 * target/screens/NN-Activity.png (and a dialog over it to NN-Activity-dialog.png). With a mobile
 * and password it agrees to the terms on the login screen, types them in and taps login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {
    private final File screens = new File("target/screens");
    private StubBackend backend;
    private Application app;
    private int shots;

    @Test
    public void start() throws Exception {
        backend = StubBackend.startFile("stubs/server/seed.json").point();
        app = RuntimeEnvironment.getApplication();
        screens.mkdirs();
        String mobile = System.getProperty("mobile");
        String password = System.getProperty("password");
        try {
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<? extends Activity> front = null;
            boolean typed = false;
            // The 30 steps bound the walk, so an app that keeps starting screens still ends. It
            // also stops when nothing new was started and there is nothing left to type.
            for (int step = 0; step < 30; step++) {
                if (next != null) {
                    // An intent with no component names no activity of the app to build, such as a
                    // dial or browser intent, so it is only printed and the walk goes on.
                    if (next.getComponent() == null) {
                        System.out.println("leaves the app: " + next);
                    } else {
                        front = launch(front, next);
                    }
                } else if (front != null && front.get() instanceof LoginActivity && mobile != null && !typed) {
                    // A missing password is typed as an empty one.
                    logIn(front.get(), mobile, password == null ? "" : password);
                    typed = true;
                } else {
                    break;
                }
                next = nextStarted();
            }
        } finally {
            backend.stop();
        }
    }

    /** Starts the activity that intent names, as the host would, and draws it once it has settled. */
    private ActivityController<? extends Activity> launch(ActivityController<? extends Activity> previous, Intent intent) throws Exception {
        // Class.forName throws if the component is no class here, and asSubclass throws
        // ClassCastException if it is no Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (previous != null) {
            // The front screen is paused and stopped before the next one is built, as the host
            // does. It is destroyed only if it called finish, so a screen left under the new one
            // keeps its state.
            previous.pause().stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Lets the new screen's requests answer before it is drawn, so the shot shows what they
        // loaded.
        backend.settle();
        shoot(controller.get());
        return controller;
    }

    /** The next activity the app started, letting delayed work (a splash's wait) run for up to 6 s. */
    private Intent nextStarted() {
        // Each round lets requests answer and checks for a start before moving the main looper's
        // clock on by 2 s.
        for (int i = 0; i < 3; i++) {
            backend.settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        return null;
    }

    /** Agrees to the terms dialog if it shows, types mobile and password and taps login. */
    private void logIn(Activity login, String mobile, String password) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            backend.settle();
        }
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_pw_et)).setText(password);
        shoot(login);
        login.findViewById(R.id.login_login).performClick();
    }

    private void shoot(Activity activity) throws Exception {
        // The counter comes first, so files sort in the order the screens were reached: the first
        // LoginActivity shot is 01-LoginActivity.
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        draw(activity.getWindow().getDecorView(), dm.widthPixels, dm.heightPixels, true, new File(screens, name + ".png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be left over from an earlier screen, so it is drawn only if it is
        // showing and owned by this one.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            draw(dialog.getWindow().getDecorView(), dm.widthPixels, dm.heightPixels, false, new File(screens, name + "-dialog.png"));
        }
        System.out.println("screen: " + name);
    }

    /** Lays the view out at the screen's width (and height, for a whole screen) and writes it as a PNG. */
    private static void draw(View view, int width, int height, boolean wholeScreen, File file) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, wholeScreen ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Math.max(1, ..) because createBitmap rejects a zero width or height, which a view with
        // no content measures to.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

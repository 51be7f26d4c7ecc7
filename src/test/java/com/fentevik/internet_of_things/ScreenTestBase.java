package com.fentevik.internet_of_things;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentevik.internet_of_things.server.StubBackend;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the backend stand-in on a seed the test gives, a logged-in user, opening a
 * screen the way its caller does, tapping, and reading what the screen shows and what was started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected StubBackend backend;
    protected Application app;

    /** Starts the stand-in on the seed (JSON text), points the app at it and stores a logged-in user. */
    protected StubBackend serve(String seed) {
        app = RuntimeEnvironment.getApplication();
        backend = StubBackend.start(seed).point();
        SharedPreferencesUtils.saveParam(app, "uid", "7");
        SharedPreferencesUtils.saveParam(app, "token", "tk");
        SharedPreferencesUtils.saveParam(app, "mobile", "13800000000");
        return backend;
    }

    /** Lets what the test left in flight answer first: a request outliving its test would reach the next one. */
    @After
    public void stopBackend() {
        if (backend != null) {
            try {
                backend.settle();
            } finally {
                backend.stop();
            }
        }
    }

    /** Creates, starts and resumes the screen with the caller's intent, then lets its requests answer. */
    protected <A extends Activity> A open(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    protected <A extends Activity> A open(Class<A> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Lets every request answer and its callback run. */
    protected void settle() {
        if (backend != null) {
            backend.settle();
        } else {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    protected void tap(View view) {
        view.performClick();
        settle();
    }

    protected void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the app started (null when none), as the host would start it. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts of every shown TextView under the view, joined by newlines: what the screen shows. */
    protected static String shownText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

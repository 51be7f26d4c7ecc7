package com.fentevik.internet_of_things.activity.compressor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Screens with pull-to-refresh lists: a finger's pull and the drawn frames after it (the refresh spinner
 * calls the screen when its animation ends), on a tall screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public abstract class ListScreenTestBase extends ScreenTestBase {

    @Before
    public void realFrames() {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void shadowFrames() {
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    /** Drags from the middle of the view, from fromY to toY, lets 1.6 s of frames pass (the screens close their spinners after 1.3 s) and lets the requests answer. */
    protected void drag(View view, float fromY, float toY) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        // The finger rests before it lifts, so the list doesn't fling on.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, toY, 0));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        settle();
    }

    /** Pulls the list down from its top: a refresh. */
    protected void pullDown(View refreshLayout) {
        drag(refreshLayout, 10, 10 + 3 * refreshLayout.getResources().getDisplayMetrics().heightPixels / 4f);
    }

    /** Pushes the list up to its end and on: load more. */
    protected void pullUp(View refreshLayout) {
        drag(refreshLayout, refreshLayout.getHeight() - 10, 10);
    }

    /** What the view shows once a frame has been laid out. */
    protected static String shownNow(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return shownText(view);
    }
}

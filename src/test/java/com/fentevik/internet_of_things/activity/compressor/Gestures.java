package com.fentevik.internet_of_things.activity.compressor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** A finger's pull on a list and the frames that follow it (the refresh spinner runs on drawn frames). */
final class Gestures {
    private Gestures() {
    }

    /** Drags from the middle of the view, from fromY to toY, then lets a second of frames pass. */
    static void drag(View view, float fromY, float toY) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    /** Pulls the list down from its top: a refresh. */
    static void pullDown(View refreshLayout) {
        drag(refreshLayout, 10, 10 + 3 * refreshLayout.getResources().getDisplayMetrics().heightPixels / 4f);
    }

    /** Pushes the list up at its end: load more. */
    static void pullUp(View refreshLayout) {
        drag(refreshLayout, refreshLayout.getHeight() - 10, 10);
    }
}

// Replaces com.common.util.pagerindicator's AutoLoopViewPager (not served): own code written from the app's calls.
package com.common.util.pagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns its pages by itself every interval while it is shown, pausing while the user touches it.
 * At the last page (first, going left) a cycling pager goes back to the other end, else it stops there.
 */
public class AutoLoopViewPager extends ViewPager {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private long interval = 1500;
    private int direction = RIGHT;
    private boolean cycle = true;
    private boolean borderAnimation = true;
    private boolean boundaryCaching;
    private boolean autoScroll;
    private boolean touched;
    private FactorScroller scroller;
    private double durationFactor = 1;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            if (!touched) {
                turnPage();
            }
            postDelayed(this, interval);
        }
    };

    public AutoLoopViewPager(Context context) {
        this(context, null);
    }

    public AutoLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The auto turn's slide is slowed by the duration factor: ViewPager's own scroller is swapped for one that scales it.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new FactorScroller(context, (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            scroller = null;
        }
    }

    private static class FactorScroller extends Scroller {
        double factor = 1;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }

    private void turnPage() {
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        int count = getAdapter().getCount();
        int next = getCurrentItem() + (direction == LEFT ? -1 : 1);
        boolean wrap = next < 0 || next >= count;
        if (wrap && !cycle) {
            return;
        }
        if (scroller != null) {
            scroller.factor = durationFactor;
        }
        setCurrentItem((next + count) % count, !wrap || borderAnimation);
        if (scroller != null) {
            scroller.factor = 1;
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** LEFT (0) or RIGHT (1) */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /** Whether the turn from one end back to the other slides (true) or jumps. */
    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    /** Kept for the callers: this pager shows the adapter's pages as they are, so it has no boundary pages to cache. */
    public void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
    }

    /** How many times longer than a swipe's slide an automatic turn's slide takes. */
    public void setAutoScrollDurationFactor(double factor) {
        durationFactor = factor;
    }

    public void startAutoScroll() {
        autoScroll = true;
        removeCallbacks(turn);
        postDelayed(turn, interval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            removeCallbacks(turn);
            postDelayed(turn, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}

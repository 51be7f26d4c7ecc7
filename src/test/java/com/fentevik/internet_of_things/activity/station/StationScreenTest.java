package com.fentevik.internet_of_things.activity.station;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fentevik.internet_of_things.ScreenTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the air-station screen tests share beyond ScreenTestBase: laying out a screen, pulling a list up. */
public abstract class StationScreenTest extends ScreenTestBase {

    /** Measures and lays out the screen so that its lists make their rows. */
    protected static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** The user's pull up at the end of a refresh layout's list: the gesture that loads the next page. */
    protected void pullUp(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 900, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 500, 300, 0));
        settle();
    }

    /** Taps the row at position of a list. */
    protected void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        settle();
    }

    /** Taps the view with this id in the dialog shown last. */
    protected void tapInDialog(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /**
     * Runs the screen that caller just started for a result, as the host would: creates it from the caller's
     * intent, lets act use it until it finishes, and hands its result back to the caller.
     */
    protected <A extends Activity> A follow(Activity caller, Class<A> screen, Consumer<A> act) {
        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
        A next = Robolectric.buildActivity(screen, opened.intent).setup().get();
        settle();
        layout(next);
        act.accept(next);
        assertTrue(screen.getSimpleName() + " stays open", next.isFinishing());
        shadowOf(caller).receiveResult(opened.intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        settle();
        return next;
    }
}

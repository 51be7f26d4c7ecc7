package com.fentevik.internet_of_things.activity.station;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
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

    /** Taps the head-bar tab that carries this title, turning the head pager to its page first. */
    protected void tab(Activity detail, int title) {
        ViewPager pager = detail.findViewById(R.id.station_detail_head_vp);
        String name = detail.getString(title);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            layout(detail);
            View slot = slotNamed(pager, name);
            if (slot != null) {
                tap(slot.findViewById(R.id.iv_child));
                layout(detail);
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    private static View slotNamed(View view, String name) {
        if (view instanceof TextView && view.getId() == R.id.tv_child && name.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = slotNamed(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /** What a browser gets at url (the page a WebView would show). */
    protected static String fetch(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown TextView under root whose text is text (a button without an id), or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

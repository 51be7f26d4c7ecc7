package com.fentevik.internet_of_things.activity.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.SingleInputActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the staff part's job tests share beyond ScreenTestBase: a laid-out screen, a pull-up, a child screen's round trip. */
public abstract class StaffScreenTest extends ScreenTestBase {

    /** Measures and lays out the view as a phone screen would, so lists bind their rows. */
    protected static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    protected static void layOut(Activity activity) {
        layOut(activity.getWindow().getDecorView());
    }

    /** A finger dragged upwards over the view (a pull-up for more), then the requests it sent answered. */
    protected void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 900, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 900, 0));
        settle();
    }

    /**
     * The caller has just opened a screen for a result: runs that screen with its intent, lets the user act on it,
     * and hands what it finished with back to the caller. Returns the child screen.
     */
    protected <A extends Activity> A roundTrip(Activity caller, Class<A> screen, Consumer<A> user) {
        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
        A child = Robolectric.buildActivity(screen, delivered(opened.intent)).setup().get();
        settle();
        user.accept(child);
        settle();
        assertTrue(screen.getSimpleName() + " should have finished", child.isFinishing());
        Intent result = shadowOf(child).getResultIntent();
        shadowOf(caller).receiveResult(opened.intent, shadowOf(child).getResultCode(), result == null ? null : delivered(result));
        settle();
        return child;
    }

    /** The intent as the system hands it to another screen: written to a parcel and read back, so extras are copies. */
    protected static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Taps the sure button of the confirm dialog the screen last showed. */
    protected void confirm() {
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_submit));
    }

    /** A long press on a list's row, as the list reports it. */
    protected static void longPress(ListView list, int position) {
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    /** What a user does on the one-field input screen: types the text and taps save. */
    protected static Consumer<SingleInputActivity> typing(String text) {
        return input -> {
            ((EditText) input.findViewById(R.id.single_et)).setText(text);
            input.findViewById(R.id.single_save).performClick();
        };
    }
}

package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the CRM screens' tests share: lay a screen out, pull a list up, read its rows, answer a dialog. */
public final class CrmKit {
    private CrmKit() {
    }

    /** Measures and lays out the screen as a 1080x1920 display would. */
    public static Activity layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return activity;
    }

    /** A finger drawn upwards over the view: a refresh layout at its list's end loads more. */
    public static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** The list's rows, laid out. */
    public static ListView rows(ListView list) {
        shadowOf(list).populateItems();
        return list;
    }

    /** Taps a view of the dialog on top (its confirm button, say). */
    public static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Taps a row that opens an editor for its result, and answers it as the editor would. */
    public static Intent answerEditor(Activity screen, int rowId, int resultCode, Intent result) {
        screen.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, resultCode, result);
        return asked.intent;
    }

    /** The same, for SingleInputActivity, which gives back the typed text as complete_content. */
    public static Intent type(Activity screen, int rowId, int resultCode, String text) {
        return answerEditor(screen, rowId, resultCode, new Intent().putExtra("complete_content", text));
    }

    /** Picks the row showing label in the single-select list of the dialog on top. */
    public static void pick(String label) {
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.single_lv);
        rows(choices);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (texts(choices.getChildAt(i)).contains(label)) {
                choices.performItemClick(choices.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}

package com.fentevik.internet_of_things.activity.compressor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fentevik.internet_of_things.ScreenTestBase;

import org.robolectric.shadows.ShadowActivity;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Forms whose values come from screens they start for a result. */
public abstract class FormScreenTestBase extends ScreenTestBase {

    /** Opens the screen that the caller started for a result, acts on it and hands its result back. */
    protected <A extends Activity> A answer(Activity caller, Class<A> screen, Consumer<A> act) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        A child = open(screen, started.intent);
        act.accept(child);
        settle();
        shadowOf(caller).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
        return child;
    }

    /** Taps the row of the screen's recyclerView at this position. */
    protected static void tapRow(Activity screen, int id, int position) {
        RecyclerView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}

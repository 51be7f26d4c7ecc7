package com.fentevik.internet_of_things.function.device;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SingleInputActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the meter tests share: laying a screen out, tapping a device-detail header tab by its label. */
public final class Screens {
    private Screens() {
    }

    /** Measures and lays out the screen, so pagers and lists make their pages and rows. */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the icon above the header label (DeviceHeadBar), as a user picks a detail page. */
    public static void head(Activity activity, int label) {
        layout(activity);
        View tab = find(activity.getWindow().getDecorView(), activity.getString(label));
        if (tab == null) throw new AssertionError("no header tab " + activity.getString(label));
        ((View) tab.getParent()).findViewById(R.id.iv_child).performClick();
    }

    private static View find(View view, String label) {
        if (view.getId() == R.id.tv_child && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the screen that parent started for a result, with the intent it built. */
    public static <A extends Activity> A started(Activity parent, Class<A> screen) {
        Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
        if (!screen.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        A child = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return child;
    }

    /** Hands the finished child's result back to parent, as the system does. */
    public static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The view of the page a pager of fragments shows now. */
    public static View page(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        PagerAdapter adapter = pager.getAdapter();
        Fragment page = adapter instanceof FragmentStatePagerAdapter
                ? ((FragmentStatePagerAdapter) adapter).getItem(pager.getCurrentItem())
                : ((FragmentPagerAdapter) adapter).getItem(pager.getCurrentItem());
        return page.getView();
    }

    /** Picks the first row of the bottom single-select dialog the screen shows now. */
    public static void pickInDialog() {
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.single_lv)).performItemClick(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks the first row of the brand or model picker that form opened, and hands it back. */
    public static void pickInPicker(Activity form, Class<? extends Activity> picker) {
        Activity screen = started(form, picker);
        layout(screen);
        ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        back(form, screen);
    }

    /** Taps the form's field, types the text into the SingleInputActivity it opens, saves and hands it back. */
    public static void input(Activity form, int field, String text) {
        form.findViewById(field).performClick();
        SingleInputActivity input = started(form, SingleInputActivity.class);
        ((EditText) input.findViewById(R.id.single_et)).setText(text);
        input.findViewById(R.id.single_save).performClick();
        back(form, input);
    }

    /** The rows a ListView shows, laid out. */
    public static ListView rows(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }
}

package com.fentevik.internet_of_things;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.server.StubBackend;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the backend stand-in on a seed the test gives, a logged-in user, opening a
 * screen the way its caller does, tapping, laying out, pulling lists, answering dialogs and the screens
 * started for a result, and reading what the screen shows and what was started.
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

    /** FileProvider keeps the folders it first read in a static cache, and each test has new ones. */
    @After
    public void forgetFileProviderFolders() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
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

    /** Measures and lays out the screen as a 1080x1920 phone would, so that its pagers and lists make their pages and rows. */
    protected static <A extends Activity> A layout(A activity) {
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The list's rows, made. */
    protected static ListView rows(ListView list) {
        shadowOf(list).populateItems();
        return list;
    }

    protected static ListView rows(Activity activity, int id) {
        return rows((ListView) activity.findViewById(id));
    }

    /** Taps the row at position of the list, as a user picks it. */
    protected void pickRow(ListView list, int position) {
        shadowOf(rows(list)).performItemClick(position);
        settle();
    }

    /** A long press on a list's row, as the list reports it. */
    protected static void longPress(ListView list, int position) {
        rows(list).getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    /** Taps the row at position of the screen's RecyclerView with this id. */
    protected static void tapRow(Activity screen, int id, int position) {
        layout(screen);
        ((RecyclerView) screen.findViewById(id)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The view of the page at index of the screen's tab pager (viewPager_container), as its fragment made it. */
    protected static View page(Activity screen, int index) {
        PagerAdapter pages = ((ViewPager) screen.findViewById(R.id.viewPager_container)).getAdapter();
        return (pages instanceof FragmentStatePagerAdapter ? ((FragmentStatePagerAdapter) pages).getItem(index)
                : ((FragmentPagerAdapter) pages).getItem(index)).getView();
    }

    /** The view of the page that the screen's tab pager shows now. */
    protected static View page(Activity screen) {
        return page(screen, ((ViewPager) screen.findViewById(R.id.viewPager_container)).getCurrentItem());
    }

    /** Shows the page at index, as the user does by picking its tab, and returns its view. */
    protected View showPage(Activity screen, int index) {
        ((ViewPager) screen.findViewById(R.id.viewPager_container)).setCurrentItem(index);
        settle();
        return page(screen, index);
    }

    /** A finger moved on the view from fromY to toY in the given number of moves, and lifted. */
    protected static void drag(View view, float fromY, float toY, int moves) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= moves; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / moves, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Lays the screen of the refresh layout out and scrolls its list to the end (down > 0) or the top (down < 0), as a finger does. */
    private static void scrollList(View refreshLayout, int down) {
        layout(refreshLayout.getRootView());
        for (AbsListView list : all(refreshLayout, AbsListView.class)) {
            for (int i = 0; i < 100 && list.canScrollVertically(down); i++) {
                list.scrollListBy(down * list.getHeight() / 2);
            }
        }
    }

    /**
     * Pulls the list up at its end, as a user asks for the next page: the list is scrolled to its end, a finger moves
     * up (the refresh layout loads more), the requests answer and the 1.3 s pass after which the screens close their spinner.
     */
    protected void pullUp(View refreshLayout) {
        scrollList(refreshLayout, 1);
        drag(refreshLayout, 900, 300, 1);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    /**
     * Pulls the list down from its top: the refresh layout's spinner moves to its place and then refreshes. Robolectric
     * draws no frames, so the spinner's move is ended as the next drawn frame would end it.
     */
    protected void pullDown(View refreshLayout) {
        scrollList(refreshLayout, -1);
        drag(refreshLayout, 100, 900, 10);
        ViewGroup layout = (ViewGroup) refreshLayout;
        View spinner = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                spinner = layout.getChildAt(i);
            }
        }
        try {
            spinner.getClass().getMethod("onAnimationEnd").invoke(spinner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** Taps the view with this id in the dialog shown last. */
    protected void tapInDialog(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Taps the sure button of the app's confirm dialog (AlertDialogCustom) shown last. */
    protected void confirm() {
        tapInDialog(R.id.tv_submit);
    }

    /** Taps the row at position in the single-select list of the dialog shown last. */
    protected void pickInDialog(int position) {
        pickRow(ShadowDialog.getLatestDialog().findViewById(R.id.single_lv), position);
    }

    /** Taps the row showing label in the single-select list of the dialog shown last. */
    protected void pickInDialog(String label) {
        ListView list = rows((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.single_lv));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), label) != null) {
                pickInDialog(i);
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    /** Taps the sure button of the time picker shown last, taking the time it opened on. */
    protected void pickShownTime() {
        TextView sure = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.sure));
        assertNotNull("no sure button", sure);
        tap(sure);
    }

    /** Opens the screen that caller has just started for a result, as the host would: from the caller's intent as delivered (a copy), laid out. */
    protected <A extends Activity> A started(Activity caller, Class<A> screen) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return layout(open(screen, delivered(intent)));
    }

    /** Hands the result that child finished with back to caller, as the host does. */
    protected void back(Activity caller, Activity child) {
        settle();
        assertTrue(child.getClass().getSimpleName() + " should have finished", child.isFinishing());
        Intent result = shadowOf(child).getResultIntent();
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), result == null ? null : delivered(result));
        settle();
    }

    /** Runs the screen that caller has just started for a result: opens it, lets act use it until it finishes, and hands its result back. */
    protected <A extends Activity> A answer(Activity caller, Class<A> screen, Consumer<A> act) {
        A child = started(caller, screen);
        act.accept(child);
        back(caller, child);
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

    /** What a user does on the one-field input screen: types the text and taps save. */
    protected static Consumer<SingleInputActivity> typing(String text) {
        return input -> {
            ((EditText) input.findViewById(R.id.single_et)).setText(text);
            input.findViewById(R.id.single_save).performClick();
        };
    }

    /** Taps the form's field, types the text into the SingleInputActivity it opens and hands it back. Returns the input screen. */
    protected SingleInputActivity input(Activity form, int field, String text) {
        tap(form.findViewById(field));
        return answer(form, SingleInputActivity.class, typing(text));
    }

    /** Taps the form's field, types the text into the content editor it opens (et_content), taps complete and hands it back. */
    protected void edit(Activity form, int field, Class<? extends Activity> editor, String text) {
        tap(form.findViewById(field));
        answer(form, editor, e -> {
            ((EditText) e.findViewById(R.id.et_content)).setText(text);
            tap(e, R.id.tv_right);
        });
    }

    /** Picks the first customer on the customer screen (UserManageActivity2) that caller opened for a result. */
    protected void pickCustomer(Activity caller) {
        answer(caller, UserManageActivity2.class, users -> pickRow(users.findViewById(R.id.test_listview), 0));
    }

    /** Taps a row that opens an editor for its result, and answers it as the editor would. Returns the editor's intent. */
    protected static Intent answerEditor(Activity screen, int rowId, int resultCode, Intent result) {
        screen.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, resultCode, result);
        return asked.intent;
    }

    /** Taps the icon of the head bar's tab (DeviceHeadBar) labelled label, turning the head bar to its page first, as a user picks a detail page. */
    protected void headTab(Activity screen, int label) {
        tap(headTabIcon(screen, label));
        layout(screen);
    }

    /** The icon of the head bar's tab labelled label, with the head bar turned to its page. */
    protected static View headTabIcon(Activity screen, int label) {
        String name = screen.getString(label);
        for (ViewPager bar : all(layout(screen).getWindow().getDecorView(), ViewPager.class)) {
            for (int page = 0; bar.findViewById(R.id.tv_child) != null && page < bar.getAdapter().getCount(); page++) {
                bar.setCurrentItem(page, false);
                for (TextView tab : all(layout(screen).getWindow().getDecorView(), TextView.class)) {
                    if (tab.getId() == R.id.tv_child && name.contentEquals(tab.getText())) {
                        return ((View) tab.getParent()).findViewById(R.id.iv_child);
                    }
                }
            }
        }
        throw new AssertionError("no head tab " + name);
    }

    /** Closes the screen while the requests it sent are in flight, then lets them answer, as when a user leaves a page that is loading. */
    protected void closeWhileLoading(ActivityController<?> screen) {
        screen.pause().stop().destroy();
        settle();
    }

    /** Opens the screen and closes it while the requests it sent on opening are in flight: setup() would let them answer, as its visible() runs the looper. */
    protected void closeWhileOpening(Class<? extends Activity> screen, Intent intent) {
        closeWhileLoading(Robolectric.buildActivity(screen, intent).create().start().resume());
    }

    /** Every view of the class under root, in drawing order. */
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The first TextView under root that shows this text (a button without an id), or null. */
    protected static TextView withText(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A camera frame showing a QR code of the text, with a white margin around it. */
    protected static Bitmap qrFrame(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            Bitmap frame = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return frame;
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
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

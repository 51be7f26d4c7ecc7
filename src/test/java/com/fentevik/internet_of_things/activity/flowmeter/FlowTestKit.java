package com.fentevik.internet_of_things.activity.flowmeter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the flowmeter tests share: a laid-out screen, the child screens a form opens, picks and codes. */
final class FlowTestKit {
    private FlowTestKit() {
    }

    /** Measures and lays out the screen, tall enough that a list's rows all show. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 2400);
    }

    /**
     * Opens the screen that the caller just started for a result, lets the user act in it, and hands
     * the result it finished with back to the caller, as the host does.
     */
    static <C extends Activity> C answer(Activity caller, Class<C> child, Consumer<C> act) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(child.getName(), started.intent.getComponent().getClassName());
        C screen = Robolectric.buildActivity(child, started.intent).setup().get();
        act.accept(screen);
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Every view of the class under root, in drawing order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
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

    /** Taps the icon of the device head bar's tab named label, as a user picks a detail page. */
    static void headTab(Activity activity, String label) {
        layout(activity);
        for (TextView name : all(activity.getWindow().getDecorView(), TextView.class)) {
            if (name.getId() == R.id.tv_child && label.contentEquals(name.getText())) {
                ((View) name.getParent()).findViewById(R.id.iv_child).performClick();
                return;
            }
        }
        throw new AssertionError("no head tab " + label);
    }

    /** A finger moved on the view from fromY to toY and lifted. */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Pulls the list up at its end: the refresh layout loads more. */
    static void pullUp(View refreshLayout) {
        drag(refreshLayout, 600, 300);
    }

    /**
     * Pulls the list down: the refresh layout's spinner moves to its place and then refreshes. Robolectric
     * draws no frames, so the spinner's move is ended as the next drawn frame would end it.
     */
    static void pullDown(View refreshLayout) {
        drag(refreshLayout, 100, 900);
        ViewGroup layout = (ViewGroup) refreshLayout;
        View spinner = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                spinner = layout.getChildAt(i);
            }
        }
        try {
            Method end = spinner.getClass().getMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(spinner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits out the 1.3 s after which the screens close their refresh and load-more spinners. */
    static void spinnersStop() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    /** Rows of flow/list, ids from to to, online, named "Meter N". */
    static String rows(int from, int to) {
        StringBuilder out = new StringBuilder("[");
        for (int i = from; i <= to; i++) {
            out.append(i > from ? "," : "").append("{\"id\":").append(i).append(",\"sn\":\"SN").append(i)
                    .append("\",\"p_name\":\"Meter ").append(i).append("\",\"status\":\"1\"}");
        }
        return out.append("]").toString();
    }

    /** The customers answer of user/list: one customer, Acme, id 5. */
    static final String CUSTOMERS = "{\"total\":1,\"list\":[{\"id\":5,\"username\":\"Acme\"}],\"sortList\":[]}";

    /** Picks the first customer of the customer screen that the caller opened for a result. */
    static void pickCustomer(Activity caller, Runnable settle) {
        answer(caller, UserManageActivity2.class, users -> {
            settle.run();
            layout(users);
            ListView list = users.findViewById(R.id.test_listview);
            list.performItemClick(list.getChildAt(0), 0, 0);
        });
    }

    /** Taps the row at position in the list of the dialog shown last. */
    static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.single_lv);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** A camera frame showing the QR code of text. */
    static Bitmap qrFrame(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            Bitmap frame = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    frame.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return frame;
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }
}

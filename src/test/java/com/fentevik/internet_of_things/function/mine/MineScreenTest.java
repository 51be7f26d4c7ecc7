package com.fentevik.internet_of_things.function.mine;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;

import com.fentevik.internet_of_things.activity.employee.StaffScreenTest;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the mine part's job tests share beyond the staff helpers: dialogs, typing, and work that answers off the main thread. */
public abstract class MineScreenTest extends StaffScreenTest {

    /** The content of the dialog the screen showed last. */
    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the pipe diameter and picks the row of the list the server sent. */
    protected void pickDiameter(View root, int row) {
        tap(root.findViewById(R.id.tvPipeDiameter));
        ListView pipes = dialog().findViewById(R.id.single_lv);
        shadowOf(pipes).populateItems();
        shadowOf(pipes).performItemClick(row);
    }

    /** Submits the picked items of a renewal page, asks for a code and confirms with the one typed. */
    protected void submitWithCode(View page, String code) {
        tap(page.findViewById(R.id.btnSubmit));
        View verify = dialog();
        tap(verify.findViewById(R.id.input_dialog_send));
        type(verify, R.id.input_dialog_et, code);
        tap(verify.findViewById(R.id.input_dialog_save));
    }

    /** Scrolls the list to its end and pulls up there, as a user asks for the next page. */
    protected void pullUpAtEnd(View root, ListView list) {
        layOut(root);
        list.setSelection(list.getCount() - 1);
        layOut(root);
        pullUp(root.findViewById(R.id.refreshLayout));
    }

    /** Idles the main looper until the toast shows (work on another thread, such as a payment, posts it back). */
    protected String awaitToast(String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!text.equals(latestToast()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return latestToast();
    }
}

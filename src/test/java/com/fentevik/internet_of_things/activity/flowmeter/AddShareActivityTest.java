package com.fentevik.internet_of_things.activity.flowmeter;

import com.fentevik.internet_of_things.ScreenTestBase;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.headTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a flowmeter from its detail's sharing page: the person is added and the app link offered. */
public class AddShareActivityTest extends ScreenTestBase {

    private AddShareActivity fill(Intent opened, String name, String mobile) {
        AddShareActivity form = open(AddShareActivity.class, opened);
        ((EditText) form.findViewById(R.id.add_device_share_name)).setText(name);
        ((EditText) form.findViewById(R.id.add_device_share_mobile)).setText(mobile);
        tap(form, R.id.actionbar_save2);
        return form;
    }

    private Intent shareFormIntent() {
        Intent intent = new Intent(app, AddShareActivity.class);
        intent.putExtra("p_id", 31);
        intent.putExtra("p_type", 0);
        return intent;
    }

    @Test
    public void aSharedPersonIsSavedAndTheAppLinkOffered() {
        serve(FlowDetailActivityTest.SEED);
        backend.answer("Equipment/shareDevice", null);
        FlowDetailActivity detail = open(FlowDetailActivity.class, FlowDetailActivityTest.detailIntent(app, false));
        headTab(detail, app.getString(R.string.device_share));
        settle();
        nextStarted();
        tap(detail, R.id.actionbar_add_device1);
        Intent opened = nextStarted();
        assertEquals(AddShareActivity.class.getName(), opened.getComponent().getClassName());

        AddShareActivity form = fill(opened, "Cat", "139-0000 1111");
        Map<String, String> sent = backend.last("Equipment/shareDevice").params;
        assertEquals("Cat", sent.get("name"));
        assertEquals("13900001111", sent.get("mobile"));
        assertEquals("31", sent.get("p_id"));
        assertEquals("0", sent.get("p_type"));
        assertTrue(form.isFinishing());

        settle();
        assertEquals(2, backend.requests("Equipment/shareList").size());
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(board).populateItems();
        assertEquals(app.getString(R.string.umeng_sharebutton_copyurl), board.getItemAtPosition(2));
        shadowOf(board).performItemClick(2);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://get.app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.already_copy), latestToast());
    }

    /** Name and a valid mobile are needed; nothing is sent without them. */
    @Test
    public void aNameAndAValidMobileAreNeeded() {
        serve("{}");
        fill(shareFormIntent(), "", "13900001111");
        assertEquals(app.getString(R.string.input_name), latestToast());
        fill(shareFormIntent(), "Cat", " ");
        assertEquals(app.getString(R.string.phone_hint), latestToast());
        fill(shareFormIntent(), "Cat", "1390000");
        assertEquals(app.getString(R.string.phone_tips), latestToast());
        assertNull(backend.last("Equipment/shareDevice"));
    }

    @Test
    public void aRefusedShareShowsTheServersMessageAndStaysOpen() {
        serve("{}");
        backend.fail("Equipment/shareDevice", 2, "Already shared with this number");
        AddShareActivity form = fill(shareFormIntent(), "Cat", "13900001111");
        assertEquals("Already shared with this number", latestToast());
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.actionbar_save2).isEnabled());
    }
}

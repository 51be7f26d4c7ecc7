/*
 * Drives the router test flow against the stubbed backend, from scanning a router number through
 * to sending the verdict. The binding screen reads a scanned or typed number and starts the detail
 * screen with it as the "cn" extra. The detail screen asks debugtest/mod and debugtest/lastdata
 * for that number and shows the devices and their readings. Its save button opens a dialog: submit
 * sends a normal verdict, while cancel goes through TestWrongActivity, which requires a
 * description first. Each test seeds answers with serve before opening a screen, because the
 * screens send their requests as they open.
 */
package com.fentevik.internet_of_things.activity.test;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.QRCodeActivity;
import com.fentevik.internet_of_things.camera.ScanCamera;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device test, opened from the mine page: a router's number, its devices and latest data, and the verdict. */
public class TestDetailActivityTest extends ScreenTestBase {

    /**
     * Answers keyed by endpoint: only the compressor has a lastdata row, so the data tab has
     * exactly one value to check, and conclusion answers null so a verdict post succeeds with no
     * body.
     */
    private static final String SEED = """
            {"answers":{
              "debugtest/mod":{"combox_sn":"CB-0042","compressor":{"pName":"North compressor","plcName":"PLC1500",
                "ratedPressure":"low","capacity":0.5,"time2":1583053004550},
                "flow":{"p_name":"Main flowmeter","brand_name":"Endress"},"elec":{"p_name":"Hall meter","current_ratio":"40"}},
              "debugtest/lastdata":{"compressor":[{"lastTime":"2024-05-01 10:00","dataList":[{"name":"Exhaust pressure","value":"0.71","unit":"MPa"}]}],
                "flow":[],"elec":[]},
              "debugtest/conclusion":null
            }}
            """;

    /**
     * Serves before opening because the detail screen requests on creation; the "cn" extra is the
     * same number the seed reports as combox_sn.
     */
    private TestDetailActivity openDetail() {
        serve(SEED);
        return open(TestDetailActivity.class, new Intent(app, TestDetailActivity.class).putExtra("cn", "CB-0042"));
    }

    @Test
    public void aScannedRouterNumberOpensItsTest() {
        serve(SEED);
        BandComboxActivity band = open(BandComboxActivity.class);
        // The camera permission is granted before the scan tap, so the scan screen can be reached
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(band, R.id.scan_band);
        // Inside the QR screen a frame carrying CB-0042 is fed to the camera; the decoded text is
        // expected back in the binding screen's number field.
        answer(band, QRCodeActivity.class, scan -> ScanCamera.deliver(qrFrame("CB-0042")));
        assertEquals("CB-0042", ((EditText) band.findViewById(R.id.scan_number_et)).getText().toString());
        tap(band, R.id.actionbar_save);
        Intent test = nextStarted();
        assertEquals(TestDetailActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("CB-0042", test.getStringExtra("cn"));
    }

    @Test
    public void withoutANumberTheTestDoesNotOpen() {
        // No answers are seeded, since an empty number must be stopped before any request is made.
        serve("{}");
        BandComboxActivity band = open(BandComboxActivity.class);
        tap(band, R.id.actionbar_save);
        assertEquals(app.getString(R.string.input_combox_number), latestToast());
        // nextStarted gives null here: the toast is the only outcome.
        assertNull(nextStarted());
    }

    @Test
    public void showsTheRoutersDevicesAndTheirLatestData() {
        TestDetailActivity detail = openDetail();
        // The mod request must carry the intent's "cn" as combox_sn, or the devices shown would
        // belong to another router.
        assertEquals("CB-0042", backend.last("debugtest/mod").params.get("combox_sn"));
        String info = shownText(detail.findViewById(R.id.test_detail_frameLayout));
        assertTrue(info, info.contains("North compressor") && info.contains("Main flowmeter") && info.contains("Hall meter"));

        // tv2 switches the same frame layout from the device info to the latest data, so the
        // compressor's reading replaces the device names.
        tap(detail, R.id.tv2);
        String last = shownText(detail.findViewById(R.id.test_detail_frameLayout));
        assertTrue(last, last.contains("Exhaust pressure") && last.contains("0.71"));
    }

    @Test
    public void aNormalResultIsSentAndEndsTheTest() {
        TestDetailActivity detail = openDetail();
        tap(detail, R.id.actionbar_save);
        // tv_submit in the verdict dialog is the normal outcome.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
        assertEquals("1", backend.last("debugtest/conclusion").params.get("status"));
        assertEquals("CB-0042", backend.last("debugtest/conclusion").params.get("combox_sn"));
        assertEquals(app.getString(R.string.save_success), latestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anAbnormalResultNeedsADescriptionThenEndsTheTest() {
        TestDetailActivity detail = openDetail();
        tap(detail, R.id.actionbar_save);
        // tv_cancel is the abnormal outcome and starts TestWrongActivity for a description.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        answer(detail, TestWrongActivity.class, wrong -> {
            tap(wrong, R.id.actionbar_save);
            // An empty description is refused with a toast and no conclusion request.
            assertEquals(app.getString(R.string.pls_input_wrong_msg), latestToast());
            assertNull(backend.last("debugtest/conclusion"));
            ((EditText) wrong.findViewById(R.id.wrong_msg_et)).setText("  No flow readings  ");
            tap(wrong, R.id.actionbar_save);
        });
        // Abnormal is sent as status "2", against "1" for normal, and the detail screen finishes
        // once the wrong screen returns.
        assertEquals("2", backend.last("debugtest/conclusion").params.get("status"));
        assertEquals("No flow readings", backend.last("debugtest/conclusion").params.get("desc"));
        assertEquals("CB-0042", backend.last("debugtest/conclusion").params.get("combox_sn"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aRefusedVerdictShowsWhyAndKeepsTheDescription() {
        // The conclusion endpoint refuses with code 3 and a message; the message is expected as
        // the toast.
        serve("{\"errors\":{\"debugtest/conclusion\":{\"code\":3,\"msg\":\"Test already closed\"}}}");
        TestWrongActivity wrong = open(TestWrongActivity.class, new Intent(app, TestWrongActivity.class).putExtra("cn", "CB-0042"));
        ((EditText) wrong.findViewById(R.id.wrong_msg_et)).setText("No flow readings");
        tap(wrong, R.id.actionbar_save);
        assertEquals("Test already closed", latestToast());
        // The screen stays open with a cancelled result, so the typed description survives for
        // another try.
        assertFalse(wrong.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wrong).getResultCode());
    }
}

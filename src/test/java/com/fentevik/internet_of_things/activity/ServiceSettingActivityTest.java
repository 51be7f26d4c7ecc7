/*
 * Opens the service-settings screen for compressor 5 with a seeded getServiceSetting answer. The
 * tests then check the fields it fills, the values it saves, and the validation messages that stop
 * a save before any request. The hasBox value in the answer decides whether the run-time field can
 * be edited.
 */
package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.widget.EditText;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A compressor's service settings, as its detail's service page opens them. */
public class ServiceSettingActivityTest extends ScreenTestBase {

    /**
     * hasBox is spliced into the JSON answer; 0 leaves the run time editable and 1 makes it
     * read-only, as the last test checks.
     */
    private ServiceSettingActivity openSettings(int hasBox) {
        serve("{\"answers\":{\"compressor/getServiceSetting\":{\"runTime\":5230,\"restTime\":2000,\"noticeTime\":100,\"hasBox\":" + hasBox
                + ",\"tips\":\"Service every 2000 hours\"}}}");
        return open(ServiceSettingActivity.class, new Intent(app, ServiceSettingActivity.class).putExtra("air_id", 5));
    }

    /**
     * Sets the three fields in the order run time, service interval, notice time; the case table
     * below uses the same order.
     */
    private static void type(ServiceSettingActivity screen, String run, String rest, String notice) {
        ((EditText) screen.findViewById(R.id.service_setting_running_time)).setText(run);
        ((EditText) screen.findViewById(R.id.service_setting_et1)).setText(rest);
        ((EditText) screen.findViewById(R.id.service_setting_et2)).setText(notice);
    }

    @Test
    public void showsTheSettingsAndSavesTheChangedOnes() {
        ServiceSettingActivity screen = openSettings(0);
        assertEquals("5", backend.last("compressor/getServiceSetting").params.get("id"));
        assertTrue(shownText(screen.getWindow().getDecorView()).contains("Service every 2000 hours"));
        assertEquals("2000", ((EditText) screen.findViewById(R.id.service_setting_et1)).getText().toString());

        // A null answer lets the save succeed, and only the notice time changes, so the request
        // must carry the loaded 5230 and 2000 together with the new 150.
        backend.answer("compressor/saveServiceSetting", null);
        ((EditText) screen.findViewById(R.id.service_setting_et2)).setText("150");
        tap(screen, R.id.actionbar_save2);
        assertEquals("5230", backend.last("compressor/saveServiceSetting").params.get("runTime"));
        assertEquals("2000", backend.last("compressor/saveServiceSetting").params.get("restTime"));
        assertEquals("150", backend.last("compressor/saveServiceSetting").params.get("noticeTime"));
        assertEquals(app.getString(R.string.save_success), latestToast());
        // A successful save closes the screen with result code 202 after the save_success toast.
        assertEquals(202, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachWrongEntryShowsItsMessageAndSendsNothing() {
        ServiceSettingActivity screen = openSettings(0);
        // Each row is run time, interval, notice and the expected toast. An interval of 100 under
        // a notice of 2000 expects service_time_wrong, an interval equal to the notice, 100 and
        // 100, expects service_time_wrong2, and a notice of 0 expects time_no_zero.
        String[][] cases = {
                {"", "2000", "100", app.getString(R.string.input_device_run_time)},
                {"5230", "", "100", app.getString(R.string.input_service_time)},
                {"5230", "2000", "", app.getString(R.string.input_next_time)},
                {"5230", "100", "2000", app.getString(R.string.service_time_wrong)},
                {"5230", "100", "100", app.getString(R.string.service_time_wrong2)},
                {"5230", "2000", "0", app.getString(R.string.time_no_zero)},
        };
        for (String[] c : cases) {
            type(screen, c[0], c[1], c[2]);
            tap(screen, R.id.actionbar_save2);
            assertEquals(c[3], latestToast());
        }
        // All six cases run on the same screen, so these checks show that none of them sent a save
        // or closed it.
        assertNull(backend.last("compressor/saveServiceSetting"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRefusedSaveShowsWhyAndLetsTheUserSaveAgain() {
        ServiceSettingActivity screen = openSettings(0);
        backend.fail("compressor/saveServiceSetting", 5, "Service interval too long");
        tap(screen, R.id.actionbar_save2);
        assertEquals("Service interval too long", latestToast());
        // After the refusal the save button must be enabled again so the user can retry.
        assertTrue(screen.findViewById(R.id.actionbar_save2).isEnabled());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theRunTimeIsReadOnlyWhenABoxReportsIt() {
        // With hasBox 1 the field has no key listener and cannot take focus, so the run time
        // cannot be typed over.
        ServiceSettingActivity screen = openSettings(1);
        EditText run = screen.findViewById(R.id.service_setting_running_time);
        assertNull(run.getKeyListener());
        assertFalse(run.isFocusable());
    }
}

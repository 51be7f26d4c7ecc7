package com.fentevik.internet_of_things.activity.compressor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remote control page of a compressor's detail, and the screens it opens for who may control it. */
public class RemoteControlTest extends ScreenTestBase {

    /** Opens the detail as the list does and taps its remote control tab. */
    private AirDetailActivity openControl(String seed) {
        serve(seed);
        AirDetailActivity screen = open(AirDetailActivity.class, new Intent(app, AirDetailActivity.class)
                .putExtra("air_id", 5).putExtra("air_name", "North compressor"));
        tap(AirDetailActivityTest.tab(screen, R.string.range_control));
        return screen;
    }

    private static String control(String isOpen, int running, int hasPower) {
        return "{\"answers\":{\"compressor/lastdata\":{\"dataList\":[],\"serviceTime\":[]},"
                + "\"compressorcmd/openRemoteControl\":{\"is_open\":" + isOpen + "},"
                + "\"compressorcmd/currentStatus\":[{\"id\":\"5\",\"running\":" + running + "}],"
                + "\"compressorcmd/currentOnOffPower\":{\"has_power\":" + hasPower + ",\"apply_status\":1,\"apply_status_tip\":\"Control granted until Friday\"}}}";
    }

    private static String status(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_air_analysis_status)).getText().toString();
    }

    @Test
    public void aPermittedUserStopsARunningCompressor() {
        AirDetailActivity screen = openControl(control("1", 1, 1));
        assertEquals("5", backend.last("compressorcmd/openRemoteControl").params.get("device_id"));
        assertEquals(app.getString(R.string.home_run), status(screen));
        assertEquals("Control granted until Friday", ((TextView) screen.findViewById(R.id.control_type)).getText().toString());

        backend.answer("compressorcmd/remoteOnOff", null);
        tap(screen, R.id.stop_device);
        assertEquals("2", backend.last("compressorcmd/remoteOnOff").params.get("operation_type"));
        assertEquals("5", backend.last("compressorcmd/remoteOnOff").params.get("device_id"));
        assertEquals(app.getString(R.string.home_pause), status(screen));
        assertTrue(screen.findViewById(R.id.start_device).isEnabled());
    }

    @Test
    public void aRefusedCommandShowsTheServersMessageAndKeepsTheState() {
        AirDetailActivity screen = openControl(control("1", 0, 1));
        backend.fail("compressorcmd/remoteOnOff", 2, "The compressor did not answer");
        tap(screen, R.id.start_device);
        assertEquals("1", backend.last("compressorcmd/remoteOnOff").params.get("operation_type"));
        assertEquals("The compressor did not answer", latestToast());
        assertEquals(app.getString(R.string.home_pause), status(screen));
    }

    @Test
    public void anOfflineCompressorTakesNoCommand() {
        AirDetailActivity screen = openControl(control("1", -1, 1));
        assertEquals(app.getString(R.string.home_offline), status(screen));
        tap(screen, R.id.start_device);
        tap(screen, R.id.stop_device);
        assertTrue(backend.requests("compressorcmd/remoteOnOff").isEmpty());
    }

    @Test
    public void withRemoteControlClosedThePageSaysSoAndAsksNothingMore() {
        AirDetailActivity screen = openControl(control("0", 1, 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.air_control_no_permission).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.air_control_content).getVisibility());
        assertTrue(backend.requests("compressorcmd/currentStatus").isEmpty());
    }

    @Test
    public void withoutTheRightTheUserAppliesToAnAdministrator() {
        AirDetailActivity screen = openControl(control("1", 1, 0));
        assertFalse(screen.findViewById(R.id.start_device).isEnabled());
        assertFalse(screen.findViewById(R.id.stop_device).isEnabled());

        tap(screen, R.id.request_permission);
        Intent select = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DeviceAdminActivity.class.getName(), select.getComponent().getClassName());
        assertTrue(select.getBooleanExtra("for_sel", false));
        backend.answer("compressorcmd/deviceAdminList", JSON.parseArray(
                "[{\"staff_id\":\"31\",\"staff_name\":\"Zhang Min\",\"staff_job\":\"Station manager\",\"staff_mobile\":\"13900000001\"}]"));
        backend.answer("compressorcmd/applyPower", null);
        DeviceAdminActivity admins = open(DeviceAdminActivity.class, select);
        assertEquals("5", backend.last("compressorcmd/deviceAdminList").params.get("compressor_id"));
        shadowOf((ListView) admins.findViewById(R.id.device_admin_lv)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("31", backend.last("compressorcmd/applyPower").params.get("staff_id"));
        assertEquals("0", backend.last("compressorcmd/applyPower").params.get("apply_type"));
        assertEquals(100, shadowOf(admins).getResultCode());
        assertTrue(admins.isFinishing());
    }

    @Test
    public void theAdministratorsListDialsTheOneTapped() {
        AirDetailActivity screen = openControl(control("1", 1, 1));
        backend.answer("compressorcmd/deviceAdminList", JSON.parseArray(
                "[{\"staff_id\":\"31\",\"staff_name\":\"Zhang Min\",\"staff_job\":\"Station manager\",\"staff_mobile\":\"13900000001\"}]"));
        tap(screen, R.id.air_analysis_admins);
        DeviceAdminActivity admins = open(DeviceAdminActivity.class, nextStarted());
        ListView list = admins.findViewById(R.id.device_admin_lv);
        shadowOf(list).populateItems();
        assertTrue(shownText(list).contains("Zhang Min"));
        list.getChildAt(0).findViewById(R.id.admin_phone).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void theApplicationsListShowsWhoAskedAndTheAnswer() {
        AirDetailActivity screen = openControl(control("1", 1, 1));
        backend.answer("compressorcmd/applyPowerRecord", JSON.parseArray(
                "[{\"id\":\"1\",\"apply_type\":\"1\",\"is_auth\":\"1\",\"user_name\":\"Wang Fang\",\"staff_name\":\"Zhang Min\",\"create_time\":\"2024-05-02 09:30\"}]"));
        tap(screen, R.id.record_rl2);
        Intent records = nextStarted();
        assertEquals(ApplyPermissionActivity.class.getName(), records.getComponent().getClassName());
        ApplyPermissionActivity list = open(ApplyPermissionActivity.class, records);
        assertEquals("5", backend.last("compressorcmd/applyPowerRecord").params.get("compressor_id"));
        shadowOf((ListView) list.findViewById(R.id.apply_permission_lv)).populateItems();
        String shown = shownText(list.findViewById(R.id.apply_permission_lv));
        assertTrue(shown, shown.contains("Wang Fang") && shown.contains("Zhang Min") && shown.contains(app.getString(R.string.agree)));
    }
}

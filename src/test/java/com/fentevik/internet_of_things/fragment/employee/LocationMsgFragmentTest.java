/*
 * Exercises the location tab of the staff screen. Staff live positions appear as map markers, the
 * device's own position is marked when no one is live, and a picked employee's trail for today is
 * shown. The history filter needs an employee before it asks. An empty day and a denied permission
 * each produce a message. Each test serves SEED (sometimes overriding one answer), grants location
 * permissions, opens EmployeeActivity, taps tv3 to reach the tab, and reads overlays from the map
 * view and text from location_desc.
 */
package com.fentevik.internet_of_things.fragment.employee;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.employee.EmployeeActivity;
import com.fentevik.internet_of_things.activity.employee.EmployeeActivityOld;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Where the employees are: the location tab of the staff screen, its map drawn through the map stand-in. */
public class LocationMsgFragmentTest extends ScreenTestBase {
    /**
     * The seed holds two live positions and a two-point trail for the day. It also has one
     * department with one staff member, whose id 11 matches the first live entry. Coordinates are
     * sent as strings.
     */
    static final String SEED = """
            {"answers":{
              "locate/realTimePosition":{"count":2,"list":[{"staffName":"Ann","staff_id":"11","lat":"31.20","lng":"121.50"},
                                                          {"staffName":"Bob","staff_id":"12","lat":"31.24","lng":"121.51"}]},
              "locate/getOneDayPosition":{"count":2,"list":[{"lat":"31.21","lng":"121.52","positionTime":"09:00"},
                                                           {"lat":"31.22","lng":"121.53","positionTime":"11:30"}]},
              "staff/list":{"count":1,"list":[{"departmentName":"Sales","departmentManager":"","staffList":[
                {"id":"11","name":"Ann","job":"Manager","statusTip":"Active","color":"#33AA33"}]}]}}}""";

    /**
     * Permissions are granted before opening, so the tab takes its normal path rather than the
     * denied one tested last.
     */
    private EmployeeActivity openLocations() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        EmployeeActivity staff = open(EmployeeActivity.class, new Intent(app, EmployeeActivity.class));
        tap(staff, R.id.tv3);
        return staff;
    }

    private static BaiduMap map(EmployeeActivity staff) {
        return ((MapView) staff.findViewById(R.id.location_map)).getMap();
    }

    private static String desc(EmployeeActivity staff) {
        return ((TextView) staff.findViewById(R.id.location_desc)).getText().toString();
    }

    @Test
    public void everyonesLivePositionIsMarkedOnTheMap() {
        serve(SEED);
        EmployeeActivity staff = openLocations();
        // There is one overlay per live entry, in list order, so index 1 is the second entry at
        // 31.24, 121.51.
        assertEquals(2, map(staff).getOverlays().size());
        Marker bob = (Marker) map(staff).getOverlays().get(1);
        assertEquals(31.24, bob.getPosition().latitude, 1e-9);
        assertEquals(121.51, bob.getPosition().longitude, 1e-9);
        // The summary joins a prefix resource, the live count (2 here) and a suffix resource, with
        // no spaces.
        assertEquals(app.getString(R.string.yi_gong_you) + 2 + app.getString(R.string.ren_shi_shi_wei_zhi), desc(staff));
    }

    @Test
    public void withNobodyLiveTheDevicesOwnPositionIsMarked() {
        // With the live list empty, the simulated network location 30.5, 114.3 becomes the only
        // marker and the summary is hidden.
        serve(SEED).answer("locate/realTimePosition", com.alibaba.fastjson.JSON.parseObject("{\"count\":0,\"list\":[]}"));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.3);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled before the location is simulated, so a request on that provider
        // can receive it.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.simulateLocation(here);
        EmployeeActivity staff = openLocations();
        assertEquals(1, map(staff).getOverlays().size());
        assertEquals(30.5, ((Marker) map(staff).getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals(View.GONE, staff.findViewById(R.id.location_desc).getVisibility());
    }

    @Test
    public void todaysTrailOfThePickedEmployeeIsMarked() {
        serve(SEED);
        EmployeeActivity staff = openLocations();
        tap(staff, R.id.location_today);
        // location_today opens a picker screen; row 0 of its list is the staff member with id 11.
        answer(staff, EmployeeActivityOld.class, pick -> tapRow(pick, R.id.employee_lv, 0));
        Map<String, String> sent = backend.last("locate/getOneDayPosition").params;
        assertEquals("11", sent.get("staff_id"));
        // The date parameter uses the same CommonUtils.getTime2Day format that the summary text
        // shows.
        assertEquals(CommonUtils.getTime2Day(), sent.get("date"));
        int markers = 0;
        for (Overlay o : map(staff).getOverlays()) if (o instanceof Marker) markers++;
        // The check uses at least two rather than exactly two, because the trail's two points need
        // not be the only markers on the map.
        assertTrue(markers >= 2);
        assertEquals("Ann " + app.getString(R.string.zai) + " " + CommonUtils.getTime2Day() + app.getString(R.string.liu_xia)
                + 2 + app.getString(R.string.zu_ji), desc(staff));
    }

    @Test
    public void theHistoryFilterWantsAnEmployeeBeforeItAsks() {
        serve(SEED);
        EmployeeActivity staff = openLocations();
        tap(staff, R.id.location_history);
        // The history filter is a popup window, and its fields live in the popup's content view.
        PopupWindow filter = shadowOf(app).getLatestPopupWindow();
        View menu = filter.getContentView();
        // Confirming without an employee shows a toast, sends no trail request and leaves the
        // popup open.
        tap(menu.findViewById(R.id.b_sliding_sure));
        assertEquals(app.getString(R.string.pls_select_employee), latestToast());
        assertNull(backend.last("locate/getOneDayPosition"));
        assertTrue(filter.isShowing());

        menu.findViewById(R.id.b_sliding_sel_follower).performClick();
        Intent pick = shadowOf(staff).getNextStartedActivityForResult().intent;
        // The picker's reply uses request code 2010 with follower_id and follower_name. With a
        // start time also set, confirming sends staff_id 12.
        shadowOf(staff).receiveResult(pick, 2010, new Intent().putExtra("follower_id", "12").putExtra("follower_name", "Bob"));
        ((TextView) menu.findViewById(R.id.b_sliding_start_time)).setText("2024-05-01");
        tap(menu.findViewById(R.id.b_sliding_sure));
        assertEquals("12", backend.last("locate/getOneDayPosition").params.get("staff_id"));
    }

    @Test
    public void anEmptyDayOrADeniedPermissionIsSaid() {
        // An empty day shows no_location_msg, draws no overlays and hides the summary.
        serve(SEED).answer("locate/getOneDayPosition", com.alibaba.fastjson.JSON.parseObject("{\"count\":0,\"list\":[]}"));
        EmployeeActivity staff = openLocations();
        tap(staff, R.id.location_today);
        answer(staff, EmployeeActivityOld.class, pick -> tapRow(pick, R.id.employee_lv, 0));
        assertEquals(app.getString(R.string.no_location_msg), latestToast());
        assertEquals(0, map(staff).getOverlays().size());
        assertEquals(View.GONE, staff.findViewById(R.id.location_desc).getVisibility());

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        EmployeeActivity denied = open(EmployeeActivity.class, new Intent(app, EmployeeActivity.class));
        tap(denied, R.id.tv3);
        // The permission result is delivered by direct call with DENIED. The tab then shows a
        // toast and never adds the map view, so its lookup returns null.
        denied.onRequestPermissionsResult(denied.SDK_PERMISSION_REQUEST, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.pls_open_location_permissions), latestToast());
        assertNull(denied.findViewById(R.id.location_map));
    }
}

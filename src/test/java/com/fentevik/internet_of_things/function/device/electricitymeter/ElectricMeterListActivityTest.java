/*
 * Robolectric tests of the electricity meter list screen. The backend stub is loaded with canned
 * answers keyed by endpoint, and the activity is opened with an intent. The tests then check the
 * parameters the screen sent and what it showed or started. One test follows the online path from
 * the list load to a row click that starts the detail screen. The other drives the filter popup
 * through a follower pick that comes back as an activity result, then checks that the reload
 * carries the picked id.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricMeterListActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meter list as the home screen's online count opens it, a row opening its detail, and its follower filter. */
public class ElectricMeterListActivityTest extends ScreenTestBase {

    @Test
    public void homeOpensTheOnlineMetersAndARowOpensItsDetail() {
        // Two online meters; the count of 2 is what the title below must show as "Electricity
        // meters(2)".
        serve("""
                {"answers":{"electricity/list":{"count":2,"pageNum":1,"list":[
                  {"id":"5","sn":"E5","combox_sn":"CB-5","p_name":"Hall A meter","user_name":"Acme","brand_name":"Chint","plate_sn":"P-5","status":"1"},
                  {"id":"6","sn":"E6","combox_sn":"CB-6","p_name":"Hall B meter","user_name":"Acme","brand_name":"Delixi","plate_sn":"P-6","status":"1"}]}}}
                """);
        // The ele_online extra is what the screen must turn into status "1" on its list request,
        // checked after settling.
        Intent intent = new Intent(app, ElectricMeterListActivity.class).putExtra("ele_status", "ele_online");
        ElectricMeterListActivity screen = open(ElectricMeterListActivity.class, intent);
        layout(screen);
        settle();
        assertEquals("1", backend.last("electricity/list").params.get("status"));
        assertEquals("Electricity meters(2)", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        ListView rows = page(screen).findViewById(R.id.ptrlistview);
        // A shadowed ListView creates its row views only when the items are populated; without
        // this, shownText finds no row text.
        shadowOf(rows).populateItems();
        String shown = shownText(rows);
        // The nameplate label and its value must appear as one text split by a newline, hence the
        // embedded line break.
        assertTrue(shown, shown.contains("Hall B meter") && shown.contains("Nameplate No.: \nP-6"));
        // Position 1 is the second row, so every extra checked below must come from meter 6, not
        // meter 5.
        shadowOf(rows).performItemClick(1);
        Intent detail = nextStarted();
        assertEquals(ElectricityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("id"));
        assertEquals("Hall B meter", detail.getStringExtra("device_name"));
        // The list passes from as 1, the same value the detail tests open the detail screen with.
        assertEquals(1, detail.getIntExtra("from", -1));
    }

    @Test
    public void followerFilterReloadsTheMetersOfThePickedFollower() {
        // An empty list is enough here, because only the request that the filter triggers is
        // checked.
        serve("{\"answers\":{\"electricity/list\":{\"count\":0,\"list\":[]}}}");
        ElectricMeterListActivity screen = open(ElectricMeterListActivity.class,
                new Intent(app, ElectricMeterListActivity.class).putExtra("ele_status", "ele_all"));
        layout(screen);
        tap(screen, R.id.iv_screening);
        // The filter menu is a popup window, so its views are found through the latest popup
        // rather than through the activity.
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        tap(menu.findViewById(R.id.air_sliding_sel_follower));
        // The follower pick is started for a result, so it is read from the for-result queue and
        // not from nextStarted.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UserManageActivity2.class.getName(), pick.getComponent().getClassName());
        // The result goes back under request code 101, carrying an int id of 9 and a name; the
        // menu label checked next shows whether the screen took it.
        shadowOf(screen).receiveResult(pick, 101,
                new Intent().putExtra("select_user_id", 9).putExtra("select_user_name", "Li Wei"));
        assertEquals("Li Wei", ((TextView) menu.findViewById(R.id.air_sliding_follower)).getText().toString());
        // Confirming the menu triggers the reload, and the int id 9 from the result must arrive as
        // the string cid "9".
        tap(menu.findViewById(R.id.air_sliding_sure));
        assertEquals("9", backend.last("electricity/list").params.get("cid"));
    }
}

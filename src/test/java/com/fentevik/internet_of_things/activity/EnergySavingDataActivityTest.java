/*
 * Opens the saving-data screen with an estimate id and a day count as string extras, then checks
 * the yearecon request, the figures shown, the report link, a refused answer and the retry after a
 * failed connection. Values are shown with their unit after a space, as "0.125 kWh/m3", "648 kWh"
 * and "486 CNY".
 */
package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saving data of one saved estimate, as the energy conservation page opens it. */
public class EnergySavingDataActivityTest extends ScreenTestBase {
    @Test
    public void showsTheSavingsForTheDaysAndOpensTheirReport() {
        serve("""
                {"answers":{"energyefficiency/yearecon":{"old_encon":"0.125","new_encon":"0.110","encon_unit":"kWh/m3",
                  "encon_info":[{"time_type":"Month","old_energy":"5400","new_energy":"4752","encon_energy":"648","energy_unit":"kWh","total":"486","total_unit":"CNY"}]}}}""");
        Intent intent = new Intent(app, EnergySavingDataActivity.class).putExtra("id", "77").putExtra("day", "7");
        EnergySavingDataActivity a = open(EnergySavingDataActivity.class, intent);
        assertEquals("77", backend.last("energyefficiency/yearecon").params.get("id"));
        assertEquals("7", backend.last("energyefficiency/yearecon").params.get("day"));
        ListView rows = a.findViewById(R.id.energy_saving_lv);
        // populateItems builds the list rows, so their texts are part of the window text that
        // follows.
        shadowOf(rows).populateItems();
        String shown = shownText(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("0.125 kWh/m3") && shown.contains("0.110 kWh/m3"));
        assertTrue(shown, shown.contains("Month") && shown.contains("648 kWh") && shown.contains("486 CNY"));

        // The report opens the web screen with type "0" and the same id and day the data was
        // loaded with.
        tap(a, R.id.energy_saving_report);
        Intent report = nextStarted();
        assertEquals(MyWebActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("0", report.getStringExtra("type"));
        assertEquals("77", report.getStringExtra("id"));
        assertEquals("7", report.getStringExtra("day"));
    }

    @Test
    public void aRefusalShowsItsMessageAndAFailedLoadOffersARetry() {
        // fail makes yearecon answer with code 6 and a message, which the screen shows as a toast.
        serve("{}").fail("energyefficiency/yearecon", 6, "The estimate was deleted");
        Intent intent = new Intent(app, EnergySavingDataActivity.class).putExtra("id", "77").putExtra("day", "7");
        open(EnergySavingDataActivity.class, intent);
        assertEquals("The estimate was deleted", latestToast());

        // A backend that is started, pointed to with point and then stopped leaves the app aimed
        // at an address that no longer answers, so the next load fails at the connection and the
        // no-network panel shows.
        com.fentevik.internet_of_things.server.StubBackend gone = com.fentevik.internet_of_things.server.StubBackend.start("{}").point();
        gone.stop();
        EnergySavingDataActivity a = open(EnergySavingDataActivity.class, intent);
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.no_net_rl).getVisibility());
        // backend.point() aims the app back at the working backend, whose reply has an empty
        // encon_info. After the retry the network panel hides and the no-data panel shows, while
        // the header figures still render.
        backend.point().answer("energyefficiency/yearecon", com.alibaba.fastjson.JSON.parse("{\"old_encon\":\"0.125\",\"new_encon\":\"0.110\",\"encon_unit\":\"kWh/m3\",\"encon_info\":[]}"));
        tap(a, R.id.net_try);
        assertEquals(android.view.View.GONE, a.findViewById(R.id.no_net_rl).getVisibility());
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.no_data_rl).getVisibility());
        assertTrue(shownText(a.getWindow().getDecorView()).contains("0.110 kWh/m3"));
    }
}

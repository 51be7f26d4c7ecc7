/*
 * Opens meter detail screens against a backend that withholds or garbles part of their data, and
 * checks that each screen falls back instead of acting on nothing. The electricity meter is opened
 * with id "5", its name and "from" 1. Each test fails or garbles one endpoint and answers the
 * others. The dryer detail is opened twice, once with a detail answer and once with the detail
 * failed, to check where its title comes from.
 */
package com.fentevik.internet_of_things.function.device;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.function.device.drymeter.activity.DryerDetailActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a meter's detail does without its data: edit waits, an empty reading, a bad range, an untitled opening. */
public class DeviceDetailRulesTest extends ScreenTestBase {

    private ElectricityDetailActivity openMeter() {
        return open(ElectricityDetailActivity.class, new Intent(app, ElectricityDetailActivity.class)
                .putExtra("id", "5").putExtra("device_name", "Hall A meter").putExtra("from", 1));
    }

    @Test
    public void editWaitsForTheInfoToLoad() {
        serve("{\"answers\":{\"electricity/lastdata\":{\"dataList\":[]}}}");
        // With the detail failed, the info tab has nothing loaded to edit.
        backend.fail("electricity/detail", 5, "Meter not found");
        ElectricityDetailActivity screen = openMeter();
        headTab(screen, R.string.device_msg);
        tap(screen, R.id.tv_right);
        assertEquals(app.getString(R.string.device_msg_empty), latestToast());
        // No editor is started for a result, so the edit tap goes no further than the toast.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void noReadingsYetShowsTheEmptyPage() {
        serve("{}");
        // A failed lastdata call (code 10 here) must show the no-data page with the standard text
        // in place of the readings.
        backend.fail("electricity/lastdata", 10, "No data yet");
        ElectricityDetailActivity screen = openMeter();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.list_nodata_rl).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.flow_last_data_content).getVisibility());
        assertEquals(app.getString(R.string.no_data), ((TextView) screen.findViewById(R.id.tv_no_data)).getText().toString());
    }

    @Test
    public void historyRangeMustStartBeforeItEnds() {
        // The served range starts a day after it ends, which the filter must reject.
        serve("""
                {"answers":{"electricity/lastdata":{"dataList":[]},
                  "electricity/showdata":{"baseInfo":{"remark":"","starttime":"2024-05-02 00:00","endtime":"2024-05-01 00:00"},
                    "in_date":["00:00"],"chartModel":[{"title":"Power","text":"p","data":[{"unit":"kW","list":[]}]}]}}}
                """);
        // An HTML body stands in for the chart data, so that request yields no chart.
        backend.raw("report/echartData", "<html></html>");
        ElectricityDetailActivity screen = openMeter();
        headTab(screen, R.string.history_data);
        // The showdata requests are counted before confirming, so the last check shows the confirm
        // sent none.
        int asked = backend.requests("electricity/showdata").size();
        tap(screen, R.id.flow_shaixuan);
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.dialog_flow_sure).performClick();
        settle();
        assertEquals(app.getString(R.string.time_wrong), latestToast());
        // The filter dialog stays up so the range can be corrected.
        assertTrue(filter.isShowing());
        assertEquals(asked, backend.requests("electricity/showdata").size());
    }

    @Test
    public void untitledDryerTakesItsNameFromTheServerOrFallsBack() {
        serve("{\"answers\":{\"compressor/lastdata\":{\"dataList\":[],\"serviceTime\":[]},\"compressor/detail\":{\"id\":12,\"pName\":\"Dryer west\"}}}");
        DryerDetailActivity named = open(DryerDetailActivity.class, new Intent(app, DryerDetailActivity.class).putExtra("id", 12));
        // The int id 12 is sent as the string "12", and the server's pName becomes the title.
        assertEquals("12", backend.last("compressor/detail").params.get("id"));
        assertEquals("Dryer west", ((TextView) named.findViewById(R.id.tv_title)).getText().toString());

        // With the detail failed, the title falls back to the generic dryer-detail string.
        backend.fail("compressor/detail", 5, "Not found");
        DryerDetailActivity unnamed = open(DryerDetailActivity.class, new Intent(app, DryerDetailActivity.class).putExtra("id", 13));
        assertEquals(app.getString(R.string.dryer_meter_detail), ((TextView) unnamed.findViewById(R.id.tv_title)).getText().toString());
    }
}

/*
 * Opens the dryer list against two canned dryers. It checks that the list request carries
 * device_type "6", that the title ends with the count "(2)", and that the rows show the dryers. It
 * also checks that tapping the second row starts the detail with that dryer's int id and name. A
 * second test serves a null list answer and expects the no-data view and its text.
 */
package com.fentevik.internet_of_things.function.device.drymeter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.function.device.drymeter.activity.DryerDetailActivity;
import com.fentevik.internet_of_things.function.device.drymeter.activity.DryerMeterActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dryer list as the home screen's dryer tile opens it, and a row opening its detail. */
public class DryerMeterActivityTest extends ScreenTestBase {

    @Test
    public void homeOpensTheDryersAndARowOpensItsDetail() {
        serve("""
                {"answers":{"compressor/list":{"total":2,"list":[
                  {"id":11,"sn":"D11","name":"Dryer east","user":"Acme","brand":"Atlas","model":"FD50","status":"1"},
                  {"id":12,"sn":"D12","name":"Dryer west","user":"Acme","brand":"Atlas","model":"FD70","status":"0"}]}}}
                """);
        DryerMeterActivity screen = open(DryerMeterActivity.class);
        layout(screen);
        settle();
        assertEquals("6", backend.last("compressor/list").params.get("device_type"));
        // The title must end with "(2)", matching both the reply's total and its two rows.
        assertTrue(((TextView) screen.findViewById(R.id.tv_title)).getText().toString().endsWith("(2)"));

        ListView rows = page(screen).findViewById(R.id.ptrlistview);
        shadowOf(rows).populateItems();
        assertTrue(shownText(rows).contains("Dryer west"));
        // Clicks the second row, index 1, so the extras must belong to "Dryer west" and not the
        // first row.
        shadowOf(rows).performItemClick(1);
        Intent detail = nextStarted();
        assertEquals(DryerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("id", -1));
        assertEquals("Dryer west", detail.getStringExtra("device_name"));
    }

    @Test
    public void aListReplyWithoutDataShowsNoData() {
        // A null answer in place of the list object must still leave the screen showing its
        // no-data state.
        serve("{\"answers\":{\"compressor/list\":null}}");
        DryerMeterActivity screen = open(DryerMeterActivity.class);
        layout(screen);
        settle();
        assertEquals(View.VISIBLE, page(screen).findViewById(R.id.list_nodata_rl).getVisibility());
        assertEquals(app.getString(R.string.no_data), text(page(screen), R.id.tv_no_data));
    }
}

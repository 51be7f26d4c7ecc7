/*
 * Opens the daily reminder screen with daily_status 1 against canned backend answers. It checks
 * three things: that a reminder request carried p_type "1"; that the single reminder row shows the
 * meter name and the field joined with its change tip; and that tapping the row starts the
 * electricity detail for meter "5" with for_report set.
 */
package com.fentevik.internet_of_things.function.device.daily;

import android.content.Intent;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.function.device.daily.activity.DailyRemindActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;
import com.fentevik.internet_of_things.server.StubBackend;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily reminders as the home screen's meter card opens them: the meter tab, a reminder, its meter's report. */
public class DailyRemindActivityTest extends ScreenTestBase {

    @Test
    public void homeMeterCardOpensTheMeterRemindersAndOneOpensItsReport() {
        serve("""
                {"answers":{"Equipment/everyDayNotice":{"count":1,"list":[
                  {"p_id":"5","name":"Hall A meter","field":"Daily energy","diffTip":"up 35%","timeDesc":"05-17 18:15"}]}}}
                """);
        DailyRemindActivity screen = open(DailyRemindActivity.class,
                new Intent(app, DailyRemindActivity.class).putExtra("daily_status", 1));
        layout(screen);
        settle();
        boolean askedForMeters = false;
        // Every recorded request to the reminder endpoint is checked, not only the last, so the
        // assertion holds if any one of them carried p_type "1".
        for (StubBackend.Request r : backend.requests("Equipment/everyDayNotice")) askedForMeters |= "1".equals(r.params.get("p_type"));
        assertTrue(askedForMeters);

        ListView rows = page(screen).findViewById(R.id.ptrlistview);
        // Robolectric does not lay out list rows by itself; populateItems turns the adapter's rows
        // into children, so their text can be read and item clicks reach them.
        shadowOf(rows).populateItems();
        String shown = shownText(rows);
        // The field and tip are expected as one string with a space between them, so "Daily
        // energy" and "up 35%" read "Daily energy up 35%".
        assertTrue(shown, shown.contains("Hall A meter") && shown.contains("Daily energy up 35%"));
        shadowOf(rows).performItemClick(0);
        Intent detail = nextStarted();
        assertEquals(ElectricityDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's p_id "5" must reach the detail as a string extra under "id".
        assertEquals("5", detail.getStringExtra("id"));
        assertTrue(detail.getBooleanExtra("for_report", false));
    }
}

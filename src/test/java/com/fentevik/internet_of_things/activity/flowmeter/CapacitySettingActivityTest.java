/*
 * Tests the daily output calendar of a flowmeter. Opening it loads one month of records from
 * flowmetercapacity/historyRecord. Tapping a day shows its value, and each new or edited value is
 * saved through flowmetercapacity/saveRecord and then shown. The fields pick three different days
 * of the current month: today, a recorded day and an empty day. seed builds the month's records
 * from the recorded day and optionally today. tapDay finds a cell on the visible calendar page,
 * and enter fills and saves whichever input dialog was shown last.
 */
package com.fentevik.internet_of_things.activity.flowmeter;

import com.fentevik.internet_of_things.ScreenTestBase;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.othershe.calendarview.utils.CalendarUtil;
import com.othershe.calendarview.weiget.CalendarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The daily output of a flowmeter, as its output report page opens it: a calendar of the days' values. */
public class CapacitySettingActivityTest extends ScreenTestBase {
    /**
     * Read by the code below as year, month and day of the month, at indexes 0, 1 and 2.
     */
    private final int[] today = CalendarUtil.getCurrentDate();
    /** Two days of this month that aren't today: the first has a record, the second none. */
    private final int recorded = today[2] == 1 ? 2 : 1;
    private final int empty = today[2] == 3 ? 4 : 3;

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /**
     * Builds the date format the server uses, so month 7 and day 5 give year-07-05.
     */
    private String date(int day) {
        return today[0] + "-" + two(today[1]) + "-" + two(day);
    }

    /** This month's records: the recorded day, and today when asked. */
    private String seed(boolean withToday) {
        // The recorded day holds 120, and today, when included, holds 95.
        String records = "{\"id\":\"1\",\"date\":\"" + date(recorded) + "\",\"capacity\":\"120\"}"
                + (withToday ? ",{\"id\":\"2\",\"date\":\"" + date(today[2]) + "\",\"capacity\":\"95\"}" : "");
        return "{\"answers\":{\"flowmetercapacity/historyRecord\":[" + records + "],\"flowmetercapacity/saveRecord\":null}}";
    }

    private CapacitySettingActivity openCalendar() {
        Intent intent = new Intent(app, CapacitySettingActivity.class);
        // The id is put as an int but arrives in requests as the string "31".
        intent.putExtra("flow_meter_id", 31);
        CapacitySettingActivity screen = open(CapacitySettingActivity.class, intent);
        layout(screen);
        return screen;
    }

    /** Taps the day of the month the calendar shows. */
    private void tapDay(CapacitySettingActivity screen, int day) {
        CalendarView calendar = screen.findViewById(R.id.calendar);
        for (int i = 0; i < calendar.getChildCount(); i++) {
            View page = calendar.getChildAt(i);
            // The calendar holds several month pages side by side. The one whose left edge equals
            // the scroll offset is the page on screen.
            if (page.getLeft() != calendar.getScrollX()) {
                continue;
            }
            for (TextView cell : all(page, TextView.class)) {
                // A number can appear on more than one cell of a page, so only a cell whose parent
                // is clickable is tapped.
                if (cell.getText().toString().equals(String.valueOf(day)) && ((ViewGroup) cell.getParent()).isClickable()) {
                    tap((View) cell.getParent());
                    return;
                }
            }
        }
        // Reached when no clickable cell on the visible page shows that day.
        throw new AssertionError("day " + day + " isn't shown");
    }

    /** Types the value into the output dialog shown last and saves it. */
    private void enter(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_dialog_et)).setText(value);
        dialog.findViewById(R.id.input_dialog_save).performClick();
        // Settling lets the save request finish before the caller checks the backend or the
        // screen.
        settle();
    }

    private String shown(CapacitySettingActivity screen) {
        // Joins the selected-date label and the value label with one space, for instance
        // selected(today) + " 88".
        return ((TextView) screen.findViewById(R.id.tvChooseDate)).getText() + " " + ((TextView) screen.findViewById(R.id.tvCapacityValue)).getText();
    }

    private String selected(int day) {
        // The label follows the pattern year "y ", month "m ", day "d", with month and day padded,
        // as in "...07m 05d".
        return app.getString(R.string.current_select_date) + today[0] + "y " + two(today[1]) + "m " + two(day) + "d";
    }

    @Test
    public void todaysOutputIsAskedForAndSaved() {
        serve(seed(false));
        CapacitySettingActivity screen = openCalendar();
        // The month is requested by the meter id and year_month, which has no day part.
        assertEquals("31", backend.last("flowmetercapacity/historyRecord").params.get("id"));
        assertEquals(today[0] + "-" + two(today[1]), backend.last("flowmetercapacity/historyRecord").params.get("year_month"));

        // With no record for today, the input dialog is already showing after opening, so enter
        // fills it without any tap.
        enter("88");
        Map<String, String> sent = backend.last("flowmetercapacity/saveRecord").params;
        assertEquals("31", sent.get("id"));
        assertEquals("88", sent.get("capacity"));
        // The save is dated today, and the screen then shows 88.
        assertEquals(date(today[2]), sent.get("date"));
        assertEquals(selected(today[2]) + " 88", shown(screen));
    }

    /** A recorded day shows its value and edits it; an empty day asks for one. */
    @Test
    public void aDayShowsItsOutputAndTakesANewOne() {
        serve(seed(true));
        CapacitySettingActivity screen = openCalendar();
        // When today has a record (95), the calendar opens showing it instead of asking for a
        // value.
        assertEquals(selected(today[2]) + " 95", shown(screen));
        tap(screen, R.id.btnEdit);
        enter("105");
        // Selecting today again still shows the edited 105.
        tapDay(screen, today[2]);
        assertEquals(selected(today[2]) + " 105", shown(screen));

        tapDay(screen, recorded);
        assertEquals(selected(recorded) + " 120", shown(screen));
        tap(screen, R.id.btnEdit);
        // The edit dialog is prefilled with the day's current value, 120.
        assertEquals("120", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_et)).getText().toString());
        enter("130");
        assertEquals(date(recorded), backend.last("flowmetercapacity/saveRecord").params.get("date"));
        assertEquals(selected(recorded) + " 130", shown(screen));

        // Tapping a day without a record opens the input dialog directly, without btnEdit.
        tapDay(screen, empty);
        enter("70");
        assertEquals(date(empty), backend.last("flowmetercapacity/saveRecord").params.get("date"));
        assertEquals(selected(empty) + " 70", shown(screen));
        // Once saved, the empty day shows 70 on a later tap instead of asking again.
        tapDay(screen, empty);
        assertEquals(selected(empty) + " 70", shown(screen));
    }

    @Test
    public void anEmptyOutputIsRefusedAndNothingIsSent() {
        serve(seed(false));
        openCalendar();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving the dialog with no value typed is refused.
        dialog.findViewById(R.id.input_dialog_save).performClick();
        settle();
        assertEquals(app.getString(R.string.capacity_null_error), latestToast());
        // The dialog stays open and no save is sent.
        assertTrue(dialog.isShowing());
        assertNull(backend.last("flowmetercapacity/saveRecord"));
    }
}

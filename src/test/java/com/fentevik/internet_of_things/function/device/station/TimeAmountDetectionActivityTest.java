/*
 * Robolectric tests of a station energy point's time and amount detection screen and its report
 * screen, both opened through point with the same extras. The detection screen lists saved
 * results. Its calculation dialog takes two picked times, asks Station/calTimeDetect for the usage
 * and saves the result through station/saveTimeDetect, which reloads the list. The report screen
 * lists periods by type, and its filter dialog builds a meterReadReport URL for a custom range.
 * The tests also check that a chip picked in a closed filter is not carried into a later confirm,
 * and that missing times are refused with a toast.
 */
package com.fentevik.internet_of_things.function.device.station;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.activity.flowmeter.ReportH5Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Time and amount detection of one station energy point, as its live-data row opens it, and its reports. */
public class TimeAmountDetectionActivityTest extends ScreenTestBase {

    /**
     * Both screens read the point as the string energy_id "41"; the report screen later passes it
     * on as the int p_id.
     */
    private static Intent point(Class<?> screen) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("energy_id", "41").putExtra("energy_name", "Line 2 air");
    }

    /** Taps the time field, and confirms the time picker it opens at the time it shows. */
    private void pickTime(Dialog calc, int field) {
        tap(calc.findViewById(field));
        pickShownTime();
    }

    @Test
    public void calculatesAndSavesALossOverAPickedRange() {
        // The calculation endpoint is keyed Station/calTimeDetect with a capital S, and the answer
        // key must match it exactly, unlike the other lowercase station keys.
        serve("""
                {"answers":{"station/timeDetectResList":{"count":1,"list":[{"id":"1","start_time":"2024-05-01 08:00","end_time":"2024-05-01 18:00","encon":"40.1","unit":"kWh"}]},
                  "Station/calTimeDetect":{"encon":"3.2","unit":"kWh"},"station/saveTimeDetect":{}}}
                """);
        TimeAmountDetectionActivity screen = open(TimeAmountDetectionActivity.class, point(TimeAmountDetectionActivity.class));
        assertEquals("41", backend.last("station/timeDetectResList").params.get("id"));
        rows(screen, R.id.energy_lose_lv);
        String shown = shownText(screen.getWindow().getDecorView());
        // Value and unit are shown joined with no space, so 40.1 and kWh read as "40.1kWh".
        assertTrue(shown, shown.contains("Line 2 air") && shown.contains("40.1kWh"));

        tap(screen, R.id.btnCustomCalculation);
        // The calculation is a Dialog rather than a popup window, so it is found through
        // ShadowDialog.
        Dialog calc = ShadowDialog.getLatestDialog();
        pickTime(calc, R.id.start_time);
        pickTime(calc, R.id.end_time);
        // The start text is read after picking because the test does not fix which time the picker
        // confirms; the request must send that same text.
        String start = ((TextView) calc.findViewById(R.id.start_time)).getText().toString();
        calc.findViewById(R.id.tv_calc).performClick();
        settle();
        assertEquals(start, backend.last("Station/calTimeDetect").params.get("starttime"));
        // The result joins encon and unit, so 3.2 and kWh read as "3.2kWh".
        assertEquals("3.2kWh", ((TextView) calc.findViewById(R.id.calc_result)).getText().toString());

        // The count taken before saving lets the test show that saving causes exactly one more
        // list load.
        int loads = backend.requests("station/timeDetectResList").size();
        calc.findViewById(R.id.tv_save_calc).performClick();
        settle();
        Map<String, String> saved = backend.last("station/saveTimeDetect").params;
        assertEquals("41", saved.get("id"));
        assertEquals(start, saved.get("starttime"));
        // The saved encon is the calculated "3.2" without its unit.
        assertEquals("3.2", saved.get("encon"));
        assertEquals(app.getString(R.string.save_success), latestToast());
        // A successful save also closes the dialog.
        assertFalse(calc.isShowing());
        assertEquals(loads + 1, backend.requests("station/timeDetectResList").size());

        tap(screen, R.id.btnReport);
        Intent report = nextStarted();
        assertEquals(TimeAmountDetectionReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("41", report.getStringExtra("energy_id"));
    }

    @Test
    public void reportListsPeriodsAndOpensOneOrACustomRange() {
        serve("""
                {"answers":{"station/timeDetectReportList":{"count":1,"list":[{"startDate":"2024-04-01","endDate":"2024-04-30"}]}}}
                """);
        TimeAmountDetectionReportActivity screen = open(TimeAmountDetectionReportActivity.class, point(TimeAmountDetectionReportActivity.class));
        // The report list starts at type "0", and the month tab refetches it with type "1".
        assertEquals("0", backend.last("station/timeDetectReportList").params.get("type"));
        tap(screen, R.id.statics_report_mon);
        assertEquals("1", backend.last("station/timeDetectReportList").params.get("type"));
        ListView rows = rows(screen, R.id.statics_report_lv);
        shadowOf(rows).performItemClick(0);
        Intent one = nextStarted();
        assertEquals(ReportH5Activity.class.getName(), one.getComponent().getClassName());
        // The string energy_id "41" reaches the report as the int p_id 41.
        assertEquals(41, one.getIntExtra("p_id", 0));
        assertEquals(1, one.getIntExtra("type", -1));

        tap(screen, R.id.iv_shaixuan);
        Dialog filter = ShadowDialog.getLatestDialog();
        ((TextView) filter.findViewById(R.id.dialog_starttime)).setText("2024-04-01 00:00");
        ((ViewGroup) filter.findViewById(R.id.flowLayout)).getChildAt(1).performClick();
        // With a start time set and the second chip picked, confirming must open a web page whose
        // URL carries type=1 and id=41.
        filter.findViewById(R.id.dialog_sure).performClick();
        Intent custom = nextStarted();
        assertEquals(MyWebActivity.class.getName(), custom.getComponent().getClassName());
        String url = custom.getStringExtra("url");
        assertTrue(url, url.contains("Station/meterReadReport") && url.contains("type=1") && url.contains("id=41"));
    }

    @Test
    public void aChipPickedInAClosedFilterIsNotTheTypeConfirmedLater() {
        serve("{\"answers\":{\"station/timeDetectReportList\":{\"count\":0,\"list\":[]}}}");
        TimeAmountDetectionReportActivity screen = open(TimeAmountDetectionReportActivity.class, point(TimeAmountDetectionReportActivity.class));
        tap(screen, R.id.iv_shaixuan);
        // The second chip is picked, and the filter is then closed without confirming.
        tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.flowLayout)).getChildAt(1));
        tapInDialog(R.id.dialog_fcs_close);
        tap(screen, R.id.iv_shaixuan);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_starttime)).setText("2024-04-01 00:00");
        // The reopened filter is confirmed with no chip picked, so the URL must carry type 0 and
        // not the 1 picked earlier.
        tapInDialog(R.id.dialog_sure);
        assertEquals("0", Uri.parse(nextStarted().getStringExtra("url")).getQueryParameter("type"));
    }

    @Test
    public void calculationNeedsBothTimesAndACustomReportAProperRange() {
        serve("{\"answers\":{\"station/timeDetectResList\":{\"count\":0,\"list\":[]},\"station/timeDetectReportList\":{\"count\":0,\"list\":[]}}}");
        TimeAmountDetectionActivity screen = open(TimeAmountDetectionActivity.class, point(TimeAmountDetectionActivity.class));
        tap(screen, R.id.btnCustomCalculation);
        // Calculating with neither time picked must show a toast and send no calculation request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_calc).performClick();
        settle();
        assertEquals(app.getString(R.string.title), latestToast());
        assertTrue(backend.requests("Station/calTimeDetect").isEmpty());

        TimeAmountDetectionReportActivity report = open(TimeAmountDetectionReportActivity.class, point(TimeAmountDetectionReportActivity.class));
        tap(report, R.id.iv_shaixuan);
        // Confirming the filter with no start time must toast time_wrong and start nothing, which
        // nextStarted reports as null.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals(app.getString(R.string.time_wrong), latestToast());
        assertEquals(null, nextStarted());
    }
}

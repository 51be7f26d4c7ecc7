/*
 * Opens the compressor chart screen with the extras it reads, then checks the showdata request,
 * the chart it builds, and switching chart and period. openChart serves SEED and passes device id
 * 301, which_day 2, and whether the search is precise along with its start and end. Each
 * chartModel entry names the showdata array, in_date or time_date, that is sent to
 * report/echartData as the x values, and the returned HTML is loaded into the WebView.
 */
package com.fentevik.internet_of_things.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.station.StationScreenTest;
import com.fentevik.internet_of_things.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A compressor's charts over a chosen period. Nothing in the first commit opens this screen, so it is opened
 * with the extras it reads.
 */
public class LandSpaceChartActivity2Test extends StationScreenTest {
    /**
     * Two chart models on different axes; the screen opens on "Exhaust pressure", so the time_date
     * values are sent first.
     */
    private static final String SEED = """
            {"answers":{
              "compressor/showdata":{"in_date":["05-05","05-06"],"time_date":["05-05 10:00","05-06 10:00"],
                "chartModel":[{"title":"Current","xAxis":"in_date"},{"title":"Exhaust pressure","xAxis":"time_date"}]},
              "report/echartData":"<html>chart</html>"}}""";

    private LandSpaceChartActivity2 openChart(boolean precise, String start, String end) {
        serve(SEED);
        Intent intent = new Intent(app, LandSpaceChartActivity2.class).putExtra("air_which_chart", 1)
                .putExtra("air_device_chart_id", 301).putExtra("which_day", 2).putExtra("air_fast", precise)
                .putExtra("air_stime", start).putExtra("air_etime", end);
        return open(LandSpaceChartActivity2.class, intent);
    }

    @Test
    public void aCompressorsChartIsShownForTheChosenPeriodAndAnotherChartCanBePicked() {
        LandSpaceChartActivity2 chart = openChart(false, "", "");
        assertEquals("301", backend.last("compressor/showdata").params.get("id"));
        // Only the date part of starttime is compared, since the time of day can differ between
        // the screen's call and the test's.
        assertEquals(CommonUtils.getFlowStarTime2().substring(0, 10), backend.last("compressor/showdata").params.get("starttime").substring(0, 10));
        TextView title = chart.findViewById(R.id.air_landspace_tv);
        assertEquals("Exhaust pressure", title.getText().toString());
        assertTrue(backend.last("report/echartData").params.get("chartModel").contains("Exhaust pressure"));
        // in_date carries the time_date array as JSON text because that chart's xAxis is
        // time_date.
        assertEquals("[\"05-05 10:00\",\"05-06 10:00\"]", backend.last("report/echartData").params.get("in_date"));
        assertTrue(shadowOf((WebView) chart.findViewById(R.id.air_landspace_chart)).getLastLoadDataWithBaseURL().data.contains("chart"));

        tap(title);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0);
        settle();
        assertEquals("Current", title.getText().toString());
        assertTrue(backend.last("report/echartData").params.get("chartModel").contains("Current"));
        // After picking "Current", whose xAxis is in_date, the short dates are sent instead.
        assertEquals("[\"05-05\",\"05-06\"]", backend.last("report/echartData").params.get("in_date"));

        tap(chart, R.id.air_page4_bt4);
        // bt4 picks the period whose start is getFlowStarTime4.
        assertEquals(CommonUtils.getFlowStarTime4().substring(0, 10), backend.last("compressor/showdata").params.get("starttime").substring(0, 10));
    }

    @Test
    public void aPeriodWithoutTheChosenChartShowsNoData() {
        LandSpaceChartActivity2 chart = openChart(false, "", "");
        // The override has empty date arrays, so the next load has no points and the no-data panel
        // shows.
        backend.answer("compressor/showdata", com.alibaba.fastjson.JSON.parseObject(
                "{\"in_date\":[],\"time_date\":[],\"chartModel\":[{\"title\":\"Current\",\"xAxis\":\"in_date\"}]}"));
        tap(chart, R.id.air_page4_bt4);
        assertEquals(View.VISIBLE, chart.findViewById(R.id.air_land_nodata_rl).getVisibility());
    }

    @Test
    public void aPreciseSearchWhoseStartIsNotBeforeItsEndIsRefused() {
        LandSpaceChartActivity2 chart = openChart(true, "2024-05-06 10:00", "2024-05-06 09:00");
        int asked = backend.requests("compressor/showdata").size();
        // The precise start is shown on bt5 as it was passed.
        assertEquals("2024-05-06 10:00", ((TextView) chart.findViewById(R.id.air_page4_bt5)).getText().toString());
        tap(chart, R.id.air_page4_search);
        assertEquals(chart.getString(R.string.time_wrong), latestToast());
        // A start later than its end is refused with the time_wrong toast, so the showdata count
        // taken before the tap doesn't grow.
        assertEquals(asked, backend.requests("compressor/showdata").size());
    }
}

package com.fentevik.internet_of_things.activity.station;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A comparison chart or a custom meter's chart: the server's page for the station over the last day. */
public class StationLandChartActivityTest extends StationScreenTest {

    /** The intent the chart tab builds for a tapped chart (or the custom-watch tab for a meter: detect_id). */
    private StationLandChartActivity openChart(String key, Object id) {
        serve("{}");
        Bundle extras = new Bundle();
        if (id instanceof String) {
            extras.putString(key, (String) id);
        } else {
            extras.putInt(key, (Integer) id);
        }
        extras.putString("station_id", "9");
        return open(StationLandChartActivity.class, new Intent(app, StationLandChartActivity.class).putExtras(extras));
    }

    private String loaded(StationLandChartActivity chart) {
        return shadowOf((WebView) chart.findViewById(R.id.landspace_chart)).getLastLoadedUrl();
    }

    @Test
    public void aComparisonChartShowsTheServersPageForTheLastDay() {
        StationLandChartActivity chart = openChart("chart_id", "13");
        String start = ((TextView) chart.findViewById(R.id.start_time_bt)).getText().toString();
        String end = ((TextView) chart.findViewById(R.id.end_time_bt)).getText().toString();
        String url = loaded(chart);
        assertTrue(url, url.startsWith(backend.baseUrl() + "station/contrastChartEshow?device=1"));
        assertTrue(url, url.contains("&chart_id=13") && url.contains("&station_id=9")
                && url.contains("&starttime=" + start) && url.contains("&endtime=" + end) && url.contains("&signature="));
        assertFalse(url.contains("detect_id"));
        assertTrue(fetch(url.replace(" ", "%20")).contains("station/contrastChartEshow"));
        assertEquals("9", backend.last("station/contrastChartEshow").params.get("station_id"));
    }

    @Test
    public void aCustomMetersChartIsAskedForByItsMeter() {
        String url = loaded(openChart("detect_id", 55));
        assertTrue(url, url.contains("&detect_id=55") && url.contains("&station_id=9") && !url.contains("chart_id"));
    }

    @Test
    public void aStartThatIsNotBeforeTheEndIsRefused() {
        StationLandChartActivity chart = openChart("chart_id", "13");
        String before = loaded(chart);
        String dayAgo = ((TextView) chart.findViewById(R.id.start_time_bt)).getText().toString();
        tap(chart, R.id.start_time_bt);
        // the picker opens on now, its latest time: confirming it makes the start the end
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chart.getString(R.string.sure)));
        assertFalse(dayAgo.equals(((TextView) chart.findViewById(R.id.start_time_bt)).getText().toString()));

        tap(chart, R.id.load_chart);
        assertEquals(chart.getString(R.string.time_wrong), latestToast());
        assertEquals(before, loaded(chart));
    }
}

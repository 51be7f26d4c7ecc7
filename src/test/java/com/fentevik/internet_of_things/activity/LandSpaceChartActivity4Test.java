package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.station.StationDetailActivity;
import com.fentevik.internet_of_things.activity.station.StationDetailActivityTest;
import com.fentevik.internet_of_things.activity.station.StationScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The landscape chart of one value, as a station's tabs open it (a compressor's is in StationDetailActivityTest). */
public class LandSpaceChartActivity4Test extends StationScreenTest {

    private StationDetailActivity detail(String answers) {
        serve("{\"answers\":{" + answers + "}}");
        StationDetailActivity detail = open(StationDetailActivity.class, StationDetailActivityTest.fromList("North Hall"));
        layout(detail);
        return detail;
    }

    private String chartShown(LandSpaceChartActivity4 chart) {
        return shadowOf((WebView) chart.findViewById(R.id.air_landspace_chart)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aFlowmetersValueFromTheRealTimeTabIsChartedOverItsDays() {
        StationDetailActivity detail = detail("""
                "station/realtimeData":%s,
                "flow/showdata":{"in_date":["05-05","05-06"],"chartModel":[{"title":"Total flow","text":"Total"},{"title":"Flow","text":"Instant flow"}]},
                "report/echartData":"<html>flow chart</html>"
                """.formatted(StationDetailActivityTest.REAL_TIME));
        ViewGroup blocks = detail.findViewById(R.id.station_real_time_ll);
        pick((ListView) blocks.getChildAt(1).findViewById(R.id.station_last_data_lv), 0);
        Intent opened = nextStarted();
        assertEquals(1, opened.getIntExtra("chart_type", 0));
        assertEquals(401, opened.getIntExtra("flow_id", 0));

        LandSpaceChartActivity4 chart = open(LandSpaceChartActivity4.class, opened);
        assertEquals("401", backend.last("flow/showdata").params.get("id"));
        assertEquals("1", backend.last("flow/showdata").params.get("from"));
        assertTrue(backend.last("report/echartData").params.get("chartModel").contains("Instant flow"));
        assertEquals("[\"05-05\",\"05-06\"]", backend.last("report/echartData").params.get("in_date"));
        assertTrue(chartShown(chart).contains("flow chart"));
    }

    @Test
    public void aDayOfTheEnergyLevelTabIsChartedByTheServer() {
        StationDetailActivity detail = detail("""
                "station/realtimeData":[],
                "stationenergy/isRight":{"isRight":0},
                "stationenergy/everydayCount":[{"time":"2024-05-05","level":2,"use_ratio":81.5}],
                "stationenergy/everydayDetail":"<html>day of 2024-05-05</html>"
                """);
        tab(detail, R.string.energy_level);
        pick((ListView) detail.findViewById(R.id.listView), 0);

        LandSpaceChartActivity4 chart = open(LandSpaceChartActivity4.class, nextStarted());
        assertEquals("9", backend.last("stationenergy/everydayDetail").params.get("id"));
        assertEquals("2024-05-05", backend.last("stationenergy/everydayDetail").params.get("date_time"));
        assertTrue(chartShown(chart).contains("day of 2024-05-05"));
    }

    @Test
    public void noChartsOrARefusalShowTheNoDataView() {
        StationDetailActivity detail = detail("""
                "station/realtimeData":%s,
                "compressor/showdata":{"in_date":[],"time_date":[],"chartModel":[]}
                """.formatted(StationDetailActivityTest.REAL_TIME));
        pick((ListView) ((ViewGroup) detail.findViewById(R.id.station_real_time_ll)).getChildAt(0).findViewById(R.id.station_last_data_lv), 0);
        Intent opened = nextStarted();
        LandSpaceChartActivity4 chart = open(LandSpaceChartActivity4.class, opened);
        assertEquals(View.VISIBLE, chart.findViewById(R.id.air_land_nodata_rl).getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.air_landspace_chart).getVisibility());

        backend.fail("compressor/showdata", 3, "Device removed");
        chart = open(LandSpaceChartActivity4.class, opened);
        assertEquals(View.VISIBLE, chart.findViewById(R.id.air_land_nodata_rl).getVisibility());
        assertEquals(null, backend.last("report/echartData"));
    }
}

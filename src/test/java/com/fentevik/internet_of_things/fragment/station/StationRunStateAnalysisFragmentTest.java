package com.fentevik.internet_of_things.fragment.station;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;
import com.fentevik.internet_of_things.activity.station.StationDetailActivityTest;
import com.fentevik.internet_of_things.activity.station.StationScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The run-state analysis page. Nothing in the first commit places it, so it is hosted here the way a station's
 * detail hosts its pages: in a screen whose intent carries the station as flow_detai_id.
 */
public class StationRunStateAnalysisFragmentTest extends StationScreenTest {

    @Test
    public void itShowsEachDevicesRunValuesAndAChartRowOpensItsChart() {
        serve("{\"answers\":{\"station/realtimeData\":" + StationDetailActivityTest.REAL_TIME + "}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent(app, FragmentActivity.class).putExtra("flow_detai_id", 9)).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StationRunStateAnalysisFragment()).commitNow();
        settle();
        assertEquals("9", backend.last("station/realtimeData").params.get("station_id"));
        String shown = shownText(host.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Screw A") && shown.contains("Run hours") && shown.contains("Main flow"));

        ViewGroup blocks = host.findViewById(R.id.station_real_time_ll);
        pick((ListView) blocks.getChildAt(1).findViewById(R.id.station_last_data_lv), 0);
        Intent chart = nextStarted();
        assertEquals(LandSpaceChartActivity4.class.getName(), chart.getComponent().getClassName());
        assertEquals(401, chart.getIntExtra("flow_id", 0));
        assertEquals("Instant flow", chart.getStringExtra("air_which_chart"));
    }
}

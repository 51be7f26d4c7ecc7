/*
 * Checks the landscape energy chart. It fetches showdata for the id and the start and end times in
 * its extras. It then posts the returned in_date and first chartModel entry to report/echartData
 * and loads the returned HTML into the WebView. Empty chart data or a failed fetch shows the
 * no-data view and sends no second request.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The energy chart, as a fixed energy entry's last data opens it for a row with a chart. */
public class LandSpaceChartActivityForEnergyTest extends ScreenTestBase {
    /**
     * Holds one chart model with two values, matching the two in_date labels.
     */
    private static final String SEED = """
            {"answers":{"Energyefficiency/showdata":{"in_date":["05-01 08:00","05-01 09:00"],
               "chartModel":[{"title":"Unit consumption","text":"kWh/m3","data":[{"unit":"kWh/m3","list":[{"name":"encon","value":["0.12","0.13"]}]}]}]}}}""";

    /**
     * The extras name the chart row, give id 31 as an int and set a start-to-end window. Requests
     * are expected to carry the id as the string "31".
     */
    private LandSpaceChartActivityForEnergy openChart() {
        Bundle extras = new Bundle();
        extras.putString("air_which_chart", "encon");
        extras.putInt("energy_id", 31);
        extras.putString("air_stime", "2024-05-01 00:00");
        extras.putString("air_etime", "2024-05-01 10:00");
        return open(LandSpaceChartActivityForEnergy.class, new Intent(app, LandSpaceChartActivityForEnergy.class).putExtras(extras));
    }

    @Test
    public void chartDataIsFetchedRenderedAndRefetchedForAQuickRange() {
        // echartData is answered with raw HTML rather than JSON, and the WebView receives it
        // through loadDataWithBaseURL.
        serve(SEED).raw("report/echartData", "<html><body>chart</body></html>");
        LandSpaceChartActivityForEnergy a = openChart();
        assertEquals("31", backend.last("Energyefficiency/showdata").params.get("id"));
        assertEquals("2024-05-01 00:00", backend.last("Energyefficiency/showdata").params.get("starttime"));
        // in_date is forwarded as a JSON array string, and chartModel as the first model's JSON
        // object.
        assertEquals("[\"05-01 08:00\",\"05-01 09:00\"]", backend.last("report/echartData").params.get("in_date"));
        assertEquals("Unit consumption", JSON.parseObject(backend.last("report/echartData").params.get("chartModel")).getString("title"));
        WebView web = a.findViewById(R.id.air_landspace_chart);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<html>"));

        // The quick-range button resets the window to the seven days ending at the current end
        // time. Start moves back one week and end is unchanged.
        tap(a, R.id.air_page4_bt2);
        assertEquals("2024-04-24 10:00", backend.last("Energyefficiency/showdata").params.get("starttime"));
        assertEquals("2024-05-01 10:00", backend.last("Energyefficiency/showdata").params.get("endtime"));
    }

    @Test
    public void noChartOrAFailedFetchShowsNoData() {
        serve("{\"answers\":{\"Energyefficiency/showdata\":{\"in_date\":[],\"chartModel\":[]}}}");
        LandSpaceChartActivityForEnergy a = openChart();
        assertEquals(View.GONE, a.findViewById(R.id.air_landspace_chart).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.air_land_nodata_rl).getVisibility());
        assertEquals(null, backend.last("report/echartData"));

        // A failed showdata, with code 5, also stops before echartData.
        backend.fail("Energyefficiency/showdata", 5, "Chart unavailable");
        a = openChart();
        assertEquals(View.VISIBLE, a.findViewById(R.id.air_land_nodata_rl).getVisibility());
        assertEquals(null, backend.last("report/echartData"));
    }
}

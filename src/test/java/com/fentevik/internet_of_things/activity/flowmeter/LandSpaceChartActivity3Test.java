package com.fentevik.internet_of_things.activity.flowmeter;

import com.fentevik.internet_of_things.ScreenTestBase;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.flowmeter.FlowShowDataBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.headTab;
import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One chart of a flowmeter's history, enlarged to the whole screen. */
public class LandSpaceChartActivity3Test extends ScreenTestBase {
    private static final String CHART = "<html><body>large chart</body></html>";

    private static String drawn(LandSpaceChartActivity3 screen) {
        return shadowOf((WebView) screen.findViewById(R.id.landspace_chart)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theEnlargedChartIsDrawnByTheServer() {
        serve(FlowDetailActivityTest.SEED);
        backend.raw("report/echartData", CHART);
        FlowDetailActivity detail = open(FlowDetailActivity.class, FlowDetailActivityTest.detailIntent(app, false));
        headTab(detail, app.getString(R.string.history_data));
        settle();
        layout(detail);
        nextStarted();
        // The enlarge icon of the second chart (ids 2000 + the chart's index).
        tap(detail.findViewById(2001));
        Intent opened = nextStarted();
        assertEquals(LandSpaceChartActivity3.class.getName(), opened.getComponent().getClassName());

        LandSpaceChartActivity3 screen = open(LandSpaceChartActivity3.class, opened);
        assertEquals("1", backend.last("report/echartData").params.get("isLarge"));
        assertEquals("[\"01\",\"02\"]", backend.last("report/echartData").params.get("in_date"));
        assertTrue(backend.last("report/echartData").params.get("chartModel").contains("\"title\":\"Pressure\""));
        assertEquals(CHART, drawn(screen));
    }

    /** A failed request shows the retry, which draws the chart once the server answers. */
    @Test
    public void aFailedChartOffersARetry() {
        serve("{}").stop();
        Bundle extras = new Bundle();
        extras.putInt("which_chart", 0);
        extras.putStringArrayList("x_axis", new ArrayList<>(Arrays.asList("01", "02")));
        extras.putSerializable("chart", new ArrayList<>(JSON.parseArray(
                "[{\"title\":\"Flow\",\"text\":\"flow\",\"data\":[]}]", FlowShowDataBean.FlowShowData.FlowChartModel.class)));
        LandSpaceChartActivity3 screen = open(LandSpaceChartActivity3.class, new Intent(app, LandSpaceChartActivity3.class).putExtras(extras));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_net_rl).getVisibility());
        assertEquals(app.getString(R.string.net_wrong), latestToast());

        serve("{}").raw("report/echartData", CHART);
        tap(screen, R.id.net_try);
        assertEquals(View.GONE, screen.findViewById(R.id.no_net_rl).getVisibility());
        assertEquals(CHART, drawn(screen));
    }
}

package com.fentevik.internet_of_things.activity.flowmeter;

import com.fentevik.internet_of_things.ScreenTestBase;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;

import org.junit.Test;

import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.headTab;
import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A report of a flowmeter's report lists, shown as the server's page. */
public class ReportH5ActivityTest extends ScreenTestBase {

    /** Taps the first row of the list on the detail page and opens the report it starts. */
    private ReportH5Activity openFirstReport(FlowDetailActivity detail, int list) {
        layout(detail);
        nextStarted();
        ListView rows = detail.findViewById(list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent opened = nextStarted();
        assertEquals(ReportH5Activity.class.getName(), opened.getComponent().getClassName());
        return open(ReportH5Activity.class, opened);
    }

    private static Uri loaded(ReportH5Activity report) {
        String url = shadowOf((WebView) report.findViewById(R.id.report_h5_web)).getLastLoadedUrl();
        return url == null ? null : Uri.parse(url);
    }

    @Test
    public void aStatisticsReportIsLoadedFromTheServer() {
        serve(FlowDetailActivityTest.SEED);
        FlowDetailActivity detail = open(FlowDetailActivity.class, FlowDetailActivityTest.detailIntent(app, true));
        Uri page = loaded(openFirstReport(detail, R.id.statics_report_lv));
        assertEquals(backend.baseUrl() + "flow/report", page.toString().substring(0, page.toString().indexOf('?')));
        assertEquals("31", page.getQueryParameter("id"));
        assertEquals("0", page.getQueryParameter("type"));
        assertEquals("2024-04-01", page.getQueryParameter("starttime"));
        assertEquals("2024-04-07", page.getQueryParameter("endtime"));
        assertEquals("tk", page.getQueryParameter("token"));
    }

    @Test
    public void anOutputReportIsLoadedFromItsOwnPage() {
        serve(FlowDetailActivityTest.SEED);
        FlowDetailActivity detail = open(FlowDetailActivity.class, FlowDetailActivityTest.detailIntent(app, false));
        headTab(detail, app.getString(R.string.flow_capacity_report));
        settle();
        Uri page = loaded(openFirstReport(detail, R.id.statics_report_lv));
        assertEquals("/flowmetercapacity/reportChart", page.getPath());
        assertEquals("2024-04-30", page.getQueryParameter("endtime"));
    }

    /** Without a network the page offers a retry, which loads it once the network is back. */
    @Test
    public void withoutANetworkTheReportOffersARetry() {
        serve("{}");
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, ReportH5Activity.class);
        intent.putExtra("type", 1);
        intent.putExtra("start_time", "2024-04-01");
        intent.putExtra("end_time", "2024-04-30");
        intent.putExtra("p_id", 31);
        intent.putExtra("device_type", 1);
        ReportH5Activity report = open(ReportH5Activity.class, intent);
        assertEquals(View.VISIBLE, report.findViewById(R.id.no_net_rl).getVisibility());
        assertEquals(app.getString(R.string.net_wrong), latestToast());
        assertNull(loaded(report));

        shadowOf(network).setActiveNetworkInfo(connected);
        tap(report, R.id.net_try);
        assertEquals(View.GONE, report.findViewById(R.id.no_net_rl).getVisibility());
        assertEquals("1", loaded(report).getQueryParameter("type"));
    }
}

/*
 * Robolectric tests of screens that show a server page in a WebView: topology, report and install
 * help. The page helper finds the screen's WebView and checks that the loaded URL is the signed
 * page for the path. It also fetches that URL and checks the returned page names the path. The
 * share and no-network tests cover the install help's share board and the report's retry view.
 */
package com.fentevik.internet_of_things.activity.station;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server's pages the app shows in a WebView: a station's topology and report, and the install help. */
public class StationPagesTest extends StationScreenTest {

    private static WebView webIn(View view) {
        // A depth-first search that returns the first WebView in child order, or null if the tree
        // has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The URL the screen's WebView loaded, checked to be the stand-in's page for path, signed and for this user. */
    private String page(Activity screen, String path) {
        // Fails with a NullPointerException if the screen holds no WebView.
        String url = shadowOf(webIn(screen.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.baseUrl() + path + "?"));
        // The URL must carry the uid, token and signature parameters with the values this test
        // setup expects.
        assertTrue(url, url.contains("uid=7") && url.contains("token=tk") && url.contains("signature="));
        // The fetched page's heading must be the path, which shows the URL reached that page.
        assertTrue(fetch(url.replace(" ", "%20")).contains("<h1>" + path + "</h1>"));
        return url;
    }

    @Test
    public void theTopologyTabShowsTheStationsTopologyPage() {
        serve("{}");
        String url = page(open(StationTopologyActivity.class, new Intent(app, StationTopologyActivity.class).putExtra("station_id", "9")),
                "topology/topologyH5");
        // station_id is the last query parameter.
        assertTrue(url, url.endsWith("&station_id=9"));
        assertEquals("9", backend.last("topology/topologyH5").params.get("station_id"));
    }

    @Test
    public void aReportRowShowsThatPeriodsReportPage() {
        serve("{}");
        Intent fromReportTab = new Intent(app, StationReportActivity.class).putExtra("station_id", "9")
                .putExtra("start_time", "2024-05-01").putExtra("end_time", "2024-05-02").putExtra("title", "Air station Report");
        StationReportActivity report = open(StationReportActivity.class, fromReportTab);
        assertEquals("Air station Report", ((TextView) report.findViewById(R.id.actionbar_title)).getText().toString());
        page(report, "station/report");
        assertEquals("9", backend.last("station/report").params.get("id"));
        assertEquals("2024-05-01", backend.last("station/report").params.get("starttime"));
        assertEquals("2024-05-02", backend.last("station/report").params.get("endtime"));
    }

    @Test
    public void theInstallHelpShowsTheServersHelpLibrary() {
        serve("{}");
        InstallHelpActivity help = open(InstallHelpActivity.class);
        assertEquals(help.getString(R.string.install_help), ((TextView) help.findViewById(R.id.actionbar_title)).getText().toString());
        page(help, "library/helper");
    }

    @Test
    public void theInstallHelpIsSharedToABrowserButNotToAMissingWeChat() {
        serve("{}");
        InstallHelpActivity help = open(InstallHelpActivity.class);
        tap(help, R.id.actionbar_share);
        org.robolectric.shadows.ShadowAlertDialog board = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        // Item 0 is the first share target. Without its app installed, it shows no_weixin and
        // starts nothing.
        board.clickOnItem(0);
        assertEquals(help.getString(R.string.no_weixin), latestToast());
        assertEquals(null, nextStarted());

        board.clickOnItem(3);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Item 3 opens a browser on the bare help URL, ending in "?" with no uid, token or
        // signature, unlike the page the WebView loaded.
        assertEquals(backend.baseUrl() + "library/helper?", browser.getDataString());
    }

    @Test
    public void withoutANetworkAReportOffersARetryThatLoadsItOnceConnected() {
        serve("{}");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Kept so the connected state can be restored before the retry.
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        StationReportActivity report = open(StationReportActivity.class, new Intent(app, StationReportActivity.class)
                .putExtra("station_id", "9").putExtra("start_time", "2024-05-01").putExtra("end_time", "2024-05-02"));
        assertEquals(View.VISIBLE, report.findViewById(R.id.no_net_rl).getVisibility());
        // With no active network, the screen shows no_net_rl and loads nothing.
        assertEquals(null, shadowOf(webIn(report.getWindow().getDecorView())).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(connected);
        tap(report, R.id.net_try);
        assertEquals(View.GONE, report.findViewById(R.id.no_net_rl).getVisibility());
        // After connectivity returns, net_try hides the retry view and loads the signed report
        // page.
        page(report, "station/report");
    }
}

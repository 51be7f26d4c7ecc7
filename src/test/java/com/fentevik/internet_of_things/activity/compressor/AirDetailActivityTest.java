/*
 * Drives the compressor detail screen under Robolectric against a stub backend that answers each
 * request path from the seeded JSON. Each test opens the screen for device 5, switches header
 * tabs, and checks two things: the parameters the screen sent, and the text it then shows.
 * openDetail seeds and then launches. detailIntent carries the extras the screen reads. shown
 * gathers only the detail frame's text. Some tests edit the seed text in place. Others queue a new
 * reply with backend.answer before the tap that sends the next request, so that reply must be
 * queued first.
 */
package com.fentevik.internet_of_things.activity.compressor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A compressor's detail as the list opens it, and its header tabs. */
public class AirDetailActivityTest extends ScreenTestBase {

    /**
     * Seeds before opening because the screen asks for compressor/lastdata as it starts, so the
     * first request must already find its reply.
     */
    private AirDetailActivity openDetail(String seed) {
        serve(seed);
        return open(AirDetailActivity.class, detailIntent());
    }

    /**
     * Every request assertion in this file expects the id 5 set here back as the string "5",
     * whether under id or p_id.
     */
    private Intent detailIntent() {
        return new Intent(app, AirDetailActivity.class)
                .putExtra("air_id", 5).putExtra("air_name", "North compressor").putExtra("user_name", "Acme");
    }

    /**
     * Gathers text only under the detail frame of the root that layout(screen) returns, so header
     * tab labels outside it cannot satisfy a contains check.
     */
    private static String shown(AirDetailActivity screen) {
        return shownText(layout(screen).findViewById(R.id.air_detail_frameLayout));
    }

    /**
     * Keys are request paths matched exactly, including the capital C in Compressor/reportList.
     * Two tests replace the substring "total":1,"list":[{"id":2, which occurs only in the
     * compressor/alarmlist entry. If that entry's spacing changes, those replacements silently do
     * nothing.
     */
    private static final String SEED = """
            {"answers":{
              "compressor/lastdata":{"time":"2024-05-01 10:00","lastTime":"2024-05-01 10:00:00",
                "dataList":[{"name":"Exhaust pressure","value":"0.71","unit":"MPa","hasChart":1}],
                "serviceTime":[{"name":"Oil filter","value":"120","unit":"h"}]},
              "compressor/detail":{"cSn":"C-778","pName":"North compressor","pUser":"Acme","brandName":"Atlas","modelName":"GA30",
                "ratedPower":30.0,"coolDown":0,"madeDate":"2020-03-01"},
              "compressor/showdata":{"in_date":["10:00","11:00"],"chartModel":[{"title":"Pressure trend","text":"Pressure",
                "data":[{"unit":"MPa","list":[{"name":"Exhaust","value":["0.70","0.72"]}]}]}]},
              "compressor/alarmlist":{"total":1,"list":[{"id":2,"desc":"High exhaust temperature","addTime":"2024-05-01 09:00","status":1}]},
              "compressor/servicelist":{"total":1,"runTime":"5230","restTime":270,"showRestTime":1,"deviceInfo":{"pUser":"Acme","pUserID":3},
                "list":[{"id":"1","order_id":"81","staff_name":"Li Wei","addtime":"2024-04-02"}]},
              "alarm/alarmlist":{"total":1,"list":[{"id":4,"desc":"Pressure above 0.8 MPa","addTime":"2024-05-01 08:00","status":0}]},
              "Compressor/reportList":{"count":1,"list":[{"startDate":"2024-04-22","endDate":"2024-04-28"}]}
            }}
            """;

    @Test
    public void opensOnTheLatestReadings() {
        AirDetailActivity screen = openDetail(SEED);
        // The latest readings are requested while the screen opens, with the intent's air_id
        // passed as id.
        assertEquals("5", backend.last("compressor/lastdata").params.get("id"));
        String shown = shown(screen);
        // The newline-separated expectation fixes the row's visible order as name, then unit, then
        // value.
        assertTrue(shown, shown.contains("Exhaust pressure\nMPa\n0.71"));
        assertTrue(shown, shown.contains("Oil filter"));
    }

    @Test
    public void theInfoTabShowsTheDeviceAndOpensItsEditor() {
        AirDetailActivity screen = openDetail(SEED);
        headTab(screen, R.string.device_msg);
        String shown = shown(screen);
        assertTrue(shown, shown.contains("C-778") && shown.contains("Atlas") && shown.contains("GA30") && shown.contains("30.0"));
        // The seed's coolDown of 0 must render as the wind_cold string.
        assertTrue(shown, shown.contains(app.getString(R.string.wind_cold)));

        tap(screen, R.id.actionbar_edit);
        // The edit action must launch AddAirDeviceActivity in edit mode (is_edit 1) for device 5.
        Intent edit = nextStarted();
        assertEquals(AddAirDeviceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("is_edit", 0));
        assertEquals(5, edit.getIntExtra("air_edit_id", 0));
    }

    @Test
    public void theInfoTabsReplyAfterTheScreenIsClosedIsDropped() {
        serve(SEED);
        // Built by hand rather than through openDetail so the controller is still at hand to close
        // the screen while the info request is pending.
        ActivityController<AirDetailActivity> controller = Robolectric.buildActivity(AirDetailActivity.class, detailIntent()).setup();
        settle();
        headTabIcon(controller.get(), R.string.device_msg).performClick();
        // Runs the pending fragment transaction so the info page exists and has sent
        // compressor/detail before the close.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // The test passes as long as the reply to the closed screen causes no failure; the
        // assertion only confirms the request went out for id 5.
        closeWhileLoading(controller);
        assertEquals("5", backend.last("compressor/detail").params.get("id"));
    }

    @Test
    public void theHistoryTabDrawsEachChartThatTheServerRenders() {
        AirDetailActivity screen = openDetail(SEED);
        // The chart HTML must be registered before the tab switch, because the history tab posts
        // each chart model to report/echartData once showdata answers.
        backend.raw("report/echartData", "<html><body>Pressure chart</body></html>");
        headTab(screen, R.string.history_data);
        // The history request must carry device_type 1.
        assertEquals("1", backend.last("compressor/showdata").params.get("device_type"));
        assertTrue(backend.last("report/echartData").params.get("chartModel").contains("Pressure trend"));
        // The chart WebView is looked up by id 1000 and must have been loaded with the HTML the
        // stub returned.
        WebView chart = screen.findViewById(1000);
        assertTrue(shadowOf(chart).getLastLoadDataWithBaseURL().data.contains("Pressure chart"));
    }

    @Test
    public void theAlarmTabListsTheAlarms() {
        AirDetailActivity screen = openDetail(SEED);
        headTab(screen, R.string.alarm_record);
        assertTrue(shown(screen).contains("High exhaust temperature"));
    }

    @Test
    public void theServiceTabShowsHoursAndTheServiceHistory() {
        AirDetailActivity screen = openDetail(SEED);
        headTab(screen, R.string.service_record);
        String shown = shown(screen);
        assertTrue(shown, shown.contains("5230") && shown.contains("270") && shown.contains("Li Wei"));
    }

    @Test
    public void theCustomAlarmTabListsTheUsersOwnAlarms() {
        AirDetailActivity screen = openDetail(SEED);
        headTab(screen, R.string.custom_warning);
        assertEquals("5", backend.last("alarm/alarmlist").params.get("p_id"));
        assertTrue(shown(screen).contains("Pressure above 0.8 MPa"));
    }

    @Test
    public void theReportTabListsWeeklyPeriods() {
        AirDetailActivity screen = openDetail(SEED);
        headTab(screen, R.string.statistics_report);
        // The report tab opens on type 0; the month button switches to type 1, as the next test
        // shows.
        assertEquals("0", backend.last("Compressor/reportList").params.get("type"));
        assertTrue(shown(screen).contains("2024-04-22"));
    }

    @Test
    public void aReportRowTappedWhileAnotherPeriodLoadsIsIgnored() {
        AirDetailActivity screen = openDetail(SEED);
        headTab(screen, R.string.statistics_report);
        // The month reply is queued before the tap so the month request receives the 2024-04-01
        // period.
        backend.answer("Compressor/reportList", JSON.parseObject("{\"count\":1,\"list\":[{\"startDate\":\"2024-04-01\",\"endDate\":\"2024-04-30\"}]}"));
        screen.findViewById(R.id.statics_report_mon).performClick();
        // The drag lands on the report list before settle lets the month request finish, so a row
        // is touched while that period is still loading. The month list must still be shown
        // afterwards.
        drag(screen.findViewById(R.id.statics_report_lv), 30, 30, 0);
        settle();
        assertEquals("1", backend.last("Compressor/reportList").params.get("type"));
        assertTrue(shown(screen).contains("2024-04-01"));
    }

    @Test
    public void theLatestReadingsSayWhenTheServerHasNone() {
        // Failing lastdata with code 434 must show the no-data panel and hide the readings
        // content.
        AirDetailActivity screen = openDetail("{\"errors\":{\"compressor/lastdata\":{\"code\":434,\"msg\":\"No data yet\"}}}");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.air_nodata_rl).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.air_detail_page2_content).getVisibility());
    }

    @Test
    public void offlineTheLatestReadingsOfferARetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is saved so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the screen shows its retry panel and must not send lastdata at
        // all.
        shadowOf(cm).setActiveNetworkInfo(null);
        AirDetailActivity screen = openDetail(SEED);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_net_rl).getVisibility());
        assertTrue(backend.requests("compressor/lastdata").isEmpty());

        // The network is restored before tapping net_try, so the retry can send lastdata and fill
        // in the readings.
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(screen, R.id.net_try);
        assertEquals(View.GONE, screen.findViewById(R.id.no_net_rl).getVisibility());
        assertTrue(shown(screen).contains("Exhaust pressure"));
    }

    @Test
    public void theAlarmListLoadsMorePagesUntilAnEmptyOne() {
        // A total of 12 on the first alarm page leaves more pages to fetch, so the first pull-up
        // asks for currentPage 2.
        AirDetailActivity screen = openDetail(SEED.replace("\"total\":1,\"list\":[{\"id\":2", "\"total\":12,\"list\":[{\"id\":2"));
        headTab(screen, R.string.alarm_record);
        backend.answer("compressor/alarmlist", JSON.parseObject("{\"total\":12,\"list\":[{\"id\":3,\"desc\":\"Oil temperature high\",\"status\":0}]}"));
        pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals("2", backend.last("compressor/alarmlist").params.get("currentPage"));
        assertTrue(shown(screen).contains("Oil temperature high"));

        // An empty page ends paging. The user gets the no_more_data toast, and one more pull sends
        // nothing. That leaves three alarm requests: page 1, page 2 and the empty page.
        backend.answer("compressor/alarmlist", JSON.parseObject("{\"total\":12,\"list\":[]}"));
        pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals(app.getString(R.string.no_more_data), latestToast());
        pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals(3, backend.requests("compressor/alarmlist").size());
    }

    @Test
    public void theAlarmTabStartsAgainFromItsFirstPageWhenReopened() {
        // After paging, leaving the tab and coming back must request page 1 again. The list must
        // then hold just that page's single row instead of appending to the old rows.
        AirDetailActivity screen = openDetail(SEED.replace("\"total\":1,\"list\":[{\"id\":2", "\"total\":12,\"list\":[{\"id\":2"));
        headTab(screen, R.string.alarm_record);
        pullUp(screen.findViewById(R.id.refreshLayout));
        headTab(screen, R.string.service_record);
        headTab(screen, R.string.alarm_record);
        assertEquals("1", backend.last("compressor/alarmlist").params.get("currentPage"));
        assertEquals(1, rows(screen, R.id.air_page3_lv).getAdapter().getCount());
    }

    @Test
    public void aPickedRangeWithMoreChartsOffersEachInThePicker() {
        AirDetailActivity screen = openDetail(SEED);
        backend.raw("report/echartData", "<html></html>");
        headTab(screen, R.string.history_data);
        // The reply for the picked range carries two chart models. After the range is confirmed,
        // reopening the picker must also offer the second title.
        backend.answer("compressor/showdata", JSON.parseObject("{\"in_date\":[\"10:00\"],\"chartModel\":["
                + "{\"title\":\"Pressure trend\",\"data\":[{\"unit\":\"MPa\",\"list\":[]}]},"
                + "{\"title\":\"Temperature trend\",\"data\":[{\"unit\":\"C\",\"list\":[]}]}]}"));
        tap(screen, R.id.flow_shaixuan);
        // The first picker is confirmed with its default times so that the queued two-chart reply
        // is used.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_flow_sure));
        tap(screen, R.id.flow_shaixuan);
        assertTrue(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Temperature trend"));
    }

    @Test
    public void theHistoryIsAskedForAPickedRangeOnlyWhenItsStartComesFirst() {
        AirDetailActivity screen = openDetail(SEED);
        backend.raw("report/echartData", "<html></html>");
        headTab(screen, R.string.history_data);
        tap(screen, R.id.flow_shaixuan);
        Dialog range = ShadowDialog.getLatestDialog();
        TextView start = range.findViewById(R.id.dialog_flow_starttime);
        TextView end = range.findViewById(R.id.dialog_flow_endtime);
        // The dialog's time fields are set directly; here the start falls after the end.
        start.setText("2024-05-02 00:00");
        end.setText("2024-05-01 00:00");
        tap(range.findViewById(R.id.dialog_flow_sure));
        // The reversed range must give the time_wrong toast. The only showdata request is then
        // still the one sent when the tab opened.
        assertEquals(app.getString(R.string.time_wrong), latestToast());
        assertEquals(1, backend.requests("compressor/showdata").size());

        // Moving the end past the start lets the same dialog confirm. Its texts are sent unchanged
        // as starttime and endtime.
        end.setText("2024-05-03 00:00");
        tap(range.findViewById(R.id.dialog_flow_sure));
        assertEquals("2024-05-02 00:00", backend.last("compressor/showdata").params.get("starttime"));
        assertEquals("2024-05-03 00:00", backend.last("compressor/showdata").params.get("endtime"));
    }
}

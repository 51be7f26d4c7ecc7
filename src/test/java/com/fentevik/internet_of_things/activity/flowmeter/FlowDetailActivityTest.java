/*
 * Drives FlowDetailActivity under Robolectric against the canned backend answers in SEED. Each
 * test serves answers and opens the screen with the intent from detailIntent. It switches to one
 * of the screen's pages by head tab, then checks the text rendered in the page frame, the
 * parameters the backend recorded per endpoint, and the intents the screen started. page() bundles
 * opening, the tab switch and draining one started intent, so a later nextStarted() call sees only
 * what the test's own tap starts. Tests that change answers partway through call serve or
 * backend.answer again before the action that issues the request.
 */
package com.fentevik.internet_of_things.activity.flowmeter;

import com.fentevik.internet_of_things.ScreenTestBase;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.FlowLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A flowmeter's detail as the list opens it: its seven pages and the buttons of each. */
public class FlowDetailActivityTest extends ScreenTestBase {
    /**
     * Maps each endpoint path to its reply. The detail id "31" matches the int extra that
     * detailIntent sends, and requests carry it back as the string "31". flow/showdata holds two
     * chart models, so the history page fetches two chart pages. The alarm list pairs an active
     * alarm (status 1) with a released one (status 0 plus releaseTime). The share list holds one
     * person, so deleting that person empties the page.
     */
    static final String SEED = """
            {"answers":{
             "flow/detail":{"id":"31","sn":"SN31","p_name":"North line","status_name":"Online","user_name":"Acme","user_id":"5","combox_sn":"CB1",
                            "brand_id":"2","brand_name":"Fentevik","model_id":"11","model_name":"FV-50","protol_id":"21","protol_name":"Modbus","addr":"3","plate_sn":"P1"},
             "flow/lastdata":{"lastTime":"2024-05-01 10:00:00","time":"2024-05-01 10:00","dataList":[{"name":"Flow","value":"12.5","unit":"m3/min","hasChart":1,"chartText":"flow"}]},
             "flow/showdata":{"baseInfo":{"starttime":"2024-05-01 00:00","endtime":"2024-05-02 00:00","remark":"Daily flow"},"dataTable":[[[["1200","Total"],["3.5","Peak"]]]],
                              "chartModel":[{"title":"Flow","text":"flow","data":[{"unit":"m3","list":[{"name":"Flow","value":["1","2"]}]}]},
                                            {"title":"Pressure","text":"p","data":[{"unit":"bar","list":[{"name":"P","value":["6","7"]}]}]}],"in_date":["01","02"]},
             "alarm/alarmlist":{"total":2,"pageNum":1,"list":[{"id":5,"desc":"Pressure high","addTime":"2024-05-01 08:00","status":1},
                                                             {"id":6,"desc":"Flow low","addTime":"2024-04-30 08:00","releaseTime":"2024-04-30 09:00","status":0}]},
             "flow/reportList":{"count":1,"pageNum":1,"list":[{"startDate":"2024-04-01","endDate":"2024-04-07"}]},
             "flowmetercapacity/reportList":[{"start_date":"2024-04-01","end_date":"2024-04-30"}],
             "Equipment/shareList":{"count":1,"pageNum":1,"userName":"Ann","pName":"North line","appDownloadUrl":"http://get.app","list":[{"id":"8","name":"Bob","mobile":"13900000000","addTime":"2024-05-01","staffName":"Ann"}]},
             "Equipment/delShare":null
            }}
            """;

    /** The intent FlowItemFragment opens the detail with for a tapped row. */
    static Intent detailIntent(Context context, boolean forReport) {
        // The screen reads these extra keys exactly as spelled, and the id goes in as an int.
        Intent intent = new Intent(context, FlowDetailActivity.class);
        intent.putExtra("flow_detai_id", 31);
        intent.putExtra("flow_detai_sn", "SN31");
        intent.putExtra("user_name", "Acme");
        intent.putExtra("device_name", "North line");
        // The screen passes "from" on unchanged to the alarm settings screen, which asserts it as
        // 0.
        intent.putExtra("from", 0);
        // True makes the screen open on the statistics page instead of the real-time one, so
        // fromTheReportTileItOpensOnTheStatisticsPage never sees a flow/lastdata request.
        intent.putExtra("for_report", forReport);
        return intent;
    }

    private FlowDetailActivity openDetail(boolean forReport) {
        return open(FlowDetailActivity.class, detailIntent(app, forReport));
    }

    /**
     * Opens on the real-time page and taps the head tab with the given label string. The trailing
     * nextStarted() drains the intent started so far, which anExperienceAccountMayNotEdit relies
     * on when it asserts that its own tap started nothing.
     */
    private FlowDetailActivity page(int label) {
        FlowDetailActivity detail = openDetail(false);
        headTab(detail, label);
        nextStarted();
        return detail;
    }

    /**
     * Reads only the page frame, so the action bar title is not part of the text. In the expected
     * strings, the view texts are joined by newlines in layout order.
     */
    private static String shown(FlowDetailActivity detail) {
        return shownText(detail.findViewById(R.id.flow_detail_frameLayout));
    }

    @Test
    public void realTimePageShowsTheLastDataAndItsRowOpensTheChart() {
        serve(SEED);
        FlowDetailActivity detail = openDetail(false);
        // Lays the screen out so the list has child views; without this, getChildAt(0) below would
        // have no row to click.
        layout(detail);
        assertEquals("North line", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());
        // The expected order is the minute-precision time, then the row's name, unit and value.
        assertTrue(shown(detail), shown(detail).contains("2024-05-01 10:00\nFlow\nm3/min\n12.5\n"));
        assertEquals("31", backend.last("flow/lastdata").params.get("id"));

        ListView rows = detail.findViewById(R.id.flow_last_data_lv1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent chart = nextStarted();
        assertEquals(LandSpaceChartActivity4.class.getName(), chart.getComponent().getClassName());
        assertEquals(1, chart.getIntExtra("chart_type", -1));
        assertEquals(31, chart.getIntExtra("flow_id", -1));
        // The chart gets the seconds-precision lastTime, not the shorter time shown on the page.
        assertEquals("2024-05-01 10:00:00", chart.getStringExtra("air_etime"));
    }

    @Test
    public void infoPageShowsTheMeterAndEditOpensTheForm() {
        serve(SEED);
        FlowDetailActivity detail = page(R.string.device_msg);
        assertTrue(shown(detail), shown(detail).contains("Online\nName\nNorth line\nCustomer\nAcme\nCombox number\nCB1\n"));
        assertTrue(shown(detail), shown(detail).contains("Modbus\nCommunication address\n3\nProduct number\nP1\n"));

        tap(detail, R.id.actionbar_edit);
        Intent edit = nextStarted();
        assertEquals(AddFlowMeterActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(31, edit.getIntExtra("flow_meter_id", 0));
    }

    @Test
    public void historyPageShowsTheTableAndDrawsEachChart() {
        serve(SEED);
        // Chart pages come back as raw HTML rather than JSON, and the web view loads that body as
        // data.
        backend.raw("report/echartData", "<html><body>chart</body></html>");
        FlowDetailActivity detail = page(R.string.history_data);
        assertTrue(shown(detail), shown(detail).contains("2024-05-01 00:00--2024-05-02 00:00\nDaily flow\n1200\nTotal\n3.5\nPeak\n"));
        assertEquals("31", backend.last("flow/showdata").params.get("id"));

        // The page sends one echartData request per chartModel entry, and the later request
        // carries the second model, the Pressure chart.
        assertEquals(2, backend.requests("report/echartData").size());
        assertTrue(backend.last("report/echartData").params.get("chartModel").contains("Pressure"));
        WebView second = detail.findViewById(1001);
        assertEquals("<html><body>chart</body></html>", shadowOf(second).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void alarmPageListsTheAlarmsAndOpensTheirSettings() {
        serve(SEED);
        FlowDetailActivity detail = page(R.string.alarm_record);
        // Status 1 shows the alarming label with no release line. Status 0 adds the remove_time
        // label followed by releaseTime, then has_remove.
        assertTrue(shown(detail), shown(detail).contains("Pressure high\n2024-05-01 08:00\n" + app.getString(R.string.alarming) + "\n"));
        assertTrue(shown(detail), shown(detail).contains("Flow low\n2024-04-30 08:00\n"
                + app.getString(R.string.remove_time) + "2024-04-30 09:00\n" + app.getString(R.string.has_remove) + "\n"));
        assertEquals("31", backend.last("alarm/alarmlist").params.get("p_id"));
        // The alarm list starts at page 1 and filters by p_id rather than by id.
        assertEquals("1", backend.last("alarm/alarmlist").params.get("currentPage"));

        tap(detail, R.id.actionbar_edit);
        Intent settings = nextStarted();
        assertEquals(AlarmSettingActivity.class.getName(), settings.getComponent().getClassName());
        // Alarm settings get the id and sn as strings, while the edit and output forms get the id
        // as an int.
        assertEquals("31", settings.getStringExtra("device_id"));
        assertEquals("SN31", settings.getStringExtra("device_sn"));
        assertEquals(0, settings.getIntExtra("from", -1));
    }

    /** The statistics report lists the week's reports; the month tab asks for monthly ones. */
    @Test
    public void statisticsPageListsTheReportsOfThePickedPeriod() {
        serve(SEED);
        FlowDetailActivity detail = page(R.string.statistics_report);
        assertTrue(shown(detail), shown(detail).contains("2024-04-01\n to \n2024-04-07\n"));
        // Opening the statistics page requests type "0" first.
        assertEquals("0", backend.last("flow/reportList").params.get("type"));

        tap(detail, R.id.statics_report_mon);
        // The month tab asks for type "1" and restarts paging at 1.
        assertEquals("1", backend.last("flow/reportList").params.get("type"));
        assertEquals("1", backend.last("flow/reportList").params.get("currentPage"));
    }

    @Test
    public void aRefusedStatisticsReplyAfterTheScreenIsClosedIsDropped() {
        // The report list is refused with code 3 while the screen is being closed. The test passes
        // if the late reply raises nothing and the request had still gone out with type "0".
        serve(SEED).fail("flow/reportList", 3, "No reports yet");
        closeWhileOpening(FlowDetailActivity.class, detailIntent(app, true));
        assertEquals("0", backend.last("flow/reportList").params.get("type"));
    }

    /** Picks the second report kind and a range in the page's filter and submits it: the report page that opens. */
    private Uri filteredReport(FlowDetailActivity detail) {
        // The filter icon opens a dialog whose FlowLayout holds one chip per report kind.
        tap(detail, R.id.iv_shaixuan);
        Dialog filter = ShadowDialog.getLatestDialog();
        ((FlowLayout) filter.findViewById(R.id.flowLayout)).getChildAt(1).performClick();
        ((TextView) filter.findViewById(R.id.dialog_starttime)).setText("2024-04-01 00:00");
        ((TextView) filter.findViewById(R.id.dialog_endtime)).setText("2024-04-30 00:00");
        // Submitting starts MyWebActivity with a url whose query carries the chosen chip's index
        // as type ("1" for the second chip), the typed range and the meter id.
        filter.findViewById(R.id.dialog_sure).performClick();
        Intent web = nextStarted();
        assertEquals(MyWebActivity.class.getName(), web.getComponent().getClassName());
        Uri page = Uri.parse(web.getStringExtra("url"));
        assertEquals("1", page.getQueryParameter("type"));
        assertEquals("2024-04-01 00:00", page.getQueryParameter("starttime"));
        assertEquals("2024-04-30 00:00", page.getQueryParameter("endtime"));
        assertEquals("31", page.getQueryParameter("id"));
        return page;
    }

    @Test
    public void statisticsFilterOpensTheMeterReadingReportOfTheRange() {
        serve(SEED);
        FlowDetailActivity detail = page(R.string.statistics_report);
        Uri page = filteredReport(detail);
        // The statistics page builds the meter-reading report url and also adds the sn. The output
        // page reaches a different path.
        assertEquals("/flow/meterReadReport", page.getPath());
        assertEquals("SN31", page.getQueryParameter("sn"));
    }

    @Test
    public void outputFilterOpensTheMeterReadingOfTheRange() {
        serve(SEED);
        FlowDetailActivity detail = page(R.string.flow_capacity_report);
        // The same filter on the output page leads to the capacity meter-reading path.
        assertEquals("/flowmetercapacity/meterReading", filteredReport(detail).getPath());
    }

    @Test
    public void outputPageListsTheReportsAndItsButtonSetsTheDailyOutput() {
        serve(SEED);
        FlowDetailActivity detail = page(R.string.flow_capacity_report);
        // This list is a bare array with start_date and end_date, each shown on its own line.
        assertTrue(shown(detail), shown(detail).contains("2024-04-01\n"));
        assertTrue(shown(detail), shown(detail).contains("2024-04-30\n"));
        assertEquals("31", backend.last("flowmetercapacity/reportList").params.get("id"));

        tap(detail, R.id.actionbar_edit);
        Intent output = nextStarted();
        assertEquals(CapacitySettingActivity.class.getName(), output.getComponent().getClassName());
        // The daily output settings screen gets the meter id as an int under flow_meter_id.
        assertEquals(31, output.getIntExtra("flow_meter_id", 0));
    }

    /** The sharing page lists who sees the meter; a long press stops sharing with one. */
    @Test
    public void sharingPageListsThePeopleAndALongPressStopsSharing() {
        serve(SEED);
        FlowDetailActivity detail = page(R.string.device_share);
        assertTrue(shown(detail), shown(detail).contains("Bob\n13900000000\n"));
        // The share list is requested with p_type "0".
        assertEquals("0", backend.last("Equipment/shareList").params.get("p_type"));

        ListView people = detail.findViewById(R.id.device_share_lv);
        // Calls the long-click listener directly with the first row's view, then confirms in the
        // dialog that opens.
        people.getOnItemLongClickListener().onItemLongClick(people, people.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        // Lets the delete request and its reply finish before the checks.
        settle();
        // The delete sends the share's id and mobile taken from the list row.
        assertEquals("8", backend.last("Equipment/delShare").params.get("id"));
        assertEquals("13900000000", backend.last("Equipment/delShare").params.get("mobile"));
        // Removing the only shared person leaves the empty view showing.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_data_rl).getVisibility());
    }

    @Test
    public void fromTheReportTileItOpensOnTheStatisticsPage() {
        serve(SEED);
        openDetail(true);
        assertEquals("31", backend.last("flow/reportList").params.get("id"));
        // Null means the real-time endpoint was never requested.
        assertNull(backend.last("flow/lastdata"));
    }

    @Test
    public void withoutANameTheTitleComesFromTheServer() {
        serve(SEED);
        // There is no device_name extra, so the title comes from p_name in the flow/detail reply.
        Intent intent = new Intent(app, FlowDetailActivity.class);
        intent.putExtra("flow_detai_id", 31);
        FlowDetailActivity detail = open(FlowDetailActivity.class, intent);
        assertEquals("North line", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());
    }

    @Test
    public void anExperienceAccountMayNotEdit() {
        serve(SEED);
        // Storing 0 under is_experience_user makes this screen treat the account as an experience
        // one, so the edit button only shows experience_tips.
        SharedPreferencesUtils.saveParam(app, "is_experience_user", 0);
        FlowDetailActivity detail = page(R.string.device_msg);
        tap(detail, R.id.actionbar_edit);
        assertEquals(app.getString(R.string.experience_tips), latestToast());
        // Null confirms the edit tap started nothing, since page() had already drained the earlier
        // intents.
        assertNull(nextStarted());
    }

    /** Code 10 shows the empty view, another code its message, a failed request the retry. */
    @Test
    public void realTimePageShowsEmptyErrorAndRetryStates() {
        // Code 10 with an empty message shows as the no-data view, not as a toast.
        serve("{\"errors\":{\"flow/lastdata\":{\"code\":10,\"msg\":\"\"}}}");
        FlowDetailActivity detail = openDetail(false);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_data_rl).getVisibility());

        // Any other code shows its message as a toast.
        serve("{\"errors\":{\"flow/lastdata\":{\"code\":3,\"msg\":\"Meter not found\"}}}");
        openDetail(false);
        assertEquals("Meter not found", latestToast());

        // stop() makes the request fail outright, which shows the no-network view with its retry
        // button.
        serve(SEED).stop();
        detail = openDetail(false);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_net_rl).getVisibility());
        // Serving again before tapping net_try lets the retry succeed, and the layout call then
        // fills the list.
        serve(SEED);
        tap(detail, R.id.net_try);
        layout(detail);
        assertTrue(shown(detail), shown(detail).contains("Flow\nm3/min\n12.5\n"));
    }

    /** The history filter refuses a start after the end and reloads a valid range. */
    @Test
    public void historyFilterAsksForAValidRange() {
        serve(SEED);
        FlowDetailActivity detail = page(R.string.history_data);
        tap(detail, R.id.flow_shaixuan);
        Dialog filter = ShadowDialog.getLatestDialog();
        ((TextView) filter.findViewById(R.id.dialog_flow_starttime)).setText("2024-05-03 00:00");
        ((TextView) filter.findViewById(R.id.dialog_flow_endtime)).setText("2024-05-02 00:00");
        // A start one day after the end is refused with time_wrong.
        filter.findViewById(R.id.dialog_flow_sure).performClick();
        assertEquals(app.getString(R.string.time_wrong), latestToast());
        // Only the request from opening the page was sent; the refused range sent none.
        assertEquals(1, backend.requests("flow/showdata").size());

        ((TextView) filter.findViewById(R.id.dialog_flow_starttime)).setText("2024-04-01 00:00");
        // Only the start changes here; the end typed earlier stays and goes out with it.
        filter.findViewById(R.id.dialog_flow_sure).performClick();
        settle();
        assertEquals("2024-04-01 00:00", backend.last("flow/showdata").params.get("starttime"));
        assertEquals("2024-05-02 00:00", backend.last("flow/showdata").params.get("endtime"));
    }

    /** A reload whose answer holds more charts than the first one still opens the filter with every chart. */
    @Test
    public void aReloadWithMoreChartsStillOpensTheFilter() {
        // Removes the Flow chart model, so the first history load carries only the Pressure chart.
        serve(SEED.replace("{\"title\":\"Flow\",\"text\":\"flow\",\"data\":[{\"unit\":\"m3\",\"list\":[{\"name\":\"Flow\",\"value\":[\"1\",\"2\"]}]}]},", ""));
        FlowDetailActivity detail = page(R.string.history_data);
        // The reload that the filter triggers gets the full SEED reply with both charts.
        backend.answer("flow/showdata", JSON.parseObject(SEED).getJSONObject("answers").get("flow/showdata"));
        tap(detail, R.id.flow_shaixuan);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_flow_sure).performClick();
        settle();
        tap(detail, R.id.flow_shaixuan);
        FlowLayout charts = ShadowDialog.getLatestDialog().findViewById(R.id.flowLayout);
        // After the two-chart reload, the filter still opens and holds three chips.
        assertEquals(3, charts.getChildCount());
    }
}

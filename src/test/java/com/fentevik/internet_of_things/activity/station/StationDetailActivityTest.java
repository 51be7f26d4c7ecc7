/*
 * Opens a station's detail screen the way the station list does and walks each head-bar tab:
 * real-time data, run state, topology, reports, analysis, comparison charts, custom watch, alarms
 * and energy level. openDetail wraps the given answer entries into one seed and opens the screen
 * with fromList's intent; that intent's flow_detai_id 9 appears as the station id in each request
 * checked. Tabs are switched by their title string with headTab, and most load their own path when
 * shown; row taps then start further screens, read back through nextStarted. The energy-level
 * tests also cover the custom calculation, its time pickers and saving. The last tests cover
 * server refusals, pull-down retry and alarm paging.
 */
package com.fentevik.internet_of_things.activity.station;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A station's detail as the station list opens it, and each of its head-bar tabs. */
public class StationDetailActivityTest extends StationScreenTest {
    /**
     * Latest readings for two devices. Only rows with hasChart 1 open a chart, and the chart test
     * taps the first device's first row.
     */
    public static final String REAL_TIME = """
            [{"p_id":"301","p_name":"Screw A","p_type":"2","type_name":"Air compressor",
              "list":{"lastTime":"2024-05-06 10:00:00","dataList":[
                {"name":"Exhaust pressure","value":"0.71","unit":"MPa","hasChart":1,"chartText":"Pressure"},
                {"name":"Run hours","value":"1200","unit":"h","hasChart":0}]}},
             {"p_id":"401","p_name":"Main flow","p_type":"0","type_name":"Flowmeter",
              "list":{"lastTime":"2024-05-06 10:00:00","dataList":[
                {"name":"Flow","value":"12.5","unit":"m3/min","hasChart":1,"chartText":"Instant flow"}]}}]""";

    /** The intent the station list builds for a tapped row. */
    public static Intent fromList(String name) {
        // Extras as the station list sets them: station id 9, the name, from 3 (which the alarm
        // tab passes on) and for_report false, so the screen opens on real-time data.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StationDetailActivity.class)
                .putExtra("flow_detai_id", 9).putExtra("station_name", name).putExtra("from", 3)
                .putExtra("is_detect", 1).putExtra("for_report", false).putExtra("switch_position", -1);
    }

    /**
     * answers is a comma-separated list of path-to-answer entries without the outer braces. The
     * screen is laid out before it is returned, so tests can read and tap its rows.
     */
    StationDetailActivity openDetail(String answers) {
        serve("{\"answers\":{" + answers + "}}");
        StationDetailActivity detail = open(StationDetailActivity.class, fromList("North Hall"));
        layout(detail);
        return detail;
    }

    static String shown(android.app.Activity a) {
        return shownText(a.getWindow().getDecorView());
    }

    @Test
    public void realTimeDataShowsEachDeviceAndAChartRowOpensItsChart() {
        StationDetailActivity detail = openDetail("""
                "station/realtimeData":%s,
                "compressor/showdata":{"in_date":["10:00","10:05"],"time_date":["2024-05-06 10:00","2024-05-06 10:05"],
                  "chartModel":[{"title":"Current","xAxis":"in_date"},{"title":"Exhaust pressure","xAxis":"time_date"}]},
                "report/echartData":"<html>pressure chart</html>"
                """.formatted(REAL_TIME));
        // The real-time tab loads first, with the station id sent as station_id.
        assertEquals("9", backend.last("station/realtimeData").params.get("station_id"));
        String shown = shown(detail);
        assertTrue(shown, shown.contains("North Hall") && shown.contains("Screw A") && shown.contains("0.71")
                && shown.contains("Main flow") && shown.contains("12.5"));

        ViewGroup blocks = detail.findViewById(R.id.station_real_time_ll);
        // Row 0 of the first device block is Exhaust pressure, which has a chart. It starts the
        // landscape chart with chart type 2, the device's p_id 301 and the row's name.
        pickRow((ListView) blocks.getChildAt(0).findViewById(R.id.station_last_data_lv), 0);
        Intent chart = nextStarted();
        assertEquals(LandSpaceChartActivity4.class.getName(), chart.getComponent().getClassName());
        assertEquals(2, chart.getIntExtra("chart_type", 0));
        assertEquals(301, chart.getIntExtra("air_device_chart_id", 0));
        assertEquals("Exhaust pressure", chart.getStringExtra("air_which_chart"));

        LandSpaceChartActivity4 land = open(LandSpaceChartActivity4.class, chart);
        assertEquals("301", backend.last("compressor/showdata").params.get("id"));
        // The chart asks for data ending at the device block's lastTime.
        assertEquals("2024-05-06 10:00:00", backend.last("compressor/showdata").params.get("endtime"));
        assertTrue(backend.last("report/echartData").params.get("chartModel").contains("Exhaust pressure"));
        // The Exhaust pressure model names time_date as its x axis, so the time_date values, not
        // the in_date ones, are posted as in_date. The returned HTML is then loaded into the web
        // view.
        assertEquals("[\"2024-05-06 10:00\",\"2024-05-06 10:05\"]", backend.last("report/echartData").params.get("in_date"));
        WebView web = land.findViewById(R.id.air_landspace_chart);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("pressure chart"));
    }

    @Test
    public void theRunStateTabListsTheStationsDevicesAndEditOpensTheStation() {
        StationDetailActivity detail = openDetail("""
                "station/realtimeData":[],
                "station/detail":{"baseInfo":{"id":"9","p_name":"North Hall","user_id":"12","user_name":"Acme Works"},
                  "deviceList":{"compressor":[{"p_id":"301","p_name":"Screw A"},{"p_id":"302","p_name":"Screw B"}],
                                "dew":[{"p_id":"701","p_name":"Dew 1"}]}}
                """);
        headTab(detail, R.string.business_tv6);
        assertEquals("9", backend.last("station/detail").params.get("id"));
        String shown = shown(detail);
        // The dew group is listed under the dew_point_meter label beside the compressors.
        assertTrue(shown, shown.contains("Acme Works") && shown.contains("Screw B") && shown.contains("Dew 1")
                && shown.contains(detail.getString(R.string.dew_point_meter)));

        // On this tab the edit button opens the station form in edit mode, with the station id as
        // a string extra.
        tap(detail, R.id.actionbar_edit);
        Intent edit = nextStarted();
        assertEquals(AddStationActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("9", edit.getStringExtra("station_id"));
    }

    @Test
    public void theTopologyTabOpensTheTopologyPage() {
        StationDetailActivity detail = openDetail("\"station/realtimeData\":[]");
        // The topology tab starts the topology screen with the station id.
        headTab(detail, R.string.topology_presentation);
        Intent topology = nextStarted();
        assertEquals(StationTopologyActivity.class.getName(), topology.getComponent().getClassName());
        assertEquals("9", topology.getStringExtra("station_id"));
    }

    @Test
    public void theReportTabOpensAReportByItsTimesOrItsFile() {
        StationDetailActivity detail = openDetail("""
                "station/realtimeData":[],
                "station/reportList":{"count":2,"list":[
                  {"r_id":1,"startTime":"2024-05-01 00:00","endTime":"2024-05-02 00:00","saveTime":"2024-05-02 01:00"},
                  {"r_id":2,"startTime":"2024-04-01 00:00","endTime":"2024-04-30 00:00","saveTime":"2024-05-01 01:00","fileUrl":"http://127.0.0.1:9/april.pdf"}]}
                """);
        headTab(detail, R.string.station_report);
        assertEquals("9", backend.last("station/reportList").params.get("id"));
        ListView rows = detail.findViewById(R.id.station_report_lv);
        // Row 0 has no fileUrl, so it opens the report screen with its start and end times. Row 1
        // has a fileUrl, so it opens the web screen on that address instead.
        pickRow(rows, 0);
        Intent report = nextStarted();
        assertEquals(StationReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("9", report.getStringExtra("station_id"));
        assertEquals("2024-05-01 00:00", report.getStringExtra("start_time"));
        assertEquals("2024-05-02 00:00", report.getStringExtra("end_time"));

        pickRow(rows, 1);
        Intent file = nextStarted();
        assertEquals(com.fentevik.internet_of_things.activity.MyWebActivity.class.getName(), file.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/april.pdf", file.getStringExtra("url"));
    }

    @Test
    public void theAnalysisTabLoadsTheServersPageForTheChosenPeriodAndForm() {
        StationDetailActivity detail = openDetail("\"station/realtimeData\":[]");
        headTab(detail, R.string.data_analysis);
        WebView web = detail.findViewById(R.id.station_analy_web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The analysis page is a server URL built from the base URL, the station id and the chosen
        // period and form; the defaults are type 1 and showType 0.
        assertTrue(url, url.startsWith(backend.baseUrl() + "station/dataAnalysis?") && url.contains("&station_id=9&type=1&showType=0&date="));

        // Choosing month and the data form switches to type 2 and showType 1. The date becomes the
        // first day of the current month in yyyy-MM-01 form, so this check follows today's date.
        tap(detail, R.id.station_analy_mon);
        tap(detail, R.id.station_analy_data);
        url = shadowOf(web).getLastLoadedUrl();
        String firstOfMonth = new java.text.SimpleDateFormat("yyyy-MM-01").format(new java.util.Date());
        assertTrue(url, url.contains("&type=2&showType=1&date=" + firstOfMonth));
    }

    @Test
    public void theChartTabListsComparisonChartsOpensThemAndAddsOne() {
        StationDetailActivity detail = openDetail("""
                "station/realtimeData":[],
                "station/contrastChartList":{"count":1,"list":[{"id":"13","station_id":"9","chart_name":"Pressure vs flow","chart_params":[]}]}
                """);
        headTab(detail, R.string.comparison_chart);
        assertTrue(shown(detail).contains("Pressure vs flow"));
        pickRow((ListView) detail.findViewById(R.id.station_chart_lv), 0);
        Intent chart = nextStarted();
        assertEquals(StationLandChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("13", chart.getStringExtra("chart_id"));
        assertEquals("9", chart.getStringExtra("station_id"));

        // The add button shows on the chart tab and starts the chart editor for this station.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.actionbar_add_device1).getVisibility());
        tap(detail, R.id.actionbar_add_device1);
        Intent add = nextStarted();
        assertEquals(AddStationChartActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("9", add.getStringExtra("station_id"));
    }

    @Test
    public void theCustomWatchTabOpensAMetersChartOrItsCountDetail() {
        StationDetailActivity detail = openDetail("""
                "station/realtimeData":[],
                "station/lastdata":{"time":"2024-05-06 10:00","dataList":[{"id":"55","name":"Header pressure","value":"0.65","unit":"MPa","hasChart":1}],
                  "timeDetect":[{"id":"66","name":"Shift starts","value":"3","unit":""}]}
                """);
        headTab(detail, R.string.custom_watch);
        assertEquals("9", backend.last("station/lastdata").params.get("station_id"));
        String shown = shown(detail);
        assertTrue(shown, shown.contains("Header pressure") && shown.contains("0.65") && shown.contains("Shift starts"));

        // A dataList row with hasChart 1 opens the station chart by its detect id. A timeDetect
        // row opens its count detail with the row's id as energy_id.
        pickRow((ListView) detail.findViewById(R.id.station_last_data_lv), 0);
        Intent chart = nextStarted();
        assertEquals(StationLandChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(55, chart.getIntExtra("detect_id", 0));
        pickRow((ListView) detail.findViewById(R.id.station_last_data_lv2), 0);
        assertEquals("66", nextStarted().getStringExtra("energy_id"));
    }

    @Test
    public void theAlarmTabListsTheStationsAlarmsAndOpensItsAlarmSettings() {
        StationDetailActivity detail = openDetail("""
                "station/realtimeData":[],
                "alarm/alarmlist":{"total":1,"list":[{"id":1,"desc":"Header pressure high","addTime":"2024-05-06 09:00","releaseTime":"","status":0,
                  "descArray":{"desc":"Header pressure","min_val":"0.5","max_val":"0.8","now_value":0.85}}]}
                """);
        headTab(detail, R.string.custom_warning_history);
        // Alarms are listed by p_id, the station id, with from 3 taken from the intent. The edit
        // button then opens alarm settings with the same id and from.
        assertEquals("9", backend.last("alarm/alarmlist").params.get("p_id"));
        assertEquals("3", backend.last("alarm/alarmlist").params.get("from"));
        assertTrue(shown(detail), shown(detail).contains("Header pressure"));

        tap(detail, R.id.actionbar_edit);
        Intent settings = nextStarted();
        assertEquals(com.fentevik.internet_of_things.activity.flowmeter.AlarmSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("9", settings.getStringExtra("device_id"));
        assertEquals(3, settings.getIntExtra("from", 0));
    }

    @Test
    public void theTabItOpensOnFollowsItsCaller() {
        // Only report and level answers are seeded, because a for_report caller opens on the
        // report tab and sends no real-time request.
        serve("{\"answers\":{\"station/reportList\":{\"count\":0,\"list\":[]},\"stationenergy/isRight\":{\"isRight\":1}}}");
        open(StationDetailActivity.class, fromList("North Hall").putExtra("for_report", true));
        assertNotNull(backend.last("station/reportList"));
        assertEquals(null, backend.last("station/realtimeData"));

        // the home screen's energy list opens the station list at position 8, which hands it on
        StationListActivity list = open(StationListActivity.class, new Intent(app, StationListActivity.class).putExtra("switch_position", 8));
        backend.answer("station/list", JSON.parse("{\"count\":1,\"list\":[{\"id\":\"9\",\"p_name\":\"North Hall\"}]}"));
        // station/list is answered only after the list has opened, so the retry button is tapped
        // to load it again.
        tap(list, R.id.net_try);
        pickRow((ListView) list.findViewById(R.id.energy_lv), 0);
        // Opened from position 8, the detail starts on the energy-level tab: it asks
        // stationenergy/isRight and its edit button reads setting.
        StationDetailActivity detail = open(StationDetailActivity.class, nextStarted());
        assertNotNull(backend.last("stationenergy/isRight"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.actionbar_edit).getVisibility());
        assertEquals(detail.getString(R.string.setting), ((TextView) detail.findViewById(R.id.actionbar_edit)).getText().toString());
    }

    @Test
    public void deletingAComparisonChartAsksFirstAndTheLastLeavesTheEmptyView() {
        StationDetailActivity detail = openDetail("""
                "station/realtimeData":[],
                "station/contrastChartList":{"count":1,"list":[{"id":"13","station_id":"9","chart_name":"Pressure vs flow","chart_params":[]}]},
                "station/contrastChartDelete":null
                """);
        headTab(detail, R.string.comparison_chart);
        ListView rows = detail.findViewById(R.id.station_chart_lv);
        // The long-click listener is called directly, with no row view. The delete waits for the
        // dialog's submit before any request is sent.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        assertEquals(null, backend.last("station/contrastChartDelete"));
        tapInDialog(R.id.tv_submit);
        assertEquals("13", backend.last("station/contrastChartDelete").params.get("chart_id"));
        assertEquals("9", backend.last("station/contrastChartDelete").params.get("station_id"));
        // Deleting the only chart empties the list, so the no-data view shows along with the
        // delete_success toast.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_data_rl).getVisibility());
        assertEquals(detail.getString(R.string.delete_success), latestToast());
    }

    @Test
    public void withoutANameTheTitleComesFromTheServer() {
        serve("""
                {"answers":{"station/realtimeData":[],"station/detail":{"baseInfo":{"id":"9","p_name":"West Hall"},"deviceList":{}}}}""");
        // With a null name, the title is filled from the p_name in station/detail's baseInfo.
        StationDetailActivity detail = open(StationDetailActivity.class, fromList(null));
        assertEquals("West Hall", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());
    }

    /**
     * Energy-level answers shared by its tests. isRight 0 lets the tab load two days of levels;
     * there are also one past calculation, a calculation result and an empty save answer.
     */
    private static final String LEVELS = """
            "station/realtimeData":[],
            "stationenergy/isRight":{"isRight":0},
            "stationenergy/everydayCount":[{"time":"2024-05-05","level":2,"use_ratio":81.5},{"time":"2024-05-04","level":3,"use_ratio":70.2}],
            "stationenergy/calculateList":[{"level":"2","use_ratio":"80.1","start_time":"2024-05-01 08:00","end_time":"2024-05-01 12:00"}],
            "stationenergy/calculate":{"level":2,"use_ratio":78.5},
            "stationenergy/saveCalculate":null
            """;

    @Test
    public void theEnergyLevelTabListsDailyLevelsAndOpensADaysChartAndTheSettings() {
        StationDetailActivity detail = openDetail(LEVELS);
        headTab(detail, R.string.energy_level);
        assertEquals("9", backend.last("stationenergy/everydayCount").params.get("id"));
        String shown = shown(detail);
        assertTrue(shown, shown.contains("2024-05-05") && shown.contains("2024-05-04"));

        // Row 1 is the second day listed; it opens chart type 5 with the station id as an int
        // extra and that day as date_time.
        pickRow((ListView) detail.findViewById(R.id.listView), 1);
        Intent chart = nextStarted();
        assertEquals(LandSpaceChartActivity4.class.getName(), chart.getComponent().getClassName());
        assertEquals(5, chart.getIntExtra("chart_type", 0));
        assertEquals(9, chart.getIntExtra("station_id", 0));
        assertEquals("2024-05-04", chart.getStringExtra("date_time"));

        // On this tab the edit button opens StationEquivalentLevelSettingActivity for the station.
        tap(detail, R.id.actionbar_edit);
        Intent settings = nextStarted();
        assertEquals(StationEquivalentLevelSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("9", settings.getStringExtra("station_id"));
    }

    @Test
    public void aCustomCalculationShowsTheEfficiencyAndSavesIt() {
        StationDetailActivity detail = openDetail(LEVELS);
        headTab(detail, R.string.energy_level);
        // The custom calculation shows the past calculations, here the one from calculateList, and
        // keeps save disabled before any calculation.
        tap(detail, R.id.btnCustomCalculate);
        assertTrue(shown(detail), shown(detail).contains("2024-05-01 08:00"));
        assertTrue(!detail.findViewById(R.id.btnSave).isEnabled());

        // Calculating sends the start time shown on btnStartTime and shows the returned use_ratio
        // as the efficiency with a percent sign, 78.5 giving 78.5%. Saving then sends that level
        // and ratio with the same start.
        tap(detail, R.id.btnCalculate);
        String start = ((TextView) detail.findViewById(R.id.btnStartTime)).getText().toString();
        assertEquals(start, backend.last("stationenergy/calculate").params.get("start_time"));
        assertEquals(detail.getString(R.string.integrated_output_efficiency) + "78.5%",
                ((TextView) detail.findViewById(R.id.tvIntegratedOutputEfficiency)).getText().toString());
        tap(detail, R.id.btnSave);
        assertEquals("2", backend.last("stationenergy/saveCalculate").params.get("level"));
        assertEquals("78.5", backend.last("stationenergy/saveCalculate").params.get("use_ratio"));
        assertEquals(start, backend.last("stationenergy/saveCalculate").params.get("start_time"));
    }

    @Test
    public void savingAfterPickingAnotherStartSendsTheRangeThatWasCalculated() {
        StationDetailActivity detail = openDetail(LEVELS);
        headTab(detail, R.string.energy_level);
        tap(detail, R.id.btnCustomCalculate);
        tap(detail, R.id.btnCalculate);
        // The start that was actually calculated is read from the request, since the picker
        // changes it next.
        String start = backend.last("stationenergy/calculate").params.get("start_time");
        tap(detail, R.id.btnStartTime);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.date_picker_year, R.id.date_picker_month, R.id.date_picker_day, R.id.date_picker_hour, R.id.date_picker_minute};
        // Wheel values: year 2024, month 5, day 1, hour 8, minute 0. The text checked below shows
        // that the month wheel counts from 1.
        int[] values = {2024, 5, 1, 8, 0};
        for (int i = 0; i < wheels.length; i++) {
            ((android.widget.NumberPicker) picker.findViewById(wheels[i])).setValue(values[i]);
        }
        tap(picker.findViewById(R.id.date_picker_ok));
        assertEquals("2024-05-01 08:00", ((TextView) detail.findViewById(R.id.btnStartTime)).getText().toString());

        // Saving sends the range that was calculated, not the start picked afterwards.
        tap(detail, R.id.btnSave);
        assertEquals(start, backend.last("stationenergy/saveCalculate").params.get("start_time"));
    }

    @Test
    public void aCalculationOverLessThanAnHourIsRefusedBeforeAsking() {
        StationDetailActivity detail = openDetail(LEVELS);
        headTab(detail, R.string.energy_level);
        tap(detail, R.id.btnCustomCalculate);
        String end = ((TextView) detail.findViewById(R.id.btnEndTime)).getText().toString();
        tap(detail, R.id.btnStartTime);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.date_picker_year, R.id.date_picker_month, R.id.date_picker_day, R.id.date_picker_hour, R.id.date_picker_minute};
        // Splitting on dash, space and colon gives five parts, year to minute, one for each wheel,
        // so the start is set equal to the end.
        String[] parts = end.split("[- :]");
        for (int i = 0; i < wheels.length; i++) {
            ((android.widget.NumberPicker) picker.findViewById(wheels[i])).setValue(Integer.parseInt(parts[i]));
        }
        tap(picker.findViewById(R.id.date_picker_ok));
        assertEquals(end, ((TextView) detail.findViewById(R.id.btnStartTime)).getText().toString());

        // A start equal to the end is refused before asking: calculate_time_wrong is toasted, no
        // calculate request is sent and save stays disabled.
        tap(detail, R.id.btnCalculate);
        assertEquals(detail.getString(R.string.calculate_time_wrong), latestToast());
        assertEquals(null, backend.last("stationenergy/calculate"));
        assertTrue(!detail.findViewById(R.id.btnSave).isEnabled());
    }

    @Test
    public void aStationWhoseConfigurationIsIncompleteShowsTheServersTipInsteadOfLevels() {
        // isRight 1 with a tips text shows the tips panel in place of the daily levels, which are
        // not requested.
        StationDetailActivity detail = openDetail("""
                "station/realtimeData":[],
                "stationenergy/isRight":{"isRight":1,"tips":"Configure the station's compressors first"}
                """);
        headTab(detail, R.string.energy_level);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llTips).getVisibility());
        assertEquals("Configure the station's compressors first", ((TextView) detail.findViewById(R.id.tvTips)).getText().toString());
        assertEquals(null, backend.last("stationenergy/everydayCount"));
    }

    @Test
    public void aTabShowsTheServersRefusalAndItsNoDataCode() {
        // No answers are seeded. A refusal with code 3 toasts its message, while code 10 with an
        // empty message shows the no-data view and hides the device blocks.
        serve("{}").fail("station/realtimeData", 3, "Station not found");
        StationDetailActivity detail = open(StationDetailActivity.class, fromList("North Hall"));
        assertEquals("Station not found", latestToast());

        backend.fail("station/realtimeData", 10, "");
        detail = open(StationDetailActivity.class, fromList("North Hall"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_data_rl).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.station_real_time_ll).getVisibility());
    }

    @Test
    public void aPullDownAfterTheNoDataCodeShowsTheDevices() {
        // After code 10, the path is answered and a pull-down on the content retries it, which
        // brings the device blocks back.
        serve("{}").fail("station/realtimeData", 10, "");
        StationDetailActivity detail = layout(open(StationDetailActivity.class, fromList("North Hall")));
        backend.answer("station/realtimeData", JSON.parse(REAL_TIME));
        pullDown(detail.findViewById(R.id.station_real_time_content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.station_real_time_ll).getVisibility());
        assertTrue(shown(detail), shown(detail).contains("Screw A"));
    }

    @Test
    public void theAlarmListStopsLoadingAfterItsLastPage() {
        // Page 1 holds ten alarms out of a total of 11, and page 2 is answered empty.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"id\":").append(i).append(",\"desc\":\"Alarm ").append(i)
                    .append("\",\"addTime\":\"2024-05-06 09:00\",\"status\":0}");
        }
        StationDetailActivity detail = openDetail("\"station/realtimeData\":[],\"alarm/alarmlist\":{\"total\":11,\"list\":[" + rows + "]}");
        headTab(detail, R.string.custom_warning_history);
        backend.answer("alarm/alarmlist", JSON.parse("{\"total\":11,\"list\":[]}"));
        View refresh = detail.findViewById(R.id.refreshLayout);
        pullUp(refresh);
        // Pulling up asks for page 2; its empty answer toasts no_more_data and leaves the ten
        // rows.
        assertEquals("2", backend.last("alarm/alarmlist").params.get("currentPage"));
        assertEquals(detail.getString(R.string.no_more_data), latestToast());
        assertEquals(10, ((ListView) detail.findViewById(R.id.device_alarm_lv)).getAdapter().getCount());

        // Main-thread work posted for the next two seconds is run and the screen laid out again
        // before a second pull-up. That pull sends no further request.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        layout(detail);
        pullUp(refresh);
        assertEquals(2, backend.requests("alarm/alarmlist").size());
    }
}

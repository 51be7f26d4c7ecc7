/*
 * Robolectric tests of one electricity meter's detail screen. Each test opens it through openMeter
 * with the extras a list row passes, after serving one canned answer per endpoint. The screen
 * opens on live readings. headTab then switches to the info, history and alarm pages, and each
 * page must fetch its own endpoint with the meter id. The for_report flag opens the screen on the
 * report page instead, where the period tabs change the type parameter. Each test ends by checking
 * which activity a tap starts and the extras that activity receives.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.flowmeter.AlarmSettingActivity;
import com.fentevik.internet_of_things.activity.flowmeter.ReportH5Activity;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.AddElectricityMeterActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityDetailRespBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One meter's detail as its list row opens it: live readings and their charts, info and edit, history, report, alarms. */
public class ElectricityDetailActivityTest extends ScreenTestBase {

    /**
     * Builds the intent a list row sends; forReport true makes the screen open on its report page,
     * which fetches reportList at once instead of live readings.
     */
    private ElectricityDetailActivity openMeter(boolean forReport) {
        Intent intent = new Intent(app, ElectricityDetailActivity.class).putExtra("id", "5").putExtra("sn", "E5")
                .putExtra("device_name", "Hall A meter").putExtra("user_name", "Acme").putExtra("from", 1)
                .putExtra("for_report", forReport);
        return open(ElectricityDetailActivity.class, intent);
    }

    /**
     * Lays the window out first, so that views filled after opening or after a tab switch are
     * measured before their text is collected from the whole decor view.
     */
    private String shown(ElectricityDetailActivity screen) {
        layout(screen);
        return shownText(screen.getWindow().getDecorView());
    }

    @Test
    public void opensOnTheLiveReadings() {
        // One reading with hasChart 1 and chartText "power"; the chart launch below must carry
        // that chartText as air_which_chart.
        serve("""
                {"answers":{"electricity/lastdata":{"time":"2024-05-02 10:00","lastTime":"2024-05-02 10:00","dataList":[
                  {"name":"Active power","value":"42.5","unit":"kW","hasChart":1,"chartText":"power"}]}}}
                """);
        ElectricityDetailActivity screen = openMeter(false);
        assertEquals("5", backend.last("electricity/lastdata").params.get("id"));
        String shown = shown(screen);
        assertTrue(shown, shown.contains("Hall A meter") && shown.contains("Active power") && shown.contains("42.5"));
        // Clicking the reading row is what starts the landscape chart screen.
        shadowOf((ListView) screen.findViewById(R.id.flow_last_data_lv1)).performItemClick(0);
        Intent chart = nextStarted();
        assertEquals(LandSpaceChartActivity4.class.getName(), chart.getComponent().getClassName());
        // The string id "5" from the intent must reach the chart as the int ele_id 5.
        assertEquals(5, chart.getIntExtra("ele_id", 0));
        assertEquals("power", chart.getStringExtra("air_which_chart"));
    }

    @Test
    public void infoPageShowsTheMeterAndEditHandsItOn() {
        // lastdata is answered with an empty list because the screen loads live readings on open,
        // before the info tab is picked.
        serve("""
                {"answers":{"electricity/lastdata":{"dataList":[]},
                  "electricity/detail":{"id":"5","p_name":"Hall A meter","brand_name":"Chint","model_name":"DTZ238","protol_name":"Modbus",
                    "addr":"12","combox_sn":"CB-5","current_ratio":"CT100","voltage_ratio":"PT10","status_name":"Online"}}}
                """);
        ElectricityDetailActivity screen = openMeter(false);
        // Switching to the info tab triggers the detail request that is checked next.
        headTab(screen, R.string.device_msg);
        assertEquals("5", backend.last("electricity/detail").params.get("id"));
        String shown = shown(screen);
        assertTrue(shown, shown.contains("Chint") && shown.contains("DTZ238") && shown.contains("CT100"));

        // tv_right is the header action, and on the info page it starts the edit screen for a
        // result; on the alarm page the same view starts alarm settings.
        tap(screen, R.id.tv_right);
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddElectricityMeterActivity.class.getName(), edit.getComponent().getClassName());
        // The loaded detail reaches the edit screen as a Serializable DataBean under
        // ELECTRICITY_BEAN, so the brand checked here comes from the detail answer.
        assertEquals("Chint", ((ElectricityDetailRespBean.DataBean) edit.getSerializableExtra(ElectricityDetailActivity.ELECTRICITY_BEAN)).brand_name);
    }

    @Test
    public void historyPageAsksForTheRangeAndDrawsEachChart() {
        // The history answer holds one chart model, which the screen must post to
        // report/echartData before it loads the HTML that comes back.
        serve("""
                {"answers":{"electricity/lastdata":{"dataList":[]},
                  "electricity/showdata":{"baseInfo":{"remark":"Hourly power","starttime":"2024-05-01 00:00","endtime":"2024-05-02 00:00"},
                    "in_date":["00:00","01:00"],"chartModel":[{"title":"Power","text":"power","data":[{"unit":"kW","list":[{"name":"P","value":["1","2"]}]}]}]}}}
                """);
        // echartData answers with raw HTML rather than JSON, so it is stubbed separately through
        // raw.
        backend.raw("report/echartData", "<html><body>power chart</body></html>");
        ElectricityDetailActivity screen = openMeter(false);
        headTab(screen, R.string.history_data);
        assertEquals("5", backend.last("electricity/showdata").params.get("id"));
        // The chart model's title "Power" must appear inside the chartModel parameter sent to
        // echartData.
        assertTrue(backend.last("report/echartData").params.get("chartModel").contains("Power"));
        String shown = shown(screen);
        // The range is shown as the start and end times joined by a double dash.
        assertTrue(shown, shown.contains("Hourly power") && shown.contains("2024-05-01 00:00--2024-05-02 00:00"));
        // The chart WebView is found under the numeric id 1000 rather than a resource id.
        WebView chart = screen.findViewById(1000);
        // The echartData body reaches the WebView through loadDataWithBaseURL, so the last call to
        // it must hold that HTML.
        assertTrue(shadowOf(chart).getLastLoadDataWithBaseURL().data.contains("power chart"));
    }

    @Test
    public void reportPageListsReportsByPeriodAndOpensOne() {
        serve("""
                {"answers":{"electricity/reportList":{"count":1,"list":[{"startDate":"2024-04-01","endDate":"2024-04-07"}]}}}
                """);
        ElectricityDetailActivity screen = openMeter(true);
        // The report page starts on type "0", and the month tab refetches the list with type "1".
        assertEquals("0", backend.last("electricity/reportList").params.get("type"));
        tap(screen, R.id.statics_report_mon);
        assertEquals("1", backend.last("electricity/reportList").params.get("type"));
        ListView rows = rows(screen, R.id.statics_report_lv);
        assertTrue(shown(screen).contains("2024-04-01"));
        shadowOf(rows).performItemClick(0);
        Intent report = nextStarted();
        assertEquals(ReportH5Activity.class.getName(), report.getComponent().getClassName());
        // The meter id reaches the report as the int p_id 5, and the month period arrives as type
        // 1.
        assertEquals(5, report.getIntExtra("p_id", 0));
        assertEquals(1, report.getIntExtra("type", -1));
    }

    @Test
    public void alarmPageListsAlarmsAndOpensTheirSettings() {
        // Alarms come from alarm/alarmlist and are keyed by p_id rather than id.
        serve("""
                {"answers":{"electricity/lastdata":{"dataList":[]},
                  "alarm/alarmlist":{"total":1,"list":[{"id":3,"desc":"Over current","addTime":"2024-05-01 08:00","status":1}]}}}
                """);
        ElectricityDetailActivity screen = openMeter(false);
        headTab(screen, R.string.alarm_record2);
        assertEquals("5", backend.last("alarm/alarmlist").params.get("p_id"));
        rows(screen, R.id.device_alarm_lv);
        assertTrue(shown(screen).contains("Over current"));
        tap(screen, R.id.tv_right);
        Intent settings = nextStarted();
        assertEquals(AlarmSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The alarm settings screen receives the meter id as the string device_id.
        assertEquals("5", settings.getStringExtra("device_id"));
    }
}

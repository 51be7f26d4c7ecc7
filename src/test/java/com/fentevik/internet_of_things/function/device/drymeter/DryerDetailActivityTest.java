/*
 * Opens the detail of dryer 12 on top of a served live data answer and checks each page. The head
 * tabs are info, history, alarms and pre-alarms, each reached through headTab. Every test builds
 * its answers through openDryer, which always includes the live data fragment and appends the
 * test's own. Assertions check the id and device_type each page sends, the text or chart it shows,
 * the screens its right button opens, and the toast when info data is missing.
 */
package com.fentevik.internet_of_things.function.device.drymeter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.flowmeter.AlarmSettingActivity;
import com.fentevik.internet_of_things.function.device.drymeter.activity.AddDryerMeterActivity;
import com.fentevik.internet_of_things.function.device.drymeter.activity.DryerDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One dryer's detail as its list row opens it: live data, info and edit, history, alarms, pre-alarms. */
public class DryerDetailActivityTest extends ScreenTestBase {
    /**
     * LAST has no trailing comma, so every extra fragment passed to openDryer must begin with one,
     * as each test's text does.
     */
    private static final String LAST = """
            "compressor/lastdata":{"time":"2024-05-02 10:00","lastTime":"2024-05-02 10:00",
              "dataList":[{"name":"Dew point","value":"3.2","unit":"C","hasChart":0}],"serviceTime":[]}""";

    /**
     * Serves LAST plus the extra fragment, then opens dryer 12 with an int id; an empty string
     * serves only the live data.
     */
    private DryerDetailActivity openDryer(String answers) {
        serve("{\"answers\":{" + LAST + answers + "}}");
        Intent intent = new Intent(app, DryerDetailActivity.class).putExtra("id", 12).putExtra("sn", "D12")
                .putExtra("device_name", "Dryer west");
        return open(DryerDetailActivity.class, intent);
    }

    private String shown(DryerDetailActivity screen) {
        layout(screen);
        return shownText(screen.getWindow().getDecorView());
    }

    @Test
    public void opensOnTheLiveData() {
        DryerDetailActivity screen = openDryer("");
        assertEquals("12", backend.last("compressor/lastdata").params.get("id"));
        assertEquals("6", backend.last("compressor/lastdata").params.get("device_type"));
        String shown = shown(screen);
        assertTrue(shown, shown.contains("Dryer west") && shown.contains("Dew point") && shown.contains("3.2"));
    }

    @Test
    public void infoPageShowsTheDryerAndEditOpensItsForm() {
        DryerDetailActivity screen = openDryer("""
                ,"compressor/detail":{"id":12,"pName":"Dryer west","pUser":"Acme","brandName":"Atlas","modelName":"FD70",
                  "pr":"0.8","flow":"7.5","in_temp":"35","dew_temp":"3","made_num":"M-7","madeDate":"2021"}""");
        headTab(screen, R.string.device_msg);
        assertEquals("12", backend.last("compressor/detail").params.get("id"));
        String shown = shown(screen);
        assertTrue(shown, shown.contains("Atlas") && shown.contains("FD70") && shown.contains("M-7"));
        tap(screen, R.id.tv_right);
        // The edit form is started for a result, so its intent is read from the for-result queue.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddDryerMeterActivity.class.getName(), edit.getComponent().getClassName());
        // The detail received the id as int 12, but the form gets it as the string "12".
        assertEquals("12", edit.getStringExtra("id"));
    }

    @Test
    public void historyPageAsksForThisDryersCharts() {
        DryerDetailActivity screen = openDryer("""
                ,"compressor/showdata":{"in_date":["00:00","01:00"],
                  "chartModel":[{"title":"Dew point","text":"dew","data":[{"unit":"C","list":[{"name":"Dew","value":["3","4"]}]}]}]}""");
        // The chart endpoint returns HTML, so it is registered as a raw body rather than JSON.
        backend.raw("report/echartData", "<html><body>dew chart</body></html>");
        headTab(screen, R.string.history_data);
        assertEquals("12", backend.last("compressor/showdata").params.get("id"));
        // The history page forwards the showdata chart models to the chart endpoint, so the title
        // "Dew point" must appear in its chartModel parameter.
        assertTrue(backend.last("report/echartData").params.get("chartModel").contains("Dew point"));
        // The chart view is found by the numeric id 1000 and cast to WebView; its last loaded data
        // must be the HTML the chart endpoint returned.
        WebView chart = screen.findViewById(1000);
        assertTrue(shadowOf(chart).getLastLoadDataWithBaseURL().data.contains("dew chart"));
    }

    @Test
    public void alarmPagesListAlarmsAndPreAlarmsOpenTheirSettings() {
        DryerDetailActivity screen = openDryer("""
                ,"compressor/alarmlist":{"total":1,"list":[{"id":1,"desc":"High inlet temperature","addTime":"2024-05-01 08:00","status":1}]},
                 "alarm/alarmlist":{"total":1,"list":[{"id":2,"desc":"Dew point rising","addTime":"2024-05-01 09:00","status":1}]}""");
        // The first alarm tab queries compressor/alarmlist by id. The second queries
        // alarm/alarmlist by p_id with from "6".
        headTab(screen, R.string.alarm_record);
        assertEquals("12", backend.last("compressor/alarmlist").params.get("id"));
        assertTrue(shown(screen).contains("High inlet temperature"));

        headTab(screen, R.string.alarm_record2);
        assertEquals("12", backend.last("alarm/alarmlist").params.get("p_id"));
        assertEquals("6", backend.last("alarm/alarmlist").params.get("from"));
        assertTrue(shown(screen).contains("Dew point rising"));
        tap(screen, R.id.tv_right);
        Intent settings = nextStarted();
        assertEquals(AlarmSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("12", settings.getStringExtra("device_id"));
        // The alarm settings get the device id as a string and from 6 as an int.
        assertEquals(6, settings.getIntExtra("from", -1));
    }

    @Test
    public void aFilterQueryWithMoreChartsShowsThemAll() {
        DryerDetailActivity screen = openDryer("""
                ,"compressor/showdata":{"in_date":["00:00"],"chartModel":[{"title":"Dew point","text":"dew","data":[{"unit":"C","list":[]}]}]}""");
        backend.raw("report/echartData", "<html><body>chart</body></html>");
        headTab(screen, R.string.history_data);
        // Opens the filter dialog and taps its second chip.
        tap(screen, R.id.flow_shaixuan);
        tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.flowLayout)).getChildAt(1));
        // The next showdata answer carries two chart models instead of one, to be returned once
        // the filter is confirmed.
        backend.answer("compressor/showdata", JSON.parseObject("""
                {"in_date":["00:00"],"chartModel":[{"title":"Dew point","text":"dew","data":[{"unit":"C","list":[]}]},
                  {"title":"Inlet temperature","text":"temp","data":[{"unit":"C","list":[]}]}]}"""));
        tapInDialog(R.id.dialog_flow_sure);
        // The view with id 3001 must be visible once two charts come back.
        assertEquals(View.VISIBLE, screen.findViewById(3001).getVisibility());
    }

    @Test
    public void infoReplyWithoutDataLeavesNothingToEdit() {
        // A null detail answer leaves the info page with no data behind it.
        DryerDetailActivity screen = openDryer(",\"compressor/detail\":null");
        headTab(screen, R.string.device_msg);
        assertEquals("12", backend.last("compressor/detail").params.get("id"));
        tap(screen, R.id.tv_right);
        // With no data loaded, the edit button shows the device_msg_empty toast.
        assertEquals(app.getString(R.string.device_msg_empty), latestToast());
    }
}

/*
 * Covers dew-point meters across three screens against canned backend answers: the list, the
 * detail pages and the add/edit form. LIST and FORM are JSON fragments that tests splice into one
 * answers object, sometimes edited with replace first. openProbe and shown are shared by the
 * detail tests. Each test asserts on the parameters the screens send, which are read back from the
 * stub backend by endpoint. It also checks the text shown and the intents started. Every request
 * for these meters is expected to carry device_type "7".
 */
package com.fentevik.internet_of_things.function.device.dewpoint;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.device.airdevice.SelectAirBrandActivity;
import com.fentevik.internet_of_things.activity.device.airdevice.SelectAirModelActivity;
import com.fentevik.internet_of_things.activity.flowmeter.AlarmSettingActivity;
import com.fentevik.internet_of_things.function.device.dewpoint.activity.AddDewPointActivity;
import com.fentevik.internet_of_things.function.device.dewpoint.activity.DewPointActivity;
import com.fentevik.internet_of_things.function.device.dewpoint.activity.DewPointDetailActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dew-point meters: the list the home screen opens, one meter's detail pages, adding one and editing it. */
public class DewPointActivityTest extends ScreenTestBase {
    /**
     * LIST has no enclosing braces, so it can be joined with other fragments inside the answers
     * object.
     */
    private static final String LIST = """
            "compressor/list":{"total":1,"list":[{"id":21,"sn":"P21","name":"Dew probe 1","user":"Acme","brand":"Vaisala","model":"DMT143","status":"1"}]}""";
    /**
     * The form answer already holds brand 5 and controller 3, along with one port and one brand.
     * The add test picks only a model, so those ids are expected back in the save unchanged.
     */
    private static final String FORM = """
            "compressor/mod":{"info":{"id":21,"pName":"Dew probe 1","brandID":5,"brandName":"Vaisala","plcID":3,"plcName":"PLC-A",
              "nodeNum":1,"nodeName":"Port 1","dew_temp":"-40"},"nodeList":[{"NodeNum":1,"name":"Port 1"}],
              "plcs":[{"plc_id":3,"plc_name":"PLC-A"}],"brands":[{"brand_id":5,"brand_name":"Vaisala"}],"brandPlc":{"5":[3]}},
            "compressor/getModel":[{"model_id":9,"model_name":"DMT143"}],"compressor/save":{}""";

    /**
     * Opens the detail for probe 21 with the extras a list row passes; the id goes in as an int,
     * and the requests report it as the string "21".
     */
    private DewPointDetailActivity openProbe() {
        return open(DewPointDetailActivity.class, new Intent(app, DewPointDetailActivity.class)
                .putExtra("id", 21).putExtra("sn", "P21").putExtra("device_name", "Dew probe 1"));
    }

    /**
     * Lays out the window first, then reads the text of the whole decor view, so the check covers
     * whichever page is showing.
     */
    private String shown(DewPointDetailActivity screen) {
        layout(screen);
        return shownText(screen.getWindow().getDecorView());
    }

    @Test
    public void homeOpensTheDewPointMetersAndARowOpensItsDetail() {
        serve("{\"answers\":{" + LIST + "}}");
        DewPointActivity screen = open(DewPointActivity.class);
        layout(screen);
        settle();
        // The list is filtered by device_type "7"; the dryer tests expect "6" for the same
        // endpoint.
        assertEquals("7", backend.last("compressor/list").params.get("device_type"));
        ListView rows = page(screen).findViewById(R.id.ptrlistview);
        shadowOf(rows).populateItems();
        assertTrue(shownText(rows).contains("Vaisala"));
        shadowOf(rows).performItemClick(0);
        Intent detail = nextStarted();
        assertEquals(DewPointDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's numeric id 21 is handed to the detail as an int extra.
        assertEquals(21, detail.getIntExtra("id", -1));
    }

    @Test
    public void detailShowsLiveDataHistoryAndAlarms() {
        // The history answer has a chart model with an empty series, so only its title and unit
        // reach the chart request.
        serve("""
                {"answers":{"compressor/lastdata":{"time":"2024-05-02 10:00","dataList":[{"name":"Dew point","value":"-38","unit":"C"}],"serviceTime":[]},
                  "compressor/showdata":{"in_date":["00:00"],"chartModel":[{"title":"Dew trend","text":"dew","data":[{"unit":"C","list":[]}]}]},
                  "alarm/alarmlist":{"total":1,"list":[{"id":2,"desc":"Dew point above -20","addTime":"2024-05-01 09:00","status":1}]}}}
                """);
        // The chart endpoint returns HTML, so it is registered as a raw body rather than JSON.
        backend.raw("report/echartData", "<html><body>trend</body></html>");
        DewPointDetailActivity screen = openProbe();
        assertEquals("21", backend.last("compressor/lastdata").params.get("id"));
        assertTrue(shown(screen).contains("-38"));

        headTab(screen, R.string.history_data);
        assertEquals("21", backend.last("compressor/showdata").params.get("id"));
        assertEquals("7", backend.last("compressor/showdata").params.get("device_type"));
        // The history page forwards the showdata chartModel to report/echartData, so the title
        // "Dew trend" must appear in that request parameter.
        assertTrue(backend.last("report/echartData").params.get("chartModel").contains("Dew trend"));

        headTab(screen, R.string.alarm_record2);
        // The alarm list is keyed by p_id, unlike the live data and history requests, which use
        // id.
        assertEquals("21", backend.last("alarm/alarmlist").params.get("p_id"));
        assertTrue(shown(screen).contains("Dew point above -20"));
        tap(screen, R.id.tv_right);
        Intent settings = nextStarted();
        assertEquals(AlarmSettingActivity.class.getName(), settings.getComponent().getClassName());
        // Alarm settings are opened with from 4 for these meters; the dryer detail test expects 6.
        assertEquals(4, settings.getIntExtra("from", -1));
    }

    @Test
    public void addsADewPointMeterFromItsList() {
        // The name in the form answer is blanked to match an empty add form. The add button opens
        // the form with no meter id, so the save must carry no id even though the form answer's
        // info holds 21.
        serve("{\"answers\":{" + LIST + "," + FORM.replace("\"pName\":\"Dew probe 1\",", "\"pName\":\"\",") + "}}");
        DewPointActivity list = open(DewPointActivity.class);
        tap(list, R.id.iv_right);
        AddDewPointActivity add = open(AddDewPointActivity.class, nextStarted());
        input(add, R.id.tv_deviceName, "Dew probe 2");
        tap(add, R.id.rl_deviceModel);
        // Model choices are fetched for brand 5, the brand already present in the form answer.
        assertEquals("5", backend.last("compressor/getModel").params.get("brand_id"));
        // Answers the model picker by tapping its first row, model 9 "DMT143", and hands that
        // choice back to the form.
        answer(add, SelectAirModelActivity.class, s -> tapRow(s, R.id.recyclerView, 0));
        tap(add, R.id.tv_right);

        Map<String, String> sent = backend.last("compressor/save").params;
        assertEquals("Dew probe 2", sent.get("pName"));
        assertEquals("5", sent.get("brandID"));
        assertEquals("9", sent.get("modelID"));
        assertEquals("3", sent.get("plcID"));
        assertEquals("7", sent.get("device_type"));
        // A missing id marks the save as an add rather than an edit.
        assertEquals(null, sent.get("id"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void infoPageEditsTheMeterAndReloadsIt() {
        // The live data answer is given empty lists so the detail can open; FORM feeds both the
        // info page and the editor.
        serve("{\"answers\":{\"compressor/lastdata\":{\"dataList\":[],\"serviceTime\":[]}," + FORM + "}}");
        DewPointDetailActivity screen = openProbe();
        headTab(screen, R.string.device_msg);
        assertTrue(shown(screen).contains("Vaisala"));
        tap(screen, R.id.tv_right);
        AddDewPointActivity edit = started(screen, AddDewPointActivity.class);
        // Opening the editor from the info page loads the form for meter 21.
        assertEquals("21", backend.last("compressor/mod").params.get("id"));
        tap(edit, R.id.rl_deviceBrand);
        answer(edit, SelectAirBrandActivity.class, s -> tapRow(s, R.id.recyclerView, 0));
        // Choosing a brand clears the controller field, so a controller must be picked again
        // before saving.
        assertEquals("", ((android.widget.TextView) edit.findViewById(R.id.tv_deviceController)).getText().toString());
        tap(edit, R.id.rl_deviceController);
        pickInDialog(0);
        tap(edit, R.id.tv_right);
        // Saving from the editor sends the meter's id 21, which marks it as an edit.
        assertEquals("21", backend.last("compressor/save").params.get("id"));

        // Form loads are counted before returning, so the test can show that coming back from the
        // editor makes exactly one more compressor/mod request.
        int loads = backend.requests("compressor/mod").size();
        back(screen, edit);
        settle();
        assertEquals(loads + 1, backend.requests("compressor/mod").size());
    }

    @Test
    public void aMeterWithoutStatusIsListed() {
        // The status key is removed entirely, to check that a row without it still lists its
        // brand.
        serve("{\"answers\":{" + LIST.replace(",\"status\":\"1\"", "") + "}}");
        DewPointActivity screen = open(DewPointActivity.class);
        layout(screen);
        settle();
        ListView rows = rows((ListView) page(screen).findViewById(R.id.ptrlistview));
        assertTrue(shownText(rows).contains("Vaisala"));
    }

    @Test
    public void anEmptyRefreshOfTheLiveDataLeavesNoRowToTap() {
        // The first answer has one row with hasChart 1; the test swaps in an empty answer before
        // refreshing.
        serve("""
                {"answers":{"compressor/lastdata":{"time":"2024-05-02 10:00","dataList":[{"name":"Dew point","value":"-38","unit":"C","hasChart":1}],"serviceTime":[]}}}
                """);
        DewPointDetailActivity screen = openProbe();
        backend.answer("compressor/lastdata", JSON.parseObject("{\"dataList\":[],\"serviceTime\":[]}"));
        // Pull-to-refresh asks for the live data again, and now gets no rows.
        pullDown(layout(screen).findViewById(R.id.refreshLayout));
        ListView rows = rows((ListView) screen.findViewById(R.id.air_detail_page2_lv1));
        // Tapping every row still attached must not fail, whether the loop runs over leftover
        // views or none at all.
        for (int i = 0; i < rows.getChildCount(); i++) {
            pickRow(rows, i);
        }
        // After the empty refresh, the earlier value "-38" must no longer be shown.
        assertFalse(shown(screen).contains("-38"));
    }
}

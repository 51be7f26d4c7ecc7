/*
 * Robolectric tests of the pressure transmitter screens, which use the flow/ endpoints and tag
 * their requests with device_type 31. LIST and PICKS are JSON fragments that each test splices
 * into a single answers object. The tests cover four flows: the list opening a detail screen, the
 * four detail pages each fetching its endpoint, and adding and editing a transmitter. In the add
 * flow the brand, model and protocol are picked in order, and each pick scopes the next request.
 * In the edit flow the save keeps the id and the loaded fields, while the add flow sends no id.
 */
package com.fentevik.internet_of_things.function.device.pressuretransmitters;

import android.content.Intent;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.flowmeter.AlarmSettingActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityMeterContentEditActivity;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.activity.AddPressureTransmittersActivity;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.activity.PressureTransmittersActivity;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.activity.PressureTransmittersDetailActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pressure transmitters: the list the home screen opens, one transmitter's detail pages, adding and editing one. */
public class PressureTransmittersActivityTest extends ScreenTestBase {
    /**
     * A list answer with one transmitter, id 31, used by the list test and the add test.
     */
    private static final String LIST = """
            "flow/list":{"count":1,"list":[{"id":31,"sn":"T31","p_name":"Header pressure","user_name":"Acme","brand_name":"Rosemount","model_name":"3051","status":"1"}]}""";
    /**
     * Brand, model and protocol have one entry each, so pickInDialog(0) picks it; the detail
     * supplies the user_id 4 and addr 3 that the edit test expects to be sent back unchanged.
     */
    private static final String PICKS = """
            "flow/brand":[{"brand_id":"2","brand_name":"Rosemount"}],"flow/model":[{"model_id":"6","model_name":"3051"}],
            "flow/protocol":[{"protol_id":"9","protol_name":"Modbus RTU"}],"flow/save":{},
            "flow/detail":{"id":"31","p_name":"Header pressure","user_id":"4","user_name":"Acme","brand_id":"2","brand_name":"Rosemount",
              "model_id":"6","model_name":"3051","protol_id":"9","protol_name":"Modbus RTU","addr":"3","plate_sn":"N-31","combox_sn":"CB-31"}""";

    /**
     * The id goes in as an int here, unlike the string id that the electricity detail screen
     * takes.
     */
    private PressureTransmittersDetailActivity openTransmitter() {
        return open(PressureTransmittersDetailActivity.class, new Intent(app, PressureTransmittersDetailActivity.class)
                .putExtra("id", 31).putExtra("sn", "T31").putExtra("device_name", "Header pressure"));
    }

    private String shown(PressureTransmittersDetailActivity screen) {
        layout(screen);
        return shownText(screen.getWindow().getDecorView());
    }

    @Test
    public void homeOpensTheTransmittersAndARowOpensItsDetail() {
        serve("{\"answers\":{" + LIST + "}}");
        PressureTransmittersActivity screen = open(PressureTransmittersActivity.class);
        layout(screen);
        settle();
        // The list must filter the flow/list endpoint by device_type "31".
        assertEquals("31", backend.last("flow/list").params.get("device_type"));
        ListView rows = page(screen).findViewById(R.id.ptrlistview);
        shadowOf(rows).populateItems();
        assertTrue(shownText(rows).contains("Header pressure"));
        shadowOf(rows).performItemClick(0);
        Intent detail = nextStarted();
        assertEquals(PressureTransmittersDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(31, detail.getIntExtra("id", -1));
    }

    @Test
    public void detailShowsLiveDataInfoHistoryAndAlarms() {
        // The text block starts with a comma so that it continues the object PICKS opened, which
        // also supplies flow/detail for the info tab.
        serve("{\"answers\":{" + PICKS + """
                ,"flow/lastdata":{"time":"2024-05-02 10:00","dataList":[{"name":"Pressure","value":"0.72","unit":"MPa"}]},
                  "flow/showdata":{"baseInfo":{"remark":"Daily pressure","starttime":"2024-05-01","endtime":"2024-05-02"},"dataTable":[],
                    "in_date":["00:00"],"chartModel":[{"title":"Pressure","text":"p","data":[{"unit":"MPa","list":[]}]}]},
                  "alarm/alarmlist":{"total":1,"list":[{"id":2,"desc":"Pressure below 0.5","addTime":"2024-05-01 09:00","status":1}]}}}
                """);
        // The history page's chart HTML comes from echartData as raw text, not JSON.
        backend.raw("report/echartData", "<html><body>p</body></html>");
        PressureTransmittersDetailActivity screen = openTransmitter();
        assertEquals("31", backend.last("flow/lastdata").params.get("id"));
        assertTrue(shown(screen).contains("0.72"));

        // The pages are visited in turn on one screen, and each headTab must send its own request,
        // checked through the last call to that endpoint.
        headTab(screen, R.string.device_msg);
        assertEquals("31", backend.last("flow/detail").params.get("id"));
        assertTrue(shown(screen).contains("N-31"));

        headTab(screen, R.string.history_data);
        assertEquals("31", backend.last("flow/showdata").params.get("id"));
        assertTrue(shown(screen).contains("Daily pressure"));

        headTab(screen, R.string.alarm_record2);
        assertEquals("31", backend.last("alarm/alarmlist").params.get("p_id"));
        assertTrue(shown(screen).contains("Pressure below 0.5"));
        tap(screen, R.id.tv_right);
        Intent settings = nextStarted();
        assertEquals(AlarmSettingActivity.class.getName(), settings.getComponent().getClassName());
        // This alarm settings launch is checked for the int from 5.
        assertEquals(5, settings.getIntExtra("from", -1));
    }

    @Test
    public void addsATransmitterFromItsList() {
        serve("{\"answers\":{" + LIST + "," + PICKS + "}}");
        PressureTransmittersActivity list = open(PressureTransmittersActivity.class);
        // iv_right on the list starts the add screen, which is then opened from that intent.
        tap(list, R.id.iv_right);
        AddPressureTransmittersActivity add = open(AddPressureTransmittersActivity.class, nextStarted());
        // Brands load when the add screen opens, filtered by device_type "31".
        assertEquals("31", backend.last("flow/brand").params.get("device_type"));
        input(add, R.id.add_flow_rl1, "Outlet pressure");
        tap(add, R.id.add_flow_rl4);
        // Each pick must come before the next field is tapped, because the model request needs
        // brand_id "2" and the protocol request needs model_id "6" from the picks before it.
        pickInDialog(0);
        tap(add, R.id.add_flow_rl5);
        assertEquals("2", backend.last("flow/model").params.get("brand_id"));
        pickInDialog(0);
        tap(add, R.id.add_flow_rl6);
        assertEquals("6", backend.last("flow/protocol").params.get("model_id"));
        pickInDialog(0);
        // The address goes through the separate content edit screen, which returns "7".
        edit(add, R.id.add_flow_rl7, ElectricityMeterContentEditActivity.class, "7");
        tap(add, R.id.actionbar_save2);

        Map<String, String> sent = backend.last("flow/save").params;
        assertEquals("Outlet pressure", sent.get("p_name"));
        assertEquals("2", sent.get("brand_id"));
        assertEquals("6", sent.get("model_id"));
        assertEquals("9", sent.get("protol_id"));
        assertEquals("7", sent.get("addr"));
        assertEquals("31", sent.get("device_type"));
        // An add sends no id; the edit test below expects id "31" in the same place.
        assertEquals(null, sent.get("id"));
        assertEquals(app.getString(R.string.save_success), latestToast());
        assertTrue(add.isFinishing());
        // After saving, the add screen finishes and the list must fetch flow/list again, so the
        // total count of list requests exceeds one.
        assertTrue("the list reloads", backend.requests("flow/list").size() > 1);
    }

    @Test
    public void infoPageEditsTheTransmitter() {
        // lastdata is empty because only the info page is used; PICKS provides the detail and the
        // pick lists.
        serve("{\"answers\":{\"flow/lastdata\":{\"dataList\":[]}," + PICKS + "}}");
        PressureTransmittersDetailActivity screen = openTransmitter();
        headTab(screen, R.string.device_msg);
        tap(screen, R.id.tv_right);
        AddPressureTransmittersActivity edit = started(screen, AddPressureTransmittersActivity.class);
        assertEquals("31", backend.last("flow/detail").params.get("id"));
        input(edit, R.id.add_flow_rl1, "Header pressure 2");
        tap(edit, R.id.actionbar_save2);
        Map<String, String> sent = backend.last("flow/save").params;
        assertEquals("31", sent.get("id"));
        assertEquals("Header pressure 2", sent.get("p_name"));
        // user_id 4 and addr 3 were never edited, so they must come from the loaded detail.
        assertEquals("4", sent.get("user_id"));
        assertEquals("3", sent.get("addr"));
    }
}

/*
 * Exercises the station form, which takes a name, a chosen customer and devices from several
 * picker screens. It saves them as one station/add request whose deviceList parameter is a JSON
 * array of p_id and p_type pairs. The helpers share the add field, so each test opens the form
 * into it before tapping rows; through taps a row, runs the picker it starts and feeds the
 * picker's result back to the form. Picker answers are swapped with backend.answer before a pick
 * so later pickers see different devices, and savedDevices reads the array back from the last
 * save.
 */
package com.fentevik.internet_of_things.activity.station;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding and editing a station, with the device pickers its rows open. */
public class AddStationActivityTest extends StationScreenTest {
    /**
     * Answers for the customer picker, the compressor picker (two rows), the flow and electricity
     * pickers (one row each) and an empty save answer.
     */
    private static final String SEED = """
            {"answers":{
              "user/list":{"total":1,"sortList":[],"list":[{"id":12,"username":"Acme Works"}]},
              "compressor/list":{"total":2,"list":[
                {"id":301,"name":"Screw A","sn":"C-301","status":"run","color":"#22AA22","tip":{"content":""}},
                {"id":302,"name":"Screw B","sn":"C-302","status":"stop","color":"#888888","tip":{"content":""}}]},
              "flow/list":{"count":1,"list":[{"id":401,"p_name":"Main flow","sn":"F-401","status":"1"}]},
              "electricity/list":{"count":1,"list":[{"id":"501","p_name":"Main meter","sn":"E-501","status":"run"}]},
              "station/add":null
            }}""";

    /**
     * Form under test; every test sets it with open before any helper uses it.
     */
    private AddStationActivity add;

    /** Taps the row, runs the screen it opens (the caller's intent), lets act pick in it, and hands its result back. */
    private <A extends Activity> A through(int row, Class<A> screen, java.util.function.Consumer<A> act) {
        tap(add, row);
        return answer(add, screen, act);
    }

    private void typeName(String text) {
        input(add, R.id.add_station_rl1, text);
    }

    /**
     * The customer comes before the devices: the compressor picker sends the chosen customer's id
     * as cid, and choosing again clears what was picked.
     */
    private void chooseUser() {
        tap(add, R.id.add_station_rl2);
        pickCustomer(add);
    }

    /** Picks the rows at these positions in a device picker and confirms. */
    private void pickDevices(int row, Class<? extends Activity> screen, int... positions) {
        through(row, screen, picker -> {
            // Each position toggles its row, so picking a row that is already selected deselects
            // it, as the dropping test shows.
            for (int p : positions) {
                pickRow((ListView) picker.findViewById(R.id.list_view), p);
            }
            tap(picker, R.id.device_select_confirm);
        });
    }

    /**
     * deviceList travels as one JSON text parameter, so it is parsed back into an array here.
     */
    private JSONArray savedDevices() {
        return JSON.parseArray(backend.last("station/add").params.get("deviceList"));
    }

    @Test
    public void aNewStationIsSavedWithItsNameUserAndCompressors() {
        serve(SEED);
        add = open(AddStationActivity.class);
        typeName("East Hall");
        chooseUser();
        pickDevices(R.id.add_station_rl3, StationAirSelectActivity.class, 0, 1);
        // cid 12 is the id of Acme Works, the customer chosen above, so the picker asks for that
        // customer's compressors.
        assertEquals("12", backend.last("compressor/list").params.get("cid"));
        String shown = shownText(add.getWindow().getDecorView());
        assertTrue(shown, shown.contains("East Hall") && shown.contains("Acme Works") && shown.contains("Screw A") && shown.contains("Screw B"));

        tap(add, R.id.actionbar_save2);
        assertEquals("East Hall", backend.last("station/add").params.get("p_name"));
        assertEquals("12", backend.last("station/add").params.get("user_id"));
        // A new station sends no id; only the edit path further down sends one.
        assertNull(backend.last("station/add").params.get("id"));
        JSONArray devices = savedDevices();
        assertEquals(2, devices.size());
        assertEquals(301, devices.getJSONObject(0).getIntValue("p_id"));
        // Compressors are saved with p_type 2. The other tests pin the remaining types: flowmeter
        // 0, pressure row 9, electricity meter 1, dryer 7, dew-point meter 8.
        assertEquals(2, devices.getJSONObject(0).getIntValue("p_type"));
        assertTrue(add.isFinishing());
        // After saving, the form finishes and broadcasts the station-list update action as the
        // first broadcast of this test.
        assertEquals(ReceiverActionUtils.UPDATE_STATIONLIST_ACTION, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    /** The add screen as the station list opens it, with a name typed and a user chosen. */
    private void openNamedForUser() {
        serve(SEED);
        add = open(AddStationActivity.class);
        typeName("East Hall");
        chooseUser();
    }

    private int savedType(int index) {
        return savedDevices().getJSONObject(index).getIntValue("p_type");
    }

    @Test
    public void flowmetersAndPressureTransmittersComeFromTheFlowPicker() {
        openNamedForUser();
        pickDevices(R.id.add_station_rl4, StationFlowSelectActivity.class, 0);
        // The flow picker serves both the flowmeter row and the pressure row. Its answer is
        // replaced with a second device before the pressure pick, and that pick asks with
        // device_type 31.
        backend.answer("flow/list", JSON.parse("{\"count\":1,\"list\":[{\"id\":402,\"p_name\":\"Header gauge\",\"status\":\"1\"}]}"));
        pickDevices(R.id.add_station_rl8, StationFlowSelectActivity.class, 0);
        assertEquals("31", backend.last("flow/list").params.get("device_type"));
        assertEquals("Main flow", ((TextView) add.findViewById(R.id.add_station_flow)).getText().toString());
        assertEquals("Header gauge", ((TextView) add.findViewById(R.id.add_station_pre)).getText().toString());

        tap(add, R.id.actionbar_save2);
        // Devices come back in row order, the flowmeter first, then the pressure device.
        assertEquals(401, savedDevices().getJSONObject(0).getIntValue("p_id"));
        assertEquals(0, savedType(0));
        assertEquals(402, savedDevices().getJSONObject(1).getIntValue("p_id"));
        assertEquals(9, savedType(1));
    }

    @Test
    public void electricityMetersComeFromTheirPicker() {
        openNamedForUser();
        pickDevices(R.id.add_station_rl5, StationElectricSelectActivity.class, 0);
        assertEquals("Main meter", ((TextView) add.findViewById(R.id.add_station_ele)).getText().toString());

        tap(add, R.id.actionbar_save2);
        assertEquals(501, savedDevices().getJSONObject(0).getIntValue("p_id"));
        assertEquals(1, savedType(0));
    }

    @Test
    public void dryersAndDewPointMetersComeFromTheNewAirPicker() {
        openNamedForUser();
        // The dryer and dew-point rows share one picker screen, told apart by device_type 6 and 7,
        // so each pick gets its own answer.
        backend.answer("compressor/list", JSON.parse("{\"total\":1,\"list\":[{\"id\":601,\"name\":\"Dryer 1\",\"status\":\"1\"}]}"));
        pickDevices(R.id.add_station_rl6, StationAirNewSelectActivity.class, 0);
        assertEquals("6", backend.last("compressor/list").params.get("device_type"));
        backend.answer("compressor/list", JSON.parse("{\"total\":1,\"list\":[{\"id\":701,\"name\":\"Dew 1\",\"status\":\"0\"}]}"));
        pickDevices(R.id.add_station_rl7, StationAirNewSelectActivity.class, 0);
        assertEquals("7", backend.last("compressor/list").params.get("device_type"));
        assertEquals("Dryer 1", ((TextView) add.findViewById(R.id.add_station_dryer)).getText().toString());
        assertEquals("Dew 1", ((TextView) add.findViewById(R.id.add_station_dew)).getText().toString());

        tap(add, R.id.actionbar_save2);
        assertEquals(601, savedDevices().getJSONObject(0).getIntValue("p_id"));
        assertEquals(7, savedType(0));
        assertEquals(701, savedDevices().getJSONObject(1).getIntValue("p_id"));
        assertEquals(8, savedType(1));
    }

    @Test
    public void editingLoadsTheStationAndSavesItUnderItsId() {
        // Editing is chosen by a station_id extra: the form loads station/detail with that id and
        // fills its name, customer and device labels from baseInfo and deviceList.
        serve(SEED).answer("station/detail", JSON.parse("""
                {"baseInfo":{"id":"9","p_name":"West Hall","user_id":"12","user_name":"Acme Works"},
                 "deviceList":{"compressor":[{"p_id":"301","p_name":"Screw A"},{"p_id":"302","p_name":"Screw B"}],
                               "flowmeter":[{"p_id":"401","p_name":"Main flow"}]}}"""));
        add = open(AddStationActivity.class, new Intent(app, AddStationActivity.class).putExtra("station_id", "9"));
        assertEquals("9", backend.last("station/detail").params.get("id"));
        String shown = shownText(add.getWindow().getDecorView());
        assertTrue(shown, shown.contains("West Hall") && shown.contains("Acme Works") && shown.contains("Screw B") && shown.contains("Main flow"));

        tap(add, R.id.actionbar_save2);
        assertEquals("9", backend.last("station/add").params.get("id"));
        // Three devices are sent: the two compressors and one flowmeter loaded from deviceList,
        // none of them picked again.
        assertEquals(3, savedDevices().size());
    }

    @Test
    public void theSavedStationsDevicesShowPickedAndTappingOneDropsIt() {
        openNamedForUser();
        pickDevices(R.id.add_station_rl3, StationAirSelectActivity.class, 0);
        // Reopening the picker marks the compressor picked before as selected. Tapping it again
        // deselects it, so confirming leaves the compressor label empty and nothing to save.
        through(R.id.add_station_rl3, StationAirSelectActivity.class, picker -> {
            ListView rows = picker.findViewById(R.id.list_view);
            assertTrue(((com.fentevik.internet_of_things.bean.airdevice.AirListBean.AirList.AirListDetail) rows.getAdapter().getItem(0)).isSelected);
            pickRow(rows, 0);
            tap(picker, R.id.device_select_confirm);
        });
        assertEquals("", ((TextView) add.findViewById(R.id.add_station_air)).getText().toString());
        tap(add, R.id.actionbar_save2);
        assertEquals(0, savedDevices().size());
    }

    @Test
    public void theBackKeyAsksBeforeLeavingTheForm() {
        openNamedForUser();
        // Both the down and up events of the back key are sent; the form stays open and asks first
        // with the edit_tips dialog.
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(add.isFinishing());
        assertEquals(app.getString(R.string.edit_tips), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aSearchResultInAnEmptyCompressorPickerIsTakenWithoutRows() {
        openNamedForUser();
        // An empty compressor list is served. The picker's search result, device 301, is handed
        // back through the search row's editor with RESULT_OK. After confirming, the form's
        // compressor label stays empty.
        backend.answer("compressor/list", JSON.parse("{\"total\":0,\"list\":[]}"));
        through(R.id.add_station_rl3, StationAirSelectActivity.class, picker -> {
            answerEditor(picker, R.id.search_ll, Activity.RESULT_OK, new Intent().putExtra("device_id", 301));
            tap(picker, R.id.device_select_confirm);
        });
        assertEquals("", ((TextView) add.findViewById(R.id.add_station_air)).getText().toString());
    }

    @Test
    public void aNameAndAUserAreRequiredBeforeAnythingIsSent() {
        serve(SEED);
        add = open(AddStationActivity.class);
        // The checks run in order, name first and then customer, and neither refusal sends
        // station/add.
        tap(add, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.pls_input_energy_name), latestToast());
        typeName("East Hall");
        tap(add, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.pls_choose_user), latestToast());
        assertNull(backend.last("station/add"));
    }

    @Test
    public void choosingAnotherUserDropsTheDevicesPickedBefore() {
        openNamedForUser();
        pickDevices(R.id.add_station_rl3, StationAirSelectActivity.class, 0);
        // Choosing a customer again clears the devices picked for the previous choice.
        chooseUser();
        assertEquals("", ((TextView) add.findViewById(R.id.add_station_air)).getText().toString());
        tap(add, R.id.actionbar_save2);
        assertEquals(0, savedDevices().size());
    }

    @Test
    public void aRefusedSaveShowsTheMessageAndARetrySendsEachDeviceOnce() {
        openNamedForUser();
        pickDevices(R.id.add_station_rl3, StationAirSelectActivity.class, 0);
        // A refusal with code 2 toasts the server's message and keeps the form open for another
        // try.
        backend.fail("station/add", 2, "Station name already used");
        tap(add, R.id.actionbar_save2);
        assertEquals("Station name already used", latestToast());
        assertFalse(add.isFinishing());

        // On the retry the one compressor is sent once, not doubled by the first attempt.
        backend.answer("station/add", null);
        tap(add, R.id.actionbar_save2);
        assertEquals(1, savedDevices().size());
        assertTrue(add.isFinishing());
    }
}

/*
 * Tests AddStationChartActivity as opened from the station chart tab. openFromChartTab serves SEED
 * and opens the screen for station "9", which at once loads the station's devices by kind.
 * pickParam then walks the three nested picker screens through answer(), and each screen returns
 * its choice to the one that started it, until the parameter lands on the row tapped just before.
 * Saving sends the name and chart_params as a JSON array, finishes the screen and broadcasts
 * UPDATE_COMPARECHART_ACTION. The tests cover the name, count, duplicate and unit checks and both
 * kinds of load failure.
 */
package com.fentevik.internet_of_things.activity.station;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A comparison chart added from a station's chart tab: its name, and each parameter picked through the
 * device kinds (AllDeviceActivity), a device (AirParamsActivity) and its parameter (ChartCompareParamActivity).
 */
public class AddStationChartActivityTest extends StationScreenTest {
    /**
     * Devices are grouped by kind, and each device lists its fields with a unit. The compressor's
     * fields are in MPa and A, and the flowmeter's are in m3/min, C and MPa, which the unit checks
     * depend on. The custom entry has no p_id or p_name, and contrastChartSave answers null for a
     * successful save.
     */
    private static final String SEED = """
            {"answers":{"station/contrastChartSave":null,"station/contrastChartMod":{"list":{
              "compressor":[{"type_name":"Air compressor","p_id":"301","p_name":"Screw A","p_type":"3","list":[
                {"field_name":"exhaust_press","field_desc":"Exhaust pressure","show_unit":"MPa"},
                {"field_name":"current","field_desc":"Current","show_unit":"A"}]}],
              "flowmeter":[{"type_name":"Flowmeter","p_id":"401","p_name":"Main flow","p_type":"6","list":[
                {"field_name":"m3_flow","field_desc":"Flow","show_unit":"m3/min"},
                {"field_name":"temp","field_desc":"Temperature","show_unit":"C"},
                {"field_name":"press","field_desc":"Line pressure","show_unit":"MPa"}]}],
              "electricity":[{"type_name":"Meter","p_id":"501","p_name":"Main meter","p_type":"5","list":[
                {"field_name":"current_a","field_desc":"Phase current","show_unit":"A"}]}],
              "customDetect":[{"type_name":"Other","p_type":"11","list":[{"field_name":"m_1","field_desc":"Aux 1","show_unit":"MPa"}]}]}}}}""";

    /**
     * Shared by name and pickParam, and set anew each time a test opens the screen.
     */
    private AddStationChartActivity chart;

    private void openFromChartTab() {
        serve(SEED);
        chart = open(AddStationChartActivity.class, new Intent(app, AddStationChartActivity.class).putExtra("station_id", "9"));
        // The device load goes out as soon as the screen opens.
        assertEquals("9", backend.last("station/contrastChartMod").params.get("station_id"));
    }

    private void name(String text) {
        input(chart, R.id.add_station_chart_rl1, text);
    }

    /** From the row just tapped: the device kind's row, the device at devicePosition, the parameter at paramPosition (each tap of it in turn). */
    private ChartCompareParamActivity pickParam(int kind, int devicePosition, int... paramPosition) {
        // A one-slot array lets the innermost lambda hand the parameter screen back.
        ChartCompareParamActivity[] params = new ChartCompareParamActivity[1];
        answer(chart, AllDeviceActivity.class, kinds -> {
            tap(kinds, kind);
            answer(kinds, AirParamsActivity.class, devices -> {
                pickRow((ListView) devices.findViewById(R.id.list_view), devicePosition);
                params[0] = answer(devices, ChartCompareParamActivity.class, fields -> {
                    // Each listed position is tapped in order, so repeating a position taps that
                    // row twice.
                    for (int p : paramPosition) {
                        pickRow((ListView) fields.findViewById(R.id.chart_params_lv), p);
                    }
                    // Saving returns the selection to the device list and from there to the screen
                    // that started the chain.
                    tap(fields, R.id.actionbar_save);
                });
            });
        });
        return params[0];
    }

    private JSONArray savedParams() {
        // chart_params arrives as a JSON array string and is parsed for the field checks.
        return JSON.parseArray(backend.last("station/contrastChartSave").params.get("chart_params"));
    }

    @Test
    public void aChartOfACompressorsPressureAndAFlowmetersFlowIsSaved() {
        openFromChartTab();
        name("Pressure vs flow");
        tap(chart, R.id.station_chart_params1);
        // Picks the air_rl kind row, the first device and its first field, exhaust pressure in
        // MPa.
        pickParam(R.id.air_rl, 0, 0);
        tap(chart, R.id.station_chart_params2);
        pickParam(R.id.flow_rl, 0, 0);
        String shown = shownText(chart.getWindow().getDecorView());
        // Each filled row shows the type name and the device name joined by a hyphen.
        assertTrue(shown, shown.contains("Exhaust pressure") && shown.contains("Air compressor-Screw A") && shown.contains("Flowmeter-Main flow"));

        tap(chart, R.id.actionbar_save2);
        assertEquals("9", backend.last("station/contrastChartSave").params.get("station_id"));
        assertEquals("Pressure vs flow", backend.last("station/contrastChartSave").params.get("chart_name"));
        JSONArray params = savedParams();
        assertEquals(2, params.size());
        assertEquals(301, params.getJSONObject(0).getIntValue("p_id"));
        // The saved p_type differs from the seed's: the compressor goes out as 2 and the flowmeter
        // as 0. p_id is sent as an int, parsed from the seed's string.
        assertEquals(2, params.getJSONObject(0).getIntValue("p_type"));
        assertEquals("exhaust_press", params.getJSONObject(0).getString("field_name"));
        assertEquals("MPa", params.getJSONObject(0).getString("show_unit"));
        assertEquals(401, params.getJSONObject(1).getIntValue("p_id"));
        assertEquals(0, params.getJSONObject(1).getIntValue("p_type"));
        // A successful save finishes the screen, and the update broadcast is the app's first.
        assertTrue(chart.isFinishing());
        assertEquals(ReceiverActionUtils.UPDATE_COMPARECHART_ACTION, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void moreParametersAreAddedAsRowsUpToFiveAndACustomMeterNeedsNoDevice() {
        openFromChartTab();
        tap(chart, R.id.add_chart_param);
        // Extra rows are refused until both default rows hold parameters.
        assertEquals(app.getString(R.string.choose_default_params), latestToast());

        tap(chart, R.id.station_chart_params1);
        pickParam(R.id.air_rl, 0, 0);
        tap(chart, R.id.station_chart_params2);
        // Picks the second field of the same compressor, current in A.
        pickParam(R.id.air_rl, 0, 1);
        tap(chart, R.id.add_chart_param);
        // Picks the meter's phase current, also in A, so only MPa and A are in use so far.
        pickParam(R.id.ele_rl, 0, 0);
        tap(chart, R.id.add_chart_param);
        answer(chart, AllDeviceActivity.class, kinds -> {
            // The custom entry skips the device list and goes straight to its fields.
            tap(kinds, R.id.custom_watch_rl);
            answer(kinds, ChartCompareParamActivity.class, fields -> {
                pickRow((ListView) fields.findViewById(R.id.chart_params_lv), 0);
                tap(fields, R.id.actionbar_save);
            });
        });
        tap(chart, R.id.add_chart_param);
        // The flowmeter's third field, line pressure in MPa, fills the fifth row.
        pickParam(R.id.flow_rl, 0, 2);
        String shown = shownText(chart.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Meter-Main meter") && shown.contains("Phase current") && shown.contains("Line pressure"));
        assertTrue(shown, shown.contains(app.getString(R.string.custom_watch) + "\nAux 1"));
        tap(chart, R.id.add_chart_param);
        // A sixth row is refused with params_limit.
        assertEquals(app.getString(R.string.params_limit), latestToast());

        name("Five lines");
        tap(chart, R.id.actionbar_save2);
        JSONArray params = savedParams();
        assertEquals(5, params.size());
        // The meter goes out as p_type 1 and the custom field m_1 as 100, followed by the
        // flowmeter's press.
        assertEquals(1, params.getJSONObject(2).getIntValue("p_type"));
        assertEquals(100, params.getJSONObject(3).getIntValue("p_type"));
        assertEquals("m_1", params.getJSONObject(3).getString("field_name"));
        assertEquals("press", params.getJSONObject(4).getString("field_name"));
    }

    @Test
    public void aChartNeedsANameAndTwoParametersBeforeItIsSent() {
        openFromChartTab();
        tap(chart, R.id.actionbar_save2);
        // The name is checked before the parameters.
        assertEquals(app.getString(R.string.pls_input_compare_chart_name), latestToast());
        name("Lonely");
        tap(chart, R.id.station_chart_params1);
        pickParam(R.id.air_rl, 0, 0);
        tap(chart, R.id.actionbar_save2);
        // One parameter is not enough: the screen shows params_limit2 and sends nothing.
        assertEquals(app.getString(R.string.params_limit2), latestToast());
        assertNull(backend.last("station/contrastChartSave"));
    }

    @Test
    public void theFirstRowPickedTwiceStillLeavesTheSecondToChoose() {
        openFromChartTab();
        name("Pressure twice");
        tap(chart, R.id.station_chart_params1);
        pickParam(R.id.air_rl, 0, 0);
        // Picking into the first row again replaces its parameter instead of filling the second
        // row.
        tap(chart, R.id.station_chart_params1);
        pickParam(R.id.air_rl, 0, 1);
        tap(chart, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.params_limit2), latestToast());
        assertNull(backend.last("station/contrastChartSave"));
    }

    @Test
    public void aParameterTappedAgainIsNotChosen() {
        openFromChartTab();
        tap(chart, R.id.station_chart_params1);
        // The same field is tapped twice, which unselects it, so the row stays empty after the
        // save.
        pickParam(R.id.air_rl, 0, 0, 0);
        assertEquals("", ((TextView) chart.findViewById(R.id.station_chart_params1_values)).getText().toString());
    }

    @Test
    public void aThirdUnitAndAParameterAlreadyChosenAreRefusedInThePicker() {
        openFromChartTab();
        tap(chart, R.id.station_chart_params1);
        pickParam(R.id.air_rl, 0, 0);
        tap(chart, R.id.station_chart_params2);
        pickParam(R.id.flow_rl, 0, 0);
        tap(chart, R.id.add_chart_param);
        answer(chart, AllDeviceActivity.class, kinds -> {
            tap(kinds, R.id.air_rl);
            answer(kinds, AirParamsActivity.class, devices -> {
                pickRow((ListView) devices.findViewById(R.id.list_view), 0);
                answer(devices, ChartCompareParamActivity.class, fields -> {
                    ListView rows = fields.findViewById(R.id.chart_params_lv);
                    // With MPa and m3/min in use, field 0 is refused as already chosen. Field 1,
                    // current in A, is refused because it would bring in a third unit.
                    pickRow(rows, 0);
                    assertEquals(app.getString(R.string.params_have_choose), latestToast());
                    pickRow(rows, 1);
                    assertEquals(app.getString(R.string.unit_limit), latestToast());
                    // Backing out of each picker returns no parameter.
                    tap(fields, R.id.actionbar_back);
                });
                tap(devices, R.id.actionbar_back);
            });
            tap(kinds, R.id.actionbar_back);
        });
        // Still two rows remain, because the cancelled add created none.
        assertEquals(2, ((android.view.ViewGroup) chart.findViewById(R.id.chart_params_content)).getChildCount());
    }

    @Test
    public void aRefusedSaveShowsTheMessageAndARetrySendsEachParameterOnce() {
        openFromChartTab();
        name("Pressure vs flow");
        tap(chart, R.id.station_chart_params1);
        pickParam(R.id.air_rl, 0, 0);
        tap(chart, R.id.station_chart_params2);
        pickParam(R.id.flow_rl, 0, 0);
        // The save is refused with code 2.
        backend.fail("station/contrastChartSave", 2, "Chart name already used");
        tap(chart, R.id.actionbar_save2);
        assertEquals("Chart name already used", latestToast());
        assertFalse(chart.isFinishing());

        // Answering null again makes the next save succeed.
        backend.answer("station/contrastChartSave", null);
        tap(chart, R.id.actionbar_save2);
        // The retry sends two parameters, not four, so the refused attempt left no duplicates.
        assertEquals(2, savedParams().size());
        assertTrue(chart.isFinishing());
    }

    @Test
    public void whenTheStationsDevicesCannotBeLoadedTheNetworkMessageShows() {
        // A 502 status is reported as net_wrong, not as a server message.
        serve(SEED).status("station/contrastChartMod", 502);
        chart = open(AddStationChartActivity.class, new Intent(app, AddStationChartActivity.class).putExtra("station_id", "9"));
        assertEquals(app.getString(R.string.net_wrong), latestToast());
    }

    @Test
    public void whenTheStationsDevicesAreRefusedTheMessageShowsAndThereIsNothingToPick() {
        // A refused device load shows the server's message.
        serve(SEED).fail("station/contrastChartMod", 3, "Station has no devices");
        chart = open(AddStationChartActivity.class, new Intent(app, AddStationChartActivity.class).putExtra("station_id", "9"));
        assertEquals("Station has no devices", latestToast());
        tap(chart, R.id.station_chart_params1);
        answer(chart, AllDeviceActivity.class, kinds -> {
            // The kinds screen opens with no_data.
            assertEquals(app.getString(R.string.no_data), latestToast());
            tap(kinds, R.id.air_rl);
            // Tapping a kind then starts no device list.
            assertEquals(null, shadowOf(kinds).getNextStartedActivityForResult());
            tap(kinds, R.id.actionbar_back);
        });
        // Backing out leaves the first row empty.
        assertEquals("", ((TextView) chart.findViewById(R.id.station_chart_params1_values)).getText().toString());
    }
}

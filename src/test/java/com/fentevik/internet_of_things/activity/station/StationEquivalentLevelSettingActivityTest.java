/*
 * Robolectric tests of the energy-level setting screen for station 9. Each test loads a station
 * configuration from SEED. It then drives the screen's pickers, which are dialogs plus picker
 * activities whose results are answered in place. Finally it checks the parameters of the last
 * save request. Tests that use saved() must finish every picker first, because saving reads
 * whatever the screen holds at that moment.
 */
package com.fentevik.internet_of_things.activity.station;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The energy-level setting of a station, as its detail's energy-level tab opens it, with its configuration pickers. */
public class StationEquivalentLevelSettingActivityTest extends StationScreenTest {
    /**
     * Answers keyed by request path. The configuration preselects compressor 301, flowmeter 401,
     * meter 501 and pressure meter 402, with press type 2. The flowInfo id is a number, yet the
     * save sends it as the string "401". The save path answers null, which these tests treat as
     * success.
     */
    private static final String SEED = """
            {"answers":{
              "stationenergy/configList":{"press_type":"2",
                "compressorInfo":[{"id":"301","p_name":"Screw A","rated_power":"55"}],
                "flowInfo":[{"id":401,"p_name":"Main flow","total_flow":"12"}],
                "eleInfo":[{"id":"501","p_name":"Main meter","energy":"300"}],
                "pressInfo":[{"id":"402","p_name":"Header gauge","press":"0.7"}]},
              "stationenergy/configCompressorList":{"list":[{"id":"301","p_name":"Screw A","power":"55"},{"id":"302","p_name":"Screw B","power":"75"}]},
              "stationenergy/configFlowmeterList":[{"id":"401","p_name":"Main flow","sn":"F-401"},{"id":"403","p_name":"Branch flow","sn":"F-403"}],
              "stationenergy/configElectricList":[{"id":"501","p_name":"Main meter","sn":"E-501"},{"id":"502","p_name":"Dryer meter","sn":"E-502"}],
              "stationenergy/configSystemPressList":[{"id":"71","name":"Exhaust pressure","value":0.72},{"id":"72","name":"Oil pressure","value":0.3}],
              "stationenergy/configSationCompressor":null}}""";

    private StationEquivalentLevelSettingActivity setting;

    /**
     * Every test that uses the screen's loaded state starts here. It opens the screen for
     * station_id "9" and lays it out so shownText can read the rows.
     */
    private void openFromTheEnergyLevelTab() {
        serve(SEED);
        setting = open(StationEquivalentLevelSettingActivity.class,
                new Intent(app, StationEquivalentLevelSettingActivity.class).putExtra("station_id", "9"));
        layout(setting);
    }

    /** Taps the view with this id in the row at position of a picker's list (its rows take the taps). */
    private void tapRow(ListView list, int position) {
        // getView with a null convertView inflates a fresh row bound to that position. The click
        // goes to the row's item_layout, whose listener does the selecting, rather than through
        // the ListView's item listener.
        list.getAdapter().getView(position, null, list).findViewById(R.id.item_layout).performClick();
        settle();
    }

    private Map<String, String> saved() {
        // Taps the screen's confirm button and returns the parameters of the save request that the
        // tap sent.
        tap(setting, R.id.tv_right);
        return backend.last("stationenergy/configSationCompressor").params;
    }

    @Test
    public void theStationsCompressorsAreChosenAndTheLevelSettingSaved() {
        openFromTheEnergyLevelTab();
        // The configuration request carries the station_id extra as its id parameter.
        assertEquals("9", backend.last("stationenergy/configList").params.get("id"));
        String shown = shownText(setting.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Screw A") && shown.contains("Main flow") && shown.contains("Main meter") && shown.contains("Header gauge"));

        tap(setting, R.id.stationTypeLayout);
        answer(setting, ConfigCompressorSelectionActivity.class, picker -> {
            assertEquals("9", backend.last("stationenergy/configCompressorList").params.get("id"));
            // Row 1 is Screw B (302). It is added to the preselected 301 rather than replacing it,
            // so cid becomes ["301","302"].
            tapRow(picker.findViewById(R.id.listView), 1);
            tap(picker, R.id.tv_right);
        });
        tap(setting, R.id.pressTypeLayout);
        // Dialog position 2 becomes press type "3", one above the position, and the screen shows
        // dew_point_3.
        pickInDialog(2);
        assertTrue(shownText(setting.getWindow().getDecorView()).contains(setting.getString(R.string.dew_point_3)));

        Map<String, String> saved = saved();
        assertEquals("9", saved.get("id"));
        assertEquals("[\"301\",\"302\"]", saved.get("cid"));
        assertEquals("3", saved.get("press_type"));
        assertEquals("[\"401\"]", saved.get("flow"));
        assertEquals("[\"501\"]", saved.get("ele"));
        // The pressure meter comes unchanged from pressInfo in the configuration.
        assertEquals("402", saved.get("flow_press"));
    }

    @Test
    public void theFlowAndElectricitySourcesAreChosenFromTheirMeters() {
        openFromTheEnergyLevelTab();
        tap(setting, R.id.flowTypeLayout);
        // Option 0 of the flow dialog sources flow from flowmeters and opens the flowmeter picker.
        pickInDialog(0);
        answer(setting, ConfigFlowMeterSelectionActivity.class, picker -> {
            assertEquals("9", backend.last("stationenergy/configFlowmeterList").params.get("id"));
            // Row 1 (403) joins the preselected 401.
            tapRow(picker.findViewById(R.id.listView), 1);
            tap(picker, R.id.tv_right);
        });
        tap(setting, R.id.elecTypeLayout);
        pickInDialog(0);
        answer(setting, ConfigElectricitySelectionActivity.class, picker -> {
            assertEquals("9", backend.last("stationenergy/configElectricList").params.get("id"));
            // Row 0 is the preselected 501, so tapping it deselects it. Row 1 then adds 502,
            // leaving only ["502"].
            tapRow(picker.findViewById(R.id.listView), 0);
            tapRow(picker.findViewById(R.id.listView), 1);
            tap(picker, R.id.tv_right);
        });
        String shown = shownText(setting.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Branch flow") && shown.contains("Dryer meter") && !shown.contains("Main meter"));

        Map<String, String> saved = saved();
        assertEquals("[\"401\",\"403\"]", saved.get("flow"));
        assertEquals("[\"502\"]", saved.get("ele"));
    }

    @Test
    public void theSystemPressureFromACompressorSendsItsChosenMeasurement() {
        openFromTheEnergyLevelTab();
        tap(setting, R.id.systemPressTypeLayout);
        // Option 1 takes system pressure from a compressor. Confirming the compressor picker opens
        // a second picker of that compressor's measurements, so the answers nest.
        pickInDialog(1);
        answer(setting, ConfigCompressorSelectionActivity.class, compressors -> {
            tapRow(compressors.findViewById(R.id.listView), 1);
            tap(compressors, R.id.tv_right);
            answer(compressors, ConfigParamSelectionActivity.class, measures -> {
                // The measurement list is requested for the compressor picked in the outer picker,
                // row 1 = 302.
                assertEquals("302", backend.last("stationenergy/configSystemPressList").params.get("compressor_press"));
                tapRow(measures.findViewById(R.id.listView), 1);
                tap(measures, R.id.tv_right);
            });
        });
        assertTrue(shownText(setting.getWindow().getDecorView()).contains("Oil pressure"));

        Map<String, String> saved = saved();
        assertEquals("302", saved.get("compressor_press"));
        // Row 1 of the measurement list is id 72, "Oil pressure". Choosing a compressor source
        // also drops the preselected meter 402 from flow_press.
        assertEquals("72", saved.get("check_id"));
        assertEquals(null, saved.get("flow_press"));
    }

    @Test
    public void aCustomFlowParameterIsSentApartFromTheFlowmeters() {
        openFromTheEnergyLevelTab();
        tap(setting, R.id.flowTypeLayout);
        // Option 1 of the flow dialog opens a measurement picker instead of the flowmeter picker.
        pickInDialog(1);
        answer(setting, ConfigParamSelectionActivity.class, measures -> {
            tapRow(measures.findViewById(R.id.listView), 1);
            tap(measures, R.id.tv_right);
        });
        Map<String, String> saved = saved();
        // With a custom parameter, the flowmeter list is sent empty and the choice goes in
        // normal_flow.
        assertEquals("[]", saved.get("flow"));
        assertNotNull(saved.get("normal_flow"));
    }

    @Test
    public void theSystemPressureFromAFlowmeterTakesOneMeter() {
        openFromTheEnergyLevelTab();
        tap(setting, R.id.systemPressTypeLayout);
        pickInDialog(0);
        answer(setting, ConfigFlowMeterSelectionActivity.class, picker -> {
            ListView rows = picker.findViewById(R.id.listView);
            tapRow(rows, 0);
            // In this picker a second tap replaces the first, so only 403 is sent as flow_press
            // and no compressor is sent.
            tapRow(rows, 1);
            tap(picker, R.id.tv_right);
        });
        Map<String, String> saved = saved();
        assertEquals("403", saved.get("flow_press"));
        assertEquals(null, saved.get("compressor_press"));
    }

    @Test
    public void aPickerConfirmedWithNothingChosenSaysSoAndStays() {
        openFromTheEnergyLevelTab();
        tap(setting, R.id.stationTypeLayout);
        // The picker is built from the started intent by hand rather than through answer. This
        // lets the test inspect it after the confirm tap instead of having its result delivered.
        ConfigCompressorSelectionActivity picker = org.robolectric.Robolectric.buildActivity(ConfigCompressorSelectionActivity.class,
                shadowOf(setting).getNextStartedActivityForResult().intent).setup().get();
        settle();
        // Row 0 is the preselected 301, so this tap leaves nothing chosen.
        tapRow(picker.findViewById(R.id.listView), 0);
        tap(picker, R.id.tv_right);
        assertEquals("请选择空压机", latestToast());
        // The confirm tap shows the toast asserted above and leaves the picker open.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void beforeTheConfigurationLoadsNoPickerOpens() {
        // Code 3 refuses the configuration request while every other answer stays as in SEED.
        serve(SEED).fail("stationenergy/configList", 3, "Station has no energy system");
        setting = open(StationEquivalentLevelSettingActivity.class, new Intent(app, StationEquivalentLevelSettingActivity.class).putExtra("station_id", "9"));
        tap(setting, R.id.stationTypeLayout);
        tap(setting, R.id.flowTypeLayout);
        pickInDialog(0);
        // Neither the compressor row nor the flow dialog starts a picker while the configuration
        // is missing.
        assertEquals(null, shadowOf(setting).getNextStartedActivityForResult());
    }

    @Test
    public void aRefusedConfigurationShowsTheServersMessage() {
        serve(SEED).fail("stationenergy/configList", 3, "Station has no energy system");
        open(StationEquivalentLevelSettingActivity.class, new Intent(app, StationEquivalentLevelSettingActivity.class).putExtra("station_id", "9"));
        // A refused configuration shows the server's message as a toast.
        assertEquals("Station has no energy system", latestToast());
    }
}

/*
 * Exercises the fixed energy entry detail screen, which opens on Energyefficiency/lastdata for
 * entry 31 and switches pages through header tab icons collected by headTabs. The tests use tab
 * indices 0 (info), 1 (latest data again), 2 (history and savings calculator), 3 (reports), 4
 * (loss) and 5 (conservation). For each, they assert the request sent and the text, dialog or
 * launched intent that follows. LAST and DETAIL are fragments for the answers object that
 * openDetail builds, and tests append further fragments, each starting with a comma.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A fixed energy entry's detail, opened from the ComBox energy list, and its pages. */
public class EnergyDetailActivityTest extends ScreenTestBase {
    /**
     * The energy row has hasChart 1, so tapping it opens a chart; the elec row has hasChart 0, and
     * the compressor and flowmeter lists are empty.
     */
    static final String LAST = """
            "Energyefficiency/lastdata":{"time":"2024-05-01 10:00","energy_level":2,"compressor_id":"4","flowmeter_id":"5","elec_id":"6",
              "energy":[{"lastTime":"2024-05-01 10:00","dataList":[{"name":"Unit consumption","value":"0.12","unit":"kWh/m3","hasChart":1,"chartText":"encon"}],"more":[]}],
              "compressor":[],"flowmeter":[],"elec":[{"lastTime":"2024-05-01 09:59","dataList":[{"name":"Power","value":"55","unit":"kW","hasChart":0}]}]}""";

    /**
     * Wraps the fragments in an answers object, so callers join fragments with commas.
     */
    private EnergyDetailActivity openDetail(String answers) {
        serve("{\"answers\":{" + answers + "}}");
        return open(EnergyDetailActivity.class, detailIntent());
    }

    private Intent detailIntent() {
        Intent intent = new Intent(app, EnergyDetailActivity.class);
        // The entry id goes in as the string "31", yet the chart and report intents must carry it
        // as the int 31.
        intent.putExtra("energy_id", "31");
        intent.putExtra("energy_name", "North hall");
        intent.putExtra("for_report", false);
        return intent;
    }

    /** The header's tab icons, in tab order (0..3 on its first page, 4.. on its second). */
    static List<View> headTabs(android.app.Activity a) {
        // Laid out first so the header pager's page views exist before they are walked.
        layout(a);
        List<View> tabs = new ArrayList<>();
        ViewGroup head = a.findViewById(R.id.energy_detail_head_vp);
        for (int p = 0; p < head.getChildCount(); p++) {
            ViewGroup row = head.getChildAt(p).findViewById(R.id.device_detail_head_ll_container);
            for (int i = 0; i < row.getChildCount(); i++) {
                View iv = row.getChildAt(i).findViewById(R.id.iv_child);
                // Only icons with a click listener are kept, so empty slots in a row do not shift
                // the indices the tests use.
                if (iv.hasOnClickListeners()) tabs.add(iv);
            }
        }
        return tabs;
    }

    @Test
    public void opensOnTheLastDataAndItsEnergyRowOpensTheChart() {
        EnergyDetailActivity a = openDetail(LAST);
        assertEquals("31", backend.last("Energyefficiency/lastdata").params.get("id"));
        String shown = shownText(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("North hall"));
        assertTrue(shown, shown.contains("Unit consumption") && shown.contains("0.12"));
        assertTrue(shown, shown.contains("Power") && shown.contains("55"));

        ListView energyRows = a.findViewById(R.id.energy_last_data_lv4);
        // Row 0 is the charted energy row. It must start the landscape chart with the entry id and
        // with air_etime 2024-05-01 10:00, the time LAST reports.
        shadowOf(energyRows).performItemClick(0);
        Intent chart = nextStarted();
        assertEquals(LandSpaceChartActivityForEnergy.class.getName(), chart.getComponent().getClassName());
        assertEquals(31, chart.getIntExtra("energy_id", 0));
        assertEquals("2024-05-01 10:00", chart.getStringExtra("air_etime"));
    }

    @Test
    public void historyShowsTheRangeAndTheSavingsCalculatorSendsItsInputs() {
        EnergyDetailActivity a = openDetail(LAST + """
                ,"energyefficiency/getrange":{"flow_sn":"FS-9","elec_sn":"ES-8","start_time":"2024-04-30 10:00","end_time":"2024-05-01 10:00",
                  "total_flow":"1200","total_flow_unit":"m3","energy":"150","energy_unit":"kWh","section":"0.125","section_unit":"kWh/m3"},
                "energyefficiency/calculate":"{\\"data\\":\\"3600 kWh\\"}",
                "energyefficiency/calculatesave":{}""");
        tap(headTabs(a).get(2));
        assertEquals("31", backend.last("energyefficiency/getrange").params.get("id"));
        String shown = shownText(a.getWindow().getDecorView());
        // The two serial numbers are joined with " / ", and each value is followed by a space and
        // its unit.
        assertTrue(shown, shown.contains("FS-9 / ES-8") && shown.contains("1200 m3") && shown.contains("0.125 kWh/m3"));
        android.webkit.WebView web = a.findViewById(R.id.web);
        // The history chart loads a URL containing energyefficiency/showchart instead of data
        // served from the stub.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("energyefficiency/showchart"));

        tap(a, R.id.calculate);
        // Calculate first opens an input dialog. Confirming it opens the calculator, which then
        // becomes the latest dialog.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_sure));
        android.app.Dialog calc = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) calc.findViewById(R.id.et_power)).setText("90");
        ((android.widget.EditText) calc.findViewById(R.id.et_flow_amount)).setText("15");
        ((android.widget.EditText) calc.findViewById(R.id.et_stop_rate)).setText("5");
        ((android.widget.Spinner) calc.findViewById(R.id.et_type)).setSelection(1);
        layout(calc.getWindow().getDecorView());
        tap(calc.findViewById(R.id.tv_calculate));
        assertEquals("90", backend.last("energyefficiency/calculate").params.get("power"));
        assertEquals("3600 kWh", ((android.widget.EditText) calc.findViewById(R.id.et_energy_save)).getText().toString());
        // Saving must send the entered inputs and close the calculator.
        tap(calc.findViewById(R.id.tv_save));
        assertEquals("15", backend.last("energyefficiency/calculatesave").params.get("flow_amount"));
        assertEquals("1", backend.last("energyefficiency/calculatesave").params.get("type"));
        assertTrue(!calc.isShowing());
    }

    static final String DETAIL = """
            "Energyefficiency/detail":{"baseInfo":{"id":"31","p_name":"North hall","user_name":"Acme","user_id":"7","compressor_id":"4","flowmeter_id":"5","elec_id":"6"},
              "compressor":{"id":"4","pName":"Screw GA-90","cSn":"C-100","brandName":"Atlas","modelName":"GA90"},
              "flowmeter":{"id":"5","p_name":"Main flow","combox_sn":"CB-5","brand_name":"Vortex","model_name":"V1"},
              "elec":{"id":null}}""";

    @Test
    public void infoShowsTheLinkedDevicesAndEditOpensTheEntry() {
        EnergyDetailActivity a = openDetail(LAST + "," + DETAIL);
        tap(headTabs(a).get(0));
        assertEquals("31", backend.last("Energyefficiency/detail").params.get("id"));
        String shown = shownText(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Acme") && shown.contains("Screw GA-90") && shown.contains("C-100") && shown.contains("Main flow"));
        assertEquals(View.GONE, a.findViewById(R.id.energy_ele_content).getVisibility());

        tap(a, R.id.actionbar_edit);
        Intent edit = nextStarted();
        assertEquals(AddEnergyActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent must carry the entry id as the string "31".
        assertEquals("31", edit.getStringExtra("energy_id"));
    }

    @Test
    public void reportListsEachPeriodAndARowOpensItsReport() {
        EnergyDetailActivity a = openDetail(LAST + """
                ,"Energyefficiency/reportList":{"count":1,"list":[{"startDate":"2024-04-01","endDate":"2024-04-30"}]}""");
        tap(headTabs(a).get(3));
        assertEquals("0", backend.last("Energyefficiency/reportList").params.get("type"));
        // The month button requests the list again with type 1; the row's report intent then
        // carries that type and the period's end date.
        tap(a, R.id.statics_report_mon);
        assertEquals("1", backend.last("Energyefficiency/reportList").params.get("type"));
        ListView rows = a.findViewById(R.id.statics_report_lv);
        shadowOf(rows).populateItems();
        assertTrue(shownText(rows), shownText(rows).contains("2024-04-01"));
        shadowOf(rows).performItemClick(0);
        Intent report = nextStarted();
        assertEquals(com.fentevik.internet_of_things.activity.flowmeter.ReportH5Activity.class.getName(), report.getComponent().getClassName());
        // p_id travels as the int 31.
        assertEquals(31, report.getIntExtra("p_id", 0));
        assertEquals(1, report.getIntExtra("type", 0));
        assertEquals("2024-04-30", report.getStringExtra("end_time"));
    }

    @Test
    public void lossListsTheSavedResultsAndACalculationIsSavedIntoIt() {
        EnergyDetailActivity a = openDetail(LAST + """
                ,"Energyefficiency/enconList":{"count":1,"list":[{"id":"9","start_time":"2024-04-01 00:00","end_time":"2024-04-02 00:00","encon":"0.118","unit":"kWh/m3"}]},
                "Energyefficiency/calUnitConsumption":{"encon":"0.121","unit":"kWh/m3"},
                "Energyefficiency/saveEncon":{}""");
        tap(headTabs(a).get(4));
        assertEquals("31", backend.last("Energyefficiency/enconList").params.get("id"));
        String shown = shownText(a.getWindow().getDecorView());
        // Loss rows show the value and unit with no space between them.
        assertTrue(shown, shown.contains("0.118kWh/m3"));

        tap(a, R.id.actionbar_energy_calc);
        android.app.Dialog calc = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Calculating before any time is picked must toast R.string.title and send no request.
        tap(calc.findViewById(R.id.tv_calc));
        assertEquals(a.getString(R.string.title), latestToast());
        assertEquals(null, backend.last("Energyefficiency/calUnitConsumption"));

        // pickShownTime accepts the time picker the field opens. The start field's resulting text
        // must match the starttime sent.
        tap(calc.findViewById(R.id.start_time));
        pickShownTime();
        tap(calc.findViewById(R.id.end_time));
        pickShownTime();
        tap(calc.findViewById(R.id.tv_calc));
        String start = ((android.widget.TextView) calc.findViewById(R.id.start_time)).getText().toString();
        assertEquals(start, backend.last("Energyefficiency/calUnitConsumption").params.get("starttime"));
        assertEquals("0.121kWh/m3", ((android.widget.TextView) calc.findViewById(R.id.calc_result)).getText().toString());

        // The request count taken before saving lets the test require exactly one reload of the
        // loss list after the save succeeds.
        int listed = backend.requests("Energyefficiency/enconList").size();
        tap(calc.findViewById(R.id.tv_save_calc));
        assertEquals("0.121", backend.last("Energyefficiency/saveEncon").params.get("encon"));
        assertEquals(start, backend.last("Energyefficiency/saveEncon").params.get("starttime"));
        assertEquals(a.getString(R.string.save_success), latestToast());
        assertTrue(!calc.isShowing());
        assertEquals(listed + 1, backend.requests("Energyefficiency/enconList").size());
    }

    @Test
    public void conservationAsksForTheRunningDaysAndOpensTheSavingData() {
        EnergyDetailActivity a = openDetail(LAST + """
                ,"energyefficiency/enconhistorylist":{"count":1,"page":1,"list":[{"id":"77","start_time":1714521600,"end_time":1714608000,
                  "encon":"0.125","encon_unit":"kWh/m3","power":"90","flow_amount":"15","result":"12%"}]}""");
        tap(headTabs(a).get(5));
        assertEquals("31", backend.last("energyefficiency/enconhistorylist").params.get("id"));
        ListView rows = a.findViewById(R.id.statics_report_lv);
        shadowOf(rows).populateItems();
        // Each row combines power and flow_amount into "90 Kwh /15 Nm3/min".
        assertTrue(shownText(rows), shownText(rows).contains("90 Kwh /15 Nm3/min") && shownText(rows).contains("12%"));

        tap(rows.getChildAt(0).findViewById(R.id.calculate));
        android.app.Dialog days = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText input = days.findViewById(R.id.input_dialog_et);
        // A day count of 0 gives is_input_day1 and 31 gives is_input_day, and neither launches
        // anything. 7 is accepted.
        input.setText("0");
        tap(days.findViewById(R.id.input_dialog_sure));
        assertEquals(a.getString(R.string.is_input_day1), latestToast());
        input.setText("31");
        tap(days.findViewById(R.id.input_dialog_sure));
        assertEquals(a.getString(R.string.is_input_day), latestToast());
        assertEquals(null, nextStarted());
        input.setText("7");
        tap(days.findViewById(R.id.input_dialog_sure));
        Intent saving = nextStarted();
        assertEquals(com.fentevik.internet_of_things.activity.EnergySavingDataActivity.class.getName(), saving.getComponent().getClassName());
        assertEquals("77", saving.getStringExtra("id"));
        // The accepted day count is passed as a string together with record id 77, and the dialog
        // closes.
        assertEquals("7", saving.getStringExtra("day"));
        assertTrue(!days.isShowing());
    }

    @Test
    public void theLastDataReplyAfterTheScreenIsClosedIsDropped() {
        serve("{\"answers\":{" + LAST + "}}");
        // Only the lastdata request sent while opening is checked; the late reply must not break
        // the closed screen.
        closeWhileOpening(EnergyDetailActivity.class, detailIntent());
        assertEquals("31", backend.last("Energyefficiency/lastdata").params.get("id"));
    }

    @Test
    public void emptyOrUnchartedLastDataOpensNothing() {
        // Replacing hasChart 1 with 0 leaves the energy row uncharted, so tapping it must launch
        // nothing.
        EnergyDetailActivity a = openDetail(LAST.replace("\"hasChart\":1", "\"hasChart\":0"));
        shadowOf((ListView) a.findViewById(R.id.energy_last_data_lv4)).performItemClick(0);
        assertEquals(null, nextStarted());

        // The empty reply is queued first. Tapping tab 0 and then tab 1 requests the latest data
        // again, and the empty reply must show no_data_rl and hide the content.
        backend.answer("Energyefficiency/lastdata", com.alibaba.fastjson.JSON.parse("{\"energy\":[],\"compressor\":[],\"flowmeter\":[],\"elec\":[]}"));
        tap(headTabs(a).get(0));
        tap(headTabs(a).get(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_rl).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.energy_last_data_content).getVisibility());
    }

    @Test
    public void experienceUsersCannotEdit() {
        EnergyDetailActivity a = openDetail(LAST + "," + DETAIL);
        tap(headTabs(a).get(0));
        // Saving is_experience_user as 0 after the info page has loaded makes the edit action show
        // experience_tips and launch nothing.
        com.fentevik.internet_of_things.utils.SharedPreferencesUtils.saveParam(app, "is_experience_user", 0);
        tap(a, R.id.actionbar_edit);
        assertEquals(a.getString(R.string.experience_tips), latestToast());
        assertEquals(null, nextStarted());
    }

    @Test
    public void aRefusedCalculationShowsTheServersMessageAndOffersNoSave() {
        EnergyDetailActivity a = openDetail(LAST + ",\"Energyefficiency/enconList\":{\"count\":0,\"list\":[]}");
        // The loss list is empty, so no_data_rl must show, and the unit-consumption calculation
        // fails with code 3.
        backend.fail("Energyefficiency/calUnitConsumption", 3, "No data in that range");
        tap(headTabs(a).get(4));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_rl).getVisibility());
        tap(a, R.id.actionbar_energy_calc);
        android.app.Dialog calc = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(calc.findViewById(R.id.start_time));
        pickShownTime();
        tap(calc.findViewById(R.id.end_time));
        pickShownTime();
        tap(calc.findViewById(R.id.tv_calc));
        assertEquals("No data in that range", latestToast());
        // After a failed calculation, the result row stays INVISIBLE and the save row GONE, and
        // the dialog stays open.
        assertEquals(View.INVISIBLE, calc.findViewById(R.id.energy_lose_result_ll).getVisibility());
        assertEquals(View.GONE, calc.findViewById(R.id.save_ll).getVisibility());
        assertTrue(calc.isShowing());
    }

    @Test
    public void theSavingsCalculatorNeedsEveryInput() {
        EnergyDetailActivity a = openDetail(LAST + ",\"energyefficiency/getrange\":{}");
        tap(headTabs(a).get(2));
        tap(a, R.id.calculate);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_sure));
        android.app.Dialog calc = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) calc.findViewById(R.id.et_power)).setText("90");
        ((android.widget.EditText) calc.findViewById(R.id.et_flow_amount)).setText("15");
        // The stop rate is left empty, so calculate must show the fixed literal message. Save must
        // then send neither calculate nor calculatesave.
        tap(calc.findViewById(R.id.tv_calculate));
        assertEquals("输入参数不能为空", latestToast());
        tap(calc.findViewById(R.id.tv_save));
        assertEquals(null, backend.last("energyefficiency/calculate"));
        assertEquals(null, backend.last("energyefficiency/calculatesave"));
    }
}

/*
 * Checks the system energy detail screen. It opens on the system's last data, and the head tabs
 * from the fixed-detail tests switch it to its info, history, report and loss pages, each backed
 * by its own multi-system endpoint. openDetail seeds only the answers a test needs and opens the
 * screen with id 41, a name and for_report false. Every test includes LAST, because the screen
 * requests last data on opening. Tabs are tapped by index: 0 info, 2 history, 3 reports, 4 loss.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.flowmeter.ReportH5Activity;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.fentevik.internet_of_things.activity.energy.EnergyDetailActivityTest.headTabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A system energy entry's detail, opened from the system energy list, and its pages. */
public class EnergySystemDetailActivityTest extends ScreenTestBase {
    /**
     * Holds the last-data answer as a bare JSON member with no enclosing braces, so tests can
     * append more members after a comma. Its single row has a chart.
     */
    private static final String LAST = """
            "energyefficiency/multLastdata":{"time":"2024-05-01 10:00","lastTime":"2024-05-01 10:00",
              "dataList":[{"name":"System unit consumption","value":"0.131","unit":"kWh/m3","hasChart":1,"chartText":"sys_encon"}]}""";

    private EnergySystemDetailActivity openDetail(String answers) {
        // Wraps the given members in the answers object.
        serve("{\"answers\":{" + answers + "}}");
        Intent intent = new Intent(app, EnergySystemDetailActivity.class);
        intent.putExtra("energy_id", "41");
        intent.putExtra("energy_name", "Plant system");
        intent.putExtra("for_report", false);
        return open(EnergySystemDetailActivity.class, intent);
    }

    @Test
    public void opensOnTheLastDataAndARowOpensItsChart() {
        EnergySystemDetailActivity a = openDetail(LAST);
        assertEquals("41", backend.last("energyefficiency/multLastdata").params.get("id"));
        String shown = shownText(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Plant system") && shown.contains("System unit consumption") && shown.contains("0.131"));
        // A row with hasChart 1 opens the landscape chart with chart_type 4. The id goes as the
        // int 41, although the screen received the string "41".
        shadowOf((ListView) a.findViewById(R.id.energy_last_data_lv4)).performItemClick(0);
        Intent chart = nextStarted();
        assertEquals(LandSpaceChartActivity4.class.getName(), chart.getComponent().getClassName());
        assertEquals(4, chart.getIntExtra("chart_type", 0));
        assertEquals(41, chart.getIntExtra("energy_id", 0));
    }

    @Test
    public void infoListsTheSystemsMetersAndItsEditIsSavedWithThem() {
        EnergySystemDetailActivity a = openDetail(LAST + """
                ,"energyefficiency/multDetail":{"device_name":"Plant system","username":"Acme",
                  "flow":[{"id":"5","deviceName":"Main flow","comboxSn":"CB-5","brand":"Vortex","model":"V1"}],
                  "ele":[{"id":"6","deviceName":"Main meter","comboxSn":"CB-6","brand":"Acrel","model":"E2"}]},
                "energyefficiency/multAdd":{}""");
        tap(headTabs(a).get(0));
        assertEquals("41", backend.last("energyefficiency/multDetail").params.get("id"));
        View decor = a.getWindow().getDecorView();
        // Measures and lays out the decor at 1080 by 4000, so the info page's content has a size
        // and its text is found by shownText.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
        String shown = shownText(decor);
        assertTrue(shown, shown.contains("Acme") && shown.contains("Main flow") && shown.contains("CB-5") && shown.contains("Main meter"));

        // Edit starts AddEnergyActivity with type 1 and the id. Saving there unchanged sends the
        // system's name and its meter ids as JSON string arrays: flow meter 5 and electric meter
        // 6.
        tap(a, R.id.actionbar_edit);
        Intent edit = nextStarted();
        assertEquals(AddEnergyActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("41", edit.getStringExtra("energy_id"));
        assertEquals(1, edit.getIntExtra("type", 0));
        AddEnergyActivity editor = open(AddEnergyActivity.class, edit);
        tap(editor, R.id.actionbar_save2);
        java.util.Map<String, String> saved = backend.last("energyefficiency/multAdd").params;
        assertEquals("41", saved.get("id"));
        assertEquals("Plant system", saved.get("p_name"));
        assertEquals("[\"5\"]", saved.get("flow_id"));
        assertEquals("[\"6\"]", saved.get("ele_id"));
    }

    @Test
    public void historyShowsTheSystemsRangeAndChart() {
        EnergySystemDetailActivity a = openDetail(LAST + """
                ,"energyefficiency/multShowdata":{"baseInfo":{"starttime":"2024-04-30 10:00","endtime":"2024-05-01 10:00"},
                  "rangeData2":{"total_flow":"2400","section_total_flow_unit":"m3","energy":"310","section_total_energy_unit":"kWh",
                    "section_unit_energy":"0.129","section_unit_energy_unit":"kWh/m3"}}""");
        tap(headTabs(a).get(2));
        assertEquals("41", backend.last("energyefficiency/multShowdata").params.get("id"));
        String shown = shownText(a.getWindow().getDecorView());
        // The range line joins start and end with " / ", and each total is shown as value, space,
        // unit.
        assertTrue(shown, shown.contains("2024-04-30 10:00 / 2024-05-01 10:00") && shown.contains("2400 m3")
                && shown.contains("310 kWh") && shown.contains("0.129 kWh/m3"));
        android.webkit.WebView web = a.findViewById(R.id.web);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("energyefficiency/multeshow"));
    }

    @Test
    public void reportRowsOpenTheSystemsReport() {
        EnergySystemDetailActivity a = openDetail(LAST + """
                ,"energyefficiency/multReportList":{"count":1,"list":[{"startDate":"2024-04-22","endDate":"2024-04-28"}]}""");
        tap(headTabs(a).get(3));
        // The report list is requested with type 0. A row opens the H5 report with p_id 41 as an
        // int, device_type 6 and the row's start date.
        assertEquals("0", backend.last("energyefficiency/multReportList").params.get("type"));
        ListView rows = a.findViewById(R.id.statics_report_lv);
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(0);
        Intent report = nextStarted();
        assertEquals(ReportH5Activity.class.getName(), report.getComponent().getClassName());
        assertEquals(41, report.getIntExtra("p_id", 0));
        assertEquals(6, report.getIntExtra("device_type", 0));
        assertEquals("2024-04-22", report.getStringExtra("start_time"));
    }

    @Test
    public void lossListsTheResultsAndACalculationIsSavedIntoIt() {
        EnergySystemDetailActivity a = openDetail(LAST + """
                ,"energyefficiency/multEnconList":{"count":1,"list":[{"id":"3","start_time":"2024-04-01 00:00","end_time":"2024-04-02 00:00","encon":"0.133","unit":"kWh/m3"}]},
                "energyefficiency/multCalUnitConsumption":{"encon":"0.127","unit":"kWh/m3"},
                "energyefficiency/multSaveEncon":{}""");
        tap(headTabs(a).get(4));
        assertEquals("41", backend.last("energyefficiency/multEnconList").params.get("id"));
        // Loss results show the value and unit with no space between them.
        assertTrue(shownText(a.getWindow().getDecorView()).contains("0.133kWh/m3"));

        // The calculator dialog needs both times picked before tv_calc. Its result is shown as
        // 0.127 joined directly to the unit.
        tap(a, R.id.actionbar_energy_calc);
        Dialog calc = ShadowDialog.getLatestDialog();
        tap(calc.findViewById(R.id.start_time));
        pickShownTime();
        tap(calc.findViewById(R.id.end_time));
        pickShownTime();
        tap(calc.findViewById(R.id.tv_calc));
        assertEquals("41", backend.last("energyefficiency/multCalUnitConsumption").params.get("id"));
        assertEquals("0.127kWh/m3", ((TextView) calc.findViewById(R.id.calc_result)).getText().toString());

        int listed = backend.requests("energyefficiency/multEnconList").size();
        // Saving sends the calculated value, closes the dialog and reloads the loss list once, so
        // the list request count grows by exactly one.
        tap(calc.findViewById(R.id.tv_save_calc));
        assertEquals("0.127", backend.last("energyefficiency/multSaveEncon").params.get("encon"));
        assertFalse(calc.isShowing());
        assertEquals(listed + 1, backend.requests("energyefficiency/multEnconList").size());
    }
}

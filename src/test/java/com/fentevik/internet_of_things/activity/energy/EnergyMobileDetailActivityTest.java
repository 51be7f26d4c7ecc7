/*
 * Checks the mobile energy test detail against the stub backend. The screen loads measure/detail
 * by the energy_id extra, shows each figure with its unit and loads a chart page into the WebView.
 * The single calculate button acts on the status the screen holds. While the test runs, a tap
 * sends endmeasure. Once it has ended, a tap starts MyWebActivity for the report.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.content.Intent;
import android.webkit.WebView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.MyWebActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A mobile energy test's detail, as the mobile energy list opens it: its figures, ending it, its report. */
public class EnergyMobileDetailActivityTest extends ScreenTestBase {
    @Test
    public void runningTestIsShownEndedAndThenReported() {
        serve("""
                {"answers":{"measure/detail":{"name":"Mobile test","p_name":"MF-2 / ME-3","status":"1","start_time":"2024-05-01 08:00","end_time":"2024-05-01 10:00",
                  "total_flow":"300","total_flow_unit":"m3","energy":"40","energy_unit":"kWh","econ":"0.133","econ_unit":"kWh/m3"},
                  "measure/endmeasure":{}}}""");
        EnergyMobileDetailActivity a = open(EnergyMobileDetailActivity.class,
                new Intent(app, EnergyMobileDetailActivity.class).putExtra("energy_id", "51"));
        assertEquals("51", backend.last("measure/detail").params.get("id"));
        String shown = shownText(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Mobile test") && shown.contains("300 m3") && shown.contains("0.133 kWh/m3"));
        // Status 1 shows the testing label and the finish prompt.
        assertTrue(shown, shown.contains(a.getString(R.string.testing)) && shown.contains(a.getString(R.string.click_finish)));
        WebView web = a.findViewById(R.id.web);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("measure/chart"));

        // The first tap ends the test. The screen then shows the tested label and the
        // generate-report prompt, without starting any screen.
        tap(a, R.id.calculate);
        assertEquals("51", backend.last("measure/endmeasure").params.get("id"));
        shown = shownText(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains(a.getString(R.string.tested)) && shown.contains(a.getString(R.string.generate_report)));
        assertEquals(null, nextStarted());

        // The second tap opens the report with type "1" and the id, and sends no second end
        // request.
        tap(a, R.id.calculate);
        Intent report = nextStarted();
        assertEquals(MyWebActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1", report.getStringExtra("type"));
        assertEquals("51", report.getStringExtra("id"));
        assertEquals(1, backend.requests("measure/endmeasure").size());
    }

    @Test
    public void calculateDoesNothingBeforeTheDetailHasLoaded() {
        // With no detail answer, no status is known, so calculate neither sends a request nor
        // starts a screen.
        serve("{}");
        EnergyMobileDetailActivity a = open(EnergyMobileDetailActivity.class,
                new Intent(app, EnergyMobileDetailActivity.class).putExtra("energy_id", "51"));
        tap(a, R.id.calculate);
        assertEquals(null, backend.last("measure/endmeasure"));
        assertEquals(null, nextStarted());
    }

    @Test
    public void aRefusedEndLeavesTheTestRunning() {
        // The end request fails with code 4. Both taps therefore send endmeasure, the finish
        // prompt stays, and the loading layer is hidden again after each failure.
        serve("""
                {"answers":{"measure/detail":{"name":"Mobile test","status":"1"}},
                 "errors":{"measure/endmeasure":{"code":4,"msg":"The meter is offline"}}}""");
        EnergyMobileDetailActivity a = open(EnergyMobileDetailActivity.class,
                new Intent(app, EnergyMobileDetailActivity.class).putExtra("energy_id", "51"));
        tap(a, R.id.calculate);
        tap(a, R.id.calculate);
        assertEquals(2, backend.requests("measure/endmeasure").size());
        assertTrue(shownText(a.getWindow().getDecorView()).contains(a.getString(R.string.click_finish)));
        assertEquals(android.view.View.GONE, a.findViewById(R.id.loading_lay).getVisibility());
        assertEquals(null, nextStarted());
    }
}

package com.fentevik.internet_of_things.function.mine.activity;

import android.app.Activity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The practical tools and the flow meter selections they open: the server's ranges for a pipe and pressure. */
public class FlowMeterParameterSelectionTest extends MineScreenTest {
    static final String SEED = """
            {"answers":{"tool/calibrelist":{"list":["DN25","DN50"]},
              "tool/checkmode":{"speed":{"min":5,"max":40,"unit":"m/s"},"standard":{"min":1.2,"max":9.6,"unit":"m3/min"},
                                "flow":{"hour":{"min":10,"max":100,"unit":"Nm3/h"},"min":{"min":0.2,"max":1.7,"unit":"Nm3/min"}}}}}""";
    static final String FLOW = "10.0——100.0 Nm3/h\n0.2——1.7 Nm3/min";

    /** The page of the tabbed screen, shown as the user shows it by picking its tab. */
    private View page(Activity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.viewPager_container);
        pager.setCurrentItem(index);
        settle();
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private Map<String, String> checked(View page, String press) {
        pickDiameter(page, 1);
        type(page, R.id.etPress, press);
        tap(page.findViewById(R.id.btnSubmit));
        return backend.last("tool/checkmode").params;
    }

    @Test
    public void theToolsOpenEachCalculator() {
        PracticalGadgetActivity tools = open(PracticalGadgetActivity.class);
        int[] rows = {R.id.rlConversion, R.id.rlVortexParameterSelection, R.id.rlThermalParameterSelection, R.id.rlPressureParameterSelection};
        Class<?>[] screens = {ParamsCalculateActivity.class, VortexFlowMeterParameterSelectionActivity.class,
                ThermalFlowMeterParameterSelectionActivity.class, PressFlowMeterParameterSelectionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(tools, rows[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void aVortexMeterShowsItsVelocityAndFlowRanges() {
        serve(SEED);
        View screen = open(VortexFlowMeterParameterSelectionActivity.class).getWindow().getDecorView();
        Map<String, String> sent = checked(screen, "0.8");
        assertEquals("1", sent.get("type"));
        assertEquals("DN50", sent.get("diameter"));
        assertEquals("0.8", sent.get("press"));
        assertEquals("5——40 m/s", text(screen, R.id.tvWorkingConditionRate));
        assertEquals("1.2——9.6 m3/min", text(screen, R.id.tvWorkingConditionFlow));
        assertEquals(FLOW, text(screen, R.id.tvStandardFlow));
    }

    @Test
    public void aLowSpeedDifferentialPressureMeterShowsItsFlowRange() {
        serve(SEED);
        View low = page(open(PressFlowMeterParameterSelectionActivity.class), 1);
        Map<String, String> sent = checked(low, "0.6");
        assertEquals("3", sent.get("type"));
        assertEquals("1", sent.get("extend_type"));
        assertEquals(FLOW, text(low, R.id.tvStandardFlow));
        assertEquals(View.GONE, low.findViewById(R.id.llWorkingConditionRate).getVisibility());
    }

    @Test
    public void aHighSpeedThermalMeterNeedsNoPressure() {
        serve(SEED);
        View high = page(open(ThermalFlowMeterParameterSelectionActivity.class), 2);
        assertFalse(high.findViewById(R.id.llPress).isShown());
        tap(high.findViewById(R.id.btnSubmit));
        assertEquals(app.getString(R.string.pls_sel_pipdiameter), latestToast());
        assertNull(backend.last("tool/checkmode"));

        pickDiameter(high, 0);
        tap(high.findViewById(R.id.btnSubmit));
        assertEquals("2", backend.last("tool/checkmode").params.get("type"));
        assertEquals("2", backend.last("tool/checkmode").params.get("extend_type"));
        assertFalse(backend.last("tool/checkmode").params.containsKey("press"));
        assertEquals(FLOW, text(high, R.id.tvStandardFlow));
    }

    @Test
    public void pressureIsAskedForBeforeThePipeAndARefusalShown() {
        serve(SEED).fail("tool/checkmode", 2, "No meter fits this pipe");
        View screen = open(VortexFlowMeterParameterSelectionActivity.class).getWindow().getDecorView();
        tap(screen.findViewById(R.id.btnSubmit));
        assertEquals(app.getString(R.string.pls_input_press), latestToast());
        type(screen, R.id.etPress, "0.8");
        tap(screen.findViewById(R.id.btnSubmit));
        assertEquals(app.getString(R.string.pls_sel_pipdiameter), latestToast());
        assertNull(backend.last("tool/checkmode"));
        checked(screen, "0.8");
        assertEquals("No meter fits this pipe", latestToast());
    }
}

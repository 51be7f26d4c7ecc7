/*
 * Exercises the flow conversion screen. A pipe picked from tool/calibrelist, a pressure and one
 * input value are posted to tool/calculate, and the served result is shown. The ivCalculate toggle
 * swaps the input between velocity and standard flow, which changes the request key and clears the
 * result. Missing values are reported one at a time in a fixed order before any request is sent.
 */
package com.fentevik.internet_of_things.function.mine.activity;

import android.view.View;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The flow conversion as the practical tools open it: a pipe picked from the server's list, the server's result shown. */
public class ParamsCalculateActivityTest extends MineScreenTest {
    /**
     * tool/calculate always answers 12.5 here, so the result label is expected to read "12.5".
     */
    static final String SEED = """
            {"answers":{"tool/calibrelist":{"list":["DN25","DN50","DN80"]},"tool/calculate":{"result":12.5}}}""";

    @Test
    public void aVelocityIsConvertedToAStandardFlowAndBack() {
        serve(SEED);
        View screen = open(ParamsCalculateActivity.class).getWindow().getDecorView();
        // Index 1 of the served list is DN50, which the pipe label then shows.
        pickDiameter(screen, 1);
        assertEquals("DN50", text(screen, R.id.tvPipeDiameter));
        type(screen, R.id.etPress, "0.7");
        type(screen, R.id.etInputContent, "15");
        tap(screen.findViewById(R.id.btnSubmit));
        assertEquals("DN50", backend.last("tool/calculate").params.get("diameter"));
        assertEquals("0.7", backend.last("tool/calculate").params.get("press"));
        // In velocity mode the input is sent under "speed".
        assertEquals("15", backend.last("tool/calculate").params.get("speed"));
        assertEquals("12.5", text(screen, R.id.tvResult));

        // After the swap, the title shows the standard flow unit and the old result is cleared.
        // The input is then sent as "flow" with no "speed" key.
        tap(screen.findViewById(R.id.ivCalculate));
        assertEquals(app.getString(R.string.standardflow_unit), text(screen, R.id.tvInputTitle));
        assertEquals("", text(screen, R.id.tvResult));
        type(screen, R.id.etInputContent, "3");
        tap(screen.findViewById(R.id.btnSubmit));
        assertEquals("3", backend.last("tool/calculate").params.get("flow"));
        assertFalse(backend.last("tool/calculate").params.containsKey("speed"));
    }

    @Test
    public void eachMissingValueIsAskedForAndARefusalShown() {
        serve(SEED).fail("tool/calculate", 4, "Pressure out of range");
        View screen = open(ParamsCalculateActivity.class).getWindow().getDecorView();
        // Checks run in this order: pressure, then pipe, then input content.
        tap(screen.findViewById(R.id.btnSubmit));
        assertEquals(app.getString(R.string.pls_input_press), latestToast());
        type(screen, R.id.etPress, "70");
        tap(screen.findViewById(R.id.btnSubmit));
        assertEquals(app.getString(R.string.pls_sel_pipdiameter), latestToast());
        ((TextView) screen.findViewById(R.id.tvPipeDiameter)).setText("DN25");
        tap(screen.findViewById(R.id.btnSubmit));
        assertEquals(app.getString(R.string.pls_input_content), latestToast());
        assertNull(backend.last("tool/calculate"));

        type(screen, R.id.etInputContent, "15");
        tap(screen.findViewById(R.id.btnSubmit));
        // Failure code 4 shows the server's message and leaves the result empty.
        assertEquals("Pressure out of range", latestToast());
        assertEquals("", text(screen, R.id.tvResult));
    }
}

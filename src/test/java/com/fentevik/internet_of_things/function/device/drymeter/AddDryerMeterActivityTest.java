/*
 * Walks through adding a dryer. The list's add button opens the form, which loads its choices with
 * device_type "6". The test then picks port, brand, model and controller, types a name and saves.
 * It asserts each saved parameter, the success toast, that the form finishes, and that the list is
 * requested again after the save.
 */
package com.fentevik.internet_of_things.function.device.drymeter;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.device.airdevice.SelectAirBrandActivity;
import com.fentevik.internet_of_things.activity.device.airdevice.SelectAirModelActivity;
import com.fentevik.internet_of_things.function.device.drymeter.activity.AddDryerMeterActivity;
import com.fentevik.internet_of_things.function.device.drymeter.activity.DryerMeterActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Adding a dryer from the dryer list: its form data, port, name, brand, model and controller, then save. */
public class AddDryerMeterActivityTest extends ScreenTestBase {
    /**
     * The info holds only ratedPower 0 and no id, as a new dryer's form would. Two ports are
     * offered, and brand 4 is linked to controller 3. An empty list answer lets the dryer list
     * load before and after the save.
     */
    static final String FORM = """
            "compressor/mod":{"info":{"ratedPower":0},"nodeList":[{"NodeNum":1,"name":"Port 1"},{"NodeNum":2,"name":"Port 2"}],
              "plcs":[{"plc_id":3,"plc_name":"PLC-A"}],"brands":[{"brand_id":4,"brand_name":"Atlas"}],"brandPlc":{"4":[3]}},
            "compressor/getModel":[{"model_id":8,"model_name":"FD70"}],
            "compressor/save":{},"compressor/list":{"total":0,"list":[]}""";

    @Test
    public void addsADryerFromItsList() {
        serve("{\"answers\":{" + FORM + "}}");
        DryerMeterActivity list = open(DryerMeterActivity.class);
        tap(list, R.id.iv_right);
        AddDryerMeterActivity add = open(AddDryerMeterActivity.class, nextStarted());
        // The form data is requested for dryers, device_type "6".
        assertEquals("6", backend.last("compressor/mod").params.get("device_type"));

        tap(add, R.id.rl_devicePortNum);
        // Picks the first port, whose NodeNum 1 is expected in the save.
        pickInDialog(0);
        input(add, R.id.tv_deviceName, "Dryer north");
        tap(add, R.id.rl_deviceBrand);
        answer(add, SelectAirBrandActivity.class, s -> tapRow(s, R.id.recyclerView, 0));
        tap(add, R.id.rl_deviceModel);
        // Model choices are fetched for the brand picked just before, Atlas with id 4.
        assertEquals("4", backend.last("compressor/getModel").params.get("brand_id"));
        answer(add, SelectAirModelActivity.class, s -> tapRow(s, R.id.recyclerView, 0));
        tap(add, R.id.rl_deviceController);
        pickInDialog(0);

        // The number of list loads is taken before saving, so the last assertion proves the save
        // triggered at least one more.
        int listLoads = backend.requests("compressor/list").size();
        tap(add, R.id.tv_right);
        Map<String, String> sent = backend.last("compressor/save").params;
        assertEquals("Dryer north", sent.get("pName"));
        assertEquals("1", sent.get("NodeNum"));
        assertEquals("4", sent.get("brandID"));
        assertEquals("8", sent.get("modelID"));
        assertEquals("3", sent.get("plcID"));
        assertEquals("6", sent.get("device_type"));
        // No id is sent, so the save adds a dryer rather than editing one.
        assertNull(sent.get("id"));
        assertEquals(app.getString(R.string.save_success), latestToast());
        assertTrue(add.isFinishing());
        assertTrue("the list reloads", backend.requests("compressor/list").size() > listLoads);
    }
}

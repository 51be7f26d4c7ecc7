/*
 * Opens the add and edit forms of electricity meters, pressure transmitters and dryers, and checks
 * what each refuses before any save request goes out. The electricity form's pickers depend on one
 * another in the order brand, model, protocol, address. Tapping one out of that order only toasts.
 * The field editor is opened with a TYPE extra that decides how it checks its input. The
 * transmitter and dryer tests pick through dialogs and the brand screen to show how one choice
 * fills or clears others.
 */
package com.fentevik.internet_of_things.function.device;

import android.content.Intent;
import android.widget.EditText;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.device.airdevice.SelectAirBrandActivity;
import com.fentevik.internet_of_things.function.device.drymeter.activity.AddDryerMeterActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.AddElectricityMeterActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityMeterContentEditActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityDetailRespBean;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.activity.AddPressureTransmittersActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the add and edit forms of the meters refuse, and what a field's choice clears. */
public class DeviceFormRulesTest extends ScreenTestBase {

    @Test
    public void emptyMeterFormSavesNothingAndAsksForTheName() {
        serve("{}");
        AddElectricityMeterActivity add = open(AddElectricityMeterActivity.class);
        // Saving an empty form asks for the name first, sends nothing and leaves the form open.
        tap(add, R.id.tv_right);
        assertEquals(app.getString(R.string.pls_input_energy_name), latestToast());
        assertTrue(backend.requests("electricity/save").isEmpty());
        assertFalse(add.isFinishing());
    }

    @Test
    public void meterPickersOpenOnlyAfterWhatTheyDependOn() {
        serve("{}");
        AddElectricityMeterActivity add = open(AddElectricityMeterActivity.class);
        // Each tap hits a picker whose prerequisite is still empty: model needs a brand, protocol
        // a model, address a protocol.
        tap(add, R.id.tv_deviceModel);
        assertEquals(app.getString(R.string.input_brand2), latestToast());
        tap(add, R.id.tv_deviceProtocol);
        assertEquals(app.getString(R.string.input_model2), latestToast());
        tap(add, R.id.tv_deviceAddress);
        assertEquals(app.getString(R.string.pls_choose_protocol), latestToast());
        assertNull(shadowOf(add).getNextStartedActivityForResult());
        // Nothing was started and no protocol list was fetched, so these checks run before any
        // request.
        assertTrue(backend.requests("electricity/protocol").isEmpty());
    }

    @Test
    public void editorsRefuseEmptyTextAndKeepAddressesToTwoDigitsAboveZero() {
        serve("{}");
        // TYPE 0 gives a text editor that refuses to save empty content.
        ElectricityMeterContentEditActivity name = open(ElectricityMeterContentEditActivity.class,
                new Intent(app, ElectricityMeterContentEditActivity.class).putExtra(AddElectricityMeterActivity.TYPE, 0));
        tap(name, R.id.tv_right);
        assertEquals(app.getString(R.string.pls_input_content), latestToast());
        assertFalse(name.isFinishing());

        // TYPE 3 edits an address: "0" is cleared to empty and "123" is cut to its first two
        // digits, "12".
        ElectricityMeterContentEditActivity address = open(ElectricityMeterContentEditActivity.class,
                new Intent(app, ElectricityMeterContentEditActivity.class).putExtra(AddElectricityMeterActivity.TYPE, 3));
        EditText field = address.findViewById(R.id.et_content);
        field.setText("0");
        assertEquals("", field.getText().toString());
        field.setText("123");
        assertEquals("12", field.getText().toString());
    }

    @Test
    public void aRefusedSaveKeepsTheFormOpenWithTheServersMessage() {
        serve("{}");
        // The save is refused with code 2 and a message.
        backend.fail("electricity/save", 2, "Plate number already registered");
        // A filled meter bean with id "5" opens the form in edit mode, so the save request carries
        // that id.
        ElectricityDetailRespBean.DataBean meter = new ElectricityDetailRespBean.DataBean();
        meter.id = "5";
        meter.user_id = "9";
        meter.p_name = "Hall A meter";
        meter.brand_id = "6";
        meter.model_id = "1";
        meter.protol_id = "31";
        meter.addr = "12";
        meter.plate_sn = "P-5";
        meter.current_ratio = "100";
        meter.voltage_ratio = "10";
        AddElectricityMeterActivity edit = open(AddElectricityMeterActivity.class,
                new Intent(app, AddElectricityMeterActivity.class).putExtra(ElectricityDetailActivity.ELECTRICITY_BEAN, meter));
        tap(edit, R.id.tv_right);
        assertEquals("5", backend.last("electricity/save").params.get("id"));
        // The refusal's message is toasted as sent, and the form stays open for another try.
        assertEquals("Plate number already registered", latestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void transmitterOfBrandOneTakesAddressFiveAndNeedsAProductNumber() {
        serve("""
                {"answers":{"flow/brand":[{"brand_id":"1","brand_name":"Generic"}],"flow/model":[{"model_id":"6","model_name":"P1"}],
                  "flow/protocol":[{"protol_id":"9","protol_name":"Modbus RTU"}]}}
                """);
        AddPressureTransmittersActivity add = open(AddPressureTransmittersActivity.class);
        input(add, R.id.add_flow_rl1, "Outlet pressure");
        tap(add, R.id.add_flow_rl4);
        // Picking brand row 0 (brand_id "1") fills the address field with "5".
        pickInDialog(0);
        assertEquals("5", text(add, R.id.add_flow_tv7));
        tap(add, R.id.add_flow_rl5);
        pickInDialog(0);
        tap(add, R.id.add_flow_rl6);
        pickInDialog(0);
        tap(add, R.id.actionbar_save2);
        // Name, brand, model and protocol are set, but the product number is still empty, so save
        // stops there.
        assertEquals(app.getString(R.string.input_product_number), latestToast());
        assertTrue(backend.requests("flow/save").isEmpty());
    }

    @Test
    public void dryerNeedsAPortAndANewBrandClearsModelAndController() {
        // The mod answer supplies the info, one port, one controller, one brand and a map that
        // lists controller 3 under brand 4.
        serve("""
                {"answers":{"compressor/mod":{"info":{"pName":"Dryer north","brandID":5,"brandName":"Kaeser","modelID":2,"modelName":"TG","plcID":3,"plcName":"PLC-A"},
                  "nodeList":[{"NodeNum":1,"name":"Port 1"}],"plcs":[{"plc_id":3,"plc_name":"PLC-A"}],
                  "brands":[{"brand_id":4,"brand_name":"Atlas"}],"brandPlc":{"4":[3]}}}}
                """);
        AddDryerMeterActivity add = open(AddDryerMeterActivity.class);
        // An empty form asks for the air_add_tv2 field first.
        tap(add, R.id.tv_right);
        assertEquals(app.getString(R.string.pls_input) + app.getString(R.string.air_add_tv2), latestToast());
        tap(add, R.id.rl_devicePortNum);
        pickInDialog(0);
        tap(add, R.id.rl_deviceBrand);
        // The brand screen's first row is brand 4, which is not the info's brand 5.
        answer(add, SelectAirBrandActivity.class, s -> tapRow(s, R.id.recyclerView, 0));
        assertEquals("Atlas", text(add, R.id.tv_deviceBrand));
        // After the new brand, the model and controller texts are empty.
        assertEquals("", text(add, R.id.tv_deviceModel));
        assertEquals("", text(add, R.id.tv_deviceController));
        tap(add, R.id.tv_right);
        // With port and brand set, save stops at the air_add_tv8 selection and no compressor/save
        // request goes out.
        assertEquals(app.getString(R.string.please_select) + app.getString(R.string.air_add_tv8), latestToast());
        assertTrue(backend.requests("compressor/save").isEmpty());
    }
}

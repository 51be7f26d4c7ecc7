/*
 * Drives the flowmeter form for adding and editing against the stub backend. Brand, model and
 * protocol are chosen in dialogs in that order, and each list is requested with the id picked just
 * before it. Serials are scanned through the QR screen, and save posts flow/save. Opened with the
 * int extra flow_meter_id, the form loads flow/detail and sends that id back. Without it, no id is
 * sent. A successful save toasts, finishes and broadcasts the flow list update, and required
 * fields are checked in a fixed order before anything is sent.
 */
package com.fentevik.internet_of_things.activity.flowmeter;

import com.fentevik.internet_of_things.ScreenTestBase;
import android.Manifest;
import android.content.Intent;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.QRCodeActivity;
import com.fentevik.internet_of_things.camera.ScanCamera;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityMeterContentEditActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a flowmeter from the list's add button, and editing one from its detail. */
public class AddFlowMeterActivityTest extends ScreenTestBase {
    /**
     * user/list is filled with the shared customer list from FlowTestKit. The detail has brand 2
     * and address 3, which the edit test expects back unchanged.
     */
    private static final String SEED = """
            {"answers":{
             "flow/brand":[{"brand_id":"1","brand_name":"Fentevik"},{"brand_id":"2","brand_name":"Other"}],
             "flow/model":[{"model_id":"11","model_name":"FV-50"}],
             "flow/protocol":[{"protol_id":"21","protol_name":"Modbus"}],
             "flow/detail":{"id":"31","sn":"SN31","p_name":"North line","user_name":"Acme","user_id":"5","combox_sn":"CB1",
                            "brand_id":"2","brand_name":"Other","model_id":"11","model_name":"FV-50","protol_id":"21","protol_name":"Modbus","addr":"3","plate_sn":""},
             "flow/save":null,
             "user/list":%s
            }}
            """.formatted(FlowTestKit.CUSTOMERS);

    /** Scans the code with the scan button next to a field. */
    private void scan(AddFlowMeterActivity form, int button, String code) {
        tap(form, button);
        // The scan tap starts QRCodeActivity. answer feeds it a QR frame holding the code, and the
        // result fills the field beside the button.
        answer(form, QRCodeActivity.class, scanner -> ScanCamera.deliver(qrFrame(code)));
    }

    /**
     * Model and protocol come after brand, because their lists are requested with the brand and
     * model ids just chosen.
     */
    private void pickBrandModelProtocol(AddFlowMeterActivity form, int brand) {
        tap(form, R.id.add_flow_rl4);
        pickInDialog(brand);
        tap(form, R.id.add_flow_rl5);
        pickInDialog(0);
        tap(form, R.id.add_flow_rl6);
        pickInDialog(0);
    }

    @Test
    public void aNewFlowmeterIsSavedWithWhatWasPickedAndScanned() {
        serve(SEED);
        // Camera permission is granted first so the scan buttons can start the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AddFlowMeterActivity form = open(AddFlowMeterActivity.class);
        assertEquals(app.getString(R.string.add_flow_meter), text(form, R.id.actionbar_title));
        input(form, R.id.add_flow_rl1, "North line");
        tap(form, R.id.add_flow_rl2);
        pickCustomer(form);
        assertEquals("Acme", text(form, R.id.add_flow_user));
        pickBrandModelProtocol(form, 0);
        assertEquals("1", backend.last("flow/model").params.get("brand_id"));
        assertEquals("11", backend.last("flow/protocol").params.get("model_id"));
        scan(form, R.id.add_flow_iv3, "CB-778");
        scan(form, R.id.add_flow_iv8, "PL-9");
        assertEquals("CB-778", text(form, R.id.add_flow_code));
        assertEquals("Modbus", text(form, R.id.add_flow_tv6));

        tap(form, R.id.actionbar_save2);
        Map<String, String> sent = backend.last("flow/save").params;
        assertEquals("North line", sent.get("p_name"));
        assertEquals("CB-778", sent.get("combox_sn"));
        assertEquals("PL-9", sent.get("plate_sn"));
        assertEquals("1", sent.get("brand_id"));
        assertEquals("11", sent.get("model_id"));
        assertEquals("21", sent.get("protol_id"));
        // Address 5 is not typed. Picking the first brand fills it in.
        assertEquals("5", sent.get("addr"));
        assertEquals("5", sent.get("user_id"));
        assertNull(sent.get("id"));
        assertEquals(app.getString(R.string.save_success), latestToast());
        assertTrue(form.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> ReceiverActionUtils.UPDATE_FLOWLIST_ACTION.equals(i.getAction())));
    }

    @Test
    public void anEditedFlowmeterIsSavedUnderItsId() {
        serve(SEED);
        Intent intent = new Intent(app, AddFlowMeterActivity.class);
        intent.putExtra("flow_meter_id", 31);
        AddFlowMeterActivity form = open(AddFlowMeterActivity.class, intent);
        assertEquals(app.getString(R.string.edit_flow_meter), text(form, R.id.actionbar_title));
        assertEquals("North line", text(form, R.id.add_flow_name));
        assertEquals("Acme", text(form, R.id.add_flow_user));
        assertEquals("Modbus", text(form, R.id.add_flow_tv6));

        input(form, R.id.add_flow_rl1, "North line 2");
        tap(form, R.id.actionbar_save2);
        Map<String, String> sent = backend.last("flow/save").params;
        assertEquals("31", sent.get("id"));
        assertEquals("North line 2", sent.get("p_name"));
        assertEquals("5", sent.get("user_id"));
        assertEquals("2", sent.get("brand_id"));
        assertEquals("3", sent.get("addr"));
        assertTrue(form.isFinishing());
    }

    /** Each required field left out shows its message, and nothing is sent. */
    @Test
    public void requiredFieldsAreAskedForAndNothingIsSent() {
        serve(SEED);
        AddFlowMeterActivity form = open(AddFlowMeterActivity.class);
        // Checks run in order: name, brand, model, protocol, product number, then address. Each
        // save stops at the first one missing.
        tap(form, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_device_name), latestToast());
        input(form, R.id.add_flow_rl1, "North line");
        tap(form, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_brand), latestToast());

        // Opening the model list before a brand toasts for the brand and requests nothing. The
        // protocol list likewise needs a model first.
        tap(form, R.id.add_flow_rl5);
        assertEquals(app.getString(R.string.input_brand), latestToast());
        assertNull(backend.last("flow/model"));

        tap(form, R.id.add_flow_rl4);
        pickInDialog(0);
        tap(form, R.id.add_flow_rl6);
        assertEquals(app.getString(R.string.input_model), latestToast());
        assertNull(backend.last("flow/protocol"));
        tap(form, R.id.add_flow_rl5);
        pickInDialog(0);
        tap(form, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.pls_choose_protocol), latestToast());
        tap(form, R.id.add_flow_rl6);
        pickInDialog(0);
        tap(form, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_product_number), latestToast());

        input(form, R.id.add_flow_tv8, "PL-9");
        // Address 00 is refused with the address tip, so flow/save is never sent.
        edit(form, R.id.add_flow_rl7, ElectricityMeterContentEditActivity.class, "00");
        tap(form, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.correspondence_address_tips), latestToast());
        assertNull(backend.last("flow/save"));
    }

    /** Another brand clears the model and protocol; only the first brand fills in address 5 and needs a product number. */
    @Test
    public void pickingAnotherBrandClearsItsModelAndProtocol() {
        serve(SEED);
        AddFlowMeterActivity form = open(AddFlowMeterActivity.class);
        input(form, R.id.add_flow_rl1, "North line");
        pickBrandModelProtocol(form, 0);
        assertEquals("5", text(form, R.id.add_flow_tv7));

        // Brand index 1 clears model, protocol and address, so the next save stops at the model.
        tap(form, R.id.add_flow_rl4);
        pickInDialog(1);
        assertEquals("Other", text(form, R.id.add_flow_brand));
        assertEquals("", text(form, R.id.add_flow_model));
        assertEquals("", text(form, R.id.add_flow_tv6));
        assertEquals("", text(form, R.id.add_flow_tv7));
        tap(form, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_model), latestToast());

        tap(form, R.id.add_flow_rl5);
        pickInDialog(0);
        tap(form, R.id.add_flow_rl6);
        pickInDialog(0);
        // With this brand the address is typed, as 7. The save goes through without a product
        // number.
        edit(form, R.id.add_flow_rl7, ElectricityMeterContentEditActivity.class, "7");
        tap(form, R.id.actionbar_save2);
        assertEquals("2", backend.last("flow/save").params.get("brand_id"));
        assertEquals("7", backend.last("flow/save").params.get("addr"));
    }

    @Test
    public void aRefusedSaveShowsTheServersMessageAndStaysOpen() {
        serve(SEED);
        // Save fails with code 2. The form stays open, and the save button is enabled again
        // afterwards.
        backend.fail("flow/save", 2, "Combox already bound");
        Intent intent = new Intent(app, AddFlowMeterActivity.class);
        intent.putExtra("flow_meter_id", 31);
        AddFlowMeterActivity form = open(AddFlowMeterActivity.class, intent);
        tap(form, R.id.actionbar_save2);
        assertEquals("Combox already bound", latestToast());
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.actionbar_save2).isEnabled());
    }

    /** Four digits entered at once in the address editor (type 3) are cut to two. */
    @Test
    public void aLongAddressEnteredAtOnceIsCutToTwoDigits() {
        serve(SEED);
        AddFlowMeterActivity form = open(AddFlowMeterActivity.class);
        edit(form, R.id.add_flow_rl7, ElectricityMeterContentEditActivity.class, "1234");
        assertEquals("12", text(form, R.id.add_flow_tv7));
    }
}

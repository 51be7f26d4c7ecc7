package com.fentevik.internet_of_things.activity.compressor;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.QRCodeActivity;
import com.fentevik.internet_of_things.activity.QRCodeActivityTest;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.activity.device.airdevice.SelectAirBrandActivity;
import com.fentevik.internet_of_things.activity.device.airdevice.SelectAirModelActivity;
import com.fentevik.internet_of_things.camera.ScanCamera;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a compressor (from the list's add button) and editing one (from its detail). */
public class AddAirDeviceActivityTest extends FormScreenTestBase {

    static final String OPTIONS = """
            "industry":[{"id":4,"industry":"Textiles"},{"id":9,"industry":"Food"}],
            "fc":[{"id":0,"name":"Not sealed"},{"id":1,"name":"Sealed"}],
            "nodeList":[{"NodeNum":201,"name":"Node 201"},{"NodeNum":202,"name":"Node 202"}],
            "brands":[{"brand_id":3,"brand_name":"Atlas"},{"brand_id":7,"brand_name":"Kaishan"}],
            "plcs":[{"plc_id":1,"plc_name":"PLC1500"},{"plc_id":2,"plc_name":"PLC300"},{"plc_id":50,"plc_name":"Custom controller"}],
            "brandPlc":{"3":[1,50],"7":[2]}
            """;

    private AddAirDeviceActivity openAdd() {
        serve("{\"answers\":{\"compressor/mod\":{" + OPTIONS + "},\"compressor/getModel\":[{\"model_id\":31,\"model_name\":\"GA30\"},{\"model_id\":37,\"model_name\":\"GA37\"}]}}");
        return open(AddAirDeviceActivity.class, new Intent(app, AddAirDeviceActivity.class));
    }

    /** Taps a text row and types its value in the single input screen. */
    private void input(AddAirDeviceActivity add, int row, String text) {
        tap(add, row);
        answer(add, SingleInputActivity.class, s -> {
            ((EditText) s.findViewById(R.id.single_et)).setText(text);
            tap(s, R.id.single_save);
        });
    }

    /** Taps a row that opens a bottom list and picks the item. */
    private void pick(AddAirDeviceActivity add, int row, int item) {
        tap(add, row);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.single_lv);
        shadowOf(list).performItemClick(item);
    }

    private static void tapRow(Activity screen, int position) {
        tapRow(screen, R.id.recyclerView, position);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewCompressorIsSavedWithWhatWasPickedAndScanned() {
        AddAirDeviceActivity add = openAdd();
        input(add, R.id.add_air_et_name, "North compressor");
        input(add, R.id.add_air_rl7, "30");
        input(add, R.id.add_air_rl8, "380");

        tap(add, R.id.add_air_rl4);
        answer(add, SelectAirBrandActivity.class, s -> tapRow(s, 1));
        assertEquals("Kaishan", text(add, R.id.add_air_pp));
        tap(add, R.id.add_air_rl6);
        assertEquals("7", backend.last("compressor/getModel").params.get("brand_id"));
        answer(add, SelectAirModelActivity.class, s -> tapRow(s, 0));
        assertEquals("GA30", text(add, R.id.add_air_xh));
        pick(add, R.id.add_air_rl5, 0);
        assertEquals("PLC300", text(add, R.id.add_air_kzq));
        pick(add, R.id.add_air_rl_dk, 1);
        pick(add, R.id.add_air_rl3, 1);

        tap(add, R.id.add_air_rl12);
        DatePickerDialog year = (DatePickerDialog) ShadowDialog.getLatestDialog();
        year.updateDate(2019, 2, 15);
        tap(year.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2019-03-15", text(add, R.id.add_air_ccrq));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(add, R.id.add_air_iv_scan);
        answer(add, QRCodeActivity.class, s -> ScanCamera.deliver(QRCodeActivityTest.qrFrame("PLC-SN-0042")));
        assertEquals("PLC-SN-0042", text(add, R.id.add_air_scanname));

        backend.answer("compressor/save", null);
        tap(add, R.id.actionbar_save2);
        Map<String, String> sent = backend.last("compressor/save").params;
        assertNull(sent.get("id"));
        assertEquals("North compressor", sent.get("pName"));
        assertEquals("30", sent.get("ratedPower"));
        assertEquals("380", sent.get("ratedVoltage"));
        assertEquals("7", sent.get("brandID"));
        assertEquals("31", sent.get("modelID"));
        assertEquals("2", sent.get("plcID"));
        assertEquals("202", sent.get("NodeNum"));
        assertEquals("9", sent.get("industryID"));
        assertEquals("2019-03-15", sent.get("madeDate"));
        assertEquals("PLC-SN-0042", sent.get("cSn"));
        assertEquals(app.getString(R.string.add_success), latestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void editingShowsTheCompressorAndSavesItUnderItsId() {
        serve("{\"answers\":{\"compressor/mod\":{" + OPTIONS + ",\"info\":{\"pName\":\"North compressor\",\"pSn\":\"SN-11\","
                + "\"brandID\":3,\"brandName\":\"Atlas\",\"modelID\":31,\"modelName\":\"GA30\",\"plcID\":1,\"plcName\":\"PLC1500\","
                + "\"industryID\":4,\"industryName\":\"Textiles\",\"ratedPower\":30,\"ratedVoltage\":380,\"nodeNum\":201,\"nodeName\":\"Node 201\"}},"
                + "\"compressor/save\":null}}");
        AddAirDeviceActivity edit = open(AddAirDeviceActivity.class, new Intent(app, AddAirDeviceActivity.class)
                .putExtra("is_edit", 1).putExtra("air_edit_id", 5));
        assertEquals("5", backend.last("compressor/mod").params.get("id"));
        assertEquals("North compressor", text(edit, R.id.add_air_et_name));
        assertEquals("Atlas", text(edit, R.id.add_air_pp));
        assertEquals("GA30", text(edit, R.id.add_air_xh));

        tap(edit, R.id.actionbar_save2);
        Map<String, String> sent = backend.last("compressor/save").params;
        assertEquals("5", sent.get("id"));
        assertEquals("3", sent.get("brandID"));
        assertEquals("31", sent.get("modelID"));
        assertEquals("1", sent.get("plcID"));
        assertEquals("4", sent.get("industryID"));
        assertEquals("30.0", sent.get("ratedPower"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(app.getString(R.string.mod_success), latestToast());
    }

    @Test
    public void eachMissingRequiredValueIsAskedForAndNothingIsSent() {
        AddAirDeviceActivity add = openAdd();
        tap(add, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_device_name), latestToast());
        input(add, R.id.add_air_et_name, "North compressor");
        tap(add, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_power), latestToast());
        input(add, R.id.add_air_rl7, "30");
        tap(add, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_voltage), latestToast());
        input(add, R.id.add_air_rl8, "380");
        tap(add, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_brand), latestToast());
        assertNull(backend.last("compressor/save"));
        assertFalse(add.isFinishing());
    }

    @Test
    public void theControllerAndTheModelWaitForABrand() {
        AddAirDeviceActivity add = openAdd();
        Dialog before = ShadowDialog.getLatestDialog();
        tap(add, R.id.add_air_rl5);
        assertEquals(app.getString(R.string.input_brand), latestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        tap(add, R.id.add_air_rl6);
        assertNull(backend.last("compressor/getModel"));
    }

    @Test
    public void theCustomControllerShowsItsParametersAndNeedsThem() {
        AddAirDeviceActivity add = openAdd();
        input(add, R.id.add_air_et_name, "North compressor");
        input(add, R.id.add_air_rl7, "30");
        input(add, R.id.add_air_rl8, "380");
        tap(add, R.id.add_air_rl4);
        answer(add, SelectAirBrandActivity.class, s -> tapRow(s, 0));
        pick(add, R.id.add_air_rl5, 1);
        assertEquals("Custom controller", text(add, R.id.add_air_kzq));
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_air_new_ll).getVisibility());
        assertEquals("30", text(add, R.id.add_air_et_new1));
        assertEquals("1.2889", text(add, R.id.add_air_et_new6));

        tap(add, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_current_run_time), latestToast());
        assertNull(backend.last("compressor/save"));
    }

    @Test
    public void anotherBrandDropsTheModelAndControllerOfTheFirst() {
        AddAirDeviceActivity add = openAdd();
        tap(add, R.id.add_air_rl4);
        answer(add, SelectAirBrandActivity.class, s -> tapRow(s, 0));
        pick(add, R.id.add_air_rl5, 1);
        tap(add, R.id.add_air_rl6);
        answer(add, SelectAirModelActivity.class, s -> tapRow(s, 1));
        assertEquals("GA37", text(add, R.id.add_air_xh));

        tap(add, R.id.add_air_rl4);
        answer(add, SelectAirBrandActivity.class, s -> tapRow(s, 1));
        assertEquals("", text(add, R.id.add_air_xh));
        assertEquals("", text(add, R.id.add_air_kzq));
        assertEquals(View.GONE, add.findViewById(R.id.add_air_new_ll).getVisibility());
    }

    @Test
    public void aRefusedSaveShowsWhyAndLetsTheUserSaveAgain() {
        AddAirDeviceActivity add = openAdd();
        input(add, R.id.add_air_et_name, "North compressor");
        input(add, R.id.add_air_rl7, "30");
        input(add, R.id.add_air_rl8, "380");
        tap(add, R.id.add_air_rl4);
        answer(add, SelectAirBrandActivity.class, s -> tapRow(s, 0));
        backend.fail("compressor/save", 7, "This serial number is already used");
        tap(add, R.id.actionbar_save2);
        assertEquals("This serial number is already used", latestToast());
        assertTrue(add.findViewById(R.id.actionbar_save2).isEnabled());
        assertFalse(add.isFinishing());
    }

    @Test
    public void withoutTheCameraTheScanDoesNotOpen() {
        AddAirDeviceActivity add = openAdd();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        tap(add, R.id.add_air_iv_scan);
        assertEquals(Manifest.permission.CAMERA, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(add).getNextStartedActivityForResult(); // the system's permission dialog
        add.onRequestPermissionsResult(127, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.camera_permission_tips), latestToast());
        assertNull(shadowOf(add).getNextStartedActivityForResult());
    }

    @Test
    public void onlyAManagerPicksTheCustomerTheCompressorBelongsTo() {
        assertEquals(View.GONE, openAdd().findViewById(R.id.add_air_rl1).getVisibility());

        SharedPreferencesUtils.saveParam(app, "level", 1);
        AddAirDeviceActivity add = open(AddAirDeviceActivity.class, new Intent(app, AddAirDeviceActivity.class));
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_air_rl1).getVisibility());
        tap(add, R.id.add_air_rl1);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(UserManageActivity2.class.getName(), pick.getComponent().getClassName());
        shadowOf(add).receiveResult(pick, 101, new Intent().putExtra("select_user_id", 37).putExtra("select_user_name", "Acme"));
        assertEquals("Acme", text(add, R.id.add_air_username));
        input(add, R.id.add_air_et_name, "North compressor");
        input(add, R.id.add_air_rl7, "30");
        input(add, R.id.add_air_rl8, "380");
        tap(add, R.id.add_air_rl4);
        answer(add, SelectAirBrandActivity.class, s -> tapRow(s, 0));
        backend.answer("compressor/save", null);
        tap(add, R.id.actionbar_save2);
        assertEquals("37", backend.last("compressor/save").params.get("pUserID"));
    }
}

/*
 * Fills and saves the electricity meter form in two ways. One adds a new meter field by field
 * through the text editor, the brand and model pickers (including their searches) and the protocol
 * dialog. The other opens the form in edit mode with a detail bean. Picks pass back through the
 * activity stack with back, so each choice lands in the form. Assertions cover the requests the
 * choices trigger, the displayed values, every saved parameter, a blocked save, the toast and the
 * result code.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.AddElectricityMeterActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityMeterContentEditActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.SelectElectricityMeterBrandActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityDetailRespBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a meter field by field through its editors, pickers and their searches, and editing one from its detail. */
public class AddElectricityMeterActivityTest extends ScreenTestBase {
    /**
     * Two brands and two models let a search or row index pick the second one. The single protocol
     * carries addr_tips, which the address editor is expected to receive.
     */
    private static final String SEED = """
            {"answers":{"electricity/brand":[{"brand_id":"6","brand_name":"Chint"},{"brand_id":"7","brand_name":"Delixi"}],
              "electricity/model":[{"model_id":"1","model_name":"DTZ238"},{"model_id":"2","model_name":"DDS666"}],
              "electricity/protocol":[{"protol_id":"31","protol_name":"Modbus","addr_tips":"Address 1~247"}],
              "electricity/save":{}}}
            """;

    /** Taps the field, picks the row in the brand/model picker it opens, and hands the choice back. */
    private SelectElectricityMeterBrandActivity pick(AddElectricityMeterActivity add, int field, int row) {
        tap(add, field);
        // The same picker screen serves both brand and model, so this helper is used for either
        // field.
        return answer(add, SelectElectricityMeterBrandActivity.class, picker -> tapRow(picker, R.id.recyclerView, row));
    }

    @Test
    public void addsAMeterFilledThroughItsEditorsPickersAndBrandSearch() {
        serve(SEED);
        AddElectricityMeterActivity add = open(AddElectricityMeterActivity.class);
        edit(add, R.id.tv_deviceName, ElectricityMeterContentEditActivity.class, "Hall C meter");
        tap(add, R.id.tv_deviceBrand);
        SelectElectricityMeterBrandActivity brands = started(add, SelectElectricityMeterBrandActivity.class);
        // Searching brands for "Chi" and taking the first result selects Chint, id 6, which the
        // next model request must carry.
        tap(brands, R.id.ll_search);
        SearchActivity search = started(brands, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("Chi");
        tap(search, R.id.search_tv);
        shadowOf(rows(search, R.id.search_lv)).performItemClick(0);
        // Results are handed back one level at a time, from search to picker, then picker to form.
        back(brands, search);
        back(add, brands);
        // Picks the second model row, DDS666 with id 2.
        pick(add, R.id.tv_deviceModel, 1);
        assertEquals("6", backend.last("electricity/model").params.get("brand_id"));
        tap(add, R.id.tv_deviceProtocol);
        // Protocols are requested for the chosen model, id 2.
        assertEquals("2", backend.last("electricity/protocol").params.get("model_id"));
        // The protocol choice is a single-list dialog; its first row is Modbus, id 31.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.single_lv)).performItemClick(0);
        tap(add, R.id.tv_deviceAddress);
        // The address editor receives the protocol's addr_tips under TIPS. Peek leaves that intent
        // queued, and the next line removes it before the address is entered through edit.
        assertEquals("Address 1~247", shadowOf(add).peekNextStartedActivityForResult().intent.getStringExtra(AddElectricityMeterActivity.TIPS));
        shadowOf(add).getNextStartedActivityForResult();
        edit(add, R.id.tv_deviceAddress, ElectricityMeterContentEditActivity.class, "12");
        edit(add, R.id.tv_deviceSerialNumber, ElectricityMeterContentEditActivity.class, "P-9");
        edit(add, R.id.tv_deviceDianLiuHuGanQi, ElectricityMeterContentEditActivity.class, "100");
        edit(add, R.id.tv_deviceDianYaHuGanQi, ElectricityMeterContentEditActivity.class, "10");
        assertEquals("Chint", text(add, R.id.tv_deviceBrand));
        assertEquals("DDS666", text(add, R.id.tv_deviceModel));
        assertEquals("Modbus", text(add, R.id.tv_deviceProtocol));

        tap(add, R.id.tv_right);
        Map<String, String> sent = backend.last("electricity/save").params;
        assertEquals("Hall C meter", sent.get("p_name"));
        assertEquals("6", sent.get("brand_id"));
        assertEquals("2", sent.get("model_id"));
        assertEquals("31", sent.get("protol_id"));
        // The remaining editor values map onto addr, plate_sn, current_ratio and voltage_ratio; no
        // id marks the save as an add.
        assertEquals("12", sent.get("addr"));
        assertEquals("P-9", sent.get("plate_sn"));
        assertEquals("100", sent.get("current_ratio"));
        assertEquals("10", sent.get("voltage_ratio"));
        assertNull(sent.get("id"));
        assertEquals(app.getString(R.string.save_success), latestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void editsTheMeterItsDetailHandsOnAndFindsAModelBySearch() {
        serve(SEED);
        // Builds the bean the detail screen hands on under ELECTRICITY_BEAN; its id "5" and
        // user_id "9" must come back in the save.
        ElectricityDetailRespBean.DataBean meter = new ElectricityDetailRespBean.DataBean();
        meter.id = "5";
        meter.user_id = "9";
        meter.p_name = "Hall A meter";
        meter.brand_id = "6";
        meter.brand_name = "Chint";
        meter.model_id = "1";
        meter.model_name = "DTZ238";
        meter.protol_id = "31";
        meter.protol_name = "Modbus";
        meter.addr = "12";
        meter.plate_sn = "P-5";
        meter.current_ratio = "100";
        meter.voltage_ratio = "10";
        Intent intent = new Intent(app, AddElectricityMeterActivity.class).putExtra(ElectricityDetailActivity.ELECTRICITY_BEAN, meter);
        AddElectricityMeterActivity add = open(AddElectricityMeterActivity.class, intent);
        // A bean in the intent switches the title to edit_ele and fills the fields from it.
        assertEquals(app.getString(R.string.edit_ele), text(add, R.id.tv_title));
        assertEquals("Hall A meter", text(add, R.id.tv_deviceName));

        tap(add, R.id.tv_deviceModel);
        SelectElectricityMeterBrandActivity picker = started(add, SelectElectricityMeterBrandActivity.class);
        tap(picker, R.id.ll_search);
        SearchActivity search = started(picker, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("666");
        tap(search, R.id.search_tv);
        shadowOf(rows(search, R.id.search_lv)).performItemClick(0);
        back(picker, search);
        back(add, picker);
        assertEquals("DDS666", text(add, R.id.tv_deviceModel));
        // Changing the model clears the protocol, so the form must ask for one again.
        assertEquals("", text(add, R.id.tv_deviceProtocol));

        tap(add, R.id.tv_right);
        // Without a protocol, saving only shows pls_choose_protocol, and no save request is sent.
        assertEquals(app.getString(R.string.pls_choose_protocol), latestToast());
        assertNull(backend.last("electricity/save"));
        tap(add, R.id.tv_deviceProtocol);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.single_lv)).performItemClick(0);
        tap(add, R.id.tv_right);
        Map<String, String> sent = backend.last("electricity/save").params;
        assertEquals("5", sent.get("id"));
        assertEquals("9", sent.get("user_id"));
        assertEquals("2", sent.get("model_id"));
        // A successful edit ends with RESULT_OK, so the detail that started the form can see the
        // change.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }
}

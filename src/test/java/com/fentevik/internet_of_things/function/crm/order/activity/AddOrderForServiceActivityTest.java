/*
 * Covers the service order screen in three starting states: as a device page opens it
 * (fromDevicePage supplies the device and its customer), blank, and as the detail screen's Edit
 * builds it. The tests pick the contact, service type and parts through picker screens and
 * dialogs, then check the order/add parameters. They also check the toasts for required picks, a
 * save the server refuses, the quick-add part form and its count rule, parts taken over from a
 * past order, and picking a customer before one of its compressors. editFromDetail derives its
 * answer from OrderDetailActivityTest.DETAIL by text replacement, so it depends on that text.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.OrderScreenTest;
import com.fentevik.internet_of_things.function.crm.product.activity.ProductSelectListActivity;
import com.fentevik.internet_of_things.server.StubBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new service order as a compressor's service page opens it: contact, service type and a part picked, then saved. */
public class AddOrderForServiceActivityTest extends OrderScreenTest {
    /**
     * In the service types, index 1 is Repair with id 3, which the save test expects as
     * service_type. The single part, 501, costs 40.00.
     */
    static final String SEED = """
            {"answers":{
              "contacts/list":{"count":1,"list":[{"id":41,"name":"Li Wei","tel":"13900000001"}]},
              "order/serviceType":[{"id":"1","name":"Call-out"},{"id":"3","name":"Repair"}],
              "store/list":{"total":1,"list":[{"id":"501","name":"Oil filter","brand":"Atlas","model":"OF-2","salePrice":"40.00","pn":"P-9","pic":""}]},
              "order/add":{"order_id":"9001"}}}
            """;

    static Intent fromDevicePage() {
        // Uses the Robolectric application as context, since this static builder runs before any
        // activity exists.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddOrderForServiceActivity.class);
        intent.putExtra("device_name", "GA-37");
        // device_id is put as an int and pUserId as a string; both reach order/add as text, "12"
        // and "301".
        intent.putExtra("device_id", 12);
        intent.putExtra("pUserName", "Acme Ltd");
        intent.putExtra("pUserId", "301");
        return intent;
    }



    @Test
    public void serviceOrderWithPickedContactTypeAndPartIsSavedAndOpened() {
        serve(SEED);
        AddOrderForServiceActivity screen = open(AddOrderForServiceActivity.class, fromDevicePage());

        tap(screen, R.id.tv_connect);
        answer(screen, ContactsSelectActivity.class, contacts -> pickRow(contacts.findViewById(R.id.contacts_listview), 0));
        // No customer was picked on screen. The 301 filter comes from the pUserId extra.
        assertEquals("301", backend.last("contacts/list").params.get("cid"));
        assertEquals("Li Wei", ((TextView) screen.findViewById(R.id.tv_connect)).getText().toString());

        tap(screen, R.id.tv_serviceType);
        Dialog types = ShadowDialog.getLatestDialog();
        ListView typeList = types.findViewById(R.id.single_lv);
        // Fills the dialog list's rows so item 1, Repair, exists to be clicked.
        shadowOf(typeList).populateItems();
        shadowOf(typeList).performItemClick(1);
        assertEquals("Repair", ((TextView) screen.findViewById(R.id.tv_serviceType)).getText().toString());

        tap(screen, R.id.tv_selectDevice);
        answer(screen, ProductSelectListActivity.class, parts -> {
            pickRow(parts.findViewById(R.id.air_listview), 0);
            tap(parts, R.id.tv_right);
        });
        // Parts are asked for with pType 1, unlike the sale screen's 0.
        assertEquals("1", backend.last("store/list").params.get("pType"));
        assertEquals("¥40.00", ((TextView) screen.findViewById(R.id.tv_totalPrice)).getText().toString());

        tap(screen, R.id.tv_save);
        java.util.Map<String, String> sent = backend.last("order/add").params;
        assertEquals("301", sent.get("user_id"));
        assertEquals("41", sent.get("contact_id"));
        assertEquals("12", sent.get("device_id"));
        assertEquals("3", sent.get("service_type"));
        JSONArray goods = JSON.parseArray(sent.get("goodLists"));
        assertEquals(1, goods.size());
        assertEquals("501", goods.getJSONObject(0).getString("product_id"));
        // The line carries product_type 1, matching the parts list it was picked from.
        assertEquals("1", goods.getJSONObject(0).getString("product_type"));
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail opens with the id from the order/add answer, 9001.
        assertEquals("9001", detail.getStringExtra("order_id"));
    }

    @Test
    public void requiredPicksAreAskedForAndNothingIsSent() {
        serve(SEED);
        AddOrderForServiceActivity blank = open(AddOrderForServiceActivity.class);
        // With no customer known, the contact tap only toasts and starts no picker.
        tap(blank, R.id.tv_connect);
        assertEquals(blank.getString(R.string.pls_choose_customer), latestToast());
        assertEquals(null, shadowOf(blank).getNextStartedActivityForResult());

        AddOrderForServiceActivity screen = open(AddOrderForServiceActivity.class, fromDevicePage());
        // A customer is known here, but no contact is picked, so saving toasts and sends nothing.
        tap(screen, R.id.tv_save);
        assertEquals(screen.getString(R.string.pls_choose_contacts), latestToast());
        assertEquals(null, backend.last("order/add"));
    }

    /** The detail's Edit on a service order, as OrderDetailActivity builds it. */
    private AddOrderForServiceActivity editFromDetail() {
        // Adds "canEdit":1 before DETAIL's "button" key so the detail offers Edit. It also gives
        // the 501 line an id of 77, which the edit test expects back in goodLists.
        backend.answer("order/detail", JSON.parseObject(OrderDetailActivityTest.DETAIL.replace("\"button\"", "\"canEdit\":1,\"button\"")
                .replace("\"product_id\":\"501\"", "\"id\":\"77\",\"product_id\":\"501\"")));
        OrderDetailActivity detail = open(OrderDetailActivity.class, OrderDetailActivityTest.fromList("149545"));
        tap(detail, R.id.tv_right);
        Intent edit = nextStarted();
        assertEquals(AddOrderForServiceActivity.class.getName(), edit.getComponent().getClassName());
        // The screen is opened with the exact intent the detail's Edit started, so it is filled
        // the way the detail fills it.
        return open(AddOrderForServiceActivity.class, edit);
    }

    @Test
    public void editedOrderIsSavedUnderItsIdWithItsLines() {
        serve(SEED);
        AddOrderForServiceActivity screen = editFromDetail();
        assertEquals("Acme Ltd", text(screen, R.id.tv_kehu));
        assertEquals("Li Wei", text(screen, R.id.tv_connect));
        tap(screen, R.id.tv_save);
        java.util.Map<String, String> sent = backend.last("order/add").params;
        // An edited order is saved under its existing id rather than with no order_id.
        assertEquals("149545", sent.get("order_id"));
        assertEquals("1", sent.get("invoice"));
        JSONArray goods = JSON.parseArray(sent.get("goodLists"));
        assertEquals("77", goods.getJSONObject(0).getString("id"));
        // The line keeps its id 77 and its quantity of 2, so the server can match the existing
        // line.
        assertEquals("2", goods.getJSONObject(0).getString("nums"));
    }

    @Test
    public void refusedSaveShowsTheServersMessageAndStays() {
        serve(SEED);
        // order/add now fails with code 2 and a message. The screen must toast that message and
        // stay open.
        backend.fail("order/add", 2, "The device is under another open order");
        AddOrderForServiceActivity screen = editFromDetail();
        tap(screen, R.id.tv_save);
        assertEquals("The device is under another open order", latestToast());
        assertEquals(false, screen.isFinishing());
    }

    @Test
    public void quickAddedPartIsStoredThenListed() {
        serve(SEED);
        backend.answer("store/save", JSON.parseObject("{\"id\":\"888\"}"));
        AddOrderForServiceActivity screen = open(AddOrderForServiceActivity.class, fromDevicePage());
        tap(screen, R.id.tv_addDevice);
        Dialog form = ShadowDialog.getLatestDialog();
        // Completing an empty form stops at the missing name.
        tap(form.findViewById(R.id.tv_complete));
        assertEquals(screen.getString(R.string.pls_input_energy_name), latestToast());
        ((android.widget.EditText) form.findViewById(R.id.et_name)).setText("Belt");
        ((android.widget.EditText) form.findViewById(R.id.et_brand)).setText("Gates");
        ((android.widget.EditText) form.findViewById(R.id.et_model)).setText("B-40");
        ((android.widget.EditText) form.findViewById(R.id.et_count)).setText("0");
        tap(form.findViewById(R.id.tv_complete));
        // A count of 0 is refused with count_limit, and no store/save request goes out.
        assertEquals(screen.getString(R.string.count_limit), latestToast());
        assertEquals(null, backend.last("store/save"));

        ((android.widget.EditText) form.findViewById(R.id.et_count)).setText("3");
        ((android.widget.EditText) form.findViewById(R.id.et_price)).setText("5");
        tap(form.findViewById(R.id.tv_complete));
        assertEquals("Belt", backend.last("store/save").params.get("name"));
        // The part is stored with pType 1. The total then shows 3 × 5 = ¥15.00.
        assertEquals("1", backend.last("store/save").params.get("pType"));
        assertEquals("¥15.00", text(screen, R.id.tv_totalPrice));
        // Lays the screen out so the recycler view binds its rows before their text is read.
        layout(screen);
        assertTrue(shownText(screen.findViewById(R.id.recyclerView_product)).contains("Belt"));
    }

    @Test
    public void partsAreTakenOverFromAPastOrderOfTheDevice() {
        serve(SEED);
        backend.answer("order/list", JSON.parseObject("{\"total\":\"1\",\"list\":[{\"id\":\"8\",\"order_id\":\"149545\",\"userName\":\"Acme Ltd\",\"type\":\"1\"}]}"));
        backend.answer("order/detail", JSON.parseObject(OrderDetailActivityTest.DETAIL));
        AddOrderForServiceActivity screen = open(AddOrderForServiceActivity.class, fromDevicePage());
        tap(screen, R.id.tv_selectProduct);
        answer(screen, OrderListActivity.class, history -> pickRow(history.findViewById(R.id.air_listview), 0));
        // Picks the page request whose st is 0 rather than the last one, so the check holds
        // whatever list requests follow it.
        StubBackend.Request pageOne = backend.requests("order/list").stream().filter(r -> "0".equals(r.params.get("st"))).findFirst().get();
        assertEquals("301", pageOne.params.get("cid"));
        // The past-order list is filtered by the device's customer, 301, and by its device, 12.
        assertEquals("12", pageOne.params.get("device_id"));
        assertEquals("149545", backend.last("order/detail").params.get("order_id"));
        assertEquals("Li Wei", text(screen, R.id.tv_connect));
        // After the past order 149545 is fetched, its contact and its parts' total (¥80.00) are
        // taken over from DETAIL.
        assertEquals("¥80.00", text(screen, R.id.tv_totalPrice));
    }

    @Test
    public void pastOrdersOpenUnfilteredWhileTheDevicesCustomerIsUnknown() {
        serve(SEED);
        Intent intent = fromDevicePage();
        intent.removeExtra("pUserId");
        AddOrderForServiceActivity screen = open(AddOrderForServiceActivity.class, intent);
        tap(screen, R.id.tv_selectProduct);
        Intent history = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(OrderListActivity.class.getName(), history.getComponent().getClassName());
        // With no pUserId, cid is passed as 0. The -1 default would show if it were left out.
        assertEquals(0, history.getIntExtra("cid", -1));
    }

    @Test
    public void customerThenOneOfItsCompressorsArePicked() {
        serve(SEED);
        backend.answer("user/list", JSON.parseObject("{\"total\":1,\"sortList\":[],\"list\":[{\"id\":301,\"username\":\"Acme Ltd\"}]}"));
        backend.answer("compressor/list", JSON.parseObject("{\"total\":1,\"list\":[{\"id\":12,\"name\":\"GA-37\",\"sn\":\"SN1\",\"status\":\"1\",\"color\":\"#33AA33\",\"tip\":{\"content\":\"\"}}]}"));
        AddOrderForServiceActivity screen = open(AddOrderForServiceActivity.class);
        tap(screen, R.id.tv_kehu);
        pickCustomer(screen);
        // Product picking stays disabled until a compressor is chosen.
        assertEquals(false, screen.findViewById(R.id.tv_selectProduct).isEnabled());

        tap(screen, R.id.tv_device);
        answer(screen, AirCompressorSelectActivity.class, devices -> pickRow(devices.findViewById(R.id.ptrlistview), 0));
        // The compressor list is filtered by the picked customer, and the pick enables product
        // picking.
        assertEquals("301", backend.last("compressor/list").params.get("cid"));
        assertEquals("GA-37", text(screen, R.id.tv_device));
        assertTrue(screen.findViewById(R.id.tv_selectProduct).isEnabled());
    }
}

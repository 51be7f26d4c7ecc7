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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A new service order as a compressor's service page opens it: contact, service type and a part picked, then saved. */
public class AddOrderForServiceActivityTest extends OrderScreenTest {
    static final String SEED = """
            {"answers":{
              "contacts/list":{"count":1,"list":[{"id":41,"name":"Li Wei","tel":"13900000001"}]},
              "order/serviceType":[{"id":"1","name":"Call-out"},{"id":"3","name":"Repair"}],
              "store/list":{"total":1,"list":[{"id":"501","name":"Oil filter","brand":"Atlas","model":"OF-2","salePrice":"40.00","pn":"P-9","pic":""}]},
              "order/add":{"order_id":"9001"}}}
            """;

    static Intent fromDevicePage() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddOrderForServiceActivity.class);
        intent.putExtra("device_name", "GA-37");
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
        pick(screen, ContactsSelectActivity.class, contacts -> shadowOf(rows(contacts, R.id.contacts_listview)).performItemClick(0));
        assertEquals("301", backend.last("contacts/list").params.get("cid"));
        assertEquals("Li Wei", ((TextView) screen.findViewById(R.id.tv_connect)).getText().toString());

        tap(screen, R.id.tv_serviceType);
        Dialog types = ShadowDialog.getLatestDialog();
        ListView typeList = types.findViewById(R.id.single_lv);
        shadowOf(typeList).populateItems();
        shadowOf(typeList).performItemClick(1);
        assertEquals("Repair", ((TextView) screen.findViewById(R.id.tv_serviceType)).getText().toString());

        tap(screen, R.id.tv_selectDevice);
        pick(screen, ProductSelectListActivity.class, parts -> {
            shadowOf(rows(parts, R.id.air_listview)).performItemClick(0);
            tap(parts, R.id.tv_right);
        });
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
        assertEquals("1", goods.getJSONObject(0).getString("product_type"));
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9001", detail.getStringExtra("order_id"));
    }
}

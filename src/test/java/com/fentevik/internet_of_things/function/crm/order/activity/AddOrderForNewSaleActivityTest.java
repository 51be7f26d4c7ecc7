package com.fentevik.internet_of_things.function.crm.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.OrderScreenTest;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.function.crm.product.activity.ProductSelectListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A new sale order as the order picker opens it: customer, contact and a product picked, then saved. */
public class AddOrderForNewSaleActivityTest extends OrderScreenTest {
    static final String SEED = """
            {"answers":{
              "user/list":{"total":1,"sortList":[],"list":[{"id":301,"username":"Acme Ltd"}]},
              "contacts/list":{"count":1,"list":[{"id":41,"name":"Li Wei"}]},
              "store/list":{"total":1,"list":[{"id":"601","name":"GA-37 compressor","salePrice":"25.50","pic":""}]},
              "order/add":{"order_id":"9002"}}}
            """;


    @Test
    public void saleOrderWithPickedCustomerContactAndProductIsSaved() {
        serve(SEED);
        AddOrderForNewSaleActivity screen = open(AddOrderForNewSaleActivity.class);

        tap(screen, R.id.tv_kehu);
        pick(screen, UserManageActivity2.class, users -> shadowOf(rows(users, R.id.test_listview)).performItemClick(0));
        assertEquals("Acme Ltd", ((TextView) screen.findViewById(R.id.tv_kehu)).getText().toString());

        tap(screen, R.id.tv_connect);
        pick(screen, ContactsSelectActivity.class, contacts -> shadowOf(rows(contacts, R.id.contacts_listview)).performItemClick(0));
        assertEquals("301", backend.last("contacts/list").params.get("cid"));

        tap(screen, R.id.tv_selectProduct);
        pick(screen, ProductSelectListActivity.class, products -> {
            shadowOf(rows(products, R.id.air_listview)).performItemClick(0);
            tap(products, R.id.tv_right);
        });
        assertEquals("0", backend.last("store/list").params.get("pType"));
        assertEquals("¥25.50", ((TextView) screen.findViewById(R.id.tv_totalPrice)).getText().toString());

        tap(screen, R.id.tv_save);
        Map<String, String> sent = backend.last("order/add").params;
        assertEquals("301", sent.get("user_id"));
        assertEquals("41", sent.get("contact_id"));
        assertNull(sent.get("order_id"));
        JSONArray goods = JSON.parseArray(sent.get("goodLists"));
        assertEquals("601", goods.getJSONObject(0).getString("product_id"));
        assertEquals("0", goods.getJSONObject(0).getString("product_type"));
        assertEquals("25.50", goods.getJSONObject(0).getString("order_price"));
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9002", detail.getStringExtra("order_id"));
    }
}

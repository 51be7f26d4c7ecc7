package com.fentevik.internet_of_things.function.crm.order.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.OrderScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list as the CRM screen opens it (its pages load, a tapped row opens the detail), and the order picker. */
public class OrderListActivityTest extends OrderScreenTest {
    static final String LIST = """
            {"answers":{"order/list":{"total":"2","statusList":[{"code":0,"desc":"All"},{"code":3,"desc":"Waiting"}],
              "list":[{"id":"8","order_id":"149545","userName":"Acme Ltd","statusName":"Waiting","status":"3","type":"2",
                       "showOrderId":"SO-1","nums":"3","total_price":"12.50","add_time":"1540959567"},
                      {"id":"9","order_id":"149546","userName":"Beta Co","statusName":"Done","status":"9","type":"1"}]}}}
            """;


    @Test
    public void listShowsOrdersAndTappedRowOpensItsDetail() {
        serve(LIST);
        OrderListActivity screen = open(OrderListActivity.class);
        ListView rows = rows(screen, R.id.air_listview);
        View root = screen.getWindow().getDecorView();
        String shown = shownText(root);
        assertTrue(shown, shown.contains("Acme Ltd") && shown.contains("Beta Co") && shown.contains("SO-1"));
        assertEquals(screen.getString(R.string.order_service) + "(2)", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1", backend.requests("order/list").get(0).params.get("currentPage"));

        shadowOf(rows).performItemClick(1);
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("149546", detail.getStringExtra("order_id"));
    }

    @Test
    public void pickerListsSaleOrdersAndReturnsThePickedOne() {
        serve(LIST);
        OrderListSelectActivity screen = open(OrderListSelectActivity.class);
        ListView rows = rows(screen, R.id.air_listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(shownText(rows).contains("Beta Co"));

        shadowOf(rows).performItemClick(0);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("149546", shadowOf(screen).getResultIntent().getStringExtra("order_id"));
        assertTrue(screen.isFinishing());
    }
}

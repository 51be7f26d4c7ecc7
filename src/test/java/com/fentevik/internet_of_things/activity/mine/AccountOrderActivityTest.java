/*
 * Drives the renewal order list, with its status tabs, and the order detail, with its Alipay
 * payment, against a seeded backend. SEED answers each endpoint, and its single %d is the detail's
 * pay_status, filled in by each test through formatted. Tabs are shown through showPage, as when a
 * user picks them. PayTask's test switch decides whether a payment succeeds, and the @After hook
 * clears it between tests.
 */
package com.fentevik.internet_of_things.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The renewal orders as the mine page opens them, by payment status, and one order's detail with its payment. */
public class AccountOrderActivityTest extends MineScreenTest {
    /**
     * The three orders cover pay_status 0, 1 and 2. pay_money is in cents, so 12345 shows as
     * 123.45. Order 32 has only a pay_time, and 2024-05-02 is expected in the list.
     */
    static final String SEED = """
            {"answers":{"comboxinterfacerenew/deleteorder":{},
              "comboxinterfacerenew/orderlist":[{"order_id":31,"pay_money":12345,"pay_status":0,"create_time":"2024-05-01"},
                                                {"order_id":32,"pay_money":5000,"pay_status":1,"pay_time":"2024-05-02"},
                                                {"order_id":33,"pay_money":800,"pay_status":2,"create_time":"2024-04-01"}],
              "comboxinterfacerenew/orderdetail":{"order_id":"31","pay_money":12345,"pay_status":%d,"create_time":"2024-05-01",
                "combox_list":[{"combox_sn":"H005","compressor_interface":0,"flowmeter_interface":1,"electricity_meter_interface":1,
                                "extend_interface":0,"interface_expire_time":"2025-05-01"}]},
              "alipay/getorderstring":"app_id=1&biz_content=31"}}""";

    @After
    public void unpaid() {
        // The paid flag is set on the PayTask class rather than on an instance, so it outlives a
        // test unless it is reset here.
        PayTask.setPaidForTest(false);
    }

    /** The list of the tab, shown as the user shows it by picking the tab. */
    private ListView tab(AccountOrderActivity orders, int index) {
        // Each page has its own ListView with id ptrlistview, so the list found depends on which
        // page showPage returns.
        return rows((ListView) showPage(orders, index).findViewById(R.id.ptrlistview));
    }

    private AccountOrderDetailActivity openDetail(int payStatus, String orderStatus) {
        // payStatus fills the detail's pay_status, so 0 gives an unpaid order and 1 a paid one;
        // orderStatus is passed as the order_status extra.
        serve(SEED.formatted(payStatus));
        return open(AccountOrderDetailActivity.class, new Intent(app, AccountOrderDetailActivity.class)
                .putExtra("order_id", 31).putExtra("order_status", orderStatus));
    }

    @Test
    public void listsOrdersByStatusAndOpensAnOpenOnesDetail() {
        serve(SEED.formatted(0));
        AccountOrderActivity orders = open(AccountOrderActivity.class);
        ListView all = tab(orders, 0);
        // The all tab sends no pay_status filter, while the unpaid tab, index 1, sends pay_status
        // 0, as the end of this test checks.
        assertFalse(backend.last("comboxinterfacerenew/orderlist").params.containsKey("pay_status"));
        String shown = shownText(all);
        assertTrue(shown, shown.contains("31") && shown.contains("123.45") && shown.contains(app.getString(R.string.no_pay_success))
                && shown.contains("2024-05-02") && shown.contains(app.getString(R.string.order_close)));

        // Row 0 is order 31, which is unpaid, and it opens its detail with order_id 31; row 2 is
        // order 33 with pay_status 2, shown as closed, and it starts nothing.
        shadowOf(all).performItemClick(0);
        Intent detail = nextStarted();
        assertEquals(AccountOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(31, detail.getIntExtra("order_id", 0));
        shadowOf(all).performItemClick(2);
        assertNull(nextStarted());

        tab(orders, 1);
        assertEquals("0", backend.last("comboxinterfacerenew/orderlist").params.get("pay_status"));
    }

    @Test
    public void aDeletedOrderLeavesEveryTab() {
        serve(SEED.formatted(0));
        AccountOrderActivity orders = open(AccountOrderActivity.class);
        // The unpaid tab is loaded first so that its list exists when the delete is made on the
        // all tab. Both lists then drop order 31 and keep 2 rows each.
        ListView unpaid = tab(orders, 1);
        ListView all = tab(orders, 0);
        longPress(all, 0);
        confirm();
        assertEquals("31", backend.last("comboxinterfacerenew/deleteorder").params.get("order_id"));
        assertEquals(app.getString(R.string.delete_success), latestToast());
        // Footer views are subtracted so that only order rows are counted.
        assertEquals(2, all.getAdapter().getCount() - all.getFooterViewsCount());
        assertEquals(2, unpaid.getAdapter().getCount() - unpaid.getFooterViewsCount());
    }

    @Test
    public void deletingTheOnlyOrderOfTheLastPageKeepsTheEarlierPagesShown() {
        // Twenty rows make a full first page. Pulling up then asks for page 2, which is answered
        // with order 21 alone.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"order_id\":").append(i).append(",\"pay_money\":100,\"pay_status\":0}");
        }
        serve("{\"answers\":{\"comboxinterfacerenew/deleteorder\":{},\"comboxinterfacerenew/orderlist\":[" + rows + "]}}");
        AccountOrderActivity orders = open(AccountOrderActivity.class);
        ListView all = tab(orders, 0);
        backend.answer("comboxinterfacerenew/orderlist", JSON.parse("[{\"order_id\":21,\"pay_money\":100,\"pay_status\":0}]"));
        pullUp(page(orders, 0).findViewById(R.id.refreshLayout));
        assertEquals("2", backend.last("comboxinterfacerenew/orderlist").params.get("page"));

        // Position 20 is order 21, the only row of page 2. After it is deleted the list stays
        // visible with the 20 rows of page 1.
        longPress(all, 20);
        confirm();
        assertEquals("21", backend.last("comboxinterfacerenew/deleteorder").params.get("order_id"));
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(20, all.getAdapter().getCount() - all.getFooterViewsCount());
    }

    @Test
    public void anUnpaidOrdersDetailGoesToAlipayAndStaysUnpaid() throws Exception {
        AccountOrderDetailActivity detail = openDetail(0, "");
        View screen = detail.getWindow().getDecorView();
        assertEquals("31", text(screen, R.id.tv_order_num));
        assertEquals("123.45", text(screen, R.id.tv_order_money));
        assertEquals(app.getString(R.string.no_pay_success), text(screen, R.id.tv_order_status));
        ListView boxes = detail.findViewById(R.id.lv_combox);
        // populateItems makes the ListView create its row views so their text can be read.
        shadowOf(boxes).populateItems();
        String shown = shownText(boxes);
        // The asserted labels belong to the box's interfaces whose flag is 0 (compressor shown as
        // air, and extend); the flow-meter label, whose flag is 1, must not appear.
        assertTrue(shown, shown.contains("H005") && shown.contains("2025-05-01") && shown.contains(app.getString(R.string.air))
                && shown.contains(app.getString(R.string.extend)) && !shown.contains(app.getString(R.string.flow_meter)));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_pay).getVisibility());
        tap(detail, R.id.tv_pay);
        assertEquals("31", backend.last("alipay/getorderstring").params.get("order_id"));
        // With the paid flag unset, the payment ends in the mine_pay_fail toast and the detail is
        // not fetched again, so orderdetail has been requested only once.
        assertEquals(app.getString(R.string.mine_pay_fail), awaitToast(app.getString(R.string.mine_pay_fail)));
        assertEquals(1, backend.requests("comboxinterfacerenew/orderdetail").size());
    }

    @Test
    public void aPaymentAlipayConfirmsReloadsTheOrderAndAPaidOneOffersNoPayment() throws Exception {
        AccountOrderDetailActivity detail = openDetail(0, "0");
        // Set before the tap so that the payment succeeds. The screen then fetches the detail
        // again, giving two orderdetail requests, and sets RESULT_OK for its caller.
        PayTask.setPaidForTest(true);
        tap(detail, R.id.tv_pay);
        assertEquals(app.getString(R.string.mine_pay_success), awaitToast(app.getString(R.string.mine_pay_success)));
        settle();
        assertEquals(2, backend.requests("comboxinterfacerenew/orderdetail").size());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The running backend is stopped so that openDetail can serve the SEED again, this time
        // with pay_status 1.
        backend.stop();
        detail = openDetail(1, "0");
        assertEquals(app.getString(R.string.mine_paid), text(detail.getWindow().getDecorView(), R.id.tv_order_status));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_pay).getVisibility());
    }
}

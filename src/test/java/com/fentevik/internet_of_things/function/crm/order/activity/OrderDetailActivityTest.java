/*
 * Checks the order detail screen opened from the order list with an "order_id" extra. The screen
 * asks order/detail for that id, shows the base info and parts, and builds one button per entry in
 * the reply's "button" array. Each button's "active" value decides what the button does. Some
 * values post order/active after a confirm and then reload the detail. The others start a step
 * screen for result, carrying the order id and the active value. openWith seeds the detail answer
 * and a null order/active answer before opening, so each test controls what the first load
 * returns.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.OrderScreenTest;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order's detail as a list row opens it: what it shows, and its step buttons. */
public class OrderDetailActivityTest extends OrderScreenTest {
    /**
     * Base fixture: one part row priced 40.00 × 2, a total of 80.00, and a single Accept button
     * with active 7; tests reshape it by string replacement or by editing the parsed object.
     */
    static final String DETAIL = """
            {"baseInfo":{"order_id":"149545","type":"1","status":"7","statusName":"Dispatched","userName":"Acme Ltd",
               "user_id":"301","contact_id":"41","contactName":"Li Wei","contactTel":"13900000001","deviceName":"GA-37","device_id":"12",
               "service_type":"3","serviceTypeName":"Repair","invoice":"1","under_warranty":"0","remark":"Noisy bearing",
               "total_price":"80.00","nums":"2","showOrderId":"SO-1"},
             "goodLists":{"parts":[{"product_id":"501","product_name":"Oil filter","sale_price":"40.00","nums":"2"}]},
             "button":[{"title":"Accept","active":7}]}
            """;

    /**
     * Builds the same intent the order list sends, with only the order id as extra.
     */
    static Intent fromList(String orderId) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        return intent;
    }

    /**
     * order/active answers null so step posts succeed; the detail answer is whatever object the
     * test passes in.
     */
    private OrderDetailActivity openWith(Object detail) {
        serve("{}");
        backend.answer("order/detail", detail);
        backend.answer("order/active", null);
        return open(OrderDetailActivity.class, fromList("149545"));
    }

    @Test
    public void detailShowsTheOrderAndAcceptIsSentThenReloaded() {
        // Adds order_price 35.00 to the part row, so the screen must show it as well as the sale
        // price ¥40.00 and the total ¥80.00.
        OrderDetailActivity screen = openWith(JSON.parseObject(DETAIL.replace("\"nums\":\"2\"}]", "\"order_price\":\"35.00\",\"nums\":\"2\"}]")));
        layout(screen);
        String shown = shownText(screen.getWindow().getDecorView());
        for (String s : new String[]{"Acme Ltd", "Li Wei", "GA-37", "Repair", "Dispatched", "Noisy bearing", "Oil filter", "¥80.00", "¥40.00", "¥35.00"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertEquals("149545", backend.last("order/detail").params.get("order_id"));

        // Accept (active 7) is a posting step: it needs the confirm dialog and then sends active
        // "7" with the order id.
        tap(withText(screen.findViewById(R.id.ll_buttons), "Accept"));
        confirm();
        assertEquals("7", backend.last("order/active").params.get("active"));
        assertEquals("149545", backend.last("order/active").params.get("order_id"));
        // Two detail requests: the first load and the reload after the step is posted.
        assertEquals(2, backend.requests("order/detail").size());
    }

    @Test
    public void eachStepButtonOpensItsScreenForTheOrder() {
        // LinkedHashMap keeps insertion order, so buttons are built and tapped in the same order;
        // actives 2 and 5 both lead to EmployeeSelectActivity.
        Map<Integer, Class<?>> steps = new LinkedHashMap<>();
        steps.put(2, EmployeeSelectActivity.class);
        steps.put(3, ReturnOrderActivity.class);
        steps.put(4, ReviewedOrderActivity.class);
        steps.put(5, EmployeeSelectActivity.class);
        steps.put(9, OrderSummaryActivity.class);
        steps.put(10, OrderArriveActivity.class);
        steps.put(11, OrderReturnCompanyActivity.class);
        JSONObject detail = JSON.parseObject(DETAIL);
        com.alibaba.fastjson.JSONArray buttons = new com.alibaba.fastjson.JSONArray();
        // Titles "step"+active let each button be found by its text.
        for (int active : steps.keySet()) {
            buttons.add(JSON.parseObject("{\"title\":\"step" + active + "\",\"active\":" + active + "}"));
        }
        detail.put("button", buttons);
        OrderDetailActivity screen = openWith(detail);
        View bar = screen.findViewById(R.id.ll_buttons);
        for (Map.Entry<Integer, Class<?>> step : steps.entrySet()) {
            tap(withText(bar, "step" + step.getKey()));
            // Each of these steps is started for result, not posted, and passes order_id and
            // active on.
            Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(step.getValue().getName(), started.getComponent().getClassName());
            assertEquals("149545", started.getStringExtra("order_id"));
            assertEquals((int) step.getKey(), started.getIntExtra("active", 0));
        }
    }

    @Test
    public void nextOrderWithoutADeviceDropsThePreviousOnesDevice() {
        OrderDetailActivity screen = openWith(JSON.parseObject(DETAIL));
        // The next order has no device fields and a Sum up button (active 9) in place of Accept.
        backend.answer("order/detail", JSON.parseObject(DETAIL.replace("\"deviceName\":\"GA-37\",\"device_id\":\"12\",", "")
                .replace("{\"title\":\"Accept\",\"active\":7}", "{\"title\":\"Sum up\",\"active\":9}")));
        // Re-delivering the list intent with another id reloads in place; settle lets that reload
        // finish before the checks.
        screen.onNewIntent(fromList("149546"));
        settle();
        // The device row hides and Sum up carries no device_id, so the first order's device 12 is
        // not carried over.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_device).getVisibility());
        tap(withText(screen.findViewById(R.id.ll_buttons), "Sum up"));
        assertNull(shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("device_id"));
    }

    @Test
    public void acceptAndSetOffAsksForAServiceCar() {
        OrderDetailActivity screen = openWith(JSON.parseObject(DETAIL.replace("{\"title\":\"Accept\",\"active\":7}", "{\"title\":\"Set off\",\"active\":8}")));
        // Two cars are offered; the second one, id "4", is picked below.
        backend.answer("order/servicecar", JSON.parseObject("{\"list\":[{\"id\":\"3\",\"no\":\"SH-A1234\"},{\"id\":\"4\",\"no\":\"SH-B5678\"}]}"));
        backend.answer("order/selectServiceCar", null);
        tap(withText(screen.findViewById(R.id.ll_buttons), "Set off"));
        confirm();
        assertEquals("8", backend.last("order/active").params.get("active"));

        android.app.Dialog cars = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Submitting before a car is picked gives the pls_choose_car toast and sends nothing.
        tap(cars.findViewById(R.id.dl_tv_submit));
        assertEquals(screen.getString(R.string.pls_choose_car), latestToast());
        android.widget.ListView list = cars.findViewById(R.id.dl_listView);
        // Fills the list's child views so the row at index 1 can be tapped.
        shadowOf(list).populateItems();
        assertTrue(shownText(list).contains("SH-B5678"));
        tap(list.getChildAt(1).findViewById(R.id.item_ll));
        tap(cars.findViewById(R.id.dl_tv_submit));
        assertEquals("4", backend.last("order/selectServiceCar").params.get("car_id"));
        assertEquals(screen.getString(R.string.choose_car_success), latestToast());
    }

    @Test
    public void reminderToReturnToTheCompanyIsAnsweredAndReloads() {
        JSONObject detail = JSON.parseObject(DETAIL);
        // isRemindReturn 1 makes the screen ask about returning as soon as it opens.
        detail.put("isRemindReturn", 1);
        OrderDetailActivity screen = openWith(detail);
        backend.answer("order/isReturn", null);
        // The answer is switched to 0 before confirming, so the reload after the answer does not
        // ask again.
        detail.put("isRemindReturn", 0);
        backend.answer("order/detail", detail);
        confirm();
        // Confirming sends isReturn "1" for the order and then reloads the detail.
        assertEquals("1", backend.last("order/isReturn").params.get("isReturn"));
        assertEquals("149545", backend.last("order/isReturn").params.get("order_id"));
        assertEquals(2, backend.requests("order/detail").size());
    }
}

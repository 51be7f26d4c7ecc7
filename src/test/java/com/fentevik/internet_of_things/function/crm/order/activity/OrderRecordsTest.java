package com.fentevik.internet_of_things.function.crm.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.OrderScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a finished order keeps: its steps, the completion summary the customer signs, and the customer's rating. */
public class OrderRecordsTest extends OrderScreenTest {
    private static final String LOG = """
            {"basePicUrl":"http://pics/","list":[
              {"actTime":1539755543,"actName":"Arrived","opName":"Zhao Lei","logContent":"On site","pic":["a.jpg"],"type":1},
              {"actTime":1539750000,"actName":"Dispatched","opName":"Wang","pic":[],"type":1}]}
            """;

    private static Intent forOrder(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("order_id", "149545");
    }

    @Test
    public void flowListsTheOrdersSteps() {
        serve("{}");
        backend.answer("order/activelog", com.alibaba.fastjson.JSON.parseObject(LOG));
        OrderFlowActivity screen = open(OrderFlowActivity.class, forOrder(OrderFlowActivity.class));
        String shown = shownText(rows(screen, R.id.lv));
        assertTrue(shown, shown.contains("Arrived") && shown.contains("On site") && shown.contains("Zhao Lei") && shown.contains("Dispatched"));
        assertEquals("0", backend.last("order/activelog").params.get("isFinish"));
    }

    @Test
    public void customerSignsTheSummaryAndItShowsTheSignature() {
        serve("{}");
        backend.answer("order/activelog", com.alibaba.fastjson.JSON.parseObject(LOG));
        backend.answer("order/signature", null);
        OrderCompleteSummaryActivity summary = open(OrderCompleteSummaryActivity.class, forOrder(OrderCompleteSummaryActivity.class));
        assertTrue(shownText(rows(summary, R.id.lv)).contains("On site"));
        assertEquals("1", backend.last("order/activelog").params.get("isFinish"));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.to_signature).getVisibility());

        tap(summary, R.id.to_signature);
        pick(summary, SignatureActivity.class, pad -> {
            tap(pad, R.id.tv_submit);
            assertEquals(pad.getString(R.string.orders_sign_empty), latestToast());
            assertNull(backend.last("order/signature"));

            layOut(pad);
            View sign = pad.findViewById(R.id.fl_sign);
            long t = SystemClock.uptimeMillis();
            sign.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
            sign.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
            backend.answer("order/activelog", com.alibaba.fastjson.JSON.parseObject(LOG.replace("\"basePicUrl\"", "\"signature\":\"s.png\",\"basePicUrl\"")));
            tap(pad, R.id.tv_submit);
            assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        });
        assertEquals("149545", backend.last("order/signature").params.get("order_id"));
        assertNotNull(backend.last("order/signature").files.get("file"));
        assertEquals(2, backend.requests("order/activelog").size());
        assertEquals(View.VISIBLE, summary.findViewById(R.id.iv_signature).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.to_signature).getVisibility());
    }

    @Test
    public void ratingShowsTheCustomersCommentAndTags() {
        serve("""
                {"answers":{"order/getComment":{"order_id":"149545","score":"4","comment":"Quick and tidy","tags":["On time","Friendly"]}}}
                """);
        OrderAppraiseActivity screen = open(OrderAppraiseActivity.class, forOrder(OrderAppraiseActivity.class));
        String shown = shownText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Quick and tidy") && shown.contains("On time") && shown.contains("Friendly"));
        assertEquals("149545", backend.last("order/getComment").params.get("order_id"));
    }
}

package com.fentevik.internet_of_things.function.mine.activity;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recharge records as the recharge screen opens them: paid records a page at a time. */
public class ReChargeRecordActivityTest extends MineScreenTest {

    /** A page of records numbered from first. */
    static Object records(int first, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"create_time\":\"2024-03-")
                    .append(10 + i).append("\",\"order_money\":100,\"give_money\":5,\"sum_money\":105}");
        }
        return JSON.parse("{\"count\":13,\"list\":[" + list + "]}");
    }

    @Test
    public void showsPaidRecordsAndStopsLoadingAfterTheLastPage() {
        serve("{}").answer("recharge/apirechargelist", records(1, 10));
        ReChargeRecordActivity screen = open(ReChargeRecordActivity.class);
        assertEquals("1", backend.last("recharge/apirechargelist").params.get("order_status"));
        ListView list = screen.findViewById(R.id.ptrlistview);
        layOut(screen);
        String shown = shownText(list);
        assertTrue(shown, shown.contains("2024-03-11") && shown.contains("100.0") && shown.contains("105"));

        backend.answer("recharge/apirechargelist", records(11, 3));
        pullUpAtEnd(screen.getWindow().getDecorView(), list);
        assertEquals("2", backend.last("recharge/apirechargelist").params.get("currentPage"));
        assertEquals(13, list.getAdapter().getCount() - list.getFooterViewsCount());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pullUpAtEnd(screen.getWindow().getDecorView(), list);
        assertEquals(2, backend.requests("recharge/apirechargelist").size());
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void noRecordsSayNoDataAndAFailedLoadOffersARetry() {
        serve("{}").answer("recharge/apirechargelist", records(1, 0));
        ReChargeRecordActivity screen = open(ReChargeRecordActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.list_nodata_rl).getVisibility());
        assertEquals(app.getString(R.string.no_data), text(screen.getWindow().getDecorView(), R.id.tv_no_data));

        backend.status("recharge/apirechargelist", 503);
        screen = open(ReChargeRecordActivity.class);
        assertEquals(app.getString(R.string.net_wrong), text(screen.getWindow().getDecorView(), R.id.tv_no_data));
        backend.stop();
        serve("{}").answer("recharge/apirechargelist", records(1, 2));
        tap(screen, R.id.tv_add);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ptrlistview).getVisibility());
    }
}

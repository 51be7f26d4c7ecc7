/*
 * Drives the message screens through the stub backend. SEED answers the two message endpoints. The
 * tests open the main window's messages tab, the mine tab's entry or MessageActivity directly,
 * then tap rows, pull the list and check both the requests sent and what is shown. page builds
 * paged list answers so the paging test can change the message/list answer before each pull.
 * pullUpAtEnd fixes the window at a small size so the list has a last row to pull past.
 */
package com.fentevik.internet_of_things.fragment.message;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.MainActivity;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.activity.StartScreenTest;
import com.fentevik.internet_of_things.activity.message.MessageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The messages: the main window's tab, and one type of them as the mine tab opens it. */
public class MessageFragmentTest extends StartScreenTest {

    /**
     * Holds two messages. Row 0 is unread (isRead 0) and has no jump, so tapping it should only
     * mark it read. Row 1 is already read and carries a jump url, so tapping it should open a web
     * page. markAsRead answers an empty object.
     */
    private static final String SEED = """
            {"answers":{"message/markAsRead":{},
              "message/list":{"count":2,"list":[
                {"id":1,"messageType":1,"title":"Service due","content":"Compressor A needs its service","addtime":"2024-05-01 09:00","isRead":0},
                {"id":2,"messageType":2,"title":"Report ready","content":"May's report","isRead":1,"jump":{"url":"http://127.0.0.1:9/report"}}]}}}
            """;

    /** A page of messages numbered from first, count in all. */
    private static Object page(int first, int size, int count) {
        // Builds the list entries as JSON text. For example, page(11, 2, 12) gives ids 11 and 12,
        // titled "Message 11" and "Message 12", under a count of 12.
        StringBuilder list = new StringBuilder();
        for (int i = first; i < first + size; i++) {
            // The length check leaves out the comma before the first entry. With size 0 the list
            // stays empty, which gives the empty-list answer.
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"title\":\"Message ").append(i)
                    .append("\",\"content\":\"Text\",\"isRead\":1}");
        }
        // Parsed into a fastjson object so it can be passed to backend.answer like the other
        // answers.
        return JSON.parseObject("{\"count\":" + count + ",\"list\":[" + list + "]}");
    }

    @Test
    public void theTabListsTheMessagesAndReadsOne() {
        serve(SEED);
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.main_crm);
        ListView list = rows(main, R.id.message_lv);
        assertEquals(2, list.getCount());
        assertTrue(shownText(list).contains("Compressor A needs its service"));
        // The title colour of the unread row is stored before it is tapped. The later check then
        // only needs the colour to change, not to know either colour.
        int unread = ((TextView) list.getChildAt(0).findViewById(R.id.item_msg_title)).getCurrentTextColor();

        // Tapping the unread row must send markAsRead with its id. rows(list) is called again so
        // the row is drawn again with its new read state.
        pickRow(list, 0);
        assertEquals("1", backend.last("message/markAsRead").params.get("id"));
        rows(list);
        assertTrue(unread != ((TextView) list.getChildAt(0).findViewById(R.id.item_msg_title)).getCurrentTextColor());
        // Message 1 has no jump, so no screen may start.
        assertNull("a message without a page opens nothing", nextScreen());

        pickRow(list, 1);
        Intent page = nextScreen();
        assertEquals(MyWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/report", page.getStringExtra("url"));
        assertEquals("Report ready", page.getStringExtra("title"));
        // Still only one markAsRead request, so tapping the already-read message 2 sent none.
        assertEquals(1, backend.requests("message/markAsRead").size());
    }

    @Test
    public void theMineTabOpensTheMessagesOfOneType() {
        serve(SEED);
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.main_mine);
        tap(main, R.id.mine_rl_warn);
        MessageActivity orders = follow(MessageActivity.class);
        // The entry under the mine tab asks for the "order" type of messages, and the seeded list
        // fills it.
        assertEquals("order", backend.last("message/list").params.get("type"));
        assertEquals(app.getString(R.string.start_order_messages), text(orders, R.id.tv_title));
        assertEquals(2, rows(orders, R.id.message_lv).getCount());
        tap(orders, R.id.iv_back);
        // The back arrow closes the screen.
        assertTrue(orders.isFinishing());
    }

    /** A list longer than a page loads the next one when pulled up at its end, and stops at the last; an empty list says so. */
    @Test
    public void pagingAndEmptyRules() {
        serve(SEED);
        // Overrides the seed so the first load returns ids 1 to 10 of a count of 12.
        backend.answer("message/list", page(1, 10, 12));
        MessageActivity news = open(MessageActivity.class, new Intent(app, MessageActivity.class).putExtra("type", "news"));
        View decor = news.getWindow().getDecorView();
        View refresh = news.findViewById(R.id.refreshLayout);
        // The next answer is set before the pull, so the page-2 request gets ids 11 and 12.
        backend.answer("message/list", page(11, 2, 12));
        pullUpAtEnd(decor, refresh);
        assertEquals("2", backend.last("message/list").params.get("currentPage"));
        // 10 + 2 = 12 rows, the whole count.
        assertEquals(12, rows(news, R.id.message_lv).getCount());
        int sent = backend.requests("message/list").size();
        pullUpAtEnd(decor, refresh);
        // All 12 of 12 are shown, so a further pull must send no request. The request count taken
        // before it stays the same.
        assertEquals(sent, backend.requests("message/list").size());

        // A count of 0 with no entries; the screen opened with type "device" must show its no-data
        // text and none of the earlier rows.
        backend.answer("message/list", page(1, 0, 0));
        news = open(MessageActivity.class, new Intent(app, MessageActivity.class).putExtra("type", "device"));
        assertEquals(View.VISIBLE, news.findViewById(R.id.message_nodata_tv).getVisibility());
        assertFalse(shownText(news.getWindow().getDecorView()).contains("Message 1"));
    }

    /** On a short screen, scrolls the list to its last row and drags a finger upwards over it. */
    private void pullUpAtEnd(View decor, View refresh) {
        // The loop measures, lays out and selects the last row twice, so the selection made in the
        // first pass is laid out in the second. At 480 by 400 the list does not fit on screen,
        // which gives it an end to reach.
        ListView list = decor.findViewById(R.id.message_lv);
        for (int pass = 0; pass < 2; pass++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 400);
            list.setSelection(list.getCount() - 1);
        }
        // The drag starts lower on the refresh view and ends higher, an upward pull. settle
        // follows so the caller's checks see what the pull caused.
        drag(refresh, 300, 100, 1);
        settle();
    }
}

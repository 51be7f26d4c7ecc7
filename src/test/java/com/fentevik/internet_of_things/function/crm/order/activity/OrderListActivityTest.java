/*
 * Tests the order list screen and the order picker against order/list answers. LIST serves two
 * orders of types 2 and 1. page builds answers with a given total and row names, in which only the
 * first row may be deleted. The tests check shown rows and the title count, that the tab arrow
 * fits the tab text, that the picker keeps only the type 1 order and returns it, paging until an
 * empty page, deletion on long press, and the status and customer filters. pagesAsked counts only
 * page requests that carry st.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.OrderScreenTest;
import com.fentevik.internet_of_things.view.CenteredImageSpan;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list as the CRM screen opens it (its pages load, a tapped row opens the detail), and the order picker. */
public class OrderListActivityTest extends OrderScreenTest {
    /**
     * Acme Ltd is of type 2 and Beta Co of type 1. The picker test expects only Beta Co to be
     * listed.
     */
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
        // The first list request asks for page 1.
        assertEquals("1", backend.requests("order/list").get(0).params.get("currentPage"));
        Spanned all = (Spanned) ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(0).getText();
        CenteredImageSpan arrow = all.getSpans(0, all.length(), CenteredImageSpan.class)[0];
        // The arrow image span in the first tab's text must be no taller than the design library's
        // tab text size.
        assertTrue(arrow.getDrawable().getBounds().height() <= screen.getResources().getDimension(android.support.design.R.dimen.design_tab_text_size));

        shadowOf(rows).performItemClick(1);
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 opens the detail of Beta Co's order, 149546.
        assertEquals("149546", detail.getStringExtra("order_id"));
    }

    @Test
    public void pickerListsSaleOrdersAndReturnsThePickedOne() {
        serve(LIST);
        OrderListSelectActivity screen = open(OrderListSelectActivity.class);
        ListView rows = rows(screen, R.id.air_listview);
        // Only one of the two served orders is listed: Beta Co, of type 1.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(shownText(rows).contains("Beta Co"));

        shadowOf(rows).performItemClick(0);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("149546", shadowOf(screen).getResultIntent().getStringExtra("order_id"));
        // Clicking the row returns RESULT_OK with that order's id and closes the picker.
        assertTrue(screen.isFinishing());
    }

    private static String page(int total, String... users) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < users.length; i++) {
            // For example, page(12, "A1", "A2") gives ids 100 and 101, with order_id and userName
            // both A1 or A2, all of type 1. canDel is 1 for the first row only. The total is sent
            // as the string "12".
            rows.append(i == 0 ? "" : ",").append("{\"id\":\"").append(100 + i).append("\",\"order_id\":\"").append(users[i])
                    .append("\",\"userName\":\"").append(users[i]).append("\",\"type\":\"1\",\"canDel\":").append(i == 0 ? 1 : 0).append("}");
        }
        return "{\"total\":\"" + total + "\",\"statusList\":[{\"code\":0,\"desc\":\"All\"},{\"code\":3,\"desc\":\"Waiting\"}],\"list\":[" + rows + "]}";
    }

    private int pagesAsked(String page) {
        int n = 0;
        for (com.fentevik.internet_of_things.server.StubBackend.Request r : backend.requests("order/list")) {
            // A request counts only if it asks for the given currentPage and also has an st
            // parameter.
            if (page.equals(r.params.get("currentPage")) && r.params.containsKey("st")) n++;
        }
        return n;
    }

    @Test
    public void listLoadsPagesUntilAnEmptyOneThenAsksNoMore() {
        serve("{}");
        // The total of 12 is larger than the rows served, so the list does not count itself as
        // complete after the first page.
        backend.answer("order/list", com.alibaba.fastjson.JSON.parseObject(page(12, "A1", "A2")));
        OrderListActivity screen = open(OrderListActivity.class);
        ListView rows = rows(screen, R.id.air_listview);
        View refresh = screen.findViewById(R.id.refreshLayout);

        backend.answer("order/list", com.alibaba.fastjson.JSON.parseObject(page(12, "B1")));
        layout(screen);
        // Each pull comes after a layout, so the list has rows laid out to pull past.
        pullUp(refresh);
        assertEquals(1, pagesAsked("2"));
        // Page 2 adds B1, so 2 + 1 = 3 rows.
        assertEquals(3, rows.getAdapter().getCount());

        backend.answer("order/list", com.alibaba.fastjson.JSON.parseObject(page(12)));
        layout(screen);
        pullUp(refresh);
        assertEquals(1, pagesAsked("3"));
        // The empty page 3 leaves the list with one footer view.
        assertEquals(1, rows.getFooterViewsCount());

        layout(screen);

        pullUp(refresh);
        // After the empty page, a further pull asks for no page 4, and B1 is still shown.
        assertEquals(0, pagesAsked("4"));
        assertTrue(shownText(rows(screen, R.id.air_listview)).contains("B1"));
    }

    @Test
    public void pickerLoadsPagesPastTheSecond() {
        serve("{}");
        backend.answer("order/list", com.alibaba.fastjson.JSON.parseObject(page(25, "A1", "A2")));
        OrderListSelectActivity screen = open(OrderListSelectActivity.class);
        View refresh = screen.findViewById(R.id.refreshLayout);
        backend.answer("order/list", com.alibaba.fastjson.JSON.parseObject(page(25, "B1")));
        layout(screen);
        // With a total of 25, the picker keeps asking past page 2 and shows page 3's C1.
        pullUp(refresh);
        backend.answer("order/list", com.alibaba.fastjson.JSON.parseObject(page(25, "C1")));
        layout(screen);
        pullUp(refresh);
        assertEquals("3", backend.last("order/list").params.get("currentPage"));
        assertTrue(shownText(rows(screen, R.id.air_listview)).contains("C1"));
    }

    @Test
    public void deletableOrderIsDeletedOnConfirmOthersOnlyTellWhy() {
        // order/del answers null.
        serve("{\"answers\":{\"order/del\":null}}");
        backend.answer("order/list", com.alibaba.fastjson.JSON.parseObject(page(2, "A1", "A2")));
        OrderListActivity screen = open(OrderListActivity.class);
        ListView rows = rows(screen, R.id.air_listview);

        // Row 1 has canDel 0, so the long press only toasts why it cannot be deleted.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        assertEquals(screen.getString(R.string.order_no_delete_tips), latestToast());

        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        confirm();
        // Deleting row 0 sends its id, 100, not its order_id A1.
        assertEquals("100", backend.last("order/del").params.get("order_id"));
        assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        // The row leaves the adapter, footers aside, and the title count drops from 2 to 1.
        assertEquals(screen.getString(R.string.order_service) + "(1)", text(screen, R.id.tv_title));
    }

    @Test
    public void statusPickedOnTheFirstTabReloadsItWithThatStatus() {
        serve("{}");
        backend.answer("order/list", com.alibaba.fastjson.JSON.parseObject(page(2, "A1", "A2")));
        OrderListActivity screen = open(OrderListActivity.class);
        android.support.design.widget.TabLayout tabs = screen.findViewById(R.id.tabs);
        tabs.getTabAt(0).select();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView statuses = popup.getContentView().findViewById(R.id.lsvMore);
        shadowOf(statuses).populateItems();
        // Item 1 of the popup is Waiting, code 3.
        shadowOf(statuses).performItemClick(1);
        settle();
        assertEquals("3", backend.last("order/list").params.get("status"));
        // The reload asks for status 3 with st "0", and the first tab's text starts with the
        // picked status.
        assertEquals("0", backend.last("order/list").params.get("st"));
        assertTrue(tabs.getTabAt(0).getText().toString().startsWith("Waiting"));
    }

    @Test
    public void customerFilterReloadsTheListForThatCustomer() {
        serve("{}");
        backend.answer("order/list", com.alibaba.fastjson.JSON.parseObject(page(2, "A1", "A2")));
        backend.answer("user/list", com.alibaba.fastjson.JSON.parseObject("{\"total\":1,\"sortList\":[],\"list\":[{\"id\":301,\"username\":\"Acme Ltd\"}]}"));
        OrderListActivity screen = open(OrderListActivity.class);
        tap(screen, R.id.iv_screening);
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        tap(panel.findViewById(R.id.b_sliding_sel_follower));
        // pickCustomer answers the picker started from the filter panel with user 301, and the
        // panel shows the name.
        pickCustomer(screen);
        assertEquals("Acme Ltd", ((TextView) panel.findViewById(R.id.b_sliding_follower)).getText().toString());

        tap(panel.findViewById(R.id.b_sliding_sure));
        assertEquals("301", backend.last("order/list").params.get("cid"));
        // Confirming reloads the list with cid 301 and shows the filter tips.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.screening_tips).getVisibility());
    }
}

package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer list as the CRM tab and the home screen open it. */
public class NewCustomerActivityTest extends ScreenTestBase {
    private static String page(int total, int from, int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            rows.append(i == from ? "" : ",").append("{\"id\":").append(i).append(",\"username\":\"Customer ").append(i)
                    .append("\",\"industry\":\"Steel\",\"statusTip\":\"Signed\",\"color\":\"#33aa33\",\"followUpUser\":\"Li\"}");
        }
        return "{\"total\":" + total + ",\"list\":[" + rows + "],\"sortList\":[{\"id\":2,\"name\":\"By name\"}]}";
    }

    private NewCustomerActivity openList(String firstPage) {
        serve("{\"answers\":{\"user/list\":" + firstPage + "}}");
        NewCustomerActivity screen = open(NewCustomerActivity.class);
        CrmKit.layout(screen);
        return screen;
    }

    @Test
    public void listsCustomersAndATapOpensTheCustomersDetail() {
        NewCustomerActivity screen = openList(page(2, 5, 2));
        assertEquals("1", backend.last("user/list").params.get("currentPage"));
        String shown = shownText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.kehu) + "(2)"));
        assertTrue(shown, shown.contains("Customer 6"));

        ListView list = CrmKit.rows(screen.findViewById(R.id.test_listview));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = nextStarted();
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(6, detail.getIntExtra("user_id", 0));
        assertEquals("Customer 6", detail.getStringExtra("user_name"));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilAnEmptyPageEndsIt() {
        NewCustomerActivity screen = openList(page(12, 1, 10));
        ListView list = CrmKit.rows(screen.findViewById(R.id.test_listview));
        View refresh = screen.findViewById(R.id.refreshLayout);
        assertEquals(0, list.getFooterViewsCount());

        backend.answer("user/list", com.alibaba.fastjson.JSON.parse(page(12, 11, 2)));
        CrmKit.pullUp(refresh);
        settle();
        assertEquals("2", backend.last("user/list").params.get("currentPage"));
        assertEquals(12, CrmKit.rows(list).getCount());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));
        backend.answer("user/list", com.alibaba.fastjson.JSON.parse(page(12, 13, 0)));
        CrmKit.pullUp(refresh);
        settle();
        assertEquals("3", backend.last("user/list").params.get("currentPage"));
        assertEquals(1, list.getFooterViewsCount());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));
        CrmKit.pullUp(refresh);
        settle();
        assertEquals(3, backend.requests("user/list").size());
    }

    @Test
    public void aLongPressedCustomerIsDeletedOnConfirmAndTheCountDrops() {
        NewCustomerActivity screen = openList(page(2, 5, 2));
        backend.answer("user/delete", null);
        ListView list = CrmKit.rows(screen.findViewById(R.id.test_listview));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        CrmKit.tapInDialog(R.id.tv_submit);
        settle();

        assertEquals("5", backend.last("user/delete").params.get("id"));
        assertEquals(app.getString(R.string.delete_success), latestToast());
        String shown = shownText(CrmKit.layout(screen).getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.kehu) + "(1)") && !shown.contains("Customer 5"));
    }

    @Test
    public void theServersRefusalIsShownAndAnEmptyListShowsNoData() {
        serve("{\"errors\":{\"user/list\":{\"code\":3,\"msg\":\"No right to see customers\"}}}");
        open(NewCustomerActivity.class);
        assertEquals("No right to see customers", latestToast());

        backend.answer("user/list", com.alibaba.fastjson.JSON.parse(page(0, 1, 0)));
        NewCustomerActivity screen = open(NewCustomerActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sele_user_nodata_rl).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.test_listview).getVisibility());
    }

    @Test
    public void aNewCustomerAddedFromTheListIsSavedAndTheListReloads() {
        NewCustomerActivity list = openList(page(2, 5, 2));
        backend.answer("user/mod", com.alibaba.fastjson.JSON.parse("""
                {"isShowFollows":0,"info":{},"userValueList":[{"id":1,"name":"High"}],"userStatusList":[{"id":2,"name":"Active"}],
                 "industryList":[{"id":7,"industry":"Steel"}],"levelList":[]}"""));
        backend.answer("user/save", null);
        tap(list, R.id.actionbar_add_device1);
        Intent add = nextStarted();
        assertEquals(UserMessageModActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(2, add.getIntExtra("add_user_type", 0));
        UserMessageModActivity form = open(UserMessageModActivity.class, add);
        CrmKit.type(form, R.id.user_msg_um2, 2005, "Harbour Gas");
        CrmKit.type(form, R.id.user_mod_rl8, 2008, "13700000003");
        tap(form, R.id.actionbar_save2);

        java.util.Map<String, String> sent = backend.last("user/save").params;
        assertEquals("Harbour Gas", sent.get("username"));
        assertEquals("3", sent.get("level"));
        assertEquals("13700000003", sent.get("mobile"));
        assertEquals("7", sent.get("industry"));
        assertTrue(form.isFinishing());
        settle();
        assertEquals(2, backend.requests("user/list").size());
    }

    @Test
    public void aPickedFollowerFiltersTheListAndAnEmptyPickClearsIt() {
        NewCustomerActivity screen = openList(page(2, 5, 2));
        Intent asked = CrmKit.answerEditor(screen, R.id.user_screening_rl, 2010,
                new Intent().putExtra("follower_id", "9").putExtra("follower_name", "Li"));
        settle();
        assertTrue(asked.getBooleanExtra("isScreening", false));
        assertEquals("9", backend.last("user/list").params.get("followUpUid"));
        assertTrue(shownText(screen.getWindow().getDecorView()).contains("(Li)"));

        CrmKit.answerEditor(screen, R.id.user_screening_rl, 2010, new Intent());
        settle();
        assertFalse(backend.last("user/list").params.containsKey("followUpUid"));
        assertEquals(3, backend.requests("user/list").size());
    }
}

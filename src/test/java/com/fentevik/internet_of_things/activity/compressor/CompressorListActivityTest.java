package com.fentevik.internet_of_things.activity.compressor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.UserManageActivity2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The compressor list as the home screen opens it: pages by state, refresh, load-more, a row's detail. */
public class CompressorListActivityTest extends ListScreenTestBase {

    /** A page of the list: total, then rows numbered from..from+count-1. */
    static String page(int total, int from, int count) {
        StringBuilder out = new StringBuilder("{\"total\":" + total + ",\"list\":[");
        for (int i = from; i < from + count; i++) {
            out.append(i == from ? "" : ",").append("{\"id\":").append(i).append(",\"name\":\"Compressor ").append(i)
                    .append("\",\"sn\":\"SN-").append(i).append("\",\"user\":\"Acme\",\"status\":\"onLine\",\"color\":\"#00AA00\",\"expire_day\":\"200\",\"tip\":{}}");
        }
        return out.append("]}").toString();
    }

    private CompressorListActivity openFromHome(String status, String firstPage) {
        serve("{\"answers\":{\"compressor/list\":" + firstPage + "}}");
        return open(CompressorListActivity.class, new Intent(app, CompressorListActivity.class).putExtra("air_status", status));
    }

    private static String shown(CompressorListActivity screen) {
        return shownNow(screen.getWindow().getDecorView());
    }

    @Test
    public void showsTheFirstPageThenLoadsMoreOnPullUpAndReloadsOnPullDown() {
        CompressorListActivity screen = openFromHome("air_all", page(15, 1, 10));
        ListView list = screen.findViewById(R.id.ptrlistview);
        assertNull(backend.last("compressor/list").params.get("status"));
        assertTrue(shown(screen).contains("Air compressors(15)"));
        assertTrue(shown(screen).contains("Compressor 1\n"));

        backend.answer("compressor/list", JSON.parseObject(page(15, 11, 5)));
        pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals("2", backend.last("compressor/list").params.get("currentPage"));
        assertEquals(15, list.getAdapter().getCount());

        list.setSelection(0);
        backend.answer("compressor/list", JSON.parseObject(page(12, 31, 10)));
        pullDown(screen.findViewById(R.id.refreshLayout));
        assertEquals("1", backend.last("compressor/list").params.get("currentPage"));
        assertTrue(shown(screen).contains("Compressor 31\n"));
        assertFalse(shown(screen).contains("Compressor 1\n"));
    }

    @Test
    public void openedForOnlineCompressorsSelectsTheOnlineTabAndAsksForThem() {
        CompressorListActivity screen = openFromHome("air_online", page(1, 1, 1));
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals("onLine", backend.last("compressor/list").params.get("status"));
    }

    @Test
    public void aListOfTenOrFewerEndsWithNoMoreDataAndAPullUpAsksForNothing() {
        CompressorListActivity screen = openFromHome("air_all", page(3, 1, 3));
        assertTrue(shown(screen).contains(app.getString(R.string.no_more_data)));
        pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals(1, backend.requests("compressor/list").size());
    }

    @Test
    public void anEmptyLaterPageEndsTheListAndStopsLoadingMore() {
        CompressorListActivity screen = openFromHome("air_all", page(25, 1, 10));
        backend.answer("compressor/list", JSON.parseObject("{\"total\":25,\"list\":[]}"));
        pullUp(screen.findViewById(R.id.refreshLayout));
        ListView list = screen.findViewById(R.id.ptrlistview);
        list.setSelection(list.getCount() - 1);
        assertTrue(shown(screen).contains(app.getString(R.string.no_more_data)));
        pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals(2, backend.requests("compressor/list").size());
    }

    @Test
    public void aServerRefusalShowsItsMessageAndNoData() {
        serve("{\"errors\":{\"compressor/list\":{\"code\":3,\"msg\":\"No right to see compressors\"}}}");
        CompressorListActivity screen = open(CompressorListActivity.class, new Intent(app, CompressorListActivity.class).putExtra("air_status", "air_all"));
        assertEquals("No right to see compressors", latestToast());
        assertTrue(shown(screen).contains(app.getString(R.string.no_data)));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_add).getVisibility());
    }

    @Test
    public void offlineTheListOffersARetryThatLoadsItOnceOnline() {
        serve("{\"answers\":{\"compressor/list\":" + page(1, 1, 1) + "}}");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        CompressorListActivity screen = open(CompressorListActivity.class, new Intent(app, CompressorListActivity.class).putExtra("air_status", "air_all"));
        assertTrue(shown(screen).contains(app.getString(R.string.net_wrong)));
        assertTrue(backend.requests().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        tap(screen, R.id.tv_add);
        assertTrue(shown(screen).contains("Compressor 1\n"));
    }

    @Test
    public void aTappedCompressorOpensItsDetailAndAnExpiredOneOnlyTheFeeReminder() {
        CompressorListActivity screen = openFromHome("air_all", "{\"total\":2,\"list\":["
                + "{\"id\":5,\"name\":\"Paid\",\"user\":\"Acme\",\"status\":\"onLine\",\"color\":\"#00AA00\",\"tip\":{}},"
                + "{\"id\":6,\"name\":\"Unpaid\",\"user\":\"Acme\",\"is_expire\":true,\"tip\":{}}]}");
        ListView list = screen.findViewById(R.id.ptrlistview);
        shadowOf(list).performItemClick(0);
        Intent detail = nextStarted();
        assertEquals(AirDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("air_id", 0));
        assertEquals("Paid", detail.getStringExtra("air_name"));
        assertEquals("Acme", detail.getStringExtra("user_name"));

        shadowOf(list).performItemClick(1);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.fee_reminder1), ((TextView) reminder.findViewById(R.id.tvContent)).getText().toString());
        reminder.findViewById(R.id.ivClose).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void aLongPressedCompressorIsDeletedOnConfirmAndLeavesTheList() {
        CompressorListActivity screen = openFromHome("air_all", page(2, 1, 2));
        backend.answer("compressor/delete", null);
        ListView list = screen.findViewById(R.id.ptrlistview);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("2", backend.last("compressor/delete").params.get("id"));
        assertEquals(app.getString(R.string.delete_success), latestToast());
        assertFalse(shown(screen).contains("Compressor 2\n"));
        assertTrue(shown(screen).contains("Air compressors(1)"));
    }

    @Test
    public void theStatusMenuSwitchesToThatPageOfCompressors() {
        CompressorListActivity screen = openFromHome("air_all", page(1, 1, 1));
        tap(screen, R.id.air_header_allstatus);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pp_air_warn));
        assertEquals(3, ((TabLayout) screen.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals("alarm", backend.last("compressor/list").params.get("status"));
    }

    @Test
    public void aCustomerFilterReloadsTheListsForThatCustomer() {
        CompressorListActivity screen = openFromHome("air_all", page(1, 1, 1));
        tap(screen, R.id.iv_screening);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        tap(menu.findViewById(R.id.air_sliding_sel_follower));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UserManageActivity2.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, 101, new Intent().putExtra("select_user_id", 37).putExtra("select_user_name", "Acme"));
        assertEquals("Acme", ((TextView) menu.findViewById(R.id.air_sliding_follower)).getText().toString());
        tap(menu.findViewById(R.id.air_sliding_sure));
        assertEquals("37", backend.last("compressor/list").params.get("cid"));
        assertEquals("1", backend.last("compressor/list").params.get("currentPage"));
    }
}

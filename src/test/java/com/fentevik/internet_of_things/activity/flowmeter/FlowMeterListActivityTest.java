package com.fentevik.internet_of_things.activity.flowmeter;

import com.fentevik.internet_of_things.ScreenTestBase;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.layout;
import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flowmeter list as the home screen opens it: the state tabs, paging, reminders, deleting. */
public class FlowMeterListActivityTest extends ScreenTestBase {

    /** Opens the list as HomeFragment's flowmeter tiles do. */
    private FlowMeterListActivity openList(String status) {
        Intent intent = new Intent(app, FlowMeterListActivity.class);
        intent.putExtra("flow_status", status);
        FlowMeterListActivity list = open(FlowMeterListActivity.class, intent);
        layout(list);
        return list;
    }

    /** The view of the tab at position (0 all, 1 online, 2 offline). */
    private static View tab(FlowMeterListActivity list, int position) {
        ViewPager pager = list.findViewById(R.id.viewPager_container);
        return ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static ListView listOf(FlowMeterListActivity list) {
        return tab(list, 0).findViewById(R.id.ptrlistview);
    }

    private static String shown(FlowMeterListActivity list) {
        return shownText(list.getWindow().getDecorView());
    }

    @Test
    public void listShowsTheFlowmetersAndOpensTheTappedOne() {
        serve("""
                {"answers":{"flow/list":{"count":2,"list":[
                  {"id":31,"sn":"SN31","p_name":"North line","combox_sn":"CB1","user_name":"Acme","brand_name":"Fentevik","plate_sn":"P1","status":"1","expire_day":"200"},
                  {"id":32,"sn":"SN32","p_name":"South line","combox_sn":"CB2","user_name":"Acme","brand_name":"Fentevik","plate_sn":"P2","status":"0","expire_day":"200"}]}}}
                """);
        FlowMeterListActivity list = openList("flow_all");

        assertTrue(shown(list), shown(list).contains("Flowmeters(2)\n"));
        assertTrue(shown(list), shown(list).contains("North line\nAcme\nFentevik\nP1\nCB1\nOnline\nSouth line"));
        assertEquals("2", backend.last("flow/list").params.get("status"));
        assertEquals("1", backend.last("flow/list").params.get("currentPage"));

        ListView rows = listOf(list);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent detail = nextStarted();
        assertEquals(FlowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(32, detail.getIntExtra("flow_detai_id", -1));
        assertEquals("SN32", detail.getStringExtra("flow_detai_sn"));
        assertEquals("South line", detail.getStringExtra("device_name"));
        assertEquals(0, detail.getIntExtra("from", -1));
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownLoadsTheFirstAgain() {
        serve("{\"answers\":{\"flow/list\":{\"count\":12,\"list\":" + rows(1, 10) + "}}}");
        FlowMeterListActivity list = openList("flow_all");
        View refresh = tab(list, 0).findViewById(R.id.refreshLayout);

        backend.answer("flow/list", JSON.parseObject("{\"count\":12,\"list\":" + rows(11, 12) + "}"));
        FlowTestKit.pullUp(refresh);
        settle();
        assertEquals("2", backend.last("flow/list").params.get("currentPage"));
        assertEquals(12, listOf(list).getAdapter().getCount());

        backend.answer("flow/list", JSON.parseObject("{\"count\":13,\"list\":" + rows(20, 22) + "}"));
        FlowTestKit.pullDown(refresh);
        settle();
        assertEquals("1", backend.last("flow/list").params.get("currentPage"));
        assertEquals(3, listOf(list).getAdapter().getCount());
        layout(list);
        assertTrue(shown(list), shown(list).contains("Meter 20\n"));
    }

    /** An empty page ends the list; a list of ten or fewer ends at once; after its end a pull up sends nothing. */
    @Test
    public void listStopsLoadingMoreAfterItsLastPage() {
        serve("{\"answers\":{\"flow/list\":{\"count\":12,\"list\":" + rows(1, 10) + "}}}");
        FlowMeterListActivity list = openList("flow_all");
        View refresh = tab(list, 0).findViewById(R.id.refreshLayout);
        backend.answer("flow/list", JSON.parseObject("{\"count\":12,\"list\":[]}"));
        FlowTestKit.pullUp(refresh);
        settle();
        assertEquals(1, listOf(list).getFooterViewsCount());
        FlowTestKit.pullUp(refresh);
        settle();
        assertEquals(2, backend.requests("flow/list").size());

        backend.answer("flow/list", JSON.parseObject("{\"count\":3,\"list\":" + rows(1, 3) + "}"));
        FlowTestKit.pullDown(refresh);
        settle();
        layout(list);
        assertTrue(shown(list), shown(list).contains("Meter 3\nOnline\nNo more data\n"));
        FlowTestKit.pullUp(refresh);
        settle();
        assertEquals("1", backend.last("flow/list").params.get("currentPage"));
    }

    @Test
    public void theOnlineCountOpensTheOnlineTab() {
        serve("{\"answers\":{\"flow/list\":{\"count\":1,\"list\":" + rows(1, 1) + "}}}");
        FlowMeterListActivity list = openList("flow_online");
        assertEquals(1, ((TabLayout) list.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals("1", backend.last("flow/list").params.get("status"));
    }

    /** An expired meter only shows the fee reminder; one expiring within 30 days opens after it, marked for detection. */
    @Test
    public void expiringAndExpiredMetersShowTheFeeReminder() {
        serve("""
                {"answers":{"flow/list":{"count":2,"list":[
                  {"id":1,"sn":"SN1","p_name":"Old","status":"1","is_expire":true},
                  {"id":2,"sn":"SN2","p_name":"Soon","status":"1","expire_day":"30"}]}}}
                """);
        FlowMeterListActivity list = openList("flow_all");
        assertTrue(shown(list), shown(list).contains("Old\n" + app.getString(R.string.arrears) + "\nSoon\n" + app.getString(R.string.expiring)));
        ListView rows = listOf(list);

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(shownText(reminder.getWindow().getDecorView()).contains(app.getString(R.string.fee_reminder1)));
        reminder.findViewById(R.id.ivClose).performClick();
        assertNull(nextStarted());

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertNull(nextStarted());
        reminder = ShadowDialog.getLatestDialog();
        assertTrue(shownText(reminder.getWindow().getDecorView()).contains(app.getString(R.string.fee_reminder2)));
        reminder.findViewById(R.id.ivClose).performClick();
        Intent detail = nextStarted();
        assertEquals(2, detail.getIntExtra("flow_detai_id", -1));
        assertEquals(1, detail.getIntExtra("is_detect", -1));
    }

    @Test
    public void aServerErrorShowsItsMessageAndTheEmptyView() {
        serve("{\"errors\":{\"flow/list\":{\"code\":3,\"msg\":\"Company closed\"}}}");
        FlowMeterListActivity list = openList("flow_all");
        assertEquals("Company closed", latestToast());
        assertEquals(View.VISIBLE, tab(list, 0).findViewById(R.id.list_nodata_rl).getVisibility());
        assertTrue(shown(list), shown(list).contains("No data\n"));
    }

    @Test
    public void aFailedRequestOffersARetryThatLoadsAgain() {
        String seed = "{\"answers\":{\"flow/list\":{\"count\":1,\"list\":" + rows(1, 1) + "}}}";
        serve(seed).stop();
        FlowMeterListActivity list = openList("flow_all");
        assertTrue(shown(list), shown(list).contains(app.getString(R.string.net_wrong)));

        serve(seed);
        View retry = tab(list, 0).findViewById(R.id.tv_add);
        assertEquals(View.VISIBLE, retry.getVisibility());
        tap(retry);
        layout(list);
        assertTrue(shown(list), shown(list).contains("Meter 1\n"));
    }

    @Test
    public void longPressDeletesTheMeterFromTheList() {
        serve("{\"answers\":{\"flow/list\":{\"count\":2,\"list\":" + rows(1, 2) + "},\"flow/delete\":null}}");
        FlowMeterListActivity list = openList("flow_all");
        ListView rows = listOf(list);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("2", backend.last("flow/delete").params.get("id"));
        assertEquals(app.getString(R.string.delete_success), latestToast());
        assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        assertTrue(shown(list), shown(list).contains("Flowmeters(1)\n"));
    }

    /** The filter's customer reloads every tab with that customer's meters only. */
    @Test
    public void theFilterShowsOneCustomersMeters() {
        serve("{\"answers\":{\"flow/list\":{\"count\":1,\"list\":" + rows(1, 1) + "}}}");
        backend.answer("user/list", JSON.parseObject(FlowTestKit.CUSTOMERS));
        FlowMeterListActivity list = openList("flow_all");
        tap(list, R.id.iv_screening);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        tap(menu.findViewById(R.id.air_sliding_sel_follower));
        FlowTestKit.pickCustomer(list, this::settle);
        assertEquals("Acme", ((TextView) menu.findViewById(R.id.air_sliding_follower)).getText().toString());

        int before = backend.requests("flow/list").size();
        tap(menu.findViewById(R.id.air_sliding_sure));
        assertEquals(before + 3, backend.requests("flow/list").size());
        assertEquals("5", backend.last("flow/list").params.get("cid"));
    }

    /** The add button opens the form, but not for an experience account. */
    @Test
    public void anExperienceAccountMayNotAddAFlowmeter() {
        serve("{\"answers\":{\"flow/list\":{\"count\":0,\"list\":[]}}}");
        FlowMeterListActivity list = openList("flow_all");
        tap(list, R.id.iv_right);
        assertEquals(AddFlowMeterActivity.class.getName(), nextStarted().getComponent().getClassName());

        SharedPreferencesUtils.saveParam(app, "is_experience_user", 0);
        tap(list, R.id.iv_right);
        assertEquals(app.getString(R.string.experience_tips), latestToast());
        assertNull(nextStarted());
    }
}

/*
 * Tests the work report tab of the staff screen across received, sent and draft lists, paging,
 * filtering and draft deletion. Every list answer is built by page(). The to_graft extra picks
 * whether the screen opens on drafts. The from parameter of the last staff/dailyList request shows
 * which list was asked for: 0 after tapping tv2, 2 when opened on drafts, 1 after tapping
 * work_report_send. Other checks cover opening a report, deleting a draft by long press, pull-up
 * paging until an empty page, the follower and date filter, a refused request and an empty result.
 */
package com.fentevik.internet_of_things.fragment.employee;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.employee.EmployeeActivity;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.employee.WorkReportDetailActivity;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work report tab of the staff screen: received, sent and draft reports, paged, filtered, drafts deleted. */
public class WorkReportFragmentTest extends ScreenTestBase {

    /** One page of reports: ids from..from+n-1, of total. */
    private static JSONObject page(int from, int n, int total) {
        // Each report's day is i % 9 + 1, always one digit from 1 to 9, and its type alternates
        // with i: page(1, 2, 2) gives id 1 with type 1 and id 2 with type 0. The total is sent as
        // a string.
        JSONArray list = new JSONArray();
        for (int i = from; i < from + n; i++) {
            list.add(JSON.parseObject("{\"id\":\"" + i + "\",\"name\":\"Report " + i + "\",\"departmentName\":\"Sales\",\"date\":\"2024-05-0" + (i % 9 + 1) + "\",\"type\":\"" + (i % 2) + "\"}"));
        }
        JSONObject data = new JSONObject();
        data.put("total", String.valueOf(total));
        data.put("list", list);
        return data;
    }

    /**
     * Layout runs after opening so the list has measured rows before it is read or clicked.
     */
    private EmployeeActivity openReports(boolean toDrafts) {
        EmployeeActivity staff = open(EmployeeActivity.class, new Intent(app, EmployeeActivity.class).putExtra("to_graft", toDrafts));
        layout(staff);
        return staff;
    }

    private static ListView reports(EmployeeActivity staff) {
        ListView list = staff.findViewById(R.id.work_report_lv);
        // populateItems makes the list build its item views, which the clicks and long presses
        // below need.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void receivedReportsAreListedAndATappedOneOpens() {
        // staff/list gets an empty answer, so only report data fills the screen.
        serve("{\"answers\":{\"staff/list\":{\"count\":0,\"list\":[]}}}").answer("staff/dailyList", page(1, 2, 2));
        EmployeeActivity staff = openReports(false);
        tap(staff, R.id.tv2);
        layout(staff);
        // The first received page is asked for with from 0 and currentPage 1.
        assertEquals("0", backend.last("staff/dailyList").params.get("from"));
        assertEquals("1", backend.last("staff/dailyList").params.get("currentPage"));
        String shown = shownText(staff.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Sales:Report 1") && shown.contains("Sales:Report 2") && shown.contains(app.getString(R.string.auto_push)));

        shadowOf(reports(staff)).performItemClick(1);
        // Tapping a row may start other screens first, so intents are skipped until the detail
        // screen's. Position 1 maps to id "2", so this list has no header row.
        Intent detail = nextStarted();
        while (!WorkReportDetailActivity.class.getName().equals(detail.getComponent().getClassName())) detail = nextStarted();
        assertEquals("2", detail.getStringExtra("report_id"));
    }

    @Test
    public void aDraftIsDeletedAfterALongPressAndConfirming() {
        // The delete call gets a null data answer; only the request and the list change are
        // checked.
        serve("{}").answer("staff/dailyList", page(5, 2, 2)).answer("staff/delDailyDraft", null);
        EmployeeActivity staff = openReports(true);
        assertEquals("2", backend.last("staff/dailyList").params.get("from"));
        ListView list = reports(staff);
        // Row 0 is id 5, the first of page(5, 2, 2). After the dialog is confirmed, one data row
        // is left; footers are left out of the count.
        longPress(list, 0);
        confirm();
        assertEquals("5", backend.last("staff/delDailyDraft").params.get("id"));
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(app.getString(R.string.delete_success), latestToast());
    }

    @Test
    public void moreIsLoadedOnPullingUpUntilAPageComesBackEmpty() {
        // The first page holds 10 of 12 reports. Pulling up asks for page 2, whose 2 reports bring
        // the count to 12.
        serve("{}").answer("staff/dailyList", page(1, 10, 12));
        EmployeeActivity staff = openReports(true);
        View refresh = staff.findViewById(R.id.refreshLayout);
        backend.answer("staff/dailyList", page(11, 2, 12));
        pullUp(refresh);
        assertEquals("2", backend.last("staff/dailyList").params.get("currentPage"));
        assertEquals(12, reports(staff).getAdapter().getCount());

        // The looper is idled two seconds so the previous load-more settles before the next pull.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // An empty page 3 ends paging: a further pull sends no request, and the list keeps one
        // footer.
        backend.answer("staff/dailyList", page(13, 0, 12));
        pullUp(refresh);
        assertEquals("3", backend.last("staff/dailyList").params.get("currentPage"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        int sent = backend.requests("staff/dailyList").size();
        pullUp(refresh);
        assertEquals(sent, backend.requests("staff/dailyList").size());
        assertEquals(1, reports(staff).getFooterViewsCount());
    }

    @Test
    public void theFollowerFilterNarrowsTheListAndBadDatesAreRefused() {
        serve("{}").answer("staff/dailyList", page(1, 2, 2));
        EmployeeActivity staff = openReports(true);
        tap(staff, R.id.work_report_screening);
        PopupWindow filter = shadowOf(app).getLatestPopupWindow();
        View menu = filter.getContentView();
        menu.findViewById(R.id.b_sliding_sel_follower).performClick();
        Intent pick = shadowOf(staff).getNextStartedActivityForResult().intent;
        assertEquals(EmployeeSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(staff).receiveResult(pick, 2010, new Intent().putExtra("follower_id", "12").putExtra("follower_name", "Bob"));
        assertEquals("Bob", ((TextView) menu.findViewById(R.id.b_sliding_follower)).getText().toString());

        ((TextView) menu.findViewById(R.id.b_sliding_start_time)).setText("2024-05-09 10:00");
        ((TextView) menu.findViewById(R.id.b_sliding_end_time)).setText("2024-05-01 10:00");
        int sent = backend.requests("staff/dailyList").size();
        tap(menu.findViewById(R.id.b_sliding_sure));
        assertEquals(app.getString(R.string.time_wrong), latestToast());
        assertEquals(sent, backend.requests("staff/dailyList").size());

        ((TextView) menu.findViewById(R.id.b_sliding_end_time)).setText("");
        tap(menu.findViewById(R.id.b_sliding_sure));
        assertEquals("12", backend.last("staff/dailyList").params.get("staff_id"));
        assertFalse(filter.isShowing());
    }

    @Test
    public void aRefusedListShowsTheServersWordAndAnEmptyOneSaysNoData() {
        // The failure's message (code 9) is shown to the user as a toast.
        serve("{}").fail("staff/dailyList", 9, "Reports are off for this company");
        EmployeeActivity staff = openReports(true);
        assertEquals("Reports are off for this company", latestToast());

        backend.answer("staff/dailyList", page(1, 0, 0));
        tap(staff, R.id.work_report_send);
        // Tapping work_report_send asks with from 1; an empty page makes the no-data panel
        // visible.
        assertEquals("1", backend.last("staff/dailyList").params.get("from"));
        assertEquals(View.VISIBLE, staff.findViewById(R.id.no_data_rl).getVisibility());
    }
}

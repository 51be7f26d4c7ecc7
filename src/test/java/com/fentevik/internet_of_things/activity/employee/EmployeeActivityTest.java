/*
 * Exercises the staff list in two launches. EmployeeActivity is a browsing list whose rows open a
 * detail screen and are deleted on long press. EmployeeActivityOld, started with select_employee
 * 2, returns the tapped or searched staff member as its result and finishes. STAFF seeds two
 * departments with one person each: child view 0 must be Ann (id 11) and child view 1 Bob (id 12).
 * Further tests cover a reply arriving after close, a reload triggered by a detail's result, and a
 * refused list.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.bean.EmployeeListBean.EmployeeList.EmployeeData.StaffListBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The employees, as home opens them (EmployeeActivity's first tab) and as the business form picks one (EmployeeActivityOld). */
public class EmployeeActivityTest extends ScreenTestBase {
    /**
     * count 2 is what the header must show as the employee label followed by (2).
     */
    static final String STAFF = """
            {"answers":{"staff/list":{"count":2,"list":[
              {"departmentName":"Sales","departmentManager":"Ann","staffList":[
                {"id":"11","name":"Ann","job":"Manager","statusTip":"Active","color":"#33AA33","departmentID":"3","departmentName":"Sales"}]},
              {"departmentName":"Service","departmentManager":"","staffList":[
                {"id":"12","name":"Bob","job":"Engineer","statusTip":"Invited","color":"#AA3333","departmentID":"4","departmentName":"Service"}]}]}}}""";

    @Test
    public void listsStaffByDepartmentAndOpensTheTappedOnesDetail() {
        serve(STAFF);
        EmployeeActivity screen = open(EmployeeActivity.class, new Intent(app, EmployeeActivity.class));
        layout(screen);
        String shown = shownText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Ann") && shown.contains("Engineer") && shown.contains("Invited"));
        assertTrue(shown, shown.contains(app.getString(R.string.employee) + "(2)"));

        ((RecyclerView) screen.findViewById(R.id.employee_lv)).getChildAt(1).performClick();
        Intent detail = nextStarted();
        assertEquals(EmployeeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", ((StaffListBean) detail.getParcelableExtra("staff")).id);
    }

    @Test
    public void aLongPressedEmployeeIsDeletedAndTheListReloaded() {
        // staff/delete answers with null, which counts as a successful delete. The list is then
        // fetched again, making two staff/list requests.
        serve(STAFF).answer("staff/delete", null);
        EmployeeActivity screen = open(EmployeeActivity.class, new Intent(app, EmployeeActivity.class));
        layout(screen);
        ((RecyclerView) screen.findViewById(R.id.employee_lv)).getChildAt(1).performLongClick();
        // confirm accepts the prompt that the long press opens.
        confirm();
        assertEquals("12", backend.last("staff/delete").params.get("id"));
        assertEquals(2, backend.requests("staff/list").size());
        assertEquals(app.getString(R.string.delete_success), latestToast());
    }

    @Test
    public void aListReplyAfterTheScreenIsClosedIsDropped() {
        serve(STAFF);
        // Only the list request sent while opening is expected; the reply reaching the closed
        // screen must not cause a second one.
        closeWhileOpening(EmployeeActivity.class, new Intent(app, EmployeeActivity.class));
        assertEquals(1, backend.requests("staff/list").size());
    }

    @Test
    public void aListReloadedByADetailScrollsUntilItsReplyComes() {
        StringBuilder staff = new StringBuilder();
        // Builds 20 single-person entries with ids 20 to 39, putting a comma before every entry
        // except the first, so the list is long enough to scroll 2000 pixels.
        for (int i = 0; i < 20; i++) {
            staff.append(i == 0 ? "" : ",").append("{\"id\":\"").append(20 + i).append("\",\"name\":\"Staff ").append(i).append("\",\"color\":\"#33AA33\"}");
        }
        serve("{\"answers\":{\"staff/list\":{\"count\":20,\"list\":[{\"departmentName\":\"Sales\",\"staffList\":[" + staff + "]}]}}}");
        EmployeeActivity screen = open(EmployeeActivity.class, new Intent(app, EmployeeActivity.class));
        RecyclerView rows = layout(screen).findViewById(R.id.employee_lv);
        rows.getChildAt(1).performClick();
        // The detail hands back result code 300, which makes the list reload. Scrolling while that
        // reload is pending must not fail, and exactly two list requests must be made.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 300, null);
        rows.scrollBy(0, 2000);
        settle();
        assertEquals(2, backend.requests("staff/list").size());
    }

    @Test
    public void pickingModeHandsTheTappedEmployeeBack() {
        serve(STAFF);
        Intent intent = new Intent(app, EmployeeActivityOld.class).putExtra("select_employee", 2);
        EmployeeActivityOld screen = open(EmployeeActivityOld.class, intent);
        layout(screen);
        assertTrue(shownText(screen.getWindow().getDecorView()).contains(app.getString(R.string.employee) + "(2)"));

        ((RecyclerView) screen.findViewById(R.id.employee_lv)).getChildAt(0).performClick();
        // Picking mode returns result code 102 with the chosen staff member as the staff extra.
        assertEquals(102, shadowOf(screen).getResultCode());
        assertEquals("Ann", ((StaffListBean) shadowOf(screen).getResultIntent().getParcelableExtra("staff")).name);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickingModeHandsBackTheEmployeeFoundBySearching() {
        serve(STAFF);
        Intent intent = new Intent(app, EmployeeActivityOld.class).putExtra("select_employee", 2);
        EmployeeActivityOld screen = open(EmployeeActivityOld.class, intent);
        tap(screen, R.id.employee_search);
        // In the search screen, "Bo" must match Bob alone. Tapping that hit must return him
        // through this screen with the same result code.
        answer(screen, SearchActivity.class, search -> {
            ((EditText) search.findViewById(R.id.search_et)).setText("Bo");
            tap(search, R.id.search_tv);
            ListView found = search.findViewById(R.id.search_lv);
            shadowOf(found).populateItems();
            assertEquals(1, found.getAdapter().getCount());
            shadowOf(found).performItemClick(0);
        });
        assertEquals(102, shadowOf(screen).getResultCode());
        assertEquals("12", ((StaffListBean) shadowOf(screen).getResultIntent().getParcelableExtra("staff")).id);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedListShowsTheServersWordAndNoRows() {
        // staff/list fails with code 3. The screen must toast the server's message and never
        // attach an adapter to the list.
        serve("{}").fail("staff/list", 3, "No rights to see staff");
        EmployeeActivity screen = open(EmployeeActivity.class, new Intent(app, EmployeeActivity.class));
        assertEquals("No rights to see staff", latestToast());
        assertNull(((RecyclerView) screen.findViewById(R.id.employee_lv)).getAdapter());
    }
}

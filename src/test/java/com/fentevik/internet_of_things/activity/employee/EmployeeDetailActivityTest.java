/*
 * Opens an employee's detail for a staff bean parsed from JSON and passed as the "staff" extra. It
 * checks the fields shown, the edit form the screen starts, and how the followed customers are
 * changed. Editing follow-up offers a single-choice dialog: option 0 follows all customers and
 * option 1 opens the customer list to pick some. Either choice ends in a staff/saveStaffCustomer
 * request. The followup_size label shows either the count of followed customers or the select_all
 * text, and it must not change when the server refuses.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.bean.EmployeeListBean.EmployeeList.EmployeeData.StaffListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An employee's detail as the list opens it, and the customers the employee follows. */
public class EmployeeDetailActivityTest extends ScreenTestBase {
    /**
     * user/list provides two customers, Acme (31) and Globex (32), for the picking test;
     * saveStaffCustomer answers an empty object.
     */
    static final String USERS = """
            {"answers":{"staff/saveStaffCustomer":{},
              "user/list":{"total":2,"sortList":[],"list":[
                {"id":31,"username":"Acme","industry":"Steel","statusTip":"On","color":"#33AA33"},
                {"id":32,"username":"Globex","industry":"Glass","statusTip":"On","color":"#33AA33"}]}}}""";

    private EmployeeDetailActivity openBob() {
        // Bob follows only Acme and is_follow_all is 0, so the screen starts with a count of one.
        StaffListBean bob = JSON.parseObject("""
                {"id":"12","name":"Bob","job":"Engineer","email":"bob@x.cn","mobile":"13900000001","statusTip":"Invited",
                 "color":"#AA3333","departmentID":"4","departmentName":"Service","is_follow_all":0,
                 "follow_customer":[{"id":"31","username":"Acme"}]}""", StaffListBean.class);
        Intent intent = new Intent(app, EmployeeDetailActivity.class);
        intent.putExtra("staff", bob);
        return open(EmployeeDetailActivity.class, intent);
    }

    /**
     * Fills the latest dialog's single_lv rows so the click can land, clicks the given option,
     * then lets the work it starts settle.
     */
    private void choose(int option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.single_lv);
        shadowOf(options).populateItems();
        shadowOf(options).performItemClick(option);
        settle();
    }

    private String size(EmployeeDetailActivity screen) {
        return ((TextView) screen.findViewById(R.id.followup_size)).getText().toString();
    }

    @Test
    public void showsTheEmployeeAndOpensTheEditFormWithThem() {
        serve(USERS);
        EmployeeDetailActivity screen = openBob();
        String shown = shownText(screen.getWindow().getDecorView());
        for (String s : new String[]{"Bob", "Service", "Engineer", "bob@x.cn", "13900000001", "Invited", "Acme"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The label joins followup_message with the count in brackets, here "(1)" for Acme.
        assertEquals(app.getString(R.string.followup_message) + "(1)", size(screen));

        tap(screen, R.id.employee_edit);
        // Edit is started for result, and the same staff bean goes with it, checked through its
        // id.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ModEmployeeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("12", ((StaffListBean) edit.getParcelableExtra("staff")).id);
    }

    @Test
    public void followingAllCustomersIsSaved() {
        serve(USERS);
        EmployeeDetailActivity screen = openBob();
        tap(screen, R.id.followup_edit);
        // Option 0 follows all customers: the request carries is_follow_all 1 for staff 12, and
        // the label switches to the select_all text.
        choose(0);

        assertEquals("12", backend.last("staff/saveStaffCustomer").params.get("staffId"));
        assertEquals("1", backend.last("staff/saveStaffCustomer").params.get("is_follow_all"));
        assertEquals(app.getString(R.string.followup_message) + "(" + app.getString(R.string.select_all) + ")", size(screen));
        assertEquals(app.getString(R.string.save_success), latestToast());
    }

    @Test
    public void chosenCustomersArePickedOnTheCustomerListAndSaved() {
        serve(USERS);
        EmployeeDetailActivity screen = openBob();
        tap(screen, R.id.followup_edit);
        choose(1);
        // UserManageActivity2 is answered in a callback, and its save action hands the chosen
        // customers back to the detail screen.
        answer(screen, UserManageActivity2.class, users -> {
            ListView list = users.findViewById(R.id.test_listview);
            shadowOf(list).populateItems();
            shadowOf(list).performItemClick(1);   // Globex joins Acme, which came in chosen
            tap(users, R.id.actionbar_save);
        });

        // userIds goes out as a JSON array of id strings in list order, and both the count and the
        // comma-joined names on screen follow the two chosen.
        assertEquals("[\"31\",\"32\"]", backend.last("staff/saveStaffCustomer").params.get("userIds"));
        assertEquals(app.getString(R.string.followup_message) + "(2)", size(screen));
        assertEquals("Acme,Globex", ((TextView) screen.findViewById(R.id.followup_message)).getText().toString());
    }

    @Test
    public void aRefusedSaveKeepsWhatTheScreenShowed() {
        // A refusal with code 2 toasts the server's message, and the label keeps "(1)".
        serve(USERS).fail("staff/saveStaffCustomer", 2, "Customer list is locked");
        EmployeeDetailActivity screen = openBob();
        tap(screen, R.id.followup_edit);
        choose(0);
        assertEquals("Customer list is locked", latestToast());
        assertEquals(app.getString(R.string.followup_message) + "(1)", size(screen));
    }
}

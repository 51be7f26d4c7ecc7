/*
 * Tests the employee form in its two modes. Adding is reached from the staff screen's add button;
 * editing opens with a staff bean in the "staff" extra. The department is picked by answering the
 * DepartmentActivity the form starts, and the staff/save params show what the form sends.
 * Validation is checked in order (name, then mobile, then email), each with its own toast and no
 * request. A refused save must keep the form open with its save button still clickable.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.bean.EmployeeListBean.EmployeeList.EmployeeData.StaffListBean;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding an employee from the staff screen and editing one from their detail. */
public class ModEmployeeActivityTest extends ScreenTestBase {
    /**
     * department/list gives Sales (id 3) and Service (id 4), and staff/list is empty, so the staff
     * screen loads with nobody.
     */
    static final String SEED = """
            {"answers":{"staff/save":{},"staff/list":{"count":0,"list":[]},
              "department/list":{"count":2,"list":[{"id":"3","name":"Sales","count":"1","departmentManager":"Ann"},
                                                   {"id":"4","name":"Service","count":"0","departmentManager":""}]}}}""";

    private ModEmployeeActivity openToEdit() {
        // Bob is in Service, id 4, which edit mode keeps sending while it is not changed.
        StaffListBean bob = JSON.parseObject("""
                {"id":"12","name":"Bob","job":"Engineer","mobile":"13900000001","statusTip":"Invited","color":"#AA3333",
                 "departmentID":"4","departmentName":"Service"}""", StaffListBean.class);
        Intent intent = new Intent(app, ModEmployeeActivity.class);
        intent.putExtra("staff", bob);
        return open(ModEmployeeActivity.class, intent);
    }

    @Test
    public void anEmployeeAddedOnTheStaffScreenIsSavedWithTheirDepartment() {
        serve(SEED);
        EmployeeActivity staff = open(EmployeeActivity.class, new Intent(app, EmployeeActivity.class));
        tap(staff, R.id.actionbar_add_device1);
        // answer returns the add form, so its result code can still be read after the callback
        // ends.
        ModEmployeeActivity form = answer(staff, ModEmployeeActivity.class, add -> {
            assertTrue(shownText(add.getWindow().getDecorView()).contains(app.getString(R.string.employee_add)));
            input(add, R.id.employee_detail_mod_name, "Carl");
            // The mobile is typed with a country prefix and a dash, and the save is expected to
            // send only the eleven digits after them.
            input(add, R.id.employee_detail_mod_rl5, "+86-13900000002");
            tap(add, R.id.employee_detail_mod_rl2);
            answer(add, DepartmentActivity.class, departments -> {
                ListView list = departments.findViewById(R.id.department_lv);
                shadowOf(list).populateItems();
                // Row 0 is Sales, so after the pick the form shows Sales and later sends
                // departmentID 3.
                shadowOf(list).performItemClick(0);
            });
            assertTrue(shownText(add.getWindow().getDecorView()).contains("Sales"));
            tap(add, R.id.actionbar_save2);
        });

        Map<String, String> sent = backend.last("staff/save").params;
        assertEquals("Carl", sent.get("name"));
        assertEquals("13900000002", sent.get("mobile"));
        assertEquals("3", sent.get("departmentID"));
        // An added employee has no id, so the key must be absent.
        assertFalse(sent.containsKey("id"));
        // The form sets result code 200, and after it the staff screen asks staff/list a second
        // time.
        assertEquals(200, shadowOf(form).getResultCode());
        assertEquals(2, backend.requests("staff/list").size());   // the staff list shows the new employee
    }

    @Test
    public void anEditedEmployeeIsSavedUnderTheirId() {
        serve(SEED);
        ModEmployeeActivity form = openToEdit();
        assertTrue(shownText(form.getWindow().getDecorView()).contains(app.getString(R.string.employee_edit)));
        input(form, R.id.employee_detail_mod_rl3, "Lead engineer");
        // One tap on the status control makes the request carry status 1.
        tap(form, R.id.employee_detail_mod_status);
        tap(form, R.id.actionbar_save2);

        Map<String, String> sent = backend.last("staff/save").params;
        // id 12 from the bean makes this an edit, and the untouched department still goes as 4.
        assertEquals("12", sent.get("id"));
        assertEquals("Lead engineer", sent.get("job"));
        assertEquals("4", sent.get("departmentID"));
        assertEquals("1", sent.get("status"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aFormMissingANameOrMobileOrWithABadEmailSendsNothing() {
        serve(SEED);
        ModEmployeeActivity form = open(ModEmployeeActivity.class, new Intent(app, ModEmployeeActivity.class));
        // With the form empty, the name is the first thing asked for.
        tap(form, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_name), latestToast());

        input(form, R.id.employee_detail_mod_name, "Carl");
        tap(form, R.id.actionbar_save2);
        // With a name but no mobile, phone_hint is toasted.
        assertEquals(app.getString(R.string.phone_hint), latestToast());

        input(form, R.id.employee_detail_mod_rl5, "13900000002");
        // A mobile plus an email without an at sign gives email_tips; across all three attempts no
        // save request is sent.
        input(form, R.id.employee_detail_mod_rl4, "carl-at-nowhere");
        tap(form, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.email_tips), latestToast());
        assertNull(backend.last("staff/save"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aRefusedSaveShowsTheServersWordAndStays() {
        // staff/save fails with code 5: the message is toasted, the form stays, and save remains
        // clickable so it can be tried again.
        serve(SEED).fail("staff/save", 5, "Mobile already used");
        ModEmployeeActivity form = openToEdit();
        tap(form, R.id.actionbar_save2);
        assertEquals("Mobile already used", latestToast());
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.actionbar_save2).isClickable());
    }
}

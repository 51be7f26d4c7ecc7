/*
 * Exercises the department screen against a canned backend holding two departments: Sales, with
 * two people and manager Ann, and Service, with nobody. Tests fill the ListView's rows, then
 * rename through ModDepartmentActivity, add, delete by long press plus confirm, and set a manager
 * through EmployeeSelectActivity's result. Each change is checked by the params of the
 * department/save, department/delete or department/setManager request. A second department/list
 * request shows that the list was reloaded. Server refusals and blank names must leave the data
 * and the screens as they were.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The departments as the employee list opens them: listed, renamed, added, deleted, given a manager. */
public class DepartmentActivityTest extends ScreenTestBase {
    /**
     * Save, delete and setManager answer empty objects, and only department/list carries data. Ids
     * and counts are strings here.
     */
    static final String SEED = """
            {"answers":{"department/save":{},"department/delete":{},"department/setManager":{},
              "department/list":{"count":2,"list":[{"id":"3","name":"Sales","count":"2","departmentManager":"Ann"},
                                                   {"id":"4","name":"Service","count":"0","departmentManager":""}]}}}""";

    private DepartmentActivity openDepartments() {
        DepartmentActivity screen = open(DepartmentActivity.class, new Intent(app, DepartmentActivity.class));
        // populateItems makes the ListView build its row views, so item clicks and getChildAt find
        // real rows.
        shadowOf((ListView) screen.findViewById(R.id.department_lv)).populateItems();
        return screen;
    }

    /**
     * Types a name into the single edit field and presses save; callers check what follows.
     */
    private static void typeName(ModDepartmentActivity form, String name) {
        ((EditText) form.findViewById(R.id.mod_single_et)).setText(name);
        form.findViewById(R.id.actionbar_save2).performClick();
    }

    @Test
    public void listsDepartmentsAndARenamedOneIsSavedAndReloaded() {
        serve(SEED);
        DepartmentActivity screen = openDepartments();
        String shown = shownText(screen.getWindow().getDecorView());
        // Sales should show its manager and "(2)" followed by the people suffix. Service has an
        // empty manager, so the nothing string is expected in its place.
        assertTrue(shown, shown.contains("Sales") && shown.contains("Ann") && shown.contains("(2)" + app.getString(R.string.people_xml)));
        assertTrue(shown, shown.contains("Service") && shown.contains(app.getString(R.string.nothing)));

        // The second row is Service, id 4, and its edit form must open already holding that name.
        shadowOf((ListView) screen.findViewById(R.id.department_lv)).performItemClick(1);
        answer(screen, ModDepartmentActivity.class, form -> {
            assertEquals("Service", ((EditText) form.findViewById(R.id.mod_single_et)).getText().toString());
            typeName(form, "Field service");
        });
        assertEquals("4", backend.last("department/save").params.get("id"));
        assertEquals("Field service", backend.last("department/save").params.get("name"));
        // Two list requests are expected: one on opening and one after the renamed department
        // comes back.
        assertEquals(2, backend.requests("department/list").size());
    }

    @Test
    public void aNewDepartmentIsSavedWithoutAnId() {
        serve(SEED);
        DepartmentActivity screen = openDepartments();
        tap(screen, R.id.actionbar_add_device1);
        // The add action starts ModDepartmentActivity, and the test opens it from the captured
        // intent so it can check that the form finishes itself.
        Intent add = nextStarted();
        assertEquals(ModDepartmentActivity.class.getName(), add.getComponent().getClassName());
        ModDepartmentActivity form = open(ModDepartmentActivity.class, add);
        typeName(form, "Finance");
        settle();
        assertEquals("Finance", backend.last("department/save").params.get("name"));
        // A new department has no id, so the save params must lack that key entirely, not just
        // hold an empty value.
        assertFalse(backend.last("department/save").params.containsKey("id"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aLongPressedDepartmentIsDeletedAfterConfirming() {
        serve(SEED);
        DepartmentActivity screen = openDepartments();
        ListView list = screen.findViewById(R.id.department_lv);
        // Long-pressing row 0 (Sales, id 3) and confirming deletes it; the adapter then drops to
        // one row without a reload being asserted.
        longPress(list, 0);
        confirm();
        assertEquals("3", backend.last("department/delete").params.get("id"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.delete_success), latestToast());
    }

    @Test
    public void aDepartmentIsDeletedAfterTheScreenWasLeftAndResumed() {
        serve(SEED);
        // A controller is used so that pause and resume run between loading and deleting; the
        // delete must still shrink the list afterwards.
        ActivityController<DepartmentActivity> controller = Robolectric.buildActivity(DepartmentActivity.class).setup();
        settle();
        controller.pause().resume();
        ListView list = controller.get().findViewById(R.id.department_lv);
        shadowOf(list).populateItems();
        longPress(list, 0);
        confirm();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theManagerPickedForADepartmentIsSaved() {
        serve(SEED);
        DepartmentActivity screen = openDepartments();
        ((ListView) screen.findViewById(R.id.department_lv)).getChildAt(1).findViewById(R.id.department_set_admin).performClick();
        // The set-admin button on the Service row starts the employee picker for result, passing
        // department_id 4.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(EmployeeSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("4", pick.getStringExtra("department_id"));
        // The picked staff member comes back under request code 2010. setManager must then carry
        // department id 4 and staff_id 12, followed by a list reload.
        shadowOf(screen).receiveResult(pick, 2010, new Intent().putExtra("admin_id", "12").putExtra("admin_name", "Bob"));
        settle();
        assertEquals("4", backend.last("department/setManager").params.get("id"));
        assertEquals("12", backend.last("department/setManager").params.get("staff_id"));
        assertEquals(2, backend.requests("department/list").size());
    }

    @Test
    public void refusalsAndABlankNameLeaveTheDepartmentsAsTheyWere() {
        // department/delete is made to fail with code 7; the server's message is toasted and both
        // rows stay.
        serve(SEED).fail("department/delete", 7, "Department still has staff");
        DepartmentActivity screen = openDepartments();
        ListView list = screen.findViewById(R.id.department_lv);
        longPress(list, 0);
        confirm();
        assertEquals("Department still has staff", latestToast());
        assertEquals(2, list.getAdapter().getCount());

        ModDepartmentActivity form = open(ModDepartmentActivity.class, new Intent(app, ModDepartmentActivity.class));
        // A name of only spaces counts as blank: input_department_name is toasted, no save request
        // goes out, and the form stays open.
        typeName(form, "   ");
        assertEquals(app.getString(R.string.input_department_name), latestToast());
        assertNull(backend.last("department/save"));
        assertFalse(form.isFinishing());
    }
}

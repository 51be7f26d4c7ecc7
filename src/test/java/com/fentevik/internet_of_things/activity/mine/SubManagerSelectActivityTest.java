/*
 * Tests two staff pickers that both save to acl/save. PermissionManageActivity lists the roles
 * from acl/manage, and clicking the second role opens NewSubManagerSelectActivity, which loads
 * staff/list and keeps to that role's limit. SubManagerSelectActivity loads acl/setting and
 * filters staff by name through its search box. chosen() reads tv_select, which shows the selected
 * names after a fixed prefix.
 */
package com.fentevik.internet_of_things.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the staff who hold a manager role: by role from the rights screen, and the plain sub-manager picker. */
public class SubManagerSelectActivityTest extends ScreenTestBase {
    /**
     * Two departments with three staff in all; Ann, id 11, is already selected in both answers
     * below.
     */
    static final String DEPARTMENTS = """
            [{"departmentName":"Sales","staffList":[{"id":"11","name":"Ann","job":"Manager","tag":"sub"},
                                                   {"id":"12","name":"Bob","job":"Engineer"}]},
             {"departmentName":"Service","staffList":[{"id":"13","name":"Cid","job":"Fitter"}]}]""";
    /**
     * The same department list feeds staff/list and acl/setting. The selected ids in acl/setting
     * include 99, who is in no department, and only Ann is shown as selected.
     */
    static final String SEED = """
            {"answers":{"acl/save":{},
              "acl/manage":{"conf":[{"role":2,"limit":1,"name":"Sub"},{"role":3,"limit":2,"name":"Sales"},{"role":4,"limit":1,"name":"Service"}],
                "list":[{"roleName":"Sub-managers","staffList":[]},{"roleName":"Sales managers","staffList":[{"id":"11","name":"Ann"}]},
                        {"roleName":"Service managers","staffList":[]}]},
              "staff/list":{"count":3,"list":%s},
              "acl/setting":{"supportNum":2,"tips":"Sub-managers see every customer","selectedIDs":["11","99"],"list":%s}}}"""
            .formatted(DEPARTMENTS, DEPARTMENTS);

    private static String chosen(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_select)).getText().toString();
    }

    @Test
    public void theSalesManagersChosenForTheRoleAreSaved() {
        serve(SEED);
        PermissionManageActivity rights = open(PermissionManageActivity.class, new Intent(app, PermissionManageActivity.class));
        ((LinearLayout) rights.findViewById(R.id.ll_roles)).getChildAt(1).performClick();
        answer(rights, NewSubManagerSelectActivity.class, pick -> {
            // from carries role 3, the role of the clicked entry.
            assertEquals("3", backend.last("staff/list").params.get("from"));
            assertTrue(shownText(pick.getWindow().getDecorView()).contains(app.getString(R.string.choose_sale_manager)));
            assertEquals(app.getString(R.string.selected) + "Ann", chosen(pick));
            tapRow(pick, R.id.employee_lv, 1);
            assertEquals(app.getString(R.string.selected) + "Ann,Bob", chosen(pick));
            tapRow(pick, R.id.employee_lv, 2);    // a third is over the role's limit of 2
            // The toast is sub_select_tv3 followed by the role's limit, 2.
            assertEquals(app.getString(R.string.sub_select_tv3) + 2, latestToast());
            tap(pick, R.id.tv_submit);
        });
        // The saved ids follow selection order, Ann then Bob, under role 3, and acl/manage is
        // fetched again after the save.
        assertEquals("11,12", backend.last("acl/save").params.get("staff_ids"));
        assertEquals("3", backend.last("acl/save").params.get("role"));
        assertEquals(2, backend.requests("acl/manage").size());
    }

    @Test
    public void subManagersAreChosenFromTheListOrASearchAndSaved() {
        serve(SEED);
        SubManagerSelectActivity pick = open(SubManagerSelectActivity.class, new Intent(app, SubManagerSelectActivity.class));
        assertEquals(app.getString(R.string.selected) + "Ann", chosen(pick));
        ((EditText) pick.findViewById(R.id.et_content)).setText("Ci");
        layout(pick);
        RecyclerView found = pick.findViewById(R.id.search_recyclerView);
        assertEquals(1, found.getAdapter().getItemCount());
        found.getChildAt(0).performClick();
        assertEquals(app.getString(R.string.selected) + "Ann,Cid", chosen(pick));

        ((EditText) pick.findViewById(R.id.et_content)).setText("Zed");
        // A search with no match shows the no-data layout with the sub_select_tv text, while an
        // empty staff list in the last test shows no_data.
        assertEquals(View.VISIBLE, pick.findViewById(R.id.list_nodata_rl).getVisibility());
        assertEquals(app.getString(R.string.sub_select_tv), ((TextView) pick.findViewById(R.id.tv_no_data)).getText().toString());

        tap(pick, R.id.tv_submit);
        assertEquals("11,13", backend.last("acl/save").params.get("staff_ids"));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertTrue(pick.isFinishing());
    }

    @Test
    public void aRefusedSaveStaysAndNobodyToChooseIsSaid() {
        // With error code 12, the picker shows the server's message as a toast and does not
        // finish.
        serve(SEED).fail("acl/save", 12, "Only the owner may change rights");
        SubManagerSelectActivity pick = open(SubManagerSelectActivity.class, new Intent(app, SubManagerSelectActivity.class));
        tap(pick, R.id.tv_submit);
        assertEquals("Only the owner may change rights", latestToast());
        assertFalse(pick.isFinishing());

        // An empty staff list for manage_type 1 leaves nothing to choose and shows the no_data
        // text.
        backend.answer("staff/list", com.alibaba.fastjson.JSON.parseObject("{\"count\":0,\"list\":[]}"));
        NewSubManagerSelectActivity none = open(NewSubManagerSelectActivity.class,
                new Intent(app, NewSubManagerSelectActivity.class).putExtra("manage_type", 1));
        assertEquals(View.VISIBLE, none.findViewById(R.id.list_nodata_rl).getVisibility());
        assertEquals(app.getString(R.string.no_data), ((TextView) none.findViewById(R.id.tv_no_data)).getText().toString());
    }
}

/*
 * Opens the customer picker with the extras a device form passes and fills its list from a seeded
 * two-customer user/list answer. The tests then check picking, sorting, filtering by follower and
 * deleting. Each reload shows up as a new user/list request, whose last parameters are checked.
 */
package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer picker as a device form opens it: picking, sorting, filtering by follower, deleting. */
public class UserManageActivity2Test extends ScreenTestBase {
    /**
     * Two customers with ids 31 and 32 and two sort options; total 2 is the count the title shows
     * in parentheses.
     */
    static final String SEED = """
            {"answers":{"user/delete":{},
              "user/list":{"total":2,"sortList":[{"id":1,"name":"Newest"},{"id":2,"name":"By name"}],"list":[
                {"id":31,"username":"Acme","industry":"Steel","followUpUser":"Ann","statusTip":"On","color":"#33AA33"},
                {"id":32,"username":"Globex","industry":"Glass","followUpUser":"Bob","statusTip":"Off","color":"#AA3333"}]}}}""";

    /** As AddAirDeviceActivity opens it for the device's owner. */
    private UserManageActivity2 openPicker() {
        // The list request below must carry isAddDevice=2 when the picker is opened with these
        // extras.
        Intent intent = new Intent(app, UserManageActivity2.class).putExtra("select_userid", 200).putExtra("which_custom", 2).putExtra("type", 0);
        UserManageActivity2 screen = open(UserManageActivity2.class, intent);
        // populateItems builds the row views, so row texts and item clicks can be checked.
        shadowOf((ListView) screen.findViewById(R.id.test_listview)).populateItems();
        return screen;
    }

    private static String title(UserManageActivity2 screen) {
        return ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString();
    }

    @Test
    public void listsTheCustomersAndHandsTheTappedOneBack() {
        serve(SEED);
        UserManageActivity2 screen = openPicker();
        Map<String, String> sent = backend.last("user/list").params;
        assertEquals("2", sent.get("isAddDevice"));
        // The first load asks for page 1.
        assertEquals("1", sent.get("currentPage"));
        String shown = shownText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Acme") && shown.contains("Glass") && shown.contains("Bob"));
        assertEquals(app.getString(R.string.kehu) + "(2)", title(screen));

        // Tapping the second row returns result 101 with Globex's id 32 and its name.
        shadowOf((ListView) screen.findViewById(R.id.test_listview)).performItemClick(1);
        assertEquals(101, shadowOf(screen).getResultCode());
        assertEquals(32, shadowOf(screen).getResultIntent().getIntExtra("select_user_id", 0));
        assertEquals("Globex", shadowOf(screen).getResultIntent().getStringExtra("select_user_name"));
    }

    @Test
    public void aChosenSortAndFollowerReloadTheList() {
        serve(SEED);
        UserManageActivity2 screen = openPicker();
        tap(screen, R.id.user_sort_rl);
        PopupWindow sorts = shadowOf(app).getLatestPopupWindow();
        ListView options = sorts.getContentView().findViewById(R.id.lsvMore);
        shadowOf(options).populateItems();
        // Choosing the second option, By name with id 2, reloads the list with sort=2 and shows
        // that name on the sort button.
        shadowOf(options).performItemClick(1);
        settle();
        assertEquals("2", backend.last("user/list").params.get("sort"));
        assertEquals("By name", ((TextView) screen.findViewById(R.id.user_sort_tv)).getText().toString());

        tap(screen, R.id.user_screening_rl);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(EmployeeSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The follower comes back in a result with request code 2010; the reload adds followUpUid
        // 12 and keeps the sort chosen above.
        shadowOf(screen).receiveResult(pick, 2010, new Intent().putExtra("follower_id", "12").putExtra("follower_name", "Bob"));
        settle();
        assertEquals("12", backend.last("user/list").params.get("followUpUid"));
        assertEquals("2", backend.last("user/list").params.get("sort"));
        assertEquals(app.getString(R.string.followup_people) + "(Bob)", ((TextView) screen.findViewById(R.id.user_sel_key)).getText().toString());
    }

    @Test
    public void aLongPressedCustomerIsDeletedAndTheCountFollows() {
        serve(SEED);
        UserManageActivity2 screen = openPicker();
        ListView list = screen.findViewById(R.id.test_listview);
        // Deleting the first row sends its id 31 and, once confirmed, lowers the title count from
        // 2 to 1; the adapter count minus the footer gives the one row left.
        longPress(list, 0);
        confirm();
        assertEquals("31", backend.last("user/delete").params.get("id"));
        assertEquals(app.getString(R.string.kehu) + "(1)", title(screen));
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void aShortListAsksForNoMoreAndARefusedDeleteKeepsTheRow() {
        // serve returns the backend, so the delete is refused from the start with code 8.
        serve(SEED).fail("user/delete", 8, "Customer has devices");
        UserManageActivity2 screen = openPicker();
        layout(screen);
        ListView list = screen.findViewById(R.id.test_listview);
        // With both rows of a total of 2 already shown, the list has one footer and pulling up
        // sends no second user/list request.
        assertEquals(1, list.getFooterViewsCount());
        pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals(1, backend.requests("user/list").size());

        // The refused delete of the second row shows the message and leaves the title count at 2.
        longPress(list, 1);
        confirm();
        assertEquals("Customer has devices", latestToast());
        assertEquals(app.getString(R.string.kehu) + "(2)", title(screen));
    }
}

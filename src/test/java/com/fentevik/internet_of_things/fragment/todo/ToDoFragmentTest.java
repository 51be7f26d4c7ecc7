package com.fentevik.internet_of_things.fragment.todo;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.MainActivity;
import com.fentevik.internet_of_things.activity.StartScreenTest;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.function.crm.order.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The to-do tab of the main window: the service orders, their status list and their filter. */
public class ToDoFragmentTest extends StartScreenTest {

    /**
     * total is a string, and the title is expected to show it as "(2)". In statusList, index 2 is
     * Finished with code 9, which the status test picks. The rows carry order_ids 101 and 102.
     */
    private static final String SEED = """
            {"answers":{"order/list":{"total":"2",
              "list":[{"order_id":"101","userName":"Acme Works","statusName":"Draft","status":"1"},
                      {"order_id":"102","userName":"North Mill","statusName":"Finished","status":"9"}],
              "statusList":[{"code":0,"desc":"All"},{"code":1,"desc":"Draft"},{"code":9,"desc":"Finished"}]}}}
            """;

    /**
     * Every test starts here. After tapping the tab button, layout and settle run so the tab's
     * pager, tabs and title are in place before callers look them up.
     */
    private MainActivity toDo() {
        serve(SEED);
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.main_device);
        layout(main);
        settle();
        return main;
    }

    /** The order list of the tab page the to-do pager shows. */
    private static ListView orders(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.container);
        // Asks the pager's adapter for the fragment at the current index and searches that
        // fragment's view for air_listview. rows is then applied to that list before it is
        // returned.
        return rows((ListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.air_listview));
    }

    @Test
    public void listsTheServiceOrdersAndOpensOne() {
        MainActivity main = toDo();
        // The title is the order_service string followed by the answer's total in parentheses.
        assertEquals(main.getString(R.string.order_service) + "(2)", text(main, R.id.tv_title));
        ListView list = orders(main);
        assertTrue(shownText(list).contains("North Mill"));
        shadowOf(list).performItemClick(1);
        Intent detail = nextScreen();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking row 1 opens the detail of the second order, 102, passed as the order_id extra.
        assertEquals("102", detail.getStringExtra("order_id"));
    }

    /** The first tab, tapped again, offers the server's statuses and lists the one picked; the filter lists one customer's orders. */
    @Test
    public void statusAndFilterRules() {
        MainActivity main = toDo();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The tab is selected twice, since the popup is expected after the first tab is tapped
        // again.
        tabs.getTabAt(0).select();
        tabs.getTabAt(0).select();
        PopupWindow statuses = shadowOf(app).getLatestPopupWindow();
        // Row 2 of the popup is Finished, so the reload must ask for status 9 and the tab's text
        // must start with that status.
        pickRow(statuses.getContentView().findViewById(R.id.lsvMore), 2);
        assertEquals("9", backend.last("order/list").params.get("status"));
        assertTrue(tabs.getTabAt(0).getText().toString().startsWith("Finished"));

        tap(main, R.id.iv_screening);
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        tap(panel.findViewById(R.id.b_sliding_sel_follower));
        // The filter's follower button starts UserManageActivity2 for a result. The test then
        // answers it with request code 101 and a user of id 3.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UserManageActivity2.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(pick.intent, 101, new Intent().putExtra("select_user_id", 3).putExtra("select_user_name", "Acme Works"));
        // The picked name is written back into the still-open panel.
        assertEquals("Acme Works", text(panel, R.id.b_sliding_follower));
        tap(panel.findViewById(R.id.b_sliding_sure));
        assertEquals("3", backend.last("order/list").params.get("cid"));
        // Confirming the panel reloads the list for customer 3 and shows the filter tips.
        assertEquals(View.VISIBLE, main.findViewById(R.id.screening_tips).getVisibility());
    }
}

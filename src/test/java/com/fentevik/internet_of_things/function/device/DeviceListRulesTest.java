/*
 * Runs the meter list screens against a backend that refuses, is stopped, deletes, or runs out of
 * pages. openMeters opens the list of all electricity meters and lays out and settles it, so
 * loaded rows and dialogs are in place before the checks. Lists are read through page(screen).
 * Rows are built with Robolectric's populateItems before their text is read. Further tests cover
 * deleting a row, an experience account's missing add and edit, and the end of paging in the
 * picking list.
 */
package com.fentevik.internet_of_things.function.device;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.function.device.drymeter.activity.DryerMeterActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElecSelectsActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricMeterListActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How the meter lists meet a refusing or unreachable server, a delete, an experience account and their last page. */
public class DeviceListRulesTest extends ScreenTestBase {
    /**
     * Two meters with count 2, so after one delete the title's count falls to 1. The delete is
     * answered with an empty object.
     */
    private static final String TWO_METERS = """
            {"answers":{"electricity/list":{"count":2,"list":[{"id":"5","p_name":"Hall A meter","status":"1"},
              {"id":"6","p_name":"Hall B meter","status":"1"}]},"electricity/delete":{}}}
            """;

    private ElectricMeterListActivity openMeters() {
        ElectricMeterListActivity screen = open(ElectricMeterListActivity.class,
                new Intent(app, ElectricMeterListActivity.class).putExtra("ele_status", "ele_all"));
        layout(screen);
        settle();
        return screen;
    }

    @Test
    public void serverRefusalShowsItsMessageAndTheEmptyPage() {
        serve("{}");
        // A refusal must show both its message and the no-data page.
        backend.fail("electricity/list", 3, "Service paused for maintenance");
        ElectricMeterListActivity screen = openMeters();
        View page = page(screen);
        assertEquals("Service paused for maintenance", latestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.list_nodata_rl).getVisibility());
        assertEquals(app.getString(R.string.no_data), ((TextView) page.findViewById(R.id.tv_no_data)).getText().toString());
    }

    @Test
    public void networkFailureOffersARetryThatReloads() {
        String seed = "{\"answers\":{\"compressor/list\":{\"total\":1,\"list\":[{\"id\":11,\"name\":\"Dryer east\",\"status\":\"1\"}]}}}";
        // Stopping the server before the screen opens makes the first load fail at the network
        // level, which shows the net_wrong text rather than no_data.
        serve(seed).stop();
        DryerMeterActivity screen = open(DryerMeterActivity.class);
        layout(screen);
        settle();
        View page = page(screen);
        assertEquals(app.getString(R.string.net_wrong), ((TextView) page.findViewById(R.id.tv_no_data)).getText().toString());

        // The server is started again before the retry, so the reload can succeed.
        serve(seed);
        // On this empty page tv_add acts as the retry and reloads the list.
        tap(page.findViewById(R.id.tv_add));
        ListView rows = page.findViewById(R.id.ptrlistview);
        shadowOf(rows).populateItems();
        assertTrue(shownText(rows).contains("Dryer east"));
    }

    @Test
    public void deletingAMeterRemovesItsRowAndCountsItOff() {
        serve(TWO_METERS);
        ElectricMeterListActivity screen = openMeters();
        ListView rows = page(screen).findViewById(R.id.ptrlistview);
        shadowOf(rows).populateItems();
        // A long click on position 1 targets the second meter, id "6", and opens the delete
        // confirmation.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("6", backend.last("electricity/delete").params.get("id"));
        assertEquals(app.getString(R.string.delete_success), latestToast());
        // The adapter count includes footer views, so they are subtracted: one row remains.
        assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        // The count in the title drops from 2 to 1.
        assertTrue(((TextView) screen.findViewById(R.id.tv_title)).getText().toString().endsWith("(1)"));
    }

    @Test
    public void experienceAccountsCannotAddOrEdit() {
        serve("{\"answers\":{\"compressor/list\":{\"total\":0,\"list\":[]},\"electricity/detail\":{\"id\":\"5\",\"p_name\":\"Hall A meter\"}}}");
        // With is_experience_user saved as 0, the dryer list hides its add icon and the meter's
        // edit tap is refused with a toast.
        SharedPreferencesUtils.saveParam(app, "is_experience_user", 0);
        DryerMeterActivity dryers = open(DryerMeterActivity.class);
        assertEquals(View.GONE, dryers.findViewById(R.id.iv_right).getVisibility());

        ElectricityDetailActivity meter = open(ElectricityDetailActivity.class,
                new Intent(app, ElectricityDetailActivity.class).putExtra("id", "5").putExtra("device_name", "Hall A meter"));
        headTab(meter, R.string.device_msg);
        tap(meter, R.id.tv_right);
        assertEquals(app.getString(R.string.experience_tips), latestToast());
        assertNull(shadowOf(meter).getNextStartedActivityForResult());
    }

    @Test
    public void pickingListStopsLoadingMoreAfterItsLastPage() {
        // A count of 12 with only one row loaded, so a pull-up asks for the next page.
        serve("""
                {"answers":{"electricity/list":{"count":12,"list":[{"id":"5","p_name":"Hall A meter","status":"1"}]}}}
                """);
        ElecSelectsActivity screen = open(ElecSelectsActivity.class);
        layout(screen);
        // The second page comes back empty, which must end the paging.
        backend.answer("electricity/list", com.alibaba.fastjson.JSON.parseObject("{\"count\":12,\"list\":[]}"));
        pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals("2", backend.last("electricity/list").params.get("currentPage"));
        assertEquals(app.getString(R.string.no_more_data), latestToast());
        pullUp(screen.findViewById(R.id.refreshLayout));
        // Only two list requests: the first load and the page-2 pull. The second pull-up sends
        // none.
        assertEquals(2, backend.requests("electricity/list").size());
        // The rows already shown stay on screen after paging ends.
        assertFalse(shownText(screen.findViewById(R.id.ptrlistview)).isEmpty());
    }
}

/*
 * Tests the ComBox account screen. Its tabs request boxes by due status and renewal records, its
 * right button opens the renewal screen on a matching tab, and its search looks among boxes
 * already loaded. BOX is a JSON template filled with a serial number, and SEED serves two of them
 * plus one renewal record. boxes builds longer lists for the paging test. tab shows a page through
 * showPage and reads its list, so accounts must be assigned first.
 */
package com.fentevik.internet_of_things.function.mine.renewal;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ComBox accounts as the mine page opens them: boxes by due status, the renewal records, the renewal and the search. */
public class AccountManageActivityTest extends MineScreenTest {
    /**
     * The serial is "H" plus a three-digit number: 5 gives H005. The compressor and flowmeter
     * interfaces are due (status 0) and the extend interface is not, so its label must not appear.
     */
    static final String BOX = """
            {"combox_sn":"H%03d","customer_name":"Acme","compressor_interface":{"status":0,"device_name":"GA37","interface_expire_time":"2024-09-01"},
             "flowmeter_interface":{"status":0,"flow":{"device_name":"VF-50","interface_expire_time":"2024-10-01"}},"extend_interface":{"status":1}}""";
    /**
     * Serves boxes H005 and H006 and one renewal record. Its renew_money of 36050 is expected on
     * screen as "360.50 yuan".
     */
    static final String SEED = """
            {"answers":{"recharge/comboxRenewList":[%s,%s],
              "recharge/comboxRenewRecord":{"count":1,"list":[{"id":"77","create_time":"2024-06-01","renew_money":36050,"device_sn":"H005",
                                                               "detail":[{"interface_type":1,"end_date":"2025-06-01"}]}]}}}"""
            .formatted(BOX.formatted(5), BOX.formatted(6));

    /**
     * Assigned by each test before tab is used, since tab reads this field.
     */
    private AccountManageActivity accounts;

    /** The list of the tab, shown as the user shows it by picking the tab. */
    private ListView tab(int index) {
        return rows((ListView) showPage(accounts, index).findViewById(R.id.ptrlistview));
    }

    /**
     * Returns a JSON array of count boxes numbered from first, with no count field, unlike the
     * record pages.
     */
    private static Object boxes(int first, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            list.append(list.length() == 0 ? "" : ",").append(BOX.formatted(i));
        }
        return JSON.parse("[" + list + "]");
    }

    @Test
    public void listsTheBoxesDueAndRenewsOnTheTabShown() {
        serve(SEED);
        accounts = open(AccountManageActivity.class);
        String shown = shownText(tab(0));
        // Tab 0 sends type "0", while tab 2 sends type "3", so tab index and type are not equal.
        assertEquals("0", backend.last("recharge/comboxRenewList").params.get("type"));
        assertTrue(shown, shown.contains("ComBox:H005") && shown.contains(app.getString(R.string.witch_customer) + "Acme")
                && shown.contains("GA37, " + app.getString(R.string.mine_expire_time) + " 2024-09-01") && shown.contains("VF-50"));
        assertTrue(shown, !shown.contains(app.getString(R.string.mine_interface_extend)));

        tab(2);
        assertEquals("3", backend.last("recharge/comboxRenewList").params.get("type"));
        tap(accounts, R.id.tv_right);
        Intent renew = nextStarted();
        assertEquals(AccountRenewalManageActivity.class.getName(), renew.getComponent().getClassName());
        // Renewing from tab 2 opens the renewal screen at position 2.
        assertEquals(2, renew.getIntExtra("position", -1));
    }

    @Test
    public void theRecordsTabListsRenewalsAndRenewsFromAll() {
        serve(SEED);
        accounts = open(AccountManageActivity.class);
        String shown = shownText(tab(4));
        // The records tab pages with "currentPage", starting at "1".
        assertEquals("1", backend.last("recharge/comboxRenewRecord").params.get("currentPage"));
        assertTrue(shown, shown.contains("77") && shown.contains("2024-06-01") && shown.contains("360.50 yuan")
                && shown.contains("H005") && shown.contains("2025-06-01"));
        tap(accounts, R.id.tv_right);
        // From the records tab (index 4) the renewal opens at position 0.
        assertEquals(0, nextStarted().getIntExtra("position", -1));
    }

    @Test
    public void theSearchFindsAmongTheLoadedBoxes() {
        serve(SEED);
        accounts = open(AccountManageActivity.class);
        tab(0);
        tap(accounts, R.id.ll_search);
        Intent search = nextStarted();
        // The search is launched with search_type 117. delivered hands the same intent to
        // SearchActivity.
        assertEquals(117, search.getIntExtra("search_type", 0));
        SearchActivity found = open(SearchActivity.class, delivered(search));
        // "006" matches only H006 of the two loaded boxes, so one row is expected.
        type(found.getWindow().getDecorView(), R.id.search_et, "006");
        tap(found, R.id.search_tv);
        ListView rows = found.findViewById(R.id.search_lv);
        assertEquals(1, rows.getAdapter().getCount());
        // Rows must be laid out before their text can be read.
        shadowOf(rows).populateItems();
        assertTrue(shownText(rows).contains("ComBox:H006"));
    }

    @Test
    public void theBoxesStopLoadingAfterTheLastPage() {
        serve(SEED).answer("recharge/comboxRenewList", boxes(1, 10));
        accounts = open(AccountManageActivity.class);
        ListView all = tab(0);
        backend.answer("recharge/comboxRenewList", boxes(11, 3));
        pullUp(accounts.findViewById(R.id.refreshLayout));
        // The second page is requested with currentPage "2", and the rows reach 10 + 3 = 13.
        assertEquals("2", backend.last("recharge/comboxRenewList").params.get("currentPage"));
        assertEquals(13, all.getAdapter().getCount() - all.getFooterViewsCount());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pullUp(accounts.findViewById(R.id.refreshLayout));
        List<?> sent = backend.requests("recharge/comboxRenewList");
        // After 13 boxes the later pull-up sends nothing, leaving two requests.
        assertEquals(2, sent.size());
    }
}

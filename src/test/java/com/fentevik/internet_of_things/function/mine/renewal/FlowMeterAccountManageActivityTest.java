/*
 * Tests the flow meter account screen. Tab 0 lists meters with days left and online state, tab 1
 * picks meters for a one-year renewal confirmed through a code dialog, and tab 2 lists renewal
 * records. tab shows a page and stores it in page, which pickFirst and the price assertions then
 * read. Search is handed to SearchActivity with its own search_type.
 */
package com.fentevik.internet_of_things.function.mine.renewal;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The flow meter accounts as the mine page opens them: the meters and their days left, their renewal, and the records. */
public class FlowMeterAccountManageActivityTest extends MineScreenTest {
    /**
     * F100 is online ("1") with 120 days left and a fee of 12050 cents. F200 is offline ("0"). The
     * record's renewMoney of 12050 shows as "120.50 yuan".
     */
    static final String SEED = """
            {"answers":{"recharge/verifycode":{},"recharge/renew":{},
              "recharge/flowmeterlist":{"count":2,"list":[
                {"sn":"F100","deviceName":"VF-50","spareDay":120,"status":"1","fee":12050,"customerName":"Acme","expireTime":"2024-12-01"},
                {"sn":"F200","deviceName":"TF-80","spareDay":30,"status":"0","fee":8000,"customerName":"Bolt","expireTime":"2024-08-01"}]},
              "recharge/deviceRenewRecord":{"count":1,"list":[{"sn":"F100","deviceName":"VF-50","expireDate":"2025-12-01","renewMoney":12050}]}}}""";

    /**
     * The page last shown by tab, read for prices and the submit button.
     */
    private View page;

    /** The list of the tab, shown as the user shows it by picking the tab. */
    private ListView tab(FlowMeterAccountManageActivity accounts, int index) {
        page = showPage(accounts, index);
        return rows((ListView) page.findViewById(R.id.ptrlistview));
    }

    /** Picks the first meter on the renewal tab. */
    private void pickFirst(FlowMeterAccountManageActivity accounts) {
        // Tab 1 is the renewal tab. Tapping the first row's item_layout picks F100.
        tap(tab(accounts, 1).getChildAt(0).findViewById(R.id.item_layout));
    }

    @Test
    public void listsTheMetersWithTheirDaysLeftAndSearchesOnTheServer() {
        serve(SEED);
        FlowMeterAccountManageActivity accounts = open(FlowMeterAccountManageActivity.class);
        String shown = shownText(tab(accounts, 0));
        assertEquals("0", backend.last("recharge/flowmeterlist").params.get("type"));
        // spareDay 120 is shown as "120.0". Both the online and offline labels appear because the
        // two meters differ.
        assertTrue(shown, shown.contains("F100") && shown.contains("120.0") && shown.contains("VF-50") && shown.contains("Acme")
                && shown.contains("2024-12-01") && shown.contains(app.getString(R.string.home_online)) && shown.contains(app.getString(R.string.home_offline)));
        tap(accounts, R.id.ll_search);
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Meters use search_type 118, where ComBox accounts use 117.
        assertEquals(118, search.getIntExtra("search_type", 0));
    }

    @Test
    public void aPickedMeterIsPricedAndRenewedForAYearWithACode() {
        serve(SEED);
        FlowMeterAccountManageActivity accounts = open(FlowMeterAccountManageActivity.class);
        pickFirst(accounts);
        assertTrue(shownText(page).contains("Price per year: 120.50 yuan"));
        assertEquals("Total: 120.50 yuan", text(page, R.id.tvTotalPrice));
        // The submit label counts the picked meters: one.
        assertEquals(app.getString(R.string.submit) + "（1）", text(page, R.id.btnSubmit));
        submitWithCode(page, "5678");
        assertEquals(1, backend.requests("recharge/verifycode").size());
        // Serial numbers go as a JSON array, and the renewal is always one year here.
        assertEquals("[\"F100\"]", backend.last("recharge/renew").params.get("device_sn"));
        assertEquals("5678", backend.last("recharge/renew").params.get("code"));
        assertEquals("1", backend.last("recharge/renew").params.get("year"));
        assertEquals(app.getString(R.string.already_renewal), text(dialog(), R.id.input_dialog_title));
    }

    @Test
    public void aMissingCodeIsAskedForAndARefusedRenewalShowsTheServersMessage() {
        serve(SEED).fail("recharge/renew", 7, "Code expired");
        FlowMeterAccountManageActivity accounts = open(FlowMeterAccountManageActivity.class);
        pickFirst(accounts);
        // An empty code is refused with the input_verifycode toast and sends no renewal.
        submitWithCode(page, "");
        assertEquals(app.getString(R.string.input_verifycode), latestToast());
        assertNull(backend.last("recharge/renew"));
        type(dialog(), R.id.input_dialog_et, "5678");
        tap(dialog().findViewById(R.id.input_dialog_save));
        // Failure code 7 shows the server's message after the code is entered.
        assertEquals("Code expired", latestToast());
    }

    @Test
    public void theSendCodeButtonIsBackWhenTheCodeDialogIsCancelledAndOpenedAgain() {
        serve(SEED);
        FlowMeterAccountManageActivity accounts = open(FlowMeterAccountManageActivity.class);
        pickFirst(accounts);
        tap(page.findViewById(R.id.btnSubmit));
        // Sending a code changes the send button's state. The test then cancels and reopens to
        // check that the state was reset.
        tap(dialog().findViewById(R.id.input_dialog_send));
        tap(dialog().findViewById(R.id.input_dialog_cancel));
        tap(page.findViewById(R.id.btnSubmit));
        TextView send = dialog().findViewById(R.id.input_dialog_send);
        assertTrue("send-code button still disabled", send.isEnabled());
        // The reopened dialog must be enabled again and show send_yzm.
        assertEquals(app.getString(R.string.send_yzm), send.getText().toString());
    }

    @Test
    public void theRecordsTabListsRenewals() {
        serve(SEED);
        FlowMeterAccountManageActivity accounts = open(FlowMeterAccountManageActivity.class);
        String shown = shownText(tab(accounts, 2));
        // Records page with "page", where the other lists use "currentPage".
        assertEquals("1", backend.last("recharge/deviceRenewRecord").params.get("page"));
        assertTrue(shown, shown.contains("F100") && shown.contains("2025-12-01") && shown.contains("120.50 yuan"));
    }
}

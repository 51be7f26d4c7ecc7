/*
 * Tests the renewal screen that the account screen opens at a tab position. Each box row lists the
 * due interfaces with yearly prices. Picks add to a total and a submit count, and submitting opens
 * a dialog that fetches a verification code and posts the picked interface ids per box.
 * openRenewal stores the chosen fragment's view in page, which row and the assertions read, so it
 * must be called first.
 */
package com.fentevik.internet_of_things.function.mine.renewal;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Renewing ComBox interfaces as the account screen opens it: picked interfaces priced, confirmed with a code, paid from the balance. */
public class AccountRenewalManageActivityTest extends MineScreenTest {
    /**
     * H005 has all three interfaces due: compressor id 1, flow id 2, electric id 5 and extend id
     * 39. H006 has only extend id 3 due. Fees are in cents: 36050, 24050 and 12000.
     */
    static final String SEED = """
            {"answers":{"recharge/verifycode":{},"recharge/comboxRenew":{},
              "recharge/comboxRenewList":[
                {"combox_sn":"H005","customer_name":"Acme","compressor_fee":36050,"flow_eletric_fee":24050,"extend_fee":12000,
                 "compressor_interface":{"status":0,"interface_id":1},"extend_interface":{"status":0,"interface_id":39},
                 "flowmeter_interface":{"status":0,"flow":{"interface_id":2},"ele":{"interface_id":5}}},
                {"combox_sn":"H006","compressor_fee":36000,"flow_eletric_fee":24000,"extend_fee":12000,
                 "compressor_interface":{"status":1,"interface_id":7},"extend_interface":{"status":0,"interface_id":3},
                 "flowmeter_interface":{"status":1,"flow":{"interface_id":8},"ele":{"interface_id":9}}}]}}""";

    /**
     * The view of the fragment at the opened position, set by openRenewal.
     */
    private View page;

    /** The renewal screen on the tab the account screen asks for, with its list laid out. */
    private AccountRenewalManageActivity openRenewal(int position) {
        AccountRenewalManageActivity screen = open(AccountRenewalManageActivity.class,
                new Intent(app, AccountRenewalManageActivity.class).putExtra("position", position));
        ViewPager pager = screen.findViewById(R.id.viewPager_container);
        // The fragment for the requested position is taken from the pager's adapter, and its view
        // becomes page.
        page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
        // Rows must be laid out, or getChildAt in row returns null.
        shadowOf((ListView) page.findViewById(R.id.ptrlistview)).populateItems();
        return screen;
    }

    private View row(int index) {
        return ((ListView) page.findViewById(R.id.ptrlistview)).getChildAt(index);
    }

    @Test
    public void everyInterfaceDueIsPricedRenewedWithACodeAndConfirmed() {
        serve(SEED);
        openRenewal(0);
        assertEquals("0", backend.last("recharge/comboxRenewList").params.get("type"));
        String shown = shownText(page);
        assertTrue(shown, shown.contains("ComBox:H005") && shown.contains(app.getString(R.string.witch_customer) + "Acme")
                && shown.contains("Price per year: 360.50 yuan"));
        // H006's compressor has status 1, so its compressor block stays hidden.
        assertFalse(row(1).findViewById(R.id.llCompressor).isShown());

        tap(page.findViewById(R.id.tvAllSelect));
        // 360.50 + 240.50 + 120.00 for H005 plus 120.00 for H006 gives 841.00. The submit label
        // counts boxes (2), not interfaces.
        assertEquals("Total: 841.00 yuan", text(page, R.id.tvTotalPrice));
        assertEquals(app.getString(R.string.submit) + "（2）", text(page, R.id.btnSubmit));
        submitWithCode(page, "1234");
        assertEquals(1, backend.requests("recharge/verifycode").size());
        // The flow-electric pick sends only the flow id 2, not the electric id 5.
        assertEquals("{\"H005\":[1,2,39],\"H006\":[3]}", backend.last("recharge/comboxRenew").params.get("device_map"));
        assertEquals("1234", backend.last("recharge/comboxRenew").params.get("code"));
        assertEquals("已成功续费", text(dialog(), R.id.input_dialog_title));
    }

    @Test
    public void onePickedInterfaceIsPricedAloneAndUnpickingItLeavesNothingToSubmit() {
        serve(SEED);
        openRenewal(2);
        assertEquals("3", backend.last("recharge/comboxRenewList").params.get("type"));
        // Tapping the block on H005 picks it alone, so the total is 24050 cents, shown as 240.50.
        // A second tap unpicks it, which returns the total to 0.00 and disables submit.
        tap(row(0).findViewById(R.id.llFlowElectricity));
        assertEquals("Total: 240.50 yuan", text(page, R.id.tvTotalPrice));
        assertTrue(page.findViewById(R.id.btnSubmit).isEnabled());
        tap(row(0).findViewById(R.id.llFlowElectricity));
        assertEquals("Total: 0.00 yuan", text(page, R.id.tvTotalPrice));
        assertFalse(page.findViewById(R.id.btnSubmit).isEnabled());
    }

    @Test
    public void aMissingCodeIsAskedForAndARefusedRenewalShowsTheServersMessage() {
        serve(SEED).fail("recharge/comboxRenew", 10015, "Balance too low");
        openRenewal(0);
        tap(row(0).findViewById(R.id.llCompressor));
        // An empty code is refused locally with a toast, and the dialog stays open for the retry
        // below.
        submitWithCode(page, "");
        assertEquals("请输入验证码", latestToast());
        assertNull(backend.last("recharge/comboxRenew"));

        type(dialog(), R.id.input_dialog_et, "1234");
        tap(dialog().findViewById(R.id.input_dialog_save));
        // Only the compressor id 1 is sent, and error code 10015 shows the server's message.
        assertEquals("{\"H005\":[1]}", backend.last("recharge/comboxRenew").params.get("device_map"));
        assertEquals("Balance too low", latestToast());
    }
}

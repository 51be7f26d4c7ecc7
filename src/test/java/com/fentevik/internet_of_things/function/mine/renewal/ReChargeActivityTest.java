package com.fentevik.internet_of_things.function.mine.renewal;

import android.view.View;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;
import com.fentevik.internet_of_things.function.mine.activity.ReChargeRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Topping up the account as the mine page opens it: a tier or an own amount, an order, and Alipay's answer. */
public class ReChargeActivityTest extends MineScreenTest {
    static final String SEED = """
            {"answers":{"recharge/getRechargeActivity":{"money":120,"activityId":"A7","hasMobile":%d,
                          "discount":[{"recharge":500,"give":50},{"recharge":100,"give":5}]},
              "recharge/order":{"orderId":"R1","orderYuan":100},
              "recharge/getOrderString":{"param":"app_id=1&biz_content=R1"}}}""";

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    private ReChargeActivity openRecharge(int hasMobile) {
        serve(SEED.formatted(hasMobile));
        ReChargeActivity screen = open(ReChargeActivity.class);
        layOut(screen);
        return screen;
    }

    private static void pickTier(ReChargeActivity screen, int index) {
        ((GridView) screen.findViewById(R.id.gridView)).getChildAt(index).findViewById(R.id.llLayout).performClick();
    }

    private static String total(double paid, double bonus) {
        return paid + " yuan paid + " + bonus + " yuan bonus = " + (paid + bonus) + " yuan credited";
    }

    @Test
    public void aTierIsOrderedAndAlipayLeavesItUnpaid() throws Exception {
        ReChargeActivity screen = openRecharge(1);
        String shown = shownText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("120 yuan") && shown.contains("500.0 yuan") && shown.contains("Bonus 5 yuan"));
        pickTier(screen, 1);
        assertEquals(total(100, 5), text(screen.getWindow().getDecorView(), R.id.tvTotalPrice));
        assertEquals(View.GONE, screen.findViewById(R.id.etCustomerPrice).getVisibility());

        tap(screen, R.id.btnSubmit);
        assertEquals("100.0", backend.last("recharge/order").params.get("yuan"));
        assertEquals("A7", backend.last("recharge/order").params.get("activityId"));
        View pay = dialog();
        assertEquals("100.00", text(pay, R.id.pay_money));
        tap(pay.findViewById(R.id.pay_tv));
        assertEquals("R1", backend.last("recharge/getOrderString").params.get("orderId"));
        assertEquals("支付失败", awaitToast("支付失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOwnAmountTakesTheBonusOfTheFirstTierItReaches() {
        ReChargeActivity screen = openRecharge(1);
        type(screen.getWindow().getDecorView(), R.id.etCustomerPrice, "300");
        assertEquals(total(300, 5), text(screen.getWindow().getDecorView(), R.id.tvTotalPrice));
        tap(screen, R.id.btnSubmit);
        assertEquals("300.0", backend.last("recharge/order").params.get("yuan"));
    }

    @Test
    public void aPaymentAlipayConfirmsReloadsTheBalance() throws Exception {
        ReChargeActivity screen = openRecharge(1);
        PayTask.setPaidForTest(true);
        pickTier(screen, 0);
        tap(screen, R.id.btnSubmit);
        tap(dialog().findViewById(R.id.pay_tv));
        assertEquals("支付成功", awaitToast("支付成功"));
        settle();
        assertEquals(2, backend.requests("recharge/getRechargeActivity").size());
    }

    @Test
    public void withoutABoundMobileOrAnAmountNothingCanBeOrdered() {
        ReChargeActivity screen = openRecharge(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvMobileTips).getVisibility());
        pickTier(screen, 0);
        assertFalse(screen.findViewById(R.id.btnSubmit).isEnabled());

        backend.stop();
        screen = openRecharge(1);
        type(screen.getWindow().getDecorView(), R.id.etCustomerPrice, "300");
        assertTrue(screen.findViewById(R.id.btnSubmit).isEnabled());
        type(screen.getWindow().getDecorView(), R.id.etCustomerPrice, ".");
        assertFalse(screen.findViewById(R.id.btnSubmit).isEnabled());
        tap(screen, R.id.tv_right);
        assertEquals(ReChargeRecordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

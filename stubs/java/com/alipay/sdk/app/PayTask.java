package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment task (a billing service, not rebuilt). No payment is
 * made: every order answers unpaid (resultStatus "6001", cancelled), unless a test has called
 * setPaidForTest(true).
 */
public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether payV2 answers paid ("9000") from now on. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Answers the payment's outcome: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "not paid: billing is not available");
        }
        return result;
    }
}

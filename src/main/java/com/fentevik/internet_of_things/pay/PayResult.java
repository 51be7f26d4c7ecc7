/*
 * Copies resultStatus and result out of the raw map; either one stays null when the map or its key
 * is missing.
 */
package com.fentevik.internet_of_things.pay;

import java.util.Map;

/**
 * The outcome that PayTask.payV2 answers: resultStatus ("9000" is paid) and result.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

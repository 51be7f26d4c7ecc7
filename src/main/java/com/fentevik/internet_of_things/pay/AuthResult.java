/*
 * Builds an authorisation outcome from the raw result map. resultStatus is copied as is, and the
 * result text is split on '&' into key=value pairs. Only result_code and auth_code are kept. Any
 * field whose map, text or pair is missing stays null.
 */
package com.fentevik.internet_of_things.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The outcome of an authorisation: resultStatus, and result_code and auth_code read from the
 * "key=value&..." result text; removeBrackets drops the quotes around each value.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // For example, result_code="200"&auth_code="abc" with removeBrackets gives 200 and abc.
        // The value is everything after the first '=', so an '=' inside a value stays, but an '&'
        // inside one splits it.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            // The length check stops a lone quote character from reaching substring(1, 0), which
            // would throw.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // If a key repeats, the later pair wins.
            if (pair.startsWith("result_code=")) {
                resultCode = value;
            } else if (pair.startsWith("auth_code=")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}

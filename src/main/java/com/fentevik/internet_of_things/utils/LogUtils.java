/*
 * Writes info-level log lines under one fixed tag; a null message logs as "null".
 */
package com.fentevik.internet_of_things.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "internet_of_things";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}

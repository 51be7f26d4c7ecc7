// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: its log helper.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void i(String msg) {
        Log.i("xUtils", String.valueOf(msg));
    }
}

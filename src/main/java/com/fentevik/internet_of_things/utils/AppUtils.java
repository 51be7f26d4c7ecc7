package com.fentevik.internet_of_things.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    /** The app's version name, sent with every request. */
    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // Empty when the package info can't be read.
        return info == null ? "" : info.versionName;
    }

    /** The app's version code, compared with the newest one the server names. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0: only the basic fields are needed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

/*
 * Converts between dp and pixels using the screen density, and reads the navigation bar height
 * from the platform's dimension resource.
 */
package com.fentevik.internet_of_things.utils;

import android.content.Context;

public class DeviceUtils {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive results to nearest: 10dp at density 2.75
        // gives 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Height in pixels of the system navigation bar, 0 when the system names none. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

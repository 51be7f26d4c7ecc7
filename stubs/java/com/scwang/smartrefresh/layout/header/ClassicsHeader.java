// Replaces SmartRefreshLayout 1.0's ClassicsHeader (com.scwang.smartrefresh): own code written from the app's calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

/**
 * The classic pull-down header. Here the support library's refresh spinner, which SmartRefreshLayout
 * hands the pull gesture to, shows the refresh; setting this header keeps that spinner.
 */
public class ClassicsHeader {
    final Context context;

    public ClassicsHeader(Context context) {
        this.context = context;
    }
}

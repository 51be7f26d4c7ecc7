// Replaces SmartRefreshLayout 1.0's FalsifyFooter (com.scwang.smartrefresh): own code written from the app's calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

/** A footer that shows nothing while more is loaded: the list itself tells the user (its own "loading" rows). */
public class FalsifyFooter {
    final Context context;

    public FalsifyFooter(Context context) {
        this.context = context;
    }
}

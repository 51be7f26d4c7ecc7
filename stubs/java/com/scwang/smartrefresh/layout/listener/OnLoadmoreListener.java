// Replaces SmartRefreshLayout 1.0's OnLoadmoreListener (com.scwang.smartrefresh): own code written from the app's calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}

// Replaces SmartRefreshLayout 1.0's OnRefreshListener (com.scwang.smartrefresh): own code written from the app's calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}

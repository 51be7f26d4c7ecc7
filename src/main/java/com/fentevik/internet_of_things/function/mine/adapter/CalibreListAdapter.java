package com.fentevik.internet_of_things.function.mine.adapter;

import android.content.Context;

import com.fentevik.internet_of_things.adapter.singleselect.BaseSingleSelectAdapter;

import java.util.List;

/**
 * List adapter for the pipe diameter picker of the flow meter tools: one row per diameter that
 * tool/calibrelist returns, shown in item_single_select.
 */
public class CalibreListAdapter extends BaseSingleSelectAdapter<String> {

    public CalibreListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    /**
     * The diameters arrive as display strings, so each row shows its list entry unchanged.
     */
    @Override
    protected String getText(String bean) {
        return bean;
    }
}

/*
 * Backs a single-choice list of search suggestions. Each row shows the suggestion's key, its city
 * and district, and a radio button for its isSelect flag. The chosen row exists only as those
 * flags: resetState sets exactly the flag at the given position and clears the rest, and
 * getSelectPoiInfoSt returns the first flagged bean. setData replaces the list and redraws.
 */
package com.fentevik.internet_of_things.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.location.bean.SuggestionResultBean;

import java.util.List;

/**
 * The places found for the address picker's search text, one of them chosen.
 */
public class SuggestionSearchResultAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This is the caller's own list, so flag changes show in it. It may be null only as far as
     * getCount goes.
     */
    private List<SuggestionResultBean> list;

    public SuggestionSearchResultAdapter(Context context, List<SuggestionResultBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<SuggestionResultBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** Chooses the row at position, and only it. */
    public void resetState(int position) {
        // For example, resetState(2) on three rows leaves the flags false, false, true, and
        // resetState(-1) clears them all.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isSelect = i == position;
        }
        notifyDataSetChanged();
    }

    /** The chosen place, or null. */
    public SuggestionResultBean getSelectPoiInfoSt() {
        // After resetState at most one flag is set; a list flagged some other way yields its first
        // flagged bean.
        for (SuggestionResultBean bean : list) {
            if (bean.isSelect) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public SuggestionResultBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.services_item_location_result, parent, false);
        }
        SuggestionResultBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.services_tv_name)).setText(bean.suggestionInfo.key);
        ((TextView) convertView.findViewById(R.id.services_tv_address)).setText(bean.suggestionInfo.city + bean.suggestionInfo.district);
        ((RadioButton) convertView.findViewById(R.id.services_rb_select)).setChecked(bean.isSelect);
        return convertView;
    }
}

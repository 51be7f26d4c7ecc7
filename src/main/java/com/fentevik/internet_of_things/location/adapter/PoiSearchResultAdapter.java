/*
 * Backs a single-choice list of nearby places. Each row shows its poiInfo name and address, with a
 * radio button that mirrors the row's isSelect flag. The choice is kept in the data rather than
 * the adapter: resetState rewrites every flag, and getSelectPoiInfoSt scans for the first one set.
 * setData swaps the whole list and redraws it.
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
import com.fentevik.internet_of_things.bean.PoiInfoSt;

import java.util.List;

/**
 * The places around the map centre in the address picker, one of them chosen.
 */
public class PoiSearchResultAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This holds the caller's list itself, so resetState changes the caller's PoiInfoSt objects.
     * getCount accepts null, but every other method here dereferences the list.
     */
    private List<PoiInfoSt> list;

    public PoiSearchResultAdapter(Context context, List<PoiInfoSt> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<PoiInfoSt> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** Chooses the row at position, and only it. */
    public void resetState(int position) {
        // A position outside 0..size-1 clears every flag, so getSelectPoiInfoSt then returns null.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isSelect = i == position;
        }
        notifyDataSetChanged();
    }

    /** The chosen place, or null. */
    public PoiInfoSt getSelectPoiInfoSt() {
        for (PoiInfoSt poi : list) {
            if (poi.isSelect) {
                return poi;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list draws no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public PoiInfoSt getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so the same id names a different place once setData replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; all three fields are set below every time, so nothing from its
        // previous place stays visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.services_item_location_result, parent, false);
        }
        PoiInfoSt poi = list.get(position);
        ((TextView) convertView.findViewById(R.id.services_tv_name)).setText(poi.poiInfo.name);
        ((TextView) convertView.findViewById(R.id.services_tv_address)).setText(poi.poiInfo.address);
        ((RadioButton) convertView.findViewById(R.id.services_rb_select)).setChecked(poi.isSelect);
        return convertView;
    }
}

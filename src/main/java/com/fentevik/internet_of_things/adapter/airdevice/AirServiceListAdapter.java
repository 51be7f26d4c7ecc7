/*
 * Lists service records for an air device, one row per record, with the handling staff name and
 * the time the record was added. This adapter has no update method, so the list it shows is the
 * one given at construction. getView inflates item_air_page5 only for a fresh row and otherwise
 * rebinds the holder kept in the view's tag.
 */
package com.fentevik.internet_of_things.adapter.airdevice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.airdevice.AirServiceListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AirServiceListAdapter extends BaseAdapter {

    private Context context;
    private List<AirServiceListBean.AirServiceListData.AirServiceList> list;

    public AirServiceListAdapter(Context context, List<AirServiceListBean.AirServiceListData.AirServiceList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_air_page5, null);
            holder = new ViewHolder(view);
        }
        // Reading the tag works on both paths because the ViewHolder constructor tags the view
        // before injecting its fields.
        holder = (ViewHolder) view.getTag();
        holder.name.setText(list.get(i).staff_name);
        holder.time.setText(list.get(i).addtime);
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_page5_name)
        private TextView name;//处理人名字
        @ViewInject(R.id.item_page5_time)
        private TextView time;//添加时间

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}

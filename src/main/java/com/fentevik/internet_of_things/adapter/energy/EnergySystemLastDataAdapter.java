/*
 * Shows the latest readings of an energy system as rows of name, value and unit. Each row has an
 * arrow, which is visible only for entries whose hasChart flag is 1. The adapter keeps the list
 * given at construction or through update, and update calls notifyDataSetChanged so the attached
 * widget redraws from the new list. Each row layout is inflated only when no recycled view is
 * offered, and its ViewHolder is stored on the view's tag and read back for every bind. Count and
 * item lookups assume a non-null list.
 */
package com.fentevik.internet_of_things.adapter.energy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.energy.EnergySystemLastDataBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class EnergySystemLastDataAdapter extends BaseAdapter {
    private Context mContext;
    private List<EnergySystemLastDataBean.DataBean.DataListBean> mList;

    public EnergySystemLastDataAdapter(Context context, List<EnergySystemLastDataBean.DataBean.DataListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * 返回item项总数
     */
    @Override
    public int getCount() {
        // A null list throws here, so callers must pass a list, even an empty one.
        return mList.size();
    }


    /**
     * The list is replaced by reference and not copied, and notifyDataSetChanged makes the widget
     * ask for count and views again.
     */
    public void update(List<EnergySystemLastDataBean.DataBean.DataListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * 返回指定下标的item对象
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * 返回item项的ID号
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * 返回item项对应的view对象, 孩子对象
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {//没有缓存view, 新创建一个view
            convertView = View.inflate(mContext, R.layout.item_air_detail_page2, null);
            // The holder tags itself onto the new view, which is why the getTag read below works
            // for fresh and recycled views alike.
            holder = new ViewHolder(convertView);
        }
        //复用已有view
        holder = (ViewHolder) convertView.getTag();
        //给item各控件设置数据
        if (mList.get(position).hasChart == 1) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.INVISIBLE);
        }
        holder.type.setText(mList.get(position).name);
        holder.content.setText(mList.get(position).value);
        holder.unit.setText(mList.get(position).unit);

        // The divider is made visible on every bind, whatever state the shared row layout or a
        // recycled view had.
        holder.line.setVisibility(View.VISIBLE);

        return convertView;
    }

    //设置一个ViewHolder, 用于缓存孩子View
    public class ViewHolder {
        //用ViewUtils注入所有控件
        @ViewInject(R.id.item_air_detail_page2_type)
        private TextView type;
        @ViewInject(R.id.item_air_detail_page2_content)
        private TextView content;
        @ViewInject(R.id.item_air_detail_page2_unit)
        private TextView unit;
        @ViewInject(R.id.line)
        private View line;
        @ViewInject(R.id.item_air_detail_iv)
        private ImageView arrow;

        /**
         * The tag must be set before any later getTag read, and ViewUtils.inject binds the five
         * annotated fields by resource id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}

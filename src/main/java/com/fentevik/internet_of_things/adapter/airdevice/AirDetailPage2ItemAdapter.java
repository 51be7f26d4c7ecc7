/*
 * Shows one row per air-device reading with its name, value and unit, plus an arrow that is
 * visible only when the reading has a chart. The list is held by reference and replaced through
 * update, which asks the list view to rebind. getView inflates a row only when no recycled view is
 * given; otherwise it reuses the holder stored in that view's tag.
 */
package com.fentevik.internet_of_things.adapter.airdevice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.airdevice.AirLastDataBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AirDetailPage2ItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<AirLastDataBean.AirLastData.AirData> mList;

    public AirDetailPage2ItemAdapter(Context context, List<AirLastDataBean.AirLastData.AirData> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<AirLastDataBean.AirLastData.AirData> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_air_detail_page2, null);
            holder = new ViewHolder(view);
        }
        holder = (ViewHolder) view.getTag();
        // INVISIBLE, unlike GONE, keeps the arrow's space, so the row's layout is the same with or
        // without a chart. Any hasChart other than 1, such as 0, hides the arrow.
        if (mList.get(i).hasChart == 1) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.INVISIBLE);
        }
        holder.type.setText(mList.get(i).name);
        holder.content.setText(mList.get(i).value);
        holder.unit.setText(mList.get(i).unit);
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_air_detail_iv)//箭头
        private ImageView arrow;
        @ViewInject(R.id.item_air_detail_page2_type)//类型
        private TextView type;
        @ViewInject(R.id.item_air_detail_page2_content)//内容
        private TextView content;
        @ViewInject(R.id.item_air_detail_page2_unit)//单位
        private TextView unit;

        /**
         * Setting the tag before injection lets getView fetch this holder from any row view,
         * whether new or recycled.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}

/*
 * Shows real-time readings as rows of name, value and unit, with an arrow image shown only for
 * readings flagged as having a chart. The list is set in the constructor and replaced wholesale by
 * update, which triggers a redraw. Each row keeps its ViewHolder in the view tag, so recycled rows
 * skip the view lookups.
 */
package com.fentevik.internet_of_things.adapter.station;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.station.RealTimeDataBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class StationLastDataAdapter extends BaseAdapter {

    private List<RealTimeDataBean.RealTimeList.ListData.DataListBean> mList; //列表数据集合
    private Context mContext;

    //构造方法
    public StationLastDataAdapter(Context context, List<RealTimeDataBean.RealTimeList.ListData.DataListBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // No null check here: the list must be non-null from construction on and after every
        // update.
        return mList.size();
    }

    public void update(List<RealTimeDataBean.RealTimeList.ListData.DataListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a fresh inflate creates a holder; a recycled view already carries one in its tag
        // from the holder's constructor.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_air_detail_page2, null);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // hasChart must equal 1 exactly; any other value, 0 included, hides the arrow. INVISIBLE
        // keeps the arrow's space, so the text columns line up whether or not it shows.
        if (mList.get(i).hasChart == 1) { //有曲线图的设置为可见
            viewHolder.arrow.setVisibility(View.VISIBLE);
        } else {    //没有的设置不可见
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }

        viewHolder.type.setText(mList.get(i).name);
        viewHolder.content.setText(mList.get(i).value);
        viewHolder.unit.setText(mList.get(i).unit);
        return view;
    }

    public class ViewHolder {

        @ViewInject(R.id.item_air_detail_page2_type)
        private TextView type;
        @ViewInject(R.id.item_air_detail_page2_content)
        private TextView content;
        @ViewInject(R.id.item_air_detail_page2_unit)
        private TextView unit;
        @ViewInject(R.id.item_air_detail_iv)
        private ImageView arrow;

        public ViewHolder(View view) {
            // Tag first, then inject: ViewUtils.inject looks up each @ViewInject id inside this
            // row and assigns the matching view to the annotated field.
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}

/*
 * Renders elements of the compressor's air data list into rows showing name, value and unit, using
 * the same row layout as the station real-time adapter. The list is set in the constructor and
 * replaced by update, which asks the attached list view to redraw. A ViewHolder stored as each
 * row's tag avoids repeated view lookups when rows are recycled.
 */
package com.fentevik.internet_of_things.adapter.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.test.TestLastBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class TestAirLastAdapter extends BaseAdapter {


    private List<TestLastBean.TestLastDataBean.CompressorBean.AirDataListBean> mList;
    private Context mContext;

    //构造方法
    public TestAirLastAdapter(Context context, List<TestLastBean.TestLastDataBean.CompressorBean.AirDataListBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read without a check.
        return mList.size();
    }

    public void update(List<TestLastBean.TestLastDataBean.CompressorBean.AirDataListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        // Returned as Object, so callers cast to the element type.
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // With a null parent, View.inflate drops the layout root's layout_ attributes, and the
        // list view lays the row out with its own defaults.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_air_detail_page2, null);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (mList.get(i).hasChart == 1) {
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        } else {    //没有的设置不可见
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }
        // Written on every call so a recycled row never keeps the previous element's text.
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
            // Setting the tag before injection lets getView's else branch fetch this holder from
            // any row this adapter inflated.
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

}

/*
 * Renders elements of the flow data list as rows of name, value and unit in the shared air-detail
 * row layout. update replaces the held list and triggers a redraw, while the constructor supplies
 * the first list. Each inflated row gets a ViewHolder stored in its tag, which later calls for a
 * recycled row read back instead of looking views up again.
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

public class TestFlowLastAdapter extends BaseAdapter {


    private List<TestLastBean.TestLastDataBean.FlowBean.FlowDataListBean> mList;
    private Context mContext;

    //构造方法
    public TestFlowLastAdapter(Context context, List<TestLastBean.TestLastDataBean.FlowBean.FlowDataListBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The list is read without a null check, so it must be non-null.
        return mList.size();
    }

    public void update(List<TestLastBean.TestLastDataBean.FlowBean.FlowDataListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        // Returned as Object; cast to the flow element type when read.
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
        // Only fresh rows are inflated and get a holder; reused rows bring theirs in the tag.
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
        // Text is written on every call so reused rows lose the previous element's values.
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
            // The tag has to exist before getView's else branch casts it back to this holder.
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

}

/*
 * Renders elements of the electrical data list into rows of name, value and unit, sharing the row
 * layout used for air readings. The constructor stores the list and update swaps it for a new one
 * before asking the list view to redraw. Rows are recycled, and each keeps its ViewHolder in the
 * view tag so field lookups happen once per inflated row.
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

public class TestEleLastAdapter extends BaseAdapter {


    private List<TestLastBean.TestLastDataBean.ElecBean.EleDataListBean> mList;
    private Context mContext;

    //构造方法
    public TestEleLastAdapter(Context context, List<TestLastBean.TestLastDataBean.ElecBean.EleDataListBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // Throws if the list is null; pass an empty list to show no rows.
        return mList.size();
    }

    public void update( List<TestLastBean.TestLastDataBean.ElecBean.EleDataListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        // Typed as Object; callers cast to the electrical element type.
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Constant 0 for all rows.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means nothing can be recycled, so a new row and holder are built.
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
        // All three texts are reset each call, replacing what a reused row displayed.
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
            // Tag is set before injection so the recycled-row branch in getView finds a holder.
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

}

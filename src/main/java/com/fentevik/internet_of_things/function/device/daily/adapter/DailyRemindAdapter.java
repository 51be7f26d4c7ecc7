/*
 * Adapts a list of reminder beans to ListView rows, reusing recycled row views through a
 * ViewHolder stored in each view's tag. The list can be swapped whole through update, which
 * redraws, or reached through getLists and changed in place.
 */
package com.fentevik.internet_of_things.function.device.daily.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.DailyRemindBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the daily reminder list: the device name, then the time and the changed field with its
 * change in red, as the home page's reminder card shows them.
 */
public class DailyRemindAdapter extends BaseAdapter {

    private Context mContext;
    private List<DailyRemindBean.DailyDataBean.ListBean> mList;

    public DailyRemindAdapter(Context context, List<DailyRemindBean.DailyDataBean.ListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public List<DailyRemindBean.DailyDataBean.ListBean> getLists() {
        // Creates an empty list the first time when none is set, so callers can always add to the
        // returned list; changes made through it show only after notifyDataSetChanged.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    public void update(List<DailyRemindBean.DailyDataBean.ListBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so update(null) empties the view.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids do not follow an item across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_daily_remind, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DailyRemindBean.DailyDataBean.ListBean bean = mList.get(position);
        holder.name.setText(bean.name);
        // The row text is built as HTML: the time description, a line break, then the field and
        // the diff tip, with the tip wrapped in a font tag for its color.
        String text = bean.timeDesc + "<br/>" + bean.field + " <font color='#fb0421'>" + bean.diffTip + "</font>";
        holder.content.setText(Html.fromHtml(text));
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.meters_daily_name)
        private TextView name;
        @ViewInject(R.id.meters_daily_content)
        private TextView content;

        public ViewHolder(View view) {
            // Tagging the view with its holder is what lets getView take the holder back from a
            // recycled convertView.
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}

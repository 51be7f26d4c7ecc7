/*
 * Binds a list of work-report job entries to timeline rows. Each row shows the act time, an
 * activity label built from the job's source and active text, the customer name, and a dot. The
 * caller passes the list in at construction and can swap it through update, which triggers a
 * redraw. getView reads every field from the current list each time it is called. ViewHolder tags
 * the row view with itself and lets xUtils fill its annotated fields, so getView can read the
 * holder back from the tag.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.WorkReportDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class WorkReportDetailAdapter extends BaseAdapter {
    private Context context;
    private List<WorkReportDetailBean.DataBean.JobsBean> list;

    public WorkReportDetailAdapter(Context context, List<WorkReportDetailBean.DataBean.JobsBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the reference without copying it, so the next redraw shows any later change made to
     * the passed list. notifyDataSetChanged makes the list view call getCount and getView again.
     */
    public void update(List<WorkReportDetailBean.DataBean.JobsBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
            view = View.inflate(context, R.layout.item_work_report_detail, null);
            holder = new ViewHolder(view);
        }
        // This read works in both branches: the ViewHolder constructor has just stored itself as
        // the tag of a new view, and a recycled view keeps the tag it got when it was first
        // inflated.
        holder = (ViewHolder) view.getTag();
        holder.time.setText(list.get(i).act_time);
        // The source chooses the prefix string resource. For example, source "sale" with active
        // "visit" gives the product_sale string, a colon, then "visit". A source outside these
        // five leaves the label as the recycled row had it.
        if (list.get(i).source.equals("order")) {
            holder.tv_type.setText(context.getResources().getString(R.string.order) + ":" + list.get(i).active);
        } else if (list.get(i).source.equals("user")) {
            holder.tv_type.setText(context.getResources().getString(R.string.kehu) + ":" + list.get(i).active);
        } else if (list.get(i).source.equals("latent")) {
            holder.tv_type.setText(context.getResources().getString(R.string.potential_customer) + ":" + list.get(i).active);
        } else if (list.get(i).source.equals("sale")) {
            holder.tv_type.setText(context.getResources().getString(R.string.product_sale) + ":" + list.get(i).active);
        } else if (list.get(i).source.equals("efficient")) {
            holder.tv_type.setText(context.getResources().getString(R.string.energy_saving) + ":" + list.get(i).active);
        }
        holder.tv_customer.setText(context.getResources().getString(R.string.kehu) + ":" + list.get(i).cName);
        // Only position 0 gets the blue dot, which marks the first row of the list apart from
        // every later row.
        if (i == 0) {
            holder.iv_point.setBackgroundResource(R.drawable.bg_blue_point);
        } else {
            holder.iv_point.setBackgroundResource(R.drawable.bg_gray_point);
        }
        return view;
    }

    public class ViewHolder {

        @ViewInject(R.id.tv_time)//时间
        private TextView time;
        @ViewInject(R.id.tv_type)//活动类型
        private TextView tv_type;
        @ViewInject(R.id.tv_customer)//客户姓名
        private TextView tv_customer;
        @ViewInject(R.id.iv_point)//圆点，首条蓝色，其余灰色
        ImageView iv_point;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}

/*
 * Shows energy-saving calculation records. Each row gives a time range, the current unit energy
 * use, the replaced device's power and flow, and the estimated saving, plus a calculate control. A
 * click on that control is passed to an optional CalcListener as the row position. timeStamp2Date
 * turns the start and end stamps into text. update replaces the list and redraws the rows.
 */
package com.fentevik.internet_of_things.adapter.energy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.energy.EnergySaveCalcBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EnergyConservationListAdapter extends BaseAdapter {
    private Context mContext;
    private List<EnergySaveCalcBean.DataBean.ListBean> mList;
    /**
     * Null until setCalcListener is called; clicks are ignored while it is null.
     */
    private CalcListener calcListener;

    public EnergyConservationListAdapter(Context context, List<EnergySaveCalcBean.DataBean.ListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void update(List<EnergySaveCalcBean.DataBean.ListBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_energy_conservation, null);
            viewHolder = new ViewHolder(view);
        } else {
            // Only a recycled row has a holder in its tag; a new row gets its holder from the
            // constructor above.
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both stamps use the default pattern because format is null, and are joined by "--" with
        // no spaces.
        viewHolder.time_quantum.setText(timeStamp2Date(mList.get(position).start_time, null) + "--" + timeStamp2Date(mList.get(position).end_time, null));
        // Value and unit are separated by one space, e.g. encon 0.12 with encon_unit "kWh/Nm3"
        // gives "0.12 kWh/Nm3".
        viewHolder.cur_unit_energy.setText(mList.get(position).encon + " " + mList.get(position).encon_unit);
        // For example, power 37 and flow_amount 6.5 give "37 Kwh /6.5 Nm3/min ", trailing space
        // included.
        viewHolder.replace_new_device.setText(mList.get(position).power + " Kwh /" + mList.get(position).flow_amount + " Nm3/min ");
        viewHolder.estimate_energy_save.setText(mList.get(position).result);
        // A new listener is attached on every bind, so a recycled row reports the position it
        // shows now. The null check runs at click time, so a listener set after binding still
        // receives clicks.
        viewHolder.calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calcListener != null) {
                    calcListener.onCalcPosition(position);
                }
            }
        });
        return view;
    }

    public void setCalcListener(CalcListener calcListener) {
        this.calcListener = calcListener;
    }

    /**
     * 时间戳转换成字符窜
     */
    public static String timeStamp2Date(long time, String format) {
        // A value whose decimal text has exactly 10 characters is taken as seconds and scaled to
        // milliseconds, e.g. 1500000000 becomes 1500000000000. Other lengths are used as
        // milliseconds unchanged. A negative nine-digit value also reaches 10 characters because
        // of its minus sign, so it is scaled too.
        if (String.valueOf(time).length() == 10) {
            time = time * 1000;
        }
        // A null or empty pattern falls back to the pattern set here.
        if (format == null || format.isEmpty()) format = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is built on every call. It uses the device's default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    public class ViewHolder {
        @ViewInject(R.id.time_quantum) //时间段
        private TextView time_quantum;
        @ViewInject(R.id.cur_unit_energy) //当前单位能耗
        private TextView cur_unit_energy;
        @ViewInject(R.id.replace_new_device) //被替换设备 型号 功率 流量
        private TextView replace_new_device;
        @ViewInject(R.id.estimate_energy_save) //预估节能效果
        private TextView estimate_energy_save;
        @ViewInject(R.id.calculate)
        private TextView calculate;


        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

    public interface CalcListener {
        /**
         * Receives the adapter position of the row whose calculate view was clicked.
         */
        void onCalcPosition(int position);
    }
}

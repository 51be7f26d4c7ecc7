/*
 * Makes one request for the saving data of an estimate and fills the two summary texts and a
 * period list from it. The intent's id and day are kept as strings and sent unchanged, both to the
 * data request and to the report page. The view switches between loading, no-network, no-data and
 * content overlays. A failed request can be retried through net_try, which calls getData again. A
 * response code of 404 sends the user to the login screen.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergySaveDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;

/**
 * Energy saving data of one saved saving estimate ("id") for a number of running days a month
 * ("day", 1 to 30): the unit consumption before and after, and the savings per period
 * (energyefficiency/yearecon). Its report button opens the saving report page for the same values.
 */
public class EnergySavingDataActivity extends Activity {
    /**
     * This overlay and the two below it are the loading, no-network and empty states that getData
     * and parseData switch between.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.energy_saving_old)
    private TextView old_encon;
    @ViewInject(R.id.energy_saving_new)
    private TextView new_encon;
    @ViewInject(R.id.energy_saving_lv)
    private ListView listView;

    /**
     * Passed through as strings and never parsed. If the extra is missing the value is null.
     */
    private String id;
    private String day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_saving_data);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
        id = getIntent().getStringExtra("id");
        // The day count from the intent, sent as the "day" parameter.
        day = getIntent().getStringExtra("day");
        getData();
    }

    private void getData() {
        // Showing loading and hiding the no-network view also resets the screen when the user
        // retries with net_try.
        loading.setVisibility(View.VISIBLE);
        no_net.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("day", day);
        // Request code 0. The success callback hides loading before parsing, so the spinner goes
        // away whatever the response code.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.ENERGYEFFICIENCY_YEAR_ECON, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String result) {
                loading.setVisibility(View.GONE);
                parseData(result);
            }

            @Override
            public void error(HttpException error) {
                loading.setVisibility(View.GONE);
                // Only transport failures reach this callback. Error codes in the body are handled
                // in parseData.
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String result) {
        // The body is parsed twice: first as the common envelope for code and msg, and again as
        // the full data bean only when code is 0.
        CommonRespBean respBean = JSON.parseObject(result, CommonRespBean.class);
        if (respBean.code == 0) {
            EnergySaveDataBean bean = JSON.parseObject(result, EnergySaveDataBean.class);
            // Each summary line is a format string filled with the value and the unit of
            // consumption.
            old_encon.setText(getString(R.string.energy_saving_old, bean.data.old_encon, bean.data.encon_unit));
            new_encon.setText(getString(R.string.energy_saving_new, bean.data.new_encon, bean.data.encon_unit));
            // A new adapter is set on every successful load. The adapter reports 0 rows for a null
            // list.
            listView.setAdapter(new SavingAdapter(this, bean.data.encon_info));
            // The summary texts are filled even when there are no periods. The no-data overlay
            // then shows over an empty list.
            no_data.setVisibility(bean.data.encon_info == null || bean.data.encon_info.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (respBean.code == 404) {
            Toast.makeText(this, respBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Toast.makeText(this, respBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.actionbar_back, R.id.net_try, R.id.energy_saving_report})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.net_try:
                getData();
                break;
            case R.id.energy_saving_report:
                // The report page gets type "0" together with the same id and day, so it shows the
                // same estimate.
                startActivity(new Intent(this, MyWebActivity.class).putExtra("type", "0").putExtra("id", id).putExtra("day", day));
                break;
        }
    }

    /**
     * One row per period of the saving data.
     */
    private static class SavingAdapter extends BaseAdapter {
        /**
         * The row layout is inflated from this context.
         */
        private final Context context;
        private final List<EnergySaveDataBean.DataBean.ListBean> list;

        SavingAdapter(Context context, List<EnergySaveDataBean.DataBean.ListBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list stays empty instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public EnergySaveDataBean.DataBean.ListBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated and its holder injected only once. Recycled views get their
            // holder back from the tag.
            if (view == null) {
                view = View.inflate(context, R.layout.item_energy_saving_data, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            EnergySaveDataBean.DataBean.ListBean bean = list.get(position);
            holder.time_type.setText(bean.time_type);
            // Each amount is shown as its value, a space and the row's energy unit, for example
            // 120 with unit U gives "120 U".
            holder.old_energy.setText(bean.old_energy + " " + bean.energy_unit);
            holder.new_energy.setText(bean.new_energy + " " + bean.energy_unit);
            holder.encon_energy.setText(bean.encon_energy + " " + bean.energy_unit);
            // The total uses its own unit field, not energy_unit.
            holder.total.setText(bean.total + " " + bean.total_unit);
            return view;
        }

        /**
         * These fields are filled by ViewUtils.inject from the row view's ids.
         */
        static class ViewHolder {
            @ViewInject(R.id.energy_saving_time_type)
            TextView time_type;
            @ViewInject(R.id.energy_saving_old_energy)
            TextView old_energy;
            @ViewInject(R.id.energy_saving_new_energy)
            TextView new_energy;
            @ViewInject(R.id.energy_saving_encon)
            TextView encon_energy;
            @ViewInject(R.id.energy_saving_total)
            TextView total;
        }
    }
}

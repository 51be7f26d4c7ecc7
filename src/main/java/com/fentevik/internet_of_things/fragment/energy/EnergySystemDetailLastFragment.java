/*
 * Shows the latest readings for one energy system, whose id comes from the hosting activity's
 * intent extra "energy_id". onCreateView injects the views, then setData reads the id and wires
 * pull-to-refresh, and connectNet either shows the no-network panel or calls getData. getData
 * sends the id to the multLastdata endpoint and passes the reply to parseData. parseData switches
 * between the loading, content, no-data and no-network panels by the reply code, and fills a list
 * whose rows open a chart screen through go2Chart. The callbacks share context and lastDataBean;
 * context is cleared on detach, so successful replies that arrive afterwards are dropped.
 */
package com.fentevik.internet_of_things.fragment.energy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.energy.LandSpaceChartActivityForEnergy;
import com.fentevik.internet_of_things.adapter.energy.EnergySystemLastDataAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergySystemLastDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 能耗系统 监控 实时数据
 */
public class EnergySystemDetailLastFragment extends Fragment {
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private static final String TAG = "EnergySystemDetailLastFragment";

    /**
     * Set in onAttach and nulled in onDetach; the success callback in getData tests it to tell
     * whether the fragment is still attached.
     */
    private Context context;
    private int count;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;               //加载中
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;                //没网
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;

    @ViewInject(R.id.energy_last_data_content)
    private LinearLayout mContentView;
    @ViewInject(R.id.energy_last_data_recordtime)
    private TextView time;

    @ViewInject(R.id.energy_last_energy_time)
    private TextView energy_time;
    @ViewInject(R.id.energy_last_ele_time)
    private TextView ele_time;
    @ViewInject(R.id.energy_last_flow_time)
    private TextView flow_time;
    @ViewInject(R.id.energy_last_air_time)
    private TextView air_time;
    @ViewInject(R.id.energy_last_energy_content)
    private LinearLayout energy_content;

    @ViewInject(R.id.energy_last_data_lv1)
    private MyListView mListView1;
    @ViewInject(R.id.energy_last_data_lv2)
    private MyListView mListView2;
    @ViewInject(R.id.energy_last_data_lv3)
    private MyListView mListView3;
    @ViewInject(R.id.energy_last_data_lv4)
    private MyListView mListView4;
    @ViewInject(R.id.energy_last_data_lv5)
    private MyListView mListView5;

    /**
     * Read from the intent in setData and sent as the "id" parameter; a row click turns it into an
     * int with Integer.valueOf, which throws NumberFormatException if the extra is not numeric.
     */
    private String energy_id;

    /**
     * Holds the last parsed reply; the row click listener reads it at click time, so a click after
     * a refresh uses the newer list.
     */
    private EnergySystemLastDataBean lastDataBean;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_energy_last_data, container, false);
        // Must run before any annotated field is used, because loading, mRefreshLayout and the
        // other views stay null until injection.
        ViewUtils.inject(this, view);

        // The animated loading image sits inside the loading panel, so it is found through that
        // panel.
        CustomGifView gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gif.setMovieResource(R.drawable.loading_gif);

        // setData must come first: it supplies the energy_id that getData sends and configures the
        // refresh layout before any refresh can fire.
        setData();
        connectNet();

        return view;
    }

    private void connectNet() {
        // Only checks connectivity up front; a request that fails later is handled by the error
        // callback in getData, which shows the same no-network panel.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * 初始化数据
     */
    private void setData() {
        Intent intent = getActivity().getIntent();
        energy_id = intent.getStringExtra("energy_id");
        setScroll();
    }

    /**
     * 获取所有实时数据
     */
    private void getData() {
        HashMap<String, String> p = new HashMap<>();
        p.put("id", energy_id);
        // Request code 0 comes back as the what argument of success; the id is the only parameter.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "energyefficiency/multLastdata?", p, 0, new HttpCallBackListener2() {
            @Override
            public void success(int what, String response) {
                // After onDetach context is null and the views may be gone, so the reply is
                // ignored.
                if (context == null) {
                    return;
                }
                parseData(response);
            }

            @Override
            public void error(HttpException error) {
                // Any HTTP failure is shown as no network, whatever its cause.
                loading.setVisibility(View.GONE);
                mContentView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 解析所有实时数据
     */
    private void parseData(String result) {
        loading.setVisibility(View.GONE);

        // The reply is parsed twice: first into the generic bean to read code and msg, then into
        // the full bean only when code is 0.
        CommonRespBean base = JSON.parseObject(result, CommonRespBean.class);
        if (base.code == 0) {
            lastDataBean = JSON.parseObject(result, EnergySystemLastDataBean.class);

            time.setText(lastDataBean.data.time);

            // A new adapter is built for every successful reply, so a refresh replaces the rows
            // instead of appending to them.
            if (lastDataBean.data.dataList.size() != 0) {
                energy_content.setVisibility(View.VISIBLE);

                EnergySystemLastDataAdapter adapter5 = new EnergySystemLastDataAdapter(context, lastDataBean.data.dataList);
                mListView4.setAdapter(adapter5);

                mListView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes into dataList. The type 4 sends the id under
                        // "energy_id", and lastTime becomes the chart's end time.
                        go2Chart(lastDataBean.data.dataList.get(position).hasChart, lastDataBean.data.lastTime, lastDataBean.data.dataList.get(position).chartText,
                                Integer.valueOf(energy_id), 4);
                    }
                });
            }

            // An empty dataList counts as no data even though the code was 0.
            if (lastDataBean.data.dataList.size() == 0) {
                mContentView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            } else {
                no_data.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
            }
        } else if (base.code == 10) {
            loading.setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        } else if (base.code == 404) {
            Toast.makeText(context, base.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            // getActivity is null once the fragment is detached, so navigation is skipped in that
            // case.
            if (getActivity() != null) {
                Intent intent = new Intent(context, LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, base.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点击箭头动画
     */
    private void arrowAnimation(boolean flag, ImageView arrow) {
        // Rotates the arrow about its centre: 0 degrees when flag is true, 180 when false.
        if (flag) {
            arrow.setPivotX(arrow.getWidth() / 2);
            arrow.setPivotY(arrow.getHeight() / 2);
            arrow.setRotation(0);
        } else {
            arrow.setPivotX(arrow.getWidth() / 2);
            arrow.setPivotY(arrow.getHeight() / 2);
            arrow.setRotation(180);
        }
    }

    /**
     * 去图表页面
     *
     * @param hasChart      是否有图表
     * @param air_which_etime 结束时间
     * @param air_which_chart 图表名字
     * @param id            图表id
     * @param type          图表类型
     */
    private void go2Chart(int hasChart, String air_which_etime, String air_which_chart, int id, int type) {

        // Nothing happens unless hasChart is 1. The start time is derived from the end time by
        // CommonUtils.getAirStartTime. The type chooses the key that carries the id: 1 uses
        // flow_id, 2 air_device_chart_id, 3 ele_id and 4 energy_id, and any other type puts no id.
        // For example, type 4 with id 12 gives chart_type=4 and energy_id=12.
        if (hasChart == 1) {
            String air_which_stime = CommonUtils.getAirStartTime(air_which_etime);

            Intent intent = new Intent(context, LandSpaceChartActivity4.class);
            Bundle bundle = new Bundle();
            bundle.putString("air_which_chart", air_which_chart);
            bundle.putInt("chart_type", type);
            if (type == 1) {
                bundle.putInt("flow_id", id);
            } else if (type == 2) {
                bundle.putInt("air_device_chart_id", id);
            } else if (type == 3) {
                bundle.putInt("ele_id", id);
            } else if (type == 4) {
                bundle.putInt("energy_id", id);
            }
            bundle.putString("air_stime", air_which_stime);
            bundle.putString("air_etime", air_which_etime);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 去图表页面
     *
     * @param hasChart      是否有图表
     * @param air_which_etime 结束时间
     * @param air_which_chart 图表名字
     * @param id            图表id
     */
    private void go2ChartForEnergy(int hasChart, String air_which_etime, String air_which_chart, int id) {

        // Works like go2Chart but opens the energy chart activity, always puts the id under
        // "energy_id" and sends no chart_type.
        if (hasChart == 1) {
            String air_which_stime = CommonUtils.getAirStartTime(air_which_etime);

            Intent intent = new Intent(context, LandSpaceChartActivityForEnergy.class);
            Bundle bundle = new Bundle();
            bundle.putString("air_which_chart", air_which_chart);
            bundle.putInt("energy_id", id);
            bundle.putString("air_stime", air_which_stime);
            bundle.putString("air_etime", air_which_etime);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 设置下拉刷新
     */
    private void setScroll() {
        // Load-more is turned off, so only pull-to-refresh reloads this screen.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableLoadmore(false);    //禁止加载更多

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Hides the placeholders before reloading; parseData or the error callback shows
                // the right one again.
                if (no_data.getVisibility() == View.VISIBLE){
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE){
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The spinner stops after a fixed 1300 ms, whether or not the reply has arrived;
                // mListView1 is used only to post the delayed task.
                mListView1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getData();
                mListView1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the success callback in getData can see that the fragment has detached.
        context = null;
    }

    /**
     * The retry button on the no-network panel runs the same check-and-load path as the first
     * load.
     */
    @OnClick({R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }
    }

}

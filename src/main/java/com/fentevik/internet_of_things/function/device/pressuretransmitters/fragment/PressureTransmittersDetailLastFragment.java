/*
 * Shows the latest readings of one pressure transmitter as a list, and opens a chart screen for
 * rows that have one. newInstance stores the device id, initViews injects the views, and initData
 * wires pull-to-refresh before calling connect. connect either shows the no-network panel or calls
 * getData. getData posts the id with device type 31 and picks one of four panels from the response
 * code: loading, content, no data or no network. Pull-to-refresh and the retry button both run the
 * same request again. The context field is set on attach and cleared on detach.
 */
package com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.flow.FlowLastDataAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowLastDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PressureTransmittersDetailLastFragment extends BaseFragment {
    @ViewInject(R.id.air_detail_page2_lv1)
    private ListView lv1;
    @ViewInject(R.id.air_detail_page2_lv2)
    private ListView lv2;
    @ViewInject(R.id.air_detail_page2_content)
    private LinearLayout contentView;
    @ViewInject(R.id.air_page2_service_time)
    private RelativeLayout service_time;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.air_nodata_rl)
    private RelativeLayout nodataView;
    @ViewInject(R.id.air_detail_page2_recordtime)
    private TextView record_time;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    /**
     * Device id sent with every request. It stays 0 when newInstance gets no bundle or no
     * bundleBean.
     */
    private int air_id;

    /**
     * Rows of the last response. A new list is built on every successful load, so the click
     * listener reads the same rows the adapter shows.
     */
    private List<FlowLastDataBean.FlowLastData.LastFlowChart> list1;
    private List<FlowLastDataBean.FlowLastData.LastFlowChart> list2;

    /**
     * The host activity, captured in onAttach and set to null in onDetach. getData, the refresh
     * header and the toasts all use it.
     */
    private Context context;

    public static BaseFragment newInstance(Bundle b) {
        PressureTransmittersDetailLastFragment f = new PressureTransmittersDetailLastFragment();
        if (b != null) {
            // The bundle must carry an ElectricityDetailMsgPagerBean under "bundleBean". Without
            // one, the fragment is returned with id 0 and no title.
            ElectricityDetailMsgPagerBean mBean = (ElectricityDetailMsgPagerBean) b
                    .getSerializable("bundleBean");
            if (mBean == null) {
                return f;
            }
            if (!TextUtils.isEmpty(mBean.title)) {
                f.setTitle(mBean.title);
            }
            // Integer.valueOf throws NumberFormatException when the id is not a decimal integer;
            // for example "12" gives 12 but "12a" fails here.
            f.air_id = Integer.valueOf(mBean.id);
        }
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_air_detail2, container, false);
        // Fills every @ViewInject field and binds the @OnClick method from this view. Every other
        // method relies on this having run first.
        ViewUtils.inject(this, v);

        // The loading panel holds an animated GIF view, which needs its movie resource set before
        // the panel is shown.
        CustomGifView mGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        mGifView.setMovieResource(R.drawable.loading_gif);
        setUserVisibleHint(true);
        return v;
    }

    @Override
    protected void initData() {
        // Hidden before anything is loaded; nothing in this fragment makes it visible again.
        service_time.setVisibility(View.GONE);
        // Refresh handling is configured before the first request is sent.
        setData();
        connect();
    }

    private void connect() {
        // With no network the request is not sent at all, and only the retry panel is visible.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            loading.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            nodataView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking. The matching end call in onPause uses the same name so the two can
        // be paired.
        MobclickAgent.onPageStart("PressureTransmittersDetailLastFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PressureTransmittersDetailLastFragment");
    }

    /**
     * The retry button inside the no-network panel. It repeats the network check rather than
     * calling getData directly.
     */
    @OnClick({R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connect();
                break;
        }
    }

    private void setData() {
        setScroll();
    }

    private void setScroll() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Only pull-down refresh is active, because load-more is switched off and the footer is a
        // FalsifyFooter.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Clears stale empty or offline panels so that the new response alone decides what
                // is shown.
                if (nodataView.getVisibility() == View.VISIBLE)
                    nodataView.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE)
                    no_net.setVisibility(View.GONE);
                getData();
                // The spinner is closed after a fixed 1300 ms whether or not the response has
                // arrived, since getData never finishes it. The Runnable is posted on lv1, so it
                // runs on the UI thread.
                lv1.postDelayed(new Runnable() {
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
                lv1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
    }

    private void getData() {
        Map<String, String> mMap = new HashMap<>();
        // The same id and device type 31 are sent on every load, together with request code 2.
        mMap.put("id", String.valueOf(air_id));
        mMap.put("device_type", "31");
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL
                + UrlConfig.FLOW_LAST_DATA, mMap, 2, new HttpCallBackListener2() {

            @Override
            public void success(int requestCode, String result) {
                if (loading.getVisibility() == View.VISIBLE) {
                    loading.setVisibility(View.GONE);
                }

                // The body is parsed twice: first only for code and msg, then as FlowLastDataBean
                // once the code is 0.
                CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);

                if (bean.code == 0) {
                    final FlowLastDataBean lastDataBean = JSON.parseObject(result, FlowLastDataBean.class);
                    nodataView.setVisibility(View.GONE);
                    record_time.setText(lastDataBean.data.time);

                    // A fresh list and adapter are built each time, so repeated refreshes replace
                    // the rows rather than append to them.
                    list1 = new ArrayList<>();
                    list1.addAll(lastDataBean.data.dataList);
                    FlowLastDataAdapter mAdapter = new FlowLastDataAdapter(context, list1);
                    lv1.setAdapter(mAdapter);
                    contentView.setVisibility(View.VISIBLE);

                    lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                            // Only rows whose hasChart equals 1 open a chart; a tap on any other
                            // row does nothing.
                            if (list1.get(position).hasChart == 1) {
                                String air_can_etime = lastDataBean.data.lastTime;
                                // The chart window ends at the response's lastTime and starts at
                                // the time CommonUtils.getAirStartTime derives from it.
                                String air_can_stime = CommonUtils.getAirStartTime(air_can_etime);

                                Intent mIntent = new Intent(context, LandSpaceChartActivity4.class);
                                Bundle b = new Bundle();
                                b.putString("air_which_chart", list1.get(position).name);
                                b.putInt("chart_type", 1);
                                b.putInt("flow_id", air_id);
                                b.putString("air_stime", air_can_stime);
                                b.putString("air_etime", air_can_etime);
                                // The chart extras use device_type "5" and chart_type 1, unlike
                                // the "31" sent in the list request.
                                b.putString("device_type", "5");
                                mIntent.putExtras(b);
                                startActivity(mIntent);
                            }
                        }
                    });
                } else if (434 == bean.code) {
                    // Code 434 hides the list and shows the empty panel.
                    contentView.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                } else if (404 == bean.code) {
                    // Code 404 logs the user out: it clears the saved mobile value, opens the
                    // login screen and finishes the host activity. All of this is skipped when the
                    // fragment is no longer attached.
                    if (getActivity() != null) {
                        Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.saveParam(context, "mobile", "");
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    // Any other code is shown the same way as no data.
                    contentView.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(HttpException mException) {
                // A transport error shows the no-network panel, whose retry button calls connect
                // again.
                contentView.setVisibility(View.GONE);
                if (nodataView.getVisibility() == View.VISIBLE) nodataView.setVisibility(View.GONE);
                if (loading.getVisibility() == View.VISIBLE) loading.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once the fragment leaves its host.
        context = null;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }
}

/*
 * Shows a dryer's latest readings in two lists, one of measured values and one of service times,
 * with pull-to-refresh. newInstance reads the device id and title from a serialized bean in the
 * bundle. initData installs the refresh handlers and then calls connect, which checks the network
 * before getData runs. getData posts the id and device_type "6", parses the reply, and fills the
 * lists with adapters whose rows can open a chart screen. It can instead show a no-data panel, or
 * send the user to login on code 404. Four panels (loading, content, no-data, no-network) share
 * visibility state, and each path sets that state itself.
 */
package com.fentevik.internet_of_things.function.device.drymeter.fragment;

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
import com.fentevik.internet_of_things.adapter.airdevice.AirDetailPage2ItemAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirLastDataBean;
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

/**
 * 干燥机实时数据
 */
public class DryerDetailLastFragment extends BaseFragment {

    /**
     * Holds both lists. connect and a code-0 reply make it visible; a no-data code or an HTTP
     * error hides it.
     */
    @ViewInject(R.id.air_detail_page2_content)
    private LinearLayout contentView;

    @ViewInject(R.id.air_detail_page2_recordtime)
    private TextView record_time;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    @ViewInject(R.id.air_nodata_rl)
    private RelativeLayout nodataView;

    @ViewInject(R.id.air_page2_service_time)
    private RelativeLayout service_time;

    @ViewInject(R.id.air_detail_page2_lv1)
    private ListView lv1;

    @ViewInject(R.id.air_detail_page2_lv2)
    private ListView lv2;

    /**
     * Each code-0 reply replaces both lists with new ones. The row click listeners index into them
     * by position, so a click reads the entries of the most recent reply.
     */
    private List<AirLastDataBean.AirLastData.AirData> list1, list2;
    private Context context;
    /**
     * Sent as the "id" request parameter and passed to the chart screen. It stays 0 when the
     * bundle or its bean is null, because only newInstance sets it.
     */
    private int air_id;

    /**
     * The title is applied only when it is non-empty. The id comes from b.id through
     * Integer.valueOf, so a non-numeric id throws NumberFormatException while the fragment is
     * being created.
     */
    public static BaseFragment newInstance(Bundle bundle) {
        DryerDetailLastFragment f = new DryerDetailLastFragment();
        if (bundle != null) {
            ElectricityDetailMsgPagerBean b = (ElectricityDetailMsgPagerBean) bundle.getSerializable("bundleBean");
            if (b != null) {
                if (!TextUtils.isEmpty(b.title))
                    f.setTitle(b.title);
                f.air_id = Integer.valueOf(b.id);
            }
        }


        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for adapters, toasts and the HTTP helper. onDetach sets it back to null.
        this.context = getActivity();

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_air_detail2, container, false);
        ViewUtils.inject(this, view);
        // The animated indicator sits inside the loading panel, so it is looked up from that panel
        // rather than from the root view.
        CustomGifView detail_gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        detail_gif.setMovieResource(R.drawable.loading_gif);

        setUserVisibleHint(true);
        return view;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void initData() {
        // The refresh handlers are installed before the first request, so a pull during the
        // initial load already triggers getData.
        setData();
        connect();
    }


    /**
     * 联网操作
     */

    private void connect() {
        // With no network, nothing is requested and only the no-network panel stays visible.
        // Otherwise the loading and content panels appear before getData's reply arrives.
        if (!NetWorkUtils.isNetworkAvailable(context)) {
            loading.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            nodataView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DryerDetailLastFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DryerDetailLastFragment");
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.net_try})
    public void onClick(View view) {
        // The retry button goes through connect rather than getData, so the network is checked
        // again before a new request.
        switch (view.getId()) {
            //重新请求网络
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
        // Load-more is turned off, so the onLoadmore listener below only fires if this setting is
        // changed.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Stale no-data and no-network panels are hidden before refetching, so the reply's
                // own handling decides which panel shows.
                if (nodataView.getVisibility() == View.VISIBLE)
                    nodataView.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE)
                    no_net.setVisibility(View.GONE);
                getData();
                // The refresh indicator closes on a fixed 1300 ms timer posted through lv1, not
                // when the request finishes. A slow reply can therefore land after the indicator
                // has closed.
                lv1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });

        //上拉加载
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

    //获取干燥机实时数据
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as a decimal string, e.g. 12 becomes "12". The device type is fixed at
        // "6", and the same "6" goes to the chart screen.
        params.put("id", String.valueOf(air_id));
        params.put("device_type", "6");
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LASTDATA, params, 2
                , new HttpCallBackListener2() {
                    @Override
                    public void success(int which, final String result) {
                        // The loading panel is cleared for every successful HTTP reply, whatever
                        // its code.
                        if (loading.getVisibility() == View.VISIBLE)
                            loading.setVisibility(View.GONE);
                        // The body is parsed twice: first into CommonRespBean to read code and
                        // msg, then, only for code 0, into AirLastDataBean for the payload.
                        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
                        if (bean.code == 0) {
                            final AirLastDataBean airLastDataBean = JSON.parseObject(result, AirLastDataBean.class);
                            nodataView.setVisibility(View.GONE);
                            record_time.setText(airLastDataBean.data.time);
                            // New lists are built on every reply, so repeated refreshes do not
                            // append duplicate rows.
                            list1 = new ArrayList<AirLastDataBean.AirLastData.AirData>();
                            list2 = new ArrayList<AirLastDataBean.AirLastData.AirData>();
                            list1.addAll(airLastDataBean.data.dataList);
                            list2.addAll(airLastDataBean.data.serviceTime);
                            // An empty dataList clears lv1's adapter so no stale rows remain.
                            // An empty serviceTime hides the whole service-time section. Nothing
                            // here shows that section again if later data is not empty.
                            if (list1.size() > 0) {
                                AirDetailPage2ItemAdapter adapter = new AirDetailPage2ItemAdapter(context, list1);
                                lv1.setAdapter(adapter);
                            } else {
                                lv1.setAdapter(null);
                            }
                            if (list2.size() > 0) {
                                AirDetailPage2ItemAdapter adapter = new AirDetailPage2ItemAdapter(context, list2);
                                lv2.setAdapter(adapter);
                            } else {
                                service_time.setVisibility(View.GONE);
                            }
                            contentView.setVisibility(View.VISIBLE);
                            //第一个listView的item的点击事件
                            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    //当hasChart传来的值为1的时候就可以点击列表子项，然后然后传值跳曲线图
                                    int hasChart = list1.get(position).hasChart;
                                    // Only rows whose hasChart is 1 open the chart; clicks on any
                                    // other row do nothing.
                                    if (hasChart == 1) {
                                        String lastTime = airLastDataBean.data.lastTime;
                                        // For lv1 the start time is derived from lastTime, and
                                        // lastTime itself is the end time. Both are sent as
                                        // strings.
                                        String ls = CommonUtils.getAirStartTime(lastTime);
                                        Intent intent = new Intent(context, LandSpaceChartActivity4.class);
                                        Bundle b = new Bundle();
                                        b.putString("air_which_chart", list1.get(position).name);
                                        b.putInt("chart_type", 2);
                                        b.putInt("air_device_chart_id", air_id);
                                        b.putString("air_stime", ls);
                                        b.putString("air_etime", lastTime);
                                        b.putString("device_type", "6");
                                        intent.putExtras(b);
                                        startActivity(intent);
                                    }
                                }
                            });
                            //第二个listView的item点击事件
                            lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    int hsaChart = list2.get(position).hasChart;
                                    if (hsaChart == 1) {
                                        //获取曲线图的stime和etime
                                        String lastTime = airLastDataBean.data.lastTime;
                                        // Unlike lv1, this start time comes from a no-argument
                                        // helper, so it does not depend on the reply's lastTime.
                                        String ls = CommonUtils.getAirLastDataStarTime();
                                        Intent intent = new Intent(context, LandSpaceChartActivity4.class);
                                        Bundle b = new Bundle();
                                        b.putString("air_which_chart", list2.get(position).name);
                                        b.putInt("chart_type", 2);
                                        b.putInt("air_device_chart_id", air_id);
                                        b.putString("air_stime", ls);
                                        b.putString("air_etime", lastTime);
                                        b.putString("device_type", "6");
                                        intent.putExtras(b);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else if (bean.code == 434) {
                            //暂无数据
                            contentView.setVisibility(View.GONE);
                            // Code 434 and any code not handled above both end in the no-data
                            // state. The loading panel was already hidden at the top of success.
                            nodataView.setVisibility(View.VISIBLE);
                        } else if (bean.code == 404) {
                            // On code 404 the server message is shown, the stored "mobile" value
                            // is blanked, the login screen opens and the host activity finishes.
                            // When the fragment is no longer attached, getActivity() returns null
                            // and none of this runs.
                            if (getActivity() != null) {
                                Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.saveParam(context, "mobile", "");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } else {
                            //暂无数据
                            contentView.setVisibility(View.GONE);
                            nodataView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void error(HttpException errorCode) {
                        // Any HTTP error shows only the no-network panel and hides content,
                        // no-data and loading. The retry button then goes back through connect.
                        contentView.setVisibility(View.GONE);
                        if (nodataView.getVisibility() == View.VISIBLE)
                            nodataView.setVisibility(View.GONE);
                        if (loading.getVisibility() == View.VISIBLE)
                            loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}

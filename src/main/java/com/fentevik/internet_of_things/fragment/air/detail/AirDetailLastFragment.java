/*
 * Shows the latest readings of one air compressor in two lists, loaded over the network for the
 * device id in the host activity's "air_id" extra. onCreateView injects the views, then setData
 * reads the id and wires the pull-to-refresh layout, and then connect either calls getData or
 * shows the no-network panel. Each successful getData response rebuilds both lists, the record
 * time and the row click handlers, and rows flagged with a chart open a landscape chart activity.
 * The retry button and a pull-down both lead back to getData, and the loading, content, no-data
 * and no-network panels are switched to show which state the page is in.
 */
package com.fentevik.internet_of_things.fragment.air.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
 * 空压机详情最近数据
 */
public class AirDetailLastFragment extends Fragment {

    @ViewInject(R.id.air_detail_page2_lv2)
    private ListView                       lv2;
    @ViewInject(R.id.air_nodata_rl)
    private RelativeLayout                 nodataView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout                 mRefreshLayout;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout                 no_net;
    @ViewInject(R.id.air_detail_page2_content)
    private LinearLayout                   contentView;
    @ViewInject(R.id.air_page2_service_time)
    private RelativeLayout                 service_time;
    @ViewInject(R.id.air_detail_page2_recordtime)
    private TextView                       record_time;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout                 loading;
    /**
     * Set in onAttach and cleared in onDetach; it is used as the request context and for adapters,
     * toasts and intents.
     */
    private Context                        context;
    @ViewInject(R.id.air_detail_page2_lv1)
    private ListView                       lv1;
    /**
     * Rows of the first list, replaced by a new list on every successful load; the lv1 click
     * handler reads positions from this field, so it must always match the adapter built from it.
     */
    private List<AirLastDataBean.AirLastData.AirData> list1;
    /**
     * Service-time rows shown in lv2; they follow the same replace-on-load rule as list1.
     */
    private List<AirLastDataBean.AirLastData.AirData> list2;
    /**
     * Device id from the "air_id" extra, or -1 when the extra is absent; it is sent as the "id"
     * request parameter.
     */
    private int                            air_id;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_air_detail2, container, false);
        ViewUtils.inject(this, view); //注入view和事件
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
        // setData must run before connect, because getData sends air_id and the refresh listeners
        // need to be in place before the first response.
        setData();
        connect();
        return view;
    }

    private void connect() {
        // When online, the content and loading panels are shown together while the request runs;
        // the no-data panel is left as it is until a response decides it.
        if (NetWorkUtils.isNetworkAvailable(context)) { // 有网络
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            getData();
        } else { // 无网络
            loading.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            nodataView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AirDetailLastFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AirDetailLastFragment");
    }

    /**
     * The retry button sits in the no-network panel and simply reruns the connectivity check.
     */
    @OnClick({R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connect();
                break;
        }
    }

    // 设置所有数据
    private void setData() {
        // If the extra is missing, air_id is -1, and the request is still made with "-1" as the
        // id.
        air_id = getActivity().getIntent().getIntExtra("air_id", -1);
        lv1.setFocusable(false);
        lv2.setFocusable(false);
        setScroll();
    }

    // listview和scroll实现上拉下拉
    private void setScroll() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both status panels are hidden before re-requesting, so that the new response
                // alone decides which panel is visible.
                if (nodataView.getVisibility() == View.VISIBLE) {
                    nodataView.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The refresh header closes after a fixed 1300 ms rather than when the response
                // arrives, so a slow request can still be running after the header retracts.
                lv1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        // Load-more repeats the refresh request and uses the same 1300 ms timer to close its
        // footer.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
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
        HashMap map = new HashMap<>();
        map.put("id", String.valueOf(air_id));
        String ur= UrlConfig.BASE_URL+ UrlConfig.AIR_COMPRESSOR_LASTDATA;
        // success gets the raw JSON text. It is parsed once into CommonRespBean to read the code,
        // and a second time into AirLastDataBean only when the code is 0.
        HttpUtils.requestNormalString2(context, ur, map, 2, new HttpCallBackListener2() {
            @Override
            public void success(int what, String json) {
                // The loading panel is hidden for every response, whatever its code.
                if (loading.getVisibility() == View.VISIBLE) {
                    loading.setVisibility(View.GONE);
                }
                CommonRespBean baseBean2 = JSON.parseObject(json, CommonRespBean.class);
                // Code 0 fills the page, 434 and any unlisted code show the no-data panel, and 404
                // sends the user back to login.
                if (baseBean2.code == 0) {
                    // The bean is final so that both click handlers can read lastTime from this
                    // same response.
                    final AirLastDataBean bean = JSON.parseObject(json, AirLastDataBean.class);
                    nodataView.setVisibility(View.GONE);
                    // 获取最后记录时间
                    record_time.setText(bean.data.time);
                    //设置listview
                    list1 = new ArrayList<AirLastDataBean.AirLastData.AirData>();
                    list2 = new ArrayList<AirLastDataBean.AirLastData.AirData>();
                    List<AirLastDataBean.AirLastData.AirData> l1 = bean.data.dataList;
                    // serviceTime feeds the second list; an empty list hides the whole
                    // service-time section below.
                    List<AirLastDataBean.AirLastData.AirData> l2 = bean.data.serviceTime;
                    list1.addAll(l1);
                    list2.addAll(l2);

                    // With an empty list, any adapter left from an earlier load is removed, so old
                    // rows do not outlive a refresh that returns nothing.
                    if (list1.size() > 0) {
                        AirDetailPage2ItemAdapter adapter1 = new AirDetailPage2ItemAdapter(context, list1);
                        lv1.setAdapter(adapter1);
                    } else {
                        lv1.setAdapter(null);
                    }

                    if (list2.size() > 0) {
                        AirDetailPage2ItemAdapter adapter2 = new AirDetailPage2ItemAdapter(context, list2);
                        lv2.setAdapter(adapter2);
                    } else {
                        // The service-time section is hidden here but is not shown again by a
                        // later load that has rows; only its list adapter is set.
                        service_time.setVisibility(View.GONE);
                    }

                    contentView.setVisibility(View.VISIBLE);
                    // The listeners are replaced on each successful load, so clicks always index
                    // the lists from the latest response.
                    lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Only rows with hasChart equal to 1 react to a click; other rows do
                            // nothing.
                            if(list1.get(position).hasChart==1) {
                                String endTime = bean.data.lastTime;
                                // The chart window ends at the response's lastTime, and its start
                                // is derived from that end time by CommonUtils.getAirStartTime.
                                String startTime = CommonUtils.getAirStartTime(endTime);
                                Intent intent=new Intent(context, LandSpaceChartActivity4.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("air_which_chart",list1.get(position).name);
                                // Both lists open the chart activity with chart_type 2, and the
                                // row name selects which series is drawn.
                                bundle.putInt("chart_type",2);
                                bundle.putInt("air_device_chart_id",air_id);
                                bundle.putString("air_stime",startTime);
                                bundle.putString("air_etime",endTime);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    });
                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if(list2.get(position).hasChart==1) {
                                String endTime = bean.data.lastTime;
                                // For service-time rows the start comes from
                                // getAirLastDataStarTime, which takes no argument, so it does not
                                // depend on lastTime.
                                String startTime = CommonUtils.getAirLastDataStarTime();
                                Intent intent=new Intent(context, LandSpaceChartActivity4.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("air_which_chart",list2.get(position).name);
                                bundle.putInt("chart_type",2);
                                bundle.putInt("air_device_chart_id",air_id);
                                bundle.putString("air_stime",startTime);
                                bundle.putString("air_etime",endTime);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    });

                } else if (baseBean2.code == 434) {
                    // Code 434 swaps the content for the no-data panel.
                    contentView.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                } else if(baseBean2.code==404){
                    // On 404 the saved "mobile" value is cleared, login is opened and the host
                    // activity finishes; nothing happens if the fragment is already detached.
                    if(getActivity()!=null){
                        Toast.makeText(context, baseBean2.msg, Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.saveParam(context, "mobile", "");
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }else {
                    contentView.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void error(HttpException e) {
                // On a network error the content and no-data panels are hidden and the no-network
                // panel is shown, which offers the retry button.
                contentView.setVisibility(View.GONE);
                if (nodataView.getVisibility() == View.VISIBLE) {
                    nodataView.setVisibility(View.GONE);
                }
                if (loading.getVisibility() == View.VISIBLE) {
                    loading.setVisibility(View.GONE);
                }
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The context is dropped on detach, so it must not be relied on after this point.
        context = null;
    }
}

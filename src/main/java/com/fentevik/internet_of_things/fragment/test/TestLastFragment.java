/*
 * Shows the latest readings of one smart gateway as three collapsible lists: air-conditioning
 * compressor, flow meter and electricity meter. The gateway's serial number comes from the hosting
 * activity's intent. onCreateView injects the views, wires pull-to-refresh and calls connectNet,
 * which checks connectivity before calling getData. The HTTP reply goes to parseData, which fills
 * each section's adapter or hides that section, while the loading, no-network, no-data and content
 * layouts are shown or hidden by state. The context field is set on attach and cleared on detach,
 * and late network callbacks check it before touching views.
 */
package com.fentevik.internet_of_things.fragment.test;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;
import com.fentevik.internet_of_things.adapter.test.TestAirLastAdapter;
import com.fentevik.internet_of_things.adapter.test.TestEleLastAdapter;
import com.fentevik.internet_of_things.adapter.test.TestFlowLastAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.test.TestLastBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * 描述：测试最新数据
 */
public class TestLastFragment extends Fragment {

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;//loading
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;//没有网络布局
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;//没有数据布局
    @ViewInject(R.id.test_last_data_content)
    private LinearLayout content;//数据布局

    @ViewInject(R.id.test_last_air_content)
    private LinearLayout air_content;//空调大楼布局

    @ViewInject(R.id.test_last_flow_content)
    private LinearLayout flow_content;//流量计布局

    @ViewInject(R.id.test_last_ele_content)
    private LinearLayout ele_content;//电表布局

    @ViewInject(R.id.test_last_air_iv)
    private ImageView air_iv;//空调大楼收缩或
    @ViewInject(R.id.test_last_flow_iv)
    private ImageView flow_iv;//流量计收缩或
    @ViewInject(R.id.test_last_ele_iv)
    private ImageView ele_iv;//电表收缩或

    @ViewInject(R.id.test_last_data_lv_air)
    private MyListView lv_air;//空调大楼listview
    @ViewInject(R.id.test_last_data_lv_flow)
    private MyListView lv_flow;//流量计listview
    @ViewInject(R.id.test_last_data_lv_ele)
    private MyListView lv_ele;//电表listview

    @ViewInject(R.id.test_last_air_time)
    private TextView air_time;
    @ViewInject(R.id.test_last_flow_time)
    private TextView flow_time;
    @ViewInject(R.id.test_last_data_recordtime)
    private TextView time;
    @ViewInject(R.id.test_last_ele_time)
    private TextView ele_time;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;//刷新布局

    /**
     * Each list is rebuilt on every successful parse from the first group of its section in
     * testLastBean, and the adapters hold these lists.
     */
    private List<TestLastBean.TestLastDataBean.CompressorBean.AirDataListBean> airList;
    private List<TestLastBean.TestLastDataBean.FlowBean.FlowDataListBean> flowList;
    private List<TestLastBean.TestLastDataBean.ElecBean.EleDataListBean> eleList;
    /**
     * Holds the latest parsed reply and is replaced on each successful request.
     */
    private TestLastBean testLastBean;
    private String combox_sn;//智能网关sn号
    private Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity serves as the context for network checks, adapters, refresh headers
        // and toasts.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_test_last_data, container,
                false);
        // Injection must run before any field below is used, because loading, mRefreshLayout and
        // the lists are null until then.
        ViewUtils.inject(this,convertView);
        CustomGifView gifView1 = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView1.setMovieResource(R.drawable.loading_gif);
        // The gateway serial arrives as the "cn" extra of the activity's intent and is sent as
        // combox_sn with every request.
        combox_sn = getActivity().getIntent().getStringExtra("cn");
        setRefresh();
        connectNet();
        return convertView;
    }



    /**
     * 设置下拉刷新
     */
    private void setRefresh() {
        // Load-more is turned off just below, so the pull-down header drives refreshes and the
        // falsify footer only fills the footer slot.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Hides the empty and offline overlays before re-fetching, so a successful reply
                // is not shown beneath them.
                if (no_data.getVisibility() == VISIBLE) {
                    no_data.setVisibility(GONE);
                }
                if (no_net.getVisibility() == VISIBLE) {
                    no_net.setVisibility(GONE);
                }
                getData();
                // The spinner stops after a fixed 1300 ms, posted on lv_air only to reach the UI
                // thread, so it does not wait for the request, which may finish earlier or later.
                lv_air.postDelayed(new Runnable() {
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
                // Runs the same fetch as pull-down and closes the footer after the same fixed
                // delay.
                getData();
                lv_air.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();//上拉加载
                    }
                }, 1300);
            }
        });
    }

    /**
     * 连接网络
     */
    private void connectNet() {
        // Without connectivity no request is made, and the no-network layout replaces content
        // until the retry button calls this again.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            loading.setVisibility(VISIBLE);
            no_net.setVisibility(GONE);
            content.setVisibility(VISIBLE);
            getData();
        } else {
            loading.setVisibility(GONE);
            no_net.setVisibility(VISIBLE);
            content.setVisibility(GONE);
        }
    }

    /**
     * 获取信息
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("combox_sn", combox_sn);
        // The path ends in "?" ahead of the query built from params, and request code 0 comes back
        // in success.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "debugtest/lastdata?",
                params, 0, new HttpCallBackListener2() {
                    @Override
                    public void success(int requestCode, String response) {
                        if (context == null) {
                            return;
                        }
                        loading.setVisibility(GONE);
                        parseData(response);
                    }

                    @Override
                    public void error(HttpException e) {
                        // A transport failure shows the same no-network layout as being offline,
                        // so the retry button covers both cases.
                        loading.setVisibility(GONE);
                        content.setVisibility(GONE);
                        no_net.setVisibility(VISIBLE);
                    }
                });
    }

    @OnClick({R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try://网络异常
                connectNet();
                break;
        }
    }


    /**
     * 解析数据
     */
    private void parseData(String response) {
        // The reply is parsed twice: first only for code and msg, then, for code 0, into the full
        // bean.
        final CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            testLastBean = JSON.parseObject(response,TestLastBean.class);
            content.setVisibility(VISIBLE);

            // Because of the && order, get(0) is evaluated only when the compressor list is
            // non-empty. A section is shown only when its first group has at least one data row,
            // and only that first group is displayed even if more are returned.
            if (testLastBean.data.compressor.size() != 0&&testLastBean.data.compressor.get(0).dataList.size()>0) {//空调系统压缩机
                air_time.setText(testLastBean.data.compressor.get(0).lastTime);//更新时间
                // A fresh list is copied from the bean each time and given to a new adapter, so
                // the previous adapter's list is not shared.
                airList = new ArrayList<>();
                airList.addAll(testLastBean.data.compressor.get(0).dataList);
                TestAirLastAdapter testAirLastAdapter = new TestAirLastAdapter(context,airList);
                lv_air.setAdapter(testAirLastAdapter);
                air_content.setVisibility(VISIBLE);
                // Reassigned on every parse, replacing the earlier listener. The arrow follows the
                // list's current visibility, so a tap on a collapsed list expands it and turns the
                // arrow back to 0°.
                air_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (lv_air.getVisibility() == VISIBLE) {
                            lv_air.setVisibility(GONE);
                            arrowAnimation(false,air_iv);
                        } else {
                            lv_air.setVisibility(VISIBLE);
                            arrowAnimation(true,air_iv);
                        }
                    }
                });
            }else{
                air_content.setVisibility(GONE);
            }

            // Applies the same rule as the compressor section to the flow meter groups.
            if (testLastBean.data.flow.size() != 0&&testLastBean.data.flow.get(0).dataList.size()>0) {//流量计
                flow_time.setText(testLastBean.data.flow.get(0).lastTime);//更新时间
                flowList = new ArrayList<>();
                flowList.addAll(testLastBean.data.flow.get(0).dataList);
                TestFlowLastAdapter testFlowLastAdapter = new TestFlowLastAdapter(context,flowList);
                lv_flow.setAdapter(testFlowLastAdapter);
                flow_content.setVisibility(VISIBLE);
                flow_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (lv_flow.getVisibility() == VISIBLE) {
                            lv_flow.setVisibility(GONE);
                            arrowAnimation(false,flow_iv);
                        } else {
                            lv_flow.setVisibility(VISIBLE);
                            arrowAnimation(true,flow_iv);
                        }
                    }
                });
            }else{
                flow_content.setVisibility(GONE);
            }

            // Applies the same rule again to the electricity meter groups.
            if (testLastBean.data.elec.size() != 0&&testLastBean.data.elec.get(0).dataList.size()>0) {//电表
                ele_time.setText(testLastBean.data.elec.get(0).lastTime);//更新时间
                eleList = new ArrayList<>();
                eleList.addAll(testLastBean.data.elec.get(0).dataList);
                TestEleLastAdapter testEleLastAdapter = new TestEleLastAdapter(context,eleList);
                lv_ele.setAdapter(testEleLastAdapter);
                ele_content.setVisibility(VISIBLE);
                ele_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (lv_ele.getVisibility() == VISIBLE) {
                            lv_ele.setVisibility(GONE);
                            arrowAnimation(false,ele_iv);
                        } else {
                            lv_ele.setVisibility(VISIBLE);
                            arrowAnimation(true,ele_iv);
                        }
                    }
                });
            }else{
                ele_content.setVisibility(GONE);
            }

        } else if (commonRespBean.code == 10) {
            // Code 10 swaps content for the no-data layout, which the next pull-down hides again.
            loading.setVisibility(GONE);
            content.setVisibility(GONE);
            no_data.setVisibility(VISIBLE);
        } else {
            // Any other code only shows the server's msg, and the layouts keep their current
            // visibility.
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转横屏图表
     *
     * @param chart_type  1流量计，2智能通信模块空调大楼,3电表
     * @param mSelectTime 时间
     */
    private void go2Chart(int line, String mSelectTime, String name, int chart_id, int chart_type) {
        // Nothing happens unless line is 1. The start time is derived from mSelectTime by
        // CommonUtils, and the selected time becomes the end time.
        if (line == 1) {
            String start_time = CommonUtils.getAirStartTime(mSelectTime);
            Intent intent = new Intent(context, LandSpaceChartActivity4.class);
            Bundle bundle = new Bundle();
            bundle.putString("air_which_chart", name);
            bundle.putInt("chart_type", chart_type);
            // chart_type chooses the extra key for chart_id: for example, chart_type 3 with
            // chart_id 7 puts ele_id = 7, and a chart_type outside 1–3 adds no id.
            if (chart_type == 1) {
                bundle.putInt("flow_id", chart_id);
            } else if (chart_type == 2) {
                bundle.putInt("air_device_chart_id", chart_id);
            } else if (chart_type == 3) {
                bundle.putInt("ele_id", chart_id);
            }
            bundle.putString("air_stime", start_time);
            bundle.putString("air_etime", mSelectTime);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 动画效果
     */
    private void arrowAnimation(boolean isExpand, ImageView arrowView) {
        // Rotation is set directly rather than animated or added up, so repeated calls with the
        // same flag leave the arrow unchanged. The pivot is the centre in integer halves, so a
        // view 25 px wide gets pivot 12.
        if (isExpand) {
            arrowView.setPivotX(arrowView.getWidth() / 2);
            arrowView.setPivotY(arrowView.getHeight() / 2);
            arrowView.setRotation(0);
        } else {
            arrowView.setPivotX(arrowView.getWidth() / 2);
            arrowView.setPivotY(arrowView.getHeight() / 2);
            arrowView.setRotation(180);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired under the same name, so the analytics
        // page time covers only the resumed period.
        MobclickAgent.onPageStart("TestLastFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TestLastFragment");
    }


    /**
     * The context is dropped on detach so the fragment no longer holds the activity; a late
     * network success callback then finds it null and skips parseData.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

}

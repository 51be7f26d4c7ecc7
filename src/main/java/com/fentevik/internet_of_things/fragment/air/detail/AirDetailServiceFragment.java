/*
 * Shows the service page for one air compressor. On view creation it reads the device id and name
 * from the host activity's intent and wires the pull-to-refresh layout. When the network is up, it
 * then requests one page of service records. Each successful response fills the running-hour and
 * remaining-or-overdue panel and appends records to page5_list, which the list adapter holds by
 * reference. The refresh and load-more listeners set isDown and isUp before calling getData, and
 * these flags decide whether a response replaces or extends the list and how an empty page is
 * shown. The buttons open order creation or service settings, or retry the connection.
 */
package com.fentevik.internet_of_things.fragment.air.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.ServiceSettingActivity;
import com.fentevik.internet_of_things.adapter.airdevice.AirServiceListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirServiceListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.activity.AddOrderForServiceActivity;
import com.fentevik.internet_of_things.function.crm.order.activity.OrderDetailActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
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
 * 空压机服务页面
 */

public class AirDetailServiceFragment extends Fragment {

    @ViewInject(R.id.air_page5_rl1)
    private RelativeLayout rl1;
    /**
     * Row showing the remaining-time figure; hidden whenever the server sends showRestTime as 0.
     */
    @ViewInject(R.id.air_page5_rl2)
    private RelativeLayout rl2;
    @ViewInject(R.id.air_page5_lv)
    private ListView mListView;//保养历史，报告
    @ViewInject(R.id.air_page5_running_hour)
    private TextView running;//运行时间
    @ViewInject(R.id.air_page5_residue_hour)
    private TextView residue;//剩余
    @ViewInject(R.id.air_page5_istimeout)
    private TextView timeout;//已经超时...小时
    /**
     * Caption beside residue, switched between the exceed-setting-time text and the next-service
     * text by isTimeOut.
     */
    @ViewInject(R.id.air_page5_tv2)
    private TextView over;

    @ViewInject(R.id.air_page5_no_history)
    private TextView no_history;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.air_service_contain)
    private LinearLayout air_service_contain;

    /**
     * Set in onAttach and reset to null in onDetach; the error callback checks it for null before
     * showing a toast.
     */
    private Context context;
    /**
     * Read from the intent extra "air_id" with -1 when absent; sent as the id parameter and passed
     * on to the order and settings screens.
     */
    private int air_id;
    /**
     * Reset to 1 on view creation and on pull-down, and incremented on each load-more; after two
     * load-mores it is 3.
     */
    private int currentPage = 1;//当前序号，用于分页
    //下拉刷新
    private boolean isDown;
    //上拉加载
    private boolean isUp;
    //服务列表
    private List<AirServiceListBean.AirServiceListData.AirServiceList> page5_list = new ArrayList<>();

    /**
     * Created lazily on the first non-empty page and bound to mListView; later pages only notify
     * it, because it holds page5_list itself.
     */
    private AirServiceListAdapter airServiceListAdapter;

    /**
     * Copied from deviceInfo on each successful response and forwarded to
     * AddOrderForServiceActivity; they stay null until a response with code 0 arrives.
     */
    private String pName;
    private String pId;
    private String device_name;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Caches the host activity before onCreateView, since setData and connect both need a
        // Context.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.page_air_detail5, container, false);
        // Injection must come before setData, which dereferences the injected views and the
        // refresh layout.
        ViewUtils.inject(this, root);
        // The fragment object can outlive its view, so the list, page and adapter are reset to
        // make the new ListView start from page 1 with a fresh adapter.
        page5_list.clear();
        currentPage = 1;
        airServiceListAdapter = null;
        setData();
        connect();
        return root;
    }

    /**
     * Toggles between the content container and the no-network layout, and requests data only when
     * a network is available; the retry button calls it again.
     */
    private void connect() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            air_service_contain.setVisibility(View.VISIBLE);
            getData();
        } else {
            air_service_contain.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AirDetailServiceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AirDetailServiceFragment");
    }

    private void setData() {
        air_id = getActivity().getIntent().getIntExtra("air_id", -1);
        device_name = getActivity().getIntent().getStringExtra("air_name");


        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能（非必须）
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        // Pull-down sets isDown so the next response clears page5_list before adding rows, then
        // ends the refresh animation after 1300 ms, whether or not the response has arrived.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                currentPage = 1;
                if (no_net.getVisibility() == View.VISIBLE)
                    no_net.setVisibility(View.GONE);
                getData();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                //加载更多，调用完数据赛高苏SmartRefreshLayout
                isDown = false;
                isUp = true;
                currentPage++;
                getData();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
    }


    private void getData() {

        HashMap<String, String> map = new HashMap<>();//提交的参数
        map.put("id", String.valueOf(air_id));
        map.put("currentPage", String.valueOf(currentPage));
        // Posts the device id and page number; the reply is parsed as CommonRespBean first to read
        // code, and as the full AirServiceListBean only when code is 0.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_SERVICE, map, 1, new HttpCallBackListener2() {
            @Override
            public void success(int option, String result) {
                try {
                    CommonRespBean beans = JSON.parseObject(result, CommonRespBean.class);
                    if (beans.code == 0) {
                        AirServiceListBean bean = JSON.parseObject(result, AirServiceListBean.class);
                        pName = bean.data.deviceInfo.pUser;
                        pId = String.valueOf(bean.data.deviceInfo.pUserID);

                        running.setText(bean.data.runTime);
                        // A showRestTime of 0 hides the remaining-time row; any other value shows
                        // it.
                        if (bean.data.showRestTime == 0) {
                            rl2.setVisibility(View.GONE);
                        } else {
                            rl2.setVisibility(View.VISIBLE);
                        }
                        // When isTimeOut is 1, overTime is shown in red under the exceed caption;
                        // any other value shows restTime in the login button colour under the
                        // next-service caption.
                        if (bean.data.isTimeOut == 1) {
                            timeout.setVisibility(View.VISIBLE);
                            over.setText(getResources().getString(R.string.exceed_setting_time));
                            residue.setTextColor(ContextCompat.getColor(context, R.color.red));
                            residue.setText(String.valueOf(bean.data.overTime));
                        } else {
                            over.setText(getResources().getString(R.string.next_service));
                            residue.setTextColor(ContextCompat.getColor(context, R.color.login_button_color));
                            residue.setText(String.valueOf(bean.data.restTime));
                            timeout.setVisibility(View.GONE);
                        }


                        // Load-more is offered only when the server reports more than 10 records
                        // in total; for example, a total of 8 disables it and a total of 25
                        // enables it.
                        if (bean.data.total > 10) {
                            mRefreshLayout.setEnableLoadmore(true);
                        } else {
                            mRefreshLayout.setEnableLoadmore(false);
                        }
                        // Only a pull-down clears the list. On the first load neither flag is set,
                        // so rows are appended to the list already emptied in onCreateView.
                        if (isDown) {
                            page5_list.clear();
                        }


                        if (bean.data.list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            no_history.setVisibility(View.GONE);
                            page5_list.addAll(bean.data.list);

                            if (airServiceListAdapter == null) {
                                airServiceListAdapter = new AirServiceListAdapter(context, page5_list);
                                mListView.setAdapter(airServiceListAdapter);
                            } else {
                                airServiceListAdapter.notifyDataSetChanged();
                            }
                            // The listener is reattached on every non-empty page; it reads
                            // page5_list at click time, so position i matches the adapter row and
                            // its order_id opens OrderDetailActivity.
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Intent intent = new Intent(context, OrderDetailActivity.class);
                                    intent.putExtra("order_id", page5_list.get(i).order_id);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // An empty page after load-more beyond page 1 keeps the existing rows,
                            // shows a toast and disables load-more; an empty first load or refresh
                            // instead swaps the list for the no-history text.
                            if (isUp && currentPage > 1) {
                                Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mListView.setVisibility(View.GONE);
                                no_history.setVisibility(View.VISIBLE);
                            }
                        }


                    } else if (beans.code == 404) {
                        // Code 404 clears the saved "mobile" preference, opens LoginActivity and
                        // finishes the host activity; this is skipped when the fragment is no
                        // longer attached.
                        if (getActivity() != null) {
                            Toast.makeText(context, beans.msg, Toast.LENGTH_SHORT).show();
                            SharedPreferencesUtils.saveParam(context, "mobile", "");
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        // Any other code only shows the server's msg text.
                        Toast.makeText(context, beans.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse failures and missing fields land here and are only printed, so the
                    // page keeps whatever it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(HttpException error) {
                // context is null after onDetach, so a failure arriving after detachment shows
                // nothing.
                if (context != null) {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @OnClick({R.id.air_page5_bt1, R.id.air_page5_bt2, R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.air_page5_bt1:
                // Passes the device name and id from the intent, plus the owner name and id from
                // the last successful response.
                Intent intent_order = new Intent(context, AddOrderForServiceActivity.class);
                intent_order.putExtra("device_name", device_name);
                intent_order.putExtra("device_id", air_id);
                intent_order.putExtra("pUserName", pName);
                intent_order.putExtra("pUserId", pId);
                startActivity(intent_order);
                break;
            case R.id.air_page5_bt2:
                Intent intent = new Intent(context, ServiceSettingActivity.class);
                intent.putExtra("air_id", air_id);
                // Opens the settings screen for this device with request code 200.
                startActivityForResult(intent, 200);
                break;
            case R.id.net_try:
                // Retry reruns connect without resetting currentPage, so the page last requested
                // is fetched again.
                connect();
                break;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so callbacks arriving after detachment can detect it through the null
        // check.
        context = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the adapter means a later onCreateView on this instance builds a new one for
        // its new ListView.
        airServiceListAdapter = null;
    }
}

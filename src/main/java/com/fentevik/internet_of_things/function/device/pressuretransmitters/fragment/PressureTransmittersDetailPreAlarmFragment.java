/*
 * Shows a paged list of alarm records for one device, fetched from the server's alarm list
 * endpoint. newInstance copies the device id, origin flag and title from a serialized bean, and
 * initData first sets up the pull-to-refresh and load-more listeners, then calls connectNet to
 * request page 1. Each request sends the fields device_id, from, currentPage and is_detect, and
 * parseData either replaces or extends the shared mList before switching between the list,
 * no-data, no-network and loading layers. The flags isDown and isUp, set by the refresh listeners,
 * decide whether results replace or extend the list and how an empty page is shown.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.flow.DeviceAlarmListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.DeviceAlarmListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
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

/**
 * 通用设备预警界面
 */

public class PressureTransmittersDetailPreAlarmFragment extends BaseFragment {

    /**
     * Set in onAttach and nulled in onDetach, so a late callback may see null; the toast in
     * parseData checks for this before using it.
     */
    private Context context;

    @ViewInject(R.id.device_alarm_lv)
    private ListView mListView;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;


    /**
     * Filled only by newInstance; a fragment built any other way sends id 0.
     */
    private int device_id;
    private int from;
    /**
     * Nothing in this class assigns it, so every request carries 0.
     */
    private int is_detect;
    /**
     * One-based page index: reset to 1 by connectNet and pull-down, raised by one on each
     * load-more before the request is sent.
     */
    private int currentPage = 1;

    /**
     * Neither flag is set by connectNet, so the first load runs with both false and appends to a
     * list that connectNet has already cleared.
     */
    private boolean isUp;// 上拉加载更多和提示
    private boolean isDown;// 下拉刷新

    /**
     * Shared by the adapter and parseData, which adds each page to this same list and then passes
     * it to the adapter.
     */
    private ArrayList<DeviceAlarmListBean.AlarmData.AlarmList> mList = new ArrayList<>();
    private DeviceAlarmListAdapter adapter;


    public static BaseFragment newInstance(Bundle bundle) {
        PressureTransmittersDetailPreAlarmFragment fragment = new PressureTransmittersDetailPreAlarmFragment();

        if (bundle != null) {
            // The bean is read under the key "bundleBean"; if it is absent, the title, from and
            // device_id keep their defaults.
            ElectricityDetailMsgPagerBean bundleBean = (ElectricityDetailMsgPagerBean) bundle.getSerializable("bundleBean");
            if (null != bundleBean) {
                if (!TextUtils.isEmpty(bundleBean.title)) {
                    fragment.setTitle(bundleBean.title); //标题
                }
                fragment.from = bundleBean.from;
                // The id is converted with Integer.valueOf and stored unboxed in the int field.
                fragment.device_id = Integer.valueOf(bundleBean.id); //设备id
            }
        }
        return fragment;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_alarm_list, container, false);
        ViewUtils.inject(this, view);
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        setUserVisibleHint(true);
        return view;
    }

    @Override
    protected void initData() {
        setData();
        connectNet();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DewDetailPreAlarmFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DewDetailPreAlarmFragment");
    }

    /**
     * 配置刷新控件及监听
     */
    private void setData() {
        // Must run before connectNet so the listeners exist before any data arrives.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));

        //设置 加载 全局开启：
        mRefreshLayout.setEnableAutoLoadmore(true); //滑到底部时自动加载
        // Lets load-more fire even when a short first page does not fill the screen.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);


        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                // A pull-down always restarts from page 1, and parseData clears the list because
                // isDown is true.
                currentPage = 1;
                //无数据页面隐藏
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                //无网络页面隐藏
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The spinner is closed after a fixed 1300 ms whether or not the request has
                // returned yet.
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
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                // The page is advanced before the request; a failed request leaves it advanced, so
                // the next load-more asks for the page after.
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

    /**
     * 联网
     */
    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(context)) { //有网
            currentPage = 1;
            // The list is cleared here because isDown is false on this path, so parseData will
            // append rather than replace.
            mList.clear();
            no_net.setVisibility(View.GONE);
            no_data.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            no_data.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取网络数据
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("p_id", String.valueOf(device_id));
        map.put("from", String.valueOf(from));
        map.put("currentPage", String.valueOf(currentPage));
        map.put("is_detect", String.valueOf(is_detect));

        // Both callbacks hide the loading layer; a failure shows the no-network layer in place of
        // the list whatever page was asked for.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "alarm/alarmlist?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int what, String json) {
                loading.setVisibility(View.GONE);
                parseData(json);
            }

            @Override
            public void error(HttpException error) {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 解析数据
     */
    private void parseData(String json) {
        // The response is parsed twice: first into the common envelope to read code and msg, then,
        // only when code is 0, into the alarm list bean.
        CommonRespBean commonRespBean = JSON.parseObject(json, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            DeviceAlarmListBean deviceAlarmListBean = JSON.parseObject(json, DeviceAlarmListBean.class);

            //是否允许加载更多
            if (deviceAlarmListBean.data.total > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }

            // A pull-down swaps the list contents for the new page; a load-more keeps the earlier
            // rows and appends to them.
            if (isDown) mList.clear();

            if (deviceAlarmListBean.data.list.size() > 0) {

                mList.addAll(deviceAlarmListBean.data.list);
                // The adapter is built once per view; onDestroyView nulls it, so a recreated view
                // gets a new adapter bound to its new ListView.
                if (adapter == null) {
                    adapter = new DeviceAlarmListAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }

                if (mListView.getVisibility() == View.GONE) { //列表没有显示，显示
                    mListView.setVisibility(View.VISIBLE);
                }
                if (no_data.getVisibility() == View.VISIBLE) { //无数据页面在显示，隐藏
                    no_data.setVisibility(View.GONE);
                }

            } else { //无数据
                // An empty page during load-more past page 1 (for example, page 3 comes back
                // empty) means the end was reached: a toast is shown and load-more is turned off.
                // An empty page 1 shows the no-data layer.
                if (isUp) {
                    if (currentPage > 1) {
                        if (context != null) {
                            Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        mListView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    //无数据页面
                    mListView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if (commonRespBean.code == 10) {
            //无数据页面
            mListView.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            no_data.setVisibility(View.VISIBLE);
        } else if (commonRespBean.code == 404) {

            if (getActivity() != null) {
                Toast.makeText(getActivity(), commonRespBean.msg, Toast.LENGTH_SHORT).show();

                //强制退出重新登录
                SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
                Intent iLogin = new Intent(getActivity(), LoginActivity.class);
                startActivity(iLogin);
                getActivity().finish();
            }
        } else {
            // Any other code only shows the server's msg and leaves the layers as they were.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.net_try)
    public void onClick(View view) {
        switch (view.getId()) {
            //网络点击监听
            case R.id.net_try:
                // The retry button repeats the whole first load, including the network check and
                // clearing the list.
                connectNet();
                break;

            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment drops its reference to the activity once detached.
        context = null;
    }
}

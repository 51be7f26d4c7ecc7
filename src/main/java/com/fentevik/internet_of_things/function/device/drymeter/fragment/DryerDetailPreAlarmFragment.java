/*
 * Shows a paged list of alarm records for one device, fetched over HTTP into a ListView with
 * pull-to-refresh and load-more. newInstance reads the device id and source from a serialized bean
 * in the arguments. initData installs the refresh listeners and then calls connectNet for the
 * first page. Each request goes through getData, and its reply is passed to parseData, which
 * merges it into mList according to the isDown and isUp flags set by the last gesture. It then
 * switches visibility among the list, loading, no-data and no-network views; currentPage is the
 * shared paging cursor.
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
 * 干燥机详情预警列表页
 *
 */

public class DryerDetailPreAlarmFragment extends BaseFragment {

    private Context context;
    private int from;
    private int device_id;
    private ArrayList<DeviceAlarmListBean.AlarmData.AlarmList> mList = new ArrayList<>();
    private DeviceAlarmListAdapter adapter;
    /**
     * Direction flags set by the load-more and refresh listeners; both are false before any
     * gesture, so the first load appends to the list that connectNet has just cleared.
     */
    private boolean isUp;
    private boolean isDown;
    /**
     * One-based page cursor sent with every request.
     */
    private int currentPage=1;
    private int is_detect;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.device_alarm_lv)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;


    /**
     * If args is null or has no bean, from and device_id keep their default 0; Integer.valueOf
     * throws NumberFormatException when the bean's id is not a numeric string.
     */
    public static BaseFragment newInstance(Bundle args){
        DryerDetailPreAlarmFragment f = new DryerDetailPreAlarmFragment();
        if(args!=null){
            ElectricityDetailMsgPagerBean machineListBean = (ElectricityDetailMsgPagerBean) args.getSerializable("bundleBean");
            if(machineListBean !=null){
                if(!TextUtils.isEmpty(machineListBean.title)){
                    f.setTitle(machineListBean.title);
                }
                f.from = machineListBean.from;
                f.device_id = Integer.valueOf(machineListBean.id);
            }

        }
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for toasts, views and requests; it is cleared again in onDetach.
        context = this.getActivity();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_alarm_list, container, false);
        // Fills the @ViewInject fields from the inflated view, so it must run before loading is
        // read on the next line.
        ViewUtils.inject(this, view);
        CustomGifView customGifView=(CustomGifView)loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        setUserVisibleHint(true);
        return view;
    }

    @Override
    protected void initData() {
        // Listeners are installed before the first request so a gesture during the initial load is
        // already handled.
        setData();
        connectNet();
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {
    }
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page duration covers only the time the
        // page is visible.
        MobclickAgent.onPageStart("DewDetailPreAlarmFragment"); //统计页面
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DewDetailPreAlarmFragment");
    }

    private void setData() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh sets isDown and resets to page 1 so parseData replaces the list
                // instead of appending to it.
                isDown = true;
                isUp = false;
                currentPage = 1;
                if(no_data.getVisibility() == View.VISIBLE){
                    no_data.setVisibility(View.GONE);
                }
                if(no_net.getVisibility() == View.VISIBLE){
                    no_net.setVisibility(View.GONE);
                }

                getData();
                // The spinner is closed after a fixed 1300 ms, whether or not the response has
                // arrived.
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
                // The page is advanced before the request; after pages 1 and 2 have loaded, the
                // next load-more asks for currentPage=3.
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

    private void connectNet() {
        // With a network, the list and cursor are reset and the loading view is shown; without
        // one, only the no-network panel stays visible.
        if(NetWorkUtils.isNetworkAvailable(context)){
            currentPage = 1;
            mList.clear();
            no_net.setVisibility(View.GONE);
            no_data.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            getData();
        }else {
            loading.setVisibility(View.GONE);
            no_data.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  请求预警列表数据
     */
    private void getData() {
        HashMap<String,String> params = new HashMap<>();
        // All values are sent as strings; p_id carries device_id.
        params.put("p_id", String.valueOf(device_id));
        params.put("from", String.valueOf(from));
        params.put("currentPage", String.valueOf(currentPage));
        params.put("is_detect", String.valueOf(is_detect));
        // Request id 0 is passed, and the callbacks ignore it. Any HTTP error is shown with the
        // no-network panel.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "alarm/alarmlist?", params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestID, String resultData) {
                loading.setVisibility(View.GONE);
                parseData(resultData);
            }
            @Override
            public void error(HttpException arg0) {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
           }
        });
    }

    /**
     * 解析数据
     * @param msg
     */
    private void parseData(String msg) {
        // The reply is parsed twice: first into the common envelope to read code, then into the
        // full alarm bean only when code is 0.
        CommonRespBean resp = JSON.parseObject(msg, CommonRespBean.class);
        if(resp.code == 0){
            DeviceAlarmListBean deviceBean = JSON.parseObject(msg, DeviceAlarmListBean.class);
            // Load-more is allowed only when the server reports more than 10 records in total;
            // total 10 disables it, and total 11 enables it.
            if(deviceBean.data.total >10){
                mRefreshLayout.setEnableLoadmore(true);
            }else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            // Only a refresh clears the list; load-more and the first load append.
            if(isDown){
                mList.clear();
            }
            if(deviceBean.data.list.size()>0){
                mList.addAll(deviceBean.data.list);
                // The adapter is created once per view and afterwards refreshed with the same
                // mList instance.
                if(adapter==null){
                    adapter = new DeviceAlarmListAdapter(context,mList);
                    mListView.setAdapter(adapter);
                }else {
                    adapter.update(mList);
                }
                if (mListView.getVisibility() == View.GONE) {
                    mListView.setVisibility(View.VISIBLE);
                }
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
            }else {
                // An empty page after a load-more beyond page 1 means the end was reached, so
                // load-more is switched off. currentPage keeps its advanced value until the next
                // refresh resets it. An empty first page or refresh shows the no-data panel
                // instead.
                if (isUp && currentPage>1) {
                    Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    mListView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        }else if(resp.code == 10){
            mListView.setVisibility(View.GONE);
            if(no_net.getVisibility() == View.VISIBLE){
                no_net.setVisibility(View.GONE);
            }
            no_data.setVisibility(View.VISIBLE);
        }else if (resp.code == 404){
            if(getActivity() != null){
                Toast.makeText(getActivity(), resp.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        }else {
            // Any other code only shows the server's message.
            if(getActivity() != null){
                Toast.makeText(getActivity(), resp.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The retry button on the no-network panel repeats the full first load.
     */
    @OnClick(value = {R.id.net_try})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view built for this fragment has a new ListView, so parseData must create a new
        // adapter and set it on that ListView.
        adapter = null;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Any callback that runs after detach sees a null context.
        context = null;
    }

}

/*
 * Shows a paged list of alarm records for one device, fetched from the alarm list endpoint into a
 * ListView inside a pull-to-refresh layout. newInstance reads the device id and source from a
 * serialized bundle bean. initData attaches the refresh listeners and then calls connectNet, which
 * resets to page 1 and calls getData. parseData reads the response code and either fills the list,
 * shows the empty or no-network panel, or sends the user to login. The isDown and isUp flags, set
 * by the refresh and load-more listeners, tell parseData whether to replace rows or append them.
 */
package com.fentevik.internet_of_things.function.device.dewpoint.fragment;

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
 * 露点仪--详情--预警
 */
public class DewDetailPreAlarmFragment extends BaseFragment {
    @ViewInject(R.id.device_alarm_lv)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;

    private Context context;
    /**
     * isDown marks a pull-to-refresh, so parseData clears mList before adding rows; isUp marks a
     * load-more, so an empty page means no more data rather than an empty list. Both start false,
     * which is the state of the first load from connectNet.
     */
    private boolean isDown, isUp;
    /**
     * currentPage starts at 1 and goes up by one on each load-more; is_detect is never assigned in
     * this class, so it is sent as 0.
     */
    private int currentPage = 1, from, device_id, is_detect;
    private DeviceAlarmListAdapter adapter;
    /**
     * Holds every page loaded so far; the adapter is built from this list and refreshed with it.
     */
    private ArrayList<DeviceAlarmListBean.AlarmData.AlarmList> mList = new ArrayList<>();
    public DewDetailPreAlarmFragment() {
        // Required empty public constructor
    }

    /**
     * Reads an ElectricityDetailMsgPagerBean stored under "bundleBean". Integer.valueOf throws
     * NumberFormatException if bean.id is not numeric. With a null bundle or bean, from and
     * device_id stay 0.
     */
    public static BaseFragment newInstance(Bundle bundle) {
        DewDetailPreAlarmFragment fragment = new DewDetailPreAlarmFragment();
        if (bundle != null) {
            ElectricityDetailMsgPagerBean bean = (ElectricityDetailMsgPagerBean) bundle.getSerializable("bundleBean");
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.title)) {
                    fragment.setTitle(bean.title);
                }
                fragment.from = bean.from;
                fragment.device_id = Integer.valueOf(bean.id);
            }
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context is cleared again in onDetach, and parseData checks it so responses that arrive
        // after detach are dropped.
        context = this.getActivity();
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_alarm_list, container, false);
        // Injection fills the annotated view fields from rootView, so it must run before loading
        // is used on the next line.
        ViewUtils.inject(this, rootView);
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif))
            .setMovieResource(R.drawable.loading_gif);
        this.setUserVisibleHint(true);
        return rootView;
    }

    @Override
    protected void initData() {
        setData();
        connectNet();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DewDetailPreAlarmFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DewDetailPreAlarmFragment");
    }

    private void setData() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);//内容不满一页时是否可以上拉加载更多 true
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                // A refresh restarts at page 1 and hides the empty and no-network panels so the
                // list area shows while reloading.
                currentPage = 1;
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The refresh indicator closes after a fixed 1300 ms, whether or not the request
                // has finished.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {//上拉加载
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                isDown = false;
                isUp = true;
                // The page is advanced before the request, e.g. after page 1 this asks for page 2,
                // and it stays advanced even if the request fails.
                currentPage = currentPage + 1;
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
     * Used for the first load and by the retry button. When online it clears the list and shows
     * the loading spinner before requesting page 1; when offline it only shows the no-network
     * panel.
     */
    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            currentPage = 1;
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

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("p_id", String.valueOf(device_id));
        map.put("from", String.valueOf(from));
        map.put("currentPage", String.valueOf(currentPage));
        map.put("is_detect", String.valueOf(is_detect));
        // Both callbacks hide the spinner; on error the list is replaced by the no-network panel,
        // which holds the retry button.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "alarm/alarmlist?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int code, String res) {
                loading.setVisibility(View.GONE);
                parseData(res);
            }

            @Override
            public void error(HttpException e) {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String res) {
        // Guards against a response arriving after the fragment has been detached from its
        // activity.
        if (context == null || getActivity() == null) {
            return;
        }
        // The body is parsed once as a common wrapper to read code and msg, and parsed again as
        // the list bean only when code is 0.
        CommonRespBean bean = JSON.parseObject(res, CommonRespBean.class);
        if (bean.code == 0) {
            DeviceAlarmListBean listBean = JSON.parseObject(res, DeviceAlarmListBean.class);
            // Load-more is enabled only when the server total is above 10; e.g. total 8 disables
            // it and total 25 enables it.
            if (listBean.data.total > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            // Only a refresh clears here. The first load relies on connectNet having cleared
            // mList, and a load-more appends.
            if (isDown) { //下拉刷新清空
                mList.clear();
            }
            if (listBean.data.list.size() > 0) {
                mList.addAll(listBean.data.list);

                // One adapter is kept per view; onDestroyView drops it so a recreated view gets a
                // new adapter set on its new ListView.
                if (adapter == null) {
                    adapter = new DeviceAlarmListAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }
                if (mListView.getVisibility() == View.GONE) {
                    mListView.setVisibility(View.VISIBLE);
                }
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
            } else {
                // An empty page during a load-more past page 1 ends paging with a toast and
                // disables load-more; any other empty result shows the no-data panel.
                if (isUp && currentPage > 1) {
                    Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    mListView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if (bean.code == 10) {
            mListView.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            no_data.setVisibility(View.VISIBLE);
        } else if (bean.code == 404) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), bean.msg, Toast.LENGTH_SHORT).show();
                /*清除个人信息*/
                SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        } else {
            // Any other code only shows the server message and leaves the current list as it is.
            Toast.makeText(getActivity(), bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.net_try})
    public void onClick(View view) {
        // The retry button inside the no-network panel reruns the connectivity check and the
        // first-page load.
        if (view.getId() == R.id.net_try) {
            connectNet();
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
        context = null;
    }
}

/*
 * Shows a paged, pull-to-refresh list of alarm records for one device, whose id comes from the
 * creation bundle. initData wires the refresh layout and loads page 1. A pull-down resets to page
 * 1 and replaces the list, while a pull-up advances the page and appends to it. Both gestures and
 * the retry button go through getData, whose callback reads the shared isDown, isUp and
 * currentPage fields to decide whether to clear, append, report that there is no more data, or
 * show the empty view. A reply with code 404 sends the user to the login screen.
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
import com.fentevik.internet_of_things.adapter.AlarmListItemAdapter;
import com.fentevik.internet_of_things.bean.AlarmListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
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
 * 名称:  DryerDetailAlarmFragment(干燥仪设备详情-报警)
 */
public class DryerDetailAlarmFragment extends BaseFragment {

    /**
     * Set on attach and cleared on detach. The error callback checks it, so a reply that arrives
     * after detach shows no toast.
     */
    private Context context;

    /**
     * Device id sent with every request. It stays 0 when no bundle or bean is given.
     */
    private int air_id;
    /**
     * A 1-based page number sent as currentPage. It is reset to 1 for a fresh load and raised by
     * one for each load-more.
     */
    private int currentPage = 1;
    /**
     * isDown marks a reload that clears the list before adding results, and isUp marks an append.
     * Before every request they are set together, one true and one false.
     */
    private boolean isDown;
    private boolean isUp;

    /**
     * Shared with the adapter by reference, so clearing or adding here, followed by
     * notifyDataSetChanged, updates the rows.
     */
    private List<AlarmListBean.AlarmListData.AlarmList> mList = new ArrayList<>();

    private AlarmListItemAdapter page3adapter;

    @ViewInject(R.id.air_page3_lv)
    private ListView mListView;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.air_page3_nodata_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    public DryerDetailAlarmFragment() {
        // Required empty public constructor
    }

    /**
     * 创建新的Fragment
     */
    public static BaseFragment newInstance(Bundle bundle) {
        DryerDetailAlarmFragment fragment = new DryerDetailAlarmFragment();
        if (bundle != null) {
            // The bundle must hold the bean under "bundleBean". Its id must be a decimal integer
            // string, or Integer.valueOf throws NumberFormatException.
            ElectricityDetailMsgPagerBean electricityDetailMsgPagerBean = (ElectricityDetailMsgPagerBean) bundle
                    .getSerializable("bundleBean");
            if (electricityDetailMsgPagerBean != null) {
                if (!TextUtils.isEmpty(electricityDetailMsgPagerBean.title)) {
                    fragment.setTitle(electricityDetailMsgPagerBean.title);
                }
                fragment.air_id = Integer.valueOf(electricityDetailMsgPagerBean.id);
            }
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_air_detail3, container, false);
        // Injection has to happen before initData, which uses the refresh layout, list and overlay
        // fields.
        ViewUtils.inject(this, view);
        setUserVisibleHint(true);
        return view;
    }

    @Override
    protected void initData() {

        // The listeners are installed before the first request so the layout is ready when the
        // reply arrives. The flags then mark this first load as a reload of page 1.
        setData();
        currentPage = 1;
        isDown = true;
        isUp = false;
        connect();
    }

    private void connect() {
        // With no network, no request is sent and only the no-network view shows. Its retry button
        // calls this method again.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:
                connect();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DryerDetailAlarmFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DryerDetailAlarmFragment");
    }

    private void setData() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                // For example, after pages 1 to 3 have loaded, currentPage drops back to 1 and
                // isDown makes the reply replace all rows.
                currentPage = 1;
                if (nodata.getVisibility() == View.VISIBLE) {
                    nodata.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The spinner is closed after a fixed 1300 ms, whether or not the reply has
                // arrived by then.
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
                // For example, from page 1 the next request asks for page 2, and its rows are
                // appended below the existing ones.
                currentPage += 1;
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

        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(air_id));
        map.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_ALARMLIST, map, 3,
                new HttpCallBackListener2() {

                    @Override
                    public void error(HttpException paramxUtils) {
                        if (context != null) {
                            Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void success(int key, String result) {

                        AlarmListBean alarmListBean = JSON.parseObject(result, AlarmListBean.class);

                        if (alarmListBean.code == 0) {
                            // Load-more is offered only when the server reports more than 10
                            // alarms in total. With 10 or fewer it is turned off.
                            if (alarmListBean.data.total > 10) {
                                mRefreshLayout.setEnableLoadmore(true);
                            } else {
                                mRefreshLayout.setEnableLoadmore(false);
                            }
                            if (isDown) {
                                // A reload discards the old rows before the new page is added, so
                                // a pull-down never shows records twice.
                                mList.clear();
                            }
                            if (alarmListBean.data.list.size() > 0) {
                                mListView.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                                mList.addAll(alarmListBean.data.list);
                                // The adapter is created once per view and bound to the list.
                                // Later replies only notify it, since it already reads mList.
                                if (page3adapter == null) {
                                    page3adapter = new AlarmListItemAdapter(context, mList);
                                    mListView.setAdapter(page3adapter);
                                } else {
                                    page3adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page during a load-more past page 1 means the end was
                                // reached. A toast is shown and load-more is disabled, and the
                                // rows already shown are kept. An empty reload instead hides the
                                // list and shows the no-data view.
                                if (isUp && currentPage > 1) {
                                    Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.setEnableLoadmore(false);
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (alarmListBean.code == 404) {
                            // Code 404 clears the saved "mobile" value, opens LoginActivity and
                            // finishes the host activity. None of this happens once the fragment
                            // has no activity.
                            if (getActivity() != null) {
                                Toast.makeText(context, alarmListBean.msg, Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.saveParam(context, "mobile", "");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } else {
                            // Any other code only shows the server's message and leaves the list
                            // as it was.
                            Toast.makeText(context, alarmListBean.msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    @Override
    protected void setDefaultFragmentTitle(String defaultTitle) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next initData bind a new adapter to the recreated list
        // view. If the old adapter were kept, it would only be notified, and the new list view
        // would never get an adapter.
        page3adapter = null;
    }

}

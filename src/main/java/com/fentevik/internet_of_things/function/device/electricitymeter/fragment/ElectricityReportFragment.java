/*
 * Shows an electricity meter's reports as a paged list, by week, month or year, loaded from the
 * server for the meter's id. newInstance copies id, sn and from out of a serialized bundle bean.
 * initData selects the week tab, wires pull-to-refresh and load-more, and fetches page one unless
 * a parsed report with rows is already held. getData posts id, type and currentPage; a success
 * goes through parseData to setDataToView, while errors and failures set state and
 * resetLayoutState switches between the list, no-data and no-network panels. Refresh, load-more
 * and tab clicks adjust isDown, isUp, currentPage and type before each request.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.flowmeter.ReportH5Activity;
import com.fentevik.internet_of_things.adapter.flow.StatisticsReportListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowReportListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ElectricityReportFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.statics_report_lv)
    private ListView mListView;
    @ViewInject(R.id.statics_report_refresh)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    //周报
    @ViewInject(R.id.statics_report_week)
    private TextView statics_report_week;
    //月报
    @ViewInject(R.id.statics_report_mon)
    private TextView statics_report_mon;
    @ViewInject(R.id.statics_report_year)
    private TextView statics_report_year;

    private Context context;
    /**
     * One-based page sent to the server: reset to 1 by refresh and by connectNet, raised by one on
     * each load-more.
     */
    private int currentPage = 1;
    private int type;//区分周报(0)、月报(1)、年报(2)
    /**
     * Set only by pull-down refresh, so that setDataToView empties mList before adding the
     * returned rows instead of appending.
     */
    private boolean isDown;
    /**
     * Set only by load-more, so that an empty page past page 1 shows a "no more data" toast
     * instead of the no-data panel. Both flags stay false until the first gesture, so the first
     * load appends.
     */
    private boolean isUp;
    private StatisticsReportListAdapter adapter;

    /**
     * Rows gathered across pages. The adapter is built on this same list and refreshed with it.
     */
    private ArrayList<FlowReportListBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Last successfully parsed page. If it still holds rows when views are rebuilt, initData
     * redraws from it without a request.
     */
    private FlowReportListBean reportListBean;

    private String mId;
    private String sn;
    private int from;


    public static BaseFragment newInstance(Bundle bundle) {
        ElectricityReportFragment fragment = new ElectricityReportFragment();
        if (null != bundle) {
            // The "bundleBean" entry is cast straight to ElectricityDetailMsgPagerBean, so another
            // Serializable type would throw ClassCastException. A missing bundle or entry leaves
            // id, sn and from unset.
            Serializable serializable = bundle.getSerializable("bundleBean");
            if (null != serializable) {
                ElectricityDetailMsgPagerBean meterBean = (ElectricityDetailMsgPagerBean) serializable;
                if (!TextUtils.isEmpty(meterBean.title)) {
                    fragment.setTitle(meterBean.title);
                }
                fragment.mId = meterBean.id;
                fragment.sn = meterBean.sn;
                fragment.from = meterBean.from;
            }
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the HTTP callbacks and the adapter. onDetach sets it to null, and the callbacks
        // return early in that case.
        this.context = context;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_statics, container, false);
        ViewUtils.inject(this, view);
        // Goes through the override below, so setForceLoad(true) is also applied when the view is
        // created.
        setUserVisibleHint(true);
        return view;
    }

    @Override
    protected void initData() {
        mListView.setFocusable(false);
        // Starts on the week tab so the selected tab matches type 0 for the first request.
        clearType();
        statics_report_week.setSelected(true);
        type = 0;
        setScroll();
        if (reportListBean == null || reportListBean.data == null || reportListBean.data.list == null || reportListBean.data.list.size() == 0) {
            // Starts the loading animation only when a request will follow.
            CustomGifView gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
            gif.setMovieResource(R.drawable.loading_gif);
            getData();
        } else {
            setDataToView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Force-load is set on every visibility change, shown or hidden, before the base class
        // handles the hint.
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name must match the one passed to onPageEnd in onPause so the analytics start and
        // end events pair up.
        MobclickAgent.onPageStart("ElectricityReportFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ElectricityReportFragment");
    }

    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(mId));

        params.put("type", String.valueOf(type));
        params.put("currentPage", String.valueOf(currentPage));
        // Request code 0 and the log tag are passed through unchanged. The result arrives only
        // through the three callbacks below.
        HttpUtils.requestNormalStringWithLogTag(context, "getElectricityReportData", UrlConfig.BASE_URL + "electricity/reportList?", params, 0,
                new HttpCallBackListener() {
                    @Override
                    public void success(int status, String jsonString) {
                        if (context == null) {
                            return;
                        }
                        parseData(jsonString);
                    }

                    @Override
                    public void error(int status) {
                        if (context == null) {
                            return;
                        }
                        // HTTP 404 is treated as a lost login: the saved mobile value is cleared,
                        // LoginActivity opens and the host activity finishes. The no-data panel is
                        // still set afterwards.
                        if (status == 404) {
                            SharedPreferencesUtils.saveParam(context, "mobile", "");
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        state = 1;
                        resetLayoutState();
                    }

                    @Override
                    public void failure() {
                        if (context == null) {
                            return;
                        }
                        // Transport failure shows the no-network panel, where the retry button
                        // calls connectNet.
                        state = 2;
                        resetLayoutState();
                    }
                });
    }

    private void parseData(String result) {
        // Parsed twice: first into CommonRespBean to read code and msg, then into
        // FlowReportListBean only when code is 0.
        CommonRespBean resBean = JSON.parseObject(result, CommonRespBean.class);
        if (resBean.code == 0) {
            reportListBean = JSON.parseObject(result, FlowReportListBean.class);
            setDataToView();
        } else if (resBean.code == 10) {
            mListView.setVisibility(View.GONE);
            state = 1;
            resetLayoutState();
        } else if (resBean.code == 404) {
            Toast.makeText(context, resBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            if (getActivity() != null) {
                Intent intent = new Intent(context, LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        } else {
            // Other codes only show msg and leave the panels, including the loading overlay, as
            // they were.
            Toast.makeText(context, resBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void setDataToView() {

        // Load-more is allowed only while the total count is above 10. For example, count 10
        // disables it and count 11 enables it.
        if (reportListBean.data.count > 10) {
            mRefreshLayout.setEnableLoadmore(true);
        } else {
            mRefreshLayout.setEnableLoadmore(false);
        }

        // Refresh replaces the rows. Load-more appends, and a tab change appends to a list that
        // connectNet has already cleared.
        if (isDown) {
            mList.clear();
        }
        if (reportListBean.data.list.size() > 0) {
            state = 0;
            resetLayoutState();
            mListView.setVisibility(View.VISIBLE);
            mList.addAll(reportListBean.data.list);
            // onClick drops the adapter on each tab change, so a new one is built for the new
            // report type; otherwise the existing one is updated.
            if (adapter == null) {
                adapter = new StatisticsReportListAdapter(context, mList);
                mListView.setAdapter(adapter);
            } else {
                adapter.update(mList);
            }
            // Reattached on every non-empty page. It reads mList and type when tapped and passes
            // the id through Integer.valueOf, which throws if the id is not numeric. Device type 2
            // is sent along.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ElectricityReportFragment.this.getContext(), ReportH5Activity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("start_time", mList.get(position).startDate);
                    intent.putExtra("end_time", mList.get(position).endDate);
                    intent.putExtra("p_id", Integer.valueOf(mId));
                    intent.putExtra("device_type", 2);
                    startActivity(intent);
                }
            });
        } else {
            // An empty page while loading more beyond page 1 stops load-more. currentPage keeps
            // its raised value.
            if (isUp && currentPage > 1) {
                Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.setEnableLoadmore(false);
            } else {
                mListView.setVisibility(View.GONE);
                state = 1;
                resetLayoutState();
            }
        }

    }

    private void resetLayoutState() {
        // The loading overlay is hidden for every state. Values other than 0, 1 and 2 change
        // nothing else.
        loading.setVisibility(View.GONE);

        switch (state) {
            case 0:
                // State 0 leaves no_net as it is. connectNet hides it before each tab or retry
                // request.
                no_data.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setScroll() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Scrolling to the end triggers the load-more listener without a pull gesture.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                currentPage = 1;
                getData();
                // The header closes after a fixed 1300 ms, whether or not the response has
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
            public void onLoadmore(RefreshLayout refreshLayout) {
                isDown = false;
                isUp = true;
                // The page is raised before the request and is not lowered if the request errors
                // or fails.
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

    @Override
    public void onDetach() {
        super.onDetach();
        // context is cleared on detach. A response that arrives later is ignored.
        context = null;
    }

    @Override
    @OnClick({R.id.statics_report_week, R.id.net_try, R.id.statics_report_year, R.id.statics_report_mon})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statics_report_week:
                // Each tab resets the adapter, moves the selection and sets type before reloading.
                // isDown and isUp keep their last values.
                adapter = null;
                clearType();
                statics_report_week.setSelected(true);
                type = 0;
                connectNet();
                break;
            case R.id.statics_report_mon:
                adapter = null;
                clearType();
                statics_report_mon.setSelected(true);
                type = 1;
                connectNet();
                break;
            case R.id.statics_report_year:
                adapter = null;
                clearType();
                statics_report_year.setSelected(true);
                type = 2;
                connectNet();
                break;
            case R.id.net_try:
                // Retry reloads page one for the currently selected type.
                connectNet();
                break;

        }
    }

    private void connectNet() {
        // When offline, no request is made and only the no-network panel is shown.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            currentPage = 1;
            // Cleared here because isDown may be false. Without this, the new type's rows would be
            // appended to the old ones.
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

    private void clearType() {
        // Deselects all three tabs so that only the one the caller selects next stays highlighted.
        statics_report_week.setSelected(false);
        statics_report_mon.setSelected(false);
        statics_report_year.setSelected(false);
    }

    /**
     * Empty override, so the base class's default title handling does nothing for this fragment.
     */
    @Override
    protected void setDefaultFragmentTitle(String title) {

    }
}

/*
 * Shows a paged list of statistics reports for one air compressor, with three tabs that select the
 * week, month or year report type sent to the server. setData reads the device id, selects the
 * week tab and wires the refresh layout. connectNet resets to page 1, empties mList and requests
 * data. getData sends the id, type and page, and hands each accepted response to parseData, which
 * fills mList and the adapter sharing it, or switches to the no-data view. Responses whose type no
 * longer matches the selected tab are dropped, and tapping a row opens that report's page for its
 * date range.
 */
package com.fentevik.internet_of_things.fragment.air.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class AirReportStatisticsFragment extends Fragment {

    @ViewInject(R.id.statics_report_lv)
    private ListView mListView;
    @ViewInject(R.id.statics_report_week)
    private TextView statics_report_week;
    @ViewInject(R.id.statics_report_mon)
    private TextView statics_report_mon;
    @ViewInject(R.id.statics_report_year)
    private TextView statics_report_year;
    /**
     * The no-data and no-network layouts are each shown with the list hidden, and the code hides
     * one before showing the other.
     */
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    /**
     * Loading animation layout, hidden only when an accepted success response arrives.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.statics_report_refresh)
    private RefreshLayout mRefreshLayout;

    private Context context;
    /**
     * Read from the intent extra "air_id" with -1 when absent; sent as the id parameter and passed
     * to ReportH5Activity.
     */
    private int p_id;//请求参数
    private int currentPage = 1;//当前序号，用于分页
    /**
     * Set to 0, 1 or 2 by the week, month and year tabs; sent as the type parameter and passed to
     * the report page.
     */
    private int type;
    //下拉刷新
    private boolean isDown;
    //上拉加载
    private boolean isUp;

    /**
     * Built on the first non-empty page; set to null on every tab switch and in onDestroyView, so
     * the next non-empty page creates a fresh one.
     */
    private StatisticsReportListAdapter adapter;

    private ArrayList<FlowReportListBean.DataBean.ListBean> mList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_report_statics, container, false);
        ViewUtils.inject(this, root);
        setData();
        connectNet();
        return root;
    }

    /**
     * Always restarts from page 1, so tab switches and retries never continue the paging of an
     * earlier list.
     */
    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            // Emptied before the request because parseData clears only on pull-down, and without
            // this the previous tab's rows would stay in the list.
            mList.clear();
            // Rebinds the list, so it never lays out the cleared rows through a stale adapter.
            mListView.setAdapter(adapter);
            getData();
        } else {
            if (no_data.getVisibility() == View.VISIBLE) {
                no_data.setVisibility(View.GONE);
            }
            // Offline, the no-data view and the list are both hidden so that only the no-network
            // layout shows.
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AirReportStatisticsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AirReportStatisticsFragment");
    }

    private void setData() {
        p_id = getActivity().getIntent().getIntExtra("air_id", -1);
        clearType();
        statics_report_week.setSelected(true);//默认选中周;
        type = 0;
        // The gif view lives inside the loading layout, so it is looked up there instead of being
        // injected.
        CustomGifView gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gif.setMovieResource(R.drawable.loading_gif);

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                if (no_data.getVisibility() == View.VISIBLE)
                    no_data.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE)
                    no_net.setVisibility(View.GONE);
                // The network is checked before requesting; offline, only a toast is shown, but
                // the refresh animation still ends after 1300 ms.
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage = 1;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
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
                // The page number advances only when a request is actually sent, so an offline
                // attempt does not skip a page.
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage++;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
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
        map.put("id", String.valueOf(p_id));
        map.put("type", String.valueOf(type));
        map.put("currentPage", String.valueOf(currentPage));
        // Captures the tab active at send time. For example, week is tapped and sends type 0, then
        // year is tapped and sets type to 2; when the week reply arrives, 0 != 2, so it is
        // discarded and the year list is not mixed with week rows.
        final int requestType = type;
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "Compressor/reportList?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int option, String result) {
                // A null context means the fragment has detached, so the reply is ignored.
                if (context == null || requestType != type) {
                    return;
                }
                Log.e("test", "统计报表=" + result);
                loading.setVisibility(View.GONE);
                parseData(result);
            }

            @Override
            public void error(HttpException error) {
                // A failed request hides the list and no-data view and shows the no-network layout
                // with its retry button.
                if (no_data.getVisibility() == View.VISIBLE)
                    no_data.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String result) {
        // The reply is parsed as the common envelope first to read code; the full report bean is
        // parsed only when code is 0.
        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
        if (bean.code == 0) {
            FlowReportListBean beans = JSON.parseObject(result, FlowReportListBean.class);

            // Only a pull-down replaces the rows. Tab switches and retries already cleared mList
            // in connectNet, and load-more appends.
            if (isDown) {
                mList.clear();
            }


            if (beans.data.list.size() > 0) {
                mList.addAll(beans.data.list);
                // Load-more is re-enabled whenever a page has rows, and turned off again when a
                // later page comes back empty.
                mRefreshLayout.setEnableLoadmore(true);
                mListView.setVisibility(View.VISIBLE);
                if (no_data.getVisibility() == View.VISIBLE)
                    no_data.setVisibility(View.GONE);

                // update hands the same mList back to the existing adapter; a new adapter is built
                // only after it was set to null.
                if (adapter == null) {
                    adapter = new StatisticsReportListAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }
                // The listener reads mList and type at click time and sends each row's start and
                // end dates, the device id and a fixed device_type of 3.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), ReportH5Activity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("start_time", mList.get(position).startDate);
                        intent.putExtra("end_time", mList.get(position).endDate);
                        intent.putExtra("p_id", p_id);
                        intent.putExtra("device_type", 3);
                        startActivity(intent);
                    }
                });
            } else {
                // An empty page after load-more beyond page 1 keeps the rows, shows a toast and
                // disables load-more; an empty first page switches to the no-data view.
                if (isUp && currentPage > 1) {
                    Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    mListView.setVisibility(View.GONE);
                    if (no_net.getVisibility() == View.VISIBLE) {
                        no_net.setVisibility(View.GONE);
                    }
                    if (no_data.getVisibility() == View.GONE) {
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (bean.code == 10) {
            // Code 10 is shown the same way as an empty first page: list hidden and no-data view
            // visible.
            mListView.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            if (no_data.getVisibility() == View.GONE) {
                no_data.setVisibility(View.VISIBLE);
            }

        } else if (bean.code == 404) {
            // Code 404 clears both the saved "mobile" and "uid" preferences, opens LoginActivity
            // and finishes the host; this is skipped when detached.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), bean.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
                SharedPreferencesUtils.saveParam(getActivity(), "uid", "");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        } else {
            // Any other code only shows the server's msg text.
            Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
        }
    }


    @OnClick({R.id.statics_report_week, R.id.statics_report_mon, R.id.statics_report_year, R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statics_report_week:
                // Each tab drops the adapter, leaves only itself selected, sets type and calls
                // connectNet, which resets the page to 1 and empties the list.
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
                // Retry keeps the currently selected type and restarts it from page 1.
                connectNet();
                break;
        }
    }

    /**
     * Deselects all three tabs; the tab handlers call it before selecting one, so exactly one tab
     * stays selected.
     */
    private void clearType() {
        statics_report_week.setSelected(false);
        statics_report_mon.setSelected(false);
        statics_report_year.setSelected(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is tied to the ListView of the destroyed view, so it is dropped and rebuilt
        // on the next non-empty page.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the success callback's null check discards replies that arrive after
        // detachment.
        context = null;
    }
}

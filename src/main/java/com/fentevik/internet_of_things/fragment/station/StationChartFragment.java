/*
 * Shows one station's list of comparison charts from the server, with pull-to-refresh, a retry
 * button, tap to open a chart and long-press to delete one. onCreateView injects the views, reads
 * the station id from the host activity's intent, sets up the refresh layout, registers a
 * broadcast receiver and calls connectNet. connectNet checks connectivity, resets the page and
 * list, and calls getData, whose response goes to parseData; parseData switches between the list,
 * loading, no-network and no-data layouts. The broadcast, the retry click and pull-to-refresh all
 * go back into this fetch path. mList is shared by the adapter, the item listeners and delChart,
 * so every position they use is an index into it.
 */
package com.fentevik.internet_of_things.fragment.station;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.station.StationLandChartActivity;
import com.fentevik.internet_of_things.adapter.station.StationChartAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.station.StationChartBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class StationChartFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the success callbacks return early when it is null,
     * so they do nothing once the fragment is detached.
     */
    private Context context;
    @ViewInject(R.id.station_chart_lv)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;

    /**
     * Backing list handed to StationChartAdapter; successful responses append to it, and
     * connectNet or a refresh clears it first.
     */
    private ArrayList<StationChartBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * One-based page counter: connectNet and pull-to-refresh reset it to 1, and load-more
     * increments it. parseData reads it to tell an empty later page from an empty first page.
     */
    private int currentPage = 1;
    /**
     * String form of an int intent extra, so it is "-1" when the extra is absent.
     */
    private String station_id;
    private StationChartAdapter adapter;
    /**
     * Set by the refresh listener; parseData clears mList before appending when it is true, so a
     * refresh replaces rows instead of duplicating them.
     */
    private boolean isDown;
    /**
     * Set by the load-more listener; together with currentPage > 1, an empty response then means
     * there are no more pages rather than no data.
     */
    private boolean isUp;
    /**
     * Last parsed response; delChart decrements its data.count after each successful delete.
     */
    private StationChartBean chartBean;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Caches the host activity as the Context used for toasts, adapters, requests and starting
        // activities.
        this.context = getActivity();
    }

    /**
     * Reloads from page 1 when the compare-chart update action is broadcast. It is registered in
     * onCreateView and unregistered in onDestroyView, so it only fires while the view exists.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            if (action.equals(ReceiverActionUtils.UPDATE_COMPARECHART_ACTION)) {
                connectNet();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_chart, container, false);
        // Must run before setLoadingBg and setData, because both use the injected fields.
        ViewUtils.inject(this, view);
        setLoadingBg();
        setData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverActionUtils.UPDATE_COMPARECHART_ACTION);
        // Registered on every view creation and paired with the unregister in onDestroyView, so
        // re-creating the view does not leave a second registration.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        connectNet();
        return view;
    }

    //网络连接
    private void connectNet() {
        // 判断网络是否正常
        if (NetWorkUtils.isNetworkAvailable(this.context)) {
            // Resetting the page and list here means a reload starts from scratch instead of
            // appending to stale rows.
            currentPage = 1;
            mList.clear();
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            getData();
        } else {
            // Without a network, the no_net panel is shown; its net_try button calls connectNet
            // again.
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StationChartFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StationChartFragment");
    }

    /**
     * 修改loading路径
     */
    private void setLoadingBg() {
        // The GIF view lives inside the injected loading layout, so this needs injection to have
        // run.
        CustomGifView gifView = (CustomGifView) loading
                .findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(broadcastReceiver);
        // Dropping the adapter makes the next parseData after view re-creation build a new adapter
        // bound to the new ListView.
        adapter = null;
    }

    @OnClick({R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    private void setData() {
        Intent intent = this.getActivity().getIntent();
        // Reads the station id under the key "flow_detai_id" as an int defaulting to -1, then
        // converts it to a string for request parameters.
        station_id = String.valueOf(intent.getIntExtra("flow_detai_id", -1));

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this.context));
        // Load-more starts disabled, and parseData disables it again when a later page comes back
        // empty.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setEnableAutoLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                // Refresh restarts at page 1. finishRefresh runs after a fixed 1300 ms delay,
                // whether or not the request has finished by then.
                currentPage = 1;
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
                isDown = false;
                isUp = true;
                // Load-more moves to the next page; the spinner is closed after the same fixed
                // 1300 ms delay.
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
        HashMap<String, String> map = new HashMap<>();
        map.put("station_id", station_id);
        // Request parameters are station_id and a currentPage of "1"; request code 0 marks this as
        // the list request.
        map.put("currentPage", String.valueOf(1));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "station/contrastChartList?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int RequestCode, String result) {
                if (context == null) {
                    return;
                }
                parseData(result);
            }

            @Override
            public void error(HttpException error) {
                // Any request error hides the list and shows the no-network panel, which offers a
                // retry.
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Dispatches on the response code: 0 fills or empties the list, 10 shows the no-data panel,
     * 404 logs the user out, and any other code shows the server message in a toast.
     */
    private void parseData(String result) {
        loading.setVisibility(View.GONE);
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            chartBean = JSON.parseObject(result, StationChartBean.class);
            if (isDown) {
                mList.clear();
            }
            if (chartBean.data.list.size() > 0) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (mListView.getVisibility() == View.GONE) {
                    mListView.setVisibility(View.VISIBLE);
                }
                mList.addAll(chartBean.data.list);
                // The adapter is created once per view; later pages reuse it through update with
                // the same mList.
                if (adapter == null) {
                    adapter = new StationChartAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }
                // Listeners are set again on each success; the position i they receive indexes
                // into mList, so mList must match what the adapter shows.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(context, StationLandChartActivity.class);
                        Bundle bundle = new Bundle();
                        // The chart id and station id are passed as strings to
                        // StationLandChartActivity.
                        bundle.putString("chart_id", mList.get(i).id);
                        bundle.putString("station_id", station_id);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                        showDeleteItemDialog(i);
                        return true;
                    }
                });
            } else {
                // Example: a load-more to page 2 that returns no rows shows "no more data" and
                // disables load-more. An empty first page or an empty refresh instead hides the
                // list and shows the no-data panel.
                if (isUp && currentPage > 1) {
                    Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    mListView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }

            }

        } else if (commonRespBean.code == 10) {
            mListView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        } else if (commonRespBean.code == 404) {
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            // Clears the saved "mobile" preference, then opens login and finishes the host
            // activity.
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            if (getActivity() != null) {
                Intent intent = new Intent(context, LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the confirm dialog for the row at position; confirm dismisses it and deletes that
     * row's chart, and cancel only dismisses it.
     */
    private void showDeleteItemDialog(final int position) {
        // 构造对话框
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                        delChart(mList.get(position).id, position);
                    }
                });
        ad.setNegativeButton(getResources().getString(R.string.cancle),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
    }

    /**
     * Posts the chart and station ids with request code 1. On code 0 it removes the row at
     * position, so position must still match mList when the response arrives. It then refreshes
     * the adapter and counts the total down.
     */
    private void delChart(String chart_id, final int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("chart_id", chart_id);
        map.put("station_id", station_id);
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "station/contrastChartDelete?", map, 1, new HttpCallBackListener2() {
            @Override
            public void success(int RequestCode, String result) {
                if (context == null) {
                    return;
                }
                CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
                if (bean.code == 0) {
                    mList.remove(position);
                    if (adapter != null) {
                        adapter.update(mList);
                    }
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    // Counts the server-reported total, not the mList size. Example: with count 1,
                    // one delete brings it to 0 and the no-data panel is shown.
                    chartBean.data.count--;
                    if (chartBean.data.count == 0) {
                        mListView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                if (context != null) {
                    // The error toast is shown only while attached; the list is left unchanged.
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the context makes pending success callbacks return without touching the UI.
        this.context = null;
    }

}

/*
 * Shows a paged list of a station's reports, with pull-to-refresh and load-more. currentPage, isUp
 * and isDown are shared by the refresh listeners, getData's callbacks and parseData. A refresh
 * sets isDown and page 1, so parseData replaces mList; a load-more sets isUp and advances the
 * page, so results are appended. connectNet runs when the view is created, when retry is tapped,
 * and when a broadcast with UPDATE_ENERGYLOSELIST_ACTION arrives; it goes back to page 1 and
 * empties the list before requesting. Tapping a report opens either a web page for its fileUrl or
 * StationReportActivity with its time range.
 */
package com.fentevik.internet_of_things.fragment.station;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.activity.station.StationReportActivity;
import com.fentevik.internet_of_things.adapter.station.StationReportListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.station.StationReportListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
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

public class StationDetailReportFragment extends Fragment {

    private Context context;
    @ViewInject(R.id.station_report_lv)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.station_report_content)
    private LinearLayout content;

    private String station_id;
    /**
     * 1-based page number, sent as the "currentPage" parameter.
     */
    private int currentPage = 1;
    /**
     * isUp and isDown record the last gesture: load-more sets isUp and clears isDown, refresh does
     * the reverse. Both stay false until the first gesture, so the first load appends to the list
     * that connectNet has just emptied.
     */
    private boolean isUp;
    private boolean isDown;

    /**
     * The last parsed response; parseData reads it only while handling that response.
     */
    private StationReportListBean bean;
    /**
     * Holds the rows of every page loaded so far; the adapter and the item click handler both read
     * from it.
     */
    private ArrayList<StationReportListBean.StationReportData.StationReportList> mList = new ArrayList<>();
    /**
     * Created on the first non-empty page and nulled in onDestroyView, so a recreated view builds
     * a fresh adapter for its new ListView.
     */
    private StationReportListAdapter mAdapter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_report, container, false);
        ViewUtils.inject(this,view);
        CustomGifView customGifView = loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);

        //广播相关
        IntentFilter mFilter = new IntentFilter();
        // The receiver is registered here and unregistered in onDestroy, so a broadcast that
        // arrives between those two calls reloads the list.
        mFilter.addAction(ReceiverActionUtils.UPDATE_ENERGYLOSELIST_ACTION);
        getActivity().registerReceiver(broadcastReceiver, mFilter);

        init();
        // The list loads once when the view is created, not on every resume; later reloads come
        // from refresh, retry or the broadcast.
        connectNet();
        return view;
    }

    private void init() {
        // Reads the same intent extra as the detail fragment, with -1 when it is absent.
        station_id = String.valueOf(getActivity().getIntent().getIntExtra("flow_detai_id", -1));
        currentPage = 1;

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Auto load-more plus load-more when the list does not fill the screen let short lists
        // request the next page without a drag.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                // A refresh always restarts at page 1; the old rows stay visible until parseData
                // clears them.
                currentPage = 1;
                if (no_data.getVisibility() == View.VISIBLE){
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE){
                    no_net.setVisibility(View.GONE);
                }
                getData();

                // The header is closed after a fixed 1300 ms, whether or not the request has
                // finished.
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
                isUp = true;
                isDown = false;
                // Advanced before the request. A failed request steps the page back, so the
                // next load-more asks for the same page again.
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
        // Reset even when offline, so the next request after a retry starts at page 1.
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            mList.clear();
            if (mAdapter != null) {
                // The adapter is pointed at the emptied list, so stale rows disappear while the
                // new page loads.
                mAdapter.update(mList);
            }

            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", station_id);
        param.put("currentPage", String.valueOf(currentPage));
        String url = UrlConfig.BASE_URL + "station/reportList?";

        HttpUtils.requestNormalString2(context, url, param, 0, new HttpCallBackListener2() {
            @Override
            public void success(int time, String result) {
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                }
                parseData(result);
            }

            @Override
            public void error(HttpException e) {
                // This rollback runs before the context check, so the page counter stays
                // consistent even when the fragment has been detached.
                if (isUp && currentPage > 1) {
                    currentPage--;
                }
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                // Code 0 replaces the list with the no-network panel; other codes keep the list
                // and show a toast.
                switch (e.getExceptionCode()) {
                    case 0:
                        content.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                        break;
                    default:
                        Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void parseData(String result) {
        // First read only for code and msg; the full report list is parsed only when code is 0.
        CommonRespBean resp = JSON.parseObject(result, CommonRespBean.class);
        if (resp.code == 0) {
            bean = JSON.parseObject(result, StationReportListBean.class);
            // Load-more stays enabled only when count is over 10: a count of 11 enables it, while
            // 10 disables it.
            if (bean.data.count > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }

            // Clearing on a refresh, rather than in onRefresh, keeps the old rows on screen until
            // the new page arrives.
            if (isDown) {
                mList.clear();
            }
            if (bean.data.list.size() > 0) {
                no_data.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }

                mList.addAll(bean.data.list);
                if (mAdapter == null) {
                    mAdapter = new StationReportListAdapter(context, mList);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.update(mList);
                }
                content.setVisibility(View.VISIBLE);

                // The listener is set again on each non-empty page and reads mList by position, so
                // rows from later pages are handled too.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A null or empty fileUrl opens StationReportActivity with the station id
                        // and the report's start and end times; otherwise MyWebActivity opens the
                        // fileUrl with type "3". Both get the same combined title.
                        if (TextUtils.isEmpty(mList.get(position).fileUrl)){
                            Intent intent = new Intent(context, StationReportActivity.class);
                            intent.putExtra("station_id", station_id);
                            intent.putExtra("start_time", mList.get(position).startTime);
                            intent.putExtra("end_time", mList.get(position).endTime);
                            intent.putExtra("title", getString(R.string.station_title) + getString(R.string.station_report));
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, MyWebActivity.class);
                            intent.putExtra("url", mList.get(position).fileUrl);
                            intent.putExtra("title", getString(R.string.station_title) + getString(R.string.station_report));
                            intent.putExtra("type", "3");
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                // An empty page during load-more past page 1 keeps the loaded rows, shows a toast
                // and turns load-more off; currentPage stays on that empty page number. On a first
                // load or a refresh, the no-data panel is shown instead.
                if (isUp && currentPage > 1) {
                    Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    content.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if (resp.code == 10) {
            // Code 10 is treated like an empty list: the content is hidden and the no-data panel
            // is shown.
            content.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            no_data.setVisibility(View.VISIBLE);
        } else {
            // Any other code only shows the server message.
            Toast.makeText(context, resp.msg, Toast.LENGTH_SHORT).show();
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; the matching action reloads from page 1. The context
            // parameter hides the field within this method.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_ENERGYLOSELIST_ACTION)) {
                connectNet();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is closed by onPageEnd in onPause.
        MobclickAgent.onPageStart("EnergyDetailLoseFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EnergyDetailLoseFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Late success callbacks see the null context and skip updating the views.
        context = null;
    }

    @OnClick({R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }
    }
}

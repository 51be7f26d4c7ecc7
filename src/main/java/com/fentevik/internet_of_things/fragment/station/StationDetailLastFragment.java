/*
 * Shows a station's latest readings from station/lastdata: a record time above two lists, one of
 * detection values and one of timed-detection entries. onCreateView injects the views, reads the
 * station id, sets up the refresh layout through setScroll, and calls connectNet. connectNet
 * checks connectivity and calls getData; its result goes to parseData, which fills both lists and
 * switches between the content, loading, no-network and no-data layouts. Each successful response
 * builds new lists and adapters, so a refresh replaces everything shown. Tapping the first list
 * opens a chart when the item has one; tapping the second opens TimeAmountDetectionActivity.
 */
package com.fentevik.internet_of_things.fragment.station;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.station.StationLandChartActivity;
import com.fentevik.internet_of_things.adapter.flow.FlowLastData2Adapter;
import com.fentevik.internet_of_things.adapter.flow.FlowLastDataAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowLastDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.device.station.TimeAmountDetectionActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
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

public class StationDetailLastFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the error callback checks it before showing a
     * toast.
     */
    private Context context;
    @ViewInject(R.id.station_last_data_content)
    private LinearLayout mContentView;
    @ViewInject(R.id.station_last_data_lv)
    private MyListView mListView;
    @ViewInject(R.id.station_last_data_lv2)
    private MyListView mListView2;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.air_nodata_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.station_last_data_recordtime)
    private TextView time;
    @ViewInject(R.id.station_last_data_time1)
    private RelativeLayout real_time;
    @ViewInject(R.id.station_last_data_time2)
    private RelativeLayout service_time;

    /**
     * Last parsed response, replaced on each successful load.
     */
    private FlowLastDataBean lastDataBean;
    /**
     * Rows for the first list, rebuilt from data.dataList on every success; its click listener
     * indexes into it.
     */
    private List<FlowLastDataBean.FlowLastData.LastFlowChart> mList;
    /**
     * Rows for the second list, rebuilt from data.timeDetect on every success.
     */
    private List<FlowLastDataBean.FlowLastData.LastFlowChart> mList2;
    /**
     * String form of the "flow_detai_id" int extra, so it is "-1" when absent.
     */
    private String station_id;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_last_data, container, false);
        // Injection must come before setLoadingBg, setData and connectNet, which all use the
        // injected views.
        ViewUtils.inject(this, view);
        setLoadingBg();
        setData();
        connectNet();
        return view;
    }

    //网络连接
    private void connectNet() {
        // 判断网络是否正常
        if (NetWorkUtils.isNetworkAvailable(this.context)) {
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            // The content is shown right away with the loading overlay; parseData decides later
            // whether it stays visible.
            mContentView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StationDetailLastFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StationDetailLastFragment");
    }

    /**
     * 修改loading路径
     */
    private void setLoadingBg() {
        CustomGifView gifView = (CustomGifView) loading
                .findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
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
        // Uses the same intent key and -1 default as the chart fragment, so both fragments query
        // the same station.
        station_id = String.valueOf(intent.getIntExtra("flow_detai_id", -1));

        // Sets up the refresh layout once per view creation.
        setScroll();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("station_id", station_id);
        // Only station_id is sent; there is no paging, so every call returns the full latest
        // snapshot.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "station/lastdata?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int RequestCode, String result) {
                parseData(result);
            }

            @Override
            public void error(HttpException error) {
                loading.setVisibility(View.GONE);
                // An exception code of 0 swaps the content for the no-network panel; any other
                // code keeps the old content and only shows a toast when attached.
                if (error.getExceptionCode() == 0) {
                    mContentView.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                } else if (context != null) {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void parseData(String result) {
        loading.setVisibility(View.GONE);
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            lastDataBean = JSON.parseObject(result, FlowLastDataBean.class);
            // The time text is only updated when the server sends one, so an empty value leaves
            // the previous text in place.
            if (!TextUtils.isEmpty(lastDataBean.data.time)) {
                time.setText(lastDataBean.data.time);
            }
            // Content is shown when either list has entries; a null list counts as empty.
            if ((lastDataBean.data.dataList != null && lastDataBean.data.dataList.size() > 0) ||
                    (lastDataBean.data.timeDetect != null && lastDataBean.data.timeDetect.size() > 0)) {
                mContentView.setVisibility(View.VISIBLE);
                // Fresh lists mean a refresh replaces rows instead of appending to them.
                mList = new ArrayList<>();
                mList2 = new ArrayList<>();
                if (lastDataBean.data.dataList != null) {
                    mList.addAll(lastDataBean.data.dataList);
                }
                if (lastDataBean.data.timeDetect != null) {
                    mList2.addAll(lastDataBean.data.timeDetect);
                }
                // An adapter is set even for an empty list so old rows disappear; the section
                // header real_time is shown only when there are rows.
                if (mList.size() > 0) {
                    FlowLastDataAdapter adapter = new FlowLastDataAdapter(context, mList);
                    mListView.setAdapter(adapter);
                    real_time.setVisibility(View.VISIBLE);
                } else {
                    mListView.setAdapter(new FlowLastDataAdapter(context, mList));
                    real_time.setVisibility(View.GONE);
                }
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Only rows with hasChart equal to 1 react to taps. Their id is converted
                        // with Integer.valueOf and passed as "detect_id", along with the station
                        // id.
                        if (mList.get(i).hasChart == 1) {
                            Intent intent = new Intent(context, StationLandChartActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("detect_id", Integer.valueOf(mList.get(i).id));
                            bundle.putString("station_id", station_id);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }

                    }
                });

                // Same pattern for the second list, with service_time as its header.
                if (mList2.size() > 0) {
                    FlowLastData2Adapter adapter = new FlowLastData2Adapter(context, mList2);
                    mListView2.setAdapter(adapter);
                    service_time.setVisibility(View.VISIBLE);
                } else {
                    mListView2.setAdapter(new FlowLastData2Adapter(context, mList2));
                    service_time.setVisibility(View.GONE);
                }
                mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(context, TimeAmountDetectionActivity.class);
                        Bundle bundle = new Bundle();
                        // Passes the entry's id and name as "energy_id" and "energy_name".
                        bundle.putString("energy_id", mList2.get(i).id);
                        bundle.putString("energy_name", mList2.get(i).name);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Neither list has entries, so the whole content area gives way to the no-data
                // panel.
                loading.setVisibility(View.GONE);
                mContentView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        } else if (commonRespBean.code == 10) {
            // Code 10 is handled the same as an empty response.
            loading.setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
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
            // Any other code shows the server message and also replaces the content with the
            // no-data panel.
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            loading.setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }
    }

    private void go2Chart(List<FlowLastDataBean.FlowLastData.LastFlowChart> list, final FlowLastDataBean lastDataBean) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    /**
     * Uses a classic header and a FalsifyFooter, with load-more disabled. Pull-to-refresh hides
     * the no-data and no-network panels, reloads, and closes the spinner after a fixed 1300 ms
     * delay.
     */
    private void setScroll() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this.context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this.context));
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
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
                // Load-more re-fetches the same snapshot, since getData has no page parameter.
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
        // Clearing the context stops the error callback from showing toasts after detach.
        this.context = null;
    }

}

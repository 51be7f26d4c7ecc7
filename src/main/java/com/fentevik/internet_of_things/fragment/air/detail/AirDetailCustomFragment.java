/*
 * Shows a paged list of alarm records for one device, whose id comes from the hosting activity's
 * "air_id" intent extra. onCreateView injects the views, setData configures the pull-to-refresh
 * layout, and connect either requests data or shows the no-network panel. The refresh and
 * load-more listeners set the isDown/isUp flags and currentPage before calling getData. The
 * getData callback reads those flags to decide whether rows in the shared mList are replaced or
 * appended. A 404 response code clears the stored mobile value and sends the user to the login
 * screen.
 */
package com.fentevik.internet_of_things.fragment.air.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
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
 * 空气详情-告警列表
 */
public class AirDetailCustomFragment extends Fragment {

    private Context context;
    /**
     * Filled in setData from the intent extra; it is -1 when the extra is absent, and that value
     * is still sent unchanged as p_id.
     */
    private int air_id;
    @ViewInject(R.id.air_page3_lv)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.air_page3_nodata_rl)
    private RelativeLayout nodata;
    //异常数据
    private List<AlarmListBean.AlarmListData.AlarmList> mList = new ArrayList<>();
    /**
     * Created lazily on the first non-empty page, and later pages only call notifyDataSetChanged.
     * It is reset to null in onDestroyView so that a recreated view binds a fresh adapter to its
     * new ListView.
     */
    private AlarmListItemAdapter page3adapter;
    /**
     * One-based page number sent as the currentPage request parameter; refresh resets it to 1.
     */
    private int currentPage = 1;
    /**
     * isDown is true after a pull-to-refresh, which replaces the rows; isUp is true after a
     * load-more, which appends them. On the initial load both are false, so results are appended
     * to mList, which is empty at that point.
     */
    private boolean isDown;
    private boolean isUp;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity serves as the Context for views, toasts and requests, and callbacks
        // test it for null to detect a detached fragment.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup group, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.page_air_detail3, group, false);
        // Injection must run before setData and connect, because both use the injected views.
        ViewUtils.inject(this, rootView);

        // setData runs first so that air_id is read before connect's request sends it.
        setData();
        connect();
        return rootView;

    }


    private void connect() {
        // When offline, the list is hidden and the no_net panel is shown; its net_try button calls
        // connect again.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connect();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // tracked as one page view.
        MobclickAgent.onPageStart("AirDetailCustomFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AirDetailCustomFragment");

    }


    private void setData() {
        air_id = getActivity().getIntent().getIntExtra("air_id", -1);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);
        // Lets load-more fire even when the first page does not fill the screen.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                // Both panels are hidden so the list area shows during the refresh; getData shows
                // nodata again if the refreshed page is empty.
                if (nodata.getVisibility() == View.VISIBLE) {
                    nodata.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                currentPage = 1;
                getData();
                // The spinner is closed after a fixed 1300 ms, whether or not the request has
                // finished by then.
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
                // currentPage advances before the request and is rolled back in error() on failure,
                // so a failed load-more retries that page on the next attempt.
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
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("currentPage", String.valueOf(currentPage));
        paramsMap.put("p_id", String.valueOf(air_id));
        paramsMap.put("from", String.valueOf(2));
        paramsMap.put("is_detect", String.valueOf(1));
        // Request code 3 is passed through, but the callback does not check it.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "alarm/alarmlist?", paramsMap, 3, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String result) {
                // A null context means the fragment has detached, so a late response is dropped
                // instead of touching views.
                if (context == null) {
                    return;
                }
                // The body is parsed twice: first as the generic response to check code, then as
                // AlarmListBean only when code is 0.
                CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    AlarmListBean alarmListBean = JSON.parseObject(result, AlarmListBean.class);
                    // With a total of 10, load-more is disabled; with a total of 11, it is
                    // enabled.
                    if (alarmListBean.data.total > 10) {
                        mRefreshLayout.setEnableLoadmore(true);
                    } else {
                        mRefreshLayout.setEnableLoadmore(false);
                    }
                    // Clearing only on refresh keeps a load-more from wiping rows that are already
                    // shown, and keeps a refresh from duplicating them.
                    if (isDown) {
                        mList.clear();
                    }
                    if (alarmListBean.data.list.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                        mList.addAll(alarmListBean.data.list);
                        if (page3adapter == null) {
                            page3adapter = new AlarmListItemAdapter(context, mList);
                            mListView.setAdapter(page3adapter);
                        } else {
                            page3adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page during a load-more past page 1 keeps the existing rows,
                        // shows a toast and turns load-more off. An empty initial load or refresh
                        // shows the nodata panel instead.
                        if (isUp && currentPage > 1) {
                            Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);

                        } else {
                            mListView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }

                    }
                } else if (commonRespBean.code == 404) {
                    // This needs a live activity because it starts LoginActivity and finishes the
                    // host.
                    if (getActivity() != null) {
                        Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                        // Overwrites the saved "mobile" preference before redirecting to login.
                        SharedPreferencesUtils.saveParam(context, "mobile", "");

                        Intent intent = new Intent(getActivity(),
                                LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                if (isUp && currentPage > 1) {
                    currentPage--;
                }
                if (context != null) {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach; callbacks arriving afterwards check it and return.
        context = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        page3adapter = null;
        // State is reset so that a recreated view starts again at page 1 with the initial-load
        // flags and a fresh list.
        mList = new ArrayList<>();
        currentPage = 1;
        isDown = false;
        isUp = false;
    }
}

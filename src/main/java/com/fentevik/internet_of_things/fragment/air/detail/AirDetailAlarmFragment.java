/*
 * Shows a paged list of alarms for one air compressor, whose id comes from the "air_id" extra of
 * the host activity's intent. onCreateView injects the views, sets up the refresh layout's
 * pull-to-refresh and load-more listeners, then checks the network and requests the first page.
 * Each request sends id and currentPage. The callback fills mList, which the adapter shares, and
 * switches between the list, the no-data panel and the no-network panel. The isDown and isUp
 * flags, set by the listeners, tell the callback whether to replace the rows and whether an empty
 * page means the end of the data.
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
 * 空压机告警
 */
public class AirDetailAlarmFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the callbacks test it for null, so a response that
     * arrives after detach is dropped.
     */
    private Context context;
    private int air_id;
    /**
     * isDown marks a refresh (replace the rows), isUp a load-more (append); both are false for the
     * first load from onCreateView.
     */
    private boolean isDown, isUp;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.air_page3_lv)
    private ListView mListView;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.air_page3_nodata_rl)
    private RelativeLayout nodata;

    /**
     * The adapter holds this same list instance, so notifyDataSetChanged only works because the
     * list is changed in place and never reassigned.
     */
    private List<AlarmListBean.AlarmListData.AlarmList> mList = new ArrayList<>();
    private AlarmListItemAdapter page3adapter;
    /**
     * Page number sent to the server, starting at 1; load-more raises it, refresh and
     * onDestroyView reset it, and error rolls it back.
     */
    private int currentPage = 1;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_air_detail3, container, false);
        // Injection must run before setData and connect, which both use the injected views.
        ViewUtils.inject(this, view);

        setData();
        connect();

        return view;
    }

    /**
     * With no network it sends no request and shows the no-network panel; the net_try button calls
     * this again to retry.
     */
    private void connect() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.net_try)
    public void onClick(View view) {
        if (view.getId() == R.id.net_try) {
            connect();
        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AirDetailLastFragment");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AirDetailLastFragment");
    }

    /**
     * 获取数据的准备操作
     */
    private void setData() {
        // Falls back to -1 when the extra is absent, and that value is still sent as the id.
        air_id = getActivity().getIntent().getIntExtra("air_id", -1);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                currentPage = 1;
                // Both placeholders are hidden so that only the result of the new request decides
                // which view shows.
                if (nodata.getVisibility() == View.VISIBLE) {
                    nodata.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The refresh indicator closes after a fixed 1300 ms, whether or not the response
                // has arrived.
                mListView.postDelayed(new Runnable() {
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                // The page is advanced before the request; error undoes this if the request fails.
                currentPage += 1;
                getData();
                mListView.postDelayed(new Runnable() {
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
    }

    private void getData() {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("id", String.valueOf(air_id));
        hashMap.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_ALARMLIST, hashMap, 3,
                new HttpCallBackListener2() {
                    public void success(int type, String result) {
                        if (context == null) {
                            return;
                        }
                        AlarmListBean response = JSON.parseObject(result, AlarmListBean.class);
                        int code = response.code;
                        if (code == 0) {
                            int count = response.data.total;
                            // Load-more is allowed only when the total is above 10: a total of 10
                            // disables it, 11 enables it.
                            if (count > 10) {
                                mRefreshLayout.setEnableLoadmore(true);
                            } else {
                                mRefreshLayout.setEnableLoadmore(false);
                            }
                            // A refresh clears the old rows before adding page 1, so rows are not
                            // duplicated.
                            if (isDown) {
                                mList.clear();
                            }
                            if (response.data.list.size() > 0) {
                                mListView.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                                mList.addAll(response.data.list);
                                // The adapter is created on the first non-empty page; later pages
                                // only notify it, since it already holds mList.
                                if(page3adapter==null){
                                    page3adapter = new AlarmListItemAdapter(context, mList);
                                    mListView.setAdapter(page3adapter);
                                }else {
                                    page3adapter.notifyDataSetChanged();
                                }
                            } else if (isUp && currentPage > 1) {
                                Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mListView.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        } else if (code == 404) {
                            // Code 404 clears the saved "mobile" value, opens LoginActivity and
                            // finishes the host; the getActivity check skips this once the
                            // fragment is detached.
                            if (getActivity() != null) {
                                Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.saveParam(context, "mobile", "");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } else {
                            Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void error(HttpException e) {
                        // Rolling back lets the next load-more ask for the same page again, e.g. a
                        // failed page 3 leaves currentPage at 2, so the retry requests 3.
                        if (isUp && currentPage > 1) {
                            currentPage -= 1;
                        }
                        if (context != null) {
                            Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void onDetach() {
        super.onDetach();
        context = null;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is dropped with the view so a recreated view binds a new adapter to its new
        // ListView; clearing mList and resetting the page makes the next onCreateView start from
        // page 1.
        page3adapter = null;
        mList.clear();
        currentPage = 1;
    }
}

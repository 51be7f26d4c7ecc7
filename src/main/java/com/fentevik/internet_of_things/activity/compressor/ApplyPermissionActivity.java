/*
 * Loads the application records page by page into one shared list that the adapter displays.
 * connectNet and pull-down both reset to page 1 in replace mode, and pull-up raises the page in
 * append mode. parseData uses the isDown and isUp flags to decide whether to clear the list first.
 * The refresh header and footer are closed by a fixed 1300 ms timer, not by the response. A
 * network error shows the no-network view, and net_try starts over through connectNet.
 */
package com.fentevik.internet_of_things.activity.compressor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.airdevice.ApplyPermissionAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.ApplyPermissionBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the applications for the right to control one compressor remotely (who applied, who
 * reviewed, one-time or permanent, the result), paging with pull-down refresh and pull-up
 * load-more. Opened from the control page with the "air_id" extra.
 */
public class ApplyPermissionActivity extends Activity {

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.apply_permission_lv)
    private ListView mListView;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    /**
     * Pages are counted from 1. The counter is reset to 1 by connectNet and refresh, and raised by
     * one before each load-more request.
     */
    private int page = 1;
    /**
     * Set before each request. When true, parseData clears the list before adding the new page.
     */
    private boolean isDown;
    /**
     * Set for load-more requests. Only then can an empty page past page 1 end the paging.
     */
    private boolean isUp;
    /**
     * Is -1 when the intent has no "air_id", and is then sent as "-1".
     */
    private int air_id;

    /**
     * The one list the adapter is built on; pages accumulate here.
     */
    private ArrayList<ApplyPermissionBean.ApplyRecordList> recordLists = new ArrayList<>();
    private ApplyPermissionAdapter recordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_permission);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getString(R.string.air_apply_record));
        CustomGifView loadingGIF = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        loadingGIF.setMovieResource(R.drawable.loading_gif);
        initView();
        connectNet();
    }

    private void initView() {
        back.setVisibility(View.VISIBLE);
        air_id = getIntent().getIntExtra("air_id", -1);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // The footer is set with auto load-more enabled, even when the content doesn't fill the
        // screen, so reaching the bottom triggers onLoadmore.
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                // A refresh always starts again from the first page.
                page = 1;
                getData();
                // The header is closed 1300 ms later whether or not the response has arrived.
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
                // The page is raised before the request is sent, so the request asks for the next
                // page.
                page++;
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
     * With no network it shows only the no-network view and sends nothing. Otherwise it resets to
     * page 1 in replace mode and loads.
     */
    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            isDown = true;
            isUp = false;
            page = 1;
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            no_data.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Both values are sent as strings. The page number comes from the shared counter.
        params.put("compressor_id", String.valueOf(air_id));
        params.put("page", String.valueOf(page));
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.COMPRESSORCMD_APPLYPOWERRECORD, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int mark, String response) {
                parseData(response);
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

    private void parseData(String response) {
        // Loading is hidden for every response code, not only for success.
        loading.setVisibility(View.GONE);
        CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            ApplyPermissionBean bean = JSON.parseObject(response, ApplyPermissionBean.class);
            // Load-more stays enabled only when a page holds more than 10 records: 11 enables it,
            // 10 disables it.
            mRefreshLayout.setEnableLoadmore(bean.data.size() > 10);
            if (isDown) {
                // In replace mode the old rows are dropped before the new page is added, so a
                // refresh shows only page 1.
                recordLists.clear();
            }
            if (bean.data.size() > 0) {
                recordLists.addAll(bean.data);
                mListView.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
                // The adapter is created once on the shared list. Later loads pass the same list
                // to update.
                if (recordAdapter == null) {
                    recordAdapter = new ApplyPermissionAdapter(this, recordLists);
                    mListView.setAdapter(recordAdapter);
                } else {
                    recordAdapter.update(recordLists);
                }
            } else if (isUp && page > 1) {
                Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.setEnableLoadmore(false);
            } else {
                mListView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        } else if (commonRespBean.code == 404) {
            Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.actionbar_back, R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            // Retrying goes through connectNet, so it starts again from page 1.
            case R.id.net_try:
                connectNet();
                break;
        }
    }
}

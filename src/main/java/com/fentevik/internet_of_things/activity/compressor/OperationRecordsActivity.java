/*
 * Shows a paged list of on/off operation records for one compressor, whose id arrives as the
 * "air_id" intent extra. connectNet checks connectivity and starts the first request. The
 * pull-down and pull-up gestures set page, isDown and isUp and then call getData, which posts
 * compressor_id and page to the server. parseData reads that shared state to decide whether to
 * replace or append rows, whether load-more stays enabled, and which of the list, no-data or
 * no-network panels to show. A 404 code sends the user back to login.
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
import com.fentevik.internet_of_things.adapter.airdevice.OpreationRecordAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.OnOffRecordBean;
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

public class OperationRecordsActivity extends Activity{

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.operation_record_lv)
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
     * One-based page number sent as "page"; refresh and connectNet reset it to 1, and load-more
     * raises it by one before each request.
     */
    private int page = 1;
    /**
     * isDown and isUp record which gesture started the pending request; parseData clears the list
     * when isDown is set and uses isUp with page > 1 to tell "no more data" from an empty first
     * page.
     */
    private boolean isDown;
    private boolean isUp;
    /**
     * Read from the "air_id" extra (-1 when absent) and sent as compressor_id.
     */
    private int air_id;

    /**
     * Collects rows across pages; the adapter is built over this same list on the first non-empty
     * result and is handed it again through update afterwards.
     */
    private ArrayList<OnOffRecordBean.RecordList> recordLists = new ArrayList<>();
    private OpreationRecordAdapter recordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_record);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(OperationRecordsActivity.this);
        action_bar.updateActionBarTitle(getString(R.string.operating_record));
        // The GIF sits inside the loading overlay, which stays up until parseData, the error
        // callback or the no-network branch hides it.
        CustomGifView loadingGIF = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        loadingGIF.setMovieResource(R.drawable.loading_gif);
        initView();
        // Must follow initView, because initView reads air_id from the intent and getData sends
        // it.
        connectNet();
    }

    private void initView() {
        back.setVisibility(View.VISIBLE);
        air_id = getIntent().getIntExtra("air_id", -1);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        // Load-more fires by itself when the list is scrolled to its end, even if the rows do not
        // fill the screen.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        //设置 Header 刷新监听 (下拉)
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown=true;
                isUp=false;
                page = 1;
                getData();
                // The header closes on a fixed 1300 ms timer, whether or not the response has
                // arrived by then.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        //设置 Footer 刷新监听 (上拉)
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown=false;
                isUp=true;
                // The page is advanced before the request so that getData asks for the next page.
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
     * connectNet marks the request as a refresh, so page 1 replaces any rows already shown.
     */
    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(OperationRecordsActivity.this)) {
            page = 1;
            isDown = true;
            isUp = false;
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
        params.put("compressor_id", String.valueOf(air_id));
        params.put("page", String.valueOf(page));
        // The success callback passes the raw body to parseData; the error callback replaces the
        // list with the no-network panel, whose retry button calls connectNet.
        HttpUtils.requestNormalString2(OperationRecordsActivity.this, UrlConfig.BASE_URL + "compressorcmd/onOffRecordList?", params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int mark, String response) {
                parseData(response);
            }

            @Override
            public void error(HttpException e) {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                if (no_data.getVisibility()==View.VISIBLE){
                    no_data.setVisibility(View.GONE);
                }
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String response) {
        loading.setVisibility(View.GONE);
        // The body is parsed twice: first for code and msg, then, on code 0, as OnOffRecordBean
        // for the rows.
        CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            OnOffRecordBean onOffRecordBean = JSON.parseObject(response, OnOffRecordBean.class);
            // Load-more stays enabled only when a page holds more than 10 rows; for example, 12
            // rows enable it and 10 rows disable it.
            if (onOffRecordBean.data.size()>10){
                mRefreshLayout.setEnableLoadmore(true);
            }else {
                mRefreshLayout.setEnableLoadmore(false);
            }

            // A refresh clears the old rows so that page 1 replaces them, while load-more appends.
            if (isDown){
                recordLists.clear();
            }
            if (onOffRecordBean!=null&&onOffRecordBean.data.size()>0){
                recordLists.addAll(onOffRecordBean.data);
                mListView.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
                no_net.setVisibility(View.GONE);
                if (recordAdapter==null){
                    recordAdapter=new OpreationRecordAdapter(OperationRecordsActivity.this,recordLists);
                    mListView.setAdapter(recordAdapter);
                } else {
                    recordAdapter.update(recordLists);
                }
            } else if (isUp&&page>1){
                Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.setEnableLoadmore(false);
            }else {
                mListView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        } else if (commonRespBean.code == 404) {
            Toast.makeText(OperationRecordsActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(OperationRecordsActivity.this, "mobile", "");
            startActivity(new Intent(OperationRecordsActivity.this, LoginActivity.class));
            finish();
        } else {
            Toast.makeText(OperationRecordsActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Bound through xUtils after ViewUtils.inject; a retry re-checks the network through
     * connectNet before it requests again.
     */
    @OnClick({R.id.actionbar_back,R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.net_try:
                connectNet();
                break;
        }
    }
}

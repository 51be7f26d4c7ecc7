/*
 * Shows a station topology chart in a WebView that is injected by xUtils. onCreate injects the
 * views and click handlers, registers the activity with MyApplication3, reads station_id and calls
 * getData(). getData() either shows a toast and the no-network panel, or calls loadUrl() to load
 * the signed topology URL. The retry button calls getData() again and the back button finishes the
 * activity. setChart() is a second route that fetches the HTML through HttpUtils, and
 * onResume/onPause report to MobclickAgent.
 */
package com.fentevik.internet_of_things.activity.station;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * h5拓扑图
 */
public class StationTopologyActivity extends AppCompatActivity{
    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until that call.
     */
    @ViewInject(R.id.landspace_chart)
    private WebView web;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net_rl;
    private String station_id;
    /**
     * Set on each loadUrl() call, either to the push client id or to an empty string.
     */
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_topology);
        // Must come before getData(), because getData touches web and no_net_rl; it also binds the
        // @OnClick handler below.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        station_id = getIntent().getStringExtra("station_id");
        getData();
    }

    private void getData() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // Online path: the retry panel is hidden only if it is currently showing, then the
            // page loads.
            if (no_net_rl.getVisibility() == View.VISIBLE) {
                no_net_rl.setVisibility(View.GONE);
            }
            loadUrl();
        } else {
            Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            // Offline path: the WebView is hidden so the retry panel replaces it.
            web.setVisibility(View.GONE);
            no_net_rl.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Uses the same signing scheme as StationReportActivity.loadWeb, but signs station_id instead
     * of an id and time range. The URL again repeats the map values by hand.
     */
    private void loadUrl() {
        String uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
        String token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(RequestConstants.DEVICE, String.valueOf(1));
        params.put(RequestConstants.VERSION, AppUtils.getVersion(this));
        params.put(RequestConstants.APPTYPE, String.valueOf(1));
        // An empty or literal "null" client id becomes an empty deviceId in both the map and the
        // URL.
        if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(this)) && !"null".equals(PushManager.getInstance().getClientid(this))) {
            params.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(this));
            deviceId = PushManager.getInstance().getClientid(this);
        } else {
            params.put(RequestConstants.DEVICEID, "");
            deviceId = "";
        }
        params.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
        params.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
        params.put(RequestConstants.TOKEN, token);
        params.put(RequestConstants.UID, uid);
        params.put(RequestConstants.PHONECODE, "86");
        params.put("station_id", station_id);
        // A checkToken stored in preferences is used when present, otherwise
        // RequestConstants.CHECK_TOKEN.
        String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
        if (TextUtils.isEmpty(checkToken)) {
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        String encrypt = CommonUtils.getSignature(params) + checkToken;
        String signature = CommonUtils.encrypt(encrypt);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setSupportZoom(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setUseWideViewPort(true);
        // Zoom with built-in controls, the wide viewport and overview mode start the chart zoomed
        // out to the page width while still letting the user zoom in.
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        web.getSettings().setLoadWithOverviewMode(true);
        web.loadUrl(UrlConfig.BASE_URL+ "topology/topologyH5?device="+1+"&version="+AppUtils.getVersion(StationTopologyActivity.this)
                +"&deviceID="+deviceId+"&uniqueID="+CommonUtils.getIMEI(StationTopologyActivity.this)+"&language="+CommonUtils.getLanguage(StationTopologyActivity.this)
                +"&appType="+1+"&uid="+uid+"&token="+token+"&phoneCode="+86+"&signature="+signature+"&station_id="+station_id);
        // Re-shows the WebView if an earlier offline attempt hid it.
        if (web.getVisibility() == View.GONE) {
            web.setVisibility(View.VISIBLE);
        }
    }

    private void setChart() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("station_id", station_id);
        // Fetches the chart HTML with only station_id. On success it shows the WebView and renders
        // the string; on error it shows a toast and the retry panel.
        HttpUtils.requesth5(this, UrlConfig.BASE_URL + "topology/topologyH5?", params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int type, String content) {
                web.setVisibility(View.VISIBLE);
                no_net_rl.setVisibility(View.GONE);
                web.getSettings().setJavaScriptEnabled(true);
                web.setHorizontalScrollBarEnabled(false);//水平不显示
                web.getSettings().setUseWideViewPort(true);
                web.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                });

                web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }

            @Override
            public void error(HttpException e) {
                Toast.makeText(StationTopologyActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                web.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Works only after ViewUtils.inject has run in onCreate, since that call binds these ids.
     */
    @OnClick({R.id.landspace_back,R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.landspace_back:
                StationTopologyActivity.this.finish();
                break;
            case R.id.net_try:
                getData();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent calls in onResume and onPause are paired, so removing one leaves the
        // other unmatched.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

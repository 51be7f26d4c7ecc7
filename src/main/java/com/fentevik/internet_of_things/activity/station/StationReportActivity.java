/*
 * Shows a station report page in a WebView that is built in code and added to the
 * station_report_content layout. onCreate wires the back button, loading overlay and no-network
 * panel, reads the station id, time range and title from the launching Intent, then calls
 * connect(). When the network is up, connect() shows the WebView and calls loadWeb(). loadWeb()
 * builds a signature from stored login values and the push client id, then loads the report URL
 * directly. The retry button runs connect() again, and loadH5() is a second route that fetches the
 * HTML through HttpUtils and renders it from a string.
 */
package com.fentevik.internet_of_things.activity.station;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.ProgressWebView;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

public class StationReportActivity extends Activity implements View.OnClickListener{
    /**
     * station_id, start_time and end_time come from getIntentData(). A missing extra stays null
     * and is concatenated into the URL as the text "null".
     */
    private String station_id;
    private String start_time;
    private String end_time;
    /**
     * Set on every loadWeb() call, either to the push client id or to an empty string.
     */
    private String deviceID;
    private String mTitle;
    private CustomActionBar action_bar;
    private ImageView actionbar_back;
    private TextView mTvTitle;
    private RelativeLayout loading;
    private RelativeLayout no_net_rl;
    private Button net_try;
    private ProgressWebView webView;
    private LinearLayout content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_report);
        action_bar = (CustomActionBar) findViewById(R.id.action_bar);
        actionbar_back = (ImageView) findViewById(R.id.actionbar_back);
        actionbar_back.setVisibility(View.VISIBLE);
        actionbar_back.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.actionbar_title);
        loading = (RelativeLayout) findViewById(R.id.loading_lay);
        no_net_rl = (RelativeLayout) findViewById(R.id.no_net_rl);
        net_try = (Button) no_net_rl.findViewById(R.id.net_try);
        net_try.setOnClickListener(this);
        content = (LinearLayout) findViewById(R.id.station_report_content);
        CustomGifView loading_gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        loading_gif.setMovieResource(R.drawable.loading_gif);
        // The WebView is created here with null attributes rather than inflated, and MATCH_PARENT
        // makes it fill the content container. It is therefore non-null from here until onDestroy.
        webView = new ProgressWebView(this, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        content.addView(webView);
        // Must run before the title is set and before connect(), because both the title and the
        // query parameters come from these extras.
        getIntentData();
        mTvTitle.setText(mTitle);
        connect();
    }

    /**
     * Switches between two visible states: online shows the WebView and loading overlay and starts
     * loadWeb(); offline hides both and shows the retry panel.
     */
    private void connect() {
        if(NetWorkUtils.isNetworkAvailable(this)) {
            no_net_rl.setVisibility(View.GONE);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            loading.setVisibility(View.VISIBLE);
            loadWeb();
        } else {
            loading.setVisibility(View.GONE);
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            no_net_rl.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The params map is used only to compute the signature, and the URL below repeats the same
     * values by hand. A key added to or changed in one place has to be changed in the other as
     * well.
     */
    private void loadWeb() {
        String uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
        String token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(RequestConstants.DEVICE, String.valueOf(1));
        params.put(RequestConstants.VERSION, AppUtils.getVersion(this));
        params.put(RequestConstants.APPTYPE, String.valueOf(1));
        // The client id counts as absent when it is empty or the literal string "null". In that
        // case an empty deviceID goes into both the map and the URL.
        if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(this)) && !"null".equals(PushManager.getInstance().getClientid(this))) {
            params.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(this));
            deviceID = PushManager.getInstance().getClientid(this);
        } else {
            params.put(RequestConstants.DEVICEID, "");
            deviceID = "";
        }
        params.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
        params.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
        params.put(RequestConstants.TOKEN, token);
        params.put(RequestConstants.UID, uid);
        params.put(RequestConstants.PHONECODE, "86");
        params.put("id", station_id);
        params.put("starttime", start_time);
        params.put("endtime", end_time);
        // A checkToken stored in preferences takes precedence, and RequestConstants.CHECK_TOKEN is
        // used when none is stored.
        String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
        if (TextUtils.isEmpty(checkToken)) {
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        // The checkToken is appended after the string that getSignature builds from the map, and
        // the whole string is then passed to encrypt.
        String encrypt = CommonUtils.getSignature(params) + checkToken;
        String signature = CommonUtils.encrypt(encrypt);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        // The client is installed before loadUrl, so the page loads inside this WebView. Any SSL
        // error cancels the load instead of proceeding.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // Values are concatenated without URL encoding, so the query carries them exactly as read.
        webView.loadUrl(UrlConfig.BASE_URL + "station/report?device="+1+"&version="+ AppUtils.getVersion(this)
                +"&uniqueID="+CommonUtils.getIMEI(this)+"&language="+CommonUtils.getLanguage(this)
                +"&appType="+1+"&deviceID="+deviceID+"&uid="+uid+"&id="+station_id+"&starttime="+start_time+"&endtime="+end_time
                +"&token="+token+"&phoneCode="+86+"&signature="+signature);
        // loadUrl only starts an asynchronous load, so the overlay is hidden as soon as the
        // request is issued, not when the page finishes.
        loading.setVisibility(View.GONE);
    }

    /**
     * 加载h5数据
     */
    private void loadH5(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id",station_id);
        params.put("starttime",start_time);
        params.put("endtime",end_time);
        // Requests the report HTML with only the id and time range. On success it configures the
        // WebView and renders the returned string; on error it hides the WebView and shows the
        // retry panel.
        HttpUtils.requesth5(this, UrlConfig.BASE_URL + "station/report?", params, 0, new HttpCallBackListener2() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void success(int type, String content) {
                loading.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.GONE);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setHorizontalScrollBarEnabled(false);//水平不显示
                webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
                webView.getSettings().setUseWideViewPort(true);
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        handler.cancel();
                    }
                });

                // With a null base URL the page is loaded with an about:blank origin, so relative
                // links in the returned HTML have no host to resolve against.
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }

            @Override
            public void error(HttpException e) {
                loading.setVisibility(View.GONE);
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                no_net_rl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * getStringExtra returns null for any key the caller did not supply.
     */
    private void getIntentData(){
        station_id = getIntent().getStringExtra("station_id");
        start_time = getIntent().getStringExtra("start_time");
        end_time = getIntent().getStringExtra("end_time");
        mTitle  = getIntent().getStringExtra("title");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy() so the WebView is released last.
        if (webView !=null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }


    @Override
    public void onClick(View v) {
        // Retry runs connect() again, which rebuilds the signature and reloads the page.
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.net_try:
                connect();
                break;
        }
    }


}

/*
 * Shows the energy-efficiency chart for one item as HTML in a WebView, over a time range the user
 * can change. getExValues first reads the item id, the starting range and the saved uid/token, and
 * getChartData then posts the id and range to the showdata endpoint. On code 0 with at least one
 * chart model, it passes the dates and the first model to sendChartData, which posts them with the
 * signed common parameters and renders the returned HTML. startTime and endTime are shared state:
 * quick buttons derive startTime from endTime, the pickers overwrite either one, and every reload
 * reads both.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergyShowDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomDatePicker;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 页面风格：能效
 *
 */

public class LandSpaceChartActivityForEnergy extends Activity {
    /**
     * Closes the screen when tapped; the listener is attached in onCreate.
     */
    @ViewInject(R.id.landspace_back)
    private ImageView back;//返回
    /**
     * Receives the chart HTML returned by sendChartData; it is hidden whenever there is nothing to
     * draw.
     */
    @ViewInject(R.id.air_landspace_chart)
    private WebView web;
    /**
     * Shown in place of the WebView when the reply has no chart models, a non-zero non-404 code,
     * or the request fails.
     */
    @ViewInject(R.id.air_land_nodata_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.air_page4_ll1)
    private LinearLayout ll1;//快速搜索
    @ViewInject(R.id.air_page4_ll2)
    private LinearLayout ll2;//精确搜索
    @ViewInject(R.id.air_page4_bt1)
    private Button bt1;
    @ViewInject(R.id.air_page4_bt2)
    private Button bt2;
    @ViewInject(R.id.air_page4_bt3)
    private Button bt3;
    @ViewInject(R.id.air_page4_bt4)
    private Button bt4;
    @ViewInject(R.id.air_page4_bt5)
    private Button bt5;//精确搜索时间选择1
    @ViewInject(R.id.air_page4_bt6)
    private Button bt6;//精确搜索时间选择2
    @ViewInject(R.id.air_landspace_tv)
    private TextView tv1;
    @ViewInject(R.id.air_landspace_tv2)
    private TextView tv2;//点击后换成另一个搜索界面
    @ViewInject(R.id.air_page4_search)
    private ImageView search;
    /**
     * Loading hint, made visible at the start of sendChartData and hidden only when the WebView
     * finishes loading the page.
     */
    @ViewInject(R.id.air_landspace_tips)
    private TextView tips;
    private int which_chart;
    private int energy_id;
    /**
     * Replaced by a new picker each time bt5 or bt6 is tapped, so it only ever refers to the last
     * opened picker.
     */
    private CustomDatePicker customDatePicker;
    /**
     * Start of the queried range. It is set from the intent, recomputed from endTime by bt1–bt4,
     * or set directly by the first picker.
     */
    private String startTime;
    /**
     * End of the queried range, taken from the intent; only the second picker changes it, so the
     * quick buttons always count back from this value.
     */
    private String endTime;
    /**
     * Credentials loaded from preferences in getExValues and sent, with the token, on every chart
     * request.
     */
    private String uid;
    private String token;
    /**
     * True while the precise-search panel (ll2 plus the search icon) is visible; tv2 then offers a
     * switch back to fast search.
     */
    private boolean isFast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landspace_chart_energy);
        // Injection fills the @ViewInject fields, so it must run before any view is touched below.
        ViewUtils.inject(this);
        // Registers this activity with the application instance.
        MyApplication3.getInstance().addActivity(this);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must precede getChartData, because it fills energy_id, the time range and the
        // credentials that the request reads.
        getExValues();

        // First load uses exactly the range passed in the intent.
        getChartData(startTime, endTime);

        setButtonListen();

        tv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two search panels; each tap flips isFast and the visibility
                // of ll1, ll2 and the search icon together.
                if (!isFast) {
                    tv2.setText(getResources().getString(R.string.fast_search));
                    isFast = true;
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);
                    // Prefills the picker buttons with the current range, so they show what a
                    // search would send if the user picks nothing.
                    bt5.setText(startTime);
                    bt6.setText(endTime);
                } else {
                    tv2.setText(getResources().getString(R.string.accurate_search));
                    isFast = false;
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    search.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * @Description 加载数据
     */
    protected void sendChartData(String in_date, String chartModel, int isLarge) {
        // The hint stays up until onPageFinished. On failure only a toast appears, so the hint
        // remains visible.
        tips.setVisibility(View.VISIBLE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Mirrors the body parameters, without the signature, so the signature can be computed
        // over the same values. Any parameter added to params must also be put here, or the
        // signature will not match.
        Map<String, String> map = new HashMap<String, String>();

        //请求所必带的公共参数
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(this));
        params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(this));
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        params.addBodyParameter("in_date", in_date);
        params.addBodyParameter("chartModel", chartModel);
        // getChartData always passes 1 here.
        params.addBodyParameter("isLarge", String.valueOf(isLarge));

        map.put(RequestConstants.DEVICE, String.valueOf(1));
        map.put(RequestConstants.VERSION, AppUtils.getVersion(this));
        map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(this));
        map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
        map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
        map.put(RequestConstants.TOKEN, token);
        map.put(RequestConstants.UID, uid);
        map.put(RequestConstants.PHONECODE, "86");
        map.put(RequestConstants.APPTYPE, "1");
        map.put("in_date", in_date);
        map.put("chartModel", chartModel);
        map.put("isLarge", String.valueOf(isLarge));
        //生成统一的签名
        String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
        // An empty or missing saved checkToken falls back to the built-in default, so the
        // signature is never computed with an empty suffix.
        if (TextUtils.isEmpty(checkToken)) {
            checkToken = RequestConstants.CHECK_TOKEN;//如果没保存，取默认值
        }
        // The signature is the encrypted form of the map's signature string with checkToken
        // appended, and it is added last because it covers all the other parameters.
        String signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + checkToken);
        params.addBodyParameter(RequestConstants.SIGNATURE, signature);

        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.REPORT_CHART, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(LandSpaceChartActivityForEnergy.this, R.string.net_wrong, Toast.LENGTH_SHORT)
                        .show();
            }

            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The settings and the client are reapplied on every successful response, so each
                // reload replaces the previous WebViewClient.
                web.getSettings().setJavaScriptEnabled(true);// 设置web view支持javascript
                web.setHorizontalScrollBarEnabled(false);
                //适配缩放以适应手机屏幕
                web.getSettings().setUseWideViewPort(true);
                web.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        tips.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }
                });
                // The response body is rendered directly as HTML with no base URL, so any relative
                // links in it have nothing to resolve against.
                web.loadDataWithBaseURL(null, responseInfo.result, "text/html", "utf-8", null);
            }
        });
    }

    private void getChartData(String starttime, String endtime) {

        // Query for the chart source data. from is fixed to 1 and the range comes from the
        // arguments rather than the fields.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(energy_id));
        map.put("starttime", starttime);
        map.put("endtime", endtime);
        map.put("from", "1");

        // Request code 0 is passed to requesth5 and echoed back in success.
        com.fentevik.internet_of_things.httphelp.HttpUtils.requesth5(this, UrlConfig.BASE_URL + "Energyefficiency/showdata?", map, 0, new HttpCallBackListener2() {

            @Override
            public void success(int requestCode, String json) {
                // The reply is parsed first as the common envelope to read code and msg, and
                // parsed fully only when code is 0.
                CommonRespBean commonBean = JSON.parseObject(json, CommonRespBean.class);
                //获取返回码，0为正常
                if (commonBean.code == 0) {
                    nodata.setVisibility(View.GONE);
                    EnergyShowDataBean bean = JSON.parseObject(json, EnergyShowDataBean.class);
                    List<String> list = new ArrayList<String>();
                    List<EnergyShowDataBean.EnergyShowData.EnergyChartModel> list1 = new ArrayList<>();
                    list.addAll(bean.data.in_date);
                    list1.addAll(bean.data.chartModel);
                    // Only the first chart model is drawn. For example, with three models in the
                    // reply, list1.get(0) is serialized and the other two are ignored.
                    if (list1.size() > 0) {
                        web.setVisibility(View.VISIBLE);
                        // Dates are sent as a JSON array string, for example ["a","b"], and the
                        // model as a JSON object string; sendChartData forwards them unchanged.
                        String in_date = JSON.toJSONString(list);
                        String chartModel = JSON.toJSONString(list1.get(0));
                        sendChartData(in_date, chartModel, 1);
                    } else {
                        web.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else if (commonBean.code == 404) {//TOKEN 错误
                    Toast.makeText(LandSpaceChartActivityForEnergy.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(LandSpaceChartActivityForEnergy.this, "mobile", "");
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other code is treated as no data, with no message shown.
                    web.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(HttpException error) {
                // A network failure both switches to the no-data view and shows a toast, unlike
                // the non-zero code branch above.
                web.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT)
                        .show();
            }
        });

    }

    private void getExValues() {
        // The launching intent must carry extras, since b is used without a check.
        Bundle b = getIntent().getExtras();
        which_chart = b.getInt("air_which_chart");
        energy_id = b.getInt("energy_id");
        startTime = b.getString("air_stime");
        endTime = b.getString("air_etime");

        //所要获取login的值只有uid和token
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");

        // bt1 starts highlighted and labeled with endTime. This styling matches bt1's own click
        // handler, except that the text colour is left as it is.
        bt1.setBackgroundResource(R.drawable.bg_blue_left);
        bt1.setText(endTime);
    }

    private void setButtonListen() {
        // Each quick-range button restyles all four buttons, so exactly one is highlighted. It
        // then recomputes startTime from the unchanged endTime and reloads.
        bt1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Start for bt1 comes from getAirStartTime rather than getEarlyTime with an
                // offset.
                startTime = CommonUtils.getAirStartTime(endTime);
                bt1.setBackgroundResource(R.drawable.bg_blue_left);
                bt1.setTextColor(getResources().getColor(R.color.white));
                bt2.setBackgroundResource(R.color.white);
                bt2.setTextColor(getResources().getColor(R.color.login_button_color));
                bt3.setBackgroundResource(R.color.white);
                bt3.setTextColor(getResources().getColor(R.color.login_button_color));
                bt4.setBackgroundResource(R.drawable.bg_white_right);
                bt4.setTextColor(getResources().getColor(R.color.login_button_color));
                getChartData(startTime, endTime);
            }
        });
        bt2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offset -7 is given to getEarlyTime; bt3 and bt4 use -30 and -90 with the same
                // endTime.
                startTime = CommonUtils.getEarlyTime(endTime, -7);
                bt1.setBackgroundResource(R.drawable.bg_white_left);
                bt1.setTextColor(getResources().getColor(R.color.login_button_color));
                bt2.setBackgroundResource(R.color.login_button_color);
                bt2.setTextColor(getResources().getColor(R.color.white));
                bt3.setBackgroundResource(R.color.white);
                bt3.setTextColor(getResources().getColor(R.color.login_button_color));
                bt4.setBackgroundResource(R.drawable.bg_white_right);
                bt4.setTextColor(getResources().getColor(R.color.login_button_color));
                getChartData(startTime, endTime);
            }
        });
        bt3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startTime = CommonUtils.getEarlyTime(endTime, -30);
                bt1.setBackgroundResource(R.drawable.bg_white_left);
                bt1.setTextColor(getResources().getColor(R.color.login_button_color));
                bt2.setBackgroundResource(R.color.white);
                bt2.setTextColor(getResources().getColor(R.color.login_button_color));
                bt3.setBackgroundResource(R.color.login_button_color);
                bt3.setTextColor(getResources().getColor(R.color.white));
                bt4.setBackgroundResource(R.drawable.bg_white_right);
                bt4.setTextColor(getResources().getColor(R.color.login_button_color));
                getChartData(startTime, endTime);
            }
        });
        bt4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startTime = CommonUtils.getEarlyTime(endTime, -90);
                bt1.setBackgroundResource(R.drawable.bg_white_left);
                bt1.setTextColor(getResources().getColor(R.color.login_button_color));
                bt2.setBackgroundResource(R.color.white);
                bt2.setTextColor(getResources().getColor(R.color.login_button_color));
                bt3.setBackgroundResource(R.color.white);
                bt3.setTextColor(getResources().getColor(R.color.login_button_color));
                bt4.setBackgroundResource(R.drawable.bg_blue_right);
                bt4.setTextColor(getResources().getColor(R.color.white));
                getChartData(startTime, endTime);
            }
        });
        // bt5 edits the start and bt6 the end. Picking a time only updates the field, and the
        // chart reloads only when the search icon is tapped.
        bt5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bt5.setBackgroundResource(R.drawable.bg_blue_left);
                bt5.setTextColor(getResources().getColor(R.color.white));
                bt6.setBackgroundResource(R.drawable.bg_white_right);
                bt6.setTextColor(getResources().getColor(R.color.login_button_color));
                showTimePick(bt5);
            }
        });
        bt6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bt5.setBackgroundResource(R.drawable.bg_white_left);
                bt5.setTextColor(getResources().getColor(R.color.login_button_color));
                bt6.setBackgroundResource(R.drawable.bg_blue_right);
                bt6.setTextColor(getResources().getColor(R.color.white));
                showTimePick2(bt6);
            }
        });
        search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkTime2 must accept the pair before reloading; otherwise the range is left as
                // picked and a time_wrong toast is shown.
                if (CommonUtils.checkTime2(startTime, endTime)) {
                    getChartData(startTime, endTime);
                } else {
                    Toast.makeText(LandSpaceChartActivityForEnergy.this, getResources().getString(R.string.time_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens a picker bounded from 2016-01-01 00:00 to the current minute. The chosen value becomes
     * both the button text and startTime.
     */
    private void showTimePick(final Button timeButton) {
        // 日期格式为yyyy-MM-dd HH:mm
        String now;
        // The pattern matches the picker's bound strings, so the upper bound is the present minute
        // in the same format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        now = sdf.format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeButton.setText(time);
                // The value is read back from the button, trimmed, so startTime always equals what
                // the button shows after a pick.
                startTime = timeButton.getText().toString().trim();
            }
        }, "2016-01-01 00:00", now); // 可选的起止日期，24小时制
        // 显示日期
        customDatePicker.show(timeButton.getText().toString());
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true); // 设置是否允许循环滚动
    }

    /**
     * Same as showTimePick except that the pick is written to endTime; the quick buttons then
     * count back from that new end.
     */
    private void showTimePick2(final Button timeButton) {
        // 日期格式为yyyy-MM-dd HH:mm
        String now;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        now = sdf.format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeButton.setText(time);
                // Changing endTime also moves the base that bt1–bt4 use to compute startTime.
                endTime = timeButton.getText().toString().trim();
            }
        }, "2016-01-01 00:00", now); // 可选的起止日期，24小时制
        // 显示日期
        customDatePicker.show(timeButton.getText().toString());
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true); // 设置是否允许循环滚动
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent records the time this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

/*
 * Shows a device report chart on a landscape screen: it reads the device id, chart index, time
 * range and query mode from the launching Intent, fetches the chart series for that range, and
 * draws one series as an HTML page in a WebView. getChartData posts the range to the show endpoint
 * and collects the x-axis lists and chart models. sendChartData then posts one serialized model to
 * the chart endpoint and loads the returned HTML. The fields startTime, endTime and which_chart
 * are shared state that the preset buttons, the date pickers and the title dialog rewrite before
 * the next fetch, while isFast switches between the preset-range row and the exact-range row.
 */
package com.fentevik.internet_of_things.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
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
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirShowDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomDatePicker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 横屏报表
 */
public class LandSpaceChartActivity2 extends Activity {

    /**
     * Views below are bound by ViewUtils.inject in onCreate, so none of them may be touched before
     * that call.
     */
    @ViewInject(R.id.landspace_back)
    private ImageView back;

    @ViewInject(R.id.air_landspace_tv)
    private TextView tv1;

    @ViewInject(R.id.air_landspace_tv2)
    private TextView tv2;
    @ViewInject(R.id.air_page4_bt1)
    private Button bt1;
    @ViewInject(R.id.air_page4_bt2)
    private Button bt2;
    @ViewInject(R.id.air_page4_bt3)
    private Button bt3;
    @ViewInject(R.id.air_page4_bt4)
    private Button bt4;
    @ViewInject(R.id.air_page4_bt5)
    private Button bt5;
    @ViewInject(R.id.air_page4_bt6)
    private Button bt6;
    @ViewInject(R.id.air_page4_search)
    private ImageView search;//搜索
    @ViewInject(R.id.air_page4_ll1)
    private LinearLayout ll1;
    @ViewInject(R.id.air_page4_ll2)
    private LinearLayout ll2;

    /**
     * Shown in place of the WebView when the response has no usable chart model or carries an
     * error code other than 404.
     */
    @ViewInject(R.id.air_land_nodata_rl)//无数据
    private RelativeLayout nodata;

    @ViewInject(R.id.air_landspace_chart)
    private WebView web;
    /**
     * Visible while the WebView is loading a page and hidden when loading finishes, through the
     * WebViewClient set in sendChartData.
     */
    @ViewInject(R.id.air_landspace_tips)
    private TextView tips;
    private String uid;
    private String token;
    /**
     * Device id sent as the "id" parameter of every getChartData request.
     */
    private int air_id;
    /**
     * Preset range index from the Intent; only the values 1 to 4 select a preset in getExValues,
     * and any other value keeps the Intent's times.
     */
    private int which_day;
    /**
     * 线图1标题索引
     */
    private int which_chart;
    /**
     * Range bounds shared by the preset buttons, the two pickers, the search icon and every
     * getChartData call; whichever of them ran last decides the range of the next fetch.
     */
    private String startTime;
    private String endTime;
    /**
     * Optional filter, added to both requests only when it is non-empty.
     */
    private String device_type;
    /**
     * true:精确查询显示；false:今日、昨日那种查询显示
     */
    private boolean isFast;
    /**
     * 时间控件
     */
    private CustomDatePicker customDatePicker;

    /**
     * Order matters: views must be injected before getExValues writes to them, and getExValues
     * must run before the first fetch so that air_id, device_type and the times are filled in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landspace_chart2);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sets mode, button styling and times from the Intent; in preset mode with which_day 1 to
        // 4 it also issues its own fetch for the recomputed range.
        getExValues();
        //获取基本数据
        getChartData(tv1, which_chart, startTime, endTime);
        //设置查询条件监听
        setButtonListen();
        /**
         * 标题监听，切换查询方式
         */
        tv2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the mode; entering the exact mode copies the current range onto bt5 and
                // bt6 so the pickers open on the range last shown, and neither branch fetches
                // data.
                if (!isFast) {
                    tv2.setText(getResources().getString(R.string.fast_search));
                    isFast = true;
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);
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
     * Posts one chart model and its x-axis values, both already JSON strings, and shows the HTML
     * page returned by the server; isLarge is sent as text, and every caller here passes 1.
     */
    protected void sendChartData(String indate, String chartModel, int isLarge) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("in_date", indate);
        map.put("chartModel", chartModel);
        map.put("isLarge", String.valueOf(isLarge));
        // The key is omitted entirely rather than sent empty when no device type was passed in.
        if (!TextUtils.isEmpty(device_type)) {
            map.put("device_type", device_type);
        }
        String url = UrlConfig.BASE_URL + UrlConfig.REPORT_CHART;
        HttpUtils.requesth5(LandSpaceChartActivity2.this, url, map, 0, new HttpCallBackListener2() {

            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void success(int code, String json_information) {
                // These settings and the WebViewClient are applied again on each successful
                // response; JavaScript is needed for the returned chart page to run.
                web.getSettings().setJavaScriptEnabled(true);//支持js脚本
                web.setHorizontalScrollBarEnabled(false);//隐藏水平滚动条
                web.getSettings().setUseWideViewPort(true);//使用宽视口

                web.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        tips.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        tips.setVisibility(View.VISIBLE);
                    }
                });
                // A null base URL loads the server's HTML as a standalone document; the page start
                // and finish callbacks above toggle the loading tip around this load.
                web.loadDataWithBaseURL(null, json_information, "text/html", "utf-8", null);
            }

            @Override
            public void error(HttpException e) {
                // On a network failure the WebView keeps whatever page it last showed.
                Toast.makeText(LandSpaceChartActivity2.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 获取基本数据
     */
    private void getChartData(final TextView chartText, final int position, String starttime, String endtime) {
        // Both call paths into this method pass which_chart as position, so the title set below
        // and the model drawn always refer to the same index.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(air_id));
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        if (!TextUtils.isEmpty(device_type)) {
            params.put("device_type", device_type);
        }
        String url = UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_SHOW;
        HttpUtils.requesth5(LandSpaceChartActivity2.this, url, params, 1, new HttpCallBackListener2() {
            @Override
            public void success(int code, String result) {
                // The body is parsed twice: first only for code and msg, then, on code 0, as the
                // full data bean.
                CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    nodata.setVisibility(View.GONE);
                    AirShowDataBean data = JSON.parseObject(result, AirShowDataBean.class);
                    // Fresh copies of the response lists are captured by the title click listener,
                    // so a later dialog works on the data of this response even after another
                    // fetch.
                    List<String> xvalue = new ArrayList<String>();
                    List<String> xvalue2 = new ArrayList<String>();
                    List<AirShowDataBean.AirShowData.AirChartModel> yvalue = new ArrayList<AirShowDataBean.AirShowData.AirChartModel>();
                    // Titles are collected in model order, so a title's index in sele equals its
                    // model's index in yvalue; the dialog relies on this to pick a model by list
                    // position.
                    List<String> sele = new ArrayList<String>();
                    xvalue.addAll(data.data.in_date);
                    xvalue2.addAll(data.data.time_date);
                    yvalue.addAll(data.data.chartModel);
                    for (int i = 0; i < yvalue.size(); i++) {
                        String stitle = yvalue.get(i).title;
                        sele.add(stitle);
                    }
                    //图表点击弹窗选择
                    try {
                        // With an index past the end of the titles, the title text is left as it
                        // was, and the no-data branch below handles the chart.
                        chartText.setText(sele.get(which_chart));
                    } catch (IndexOutOfBoundsException e) {
                        //索引越界时不设置标题
                    }
                    // The listener is replaced on each successful fetch, so the dialog always
                    // offers the titles of the latest response.
                    chartText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSingleAlertDialog(sele, xvalue, xvalue2, yvalue);
                        }
                    });
                    // An empty model list, or one with no model at position, shows the no-data
                    // view instead of the chart, so the model lookup below always has a valid
                    // index.
                    if (yvalue.size() > 0 && position < yvalue.size()) {
                        // The model's xAxis field picks the x values: "in_date" uses the in_date
                        // list, and anything else uses the time_date list. For example, a model
                        // with xAxis "in_date" is drawn against data.data.in_date.
                        web.setVisibility(View.VISIBLE);
                        if (yvalue.get(position).xAxis.equals("in_date")) {
                            String json_indate = JSON.toJSONString(xvalue);
                            String json_chartModel = JSON.toJSONString(yvalue.get(position));
                            sendChartData(json_indate, json_chartModel, 1);
                        } else {
                            String json_indate = JSON.toJSONString(xvalue2);
                            String json_chartModel = JSON.toJSONString(yvalue.get(position));
                            sendChartData(json_indate, json_chartModel, 1);
                        }
                    } else {
                        // Only the WebView is hidden here; the title text and its dialog listener
                        // set above stay active.
                        web.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else if (commonRespBean.code == 404) {
                    // Code 404 ends the session: the server message is shown, the saved "mobile"
                    // value is blanked, the login screen opens, and this screen closes.
                    Toast.makeText(LandSpaceChartActivity2.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(LandSpaceChartActivity2.this, "mobile", "");
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    // Any other non-zero code is treated as no data, without showing the server
                    // message.
                    web.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(HttpException e) {
                // Network failures only show a toast; the views keep their previous state.
                Toast.makeText(LandSpaceChartActivity2.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取传递值
     */
    private void getExValues() {
        // All seven values come from the Intent extras; the keys must match those written by the
        // launching screen.
        Bundle bundle = getIntent().getExtras();
        which_chart = bundle.getInt("air_which_chart");
        air_id = bundle.getInt("air_device_chart_id");
        isFast = bundle.getBoolean("air_fast");
        which_day = bundle.getInt("which_day");
        startTime = bundle.getString("air_stime");
        endTime = bundle.getString("air_etime");
        device_type = bundle.getString("device_type");
        // Login values are read from shared preferences.
        uid = (String) SharedPreferencesUtils.getParam(LandSpaceChartActivity2.this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(LandSpaceChartActivity2.this, "token", "");
        bt1.setBackgroundResource(R.drawable.bg_blue_left);
        // bt1 shows the first ten characters of the current time string from
        // CommonUtils.getFormatTime.
        bt1.setText(CommonUtils.getFormatTime().substring(0, 10));

        // The same view setup appears in the tv2 click listener; the label and row visibility must
        // stay in step with isFast in both places.
        if (isFast) {//若是精确查询
            tv2.setText(getResources().getString(R.string.fast_search));
            isFast = true;
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.VISIBLE);
            search.setVisibility(View.VISIBLE);
            bt5.setText(startTime);
            bt6.setText(endTime);
        } else {
            tv2.setText(getResources().getString(R.string.accurate_search));
            isFast = false;
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
        }

        // In preset mode each case recomputes the range ending now and styles button which_day as
        // selected, matching what a click on bt1 to bt4 does; in exact mode the cases only repeat
        // the exact-mode setup, so the Intent's times are kept.
        switch (which_day) {
            case 1:
                if (!isFast) {
                    endTime = CommonUtils.getFormatTime();
                    startTime = CommonUtils.getFlowStarTime();
                    bt1.setBackgroundResource(R.drawable.bg_blue_left);
                    bt1.setTextColor(getResources().getColor(R.color.white));
                    bt2.setBackgroundResource(R.color.white);
                    bt2.setTextColor(getResources().getColor(R.color.login_button_color));
                    bt3.setBackgroundResource(R.color.white);
                    bt3.setTextColor(getResources().getColor(R.color.login_button_color));
                    bt4.setBackgroundResource(R.drawable.bg_white_right);
                    bt4.setTextColor(getResources().getColor(R.color.login_button_color));
                    // This fetch comes before the one in onCreate, and both use the same
                    // recomputed range.
                    getChartData(tv1, which_chart, startTime, endTime);
                } else {
                    tv2.setText(getResources().getString(R.string.fast_search));
                    isFast = true;
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);
                    bt5.setText(startTime);
                    bt6.setText(endTime);
                }
                break;
            case 2:
                if (!isFast) {
                    endTime = CommonUtils.getFormatTime();
                    startTime = CommonUtils.getFlowStarTime2();
                    bt1.setBackgroundResource(R.drawable.bg_white_left);
                    bt1.setTextColor(getResources().getColor(R.color.login_button_color));
                    bt2.setBackgroundResource(R.color.login_button_color);
                    bt2.setTextColor(getResources().getColor(R.color.white));
                    bt3.setBackgroundResource(R.color.white);
                    bt3.setTextColor(getResources().getColor(R.color.login_button_color));
                    bt4.setBackgroundResource(R.drawable.bg_white_right);
                    bt4.setTextColor(getResources().getColor(R.color.login_button_color));
                    getChartData(tv1, which_chart, startTime, endTime);
                } else {
                    tv2.setText(getResources().getString(R.string.fast_search));
                    isFast = true;
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);
                    bt5.setText(startTime);
                    bt6.setText(endTime);
                }
                break;
            case 3:
                if (!isFast) {
                    endTime = CommonUtils.getFormatTime();
                    startTime = CommonUtils.getFlowStarTime3();
                    bt1.setBackgroundResource(R.drawable.bg_white_left);
                    bt1.setTextColor(getResources().getColor(R.color.login_button_color));
                    bt2.setBackgroundResource(R.color.white);
                    bt2.setTextColor(getResources().getColor(R.color.login_button_color));
                    bt3.setBackgroundResource(R.color.login_button_color);
                    bt3.setTextColor(getResources().getColor(R.color.white));
                    bt4.setBackgroundResource(R.drawable.bg_white_right);
                    bt4.setTextColor(getResources().getColor(R.color.login_button_color));
                    getChartData(tv1, which_chart, startTime, endTime);

                } else {
                    tv2.setText(getResources().getString(R.string.fast_search));
                    isFast = true;
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);
                    bt5.setText(startTime);
                    bt6.setText(endTime);
                }
                break;
            case 4:
                if (!isFast) {
                    endTime = CommonUtils.getFormatTime();
                    startTime = CommonUtils.getFlowStarTime4();
                    bt1.setBackgroundResource(R.drawable.bg_white_left);
                    bt1.setTextColor(getResources().getColor(R.color.login_button_color));
                    bt2.setBackgroundResource(R.color.white);
                    bt2.setTextColor(getResources().getColor(R.color.login_button_color));
                    bt3.setBackgroundResource(R.color.white);
                    bt3.setTextColor(getResources().getColor(R.color.login_button_color));
                    bt4.setBackgroundResource(R.drawable.bg_blue_right);
                    bt4.setTextColor(getResources().getColor(R.color.white));
                    getChartData(tv1, which_chart, startTime, endTime);
                } else {
                    tv2.setText(getResources().getString(R.string.fast_search));
                    isFast = true;
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);
                    bt5.setText(startTime);
                    bt6.setText(endTime);
                }
                break;
        }
    }

    /**
     * 监听查询条件
     */
    private void setButtonListen() {
        // Each preset button ends the range at the current time, takes its start from its own
        // CommonUtils helper, highlights itself with the other three reset, and refetches the
        // chart currently chosen in which_chart.
        bt1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // endTime is assigned before startTime; both are read again from the fields when a
                // later request is built.
                endTime = CommonUtils.getFormatTime();
                startTime = CommonUtils.getFlowStarTime();
                bt1.setBackgroundResource(R.drawable.bg_blue_left);
                bt1.setTextColor(getResources().getColor(R.color.white));
                bt2.setBackgroundResource(R.color.white);
                bt2.setTextColor(getResources().getColor(R.color.login_button_color));
                bt3.setBackgroundResource(R.color.white);
                bt3.setTextColor(getResources().getColor(R.color.login_button_color));
                bt4.setBackgroundResource(R.drawable.bg_white_right);
                bt4.setTextColor(getResources().getColor(R.color.login_button_color));
                getChartData(tv1, which_chart, startTime, endTime);
            }
        });
        bt2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                endTime = CommonUtils.getFormatTime();
                startTime = CommonUtils.getFlowStarTime2();
                bt1.setBackgroundResource(R.drawable.bg_white_left);
                bt1.setTextColor(getResources().getColor(R.color.login_button_color));
                bt2.setBackgroundResource(R.color.login_button_color);
                bt2.setTextColor(getResources().getColor(R.color.white));
                bt3.setBackgroundResource(R.color.white);
                bt3.setTextColor(getResources().getColor(R.color.login_button_color));
                bt4.setBackgroundResource(R.drawable.bg_white_right);
                bt4.setTextColor(getResources().getColor(R.color.login_button_color));
                getChartData(tv1, which_chart, startTime, endTime);
            }
        });
        bt3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                endTime = CommonUtils.getFormatTime();
                startTime = CommonUtils.getFlowStarTime3();
                bt1.setBackgroundResource(R.drawable.bg_white_left);
                bt1.setTextColor(getResources().getColor(R.color.login_button_color));
                bt2.setBackgroundResource(R.color.white);
                bt2.setTextColor(getResources().getColor(R.color.login_button_color));
                bt3.setBackgroundResource(R.color.login_button_color);
                bt3.setTextColor(getResources().getColor(R.color.white));
                bt4.setBackgroundResource(R.drawable.bg_white_right);
                bt4.setTextColor(getResources().getColor(R.color.login_button_color));
                getChartData(tv1, which_chart, startTime, endTime);
            }
        });
        bt4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                endTime = CommonUtils.getFormatTime();
                startTime = CommonUtils.getFlowStarTime4();
                bt1.setBackgroundResource(R.drawable.bg_white_left);
                bt1.setTextColor(getResources().getColor(R.color.login_button_color));
                bt2.setBackgroundResource(R.color.white);
                bt2.setTextColor(getResources().getColor(R.color.login_button_color));
                bt3.setBackgroundResource(R.color.white);
                bt3.setTextColor(getResources().getColor(R.color.login_button_color));
                bt4.setBackgroundResource(R.drawable.bg_blue_right);
                bt4.setTextColor(getResources().getColor(R.color.white));
                getChartData(tv1, which_chart, startTime, endTime);
            }
        });

        // bt5 and bt6 only restyle themselves and open a picker; no fetch happens until the search
        // icon is pressed.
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
                // The range is fetched only when CommonUtils.checkTime2 accepts the pair;
                // otherwise a time_wrong toast is shown and nothing is requested.
                if (!CommonUtils.checkTime2(startTime, endTime)) {
                    Toast.makeText(LandSpaceChartActivity2.this, R.string.time_wrong, Toast.LENGTH_SHORT).show();
                } else {
                    getChartData(tv1, which_chart, startTime, endTime);
                }
            }
        });
    }

    /**
     * 选择开始时间
     */
    private void showTimePick(final Button bt5) {
        // The local endTime here is only the picker's upper bound, the current minute in
        // yyyy-MM-dd HH:mm, and it shadows the field of the same name; the handler writes the
        // picked value to the startTime field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String endTime = sdf.format(new Date());
        // The picker allows times from the fixed start "2016-01-01 00:00" up to now and hands back
        // the chosen time as a string.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                bt5.setText(time);
                startTime = bt5.getText().toString().trim();
            }
        }, "2016-01-01 00:00", endTime); // 日期格式：yyyy-MM-dd HH:mm
        // The picker opens on the button's current text, which onCreate or the tv2 listener filled
        // from startTime.
        customDatePicker.show(bt5.getText().toString());
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动

    }

    /**
     * 选择结束时间
     */
    private void showTimePick2(final Button bt6) {
        // The local endTime shadows the field, so the handler below must name
        // LandSpaceChartActivity2.this.endTime to store the picked end time in the field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String endTime = sdf.format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                bt6.setText(time);
                LandSpaceChartActivity2.this.endTime = bt6.getText().toString().trim();
            }
        }, "2016-01-01 00:00", endTime); // 日期格式：yyyy-MM-dd HH:mm
        // The picker opens on the button's current text, which holds the current end of the range.
        customDatePicker.show(bt6.getText().toString());
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动

    }

    /**
     * Lists the chart titles from the last successful fetch and redraws with the picked model,
     * using the same x-axis rule as getChartData without fetching the series again.
     */
    private void showSingleAlertDialog(final List<String> sele, final List<String> xvalue, final List<String> xvalue2, final List<AirShowDataBean.AirShowData.AirChartModel> yvalue) {
        Builder alertDialog = new AlertDialog.Builder(LandSpaceChartActivity2.this);
        alertDialog.setTitle(getResources().getString(R.string.please_select));
        // The titles are copied into an array because the builder's setItems takes a String array.
        String[] intimes = new String[sele.size()];
        for (int i = 0; i < sele.size(); i++) {
            intimes[i] = sele.get(i);
        }
        // 图表标题列表选择
        alertDialog.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setItems(intimes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Storing the choice in which_chart makes later preset, search and initial fetches
                // draw this same chart; the index is valid for yvalue because sele holds one title
                // per model.
                which_chart = which;
                tv1.setText(sele.get(which));
                if (yvalue.get(which).xAxis.equals("in_date")) {
                    String json_indate = JSON.toJSONString(xvalue);
                    String json_chartModel = JSON.toJSONString(yvalue.get(which));
                    sendChartData(json_indate, json_chartModel, 1);
                } else {
                    String json_indate = JSON.toJSONString(xvalue2);
                    String json_chartModel = JSON.toJSONString(yvalue.get(which));
                    sendChartData(json_indate, json_chartModel, 1);
                }
                // The new dialog created here is never shown, so this call does not close the list
                // dialog opened by show().
                AlertDialog singleAlertDialog = alertDialog.create();
                singleAlertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to the Umeng analytics agent in pairs so that it can track
        // time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

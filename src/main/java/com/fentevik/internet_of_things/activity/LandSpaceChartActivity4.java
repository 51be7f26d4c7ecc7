/*
 * Shows one chart full-screen in a WebView, picked by the extras of the launching Intent.
 * getExValues reads those extras, stores the endpoint for the chart type in mUrl and starts one
 * request path. The flow and air paths fetch JSON chart definitions and pick the one named by
 * which_chart, then pass it to sendChartData, which posts it to the report endpoint and renders
 * the HTML that comes back. The station and power-chart paths render the HTML returned by mUrl
 * directly. A network failure shows the no-network panel, whose retry button runs getExValues
 * again; a server code of 404 sends the user to LoginActivity.
 */
package com.fentevik.internet_of_things.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirShowDataBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowShowDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LandSpaceChartActivity4 extends Activity {
    @ViewInject(R.id.landspace_back)
    private ImageView back;
    @ViewInject(R.id.air_landspace_tips)
    private TextView tips;
    @ViewInject(R.id.air_landspace_chart)
    private WebView web;
    @ViewInject(R.id.air_land_nodata_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net_rl;

    @ViewInject(R.id.net_try)
    private Button net_try;

    /**
     * Chart name from the "air_which_chart" extra. The air path matches it exactly against model
     * titles; the flow path matches it against titles or text.
     */
    private String which_chart;
    private String startTime;
    private String endTime;
    /**
     * Chooses the request path in getExValues: 1 flow meter, 2 air compressor, 3 and 4 other
     * endpoints through the flow path, 5 station daily detail, 6 power chart. Any other value
     * sends no request and leaves the layout as inflated.
     */
    private int chart_type;
    /**
     * Sent as the "id" parameter by the air and flow paths. Types 5 and 6 also store it, but they
     * pass their id to the request directly.
     */
    private int deviceId;
    /**
     * Endpoint for the data request. getExValues sets it before any request method runs, and the
     * air and flow paths depend on that order because they read this field instead of taking a URL
     * argument.
     */
    private String mUrl;

    /**
     * Optional. It is added as a "device_type" parameter only when non-empty, so a missing extra
     * just leaves the parameter out.
     */
    private String device_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landspace_chart4);
        ViewUtils.inject(this);
        // Registers this activity with the application instance's activity list.
        MyApplication3.getInstance().addActivity(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Retry hides the no-network panel and repeats the whole request chain. The WebView hidden
        // by an earlier error is shown again when the flow or air paths reach a non-empty chart
        // list, or when the station or power chart request succeeds.
        net_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (no_net_rl.getVisibility() == View.VISIBLE)
                    no_net_rl.setVisibility(View.GONE);
                getExValues();
            }
        });

        // First load. The retry button makes the same call, so everything a request needs must
        // come from the Intent extras rather than from saved state.
        getExValues();
    }

    /**
     * 请求报表图表页面并显示
     */
    protected void sendChartData(String in_date, String chartModel,final int isLarge) {
        // Callers in this file always pass isLarge as 1 and in_date as a JSON array string of
        // x-axis labels, e.g. ["01","02"]. chartModel is the selected model serialized back to
        // JSON.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("in_date", in_date);
        map.put("chartModel", chartModel);
        map.put("isLarge",String.valueOf(isLarge));
        if (!TextUtils.isEmpty(device_type))
            map.put("device_type", device_type);
        // The response body is the chart's HTML page, not JSON, so success loads it into the
        // WebView without parsing.
        HttpUtils.requesth5(LandSpaceChartActivity4.this, UrlConfig.BASE_URL + UrlConfig.REPORT_CHART, map, 3, new HttpCallBackListener2() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void success(final int id, String result) {
                // The returned page needs JavaScript to draw the chart. Wide viewport lets the
                // page's viewport meta tag set the layout width.
                web.getSettings().setJavaScriptEnabled(true);
                web.setHorizontalScrollBarEnabled(false);//水平不显示
                web.getSettings().setUseWideViewPort(true);//支持viewport
                // A new client is installed on every success. It shows the loading tips when the
                // page starts and hides them when it finishes.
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

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                    }
                });
                // With a null base URL the page loads as about:blank, so any scripts or images the
                // HTML needs must use absolute URLs.
                web.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
            }

            @Override
            public void error(HttpException error) {
                // A transport failure hides the chart and shows the retry panel; the no-data panel
                // keeps whatever state it had.
                web.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 获取空气压缩机显示的图表
     */
    private void getAirChartData(final String which_chart, final String startTime, final String endTime) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(deviceId));
        map.put("starttime", startTime);
        map.put("endtime", endTime);
        map.put("from", "1");
        if (!TextUtils.isEmpty(device_type))
            map.put("device_type", device_type);
        HttpUtils.requesth5(LandSpaceChartActivity4.this, mUrl, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int id, String result) {
                // The result is parsed twice: first as CommonRespBean to read the status code,
                // then as the full AirShowDataBean only when the code is 0.
                CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
                if (bean.code == 0) {
                    nodata.setVisibility(View.GONE);
                    AirShowDataBean in_bean = JSON.parseObject(result, AirShowDataBean.class);
                    List<String> dateBeanList = new ArrayList<>();
                    List<String> times = new ArrayList<>();//判断是xdate还是timedate
                    List<AirShowDataBean.AirShowData.AirChartModel> models = new ArrayList<>();
                    List<String> strings = new ArrayList<>();

                    // Both label lists are copied because the one sent depends on the matched
                    // model's xAxis.
                    dateBeanList.addAll(in_bean.data.in_date);
                    times.addAll(in_bean.data.time_date);
                    models.addAll(in_bean.data.chartModel);

                    for (int i = 0; i < models.size(); i++) {
                        strings.add(models.get(i).title);
                    }

                    // An empty chartModel list counts as no data. A non-empty list with no title
                    // equal to which_chart leaves the WebView visible with no new page loaded.
                    if (models.size() > 0) {
                        web.setVisibility(View.VISIBLE);
                        for (int i = 0; i < models.size(); i++) {
                            // Each model whose title matches sends its own report request, so
                            // duplicate titles produce more than one load into the same WebView.
                            if (which_chart.equals(models.get(i).title)) {
                                // xAxis "in_date" sends the in_date labels; any other value sends
                                // the time_date labels.
                                if (models.get(i).xAxis.equals("in_date")) {
                                    String in_date = JSON.toJSONString(dateBeanList);
                                    String chartModel = JSON.toJSONString(models.get(i));
                                    sendChartData(in_date, chartModel,1);
                                } else {
                                    String in_date = JSON.toJSONString(times);
                                    String chartModel = JSON.toJSONString(models.get(i));
                                    sendChartData(in_date, chartModel,1);
                                }
                            }
                        }
                    } else {
                        web.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else if (bean.code == 404) {
                    // Code 404 is handled as a lost login: it shows the server message, clears the
                    // saved "mobile" preference and replaces this screen with LoginActivity.
                    Toast.makeText(LandSpaceChartActivity4.this, bean.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(LandSpaceChartActivity4.this, "mobile", "");
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Any code other than 0 or 404 falls back to the no-data panel.
                    web.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(HttpException error) {
                web.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 只获取显示的一张图表
     *
     * @param which_chart 显示哪个图表
     */
    private void getFlowChartData(final String which_chart, final String startTime, final String endTime) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(deviceId));
        map.put("starttime", startTime);
        map.put("endtime", endTime);
        map.put("from", "1");
        if (!TextUtils.isEmpty(device_type))
            map.put("device_type", device_type);
        // Chart types 1, 3 and 4 all reach here, so each of their endpoints must return the
        // FlowShowDataBean shape.
        HttpUtils.requesth5(LandSpaceChartActivity4.this, mUrl, map, 1, new HttpCallBackListener2() {
            @Override
            public void success(int id, String result) {
                CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
                if (bean.code == 0) {
                    nodata.setVisibility(View.GONE);
                    FlowShowDataBean in_bean = JSON.parseObject(result, FlowShowDataBean.class);
                    List<String> dateBeanList = new ArrayList<>();
                    List<FlowShowDataBean.FlowShowData.FlowChartModel> models = new ArrayList<>();
                    dateBeanList.addAll(in_bean.data.in_date);
                    models.addAll(in_bean.data.chartModel);
                    if (models.size() > 0) {
                        web.setVisibility(View.VISIBLE);
                        for (int i = 0; i < models.size(); i++) {
                            // Matches on either text or title. Unlike the air path it always sends
                            // the in_date labels.
                            if (which_chart.equals(models.get(i).text)||which_chart.equals(models.get(i).title)) {
                                String in_date = JSON.toJSONString(dateBeanList);
                                String chartModel = JSON.toJSONString(models.get(i));
                                sendChartData(in_date, chartModel,1);
                            }
                        }
                    } else {
                        web.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else if (bean.code == 404) {
                    // Same logout handling as the air path, but without a toast.
                    SharedPreferencesUtils.saveParam(LandSpaceChartActivity4.this, "mobile", "");
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    web.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(HttpException error) {
                web.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 获取数字能量站的每日用量
     */
    protected void getStationChartData(final String id, final String date_time) {
        // The station endpoint returns finished HTML, so there is no JSON check and no
        // sendChartData step.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("date_time", date_time);
        HttpUtils.requesth5(LandSpaceChartActivity4.this, mUrl, map, 1, new HttpCallBackListener2() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void success(int id, String result) {
                // Visibility is set here because this path never passes through the JSON branches
                // that show the WebView; a retry after an error relies on it.
                web.setVisibility(View.VISIBLE);
                web.getSettings().setJavaScriptEnabled(true);
                web.setHorizontalScrollBarEnabled(false);//水平不显示
                web.getSettings().setUseWideViewPort(true);//支持viewport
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

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                    }
                });
                web.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
            }

            @Override
            public void error(HttpException error) {
                web.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 获取能效能耗的数据
     */
    protected void getEnergyefficiencyPowerchart(final String id) {
        // The power chart request sends only the id; unlike the other paths it sends no time range
        // or device_type.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);

        HttpUtils.requesth5(LandSpaceChartActivity4.this, mUrl, map, 1, new HttpCallBackListener2() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void success(int id, String result) {
                web.setVisibility(View.VISIBLE);
                web.getSettings().setJavaScriptEnabled(true);
                web.setHorizontalScrollBarEnabled(false);//水平不显示
                web.getSettings().setUseWideViewPort(true);//支持viewport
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

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                    }
                });
                web.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
            }

            @Override
            public void error(HttpException error) {
                web.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 获取传过来的值并按图表类型请求数据
     */
    private void getExValues() {
        // The extras are read again on every call, so a retry repeats the original request values.
        Bundle bundle = getIntent().getExtras();
        which_chart = bundle.getString("air_which_chart");
        chart_type = bundle.getInt("chart_type");
        startTime = bundle.getString("air_stime");
        endTime = bundle.getString("air_etime");
        device_type = bundle.getString("device_type");
        // Type 1 sends the "flow_id" extra as the device id to the flow meter endpoint.
        if (chart_type == 1) {
            deviceId = bundle.getInt("flow_id");//流量计id
            mUrl = UrlConfig.BASE_URL + UrlConfig.FLOW_SHOWDATA;
            getFlowChartData(which_chart, startTime, endTime);
        } else if (chart_type == 2) {
            deviceId = bundle.getInt("air_device_chart_id");
            mUrl = UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_SHOW;
            getAirChartData(which_chart, startTime, endTime);
        } else if (chart_type == 3) {
            // Types 3 and 4 reuse the flow parsing and chart matching, each with its own endpoint
            // and id extra.
            deviceId = bundle.getInt("ele_id");
            mUrl = UrlConfig.BASE_URL + "electricity/showdata?";
            getFlowChartData(which_chart, startTime, endTime);
        } else if (chart_type == 4) {
            deviceId = bundle.getInt("energy_id");
            mUrl = UrlConfig.BASE_URL + "energyefficiency/multShowdata?";
            getFlowChartData(which_chart, startTime, endTime);
        } else if (chart_type == 5) {
            // The station id is also stored in deviceId, though this request passes the local
            // copy.
            int id = bundle.getInt("station_id");
            String date_time = bundle.getString("date_time");
            deviceId = id;
            mUrl = UrlConfig.BASE_URL + "stationenergy/everydayDetail?";
            getStationChartData(String.valueOf(id), date_time);
        } else if (chart_type == 6) {
            int id = bundle.getInt("energy_id");
            deviceId = id;
            mUrl = UrlConfig.BASE_URL + "energyefficiency/powerchart?";
            getEnergyefficiencyPowerchart(String.valueOf(id));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the Umeng analytics SDK can time this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

/*
 * Shows the recorded history of one device, whose id arrives in the host activity's intent, as a
 * stack of charts for a time range. getData posts the range and id, and parseData checks the
 * response code and keeps the x labels and chart models in fields. parseChart then builds one
 * container per chart, and each container's WebView is filled with HTML from a second request in
 * sendChartData. A bottom dialog edits the range and the mSelected visibility flags, and
 * confirming it clears the charts and reloads. Callbacks check the context field, which onAttach
 * sets and onDetach nulls, so responses that arrive after detach skip the UI.
 */
package com.fentevik.internet_of_things.fragment.air.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.flowmeter.LandSpaceChartActivity3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirShowDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomDatePicker;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AirDetailHistoryFragment extends Fragment {
    /**
     * Device id from the intent extra "air_id", or 0 when absent; it is sent as "id" in every
     * history request.
     */
    private int air_id;

    @ViewInject(R.id.flow_history_content)
    private ScrollView contentView;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    @ViewInject(R.id.flow_detail_table)
    private TableLayout table;

    @ViewInject(R.id.flow_detail_ll)
    private LinearLayout llContent;

    @ViewInject(R.id.flow_detail_time)
    private TextView mDeitalTime;

    @ViewInject(R.id.flow_nodata_rl)
    private RelativeLayout nodata;

    private Context context;

    /**
     * starTime and currentTime hold the first load's range; initStart and initEnd keep that same
     * range and are never reassigned, so the dialog always opens with the initial range rather
     * than the last one chosen.
     */
    private String starTime, currentTime,initStart,initEnd;
    private float height;
    private Dialog mBottomDialog;
    private AirShowDataBean bean;
    /**
     * Date labels from in_date, shared as the x axis by every chart; it is always built as an
     * ArrayList, which the cast in setChartListener relies on.
     */
    private List<String> xValues;
    /**
     * One chart model per chart in response order; entry i is rendered into the WebView with ID
     * 1000 + i.
     */
    private List<AirShowDataBean.AirShowData.AirChartModel> yValues;
    private String unit,text,Ytitle;
    /**
     * Chart titles of the latest response, in the same order as the charts; the dialog prepends
     * "all" to a copy, so chip i lines up with mSelected[i].
     */
    private List<String> titletList = new ArrayList<>();
    private String uid, token;
    private CustomDatePicker customDatePicker;
    /**
     * The same models as yValues, passed whole to the landscape chart screen when a chart's
     * enlarge icon is tapped.
     */
    private List<AirShowDataBean.AirShowData.AirChartModel> chartList = new ArrayList<>();
    /**
     * Chart count of the last non-empty response; it bounds the loops that look up per-chart views
     * by ID offset.
     */
    private int chartNumber;
    private int yNumber;
    /**
     * Visibility flags for the chart picker: index 0 is "all", index i + 1 is chart i. It is
     * created on the first non-empty response and lengthened, keeping its flags, when a later
     * response has more charts.
     */
    private boolean[] mSelected;
    @ViewInject(R.id.llRemark)
    private LinearLayout mLlRemark;

    /**
     * The context captured here is the null check used by every callback, because onDetach clears
     * it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flow_history, container, false);
        // Binds the @ViewInject fields and the @OnClick handler; every field use below depends on
        // this running first.
        ViewUtils.inject(this, view);
        mLlRemark.setVisibility(View.GONE);
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif))
                .setMovieResource(R.drawable.loading_gif);
        // The first request is started here, so the injected views must already exist when its
        // callback runs.
        setData();
        return view;
    }

    @Override
    public void onResume() {
        // Uses the simple class name as the page key so that the start here and the end in onPause
        // pair up.
        super.onResume();
        //高级功能--友盟页面统计
        MobclickAgent.onPageStart(AirDetailHistoryFragment.class.getSimpleName());
     }

    @Override
    public void onPause() {
        super.onPause();
        //高级功能--友盟页面统计
        MobclickAgent.onPageEnd(AirDetailHistoryFragment.class.getSimpleName());
      }

    /**
     * Sets the default range from CommonUtils and shows it as "start--end" in the header. It reads
     * the device id before calling getData, because the request map is built from air_id.
     */
    private void setData() {
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        currentTime = CommonUtils.getFormatTime();
        starTime = CommonUtils.getFlowStarTime();
        initStart = starTime;
        initEnd = currentTime;
        mDeitalTime.setText(initStart+"--"+initEnd);
        air_id = getActivity().getIntent().getIntExtra("air_id", 0);
        // Stretches every column of the table so that they share its width.
        table.setStretchAllColumns(true);
        getData(starTime, currentTime);
        DisplayMetrics metric = new DisplayMetrics();
        height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        height = metric.ydpi;
    }

    /**
     * Shows the loading overlay and posts id, starttime, endtime and device_type "1". Success
     * hides the overlay and passes the body to parseData, and failure shows the no-data panel. The
     * parameters shadow the fields, so a reload started from the dialog leaves starTime and
     * currentTime unchanged.
     */
    private void getData(final String starTime, final String currentTime) {
        loading.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(air_id));
        map.put("starttime", starTime);
        map.put("endtime", currentTime);
        map.put("device_type", "1");
        HttpUtils.requesth5(getContext(), UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_SHOW, map, 0, new HttpCallBackListener2() {

            @Override
            public void success(int responseCode, String json) {
                loading.setVisibility(View.GONE);
                parseData(json);
            }

            @Override
            public void error(HttpException e) {
                // After detach the toast has no context, so the error is dropped.
                if (context == null)
                    return;
                loading.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Parses the body twice: first as CommonRespBean, only to read code and msg, then as
     * AirShowDataBean when code is 0. Code 404 clears the stored "mobile", opens LoginActivity and
     * finishes the host. Code 10 shows the no-data panel, and any other code just toasts msg.
     */
    protected void parseData(String json) {
        if (context == null)
            return;
        CommonRespBean resBean = JSON.parseObject(json, CommonRespBean.class);
        if (resBean.code == 0) {
            bean = JSON.parseObject(json, AirShowDataBean.class);
            if (bean.code == 0) {
                table.setVisibility(View.GONE);
                nodata.setVisibility(View.GONE);
                // A response with zero chart models shows the no-data panel instead of charts, and
                // mSelected and the lists keep their previous contents.
                if(bean.data.chartModel.size()>0){
                    xValues = new ArrayList<>();
                    yValues = new ArrayList<>();
                    xValues.addAll(bean.data.in_date);
                    yValues.addAll(bean.data.chartModel);
                    // text, unit and Ytitle all come from the first chart model only, with unit
                    // taken from its first data point.
                    text = bean.data.chartModel.get(0).text;
                    unit = bean.data.chartModel.get(0).data.get(0).unit;
                    Ytitle = bean.data.chartModel.get(0).title;
                    yNumber = bean.data.chartModel.get(0).data.size();
                    // chartNumber must be set before the flags are sized and parseChart runs,
                    // since both rely on it.
                    chartNumber = bean.data.chartModel.size();

                    // Built once and only lengthened afterwards, so a chart selection made in the
                    // dialog survives later reloads. Length is at least the chart count + 1, for
                    // example 3 charts give flags for all, 0, 1 and 2.
                    if (mSelected == null) {
                        mSelected = new boolean[chartNumber + 1];
                        //记录曲线的显示状态
                        mSelected[0] = true;
                    } else if (mSelected.length < chartNumber + 1) {
                        mSelected = Arrays.copyOf(mSelected, chartNumber + 1);
                    }

                    // Charts are rebuilt only for a non-empty response, after the flags are long
                    // enough for every chart.
                    parseChart(bean);
                }else{
                    loading.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }

            }

        } else if (resBean.code == 404) {
            // On 404 the stored "mobile" is cleared before the login screen is opened, and the
            // host activity is finished so that Back does not return to it.
            Toast.makeText(context, resBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            getActivity().finish();
        } else if (resBean.code == 10) {//无数据
            contentView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(context, resBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The filter button opens the dialog with the current titles; before any chart data arrives
     * the list is empty and the dialog has no chips.
     */
    @OnClick({R.id.flow_shaixuan})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flow_shaixuan:
                showSelDialog(titletList);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the titles and models into the shared lists. For each chart it builds a container
     * with a 700 px WebView, a loading label and an enlarge icon, and appends it to llContent. It
     * then applies the visibility flags and wires the icons. The views are found again through
     * getActivity().findViewById by fixed ID offsets, so the containers must be attached to the
     * activity's view tree first.
     */
    private void parseChart(AirShowDataBean bean) {
        if (getActivity() == null || context == null)
            return;
        // Both lists are cleared first so that they mirror only the latest response.
        titletList.clear();
        chartList.clear();
        for (int i = 0; i < bean.data.chartModel.size(); i++) {
            titletList.add(bean.data.chartModel.get(i).title);
            chartList.add(bean.data.chartModel.get(i));
        }

        for (int i = 0; i < bean.data.chartModel.size(); i++) {
            RelativeLayout rl = new RelativeLayout(context);
            TextView tips = new TextView(context);
            tips.setText(context.getResources().getString(R.string.loading));
            tips.setGravity(Gravity.CENTER);
            WebView chart = new WebView(context);
            // 700 is in raw pixels, not dp, so the chart height varies with screen density.
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 700);
            chart.setLayoutParams(lps);
            ImageView iv = new ImageView(context);
            iv.setImageResource(R.mipmap.icon_amplification);
            // The IDs are offset per chart: chart 2, for example, gets WebView 1002, icon 2002 and
            // container 3002.
            chart.setId(1000 + i);
            iv.setId(2000 + i);
            rl.setId(3000 + i);
            rl.addView(chart);
            rl.addView(tips);
            rl.addView(iv);
            // The icon is a 15 dp square pinned to the right edge with 25 dp right and 36 dp top
            // margins, so it overlays the chart's top-right corner.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtils.dip2px(getContext(), 15),
                    DeviceUtils.dip2px(getContext(), 15));
            lp.addRule((RelativeLayout.ALIGN_PARENT_RIGHT));
            lp.rightMargin = DeviceUtils.dip2px(getContext(), 25);
            lp.topMargin = DeviceUtils.dip2px(getContext(), 36);
            iv.setLayoutParams(lp);
            LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 700);
            // This only starts the render request; the WebView is filled later, in the request
            // callback.
            setchart2(chart, i, iv, tips);
            llContent.addView(rl, lpc);

        }
        loading.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // 隐藏图表通过选择图表标题
        for (int i = 0; i < chartNumber; i++) {
            RelativeLayout linearLayout = (RelativeLayout) getActivity().findViewById(3000 + i);
            // When flag 0 ("all") is set, every chart shows; otherwise chart i shows only if flag
            // i + 1 is set. For example, flags {false, true, false} with two charts show chart 0
            // and hide chart 1.
            if (mSelected[0]) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                if (mSelected[i + 1]) {
                    linearLayout.setVisibility(View.VISIBLE);

                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            }
        }
        // This has to run after the containers are added, because it finds each icon by ID through
        // the activity.
        setChartListener();

    }

    /**
     * Serializes the shared x labels and chart i's model to JSON and requests the normal-size
     * rendering (isLarge 0).
     */
    private void setchart2(WebView chart, int i, View iv, TextView tips) {
        View titleV = new View(context);
        TextView tvTitle = new TextView(context);

        sendChartData(JSON.toJSONString(xValues), JSON.toJSONString(yValues.get(i)), 0, chart, iv, tips);

    }

    /**
     * Builds the bottom dialog with start and end fields, one chip per title after a leading "all"
     * chip, a confirm button and a close icon. Chip taps write mSelected directly, so the new
     * flags take effect on screen only when parseChart runs after the next successful load.
     */
    private void  showSelDialog(final List<String> list) {
        // The titles are copied so that inserting "all" does not change titletList.
        List mLst = new ArrayList();
        mLst.clear();
        mLst.addAll(list);
        View flowContrast = LayoutInflater.from(context).inflate(R.layout.dialog_electricity_chart_select, null);
        ImageView ivClose = (ImageView) flowContrast.findViewById(R.id.dialog_fcs_close);
        final TextView starttime = (TextView) flowContrast.findViewById(R.id.dialog_flow_starttime);
        final TextView endtime = (TextView) flowContrast.findViewById(R.id.dialog_flow_endtime);
        Button sure = (Button) flowContrast.findViewById(R.id.dialog_flow_sure);
        mBottomDialog = CommonUtils.createBottomDialog(context, flowContrast);
        final FlowLayout mFlowLayout = (FlowLayout) flowContrast.findViewById(R.id.flowLayout);

        // The fields are prefilled with the initial range; if that range is empty, both fields get
        // the current time.
        if (TextUtils.isEmpty(initStart)) {
            starttime.setText(CommonUtils.getFormatTime());
            endtime.setText(CommonUtils.getFormatTime());
        } else {
            starttime.setText(initStart);
            endtime.setText(initEnd);
        }

        mFlowLayout.removeAllViews();
        String all = context.getResources().getString(R.string.all);

        // "all" is added only when there are titles, which keeps chip index i aligned with flag
        // index i.
        if (list.size() > 0) {
            mLst.add(0, all);
        }

        if (mLst.size() != 0) {
            View contrast;
            final int size = mLst.size();
            // 遇到第一个空标题即停止
            for (int i = 0; i < size && mLst.get(i) != null; i++) {
                contrast = LayoutInflater.from(context).inflate(R.layout.view_electricity_showdata, null);
                TextView mtvContent = (TextView) contrast.findViewById(R.id.tv_content);
                mtvContent.setText((String) mLst.get(i));
                LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLp.rightMargin = DeviceUtils.dip2px(context, 5);
                mFlowLayout.addView(contrast, mLp);
                //高亮已选中的项
                if (mSelected[i]) {
                    mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_login_button);
                    TextView textView = (TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content);
                    textView.setTextColor(getResources().getColor(R.color.white));
                }
                final int index = i;

                contrast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a chart while "all" is on clears "all" and selects only that
                        // chart. For example, {true, false, false} becomes {false, false, true}
                        // after a tap on chip 2.
                        if (index != 0 && mSelected[0]) {
                            mSelected[0] = false;
                            mFlowLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_blue_stroke);
                            TextView textView1 = (TextView) mFlowLayout.getChildAt(0).findViewById(R.id.tv_content);
                            textView1.setTextColor(getResources().getColor(R.color.login_button_color));
                            mSelected[index] = true;
                            mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_login_button);
                            TextView textView2 = (TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content);
                            textView2.setTextColor(getResources().getColor(R.color.white));

                        } else if (index == 0) {
                            mSelected[0] = true;
                            mFlowLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_login_button);
                            TextView textView1 = (TextView) mFlowLayout.getChildAt(0).findViewById(R.id.tv_content);
                            textView1.setTextColor(getResources().getColor(R.color.white));
                            for (int i = 1; i < size; i++) {
                                mSelected[i] = false;
                                mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_blue_stroke);
                                TextView textView = (TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content);
                                textView.setTextColor(getResources().getColor(R.color.login_button_color));
                            }
                        } else {
                            // With "all" already off, a chart chip simply toggles its own flag.
                            if (mSelected[index]) {
                                mSelected[index] = false;
                                mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_blue_stroke);
                                TextView textView2 = (TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content);
                                textView2.setTextColor(getResources().getColor(R.color.login_button_color));
                            } else {
                                mSelected[index] = true;
                                mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_login_button);
                                TextView textView2 = (TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content);
                                textView2.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }
                });
            }
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If checkTime rejects the two fields, the dialog stays open and the time_wrong
                // toast is shown.
                if (!CommonUtils.checkTime(starttime, endtime)) {
                    Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
                } else {
                    // The old chart containers are removed before reloading; otherwise parseChart
                    // would append new containers with the same IDs after the old ones.
                    llContent.removeAllViews();
                    table.removeAllViews();
                    // The trimmed field text becomes the new range; initStart and initEnd are left
                    // as they are.
                    getData(starttime.getText().toString().trim(), endtime.getText().toString().trim());
                    mBottomDialog.dismiss();
                }
            }
        });
        mBottomDialog.show();

        starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePick(starttime);
            }
        });

        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePick(endtime);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });


    }

    /**
     * Opens a picker limited to 2016-01-01 00:00 through the current minute, in yyyy-MM-dd HH:mm
     * format, positioned at the field's current text; the chosen time is written back into that
     * field.
     */
    private void showTimePick(final TextView tvTime) {
        // 当前系统时间
        String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tvTime.setText(time);
            }
        }, "2016-01-01 00:00", strTime);
        customDatePicker.show(tvTime.getText().toString());
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
    }

    /**
     * Each icon, found by ID 2000 + i, opens LandSpaceChartActivity3 with the chart index, the x
     * labels and the full chart list; chartList is an ArrayList, which makes the Serializable cast
     * hold.
     */
    private void setChartListener() {
        for (int i = 0; i < chartNumber; i++) {
            final int chartIndex = i;
            getActivity().findViewById(2000 + i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LandSpaceChartActivity3.class);
                    Bundle bedle = new Bundle();
                    bedle.putInt("which_chart", chartIndex);
                    bedle.putStringArrayList("x_axis", (ArrayList<String>) xValues);
                    bedle.putSerializable("chart", (Serializable) chartList);
                    intent.putExtras(bedle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Posts the x labels, one chart model and the isLarge flag to the chart endpoint, and loads
     * the returned body into the given WebView as HTML. The loading label shows while the page
     * loads and hides when it finishes.
     */
    protected void sendChartData(String x, String y, int num, final WebView chart, final View iv, final TextView tips) {
        Map<String, String> map = new HashMap<>();
        map.put("in_date", x);
        map.put("chartModel", y);
        map.put("isLarge", String.valueOf(num));
        HttpUtils.requesth5(getContext(), UrlConfig.BASE_URL + UrlConfig.REPORT_CHART, map, 0, new HttpCallBackListener2() {


            @Override
            public void success(int responseCode, String json) {
                // JavaScript, the cache mode and the wide viewport are configured before any
                // content is loaded into the WebView.
                chart.getSettings().setJavaScriptEnabled(true);
                chart.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                WebSettings webSetting = chart.getSettings();
                chart.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
                webSetting.setUseWideViewPort(true);
                // On HONEYCOMB and later, the WebView is drawn with a software layer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } else {
                    chart.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                }
                chart.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        tips.setVisibility(View.GONE);

                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onPageStarted(WebView view,
                                              String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        tips.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onReceivedSslError(WebView view,
                                                   SslErrorHandler handler, SslError error) {
                        // On a certificate error the load is cancelled rather than continued.
                        handler.cancel();
                    }
                });
                // The HTML is loaded with no base URL, so the page has no origin to resolve
                // relative links against.
                chart.loadDataWithBaseURL(null, json, "text/html", "utf-8", null);

            }

            @Override
            public void error(HttpException e) {
                // On failure only a toast appears, and the chart's loading label stays visible,
                // since it is hidden only in onPageFinished.
                if (context == null)
                    return;
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing context here makes pending request callbacks return early instead of touching
        // detached views.
        context = null;
    }

}

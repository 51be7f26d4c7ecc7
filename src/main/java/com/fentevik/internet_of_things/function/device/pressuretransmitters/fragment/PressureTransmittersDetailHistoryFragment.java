/*
 * Shows a device's history for a chosen time range: a grid of two-line cells and one web-rendered
 * chart per chart model, plus a bottom-sheet filter that picks the range and which charts stay
 * visible. initData calls setData, which calls getData to post the query, and the success callback
 * hands the JSON to parseData. parseData fills the table and, when chart models exist, calls
 * parseChart, which builds one container per chart, asks the server for each chart's HTML through
 * sendChartData, applies the selection and wires the tap overlays. Confirming the dialog clears
 * the table and charts and calls getData again, so mSelected, xValues, yValues and chartList are
 * state shared by the request callbacks, the dialog and the click handlers.
 */
package com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.flowmeter.LandSpaceChartActivity3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowShowDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PressureTransmittersDetailHistoryFragment extends BaseFragment {

    /**
     * Device id taken from the bundle bean in newInstance and sent as the "id" query parameter; it
     * stays 0 when no bundle or bean is given.
     */
    private int flow_id;
    /**
     * Set in onAttach and cleared in onDetach; parseData and both error callbacks return early
     * when it is null, so a response arriving after detach leaves the views alone.
     */
    private Context context;
    private String token;
    private String uid;
    @ViewInject(R.id.flow_detail_table)
    private TableLayout table;
    @ViewInject(R.id.flow_nodata_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.flow_detail_ll)
    private LinearLayout llContent;
    @ViewInject(R.id.flow_detail_remark)
    private TextView flow_detail_remark;
    @ViewInject(R.id.flow_detail_time)
    private TextView flow_detail_time;
    @ViewInject(R.id.flow_history_content)
    private ScrollView contentView;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    /**
     * Last parsed response; replaced on every successful query.
     */
    private FlowShowDataBean bean;
    private String currentTime;
    private String starTime;
    private float height;
    /**
     * Time-axis labels copied from in_date; parseData creates it as an ArrayList, which the cast
     * in setChartListener relies on.
     */
    private List<String> xValues;
    private int yNumber;
    /**
     * Number of chart models in the last response; it sizes mSelected and bounds the visibility
     * and listener loops in parseChart and setChartListener.
     */
    private int chartNumber;
    /**
     * Chart models in server order; entry i is serialized and sent for web view i.
     */
    private List<FlowShowDataBean.FlowShowData.FlowChartModel> yValues;
    private String text;
    private String unit;
    private String Ytitle;
    private CustomDatePicker customDatePicker;
    /**
     * Range reported back by the server, used to prefill the filter dialog; null until the first
     * successful parse.
     */
    private String initStart;
    private String initEnd;
    private Dialog mBottomDialog;
    /**
     * Chip selection shared by the filter dialog, which edits it, and parseChart, which turns it
     * into chart visibility.
     */
    private boolean[] mSelected;
    /**
     * Chart titles in chart order, rebuilt by parseChart and shown as chips after the "all" chip.
     */
    private List<String> titletList = new ArrayList<>();
    /**
     * Chart models handed to the landscape screen as one Serializable list, so index j there
     * matches chart j here.
     */
    private List<FlowShowDataBean.FlowShowData.FlowChartModel> chartList = new ArrayList<>();
    /**
     * Sent with both the data query and the chart-rendering request.
     */
    private static final String device_type = "5";

    /**
     * Reads the Serializable stored under "bundleBean"; its id string goes through
     * Integer.valueOf, so a non-numeric id throws NumberFormatException. A null bundle or bean
     * leaves the title unset and flow_id at 0.
     */
    public static BaseFragment newInstance(Bundle bundle) {
        PressureTransmittersDetailHistoryFragment view = new PressureTransmittersDetailHistoryFragment();
        if (bundle != null) {
            ElectricityDetailMsgPagerBean bean = (ElectricityDetailMsgPagerBean) bundle
                    .getSerializable("bundleBean");
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.title)) {
                    view.setTitle(bean.title);
                }
                view.flow_id = Integer.valueOf(bean.id);
            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flow_history, container,
                false);

        // Binds the @ViewInject fields and the @OnClick handler to this inflated view; those
        // fields are null until this call.
        ViewUtils.inject(this, view);
        setUserVisibleHint(true);

        return view;
    }

    @Override
    protected void initData() {

        // The loading overlay shows an animated gif while requests run.
        CustomGifView gif = (CustomGifView) loading
                .findViewById(R.id.home_loading_gif);
        gif.setMovieResource(R.drawable.loading_gif);

        setData();

    }

    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PressureTransmittersDetailHistoryFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PressureTransmittersDetailHistoryFragment");
    }

    private void setData() {
        // Stored uid and token, defaulting to an empty string when missing.
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        // The first query covers CommonUtils' default start time up to now.
        currentTime = CommonUtils.getFormatTime();
        starTime = CommonUtils.getFlowStarTime();

        // Stretching every column lets the dynamically added cells share the table width evenly.
        table.setStretchAllColumns(true);

        // Asynchronous; it returns before any data arrives, and parseData fills the views later.
        getData(starTime, currentTime);

        height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.ydpi;
    }

    /**
     * All parameters are strings; the loading overlay stays visible until one of the callbacks
     * hides it.
     */
    private void getData(String startTime, String endTime) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(flow_id));
        map.put("starttime", startTime);
        map.put("endtime", endTime);
        map.put("device_type",device_type);
        loading.setVisibility(View.VISIBLE);
        HttpUtils.requesth5(context, UrlConfig.BASE_URL
                        + UrlConfig.FLOW_SHOWDATA, map, 0,
                new HttpCallBackListener2() {

                    @Override
                    public void success(int code, String result) {
                        // Loading is hidden before parsing, and parseData decides between content
                        // and the no-data panel.
                        loading.setVisibility(View.GONE);
                        parseData(result);
                    }

                    @Override
                    public void error(HttpException error) {
                        // Detached: skip view updates and the toast.
                        if (context == null) {
                            return;
                        }
                        loading.setVisibility(View.GONE);
                        contentView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                        Toast.makeText(context,
                                R.string.net_wrong, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Parses the body twice, first as CommonRespBean to branch on code and then as
     * FlowShowDataBean when code is 0. Code 404 toasts the message, clears the stored mobile,
     * opens the login screen and finishes the activity. Code 10 shows the no-data panel, and any
     * other nonzero code only toasts the server message.
     */
    protected void parseData(String result) {

        if (context == null) {
            return;
        }
        CommonRespBean common = JSON
                .parseObject(result, CommonRespBean.class);

        if (common.code == 0) {
            bean = JSON.parseObject(result, FlowShowDataBean.class);
            if (bean.code == 0) {
                // Kept so the filter dialog opens on the range the server actually used.
                initStart = bean.data.baseInfo.starttime;
                initEnd = bean.data.baseInfo.endtime;
                flow_detail_remark.setText(bean.data.baseInfo.remark);
                flow_detail_time.setText(bean.data.baseInfo.starttime + "--"
                        + bean.data.baseInfo.endtime);

                // An empty table only hides the table; whether the no-data panel appears is
                // decided by the chart branch below.
                if (bean.data.dataTable.size() ==0){
                    table.setVisibility(View.GONE);

                } else {
                    nodata.setVisibility(View.GONE);
                    table.setVisibility(View.VISIBLE);

                    // Only the first element of dataTable is rendered: each entry i in it is a row
                    // and each cell j holds two strings, a size-12 value over a smaller grey line.
                    // The column count comes from row 0, so every row needs at least that many
                    // cells; for example 3 rows of 4 cells give a 3x4 grid of 12 two-line cells.
                    for (int i = 0; i < bean.data.dataTable.get(0).size(); i++) {
                        TableRow row = new TableRow(context);
                        for (int j = 0; j < bean.data.dataTable.get(0).get(0).size(); j++) {
                            LinearLayout ll = new LinearLayout(context);
                            ll.setOrientation(LinearLayout.VERTICAL);
                            TextView tv = new TextView(context);
                            TextView tv1 = new TextView(context);
                            tv.setText(bean.data.dataTable.get(0).get(i).get(j).get(0));
                            tv1.setText(bean.data.dataTable.get(0).get(i).get(j).get(1));

                            tv.setGravity(Gravity.CENTER);
                            tv1.setGravity(Gravity.CENTER);

                            tv.setTextSize(12);
                            tv1.setTextSize(10);
                            tv1.setTextColor(Color.GRAY);
                            ll.addView(tv);
                            ll.addView(tv1);

                            row.addView(ll);
                        }
                        table.addView(row);
                    }
                }


                // text, unit and the y-axis title come from the first chart model, and unit needs
                // that model to hold at least one data entry.
                if (bean.data.chartModel.size() > 0) {
                    xValues = new ArrayList<String>();
                    yValues = new ArrayList<FlowShowDataBean.FlowShowData.FlowChartModel>();
                    xValues.addAll(bean.data.in_date);
                    yValues.addAll(bean.data.chartModel);
                    text = bean.data.chartModel.get(0).text;
                    unit = bean.data.chartModel.get(0).data.get(0).unit;
                    Ytitle = bean.data.chartModel.get(0).title;
                    yNumber = bean.data.chartModel.get(0).data.size();
                    chartNumber = bean.data.chartModel.size();
                    if (mSelected == null || mSelected.length != chartNumber + 1) {
                        // One slot more than the number of charts: slot 0 stands for the "all"
                        // chip and slot k + 1 for chart k. Recreated only when the chart count
                        // changes, so the selection survives a re-query with the same number of
                        // charts; with 3 charts the array has 4 entries and starts as
                        // {true, false, false, false}.
                        mSelected = new boolean[chartNumber + 1];
                        mSelected[0] = true;
                    }
                    parseChart(bean);

                } else {
                    loading.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

        } else if (common.code == 404) {
            Toast.makeText(context, common.msg,
                    Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            getActivity().finish();

        } else if (common.code == 10) {
            contentView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(context, common.msg,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Bound by ViewUtils.inject through the annotation; before any successful load titletList is
     * empty and the dialog shows no chips.
     */
    @OnClick({R.id.flow_shaixuan})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flow_shaixuan:
                showSelDialog(titletList);
                break;
        }
    }

    /**
     * Containers get fixed ids and are then found with getActivity().findViewById, which works
     * only because the first loop adds them to llContent, inside the activity's hierarchy. Returns
     * without building anything when the fragment is no longer attached.
     */
    private void parseChart(FlowShowDataBean bean) {
        if (getActivity() == null || context == null) {
            return;
        }
        // Cleared first so a repeated query does not append duplicate titles or models.
        titletList.clear();
        chartList.clear();
        for (int k = 0; k < bean.data.chartModel.size(); k++) {
            titletList.add(bean.data.chartModel.get(k).title);
            chartList.add(bean.data.chartModel.get(k));
        }
        for (int i = 0; i < bean.data.chartModel.size(); i++) {

            // Each container stacks the web view, a loading label and a translucent overlay in
            // that order; the overlay is added last, so it sits on top and takes taps instead of
            // the web view. The chart and the overlay are each 700 px tall.
            RelativeLayout rl = new RelativeLayout(context);
            TextView tv = new TextView(context);
            tv.setText(context.getResources().getString(R.string.loading));
            tv.setGravity(Gravity.CENTER);
            WebView chart = new WebView(context);
            RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700);
            chart.setLayoutParams(rll);
            View view = new View(context);
            view.setLayoutParams(rll);
            view.setBackgroundResource(R.color.translucent);
            // ids per chart: 1000+ web view, 2000+ click overlay, 3000+ container
            chart.setId(i + 1000);
            view.setId(i + 2000);
            rl.setId(i + 3000);
            rl.addView(chart);
            rl.addView(tv);
            rl.addView(view);
            LinearLayout.LayoutParams lll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700);
            // Starts the asynchronous chart request before the container is attached; the web view
            // is filled when the response arrives.
            setchart2(chart, i, view, tv);
            llContent.addView(rl, lll);
        }


        // The content is shown once the containers exist, while each web view may still be loading
        // its page.
        loading.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        // With "all" selected every chart is shown; otherwise chart k is visible only if
        // mSelected[k + 1]. For example {false, true, false, true} shows charts 0 and 2 and hides
        // chart 1.
        for (int i = 0; i < chartNumber; i++) {
            RelativeLayout rl = (RelativeLayout)
                    getActivity().findViewById(i + 3000);

            if (mSelected[0]) {
                rl.setVisibility(View.VISIBLE);
            } else {
                if (mSelected[i + 1]) {
                    rl.setVisibility(View.VISIBLE);
                } else {
                    rl.setVisibility(View.GONE);
                }
            }
        }

        setChartListener();
    }

    /**
     * Sends the full time axis and the i-th chart model as JSON with largeOrSmall 0; only chart, v
     * and tv are passed on.
     */
    private void setchart2(WebView chart, int i, View v, TextView tv) {
        View view1 = new View(context);
        TextView tv1 = new TextView(context);
        this.sendChartData(JSON.toJSONString(xValues), JSON.toJSONString(yValues.get(i)), 0, chart, v, tv);
    }

    /**
     * Chip i is tied to mSelected[i], with chip 0 being "all". Taps only change mSelected, and the
     * charts change only after confirming, because that reruns getData and parseChart reapplies
     * the selection. Closing without confirming keeps the edited selection for the next load.
     */
    private void showSelDialog(List<String> list) {
        // A copy, so inserting "all" does not alter titletList.
        List<String> tempList = new ArrayList<>();
        tempList.clear();
        tempList.addAll(list);

        final View vDialog = LayoutInflater.from(context).inflate(
                R.layout.dialog_electricity_chart_select, null);
        ImageView close = (ImageView) vDialog.findViewById(R.id.dialog_fcs_close);
        final TextView starttime = (TextView) vDialog.findViewById(R.id.dialog_flow_starttime);
        final TextView endtime = (TextView) vDialog.findViewById(R.id.dialog_flow_endtime);
        Button dialog_flow_sure = (Button) vDialog.findViewById(R.id.dialog_flow_sure);
        mBottomDialog = CommonUtils.createBottomDialog(context, vDialog);
        final FlowLayout mFlowLayout = (FlowLayout) vDialog.findViewById(R.id.flowLayout);


        // With no server range yet, both fields start at the current time.
        if (TextUtils.isEmpty(initStart)) {
            starttime.setText(CommonUtils.getFormatTime());
            endtime.setText(CommonUtils.getFormatTime());
        } else {
            starttime.setText(initStart);
            endtime.setText(initEnd);
        }

        mFlowLayout.removeAllViews();
        String all = context.getResources().getString(R.string.all);
        // "all" is added only when there is at least one title, keeping chip indexes aligned with
        // mSelected.
        if (list.size() > 0) {
            tempList.add(0, all);
        }


        if (tempList.size() != 0) {
            final int size = tempList.size();
            for (int i = 0; i < size; i++) {
                // Chips stop at the first null title, so later titles get no chip.
                if (tempList.get(i) == null) {
                    break;
                }

                View v = LayoutInflater.from(context).inflate(R.layout.view_electricity_showdata,
                        null);
                TextView tv = (TextView) v.findViewById(R.id.tv_content);
                tv.setText(tempList.get(i));


                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DeviceUtils.dip2px(context, 5);
                mFlowLayout.addView(v, params);

                // Selected chips get the filled background and white text; the others keep the
                // layout's default look.
                if (mSelected[i]) {
                    mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_login_button);
                    TextView tvv = (TextView) mFlowLayout.getChildAt(i).findViewById
                            (R.id.tv_content);
                    tvv.setTextColor(getResources().getColor(R.color.white));
                }
                final int index = i;
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a chart chip while "all" is on turns "all" off and selects just
                        // that chart; otherwise it toggles the chip. For example {true, false,
                        // false} and a tap on chip 2 give {false, false, true}, and a second tap
                        // gives {false, false, false}, which hides every chart after confirm.
                        if (index != 0) {
                            if (mSelected[0]) {
                                mSelected[0] = false;
                                mFlowLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_blue_stroke);
                                TextView tvv = (TextView) mFlowLayout.getChildAt(0).findViewById
                                        (R.id.tv_content);
                                tvv.setTextColor(getResources().getColor(R.color.login_button_color));
                                mSelected[index] = true;
                                mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_login_button);
                                TextView tvvv = (TextView) mFlowLayout.getChildAt(index).findViewById
                                        (R.id.tv_content);
                                tvvv.setTextColor(getResources().getColor(R.color.white));

                            } else {
                                if (mSelected[index]) {
                                    mSelected[index] = false;
                                    mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_blue_stroke);
                                    TextView tvvvv = (TextView) mFlowLayout.getChildAt(index).findViewById
                                            (R.id.tv_content);
                                    tvvvv.setTextColor(getResources().getColor(R.color.login_button_color));

                                } else {
                                    mSelected[index] = true;
                                    mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_login_button);
                                    TextView tvvvvv = (TextView) mFlowLayout.getChildAt(index).findViewById
                                            (R.id.tv_content);
                                    tvvvvv.setTextColor(getResources().getColor(R.color.white));
                                }
                            }
                        } else {
                            // Tapping "all" selects it and clears chips 1 to size - 1.
                            mSelected[0] = true;
                            mFlowLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_login_button);
                            TextView tvvvvvv = (TextView) mFlowLayout.getChildAt(0).findViewById
                                    (R.id.tv_content);
                            tvvvvvv.setTextColor(getResources().getColor(R.color.white));
                            for (int j = 1; j < size; j++) {
                                mSelected[j] = false;
                                mFlowLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_blue_stroke);
                                TextView tvvvvvvv = (TextView) mFlowLayout.getChildAt(j).findViewById
                                        (R.id.tv_content);
                                tvvvvvvv.setTextColor(getResources().getColor(R.color.login_button_color));
                            }
                        }
                    }
                });
            }
        }

        dialog_flow_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When CommonUtils.checkTime fails, a toast is shown and the dialog stays open.
                if (!CommonUtils.checkTime(starttime, endtime)) {
                    Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The old rows and charts must go first, because parseData and parseChart append
                // views and reuse the same fixed ids, which findViewById would otherwise match
                // among the stale containers.
                llContent.removeAllViews();
                table.removeAllViews();
                getData(starttime.getText().toString().trim(), endtime.getText().toString().trim());
                mBottomDialog.dismiss();
            }
        });

        mBottomDialog.show();

        starttime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showTimePick(starttime);
            }
        });
        endtime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showTimePick(endtime);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });
    }

    /**
     * The picker is bounded from 2016-01-01 00:00 up to now, both in the yyyy-MM-dd HH:mm pattern,
     * opens on the field's current text and writes the chosen time back to that field.
     */
    private void showTimePick(final TextView tv) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());

        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv.setText(time);
            }

        }, "2016-01-01 00:00", now);
        customDatePicker.show(tv.getText().toString());
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
    }

    /**
     * Overlay i has id 2000 + i; a tap opens the landscape chart screen with the index j, the
     * shared time axis and the full chart list.
     */
    private void setChartListener() {
        for (int i = 0; i < chartNumber; i++) {
            // Copied to a final local so each listener keeps its own chart index.
            final int j = i;
            getActivity().findViewById(i + 2000).setOnClickListener(new View
                    .OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context,
                            LandSpaceChartActivity3.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("which_chart", j);
                    bundle.putStringArrayList("x_axis", (ArrayList<String>)
                            xValues);
                    bundle.putSerializable("chart", (Serializable) chartList);   //传递一个对象列表
                    intent.putExtras(bundle);   //bundle数据放在intent中传递

                    startActivity(intent);

                }
            });

        }
    }

    /**
     * Posts the axis and one chart model as JSON plus the isLarge flag; the response body is HTML
     * that is loaded into the given web view with no base URL. Only an error shows a toast, and
     * the web view then stays blank behind its loading label.
     */
    protected void sendChartData(String x, String y, int largeOrSmall, final WebView chart, final View v, final TextView tv) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("in_date", x);
        maps.put("chartModel", y);
        maps.put("isLarge", String.valueOf(largeOrSmall));
        maps.put("device_type",device_type);
        HttpUtils.requesth5(context, UrlConfig.BASE_URL
                        + UrlConfig.REPORT_CHART, maps, 1,
                new HttpCallBackListener2() {

                    @SuppressLint("SetJavaScriptEnabled")
                    @Override
                    public void success(int code, String result) {


                        // JavaScript is enabled before loading, so the returned page's scripts
                        // run.
                        chart.getSettings().setJavaScriptEnabled(true);
                        chart.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        chart.setHorizontalScrollBarEnabled(false);//设置是否显示水平滚动条

                        chart.getSettings().setUseWideViewPort(true);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        } else {
                            chart.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }
                        // The loading label sits above the web view in the same container; it
                        // shows while the page loads and is hidden when loading finishes.
                        chart.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                tv.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                                tv.setVisibility(View.VISIBLE);
                            }
                        });
                        chart.loadDataWithBaseURL(null,
                                result, "text/html", "utf-8", null);
                    }

                    @Override
                    public void error(HttpException error) {
                        // Detached: no toast.
                        if (context == null) {
                            return;
                        }
                        Toast.makeText(context,
                                R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later callbacks that check context return instead of using a detached
        // fragment's activity.
        context = null;
    }
}

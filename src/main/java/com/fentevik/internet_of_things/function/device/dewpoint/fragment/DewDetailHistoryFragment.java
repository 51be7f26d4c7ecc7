/*
 * Shows a device's history charts for a time range. newInstance takes the device id from the
 * bundle, setData fills a default range, and getData posts that range to the show endpoint.
 * parseData decodes the reply and hands it to parseChart, which builds one card per chart: a
 * WebView whose HTML comes from a second request in sendChartData, plus a zoom icon that opens the
 * landscape chart screen. The filter dialog edits the shared mSelected flags and the time range,
 * and its confirm button clears the cards and reloads. Views are found again through ids offset by
 * 1000, 2000 and 3000 from the chart index.
 */
package com.fentevik.internet_of_things.function.device.dewpoint.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.flowmeter.LandSpaceChartActivity3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirShowDataBean;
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

/**
 * 露点详情-历史数据
 */
public class DewDetailHistoryFragment extends BaseFragment{
    /**
     * Set in onAttach and cleared in onDetach, so the request callbacks that check it for null
     * stop touching the UI once the fragment is detached.
     */
    private Context context;
    private String uid;
    private String token;
    private String starTime;
    private String currentTime;
    @ViewInject(R.id.flow_history_content)
    private ScrollView contentView;
    @ViewInject(R.id.flow_nodata_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.flow_detail_time)
    private TextView mDeitalTime;
    @ViewInject(R.id.flow_detail_table)
    private TableLayout table;
    @ViewInject(R.id.flow_detail_ll)
    private LinearLayout llContent;
    @ViewInject(R.id.llRemark)
    private LinearLayout mLlRemark;
    private AirShowDataBean bean;
    private float  height;
    /**
     * The range first loaded by setData, shown again as the dialog's starting times; confirming a
     * new range in the dialog does not overwrite these two fields.
     */
    private String initStart;
    private String initEnd;
    /**
     * Number of charts in the last reply; the visibility loop and setChartListener walk ids 3000
     * and 2000 up to this count.
     */
    private int chartNumber;
    private int yNumber;
    /**
     * Chart titles of the last reply, rebuilt in parseChart; the filter dialog turns them into
     * chips after an extra "all" chip.
     */
    private List<String> titletList = new ArrayList<>();
    /**
     * The same chart objects as the reply, passed whole to the landscape screen so it can draw
     * whichever one was zoomed.
     */
    private List<AirShowDataBean.AirShowData.AirChartModel> chartList = new ArrayList<>();
    private CustomDatePicker customDatePicker;
    private Dialog mBottomDialog;
    private String unit;
    private String Ytitle;
    private String text;
    /**
     * Shared x-axis labels from in_date; every chart request sends all of them together with one
     * entry of yValues.
     */
    private List<String> xValues;
    private List<AirShowDataBean.AirShowData.AirChartModel> yValues;
    /**
     * Device id parsed from the bundle bean; it stays 0 when newInstance gets no bean.
     */
    private int air_id;
    /**
     * Index 0 is the "all" flag and index i + 1 belongs to chart i; it is null until the first
     * reply that holds charts.
     */
    private boolean[] mSelected;

    /**
     * Reads the serializable bean stored under "bundleBean" and sets the title only when it is
     * non-empty. A non-numeric id makes Integer.valueOf throw NumberFormatException.
     */
    public static BaseFragment newInstance(Bundle bundle){
        DewDetailHistoryFragment fragment = new DewDetailHistoryFragment();
        if (bundle != null){
            ElectricityDetailMsgPagerBean bean= (ElectricityDetailMsgPagerBean) bundle.getSerializable("bundleBean");
            if (bean!=null){
                if(!TextUtils.isEmpty(bean.title)){
                    fragment.setTitle( bean.title);
                }
                fragment.air_id = Integer.valueOf(bean.id);
            }
        }
        return  fragment;
    }

    /**
     * Overridden with an empty body, so calls to this hook change nothing in this fragment.
     */
    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flow_history, container, false);
        // Binds the @ViewInject fields to views of the inflated layout; they are null before this
        // call, so it has to run before any of them is touched.
        ViewUtils.inject(this, view);
        mLlRemark.setVisibility(View.GONE);
        CustomGifView loadingIamge = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        loadingIamge.setMovieResource(R.drawable.loading_gif);
        setUserVisibleHint(true);
        return view;
    }

    @Override
    protected void initData() {
            // Loading starts from here, through setData.
            setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to the analytics agent under the class's simple name,
        // paired with onPause.
        MobclickAgent.onPageStart(DewDetailHistoryFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(DewDetailHistoryFragment.class.getSimpleName());
    }
    /**
     * 初始化时间并请求数据
     */

    private void setData() {
        // Both values fall back to an empty string when nothing is stored.
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        currentTime = CommonUtils.getFormatTime();
        starTime = CommonUtils.getFlowStarTime();
        // Kept apart from starTime and currentTime so the filter dialog can later show the range
        // that was first loaded.
        initStart = starTime;
        initEnd = currentTime;

        mDeitalTime.setText(initStart + "--" + initEnd);
        table.setStretchAllColumns(true);
        // The request is asynchronous, so the lines below run before any reply arrives.
        getData(starTime, currentTime);
        height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.height = dm.ydpi;
    }

    /**
     * 获取历史数据
     * @param starTime 开始时间
     * @param currentTime 结束时间
     */
    private void getData(String starTime, String currentTime) {
        // The loading overlay stays up until one of the two callbacks hides it.
        loading.setVisibility(View.VISIBLE);

        Map<String,String> map = new HashMap<>();
        map.put("id", String.valueOf(air_id));
        map.put("starttime", starTime);
        map.put("endtime", currentTime);
        // The device type sent is the fixed value 7 on every request from this fragment.
        map.put("device_type","7");
        // requesth5 reports back through success with the raw reply text or through error with the
        // xUtils exception.
        HttpUtils.requesth5(getContext(), UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_SHOW,map , 0, new HttpCallBackListener2() {
            @Override
            public void success(int id, String json) {
                loading.setVisibility(View.GONE);
                parseData(json);
            }
            @Override
            public void error(HttpException arg0) {
                loading.setVisibility(View.GONE);
                // A network failure swaps the content for the no-data view as well as showing a
                // toast.
                contentView.setVisibility(View.GONE);
                nodata.setVisibility( View.VISIBLE);
                if (context != null) {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Decodes the reply twice: first as CommonRespBean to read code and msg, then, for code 0, as
     * AirShowDataBean for the chart data. Returns at once if the fragment has been detached.
     */
    protected void parseData(String json) {
        if(context == null)return;
        CommonRespBean respbean = JSON.parseObject(json, CommonRespBean.class);
        if (respbean.code ==0) {
            bean = JSON.parseObject(json, AirShowDataBean.class);
            // A reply whose inner code is not 0 leaves the screen as it was, apart from the
            // loading overlay the callback already hid.
            if (bean.code == 0) {
                table.setVisibility(View.GONE);
                nodata.setVisibility(View.GONE);
                if(bean.data.chartModel.size() > 0){
                    xValues = new ArrayList<>();
                    yValues = new ArrayList<>();
                    xValues.addAll( bean.data.in_date );
                    yValues.addAll(bean.data.chartModel);
                    // Label, unit and title come only from the first chart and its first data
                    // point, so both lists must be non-empty here; e.g. two charts of 24 points
                    // each give chartNumber 2 and yNumber 24.
                    text = bean.data.chartModel.get( 0 ).text;
                    unit = bean.data.chartModel.get( 0 ).data.get( 0 ).unit;
                    Ytitle = bean.data.chartModel.get( 0 ).title;
                    yNumber = bean.data.chartModel.get( 0 ).data.size();
                    chartNumber = bean.data.chartModel.size();

                    // The selection array is created on the first successful load and again when
                    // the chart count changes; otherwise the chosen charts carry over when a new
                    // time range is fetched. It holds one flag per chart plus a leading "all"
                    // flag, and "all" starts selected.
                    if (mSelected == null || mSelected.length != chartNumber + 1) {
                        mSelected = new boolean[chartNumber + 1];
                        mSelected[0] = true;
                    }

                    parseChart(bean);
                }else{//没有数据
                    loading.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    nodata.setVisibility( View.VISIBLE);
                }
            }
        } else if (respbean.code == 404 ) {
            // Code 404 shows the server message, clears the stored mobile value, opens the login
            // screen and finishes the host activity.
            Toast.makeText(context, respbean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            getActivity().finish();
        }else if(respbean.code == 10){
            // Code 10 is handled as "no data" and shows no message.
            contentView.setVisibility(View.GONE);
            nodata.setVisibility( View.VISIBLE);
        } else {
            // Any other code only shows the server message and leaves the views as they are.
            Toast.makeText(context, respbean.msg, Toast.LENGTH_SHORT).show();
        }
    }
    @OnClick({R.id.flow_shaixuan})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.flow_shaixuan:
                // Passes the titles from the last parseChart; with no load yet the list is empty
                // and the dialog shows no chips.
                showSelDialog(titletList);
                break;
            default:
                break;
        }
    }
    /**
     * Does nothing if the fragment has left its activity, because views are created with context
     * and looked up through getActivity.
     */
    private void parseChart(AirShowDataBean bean) {
        if(getActivity() == null || context == null) return;
        // Both lists are cleared and refilled so they mirror only the latest reply.
        titletList.clear();
        chartList.clear();
        for (int i = 0; i < bean.data.chartModel.size(); i++) {
            titletList.add(bean.data.chartModel.get(i).title);
            chartList.add(bean.data.chartModel.get(i));
        }
        // For chart index 2 the WebView gets id 1002, the zoom icon 2002 and the card 3002; the
        // visibility loop and setChartListener find the views again by these ids.
        for (int index = 0; index < bean.data.chartModel.size(); index++) {
            RelativeLayout layout = new RelativeLayout(context);
            TextView tips = new TextView(context);
            tips.setText(context.getResources().getString(R.string.loading));
            tips.setGravity(Gravity.CENTER);
            WebView web = new WebView(context);
            // The WebView and its card are both 700 pixels high, not dp.
            RelativeLayout.LayoutParams webparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,700);
            web.setLayoutParams(webparams);
            ImageView iv = new ImageView(context);
            iv.setImageResource(R.mipmap.icon_amplification);
            web.setId(index + 1000);
            iv.setId(index + 2000);
            layout.setId(index + 3000);
            layout.addView(web);
            // Added after the WebView so the loading text lies on top of it until sendChartData's
            // page-finished callback hides it.
            layout.addView(tips);
            layout.addView(iv);
            // The zoom icon is 15dp square, held 25dp from the card's right edge and 36dp from its
            // top.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtils.dip2px(getContext(),15),DeviceUtils.dip2px(getContext(),15));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = DeviceUtils.dip2px(getContext(),25);
            params.topMargin = DeviceUtils.dip2px(getContext(),36);
            iv.setLayoutParams(params);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 700);
            // Each card starts its own chart request. Replies may arrive in any order, since every
            // callback keeps its own WebView and tip text.
            setchart2(web, index, iv,tips);
            llContent.addView(layout,viewParams);
        }
        loading.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // With three charts and flags [false, true, false, true], cards 3000 and 3002 show and
        // 3001 is hidden; when flag 0 is true every card shows whatever the other flags say.
        for (int i = 0;i<chartNumber ;i++){
            // The lookup goes through the activity's view tree, so it finds the card only because
            // the card was just added to llContent.
            RelativeLayout layout = (RelativeLayout) getActivity().findViewById(i + 3000);
            if (mSelected[0]){
                layout.setVisibility(View.VISIBLE);
            }else{
                if (mSelected[i+1]){
                    layout.setVisibility(View.VISIBLE);
                }else{
                    layout.setVisibility(View.GONE);
                }
            }
        }

        setChartListener();
    }

    private void setchart2( WebView web,final  int index,final  View iv,final  TextView tips) {
        View view = new View(context);
        TextView textView = new TextView(context);
        // Sends the whole x-axis and only the chart at this index, both as JSON, with isLarge 0.
        sendChartData(JSON.toJSONString(xValues), JSON.toJSONString(yValues.get(index)),0,web,iv,tips);
    }

    /**
     * 筛选对话框
     *
     * @param list 图表标题列表
     */
    private void showSelDialog(List<String> list) {
        // Works on a copy so that adding the "all" label does not change titletList.
        List<String> date = new ArrayList();
        date.clear();
        date.addAll(list);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_electricity_chart_select, null);
        final  ImageView iv_close=(ImageView) view.findViewById(R.id.dialog_fcs_close);
        final TextView starttime = (TextView) view.findViewById(R.id.dialog_flow_starttime);
        final TextView endtime = (TextView) view.findViewById(R.id.dialog_flow_endtime);
        Button btnSure = (Button) view.findViewById(R.id.dialog_flow_sure);
        // Kept in a field so the confirm and close listeners can dismiss it.
        mBottomDialog = CommonUtils.createBottomDialog(context, view);
        final FlowLayout mFlowLayout = (FlowLayout) view.findViewById(R.id.flowLayout);
        // Without a stored range both fields show the current time; otherwise they show the range
        // from setData, not the last range confirmed.
        if (TextUtils.isEmpty(initStart)) {
            starttime.setText(CommonUtils.getFormatTime());
            endtime.setText(CommonUtils.getFormatTime());
        } else {
            starttime.setText(initStart);
            endtime.setText(initEnd);
        }

        mFlowLayout.removeAllViews();
        String userId = context.getResources().getString(R.string.all);
        // The "all" chip is added only when there are charts, so chip i lines up with
        // mSelected[i]. With no charts the loop below never runs, and mSelected, which may still
        // be null, is never read.
        if(list.size()>0){
            date.add(0,userId);
        }
        View tempView;
        if (date.size() != 0) {
            final int size = date.size();
            for (int i = 0; i < size; i++) {
                // A null title stops the loop, so no chip is made for it or for any later title.
                if (date.get(i) == null) {
                    break;
                }
                tempView = LayoutInflater.from(context).inflate(R.layout.view_electricity_showdata, null);
                TextView tv = (TextView) tempView.findViewById(R.id.tv_content);
                tv.setText(date.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DeviceUtils.dip2px(context,5);
                mFlowLayout.addView(tempView, params);
                // Selected chips get the filled background and white text; the others keep the
                // look from the chip layout.
                if (mSelected[i]){
                    mFlowLayout.getChildAt( i ).setBackgroundResource(R.drawable.bg_login_button);
                    ((TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
                }
                final int index = i;
                tempView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a chart chip while "all" is on turns "all" off and selects just
                        // that chip; e.g. with three charts and "all" on, tapping chip 2 leaves
                        // flags [false, false, true, false].
                        if (index != 0 && mSelected[0]){
                            mSelected[0] = false;
                            mFlowLayout.getChildAt( 0 ).setBackgroundResource(R.drawable.bg_blue_stroke);
                            ((TextView) mFlowLayout.getChildAt(0).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
                            mSelected[index] = true;
                            mFlowLayout.getChildAt( index ).setBackgroundResource(R.drawable.bg_login_button);
                            ((TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
                        }else if (index == 0){
                            mSelected[0] = true;
                            mFlowLayout.getChildAt( 0 ).setBackgroundResource(R.drawable.bg_login_button);
                            ((TextView) mFlowLayout.getChildAt(0).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
                            for (int i = 1; i < size; i++){
                                mSelected[i] = false;
                                mFlowLayout.getChildAt( i ).setBackgroundResource(R.drawable.bg_blue_stroke);
                                ((TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
                            }

                        }else if (mSelected[index]){
                            mSelected[index] = false;
                            mFlowLayout.getChildAt( index ).setBackgroundResource(R.drawable.bg_blue_stroke);
                            ((TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
                        }else {
                            mSelected[index] = true;
                            mFlowLayout.getChildAt( index ).setBackgroundResource(R.drawable.bg_login_button);
                            ((TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                });

            }
        }

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a range accepted by CommonUtils.checkTime reloads. Old cards and table rows
                // are removed first, because parseChart appends new cards to llContent that reuse
                // the same ids.
                if (CommonUtils.checkTime(starttime, endtime)) {
                    llContent.removeAllViews();
                    table.removeAllViews();
                    getData(starttime.getText().toString().trim(), endtime.getText().toString().trim());
                    mBottomDialog.dismiss();

                } else {
                    Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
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
        // Closing without confirming keeps any flag changes, and they take effect on the next
        // load.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });
    }
    /**
     * 显示时间对话框
     * @param tv  时间控件
     */
    private void showTimePick(final TextView tv) {
        // The upper bound is computed on every call, so the picker can never go past the current
        // minute.
        String targetDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date());
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口 获得选中的时间
                tv.setText(time);

            }

        }, "2016-01-01 00:00", targetDate); //  设置起始时间到当前时间 "2016-01-01 00:00"  时间格式 "yyyy-MM-dd HH:mm"

        // The picker opens at the field's current text, and handle writes the chosen time back
        // into that same field.
        customDatePicker.show(tv.getText().toString()); // 时间选择对话框弹出
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
    }


    /**
     * 设置图表放大图标的点击监听事件
     */
    private void setChartListener() {
        // Each zoom icon captures its own index. The landscape screen gets that index, the shared
        // x-axis and the full chart list, so it can pick out one chart.
        for (int i = 0;i<chartNumber ;i++){
            final int chartIndex = i;
            getActivity().findViewById( i + 2000 ).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, LandSpaceChartActivity3.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt( "which_chart", chartIndex );
                    // The cast holds because parseData always fills xValues with a new ArrayList.
                    bundle.putStringArrayList("x_axis", (ArrayList<String>) xValues);
                    bundle.putSerializable("chart", (Serializable) chartList);
                    i.putExtras(bundle);
                    startActivity(i);
                }
            });
        }

    }

    /**
     * 上传折线图数据
     *
     * @param inDate
     * @param chartModel
     * @param isLarge
     */
    protected void sendChartData(String inDate, String chartModel, int isLarge, final WebView web, final View iv, final TextView tips) {
        // Posts one chart's data to the report endpoint. The reply is an HTML page that is loaded
        // straight into the given WebView.
        Map<String, String> map = new HashMap<>();
        map.put("in_date", inDate);
        map.put("chartModel", chartModel);
        map.put("isLarge", String.valueOf(isLarge));
        HttpUtils.requesth5(getContext(),  UrlConfig.BASE_URL + UrlConfig.REPORT_CHART, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int id, String json) {
                // The WebView is set up only once a reply has come back, and JavaScript is enabled
                // for the returned page.
                web.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
                web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                web.setHorizontalScrollBarEnabled(false);//水平不显示
                web.getSettings().setUseWideViewPort(true);
                // From SDK 11 up the WebView draws in a software layer.
                if (Build.VERSION.SDK_INT >= 11) {
                    web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } else {
                    web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                // The tip text shows while the page loads and is hidden once it finishes, so each
                // card shows its loading text until its chart appears.
                web.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        super.onPageFinished(view, url);
                        tips.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {
                        super.onPageStarted(view, url, favicon);
                        tips.setVisibility(View.VISIBLE);
                    }
                });

                // Loaded as UTF-8 text/html with a null base URL and no history URL.
                web.loadDataWithBaseURL(null,json,"text/html", "utf-8", null);
            }

            @Override
            public void error(HttpException arg0) {
                // On a failed request only a toast appears, and the card keeps its loading text.
                if (context != null) {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the context makes late callbacks that check it skip their UI work.
        context =null;
    }
}

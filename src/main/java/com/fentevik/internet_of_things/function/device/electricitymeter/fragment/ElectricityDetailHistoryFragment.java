/*
 * Loads electricity history for one device id over a time range and shows one web-rendered chart
 * per chart model, with empty and offline states in place of the content. Control runs from
 * initData through setData and getData to parseData, then to setDataToView and parseChart;
 * parseChart builds a layout per chart and calls setchart2, whose sendChartData request returns
 * HTML for that chart's WebView. The filter dialog edits mSelected and a time range; its confirm
 * button clears the old views and calls getData again. The chart views are found later by fixed id
 * offsets plus the chart index. context is set on attach and nulled on detach, and the callbacks
 * check it before touching views.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.fragment;

import android.annotation.SuppressLint;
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
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityShowDataRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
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
 * Uses the inherited state field with resetLayoutState to pick content, no-data or offline views:
 * 0, 1 and 2 as set in the callbacks below.
 */
public class ElectricityDetailHistoryFragment extends BaseFragment {

    @ViewInject(R.id.flow_detail_remark)
    private TextView flow_detail_remark;
    @ViewInject(R.id.flow_detail_time)
    private TextView flow_detail_time;
    /**
     * getData's callbacks, parseChart and sendChartData's error handler all return early when this
     * is null.
     */
    private Context context;
    @ViewInject(R.id.flow_detail_ll)
    private LinearLayout llContent;
    @ViewInject(R.id.flow_history_content)
    private ScrollView contentView;
    @ViewInject(R.id.flow_detail_table)
    private TableLayout table;
    private String uid;
    private String token;
    private ElectricityShowDataRespBean bean;
    /**
     * Holds the x-axis dates copied from in_date. It is always built as an ArrayList, which
     * setChartListener's cast relies on.
     */
    private List<String> xValues;
    /**
     * One chart model per chart; setchart2 serialises entry i for the i-th WebView.
     */
    private List<ElectricityShowDataRespBean.DataBean.ChartModelBean> yValues;
    private String text;
    private String unit;
    private String Ytitle;
    private float height;
    /**
     * currentTime and starTime hold the default range computed once in setData. The retry button
     * reuses them, while the dialog passes its own range straight to getData without storing it
     * here.
     */
    private String currentTime;
    private String starTime;
    private int yNumber;
    private Dialog mBottomDialog;
    /**
     * Device id sent as the id request parameter. newInstance sets it directly, and onAttach
     * restores it from the arguments when it is still null.
     */
    private String mId;
    /**
     * Chart titles in response order; the dialog puts an all entry before them, so title i maps to
     * mSelected[i + 1].
     */
    private List<String> titletList = new ArrayList<>();
    /**
     * Full chart models in response order, handed whole to the landscape chart screen.
     */
    private List<ElectricityShowDataRespBean.DataBean.ChartModelBean> chartList = new ArrayList<>();
    private int chartNumber;
    private CustomDatePicker customDatePicker;
    /**
     * Filter state: index 0 means all charts, index i + 1 means chart i. The dialog chips change
     * it at once, and parseChart reads it when it shows or hides charts.
     */
    private boolean[] mSelected;
    /**
     * initStart and initEnd hold the range the server echoed in baseInfo; they prefill the
     * dialog's time fields.
     */
    private String initStart;
    private String initEnd;
    private List<Integer> shaixuanId;
    private boolean[] sx2;
    private int selectPosition = 0;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;

    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;

    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;

    /**
     * Only a bundle carrying an ElectricityDetailMsgPagerBean under bundleBean yields an id.
     * Without one, mId stays null and no arguments are set.
     */
    public static BaseFragment newInstance(Bundle bundle) {
        ElectricityDetailHistoryFragment fragment = new ElectricityDetailHistoryFragment();
        if(bundle != null){
            ElectricityDetailMsgPagerBean bundleBean= (ElectricityDetailMsgPagerBean) bundle.getSerializable("bundleBean");
            if(bundleBean!=null){
                if(!TextUtils.isEmpty(bundleBean.title)){
                    fragment.setTitle(bundleBean.title);
                }
                // The id is stored on the instance for immediate use and also in the arguments, so
                // onAttach can restore it after the system rebuilds the fragment from its
                // arguments.
                fragment.mId = bundleBean.id;
                Bundle args = new Bundle();
                args.putString("id", bundleBean.id);
                fragment.setArguments(args);
            }
        }
        return fragment;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
        // It fills mId only when it is still null, so an id set by newInstance is kept.
        if (mId == null && getArguments() != null) {
            mId = getArguments().getString("id");
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_electricity_history, container,false);
        ViewUtils.inject(this,inflate);
        // The fragment is marked visible right after inflation; the override below always sets
        // force-load before passing the flag on.
        setUserVisibleHint(true);
        return inflate;
    }

    @Override
    protected void initData() {
        // The gif view is looked up inside the loading layout, not in the fragment root.
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        setData();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // setForceLoad(true) runs before super on every call, whatever the visibility value.
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ElectricityDetailHistoryFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ElectricityDetailHistoryFragment");
    }

    private void setData() {
        // uid and token are read into fields here; getData does not put them into its request map.
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        currentTime = CommonUtils.getFormatTime();
        starTime = CommonUtils.getFlowStarTime();
        table.setStretchAllColumns(true);
        // The request starts before the display metrics below are read, and neither value goes
        // into the request.
        getData(starTime,currentTime);
        height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This replaces the pixel height read just above with the display's vertical dots per
        // inch.
        height = metrics.ydpi;
    }

    /**
     * Shows the spinner and hides the content until a callback runs. The parameters shadow the
     * fields of the same name, so a range from the dialog applies to this request only.
     */
    private void getData(String starTime,String currentTime) {
        loading.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        Map<String,String> map = new HashMap<String, String>();
        map.put("id",mId);
        map.put("starttime",starTime);
        map.put("endtime",currentTime);

        // The reply body goes to parseData; a detached fragment drops it.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "getElectricityShowData", UrlConfig.BASE_URL + "electricity/showdata?", map, 1, new HttpCallBackListener() {
            @Override
            public void success(int flag, String result) {
                if (context == null) {
                    return;
                }
                parseData(result);
            }

            @Override
            public void error(int code) {
                if (context == null) {
                    return;
                }
                // A transport 404 clears the saved mobile value, opens LoginActivity and finishes
                // the activity, then still hides the spinner and shows the no-data state.
                if (code == 404) {
                    SharedPreferencesUtils.saveParam(context, "mobile", "");
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                loading.setVisibility(View.GONE);
                state = 1; // 无数据
                resetLayoutState();
            }

            @Override
            public void failure() {
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                // A failure without a response code shows the offline state, the only state that
                // offers the retry button.
                state = 2; // 无网络
                resetLayoutState();
            }
        });
    }

    protected void parseData(String result) {
        // The reply is parsed twice: first as CommonRespBean to read code and msg, then, for code
        // 0 only, as the full ElectricityShowDataRespBean.
        CommonRespBean commonResp = JSON.parseObject(result, CommonRespBean.class);
        if (commonResp.code == 0) {
            bean = JSON.parseObject(result, ElectricityShowDataRespBean.class);
            // With code 0 but no data object, this method changes nothing.
            if (bean != null && bean.data != null) {
                setDataToView();
            }
        } else {
            // A 404 in the body is handled like the transport 404 in getData, plus a toast of the
            // server message; it is skipped when there is no activity.
            if (commonResp.code == 404) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), commonResp.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(context, "mobile", "");
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            } else {
                // Any other nonzero code only shows the server message.
                Toast.makeText(context, commonResp.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setDataToView() {
        int code = bean.code;
        if (code == 0) {
            // The server's start and end are kept so the dialog reopens with the range that was
            // actually fetched.
            initStart = bean.data.baseInfo.starttime;
            initEnd = bean.data.baseInfo.endtime;
            flow_detail_remark.setText(bean.data.baseInfo.remark);
            flow_detail_time.setText(bean.data.baseInfo.starttime + "--" + bean.data.baseInfo.endtime);
            if (bean.data.chartModel.size() > 0) {
                xValues = new ArrayList<>();
                yValues = new ArrayList<ElectricityShowDataRespBean.DataBean.ChartModelBean>();
                xValues.addAll(bean.data.in_date);
                yValues.addAll(bean.data.chartModel);
                // Axis text, unit and title come from the first chart and its first data point; the
                // unit stays null when chartModel.get(0).data is empty.
                text = bean.data.chartModel.get(0).text;
                unit = bean.data.chartModel.get(0).data.size() > 0 ? bean.data.chartModel.get(0).data.get(0).unit : null;
                Ytitle = bean.data.chartModel.get(0).title;
                yNumber = bean.data.chartModel.get(0).data.size();
                // chartNumber sets the length of the selection arrays and the loop bounds in
                // parseChart and setChartListener.
                chartNumber = bean.data.chartModel.size();
                // The selection arrays are created on the first non-empty response and kept
                // afterwards, so a filter choice survives a refresh; mSelected is created again
                // when a later response has another number of charts.
                if (sx2 == null) {
                    sx2 = new boolean[chartNumber + 1];
                    sx2[0] = true;
                }
                if (mSelected == null || mSelected.length != chartNumber + 1) {
                    mSelected = new boolean[chartNumber + 1];
                    mSelected[0] = true;
                }
                parseChart(bean);
            } else {
                // An empty chartModel list shows the no-data state instead of charts.
                loading.setVisibility(View.GONE);
                state = 1; // 无数据
                resetLayoutState();
            }
        }
    }


    @OnClick({R.id.flow_shaixuan,R.id.tv_add})
    public void onClick(View view){
        switch(view.getId()){
            case R.id.flow_shaixuan:
                shaixuanId = new ArrayList<>();
                shaixuanId.clear();
                // The dialog lists the titles from the last parseChart. Before any chart data
                // arrives the list is empty, and only the time fields appear.
                showSelDialog(titletList);
                break;
            case R.id.tv_add:
                // The retry reuses starTime and currentTime from setData, not a range last chosen
                // in the dialog.
                getData(starTime,currentTime);//刷新
                break;
        }
    }

    private void parseChart(ElectricityShowDataRespBean bean){
        // It returns after detach, because the views are built with context and found through
        // getActivity().
        if (getActivity() == null || context == null) {
            return;
        }
        // Both lists are rebuilt from scratch, so titles and models stay index-aligned with
        // chartModel.
        titletList.clear();
        chartList.clear();
        for (int i = 0; i < bean.data.chartModel.size(); i++) {
            titletList.add(bean.data.chartModel.get(i).title);
            chartList.add(bean.data.chartModel.get(i));
        }
        // Each chart gets a RelativeLayout holding a 700-pixel-high WebView, a loading tip and a
        // zoom icon pinned top right by the margins below. The ids 1000 + i, 2000 + i and 3000 + i
        // give each of chart i's views its own id, and the icon and container ids are looked up
        // later.
        for (int i = 0; i < bean.data.chartModel.size(); i++) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            TextView tip = new TextView(context);
            tip.setText(context.getResources().getString(R.string.loading));
            tip.setGravity(Gravity.CENTER);

            final WebView webView2 = new WebView(context);
            webView2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700));
            ImageView iv = new ImageView(context);
            iv.setImageResource(R.mipmap.icon_amplification);
            webView2.setId(1000 + i);
            iv.setId(2000 + i);
            relativeLayout.setId(3000 + i);
            relativeLayout.addView(webView2);
            relativeLayout.addView(tip);
            relativeLayout.addView(iv);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = 52;
            params.topMargin = 28;
            iv.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700);
            // The chart request is asynchronous, so the WebView stays empty under its tip until
            // the HTML reply arrives.
            setchart2(webView2, i, iv, tip);
            // Layouts are appended; llContent is emptied only by the dialog's confirm button
            // before it requests again.
            llContent.addView(relativeLayout, params2);
        }
        loading.setVisibility(View.GONE);
        // The content is shown as soon as the layouts exist, while each WebView may still be
        // loading.
        state = 0; // 正常
        resetLayoutState();
        // With mSelected[0] true every chart is shown; otherwise chart i follows mSelected[i + 1].
        // For three charts and mSelected {false, true, false, true}, charts 0 and 2 stay visible
        // and chart 1 is hidden. If every entry is false, all charts are hidden.
        for (int i = 0; i < chartNumber; i++) {
            RelativeLayout chart = (RelativeLayout) getActivity().findViewById(3000 + i);
            if (mSelected[0]) {
                chart.setVisibility(View.VISIBLE);
            } else {
                if (mSelected[i + 1]) {
                    chart.setVisibility(View.VISIBLE);
                } else {
                    chart.setVisibility(View.GONE);
                }
            }
        }
        // Listeners are attached only after the icons are added, so the id lookups in
        // setChartListener can find them.
        setChartListener();
    }
    /**
     * 加载第 i 个图表，并处理Web的提示信息
     */
    private void setchart2(WebView webView, int i, View iv, final TextView tip) {
        View view1=new View(context);
        TextView textView1=new TextView(context);
        // Every chart receives the same x-axis list and only its own model, always with isLarge 0.
        sendChartData(JSON.toJSONString(xValues), JSON.toJSONString(yValues.get(i)),0, webView,iv,tip);
    }
    /**
     * 根据 state 切换内容区与无数据/无网络提示
     */
    private void resetLayoutState() {
        // Only the offline case shows the retry button, which calls getData through onClick; any
        // other state value leaves the views unchanged.
        switch (state) {
            case 2: // 无网络
                contentView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(context.getResources().getString(R.string.net_wrong));
                tv_add.setText(context.getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                break;
            case 0: // 正常
                list_nodata_rl.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                break;
            case 1: // 无数据
                contentView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String ss = context.getResources().getString(R.string.no_data);
                tv_no_data.setText(ss);
                tv_add.setVisibility(View.GONE);
                break;
        }
    }

    private void showSelDialog(final List<String> titletList) {
        // It works on a copy, so inserting the all entry at index 0 leaves titletList unchanged.
        List<String> list = new ArrayList<>();
        list.clear();
        list.addAll(titletList);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_electricity_chart_select, null);
        ImageView dialog_fcs_close = (ImageView) view.findViewById(R.id.dialog_fcs_close);
        final TextView starttime = (TextView) view.findViewById(R.id.dialog_flow_starttime);
        final TextView endtime = (TextView) view.findViewById(R.id.dialog_flow_endtime);
        Button sure = (Button) view.findViewById(R.id.dialog_flow_sure);
        mBottomDialog = CommonUtils.createBottomDialog(getContext(), view);
        final FlowLayout mFlowLayout = (FlowLayout) view.findViewById(R.id.flowLayout);
        // Before the first successful reply both fields start at the current time; after it they
        // show the server's range.
        if (TextUtils.isEmpty(initStart)) {
            starttime.setText(CommonUtils.getFormatTime());
            endtime.setText(CommonUtils.getFormatTime());
        } else {
            starttime.setText(initStart);
            endtime.setText(initEnd);
        }
        mFlowLayout.removeAllViews();
        String all = context.getResources().getString(R.string.all);
        // The all chip is added only when there are titles. Chip j then lines up with
        // mSelected[j], which holds titles + 1 entries.
        if (titletList.size() > 0) {
            list.add(0, all);
        }
        if (list.size() == 1) {

        } else {
            final int size = list.size();
            // A null title ends the loop, so no chips are created after it.
            for (int j = 0; j < size; j++) {
                if (list.get(j) == null) {
                    break;
                }
                final int k = j;
                final View viewsx = LayoutInflater.from(getContext()).inflate(R.layout.view_electricity_showdata, null);
                TextView textView = (TextView) viewsx.findViewById(R.id.tv_content);
                textView.setText(list.get(j));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = DeviceUtils.dip2px(getContext(), 5);
                mFlowLayout.addView(viewsx, lp);
                // Chips start highlighted from the stored selection, so reopening the dialog shows
                // the previous choice.
                if (mSelected[j]) {
                    mFlowLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_login_button);
                    ((TextView) mFlowLayout.getChildAt(j).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
                }
                viewsx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a chart while all is on turns all off and selects only that
                        // chart; picking all selects it and clears every chart; any other chip
                        // toggles. Example: {true, false, false} becomes {false, false, true}
                        // after tapping chip 2, and tapping chip 0 restores {true, false, false}.
                        if (k != 0 && mSelected[0]) {
                            mSelected[0] = false;
                            mFlowLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_blue_stroke);
                            ((TextView) mFlowLayout.getChildAt(0).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
                            mSelected[k] = true;
                            mFlowLayout.getChildAt(k).setBackgroundResource(R.drawable.bg_login_button);
                            ((TextView) mFlowLayout.getChildAt(k).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
                        } else if (k == 0) {
                            mSelected[0] = true;
                            mFlowLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_login_button);
                            ((TextView) mFlowLayout.getChildAt(0).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
                            // This k is the block's own loop counter and shadows the captured chip
                            // index only inside the loop.
                            for (int k = 1; k < size; k++) {
                                mSelected[k] = false;
                                mFlowLayout.getChildAt(k).setBackgroundResource(R.drawable.bg_blue_stroke);
                                ((TextView) mFlowLayout.getChildAt(k).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
                            }
                        } else {
                            // Turning off the last selected chart leaves every entry false, and
                            // parseChart then hides all charts.
                            if (mSelected[k]) {
                                mSelected[k] = false;
                                mFlowLayout.getChildAt(k).setBackgroundResource(R.drawable.bg_blue_stroke);
                                ((TextView) mFlowLayout.getChildAt(k).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
                            } else {
                                mSelected[k] = true;
                                mFlowLayout.getChildAt(k).setBackgroundResource(R.drawable.bg_login_button);
                                ((TextView) mFlowLayout.getChildAt(k).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }
                });
            }
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkTime reads both text views; when it fails, the dialog stays open and
                    // nothing is cleared.
                    boolean isValid = CommonUtils.checkTime(starttime, endtime);
                    if (!isValid) {
                        Toast.makeText(getContext(), R.string.time_wrong, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Old charts and table rows are removed first, because parseChart only
                    // appends.
                    llContent.removeAllViews();
                    table.removeAllViews();
                    // The chosen range is used for this request only; initStart and initEnd are
                    // then refreshed from the reply.
                    getData(starttime.getText().toString().trim(), endtime.getText().toString().trim());
                    mBottomDialog.dismiss();
                }
            });
            // show() returns at once, so the listeners below are in place before the user can tap.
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
            dialog_fcs_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomDialog.dismiss();
                }
            });
        }
    }

    /**
     * Opens a picker bounded by a fixed earliest time and the current minute, starting at the
     * field's current text. The chosen time is written back into that same field, where the
     * confirm button later reads it.
     */
    private void showTimePick( final TextView tv) {
        // The pattern matches the picker's bounds and the text it writes, down to the minute.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        String now = format.format(date);

        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tv.setText(time);
                }
        }, "2016-01-01 00:00", now);
        customDatePicker.show(tv.getText().toString());
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动

    }

    private void setChartListener() {
        // Each zoom icon is found by 2000 + i, and each listener captures its own index in way, so
        // chart i opens with which_chart i.
        final View[] v = new View[chartNumber];
        for (int i = 0; i < chartNumber; i++) {
            final int way = i;
            v[i] = getActivity().findViewById(2000 + i);
            v[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LandSpaceChartActivity3.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("which_chart", way);
                    // The cast holds because setDataToView always creates xValues as an ArrayList.
                    bundle.putStringArrayList("x_axis", (ArrayList<String>) xValues);
                    // The whole chart list goes with the index, so the landscape screen picks its
                    // chart itself.
                    bundle.putSerializable("chart", (Serializable) chartList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    protected void sendChartData(String in_date,String chartModel,int isLarge, final WebView web, final View view, final TextView tip){
        Map<String,String> map1 = new HashMap<String,String>();
        map1.put("in_date",in_date);
        map1.put("chartModel",chartModel);
        map1.put("isLarge",String.valueOf(isLarge));
        // Posts the x axis, one chart model and isLarge to the report chart endpoint; the reply is
        // HTML for the given WebView.
        HttpUtils.requesth5(context, UrlConfig.BASE_URL + UrlConfig.REPORT_CHART, map1, 1, new HttpCallBackListener2() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void success(int code, String result) {
                // The WebView settings are applied only when the HTML arrives, just before it is
                // loaded.
                WebSettings webSettings = web.getSettings();
                webSettings.setJavaScriptEnabled(true);
                //根据cache-control获取数据。
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                web.setHorizontalScrollBarEnabled(false);
                //使用宽视口
                webSettings.setUseWideViewPort(true);
                // From API 11 up, the WebView always draws with a software layer.
                if (Build.VERSION.SDK_INT >= 11) {
                    web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } else {
                    web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                // The client shows the tip while a page loads and hides it when loading finishes.
                web.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        tip.setVisibility(View.GONE);
                    }
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        tip.setVisibility(View.VISIBLE);
                    }
                });
                // The reply is rendered as inline HTML with no base URL, rather than by navigating
                // to the endpoint.
                web.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
            }

            @Override
            public void error(HttpException error) {
                if (context == null) {
                    return;
                }
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDetach() {
        // Nulling context is what the callbacks check, so replies arriving after detach do not
        // touch the views.
        super.onDetach();
        this.context=null;
    }
}

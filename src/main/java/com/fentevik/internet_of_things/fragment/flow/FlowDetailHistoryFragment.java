/*
 * Shows one flow meter's history for a time range. It posts a signed request for the meter's data,
 * fills stacked tables from the reply, and for each chart model sends a second signed request
 * whose HTML reply is loaded into that chart's own WebView. setData runs from onCreateView and
 * starts the first load; getData's success callback calls parseData, which builds the tables and
 * hands off to parseChart, which lays out the chart containers, applies the selection in mSelected
 * and wires the enlarge icons. The filter dialog edits mSelected and the range, then clears both
 * containers and calls getData again.
 */
package com.fentevik.internet_of_things.fragment.flow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomDatePicker;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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

public class FlowDetailHistoryFragment extends Fragment {

    /**
     * Fields tagged with ViewInject are filled by ViewUtils.inject in onCreateView, so they are
     * null before that call.
     */
    @ViewInject(R.id.flow_detail_ll)
    private LinearLayout llContent;
    @ViewInject(R.id.flow_history_content)
    private ScrollView contentView;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.flow_nodata_rl)
    private RelativeLayout nodata;
    /**
     * Receives one TableLayout plus one divider View for each entry of dataTable; parseData only
     * appends, so the dialog's Sure button empties it before each reload.
     */
    @ViewInject(R.id.tableLayout)
    private LinearLayout mTableLayout;
    @ViewInject(R.id.flow_detail_time)
    private TextView flow_detail_time;
    @ViewInject(R.id.flow_detail_remark)
    private TextView flow_detail_remark;


    /**
     * Set in onAttach and reset to null in onDetach; parseData and parseChart return early on null
     * so a reply that arrives after detach does not touch views.
     */
    private Context     context;
    private String      uid;
    private String      token;
    private String      currentTime; //当前时间
    /**
     * Both come from the reply's baseInfo on each successful load and prefill the dialog's time
     * fields; while initStart is null or empty the dialog shows the current time instead.
     */
    private String      initStart;  //初始开始时间
    private String      initEnd;    //初始结束时间
    private String      starTime;//开始时间
    private float       height;

    /**
     * Count of chart models in the latest reply; it bounds the loops in parseChart and
     * setChartListener that look up views by computed id.
     */
    private int         chartNumber;//总图表数量
    /**
     * Shared x axis (in_date) for every chart; each chart request sends the whole list as JSON,
     * and the landscape screen receives it too.
     */
    private List<String> xValues;
    /**
     * One entry per chart in reply order; entry i feeds the WebView with id 1000 + i.
     */
    private List<FlowShowDataBean.FlowShowData.FlowChartModel> yValues;
    private FlowShowDataBean bean;
    private String text;//图表名称
    private String Ytitle;//Y轴名称
    private String unit;//单位
    private int yNumber;//第一个图表的y轴数据数量
    private int flow_id;//流量计id

    private Dialog mBottomDialog;
    private CustomDatePicker customDatePicker;
    /**
     * Slot k + 1 belongs to chart k and to dialog chip k + 1, because the dialog puts the "all"
     * chip at position 0.
     */
    private boolean[]                 mSelected;              //各图的选中状态，第一位为全部
    /**
     * Refilled by parseChart on each load with charts; before that it is empty and the dialog
     * shows no chips.
     */
    private List<String>             titletList = new ArrayList<>(); //所有图的标题
    /**
     * Passed whole to the landscape screen, which also gets the chosen index; the Serializable
     * cast works because the field is an ArrayList.
     */
    private List<FlowShowDataBean.FlowShowData.FlowChartModel> chartList = new ArrayList<>();//所有图表的数据

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Taken from getActivity() after super.onAttach, so it is the host activity.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_flow_history, container, false);
        // Must run before anything reads the injected fields, including the loading view just
        // below and the views that setData's request will update.
        ViewUtils.inject(this, layout);

        CustomGifView pb = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        pb.setMovieResource(R.drawable.loading_gif);
        // Runs every time the view is created, so each new view starts a fresh load.
        setData();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired by name with onPageEnd in onPause; the two strings must match.
        MobclickAgent.onPageStart("FlowDetailHistoryFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FlowDetailHistoryFragment");
    }

    private void setData() {
        // The saved credentials default to "" when absent and are sent as they are.
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");

        currentTime = CommonUtils.getFormatTime();
        starTime = CommonUtils.getFlowStarTime();
        // The meter id comes from the host activity's intent and is 0 when the extra is missing.
        flow_id = getActivity().getIntent().getIntExtra("flow_detai_id", 0);
        // uid, token and flow_id must be assigned before this call because getData reads them from
        // the fields. The range runs from CommonUtils.getFlowStarTime() to the current formatted
        // time.
        getData(starTime, currentTime);

        //获取屏幕的大小
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        height = display.getHeight();//获取屏幕高度

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This replaces the pixel height stored just above, so height ends up holding the
        // display's vertical dots per inch.
        height = dm.ydpi;//竖向分辨率

    }

    //获取数据
    private void getData(String starTime, String endTime) {
        // Posts the common client fields plus id, starttime and endtime. Each field goes in twice:
        // once into the request body and once into param, which only feeds the signature, so a
        // field added to one and not the other changes what the signature covers. starTime here is
        // the parameter, which hides the field of the same name.
        loading.setVisibility(View.VISIBLE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> param = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        params.addBodyParameter("id", String.valueOf(flow_id));
        params.addBodyParameter("starttime", starTime);
        params.addBodyParameter("endtime", endTime);

        param.put(RequestConstants.DEVICE, String.valueOf(1));
        param.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        param.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        param.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        param.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        param.put(RequestConstants.TOKEN, token);
        param.put(RequestConstants.UID, uid);
        param.put(RequestConstants.PHONECODE, "86");
        param.put(RequestConstants.APPTYPE, "1");
        param.put("id", String.valueOf(flow_id));
        param.put("starttime", starTime);
        param.put("endtime", endTime);
        // A saved checkToken takes precedence; a missing or empty one falls back to the built-in
        // constant.
        String checkToken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        if (TextUtils.isEmpty(checkToken)) {
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        // The signature is computed from param only after every entry has been put, so any new
        // field must be added to param before this line.
        String s = CommonUtils.encrypt(CommonUtils.getSignature(param) + checkToken);
        params.addBodyParameter(RequestConstants.SIGNATURE, s);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.FLOW_SHOWDATA, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The views are updated before the context check because only the toast needs a
                // context.
                loading.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                if (context == null) {
                    return;
                }
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loading.setVisibility(View.GONE);
                // parseData decides between the content and the no-data view.
                parseData(responseInfo.result);
            }
        });
    }

    /**
     * Reads the body first as the generic reply to get code: 0 shows the data, 404 clears the
     * saved mobile, opens the login screen and closes the host activity, 10 shows the no-data
     * view, and any other code toasts msg. For code 0 the same body is parsed a second time into
     * the full data bean.
     */
    protected void parseData(String result) {
        if (context == null) {
            return;
        }
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        int code = commonRespBean.code;
        if (code == 0) {
            bean = JSON.parseObject(result, FlowShowDataBean.class);
            if (bean.code == 0) {
                initStart = bean.data.baseInfo.starttime;
                initEnd = bean.data.baseInfo.endtime;

                flow_detail_remark.setText(bean.data.baseInfo.remark);
                // Shows the range as start and end joined by "--".
                flow_detail_time.setText(bean.data.baseInfo.starttime+"--"+bean.data.baseInfo.endtime);

                // dataTable is a list of tables, each a list of rows, each a list of cells, and
                // each cell a list whose entries 0 and 1 are the upper and lower text. An empty
                // dataTable hides the table area but does not show the no-data view; the chart
                // branch below decides that.
                if (bean.data.dataTable.size() == 0){
                    mTableLayout.setVisibility(View.GONE);
                }else {
                    nodata.setVisibility(View.GONE);
                    mTableLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < bean.data.dataTable.size(); i++) {

                        TableLayout table = new TableLayout(getContext());
                        table.setStretchAllColumns(true);
                        table.setBackgroundColor(getResources().getColor(R.color.white));

                        View line = new View(getContext());
                        line.setBackgroundColor(getResources().getColor(R.color.home_line_color));
                        for (int j = 0; j < bean.data.dataTable.get(i).size(); j++) {
                            TableRow row = new TableRow(context);
                            // Every row uses the cell count of row 0, so each row must have at
                            // least that many cells, and each cell needs at least two entries.
                            for (int k = 0; k < bean.data.dataTable.get(i).get(0).size(); k++) {
                                LinearLayout linearLayout = new LinearLayout(context);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                TextView tv1 = new TextView(context);
                                TextView tv2 = new TextView(context);
                                // A cell ["A", "B"] shows A at 12sp above B at 10sp in gray, both
                                // centered in a vertical LinearLayout that becomes one column of
                                // the row.
                                tv1.setText(bean.data.dataTable.get(i).get(j).get(k).get(0));
                                tv2.setText(bean.data.dataTable.get(i).get(j).get(k).get(1));
                                tv1.setGravity(Gravity.CENTER);
                                tv2.setGravity(Gravity.CENTER);
                                tv1.setTextSize(12);
                                tv2.setTextSize(10);
                                tv2.setTextColor(Color.GRAY);
                                linearLayout.addView(tv1);
                                linearLayout.addView(tv2);
                                row.addView(linearLayout);
                            }
                            table.addView(row);
                        }
                        mTableLayout.addView(table);
                        mTableLayout.addView(line);
                    }
                }



                // text, unit, Ytitle and yNumber are taken from chart 0, and unit from its first
                // data entry, so chart 0 must carry at least one data entry. Example: a reply with
                // 3 charts gives chartNumber 3 and, on the first load, mSelected of length 4 with
                // only slot 0 true.
                if (bean.data.chartModel.size() > 0) {
                    xValues = new ArrayList<>();
                    yValues = new ArrayList<>();
                    xValues.addAll(bean.data.in_date);
                    yValues.addAll(bean.data.chartModel);
                    text = bean.data.chartModel.get(0).text;
                    unit = bean.data.chartModel.get(0).data.get(0).unit;
                    Ytitle = bean.data.chartModel.get(0).title;
                    yNumber = bean.data.chartModel.get(0).data.size();
                    chartNumber = bean.data.chartModel.size();
                    if (mSelected == null || mSelected.length < chartNumber + 1) {
                        // The array has one more slot than there are charts, with slot 0 holding
                        // the "all" state. It is created on the first successful load and again
                        // when a later response has more charts than it can hold; otherwise a
                        // reload with a new time range keeps the earlier selection.
                        mSelected = new boolean[chartNumber + 1];//第一位保存全选状态
                        mSelected[0] = true;
                    }

                    // parseChart reads xValues, yValues and chartNumber, so they must be set
                    // before this call.
                    parseChart(bean);
                }else{
                    // With no charts the scroll view is hidden and the no-data view is shown.
                    loading.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        } else if (code == 404) {
            // The server's message is shown before the saved mobile is cleared and the login
            // screen replaces the host activity.
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        } else if (code == 10) {
            // This code shows the no-data view without any toast.
            contentView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.flow_shaixuan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flow_shaixuan:
                // The chips come from titletList, so they reflect the charts of the last load that
                // had any.
                showSelDialog(titletList);
                break;
        }
    }

    /**
     * Rebuilds the title and chart lists, then for each chart adds a container 700 pixels high
     * holding a WebView, a loading label and an enlarge icon. The three views get ids 1000 + i,
     * 2000 + i and 3000 + i so later code can find them by id.
     */
    private void parseChart(FlowShowDataBean bean) {
        if (getActivity() == null || context == null) {
            return;
        }

        titletList.clear();
        chartList.clear();
        for (int i = 0; i < bean.data.chartModel.size(); i++) {
            titletList.add(bean.data.chartModel.get(i).title);
            chartList.add(bean.data.chartModel.get(i));
        }

        for (int i = 0; i < bean.data.chartModel.size(); i++) {

            RelativeLayout relativeLayout = new RelativeLayout(context);
            TextView tv_load = new TextView(context);
            tv_load.setText(context.getResources().getString(R.string.loading));
            tv_load.setGravity(Gravity.CENTER);
            WebView web = new WebView(context);
            RelativeLayout.LayoutParams web_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700);
            web.setLayoutParams(web_params);
            ImageView iv_screen = new ImageView(context);
            iv_screen.setImageResource(R.mipmap.icon_amplification);
            // The visibility loop and setChartListener look these ids up through the activity's
            // view tree, so they must not clash with other ids in that activity, and the three
            // ranges stay apart only while there are fewer than 1000 charts.
            web.setId(i + 1000);
            iv_screen.setId(i + 2000);
            relativeLayout.setId(i + 3000);
            relativeLayout.addView(web);
            relativeLayout.addView(tv_load);
            // Later children of a RelativeLayout draw above earlier ones, so the label and icon
            // sit over the WebView.
            relativeLayout.addView(iv_screen);

            // The icon is a 15dp square pinned to the right edge, 25dp in from the right and 36dp
            // down from the top.
            RelativeLayout.LayoutParams screenP = new RelativeLayout.LayoutParams(DeviceUtils.dip2px(getContext(), 15), DeviceUtils.dip2px(getContext(), 15));
            screenP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            screenP.rightMargin = DeviceUtils.dip2px(getContext(), 25);
            screenP.topMargin = DeviceUtils.dip2px(getContext(), 36);
            iv_screen.setLayoutParams(screenP);

            LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 700);
            // The chart request is asynchronous, so the container is added to llContent right away
            // and its WebView is filled when the reply arrives.
            setchart2(web, i, iv_screen, tv_load);
            llContent.addView(relativeLayout, rp);
        }
        // The page spinner goes away once every container is added; each chart keeps its own
        // loading label until its page finishes.
        loading.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        // The lookup goes through the activity, so it only finds containers already attached to
        // llContent, as they are by this point. Example: mSelected [false, true, false, true]
        // shows charts 0 and 2 and hides chart 1; with slot 0 true every chart is shown.
        for (int i = 0; i < chartNumber; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(i + 3000);
            if (mSelected[0]) {
                relativeLayout.setVisibility(View.VISIBLE);
            } else {
                if (mSelected[i + 1]) {
                    relativeLayout.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout.setVisibility(View.GONE);

                }
            }
        }

        // Runs after the icons exist, since it looks them up by id.
        setChartListener();

    }


    private void setchart2(WebView web, int i, View iv_screen, TextView tv_load) {
        View flll = new View(context);
        TextView tv_title = new TextView(context);
        // Sends the whole x axis with the one chart model at index i, with isLarge set to 0.
        String json = JSON.toJSONString(xValues);
        String json2 = JSON.toJSONString(yValues.get(i));
        sendChartData(json, json2, 0, web, iv_screen, tv_load);
    }

    //弹出筛选时间和属性的dialog
    private void showSelDialog(List<String> str) {
        // Works on a copy so that inserting the "all" chip at 0 leaves titletList unchanged. Chip
        // i reads mSelected[i], so mSelected needs at least list.size() slots; parseData sizes it
        // to chartNumber + 1, which fits when the titles came from the same reply.
        List<String> list = new ArrayList<>();
        list.clear();
        list.addAll(str);
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_electricity_chart_select, null);
        ImageView dialog_fcs_close = (ImageView) dialog.findViewById(R.id.dialog_fcs_close);
        final TextView starttime = (TextView) dialog.findViewById(R.id.dialog_flow_starttime);
        final TextView endtime = (TextView) dialog.findViewById(R.id.dialog_flow_endtime);
        Button flow_sure = (Button) dialog.findViewById(R.id.dialog_flow_sure);
        // A new dialog is built on each call, and mBottomDialog is pointed at it.
        mBottomDialog = CommonUtils.createBottomDialog(context, dialog);
        final FlowLayout mFlowLayout = (FlowLayout) dialog.findViewById(R.id.flowLayout);

        // Before any successful load both fields start at the current time; after one, they show
        // the last range the server reported.
        if (TextUtils.isEmpty(initStart)) {
            starttime.setText(CommonUtils.getFormatTime());
            endtime.setText(CommonUtils.getFormatTime());
        } else {
            starttime.setText(initStart);
            endtime.setText(initEnd);
        }

        mFlowLayout.removeAllViews();
        final String allChart = context.getResources().getString(R.string.all);
        // The "all" chip is added only when there are titles; with none the list stays empty, no
        // chips are drawn and mSelected is never read.
        if (str.size() > 0) {
            list.add(0, allChart);
        }
        if (list.size() != 0) {
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                // A null title stops chip creation, so that title and every later one get no chip.
                if (list.get(i) == null) {
                    break;
                } else {
                    final View view = LayoutInflater.from(context).inflate(R.layout.view_electricity_showdata, null);
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    tv_content.setText(list.get(i));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = DeviceUtils.dip2px(context, 5);
                    mFlowLayout.addView(view, lp);
                    // Selected chips get the filled background and white text; the others keep the
                    // layout's own look.
                    if (mSelected[i]) {
                        mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_login_button);
                        TextView tv_cc = (TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content);
                        tv_cc.setTextColor(getResources().getColor(R.color.white));
                    }

                    final int index = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // There are three cases. Tapping a chart chip while "all" is on turns
                            // "all" off and selects that chart, tapping "all" turns it on and
                            // clears every chart chip, and any other tap toggles the tapped chip.
                            // Example with two charts: from [true, false, false], tapping chip 2
                            // gives [false, false, true], and tapping it again gives [false,
                            // false, false], after which Sure shows no chart. Changes go straight
                            // into mSelected, so closing without Sure keeps them for the next
                            // load.
                            if (index != 0 && mSelected[0]) {
                                mSelected[0] = false;
                                mFlowLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_blue_stroke);
                                TextView tv_all = (TextView) mFlowLayout.getChildAt(0).findViewById(R.id.tv_content);
                                tv_all.setTextColor(getResources().getColor(R.color.login_button_color));

                                mSelected[index] = true;
                                mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_login_button);
                                TextView tv_cc = (TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content);
                                tv_cc.setTextColor(getResources().getColor(R.color.white));
                            } else if (index == 0) { //如果选择的是全部，其他的就取消掉
                                mSelected[0] = true;
                                mFlowLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_login_button);
                                TextView tv_all = (TextView) mFlowLayout.getChildAt(0).findViewById(R.id.tv_content);
                                tv_all.setTextColor(getResources().getColor(R.color.white));

                                // Clears each chart chip from 1 up to the chip count, resetting
                                // both the flag and its look.
                                for (int j = 1; j < size; j++) {
                                    mSelected[j] = false;
                                    mFlowLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_blue_stroke);
                                    TextView Child_tv = (TextView) mFlowLayout.getChildAt(j).findViewById(R.id.tv_content);
                                    Child_tv.setTextColor(getResources().getColor(R.color.login_button_color));
                                }
                            } else {
                                if (mSelected[index]) {
                                    mSelected[index] = false;
                                    mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_blue_stroke);
                                    TextView Child_tv = (TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content);
                                    Child_tv.setTextColor(getResources().getColor(R.color.login_button_color));
                                } else {
                                    mSelected[index] = true;
                                    mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_login_button);
                                    TextView tv_cc1 = (TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content);
                                    tv_cc1.setTextColor(getResources().getColor(R.color.white));

                                }
                            }
                        }
                    });
                }
            }
        }

        flow_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CommonUtils.checkTime decides whether the range in the two fields is acceptable.
                // Only then are both containers emptied, because parseData and parseChart append
                // views instead of replacing them; without this, the new tables and charts would
                // stack under the old ones.
                if (CommonUtils.checkTime(starttime, endtime)) {
                    //重新走一遍网络请求
                    llContent.removeAllViews();
                    mTableLayout.removeAllViews();
                    // The trimmed field texts become the new starttime and endtime; the dialog
                    // closes before the reply arrives.
                    getData(starttime.getText().toString().trim(), endtime.getText().toString().trim());
                    mBottomDialog.dismiss();
                } else {
                    Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mBottomDialog.show();

        // Each time field opens its own picker, and the picked value is written back into that
        // same field, which Sure reads.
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

        dialog_fcs_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomDialog.dismiss();
            }
        });
    }


    /**
     * 弹出选择时间
     *
     * @param starttime 显示所选时间的控件
     */
    private void showTimePick(final TextView starttime) {
        // The picker runs from 2016-01-01 00:00 up to the current minute, in the same pattern, and
        // opens on the text already in the field.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                starttime.setText(time);
            }
        }, "2016-01-01 00:00", now);
        customDatePicker.show(starttime.getText().toString());
        customDatePicker.showSpecificTime(true);
        customDatePicker.setIsLoop(true);
    }

    //给放大按钮设置监听，跳转到横屏activity
    private void setChartListener() {
        // Each enlarge icon opens the landscape chart screen with its own index j, the shared x
        // axis and the full chart list. j is copied into a final local because each listener must
        // keep its own loop value.
        for (int i = 0; i < chartNumber; i++) {
            final int j = i;
            getActivity().findViewById(i + 2000).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, LandSpaceChartActivity3.class);
                    Bundle bd = new Bundle();
                    bd.putInt("which_chart", j);
                    // putStringArrayList needs an ArrayList; the cast holds because parseData
                    // creates xValues as one.
                    bd.putStringArrayList("x_axis", (ArrayList<String>) xValues);
                    bd.putSerializable("chart", (Serializable) chartList);
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            });
        }
    }


    //获得图表数据
    protected void sendChartData(String in_date, String chartModel, int isLarge, final WebView web, final View loading, final TextView tv_load) {
        // Sends the x axis and one chart model as JSON strings and receives HTML, which is loaded
        // into the given WebView. The body and signature fields are built the same way as in
        // getData, with in_date, chartModel and isLarge in place of id and the times. tv_load is
        // the chart's own label, which the WebViewClient shows while the page loads.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> param = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        params.addBodyParameter("in_date", in_date);
        params.addBodyParameter("chartModel", chartModel);
        params.addBodyParameter("isLarge", String.valueOf(isLarge));

        param.put(RequestConstants.DEVICE, String.valueOf(1));
        param.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        param.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        param.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        param.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        param.put(RequestConstants.TOKEN, token);
        param.put(RequestConstants.UID, uid);
        param.put(RequestConstants.PHONECODE, "86");
        param.put(RequestConstants.APPTYPE, "1");
        param.put("in_date", in_date);
        param.put("chartModel", chartModel);
        param.put("isLarge", String.valueOf(isLarge));
        String checkToken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        if (TextUtils.isEmpty(checkToken)) {
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        String s = CommonUtils.encrypt(CommonUtils.getSignature(param) + checkToken);
        params.addBodyParameter(RequestConstants.SIGNATURE, s);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.REPORT_CHART, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only a toast appears; the chart's label keeps showing the loading
                // text.
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }

            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The settings are applied on each success before the page loads; JavaScript is
                // turned on for the returned page.
                web.getSettings().setJavaScriptEnabled(true);
                web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                web.setHorizontalScrollBarEnabled(false);
                web.getSettings().setUseWideViewPort(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // API 11 and up gets a software layer; older devices get a hardware layer.
                    web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } else {
                    web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                // The client toggles the chart's label: shown when the page starts and hidden when
                // it finishes.
                web.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        tv_load.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        tv_load.setVisibility(View.VISIBLE);
                    }
                });
                // With a null base URL, relative references in the HTML resolve against
                // about:blank.
                web.loadDataWithBaseURL(null, responseInfo.result, "text/html", "utf-8", null);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing context makes parseData and parseChart return early for any reply that arrives
        // after detach.
        context = null;
    }
}

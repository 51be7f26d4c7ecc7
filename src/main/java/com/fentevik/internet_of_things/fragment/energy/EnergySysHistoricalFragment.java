/*
 * Shows historical energy figures for one system whose id comes from the hosting activity's
 * intent, and lets the user change the time range and run an energy-saving calculation. When the
 * view is created, the range is set to the last 24 hours and a summary request is sent. A
 * successful reply fills the text views and then loads a chart page into the WebView for the same
 * range. The filter dialog replaces the shared start and end times and repeats that fetch. The
 * calculation flow runs through a confirm dialog and then a bottom dialog, and its calculate and
 * save requests send the same id and range.
 */
package com.fentevik.internet_of_things.fragment.energy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.SysHistoricalBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.view.CustomDatePicker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

// 能耗详情 sys ----历史
public class EnergySysHistoricalFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached; network callbacks, dialogs and inflaters all use it.
     */
    private Context context;
    /**
     * Holds whichever bottom dialog was created last, either the energy calculation dialog or the
     * time filter dialog; their close, confirm and save handlers dismiss through this field, so
     * creating one replaces the reference to the other.
     */
    private Dialog mBottomDialog;
    /**
     * The current query range, both in "yyyy-MM-dd HH:mm" form; onCreateView sets it to the last
     * day, the filter dialog replaces it after a valid check, and calculate and save requests send
     * it too.
     */
    private String mReportEndTime;
    private String mReportStartTime;

    /**
     * Uses the deprecated Activity overload of onAttach; getActivity() is already valid here, so
     * context is the hosting activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @ViewInject(R.id.elc_range)
    private TextView elc_range;

    @ViewInject(R.id.flow)
    private TextView flow;

    @ViewInject(R.id.flow_range)
    private TextView flow_range;

    @ViewInject(R.id.time)
    private TextView time;

    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    /**
     * Displays the chart page that getHtml5 loads for the current range.
     */
    @ViewInject(R.id.web)
    private WebView web; // 曲线

    @ViewInject(R.id.iv_shaixuan)
    private WebView ivShaixuan;

    @ViewInject(R.id.unit_energy)
    private TextView unit_energy; // 单位能耗


    @ViewInject(R.id.calculate)
    private TextView calculate; // 能耗计算

    /**
     * Read from the intent extra "energy_id" by getPreData and sent as "id" in every request;
     * getStringExtra yields null when the extra is absent.
     */
    private String p_id;

    /**
     * Starts as an empty bean and is replaced by parseData only when the reply's code is 0;
     * setData reads its nested data.baseInfo and data.rangeData2.
     */
    private SysHistoricalBean historicalBean = new SysHistoricalBean();


    /**
     * The order matters: inject first so the fields exist, attach the WebViewClient before any
     * load, and read p_id before getData builds its parameters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sys_historical_data, container, false);
        ViewUtils.inject(this, view);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop loading the page when its certificate is
                // rejected, instead of proceeding.
                handler.cancel(); // Refuse pages with invalid SSL certificates
            }
        });
        // JavaScript is turned on because the chart is drawn by the loaded web page.
        web.getSettings().setJavaScriptEnabled(true);
        getPreData();
        // For example, if it is now 10:30, the range runs from 10:30 yesterday to 10:30 today,
        // both at minute precision.
        mReportStartTime = getStartTime();
        mReportEndTime = getCurTime();
        getData(mReportStartTime, mReportEndTime);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start and end page calls are paired with the same name so the analytics library can
        // time the visit.
        MobclickAgent.onPageStart("EnergySysHistoricalFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EnergySysHistoricalFragment");
    }

    private void getPreData() {
        p_id = getActivity().getIntent().getStringExtra("energy_id");
    }

    /**
     * The parameters are taken as arguments instead of being read from the fields; the filter
     * dialog updates the fields first and then passes the same values here.
     */
    private void getData(final String mReportStartTime, final String mReportEndTime) {
        HashMap<String, String> map = new HashMap<>();
        Log.d("tf123", getStartTime());
        Log.d("tf123", getCurTime());
        Log.d("tf123", p_id);
        map.put("id", p_id);
        map.put("start_time", mReportStartTime);
        map.put("end_time", mReportEndTime);
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "energyefficiency/multShowdata?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String content) {
                Log.e("tf123", "sys历史数据=" + content);
                // On success the loading and no-network overlays are hidden before parsing, so the
                // text views show even if nothing new is parsed.
                loading.setVisibility(View.GONE);
                no_net.setVisibility(View.GONE);
                parseData(content);
                // The chart loads after every successful response, even when parseData skipped an
                // update because the code was not 0.
                getHtml5(mReportStartTime, mReportEndTime);
            }

            @Override
            public void error(HttpException e) {
                // On failure any no-data overlay is hidden first so only the no-network overlay
                // shows.
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }

                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the chart URL through HttpUtils.getH5Url from the same id and range as the summary
     * request, so the chart and the text figures describe one period.
     */
    private void getHtml5(String mReportStartTime, String mReportEndTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", p_id);
        params.put("start_time", mReportStartTime);
        params.put("end_time", mReportEndTime);

        String url = HttpUtils.getH5Url(UrlConfig.BASE_URL + "energyefficiency/multeshow?", getContext(), params);
        Log.d("tf123", "sys历史 url  " + url);
        web.loadUrl(url);
    }

    private String getCurTime() {
        // Uses the default locale and minute precision, the same pattern the filter dialog writes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        String time = sdf.format(curDate);
        return time;
    }

    /**
     * Calendar.add moves back one calendar day and rolls over month and year, so the first of a
     * month at 08:00 becomes the last day of the previous month at 08:00.
     */
    private String getStartTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.DATE, -1);
        String time = sdf.format(calendar.getTime());
        return time;
    }


    private void parseData(String content) {
        // The reply is parsed twice: first as CommonRespBean to read the code, then in full; with
        // any nonzero code, historicalBean and the views keep their earlier values.
        final CommonRespBean common = JSON.parseObject(content, CommonRespBean.class);
        if (common.code == 0) {
            historicalBean = JSON.parseObject(content, SysHistoricalBean.class);
            setData();
        }
    }

    /**
     * Each figure is written as value, a space, then the unit the server sent, and the period as
     * the server's start and end joined by " / "; the flow view is hidden in this history view.
     */
    private void setData() {

        flow.setVisibility(View.GONE);
        time.setText(historicalBean.data.baseInfo.starttime + " / " + historicalBean.data.baseInfo.endtime);
        flow_range.setText(historicalBean.data.rangeData2.total_flow + " " + historicalBean.data.rangeData2.section_total_flow_unit);
        elc_range.setText(historicalBean.data.rangeData2.energy + " " + historicalBean.data.rangeData2.section_total_energy_unit);
        unit_energy.setText(historicalBean.data.rangeData2.section_unit_energy + " " + historicalBean.data.rangeData2.section_unit_energy_unit);

    }


    /**
     * xUtils routes clicks on both annotated ids to this method after injection.
     */
    @OnClick({R.id.calculate, R.id.iv_shaixuan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calculate:
                showDialog();
                break;
            case R.id.iv_shaixuan:
                showSelDialog();
                break;
        }
    }

    /**
     * The confirm dialog cannot be cancelled by back or outside taps, so its sure button is the
     * only way out and it always leads on to the calculation dialog.
     */
    private void showDialog() {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sure, null, false);
        TextView title = (TextView) v.findViewById(R.id.input_dialog_title);
        TextView sure = (TextView) v.findViewById(R.id.input_dialog_sure);
        title.setText(getResources().getString(R.string.info1));

        final Dialog dialog = CommonUtils.createCenterDialog(getActivity(), v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calculation dialog is opened before this confirm dialog is dismissed.
                showEnergyCcalculation();
                dialog.dismiss();
            }
        });
    }

    /**
     * These point into the calculation dialog and are rebound each time showEnergyCcalculation
     * inflates a new layout, so the listeners and request methods always read the latest dialog.
     */
    private EditText et_power, et_flow_amount, et_stop_rate, et_energy_save;
    private Spinner et_type;
    private TextView tv_calculate, tv_save, tv_reset;
    private LinearLayout ll_energy_save;

    private void showEnergyCcalculation() {

        getResources().getStringArray(R.array.report_statistics_type);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_energy_calculation, null);
        et_power = (EditText) v.findViewById(R.id.et_power);
        et_flow_amount = (EditText) v.findViewById(R.id.et_flow_amount);
        et_type = (Spinner) v.findViewById(R.id.et_type);
        et_stop_rate = (EditText) v.findViewById(R.id.et_stop_rate);
        et_energy_save = (EditText) v.findViewById(R.id.et_energy_save);
        ll_energy_save = (LinearLayout) v.findViewById(R.id.ll_energy_save);
        tv_calculate = (TextView) v.findViewById(R.id.tv_calculate);
        tv_save = (TextView) v.findViewById(R.id.tv_save);
        tv_reset = (TextView) v.findViewById(R.id.tv_reset);

        ((ImageView) v.findViewById(R.id.delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });

        // Power, flow amount and stop rate must each be non-empty; the text is sent as typed, with
        // no numeric check here.
        tv_calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(et_power.getText().toString())) {
                    Toast.makeText(getContext(), "输入参数不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_flow_amount.getText().toString())) {
                    Toast.makeText(getContext(), "输入参数不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_stop_rate.getText().toString())) {
                    Toast.makeText(getContext(), "输入参数不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                getEnergyCalculate();
            }
        });

        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns the dialog to its input state: only the calculate button shows, while
                // the result row, save and reset are hidden; the result text is hidden, not
                // cleared.
                tv_calculate.setVisibility(View.VISIBLE);
                ll_energy_save.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
                tv_reset.setVisibility(View.GONE);

                // 清空之前数据
                et_power.setText("");
                et_flow_amount.setText("");
                et_stop_rate.setText("");

            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same checks repeat before saving because the inputs can be edited after a
                // calculation.
                if (TextUtils.isEmpty(et_power.getText().toString())) {
                    Toast.makeText(getContext(), "输入参数不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_flow_amount.getText().toString())) {
                    Toast.makeText(getContext(), "输入参数不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_stop_rate.getText().toString())) {
                    Toast.makeText(getContext(), "输入参数不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveEnergyCalculate();
            }
        });

        // Stored in mBottomDialog so the delete icon and a successful save can dismiss it.
        mBottomDialog = CommonUtils.createBottomDialog(context, v);
        mBottomDialog.show();
    }

    private void getEnergyCalculate() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", p_id);
        map.put("start_time", mReportStartTime);
        map.put("end_time", mReportEndTime);
        map.put("power", et_power.getText().toString());
        map.put("flow_amount", et_flow_amount.getText().toString());
        // The type is always sent as "0"; the spinner's selection is not read.
        map.put("type", "0");
        map.put("stop_rate", et_stop_rate.getText().toString());

        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "energyefficiency/calculate?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String content) {
                Log.e("tf123", "计算节能=" + content);

                CommonRespBean common = JSON.parseObject(content, CommonRespBean.class);
                if (common.code == 0) {
                    // The result sits one level down: for a reply like
                    // {"code":0,"data":{"data":"12.5"}}, "data" is re-parsed as an object and its
                    // inner "data", 12.5, is shown.
                    JSONObject mParseObject = JSON.parseObject(JSON.parseObject(content).getString("data"));
                    et_energy_save.setText(mParseObject.getString("data"));

                    // Switches to the result state, the reverse of what reset does.
                    tv_calculate.setVisibility(View.GONE);
                    ll_energy_save.setVisibility(View.VISIBLE);
                    tv_save.setVisibility(View.VISIBLE);
                    tv_reset.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(HttpException e) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }

                // The failure is shown on the fragment's overlay behind the dialog, and the dialog
                // stays open.
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the same fields as getEnergyCalculate to the save endpoint, so the stored values match
     * what was just calculated for the current range.
     */
    private void saveEnergyCalculate() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", p_id);
        map.put("start_time", mReportStartTime);
        map.put("end_time", mReportEndTime);
        map.put("power", et_power.getText().toString());
        map.put("flow_amount", et_flow_amount.getText().toString());
        map.put("type", "0");
        map.put("stop_rate", et_stop_rate.getText().toString());

        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "energyefficiency/calculatesave?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String content) {
                Log.e("tf123", "计算节能保存=" + content);
                CommonRespBean common = JSON.parseObject(content, CommonRespBean.class);
                if (common.code == 0) {
                    // The fragment may have been detached while the request ran, so the toast is
                    // shown only when a context still exists.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog closes only when the code is 0; otherwise it stays open with its
                    // inputs.
                    mBottomDialog.dismiss();
                }
            }

            @Override
            public void error(HttpException e) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }

                no_net.setVisibility(View.VISIBLE);
            }
        });
    }


    private void showTimePick(final TextView tv) {
        // The current time at minute precision is handed to the picker with a fixed start string.
        String title = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());

        CustomDatePicker datePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The chosen time is written back into the same text view, which the confirm
                // handler later reads.
                tv.setText(time);
            }
        }, "2016-12-01 00:00", title);
        // The picker opens at the time the text view already shows.
        datePicker.show(tv.getText().toString());
        datePicker.showSpecificTime(true);
        datePicker.setIsLoop(true);
    }

    private void showSelDialog() {
        String[] mCards = getResources().getStringArray(R.array.report_statistics_type);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_history_select, null);
        ImageView close = (ImageView) v.findViewById(R.id.dialog_fcs_close);
        final TextView starttime = (TextView) v.findViewById(R.id.dialog_starttime);
        final TextView endtime = (TextView) v.findViewById(R.id.dialog_endtime);
        Button sure = (Button) v.findViewById(R.id.dialog_sure);

        mBottomDialog = CommonUtils.createBottomDialog(context, v);

        // Each field shows the current range, or CommonUtils.getFormatTime() when that side is
        // still empty.
        starttime.setText(TextUtils.isEmpty(mReportStartTime) ? CommonUtils.getFormatTime() : mReportStartTime);
        endtime.setText(TextUtils.isEmpty(mReportEndTime) ? CommonUtils.getFormatTime() : mReportEndTime);
        context.getResources().getString(R.string.all);

        if (mCards != null && mCards.length != 0) {
            final int len = mCards.length;
            for (int i = 0; i < len; i++) {
                String account = mCards[i];
                if (account == null) {
                    break;
                }

                View inflate = LayoutInflater.from(context).inflate(R.layout.view_electricity_showdata, null);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((TextView) inflate.findViewById(R.id.tv_content)).setText(account);
                param.rightMargin = DeviceUtils.dip2px(context, 5);
            }
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the pair fails CommonUtils.checkTime, a toast shows and the dialog stays open
                // with the stored range unchanged.
                if (!CommonUtils.checkTime(starttime, endtime)) {
                    Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The fields are updated before the fetch so later calculate and save requests use
                // the newly chosen range.
                mReportStartTime = starttime.getText().toString();
                mReportEndTime = endtime.getText().toString();

                getData(mReportStartTime, mReportEndTime);

                mBottomDialog.dismiss();
            }
        });

        // The click listeners below are attached after show and still take effect, since they are
        // set on the same views on the main thread.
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
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference on detach; any callback that runs after this sees a null
        // context.
        context = null;
    }
}

/*
 * Shows energy-efficiency history for one device over a time range and lets the user run and save
 * an energy-saving calculation for that range. When the view is created, the device id is read
 * from the host Activity's intent and the range defaults to the day before now up to now. getData
 * then fetches the summary figures, and only after that request succeeds does getHtml5 load the
 * chart page for the same range into the WebView. The filter dialog replaces the stored range and
 * repeats that fetch, while the calculation dialog sends the stored range plus user inputs to the
 * calculate and save endpoints. Both bottom dialogs are held in the single mBottomDialog field, so
 * a dismiss acts on whichever one was opened last.
 */
package com.fentevik.internet_of_things.fragment.energy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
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
import com.fentevik.internet_of_things.bean.energy.HistoricalBean;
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

/**
 * 能效统计 -> 历史数据
 */

public class EnergyHistoricalFragment extends Fragment {

    /**
     * Assigned in onAttach and set back to null in onDetach; it is the Context passed to every
     * request and dialog builder here.
     */
    private Context context;

    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.web)
    private WebView web;
    @ViewInject(R.id.flow)
    private TextView flow;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.flow_range)
    private TextView flow_range;
    @ViewInject(R.id.elc_range)
    private TextView elc_range;
    @ViewInject(R.id.unit_energy)
    private TextView unit_energy;
    /**
     * Device id taken from the launching Activity's intent extra energy_id in getPreData; it is
     * sent as the id parameter on every request, so getPreData must run before getData.
     */
    private String p_id;
    /**
     * Starts as an empty bean and is replaced only when parseData sees a response code of 0;
     * setData reads its data field.
     */
    private HistoricalBean historicalBean = new HistoricalBean();
    @ViewInject(R.id.iv_shaixuan)
    private WebView ivShaixuan;

    /**
     * Current report range in yyyy-MM-dd HH:mm form; set in onCreateView, replaced by the filter
     * dialog, and reused by the calculate and save requests.
     */
    private String mReportStartTime;
    private String mReportEndTime;
    /**
     * Shared by the calculation dialog and the filter dialog; each show method overwrites it, and
     * every dismiss in those dialogs goes through this field.
     */
    private Dialog mBottomDialog;
    @ViewInject(R.id.calculate)
    private TextView calculate;
    /**
     * Statistics type sent with calculate and save: spinner position 0 maps to "0", any other
     * position to "1"; it keeps its last value between dialog openings.
     */
    private String type = "0";
    private EditText et_power;
    private EditText et_flow_amount;
    private LinearLayout ll_energy_save;
    private Spinner et_type;
    private EditText et_stop_rate;
    private TextView tv_calculate;
    private TextView tv_save;
    private TextView tv_reset;
    private EditText et_energy_save;


    /**
     * Captures the host Activity as the Context before any view is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    /**
     * Binds the annotated fields, configures the WebView, then starts the first load; the order
     * matters because getData reads p_id and the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_historical_data, container, false);
        //注入
        ViewUtils.inject(this, view);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL certificate error the page load is cancelled rather than continued,
                // so the chart does not appear for such a page.
                handler.cancel();
            }
        });
        // 获取WebView设置
        WebSettings websetting = web.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        websetting.setJavaScriptEnabled(true);

        // Must precede getData, which puts p_id into the request map.
        getPreData();

        // Default range runs from one day before now up to now, both at minute resolution.
        mReportStartTime = getStartTime();
        mReportEndTime = getCurTime();
        getData(mReportStartTime, mReportEndTime);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EnergyHistoricalFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EnergyHistoricalFragment");
    }

    /**
     * Reads the device id from the Activity's intent, not from fragment arguments; p_id is null if
     * the extra is absent.
     */
    private void getPreData() {
        Intent intent = getActivity().getIntent();
        p_id = intent.getStringExtra("energy_id");
    }

    /**
     * Requests the summary for the range; the chart is loaded only from the success path, so a
     * failed request leaves the WebView showing its previous page.
     */
    private void getData(final String startTime, final String endTime) {
        //接口参数
        HashMap<String, String> map = new HashMap<>();
        Log.d("tf123", getStartTime());
        Log.d("tf123", getCurTime());
        Log.d("tf123", p_id);
        map.put("id", p_id);
        map.put("start_time", startTime);
        map.put("end_time", endTime);


        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "energyefficiency/getrange?", map, 0, new HttpCallBackListener2() {

            @Override
            public void success(int what, String result) {
                Log.e("tf123", "历史数据=" + result);
                // Success hides both the loading and no-network overlays, even if the body later
                // reports a non-zero code.
                loading.setVisibility(View.GONE);
                no_net.setVisibility(View.GONE);
                parseData(result);
                // The chart URL uses the same start and end passed to this call, which keeps the
                // chart and the text figures on one range.
                getHtml5(startTime, endTime);
            }

            // On failure the no-data overlay is hidden so only the no-network overlay shows; the
            // summary labels keep whatever they showed before.
            @Override
            public void error(HttpException arg1) {
                loading.setVisibility(View.GONE);
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                no_net.setVisibility(View.VISIBLE);
            }

        });

    }


    /**
     * Builds the chart page URL from the same three parameters through HttpUtils.getH5Url and
     * loads it; JavaScript was enabled in onCreateView for this page.
     */
    private void getHtml5(String startTime, String endTime) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", p_id);
        map.put("start_time", startTime);
        map.put("end_time", endTime);
        String reportUrl = HttpUtils.getH5Url(UrlConfig.BASE_URL + "energyefficiency/showchart?",
                getContext(), map);
        Log.d("tf123", "历史 url  " + reportUrl);

        //web页面
        web.loadUrl(reportUrl);
    }


    /**
     * 当前日期
     *
     * @return
     */
    private String getCurTime() {
        // Minute precision in the default locale; at 09:30 it yields today's date followed by
        // 09:30, the same shape getStartTime and the date picker produce.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date beginDate = new Date(System.currentTimeMillis());
        String staructureDate = sdf.format(beginDate);
        return staructureDate;
    }

    /**
     * 前一天日期
     *
     * @return
     */
    private String getStartTime() {
        // Same pattern as getCurTime, so both ends of the range display the same way.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date beginDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginDate);
        // Subtracting one day of month rolls back across month and year boundaries: on the first
        // of a month it gives the last day of the previous month at the same time of day.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        beginDate = calendar.getTime();
        return format.format(beginDate);
    }

    /**
     * Parses the body twice: first as CommonRespBean to check code, then, only when code is 0, as
     * HistoricalBean; any other code leaves the previous figures on screen.
     */
    private void parseData(String result) {
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            historicalBean = JSON.parseObject(result, HistoricalBean.class);
            setData();
        }
    }

    /**
     * Fills five labels from historicalBean.data: the two serial numbers and the two range ends
     * are joined with a slash, and the flow, energy and section values are each followed by their
     * unit after a space.
     */
    private void setData() {
        flow.setText(historicalBean.data.flow_sn + " / " + historicalBean.data.elec_sn);
        time.setText(historicalBean.data.start_time + " / " + historicalBean.data.end_time);
        flow_range.setText(historicalBean.data.total_flow + " " + historicalBean.data.total_flow_unit);
        elc_range.setText(historicalBean.data.energy + " " + historicalBean.data.energy_unit);
        unit_energy.setText(historicalBean.data.section + " " + historicalBean.data.section_unit);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Drops the Context reference when the fragment leaves its Activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }


    /**
     * One handler for both bound views, dispatched by view id: calculate opens the confirmation
     * dialog, and the filter icon opens the range dialog.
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
     * Shows a confirmation dialog with the info1 text. Back-press and outside taps are disabled,
     * so only its confirm button closes it, and confirming opens the calculation dialog before
     * dismissing this one.
     */
    private void showDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sure, null, false);
        TextView input_dialog_title = (TextView) view.findViewById(R.id.input_dialog_title);
        TextView input_dialog_sure = (TextView) view.findViewById(R.id.input_dialog_sure);
        input_dialog_title.setText(getResources().getString(R.string.info1));
        final Dialog dialog = CommonUtils.createCenterDialog(getActivity(), view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        input_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnergyCcalculation();
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the calculation dialog and stores its controls in fields, so the button handlers and
     * request callbacks can switch between input mode (calculate button shown) and result mode
     * (saving value, save and reset shown).
     */
    private void showEnergyCcalculation() {
        String[] typeStr = getResources().getStringArray(R.array.report_statistics_type);
        View dEcView = LayoutInflater.from(context).inflate(R.layout.dialog_energy_calculation, null);
        et_power = (EditText) dEcView.findViewById(R.id.et_power);
        et_flow_amount = (EditText) dEcView.findViewById(R.id.et_flow_amount);
        et_type = (Spinner) dEcView.findViewById(R.id.et_type);
        et_stop_rate = (EditText) dEcView.findViewById(R.id.et_stop_rate);
        et_energy_save = (EditText) dEcView.findViewById(R.id.et_energy_save);
        ll_energy_save = (LinearLayout) dEcView.findViewById(R.id.ll_energy_save);
        tv_calculate = (TextView) dEcView.findViewById(R.id.tv_calculate);
        tv_save = (TextView) dEcView.findViewById(R.id.tv_save);
        tv_reset = (TextView) dEcView.findViewById(R.id.tv_reset);
        ImageView delete = (ImageView) dEcView.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });

        // Only the position is used; choosing the second entry, for example, sets type to "1".
        et_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        type = "0";
                        break;
                    default:
                        type = "1";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Power, flow amount and stop rate must each be non-empty; the check stops at the first
        // empty field with one shared toast. Values are sent as typed, without numeric parsing.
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

        // Returns the dialog to input mode and clears the three inputs; the spinner choice and
        // type stay as they were.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_calculate.setVisibility(View.VISIBLE);
                ll_energy_save.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
                tv_reset.setVisibility(View.GONE);
                et_power.setText("");
                et_flow_amount.setText("");
                et_stop_rate.setText("");
            }
        });

        // Repeats the same non-empty checks because the inputs can still be edited after a
        // calculation; the computed saving itself is not sent.
        tv_save.setOnClickListener(new View.OnClickListener() {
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
                saveEnergyCalculate();
            }
        });
        // Assigned after all listeners are set, so the delete icon's dismiss refers to this dialog
        // unless another dialog replaces the field first.
        mBottomDialog = CommonUtils.createBottomDialog(context, dEcView);

        mBottomDialog.show();

    }

    /**
     * Sends the stored report range, not values from the dialog, together with the three inputs
     * and type.
     */
    private void getEnergyCalculate() {
        //接口参数
        HashMap<String, String> map = new HashMap<>();
        map.put("id", p_id);
        map.put("start_time", mReportStartTime);
        map.put("end_time", mReportEndTime);
        map.put("power", et_power.getText().toString());
        map.put("flow_amount", et_flow_amount.getText().toString());
        map.put("type", type);
        map.put("stop_rate", et_stop_rate.getText().toString());
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "energyefficiency/calculate?", map, 0, new HttpCallBackListener2() {

            @Override
            public void success(int what, String result) {
                Log.e("tf123", "计算节能=" + result);
                CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    // The result sits two levels down: the top-level data value is parsed again as
                    // a JSON object and its own data field is shown. For example, a body whose
                    // data holds an object with data 12.5 puts 12.5 in the saving field.
                    JSONObject jsonObject = JSON.parseObject(result);
                    JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                    et_energy_save.setText(jsonObject1.getString("data"));
                    // Switches the dialog to result mode; a non-zero code leaves it in input mode
                    // with no message.
                    tv_calculate.setVisibility(View.GONE);
                    ll_energy_save.setVisibility(View.VISIBLE);
                    tv_save.setVisibility(View.VISIBLE);
                    tv_reset.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void error(HttpException arg1) {
                // Failures show the fragment's no-network overlay behind the dialog, not a message
                // inside it.
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                no_net.setVisibility(View.VISIBLE);
            }

        });

    }

    /**
     * Posts the same parameter set as getEnergyCalculate to the save endpoint, so the server
     * receives the inputs rather than the displayed result.
     */
    private void saveEnergyCalculate() {
        //接口参数
        HashMap<String, String> map = new HashMap<>();
        map.put("id", p_id);
        map.put("start_time", mReportStartTime);
        map.put("end_time", mReportEndTime);
        map.put("power", et_power.getText().toString());
        map.put("flow_amount", et_flow_amount.getText().toString());
        map.put("type", type);
        map.put("stop_rate", et_stop_rate.getText().toString());
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "energyefficiency/calculatesave?", map, 0, new HttpCallBackListener2() {

            @Override
            public void success(int what, String result) {
                Log.e("tf123", "计算节能保存=" + result);
                CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    // The response can arrive after the fragment is detached, when getContext
                    // returns null.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    }
                    // Closes whatever dialog mBottomDialog holds at that moment.
                    mBottomDialog.dismiss();
                }
            }


            @Override
            public void error(HttpException arg1) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                no_net.setVisibility(View.VISIBLE);
            }

        });

    }


    /**
     * show the time select dialog
     *
     * @param contentTV
     */
    private void showTimePick(final TextView contentTV) {
        // Lets the user pick a date and time into contentTV, bounded from a fixed earliest moment
        // up to the current minute; the picker opens at the label's current text, and its result
        // replaces that text.
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        CustomDatePicker customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                contentTV.setText(time);
            }
        }, "2016-12-01 00:00", today);
        customDatePicker.show(contentTV.getText().toString());
        customDatePicker.showSpecificTime(true);
        customDatePicker.setIsLoop(true);
    }

    /**
     * Builds the range filter dialog. The user edits the two labels, and mReportStartTime and
     * mReportEndTime are written only when confirm passes the time check.
     */
    private void showSelDialog() {
        final String[] typeStrs = getResources().getStringArray(R.array.report_statistics_type);
        View popSelView = LayoutInflater.from(context).inflate(R.layout.dialog_history_select, null);
        ImageView close = (ImageView) popSelView.findViewById(R.id.dialog_fcs_close);
        final TextView starttime = (TextView) popSelView.findViewById(R.id.dialog_starttime);
        final TextView endtime = (TextView) popSelView.findViewById(R.id.dialog_endtime);

        Button sure = (Button) popSelView.findViewById(R.id.dialog_sure);

        mBottomDialog = CommonUtils.createBottomDialog(context, popSelView);
        // Prefills the labels with the current range, falling back to CommonUtils.getFormatTime
        // when a value is empty.
        starttime.setText(!TextUtils.isEmpty(mReportStartTime) ? mReportStartTime : CommonUtils.getFormatTime());
        endtime.setText(!TextUtils.isEmpty(mReportEndTime) ? mReportEndTime : CommonUtils.getFormatTime());
        String all = context.getResources().getString(R.string.all);
        if (typeStrs != null && typeStrs.length != 0) {
            int count = typeStrs.length;
            for (int i = 0; i < count; i++) {
                final String str = typeStrs[i];
                if (str == null) {
                    break;
                }
                String temp = str;

                View labelView = LayoutInflater.from(context).inflate(R.layout.view_electricity_showdata, null);
                TextView textView = (TextView) labelView.findViewById(R.id.tv_content);
                textView.setText(temp);
                LinearLayout.LayoutParams llParmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llParmas.rightMargin = DeviceUtils.dip2px(context, 5);
            }
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtils.checkTime rejects the two labels, a toast is shown and the
                // dialog stays open with the stored range untouched.
                if (CommonUtils.checkTime(starttime, endtime) == false) {
                    Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stores the new range before fetching, so later calculate and save calls use it
                // too.
                mReportStartTime = starttime.getText().toString();
                mReportEndTime = endtime.getText().toString();
                getData(mReportStartTime, mReportEndTime);
                mBottomDialog.dismiss();
            }
        });
        mBottomDialog.show();
        // Each label opens the picker and receives its result directly; nothing is stored until
        // confirm.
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
        // Closing discards the edited labels and keeps the previous range.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });
    }
}

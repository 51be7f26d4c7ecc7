/*
 * Shows a station analysis page rendered by the server inside a WebView. setData reads the station
 * id from the intent and selects the defaults: week, chart and today's date. connectNet then calls
 * getData, which builds a signed URL from stored session values and the push client id and loads
 * it. The week/month and chart/data toggles and the date picker change type, showType or the
 * displayed date. Each then goes through getResultTime, which aligns the date to the start of a
 * week or month and reloads through getData. type, showType, resultTime and the time TextView are
 * the shared state behind every load.
 */
package com.fentevik.internet_of_things.fragment.station;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.DataCalcUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.igexin.sdk.PushManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StationAnalysisFragment extends Fragment {


    @ViewInject(R.id.station_analy_time)
    private TextView time;
    @ViewInject(R.id.station_analy_web)
    private WebView webView;
    @ViewInject(R.id.station_analy_week)
    private TextView week_tv;
    @ViewInject(R.id.station_analy_mon)
    private TextView mon_tv;
    @ViewInject(R.id.station_analy_chart)
    private TextView chart_tv;
    @ViewInject(R.id.station_analy_data)
    private TextView data_tv;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    private String station_id;
    private int type = 1;//1表示周，2表示月
    private int showType = 0;//0表示图表形式展示，1表示数据形式展示
    private TimePickerDialog mTimePickerDialog;
    private Context context;
    /**
     * Push client id sent as "deviceID". getData sets it to an empty string when the id is empty
     * or the literal "null".
     */
    private String mDeviceId;
    private DataCalcUtils dataCalcUtils;
    /**
     * Value sent as "date". It starts as the displayed text, and getResultTime later replaces it
     * with the aligned date.
     */
    private String resultTime;


    public StationAnalysisFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_analysis, container, false);
        ViewUtils.inject(this, view);
        CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
        setData();
        connectNet();
        return view;
    }

    /**
     * Offline, the WebView is hidden and only the retry panel remains. getData makes the WebView
     * visible again.
     */
    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StationAnalysisFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StationAnalysisFragment");
    }

    private void setData() {
        // The intent extra becomes a string, "-1" when absent, and is sent as "station_id".
        station_id = String.valueOf(getActivity().getIntent().getIntExtra("flow_detai_id", -1));
        dataCalcUtils = new DataCalcUtils();
        week_tv.setSelected(true);
        mon_tv.setSelected(false);
        chart_tv.setSelected(true);
        data_tv.setSelected(false);
        // resultTime starts as today's displayed text. It is not aligned to the start of the week
        // until a toggle or a date pick calls getResultTime.
        time.setText(CommonUtils.getTime2Day());
        resultTime = time.getText().toString();
        type = 1;
        showType = 0;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
    }

    private void getData() {
        // loadUrl only starts the load, so the panel shown here is hidden again as soon as that
        // call returns.
        loading.setVisibility(View.VISIBLE);
        if (webView.getVisibility() == View.GONE) {
            webView.setVisibility(View.VISIBLE);
        }
        // uid and token come from SharedPreferences, and each defaults to an empty string.
        final String uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        final String token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        Map<String, String> params = new HashMap<>();
        params.put(RequestConstants.DEVICE, String.valueOf(1));
        params.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        params.put(RequestConstants.APPTYPE, "1");
        // The client id is used only when it is non-empty and not the text "null". Otherwise both
        // the parameter and mDeviceId are empty.
        if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))) {
            params.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
            mDeviceId = PushManager.getInstance().getClientid(context);
        } else {
            params.put(RequestConstants.DEVICEID, "");
            mDeviceId = "";
        }
        params.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.put(RequestConstants.TOKEN, token);
        params.put(RequestConstants.UID, uid);
        params.put(RequestConstants.PHONECODE, "86");
        params.put("station_id", station_id);
        params.put("type", String.valueOf(type));
        params.put("showType", String.valueOf(showType));
        params.put("date", resultTime);

        // The signing key comes from SharedPreferences and falls back to
        // RequestConstants.CHECK_TOKEN when empty.
        String checkToken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");

        if (TextUtils.isEmpty(checkToken)) {
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        // The signature is computed over the params map plus checkToken. The URL below repeats
        // those values by hand, so a parameter added to one must also be added to the other to
        // stay matched to the signature.
        String signature = CommonUtils.encrypt(CommonUtils.getSignature(params) + checkToken);
        webView.loadUrl(UrlConfig.BASE_URL + "station/dataAnalysis?" + "device=1&deviceID=" + mDeviceId + "&version=" + AppUtils.getVersion(context)
                + "&uniqueID=" + CommonUtils.getIMEI(context)
                + "&language=" + CommonUtils.getLanguage(context) + "&appType=1" + "&uid=" + uid + "&token=" + token + "&phoneCode=86" + "&station_id=" + station_id
                + "&type=" + String.valueOf(type) + "&showType=" + String.valueOf(showType) + "&date=" + resultTime + "&signature=" + signature);
        loading.setVisibility(View.GONE);
    }

    /**
     * Renders an HTML string directly. The WebViewClient set here shows the loading panel when a
     * page starts and hides it when the page finishes.
     */
    private void parseData(String result) {
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                loading.setVisibility(View.VISIBLE);
            }
        });
        // A null base URL is passed, and the content is loaded as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. Later calls that read context would pass null to the utilities.
        context = null;
    }

    @OnClick({R.id.net_try, R.id.station_analy_time_ll, R.id.station_analy_week, R.id.station_analy_mon, R.id.station_analy_chart, R.id.station_analy_data})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:
                connectNet();
                break;
            case R.id.station_analy_time_ll:
                showTimePick(time);
                break;
            case R.id.station_analy_week:
                // Each toggle clears its pair first so exactly one of the pair stays selected. It
                // then stores the new mode and reloads through getResultTime, so the date is
                // realigned for that mode.
                clearType();
                week_tv.setSelected(true);
                type = 1;
                getResultTime();
                break;
            case R.id.station_analy_mon:
                clearType();
                mon_tv.setSelected(true);
                type = 2;
                getResultTime();
                break;
            case R.id.station_analy_chart:
                clearShowType();
                chart_tv.setSelected(true);
                showType = 0;
                getResultTime();
                break;
            case R.id.station_analy_data:
                clearShowType();
                data_tv.setSelected(true);
                showType = 1;
                getResultTime();
                break;
            default:
                break;
        }
    }

    private void showTimePick(final TextView timeTv) {


        // The picker cannot go past the current time. Its lower bound is parsed from a fixed
        // string, and a fixed millisecond constant is used if that parse fails.
        long currentTimeMillis = System.currentTimeMillis();
        long minusTime = 0L;
        // Both parsers in this class use SimpleDateFormat with the device's default locale and
        // time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse("2017-08-21");
            minusTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            minusTime = 1503244800000L;
        }

        mTimePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                        // The formatted pick is cut to its first 10 characters. That text becomes
                        // the displayed value, which getResultTime then parses.
                        String text = TimeUtils.getStrTimeMinu(millseconds);
                        text = text.substring(0, 10);
                        timeTv.setText(text);
                        getResultTime();
                    }
                })
                .setCancelStringId(getResources().getString(R.string.cancle))
                .setSureStringId(getResources().getString(R.string.sure))
                .setTitleStringId(getResources().getString(R.string.time))
                .setToolBarTextColor(getResources().getColor(R.color.login_button_color))
                .setCyclic(false)
                .setCurrentMillseconds(currentTimeMillis)
                .setMaxMillseconds(currentTimeMillis)
                .setMinMillseconds(minusTime)
                .setThemeColor(getResources().getColor(R.color.bg_color))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.home_status_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.login_button_color))
                .setWheelItemTextSize(12)
                .build();
        // The dialog is shown through the fragment manager under this fragment's name as tag.
        mTimePickerDialog.show(getFragmentManager(), "StationAnalysisFragment");
    }

    /**
     * Aligns the displayed date for the current type, then reloads. Type 1 takes the week start
     * from getMonday. Type 2 takes the month start from getMonthFirstDay and clamps it: a month
     * start earlier than the fixed threshold, or one that fails to parse, becomes the fixed
     * fallback string. Only the month branch is clamped. For any other type, resultTime is kept as
     * it was.
     */
    private void getResultTime() {
        if (type == 1) {//周
            resultTime = dataCalcUtils.getMonday(time.getText().toString());
        } else if (type == 2) {//月
            resultTime = dataCalcUtils.getMonthFirstDay(time.getText().toString());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // This local long named time shadows the TextView field of the same name inside
                // the try block.
                long time = format.parse(resultTime).getTime();
                if (time < 1504195200000L) {
                    resultTime = "2017-09-01";
                }
            } catch (ParseException e) {
                e.printStackTrace();
                resultTime = "2017-09-01";
            }
        }
        getData();
    }

    /**
     * Deselects both period tabs before the caller selects one.
     */
    private void clearType() {
        week_tv.setSelected(false);
        mon_tv.setSelected(false);
    }

    /**
     * Deselects both display tabs before the caller selects one.
     */
    private void clearShowType() {
        chart_tv.setSelected(false);
        data_tv.setSelected(false);
    }
}

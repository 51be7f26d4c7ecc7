/*
 * Shows one device report as a server web page inside a WebView. onCreate injects the views, turns
 * on JavaScript, keeps page navigation inside this WebView, then calls loadReport. loadReport
 * builds the query from the intent extras and picks the report path by device_type. It then loads
 * the page, or shows the no-network panel when no URL comes back. The retry button calls
 * loadReport again, and onResume and onPause pair Umeng session reporting.
 */
package com.fentevik.internet_of_things.activity.flowmeter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * One report of a device's report list, shown as the server's H5 page. The report fragments pass
 * "type" (0 week, 1 month, 2 year), "start_time", "end_time", "p_id" and "device_type", which
 * picks the report page: 0 energy efficiency, 1 flowmeter, 2 electricity meter, 3 compressor,
 * 4 station time detection, 5 flowmeter output, 6 energy system.
 */
public class ReportH5Activity extends Activity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.report_h5_web)
    private WebView webView;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    /**
     * Indexed by device_type, so this order must match the device_type numbering; moving an entry
     * changes which report page every caller gets.
     */
    private static final String[] REPORT_PATHS = {UrlConfig.ENERGYEFFICIENCY_REPORT, UrlConfig.FLOW_REPORT,
            UrlConfig.ELECTRICITY_REPORTH5, UrlConfig.COMPRESSOR_REPORT, UrlConfig.STATION_TIMEDETECTREPORT_URL,
            UrlConfig.FLOWMETERCAPACITY_REPORTCHART_URL, UrlConfig.ENERGYEFFICIENCY_MULTREPORT_URL};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_h5);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        tv_title.setText(R.string.statistics_report);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links inside the report open in this WebView rather than
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        loadReport();
    }

    private void loadReport() {
        Intent intent = getIntent();
        // A missing device_type counts as 1, the flowmeter report.
        int deviceType = intent.getIntExtra("device_type", 1);
        Map<String, String> map = new HashMap<>();
        // The server's parameter names differ from the extras: start_time goes out as starttime
        // and end_time as endtime, and a missing p_id is sent as "-1".
        map.put("type", String.valueOf(intent.getIntExtra("type", 0)));
        map.put("starttime", intent.getStringExtra("start_time"));
        map.put("endtime", intent.getStringExtra("end_time"));
        map.put("id", String.valueOf(intent.getIntExtra("p_id", -1)));
        // An index outside the table falls back to the flowmeter report; for example, device_type
        // 3 gives COMPRESSOR_REPORT, while 7 or -1 gives FLOW_REPORT.
        String path = deviceType >= 0 && deviceType < REPORT_PATHS.length ? REPORT_PATHS[deviceType] : UrlConfig.FLOW_REPORT;
        // getH5Url answers null without a network, after its own toast.
        String url = HttpUtils.getH5Url(UrlConfig.BASE_URL + path, this, map);
        // isEmpty catches both null and "", and either one switches to the no-network panel.
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        } else {
            no_net.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    /**
     * net_try sits on the no-network panel and reruns the whole load, rebuilding the URL from the
     * same intent.
     */
    @OnClick({R.id.iv_back, R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.net_try:
                loadReport();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng sessions need onResume and onPause calls in pairs on every activity that reports.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

/*
 * Shows a station comparison chart in a web view for a station_id, an optional detect_id and
 * chart_id, and a start/end time range, and lets the user pick new times and reload. onCreate
 * reads extras and sets default times in getExValues, then setChart builds the query map and loads
 * the URL from HttpUtils.getH5Url. The time buttons open a picker that overwrites start_time or
 * end_time. These new values reach the chart only when load_chart passes CommonUtils.checkTime2 or
 * retry calls setChart.
 */
package com.fentevik.internet_of_things.activity.station;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.fentevik.internet_of_things.view.ProgressWebView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StationLandChartActivity extends AppCompatActivity {
    private String station_id;
    private int detect_id;
    private String chart_id;
	@ViewInject(R.id.landspace_chart)
	private ProgressWebView web;

	@ViewInject(R.id.no_net_rl)
	private RelativeLayout no_net_rl;

    @ViewInject(R.id.start_time_bt)
    private Button start_time_bt;

    @ViewInject(R.id.end_time_bt)
    private Button end_time_bt;

    private TimePickerDialog mTimePickerDialog;
    /**
     * These strings are sent as "starttime" and "endtime"; they are shown on the two buttons and
     * replaced by the picker.
     */
    private String start_time;
    private String end_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_landspace_chart);
		ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
		// getExValues must run first because setChart reads the fields it sets.
		getExValues();
		setChart();
	}

    private void getExValues() {
        Bundle bundle = getIntent().getExtras();
        chart_id = bundle.getString("chart_id");
        // getInt returns 0 when detect_id is absent, and setChart then leaves it out.
        detect_id = bundle.getInt("detect_id");
        station_id = bundle.getString("station_id");
        // The default range ends now and starts at CommonUtils.getAirLastDataStarTime.
        end_time = CommonUtils.getFormatTime();
        start_time = CommonUtils.getAirLastDataStarTime();
        start_time_bt.setText(start_time);
        end_time_bt.setText(end_time);
    }

    private void setChart() {
      HashMap<String, String> map = new HashMap<String, String>();
        // detect_id 0 and an empty or null chart_id are omitted; station_id and both times are
        // always sent.
        if(detect_id != 0) {
            map.put("detect_id", String.valueOf(detect_id));
        }
         if(!TextUtils.isEmpty(chart_id)){
             map.put("chart_id", chart_id);
         }
          map.put("station_id", station_id);
        map.put("starttime",start_time);
        map.put("endtime",end_time);
		// Every load, including a retry, shows the web view and hides the no-network panel.
		web.setVisibility(View.VISIBLE);
		no_net_rl.setVisibility(View.GONE);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// the default handling cancels the load on certificate errors
				super.onReceivedSslError(view, handler, error);
			}
		});
		
		// getH5Url builds the final page URL from the endpoint and the map.
		String url = HttpUtils.getH5Url(UrlConfig.BASE_URL +"station/contrastChartEshow?", StationLandChartActivity.this, map);
		web.loadUrl(url);
	}
	@OnClick({R.id.landspace_back,R.id.net_try,R.id.start_time_bt,R.id.end_time_bt,R.id.load_chart})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.landspace_back:
			finish();
			break;
		// Retry reloads with the current times and does not check them.
		case R.id.net_try:
			setChart();
			break;
            case R.id.start_time_bt:
                showTimePick(start_time_bt,0);
                break;
            case R.id.end_time_bt:
                showTimePick(end_time_bt, 1);
                break;
            case R.id.load_chart:
                // The chart reloads only when checkTime2 accepts the start/end pair; otherwise a
                // toast is shown.
                if (CommonUtils.checkTime2(start_time, end_time) == true) {
                    setChart();
                } else {
                    Toast.makeText(StationLandChartActivity.this,R.string.time_wrong,Toast.LENGTH_SHORT).show();
                }
                break;
		default:
			break;
		}
	}
    /**
     * Type 0 writes start_time and any other type writes end_time, each formatted by
     * TimeUtils.getStrTimeMinu and shown on the passed view.
     */
    private void showTimePick(final TextView tv,final int type) {
        // The current time is read once and used as both the starting and the maximum value, so a
        // future time cannot be picked.
        long cu = System.currentTimeMillis();
        mTimePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                        if(type == 0) {
                            start_time = TimeUtils.getStrTimeMinu(millseconds);
                            tv.setText(start_time);
                        } else {
                            end_time = TimeUtils.getStrTimeMinu(millseconds);
                            tv.setText(end_time);
                        }
                    }
                })
                .setCancelStringId(getResources().getString(R.string.cancle))
                .setSureStringId(getResources().getString(R.string.sure))
                .setTitleStringId(getResources().getString(R.string.time))
                .setToolBarTextColor(getResources().getColor(R.color.login_button_color))
                .setCyclic(false)
                .setCurrentMillseconds(cu)
                .setMaxMillseconds(cu)
                .setThemeColor(getResources().getColor(R.color.bg_color))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.home_status_color)) // 滚轮显示的item的未选中颜色
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.login_button_color)) // 滚轮被选中的item的颜色
                .setWheelItemTextSize(12)
                .build();

        mTimePickerDialog.show(getSupportFragmentManager(), "StationLandChartActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics calls in onResume and onPause are paired for session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

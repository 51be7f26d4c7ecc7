/*
 * Shows one mobile energy-efficiency measurement, identified by the "energy_id" intent extra. On
 * create it requests measure/detail, fills the text views from the parsed bean, then loads the
 * measure/chart page into the WebView. The calculate button has two states. While the status is
 * "1" it posts measure/endmeasure and, on success, sets the local status to "2". Otherwise it
 * opens MyWebActivity for the report. p_id is read once in onCreate and sent as "id" in all three
 * requests.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.MobileEnergyDetailBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class EnergyMobileDetailActivity extends Activity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.loading_lay) private RelativeLayout loading;

    @ViewInject(R.id.web)
    private WebView web;

    @ViewInject(R.id.no_data_rl) private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl) private RelativeLayout no_net;

    @ViewInject(R.id.cur_status) private TextView cur_status;

    @ViewInject(R.id.flow) private TextView flow;
    @ViewInject(R.id.time) private TextView time;
    @ViewInject(R.id.flow_range) private TextView flow_range;
    @ViewInject(R.id.elc_range) private TextView elc_range;
    @ViewInject(R.id.unit_energy) private TextView unit_energy;
    @ViewInject(R.id.calculate) private TextView calculate;

    /**
     * Starts as an empty bean, so until parseData succeeds its data field may be unset; onClick
     * checks it before reading data.status.
     */
    private MobileEnergyDetailBean mobileEnergyDetailBean = new MobileEnergyDetailBean();
    /**
     * Both are set once in onCreate in yyyy-MM-dd HH:mm form, with the start one day before the
     * end, and are handed through getData to getHtml5.
     */
    private String mReportStartTime;
    private String mReportEndTime;
    /**
     * Null if the extra is absent; it is still put into every request's params under "id".
     */
    private String p_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_detail_data);

        // Must run before any annotated field is touched: web is dereferenced just below, and the
        // calculate click binding also comes from this call.
        ViewUtils.inject(this);

        MyApplication3.getInstance().addActivity(this);

        // Any SSL certificate error cancels the page load, so the chart area stays blank rather
        // than showing the page.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // Set before getHtml5 calls loadUrl, so the chart page runs with JavaScript from its first
        // load.
        web.getSettings().setJavaScriptEnabled(true);

        // Must come before getData, which copies p_id into the request params.
        getPreData();
        mReportStartTime = getStartTime();
        mReportEndTime = getCurTime();
        getData(mReportStartTime,mReportEndTime);
    }

    private void getPreData() {
        p_id = getIntent().getStringExtra("energy_id");
    }

    private void getData(String startTime,String endTime){
        HashMap<String, String> params = new HashMap<>();
        params.put("id",p_id);

        // The 0 is the request code that comes back as which in the callbacks; neither callback
        // here reads it.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "measure/detail?", params, 0, new HttpCallBackListener2() {

            @Override
            public void success(int which, String result) {

                Log.e("tf123","移动能效详情数据=" + result);

                loading.setVisibility(View.GONE);
                parseData(result);
                // The chart is requested only after the detail call succeeds, even if the reply's
                // code is nonzero; on a network error neither details nor chart load.
                getHtml5(startTime,endTime);
            }

            @Override
            public void error(HttpException e) {

                // A network failure replaces whichever placeholder is showing with the no-network
                // view.
                if(no_data.getVisibility() == View.VISIBLE)
                    no_data.setVisibility(View.GONE);

                loading.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getHtml5(String startTime,String endTime){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", p_id);

        String url = HttpUtils.getH5Url(UrlConfig.BASE_URL + "measure/chart?", this, params );
        Log.d("tf123","移动 url  " +url);
        web.loadUrl(url);
    }

    private String getCurTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    private String getStartTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();//获取当前日期
        //这里offset位移天数
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Moves back one calendar day at the same clock minute. For example, 14:30 today becomes
        // 14:30 yesterday.
        int i = -1;
        cal.add(Calendar.DATE, i);
        String oldDay= sdf.format(cal.getTime());
        return oldDay;
    }

    private void parseData(String result){
        CommonRespBean respBean = JSON.parseObject(result, CommonRespBean.class);

        // Only code 0 replaces the bean; otherwise data stays unset, the views keep their layout
        // text and onClick does nothing.
        if (respBean.code == 0) {
            // The same JSON is parsed twice: first as the generic envelope to read code, then as
            // the full detail bean.
            mobileEnergyDetailBean = JSON.parseObject(result, MobileEnergyDetailBean.class);

            setData();
        }
    }

    private void setData(){
        tv_title.setText(mobileEnergyDetailBean.data.name);
        flow.setText(mobileEnergyDetailBean.data.p_name);
        time.setText(mobileEnergyDetailBean.data.start_time + " / " + mobileEnergyDetailBean.data.end_time);
        flow_range.setText(mobileEnergyDetailBean.data.total_flow + " " + mobileEnergyDetailBean.data.total_flow_unit);
        elc_range.setText(mobileEnergyDetailBean.data.energy + " " + mobileEnergyDetailBean.data.energy_unit);
        unit_energy.setText(mobileEnergyDetailBean.data.econ + " " + mobileEnergyDetailBean.data.econ_unit);

        // "1" means the test is still running; any other value is shown as finished with the
        // report button.
        if(mobileEnergyDetailBean.data.status.equals("1")){
            cur_status.setText(getResources().getString(R.string.testing));
            calculate.setText(getResources().getString(R.string.click_finish));
        }else{
            cur_status.setText(getResources().getString(R.string.tested));
            calculate.setText(getResources().getString(R.string.generate_report));
        }
    }

    @OnClick({R.id.calculate})
    public void onClick(View view) {

        int  i = view.getId();
        switch (i){
            case R.id.calculate:
                // Covers the case where no detail reply with code 0 has arrived yet.
                if(mobileEnergyDetailBean.data == null) break;
                if(mobileEnergyDetailBean.data.status.equals("1")){
                    loading.setVisibility(View.VISIBLE);
                    finishTest();
                }else{
                    // The report screen is opened with type "1" and the same measurement id.
                    startActivity(new Intent(EnergyMobileDetailActivity.this,MyWebActivity.class)
                            .putExtra("type","1")
                            .putExtra("id",p_id));
                }
                break;
        }
    }

    private void finishTest(){
        HashMap<String, String> params = new HashMap<>();
        params.put("id",p_id);

        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "measure/endmeasure?", params, 0, new HttpCallBackListener2() {

            @Override
            public void success(int which, String result) {

                Log.e("tf123","移动能效完成测试 =" + result);
                CommonRespBean respBean = JSON.parseObject(result, CommonRespBean.class);

                // On code 0 the local status becomes "2", so the next tap takes the report branch
                // without a refetch. On any other code the status stays "1" and a tap ends the
                // test again. The server message is toasted only on success.
                if (respBean.code == 0) {
                    loading.setVisibility(View.GONE);
                    Toast.makeText(EnergyMobileDetailActivity.this, respBean.msg,Toast.LENGTH_SHORT).show();

                    mobileEnergyDetailBean.data.status = "2";
                    cur_status.setText(getResources().getString(R.string.tested));
                    calculate.setText(getResources().getString(R.string.generate_report));
                }else{
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(HttpException e) {
                // A network error only hides the overlay; no message is shown and the status is
                // unchanged.
                loading.setVisibility(View.GONE);
            }
        });
    }
}

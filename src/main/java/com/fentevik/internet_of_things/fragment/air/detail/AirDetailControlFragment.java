/*
 * Shows one compressor's run state and lets the user start or stop it remotely, once the server
 * grants access. onCreateView reads the device id and asks whether remote control is open for it.
 * If it is open, connectNet loads the current status, parseData styles the start and stop buttons
 * from it, and getOnOffPower then checks the user's own on/off permission. The start and stop
 * clicks send remoteDevice, which flips the shown state locally on success. After a permission
 * application returns result code 100, a daemon Timer re-runs getOnOffPower every 10 seconds until
 * power is granted or the view is destroyed.
 */
package com.fentevik.internet_of_things.fragment.air.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.compressor.ApplyPermissionActivity;
import com.fentevik.internet_of_things.activity.compressor.DeviceAdminActivity;
import com.fentevik.internet_of_things.activity.compressor.OperationRecordsActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirStatusBean;
import com.fentevik.internet_of_things.bean.airdevice.OnOffPowerBean;
import com.fentevik.internet_of_things.bean.airdevice.RemotePermissionBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备控制
 */
public class AirDetailControlFragment extends Fragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach; the request helpers, Toasts and
     * resource lookups read it.
     */
    private Context context;
    private int loading_code;
    /**
     * Starts at 0 before any status arrives. parseData sets it from the server, and remoteDevice
     * flips it after a successful command. The start and stop click handlers read it to decide
     * whether to send anything.
     */
    private int running_code;//运行状态： 0—未运行，1—运行中，-1—离线
    /**
     * Read from the host intent in setData (-1 if the extra is missing). It is sent as the device
     * id in every request and passed on to each child activity.
     */
    private int air_id;

    /**
     * These view fields are filled by ViewUtils.inject in onCreateView and must not be touched
     * before that call.
     */
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.air_control_no_permission)
    private RelativeLayout no_permission;                 //无权限需要申请
    @ViewInject(R.id.air_control_content)
    private LinearLayout content;
    @ViewInject(R.id.stop_device)
    private TextView stop_device;           //停止设备
    @ViewInject(R.id.control_type)
    private TextView control_type;          //权限申请状态
    @ViewInject(R.id.iv_air_analysis_status)
    private ImageView iv_air_analysis_status;  //设备运行状态图标
    @ViewInject(R.id.tv_air_analysis_status)
    private TextView tv_air_analysis_status; //设备运行状态
    @ViewInject(R.id.start_device)
    private TextView start_device;//启动设备
    @ViewInject(R.id.request_permission)
    private TextView request_permission;//申请权限
    /**
     * Created only in onActivityResult, as a daemon Timer. It is cancelled and nulled when
     * getOnOffPower sees has_power == 1, and also in onDestroyView.
     */
    private Timer mTimer;                   //申请权限定时器
    /**
     * The single polling task; startCountdown cancels the old one before scheduling a new one, so
     * repeated results never stack polls.
     */
    private TimerTask mTimerTask;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_air_detail_control,container,false);
        // Injection has to come before every line below, because each of them uses an injected
        // view.
        ViewUtils.inject(this,v);
        CustomGifView img_gif=(CustomGifView) loading.findViewById(R.id.home_loading_gif);
        img_gif.setMovieResource(R.drawable.loading_gif);
        // setData must run before getUserPermission, since it fills air_id; in the other order the
        // permission request would carry device_id "0", the field's default.
        setData();
        getUserPermission();
        return  v;
    }
    /**
     * 判断网络
     */
    private void connectNet(){
        // On success the loading overlay stays visible until getData's callback hides it; when
        // offline, the no-network panel with its net_try button is shown instead.
        if(NetWorkUtils.isNetworkAvailable(context)){
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            getData();

        }else {
            loading.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 获取用户权限
     */
    private void getUserPermission(){
        HashMap<String,String> map=new HashMap<>();
        map.put("device_type", "1");//设备所在，1空压机，2吸干机
        map.put("device_id",String.valueOf(air_id));//压缩机ID
        // Each request passes a different integer tag to requestNormalString2 (2 here, 0 for
        // status, 3 for power, 1 for on/off); the callbacks here receive it but never read it.
        HttpUtils.requestNormalString2(getContext(), UrlConfig.BASE_URL + "compressorcmd/openRemoteControl?", map, 2,
                new HttpCallBackListener2() {
                    @Override
                    public void success(int type, String result) {
                        // The overlay is hidden on every outcome, so a failed or refused check
                        // does not leave the spinner running.
                        loading.setVisibility(View.GONE);
                        CommonRespBean commonRespBean= JSON.parseObject(result,CommonRespBean.class);
                        // Responses are parsed twice: first into the shared envelope for code and
                        // msg, then into the typed bean only when code is 0. Any other code just
                        // shows the server message and leaves the layout unchanged.
                        if(commonRespBean.code==0){
                            RemotePermissionBean remotePermissionBean=JSON.parseObject(result,RemotePermissionBean.class);
                             // With is_open == 1, pull-to-refresh is turned on and the status load
                             // starts. Any other value hides the content, shows the no-permission
                             // panel and turns refresh off, so the user cannot pull to fetch a
                             // status.
                             if(remotePermissionBean.data.is_open==1){
                                 //开放权限
                                 mRefreshLayout.setEnableLoadmore(false);//是否启用上拉加载功能
                                 mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
                                 if(no_permission.getVisibility()==View.VISIBLE ) no_permission.setVisibility(View.GONE);
                                 connectNet();
                             }else {
                                 //未开放权限
                                 content.setVisibility(View.GONE);
                                 no_permission.setVisibility(View.VISIBLE);
                                 mRefreshLayout.setEnableLoadmore(false);//是否启用上拉加载功能
                                 mRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
                             }
                        }else {
                            // Uses getContext() here, while the other callbacks use the saved
                            // context field.
                            Toast.makeText(getContext(),commonRespBean.msg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(HttpException t) {
                        loading.setVisibility(View.GONE);
                        Toast.makeText(getContext(),R.string.net_wrong,Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page statistics; each onPageStart here is matched by onPageEnd in onPause.
        MobclickAgent.onPageStart("AirDetailControlFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AirDetailControlFragment");
    }
    private void setData() {
        air_id=getActivity().getIntent().getIntExtra("air_id",-1);
        setScroll();
    }
    private void setScroll() {
        // Load-more is set off here and again in both branches of the permission callback; the
        // footer is attached only to satisfy the layout.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                    // Hides a visible offline panel before retrying; the success callback then
                    // shows the content again, and the error callback shows the panel again.
                    if(no_net.getVisibility()==View.VISIBLE){
                        no_net.setVisibility(View.GONE);
                    }
                    getData();
                // The refresh indicator is closed after a fixed 1300 ms rather than when the
                // request returns, so it can end before or after the data arrives. Posting through
                // content keeps the call on the main thread.
                content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();

                    }
                }, 1300);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Works the same way as the refresh listener: it reloads the status and ends the
                // indicator after the same fixed 1300 ms delay.
                getData();
                content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData(){
        HashMap<String,String> map=new HashMap<>();
        // Only one id is sent, and parseData reads only the first element of the returned list.
        map.put("id_list",String.valueOf(air_id));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "compressorcmd/currentStatus?", map, 0,
                new HttpCallBackListener2() {
                    @Override
                    public void success(int type, String result) {
                        // The content is revealed on any HTTP success, even when the body carries
                        // a non-zero code; parseData handles that code.
                        loading.setVisibility(View.GONE);
                        if(no_net.getVisibility()==View.VISIBLE){
                            no_net.setVisibility(View.GONE);
                        }
                        if(content.getVisibility()==View.GONE){
                            content.setVisibility(View.VISIBLE);
                        }
                        parseData(result);

                    }

                    @Override
                    public void error(HttpException t) {
                        // A failed status request shows the offline panel, whose net_try button
                        // calls connectNet again.
                        loading.setVisibility(View.GONE);
                        content.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 解析数据
     */
    private void parseData(String result){
        CommonRespBean commonRespBean=JSON.parseObject(result,CommonRespBean.class);
        if(commonRespBean.code==0){
            //设备当前状态
            AirStatusBean airStatusBean=JSON.parseObject(result,AirStatusBean.class);
                // An empty list leaves running_code and every view as it was, but getOnOffPower
                // still runs afterwards.
                if(airStatusBean!=null&&airStatusBean.data.size()>0){
                    running_code=airStatusBean.data.get(0).running;
                    // The codes map to button states as follows: 1 disables start and enables
                    // stop, 0 does the reverse, and -1 disables both. Any other code changes
                    // neither the text nor the buttons.
                    if (running_code ==1) {
                        tv_air_analysis_status.setText(getString(R.string.home_run));
                        tv_air_analysis_status.setTextColor(context.getResources().getColor(R.color.air_detai_run));
                        iv_air_analysis_status.setImageResource(R.drawable.air_run_icon);
                        start_device.setTextColor(getResources().getColor(R.color.line_color));
                        start_device.setBackground(getResources().getDrawable(R.drawable.bg_login_out_button));
                        start_device.setEnabled(false);

                        stop_device.setTextColor(getResources().getColor(R.color.login_button_color));
                        stop_device.setBackground(getResources().getDrawable(R.drawable.bg_blue_stroke));
                        stop_device.setEnabled(true);

                    } else if (running_code==0) {
                        tv_air_analysis_status.setText(getString(R.string.home_pause));
                        tv_air_analysis_status.setTextColor(context.getResources().getColor(R.color.red));
                        iv_air_analysis_status.setImageResource(R.mipmap.icon_air_pause);


                        start_device.setTextColor(getResources().getColor(R.color.login_button_color));
                        start_device.setBackground(getResources().getDrawable(R.drawable.bg_blue_stroke));
                        start_device.setEnabled(true);

                        stop_device.setTextColor(getResources().getColor(R.color.line_color));
                        stop_device.setBackground(getResources().getDrawable(R.drawable.bg_login_out_button));
                        stop_device.setEnabled(false);


                    } else if(running_code==-1){
                        //离线
                        tv_air_analysis_status.setText(getString(R.string.home_offline));
                        tv_air_analysis_status.setTextColor(context.getResources().getColor(R.color.item_right));
                        iv_air_analysis_status.setImageResource(R.drawable.home_offline_icon);

                        start_device.setTextColor(getResources().getColor(R.color.line_color));
                        start_device.setBackground(getResources().getDrawable(R.drawable.bg_login_out_button));
                        start_device.setEnabled(false);

                        stop_device.setTextColor(getResources().getColor(R.color.line_color));
                        stop_device.setBackground(getResources().getDrawable(R.drawable.bg_login_out_button));
                        stop_device.setEnabled(false);
                    }
                }

        }else if(commonRespBean.code==404){
            Toast.makeText(context,commonRespBean.msg,Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context,"mobile","");
            Intent intent=new Intent(context,LoginActivity.class);
            startActivity(intent);
            if(getActivity() != null){
                getActivity().finish();
            }
        }else {
            Toast.makeText(context,commonRespBean.msg,Toast.LENGTH_SHORT).show();
        }
        // Runs after every parse, whatever the code. It has to come after the status styling,
        // because a user without power gets both control buttons greyed out, and that must
        // override what the status set.
        getOnOffPower();

    }
    /**
     * 点击事件
     */
    @OnClick({R.id.air_analysis_admins,R.id.record_rl1, R.id.record_rl2,
            R.id.net_try,R.id.request_permission,R.id.start_device,R.id.stop_device})
    public void  onClick(View v){
        switch (v.getId()){
            case R.id.air_analysis_admins:
                //设备管理员
                Intent admin_intent=new Intent(context, DeviceAdminActivity.class);
                admin_intent.putExtra("air_id",air_id);
                startActivity(admin_intent);
                break;
            case R.id.record_rl1:
                Intent record_intent=new Intent(context, OperationRecordsActivity.class);
                record_intent.putExtra("air_id",air_id);
                startActivity(record_intent);
                break;
            // record_rl2 opens the permission application screen, not a records list.
            case R.id.record_rl2:
                Intent permission_intent=new Intent(context, ApplyPermissionActivity.class);
                permission_intent.putExtra("air_id",air_id);
                startActivity(permission_intent);
                break;
            case R.id.net_try:
                connectNet();
                break;
            case R.id.request_permission:
                //选择设备管理员申请权限
                Intent intent_select=new Intent(context,DeviceAdminActivity.class);
                intent_select.putExtra("air_id",air_id);
                intent_select.putExtra("for_sel",true);
                startActivityForResult(intent_select, 1);
                break;
            case  R.id.start_device:
                // This repeats the disabled-button rule against running_code. For example, with
                // running_code 1 a tap returns early, and with 0 it sends operation 1. A -1
                // (offline) device never gets a command.
                if(running_code == 1||running_code==-1){
                    return;               //1为运行，不用启动设备,-1为离线
                }else {
                    remoteDevice(1);     //开启设备
                }
                break;
            case R.id.stop_device:
                // Stop is sent only when running_code is neither 0 nor -1, so operation 2 goes out
                // for a device last seen running.
                if(running_code == 0||running_code==-1){
                    //未运行
                    return;
                }else {
                    remoteDevice(2);           //关闭设备
                }
                break;
        }
    }

    /**
     * 获取用户设备权限
     */
    private void getOnOffPower(){
        HashMap<String,String> map=new HashMap<>();
        // This endpoint takes the id under "compressor_id", while the other requests use
        // "device_id" or "id_list".
        map.put("compressor_id",String.valueOf(air_id));//设备id
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "compressorcmd/currentOnOffPower?", map, 3,
                new HttpCallBackListener2() {
                    @Override
                    public void success(int type, String result) {
                        CommonRespBean commonRespBean=JSON.parseObject(result,CommonRespBean.class);
                        if(commonRespBean.code==0){
                            OnOffPowerBean onOffPowerBean=JSON.parseObject(result,OnOffPowerBean.class);
                            // Once power is granted, polling stops and the start/stop styling from
                            // the status is kept. Only the apply button and the tip text are
                            // updated.
                            if(onOffPowerBean.data.has_power==1){
                                if(mTimer!=null){
                                    mTimer.cancel();
                                    mTimer=null;
                                }
                                // apply_status 0 (an application is pending) greys out and
                                // disables the apply button, so the user cannot submit twice; any
                                // other status enables it again.
                                if(onOffPowerBean.data.apply_status==0){
                                    //0-申请中
                                   request_permission.setTextColor(getResources().getColor(R.color.line_color));
                                   request_permission.setBackground(getResources().getDrawable(R.drawable.bg_login_out_button));
                                   request_permission.setEnabled(false);

                               }else {
                                   request_permission.setTextColor(getResources().getColor(R.color.login_button_color));
                                   request_permission.setBackground(getResources().getDrawable(R.drawable.bg_blue_stroke));
                                   request_permission.setEnabled(true);
                               }
                                control_type.setText(onOffPowerBean.data.apply_status_tip);

                            }else{
                                    //没有权限
                                start_device.setTextColor(getResources().getColor(R.color.line_color));
                                start_device.setBackground(getResources().getDrawable(R.drawable.bg_login_out_button));
                                start_device.setEnabled(false);

                                stop_device.setTextColor(getResources().getColor(R.color.line_color));
                                stop_device.setBackground(getResources().getDrawable(R.drawable.bg_login_out_button));
                                stop_device.setEnabled(false);
                                if(onOffPowerBean.data.apply_status==0){
                                    //0-申请中
                                    request_permission.setTextColor(getResources().getColor(R.color.line_color));
                                    request_permission.setBackground(getResources().getDrawable(R.drawable.bg_login_out_button));
                                    request_permission.setEnabled(false);

                                }else {
                                    request_permission.setTextColor(getResources().getColor(R.color.login_button_color));
                                    request_permission.setBackground(getResources().getDrawable(R.drawable.bg_blue_stroke));
                                    request_permission.setEnabled(true);
                                }
                                control_type.setText(onOffPowerBean.data.apply_status_tip);

                            }
                        }

                    }

                    // Failures are ignored; during polling the next 10-second tick simply tries
                    // again.
                    @Override
                    public void error(HttpException t) {

                    }
                });
    }
    /**
     * 远程设备操作
     */
    private void remoteDevice(int type){

        HashMap<String,String> map=new HashMap<>();
        // The operation code comes straight from the click handler: 1 comes from the start button
        // and 2 from the stop button.
        map.put("operation_type",String.valueOf(type)); //1开启 2关闭
        map.put("device_id",String.valueOf(air_id));   //设备id
        map.put("device_type",String.valueOf(1));   //设备类型，1表示空压机
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "compressorcmd/remoteOnOff?", map, 1,
                new HttpCallBackListener2() {
                    @Override
                    public void success(int type, String result) {
                        CommonRespBean commonRespBean=JSON.parseObject(result,CommonRespBean.class);
                        // On success the view is flipped locally rather than reloaded. The flip is
                        // keyed on running_code, not on type. For example, running_code 1 followed
                        // by a successful stop shows the paused state and sets running_code to 0,
                        // while -1 changes nothing. The click guards keep the two in step.
                        if(commonRespBean.code==0){
                            Toast.makeText(context,R.string.mod_pwd_success,Toast.LENGTH_SHORT).show();

                            if(running_code==1){
                                if(running_code==1){
                                    tv_air_analysis_status.setText(getString(R.string.home_pause));
                                    tv_air_analysis_status.setTextColor(context.getResources().getColor(R.color.red));
                                    iv_air_analysis_status.setImageResource(R.mipmap.icon_air_pause);


                                    start_device.setTextColor(getResources().getColor(R.color.login_button_color));
                                    start_device.setBackground(getResources().getDrawable(R.drawable.bg_blue_stroke));
                                    start_device.setEnabled(true);

                                    stop_device.setTextColor(getResources().getColor(R.color.line_color));
                                    stop_device.setBackground(getResources().getDrawable(R.drawable.bg_login_out_button));
                                    stop_device.setEnabled(false);

                                    running_code=0;

                                }
                            }else if(running_code==0){
                                if(running_code==0){
                                    tv_air_analysis_status.setText(getString(R.string.home_run));
                                    tv_air_analysis_status.setTextColor(context.getResources().getColor(R.color.air_detai_run));
                                    iv_air_analysis_status.setImageResource(R.drawable.air_run_icon);

                                    start_device.setTextColor(getResources().getColor(R.color.line_color));
                                    start_device.setBackground(getResources().getDrawable(R.drawable.bg_login_out_button));
                                    start_device.setEnabled(false);

                                    stop_device.setTextColor(getResources().getColor(R.color.login_button_color));
                                    stop_device.setBackground(getResources().getDrawable(R.drawable.bg_blue_stroke));
                                    stop_device.setEnabled(true);

                                    running_code = 1;
                                }
                            }
                        }else {
                            // A refused command only shows the server message, and running_code
                            // stays unchanged.
                            Toast.makeText(context,commonRespBean.msg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Network failures are silent, and the shown state stays as it was before the
                    // tap.
                    @Override
                    public void error(HttpException t) {

                    }
                });
    }
    /**
     * Requires mTimer to be non-null, which onActivityResult ensures before calling this. A second
     * call replaces the old task instead of adding a parallel one.
     */
    private void startCountdown(){
        if (mTimer != null && mTimerTask != null ) {
            mTimerTask.cancel();  //取消（可能会存在的）旧的定时器
            mTimerTask = null;
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {//每隔10秒，需查询用户权限

                getOnOffPower();
            }
        };
        // The first check runs after 1 second, then one every 10 seconds, until getOnOffPower
        // cancels the Timer on has_power == 1.
        mTimer.schedule(mTimerTask, 1000, 10000);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 marks a submitted application; all other results, including
        // cancellation, start no polling.
        if(resultCode==100){
            //申请成功
            if (mTimer == null) {
                // A daemon Timer does not keep the process alive. A new one is needed after a
                // cancel, because a cancelled Timer cannot take new tasks.
                mTimer = new Timer(true);
            }
            startCountdown();

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mTimer != null){
            // Stops polling when the view goes away, because the poll results restyle views that
            // no longer exist. mTimer is nulled so a later grant creates a fresh Timer.
            mTimer.cancel();
            // Nulling the field lets a later application create a new Timer in onActivityResult.
            mTimer = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared to match onAttach, which sets it again if the fragment is attached once more.
        context=null;
    }
}

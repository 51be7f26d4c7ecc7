/*
 * Shows the fixed profile of one air compressor, such as its serial number, project, brand, model
 * and rated values, fetched from the detail endpoint for the id in the host activity's "air_id"
 * extra. onCreateView only injects views and reads the id. The request is made by connect on every
 * onResume and on the retry button, so returning to the page reloads it. connect shows either the
 * scroll container, and then requests data, or the no-network panel. A response fills seventeen
 * text views, code 404 sends the user to login, and other codes or a network failure only show a
 * toast.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirDetialBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 空压机详情设备信息
 */
public class AirDetailMsgFragment extends Fragment {

    @ViewInject(R.id.air_detail_tv1)
    private TextView     tv1;  //机身号
    @ViewInject(R.id.air_detail_tv2)
    private TextView     tv2; //项目名
    @ViewInject(R.id.air_detail_tv3)
    private TextView     tv3; //项目联系人
    @ViewInject(R.id.air_detail_tv4)
    private TextView     tv4; //项目地点
    @ViewInject(R.id.air_detail_tv5)
    private TextView     tv5; //行业类别
    @ViewInject(R.id.air_detail_tv6)
    private TextView     tv6; //品牌
    @ViewInject(R.id.air_detail_tv7)
    private TextView     tv7;  // 型号
    @ViewInject(R.id.air_detail_tv8)
    private TextView     tv8;  // PLC模块号
    @ViewInject(R.id.air_detail_tv9)
    private TextView     tv9;  // 品牌服务号
    @ViewInject(R.id.air_detail_tv10)
    private TextView     tv10;  // 额定功率
    @ViewInject(R.id.air_detail_tv11)
    private TextView     tv11;  // 额定电压
    @ViewInject(R.id.air_detail_tv12)
    private TextView     tv12;  // 额定压力
    @ViewInject(R.id.air_detail_tv13)
    private TextView     tv13;  // 额定转速
    @ViewInject(R.id.air_detail_tv14)
    private TextView     tv14;  // 额定排气量
    @ViewInject(R.id.air_detail_tv15)
    private TextView     tv15;  // 出厂生产日期
    @ViewInject(R.id.air_detail_tv16)
    private TextView     tv16;  // 冷却方式
    @ViewInject(R.id.air_detail_tv17)
    private TextView     tv17;  // 运转模式
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.air_msg_contain)
    private ScrollView air_msg_contain;

    /**
     * Shared with the response callbacks; it is null once the fragment is detached.
     */
    private Context       context;
    /**
     * -1 when the "air_id" extra is absent.
     */
    private int    air_id;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_air_detail1, container, false);
        ViewUtils.inject(this, view); //注入view和事件
        // No request is made here; the first load comes from onResume.
        setData();
        return view;
    }
    private void connect(){
        // No loading indicator is used, so the container is shown with its current text until the
        // response arrives.
        if (NetWorkUtils.isNetworkAvailable(context)) { // 有网络
            no_net.setVisibility(View.GONE);
            air_msg_contain.setVisibility(View.VISIBLE);
            getData();
        } else { // 无网络
            air_msg_contain.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AirDetailMsgFragment");
        // connect runs on every resume, so each return to this page issues a new detail request.
        connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AirDetailMsgFragment");
    }
    @OnClick({R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connect();
                break;
        }
    }

    // 设置所有数据
    private void setData() {
        air_id = getActivity().getIntent().getIntExtra("air_id", -1);
    }

    private void getData() {
        HashMap map = new HashMap<>();
        map.put("id", String.valueOf(air_id));
        String url= UrlConfig.BASE_URL+UrlConfig.AIR_COMPRESSOR_DETAIL;
        HttpUtils.requestNormalString2(context, url,
                map, 0, new HttpCallBackListener2() {
                    @Override
                    public void success(int what, String json) {
                        // This guard must come before getResources and the toasts below, which
                        // need an attached fragment.
                        if (context == null) {
                            return;
                        }
                        CommonRespBean baseBean = JSON.parseObject(json, CommonRespBean.class);
                        // A null parse result ends handling without any change or message.
                        if(baseBean==null){
                            return;
                        }
                        if (baseBean.code == 0) {
                            final AirDetialBean detialBean = JSON.parseObject(json, AirDetialBean.class);
                            tv1.setText(detialBean.data.cSn);
                            tv2.setText(detialBean.data.pName);
                            tv3.setText(detialBean.data.pUser);
                            tv4.setText(detialBean.data.pStation);
                            tv5.setText(detialBean.data.industryName);
                            tv6.setText(detialBean.data.brandName);
                            tv7.setText(detialBean.data.modelName);
                            tv8.setText(detialBean.data.plcName);
                            tv9.setText(detialBean.data.pSn);
                            // The rated values go through String.valueOf because a bare int passed
                            // to setText would be treated as a resource id.
                            tv10.setText(String.valueOf(detialBean.data.ratedPower));
                            tv11.setText(String.valueOf(detialBean.data.ratedVoltage));
                            tv12.setText(String.valueOf(detialBean.data.ratedPressure));
                            tv13.setText(String.valueOf(detialBean.data.ratedSpeed));
                            tv14.setText(String.valueOf(detialBean.data.capacity));
                            tv15.setText(detialBean.data.madeDate);
                            // coolDown 0 shows the wind-cooled text; any other value, including
                            // unexpected ones, shows the water-cooled text.
                            if(detialBean.data.coolDown==0){
                                tv16.setText(getResources().getString(R.string.wind_cold));
                            }else{
                                tv16.setText(getResources().getString(R.string.water_cold));
                            }
                            tv17.setText(detialBean.data.fcName);
                        }else if(baseBean.code==404){
                            if(getActivity()!=null){
                                Toast.makeText(context, baseBean.msg, Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.saveParam(context, "mobile", "");
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                                getActivity().finish();
                            }
                        } else {
                            // Any other code only shows the server's message, leaving the text
                            // views with what they held before.
                            Toast.makeText(context, baseBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(HttpException e) {
                        if (context == null) {
                            return;
                        }
                        // On a network error only a toast is shown; unlike connect, it does not
                        // switch to the no-network panel.
                        Toast.makeText(context, getString(R.string.net_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The context is dropped on detach; the response callbacks check it and return.
        context = null;
    }

}

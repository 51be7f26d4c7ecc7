/*
 * Fetches the configuration of one smart gateway and its flow and electricity meters, then writes
 * each field into a fixed text view. onCreateView injects the views, reads the serial from the
 * activity's "cn" extra and calls connectNet, which checks connectivity before getData. The reply
 * goes to parseData. With no refresh layout, data loads once per view creation and again only
 * through the retry button on the no-network layout.
 */
package com.fentevik.internet_of_things.fragment.test;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.test.TestMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * 描述：测试详情
 */
public class TestMsgFragment extends Fragment {

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;//loading
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;//没有网络布局

    @ViewInject(R.id.test_detail_cn)
    private TextView test_detail_cn;//CN号
    @ViewInject(R.id.test_detail_dn)
    private TextView test_detail_dn;//DN号
    @ViewInject(R.id.test_detail_plc)
    private TextView test_detail_plc;//智能网关型号
    @ViewInject(R.id.test_detail_flow_name)
    private TextView test_detail_flow_name;//流量计名称
    @ViewInject(R.id.test_detail_flow_brand)
    private TextView test_detail_flow_brand;//流量计品牌
    @ViewInject(R.id.test_detail_flow_model)
    private TextView test_detail_flow_model;//流量计型号
    @ViewInject(R.id.test_detail_flow_protocol)
    private TextView test_detail_flow_protocol;//流量计协议
    @ViewInject(R.id.test_detail_flow_pn)
    private TextView test_detail_flow_pn;//流量计表番号
    @ViewInject(R.id.test_detail_flow_address)
    private TextView test_detail_flow_address;//流量计地址
    @ViewInject(R.id.tv_deviceBrand)
    private TextView tv_deviceBrand;//品牌
    @ViewInject(R.id.tv_deviceModel)
    private TextView tv_deviceModel;//型号
    @ViewInject(R.id.tv_deviceProtocol)
    private TextView tv_deviceProtocol;//协议
    @ViewInject(R.id.tv_deviceAddress)
    private TextView tv_deviceAddress;//电表地址
    @ViewInject(R.id.test_detail_ele_name)
    private TextView test_detail_ele_name;//电表名称
    @ViewInject(R.id.tv_deviceSerialNumber)
    private TextView tv_deviceSerialNumber;//电表批次号
    @ViewInject(R.id.tv_deviceDianLiuHuGanQi)
    private TextView tv_deviceDianLiuHuGanQi;//电流互感器变比
    @ViewInject(R.id.tv_deviceDianYaHuGanQi)
    private TextView tv_deviceDianYaHuGanQi;//电压互感器变比

    @ViewInject(R.id.test_msg_content)
    private ScrollView content;//数据布局




    /**
     * Read once in onCreateView and sent as combox_sn in the request.
     */
    private String combox_sn;//智能网关sn号
    private Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_test_detail, container,
                false);
        // Must run before loading, no_net or content are used, since they are null until injected.
        ViewUtils.inject(this,convertView);
        CustomGifView gifView1 = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView1.setMovieResource(R.drawable.loading_gif);
        combox_sn = getActivity().getIntent().getStringExtra("cn");
        connectNet();
        return convertView;
    }


    /**
     * 连接网络
     */
    private void connectNet() {
        // When offline, the request is skipped and the no-network layout is shown, with content
        // hidden until a later retry succeeds.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            loading.setVisibility(VISIBLE);
            no_net.setVisibility(GONE);
            content.setVisibility(VISIBLE);
            getData();
        } else {
            loading.setVisibility(GONE);
            no_net.setVisibility(VISIBLE);
            content.setVisibility(GONE);
        }
    }

    /**
     * 获取信息
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("combox_sn", combox_sn);
        // Uses a different path from the latest-data screen, with the same request code 0 and
        // parameter.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "debugtest/mod?",
                params, 0, new HttpCallBackListener2() {
                    @Override
                    public void success(int requestCode, String response) {
                        // Loading is hidden before parsing, whatever code the server returns.
                        loading.setVisibility(GONE);
                        parseData(response);
                    }

                    @Override
                    public void error(HttpException e) {
                        // A failed request shows the no-network layout, letting the retry button
                        // re-run connectNet.
                        loading.setVisibility(GONE);
                        content.setVisibility(GONE);
                        no_net.setVisibility(VISIBLE);
                    }
                });
    }

    @OnClick({R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try://网络异常
                connectNet();
                break;
        }
    }


    /**
     * 解析数据
     */
    private void parseData(String response) {
        // The raw reply is logged at error level under the tag "test" before parsing.
        Log.e("test",response);
        final CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
        // Only code 0 fills the fields, after the reply is parsed first for code and msg and then
        // again into TestMsgBean. There is no separate no-data branch, so every other code, 10
        // included, ends in a toast.
        if (commonRespBean.code == 0) {
            TestMsgBean testMsgBean = JSON.parseObject(response,TestMsgBean.class);
            test_detail_cn.setText(testMsgBean.data.combox_sn);
            // The DN and the gateway model both come from the compressor object.
            test_detail_dn.setText(testMsgBean.data.compressor.pName);
            test_detail_plc.setText(testMsgBean.data.compressor.plcName);
            // The flow meter rows take name, brand, model, protocol, address and plate serial from
            // data.flow.
            test_detail_flow_name.setText(testMsgBean.data.flow.p_name);
            test_detail_flow_brand.setText(testMsgBean.data.flow.brand_name);
            test_detail_flow_model.setText(testMsgBean.data.flow.model_name);
            test_detail_flow_protocol.setText(testMsgBean.data.flow.protol_name);
            test_detail_flow_address.setText(testMsgBean.data.flow.addr);
            test_detail_flow_pn.setText(testMsgBean.data.flow.plate_sn);
            // The electricity meter rows take the same kinds of fields from data.elec, plus the
            // current and voltage transformer ratios.
            test_detail_ele_name.setText(testMsgBean.data.elec.p_name);
            tv_deviceBrand.setText(testMsgBean.data.elec.brand_name);
            tv_deviceModel.setText(testMsgBean.data.elec.model_name);
            tv_deviceProtocol.setText(testMsgBean.data.elec.protol_name);
            tv_deviceAddress.setText(testMsgBean.data.elec.addr);
            tv_deviceSerialNumber.setText(testMsgBean.data.elec.plate_sn);
            tv_deviceDianLiuHuGanQi.setText(testMsgBean.data.elec.current_ratio);
            tv_deviceDianYaHuGanQi.setText(testMsgBean.data.elec.voltage_ratio);
        } else if (context != null) {
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name for analytics timing.
        MobclickAgent.onPageStart("TestMsgFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TestMsgFragment");
    }


    /**
     * The context is dropped on detach so the fragment no longer holds the activity; a late reply
     * then shows no toast.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

}

/*
 * Shows details for the item whose id comes from the host activity's "energy_id" intent extra: a
 * name and a user line, plus optional compressor, flowmeter and elec device sections. Each
 * onResume calls connectNet, which checks the network and calls getData. parseData then fills the
 * text views and hides any section whose device id is null. A 404 response code clears the saved
 * "mobile" preference, opens LoginActivity and finishes the host activity. The loading, no-network
 * and content panels are switched around each request.
 */
package com.fentevik.internet_of_things.fragment.energy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergyDetailMsgBean;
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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 设备详情界面
 */
public class EnergyDetailMsgFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; checked for null before toasts and the login
     * redirect, because a response can arrive after the fragment detaches.
     */
    private Context context;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    @ViewInject(R.id.energy_detail_content)
    private ScrollView content;

    @ViewInject(R.id.energy_ele_content)
    private LinearLayout ele_content;

    @ViewInject(R.id.energy_detail_ele_name)
    private TextView energy_detail_ele_name;

    @ViewInject(R.id.energy_detail_ele_number)
    private TextView energy_detail_ele_number;

    @ViewInject(R.id.energy_detail_ele_brand)
    private TextView energy_detail_ele_brand;

    @ViewInject(R.id.energy_detail_ele_model)
    private TextView energy_detail_ele_model;

    @ViewInject(R.id.energy_air_content)
    private LinearLayout air_content;

    @ViewInject(R.id.energy_detail_air_name)
    private TextView energy_detail_air_name;

    @ViewInject(R.id.energy_detail_air_number)
    private TextView energy_detail_air_number;

    @ViewInject(R.id.energy_detail_air_brand)
    private TextView energy_detail_air_brand;

    @ViewInject(R.id.energy_detail_air_model)
    private TextView energy_detail_air_model;

    @ViewInject(R.id.energy_flow_content)
    private LinearLayout flow_content;

    @ViewInject(R.id.energy_detail_flow_name)
    private TextView energy_detail_flow_name;

    @ViewInject(R.id.energy_detail_flow_number)
    private TextView energy_detail_flow_number;

    @ViewInject(R.id.energy_detail_flow_brand)
    private TextView energy_detail_flow_brand;

    @ViewInject(R.id.energy_detail_flow_model)
    private TextView energy_detail_flow_model;

    @ViewInject(R.id.energy_detail_name)
    private TextView energy_detail_name;

    @ViewInject(R.id.energy_detail_user)
    private TextView energy_detail_user;

    /**
     * Read once in init from the host activity's intent and sent as "id" in every detail request.
     */
    private String energy_id;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_energy_detail_msg, container, false);
        // Injection must happen before loading and the text views are used; it also binds onClick
        // to net_try.
        ViewUtils.inject(this, view);
        CustomGifView gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gif.setMovieResource(R.drawable.loading_gif);

        init();
        return view;
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EnergyDetailMsgFragment"); //统计页面
        // Loading from onResume rather than onCreateView refetches the details each time the
        // fragment returns to the foreground.
        connectNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EnergyDetailMsgFragment");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    private void init() {
        energy_id = getActivity().getIntent().getStringExtra("energy_id");
    }

    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            // The content stays visible under the loading panel, so details from the previous load
            // remain on screen while the new request runs.
            content.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
        }
    }

    private void getData() {

        HashMap<String, String> params = new HashMap<>();
        params.put("id", energy_id);

        String getListUrl = UrlConfig.BASE_URL + "Energyefficiency/detail?";

        // Tag 0 marks the detail request; on success the loading panel is hidden and the content
        // is revealed before parsing.
        HttpUtils.requestNormalString2(context, getListUrl, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int tag, String resultJson) {
                loading.setVisibility(View.GONE);

                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }

                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                }

                parseData(resultJson);

            }

            @Override
            public void error(HttpException error) {
                loading.setVisibility(View.GONE);

                // Exception code 0 swaps the content for the no-network panel; other failures keep
                // the content and only show a toast.
                if (error.getExceptionCode() == 0) {
                    content.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);

                } else if (context != null) {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    private void parseData(String resultJson) {
        // The JSON is parsed first as CommonRespBean to branch on code, then again as
        // EnergyDetailMsgBean only when code is 0.
        CommonRespBean comResp = JSON.parseObject(resultJson, CommonRespBean.class);
        if (comResp.code == 0) {

            EnergyDetailMsgBean bean = JSON.parseObject(resultJson, EnergyDetailMsgBean.class);

            // The name and user lines are filled on every successful load, whatever devices are
            // present.
            energy_detail_name.setText(bean.data.baseInfo.p_name);
            energy_detail_user.setText(bean.data.baseInfo.user_name);

            // A null device id hides that section; otherwise its name, serial, brand and model
            // text views are filled from the bean.
            if (bean.data.compressor.id == null) {
                air_content.setVisibility(View.GONE);
            } else {
                energy_detail_air_name.setText(bean.data.compressor.pName);
                energy_detail_air_number.setText(bean.data.compressor.cSn);
                energy_detail_air_brand.setText(bean.data.compressor.brandName);
                energy_detail_air_model.setText(bean.data.compressor.modelName);
            }


            // The flowmeter and elec sections use snake_case bean fields, while the compressor
            // section uses camelCase fields such as cSn and brandName.
            if (bean.data.flowmeter.id == null) {
                flow_content.setVisibility(View.GONE);
            } else {
                energy_detail_flow_name.setText(bean.data.flowmeter.p_name);
                energy_detail_flow_number.setText(bean.data.flowmeter.combox_sn);
                energy_detail_flow_brand.setText(bean.data.flowmeter.brand_name);
                energy_detail_flow_model.setText(bean.data.flowmeter.model_name);
            }


            if (bean.data.elec.id == null) {
                ele_content.setVisibility(View.GONE);
            } else {
                energy_detail_ele_name.setText(bean.data.elec.p_name);
                energy_detail_ele_number.setText(bean.data.elec.combox_sn);
                energy_detail_ele_brand.setText(bean.data.elec.brand_name);
                energy_detail_ele_model.setText(bean.data.elec.model_name);
            }

        } else if (comResp.code == 404) {
            // Without a context, no toast can be shown and no activity started, so the 404
            // handling is skipped.
            if (context == null) {
                return;
            }
            Toast.makeText(context, comResp.msg, Toast.LENGTH_SHORT).show();
            // Blanks the saved "mobile" value before opening LoginActivity. The host activity is
            // then finished, so back navigation does not return to this screen.
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (context != null) {
            Toast.makeText(context, comResp.msg, Toast.LENGTH_SHORT).show();
        }
    }


    @OnClick({R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }
    }
}

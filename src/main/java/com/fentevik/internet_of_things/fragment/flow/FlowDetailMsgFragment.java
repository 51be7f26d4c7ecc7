/*
 * Shows the descriptive fields of one flow meter, whose id is read from the host activity's intent
 * extra "flow_detai_id" when the view is created. A request runs on every onResume if the network
 * is available; otherwise only a toast appears. For code 0, parseData copies nine fields of the
 * response into nine text views, and other codes toast msg while context is still set. The error
 * and failure callbacks do nothing, so the views keep whatever text they already had.
 */
package com.fentevik.internet_of_things.fragment.flow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowDetailMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FlowDetailMsgFragment extends Fragment {
    //流量计详情信息
    @ViewInject(R.id.flow_detail_status)
    private TextView flow_detail_status;
    @ViewInject(R.id.flow_detail_name)
    private TextView flow_detail_name;
    @ViewInject(R.id.flow_detail_user)
    private TextView flow_detail_user;
    @ViewInject(R.id.flow_detail_code)
    private TextView flow_detail_code;
    @ViewInject(R.id.flow_detail_brand)
    private TextView flow_detail_brand;
    @ViewInject(R.id.flow_detail_model)
    private TextView flow_detail_model;
    @ViewInject(R.id.flow_detail_tv6)
    private TextView flow_detail_tv6;
    @ViewInject(R.id.flow_detail_tv7)
    private TextView flow_detail_tv7;
    @ViewInject(R.id.flow_detail_tv8)
    private TextView flow_detail_tv8;
    /**
     * Set to the host activity in onAttach and cleared in onDetach; parseData checks it only
     * before showing the toast.
     */
    private Context context;
    /**
     * Stays -1 when the intent has no "flow_detai_id" extra; it is sent to the server as "id".
     */
    private int flow_meter_id;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flow_detail_msg, container, false);
        ViewUtils.inject(this, view);
        // setData runs before the view is returned, so flow_meter_id is already set by the time
        // onResume calls getData.
        setData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FlowDetailMsgFragment"); //统计页面
        // Because this runs on each onResume, coming back to the fragment requests the details
        // again and overwrites the text views.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            getData();
        } else {
            Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FlowDetailMsgFragment");
    }

    private void setData() {
        //取上个页面传来的值
        flow_meter_id =getActivity().getIntent().getIntExtra("flow_detai_id",-1);
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(flow_meter_id)); //把流量id传给服务器
        // Sends the meter id to the detail endpoint; only success is acted on, since the error and
        // failure callbacks are empty.
        HttpUtils.requestNormalString(context, UrlConfig.BASE_URL + UrlConfig.FLOW_DETAIL, params, 0, new HttpCallBackListener() {
            @Override
            public void success(int statusCode, String response) {
                parseData(response);
            }

            @Override
            public void error(int code) {

            }

            @Override
            public void failure() {

            }


        });
    }

    /**
     * CommonRespBean is parsed first to read code and msg; the full FlowDetailMsgBean is parsed
     * only when code is 0.
     */
    private void parseData(String response) {
        CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
        // The text views are filled without checking context; only the toast in the other branch
        // depends on it.
        if (bean.code == 0) {
            FlowDetailMsgBean msgBean = JSON.parseObject(response, FlowDetailMsgBean.class);
            flow_detail_status.setText(msgBean.data.status_name);
            flow_detail_name.setText(msgBean.data.p_name);
            flow_detail_user.setText(msgBean.data.user_name);
            flow_detail_code.setText(msgBean.data.combox_sn);
            flow_detail_brand.setText(msgBean.data.brand_name);
            flow_detail_model.setText(msgBean.data.model_name);
            flow_detail_tv6.setText(msgBean.data.protol_name);
            flow_detail_tv7.setText(msgBean.data.addr);
            flow_detail_tv8.setText(msgBean.data.plate_sn);
        }
        else if (context != null) {
            Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // After this, parseData can no longer show a toast for a response whose code is not 0.
        context = null;
    }

}

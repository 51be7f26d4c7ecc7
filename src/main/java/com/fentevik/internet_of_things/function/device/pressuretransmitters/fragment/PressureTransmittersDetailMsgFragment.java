/*
 * Loads the descriptive details of one pressure transmitter and writes them into six text views.
 * getData posts the id with device type 31 to the detail URL. parseData keeps a successful
 * response in bean1, and setDataToView copies its fields to the screen. initData reuses bean1 when
 * it already holds data and sends a request otherwise. refreshFragment and the tv_add button
 * always request again, and other code can read the loaded data through
 * getPressureTransmittersDetailMsg.
 */
package com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.AddAirDeviceBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowDetailMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PressureTransmittersDetailMsgFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_deviceCustomer)
    private TextView tv_deviceCustomer;
    @ViewInject(R.id.tv_deviceComBox)
    private TextView tv_deviceComBox;
    @ViewInject(R.id.tv_deviceBrand)
    private TextView tv_deviceBrand;
    @ViewInject(R.id.tv_deviceModel)
    private TextView tv_deviceModel;
    @ViewInject(R.id.tv_nameplate_number)
    private TextView tv_nameplate_number;
    @ViewInject(R.id.tv_pressure_transmitters)
    private TextView tv_pressure_transmitters;
    /**
     * Device id taken from the bundle. It stays 0 when newInstance receives no bundleBean.
     */
    private int dryer_meter_id;

    private Map<Integer, List<Integer>> brandPlc;
    private int brandID = -1;
    private int industryID;
    private String brandDiy;
    private AddAirDeviceBean.AddFlowDevice.Brands mBrandsBundle;
    private ArrayList<AddAirDeviceBean.AddFlowDevice.Brands> brandList;
    private List<AddAirDeviceBean.AddFlowDevice.Plcs> plcsList;
    private List<AddAirDeviceBean.AddFlowDevice.Plcs> plcsListNew;


    /**
     * Last successful response. It is null until the first code-0 reply and is kept across view
     * recreation, so initData can skip the request.
     */
    private FlowDetailMsgBean bean1;

    private Context context;

    /**
     * Returns null both before any load and when the response has no data part.
     */
    public FlowDetailMsgBean.FlowDetailMsg getPressureTransmittersDetailMsg() {
        return null == bean1 ? null : bean1.data;
    }

    public static BaseFragment newInstance(Bundle b) {
        PressureTransmittersDetailMsgFragment f = new PressureTransmittersDetailMsgFragment();
        if (b != null) {
            ElectricityDetailMsgPagerBean mBean = (ElectricityDetailMsgPagerBean) b
                    .getSerializable("bundleBean");
            if (mBean == null) {
                return f;
            }
            if (!TextUtils.isEmpty(mBean.title)) {
                f.setTitle(mBean.title);
            }
            // Integer.valueOf throws NumberFormatException for a non-numeric id string.
            f.dryer_meter_id = Integer.valueOf(mBean.id);
        }
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pressuretransmitters_detail_msg,
                container, false);
        // Binds the @ViewInject fields and the @OnClick handler; setDataToView needs these views.
        ViewUtils.inject(this, v);
        setUserVisibleHint(true);
        return v;
    }

    @Override
    protected void initData() {
        mBrandsBundle = new AddAirDeviceBean.AddFlowDevice.Brands();
        // Cached data is shown without a network call. Otherwise the views keep their layout text
        // until the reply arrives.
        if (null == bean1 || null == bean1.data) {
            getData();
        } else {
            setDataToView();
        }
    }

    /**
     * 强制加载最新
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The force-load flag is set before the superclass handles the hint, so it is already on
        // when the superclass acts. initViews also calls this with true.
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PressureTransmittersDetailMsgFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PressureTransmittersDetailMsgFragment");
    }

    private void getData() {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("id", String.valueOf(dryer_meter_id));
        mMap.put("device_type", "31");
        HttpUtils.requestNormalString(context, UrlConfig.BASE_URL + UrlConfig.FLOW_DETAIL,
                mMap, 0, new HttpCallBackListener() {
                    @Override
                    public void failure() {

                    }

                    @Override
                    public void success(int requestCode, String result) {
                        parseData(result);
                    }

                    @Override
                    public void error(int requestCode) {

                    }
                });
    }

    @Override
    public void refreshFragment() {
        getData();
    }

    private void parseData(String result) {
        // Parsed once for code and msg, then again as FlowDetailMsgBean only when the code is 0.
        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
        if (bean.code == 0) {
            bean1 = JSON.parseObject(result, FlowDetailMsgBean.class);
            setDataToView();
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires bean1 and bean1.data to be non-null. Each view is written only for a non-empty
     * value, so a null or "" field keeps the view's previous text.
     */
    private void setDataToView() {
        if (!TextUtils.isEmpty(bean1.data.p_name)) tv_pressure_transmitters.setText(bean1.data.p_name);
        if (!TextUtils.isEmpty(bean1.data.user_name)) tv_deviceCustomer.setText(bean1.data.user_name);
        if (!TextUtils.isEmpty(bean1.data.combox_sn)) tv_deviceComBox.setText(bean1.data.combox_sn);
        if (!TextUtils.isEmpty(bean1.data.brand_name)) tv_deviceBrand.setText(bean1.data.brand_name);
        if (!TextUtils.isEmpty(bean1.data.model_name)) tv_deviceModel.setText(bean1.data.model_name);
        if (!TextUtils.isEmpty(bean1.data.plate_sn)) tv_nameplate_number.setText(bean1.data.plate_sn);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }


    /**
     * The xUtils annotation binds this method to tv_add during ViewUtils.inject, and each click
     * reloads the details.
     */
    @Override
    @OnClick(R.id.tv_add)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                getData();
                break;
        }
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }
}

/*
 * Shows a dryer's static details, such as name, customer, brand, model, rated power, pressure,
 * flow, temperatures and manufacture data. newInstance reads the device id and title from the
 * bundle. initData fetches only when no usable detail is cached and otherwise rebinds the cached
 * copy. getData posts the id and device_type "6" to the detail endpoint. parseData keeps a code-0
 * payload and binds it through setDataToView, or toasts the server message. refreshFragment and
 * the tv_add click always fetch again, and getDryerDetailMsg hands the cached data to callers.
 */
package com.fentevik.internet_of_things.function.device.drymeter.fragment;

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
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirDetialBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 干燥机基本信息
 */
public class DryerDetailMsgFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_deviceName)
    private TextView tv_deviceName;
    @ViewInject(R.id.tv_deviceCustomer)
    private TextView tv_deviceCustomer;
    @ViewInject(R.id.tv_deviceComBox)
    private TextView tv_deviceComBox;
    @ViewInject(R.id.tv_deviceBrand)
    private TextView tv_deviceBrand;
    @ViewInject(R.id.tv_deviceController)
    private TextView tv_deviceController;
    @ViewInject(R.id.tv_deviceModel)
    private TextView tv_deviceModel;
    @ViewInject(R.id.tv_deviceRatedPower)
    private TextView tv_deviceRatedPower;
    @ViewInject(R.id.tv_devicePortNum)
    private TextView tv_devicePortNum;
    @ViewInject(R.id.tv_deviceWorkPressure)
    private TextView tv_deviceWorkPressure;
    @ViewInject(R.id.tv_deviceProcessingGas)
    private TextView tv_deviceProcessingGas;
    @ViewInject(R.id.tv_deviceInletTemperature)
    private TextView tv_deviceInletTemperature;
    @ViewInject(R.id.tv_deviceDewPointTemperature)
    private TextView tv_deviceDewPointTemperature;
    @ViewInject(R.id.tv_deviceNumberOfManufacture)
    private TextView tv_deviceNumberOfManufacture;
    @ViewInject(R.id.tv_deviceDateOfManufacture)
    private TextView tv_deviceDateOfManufacture;

    // 厂商名称id 需要默认值
    private int brandID = -1;

    /**
     * Set only by newInstance, from the bundle bean's id, and sent as the "id" request parameter.
     * It stays 0 when the bundle or bean is null.
     */
    private int dryer_meter_id;

    private int fcID;

    // 型号id 需要默认值
    private int modleID = -1;

    // PLC id
    private int plcID;

    // 冷却方式id
    private int coolDownID;

    private String brandDiy;

    // 行业id
    private int industryID;

    // 端口数量
    private int nodeNum;

    // 客户id
    private int pUserID;

    /**
     * Replaced only when a code-0 reply has non-null data. A failed or rejected fetch keeps the
     * previous copy and leaves the screen as it was.
     */
    private AirDetialBean airDetailBean;

    private Context context;

    /**
     * Returns null until the first successful parse; after that it returns the most recent cached
     * payload.
     */
    public AirDetialBean.AirDetial getDryerDetailMsg() {
        if (airDetailBean == null)
            return null;
        return airDetailBean.data;

    }

    public static BaseFragment newInstance(Bundle bundle) {
        DryerDetailMsgFragment fragment = new DryerDetailMsgFragment();
        if (bundle != null) {
            ElectricityDetailMsgPagerBean b = (ElectricityDetailMsgPagerBean) bundle.getSerializable("bundleBean");
            if (b != null) {
                if (!TextUtils.isEmpty(b.title))
                    fragment.setTitle(b.title);
                // Integer.valueOf throws NumberFormatException if the bean's id is not numeric.
                fragment.dryer_meter_id = Integer.valueOf(b.id);
            }
        }

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dryer_detail_msg, container, false);
        ViewUtils.inject(this, view);
        setUserVisibleHint(true);
        return view;
    }

    @Override
    protected void initData() {
        // Reusing the cached bean avoids a second request when initData runs again after a fetch
        // has succeeded.
        if (airDetailBean == null || airDetailBean.data == null) {
            getData();
        } else {
            setDataToView();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DryerDetailMsgFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DryerDetailMsgFragment");
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(dryer_meter_id));
        params.put("device_type", "6");
        // The error and failure callbacks do nothing, so a failed request shows no message and the
        // current values stay on screen.
        HttpUtils.requestNormalString(context, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DETAIL, params, 0
                , new HttpCallBackListener() {
                    @Override
                    public void success(int which, String result) {
                        parseData(result);
                    }

                    @Override
                    public void error(int errorCode) {

                    }

                    @Override
                    public void failure() {

                    }
                });
    }

    @Override
    public void refreshFragment() {
        // Fetches unconditionally, without the cache check in initData.
        getData();
    }

    private void parseData(String result) {
        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
        if (bean.code == 0) {
            AirDetialBean detail = JSON.parseObject(result, AirDetialBean.class);
            // A code-0 reply with null data is dropped silently: no toast, and the cache is left
            // unchanged.
            if (detail != null && detail.data != null) {
                airDetailBean = detail;
                setDataToView();
            }
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires airDetailBean and its data to be non-null, which both callers check first. Each
     * text field is overwritten only when the new value is non-empty, so an empty value leaves the
     * earlier or layout text in place. Rated power is always written, through String.valueOf.
     */
    private void setDataToView() {
        //设备名称
        if (!TextUtils.isEmpty(airDetailBean.data.pName))
            tv_deviceName.setText(airDetailBean.data.pName);
        //客户名称
        if (!TextUtils.isEmpty(airDetailBean.data.pUser))
            tv_deviceCustomer.setText(airDetailBean.data.pUser);
        //客户id
        pUserID = airDetailBean.data.pUserID;
        //通讯盒名称
        if (!TextUtils.isEmpty(airDetailBean.data.cSn))
            tv_deviceComBox.setText(airDetailBean.data.cSn);
        //品牌
        if (!TextUtils.isEmpty(airDetailBean.data.brandName))
            tv_deviceBrand.setText(airDetailBean.data.brandName);
        // A brand id of 0 from the server is replaced by 151; any other value is kept. For
        // example, 0 becomes 151 and 27 stays 27.
        brandID = airDetailBean.data.brandID == 0 ? 151 : airDetailBean.data.brandID;
        //PLC型号
        if (!TextUtils.isEmpty(airDetailBean.data.plcName))
            tv_deviceController.setText(airDetailBean.data.plcName);
        //plcid
        plcID = airDetailBean.data.plcID;
        //型号
        if (!TextUtils.isEmpty(airDetailBean.data.modelName))
            tv_deviceModel.setText(airDetailBean.data.modelName);
        // Copied unchanged, so a server value of 0 overwrites the -1 default.
        modleID = airDetailBean.data.modelID;
        //额定功率
        tv_deviceRatedPower.setText(String.valueOf(airDetailBean.data.ratedPower));
        //冷却方式
        coolDownID = airDetailBean.data.coolDown;
        //端口数量
        if (!TextUtils.isEmpty(airDetailBean.data.nodeName))
            tv_devicePortNum.setText(airDetailBean.data.nodeName);
        // Only the port name is displayed; the numeric count is stored in the field.
        nodeNum = airDetailBean.data.nodeNum;
        //客户
        if (!TextUtils.isEmpty(airDetailBean.data.pUser))
            tv_deviceCustomer.setText(airDetailBean.data.pUser);
        //工作压力
        if (!TextUtils.isEmpty(airDetailBean.data.pr))
            tv_deviceWorkPressure.setText(airDetailBean.data.pr);
        //处理气量
        if (!TextUtils.isEmpty(airDetailBean.data.flow))
            tv_deviceProcessingGas.setText(airDetailBean.data.flow);
        //入口温度
        if (!TextUtils.isEmpty(airDetailBean.data.in_temp))
            tv_deviceInletTemperature.setText(airDetailBean.data.in_temp);
        //露点温度
        if (!TextUtils.isEmpty(airDetailBean.data.dew_temp))
            tv_deviceDewPointTemperature.setText(airDetailBean.data.dew_temp);
        //出厂编号
        if (!TextUtils.isEmpty(airDetailBean.data.made_num))
            tv_deviceNumberOfManufacture.setText(airDetailBean.data.made_num);
        //出厂日期
        if (!TextUtils.isEmpty(airDetailBean.data.madeDate))
            tv_deviceDateOfManufacture.setText(airDetailBean.data.madeDate);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * The tv_add view refetches the details without checking the cache.
     */
    @OnClick({R.id.tv_add})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                getData();
                break;
        }
    }
}

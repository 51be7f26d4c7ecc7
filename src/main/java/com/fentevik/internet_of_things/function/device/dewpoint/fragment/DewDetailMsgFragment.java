/*
 * Loads a device's stored configuration and shows it as read-only text fields. newInstance saves
 * the device id from the bundle. initData requests the data only if nothing has been parsed into
 * bean1 yet, and refreshFragment or a tap on tv_add requests it again. parseData checks the common
 * response code, then parses the full reply into bean1, copies the brand, controller and
 * brand-to-controller collections, fills each text view whose value is non-empty and keeps the
 * selected ids. getDryerDetailMsg hands the parsed data to callers, or null before the first
 * successful load.
 */
package com.fentevik.internet_of_things.function.device.dewpoint.fragment;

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
import com.fentevik.internet_of_things.bean.SampleBean1;
import com.fentevik.internet_of_things.bean.SampleBean2;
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

public class DewDetailMsgFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set only by newInstance; stays 0 when the bundle or its bean is missing, and is then sent as
     * "0".
     */
    private int dryer_meter_id;
    private Context context;

    @ViewInject(R.id.tv_deviceModel)
    private TextView tv_deviceModel;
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

    private String brandDiy;
    /**
     * Replaced with fresh collections on every successful parse, so repeated loads do not pile up
     * entries.
     */
    private ArrayList<AddAirDeviceBean.AddFlowDevice.Brands> brandList;
    private List<AddAirDeviceBean.AddFlowDevice.Plcs> plcsList;
    private List<AddAirDeviceBean.AddFlowDevice.Plcs> plcsListNew;
    private Map<Integer, List<Integer>> brandPlc;

    /**
     * Recreated in initData. parseData sets its type to 1 when brandDiy is non-empty, otherwise 0.
     */
    private AddAirDeviceBean.AddFlowDevice.Brands mBrandsBundle;

    private AddAirDeviceBean bean1;
    private List<AddAirDeviceBean.AddFlowDevice.Node> nodeList;
    private int fcID;// 应用分组
    private int pUserID;// 客户
    private int industryID;// 工业分类
    private int plcID;// 控制器
    private int nodeNum;// 端口数量
    /**
     * Both stay -1 until the first successful parse overwrites them with the server's values.
     */
    private int brandID = -1;// 品牌
	private int modleID = -1;// 型号
    private int coolDownID;// 是否降温
    private List<SampleBean1> fcList;
    private List<SampleBean2> industryList;

    public AddAirDeviceBean.AddFlowDevice getDryerDetailMsg() {
        // Returns null until a reply with code 0 has been parsed, so callers must check for null.
        return bean1 == null ? null : bean1.data;
    }


    /**
     * Reads an ElectricityDetailMsgPagerBean stored under "bundleBean". A non-empty title is
     * applied, and Integer.valueOf throws NumberFormatException for a null or non-numeric id.
     */
    public static BaseFragment newInstance(Bundle bundle) {
        DewDetailMsgFragment fragment = new DewDetailMsgFragment();

        if (bundle != null) {
            ElectricityDetailMsgPagerBean electricityDetailMsgPagerBean = (ElectricityDetailMsgPagerBean) bundle.getSerializable("bundleBean");
            if (electricityDetailMsgPagerBean != null) {
                if (!TextUtils.isEmpty(electricityDetailMsgPagerBean.title)) {
                    fragment.setTitle(electricityDetailMsgPagerBean.title);
                }
                fragment.dryer_meter_id = Integer.valueOf(electricityDetailMsgPagerBean.id);
            }
        }
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The context passed in is kept until onDetach clears it, and the request uses it.
        context = activity;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dew_detail_msg, container, false);
        ViewUtils.inject(this, v);
        setUserVisibleHint(true);
        return v;
    }

    @Override
    protected void initData() {
        mBrandsBundle = new AddAirDeviceBean.AddFlowDevice.Brands();
        // Requests only when nothing has been parsed yet; once bean1 holds data, later initData
        // calls send no request.
        if (bean1 == null || bean1.data == null) {
            getData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Calls setForceLoad(true) on every visibility change, before the base class handles the
        // hint.
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DewDetailMsgFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DewDetailMsgFragment");
    }

    private void getData() {
        // Sends the id with device type "7" and request code 0. The failure and error callbacks
        // are empty, so a failed request leaves the views unchanged and shows no message.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(dryer_meter_id));
        map.put("device_type", "7");
        HttpUtils.requestNormalString(context, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_MOD, map,
                0, new HttpCallBackListener() {
                    @Override
                    public void success(int requestCode, String result) {
                        parseData(result);
                    }

                    @Override
                    public void failure() {

                    }

                    @Override
                    public void error(int code) {

                    }

                });
    }

    @Override
    public void refreshFragment() {
        getData();
    }

    private void parseData(String result) {
        // Only code 0 fills the views. String values that are empty or null skip setText, so on a
        // reload those fields keep their earlier text.
        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
        if (bean.code == 0) {
            bean1 = JSON.parseObject(result, AddAirDeviceBean.class);

            nodeList = new ArrayList<>();
            brandList = new ArrayList<>();
            plcsList = new ArrayList<>();
            brandPlc = new HashMap<>();

            brandList.addAll(bean1.data.brands);
            plcsList.addAll(bean1.data.plcs);
            brandPlc.putAll(bean1.data.brandPlc);

            if (!TextUtils.isEmpty(bean1.data.info.pName)) {
                tv_deviceName.setText(bean1.data.info.pName);
            }
            if (!TextUtils.isEmpty(bean1.data.info.pUser)) {
                tv_deviceCustomer.setText(bean1.data.info.pUser);
            }
            pUserID = bean1.data.info.pUserID;


            if (!TextUtils.isEmpty(bean1.data.info.cSn)) {
                tv_deviceComBox.setText(bean1.data.info.cSn);
            }
            industryID = bean1.data.info.industryID;

            if (!TextUtils.isEmpty(bean1.data.info.brandName)) {
                tv_deviceBrand.setText(bean1.data.info.brandName);
            }
            // A brand id of 0 is stored as 151, and any other value is kept, for example 0 → 151
            // and 23 → 23.
            brandID = bean1.data.info.brandID == 0 ? 151 : bean1.data.info.brandID;
            brandDiy = bean1.data.info.brandDiy;
            // For example, brandDiy "abc" gives type 1, while an empty or null brandDiy gives type
            // 0.
            mBrandsBundle.type = !TextUtils.isEmpty(brandDiy) ? 1 : 0;


            if (!TextUtils.isEmpty(bean1.data.info.plcName)) {
                tv_deviceController.setText(bean1.data.info.plcName);
            }
            plcID = bean1.data.info.plcID;

            if (!TextUtils.isEmpty(bean1.data.info.modelName)) {
                tv_deviceModel.setText(bean1.data.info.modelName);
            }
            modleID = bean1.data.info.modelID;
            // Rated power is written with no emptiness check, unlike the string fields, so it
            // always replaces the shown text.
            tv_deviceRatedPower.setText(String.valueOf(bean1.data.info.ratedPower));
            coolDownID = bean1.data.info.coolDown;


            if (!TextUtils.isEmpty(bean1.data.info.nodeName)) {
                tv_devicePortNum.setText(bean1.data.info.nodeName);
            }
            nodeNum = bean1.data.info.nodeNum;


            if (!TextUtils.isEmpty(bean1.data.info.pUser)) {
                tv_deviceCustomer.setText(bean1.data.info.pUser);
            }

            if (!TextUtils.isEmpty(bean1.data.info.pr)) {
                tv_deviceWorkPressure.setText(bean1.data.info.pr);
            }
            if (!TextUtils.isEmpty(bean1.data.info.flow)) {
                tv_deviceProcessingGas.setText(bean1.data.info.flow);
            }
            if (!TextUtils.isEmpty(bean1.data.info.in_temp)) {
                tv_deviceInletTemperature.setText(bean1.data.info.in_temp);
            }
            if (!TextUtils.isEmpty(bean1.data.info.dew_temp)) {
                tv_deviceDewPointTemperature.setText(bean1.data.info.dew_temp);
            }
            if (!TextUtils.isEmpty(bean1.data.info.made_num)) {
                tv_deviceNumberOfManufacture.setText(bean1.data.info.made_num);
            }
            if (!TextUtils.isEmpty(bean1.data.info.madeDate)) {
                tv_deviceDateOfManufacture.setText(bean1.data.info.madeDate);
            }

        } else if (getActivity() != null) {
            // A non-zero code shows the server's message, but only while the fragment is attached
            // to an activity.
            Toast.makeText(getActivity(), bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    @OnClick({R.id.tv_add})
    public void onClick(View v) {
        // tv_add is the only bound view, and tapping it simply sends the request again.
        switch (v.getId()) {

            case R.id.tv_add:
                getData();
                break;
        }
    }

}

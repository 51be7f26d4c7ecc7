/*
 * Runs a form screen for adding a dew point meter device or editing one, then saves it to the
 * server with device_type 7. loadData reads the launching Intent. It then fills the form and the
 * option lists (ports, brands, controllers, brand-to-controller links) from a bean the caller
 * passed in, or, if there is none, from a server request handled by getData and parseData. Taps
 * open bottom-sheet pickers, a year-style date picker, a QR scanner or sub-screens, and their
 * answers come back through onActivityResult keyed by result code. The chosen IDs (brandID,
 * modleID, plcID, nodeNum, pUserID) live in fields and sit beside the TextViews. saveDryerMeter
 * sends both once the Save tap passes validation, then broadcasts a list refresh and finishes.
 */
package com.fentevik.internet_of_things.function.device.dewpoint.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.QRCodeActivity;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.activity.device.airdevice.SelectAirBrandActivity;
import com.fentevik.internet_of_things.activity.device.airdevice.SelectAirModelActivity;
import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForNode;
import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForPlcs;
import com.fentevik.internet_of_things.bean.AddAirDeviceBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.SampleBean1;
import com.fentevik.internet_of_things.bean.SampleBean2;
import com.fentevik.internet_of_things.bean.airdevice.AirModleBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityBrandRespBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityModelRespBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityProtocolRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.httphelp.ProgressDialogUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.view.YearPickerDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增/编辑露点仪
 */

public class AddDewPointActivity extends BaseActivity {

    public static final String CONTENT = "content";//内容

    public static final String HINT_CONTENT = "hint_content";//内容

    public static final String TYPE = "type";//类型

    public static final String TIPS = "tips";//提示

    /**
     * Intent extra key that onActivityResult reads for the Brands object returned by the brand
     * picker.
     */
    public static final String BRAND = "brand";

    public static final String MODEL = "model";

    /**
     * Request code passed when opening the model picker in getModleByBrand; results are dispatched
     * on result code, so this value is not checked on return.
     */
    public static final int BRAND_SELECT_REQUEST_CODE = 0x02;

    public static final int CONTENT_EDIT_REQUEST_CODE = 0x01;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_deviceComBox)
    private TextView tv_deviceComBox;//通讯盒

    @ViewInject(R.id.tv_deviceController)
    private TextView tv_deviceController;//控制器

    @ViewInject(R.id.tv_deviceModel)
    private TextView tv_deviceModel;//型号

    @ViewInject(R.id.tv_deviceName)
    private TextView tv_deviceName;//名称

    /**
     * Port number label; Save refuses to proceed while it is empty, and its text is shown to the
     * user while the numeric port value is kept in nodeNum.
     */
    @ViewInject(R.id.tv_devicePortNum)
    private TextView tv_devicePortNum;//端口号

    @ViewInject(R.id.tv_deviceBrand)
    private TextView tv_deviceBrand;//品牌

    /**
     * Customer row; hidden or shown from the isShowDeviceUser flag in the loaded data (0 hides
     * it).
     */
    @ViewInject(R.id.rl_deviceCustomer)
    private RelativeLayout rl_deviceCustomer;//客户

    @ViewInject(R.id.tv_deviceCustomer)
    private TextView tv_deviceCustomer;//客户

    @ViewInject(R.id.tv_deviceWorkPressure)
    private TextView tv_deviceWorkPressure;//工作压力

    @ViewInject(R.id.tv_deviceProcessingGas)
    private TextView tv_deviceProcessingGas;//处理气量

    @ViewInject(R.id.tv_deviceRatedPower)
    private TextView tv_deviceRatedPower;//预估功率

    @ViewInject(R.id.tv_deviceInletTemperature)
    private TextView tv_deviceInletTemperature;//进气温度

    @ViewInject(R.id.tv_deviceDewPointTemperature)
    private TextView tv_deviceDewPointTemperature;//露点温度

    @ViewInject(R.id.tv_deviceNumberOfManufacture)
    private TextView tv_deviceNumberOfManufacture;//出厂编号

    @ViewInject(R.id.tv_deviceDateOfManufacture)
    private TextView tv_deviceDateOfManufacture;//出厂日期

    /**
     * Port choices shown by the port picker; filled from the caller's bean or from the server
     * response, and null until one of those has run.
     */
    private List<AddAirDeviceBean.AddFlowDevice.Node> nodeList;//端口号列表

    private Dialog mPortNumDialog;//端口号选择

    private Dialog mControllerDialog;//控制器

    /**
     * Declared but not assigned anywhere in this class.
     */
    private Dialog mBottomDialog;

    private List<SampleBean1> fcList;
    private List<SampleBean2> industryList;
    /**
     * Brand choices handed to the brand picker as a Serializable extra, which is why it is typed
     * as ArrayList rather than List.
     */
    private ArrayList<AddAirDeviceBean.AddFlowDevice.Brands> brandList;
    /**
     * All controllers known for the device; the controller picker shows only the subset linked to
     * the current brand through brandPlc.
     */
    private List<AddAirDeviceBean.AddFlowDevice.Plcs> plcsList;
    /**
     * Filtered controller list rebuilt on each controller tap from brandPlc and plcsList.
     */
    private List<AddAirDeviceBean.AddFlowDevice.Plcs> plcsListNew;

    private ElectricityBrandRespBean.DataBean brand;
    private ElectricityModelRespBean.DataBean model;
    private ElectricityProtocolRespBean.DataBean protocol;

    /**
     * brandDiy holds the custom brand text from loaded data; it only decides whether
     * mBrandsBundle.type becomes 1 (non-empty) or 0 (empty).
     */
    private String addr_tips, mEditContent, brandDiy;
    /**
     * nodeNum is the numeric port sent as NodeNum on save, set by the port picker or the loaded
     * data; coolDownID is copied from loaded data only.
     */
    private int coolDownID, nodeNum;
    private int fcID;
    /**
     * Editing is decided by mId being non-empty, not by this field.
     */
    private int is_edit;
    /**
     * Device ID from the Intent; when non-empty it selects the edit title and is sent as "id" on
     * both load and save.
     */
    private String mId;
    /**
     * Created in setDryerEditData before any data arrives; it carries the current brand ID, name
     * and type to the brand picker, and its type field is rewritten by load and by a brand pick.
     */
    private AddAirDeviceBean.AddFlowDevice.Brands mBrandsBundle;
    /**
     * Device data supplied by the caller; when present no load request is made, and a successful
     * save also sets RESULT_OK.
     */
    private AddAirDeviceBean.AddFlowDevice mDryerDataBean;
    /**
     * Maps a brand ID to the IDs of the controllers allowed for that brand, used to filter
     * plcsList.
     */
    private Map<Integer, List<Integer>> brandPlc;
    /**
     * Customer ID sent as pUserID; stays 0 if neither loaded data nor the customer picker provides
     * one.
     */
    private int pUserID;//企业ID
    /**
     * -1 means no brand known yet; model and controller taps are refused with a toast while it is
     * -1.
     */
    private int brandID = -1;
    /**
     * Controller ID sent as plcID; reset to 0 when a new brand is picked, because the old
     * controller may not belong to it.
     */
    private int plcID;

    /**
     * Remembers which scan was asked for, so the permission callback can start the right one; 1
     * opens the scanner with request code 200 and 2 with 400.
     */
    private int scanType;

    /**
     * -1 means no model (the key is omitted on save), 0 means a custom model name taken from the
     * model label, and any other value is a model ID.
     */
    private int modleID = -1;

    /**
     * Created lazily on first save and dropped in onDestroy; the request callbacks null-check it
     * because they may arrive after destroy.
     */
    private ProgressDialogUtils progressDialogUtils;

    private String mHintContent;

    private int mType;




    @Override
    protected void loadData() {
        // isEdit is inherited from BaseActivity and is set here before the form is filled.
        isEdit = true;
        tv_right.setText(getString(R.string.save));
        // Must run before setDryerEditData, which reads mDryerDataBean, and before getData, which
        // reads mId.
        getIntentParams();//上个页面的参数
        setDryerEditData();

    }


    /**
     * 选择端口号
     *
     * @param list
     */
    private void showNewSingleDialogForNode(final List<AddAirDeviceBean.AddFlowDevice.Node> list) {
        // A fresh view and dialog are built on every call, and mPortNumDialog is overwritten, so
        // the item listener always dismisses the dialog that is currently showing.
        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mPortNumDialog = CommonUtils.createBottomDialog(AddDewPointActivity.this, view);
        final ListView listView = (ListView) view.findViewById(R.id.single_lv);
        SingleSelectAdapterForNode singleSelectAdapterForNode = new SingleSelectAdapterForNode(AddDewPointActivity.this, list);
        listView.setAdapter(singleSelectAdapterForNode);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both the visible name and the numeric port are taken from the same list entry,
                // which keeps the label and the saved NodeNum in step.
                tv_devicePortNum.setText(list.get(position).name);
                nodeNum = list.get(position).NodeNum;
                mPortNumDialog.dismiss();
            }
        });
        mPortNumDialog.show();
    }

    /**
     * 选择控制器
     *
     * @param list
     */
    private void showNewSingleDialogForPlcs(final List<AddAirDeviceBean.AddFlowDevice.Plcs> list) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);

        // Same pattern as the port picker: a new bottom dialog replaces mControllerDialog on each
        // call.
        mControllerDialog = CommonUtils.createBottomDialog(AddDewPointActivity.this, view);
        final ListView listView = (ListView) view.findViewById(R.id.single_lv);
        SingleSelectAdapterForPlcs singleSelectAdapterForPlcs = new SingleSelectAdapterForPlcs(AddDewPointActivity.this, list);
        listView.setAdapter(singleSelectAdapterForPlcs);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The controller name goes to the label and plc_id goes to plcID, which
                // saveDryerMeter sends.
                tv_deviceController.setText(list.get(position).plc_name);
                plcID = list.get(position).plc_id;
                mControllerDialog.dismiss();
            }
        });
        mControllerDialog.show();
    }


    /**
     * 见名之意，根据品牌获取型号
     *
     * @param brandId
     */
    private void getModleByBrand(final int brandId) {
        // 获得型号
        Map<String, String> params = new HashMap<>();
        // The model list is requested for the given brand and for device_type 7, the same type
        // used on load and save.
        params.put("brand_id", String.valueOf(brandId));
        params.put("device_type", "7");
        HttpUtils.requestNormalString(AddDewPointActivity.this,
                UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_GETMODLE, params, 1,
                new HttpCallBackListener() {

                    @Override
                    public void success(int statusCode, String result) {
                        // 确认解析
                        AirModleBean respBean = JSON.parseObject(result, AirModleBean.class);
                        // Builds the current selection (modleID and the model label) so the picker
                        // can mark it; with nothing chosen this carries -1 and the label text.
                        AirModleBean.AirModle airModle = new AirModleBean.AirModle();
                        airModle.model_id = modleID;
                        airModle.model_name = tv_deviceModel.getText().toString();
                        Intent intent = new Intent(getApplicationContext(), SelectAirModelActivity.class);
                        intent.putExtra("airModelList", respBean.data);
                        intent.putExtra("airModel", airModle);
                        // The picker's answer returns with result code 103 and is handled in
                        // onActivityResult.
                        startActivityForResult(intent, BRAND_SELECT_REQUEST_CODE);
                    }

                    // Server errors and network failures are ignored here, so the tap simply
                    // produces no picker.
                    @Override
                    public void error(int statusCode) {
                    }

                    @Override
                    public void failure() {
                    }
                });
    }


    @OnClick({R.id.actionbar_save2, R.id.rl_deviceBrand, R.id.rl_deviceDewPointTemperature, R.id.rl_deviceInletTemperature,
            R.id.rl_deviceNumberOfManufacture, R.id.rl_deviceDateOfManufacture,
            R.id.rl_deviceProcessingGas, R.id.rl_deviceRatedPower, R.id.rl_deviceWorkPressure
            , R.id.rl_deviceModel, R.id.rl_deviceController, R.id.rl_devicePortNum, R.id.tv_deviceComBox, R.id.tv_deviceName
            , R.id.rl_deviceCustomer, R.id.add_air_iv_scan, R.id.iv_back, R.id.tv_right})
    @Override
    public void onClick(View v) {

        Intent intent;
        // Most text fields open SingleInputActivity with an input_type, and the same number is
        // used as the request code; their results return as result code 2000 plus that number, for
        // example 45 for work pressure comes back as 2045.
        switch (v.getId()) {
            case R.id.add_air_iv_scan:// 扫描通讯盒
                // From API 23 the camera permission is checked first; earlier versions open the
                // scanner directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    getPersimmions(1);
                } else {
                    intent = new Intent(AddDewPointActivity.this, QRCodeActivity.class);
                    // Scanner opened with request code 200; its result is handled under result
                    // code 102.
                    startActivityForResult(intent, 200);
                }
                break;

            case R.id.tv_deviceComBox:
                intent = new Intent(AddDewPointActivity.this, SingleInputActivity.class);
                intent.putExtra("input_type", 44);
                intent.putExtra("input_content", tv_deviceComBox.getText().toString().trim());//输入内容
                startActivityForResult(intent, 44);
                break;
            case R.id.rl_deviceController://控制器
                // Nothing happens until the controller list has loaded.
                if (plcsList == null) {
                    return;
                }
                if (brandID == -1) {
                    Toast.makeText(AddDewPointActivity.this, R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                plcsListNew = new ArrayList<>();
                plcsListNew.clear();
                // A brand with no entry in brandPlc shows no picker at all.
                List<Integer> temp = brandPlc.get(brandID);
                if (temp == null) {
                    return;
                }
                // The outer loop follows brandPlc's order, so the picker lists controllers in that
                // order; for example, linked IDs [3, 5] over plcsList IDs [5, 3, 7] give [3, 5],
                // and 7 is dropped.
                for (int t = 0; t < temp.size(); t++) {
                    int id = temp.get(t);
                    for (int i = 0; i < plcsList.size(); i++) {
                        if (id == plcsList.get(i).plc_id) {
                            plcsListNew.add(plcsList.get(i));
                        }
                    }
                }
                showNewSingleDialogForPlcs(plcsListNew);//选择
                break;
            case R.id.tv_deviceName://名称
                intent = new Intent(AddDewPointActivity.this, SingleInputActivity.class);
                intent.putExtra("input_type", 50);
                intent.putExtra("input_content", tv_deviceName.getText().toString().trim());//输入内容
                startActivityForResult(intent, 50);
                break;
            case R.id.rl_deviceBrand://品牌
                if (brandList == null) {
                    return;
                }
                // The current brand is written into the bundle so the picker can mark it;
                // mBrandsBundle exists because setDryerEditData always creates it first.
                mBrandsBundle.brand_id = brandID;
                mBrandsBundle.brand_name = tv_deviceBrand.getText().toString();
                intent = new Intent(getApplicationContext(), SelectAirBrandActivity.class);
                intent.putExtra("brandList", brandList);
                intent.putExtra("brands", mBrandsBundle);
                intent.putExtra("no_diy", true);
                // device_type 158 is passed as given; 158 is also the brand ID substituted when
                // loaded data has brandID 0.
                intent.putExtra("device_type", 158);
                // The brand picker and the customer picker share request code 100; their answers
                // are told apart by result codes 100 and 101.
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_deviceCustomer://客户
                intent = new Intent(this, UserManageActivity2.class);
                intent.putExtra("select_userid", 200);
                intent.putExtra("which_custom", 10);
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_deviceModel://型号
                if (brandID == -1) {
                    Toast.makeText(AddDewPointActivity.this, R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The model list needs a server round trip, so a missing network is reported
                // instead of trying.
                if (NetWorkUtils.isNetworkAvailable(AddDewPointActivity.this)) {
                    getModleByBrand(brandID);
                } else {
                    Toast.makeText(AddDewPointActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_devicePortNum://端口号
                if (nodeList == null || nodeList.size() == 0) {
                    return;
                }
                showNewSingleDialogForNode(nodeList);//选择
                break;
            case R.id.rl_deviceWorkPressure://工作压力
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 45);
                intent.putExtra("input_content", tv_deviceWorkPressure.getText().toString().trim());
                startActivityForResult(intent, 45);
                break;
            case R.id.rl_deviceProcessingGas://处理气量
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 46);
                intent.putExtra("input_content", tv_deviceProcessingGas.getText().toString().trim());
                startActivityForResult(intent, 46);
                break;
            case R.id.rl_deviceRatedPower://预估功率
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 33);
                intent.putExtra("input_content", tv_deviceRatedPower.getText().toString().trim());
                startActivityForResult(intent, 33);
                break;
            case R.id.rl_deviceInletTemperature://进气温度
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 47);
                intent.putExtra("input_content", tv_deviceInletTemperature.getText().toString().trim());
                startActivityForResult(intent, 47);
                break;
            case R.id.rl_deviceDewPointTemperature://露点温度
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 48);
                intent.putExtra("input_content", tv_deviceDewPointTemperature.getText().toString().trim());
                startActivityForResult(intent, 48);
                break;
            case R.id.rl_deviceNumberOfManufacture://出厂编号
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 49);
                intent.putExtra("input_content", tv_deviceNumberOfManufacture.getText().toString().trim());
                startActivityForResult(intent, 49);
                break;
            case R.id.rl_deviceDateOfManufacture://出厂日期
                // The calendar starts at today, which also seeds the picker's initial year, month
                // and day.
                final Calendar calendar = Calendar.getInstance();
                new YearPickerDialog(AddDewPointActivity.this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        // The month from the picker is zero-based, matching Calendar.MONTH, so it
                        // is stored without adjustment.
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The label holds yyyy-MM-dd text, and saveDryerMeter sends it unchanged
                        // as madeDate.
                        tv_deviceDateOfManufacture.setText(CommonUtils.clanderTodatetime(calendar, "yyyy-MM-dd"));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                ).show();
                break;
            // Listed in the OnClick binding but takes no action.
            case R.id.actionbar_save2:
                break;
            case R.id.tv_right://保存
                // Required fields are checked in this order: port, name, brand, controller; the
                // first empty one shows a toast and stops the save, and model and the numeric
                // fields are optional.
                if (TextUtils.isEmpty(tv_devicePortNum.getText())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pls_input) + getString(R.string.air_add_tv2), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tv_deviceName.getText())) {
                    Toast.makeText(getApplicationContext(),  getString(R.string.pls_input_energy_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tv_deviceBrand.getText())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.input_brand), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tv_deviceController.getText())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.please_select) +
                            getString(R.string.air_add_tv8), Toast.LENGTH_SHORT).show();
                    return;
                }
                saveDryerMeter();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode, not requestCode, so each sub-screen is told apart by the code
        // it returns.
        switch (resultCode) {
            // Rated power, communication box and name (2033, 2044, 2050) accept empty text, so the
            // user can clear them; the codes 2045 to 2049 ignore empty input and keep the old
            // value.
            case 2033://额定功率
                if (data == null) {
                    return;
                }
                String rPower = data.getStringExtra("complete_content");
                tv_deviceRatedPower.setText(rPower);
                break;
            case 2044://通讯盒
                if (data == null) {
                    return;
                }
                String cBox = data.getStringExtra("complete_content");
                tv_deviceComBox.setText(cBox);
                break;
            case 2045://工作压力
                if (data == null || TextUtils.isEmpty(data.getStringExtra("complete_content"))) {
                    return;
                }
                tv_deviceWorkPressure.setText(data.getStringExtra("complete_content"));
                break;
            case 2046://处理气量
                if (data == null || TextUtils.isEmpty(data.getStringExtra("complete_content"))) {
                    return;
                }
                tv_deviceProcessingGas.setText(data.getStringExtra("complete_content"));
                break;
            case 2047://进气温度
                if (data == null || TextUtils.isEmpty(data.getStringExtra("complete_content"))) {
                    return;
                }
                tv_deviceInletTemperature.setText(data.getStringExtra("complete_content"));
                break;
            case 2048://露点温度
                if (data == null || TextUtils.isEmpty(data.getStringExtra("complete_content"))) {
                    return;
                }
                tv_deviceDewPointTemperature.setText(data.getStringExtra("complete_content"));
                break;
            case 2049://出厂编号
                if (data == null || TextUtils.isEmpty(data.getStringExtra("complete_content"))) {
                    return;
                }
                tv_deviceNumberOfManufacture.setText(data.getStringExtra("complete_content"));
                break;
            case 2050://名称
                if (data == null) {
                    return;
                }
                String name = data.getStringExtra("complete_content");
                tv_deviceName.setText(name);
                break;
            // Brand picked: the label and brandID are updated and the type is copied into
            // mBrandsBundle.
            case 100:
                AddAirDeviceBean.AddFlowDevice.Brands brands = (AddAirDeviceBean.AddFlowDevice.Brands) data.getSerializableExtra(BRAND);
                if (brands == null) {
                    Toast.makeText(getApplicationContext(), R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_deviceBrand.setText(brands.brand_name);
                brandID = brands.brand_id;
                mBrandsBundle.type = brands.type;
                // Model and controller depend on the brand, so both IDs and labels are cleared and
                // must be picked again.
                modleID = -1;
                plcID = 0;
                tv_deviceModel.setText("");
                tv_deviceController.setText("");
                break;
            case 101://客户
                // The customer ID defaults to 0 when the extra is absent.
                pUserID = data.getIntExtra("select_user_id", 0);
                String userName = data.getStringExtra("select_user_name");
                tv_deviceCustomer.setText(userName);
                break;
            case 103://型号
                // The model picker returns the chosen model; its ID may be 0 for a custom name,
                // which saveDryerMeter then sends as modelDiy.
                AirModleBean.AirModle airModle = (AirModleBean.AirModle) data.getSerializableExtra("airModel");
                if (null == airModle) {
                    Toast.makeText(getApplicationContext(), R.string.input_model, Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_deviceModel.setText(airModle.model_name);
                modleID = airModle.model_id;
                break;
            case 102:// 扫描结果
                // The scanned text replaces the communication box number as is.
                String result = data.getStringExtra("scan_result");
                tv_deviceComBox.setText(result);
                break;
            default:
                break;
        }
    }

    private void getIntentParams() {
        // Both extras may be absent: no bean means the form loads from the server, and no id means
        // a new device.
        mDryerDataBean = (AddAirDeviceBean.AddFlowDevice) getIntent().getSerializableExtra("AddAirDeviceBean");
        mId = getIntent().getStringExtra("id");
        // An empty or missing id means add; otherwise the screen is in edit mode.
        if (TextUtils.isEmpty(mId)) {
            tv_title.setText(getString(R.string.add_dew_point_meter));
        } else {
            tv_title.setText(getString(R.string.edit_dew_point_meter));
        }

    }

    private void setDryerEditData() {
        // Created on both paths, so that parseData, the brand tap and the brand result can write
        // to it.
        mBrandsBundle = new AddAirDeviceBean.AddFlowDevice.Brands();
        // With a caller-supplied bean the form is filled locally and no load request is sent.
        if (mDryerDataBean != null) {
            industryList = new ArrayList<>();
            fcList = new ArrayList<>();
            nodeList = new ArrayList<>();
            brandList = new ArrayList<>();
            plcsList = new ArrayList<>();
            brandPlc = new HashMap<>();
            // Each list is copied into a new collection rather than keeping the bean's own list.
            industryList.addAll(mDryerDataBean.industry);
            nodeList.addAll(mDryerDataBean.nodeList);
            brandList.addAll(mDryerDataBean.brands);
            plcsList.addAll(mDryerDataBean.plcs);
            brandPlc.putAll(mDryerDataBean.brandPlc);

            pUserID = mDryerDataBean.info.pUserID;
            // A brandID of 0 in the data is replaced by 158, so brandID is never -1 once data is
            // loaded; for example, 0 becomes 158 and 12 stays 12.
            brandID = mDryerDataBean.info.brandID == 0 ? 158 : mDryerDataBean.info.brandID;
            brandDiy = mDryerDataBean.info.brandDiy;
            // A non-empty brandDiy marks the brand as custom (type 1); empty marks it as listed
            // (type 0).
            mBrandsBundle.type = TextUtils.isEmpty(brandDiy) ? 0 : 1;
            plcID = mDryerDataBean.info.plcID;
            modleID = mDryerDataBean.info.modelID;
            coolDownID = mDryerDataBean.info.coolDown;
            nodeNum = mDryerDataBean.info.nodeNum;

            // Text fields are only set when the data has a value, so layout defaults remain for
            // missing ones.
            if (!TextUtils.isEmpty(mDryerDataBean.info.pName)) {
                tv_deviceName.setText(mDryerDataBean.info.pName);//名称
            }
            if (!TextUtils.isEmpty(mDryerDataBean.info.pUser)) {
                tv_deviceCustomer.setText(mDryerDataBean.info.pUser);
            }
            if (!TextUtils.isEmpty(mDryerDataBean.info.nodeName)) {
                tv_devicePortNum.setText(mDryerDataBean.info.nodeName);
            }
            if (!TextUtils.isEmpty(mDryerDataBean.info.cSn)) {
                tv_deviceComBox.setText(mDryerDataBean.info.cSn);//通讯盒
            }
            if (!TextUtils.isEmpty(mDryerDataBean.info.brandName)) {
                tv_deviceBrand.setText(mDryerDataBean.info.brandName);//品牌
            }
            if (!TextUtils.isEmpty(mDryerDataBean.info.modelName)) {
                tv_deviceModel.setText(mDryerDataBean.info.modelName);//型号
            }
            if (!TextUtils.isEmpty(mDryerDataBean.info.plcName)) {
                tv_deviceController.setText(mDryerDataBean.info.plcName);//控制器
            }
            // A rated power of 0 is shown as "1.0"; any other value, such as 2.5, is shown as
            // String.valueOf gives it.
            tv_deviceRatedPower.setText(mDryerDataBean.info.ratedPower == 0 ? "1.0" : String.valueOf(mDryerDataBean.info.ratedPower));//预估功率

            if (mDryerDataBean.isShowDeviceUser == 0) {
                rl_deviceCustomer.setVisibility(View.GONE);
            } else {
                rl_deviceCustomer.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(mDryerDataBean.info.pUser)) {
                tv_deviceCustomer.setText(mDryerDataBean.info.pUser);
            }

            if (!TextUtils.isEmpty(mDryerDataBean.info.pr)) {
                tv_deviceWorkPressure.setText(mDryerDataBean.info.pr);//工作压力
            }

            if (!TextUtils.isEmpty(mDryerDataBean.info.flow)) {
                tv_deviceProcessingGas.setText(mDryerDataBean.info.flow);//处理气量
            }

            if (!TextUtils.isEmpty(mDryerDataBean.info.in_temp)) {
                tv_deviceInletTemperature.setText(mDryerDataBean.info.in_temp);//进气温度
            }

            if (!TextUtils.isEmpty(mDryerDataBean.info.dew_temp)) {
                tv_deviceDewPointTemperature.setText(mDryerDataBean.info.dew_temp);//露点温度
            }

            if (!TextUtils.isEmpty(mDryerDataBean.info.made_num)) {
                tv_deviceNumberOfManufacture.setText(mDryerDataBean.info.made_num);//出厂编号
            }

            if (!TextUtils.isEmpty(mDryerDataBean.info.madeDate)) {
                tv_deviceDateOfManufacture.setText(mDryerDataBean.info.madeDate);//出厂日期
            }

        } else {
            // No bean supplied: the same fields and lists are fetched from the server, and until
            // the reply arrives the lists stay null and brandID stays -1.
            getData();
        }
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The id is sent only when editing, so a new device gets the server's defaults and option
        // lists.
        if (!TextUtils.isEmpty(mId)) {
            map.put("id", mId);
        }
        map.put("device_type", "7");
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_MOD, map, 0,
                new HttpCallBackListener() {
                    @Override
                    public void success(int statusCode, String result) {
                        // Errors and failures below are ignored, which leaves the form empty and
                        // the pickers inactive.
                        parseData(result);
                    }

                    @Override
                    public void error(int statusCode) {
                    }

                    @Override
                    public void failure() {
                    }
                });
    }

    /**
     * 解析数据
     */
    private void parseData(String result) {
        // Parsed first as the generic envelope to read code; only code 0 is parsed again into the
        // full device bean.
        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
        if (bean.code == 0) {
            AddAirDeviceBean respBean = JSON.parseObject(result, AddAirDeviceBean.class);
            //获取保留数据
            nodeList = new ArrayList<>();
            brandList = new ArrayList<>();
            plcsList = new ArrayList<>();
            brandPlc = new HashMap<>();

            nodeList.addAll(respBean.data.nodeList);
            brandList.addAll(respBean.data.brands);
            plcsList.addAll(respBean.data.plcs);
            brandPlc.putAll(respBean.data.brandPlc);

            // Unlike setDryerEditData, these labels are set even when the value is empty or null.
            tv_deviceName.setText(respBean.data.info.pName);//名称
            tv_deviceCustomer.setText(respBean.data.info.pUser);
            pUserID = respBean.data.info.pUserID;
            tv_deviceComBox.setText(respBean.data.info.cSn);//通讯盒
            tv_deviceBrand.setText(respBean.data.info.brandName);//品牌
            // Same rules as the local path: brandID 0 becomes 158, and brandDiy decides the bundle
            // type.
            brandID = respBean.data.info.brandID == 0 ? 158 : respBean.data.info.brandID;
            brandDiy = respBean.data.info.brandDiy;
            mBrandsBundle.type = TextUtils.isEmpty(brandDiy) ? 0 : 1;
            tv_deviceController.setText(respBean.data.info.plcName);//控制器
            plcID = respBean.data.info.plcID;
            tv_deviceModel.setText(respBean.data.info.modelName);
            modleID = respBean.data.info.modelID;
            // A rated power of 0 is shown as "1.0", as on the local path.
            tv_deviceRatedPower.setText(respBean.data.info.ratedPower == 0 ? "1.0" : String.valueOf(respBean.data.info.ratedPower));
            coolDownID = respBean.data.info.coolDown;
            tv_devicePortNum.setText(respBean.data.info.nodeName);//端口号
            nodeNum = respBean.data.info.nodeNum;

            if (respBean.data.isShowDeviceUser == 0) {
                rl_deviceCustomer.setVisibility(View.GONE);
            } else {
                rl_deviceCustomer.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(respBean.data.info.pUser)) {
                tv_deviceCustomer.setText(respBean.data.info.pUser);
            }

            if (!TextUtils.isEmpty(respBean.data.info.pr)) {
                tv_deviceWorkPressure.setText(respBean.data.info.pr);//工作压力
            }

            if (!TextUtils.isEmpty(respBean.data.info.flow)) {
                tv_deviceProcessingGas.setText(respBean.data.info.flow);//处理气量
            }

            if (!TextUtils.isEmpty(respBean.data.info.in_temp)) {
                tv_deviceInletTemperature.setText(respBean.data.info.in_temp);//进气温度
            }

            if (!TextUtils.isEmpty(respBean.data.info.dew_temp)) {
                tv_deviceDewPointTemperature.setText(respBean.data.info.dew_temp);//露点温度
            }

            if (!TextUtils.isEmpty(respBean.data.info.made_num)) {
                tv_deviceNumberOfManufacture.setText(respBean.data.info.made_num);//出厂编号
            }

            if (!TextUtils.isEmpty(respBean.data.info.madeDate)) {
                tv_deviceDateOfManufacture.setText(respBean.data.info.madeDate);//出厂日期
            }


        } else {
            // A non-zero code shows the server's message and leaves the form and lists unset.
            Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
        }
    }


    private void saveDryerMeter() {

        if (progressDialogUtils == null) {
            progressDialogUtils = new ProgressDialogUtils(this);
        }
        progressDialogUtils.showProgressDialog();

        // Save is disabled and a progress dialog is shown until the request ends, so repeated taps
        // cannot send twice; every callback below re-enables it.
        CommonUtils.canClick(this, tv_right, false);
        Map<String, String> params = new HashMap<>();
        // Including id updates the existing device; leaving it out creates a new one.
        if (!TextUtils.isEmpty(mId)) {
            params.put("id", mId);
        }
        params.put("pName", tv_deviceName.getText().toString().trim());
        params.put("pUserID", String.valueOf(pUserID));
        params.put("cSn", tv_deviceComBox.getText().toString().trim());
        params.put("NodeNum", String.valueOf(nodeNum));
        params.put("brandID", String.valueOf(brandID));
        // Model encoding by modleID: -1 sends no model key, 0 sends the label text as modelDiy,
        // and any other value, for example 42, sends modelID=42.
        if (modleID == -1) {
            // 不传参数
        } else if (modleID == 0) {
            params.put("modelDiy", tv_deviceModel.getText().toString());
        } else {
            params.put("modelID", String.valueOf(modleID));
        }
        // plcID is always sent, and is 0 if a brand change cleared it.
        params.put("plcID", String.valueOf(plcID));
        // Optional fields are sent only when non-empty, so blank ones are left out of the request
        // rather than sent as empty strings.
        if (!TextUtils.isEmpty(tv_deviceWorkPressure.getText())) {
            params.put("pr", tv_deviceWorkPressure.getText().toString());//工作压力
        }
        if (!TextUtils.isEmpty(tv_deviceProcessingGas.getText())) {
            params.put("flow", tv_deviceProcessingGas.getText().toString());//处理气量
        }
        if (!TextUtils.isEmpty(tv_deviceRatedPower.getText())) {
            params.put("ratedPower", tv_deviceRatedPower.getText().toString());//预估功率
        }
        if (!TextUtils.isEmpty(tv_deviceInletTemperature.getText())) {
            params.put("in_temp", tv_deviceInletTemperature.getText().toString());//进气温度
        }
        if (!TextUtils.isEmpty(tv_deviceDewPointTemperature.getText())) {
            params.put("dew_temp", tv_deviceDewPointTemperature.getText().toString());//露点
        }
        if (!TextUtils.isEmpty(tv_deviceNumberOfManufacture.getText())) {
            params.put("made_num", tv_deviceNumberOfManufacture.getText().toString());//出厂编号
        }
        if (!TextUtils.isEmpty(tv_deviceDateOfManufacture.getText())) {
            params.put("madeDate", tv_deviceDateOfManufacture.getText().toString());//出厂日期
        }
        params.put("device_type", "7");
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "saveCompressor",
                UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_SAVE, params, 1,
                new HttpCallBackListener() {
                    @Override
                    public void success(int statusCode, String result) {

                        // On success the button and dialog are restored before the screen
                        // finishes, and a toast confirms the save.
                        CommonUtils.canClick(AddDewPointActivity.this, tv_right, true);
                        if (progressDialogUtils != null) {
                            progressDialogUtils.closeProgressDialog();
                        }
                        Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();

                        // Both branches broadcast the dew point list refresh and finish; RESULT_OK
                        // is set only when a caller passed the device bean.
                        if (mDryerDataBean == null) {
                            Intent intent = new Intent(ReceiverActionUtils.UPDATE_DEWLIST_ACTION);
                            sendBroadcast(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(ReceiverActionUtils.UPDATE_DEWLIST_ACTION);
                            sendBroadcast(intent);
                            AddDewPointActivity.this.setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void error(int statusCode) {
                        // On a server error or network failure the button and dialog are restored
                        // with no message, and the form stays as filled so the user can retry.
                        CommonUtils.canClick(AddDewPointActivity.this, tv_right, true);
                        if (progressDialogUtils != null) {
                            progressDialogUtils.closeProgressDialog();
                        }
                    }

                    @Override
                    public void failure() {
                        CommonUtils.canClick(AddDewPointActivity.this, tv_right, true);
                        if (progressDialogUtils != null) {
                            progressDialogUtils.closeProgressDialog();
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still showing and drops the reference; in-flight callbacks check for
        // null before closing it.
        if (progressDialogUtils != null) {
            progressDialogUtils.closeProgressDialog();
            progressDialogUtils = null;
        }
    }

    /**
     * 动态权限的适配
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    @TargetApi(23)
    private void getPersimmions(int scanType) {
        // remembered so the scan can start once the permission is granted
        this.scanType = scanType;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            // Camera is the only permission checked, so the request array holds at most one entry.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                // Permission already held: the scanner opens at once with a request code chosen
                // from scanType.
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (scanType == 1) {
                        Intent intent = new Intent(AddDewPointActivity.this,
                                QRCodeActivity.class);
                        startActivityForResult(intent, 200);
                    } else if (scanType == 2) {
                        Intent intent = new Intent(AddDewPointActivity.this,
                                QRCodeActivity.class);
                        startActivityForResult(intent, 400);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG)
                            .show();
                    finish();
                }
            }
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first grant result is checked, which is enough because a single permission is
        // requested.
        if (requestCode == SDK_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Same scanType mapping as in getPersimmions: 1 opens the scanner with 200 and 2
                // with 400.
                if (scanType == 1) {
                    Intent intent = new Intent(AddDewPointActivity.this,
                            QRCodeActivity.class);
                    startActivityForResult(intent, 200);
                } else if (scanType == 2) {
                    Intent intent = new Intent(AddDewPointActivity.this,
                            QRCodeActivity.class);
                    startActivityForResult(intent, 400);
                }
            } else {
                // On denial only a toast is shown and the screen stays open.
                Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseActivity for this screen, whose views are bound through the
        // ViewInject fields.
        return R.layout.activity_add_dewpoint_meter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewListener() {

    }
}

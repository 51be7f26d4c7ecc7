/*
 * Form screen for adding or editing one dryer device record. loadData switches the screen to save
 * mode and reads the intent extras. It then fills the form either from a passed-in
 * AddAirDeviceBean.AddFlowDevice or from the server through getData and parseData. Row clicks open
 * SingleInputActivity, the brand, model and customer pickers, bottom single-choice dialogs, a year
 * picker or the QR scanner. onActivityResult writes the returned values back into the text views
 * and into the ID fields brandID, modleID, plcID, nodeNum and pUserID. On save, onClick checks the
 * required fields, then saveDryerMeter posts the views and IDs, broadcasts a list-refresh action
 * and finishes.
 */
package com.fentevik.internet_of_things.function.device.drymeter.activity;

import android.Manifest;
import android.annotation.TargetApi;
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

public class AddDryerMeterActivity extends BaseActivity
{
    public static final String TIPS = "tips";
    public static final String TYPE = "type";
    public static final String MODEL = "model";
    public static final String BRAND = "brand";
    public static final String HINT_CONTENT = "hint_content";
    public static final String CONTENT = "content";
    public static final int CONTENT_EDIT_REQUEST_CODE = 1;
    /**
     * 选择品牌
     */
    public static final int BRAND_SELECT_REQUEST_CODE = 2;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Controllers allowed for the current brand, rebuilt from plcsList and brandPlc on each click
     * of the controller row and handed to the controller dialog.
     */
    private List<AddAirDeviceBean.AddFlowDevice.Plcs> plcsListNew;
    /**
     * Selected controller id. It is set from the loaded data or the controller dialog, reset to 0
     * when a new brand is picked, and always sent as plcID on save.
     */
    private int plcID;
    /**
     * -1 means no brand is chosen yet; the model and controller rows refuse to open while it is
     * -1. Loading from the bean or the server turns a brand ID of 0 into 158.
     */
    private int brandID = -1;//品牌ID
    /**
     * Read only to derive mBrandsBundle.type: 1 when this custom brand text is non-empty,
     * otherwise 0.
     */
    private String brandDiy;//品牌自定义
    /**
     * Current brand passed to SelectAirBrandActivity as the preselection. It is created at the
     * start of setDryerEditData, before parseData or any click can write into it.
     */
    private AddAirDeviceBean.AddFlowDevice.Brands mBrandsBundle;
    /**
     * Model state that saveDryerMeter branches on: -1 sends no model, 0 sends the model text as
     * modelDiy, and any other value is sent as modelID.
     */
    private int modleID = -1;//型号ID
    @ViewInject(R.id.tv_deviceDateOfManufacture)
    private TextView tv_deviceDateOfManufacture;//制造日期
    @ViewInject(R.id.tv_deviceNumberOfManufacture)
    private TextView tv_deviceNumberOfManufacture;//制造编号

    @ViewInject(R.id.tv_deviceProcessingGas)
    private TextView tv_deviceProcessingGas;//处理气量
    @ViewInject(R.id.tv_deviceWorkPressure)
    private TextView tv_deviceWorkPressure;//工作压力
    @ViewInject(R.id.tv_deviceDewPointTemperature)
    private TextView tv_deviceDewPointTemperature;//露点温度
    @ViewInject(R.id.tv_deviceInletTemperature)
    private TextView tv_deviceInletTemperature;//进口温度

    @ViewInject(R.id.tv_deviceRatedPower)
    private TextView tv_deviceRatedPower;//额定功率

    @ViewInject(R.id.tv_devicePortNum)
    private TextView tv_devicePortNum;//端口号
    @ViewInject(R.id.tv_deviceController)
    private TextView tv_deviceController;//控制器
    @ViewInject(R.id.tv_deviceModel)
    private TextView tv_deviceModel;//型号
    @ViewInject(R.id.tv_deviceBrand)
    private TextView tv_deviceBrand;//品牌
    @ViewInject(R.id.tv_deviceComBox)
    private TextView tv_deviceComBox;//采集器
    @ViewInject(R.id.tv_deviceName)
    private TextView tv_deviceName;//名称
    @ViewInject(R.id.tv_deviceCustomer)
    private TextView tv_deviceCustomer;
    /**
     * Customer id, taken from the loaded info or from the customer picker result, and always sent
     * as pUserID.
     */
    private int pUserID;
    /**
     * Port number (NodeNum of the chosen node), sent as NodeNum on save.
     */
    private int nodeNum;
    private ElectricityProtocolRespBean.DataBean protocol;
    private ElectricityModelRespBean.DataBean model;
    private ElectricityBrandRespBean.DataBean brand;
    private List<SampleBean1> fcList;
    private List<SampleBean2> industryList;
    /**
     * Port choices; the port row ignores clicks while this is null or empty.
     */
    private List<AddAirDeviceBean.AddFlowDevice.Node> nodeList;
    /**
     * All controllers from the loaded data. It is filtered by brandPlc before being shown, and it
     * stays null until data arrives, so the controller row does nothing before then.
     */
    private List<AddAirDeviceBean.AddFlowDevice.Plcs> plcsList;
    /**
     * Kept as an ArrayList, which is Serializable, so putExtra can carry it to the brand picker.
     * It is null until data is loaded, and the brand row ignores clicks while null.
     */
    private ArrayList<AddAirDeviceBean.AddFlowDevice.Brands> brandList;
    /**
     * Maps a brand id to the controller ids allowed for it. For example {5: [3, 1]} lets only
     * controllers 3 and 1 appear once brand 5 is chosen.
     */
    private Map<Integer, List<Integer>> brandPlc;
    /**
     * 冷却方式
     */
    private int coolDownID;
    private String mEditContent;
    private String mHintContent;
    private ProgressDialogUtils progressDialogUtils;
    /**
     * Data passed in by the caller. When non-null the form is filled without a request, and a
     * successful save also sets RESULT_OK.
     */
    private AddAirDeviceBean.AddFlowDevice mDryerDataBean;
    /**
     * Record id from the intent. When empty the title reads as an add, and no "id" parameter is
     * sent in the load or save request.
     */
    private String mId;
    /**
     * Both dialogs are kept in fields so their item-click listeners can dismiss them after a pick.
     */
    private Dialog mControllerDialog;
    private Dialog mPortNumDialog;
    private int mType;
    private String addr_tips;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_dryer_device;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void loadData() {
        // Sets the isEdit flag inherited from BaseActivity and labels the right-hand action as
        // Save.
        isEdit = true;
        tv_right.setText(getString(R.string.save));
        // getIntentParams must run first, because setDryerEditData branches on mDryerDataBean and
        // getData reads mId.
        getIntentParams();
        setDryerEditData();
    }

    /**
     * Shows a bottom dialog listing the ports. Tapping an item copies its name into the port view
     * and its NodeNum into nodeNum, then closes the dialog.
     */
    private void showNewSingleDialogForNode(final List<AddAirDeviceBean.AddFlowDevice.Node> list) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mPortNumDialog = CommonUtils.createBottomDialog(this, view);
        ListView lv = (ListView) view.findViewById(R.id.single_lv);
        SingleSelectAdapterForNode singleSelectAdapterForNode = new SingleSelectAdapterForNode(this, list);
        lv.setAdapter(singleSelectAdapterForNode);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the tapped position; the adapter was built from the same list, so it
                // indexes the right node.
                tv_devicePortNum.setText(list.get(arg2).name);
                nodeNum = list.get(arg2).NodeNum;
                mPortNumDialog.dismiss();
            }
        });
        mPortNumDialog.show();
    }

    /**
     * Shows a bottom dialog listing the given controllers. Tapping one writes its plc_name into
     * the controller view and its plc_id into plcID, then closes the dialog.
     */
    private void showNewSingleDialogForPlcs(final List<AddAirDeviceBean.AddFlowDevice.Plcs> list) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mControllerDialog = CommonUtils.createBottomDialog(this, view);
        ListView lv = (ListView) view.findViewById(R.id.single_lv);
        SingleSelectAdapterForPlcs singleSelectAdapterForPlcs = new SingleSelectAdapterForPlcs(this, list);
        lv.setAdapter(singleSelectAdapterForPlcs);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                tv_deviceController.setText(list.get(arg2).plc_name);
                plcID = list.get(arg2).plc_id;
                mControllerDialog.dismiss();
            }
        });
        mControllerDialog.show();
    }

    /**
     * Fetches the models for the given brand with device_type "6", then opens
     * SelectAirModelActivity with that list. Error and failure callbacks are empty, so a failed
     * request leaves the screen unchanged with no message.
     */
    private void getModleByBrand(int brandId) {
        Map<String, String> params = new HashMap<>();
        params.put("brand_id", String.valueOf(brandId));
        params.put("device_type", "6");
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_GETMODLE, params, 1, new HttpCallBackListener() {

            @Override
            public void success(int code, String response) {
                AirModleBean airModleBean = JSON.parseObject(response, AirModleBean.class);
                // Packs the current model id and the shown model name as the picker's
                // preselection; with no model chosen this carries id -1.
                AirModleBean.AirModle airModle = new AirModleBean.AirModle();
                airModle.model_id = modleID;
                airModle.model_name = tv_deviceModel.getText().toString();
                Intent intent = new Intent(getApplicationContext(), SelectAirModelActivity.class);
                intent.putExtra("airModelList", airModleBean.data);
                intent.putExtra("airModel", airModle);
                // The chosen model comes back through onActivityResult under result code 103, not
                // under this request code.
                startActivityForResult(intent, BRAND_SELECT_REQUEST_CODE);
            }

            @Override
            public void error(int code) {

            }

            @Override
            public void failure() {

            }
        });
    }

    @Override
    @OnClick({R.id.rl_deviceBrand, R.id.tv_deviceName, R.id.tv_deviceComBox, R.id.rl_deviceModel, R.id.rl_deviceController, R.id.rl_deviceRatedPower, R.id.add_air_iv_scan,
            R.id.rl_deviceWorkPressure, R.id.rl_deviceProcessingGas, R.id.rl_deviceInletTemperature, R.id.rl_deviceDewPointTemperature, R.id.rl_deviceNumberOfManufacture,
            R.id.rl_deviceDateOfManufacture, R.id.actionbar_save2, R.id.rl_deviceCustomer, R.id.rl_devicePortNum, R.id.tv_right, R.id.iv_back})
    public void onClick(View view) {
        // Handles every id listed in @OnClick, which xUtils routes to this method.
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Required fields are checked in this order: port, name, brand, controller. The
                // first empty one shows a toast and stops the save. Model, customer and collector
                // are not checked here.
                if (TextUtils.isEmpty(tv_devicePortNum.getText())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pls_input) + getString(R.string.air_add_tv2), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tv_deviceName.getText())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pls_input_energy_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tv_deviceBrand.getText())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.input_brand), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tv_deviceController.getText())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.please_select) + getString(R.string.air_add_tv8), Toast.LENGTH_SHORT).show();
                    return;
                }
                saveDryerMeter();
                break;
            // Opens the brand picker only once brandList is loaded. The picked brand returns under
            // result code 100.
            case R.id.rl_deviceBrand:
                if (brandList == null) {
                    return;
                }
                // mBrandsBundle is non-null here, because brandList is only set after
                // setDryerEditData has created it. Its id and name are refreshed so the picker
                // shows the current selection.
                mBrandsBundle.brand_id = brandID;
                mBrandsBundle.brand_name = tv_deviceBrand.getText().toString();
                intent = new Intent(getApplicationContext(), SelectAirBrandActivity.class);
                intent.putExtra("brandList", brandList);
                intent.putExtra("brands", mBrandsBundle);
                intent.putExtra("device_type", 158);
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_devicePortNum:
                if (nodeList == null || nodeList.size() == 0) {
                    return;
                }
                showNewSingleDialogForNode(nodeList);
                break;
            // Picking a model needs a chosen brand and an available network, because the model
            // list is fetched per brand.
            case R.id.rl_deviceModel:
                if (brandID == -1) {
                    Toast.makeText(this, R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                getModleByBrand(brandID);
                break;
            // On API 23 and above the camera permission is checked first through
            // getPersimmions(1). Below that the scanner opens directly with request 200, and its
            // text returns under result code 102.
            case R.id.add_air_iv_scan:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getPersimmions(1);
                } else {
                    startActivityForResult(new Intent(this, QRCodeActivity.class), 200);
                }
                break;
            // Each free-text row opens SingleInputActivity with the same number as input_type and
            // request code, plus the current trimmed text. The reply arrives under result code
            // 2000 plus that number, here 33 becomes 2033, and this holds for every such row here.
            case R.id.rl_deviceRatedPower:
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 33);
                intent.putExtra("input_content", tv_deviceRatedPower.getText().toString().trim());
                startActivityForResult(intent, 33);
                break;
            // Opens a YearPickerDialog starting at today. The chosen value is only written to the
            // view as yyyy-MM-dd and is sent later by saveDryerMeter.
            case R.id.rl_deviceDateOfManufacture:
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new YearPickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // i1 is a zero-based month, which is what Calendar.MONTH expects, so
                        // January arrives as 0 and formats as 01.
                        calendar.set(Calendar.YEAR, i);
                        calendar.set(Calendar.MONTH, i1);
                        calendar.set(Calendar.DAY_OF_MONTH, i2);
                        tv_deviceDateOfManufacture.setText(CommonUtils.clanderTodatetime(calendar, "yyyy-MM-dd"));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.rl_deviceNumberOfManufacture:
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 49);
                intent.putExtra("input_content", tv_deviceNumberOfManufacture.getText().toString().trim());
                startActivityForResult(intent, 49);
                break;
            case R.id.rl_deviceDewPointTemperature:
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 48);
                intent.putExtra("input_content", tv_deviceDewPointTemperature.getText().toString().trim());
                startActivityForResult(intent, 48);
                break;
            case R.id.rl_deviceInletTemperature:
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 47);
                intent.putExtra("input_content", tv_deviceInletTemperature.getText().toString().trim());
                startActivityForResult(intent, 47);
                break;
            case R.id.rl_deviceProcessingGas:
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 46);
                intent.putExtra("input_content", tv_deviceProcessingGas.getText().toString().trim());
                startActivityForResult(intent, 46);
                break;
            case R.id.rl_deviceWorkPressure:
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 45);
                intent.putExtra("input_content", tv_deviceWorkPressure.getText().toString().trim());
                startActivityForResult(intent, 45);
                break;
            // The collector text can be typed here (input 44, result 2044) or filled from a QR
            // scan (result 102).
            case R.id.tv_deviceComBox:
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 44);
                intent.putExtra("input_content", tv_deviceComBox.getText().toString().trim());
                startActivityForResult(intent, 44);
                break;
            // The customer picker is launched with request 100. Its reply is told apart from the
            // brand reply by result code 101, which carries select_user_id and select_user_name.
            case R.id.rl_deviceCustomer:
                intent = new Intent(this, UserManageActivity2.class);
                intent.putExtra("select_userid", 200);
                intent.putExtra("which_custom", 11);
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_deviceName:
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 50);
                intent.putExtra("input_content", tv_deviceName.getText().toString().trim());
                startActivityForResult(intent, 50);
                break;
            // The controller list depends on the brand, so clicks are ignored until controllers
            // are loaded and a brand is chosen.
            case R.id.rl_deviceController:
                if (plcsList == null) return;
                if (brandID == -1) {
                    Toast.makeText(this, R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rebuilt on every click, so a brand change takes effect the next time the dialog
                // opens.
                plcsListNew = new ArrayList<>();
                plcsListNew.clear();
                List<Integer> integers = brandPlc.get(brandID);
                // If the brand has no entry in brandPlc, no dialog is shown at all.
                if (integers == null) return;
                // The outer loop follows the brand's id order. For example ids [3, 1] against
                // controllers [1, 2, 3] give [3, 1], and every controller whose id matches is
                // added.
                for (int i = 0; i < integers.size(); i++) {
                    int j = integers.get(i);
                    for (int i1 = 0; i1 < plcsList.size(); i1++) {
                        int plc_id = plcsList.get(i1).plc_id;
                        if (j == plc_id) {
                            plcsListNew.add(plcsList.get(i1));
                        }
                    }
                }
                showNewSingleDialogForPlcs(plcsListNew);
                break;
            case R.id.actionbar_save2:
                break;
            default:
                break;
        }
    }

    /**
     * Branches on the result code set by the child screen; the request code is not read. This is
     * why the brand picker and the customer picker can both use request 100 and still be told
     * apart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String contentEdit;
        switch (resultCode) {
            case 100:
                // If the picker returns no brand, a toast is shown and the form is left as it was.
                AddAirDeviceBean.AddFlowDevice.Brands brands = (AddAirDeviceBean.AddFlowDevice.Brands) data.getSerializableExtra("brand");
                if (brands == null) {
                    Toast.makeText(getApplicationContext(), R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_deviceBrand.setText(brands.brand_name);
                brandID = brands.brand_id;
                // The picked brand's type is stored so the next brand-picker launch passes it
                // back.
                mBrandsBundle.type = brands.type;
                // Model and controller depend on the brand, so both are cleared. modleID becomes
                // -1 (no model sent) and plcID becomes 0. Port, customer and the other fields are
                // kept.
                modleID = -1;
                plcID = 0;
                tv_deviceModel.setText("");
                tv_deviceController.setText("");
                break;
            case 101:
                // A missing id falls back to 0.
                pUserID = data.getIntExtra("select_user_id", 0);
                String fname = data.getStringExtra("select_user_name");
                tv_deviceCustomer.setText(fname);
                break;
            case 102:
                String scanResult = data.getStringExtra("scan_result");
                tv_deviceComBox.setText(scanResult);
                break;
            case 103:
                // A null model shows a toast and keeps the previous model.
                AirModleBean.AirModle airModle = (AirModleBean.AirModle) data.getSerializableExtra("airModel");
                if (airModle == null) {
                    Toast.makeText(getApplicationContext(), R.string.input_model, Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_deviceModel.setText(airModle.model_name);
                modleID = airModle.model_id;
                break;
            // Results 2050, 2033 and 2044 accept empty content and so can blank their field.
            // Results 2045 to 2049 ignore empty content, so those fields keep their old text.
            case 2050:
                if (data == null) return;
                String mContent = data.getStringExtra("complete_content");
                tv_deviceName.setText(mContent);
                break;
            case 2033:
                if (data == null) return;
                contentEdit = data.getStringExtra("complete_content");
                tv_deviceRatedPower.setText(contentEdit);
                break;
            case 2044:
                if (data == null) return;
                contentEdit = data.getStringExtra("complete_content");
                tv_deviceComBox.setText(contentEdit);
                break;
            case 2045:
                if (data == null || TextUtils.isEmpty(data.getStringExtra("complete_content")))
                    return;
                tv_deviceWorkPressure.setText(data.getStringExtra("complete_content"));
                break;
            case 2046:
                if (data == null || TextUtils.isEmpty(data.getStringExtra("complete_content")))
                    return;
                tv_deviceProcessingGas.setText(data.getStringExtra("complete_content"));
                break;
            case 2047:
                if (data == null || TextUtils.isEmpty(data.getStringExtra("complete_content")))
                    return;
                tv_deviceInletTemperature.setText(data.getStringExtra("complete_content"));
                break;
            case 2048:
                if (data == null || TextUtils.isEmpty(data.getStringExtra("complete_content")))
                    return;
                tv_deviceDewPointTemperature.setText(data.getStringExtra("complete_content"));
                break;
            case 2049:
                if (data == null || TextUtils.isEmpty(data.getStringExtra("complete_content")))
                    return;
                tv_deviceNumberOfManufacture.setText(data.getStringExtra("complete_content"));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the bean and id extras. The title depends only on whether the id is empty, not on
     * whether a bean was passed.
     */
    private void getIntentParams() {
        mDryerDataBean = (AddAirDeviceBean.AddFlowDevice) getIntent().getSerializableExtra("AddAirDeviceBean");
        mId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(mId)) {
            tv_title.setText(getString(R.string.add_dryer));
        } else {
            tv_title.setText(getString(R.string.edit_dryer));
        }
    }

    /**
     * 设置干燥机编辑数据
     */
    private void setDryerEditData() {
        // Created before either branch, because parseData and the brand row both write into it.
        mBrandsBundle = new AddAirDeviceBean.AddFlowDevice.Brands();
        if (mDryerDataBean != null) {
            // Fresh collections receive the bean's elements, so later reassignments here do not
            // replace the bean's own lists.
            industryList = new ArrayList<>();
            fcList = new ArrayList<>();
            nodeList = new ArrayList<>();
            brandList = new ArrayList<>();
            plcsList = new ArrayList<>();
            brandPlc = new HashMap<>();
            industryList.addAll(mDryerDataBean.industry);
            nodeList.addAll(mDryerDataBean.nodeList);
            brandList.addAll(mDryerDataBean.brands);
            plcsList.addAll(mDryerDataBean.plcs);
            brandPlc.putAll(mDryerDataBean.brandPlc);
            pUserID = mDryerDataBean.info.pUserID;
            // A brand ID of 0 is replaced by 158; any other value is kept.
            brandID = mDryerDataBean.info.brandID == 0 ? 158 : mDryerDataBean.info.brandID;
            brandDiy = mDryerDataBean.info.brandDiy;
            // Type 1 when a custom brand name exists, otherwise 0. For example brandDiy "abc"
            // gives 1 and an empty brandDiy gives 0.
            mBrandsBundle.type = TextUtils.isEmpty(brandDiy) ? 0 : 1;
            plcID = mDryerDataBean.info.plcID;
            modleID = mDryerDataBean.info.modelID;
            coolDownID = mDryerDataBean.info.coolDown;
            nodeNum = mDryerDataBean.info.nodeNum;
            // Views are only overwritten by non-empty values, so an empty field keeps the layout's
            // default text.
            if (!TextUtils.isEmpty(mDryerDataBean.info.pName))
                tv_deviceName.setText(mDryerDataBean.info.pName);//设备名称
            if (!TextUtils.isEmpty(mDryerDataBean.info.pUser))
                tv_deviceCustomer.setText(mDryerDataBean.info.pUser);//所属客户
            if (!TextUtils.isEmpty(mDryerDataBean.info.nodeName))
                tv_devicePortNum.setText(mDryerDataBean.info.nodeName);      //端口名称
            if (!TextUtils.isEmpty(mDryerDataBean.info.cSn))
                tv_deviceComBox.setText(mDryerDataBean.info.cSn);     //采集器名称
            if (!TextUtils.isEmpty(mDryerDataBean.info.brandName))
                tv_deviceBrand.setText(mDryerDataBean.info.brandName);      //品牌
            if (!TextUtils.isEmpty(mDryerDataBean.info.modelName))
                tv_deviceModel.setText(mDryerDataBean.info.modelName);//型号
            if (!TextUtils.isEmpty(mDryerDataBean.info.plcName))
                tv_deviceController.setText(mDryerDataBean.info.plcName);     //控制器
            // A rated power of 0 is shown as "1.0", so saving then sends "1.0". Any other value is
            // shown through String.valueOf.
            tv_deviceRatedPower.setText(mDryerDataBean.info.ratedPower == 0 ? "1.0" : String.valueOf(mDryerDataBean.info.ratedPower));
            if (!TextUtils.isEmpty(mDryerDataBean.info.pUser))
                tv_deviceCustomer.setText(mDryerDataBean.info.pUser);//所属客户
            if (!TextUtils.isEmpty(mDryerDataBean.info.pr))
                tv_deviceWorkPressure.setText(mDryerDataBean.info.pr);//工作压力
            if (!TextUtils.isEmpty(mDryerDataBean.info.flow))
                tv_deviceProcessingGas.setText(mDryerDataBean.info.flow);//处理气量
            if (!TextUtils.isEmpty(mDryerDataBean.info.in_temp))
                tv_deviceInletTemperature.setText(mDryerDataBean.info.in_temp);//进口温度
            if (!TextUtils.isEmpty(mDryerDataBean.info.dew_temp))
                tv_deviceDewPointTemperature.setText(mDryerDataBean.info.dew_temp);//露点温度
            if (!TextUtils.isEmpty(mDryerDataBean.info.made_num))
                tv_deviceNumberOfManufacture.setText(mDryerDataBean.info.made_num);//制造编号
            if (!TextUtils.isEmpty(mDryerDataBean.info.madeDate))
                tv_deviceDateOfManufacture.setText(mDryerDataBean.info.madeDate);//生产日期
        } else {
            // Without a bean the data is fetched. Until the reply arrives the lists stay null, so
            // the brand, port and controller rows ignore clicks.
            getData();
        }
    }

    /**
     * Loads the device form data with device_type "6", adding the id only when editing. Error and
     * failure callbacks are empty, so a failed load leaves the form blank with no message.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mId)) params.put("id", mId);
        params.put("device_type", "6");
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_MOD, params, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String response) {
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
     * Parses the reply twice: first as CommonRespBean to read code and msg, then, only when code
     * is 0, as AddAirDeviceBean for the data. A non-zero code shows the server's msg as a toast.
     */
    private void parseData(String response) {
        CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            AddAirDeviceBean addElectricBean = JSON.parseObject(response, AddAirDeviceBean.class);
            nodeList = new ArrayList<>();
            brandList = new ArrayList<>();
            plcsList = new ArrayList<>();
            brandPlc = new HashMap<>();
            nodeList.addAll(addElectricBean.data.nodeList);
            brandList.addAll(addElectricBean.data.brands);
            plcsList.addAll(addElectricBean.data.plcs);
            brandPlc.putAll(addElectricBean.data.brandPlc);
            // Unlike setDryerEditData, these fields are set unconditionally, so whatever the
            // server returns, including empty text, replaces the view's content.
            tv_deviceName.setText(addElectricBean.data.info.pName);//设备名称
            tv_deviceCustomer.setText(addElectricBean.data.info.pUser);//所属客户
            pUserID = addElectricBean.data.info.pUserID;
            tv_deviceComBox.setText(addElectricBean.data.info.cSn);     //采集器名称
            tv_deviceBrand.setText(addElectricBean.data.info.brandName);      //品牌
            // Same rule as the bean path: a server brand ID of 0 is replaced by 158.
            brandID = addElectricBean.data.info.brandID == 0 ? 158 : addElectricBean.data.info.brandID;
            brandDiy = addElectricBean.data.info.brandDiy;
            mBrandsBundle.type = TextUtils.isEmpty(brandDiy) ? 0 : 1;
            tv_deviceController.setText(addElectricBean.data.info.plcName);     //控制器
            plcID = addElectricBean.data.info.plcID;
            tv_deviceModel.setText(addElectricBean.data.info.modelName);//型号
            modleID = addElectricBean.data.info.modelID;
            // Same default as the bean path: 0 shows as "1.0".
            tv_deviceRatedPower.setText(addElectricBean.data.info.ratedPower == 0 ? "1.0" : String.valueOf(addElectricBean.data.info.ratedPower)); //额定功率
            coolDownID = addElectricBean.data.info.coolDown;
            tv_devicePortNum.setText(addElectricBean.data.info.nodeName);      //端口名称
            nodeNum = addElectricBean.data.info.nodeNum;

            // From here on, fields are set only when the server value is non-empty, as in
            // setDryerEditData.
            if (!TextUtils.isEmpty(addElectricBean.data.info.pUser))
                tv_deviceCustomer.setText(addElectricBean.data.info.pUser);//所属客户
            if (!TextUtils.isEmpty(addElectricBean.data.info.pr))
                tv_deviceWorkPressure.setText(addElectricBean.data.info.pr);//工作压力
            if (!TextUtils.isEmpty(addElectricBean.data.info.flow))
                tv_deviceProcessingGas.setText(addElectricBean.data.info.flow);//处理气量
            if (!TextUtils.isEmpty(addElectricBean.data.info.in_temp))
                tv_deviceInletTemperature.setText(addElectricBean.data.info.in_temp);//进口温度
            if (!TextUtils.isEmpty(addElectricBean.data.info.dew_temp))
                tv_deviceDewPointTemperature.setText(addElectricBean.data.info.dew_temp);//露点温度
            if (!TextUtils.isEmpty(addElectricBean.data.info.made_num))
                tv_deviceNumberOfManufacture.setText(addElectricBean.data.info.made_num);//制造编号
            if (!TextUtils.isEmpty(addElectricBean.data.info.madeDate))
                tv_deviceDateOfManufacture.setText(addElectricBean.data.info.madeDate);//生产日期
        } else {
            Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存干燥机设置
     */
    private void saveDryerMeter() {
        if (progressDialogUtils == null) {
            progressDialogUtils = new ProgressDialogUtils(this);
        }
        progressDialogUtils.showProgressDialog();
        // The save button stays disabled while the request runs, and each of the three callbacks
        // enables it again, so a second tap cannot start another save meanwhile.
        CommonUtils.canClick(AddDryerMeterActivity.this, tv_right, false);
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mId)) params.put("id", mId);
        params.put("pName", tv_deviceName.getText().toString().trim());
        params.put("pUserID", String.valueOf(pUserID));
        params.put("cSn", tv_deviceComBox.getText().toString().trim());
        params.put("NodeNum", String.valueOf(nodeNum));
        params.put("brandID", String.valueOf(brandID));
        // For example modleID 0 with "X1" shown sends modelDiy=X1, modleID 12 sends modelID=12,
        // and modleID -1 sends neither.
        if (modleID != -1) {
            if (modleID == 0) {
                params.put("modelDiy", tv_deviceModel.getText().toString());//自定义型号名称
            } else {
                params.put("modelID", String.valueOf(modleID));
            }
        }
        params.put("plcID", String.valueOf(plcID));
        // Empty optional fields are left out of the request entirely rather than sent as empty
        // strings.
        if (!TextUtils.isEmpty(tv_deviceWorkPressure.getText()))
            params.put("pr", tv_deviceWorkPressure.getText().toString());
        if (!TextUtils.isEmpty(tv_deviceProcessingGas.getText()))
            params.put("flow", tv_deviceProcessingGas.getText().toString());
        if (!TextUtils.isEmpty(tv_deviceRatedPower.getText()))
            params.put("ratedPower", tv_deviceRatedPower.getText().toString());
        if (!TextUtils.isEmpty(tv_deviceInletTemperature.getText()))
            params.put("in_temp", tv_deviceInletTemperature.getText().toString());
        if (!TextUtils.isEmpty(tv_deviceDewPointTemperature.getText()))
            params.put("dew_temp", tv_deviceDewPointTemperature.getText().toString());
        if (!TextUtils.isEmpty(tv_deviceNumberOfManufacture.getText()))
            params.put("made_num", tv_deviceNumberOfManufacture.getText().toString());
        if (!TextUtils.isEmpty(tv_deviceDateOfManufacture.getText()))
            params.put("madeDate", tv_deviceDateOfManufacture.getText().toString());
        params.put("device_type", "6");
        // Uses the "saveCompressor" log tag with the same base URL as the load request.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "saveCompressor", UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_SAVE, params, 1, new HttpCallBackListener() {
            @Override
            public void success(int code, String response) {
                CommonUtils.canClick(AddDryerMeterActivity.this, tv_right, true);
                if (progressDialogUtils != null)
                    progressDialogUtils.closeProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                // Both branches broadcast UPDATE_DRYERLIST_ACTION so listeners can refresh and
                // then finish. Only the edit branch, chosen by whether a bean was passed rather
                // than by mId, also sets RESULT_OK.
                if (mDryerDataBean == null) { //添加
                    Intent intent = new Intent();
                    intent.setAction(ReceiverActionUtils.UPDATE_DRYERLIST_ACTION);
                    sendBroadcast(intent);
                    finish();
                } else { //编辑
                    Intent intent = new Intent();
                    intent.setAction(ReceiverActionUtils.UPDATE_DRYERLIST_ACTION);
                    sendBroadcast(intent);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            // On error or failure the button is enabled again and the progress closed with no
            // message, so the form stays filled for another try.
            @Override
            public void error(int code) {
                CommonUtils.canClick(AddDryerMeterActivity.this, tv_right, true);
                if (progressDialogUtils != null)
                    progressDialogUtils.closeProgressDialog();
            }

            @Override
            public void failure() {
                CommonUtils.canClick(AddDryerMeterActivity.this, tv_right, true);
                if (progressDialogUtils != null)
                    progressDialogUtils.closeProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Nulling the helper makes the callbacks' null checks skip it if a reply arrives after the
        // screen is destroyed.
        super.onDestroy();
        if (progressDialogUtils != null) {
            progressDialogUtils.closeProgressDialog();
            progressDialogUtils = null;
        }
    }

    /******************************************6.0动态权限处理（CAMERA）***************************************************/
    @TargetApi(23)
    private void getPersimmions(int scanType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 记住扫描类型，授权回调时使用
            this.scanType = scanType;
            ArrayList<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    if (scanType==1) {
                        startActivityForResult(new Intent(this, QRCodeActivity.class), 200);
                    } else if (scanType == 2) {
                        startActivityForResult(new Intent(this, QRCodeActivity.class), 400);
                    }
                }else{
                    Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult to recognise this screen's camera
     * request.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Scan type (1 or 2), written before the permission request and read when the result comes
     * back.
     */
    private int scanType;

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this screen's request code is handled. A grant starts the scanner for the stored
        // scanType, while a denial only shows a tip and leaves the screen open. The super call
        // runs for every request code.
        if (requestCode == SDK_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (scanType == 1) {
                    startActivityForResult(new Intent(this, QRCodeActivity.class), 200);
                } else if (scanType == 2) {
                    startActivityForResult(new Intent(this, QRCodeActivity.class), 400);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

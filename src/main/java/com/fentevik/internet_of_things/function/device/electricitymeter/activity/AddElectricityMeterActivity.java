/*
 * Presents a form for adding or editing one electricity meter and submits it to the server.
 * loadData reads an optional serialized detail bean from the launching intent; if one is present,
 * the form is prefilled along with the brand, model and protocol selections, otherwise it starts
 * empty. Each tap in onClick opens one of several screens: a text editor, a customer picker, a
 * brand or model picker, a QR scanner behind a camera permission check, or a protocol list dialog
 * fetched from the server. onActivityResult routes returned values back into the views and
 * selection fields by result code and a TYPE extra. The selections form a chain (brand, then
 * model, then protocol, then address), and picking a new brand or model clears everything that
 * depends on it.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.QRCodeActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.ElectricityProtocolAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityBrandRespBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityDetailRespBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityModelRespBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityProtocolRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * desc：电能表添加
 */
public class AddElectricityMeterActivity extends BaseActivity {

    /**
     * Intent extra keys shared with the editor and picker screens. TYPE carries a numeric field
     * code: 0 name, 1 brand, 2 model, 4 serial number, 5 current ratio, 6 voltage ratio, 7 combox
     * and 8 address. onActivityResult reads that code back to decide which view receives the
     * returned CONTENT.
     */
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String TIPS = "tips";
    public static final String HINT_CONTENT = "hint_content";
    public static final String BRAND = "brand";
    public static final String MODEL = "model";
    /**
     * Request codes handed to startActivityForResult; onActivityResult branches on the result code
     * and the TYPE extra rather than on these values.
     */
    public static final int CONTENT_EDIT_REQUEST_CODE = 1;
    public static final int BRAND_SELECT_REQUEST_CODE = 2;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_deviceName)
    private TextView tv_deviceName;
    @ViewInject(R.id.tv_deviceCustomer)
    private TextView tv_deviceCustomer;
    @ViewInject(R.id.tv_deviceComBox)
    private TextView tv_deviceComBox;
    @ViewInject(R.id.tv_deviceBrand)
    private TextView tv_deviceBrand;
    @ViewInject(R.id.tv_deviceModel)
    private TextView tv_deviceModel;
    @ViewInject(R.id.tv_deviceProtocol)
    private TextView tv_deviceProtocol;
    @ViewInject(R.id.tv_deviceAddress)
    private TextView tv_deviceAddress;
    @ViewInject(R.id.tv_deviceSerialNumber)
    private TextView tv_deviceSerialNumber;
    @ViewInject(R.id.tv_deviceDianLiuHuGanQi)
    private TextView tv_deviceDianLiuHuGanQi;
    @ViewInject(R.id.tv_deviceDianYaHuGanQi)
    private TextView tv_deviceDianYaHuGanQi;

    private String mHintContent;
    /**
     * Field code of the most recently launched editor or picker, sent as the TYPE extra.
     */
    private int mType;
    private String mEditContent;
    /**
     * Current brand, model and protocol selections, where null means not chosen yet. onClick
     * refuses to open a later step while an earlier one is null, and onActivityResult resets the
     * later steps to null when an earlier one changes.
     */
    private ElectricityBrandRespBean.DataBean brand;
    private ElectricityModelRespBean.DataBean model;
    private ElectricityProtocolRespBean.DataBean protocol;
    /**
     * When non-zero, getDatasById adds the id parameter to its request.
     */
    private int is_edit;

    /**
     * Server id of the meter being edited, taken only from the intent bean; when non-empty it is
     * sent as "id" in the save request.
     */
    private String mId;
    /**
     * Protocol list dialog, held in a field so the row click listener can dismiss it.
     */
    private Dialog mBottomDialog;
    /**
     * Address hint of the protocol chosen in the dialog, passed to the editor as TIPS. Protocols
     * rebuilt from an edit bean don't carry it, so it stays null until a protocol is picked from
     * the dialog.
     */
    private String addr_tips;

    /**
     * Detail of the meter being edited, read from the "electricityBean" extra. Null means add
     * mode; non-null means edit mode, and in that case the successful save also sets RESULT_OK.
     */
    private ElectricityDetailRespBean.DataBean mElectricityDataBean;
    /**
     * Customer id sent as user_id. It stays 0 until it is set from the edit bean or from the
     * customer picker's result.
     */
    private int pUserID;


    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * A missing extra leaves the bean null, which every later step treats as add mode.
     */
    private void getIntentParams() {
        mElectricityDataBean = (ElectricityDetailRespBean.DataBean) getIntent().getSerializableExtra("electricityBean");
    }

    /**
     * In edit mode, copies the ids and names into new brand, model and protocol beans, so
     * validation and the chained buttons behave as if the user had picked them. Each view is then
     * filled only when its source string is non-empty, leaving the layout's text otherwise. In add
     * mode only the title changes.
     */
    private void setElectricityEditData() {
        if (mElectricityDataBean != null) {
            tv_title.setText(getString(R.string.edit_ele));
            mId = mElectricityDataBean.id;
            // user_id must parse as a decimal integer, or Integer.valueOf throws
            // NumberFormatException before any view is filled.
            pUserID = Integer.valueOf(mElectricityDataBean.user_id);
            brand = new ElectricityBrandRespBean.DataBean();
            brand.brand_id = mElectricityDataBean.brand_id;
            brand.brand_name = mElectricityDataBean.brand_name;
            model = new ElectricityModelRespBean.DataBean();
            model.model_id = mElectricityDataBean.model_id;
            model.model_name = mElectricityDataBean.model_name;
            protocol = new ElectricityProtocolRespBean.DataBean();
            protocol.protol_id = mElectricityDataBean.protol_id;
            protocol.protol_name = mElectricityDataBean.protol_name;
            if (!TextUtils.isEmpty(mElectricityDataBean.p_name)) {
                tv_deviceName.setText(mElectricityDataBean.p_name);
            }
            if (!TextUtils.isEmpty(mElectricityDataBean.user_name)) {
                tv_deviceCustomer.setText(mElectricityDataBean.user_name);
            }
            if (!TextUtils.isEmpty(mElectricityDataBean.combox_sn)) {
                tv_deviceComBox.setText(mElectricityDataBean.combox_sn);
            }
            if (!TextUtils.isEmpty(mElectricityDataBean.brand_name)) {
                tv_deviceBrand.setText(mElectricityDataBean.brand_name);
            }
            if (!TextUtils.isEmpty(mElectricityDataBean.model_name)) {
                tv_deviceModel.setText(mElectricityDataBean.model_name);
            }
            if (!TextUtils.isEmpty(mElectricityDataBean.protol_name)) {
                tv_deviceProtocol.setText(mElectricityDataBean.protol_name);
            }
            if (!TextUtils.isEmpty(mElectricityDataBean.addr)) {
                tv_deviceAddress.setText(mElectricityDataBean.addr);
            }
            if (!TextUtils.isEmpty(mElectricityDataBean.plate_sn)) {
                tv_deviceSerialNumber.setText(mElectricityDataBean.plate_sn);
            }
            if (!TextUtils.isEmpty(mElectricityDataBean.current_ratio)) {
                tv_deviceDianLiuHuGanQi.setText(mElectricityDataBean.current_ratio);
            }
            if (!TextUtils.isEmpty(mElectricityDataBean.voltage_ratio)) {
                tv_deviceDianYaHuGanQi.setText(mElectricityDataBean.voltage_ratio);
            }
        } else {
            tv_title.setText(getString(R.string.add_ele));
        }
    }

    /**
     * Adds the id only when is_edit is non-zero. All three callbacks are empty, so the response
     * body is not read.
     */
    private void getDatasById(String id) {
        Map<String, String> map = new HashMap<>();
        if (is_edit != 0) {
            map.put("id", String.valueOf(id));
        }
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_MOD, map, 0, new HttpCallBackListener() {
            @Override
            public void success(int requestId, String json) {
            }

            @Override
            public void failure() {

            }

            @Override
            public void error(int requestId) {

            }
        });
    }

    @Override
    protected void initViewListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_electricitymeter;
    }


    /**
     * Remembers which scan icon was tapped (1 combox, 2 serial number). onRequestPermissionsResult
     * needs it because the permission dialog's callback carries no such value, and it picks the
     * scanner's request code from it.
     */
    private int scanType;

    /**
     * One handler, bound by annotation to both the icon and the text view of each row, so either
     * one opens the same step.
     */
    @Override
    @OnClick({R.id.iv_back, R.id.iv_deviceName, R.id.iv_deviceCustomer, R.id.iv_deviceComBox, R.id.iv_deviceBrand, R.id.iv_deviceModel, R.id.iv_deviceProtocol,
            R.id.iv_deviceAddress, R.id.iv_deviceSerialNumber, R.id.iv_deviceDianLiuHuGanQi, R.id.iv_deviceDianYaHuGanQi,
            R.id.tv_deviceName, R.id.tv_deviceCustomer, R.id.tv_deviceComBox, R.id.tv_deviceBrand, R.id.tv_deviceModel, R.id.tv_deviceProtocol,
            R.id.tv_deviceAddress, R.id.tv_deviceSerialNumber, R.id.tv_deviceDianLiuHuGanQi, R.id.tv_deviceDianYaHuGanQi,
            R.id.tv_right
    })
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_deviceName:
            case R.id.tv_deviceName:
                // Field code 0 marks the name. The editor is expected to return it as TYPE, so
                // that onActivityResult updates tv_deviceName.
                mType = 0;
                mEditContent = tv_deviceName.getText().toString();
                intent = new Intent(getApplicationContext(), ElectricityMeterContentEditActivity.class);
                intent.putExtra(TYPE, mType);
                intent.putExtra(CONTENT, mEditContent);
                startActivityForResult(intent, CONTENT_EDIT_REQUEST_CODE);
                break;
            case R.id.iv_deviceCustomer:
            case R.id.tv_deviceCustomer:
                // onActivityResult handles this picker's answer under result code 101, reading
                // select_user_id and select_user_name from it.
                intent = new Intent(this, UserManageActivity2.class);
                intent.putExtra("select_userid", 200);//传入选择客户页面的值
                intent.putExtra("which_custom", 6);
                startActivityForResult(intent, 100);
                break;
            // Only the combox text view opens the editor; the combox icon starts a QR scan further
            // down. The serial number row is split the same way.
            case R.id.tv_deviceComBox:
                mType = 7;
                mEditContent = tv_deviceComBox.getText().toString();
                intent = new Intent(getApplicationContext(), ElectricityMeterContentEditActivity.class);
                intent.putExtra(TYPE, mType);
                intent.putExtra(CONTENT, mEditContent);
                startActivityForResult(intent, CONTENT_EDIT_REQUEST_CODE);

                break;
            case R.id.iv_deviceBrand:
            case R.id.tv_deviceBrand:
                // Field code 1 asks the picker for brands. The current brand, which may be null,
                // goes along; the answer comes back under result code 103.
                mType = 1;
                intent = new Intent(getApplicationContext(), SelectElectricityMeterBrandActivity.class);
                intent.putExtra(BRAND, brand);
                intent.putExtra(TYPE, mType);
                startActivityForResult(intent, BRAND_SELECT_REQUEST_CODE);
                break;
            case R.id.iv_deviceModel:
            case R.id.tv_deviceModel:
                // A model list needs a chosen brand, so without one the tap only shows a toast.
                if (brand == null) {
                    Toast.makeText(getApplicationContext(), R.string.input_brand2, Toast.LENGTH_SHORT).show();
                    return;
                }
                mType = 2;
                intent = new Intent(getApplicationContext(), SelectElectricityMeterBrandActivity.class);
                intent.putExtra(BRAND, brand);
                intent.putExtra(MODEL, model);
                intent.putExtra(TYPE, mType);
                startActivityForResult(intent, BRAND_SELECT_REQUEST_CODE);
                break;
            case R.id.iv_deviceProtocol:
            case R.id.tv_deviceProtocol:
                // The protocol step has no separate screen: it fetches the protocols for the
                // chosen model's id and shows them in a bottom dialog.
                if (model == null) {
                    Toast.makeText(getApplicationContext(), R.string.input_model2, Toast.LENGTH_SHORT).show();
                    return;
                }
                getElectricityProtocol(model.model_id);
                break;
            case R.id.iv_deviceAddress:
            case R.id.tv_deviceAddress:
                // The address editor needs a protocol first, because the address hint it shows
                // (addr_tips) comes from the chosen protocol.
                if (protocol == null) {
                    Toast.makeText(getApplicationContext(), R.string.pls_choose_protocol, Toast.LENGTH_SHORT).show();
                    return;
                }
                mType = 8;
                mEditContent = tv_deviceAddress.getText().toString();
                intent = new Intent(getApplicationContext(), ElectricityMeterContentEditActivity.class);
                intent.putExtra(TYPE, mType);
                intent.putExtra(TIPS, addr_tips);
                intent.putExtra(CONTENT, mEditContent);
                startActivityForResult(intent, CONTENT_EDIT_REQUEST_CODE);
                break;
            case R.id.tv_deviceSerialNumber:
                mType = 4;
                mEditContent = tv_deviceSerialNumber.getText().toString();
                intent = new Intent(getApplicationContext(), ElectricityMeterContentEditActivity.class);
                intent.putExtra(TYPE, mType);
                intent.putExtra(CONTENT, mEditContent);
                startActivityForResult(intent, CONTENT_EDIT_REQUEST_CODE);
                break;
            // The serial number scan uses request code 400 and the combox scan uses 200.
            // onActivityResult treats 400 as the serial number and any other code as the combox.
            case R.id.iv_deviceSerialNumber:
                scanType = 2;
                // Before API 23 there are no runtime permissions, so the scanner is started
                // directly; from API 23 on, getPersimmions checks the camera permission first.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    getPersimmions(2);
                } else {
                    startActivityForResult(new Intent(AddElectricityMeterActivity.this, QRCodeActivity.class), 400);
                }
                break;
            case R.id.iv_deviceComBox:
                scanType = 1;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    getPersimmions(1);
                } else {
                    startActivityForResult(new Intent(AddElectricityMeterActivity.this, QRCodeActivity.class), 200);
                }
                break;
            case R.id.iv_deviceDianLiuHuGanQi:
            case R.id.tv_deviceDianLiuHuGanQi:
                mType = 5;
                mEditContent = tv_deviceDianLiuHuGanQi.getText().toString();
                intent = new Intent(getApplicationContext(), ElectricityMeterContentEditActivity.class);
                intent.putExtra(TYPE, mType);
                intent.putExtra(CONTENT, mEditContent);
                startActivityForResult(intent, CONTENT_EDIT_REQUEST_CODE);
                break;
            case R.id.iv_deviceDianYaHuGanQi:
            case R.id.tv_deviceDianYaHuGanQi:
                mType = 6;
                mEditContent = tv_deviceDianYaHuGanQi.getText().toString();
                intent = new Intent(getApplicationContext(), ElectricityMeterContentEditActivity.class);
                intent.putExtra(TYPE, mType);
                intent.putExtra(CONTENT, mEditContent);
                startActivityForResult(intent, CONTENT_EDIT_REQUEST_CODE);
                break;
            case R.id.tv_right:
                saveElectricityMeter();
                break;

            default:
                break;
        }

    }

    /**
     * Posts model_id and parses the reply with fastjson. If the parsed bean and its data list are
     * non-null, the reply fills a ListView inside a bottom dialog, which is shown even when the
     * list is empty. A null bean or null data gives a toast instead.
     */
    private void getElectricityProtocol(String model_id) {
        Map<String, String> parms = new HashMap<>();
        parms.put("model_id", model_id);
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "getElectricityMeterProtocol", UrlConfig.BASE_URL + "electricity/protocol?", parms, 1, new HttpCallBackListener() {
            @Override
            public void success(int requestId, String json) {
                final ElectricityProtocolRespBean bean = JSON.parseObject(json, ElectricityProtocolRespBean.class);
                if (bean != null && bean.data != null) {
                    View customization_layout = LayoutInflater.from(AddElectricityMeterActivity.this.getApplicationContext()).inflate(R.layout.single_select_pw, null);
                    mBottomDialog = CommonUtils.createBottomDialog(AddElectricityMeterActivity.this, customization_layout);
                    ListView single_lv = (ListView) customization_layout.findViewById(R.id.single_lv);
                    single_lv.setAdapter(new ElectricityProtocolAdapter(AddElectricityMeterActivity.this, bean.data));
                    single_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            // Tapping row i stores that protocol, shows its name, keeps its
                            // addr_tips for the address editor and closes the dialog. bean is
                            // final so this listener can index into it.
                            protocol = bean.data.get(i);
                            tv_deviceProtocol.setText(protocol.protol_name);
                            addr_tips = bean.data.get(i).addr_tips;
                            mBottomDialog.dismiss();
                        }
                    });
                    mBottomDialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_ele_protol, Toast.LENGTH_SHORT).show();
                }
            }

            // Failure and error are ignored here: no toast is shown and no state changes.
            @Override
            public void failure() {

            }

            @Override
            public void error(int requestId) {

            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first gap with a toast: name, brand,
     * model, protocol, address, serial number, current ratio, voltage ratio. Brand, model and
     * protocol must also have non-empty ids. Customer and combox are not checked, so pUserID may
     * go out as "0" and combox as an empty string.
     */
    private void saveElectricityMeter() {
        if (TextUtils.isEmpty(tv_deviceName.getText())) {
            Toast.makeText(getApplicationContext(), R.string.pls_input_energy_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (brand == null || TextUtils.isEmpty(brand.brand_id)) {
            Toast.makeText(getApplicationContext(), R.string.input_brand, Toast.LENGTH_SHORT).show();
            return;
        }
        if (model == null || TextUtils.isEmpty(model.model_id)) {
            Toast.makeText(getApplicationContext(), R.string.input_model, Toast.LENGTH_SHORT).show();
            return;
        }
        if (protocol == null || TextUtils.isEmpty(protocol.protol_id)) {
            Toast.makeText(getApplicationContext(), R.string.pls_choose_protocol, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(tv_deviceAddress.getText())) {
            Toast.makeText(getApplicationContext(), R.string.input_correspondence_address, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(tv_deviceSerialNumber.getText())) {
            Toast.makeText(getApplicationContext(), R.string.input_product_number, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(tv_deviceDianLiuHuGanQi.getText())) {
            Toast.makeText(getApplicationContext(), R.string.ele_tv1, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(tv_deviceDianYaHuGanQi.getText())) {
            Toast.makeText(getApplicationContext(), R.string.ele_tv2, Toast.LENGTH_SHORT).show();
            return;
        }
        // Text values are trimmed before sending. The id is included only when mId is non-empty,
        // which happens only when an edit bean supplied it.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mId)) {
            params.put("id", mId);
        }
        params.put("plate_sn", tv_deviceSerialNumber.getText().toString().trim());
        params.put("p_name", tv_deviceName.getText().toString().trim());
        params.put("user_id", String.valueOf(pUserID));
        params.put("combox_sn", tv_deviceComBox.getText().toString().trim());
        params.put("brand_id", brand.brand_id);
        params.put("model_id", model.model_id);
        params.put("protol_id", protocol.protol_id);
        params.put("addr", tv_deviceAddress.getText().toString().trim());
        params.put("current_ratio", tv_deviceDianLiuHuGanQi.getText().toString().trim());
        params.put("voltage_ratio", tv_deviceDianYaHuGanQi.getText().toString().trim());
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "saveElectricity", UrlConfig.BASE_URL + UrlConfig.ELECTRICITY_SAVE, params, 1, new HttpCallBackListener() {
            @Override
            public void success(int requestId, String json) {
                // Both branches broadcast the list refresh action and finish. Edit mode also sets
                // RESULT_OK so that its caller can react.
                Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                if (mElectricityDataBean == null) {
                    Intent intent2 = new Intent(ReceiverActionUtils.UPDATE_ELECTRICITYLIST_ACTION);
                    sendBroadcast(intent2);
                    finish();
                } else {
                    Intent intent2 = new Intent(ReceiverActionUtils.UPDATE_ELECTRICITYLIST_ACTION);
                    sendBroadcast(intent2);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            // A failed or erroneous save leaves the form open with no message.
            @Override
            public void failure() {

            }

            @Override
            public void error(int requestId) {

            }
        });
    }

    /**
     * getIntentParams must run before setElectricityEditData, which branches on the bean it loads.
     */
    @Override
    protected void loadData() {

        isEdit = true;
        tv_right.setText(getString(R.string.save));
        getIntentParams();
        setElectricityEditData();

    }

    /**
     * If CAMERA is not granted, requests it, and the answer arrives in onRequestPermissionsResult.
     * If it is already granted, starts the scanner: request code 200 for type 1 (combox) or 400
     * for type 2 (serial number). If the second check finds the permission missing, it shows a
     * toast and closes the activity.
     */
    @TargetApi(23)
    private void getPersimmions(int type) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 相机权限
            if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.CAMERA);
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                if (checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (type == 1) {
                        startActivityForResult(new Intent(AddElectricityMeterActivity.this, QRCodeActivity.class), 200);
                    } else if (type == 2) {
                        startActivityForResult(new Intent(AddElectricityMeterActivity.this, QRCodeActivity.class), 400);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    /**
     * Request code that links requestPermissions to the matching branch in
     * onRequestPermissionsResult.
     */
    private final int SDK_PERMISSION_REQUEST = 127;


    /**
     * Only the first grant result is checked, because only CAMERA is requested. A denial shows a
     * toast but keeps the activity open.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == SDK_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (scanType == 1) {
                    startActivityForResult(new Intent(AddElectricityMeterActivity.this, QRCodeActivity.class), 200);
                } else if (scanType == 2) {
                    startActivityForResult(new Intent(AddElectricityMeterActivity.this, QRCodeActivity.class), 400);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Branches on resultCode, not requestCode. -1 equals Activity.RESULT_OK and comes from the
     * text editor; 103 comes from the brand/model picker, 101 from the customer picker and 102
     * from the scanner. Each branch returns early when data is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case -1:
                if (data == null) return;
                // TYPE defaults to 0, so an editor result without TYPE updates the name. For
                // example, TYPE 8 with non-empty CONTENT sets the address view. Empty CONTENT
                // leaves the target view unchanged.
                int aType = data.getIntExtra(TYPE, 0);
                switch (aType) {
                    case 0:
                        //电能表名称
                        if (!TextUtils.isEmpty(data.getStringExtra(CONTENT))) {
                            tv_deviceName.setText(data.getStringExtra(CONTENT));
                        }
                        break;
                    // In this path types 1 and 2 change only the displayed text; the brand and
                    // model beans used for saving stay as they were.
                    case 1:
                        //品牌
                        if (!TextUtils.isEmpty(data.getStringExtra(CONTENT))) {
                            tv_deviceBrand.setText(data.getStringExtra(CONTENT));
                        }
                        break;
                    case 2:
                        //型号
                        if (!TextUtils.isEmpty(data.getStringExtra(CONTENT))) {
                            tv_deviceModel.setText(data.getStringExtra(CONTENT));
                        }
                        break;
                    case 7:
                        if (!TextUtils.isEmpty(data.getStringExtra(CONTENT))) {
                            tv_deviceComBox.setText(data.getStringExtra(CONTENT));
                        }
                        break;
                    case 4:
                        if (!TextUtils.isEmpty(data.getStringExtra(CONTENT))) {
                            tv_deviceSerialNumber.setText(data.getStringExtra(CONTENT));
                        }
                        break;
                    case 5:
                        if (!TextUtils.isEmpty(data.getStringExtra(CONTENT))) {
                            tv_deviceDianLiuHuGanQi.setText(data.getStringExtra(CONTENT));
                        }
                        break;
                    case 6:
                        if (!TextUtils.isEmpty(data.getStringExtra(CONTENT))) {
                            tv_deviceDianYaHuGanQi.setText(data.getStringExtra(CONTENT));
                        }
                        break;
                    case 8:
                        //通信地址
                        if (!TextUtils.isEmpty(data.getStringExtra(CONTENT))) {
                            tv_deviceAddress.setText(data.getStringExtra(CONTENT));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 103:
                if (data == null) return;
                // A missing TYPE is treated as 1 (brand); any other value is read as a model. A
                // new brand clears both model and protocol, and a new model clears only protocol.
                // For example, switching brand A to B empties the model and protocol views, and
                // save then stops at the model check until both are picked again.
                switch (data.getIntExtra(TYPE, 1)) {
                    case 1:
                        // The picker must return a non-null BRAND extra here, since brand_name is
                        // read from it right away; the same holds for MODEL in the default branch.
                        brand = (ElectricityBrandRespBean.DataBean) data.getSerializableExtra(BRAND);
                        tv_deviceBrand.setText(brand.brand_name);
                        model = null;
                        tv_deviceModel.setText("");
                        protocol = null;
                        tv_deviceProtocol.setText("");
                        break;
                    default:
                        model = (ElectricityModelRespBean.DataBean) data.getSerializableExtra(MODEL);
                        tv_deviceModel.setText(model.model_name);
                        protocol = null;
                        tv_deviceProtocol.setText("");
                        break;
                }

                break;
            case 101:
                if (data == null) return;
                // pUserID becomes 0 if the picker omits select_user_id.
                pUserID = data.getIntExtra("select_user_id", 0);
                String username = data.getStringExtra("select_user_name");
                tv_deviceCustomer.setText(username);
                break;
            case 102:
                if (data == null) return;
                String result = data.getStringExtra("scan_result");
                // Request code 400 came from a serial number scan; 200, or any other code, is
                // written to the combox view.
                if (requestCode == 400) {
                    //set serial number
                    tv_deviceSerialNumber.setText(result);
                } else {
                    tv_deviceComBox.setText(result);
                }


            default:
                break;
        }

    }
}

/*
 * Lets the user create or edit a device record: fields are filled from sub-screens, QR scans and
 * server-loaded pick lists, then posted to the server on save. Every server call goes through
 * HttpUtils with this activity as the callback, and success() routes each reply by the request
 * code it was sent with (0 details, 1 save, 3 brands, 4 models, 5 protocols). Brand, model and
 * protocol form a chain: models are fetched for the chosen brandId and protocols for the chosen
 * modelId. Choosing an upper level clears the levels below it. The "flow_meter_id" extra sets the
 * mode: a nonzero value loads the existing record and is sent back as id on save. Sub-screen
 * results arrive in onActivityResult, told apart mainly by their result code.
 */
package com.fentevik.internet_of_things.function.device.pressuretransmitters.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.QRCodeActivity;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.adapter.singleselect.AdapterForFlowBrand;
import com.fentevik.internet_of_things.adapter.singleselect.AdapterForFlowModel;
import com.fentevik.internet_of_things.adapter.singleselect.AdapterForFlowProtol;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowBrandBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowBrandBean.FlowBrandList;
import com.fentevik.internet_of_things.bean.flowmeter.FlowDetailMsgBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowModelBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowModelBean.FlowModelList;
import com.fentevik.internet_of_things.bean.flowmeter.FlowProtolBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowProtolBean.FlowProtolList;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityMeterContentEditActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own HttpCallBackListener, so each request below reports back to success, error or
 * failure together with the request code it was sent with.
 */
public class AddPressureTransmittersActivity extends Activity implements HttpCallBackListener{

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    /**
     * The save button; canClick turns it off before a save request is sent and back on in
     * dealData, error and failure.
     */
    @ViewInject(R.id.actionbar_save2)
    private TextView save;

    @ViewInject(R.id.add_flow_name)
    private TextView add_flow_name;
    @ViewInject(R.id.add_flow_user)
    private TextView add_flow_user;
    /**
     * The device code; it can be typed directly or filled from a QR scan started with request code
     * 200.
     */
    @ViewInject(R.id.add_flow_code)
    private EditText add_flow_code;
    @ViewInject(R.id.add_flow_brand)
    private TextView add_flow_brand;
    @ViewInject(R.id.add_flow_model)
    private TextView add_flow_model;
    /**
     * Shows the chosen protocol name, while protolId holds its id.
     */
    @ViewInject(R.id.add_flow_tv6)
    private TextView add_flow_tv6;
    /**
     * The address text. It is filled from the edit sub-screen, preset to 5 for brand 1, and must
     * be a positive integer on save.
     */
    @ViewInject(R.id.add_flow_tv7)
    private TextView add_flow_tv7;
    /**
     * The product number. It is required on save only when brandId is 1, and can be filled from a
     * QR scan started with request code 400.
     */
    @ViewInject(R.id.add_flow_tv8)
    private EditText add_flow_tv8;

    /**
     * 0 means no user is chosen, and then user_id is left out of the save request.
     */
    private int userIdForDevice; // 选择的用户的userId
    private MyProgressBar myProgressBar;

    // 从详情页跳过来，id不为0
    private int id;

    /**
     * These are the bottom dialogs for the brand, model and protocol picks; each one is rebuilt
     * every time its list is shown.
     */
    private Dialog mDialog;
    private Dialog mDialog2;
    private Dialog mDialog3;
    /**
     * Loaded once in init. It stays null until a successful reply arrives, and until then tapping
     * the brand row does nothing.
     */
    private List<FlowBrandList> brandList;
    /**
     * Both of these lists are replaced on every model or protocol reply, so they always match the
     * latest brandId or modelId sent.
     */
    private List<FlowModelList> modelList;
    private List<FlowProtolList> protolList;
    /**
     * The selected ids are kept as server strings. Null or "" both mean not chosen, and the
     * TextUtils.isEmpty checks treat both as missing.
     */
    private String brandId;
    private String modelId;
    private String protolId;
    private int flow_type;

    /**
     * Records which scan button started a permission request, so onRequestPermissionsResult can
     * open the scanner with the matching request code: 1 gives 200 and 2 gives 400.
     */
    private int scanType;
    /**
     * The request code for the camera permission prompt, which onRequestPermissionsResult matches.
     */
    private final int SDK_PERMISSION_REQUEST  = 127;

    /**
     * The views must be injected before action_bar and the buttons are used; init then starts the
     * network loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pressure_transmitters);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);

        action_bar.initialize(this);
        myProgressBar = new MyProgressBar(this);

        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);

        init();
    }

    /**
     * Issues the brand list request in both modes so the brand picker has data. When editing, it
     * issues the detail request right after it.
     */
    private void init(){
        id = getIntent().getIntExtra("flow_meter_id", 0); // 0代表是新增，不为0代表是编辑
        flow_type = getIntent().getIntExtra("flow_type", -1);

        getFlowBrand();

        if (id != 0){// 编辑
            action_bar.updateActionBarTitle(getResources().getString(R.string.edit_pressure_transmitters));
            getData();
        }else{// 新增
            action_bar.updateActionBarTitle(getResources().getString(R.string.add_pressure_transmitters));
        }
    }

    // 把这台设备的详情显示出来
    private void getData(){
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        // Every request from this screen sends device_type 31.
        params.put("device_type", "31");
        // Request code 0 routes the reply to parseData.
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.FLOW_DETAIL, params, 0, this);
    }

    // 获取品牌列表
    private void getFlowBrand(){
        Map<String, String> params = new HashMap<>();
        params.put("device_type", "31");
        // Request code 3; success fills brandList from the reply.
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.FLOW_BRAND, params, 3, this);
    }

    @Override
    public void success(int requestCode, String result) {
        switch (requestCode) {
            case 0:
                parseData(result);
                break;
            case 1:
                dealData(result);
                break;
            case 3:
                FlowBrandBean brandBean = JSON.parseObject(result, FlowBrandBean.class);
                if (brandBean.code == 0){
                    brandList = new ArrayList<>();
                    // brandList is assigned only on a successful reply; a nonzero code shows the
                    // server message and leaves the previous value in place.
                    brandList.addAll(brandBean.data);
                }else{
                    Toast.makeText(this, brandBean.msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                FlowModelBean modelBean = JSON.parseObject(result, FlowModelBean.class);
                if (modelBean.code == 0){
                    // Each model reply replaces the whole list, so the dialog shows models for the
                    // brandId that was just sent.
                    modelList = new ArrayList<>();
                    modelList.addAll(modelBean.data);
                    if (modelList == null || modelList.size() == 0){
                        return;
                    }
                    showModelDialog(modelList);
                }else{
                    Toast.makeText(this, modelBean.msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                FlowProtolBean protolBean = JSON.parseObject(result, FlowProtolBean.class);
                if (protolBean.code == 0){
                    protolList = new ArrayList<>();
                    protolList.addAll(protolBean.data);
                    if (protolList == null || protolList.size() == 0){
                        return;
                    }
                    showProtolDialog(protolList);
                }else{
                    Toast.makeText(this, protolBean.msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void error(int code) {
        CommonUtils.canClick(this, save, true);
        myProgressBar.hideProgress();
        if (code == 404) {
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    @Override
    public void failure() {
        CommonUtils.canClick(this, save, true);
        myProgressBar.hideProgress();
    }

    /**
     * Parses the reply twice: first as the common envelope to check code, then as the detail bean
     * to fill each field and the three ids. As a result, saving without changes sends the stored
     * brand, model and protocol back.
     */
    protected void parseData(String result) {
        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
        if (bean.code == 0) {
            FlowDetailMsgBean msgbean = JSON.parseObject(result, FlowDetailMsgBean.class);
            add_flow_name.setText(msgbean.data.p_name);
            add_flow_user.setText(msgbean.data.user_name);
            // The server sends user_id as a string, and it is parsed to an int here.
            userIdForDevice = Integer.valueOf(msgbean.data.user_id);
            add_flow_code.setText(msgbean.data.combox_sn);
            add_flow_brand.setText(msgbean.data.brand_name);
            brandId = msgbean.data.brand_id;
            add_flow_model.setText(msgbean.data.model_name);
            modelId = msgbean.data.model_id;
            add_flow_tv6.setText(msgbean.data.protol_name);
            protolId = msgbean.data.protol_id;
            add_flow_tv7.setText(msgbean.data.addr);
            add_flow_tv8.setText(msgbean.data.plate_sn);
        } else {
            Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_save2, R.id.add_flow_rl1, R.id.add_flow_rl2,
            R.id.add_flow_rl4, R.id.add_flow_rl5, R.id.add_flow_rl6, R.id.add_flow_rl7,
            R.id.add_flow_iv3, R.id.add_flow_iv8, 2131230910})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
                break;
            case R.id.actionbar_save2:
                // The name, brand, model, protocol and address must each be non-empty before the
                // numeric checks below run.
                if (TextUtils.isEmpty(add_flow_name.getText().toString().trim())){
                    Toast.makeText(this, R.string.input_device_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(brandId)){
                    Toast.makeText(this, R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(modelId)){
                    Toast.makeText(this, R.string.input_model, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(protolId)){
                    Toast.makeText(this, R.string.pls_choose_protocol, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(add_flow_tv7.getText().toString().trim())){
                    Toast.makeText(this, R.string.input_correspondence_address, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Brand 1 also needs a product number. brandId is parsed as an integer here, so it
                // must be numeric.
                if (Integer.valueOf(brandId) == 1) {
                    if (TextUtils.isEmpty(add_flow_tv8.getText().toString().trim())){
                        Toast.makeText(this, R.string.input_product_number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The address must parse to a positive integer: for example "5" passes, while "0"
                // or "-3" is rejected with a toast.
                if (Integer.valueOf(add_flow_tv7.getText().toString().trim()) <= 0){
                    Toast.makeText(this, R.string.correspondence_address_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                saveDevice();
                break;
            case R.id.add_flow_rl1: // 设备名称
                // Opens the single-input screen for the name; the text comes back with result code
                // 2024.
                createIntent(24, add_flow_name, 1024);
                break;
            case R.id.add_flow_rl2: // 所属用户
                // The chosen user comes back with result code 101.
                Intent intent = new Intent(this, UserManageActivity2.class);
                intent.putExtra("which_custom", 9);
                startActivityForResult(intent, 300);
                break;
            case R.id.add_flow_rl4: // 品牌
                // Does nothing until a brand list with at least one entry has loaded.
                if (brandList == null || brandList.size() == 0){
                    return;
                }
                showBrandDialog(brandList);
                break;
            case R.id.add_flow_rl5: // 型号
                if (TextUtils.isEmpty(brandId)){
                    Toast.makeText(this, R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Models are fetched again on every tap, and the reply with request code 4 opens
                // the dialog.
                getFlowModelByBrand();
                break;
            case R.id.add_flow_rl6: // 规约
                if (TextUtils.isEmpty(brandId)){
                    Toast.makeText(this, R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(modelId)){
                    Toast.makeText(this, R.string.input_model, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Protocols need both a brand and a model to be chosen; the reply with request
                // code 5 opens the dialog.
                getFlowProtolByModel();
                break;
            case R.id.add_flow_rl7: // 协议地址
                String address = add_flow_tv7.getText().toString();
                // The edited address comes back under RESULT_OK, and onActivityResult writes it
                // straight into add_flow_tv7.
                Intent intent1 = new Intent(getApplicationContext(), ElectricityMeterContentEditActivity.class);
                intent1.putExtra("type", 3);// 给那个编辑页说明来源
                intent1.putExtra("content", address);// 当前的内容
                startActivityForResult(intent1, 1);
                break;
            case R.id.add_flow_iv3: // 扫一扫的设备编号
                // scanType is stored before any permission prompt, because the answer to the
                // prompt arrives later in onRequestPermissionsResult.
                scanType = 1;
                // Below API 23 the camera permission is not requested at runtime, so the scanner
                // opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    getPersimmions(1);
                }else {
                    startActivityForResult(new Intent(this, QRCodeActivity.class), 200);
                }
                break;
            case R.id.add_flow_iv8: // 扫一扫的产品编号
                scanType = 2;
                if (Build.VERSION.SDK_INT >= 23) {
                    getPersimmions(2);
                }else {
                    startActivityForResult(new Intent(this, QRCodeActivity.class), 400);
                }
                break;
        }
    }

    // 获取响应型号
    private void getFlowModelByBrand(){
        // Sends the current brandId under request code 4.
        Map<String, String> params = new HashMap<>();
        params.put("brand_id", brandId);
        params.put("device_type", "31");
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.FLOW_MODEL, params, 4, this);
    }

    // 获取对应型号的通讯规约
    private void getFlowProtolByModel(){
        // Sends the current modelId under request code 5.
        Map<String, String> params = new HashMap<>();
        params.put("model_id", modelId);
        params.put("device_type", "31");
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.FLOW_PROTOCOL, params, 5, this);
    }

    // 规约
    private void showProtolDialog(final List<FlowProtolList> protolList){
        View inflate = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog3 = CommonUtils.createBottomDialog(this, inflate);

        ListView listView = (ListView) inflate.findViewById(R.id.single_lv);
        AdapterForFlowProtol adapter = new AdapterForFlowProtol(this, protolList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add_flow_tv6.setText(protolList.get(position).protol_name);
                protolId = protolList.get(position).protol_id;

                mDialog3.dismiss();
            }
        });
        mDialog3.show();
    }

    // 对应品牌型号
    private void showModelDialog(final List<FlowModelList> modelList){
        View inflate = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog2 = CommonUtils.createBottomDialog(this, inflate);

        ListView listView = (ListView) inflate.findViewById(R.id.single_lv);
        AdapterForFlowModel adapter = new AdapterForFlowModel(this, modelList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add_flow_model.setText(modelList.get(position).model_name);
                modelId = modelList.get(position).model_id;
                // 这里移除规约
                add_flow_tv6.setText("");
                protolId = "";

                mDialog2.dismiss();
            }
        });
        mDialog2.show();
    }

    // 品牌的弹窗
    private void showBrandDialog(final List<FlowBrandList> brandList){
        View inflate = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog = CommonUtils.createBottomDialog(this, inflate);

        ListView listView = (ListView) inflate.findViewById(R.id.single_lv);
        AdapterForFlowBrand adapter = new AdapterForFlowBrand(this, brandList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add_flow_brand.setText(brandList.get(position).brand_name);
                brandId = brandList.get(position).brand_id;
                // 这里移除型号和规约
                add_flow_model.setText("");
                modelId = "";

                add_flow_tv6.setText("");
                protolId = "";

                // Brand 1 gets a default address of 5. Any other brand clears the address, so it
                // has to be entered again.
                if (Integer.valueOf(brandId) == 1) add_flow_tv7.setText("5");
                else add_flow_tv7.setText("");

                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    // 保存设备
    private void saveDevice() {
        CommonUtils.canClick(this, save, false);
        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        Map<String, String> params = new HashMap<>();
        params.put("p_name", add_flow_name.getText().toString().trim());
        params.put("combox_sn", add_flow_code.getText().toString().trim());
        params.put("brand_id", brandId);
        params.put("model_id", modelId);
        params.put("protol_id", protolId);
        params.put("addr", add_flow_tv7.getText().toString().trim());
        params.put("plate_sn", add_flow_tv8.getText().toString().trim());
        // user_id is sent only when a user was picked or loaded, since 0 stands for none.
        if (userIdForDevice != 0) params.put("user_id", String.valueOf(userIdForDevice));
        if (id != 0) {
            params.put("id", String.valueOf(id));// 当不为0的时候是编辑页
        }
        params.put("device_type", "31");
        // Request code 1 routes the reply to dealData.
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.FLOW_SAVE, params, 1, this);
    }

    // 处理结果
    protected void dealData(String result) {
        // Re-enables save before parsing, so when the server rejects the save the form stays
        // editable for another try.
        CommonUtils.canClick(this, save, true);
        myProgressBar.hideProgress();
        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
        if (bean.code == 0) {
            if (id != 0) {
                sendBroadcast(new Intent(
                        ReceiverActionUtils.UPDATE_PRESSURETRANSMITTERSLIST_ACTION));// 发送广播
                finish();
            } else {
                sendBroadcast(new Intent(
                        ReceiverActionUtils.UPDATE_PRESSURETRANSMITTERSLIST_ACTION));// 发送广播
                setResult(Activity.RESULT_OK);
                finish();
            }
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the current text and the view's hint to the single-input screen. The view must have a
     * hint set, because getHint() is dereferenced.
     */
    private void createIntent(int input_type, TextView textView, int requestCode) {
        Intent intent = new Intent(this, SingleInputActivity.class);
        intent.putExtra("input_type", input_type);
        intent.putExtra("input_content", textView.getText().toString().trim());
        intent.putExtra("input_tips", textView.getHint().toString().trim());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Any RESULT_OK reply with data is taken as the edited address, whichever screen
                // returned it.
                if (data == null) {
                    return;
                }
                String content = data.getStringExtra("content");
                add_flow_tv7.setText(content);
                break;
            case 101:// 从用户管理界面返回
                if (data == null) {
                    return;
                }
                String selectUserName = data.getStringExtra("select_user_name");
                int selectUserId = data.getIntExtra("select_user_id", 0);

                add_flow_user.setText(selectUserName);
                userIdForDevice = selectUserId;
                break;
            case 2024:// 完成后返回的标志
                if (data == null) {
                    return;
                }
                String complete_content = data.getStringExtra("complete_content");
                add_flow_name.setText(complete_content);
                break;
            case 102:// 扫码得到的结果
                if (data == null) {
                    return;
                }
                String scan_result = data.getStringExtra("scan_result");

                // Request code 400 came from the product number scan; 200, or any other code,
                // fills the device code.
                if (requestCode == 400){
                    add_flow_tv8.setText(scan_result);
                    // setSelection places the cursor at the end of the scanned text.
                    add_flow_tv8.setSelection(scan_result.length());
                }else {
                    add_flow_code.setText(scan_result);
                    add_flow_code.setSelection(scan_result.length());
                }

                break;
        }
    }

    // 处理相机权限，6.0以上
    @TargetApi(23)
    private void getPersimmions(int type) {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();

            // 相机权限
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (permissions.size() > 0) {//有权限没有通过，需要申请
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    if (type == 1){
                        startActivityForResult(new Intent(this, QRCodeActivity.class), 200);
                    }else if (type == 2){
                        startActivityForResult(new Intent(this, QRCodeActivity.class), 400);
                    }

                } else {

                    Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == SDK_PERMISSION_REQUEST) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (scanType == 1){
                    startActivityForResult(new Intent(this, QRCodeActivity.class), 200);
                }else if (scanType == 2){
                    startActivityForResult(new Intent(this, QRCodeActivity.class), 400);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Shows the exit confirmation and consumes the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 友盟
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

/*
 * Lets the user add a new flow meter or edit an existing one, then submits it to the server.
 * onCreate injects the views and calls init. init reads the device id and list type from the
 * intent, always requests the brand list, and, when the id is nonzero, also loads the device
 * detail to fill the form. Every server call goes through HttpUtils with an integer tag and comes
 * back to success, error or failure, where the tag picks the handler. Brand, model and protocol
 * are chosen in cascade, and text fields are edited in child activities whose result codes
 * onActivityResult maps back onto the form.
 */
package com.fentevik.internet_of_things.activity.flowmeter;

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
import com.fentevik.internet_of_things.bean.EventUtil;
import com.fentevik.internet_of_things.bean.flowmeter.FlowBrandBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowDetailMsgBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowModelBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowProtolBean;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFlowMeterActivity extends Activity implements HttpCallBackListener{

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.add_flow_name)
    private TextView add_flow_name;
    @ViewInject(R.id.add_flow_user)
    private TextView add_flow_user;
    @ViewInject(R.id.add_flow_code)
    private TextView add_flow_code;
    @ViewInject(R.id.add_flow_brand)
    private TextView add_flow_brand;
    @ViewInject(R.id.add_flow_model)
    private TextView add_flow_model;
    @ViewInject(R.id.add_flow_tv6)
    private TextView add_flow_tv6;
    @ViewInject(R.id.add_flow_tv7)
    private TextView add_flow_tv7;
    @ViewInject(R.id.add_flow_tv8)
    private TextView add_flow_tv8;
    @ViewInject(R.id.actionbar_save2)
    private TextView save;

    /**
     * Bottom dialogs for brand, model and protocol picking, kept in fields so each list's item
     * listener can dismiss its own dialog.
     */
    private Dialog mDialog;
    private Dialog mDialog2;
    private Dialog mDialog3;

    /**
     * Option lists from the latest server reply. brandList stays null until the brand request
     * succeeds, and the brand row does nothing while it is null or empty.
     */
    private List<FlowBrandBean.FlowBrandList> brandList;
    private List<FlowModelBean.FlowModelList> modelList;
    private List<FlowProtolBean.FlowProtolList> protolList;

    /**
     * Server ids of the current brand, model and protocol. Save sends these ids, while the text
     * views only show the names. A null or empty id counts as not chosen in every check below.
     */
    private String brandId;
    private String modelId;
    private String protolId;

    private int id;//设备的id，0为添加，其余为编辑
    private int flow_type;//0:全部设备，1:在线设备，2离线设备
    private int scanType;//1:二维码扫描，二维码扫描结果；2产品编号扫描，产品编号扫描结果
    private MyProgressBar myProgressBar;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the camera request.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Customer id sent as user_id on save. It is set from the loaded detail or from the customer
     * picker, and 0 means none, so the parameter is left out.
     */
    private int userIdForDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_flow_meter);
        // Must run before any annotated field is used, since the injected views stay null until
        // then.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        id = intent.getIntExtra("flow_meter_id",0);
        // Defaults to -1 when the extra is absent, which matches no case in dealData, so no stored
        // count is changed after saving.
        flow_type = intent.getIntExtra("flow_type",-1);
        // Requested in both modes so the brand picker has options; the brand row stays inert until
        // this reply arrives.
        getFlowBrand();
        if (id != 0){
            action_bar.updateActionBarTitle(getResources().getString(R.string.edit_flow_meter));
            getData();
        } else {
            action_bar.updateActionBarTitle(getResources().getString(R.string.add_flow_meter));
        }
        myProgressBar = new MyProgressBar(AddFlowMeterActivity.this);
    }

    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id",String.valueOf(id));
        // Tag 0 routes the reply to parseData.
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL+UrlConfig.FLOW_DETAIL, params, 0, this);
    }

    private void getFlowBrand() {
        Map<String, String> params = new HashMap<String, String>();
        // Sent without parameters; tag 3 stores the reply in brandList.
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL+UrlConfig.FLOW_BRAND, params, 3, this);
    }

    @Override
    public void success(int num, String string) {
        // num is the tag given with the request: 0 is detail, 1 is save, 3 is brands, 4 is models
        // and 5 is protocols. Tag 1 first hides the progress bar that saveDevice showed.
        switch (num){
            case 0:
                parseData(string);
                break;
            case 1:
                myProgressBar.hideProgress();
                dealData(string);
                break;
            case 3:
                // On a nonzero code the server's msg is shown and brandList keeps its previous
                // value.
                FlowBrandBean flowBrandBean = JSON.parseObject(string, FlowBrandBean.class);
                if (flowBrandBean.code==0){
                    brandList = new ArrayList<>();
                    brandList.addAll(flowBrandBean.data);
                } else {
                    Toast.makeText(this,flowBrandBean.msg,Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                // Model and protocol lists are rebuilt on every reply, and the picker opens right
                // away. Each tap on those rows therefore fetches afresh for the current brand or
                // model.
                FlowModelBean flowModelBean = JSON.parseObject(string, FlowModelBean.class);
                if (flowModelBean.code==0){
                    modelList = new ArrayList<>();
                    modelList.addAll(flowModelBean.data);
                    if (modelList==null || modelList.size()==0){
                        return;
                    }
                    showModelDialog(modelList);
                } else {
                    Toast.makeText(this,flowModelBean.msg,Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                FlowProtolBean flowProtolBean = JSON.parseObject(string, FlowProtolBean.class);
                if (flowProtolBean.code==0){
                    protolList = new ArrayList<>();
                    protolList.addAll(flowProtolBean.data);
                    if (protolList==null || protolList.size()==0){
                        return;
                    }
                    showProtolDialog(protolList);
                } else {
                    Toast.makeText(this,flowProtolBean.msg,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void error(int statusCode) {
        // Any HTTP error re-enables save and hides the progress bar so the user can retry. A 404
        // is treated as a lost session: the stored mobile value is cleared and the login screen
        // replaces this one.
        CommonUtils.canClick(this,save,true);
        myProgressBar.hideProgress();
        if (statusCode == 404) {
            SharedPreferencesUtils.saveParam(AddFlowMeterActivity.this, "mobile", "");
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void failure() {
        // Same recovery as error, without the login redirect.
        CommonUtils.canClick(this,save,true);
        myProgressBar.hideProgress();
    }

    protected void parseData(String string) {
        // Parsed first with the generic response type to read code and msg. Only on code 0 is the
        // same body parsed again as the detail type.
        CommonRespBean commonRespBean = JSON.parseObject(string, CommonRespBean.class);
        if (commonRespBean.code==0){
            FlowDetailMsgBean flowDetailMsgBean = JSON.parseObject(string, FlowDetailMsgBean.class);
            add_flow_name.setText(flowDetailMsgBean.data.p_name);
            add_flow_user.setText(flowDetailMsgBean.data.user_name);
            // Keeps the current customer, so saving an edit resends it even if the user never
            // opens the customer picker.
            userIdForDevice = Integer.valueOf(flowDetailMsgBean.data.user_id);
            add_flow_code.setText(flowDetailMsgBean.data.combox_sn);
            add_flow_brand.setText(flowDetailMsgBean.data.brand_name);
            // Ids are kept beside the shown names so the model and protocol rows can query by them
            // and save can send them.
            brandId = flowDetailMsgBean.data.brand_id;
            add_flow_model.setText(flowDetailMsgBean.data.model_name);
            modelId = flowDetailMsgBean.data.model_id;
            add_flow_tv6.setText(flowDetailMsgBean.data.protol_name);
            protolId = flowDetailMsgBean.data.protol_id;
            add_flow_tv7.setText(flowDetailMsgBean.data.addr);
            add_flow_tv8.setText(flowDetailMsgBean.data.plate_sn);
        } else {
            Toast.makeText(this,commonRespBean.msg,Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.actionbar_back,R.id.add_flow_rl1,R.id.add_flow_rl2,R.id.add_flow_rl4,R.id.add_flow_rl5,
            R.id.add_flow_rl6,R.id.add_flow_rl7,R.id.actionbar_save2,R.id.add_flow_code,R.id.add_flow_iv3,
            R.id.add_flow_tv8,R.id.add_flow_iv8,R.id.add_flow_rl8})
    public void onClick(View view){
        // Each clicked view does one of three things: it opens a child activity whose reply
        // returns through onActivityResult, it opens a picker, or it saves.
        switch (view.getId()){
            case R.id.add_flow_iv3:
                // scanType is remembered so that, if a permission prompt intervenes,
                // onRequestPermissionsResult opens the right scan. Request code 200 makes the scan
                // fill the device code.
                scanType = 1;
                if (Build.VERSION.SDK_INT>=23){
                    getPersimmions(1);
                } else {
                    Intent intent = new Intent(AddFlowMeterActivity.this,QRCodeActivity.class);
                    startActivityForResult(intent,200);
                }
                break;
            case R.id.add_flow_iv8:
                // Request code 400 makes the scan result fill the product number instead.
                scanType = 2;
                if (Build.VERSION.SDK_INT>=23){
                    getPersimmions(2);
                } else {
                    Intent intent = new Intent(AddFlowMeterActivity.this,QRCodeActivity.class);
                    startActivityForResult(intent,400);
                }
                break;
            case R.id.add_flow_code:
                Intent intent3 = new Intent(AddFlowMeterActivity.this,SingleInputActivity.class);
                // onActivityResult writes the text returned under result code 2044 into
                // add_flow_code.
                intent3.putExtra("input_type",44);
                intent3.putExtra("input_content",add_flow_code.getText().toString().trim());
                startActivityForResult(intent3,44);
                break;
            case R.id.actionbar_back:
                CommonUtils.showNewExitDialog(this,getString(R.string.edit_tips));
                break;
            case R.id.actionbar_save2:
                // Checks run in form order and stop at the first gap with a toast. The order is
                // name, brand, model, protocol, address, the product number for brand 1, and
                // finally a positive address.
                if (TextUtils.isEmpty(add_flow_name.getText().toString().trim())){
                    Toast.makeText(AddFlowMeterActivity.this,R.string.input_device_name,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(brandId)){
                    Toast.makeText(AddFlowMeterActivity.this,R.string.input_brand,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(modelId)){
                    Toast.makeText(AddFlowMeterActivity.this,R.string.input_model,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(protolId)){
                    Toast.makeText(AddFlowMeterActivity.this,R.string.pls_choose_protocol,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(add_flow_tv7.getText().toString().trim())){
                    Toast.makeText(AddFlowMeterActivity.this,R.string.input_correspondence_address,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only brand id 1 makes the product number required. For example, brandId "1" with
                // an empty plate field stops here, while brandId "2" passes.
                if (Integer.valueOf(brandId) == 1 &&TextUtils.isEmpty(add_flow_tv8.getText().toString().trim())){
                    Toast.makeText(AddFlowMeterActivity.this,R.string.input_product_number,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The address text is read as an integer and must be at least 1, so "0" is
                // rejected here.
                if (Integer.valueOf(add_flow_tv7.getText().toString().trim()) <= 0){
                    Toast.makeText(AddFlowMeterActivity.this,R.string.correspondence_address_tips,Toast.LENGTH_SHORT).show();
                    return;
                }
                saveDevice();
                break;
            case R.id.add_flow_rl1:
                // Name editor with input type 24 and request code 1024; its reply is read under
                // result code 2024.
                createIntent(24,add_flow_name,1024);
                break;
            case R.id.add_flow_rl2:
                Intent intent = new Intent(AddFlowMeterActivity.this,UserManageActivity2.class);
                // which_custom 1 is passed to the customer list; the chosen customer comes back
                // under result code 101.
                intent.putExtra("which_custom",1);
                startActivityForResult(intent,300);
                break;
            case R.id.add_flow_rl4:
                // Silently ignored until the brand list has loaded.
                if (brandList==null || brandList.size()==0){
                    return;
                }
                showBrandDialog(brandList);
                break;
            case R.id.add_flow_rl5:
                // Models are fetched for the chosen brand, and the picker opens from success tag
                // 4.
                if (TextUtils.isEmpty(brandId)){
                    Toast.makeText(AddFlowMeterActivity.this,R.string.input_brand,Toast.LENGTH_SHORT).show();
                    return;
                }
                getFlowModelByBrand();
                break;
            case R.id.add_flow_rl6:
                // Protocols are listed per model and models per brand, so both ids must be set
                // first.
                if (TextUtils.isEmpty(brandId)){
                    Toast.makeText(AddFlowMeterActivity.this,R.string.input_brand,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(modelId)){
                    Toast.makeText(AddFlowMeterActivity.this,R.string.input_model,Toast.LENGTH_SHORT).show();
                    return;
                }
                getFlowProtolByModel();
                break;
            case R.id.add_flow_rl7:
                String content = add_flow_tv7.getText().toString();
                Intent intent2 = new Intent(getApplicationContext(), ElectricityMeterContentEditActivity.class);
                // Address editor with type 3; its text comes back with RESULT_OK under the key
                // content.
                intent2.putExtra("type",3);
                intent2.putExtra("content",content);
                startActivityForResult(intent2,1);
                break;
            case R.id.add_flow_tv8:
                Intent intent1 = new Intent(AddFlowMeterActivity.this,SingleInputActivity.class);
                // onActivityResult writes the text returned under result code 2027 into
                // add_flow_tv8.
                intent1.putExtra("input_type",27);
                intent1.putExtra("input_content",add_flow_tv8.getText().toString().trim());
                startActivityForResult(intent1,27);
                break;
        }
    }

    private void getFlowModelByBrand() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("brand_id",brandId);
        // Tag 4 sends the reply to the model branch of success.
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL+UrlConfig.FLOW_MODEL, params, 4, this);

    }

    private void getFlowProtolByModel() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("model_id",modelId);
        // Tag 5 sends the reply to the protocol branch of success.
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL+UrlConfig.FLOW_PROTOCOL, params, 5, this);
    }

    private void showProtolDialog(final List<FlowProtolBean.FlowProtolList> protolList) {
        // Inflated with the application context and placed in a bottom dialog. Choosing a row
        // stores its name in add_flow_tv6 and its id in protolId.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw,null);
        mDialog3 = CommonUtils.createBottomDialog(this, view);
        ListView eml_type_lv = (ListView) view.findViewById(R.id.single_lv);
        AdapterForFlowProtol adapterForFlowProtol = new AdapterForFlowProtol(this, protolList);
        eml_type_lv.setAdapter(adapterForFlowProtol);
        eml_type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add_flow_tv6.setText(protolList.get(position).protol_name);
                protolId = protolList.get(position).protol_id;
                mDialog3.dismiss();
            }
        });
        mDialog3.show();
    }

    private void showModelDialog(final List<FlowModelBean.FlowModelList> modelList) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw,null);
        // Picking a model clears the protocol, because protocols are listed per model and the old
        // choice may not belong to the new one.
        mDialog2 = CommonUtils.createBottomDialog(this, view);
        ListView eml_type_lv = (ListView) view.findViewById(R.id.single_lv);
        AdapterForFlowModel adapterForFlowModel = new AdapterForFlowModel(this, modelList);
        eml_type_lv.setAdapter(adapterForFlowModel);
        eml_type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add_flow_model.setText(modelList.get(position).model_name);
                modelId = modelList.get(position).model_id;
                add_flow_tv6.setText("");
                protolId = "";
                mDialog2.dismiss();
            }
        });
        mDialog2.show();
    }

    private void showBrandDialog(final List<FlowBrandBean.FlowBrandList> brandList) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw,null);
        mDialog = CommonUtils.createBottomDialog(this, view);
        ListView eml_type_lv = (ListView) view.findViewById(R.id.single_lv);
        AdapterForFlowBrand adapterForFlowBrand = new AdapterForFlowBrand(this, brandList);
        eml_type_lv.setAdapter(adapterForFlowBrand);
        eml_type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add_flow_brand.setText(brandList.get(position).brand_name);
                // A new brand clears model and protocol for the same reason. Brand 1 also prefills
                // the address with 5, while other brands blank it so the user must enter one.
                brandId = brandList.get(position).brand_id;
                add_flow_model.setText("");
                modelId = "";
                add_flow_tv6.setText("");
                protolId = "";
                if (Integer.valueOf(brandId) == 1){
                    add_flow_tv7.setText("5");
                } else {
                    add_flow_tv7.setText("");
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void saveDevice() {
        // Save is disabled while the request runs so a second tap cannot submit twice. dealData,
        // error and failure each turn it back on.
        CommonUtils.canClick(this,save,false);
        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("p_name",add_flow_name.getText().toString().trim());
        params.put("combox_sn",add_flow_code.getText().toString().trim());
        params.put("brand_id",brandId);
        params.put("model_id",modelId);
        params.put("protol_id",protolId);
        params.put("addr",add_flow_tv7.getText().toString().trim());
        params.put("plate_sn",add_flow_tv8.getText().toString().trim());
        // user_id is sent only when a customer is known.
        if (userIdForDevice!=0){
            params.put("user_id",String.valueOf(userIdForDevice));
        }
        // id is included only in edit mode; it is the one parameter that separates an edit request
        // from an add.
        if (id!=0){
            params.put("id",String.valueOf(id));
        }
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL+UrlConfig.FLOW_SAVE, params, 1, this);
    }

    protected void dealData(String string) {
        // On code 0 the UPDATE_FLOWLIST_ACTION broadcast is sent, the count for the list type that
        // opened this screen is bumped when a device was added, and the screen closes. For
        // example, with flow_type 0 and a stored flow_all_number of 7, an add posts EventUtil(8,
        // 0, true) and stores 8. An edit, or flow_type 1, changes no count.
        CommonUtils.canClick(this,save,true);
        CommonRespBean commonRespBean = JSON.parseObject(string, CommonRespBean.class);
        if (commonRespBean.code==0){
            Intent intent = new Intent(ReceiverActionUtils.UPDATE_FLOWLIST_ACTION);
            sendBroadcast(intent);
            switch (flow_type){//0：全部 1:在线 2：离线
                case 0:
                    int all_number = (int) SharedPreferencesUtils.getParam(this, "flow_all_number", 0);
                    if (id==0){
                        EventBus.getDefault().post(new EventUtil(all_number+1,0,true));
                        SharedPreferencesUtils.saveParam(this, "flow_all_number", all_number+1);
                    }
                    break;
                case 1:
                    break;
                case 2:
                    int offline_number = (int) SharedPreferencesUtils.getParam(this, "flow_offline_number", 0);
                    if (id==0){
                        EventBus.getDefault().post(new EventUtil(offline_number+1,0,true));
                        SharedPreferencesUtils.saveParam(this, "flow_offline_number", offline_number+1);
                    }
                    break;
            }
            Toast.makeText(AddFlowMeterActivity.this,R.string.save_success,Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(AddFlowMeterActivity.this,commonRespBean.msg,Toast.LENGTH_SHORT).show();
        }
    }

    private void createIntent(int input_type, TextView textView, int type) {
        // Opens the single-line editor prefilled with the view's trimmed text, with type used as
        // the request code.
        Intent intent = new Intent(AddFlowMeterActivity.this,SingleInputActivity.class);
        intent.putExtra("input_type",input_type);
        intent.putExtra("input_content",textView.getText().toString().trim());
        startActivityForResult(intent,type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode: the child activities mark which field they
        // edited through the code they return. Each branch ignores a null data intent.
        switch (resultCode){
            case 2024: //设备名称
                if (data==null){
                    return;
                }
                String complete_content = data.getStringExtra("complete_content");
                add_flow_name.setText(complete_content);
                break;
            case 101://选择客户
                if (data==null){
                    return;
                }
                String user_name = data.getStringExtra("select_user_name");
                int user_id = data.getIntExtra("select_user_id",0);
                add_flow_user.setText(user_name);
                userIdForDevice = user_id;
                break;
            case Activity.RESULT_OK:
                if (data==null){
                    return;
                }
                String content = data.getStringExtra("content");
                add_flow_tv7.setText(content);
                break;
            case 102://扫一扫二维码扫描结果返回，二维码扫描结果
                if (data==null){
                    return;
                }
                String result = data.getStringExtra("scan_result");
                // Both scans return 102, so the request code tells them apart: 400 fills the
                // product number and any other code fills the device code.
                if (requestCode==400){
                    add_flow_tv8.setText(result);
                } else {
                    add_flow_code.setText(result);
                }
                break;
            case 2027: //添加产品编号
                if (data==null){
                    return;
                }
                String complete_content2 = data.getStringExtra("complete_content");
                add_flow_tv8.setText(complete_content2);
                break;
            case 2044: //添加设备编码
                if (data==null){
                    return;
                }
                String complete_content3 = data.getStringExtra("complete_content");
                add_flow_code.setText(complete_content3);
                break;
        }
    }

    @TargetApi(23)
    private void getPersimmions(int type) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 摄像头
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.CAMERA);
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }else {
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    //  打开扫一扫
                    if (type == 1){
                        Intent intent = new Intent(AddFlowMeterActivity.this,QRCodeActivity.class);
                        startActivityForResult(intent,200);
                    } else if (type == 2){
                        Intent intent = new Intent(AddFlowMeterActivity.this,QRCodeActivity.class);
                        startActivityForResult(intent,400);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.camera_permission_tips,Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == SDK_PERMISSION_REQUEST){
            // Only the first grant result is checked, because the camera is the only permission
            // requested. A refusal shows a toast and leaves the form open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //  打开扫一扫
                if (scanType == 1){
                    Intent intent = new Intent(AddFlowMeterActivity.this,QRCodeActivity.class);
                    startActivityForResult(intent,200);
                } else if (scanType == 2){
                    Intent intent = new Intent(AddFlowMeterActivity.this,QRCodeActivity.class);
                    startActivityForResult(intent,400);
                }

            } else {
                Toast.makeText(getApplicationContext(), R.string.camera_permission_tips,Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit confirmation and consumes the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            CommonUtils.showNewExitDialog(this,getString(R.string.edit_tips));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the analytics agent so the screen's sessions are tracked.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

/*
 * A form for creating or editing one energy-efficiency record, chosen by whether an "energy_id"
 * extra is present. In edit mode, onCreate hides the user and device rows and calls getData, whose
 * response parseData turns into the name, the ids and one-entry flowmeter and meter selections.
 * Row clicks open picker activities, and onActivityResult writes their results back into the
 * shared id fields, selection lists and labels. The type dialog sets mType, which decides the rows
 * shown, what the save button validates and which keys saveSystemEnergy posts before it broadcasts
 * a list refresh and closes.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.activity.flowmeter.FlowSelectsActivity;
import com.fentevik.internet_of_things.adapter.SingleSelectAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.SampleBean1;
import com.fentevik.internet_of_things.bean.energy.EnergyDetailMsgBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.activity.AirCompressorSelectActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElecSelectsActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加移动能效
 */

public class AddMobileEnergyActivity extends Activity {

    /**
     * All view fields are filled by ViewUtils.inject in onCreate and stay null until then.
     */
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_save2)
    private TextView save;
    /**
     * Shows the name of the type picked in showEnergyTypeDialog.
     */
    @ViewInject(R.id.add_energy_type_name)
    private TextView add_energy_type_name;
    /**
     * Rows rl2 to rl7 are shown and hidden as a group: rl2 to rl5 are hidden in edit mode, rl4 and
     * rl5 belong to type 0, rl6 to type 1 and rl7 to type 2.
     */
    @ViewInject(R.id.add_energy_rl2)
    private RelativeLayout add_energy_rl2;
    @ViewInject(R.id.add_energy_rl3)
    private RelativeLayout add_energy_rl3;
    @ViewInject(R.id.add_energy_rl4)
    private RelativeLayout add_energy_rl4;
    @ViewInject(R.id.add_energy_rl5)
    private RelativeLayout add_energy_rl5;
    @ViewInject(R.id.add_energy_rl6)
    private RelativeLayout add_energy_rl6;
    @ViewInject(R.id.add_energy_rl7)
    private RelativeLayout add_energy_rl7;

    /**
     * The getData callbacks switch between this loading layer, the no_net panel and the content
     * scroll view.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.add_energy_content)
    private ScrollView content;

    @ViewInject(R.id.add_energy_name)
    private TextView name;
    @ViewInject(R.id.add_energy_user)
    private TextView user;
    @ViewInject(R.id.add_energy_air)
    private TextView air;
    @ViewInject(R.id.add_energy_flow)
    private TextView flow;
    @ViewInject(R.id.add_energy_ele)
    private TextView ele;
    @ViewInject(R.id.tv_combox_auto_energy)
    private TextView tv_combox_auto_energy;
    @ViewInject(R.id.tv_system_energy)
    private TextView tv_system_energy;

    /**
     * Set from the detail response or from a user-picker result with result code 101, and posted
     * as "user_id" on save.
     */
    private int user_id;
    /**
     * The device ids are reset to 0 by clearDevice and to -1 by the type dialog.
     */
    private int air_id;
    private int flow_id;
    private int ele_id;
    /**
     * These start empty so that save validation, which uses TextUtils.isEmpty, rejects types 1 and
     * 2 until a picker returns an id.
     */
    private String combox_id="";
    private String mult_id="";

    /**
     * A null or empty value means add mode; any other value means edit mode and is posted as "id"
     * on save.
     */
    private String energy_id;

    private MyProgressBar myProgressBar;
    /**
     * The lists stay null until a picker returns or the detail loads. A type 0 save needs both to
     * be non-empty, and saveSystemEnergy reads only each entry's id.
     */
    private ArrayList<ElectricityRespBean.DataBean.ListBean> mSelectElecList;
    private ArrayList<FlowListBean.FlowList.FlowListDetail> mSelectFlowList;
    /**
     * Holds 0, 1 or 2, matching the ids in the type dialog's list. The default 0 makes the
     * flowmeter and meter checks apply until another type is picked.
     */
    private int mType = 0;      //能效类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mobile_energy);
        // Must run before any view field is touched, including action_bar on the next lines.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);//加入这个acitvity
        action_bar.initialize(this);

        energy_id = getIntent().getStringExtra("energy_id");//能效id
        myProgressBar = new MyProgressBar(this);

        // The isEmpty check also treats a missing extra (null) as add mode.
        if (TextUtils.isEmpty(energy_id)) {//添加
            action_bar.updateActionBarTitle(getResources().getString(R.string.add_energy_monitor));
        } else {//修改
            action_bar.updateActionBarTitle(getResources().getString(R.string.edit_energy_monitor));
            // Edit mode hides the user, compressor, flowmeter and meter rows, so the values loaded
            // by parseData are kept.
            add_energy_rl2.setVisibility(View.GONE);
            add_energy_rl3.setVisibility(View.GONE);
            add_energy_rl4.setVisibility(View.GONE);
            add_energy_rl5.setVisibility(View.GONE);

            getData();
        }

        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);


    }


    /**
     * Requests the detail of energy_id. On success it hides the loading and no_net layers, shows
     * the content and hands the body to parseData. On an error with exception code 0 it swaps the
     * content for the no_net panel, whose retry button calls this method again. Any other error
     * shows a toast and leaves the current views as they are.
     */
    private void getData() {
        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap.put("id", String.valueOf(energy_id));


        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "Energyefficiency/detail?", mMap, 0, new HttpCallBackListener2() {
            @Override
            public void success(int stateCode, String result) {
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }

                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                }

                parseData(result);

            }

            @Override
            public void error(HttpException error) {

                loading.setVisibility(View.GONE);

                if (error.getExceptionCode() == 0)
                {
                    content.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AddMobileEnergyActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }

            }


        });
    }

    /**
     * Parses the body twice: once as CommonRespBean to read code and msg, and again as
     * EnergyDetailMsgBean only when the code is 0. Code 404 shows the message, clears the stored
     * "mobile" preference, opens LoginActivity and finishes this screen. Any other code only shows
     * the server message.
     */
    private void parseData(String result) {
        CommonRespBean respBean;
        respBean = JSON.parseObject(result, CommonRespBean.class);
        if (respBean.code == 0) {

            EnergyDetailMsgBean bean = JSON.parseObject(result, EnergyDetailMsgBean.class);
            name.setText(bean.data.baseInfo.p_name);//能效名称

            user_id = Integer.valueOf(bean.data.baseInfo.user_id);
            air_id = Integer.valueOf(bean.data.baseInfo.compressor_id);
            flow_id = Integer.valueOf(bean.data.baseInfo.flowmeter_id);
            ele_id = Integer.valueOf(bean.data.baseInfo.elec_id);
            // The loaded flowmeter and meter are the selection, so that the edit is saved with them.
            mSelectFlowList = new ArrayList<>();
            // Only id is filled in these entries, which is all that saveSystemEnergy reads from
            // them.
            FlowListBean.FlowList.FlowListDetail flowListDetail = new FlowListBean.FlowList.FlowListDetail();
            flowListDetail.id = flow_id;
            mSelectFlowList.add(flowListDetail);
            mSelectElecList = new ArrayList<>();
            ElectricityRespBean.DataBean.ListBean listBean = new ElectricityRespBean.DataBean.ListBean();
            listBean.id = bean.data.baseInfo.elec_id;
            mSelectElecList.add(listBean);

        } else if (respBean.code == 404) {
            Toast.makeText(AddMobileEnergyActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(AddMobileEnergyActivity.this, LoginActivity.class));
            finish();
        } else {
            Toast.makeText(AddMobileEnergyActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case 100:
                // A result without data leaves the earlier selection and label unchanged.
                if (data == null) return;
                mSelectFlowList = (ArrayList<FlowListBean.FlowList.FlowListDetail>) data.getSerializableExtra("data");
                // An empty result clears the label but keeps the empty list, so a type 0 save is
                // still rejected.
                if (mSelectFlowList == null || mSelectFlowList.size() == 0) {
                    flow.setText("");
                    return;
                }
                String content = "";
                for (FlowListBean.FlowList.FlowListDetail bean : mSelectFlowList) {
                    content += bean.p_name + ",";
                }
                // Joins the names and drops the trailing comma. For example, "A" and "B" build
                // "A,B," and the substring gives "A,B". The size check above guarantees at least
                // one comma to drop.
                flow.setText(content.substring(0, content.length() - 1));
                break;
            case Activity.RESULT_OK:
                if (data == null) return;
                // Falls back to 0 when the picker sends no "device_id".
                air_id = data.getIntExtra("device_id", 0);
                String device_name = data.getStringExtra("device_name");
                air.setText(device_name);
                break;
            case 200://选择电表
                if (data == null) return;
                mSelectElecList = (ArrayList<ElectricityRespBean.DataBean.ListBean>) data.getSerializableExtra("data");
                if (mSelectElecList == null || mSelectElecList.size() == 0) {
                    ele.setText("");
                    return;
                }
                content = "";
                for (ElectricityRespBean.DataBean.ListBean bean : mSelectElecList) {
                    content += bean.p_name + ",";
                }
                ele.setText(content.substring(0, content.length() - 1));
                break;
            case 2029:

                if (data == null) {
                    return;
                }
                String complete_content = data.getStringExtra("complete_content");


                name.setText(complete_content);
                break;

            case 101:

                if (data == null) {
                    return;
                }
                user_id = data.getIntExtra("select_user_id", 0);
                String select_user_name = data.getStringExtra("select_user_name");
                user.setText(select_user_name);
                // A new user invalidates the devices picked for the previous one, so all of them
                // are cleared.
                clearDevice();
                break;

            case 300:

                if (data == null) {
                    return;
                }
                // The ids are kept as strings and posted unchanged as "energy_id" or "mult_id".
                combox_id  = data.getStringExtra("id");
                tv_combox_auto_energy.setText(data.getStringExtra("name"));
                break;
            case 301:
                if (data == null) {
                    return;
                }
                mult_id  = data.getStringExtra("id");
                tv_system_energy.setText(data.getStringExtra("name"));
                break;
            default:
                break;
        }

    }

    /**
     * 选择设备总用户变化时,清除所有已保存的设备信息
     */
    private void clearDevice() {
        air_id = 0;
        air.setText("");
        flow_id = 0;
        flow.setText("");
        ele_id = 0;
        ele.setText("");
        mSelectFlowList = null;
        mSelectElecList = null;
    }


    /**
     * xUtils binds this single handler to every listed view id, and the switch dispatches on the
     * id of the clicked view.
     */
    @OnClick({R.id.actionbar_back, R.id.actionbar_save2, R.id.add_energy_rr_type, R.id.add_energy_rl2, R.id.add_energy_rl3, R.id.add_energy_rl4, R.id.add_energy_rl5, R.id.add_energy_rl6, R.id.add_energy_rl1, R.id.add_energy_iv_type, R.id.net_try, R.id.add_energy_rl7})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                // The action-bar back button and the hardware back key both lead to the same
                // confirm dialog.
                CommonUtils.showNewExitDialog(this, getResources().getString(R.string.edit_tips));
                break;
            case R.id.actionbar_save2:


                // A name is required for every type and is checked before the type-specific
                // checks.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    Toast.makeText(AddMobileEnergyActivity.this, R.string.pls_input_energy_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each type checks only its own selection: type 0 needs both lists to be
                // non-empty, type 1 needs combox_id and type 2 needs mult_id. The first failing
                // check shows a toast and stops the save.
                if (mType == 0) {
                    if (mSelectFlowList == null || mSelectFlowList.size() == 0) {
                        Toast.makeText(AddMobileEnergyActivity.this, R.string.pls_choose_flow, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mSelectElecList == null || mSelectElecList.size() == 0) {
                        Toast.makeText(AddMobileEnergyActivity.this, R.string.pls_choose_ele, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(mType == 1){
                    if(TextUtils.isEmpty(combox_id)){
                        Toast.makeText(AddMobileEnergyActivity.this, R.string.please_combox_auto_energy, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(mType == 2){
                    if(TextUtils.isEmpty(mult_id)){
                        Toast.makeText(AddMobileEnergyActivity.this, R.string.please_system_energy, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                saveSystemEnergy();
                break;
            case R.id.add_energy_rr_type:
            case R.id.add_energy_iv_type:
                // The list ids 0, 1 and 2 are copied straight into mType when an item is clicked,
                // so they must match the values tested in save and saveSystemEnergy.
                List<SampleBean1> list = new ArrayList<>();
                list.add(new SampleBean1(getString(R.string.flow_meter3), 0));
                list.add(new SampleBean1(getString(R.string.combox_auto_energy), 1));
                list.add(new SampleBean1(getString(R.string.system_energy), 2));
                showEnergyTypeDialog(list);
                break;
            case R.id.add_energy_rl1://name
                Intent intent3 = new Intent(this, SingleInputActivity.class);
                intent3.putExtra("input_type", 29);
                // The current name is passed in so the input screen starts with it.
                intent3.putExtra("input_content", name.getText().toString().trim());
                startActivityForResult(intent3, 1);
                break;
            case R.id.add_energy_rl2://user
                Intent intent = new Intent(this, UserManageActivity2.class);
                intent.putExtra("which_custom", 7);
                startActivityForResult(intent, 2);
                break;
            case R.id.add_energy_rl3://压缩机
                Intent intent1 = new Intent(this, AirCompressorSelectActivity.class);
                intent1.putExtra("user_id", user_id);
                startActivityForResult(intent1, 3);
                break;
            case R.id.add_energy_rl4://流量计
                Intent intent4 = new Intent(this, FlowSelectsActivity.class);
                // The current selection, which may be null, goes to the picker so it can show what
                // is already chosen.
                intent4.putExtra("data", mSelectFlowList);
                startActivityForResult(intent4, 4);
                break;
            case R.id.add_energy_rl5:
                Intent intent01 = new Intent(this, ElecSelectsActivity.class);
                intent01.putExtra("data", mSelectElecList);
                startActivityForResult(intent01, 5);
                break;
            case R.id.add_energy_rl6:
                Intent intent02 = new Intent(this,ComboxSelectActivity.class);
                intent02.putExtra("data", mSelectElecList);
                startActivityForResult(intent02,6);
                break;
            case R.id.add_energy_rl7:
                Intent intent03 = new Intent(this,SystemSelectActivity.class);
                intent03.putExtra("data", mSelectElecList);
                startActivityForResult(intent03,7);
                break;
            case R.id.net_try://重试
                // Only edit mode has a detail request to repeat, so in add mode the retry does
                // nothing.
                if (!TextUtils.isEmpty(energy_id)) {
                    getData();
                }
                break;
        }
    }

    /**
     * Shows the three types in a bottom dialog built from single_select_pw and
     * SingleSelectAdapter. Clicking an item sets the label and mType, shows only the rows for that
     * type, hides the compressor row for every type, resets the device ids and labels, and
     * dismisses the dialog.
     */
    private void showEnergyTypeDialog(final List<SampleBean1> list) {
        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        final Dialog mDialog = CommonUtils.createBottomDialog(this, view);
        ListView single_lv = (ListView) view.findViewById(R.id.single_lv);

        SingleSelectAdapter mAdapter = new SingleSelectAdapter(getApplicationContext(), list);
        single_lv.setAdapter(mAdapter);

        single_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add_energy_type_name.setText(list.get(position).name);
                add_energy_rl3.setVisibility(View.GONE);
                mType = list.get(position).id;
                if (list.get(position).id == 0) {
                    add_energy_rl4.setVisibility(View.VISIBLE);
                    add_energy_rl5.setVisibility(View.VISIBLE);
                    add_energy_rl6.setVisibility(View.GONE);
                    add_energy_rl7.setVisibility(View.GONE);
                } else if(list.get(position).id == 1){
                    add_energy_rl4.setVisibility(View.GONE);
                    add_energy_rl5.setVisibility(View.GONE);
                    add_energy_rl6.setVisibility(View.VISIBLE);
                    add_energy_rl7.setVisibility(View.GONE);
                }else{
                    add_energy_rl4.setVisibility(View.GONE);
                    add_energy_rl5.setVisibility(View.GONE);
                    add_energy_rl6.setVisibility(View.GONE);
                    add_energy_rl7.setVisibility(View.VISIBLE);
                }
                // Only the ids and labels are reset here. The selection lists, combox_id and
                // mult_id keep their earlier values.
                air_id = -1;
                flow_id = -1;
                ele_id = -1;
                air.setText("");
                flow.setText("");
                ele.setText("");
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Disables the save button and shows progress before posting. Each of the three callbacks
     * re-enables the button and hides the progress, so the form is usable again after any outcome.
     * The map always holds p_name, user_id and type, plus the keys of the chosen type.
     */
    private void saveSystemEnergy() {
        Log.d("tf123", "添加移动能效 saveSystemEnergy");

        List<String> list_flow = new ArrayList<String>();//选择的流量计
        List<String> list_ele = new ArrayList<String>();//选择的电表

        CommonUtils.canClick(this, save, false);

        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }

        HashMap<String, String> saveMap = new HashMap<>();
        saveMap.put("p_name", name.getText().toString().trim());
        saveMap.put("user_id", String.valueOf(user_id));
        saveMap.put("type", String.valueOf(mType));
        if (mType == 0) {
            // This method is called only from the save click, after type 0 validation, so both
            // lists are non-null and non-empty here.
            for (int i = 0; i < mSelectFlowList.size(); i++) {
                list_flow.add(String.valueOf(mSelectFlowList.get(i).id));
            }
            for (int i = 0; i < mSelectElecList.size(); i++) {
                list_ele.add(String.valueOf(mSelectElecList.get(i).id));
            }
            // The ids were turned into strings first, so the posted value is a JSON array of
            // strings. For example, ids 3 and 7 give ["3","7"].
            String flowmeter_ids = JSON.toJSONString(list_flow);
            String electric_ids = JSON.toJSONString(list_ele);
            saveMap.put("flow_id", flowmeter_ids);
            saveMap.put("ele_id", electric_ids);
        } else if(mType == 1){
            saveMap.put("energy_id",combox_id);
        }else if(mType == 2){
            saveMap.put("mult_id", mult_id);
        }


        // The "id" key is sent only when editing; in add mode it is absent.
        if (!TextUtils.isEmpty(energy_id)) {
            saveMap.put("id", energy_id);
        }

        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "saveSystemEnergy", UrlConfig.BASE_URL + "measure/add?", saveMap, 0, new HttpCallBackListener() {
            @Override
            public void success(int stateCode, String result) {
                Log.d("tf123", "添加移动能效 " + result);
                CommonUtils.canClick(AddMobileEnergyActivity.this, save, true);
                myProgressBar.hideProgress();

                CommonRespBean respBean = JSON.parseObject(result, CommonRespBean.class);
                // Code 0 shows a success toast, broadcasts UPDATE_ENERGYLIST_ACTION so any
                // registered receiver can refresh its list, then closes the form.
                if (respBean.code == 0) {
                    Toast.makeText(AddMobileEnergyActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ReceiverActionUtils.UPDATE_ENERGYLIST_ACTION);
                    sendBroadcast(intent);
                    finish();
                } else {
                    Toast.makeText(AddMobileEnergyActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void error(int statusCode) {
                // A failed request only restores the button and hides the progress, with no
                // message shown.
                CommonUtils.canClick(AddMobileEnergyActivity.this, save, true);
                myProgressBar.hideProgress();
            }

            @Override
            public void failure() {
                CommonUtils.canClick(AddMobileEnergyActivity.this, save, true);
                myProgressBar.hideProgress();
            }

        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so leaving the screen is left to the exit
        // dialog; all other keys get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}

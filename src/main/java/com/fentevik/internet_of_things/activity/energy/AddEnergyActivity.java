/*
 * Lets the user create or edit an energy monitoring record of one of two kinds: a single device
 * (type 0) or a system (type 1). Both the kind and the record id come from the launching intent.
 * With no energy_id the screen is in add mode and every picker row is shown; with one it is in
 * edit mode, the customer and device rows are hidden, and the current record is fetched and parsed
 * into the fields. Each row starts a picker screen whose answer returns through onActivityResult,
 * keyed on the result code, and is stored in the id fields or the two selection lists. Save
 * validates by type and posts to the single or multi-device endpoint; on success it broadcasts a
 * list refresh and closes.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.fentevik.internet_of_things.bean.energy.EnergySystemDetailMsgBean;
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

public class AddEnergyActivity extends Activity {

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.add_energy_content)
    private ScrollView content;

    @ViewInject(R.id.add_energy_rl2)
    private RelativeLayout add_energy_rl2;
    @ViewInject(R.id.add_energy_rl3)
    private RelativeLayout add_energy_rl3;
    @ViewInject(R.id.add_energy_rl4)
    private RelativeLayout add_energy_rl4;
    @ViewInject(R.id.add_energy_rl5)
    private RelativeLayout add_energy_rl5;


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
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_save2)
    private TextView save;

    /**
     * Progress dialog shown while a save request runs and hidden in every callback of both save
     * requests.
     */
    private MyProgressBar myProgressBar;
    /**
     * Customer id sent with every save; 0 until a customer is picked or a single-device detail
     * loads, and passed to the compressor and single-device pickers.
     */
    private int user_id;
    /**
     * Picked compressor, flowmeter and meter ids for type 0: 0 means cleared by a customer change,
     * -1 means cleared by a type switch, and save rejects flow and meter ids below 1.
     */
    private int air_id;
    private int flow_id;
    private int ele_id;
    /**
     * Null or empty means add mode; otherwise it is the record id, used for the detail fetch and
     * sent as id on save.
     */
    private String energy_id;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    @ViewInject(R.id.add_energy_type_name)
    private TextView add_energy_type_name;
    private int mType;//0子系统；1系统
    /**
     * Selections for type 1, null until a system detail loads or a multi-select screen returns;
     * only id and p_name of each entry are read here.
     */
    private ArrayList<FlowListBean.FlowList.FlowListDetail> mSelectFlowList;
    private ArrayList<ElectricityRespBean.DataBean.ListBean> mSelectElecList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_energy);
        // Must run right after setContentView so the @ViewInject fields are set before action_bar
        // and the other views are used below.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);

        energy_id = getIntent().getStringExtra("energy_id");
        // Defaults to 0, the single-device kind, when the extra is missing.
        mType = getIntent().getIntExtra("type", 0);

        add_energy_type_name.setText(getString(mType == 0 ? R.string.single_dev_energy : R.string.system_energy));

        myProgressBar = new MyProgressBar(this);

        // Add mode keeps every row; edit mode hides the customer, compressor, flowmeter and meter
        // rows, leaving the name and type rows usable, and loads the record.
        if (TextUtils.isEmpty(energy_id)) {
            action_bar.updateActionBarTitle(getResources().getString(R.string.add_energy_monitor));
        } else {
            action_bar.updateActionBarTitle(getResources().getString(R.string.edit_energy_monitor));
            add_energy_rl2.setVisibility(View.GONE);
            add_energy_rl3.setVisibility(View.GONE);
            add_energy_rl4.setVisibility(View.GONE);
            add_energy_rl5.setVisibility(View.GONE);
            getData();
        }
        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
    }

    private void getData() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", String.valueOf(energy_id));
        // A system (type 1) is loaded from its multi-device detail, a single device from its own.
        String url = mType == 0 ? "Energyefficiency/detail?" : UrlConfig.ENERGYEFFICIENCY_MULTDETAIL_URL;
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + url, paramsMap, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String result) {
                // A success after an earlier offline failure swaps the no-network view back for
                // the form before parsing.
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
            public void error(HttpException e) {
                loading.setVisibility(View.GONE);
                // Exception code 0 is treated as no connection: the form is replaced by the
                // no-network view, whose retry button calls getData again. Any other code only
                // shows a toast and leaves the form as it is.
                if (e.getExceptionCode() == 0) {
                    content.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AddEnergyActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    private void parseData(String result) {
        // The common envelope is parsed first to read code and msg, then the same text is parsed
        // again into the detail bean the type needs.
        CommonRespBean commonBean = JSON.parseObject(result, CommonRespBean.class);
        // Code 0 goes to the system parser for type 1 and to the single-device parse for type 0;
        // 404 signs the user out; anything else shows the server message.
        if (commonBean.code == 0 && mType != 0) {
            parseSystemData(result);
        } else if (commonBean.code == 0) {
            EnergyDetailMsgBean detailMsgBean = JSON.parseObject(result, EnergyDetailMsgBean.class);
            // Only the name is shown; the ids fill fields whose rows are hidden in edit mode and
            // are sent back unchanged on save. Each id field must be a numeric string or
            // Integer.valueOf throws NumberFormatException.
            name.setText(detailMsgBean.data.baseInfo.p_name);
            user_id = Integer.valueOf(detailMsgBean.data.baseInfo.user_id);
            air_id = Integer.valueOf(detailMsgBean.data.baseInfo.compressor_id);
            flow_id = Integer.valueOf(detailMsgBean.data.baseInfo.flowmeter_id);
            ele_id = Integer.valueOf(detailMsgBean.data.baseInfo.elec_id);
        } else if (commonBean.code == 404) {
            Toast.makeText(AddEnergyActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
            // Blanking the saved mobile and opening the login screen makes the user sign in again;
            // finish removes this screen from the stack.
            SharedPreferencesUtils.saveParam(AddEnergyActivity.this, "mobile", "");
            startActivity(new Intent(AddEnergyActivity.this, LoginActivity.class));
            finish();
        } else {
            Toast.makeText(AddEnergyActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    // A system's name and its flowmeter and meter lists, so that its edit is saved with them.
    private void parseSystemData(String result) {
        EnergySystemDetailMsgBean bean = JSON.parseObject(result, EnergySystemDetailMsgBean.class);
        name.setText(bean.data.device_name);
        // Each flow entry's string id is parsed to an int for FlowListDetail, while meter ids are
        // copied as they are; only id and p_name are filled, which is all saveSystemEnergy reads.
        mSelectFlowList = new ArrayList<>();
        for (EnergySystemDetailMsgBean.DataBean.FlowBean flowBean : bean.data.flow) {
            FlowListBean.FlowList.FlowListDetail flowListDetail = new FlowListBean.FlowList.FlowListDetail();
            flowListDetail.id = Integer.valueOf(flowBean.id);
            flowListDetail.p_name = flowBean.deviceName;
            mSelectFlowList.add(flowListDetail);
        }
        mSelectElecList = new ArrayList<>();
        for (EnergySystemDetailMsgBean.DataBean.EleBean eleBean : bean.data.ele) {
            ElectricityRespBean.DataBean.ListBean listBean = new ElectricityRespBean.DataBean.ListBean();
            listBean.id = eleBean.id;
            listBean.p_name = eleBean.deviceName;
            mSelectElecList.add(listBean);
        }
    }

    @OnClick({R.id.add_energy_rl1, R.id.add_energy_rl2, R.id.add_energy_rl3, R.id.add_energy_rl4, R.id.add_energy_rl5,
            R.id.actionbar_save2, R.id.actionbar_back, R.id.net_try, R.id.add_energy_iv_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_energy_iv_type://选择子系统/系统
                // Item ids are the mType values themselves, 0 and 1, which showEnergyTypeDialog
                // assigns directly.
                List<SampleBean1> typeList = new ArrayList<>();
                typeList.add(new SampleBean1(getString(R.string.single_dev_energy), 0));
                typeList.add(new SampleBean1(getString(R.string.system_energy), 1));
                showEnergyTypeDialog(typeList);
                break;
            case R.id.add_energy_rl1://节能监测名称
                Intent intent_edit3 = new Intent(AddEnergyActivity.this, SingleInputActivity.class);
                // Input type 29 answers with result code 2029, handled in onActivityResult;
                // request codes are not checked there.
                intent_edit3.putExtra("input_type", 29);
                intent_edit3.putExtra("input_content", name.getText().toString().trim());
                startActivityForResult(intent_edit3, 1);
                break;
            case R.id.add_energy_rl2://选择客户
                Intent intent_edit2 = new Intent(AddEnergyActivity.this, UserManageActivity2.class);
                // The customer picker answers with result code 101, which also clears the
                // single-device picks.
                intent_edit2.putExtra("which_custom", 7);
                startActivityForResult(intent_edit2, 2);
                break;
            case R.id.add_energy_rl3://选择关联空压机
                Intent intent3;
                intent3 = new Intent(AddEnergyActivity.this, AirCompressorSelectActivity.class);
                // user_id is 0 until a customer is picked and is passed as is; the compressor
                // answer comes back as RESULT_OK.
                intent3.putExtra("user_id", user_id);
                startActivityForResult(intent3, 3);
                break;
            case R.id.add_energy_rl4://选择关联流量计
                Intent intent4;
                // Type 0 opens a single picker filtered by customer; type 1 opens the multi-select
                // screen seeded with the current list, which may be null. Both answer with result
                // code 100.
                if (mType == 0) {
                    intent4 = new Intent(AddEnergyActivity.this, FlowSelectActivity.class);
                    intent4.putExtra("user_id", user_id);
                    startActivityForResult(intent4, 4);
                } else {
                    intent4 = new Intent(AddEnergyActivity.this, FlowSelectsActivity.class);
                    intent4.putExtra("data", mSelectFlowList);
                    startActivityForResult(intent4, 4);
                }
                break;
            case R.id.add_energy_rl5://选择关联电表
                Intent intent5;
                // Same split as the flowmeter row; both meter pickers answer with result code 200.
                if (mType == 0) {
                    intent5 = new Intent(AddEnergyActivity.this, ElectricSelectActivity.class);
                    intent5.putExtra("user_id", user_id);
                    startActivityForResult(intent5, 5);
                } else {
                    intent5 = new Intent(AddEnergyActivity.this, ElecSelectsActivity.class);
                    intent5.putExtra("data", mSelectElecList);
                    startActivityForResult(intent5, 5);
                }
                break;
            case R.id.actionbar_save2:
                // The text is trimmed first, so a name of only spaces is rejected too.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    Toast.makeText(AddEnergyActivity.this, R.string.pls_input_energy_name, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Type 0 needs a picked flow_id and ele_id (0 and the -1 of a type switch mean
                // none). Type 1 needs non-empty flow and meter lists, and the single ids are not
                // checked.
                if (mType == 0) {
                    if (flow_id <= 0) {
                        Toast.makeText(AddEnergyActivity.this, R.string.pls_choose_flow, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if (ele_id <= 0) {
                        Toast.makeText(AddEnergyActivity.this, R.string.pls_choose_ele, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    //提交节能监测数据
                    saveEnergy();
                } else {
                    if (mSelectFlowList == null || mSelectFlowList.size() == 0) {
                        Toast.makeText(AddEnergyActivity.this, R.string.pls_choose_flow, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mSelectElecList == null || mSelectElecList.size() == 0) {
                        Toast.makeText(AddEnergyActivity.this, R.string.pls_choose_ele, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    saveSystemEnergy();
                }
                break;
            case R.id.actionbar_back:
                // The action bar back button asks for confirmation through the same exit dialog as
                // the hardware back key.
                CommonUtils.showNewExitDialog(this, getResources().getString(R.string.edit_tips));
                break;
            case R.id.net_try:
                // Retry refetches only in edit mode; in add mode there is nothing to load.
                if (!TextUtils.isEmpty(energy_id)) {
                    getData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a bottom dialog listing the given types. Picking one sets the label and mType, and
     * resets picks only when the type really changes in add mode. In edit mode only the label and
     * mType change, so save then follows the new type's branch with whatever data is loaded.
     */
    private void showEnergyTypeDialog(final List<SampleBean1> list) {
        View menuView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        final Dialog mDialog = CommonUtils.createBottomDialog(this, menuView);
        ListView listView = (ListView) menuView.findViewById(R.id.single_lv);
        listView.setAdapter(new SingleSelectAdapter(getApplicationContext(), list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                add_energy_type_name.setText(list.get(position).name);
                // The previous type is kept so that picking the same type again leaves the
                // selections alone.
                final int oldType = mType;
                mType = list.get(position).id;
                if (mType == 0) {
                    //切换子系统类型
                    if (oldType != mType && TextUtils.isEmpty(energy_id)) {
                        // The compressor row applies only to type 0, so it is shown here and
                        // hidden when switching to type 1.
                        add_energy_rl3.setVisibility(View.VISIBLE);
                        // The lists are emptied in place rather than nulled, so type 1's size
                        // check still rejects them if the user switches back.
                        if (mSelectFlowList != null) {
                            mSelectFlowList.clear();
                        }
                        if (mSelectElecList != null) {
                            mSelectElecList.clear();
                        }

                        // -1 marks none and fails the flow and meter checks on save, like the 0
                        // set by clearDevice.
                        air_id = -1;
                        flow_id = -1;
                        ele_id = -1;
                        air.setText("");
                        flow.setText("");
                        ele.setText("");
                    }

                } else {
                    if (oldType != mType && TextUtils.isEmpty(energy_id)) {
                        //切换到系统状态
                        add_energy_rl3.setVisibility(View.GONE);
                        air_id = -1;
                        flow_id = -1;
                        ele_id = -1;
                        air.setText("");
                        flow.setText("");
                        ele.setText("");
                    }
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    //提交节能监测数据
    private void saveEnergy() {
        // The save button is disabled before the request and re-enabled in both callbacks, so a
        // second tap cannot send a duplicate while one is in flight.
        CommonUtils.canClick(this, save, false);
        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("p_name", name.getText().toString().trim());
        paramsMap.put("user_id", String.valueOf(user_id));
        // compressor_id is sent whatever its value, 0 or -1 included, since save checks only the
        // flow and meter ids.
        paramsMap.put("compressor_id", String.valueOf(air_id));
        paramsMap.put("flowmeter_id", String.valueOf(flow_id));
        paramsMap.put("elec_id", String.valueOf(ele_id));
        // In edit mode the request differs from an add only by this id parameter.
        if (!TextUtils.isEmpty(energy_id)) {
            paramsMap.put("id", energy_id);
        }
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "Energyefficiency/add?", paramsMap, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String result) {
                CommonUtils.canClick(AddEnergyActivity.this, save, true);
                myProgressBar.hideProgress();
                CommonRespBean commonBean = JSON.parseObject(result, CommonRespBean.class);
                // On code 0 the broadcast tells a registered receiver to reload the single-device
                // list before this screen closes; otherwise the server's msg is shown and the form
                // stays open for another try.
                if (commonBean.code == 0) {
                    Toast.makeText(AddEnergyActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ReceiverActionUtils.UPDATE_ENERGYLIST_ACTION);
                    sendBroadcast(intent);
                    AddEnergyActivity.this.finish();
                } else {
                    Toast.makeText(AddEnergyActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                // Network errors only restore the button and hide the progress, with no message.
                CommonUtils.canClick(AddEnergyActivity.this, save, true);
                myProgressBar.hideProgress();
            }
        });
    }

    //添加系统的节能监测
    private void saveSystemEnergy() {
        List<String> flowIds = new ArrayList<>();
        List<String> elecIds = new ArrayList<>();
        // onClick has already checked that both lists are non-null and non-empty, so these loops
        // need no null guard.
        for (int i = 0; i < mSelectFlowList.size(); i++) {
            String id = String.valueOf(mSelectFlowList.get(i).id);
            flowIds.add(id);
        }

        for (int i = 0; i < mSelectElecList.size(); i++) {
            String id = String.valueOf(mSelectElecList.get(i).id);
            elecIds.add(id);
        }
        // fastjson turns the string ids into a JSON array sent as one parameter: flows 3 and 7
        // give ["3","7"] as flow_id. ele_id is built the same way.
        String sFlowIds = JSON.toJSONString(flowIds);
        String sElecIds = JSON.toJSONString(elecIds);
        CommonUtils.canClick(AddEnergyActivity.this, save, false);
        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("p_name", name.getText().toString().trim());
        paramsMap.put("user_id", String.valueOf(user_id));
        paramsMap.put("flow_id", sFlowIds);
        paramsMap.put("ele_id", sElecIds);
        if (!TextUtils.isEmpty(energy_id)) {
            paramsMap.put("id", energy_id);
        }
        // Unlike saveEnergy, this uses the listener with separate error and failure callbacks, and
        // all three callbacks restore the button and hide the progress.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "saveSystemEnergy",
                UrlConfig.BASE_URL + "energyefficiency/multAdd?", paramsMap, 0, new HttpCallBackListener() {
                    @Override
                    public void success(int requestCode, String result) {
                        CommonUtils.canClick(AddEnergyActivity.this, save, true);
                        myProgressBar.hideProgress();
                        CommonRespBean commonBean = JSON.parseObject(result, CommonRespBean.class);
                        if (commonBean.code == 0) {
                            Toast.makeText(AddEnergyActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                            // The system list's refresh broadcast, so that list shows the new
                            // system record.
                            Intent intent = new Intent(ReceiverActionUtils.UPDATE_ENERGYSYSTEMLIST_ACTION);
                            sendBroadcast(intent);
                            AddEnergyActivity.this.finish();
                        } else {
                            Toast.makeText(AddEnergyActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(int requestCode) {
                        CommonUtils.canClick(AddEnergyActivity.this, save, true);
                        myProgressBar.hideProgress();
                    }

                    @Override
                    public void failure() {
                        CommonUtils.canClick(AddEnergyActivity.this, save, true);
                        myProgressBar.hideProgress();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by result code, not request code: RESULT_OK is the compressor
        // picker, 100 the flowmeter, 200 the meter, 101 the customer and 2029 the name. A
        // cancelled picker falls to default and changes nothing; each case returns early on null
        // data.
        switch (resultCode) {
            case RESULT_OK:
                if (data == null) {
                    return;
                }
                // A missing device_id extra gives 0.
                air_id = data.getIntExtra("device_id", 0);
                String air_name = data.getStringExtra("device_name");
                air.setText(air_name);
                break;
            case 100://选择流量计（子系统，子系统传流量计id ； 系统，系统传流量计列表）
                if (data == null) {
                    return;
                }
                if (mType == 0) {
                    // Type 0 reads a single id and name; a missing id gives 0, which save rejects.
                    flow_id = data.getIntExtra("flow_id", 0);
                    String flow_sn = data.getStringExtra("flow_name");
                    flow.setText(flow_sn);
                } else {
                    // Type 1 replaces the whole list with the screen's answer.
                    mSelectFlowList = (ArrayList<FlowListBean.FlowList.FlowListDetail>) data.getSerializableExtra("data");
                    // An empty answer returns before the join, since substring(0, -1) on an empty
                    // string would throw.
                    if (mSelectFlowList == null || mSelectFlowList.size() == 0) {
                        flow.setText("");
                        return;
                    }
                    // Each name gets a trailing comma and the last comma is dropped: A and B give
                    // "A,B," and then "A,B".
                    String flowName = "";
                    for (FlowListBean.FlowList.FlowListDetail flowListDetail : mSelectFlowList) {
                        flowName += flowListDetail.p_name + ",";
                    }
                    flow.setText(flowName.substring(0, flowName.length() - 1));
                }

                break;
            case 200://选择电表（子系统，子系统传电表id ； 系统，系统传电表列表）
                if (data == null) {
                    return;
                }
                if (mType == 0) {
                    // The meter id arrives as a string; if it is missing or empty the earlier
                    // ele_id is kept, though the shown name is still replaced.
                    if (!TextUtils.isEmpty(data.getStringExtra("ele_id"))) {
                        ele_id = Integer.valueOf(data.getStringExtra("ele_id"));
                    }
                    String ele_sn = data.getStringExtra("ele_name");
                    ele.setText(ele_sn);
                } else {
                    mSelectElecList = (ArrayList<ElectricityRespBean.DataBean.ListBean>) data.getSerializableExtra("data");
                    if (mSelectElecList == null || mSelectElecList.size() == 0) {
                        ele.setText("");
                        return;
                    }
                    String elecName = "";
                    for (ElectricityRespBean.DataBean.ListBean listBean : mSelectElecList) {
                        elecName += listBean.p_name + ",";
                    }
                    ele.setText(elecName.substring(0, elecName.length() - 1));
                }
                break;
            case 101://客户id返回
                if (data == null) {
                    return;
                }
                // A missing extra gives 0.
                user_id = data.getIntExtra("select_user_id", 0);
                String user_name = data.getStringExtra("select_user_name");
                user.setText(user_name);

                // The single-device pickers are filtered by customer, so picks made under the
                // previous customer are voided.
                clearDevice();
                break;
            case 2029://节能监测名称返回
                if (data == null) {
                    return;
                }
                String complete_content = data.getStringExtra("complete_content");
                name.setText(complete_content);
                break;
            default:
                break;
        }
    }


    /**
     * Resets the three single-device ids to 0 and blanks their texts; user_id and the type 1 lists
     * are left untouched.
     */
    private void clearDevice() {
        air_id = 0;
        air.setText("");
        flow_id = 0;
        flow.setText("");
        ele_id = 0;
        ele.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the confirm dialog instead of closing at once;
        // other keys keep the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

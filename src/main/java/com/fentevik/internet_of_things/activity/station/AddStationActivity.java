/*
 * Provides a form screen that creates a new station or edits an existing one. The form holds a
 * name, an owning user and six device categories (air, flow, ele, dryer, dew, pre). When the
 * intent carries a non-empty "station_id", the screen loads station/detail and fills the form from
 * it; otherwise it starts blank. Each category row opens a picker with startActivityForResult, and
 * onActivityResult stores the returned list in the matching *_selectList field and redraws that
 * category. Save turns all six lists into StationAddFittingBean entries, serializes them with
 * fastjson and posts them to station/add. Picking a different user clears every device selection.
 */
package com.fentevik.internet_of_things.activity.station;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.fentevik.internet_of_things.bean.station.StationAddFittingBean;
import com.fentevik.internet_of_things.bean.station.StationMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityRespBean;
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

/**
 * The six *_selectList fields are what save reads. The views only mirror them: entry 0 is shown in
 * the category TextView, and entries 1 onward are shown as extra rows in the matching *_content
 * layout.
 */
public class AddStationActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_save2)
    private TextView save;

    @ViewInject(R.id.add_station_name)
    private TextView name;
    @ViewInject(R.id.add_station_user)
    private TextView user;

    @ViewInject(R.id.add_station_air)
    private TextView air;
    @ViewInject(R.id.station_air_content)
    private LinearLayout air_content;

    @ViewInject(R.id.add_station_flow)
    private TextView flow;
    @ViewInject(R.id.station_flow_content)
    private LinearLayout flow_content;

    @ViewInject(R.id.add_station_ele)
    private TextView ele;
    @ViewInject(R.id.station_ele_content)
    private LinearLayout ele_content;

    @ViewInject(R.id.add_station_dryer)
    private TextView dryer;
    @ViewInject(R.id.station_dryer_content)
    private LinearLayout dryer_content;

    @ViewInject(R.id.add_station_dew)
    private TextView dew;
    @ViewInject(R.id.station_dew_content)
    private LinearLayout dew_content;

    @ViewInject(R.id.add_station_pre)
    private TextView pre;
    @ViewInject(R.id.station_pre_content)
    private LinearLayout pre_content;

    /**
     * Stays 0 until the detail load or the user picker sets it. Save refuses to run while it is 0,
     * and each device picker receives it as "cid".
     */
    private int user_id;

    /**
     * These lists are null until a detail load, a picker launch or a picker result creates them.
     * air, dryer and dew share AirListDetail and display its name field; flow and pre share
     * FlowListDetail and display p_name; ele uses ElectricityRespBean's ListBean.
     */
    private ArrayList<AirListBean.AirList.AirListDetail> air_selectList;
    private ArrayList<FlowListBean.FlowList.FlowListDetail> flow_selectList;
    private ArrayList<ElectricityRespBean.DataBean.ListBean> ele_selectList;
    private ArrayList<AirListBean.AirList.AirListDetail> dryer_selectList;
    private ArrayList<AirListBean.AirList.AirListDetail> dew_selectList;
    private ArrayList<FlowListBean.FlowList.FlowListDetail> pre_selectList;

    /**
     * add_energy_rl2 is the user row; addDeviceSubItem copies its current height onto every extra
     * device row it adds.
     */
    @ViewInject(R.id.add_station_rl2)
    private RelativeLayout add_energy_rl2;
    @ViewInject(R.id.add_station_rl3)
    private RelativeLayout add_energy_rl3;
    @ViewInject(R.id.add_station_rl4)
    private RelativeLayout add_energy_rl4;
    @ViewInject(R.id.add_station_rl5)
    private RelativeLayout add_energy_rl5;
    private int item_height;

    private MyProgressBar myProgressBar;
    /**
     * Filled only while saving, and emptied in both saveStation callbacks, so a second save after
     * a failure does not send entries twice.
     */
    private ArrayList<StationAddFittingBean> submit_device;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.add_station_content)
    private ScrollView content;

    /**
     * A null or empty value means add mode. A non-empty value means edit mode: it is sent as "id"
     * to station/detail and station/add, and it also allows the retry button to refetch.
     */
    private String station_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_station);
        // Binds the @ViewInject fields and @OnClick handler. It must run after setContentView and
        // before any injected view is touched, such as action_bar on the next lines.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        station_id = getIntent().getStringExtra("station_id");
        myProgressBar = new MyProgressBar(this);

        // The station_id extra decides both the title and whether existing data is fetched.
        if (TextUtils.isEmpty(station_id)) {
            action_bar.updateActionBarTitle(getResources().getString(R.string.station_add));
        } else {
            action_bar.updateActionBarTitle(getResources().getString(R.string.station_edit));
            // Only edit mode loads data, so in add mode every select list stays null until the
            // user opens a picker.
            getData();
        }
        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the station's detail with tag 0. On success it hides the loading panel, swaps the
     * no-network panel for the content, then hands the raw response to parseData. On error it
     * hides the loading panel and either shows the full-screen no-network state or only a toast.
     */
    private void getData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(station_id));
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "station/detail?", param, 0, new HttpCallBackListener2() {
            @Override
            public void success(int tag, String response) {
                // The loading panel is hidden in both callbacks, so it disappears whatever the
                // outcome.
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                }
                parseData(response);
            }

            @Override
            public void error(HttpException e) {
                loading.setVisibility(View.GONE);
                // Exception code 0 is handled as a lost connection: the content is replaced by the
                // no_net panel, whose net_try button calls getData again. Any other code leaves
                // the form visible and only shows a toast.
                if (e.getExceptionCode() == 0) {
                    content.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AddStationActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The response is parsed twice: first as CommonRespBean to read code and msg, and only when
     * code is 0 again as StationMsgBean for the payload. Code 404 sends the user to login, and any
     * other code only shows msg.
     */
    private void parseData(String response) {
        CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            StationMsgBean stationMsgBean = JSON.parseObject(response, StationMsgBean.class);
            name.setText(stationMsgBean.data.baseInfo.p_name);
            user.setText(stationMsgBean.data.baseInfo.user_name);
            // The user id arrives as a string; Integer.valueOf throws NumberFormatException if it
            // is not numeric.
            user_id = Integer.valueOf(stationMsgBean.data.baseInfo.user_id);
            // All six lists are replaced with new empty ones, so the server data becomes the
            // starting selection even for categories the server leaves out.
            air_selectList = new ArrayList<>();
            flow_selectList = new ArrayList<>();
            ele_selectList = new ArrayList<>();
            dryer_selectList = new ArrayList<>();
            dew_selectList = new ArrayList<>();
            pre_selectList = new ArrayList<>();
            // Each non-null, non-empty category is handled the same way: every server device
            // becomes a selected entry with p_id parsed into id. The first name goes to the
            // TextView and the rest become rows. Example: compressors A, B and C give three
            // air_selectList entries, the air TextView shows A, and air_content gets rows B and C.
            if (stationMsgBean.data.deviceList.compressor != null && stationMsgBean.data.deviceList.compressor.size() > 0) {
                for (int i = 0; i < stationMsgBean.data.deviceList.compressor.size(); i++) {
                    AirListBean.AirList.AirListDetail selectData = new AirListBean.AirList.AirListDetail();
                    selectData.id = Integer.valueOf(stationMsgBean.data.deviceList.compressor.get(i).p_id);
                    selectData.isSelected = true;
                    selectData.name = stationMsgBean.data.deviceList.compressor.get(i).p_name;
                    air_selectList.add(selectData);
                }
                air.setText(stationMsgBean.data.deviceList.compressor.get(0).p_name);
                // The loop starts at 1 because index 0 is already shown in the TextView above.
                for (int i = 1; i < stationMsgBean.data.deviceList.compressor.size(); i++) {
                    addDeviceSubItem(air_content, 0, stationMsgBean.data.deviceList.compressor.get(i).p_name);
                }
            }
            // Same pattern for flowmeters, which are stored in FlowListDetail with the name in
            // p_name.
            if (stationMsgBean.data.deviceList.flowmeter != null && stationMsgBean.data.deviceList.flowmeter.size() > 0) {
                for (int i = 0; i < stationMsgBean.data.deviceList.flowmeter.size(); i++) {
                    FlowListBean.FlowList.FlowListDetail selectData = new FlowListBean.FlowList.FlowListDetail();
                    selectData.id = Integer.valueOf(stationMsgBean.data.deviceList.flowmeter.get(i).p_id);
                    selectData.isSelected = true;
                    selectData.p_name = stationMsgBean.data.deviceList.flowmeter.get(i).p_name;
                    flow_selectList.add(selectData);
                }
                flow.setText(stationMsgBean.data.deviceList.flowmeter.get(0).p_name);
                for (int i = 1; i < stationMsgBean.data.deviceList.flowmeter.size(); i++) {
                    addDeviceSubItem(flow_content, 0, stationMsgBean.data.deviceList.flowmeter.get(i).p_name);
                }
            }
            // Unlike the other categories, the electricity id is copied without Integer.valueOf;
            // it is only converted to an int when the save payload is built.
            if (stationMsgBean.data.deviceList.electricity != null && stationMsgBean.data.deviceList.electricity.size() > 0) {
                for (int i = 0; i < stationMsgBean.data.deviceList.electricity.size(); i++) {
                    ElectricityRespBean.DataBean.ListBean selectData = new ElectricityRespBean.DataBean.ListBean();
                    selectData.id = stationMsgBean.data.deviceList.electricity.get(i).p_id;
                    selectData.isSelected = true;
                    selectData.p_name = stationMsgBean.data.deviceList.electricity.get(i).p_name;
                    ele_selectList.add(selectData);
                }
                ele.setText(stationMsgBean.data.deviceList.electricity.get(0).p_name);
                for (int i = 1; i < stationMsgBean.data.deviceList.electricity.size(); i++) {
                    addDeviceSubItem(ele_content, 0, stationMsgBean.data.deviceList.electricity.get(i).p_name);
                }
            }
            // The dry list fills dryer_selectList, reusing the AirListDetail type.
            if (stationMsgBean.data.deviceList.dry != null && stationMsgBean.data.deviceList.dry.size() > 0) {
                for (int i = 0; i < stationMsgBean.data.deviceList.dry.size(); i++) {
                    AirListBean.AirList.AirListDetail selectData = new AirListBean.AirList.AirListDetail();
                    selectData.id = Integer.valueOf(stationMsgBean.data.deviceList.dry.get(i).p_id);
                    selectData.isSelected = true;
                    selectData.name = stationMsgBean.data.deviceList.dry.get(i).p_name;
                    dryer_selectList.add(selectData);
                }
                dryer.setText(stationMsgBean.data.deviceList.dry.get(0).p_name);
                for (int i = 1; i < stationMsgBean.data.deviceList.dry.size(); i++) {
                    addDeviceSubItem(dryer_content, 0, stationMsgBean.data.deviceList.dry.get(i).p_name);
                }
            }
            // The dew list also reuses AirListDetail and displays name.
            if (stationMsgBean.data.deviceList.dew != null && stationMsgBean.data.deviceList.dew.size() > 0) {
                for (int i = 0; i < stationMsgBean.data.deviceList.dew.size(); i++) {
                    AirListBean.AirList.AirListDetail selectData = new AirListBean.AirList.AirListDetail();
                    selectData.id = Integer.valueOf(stationMsgBean.data.deviceList.dew.get(i).p_id);
                    selectData.isSelected = true;
                    selectData.name = stationMsgBean.data.deviceList.dew.get(i).p_name;
                    dew_selectList.add(selectData);
                }
                dew.setText(stationMsgBean.data.deviceList.dew.get(0).p_name);
                for (int i = 1; i < stationMsgBean.data.deviceList.dew.size(); i++) {
                    addDeviceSubItem(dew_content, 0, stationMsgBean.data.deviceList.dew.get(i).p_name);
                }
            }
            // presssensor fills pre_selectList, reusing FlowListDetail and displaying p_name.
            if (stationMsgBean.data.deviceList.presssensor != null && stationMsgBean.data.deviceList.presssensor.size() > 0) {
                for (int i = 0; i < stationMsgBean.data.deviceList.presssensor.size(); i++) {
                    FlowListBean.FlowList.FlowListDetail selectData = new FlowListBean.FlowList.FlowListDetail();
                    selectData.id = Integer.valueOf(stationMsgBean.data.deviceList.presssensor.get(i).p_id);
                    selectData.isSelected = true;
                    selectData.p_name = stationMsgBean.data.deviceList.presssensor.get(i).p_name;
                    pre_selectList.add(selectData);
                }
                pre.setText(stationMsgBean.data.deviceList.presssensor.get(0).p_name);
                for (int i = 1; i < stationMsgBean.data.deviceList.presssensor.size(); i++) {
                    addDeviceSubItem(pre_content, 0, stationMsgBean.data.deviceList.presssensor.get(i).p_name);
                }
            }
        } else if (commonRespBean.code == 404) {
            // The server's message is shown before the saved "mobile" preference is blanked and
            // LoginActivity is opened. finish() then removes this form from the back stack.
            Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Branches only on resultCode. The request codes 1 to 8 set in onClick are not read here.
     * Every case returns at once on null data, so a picker closed without an answer leaves the
     * form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // each selection screen answers with its own result code
        switch (resultCode) {
            // Result 2032 carries the edited name from SingleInputActivity under
            // "complete_content".
            case 2032:
                if (data == null) {
                    return;
                }
                String content = data.getStringExtra("complete_content");
                name.setText(content);
                break;
            // Result 101 carries the picked user. A missing "select_user_id" yields 0, which makes
            // save refuse. Devices chosen under the previous cid are cleared, so they cannot be
            // saved under the new user.
            case 101:
                if (data == null) {
                    return;
                }
                user_id = data.getIntExtra("select_user_id", 0);
                String user_name = data.getStringExtra("select_user_name");
                user.setText(user_name);
                clearDevice();
                break;
            // Activity.RESULT_OK (-1) carries the air selection. The returned list replaces the
            // field as a whole, so it is the full new selection and not a change against the old
            // one.
            case Activity.RESULT_OK:
                if (data == null) {
                    return;
                }
                if (air_selectList == null) {
                    air_selectList = new ArrayList<>();
                }
                air_selectList = (ArrayList<AirListBean.AirList.AirListDetail>) data.getSerializableExtra("air_select_list");
                // Old rows are removed before redrawing; without this, each pick would append rows
                // on top of the previous ones.
                air_content.removeAllViews();
                if (air_selectList.size() > 0) {
                    air.setText(air_selectList.get(0).name);
                    for (int i = 1; i < air_selectList.size(); i++) {
                        addDeviceSubItem(air_content, 0, air_selectList.get(i).name);
                    }
                } else {
                    // An empty selection blanks the TextView so that no name from a previous
                    // selection remains.
                    air.setText("");
                }
                break;
            // Result 100 carries the flow selection and is redrawn the same way using p_name.
            case 100:
                if (data == null) {
                    return;
                }
                if (flow_selectList == null) {
                    flow_selectList = new ArrayList<>();
                }
                flow_selectList = (ArrayList<FlowListBean.FlowList.FlowListDetail>) data.getSerializableExtra("flow_select_list");
                flow_content.removeAllViews();
                if (flow_selectList.size() > 0) {
                    flow.setText(flow_selectList.get(0).p_name);
                    for (int i = 1; i < flow_selectList.size(); i++) {
                        addDeviceSubItem(flow_content, 0, flow_selectList.get(i).p_name);
                    }
                } else {
                    flow.setText("");
                }
                break;
            // Result 200 carries the ele selection under "ele_select_list".
            case 200:
                if (data == null) {
                    return;
                }
                if (ele_selectList == null) {
                    ele_selectList = new ArrayList<>();
                }
                ele_selectList = (ArrayList<ElectricityRespBean.DataBean.ListBean>) data.getSerializableExtra("ele_select_list");
                ele_content.removeAllViews();
                if (ele_selectList.size() > 0) {
                    ele.setText(ele_selectList.get(0).p_name);
                    for (int i = 1; i < ele_selectList.size(); i++) {
                        addDeviceSubItem(ele_content, 0, ele_selectList.get(i).p_name);
                    }
                } else {
                    ele.setText("");
                }
                break;
            // Result 300 carries the dryer selection, displayed by name.
            case 300:
                if (data == null) {
                    return;
                }
                if (dryer_selectList == null) {
                    dryer_selectList = new ArrayList<>();
                }
                dryer_selectList = (ArrayList<AirListBean.AirList.AirListDetail>) data.getSerializableExtra("dryer_select_list");
                dryer_content.removeAllViews();
                if (dryer_selectList.size() > 0) {
                    dryer.setText(dryer_selectList.get(0).name);
                    for (int i = 1; i < dryer_selectList.size(); i++) {
                        addDeviceSubItem(dryer_content, 0, dryer_selectList.get(i).name);
                    }
                } else {
                    dryer.setText("");
                }
                break;
            // Result 400 carries the dew selection, displayed by name.
            case 400:
                if (data == null) {
                    return;
                }
                if (dew_selectList == null) {
                    dew_selectList = new ArrayList<>();
                }
                dew_selectList = (ArrayList<AirListBean.AirList.AirListDetail>) data.getSerializableExtra("dew_select_list");
                dew_content.removeAllViews();
                if (dew_selectList.size() > 0) {
                    dew.setText(dew_selectList.get(0).name);
                    for (int i = 1; i < dew_selectList.size(); i++) {
                        addDeviceSubItem(dew_content, 0, dew_selectList.get(i).name);
                    }
                } else {
                    dew.setText("");
                }
                break;
            // Result 500 carries the pre selection, displayed by p_name.
            case 500:
                if (data == null) {
                    return;
                }
                if (pre_selectList == null) {
                    pre_selectList = new ArrayList<>();
                }
                pre_selectList = (ArrayList<FlowListBean.FlowList.FlowListDetail>) data.getSerializableExtra("pre_select_list");
                pre_content.removeAllViews();
                if (pre_selectList.size() > 0) {
                    pre.setText(pre_selectList.get(0).p_name);
                    for (int i = 1; i < pre_selectList.size(); i++) {
                        addDeviceSubItem(pre_content, 0, pre_selectList.get(i).p_name);
                    }
                } else {
                    pre.setText("");
                }
                break;
        }
    }

    /**
     * Empties all six categories: lists are cleared in place (a null list stays null), TextViews
     * are blanked and extra rows removed. A later save therefore sends no devices until new ones
     * are picked.
     */
    private void clearDevice() {
        if (air_selectList != null) {
            air_selectList.clear();
        }
        air.setText("");
        air_content.removeAllViews();

        if (flow_selectList !=null) {
            flow_selectList.clear();
        }
        flow.setText("");
        flow_content.removeAllViews();

        if (ele_selectList != null) {
            ele_selectList.clear();
        }
        ele.setText("");
        ele_content.removeAllViews();

        if (dryer_selectList != null) {
            dryer_selectList.clear();
        }
        dryer.setText("");
        dryer_content.removeAllViews();

        if (dew_selectList != null) {
            dew_selectList.clear();
        }
        dew.setText("");
        dew_content.removeAllViews();

        if (pre_selectList != null) {
            pre_selectList.clear();
        }
        pre.setText("");
        pre_content.removeAllViews();
    }

    /**
     * Inflates item_for_station_show with no parent, takes its station_item RelativeLayout, gives
     * it full width and the height of add_energy_rl2, and appends it to ll before setting the name
     * on add_station_value.
     */
    private void addDeviceSubItem(LinearLayout ll, int mode, String name) {
        View add_energy = LayoutInflater.from(this).inflate(R.layout.item_for_station_show, null);
        RelativeLayout temp_rl = add_energy.findViewById(R.id.station_item);
        // The height is read at call time, so each extra row matches the height the user row has
        // at that moment.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, add_energy_rl2.getHeight());
        temp_rl.setLayoutParams(params);
        ll.addView(temp_rl);

        TextView temp_title = temp_rl.findViewById(R.id.add_station_value);
        temp_title.setText(name);

    }

    /**
     * xUtils routes clicks from every listed id to this single method.
     */
    @OnClick({R.id.actionbar_back, R.id.net_try, R.id.actionbar_save2, R.id.add_station_rl1, R.id.add_station_rl2, R.id.add_station_rl3, R.id.add_station_rl4, R.id.add_station_rl5, R.id.add_station_rl6, R.id.add_station_rl7, R.id.add_station_rl8})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.actionbar_back:
                // Matches the hardware back key: both show the same exit dialog instead of leaving
                // directly.
                CommonUtils.showNewExitDialog(this, getResources().getString(R.string.edit_tips));
                break;
            case R.id.net_try:
                // Retry refetches only in edit mode, since add mode has nothing to load.
                if (!TextUtils.isEmpty(station_id)) {
                    getData();
                }
                break;
            case R.id.actionbar_save2:
                // The name is checked before the user, so at most one validation toast appears per
                // tap, and nothing is sent until both pass.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    Toast.makeText(this, R.string.pls_input_energy_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (user_id == 0) {
                    Toast.makeText(this, R.string.pls_choose_user, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Created on first save and reused afterward; saveStation's callbacks empty it
                // after every request.
                if (submit_device == null) {
                    submit_device = new ArrayList<>();
                }
                // Each selected device becomes StationAddFittingBean(id, category code, name),
                // with a fixed code per category: air 2, flow 0, ele 1, dryer 7, dew 8, pre 9.
                // Example: air id 5 plus flow ids 3 and 4 gives three entries in that order, with
                // codes 2, 0, 0.
                if (air_selectList != null && air_selectList.size() > 0) {
                    for (int i = 0; i < air_selectList.size(); i++) {
                        StationAddFittingBean temp = new StationAddFittingBean(air_selectList.get(i).id, 2, air_selectList.get(i).name);
                        submit_device.add(temp);
                    }
                }
                if (flow_selectList!=null&&flow_selectList.size() > 0) {
                    for (int i = 0; i < flow_selectList.size(); i++) {
                        StationAddFittingBean temp = new StationAddFittingBean(flow_selectList.get(i).id, 0, flow_selectList.get(i).p_name);
                        submit_device.add(temp);
                    }
                }
                if (ele_selectList != null && ele_selectList.size() > 0) {
                    for (int i = 0; i < ele_selectList.size(); i++) {
                        // The ele id is converted with Integer.valueOf here, because that bean
                        // keeps the id in the form it came in.
                        StationAddFittingBean temp = new StationAddFittingBean(Integer.valueOf(ele_selectList.get(i).id), 1, ele_selectList.get(i).p_name);
                        submit_device.add(temp);
                    }
                }
                if (dryer_selectList != null && dryer_selectList.size() > 0) {
                    for (int i = 0; i < dryer_selectList.size(); i++) {
                        StationAddFittingBean temp = new StationAddFittingBean(Integer.valueOf(dryer_selectList.get(i).id), 7, dryer_selectList.get(i).name);
                        submit_device.add(temp);
                    }
                }
                if (dew_selectList != null && dew_selectList.size() > 0) {
                    for (int i = 0; i < dew_selectList.size(); i++) {
                        StationAddFittingBean temp = new StationAddFittingBean(Integer.valueOf(dew_selectList.get(i).id), 8, dew_selectList.get(i).name);
                        submit_device.add(temp);
                    }
                }
                if (pre_selectList != null && pre_selectList.size() > 0) {
                    for (int i = 0; i < pre_selectList.size(); i++) {
                        StationAddFittingBean temp = new StationAddFittingBean(Integer.valueOf(pre_selectList.get(i).id), 9, pre_selectList.get(i).p_name);
                        submit_device.add(temp);
                    }
                }

                // The whole list becomes one JSON array string, sent as the "deviceList" form
                // field.
                String postData = JSON.toJSONString(submit_device);
                saveStation(postData);
                break;
            case R.id.add_station_rl1:
                // Opens the single-line input with type 32 and the current name; the answer comes
                // back as result 2032.
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_type", 32);
                intent.putExtra("input_content", name.getText().toString().trim());
                startActivityForResult(intent, 1);
                break;
            case R.id.add_station_rl2:
                // Opens the user chooser with "which_custom" 7; the choice comes back as result
                // 101.
                intent = new Intent(this, UserManageActivity2.class);
                intent.putExtra("which_custom", 7);
                startActivityForResult(intent, 2);
                break;
            case R.id.add_station_rl3:
                // The list is created if missing because it is passed as the "select_list" extra,
                // together with the current user_id as "cid" (0 if no user is chosen yet).
                if (air_selectList == null) {
                    air_selectList = new ArrayList<>();
                }
                intent = new Intent(this, StationAirSelectActivity.class);
                intent.putExtra("cid", user_id);
                intent.putExtra("select_list", air_selectList);
                startActivityForResult(intent, 3);
                break;
            case R.id.add_station_rl4:
                if (flow_selectList == null) {
                    flow_selectList = new ArrayList<>();
                }
                // Flow devices use StationFlowSelectActivity without a "device_type" extra, unlike
                // the pre row further down.
                intent = new Intent(this, StationFlowSelectActivity.class);
                intent.putExtra("cid", user_id);
                intent.putExtra("select_list", flow_selectList);
                startActivityForResult(intent, 4);
                break;
            case R.id.add_station_rl5:
                if (ele_selectList == null) {
                    ele_selectList = new ArrayList<>();
                }
                // Electricity uses its own picker, answering with result 200.
                intent = new Intent(this, StationElectricSelectActivity.class);
                intent.putExtra("cid", user_id);
                intent.putExtra("select_list", ele_selectList);
                startActivityForResult(intent, 5);
                break;
            case R.id.add_station_rl6:
                if (dryer_selectList == null) {
                    dryer_selectList = new ArrayList<>();
                }
                // The dryer and dew rows share StationAirNewSelectActivity and are told apart only
                // by "device_type", 6 here and 7 below.
                intent = new Intent(this, StationAirNewSelectActivity.class);
                intent.putExtra("cid", user_id);
                intent.putExtra("device_type", 6);
                intent.putExtra("select_list", dryer_selectList);
                startActivityForResult(intent, 6);
                break;
            case R.id.add_station_rl7:
                if (dew_selectList == null) {
                    dew_selectList = new ArrayList<>();
                }
                intent = new Intent(this, StationAirNewSelectActivity.class);
                intent.putExtra("cid", user_id);
                intent.putExtra("device_type", 7);
                intent.putExtra("select_list", dew_selectList);
                startActivityForResult(intent, 7);
                break;
            case R.id.add_station_rl8:
                if (pre_selectList == null) {
                    pre_selectList = new ArrayList<>();
                }
                // The pre row reuses the flow picker but adds "device_type" 31 to tell it apart
                // from the flow row.
                intent = new Intent(this, StationFlowSelectActivity.class);
                intent.putExtra("cid", user_id);
                intent.putExtra("device_type", 31);
                intent.putExtra("select_list", pre_selectList);
                startActivityForResult(intent, 8);
                break;
        }
    }

    /**
     * Add and edit both post to station/add; only the presence of "id" tells them apart. Success
     * and error both re-enable save, hide the progress and empty submit_device. Only code 0
     * broadcasts and closes the screen; an error callback shows no message.
     */
    private void saveStation(String jsonStr) {
        // Save is disabled while the request is in flight, so repeated taps cannot send several
        // requests.
        CommonUtils.canClick(this, save, false);
        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("p_name", name.getText().toString().trim());
        params.put("user_id", String.valueOf(user_id));
        params.put("deviceList", jsonStr);
        // The id is sent only in edit mode; leaving it out is what makes the request an add.
        if (!TextUtils.isEmpty(station_id)) {
            params.put("id", station_id);
        }
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "station/add?", params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int tag, String response) {
                CommonUtils.canClick(AddStationActivity.this, save, true);
                myProgressBar.hideProgress();
                // Cleared before the response code is checked, so a rejected save can be retried
                // without duplicating devices.
                submit_device.clear();
                CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    Toast.makeText(AddStationActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    // Sends UPDATE_STATIONLIST_ACTION to any registered receivers before this
                    // screen finishes.
                    Intent intent = new Intent(ReceiverActionUtils.UPDATE_STATIONLIST_ACTION);
                    sendBroadcast(intent);
                    AddStationActivity.this.finish();
                } else {
                    Toast.makeText(AddStationActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                // On a network error, the form and all selections stay as they were so the user
                // can tap save again.
                CommonUtils.canClick(AddStationActivity.this, save, true);
                myProgressBar.hideProgress();
                submit_device.clear();
            }
        });
    }

    /**
     * Back is consumed (returning true) and replaced by the exit dialog, so it never closes the
     * form directly. Other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Menu screen for choosing which device category to compare, routing the choice on and relaying
 * the final selection back. init reads the data bean, the selected parameters and mod_position
 * from the intent and copies each category list, treating null sub-lists as empty. Tapping the
 * electricity, flowmeter or compressor tile opens AirParamsActivity with the matching type code,
 * while the custom detect tile goes straight to ChartCompareParamActivity with type 100.
 * onActivityResult repackages the returned device and parameter fields, filling in a default
 * device type for custom detect, and returns them with RESULT_OK.
 */
package com.fentevik.internet_of_things.activity.station;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.station.AddChartParamBean;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 全部设备 空压 电量 流量
 */
public class AllDeviceActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    /**
     * Stays null when the intent has no "data" extra; init then returns before creating the four
     * lists, which the null checks in onClick depend on.
     */
    private AddChartParamBean.DataBean data;
    private ArrayList<AddChartParamBean.DataBean.DeviceList.CompressorBean> airList;//空压机
    private ArrayList<AddChartParamBean.DataBean.DeviceList.ElectricityBean> eleList;//电量
    private ArrayList<AddChartParamBean.DataBean.DeviceList.FlowmeterBean> flowList;//流量
    private ArrayList<AddChartParamBean.DataBean.DeviceList.CustomDetectBean> customDetectBeanList;//自定义检测
    private String station_id;
    private int chart_id = 0;
    /**
     * Forwarded unchanged to each child screen; it may be null if the caller omitted it.
     */
    private ArrayList<AddChartParamBean.DataBean.DetailBean.ChartParamsBean> selected_params;
    private int mod_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_device);
        MyApplication3.getInstance().addActivity(this);
        ViewUtils.inject(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getString(R.string.choose_comparison_device));
        back.setVisibility(View.VISIBLE);
        init();
    }


    private void init() {
        station_id = getIntent().getStringExtra("station_id");
        mod_position = getIntent().getIntExtra("mod_position", -1);
        data = (AddChartParamBean.DataBean) getIntent().getSerializableExtra("data");
        selected_params = (ArrayList<AddChartParamBean.DataBean.DetailBean.ChartParamsBean>) getIntent().getSerializableExtra("selected_params");
        // With no data a toast is shown and the lists stay null, so every category tap is ignored
        // while the back button still works.
        if (data == null) {
            Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
            return;
        }
        airList = new ArrayList<>();
        eleList = new ArrayList<>();
        flowList = new ArrayList<>();
        customDetectBeanList = new ArrayList<>();
        // A null sub-list becomes an empty list, so an empty category still opens
        // AirParamsActivity, which then shows its no-data panel.
        if (data.list.compressor != null)
            airList.addAll(data.list.compressor);
        if (data.list.electricity != null)
            eleList.addAll(data.list.electricity);
        if (data.list.flowmeter != null)
            flowList.addAll(data.list.flowmeter);
        if (data.list.customDetect != null)
            customDetectBeanList.addAll(data.list.customDetect);
    }

    @OnClick({R.id.actionbar_back, R.id.ele_rl, R.id.flow_rl, R.id.air_rl,
            R.id.custom_watch_rl,R.id.custom_analysis_rl})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.ele_rl://电表
                // Null only when init returned early; the list itself is not sent, since
                // AirParamsActivity rebuilds it from data.
                if (eleList == null) {
                    return;
                }
                intent = new Intent(AllDeviceActivity.this, AirParamsActivity.class);
                // Type codes must match AirParamsActivity's selector: 1 electricity, 0 flowmeter,
                // 2 compressor.
                intent.putExtra("type", 1);
                intent.putExtra("data", data);
                intent.putExtra("selected_params", selected_params);
                intent.putExtra("mod_position", mod_position);
                startActivityForResult(intent, 1);
                break;
            case R.id.flow_rl://流量计
                if (flowList == null) {
                    return;
                }
                intent = new Intent(AllDeviceActivity.this, AirParamsActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("data", data);
                intent.putExtra("selected_params", selected_params);
                intent.putExtra("mod_position", mod_position);
                startActivityForResult(intent, 2);
                break;
            case R.id.air_rl://空压机
                if (airList == null) {
                    return;
                }
                intent = new Intent(AllDeviceActivity.this, AirParamsActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("data", data);
                intent.putExtra("selected_params", selected_params);
                intent.putExtra("mod_position", mod_position);
                startActivityForResult(intent, 3);
                break;
            case R.id.custom_watch_rl://自定义检测表
                if (customDetectBeanList == null) {
                    return;
                }
                // Custom detect skips the device list and opens the parameter screen directly at
                // position 0 with type 100, the same type AirParamsActivity sends for a custom
                // detect row.
                intent = new Intent(AllDeviceActivity.this, ChartCompareParamActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("selected_params", selected_params);
                intent.putExtra("position", 0);
                intent.putExtra("mod_position", mod_position);
                intent.putExtra("type", 100);
                startActivityForResult(intent, 4);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // Through AirParamsActivity these device fields are filled from the tapped row; from
            // the direct custom detect path they may be null.
            String device_type = data.getStringExtra("device_type");
            String device_name = data.getStringExtra("device_name");
            String device_id = data.getStringExtra("device_id");
            String mUint = data.getStringExtra("mUint");
            String mDesc = data.getStringExtra("mDesc");
            String field_name = data.getStringExtra("field_name");
            int type = data.getIntExtra("type",-1);
            AddChartParamBean.DataBean addChartParamBean = (AddChartParamBean.DataBean) data.getSerializableExtra("data");
            // Only request code 4 is the direct custom detect path, where no intermediate screen
            // names the device, so an empty type is replaced by the custom watch label.
            if (requestCode == 4 && TextUtils.isEmpty(device_type)){
                device_type = this.getString(R.string.custom_watch);
            }
            Intent intent = new Intent();
            intent.putExtra("data",addChartParamBean);
            intent.putExtra("device_type",device_type);
            intent.putExtra("device_id",device_id);
            intent.putExtra("mUint",mUint);
            intent.putExtra("mDesc",mDesc);
            intent.putExtra("field_name",field_name);
            intent.putExtra("device_name",device_name);
            intent.putExtra("type",type);
            // Sent only for an OK result; a cancelled child leaves this menu open for another
            // choice.
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}

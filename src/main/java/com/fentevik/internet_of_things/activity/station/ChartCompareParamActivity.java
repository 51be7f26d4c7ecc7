/*
 * Lets the user pick one parameter of one device to add to a curve comparison chart, then hands
 * the edited chart data back to the caller. init reads the device type, the device index, the
 * chart slot (mod_position), the params already chosen and the full chart data from the launching
 * Intent. It copies that device's parameter list into paramList, or shows the empty view when
 * there is none. parseSelected restores the selection flags and collects the units and
 * descriptions already used, and the item click handler checks them so that no parameter of the
 * same device is picked twice and the chart never spans more than two units. On save, modData
 * writes paramList back into data, and the result Intent carries data plus the chosen unit,
 * description and field name.
 */
package com.fentevik.internet_of_things.activity.station;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.station.ChartCompareAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.station.AddChartParamBean;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 曲线对比参数页面
 */

public class ChartCompareParamActivity extends Activity{
    @ViewInject(R.id.action_bar)
    private CustomActionBar actionBar;
    //外部获取位置参数
    private int position,mod_position;
    @ViewInject(R.id.chart_params_lv)private ListView listView;
    @ViewInject(R.id.actionbar_back)private ImageView back;
    @ViewInject(R.id.actionbar_save)private TextView sure;
    private ChartCompareAdapter compareAdapter;
    /**
     * Params already placed on the chart, read from the selected_params extra; each one carries
     * the chart slot (mod_position) and device (p_id) it belongs to.
     */
    private ArrayList<AddChartParamBean.DataBean.DetailBean.ChartParamsBean> selected_params;
    /**
     * Working copy of the chosen device's parameter list. addAll copies references, so toggling
     * isSelected here also changes the beans inside data, and modData stores this list back into
     * data on save.
     */
    private List<AddChartParamBean.DataBean.DeviceList.ChartParams> paramList;
    /**
     * Field descriptions chosen for other chart slots, used to refuse picking the same parameter
     * again on the same device.
     */
    private List<String> selected_desc = new ArrayList<>();
    /**
     * Units of every param already chosen, this slot included; these are the base for the two-unit
     * limit.
     */
    private List<String> selected_unit = new ArrayList<>();
    /**
     * Scratch lists rebuilt on each click: selected_unit_temp is selected_unit plus the clicked
     * unit, and compareUnit gathers its distinct units into unit_temp.
     */
    private List<String> selected_unit_temp = new ArrayList<>(),unit_temp = new ArrayList<>();
    private AddChartParamBean.DataBean data;
    @ViewInject(R.id.no_data_rl)private RelativeLayout no_data;
    /**
     * mUint stays null until a row is clicked and is reset to null when the picked row is clicked
     * again; device_id falls back to "0" so that parseSelected can parse it with Integer.valueOf.
     */
    private String mUint,device_id;
    /**
     * Set by parseSelected; only when it is true does a description already used by another slot
     * block a click.
     */
    private boolean isSameDevice;
    private String mDesc,m_field_name;
    //外部获取的设备类型
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_params);
        MyApplication3.getInstance().addActivity(this);
        // Injection has to run before actionBar, back and sure are touched, because the
        // annotations fill those fields.
        ViewUtils.inject(this);
        actionBar.initialize(this);
        actionBar.updateActionBarTitle(getResources().getString(R.string.choose_comparison_params));
        init();
    }

    private void init() {
        back.setVisibility(View.VISIBLE);
        sure.setVisibility(View.VISIBLE);
        // type picks the device group: 0 flow meter, 1 electricity meter, 2 compressor, 100 the
        // customDetect group, matching the branches below and in modData.
        type = getIntent().getIntExtra("type", -1);
        device_id = getIntent().getStringExtra("device_id");
        if (TextUtils.isEmpty(device_id)) {
            device_id = "0";
        }
        // position indexes the device inside its group, and mod_position is the chart slot being
        // edited; both default to -1.
        position = getIntent().getIntExtra("position", -1);
        mod_position = getIntent().getIntExtra("mod_position", -1);
        selected_params = (ArrayList<AddChartParamBean.DataBean.DetailBean.ChartParamsBean>) getIntent().getSerializableExtra("selected_params");

        data = (AddChartParamBean.DataBean) getIntent().getSerializableExtra("data");
        // Without chart data there is nothing to list or save, so the save button is hidden and
        // the empty view is shown.
        if (data == null) {
            sure.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
            return;
        }

        //判断设备类型
        if (type == 1) {
            // Copies the params of the device at position; a null or empty group leaves paramList
            // empty, which falls into the empty view below.
            paramList = new ArrayList<>();
            if (data.list.electricity != null && data.list.electricity.size() != 0) {
                paramList.addAll(data.list.electricity.get(position).list);
            }
        } else if (type == 0) {
            paramList = new ArrayList<>();
            if (data.list.flowmeter != null && data.list.flowmeter.size() != 0) {
                paramList.addAll(data.list.flowmeter.get(position).list);
            }
        } else if (type == 2) {
            paramList = new ArrayList<>();
            if (data.list.compressor != null && data.list.compressor.size() != 0) {
                paramList.addAll(data.list.compressor.get(position).list);
            }
        } else if (type == 100) {
            paramList = new ArrayList<>();
            if (data.list.customDetect != null && data.list.customDetect.size() != 0) {
                paramList.addAll(data.list.customDetect.get(position).list);
            }
        }

        // Same handling as missing data, so the save button is only reachable when there are
        // params to choose.
        if (paramList.size() == 0) {
            sure.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
            return;
        }
        // parseSelected runs before setList so that the adapter's first draw already shows the
        // restored selection.
        parseSelected();
        setList();
    }

    /**
     * Entries for other slots clear every flag, while the first entry for this slot marks only the
     * row with the same field_desc and ends the loop. For example, while editing slot 1 with
     * entries for slots 0 and 1, the slot 0 entry clears all rows and the slot 1 entry then
     * selects its match.
     */
    private void parseSelected() {
        //遍历获取当前选中单位
        for (int i = 0; i < selected_params.size(); i++) {
            selected_unit.add(selected_params.get(i).show_unit);
            if (selected_params.get(i).mod_position != mod_position) {
                selected_desc.add(selected_params.get(i).field_desc);
            }
        }
        //将属于其他maker的参数全部置为未选中状态
        for (int i = 0; i < selected_params.size(); i++) {
            if (selected_params.get(i).mod_position != mod_position) {
                for (int j = 0; j < paramList.size(); j++) {
                    paramList.get(j).isSelected = false;
                }
            } else {
                for (int k = 0; k < paramList.size(); k++) {
                    if (paramList.get(k).field_desc.equals(selected_params.get(i).field_desc)) {
                        paramList.get(k).isSelected = true;
                    } else {
                        paramList.get(k).isSelected = false;
                    }
                }
                break;
            }
        }

        //判断传进来的设备id和当前的设备id是否是同一台
        for (int i = 0; i < selected_params.size(); i++) {
            // isSameDevice is true at the first entry whose p_id matches device_id and the loop
            // stops there; each mismatch before that sets it false, and with no entries it keeps
            // its default of false.
            if (Integer.valueOf(device_id) == selected_params.get(i).p_id) {
                isSameDevice = true;
                break;
            }
            isSameDevice = false;
        }
    }

    /**
     * Binds paramList to the adapter; the click handler then edits the isSelected flags and the
     * result fields.
     */
    private void setList() {
        compareAdapter = new ChartCompareAdapter(this, paramList);
        listView.setAdapter(compareAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both scratch lists start fresh on each click, so earlier clicks never count
                // toward the unit limit; inside this handler position is the clicked row, not the
                // device index field.
                unit_temp.clear();
                selected_unit_temp.clear();

                selected_unit_temp.addAll(selected_unit);
                //如果当前资料已存在，则不允许点击选中
                if (selected_desc.contains(paramList.get(position).field_desc) && isSameDevice) {
                    // A param already used by another slot of the same device is refused and the
                    // list is left unchanged.
                    Toast.makeText(getApplicationContext(), R.string.params_have_choose, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Clicking the selected row deselects it, which leaves nothing picked for this
                    // slot.
                    if (paramList.get(position).isSelected) {//判断此条目是否已被选中
                        //将所有选中状态取消
                        for (int i = 0; i < paramList.size(); i++) {
                            paramList.get(i).isSelected = false;
                        }
                        mUint = null;
                        mDesc = null;
                        m_field_name = null;
                    } else {
                        // The clicked unit joins the existing ones before compareUnit counts
                        // distinct units.
                        selected_unit_temp.add(paramList.get(position).show_unit);
                        //判断当前点击后的单位是否超过两种
                        if (compareUnit()) {
                            // Accepted: this row becomes the only selected one, and its unit,
                            // description and field name become the result.
                            paramList.get(position).isSelected = true;
                            mUint = paramList.get(position).show_unit;
                            mDesc = paramList.get(position).field_desc;
                            m_field_name = paramList.get(position).field_name;
                            for (int i = 0; i < paramList.size(); i++) {
                                if (i != position)
                                    paramList.get(i).isSelected = false;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.unit_limit, Toast.LENGTH_SHORT).show();
                            unit_temp.clear();
                            // Drops the unit appended above before returning without a redraw.
                            selected_unit_temp.remove(selected_unit_temp.size() - 1);
                            return;
                        }
                    }
                }
                // Redraws from the changed flags; the refused and over-limit paths return before
                // this call.
                compareAdapter.update(paramList);
            }
        });
    }

    /**
     * Returns false when selected_unit_temp holds more than two distinct units. unit_temp is
     * seeded with the first unit, and each later unit not yet in it is added. kW, kW, bar gives
     * [kW, bar] and is allowed, while kW, m³/min, bar gives three and is refused. With
     * selected_params empty nothing is counted, so the click is always allowed.
     */
    private boolean compareUnit() {
        boolean canAdd = true;
        //遍历选中参数，判断选中单位种类
        if (selected_params.size() > 0) {
            unit_temp.add(selected_unit_temp.get(0));
            for (int i = 0; i < selected_unit_temp.size(); i++) {
                for (int j = 0; j < unit_temp.size(); j++) {
                    if (!unit_temp.contains(selected_unit_temp.get(i)) && !selected_unit_temp.get(i).equals(unit_temp.get(j))) {
                        unit_temp.add(selected_unit_temp.get(i));
                    }
                }
            }
        }

        if (unit_temp.size() > 2) {
            canAdd = false;
        }
        return canAdd;
    }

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

    @OnClick({R.id.actionbar_back, R.id.actionbar_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_save:
                // modData must run before data goes into the Intent so that the returned data
                // carries this slot's isSelected flags; save is only visible when data and
                // paramList exist.
                modData();
                Intent intent = new Intent();
                intent.putExtra("data", data);
                // These stay null when no row was clicked during this visit, even if paramList
                // carries a restored selection.
                intent.putExtra("mUint", mUint);
                intent.putExtra("mDesc", mDesc);
                intent.putExtra("field_name", m_field_name);
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Replaces the device's param list inside data with paramList, using the same type and
     * position that init read from.
     */
    private void modData() {
        if (type == 0) {//流量计
            data.list.flowmeter.get(position).list = paramList;
        } else if (type == 1) {//电表
            data.list.electricity.get(position).list = paramList;
        } else if (type == 2) {
            data.list.compressor.get(position).list = paramList;//压缩机
        } else if (type==100){
            data.list.customDetect.get(position).list=paramList;
        }
    }
}

/*
 * Lets the user name a comparison chart for a station, pick two to five device parameters for it,
 * and submit the choice to the server. On creation it fetches the station's device lists
 * (compressor, electricity and flowmeter) and keeps them in paramBean. Tapping a row opens
 * AllDeviceActivity with that data, the current picks and the row's mod_position. onActivityResult
 * writes the picked field into the row's views and keeps chart_params in step with the rows, one
 * entry per row tagged with its mod_position, adding a new row when the user asked for one. Saving
 * turns chart_params into a JSON array and posts it with the chart name; a successful save
 * broadcasts a refresh and closes the screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.station.AddChartParamBean;
import com.fentevik.internet_of_things.bean.station.ChartParamsBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class AddStationChartActivity extends Activity {
    @ViewInject(R.id.station_chart_params1_values)
    private TextView params1_values;
    @ViewInject(R.id.station_chart_params2_values)
    private TextView params2_values;
    @ViewInject(R.id.add_station_chart_name)
    private TextView name;
    @ViewInject(R.id.chart_params_content)
    private LinearLayout params_content;
    @ViewInject(R.id.compare_type)
    private TextView device_name_type;
    @ViewInject(R.id.compare_type2)
    private TextView device_name_type2;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_save2)
    private TextView save;

    @ViewInject(R.id.station_chart_params1)
    private RelativeLayout chart_params1_rl1;
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;

    /**
     * Station whose devices are listed; it is read from the launching intent and sent with both
     * server requests.
     */
    private String station_id;
    private MyProgressBar myProgressBar;
    /**
     * Server reply holding the device lists. It is null until the first load succeeds, and each
     * picker result replaces its data so that selection flags carry over to the next pick.
     */
    private AddChartParamBean paramBean;
    /**
     * Current picks, one per row, each tagged with that row's mod_position. It is created on
     * demand before the first picker launch or result.
     */
    private ArrayList<AddChartParamBean.DataBean.DetailBean.ChartParamsBean> chart_params;
    /**
     * Request body rebuilt on each save click. Because it is a field that each click appends to,
     * every response path clears it so that a retry does not send the entries twice.
     */
    private ArrayList<ChartParamsBean> saveList = new ArrayList<>();


    /**
     * Row that the pending picker result belongs to. Values 0 and 1 are the fixed rows; 2 and up
     * are added rows, whose view id equals their index.
     */
    private int mod_position;
    /**
     * True when the pending result should append a new row, false when it edits an existing row.
     */
    private boolean addLayout;

    /**
     * Lists of the device reply, indexed alike with paramBean's own lists; parseData scans these
     * and sets flags through paramBean at the same indexes.
     */
    private ArrayList<AddChartParamBean.DataBean.DeviceList.CompressorBean> airList;
    private ArrayList<AddChartParamBean.DataBean.DeviceList.ElectricityBean> eleList;
    private ArrayList<AddChartParamBean.DataBean.DeviceList.FlowmeterBean> flowList;
    /**
     * A non-zero value is sent with both requests, makes parseData pre-mark the saved fields, and
     * makes onActivityResult stop after storing the picker's data.
     */
    private int chart_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_station_chart);
        MyApplication3.getInstance().addActivity(this);
        // Binds the ViewInject fields and the @OnClick handler, so none of those fields may be
        // touched before this line.
        ViewUtils.inject(this);
        action_bar.initialize(AddStationChartActivity.this);
        action_bar.updateActionBarTitle(getString(R.string.add_comparison_chart));
        station_id = getIntent().getStringExtra("station_id");
        myProgressBar = new MyProgressBar(this);
        // Both action-bar buttons are shown; their taps are routed to onClick.
        save.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        // Device data is loaded once per creation. With no connectivity only a toast appears and
        // paramBean stays null.
        connectNet();
    }

    /**
     * Gives each added row (index 2 and up) a listener that reopens the picker in edit mode with
     * request code 4. It runs again after every added or edited row and replaces earlier
     * listeners. With two or fewer rows nothing is bound.
     */
    private void setAddViewClick() {
        //为默认两项以外添加的参数项设置点击监听

        for (int i = 0; i < params_content.getChildCount(); i++) {
            if (params_content.getChildCount() > 2) {
                if (i < 2) {
                    continue;
                }
                // Copied to a final local so that each listener keeps the index of its own row
                // instead of the loop's last value.
                final int position = i;
                RelativeLayout child = (RelativeLayout) params_content.getChildAt(i);

                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's view id was set to its index by addDeviceSubItem, so the edit
                        // path can find the same row again with getChildAt.
                        mod_position = params_content.getChildAt(position).getId();
                        addLayout = false;
                        Intent intent = new Intent(AddStationChartActivity.this, AllDeviceActivity.class);
                        intent.putExtra("station_id", station_id);
                        intent.putExtra("data", paramBean.data);
                        intent.putExtra("mod_position", mod_position);
                        if (chart_params == null) {
                            chart_params = new ArrayList<>();
                        }
                        intent.putExtra("selected_params", chart_params);
                        startActivityForResult(intent, 4);
                    }
                });
            }
        }
    }

    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            getData();
        } else {
            Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server for the station's chart options. chart_id is added only when it is non-zero,
     * so a new chart sends station_id alone.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("station_id", station_id);
        if (chart_id != 0) {
            params.put("chart_id", String.valueOf(chart_id));
        }
        // A network failure shows a message, and paramBean stays null.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "station/contrastChartMod?", params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestType, String data) {
                CommonUtils.e("test", data);
                parseData(data);
            }

            @Override
            public void error(HttpException error) {
                Toast.makeText(AddStationChartActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the reply twice: first as the common envelope to check code, then as the full
     * AddChartParamBean. A non-zero code shows the server's msg and leaves paramBean unchanged.
     */
    private void parseData(String data) {
        CommonRespBean respBean = JSON.parseObject(data, CommonRespBean.class);
        if (respBean.code == 0) {
            paramBean = JSON.parseObject(data, AddChartParamBean.class);
            airList = new ArrayList<>();
            eleList = new ArrayList<>();
            flowList = new ArrayList<>();
            airList.addAll(paramBean.data.list.compressor);
            eleList.addAll(paramBean.data.list.electricity);
            flowList.addAll(paramBean.data.list.flowmeter);
            // For an existing chart, each saved parameter is matched against the device lists by
            // p_type, p_id and field_desc. The matching field is flagged isSelected so that the
            // picker opens with it already checked.
            if (chart_id != 0) {
                chart_params = new ArrayList<>();
                chart_params.addAll(paramBean.data.detail.chart_params);
                for (int i = 0; i < chart_params.size(); i++) {
                    // p_type 0 is looked up among flowmeters, 1 among electricity devices, and any
                    // other value among compressors.
                    if (chart_params.get(i).p_type == 0) {
                        for (int j = 0; j < flowList.size(); j++) {
                            // The device p_id is a string here and is parsed before it is compared
                            // with the saved int id; a non-numeric id makes Integer.valueOf throw
                            // NumberFormatException.
                            if (chart_params.get(i).p_id == Integer.valueOf(flowList.get(j).p_id)) {
                                for (int k = 0; k < flowList.get(j).list.size(); k++) {
                                    if (chart_params.get(i).field_desc.equals(flowList.get(j).list.get(k).field_desc)) {
                                        // flowList holds the same elements in the same order as
                                        // paramBean's flowmeter list, so j and k reach the same
                                        // field through either list.
                                        paramBean.data.list.flowmeter.get(j).list.get(k).isSelected = true;
                                    }
                                }
                            }
                        }
                    } else if (chart_params.get(i).p_type == 1) {
                        for (int j = 0; j < eleList.size(); j++) {
                            if (chart_params.get(i).p_id == Integer.valueOf(eleList.get(j).p_id)) {
                                for (int k = 0; k < eleList.get(j).list.size(); k++) {
                                    if (chart_params.get(i).field_desc.equals(eleList.get(j).list.get(k).field_desc)) {
                                        paramBean.data.list.electricity.get(j).list.get(k).isSelected = true;
                                    }
                                }
                            }
                        }
                    } else {
                        for (int j = 0; j < airList.size(); j++) {
                            if (chart_params.get(i).p_id == Integer.valueOf(airList.get(j).p_id)) {
                                for (int k = 0; k < airList.get(j).list.size(); k++) {
                                    if (chart_params.get(i).field_desc.equals(airList.get(j).list.get(k).field_desc)) {
                                        paramBean.data.list.compressor.get(j).list.get(k).isSelected = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else {
            CommonUtils.showToast(AddStationChartActivity.this, respBean.msg, -1);
        }
    }

    /**
     * Handles every bound tap. The two fixed rows and the add button all open AllDeviceActivity
     * with station_id, the device data, mod_position and the current picks; they differ only in
     * mod_position, addLayout and request code.
     */
    @OnClick({R.id.actionbar_back, R.id.actionbar_save2, R.id.add_chart_param, R.id.station_chart_params2, R.id.station_chart_params1, R.id.add_station_chart_rl1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                // Leaving always goes through the confirmation dialog, the same as the hardware
                // back key.
                CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
                break;
            case R.id.actionbar_save2:
                if (TextUtils.isEmpty(name.getText().toString())) {
                    Toast.makeText(this, R.string.pls_input_compare_chart_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A chart needs at least two picks; once both fixed rows are filled, chart_params
                // holds two entries.
                if (chart_params == null || chart_params.size() < 2) {
                    Toast.makeText(this, R.string.params_limit2, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Only p_type, p_id, field_name and show_unit are sent. field_desc and
                // mod_position serve this screen only.
                for (int i = 0; i < chart_params.size(); i++) {
                    ChartParamsBean bean = new ChartParamsBean();
                    bean.p_type = chart_params.get(i).p_type;
                    bean.p_id = chart_params.get(i).p_id;
                    bean.field_name = chart_params.get(i).field_name;
                    bean.show_unit = chart_params.get(i).show_unit;
                    saveList.add(bean);
                }
                String json = JSON.toJSONString(saveList);
                saveParams(json);
                break;
            case R.id.add_chart_param:
                // Extra rows can be added only after both fixed rows have a value, so added rows
                // start at index 2.
                if (TextUtils.isEmpty(params1_values.getText().toString())
                        || TextUtils.isEmpty(params2_values.getText().toString())) {
                    Toast.makeText(this, R.string.choose_default_params, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // params_content holds at most five rows; at five a toast is shown and no picker
                // opens.
                if (params_content.getChildCount() >= 5) {
                    Toast.makeText(AddStationChartActivity.this, R.string.params_limit,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    addLayout = true;
                    // Index of the row to be created: with the two fixed rows, the first added row
                    // gets 2, then 3 and 4.
                    mod_position = params_content.getChildCount();
                    Intent intent = new Intent(AddStationChartActivity.this, AllDeviceActivity.class);
                    intent.putExtra("station_id", station_id);
                    intent.putExtra("data", paramBean.data);
                    intent.putExtra("mod_position", mod_position);
                    if (chart_params == null) {
                        chart_params = new ArrayList<>();
                    }
                    intent.putExtra("selected_params", chart_params);
                    startActivityForResult(intent, 3);
                }

                break;
            case R.id.station_chart_params2:
                // Second fixed row, request code 2. onActivityResult chooses the row by
                // mod_position, not by the request code.
                mod_position = 1;
                addLayout = false;
                Intent intent2 = new Intent(AddStationChartActivity.this, AllDeviceActivity.class);
                intent2.putExtra("station_id", station_id);
                if (paramBean != null) {
                    intent2.putExtra("data", paramBean.data);
                }
                intent2.putExtra("mod_position", mod_position);
                if (chart_params == null) {
                    chart_params = new ArrayList<>();
                }
                intent2.putExtra("selected_params", chart_params);
                startActivityForResult(intent2, 2);
                break;
            case R.id.station_chart_params1:
                // First fixed row, request code 1.
                mod_position = 0;
                addLayout = false;
                Intent intent1 = new Intent(AddStationChartActivity.this, AllDeviceActivity.class);
                intent1.putExtra("station_id", station_id);
                // paramBean may still be null here.
                if (paramBean != null) {
                    intent1.putExtra("data", paramBean.data);
                }
                intent1.putExtra("mod_position", mod_position);
                if (chart_params == null) {
                    chart_params = new ArrayList<>();
                }
                intent1.putExtra("selected_params", chart_params);
                startActivityForResult(intent1, 1);
                break;
            case R.id.add_station_chart_rl1:
                // Name editing also uses request code 1; its result is told apart by resultCode
                // 2034, not by the request code.
                Intent intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("input_content", name.getText().toString().trim());
                intent.putExtra("input_type", 34);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the chart with request type 1. Code 0 broadcasts UPDATE_COMPARECHART_ACTION so that
     * receivers can reload, then finishes the screen; any other code shows msg and keeps the
     * screen open for another try.
     */
    private void saveParams(String json) {
        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        HashMap<String, String> params = new HashMap<>();
        if (chart_id != 0) {
            params.put("chart_id", String.valueOf(chart_id));
        }
        params.put("station_id", String.valueOf(station_id));
        // The name is sent as typed, untrimmed, though onClick already refused an empty one.
        params.put("chart_name", name.getText().toString());
        params.put("chart_params", json);

        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "station/contrastChartSave?", params, 1,
                new HttpCallBackListener2() {
                    @Override
                    public void success(int requestType, String data) {
                        // Progress is hidden first in every outcome so that it never stays on
                        // screen.
                        myProgressBar.hideProgress();
                        CommonRespBean respBean = JSON.parseObject(data, CommonRespBean.class);
                        if (respBean.code == 0) {
                            Intent intent = new Intent(ReceiverActionUtils.UPDATE_COMPARECHART_ACTION);
                            sendBroadcast(intent);
                            saveList.clear();
                            Toast.makeText(AddStationChartActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            saveList.clear();
                            Toast.makeText(AddStationChartActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(HttpException error) {
                        myProgressBar.hideProgress();
                        // A transport error only hides progress and clears saveList; no message is
                        // shown.
                        saveList.clear();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // result of the name input page
            if (resultCode == 2034) {
                if (data == null) {
                    return;
                }
                String completeContent = data.getStringExtra("complete_content");
                if (!TextUtils.isEmpty(completeContent)) {
                    name.setText(completeContent);
                }
            }
            return;
        }
        if (data == null) {
            return;
        }
        // Extras from the picker; device_type is shown first and device_name, when present,
        // follows after a dash.
        String device_name = data.getStringExtra("device_type");
        String device_name2 = data.getStringExtra("device_name");
        String device_id = data.getStringExtra("device_id");
        String unit = data.getStringExtra("mUint");
        String fieldName = data.getStringExtra("field_name");
        int type = data.getIntExtra("type", -1);
        String desc = data.getStringExtra("mDesc");
        // The picker's returned data replaces paramBean.data, so flags set in the picker are
        // passed back on the next launch.
        AddChartParamBean.DataBean serializableExtra = (AddChartParamBean.DataBean) data.getSerializableExtra("data");
        paramBean.data = serializableExtra;
        // With a non-zero chart_id only that data is kept; the rows and chart_params are left as
        // they were.
        if (chart_id != 0) {
            return;
        }

        // Fixed row 0; an empty desc changes nothing.
        if (mod_position == 0) {
            if (!TextUtils.isEmpty(desc)) {
                params1_values.setText(desc);
                if (!TextUtils.isEmpty(device_name2)) {
                    device_name_type.setText(device_name + "-" + device_name2);
                } else {
                    device_name_type.setText(device_name);
                }
                if (chart_params == null) {
                    chart_params = new ArrayList<>();
                }
                // Removes this row's earlier pick before the new one is appended, so each fixed
                // row keeps a single entry.
                dropReplacedParam(params_content.getChildCount());
                AddChartParamBean.DataBean.DetailBean.ChartParamsBean bean = new AddChartParamBean.DataBean.DetailBean.ChartParamsBean();
                bean.field_desc = desc;
                if (!TextUtils.isEmpty(device_id)) {
                    // An empty id leaves p_id at its default; a non-numeric one makes
                    // Integer.valueOf throw NumberFormatException.
                    bean.p_id = Integer.valueOf(device_id);
                }
                bean.p_type = type;
                bean.field_desc = desc;
                bean.field_name = fieldName;
                bean.show_unit = unit;
                // The tag lets a later pick for the same row find and replace this entry.
                bean.mod_position = mod_position;
                chart_params.add(bean);
            }
        } else if (mod_position == 1) {
            if (!TextUtils.isEmpty(desc)) {
                params2_values.setText(desc);
                if (!TextUtils.isEmpty(device_name2)) {
                    device_name_type2.setText(device_name + "-" + device_name2);
                } else {
                    device_name_type2.setText(device_name);
                }
                if (chart_params == null) {
                    chart_params = new ArrayList<>();
                }
                dropReplacedParam(params_content.getChildCount());
                AddChartParamBean.DataBean.DetailBean.ChartParamsBean bean = new AddChartParamBean.DataBean.DetailBean.ChartParamsBean();
                bean.field_desc = desc;
                if (!TextUtils.isEmpty(device_id)) {
                    bean.p_id = Integer.valueOf(device_id);
                }
                bean.p_type = type;
                bean.field_desc = desc;
                bean.field_name = fieldName;
                bean.show_unit = unit;
                bean.mod_position = mod_position;
                chart_params.add(bean);
            }
        } else if (!TextUtils.isEmpty(desc)) {
            // Added-row path. With addLayout true this appends a row whose id is the old child
            // count, which matches mod_position; otherwise it rewrites row mod_position in place.
            addDeviceSubItem(params_content, params_content.getChildCount() + 1, desc, device_name, device_name2, addLayout);
            // Counted after the append, so a newly added row is included.
            int childCount = params_content.getChildCount();
            if (chart_params == null) {
                chart_params = new ArrayList<>();
            }
            // An entry is removed only when the list already covers every row. Example: adding a
            // third row gives childCount 3 with 2 entries, so nothing is dropped and the list
            // grows to 3; editing that row later gives 3 and 3, so the entry tagged 2 is removed
            // before the new one is added.
            if (chart_params.size() >= childCount) {
                boolean isClear = false;
                for (int i = 0; i < chart_params.size(); i++) {
                    if (chart_params.get(i).mod_position == mod_position) {
                        isClear = true;
                        chart_params.remove(i);
                        break;
                    }
                }
                if (!isClear) {
                    // If no entry carries this row's tag, the oldest entry is dropped so the list
                    // does not outgrow the rows.
                    chart_params.remove(0);
                }
            }
            AddChartParamBean.DataBean.DetailBean.ChartParamsBean bean = new AddChartParamBean.DataBean.DetailBean.ChartParamsBean();
            bean.field_desc = desc;
            if (!TextUtils.isEmpty(device_id)) {
                bean.p_id = Integer.valueOf(device_id);
            }
            bean.p_type = type;
            bean.field_desc = desc;
            bean.field_name = fieldName;
            bean.show_unit = unit;
            bean.mod_position = mod_position;
            chart_params.add(bean);
            // Rebinds the listeners so that a row added just now can be tapped to edit it.
            setAddViewClick();
        }
    }

    /**
     * Makes room for the fixed row's new pick: the entry tagged with this row is removed. Once the
     * list has an entry for every row and none is tagged, the oldest one is removed. For example,
     * with 2 rows and 2 entries, picking row 0 again drops row 0's entry before adding the new one.
     */
    private void dropReplacedParam(int childCount) {
        boolean isClear = false;
        for (int i = 0; i < chart_params.size(); i++) {
            if (chart_params.get(i).mod_position == mod_position) {
                isClear = true;
                chart_params.remove(i);
                break;
            }
        }
        // The size check keeps an untagged pick from removing anything while some rows still lack
        // entries.
        if (!isClear && chart_params.size() >= childCount) {
            chart_params.remove(0);
        }
    }

    //添加一条自定义参数
    private void addDeviceSubItem(LinearLayout container, int correct_size,
                                  String desc, String device_name, String device_name2, boolean addLayout) {
        if (addLayout) {
            View view = LayoutInflater.from(AddStationChartActivity.this).
                    inflate(R.layout.item_add_chart_params, null);
            RelativeLayout subLayout = (RelativeLayout) view.findViewById(R.id.chart_params_rl);
            // correct_size is the new row's 1-based number; its id becomes the 0-based index,
            // which setAddViewClick later reads back as mod_position.
            subLayout.setId(correct_size - 1);
            // Added rows take the height of the first fixed row so that all rows match.
            subLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, chart_params1_rl1.getHeight()));
            container.addView(subLayout);
            TextView params_name_count = (TextView) subLayout.findViewById(R.id.params_name_count);
            TextView chart_values = (TextView) subLayout.findViewById(R.id.station_chart_params1_values);
            TextView chart_type = (TextView) subLayout.findViewById(R.id.compare_type);
            // The label is the parameter caption plus the 1-based row number, for example 3 for
            // the first added row.
            params_name_count.setText(getString(R.string.comparison_chart_params) + (correct_size));
            chart_values.setText(desc);
            // As in the edit branch, the device name is joined only when there is one (a custom
            // meter has none).
            chart_type.setText(TextUtils.isEmpty(device_name2) ? device_name : device_name + "-" + device_name2);
        } else {
            //编辑
            RelativeLayout child = (RelativeLayout) params_content.getChildAt(mod_position);
            // Added rows reuse the fixed row's view ids, so the same ids find their value and type
            // views.
            TextView chart_values = (TextView) child.findViewById(R.id.station_chart_params1_values);
            TextView chart_type = (TextView) child.findViewById(R.id.compare_type);
            chart_values.setText(desc);
            if (!TextUtils.isEmpty(device_name2)) {
                chart_type.setText(device_name + "-" + device_name2);
            } else {
                chart_type.setText(device_name);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking; onResume and onPause are paired for this activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit confirmation is shown, and the key is consumed so the dialog decides.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}

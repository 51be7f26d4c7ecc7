/*
 * Edits a station's energy-level configuration. loadData reads the station id and getData fetches
 * the current setup, which setDataToView turns into four row lists: total compressors, flow
 * source, electricity source and system-pressure source. Tapping a header opens a bottom dialog or
 * a selection activity. Results come back through onActivityResult, which overwrites the matching
 * list inside mBean and rebuilds that adapter's rows. Saving flattens the adapters into JSON id
 * arrays and single ids and posts them. The selection launches and onActivityResult rely on
 * getData having succeeded first.
 */
package com.fentevik.internet_of_things.activity.station;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.SingleSelectAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.SampleBean1;
import com.fentevik.internet_of_things.bean.station.StationEquivalentLevelSettingBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 站房状态-能量等级设定
 */
public class StationEquivalentLevelSettingActivity extends BaseActivity {

    /**
     * The four ListViews each show one StationListAdapter. setDataToView fills them, and
     * onActivityResult refreshes them after a selection screen returns.
     */
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.flowListView)
    private ListView mFlowListView;
    @ViewInject(R.id.electricListView)
    private ListView mElectricListView;
    @ViewInject(R.id.systemPressListView)
    private ListView mSystemPressListView;
    /**
     * Of the type labels, only tvPressType is written in this class, by the dew-point dialog; the
     * others keep whatever the layout gives them.
     */
    @ViewInject(R.id.tvPressType)
    private TextView tvPressType;
    @ViewInject(R.id.tvFlowType)
    private TextView tvFlowType;
    @ViewInject(R.id.tvElecType)
    private TextView tvElecType;
    @ViewInject(R.id.tvStationType)
    private TextView tvStationType;
    @ViewInject(R.id.tvSystemPressType)
    private TextView tvSystemPressType;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_right)
    private TextView mTvRight;

    /**
     * Station id taken from the 'station_id' extra. It is sent as 'id' in both requests and passed
     * as 'id' to every selection screen.
     */
    private String mId;

    //站房购买的压缩机或气量仪和功率组合的list
    private StationListAdapter mStationAdapter;
    /**
     * Each adapter is null until the first successful load. The dialog handlers and the compressor
     * header check for that before launching anything.
     */
    private StationListAdapter mFlowAdapter;
    private StationListAdapter mSystemPressAdapter;
    private StationListAdapter mElectricityAdapter;

    private StationEquivalentLevelSettingBean mBean;  //保存第一次获取的数据，用于重新设置新数据时用
    /**
     * Dew-point option id, 1 to 5, picked in showPressTypeDialog. It stays 0 until a pick is made
     * and is sent as the string press_type on save, so saving without picking sends "0".
     */
    private int mPressType;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult, so each value must
     * stay distinct. Results for PRESS_AIR, FLOW_PARAM and ELEC_PARAM build rows that carry a
     * check id; the other codes build rows without one.
     */
    public static final int STATION_TOTAL_STATION_AIR_SELECTION = 0;
    public static final int STATION_TOTAL_FLOW_SELECTION = 1;
    public static final int STATION_TOTAL_FLOW_PARAM_SELECTION = 2;
    public static final int STATION_TOTAL_ELEC_SELECTION = 3;
    public static final int STATION_TOTAL_ELEC_PARAM_SELECTION = 4;
    public static final int STATION_TOTAL_PRESS_FLOW_SELECTION = 5;   //系统压力
    public static final int STATION_TOTAL_PRESS_AIR_SELECTION = 6;   //系统压力

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equivalent_level_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title joins the two strings with no separator. The right-hand text view acts as the
        // save button, handled in onClick.
        mTvTitle.setText(getString(R.string.energy_level) + getString(R.string.setting));
        mTvRight.setText(getString(R.string.save));
    }

    @Override
    protected void initViewListener() {
    }

    @Override
    protected void loadData() {
        // getStringExtra returns null when the extra is absent, and that null goes into the
        // request map unchanged.
        mId = getIntent().getStringExtra("station_id");
        getData(mId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @OnClick({R.id.pressTypeLayout, R.id.flowTypeLayout, R.id.stationTypeLayout, R.id.elecTypeLayout, R.id.systemPressTypeLayout, R.id.iv_back, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.systemPressTypeLayout:
                // Option ids 1 and 2 are only carried along for display; the system-pressure
                // dialog acts on the tapped position, not on these ids.
                List<SampleBean1> systemPressList = new ArrayList<>();
                systemPressList.add(new SampleBean1(getString(R.string.station_flowmeter), 1));
                systemPressList.add(new SampleBean1(getString(R.string.station_air), 2));
                showSystemPressTypeDialog(systemPressList);
                break;
            case R.id.elecTypeLayout:
                List<SampleBean1> elecList = new ArrayList<>();
                elecList.add(new SampleBean1(getString(R.string.station_elec), 1));
                elecList.add(new SampleBean1(getString(R.string.custom_watch), 2));
                showElecTypeDialog(elecList);
                break;
            case R.id.stationTypeLayout:
                // Compressors are chosen on a multi-select screen ('single' false), which receives
                // the current rows as 'data'. The intent is built before the null check, but
                // nothing launches until setDataToView has created mStationAdapter.
                Intent intentFile = new Intent(getApplicationContext(), ConfigCompressorSelectionActivity.class);
                intentFile.putExtra("id", mId);
                intentFile.putExtra("single", false);
                intentFile.putExtra("type", 1);
                if (mStationAdapter == null) {
                    break;
                }
                intentFile.putExtra("data", mStationAdapter.getList());
                startActivityForResult(intentFile, STATION_TOTAL_STATION_AIR_SELECTION);
                break;
            case R.id.flowTypeLayout:
                List<SampleBean1> flowList = new ArrayList<>();
                flowList.add(new SampleBean1(getString(R.string.station_flowmeter), 1));
                flowList.add(new SampleBean1(getString(R.string.custom_watch), 2));
                showFlowTypeDialog(flowList);
                break;
            case R.id.pressTypeLayout:
                List<SampleBean1> pressTypeList = new ArrayList<>();
                // Dew-point options carry ids 1 to 5. The tapped option's id, not its position,
                // becomes mPressType.
                pressTypeList.add(new SampleBean1(getString(R.string.dew_point_1), 1));
                pressTypeList.add(new SampleBean1(getString(R.string.dew_point_2), 2));
                pressTypeList.add(new SampleBean1(getString(R.string.dew_point_3), 3));
                pressTypeList.add(new SampleBean1(getString(R.string.dew_point_4), 4));
                pressTypeList.add(new SampleBean1(getString(R.string.dew_point_5), 5));
                showPressTypeDialog(pressTypeList);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                //站房总空压机list
                List<String> airIdList = new ArrayList<>();
                // Every compressor row contributes its id, so cid is a JSON array of id strings.
                // For example, rows with ids 3 and 7 give ["3","7"], while no rows or no adapter
                // give [].
                if (mStationAdapter != null && mStationAdapter.getList() != null) {
                    for (int i = 0; i < mStationAdapter.getList().size(); i++) {
                        airIdList.add(String.valueOf(mStationAdapter.getList().get(i).id));
                    }
                }
                String cId = JSON.toJSONString(airIdList);

                List<String> defFlowId = new ArrayList<>();//普通流量仪的id
                List<String> checkIdFlow = new ArrayList<>();  //特殊流量仪的id
                // Flow rows are split by checkId: rows with a non-empty checkId go to checkIdFlow,
                // all others go to the plain array. For example, ids 5 and 8 without a checkId and
                // 9 with one give flow ["5","8"] and normal_flow "9".
                if (mFlowAdapter != null && mFlowAdapter.getList() != null) {
                    for (int i = 0; i < mFlowAdapter.getList().size(); i++) {
                        if (!TextUtils.isEmpty(mFlowAdapter.getList().get(i).checkId)) {
                            checkIdFlow.add(String.valueOf(mFlowAdapter.getList().get(i).id));
                        } else {
                            defFlowId.add(String.valueOf(mFlowAdapter.getList().get(i).id));
                        }
                    }
                }
                String flow = JSON.toJSONString(defFlowId);
                String normalFlow = null;
                // Only the first row with a checkId is sent, and normal_flow stays null when there
                // is none. The parameter screen is launched with 'single' true, so one such row is
                // expected.
                if (checkIdFlow.size() != 0) {
                    normalFlow = checkIdFlow.get(0);
                }

                List<String> eleIds = new ArrayList<>();//普通电表的id
                List<String> checkIds = new ArrayList<>();  //特殊电表的id
                // Electricity rows get the same split: plain meter ids go into the 'ele' array,
                // and the id of the first row with a checkId becomes normal_ele.
                if (mElectricityAdapter != null && mElectricityAdapter.getList() != null) {
                    for (int i = 0; i < mElectricityAdapter.getList().size(); i++) {
                        if (!TextUtils.isEmpty(mElectricityAdapter.getList().get(i).checkId)) {
                            checkIds.add(String.valueOf(mElectricityAdapter.getList().get(i).id));
                        } else {
                            eleIds.add(String.valueOf(mElectricityAdapter.getList().get(i).id));
                        }
                    }
                }
                String ele = JSON.toJSONString(eleIds);
                String normalEle = null;
                if (checkIds.size() != 0) {
                    normalEle = checkIds.get(0);
                }

                String flowPress = null;   //系统压力使用流量仪还是空压机
                String compressorPress = null;
                String checkId = null;
                // Only row 0 of the pressure list is read. A non-empty checkId sends its id as
                // compressor_press together with check_id; otherwise the id goes out as
                // flow_press. An empty list leaves all three null.
                if (mSystemPressAdapter != null && mSystemPressAdapter.getList() != null && mSystemPressAdapter.getList().size() > 0) {
                    if (!TextUtils.isEmpty(mSystemPressAdapter.getList().get(0).checkId)) {  //使用空压机id
                        compressorPress = String.valueOf(mSystemPressAdapter.getList().get(0).id);
                        checkId = mSystemPressAdapter.getList().get(0).checkId;
                    } else {   //使用普通流量仪
                        flowPress = String.valueOf(mSystemPressAdapter.getList().get(0).id);
                    }
                }
                // Every parameter of saveStationEquivalentLevel is a String, so the argument order
                // here must match its signature exactly; a swap would still compile.
                saveStationEquivalentLevel(mId, cId, String.valueOf(mPressType), flow, normalFlow, ele, normalEle, flowPress, compressorPress, checkId);
                break;
        }
    }

    /**
     * 保存设置的数据
     */
    private void saveStationEquivalentLevel(String id, String cid, String press_type, String flow, String normal_flow,
                                            String ele, String normal_ele, String flow_press, String compressor_press, String checkId) {
        // Puts the ten values into the form map under the server's field names. Null entries, such
        // as an unset normal_flow, are put in as null, and their encoding is left to HttpUtils.
        Map map = new HashMap();
        map.put("id", id);
        map.put("cid", cid);
        map.put("press_type", press_type);
        map.put("flow", flow);
        map.put("normal_flow", normal_flow);
        map.put("ele", ele);
        map.put("normal_ele", normal_ele);
        map.put("flow_press", flow_press);
        map.put("compressor_press", compressor_press);
        map.put("check_id", checkId);
        // The path is passed once as the log tag and once appended to BASE_URL with a trailing
        // '?'.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "stationenergy/configSationCompressor",
                UrlConfig.BASE_URL + "stationenergy/configSationCompressor?", map, 1, new HttpCallBackListener(
                ) {
                    @Override
                    public void success(int id, String json) {
                        try {
                            // A parse exception is caught below and only printed, and a null parse
                            // result ends the callback silently.
                            CommonRespBean respBean = JSON.parseObject(json, CommonRespBean.class);
                            if (respBean == null) {
                                return;
                            }
                            // The server's msg is shown whatever respBean.code holds. Nothing else
                            // on screen changes after saving, and the activity stays open.
                            Toast.makeText(getApplicationContext(), respBean.msg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Transport errors and failures are ignored, so the user gets no feedback in
                    // those cases.
                    @Override
                    public void error(int id) {

                    }

                    @Override
                    public void failure() {

                    }
                }
        );
    }

    /**
     * 获取能量等级设置数据
     */
    private void getData(String id) {
        // Fetches the saved configuration for the station. The body is parsed twice: first as
        // CommonRespBean to read code and msg, then as the full settings bean, which is kept in
        // mBean so onActivityResult can edit its lists later.
        Map map = new HashMap();
        map.put("id", id);
        HttpUtils.requestNormalStringWithLogTag(this, "stationenergy/configList", UrlConfig.BASE_URL + "stationenergy/configList?", map, 1, new HttpCallBackListener(
        ) {
            @Override
            public void success(int id, String json) {
                try {
                    CommonRespBean respBean = JSON.parseObject(json, CommonRespBean.class);
                    if (respBean == null) {
                        return;
                    }
                    // A non-zero code shows msg and leaves mBean and every adapter unset, so the
                    // selection headers do nothing.
                    if (respBean.code != 0) { // fail
                        Toast.makeText(getApplicationContext(), respBean.msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mBean = JSON.parseObject(json, StationEquivalentLevelSettingBean.class);

                    if (mBean == null) {
                        return;
                    }
                    if (mBean.code == 0) {
                        setDataToView(mBean.data);
                    } else {
                        Toast.makeText(getApplicationContext(), mBean.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown inside setDataToView, is only printed.
                    // Adapters bound before the failure stay in place, and later ones remain null.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int id) {

            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Turns each server list into SampleBean1 rows (name, integer id, display value) and binds a
     * fresh adapter to each ListView. compressorInfo, flowInfo, eleInfo and pressInfo must all be
     * non-null; a null list throws in its for-each, which getData catches. Rows built here pass no
     * check id.
     */
    private void setDataToView(StationEquivalentLevelSettingBean.DataBean bean) {
        if (bean == null) {
            return;
        }
        ArrayList<SampleBean1> stationList = new ArrayList<>();
        for (StationEquivalentLevelSettingBean.DataBean.CompressorInfoBean compressor : bean.compressorInfo) {
            // The display value differs by list: rated power here, total flow for flow rows,
            // energy for electricity rows and press for pressure rows.
            stationList.add(new SampleBean1(compressor.p_name, Integer.valueOf(compressor.id), compressor.rated_power));
        }
        mStationAdapter = new StationListAdapter(stationList);
        mListView.setAdapter(mStationAdapter);

        ArrayList<SampleBean1> flowList = new ArrayList<>();
        for (StationEquivalentLevelSettingBean.DataBean.FlowInfoBean compressor : bean.flowInfo) {
            flowList.add(new SampleBean1(compressor.p_name, Integer.valueOf(compressor.id), compressor.total_flow));
        }
        mFlowAdapter = new StationListAdapter(flowList);
        mFlowListView.setAdapter(mFlowAdapter);

        ArrayList<SampleBean1> eleList = new ArrayList<>();
        for (StationEquivalentLevelSettingBean.DataBean.EleInfoBean compressor : bean.eleInfo) {
            eleList.add(new SampleBean1(compressor.p_name, Integer.valueOf(compressor.id), compressor.energy));
        }
        mElectricityAdapter = new StationListAdapter(eleList);
        mElectricListView.setAdapter(mElectricityAdapter);

        ArrayList<SampleBean1> pressList = new ArrayList<>();
        for (StationEquivalentLevelSettingBean.DataBean.PressInfoBean compressor : bean.pressInfo) {
            pressList.add(new SampleBean1(compressor.p_name, Integer.valueOf(compressor.id), compressor.press));
        }
        mSystemPressAdapter = new StationListAdapter(pressList);
        mSystemPressListView.setAdapter(mSystemPressAdapter);
    }

    /**
     * Read-only row adapter used by all four ListViews. Its list is the live ArrayList that
     * onClick reads on save and that is handed to selection screens as 'data'.
     */
    class StationListAdapter extends BaseAdapter {

        private ArrayList<SampleBean1> list;

        /**
         * Returns the backing list itself, not a copy. It is null only if the adapter was
         * constructed with null, a case getCount and getItem handle.
         */
        public ArrayList<SampleBean1> getList() {
            return list;
        }

        /**
         * Swaps in a new list and redraws. Callers always pass a freshly built list, so any list
         * reference obtained earlier from getList still holds the old rows.
         */
        public void setList(ArrayList<SampleBean1> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        StationListAdapter(ArrayList<SampleBean1> list) {

            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so the ListView never calls getView for it.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id, because rows have no other stable key here.
            return position;
        }


        /**
         * Recycles rows: a new view gets a ViewHolder that tags itself onto that view, and a
         * reused view gets its holder back from the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_station_equivalent, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Empty fields are cleared, so a reused row shows no stale text.
            if (!TextUtils.isEmpty(list.get(position).name)) {
                viewHolder.item_name.setText(list.get(position).name);
            } else {
                viewHolder.item_name.setText("");
            }
            if (!TextUtils.isEmpty(list.get(position).value)) {
                viewHolder.item_value.setText(list.get(position).value);
            } else {
                viewHolder.item_value.setText("");
            }
            return convertView;
        }

        public class ViewHolder {
            @ViewInject(R.id.item_name)
            private TextView item_name;
            @ViewInject(R.id.item_value)
            private TextView item_value;

            public ViewHolder(View rootView) {
                // The tag is set before injection so that getView can recover the holder from any
                // recycled view; injection then binds item_name and item_value from the row
                // layout.
                rootView.setTag(this);
                ViewUtils.inject(this, rootView);
            }
        }
    }

    /**
     * Bottom sheet listing the dew-point options. A tap closes it, stores the option's id in
     * mPressType and shows its name; nothing is sent until save. Each call builds a new dialog,
     * which the listener captures as an effectively final local.
     */
    private void showPressTypeDialog(List<SampleBean1> list) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.single_select_pw, null);
        Dialog mDialog = CommonUtils.createBottomDialog(this, view);
        ListView lv = view.findViewById(R.id.single_lv);
        SingleSelectAdapter adapter = new SingleSelectAdapter(getApplicationContext(), list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                mPressType = list.get(position).id;
                tvPressType.setText(list.get(position).name);
            }
        });
        mDialog.show();
    }

    /**
     * Flow-source chooser. Position 0 opens the multi-select flow-meter screen (type 1), which
     * returns as STATION_TOTAL_FLOW_SELECTION. Position 1 opens the single-choice parameter screen
     * (type 1), which returns as STATION_TOTAL_FLOW_PARAM_SELECTION. Both screens receive the
     * current flow rows.
     */
    private void showFlowTypeDialog(List<SampleBean1> list) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.single_select_pw, null);
        Dialog mDialog = CommonUtils.createBottomDialog(this, view);
        ListView lv = view.findViewById(R.id.single_lv);
        SingleSelectAdapter adapter = new SingleSelectAdapter(getApplicationContext(), list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                // Before data has loaded, a tap only closes the dialog, since there are no rows to
                // pass along.
                if (mFlowAdapter == null) {
                    return;
                }
                if (position == 0) {    //车间流量仪
                    Intent intentFile = new Intent(getApplicationContext(), ConfigFlowMeterSelectionActivity.class);
                    intentFile.putExtra("id", mId);
                    intentFile.putExtra("single", false);
                    intentFile.putExtra("type", 1);
                    intentFile.putExtra("data", mFlowAdapter.getList());
                    startActivityForResult(intentFile, STATION_TOTAL_FLOW_SELECTION);
                } else if (position == 1) {  //自定义参数
                    Intent intentFile = new Intent(getApplicationContext(), ConfigParamSelectionActivity.class);
                    intentFile.putExtra("id", mId);
                    intentFile.putExtra("single", true);
                    intentFile.putExtra("type", 1);
                    intentFile.putExtra("data", mFlowAdapter.getList());
                    startActivityForResult(intentFile, STATION_TOTAL_FLOW_PARAM_SELECTION);
                }
            }
        });
        mDialog.show();
    }

    /**
     * 总用电量选择
     */
    private void showElecTypeDialog(List<SampleBean1> list) {
        // Electricity-source chooser, built the same way. Position 0 opens the electricity-meter
        // screen, which receives 'type' as the boolean false. Position 1 opens the parameter
        // screen with type 2; the flow chooser opens that same screen with type 1.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.single_select_pw, null);
        Dialog mDialog = CommonUtils.createBottomDialog(this, view);
        ListView lv = view.findViewById(R.id.single_lv);
        SingleSelectAdapter adapter = new SingleSelectAdapter(getApplicationContext(), list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                if (mElectricityAdapter == null) {
                    return;
                }
                if (position == 0) {    //用电表
                    Intent intentFile = new Intent(getApplicationContext(), ConfigElectricitySelectionActivity.class);
                    intentFile.putExtra("id", mId);
                    intentFile.putExtra("type", false);
                    intentFile.putExtra("data", mElectricityAdapter.getList());
                    startActivityForResult(intentFile, STATION_TOTAL_ELEC_SELECTION);
                } else if (position == 1) {  //用电参数
                    Intent intentFile = new Intent(getApplicationContext(), ConfigParamSelectionActivity.class);
                    intentFile.putExtra("id", mId);
                    intentFile.putExtra("single", true);
                    intentFile.putExtra("type", 2);
                    intentFile.putExtra("data", mElectricityAdapter.getList());
                    startActivityForResult(intentFile, STATION_TOTAL_ELEC_PARAM_SELECTION);
                }
            }
        });
        mDialog.show();
    }

    /**
     * 系统压力选择
     */
    private void showSystemPressTypeDialog(List<SampleBean1> list) {
        // System-pressure chooser, where both options are single-select with type 2. A flow-meter
        // result returns as STATION_TOTAL_PRESS_FLOW_SELECTION and a compressor result as
        // STATION_TOTAL_PRESS_AIR_SELECTION. Both fill the same pressInfo list and adapter, and
        // the save step tells them apart by checkId.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.single_select_pw, null);
        Dialog mDialog = CommonUtils.createBottomDialog(this, view);
        ListView lv = view.findViewById(R.id.single_lv);
        SingleSelectAdapter adapter = new SingleSelectAdapter(getApplicationContext(), list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                if (mSystemPressAdapter == null) {
                    return;
                }
                if (position == 0) {    //流量仪
                    Intent intentFile = new Intent(getApplicationContext(), ConfigFlowMeterSelectionActivity.class);
                    intentFile.putExtra("id", mId);
                    intentFile.putExtra("single", true);
                    intentFile.putExtra("type", 2);
                    intentFile.putExtra("data", mSystemPressAdapter.getList());
                    startActivityForResult(intentFile, STATION_TOTAL_PRESS_FLOW_SELECTION);
                } else if (position == 1) {  //空压机
                    Intent intentFile = new Intent(getApplicationContext(), ConfigCompressorSelectionActivity.class);
                    intentFile.putExtra("id", mId);
                    intentFile.putExtra("single", true);
                    intentFile.putExtra("type", 2);
                    intentFile.putExtra("data", mSystemPressAdapter.getList());
                    startActivityForResult(intentFile, STATION_TOTAL_PRESS_AIR_SELECTION);
                }
            }
        });
        mDialog.show();
    }

    /**
     * Applies any non-null result Intent, whatever resultCode holds, by reading its 'bean' extra
     * as a list of the matching info type. Each branch clears and refills its list inside mBean,
     * then rebuilds that adapter's rows, so the previous selection is replaced, not merged.
     * mBean.data and the adapters are used without checks, so a successful load must come first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen closed without returning data delivers a null Intent, and returning here leaves
        // every list unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == STATION_TOTAL_STATION_AIR_SELECTION) {
            // The cast is unchecked: the compressor screen must put a non-null ArrayList of
            // CompressorInfoBean under 'bean', or the cast or addAll throws.
            ArrayList<StationEquivalentLevelSettingBean.DataBean.CompressorInfoBean> list = (ArrayList<StationEquivalentLevelSettingBean.DataBean.CompressorInfoBean>) data.getSerializableExtra("bean");
            if (mBean.data.compressorInfo == null) {
                mBean.data.compressorInfo = new ArrayList<>();
            }
            // Clearing and then refilling keeps the same list object inside mBean while replacing
            // its contents.
            mBean.data.compressorInfo.clear();
            mBean.data.compressorInfo.addAll(list);
            ArrayList<SampleBean1> stationList = new ArrayList<>();
            for (StationEquivalentLevelSettingBean.DataBean.CompressorInfoBean compressor : mBean.data.compressorInfo) {
                stationList.add(new SampleBean1(compressor.p_name, Integer.valueOf(compressor.id), compressor.rated_power));
            }
            mStationAdapter.setList(stationList);
        } else if (requestCode == STATION_TOTAL_FLOW_SELECTION) {
            ArrayList<StationEquivalentLevelSettingBean.DataBean.FlowInfoBean> list = (ArrayList<StationEquivalentLevelSettingBean.DataBean.FlowInfoBean>) data.getSerializableExtra("bean");
            if (mBean.data.flowInfo == null) {
                mBean.data.flowInfo = new ArrayList<>();
            }
            mBean.data.flowInfo.clear();
            mBean.data.flowInfo.addAll(list);
            ArrayList<SampleBean1> stationList = new ArrayList<>();
            for (StationEquivalentLevelSettingBean.DataBean.FlowInfoBean compressor : mBean.data.flowInfo) {
                stationList.add(new SampleBean1(compressor.p_name, Integer.valueOf(compressor.id), compressor.total_flow));
            }
            mFlowAdapter.setList(stationList);
        } else if (requestCode == STATION_TOTAL_ELEC_SELECTION) {
            ArrayList<StationEquivalentLevelSettingBean.DataBean.EleInfoBean> list = (ArrayList<StationEquivalentLevelSettingBean.DataBean.EleInfoBean>) data.getSerializableExtra("bean");
            if (mBean.data.eleInfo == null) {
                mBean.data.eleInfo = new ArrayList<>();
            }
            mBean.data.eleInfo.clear();
            mBean.data.eleInfo.addAll(list);
            ArrayList<SampleBean1> stationList = new ArrayList<>();
            for (StationEquivalentLevelSettingBean.DataBean.EleInfoBean compressor : mBean.data.eleInfo) {
                stationList.add(new SampleBean1(compressor.p_name, Integer.valueOf(compressor.id), compressor.energy));
            }
            mElectricityAdapter.setList(stationList);
        } else if (requestCode == STATION_TOTAL_PRESS_FLOW_SELECTION) {
            ArrayList<StationEquivalentLevelSettingBean.DataBean.PressInfoBean> list = (ArrayList<StationEquivalentLevelSettingBean.DataBean.PressInfoBean>) data.getSerializableExtra("bean");
            if (mBean.data.pressInfo == null) {
                mBean.data.pressInfo = new ArrayList<>();
            }
            mBean.data.pressInfo.clear();
            mBean.data.pressInfo.addAll(list);
            ArrayList<SampleBean1> stationList = new ArrayList<>();
            for (StationEquivalentLevelSettingBean.DataBean.PressInfoBean compressor : mBean.data.pressInfo) {
                stationList.add(new SampleBean1(compressor.p_name, Integer.valueOf(compressor.id), compressor.press));
            }
            mSystemPressAdapter.setList(stationList);
        } else if (requestCode == STATION_TOTAL_PRESS_AIR_SELECTION) {
            ArrayList<StationEquivalentLevelSettingBean.DataBean.PressInfoBean> list = (ArrayList<StationEquivalentLevelSettingBean.DataBean.PressInfoBean>) data.getSerializableExtra("bean");
            if (mBean.data.pressInfo == null) {
                mBean.data.pressInfo = new ArrayList<>();
            }
            mBean.data.pressInfo.clear();
            mBean.data.pressInfo.addAll(list);
            ArrayList<SampleBean1> stationList = new ArrayList<>();
            for (StationEquivalentLevelSettingBean.DataBean.PressInfoBean compressor : mBean.data.pressInfo) {
                // This is the only branch that builds press rows with the four-argument
                // SampleBean1 constructor, passing the measurement chosen for the compressor
                // (check_id). The save step reads a non-empty checkId as a compressor source, so
                // these rows must differ from the flow-meter rows built for
                // STATION_TOTAL_PRESS_FLOW_SELECTION.
                stationList.add(new SampleBean1(compressor.p_name, Integer.valueOf(compressor.id), compressor.press, compressor.check_id));
            }
            mSystemPressAdapter.setList(stationList);
        } else if (requestCode == STATION_TOTAL_FLOW_PARAM_SELECTION) {
            ArrayList<StationEquivalentLevelSettingBean.DataBean.FlowInfoBean> list = (ArrayList<StationEquivalentLevelSettingBean.DataBean.FlowInfoBean>) data.getSerializableExtra("bean");
            if (mBean.data.flowInfo == null) {
                mBean.data.flowInfo = new ArrayList<>();
            }
            mBean.data.flowInfo.clear();
            mBean.data.flowInfo.addAll(list);
            ArrayList<SampleBean1> stationList = new ArrayList<>();
            for (StationEquivalentLevelSettingBean.DataBean.FlowInfoBean compressor : mBean.data.flowInfo) {
                stationList.add(new SampleBean1(compressor.p_name, Integer.valueOf(compressor.id), compressor.total_flow, compressor.check_id));
            }
            mFlowAdapter.setList(stationList);
        } else if (requestCode == STATION_TOTAL_ELEC_PARAM_SELECTION) {
            ArrayList<StationEquivalentLevelSettingBean.DataBean.EleInfoBean> list = (ArrayList<StationEquivalentLevelSettingBean.DataBean.EleInfoBean>) data.getSerializableExtra("bean");
            if (mBean.data.eleInfo == null) {
                mBean.data.eleInfo = new ArrayList<>();
            }
            mBean.data.eleInfo.clear();
            mBean.data.eleInfo.addAll(list);
            ArrayList<SampleBean1> stationList = new ArrayList<>();
            for (StationEquivalentLevelSettingBean.DataBean.EleInfoBean compressor : mBean.data.eleInfo) {
                stationList.add(new SampleBean1(compressor.p_name, Integer.valueOf(compressor.id), compressor.energy, compressor.check_id));
            }
            mElectricityAdapter.setList(stationList);
        }
    }
}

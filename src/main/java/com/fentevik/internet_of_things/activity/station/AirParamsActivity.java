/*
 * Lists the devices of one category from a chart-parameter data bean and lets the user pick one,
 * then opens ChartCompareParamActivity to choose a parameter of that device and passes the
 * combined choice back to its caller. onCreate injects the views, hides the controls this screen
 * does not use and calls setData, which reads the intent extras and fills the list for the
 * category chosen by the "type" extra: 0 flowmeter, 1 electricity, 2 compressor, 3 custom detect.
 * setList binds the matching adapter and a click listener that stores the tapped device's type,
 * name and id in fields. onActivityResult merges those fields with the parameter returned from
 * downstream, sets RESULT_OK and finishes.
 */
package com.fentevik.internet_of_things.activity.station;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.station.CompareAirAdapter;
import com.fentevik.internet_of_things.adapter.station.CompareCustomWatchAdapter;
import com.fentevik.internet_of_things.adapter.station.CompareEleAdapter;
import com.fentevik.internet_of_things.adapter.station.CompareFlowAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.station.AddChartParamBean;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AirParamsActivity extends Activity {

    @ViewInject(R.id.action_bar)
    private CustomActionBar actionBar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.list_view)
    private ListView listView;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.device_select_confirm)
    private TextView submit;
    @ViewInject(R.id.search_ll)
    private LinearLayout search_ll;
    private AddChartParamBean.DataBean data;
    /**
     * Category selector read from the intent; it defaults to 0, so a missing extra shows
     * flowmeters. It stays fixed for the life of the screen.
     */
    private int type;
    /**
     * Set by the row click listener and read back in onActivityResult, because the result from
     * ChartCompareParamActivity does not carry them; for type 3 only device_type is assigned, so
     * name and id are returned as null.
     */
    private String device_type,device_name,device_id;
    /**
     * Only the list that matches type is filled; the other three stay empty.
     */
    private ArrayList<AddChartParamBean.DataBean.DeviceList.CompressorBean> airList = new ArrayList<>();
    private ArrayList<AddChartParamBean.DataBean.DeviceList.ElectricityBean> eleList = new ArrayList<>();
    private ArrayList<AddChartParamBean.DataBean.DeviceList.FlowmeterBean> flowList = new ArrayList<>();
    private ArrayList<AddChartParamBean.DataBean.DeviceList.CustomDetectBean> customDetectList = new ArrayList<>();
    private ArrayList<AddChartParamBean.DataBean.DetailBean.ChartParamsBean> selected_params;
    private int cid;
    private ArrayList<AddChartParamBean.DataBean.DeviceList.ChartParams> paramsList;
    /**
     * Passed through unchanged to the next screen; -1 when the caller did not supply it.
     */
    private int mod_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_device_select);
        // Must run before any @ViewInject field is touched; the lines below dereference loading,
        // actionBar and the other views, which are null until injection.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        CustomGifView gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gif.setMovieResource(R.drawable.loading_gif);
        actionBar.initialize(this);
        actionBar.updateActionBarTitle(getResources().getString(R.string.choose_comparison_device));
        // Rows are picked by tapping them, so the add button, confirm button and search bar are
        // hidden.
        add.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        search_ll.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; each onResume call must be paired with the onPause
        // call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void setData() {
        // The list comes entirely from intent extras with no network load, so the loading overlay
        // is hidden at once.
        loading.setVisibility(View.GONE);
        cid = getIntent().getIntExtra("cid",0);
        type = getIntent().getIntExtra("type",0);
        mod_position = getIntent().getIntExtra("mod_position",-1);
        // May be null if the caller omitted it; it is only forwarded, never read here.
        selected_params = (ArrayList<AddChartParamBean.DataBean.DetailBean.ChartParamsBean>) getIntent().getSerializableExtra("selected_params");
        if (type == 1){
            // Precondition: the caller must send a "data" extra whose list field is non-null,
            // since data.list is dereferenced with no check; a null sub-list is tolerated and
            // treated as empty.
            data = (AddChartParamBean.DataBean) getIntent().getSerializableExtra("data");
            if (data.list.electricity != null)
                eleList.addAll(data.list.electricity);
            // An empty category shows the no-data panel and returns before setList, so no adapter
            // or click listener is attached.
            if (eleList.size() == 0){
                listView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                return;
            }
        }else if (type == 0){
            data = (AddChartParamBean.DataBean) getIntent().getSerializableExtra("data");
            if (data.list.flowmeter != null)
                flowList.addAll(data.list.flowmeter);
            if (flowList.size() == 0){
                listView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                return;
            }
        } else if (type == 2){
            data = (AddChartParamBean.DataBean) getIntent().getSerializableExtra("data");
            if (data.list.compressor != null)
                airList.addAll(data.list.compressor);
            if (airList.size() == 0){
                listView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                return;
            }
        } else if (type == 3){
            data = (AddChartParamBean.DataBean) getIntent().getSerializableExtra("data");
            if (data.list.customDetect != null)
                customDetectList.addAll(data.list.customDetect);
            if (customDetectList.size() == 0){
                listView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                return;
            }
        }
        // The list is a fixed snapshot from the intent, so pull-to-refresh and load-more are both
        // switched off; a type outside 0..3 also reaches here and setList binds nothing, leaving a
        // blank list.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setEnableRefresh(false);
        setList();
    }


    /**
     * Request codes 1 to 4 differ per category, but onActivityResult ignores requestCode and
     * relies only on the result intent.
     */
    private void setList() {
        if (type == 1){
            CompareEleAdapter adapter = new CompareEleAdapter(this,eleList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The device identity is stored now because it is needed when the child
                    // screen's result arrives.
                    device_type = eleList.get(position).type_name;
                    device_name = eleList.get(position).p_name;
                    device_id = eleList.get(position).p_id;
                    paramsList = new ArrayList<>();
                    paramsList.addAll(eleList.get(position).list);
                    Intent intent = new Intent(AirParamsActivity.this,ChartCompareParamActivity.class);
                    intent.putExtra("data",data);
                    intent.putExtra("selected_params",selected_params);
                    // position is the row index within this category's list, e.g. tapping the
                    // third electricity meter sends 2 with type 1.
                    intent.putExtra("position",position);
                    intent.putExtra("device_id",eleList.get(position).p_id);
                    intent.putExtra("mod_position",mod_position);
                    intent.putExtra("type",1);
                    startActivityForResult(intent,1);
                }
            });
        }else if (type == 0){
            CompareFlowAdapter adapter = new CompareFlowAdapter(this,flowList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    device_type = flowList.get(position).type_name;
                    device_name = flowList.get(position).p_name;
                    device_id = flowList.get(position).p_id;
                    paramsList = new ArrayList<>();
                    paramsList.addAll(flowList.get(position).list);
                    Intent intent = new Intent(AirParamsActivity.this,ChartCompareParamActivity.class);
                    intent.putExtra("data",data);
                    intent.putExtra("selected_params",selected_params);
                    intent.putExtra("position",position);
                    intent.putExtra("device_id",flowList.get(position).p_id);
                    intent.putExtra("mod_position",mod_position);
                    intent.putExtra("type",0);
                    startActivityForResult(intent,2);
                }
            });
        } else if (type == 2){
            CompareAirAdapter adapter = new CompareAirAdapter(this,airList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    device_type = airList.get(position).type_name;
                    device_name = airList.get(position).p_name;
                    device_id = airList.get(position).p_id;
                    paramsList = new ArrayList<>();
                    paramsList.addAll(airList.get(position).list);
                    Intent intent = new Intent(AirParamsActivity.this,ChartCompareParamActivity.class);
                    intent.putExtra("data",data);
                    intent.putExtra("selected_params",selected_params);
                    intent.putExtra("position",position);
                    intent.putExtra("device_id",airList.get(position).p_id);
                    intent.putExtra("mod_position",mod_position);
                    intent.putExtra("type",2);
                    startActivityForResult(intent,3);
                }
            });
        } else if (type == 3){
            CompareCustomWatchAdapter adapter = new CompareCustomWatchAdapter(this,customDetectList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Custom detect rows send only the type name; no device name or id is stored
                    // or forwarded.
                    device_type = customDetectList.get(position).type_name;
                    paramsList = new ArrayList<>();
                    paramsList.addAll(customDetectList.get(position).list);
                    Intent intent = new Intent(AirParamsActivity.this,ChartCompareParamActivity.class);
                    intent.putExtra("data",data);
                    intent.putExtra("selected_params",selected_params);
                    intent.putExtra("position",position);
                    intent.putExtra("mod_position",mod_position);
                    // Custom detect uses type code 100 downstream, not the 3 used for this
                    // screen's own selector.
                    intent.putExtra("type",100);
                    startActivityForResult(intent,4);
                }
            });
        }
    }

    @OnClick({R.id.actionbar_back})
    public void onClick(View v) {
        if(v.getId() == R.id.actionbar_back) {
            finish();
        }
    }

    /**
     * The parameter named data shadows the field, and the local type shadows the type field; the
     * type passed up is the one the child returned, for example 100 for custom detect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with an intent is forwarded; a cancelled child leaves this list open
        // so the user can pick another device.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Intent intent = new Intent();
            int type = data.getIntExtra("type",-1);
            String mUint = data.getStringExtra("mUint");
            String mDesc = data.getStringExtra("mDesc");
            String field_name = data.getStringExtra("field_name");
            // The bean returned by the child, not this screen's own field, is sent upward, so any
            // change made downstream is kept.
            AddChartParamBean.DataBean dataBean = (AddChartParamBean.DataBean) data.getSerializableExtra("data");
            intent.putExtra("data",dataBean);
            intent.putExtra("type",type);
            intent.putExtra("mUint",mUint);
            intent.putExtra("mDesc",mDesc);
            intent.putExtra("field_name",field_name);
            intent.putExtra("device_type",device_type);
            intent.putExtra("device_name",device_name);
            intent.putExtra("device_id",device_id);
            // Closes this screen right after setting the result so the selection travels straight
            // back to the screen that opened it.
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}

/*
 * Shows a list of flow meters fetched from the server for a given id, lets the user tick one or
 * several, and returns the ticked ones to the caller as the activity result. loadData reads the
 * id, the single-choice flag, a result type and the earlier choices from the intent; getData then
 * requests the list, and setDataToView pre-ticks earlier choices before installing the adapter.
 * Row taps set isSelect on the shared data objects. On confirm those flags are read back through
 * getList and turned into flow entries for type 1 or pressure entries for type 2. Until the reply
 * arrives, confirm does nothing.
 */
package com.fentevik.internet_of_things.activity.station;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.SampleBean1;
import com.fentevik.internet_of_things.bean.station.ConfigFlowMeterBean;
import com.fentevik.internet_of_things.bean.station.StationEquivalentLevelSettingBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述:  空压站流量计选择
 */
public class ConfigFlowMeterSelectionActivity extends BaseActivity {

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private static final String TAG = ConfigFlowMeterSelectionActivity.class.getSimpleName();
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_right)
    private TextView mTvRight;
    @ViewInject(R.id.listView)
    private ListView mListView;

    //单选或多选(true:单选  false:多选)
    private boolean mIsSingle;
    /**
     * Chooses the result type on confirm: 1 builds FlowInfoBean entries, 2 builds PressInfoBean
     * entries, and any other value makes confirm do nothing. It defaults to 1 when the extra is
     * absent.
     */
    private int mType;
    /**
     * Entries the caller had chosen before, read from the "data" extra; when null or empty, no row
     * starts ticked.
     */
    private ArrayList<SampleBean1> mDataList;

    /**
     * Created only after a successful, non-empty reply and null until then, which the confirm
     * handler checks.
     */
    private ConfigFlowMeterSelectionAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_flow_selection;
    }

    @Override
    protected void initViewListener() {}

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvTitle.setText("空压站流量计选择");
        mTvRight.setText("确认");
    }

    @Override
    protected void loadData() {
        String id = getIntent().getStringExtra("id");
        // Single choice is read from the "single" extra; when absent, the default false allows
        // multiple choice.
        mIsSingle = getIntent().getBooleanExtra("single",false);
        mType = getIntent().getIntExtra("type",1);
        mDataList = (ArrayList<SampleBean1>) getIntent().getSerializableExtra("data");
        getData(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the span the
        // screen is in front.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @OnClick({R.id.tv_right,R.id.iv_back})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_right:

                // If the list has not loaded yet, pressing confirm does nothing and the screen
                // stays open.
                if(mAdapter != null && mAdapter.getList() != null){
                    if(mType == 1){
                        // Flow branch: each ticked entry becomes a FlowInfoBean in list order,
                        // with its id converted by Integer.valueOf and its sn stored as source.
                        ArrayList<StationEquivalentLevelSettingBean.DataBean.FlowInfoBean> list = new ArrayList<>();
                        for (ConfigFlowMeterBean.DataBean item : mAdapter.getList()) {
                            if(item.isSelect){
                                StationEquivalentLevelSettingBean.DataBean.FlowInfoBean dataBean = new StationEquivalentLevelSettingBean.DataBean.FlowInfoBean();
                                dataBean.id = Integer.valueOf(item.id);
                                dataBean.p_name = item.p_name;
                                dataBean.source = item.sn;
                                list.add(dataBean);
                            }
                        }
                        // With nothing ticked, a toast asks for a selection, and the screen stays
                        // open with no result set.
                        if(list.size() == 0){
                            Toast.makeText(getApplicationContext(),"请选择流量计",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent();
                        // The list goes back under the "bean" key with RESULT_OK, and the screen
                        // closes.
                        intent.putExtra("bean",list);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else if(mType == 2){
                        // Pressure branch: builds PressInfoBean entries the same way, but copies
                        // the id as is; when nothing is ticked it shows the same toast as the flow
                        // branch.
                        ArrayList<StationEquivalentLevelSettingBean.DataBean.PressInfoBean> list = new ArrayList<>();
                        for (ConfigFlowMeterBean.DataBean item : mAdapter.getList()) {
                            if(item.isSelect){
                                StationEquivalentLevelSettingBean.DataBean.PressInfoBean dataBean = new StationEquivalentLevelSettingBean.DataBean.PressInfoBean();
                                dataBean.id = item.id;
                                dataBean.p_name = item.p_name;
                                dataBean.source = item.sn;
                                list.add(dataBean);
                            }
                        }
                        if(list.size() == 0){
                            Toast.makeText(getApplicationContext(),"请选择流量计",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent();
                        // The caller receives the list under the same "bean" key as in the flow
                        // branch, so it must know which type it asked for.
                        intent.putExtra("bean",list);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
                break;
            // The back button finishes without setting any result.
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getData(String id) {
        Map<String,String> map = new HashMap<>();
        map.put("id",id);
        // Sends the id as the only parameter; the failure and error handlers are empty, so on a
        // failed request the list just stays empty.
        HttpUtils.requestNormalStringWithLogTag(this, "stationenergy/configFlowmeterList", UrlConfig.BASE_URL + "stationenergy/configFlowmeterList?", map, 0, new HttpCallBackListener() {
            @Override
            public void success(int requestId, String t) {
                try {
                    // A parse exception is caught and printed, and a null bean is ignored; code 0
                    // means success, and any other code shows the server's msg as a toast.
                    ConfigFlowMeterBean bean = JSON.parseObject(t,ConfigFlowMeterBean.class);
                    if(bean == null){
                        return;
                    }
                    if(bean.code == 0){
                        List<ConfigFlowMeterBean.DataBean> data = bean.data;
                        setDataToView(data);
                    }else{
                        Toast.makeText(getApplicationContext(),bean.msg,Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {

            }

            @Override
            public void error(int requestId) {

            }
        });
    }

    /**
     * Returns early on a null or empty list, which leaves the adapter null. Otherwise each earlier
     * choice is compared by id against every fetched entry, and a match sets isSelect; for
     * example, earlier ids 4 and 9 against fetched ids 2, 4 and 9 tick the second and third rows.
     */
    private void setDataToView(List<ConfigFlowMeterBean.DataBean> data) {
        if(data == null || data.size() == 0){
            return;
        }
        if(mDataList != null && mDataList.size() != 0){
            for (SampleBean1 dataBean : mDataList) {
                for (int i = 0; i < data.size(); i++) {
                    if(dataBean.id == Integer.valueOf(data.get(i).id)){
                        data.get(i).isSelect = true;
                    }
                }
            }
        }
        // The adapter holds this list itself, so row taps change the same objects that were just
        // marked and that confirm reads.
        mAdapter = new ConfigFlowMeterSelectionAdapter(data,mIsSingle);
        mListView.setAdapter(mAdapter);
    }


    /**
     * Adapter over the fetched entries; a row tap changes isSelect on the entry and redraws the
     * list.
     */
    class ConfigFlowMeterSelectionAdapter extends BaseAdapter{

        private List<ConfigFlowMeterBean.DataBean> list;
        //单选或多选
        private boolean isSingle;

        ConfigFlowMeterSelectionAdapter(List<ConfigFlowMeterBean.DataBean> list,boolean isSingle){
            this.list = list;
            this.isSingle = isSingle;
        }


        public List<ConfigFlowMeterBean.DataBean> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row view gets a ViewHolder, which tags itself onto the view; recycled views
            // reuse that tag.
            if(convertView == null){
                convertView = View.inflate(getApplicationContext(),R.layout.item_station_equivalent,null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The icon is set in both branches, so a recycled row never keeps the previous row's
            // ticked state.
            holder.item_status.setVisibility(View.VISIBLE);
            if(list.get(position).isSelect){
                holder.item_status.setBackgroundResource(R.mipmap.icon_select_select);
            }else{
                holder.item_status.setBackgroundResource(R.mipmap.icon_default_cicle);
            }
            // Empty fields are cleared, so a recycled row shows no stale text.
            if(!TextUtils.isEmpty(list.get(position).p_name)){
                holder.item_name.setText(list.get(position).p_name);
            }else{
                holder.item_name.setText("");
            }
            if(!TextUtils.isEmpty(list.get(position).sn)){
                holder.item_value.setText(list.get(position).sn);
            }else{
                holder.item_value.setText("");
            }

            // The listener is replaced on every bind so that it captures this row's position, not
            // the position a recycled view last showed.
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multiple choice flips only this entry. Single choice clears every entry and
                    // then ticks this one, so tapping a ticked row keeps it ticked; tapping row 1
                    // while row 3 is ticked leaves only row 1 ticked.
                    if(!isSingle){
                       list.get(position).isSelect = !list.get(position).isSelect;
                    }else{
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).isSelect = false;
                        }
                        list.get(position).isSelect = true;
                    }
                    // Redraws all rows so the icons of entries cleared in single-choice mode
                    // update too.
                    notifyDataSetChanged();

                }
            });

            return convertView;
        }

        /**
         * Holds one row's views, filled by inject from the item layout's ids.
         */
        public class ViewHolder{

            @ViewInject(R.id.item_status)
            private ImageView item_status;
            @ViewInject(R.id.item_name)
            private TextView item_name;
            @ViewInject(R.id.item_value)
            private TextView item_value;
            @ViewInject(R.id.item_layout)
            private LinearLayout item_layout;

            public ViewHolder(View convertView) {
                // Tags the view with this holder so getView can fetch it from a recycled view.
                convertView.setTag(this);
                ViewUtils.inject(this,convertView);
            }
        }
    }
}

/*
 * Shows a server-supplied list of monitored quantities for one station id, lets the user tick
 * rows, and returns the ticked rows to the calling activity. loadData reads the id, type and
 * single-choice flag from the intent, then getData requests the list, and a successful reply goes
 * through setDataToView into the inner adapter. Selection state lives in each bean's isSelect
 * flag, which the adapter flips in place. The confirm view reads that same list back, builds
 * result beans of the kind chosen by mType, and finishes with RESULT_OK carrying them under the
 * "bean" extra.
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
import com.fentevik.internet_of_things.bean.station.ConfigParameterBean;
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
 * Screen that runs the fetch, holds the selection list and turns the ticked rows into a result for
 * the caller.
 */
public class ConfigParamSelectionActivity extends BaseActivity {

    @ViewInject(R.id.tv_right)
    private TextView mTvRight;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.listView)
    private ListView mListView;

    private static final String TAG = ConfigParamSelectionActivity.class
            .getSimpleName();
    /**
     * Station id from the "id" extra; sent as the compressor_press request parameter and copied
     * into every result bean's id.
     */
    private String mId;
    /**
     * Chooses which result bean type the confirm button builds (1 flow, 2 meter, 3 press beans);
     * defaults to 1, and any other value makes confirm do nothing.
     */
    private int mType;
    private boolean mIsSingle;
    private ArrayList<SampleBean1> mDataList;
    /**
     * Stays null until a reply with a non-empty list arrives, so confirm is ignored before then.
     */
    private ConfigParameterSelectionAdapter mAdapter;

    @Override
    protected int getLayoutId (){
        return R.layout.activity_station_flow_selection;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvTitle.setText("空压机监测量选择");
        mTvRight.setText("确认");
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void loadData() {
        // Extras are read before getData because the request needs mId.
        mId = getIntent().getStringExtra("id");
        mType = getIntent().getIntExtra("type", 1);
        //是否单选，默认单选
        mIsSingle = getIntent().getBooleanExtra("single", true);
        getData(mId);
    }

    @Override
    protected void onResume (){
        super.onResume();
        // Umeng page tracking; onPageStart here is paired with onPageEnd in onPause under the same
        // TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause (){
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right://确定按钮
                // Confirm is ignored while no list has loaded.
                if(mAdapter == null || mAdapter.getList() == null){
                    return;
                }
                // Each ticked row becomes a FlowInfoBean whose value is stringified into
                // total_flow. For example, ticked rows with ids 5 and 7 give two beans with
                // check_id 5 and 7, both tagged source "custom".
                if(mType == 1){//流量
                    ArrayList<StationEquivalentLevelSettingBean.DataBean.FlowInfoBean> list = new ArrayList<>();
                    for(ConfigParameterBean.DataBean b : mAdapter.getList()){
                        if(!b.isSelect){
                            continue;
                        }
                        StationEquivalentLevelSettingBean.DataBean.FlowInfoBean bean =
                                new StationEquivalentLevelSettingBean.DataBean.FlowInfoBean();
                        // Integer.valueOf throws NumberFormatException here if mId is null or not
                        // numeric, and nothing in this method catches it.
                        bean.id = Integer.valueOf(mId);
                        bean.check_id = b.id;
                        bean.p_name = b.name;
                        bean.total_flow = String.valueOf(b.value);
                        bean.source = "custom";
                        list.add(bean);
                    }
                    // With nothing ticked a toast is shown and the screen stays open with no
                    // result set.
                    if(list.size() ==0){
                        Toast.makeText(getApplicationContext(), "请选择监测量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    // The caller reads the list back from the "bean" extra after RESULT_OK.
                    intent.putExtra("bean", list);
                    setResult(RESULT_OK, intent);
                    finish();
                }else if(mType == 2){//电表
                    // Meter branch: same loop as the flow branch, but the id stays a string and
                    // the value goes into energy.
                    ArrayList<StationEquivalentLevelSettingBean.DataBean.EleInfoBean> list = new ArrayList<>();
                    for(ConfigParameterBean.DataBean b : mAdapter.getList()){
                        if(!b.isSelect){
                            continue;
                        }
                        StationEquivalentLevelSettingBean.DataBean.EleInfoBean bean =
                                new StationEquivalentLevelSettingBean.DataBean.EleInfoBean();
                        bean.id = mId;
                        bean.check_id = b.id;
                        bean.p_name = b.name;
                        bean.energy = String.valueOf(b.value);
                        bean.source = "custom";
                        list.add(bean);
                    }
                    if(list.size() ==0){
                        Toast.makeText(getApplicationContext(), "请选择电表", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("bean", list);
                    setResult(RESULT_OK, intent);
                    finish();
                }else if(mType == 3){
                    // Press branch: the value goes into press, and no source is set on these
                    // beans.
                    ArrayList<StationEquivalentLevelSettingBean.DataBean.PressInfoBean> list = new ArrayList<>();
                    for(ConfigParameterBean.DataBean b : mAdapter.getList()){
                        if(!b.isSelect){
                            continue;
                        }
                        StationEquivalentLevelSettingBean.DataBean.PressInfoBean bean =
                                new StationEquivalentLevelSettingBean.DataBean.PressInfoBean();
                        bean.id = mId;
                        bean.check_id = b.id;
                        bean.p_name = b.name;
                        bean.press = String.valueOf(b.value);
                        list.add(bean);
                    }
                    if(list.size() == 0){
                        Toast.makeText(getApplicationContext(), "请选择监测量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("bean", list);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Receives mId; the reply's data list feeds setDataToView.
     */
    private void getData(String compressor_press) {
        Map<String, String> params = new HashMap<>();
        params.put("compressor_press", compressor_press);

        // Passes the request's log tag, the full URL built from UrlConfig.BASE_URL, and the
        // parameter map.
        HttpUtils.requestNormalStringWithLogTag(ConfigParamSelectionActivity.this,
                "stationenergy/configSystemPressList",
                UrlConfig.BASE_URL + "stationenergy/configSystemPressList?",
                params,
                0, new HttpCallBackListener() {

                    @Override
                    public void success(int statusCode, String responseBody) {

                        try {
                            // Any parse exception is caught below and only printed, so a bad body
                            // leaves the list empty and confirm inert.
                            final ConfigParameterBean msg = JSON.parseObject(responseBody, ConfigParameterBean.class);
                            if(msg == null){
                                return;
                            }
                            // Code 0 means the list can be shown; any other code shows the
                            // server's msg as a toast.
                            if(msg.code == 0){
                                setDataToView(msg.data);
                            }else{
                                Toast.makeText(getApplicationContext(), msg.msg, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // failure and error do nothing, so after a failed request the screen shows an
                    // empty list and confirm returns early.
                    @Override
                    public void failure() {

                    }

                    @Override
                    public void error(int statusCode) {

                    }
                });

    }

    private void setDataToView(List<ConfigParameterBean.DataBean> list){
        // A null or empty reply leaves any earlier adapter in place.
        if(list == null || list.size() == 0){
            return;
        }
        if(mDataList != null && mDataList.size() != 0){
            for(SampleBean1 b : mDataList){
                for(int i = 0; i < list.size(); i ++){
                    if(b.id == Integer.valueOf(list.get(i).id)){
                        list.get(i).isSelect = true;
                    }
                }
            }
        }

        // Each call builds a fresh adapter over the reply's own list instance. Rows are changed in
        // place, so the confirm handler sees the current ticks through getList.
        mAdapter = new ConfigParameterSelectionAdapter(list, mIsSingle);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Binds each bean's name, value and tick icon. Tapping a row changes isSelect on the shared
     * beans, either as a toggle or, in single mode, as an exclusive choice.
     */
    class ConfigParameterSelectionAdapter extends BaseAdapter {

        private List<ConfigParameterBean.DataBean> list;
        private boolean isSingle;

        ConfigParameterSelectionAdapter(List<ConfigParameterBean.DataBean> list, boolean isSingle) {
            this.list = list;
            this.isSingle = isSingle;
        }

        /**
         * Returns the live list, not a copy, so the activity reads the current ticks from it.
         */
        public List<ConfigParameterBean.DataBean> getList(){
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
            // Rows have no stable ids, so the position is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The ViewHolder constructor stores itself as the view's tag. Because of that, the
            // getTag call below works both for a freshly inflated view and for a recycled one.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_station_equivalent, null);
                viewHolder = new ViewHolder(convertView);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            // The indicator is always shown; only its icon reflects isSelect, and it is reset on
            // every bind so recycled rows don't keep stale icons.
            viewHolder.item_status.setVisibility(View.VISIBLE);
            if(list.get(position).isSelect){
                viewHolder.item_status.setBackgroundResource(R.mipmap.icon_select_select);
            }else{
                viewHolder.item_status.setBackgroundResource(R.mipmap.icon_default_cicle);
            }
            // A blank name is written as empty text so a recycled row never keeps the previous
            // row's name.
            if(!TextUtils.isEmpty(list.get(position).name)){
                viewHolder.item_name.setText(list.get(position).name);
            }else{
                viewHolder.item_name.setText("");
            }
            viewHolder.item_value.setText(String.valueOf(list.get(position).value));
            // The listener is replaced on every bind so it captures the position this view
            // currently shows.
            viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Multi-select toggles the tapped row. Single-select clears all rows and then
                    // ticks the tapped one: with A ticked, tapping C leaves only C ticked, and
                    // tapping A again keeps A ticked.
                    if (!isSingle) {
                        list.get(position).isSelect = !list.get(position).isSelect;
                    } else {
                        for(int i = 0; i < list.size(); i ++){
                            list.get(i).isSelect = false;
                        }
                        list.get(position).isSelect = true;
                    }

                    // Redraws every visible row so the tick icons match the new flags.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Caches the four row views found by xUtils injection.
         */
        public class ViewHolder {
            @ViewInject(R.id.item_value)
            private TextView item_value;
            @ViewInject(R.id.item_name)
            private TextView item_name;
            @ViewInject(R.id.item_layout)
            private LinearLayout item_layout;
            @ViewInject(R.id.item_status)
            private ImageView item_status;

            public ViewHolder(View view) {
                // Sets the tag before injection so getView can fetch the holder straight from the
                // view.
                view.setTag(this);
                ViewUtils.inject(this, view);
            }
        }
    }
}

/*
 * Lists a station's compressors fetched from the configCompressorList service and lets the user
 * choose among them for the caller. loadData reads the station id, single or multi mode, a mode
 * number and the items already chosen from the Intent. getData then requests the list, and
 * setDataToView marks preselected rows before attaching the inner adapter. In mode 1, confirm
 * returns the selected rows converted to CompressorInfoBean objects. In mode 2, it opens
 * ConfigParamSelectionActivity for the single chosen compressor (mId) and forwards whatever list
 * that screen returns. The adapter owns the rows' isSelect flags and, in single mode, also writes
 * the activity's mId.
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
import com.fentevik.internet_of_things.bean.station.ConfigCompressorBean;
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
 * 空压站设备 空压机
 */

public class ConfigCompressorSelectionActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_right)
    private TextView mTvRight;
    @ViewInject(R.id.listView)
    private ListView mListView;

    /**
     * Page name reported to MobclickAgent; it is built from ConfigParamSelectionActivity's name,
     * not from this class.
     */
    private static final String TAG = ConfigParamSelectionActivity.class.getSimpleName();
    /**
     * Request code for the parameter screen; onActivityResult does not compare it.
     */
    private static final int REQUEST_PARAMETER_CODE = 1;

    /**
     * When true a row click selects only that row; otherwise each click toggles its row on its
     * own.
     */
    private boolean mIsSingle;
    /**
     * 1 returns the selected compressors directly and 2 goes on to parameter selection; the
     * default is 1, and any other value makes confirm do nothing.
     */
    private int mType;
    /**
     * Items chosen earlier, matched against the fetched rows by id to preselect them.
     */
    private ArrayList<SampleBean1> mDataList;
    /**
     * Compressor id used in mode 2; it starts as the first preselected item's id (or null) and
     * only single-mode clicks replace it.
     */
    private String mId;
    private ConfigCompressorSelectionAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_flow_selection;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvTitle.setText("空压站空压机选择");
        mTvRight.setText("确认");
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void loadData() {
        String id = getIntent().getStringExtra("id");
        mIsSingle = getIntent().getBooleanExtra("single", false);
        mType = getIntent().getIntExtra("type", 1);
        mDataList = (ArrayList<SampleBean1>) getIntent().getSerializableExtra("data");
        mId = (mDataList == null || mDataList.size() == 0) ? null : String.valueOf(mDataList.get(0).id);
        getData(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // 点击确认
                if (mType == 1) {
                    // There is nothing to confirm before the list has loaded, for example after a
                    // failed or empty request.
                    if (mAdapter == null || mAdapter.getList() == null) {
                        return;
                    }
                    ArrayList<StationEquivalentLevelSettingBean.DataBean.CompressorInfoBean> list = new ArrayList<>();
                    // Only rows flagged isSelect are copied, and the row's power goes into
                    // rated_power.
                    for (ConfigCompressorBean.DataBean.ListBean bean : mAdapter.getList()) {
                        if (!bean.isSelect)
                            continue;
                        StationEquivalentLevelSettingBean.DataBean.CompressorInfoBean compressorInfoBean = new StationEquivalentLevelSettingBean.DataBean.CompressorInfoBean();
                        compressorInfoBean.id = bean.id;
                        compressorInfoBean.p_name = bean.p_name;
                        compressorInfoBean.rated_power = bean.power;
                        list.add(compressorInfoBean);
                    }
                    if (list.size() == 0) {
                        Toast.makeText(getApplicationContext(), "请选择空压机", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("bean", list);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (mType == 2) {
                    // Mode 2 needs one compressor id, which comes from a preselection or a
                    // single-mode click.
                    if (TextUtils.isEmpty(mId)) {
                        Toast.makeText(getApplicationContext(), "请选择空压机", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), ConfigParamSelectionActivity.class);
                    intent.putExtra("id", mId);
                    intent.putExtra("type", 3);
                    // The reply from the parameter screen is handled in onActivityResult.
                    startActivityForResult(intent, REQUEST_PARAMETER_CODE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent is forwarded whatever the result code; only a null Intent, as when
        // the parameter screen finishes without setting a result, keeps this screen open.
        if (data == null) {
            return;
        }
        ArrayList<StationEquivalentLevelSettingBean.DataBean.CompressorInfoBean> list = (ArrayList<StationEquivalentLevelSettingBean.DataBean.CompressorInfoBean>) data.getSerializableExtra("bean");
        Intent intent = new Intent();
        intent.putExtra("bean", list);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getData(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The endpoint path doubles as the log tag, and id is the only parameter sent.
        HttpUtils.requestNormalStringWithLogTag(this, "stationenergy/configCompressorList", UrlConfig.BASE_URL + "stationenergy/configCompressorList?", params, 0, new HttpCallBackListener() {
            @Override
            public void success(int result, String returnString) {
                try {
                    // Parsing and the view update share this try block, so a malformed reply, a
                    // missing data object or a row id that is not a number is only printed and the
                    // list stays empty.
                    final ConfigCompressorBean bean = JSON.parseObject(returnString, ConfigCompressorBean.class);
                    if (bean == null) {
                        return;
                    }
                    if (bean.code == 0) {
                        setDataToView(bean.data.list);
                    } else {
                        // A nonzero code shows the server's msg text instead of a list.
                        Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors and failures leave the screen empty, with no message.
            @Override
            public void error(int code) {

            }

            @Override
            public void failure() {

            }
        });
    }

    private void setDataToView(List<ConfigCompressorBean.DataBean.ListBean> list) {
        // An empty result leaves mAdapter null, so confirm in mode 1 returns early.
        if (list == null || list.size() == 0) {
            return;
        }
        if (mDataList != null && mDataList.size() != 0) {
            for (SampleBean1 bean : mDataList) {
                for (int i = 0; i < list.size(); i++) {
                    // Row ids arrive as strings and are parsed for the comparison; every matching
                    // row is flagged, so several rows can start selected even in single mode.
                    if (bean.id == Integer.valueOf(list.get(i).id)) {
                        list.get(i).isSelect = true;
                    }
                }
            }
        }
        // The adapter keeps this same list, so the flags set here and by clicks are what confirm
        // reads through getList.
        mAdapter = new ConfigCompressorSelectionAdapter(list, mIsSingle);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Row adapter over the fetched list; its click handler mutates the list items directly and
     * redraws, with no copy of the data.
     */
    class ConfigCompressorSelectionAdapter extends BaseAdapter {
        private List<ConfigCompressorBean.DataBean.ListBean> list;
        private boolean isSingle;

        ConfigCompressorSelectionAdapter(List<ConfigCompressorBean.DataBean.ListBean> list, boolean isSingle) {
            this.list = list;
            this.isSingle = isSingle;
        }

        public List<ConfigCompressorBean.DataBean.ListBean> getList() {
            return list;
        }

        @Override
        public int getCount() {
            // A null list shows as empty; getItem below returns null in the same case.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row inflates the layout and its ViewHolder tags itself onto it, and
                // recycled rows read that tag back.
                convertView = View.inflate(getApplicationContext(), R.layout.item_station_equivalent, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Name and power fall back to empty text so that a recycled row never shows the
            // previous row's values.
            holder.item_status.setVisibility(View.VISIBLE);
            if (list.get(position).isSelect) {
                holder.item_status.setBackgroundResource(R.mipmap.icon_select_select);
            } else {
                holder.item_status.setBackgroundResource(R.mipmap.icon_default_cicle);
            }
            if (!TextUtils.isEmpty(list.get(position).p_name)) {
                holder.item_name.setText(list.get(position).p_name);
            } else {
                holder.item_name.setText("");
            }
            if (!TextUtils.isEmpty(list.get(position).power)) {
                holder.item_value.setText(list.get(position).power);
            } else {
                holder.item_value.setText("");
            }
            // The listener is set again on every bind so that it captures this row's position.
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSingle) {
                        list.get(position).isSelect = !list.get(position).isSelect;
                    } else {
                        // Single mode records the id for mode 2 and clears every other row;
                        // clicking a row that is already selected keeps it selected.
                        mId = list.get(position).id;
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).isSelect = false;
                        }
                        list.get(position).isSelect = true;
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            @ViewInject(R.id.item_status)
            private ImageView item_status;
            @ViewInject(R.id.item_name)
            private TextView item_name;
            @ViewInject(R.id.item_value)
            private TextView item_value;
            @ViewInject(R.id.item_layout)
            private LinearLayout item_layout;

            /**
             * Sets itself as the view's tag and then injects the row views into its fields.
             */
            public ViewHolder(View convertView) {
                convertView.setTag(this);
                ViewUtils.inject(this, convertView);
            }
        }
    }
}

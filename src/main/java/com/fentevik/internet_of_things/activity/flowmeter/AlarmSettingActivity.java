/*
 * Lists a device's alarm settings and lets the user add, edit or delete them. init reads from,
 * device_id and device_sn from the intent. The value of from decides whether device_sn is cleared
 * (3), used as it is (4–6), or first looked up from a device detail endpoint by getSn (0, 1, 2).
 * connectNet switches between the loading, no-network, no-data and list views and calls getData,
 * whose response parseData turns into a fresh adapter. Add and edit open AddAlarmSettingActivity
 * for a result, and RESULT_OK reloads the list. A long press asks for confirmation, deletes the
 * row on the server, then removes it locally.
 */
package com.fentevik.internet_of_things.activity.flowmeter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.flow.DeviceAlarmSettingAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirDetialBean;
import com.fentevik.internet_of_things.bean.flowmeter.DeviceAlarmSettingBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowDetailMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityDetailRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlarmSettingActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
    @ViewInject(R.id.alarm_setting_lv)
    private ListView mListView;
    @ViewInject(R.id.alarm_setting_no_data_rl)
    private RelativeLayout no_data;
    /**
     * The adapter is created only when a load returns at least one item. The long-press listener
     * that leads to delAlarmSetting is registered in that same branch.
     */
    private DeviceAlarmSettingAdapter adapter;
    /**
     * from is read from the intent with a default of 0. It picks the sn handling in init and the
     * detail endpoint in getSn, and is sent with every list, delete and add/edit request.
     */
    private int from;
    private String device_id;
    private String device_sn;
    /**
     * Replaced by a new list on each successful load and handed to the adapter. Row positions from
     * long presses index into it.
     */
    private ArrayList<DeviceAlarmSettingBean.SettingData.SettingList> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        ViewUtils.inject(this);
        action_bar.initialize(this);
        // The loading gif is set up before init, so the loading overlay is already animating when
        // the first request starts.
        CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
        init();
    }

    /**
     * Called by init, after getSn finds an sn, and after returning from add or edit. With a
     * network it shows the loading and list views, hides the others, and requests data. Without
     * one it shows the no-network view and a toast.
     */
    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            loading.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
            no_data.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    private void getData() {
        // Only page 1 is ever requested. String.valueOf turns a null device_id into "null", and
        // device_sn is "" when from is 3.
        Map<String, String> params = new HashMap<>();
        params.put("p_id", String.valueOf(device_id));
        params.put("sn", device_sn);
        params.put("currentPage", String.valueOf(1));
        params.put("from", String.valueOf(from));
        String url = UrlConfig.BASE_URL + "Alarm/settingList?";
        HttpUtils.requestNormalString2(this, url, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int code, String json) {
                // The loading view is hidden before parsing, so it disappears whatever code the
                // server returns.
                loading.setVisibility(View.GONE);
                parseData(json);

            }

            @Override
            public void error(HttpException e) {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                // Switches to the no-network view, hiding no_data and the list so only one state
                // view shows.
                if (no_data.getVisibility()==View.VISIBLE){
                    no_data.setVisibility(View.GONE);
                }
                no_net.setVisibility(View.VISIBLE);
                CommonUtils.showToast(AlarmSettingActivity.this, null, R.string.net_wrong);
            }
        });
    }

    private void parseData(String json) {
        CommonRespBean bean = JSON.parseObject(json, CommonRespBean.class);
        // Code 0 fills the list or shows the no-data view; code 10 shows the message and the
        // no-data view. Code 404 clears the saved "mobile" value, opens LoginActivity and closes
        // this screen. Any other code only shows a toast and leaves the views as they were.
        if (bean.code == 0) {
            DeviceAlarmSettingBean bean1 = JSON.parseObject(json, DeviceAlarmSettingBean.class);
            // A new list and a new adapter are built on every load, so reloading after an edit
            // replaces the rows instead of appending to them.
            mList = new ArrayList<>();
            mList.addAll(bean1.data.list);
            if (mList.size() > 0) {
                adapter = new DeviceAlarmSettingAdapter(AlarmSettingActivity.this, mList);
                mListView.setAdapter(adapter);

                // Editing sends the tapped row as a Parcelable under "alarm_bean", together with
                // the device id, sn and from. Request code 1 means a RESULT_OK brings the reload
                // in onActivityResult.
                adapter.setOnItemEditClickListener(new DeviceAlarmSettingAdapter.onItemEditListener() {
                    @Override
                    public void onItemEditClick(int position, DeviceAlarmSettingBean.SettingData.SettingList bean) {
                        Intent intent = new Intent(AlarmSettingActivity.this, AddAlarmSettingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("alarm_bean", bean);
                        bundle.putString("device_id", device_id);
                        bundle.putString("device_sn", device_sn);
                        bundle.putInt("from", from);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                });
                // Returning true consumes the long press, so it is not also handled as a normal
                // item click.
                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        showDelDialog(position);
                        return true;
                    }
                });
            } else {
                mListView.setVisibility(View.GONE);
                if (no_net.getVisibility()==View.VISIBLE){
                    no_net.setVisibility(View.GONE);
                }
                no_data.setVisibility(View.VISIBLE);
            }
        } else if (bean.code==10){
            Toast.makeText(AlarmSettingActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
            mListView.setVisibility(View.GONE);
            if (no_net.getVisibility()==View.VISIBLE){
                no_net.setVisibility(View.GONE);
            }
            no_data.setVisibility(View.VISIBLE);
        } else if (bean.code == 404) {
            Toast.makeText(AlarmSettingActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
            // Saves an empty "mobile" value before going to the login screen.
            SharedPreferencesUtils.saveParam(AlarmSettingActivity.this, "mobile", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else {
            Toast.makeText(AlarmSettingActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 删除警告
     *
     * @param position
     */
    private void showDelDialog(final int position) {
        // The dialog has no title. Sure dismisses it and then deletes the row at the position
        // captured at the long press; Cancel only dismisses.
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(
                R.string.sure), new View.OnClickListener() {
            public void onClick(View v) {
                ad.dismiss();
                // The row's own p_id and id are sent, not the activity's device_id.
                delAlarmSetting(mList.get(position).p_id, position, mList.get(position).id);
            }
        });

        ad.setNegativeButton(getResources().getString(
                R.string.cancle), new View.OnClickListener() {
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Uses requestNormalString with the three-callback HttpCallBackListener. On code 0 it removes
     * the row at position from mList and passes the list to adapter.update. For example, with 3
     * rows, deleting position 1 leaves 2; deleting the last remaining row leaves size 0, which
     * switches to the no-data view.
     */
    private void delAlarmSetting(String p_id, final int position, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("p_id", p_id);
        params.put("from", String.valueOf(from));
        params.put("id", id);
        String url = UrlConfig.BASE_URL + "alarm/delSetting?";
        HttpUtils.requestNormalString(this, url, params, 1, new HttpCallBackListener() {
            @Override
            public void success(int code, String json) {
                CommonRespBean bean = JSON.parseObject(json, CommonRespBean.class);
                if (bean.code == 0) {
                    mList.remove(position);
                    adapter.update(mList);
                    Toast.makeText(AlarmSettingActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    if (mList != null && mList.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(AlarmSettingActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(int errorCode) {

            }

            @Override
            public void failure() {
                // A failed request shows the network toast; the list is left unchanged.
                Toast.makeText(AlarmSettingActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Also run by the retry button. It reads the intent extras again each time, so a retry
     * restores device_sn from the intent even after from == 3 cleared it.
     */
    private void init() {
        action_bar.updateActionBarTitle(getResources().getString(R.string.alarm_setting));
        back.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);
        from = getIntent().getIntExtra("from", 0);
        device_id = getIntent().getStringExtra("device_id");
        device_sn = getIntent().getStringExtra("device_sn");
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // For example, from 3 loads with sn "", from 5 loads with the sn passed in, and from 0
            // first fetches the flow meter detail to get its sn.
            if (from == 3) {//清空sn后直接获取列表
                device_sn = "";
                connectNet();
            } else if (from == 4 || from == 5 || from == 6) {//不需要sn,直接获取列表
                connectNet();
            } else {//先根据id获取sn
                getSn();
            }

        } else {
            // Unlike connectNet, this offline branch shows the no-network view without a toast.
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            if (no_data.getVisibility()==View.VISIBLE){
                no_data.setVisibility(View.GONE);
            }
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getSn() {
        // url stays "" unless from is 0, 1 or 2. Those select the flow meter, electricity or air
        // compressor detail endpoints.
        String url = "";
        Map<String, String> params = new HashMap<>();
        params.put("id", device_id);
        if (from == 0) {
            url = UrlConfig.BASE_URL + UrlConfig.FLOW_DETAIL;
        } else if (from == 1) {
            url = UrlConfig.BASE_URL + "electricity/detail?";
        } else if (from == 2) {
            url = UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DETAIL;
        }
        HttpUtils.requestNormalString2(this, url, params, 2, new HttpCallBackListener2() {
            @Override
            public void success(int code, String json) {
                CommonRespBean bean = JSON.parseObject(json, CommonRespBean.class);
                // The sn is taken from data.sn for flow meter and electricity details, but from
                // data.cSn for the air compressor detail.
                if (bean.code == 0) {
                    if (from == 0) {
                        FlowDetailMsgBean bean1 = JSON.parseObject(json, FlowDetailMsgBean.class);
                        device_sn = bean1.data.sn;
                    } else if (from == 1) {
                        ElectricityDetailRespBean bean2 = JSON.parseObject(json, ElectricityDetailRespBean.class);
                        device_sn = bean2.data.sn;
                    } else if (from == 2) {
                        AirDetialBean bean3 = JSON.parseObject(json, AirDetialBean.class);
                        device_sn = bean3.data.cSn;
                    }
                    // TextUtils.isEmpty treats null and "" alike. Either one shows the no_combox
                    // toast and closes the screen instead of loading the list.
                    if (!TextUtils.isEmpty(device_sn)) {
                        connectNet();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.no_combox, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }
            }

            @Override
            public void error(HttpException e) {
                // Same error layout as getData's error branch: only the no-network view stays
                // visible.
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
                CommonUtils.showToast(AlarmSettingActivity.this, null, R.string.net_wrong);
            }
        });
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_add_device1, R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_add_device1:
                // Adding passes the ids directly on the intent and sends no "alarm_bean" extra,
                // unlike editing, which passes a Bundle that includes the row.
                Intent intent = new Intent(AlarmSettingActivity.this, AddAlarmSettingActivity.class);
                intent.putExtra("device_id", device_id);
                intent.putExtra("device_sn", device_sn);
                intent.putExtra("from", from);
                startActivityForResult(intent, 1);
                break;
            case R.id.net_try:
                // Retry restarts from init, so the sn lookup runs again when from requires it.
                init();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the list, whatever the request code, through connectNet's network
        // check.
        if (resultCode == RESULT_OK) {
            connectNet();
        }

    }
}

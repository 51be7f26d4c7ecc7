/*
 * Gathers three values on one form and posts them. The parameter list is fetched on the first tap
 * and cached in params, max and min come back from SingleInputActivity through onActivityResult,
 * and save sends everything, adding the setting id when editing. Both requests use this activity
 * as callback and are told apart by the request codes PARAMS and SAVE. The save button stays
 * disabled while a save is pending and is enabled again when that save answers or fails.
 */
package com.fentevik.internet_of_things.activity.flowmeter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.flowmeter.AlarmParamsBean;
import com.fentevik.internet_of_things.bean.flowmeter.DeviceAlarmSettingBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds an alarm setting to a device, or edits the one passed as "alarm_bean": the parameter
 * (alarm/alarmParams), its maximum and minimum (typed in SingleInputActivity, input types 30 and
 * 31), saved with alarm/save. AlarmSettingActivity passes "device_id", "device_sn" and "from" and
 * reloads its list on RESULT_OK.
 */
public class AddAlarmSettingActivity extends Activity implements HttpCallBackListener {
    /**
     * Request codes passed to HttpUtils and returned as what in success, so the callback knows
     * which request answered.
     */
    private static final int PARAMS = 0;
    private static final int SAVE = 1;

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_save2)
    private TextView save;
    @ViewInject(R.id.add_alarm_param)
    private TextView param;
    @ViewInject(R.id.add_alarm_max)
    private TextView max;
    @ViewInject(R.id.add_alarm_min)
    private TextView min;

    private String device_id;
    private String device_sn;
    /**
     * Sent unchanged with both requests; a missing extra is sent as "0".
     */
    private int from;
    /** The edited setting's id; null when adding. */
    private String settingId;
    /** The chosen parameter's name, which is what the server stores. */
    private String name;
    /**
     * Cached parameter choices; null until an alarm/alarmParams answer with entries arrives, after
     * which taps reopen the dialog without a request.
     */
    private List<AlarmParamsBean.AlarmParams> params;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm_setting);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        device_id = intent.getStringExtra("device_id");
        device_sn = intent.getStringExtra("device_sn");
        from = intent.getIntExtra("from", 0);
        // An edit starts from the passed setting: its name fills name, while desc is only the text
        // the user sees.
        DeviceAlarmSettingBean.SettingData.SettingList bean = intent.getParcelableExtra("alarm_bean");
        if (bean != null) {
            action_bar.updateActionBarTitle(getString(R.string.flow_alarm_setting_edit));
            settingId = bean.id;
            name = bean.name;
            param.setText(bean.desc);
            max.setText(bean.max_val);
            min.setText(bean.min_val);
        } else {
            action_bar.updateActionBarTitle(getString(R.string.flow_alarm_setting_add));
        }
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_save2, R.id.add_alarm_param_rl, R.id.add_alarm_max_rl, R.id.add_alarm_min_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.add_alarm_param_rl:
                // Only the first tap, or a tap after an empty answer, asks the server; success
                // then opens the dialog.
                if (params == null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("p_id", device_id);
                    map.put("sn", device_sn);
                    map.put("from", String.valueOf(from));
                    HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.AALARM_ALARMPARAMS, map, PARAMS, this);
                } else {
                    showParamsDialog();
                }
                break;
            case R.id.add_alarm_max_rl:
                // The input type is also the request code; onActivityResult tells the two fields
                // apart by the result code.
                input(30, max);
                break;
            case R.id.add_alarm_min_rl:
                input(31, min);
                break;
            case R.id.actionbar_save2:
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, R.string.flow_choose_alarm_param, Toast.LENGTH_SHORT).show();
                    return;
                }
                // At least one bound is required; an empty bound is still sent, as an empty
                // string.
                if (TextUtils.isEmpty(max.getText()) && TextUtils.isEmpty(min.getText())) {
                    Toast.makeText(this, R.string.flow_input_max_or_min, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Save is disabled so that a second post can't start while this one is pending.
                CommonUtils.canClick(this, save, false);
                Map<String, String> map = new HashMap<>();
                // The id is sent only when editing, which is what sets an edit apart from an add
                // in this request.
                if (settingId != null) {
                    map.put("id", settingId);
                }
                map.put("p_id", device_id);
                map.put("sn", device_sn);
                map.put("from", String.valueOf(from));
                map.put("name", name);
                map.put("max_val", max.getText().toString());
                map.put("min_val", min.getText().toString());
                HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.ALARM_SAVE, map, SAVE, this);
                break;
        }
    }

    private void input(int type, TextView field) {
        Intent intent = new Intent(this, SingleInputActivity.class);
        intent.putExtra("input_type", type);
        // The current text is passed along so the input screen can start from it.
        intent.putExtra("input_content", field.getText().toString());
        startActivityForResult(intent, type);
    }

    private void showParamsDialog() {
        // Rows show desc, and a tap maps the position back into params to store the matching name.
        List<String> descs = new ArrayList<>();
        for (AlarmParamsBean.AlarmParams p : params) {
            descs.add(p.desc);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.single_select_pw, null);
        ListView listView = (ListView) view.findViewById(R.id.single_lv);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, descs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                name = params.get(position).name;
                param.setText(params.get(position).desc);
                // dialog is the field assigned below; it is already set when a row can be tapped,
                // because show runs after the assignment.
                dialog.dismiss();
            }
        });
        dialog = CommonUtils.createBottomDialog(this, view);
        dialog.show();
    }

    @Override
    public void success(int what, String response) {
        if (what == PARAMS) {
            AlarmParamsBean bean = JSON.parseObject(response, AlarmParamsBean.class);
            // An empty or missing list leaves params null, so the next tap asks the server again.
            if (bean.data != null && bean.data.size() > 0) {
                params = bean.data;
                showParamsDialog();
            } else {
                Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only the save answer reaches this branch, since what is either PARAMS or SAVE.
            CommonUtils.canClick(this, save, true);
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    /** The server's message was already shown by HttpUtils. */
    @Override
    public void error(int code) {
        CommonUtils.canClick(this, save, true);
    }

    @Override
    public void failure() {
        // A transport failure also enables save again so the user can retry.
        CommonUtils.canClick(this, save, true);
        Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input may come back without data, which leaves the field unchanged.
        if (data == null) {
            return;
        }
        // SingleInputActivity answers 2000 + its input type.
        if (resultCode == 2030) {
            max.setText(data.getStringExtra("complete_content"));
        } else if (resultCode == 2031) {
            min.setText(data.getStringExtra("complete_content"));
        }
    }
}

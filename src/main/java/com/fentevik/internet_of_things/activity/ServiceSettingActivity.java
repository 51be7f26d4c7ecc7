/*
 * Loads and edits the maintenance schedule of one air compressor, identified by the integer
 * "air_id" extra. On creation it fetches the current run time, service interval and notice time as
 * request type 0 if the network is up, and success() fills the three fields from the reply.
 * Pressing save validates the fields and posts them as request type 1, and success() tells the two
 * replies apart by that type. The save button is disabled from the post until a reply fails or
 * reports a non-zero code, while a zero code returns result 202 and closes the screen. The
 * action-bar back button and the hardware back key both open the exit-confirm dialog.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirServiceSettingBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

//保养设置
public class ServiceSettingActivity extends Activity implements HttpCallBackListener {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.service_setting_et1)
    private EditText et1;
    @ViewInject(R.id.service_setting_et2)
    private EditText et2;
    @ViewInject(R.id.actionbar_save2)
    private TextView save;
    @ViewInject(R.id.service_setting_tips)
    private TextView tips;
    @ViewInject(R.id.service_setting_running_time)
    private EditText running_time;
    /**
     * Compressor id from the "air_id" extra, sent in both requests; it is 0 when the extra is
     * absent.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_setting);
        MyApplication3.getInstance().addActivity(this);
        // Injection must run before any annotated view below is touched, or those fields are still
        // null.
        ViewUtils.inject(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.service_set));
        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        // init() must run before getData() so the load request carries the id.
        init();
        if (NetWorkUtils.isNetworkAvailable(this)) {
            getData();
        } else {
            Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        id = getIntent().getIntExtra("air_id", 0);
    }

    //获取数据
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        // Request type 0 marks this as the load, so success() fills the fields instead of treating
        // the reply as a save.
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_SERVICE_SETTING, params, 0, this);
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_save2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                sureExit();
                break;
            case R.id.actionbar_save2:
                // Checks run in order and only the first failing one shows a message. Each field
                // must be non-empty, then the notice time (et2) must not exceed the service time
                // (et1), must differ from it, and neither may be zero. Example: et1 100 and et2
                // 500 stops at service_time_wrong; et1 500 and et2 100 passes to saveSetting().
                if (TextUtils.isEmpty(running_time.getText().toString().trim())) {
                    Toast.makeText(this, R.string.input_device_run_time, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et1.getText().toString().trim())) {
                    Toast.makeText(this, R.string.input_service_time, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et2.getText().toString().trim())) {
                    Toast.makeText(this, R.string.input_next_time, Toast.LENGTH_SHORT).show();
                } else if (Integer.valueOf(et2.getText().toString().trim()) > Integer.valueOf(et1.getText().toString().trim())) {
                    Toast.makeText(this, R.string.service_time_wrong, Toast.LENGTH_SHORT).show();
                } else if (et2.getText().toString().trim().equals(et1.getText().toString().trim())) {
                    Toast.makeText(this, R.string.service_time_wrong2, Toast.LENGTH_SHORT).show();
                } else if (Integer.valueOf(et2.getText().toString().trim()) == 0 || Integer.valueOf(et1.getText().toString().trim()) == 0) {
                    Toast.makeText(this, R.string.time_no_zero, Toast.LENGTH_SHORT).show();
                } else {
                    saveSetting();
                }
                break;
            default:
                break;
        }
    }

    private void sureExit() {
        CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
    }

    //获取数据,保存
    private void saveSetting() {
        // Disables save so a second tap cannot post twice; it is re-enabled in error(), in
        // failure() or on a non-zero reply code.
        CommonUtils.canClick(this, save, false);
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        // Values are sent as typed, untrimmed, although validation compared trimmed text.
        params.put("runTime", running_time.getText().toString());
        params.put("restTime", et1.getText().toString());
        params.put("noticeTime", et2.getText().toString());
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_SAVE_SERVICE_SETTING, params, 1, this);
    }

    @Override
    public void success(int requestType, String data) {
        switch (requestType) {
            case 0:
                // Parsed first as the common envelope to read code and msg; the full bean is
                // parsed only when code is 0.
                CommonRespBean info = JSON.parseObject(data, CommonRespBean.class);
                if (info.code == 0) {
                    AirServiceSettingBean bean = JSON.parseObject(data, AirServiceSettingBean.class);
                    running_time.setText(String.valueOf(bean.data.runTime));
                    et1.setText(String.valueOf(bean.data.restTime));
                    et2.setText(String.valueOf(bean.data.noticeTime));
                    tips.setText(bean.data.tips);
                    // hasBox 1 makes the run time read-only: with no key listener and no focus,
                    // the field cannot be typed into.
                    if (bean.data.hasBox == 1) {//不可编辑
                        running_time.setKeyListener(null);
                        running_time.setFocusable(false);
                    } else {
                        running_time.setFocusable(true);
                    }
                } else {
                    Toast.makeText(this, info.msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                CommonRespBean saveinfo = JSON.parseObject(data, CommonRespBean.class);
                if (saveinfo.code == 0) {
                    Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    // Result code 202 tells the calling screen the settings were saved.
                    setResult(202);
                    finish();
                } else {
                    Toast.makeText(this, saveinfo.msg, Toast.LENGTH_SHORT).show();
                    // A rejected save re-enables the button so the user can correct the fields and
                    // try again.
                    CommonUtils.canClick(this, save, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void error(int error) {
        CommonUtils.canClick(this, save, true);
    }

    @Override
    public void failure() {
        CommonUtils.canClick(this, save, true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed to the same confirm dialog as the action-bar back
        // button.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                sureExit();
                break;
        }
        return false;
    }
}

/*
 * Collects an abnormal-result description for the combox number from the "cn" extra and posts it
 * with status "2" to the same endpoint TestDetailActivity uses for normal results. Save first
 * needs non-empty trimmed text and then an available network. A server code of 0 sets RESULT_OK
 * and finishes, which makes TestDetailActivity finish too. Both the action bar back button and the
 * hardware back key go through CommonUtils.showNewExitDialog instead of closing directly.
 */
package com.fentevik.internet_of_things.activity.test;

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
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 填写路由器异常信息
 */
public class TestWrongActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_save)
    private TextView confirm;
    @ViewInject(R.id.wrong_msg_et)
    private EditText et_msg;

    /**
     * Set by TestDetailActivity's abnormal button; sent unchanged as combox_sn.
     */
    private String combox_sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_wrong);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getString(R.string.wrong_msg));
        back.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.VISIBLE);
        combox_sn = getIntent().getStringExtra("cn");
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_save})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.actionbar_back:
                // Leaving is handed to CommonUtils.showNewExitDialog with the edit_tips text
                // rather than calling finish here.
                CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
                break;

            case R.id.actionbar_save:
                // Text is trimmed, so spaces alone count as empty; this check runs before the
                // network check, so a blank entry is reported even when offline.
                if(TextUtils.isEmpty(et_msg.getText().toString().trim())){
                    Toast.makeText(this, R.string.pls_input_wrong_msg, Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!NetWorkUtils.isNetworkAvailable(this)){
                    Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
                    return;
                }
                submitResult();
                break;
        }
    }

    /**
     * 提交路由器异常信息
     */
    private void submitResult(){
        HashMap<String, String> params = new HashMap<>();
        params.put("combox_sn", combox_sn);
        params.put("status","2");
        // The same trim is applied here, so the sent text matches the text that passed validation.
        params.put("desc", et_msg.getText().toString().trim());
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "debugtest/conclusion?", params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int statusCode, String response) {
                CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
                if(bean.code == 0){
                    Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                    // RESULT_OK must be set before finish, so that TestDetailActivity's
                    // onActivityResult closes that screen as well.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    // A nonzero code shows the server's msg and keeps the typed text for another
                    // try.
                    Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Reads the event's own key code; back is consumed by returning true so the default close
        // never runs, while every other key goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

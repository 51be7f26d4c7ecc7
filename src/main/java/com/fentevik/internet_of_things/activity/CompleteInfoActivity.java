/*
 * Collects an optional company name and manager name, then either skips straight to the main
 * screen or posts the filled fields to the user-completion endpoint. A response code of 0 opens
 * the main screen, any other code shows the server message, and HTTP 404 clears the stored mobile
 * and returns to login. Pressing back also goes to the main screen.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CompleteInfoActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.complete_et_company)
    private EditText company;
    @ViewInject(R.id.complete_et_name)
    private EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.complete_info));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Finishing right after the start keeps this form off the back stack, so pressing back on the
     * main screen does not return here.
     */
    private void go2main() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.complete_complete)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.complete_complete:
                // Both fields are trimmed first, so input made only of spaces counts as empty and,
                // with the other field also blank, no request is sent.
                if (TextUtils.isEmpty(company.getText().toString().trim()) && TextUtils.isEmpty(name.getText().toString().trim())) {
                    go2main();
                } else {
                    sendInfo();
                }
                break;
        }

    }

    private void sendInfo() {
        // Only non-empty trimmed values become parameters, so filling in just the manager sends a
        // single "manager" key and no "name".
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(company.getText().toString().trim())) {
            map.put("name", company.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(name.getText().toString().trim())) {
            map.put("manager", name.getText().toString().trim());
        }
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.USER_COMPLETE, map, 0, new HttpCallBackListener() {
            @Override
            public void success(int statusCode, String response) {
                CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
                // Any non-zero code keeps the user on this form with the server's message, so they
                // can correct the fields and press Complete again.
                if (commonRespBean.code == 0) {
                    go2main();
                } else {
                    Toast.makeText(CompleteInfoActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure() {

            }

            @Override
            public void error(int statusCode) {
                if (statusCode == 404) {
                    // An empty stored mobile makes the splash screen's go2Main send the user to
                    // login on the next launch.
                    SharedPreferencesUtils.saveParam(CompleteInfoActivity.this, "mobile", "");
                    //跳转到登陆界面
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is acted on, and go2main already finishes this screen; false is
        // returned for every key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            go2main();
        }
        return false;
    }
}

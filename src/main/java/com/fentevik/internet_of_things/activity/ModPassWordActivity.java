package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ModPassWordActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.mod_pw_et1)
    private EditText original_pwd;
    @ViewInject(R.id.mod_pw_et2)
    private EditText new_pwd;
    @ViewInject(R.id.mod_pw_et3)
    private EditText confirm_pwd;
    private MyProgressBar myProgressBar;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_pwd);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.user_mod_pw));
        back.setVisibility(View.VISIBLE);
        myProgressBar = new MyProgressBar(this);
        getData();
    }

    private void getData() {
        mobile = (String) SharedPreferencesUtils.getParam(this, "mobile", "");
    }

    @OnClick({R.id.actionbar_back, R.id.mod_pw_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.mod_pw_confirm:
                if (!TextUtils.isEmpty(original_pwd.getText().toString().trim()) && !TextUtils.isEmpty(new_pwd.getText().toString().trim()) &&
                        !TextUtils.isEmpty(confirm_pwd.getText().toString().trim())) {
                    if (new_pwd.getText().toString().trim().length() < 6) {
                        Toast.makeText(this, R.string.first_pwd_tips, Toast.LENGTH_SHORT).show();
                    } else if (!new_pwd.getText().toString().trim().equals(confirm_pwd.getText().toString().trim())) {
                        Toast.makeText(this, R.string.pw_different, Toast.LENGTH_SHORT).show();
                    } else {
                        sendRequest();
                    }
                } else {
                    Toast.makeText(this, R.string.empty_tips, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void sendRequest() {
        if (null != myProgressBar) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("newPWD", new_pwd.getText().toString().trim());
        params.put("oldPWD", original_pwd.getText().toString().trim());
        params.put("mobile", mobile);
        String U = UrlConfig.BASE_URL + UrlConfig.MODIFY_PWD;
        HttpUtils.requestNormalString2(this, U, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String data) {
                myProgressBar.hideProgress();
                CommonRespBean bean = JSON.parseObject(data, CommonRespBean.class);
                if (bean.code == 0) {
                    Toast.makeText(ModPassWordActivity.this, R.string.mod_success, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(ModPassWordActivity.this, "passworld", new_pwd.getText().toString().trim());
                    finish();
                } else {
                    Toast.makeText(ModPassWordActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                myProgressBar.hideProgress();
                Toast.makeText(ModPassWordActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
}

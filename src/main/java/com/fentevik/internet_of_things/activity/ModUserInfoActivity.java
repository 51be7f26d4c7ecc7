/*
 * Shows the user's email address, which comes in through intent extras, and lets the user either
 * request a verification email or move to an editing screen. getData fills the field and sets the
 * confirm button from the email_verified extra. The confirm click posts the current field value
 * and the stored mobile number to the sendVerifyEmail endpoint. The edit click starts
 * ModUserEmailActivity for a result, and onActivityResult writes the returned address back into
 * the same field, which the next confirm click then sends.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.mine.activity.ModUserEmailActivity;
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

/**
 * 修改用户邮箱
 */
public class ModUserInfoActivity extends Activity {
    /**
     * Request code for the edit screen; onActivityResult only accepts results that carry this
     * code.
     */
    public static final int INTENT_VALUE = 10;
    /**
     * Extra key used to pass the current address to the edit screen; the result is read back under
     * the same literal "email".
     */
    public static final String KEY_EMAIL = "email";
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_edit)
    private TextView actionbar_edit;
    @ViewInject(R.id.mod_confirm)
    private Button mod_confirm;
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.mod_tv)
    private TextView mod_tv;

    @ViewInject(R.id.mod_et)
    private TextView mod_et;
    private String mobile;
    private MyProgressBar myProgressBar;
    @ViewInject(R.id.tvCheckEmailTips)
    private TextView tvCheckEmailTips;
    /**
     * Verification flag from the caller: getData treats 0 as unverified and every other value as
     * verified, while onClick skips the request only for exactly 1.
     */
    private int mEmailVerified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_userinfo);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        myProgressBar = new MyProgressBar(this);
        getData();
    }
    private void getData() {
        // getExtras() must be non-null here; a missing email_verified key reads as 0, which means
        // unverified.
        mEmailVerified = getIntent().getExtras().getInt("email_verified");
        // Mobile number saved in preferences, defaulting to an empty string; modInfo sends it
        // alongside the email.
        mobile = (String) SharedPreferencesUtils.getParam(this,"mobile","");
        actionbar_edit.setVisibility(View.VISIBLE);
        // 0为未认证
        if (mEmailVerified == 0) {
            mod_confirm.setText(R.string.turn_on_verification);
            mod_confirm.setClickable(true);
            mod_confirm.setEnabled(true);
        } else { // 已认证
            mod_confirm.setText(R.string.email_approved);
            // With the button disabled, clicks on a verified address never reach the send request.
            mod_confirm.setClickable(false);
            mod_confirm.setEnabled(false);
        }
        tvCheckEmailTips.setVisibility(View.VISIBLE);
        mod_tv.setText(getResources().getString(R.string.user_email));
        action_bar.updateActionBarTitle(getResources().getString(R.string.user_email));
        // A null or empty mod_email extra leaves the field blank.
        String email = getIntent().getExtras().getString("mod_email");
        if (TextUtils.isEmpty(email)) {
            mod_et.setText("");
        } else {
            mod_et.setText(email);
        }
    }
    @OnClick({R.id.actionbar_back, R.id.actionbar_edit,R.id.mod_confirm})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.mod_confirm:
                // An address that is already verified sends nothing.
                if (mEmailVerified == 1) {
                    return;
                }
                // The one key "email" serves both as the tag that turns on format validation in
                // modInfo and as the request parameter name.
                modInfo("email", UrlConfig.BASE_URL+ "user/sendVerifyEmail?","email");
                break;
            case R.id.actionbar_edit:
                // An empty field shows a toast instead of opening the editor.
                if(TextUtils.isEmpty(mod_et.getText())){
                    Toast.makeText(getApplicationContext(),getString(R.string.please_input_email),Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(getApplicationContext(),ModUserEmailActivity.class);
                intent.putExtra(KEY_EMAIL,mod_et.getText().toString());
                startActivityForResult(intent,INTENT_VALUE);
                break;
        }
    }
    private void modInfo(String tag, String url, final String type) {
        // The format check runs on the trimmed value; an address that fails CommonUtils.isEmail
        // shows a toast and returns before any request is built.
        if (!TextUtils.isEmpty(mod_et.getText().toString().trim())) {
            if ("email".equals(tag)) {
                if (!CommonUtils.isEmail(mod_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.email_tips, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
        }

        // Request body: the trimmed field under the tag key, plus the stored mobile number.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(tag, mod_et.getText().toString().trim());
        map.put("mobile",mobile);
        HttpUtils.requestNormalString2(ModUserInfoActivity.this, url, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int code, String response) {
                // A code of 0 means the server accepted the request; any other code shows the
                // server's msg text as given.
                CommonRespBean commonRespBean= JSON.parseObject(response, CommonRespBean.class);
                if(commonRespBean.code==0){
                    Toast.makeText(ModUserInfoActivity.this,R.string.email_send_verified, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(ModUserInfoActivity.this,commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void error(HttpException e) {
                Toast.makeText(ModUserInfoActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and end to the analytics SDK so that it can time the visit.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any returned Intent for this request replaces the field with
        // its email extra.
        if(requestCode==INTENT_VALUE&&data!=null){
            String  email=data.getStringExtra("email");
            mod_et.setText(email);
        }
    }
}

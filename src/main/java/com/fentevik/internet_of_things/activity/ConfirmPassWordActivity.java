/*
 * Lets the user set a new password in one of three modes read from the "first_tips" extra:
 * ordinary change (0), first login (1) or after registration (2). onCreate reads the mode, then
 * getExtraData sets the hints, title and button text for that mode and loads the stored mobile.
 * onClick validates both fields before modPwd posts the new password with that mobile. A success
 * response opens MainActivity, while a 404 in the response body or from the request itself clears
 * the stored mobile and returns to LoginActivity.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

/**
 * 修改密码类
 * */
public class ConfirmPassWordActivity extends Activity {

	@ViewInject(R.id.actionbar_cancle)
	private TextView cancle;
	@ViewInject(R.id.forget_et_new_pw)
	private EditText new_pw;
	@ViewInject(R.id.forget_et_new_pw_agin)
	private EditText new_pw_agin;
	@ViewInject(R.id.forget_confirm)
	private Button confirm;//确认按钮
	@ViewInject(R.id.first_login_tv)
	private TextView first_login_tv;
	@ViewInject(R.id.action_bar)
	private CustomActionBar action_bar;
	private String uid;
	private String token;
	private String mobile;
	/**
	 * Mode flag; any value other than 1 or 2 follows the normal change path in both getExtraData
	 * and the cancel button.
	 */
	private int first;//0为正常操作，1为第一次登录修改，2为注册后设置密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pw_input);
		// Injection has to run before any @ViewInject field is used below, or those fields are
		// still null.
		ViewUtils.inject(this);

		MyApplication3.getInstance().addActivity(this);

		// Must be set before getExtraData, which picks the screen texts from it; a missing extra
		// gives 0.
		first=getIntent().getIntExtra("first_tips",0);

		action_bar.initialize(this);
		cancle.setVisibility(View.VISIBLE);
		
		getExtraData();
	}

	private void getExtraData() {
		// Mode 1 is the only case that shows first_login_tv; modes 1 and 2 both put the password
		// rule in the hints.
		if (first==1) {
			first_login_tv.setVisibility(View.VISIBLE);
			new_pw.setHint(getResources().getString(R.string.first_pwd_tips));
			new_pw_agin.setHint(getResources().getString(R.string.first_pwd_tips));
			action_bar.updateActionBarTitle(getResources().getString(R.string.set_pwd));
			confirm.setText(getResources().getString(R.string.sure));
			new_pw_agin.setHint(getResources().getString(R.string.first_pwd_tips));
		}else if(first==2){
			first_login_tv.setVisibility(View.GONE);
			new_pw.setHint(getResources().getString(R.string.first_pwd_tips));
			new_pw_agin.setHint(getResources().getString(R.string.first_pwd_tips));
			action_bar.updateActionBarTitle(getResources().getString(R.string.set_pwd));
			confirm.setText(getResources().getString(R.string.register_experience));
		}else{
			action_bar.updateActionBarTitle(getResources().getString(R.string.forget_title));
			first_login_tv.setVisibility(View.GONE);
			confirm.setText(getResources().getString(R.string.sure));
		}

//		使用SharedPreferencesUtils缓存数据
		uid=(String) SharedPreferencesUtils.getParam(this, "uid", "");
		token=(String) SharedPreferencesUtils.getParam(this, "token", "");
		// mobile is the value modPwd sends with the new password, and it is an empty string when
		// nothing is stored.
		mobile=(String) SharedPreferencesUtils.getParam(this, "mobile", "");
	}

	@OnClick({R.id.forget_confirm,R.id.actionbar_cancle})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forget_confirm://完成
			// Checks run in order: either field blank after trimming, then the first field shorter
			// than 6 characters, then a mismatch. Only when all pass is modPwd called. For example
			// "12345" twice stops at the length check, while " abc123" and "abc123 " pass because
			// both are trimmed.
			if (TextUtils.isEmpty(new_pw.getText().toString().trim())||
					TextUtils.isEmpty(new_pw_agin.getText().toString().trim())) {
				Toast.makeText(ConfirmPassWordActivity.this, R.string.empty_tips, Toast.LENGTH_SHORT).show();
			}else {
				if (new_pw.getText().toString().trim().length()<6) {
					Toast.makeText(ConfirmPassWordActivity.this, R.string.first_pwd_tips, Toast.LENGTH_SHORT).show();
				}else if (!new_pw.getText().toString().trim().equals
						(new_pw_agin.getText().toString().trim())) {
					Toast.makeText(ConfirmPassWordActivity.this, R.string.pw_different, Toast.LENGTH_SHORT).show();
				}else {
					modPwd();
				}
			}
			break;
		case R.id.actionbar_cancle://"取消"按钮
			// In the first-login and post-registration modes, cancelling clears the stored mobile
			// and opens LoginActivity instead of just returning to the previous screen.
			if (first==1||first==2) {
				SharedPreferencesUtils.saveParam(this, "mobile", "");
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void modPwd() {
		Map<String, String> params = new HashMap<String, String>();
		// The trimmed value is sent, so leading or trailing spaces never become part of the
		// password.
		params.put("newPWD", new_pw.getText().toString().trim());
		params.put("mobile", mobile);
		HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.MODIFY_PWD,params,0,new HttpCallBackListener() {
			@Override
			public void success(int statusCode, String jsonString) {
				// Code 0 means the change succeeded, 404 is handled as a lost login, and any other
				// code only shows the server message.
				CommonRespBean bean=JSON.parseObject(jsonString,CommonRespBean.class);
				if (bean.code==0) {
					Toast.makeText(ConfirmPassWordActivity.this, R.string.mod_success, Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(ConfirmPassWordActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}else if (bean.code==404) {
					Toast.makeText(ConfirmPassWordActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
					SharedPreferencesUtils.saveParam(ConfirmPassWordActivity.this, "mobile", "");
					Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					finish();
				}else {
					Toast.makeText(ConfirmPassWordActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure() {

			}

			@Override
			public void error(int errorNo) {
				// A 404 from the request itself is handled like the 404 code in success, but
				// without a toast; other error numbers are ignored.
				switch (errorNo) {
					case 404:
						SharedPreferencesUtils.saveParam(ConfirmPassWordActivity.this, "mobile", "");
						Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						finish();
						break;
					default:
						break;
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent records when this screen is
		// visible.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

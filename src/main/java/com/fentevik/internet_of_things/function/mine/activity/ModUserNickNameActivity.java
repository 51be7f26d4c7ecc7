/*
 * Edits the user's nickname on a plain Activity that wires itself. onCreate sets the layout,
 * injects views and registers with the application, and then getData fills the field from the
 * "mod_nickname" extra. Confirming posts the trimmed text as nickName with the stored mobile
 * number. A 0 code saves it under the "username" preference and finishes without returning a
 * result. Page visits are reported to Umeng analytics on resume and pause.
 */
package com.fentevik.internet_of_things.function.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class ModUserNickNameActivity extends Activity {
	@ViewInject(R.id.action_bar)
	private CustomActionBar action_bar;
	@ViewInject(R.id.actionbar_edit)
	private TextView actionbar_edit;
	@ViewInject(R.id.actionbar_back)
	private ImageView back;
	@ViewInject(R.id.mod_et)
	private EditText mod_et;
	@ViewInject(R.id.tvCheckEmailTips)
	private TextView tvCheckEmailTips;
	@ViewInject(R.id.mod_confirm)
	private Button mod_confirm;
	@ViewInject(R.id.mod_tv)
	private TextView mod_tv;
	private int tips;
	private String mobile;
    private MyProgressBar myProgressBar;
    public static final String KEY_EMAIL = "email";
    public static final int INTENT_VALUE = 10;
	/**
	 * function 重载方法
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inject, since the annotated fields are looked up among its
		// views.
		setContentView(R.layout.activity_mod_nickname);
		ViewUtils.inject(this);
		MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
		back.setVisibility(View.VISIBLE);
		// Created here, before any click can reach modInfo, so its callbacks call it without null
		// checks.
		myProgressBar = new MyProgressBar(this);
		getData();
	}

	/**
	 * function 读取数据，初始化界面
	 */
	private void getData() {
		// getExtras() must be non-null, so callers have to put at least one extra. Bundle.getInt
		// gives 0 when mod_tips is absent.
		this.tips = getIntent().getExtras().getInt("mod_tips");
		this.mobile = ((String) SharedPreferencesUtils.getParam(this, "mobile", ""));
		// The edit button and the email-check hint are hidden, and the label and title are set for
		// the nickname.
		actionbar_edit.setVisibility(View.GONE);
		mod_confirm.setText(getString(R.string.confirm));
		tvCheckEmailTips.setVisibility(View.GONE);
		mod_tv.setText(getResources().getString(R.string.user_name));
		action_bar.updateActionBarTitle(getResources().getString(R.string.user_mod_nick));
		String modString = getIntent().getExtras().getString("mod_nickname");
		// A missing or empty extra gives an empty field; otherwise the cursor goes after the
		// existing name.
		if (TextUtils.isEmpty(modString)) {
			this.mod_et.setText("");
		} else {
			mod_et.setText(modString);
			mod_et.setSelection(modString.length());
		}
	}

	@OnClick({R.id.actionbar_back, R.id.actionbar_edit, R.id.mod_confirm})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.mod_confirm:
			// The request parameter is nickName, but the value is stored under the username
			// preference key.
			modInfo("nickName", UrlConfig.BASE_URL + UrlConfig.MODIFY_NICK, "username");
		}

	}

	private void modInfo(final String field, String user_add, final String mode) {
		// The email format check is tied to field "email", so for the nickName call it never runs
		// and any text, an empty one included, is sent.
		if (!TextUtils.isEmpty(this.mod_et.getText().toString().trim()) && "email".equals(field) && !CommonUtils.isEmail(this.mod_et.getText().toString().trim())) {
			Toast.makeText(this, R.string.email_tips, Toast.LENGTH_SHORT).show();
			return;
		}

		if (this.myProgressBar != null) {
			this.myProgressBar.showProgress(getString(R.string.submiting));
		}

		Map<String, String> dataMap = new HashMap();
		dataMap.put(field, this.mod_et.getText().toString().trim());
		dataMap.put("mobile", mobile);
		HttpUtils.requestNormalString2(this, user_add, dataMap, 0, new HttpCallBackListener2() {
			public void success(int statusCode, String body) {
				// Hidden before parsing so the spinner is gone whichever branch follows.
				ModUserNickNameActivity.this.myProgressBar.hideProgress();
				CommonRespBean respBean = JSON.parseObject(body, CommonRespBean.class);
				if (respBean.code == 0) {
					Toast.makeText(ModUserNickNameActivity.this, R.string.mod_success, Toast.LENGTH_SHORT).show();
					SharedPreferencesUtils.saveParam(ModUserNickNameActivity.this, mode, ModUserNickNameActivity.this.mod_et.getText().toString().trim());
					// Finishes without setResult, so a caller waiting for a result gets
					// RESULT_CANCELED and the new value is only in the saved preference.
					ModUserNickNameActivity.this.finish();
				} else {
					Toast.makeText(ModUserNickNameActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
				}
			}

			public void error(HttpException error) {
				ModUserNickNameActivity.this.myProgressBar.hideProgress();
				Toast.makeText(ModUserNickNameActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so Umeng can time each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

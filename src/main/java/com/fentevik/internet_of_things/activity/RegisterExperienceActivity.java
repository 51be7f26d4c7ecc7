/*
 * Handles two flows on one form, a phone-based sign-up ("from" == 1) and every other value, which
 * shows the forgot-password title. The user asks for an SMS code (sendPhone, with a 60-second
 * CountTimer on the send button) and then submits phone, code and a password entered twice
 * (experienceLogin). Each request sends its fields twice: once as POST body parameters and once in
 * a map that is signed with a check token. After a successful submit, the returned user data is
 * saved to shared preferences. The user then moves on to CompleteInfoActivity in sign-up mode or
 * to LoginActivity otherwise.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.fentevik.internet_of_things.bean.UserBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册，体验，忘记密码
 */
public class RegisterExperienceActivity extends Activity {
	@ViewInject(R.id.register_experience_et_phone)
	private EditText et_phone;
    @ViewInject(R.id.register_experience_et_yzm)
    private EditText et_yzm;
	@ViewInject(R.id.register_experience_et_npwd)
	private EditText new_pwd;
	@ViewInject(R.id.register_experience_et_cpwd)
	private EditText confirm_pwd;
	@ViewInject(R.id.register_experience_send_yzm)
	private TextView send_yzm;
	@ViewInject(R.id.register_experience_next)
    private Button button;

	@ViewInject(R.id.action_bar)
	private CustomActionBar action_bar;
	@ViewInject(R.id.actionbar_cancle)
	private TextView cancle;
	/**
	 * Taken from the Intent extra "from" (default 0). It picks the title and button text, is sent
	 * to the server in both requests, and picks the screen shown after success.
	 */
	private int from;
	/**
	 * Created once in onCreate; the callbacks in experienceLogin call hideProgress on it without a
	 * null check.
	 */
	private MyProgressBar myProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_experience);
		ViewUtils.inject(this);
		MyApplication3.getInstance().addActivity(this);
		action_bar.initialize(this);
		myProgressBar = new MyProgressBar(this);
		cancle.setVisibility(View.VISIBLE);
		from = getIntent().getIntExtra("from", 0);
		// Only 1 selects the sign-up texts. Any other value, including the default 0, uses the
		// forgot-password title and the confirm label.
		if (from == 1) {
			action_bar.updateActionBarTitle(getResources().getString(R.string.register_experience));
			button.setText(getResources().getString(R.string.register_experience));
		} else {
			action_bar.updateActionBarTitle(getResources().getString(R.string.forget_title));
			button.setText(getResources().getString(R.string.sure));
		}
	}

	@OnClick({ R.id.register_experience_next,
            R.id.register_experience_send_yzm,
            R.id.actionbar_cancle })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_experience_send_yzm:
			// The phone is checked in two steps: first that it is non-empty after trimming, then
			// its format with CommonUtils.isPhoneNumber. Each failure shows its own toast.
			if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
				Toast.makeText(this, R.string.phone_hint, Toast.LENGTH_SHORT)
						.show();
			} else {
				if (CommonUtils.isPhoneNumber(et_phone.getText().toString()
						.trim())) {
					// The countdown starts before the request is sent and runs whatever the server
					// answers, so a failed send still locks the button for 60 seconds.
					startCountdown();
					sendPhone();
				} else {
					Toast.makeText(this, R.string.phone_tips,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.register_experience_next:
			// All four fields must be non-empty after trimming. The two passwords are then
			// compared after trimming too, so "abc " and "abc" count as equal.
			if (TextUtils.isEmpty(et_phone.getText().toString().trim())
					|| TextUtils.isEmpty(et_yzm.getText().toString().trim())
					|| TextUtils.isEmpty(new_pwd.getText().toString().trim())
					|| TextUtils.isEmpty(confirm_pwd.getText().toString()
							.trim())) {
				Toast.makeText(this, R.string.empty_tips, Toast.LENGTH_SHORT)
						.show();
			} else {
				if (new_pwd.getText().toString().trim().equals(confirm_pwd.getText().toString().trim())){
					experienceLogin();
				}else {

					Toast.makeText(this, R.string.pw_different, Toast.LENGTH_SHORT)
							.show();
				}

			}

			break;
		case R.id.actionbar_cancle:
			// Cancel opens the login screen and closes this one, in either mode.
			Intent intent = new Intent(RegisterExperienceActivity.this, LoginActivity.class);
			startActivity(intent);
            finish();
			break;
		}
	}

	/**
	 * The body parameters and paramMap hold the same keys and values, and the signature is
	 * computed only over paramMap. Both lists must change together, or the signature no longer
	 * matches what is posted. The token is sent empty because no session exists yet.
	 */
	private void experienceLogin() {
		if (myProgressBar != null) {
			myProgressBar.showProgress(getString(R.string.submiting));
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> paramMap = new HashMap<String, String>();
		params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
		params.addBodyParameter(RequestConstants.VERSION,
				AppUtils.getVersion(this));
		// A push client id that is empty or the literal text "null" is sent as an empty string,
		// the same way in the body and in the signed map.
		if (TextUtils.isEmpty(PushManager.getInstance().getClientid(this))
				|| "null".equals(PushManager.getInstance().getClientid(this))) {
			params.addBodyParameter(RequestConstants.DEVICEID, "");
		} else {
			params.addBodyParameter(RequestConstants.DEVICEID, PushManager
					.getInstance().getClientid(this));

		}
		params.addBodyParameter(RequestConstants.UNIQUEID,
				CommonUtils.getIMEI(this));
		params.addBodyParameter(RequestConstants.LANGUAGE,
				CommonUtils.getLanguage(this));
		params.addBodyParameter(RequestConstants.TOKEN, "");
		params.addBodyParameter("pwd", new_pwd.getText().toString().trim());
		params.addBodyParameter("mobile", et_phone.getText().toString().trim());
        params.addBodyParameter("code", et_yzm.getText().toString().trim());
        params.addBodyParameter("from", String.valueOf(from));
		params.addBodyParameter(RequestConstants.PHONECODE, "86");
		params.addBodyParameter(RequestConstants.APPTYPE, "1");

		paramMap.put(RequestConstants.DEVICE, String.valueOf(1));
		paramMap.put(RequestConstants.VERSION, AppUtils.getVersion(this));
		if (TextUtils.isEmpty(PushManager.getInstance().getClientid(this))
				|| "null".equals(PushManager.getInstance().getClientid(this))) {
			paramMap.put(RequestConstants.DEVICEID, "");
		} else {
			paramMap.put(RequestConstants.DEVICEID, PushManager.getInstance()
					.getClientid(this));
		}
		paramMap.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
		paramMap.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
		paramMap.put(RequestConstants.TOKEN, "");
		paramMap.put("pwd", new_pwd.getText().toString().trim());
		paramMap.put("mobile", et_phone.getText().toString().trim());
		paramMap.put("code", et_yzm.getText().toString().trim());
        paramMap.put("from", String.valueOf(from));
		paramMap.put(RequestConstants.PHONECODE, "86");
		paramMap.put(RequestConstants.APPTYPE, "1");

		// Uses the check token saved in preferences, or RequestConstants.CHECK_TOKEN when none is
		// stored.
		String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
		if(TextUtils.isEmpty(checkToken)){
			checkToken = RequestConstants.CHECK_TOKEN;
		}

		// Example: with map signature S and check token K, the string encrypted is S followed by
		// K. The result is added as "signature" only after the map is complete.
		String signature = CommonUtils.getSignature(paramMap) + checkToken;
		String signatureStr = CommonUtils.encrypt(signature);

		params.addBodyParameter("signature", signatureStr);
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL
				+ UrlConfig.NEW_LOGIN, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				RegisterExperienceActivity.this.myProgressBar.hideProgress();
				Toast.makeText(RegisterExperienceActivity.this, R.string.net_wrong,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RegisterExperienceActivity.this.myProgressBar.hideProgress();
				// The response is parsed twice. CommonRespBean gives the request-level code and
				// msg, and only when code is 0 is it parsed again as UserBean to read data.
				CommonRespBean respBean = JSON.parseObject(arg0.result,
						CommonRespBean.class);
				if (respBean.code == 0) {
					UserBean userBean = JSON.parseObject(arg0.result,
							UserBean.class);
					// A data.status of 1 means success. Any other status shows data.tips, and
					// nothing is saved.
					if (userBean.data.status == 1) {
						SharedPreferencesUtils.saveParam(
								RegisterExperienceActivity.this, "mobile",
								userBean.data.mobile);
						SharedPreferencesUtils.saveParam(
								RegisterExperienceActivity.this, "username",
								userBean.data.username);
						// The trimmed password is read again from the field here and stored under
						// the key "passworld". Other code that reads it must use that exact key.
						SharedPreferencesUtils.saveParam(
								RegisterExperienceActivity.this, "passworld",
								new_pwd.getText().toString().trim());
						SharedPreferencesUtils.saveParam(
								RegisterExperienceActivity.this, "token",
								userBean.data.token);
						SharedPreferencesUtils.saveParam(
								RegisterExperienceActivity.this, "uid",
								userBean.data.userid);
						SharedPreferencesUtils.saveParam(
								RegisterExperienceActivity.this, "areaCode",
								userBean.data.areaCode);
						SharedPreferencesUtils.saveParam(
								RegisterExperienceActivity.this, "email",
								userBean.data.email);
						SharedPreferencesUtils.saveParam(
								RegisterExperienceActivity.this, "level",
								userBean.data.level);
						// Sets "is_first" to 1 for every successful submit, in both modes.
						SharedPreferencesUtils.saveParam(
								RegisterExperienceActivity.this, "is_first",
								1);
						// The mode set in onCreate also picks the next screen: 1 goes to
						// CompleteInfoActivity, anything else to LoginActivity. In both cases this
						// activity is finished.
						if (from == 1) {
							Intent intent = new Intent(
									RegisterExperienceActivity.this,
									CompleteInfoActivity.class);
							startActivity(intent);
                            finish();
						} else {
							Intent intent = new Intent(
									RegisterExperienceActivity.this,
									LoginActivity.class);
							startActivity(intent);
                            finish();
						}

					} else {
						Toast.makeText(RegisterExperienceActivity.this,
								userBean.data.tips, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegisterExperienceActivity.this,
							respBean.msg, Toast.LENGTH_SHORT).show();
				}

			}

		});

	}

	/**
	 * Builds the same paired body and signed map as experienceLogin, but with only the phone and
	 * "from" fields and no token, code or password. Unlike experienceLogin, it shows no progress
	 * dialog, and its result appears only as a toast.
	 */
	private void sendPhone() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> paramMap = new HashMap<String, String>();
		params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
		params.addBodyParameter(RequestConstants.VERSION,
				AppUtils.getVersion(this));
		if (TextUtils.isEmpty(PushManager.getInstance().getClientid(this))
				|| "null".equals(PushManager.getInstance().getClientid(this))) {
			params.addBodyParameter(RequestConstants.DEVICEID, "");
		} else {
			params.addBodyParameter(RequestConstants.DEVICEID, PushManager
					.getInstance().getClientid(this));

		}
		params.addBodyParameter(RequestConstants.UNIQUEID,
				CommonUtils.getIMEI(this));
		params.addBodyParameter(RequestConstants.LANGUAGE,
				CommonUtils.getLanguage(this));
		params.addBodyParameter(RequestConstants.PHONECODE, "86");
		params.addBodyParameter(RequestConstants.APPTYPE, "1");
		params.addBodyParameter("mobile", et_phone.getText().toString().trim());
        params.addBodyParameter("from", String.valueOf(from));

		paramMap.put(RequestConstants.DEVICE, String.valueOf(1));
		paramMap.put(RequestConstants.VERSION, AppUtils.getVersion(this));
		if (TextUtils.isEmpty(PushManager.getInstance().getClientid(this))
				|| "null".equals(PushManager.getInstance().getClientid(this))) {
			paramMap.put(RequestConstants.DEVICEID, "");
		} else {
			paramMap.put(RequestConstants.DEVICEID, PushManager.getInstance()
					.getClientid(this));
		}
		paramMap.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
		paramMap.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
		paramMap.put(RequestConstants.PHONECODE, "86");
		paramMap.put(RequestConstants.APPTYPE, "1");
		paramMap.put("mobile", et_phone.getText().toString().trim());
        paramMap.put("from", String.valueOf(from));

		String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
		if(TextUtils.isEmpty(checkToken)){
			checkToken = RequestConstants.CHECK_TOKEN;
		}
		String signature = CommonUtils.getSignature(paramMap) + checkToken;
		String signatureStr = CommonUtils.encrypt(signature);

		params.addBodyParameter(RequestConstants.SIGNATURE, signatureStr);
		// A non-zero code shows the server's msg, and a network failure shows net_wrong. Neither
		// one stops or resets the countdown already running.
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL
				+ UrlConfig.SEND_CODE, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				CommonRespBean respBean = JSON.parseObject(arg0.result,
						CommonRespBean.class);
				if (respBean.code == 0) {
					Toast.makeText(RegisterExperienceActivity.this,
							R.string.send_yzm_success, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(RegisterExperienceActivity.this,
							respBean.msg, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(RegisterExperienceActivity.this,
						R.string.net_wrong, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 开始倒计时
	 */
	private void startCountdown() {
		// The button is disabled right away, before the first tick, so a second tap cannot start
		// another timer.
		this.send_yzm.setEnabled(false);
		new CountTimer().start();// 开始计时器
	}

	/**
	 * Inner class so it can reach send_yzm and the resources of the running activity.
	 */
	private class CountTimer extends CountDownTimer {

		/**
		 * Runs for 60 000 ms with a tick every 1 000 ms.
		 */
		public CountTimer() {
			// 总时长,计时的时间间隔
			super(60 * 1000, 1000);
		}

		@Override
		public void onFinish() {// 计时完毕调用
			// Enables the button again and restores its colour and its original "send code" text.
			RegisterExperienceActivity.this.send_yzm.setEnabled(true);
			RegisterExperienceActivity.this.send_yzm
					.setTextColor(getResources().getColor(
							R.color.login_button_color));
			RegisterExperienceActivity.this.send_yzm
					.setText(getString(R.string.send_yzm));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (send_yzm != null) {
				RegisterExperienceActivity.this.send_yzm.setEnabled(false);
				RegisterExperienceActivity.this.send_yzm
						.setTextColor(Color.GRAY);
				// Shows whole seconds left using integer division. For example, 59 400 ms shows 59
				// and 999 ms shows 0.
				RegisterExperienceActivity.this.send_yzm.setText(String.format(
						getString(R.string.send_yzm_later),
						millisUntilFinished / 1000));
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng MobclickAgent needs onResume and onPause called in pairs to track this page's
		// sessions; onPause below closes the pair.
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

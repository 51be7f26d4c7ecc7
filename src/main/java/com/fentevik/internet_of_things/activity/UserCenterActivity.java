/*
 * Shows the signed-in account's nickname, email and mobile, read from shared preferences, and
 * sends a tap on each row to the screen that edits it. The values are reloaded in onResume, so
 * anything rewritten in preferences while another screen was on top shows again on return. Logout
 * goes through a confirm dialog, a network check and a logout request. When the response code is
 * 0, the stored mobile and uid are cleared, the login screen opens and close() is called on the
 * application object. The email-verified flag arrives as an intent extra and is passed on
 * unchanged to the email editor.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.mine.activity.ModUserNickNameActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * UserCenter Activity
 */
public class UserCenterActivity extends Activity {

	@ViewInject(R.id.action_bar)
	private CustomActionBar action_bar;// actionBar自定义控件
	@ViewInject(R.id.actionbar_back)
	private ImageView back;// 返回

	@ViewInject(R.id.user_email_tv)
	private TextView email_tv;// 邮箱

	@ViewInject(R.id.user_name_tv)
	private TextView name_tv;// 昵称

	@ViewInject(R.id.user_phone_tv)
	private TextView phone_tv;// 手机

	/**
	 * Cached copies of the shown values; the click handler forwards name and email to the edit
	 * screens, and they are filled in by setData during onResume before any click can arrive.
	 */
	private String name;
	private String email;
	private String mobile;
	/**
	 * Taken from the launching intent's "email_verified" extra, or 0 when that extra is absent.
	 */
	private int mEmailVerified;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		ViewUtils.inject(this);
		// Registers this screen with the application object, whose close() is called after a
		// successful logout.
		MyApplication3.getInstance().addActivity(this);
		action_bar.initialize(this);
		action_bar.updateActionBarTitle(getResources().getString(R.string.user_center));
		back.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, not only on creation, so returning from an edit screen re-reads
		// the stored values.
		setData();
	}
	
	//读取本地存储的邮箱、手机、昵称数据，并显示
	private void setData() {
		mEmailVerified = getIntent().getIntExtra("email_verified", 0);
		// Each key is read with an empty-string default and cast to String, so a stored value of
		// any other type would throw here.
		name = (String) SharedPreferencesUtils.getParam(this, "username", "");
		email = (String) SharedPreferencesUtils.getParam(this, "email", "");
		mobile = (String) SharedPreferencesUtils.getParam(this, "mobile", "");
		name_tv.setText(name);
		email_tv.setText(email);
		phone_tv.setText(mobile);
	}

	@OnClick({ R.id.user_rl_email, R.id.user_rl_nickname, R.id.user_rl_phone,
			R.id.user_rl_pw, R.id.user_login_out, R.id.actionbar_back })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.user_rl_nickname:
			Intent intent = new Intent(this, ModUserNickNameActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mod_nickname", name);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.user_rl_phone:
			// The phone row opens no editor and only shows a short notice.
			Toast.makeText(this, R.string.no_open, Toast.LENGTH_SHORT).show();
			break;
		case R.id.user_rl_pw:
			startActivity(new Intent(this, ModPassWordActivity.class));
			break;
		case R.id.user_rl_email:
			Intent intent1 = new Intent(this, ModUserInfoActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("mod_email", email);
			// Passes along the flag this screen received, so the email editor sees the same
			// verification state.
			bundle1.putInt("email_verified", mEmailVerified);
			intent1.putExtras(bundle1);
			startActivity(intent1); 
			break;
		case R.id.user_login_out:
			// 退出账号
			showNewExitDialog(this, getString(R.string.login_out));
			break;
		default:
			break;
		}
	}

	/**
	 * 退出弹出框
	 * 
	 * @param context
	 */
	private void showNewExitDialog(final Activity context, String message) {
		final AlertDialogCustom ad = new AlertDialogCustom(context);
		ad.setMessage(message);
		ad.setPositiveButton(getResources().getString(R.string.sure),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Connectivity is checked before the request; without a network the dialog
						// closes with a toast and nothing is sent.
						if (NetWorkUtils.isNetworkAvailable(UserCenterActivity.this)) {
							loginOut(ad);
						} else {
							Toast.makeText(UserCenterActivity.this, R.string.net_unconnect,Toast.LENGTH_SHORT).show();
							ad.dismiss();
						}
					}
				});
		ad.setNegativeButton(getResources().getString(R.string.cancle),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
	}

	private void loginOut(final AlertDialogCustom ad) {
		// The logout request carries no parameters of its own.
		Map<String, String> params = new HashMap<String, String>();
		HttpUtils.requestNormalString(UserCenterActivity.this, UrlConfig.BASE_URL + UrlConfig.USER_LOGINOUT, params, 0,
				new HttpCallBackListener() {
					@Override
					public void success(int type, String result) {
						CommonRespBean bean = JSON.parseObject(result,CommonRespBean.class);
						// If the response does not parse, this returns silently and leaves the
						// dialog open.
						if (null == bean) {
							return;
						}
						if (bean.code == 0) {// 返回正确数据
							if (ad != null) {
								ad.dismiss();
							}
							// Only mobile and uid are cleared; username, email and any other keys
							// stay in preferences.
							SharedPreferencesUtils.saveParam(UserCenterActivity.this, "mobile", "");
							SharedPreferencesUtils.saveParam(UserCenterActivity.this, "uid","");
							Intent intent = new Intent(UserCenterActivity.this,LoginActivity.class);
							startActivity(intent);
							MyApplication3.getInstance().close();
						} else {
							Toast.makeText(UserCenterActivity.this, bean.msg,Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error(int type) {
						// On error or failure the dialog closes with no message, and the user
						// stays signed in on this screen.
						if (ad != null) {
							ad.dismiss();
						}
					}

					@Override
					public void failure() {
						if (ad != null) {
							ad.dismiss();
						}
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

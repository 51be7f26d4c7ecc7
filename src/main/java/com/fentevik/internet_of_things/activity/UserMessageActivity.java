/*
 * Shows one customer's details, fetched from the server by the "user_id" intent extra, and offers
 * edit and call actions on the loaded record. onCreate requests the data only when the network is
 * up, and onRestart fetches it again on each return to this screen. With response code 0 the text
 * views are filled from a second parse into UserMsgBean. Code 404 clears the stored mobile and
 * sends the user to login, and any other code shows the server's message. The click handler does
 * nothing until the bean field has been set by a successful load.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看客户属性详情
 */
public class UserMessageActivity extends Activity {

	@ViewInject(R.id.action_bar)
	private CustomActionBar action_bar;// actionBar自定义控件
	@ViewInject(R.id.actionbar_back)
	private ImageView back;// 返回
	@ViewInject(R.id.actionbar_save)
	private TextView edit;// 编辑
	@ViewInject(R.id.user_msg_um)
	private TextView user_msg_um;// 用户姓名
	@ViewInject(R.id.user_msg_ul)
	private TextView user_msg_ul;// 用户级别
	@ViewInject(R.id.user_msg_dn)
	private TextView user_msg_dn;// 决策人
	@ViewInject(R.id.user_msg_dd)
	private TextView user_msg_dd;// 意向度
	@ViewInject(R.id.user_msg_at)
	private TextView user_msg_at;// 服务行业
	@ViewInject(R.id.user_msg_cp)
	private TextView user_msg_cp;// 备用电话
	@ViewInject(R.id.user_msg_detail_address)
	private TextView user_msg_address;// 客户地址
	@ViewInject(R.id.user_msg_ll)
	private TextView user_msg_ll;// 登录情况
	@ViewInject(R.id.user_msg_lm)
	private TextView user_msg_lm;// 手机号码
	@ViewInject(R.id.user_msg_lp)
	private TextView user_msg_lp;// 验证后六位
	@ViewInject(R.id.user_msg_ld)
	private TextView user_msg_ld;// 验证情况

	/**
	 * Defaults to 0 when the "user_id" extra is missing, and that 0 is still sent as the "id"
	 * parameter.
	 */
	private int id;// 客户ID
	private String uid;
	private String token;
	/**
	 * Set only by a code-0 response and null until then; onClick checks it so that no action runs
	 * on missing data.
	 */
	private UserMsgBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_msg);
		ViewUtils.inject(this);
		MyApplication3.getInstance().addActivity(this);
		action_bar.initialize(this);
		action_bar.updateActionBarTitle(getResources().getString(R.string.user_msg));
		init();
		// Without a network only a toast is shown; a later onRestart calls getData again.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			getData();
		} else {
			Toast.makeText(UserMessageActivity.this, R.string.net_wrong,Toast.LENGTH_SHORT).show();
		}
	}

	private void init() {
		back.setVisibility(View.VISIBLE);
		edit.setVisibility(View.VISIBLE);
		edit.setText(getResources().getString(R.string.edit));
		id = getIntent().getIntExtra("user_id", 0);
		uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));
		HttpUtils.requestNormalString2(UserMessageActivity.this, UrlConfig.BASE_URL + UrlConfig.USER_MOD, params, 0, new HttpCallBackListener2() {
				@Override
				public void success(int type, String result) {
					// The body is parsed twice: first as CommonRespBean to read code and msg, then
					// as UserMsgBean for the details. For example, a body with code 404 never
					// reaches the second parse. The local name bean hides the field of the same
					// name, so the field is reached through UserMessageActivity.this.
					CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
					if (bean.code == 0) {
						UserMessageActivity.this.bean = JSON.parseObject(result,UserMsgBean.class);
						user_msg_um.setText(UserMessageActivity.this.bean.data.info.username);
						user_msg_ul.setText(UserMessageActivity.this.bean.data.info.userValue);
						user_msg_dn.setText(UserMessageActivity.this.bean.data.info.userStatus);
						user_msg_dd.setText(UserMessageActivity.this.bean.data.info.levelName);
						user_msg_at.setText(UserMessageActivity.this.bean.data.info.industry);
						user_msg_cp.setText(UserMessageActivity.this.bean.data.info.phone);
						user_msg_address.setText(UserMessageActivity.this.bean.data.info.address);
						// A status of 1 shows the "on" string, and any other value shows "off".
						if (UserMessageActivity.this.bean.data.info.status == 1) {
							user_msg_ll.setText(getResources().getString(R.string.on));
						} else {
							user_msg_ll.setText(getResources().getString(R.string.off));
						}
						user_msg_lm.setText(UserMessageActivity.this.bean.data.info.mobile);
						// This is a fixed string resource and is not taken from the response.
						user_msg_lp.setText(getResources().getString(R.string.phone_last_six));
						user_msg_ld.setText(UserMessageActivity.this.bean.data.info.tip);
					} else if (bean.code == 404) {
						Toast.makeText(UserMessageActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						// Only the stored mobile is cleared here; uid and token stay in
						// preferences.
						SharedPreferencesUtils.saveParam(UserMessageActivity.this, "mobile", "");
						Intent intent = new Intent(getApplicationContext(),	LoginActivity.class);
						startActivity(intent);
						UserMessageActivity.this.finish();
					} else {
						Toast.makeText(UserMessageActivity.this, bean.msg,Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void error(HttpException error) {
					Toast.makeText(UserMessageActivity.this, R.string.net_wrong,Toast.LENGTH_SHORT).show();
				}
			});
	}

	@OnClick({ R.id.actionbar_save, R.id.call_mobile, R.id.call_phone })
	public void onClick(View view) {
		// One guard covers every action, because each branch reads bean.data.info.
		if (bean == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.actionbar_save:
			// 进入修改
			Intent intent = new Intent(this, UserMessageModActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("to_save_id", id);
			// Forwards the loaded login status, so the edit screen starts from the value shown
			// here.
			bundle.putInt("mod_login_status", bean.data.info.status);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.call_mobile:
			// TextUtils.isEmpty is true for both null and "", so either case shows the no-phone
			// toast instead of the dialog.
			if (TextUtils.isEmpty(bean.data.info.mobile)) {
				Toast.makeText(this, R.string.no_phone, Toast.LENGTH_SHORT).show();
				return;
			}
			showCallDialog(bean.data.info.mobile);
			break;
		case R.id.call_phone:
			if (TextUtils.isEmpty(bean.data.info.phone)) {
				Toast.makeText(this, R.string.no_phone, Toast.LENGTH_SHORT).show();
				return;
			}
			showCallDialog(bean.data.info.phone);
			break;
		default:
			break;
		}
	}

	private void showCallDialog(final String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton(getResources().getString(R.string.confirm_call),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL);
						// The dialog text is used as the number, e.g. msg "12345" becomes the URI
						// "tel:12345".
						intent.setData(Uri.parse("tel:" + msg));
						// If the CALL_PHONE runtime permission is not granted, the confirm tap
						// does nothing: no call, no request for the permission and no message.
						if (ActivityCompat.checkSelfPermission(UserMessageActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						startActivity(intent);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Credentials are read again and the record is fetched again, so edits saved on the edit
		// screen show on return. onRestart does not run on first creation, so this does not repeat
		// the fetch in onCreate. There is no connectivity check here; a failed request ends in the
		// error callback's toast.
		uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		getData();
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

/*
 * Lets the user post a follow-up against a business record (bid), a customer (cid) or both.
 * onCreate reads the intent extras and then requests the list of steps; the first branch of
 * success stores them in mList and preselects a step into stepID, tv1 and tv3. The user can pick a
 * step from a bottom dialog, a time from a date picker and a contact from ContactsSelectActivity,
 * and publishFollow sends these values. Request codes 0 (load steps) and 1 (save) tie getData and
 * publishFollow to the matching branch in success. error and failure also restore the publish
 * button.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.AddFollowBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.activity.ContactsSelectActivity;
import com.fentevik.internet_of_things.function.crm.product.adapter.SingleSelectAdapterForAction;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomDatePicker;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 发布跟进
 *
 */
public class AddFollowActivity extends Activity implements HttpCallBackListener {

	@ViewInject(R.id.add_follow_v1)
	private CustomActionBar action_bar;

	/**
	 * When 0, success preselects the first step; otherwise it preselects the step that follows the
	 * one whose id equals this value.
	 */
	private int business_status;
	/**
	 * A value of 0 means no customer, and both requests then leave "cid" out.
	 */
	private int cid;
	// 商机id
	private int bid;
	private String user_name;// 客户名字，传入联系人界面
	/**
	 * A value of 1 hides rl3 and makes the contact picker receive the customer id instead of the
	 * business id.
	 */
	private int from_customer_action;// 客户头部发起跟进

	@ViewInject(R.id.actionbar_back)
	private ImageView back;

	@ViewInject(R.id.add_follow_publish)
	private RelativeLayout publish;

	@ViewInject(R.id.add_follow_tv1)
	private TextView tv1;
	@ViewInject(R.id.add_follow_tv2)
	private TextView tv2;
	@ViewInject(R.id.add_follow_tv3)
	private TextView tv3;
	@ViewInject(R.id.add_follow_tv4)
	private TextView tv4;

	@ViewInject(R.id.add_follow_publish_tv)
	private TextView save;

	@ViewInject(R.id.add_follow_et1)
	private EditText et1;

	private MyProgressBar myProgressBar;

	/**
	 * Stays null until the step list loads successfully, so tapping rl1 before then does nothing.
	 */
	private List<AddFollowBean.AddFollowStep.StepData> mList;
	private Dialog mDialog;
	private CustomDatePicker customDatePicker;
	private String uid, token;

	/**
	 * Sent as "step" on every publish, including 0 when no step was chosen or preselected.
	 */
	protected int stepID;

	@ViewInject(R.id.add_follow_rl3)
	private RelativeLayout rl3;

	/**
	 * Comes from the contact picker result; 0 leaves "contacts_id" out of the save request.
	 */
	private int contact_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_follow);
		// Injection must run before init, because init changes rl3's visibility. init must in turn
		// run before getData, which reads bid and cid.
		ViewUtils.inject(this);
		MyApplication3.getInstance().addActivity(this);
		init();
		action_bar.initialize(AddFollowActivity.this);
		action_bar
				.updateActionBarTitle(getResources().getString(
						R.string.publish_follow));

		myProgressBar = new MyProgressBar(this);
		back.setVisibility(View.VISIBLE);

		// With no network the step list is never requested, so mList stays null and the step
		// dialog cannot open.
		if (NetWorkUtils.isNetworkAvailable(AddFollowActivity.this)) {
			getData();
		} else {
			Toast.makeText(AddFollowActivity.this, R.string.net_unconnect,
					Toast.LENGTH_SHORT).show();
		}

		// The time is filled in up front, so the empty-time check in onClick only stops publishing
		// if this text is empty.
		tv2.setText(CommonUtils.getFormatTime());
	}

	/**
	 * 初始获取数据
	 */
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		// Only non-zero ids are sent; if both are 0, the request goes out with an empty map.
		if (bid != 0) {
			params.put("bid", String.valueOf(bid));
		}
		if (cid != 0) {
			params.put("cid", String.valueOf(cid));
		}
		HttpUtils.requestNormalString(AddFollowActivity.this,
				UrlConfig.BASE_URL + UrlConfig.FOLLOWUP_ADD, params, 0, this);
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");

		// A missing extra reads as 0, which the rest of the class treats as "not set".
		bid = getIntent().getIntExtra("add_follow_business_id", 0);

		cid = getIntent().getIntExtra("add_follow_customer_id", 0);

		business_status = getIntent().getIntExtra("business_status", 0);
		from_customer_action = getIntent().getIntExtra("from_customer_action",
				0);

		user_name = getIntent().getStringExtra("user_name");

		if (from_customer_action == 1) {
			rl3.setVisibility(View.GONE);
		} else {
			rl3.setVisibility(View.VISIBLE);

		}
	}

	@OnClick({ R.id.add_follow_rl1, R.id.add_follow_rl2, R.id.add_follow_rl4,
			R.id.add_follow_publish, R.id.actionbar_back })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.actionbar_back:

			InputMethodManager imm1 = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(et1.getWindowToken(), 0); // 强制隐藏键盘

			CommonUtils.showNewExitDialog(AddFollowActivity.this,
					getString(R.string.edit_tips));

			break;
		case R.id.add_follow_rl1:

			// Guards against a list that has not loaded yet or that the server returned empty.
			if (mList != null && mList.size() > 0) {
				showNewSingleDialogForAction(mList);
			}

			break;
		case R.id.add_follow_rl2:

			showTimePick(tv2);

			break;
		case R.id.add_follow_publish:

			// Only the time is required; the step, contact and remark may all be unset.
			if (TextUtils.isEmpty(tv2.getText().toString().trim())) {
				Toast.makeText(AddFollowActivity.this, R.string.input_follow_time,
						Toast.LENGTH_SHORT).show();
			} else {
				publishFollow();
			}

			break;

		case R.id.add_follow_rl4:

			Intent intent = new Intent(AddFollowActivity.this,
					ContactsSelectActivity.class);
			// The customer path passes cid as a String under "user_id". The business path passes
			// bid as an int together with "from" set to 100.
			if (from_customer_action == 1) {
				// 客户里
				intent.putExtra("user_id", String.valueOf(cid));
			} else {
				intent.putExtra("business_id", bid);
				intent.putExtra("from", 100);
			}
			intent.putExtra("user_name", user_name);
			// onActivityResult does not check this request code; any RESULT_OK result with data
			// updates the contact.
			startActivityForResult(intent, 2);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 用户点击确定按钮后自动调用的方法
		if (resultCode == Activity.RESULT_OK) {

			if (data == null) {
				return;
			}

			// If the result has no "contact_id", the value falls back to 0, so the next save omits
			// the contact.
			contact_id = data.getIntExtra("contact_id", 0);
			String contact_name = data.getStringExtra("contact_name");
			tv4.setText(contact_name);
		}

	}

	/**
	 * 发布跟进
	 */
	private void publishFollow() {

		// Greying the text and disabling publish keeps a second tap from sending a duplicate save.
		// success(), error() and failure() turn them back on.
		save.setTextColor(getResources().getColor(R.color.item_text));
		publish.setEnabled(false);

		if (myProgressBar != null) {
			myProgressBar.showProgress(getString(R.string.submiting));
		}

		Map<String, String> params = new HashMap<String, String>();
		if (bid != 0) {
			params.put("bid", String.valueOf(bid));
		}
		if (cid != 0) {
			params.put("cid", String.valueOf(cid));
		}
		if (contact_id != 0) {
			params.put("contacts_id", String.valueOf(contact_id));
		}
		// The time is taken from tv2's displayed text, so it is either the prefilled value or the
		// picker's result.
		params.put("step", String.valueOf(stepID));
		params.put("actTime", tv2.getText().toString().trim());

		if (!TextUtils.isEmpty(et1.getText().toString().trim())) {
			params.put("remark", et1.getText().toString().trim());
		}

		// Request code 1 routes the response to the save branch of success.
		HttpUtils.requestNormalString(AddFollowActivity.this,
				UrlConfig.BASE_URL + UrlConfig.FOLLOWUP_SAVE, params, 1, this);
	}

	/**
	 * 进展dialog
	 */
	private void showNewSingleDialogForAction(
			final List<AddFollowBean.AddFollowStep.StepData> list) {

		View contentView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.single_select_pw, null);

		mDialog = CommonUtils.createBottomDialog(AddFollowActivity.this,
				contentView);

		final ListView lv = (ListView) contentView.findViewById(R.id.single_lv);

		SingleSelectAdapterForAction adapter = new SingleSelectAdapterForAction(
				this, list);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				// A pick here overwrites whatever success preselected, both on screen and in
				// stepID.
				tv1.setText(list.get(position).step);
				tv3.setText(list.get(position).tip);

				stepID = list.get(position).id;
				mDialog.dismiss();
			}
		});

		mDialog.show();

	}

	/**
	 * 时间选择器
	 */
	private void showTimePick(final TextView time_tv) {

		// 当前时间
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(new Date());

		// The picker's range runs from 2010-01-01 00:00 to the current minute, and tv2's current
		// text is passed to show.
		customDatePicker = new CustomDatePicker(this,
				new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) {
						time_tv.setText(time);
					}
				}, "2010-01-01 00:00", time);

		customDatePicker.show(time_tv.getText().toString());
		customDatePicker.showSpecificTime(true);
		customDatePicker.setIsLoop(true); // 允许循环滚动
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The exit confirmation is shown and the back key is consumed, so the default back
		// handling does not run.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			CommonUtils.showNewExitDialog(AddFollowActivity.this,
					getString(R.string.edit_tips));
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	public void success(int requestCode, String result) {

		switch (requestCode) {
		case 0:

			CommonRespBean crb = JSON.parseObject(result, CommonRespBean.class);
			if (crb.code == 0) {
				AddFollowBean addFollowBean = JSON.parseObject(result,
						AddFollowBean.class);

				mList = new ArrayList<AddFollowBean.AddFollowStep.StepData>();
				mList.addAll(addFollowBean.data.steps);

				if (mList.size() > 0) {
					// Example: with step ids [3, 5, 8] and business_status 5, the match is found
					// at i=1, and because 2 < 3, step 8 is preselected. If business_status is 8
					// (the last step) or an id not in the list, nothing is set, so stepID stays 0
					// and tv1 stays blank.
					if (business_status == 0) {
						stepID = mList.get(0).id;

						tv1.setText(mList.get(0).step);
						tv3.setText(mList.get(0).tip);
					} else {

						// 默认选中当前进展的下一步
						for (int i = 0; i < mList.size(); i++) {
							if (mList.get(i).id == business_status
									&& i + 1 < mList.size()) {
								stepID = mList.get(i + 1).id;

								tv1.setText(mList.get(i + 1).step);
								tv3.setText(mList.get(i + 1).tip);
							}
						}

					}
				}

			} else {
				Toast.makeText(AddFollowActivity.this, crb.msg, Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case 1:

			// The button is restored before the result is checked, so a failed save can be
			// retried.
			save.setTextColor(getResources().getColor(R.color.white));
			publish.setEnabled(true);
			myProgressBar.hideProgress();
			CommonRespBean commonRespBean = JSON.parseObject(result,
					CommonRespBean.class);
			if (commonRespBean.code == 0) {

				Toast.makeText(AddFollowActivity.this, R.string.publish_success,
						Toast.LENGTH_SHORT).show();
				// The caller receives 200 rather than RESULT_OK when a save succeeds.
				setResult(200);
				finish();
			} else {
				Toast.makeText(AddFollowActivity.this,
						commonRespBean.msg, Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void error(int errorCode) {
		save.setTextColor(getResources().getColor(R.color.white));
		publish.setEnabled(true);
		myProgressBar.hideProgress();

		// A 404 clears the stored "mobile" value and replaces this screen with LoginActivity;
		// other codes only restore the button.
		if (errorCode == 404) {
			SharedPreferencesUtils.saveParam(AddFollowActivity.this, "mobile", "");

			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void failure() {
		// A failure only restores the button and hides the progress bar, with no message to the
		// user.
		save.setTextColor(getResources().getColor(R.color.white));
		publish.setEnabled(true);
		myProgressBar.hideProgress();
	}

}

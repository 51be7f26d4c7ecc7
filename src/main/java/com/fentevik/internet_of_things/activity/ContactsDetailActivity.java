/*
 * Shows one contact's details, loaded from the server each time the screen resumes, and lets the
 * user open the edit screen or dial any of the three phone numbers after confirming. onCreate
 * injects the views and calls init, which reads the contact id from the launching intent. onResume
 * checks the network, then getData posts that id, and its success callback passes the body to
 * parseData. parseData fills the views and records business_id, which onClick later adds to the
 * edit intent. Taps on a phone number or its icon go through showCallDialog, which opens the
 * dialer.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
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
import com.fentevik.internet_of_things.bean.ContactsDetailBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ContactsDetailActivity extends Activity {
	private String uid,token;
	/**
	 * id comes from the "contacts_id" extra and is 0 if that extra is absent. business_id is set
	 * only from a nonzero bid in a response.
	 */
	private int id,business_id,from_business;
	@ViewInject(R.id.action_bar)
	private CustomActionBar action_bar;//上方标题栏控件(可以自定义)
	@ViewInject(R.id.actionbar_back)
	private ImageView back;//返回键
	@ViewInject(R.id.actionbar_edit)
	private TextView edit;//编辑键
	@ViewInject(R.id.contacts_detail_tv1)
	private TextView tv1;
	@ViewInject(R.id.contacts_detail_tv2)
	private TextView tv2;
	@ViewInject(R.id.contacts_detail_et1)
	private TextView et1;
	@ViewInject(R.id.contacts_detail_tv4)
	private TextView tv4;
	@ViewInject(R.id.contacts_detail_call1)
	private ImageView call1;
	@ViewInject(R.id.contacts_detail_tv5)
	private TextView tv5;
	@ViewInject(R.id.contacts_detail_call2)
	private ImageView call2;
	@ViewInject(R.id.contacts_detail_tv6)
	private TextView tv6;
	@ViewInject(R.id.contacts_detail_call3)
	private ImageView call3;
	@ViewInject(R.id.contacts_detail_tv7)
	private TextView tv7;
	@ViewInject(R.id.contacts_detail_tv8)
	private TextView tv8;
	@ViewInject(R.id.contacts_detail_tv9)
	private TextView tv9;
	@ViewInject(R.id.contacts_detail_tv10)
	private TextView tv10;
	@ViewInject(R.id.contacts_detail_tv11)
	private TextView tv11;
	@ViewInject(R.id.contacts_detail_tv12)
	private TextView tv12;
	@ViewInject(R.id.contacts_detail_tv13)
	private TextView tv13;
	@ViewInject(R.id.contacts_detail_tv14)
	private TextView tv14;
	@ViewInject(R.id.contacts_detail_tv15)
	private TextView tv15;
	@ViewInject(R.id.contacts_detail_tv16)
	private TextView tv16;
	@ViewInject(R.id.contacts_detail_tv17)
	private TextView tv17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_detail);
		ViewUtils.inject(this);
		MyApplication3.getInstance().addActivity(this);
		action_bar.initialize(this);
		action_bar.updateActionBarTitle(getResources().getString(R.string.connect_people));
		back.setVisibility(View.VISIBLE);
		edit.setVisibility(View.VISIBLE);
		// onCreate always runs before onResume, so id is already set when the first getData
		// request is built.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Because the load happens on every resume, coming back from the edit screen refreshes the
		// fields. Without a network only a toast appears and the views keep their old content.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			getData();
		}else{
			Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
		} 
	}

	/**
	 * The request carries only the contact id. A transport error shows a toast and leaves the
	 * views unchanged.
	 */
	private void getData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", String.valueOf(id));
		HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL+UrlConfig.CONTACTS_DETAIL, map, 0, new HttpCallBackListener2() {

			@Override
			public void success(int status, String result) {
				parseData(result);
			}

			@Override
			public void error(HttpException e) {
				Toast.makeText(ContactsDetailActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The body is parsed twice. It is first read as CommonRespBean to get code and msg, and read
	 * as ContactsDetailBean only when code is 0. Code 404 clears the saved "mobile", opens
	 * LoginActivity and finishes this screen. Any other code just shows msg.
	 */
	private void parseData(String result){
		CommonRespBean comm = JSON.parseObject(result, CommonRespBean.class);
		if (comm.code==0) {
			ContactsDetailBean detail = JSON.parseObject(result, ContactsDetailBean.class);
			// A bid of 0 leaves business_id as it was, so once a nonzero bid has been seen, a
			// later response cannot reset it.
			if (detail.data.bid!=0) {
				business_id = detail.data.bid;
			}
			// For both drink and smoking, 0 shows "no" and every other value shows "yes"; for
			// example, 2 shows "yes".
			if (detail.data.drink==0) {
				tv16.setText(getResources().getString(R.string.no));
			}else{
				tv16.setText(getResources().getString(R.string.yes));
			}

			if (detail.data.smoking==0) {
				tv15.setText(getResources().getString(R.string.no));
			}else{
				tv15.setText(getResources().getString(R.string.yes));
			}
			tv1.setText(detail.data.name);
			tv2.setText(detail.data.job);
			tv4.setText(detail.data.company);
			tv5.setText(detail.data.workPhone);
			// Each call icon is visible only when its number is non-empty. INVISIBLE keeps the
			// icon's layout space, so the row does not shift when a number is missing.
			if (TextUtils.isEmpty(detail.data.workPhone)) {
				call1.setVisibility(View.INVISIBLE);
			}else{
				call1.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(detail.data.privatePhone)) {
				call2.setVisibility(View.INVISIBLE);
			}else{
				call2.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(detail.data.officePhone)) {
				call3.setVisibility(View.INVISIBLE);
			}else{
				call3.setVisibility(View.VISIBLE);
			}
			tv6.setText(detail.data.privatePhone);
			tv7.setText(detail.data.officePhone);
			tv8.setText(detail.data.fax);
			tv9.setText(detail.data.email);
			// 0 maps to male, and every other value, including unexpected ones, maps to female.
			if (detail.data.sex==0) {
				tv10.setText(getResources().getString(R.string.male));
			}else {
				tv10.setText(getResources().getString(R.string.female));
			}
			tv11.setText(detail.data.birthPlace);
			tv12.setText(detail.data.birthday);
			tv13.setText(detail.data.interest);
			tv14.setText(detail.data.character);
			tv17.setText(detail.data.relation);

			et1.setText(detail.data.remark);

		}
		else if(comm.code==404){
			Toast.makeText(this, comm.msg, Toast.LENGTH_SHORT).show();
			SharedPreferencesUtils.saveParam(ContactsDetailActivity.this, "mobile", "");
			Intent in = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(in);
			finish();
		}else{
			Toast.makeText(this, comm.msg, Toast.LENGTH_SHORT).show();
		}
	}
	private void init() {
		uid = (String) SharedPreferencesUtils.getParam(ContactsDetailActivity.this, "uid", "");
		token = (String) SharedPreferencesUtils.getParam(ContactsDetailActivity.this, "token", "");
		// A missing extra gives 0, and getData then sends "0" as the id.
		id = getIntent().getIntExtra("contacts_id", 0);
		from_business=getIntent().getIntExtra("from_business", 0);
	}

	@OnClick({R.id.actionbar_back,R.id.actionbar_edit,R.id.contacts_detail_call1,R.id.contacts_detail_call2,
		R.id.contacts_detail_call3,R.id.contacts_detail_tv5,R.id.contacts_detail_tv6,
		R.id.contacts_detail_tv7})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.actionbar_edit:
			Intent i = new Intent(this, AddContactsActivity.class);
			i.putExtra("contacts_id", id);
			// The "from" (100) and "mod_business_id" extras are added only when a nonzero bid was
			// loaded. Otherwise the edit screen gets just the contact id.
			if (business_id!=0) {
				i.putExtra("from", 100);
				i.putExtra("mod_business_id", business_id);
			}
			startActivity(i);
			break;
		// The icon and the number text both lead to the same dialog. The text stays clickable even
		// when its icon is hidden, so the trimmed-empty check is what stops blank or
		// whitespace-only numbers.
		case R.id.contacts_detail_call1:
			if (!TextUtils.isEmpty(tv5.getText().toString().trim())) {
				showCallDialog(tv5);
			}
			break;
		case R.id.contacts_detail_tv5:
			if (!TextUtils.isEmpty(tv5.getText().toString().trim())) {
				showCallDialog(tv5);
			}
			break;
		case R.id.contacts_detail_call2:
			if (!TextUtils.isEmpty(tv6.getText().toString().trim())) {
				showCallDialog(tv6);
			}
			break;
		case R.id.contacts_detail_tv6:
			if (!TextUtils.isEmpty(tv6.getText().toString().trim())) {
				showCallDialog(tv6);
			}
			break;
		case R.id.contacts_detail_call3:
			if (!TextUtils.isEmpty(tv7.getText().toString().trim())) {
				showCallDialog(tv7);
			}
			break;
		case R.id.contacts_detail_tv7:
			if (!TextUtils.isEmpty(tv7.getText().toString().trim())) {
				showCallDialog(tv7);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The prompt is the confirm string, the trimmed number and "?". The number is read from tv
	 * again when the user taps the positive button. ACTION_DIAL opens the dialer with the number
	 * filled in and does not place the call. The negative button only dismisses.
	 */
	private void showCallDialog(final TextView tv) {
		final AlertDialogCustom ad = new AlertDialogCustom(this);
		ad.setMessage(getResources().getString(R.string.confirm_call)+tv.getText().toString().trim()+"?");
		ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv.getText().toString().trim()));
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				ContactsDetailActivity.this.startActivity(in);
			}
		});
		ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with MobclickAgent.onResume in onResume so the analytics session is closed.
		MobclickAgent.onPause(this);
	}
}

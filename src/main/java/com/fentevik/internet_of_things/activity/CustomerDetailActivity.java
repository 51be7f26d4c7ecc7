/*
 * Shows one customer under five tabs, each a fragment swapped into a single frame, with action-bar
 * buttons that change per tab. onCreate registers a receiver for UPDATE_CUSTOMER_ACTION, reads the
 * intent extras, starts getData and opens the first tab. getData loads the customer's status and
 * username. The username becomes the title, and both values are passed on by the edit and add
 * buttons. Each matching broadcast repeats getData, and onDestroy unregisters the receiver.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.fragment.customer.CustomerActionFragment;
import com.fentevik.internet_of_things.fragment.customer.CustomerContactsFragment;
import com.fentevik.internet_of_things.fragment.customer.CustomerDeviceFragment;
import com.fentevik.internet_of_things.fragment.customer.CustomerMsgFragment;
import com.fentevik.internet_of_things.fragment.customer.CustomerOrderListFragment;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CustomerDetailActivity extends Activity {
	private String uid,token,userName;
	/**
	 * login_status and userName are filled only by a successful getData. Before the response
	 * arrives, edit sends 0 and add sends null.
	 */
	private int id,login_status;
	private String user_name;
	private int from_message;
	/**
	 * When true, tabs 0 and 2 hide both the edit and the add button.
	 */
	private boolean from_report;//是否从报告册跳过来
	@ViewInject(R.id.action_bar)
	private CustomActionBar action_bar;//上方标题栏控件(可以自定义)
	@ViewInject(R.id.actionbar_back)
	private ImageView back;//返回键

	@ViewInject(R.id.actionbar_edit)
	private TextView edit;//编辑键
	@ViewInject(R.id.actionbar_add_device1)
	private ImageView add;//添加键

	@ViewInject(R.id.customer_detail_rl1)
	private RelativeLayout msg;
	@ViewInject(R.id.customer_detail_rl2)
	private RelativeLayout action;
	@ViewInject(R.id.customer_detail_rl3)
	private RelativeLayout contacts;
	@ViewInject(R.id.customer_detail_rl4)
	private RelativeLayout order;
	@ViewInject(R.id.customer_detail_rl5)
	private RelativeLayout device;
	@ViewInject(R.id.customer_detail_content_ll)
	private LinearLayout content;
	@ViewInject(R.id.customer_detail_no_data)
	private RelativeLayout no_data;
	private CustomerMsgFragment msgFragment;
	private CustomerActionFragment actionFragment;
	private CustomerContactsFragment contactsFragment;
	private CustomerOrderListFragment mOrderListFragment;
	private CustomerDeviceFragment deviceFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_detail);
		ViewUtils.inject(this);
		MyApplication3.getInstance().addActivity(this);
		action_bar.initialize(this);
		IntentFilter filter = new IntentFilter();  
        filter.addAction(ReceiverActionUtils.UPDATE_CUSTOMER_ACTION);  
        // This registration is paired with unregisterReceiver in onDestroy. Without that pairing,
        // the receiver would still be registered after the activity is gone.
        registerReceiver(broadcastReceiver, filter); 
		back.setVisibility(View.VISIBLE);
		id = getIntent().getIntExtra("user_id", 0);
		user_name = getIntent().getStringExtra("user_name");
		from_message = getIntent().getIntExtra("from_message", 0);
		from_report = getIntent().getBooleanExtra("from_report", false);
		uid = (String) SharedPreferencesUtils.getParam(CustomerDetailActivity.this, "uid", "");
		token = (String) SharedPreferencesUtils.getParam(CustomerDetailActivity.this, "token", "");
		
		// getData is asynchronous, so the first tab is committed right away without waiting for
		// the response.
		getData();
		// from_message 1 opens tab 1. Any other value, including the default 0, opens tab 4.
		if (from_message==1) {
			selectPage(1);
		}else{
			selectPage(4);
		}
		
	}

	@OnClick({R.id.customer_detail_rl1,R.id.customer_detail_rl2,R.id.customer_detail_rl3,
		2131232148,
		R.id.customer_detail_rl4,R.id.customer_detail_rl5,R.id.actionbar_back,
		R.id.actionbar_edit,R.id.actionbar_add_device1
	})
	public void onClick(View v){
		// rl1 to rl5 select tab indices 0 to 4 in order.
		switch (v.getId()) {
		case R.id.customer_detail_rl1:
			selectPage(0);
			break;
		case R.id.customer_detail_rl2:
			selectPage(1);
			break;
		case R.id.customer_detail_rl3:
			selectPage(2);
			break;
		case R.id.customer_detail_rl4:
			selectPage(3);
			break;
		case R.id.customer_detail_rl5:
			selectPage(4);
			break;
		case R.id.actionbar_back:
			finish();
			break;
		// The edit screen gets the customer id and the status from the last successful load.
		case R.id.actionbar_edit:
			Intent i =  new Intent(this, UserMessageModActivity.class);
			i.putExtra("to_save_id", id);
			i.putExtra("mod_login_status", login_status);
			startActivity(i);
			break;
		case R.id.actionbar_add_device1:
			Intent in =  new Intent(this, AddContactsActivity.class);
			in.putExtra("user_id", id);
			in.putExtra("user_name", userName);
			startActivity(in);

			break;
		default:
			break;
		}
	}
	/**
	 * The request sends the customer id. If the body parses to null, it is ignored. Code 0 stores
	 * the status and username and shows the name as the title. Code 3232 hides the content, shows
	 * the no-data view and makes edit unclickable. Code 404 clears "mobile" and goes to login; any
	 * other code shows msg.
	 */
	private void getData(){
		Map<String, String> map = new HashMap<String, String>();

		map.put("id", String.valueOf(id));
		HttpUtils.requestNormalString(this, UrlConfig.BASE_URL+UrlConfig.USER_MOD, map, 0, new HttpCallBackListener() {
			@Override
			public void success(int status, String result) {
				CommonRespBean comm = JSON.parseObject(result, CommonRespBean.class);
				if (comm==null) {
					return;
				}
				if(comm.code==0){
					UserMsgBean user = JSON.parseObject(result, UserMsgBean.class);
					login_status = user.data.info.status;
					userName = user.data.info.username;
					action_bar.updateActionBarTitle(user.data.info.username);
				}else if(comm.code == 3232){
					content.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
					CommonUtils.canClick(CustomerDetailActivity.this, edit, false);
				}
				else if(comm.code==404){
					Toast.makeText(CustomerDetailActivity.this, comm.msg, Toast.LENGTH_SHORT).show();
					SharedPreferencesUtils.saveParam(CustomerDetailActivity.this, "mobile", "");
					Intent in = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(in);
					finish();
				}else{
					Toast.makeText(CustomerDetailActivity.this, comm.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void error(int httpcode) {
				// An HTTP 404 logs out without a toast, and other HTTP codes are ignored. A
				// failure with no HTTP code only shows a toast.
				if(httpcode==404){
					SharedPreferencesUtils.saveParam(CustomerDetailActivity.this, "mobile", "");
					Intent in = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(in);
					finish();
				}
			}

			@Override
			public void failure() {
				Toast.makeText(CustomerDetailActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * clearSelection runs first so only one tab is highlighted. Each case then sets the edit and
	 * add buttons, creates its fragment only once and reuses it, and replaces the frame content.
	 * An index outside 0 to 4 leaves every tab unselected and commits nothing.
	 */
	public void selectPage(int index) {
		clearSelection();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		switch (index) {
		case 0:
			msg.setSelected(true);
			// Outside report mode, the info tab shows edit and the contacts tab shows add; every
			// other tab hides both buttons.
			if(from_report){
				edit.setVisibility(View.GONE);
				add.setVisibility(View.GONE);
			}else{
				edit.setVisibility(View.VISIBLE);
				add.setVisibility(View.GONE);
			}
			
			if(msgFragment==null){
				msgFragment = new CustomerMsgFragment();
			}
			transaction.replace(R.id.customer_detail_frame, msgFragment);
			transaction.commit();
			break;
		case 1:
			action.setSelected(true);
			edit.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			if(actionFragment==null){
				actionFragment = new CustomerActionFragment();
			}
			transaction.replace(R.id.customer_detail_frame, actionFragment);
			transaction.commit();
			break;
		case 2:
			contacts.setSelected(true);
			if(from_report){
				edit.setVisibility(View.GONE);
				add.setVisibility(View.GONE);
			}else{
				edit.setVisibility(View.GONE);
				add.setVisibility(View.VISIBLE);
			}
			
			if(contactsFragment==null){
				contactsFragment = new CustomerContactsFragment();
			}
			transaction.replace(R.id.customer_detail_frame, contactsFragment);
			transaction.commit();
			break;
		case 3:
			order.setSelected(true);
			edit.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			if(mOrderListFragment==null){
				mOrderListFragment = new CustomerOrderListFragment();
			}
			transaction.replace(R.id.customer_detail_frame, mOrderListFragment);
			transaction.commit();
			break;

		case 4:
			device.setSelected(true);
			edit.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			if(deviceFragment==null){
				deviceFragment = new CustomerDeviceFragment();
			}
			transaction.replace(R.id.customer_detail_frame, deviceFragment);
			transaction.commit();
			break;

		default:
			break;
		}
	}

	/**
	 * This resets all five tab highlights so that selectPage can set exactly one.
	 */
	private void clearSelection() {
		msg.setSelected(false);
		action.setSelected(false);
		contacts.setSelected(false);
		order.setSelected(false);
		device.setSelected(false);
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
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			// A null intent is ignored. Only UPDATE_CUSTOMER_ACTION reloads, and it refreshes the
			// customer info and title, not the fragments.
			if(intent==null){
				return;
			}
			if(intent.getAction().equals(ReceiverActionUtils.UPDATE_CUSTOMER_ACTION)){
				getData();
			}
		}  
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}

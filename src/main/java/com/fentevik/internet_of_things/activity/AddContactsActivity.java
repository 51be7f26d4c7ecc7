/*
 * Shows a form for adding or editing one contact, loads that contact's details from the server,
 * lets the user fill each field through child screens or dialogs, and posts the form back.
 * onCreate reads the launch extras in init and then requests the detail. success routes each reply
 * by its request type: 0 goes to parseData and 1 to the save outcome. Edits return through
 * onActivityResult, the sex dialog, the date picker and two Handlers that toggle smoking and
 * drink. The fields id, user_id, business_id, from, sex, smoking, drink and newPhone are shared
 * state that saveContacts turns into request parameters.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.SingleSelectAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.ContactsDetailBean;
import com.fentevik.internet_of_things.bean.SampleBean1;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.fentevik.internet_of_things.view.YearPickerDialog;
import com.fentevik.internet_of_things.view.localContacts.ContactSortModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes itself as the callback of both requests it makes, so success, error and failure here
 * serve the detail load and the save alike.
 */
public class AddContactsActivity extends Activity implements HttpCallBackListener{

	@ViewInject(R.id.actionbar_back)
	private ImageView back;
	@ViewInject(R.id.actionbar_save2)
	private TextView save;
	@ViewInject(R.id.action_bar)
	private CustomActionBar action_bar;
	@ViewInject(R.id.contacts_mod_rl4)
	private RelativeLayout rl4;
	@ViewInject(R.id.contacts_mod_iv4)
	private ImageView contacts_mod_iv4;
	@ViewInject(R.id.contacts_mod_tv4)
	private TextView tv4;
	@ViewInject(R.id.contacts_mod_tv9)
	private TextView tv9;
	@ViewInject(R.id.contacts_mod_tv10)
	private TextView tv10;
	@ViewInject(R.id.contacts_mod_tv8)
	private TextView tv8;
	@ViewInject(R.id.contacts_mod_tv7)
	private TextView tv7;
	@ViewInject(R.id.contacts_mod_tv6)
	private TextView tv6;
	@ViewInject(R.id.contacts_mod_tv1)
	private TextView tv1;
	@ViewInject(R.id.contacts_mod_tv2)
	private TextView tv2;
	@ViewInject(R.id.contacts_mod_tv5)
	private TextView tv5;
	@ViewInject(R.id.contacts_mod_tv11)
	private TextView tv11;
	@ViewInject(R.id.contacts_mod_tv12)
	private TextView tv12;
	@ViewInject(R.id.contacts_mod_tv13)
	private TextView tv13;
	@ViewInject(R.id.contacts_mod_tv14)
	private TextView tv14;
	@ViewInject(R.id.contacts_mod_tv17)
	private TextView tv17;
	@ViewInject(R.id.contacts_mod_et1)
	private EditText et1;
	@ViewInject(R.id.contacts_mod_iv15)
	private ImageView iv15;
	@ViewInject(R.id.contacts_mod_iv16)
	private ImageView iv16;
	/**
	 * Bound to the same view id as contacts_mod_iv4, so customer_arrow and contacts_mod_iv4 are
	 * two references to one arrow image, and whichever sets its visibility last decides what
	 * shows.
	 */
	@ViewInject(R.id.contacts_mod_iv4)
	private ImageView customer_arrow; // 更换客户的右箭头
	/**
	 * Request code for picking the owning customer. onActivityResult compares it with requestCode,
	 * unlike the field editors, which it matches by resultCode.
	 */
	private static final int GET_CONTACTS = 1000;
	private String newPhone;// 去除"+86"前缀后的电话号码
	// 吸烟和喝酒
	protected int smoking;
	protected int drink;
	private Dialog mDialog;
	/**
	 * 0 means male and 1 female, matching the ids in the sex dialog list and the check in
	 * parseData.
	 */
	protected int sex;
	private int id; // 联系人详情id
	private int user_id; // 用户id
	private String companyName; // 公司名称
	private int bid; // 商机id
	private String user_name;
	private int business_id; // 联系人的bid
	/**
	 * Created in init. The save result, error and failure all hide it, so init must run before any
	 * request can return.
	 */
	private MyProgressBar myProgressBar;
	private int from; // 跳转类型。100代表商机模块添加联系人
	private boolean isAddForOriginUser; // 是入口用户，只能将联系人挂到默认的这个客户上

	/**
	 * Order matters here: inject fills the annotated fields before initialize and init touch them,
	 * and init reads id from the Intent before getData sends it. Without a network the form stays
	 * empty and nothing is requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_mod);
		ViewUtils.inject(this);
		// 将activity加到集合中去
		MyApplication3 app = MyApplication3.getInstance();
		app.addActivity(this);
		action_bar.initialize(this);
		back.setVisibility(View.VISIBLE);
		save.setVisibility(View.VISIBLE);
		init();
		if (NetWorkUtils.isNetworkAvailable(this)) {
			getData();
		} else {
			Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Reads every launch extra into a field, with 0, null or false when the extra is missing, then
	 * sets the title and whether the customer row can be changed. Example: from 100 always locks
	 * the row to companyName, while any other from locks it only when both user_id and companyName
	 * are present.
	 */
	private void init() {
		// 接收由联系人详情拿过来的id值，若值为0，则是添加联系人；否则为修改联系人
		id = this.getIntent().getIntExtra("contacts_id", 0);
		// 接收用户id
		user_id = this.getIntent().getIntExtra("user_id", 0);
		companyName = this.getIntent().getStringExtra("user_name");
		// 接收商机id
		bid = this.getIntent().getIntExtra("business_cid", 0);
		// 接收商机模块新增联系人的商机id
		business_id = this.getIntent().getIntExtra("mod_business_id", 0);
		// 跳转类型。100代表商机模块添加联系人
		from = this.getIntent().getIntExtra("from", 0);
		// 判断是否是入口用户，如果是则隐藏客户名右箭头
		isAddForOriginUser = this.getIntent().getBooleanExtra(
				"isAddForOriginUser", false);
		if (isAddForOriginUser) {
			contacts_mod_iv4.setVisibility(View.INVISIBLE);
		}

		if (id == 0) {
			action_bar.updateActionBarTitle(getResources().getString(
					R.string.add_contacts));
		} else {
			action_bar.updateActionBarTitle(getResources().getString(
					R.string.edit_contacts));
		}

		// The arrow hidden above for an origin user can be made visible again here, because both
		// fields point at one view. onClick still ignores the row for such users.
		if (from != 100) { // 不是从商机模块新增过来的联系人
			// 当user_id不为0说明是从客户详情过来的，添加联系人，归属客户不可选
			if (user_id != 0 && !TextUtils.isEmpty(companyName)) {
				rl4.setEnabled(false);
				tv4.setText(companyName);
				customer_arrow.setVisibility(View.INVISIBLE);
			} else {
				rl4.setEnabled(true);
				customer_arrow.setVisibility(View.VISIBLE);
			}
		} else { // 商机模块新增联系人
			rl4.setEnabled(false);
			tv4.setText(companyName);
			customer_arrow.setVisibility(View.INVISIBLE);
		}

		myProgressBar = new MyProgressBar(this);

	}

	/**
	 * Runs even when id is 0 (adding), and then sends "0". In that case parseData only resets sex
	 * to male.
	 */
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id)); // 联系人ID
		String url = UrlConfig.BASE_URL + UrlConfig.CONTACTS_DETAIL;
		HttpUtils.requestNormalString(this, url, params,
				0, this);
	}

	/**
	 * Parses the reply twice: first as CommonRespBean to check code, then as ContactsDetailBean
	 * for the data. A non-zero code shows the server message and leaves the form as it is.
	 */
	protected void parseData(String result) {
		CommonRespBean base = JSON.parseObject(result, CommonRespBean.class);
		if (base.code == 0) {
			ContactsDetailBean contacts = JSON.parseObject(result,
					ContactsDetailBean.class);
			// Defaults to male before the id check, so a new contact starts as sex 0 and the label
			// agrees with it.
			sex = 0;
			tv10.setText(getResources().getString(R.string.male));

			if (id != 0) {
				drink = contacts.data.drink;
				smoking = contacts.data.smoking;
				sex = contacts.data.sex;
				if (drink == 0) {
					iv16.setImageResource(R.drawable.switch_off);
				} else {
					iv16.setImageResource(R.drawable.switch_on);
				}
				if (smoking == 0) {
					iv15.setImageResource(R.drawable.switch_off);
				} else {
					iv15.setImageResource(R.drawable.switch_on);
				}
				// 如果cid为0则说明是商机联系人
				if (contacts.data.cid == 0) {
					bid = contacts.data.bid;
				}
				// 如果bid为0则说明是客户联系人
				if (contacts.data.bid == 0) {
					user_id = contacts.data.cid;
				}

				tv1.setText(contacts.data.name);
				tv2.setText(contacts.data.job);
				tv4.setText(contacts.data.company);
				tv5.setText(contacts.data.workPhone);
				tv6.setText(contacts.data.privatePhone);
				tv7.setText(contacts.data.officePhone);
				tv8.setText(contacts.data.fax);
				tv9.setText(contacts.data.email);
				if (contacts.data.sex == 0) {
					tv10.setText(getResources().getString(R.string.male));
				} else {
					tv10.setText(getResources().getString(R.string.female));
				}

				tv11.setText(contacts.data.birthPlace);
				tv12.setText(contacts.data.birthday);
				tv13.setText(contacts.data.interest);
				tv14.setText(contacts.data.character);
				tv17.setText(contacts.data.relation);
				et1.setText(contacts.data.remark);

			}
		} else {
			Toast.makeText(this, base.msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * xUtils routes each listed view id to onClick once ViewUtils.inject has run. A view left out
	 * of this list never reaches the switch.
	 */
	@OnClick({ R.id.actionbar_save2, R.id.actionbar_back,
			// 以上为顶部
			R.id.contacts_mod_tv1, R.id.contacts_mod_rl2, R.id.contacts_mod_rl4,
			R.id.contacts_mod_rl5, R.id.contacts_mod_rl6,
			// 以上为基本信息
			R.id.contacts_mod_rl7, R.id.contacts_mod_rl8, R.id.contacts_mod_rl9,
			R.id.contacts_mod_rl10,
			R.id.contacts_mod_rl11, R.id.contacts_mod_rl12,
			R.id.contacts_mod_rl13, R.id.contacts_mod_rl14,
			// 以上为个人信息
			R.id.contacts_mod_rl17,
			// 以上为人脉
			R.id.contacts_mod_iv1,
			// 以上为通讯录导入
			R.id.contacts_mod_iv15, R.id.contacts_mod_iv16,
			// 以上为吸烟和喝酒开关
	})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_save2:// 完成
			// Name and work phone are the two required fields. The first empty one gets a toast
			// and nothing is sent.
			if (TextUtils.isEmpty(tv1.getText().toString().trim())) {
				Toast.makeText(this, R.string.input_name, Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(tv5.getText().toString().trim())) {
				Toast.makeText(this, R.string.input_work_phone,
						Toast.LENGTH_SHORT).show();
			} else {
				// Strips a leading +86, then an optional "-" and one space after it. Example:
				// "+86- 12345" becomes "- 12345", then " 12345", then "12345". A number without
				// +86, such as "12345", is used as trimmed.
				if (tv5.getText().toString().trim().indexOf("+86") != -1) {
					newPhone = tv5.getText().toString().trim()
							.substring(3, tv5.getText().toString().trim().length());
					if (newPhone.startsWith("-")) {
						newPhone = newPhone.substring(1, newPhone.length());
						if (newPhone.startsWith(" ")) {
							newPhone = newPhone.substring(1, newPhone.length());
						}
					}
				} else {
					newPhone = tv5.getText().toString().trim();
				}
				saveContacts();// 保存
			}
			break;
		case R.id.actionbar_back:// 返回
			CommonUtils.showNewExitDialog(this,
					getString(R.string.edit_tips));
			break;
		case R.id.contacts_mod_iv1:// 通讯录导入
			Intent intent = new Intent(this, LocalContactsActivity.class);
			// 233 is both the request code here and the result code that onActivityResult matches
			// for the imported contact.
			startActivityForResult(intent, 233);
			break;
		// 点击姓名
		case R.id.contacts_mod_tv1:
			// Opens the shared text editor with an input type and the current text. The edited
			// value comes back under result code 2009 to 2019, which is each request code plus
			// 1000.
			createIntent(9, tv1, 1009);
			break;
		// 职务
		case R.id.contacts_mod_rl2:
			createIntent(10, tv2, 1010);
			break;
		// 选择客户
		case R.id.contacts_mod_rl4:
			// An origin user keeps the launch customer, so the picker is never opened.
			if (isAddForOriginUser) {
				return;
			}
			Intent i = new Intent(this, UserManageActivity2.class);
			i.putExtra("which_custom", 4);// 判断是哪个点击事件
			startActivityForResult(i, GET_CONTACTS);
			break;
		// 工作电话
		case R.id.contacts_mod_rl5:
			createIntent(11, tv5, 1011);
			break;
		// 私有电话
		case R.id.contacts_mod_rl6:
			createIntent(12, tv6, 1012);
			break;
		// 实体电话
		case R.id.contacts_mod_rl7:
			createIntent(13, tv7, 1013);
			break;
		// 传真
		case R.id.contacts_mod_rl8:
			createIntent(14, tv8, 1014);
			break;
		// 电子邮箱
		case R.id.contacts_mod_rl9:
			createIntent(15, tv9, 1015);
			break;
		// 性别
		case R.id.contacts_mod_rl10:
			final SampleBean1 sb1 = new SampleBean1();
			final SampleBean1 sb2 = new SampleBean1();
			sb1.id = 0;
			sb1.name = getResources().getString(R.string.male);
			sb2.id = 1;
			sb2.name = getResources().getString(R.string.female);
			final List<SampleBean1> list = new ArrayList<SampleBean1>();
			list.add(sb1);
			list.add(sb2);
			// The dialog is built on the first tap and reused, so its adapter and click listener
			// keep the list from that first tap. Each pick sets both the label and sex from the
			// same entry, then dismisses the dialog.
			if (mDialog == null) {
				View contentView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.single_select_pw, null);
				ListView singleLV = (ListView) contentView
						.findViewById(R.id.single_lv);
				SingleSelectAdapter adapter = new SingleSelectAdapter(this,
						list);
				singleLV.setAdapter(adapter);
				singleLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						tv10.setText(list.get(position).name);
						sex = list.get(position).id;
						mDialog.dismiss();
					}

				});
				mDialog = createBottomDialog(this, contentView);
			}
			mDialog.show();
			break;
		// 国籍
		case R.id.contacts_mod_rl11:
			createIntent(16, tv11, 1016);
			break;
		// 出生日期
		case R.id.contacts_mod_rl12:
			showTimePicker(tv12);
			break;
		// 兴趣
		case R.id.contacts_mod_rl13:
			createIntent(17, tv13, 1017);
			break;
		// 性格
		case R.id.contacts_mod_rl14:
			createIntent(18, tv14, 1018);
			break;
		// 与对方关系
		case R.id.contacts_mod_rl17:
			createIntent(19, tv17, 1019);
			break;
		// 点击开始吸烟
		case R.id.contacts_mod_iv15:
			// what carries the current state, not the new one. The Handler reads 0 as off and
			// switches it on, and reads 1 as on and switches it off.
			Message msg = mHandler.obtainMessage();
			msg.what = smoking;
			mHandler.sendMessage(msg);
			break;
		// 点击开始喝酒
		case R.id.contacts_mod_iv16:
			// Same toggle for drink, handled by mHandler2. Any value other than 0 or 1 leaves
			// drink and the image unchanged.
			Message msg2 = mHandler.obtainMessage();
			msg2.what = drink;
			mHandler2.sendMessage(msg2);
			break;
		}
	}

	/**
	 * Builds the save request from the form. Optional text fields are sent only when they are
	 * non-empty after trimming, while name, workPhone, sex, smoking and drink are always sent.
	 * newPhone is set by the save click, the only caller, just before this runs.
	 */
	private void saveContacts() {
		// Save is disabled while the request runs so it cannot be submitted twice. It is enabled
		// again when the save result arrives, in error() and in failure().
		CommonUtils.canClick(this, save, false);
		if (myProgressBar != null) {
			myProgressBar.showProgress(getString(R.string.submiting));
		}
		// 创建参数集合
		Map<String, String> params = new HashMap<String, String>();
		// id is sent only when editing, so a new contact omits the parameter.
		if (id != 0) {
			params.put("id", String.valueOf(id)); // 联系人id
		}

		if (!TextUtils.isEmpty(tv2.getText().toString().trim())) {
			params.put("job", tv2.getText().toString().trim()); // 职务
		}
		if (!TextUtils.isEmpty(tv6.getText().toString().trim())) {
			params.put("privatePhone", tv6.getText().toString().trim()); // 私有电话
		}
		if (!TextUtils.isEmpty(tv7.getText().toString().trim())) {
			params.put("officePhone", tv7.getText().toString().trim()); // 实体电话
		}
		if (!TextUtils.isEmpty(tv8.getText().toString().trim())) {
			params.put("fax", tv8.getText().toString().trim()); // 传真
		}
		if (!TextUtils.isEmpty(tv9.getText().toString().trim())) {
			params.put("email", tv9.getText().toString().trim()); // 电子邮箱
		}
		if (!TextUtils.isEmpty(tv11.getText().toString().trim())) {
			params.put("birthPlace", tv11.getText().toString().trim()); // 国籍
		}
		if (!TextUtils.isEmpty(tv12.getText().toString().trim())) {
			params.put("birthday", tv12.getText().toString().trim()); // 出生日期
		}
		if (!TextUtils.isEmpty(tv13.getText().toString().trim())) {
			params.put("interest", tv13.getText().toString().trim()); // 兴趣
		}
		if (!TextUtils.isEmpty(tv14.getText().toString().trim())) {
			params.put("character", tv14.getText().toString().trim()); // 性格
		}
		if (!TextUtils.isEmpty(tv17.getText().toString().trim())) {
			params.put("relation", tv17.getText().toString().trim()); // 与对方关系
		}
		if (!TextUtils.isEmpty(et1.getText().toString().trim())) {
			params.put("remark", et1.getText().toString().trim()); // 备注
		}

		// 不是从商机模块过来且没有商机id，则上传的是客户id
		if (from != 100 && business_id == 0) {
			params.put("cid", String.valueOf(user_id)); // 用户id
		} else { // 从商机模块过来则上传的是bid即商机id
			params.put("bid", String.valueOf(business_id)); // 商机Id
		}

		params.put("name", tv1.getText().toString().trim()); // 姓名
		params.put("workPhone", newPhone); // 工作电话
		params.put("sex", String.valueOf(sex)); // 性别
		params.put("smoking", String.valueOf(smoking)); // 吸烟
		params.put("drink", String.valueOf(drink)); // 喝酒
		String url = UrlConfig.BASE_URL + UrlConfig.CONTACTS_SAVE;
		HttpUtils.requestNormalString(this, url, params,
				1, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The customer pick is matched on requestCode and handled before the switch, which keys on
		// resultCode. A missing select_user_id gives 0.
		if (requestCode == GET_CONTACTS) {
			if (data != null) {
				user_id = data.getIntExtra("select_user_id", 0);
				String user_name = data.getStringExtra("select_user_name");
				tv4.setText(user_name);
			}
		}

		// Editors are matched by the resultCode they return. Codes 2009 to 2019 each fill one
		// TextView from complete_content, and 233 fills name and work phone from the imported
		// contact. Null data or an unmatched code leaves the form untouched.
		switch (resultCode) {
		case 233:
			if (data == null) {
				return;
			}
			// The imported ContactSortModel overwrites both name and work phone, replacing
			// anything already typed.
			ContactSortModel contacts = data.getExtras().getParcelable(
					"local_contacts");
			tv1.setText(contacts.getName());
			tv5.setText(contacts.getPhone());
			break;
		case 2009:// 姓名
			if (data == null) {
				return;
			}
			String name = data.getStringExtra("complete_content");
			tv1.setText(name);
			break;
		case 2010:// 职务
			if (data == null) {
				return;
			}
			String companyName = data.getStringExtra("complete_content");
			tv2.setText(companyName);
			break;
		case 2011:// 工作电话
			if (data == null) {
				return;
			}
			String phone = data.getStringExtra("complete_content");
			tv5.setText(phone);
			break;
		case 2012:// 私有电话
			if (data == null) {
				return;
			}
			String privatePhone = data.getStringExtra("complete_content");
			tv6.setText(privatePhone);
			break;
		case 2013:// 实体电话
			if (data == null) {
				return;
			}
			String officePhone = data.getStringExtra("complete_content");
			tv7.setText(officePhone);
			break;
		case 2014:// 传真
			if (data == null) {
				return;
			}
			String fax = data.getStringExtra("complete_content");
			tv8.setText(fax);
			break;
		case 2015:// 电子邮箱
			if (data == null) {
				return;
			}
			String email = data.getStringExtra("complete_content");
			tv9.setText(email);
			break;
		case 2016:// 国籍
			if (data == null) {
				return;
			}
			String birthPlace = data.getStringExtra("complete_content");
			tv11.setText(birthPlace);
			break;
		case 2017:// 兴趣
			if (data == null) {
				return;
			}
			String interest = data.getStringExtra("complete_content");
			tv13.setText(interest);
			break;
		case 2018:// 性格
			if (data == null) {
				return;
			}
			String character = data.getStringExtra("complete_content");
			tv14.setText(character);
			break;
		case 2019:// 与对方关系
			if (data == null) {
				return;
			}
			String relation = data.getStringExtra("complete_content");
			tv17.setText(relation);
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so messages run there and may update iv15
	 * directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				iv15.setImageResource(R.drawable.switch_on);
				smoking = 1;
				break;
			case 1:
				iv15.setImageResource(R.drawable.switch_off);
				smoking = 0;
				break;
			}
		}

	};
	/**
	 * Mirrors mHandler for drink and iv16.
	 */
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				iv16.setImageResource(R.drawable.switch_on);
				drink = 1;
				break;
			case 1:
				iv16.setImageResource(R.drawable.switch_off);
				drink = 0;
				break;
			}
		}

	};

	/**
	 * Opens at today's date. The listener writes the pick into the same Calendar and formats it
	 * with the pattern yyyy-MM-dd. monthOfYear is zero-based, as Calendar.MONTH expects, so
	 * picking May passes 4.
	 */
	private void showTimePicker(final TextView tv) {

		final Calendar calendar = Calendar.getInstance();

		final DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				tv.setText(CommonUtils.clanderTodatetime(calendar, "yyyy-MM-dd"));
			}

		};

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		new YearPickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, d, year,
				month, day).show();
	}

	/**
	 * Makes an untitled dialog pinned to the bottom edge and as wide as the screen in pixels. It
	 * animates with AnimFromBottom and closes on an outside touch.
	 */
	private Dialog createBottomDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.BoDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.AnimFromBottom);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.width = dm.widthPixels;
		window.setAttributes(wl);
		return dialog;
	}

	/**
	 * Sends the current text along so the editor opens with it. The result comes back through
	 * onActivityResult, not here.
	 */
	private void createIntent(int inputType, TextView etType, int requestCdoe) {
		Intent i = new Intent(this, SingleInputActivity.class);
		i.putExtra("input_type", inputType);
		i.putExtra("input_content", etType.getText().toString().trim());
		startActivityForResult(i, requestCdoe);
	}

	/**
	 * Returning true consumes the back key, so this screen is left only through the exit dialog.
	 * Other keys keep the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 实现监听返回键的功能
		if ((event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK)) {
			CommonUtils.showNewExitDialog(this,
					getString(R.string.edit_tips));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call for Umeng usage statistics.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	public void success(int type, String result) {
		// 0: 联系人详情; 1: 保存联系人
		switch (type) {
		// Type 0 comes from getData and type 1 from saveContacts, matching the type each one
		// passed to HttpUtils.
		case 0:
			parseData(result);
			break;
		case 1:
			// The progress bar is hidden whatever the server's code is. Save is enabled again here
			// whatever the server's code is.
			myProgressBar.hideProgress();
			CommonRespBean base = JSON.parseObject(result, CommonRespBean.class);
			if (base.code == 0) {
				CommonUtils.canClick(this, save, true);
				Toast.makeText(AddContactsActivity.this, R.string.save_success,
						Toast.LENGTH_SHORT).show();
				// The caller receives result code 200 only after a successful save, just before
				// this screen finishes.
				setResult(200);
				finish();
			} else {
				CommonUtils.canClick(this, save, true);
				Toast.makeText(this, base.msg, Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	public void error(int type) {
		CommonUtils.canClick(this, save, true);
		myProgressBar.hideProgress();
		// Type 404 overwrites the saved mobile value, opens the login screen and closes this form.
		// Any other type only restores the button and hides the progress bar.
		if (type == 404) {
			SharedPreferencesUtils.saveParam(this, "mobile", "");
			startActivity(new Intent(getApplicationContext(),
					LoginActivity.class));
			this.finish();
		}

	}

	@Override
	public void failure() {
		// A failure hides the progress bar and enables the save button again.
		CommonUtils.canClick(this, save, true);
		myProgressBar.hideProgress();
	}

}

/*
 * Shows a paged list of contacts fetched by a signed POST and returns the tapped contact's id and
 * name to the caller with RESULT_OK. onCreate reads the login values and intent extras in init and
 * wires pull-to-refresh and load-more to getData through currentPage, isDown and isUp. getData
 * sends the request, and parseData either merges the page into mList and the adapter or shows an
 * empty panel. The state field is shared by parseData, resetLayoutState and the tv_add click, so
 * the empty-panel button either opens the add-contact screen or retries. A long press deletes a
 * row through delUser, and results from the search and add screens either reload the list or
 * forward a selection.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.AddContactsActivity;
import com.fentevik.internet_of_things.activity.AddFollowActivity;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.adapter.ContactsAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.ContactsBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsSelectActivity extends Activity{

	/**
	 * Intent extra key under which the caller passes the contact-owner id read into user_id.
	 */
	private static String USER_ID = "user_id" ;
	public static final String USER_NAME = "user_name" ;

	@ViewInject(R.id.contacts_title)
	private TextView title ;		//联系人标题

	@ViewInject(R.id.contacts_listview)
	private ListView mListView ;				//联系人列表

	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading ;	//进度

	private String uid ;

	private String token ;
	
	private String user_id ;		//用户id

	private String user_name ;		//用户名

	private ContactsBean bean ;		//联系人列表对象

	/**
	 * The same list instance is handed to ContactsAdapter, so every page is merged into it in
	 * place and notifyDataSetChanged is enough to redraw; assigning a new list would leave the
	 * adapter showing the old one.
	 */
	private List<ContactsBean.ContactsList.ContactsInfo> mList = new ArrayList<ContactsBean.ContactsList.ContactsInfo>() ;

	private ContactsAdapter adapter ;

	@ViewInject(R.id.air_nodata_iv)
	ImageView iv_no_data ;

	@ViewInject(R.id.tv_no_data)
	TextView tv_no_data ;
	
	@ViewInject(R.id.tv_add)
	TextView tv_add ;
	
	@ViewInject(R.id.list_nodata_rl)
	RelativeLayout list_nodata_rl ;

	/**
	 * resetLayoutState and the tv_add click act only on 0, 1 and 2; the 3 that parseData assigns
	 * for a failed contacts response matches neither, so the views stay as they were.
	 */
	private int state ;	//加载状态：0-加载成功，1-暂无客户联系人，2-网络连接失败

	@ViewInject(R.id.refreshLayout)
	private RefreshLayout mRefreshLayout;

	/**
	 * Set only by the two listeners in init; both are false on the first load, so parseData
	 * replaces the list then.
	 */
	protected boolean isUp ;

	protected boolean isDown ;

	/**
	 * Sent as "page"; a refresh resets it to 1 and each load-more adds 1 before the request is
	 * built.
	 */
	public int currentPage = 1;

	/**
	 * 0 means no business was passed, and then no "bid" field is sent or put into the search
	 * intent.
	 */
	private int business_id;

	/**
	 * The value 100 decides which extras the add-contact screen receives in onClick.
	 */
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_contacts_select);
		ViewUtils.inject(this);
		MyApplication3.getInstance().addActivity(this);
		init();
		// The gif is set before the first request so the loading view animates while it runs.
		CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
		customGifView.setMovieResource(R.drawable.loading_gif);
		getData();
	}

	private void init(){
		uid = (String) SharedPreferencesUtils.getParam(ContactsSelectActivity.this, "uid", "");
		token = (String) SharedPreferencesUtils.getParam(ContactsSelectActivity.this, "token", "");
		user_id = getIntent().getStringExtra(USER_ID);
		business_id = getIntent().getIntExtra("business_id",0);
		from = getIntent().getIntExtra("from",0);
		user_name = getIntent().getStringExtra(USER_NAME) ;
		mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
		mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
		mRefreshLayout.setEnableAutoLoadmore(true);
		mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
		// A refresh returns to page 1 and sets isDown so parseData drops the old rows; the header
		// is closed after a fixed 1300 ms whether or not the response has arrived.
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				isDown = true ;
				isUp = false ;
				currentPage = 1 ;
				getData();
				//加载完成后回调
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.finishRefresh();
					}
				}, 1300);
				
			}
		});
		// A load-more asks for the next page with isUp set so parseData keeps the rows already
		// shown; the footer is closed after the same fixed 1300 ms.
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				isDown = false ;
				isUp = true ;
				currentPage += 1 ;
				getData();
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.finishLoadmore();
					}
				}, 1300);
			}
		});
	}

	/**
	 * Without a network no request is sent: the toast shows, state 2 switches to the retry panel
	 * and loading is hidden.
	 */
	private void getData(){
		if (!NetWorkUtils.isNetworkAvailable(ContactsSelectActivity.this)) {
			Toast.makeText(ContactsSelectActivity.this,
					getResources().getString(R.string.net_unconnect),
					Toast.LENGTH_SHORT).show();
			state = 2 ;
			resetLayoutState();
			loading.setVisibility(View.GONE);
			return;
		}
		// 7000 is passed to the xUtils client as its timeout in milliseconds.
		HttpUtils httpUtils = new HttpUtils(7000);
		RequestParams params = new RequestParams();
		// map mirrors the body fields because the signature is computed only over map, so any body
		// field added here must also be added to map with the same value.
		Map<String, String> map = new HashMap<>();
		params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
		params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(this));
		params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
		params.addBodyParameter(RequestConstants.APPTYPE, "1");
		params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
		params.addBodyParameter(RequestConstants.UID, uid);
		params.addBodyParameter(RequestConstants.TOKEN, token);
		params.addBodyParameter(RequestConstants.PHONECODE, "86");
		// "cid" is sent only when the caller passed a user id, and "bid" only for a nonzero
		// business id; the same checks are repeated for map below.
		if (!TextUtils.isEmpty(user_id)) {
			params.addBodyParameter("cid", user_id);
		}
		if (business_id != 0) {
			params.addBodyParameter("bid",String.valueOf(business_id));
		}
		params.addBodyParameter("page",String.valueOf(currentPage));
		map.put(RequestConstants.DEVICE, String.valueOf(1));
		map.put(RequestConstants.VERSION, AppUtils.getVersion(this));
		map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
		map.put(RequestConstants.APPTYPE, "1");
		map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
		map.put(RequestConstants.TOKEN, token);
		map.put(RequestConstants.UID, uid);
		map.put(RequestConstants.PHONECODE, "86");
		if (!TextUtils.isEmpty(user_id)) {
			map.put("cid", user_id);
		}
		if (business_id != 0) {
			map.put("bid",String.valueOf(business_id));
		}
		map.put("page",String.valueOf(currentPage));
		// A check token saved in preferences is used when present, otherwise the constant one.
		String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
		if (TextUtils.isEmpty(checkToken)) { // 本地checkToken为空时获取用固定的
			checkToken = RequestConstants.CHECK_TOKEN;
		}
		// The signature is getSignature(map) with the check token appended, passed through
		// encrypt; the SIGNATURE field itself is not in map.
		String sign = CommonUtils.getSignature(map) + checkToken;
		String finalsign = CommonUtils.encrypt(sign); // 签名
		params.addBodyParameter(RequestConstants.SIGNATURE, finalsign);
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.CONTACTS_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ContactsSelectActivity.this, getResources().getString(R.string.net_wrong), Toast.LENGTH_SHORT).show();
				state = 2 ;
				resetLayoutState();
				loading.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				loading.setVisibility(View.GONE);
				parseData(info.result);
			}
		});
	}

	/**
	 * The body is parsed first as CommonRespBean only to read code and msg; a null parse returns
	 * without changing the views, and a nonzero code shows msg when it is not empty.
	 */
	protected void parseData(String result) {
		CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
		if (commonRespBean == null) {
			return; // 返回数据有误
		}else if (commonRespBean.code != 0) {
			if (!TextUtils.isEmpty(commonRespBean.msg)) {
				Toast.makeText(getApplicationContext(), commonRespBean.msg,
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
		bean = JSON.parseObject(result, ContactsBean.class);
		if (bean.code == 0) {
			// Load-more is enabled only when the server total exceeds 10: with count 25 the footer
			// can ask for page 2, with count 8 it cannot.
			if (bean.data.count > 10) {
				mRefreshLayout.setEnableLoadmore(true);
			} else {
				mRefreshLayout.setEnableLoadmore(false);
			}
			// The check below clears for any request that is not a load-more, so the first load,
			// with both flags false, also replaces the list.
			if (isDown) {
				mList.clear();
			}
			// The title shows the server total, not the rows loaded: with count 25 and one page of
			// 10 shown it still reads 25.
			title.setText(getResources().getString(R.string.connect_people)+"("+bean.data.count+")");
			// Earlier rows are kept only for a load-more, so its page is appended to the list.
			if (!isUp) {
				mList.clear();
			}
			mList.addAll(bean.data.list);
			if (mList.size() > 0) {
				state = 0 ;
				resetLayoutState();
				// The adapter is built once over mList; later pages only notify it.
				if (adapter == null) {
					adapter = new ContactsAdapter(this, mList);
					mListView.setAdapter(adapter);
				}else {
					adapter.notifyDataSetChanged();
				}
				mListView.setVisibility(View.VISIBLE);
				// The click returns the row's id and name as contact_id and contact_name with
				// RESULT_OK and closes; the position indexes mList directly.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						Intent intent = new Intent() ;
						intent.putExtra("contact_id", mList.get(arg2).id);
						intent.putExtra("contact_name", mList.get(arg2).name);
						setResult(RESULT_OK,intent);
						finish();
					}
				});
				// Returning true consumes the long press, so the item click that returns a contact
				// does not also fire.
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
												   View arg1, int arg2, long arg3) {
						showDeleteDialog(arg2);
						return true;
					}
				});
			}else {
				mListView.setVisibility(View.GONE);
				state = 1 ;
				resetLayoutState();
			}
		}else {
			Toast.makeText(ContactsSelectActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
			state = 3 ;
			resetLayoutState();
		}
	}

	/**
	 * Switches between the list and the empty panel; state 1 shows the no-data image with an add
	 * label, state 2 the network image with a reload label.
	 */
	private void resetLayoutState(){
		switch (state) {
			case 0:
				list_nodata_rl.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 1:
				mListView.setVisibility(View.GONE);
				list_nodata_rl.setVisibility(View.VISIBLE);
				iv_no_data.setImageResource(R.mipmap.icon_no_contect_data);
				String str = getResources().getString(R.string.no_data);
				tv_no_data.setText(str);
				tv_add.setText(getResources().getString(R.string.add));
				break;
			case 2:
				mListView.setVisibility(View.GONE);
				list_nodata_rl.setVisibility(View.VISIBLE);
				iv_no_data.setImageResource(R.mipmap.icon_no_net);
				tv_no_data.setText(getResources().getString(R.string.net_wrong));
				tv_add.setText(getResources().getString(R.string.load_aging));
				break;
		}
	}

	private void showDeleteDialog(final int position) {
		final AlertDialogCustom ad = new AlertDialogCustom(this);
		ad.setTitleVisible(View.GONE);
		ad.setMessage(getString(R.string.is_delete));
		ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				// The id is read from mList at the time of confirmation, and position is passed on
				// so the same row can be removed after the server agrees.
				delUser(mList.get(position).id,position);
			}
		}) ;
		ad.setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	private void delUser(int id,final int position) {
		// Uses the same body fields and signing scheme as getData with "id" added, but builds the
		// client without a timeout argument.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<>();
		params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
		params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(this));
		params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
		params.addBodyParameter(RequestConstants.APPTYPE, "1");
		params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
		params.addBodyParameter(RequestConstants.UID, uid);
		params.addBodyParameter(RequestConstants.TOKEN, token);
		params.addBodyParameter(RequestConstants.PHONECODE, "86");
		params.addBodyParameter("id",String.valueOf(id));

		map.put(RequestConstants.DEVICE, String.valueOf(1));
		map.put(RequestConstants.VERSION, AppUtils.getVersion(this));
		map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
		map.put(RequestConstants.APPTYPE, "1");
		map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
		map.put(RequestConstants.TOKEN, token);
		map.put(RequestConstants.UID, uid);
		map.put(RequestConstants.PHONECODE, "86");
		map.put("id",String.valueOf(id));
		String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
		if (TextUtils.isEmpty(checkToken)) { // 本地checkToken为空时获取用固定的
			checkToken = RequestConstants.CHECK_TOKEN;
		}
		String sign = CommonUtils.getSignature(map) + checkToken;
		String finalsign = CommonUtils.encrypt(sign); // 签名
		params.addBodyParameter(RequestConstants.SIGNATURE, finalsign);
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.CONTACTS_DEL, params,
				new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ContactsSelectActivity.this, getResources().getString(R.string.net_wrong), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						CommonRespBean commonRespBean = JSON.parseObject(arg0.result,CommonRespBean.class);
						if (commonRespBean.code == 0) {
							// The row is removed only after a zero code; the title is then set
							// from mList.size(), so it counts loaded rows: 25 total with 10 loaded
							// becomes 9 after one delete.
							mList.remove(position);
							adapter.notifyDataSetChanged();
							title.setText(getResources().getString(R.string.connect_people)+"("+mList.size()+")");
							Toast.makeText(ContactsSelectActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(ContactsSelectActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Search opens SearchActivity for selection with request 1; add opens AddContactsActivity with
	 * request 100; tv_add acts on state.
	 */
	@OnClick({R.id.contacts_search,R.id.contacts_add,R.id.contacts_back,R.id.tv_add})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.contacts_search:
				Intent intent1 = new Intent(this,SearchActivity.class);
				intent1.putExtra("search_type",102);
				intent1.putExtra("for_sel",true);
				if (Integer.valueOf(business_id) != 0) {
					intent1.putExtra("business_id",Integer.valueOf(business_id));
				}
				if (!TextUtils.isEmpty(user_id)) {
					// user_id is parsed to an int here, only after the empty check.
					intent1.putExtra("user_id",Integer.valueOf(user_id));
				}
				startActivityForResult(intent1,1);
				break;
			case R.id.contacts_back :
				finish();
				break;
			case R.id.contacts_add :
				Intent intent = new Intent(this,AddContactsActivity.class);
				// With from 100 the add screen gets the business id as mod_business_id together
				// with from; otherwise it gets the user id as an int and isAddForOriginUser.
				if (from == 100) {
					intent.putExtra("mod_business_id",Integer.valueOf(business_id));
					intent.putExtra("from",from);
					intent.putExtra("user_name",user_name);
				}else {
					intent.putExtra("user_id",Integer.valueOf(user_id));
					intent.putExtra("user_name",user_name);
					intent.putExtra("isAddForOriginUser",true);
				}
				startActivityForResult(intent,100);
				break ;
			case R.id.tv_add:
				switch (state) {
					case 1:
						Intent intent2 = new Intent(ContactsSelectActivity.this,AddContactsActivity.class);
						if (from == 100) {
							intent2.putExtra("mod_business_id",Integer.valueOf(business_id));
							intent2.putExtra("from",from);
							intent2.putExtra("user_name",user_name);
						}else {
							intent2.putExtra("user_id",Integer.valueOf(user_id));
							intent2.putExtra("user_name",user_name);
							intent2.putExtra("isAddForOriginUser",true);
						}
						startActivityForResult(intent2,100);
						break;
					case 2:
						// The retry checks the network again; when still offline it only repeats
						// the toast and keeps the retry panel.
						if (NetWorkUtils.isNetworkAvailable(ContactsSelectActivity.this)) {
							CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
							customGifView.setMovieResource(R.drawable.loading_gif);
							getData();
						}else {
							Toast.makeText(ContactsSelectActivity.this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
							state = 2 ;
							resetLayoutState();
						}
						break;
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cases are chosen by resultCode, not requestCode, so a 200 or 300 from either the search
		// or the add screen is handled the same way.
		switch (resultCode) {
			case 200 :
				// Reloads with the current page and the last isDown/isUp values, which decide in
				// parseData whether the page replaces or extends the list.
				getData();
				break ;
			case 300:
				// Forwards a contact chosen on the child screen, renaming
				// contacts_id/contacts_name to the contact_id/contact_name keys that a tap here
				// returns; the intent is handed back through setResult and is not started.
				if (data == null) {
					return;
				}
				int contact_id = data.getIntExtra("contacts_id",0);
				String contact_name = data.getStringExtra("contacts_name");
				Intent intent = new Intent(ContactsSelectActivity.this, AddFollowActivity.class);
				intent.putExtra("contact_id", contact_id);
				intent.putExtra("contact_name", contact_name);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
		}
	}
}

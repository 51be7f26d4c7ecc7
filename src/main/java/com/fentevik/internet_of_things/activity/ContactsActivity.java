/*
 * Shows a paged contacts list with pull-to-refresh, load-more, tap-to-open and
 * long-press-to-delete. onResume resets to page 1 and calls connectNet, which either shows the
 * no-network panel or calls getData. getData posts the page number, and parseData merges the
 * result into mList, which ContactsAdapter displays. The isDown and isUp flags, set by the refresh
 * and load-more listeners, tell parseData whether to replace or append. this.bean keeps the last
 * parsed response, whose count drives the title and is decremented by delUser after each delete.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.ContactsAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.ContactsBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录
 * */

public class ContactsActivity extends Activity{
	@ViewInject(R.id.contacts_listview)
	private ListView mListView;
	@ViewInject(R.id.contacts_nodata_rl)
	private RelativeLayout nodata;
	@ViewInject(R.id.no_net_rl)
	private RelativeLayout no_net;
	@ViewInject(R.id.action_bar)
	private CustomActionBar action_bar;
	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading;
	@ViewInject(R.id.actionbar_back)
	private ImageView back;//回退键
	@ViewInject(R.id.actionbar_add_device1)
	private ImageView add;//添加用户

	@ViewInject(R.id.refreshLayout)
	private RefreshLayout mRefreshLayout;
	/**
	 * Set by the load-more listener; with currentPage above 1, an empty page is read as the end of
	 * the list.
	 */
	protected boolean isUp;
	/**
	 * Set by the refresh listener so that parseData clears mList before adding page 1 again.
	 */
	protected boolean isDown;
	/**
	 * 1-based page sent to the server. It is reset to 1 on resume, refresh and retry, and
	 * incremented on each load more.
	 */
	public int currentPage=1;

	private ContactsAdapter adapter;
	/**
	 * Backing list shared with the adapter. Items are added in parseData and removed in delUser,
	 * and the adapter is notified after each change.
	 */
	private List<ContactsBean.ContactsList.ContactsInfo> mList = new ArrayList<>();
	private ContactsBean bean;
	/**
	 * Footer shown at the end of the list when there is no more data; it sits at position
	 * mList.size() in the ListView.
	 */
	private View no_more_data_view;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		ViewUtils.inject(this);
		MyApplication3.getInstance().addActivity(this);
		action_bar.initialize(this);
		back.setVisibility(View.VISIBLE);
		add.setVisibility(View.VISIBLE);
		CustomGifView gif= (CustomGifView) loading.findViewById(R.id.home_loading_gif);
		gif.setMovieResource(R.drawable.loading_gif);
		init();
	}

	/**
	 * 检测网络
	 * */
	private void connectNet() {
		// With no network, the loading, empty and list views are hidden so that only the retry
		// panel shows.
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			loading.setVisibility(View.GONE);
			nodata.setVisibility(View.GONE);
			no_net.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else {
			no_net.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			getData();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Because isDown is not changed here, the first page is appended to this emptied list, so
		// coming back from the detail or add screens reloads from page 1.
		mList.clear();
		currentPage=1;
		connectNet();
	}

	private void init() {
		mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
		mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
		/*设置加载更多*/
		mRefreshLayout.setEnableAutoLoadmore(true);
		//内容不满一页时也可加载更多
		mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
		// Refresh hides the empty and no-network panels and reloads page 1, replacing the list
		// because isDown is true.
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				isDown=true;
				isUp=false;
				if (nodata.getVisibility()==View.VISIBLE) {
					nodata.setVisibility(View.GONE);
				}
				if (no_net.getVisibility()==View.VISIBLE) {
					no_net.setVisibility(View.GONE);
				}
				currentPage=1;
				getData();

				// The refresh header closes after a fixed 1300 ms, not when the response arrives.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.finishRefresh();
					}
				},1300);
			}
		});

		//上拉加载
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				isDown = false;
				isUp = true;
				// The page is advanced before the request; for example, after page 1 one pull up
				// requests page 2.
				currentPage++;
				getData();

				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.finishLoadmore();
					}
				},1300);
			}
		});
		// Inflated once so that parseData can remove and re-add the same footer instance.
		no_more_data_view = LayoutInflater.from(this).inflate(R.layout.view_no_more_data, null);
	}

	/**
	 * 联网获取列表数据
	 * */
	private void getData() {
		HashMap<String, String> params = new HashMap<>();
		// bid and cid are always sent as "0"; only page changes between calls.
		params.put("bid", String.valueOf(0));
		params.put("cid", String.valueOf(0));
		params.put("page", String.valueOf(currentPage));
		HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.CONTACTS_LIST, params, 0,new HttpCallBackListener2() {
			@Override
			public void error(HttpException exception) {
				// Any request exception is shown as the no-network state and hides the list.
				mListView.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				no_net.setVisibility(View.VISIBLE);
			}
			@Override
			public void success(int statusCode, String jsonString) {
				loading.setVisibility(View.GONE);
				parseData(jsonString);
			}
		});
	}


	protected void parseData(String result) {
		// The response is first read as CommonRespBean only for code and msg. It is parsed again
		// as ContactsBean only when code is 0.
		CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
		if (bean.code==0) {
			this.bean=JSON.parseObject(result, ContactsBean.class);
			// Load more is enabled only when the total count is over 10; for example, a count of 8
			// disables it and shows the no-more-data footer at once.
			if (this.bean.data.count>10) {
				mRefreshLayout.setEnableLoadmore(true);
			}else{
				mRefreshLayout.setEnableLoadmore(false);
				// Removing the footer before adding it keeps a repeated page-1 load from attaching
				// it twice.
				mListView.removeFooterView(no_more_data_view);
				mListView.addFooterView(no_more_data_view);
			}
			if (isDown) {
				mList.clear();
			}
			//标题显示联系人总数
			action_bar.updateActionBarTitle(getResources().getString(R.string.connect_people)
					+"("+this.bean.data.count+")");
			// A non-empty page is appended after any clear. The adapter is created on first use or
			// after onPause has nulled it; otherwise it is only notified.
			if (this.bean.data.list.size() > 0) {
				mList.addAll(this.bean.data.list);
				nodata.setVisibility(View.GONE);
				if (adapter==null) {
					adapter=new ContactsAdapter(ContactsActivity.this, mList);
					mListView.setAdapter(adapter);
				}else {
					adapter.notifyDataSetChanged();
				}
				mListView.setVisibility(View.VISIBLE);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The footer sits at index mList.size(), so taps on it are ignored.
						if (position!=mList.size()) {
							Intent intent=new Intent(ContactsActivity.this,ContactsDetailActivity.class);
							intent.putExtra("contacts_id", mList.get(position).id);
							startActivity(intent);
						}
					}
				});
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
												   int position, long id) {
						if (position!=mList.size()) {
							showDeleteDialog(position);
						}
						// Returning true consumes the long press, so no normal click follows it.
						return true;
					}
				});
			} else {
				// An empty page while loading more past page 1 marks the end of the list; any
				// other empty page shows the no-data panel.
				if (isUp && currentPage > 1) {
					mListView.addFooterView(no_more_data_view);
					//没有更多数据，结束加载
					mRefreshLayout.finishLoadmore();
					mRefreshLayout.setEnableLoadmore(false);
				} else {
					mListView.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
				}
			}
		}else if (bean.code==404) {
			// A 404 code is handled as an expired login: the stored mobile is cleared and
			// LoginActivity is opened.
			Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
			SharedPreferencesUtils.saveParam(this, "mobile", "");
			Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			finish();
		}else {
			Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void showDeleteDialog(final int position){
		final AlertDialogCustom ad = new AlertDialogCustom(ContactsActivity.this);
		ad.setTitleVisible(View.GONE);
		ad.setMessage(getResources().getString(R.string.confirm_delete));
		ad.setPositiveButton(getResources().getString(R.string.sure),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ad.dismiss();
						// The id is read at confirm time from the position that was long-pressed.
						delUser(mList.get(position).id,position);
					}
				});
		ad.setNegativeButton(getResources().getString(R.string.cancle),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ad.dismiss();
					}
				});
	}
	private void delUser(int id,final int position) {
		HashMap<String, String> params = new HashMap<>();
		params.put("id", String.valueOf(id));
		HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.CONTACTS_DEL, params,1, new HttpCallBackListener() {
			@Override
			public void error(int errorNo) {
				Toast.makeText(ContactsActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void failure() {

			}

			@Override
			public void success(int statusCode, String jsonString) {
				CommonRespBean bean = JSON.parseObject(jsonString,CommonRespBean.class);
				if(bean.code==0){
					// Removal uses the position captured when the dialog was shown, so mList is
					// expected to be unchanged since then.
					mList.remove(position);
					// adapter is set to null in onPause; the list is rebuilt in onResume then.
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}

					// The count from the last parse is decremented locally instead of being
					// reloaded; when it reaches 0, the empty panel replaces the list.
					ContactsActivity.this.bean.data.count--;
					if(ContactsActivity.this.bean.data.count==0){
						mListView.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
					}

					action_bar.updateActionBarTitle(getResources().getString(R.string.connect_people)
							+"("+ContactsActivity.this.bean.data.count+")");

					Toast.makeText(ContactsActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ContactsActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@OnClick({R.id.actionbar_add_device1,R.id.net_try,R.id.contacts_search,R.id.actionbar_back})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_back://返回
				finish();
				break;
			case R.id.actionbar_add_device1://添加用户
				startActivity(new Intent(this, AddContactsActivity.class));
				break;
			case R.id.contacts_search://搜索用户
				Intent intent2=new Intent(this,SearchActivity.class);
				// SearchActivity receives the kind of search through the "search_type" extra.
				intent2.putExtra("search_type", 102);
				startActivity(intent2);
				break;
			case R.id.net_try://网络故障，再次尝试获取列表数据
				// Retry resets to page 1 with an empty list before checking the network again.
				currentPage = 1;
				mList.clear();
				connectNet();
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter=null;
		MobclickAgent.onPause(this);
	}
}

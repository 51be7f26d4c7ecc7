/*
 * Shows a paged list of products (pType 0) or parts (pType 1) from the store-list endpoint, with
 * pull-to-refresh and automatic load-more. BaseActivity's onCreate calls initView, which registers
 * the update receiver, then loadData, which reads pType and sends the first request, then
 * initViewListener. Every request goes through getStoreLists using the shared currentPage, and
 * parseData either replaces or appends the adapter's list, updates the count in the title and
 * turns load-more and the end footer on or off. On failure or error the page number is rolled
 * back. The inherited state field chooses which empty or error panel resetLayoutState shows and
 * what a tap on tv_add does. A long press deletes an item after confirmation and updates the list
 * and count locally.
 */
package com.fentevik.internet_of_things.function.crm.product.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.product.adapter.AdapterProductList;
import com.fentevik.internet_of_things.function.crm.product.bean.StoreListBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

public class ActivityProductList extends BaseActivity {
	public static final String IS_SELECT = "isSelect";
	/**
	 * Intent extra key for the list type. It is read in loadData and passed on to the add and
	 * search screens; 0 gives the product title and 1 the parts title.
	 */
	public static final String P_TYPE = "pType";

	public static final int ADD_PRODUCT_REQUEST_CODE = 1;

	/**
	 * Intent extra key carrying the tapped item's id to ProductDetailActivity.
	 */
	public static final String PRODUCT_ID = "product_id";

	@ViewInject(R.id.refreshLayout)
	private RefreshLayout mRefreshLayout;

	@ViewInject(R.id.air_listview)
	ListView mListView;

	@ViewInject(R.id.air_nodata_iv)
	ImageView iv_no_data;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;

	@ViewInject(R.id.list_nodata_rl)
	RelativeLayout list_nodata_rl;
	@ViewInject(R.id.tv_add)
	TextView tv_add;
	@ViewInject(R.id.tv_no_data)
	TextView tv_no_data;
	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading;
	@ViewInject(R.id.ll_search)
	private LinearLayout ll_search;

	/**
	 * Footer row shown when there are no further pages. It is added only when the list has no
	 * footer, so it never appears twice.
	 */
	private View no_more_data_view;

	/**
	 * One-based page sent as "page". onLoadmore increments it before requesting, and failure or
	 * error undoes that increment.
	 */
	public int currentPage = 1;
	private AdapterProductList mAdapter;
	/**
	 * These record which gesture started the request. In the failure handlers isDown chooses
	 * finishRefresh over finishLoadmore, and in parseData isUp gates the end-of-list footer.
	 */
	private boolean isUp, isDown;
	private boolean isRefresh = false;
	private int pType = 0;
	/**
	 * Server total from the last non-empty response. It is shown in the title and decremented
	 * locally after each delete.
	 */
	private int totalNums;
	private String uid, token;
	/**
	 * Sent as "kw" only when non-null.
	 */
	private String keyWords;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_productlist;
	}

	@Override
	protected void initView(Bundle bundle) {
		// Pairs with unregisterReceiver in onDestroy, so the receiver lives exactly as long as the
		// activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ReceiverActionUtils.UPDATE_PRODUCT_LIST_ACTION);
		registerReceiver(broadcastReceiver, intentFilter);

		CustomGifView mLoading = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
		mLoading.setMovieResource(R.drawable.loading_gif);
	}

	@Override
	protected void loadData() {
		uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		// Without the extra, pType is 0 and the screen lists products.
		pType = getIntent().getIntExtra(P_TYPE, 0);
		requestData();
	}

	@Override
	protected void initViewListener() {
		mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
		mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));

		mRefreshLayout.setEnableAutoLoadmore(true);// 开启自动加载功能
		// Lets load-more fire even when the first page does not fill the screen.
		mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);

		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				isRefresh = true;
				isDown = true;
				isUp = false;
				// Hides the empty or error panel so the refreshed list can show through.
				if (list_nodata_rl.getVisibility() == View.VISIBLE) {
					list_nodata_rl.setVisibility(View.GONE);
				}
				// Going back to page 1 makes parseData replace the list instead of appending to
				// it.
				currentPage = 1;
				requestData();
			}
		});
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				isDown = false;
				isUp = true;
				isRefresh = false;
				// Advances to the next page before the request. failure and error decrement it
				// again if the request does not succeed.
				currentPage++;
				requestData();
			}
		});

		no_more_data_view = LayoutInflater.from(this).inflate(R.layout.view_no_more_data, null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A position equal to the list size is the footer row. For example, with 3 items
				// the footer sits at position 3, so taps on it are ignored.
				if (position != mAdapter.getLists().size()) {
					Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
					intent.putExtra(PRODUCT_ID, mAdapter.getLists().get(position).id);
					intent.putExtra("type", pType);
					startActivity(intent);
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

				// Skips the footer row in the same way. Returning true consumes the long press so
				// that no click follows it.
				if (position != mAdapter.getLists().size()) {
					showDeleteItemDialog(position);
				}
				return true;
			}
		});
		tv_back.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		ll_search.setOnClickListener(this);
	}

	private void requestData() {
		getStoreLists();
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads from page 1 when another screen broadcasts a list update. isDown is left as
			// the last gesture set it.
			if (intent.getAction().equals(ReceiverActionUtils.UPDATE_PRODUCT_LIST_ACTION)) {
				isRefresh = true;
				currentPage = 1;
				requestData();
			}
		}
	};

	private void getStoreLists() {
		// Parameters are pType, an optional kw and page.
		Map<String, String> mParamMap = new HashMap<String, String>();
		mParamMap.put("pType", String.valueOf(pType));
		if (keyWords != null) {
			mParamMap.put("kw", keyWords);
		}
		mParamMap.put("page", String.valueOf(currentPage));
		HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "ActivityProductList getStoreLists", UrlConfig.BASE_URL + UrlConfig.STORE_LIST, mParamMap, 1, new HttpCallBackListener() {
			@Override
			public void success(int type, String result) {
				parseData(result);
				loading.setVisibility(View.GONE);
			}

			@Override
			public void failure() {
				// Ends the refresh or load-more animation after 1300 ms, chosen by isDown.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isDown) {
							mRefreshLayout.finishRefresh();
						} else {
							mRefreshLayout.finishLoadmore();
						}
					}
				}, 1300);
				// The network-error panel (state 2) appears only when nothing is listed yet, so
				// items already loaded stay visible.
				if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
					state = 2;
					resetLayoutState();
				}
				// Undoes the onLoadmore increment so the next attempt asks for the same page
				// again. Page 1 is never decremented.
				if (currentPage != 1) {
					currentPage--;
				}
				loading.setVisibility(View.GONE);
			}

			@Override
			public void error(int status_code) {
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isDown) {
							mRefreshLayout.finishRefresh();
						} else {
							mRefreshLayout.finishLoadmore();
						}
					}
				}, 1300);
				// Same rollback as failure, except an empty list shows the no-data panel (state 1)
				// instead of the network panel.
				if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
					state = 1;
					mRefreshLayout.finishRefresh();
					resetLayoutState();
				}
				if (currentPage != 1) {
					currentPage--;
				}
				loading.setVisibility(View.GONE);
			}
		});
	}

	protected void parseData(String result) {

		StoreListBean mResp = JSON.parseObject(result, StoreListBean.class);

		// This branch is a successful response with at least one item.
		if (mResp.code == 0 && mResp.data != null && mResp.data.list != null && mResp.data.list.size() != 0) {
			state = 0;
			resetLayoutState();
			totalNums = mResp.data.total;
			if (pType == 0) {
				tv_title.setText(getString(R.string.product) + "(" + totalNums + ")");

			} else if (pType == 1) {
				tv_title.setText(getString(R.string.part_string) + "(" + totalNums + ")");
			}
			// More than 10 in total enables load-more. Otherwise load-more is turned off and the
			// end footer is added. For example, total 7 gives no load-more and a single footer.
			if (mResp.data.total > 10) {
				mRefreshLayout.setEnableLoadmore(true);
			} else {
				mRefreshLayout.setEnableLoadmore(false);
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(no_more_data_view);
				}
			}
			// The first response creates the adapter. After that, page 1 replaces the list and
			// later pages append to it.
			if (mAdapter == null) {
				mAdapter = new AdapterProductList(this, mResp.data.list);
				mListView.setAdapter(mAdapter);
			} else {
				if (currentPage != 1) {
					// Appends to the adapter's own list, then passes that same list back to
					// setLists to refresh the view.
					mAdapter.getLists().addAll(mResp.data.list);
					mAdapter.setLists(mAdapter.getLists());
					mRefreshLayout.finishLoadmore();
				} else {
					mAdapter.setLists(mResp.data.list);
					isRefresh = false;
					mRefreshLayout.finishRefresh();
					if (isDown) {
						// After a pull refresh that again reports more than 10 items, the end
						// footer is removed so load-more can continue.
						if (mListView.getFooterViewsCount() > 0 && mResp.data.total > 10) {
							mListView.removeFooterView(no_more_data_view);
						}
					}
				}
			}
		} else {
			// Code 0 with no items: the no-data panel appears only if nothing is already shown,
			// and the title keeps the previous totalNums, which starts at 0.
			if (mResp.code == 0) {
				if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
					state = 1;
					mRefreshLayout.finishRefresh();
					resetLayoutState();
				}
				if (pType == 0) {
					tv_title.setText(getString(R.string.product) + "(" + totalNums + ")");

				} else if (pType == 1) {
					tv_title.setText(getString(R.string.part_string) + "(" + totalNums + ")");
				}
				// An empty page reached by load-more after page 1 marks the end, so the footer is
				// added and load-more is turned off.
				if (isUp) {
					if (currentPage > 1) {
						if (mListView.getFooterViewsCount() == 0) {
							mListView.addFooterView(no_more_data_view);
						}
						mRefreshLayout.finishLoadmore();
						mRefreshLayout.setEnableLoadmore(false);
					}
				}
			} else {
				// A non-zero code shows the server message if there is one. It sets state 3, which
				// matches no case in resetLayoutState, so the visible layout stays as it was.
				if (!TextUtils.isEmpty(mResp.msg)) {
					Toast.makeText(this, mResp.msg, Toast.LENGTH_SHORT).show();
				}
				state = 3;
				resetLayoutState();
			}
		}
	}

	// 删除确认
	private void showDeleteItemDialog(final int position) {
		final AlertDialogCustom ad = new AlertDialogCustom(this);
		ad.setTitleVisible(View.GONE);
		ad.setMessage(getString(R.string.confirm_delete));
		ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				// Passes on the position captured at long-press time; deleteProductById uses it
				// both for the id and for the local removal.
				deleteProductById(position);
			}
		});
		ad.setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	// 删除
	private void deleteProductById(final int position) {
		Map<String, String> mParamMap = new HashMap<String, String>();

		// The item's id is the only parameter sent.
		mParamMap.put("id", mAdapter.getLists().get(position).id);
		HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.STORE_DELETE, mParamMap, 1, new HttpCallBackListener() {
			@Override
			public void success(int type, String result) {
				CommonRespBean mResp = JSON.parseObject(result, CommonRespBean.class);
				if (mResp == null) {
					return;
				}
				if (mResp.code == 0) {
					// Removes the row locally instead of reloading, then lowers the count in the
					// title.
					mAdapter.getLists().remove(position);
					mAdapter.notifyDataSetChanged();
					totalNums--;
					if (pType == 0) {
						tv_title.setText(getString(R.string.product) + "(" + totalNums + ")");

					} else if (pType == 1) {
						tv_title.setText(getString(R.string.part_string) + "(" + totalNums + ")");
					}
					// Deleting the last counted item switches to the no-data panel.
					if (totalNums == 0) {
						state = 1;
						resetLayoutState();
					}
				} else {
					if (!TextUtils.isEmpty(mResp.msg)) {
						Toast.makeText(getApplicationContext(), mResp.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void failure() {

			}

			@Override
			public void error(int status_code) {
				// Status 404 clears the stored "mobile" value, opens LoginActivity and closes this
				// screen. Other status codes do nothing.
				switch (status_code) {
					case 404:
						SharedPreferencesUtils.saveParam(getApplicationContext(), "mobile", "");
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						finish();
						break;
				}
			}
		});
	}

	/**
	 * 0全部 1无数据 2网络异常
	 */
	private void resetLayoutState() {
		// The text set on tv_add in each case matches what onClick does for that state: add in
		// state 1, retry in state 2. Any other value leaves views unchanged.
		switch (state) {
			case 0:
				list_nodata_rl.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 1:// 无数据
				mListView.setVisibility(View.GONE);
				list_nodata_rl.setVisibility(View.VISIBLE);
				iv_no_data.setImageResource(R.mipmap.icon_no_store_data);
				String job = getString(R.string.no_data);
				tv_no_data.setText(job);
				tv_add.setText(getString(R.string.add));
				break;
			case 2:// 网络异常
				mListView.setVisibility(View.GONE);
				list_nodata_rl.setVisibility(View.VISIBLE);
				iv_no_data.setImageResource(R.mipmap.icon_no_net);
				tv_no_data.setText(getString(R.string.net_wrong));
				tv_add.setText(getString(R.string.load_aging));

				// The network-error title drops the count.
				String titleStr = pType == 0 ? getString(R.string.product) : getString(R.string.part_string);
				tv_title.setText(titleStr);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v){
		if (v.getId() == R.id.tv_back) {
			onBackPressed();
		} else if (v.getId() == R.id.iv_right) {
			// Defaults to 1 when unset. A value of 0 blocks adding and shows a tip instead.
			int isExperience = (int) SharedPreferencesUtils.getParam(getApplicationContext(), "is_experience_user", 1);
			if (isExperience == 0) {
				Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, ActivityAddProduct.class);
			intent.putExtra(P_TYPE, pType);
			startActivityForResult(intent, ADD_PRODUCT_REQUEST_CODE);
		} else if (v.getId() == R.id.ll_search) {
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra(P_TYPE, pType);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_add) {
			// What tv_add does depends on the current state. In other states it does nothing.
			switch (state) {
				case 1:// 无数据
					int isExperience = (int) SharedPreferencesUtils.getParam(getApplicationContext(), "is_experience_user", 1);
					if (isExperience == 0) {
						Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(this, ActivityAddProduct.class);
					intent.putExtra(P_TYPE, pType);
					startActivityForResult(intent, ADD_PRODUCT_REQUEST_CODE);
					break;
				case 2:// 网络异常
					// Retries with the current currentPage.
					requestData();
					break;
			}
		}
	}

	@Override
	public void onBackPressed(){
		// The base class shows its leave dialog only when isEdit is true, which this class never
		// sets, so finish follows directly.
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
}

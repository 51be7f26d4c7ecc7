/*
 * Shows a paged, pull-to-refresh list of online air compressors fetched from the server. Tapping
 * an item either opens that compressor's detail screen or returns it to the host screen, and a
 * long press deletes it after confirmation. onCreateView injects the views and calls setData,
 * which reads login values and host-screen flags and wires the refresh listeners. Each onResume
 * then calls connectNet, which resets to page one and calls getData. getData's callback fills the
 * shared mList, creates or notifies the adapter, switches the loading, empty and no-network
 * panels, and broadcasts the total count, while currentPage, isDown and isUp are set by the
 * gestures before each request.
 */
package com.fentevik.internet_of_things.fragment.air;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.compressor.AirDetailActivity;
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.function.crm.order.activity.AirCompressorSelectActivity;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空压机在线列表
 * 
 */
public class AirOnlineFragment extends Fragment {
	/**
	 * Set in onAttach and cleared in onDetach; the network callbacks test it for null before using
	 * it.
	 */
	private Context context;

	@ViewInject(R.id.no_net_rl)
	private RelativeLayout no_net;
	@ViewInject(R.id.nodata_rl)
	private RelativeLayout nodata;
	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading;
	@ViewInject(R.id.ptrlistview)
	private ListView mListView;
	@ViewInject(R.id.refreshLayout)
	private RefreshLayout mRefreshLayout;
	/**
	 * Records which gesture started the current request: isDown for pull-to-refresh, whose results
	 * replace mList, and isUp for load-more, whose results are appended. connectNet changes
	 * neither flag.
	 */
	private boolean isDown, isUp;
	/**
	 * One-based page number sent as currentPage. connectNet, setData and pull-to-refresh reset it
	 * to 1, and load-more increments it.
	 */
	private int currentPage;
	protected AirItemAdapter adapter; // 适配器
	/**
	 * Latest list response that parsed with code 0.
	 */
	protected AirListBean bean;
	/**
	 * Rows behind the adapter and the click handlers; ListView positions index into it directly.
	 */
	private List<AirListBean.AirList.AirListDetail> mList = new ArrayList<>();
	/**
	 * uid and token are read from preferences in setData. When cid holds anything other than null,
	 * empty or "-1", the request is narrowed to that customer.
	 */
	private String uid, cid, token;
	/* 是否是从 客户详情过来的，from_customer 和 cid  */
	private boolean from_customer;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for Toasts, preferences and request parameters, because the callbacks can outlive
		// the view.
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_air_all, container, false);
		// Fills the @ViewInject fields and binds the @OnClick handler. loading, mRefreshLayout and
		// the panels stay null until this runs, so setData must come after it.
		ViewUtils.inject(this, convertView);
		CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
		gifView.setMovieResource(R.drawable.loading_gif);
		setData();
		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the page's visible time is recorded.
		MobclickAgent.onPageStart("AirOnlineFragment");
		// Reloads from page one on every resume, including the return from a detail screen, so
		// changes made elsewhere show up.
		connectNet();
	}

	/* 连接网络请求数据 */
	private void connectNet() {
		// The list is emptied and the adapter notified before the request, so stale rows are not
		// shown while loading. With no network, the no-network panel replaces the list and nothing
		// is requested.
		currentPage = 1;
		if (NetWorkUtils.isNetworkAvailable(context)) {
			mList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			loading.setVisibility(View.VISIBLE);
			no_net.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			getData();
		} else {
			loading.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			no_net.setVisibility(View.VISIBLE);
			Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick({ R.id.net_try})
	public void onClick(View view) {
		// net_try is the retry button on the no-network panel.
		switch (view.getId()) {
			case R.id.net_try:
				connectNet();
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AirOnlineFragment");
	}

	private void setData() {
		currentPage = 1;
		// Login values are read only here, so every later request sends the uid and token read
		// when the view was created.
		uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		/* 录单界面过来的cid */
		if (getActivity() != null && getActivity() instanceof AirCompressorSelectActivity) {
			// Applies only when the host is AirCompressorSelectActivity. A host cid of 0 leaves
			// cid null, so the request is unfiltered and item taps open the detail screen.
			if (((AirCompressorSelectActivity) getActivity()).cid != 0) {
				cid = String.valueOf(((AirCompressorSelectActivity) getActivity()).cid);
			}
		}
		/* 是否是从客户详情过来的 */
		if (getActivity() != null && getActivity() instanceof AirCompressorSelectActivity) {
			if (((AirCompressorSelectActivity) getActivity()).from_customer) {
				// from_customer can only change from false to true here.
				from_customer = ((AirCompressorSelectActivity) getActivity()).from_customer;
			}
		}
		// 下拉刷新
		mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
		mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
		// 是否在列表滚动到底部时触发加载事件
		mRefreshLayout.setEnableAutoLoadmore(true);
		// 内容不满一页时也可以上拉加载
		mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
		// Pull-to-refresh restarts at page one and sets isDown, so the callback replaces the list
		// instead of appending to it.
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout r) {
				isDown = true;
				isUp = false;
				if (NetWorkUtils.isNetworkAvailable(context)) {
					currentPage = 1;
					getData();
				} else {
					Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
				}
				// The header closes after a fixed 1300 ms rather than when the response arrives,
				// so it also closes when there is no network or the request is slow.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.finishRefresh();
					}
				}, 1300);
			}
		});
		// 上拉加载
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				isDown = false;
				isUp = true;
				if (NetWorkUtils.isNetworkAvailable(context)) {
					// For example, after pages 1 and 2 have loaded, currentPage becomes 3. The
					// counter moves only when a request is actually sent.
					currentPage++;
					getData();
				} else {
					Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
				}
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.finishLoadmore();
					}
				}, 1300);
			}
		});
	}

	/*  请求在线空压机数据 */
	private void getData() {
		// 7000 ms connection timeout for the list request.
		HttpUtils http = new HttpUtils(7000);
		RequestParams ps = new RequestParams();
		Map<String, String> params = new HashMap<>();
		// Every body parameter is also put into params, and the signature is computed from params
		// alone, so a field added to only one of them would change what is signed.
		ps.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
		ps.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
		// An empty push client id is sent as an empty string.
		if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))) {
			ps.addBodyParameter(RequestConstants.DEVICEID, "");
		} else {
			ps.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
		}
		ps.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
		ps.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
		ps.addBodyParameter(RequestConstants.UID, uid);
		ps.addBodyParameter(RequestConstants.TOKEN, token);
		ps.addBodyParameter(RequestConstants.PHONECODE, "86");
		ps.addBodyParameter(RequestConstants.APPTYPE, "1");
		ps.addBodyParameter("status", "onLine");
		ps.addBodyParameter("currentPage", String.valueOf(currentPage));
		// A null, empty or "-1" cid means no customer filter. The value "0", which the broadcast
		// produces when userId is missing, is still sent.
		if (!TextUtils.isEmpty(cid) && !cid.equals("-1")) {
			ps.addBodyParameter("cid", cid);
		}
		params.put(RequestConstants.DEVICE, String.valueOf(1));
		params.put(RequestConstants.VERSION, AppUtils.getVersion(context));
		if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))) {
			params.put(RequestConstants.DEVICEID, "");
		} else {
			params.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
		}
		params.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
		params.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
		params.put(RequestConstants.TOKEN, token);
		params.put(RequestConstants.UID, uid);
		params.put(RequestConstants.PHONECODE, "86");
		params.put(RequestConstants.APPTYPE, "1");
		params.put("status", "onLine");
		params.put("currentPage", String.valueOf(currentPage));
		if (!TextUtils.isEmpty(cid) && !cid.equals("-1")) {
			params.put("cid", cid);
		}
		// The stored checkToken is appended to the parameter digest before encrypt. When none is
		// stored, RequestConstants.CHECK_TOKEN is used instead.
		String checkToken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");

		if (TextUtils.isEmpty(checkToken)) {
			checkToken = RequestConstants.CHECK_TOKEN;
		}
		String signature = CommonUtils.encrypt(CommonUtils.getSignature(params) + checkToken);
		// The signature goes into the body only after the map is complete, so it is not part of
		// the signed map.
		ps.addBodyParameter(RequestConstants.SIGNATURE, signature);
		http.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST, ps, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure, the no-network panel is shown in place of the list.
				loading.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				no_net.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (context == null) {
					return;
				}
				loading.setVisibility(View.GONE);
				// Parsed first as CommonRespBean to read code and msg. Only on code 0 is it parsed
				// again as AirListBean.
				CommonRespBean base = JSON.parseObject(responseInfo.result, CommonRespBean.class);
				if (base.code == 0) {
					bean = JSON.parseObject(responseInfo.result, AirListBean.class);
					// The total is broadcast on every code 0 response, so other views can update
					// the count they display.
					Intent intent = new Intent(ReceiverActionUtils.UPDATE_AIRCOUNT_ACTION);
					intent.putExtra("air_count", bean.data.total);
					if (context != null) {
						context.sendBroadcast(intent);
					}
					if (bean.code == 0) {
						// Load-more is enabled only when the total exceeds ten rows: a total of 10
						// turns it off, and a total of 11 turns it on.
						if (bean.data.total > 10) {
							mRefreshLayout.setEnableLoadmore(true);
						} else {
							mRefreshLayout.setEnableLoadmore(false);
						}
						// Refresh results replace the list. Initial loads and load-more append,
						// and an initial load's list was already emptied by connectNet.
						if (isDown) {
							mList.clear();
						}
						if (bean.data.list.size() > 0) {
							mListView.setVisibility(View.VISIBLE);
							nodata.setVisibility(View.GONE);
							mList.addAll(bean.data.list);
							// adapter is null on the first success and after onDetach; after that
							// it is only notified, never given a new list.
							if (null == adapter) {
								adapter = new AirItemAdapter(context, mList);
								mListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

							/* 空压机的 点击/长按 事件 */
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									//cid 为空，不是从开单过来的，否则是
									if (TextUtils.isEmpty(cid)) {
										Intent intent = new Intent(context, AirDetailActivity.class);
										intent.putExtra("air_id", mList.get(position).id);
										context.startActivity(intent);
									} else {
										//从客户详情过来的，需要打开空压机详情，而不是返回结果给父页面
										if (from_customer) {
											Intent intent = new Intent(context, AirDetailActivity.class);
											intent.putExtra("air_id", mList.get(position).id);
											context.startActivity(intent);
										} else {
											Intent intent = new Intent();
											intent.putExtra("device_id", mList.get(position).id);
											intent.putExtra("device_name", mList.get(position).name);
											getActivity().setResult(Activity.RESULT_OK, intent);
											getActivity().finish();
										}
									}
								}
							});
							mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								public boolean onItemLongClick(AdapterView<?> parent, View view,
										int position, long id) {
									showDeleteDialog(position);
									return true;
								}
							});
						} else {
							// An empty page from load-more on page 2 or later marks the end:
							// load-more is finished and disabled, and the existing rows stay
							// visible. An empty first page shows the no-data panel instead.
							if (isUp && currentPage > 1) {
								Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
								mRefreshLayout.finishLoadmore();
								mRefreshLayout.setEnableLoadmore(false);
							} else {
								mListView.setVisibility(View.GONE);
								nodata.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					// Code 404 is handled as an expired login: the server message is shown, the
					// stored mobile value is cleared, the login screen is started and the host
					// activity is finished.
					if (base.code == 404) {
						Toast.makeText(context, base.msg, Toast.LENGTH_SHORT).show();
						SharedPreferencesUtils.saveParam(context, "mobile", "");
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
						if(getActivity()!=null){
							getActivity().finish();
						}
					} else {
						Toast.makeText(context, base.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	/**
	 * position is captured when the row is long-pressed, and the row id is looked up only when the
	 * confirm button is tapped.
	 */
	private void showDeleteDialog(final int position) {
		final AlertDialogCustom ad = new AlertDialogCustom(context);
		ad.setTitleVisible(View.GONE);
		ad.setMessage(context.getResources().getString(R.string.confirm_delete));
		ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				delDevice(mList.get(position).id, position);
			}
		});
		ad.setNegativeButton(context.getResources().getString(R.string.cancle),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
	}

	/* 移除空压机 */
	private void delDevice(int id, final int position) {
		// Uses the default timeout rather than the 7000 ms used for the list. Parameters and
		// signing follow getData's scheme, with the row id in place of status, page and cid.
		HttpUtils http = new HttpUtils();
		RequestParams ps = new RequestParams();
		Map<String, String> params = new HashMap<>();
		ps.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
		ps.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
		ps.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
		ps.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
		ps.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
		ps.addBodyParameter(RequestConstants.UID, uid);
		ps.addBodyParameter(RequestConstants.TOKEN, token);
		ps.addBodyParameter(RequestConstants.PHONECODE, "86");
		ps.addBodyParameter(RequestConstants.APPTYPE, "1");
		ps.addBodyParameter("id", String.valueOf(id));
		params.put(RequestConstants.DEVICE, String.valueOf(1));
		params.put(RequestConstants.VERSION, AppUtils.getVersion(context));
		params.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
		params.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
		params.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
		params.put(RequestConstants.TOKEN, token);
		params.put(RequestConstants.UID, uid);
		params.put(RequestConstants.PHONECODE, "86");
		params.put(RequestConstants.APPTYPE, "1");
		params.put("id", String.valueOf(id));
		String checkToken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");

		if (TextUtils.isEmpty(checkToken)) {
			checkToken = RequestConstants.CHECK_TOKEN;
		}
		String signature = CommonUtils.encrypt(CommonUtils.getSignature(params) + checkToken);
		ps.addBodyParameter(RequestConstants.SIGNATURE, signature);
		http.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DEL, ps, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (context == null) {
					return;
				}
				Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (context == null) {
					return;
				}
				CommonRespBean base = JSON.parseObject(response.result, CommonRespBean.class);
				if (base.code == 0) {
					// On success the row is removed locally instead of reloading. position refers
					// to the list as it was at the long press.
					mList.remove(position);
					adapter.notifyDataSetChanged();
					Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, base.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * On UPDATE_AIRLIST_ACTION, the userId extra becomes cid, or "0" when the extra is missing,
	 * and the list reloads from page one.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals(ReceiverActionUtils.UPDATE_AIRLIST_ACTION)) {
				cid = String.valueOf(intent.getIntExtra("userId", 0));
				connectNet();
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// context is cleared here. The response handlers check it before using it.
		context = null;
		// With the adapter dropped, the next successful load builds a new one and sets it on the
		// current ListView.
		adapter = null;
	}

}

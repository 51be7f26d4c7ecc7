/*
 * Shows a paged list of air compressors fetched by a signed POST request, with pull-to-refresh and
 * load-more, and lets the user open, pick or delete an entry. onCreateView injects the views and
 * calls setData, which reads uid and token from preferences, takes cid and from_customer from a
 * hosting AirCompressorSelectActivity, and wires the refresh listeners. onResume then calls
 * connectNet, which resets to page 1 and calls getData. The success callback of getData fills the
 * shared mList, which the adapter, the click handlers and delDevice all index by position. isDown
 * and isUp, set by the refresh listeners, tell that callback whether to replace or append the
 * page.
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

public class AirAllFragment extends Fragment {

	/**
	 * Set in onAttach and cleared in onDetach; the network callbacks treat null here as the sign
	 * that the fragment has left its activity.
	 */
	private Context context;
	@ViewInject(R.id.ptrlistview)
	private ListView mListView;
	@ViewInject(R.id.no_net_rl)
	private RelativeLayout no_net;
	@ViewInject(R.id.nodata_rl)
	private RelativeLayout nodata;
	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading;
	private String uid, token;
	protected AirItemAdapter adapter;
	/**
	 * Backing list shared with the adapter; positions from item clicks, long clicks and deletes
	 * index into it, so it must match what the ListView shows.
	 */
	private List<AirListBean.AirList.AirListDetail> mList = new ArrayList<>();
	protected AirListBean bean;
	/**
	 * 1-based page number sent as "currentPage"; connectNet and pull-to-refresh reset it to 1, and
	 * load-more increments it.
	 */
	private int currentPage;
	@ViewInject(R.id.refreshLayout)
	private RefreshLayout mRefreshLayout;
	/**
	 * Kept as a string. When null, empty or "-1", getData sends no "cid" parameter; when set, item
	 * clicks hand a choice back to the host instead of opening details, unless from_customer is
	 * true.
	 */
	private String cid;
	private boolean from_customer;
	/**
	 * isDown makes the next successful reply clear mList before adding its page. isUp together
	 * with a page above 1 turns an empty page into a "no more data" message. Both stay false until
	 * the first gesture.
	 */
	private boolean isDown, isUp;

	public AirAllFragment() {

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_air_all, container,
				false);
		ViewUtils.inject(this, rootView);
		// The gif view is looked up inside the injected loading layout, so ViewUtils.inject must
		// run before this line.
		CustomGifView gifView = (CustomGifView) loading
				.findViewById(R.id.home_loading_gif);
		gifView.setMovieResource(R.drawable.loading_gif);
		// setData needs the injected mRefreshLayout and the stored context; the first request
		// itself is left to onResume.
		setData();
		return rootView;
	}

	/**
	 * Restarts from page 1. With network it empties mList and notifies the adapter so old rows
	 * vanish before the reply, then shows the loading view and requests. Without network it hides
	 * the list and shows the no-network panel, whose retry button calls back here.
	 */
	private void connectNet(){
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
			Toast.makeText(context, R.string.net_wrong,
					Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick({ R.id.net_try })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_try:
			connectNet();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AirAllFragment");
		// Reloading on every resume means that returning from the detail or login screens
		// refetches page 1, and pages loaded earlier are dropped.
		connectNet();
	}

	private void setData() {

		currentPage = 1;
		uid = (String) SharedPreferencesUtils.getParam(context,
				"uid", "");
		token = (String) SharedPreferencesUtils.getParam(
				context, "token", "");

		// cid is taken only when the host is AirCompressorSelectActivity with a nonzero cid;
		// otherwise it stays null, so no filter is sent and item clicks open the detail screen.
		if (getActivity() != null
				&& getActivity() instanceof AirCompressorSelectActivity
				&& ((AirCompressorSelectActivity) getActivity()).cid != 0) {
			cid = String.valueOf(((AirCompressorSelectActivity) getActivity()).cid);
		}
		if (getActivity() != null
				&& getActivity() instanceof AirCompressorSelectActivity
				&& ((AirCompressorSelectActivity) getActivity()).from_customer) {
			from_customer = ((AirCompressorSelectActivity) getActivity()).from_customer;
		}

		mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
		mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
		// Auto load-more is allowed even when content does not fill the screen, so a short first
		// page can still trigger the footer; getData later turns load-more off when the total is
		// 10 or less.
		mRefreshLayout.setEnableAutoLoadmore(true);
		mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				isDown = true;
				isUp = false;
				if (NetWorkUtils.isNetworkAvailable(context)) {
					currentPage = 1;
					getData();
				} else {
					Toast.makeText(context, R.string.net_wrong,
							Toast.LENGTH_SHORT).show();
				}
				// The indicator is closed after a fixed 1300 ms delay whatever the request's
				// outcome, so it is not tied to the response.
				mListView.postDelayed(new Runnable() {
					public void run() {
						mRefreshLayout.finishRefresh();
					}
				}, 1300);
			}
		});
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				isDown = false;
				isUp = true;
				if (NetWorkUtils.isNetworkAvailable(context)) {
					// When offline, currentPage is not advanced, so the next load-more asks for
					// the same page again.
					currentPage++;
					getData();
				} else {
					Toast.makeText(context, R.string.net_wrong,
							Toast.LENGTH_SHORT).show();
				}
				mListView.postDelayed(new Runnable() {
					public void run() {
						mRefreshLayout.finishLoadmore();
					}
				}, 1300);

			}
		});

	}

	private void getData() {

		// Connection timeout of 7000 ms for the list request.
		HttpUtils utils = new HttpUtils(7000);
		RequestParams params = new RequestParams();
        HashMap<String, String> map = new HashMap<>();

		params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
		params.addBodyParameter(RequestConstants.VERSION,
                AppUtils.getVersion(context));
		// When the push client id is empty, an empty string is sent, so DEVICEID is always
		// present; the signature map below mirrors this choice.
		if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))){
			params.addBodyParameter(RequestConstants.DEVICEID, "");
		}else {
			params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance()
					.getClientid(context));
		}
		params.addBodyParameter(RequestConstants.UNIQUEID,
				CommonUtils.getIMEI(context));
		params.addBodyParameter(RequestConstants.LANGUAGE,
				CommonUtils.getLanguage(context));
		params.addBodyParameter(RequestConstants.UID, uid);
		params.addBodyParameter(RequestConstants.TOKEN, token);
		params.addBodyParameter(RequestConstants.PHONECODE, "86");
		params.addBodyParameter(RequestConstants.APPTYPE, "1");
		params.addBodyParameter("currentPage", String.valueOf(currentPage));
		// Example: cid "12" adds cid=12, while cid null, "" or "-1" adds nothing. The same rule is
		// repeated for the signature map.
		if (!TextUtils.isEmpty(cid) && !cid.equals("-1")) {
			params.addBodyParameter("cid", cid);
		}

        //用于签名
        map.put(RequestConstants.DEVICE, String.valueOf(1));
        map.put(RequestConstants.VERSION,
                AppUtils.getVersion(context));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))){
            map.put(RequestConstants.DEVICEID, "");
        }else {
            map.put(RequestConstants.DEVICEID, PushManager.getInstance()
                    .getClientid(context));
        }
        map.put(RequestConstants.UNIQUEID,
                CommonUtils.getIMEI(context));
        map.put(RequestConstants.LANGUAGE,
                CommonUtils.getLanguage(context));
        map.put(RequestConstants.TOKEN, token);
        map.put(RequestConstants.UID, uid);
        map.put(RequestConstants.PHONECODE, "86");
        map.put(RequestConstants.APPTYPE, "1");
        map.put("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(cid) && !cid.equals("-1")) {
            map.put("cid", cid);
        }

        // The signature covers the same keys and values as the body, so any parameter added to
        // params must also be put in map, or the two will differ. The check token comes from
        // preferences and falls back to RequestConstants.CHECK_TOKEN when none is stored.
        // getSignature(map) plus that token is passed to encrypt and sent as SIGNATURE.
        String savedCheckToken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        String checkToken = TextUtils.isEmpty(savedCheckToken) ? RequestConstants.CHECK_TOKEN : savedCheckToken;
        String signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + checkToken);
        params.addBodyParameter(RequestConstants.SIGNATURE, signature);

		utils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL
				+ UrlConfig.AIR_COMPRESSOR_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Any request failure, timeouts included, shows the no-network panel, even
						// when the device is online.
						loading.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						no_net.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// A reply that arrives after onDetach finds context null and is dropped.
						if (context == null) {
							return;
						}
						loading.setVisibility(View.GONE);
						// The reply is parsed twice: first as CommonRespBean for code and msg,
						// then, only when code is 0, as AirListBean for the list.
						CommonRespBean commonRespBean = JSON.parseObject(
								response.result, CommonRespBean.class);
						if (commonRespBean.code == 0) {

							bean = JSON.parseObject(response.result,
									AirListBean.class);

							//更新空压机数量
							Intent intent = new Intent(

									ReceiverActionUtils.UPDATE_AIRCOUNT_ACTION);
							// The total is broadcast after every successful page, not just the
							// first, so listeners get the latest count the server reports.
							intent.putExtra("air_count", bean.data.total);
							if (context != null) {
								context.sendBroadcast(intent);
							}

							if (bean.code == 0) {

								// Load-more is allowed only when the total exceeds 10; for
								// example, a total of 8 leaves it off and a total of 25 turns it
								// on.
								if (bean.data.total > 10) {
									mRefreshLayout.setEnableLoadmore(true);
								} else {
									mRefreshLayout.setEnableLoadmore(false);
								}
								// Only a pull-to-refresh reply replaces the list. Load-more
								// appends, and a connectNet load appends to the list that
								// connectNet already emptied.
								if (isDown) {
									mList.clear();
								}
								// 有无数据
								if (bean.data.list.size() > 0) {
									mListView.setVisibility(View.VISIBLE);
									nodata.setVisibility(View.GONE);
									// Example: a load-more reply of 10 items on top of 10 existing
									// rows gives 20 rows. The adapter is created once, and later
									// replies pass it the same list through update.
									mList.addAll(bean.data.list);
									if (adapter == null) {
										adapter = new AirItemAdapter(context,
												mList);
										mListView.setAdapter(adapter);
									} else {
										adapter.update(mList);
									}
									// The listeners are set again on each non-empty page; they
									// read mList when clicked, so positions follow the current
									// list.
									mListView
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@SuppressWarnings("deprecation")
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {
													// There are three cases. With no cid, the detail
													// screen opens with air_id. With a cid and
													// from_customer, the detail screen opens as well.
													// With a cid and no from_customer, RESULT_OK
													// carrying device_id and device_name goes to the
													// host, which is then finished.
													if (TextUtils.isEmpty(cid)) {
														Intent intent = new Intent(
																context,
																AirDetailActivity.class);
														intent.putExtra(
																"air_id",
																mList.get(
																		position).id);
														context.startActivity(intent);
													} else {
														if (from_customer) {
															Intent intent = new Intent(
																	context,
																	AirDetailActivity.class);
															intent.putExtra(
																	"air_id",
																	mList.get(
																			position).id);
															context.startActivity(intent);
														} else {
															Intent intent = new Intent();
															intent.putExtra(
																	"device_id",
																	mList.get(
																			position).id);
															intent.putExtra(
																	"device_name",
																	mList.get(
																			position).name);
															getActivity()
																	.setResult(
																			Activity.RESULT_OK,
																			intent);
															getActivity()
																	.finish();
														}
													}
												}
											});
									mListView
											.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

												@Override
												public boolean onItemLongClick(
														AdapterView<?> parent,
														View view,
														final int position,
														long id) {
													showDeleteDialog(position);
													return true;
												}
											});
								} else {
									// An empty page from a load-more beyond page 1 means the end
									// of the data: a toast is shown, the footer stops and
									// load-more is disabled. Otherwise the empty-state panel
									// replaces the list.
									if (isUp && currentPage > 1) {
										Toast.makeText(context,
												R.string.no_more_data,
												Toast.LENGTH_SHORT).show();
										mRefreshLayout.finishLoadmore();
										mRefreshLayout.setEnableLoadmore(false);
									} else {
										mListView.setVisibility(View.GONE);
										nodata.setVisibility(View.VISIBLE);
									}
								}
							}

						} else if (commonRespBean.code == 404) {//未登录
							// Code 404 blanks the stored mobile, opens the login screen and
							// finishes the host activity.
							SharedPreferencesUtils.saveParam(context, "mobile", "");
							Intent intent = new Intent(context, LoginActivity.class);
							startActivity(intent);
							if (getActivity() != null) {
								getActivity().finish();
							}
						} else {
							// Any other nonzero code shows the server's msg.
							Toast.makeText(context, commonRespBean.msg,
									   Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Builds a confirm dialog whose positive button dismisses it and deletes the item at the
	 * position captured at long-press time; the negative button only dismisses.
	 */
	private void showDeleteDialog(final int position) {

		final AlertDialogCustom ad = new AlertDialogCustom(context);
		ad.setTitleVisible(View.GONE);
		ad.setMessage(context.getResources().getString(
				R.string.confirm_delete));
		ad.setPositiveButton(
				context.getResources().getString(R.string.sure),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
						delDevice(mList.get(position).id, position);
					}
				});
		ad.setNegativeButton(context.getResources()
				.getString(R.string.cancle),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
	}

	private void delDevice(int id, final int position) {

		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
        HashMap<String, String> map = new HashMap<>();

		params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
		params.addBodyParameter(RequestConstants.VERSION,
                AppUtils.getVersion(context));
		params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance()
				.getClientid(context));
		params.addBodyParameter(RequestConstants.UNIQUEID,
				CommonUtils.getIMEI(context));
		params.addBodyParameter(RequestConstants.LANGUAGE,
				CommonUtils.getLanguage(context));
		params.addBodyParameter(RequestConstants.UID, uid);
		params.addBodyParameter(RequestConstants.TOKEN, token);
		params.addBodyParameter(RequestConstants.PHONECODE, "86");
		params.addBodyParameter(RequestConstants.APPTYPE, "1");
		params.addBodyParameter("id", String.valueOf(id));

        //用于签名
        map.put(RequestConstants.DEVICE, String.valueOf(1));
        map.put(RequestConstants.VERSION,
                AppUtils.getVersion(context));
        map.put(RequestConstants.DEVICEID, PushManager.getInstance()
                .getClientid(context));
        map.put(RequestConstants.UNIQUEID,
                CommonUtils.getIMEI(context));
        map.put(RequestConstants.LANGUAGE,
                CommonUtils.getLanguage(context));
        map.put(RequestConstants.TOKEN, token);
        map.put(RequestConstants.UID, uid);
        map.put(RequestConstants.PHONECODE, "86");
        map.put(RequestConstants.APPTYPE, "1");
        map.put("id",  String.valueOf(id));

            // Signed the same way as in getData; map must mirror params, including "id".
            String savedCheckToken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
            String checkToken = TextUtils.isEmpty(savedCheckToken) ? RequestConstants.CHECK_TOKEN : savedCheckToken;
            String signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + checkToken);
            params.addBodyParameter(RequestConstants.SIGNATURE, signature);

		utils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL
				+ UrlConfig.AIR_COMPRESSOR_DEL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (context == null) {
							return;
						}
						Toast.makeText(context, R.string.net_wrong,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (context == null) {
							return;
						}
						CommonRespBean bean = JSON.parseObject(response.result,
								CommonRespBean.class);
						// On success the row is removed locally instead of refetching. position
						// must still point at the deleted item, which holds only if the list has
						// not been reloaded since the long press.
						if (bean.code == 0) {
							mList.remove(position);
							adapter.update(mList);
							Toast.makeText(context, R.string.delete_success,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, bean.msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

    /**
     * On UPDATE_AIRLIST_ACTION, cid is taken from the "userId" extra and the list reloads from
     * page 1. A missing extra gives "0", which getData does send as a filter because only "-1" and
     * empty are skipped.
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
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume for the analytics page timing.
		MobclickAgent.onPageEnd("AirAllFragment");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Both are cleared so a late network callback does not hold on to the detached activity;
		// the response callbacks check context and return.
		context = null;
		adapter = null;
	}

}

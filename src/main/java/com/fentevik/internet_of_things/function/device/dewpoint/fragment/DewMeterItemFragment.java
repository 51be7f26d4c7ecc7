/*
 * Shows a paged list of dew point devices fetched from the server with device_type "7", with
 * pull-to-refresh and load-more. newInstance copies the title, cid and status from a bundle, and
 * initData loads page 1. getDatas posts the query; its callback parses the reply, merges pages and
 * picks a layout state through resetLayoutState, which reports totalNums to the listener while the
 * fragment is visible. Tapping a row opens the detail activity, and a long press offers deletion,
 * which calls the server and broadcasts the id. currentPage, isDown/isUp and totalNums are shared
 * between the refresh listeners and the HTTP callbacks.
 */
package com.fentevik.internet_of_things.function.device.dewpoint.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.dewpoint.activity.DewPointDetailActivity;
import com.fentevik.internet_of_things.function.device.dewpoint.adapter.DewPointItemAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class DewMeterItemFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.ptrlistview)
	private ListView mListView;
	protected AirItemAdapter adapter;
	/**
	 * Created by the first reply that carries a non-empty list and reused after that; its list
	 * holds every loaded page in order.
	 */
	private DewPointItemAdapter mAdapter;
	// 页码(第几页)
	private int currentPage;
	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading;
	@ViewInject(R.id.list_nodata_rl)
	RelativeLayout list_nodata_rl;
	/**
	 * Set true when any getDatas reply arrives, whether it succeeded or not.
	 */
	public boolean isLoadOver;
	/**
	 * Optional filter, sent as "cid" only when non-empty; refreshData replaces it.
	 */
	private String mCid;
	/**
	 * Server total from the last successful reply, or 0 when the reply lacks it. deleteItemById
	 * decrements it, and initData skips fetching while it is nonzero.
	 */
	private int totalNums;
	private String uid;
	private String token;

	@ViewInject(R.id.air_nodata_iv)
	ImageView iv_no_data;
	@ViewInject(R.id.tv_no_data)
	TextView tv_no_data;
	@ViewInject(R.id.tv_add)
	TextView tv_add;

	// 下拉刷新
	private boolean isDown;
	// 上拉加载
	private boolean isUp;
	// 没有更多数据footview
	private View no_more_data_view;
	@ViewInject(R.id.refreshLayout)
	private RefreshLayout mRefreshLayout;

	/**
	 * Receives totalNums after each layout state change while the fragment is visible, or at once
	 * from initData when the count is already known.
	 */
	private OnItemFragmentFinishLoadListener listener;

	public int getTotalNums() {
		return totalNums;
	}

	/**
	 * args may be null, in which case only the listener is stored. setTitle runs only for a
	 * non-empty title, but mTitle is copied in either case.
	 */
	public static BaseFragment newInstance(Bundle args, OnItemFragmentFinishLoadListener listener) {
		DewMeterItemFragment fragment = new DewMeterItemFragment();
		if (args != null) {
			ElectricityMeterSectionsPagerBean bean = (ElectricityMeterSectionsPagerBean) args.getSerializable("bundleBean");
			if (bean != null) {
				if (!TextUtils.isEmpty(bean.title)) {
					fragment.setTitle(bean.title);
				}
				fragment.mTitle = bean.title;
				fragment.mCid = bean.cid;
				fragment.mStatus = bean.status;
			}
		}
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public void initVariables(Bundle args) {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Forces a load on every visibility change, before the base class handles the hint.
		setForceLoad(true);
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_electricitymeter, container, false);
		// setListView must run after injection because it uses mRefreshLayout and mListView.
		ViewUtils.inject(this, rootView);
		setListView(mListView);
		return rootView;
	}

	private String mTitle;
	/**
	 * Set by newInstance and sent as "status" in every list request.
	 */
	private String mStatus;

	private void setListView(final ListView mListView) {
		mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
		mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
		mRefreshLayout.setEnableAutoLoadmore(true);
		// A refresh resets to page 1, hides the empty view and refetches. The delayed
		// finishRefresh after 1300 ms ends the header animation even if no reply has come yet.
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				isDown = true;
				isUp = false;
				currentPage = 1;
				if (list_nodata_rl.getVisibility() == View.VISIBLE) {
					list_nodata_rl.setVisibility(View.GONE);
				}
				getDatas();
				mListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mRefreshLayout.finishRefresh();
					}
				}, 1300);
			}
		});
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshLayout) {
				isDown = false;
				isUp = true;
				// The page number goes up before the fetch; the error and failure callbacks lower
				// it again.
				currentPage++;
				getDatas();
				mListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mRefreshLayout.finishLoadmore();
					}
				}, 1300);
			}
		});
		// Inflated once, so getDatas adds and removes this same instance as the footer.
		no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data, null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// A position equal to the list size is the footer row and is ignored; with 3
				// items, the footer sits at position 3.
				if (i == mAdapter.getLists().size()) {

				} else {
					Intent intent = new Intent(getContext(), DewPointDetailActivity.class);
					intent.putExtra("id", mAdapter.getLists().get(i).id);
					intent.putExtra("sn", mAdapter.getLists().get(i).sn);
					intent.putExtra("device_name", mAdapter.getLists().get(i).name);
					startActivity(intent);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Users whose "is_experience_user" flag is 0 get no delete dialog. Returning true
				// consumes the long press, so no click follows.
				int userType = (int) SharedPreferencesUtils.getParam(getContext(), "is_experience_user", 1);
				if (userType == 0) {
					return true;
				}
				if (position == mAdapter.getLists().size()) {

				} else {
					showDeleteDialog(position);
				}
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		// When a count is already known, it is only reported to the listener and no reload
		// happens.
		if (totalNums != 0) {
			if (listener != null) {
				listener.onItemFragmentFinishLoadListener(totalNums);
			}
			return;
		}
		CustomGifView customGifView = (CustomGifView)loading.findViewById(R.id.home_loading_gif);
		customGifView.setMovieResource(R.drawable.loading_gif);
		currentPage = 1;
		uid = (String) SharedPreferencesUtils.getParam(getContext(), "uid", "");
		token = (String) SharedPreferencesUtils.getParam(getContext(), "token", "");
		// Starts page tracking, which onPause ends.
		MobclickAgent.onPageStart("DewMeterItemFragment");
		getDatas();
	}

	@OnClick({R.id.tv_add})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The retry button is visible only in the network-error state (2).
			case R.id.tv_add:
				// 重新加载
				getDatas();
				break;
		}
	}

	private void getDatas() {
		Map<String, String> datas = new HashMap<>();
		datas.put("status", mStatus);
		datas.put("currentPage", String.valueOf(currentPage));
		if (!TextUtils.isEmpty(mCid)) {
			datas.put("cid", mCid);
		}
		datas.put("device_type", "7");
		HttpUtils.requestNormalStringWithLogTag(getContext(),
				"getDryerList",
				UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST,
				datas, 1, new HttpCallBackListener() {
					@Override
					public void success(int type, String result) {
						isLoadOver = true;
						loading.setVisibility(View.GONE);
						AirListBean bean = JSON.parseObject(result, AirListBean.class);
						// Example: a missing data object gives 0.
						totalNums = bean == null || bean.data == null ? 0 : bean.data.total;
						// More than 10 total results enables load-more. Otherwise load-more is
						// disabled and the "no more data" footer is added, guarded by the footer
						// count so it is never added twice. Total 8 shows the footer; total 25
						// turns load-more on.
						if (totalNums > 10) {
							mRefreshLayout.setEnableLoadmore(true);
						} else {
							mRefreshLayout.setEnableLoadmore(false);
							if (mListView.getFooterViewsCount() == 0) {
								mListView.addFooterView(no_more_data_view);
							}
						}
						// An empty result on page 1 shows the no-data state and stops. On a later
						// page reached by load-more, the footer is added and load-more is turned
						// off, then control falls through to state 0 so the rows already loaded
						// stay visible.
						if (bean == null || bean.data == null || bean.data.list == null || bean.data.list.size() == 0) {
							if (currentPage == 1) {
								state = 1;
								resetLayoutState();
								return;
							} else {
								if (isUp) {
									if (currentPage > 1) {
										if (mListView.getFooterViewsCount() == 0) {
											mListView.addFooterView(no_more_data_view);
										}
										mRefreshLayout.finishLoadmore();
										mRefreshLayout.setEnableLoadmore(false);
									}
								}
							}
						}
						state = 0;
						resetLayoutState();
						if (bean != null && bean.data != null && bean.data.list != null && bean.data.list.size() != 0) {
							// The first non-empty page creates the adapter. After that, page 1
							// replaces the contents and higher pages append.
							if (mAdapter == null) {
								mAdapter = new DewPointItemAdapter(getContext(), bean.data.list);
								mListView.setAdapter(mAdapter);
							} else {
								if (currentPage == 1) {
									mAdapter.update(bean.data.list);
									mRefreshLayout.finishRefresh();
									if (isDown) {
										if (mListView.getFooterViewsCount() > 0) {
											// After a refresh whose total is above 10, the footer
											// is removed so load-more can resume.
											if (bean.data.total > 10) {
												mListView.removeFooterView(no_more_data_view);
											}
										}
									}
								} else {
									mAdapter.getLists().addAll(bean.data.list);
									mAdapter.notifyDataSetChanged();
									mRefreshLayout.finishLoadmore();
								}
							}
							// isDown tells which gesture started the request. The first load from
							// initData leaves both flags false, so finishLoadmore is called.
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
						} else {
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
						}
					}
					@Override
					public void error(int type) {
						// Rows already loaded stay on screen; only an empty list switches to the
						// no-data state 1. Example: if loading page 3 fails, currentPage goes back
						// to 2, so the next load-more asks for page 3 again.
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
						loading.setVisibility(View.GONE);
						isLoadOver = true;
						if (mAdapter != null && mAdapter.getLists() != null && mAdapter.getLists().size() != 0) {
						} else {
							state = 1;
							resetLayoutState();
						}
						if (currentPage != 1) {
							currentPage--;
						}
					}

					@Override
					public void failure() {
						// Same as error, but an empty list shows the network-error state 2 with
						// its retry button.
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
						loading.setVisibility(View.GONE);
						isLoadOver = true;
						if (mAdapter != null && mAdapter.getLists() != null && mAdapter.getLists().size() != 0) {
						} else {
							state = 2;
							resetLayoutState();
						}
						if (currentPage != 1) {
							currentPage--;
						}
					}
				}
		);
	}

	/**
	 * Maps state to layout: 0 shows the list, 1 the empty view, 2 the network error with retry.
	 * Each case notifies the listener only while getUserVisibleHint is true.
	 */
	private void resetLayoutState() {
		switch (state) {
			case 0:
				list_nodata_rl.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				if (getUserVisibleHint()) {
					if (listener != null) {
						listener.onItemFragmentFinishLoadListener(totalNums);
					}
				}
				break;
			case 1:
				mListView.setVisibility(View.GONE);
				list_nodata_rl.setVisibility(View.VISIBLE);
				iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
				String str = getContext().getResources().getString(R.string.no_data);
				tv_no_data.setText(str);
				tv_add.setVisibility(View.GONE);
				if (getUserVisibleHint()) {
					if (listener != null) {
						listener.onItemFragmentFinishLoadListener(totalNums);
					}
				}
				break;
			case 2:
				mListView.setVisibility(View.GONE);
				list_nodata_rl.setVisibility(View.VISIBLE);
				iv_no_data.setImageResource(R.mipmap.icon_no_net);
				tv_no_data.setText(getContext().getResources().getString(R.string.net_wrong));
				tv_add.setText(getContext().getResources().getString(R.string.load_aging));
				tv_add.setVisibility(View.VISIBLE);
				if (getUserVisibleHint()) {
					if (listener != null) {
						listener.onItemFragmentFinishLoadListener(totalNums);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 弹出删除设备的对话框
	 */
	private void showDeleteDialog(final int position) {
		// The positive button dismisses the dialog, then deletes the row at position by its id.
		final AlertDialogCustom dialog = new AlertDialogCustom(getContext());
		dialog.setTitleVisible(View.GONE);
		dialog.setMessage(getContext().getResources().getString(R.string.confirm_delete));
		dialog.setPositiveButton(getContext().getResources().getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				delDevice(mAdapter.getLists().get(position).id, position);
			}
		});
		dialog.setNegativeButton(getContext().getResources().getString(R.string.cancle), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * On success it shows a toast and broadcasts DELETE_DEWITEM_ACTION with the id as a string.
	 * This method itself leaves the list unchanged.
	 */
	private void delDevice(int id, final int position) {
		Map<String, String> datas = new HashMap<>();
		datas.put("id", String.valueOf(id));
		datas.put("device_type", String.valueOf(7));
		HttpUtils.requestNormalStringWithLogTag(getContext(),
				"deleteDryerById",
				UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DEL,
				datas, 1, new HttpCallBackListener() {
					@Override
					public void success(int type, String result) {
						Toast.makeText(getContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ReceiverActionUtils.DELETE_DEWITEM_ACTION);
						intent.putExtra("id", String.valueOf(mAdapter.getLists().get(position).id));
						getActivity().sendBroadcast(intent);
					}

					@Override
					public void error(int type) {

					}

					@Override
					public void failure() {

					}
				}
		);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page tracking begun in initData.
		MobclickAgent.onPageEnd("DewMeterItemFragment");
	}


	/**
	 * Switches the cid filter and reloads page 1. isDown/isUp keep their last values, so the
	 * delayed finish call follows the last gesture.
	 */
	public void refreshData(String cid) {
		currentPage = 1;
		mCid = cid;
		getDatas();
	}

	/**
	 * Runs the same steps as refreshData.
	 */
	public void refreshFirstData(String cid) {
		currentPage = 1;
		mCid = cid;
		getDatas();
	}

	/**
	 * Searches linearly, comparing each row id with the parsed id; Integer.valueOf throws
	 * NumberFormatException on non-numeric text. An empty list or no match returns without change.
	 * Example: ids [4, 9, 12] with id "9" removes position 1, and totalNums goes from 3 to 2,
	 * giving state 0.
	 */
	public void deleteItemById(String id) {
		if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
			return;
		}
		int position = -1;
		for (int i = 0; i < mAdapter.getLists().size(); i++) {
			if (mAdapter.getLists().get(i).id == Integer.valueOf(id)) {
				position = i;
				break;
			}
		}
		if (position == -1) {
			return;
		}
		mAdapter.getLists().remove(position);
		mAdapter.notifyDataSetChanged();
		totalNums--;
		// When the last counted item is gone, the empty state replaces the list.
		if (totalNums == 0) {
			state = 1;
			resetLayoutState();
		} else {
			state = 0;
			resetLayoutState();
		}
	}

	@Override
	protected void setDefaultFragmentTitle(String title) {

	}
}

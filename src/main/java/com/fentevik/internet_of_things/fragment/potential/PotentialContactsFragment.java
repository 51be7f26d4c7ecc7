/*
 * Shows one potential customer's contacts as a paged, pull-to-refresh list, with tap to open a
 * contact and long-press to delete it. Every resume or retry resets to page 1, clears the list and
 * calls connectNet, which either shows the no-network panel or fetches through getData. getData
 * posts the customer id and currentPage, and parseData turns the JSON reply into list rows,
 * switches the empty and load-more states, and handles an expired login. The isDown and isUp
 * flags, set by the refresh and load-more listeners, tell parseData whether to replace the list or
 * append to it. Deleting goes through showDeleteDialog and delUser, which removes the row only
 * after the server confirms.
 */
package com.fentevik.internet_of_things.fragment.potential;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.ContactsDetailActivity;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.ContactsAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.ContactsBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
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

public class PotentialContactsFragment extends Fragment {
	
	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading;
	@ViewInject(R.id.no_net_rl)
	private RelativeLayout no_net;
	@ViewInject(R.id.no_data_rl)
	private RelativeLayout nodata;
	@ViewInject(R.id.customer_contacts_lv)
	private ListView mListView;
	@ViewInject(R.id.refreshLayout)
	private RefreshLayout mRefreshLayout;  //刷新
	
	private ContactsBean bean;
	/**
	 * Backs the adapter directly, so every add, clear and remove here is what the ListView shows
	 * once the adapter is notified; positions in the click handlers index into it.
	 */
	private List<ContactsBean.ContactsList.ContactsInfo> mList = new ArrayList<>(); //mListView数据数组
	private ContactsAdapter adapter;
	private Context context;
	private RequestManager requestManager;  //Glide图片加载
	/**
	 * Page sent with each contacts request; reset to 1 on resume, retry and pull-down, and raised
	 * by one on each load-more.
	 */
	public int currentPage = 1;
	/**
	 * Customer id read from the activity's "potential_id" extra in init, or 0 when the extra is
	 * missing; sent as "cid".
	 */
	private int id;
    /**
     * Set by the pull-down listener and cleared by load-more; parseData reads it to clear mList
     * before adding a refreshed page, so page 1 is not shown twice.
     */
    protected boolean isDown;
    /**
     * Set only by load-more; with currentPage above 1 it makes an empty page a "no more data" case
     * instead of an empty-list case.
     */
    protected boolean isUp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept in a field so network callbacks can test it for null after onDetach.
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_potential_contacts, container, false);
		// Injection fills the @ViewInject fields and binds the @OnClick handler, so it must run
		// before loading and the other views are used below.
		ViewUtils.inject(this, view);
		CustomGifView mBrowserGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
		mBrowserGifView.setMovieResource(R.drawable.loading_gif);
		// init needs the injected refresh layout, so it comes after the injection.
		init();
		return view;
	}
	
	private void connectNet() {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			no_net.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			getData();
		} else {
			loading.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			no_net.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PotentialContactsFragment");
		// The list is rebuilt from page 1 on every resume, for example after coming back from a
		// contact's detail screen.
		currentPage = 1;
		mList.clear();
		connectNet();
	}
	
	private void init() {
		id = getActivity().getIntent().getIntExtra("potential_id", 0);
		if (requestManager == null) {
			requestManager = Glide.with(context);
		}
		mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能
        // Lets load-more fire even when the rows don't fill the screen; parseData still turns
        // load-more off when the reported count is 10 or less.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
		//下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				isDown = true;
				isUp = false;
				if (nodata.getVisibility() == View.VISIBLE) {
					nodata.setVisibility(View.GONE);
				}
				if (no_net.getVisibility() == View.VISIBLE) {
					no_net.setVisibility(View.GONE);
				}
				// Resetting the page here pairs with isDown, so parseData replaces the list rather
				// than appending to it.
				currentPage = 1;
				getData();
				// The refresh header is closed after a fixed 1300 ms rather than when the reply
				// arrives.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.finishRefresh();
					}
				}, 1300);
			}
		});
        //上拉加载
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				isDown = false;
				isUp = true;
				// Example: after pages 1 and 2 are shown, this asks for page 3, and parseData
				// appends its rows because isDown is false.
				currentPage += 1;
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
	
	//获取联系人
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", String.valueOf(id));
        map.put("page", String.valueOf(currentPage));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.CONTACTS_LIST, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int resultCode, String result) {
            	// context is null once the fragment is detached, so a late reply is dropped
            	// instead of touching views.
            	if (context == null) {
            		return;
            	}
            	loading.setVisibility(View.GONE);
                parseData(result);
            }

            @Override
            public void error(HttpException e) {
            	loading.setVisibility(View.GONE);
            	mListView.setVisibility(View.GONE);
				no_net.setVisibility(View.VISIBLE);
            }
        });
    }
    
    //数据处理
    protected void parseData(String result) {
        // The common envelope is parsed first to read code and msg; the full ContactsBean is
        // parsed only when code is 0.
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            bean = JSON.parseObject(result, ContactsBean.class);
            // Example: a count of 25 keeps load-more on, while a count of 10 turns it off so no
            // page 2 is requested.
            if (bean.data.count > 10) {  //判断是否应该上拉加载
            	mRefreshLayout.setEnableLoadmore(true);
            } else {
            	mRefreshLayout.setEnableLoadmore(false);
            }
            if (isDown) {  //防止下拉后数据重复
                mList.clear();//下拉刷新时清空数据，防止加载重复的数据
            }
            if (bean.data.list.size() > 0) {
            	mList.addAll(bean.data.list);            			
				nodata.setVisibility(View.GONE);
				// The adapter is nulled in onPause, so the first non-empty page after each resume
				// builds a new adapter; later pages only notify it.
				if (adapter == null) {
					adapter = new ContactsAdapter(context, mList);
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				mListView.setVisibility(View.VISIBLE);
				//监听listItem的点击事件
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(context, ContactsDetailActivity.class);
						intent.putExtra("contacts_id", mList.get(position).id);
						startActivity(intent);
					}
					
				});
				//监听listItem的长按事件				
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						showDeleteDialog(position);
						return true;
					}
				});
            } else {
                // An empty page 1, or an empty reply that didn't come from load-more, means the
                // customer has no contacts. Example: load-more asks for page 3 and gets no rows,
                // so the toast shows and load-more is switched off.
                if (!isUp || currentPage <= 1) {
                	mListView.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);						
                } else {
                    Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                }
            }
        } else if (commonRespBean.code == 404) {  //登录过期或者其他人登录同一账号，提示并清除数据，跳转登录
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
			// Clearing the stored mobile value logs the user out before the login screen opens.
			SharedPreferencesUtils.saveParam(context, "mobile", "");
			startActivity(new Intent(context, LoginActivity.class));
			if (getActivity() != null) {
				getActivity().finish();
			}
        } else {
        	Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

	//删除联系人对话框
	private void showDeleteDialog(final int position) {
		// The dialog has no title; confirming dismisses it and deletes the contact at the
		// long-pressed position, while cancelling just dismisses it.
		final AlertDialogCustom ad = new AlertDialogCustom(context);
		ad.setTitleVisible(View.GONE);
		ad.setMessage(context.getResources().getString(R.string.confirm_delete));
		ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.dismiss();
				// position is the one captured at long-press, so it indexes mList as the list
				// stood then.
				delUser(mList.get(position).id, position);
			}
		});
		ad.setNegativeButton(context.getResources().getString(R.string.cancle), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.dismiss();
			}
		});
	}
	
	//删除联系人
	private void delUser(int id, final int position) {
		//网络请求数据操作
        final HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.CONTACTS_DEL, map, 1, new HttpCallBackListener2() {
            @Override
            public void success(int resultCode, String result) {
				if (context == null) {
					return;
				}
				CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
				if (commonRespBean.code == 0) {
					// The row is removed locally only after code 0, so a failed delete leaves the
					// list unchanged.
					mList.remove(position);
					if (mList.size() != 0) {
						if (adapter != null) {
							adapter.update(mList);
						}
					} else {
						// When the last contact is removed, the list is hidden and the empty panel
						// shown, with the no-network panel hidden so the two don't overlap.
						mListView.setVisibility(View.GONE);
						if (no_net.getVisibility() == View.VISIBLE) {
							no_net.setVisibility(View.GONE);
						}
						nodata.setVisibility(View.VISIBLE);
					}
					Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
				}
            }

            @Override
            public void error(HttpException e) {
				if (context == null) {
					return;
				}
				Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Dropping the adapter pairs with onResume clearing mList: the next first page creates and
		// sets a fresh adapter.
		adapter = null;
		MobclickAgent.onPageEnd("PotentialContactsFragment");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The context becomes null after detach. Network callbacks that arrive later check for this
		// and return without touching it.
		context = null;
	}
	
	@OnClick({R.id.net_try})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.net_try:  //网络未连接，点击重试
			// Retry resets the same state as onResume before trying the network again.
			currentPage = 1;
			mList.clear();
			connectNet();
			break;
		default:
			break;
		}
	}
}

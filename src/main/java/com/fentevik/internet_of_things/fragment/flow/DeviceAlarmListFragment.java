/*
 * Shows a paged list of alarms for one device, loaded from the alarm list endpoint. When the view
 * is created, setData reads the device id, source and detect flag from the host activity's intent
 * and wires up pull-to-refresh and load-more. connectNet then checks connectivity and makes the
 * first request. getData sends the current page with those flags, and parseData merges the results
 * into a shared list behind the adapter. parseData also switches between the list, empty, offline
 * and loading panels, using isDown and isUp to decide whether to replace or append.
 */
package com.fentevik.internet_of_things.fragment.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.flow.DeviceAlarmListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.DeviceAlarmListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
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

public class DeviceAlarmListFragment extends Fragment{
	private Context context;
	@ViewInject(R.id.device_alarm_lv)
	private ListView mListView;
	private DeviceAlarmListAdapter adapter;
	/**
	 * Starts at 1, reset to 1 by refresh and connectNet, incremented by load-more, and sent as the
	 * "currentPage" parameter.
	 */
	private int currentPage = 1;
	/**
	 * The adapter is built once around this same list, so clearing or appending here changes what
	 * it shows after update.
	 */
	private ArrayList<DeviceAlarmListBean.AlarmData.AlarmList> mList = new ArrayList<DeviceAlarmListBean.AlarmData.AlarmList>();
	/**
	 * Records which gesture started the last request; both stay false on the first load from
	 * connectNet, so parseData then neither clears the list nor shows the "no more data" toast.
	 */
	private boolean isDown;
	private boolean isUp;
	@ViewInject(R.id.refreshLayout)
	private RefreshLayout mRefreshLayout;
	/**
	 * These default to -1 when the intent lacks the extra and are sent as strings, e.g. "-1".
	 */
	private int from;
	private int device_id;
	private int is_detect;
	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading;
	@ViewInject(R.id.no_data_rl)
	private RelativeLayout no_data;
	@ViewInject(R.id.no_net_rl)
	private RelativeLayout no_net;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set to null in onDetach, so late callbacks check it before showing a toast.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_alarm_list,container,false);
		// Must run before loading, mListView and the panels are used, since injection fills those
		// fields.
		ViewUtils.inject(this,view);

		CustomGifView loading_gif = (CustomGifView)loading.findViewById(R.id.home_loading_gif);
		loading_gif.setMovieResource(R.drawable.loading_gif);

		// setData comes first so device_id, from and is_detect are read before connectNet calls
		// getData.
		setData();
		connectNet();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DeviceAlarmListFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DeviceAlarmListFragment");
	}

	private void setData(){
		from = getActivity().getIntent().getIntExtra("from",-1);
		device_id = getActivity().getIntent().getIntExtra("flow_detai_id",-1);
		is_detect = getActivity().getIntent().getIntExtra("is_detect",-1);

		mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
		mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
		mRefreshLayout.setEnableAutoLoadmore(true);
		mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				isDown = true;
				isUp = false;
				// Resetting the page together with isDown makes parseData clear mList, so the
				// response replaces the list.
				currentPage = 1;
				if(no_data.getVisibility() == View.VISIBLE){
					no_data.setVisibility(View.GONE);
				}
				if(no_net.getVisibility() == View.VISIBLE){
					no_net.setVisibility(View.GONE);
				}
				getData();
				// The header is closed after a fixed 1300 ms, whether or not the response has
				// arrived.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.finishRefresh();
					}
				}, 1300);
			}
		});

		mRefreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				isDown = false;
				isUp = true;
				// Incremented before the request, so after page 1 a load-more asks for page 2; it
				// is not rolled back if the request fails.
				currentPage++;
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

	private void connectNet(){
		if(NetWorkUtils.isNetworkAvailable(context)){
			currentPage = 1;
			// Clearing here makes a retry after the offline panel start from an empty list.
			mList.clear();
			no_net.setVisibility(View.GONE);
			no_data.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			getData();
		}else{
			loading.setVisibility(View.GONE);
			no_data.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			no_net.setVisibility(View.VISIBLE);
		}

	}

	private void getData() {
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("p_id", String.valueOf(device_id));
		paramsMap.put("from", String.valueOf(from));
		paramsMap.put("currentPage", String.valueOf(currentPage));
		paramsMap.put("is_detect", String.valueOf(is_detect));
		String requestUrl = UrlConfig.BASE_URL + "alarm/alarmlist?";
		HttpUtils.requestNormalString2(context, requestUrl, paramsMap, 0, new HttpCallBackListener2() {
			@Override
			public void success(int tag, String response) {
				loading.setVisibility(View.GONE);
				parseData(response);
			}

			@Override
			public void error(HttpException e) {
				// Any HTTP failure shows the offline panel, whose retry button calls connectNet.
				loading.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				no_data.setVisibility(View.GONE);
				no_net.setVisibility(View.VISIBLE);
			}
		});
	}

	private void parseData(String response){
		CommonRespBean mRespBean = JSON.parseObject(response,CommonRespBean.class);
		if(mRespBean.code == 0){
			DeviceAlarmListBean mAlarmResp = JSON.parseObject(response,DeviceAlarmListBean.class);

			// Load-more is enabled only when total exceeds 10: a total of 10 disables it, a total
			// of 11 enables it.
			if(mAlarmResp.data.total > 10){
				mRefreshLayout.setEnableLoadmore(true);
			}else{
				mRefreshLayout.setEnableLoadmore(false);
			}
			//如果是下拉刷新，执行此操作
			if(isDown){
				mList.clear();
			}
			// An empty page either ends paging or, on a first load or refresh, shows the empty
			// panel.
			if(mAlarmResp.data.list.size() > 0){
				mList.addAll(mAlarmResp.data.list);
				// Created once per view; onDestroyView clears it so a recreated view binds a new
				// adapter to its new ListView.
				if(adapter == null){
					adapter = new DeviceAlarmListAdapter(context, mList);
					mListView.setAdapter(adapter);
				}else{
					adapter.update(mList);
				}
				if(mListView.getVisibility() == View.GONE){
					mListView.setVisibility(View.VISIBLE);
				}
				if(no_data.getVisibility() == View.VISIBLE){
					no_data.setVisibility(View.GONE);
				}
			}else{
				//如果是上拉加载，只显示已加载全部数据
				if(isUp && currentPage > 1){
					if(context != null){
						Toast.makeText(context,R.string.no_more_data,Toast.LENGTH_SHORT).show();
					}
					// Stops the footer at once and turns off load-more until a later response with
					// total above 10 enables it again.
					mRefreshLayout.finishLoadmore();
					mRefreshLayout.setEnableLoadmore(false);
				}else{
					// Reached on the first load or a refresh with no rows, so the empty panel
					// replaces the list.
					mListView.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
			}
		}else if(mRespBean.code == 10){
			// Code 10 is shown the same way as an empty result.
			mListView.setVisibility(View.GONE);
			if(no_net.getVisibility() == View.VISIBLE){
				no_net.setVisibility(View.GONE);
			}
			no_data.setVisibility(View.VISIBLE);
		}else if(mRespBean.code == 404){
			// Code 404 clears the stored "mobile" value, opens LoginActivity and finishes the host
			// activity.
			if(getActivity() != null){
				Toast.makeText(getActivity(), mRespBean.msg, Toast.LENGTH_SHORT).show();
				SharedPreferencesUtils.saveParam(getActivity(),"mobile","");
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().finish();
			}
		}else{
			if(getActivity() != null){
				Toast.makeText(getActivity(),mRespBean.msg,Toast.LENGTH_SHORT).show();
			}
		}
	}

	@OnClick({R.id.net_try})
	public void onClick(View view){
		switch (view.getId()){
			case R.id.net_try:
				// Retry re-runs the full connectivity check and first-page load.
				connectNet();
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the adapter avoids reusing one bound to a destroyed ListView.
		adapter = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Callbacks that arrive after detach see null here and skip their toasts.
		context = null;
	}
}

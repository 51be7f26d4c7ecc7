/*
 * Shows the latest readings of one electricity meter as a list, fetched from the
 * electricity/lastdata endpoint with the meter id taken from the creation bundle. initData either
 * renders a stored FlowLastDataBean or starts the loading GIF and calls getData. A successful
 * response goes through parseData to setDataToView, which fills the list and makes chart rows
 * clickable. Each outcome sets the inherited state field (0 content, 1 no data, 2 network failure)
 * before resetLayoutState swaps the content and empty panels. The context is set in onAttach and
 * cleared in onDetach, and every request callback checks it first.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.flow.FlowLastDataAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowLastDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.MyListView;
import com.lidroid.xutils.ViewUtils;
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
 * 电表详情.最后数据
 */
public class ElectricityDetailLastFragment extends BaseFragment implements View.OnClickListener{

	@ViewInject(R.id.flow_last_data_content)
	private LinearLayout mContentView;
	@ViewInject(R.id.flow_last_data_lv1)
	private MyListView mListView;
	@ViewInject(R.id.flow_last_data_recordtime)
	private TextView time;
	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading;
	/**
	 * Meter id from the bundle. It is sent as the "id" request parameter and parsed as an integer
	 * for the chart screen, so it must be numeric text when a chart row is tapped.
	 */
	private String mId;
	private Context context;

	@ViewInject(R.id.refreshLayout)
	private RefreshLayout mRefreshLayout;
	/**
	 * Copy of the response's dataList that backs the list adapter and the chart click handler.
	 */
	private List<FlowLastDataBean.FlowLastData.LastFlowChart> mList;
	/**
	 * Last parsed response. initData reuses it instead of making a request when its dataList is
	 * non-empty.
	 */
	private FlowLastDataBean lastDataBean;


	/**
	 * Reads an ElectricityDetailMsgPagerBean stored under "bundleBean". With a null bundle or
	 * bean, the title and mId stay unset; an empty title leaves only the title unset.
	 */
	public static BaseFragment newInstance(Bundle bundle) {
		ElectricityDetailLastFragment tab = new ElectricityDetailLastFragment();
		if (bundle != null) {
			ElectricityDetailMsgPagerBean bean = (ElectricityDetailMsgPagerBean) bundle
					.getSerializable("bundleBean");
			if (bean != null) {
				if (!TextUtils.isEmpty(bean.title)) {
					tab.setTitle(bean.title);
				}
				tab.mId = bean.id;
			}
		}
		return tab;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@ViewInject(R.id.list_nodata_rl)
	RelativeLayout list_nodata_rl;
	@ViewInject(R.id.air_nodata_iv)
	ImageView iv_no_data;
	@ViewInject(R.id.tv_no_data)
	TextView tv_no_data;
	@ViewInject(R.id.tv_add)
	TextView tv_add;
	
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_electricity_last_data, container,false);
		ViewUtils.inject(this, rootView);
		// Marks the page visible as soon as views exist. The override below also calls
		// setForceLoad(true) on every such call.
		setUserVisibleHint(true);
		return rootView;
	}

	@Override
	protected void setDefaultFragmentTitle(String title) {
	}

	@Override
	protected void initData() {
		mListView.setFocusable(false);
		setScroll();

		// Cached data counts only if the whole chain down to a non-empty dataList exists. On a
		// first show, or after an empty result, the GIF is started and a fresh request is made.
		if(null != lastDataBean && lastDataBean.data != null && lastDataBean.data.dataList != null
				&& lastDataBean.data.dataList.size() != 0){
			//有数据
			loading.setVisibility(View.GONE);
			setDataToView();

		}else {
			//没数据
			CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
			customGifView.setMovieResource(R.drawable.loading_gif);
			getData();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		setForceLoad(true);
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ElectricityDetailLastFragment"); //统计页面
    }
    
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ElectricityDetailLastFragment"); 
    }


	/**
	 * Posts the meter id with request tag 0. Success goes to parseData. An error shows the no-data
	 * panel, and a 404 error first clears the saved "mobile" value and opens LoginActivity. A
	 * failure shows the network panel with its retry text.
	 */
	private void getData(){
		HashMap<String, Object> paramMap = new HashMap<>();
		paramMap.put("id", mId);

		HttpUtils.requestNormalStringWithLogTag(context, "getElectricityLastData",
				UrlConfig.BASE_URL + "electricity/lastdata?", paramMap, 0,
				new HttpCallBackListener() {
					@Override
					public void success(int tag, String json) {
						// A null context means the fragment was detached before the reply arrived,
						// so the views are not touched.
						if(context == null){
							return;
						}
						parseData(json);
					}

					@Override
					public void error(int tag) {
						if(context == null){
							return;
						}
						loading.setVisibility(View.GONE);
						if(tag == 404){
							SharedPreferencesUtils.saveParam(context, "mobile", "");
							Intent intent = new Intent(context, LoginActivity.class);
							startActivity(intent);
							if(getActivity() != null){
								getActivity().finish();
							}
						}

						// The no-data state is applied after a 404 redirect too, and for every
						// other error tag.
						state=1;
						resetLayoutState();
					}

					@Override
					public void failure() {
						if(context == null){
							return;
						}
						loading.setVisibility(View.GONE);
						state = 2;
						resetLayoutState();
					}
				});
	}

	/**
	 * The JSON is read twice: first as CommonRespBean for code and msg, then, only for code 0, as
	 * FlowLastDataBean. Code 10 shows the no-data panel. Code 404 shows msg, clears "mobile" and
	 * opens login. Any other code only shows msg and leaves the layout as it was.
	 */
	private void parseData(String json){
		loading.setVisibility(View.GONE);

		CommonRespBean bean = JSON.parseObject(json, CommonRespBean.class);
		if(bean.code == 0){
			lastDataBean = JSON.parseObject(json, FlowLastDataBean.class);
			setDataToView();
		}
		else if (bean.code == 10) {//暂无数据，设置无数据图
			mContentView.setVisibility(View.GONE);
			state = 1;
			resetLayoutState();
		}  else if(bean.code == 404) {
			Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
			SharedPreferencesUtils.saveParam(context, "mobile", "");
			if(getActivity() != null){
				Intent intent = new Intent(context, LoginActivity.class);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
		}else {
			Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void setDataToView() {
		// For example, a dataList of three entries yields three rows, the record time text and
		// state 0. An empty list hides the content and shows the no-data panel.
		if (lastDataBean.data.dataList.size() >0) {
			time.setText(lastDataBean.data.time);
			state = 0;
			resetLayoutState();
			mContentView.setVisibility(View.VISIBLE);
			// A new list and adapter are built on each call, so a refresh fully replaces the rows
			// from the previous response.
			mList = new ArrayList<>();
			mList.addAll(lastDataBean.data.dataList);
			FlowLastDataAdapter adapter = new FlowLastDataAdapter(context, mList);
			mListView.setAdapter(adapter);
			go2Chart(mList);
		} else {
			mContentView.setVisibility(View.GONE);
			state = 1;
			resetLayoutState();
		}
	}

	/**
	 * Maps state to layout: 0 shows the content and hides the panel. 1 shows the panel with the
	 * no-data icon and text and hides the retry text. 2 shows the network-error icon and text with
	 * a visible retry text. Other values change nothing.
	 */
	private void resetLayoutState() {
		switch (state) {
		case 0:
			list_nodata_rl.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
			break;
		case 1:
			mContentView.setVisibility(View.GONE); 
			list_nodata_rl.setVisibility(View.VISIBLE);
			iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
			String str = context.getResources().getString(R.string.no_data);
			tv_no_data.setText(str);
			tv_add.setVisibility(View.GONE);
			break;
		case 2:
			mContentView.setVisibility(View.GONE);
			list_nodata_rl.setVisibility(View.VISIBLE);
			iv_no_data.setImageResource(R.mipmap.icon_no_net);
			tv_no_data.setText(context.getResources().getString(R.string.net_wrong));
			tv_add.setText(context.getResources().getString(R.string.load_aging));
			tv_add.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Only rows whose hasChart is 1 respond to taps. They open LandSpaceChartActivity4 with
	 * chart_type 3, the row's chartText, ele_id from mId, and a time range. The range ends at
	 * data.lastTime and starts at the value CommonUtils.getAirStartTime derives from that end
	 * time.
	 */
	private void go2Chart(final List<FlowLastDataBean.FlowLastData.LastFlowChart> chartList) {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(chartList.get(position).hasChart==1){
					String air_etime = lastDataBean.data.lastTime;
					String air_stime= CommonUtils.getAirStartTime(air_etime);

					Intent intent = new Intent(context, LandSpaceChartActivity4.class);
					Bundle bundle = new Bundle();
					bundle.putString("air_which_chart", chartList.get(position).chartText);
					bundle.putInt("chart_type", 3);
					bundle.putInt("ele_id",Integer.valueOf(mId));
					bundle.putString("air_stime", air_stime);
					bundle.putString("air_etime", air_etime);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Pull-to-refresh calls getData and closes the header after a fixed 1300 ms, whether or not
	 * the reply has come. Load-more is disabled, but its listener follows the same pattern.
	 */
	private void setScroll() {
		mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
		mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));

		mRefreshLayout.setEnableLoadmore(false);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				getData();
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
			public void onLoadmore(RefreshLayout refreshlayout) {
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

	@Override
	public void onDetach() {
		super.onDetach();
		// context is cleared on detach; a late request callback sees it is null and returns.
		context = null;
	}

	/**
	 * The retry text shown in state 2 simply repeats the request.
	 */
	@OnClick({R.id.tv_add})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_add:
				getData();
				break;
			default:
				break;
		}
	}

}

/*
 * Shows the latest readings of one device in two lists, a main data list and a service-time list,
 * fetched from the server and refreshable by pulling down. newInstance stores the device id from
 * the bundle. initViews inflates and binds the views, then initData sets up the refresh layout
 * before connect() checks the network and calls getData(). getData sends the id with a fixed
 * device type, fills both lists from the reply and installs row click handlers that open a chart
 * screen. The loading, content, no-data and no-network views are switched by connect, the refresh
 * listener and the request callbacks.
 */
package com.fentevik.internet_of_things.function.device.dewpoint.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.airdevice.AirDetailPage2ItemAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirLastDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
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
import java.util.List;
import java.util.Map;

public class DewDetailLastFragment extends BaseFragment {

    /**
     * Shown when connect finds no network or the request fails; the net_try button reruns connect.
     */
    @ViewInject(R.id.no_net_rl)  private RelativeLayout no_net;

    @ViewInject(R.id.refreshLayout)  private RefreshLayout mRefreshLayout;

    /**
     * Set only in newInstance, so it stays 0 when the bundle or its bean is missing; that 0 is
     * then sent as "0" in every request and chart intent.
     */
    private int air_id;
    @ViewInject(R.id.air_nodata_rl)  private RelativeLayout nodataView;
	/**
	 * Both lists are rebuilt on every successful reply, and the click handlers index them by row
	 * position, so each must match the adapter built from it.
	 */
	private List<AirLastDataBean.AirLastData.AirData> list1;
    private List<AirLastDataBean.AirLastData.AirData> list2;
	@ViewInject(R.id.air_detail_page2_recordtime)  private TextView record_time;
	@ViewInject(R.id.air_detail_page2_lv1)   private ListView lv1;
	@ViewInject(R.id.air_detail_page2_lv2)   private ListView lv2;
	@ViewInject(R.id.air_page2_service_time)  private RelativeLayout service_time;
	
	@ViewInject(R.id.air_detail_page2_content)  private LinearLayout contentView;
    @ViewInject(R.id.loading_lay)  private RelativeLayout loading;
	
	private Context context;

    /**
     * Reads an ElectricityDetailMsgPagerBean stored under "bundleBean"; a non-empty title becomes
     * the fragment title. The id goes through Integer.valueOf, which throws NumberFormatException
     * for a null or non-numeric id such as "abc".
     */
    public static BaseFragment newInstance(Bundle bundle) {
        DewDetailLastFragment fragment = new DewDetailLastFragment();

        if (bundle != null) {
            ElectricityDetailMsgPagerBean electricityDetailMsgPagerBean = (ElectricityDetailMsgPagerBean)    bundle.getSerializable("bundleBean");
            if (electricityDetailMsgPagerBean != null) {
               if(!TextUtils.isEmpty(electricityDetailMsgPagerBean.title)){
                   fragment.setTitle(electricityDetailMsgPagerBean.title);
              }
                fragment.air_id = Integer.valueOf(electricityDetailMsgPagerBean.id);
            }
        }
        return fragment;
    }
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cleared again in onDetach, so the cached context is non-null only while the fragment is
		// attached.
		context = getActivity();
	}
	@Override
	protected void setDefaultFragmentTitle(String title) {

	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// ViewUtils.inject binds every @ViewInject field and the @OnClick handler; it must run
		// before loading is used to find its gif child.
		View v = inflater.inflate(R.layout.page_air_detail2, container, false);
		ViewUtils.inject(this, v);
        CustomGifView loadingPage = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        loadingPage.setMovieResource(R.drawable.loading_gif);
        setUserVisibleHint(true);
		return v;
	}

	@Override
	protected void initData() {
		// The refresh listeners are installed first, then the first request is made.
		setData();
        connect();
	}
	private void connect(){
		// With a network, loading and content are shown and the no-network panel is hidden before
		// the request; without one, only the no-network panel stays visible and no request is
		// sent.
		if(NetWorkUtils.isNetworkAvailable(context)){
			loading.setVisibility(View.VISIBLE);
			no_net.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			getData();
		}else{
			loading.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
	        nodataView.setVisibility(View.GONE);
	        no_net.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking; the start here and the end in onPause use the same page name so the
		// two calls pair up.
		MobclickAgent.onPageStart("DewDetailLastFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DewDetailLastFragment");
	}
	@OnClick(R.id.net_try)
	public void onClick(View v){
		// Only net_try is bound, and a retry simply runs the same network check and request as the
		// first load.
		switch (v.getId()) {
		case R.id.net_try:
			connect();
			break;
		}
	}
	
	private void setData(){
		setScroll();
	}
	private void setScroll(){
		mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
		mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
		// Only pull-down refresh is active; the footer is a FalsifyFooter and load-more is
		// switched off.
		mRefreshLayout.setEnableLoadmore(false);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Both error panels are hidden before re-requesting so a stale message does not
				// sit over the new result.
				if(nodataView.getVisibility()==View.VISIBLE){
					nodataView.setVisibility(View.GONE);
	            }
				if(no_net.getVisibility()==View.VISIBLE){
					no_net.setVisibility(View.GONE);
	            }
				getData();
				// The refresh spinner is stopped after a fixed 1300 ms, not when the reply
				// arrives, so it can close before a slow request finishes.
				lv1.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.finishRefresh();
					}
				},1300);
			}
		});
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				getData();
				lv1.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.finishLoadmore();
					}
				},1300);
			}
		});
	}
    private void getData() {
        // Sends the device id and device type "7" to the last-data endpoint with request code 2.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(air_id));
        map.put("device_type", "7");
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LASTDATA, map,
                2, new HttpCallBackListener2() {

                    @Override
                    public void success(int requestCode, String result) {
                        // Any reply that reaches success ends the loading state, whatever its
                        // code.
                        if (loading.getVisibility() == View.VISIBLE) {
                            loading.setVisibility(View.GONE);
                        }
                        // The reply is parsed once as CommonRespBean just to read code, and parsed
                        // again in full as AirLastDataBean only when code is 0.
                        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
                        if (bean.code == 0) {
                            // Kept final because both click listeners capture it to read lastTime
                            // when a row is tapped.
                            final AirLastDataBean bean2 = JSON.parseObject(result, AirLastDataBean.class);
                            nodataView.setVisibility(View.GONE);
                            record_time.setText(bean2.data.time);
							list1 = new ArrayList<AirLastDataBean.AirLastData.AirData>();
                            list2 = new ArrayList<AirLastDataBean.AirLastData.AirData>();
							list1.addAll(bean2.data.dataList);
                            list2.addAll(bean2.data.serviceTime);
                            // If the main list comes back empty, lv1 is cleared. An empty
                            // service list hides its whole section instead. That section is never
                            // shown again within this fragment.
                            if(list1.size()>0){
                            	AirDetailPage2ItemAdapter adapter1 = new AirDetailPage2ItemAdapter(context,list1);
                                lv1.setAdapter(adapter1);
                            }else{
                                lv1.setAdapter(null);
                            }
                            if(list2.size()>0){
                            	AirDetailPage2ItemAdapter adapter2 = new AirDetailPage2ItemAdapter(context,list2);
                                lv2.setAdapter(adapter2);
                            }else{
                            	service_time.setVisibility(View.GONE);
                            }
                            // Content is shown even when both lists came back empty.
                            contentView.setVisibility(View.VISIBLE);
                            
           		            // Only rows with hasChart == 1 open LandSpaceChartActivity4 with
           		            // chart_type 2. The end time is the reply's lastTime and the start
           		            // time is derived from it by CommonUtils.getAirStartTime; other rows
           		            // ignore the tap.
           		            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    							@Override
    							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    								if(list1.get(position).hasChart==1){
    									String time =  bean2.data.lastTime;
    									String etime =  CommonUtils.getAirStartTime(time);
	    								String which_item = list1.get(position).name;
	        						 	Intent intent = new Intent(context,LandSpaceChartActivity4.class);
	        						 	Bundle bundle = new Bundle();
	        						 	bundle.putString("air_which_chart", which_item);
	        				            bundle.putInt("chart_type", 2);
	        				            bundle.putInt("air_device_chart_id", air_id);
	        				            bundle.putString("air_stime", etime);
	        				            bundle.putString("air_etime", time);
	        				            bundle.putString("device_type", "7");
	        				            intent.putExtras(bundle);
	        				            startActivity(intent);
    								}
    							}
                            });
           		            // Same chart launch as the main list, except the start time comes from
           		            // CommonUtils.getAirLastDataStarTime(), which takes no argument and so
           		            // does not use lastTime.
           		            lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    							@Override
    							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    								if(list2.get(position).hasChart==1){
    									String time =  bean2.data.lastTime;
    									String etime =  CommonUtils.getAirLastDataStarTime();
    									String which_item = list2.get(position).name;
    									Intent intent = new Intent(context,LandSpaceChartActivity4.class);
        								Bundle bundle = new Bundle();
        								bundle.putString("air_which_chart", which_item);
        				                bundle.putInt("chart_type", 2);
        				                bundle.putInt("air_device_chart_id", air_id);
        				                bundle.putString("air_stime", etime);
        				                bundle.putString("air_etime", time);
        				                bundle.putString("device_type", "7");
        				                intent.putExtras(bundle);
        				                startActivity(intent);
    								}
    							}
                            });
                            
                        }
                        else if (bean.code == 434) {
                            // Code 434 and every code other than 0 and 404 hide the content and
                            // show the no-data panel.
                            contentView.setVisibility(View.GONE);
                            nodataView.setVisibility(View.VISIBLE);
                        }else if (bean.code == 404){
                            // For code 404, and only while attached: show the server message, save
                            // an empty "mobile" value, open LoginActivity and finish the host
                            // activity.
                            if (getActivity() != null) {
                                Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.saveParam(context, "mobile", "");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }else{
                            contentView.setVisibility(View.GONE);
                            nodataView.setVisibility(View.VISIBLE);
                        }
                    }
					@Override
					public void error(HttpException e) {
						// A transport error hides content, no-data and loading, leaving only the
						// no-network panel with its retry button.
						contentView.setVisibility(View.GONE);
                        if(nodataView.getVisibility()==View.VISIBLE){
                            nodataView.setVisibility(View.GONE);
                        }
                        if(loading.getVisibility()==View.VISIBLE){
                            loading.setVisibility(View.GONE);
                        }
                        no_net.setVisibility(View.VISIBLE);
					}
                });
    }
	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the context taken in onAttach.
		context = null;
	}
}

/*
 * Shows a dryer's history as a stack of web-rendered charts for a chosen time range, with a bottom
 * dialog for changing the range and which charts appear. setData sets the default range and device
 * id, then getData posts the query. parseData sorts the response by its code and, on success,
 * hands it to parseChart, which builds one WebView per chart and has sendChartData fetch each
 * chart's HTML. The dialog chips and the chart visibility pass share the mSelected flags, and each
 * zoom icon opens another activity with the chart data. context is set in onAttach and cleared in
 * onDetach so that late network callbacks can skip their work.
 */
package com.fentevik.internet_of_things.function.device.drymeter.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.flowmeter.LandSpaceChartActivity3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirShowDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomDatePicker;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DryerDetailHistoryFragment extends BaseFragment {
	@ViewInject(R.id.flow_detail_table)
	private TableLayout table;
	@ViewInject(R.id.flow_detail_time)
	private TextView mDeitalTime;
	@ViewInject(R.id.flow_detail_ll)
	private LinearLayout llContent;
	@ViewInject(R.id.flow_nodata_rl)
	private RelativeLayout nodata;
	@ViewInject(R.id.flow_history_content)
	private ScrollView contentView;
	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading;
	@ViewInject(R.id.llRemark)
	private LinearLayout mLlRemark;
	/**
	 * Chart titles from the latest response, rebuilt by parseChart and shown as chips by
	 * showSelDialog.
	 */
	private List<String> titletList = new ArrayList<String>();
	/**
	 * Chart models from the latest response; setChartListener passes the whole list to the zoom
	 * activity.
	 */
	private List<AirShowDataBean.AirShowData.AirChartModel> chartList = new ArrayList<AirShowDataBean.AirShowData.AirChartModel>();
	private CustomDatePicker customDatePicker;
	/**
	 * Start and end of the range set in setData; only setData assigns them, so the dialog always
	 * reopens with this range rather than the last query.
	 */
	private String initStart;
	private String initEnd;
	private String uid;
	private String token;
	private int air_id;
	private Context context;
	private float height;
	private String currentTime ;//当前系统时间

	private String starTime;
	private String text;
	private String unit;
	private int yNumber;
	private int chartNumber;
	private String Ytitle;
	/**
	 * Date labels shared by every chart; built as an ArrayList in parseData, which lets
	 * setChartListener cast it for putStringArrayList.
	 */
	private List<String> xValues;
	private List<AirShowDataBean.AirShowData.AirChartModel> yValues;
	/**
	 * Chart visibility flags, sized in parseData; index 0 is the "all" chip.
	 */
	private boolean mSelected[];
	private AirShowDataBean bean;

	private Dialog mBottomDialog;

	/**
	 * Builds the fragment from the optional "bundleBean" extra, using its title when non-empty and
	 * parsing its id with Integer.valueOf, which throws if the id is not a number.
	 */
	public static BaseFragment newInstance(Bundle bundle) {
		DryerDetailHistoryFragment fragment = new DryerDetailHistoryFragment();
		if (null != bundle) {
			ElectricityDetailMsgPagerBean bundleBean = (ElectricityDetailMsgPagerBean) bundle.getSerializable("bundleBean");
			if (null != bundleBean) {
				if (!TextUtils.isEmpty(bundleBean.title)) {
					fragment.setTitle(bundleBean.title);
				}
				fragment.air_id = Integer.valueOf(bundleBean.id);
			}
		}
		return fragment;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept until onDetach clears it; the network callbacks test it for null before touching
		// the UI.
		this.context = getActivity();
	}

	@Override
	protected void setDefaultFragmentTitle(String title) {

	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_flow_history, container, false);
		ViewUtils.inject(this, rootView);
//        检修中的备注显示
		mLlRemark.setVisibility(View.GONE);

		CustomGifView home_load = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
		home_load.setMovieResource(R.drawable.loading_gif);
		// Marks the fragment visible from creation.
		setUserVisibleHint(true);
		return rootView;
	}

	@Override
	protected void initData() {
		setData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(DryerDetailHistoryFragment.class.getSimpleName()); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(DryerDetailHistoryFragment.class.getSimpleName()); //统计页面
	}
	private void setData() {
		// uid and token are read here, but getData's request map does not include them.
		uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		currentTime = CommonUtils.getFormatTime();
		starTime = CommonUtils.getFlowStarTime();
		// The range shown in the header and later in the dialog defaults to the start time from
		// CommonUtils.getFlowStarTime up to the current time.
		initStart = starTime;
		initEnd = currentTime;
		mDeitalTime.setText(initStart + "--" + initEnd);
		// This overwrites any air_id set in newInstance with the activity's "id" extra. When
		// the extra is absent, the value is 0.
		air_id = getActivity().getIntent().getIntExtra("id", 0);
		// The table is stretched here, but parseData hides it on every successful response.
		table.setStretchAllColumns(true);
		getData(starTime, currentTime);
		WindowManager wm = getActivity().getWindowManager();
		height = wm.getDefaultDisplay().getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// height is assigned twice; only the vertical dpi from this second read remains.
		height = metrics.ydpi;
	}

	/**
	 * Shows the spinner and posts the device id, the range and device_type "6". On success the
	 * result goes to parseData; on error the chart area is replaced by the no-data view and a
	 * network toast appears if the fragment is still attached.
	 */
	private void getData(String starTime, String endTime) {
		loading.setVisibility(View.VISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", air_id+"");
		map.put("starttime", starTime);
		map.put("endtime", endTime);
		map.put("device_type", "6");//设备类型
		HttpUtils.requesth5(getActivity().getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_SHOW, map, 0, new HttpCallBackListener2() {
			public void success(int requestCode, String result) {
				loading.setVisibility(View.GONE);
				parseData(result);
			}

			public void error(HttpException error) {
				loading.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				if (context != null) {
					Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The JSON is parsed twice: first into CommonRespBean to read code and msg, then, only for
	 * code 0, into the full AirShowDataBean.
	 */
	protected void parseData(String result) {
		if (context == null) {
			// Returns with nothing drawn when the fragment was detached while the request was
			// running.
			return;
		}
		CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
		if (commonRespBean.code == 0) {
			bean = JSON.parseObject(result, AirShowDataBean.class);
			if (bean.code == 0) {
				table.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				if (bean.data.chartModel.size() > 0) {
					xValues = new ArrayList<String>();
					yValues = new ArrayList<AirShowDataBean.AirShowData.AirChartModel>();
					xValues.addAll(bean.data.in_date);
					yValues.addAll(bean.data.chartModel);
					// text, unit, Ytitle and yNumber come from the first chart alone; unit also
					// needs that chart to have at least one data point, or get(0) throws.
					text = bean.data.chartModel.get(0).text;//取第一条数据
					unit = bean.data.chartModel.get(0).data.get(0).unit;
					Ytitle = bean.data.chartModel.get(0).title;
					yNumber = bean.data.chartModel.get(0).data.size();
					chartNumber = bean.data.chartModel.size();
					// The selection array is created on the first successful response and again
					// when the chart count changes. Otherwise later queries from the filter dialog
					// reuse it, so the user's choice of charts carries over. Slot 0 stands for
					// "all" and slot i+1 for chart i. For example, 3 charts give a length of 4.
					if (mSelected == null || mSelected.length != chartNumber + 1) {
						mSelected = new boolean[chartNumber + 1];//全部初始为false
						mSelected[0] = true;//"全部"选中
					}
					parseChart(bean);
				} else {
					// A response with code 0 but no charts is shown the same way as a network
					// error.
					loading.setVisibility(View.GONE);
					contentView.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
				}
			}
		} else if(commonRespBean.code == 404){
			// Code 404 shows the server message, blanks the saved "mobile" value, opens
			// LoginActivity and finishes the host activity.
			Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
			SharedPreferencesUtils.saveParam(context, "mobile", "");
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
		}else if(commonRespBean.code == 10){
			// Code 10 shows the no-data view without a toast.
			contentView.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick({R.id.flow_shaixuan})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.flow_shaixuan:
				// Opens the dialog with the titles of the last parsed response; before any
				// successful response the list is empty.
				showSelDialog(titletList);
				break;
			default:
				break;
		}
	}
	/**
	 * 设置图表数据
	 */
	private void parseChart(final AirShowDataBean bean) {
		if (getActivity() == null || context == null) {
			return;
		}
		// Both lists are refilled from the new response so the dialog and the zoom icons match the
		// charts built below.
		titletList.clear();
		chartList.clear();
		for (int i = 0; i < bean.data.chartModel.size(); i++) {
			titletList.add(bean.data.chartModel.get(i).title);
			chartList.add(bean.data.chartModel.get(i));
		}
		final TextView tips[] = new TextView[bean.data.chartModel.size()];
		WebView web[] = new WebView[bean.data.chartModel.size()];
		final ImageView zoom[] = new ImageView[bean.data.chartModel.size()];
		// Each chart becomes a RelativeLayout holding its WebView, a loading label over it and a
		// zoom icon near the top-right corner, appended to llContent. parseChart never clears
		// llContent; the dialog's confirm button does that before requesting again.
		for (int i = 0; i < bean.data.chartModel.size(); i++) { // 初始化控件
			RelativeLayout wrap = new RelativeLayout(context);
			tips[i] = new TextView(context);
			tips[i].setText(context.getResources().getString(R.string.loading));
			tips[i].setGravity(Gravity.CENTER);
			web[i] = new WebView(context);
			web[i].setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700));
			zoom[i] = new ImageView(context);
			zoom[i].setImageResource(R.mipmap.icon_amplification);
			// Fixed ID offsets let the later loops find views by index. For chart 2 the WebView is
			// 1002, the zoom icon 2002 and the wrapper 3002.
			web[i].setId(i + 1000);
			zoom[i].setId(i + 2000);
			wrap.setId(i + 3000);
			wrap.addView(web[i]);
			wrap.addView(tips[i]);
			wrap.addView(zoom[i]);
			RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(DeviceUtils.dip2px(getActivity().getApplicationContext(), 15), DeviceUtils.dip2px(getActivity()
					.getApplicationContext(), 15));
			zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			zoomParams.rightMargin = DeviceUtils.dip2px(getActivity().getApplicationContext(), 25);
			zoomParams.topMargin = DeviceUtils.dip2px(getActivity().getApplicationContext(), 36);
			zoom[i].setLayoutParams(zoomParams);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 700);
			// Starts the HTML request for this chart; the label keeps saying "loading" until its
			// page finishes.
			setchart2(web[i], i, zoom[i], tips[i]);
			llContent.addView(wrap, params1);
		}

		loading.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		// Runs after every wrapper is in llContent, since the lookups go through the activity's
		// view tree. If slot 0 is set, every chart shows; otherwise chart i shows only when slot
		// i+1 is set.
		for (int i = 0; i < chartNumber; i++) {
			RelativeLayout root = (RelativeLayout) getActivity().findViewById(i + 3000);
			if (mSelected[0]) {
				root.setVisibility(View.VISIBLE);
			} else if (mSelected[i + 1]) {
				root.setVisibility(View.VISIBLE);
			} else {
				root.setVisibility(View.GONE);
			}
		}
		setChartListener();
	}

	private void setchart2(WebView web, int i, View view, TextView textView) {
		new View(this.context);
		new TextView(this.context);

		// Sends the shared x labels and chart i's own model as JSON, with isLarge 0.
		sendChartData(JSON.toJSONString(xValues), JSON.toJSONString(yValues.get(i)), 0, web, view, textView);
	}
	/**
	 * 弹出筛选dialog
	 */
	private void showSelDialog(List<String> titles) {
		// A copy is used so that adding the "all" label does not change titletList.
		final List<String> data = new ArrayList<String>();//数据
		data.clear();
		data.addAll(titles);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_electricity_chart_select, null);
		ImageView close = (ImageView) view.findViewById(R.id.dialog_fcs_close);
		final TextView starttime = (TextView) view.findViewById(R.id.dialog_flow_starttime);
		final TextView endtime = (TextView) view.findViewById(R.id.dialog_flow_endtime);
		Button btn_sure = (Button) view.findViewById(R.id.dialog_flow_sure);
		mBottomDialog = CommonUtils.createBottomDialog(context, view);
		/**
		 * flowlayout布局开始
		 */
//		用到下面局部匿名内部类来传递
		final FlowLayout mFlowLayout = (FlowLayout) view.findViewById(R.id.flowLayout);
		// The time fields fall back to the current time only when setData has not yet set
		// initStart.
		if (TextUtils.isEmpty(initStart)) {
			starttime.setText(CommonUtils.getFormatTime());
			endtime.setText(CommonUtils.getFormatTime());
		} else {
			starttime.setText(initStart);
			endtime.setText(initEnd);
		}

		mFlowLayout.removeAllViews();
		String all = context.getResources().getString(R.string.all);
		if(titles.size() > 0){
			// Putting "all" first makes chip i line up with mSelected[i]. For 3 titles there are 4
			// chips, and chip 2 controls chart 1.
			data.add(0,all);
		}
		if (data.size() != 0) {
			for (int i = 0; i < data.size(); i++) {
				// A null title stops the loop, so no chips are added after it.
				if (data.get(i) == null) {
					break;
				}
				View child = LayoutInflater.from(context).inflate(R.layout.view_electricity_showdata, null);
				((TextView) child.findViewById(R.id.tv_content)).setText(data.get(i));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.rightMargin = DeviceUtils.dip2px(context, 5f);
				mFlowLayout.addView(child, params);
				// Chips start highlighted from the stored flags, so the dialog reopens with the
				// previous choice.
				if (mSelected[i]) {
					mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_login_button);
					((TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
				}
				//点击监听
//				因为点击涉及到中间位置的遍历，所以，我们把中间位置单独拿出来
				final int index = i;
				child.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Four cases: a single chart picked while "all" is on turns "all" off and
						// selects that chart; "all" turns on and clears every other chip; a
						// selected chart is cleared; an unselected chart is selected. No case
						// turns "all" back on after the last single chart is cleared, and then
						// every chart would be hidden.
						if (index != 0 && mSelected[0]) { // "全部"被选，点击了某个
							mSelected[0] = false;
							mFlowLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_blue_stroke);
							((TextView) mFlowLayout.getChildAt(0).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
							mSelected[index] = true;
							mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_login_button);
							((TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
						} else if (index == 0) { // 点击全部
							mSelected[0] = true;
							mFlowLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_login_button);
							((TextView) mFlowLayout.getChildAt(0).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
							for (int j = 1; j < data.size(); j++) {
								mSelected[j] = false;
								mFlowLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_blue_stroke);
								((TextView) mFlowLayout.getChildAt(j).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
							}
						} else if (mSelected[index]) { // 再次选择某个图表（取消选择）
							mSelected[index] = false;
							mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_blue_stroke);
							((TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
						} else { // 选择其它某个图表
							mSelected[index] = true;
							mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_login_button);
							((TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
						}
					}
				});
			}
		}

		// The flags change as soon as a chip is tapped, but charts are only rebuilt through this
		// button's request; closing the dialog leaves the new flags for the next parseChart.
		btn_sure.
				setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The range is checked with CommonUtils.checkTime; if it fails, a toast
						// appears and the dialog stays open.
						if (!CommonUtils.checkTime(starttime, endtime)) {
							Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
							return;
						}
						// The old charts and table rows are removed before the new request,
						// because parseChart appends views rather than replacing them.
						llContent.removeAllViews();
						table.removeAllViews();
						getData(starttime.getText().toString().trim(), endtime.getText().toString().trim());
						mBottomDialog.dismiss();
					}
				});

		mBottomDialog.show();
		starttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePick(starttime);
			}
		});

		endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePick(endtime);
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomDialog.dismiss();
			}
		});
	}

	/**
	 * Opens a picker limited to 2016-01-01 00:00 through the current minute, starting at the
	 * field's current text and writing the chosen "yyyy-MM-dd HH:mm" value back into it.
	 */
	private void showTimePick(final TextView tv) {
		// 获取当前的时间
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		String now = simpleDateFormat.format(new Date());

		customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				tv.setText(time);
			}
		}, "2016-01-01 00:00", now);
		customDatePicker.show(tv.getText().toString());
		customDatePicker.showSpecificTime(true); // 显示时和分
		customDatePicker.setIsLoop(true); // 允许循环滚动
	}

	/**
	 * Runs after parseChart has attached the zoom icons, since it finds them by their 2000+i IDs
	 * through the activity.
	 */
	private void setChartListener() {
		for (int i = 0; i < chartNumber; i++) {
			final int chartIndex = i;
			getActivity().findViewById(i + 2000).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LandSpaceChartActivity3.class);
					Bundle bundle = new Bundle();
					// The receiving activity gets the tapped chart's index together with the whole
					// chart list and the shared x labels.
					bundle.putInt("which_chart", chartIndex);
					bundle.putStringArrayList("x_axis", (ArrayList<String>) xValues);
					bundle.putSerializable("chart", (Serializable) chartList);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Posts one chart's labels and model; the server returns HTML, which is loaded into the given
	 * WebView with JavaScript enabled and a null base URL. The label is shown while the page loads
	 * and hidden when it finishes. The tables parameter is not used here.
	 */
	protected void sendChartData(final String in_data, String chartModel, int isLager, final WebView web, final View tables, final TextView textView){
		Map<String, String> map = new HashMap<String, String>();
		map.put("in_date", in_data);
		map.put("chartModel", chartModel);
		map.put("isLarge", String.valueOf(isLager));
		HttpUtils.requesth5(getActivity().getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.REPORT_CHART, map, 0, new HttpCallBackListener2() {
			public void success(int requestCode, String result) {
				web.getSettings().setJavaScriptEnabled(true);//设置js可用
				web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				web.setHorizontalScrollBarEnabled(false);//不显示下边滚动条
				//下面是配置屏幕自适应的
				web.getSettings().setUseWideViewPort(true);
				// On API 11 and above the WebView is drawn in a software layer.
				if (Build.VERSION.SDK_INT >= 11) {
					web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				} else {
					web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
				web.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						textView.setVisibility(View.GONE);
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						textView.setVisibility(View.VISIBLE);
					}
				});
				web.loadDataWithBaseURL(null, result, "text/html", "utf-8",null);
			}
			public void error(HttpException error) {
				// On failure only a toast appears, and the chart's label stays on "loading".
				if (context != null) {
					Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing context makes parseData, parseChart and the error callbacks return early or
		// skip their toast after detach.
		context = null;
	}

}

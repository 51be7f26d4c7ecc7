/*
 * Shows the basic profile of one electricity meter, loaded from the electricity/detail endpoint
 * with the id from the creation bundle. initData renders a stored response or calls getData.
 * parseData stores the parsed ElectricityDetailRespBean, and setDataToView copies its non-empty
 * fields into the text views. The inherited state field picks which panel resetLayoutState shows:
 * 0 content, 1 no data, 2 network failure. The retry text and refreshFragment both re-run the
 * request, and the context cleared in onDetach makes late callbacks return early.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityDetailRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 电表.基础信息
 */
public class ElectricityDetailMsgFragment extends BaseFragment implements View.OnClickListener{


	private Context context;

	@ViewInject(R.id.scrollView)
	private ScrollView mScrollView;
	@ViewInject(R.id.rl_deviceStatus)
	RelativeLayout rl_deviceStatus;
	@ViewInject(R.id.tv_deviceStatus)
	private TextView tv_deviceStatus;
	@ViewInject(R.id.tv_deviceName)
	private TextView tv_deviceName;
	@ViewInject(R.id.tv_deviceCustomer)
	private TextView tv_deviceCustomer;
	@ViewInject(R.id.tv_deviceComBox)
	private TextView tv_deviceComBox;
	@ViewInject(R.id.tv_deviceBrand)
	private TextView tv_deviceBrand;
	@ViewInject(R.id.tv_deviceModel)
	private TextView tv_deviceModel;
	@ViewInject(R.id.tv_deviceProtocol)
	private TextView tv_deviceProtocol;
	@ViewInject(R.id.tv_deviceAddress)
	private TextView tv_deviceAddress;
	@ViewInject(R.id.tv_deviceSerialNumber)
	private TextView tv_deviceSerialNumber;
	@ViewInject(R.id.tv_deviceDianLiuHuGanQi)
	private TextView tv_deviceDianLiuHuGanQi;
	@ViewInject(R.id.tv_deviceDianYaHuGanQi)
	private TextView tv_deviceDianYaHuGanQi;


	/**
	 * Last parsed detail response. It is null until a request succeeds and is reused by initData.
	 */
	private ElectricityDetailRespBean msgBean;

	private String mId;

	/**
	 * Gives callers the last parsed response, which may be null or hold null data.
	 */
	public ElectricityDetailRespBean getElectricityDetailMsg(){
		return msgBean;
	}

	/**
	 * Takes the title and mId from an ElectricityDetailMsgPagerBean under "bundleBean". Either
	 * stays unset when the bundle or bean is null, and the title also stays unset when empty.
	 */
	public static BaseFragment newInstance(Bundle bundle) {
		ElectricityDetailMsgFragment tab = new ElectricityDetailMsgFragment();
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
	private RelativeLayout list_nodata_rl;
	@ViewInject(R.id.air_nodata_iv)
	private ImageView iv_no_data;
	@ViewInject(R.id.tv_no_data)
	private TextView tv_no_data;
	@ViewInject(R.id.tv_add)
	private TextView tv_add;

	
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_electricitymeter_detail_msg, container,
				false);
		ViewUtils.inject(this, rootView);

		// Marks the page visible as soon as its views exist. The override also sets force load on
		// each call.
		setUserVisibleHint(true);
		return rootView;
	}

	@Override
	protected void setDefaultFragmentTitle(String title) {
	}

	@Override
	protected void initData() {
		// Only a response with a data object counts as cached. Otherwise a request is made, with
		// no loading indicator shown in this fragment.
		if(null != msgBean && msgBean.data != null){
			//有数据
			setDataToView();
		}else {
			//没数据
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
        MobclickAgent.onPageStart("ElectricityDetailMsgFragment"); //统计页面
    }
    
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ElectricityDetailMsgFragment"); 
    }
    
	/**
	 * Posts the id with tag 0. Success goes to parseData. An error shows the no-data panel, after
	 * clearing "mobile" and opening login when the tag is 404. A failure shows the network panel
	 * with retry.
	 */
	private void getData(){
		HashMap<String, Object> paramMap = new HashMap<>();
		paramMap.put("id", mId);

		HttpUtils.requestNormalStringWithLogTag(context, "getElectricityDetailById",
				UrlConfig.BASE_URL + "electricity/detail?", paramMap, 0,
				new HttpCallBackListener() {
					@Override
					public void success(int tag, String json) {
						// Skips the reply once the fragment has been detached, because the views
						// and resources need the context.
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
						if(tag == 404){
							SharedPreferencesUtils.saveParam(context, "mobile", "");
							Intent intent = new Intent(context, LoginActivity.class);
							startActivity(intent);
							if(getActivity() != null){
								getActivity().finish();
							}
						}
						state=1;
						resetLayoutState();
					}

					@Override
					public void failure() {
						if(context == null){
							return;
						}
						state = 2;
						resetLayoutState();
					}
				});
	}

	/**
	 * Lets the owner force a reload, for example after the device was edited elsewhere. The result
	 * replaces msgBean.
	 */
	@Override
	public void refreshFragment() {
		getData();
	}

	/**
	 * The reply is mapped straight onto the response bean without reading a result code. A reply
	 * without a data object ends in the no-data panel through setDataToView.
	 */
	private void parseData(String json){
		msgBean = JSON.parseObject(json, ElectricityDetailRespBean.class);
		setDataToView();
	}

	private void setDataToView() {
		// Guards both the first-show path and parseData. A missing bean or data shows state 1 and
		// fills no text.
		if(null == msgBean || msgBean.data == null){
			state = 1;
			resetLayoutState();
			return;
		}

		// Each field is written only when it is non-empty, so a null or "" value leaves the view's
		// previous or layout text in place.
		if (!TextUtils.isEmpty(msgBean.data.status_name)) {
			tv_deviceStatus.setText(msgBean.data.status_name);
		}
		if (!TextUtils.isEmpty(msgBean.data.p_name)) {
			tv_deviceName.setText(msgBean.data.p_name);
		}
		if (!TextUtils.isEmpty(msgBean.data.user_name)) {
			tv_deviceCustomer.setText(msgBean.data.user_name);
		}
		if (!TextUtils.isEmpty(msgBean.data.combox_sn)) {
			tv_deviceComBox.setText(msgBean.data.combox_sn);
		}
		if (!TextUtils.isEmpty(msgBean.data.brand_name)) {
			tv_deviceBrand.setText(msgBean.data.brand_name);
		}
		if (!TextUtils.isEmpty(msgBean.data.model_name)) {
			tv_deviceModel.setText(msgBean.data.model_name);
		}
		if (!TextUtils.isEmpty(msgBean.data.protol_name)) {
			tv_deviceProtocol.setText(msgBean.data.protol_name);
		}
		if (!TextUtils.isEmpty(msgBean.data.addr)) {
			tv_deviceAddress.setText(msgBean.data.addr);
		}
		if (!TextUtils.isEmpty(msgBean.data.plate_sn)) {
			tv_deviceSerialNumber.setText(msgBean.data.plate_sn);
		}
		if (!TextUtils.isEmpty(msgBean.data.current_ratio)) {
			tv_deviceDianLiuHuGanQi.setText(msgBean.data.current_ratio);
		}
		if (!TextUtils.isEmpty(msgBean.data.voltage_ratio)) {
			tv_deviceDianYaHuGanQi.setText(msgBean.data.voltage_ratio);
		}
		// State 0 is set even when every field was empty, so the scroll view still appears.
		state = 0;
		resetLayoutState();
	}

	/**
	 * Same mapping as in the last-data page, with the scroll view as the content. States 1 and 2
	 * differ only in icon and text and in whether the retry text is visible.
	 */
	private void resetLayoutState() {
		switch (state) {
		case 0:
			list_nodata_rl.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
			break;
		case 1:
			mScrollView.setVisibility(View.GONE); 
			list_nodata_rl.setVisibility(View.VISIBLE);
			iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
			String str = context.getResources().getString(R.string.no_data);
			tv_no_data.setText(str);
			tv_add.setVisibility(View.GONE);
			break;
		case 2:
			mScrollView.setVisibility(View.GONE);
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

	@Override
	public void onDetach() {
		super.onDetach();
		// context is dropped on detach; a late request callback sees it is null and returns.
		context = null;
	}

	/**
	 * Retry for the network-failure state. It re-runs the detail request.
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

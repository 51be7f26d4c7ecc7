/*
 * Shows the detail card of one potential customer and the actions on it. On every resume
 * connectNet checks the network, and getData asks the server for the record by the "potential_id"
 * passed to the activity. parseData fills the text views, keeps the parsed bean and the lat and
 * lon strings, and handles an expired login. onClick then uses that kept state: it opens the
 * dialer with the shown phone number after a confirm dialog, starts a new business opportunity
 * with the loaded record, opens navigation to the stored coordinates, or retries the load. Network
 * callbacks and parseData rely on context, which onDetach sets to null.
 */
package com.fentevik.internet_of_things.fragment.potential;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.ModBusinessActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.location.LocationNaviActivity;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class PotentialMsgFragment extends Fragment {
	
	@ViewInject(R.id.potential_msg_content)
	private ScrollView content;
	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading;
	@ViewInject(R.id.no_net_rl)
	private RelativeLayout no_net;
	@ViewInject(R.id.potential_msg_tv1)
	private TextView tv1;
	@ViewInject(R.id.potential_msg_tv2)
	private TextView tv2;
	@ViewInject(R.id.potential_msg_tv3)
	private TextView tv3;
	@ViewInject(R.id.potential_msg_tv4)
	private TextView tv4;
	@ViewInject(R.id.potential_msg_tv_values)
	private TextView tv_values;
	@ViewInject(R.id.potential_msg_tv5)
	private TextView tv5;
	@ViewInject(R.id.potential_msg_tv6)
	private TextView tv6;
	@ViewInject(R.id.potential_msg_tv7)
	private TextView tv7;
	@ViewInject(R.id.potential_msg_remark)
	private TextView tv8;
	@ViewInject(R.id.potential_msg_tv9)
	private TextView tv9;
	@ViewInject(R.id.potential_msg_follow_rl)
	private RelativeLayout follow_rl;
	@ViewInject(R.id.iv_create_business)
	private ImageView iv_create_business;

	/**
	 * Record id as text, taken from the loaded record in parseData.
	 */
	private String cid;
	/**
	 * Last parsed record; null until a successful load, which the create-business action checks
	 * for.
	 */
	private UserMsgBean bean;
	private Context context;
	private int id;
	/**
	 * Coordinates kept as strings from the record; the navigation action needs both non-empty and
	 * parses them as doubles.
	 */
	private String lat;
	private String lon;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_potential_msg, container, false);
		ViewUtils.inject(this, view);
		CustomGifView mBrowserGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
		mBrowserGifView.setMovieResource(R.drawable.loading_gif);
		init();
		return view;
	}
	
	private void connectNet() {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			no_net.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			getData();
		} else {
			Toast.makeText(context, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
			loading.setVisibility(View.GONE);
			no_net.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PotentialMsgFragment");
		// The record is fetched again on every resume, so edits made on another screen show up on
		// return.
		connectNet();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PotentialMsgFragment");
	}
	
	private void init() {
		id = getActivity().getIntent().getIntExtra("potential_id", 0);
	}
	
	private void getData() {
		//网络请求数据操作
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.USER_MOD, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int resultCode, String result) {
            	loading.setVisibility(View.GONE);
                parseData(result);
            }

            @Override
            public void error(HttpException e) {
            	// An exception code of 0 switches to the no-network panel with its retry button;
            	// any other code keeps the current content and only shows a toast.
            	if (e.getExceptionCode() == 0) {
            		no_net.setVisibility(View.VISIBLE);
            		content.setVisibility(View.GONE);
            	} else {
            		Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            	}
            	loading.setVisibility(View.GONE);
            }
        });
	}
	
	//数据处理
    protected void parseData(String result) {
        // Guards against replies that arrive after onDetach has cleared context.
        if (context == null) {
            return;
        }
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            bean = JSON.parseObject(result, UserMsgBean.class);
            tv1.setText(bean.data.info.username);
            tv2.setText(bean.data.info.industry);
            tv3.setText(bean.data.info.city);
            tv4.setText(bean.data.info.address);
            tv5.setText(bean.data.info.job);
            tv6.setText(bean.data.info.mobile);
            tv8.setText(bean.data.info.remark);
            tv9.setText(bean.data.info.name);
            tv_values.setText(bean.data.info.userValue);
            lat = bean.data.info.lat;
            lon = bean.data.info.lon;
            // Whether the follows row shows depends on the isShowFollows flag from the server, not
            // on whether the list has entries.
            setFollowsText(bean.data.isShowFollows, bean.data.info.follows);
            cid = String.valueOf(bean.data.info.id);
            setFollowsText(bean.data.isShowFollows, bean.data.info.follows);
        } else if (commonRespBean.code == 404) {  //登录过期或者其他人登录同一账号，提示并清除数据，跳转登录
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
			SharedPreferencesUtils.saveParam(context, "mobile", "");
			startActivity(new Intent(context, LoginActivity.class));
			if (getActivity() != null) {
				getActivity().finish();
			}
        } else {
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }
    
  //设置跟进人是否可见
    private void setFollowsText(final int isShowFollows,
			final List<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> followsInfo) {
		// Only a value of 1 shows the row; any other value hides it.
		if (isShowFollows == 1) {
			follow_rl.setVisibility(View.VISIBLE);
			if (followsInfo == null || followsInfo.size() == 0) {
				tv7.setText(context.getResources().getString(R.string.empty));
			} else {
				// Names are joined with a trailing comma that substring then drops. Example: names
				// A and B build "A,B," and show "A,B". An empty list never reaches here, so the
				// string always has a comma to drop.
				String follows = "";
				for (UserMsgBean.UserMsgDetail.UserMsg.FollowsBean follow : followsInfo) {
					follows += follow.name + ",";
				}
				tv7.setText(follows.substring(0, follows.length()-1));
			}
		} else {
			follow_rl.setVisibility(View.GONE);
		}
	}
	
	@OnClick({R.id.net_try, R.id.potential_msg_tv6, R.id.user_msg_lm_iv, R.id.iv_create_business, R.id.rl_location_navi})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.potential_msg_tv6:  //拨打电话
		case R.id.user_msg_lm_iv:
			// The number is read back from tv6, so nothing happens until a record with a mobile
			// number has loaded.
			if (TextUtils.isEmpty(tv6.getText().toString().trim())) {
				return;
			}
			final AlertDialogCustom ad = new AlertDialogCustom(context);
			// The message is the confirm_call text followed by the number and a question mark.
			ad.setMessage(context.getResources().getString(R.string.confirm_call)+tv6.getText().toString().trim()+"?");
			ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ad.dismiss();
					// The intent uses ACTION_DIAL, which only opens the dialer, so no
					// permission is needed to start it.
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv6.getText().toString().trim()));
				    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        startActivity(callIntent);
				}
			});
			ad.setNegativeButton(context.getResources().getString(R.string.cancle), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ad.dismiss();
				}
			});
			break;
		case R.id.net_try:  //网络未连接，点击重试
			connectNet();
			break;
		case R.id.iv_create_business: //新建商机
			// Needs a successfully loaded record, since its info object is passed on as an extra.
			if (bean == null || bean.data == null || bean.data.info == null) {
				Toast.makeText(context, R.string.customer_not_exist, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(context, ModBusinessActivity.class);
			intent.putExtra("potential_msg", bean.data.info);
			intent.putExtra("business_type", 0);
			startActivity(intent);
			break;
		case R.id.rl_location_navi:
			// Missing coordinates show a toast instead of opening navigation.
			if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
				Toast.makeText(getActivity(), R.string.no_location_msg, Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent2 = new Intent(getActivity(), LocationNaviActivity.class);
			// lat and lon must hold numeric text here, since Double.valueOf throws
			// NumberFormatException otherwise.
			intent2.putExtra("lat", Double.valueOf(lat));
			intent2.putExtra("lon", Double.valueOf(lon));
			// The address shown in tv4 goes along as the destination label.
			intent2.putExtra("navi_address", tv4.getText().toString());
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Later callbacks and parseData test this for null to skip UI work after detach.
		context = null;
	}
}

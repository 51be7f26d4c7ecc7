/*
 * Shows three full-screen guide images as ViewPager pages and, when the last page is tapped,
 * either opens the login screen or tries to log in with the mobile and pwd stored in shared
 * preferences. The pages are built once in initView into viewList, which the inner adapter reads
 * by position. checkLogin posts the stored credentials, then opens MainActivity or LoginActivity
 * depending on the returned status, and finishes this screen. onRequestPermissionsResult
 * initializes the push SDK whether or not both requested permissions were granted. onResume and
 * onPause report to MobclickAgent.
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.UserBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.push.DemoPushService;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideActivity extends Activity {
	private ViewPager mViewPage;
	private List<Integer> images;
	private RequestManager manager;
	private MyImageAdapter myImageAdapter;
	private FrameLayout guide_fl;
	/**
	 * One LinearLayout per guide image, in image order; MyImageAdapter.instantiateItem and
	 * destroyItem index this field directly rather than the adapter's own mList.
	 */
	private ArrayList<View> viewList;
	private static final String TAG = "GuideActivity";
	/**
	 * Request code shared by requestPermission and onRequestPermissionsResult; results under any
	 * other code go to the superclass.
	 */
	private static final int REQUEST_PERMISSION = 0;
	//个推
	private Class userPushService = DemoPushService.class;

	private UserBean userBean;

	/**
	 * Both credentials are read once in onCreate, so the last-page click and checkLogin use the
	 * values stored when the screen opened.
	 */
	private String mobile;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		MyApplication3.getInstance().addActivity(this);
		mobile = (String) SharedPreferencesUtils.getParam(GuideActivity.this,"mobile", "");
		pwd = (String) SharedPreferencesUtils.getParam(GuideActivity.this,"passworld", "");
		initView();

	}

	private void initView(){
		mViewPage = (ViewPager) findViewById(R.id.guide_vp);
		guide_fl = (FrameLayout) findViewById(R.id.guide_fl);
		images = new ArrayList<Integer>();
		images.add(R.drawable.guide1);
		images.add(R.drawable.guide2);
		images.add(R.drawable.guide3);
		manager = Glide.with(this);

		viewList = new ArrayList<View>();
		for(int i = 0;i < images.size(); i++){
			LinearLayout linearLayout = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ImageView imageView = new ImageView(this);
			// Each image gets its index as its id (0, 1, 2), so the ids match the page positions.
			imageView.setId(i);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Glide loads the drawable resource into the view, and FIT_XY stretches it to fill the
			// page.
			manager.load(images.get(i)).into(imageView);
			linearLayout.addView(imageView,params);
			viewList.add(linearLayout);
		}
		myImageAdapter = new MyImageAdapter(this,viewList);
		mViewPage.setAdapter(myImageAdapter);
		setListener();
	}

	private void setListener(){
		mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void requestPermission() {
		ActivityCompat.requestPermissions(this, new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
				REQUEST_PERMISSION);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case REQUEST_PERMISSION:
				// Two permissions were asked for, so success needs exactly two results, both
				// granted; an empty result array also takes the else branch.
				if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					// SDK已经有了必须的权限，可以调用SDK内部接口
					PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
				} else {
					// 权限未全部授予，仍然初始化推送SDK
					Log.e(TAG, "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
							+ "functions will not work");
					// The push SDK is initialized in both branches; a partial grant only adds the
					// error log line.
					PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private void checkLogin(){
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("pwd",pwd);
		map.put("mobile",mobile);
		// Request code 0 is passed through to the callback; the reply is parsed twice, first as
		// CommonRespBean to read code, then as UserBean for status and tips.
		HttpUtils.requestNormalString2(GuideActivity.this, UrlConfig.BASE_URL + UrlConfig.LOGIN_URL, map, 0,new HttpCallBackListener2() {
			@Override
			public void success(int requestCode, String data) {
				CommonRespBean bean = JSON.parseObject(data,CommonRespBean.class);
				if(bean.code == 0){
					userBean = JSON.parseObject(data, UserBean.class);
					// Status 1 opens MainActivity; any other status shows data.tips as a toast and
					// opens LoginActivity. Both paths call finish() so the guide leaves the back
					// stack.
					if(userBean.data.status == 1){
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(GuideActivity.this,userBean.data.tips,Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						finish();
					}

				}
			}

			@Override
			public void error(HttpException e) {

			}

		});
	}


	/**
	 * Serves the prebuilt page views; instantiateItem returns the page view itself as the key,
	 * which is why isViewFromObject can compare by identity.
	 */
	private class MyImageAdapter extends PagerAdapter {
		private Context mContext;
		private ArrayList<View> mList;

		public MyImageAdapter(Context mContext,ArrayList<View> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

		public Object instantiateItem(View container, int position) {// 这个方法用来实例化页卡
			View itemView = viewList.get(position);
			// Only position 2, the last of the three pages, gets the click handler; it is set
			// again each time that page is instantiated, replacing the previous listener.
			if(position == 2){
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no stored mobile the user goes straight to LoginActivity; otherwise
						// checkLogin tries the stored credentials.
						if(TextUtils.isEmpty(mobile)){
							Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
							startActivity(intent);
							finish();
						}else{
							checkLogin();
						}

					}
				});

			}
			((ViewPager)container).addView(itemView);//添加页卡
			return viewList.get(position);
		}

		public int getCount() {// 返回页卡的数量
			return mList.size();
		}

		public void destroyItem(View container, int position, Object object) {  //这个方法是删除页卡
			((ViewPager)container).removeView(viewList.get(position));
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent onResume and onPause are called as a pair around each visible period of
		// the activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

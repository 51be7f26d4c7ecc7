/*
 * Displays one flow chart in landscape inside a WebView, with the HTML produced by the server.
 * onCreate injects the views, reads the x-axis labels and the chart list from the intent extras,
 * and serializes the axis and the selected chart to JSON once. setChart then posts those JSON
 * strings with device, user and signature fields, and on success loads the returned HTML into the
 * WebView. A failed request shows a retry panel whose button calls setChart again with the same
 * JSON.
 */
package com.fentevik.internet_of_things.activity.flowmeter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.flowmeter.FlowShowDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 
 * @Description 横屏全屏显示图表
 * 
 */
public class LandSpaceChartActivity3 extends Activity{
	 
	/**
	 * Each view field is filled by ViewUtils.inject in onCreate, which must run after
	 * setContentView.
	 */
	@ViewInject(R.id.landspace_chart)
	 private WebView web;
	 @ViewInject(R.id.landspace_back)
	 private ImageView back;
	 @ViewInject(R.id.no_net_rl)
	 private RelativeLayout no_net_rl;
	 @ViewInject(R.id.net_try)
	 private Button net_try;
	 @ViewInject(R.id.landspace3_tips)
	 private TextView tips;
	 private String token;
	 private String uid;
	 
	 private ArrayList<String> xValues;
	 private List<FlowShowDataBean.FlowShowData.FlowChartModel> chartMod;
	 /**
	  * Index into chartMod of the chart to draw, taken from the "which_chart" extra.
	  */
	 private int which_chart;
	 private String jsonX;
	 private String jsonY;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_landspace_chart3);
	  ViewUtils.inject(this);
	  // The activity is registered with the application object before any data is read.
	  MyApplication3.getInstance().addActivity(this);
	  
	  // The JSON must be built before setChart, which sends jsonX and jsonY unchanged on every
	  // retry.
	  getExValues();
	  setChart();
	  
	  back.setOnClickListener(new View.OnClickListener() {
		  
		  @Override
		  public void onClick(View v) {
			  finish();
		  }
	  });
	  
	  net_try.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setChart();
		}
	});
	  
	 }
	 private void getExValues(){
		  Bundle bundle = getIntent().getExtras();
		  // Expects the extras "which_chart", "x_axis" and "chart"; without extras, or with an
		  // index outside the chart list, this method throws.
		  which_chart = bundle.getInt("which_chart");
		  xValues = bundle.getStringArrayList("x_axis");
		  chartMod = (List<FlowShowDataBean.FlowShowData.FlowChartModel>) bundle.getSerializable("chart");
		  
		  uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
		  token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		  
		  jsonX = JSON.toJSONString(xValues);
		  // Only the one chosen chart model is sent, so the server renders a single chart for the
		  // given x-axis labels.
		  jsonY = JSON.toJSONString(chartMod.get(which_chart));
		 }
	 
	 private void setChart(){
		  HttpUtils utils = new HttpUtils();
		  RequestParams params = new RequestParams();
		  // The map repeats every body parameter except the signature and is used only as the
		  // input to the signature.
		  HashMap<String, String> map = new HashMap<String, String>();

		  params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
		  params.addBodyParameter(RequestConstants.VERSION,
		    AppUtils.getVersion(this));
		  params.addBodyParameter(RequestConstants.DEVICEID,
		    PushManager.getInstance().getClientid(this));
		  params.addBodyParameter(RequestConstants.UNIQUEID,
		    CommonUtils.getIMEI(this));
		  params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
		  params.addBodyParameter(RequestConstants.UID, uid);
		  params.addBodyParameter(RequestConstants.TOKEN, token);
		  params.addBodyParameter(RequestConstants.PHONECODE,
		    "86");
		  params.addBodyParameter(RequestConstants.APPTYPE,
		    "1");
		  params.addBodyParameter("in_date", jsonX);
		  params.addBodyParameter("chartModel", jsonY);
		  // "isLarge" set to 1 is sent both in the body and in the signed map.
		  params.addBodyParameter("isLarge", String.valueOf(1));

		  map.put(RequestConstants.DEVICE, String.valueOf(1));
		  map.put(RequestConstants.VERSION, AppUtils.getVersion(this));
		  map.put(RequestConstants.DEVICEID,
		    PushManager.getInstance().getClientid(this));
		  map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
		  map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
		  map.put(RequestConstants.TOKEN, token);
		  map.put(RequestConstants.UID, uid);
		  map.put(RequestConstants.PHONECODE, "86");
		  map.put(RequestConstants.APPTYPE, "1");
		  map.put("in_date", jsonX);
		  map.put("chartModel", jsonY);
		  map.put("isLarge", String.valueOf(1));

		  String checkToken = (String) SharedPreferencesUtils.getParam(
		    getApplicationContext(), "checkToken", "");
		  // A stored "checkToken" takes precedence; when none is saved, the constant from
		  // RequestConstants is appended instead.
		  if (TextUtils.isEmpty(checkToken)) {
		   checkToken = RequestConstants.CHECK_TOKEN;
		  }
		  // The signature text is getSignature over the map with the check token appended, and it
		  // is sent after passing through CommonUtils.encrypt.
		  String signature = CommonUtils.getSignature(map) + checkToken;

		  params.addBodyParameter(RequestConstants.SIGNATURE,
		    CommonUtils.encrypt(signature));
		  
		  utils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.REPORT_CHART,
		    params, new RequestCallBack<String>() {

		     @Override
		     public void onFailure(HttpException error, String msg) {
		   // On failure the WebView is hidden and the retry panel shown; the retry button calls
		   // setChart again.
		   Toast.makeText(LandSpaceChartActivity3.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
		   web.setVisibility(View.GONE);
		   no_net_rl.setVisibility(View.VISIBLE);
		     }
		     
		      @SuppressLint("SetJavaScriptEnabled")
		      @Override
		      public void onSuccess(ResponseInfo<String> response) {
		       web.setVisibility(View.VISIBLE);
		       no_net_rl.setVisibility(View.GONE);
		       
		       // JavaScript is enabled because the page received from the server is rendered as is
		       // and may draw the chart with scripts.
		       web.getSettings().setJavaScriptEnabled(true);
		       web.setHorizontalScrollBarEnabled(false);  // 去掉滚动条
		       web.getSettings().setUseWideViewPort(true);
		       
		       // The tips view is shown while the page loads and hidden once loading finishes.
		       web.setWebViewClient(new WebViewClient(){
		        
		        
		        @Override
		        public void onPageFinished(WebView view, String url) {
		         super.onPageFinished(view, url);
		         tips.setVisibility(View.GONE);
		        }
		        @Override
		        public void onPageStarted(WebView view, String url, Bitmap favicon) {
		         super.onPageStarted(view, url, favicon);
		         tips.setVisibility(View.VISIBLE);
		        }
		       });
		       // The response body is shown directly as HTML with no base URL, so nothing is
		       // fetched from a page address of its own.
		       web.loadDataWithBaseURL(null, response.result, "text/html", "utf-8", null);
		      }
		     });
		 }
	 @Override
	 protected void onResume() {
	  super.onResume();
	  // The analytics session is started here and ended in onPause, so each visit is counted while
	  // the screen is in front.
	  MobclickAgent.onResume(this);// 放入activity中
	 }

	 @Override
	 protected void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);// 放入activity中
	 }

	}

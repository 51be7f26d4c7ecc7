/*
 * Builds signed POST requests to the app's server and sends them, and also builds a signed H5 URL.
 * Every public method reads the stored uid, token and location through SharedPreferencesUtils. It
 * adds a fixed set of common fields and the caller's non-empty parameters to two places: the
 * request body (a query string in getH5Url) and a separate pairSign map. It then signs pairSign
 * with a check token chosen from the URL and appends that signature as the last field. Replies
 * arrive later through xUtils callbacks. Most senders parse a CommonRespBean and route it to their
 * listener in their own way, and four of them treat code 404 by clearing stored session keys and
 * opening LoginActivity.
 */
package com.fentevik.internet_of_things.httphelp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.LogUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * All members are static and there are no fields. Each call builds its own client, body and
 * signing map, so calls share nothing except the values stored through SharedPreferencesUtils.
 */
public class HttpUtils {
	/**
	 * 普通Http请求
	 * **/
	public static void requestNormalString(final Context context, String url, Map<String, ?> paramMap, final int what, final HttpCallBackListener listener) {
		// Converts the caller's values to strings first. A null map stays null and skips both
		// parameter loops below; null values are dropped here, and empty strings are dropped later
		// by those loops.
		Map<String, String> pairParam = stringValues(paramMap);
		// With no context, nothing is sent and the listener is never called.
		if (context == null) {
			return;
		}
		// When offline, the request is not sent: a toast shows R.string.net_wrong and the listener
		// gets failure(), the same callback used for transport errors in onFailure.
		if(!NetWorkUtils.isNetworkAvailable(context)){
			Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
			if (listener != null)
				listener.failure();
			return;
		}
		// Session and location values are read once here, with empty-string defaults. The body
		// pass and the signing pass both use these same locals, so the two always carry identical
		// values.
		String currentUid = (String)SharedPreferencesUtils.getParam(context, "uid", "");
		String currentToken = (String)SharedPreferencesUtils.getParam(context, "token", "");
		String current_lng = (String)SharedPreferencesUtils.getParam(context, "location_longitude", "");
		String current_lat = (String)SharedPreferencesUtils.getParam(context, "location_latitude", "");
		// Each call gets a new xUtils client created with a 7000 millisecond connection timeout;
		// requestNormalImgs uses the no-argument constructor instead.
		com.lidroid.xutils.HttpUtils sendRequest = new com.lidroid.xutils.HttpUtils(7000);
		RequestParams params = new RequestParams();
		// Only pairSign feeds the signature. Any field added to params must also be put here with
		// the same value, or it will be sent but not signed.
		Map<String,String> pairSign = new HashMap<String,String>(); 
		
		//添加参数
		 /**
	     * 设备
	     */
	    params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
	    // The push client id is used only when it is non-empty and not the literal text "null".
	    // Otherwise the field is still sent, as an empty string.
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    }else{
	    	params.addBodyParameter(RequestConstants.DEVICEID, "");
	    }
	    params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
	    params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    params.addBodyParameter(RequestConstants.APPTYPE, "1");
	    params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
	    // An empty uid, token, lat or lng is sent as an empty string rather than left out, so
	    // these field names appear in every request body and in pairSign.
	    if(TextUtils.isEmpty(currentUid))
	    	params.addBodyParameter(RequestConstants.UID, "");
	    else
	    	params.addBodyParameter(RequestConstants.UID, currentUid);
	    
	    if(TextUtils.isEmpty(currentToken))
	    	params.addBodyParameter(RequestConstants.TOKEN, "");
	    else
	    	params.addBodyParameter(RequestConstants.TOKEN, currentToken);
	    
	    if(TextUtils.isEmpty(current_lat)){
	    	params.addBodyParameter(RequestConstants.LAT, "");
	    }else{
	    	params.addBodyParameter(RequestConstants.LAT, current_lat);
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){
	    	params.addBodyParameter(RequestConstants.LNG, "");
	    }else{
	    	params.addBodyParameter(RequestConstants.LNG, current_lng);
	    }
	    
	    // PHONECODE is a fixed value, and the signing pass below uses the same value.
	    params.addBodyParameter(RequestConstants.PHONECODE, "86");
	    // Caller parameters come after the common fields, and entries with empty values are
	    // skipped. A caller key equal to a common field name is added to params a second time. In
	    // pairSign, a HashMap, it replaces the common value instead.
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key)))
					params.addBodyParameter(key, pairParam.get(key));
			}
		}
	    
	  //签名
	    pairSign.put(RequestConstants.DEVICE, String.valueOf(1));
	    // Second pass over the same values, this time into the signing map. It must apply the same
	    // empty-value rules as the body pass above.
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	pairSign.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    }else{
	    	pairSign.put(RequestConstants.DEVICEID, "");
	    }
	    pairSign.put(RequestConstants.VERSION, AppUtils.getVersion(context));
	    pairSign.put(RequestConstants.APPTYPE, "1");
	    pairSign.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    pairSign.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
	    if(TextUtils.isEmpty(currentUid))
	    	pairSign.put(RequestConstants.UID, "");
	    else
	    	pairSign.put(RequestConstants.UID, currentUid);
	    
	    if(TextUtils.isEmpty(currentToken))
	    	pairSign.put(RequestConstants.TOKEN, "");
	    else
	    	pairSign.put(RequestConstants.TOKEN, currentToken);
	    
	    if(TextUtils.isEmpty(current_lat)){	
	    	pairSign.put(RequestConstants.LAT, "");
	    }else{	
	    	pairSign.put(RequestConstants.LAT, current_lat);
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){
	    	pairSign.put(RequestConstants.LNG, "");
	    }else{
	    	pairSign.put(RequestConstants.LNG, current_lng);
	    }
	    pairSign.put(RequestConstants.PHONECODE, "86");
	    // Same emptiness filter as the body loop, so a skipped parameter is neither sent nor
	    // signed.
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key)))
					pairSign.put(key, pairParam.get(key));
			}
		}

		//添加checkToken
		String checkToken;
		// Choosing the signing key: a url containing UrlConfig.COMPANY_BASE_URL always uses
		// RequestConstants.CHECK_TOKEN. Any other url uses the checkToken saved in preferences, or
		// the constant when nothing is saved. This is a substring test, so it matches wherever the
		// base URL appears in url.
		if(url.contains(UrlConfig.COMPANY_BASE_URL)){
			checkToken = RequestConstants.CHECK_TOKEN;
		}else{
			checkToken = (String) SharedPreferencesUtils.getParam(context, "checkToken", "");
			if(TextUtils.isEmpty(checkToken)){
				checkToken = RequestConstants.CHECK_TOKEN;
			}
		}

		// The signature is CommonUtils.encrypt applied to the text that CommonUtils.getSignature
		// builds from pairSign, with checkToken appended. It goes into params only, not pairSign,
		// so it does not sign itself. A body field added after this line would be left out of the
		// signature.
		String signature = CommonUtils.encrypt(CommonUtils.getSignature(pairSign) + checkToken);
		params.addBodyParameter(RequestConstants.SIGNATURE, signature);
		
		// Logs only the url and the signature, not the other body fields.
		LogUtils.i("request params:" + url + "&" + RequestConstants.SIGNATURE + "=" + signature);
		// send returns at once. One of the two callbacks below runs later, using the listener and
		// what values captured from this call.
		sendRequest.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String arg1) {
				// A transport error with exception code 500 ends here without notifying the
				// listener; every other code becomes failure().
				if (exception.getExceptionCode() == 500){
					return;
				}
				if(listener!=null)
					listener.failure();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// The body is parsed only to read code and msg; the listener receives the raw
					// response text, not the bean. A null parse result returns without any
					// callback.
					CommonRespBean respBean = JSON.parseObject(arg0.result, CommonRespBean.class);
					if(respBean == null){
						return;
					}
					// Codes 0 and 10 both count as success here, while requestUrl and
					// requestNormalImgs accept only 0.
					if(respBean.code == 0 || respBean.code == 10){
						if(listener!=null)
							listener.success(what, arg0.result);
					}else {
						// For every other code, the server's msg is shown first when present.
						if(!TextUtils.isEmpty(respBean.msg)){
							Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
						}
						// Code 404 clears the stored mobile and uid, opens LoginActivity and
						// returns without calling the listener. Other stored keys such as token
						// and checkToken are not touched.
						if (respBean.code == 404) {
							SharedPreferencesUtils.saveParam(context, "mobile", "");
							SharedPreferencesUtils.saveParam(context, "uid", "");
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
							return;
						}
						// All remaining non-success codes reach the listener as error(code).
						if(listener!=null)
							listener.error(respBean.code);
						return;
					}

				} catch (Exception e) {
					// The try also wraps the listener calls. An exception thrown inside a caller's
					// success or error handler is printed and dropped here instead of propagating.
					e.printStackTrace();
				}
			

			}
		});
	}
	
	/**
	 * 普通Http请求 并在Log中打印结果
	 * **/
	public static void requestNormalStringWithLogTag(final Context context, final String tag, String url, Map<String, ?> paramMap, final int what, final HttpCallBackListener listener) {
		// Builds and signs the request exactly as requestNormalString does. Only the request log
		// prefix and the logging of each response body under tag differ.
		Map<String, String> pairParam = stringValues(paramMap);
		if (context == null) {
			return;
		}
		// Offline behaviour matches requestNormalString: toast, then failure() if a listener is
		// given.
		if(!NetWorkUtils.isNetworkAvailable(context)){
			Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
			if (listener != null)
				listener.failure();
			return;
		}
		String currentUid = (String)SharedPreferencesUtils.getParam(context, "uid", "");
		String currentToken = (String)SharedPreferencesUtils.getParam(context, "token", "");
		String current_lng = (String)SharedPreferencesUtils.getParam(context, "location_longitude", "");
		String current_lat = (String)SharedPreferencesUtils.getParam(context, "location_latitude", "");
		com.lidroid.xutils.HttpUtils sendRequest = new com.lidroid.xutils.HttpUtils(7000);
		RequestParams params = new RequestParams();
		Map<String,String> pairSign = new HashMap<String,String>(); 
		
		//添加参数
		 /**
	     * 设备
	     */
	    params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
	    // The push client id is fetched several times in this check; an empty or "null" id is sent
	    // and signed as an empty string.
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    }else{
	    	params.addBodyParameter(RequestConstants.DEVICEID, "");
	    }
	    params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
	    params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    params.addBodyParameter(RequestConstants.APPTYPE, "1");
	    params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
	    if(TextUtils.isEmpty(currentUid))
	    	params.addBodyParameter(RequestConstants.UID, "");
	    else
	    	params.addBodyParameter(RequestConstants.UID, currentUid);
	    
	    if(TextUtils.isEmpty(currentToken))
	    	params.addBodyParameter(RequestConstants.TOKEN, "");
	    else
	    	params.addBodyParameter(RequestConstants.TOKEN, currentToken);
	    
	    if(TextUtils.isEmpty(current_lat)){
	    	params.addBodyParameter(RequestConstants.LAT, "");
	    }else{
	    	params.addBodyParameter(RequestConstants.LAT, current_lat);
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){
	    	params.addBodyParameter(RequestConstants.LNG, "");
	    }else{
	    	params.addBodyParameter(RequestConstants.LNG, current_lng);
	    }
	    
	    params.addBodyParameter(RequestConstants.PHONECODE, "86");
	    // Parameters arrive already converted by stringValues, so non-string values are sent as
	    // their text.
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key)))
					params.addBodyParameter(key, pairParam.get(key));
			}
		}
	    
	  //签名
	    pairSign.put(RequestConstants.DEVICE, String.valueOf(1));
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	pairSign.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    }else{
	    	pairSign.put(RequestConstants.DEVICEID, "");
	    }
	    pairSign.put(RequestConstants.VERSION, AppUtils.getVersion(context));
	    pairSign.put(RequestConstants.APPTYPE, "1");
	    pairSign.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    pairSign.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
	    if(TextUtils.isEmpty(currentUid))
	    	pairSign.put(RequestConstants.UID, "");
	    else
	    	pairSign.put(RequestConstants.UID, currentUid);
	    
	    if(TextUtils.isEmpty(currentToken))
	    	pairSign.put(RequestConstants.TOKEN, "");
	    else
	    	pairSign.put(RequestConstants.TOKEN, currentToken);
	    
	    if(TextUtils.isEmpty(current_lat)){	
	    	pairSign.put(RequestConstants.LAT, "");
	    }else{	
	    	pairSign.put(RequestConstants.LAT, current_lat);
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){
	    	pairSign.put(RequestConstants.LNG, "");
	    }else{
	    	pairSign.put(RequestConstants.LNG, current_lng);
	    }
	    pairSign.put(RequestConstants.PHONECODE, "86");
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key)))
					pairSign.put(key, pairParam.get(key));
			}
		}
	    
		//添加checkToken
		String checkToken;
		// Same key choice as requestNormalString: the company base URL forces the constant, and
		// other urls prefer the saved checkToken.
		if(url.contains(UrlConfig.COMPANY_BASE_URL)){
			checkToken = RequestConstants.CHECK_TOKEN;
		}else{
			checkToken = (String) SharedPreferencesUtils.getParam(context, "checkToken", "");
			if(TextUtils.isEmpty(checkToken)){
				checkToken = RequestConstants.CHECK_TOKEN;
			}
		}
		// Must stay after the last pairSign put so that every signed field is included.
		String signature = CommonUtils.encrypt(CommonUtils.getSignature(pairSign) + checkToken);
		params.addBodyParameter(RequestConstants.SIGNATURE, signature);
		
		LogUtils.i("request params with tag:" + url + "&" + RequestConstants.SIGNATURE + "=" + signature);
		sendRequest.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String arg1) {
				// Exception code 500 is ignored here as well; other transport errors call
				// failure().
				if (exception.getExceptionCode() == 500){
					return;
				}
				if(listener!=null)
					listener.failure();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// The raw body is logged before parsing, so it appears in the log even when
					// parsing then throws.
					LogUtils.i(tag + "："+ arg0.result);
					CommonRespBean respBean = JSON.parseObject(arg0.result, CommonRespBean.class);
					if(respBean == null){
						return;
					}
					// Routing matches requestNormalString: 0 and 10 succeed, 404 resets the
					// session and opens login, and other codes go to error(code).
					if(respBean.code == 0 || respBean.code == 10){
						if(listener!=null)
							listener.success(what, arg0.result);
					}else {
						if(!TextUtils.isEmpty(respBean.msg)){
							Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
						}
						if (respBean.code == 404) {
							SharedPreferencesUtils.saveParam(context, "mobile", "");
							SharedPreferencesUtils.saveParam(context, "uid", "");
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
							return;
						}
						if(listener!=null)
							listener.error(respBean.code);
						return;
					}

				} catch (Exception e) {
					// Exceptions from the listener's handlers are caught and printed here too.
					e.printStackTrace();
				}
			

			}
		});
	}
	
	/**
	 * 请求URL获取结果
	 * **/
	public static void requestUrl(final Context context, String url, Map<String, String> pairParam, final int what, final HttpCallBackListener listener, final boolean isToast) {
		// context must be non-null, because it is used here directly. Parameters must already be
		// strings, since this method does not pass them through stringValues.
		if(!NetWorkUtils.isNetworkAvailable(context)){
			Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
			if (listener != null)
				listener.failure();
			return;
		}
		String currentUid = (String)SharedPreferencesUtils.getParam(context, "uid", "");
		String currentToken = (String)SharedPreferencesUtils.getParam(context, "token", "");
		String current_lng = (String)SharedPreferencesUtils.getParam(context, "location_longitude", "");
		String current_lat = (String)SharedPreferencesUtils.getParam(context, "location_latitude", "");
		com.lidroid.xutils.HttpUtils sendRequest = new com.lidroid.xutils.HttpUtils(7000);
		RequestParams params = new RequestParams();
		Map<String,String> pairSign = new HashMap<String,String>(); 
		
		//添加参数
		 /**
	     * 设备
	     */
	    params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
	    // Same device id rule as the other senders: an empty or "null" push id becomes an empty
	    // field.
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    }else{
	    	params.addBodyParameter(RequestConstants.DEVICEID, "");
	    }
	    params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
	    params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    params.addBodyParameter(RequestConstants.APPTYPE, "1");
	    params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
	    if(TextUtils.isEmpty(currentUid))
	    	params.addBodyParameter(RequestConstants.UID, "");
	    else
	    	params.addBodyParameter(RequestConstants.UID, currentUid);
	    
	    if(TextUtils.isEmpty(currentToken))
	    	params.addBodyParameter(RequestConstants.TOKEN, "");
	    else
	    	params.addBodyParameter(RequestConstants.TOKEN, currentToken);
	    
	    if(TextUtils.isEmpty(current_lat)){
	    	params.addBodyParameter(RequestConstants.LAT, "");
	    }else{
	    	params.addBodyParameter(RequestConstants.LAT, current_lat);
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){
	    	params.addBodyParameter(RequestConstants.LNG, "");
	    }else{
	    	params.addBodyParameter(RequestConstants.LNG, current_lng);
	    }
	    
	    params.addBodyParameter(RequestConstants.PHONECODE, "86");
	    // Each non-empty caller parameter is also logged by key and value as it is added to the
	    // body.
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key))){
					params.addBodyParameter(key, pairParam.get(key));
					LogUtils.i("request params:" + key + "，" + pairParam.get(key));
				}
			}
		}
	    
	  //签名
	    pairSign.put(RequestConstants.DEVICE, String.valueOf(1));
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	pairSign.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    }else{
	    	pairSign.put(RequestConstants.DEVICEID, "");
	    }
	    pairSign.put(RequestConstants.VERSION, AppUtils.getVersion(context));
	    pairSign.put(RequestConstants.APPTYPE, "1");
	    pairSign.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    pairSign.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
	    if(TextUtils.isEmpty(currentUid))
	    	pairSign.put(RequestConstants.UID, "");
	    else
	    	pairSign.put(RequestConstants.UID, currentUid);
	    
	    if(TextUtils.isEmpty(currentToken))
	    	pairSign.put(RequestConstants.TOKEN, "");
	    else
	    	pairSign.put(RequestConstants.TOKEN, currentToken);
	    
	    if(TextUtils.isEmpty(current_lat)){
	    	pairSign.put(RequestConstants.LAT, "");
	    }else{
	    	pairSign.put(RequestConstants.LAT, current_lat);
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){
	    	pairSign.put(RequestConstants.LNG, "");
	    }else{
	    	pairSign.put(RequestConstants.LNG, current_lng);
	    }
	    pairSign.put(RequestConstants.PHONECODE, "86");
	    // Keeps the signed set equal to the body set: only non-empty caller values, keyed as
	    // above.
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key)))
					pairSign.put(key, pairParam.get(key));
			}
		}
		//添加checkToken
		String checkToken;
		if(url.contains(UrlConfig.COMPANY_BASE_URL)){
			checkToken = RequestConstants.CHECK_TOKEN;
		}else{
			checkToken = (String) SharedPreferencesUtils.getParam(context, "checkToken", "");
			if(TextUtils.isEmpty(checkToken)){
				checkToken = RequestConstants.CHECK_TOKEN;
			}
		}
		// Computed after all puts, so it covers the common fields and every non-empty caller
		// parameter.
		String signature = CommonUtils.encrypt(CommonUtils.getSignature(pairSign) + checkToken);
		params.addBodyParameter(RequestConstants.SIGNATURE, signature);
		
		LogUtils.i("request params:" + url + "&" + RequestConstants.SIGNATURE + "=" + signature);
		
		// This handler keeps parse errors apart from listener errors, treats only code 0 as
		// success, and lets isToast decide whether the server message is shown.
		sendRequest.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String arg1) {
				if (exception.getExceptionCode() == 500){
					return;
				}
				if (listener != null)
					listener.failure();

			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// A body that is not valid JSON is reported to the listener as failure().
				CommonRespBean respBean;
				try {
					respBean = JSON.parseObject(arg0.result, CommonRespBean.class);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null)
						listener.failure();
					return;
				}
				// A null parse result ends without any callback, unlike requestNormalImgs, which
				// reports failure() for it.
				if(respBean == null){
					return;
				}
				// Only code 0 is success here. Code 10, which requestNormalString accepts, arrives
				// here as error(10).
				if(respBean.code != 0){
					if(!TextUtils.isEmpty(respBean.msg)){
						// With isToast false, the message is dropped, but the error path below
						// still runs.
						if(isToast)
							Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
					}
					// Code 404 resets the session and opens LoginActivity whatever isToast is, and
					// the listener is not called.
					if (respBean.code == 404) {
						SharedPreferencesUtils.saveParam(context, "mobile", "");
						SharedPreferencesUtils.saveParam(context, "uid", "");
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
						return;
					}
					if(listener != null)
						listener.error(respBean.code);
					return ;

				}
				// success runs outside any try, so an exception from the caller's handler
				// propagates out of this callback.
				if(listener != null)
					listener.success(what, arg0.result);


			}
		});
	}
	
	/**
	 * 普通Http请求带上传图片
	 * **/
	public static void requestNormalImgs(final Context context, String url, Map<String, String> pairParam, Map<String, File> filePair, final int what, final HttpCallBackListener listener) {
		// Signs the same text fields as the other senders and attaches files as extra body parts.
		// Files are never put into pairSign, so the signature covers only the text fields.
		if (context == null) {
			return;
		}
		// Offline, the listener gets error(404) instead of failure(). A server code 404 also
		// arrives as error(404) below, so the listener cannot tell the two apart.
		if(!NetWorkUtils.isNetworkAvailable(context)){
			Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
			if (listener != null)
				listener.error(404);
			return;
		}
		String currentUid = (String)SharedPreferencesUtils.getParam(context, "uid", "");
		String currentToken = (String)SharedPreferencesUtils.getParam(context, "token", "");
		String current_lng = (String)SharedPreferencesUtils.getParam(context, "location_longitude", "");
		String current_lat = (String)SharedPreferencesUtils.getParam(context, "location_latitude", "");
		// This is the only sender built with the no-argument client constructor, without the 7000
		// timeout value.
		com.lidroid.xutils.HttpUtils sendRequest = new com.lidroid.xutils.HttpUtils();
		RequestParams params = new RequestParams();
		Map<String,String> pairSign = new HashMap<String,String>(); 
		
		//添加参数
		 /**
	     * 设备
	     */
		
	    params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    }else{
	    	params.addBodyParameter(RequestConstants.DEVICEID, "");
	    }
	    params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
	    params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    params.addBodyParameter(RequestConstants.APPTYPE, "1");
	    params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
	    if(TextUtils.isEmpty(currentUid))
	    	params.addBodyParameter(RequestConstants.UID, "");
	    else
	    	params.addBodyParameter(RequestConstants.UID, currentUid);
	    
	    if(TextUtils.isEmpty(currentToken))
	    	params.addBodyParameter(RequestConstants.TOKEN, "");
	    else
	    	params.addBodyParameter(RequestConstants.TOKEN, currentToken);
	    
	    if(TextUtils.isEmpty(current_lat)){
	    	params.addBodyParameter(RequestConstants.LAT, "");
	    }else{
	    	params.addBodyParameter(RequestConstants.LAT, current_lat);
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){
	    	params.addBodyParameter(RequestConstants.LNG, "");
	    }else{
	    	params.addBodyParameter(RequestConstants.LNG, current_lng);
	    }
	    
	    params.addBodyParameter(RequestConstants.PHONECODE, "86");
	    // Text parameters are added before the files, with the same empty-value filter as the
	    // other senders.
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key)))
					params.addBodyParameter(key, pairParam.get(key));
			}
		}
	    
	    // Entries with a null File are skipped. Every other entry becomes a body part named by its
	    // key, and the file is logged next to the key.
	    if (filePair != null) {
			Set<String> keys = filePair.keySet();
			for (String key : keys) {
				if (filePair.get(key) != null) {
					params.addBodyParameter(key, filePair.get(key));
					LogUtils.i("file key :" + key + " file value:" + filePair.get(key));
				}
			}
		}
	    
	  //签名
	    pairSign.put(RequestConstants.DEVICE, String.valueOf(1));
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	pairSign.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    }else{
	    	pairSign.put(RequestConstants.DEVICEID, "");
	    }
	    pairSign.put(RequestConstants.VERSION, AppUtils.getVersion(context));
	    // UNIQUEID and APPTYPE are put in the opposite order from the other methods. pairSign is a
	    // HashMap, so put order does not change its contents.
	    pairSign.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    pairSign.put(RequestConstants.APPTYPE, "1");
	    pairSign.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
	    if(TextUtils.isEmpty(currentUid))
	    	pairSign.put(RequestConstants.UID, "");
	    else
	    	pairSign.put(RequestConstants.UID, currentUid);
	    
	    if(TextUtils.isEmpty(currentToken))
	    	pairSign.put(RequestConstants.TOKEN, "");
	    else
	    	pairSign.put(RequestConstants.TOKEN, currentToken);
	    
	    if(TextUtils.isEmpty(current_lat)){
	    	pairSign.put(RequestConstants.LAT, "");
	    }else{
	    	pairSign.put(RequestConstants.LAT, current_lat);
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){
	    	pairSign.put(RequestConstants.LNG, "");
	    }else{
	    	pairSign.put(RequestConstants.LNG, current_lng);
	    }
	    pairSign.put(RequestConstants.PHONECODE, "86");
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key)))
					pairSign.put(key, pairParam.get(key));
			}
		}
		//添加checkToken
		String checkToken;
		// Check-token choice is the same as in the other senders, so uploads to the company base
		// URL use the constant key.
		if(url.contains(UrlConfig.COMPANY_BASE_URL)){
			checkToken = RequestConstants.CHECK_TOKEN;
		}else{
			checkToken = (String) SharedPreferencesUtils.getParam(context, "checkToken", "");
			if(TextUtils.isEmpty(checkToken)){
				checkToken = RequestConstants.CHECK_TOKEN;
			}
		}
		String signature = CommonUtils.encrypt(CommonUtils.getSignature(pairSign) + checkToken);
		params.addBodyParameter(RequestConstants.SIGNATURE, signature);
		
		LogUtils.i("request params:" + url + "&" + RequestConstants.SIGNATURE + "=" + signature);

		sendRequest.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String arg1) {
				if (exception.getExceptionCode() == 500){
					return;
				}
				if(listener!=null)
					listener.failure();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The upload response is logged in full before parsing.
				LogUtils.i("上传图片:" + arg0.result);
				CommonRespBean respBean;
				// Only JSONException is caught. It sets respBean to null so the branch below
				// reports failure(); any other exception from parsing leaves this callback.
				try {
					respBean = JSON.parseObject(arg0.result, CommonRespBean.class);
				} catch (JSONException e) {
					respBean = null;
				}
				// A body that does not parse, such as an error page, counts as a failed request.
				if(respBean == null){
					if(listener!=null)
						listener.failure();
					return;
				}
				// Every non-zero code, 404 included, shows msg when present and reaches
				// error(code). This method never clears the session or opens LoginActivity.
				if(respBean.code != 0){
					if(!TextUtils.isEmpty(respBean.msg)){
						Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
					}
					if(listener!=null)
						listener.error(respBean.code);
					return;
				}
				if(listener!=null)
					listener.success(what, arg0.result);
			}
		});
	}
	
	
	/**
	 * 普通Http请求2
	 * **/
	public static void requestNormalString2(final Context context, String url, Map<String, ?> paramMap, final int what, final HttpCallBackListener2 listener) {
		// Uses HttpCallBackListener2, which has success(what, body) and error(HttpException) and
		// no callback for a server code. As a result, most server outcomes arrive through success.
		Map<String, String> pairParam = stringValues(paramMap);
		if (context == null) {
			return;
		}
		// Offline, only the toast shows and the listener is never called, so a caller waiting on
		// it gets no callback.
		if(!NetWorkUtils.isNetworkAvailable(context)){
			Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
			return;
		}
		String currentUid = (String)SharedPreferencesUtils.getParam(context, "uid", "");
		String currentToken = (String)SharedPreferencesUtils.getParam(context, "token", "");
		String current_lng = (String)SharedPreferencesUtils.getParam(context, "location_longitude", "");
		String current_lat = (String)SharedPreferencesUtils.getParam(context, "location_latitude", "");
		com.lidroid.xutils.HttpUtils sendRequest = new com.lidroid.xutils.HttpUtils(7000);
		RequestParams params = new RequestParams();
		Map<String,String> pairSign = new HashMap<String,String>();
		//添加参数
		 /**
	     * 设备
	     */
	    params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
	    // Body fields follow the same rules as requestNormalString: an empty push id, uid, token
	    // or location is sent as an empty string.
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    }else{
	    	params.addBodyParameter(RequestConstants.DEVICEID, "");
	    }
	    params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
	    params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    params.addBodyParameter(RequestConstants.APPTYPE, "1");
	    params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
	    if(TextUtils.isEmpty(currentUid))
	    	params.addBodyParameter(RequestConstants.UID, "");
	    else
	    	params.addBodyParameter(RequestConstants.UID, currentUid);
	    
	    if(TextUtils.isEmpty(currentToken))
	    	params.addBodyParameter(RequestConstants.TOKEN, "");
	    else
	    	params.addBodyParameter(RequestConstants.TOKEN, currentToken);
	    
	    if(TextUtils.isEmpty(current_lat)){
	    	params.addBodyParameter(RequestConstants.LAT, "");
	    }else{
	    	params.addBodyParameter(RequestConstants.LAT, current_lat);
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){
	    	params.addBodyParameter(RequestConstants.LNG, "");
	    }else{
	    	params.addBodyParameter(RequestConstants.LNG, current_lng);
	    }
	    
	    params.addBodyParameter(RequestConstants.PHONECODE, "86");
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key)))
					params.addBodyParameter(key, pairParam.get(key));
			}
		}
	  //签名
	    pairSign.put(RequestConstants.DEVICE, String.valueOf(1));
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	pairSign.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    }else{
	    	pairSign.put(RequestConstants.DEVICEID, "");
	    }
	    pairSign.put(RequestConstants.VERSION, AppUtils.getVersion(context));
	    pairSign.put(RequestConstants.APPTYPE, "1");
	    pairSign.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    pairSign.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));;
	    if(TextUtils.isEmpty(currentUid))
	    	pairSign.put(RequestConstants.UID, "");
	    else
	    	pairSign.put(RequestConstants.UID, currentUid);
	    
	    if(TextUtils.isEmpty(currentToken))
	    	pairSign.put(RequestConstants.TOKEN, "");
	    else
	    	pairSign.put(RequestConstants.TOKEN, currentToken);
	    
	    if(TextUtils.isEmpty(current_lat)){
	    	pairSign.put(RequestConstants.LAT, "");
	    }else{
	    	pairSign.put(RequestConstants.LAT, current_lat);
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){
	    	pairSign.put(RequestConstants.LNG, "");
	    }else{
	    	pairSign.put(RequestConstants.LNG, current_lng);
	    }
	    pairSign.put(RequestConstants.PHONECODE, "86");
	    // Signed caller parameters mirror the body loop above, so the body and the signature agree
	    // on every field.
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key)))
					pairSign.put(key, pairParam.get(key));
			}
		}
		//添加checkToken
		String checkToken;
		if(url.contains(UrlConfig.COMPANY_BASE_URL)){
			checkToken = RequestConstants.CHECK_TOKEN;
		}else{
			checkToken = (String) SharedPreferencesUtils.getParam(context, "checkToken", "");
			if(TextUtils.isEmpty(checkToken)){
				checkToken = RequestConstants.CHECK_TOKEN;
			}
		}
		String signature = CommonUtils.encrypt(CommonUtils.getSignature(pairSign) + checkToken);
		params.addBodyParameter(RequestConstants.SIGNATURE, signature);
		
		LogUtils.i("request params:" + url + "&" + RequestConstants.SIGNATURE + "=" + signature);
		sendRequest.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String arg1) {
				// Transport errors other than code 500 pass the HttpException itself to the
				// listener.
				if (exception.getExceptionCode() == 500){
					return;
				}
				if(listener!=null)
					listener.error(exception);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// respBean starts as null, so a parse error leaves it null and the body still goes
				// to success.
				CommonRespBean respBean = null;
				try {
					respBean = JSON.parseObject(arg0.result, CommonRespBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only code 404 is handled here: it shows msg, clears mobile and uid, opens
				// LoginActivity and skips the listener. Every other outcome, including non-zero
				// codes and unparsable bodies, calls success with the raw text, so the caller must
				// check code itself.
				if(respBean != null && respBean.code == 404){
					Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
					SharedPreferencesUtils.saveParam(context, "mobile", "");
					SharedPreferencesUtils.saveParam(context, "uid", "");
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					return;
				}
				if(listener!=null)
					listener.success(what, arg0.result);
			}
		});
	}
	
	/**
	 * 请求H5页面
	 * **/
	public static void requesth5(final Context context, String url, Map<String, String> pairParam, final int what, final HttpCallBackListener2 listener) {
		// Sends the same signed POST as requestNormalString2, but with no network check and no
		// parsing of the reply.
		if (context == null) {
			return;
		}
		// With no network check, an offline device goes straight to send, and any error comes back
		// through onFailure.
		String currentUid = (String)SharedPreferencesUtils.getParam(context, "uid", "");
		String currentToken = (String)SharedPreferencesUtils.getParam(context, "token", "");
		String current_lng = (String)SharedPreferencesUtils.getParam(context, "location_longitude", "");
		String current_lat = (String)SharedPreferencesUtils.getParam(context, "location_latitude", "");
		com.lidroid.xutils.HttpUtils sendRequest = new com.lidroid.xutils.HttpUtils(7000);
		RequestParams params = new RequestParams();
		Map<String,String> pairSign = new HashMap<String,String>();
		//添加参数
		 /**
	     * 设备
	     */
	    params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    }else{
	    	params.addBodyParameter(RequestConstants.DEVICEID, "");
	    }
	    params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
	    params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    params.addBodyParameter(RequestConstants.APPTYPE, "1");
	    params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
	    if(TextUtils.isEmpty(currentUid))
	    	params.addBodyParameter(RequestConstants.UID, "");
	    else
	    	params.addBodyParameter(RequestConstants.UID, currentUid);
	    
	    if(TextUtils.isEmpty(currentToken))
	    	params.addBodyParameter(RequestConstants.TOKEN, "");
	    else
	    	params.addBodyParameter(RequestConstants.TOKEN, currentToken);
	    
	    if(TextUtils.isEmpty(current_lat)){
	    	params.addBodyParameter(RequestConstants.LAT, "");
	    }else{
	    	params.addBodyParameter(RequestConstants.LAT, current_lat);
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){
	    	params.addBodyParameter(RequestConstants.LNG, "");
	    }else{
	    	params.addBodyParameter(RequestConstants.LNG, current_lng);
	    }
	    
	    params.addBodyParameter(RequestConstants.PHONECODE, "86");
	    // Takes string values directly; empty ones are left out of both the body and the
	    // signature.
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key)))
					params.addBodyParameter(key, pairParam.get(key));
			}
		}
	  //签名
	    pairSign.put(RequestConstants.DEVICE, String.valueOf(1));
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	pairSign.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    }else{
	    	pairSign.put(RequestConstants.DEVICEID, "");
	    }
	    pairSign.put(RequestConstants.VERSION, AppUtils.getVersion(context));
	    pairSign.put(RequestConstants.APPTYPE, "1");
	    pairSign.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    pairSign.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));;
	    if(TextUtils.isEmpty(currentUid))
	    	pairSign.put(RequestConstants.UID, "");
	    else
	    	pairSign.put(RequestConstants.UID, currentUid);
	    
	    if(TextUtils.isEmpty(currentToken))
	    	pairSign.put(RequestConstants.TOKEN, "");
	    else
	    	pairSign.put(RequestConstants.TOKEN, currentToken);
	    
	    if(TextUtils.isEmpty(current_lat)){
	    	pairSign.put(RequestConstants.LAT, "");
	    }else{
	    	pairSign.put(RequestConstants.LAT, current_lat);
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){
	    	pairSign.put(RequestConstants.LNG, "");
	    }else{
	    	pairSign.put(RequestConstants.LNG, current_lng);
	    }
	    pairSign.put(RequestConstants.PHONECODE, "86");
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key)))
					pairSign.put(key, pairParam.get(key));
			}
		}
		//添加checkToken
		String checkToken;
		if(url.contains(UrlConfig.COMPANY_BASE_URL)){
			checkToken = RequestConstants.CHECK_TOKEN;
		}else{
			checkToken = (String) SharedPreferencesUtils.getParam(context, "checkToken", "");
			if(TextUtils.isEmpty(checkToken)){
				checkToken = RequestConstants.CHECK_TOKEN;
			}
		}
		// Same signature rule as the other senders: text from pairSign plus the chosen check
		// token, passed through CommonUtils.encrypt.
		String signature = CommonUtils.encrypt(CommonUtils.getSignature(pairSign) + checkToken);
		params.addBodyParameter(RequestConstants.SIGNATURE, signature);
		
		LogUtils.i("request params:" + url + "&" + RequestConstants.SIGNATURE + "=" + signature);
		sendRequest.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String arg1) {
				// Code 500 is ignored; other transport errors reach error(exception).
				if (exception.getExceptionCode() == 500){
					return;
				}
				if(listener!=null)
					listener.error(exception);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Every reply, whatever its code, goes to success as raw text, and no session
				// handling happens here.
				if(listener!=null)
					listener.success(what, arg0.result);
			}
		});
	}
	
	/**
	 * 根据postData和Url获取h5Url
	 * */
	public static String getH5Url(String url, final Context context, Map<String, String> pairParam){
		// Returns null for a null context, or when offline after the toast. Otherwise it returns
		// url followed by a query string of the common fields, the caller's non-empty parameters
		// and the signature, built with the same pairSign and check-token rules as the POST
		// methods.
		if (context == null) {
			return null;
		}
		if(!NetWorkUtils.isNetworkAvailable(context)){
			Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
			return null;
		}
		String currentUid = (String)SharedPreferencesUtils.getParam(context, "uid", "");
		String currentToken = (String)SharedPreferencesUtils.getParam(context, "token", "");
		String current_lng = (String)SharedPreferencesUtils.getParam(context, "location_longitude", "");
		String current_lat = (String)SharedPreferencesUtils.getParam(context, "location_latitude", "");
		// pairSign and aptements are filled side by side: aptements is the query text, and it must
		// list the same pairs that pairSign signs.
		Map<String,String> pairSign = new HashMap<String,String>();
		//添加参数
		 /**
	     * 设备
	     */
		String aptements="";
	    // The first field has no leading '&', and every later field adds '&name=value'. For
	    // example, with an empty uid the text gains '&' + RequestConstants.UID + '=' and pairSign
	    // maps UID to an empty string.
	    pairSign.put(RequestConstants.DEVICE, String.valueOf(1));
	    aptements+=RequestConstants.DEVICE +"="+1;
	    // With no usable push client id, the field name is appended with no '=' at all, while
	    // pairSign still holds it with an empty value.
	    if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) && !"null".equals(PushManager.getInstance().getClientid(context))){
	    	pairSign.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
	    	aptements+="&"+RequestConstants.DEVICEID + "="+PushManager.getInstance().getClientid(context);
	    }else{
	    	pairSign.put(RequestConstants.DEVICEID, "");
	    	aptements+="&"+RequestConstants.DEVICEID ;
	    }
	    pairSign.put(RequestConstants.VERSION, AppUtils.getVersion(context));
	    // Values are joined as plain text; nothing in this method encodes them.
	    aptements+="&"+RequestConstants.VERSION+"="+AppUtils.getVersion(context);
	    pairSign.put(RequestConstants.APPTYPE, "1");
	    aptements+="&"+RequestConstants.APPTYPE+"="+"1";
	    pairSign.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
	    aptements+="&"+RequestConstants.UNIQUEID+"="+CommonUtils.getIMEI(context);
	    pairSign.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));;
	    aptements+="&"+RequestConstants.LANGUAGE+"="+CommonUtils.getLanguage(context);
	    if(TextUtils.isEmpty(currentUid))
	    {
	    	pairSign.put(RequestConstants.UID, "");
	    	aptements+="&"+RequestConstants.UID+"=";

	    }else
	    {
	    	pairSign.put(RequestConstants.UID, currentUid);
	    	
	    	aptements+="&"+RequestConstants.UID+"="+currentUid;
	    }
	    
	    if(TextUtils.isEmpty(currentToken))
	    {
	    	pairSign.put(RequestConstants.TOKEN, "");
	    	aptements+="&"+RequestConstants.TOKEN+"=";
	    }
	    else
	    {
	    	pairSign.put(RequestConstants.TOKEN, currentToken);
	    	aptements+="&"+RequestConstants.TOKEN+"="+currentToken;
	    }
	    
	    if(TextUtils.isEmpty(current_lat)){
	    	pairSign.put(RequestConstants.LAT, "");
	    	aptements+="&"+RequestConstants.LAT+"=";
	    }else{
	    	pairSign.put(RequestConstants.LAT, current_lat);
	    	aptements+="&"+RequestConstants.LAT+"="+current_lat;
	    }
	    
	    if(TextUtils.isEmpty(current_lng)){

	    	pairSign.put(RequestConstants.LNG, "");
	    	aptements+="&"+RequestConstants.LNG+"=";
	    }else{
	    	pairSign.put(RequestConstants.LNG, current_lng);
	    	aptements+="&"+RequestConstants.LNG+"="+current_lng;
	    }
	    pairSign.put(RequestConstants.PHONECODE, "86");
	    aptements+="&"+RequestConstants.PHONECODE +"="+"86";
	    // Caller parameters follow in the map's iteration order, skipping empty values, as in the
	    // signing loops of the POST methods.
	    if (pairParam != null) {
			Set<String> keys = pairParam.keySet();
			for (String key : keys) {
				if (!TextUtils.isEmpty(pairParam.get(key))) {
					pairSign.put(key, pairParam.get(key));
					aptements+="&"+key+"="+pairParam.get(key);
				}
			}
		}
		//添加checkToken
		String checkToken;
		// The check token is chosen from url in the same way as the senders, so a url under the
		// company base URL uses the constant key.
		if(url.contains(UrlConfig.COMPANY_BASE_URL)){
			checkToken = RequestConstants.CHECK_TOKEN;
		}else{
			checkToken = (String) SharedPreferencesUtils.getParam(context, "checkToken", "");
			if(TextUtils.isEmpty(checkToken)){
				checkToken = RequestConstants.CHECK_TOKEN;
			}
		}

		String signature = CommonUtils.encrypt(CommonUtils.getSignature(pairSign) + checkToken);
		// The signature is the last field. It is computed after every pair is in pairSign, so it
		// covers all fields before it in the text.
		aptements+="&"+RequestConstants.SIGNATURE+"="+signature;

		// The query text is joined to url with no separator, so url must already end where the
		// query begins. For example, a url ending in '?' yields that url, then the DEVICE name,
		// then '=1&'.
		return url+aptements;
	}

	/** Some callers build their parameters as objects: each non-null value is sent as its text. */
	private static Map<String, String> stringValues(Map<String, ?> params) {
		// A null map stays null, and the callers then skip their parameter loops entirely.
		if (params == null) {
			return null;
		}
		// LinkedHashMap keeps the source map's iteration order, so parameters are added to the
		// body in the order the caller's map yields them.
		Map<String, String> values = new java.util.LinkedHashMap<String, String>();
		for (Map.Entry<String, ?> e : params.entrySet()) {
			// Null values are dropped, and the rest become String.valueOf text: for example,
			// Integer 5 becomes "5" and Boolean true becomes "true". A value whose text is empty
			// is later skipped by the callers' emptiness check.
			if (e.getValue() != null) {
				values.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		return values;
	}
}

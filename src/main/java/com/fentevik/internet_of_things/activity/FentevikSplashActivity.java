/*
 * Decides where the app goes at launch: straight to login, to the main screen after re-logging in
 * with stored credentials, or through an update prompt first. When a stored flag is set, onCreate
 * runs init, which loads the saved credentials and server domain; a stored token and uid then
 * trigger an update check, and otherwise go2Main runs. parseData sets the shared fields url,
 * updateTips and mustUpdate, which the dialogs, the permission flow, startDown and onRestart read
 * later. go2Main waits 1.5 seconds, then either opens login or calls checkLogin, whose response
 * chooses between MainActivity and login.
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.AboutUsBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.UserBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.service.NewUpdateService2;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FentevikSplashActivity extends Activity {
    /**
     * These credentials are loaded by init. When onCreate skips init they stay null, which
     * TextUtils.isEmpty treats as empty, so go2Main opens login.
     */
    private String mobile;
    private String pwd;
    private UserBean userBean;
    private String domain;
    private String mDomainIsLogin;
    private int newVersionCode;
    private String url;
    /**
     * parseData shows the mandatory dialog only when this is 1, while onRestart and the permission
     * handler treat every non-zero value as mandatory. It stays 0 until an update response is
     * parsed.
     */
    private int mustUpdate;
    private String uid;
    private String token;
    private String updateTips;
    /**
     * Request code that ties requestPermissions in getPersimmions to its case in
     * onRequestPermissionsResult.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        // With the flag unset, including the default false, init never runs, so mobile is null and
        // the delayed go2Main lands on login.
        boolean flag = (boolean) SharedPreferencesUtils.getParam(this, "is_first_login", false);
        if (!flag) {
            go2Main();
        } else {
            init();
        }
    }

    private void init() {
        mobile = (String) SharedPreferencesUtils.getParam(this, "mobile", "");
        pwd = (String) SharedPreferencesUtils.getParam(this, "passworld", "");
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        domain = (String) SharedPreferencesUtils.getParam(this, "domain", "");
        mDomainIsLogin = (String) SharedPreferencesUtils.getParam(this, "domainIsLogin", "");
        // Both branches make the same token and uid decision. The stored domain replaces the
        // shared BASE_URL (with a trailing slash) only when domain and domainIsLogin are both
        // non-empty, and it must be set before checkLogin builds its URL.
        if (!TextUtils.isEmpty(domain)&& !TextUtils.isEmpty(mDomainIsLogin)) {
            UrlConfig.BASE_URL = domain + "/";
            // Example: a present token with an empty uid skips the update check and goes through
            // go2Main, which still re-logs in when a mobile is stored.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
                getUpDateData();
            } else {
                go2Main();
            }
        } else {
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
                getUpDateData();
            } else {
                go2Main();
            }
        }
    }

    private void getUpDateData() {
        Map<String, String> map = new HashMap();
        // The update check uses COMPANY_BASE_URL, so the domain override in init does not redirect
        // it. It sends no parameters, and any HTTP error opens login at once, without the
        // 1.5-second delay.
        HttpUtils.requestNormalString2(FentevikSplashActivity.this, UrlConfig.COMPANY_BASE_URL + UrlConfig.CHECK_UPDATE, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int statusCode, String response) {
                parseData(response);
            }

            @Override
            public void error(HttpException error) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        });
    }

    protected void parseData(String response) {
        CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
        // The null check covers a response that parses to nothing. On code 0 the lines below read
        // data.newVersion, which must be present in the response.
        if (commonRespBean != null && commonRespBean.code == 0) {
            AboutUsBean aboutUsBean = JSON.parseObject(response, AboutUsBean.class);
            url = aboutUsBean.data.newVersion.downloadUrl;
            updateTips = aboutUsBean.data.newVersion.releaseNotes;
            newVersionCode = aboutUsBean.data.newVersion.versionCode;
            mustUpdate = aboutUsBean.data.newVersion.mustUpdate;
            // update_time defaults to 0 and is written only when an optional update is cancelled,
            // so the first check passes the 24-hour test.
            long time = (long) SharedPreferencesUtils.getParam(FentevikSplashActivity.this, "update_time", 0l);
            // The prompt needs both a newer version and more than 86,400,000 ms since the last
            // cancel, and this gate applies to mandatory updates too. Example: installed 5, server
            // 6, cancelled 10 hours ago gives 36,000,000 ms, so go2Main runs without a dialog.
            if (AppUtils.getVersionCode(this) < newVersionCode && System.currentTimeMillis() - time > 1000 * 60 * 60 * 24) {
                if (mustUpdate == 1) {
                    showMustUpdateDialog(updateTips);
                } else {
                    showUpdateDialog(updateTips);
                }
            } else {
                go2Main();
            }
        } else if (commonRespBean != null && commonRespBean.code == 404) {
            Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            };
            new Handler().postDelayed(runnable, 1500L);

        } else {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void go2Main() {
        // The runnable fires after 1.5 seconds on the thread that created the Handler, so mobile
        // is read when it fires, not when go2Main is called.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mobile)) {
                    //跳转到登陆界面
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    checkLogin();
                }
            }
        };
        new Handler().postDelayed(runnable, 1500L);

    }

    /**
     * Re-logs in with the stored mobile and the value saved under "passworld". Every field is
     * added twice, once to the request body and once to a map used only for signing, so both lists
     * must change together or the signature stops matching the body.
     */
    private void checkLogin() {
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        RequestParams param = new RequestParams();
        Map<String, String> map = new HashMap<>();
        param.addBodyParameter("device", String.valueOf(1));
        param.addBodyParameter("version", AppUtils.getVersion(this));
        // The push client id is sent as an empty string both when it is missing and when it is the
        // literal text "null".
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(this)) || "null".equals(PushManager.getInstance().getClientid(this))) {
            param.addBodyParameter(RequestConstants.DEVICEID, "");
        } else {
            param.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(this));
        }
        param.addBodyParameter("uniqueID", CommonUtils.getIMEI(this));
        param.addBodyParameter("language", CommonUtils.getLanguage(FentevikSplashActivity.this));
        param.addBodyParameter("token", "");
        param.addBodyParameter("pwd", pwd);
        param.addBodyParameter("mobile", mobile);
        param.addBodyParameter("phoneCode", "86");
        param.addBodyParameter(RequestConstants.APPTYPE, "1");
        map.put("device", String.valueOf(1));
        map.put("version", AppUtils.getVersion(this));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(this)) || "null".equals(PushManager.getInstance().getClientid(this))) {
            map.put(RequestConstants.DEVICEID, "");
        } else {
            map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(this));
        }
        map.put("uniqueID", CommonUtils.getIMEI(this));
        map.put("language", CommonUtils.getLanguage(FentevikSplashActivity.this));
        map.put("token", "");
        map.put("pwd", pwd);
        map.put("mobile", mobile);
        map.put("phoneCode", "86");
        map.put(RequestConstants.APPTYPE, "1");
        // A stored checkToken is used as the signing key when present; otherwise the built-in
        // RequestConstants value is used.
        String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
        if (TextUtils.isEmpty(checkToken)) {
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        // 进行签名
        String signature = CommonUtils.getSignature(map);
        // The signature is computed from the map and the key before it is added to the body, so it
        // is not part of its own input.
        String md5 = CommonUtils.encrypt(signature + checkToken);
        param.addBodyParameter("signature", md5);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                UrlConfig.BASE_URL + UrlConfig.LOGIN_URL, param,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Intent intent4 = new Intent(getApplicationContext(),
                                LoginActivity.class);
                        startActivity(intent4);
                        finish();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        CommonRespBean commonRespBean = JSON.parseObject(arg0.result, CommonRespBean.class);
                        // Only code 0 with user status 1 opens the main screen; any other code or
                        // status, and a request failure, opens login.
                        if (commonRespBean.code == 0) {
                            userBean = JSON.parseObject(arg0.result, UserBean.class);
                            if (userBean.data.status == 1) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }

                });
    }

    private void showUpdateDialog(String updateTips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.update_desc));
        builder.setMessage(updateTips);
        // Not cancelable, so only the two buttons can close the dialog, and the launch flow
        // continues through one of them.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getPersimmions();

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Saving the time here starts the 24-hour period during which parseData skips the
                // prompt; launch then continues as if no update existed.
                SharedPreferencesUtils.saveParam(FentevikSplashActivity.this, "update_time", System.currentTimeMillis());
                go2Main();
            }
        });
        builder.show();
    }

    /**
     * Offers only a confirm button, so launch cannot move past this dialog except through the
     * permission and download path, and update_time is never saved here.
     */
    private void showMustUpdateDialog(String updateTips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.update_desc));
        builder.setMessage(updateTips);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPersimmions();
            }
        }).show();
    }

    /**
     * Hands the download URL from parseData to the update service under "Key_Down_Url". It does
     * not navigate, so this screen stays open.
     */
    private void startDown() {
        Intent intent = new Intent(getApplicationContext(), NewUpdateService2.class);
        intent.putExtra("Key_Down_Url", url);
        startService(intent);// 传递过去一个连接
    }

    /**
     * Runs each time the screen returns after being stopped, for example after the user leaves
     * during a download. An optional or absent update continues to go2Main, while a mandatory one
     * shows its dialog again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mustUpdate == 0) {
            go2Main();
        } else {
            showMustUpdateDialog(updateTips);
        }
    }

    @TargetApi(23)
    private void getPersimmions() {
        // Below API 23 storage permission is granted at install, so the download starts directly;
        // from 23 on it is requested at runtime when missing.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startDown();
            } else {
                Toast.makeText(getApplicationContext(), R.string.pls_open_storage_permission, Toast.LENGTH_LONG).show();
            }
        } else {
            startDown();
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Only the first result is checked because only storage is requested. On denial an
                // optional update continues to go2Main, while a mandatory one stops here until the
                // screen is restarted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDown();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.pls_open_storage_permission, Toast.LENGTH_LONG).show();
                    if (mustUpdate == 0) {
                        go2Main();
                    }
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

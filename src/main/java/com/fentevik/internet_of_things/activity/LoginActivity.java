/*
 * Runs the sign-in screen. On creation and on each new intent it reads a saved domain and company
 * name from shared preferences, sets the global UrlConfig.BASE_URL from them and shows or hides
 * the experience buttons. A login tap checks the network, the fields and the phone format, then
 * posts the credentials. A successful reply is stored key by key in preferences and leads to the
 * invite flow, the password-confirmation screen or the main screen. The invite flow runs
 * getInviteInfo, then isInviteDialog, optionally showExistDialog, then updaterel, with messageId,
 * mMobile and isExist carrying the server's answer between them.
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.ExperienceUserInfoBean;
import com.fentevik.internet_of_things.bean.InviteInfoBean;
import com.fentevik.internet_of_things.bean.UserBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.DialogUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {

    @ViewInject(R.id.login_phone_et)
    private EditText login_phone_et;
    @ViewInject(R.id.login_pw_et)
    private EditText login_pw_et;
    @ViewInject(R.id.login_phone_clear)
    private ImageView login_phone_clear;
    @ViewInject(R.id.login_pw_clear)
    private ImageView login_pw_clear;
    @ViewInject(R.id.account_experience)
    private Button account_experience;
    @ViewInject(R.id.login_domain_tv)
    private TextView login_domain_tv;
    @ViewInject(R.id.login_domain_rl)
    private RelativeLayout login_domain_rl;
    /**
     * Created in onCreate. It is shown only just before checkLogin and hidden in every one of
     * checkLogin's callbacks, so a login attempt always ends with the spinner gone.
     */
    private MyProgressBar myProgressBar;
    @ViewInject(R.id.login_experience)
    private Button login_experience;
    private String permissionInfo;
    /**
     * Request code shared by the requestPermissions call in getPersimmions and the matching case
     * in onRequestPermissionsResult; both use this constant, so the result is only recognised
     * while they stay equal.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    @ViewInject(R.id.login_setting)
    private TextView login_setting;
    /**
     * Filled from the invite reply in getInviteInfo's onSuccess and read later by the invite
     * dialog buttons and showExistDialog, which pass them to updaterel. isExist 0 sends the accept
     * straight to updaterel, while any other value asks for an overwrite confirmation first.
     */
    private String messageId;
    private String mMobile;
    private int isExist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);
        ViewUtils.inject(LoginActivity.this);
        // Registers this screen with the application object, whose exit() is what the back key
        // calls in onKeyDown.
        MyApplication3.getInstance().addActivity(this);

        getPackageManager();

        // Must come after ViewUtils.inject, because the watchers attach to injected view fields
        // that are null until injection runs. Because it is called before the setText("") calls
        // below, those calls also pass through the watchers and leave both clear icons hidden.
        setListener();
        this.myProgressBar = new MyProgressBar(this);
        // Both values default to an empty string. The company name alone decides the branch, and
        // the domain is only used when a company name is present.
        String domain = (String) SharedPreferencesUtils.getParam(LoginActivity.this, "domain", "");
        String companyName = (String) SharedPreferencesUtils.getParam(LoginActivity.this, "domainCompanyName", "");
        // A saved company name means a custom domain. The domain row is shown and both experience
        // buttons become INVISIBLE, so they still take layout space. The base URL becomes the
        // domain plus a slash, e.g. a saved "host" gives "host/".
        if (!TextUtils.isEmpty(companyName)) {
            login_domain_tv.setText(companyName);
            login_domain_rl.setVisibility(View.VISIBLE);
            login_experience.setVisibility(View.INVISIBLE);
            account_experience.setVisibility(View.INVISIBLE);
            login_phone_et.setText("");
            login_pw_et.setText("");
            // BASE_URL is a static field. Every request URL in this class concatenates it at call
            // time, so the value set here applies to all of them until it is set again.
            UrlConfig.BASE_URL = domain + "/";
        } else {
            // GONE removes the domain row from the layout entirely, and the default company URL is
            // used instead.
            login_domain_rl.setVisibility(View.GONE);
            login_experience.setVisibility(View.VISIBLE);
            account_experience.setVisibility(View.VISIBLE);
            login_phone_et.setText("");
            login_pw_et.setText("");
            UrlConfig.BASE_URL = UrlConfig.COMPANY_BASE_URL;
        }
        // Defaults to false, so a fresh install shows the agreement dialog. The flag is only set
        // true when the user agrees, either here or in the invite dialog, so the dialog reappears
        // on every creation until then.
        boolean is_first_login = (boolean) SharedPreferencesUtils.getParam(LoginActivity.this, "is_first_login", false);
        if (!is_first_login) {
            isLoginDialog();
        }
    }

    /**
     * Runs when an intent reaches an existing instance instead of creating a new one. It repeats
     * onCreate's domain selection so that a domain saved in the meantime takes effect, but it does
     * not show the agreement dialog again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String domain = (String) SharedPreferencesUtils.getParam(LoginActivity.this, "domain", "");
        String companyName = (String) SharedPreferencesUtils.getParam(LoginActivity.this, "domainCompanyName", "");
        if (!TextUtils.isEmpty(companyName)) {
            login_domain_tv.setText(companyName);
            login_domain_rl.setVisibility(View.VISIBLE);
            login_experience.setVisibility(View.INVISIBLE);
            account_experience.setVisibility(View.INVISIBLE);
            UrlConfig.BASE_URL = domain + "/";
            login_phone_et.setText("");
            login_pw_et.setText("");
        } else {
            login_domain_rl.setVisibility(View.GONE);
            login_experience.setVisibility(View.VISIBLE);
            account_experience.setVisibility(View.VISIBLE);
            login_phone_et.setText("");
            login_pw_et.setText("");
            UrlConfig.BASE_URL = UrlConfig.COMPANY_BASE_URL;
        }
    }

    private void setListener() {
        // Both watchers only react after a change and keep each field's clear icon visible exactly
        // while that field has text. This covers text set by code too, such as the experience
        // credentials filled in by loginToAccountExperience.
        login_phone_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character counts here, including spaces, so a whitespace-only entry still
                // shows the icon even though the login check trims it to empty.
                if (s.toString().length() > 0) {
                    login_phone_clear.setVisibility(View.VISIBLE);
                } else {
                    login_phone_clear.setVisibility(View.GONE);
                }
            }
        });
        login_pw_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    login_pw_clear.setVisibility(View.VISIBLE);
                } else {
                    login_pw_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Bound by ViewUtils.inject in onCreate, so one handler serves all seven ids.
     */
    @OnClick({R.id.login_forget, R.id.login_experience, R.id.login_phone_clear, R.id.login_pw_clear,
            R.id.login_login, R.id.account_experience, R.id.login_setting})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.login_forget:
                intent = new Intent(LoginActivity.this, RegisterExperienceActivity.class);
                // RegisterExperienceActivity is opened from two buttons. The from extra tells them
                // apart: 2 here without a result, and 1 for the experience entry, which also waits
                // for a result.
                intent.putExtra("from", 2);
                startActivity(intent);
                break;
            case R.id.login_phone_clear:
                login_phone_et.setText("");
                break;
            case R.id.login_pw_clear:
                login_pw_et.setText("");
                break;
            case R.id.login_login:
                // Checks run in order: network, both fields non-empty after trimming, then phone
                // format. The first failing check shows its own toast and stops. The progress bar
                // and the request only start once all three pass.
                if (NetWorkUtils.isNetworkAvailable(LoginActivity.this)) {
                    if (!TextUtils.isEmpty(login_pw_et.getText().toString().trim())
                            && !TextUtils.isEmpty(login_phone_et.getText().toString().trim())) {
                        if (CommonUtils.isPhoneNumber(login_phone_et.getText().toString().trim())) {
                            myProgressBar.showProgress(getString(R.string.login_ing));
                            checkLogin();
                        } else {
                            Toast.makeText(LoginActivity.this, R.string.phone_tips, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.empty_tips, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_experience:
                intent = new Intent(LoginActivity.this, RegisterExperienceActivity.class);
                intent.putExtra("from", 1);
                // Request code 1 is matched in onActivityResult, where a result code of 1 closes
                // this screen.
                startActivityForResult(intent, 1);
                break;
            case R.id.account_experience:
                loginToAccountExperience();
                break;
            case R.id.login_setting:
                startActivity(new Intent(getApplication(), DomainChangeActivity.class));
                break;
        }
    }

    /**
     * Only fetches the experience account's mobile and password and writes them into the fields.
     * The user still has to tap login. Error and failure replies change nothing.
     */
    private void loginToAccountExperience() {
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(),
                "获取体验用户用户名密码信息",
                UrlConfig.BASE_URL + "user/experienceUserInfo?", null, 0, new HttpCallBackListener() {
                    @Override
                    public void success(int code, String result) {
                        ExperienceUserInfoBean bean = JSON.parseObject(result, ExperienceUserInfoBean.class);
                        // Each field is only overwritten when the returned value is non-empty, so
                        // a partial reply keeps whatever the user typed in the other field.
                        if (bean != null) {
                            if (!TextUtils.isEmpty(bean.data.mobile)) {
                                login_phone_et.setText(bean.data.mobile);
                            }
                            if (!TextUtils.isEmpty(bean.data.password)) {
                                login_pw_et.setText(bean.data.password);
                            }
                        }
                    }

                    @Override
                    public void error(int code) {

                    }

                    @Override
                    public void failure() {

                    }
                });
    }

    /**
     * Sends the trimmed password and mobile to the login URL. A code of 0 is then parsed a second
     * time as a UserBean, and only status 1 counts as signed in. Any other code shows the server's
     * msg; the 404 branch and the final branch do the same thing.
     */
    private void checkLogin() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pwd", login_pw_et.getText().toString().trim());
        map.put("mobile", login_phone_et.getText().toString().trim());
        HttpUtils.requestNormalStringWithLogTag(LoginActivity.this, "", UrlConfig.BASE_URL + UrlConfig.LOGIN_URL, map,
                0, new HttpCallBackListener() {

                    @Override
                    public void success(int code, String result) {
                        // Hidden before the reply is inspected, so every outcome below, including
                        // the toasts, leaves no spinner behind.
                        myProgressBar.hideProgress();
                        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
                        if (commonRespBean.code == 0) {
                            UserBean bean = JSON.parseObject(result, UserBean.class);
                            if (bean.data.status == 1) {
                                SharedPreferencesUtils.saveParam(LoginActivity.this, "mobile", bean.data.mobile);
                                SharedPreferencesUtils.saveParam(LoginActivity.this, "username", bean.data.username);
                                // Stores the trimmed password that was typed, not a value from the
                                // reply, under the key "passworld".
                                SharedPreferencesUtils.saveParam(LoginActivity.this, "passworld", login_pw_et.getText().toString().trim());
                                SharedPreferencesUtils.saveParam(LoginActivity.this, "token", bean.data.token);
                                SharedPreferencesUtils.saveParam(LoginActivity.this, "uid", bean.data.userid);
                                SharedPreferencesUtils.saveParam(LoginActivity.this, "areaCode", bean.data.areaCode);
                                SharedPreferencesUtils.saveParam(LoginActivity.this, "email", bean.data.email);
                                SharedPreferencesUtils.saveParam(LoginActivity.this, "level", bean.data.level);
                                SharedPreferencesUtils.saveParam(LoginActivity.this, "is_first", 1);
                                SharedPreferencesUtils.saveParam(LoginActivity.this, "is_experience_user", bean.data.is_experience_user);
                                SharedPreferencesUtils.saveParam(LoginActivity.this, "is_open_message_permission", bean.data.open_sms_power);
                                // hasInvite is checked before firstTime. For example, hasInvite 5
                                // with firstTime 1 calls getInviteInfo("5", mobile) and skips the
                                // confirmation screen. This branch does not finish the activity,
                                // because the invite dialog is shown on top of it.
                                if (bean.data.hasInvite > 0) {
                                    getInviteInfo(String.valueOf(bean.data.hasInvite), bean.data.mobile);
                                } else if (bean.data.firstTime == 1) {
                                    Intent intent = new Intent(LoginActivity.this, ConfirmPassWordActivity.class);
                                    intent.putExtra("first_tips", 1);
                                    startActivity(intent);
                                    // Finishing here keeps the back key on the next screen from
                                    // returning to the login form.
                                    finish();
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // Status other than 1 saves nothing and shows the server-supplied
                                // tips text.
                                Toast.makeText(LoginActivity.this, bean.data.tips, Toast.LENGTH_SHORT).show();
                            }
                        } else if (commonRespBean.code == 404) {
                            Toast.makeText(LoginActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure() {
                        Toast.makeText(LoginActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                        myProgressBar.hideProgress();

                    }

                    @Override
                    public void error(int code) {
                        Toast.makeText(LoginActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                        myProgressBar.hideProgress();

                    }
                });
    }

    /**
     * The back key never reaches super and calls the application's exit() instead, so the default
     * back behaviour is replaced on this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApplication3.getInstance().exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getPersimmions() {
        // Runtime permission requests only exist from API 23. Below that the block is skipped.
        // READ_PHONE_STATE is requested only when it is not already granted, and no dialog appears
        // when the list stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 读取手机信息
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            // 授权请求
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }

    }

    /**
     * 未授予且无需向用户说明理由时，把权限加入待申请列表并返回false
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissions, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果没有授予该权限，就去提示用户请求
            // If the user denied before and a rationale is due, the permission is not added and
            // true is returned. True also comes back when it is already granted, so false means
            // only "added to the list".
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissions.add(permission);
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Only one permission is ever requested under this code, so only the first result
                // is checked. A denial, or an empty result array from a cancelled request, shows
                // the refusal toast; a grant does nothing further.
                if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                } else {
                    Toast.makeText(getApplicationContext(), R.string.refuse_phone_permission, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the experience registration started with request code 1. Only a result code of 1
        // closes the login screen; other results keep it open.
        if (requestCode == 1) {
            if (resultCode == 1) {
                finish();
            }
        }
    }

    /**
     * First-run agreement dialog. Agreeing saves is_first_login so later onCreate calls skip the
     * dialog, then requests the phone permission and runs the application's init. Disagreeing only
     * shows a toast and saves nothing. The two link callbacks open MyWebActivity with a url, a
     * title and type "text".
     */
    private void isLoginDialog() {
        DialogUtils dialogUtils = new DialogUtils(LoginActivity.this);
        dialogUtils.showLoginMsgDialog("注册协议和隐私政策", "欢迎您使用恒远智慧空压站！我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用前，请务必审慎阅读《服务协议》与《隐私政策》内的所有条款,特别是:" + "\n" +
                        "1.我们对您个人信息的收集/保存/使用/保护等规则条款，以及您的用户权利等条款；" + "\n" +
                        "2.约定我们的限制责任、免责条款。" + "\n" +
                        "您点击”同意”的行为即表示您已阅读完毕并同意以上协议的全部内容", "同意", "不同意", new DialogUtils.IMoreClick() {
                    @Override
                    public void onOkClick() {
                        SharedPreferencesUtils.saveParam(LoginActivity.this, "is_first_login", true);
                        getPersimmions();
                        MyApplication3.getInstance().init();
                    }

                    @Override
                    public void onCancelClick() {
                        Toast.makeText(LoginActivity.this, "需要获得您的同意后才可继续使用智慧空压站", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPriacyClick() {
                        Intent intent = new Intent(LoginActivity.this, MyWebActivity.class);
                        String url = "http://app.vendor.example/agreement/policy";
                        intent.putExtra("url", url);
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("type", "text");
                        startActivity(intent);
                    }

                    @Override
                    public void onRegisterClick() {
                        Intent intent = new Intent(LoginActivity.this, MyWebActivity.class);
                        String url = "http://app.vendor.example/agreement/register";
                        intent.putExtra("url", url);
                        intent.putExtra("title", "注册协议");
                        intent.putExtra("type", "text");
                        startActivity(intent);
                    }
                });
    }

    /**
     * Every parameter is built twice: into RequestParams for the POST body and into a map used
     * only to compute the signature. The signature is encrypt(getSignature(map) + key), where key
     * is the saved checkToken or, when that is empty, RequestConstants.CHECK_TOKEN. A field added
     * to the body but not to the map, or the other way round, makes the two differ.
     */
    private void getInviteInfo(String id, String mobile) {
        // Fully qualified because the app's own HttpUtils helper is also imported under the same
        // simple name. A new client is created for each call.
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        Map<String, String> map = new HashMap<>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("mobile", mobile);
        Log.d("tf123", "" + id);
        Log.d("tf123", "" + mobile);
        params.addBodyParameter("device", String.valueOf(1));
        params.addBodyParameter("version", AppUtils.getVersion(LoginActivity.this));
        // An empty client id and the literal string "null" are treated alike, and both send an
        // empty device id.
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(LoginActivity.this))
                || "null".equals(PushManager.getInstance().getClientid(LoginActivity.this))) {
            params.addBodyParameter(RequestConstants.DEVICEID, "");
        } else {
            params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(LoginActivity.this));
        }
        params.addBodyParameter("uniqueID", CommonUtils.getIMEI(LoginActivity.this));
        params.addBodyParameter("language", CommonUtils.getLanguage(LoginActivity.this));
        params.addBodyParameter("token", "");
        params.addBodyParameter("phoneCode", "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "0");

        map.put("id", id);
        map.put("mobile", mobile);
        map.put("device", String.valueOf(1));
        map.put("version", AppUtils.getVersion(LoginActivity.this));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(LoginActivity.this))
                || "null".equals(PushManager.getInstance().getClientid(LoginActivity.this))) {
            map.put(RequestConstants.DEVICEID, "");
        } else {
            map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(LoginActivity.this));
        }
        map.put("uniqueID", CommonUtils.getIMEI(LoginActivity.this));
        map.put("language", CommonUtils.getLanguage(LoginActivity.this));
        map.put("token", "");
        map.put("phoneCode", "86");
        map.put(RequestConstants.APPTYPE, "0");

        // A checkToken saved in preferences takes precedence. The constant is used only while no
        // token has been saved.
        String check_token = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
        String signature = null;
        if (TextUtils.isEmpty(check_token)) {
            signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + RequestConstants.CHECK_TOKEN);
        } else {
            signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + check_token);
        }

        params.addBodyParameter("signature", signature);
        utils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + "user/invite?", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(LoginActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("tf123", "" + responseInfo.result);
                // Parsed twice: first into the common bean to read code and msg, then, for code 0,
                // into the full invite bean.
                CommonRespBean commonRespBean = JSON.parseObject(responseInfo.result, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    if (responseInfo.result != null) {
                        InviteInfoBean bean = JSON.parseObject(responseInfo.result, InviteInfoBean.class);
                        // Stored in fields because the dialog buttons run later and hand these
                        // values to updaterel.
                        messageId = bean.data.messageId;
                        mMobile = bean.data.mobile;
                        isExist = bean.data.isExist;
                        // The arguments are reordered on the way in: isInviteDialog passes its
                        // second argument as the dialog title and its first, the server message,
                        // as the body.
                        isInviteDialog(bean.data.message,
                                getResources().getString(R.string.login_confirm) ,
                                getResources().getString(R.string.agree) ,
                                getResources().getString(R.string.refuse) );
                    }
                } else if (commonRespBean.code == 404){
                    Toast.makeText(LoginActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(LoginActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Shows the invite message with agree and refuse buttons. Agree sends act "1" and refuse sends
     * act "2" to updaterel. Both need a non-null messageId and otherwise only show a toast.
     */
    private void isInviteDialog(String text1, String text2, String yes, String no) {
        DialogUtils dialogUtils = new DialogUtils(LoginActivity.this);
        dialogUtils.showCommonMsgDialog(text2, text1, yes, no, new DialogUtils.IMoreClick() {
            @Override
            public void onOkClick() {
                // Agreeing here also marks the agreement as accepted, even on a path that never
                // went through isLoginDialog.
                SharedPreferencesUtils.saveParam(LoginActivity.this, "is_first_login", true);
                if (isExist == 0) {
                    if (messageId != null) {
                        updaterel("1", messageId, mMobile);
                    } else {
                        Toast.makeText(LoginActivity.this,"messageId is null",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-zero isExist means an account already exists. Instead of calling
                    // updaterel directly, the accept waits for a second confirmation, still
                    // carrying act "1".
                    showExistDialog(LoginActivity.this, "用户已经存在，确定覆盖已有用户？", "1");

                }
            }

            @Override
            public void onCancelClick() {
                if (messageId != null) {
                    updaterel("2", messageId, mMobile);
                } else {
                    Toast.makeText(LoginActivity.this,"messageId is null",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPriacyClick() {

            }

            @Override
            public void onRegisterClick() {

            }
        });
    }

    /**
     * The positive button forwards click, with the current messageId and mMobile, to updaterel.
     * The negative button only dismisses the dialog.
     */
    private void showExistDialog(Activity act, String text, final String click) {
        final AlertDialogCustom ad = new AlertDialogCustom(act);
        ad.setMessage(text);
        ad.setPositiveButton(getResources().getString(R.string.sure),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updaterel(click, messageId, mMobile);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ad.dismiss();
                    }
                });
    }

    /**
     * Answers an invite with act "1" or "2" using the same doubled-parameter signing as
     * getInviteInfo. A code 0 reply with status 1 saves a smaller set of session keys than
     * checkLogin; the password, experience flag and message permission are not written. It then
     * routes by hasInvite and firstTime.
     */
    private void updaterel(String click, String messageId, String mobile) {
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        Map<String, String> map = new HashMap<>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", messageId);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("act", click);
        Log.d("tf123", "" + messageId);
        Log.d("tf123", "" + mobile);
        Log.d("tf123", "" + click);
        params.addBodyParameter("device", String.valueOf(1));
        params.addBodyParameter("version", AppUtils.getVersion(LoginActivity.this));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(LoginActivity.this))
                || "null".equals(PushManager.getInstance().getClientid(LoginActivity.this))) {
            params.addBodyParameter(RequestConstants.DEVICEID, "");
        } else {
            params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(LoginActivity.this));
        }
        params.addBodyParameter("uniqueID", CommonUtils.getIMEI(LoginActivity.this));
        params.addBodyParameter("language", CommonUtils.getLanguage(LoginActivity.this));
        params.addBodyParameter("token", "");
        params.addBodyParameter("phoneCode", "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "0");

        map.put("id", messageId);
        map.put("mobile", mobile);
        map.put("act", click);
        map.put("device", String.valueOf(1));
        map.put("version", AppUtils.getVersion(LoginActivity.this));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(LoginActivity.this))
                || "null".equals(PushManager.getInstance().getClientid(LoginActivity.this))) {
            map.put(RequestConstants.DEVICEID, "");
        } else {
            map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(LoginActivity.this));
        }
        map.put("uniqueID", CommonUtils.getIMEI(LoginActivity.this));
        map.put("language", CommonUtils.getLanguage(LoginActivity.this));
        map.put("token", "");
        map.put("phoneCode", "86");
        map.put(RequestConstants.APPTYPE, "0");

        String check_token = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
        String signature = null;
        if (TextUtils.isEmpty(check_token)) {
            signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + RequestConstants.CHECK_TOKEN);
        } else {
            signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + check_token);
        }

        params.addBodyParameter("signature", signature);
        utils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + "user/updaterel?", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(LoginActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommonRespBean commonRespBean = JSON.parseObject(responseInfo.result, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    UserBean bean = JSON.parseObject(responseInfo.result, UserBean.class);
                    if (bean.data.status == 1) {
                        SharedPreferencesUtils.saveParam(LoginActivity.this, "mobile", bean.data.mobile);
                        SharedPreferencesUtils.saveParam(LoginActivity.this, "username", bean.data.username);
                        SharedPreferencesUtils.saveParam(LoginActivity.this, "token", bean.data.token);
                        SharedPreferencesUtils.saveParam(LoginActivity.this, "uid", bean.data.userid);
                        SharedPreferencesUtils.saveParam(LoginActivity.this, "areaCode", bean.data.areaCode);
                        SharedPreferencesUtils.saveParam(LoginActivity.this, "email", bean.data.email);
                        SharedPreferencesUtils.saveParam(LoginActivity.this, "level", bean.data.level);
                        SharedPreferencesUtils.saveParam(LoginActivity.this, "is_first", 1);
                        if (bean.data.hasInvite > 0) {
                            // Another pending invite opens LoginActivity again with first_tips.
                            // This instance is not finished here, unlike the two branches below.
                            Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                            intent.putExtra("first_tips", 1);
                            startActivity(intent);
                        } else if (bean.data.firstTime == 1) {
                            Intent intent = new Intent(LoginActivity.this, ConfirmPassWordActivity.class);
                            intent.putExtra("first_tips", 1);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // Status other than 1 saves nothing and shows the tips text from the
                        // reply.
                        Toast.makeText(LoginActivity.this, bean.data.tips, Toast.LENGTH_SHORT).show();
                    }
                } else if (commonRespBean.code == 404){
                    Toast.makeText(LoginActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(LoginActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

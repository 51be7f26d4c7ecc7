/*
 * Shows the server's re-invite page for one invitation in a web view, with the invitation picked
 * by the type and id passed in the launching Intent. onCreate binds the views, reads the Intent
 * and the stored session (getExData), then builds a signed query URL and loads it (getData). The
 * stored uid and token, plus the invitation type and id, go both into the signature map and into
 * the URL. Closing the screen pauses and destroys the web view.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.ProgressWebView;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 重新邀请
 */
public class ReInviteActivity extends Activity {
	@ViewInject(R.id.webView)
	ProgressWebView mWebView;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
    /**
     * Read from the Intent extras "invite_type" and "invite_id" in getExData; -1 when an extra is
     * missing.
     */
    private int invite_type;
    private int invite_id;

    /**
     * Session values saved by the login flow under "uid" and "token"; they are empty strings when
     * nothing was stored.
     */
    private String uid;
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Must run before getExData, which writes to tv_title, and before getData, which uses
        // mWebView.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        // Order matters: getData reads uid, token, invite_type and invite_id, which getExData
        // fills in.
        getExData();
        getData();
    }

    /**
     * The map holds the same fields as the query string below, so the signature covers them. A
     * field added to one and not the other leaves the signature and the request out of step.
     */
    private void getData() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(RequestConstants.DEVICE, String.valueOf(1));
        paramMap.put(RequestConstants.VERSION, AppUtils.getVersion(this));
        paramMap.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(this));
        paramMap.put(RequestConstants.APPTYPE, "1");
        paramMap.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
        paramMap.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
        paramMap.put(RequestConstants.TOKEN, token);
        paramMap.put(RequestConstants.UID, uid);
        paramMap.put(RequestConstants.PHONECODE, "86");
        paramMap.put("type", String.valueOf(invite_type));
        paramMap.put("id", String.valueOf(invite_id));
        // Uses the "checkToken" saved in preferences and falls back to
        // RequestConstants.CHECK_TOKEN when none is stored.
        String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
        if(TextUtils.isEmpty(checkToken)){
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        // The signature input is getSignature of the map with checkToken appended, and
        // CommonUtils.encrypt turns that into the value sent as "signature".
        String signature = CommonUtils.getSignature(paramMap) + checkToken;
        String signatureStr = CommonUtils.encrypt(signature);

        // The query fields are joined by hand in a fixed order and are not URL-encoded here.
        // invite_type and invite_id go in as plain ints, so missing extras show up as -1.
        mWebView.loadUrl(UrlConfig.BASE_URL + UrlConfig.USER_INVITEAGAIN
                + "device=" + 1 + "&version=" + AppUtils.getVersion(this) + "&deviceID="
                + PushManager.getInstance().getClientid(this) + "&uniqueID="
                + CommonUtils.getIMEI(this) + "&language="
                + CommonUtils.getLanguage(this) + "&appType=1&uid="
                +  uid + "&token=" + token+ "&phoneCode=86&signature=" + signatureStr + "&type=" + invite_type  + "&id=" + invite_id);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // Android 5.0 以上版本禁止混合内容
            mWebView
                    .getSettings()
                    .setMixedContentMode(
                            WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }

    private void getExData() {
        invite_type = getIntent().getIntExtra("invite_type",-1);
        invite_id = getIntent().getIntExtra("invite_id",-1);
        uid = (String) SharedPreferencesUtils.getParam(this,"uid","");
        token = (String) SharedPreferencesUtils.getParam(this,"token","");
        tv_title.setText(getResources().getString(R.string.reinvite));
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the web view before destroy() and then drops the field, so nothing uses the
        // destroyed view later.
        mWebView.onPause();
        mWebView.destroy();
        mWebView = null;
        System.gc();
    }

}

/*
 * Shows which server the user is signed into and lets them sign out of it. The label comes from
 * the stored domainCompanyName preference, or a default string when that is empty. Tapping exit
 * opens a confirm dialog, and confirming checks the network before posting a logout request. That
 * request's callbacks all receive the dialog so they can dismiss it. A code of 0 clears the stored
 * mobile, uid and domainIsLogin values, starts DomainChangeActivity and calls the application's
 * close().
 */
package com.fentevik.internet_of_things.function.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.DomainChangeActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class DomainLoginOutActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tvTips)
    private TextView tvTips;
    @ViewInject(R.id.tvContent)
    private TextView tvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_domain_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(getString(R.string.change_server_title));
        tvTips.setText(R.string.current_server);
        // An absent key yields the "" default, so a name that was never saved also falls through
        // to the default label below.
        String domainCompanyName = (String) SharedPreferencesUtils.getParam(this, "domainCompanyName", "");
        if (!TextUtils.isEmpty(domainCompanyName)) {
            tvContent.setText(domainCompanyName);
        } else {
            tvContent.setText(R.string.default_server);
        }

    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    @OnClick({R.id.iv_back, R.id.btnExit})
    public void onClick(View v) {
        // Back leaves without touching the session. Exit only opens the confirm dialog; nothing is
        // sent until the user confirms there.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btnExit:
                showNewExitDialog(this, getString(R.string.exit_server));
                break;
        }
    }

    private void showNewExitDialog(Activity act, String msg) {
        // Declared final so both button listeners and loginOut's callbacks reach this same dialog
        // instance to dismiss it.
        final AlertDialogCustom ad = new AlertDialogCustom(act);
        ad.setMessage(msg);
        ad.setPositiveButton(getResources().getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no network the request is never sent: the user gets a toast, the
                        // dialog closes and stored login values stay as they were.
                        if (NetWorkUtils.isNetworkAvailable(DomainLoginOutActivity.this)) {
                            loginOut(ad);
                        } else {
                            Toast.makeText(DomainLoginOutActivity.this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
                            ad.dismiss();
                        }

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

    private void loginOut(final AlertDialogCustom alertDialogCustom) {
        // The logout call carries no parameters, so the map stays empty.
        Map<String, String> hashMap = new HashMap<>();
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.USER_LOGINOUT, hashMap, 0, new HttpCallBackListener() {
            @Override
            public void success(int statusCode, String body) {
                CommonRespBean commonRespBean = JSON.parseObject(body, CommonRespBean.class);
                // A null parse result returns early, leaving the dialog open with no message
                // shown.
                if (commonRespBean == null) {
                    return;
                }
                if (commonRespBean.code == 0) {
                    if (alertDialogCustom != null) {
                        alertDialogCustom.dismiss();
                    }
                    // The values are overwritten with empty strings rather than removed, so later
                    // reads with a "" default see them the same as unset keys.
                    SharedPreferencesUtils.saveParam(DomainLoginOutActivity.this, "mobile", "");
                    SharedPreferencesUtils.saveParam(DomainLoginOutActivity.this, "uid", "");
                    SharedPreferencesUtils.saveParam(DomainLoginOutActivity.this, "domainIsLogin", "");
                    // DomainChangeActivity is started before the application's close() is called.
                    Intent intent = new Intent(getApplication(), DomainChangeActivity.class);
                    startActivity(intent);
                    MyApplication3.getInstance().close();

                } else {
                    // Any nonzero code shows the server's message and keeps the dialog open, so
                    // the user can confirm again or cancel.
                    Toast.makeText(DomainLoginOutActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure() {
                // Transport failures and error codes only dismiss the dialog. No message is shown
                // and no stored value changes.
                if (alertDialogCustom != null) {
                    alertDialogCustom.dismiss();
                }
            }

            @Override
            public void error(int code) {
                if (alertDialogCustom != null) {
                    alertDialogCustom.dismiss();
                }
            }
        });

    }
}

/*
 * Reads and saves three push notice switches and links to the server choice screen. loadData
 * fetches the stored settings and shows them through setChecked. initViewListener attaches a saver
 * to each switch, and each user toggle sends one request carrying its type and the new status. A
 * nonzero reply code toasts the server's msg. The type strings given to setChecked and saver must
 * match the server's field names.
 */
package com.fentevik.internet_of_things.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.mine.PushSettingBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.home.DomainLoginOutActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings: the three push notice switches (device, service, news), read from
 * user/getPushSetting and saved one at a time to user/noticeSetting as type and status (1 on,
 * 0 off), and the server the user is signed in to.
 */
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.sw_device_notice)
    private Switch sw_device_notice;
    @ViewInject(R.id.sw_service_notice)
    private Switch sw_service_notice;
    @ViewInject(R.id.sw_news_notice)
    private Switch sw_news_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(R.string.mine_setting);
    }

    @Override
    protected void loadData() {
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.GET_PUSHSETTING, new HashMap<String, String>(), 0, new HttpCallBackListener() {
            @Override
            public void success(int what, String response) {
                PushSettingBean bean = JSON.parseObject(response, PushSettingBean.class);
                // A failed or incomplete read leaves the switches as they are.
                if (bean == null || bean.code != 0 || bean.data == null) {
                    return;
                }
                // The listeners are detached while the stored values are shown, so showing them
                // saves nothing.
                setChecked(sw_device_notice, bean.data.device_notice == 1, "device_notice");
                setChecked(sw_service_notice, bean.data.service_notice == 1, "service_notice");
                setChecked(sw_news_notice, bean.data.news_notice == 1, "news_notice");
            }

            @Override
            public void error(int what) {
            }

            @Override
            public void failure() {
            }
        });
    }

    @Override
    protected void initViewListener() {
        // Each switch gets a saver bound to its own type string, the same string setChecked uses
        // for it.
        sw_device_notice.setOnCheckedChangeListener(saver("device_notice"));
        sw_service_notice.setOnCheckedChangeListener(saver("service_notice"));
        sw_news_notice.setOnCheckedChangeListener(saver("news_notice"));
    }

    /**
     * setChecked fires the change listener when the state changes, so the listener is dropped
     * first and a fresh saver for the same type is attached afterward, ready for the next user
     * tap.
     */
    private void setChecked(Switch sw, boolean checked, String type) {
        sw.setOnCheckedChangeListener(null);
        sw.setChecked(checked);
        sw.setOnCheckedChangeListener(saver(type));
    }

    /**
     * Builds a listener that sends its fixed type with the new state; for example, turning news
     * off sends type news_notice with status "0".
     */
    private CompoundButton.OnCheckedChangeListener saver(final String type) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("status", isChecked ? "1" : "0");
                // Code 1 keeps save replies apart from the load request's code 0.
                HttpUtils.requestNormalString(SettingActivity.this, UrlConfig.BASE_URL + UrlConfig.SAVE_PUSHSETTING, params, 1, new HttpCallBackListener() {
                    @Override
                    public void success(int what, String response) {
                        CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
                        // A null parse or a code of 0 stays silent; only a server-reported failure
                        // is toasted.
                        if (bean != null && bean.code != 0) {
                            Toast.makeText(SettingActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(int what) {
                    }

                    @Override
                    public void failure() {
                    }
                });
            }
        };
    }

    @OnClick({R.id.iv_back, R.id.ll_server})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_server:
                // Opens the screen for the server the user is signed in to.
                startActivity(new Intent(this, DomainLoginOutActivity.class));
                break;
        }
    }
}

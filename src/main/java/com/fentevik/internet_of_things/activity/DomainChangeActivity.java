/*
 * Builds the server list in two steps and saves the user's pick. initView first fills the adapter
 * with just the default server so the list is usable at once. loadData then asks the company
 * server for the rest and swaps the list in when a parsable answer arrives. A tap goes through the
 * adapter's listener to choose. choose writes four settings together and sends the user back to
 * the login screen. Leaving with back changes none of the settings.
 */
package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.DomainSettingAdapter;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.home.bean.DomainListRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The server chooser, opened from the login screen and after logging out of a server: lists the
 * servers that the company server names (pack/domainlist), and the default server first. Picking
 * one stores its address, name and signing token (the "domain", "domainCompanyName" and
 * "checkToken" settings that the login screen, the splash and HttpUtils read) and returns to the
 * login screen.
 */
public class DomainChangeActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.domain_lv)
    private ListView domain_lv;
    /**
     * Created in initView; loadData's success callback calls setLists on it, so it must exist
     * before a response can arrive.
     */
    private DomainSettingAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_domain_change;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(R.string.change_server_title);
        // An empty stored name is what choose saves for the default server, so the adapter then
        // gets the default server's label instead of a company name.
        String companyName = (String) SharedPreferencesUtils.getParam(this, "domainCompanyName", "");
        // withDefault(null) yields a one-row list holding only the default server, so the screen
        // shows something even if the request later fails.
        mAdapter = new DomainSettingAdapter(this, withDefault(null),
                TextUtils.isEmpty(companyName) ? getString(R.string.default_server) : companyName,
                new DomainSettingAdapter.OnItemViewClickListener() {
                    @Override
                    public void onItemClick(DomainListRespBean.DataBean.ListBean item) {
                        choose(item);
                    }
                });
        domain_lv.setAdapter(mAdapter);
    }

    @Override
    protected void initViewListener() {
    }

    @Override
    protected void loadData() {
        // The request carries no parameters. Because error and failure do nothing, a failed
        // request leaves the list showing only the default server.
        HttpUtils.requestNormalString(this, UrlConfig.COMPANY_BASE_URL + UrlConfig.PACK_DOMAINLIST_URL, new HashMap<String, String>(), 0,
                new HttpCallBackListener() {
                    @Override
                    public void success(int what, String response) {
                        DomainListRespBean bean = JSON.parseObject(response, DomainListRespBean.class);
                        // If the answer doesn't parse into data, the list is left as it is.
                        if (bean == null || bean.data == null) {
                            return;
                        }
                        // The stored name is read again and mapped the same way as in initView, so
                        // the adapter's name stays in step with the settings.
                        String companyName = (String) SharedPreferencesUtils.getParam(DomainChangeActivity.this, "domainCompanyName", "");
                        mAdapter.setLists(withDefault(bean.data.list),
                                TextUtils.isEmpty(companyName) ? getString(R.string.default_server) : companyName);
                    }

                    @Override
                    public void error(int code) {
                    }

                    @Override
                    public void failure() {
                    }
                });
    }

    /** The default server (no domain of its own) heads the list. */
    private List<DomainListRespBean.DataBean.ListBean> withDefault(List<DomainListRespBean.DataBean.ListBean> list) {
        // A fresh list is built on every call. For example, a server answer with 2 entries gives 3
        // rows, with the default server at index 0 and the server's entries after it in their
        // order.
        List<DomainListRespBean.DataBean.ListBean> all = new ArrayList<>();
        DomainListRespBean.DataBean.ListBean first = new DomainListRespBean.DataBean.ListBean();
        first.company = getString(R.string.default_server);
        // The empty domain is the marker that choose tests to recognise the default server.
        first.domain = "";
        first.token = "";
        all.add(first);
        if (list != null) {
            all.addAll(list);
        }
        return all;
    }

    private void choose(DomainListRespBean.DataBean.ListBean item) {
        // Any entry with an empty domain, including one from the server, is handled as the default
        // server and clears all four settings.
        boolean isDefault = TextUtils.isEmpty(item.domain);
        SharedPreferencesUtils.saveParam(this, "domain", isDefault ? "" : item.domain);
        SharedPreferencesUtils.saveParam(this, "domainCompanyName", isDefault ? "" : item.company);
        // A null token from the server is stored as an empty string, the same as for the default
        // server.
        SharedPreferencesUtils.saveParam(this, "checkToken", isDefault || item.token == null ? "" : item.token);
        // This is set to "1" for a named server and cleared for the default one.
        SharedPreferencesUtils.saveParam(this, "domainIsLogin", isDefault ? "" : "1");
        Intent intent = new Intent(this, LoginActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing login screen in the task is brought forward
        // and receives the intent, and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing here means back from the login screen does not return to this chooser.
        finish();
    }

    /**
     * Back closes the chooser without writing any setting.
     */
    @Override
    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

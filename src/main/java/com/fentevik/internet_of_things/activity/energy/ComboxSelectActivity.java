/*
 * Loads a list over HTTP one page at a time and lets the user tap one entry to return it. getData
 * posts currentPage, and its callback hands the response to showPage, which clears the list on
 * page 1 and appends otherwise. The refresh, load-more and retry paths only set currentPage before
 * calling getData. getTitleId, getListUrl, showPage and pick are the hooks a subclass overrides to
 * list another kind of entry with the same paging and error handling. A 404 answer clears the
 * stored mobile and sends the user to the login screen.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.energy.EnergyListAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergyListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks one ComBox energy entry (Energyefficiency/list) for a mobile energy test. The tapped
 * entry goes back to the caller as result code 300 with its "id" and "name".
 */
public class ComboxSelectActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.list_view)
    protected ListView listView;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    /**
     * Page number sent with each request; 1 means the list is rebuilt from scratch, and each
     * load-more adds one.
     */
    private int currentPage = 1;
    /**
     * Rows in screen order; pick indexes it by list position, so it must stay in step with what
     * the adapter shows.
     */
    private List<EnergyListBean.DataBean.ListBean> mList = new ArrayList<>();
    private EnergyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_select);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getString(getTitleId()));

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1 and turns load-more back on, since an earlier
                // empty page may have switched it off.
                currentPage = 1;
                mRefreshLayout.setEnableLoadmore(true);
                getData();
                // The refresh indicator is closed right away without waiting for the request; the
                // list changes later, when the callback fires.
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number moves on before the request, so the callback sees the new value;
                // for example from page 2 a pull-up asks for page 3.
                currentPage++;
                getData();
                mRefreshLayout.finishLoadmore();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        // The loading overlay covers the first request; both success and error hide it again.
        loading.setVisibility(View.VISIBLE);
        getData();
    }

    protected int getTitleId() {
        return R.string.combox_auto_energy;
    }

    protected String getListUrl() {
        return UrlConfig.BASE_URL + UrlConfig.ENERGYEFFICIENCY_LIST;
    }

    /**
     * Shows one page of the list (page 1 replaces what is shown) and returns how many entries it held.
     */
    protected int showPage(String result, boolean first) {
        EnergyListBean bean = JSON.parseObject(result, EnergyListBean.class);
        // first is true for page 1, so a refresh drops the old rows instead of appending
        // duplicates.
        if (first) {
            mList.clear();
        }
        mList.addAll(bean.data.list);
        // The adapter is made once for the first page and is handed the same list again on later
        // pages.
        if (adapter == null) {
            adapter = new EnergyListAdapter(this, mList);
            listView.setAdapter(adapter);
        } else {
            adapter.update(mList);
        }
        // The count is for this page only, not for mList; getData uses it to tell an empty first
        // page from the end of the list.
        return bean.data.list.size();
    }

    protected void pick(int position) {
        Intent intent = new Intent();
        intent.putExtra("id", mList.get(position).id);
        intent.putExtra("name", mList.get(position).p_name);
        // 300 tells the caller that the pick came from the ComBox list; SystemSelectActivity
        // answers 301 instead.
        setResult(300, intent);
        finish();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalString2(this, getListUrl(), params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String result) {
                loading.setVisibility(View.GONE);
                no_net.setVisibility(View.GONE);
                // The response is first read only for code and msg; showPage parses it again as
                // the list type.
                CommonRespBean respBean = JSON.parseObject(result, CommonRespBean.class);
                if (respBean.code == 0) {
                    int size = showPage(result, currentPage == 1);
                    // An empty page after the first one is the end of the list.
                    if (size == 0 && currentPage > 1) {
                        Toast.makeText(ComboxSelectActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        // On page 1 an empty answer shows the no-data layout, and a non-empty one
                        // hides it again.
                        no_data.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                    }
                } else if (respBean.code == 404) {
                    // A 404 code is treated as an ended session: the stored mobile is emptied, the
                    // login screen opens and this screen closes.
                    Toast.makeText(ComboxSelectActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(ComboxSelectActivity.this, "mobile", "");
                    startActivity(new Intent(ComboxSelectActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(ComboxSelectActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                loading.setVisibility(View.GONE);
                // Any transport failure shows the no-network layout, whose retry button (net_try)
                // starts over from page 1.
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick({R.id.actionbar_back, R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.net_try:
                // Retry starts over at page 1, so its answer replaces the list instead of being
                // appended.
                currentPage = 1;
                loading.setVisibility(View.VISIBLE);
                getData();
                break;
        }
    }
}

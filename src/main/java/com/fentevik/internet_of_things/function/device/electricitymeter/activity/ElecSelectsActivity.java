/*
 * Loads the meter list page by page with status "2", shows it in a selectable list and keeps
 * mSelectList as the running set of picks. The caller's picks seed mSelectList. Each loaded page
 * swaps matching entries for the fresh rows and marks them, the adapter's select and deselect
 * calls add to and remove from the list, and a pick from the search screen marks a loaded row.
 * Pull-to-refresh restarts at page 1 and clears the rows; load more asks for the next page and
 * appends it.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.ElectricityItemSelectAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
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
import java.util.Map;

/**
 * Picks several electricity meters from the paged meter list for an energy system. The caller
 * passes its earlier picks in the extra "data"; confirming returns the picks as "data" with result
 * code 200, the code the energy screens read for meters.
 */
public class ElecSelectsActivity extends BaseActivity {

    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    private ElectricityItemSelectAdapter adapter;
    /**
     * Records which gesture started the current request: isDown means a refresh, whose success
     * clears the rows, and isUp means load more, which decides whether an empty page means no more
     * data. Both stay false for the first load.
     */
    private boolean isUp;
    private boolean isDown;
    /**
     * The 1-based page that getData asks for; load more raises it before the request, and
     * connectNet and refresh reset it to 1.
     */
    private int currentPage = 1;
    /** Every row loaded so far, the caller's earlier picks, and what goes back on confirm. */
    private List<ElectricityRespBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Null when the caller passed no "data" extra, and mSelectList then starts empty.
     */
    private ArrayList<ElectricityRespBean.DataBean.ListBean> mInitSelectList;
    private ArrayList<ElectricityRespBean.DataBean.ListBean> mSelectList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_elec_selects;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
        tv_title.setText(getString(R.string.electricity_meter));
        tv_right.setText(getString(R.string.sure));
    }

    @Override
    protected void loadData() {
        // At runtime the cast checks only that the extra is an ArrayList, not the type of its
        // entries.
        mInitSelectList = (ArrayList<ElectricityRespBean.DataBean.ListBean>) getIntent().getSerializableExtra("data");
        // The references are copied into a new list, so entries that later pages replace in
        // mSelectList leave the caller's list as it was.
        if (mInitSelectList != null) mSelectList.addAll(mInitSelectList);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        // Together these ask for the next page as soon as the end of the list is reached, even
        // when the rows don't fill the screen.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                currentPage = 1;
                getData();
                // The header is closed right after getData returns, not when the answer is
                // handled.
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isDown = false;
                isUp = true;
                currentPage++;
                getData();
                mRefreshLayout.finishLoadmore();
            }
        });
        connectNet();
    }

    @Override
    protected void initViewListener() {
    }

    @Override
    @OnClick({R.id.iv_back, R.id.net_try, R.id.ll_search, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.net_try:
                connectNet();
                break;
            case R.id.ll_search:
                // The meter search returns one pick with result code 108.
                Intent search = new Intent(this, SearchActivity.class);
                search.putExtra("search_type", 108);
                search.putExtra("for_sel", true);
                startActivityForResult(search, 1);
                break;
            case R.id.tv_right:
                Intent intent = new Intent();
                // The whole of mSelectList goes back, including earlier picks that were never
                // loaded on this screen.
                intent.putExtra("data", mSelectList);
                setResult(200, intent);
                finish();
                break;
        }
    }

    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // connectNet clears the rows itself because isDown keeps its last value and may be
            // false here.
            mList.clear();
            loading.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("status", "2");
        params.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalStringWithLogTag(this, "getElectricityList", UrlConfig.BASE_URL + "electricity/list?", params, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String result) {
                loading.setVisibility(View.GONE);
                CommonRespBean respBean = JSON.parseObject(result, CommonRespBean.class);
                // Code 404 ends the session: the saved "mobile" value is cleared and the login
                // screen opens in place of this one.
                if (respBean.code == 404) {
                    SharedPreferencesUtils.saveParam(ElecSelectsActivity.this, "mobile", "");
                    startActivity(new Intent(ElecSelectsActivity.this, LoginActivity.class));
                    finish();
                    return;
                }
                if (respBean.code != 0) {
                    Toast.makeText(ElecSelectsActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                ElectricityRespBean bean = JSON.parseObject(result, ElectricityRespBean.class);
                // Load more stays on only while the server's count is above 10: a count of 8 turns
                // it off after the first page, and a count of 25 leaves it on until an empty page
                // arrives.
                mRefreshLayout.setEnableLoadmore(bean.data.count > 10);
                if (isDown) {
                    mList.clear();
                }
                // An empty page during load more past page 1 only shows the no-more-data tip and
                // turns load more off, so the rows already shown stay; an empty first load or
                // refresh shows the no-data view instead.
                if (bean.data.list == null || bean.data.list.size() == 0) {
                    if (isUp && currentPage > 1) {
                        Toast.makeText(ElecSelectsActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        mListView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Rows already picked come back marked and take the place of their earlier entry.
                for (ElectricityRespBean.DataBean.ListBean row : bean.data.list) {
                    for (int i = 0; i < mSelectList.size(); i++) {
                        if (TextUtils.equals(mSelectList.get(i).id, row.id)) {
                            row.isSelected = true;
                            // Replacing the entry makes mSelectList hold the very object shown in
                            // the list, the same one that onItemDelSelect later passes to remove.
                            mSelectList.set(i, row);
                        }
                    }
                }
                mListView.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
                // Rows are appended; the adapter is built on the first page and only given the
                // grown list after that.
                mList.addAll(bean.data.list);
                if (adapter == null) {
                    adapter = new ElectricityItemSelectAdapter(ElecSelectsActivity.this, mList, new ElectricityItemSelectAdapter.OnItemSelectListener() {
                        @Override
                        public void onItemSelect(int position) {
                            mSelectList.add(mList.get(position));
                        }

                        @Override
                        public void onItemDelSelect(int position) {
                            mSelectList.remove(mList.get(position));
                        }
                    });
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }
            }

            @Override
            public void failure() {
                // A failed request swaps the list for the no-network view, while error only hides
                // the loading view and leaves the list as it is.
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }

            @Override
            public void error(int code) {
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A meter picked in the search is marked when it is among the loaded rows.
        if (resultCode != 108 || data == null || adapter == null) return;
        // Only a loaded row that is not yet marked gets added, so picking the same meter again
        // adds nothing, and a meter outside the loaded rows is not added at all.
        String ele_id = data.getStringExtra("ele_id");
        for (ElectricityRespBean.DataBean.ListBean row : mList) {
            if (TextUtils.equals(row.id, ele_id) && !row.isSelected) {
                row.isSelected = true;
                mSelectList.add(row);
            }
        }
        // Redraws so that a newly marked row shows as selected.
        adapter.notifyDataSetChanged();
    }
}

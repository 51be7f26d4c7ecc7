/*
 * Shows one page of daily-reminder devices for a single device type and opens a detail screen for
 * the tapped row. The list comes from the everyDayNotice endpoint, with the type code mStatus sent
 * as p_type. newInstance fills mTitle, mCid and mStatus from a serialized pager bean, initViews
 * injects the views and sets up the list, and initData either reports the cached total or calls
 * getDatas. The field state is set by the HTTP callbacks or by deleteItemById, and
 * resetLayoutState reads it to pick a layout: 0 for the list, 1 for empty, 2 for a network error
 * with a retry button. Each layout switch reports totalNums to the listener if the fragment is
 * visible to the user.
 */
package com.fentevik.internet_of_things.function.device.daily.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.compressor.AirDetailActivity;
import com.fentevik.internet_of_things.activity.flowmeter.FlowDetailActivity;
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.bean.DailyRemindBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.daily.adapter.DailyRemindAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 每日提醒
 */
public class DailyRemindItemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The click handler parses mStatus with Integer.valueOf, so it must hold a decimal integer.
     * The values 0, 1 and 2 open the flowmeter, electricity and air detail screens.
     */
    private String mTitle, mCid, mStatus;
    private DailyRemindAdapter mAdapter;
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    /**
     * totalNums holds the count sent by the server and drops by one in deleteItemById. A nonzero
     * value makes initData skip the network call.
     */
    private int currentPage,totalNums;
    /**
     * Set to true as soon as any of the three HTTP callbacks runs.
     */
    public boolean isLoadOver;
    private OnItemFragmentFinishLoadListener listener;
    /**
     * Inflated once in setListView and added as the list footer on the first successful response.
     */
    private View no_more_data_view;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;

    private boolean isDown;
    private boolean isUp;
    protected AirItemAdapter adapter;

    public int getTotalNums() {
        return totalNums;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
    }

    /**
     * The title is set on the fragment only when it is non-empty, but mTitle always receives
     * bean.title. A null bundle, or one without "bundleBean", leaves mTitle, mCid and mStatus
     * null.
     */
    public static BaseFragment newInstance(Bundle bundle, OnItemFragmentFinishLoadListener listener) {
        DailyRemindItemFragment fragment = new DailyRemindItemFragment();
        if (bundle != null) {
            ElectricityMeterSectionsPagerBean bean = (ElectricityMeterSectionsPagerBean) bundle.getSerializable("bundleBean");
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.title)) {
                    fragment.setTitle(bean.title);
                }
                fragment.mTitle = bean.title;
                fragment.mCid = bean.cid;
                fragment.mStatus = bean.status;
            }
        }
        // The listener is stored even when null; resetLayoutState and initData check for null.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // setForceLoad(true) runs before the superclass call on every visibility change, whether
        // the fragment is being shown or hidden.
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_daily_remind, container, false);
        // The injection must come before setListView, because that method uses the @ViewInject
        // fields mRefreshLayout and mListView.
        ViewUtils.inject(this,contentView);
        setListView(mListView);
        return contentView;
    }

    private void setListView(ListView listView) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        // Pull-to-refresh and load-more are both disabled, so in practice the list shows only the
        // first page.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(false);
        no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data,null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The footer row sits right after the data rows. With 3 items the footer is at
                // position 3, which equals the list size, so taps on it are ignored.
                if (position == mAdapter.getLists().size()) {
                    return;
                } else if (Integer.valueOf(mStatus) == 0) {
                    Intent intent = null;
                        intent = new Intent(getContext(), FlowDetailActivity.class);
                        // The flowmeter and air screens receive p_id as an Integer, while the
                        // electricity screen receives the raw string. Each p_id passed as an
                        // Integer must therefore parse as one.
                        intent.putExtra("flow_detai_id", Integer.valueOf(mAdapter.getLists().get(position).p_id));
                        intent.putExtra("device_name",mAdapter.getLists().get(position).name);
                        intent.putExtra("for_report",true);
                        intent.putExtra("from",0);
                        intent.putExtra("is_detect",1);
                        startActivity(intent);

                }else if(Integer.valueOf(mStatus) == 1){
                    Intent intent = null;
                    intent = new Intent(getContext(), ElectricityDetailActivity.class);
                    intent.putExtra("id", mAdapter.getLists().get(position).p_id);
                    intent.putExtra("device_name",mAdapter.getLists().get(position).name);
                    intent.putExtra("from",1);
                    intent.putExtra("for_report", true);
                    startActivity(intent);
                }else if(Integer.valueOf(mStatus) == 2){
                    Intent intent = null;
                    intent = new Intent(getContext(), AirDetailActivity.class);
                    intent.putExtra("air_id", Integer.valueOf(mAdapter.getLists().get(position).p_id));
                    intent.putExtra("air_name",mAdapter.getLists().get(position).name);
                    intent.putExtra("for_report", true);
                    startActivity(intent);
                }


            }
        });
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void initData() {

        // A nonzero totalNums means data was already loaded, so a revisit only reports the count.
        // A tab whose count is 0 fetches again on every call.
        if (totalNums != 0) {
            if (listener != null)
                listener.onItemFragmentFinishLoadListener(totalNums);
            return;
        }
        CustomGifView imgLoading = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        imgLoading.setMovieResource(R.drawable.loading_gif);
        currentPage = 1;
        // This page-start event is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("DailyRemindItemFragment");
        getDatas();
    }

    @OnClick(R.id.tv_add)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The retry button appears only in the network-error layout. Pressing it repeats the
            // request with the current page number.
            case R.id.tv_add:
                getDatas();
                break;
        }
    }


    private void getDatas() {

        Map<String, Object> params = new HashMap<>();
        // The request sends only p_type, so the result depends on mStatus alone.
        params.put("p_type", mStatus);

        HttpUtils.requestNormalStringWithLogTag(getContext(), "getDailyList", UrlConfig.BASE_URL+"Equipment/everyDayNotice?", params, 1,new HttpCallBackListener() {
            @Override
            public void success(int result, String response) {

                isLoadOver = true;
                loading.setVisibility(View.GONE);
                DailyRemindBean bean = JSON.parseObject(response,DailyRemindBean.class);
                // totalNums comes from the server's count field, not from the size of the returned
                // list.
                if (bean != null && bean.data != null)
                    totalNums = bean.data.count;

                // Checking the footer count keeps repeat fetches from adding the footer a second
                // time.
                if (mListView.getFooterViewsCount() == 0)
                    mListView.addFooterView(no_more_data_view);
                // An empty first page switches to the empty layout and returns before the adapter
                // is touched. Any old rows stay in the adapter but the list is hidden.
                if ((bean == null || bean.data == null || bean.data.list == null || bean.data.list.size() == 0)
                        && currentPage == 1) {
                    state =1;
                    resetLayoutState();
                    return;
                }

                state = 0;
                resetLayoutState();

                // This point is reached only when a later page comes back empty. After 1300 ms,
                // the refresh or load-more animation is finished based on isDown.
                if (bean.data.list == null || bean.data.list.size() == 0) {
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (isDown)
                                mRefreshLayout.finishRefresh();
                            else
                                mRefreshLayout.finishLoadmore();
                        }
                    }, 1300);
                    return;
                }

                // The first successful response creates the adapter. After that, page 1 replaces
                // the rows through update, and later pages append their rows and then notify the
                // list.
                if (mAdapter == null) {
                    mAdapter = new DailyRemindAdapter(getContext(),bean.data.list);
                    mListView.setAdapter(mAdapter);
                } else {
                    if (currentPage == 1)
                        mAdapter.update(bean.data.list);
                    else {
                        mAdapter.getLists().addAll(bean.data.list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                    }
                }, 1300);


            }

            @Override
            public void error(int result) {

                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                    }
                }, 1300);

                loading.setVisibility(View.GONE);
                isLoadOver = true;
                // The error layout appears only if no rows are shown yet, so rows already loaded
                // stay visible. An error response uses state 1 (the no-data look), while failure
                // below uses state 2 (network error with retry).
                if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                    state = 1;
                    resetLayoutState();
                }
                // Pages after the first are stepped back by one, and page 1 stays at 1.
                if (currentPage != 1)
                    currentPage--;
            }

            @Override
            public void failure() {

                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                    }
                }, 1300);

                loading.setVisibility(View.GONE);
                isLoadOver = true;
                // Same check as in error, but it chooses the network-error layout, which has the
                // retry button.
                if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                    state = 2;
                    resetLayoutState();
                }
                if (currentPage != 1)
                    currentPage--;
            }
        });
    }

    /**
     * Switches between the list and the shared no-data container based on state, and fills in the
     * icon and text for cases 1 and 2. The retry button is shown only for state 2. Any other value
     * of state changes nothing and reports nothing.
     */
    private void resetLayoutState() {
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    if (listener != null)
                        listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String no_data = getContext().getResources().getString(R.string.no_data);
                tv_no_data.setText(no_data);
                tv_add.setVisibility(View.GONE);
                if (getUserVisibleHint()) {
                    if (listener != null)
                        listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getContext().getResources().getString(R.string.net_wrong));
                tv_add.setText(getContext().getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    if (listener != null)
                        listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DailyRemindItemFragment");
    }

    /**
     * This method and refreshFirstData behave the same way: reset to page 1, store the cid, then
     * fetch again.
     */
    public void refreshData(String cid) {

        currentPage = 1;
        this.mCid = cid;
        getDatas();
    }

    public void refreshFirstData(String cid) {

        currentPage = 1;
        this.mCid = cid;
        getDatas();
    }

    /**
     * Finds the row by numeric comparison, so "07" matches "7". Each p_id and the given id must
     * parse as integers. Only the first match is removed, and an id that isn't found leaves
     * everything as it was.
     */
    public void deleteItemById(String id){
        if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0)
            return;
        int index = -1;
        for(int i=0; i<mAdapter.getLists().size(); i++){
            if(Integer.valueOf(mAdapter.getLists().get(i).p_id).equals(Integer.valueOf(id))){
                index=i;
                break;
            }
        }
        if(index==-1){
            return;
        }
        mAdapter.getLists().remove(index);
        mAdapter.notifyDataSetChanged();
        // With totalNums at 1, removing the last row makes it 0. The fragment then switches to the
        // empty layout and reports 0 to the listener if it is visible.
        totalNums--;

        if (totalNums == 0) {
            state = 1;
            resetLayoutState();
        }else {
            state = 0;
            resetLayoutState();
        }
    }
}

/*
 * Lists renewal records fetched page by page from the recharge/deviceRenewRecord endpoint,
 * filtered by the pay status taken from the creation bundle. Tab initialization and pull-down
 * refresh request page 1, load-more requests the next page, and the tv_add retry button
 * re-requests the current page. All of these go through getDatas, whose callbacks update the
 * adapter, the footer and the refresh layout. Each outcome picks a layout state (list, no data or
 * network error), and resetLayoutState reports the running record count to the listener given to
 * newInstance. Views are bound by xUtils injection in initViews, which must run before setListView
 * wires the refresh listeners.
 */
package com.fentevik.internet_of_things.function.mine.fragment;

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
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.function.mine.adapter.AccountRecordItemAdapter;
import com.fentevik.internet_of_things.function.mine.bean.RenewRecordRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AccountRecordItemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keeps the bean title as given, even when it is empty and setTitle was skipped.
     */
    private String mTitle;

    @ViewInject(R.id.ptrlistview)
    private ListView mListView;

    protected AirItemAdapter adapter;

    /**
     * Created on the first non-empty response and reused afterwards; while it is null or empty,
     * the error and failure callbacks cover the list with a placeholder.
     */
    private AccountRecordItemAdapter mAdapter;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    /**
     * Placeholder shown instead of the list for the no-data and network-error states.
     */
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;

    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;

    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;

    /**
     * Retry button, made visible only in the network-error state, where clicking it calls getDatas
     * again.
     */
    @ViewInject(R.id.tv_add)
    TextView tv_add;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    /**
     * Sent as pay_status with every request; set once from the bundle in newInstance.
     */
    private String mStatus;

    private String mCid;

    /**
     * One-based page number sent with each request. Refresh resets it to 1 and load-more adds 1. A
     * request on a later page that ends in error or failure subtracts 1 again.
     */
    private int currentPage;

    /**
     * Set by the refresh and load-more listeners; the delayed callbacks use isDown to choose
     * finishRefresh over finishLoadmore. Both start false, so the first load from initData ends
     * through finishLoadmore.
     */
    private boolean isDown;
    private boolean isUp;

    /**
     * Set true by every response callback; nothing here sets it back to false.
     */
    public boolean isLoadOver;

    /**
     * One inflated footer reused for every no-more-data case; each add is guarded by
     * getFooterViewsCount, so it is attached at most once.
     */
    private View no_more_data_view;

    private OnItemFragmentFinishLoadListener listener;

    /**
     * Running count of loaded records: replaced by the page size on page 1 and increased on later
     * pages, e.g. 10 then 4 gives 14.
     */
    private int totalNums;

    @Override
    public void initVariables(Bundle arguments) {

    }

    /**
     * Lets the host read the same count that resetLayoutState pushes through the listener.
     */
    public int getTotalNums() {
        return totalNums;
    }

    /**
     * Reads an ElectricityMeterSectionsPagerBean stored under the key "bundleBean". With a null
     * bundle or bean, title, cid and status stay null, so pay_status goes into the request map as
     * null. The listener is stored even when null.
     */
    public static BaseFragment newInstance(Bundle bundle,
                                           OnItemFragmentFinishLoadListener listener) {
        AccountRecordItemFragment f = new AccountRecordItemFragment();
        if (bundle != null) {
            ElectricityMeterSectionsPagerBean bean = (ElectricityMeterSectionsPagerBean) bundle
                    .getSerializable("bundleBean");
            if (bean != null) {
                // setTitle is skipped for an empty title, but mTitle still receives the raw value
                // on the next line.
                if (!TextUtils.isEmpty(bean.title))
                    f.setTitle(bean.title);
                f.mTitle = bean.title;
                f.mCid = bean.cid;
                f.mStatus =bean.status;
            }
        }
        f.listener = listener;
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Sets the force-load flag on every visibility change, before the base class processes it.
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_account_order, container, false);
        // Fills the @ViewInject fields and binds the @OnClick handler; setListView uses
        // mRefreshLayout and mListView, so injection must come first.
        ViewUtils.inject(this, mView);
        setListView(mListView);
        return mView;
    }

    private void setListView(final ListView mListView) {
        //下拉刷新数据
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        // Lets reaching the list end trigger onLoadmore; whether load-more may fire is switched
        // later by setEnableLoadmore, based on the page size.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                // A refresh always restarts at page 1 and hides the placeholder so the list can
                // come back. The spinner is stopped after 1300 ms whether or not the response has
                // arrived.
                currentPage = 1;
                if (list_nodata_rl.getVisibility() == View.VISIBLE) {
                    list_nodata_rl.setVisibility(View.GONE);
                }
                getDatas();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                isDown = false;
                isUp = true;
                // Advances before the request; the error and failure callbacks undo this so the
                // same page is requested next time.
                currentPage += 1;
                getDatas();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });

        no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data, null);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes long presses so they do not also count as clicks.
                return true;
            }
        });

    }

    /**
     * When totalNums is already set, an earlier load has completed, so only the count is reported
     * again and no new request is made. When the first page was empty, totalNums is 0 and the
     * request is repeated.
     */
    @Override
    protected void initData() {
        if(totalNums!=0){
            if (listener != null) {
                listener.onItemFragmentFinishLoadListener(totalNums);
            }
            return;
        }
        // Starts the loading animation; the loading overlay is hidden by whichever response
        // callback runs.
        CustomGifView cv = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        cv.setMovieResource(R.drawable.loading_gif);
        currentPage = 1;
        // Paired with onPageEnd in onPause for Umeng page statistics.
        MobclickAgent.onPageStart("AccountRecordItemFragment"); //统计页面
        getDatas();
    }

    @OnClick(R.id.tv_add)
    @Override
    public void onClick(View view) {
        // Retries with the current page, which the error and failure callbacks have already rolled
        // back.
        switch (view.getId()) {
            case R.id.tv_add:
                getDatas();
                break;
            default:
                break;
        }
    }


    private void getDatas() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("pay_status", mStatus);
        params.put("page", String.valueOf(currentPage));

        // Success, error and failure each hide the loading overlay, set isLoadOver and schedule
        // the matching finish call 1300 ms later.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "getAccountList", UrlConfig.BASE_URL + "recharge/deviceRenewRecord?", params, 1,
                new HttpCallBackListener() {
                    @Override
                    public void success(int responseCode, String responseData) {
                        isLoadOver = true;
                        loading.setVisibility(View.GONE);

                        RenewRecordRespBean bean = JSON.parseObject(responseData, RenewRecordRespBean.class);
                        // totalNums restarts with the first page and adds each later page. A
                        // null bean or null data counts as 0, but a present data with a null list
                        // would throw here.
                        int size = (bean == null || bean.data == null) ? 0 : bean.data.list.size();
                        totalNums = currentPage == 1 ? size : totalNums + size;
                        // A page of 10 or more counts as full, so load-more stays on. Fewer means
                        // the last page, so load-more is switched off and the no-more-data footer
                        // is added once. For example, 10 rows allow the next load and 7 rows end
                        // it.
                        if (size >= 10) {
                            mRefreshLayout.setEnableLoadmore(true);
                        } else {
                            mRefreshLayout.setEnableLoadmore(false);
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(no_more_data_view);
                            }
                        }

                        if (bean == null || bean.data == null || bean.data.list.size() == 0) {
                            //刷新和加载出0条数据
                            if (currentPage == 1) {
                                state = 1;
                                resetLayoutState();
                                return;
                            } else {
                                //加载出0条 表明没有更多数据
                                if (isUp && currentPage > 1) {
                                    if (mListView.getFooterViewsCount() == 0) {
                                        mListView.addFooterView(no_more_data_view);
                                    }
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.setEnableLoadmore(false);
                                }
                            }
                        }


                        // Every response that did not return early shows the list.
                        state = 0;
                        resetLayoutState();

                        if (bean != null && bean.data != null && bean.data.list.size() != 0) {

                            // The first non-empty response creates the adapter, whatever its page.
                            // After that, page 1 replaces the rows and later pages append to them.
                            if (mAdapter == null) {
                                mAdapter = new AccountRecordItemAdapter(getContext(), bean.data.list);
                                mListView.setAdapter(mAdapter);
                            } else if (currentPage == 1) {
                                mAdapter.update(bean.data.list);
                                mRefreshLayout.finishRefresh();
                                if (isDown) {
                                    // The footer is removed only on a pull-down refresh whose
                                    // first page has more than 10 rows; a page of exactly 10
                                    // leaves it attached.
                                    if (mListView.getFooterViewsCount() > 0
                                            && bean.data.list.size() > 10) {
                                        mListView.removeFooterView(no_more_data_view);
                                    }
                                }
                            } else {
                                //加载成功
                                mAdapter.getLists().addAll(bean.data.list);
                                mAdapter.notifyDataSetChanged();
                            }
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(isDown){
                                        mRefreshLayout.finishRefresh();
                                    }else {
                                        mRefreshLayout.finishLoadmore();
                                    }
                                }
                            }, 1300);
                        } else {
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(isDown){
                                        mRefreshLayout.finishRefresh();
                                    }else {
                                        mRefreshLayout.finishLoadmore();
                                    }
                                }
                            }, 1300);
                        }

                    }

                    @Override
                    public void error(int responseCode) {
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(isDown){
                                    mRefreshLayout.finishRefresh();
                                }else {
                                    mRefreshLayout.finishLoadmore();
                                }
                            }
                        }, 1300);

                        loading.setVisibility(View.GONE);
                        isLoadOver = true;
                        if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                            state = 1;
                            resetLayoutState();
                        }
                        if (currentPage != 1) {
                            currentPage -= 1;
                        }

                    }

                    @Override
                    public void failure() {
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(isDown){
                                    mRefreshLayout.finishRefresh();
                                }else {
                                    mRefreshLayout.finishLoadmore();
                                }
                            }
                        }, 1300);
                        loading.setVisibility(View.GONE);
                        isLoadOver = true;
                        //出现异常
                        if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                            state = 2;
                            resetLayoutState();

                        }
                        if (currentPage != 1) {
                            currentPage -= 1;
                        }

                    }
                });
    }

    /**
     * Reports totalNums to the listener on every call, then switches the visible layout by state:
     * 0 shows the list, 1 the no-data view, 2 the network-error view with retry. Any other value
     * only reports the count.
     */
    private void resetLayoutState() {

        if(listener!=null){
            listener.onItemFragmentFinishLoadListener(totalNums);
        }

        switch (state) {
            case 0:
                //表示有网络请求到数据并在显示
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;


            case 1:
                //表示无数据
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String mString = getContext().getResources().getString(R.string.no_data);
                tv_no_data.setText(mString);
                tv_add.setVisibility(View.GONE);
                break;


            case 2:
                //表示没网断网
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getContext().getResources().getString(R.string.net_wrong));
                tv_add.setText(getContext().getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page statistic started in initData.
        MobclickAgent.onPageEnd("AccountRecordItemFragment"); //统计页面
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    /**
     * Restarts from page 1 with the given cid; the shown rows stay until the response replaces
     * them. isDown and isUp are left unchanged, so the spinner that gets finished is the one from
     * the last refresh or load-more.
     */
    public void refreshData(String cid) {
        currentPage = 1;
        mCid = cid;
        getDatas();
    }

    /**
     * Takes the same steps as refreshData.
     */
    public void refreshFirstData(String cid) {
        currentPage = 1;
        mCid = cid;
        getDatas();
    }
}

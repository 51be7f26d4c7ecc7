/*
 * Shows one tab of a paged list that it fetches from recharge/comboxRenewList, sending mStatus as
 * "type" and the current page number. Pull-to-refresh and auto load-more set currentPage, isDown
 * and isUp before calling getDatas, and the response callbacks read those fields to decide whether
 * to create the adapter, replace its rows or append to them. Each outcome sets the inherited state
 * field to 0 (list), 1 (no data) or 2 (network error), then calls resetLayoutState, which swaps
 * the list and the empty layout and notifies the listener. Failed requests step currentPage back
 * so the same page is asked for again.
 */
package com.fentevik.internet_of_things.function.mine.renewal;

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
import com.fentevik.internet_of_things.function.mine.bean.AccountRenewalRespBean2;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.LogUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户续费管理界面中各标签页的列表Fragment。
 */
public class AccountManageItemFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;    //列表为空时显示的布局
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;            //列表为空并提示刷新
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;

    /**
     * Created by the first response that carries rows; until then getListDatas returns null and
     * initData keeps fetching.
     */
    private AccountItemAdapter mAdapter;
    protected AirItemAdapter adapter;
    /**
     * One-based page sent to the server. Load-more raises it before the request, error and failure
     * lower it again, and refresh, initData and refreshFragment(String) reset it to 1.
     */
    private int currentPage;
    /**
     * isDown and isUp record which gesture started the current request, so the delayed callbacks
     * know whether to finish the refresh or the load-more.
     */
    private boolean isDown; //下拉刷新
    private boolean isUp;   //加载更多
    /**
     * Inflated once in setListView and reused. Every addFooterView call first checks that the
     * footer count is zero, so it is never added twice.
     */
    private View no_more_data_view;
    /**
     * Set to true after every response, whether it succeeded, returned an error or failed.
     */
    public boolean isLoadOver;

    private String mTitle;
    private String mCid;
    /**
     * Taken from the bundle bean's status and sent as the "type" request parameter. It stays null
     * if no bundle or bean was given.
     */
    private String mStatus;
    private OnItemFragmentFinishLoadListener listener;
    /**
     * Reported to the listener each time resetLayoutState runs.
     */
    private int totalNums;

    public int getTotalNums() {
        return totalNums;
    }

    /**
     * 返回ListView数据，如果适配器不存在，则返回null
     */
    public ArrayList<AccountRenewalRespBean2.DataBean> getListDatas() {
        // Null before the first non-empty response has created the adapter. After that it returns
        // the adapter's list.
        if (mAdapter == null) {
            return null;
        } else {
            return mAdapter.getLists();
        }
    }

    /**
     * Reads the serializable "bundleBean". The title goes to setTitle only when it is non-empty,
     * but mTitle is assigned either way. The listener is attached even when the bundle or bean is
     * null.
     */
    public static BaseFragment newInstance(Bundle bundle, OnItemFragmentFinishLoadListener listener) {
        AccountManageItemFragment fragment = new AccountManageItemFragment();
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
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The force-load flag is set before the super call, so the base class already sees it when
        // it handles this visibility change.
        super.setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_order, container, false);
        // Injection fills the annotated fields. It must run before setListView, which uses
        // mRefreshLayout and the empty-state views at once.
        ViewUtils.inject(this, view);
        setListView(mListView);
        return view;
    }

    /**
     * 设置ListView的状态
     *
     */
    private void setListView(final ListView mListView) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh marks the request as downward and restarts at page 1, so a response
                // that arrives while the adapter exists replaces its rows. The empty layout is
                // hidden so the refresh header can be seen.
                isDown = true;
                isUp = false;
                currentPage = 1;
                if (list_nodata_rl.getVisibility() == View.VISIBLE) {
                    list_nodata_rl.setVisibility(View.GONE);
                }
                getDatas();
                // Ends the refresh spinner after 1300 ms whatever the network does. The response
                // callbacks also finish it.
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
            public void onLoadmore(RefreshLayout refreshLayout) {
                isDown = false;
                isUp = true;
                // The page is advanced before the request. If the request fails, error and failure
                // move it back.
                currentPage++;
                getDatas();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });

        // Inflated without a parent because ListView attaches it as a footer later.
        no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data, null);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        //长按Listview条目的监听事件
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        CustomGifView gifview = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        // The loading gif is set on each call, before the early return below.
        gifview.setMovieResource(R.drawable.loading_gif);
        currentPage = 1;
        // Once an adapter exists, later initData calls skip the fetch. currentPage has already
        // been set back to 1 by then.
        if (mAdapter != null) return;
        getDatas();
        mListView.setVisibility(View.VISIBLE);
        MobclickAgent.onPageStart("AccountRenewalItemFragment");
    }

    @OnClick({R.id.tv_add})
    @Override
    public void onClick(View view) {
        // tv_add is the retry button shown in state 2. It repeats the request for the current
        // page.
        switch (view.getId()) {
            case R.id.tv_add:
                getDatas();
        }
    }

    // state: 0 正常, 1 无数据, 2 网络异常
    private void getDatas() {
        // The server appears to send pages of ten, since the response handler treats any page
        // shorter than ten as the last.
        Map<String, String> params = new HashMap<>();
        params.put("type", mStatus);
        params.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalStringWithLogTag(getContext(),
                "获取ComBox各接口使用情况和到期时间等",
                UrlConfig.BASE_URL + "recharge/comboxRenewList?", params,
                1, new HttpCallBackListener() {

                    @Override
                    public void success(int resultCode, final String response) {
                        LogUtils.i("response:" + response);
                        isLoadOver = true;
                        loading.setVisibility(View.GONE);

                        AccountRenewalRespBean2 bean = JSON.parseObject(response, AccountRenewalRespBean2.class);
                        // A null body or a short page marks the end of the list. For example, 7
                        // rows turn load-more off and add the footer. Exactly 10 rows keep
                        // load-more on.
                        if (bean == null || bean.data == null || bean.data.size() < 10) {
                            mRefreshLayout.setEnableLoadmore(false);
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(no_more_data_view);
                            }
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }
                        // An empty first page switches to the no-data view and returns before the
                        // adapter is touched. An empty later page from a load-more shows the
                        // footer and stops loading, then falls through to state 0.
                        if (bean == null || bean.data == null || bean.data.size() == 0) {
                            if (currentPage == 1) {
                                state = 1;
                                resetLayoutState();
                                return;
                            } else {
                                if (isUp) {
                                    if (currentPage > 1) {
                                        if (mListView.getFooterViewsCount() == 0) {
                                            mListView.addFooterView(no_more_data_view);
                                        }
                                        mRefreshLayout.finishLoadmore();
                                        mRefreshLayout.setEnableLoadmore(false);
                                    }
                                }
                            }
                        }
                        // Reached for any non-empty page and for an empty page after the first.
                        // Either way the list is shown and the listener is told.
                        state = 0;
                        resetLayoutState();
                        if (bean != null && bean.data != null && bean.data.size() != 0) {
                            // The first non-empty response creates the adapter. A later page 1,
                            // from a refresh or refreshFragment, replaces the rows. Any other page
                            // is appended and the list is notified.
                            if (mAdapter == null) {
                                mAdapter = new AccountItemAdapter(getContext(), bean.data);
                                mListView.setAdapter(mAdapter);
                            } else {
                                if (currentPage == 1) {
                                    mAdapter.update(bean.data);
                                    mRefreshLayout.finishRefresh();
                                    if (isDown) {
                                        // The footer is removed only when the refreshed page is a
                                        // full page of ten items. With fewer, the footer stays.
                                        if (mListView.getFooterViewsCount() > 0 && bean.data.size() >= 10) {
                                            mListView.removeFooterView(no_more_data_view);
                                        }
                                    }
                                } else {
                                    mAdapter.getLists().addAll(bean.data);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // A second delayed finish that picks the refresh or the load-more from
                            // isDown. For example, after the first load from initData isDown is
                            // false, so finishLoadmore is called.
                            mListView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (isDown) {
                                        mRefreshLayout.finishRefresh();
                                    } else {
                                        mRefreshLayout.finishLoadmore();
                                    }
                                }
                            }, 1300);
                        } else {
                            mListView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (isDown) {
                                        mRefreshLayout.finishRefresh();
                                    } else {
                                        mRefreshLayout.finishLoadmore();
                                    }
                                }
                            }, 1300);
                        }
                    }

                    @Override
                    public void error(int errorCode) {
                        // Finishes whichever gesture is pending and hides the loading view. The
                        // no-data state is shown only when no rows are on screen, so rows already
                        // shown are kept.
                        mListView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (isDown) {
                                    mRefreshLayout.finishRefresh();
                                } else {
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
                        // Undoes the load-more step. For example, if page 3 fails, currentPage
                        // returns to 2 and the next load-more asks for 3 again. Page 1 is never
                        // lowered.
                        if (currentPage != 1) currentPage--;
                    }

                    @Override
                    public void failure() {
                        // Same handling as error, except that an empty list shows state 2, the
                        // network-error view with its retry button.
                        mListView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (isDown) {
                                    mRefreshLayout.finishRefresh();
                                } else {
                                    mRefreshLayout.finishLoadmore();
                                }
                            }
                        }, 1300);
                        loading.setVisibility(View.GONE);
                        isLoadOver = true;
                        if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                            state = 2;
                            resetLayoutState();
                        }
                        if (currentPage != 1) currentPage--;
                    }
                });
    }

    private void resetLayoutState() {
        // Callbacks can arrive after the fragment has lost its context. Returning here leaves the
        // views alone and skips the listener.
        if (getContext() == null) return;
        // Case 0 shows the list. Case 1 shows the no-data icon and text and hides retry. Case 2
        // shows the no-network icon with a visible retry button. Each case notifies the listener
        // only while the fragment is visible to the user.
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if (getUserVisibleHint() && listener != null) {
                    listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String text = getContext().getResources().getString(R.string.no_data);
                String noDataText = text;
                tv_no_data.setText(noDataText);
                tv_add.setVisibility(View.GONE);
                if (getUserVisibleHint() && listener != null) {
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
                if (getUserVisibleHint() && listener != null) {
                    listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
        }
    }

    private void showDeleteDialog(final int item) {
        // Builds a dialog with no title and a delete confirmation message. Both buttons only
        // dismiss it.
        final AlertDialogCustom ad = new AlertDialogCustom(getContext());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getContext().getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getContext().getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setNegativeButton(getContext().getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onPageStart call made in initData under the same page name.
        MobclickAgent.onPageEnd("AccountRenewalItemFragment");
    }

    public void deleteItemById(String id) {
    }

    @Override
    public void refreshFragment(boolean isRefresh) {
    }

    @Override
    public void refreshFragment(String sync) {
        // Starts again from page 1 and stores sync in mCid before fetching. If an adapter already
        // exists, the response replaces its rows through update.
        currentPage = 1;
        this.mCid = sync;
        getDatas();
    }

    @Override
    public void initVariables(Bundle bundle) {

    }

    private void delDevice(final int position, int onoff) {
    }
}

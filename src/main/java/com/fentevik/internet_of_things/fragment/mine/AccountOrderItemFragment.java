/*
 * Shows one status tab of the user's account orders as a paged list fetched from the orderlist
 * endpoint, filtered by the pay_status given at creation. Pull-down reloads page 1, pull-up
 * appends the next page, and each response updates the adapter, the end-of-list footer, the
 * load-more switch and the reported row count. The state field picks the layout that
 * resetLayoutState shows: 0 the list, 1 the no-data view, 2 the network error view with a retry
 * button. Tapping a row opens its detail unless pay_status is 2, and a long press offers deletion.
 * A delete done here is sent out as a broadcast, and deleteItemById removes a matching row when an
 * id arrives from elsewhere.
 */
package com.fentevik.internet_of_things.fragment.mine;

import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.mine.AccountOrderDetailActivity;
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.adapter.mine.AccountOrderAdapter;
import com.fentevik.internet_of_things.bean.mine.AccountOrderBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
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

import java.util.HashMap;
import java.util.Map;

/**
 * Each network callback runs on the fragment's views, so the views injected in initViews must
 * exist before any request is made.
 */
public class AccountOrderItemFragment extends BaseFragment implements View.OnClickListener {
    private String mTitle;
    private String mCid;
    private String mStatus;
    private OnItemFragmentFinishLoadListener listener;
    /**
     * Set to true once any reply comes back, whether success, error or failure.
     */
    public boolean isLoadOver;
    /**
     * Holds the row count of the last page received, or after a delete the size of the whole list;
     * this value goes to the listener.
     */
    private int totalNums;
    /**
     * isDown and isUp record whether the last request came from pull-down or pull-up, so the
     * delayed callbacks end the matching animation.
     */
    private boolean isDown;
    private boolean isUp;
    protected AirItemAdapter adapter;
    /**
     * Page numbers start at 1; load more bumps this before the request, and error or failure
     * undoes that bump.
     */
    private int currentPage;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    private AccountOrderAdapter mAdapter;
    /**
     * The end-of-list footer, added at most once because each add first checks
     * getFooterViewsCount.
     */
    private View no_more_data_view;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;

    /**
     * Lets the host read the count that is also passed to the listener.
     */
    public int getTotalNums() {
        return totalNums;
    }

    /**
     * Reads the "bundleBean" entry of the bundle; with a null bundle or bean the fragment has no
     * title, cid or status, and the request then sends a null pay_status.
     */
    public static BaseFragment newInstance(Bundle bundle, OnItemFragmentFinishLoadListener l) {
        AccountOrderItemFragment accountOrderItemFragment = new AccountOrderItemFragment();
        if (bundle != null) {
            ElectricityMeterSectionsPagerBean bean = (ElectricityMeterSectionsPagerBean) bundle.getSerializable("bundleBean");
            if (bean != null) {
                // The base title is set only for a non-empty title, but mTitle is copied in every
                // case.
                if (!TextUtils.isEmpty(bean.title)) {
                    accountOrderItemFragment.setTitle(bean.title);
                }
                accountOrderItemFragment.mTitle = bean.title;
                accountOrderItemFragment.mCid = bean.cid;
                accountOrderItemFragment.mStatus = bean.status;
            }
        }
        accountOrderItemFragment.listener = l;
        return accountOrderItemFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The force-load flag is set before the base class handles the visibility change, on each
        // call.
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_order, container, false);
        // Injection fills the @ViewInject fields and binds the @OnClick handler, so setListView
        // must come after it.
        ViewUtils.inject(this, view);

        setListView(mListView);
        return view;
    }

    private void setListView(final ListView mListView) {
        final ClassicsHeader header = new ClassicsHeader(getContext());
        mRefreshLayout.setRefreshHeader(header);
        final FalsifyFooter footer = new FalsifyFooter(getContext());
        mRefreshLayout.setRefreshFooter(footer);
        mRefreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能（非必须）
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                // A pull-down always restarts at page 1 and hides any empty or error layout first,
                // so the list can show again.
                currentPage = 1;
                if (list_nodata_rl.getVisibility() == View.VISIBLE) {
                    list_nodata_rl.setVisibility(View.GONE);
                }
                getDatas();
                // Ends the refresh animation after 1300 ms even if no reply has come by then.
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
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                // Page 2 is asked for after the first load-more, page 3 after the next, and so on.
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
        // Inflated once and reused, so removeFooterView can later find the same instance.
        no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data, null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no header, the footer sits at position size(): with 8 rows the footer is
                // position 8, and a tap on it is ignored.
                if (position == mAdapter.getLists().size()) {
                    return;
                } else {
                    // Orders whose pay_status is 2 open no detail page; the others pass their
                    // order_id and this tab's status.
                    if (mAdapter.getLists().get(position).pay_status != 2) {
                        Intent intent = new Intent(getContext(), AccountOrderDetailActivity.class);
                        intent.putExtra("order_id", mAdapter.getLists().get(position).order_id);
                        intent.putExtra("order_status", mStatus);
                        startActivity(intent);
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on the footer is consumed without opening the delete dialog.
                if (position == mAdapter.getLists().size()) {
                    return true;
                }
                showDeleteDialog(position);
                return true;
            }
        });
    }

    @Override
    public void initVariables(Bundle intent) {

    }

    @Override
    protected void initData() {
        // When rows were already counted, this skips the reload and only reports the stored count
        // again.
        if (totalNums != 0) {
            if (listener != null) {
                listener.onItemFragmentFinishLoadListener(totalNums);
            }
            return;
        }
        CustomGifView myview = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        myview.setMovieResource(R.drawable.loading_gif);
        currentPage = 1;
        MobclickAgent.onPageStart("AccountOrderItemFragment");
        getDatas();
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    /**
     * The retry button in the error layout requests the current page again.
     */
    @OnClick(R.id.tv_add)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                getDatas();
                break;
            default:
                break;
        }
    }

    private void getDatas() {
        Map<String, String> map = new HashMap<>();
        map.put("pay_status", mStatus);
        // Only pay_status and page are sent; the server is expected to return at most one page of
        // rows.
        map.put("page", String.valueOf(currentPage));

        String url = UrlConfig.BASE_URL + "comboxinterfacerenew/orderlist?";
        HttpUtils.requestNormalStringWithLogTag(getContext(), "getAccountList", url, map, 1, new HttpCallBackListener() {

            @Override
            public void success(int requestCode, String response) {
                isLoadOver = true;
                loading.setVisibility(View.GONE);
                AccountOrderBean bean = JSON.parseObject(response, AccountOrderBean.class);
                totalNums = (bean == null || bean.data == null) ? 0 : bean.data.size();
                // Ten rows is the page size: 10 or more keeps load more on, while 7 rows turns it
                // off and adds the footer.
                if (bean != null && bean.data != null && bean.data.size() >= 10) {
                    mRefreshLayout.setEnableLoadmore(true);
                } else {
                    mRefreshLayout.setEnableLoadmore(false);
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(no_more_data_view);
                    }
                }
                if (null == bean || null == bean.data || bean.data.size() == 0) {
                    // An empty first page shows the no-data layout and returns early; the refresh
                    // listener's own timer ends any running animation.
                    if (currentPage == 1) {
                        // 无数据
                        state = 1;
                        resetLayoutState();
                        return;
                    } else {
                        // An empty later page only closes the pull-up and turns load more off,
                        // while the rows already loaded stay on screen.
                        if (isUp && currentPage > 1) {
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(no_more_data_view);
                            }
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        }
                    }
                }
                // 正常显示
                state = 0;
                resetLayoutState();
                // With no rows to add, only the delayed animation stop is left to do.
                if (bean == null || bean.data == null || bean.data.size() == 0) {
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

                    return;
                }
                // The first reply that has rows creates the adapter; after that, the adapter is
                // updated instead of replaced.
                if (mAdapter == null) {
                    mAdapter = new AccountOrderAdapter(getContext(), bean.data);
                    mListView.setAdapter(mAdapter);
                } else {
                    // Page 1 replaces the rows, while any later page appends them to the same list
                    // the adapter holds.
                    if (currentPage == 1) {
                        mAdapter.update(bean.data);
                        mRefreshLayout.finishRefresh();
                        // The footer is removed only when a pull-down returns more than 10 rows,
                        // so a refresh of exactly 10 keeps it.
                        if (isDown && mListView.getFooterViewsCount() > 0) {
                            if (bean.data.size() > 10) {
                                mListView.removeFooterView(no_more_data_view);
                            }
                        }
                    } else {//加载更多
                        mAdapter.getLists().addAll(bean.data);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Ends whichever animation started this request, again after 1300 ms.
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

            // Server-side error: the no-data layout shows only if the list is empty, and any rows
            // already loaded stay visible.
            @Override
            public void error(int errorCode) {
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
                if (mAdapter == null ||
                        mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                    state = 1;
                    resetLayoutState();
                }
                // Undoes the pull-up page bump, so the next pull-up asks for the same page again.
                if (currentPage != 1) {
                    currentPage--;
                }
            }

            // Connection failure: same as error, except that the empty case shows the network
            // error layout with retry.
            @Override
            public void failure() {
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
                if (mAdapter == null ||
                        mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                    state = 2;
                    resetLayoutState();
                }
                if (currentPage != 1) {
                    currentPage--;
                }
            }
        });
    }


    // 复位布局
    private void resetLayoutState() {
        // Every layout reset also reports the count, so the listener gets it on each outcome.
        if (listener != null) {
            this.listener.onItemFragmentFinishLoadListener(totalNums);
        }
        // Any state other than 0, 1 or 2 leaves the visibility as it is.
        switch (state) {

            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                Resources resources = getContext().getResources();
                String msg = resources.getString(R.string.no_data);
                tv_no_data.setText(msg);
                tv_add.setVisibility(View.GONE);
                break;
            // Only this state shows the retry button, labelled and tied to the tv_add click
            // handler.
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getContext().getResources().getString(R.string.net_wrong));
                tv_add.setText(getContext().getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    // 删除提示框
    private void showDeleteDialog(final int position) {
        // The position is captured when the dialog is built, so it must still point at the same
        // row when the user confirms.
        final AlertDialogCustom ad = new AlertDialogCustom(getContext());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getContext().getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getContext().getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // Passes the chosen row's order_id and its position, so delDevice can remove that
                // row after the server agrees.
                delDevice(mAdapter.getLists().get(position).order_id, position);
            }
        });
        ad.setNegativeButton(getContext().getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Sends the id as a decimal string, for example 42 becomes "42".
     */
    private void delDevice(final int id, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", String.valueOf(id));
        String url = UrlConfig.BASE_URL + "comboxinterfacerenew/deleteorder?";
        HttpUtils.requestNormalStringWithLogTag(getContext(), "deleteDryerById", url, map, 1, new HttpCallBackListener() {
            @Override
            public void success(int requestCode, String response) {
                Toast.makeText(getContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ReceiverActionUtils.UPDATE_ACCOUNT_ORDER_ACTION);
                // The id is read before the row is removed below; swapping these steps would send
                // the next row's id.
                intent.putExtra("id", String.valueOf(mAdapter.getLists().get(position).order_id));
                getActivity().sendBroadcast(intent);
                // The row goes only after the server confirms, so a failed request leaves the list
                // unchanged.
                mAdapter.getLists().remove(position);
                mAdapter.notifyDataSetChanged();
                // totalNums is taken from the full list size, so the no-data layout is shown only
                // once no rows remain.
                totalNums = mAdapter.getLists().size();
                listener.onItemFragmentFinishLoadListener(totalNums);
                if (totalNums == 0) {
                    state = 1;
                    resetLayoutState();
                }
            }

            // Error and failure do nothing, so the user sees no message and the row stays.
            @Override
            public void error(int errorCode) {

            }

            @Override
            public void failure() {

            }
        });
    }


    /**
     * Closes the analytics page that initData opens when it loads data.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountOrderItemFragment");
    }

    /**
     * Restarts at page 1 and stores the cid; the request itself sends only status and page.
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
     * Removes a row chosen by order id instead of by position, and does nothing if the list is
     * missing or empty.
     */
    public void deleteItemById(String item_id) {
        if (null == mAdapter || null == mAdapter.getLists() || mAdapter.getLists().size() == 0) {
            return;
        }
        // 从列表中移除该订单
        int targetIndex = -1;
        // A linear scan that stops at the first match, so only one row goes even if the id
        // repeats.
        for (int i = 0; i < mAdapter.getLists().size(); i++) {
            AccountOrderBean.DataBean temp = mAdapter.getLists().get(i);
            // Both sides are compared as ints, so "42" matches order_id 42; a non-numeric item_id
            // throws NumberFormatException.
            if (Integer.valueOf(temp.order_id).intValue() == Integer.valueOf(item_id).intValue()) {
                targetIndex = i;
                break;
            }
        }
        // An id not in this tab's list is ignored.
        if (targetIndex == -1) {
            return;
        }
        mAdapter.getLists().remove(targetIndex);
        mAdapter.notifyDataSetChanged();
        totalNums = mAdapter.getLists().size();
        // After the removal the layout follows what is left: no rows shows the no-data view, any
        // rows show the list.
        if (totalNums == 0) {
            state = 1;
            resetLayoutState();
        } else {
            state = 0;
            resetLayoutState();
        }
    }
}

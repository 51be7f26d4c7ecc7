/*
 * Shows one tab of a paged order list, loaded from the server with the filters and page number
 * held in this fragment's fields. getOrderLists builds the request, and the server's reply returns
 * through success, error or failure with the ORDER_LIST_WHAT code. Those callbacks update the
 * adapter and the refresh layout, then set state and call resetLayoutState to switch between the
 * list, an empty view and a network-error view. Pull-down refresh, load-more, the refresh and
 * filter methods and deletions all change currentPage, isDown, isUp, isResetStatus and
 * totalOrders, which the callbacks read. The owner learns the order count through the
 * OnItemFragmentFinishLoadListener.
 */
package com.fentevik.internet_of_things.function.crm.order.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.activity.AddOrderForServiceActivity;
import com.fentevik.internet_of_things.function.crm.order.activity.OrderDetailActivity;
import com.fentevik.internet_of_things.function.crm.order.adapter.OrderListAdapter;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderListBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderTypeBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @FileName: com.fentevik.internet_of_things.function.crm.order.fragment.OrderListFragment.java
 * @Description: 订单列表界面
 */

public class OrderListFragment extends BaseFragment implements View.OnClickListener, HttpCallBackListener {
    public static final int ADD_PRODUCT_REQUEST_CODE = 1;

    /**
     * Sent as the st and status request parameters on every page request; status is replaced by
     * refreshListByStatus.
     */
    private int st = 0;
    private int status = 0;

    private Context context;
    /**
     * One-based page number sent as currentPage; load-more raises it before the request, and error
     * and failure lower it again.
     */
    public int currentPage = 1;
    private int user_id;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;

    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;

    private String device_id;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.air_listview)
    ListView mListView;
    /**
     * isDown marks a pull-down refresh and isUp a load-more; error and failure read isDown to
     * choose which refresh animation to finish.
     */
    private boolean isRefresh = false;
    private OrderListAdapter mAdapter;

    /**
     * Layout mode read by resetLayoutState and onClick: 0 shows the list, 1 the empty view with an
     * add button, 2 the network-error view with a retry button.
     */
    private int state;

    private View no_more_data_view;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    private Dialog mDialog;

    public static final int ORDER_LIST_WHAT = 1;
    public static final int ORDER_DELETE_WHAT = 2;

    public static final String ORDER_ID = "order_id";
    public static final String PRODUCT_ID = "product_id";

    private OnItemFragmentFinishLoadListener listener;
    /**
     * Server-reported total, not the number of loaded rows; local deletions decrement it and it is
     * passed to the listener.
     */
    private int totalOrders = 0;
    private String startTime;
    private String endTime;
    private int builderID;
    private int position;
    /**
     * Set by the status and filter refreshes so the next empty or failed reply clears the old
     * rows; every reply path except the empty-page branch clears it again.
     */
    private boolean isResetStatus;
    public boolean isLoadOver;
    /**
     * 0 opens the order detail on a row click, 1 returns the clicked order_id to the host activity
     * as its result.
     */
    public int type = 0;
    private boolean isDown;
    private boolean isUp;

    private String mKeyWords;

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    public int getTotalOrders() {
        return totalOrders;
    }

    /**
     * Copies title, filters, type and listener from the bean straight into fields; a blank title
     * is not applied.
     */
    public static OrderListFragment newInstance(OrderTypeBean orderTypeBean, OnItemFragmentFinishLoadListener listener) {
        OrderListFragment fragment = new OrderListFragment();
        if (!TextUtils.isEmpty(orderTypeBean.title)) {
            fragment.setTitle(orderTypeBean.title);
        }
        fragment.st = orderTypeBean.st;
        fragment.status = orderTypeBean.status;
        fragment.device_id = orderTypeBean.device_id;
        fragment.user_id = orderTypeBean.cid;
        fragment.type = orderTypeBean.type;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderlist, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewListener();
    }

    /**
     * Once a nonzero total is known and a listener is set, only reports that cached count and
     * sends no request.
     */
    private void loadData() {
        if (totalOrders != 0 && listener != null) {
            listener.onItemFragmentFinishLoadListener(totalOrders);
            return;
        }
        getOrderLists();
    }

    private void getOrderLists() {
        // Starts the loading animation; the list callbacks hide this overlay again.
        if (loading != null) {
            CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
            customGifView.setMovieResource(R.drawable.loading_gif);
        }
        Map<String, String> paramsMap = new HashMap<>();
        // Zero ids and empty strings are left out of the request, so deviceId 0 in
        // refreshListByScreening, stored as "", drops the device filter.
        if (user_id != 0) {
            paramsMap.put("cid", String.valueOf(user_id));
        }
        if (!TextUtils.isEmpty(device_id)) {
            paramsMap.put("device_id", device_id);
        }
        if (builderID != 0) {
            paramsMap.put("builder_id", String.valueOf(builderID));
        }
        if (!TextUtils.isEmpty(startTime)) {
            paramsMap.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            paramsMap.put("endTime", endTime);
        }
        paramsMap.put("st", String.valueOf(st));
        paramsMap.put("status", String.valueOf(status));
        paramsMap.put("kw", mKeyWords);

        paramsMap.put("currentPage", String.valueOf(currentPage));

        // The reply comes back to this fragment's success, error or failure with what set to
        // ORDER_LIST_WHAT.
        HttpUtils.requestNormalStringWithLogTag(getActivity(), "getOrderLists", UrlConfig.BASE_URL + UrlConfig.ORDER_LIST, paramsMap, ORDER_LIST_WHAT, this);
    }

    protected void initViewListener() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);//是否启用列表惯性滑动到底部时自动加载更多
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down restarts at page 1; the filter fields are kept, so the same query is
                // repeated from the top.
                isRefresh = true;
                isDown = true;
                isUp = false;
                if (list_nodata_rl.getVisibility() == View.VISIBLE) {
                    list_nodata_rl.setVisibility(View.GONE);
                }
                currentPage = 1;
                getOrderLists();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isDown = false;
                isUp = true;
                // Raised before the request; if it fails, error or failure lowers it so the next
                // load-more asks for the same page again.
                currentPage++;
                getOrderLists();
            }
        });
        // Inflated once with no parent and added to the list as a footer when no further pages are
        // expected.
        no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data, null);

        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the row count is the footer view, which has no order behind
                // it.
                if (position == mAdapter.getLists().size()) {
                    return;
                }
                if (type == 0) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra(ORDER_ID, mAdapter.getLists().get(position).order_id);
                    getActivity().startActivity(intent);
                } else if (type == 1) {
                    Intent data = new Intent();
                    data.putExtra(ORDER_ID, mAdapter.getLists().get(position).order_id);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    // Closes the host screen so the order_id goes back to whatever started it for
                    // a result; types other than 0 and 1 ignore the click.
                    getActivity().finish();
                }
            }
        });

        mListView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position == mAdapter.getLists().size()) {
                    return true;
                }
                // Only rows with canDel equal to 1 open the delete confirmation; others show a
                // toast.
                if (mAdapter.getLists().get(position).canDel == 1) {
                    showDeleteItemDialog(position);
                } else {
                    Toast.makeText(getActivity(), R.string.order_no_delete_tips, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        tv_add.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Set on every visibility change, before the superclass handles the hint.
        this.setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // tv_add's label follows state: in state 1 it opens the add-order screen, in state
                // 2 it retries the current page; in state 0 it does nothing.
                if (state == 1) {
                    startActivity(new Intent(getContext(), AddOrderForServiceActivity.class));
                } else if (state == 2) {
                    getOrderLists();
                }
                break;
        }
    }

    /**
     * Builds a title-less dialog pinned to the bottom of the window at full screen width, animated
     * in from the bottom and closed by a touch outside.
     */
    private Dialog createBottomDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.BoDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimFromBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        lp.width = metrics.widthPixels;
        window.setAttributes(lp);
        return dialog;
    }

    private void showDeleteItemDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(getActivity());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getString(R.string.confirm_delete_order));
        // position is captured when the dialog is built, so it must still match the same row when
        // the user confirms.
        ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                deleteOrderById(position);
            }
        });
        ad.setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * The request sends the row's id field under the key order_id, while the broadcast below
     * carries the row's order_id field.
     */
    private void deleteOrderById(final int position) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("order_id", mAdapter.getLists().get(position).id);
        HttpUtils.requestNormalString(getActivity(), UrlConfig.BASE_URL + UrlConfig.ORDER_DELETE, paramsMap, ORDER_DELETE_WHAT, new HttpCallBackListener() {
            @Override
            public void success(int what, String result) {
                CommonRespBean respBean = JSON.parseObject(result, CommonRespBean.class);
                if (respBean == null) {
                    return;
                }
                if (respBean.code == 0) {
                    // The broadcast carries order_id, the same field deleteItemByOrderId matches
                    // on; it is read before remove, since afterwards position points at the next
                    // row.
                    Intent intent = new Intent(ReceiverActionUtils.DELETE_ORDER_ITEM_ACTION);
                    intent.putExtra(ORDER_ID, mAdapter.getLists().get(position).order_id);
                    getActivity().sendBroadcast(intent);
                    mAdapter.getLists().remove(position);
                    mAdapter.notifyDataSetChanged();
                    // Decrements the server total locally; at zero the empty view replaces the
                    // list without another request.
                    totalOrders = --totalOrders;
                    if (listener != null) {
                        listener.onItemFragmentFinishLoadListener(totalOrders);
                    }
                    if (totalOrders == 0) {
                        state = 1;
                        resetLayoutState();
                    }
                } else {
                    if (!TextUtils.isEmpty(respBean.msg)) {
                        Toast.makeText(getActivity(), respBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Error and failure of the delete do nothing; the confirm dialog is already closed and
            // the row stays.
            @Override
            public void error(int errorCode) {
            }

            @Override
            public void failure() {
            }
        });
    }

    @Override
    public void success(int what, String result) {
        LogUtils.i("order list response:" + result);
        switch (what) {
            case ORDER_LIST_WHAT:
                // Only ORDER_LIST_WHAT replies are handled here; the delete request has its own
                // listener.
                loading.setVisibility(View.GONE);
                // An empty body shows the empty view with whatever total was already stored.
                if (TextUtils.isEmpty(result)) {
                    state = 1;
                    resetLayoutState();
                    isResetStatus = false;
                    isLoadOver = true;
                    return;
                }
                OrderListBean orderListBean = JSON.parseObject(result, OrderListBean.class);
                if (orderListBean == null || orderListBean.data == null || orderListBean.data.list == null || orderListBean.data.list.size() == 0) {
                    // An empty page shows the empty state only when nothing is listed yet, when
                    // page 1 is empty, or when a status or filter change is pending. Without
                    // isResetStatus, the rows from the previous filter would stay on screen.
                    if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0 || isResetStatus || currentPage == 1) {
                        // Takes the server total when the body has a data object, otherwise 0, so
                        // the listener gets 0 for an empty reply.
                        totalOrders = (orderListBean != null && orderListBean.data != null)
                                ? Integer.valueOf(orderListBean.data.total) : 0;
                        state = 1;
                        mRefreshLayout.finishRefresh();
                        resetLayoutState();
                    }
                    // For a load-more past page 1 that returns nothing, the no-more-data footer is
                    // added once and load-more is switched off.
                    if (isUp) {
                        if (currentPage > 1) {
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(no_more_data_view);
                            }
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        }
                    }
                    isLoadOver = true;
                    return;
                }
                // A non-empty page always switches to the list layout and reports the new total
                // through resetLayoutState.
                totalOrders = Integer.valueOf(orderListBean.data.total);
                state = 0;
                resetLayoutState();
                isResetStatus = false;
                //判断是否继续开启上拉加载
                if (Integer.valueOf(orderListBean.data.total) > 10) {
                    mRefreshLayout.setEnableLoadmore(true);
                } else {
                    mRefreshLayout.setEnableLoadmore(false);
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(no_more_data_view);
                    }
                }
                // The first reply creates the adapter; later page 1 replies replace its rows and
                // higher pages append to them.
                if (mAdapter == null) {
                    mAdapter = new OrderListAdapter(getActivity(), orderListBean.data.list);
                    mListView.setAdapter(mAdapter);
                    mRefreshLayout.finishRefresh();
                } else {
                    if (currentPage == 1) {
                        mAdapter.setLists(orderListBean.data.list);
                        isRefresh = false;
                        mRefreshLayout.finishRefresh();
                        // After a pull-down over a total above 10, the no-more-data footer is
                        // removed so load-more can be used again.
                        if (isDown && mListView.getFooterViewsCount() > 0 && Integer.valueOf(orderListBean.data.total) > 10) {
                            mListView.removeFooterView(no_more_data_view);
                        }
                    } else {
                        // Appends to the adapter's own list, then passes that list back through
                        // setLists.
                        mAdapter.getLists().addAll(orderListBean.data.list);
                        mAdapter.setLists(mAdapter.getLists());
                        mRefreshLayout.finishLoadmore();
                    }
                }
                // Set after every handled list reply; it is public, so the owner can check whether
                // a load has finished.
                isLoadOver = true;
                break;
        }
    }

    @Override
    public void error(int errorCode) {
        // A 404 clears the saved mobile value, opens the login screen and finishes the host
        // activity; the lines below still run.
        if (errorCode == 404) {
            if (context == null) {
                return;
            }
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        // The refresh or load-more animation is finished 1300 ms later; isDown chooses which one,
        // and it starts false, so a failed first load finishes load-more.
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
        // The empty view appears only when no rows are shown; a failed load-more keeps the loaded
        // rows on screen.
        if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
            state = 1;
            resetLayoutState();
        }

        // Page 3 failing sets currentPage back to 2, so the next load-more asks for page 3 again;
        // page 1 is never lowered.
        if (currentPage != 1) {
            currentPage = currentPage - 1;
        }
        isResetStatus = false;
    }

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
        if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0 || isResetStatus) {
            // State 2 is the network-failure layout. It is used only when no rows are shown or a
            // status or filter change is pending, so a failed load-more keeps the existing list.
            state = 2;
            resetLayoutState();
        }

        if (currentPage != 1) {
            currentPage = currentPage - 1;
        }
        isResetStatus = false;
    }

    /**
     * Each case switches between the list and the shared no-data panel, then reports totalOrders
     * to the listener only while this tab is visible to the user.
     */
    private void resetLayoutState() {
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if (getUserVisibleHint() && listener != null) {
                    listener.onItemFragmentFinishLoadListener(totalOrders);
                }
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                // State 1 uses the no-order image with the add label, which onClick maps to
                // opening the add-order screen.
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String noDataString = getString(R.string.no_data);
                tv_no_data.setText(noDataString);
                tv_add.setText(getString(R.string.add));
                if (getUserVisibleHint() && listener != null) {
                    listener.onItemFragmentFinishLoadListener(totalOrders);
                }
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                // State 2 reuses the same panel with the no-network image and the reload label,
                // which onClick maps to retrying the request.
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getString(R.string.net_wrong));
                tv_add.setText(getString(R.string.load_aging));
                if (getUserVisibleHint() && listener != null) {
                    listener.onItemFragmentFinishLoadListener(totalOrders);
                }
                break;
        }
    }

    /**
     * 刷新
     */
    public void refreshData() {
        // Reloads page 1 with the current filters; the reply replaces rows through the currentPage
        // == 1 branch of success.
        currentPage = 1;
        isRefresh = true;
        getOrderLists();
    }

    /**
     * 刷新
     *
     * @param status
     */
    public void refreshListByStatus(int status) {
        // Asking again for the status already shown is ignored, so no request is sent.
        if (this.status == status) {
            return;
        }
        this.status = status;
        isResetStatus = true;
        currentPage = 1;
        isRefresh = true;
        // The list is hidden until the reply arrives; isResetStatus lets an empty or failed reply
        // show the empty or error view in place of the old rows.
        mListView.setVisibility(View.GONE);
        getOrderLists();
    }

    /**
     * Replaces every filter field at once; passing 0 or an empty string clears a filter, because
     * getOrderLists skips such values.
     */
    public void refreshListByScreening(int user_id, int deviceId, int builderID, String startTime, String endTime, int position) {
        this.user_id = user_id;
        if (deviceId != 0) {
            this.device_id = String.valueOf(deviceId);
        } else {
            this.device_id = "";
        }
        this.builderID = builderID;
        this.startTime = startTime;
        this.endTime = endTime;
        this.position = position;
        isResetStatus = true;
        currentPage = 1;
        isRefresh = true;
        getOrderLists();
    }

    /**
     * Removes the first row whose order_id matches; with no match, neither the list nor
     * totalOrders changes.
     */
    public void deleteItemByOrderId(String orderId) {
        if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
            return;
        }
        int index = -1;
        for (int i = 0; i < mAdapter.getLists().size(); i++) {
            if (mAdapter.getLists().get(i).order_id.equals(orderId)) {
                index = i;
                break;
            }
        }
        if (index == -1) return;
        mAdapter.getLists().remove(index);
        mAdapter.notifyDataSetChanged();
        // Unlike deleteOrderById, this does not report the new count to the listener; only a drop
        // to zero switches to the empty view.
        totalOrders = --totalOrders;
        if (totalOrders == 0) {
            state = 1;
            resetLayoutState();
        }
    }
}

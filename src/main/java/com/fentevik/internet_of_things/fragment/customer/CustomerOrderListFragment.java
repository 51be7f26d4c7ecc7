/*
 * Shows a paged list of service orders fetched from a server, filtered by customer, device,
 * builder, time range, service type, status and keyword, with pull-to-refresh and load-more. Every
 * fetch goes through getOrderLists, and its reply comes back in success, error or failure. Those
 * callbacks pick a list, empty or no-network layout through the shared state field and
 * resetLayoutState, and report totalOrders to the listener when one is set. The refresh, load-more
 * and filter entry points set currentPage, isDown, isUp and isResetStatus before each request, and
 * the callbacks read them when the reply arrives. A broadcast receiver, registered in onCreateView
 * and unregistered in onDestroyView, reloads the list or drops a deleted order.
 */
package com.fentevik.internet_of_things.fragment.customer;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.fentevik.internet_of_things.function.crm.order.activity.OrderListActivity;
import com.fentevik.internet_of_things.function.crm.order.adapter.OrderListAdapter;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderListBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click handler and as the callback for list requests; order deletion uses a
 * separate anonymous callback instead.
 */
public class CustomerOrderListFragment extends Fragment implements View.OnClickListener, HttpCallBackListener {

    /**
     * Request codes handed to HttpUtils and passed back as the type argument of success, which
     * only acts on ORDER_LIST_WHAT.
     */
    public static final int ORDER_LIST_WHAT = 1;//订单列表
    public static final int ORDER_DELETE_WHAT = 2;//删除订单
    private View mView;
    private Context context;
    private OnItemFragmentFinishLoadListener listener;
    /**
     * Set to true once a list reply, empty or not, has been handled in success.
     */
    public boolean isLoadOver;
    /**
     * Layout mode: 0 shows the list, 1 the no-data view and 2 the no-network view; read by
     * resetLayoutState and by the btn_add click.
     */
    private int state;

    private OrderListAdapter mAdapter;
    @ViewInject(R.id.air_listview)
    ListView mListView;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    private View no_more_data_view;

    @ViewInject(R.id.btn_add)
    private Button btn_add;
    private Dialog mDialog;

    @ViewInject(R.id.rl_totalNum)
    private RelativeLayout rl_totalNum;
    @ViewInject(R.id.tv_totalNum)
    private TextView tv_totalNum;

    private int user_id;//客户
    private String device_id;//设备
    private int builderID;//挂接工程商
    private String startTime;//开始时间
    private String endTime;//结束时间
    private int position;
    private int st = 0;//服务类型
    private int status = 0;//订单状态
    /**
     * One-based page index. Load-more increments it before the request, and error and failure step
     * it back, so a page that failed is asked for again.
     */
    public int currentPage = 1;

    private String mKeyWords;

    /**
     * Set by filter or status changes so an empty reply shows the no-data view even while the
     * adapter still holds rows from the old filter; cleared after a reply.
     */
    private boolean isResetStatus;
    private boolean isRefresh = false;

    /**
     * Records which gesture started the current request: error and failure use isDown to choose
     * between finishing the header or the footer, and success uses isUp for the end-of-list
     * footer.
     */
    private boolean isDown;
    private boolean isUp;

    /**
     * Taken from the server's total string, then decremented locally as rows are deleted.
     */
    private int totalOrders = 0;//总共的订单条数

    public static final int ADD_PRODUCT_REQUEST_CODE = 1;//添加产品返回码
    public static final String PRODUCT_ID = "product_id";
    public static final String ORDER_ID = "order_id";

    /**
     * 0:我的订单
     * 1:选择订单，回传订单id
     */
    public int type = 0;

    public int getTotalOrders() {
        return totalOrders;
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        mView = mInflater.inflate(R.layout.fragment_customer_orderlist, container, false);
        // Fills the @ViewInject fields from mView; this must run before initData, because
        // getOrderLists and the callbacks use those views.
        ViewUtils.inject(this, mView);
        setUserVisibleHint(true);
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION);
        filter.addAction(ReceiverActionUtils.DELETE_ORDER_ITEM_ACTION);
        // Registration here is paired with the unregister call in onDestroyView, so each created
        // view registers exactly once.
        getActivity().registerReceiver(broadcastReceiver, filter);
        // Reads user_id from the host activity's intent before the first request so the customer
        // filter applies; a value of 0 leaves the filter out.
        initData();
        return mView;
    }

    private void initData() {
        user_id = getActivity().getIntent().getIntExtra("user_id", 0);
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View arg0, @Nullable Bundle arg1) {
        super.onViewCreated(arg0, arg1);
        initViewListener();
    }

    private void loadData() {
        getOrderLists();
    }

    /**
     * 获取订单列表
     */
    private void getOrderLists() {
        // Starts the loading animation when the loading layout was found.
        if (loading != null) {
            CustomGifView cg = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
            cg.setMovieResource(R.drawable.loading_gif);
        }
        // Optional filters are added only when set, so zero ids and empty strings are left out;
        // st, status, kw and currentPage are always sent. Example: user_id 12 with every other
        // field at its default sends cid=12, st=0, status=0, kw and currentPage=1.
        Map<String, String> map = new HashMap<String, String>();
        if (user_id != 0) {
            map.put("cid", String.valueOf(user_id));
        }
        if (!TextUtils.isEmpty(device_id)) {
            map.put("device_id", device_id);
        }
        if (builderID != 0) {
            map.put("builder_id", String.valueOf(builderID));
        }
        if (!TextUtils.isEmpty(startTime)) {
            map.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            map.put("endTime", endTime);
        }
        map.put("st", String.valueOf(st));//服务类型
        map.put("status", String.valueOf(status));//状态
        map.put("kw", mKeyWords);//关键字
        map.put("currentPage", String.valueOf(currentPage));
        // The reply goes to this fragment's success, error or failure with type ORDER_LIST_WHAT.
        HttpUtils.requestNormalStringWithLogTag(getActivity(), "getOrderLists", UrlConfig.BASE_URL + UrlConfig.ORDER_LIST, map, ORDER_LIST_WHAT, this);
    }

    protected void initViewListener() {
        //设置刷新头和刷新尾
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getActivity()));
        //滚动到底部时自动加载更多
        mRefreshLayout.setEnableAutoLoadmore(true);
        // Lets load-more fire even when the rows don't fill the screen.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down always restarts at page 1; isDown tells error and failure to close
                // the header.
                isRefresh = true;
                isDown = true;
                isUp = false;
                //隐藏没有数据视图
                if (nodata.getVisibility() == View.VISIBLE) {
                    nodata.setVisibility(View.GONE);
                }
                currentPage = 1;
                getOrderLists();//获取订单
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {//上拉加载
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                // The page is advanced before the request; if it fails, error or failure moves it
                // back.
                currentPage++;
                getOrderLists();//获取订单
            }
        });
        // Inflated once and reused; the getFooterViewsCount checks in success keep it from being
        // added twice.
        no_more_data_view = LayoutInflater.from(getActivity()).inflate(R.layout.view_no_more_data, null);
        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the row count is the footer view, which is ignored. Example:
                // with 5 orders, the footer sits at position 5.
                if (position != mAdapter.getLists().size()) {
                    if (type == 0) {
                        //订单管理界面 点击item订单到订单详情界面
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        //订单id
                        intent.putExtra("order_id", mAdapter.getLists().get(position).order_id);
                        getActivity().startActivity(intent);
                    } else if (type == 1) {
                        //点击item订单 回传订单id
                        Intent intent = new Intent();
                        intent.putExtra(ORDER_ID, mAdapter.getLists().get(position).order_id);
                        // In selection mode the order_id goes back to the calling activity, which
                        // is then closed.
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            }
        });
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter and resetting the page makes a recreated view build a new adapter
        // on its first reply, since success checks for mAdapter == null.
        getActivity().unregisterReceiver(broadcastReceiver);
        mAdapter = null;
        currentPage = 1;
        isRefresh = true;
    }

    /**
     * rl_totalNum is bound through the annotation and btn_add in initViewListener. For btn_add,
     * state 1 opens the add-order screen, state 2 retries the current page, and state 0 does
     * nothing.
     */
    @OnClick(R.id.rl_totalNum)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_totalNum:
                //点击跳转到 订单管理界面
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.btn_add:
                //暂无数据状态—跳转新增客服工单页
                if (state == 1) {
                    startActivity(new Intent(getActivity(), AddOrderForServiceActivity.class));
                } else if (state == 2) {
                    //无网络状态—重新加载当前页
                    getOrderLists();
                }
                break;
        }
    }

    /**
     * Builds a title-less dialog pinned to the bottom of the screen, sliding in from below and
     * dismissed by a touch outside it.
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

        DisplayMetrics dm = new DisplayMetrics();
        Display d = window.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
        d.getMetrics(dm);
        // Setting the width to the display's pixel width makes the dialog span the whole screen.
        lp.width = dm.widthPixels;

        window.setAttributes(lp);
        return dialog;
    }

    /**
     * 显示删除item提示弹出框
     */
    private void showDeleteItemDialog(final int position) {
        //删除确认弹出框
        final AlertDialogCustom ad = new AlertDialogCustom(getActivity());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getString(R.string.confirm_delete_order));
        // Confirming closes the dialog first and then sends the delete request for the row at
        // position.
        ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ad.dismiss();
                deleteOrderById(position);
            }
        });
        ad.setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ad.dismiss();
            }
        });
    }

    /**
     * 删除订单
     */
    private void deleteOrderById(final int position) {
        Map<String, String> map = new HashMap<>();
        // The server call takes the row's id field, while the broadcast below carries its
        // order_id, the key that deleteItemByOrderId matches on.
        map.put("order_id", mAdapter.getLists().get(position).id);
        HttpUtils.requestNormalString(getActivity(), UrlConfig.BASE_URL + UrlConfig.ORDER_DELETE, map, ORDER_DELETE_WHAT, new HttpCallBackListener() {
            @Override
            public void success(int type, String response) {
                CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
                // An unparsable reply leaves the list unchanged.
                if (commonRespBean == null) return;
                if (commonRespBean.code == 0) {
                    //发送广播-删除item订单
                    Intent intent = new Intent(ReceiverActionUtils.DELETE_ORDER_ITEM_ACTION);
                    intent.putExtra("order_id", mAdapter.getLists().get(position).order_id);
                    // The broadcast lets other open order lists drop the same order.
                    getActivity().sendBroadcast(intent);

                    //删除列表item项
                    mAdapter.getLists().remove(position);
                    mAdapter.notifyDataSetChanged();
                    // The local count follows the removal, and the listener and layout are updated
                    // from it; when it reaches 0, the no-data view is shown.
                    totalOrders--;

                    //回调（总共的订单条数）
                    if (listener != null) {
                        listener.onItemFragmentFinishLoadListener(totalOrders);
                    }
                    if (totalOrders == 0) {
                        //表示所有订单都被删除了
                        state = 1;//暂无数据状态
                        resetLayoutState();//重置布局状态
                    }
                } else if (!TextUtils.isEmpty(commonRespBean.msg)) {
                    Toast.makeText(getActivity(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(int code) {

            }

            @Override
            public void failure() {

            }
        });
    }

    @Override
    public void success(int type, String response) {
        LogUtils.i("order list response:" + response);
        // Only list replies are handled here; other request codes are ignored.
        if (type == ORDER_LIST_WHAT) {
            loading.setVisibility(View.GONE);
            // An empty body counts as no orders: the header shows (0) and the no-data view is
            // shown.
            if (TextUtils.isEmpty(response)) {
                if (isAdded()) {
                    tv_totalNum.setText(getResources().getString(R.string.customer_order) + "(0)");
                    rl_totalNum.setVisibility(View.VISIBLE);
                }
                state = 1;
                resetLayoutState();
                isResetStatus = false;
                isLoadOver = true;
                return;
            }
            // The total shown in the header falls back to 0 when the body has no data object,
            // so such a body still reaches the empty-list branch.
            OrderListBean orderListBean = JSON.parseObject(response, OrderListBean.class);
            //显示总共有多少客服工单
            if (orderListBean != null && orderListBean.data != null && !TextUtils.isEmpty(orderListBean.data.total) && !orderListBean.data.total.equals("0")) {
                if (isAdded()) {
                    tv_totalNum.setText(getResources().getString(R.string.customer_order) + "(" + orderListBean.data.total + ")");
                    rl_totalNum.setVisibility(View.VISIBLE);
                }
            } else {
                if (isAdded()) {
                    tv_totalNum.setText(getResources().getString(R.string.customer_order) + "(0)");
                    rl_totalNum.setVisibility(View.VISIBLE);
                }
            }
            if (orderListBean == null || orderListBean.data == null || orderListBean.data.list == null || orderListBean.data.list.size() == 0) {
                // An empty page switches to the no-data view only when nothing is shown yet or a
                // filter was just changed. Example: if page 3 comes back empty after pages 1 and 2
                // loaded, those rows stay on screen.
                if ((mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0 || isResetStatus)) {
                    totalOrders = orderListBean == null || orderListBean.data == null || TextUtils.isEmpty(orderListBean.data.total) ? 0 : Integer.valueOf(orderListBean.data.total);
                    state = 1;
                    resetLayoutState();
                }
                mRefreshLayout.finishRefresh();
                // An empty page reached by load-more past page 1 adds the end-of-list footer once,
                // closes the footer and turns load-more off; currentPage stays at the empty page.
                if (isUp) {//如果是上拉刷新，并且当前页大于1的情况下
                    if (currentPage > 1) {
                        if (mListView.getFooterViewsCount() == 0) {//加载到底，添加一个提示View到列表中
                            mListView.addFooterView(no_more_data_view);
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    }
                }
                isLoadOver = true;
                return;
            }
            // Here total must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException.
            totalOrders = Integer.valueOf(orderListBean.data.total);
            state = 0;
            resetLayoutState();

            isResetStatus = false;
            // A total above 10 keeps load-more on; 10 or fewer turns it off and adds the footer.
            // Example: a total of 8 shows every row followed by the footer.
            if (Integer.valueOf(orderListBean.data.total) > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(no_more_data_view);
                }
            }
            // The first reply after the view is created builds the adapter.
            if (mAdapter == null) {//首次加载数据时，加载适配器
                mAdapter = new OrderListAdapter(getActivity(), orderListBean.data.list);
                mListView.setAdapter(mAdapter);
                mRefreshLayout.finishRefresh();
            } else {
                // Page 1 replaces all rows. After a pull-down, the footer is removed again if the
                // total is above 10, so load-more can go on.
                if (currentPage == 1) {//下拉刷新
                    mAdapter.setLists(orderListBean.data.list);
                    isRefresh = false;
                    mRefreshLayout.finishRefresh();
                    if (isDown && mListView.getFooterViewsCount() > 0) {//如果是下拉刷新，完成时，如果此时的listview正在显示最后一条记录的情况下进行了下拉刷新的情况，要将那个加载最后一条记录的布局覆盖掉。
                        if (Integer.valueOf(orderListBean.data.total) > 10) {
                            mListView.removeFooterView(no_more_data_view);
                        }
                    }
                } else {//上拉加载
                    // Appends to the adapter's own list in place, then passes that same list back
                    // to setLists so the adapter redraws.
                    mAdapter.getLists().addAll(orderListBean.data.list);
                    mAdapter.setLists(mAdapter.getLists());
                    mRefreshLayout.finishLoadmore();
                }
            }
            isLoadOver = true;
        }
    }

    @Override
    public void error(int code) {
        // A 404 clears the saved "mobile" value, opens the login screen and finishes the host
        // activity; the rest of the cleanup below still runs.
        if (code == 404) {
            if (context == null) {
                return;
            }
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            //跳转到登录页面
            startActivity(new Intent(context, LoginActivity.class));
            if (getActivity() != null)
                getActivity().finish();
        }
        // The header or footer is closed after a 1300 ms delay rather than at once.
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
        // The no-data view replaces the list only when no rows are shown yet; existing rows stay
        // visible.
        if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
            //暂无数据状态
            state = 1;
            resetLayoutState();
        }
        // Moves back to the last page that loaded. Example: if page 3 fails, currentPage returns
        // to 2, and the next load-more asks for page 3 again.
        if (currentPage != 1) {
            currentPage = currentPage - 1;
        }
        isResetStatus = false;
    }

    @Override
    public void failure() {
        // Same steps as error, except that an empty list shows the no-network view, whose button
        // retries the request.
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
        if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
            //无网络状态
            state = 2;
            resetLayoutState();
        }
        if (currentPage != 1) {
            currentPage = currentPage - 1;
        }
        isResetStatus = false;
    }

    /**
     * 重置页面布局
     */
    private void resetLayoutState() {
        // Each case makes one of the three views visible and hides the others, then reports
        // totalOrders only while the fragment's user-visible hint is set.
        switch (state) {
            case 0://正常显示
                nodata.setVisibility(View.GONE);
                no_net.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if ((getUserVisibleHint())) {
                    if (listener != null) {
                        //回调总共的订单条数
                        listener.onItemFragmentFinishLoadListener(totalOrders);
                    }
                }
                break;
            case 1://无数据
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                btn_add.setVisibility(View.VISIBLE);
                if ((getUserVisibleHint())) {
                    if (listener != null) {
                        //回调总共的订单条数
                        listener.onItemFragmentFinishLoadListener(totalOrders);
                    }
                }
                break;
            case 2://无网络状态
                mListView.setVisibility(View.GONE);
                nodata.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
                if ((getUserVisibleHint())) {
                    if (listener != null) {
                        //回调总共的订单条数
                        listener.onItemFragmentFinishLoadListener(totalOrders);
                    }
                }
                break;
        }
    }

    /**
     * Reloads from page 1 with the current filters.
     */
    public void refreshData() {
        currentPage = 1;
        isRefresh = true;
        getOrderLists();
    }

    public void refreshListByStatus(int status) {
        // Choosing the status already shown sends no request.
        if (this.status == status) {
            return;
        }
        this.status = status;
        isResetStatus = true;
        currentPage = 1;
        isRefresh = true;
        // The list stays hidden until the reply picks a layout.
        mListView.setVisibility(View.GONE);
        getOrderLists();
    }

    public void refreshListByScreening(int user_id, int device_id, int builderID, String startTime, String endTime, int position) {
        this.user_id = user_id;
        // A device id of 0 is stored as an empty string, so getOrderLists leaves device_id out of
        // the request.
        if (device_id != 0) {
            this.device_id = String.valueOf(device_id);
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
     * 广播接收者
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An update reloads page 1. A delete removes the row with the broadcast order_id, if
            // one is found.
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION)) {
                currentPage = 1;
                isRefresh = true;
                getOrderLists();
            } else if (intent.getAction().equals(ReceiverActionUtils.DELETE_ORDER_ITEM_ACTION)) {
                if (intent == null) return;
                if (TextUtils.isEmpty(intent.getStringExtra("order_id"))) return;
                deleteItemByOrderId(intent.getStringExtra("order_id"));
            }
        }
    };

    /**
     * 删除指定item项订单
     *
     * @param order_id （item项订单id）
     */
    public void deleteItemByOrderId(String order_id) {
        // Finds the first row whose order_id matches; if none matches, the list, count and header
        // stay unchanged.
        if (mAdapter == null) return;
        if (mAdapter.getLists() == null || mAdapter.getLists().size() == 0) return;
        int position = -1;
        for (int i = 0; i < mAdapter.getLists().size(); i++) {
            if (mAdapter.getLists().get(i).order_id.equals(order_id)) {
                position = i;
                break;
            }
        }
        if (position == -1) return;
        mAdapter.getLists().remove(position);
        mAdapter.notifyDataSetChanged();
        totalOrders--;
        if (totalOrders == 0) {
            state = 1;
            resetLayoutState();
        }
        // The header count is updated only while the fragment is attached, since it needs
        // getResources.
        if (isAdded()) {
            tv_totalNum.setText(getResources().getString(R.string.customer_order) + "(" + totalOrders + ")");
            rl_totalNum.setVisibility(View.VISIBLE);
        }
    }

}

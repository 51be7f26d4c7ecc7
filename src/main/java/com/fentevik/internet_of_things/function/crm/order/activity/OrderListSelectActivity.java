/*
 * Lists the orders for the "cid" and "device_id" intent extras page by page, so the user can pick
 * one. The chosen row's order_id is returned with RESULT_OK. getOrderLists sends the current page.
 * Pull-to-refresh and the UPDATE_ORDER_LIST_ACTION broadcast reset to page 1 and replace the list,
 * while load-more advances the page and appends. Rows whose canDel is 1 can be deleted with a long
 * press. The right icon opens a bottom sheet for creating new-sale or service orders. The receiver
 * is registered in initView and unregistered in onDestroy.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.adapter.OrderListSelectAdapter;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderListBean;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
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
 * 订单列表
 */
public class OrderListSelectActivity extends BaseActivity implements View.OnClickListener, HttpCallBackListener {
    private OrderListSelectAdapter mAdapter;

    /**
     * Page number counted from 1 and sent as "currentPage". It is reset to 1 by a refresh or the
     * broadcast, raised by load-more and lowered again in onOrderListFailed.
     */
    public int currentPage = 1;
    /**
     * Read by success to choose between replacing the adapter's list and appending to it; cleared
     * after a replace.
     */
    private boolean isRefresh = false;//是否刷新
    private String uid, token, cid, device_id;
    /**
     * Starts as the server's total and is lowered by one after each local delete, so the title
     * count follows deletions without a reload.
     */
    private int totalOrders = 0;
    private boolean isDown;
    /**
     * Marks that the last request came from load-more; only then does success end the footer and
     * onOrderListFailed roll the page back.
     */
    private boolean isUp;
    @ViewInject(R.id.air_listview)
    ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    /**
     * Only ORDER_LIST_WHAT is handled in success; a delete uses its own anonymous listener.
     */
    public static final int ORDER_LIST_WHAT = 1;
    public static final int ORDER_DELETE_WHAT = 2;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    public static final String PRODUCT_ID = "product_id";
    /**
     * Key of the order id in the result intent sent back to the caller.
     */
    public static final String ORDER_ID = "order_id";
    public static final int ADD_PRODUCT_REQUEST_CODE = 1;
    /**
     * Built on first use in onClick and then reused, so its button listeners always dismiss the
     * same dialog.
     */
    private Dialog mDialog;
    private String mKeyWords;//搜索关键字

    @Override
    protected int getLayoutId() {
        return R.layout.activity_productlist;
    }

    /**
     * Any screen that sends UPDATE_ORDER_LIST_ACTION makes this list reload from page 1 and
     * replace its contents.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION)) {
                //收到广播，更新数据
                currentPage = 1;
                isRefresh = true;
                getOrderLists();
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        //注册广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void loadData() {
        // Read once here and reused unchanged for every later page request.
        cid = getIntent().getStringExtra("cid");
        device_id = getIntent().getStringExtra("device_id");
        getOrderLists();
    }

    private void getOrderLists() {
        // Sends whatever currentPage, filters and keyword hold at call time, so callers must set
        // currentPage and isRefresh before calling. The reply arrives in success under
        // ORDER_LIST_WHAT.
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("cid", cid);
        params.put("device_id", device_id);
        params.put("kw", mKeyWords);
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL
                + UrlConfig.ORDER_LIST, params, ORDER_LIST_WHAT, this);
    }

    @Override
    protected void initViewListener() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        // Load-more starts by itself when the list reaches the bottom, even if the content does
        // not fill the screen. Whether it is allowed at all is set in success from the total.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                isRefresh = true;
                isDown = true;
                isUp = false;
                getOrderLists();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                isRefresh = false;
                // The page is advanced before the request and is rolled back if the request
                // fails.
                currentPage++;
                getOrderLists();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes the adapter's filtered list, which is the same list the rows
                // are drawn from.
                intent.putExtra(ORDER_ID, mAdapter.getLists().get(position).order_id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (mAdapter.getLists().get(position).canDel == 1) {
                    showDeleteItemDialog(position);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.order_no_delete_tips, Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the long press, so the item click that finishes the
                // screen does not also fire.
                return true;
            }
        });
        tv_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑广播
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                if (mDialog == null) {
                    View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_order_type, null);
                    view.findViewById(R.id.tv_new_order).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(),
                                    AddOrderForNewSaleActivity.class);
                            startActivityForResult(intent, ADD_PRODUCT_REQUEST_CODE);
                            mDialog.dismiss();
                        }
                    });
                    view.findViewById(R.id.tv_service_order).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(),
                                    AddOrderForServiceActivity.class);
                            startActivityForResult(intent, ADD_PRODUCT_REQUEST_CODE);
                            mDialog.dismiss();
                        }
                    });
                    view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                    mDialog = createBottomDialog(this, view);
                }
                // Shown on every tap; the lazy build above happens only on the first.
                mDialog.show();
                break;
            case R.id.tv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 删除订单
     */
    private void showDeleteItemDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getString(R.string.confirm_delete_order));
        ad.setPositiveButton(getResources().getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                        deleteOrderById(position);
                    }
                });
        ad.setNegativeButton(getResources().getString(R.string.cancle),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
    }

    private void deleteOrderById(final int position) {
        Map<String, String> params = new HashMap<>();
        // Sends the row's id field, not its order_id, as the "order_id" parameter.
        params.put("order_id", mAdapter.getLists().get(position).id);
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL
                + UrlConfig.ORDER_DELETE, params, ORDER_DELETE_WHAT, new HttpCallBackListener() {
            @Override
            public void success(int requestCode, String result) {
                CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
                if (bean == null) {
                    return;
                }
                // On success the row at the captured position is removed and the count in the
                // title drops, for example from (12) to (11). position was fixed when the dialog
                // was built.
                if (bean.code == 0) {
                    mAdapter.getLists().remove(position);
                    mAdapter.notifyDataSetChanged();
                    totalOrders--;
                    tv_title.setText(getResources().getString(R.string.order_service) + "(" + totalOrders + ")");
                } else {
                    if (!TextUtils.isEmpty(bean.msg)) {
                        Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Errors and network failures of a delete are ignored, so the row stays in the list.
            @Override
            public void error(int onErrorCode) {

            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Builds a title-less dialog that sits at the bottom, spans the full screen width, slides in
     * with AnimFromBottom and closes on an outside touch.
     */
    private Dialog createBottomDialog(Context context, View v) {
        Dialog dialog = new Dialog(context, R.style.BoDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimFromBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = window.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void success(int requestCode, String response) {
        LogUtils.i("order list response:" + response);
        switch (requestCode) {
            case ORDER_LIST_WHAT:
                // The refresh header is finished on every list reply, including an empty or failed
                // one.
                mRefreshLayout.finishRefresh();
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
                // A null or error reply shows the title without a count and replaces the list with
                // the no-data layout.
                if (bean == null || bean.code != 0) {
                    tv_title.setText(getResources().getString(R.string.order_service));
                    mListView.setVisibility(View.GONE);
                    list_nodata_rl.setVisibility(View.VISIBLE);
                    return;
                }
                OrderListBean orderListBean = JSON.parseObject(response, OrderListBean.class);
                if (orderListBean == null || orderListBean.data == null || orderListBean.data.list == null) {
                    tv_title.setText(getResources().getString(R.string.order_service));
                    mListView.setVisibility(View.GONE);
                    list_nodata_rl.setVisibility(View.VISIBLE);
                    return;
                }
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // orderListBean.data.total must be a decimal integer string; Integer.valueOf
                // throws NumberFormatException otherwise.
                totalOrders = Integer.valueOf(orderListBean.data.total);
                // Load-more is allowed only when the total is above 10: a total of 25 enables it
                // and a total of 8 disables it.
                if (totalOrders > 10) {
                    mRefreshLayout.setEnableLoadmore(true);
                } else {
                    mRefreshLayout.setEnableLoadmore(false);
                }
                List<OrderListBean.DataBean.ListBean> orderNewSaleLists = new ArrayList<>();
                for (int i = 0; i < orderListBean.data.list.size(); i++) {
                    // only orders of type "1" are selectable
                    if (orderListBean.data.list.get(i).type.equals("1")) {
                        orderNewSaleLists.add(orderListBean.data.list.get(i));
                    }
                }
                // The first reply creates the adapter whatever isRefresh says. Later replies
                // replace the list on a refresh, otherwise they append to it.
                if (mAdapter == null) {
                    mAdapter = new OrderListSelectAdapter(getApplicationContext(), orderNewSaleLists);
                    mListView.setAdapter(mAdapter);
                } else {
                    if (isRefresh) {
                        mAdapter.setLists(orderNewSaleLists);
                        isRefresh = false;
                    } else {
                        mAdapter.getLists().addAll(orderNewSaleLists);
                        mAdapter.setLists(mAdapter.getLists());
                        if (isUp) {
                            // Load-more is turned off once a requested page comes back empty.
                            mRefreshLayout.finishLoadmore();
                            // The check uses the unfiltered page, so a page that holds only orders
                            // of other types keeps load-more on.
                            if (orderListBean.data.list.isEmpty()) {
                                mRefreshLayout.setEnableLoadmore(false);
                            }
                        }
                    }
                }
                // The title shows the raw total string from this reply; totalOrders is only used
                // for later deletes.
                tv_title.setText(getResources().getString(R.string.order_service) + "(" + orderListBean.data.total + ")");
                break;
        }
    }

    @Override
    public void error(int onErrorCode) {
        onOrderListFailed();
    }

    @Override
    public void failure() {
        onOrderListFailed();
    }

    /**
     * Called for both error and failure of a list request. After a failed load-more, currentPage 3
     * goes back to 2, so the next load-more asks for page 3 again. Page 1 is never lowered. Both
     * the refresh and the load-more animations are stopped.
     */
    private void onOrderListFailed() {
        if (isUp && !isRefresh && currentPage > 1) {
            currentPage--;
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }
}

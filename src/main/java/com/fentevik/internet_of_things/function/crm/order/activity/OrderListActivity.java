/*
 * An Android screen that lists orders in three tabbed pages and lets the user narrow the first
 * page by status and the current page by worker, customer, device and time range. loadData reads
 * the launch extras, sends the status-list request and builds the pager; the response fills
 * listStatus and labels the first tab, and reselecting that tab opens a status popup that reloads
 * the first fragment. The filter panel is edited through the *_temp draft fields, which the
 * pickers and onActivityResult fill. Confirming copies the drafts into the committed fields and
 * pushes them to the pager adapter, and every dismissal clears the drafts again. A broadcast
 * receiver refreshes all pages or removes a deleted order while the screen is alive.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.adapter.OrderListAdapter;
import com.fentevik.internet_of_things.function.crm.order.adapter.OrderTypePopAdapter;
import com.fentevik.internet_of_things.function.crm.order.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderListBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderTypeBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderTypeSmallBean;
import com.fentevik.internet_of_things.function.crm.order.fragment.OrderListFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.fentevik.internet_of_things.view.CenteredImageSpan;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so the back, add and filter buttons share one onClick that dispatches
 * on the view id.
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used when opening AddOrderForServiceActivity from the right-hand icon.
     */
    public static final int ADD_PRODUCT_REQUEST_CODE = 1;
    public static final String PRODUCT_ID = "product_id";
    /**
     * Extra key that carries the id of the deleted order in the delete broadcast.
     */
    public static final String ORDER_ID = "order_id";

    /**
     * Passed as the what tag of the status-list request so the callback can tell which request
     * answered.
     */
    public static final int ORDER_LIST_WHAT = 1;
    public static final int ORDER_DELETE_WHAT = 2;


    /**
     * Tapping this icon opens AddOrderForServiceActivity.
     */
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    /**
     * Anchor the filter popup is placed below.
     */
    @ViewInject(R.id.order_top)
    RelativeLayout order_top;

    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;

    /**
     * Toggles the filter panel; loadData hides it when the screen is opened with from_add_order
     * set.
     */
    @ViewInject(R.id.iv_screening)
    ImageView iv_screening;

    private OrderListAdapter mAdapter;

    /**
     * Sent as the kw parameter of the status-list request.
     */
    private String mKeyWords;

    /**
     * Sent as the currentPage parameter of the status-list request, starting at 1.
     */
    public int currentPage = 1;
    private boolean isRefresh = false;

    private int totalOrders = 0;
    /**
     * Popup entries built from the server's status list; it stays null until a response with a
     * non-empty list arrives, and while null the status popup cannot open and each fragment load
     * sends the request again.
     */
    private List<OrderTypeSmallBean> listStatus;
    /**
     * Created once on the first popup showing and bound to listStatus, so later showings reuse the
     * same entries and selection marks.
     */
    private OrderTypePopAdapter popAdapter;

    private Dialog mDialog;
    /**
     * Status popup under the tabs, built lazily by showOrderTypePop and reused afterwards.
     */
    private PopupWindow window = null;

    /**
     * Text of the first tab without its arrow icon; kept here so setFirstTab can redraw the label
     * each time the icon changes.
     */
    private String firstTitle;
    /**
     * Launch extra "type", passed unchanged into every page's OrderTypeBean.
     */
    public int type = 0;

    /**
     * Read from the "cid" extra and given to every page; 0 when the extra is absent.
     */
    private int user_id;
    private String device_id;
    /**
     * Initial status code from the launch extras; it filters the first page, is sent with the
     * status-list request and picks which popup entry starts selected.
     */
    private int status;

    //更新列表的广播
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Runs only between registration in initView and unregistration in onDestroy; both
        // branches do nothing until the pager adapter exists.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // 更新订单列表
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION)) {
                // 更新所有订单的列表
                if (mSectionsPagerAdapter != null) {
                    mSectionsPagerAdapter.refreshAllFragment();
                }

                // 删除订单的同步,删除订单对应条目
            } else if (intent.getAction().equals(ReceiverActionUtils.DELETE_ORDER_ITEM_ACTION)) {
                // An empty or missing order id is ignored, so deleteItemFragment only ever gets a
                // real id.
                if (mSectionsPagerAdapter != null && intent != null
                        && !TextUtils.isEmpty(intent.getStringExtra(ORDER_ID))) {
                    mSectionsPagerAdapter.deleteItemFragment(intent.getStringExtra(ORDER_ID));
                }
            }
        }
    };

    @ViewInject(R.id.container)
    private ViewPager mViewPager;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    /**
     * Tab to open on; at 0 the first tab is relabelled with the matching status instead of
     * selecting another tab.
     */
    private int index;

    /**
     * Set by the "from_add_order" extra; when true the filter button is hidden.
     */
    private boolean from_add_order;

    /**
     * 筛选框
     */
    private TextView start_time;
    private TextView end_time;
    private TextView tv_worker;
    private ImageView worker_del;
    private TextView tv_customer;
    private ImageView customer_del;
    private TextView tv_device;
    private ImageView device_del;
    /**
     * Inflated once in initView and reused as the content of every filter popup, so its text views
     * keep their state between showings and setScreening rebinds them each time.
     */
    private View order_sliding_menu;

    /**
     * Committed filter values applied to the pages; an id of 0 or an empty time means that filter
     * is unset, as the check in the confirm handler shows.
     */
    private int workerID;
    private String workerName;
    private String startTime;
    private String endTime;
    private int customerID;
    private String customerName;
    private int deviceID;
    private String deviceName;

    /**
     * Draft copies the panel edits; they reach the committed fields only on confirm and are
     * cleared by resetScreening whenever the popup closes.
     */
    private int workerID_temp;
    /**
     * Current worker pick, passed to EmployeeSelectActivity as "followsBeanList" so that screen
     * can show it; replaced with the returned worker in onActivityResult.
     */
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList_temp;
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList;
    private String workerName_temp;
    private String startTime_temp;
    private String endTime_temp;
    private int customerID_temp;
    private String customerName_temp;
    private int deviceID_temp;
    private String deviceName_temp;

    /**
     * A new PopupWindow is created on every showScreening call, always wrapping the same
     * order_sliding_menu view.
     */
    private PopupWindow screenWindow;
    private TimePickerDialog mTimePickerDialog;
    /**
     * Shown while any committed filter is set, hidden when all are unset.
     */
    @ViewInject(R.id.screening_tips)
    private View screening_tips;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderlist;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Both actions go to one receiver, which onDestroy unregisters.
        IntentFilter intentFilter = new IntentFilter();
        //更新列表的广播
        intentFilter.addAction(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION);
        intentFilter.addAction(ReceiverActionUtils.DELETE_ORDER_ITEM_ACTION);
        registerReceiver(broadcastReceiver, intentFilter);
        iv_screening.setVisibility(View.VISIBLE);

        // Inflated without a parent because it only ever becomes PopupWindow content.
        order_sliding_menu = LayoutInflater.from(this).inflate(R.layout.order_sliding_menu, null);

    }

    @Override
    protected void loadData() {
        // Every extra falls back to 0, false or null when the launching intent does not carry it.
        user_id = getIntent().getIntExtra("cid", 0);
        device_id = getIntent().getStringExtra("device_id");
        type = getIntent().getIntExtra("type", 0);
        index = getIntent().getIntExtra("index", 0);
        status = getIntent().getIntExtra("status", 0);
        from_add_order = getIntent().getBooleanExtra("from_add_order", false);
        // Set explicitly in both cases because initView has already made the button visible.
        if (from_add_order){
            iv_screening.setVisibility(View.GONE);
        }else {
            iv_screening.setVisibility(View.VISIBLE);
        }

        // setAllListDatas, reached from this request's callback, calls getTabAt, so it needs the
        // tabs that setViewPagerFragment creates.
        getOrderStatusList();
        setViewPagerFragment();
    }

    /**
     * Turns the server's status list into popup entries, marking the one whose code equals status
     * as selected. Example: status 2 with codes [0, 1, 2] gives flags [false, false, true], and
     * when index is 0 the first tab takes the third entry's desc. A null or empty list returns
     * early and leaves listStatus unchanged.
     */
    private void setAllListDatas(List<OrderListBean.DataBean.StatusListBean> statusList) {
        if (statusList == null || statusList.size() == 0) {
            return;
        }
        listStatus = new ArrayList<>();
        for (int i = 0; i < statusList.size(); i++) {
            if (status == statusList.get(i).code){
                listStatus.add(new OrderTypeSmallBean(statusList.get(i).desc, statusList.get(i).code, true));
            }else {
                listStatus.add(new OrderTypeSmallBean(statusList.get(i).desc, statusList.get(i).code, false));
            }
        }

        // Falls back to the "all" string when no status code matches or when another tab is
        // opened.
        firstTitle = getResources().getString(R.string.all);
        if (index == 0) {
            if (statusList != null && statusList.size() != 0) {
                for (OrderListBean.DataBean.StatusListBean bean : statusList) {
                    if (status == bean.code){
                        firstTitle = bean.desc;
                    }
                }
            }
            // This plain text is replaced right after by setFirstTab, which adds the arrow icon.
            tabLayout.getTabAt(index).setText(firstTitle);
        } else {
            tabLayout.getTabAt(index).select();
        }
        // false selects the icon used while the popup is closed.
        setFirstTab(false, firstTitle);

    }

    @Override
    protected void initViewListener() {
        tv_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_screening.setOnClickListener(this);
    }

    //初始化tablayout和viewpager
    private void setViewPagerFragment() {
        // Built fresh each time; the receiver and the popup callbacks reach the fragments only
        // through this adapter.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        List<OrderTypeBean> orderTypeList = new ArrayList<>();
        //有列表就显示全部 当前状态的列表，没有就显示所有列表
        orderTypeList.add(new OrderTypeBean(getResources().getString(R.string.all), user_id, device_id, 0, status, type));
        orderTypeList.add(new OrderTypeBean(getResources().getString(R.string.order_top), user_id, device_id, 1, 0, type));
        orderTypeList.add(new OrderTypeBean(getResources().getString(R.string.order_top2), user_id, device_id, 2, 0, type));

        List<OrderListFragment> list = new ArrayList<>();
        for (OrderTypeBean bean : orderTypeList) {
            // Each fragment reports its total after loading; every report overwrites the title,
            // and a missing status list is requested again here.
            list.add(OrderListFragment.newInstance(bean, new OnItemFragmentFinishLoadListener() {
                @Override
                public void onItemFragmentFinishLoadListener(int totalNo) {
                    tv_title.setText(OrderListActivity.this.getResources().getString(R.string.order_service) + "(" + totalNo + ")");
                    if (listStatus == null) {
                        getOrderStatusList();
                    }
                }
            }));
        }
        mSectionsPagerAdapter.init(list);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With only two pages off screen, a limit of 3 keeps all three fragments alive.
        mViewPager.setOffscreenPageLimit(3);
        // Creates the tabs from the adapter's pages, which the later getTabAt calls rely on.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs closes an open status popup and redraws the first tab with the
                // closed icon.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                    setFirstTab(false, firstTitle);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The popup opens only on a second tap on the already selected first tab, and only
                // after listStatus has been loaded.
                if (tab.getPosition() == 0) {
                    if (listStatus != null) {
                        showOrderTypePop();
                    }
                }
            }
        });
    }

    /**
     * Pads the title with three spaces and draws the icon over the last one. Example: "All"
     * becomes "All   " of length 6, and the span covers index 5 to 6. tag true picks
     * icon_arrow_down and false icon_arrow_up. The parameter hides the field, so firstTitle is not
     * changed here.
     */
    public void setFirstTab(boolean tag, String firstTitle) {
        firstTitle = firstTitle + "   ";
        int image;
        if (tag) {
            image = R.mipmap.icon_arrow_down;
        } else {
            image = R.mipmap.icon_arrow_up;
        }
        SpannableString ss = new SpannableString(firstTitle);
        ss.setSpan(new CenteredImageSpan(getApplicationContext(), image), firstTitle.length() - 1, firstTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tabLayout.getTabAt(0).setText(ss);
    }

    //展示订单类型
    private void showOrderTypePop() {
        // Works as a toggle: a second request while the popup is open closes it and restores the
        // closed icon.
        if (window != null && window.isShowing()) {
            window.dismiss();
            setFirstTab(false, firstTitle);
            return;
        }
        if (popAdapter == null) {
            View view = getLayoutInflater().inflate(R.layout.popupwindow, null);
            ListView listview = (ListView) view.findViewById(R.id.lsvMore);
            // The adapter's own item callback also reloads the first fragment with the picked
            // status id.
            popAdapter = new OrderTypePopAdapter(getApplicationContext(), listStatus, new OrderTypePopAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    mSectionsPagerAdapter.refreshFirstFragment(listStatus.get(position).status_id);
                }
            });
            listview.setAdapter(popAdapter);
            window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
            // Built once, so the popup keeps listening to listStatus as it was when first shown.
            window.update();
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Closes first, then records the picked title, redraws the tab, moves the
                    // selection mark with resetStatus and reloads the first page with the picked
                    // status id.
                    window.dismiss();
                    firstTitle = listStatus.get(position).title;
                    setFirstTab(false, firstTitle);
                    popAdapter.resetStatus(position);
                    mSectionsPagerAdapter.refreshFirstFragment(listStatus.get(position).status_id);
                }
            });
        }
        // From API 24 the popup is placed at the tab layout's bottom edge with showAtLocation;
        // older versions use showAsDropDown.
        if (Build.VERSION.SDK_INT >= 24) {
            window.showAtLocation(tabLayout, Gravity.NO_GRAVITY, 0, tabLayout.getBottom());
        } else {
            window.showAsDropDown(tabLayout);
        }
        // Drawn after showing so the tab shows the open-state icon while the list is visible.
        setFirstTab(true, firstTitle);

    }

    //设置title
    public void setTittle(int totalNo) {
        // A negative count shows the bare title; for example 5 gives the title followed by "(5)".
        if (totalNo < 0) {
            tv_title.setText(getResources().getString(R.string.order_service));
        } else {
            tv_title.setText(getResources().getString(R.string.order_service) + "(" + totalNo + ")");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.iv_right://补单
                Intent intent = new Intent(getApplicationContext(), AddOrderForServiceActivity.class);
                startActivityForResult(intent, ADD_PRODUCT_REQUEST_CODE);
                break;
            case R.id.iv_screening://筛选
                // The filter button also works as a toggle, closing the panel if it is open.
                if (screenWindow != null && screenWindow.isShowing()) {
                    screenWindow.dismiss();
                } else {
                    showScreening();
                }
                break;
        }
    }

    /**
     * Fetches the order list only to read its statusList, sending an empty st, the launch status,
     * kw and currentPage. failure and error do nothing, so listStatus stays null and the next
     * fragment load tries again.
     */
    private void getOrderStatusList() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("st","");
        hashMap.put("status", String.valueOf(status));
        hashMap.put("kw", mKeyWords);
        hashMap.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalStringWithLogTag(
                getApplicationContext(),
                "getOrderLists",
                UrlConfig.BASE_URL + UrlConfig.ORDER_LIST,
                hashMap,
                ORDER_LIST_WHAT,
                new HttpCallBackListener() {
                    @Override
                    public void failure() {

                    }

                    @Override
                    public void success(int what, String response) {

                        // An empty response is dropped without changing any state.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }

                        OrderListBean orderListBean = JSON.parseObject(response, OrderListBean.class);
                        // The status list is built even when the order list itself is empty.
                        if (orderListBean == null
                                || orderListBean.data == null) {
                            return;
                        }
                        // statusList may be null or empty here; setAllListDatas returns early in
                        // that case.
                        setAllListDatas(orderListBean.data.statusList);
                    }

                    @Override
                    public void error(int what) {

                    }
                });
    }


    private void showScreening() {
        // Full-screen popup, so the shadow view inside the menu covers the rest of the screen.
        screenWindow = new PopupWindow(order_sliding_menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        screenWindow.setOutsideTouchable(false);
        if (Build.VERSION.SDK_INT >= 24) {
            screenWindow.showAtLocation(order_top, Gravity.NO_GRAVITY, 0, order_top.getBottom());
        } else {
            screenWindow.showAsDropDown(order_top);
        }
        screenWindow.update();
        // Must follow the creation above, because setScreening attaches its dismiss listener to
        // this screenWindow.
        setScreening();
    }

    /**
     * Rebinds every control of the panel and copies each committed filter into its draft and text
     * view, so reopening shows the filters now in force.
     */
    private void setScreening() {
        //设置点击阴影区域取消筛选
        order_sliding_menu.findViewById(R.id.b_sliding_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenWindow != null && screenWindow.isShowing()) {
                    screenWindow.dismiss();
                }
            }
        });
        TextView cancel = order_sliding_menu.findViewById(R.id.b_sliding_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenWindow != null && screenWindow.isShowing()) {
                    screenWindow.dismiss();
                }
            }
        });

        // Clears only the drafts; the committed filter stays in force until confirm.
        TextView reset = order_sliding_menu.findViewById(R.id.b_sliding_reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScreening();
            }
        });

        TextView sure = order_sliding_menu.findViewById(R.id.b_sliding_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Times are compared only when both are filled; if CommonUtils.checkTime rejects
                // them, a toast is shown and the panel stays open with nothing committed.
                if (!TextUtils.isEmpty(start_time.getText().toString().trim()) &&
                        !TextUtils.isEmpty(end_time.getText().toString().trim()) &&
                        !CommonUtils.checkTime(start_time, end_time)) {
                    Toast.makeText(OrderListActivity.this, R.string.time_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Copies the drafts into the committed fields; this is the only place they change.
                workerID = workerID_temp;
                workerName = workerName_temp;
                customerID = customerID_temp;
                customerName = customerName_temp;
                deviceID = deviceID_temp;
                deviceName = deviceName_temp;
                if (null != mFollowsBeanList_temp){
                    if (null == mFollowsBeanList){
                        mFollowsBeanList = new ArrayList<>();
                    }
                    mFollowsBeanList.clear();
                    mFollowsBeanList = mFollowsBeanList_temp;
                }
                startTime = startTime_temp;
                endTime = endTime_temp;
                // The tips marker follows the committed values, not the drafts.
                if ((workerID == 0) && (customerID == 0) && (deviceID == 0) && (TextUtils.isEmpty(startTime)) && (TextUtils.isEmpty(endTime))) {
                    screening_tips.setVisibility(View.GONE);
                } else {
                    screening_tips.setVisibility(View.VISIBLE);
                }
                // Filters apply to whichever page is current, passed by its position.
                int position = mSectionsPagerAdapter.getCurrentPosition();
                mSectionsPagerAdapter.refreshFirstFragmentForScreening(
                        customerID, deviceID, workerID, startTime, endTime, position);
                // Dismissing runs resetScreening, which clears the drafts; the committed values
                // refill them the next time the panel opens.
                if (screenWindow != null && screenWindow.isShowing()) {
                    screenWindow.dismiss();
                }
            }
        });

        tv_worker = order_sliding_menu.findViewById(R.id.b_sliding_worker);
        TextView sel_worker = order_sliding_menu.findViewById(R.id.b_sliding_sel_worker);
        worker_del = order_sliding_menu.findViewById(R.id.b_sliding_worker_del);

        // Rebuilds a one-entry worker list from the committed id and name when the draft list
        // exists but is empty, so the selection screen still sees the active worker.
        if (workerID != 0) {
            workerID_temp = workerID;
            workerName_temp = workerName;
            tv_worker.setText(workerName_temp);
            if (null != mFollowsBeanList_temp){
                if (null != mFollowsBeanList){
                    mFollowsBeanList_temp = mFollowsBeanList;
                }
            }
            if (null != mFollowsBeanList_temp && mFollowsBeanList_temp.size() == 0){
                UserMsgBean.UserMsgDetail.UserMsg.FollowsBean followsBean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
                followsBean.id = String.valueOf(workerID);
                followsBean.name = workerName;
                mFollowsBeanList_temp.add(followsBean);
            }
            worker_del.setVisibility(View.VISIBLE);

        } else {
            tv_worker.setText("");
            worker_del.setVisibility(View.GONE);
        }
        sel_worker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EmployeeSelectActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("active", 10);
                intent.putExtra("followsBeanList",mFollowsBeanList_temp);
                // The result comes back through the resultCode 2010 branch of onActivityResult.
                startActivityForResult(intent, 1009);
            }
        });
        worker_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the worker draft; the committed worker stays until confirm.
                workerID_temp = 0;
                workerName_temp = "";
                tv_worker.setText(workerName_temp);
                worker_del.setVisibility(View.GONE);
                if (null != mFollowsBeanList_temp && mFollowsBeanList_temp.size() > 0){
                    mFollowsBeanList_temp.clear();
                }
            }
        });

        tv_customer = order_sliding_menu.findViewById(R.id.b_sliding_follower);
        TextView sel_customer = order_sliding_menu.findViewById(R.id.b_sliding_sel_follower);
        customer_del = order_sliding_menu.findViewById(R.id.b_sliding_customer_del);

        if (customerID != 0) {
            customerID_temp = customerID;
            customerName_temp = customerName;
            tv_customer.setText(customerName_temp);
            customer_del.setVisibility(View.VISIBLE);
        } else {
            tv_customer.setText("");
            customer_del.setVisibility(View.GONE);
        }
        sel_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserManageActivity2.class);
                intent.putExtra("which_custom", 5);
                // The result comes back through the resultCode 101 branch of onActivityResult.
                startActivityForResult(intent, 1008);
            }
        });
        customer_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the customer also clears the device, because a device is only chosen
                // for a customer.
                customerID_temp = 0;
                customerName_temp = "";
                tv_customer.setText(customerName_temp);
                customer_del.setVisibility(View.GONE);
                deviceID_temp = 0;
                deviceName_temp = "";
                tv_device.setText(deviceName_temp);
                device_del.setVisibility(View.GONE);
            }
        });

        tv_device = order_sliding_menu.findViewById(R.id.b_sliding_device);
        TextView sel_device = order_sliding_menu.findViewById(R.id.b_sliding_sel_device);
        device_del = order_sliding_menu.findViewById(R.id.b_sliding_device_del);

        if (deviceID != 0) {
            deviceID_temp = deviceID;
            deviceName_temp = deviceName;
            tv_device.setText(deviceName_temp);
            device_del.setVisibility(View.VISIBLE);
        } else {
            tv_device.setText("");
            device_del.setVisibility(View.GONE);
        }
        sel_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择设备
                if (customerID_temp == 0) {
                    Toast.makeText(OrderListActivity.this, R.string.pls_choose_customer, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), AirCompressorSelectActivity.class);
                intent.putExtra("user_id", customerID_temp);
                // Handled by the requestCode 1007 check in onActivityResult.
                startActivityForResult(intent, 1007);
            }
        });
        device_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceID_temp = 0;
                deviceName_temp = "";
                tv_device.setText(deviceName_temp);
                device_del.setVisibility(View.GONE);
            }
        });


        RelativeLayout time_rl1 = order_sliding_menu.findViewById(R.id.b_sliding_time_rl1);
        start_time = order_sliding_menu.findViewById(R.id.b_sliding_start_time);
        // The draft time is refilled only when a committed time exists; otherwise the field is
        // blanked.
        if (!TextUtils.isEmpty(startTime)){
            startTime_temp = startTime;
            start_time.setText(startTime_temp);
        }else {
            start_time.setText("");
        }
        time_rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 writes the start draft; the end picker below passes 1.
                showTimePick(start_time, 0);
            }
        });

        RelativeLayout time_rl2 = order_sliding_menu.findViewById(R.id.b_sliding_time_rl2);
        end_time = order_sliding_menu.findViewById(R.id.b_sliding_end_time);
        if (!TextUtils.isEmpty(endTime)){
            endTime_temp  = endTime;
            end_time.setText(endTime_temp);
        }else {
            end_time.setText("");
        }
        time_rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePick(end_time, 1);
            }
        });

        TextView cancel_time = order_sliding_menu.findViewById(R.id.b_sliding_cancel_time);
        cancel_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both time drafts at once; the other filter drafts are left as they are.
                startTime_temp = "";
                endTime_temp = "";
                start_time.setText(startTime_temp);
                end_time.setText(endTime_temp);
            }
        });
        //设置关闭页面重置状态
        screenWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetScreening();
            }
        });

    }

    /**
     * Clears every draft and its view and hides the delete icons. It does not touch the committed
     * filters or reload any page, and it needs setScreening to have bound the views at least once.
     */
    private void resetScreening() {
        workerID_temp = 0;
        tv_worker.setText("");
        worker_del.setVisibility(View.GONE);
        if (null != mFollowsBeanList_temp){
            mFollowsBeanList_temp.clear();
        }

        customerID_temp = 0;
        tv_customer.setText("");
        customer_del.setVisibility(View.GONE);

        startTime_temp = "";
        endTime_temp = "";
        start_time.setText(startTime_temp);
        end_time.setText(endTime_temp);

        tv_device.setText("");
        deviceID_temp = 0;
        device_del.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closing the filter popup here also resets its drafts through its dismiss listener.
        if (screenWindow != null && screenWindow.isShowing()) {
            screenWindow.dismiss();
        }
        if (window != null && window.isShowing()) {
            window.dismiss();
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Device picks are matched by request code, while customer and worker picks are matched
        // only by result code. All three branches write to the filter views, so they need
        // setScreening to have run.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1007) {
            if (data == null) return;
            int deviceID = data.getIntExtra("device_id", 0);
            String deviceName = data.getStringExtra("device_name");
            // Updates only the draft device; the filter takes effect only on confirm.
            deviceID_temp = deviceID;
            deviceName_temp = deviceName;
            tv_device.setText(deviceName_temp);
            setFollowDelImg(2);
        }

        switch (resultCode) {
            case 101:
                if (data == null) return;
                // A new customer clears the draft device, since the old device belonged to the
                // previous customer.
                int customerID = data.getIntExtra("select_user_id", 0);
                String customerName = data.getStringExtra("select_user_name");
                customerID_temp = customerID;
                customerName_temp = customerName;
                tv_customer.setText(customerName_temp);
                setFollowDelImg(1);

                deviceID_temp = 0;
                deviceName_temp = "";
                tv_device.setText(deviceName_temp);
                setFollowDelImg(2);

                break;
            case 2010:
                if (data == null) return;
                String workerIdExtra = data.getStringExtra("worker_id");
                String workerNameExtra = data.getStringExtra("worker_name");
                // Ignored unless both the worker id and name are present.
                if (TextUtils.isEmpty(workerIdExtra) || TextUtils.isEmpty(workerNameExtra))return;

                if (null == mFollowsBeanList_temp){
                    mFollowsBeanList_temp = new ArrayList<>();
                }
                // The worker list is rebuilt to hold only the returned worker.
                mFollowsBeanList_temp.clear();
                UserMsgBean.UserMsgDetail.UserMsg.FollowsBean followsBean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
                followsBean.id = workerIdExtra;
                followsBean.name = workerNameExtra;
                mFollowsBeanList_temp.add(followsBean);
                // worker_id must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException.
                workerID_temp = Integer.valueOf(workerIdExtra);
                workerName_temp = workerNameExtra;
                tv_worker.setText(workerName_temp);
                setFollowDelImg(0);
                break;
        }

    }

    /**
     * 0 is the worker, 1 the customer and 2 the device; each shows its delete icon only while its
     * draft id is nonzero, and other values do nothing.
     */
    private void setFollowDelImg(int i) {
        switch (i) {
            case 0:
                if (workerID_temp != 0) {
                    worker_del.setVisibility(View.VISIBLE);
                } else {
                    worker_del.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (customerID_temp != 0) {
                    customer_del.setVisibility(View.VISIBLE);
                } else {
                    customer_del.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (deviceID_temp != 0) {
                    device_del.setVisibility(View.VISIBLE);
                } else {
                    device_del.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 选择日期
     */
    private void showTimePick(final TextView timeView, final int type) {
        // Used both as the starting value and as the maximum, so a time later than the moment the
        // dialog opens cannot be picked.
        long currentTime = System.currentTimeMillis();
        mTimePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked millis are formatted by TimeUtils.getStrTimeMinu into the
                        // start draft for type 0 and the end draft for type 1; other values change
                        // nothing. This parameter hides the type field.
                        if (type == 0) {
                            startTime_temp = TimeUtils.getStrTimeMinu(millseconds);
                            timeView.setText(startTime_temp);
                        } else if (type == 1) {
                            endTime_temp = TimeUtils.getStrTimeMinu(millseconds);
                            timeView.setText(endTime_temp);
                        }
                    }
                })
                .setCancelStringId(getResources().getString(R.string.cancle))
                .setSureStringId(getResources().getString(R.string.sure))
                .setTitleStringId(getResources().getString(R.string.time))
                .setToolBarTextColor(getResources().getColor(R.color.login_button_color))
                .setCyclic(false)
                .setCurrentMillseconds(currentTime)
                .setMaxMillseconds(currentTime)
                .setThemeColor(getResources().getColor(R.color.bg_color))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.home_status_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.login_button_color))
                .setWheelItemTextSize(12)
                .build();

        // The dialog is shown as a fragment, so it needs the activity's support fragment manager.
        mTimePickerDialog.show(getSupportFragmentManager(), "OrderListActivity");
    }


    /**
     * Builds a dialog with no title that slides in from the bottom, stretches to the display width
     * and closes on an outside tap; the view is set before the window attributes are changed.
     */
    private Dialog createBottomDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.BoDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimFromBottom); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        dialogWindow.setAttributes(lp);
        return dialog;
    }
}

/*
 * Shows work orders in three ViewPager tabs, each an OrderListFragment, and adds a status
 * drop-down on the first tab and a full-screen filter panel. onCreateView injects the views,
 * registers a broadcast receiver and calls initView. initView reads the intent extras, requests
 * the status list from the server and builds the pager. The server's status list fills listStatus,
 * which the drop-down needs before it can open. Filter edits go into the *_temp fields, which the
 * picker screens also fill through onActivityResult; confirming copies them into the committed
 * fields and refreshes a page, and any dismiss clears the temp values again.
 */
package com.fentevik.internet_of_things.fragment.todo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.fentevik.internet_of_things.function.crm.order.activity.AddOrderForServiceActivity;
import com.fentevik.internet_of_things.function.crm.order.activity.AirCompressorSelectActivity;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;
import com.fentevik.internet_of_things.function.crm.order.adapter.OrderListAdapter;
import com.fentevik.internet_of_things.function.crm.order.adapter.OrderTypePopAdapter;
import com.fentevik.internet_of_things.function.crm.order.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderListBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderTypeBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderTypeSmallBean;
import com.fentevik.internet_of_things.function.crm.order.fragment.OrderListFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.fentevik.internet_of_things.view.CenteredImageSpan;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待办事项Fragment
 *
 */
public class ToDoFragment extends Fragment {
    //设备编号
    private String device_id;
    /**
     * Read from the intent extra "cid" (default 0) and passed into each tab's OrderTypeBean.
     */
    private int user_id;
    public static final String PRODUCT_ID = "product_id";
    /**
     * Request code used when opening the add-order screen from the iv_right button.
     */
    public static final int ADD_PRODUCT_REQUEST_CODE = 1;
    public static final String ORDER_ID = "order_id";
    public static final int ORDER_LIST_WHAT = 1;
    public static final int ORDER_DELETE_WHAT = 2;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    /**
     * Rebuilt on every showTimePick call, so it only refers to the most recent picker.
     */
    private TimePickerDialog mTimePickerDialog;
    private Dialog mDialog;
    @ViewInject(R.id.container)
    private ViewPager mViewPager;
    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;
    private OrderListAdapter mAdapter;
    /**
     * Status code sent in the status-list request and used to flag the matching drop-down row;
     * initView sets it to 0.
     */
    private int status;
    /**
     * Read from the intent extra "type" (default 0) and passed unchanged into all three tab
     * definitions.
     */
    public int type = 0;
    /**
     * Sent as the currentPage parameter of the status-list request.
     */
    public int currentPage = 1;
    /**
     * Sent as the kw parameter of the status-list request.
     */
    private String mKeyWords;
    private String uid;
    private String token;
    private boolean isRefresh = false;
    private int totalOrders = 0;
    /**
     * Status drop-down popup, built on the first showOrderTypePop call and then reused; its arrow
     * state is kept in step through setFirstTab.
     */
    private PopupWindow window = null;
    /**
     * Filter panel layout, inflated once in initView; every new screenWindow wraps this same view,
     * so its child views and listeners persist between openings.
     */
    private View order_sliding_menu;
    @ViewInject(R.id.order_top)
    RelativeLayout order_top;
    /**
     * A new PopupWindow is created on each showScreening call.
     */
    private PopupWindow screenWindow;
    @ViewInject(R.id.iv_screening)
    ImageView iv_screening;
    private TextView tv_worker;
    private ImageView worker_del;
    private TextView tv_customer;
    private ImageView customer_del;
    private TextView tv_device;
    private ImageView device_del;
    private TextView start_time;
    private TextView end_time;
    /**
     * Shown whenever at least one committed filter (worker, customer, device or a time) is set.
     */
    @ViewInject(R.id.screening_tips)
    private View screening_tips;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private boolean from_add_order;
    /**
     * Built from the server's status list; it stays null until a response with a non-empty order
     * list arrives, and the drop-down only opens once it is non-null.
     */
    private List<OrderTypeSmallBean> listStatus;
    /**
     * Tab index used by setAllListDatas: 0 renames the first tab after the current status, any
     * other value selects that tab. initView sets it to 1.
     */
    private int index;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    private OrderTypePopAdapter popAdapter;
    /**
     * Current text of the first tab, without its arrow; it starts as the "all" string and changes
     * when a status is picked from the drop-down.
     */
    private String firstTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here pairs with the unregisterReceiver call in onDestroy.
        View view = inflater.inflate(R.layout.activity_orderlist, container, false);
        ViewUtils.inject(this, view);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION);
        filter.addAction(ReceiverActionUtils.DELETE_ORDER_ITEM_ACTION);
        // Done before initView, so a broadcast could in principle arrive before the pager adapter
        // exists; the receiver checks for that.
        getActivity().registerReceiver(broadcastReceiver, filter);
        initView();
        return view;
    }

    /**
     * Intent extras must be read before getOrderStatusList and setViewPagerFragment, because both
     * use user_id, device_id, type and status.
     */
    private void initView() {
        // Set visible first; the from_add_order check below may hide it again.
        iv_screening.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.GONE);

        order_sliding_menu = LayoutInflater.from(getContext()).inflate(R.layout.order_sliding_menu, null);
        // Every extra has a default (0, null or false), so the fragment also starts without them.
        user_id = getActivity().getIntent().getIntExtra("cid", 0);//默认用户id
        device_id = getActivity().getIntent().getStringExtra("device_id");
        type = getActivity().getIntent().getIntExtra("type", 0);
        status = 0;
        index = 1;
        from_add_order = getActivity().getIntent().getBooleanExtra("from_add_order", false);
        if (!from_add_order) {//不是从添加工单页面进入时显示筛选按钮
            iv_screening.setVisibility(View.VISIBLE);
        } else {
            iv_screening.setVisibility(View.GONE);
        }

        // The request is asynchronous, so its callback runs after setViewPagerFragment has created
        // the tabs that setAllListDatas addresses through getTabAt.
        getOrderStatusList();
        setViewPagerFragment();
    }

    /**
     * Rebuilds listStatus, flagging as selected the entry whose code equals status; e.g. status 0
     * with codes [0, 1, 2] flags only the first. Null or empty input returns early and leaves
     * listStatus unchanged, so a still-null list keeps the drop-down disabled.
     */
    private void setAllListDatas(List<OrderListBean.DataBean.StatusListBean> statusList) {
        if (statusList == null || statusList.size() == 0) {
            return;
        }
        listStatus = new ArrayList<>();
        for (int i = 0; i < statusList.size(); i++) {
            if (status == statusList.get(i).code) {
                listStatus.add(new OrderTypeSmallBean(statusList.get(i).desc, statusList.get(i).code, true));
            } else {
                listStatus.add(new OrderTypeSmallBean(statusList.get(i).desc, statusList.get(i).code, false));
            }
        }
        // Default title; it stays "all" when no status code matches status.
        firstTitle = getResources().getString(R.string.all);
        // With index 0 the first tab takes the desc of the matching status; otherwise the tab at
        // index is selected. initView sets index to 1, so that is the second tab.
        if (index == 0) {//设置标题
            for (OrderListBean.DataBean.StatusListBean bean : statusList) {
                if (status == bean.code) {
                    firstTitle = bean.desc;
                }
            }
            tabLayout.getTabAt(index).setText(firstTitle);
        } else {
            tabLayout.getTabAt(index).select();
        }

        // Redraws the first tab with firstTitle and the closed-state arrow.
        setFirstTab(false, firstTitle);
    }

    /**
     * Builds three fixed tabs: "all" at position 0, which carries the current status, and the two
     * order_top tabs at positions 1 and 2, which carry status 0.
     */
    private void setViewPagerFragment() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
        //初始化工单类型列表
        List<OrderTypeBean> listTypes = new ArrayList<>();
        listTypes.add(new OrderTypeBean(getResources().getString(R.string.all), user_id, device_id, 0, status, type));//第四个参数用于区分是哪一个tab
        listTypes.add(new OrderTypeBean(getResources().getString(R.string.order_top), user_id, device_id, 1, 0, type));
        listTypes.add(new OrderTypeBean(getResources().getString(R.string.order_top2), user_id, device_id, 2, 0, type));

        List<OrderListFragment> listFragments = new ArrayList<>();
        for (OrderTypeBean orderTypeBean : listTypes) {
            // Each child fragment reports its order count here; the title shows it, and a status
            // list that has not loaded yet is requested again.
            listFragments.add(OrderListFragment.newInstance(orderTypeBean, new OnItemFragmentFinishLoadListener() {
                @Override
                public void onItemFragmentFinishLoadListener(int msgCount) {
                    tv_title.setText(getResources().getString(R.string.order_service) + "(" + msgCount + ")");
                    if (listStatus == null) {
                        getOrderStatusList();
                    }
                }
            }));
        }
        mSectionsPagerAdapter.init(listFragments);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 keeps all three pages alive, so their loaded lists and listeners are not
        // dropped while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        // Creates the tabs from the adapter; from here on getTabAt(0) through getTabAt(2) are
        // valid.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching to another tab closes an open drop-down and restores the closed arrow
                // on the first tab.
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
                // Tapping the already-selected first tab toggles the drop-down, but only after
                // listStatus has loaded.
                int position = tab.getPosition();
                if (position == 0 && listStatus != null) {
                    showOrderTypePop();//显示全部工单下拉框
                }
            }
        });
    }

    /**
     * 设置【全部】标签
     */
    public void setFirstTab(boolean open, String title) {
        // Three spaces are appended and the image span replaces the last one. For "All" the text
        // is "All   " (length 6), and the arrow spans index 5 to 6.
        String textValue = title + "   ";
        // open true draws icon_arrow_down and open false draws icon_arrow_up.
        int arrowId = R.mipmap.icon_arrow_down;
        if (!open) {
            arrowId = R.mipmap.icon_arrow_up;
        }
        SpannableString ss = new SpannableString(textValue);
        CenteredImageSpan imageSpan = new CenteredImageSpan(getContext(), arrowId);
        ss.setSpan(imageSpan, textValue.length() - 1, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tabLayout.getTabAt(0).setText(ss);
    }

    //全部工单下拉框
    private void showOrderTypePop() {
        // Acts as a toggle: a visible drop-down is closed, and the method returns without
        // reopening it.
        if (window != null && window.isShowing()) {
            window.dismiss();
            setFirstTab(false, firstTitle);
            return;
        }
        // The adapter, ListView and window are created once and reused; the adapter gets the
        // listStatus list as it stands at that moment.
        if (popAdapter == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.popupwindow, null);//自定义pop下拉框的最外层视图view对象
            ListView listView = (ListView) view.findViewById(R.id.lsvMore);
            popAdapter = new OrderTypePopAdapter(getContext(), listStatus, new OrderTypePopAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    int status_id = listStatus.get(position).status_id;
                    mSectionsPagerAdapter.refreshFirstFragment(status_id);//刷新第一个fragment中指定状态的工单列表
                }
            });
            listView.setAdapter(popAdapter);

            window = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
            window.update();
            //给pop的view对象的按钮加监听事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a row closes the popup, renames the first tab, marks the row in the
                    // adapter and reloads the first page for that status_id.
                    window.dismiss();
                    firstTitle = listStatus.get(position).title;
                    setFirstTab(false, firstTitle);
                    popAdapter.resetStatus(position);
                    int status_id = listStatus.get(position).status_id;
                    mSectionsPagerAdapter.refreshFirstFragment(status_id);//刷新第一个fragment中指定状态的工单列表
                }
            });
        }
        // On API 24 and above the popup is placed explicitly at the bottom edge of the tab layout;
        // older versions use showAsDropDown below it.
        if (Build.VERSION.SDK_INT >= 24) {
            window.showAtLocation(tabLayout, Gravity.NO_GRAVITY, 0, tabLayout.getBottom());
        } else {
            window.showAsDropDown(tabLayout);
        }
        // Marks the first tab with the open-state arrow while the popup is showing.
        setFirstTab(true, firstTitle);
    }

    /**
     * A negative count shows the bare title; otherwise the count is appended, e.g. 5 gives the
     * order_service text followed by "(5)".
     */
    public void setTittle(int i) {
        if (i < 0) {
            tv_title.setText(getResources().getString(R.string.order_service));
        } else {
            tv_title.setText(getResources().getString(R.string.order_service) + "(" + i + ")");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreateView; both popups are then closed so no
        // window stays open after the fragment is gone.
        getActivity().unregisterReceiver(broadcastReceiver);
        if (screenWindow != null && screenWindow.isShowing()) {
            screenWindow.dismiss();
        }
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    @OnClick({R.id.iv_screening, R.id.iv_right, R.id.tv_back})
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            // The filter button toggles the panel: it closes a visible panel, otherwise it builds
            // and shows a new one.
            case R.id.iv_screening://筛选按钮

                if (screenWindow != null && screenWindow.isShowing()) {
                    screenWindow.dismiss();
                } else {
                    showScreening();
                }
                break;
            case R.id.iv_right://新增按钮 跳转新增工单界面
                // Opens the add-order screen with request code ADD_PRODUCT_REQUEST_CODE (1).
                Intent intent = new Intent(getContext(), AddOrderForServiceActivity.class);
                startActivityForResult(intent, ADD_PRODUCT_REQUEST_CODE);
                break;
        }
    }

    /**
     * Fetches the order list only to read its statusList; the orders themselves are ignored here.
     * A response whose list is empty, or a failure, leaves listStatus as it was, and the
     * child-fragment callback retries while it is null.
     */
    private void getOrderStatusList() {
        Map<String, String> params = new HashMap<>();
        // st is always sent as an empty string; the other parameters come from the current fields.
        params.put("st", "");
        params.put("status", String.valueOf(status));
        params.put("kw", mKeyWords);
        params.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalStringWithLogTag(getContext(), "getOrderLists",
                UrlConfig.BASE_URL + UrlConfig.ORDER_LIST, params, ORDER_LIST_WHAT,
                new HttpCallBackListener() {
                    @Override
                    public void success(int requestCode, String result) {
                        if (TextUtils.isEmpty(result))
                            return;
                        OrderListBean bean = JSON.parseObject(result, OrderListBean.class);
                        // Statuses are applied only when the response also contains at least one
                        // order.
                        if (bean == null || bean.data == null || bean.data.list == null || bean.data.list.size() == 0) {
                            return;
                        }
                        setAllListDatas(bean.data.statusList);
                    }

                    @Override
                    public void error(int requestCode) {

                    }

                    @Override
                    public void failure() {

                    }
                });
    }

    private void showScreening() {
        // Covers the whole screen; the panel layout provides its own shadow area, which dismisses
        // it when tapped.
        screenWindow = new PopupWindow(order_sliding_menu,
                ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        screenWindow.setOutsideTouchable(true);
        // Same version split as the status drop-down, anchored under order_top instead of the tab
        // layout.
        if (Build.VERSION.SDK_INT >= 24) {
            screenWindow.showAtLocation(order_top, Gravity.NO_GRAVITY, 0, order_top.getBottom());
        } else {
            screenWindow.showAsDropDown(order_top);
        }
        screenWindow.update();
        // Must run after screenWindow is created, because it attaches the dismiss listener to this
        // new window.
        setScreening();
    }

    /**
     * Committed worker selection list; the _temp list is the one passed to EmployeeSelectActivity
     * and edited while the panel is open.
     */
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList;
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList_temp;

    /**
     * Committed filter values: these are what screening_tips and refreshFirstFragmentForScreening
     * use.
     */
    private int workerID;
    private int deviceID;
    private int customerID;
    private String startTime;
    private String endTime;

    /**
     * The _temp fields hold the panel's unconfirmed edits; they are copied to the committed fields
     * only on confirm and cleared by resetScreening.
     */
    private int workerID_temp;
    private String workerName;
    private String workerName_temp;

    private int customerID_temp;
    private String customerName;
    private String customerName_temp;

    private int deviceID_temp;
    private String deviceName;
    private String deviceName_temp;

    private String startTime_temp;
    private String endTime_temp;

    /**
     * Runs on every panel opening: it rebinds all listeners and copies each non-zero or non-empty
     * committed value into its temp field, so the panel starts from the last confirmed filters.
     */
    private void setScreening() {
        // The shadow and cancel buttons only dismiss; the dismiss listener then clears the temp
        // values, so unconfirmed edits are discarded and the committed filters stay.
        order_sliding_menu.findViewById(R.id.b_sliding_shadow).setOnClickListener(view -> {
            if (screenWindow != null && screenWindow.isShowing()) {
                screenWindow.dismiss();
            }
        });

        ((TextView) order_sliding_menu.findViewById(R.id.b_sliding_cancel)).setOnClickListener(view -> {
            if (screenWindow != null && screenWindow.isShowing()) {
                screenWindow.dismiss();
            }
        });

        ((TextView) order_sliding_menu.findViewById(R.id.b_sliding_reset)).setOnClickListener(view -> {
            resetScreening();
        });

        ((TextView) order_sliding_menu.findViewById(R.id.b_sliding_sure)).setOnClickListener(view -> {
            // The order check runs only when both times are filled; when CommonUtils.checkTime
            // returns false, a toast is shown and the panel stays open with nothing committed.
            if (!TextUtils.isEmpty(start_time.getText().toString().trim()) && !TextUtils.isEmpty(end_time.getText().toString().trim()) && !CommonUtils.checkTime(start_time, end_time)) {//开始时间大于结束时间
                Toast.makeText(getContext(), R.string.time_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            // Commits every temp value, including zero or empty ones, so a cleared field also
            // clears the committed filter.
            workerID = workerID_temp;
            workerName = workerName_temp;
            customerID = customerID_temp;
            customerName = customerName_temp;
            deviceID = deviceID_temp;
            deviceName = deviceName_temp;
            if (mFollowsBeanList_temp != null) {
                if (mFollowsBeanList == null) {
                    mFollowsBeanList = new ArrayList<>();
                }
                mFollowsBeanList.clear();
                mFollowsBeanList = mFollowsBeanList_temp;
            }
            startTime = startTime_temp;
            endTime = endTime_temp;
            // The hint is hidden only when all five committed filters are empty or zero.
            if (workerID == 0 && customerID == 0 && deviceID == 0 && TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                screening_tips.setVisibility(View.GONE);
            } else {
                screening_tips.setVisibility(View.VISIBLE);
            }
            // Reloads a page with the committed filters, passing the pager's current position.
            mSectionsPagerAdapter.refreshFirstFragmentForScreening(customerID, deviceID, workerID, startTime, endTime,
                    mSectionsPagerAdapter.getCurrentPosition());
            // Dismissing here triggers resetScreening, which clears only the temp values; the
            // values just committed remain.
            if (screenWindow != null && screenWindow.isShowing()) {
                screenWindow.dismiss();
            }
        });

        tv_worker = (TextView) order_sliding_menu.findViewById(R.id.b_sliding_worker);
        TextView textView = (TextView) order_sliding_menu.findViewById(R.id.b_sliding_sel_worker);
        worker_del = (ImageView) order_sliding_menu.findViewById(R.id.b_sliding_worker_del);
        // A committed worker is copied into the temp fields and shown with its delete icon.
        if (workerID != 0) {
            workerID_temp = workerID;
            workerName_temp = workerName;
            tv_worker.setText(workerName_temp);
            if (mFollowsBeanList_temp != null && mFollowsBeanList != null) {
                mFollowsBeanList_temp = mFollowsBeanList;
            }
            // If the temp list is empty, a single entry is rebuilt from the committed worker, so
            // the employee picker receives the current selection.
            if (mFollowsBeanList_temp != null && mFollowsBeanList_temp.size() == 0) {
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
        // Opens the employee picker with request code 1009; its result arrives with resultCode
        // 2010 and is handled by result code in onActivityResult.
        textView.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), EmployeeSelectActivity.class);
            intent.putExtra("from", 2);
            intent.putExtra("active", 10);
            intent.putExtra("followsBeanList",mFollowsBeanList_temp);
            startActivityForResult(intent, 1009);
        });
        // Clears only the temp worker; the committed worker changes on confirm.
        worker_del.setOnClickListener(view -> {
            workerID_temp = 0;
            workerName_temp = "";
            tv_worker.setText(workerName_temp);
            worker_del.setVisibility(View.GONE);
            if (mFollowsBeanList_temp != null && mFollowsBeanList_temp.size() > 0) {
                mFollowsBeanList_temp.clear();
            }
        });

        tv_customer = (TextView) order_sliding_menu.findViewById(R.id.b_sliding_follower);
        TextView textView1 = (TextView) order_sliding_menu.findViewById(R.id.b_sliding_sel_follower);
        customer_del = (ImageView) order_sliding_menu.findViewById(R.id.b_sliding_customer_del);
        if (customerID != 0) {
            customerID_temp = customerID;
            customerName_temp = customerName;
            tv_customer.setText(customerName_temp);
            customer_del.setVisibility(View.VISIBLE);
        } else {
            tv_customer.setText("");
            customer_del.setVisibility(View.GONE);
        }
        // Opens the customer picker with request code 1008; onActivityResult picks up its result
        // by resultCode 101.
        textView1.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), UserManageActivity2.class);
            intent.putExtra("which_custom", 5);
            startActivityForResult(intent, 1008);
        });
        // Clearing the customer also clears the device, because the device picker is limited to
        // the chosen customer.
        customer_del.setOnClickListener(view -> {
            customerID_temp = 0;
            customerName_temp = "";
            tv_customer.setText(customerName_temp);
            customer_del.setVisibility(View.GONE);
            deviceID_temp = 0;
            deviceName_temp = "";
            tv_device.setText(deviceName_temp);
            device_del.setVisibility(View.GONE);
        });

        tv_device = (TextView) order_sliding_menu.findViewById(R.id.b_sliding_device);
        TextView textView2 = (TextView) order_sliding_menu.findViewById(R.id.b_sliding_sel_device);
        device_del = (ImageView) order_sliding_menu.findViewById(R.id.b_sliding_device_del);
        if (deviceID != 0) {
            deviceID_temp = deviceID;
            deviceName_temp = deviceName;
            tv_device.setText(deviceName_temp);
            device_del.setVisibility(View.VISIBLE);
        } else {
            tv_device.setText("");
            device_del.setVisibility(View.GONE);
        }
        textView2.setOnClickListener(view -> {
            // A device can only be chosen after a customer, whose id is passed to the picker
            // (request code 1007).
            if (customerID_temp == 0) {
                Toast.makeText(getContext(), R.string.pls_choose_customer, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getContext(), AirCompressorSelectActivity.class);
            intent.putExtra("user_id", customerID_temp);
            startActivityForResult(intent, 1007);
        });
        device_del.setOnClickListener(view -> {
            deviceID_temp = 0;
            deviceName_temp = "";
            tv_device.setText(deviceName_temp);
            device_del.setVisibility(View.GONE);
        });

        RelativeLayout startTime_rl = (RelativeLayout) order_sliding_menu.findViewById(R.id.b_sliding_time_rl1);
        start_time = (TextView) order_sliding_menu.findViewById(R.id.b_sliding_start_time);
        // Prefills the start time from the committed value, or blanks the field.
        if (!TextUtils.isEmpty(startTime)) {
            startTime_temp = startTime;
            start_time.setText(startTime_temp);
        } else {
            start_time.setText("");
        }
        startTime_rl.setOnClickListener(view -> {
            // Type 0 writes the picked time to startTime_temp and type 1 to endTime_temp.
            showTimePick(start_time, 0);
        });
        RelativeLayout endTime_rl = (RelativeLayout) order_sliding_menu.findViewById(R.id.b_sliding_time_rl2);
        end_time = (TextView) order_sliding_menu.findViewById(R.id.b_sliding_end_time);
        if (!TextUtils.isEmpty(endTime)) {
            endTime_temp = endTime;
            end_time.setText(endTime_temp);
        } else {
            end_time.setText("");
        }
        endTime_rl.setOnClickListener(view -> {
            showTimePick(end_time, 1);
        });
        ((TextView) order_sliding_menu.findViewById(R.id.b_sliding_cancel_time)).setOnClickListener(view -> {
            // Clears both temp times together; the committed times change only on confirm.
            startTime_temp = "";
            endTime_temp = "";
            start_time.setText(startTime_temp);
            end_time.setText(endTime_temp);
        });
        // Every way of closing the panel ends here, so unconfirmed edits never carry over to the
        // next opening.
        screenWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //视图消失时回调
                resetScreening();
            }
        });
    }

    /**
     * Clears the temp ids, the temp times and the worker list, and blanks the panel views; the
     * committed filters are not touched.
     */
    private void resetScreening() {
        workerID_temp = 0;
        tv_worker.setText("");
        worker_del.setVisibility(View.GONE);
        if (mFollowsBeanList_temp != null) {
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


    /**
     * The device result is matched by requestCode 1007, while the customer and worker results are
     * matched by resultCode (101 and 2010). A null Intent is ignored in each case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1007) {
            if (data == null) {
                return;
            }
            // A missing id becomes 0, and setFollowDelImg(2) then hides the device delete icon.
            int id = data.getIntExtra("device_id", 0);
            String name = data.getStringExtra("device_name");
            deviceID_temp = id;
            deviceName_temp = name;
            tv_device.setText(deviceName_temp);
            setFollowDelImg(2);
        }
        if (resultCode == 101) {
            if (data == null) {
                return;
            }
            int id = data.getIntExtra("select_user_id", 0);
            String name = data.getStringExtra("select_user_name");
            customerID_temp = id;
            customerName_temp = name;
            tv_customer.setText(customerName_temp);
            setFollowDelImg(1);
            // A new customer invalidates any device chosen for the previous one, so the device is
            // cleared.
            deviceID_temp = 0;
            deviceName_temp = "";
            tv_device.setText(deviceName_temp);
            setFollowDelImg(2);
        } else if (resultCode == 2010) {
            if (data == null) {
                return;
            }
            String worker_id = data.getStringExtra("worker_id");
            String name = data.getStringExtra("worker_name");
            // Both the worker id and the name must be present, or the result is ignored.
            if (TextUtils.isEmpty(worker_id) || TextUtils.isEmpty(name))
                return;
            if (mFollowsBeanList_temp == null) {
                mFollowsBeanList_temp = new ArrayList<>();
            }
            // The temp list always holds just the one worker picked.
            mFollowsBeanList_temp.clear();
            UserMsgBean.UserMsgDetail.UserMsg.FollowsBean followsBean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
            followsBean.id =worker_id;
            followsBean.name = name;
            mFollowsBeanList_temp.add(followsBean);
            // Integer.valueOf throws NumberFormatException if the returned worker id is not
            // numeric.
            workerID_temp = Integer.valueOf(worker_id);
            workerName_temp = name;
            tv_worker.setText(workerName_temp);
            setFollowDelImg(0);
        }
    }

    /**
     * 0 selects the worker, 1 the customer and 2 the device; each delete icon is visible only
     * while its temp id is non-zero.
     */
    private void setFollowDelImg(int type) {
        switch (type) {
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
            default:
                break;
        }
    }

    /**
     * Here type is the parameter (0 for start, 1 for end), not the field of the same name; it is
     * captured by the callback.
     */
    private void showTimePick(TextView tv, int type) {
        long now = System.currentTimeMillis();
        mTimePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        if (type == 0) {
                            startTime_temp = TimeUtils.getStrTimeMinu(millseconds);
                            tv.setText(startTime_temp);
                        } else if (type == 1) {
                            endTime_temp = TimeUtils.getStrTimeMinu(millseconds);
                            tv.setText(endTime_temp);
                        }
                    }
                })
                .setCancelStringId(getResources().getString(R.string.cancle))
                .setSureStringId(getResources().getString(R.string.sure))
                .setTitleStringId(getResources().getString(R.string.time))
                .setToolBarTextColor(getResources().getColor(R.color.login_button_color))
                .setCyclic(false)
                .setCurrentMillseconds(now)
                .setMaxMillseconds(now)
                .setThemeColor(getResources().getColor(R.color.bg_color))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.home_status_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.login_button_color))
                .setWheelItemTextSize(12)
                .build();
        mTimePickerDialog.show(getFragmentManager(), "OrderListActivity");
    }

    /**
     * Builds a title-less dialog pinned to the bottom of the screen with the AnimFromBottom
     * animation; it closes when touched outside.
     */
    private Dialog createBottomDialog(Context context, View view) {
        final Dialog dialog = new Dialog(context, R.style.BoDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimFromBottom);
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置显示位置
        params.gravity = Gravity.BOTTOM;
        // The width is taken from the display metrics so the dialog spans the full screen width.
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置宽度
        params.width = dm.widthPixels;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * UPDATE_ORDER_LIST_ACTION reloads every page; DELETE_ORDER_ITEM_ACTION removes the order
     * given in the "order_id" extra. Both do nothing until the pager adapter exists.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION)) {
                if (mSectionsPagerAdapter != null) {
                    mSectionsPagerAdapter.refreshAllFragment();
                }
            } else if (intent.getAction().equals(ReceiverActionUtils.DELETE_ORDER_ITEM_ACTION)) {
                if (mSectionsPagerAdapter != null) {
                    // An empty or missing order_id is ignored.
                    if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("order_id"))) {
                        mSectionsPagerAdapter.deleteItemFragment(intent.getStringExtra("order_id"));
                    }
                }
            }

        }
    };
}

/*
 * Shows the air compressor list as six status tabs (all, online, offline, alarm, service, low
 * rate), each an AirItemFragment held by SectionsPagerAdapter. initViews inflates the layout and
 * registers a broadcast receiver, and initData wires the header clicks, reads the home-page status
 * from the activity intent and builds the pager. A status popup and a customer filter panel both
 * open below status_ll. The popup and the tabs share the which_part flags, while the filter keeps
 * a pending userId_temp/customerName_temp pair that only the confirm button copies into
 * userId/customerName before refreshing every tab. The receiver reloads lists with the applied
 * userId or removes a deleted item by id, and is unregistered in onDestroy.
 */
package com.fentevik.internet_of_things.fragment.air.newpager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.activity.compressor.AddAirDeviceActivity;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragmentForDevice;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/******************************
 * 类作用：空压机列表
 ******************************/
public class AirNewFragment extends BaseFragmentForDevice implements View.OnClickListener{
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    private ImageView iv_screening;
    private ImageView air_header_allstatus;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tabs)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewPager_container)
    private ViewPager mViewPager;
    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;
    private LinearLayout status_ll;
    /**
     * Status key from the launching intent; setViewPagerFragment switches on it to choose the
     * first tab shown.
     */
    private String air_status;
    /**
     * Filter panel content, inflated once and reused by every new window, so its views keep their
     * state between openings.
     */
    private View air_sliding_menu;
    /**
     * Status popup content, inflated once and reused by every new popupWindow.
     */
    private View popupWindow_view;
    /**
     * Applied customer filter; 0 means no customer and reaches the tabs as the string "0" through
     * refreshAllFragment.
     */
    private int userId;//重置后0
    private String customerName;
    /**
     * Pending filter edited in the panel; copied into userId/customerName only by the confirm
     * button and cleared by resetScreening.
     */
    private int userId_temp;//重置后0
    private String customerName_temp;//重置后为空字符串
    /**
     * Filter panel popup, recreated on each showScreening; popupWindow below is the status popup,
     * recreated on each showPopupWindow.
     */
    private PopupWindow window;
    private PopupWindow popupWindow;
    private SectionsPagerAdapter mSectionsPagerAdapter;//适配器

    /**
     * Assigned only in setScreening, so both stay null until the filter panel is first opened;
     * setUserVisibleHint checks for null for that reason.
     */
    private TextView tv_customer;
    private ImageView customer_del;

    @Override
    protected void setDefaultFragmentTitle(String title) {
    }
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Annotated fields are injected from the view, then every field is also looked up
        // explicitly, which covers the unannotated iv_screening, air_header_allstatus and
        // status_ll.
        View view = View.inflate(getActivity(), R.layout.activity_airmeter_list,null);
        ViewUtils.inject(view);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_screening = (ImageView) view.findViewById(R.id.iv_screening);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        air_header_allstatus = (ImageView) view.findViewById(R.id.air_header_allstatus);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager_container);
        ll_search= (LinearLayout) view.findViewById(R.id.ll_search);
        status_ll = (LinearLayout) view.findViewById(R.id.air_status_ll);
        LayoutInflater li = LayoutInflater.from(getActivity());
        air_sliding_menu = li.inflate(R.layout.air_sliding_menu, null);
        popupWindow_view = li.inflate(R.layout.pw_device, null);
        // Registered on the activity here and unregistered in onDestroy; the two calls must stay
        // paired or the activity keeps a receiver pointing at this fragment.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionUtils.UPDATE_AIRLIST_ACTION); //更新空压机列表
        filter.addAction(ReceiverActionUtils.DELETE_AIRITEM_ACTION);
        getActivity().registerReceiver(broadcastReceiver, filter);
        return view;
    }
    @Override
    protected void initData() {
        // All header clicks go to onClick, which routes them by view id.
        iv_back.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.VISIBLE);
        iv_screening.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(AirNewFragment.this);
        iv_right.setOnClickListener(AirNewFragment.this);
        iv_screening.setOnClickListener(AirNewFragment.this);
        ll_search.setOnClickListener(AirNewFragment.this);
        air_header_allstatus.setOnClickListener(AirNewFragment.this);

        //首页上的状态
        Intent it = getActivity().getIntent();
        // The status key must be read before setViewPagerFragment, which switches on air_status at
        // its end.
        air_status = it.getStringExtra("air_status");
        // Marks tab 0 as the selected status so the status popup highlights "all" before the user
        // has chosen anything.
        which_part[0] = true;
        setViewPagerFragment();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (mSectionsPagerAdapter != null) {
                mSectionsPagerAdapter.refreshAllFragment("");
            }
            userId_temp = 0;
            userId = userId_temp;
            if (tv_customer != null && customer_del != null) {
                tv_customer.setText("");
                customer_del.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing; onPageStart here and onPageEnd in onPause must bracket the same page
        // name.
        MobclickAgent.onPageStart("AirNewFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AirNewFragment");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing window also fires its OnDismissListener, which calls resetScreening and
        // clears the pending filter.
        getActivity().unregisterReceiver(broadcastReceiver);
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    /**
     * Single click handler for the header views, chosen by view id.
     */
    @Override
    @OnClick(2131232316)
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_right:
                // Reads the "is_experience_user" preference with default 1; a stored 0 shows a
                // toast and returns, and any other value opens AddAirDeviceActivity.
                int is_experience_user = (int) SharedPreferencesUtils.getParam(getContext(), "is_experience_user", 1);
                if (is_experience_user == 0) {
                    Toast.makeText(getContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(getContext(), AddAirDeviceActivity.class));
                break;
            case R.id.iv_screening:
                // The screening icon toggles: a tap while the panel is showing closes it,
                // otherwise a new panel is built and shown.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                } else {
                    showScreening();
                }
                break;
            case R.id.air_header_allstatus:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopupWindow();
                }
                break;
            case R.id.ll_search:
                intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("search_type", 100);
                startActivity(intent);
                break;
        }
    }
    /*
     * 更新数据的广播接收器
     * */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // The update action reloads every tab with the applied userId, e.g. "0" when no customer
        // is chosen. The delete action removes the item with extra "id" from every tab; an id of 0
        // is ignored because 0 is also the default for a missing extra.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            //更新空压机数据
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_AIRLIST_ACTION)) {
                if (mSectionsPagerAdapter != null) {
                    mSectionsPagerAdapter.refreshAllFragment(String.valueOf(userId));
                }

            } else if (intent.getAction().equals(ReceiverActionUtils.DELETE_AIRITEM_ACTION)) {
                if (mSectionsPagerAdapter != null && intent != null && intent.getIntExtra("id", 0) != 0) {
                    mSectionsPagerAdapter.deleteItemFragment(intent.getIntExtra("id", 0));
                }
            }
        }
    };
    private void showPopupWindow() {
        // Fills the screen with a transparent background, so touching outside the list area
        // dismisses the popup.
        popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true); // 设置弹出框窗口可点击
        popupWindow.setOutsideTouchable(true); // 点击弹出框外面click事件消失

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // On API 24 and later the popup is placed explicitly at x 0 and y equal to status_ll's
        // bottom edge within its parent, instead of as a drop-down anchored to it.
        if (Build.VERSION.SDK_INT >= 24) {
            popupWindow.showAtLocation(status_ll, Gravity.NO_GRAVITY, 0, status_ll.getBottom());
        } else {
            popupWindow.showAsDropDown(status_ll);
        }
        // Colours and click handlers are rebound on each show because the content view is shared
        // while the PopupWindow instance is new.
        popupWindow.update();
        setStatusSel(popupWindow_view, popupWindow);
    }
    /**
     * Colours the six status entries from which_part (login_button_color for the selected one,
     * item_left for the rest) and replaces their click listeners so they capture the current pw.
     * Tapping entry n selects tab n, sets which_part to n and dismisses. The direct selectStatus
     * call keeps the flags right even when tab n is already selected, because reselecting fires
     * onTabReselected rather than onTabSelected.
     */
    private void setStatusSel(View v, final PopupWindow pw) {
        final TextView pp_air_all, pp_air_online, pp_air_offline, pp_air_warn, pp_air_service, pp_air_low;
        View pp_air_transparent;
        pp_air_all = (TextView) v.findViewById(R.id.pp_air_all);
        pp_air_online = (TextView) v.findViewById(R.id.pp_air_online);
        pp_air_offline = (TextView) v.findViewById(R.id.pp_air_offline);
        pp_air_warn = (TextView) v.findViewById(R.id.pp_air_warn);
        pp_air_service = (TextView) v.findViewById(R.id.pp_air_service);
        pp_air_low = (TextView) v.findViewById(R.id.pp_air_low);
        pp_air_transparent = v.findViewById(R.id.pp_air_transparent);

        // Index i of which_part corresponds to tab position i, from 0 for all to 5 for low rate.
        if (which_part[0]) {
            pp_air_all.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            pp_air_all.setTextColor(getResources().getColor(R.color.item_left));
        }

        if (which_part[1]) {
            pp_air_online.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            pp_air_online.setTextColor(getResources().getColor(R.color.item_left));
        }

        if (which_part[2]) {
            pp_air_offline.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            pp_air_offline.setTextColor(getResources().getColor(R.color.item_left));
        }

        if (which_part[3]) {
            pp_air_warn.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            pp_air_warn.setTextColor(getResources().getColor(R.color.item_left));
        }

        if (which_part[4]) {
            pp_air_service.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            pp_air_service.setTextColor(getResources().getColor(R.color.item_left));
        }

        if (which_part[5]) {
            pp_air_low.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            pp_air_low.setTextColor(getResources().getColor(R.color.item_left));
        }

        pp_air_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabLayout.getTabAt(0).select();
                selectStatus(0);
                pw.dismiss();
            }
        });
        pp_air_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabLayout.getTabAt(1).select();
                selectStatus(1);
                pw.dismiss();
            }
        });
        pp_air_offline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabLayout.getTabAt(2).select();
                selectStatus(2);
                pw.dismiss();
            }
        });
        pp_air_warn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabLayout.getTabAt(3).select();
                selectStatus(3);
                pw.dismiss();
            }
        });
        pp_air_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabLayout.getTabAt(4).select();
                selectStatus(4);
                pw.dismiss();
            }
        });
        pp_air_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabLayout.getTabAt(5).select();
                selectStatus(5);
                pw.dismiss();
            }
        });
        // The transparent area closes the popup without changing the status.
        pp_air_transparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
            }
        });
    }
    private void showScreening() {
        // Outside touches do not close this panel; it closes through its shadow or cancel view,
        // confirm, the screening icon toggle or onDestroy.
        window = new PopupWindow(air_sliding_menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setOutsideTouchable(false);

        if (Build.VERSION.SDK_INT >= 24) {
            window.showAtLocation(status_ll, Gravity.NO_GRAVITY, 0, status_ll.getBottom());
        } else {
            window.showAsDropDown(status_ll);
        }
        window.update();
        setScreening();
    }

    /**
     * One flag per status tab, indexed by tab position; selectStatus leaves exactly one flag true
     * for positions 0 to 5.
     */
    private boolean[] which_part = new boolean[6];

    /**
     * Rebinds the filter panel on each opening. When a customer filter is applied, the pending
     * pair is seeded from it so the panel shows the current customer with its delete icon;
     * otherwise the label is emptied.
     */
    private void setScreening() {

        air_sliding_menu.findViewById(R.id.air_sliding_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        TextView air_sliding_cancel = (TextView) air_sliding_menu.findViewById(R.id.air_sliding_cancel);
        air_sliding_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        tv_customer = (TextView) air_sliding_menu.findViewById(R.id.air_sliding_follower);
        TextView air_sliding_sel_follower = (TextView) air_sliding_menu.findViewById(R.id.air_sliding_sel_follower);
        customer_del = (ImageView) air_sliding_menu.findViewById(R.id.air_sliding_del);
        if (userId != 0) {
            userId_temp = userId;
            customerName_temp = customerName;
            tv_customer.setText(customerName_temp);
            customer_del.setVisibility(View.VISIBLE);
        } else {
            tv_customer.setText("");
            customer_del.setVisibility(View.GONE);
        }
        air_sliding_sel_follower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UserManageActivity2.class);
                // Opens the member picker with request code 1; onActivityResult checks only for
                // result code 101.
                startActivityForResult(intent, 1);
            }
        });
        // Clears only the pending choice; the applied userId stays until confirm is pressed.
        customer_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userId_temp = 0;
                customerName_temp = "";
                tv_customer.setText(customerName_temp);
                customer_del.setVisibility(View.GONE);
            }
        });

        TextView sure = (TextView) air_sliding_menu.findViewById(R.id.air_sliding_sure);
        TextView reset = (TextView) air_sliding_menu.findViewById(R.id.air_sliding_reset);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the pending choice into the applied filter and reloads every tab, e.g.
                // userId_temp 37 gives refreshAllFragment("37"). The dismissal that follows runs
                // resetScreening, which clears only the pending pair, so the next opening reseeds
                // from userId.
                userId = userId_temp;
                customerName = customerName_temp;
                if (mSectionsPagerAdapter != null) {//筛选后根据条件刷新列表
                    mSectionsPagerAdapter.refreshAllFragment(String.valueOf(userId));
                }
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetScreening();
            }
        });

        // Every way of closing the panel, confirm included, clears the pending filter, so a choice
        // left unconfirmed is dropped.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetScreening();//关闭时重置条件
            }
        });
    }

    /*
     * 重置筛选
     * */
    private void resetScreening() {
        // Clears only the pending values and the labels; tv_customer and customer_del must already
        // be set by setScreening.
        userId_temp = 0;
        customerName_temp = "";
        tv_customer.setText(customerName_temp);
        customer_del.setVisibility(View.GONE);
    }

    /*
     * 设置ViewPager及各状态页面
     * */
    private void setViewPagerFragment() {
        // Builds one bean per tab; the third constructor argument is the status key each
        // AirItemFragment receives, empty for "all".
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        List<AirMeterSectionsPagerBean> datas = new ArrayList<>();//每个fragment的数据实体集合
        AirMeterSectionsPagerBean bean = null;
        //全部
        bean = new AirMeterSectionsPagerBean(getContext().getResources().getString(R.string.all), "", "");
        datas.add(bean);
        //在线
        bean = new AirMeterSectionsPagerBean(getContext().getResources().getString(R.string.online), "", "onLine");
        datas.add(bean);
        //离线
        bean = new AirMeterSectionsPagerBean(getContext().getResources().getString(R.string.offline), "", "offLine");
        datas.add(bean);
        //告警
        bean = new AirMeterSectionsPagerBean(getContext().getResources().getString(R.string.home_warn), "", "alarm");
        datas.add(bean);
        //维护
        bean = new AirMeterSectionsPagerBean(getContext().getResources().getString(R.string.home_maintain), "", "service");
        datas.add(bean);
        //低功耗
        bean = new AirMeterSectionsPagerBean(getContext().getResources().getString(R.string.home_low_rate), "", "lowRate");
        datas.add(bean);

        List<BaseFragment> mDeviceFragmentList = new ArrayList<>();
        Bundle arguments = null;

        // Each tab fragment gets its own Bundle under "bundleBean". Its load callback writes the
        // count into the shared title, e.g. size 12 gives the air string followed by "(12)", so
        // whichever tab reports last sets the title.
        for (AirMeterSectionsPagerBean fragmentBean : datas) {
            arguments = new Bundle();
            arguments.putSerializable("bundleBean", fragmentBean);
            mDeviceFragmentList.add(AirItemFragment.newInstance(arguments, new OnItemFragmentFinishLoadListener() {
                @Override
                public void onItemFragmentFinishLoadListener(int size) {
                    tv_title.setText(getContext().getResources().getString(R.string.air) +
                            "(" + size + ")");
                }
            }));
        }
        mSectionsPagerAdapter.init(mDeviceFragmentList);
        
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With six pages, a limit of 5 keeps every page attached next to the current one.
        mViewPager.setOffscreenPageLimit(5);//缓存5个页面
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout与ViewPager绑定
        //标签多于4个时可滚动
        if (datas.size() > 4) {
            mTabLayout.setupWithViewPager(mViewPager);//将TabLayout与ViewPager绑定
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }

        // Keeps which_part in step with tabs chosen by tapping or swiping, so the status popup
        // highlights the current page.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectStatus(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tab.getPosition();
            }
        });
        //首页状态选择
        switch (air_status) {
            // Only "air_all" and "air_online" select a tab here; any other key leaves the pager on
            // its current page.
            case "air_all":
                mTabLayout.getTabAt(0).select();
                break;
            case "air_online":
                mTabLayout.getTabAt(1).select();
                break;
            default:
                break;
        }

    }

    /**
     * Sets only the flag at position, e.g. 2 gives false, false, true, false, false, false; a
     * position outside 0 to 5 leaves every flag false.
     */
    private void selectStatus(int position) {
        int i = 0;
        for (i = 0; i < which_part.length; i++) {
            if (i == position) {
                which_part[i] = true;
            } else {
                which_part[i] = false;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 carries the picked member. Id and name go into the pending pair only,
        // defaulting to id 0 when the extra is absent; the label changes only for a non-empty
        // name.
        if (resultCode == 101) {//返回成员ID
            if (data == null) {
                return;
            }
            userId_temp = data.getIntExtra("select_user_id", 0);
            customerName_temp = data.getStringExtra("select_user_name");
            if (!TextUtils.isEmpty(customerName_temp)) {
                tv_customer.setText(customerName_temp);
            }
            setFollowDelImg();
        }
    }
    /*
* 设置X显示，根据数据判断
* */
    private void setFollowDelImg() {
        // The delete icon follows the pending id: shown for a non-zero id, hidden for 0.
        if (userId_temp != 0) {
            customer_del.setVisibility(View.VISIBLE);
        } else {
            customer_del.setVisibility(View.GONE);
        }
    }
    /*
        * 设置标题
        * */
    public void setTitle(int count) {
            // Uses the same "air(count)" title format as the tab load callback.
            tv_title.setText(getContext().getResources().getString(R.string.air) +
                    "(" + count + ")");
    }
}

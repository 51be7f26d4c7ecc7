/*
 * Shows electricity meters in three tabbed pages (all, online, offline) and lets the user add a
 * meter, search, or filter every page by a chosen follow-up person through a popup. initViews
 * inflates the layout and registers a broadcast receiver that refreshes all pages or removes one
 * item by id. initData wires the clicks and builds the pager. In the filter popup the user edits a
 * pending choice (userId_temp, customerName_temp); only the confirm button copies it into the
 * applied userId and customerName and refreshes every page with that id.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragmentForDevice;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.AddElectricityMeterActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ElectricityMeterFragment extends BaseFragmentForDevice implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    //筛选
    private ImageView iv_screening;
    @ViewInject(R.id.tv_title)
    TextView tv_title;


    /**
     * Built anew on each showScreening call, always around the same air_sliding_menu view.
     */
    private PopupWindow window;
    /**
     * Inflated once in initViews and reused by every popup, so its child views keep their text and
     * visibility between openings.
     */
    private View air_sliding_menu;

    @ViewInject(R.id.viewPager_container)
    ViewPager mViewPager;
    @ViewInject(R.id.tabs)
    TabLayout mTabLayout;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    @ViewInject(R.id.ll_search)
    LinearLayout ll_search;

    /**
     * Applied filter id; 0 means no follow-up person is selected. customerName holds the matching
     * name.
     */
    private int userId = 0;
    private TextView tv_customer;//跟进人名字
    private ImageView customer_del;//删除
    private String customerName;//跟进人名字
    /**
     * Read from the hosting activity's intent in initData; setViewPagerFragment uses it to pick
     * the starting tab.
     */
    private String ele_status;

    /**
     * Pending choice shown in the open popup. It takes effect only when the confirm button copies
     * it into userId and customerName.
     */
    private int userId_temp = 0;
    private String customerName_temp;//跟进人名字

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.activity_electricitymeter_list, null);
        // The findViewById calls that follow assign the same fields again from the inflated root.
        ViewUtils.inject(root);
        iv_right = root.findViewById(R.id.iv_right);
        iv_screening = root.findViewById(R.id.iv_screening);
        iv_back = root.findViewById(R.id.iv_back);
        tv_title = root.findViewById(R.id.tv_title);
        mTabLayout = root.findViewById(R.id.tabs);
        mViewPager = root.findViewById(R.id.viewPager_container);

        ll_search = root.findViewById(R.id.ll_search);

        //筛选弹窗
        air_sliding_menu = LayoutInflater.from(getActivity()).inflate(
                R.layout.air_sliding_menu, null);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverActionUtils.UPDATE_ELECTRICITYLIST_ACTION);
        intentFilter.addAction(ReceiverActionUtils.DELETE_ELECTRICITYITEM_ACTION);
        // Registered on the activity, so it stays active until onDestroy unregisters it, not only
        // while the view exists.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        isShowAddView();
        return root;
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // Passes an empty string rather than the applied userId.
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_ELECTRICITYLIST_ACTION)) {
                if (null != mSectionsPagerAdapter) {
                    mSectionsPagerAdapter.refreshAllFragment("");
                }

            }else  if (intent.getAction().equals(ReceiverActionUtils.DELETE_ELECTRICITYITEM_ACTION)) {
                // An item is removed only when the broadcast carries a non-empty "id" extra.
                if (null != mSectionsPagerAdapter && intent != null && !TextUtils.isEmpty(intent.getStringExtra("id"))) {
                    mSectionsPagerAdapter.deleteItemFragment(intent.getStringExtra("id"));
                }
            }
        }
    };

    @Override
    protected void initData() {
        iv_back.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.VISIBLE);
        iv_screening.setVisibility(View.VISIBLE);

        iv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_screening.setOnClickListener(this);
        ll_search.setOnClickListener(this);

        // A value that matches no case in setViewPagerFragment's switch leaves the pager on its
        // default tab.
        ele_status = getActivity().getIntent().getStringExtra("ele_status");
        setViewPagerFragment();
    }

    /**
     * 设置新增按钮是否显示
     */
    private void isShowAddView(){
        // The default of 1 applies when the preference is missing, so the add button is hidden
        // only when the stored value is exactly 0.
        int isUser = (int)  SharedPreferencesUtils.getParam(getContext(), "is_experience_user",1);
        if (isUser == 0) {
            iv_right.setVisibility(View.GONE);
        } else {
            iv_right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment is hidden, every page is refreshed with an empty string and both the
        // applied and pending ids are cleared. The popup's views exist only after setScreening has
        // run once, hence the null check.
        if (!isVisibleToUser) {
            if (null != mSectionsPagerAdapter) {
                mSectionsPagerAdapter.refreshAllFragment("");
            }
            userId = userId_temp = 0;
            if (tv_customer != null && customer_del != null) {
                tv_customer.setText("");
                customer_del.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period is counted once.
        MobclickAgent.onPageStart("ElectricityMeterFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ElectricityMeterFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    @OnClick(2131232316)
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_right:   //添加电表按钮
                // The preference is read again on each click, so a user with value 0 gets a toast
                // instead of the add screen.
                int isUser = (int)  SharedPreferencesUtils.getParam(getContext(), "is_experience_user",1);
                if (isUser == 0) {
                    Toast.makeText(getContext(),R.string.experience_tips,Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), AddElectricityMeterActivity.class));
                }
                break;
            case R.id.ll_search:   //搜索
                Intent searchInent = new Intent(getActivity(), SearchActivity.class);
                searchInent.putExtra("search_type", 108);
                startActivity(searchInent);
                break;
            case R.id.iv_screening:   // 筛选
                showScreening();
                break;
            default:
                break;
        }
    }

    /* 筛选弹窗 */
    private void showScreening(){

        // Full-size popup; its transparent shadow area closes it when tapped (see setScreening).
        window = new PopupWindow(air_sliding_menu,
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // 点击外部可关闭
        window.setOutsideTouchable(true);
        // On API 24 and up the popup is placed at an absolute y of visibleFrame.top plus
        // mTabLayout.getBottom(). For example, a top of 72 and a bottom of 300 give y = 372, just
        // under the tabs when their parent starts at the top of the visible frame. Older versions
        // anchor it with showAsDropDown below mTabLayout.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            window.showAtLocation(mTabLayout, Gravity.NO_GRAVITY, 0, visibleFrame.top+mTabLayout.getBottom());
        } else {
            window.showAsDropDown(mTabLayout);
        }
        window.update();
        // Must run after the window is created, because it attaches the dismiss listener to this
        // window.
        setScreening();
    }

    private void setScreening() {
        //透明阴影
        air_sliding_menu.findViewById(R.id.air_sliding_shadow)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != window && window.isShowing()) {
                            window.dismiss();
                        }
                    }
                });

        TextView tv_cancel = air_sliding_menu
                .findViewById(R.id.air_sliding_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != window && window.isShowing()) {
                            window.dismiss();
                        }
                    }
                });

        tv_customer = air_sliding_menu.findViewById(R.id.air_sliding_follower);
        TextView tv_selCustomer = air_sliding_menu.findViewById(R.id.air_sliding_sel_follower);
        customer_del = air_sliding_menu.findViewById(R.id.air_sliding_del);
        // With a filter already applied, the pending values start as copies of it, so the popup
        // opens showing the current choice.
        if (userId != 0) {
            userId_temp = userId;
            customerName_temp = customerName;
            tv_customer.setText(customerName_temp);
            customer_del.setVisibility(View.VISIBLE);
        }else {
            tv_customer.setText("");
            customer_del.setVisibility(View.GONE);
        }

        tv_selCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserManageActivity2.class);
                // Uses request code 1, but onActivityResult checks only for result code 101.
                startActivityForResult(intent, 1);
            }
        });

        customer_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId_temp = 0;
                customerName_temp = "";
                tv_customer.setText(customerName_temp);
                customer_del.setVisibility(View.GONE);
            }
        });

        TextView air_sliding_sure = air_sliding_menu
                .findViewById(R.id.air_sliding_sure);
        TextView air_sliding_reset = air_sliding_menu
                .findViewById(R.id.air_sliding_reset);

        // 确定按钮
        air_sliding_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user chosen, userId is 0 and the pages are refreshed with the string
                // "0".
                userId  = userId_temp ;
                customerName = customerName_temp;
                if (null != mSectionsPagerAdapter) {
                    mSectionsPagerAdapter.refreshAllFragment(String.valueOf(userId));
                }
                if (null != window && window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        // 重置按钮
        air_sliding_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScreening();
            }
        });

        // Dismissal always clears the pending choice. After confirm, the applied values were
        // already copied before dismiss runs, so they survive. After cancel, a shadow tap or an
        // outside touch, the pending edits are discarded.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetScreening();
            }
        });
    }

    /**
     * Clears only the pending choice and its views. userId and customerName stay as applied and
     * fill the popup again the next time it opens.
     */
    private void resetScreening() {
        userId_temp = 0;
        customerName_temp = "";
        tv_customer.setText(customerName_temp);
        customer_del.setVisibility(View.GONE);
    }

    private void setViewPagerFragment() {
        // The child fragment manager makes the three pages belong to this fragment.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        List<ElectricityMeterSectionsPagerBean> list = new ArrayList<>();
        //构造一个分类数组
        list.add(new ElectricityMeterSectionsPagerBean(getContext().getResources().getString(R.string.home_all), "", 2));
        list.add(new ElectricityMeterSectionsPagerBean(getContext().getResources().getString(R.string.home_online), "", 1));
        list.add(new ElectricityMeterSectionsPagerBean(getContext().getResources().getString(R.string.home_offline), "", 0));
        List<BaseFragment> fragmentArrayList = new ArrayList<>();
        for (final ElectricityMeterSectionsPagerBean aHomeListSectionsPagerBean : list) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundleBean", aHomeListSectionsPagerBean);
            // Each page reports its loaded size through this listener. The title shows the meter
            // label plus the count, for example "(12)", from whichever page reported last.
            fragmentArrayList.add(ElectricityMeterItemFragment.newInstance(bundle, new OnItemFragmentFinishLoadListener() {
                @Override
                public void onItemFragmentFinishLoadListener(int size) {
                    tv_title.setText(getContext().getResources().getString(R.string.electricity_meter)+"("+size+")");
                }
            }));
        }
        mSectionsPagerAdapter.init(fragmentArrayList);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With three pages and a limit of 3, no page is destroyed while another tab is selected.
        mViewPager.setOffscreenPageLimit(3); //至少保持fragment的数量以做缓存用
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tab.getPosition();
            }
        });
        // "ele_all" selects tab 0 and "ele_online" selects tab 1. There is no case for the offline
        // tab, so any other value keeps the default selection.
        switch (ele_status) {
            case "ele_all":
                mTabLayout.getTabAt(0).select();
                break;
            case "ele_online":
                mTabLayout.getTabAt(1).select();
                break;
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
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 is handled. A missing id reads as 0. The name replaces the shown
        // text only when it is non-empty, while the delete icon follows the id through
        // setFollowDelImg.
        if (resultCode == 101) {
            if (data == null) return;
            userId_temp = data.getIntExtra("select_user_id", 0);
            customerName_temp = data.getStringExtra("select_user_name");
            if (!TextUtils.isEmpty(customerName_temp)) {
                tv_customer.setText(customerName_temp);
            }
            setFollowDelImg();
        }
    }

    /**
     * The delete icon is visible only while a pending user id is set, so clearing the id always
     * hides it.
     */
    private void setFollowDelImg() {
        if (userId_temp != 0) {
            customer_del.setVisibility(View.VISIBLE);
        } else {
            customer_del.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the title like the page listener does, for example "(5)" appended to the meter
     * label.
     */
    public void setTitle(int size) {
        tv_title.setText(getContext().getResources().getString(R.string.electricity_meter)+"("+size+")");
    }
}

/*
 * Hosts the flow meter list screen. A TabLayout sits over a ViewPager with three FlowItemFragment
 * pages, and each page reports a count that is shown in the title. A popup lets the user filter by
 * one customer. The applied filter (userId, customerName) is kept apart from a draft (the _temp
 * pair) that the popup edits, and only the confirm button copies the draft into the applied filter
 * and refreshes every page with that id. A broadcast receiver, registered in initViews and
 * unregistered in onDestroy, refreshes the pages when the list changes or removes a deleted device
 * by id.
 */
package com.fentevik.internet_of_things.fragment.flow.newpager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.fentevik.internet_of_things.activity.flowmeter.AddFlowMeterActivity;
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

public class FlowNewFragment extends BaseFragmentForDevice implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.ll_search)
    LinearLayout ll_search;

    /**
     * Found by hand in initViews; it opens and closes the filter popup.
     */
    private ImageView iv_screening;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    @ViewInject(R.id.viewPager_container)
    ViewPager mViewPager;
    @ViewInject(R.id.tabs)
    TabLayout mTabLayout;

    /**
     * Applied filter. An id of 0 means no customer is selected.
     */
    private int userId;
    private String customerName;

    /**
     * Draft filter edited in the popup. It becomes the applied filter only when the user confirms.
     */
    private int userId_temp;
    private String customerName_temp;
    /**
     * A new popup is created on every show and then kept so the toggle and the listeners can check
     * whether it is showing.
     */
    private PopupWindow window;
    private TextView tv_customer;
    private ImageView customer_del;
    /**
     * Inflated once and reused as the content of each new popup, so its views and the listeners
     * set on them carry over from one show to the next.
     */
    private View air_sliding_menu;
    /**
     * Read from the launching activity's intent and used to choose the first tab.
     */
    private String flow_status;



    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_flowmeter_list, null);
        // Each field is then assigned directly with findViewById, so it holds its view whatever
        // the injection call sets.
        ViewUtils.inject(view);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_screening = (ImageView) view.findViewById(R.id.iv_screening);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager_container);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        air_sliding_menu = LayoutInflater.from(getActivity()).inflate(R.layout.air_sliding_menu, null);


        // Listens for list-update and item-delete broadcasts. onDestroy unregisters the receiver
        // from the same activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverActionUtils.UPDATE_FLOWLIST_ACTION);
        intentFilter.addAction(ReceiverActionUtils.DELETE_FLOWITEM_ACTION);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

        return view;
    }

    @Override
    protected void initData() {

        // Uses views found in initViews, so it depends on initViews having run first.
        iv_back.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.VISIBLE);
        iv_screening.setVisibility(View.VISIBLE);

        iv_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_screening.setOnClickListener(this);
        ll_search.setOnClickListener(this);

        flow_status = getActivity().getIntent().getStringExtra("flow_status");

        setViewPagerFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the fragment is hidden, the filter is dropped. Pages refresh with an empty id, both
        // ids return to 0, and the popup's customer label is cleared if the popup has been built.
        if(!isVisibleToUser) {
            if (mSectionsPagerAdapter != null) {
                mSectionsPagerAdapter.refreshAllFragment("");
            }

            userId_temp = userId = 0;

            if (tv_customer != null && customer_del != null) {
                tv_customer.setText("");
                customer_del.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; it is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("FlowNewFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FlowNewFragment");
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_right: {
                // The flag defaults to 1 when it has not been stored. A value of 0 shows a tip
                // instead of opening the add screen.
                int isExpUser = ((Integer) SharedPreferencesUtils.getParam(getContext(), "is_experience_user", 1));
                if (isExpUser == 0) {
                    Toast.makeText(getContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(getContext(), AddFlowMeterActivity.class));
                }
            }
                break;
            case R.id.iv_screening:
                // The filter button toggles: it dismisses the open popup, or it builds and shows a
                // new one.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                } else {
                    showScreening();
                }
                break;
            case R.id.ll_search:
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("search_type", 101);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showScreening() {
        // The popup fills the screen and uses the shared menu view. Touches outside it are not set
        // to dismiss it, so dismissal goes through the shadow, cancel and confirm handlers.
        window = new PopupWindow(air_sliding_menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setOutsideTouchable(false);
        // On API 24 and above the popup is placed at the tab bar's bottom offset with
        // showAtLocation. Older versions drop it down below the tab bar.
        if (Build.VERSION.SDK_INT >= 24) {
            window.showAtLocation(mTabLayout, Gravity.NO_GRAVITY, 0, mTabLayout.getBottom());
        } else {
            window.showAsDropDown(mTabLayout);
        }
        window.update();
        // Runs after the window exists, because setScreening attaches a dismiss listener to it.
        setScreening();
    }

    private void setScreening() {

        //消失点击
        air_sliding_menu.findViewById(R.id.air_sliding_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the shadow area closes the popup, and the dismiss listener then discards
                // the draft.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        TextView cancelView = (TextView) air_sliding_menu.findViewById(R.id.air_sliding_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        tv_customer = (TextView) air_sliding_menu.findViewById(R.id.air_sliding_follower);
        TextView sel_follower = (TextView) air_sliding_menu.findViewById(R.id.air_sliding_sel_follower);
        customer_del = (ImageView) air_sliding_menu.findViewById(R.id.air_sliding_del);

        // Fills the draft from the applied filter, so reopening the popup shows the customer that
        // is currently applied.
        if (userId != 0) {
            userId_temp = userId;
            customerName_temp = customerName;
            tv_customer.setText(customerName_temp);
            customer_del.setVisibility(View.VISIBLE);
        } else {
            tv_customer.setText("");
            customer_del.setVisibility(View.GONE);
        }

        sel_follower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserManageActivity2.class);
                // The picked customer comes back in onActivityResult, which looks only at result
                // code 101.
                startActivityForResult(intent, 1);
            }
        });


        customer_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the draft. The applied filter stays until the user confirms.
                userId_temp = 0;
                customerName_temp = "";
                tv_customer.setText(customerName_temp);
                customer_del.setVisibility(View.GONE);
            }
        });

        TextView sureView = (TextView) air_sliding_menu.findViewById(R.id.air_sliding_sure);
        TextView resetView = (TextView) air_sliding_menu.findViewById(R.id.air_sliding_reset);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draft is copied before the dismiss below, because dismissing runs
                // resetScreening, which clears the draft. The refresh sends
                // String.valueOf(userId), so with no customer the pages get "0", not the "" that
                // setUserVisibleHint sends.
                userId = userId_temp;
                customerName = customerName_temp;
                //刷新
                if (mSectionsPagerAdapter != null) {
                    mSectionsPagerAdapter.refreshAllFragment(String.valueOf(userId));
                }

                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScreening();
            }
        });

        // Every dismissal (shadow, cancel, confirm or toggle) resets the draft, so a choice that
        // was not confirmed is thrown away.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetScreening();
            }
        });
    }

    /**
     * Needs tv_customer and customer_del, which setScreening sets.
     */
    private void resetScreening() {
        userId_temp = 0;
        customerName_temp = "";
        tv_customer.setText(customerName_temp);
        customer_del.setVisibility(View.GONE);
    }

    /**
     * Builds three pages: all (type 2), online (type 1) and offline (type 0), each with an empty
     * cid. Each page gets its bean under "bundleBean" and a listener that writes its count into
     * the title. For example, a count of 5 gives the flow meter string followed by "(5)".
     */
    private void setViewPagerFragment() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        List<FlowMeterSectionsPagerBean> sectionsPagerBeans = new ArrayList<>();
        sectionsPagerBeans.add(new FlowMeterSectionsPagerBean(getResources().getString(R.string.home_all),"",2));
        sectionsPagerBeans.add(new FlowMeterSectionsPagerBean(getResources().getString(R.string.home_online),"",1));
        sectionsPagerBeans.add(new FlowMeterSectionsPagerBean(getResources().getString(R.string.home_offline),"",0));

        List<BaseFragment> fragments = new ArrayList<>();
        for (FlowMeterSectionsPagerBean bean : sectionsPagerBeans) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundleBean", bean);
            fragments.add(FlowItemFragment.newInstance(bundle, new OnItemFragmentFinishLoadListener() {
                @Override
                public void onItemFragmentFinishLoadListener(int count) {
                    tv_title.setText(getResources().getString(R.string.flow_meter)+"("+count+")");
                }
            }));
        }
        // The adapter gets its pages before it is attached to the pager.
        mSectionsPagerAdapter.init(fragments);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 with three pages keeps every page alive, so refreshes reach pages that are
        // not on screen.
        mViewPager.setOffscreenPageLimit(3);
        // Creates the tabs from the adapter's page titles.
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

                int selectPosition = tab.getPosition();
            }
        });

        // A switch on a String needs a non-null value, so the intent must carry flow_status.
        // "flow_online" selects the second tab, "flow_all" the first, and any other value leaves
        // the pager's default tab.
        switch (flow_status){
            case "flow_online":
                mTabLayout.getTabAt(1).select();
                break;
            case "flow_all":
                mTabLayout.getTabAt(0).select();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 is handled, and a null intent is ignored. An empty name leaves the
        // label unchanged, while the delete icon follows the returned id.
        if (resultCode == 101) {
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

    private void setFollowDelImg() {
        if (userId_temp != 0) {
            customer_del.setVisibility(View.VISIBLE);
        } else {
            customer_del.setVisibility(View.GONE);
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) return;
            // A list update refreshes every page with the applied customer id.
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_FLOWLIST_ACTION)) {
                if (mSectionsPagerAdapter != null) {
                    mSectionsPagerAdapter.refreshAllFragment(String.valueOf(userId));
                }
            } else if (intent.getAction().equals(ReceiverActionUtils.DELETE_FLOWITEM_ACTION)) {

                if (mSectionsPagerAdapter != null) {
                    // An id of 0, which is also the default when the extra is missing, is treated
                    // as no id and nothing is deleted.
                    if (null != intent && intent.getIntExtra("id", 0) != 0){

                        mSectionsPagerAdapter.deleteItemFragment(intent.getIntExtra("id", 0)); //通过 id 删除已删除的设备
                    }
                }

            }
        }
    };

    /**
     * Writes the same "title(count)" text as the page listener, for callers outside this class.
     */
    public void setTitle(int count){
        tv_title.setText(getResources().getString(R.string.flow_meter)+"("+count+")");
    }
}

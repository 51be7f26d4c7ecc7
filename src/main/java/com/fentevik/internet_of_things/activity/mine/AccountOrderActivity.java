/*
 * Builds three AccountOrderItemFragment pages into a SectionsPagerAdapter, shown in a ViewPager
 * tied to the TabLayout. Each page gets its title and status filter through a serialized bean. A
 * receiver registered in initView and unregistered in onDestroy forwards a deleted order's "id" to
 * the adapter, which takes the order off the pages. The receiver depends on mSectionsPagerAdapter,
 * which is only set in loadData.
 */
package com.fentevik.internet_of_things.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.mine.SectionsPagerAdapter;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.fragment.mine.AccountOrderItemFragment;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Renewal orders in three tabs by pay_status: all (no filter), unpaid (0) and paid (1). An order
 * deleted on one tab is taken off the others through UPDATE_ACCOUNT_ORDER_ACTION.
 */
public class AccountOrderActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tabs)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewPager_container)
    private ViewPager mViewPager;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Reads the order id from the broadcast's "id" extra and lets the adapter remove that order.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mSectionsPagerAdapter.deleteItemFragment(intent.getStringExtra("id"));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thermal_tab;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(R.string.mine_account_order);
        // Registered here and unregistered in onDestroy; the two must stay paired or the receiver
        // outlives the activity.
        registerReceiver(mReceiver, new IntentFilter(ReceiverActionUtils.UPDATE_ACCOUNT_ORDER_ACTION));
    }

    @Override
    protected void loadData() {
        String[] titles = {getString(R.string.home_all), getString(R.string.mine_unpaid), getString(R.string.mine_paid)};
        // Parallel to titles by index; for example, i = 1 gives the unpaid title with filter "0",
        // and "" asks for every order.
        String[] status = {"", "0", "1"};
        OnItemFragmentFinishLoadListener listener = new OnItemFragmentFinishLoadListener() {
            @Override
            public void onItemFragmentFinishLoadListener(int total) {
            }
        };
        List<BaseFragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Bundle bundle = new Bundle();
            // The bean carries the tab title, an empty second value and the status filter under
            // the "bundleBean" key.
            bundle.putSerializable("bundleBean", new ElectricityMeterSectionsPagerBean(titles[i], "", status[i]));
            fragments.add(AccountOrderItemFragment.newInstance(bundle, listener));
        }
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mSectionsPagerAdapter.init(fragments);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The limit equals the page count (3), so no page is torn down and reloaded when the user
        // swipes between tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initViewListener() {
    }

    @OnClick({R.id.iv_back})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver in initView.
        unregisterReceiver(mReceiver);
    }
}

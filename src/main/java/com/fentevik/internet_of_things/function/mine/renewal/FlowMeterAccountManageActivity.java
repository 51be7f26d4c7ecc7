/*
 * loadData puts three fragments into one pager in a fixed order: the meter list, the renewal tab
 * and the records tab. All pages are kept alive, and the tab strip is bound to the pager. Their
 * bundles come from AccountManageActivity.bundle. The search opens SearchActivity with type 118
 * and no list, unlike the ComBox screen, which hands over its loaded data.
 */
package com.fentevik.internet_of_things.function.mine.renewal;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.function.mine.fragment.AccountRecordItemFragment;
import com.fentevik.internet_of_things.function.mine.fragment.FlowMeterAccountManageItemFragment;
import com.fentevik.internet_of_things.function.mine.fragment.FlowMeterAccountRenewalItemFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow meter accounts in three tabs: the meters with their remaining days, the renewal of selected
 * meters, and the renewal records. The search asks the server for meters by serial number.
 */
public class FlowMeterAccountManageActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tabs)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewPager_container)
    private ViewPager mViewPager;

    /**
     * Ignores the totals the fragments report.
     */
    private final OnItemFragmentFinishLoadListener mListener = new OnItemFragmentFinishLoadListener() {
        @Override
        public void onItemFragmentFinishLoadListener(int total) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accountrenewal_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(R.string.mine_flowmeter_account_manager);
    }

    @Override
    protected void loadData() {
        // "0" is the type of the whole list, as the flow meter account search sends it.
        List<BaseFragment> fragments = new ArrayList<>();
        // The list and renewal tabs get the same type "0". Only their fragment classes differ.
        fragments.add(FlowMeterAccountManageItemFragment.newInstance(AccountManageActivity.bundle(getString(R.string.home_all), "0"), mListener));
        fragments.add(FlowMeterAccountRenewalItemFragment.newInstance(AccountManageActivity.bundle(getString(R.string.mine_renew), "0"), mListener));
        // The records tab gets an empty status.
        fragments.add(AccountRecordItemFragment.newInstance(AccountManageActivity.bundle(getString(R.string.mine_renew_record), ""), mListener));
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.init(fragments);
        mViewPager.setAdapter(adapter);
        // All three pages stay alive while the user switches tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initViewListener() {
    }

    @OnClick({R.id.iv_back, R.id.ll_search})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_search:
                Intent search = new Intent(this, SearchActivity.class);
                // Only the type is passed. The search screen asks the server itself instead of
                // filtering data from this screen.
                search.putExtra("search_type", 118);
                startActivity(search);
                break;
        }
    }
}

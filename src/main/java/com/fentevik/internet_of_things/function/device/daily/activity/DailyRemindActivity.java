/*
 * Builds three DailyRemindItemFragment pages, one per device kind, each given its tab title and
 * its tab index as a string in "bundleBean", and puts them in the electricity meter
 * SectionsPagerAdapter under a TabLayout. Whichever page finishes loading last writes its count
 * into the title. The opening tab is taken from the intent only after the pager has its adapter.
 */
package com.fentevik.internet_of_things.function.device.daily.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.daily.fragment.DailyRemindItemFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily reminders, one tab a device kind: the tab index is the p_type that its page sends
 * (0 flowmeters, 1 electricity meters, 2 compressors). The "daily_status" extra picks the opening tab.
 */
public class DailyRemindActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tabs)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewPager_container)
    private ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meters_tab_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(R.string.meters_daily_reminders);
    }

    @Override
    protected void loadData() {
        String[] titles = {getString(R.string.flow_meter), getString(R.string.electricity_meter), getString(R.string.air)};
        List<BaseFragment> fragments = new ArrayList<>();
        // The loop index becomes the value each page receives, so reordering the titles would
        // change which device kind a tab asks for.
        for (int i = 0; i < titles.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundleBean", new ElectricityMeterSectionsPagerBean(titles[i], "", String.valueOf(i)));
            fragments.add(DailyRemindItemFragment.newInstance(bundle, new OnItemFragmentFinishLoadListener() {
                @Override
                public void onItemFragmentFinishLoadListener(int size) {
                    tv_title.setText(getString(R.string.meters_daily_reminders) + "(" + size + ")");
                }
            }));
        }
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.init(fragments);
        mViewPager.setAdapter(adapter);
        // Keeps all three pages alive once created; each still loads its data only when it is
        // first shown.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
        // Read after setAdapter so setCurrentItem has pages to move to. Only 1 and 2 move the
        // pager, since 0 is already the first tab: "daily_status" 2 opens the third tab, while 5
        // or -1 leaves the first.
        int status = getIntent().getIntExtra("daily_status", 0);
        if (status > 0 && status < fragments.size()) {
            mViewPager.setCurrentItem(status);
        }
    }

    @Override
    protected void initViewListener() {
    }

    @Override
    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        finish();
    }
}

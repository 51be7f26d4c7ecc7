package com.fentevik.internet_of_things.function.device.pressuretransmitters.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment.PressureTransmittersItemFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * The pressure transmitter list that the home screen opens: all, online and offline tabs of
 * PressureTransmittersItemFragment (the flowmeter list's status keys 2, 1 and 0), refreshed or pruned
 * by the add and delete broadcasts.
 */
public class PressureTransmittersActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_right)
    private View iv_right;
    @ViewInject(R.id.ll_search)
    private View ll_search;
    @ViewInject(R.id.tabs)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewPager_container)
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meters_tab_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(R.string.meters_pressure_transmitters);
        ll_search.setVisibility(View.VISIBLE);
        // Experience users (flag 0) get no add button.
        int isUser = (int) SharedPreferencesUtils.getParam(this, "is_experience_user", 1);
        iv_right.setVisibility(isUser == 0 ? View.GONE : View.VISIBLE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionUtils.UPDATE_PRESSURETRANSMITTERSLIST_ACTION);
        filter.addAction(ReceiverActionUtils.DELETE_PRESSURETRANSMITTERSITEM_ACTION);
        registerReceiver(broadcastReceiver, filter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSectionsPagerAdapter == null) return;
            if (ReceiverActionUtils.UPDATE_PRESSURETRANSMITTERSLIST_ACTION.equals(intent.getAction())) {
                mSectionsPagerAdapter.refreshAllFragment("");
            } else if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                mSectionsPagerAdapter.deleteItemFragment(intent.getStringExtra("id"));
            }
        }
    };

    @Override
    protected void loadData() {
        String[][] tabs = {{getString(R.string.home_all), "2"}, {getString(R.string.home_online), "1"},
                {getString(R.string.home_offline), "0"}};
        List<BaseFragment> fragments = new ArrayList<>();
        for (String[] tab : tabs) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundleBean", new ElectricityMeterSectionsPagerBean(tab[0], "", tab[1]));
            fragments.add(PressureTransmittersItemFragment.newInstance(bundle, new OnItemFragmentFinishLoadListener() {
                @Override
                public void onItemFragmentFinishLoadListener(int size) {
                    tv_title.setText(getString(R.string.meters_pressure_transmitters) + "(" + size + ")");
                }
            }));
        }
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mSectionsPagerAdapter.init(fragments);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initViewListener() {
    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_right, R.id.ll_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                if ((int) SharedPreferencesUtils.getParam(this, "is_experience_user", 1) == 0) {
                    Toast.makeText(this, R.string.experience_tips, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, AddPressureTransmittersActivity.class));
                }
                break;
            case R.id.ll_search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("search_type", 116);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}

/*
 * Shows three energy lists as tabs of a ViewPager, one for each of EnergyListFragment,
 * EnergySystemListFragment and MobileSystemListFragment, under a title that carries the selected
 * tab's item count. Each fragment reports its total through a callback; the count is cached per
 * tab title and written to the title only when that tab is the selected one, so switching tabs
 * reads the cache instead. mType holds the selected tab index and steers the title, the right-hand
 * add button and the search type. Two broadcasts make the first or second page reload, and the
 * receiver lives from initView until onDestroy.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.fragment.energy.EnergyListFragment;
import com.fentevik.internet_of_things.fragment.energy.EnergySystemListFragment;
import com.fentevik.internet_of_things.fragment.energy.MobileSystemListFragment;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 能耗分析  --- 列表
 */
public class EnergyAnalysisListActivity extends BaseActivity  {


    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.tabs)
    TabLayout mTabLayout;
    @ViewInject(R.id.viewPager_container)
    ViewPager mViewPager;
    @ViewInject(R.id.ll_search)
    LinearLayout ll_search;
    /**
     * ViewPager - adapter
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Created lazily by the first fragment callback and keyed by tab title, so it stays null until
     * some page has loaded and the three titles must be distinct strings or their counts would
     * overwrite each other.
     */
    private Map<String, Integer> mTotalNumbersMap;
    /**
     * Index of the selected tab, 0 to 2; its default 0 matches the first page, which is why
     * initView hides the add icon before any tab event.
     */
    private int mType;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_electricitymeter_list;
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The receiver is registered before the adapter is built, so a broadcast arriving in
        // between is ignored by the null checks in onReceive rather than failing.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionUtils.UPDATE_ENERGYLIST_ACTION);
        filter.addAction(ReceiverActionUtils.UPDATE_ENERGYSYSTEMLIST_ACTION);
        registerReceiver(broadcastReceiver, filter);

        setViewPagerFragment();
        iv_right.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView; without it the destroyed activity
        // would stay registered and leak.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Created as a field initializer, so it already exists when initView registers it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            if(intent.getAction().equals(ReceiverActionUtils.UPDATE_ENERGYLIST_ACTION)){
                if(mSectionsPagerAdapter != null){
                    // Indices follow the order fragments are added in setViewPagerFragment: 0 is
                    // the energy list, 1 the system list; no action refreshes the mobile page at
                    // index 2.
                    mSectionsPagerAdapter.refreshFragment(0);
                }

            }else if(intent.getAction().equals(ReceiverActionUtils.UPDATE_ENERGYSYSTEMLIST_ACTION)){
                if(mSectionsPagerAdapter != null){
                    mSectionsPagerAdapter.refreshFragment(1);
                }
            }
        }
    };

    /**
     * 设置ViewPger分页
     */
    private void setViewPagerFragment() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        final List<ElectricityMeterSectionsPagerBean> list = new ArrayList<>();
        // Item order here fixes the tab index used everywhere else; list.get(i).title is both the
        // bean passed to fragment i and that tab's key in mTotalNumbersMap.
        list.add(new ElectricityMeterSectionsPagerBean(getString(R.string.combox_auto_energy),"",""));
        list.add(new ElectricityMeterSectionsPagerBean(getString(R.string.system_energy),"",""));
        list.add(new ElectricityMeterSectionsPagerBean(getString(R.string.mobile_energy),"",""));
        final List<BaseFragment> fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        // Each fragment gets its own Bundle under the key "bundleBean", carrying only its own tab
        // bean.
        bundle.putSerializable("bundleBean",list.get(0));
        fragments.add(EnergyListFragment.newInstance(bundle, new OnItemFragmentFinishLoadListener() {
            @Override
            public void onItemFragmentFinishLoadListener(int totalNumbers) {
                if(mTotalNumbersMap == null){
                    mTotalNumbersMap = new HashMap<>();
                }
                mTotalNumbersMap.put(list.get(0).title, totalNumbers);
                // The title is updated only by the fragment of the selected tab. Because all three
                // pages are kept alive, a background tab's count is only stored until it is selected.
                if(mType == 0){
                    tv_title.setText(getResources().getString(R.string.energy_title)+"(" + totalNumbers + ")");
                }
            }
        }));
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("bundleBean",list.get(1));
        fragments.add(EnergySystemListFragment.newInstance(bundle1, new OnItemFragmentFinishLoadListener() {
            @Override
            public void onItemFragmentFinishLoadListener(int totalNumbers) {
                if(mTotalNumbersMap == null){
                    mTotalNumbersMap = new HashMap<>();
                }
                // Example: while tab 0 is selected this page reports 5, so 5 is stored under the
                // system title and the header is left alone; selecting tab 1 later shows
                // energy_title followed by "(5)".
                mTotalNumbersMap.put(list.get(1).title, totalNumbers);
                if(mType == 1){
                    tv_title.setText(getResources().getString(R.string.energy_title)+"(" + totalNumbers + ")");
                }
            }
        }));
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("bundleBean",list.get(2));
        fragments.add(MobileSystemListFragment.newInstance(bundle2, new OnItemFragmentFinishLoadListener() {
            @Override
            public void onItemFragmentFinishLoadListener(int totalNumbers) {
                if(mTotalNumbersMap == null){
                    mTotalNumbersMap = new HashMap<>();
                }
                mTotalNumbersMap.put(list.get(2).title, totalNumbers);
                if(mType == 2){
                    tv_title.setText(getResources().getString(R.string.energy_title)+"(" + totalNumbers + ")");
                }

            }
        }));
        // The fragment list must be handed to the adapter before setAdapter, since the pager asks
        // the adapter for pages as soon as it is attached.
        mSectionsPagerAdapter.init(fragments);

        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Three is more than the two neighbours any of the three pages can have, so no page is
        // torn down when swiping between tabs.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        // Added after setupWithViewPager; every later tab change goes through here and updates
        // mType before the title and icon depend on it.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mType = tab.getPosition();
                int totalNumbers;
                // A tab whose own count has arrived shows it; one that has not loaded yet shows 0.
                if(mTotalNumbersMap != null && mTotalNumbersMap.containsKey(list.get(mType).title)){
                    // Falls back to 0 if the stored entry is null, so the header never shows
                    // "null".
                    totalNumbers = mTotalNumbersMap.get(list.get(mType).title) !=null ? mTotalNumbersMap.get(list.get(mType).title):0;
                    tv_title.setText(getResources().getString(R.string.energy_title)+"(" + totalNumbers + ")");

                }else {

                    tv_title.setText(getResources().getString(R.string.energy_title)+"(0"+")");

                }

                // The add icon is hidden for the first tab and shown for the other two, matching
                // onClick, which only opens an add screen for mType 1 or 2.
                if(mType == 0){
                    iv_right.setVisibility(View.GONE);
                }else {
                    iv_right.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
            }
        });
    }

    @OnClick({
            R.id.iv_back,
            R.id.iv_right,
            R.id.ll_search,
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // 新增

                int isExperienceUser = (int)SharedPreferencesUtils.getParam(getApplicationContext(),"is_experience_user",1);
                if(isExperienceUser==0){
                    Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                    return;
                }

                // With mType 0 neither branch runs, so a click does nothing beyond the check
                // above; the icon is normally hidden on that tab anyway.
                if(mType == 1){
                    startActivity(new Intent(getApplicationContext(),AddEnergyActivity.class));
                }else if(mType == 2){
                    startActivity(new Intent(getApplicationContext(),AddMobileEnergyActivity.class));
                }
                break;
            case R.id.ll_search:
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                // The first tab sends 111, and the second and third tabs both send 119, so
                // SearchActivity cannot tell the system and mobile tabs apart by this extra.
                intent.putExtra("search_type",mType==0?111:119);
                startActivity(intent);
                break;
        }
    }

}

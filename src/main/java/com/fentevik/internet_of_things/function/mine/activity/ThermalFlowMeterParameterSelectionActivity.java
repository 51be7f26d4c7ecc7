/*
 * Builds a tabbed screen of thermal flowmeter parameter selection pages, with one tab and one
 * fragment per variant. loadData calls setViewPagerFragment, which creates a parameter bean for
 * each of the three variants, puts it in a Bundle under "bundleBean" and gives the fragments to a
 * SectionsPagerAdapter on the ViewPager. The TabLayout then builds its tabs from that pager. The
 * screen reports its start and end to Umeng analytics under the class's simple name as it resumes
 * and pauses.
 */
package com.fentevik.internet_of_things.function.mine.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.mine.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.mine.bean.ThermalFlowMeterParameterBean;
import com.fentevik.internet_of_things.function.mine.fragment.TFlowMeterParameterSelectionItemFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ThermalFlowMeterParameterSelectionActivity extends BaseActivity {
    private static final String TAG = ThermalFlowMeterParameterSelectionActivity.class.getSimpleName();
    /**
     * The adapter is created again each time setViewPagerFragment runs and is held here only as a
     * reference to the current one.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tabs)
    TabLayout mTabLayout;
    @ViewInject(R.id.viewPager_container)
    ViewPager mViewPager;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title comes from a string resource and is set once, before the tabs are built.
        tv_title.setText(getString(R.string.thermal_flowmeter_parameter_selection));
    }

    @Override
    protected void loadData() {
        // The tabs are built only here, so the pager stays empty until loadData runs.
        setViewPagerFragment();
    }

    @OnClick({R.id.iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * The order of the bean list sets the tab order: standard first, then extend, then high speed.
     */
    private void setViewPagerFragment() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        //热式流量计分型
        List<ThermalFlowMeterParameterBean> mThermalFlowMeterParameterBeanList = new ArrayList<>();
        // The second and third arguments reach the fragment unchanged inside the serialized bean;
        // all three tabs share the second argument, and only the third differs between them.
        mThermalFlowMeterParameterBeanList.add(new ThermalFlowMeterParameterBean(getString(R.string.tf_standard), "2", "0"));
        mThermalFlowMeterParameterBeanList.add(new ThermalFlowMeterParameterBean(getString(R.string.tf_extend), "2", "1"));
        mThermalFlowMeterParameterBeanList.add(new ThermalFlowMeterParameterBean(getString(R.string.tf_high_speed),"2", "2"));
        List<BaseFragment> mFragmentMrgList = new ArrayList<BaseFragment>();
        // Each bean gets its own Bundle, so every fragment receives exactly one bean as its
        // argument.
        for (ThermalFlowMeterParameterBean bean : mThermalFlowMeterParameterBeanList) {
            Bundle bundle = new Bundle();
            // The key "bundleBean" must match the key the fragment reads from its arguments, or
            // the fragment gets no bean.
            bundle.putSerializable("bundleBean", bean);
            mFragmentMrgList.add(TFlowMeterParameterSelectionItemFragment.newInstance(bundle));
        }
        mSectionsPagerAdapter.init(mFragmentMrgList);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The limit equals the number of variants, 3 here, so all three fragments stay alive while
        // the user switches tabs; adding a variant raises the limit with it.
        mViewPager.setOffscreenPageLimit(mThermalFlowMeterParameterBeanList.size());
        // setupWithViewPager builds the tabs from the adapter's pages and page titles, so it has
        // to run after setAdapter.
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
    }

    @Override
    protected int getLayoutId() {
        // The same layout is used by the pressure screen, so changing its tab or pager IDs affects
        // both screens.
        return R.layout.activity_thermal_tab;
    }

    @Override
    protected void initViewListener() {

    }
}

/*
 * Builds a tabbed screen of pressure flowmeter parameter selection pages, with one tab and one
 * fragment per variant. loadData calls setViewPagerFragment, which creates a parameter bean for
 * each variant, puts it in a Bundle under the key "bundleBean" and hands the resulting fragments
 * to a SectionsPagerAdapter set on the ViewPager. The TabLayout then takes its tabs from that
 * pager. The screen uses the thermal screen's layout and the thermal parameter bean type, so the
 * view IDs injected here must exist in that layout.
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
import com.fentevik.internet_of_things.function.mine.fragment.PFlowMeterParameterSelectionItemFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PressFlowMeterParameterSelectionActivity extends BaseActivity {
    private static final String TAG = PressFlowMeterParameterSelectionActivity.class.getSimpleName();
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
        tv_title.setText(getString(R.string.pressure_flowmeter_parameter_selection));
    }

    @Override
    protected void loadData() {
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
     * The order of the bean list sets the tab order, so the standard variant is the first tab and
     * the low-speed variant is the second.
     */
    private void setViewPagerFragment() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        //压力流量计分型
        List<ThermalFlowMeterParameterBean> mThermalFlowMeterParameterBeanList = new ArrayList<>();
        // The second and third constructor arguments reach the fragment unchanged inside the
        // serialized bean; only the third argument differs between the two tabs.
        mThermalFlowMeterParameterBeanList.add(new ThermalFlowMeterParameterBean(getString(R.string.tf_standard), "3", "0"));
        mThermalFlowMeterParameterBeanList.add(new ThermalFlowMeterParameterBean(getString(R.string.tf_low_speed), "3", "1"));

        List<BaseFragment> mFragmentMrgList = new ArrayList<BaseFragment>();
        // Each bean gets its own Bundle, so every fragment receives exactly one bean as its
        // argument.
        for (ThermalFlowMeterParameterBean bean : mThermalFlowMeterParameterBeanList) {
            Bundle bundle = new Bundle();
            // The key "bundleBean" must match the key the fragment reads from its arguments, or
            // the fragment gets no bean.
            bundle.putSerializable("bundleBean", bean);
            mFragmentMrgList.add(PFlowMeterParameterSelectionItemFragment.newInstance(bundle));
        }
        mSectionsPagerAdapter.init(mFragmentMrgList);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // There are only two pages, so a limit of 3 keeps both fragments alive when the user
        // switches tabs and neither is destroyed and rebuilt.
        mViewPager.setOffscreenPageLimit(3);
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
        // This is the thermal screen's layout, which supplies the title, tabs and pager IDs
        // injected above.
        return R.layout.activity_thermal_tab;
    }

    @Override
    protected void initViewListener() {

    }
}

/*
 * loadData builds four AccountManageItemFragment tabs, each paired with the status code at the
 * same index, and puts the records tab fifth. All five go into one pager, with the tab strip bound
 * to it. onClick reads the current page. Renew passes that index on to the renewal screen, and the
 * search takes the loaded list of that page. The static bundle() helper is also used by
 * FlowMeterAccountManageActivity.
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
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.function.mine.bean.AccountRenewalRespBean2;
import com.fentevik.internet_of_things.function.mine.fragment.ComBoxAccountRecordItemFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * ComBox accounts: the boxes and the expiry of their interfaces in four tabs by due status (the
 * same codes and order as AccountRenewalManageActivity), and the renewal records. "Renew" opens the
 * renewal screen on the tab shown here; the search filters the boxes of the tab shown.
 */
public class AccountManageActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.tabs)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewPager_container)
    private ViewPager mViewPager;

    /**
     * Indices 0 to 3 must stay AccountManageItemFragment and index 4 the records tab. onClick
     * casts by that order.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();

    /**
     * Ignores the totals the fragments report when they finish loading.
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
        tv_title.setText(R.string.mine_account_manager);
        tv_right.setText(R.string.mine_renew);
        tv_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        String[] titles = {getString(R.string.home_all), getString(R.string.three_months_due),
                getString(R.string.one_months_due), getString(R.string.overtime)};
        // Paired with titles by index. If one array is reordered, the other must be reordered too.
        String[] status = {"0", "2", "3", "-1"};
        for (int i = 0; i < titles.length; i++) {
            mFragments.add(AccountManageItemFragment.newInstance(bundle(titles[i], status[i]), mListener));
        }
        // The records tab gets an empty status, as it is not filtered by due status.
        mFragments.add(ComBoxAccountRecordItemFragment.newInstance(bundle(getString(R.string.mine_renew_record), ""), mListener));
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.init(mFragments);
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, so no page is dropped when it goes off screen.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Wraps the tab title and status in the bean the item fragments read under "bundleBean". The
     * middle field is always empty here.
     */
    static Bundle bundle(String title, String status) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundleBean", new ElectricityMeterSectionsPagerBean(title, "", status));
        return bundle;
    }

    @Override
    protected void initViewListener() {
    }

    @OnClick({R.id.iv_back, R.id.tv_right, R.id.ll_search})
    @Override
    public void onClick(View v) {
        // Read before the switch because both renew and search pick their tab by this index.
        int current = mViewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // The renewal screen has the four status tabs in the same order; from the records
                // tab it opens on "all".
                Intent renew = new Intent(this, AccountRenewalManageActivity.class);
                renew.putExtra("position", current < 4 ? current : 0);
                startActivity(renew);
                break;
            case R.id.ll_search:
                // The search filters the boxes already loaded; from the records tab it takes those
                // of "all".
                BaseFragment page = mFragments.get(current < 4 ? current : 0);
                // The cast holds because the index is 0 to 3 here, and those pages are all
                // AccountManageItemFragment.
                ArrayList<AccountRenewalRespBean2.DataBean> data = ((AccountManageItemFragment) page).getListDatas();
                Intent search = new Intent(this, SearchActivity.class);
                search.putExtra("search_type", 117);
                // A null list is swapped for an empty one, so the search always receives the
                // extra.
                search.putExtra("accountDataBeanList", data == null ? new ArrayList<AccountRenewalRespBean2.DataBean>() : data);
                startActivity(search);
                break;
        }
    }
}

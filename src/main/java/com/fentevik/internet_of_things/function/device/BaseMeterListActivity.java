/*
 * Builds a three-tab pager for one kind of meter and keeps it in step with add and delete events
 * from other screens. initView sets the title, shows the search bar, hides the add button for
 * experience users and registers a receiver for the two actions. loadData then creates the three
 * item fragments and the subclass's adapter, which the receiver needs before it acts on anything.
 * Subclasses supply the fragment, the adapter and the refresh and delete calls on it, and
 * onDestroy unregisters the receiver.
 */
package com.fentevik.internet_of_things.function.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * A meter list that the home screen opens (dew-point meters, dryers, pressure transmitters): all,
 * online and offline tabs of the meter's item fragment in the meter's own pager adapter, refreshed
 * or pruned by the meter's add and delete broadcasts. Each meter gives only what differs.
 */
public abstract class BaseMeterListActivity<A extends FragmentStatePagerAdapter> extends BaseActivity {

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
    /**
     * Null until loadData runs, so the receiver drops any broadcast that arrives before then.
     */
    protected A mSectionsPagerAdapter;
    private final int titleId;
    private final String updateAction;
    private final String deleteAction;
    private final Class<?> addActivity;
    private final int searchType;

    /**
     * The list's title (shown again with the count that a tab loaded), the broadcasts that reload
     * the list and that drop the item of their "id" extra, the screen that the add button opens and
     * the "search_type" that the search bar hands SearchActivity.
     */
    protected BaseMeterListActivity(int titleId, String updateAction, String deleteAction,
                                    Class<?> addActivity, int searchType) {
        this.titleId = titleId;
        this.updateAction = updateAction;
        this.deleteAction = deleteAction;
        this.addActivity = addActivity;
        this.searchType = searchType;
    }

    /**
     * Called once per tab with a bundle holding that tab's "bundleBean" and a listener that writes
     * the loaded count into the title.
     */
    protected abstract BaseFragment newItemFragment(Bundle bundle, OnItemFragmentFinishLoadListener listener);

    /** The meter's pager adapter over these pages. */
    protected abstract A newPagerAdapter(List<BaseFragment> fragments);

    /**
     * Runs when the update broadcast arrives.
     */
    protected abstract void refreshAllFragment();

    /**
     * Receives the "id" extra of a delete broadcast; it is only called when that extra is
     * non-empty.
     */
    protected abstract void deleteItemFragment(String id);

    /** The status keys of the all, online and offline tabs. */
    protected String[] getTabKeys() {
        // An override must return at least three entries, because loadData reads indexes 0 to 2.
        return new String[]{"", "onLine", "offLine"};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meters_tab_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(titleId);
        ll_search.setVisibility(View.VISIBLE);
        // Experience users (flag 0) get no add button.
        int isUser = (int) SharedPreferencesUtils.getParam(this, "is_experience_user", 1);
        iv_right.setVisibility(isUser == 0 ? View.GONE : View.VISIBLE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(updateAction);
        filter.addAction(deleteAction);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(broadcastReceiver, filter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSectionsPagerAdapter == null) return;
            // Only the two filtered actions reach here, so anything that isn't the update action
            // is the delete action; a delete without an id is ignored.
            if (updateAction.equals(intent.getAction())) {
                refreshAllFragment();
            } else if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                deleteItemFragment(intent.getStringExtra("id"));
            }
        }
    };

    @Override
    protected void loadData() {
        String[] keys = getTabKeys();
        // Each row is a tab title and its status key, and the row order fixes the tab order: all,
        // online, offline.
        String[][] tabs = {{getString(R.string.home_all), keys[0]}, {getString(R.string.home_online), keys[1]},
                {getString(R.string.home_offline), keys[2]}};
        List<BaseFragment> fragments = new ArrayList<>();
        for (String[] tab : tabs) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundleBean", new ElectricityMeterSectionsPagerBean(tab[0], "", tab[1]));
            // All three tabs write the same title, so the tab that reports last sets the count
            // shown; if the all tab reports 9 and the online tab then reports 4, the title ends
            // with (4).
            fragments.add(newItemFragment(bundle, new OnItemFragmentFinishLoadListener() {
                @Override
                public void onItemFragmentFinishLoadListener(int size) {
                    tv_title.setText(getString(titleId) + "(" + size + ")");
                }
            }));
        }
        mSectionsPagerAdapter = newPagerAdapter(fragments);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With the limit equal to the page count, all three pages stay alive once created, while
        // BaseFragment still runs each page's initData only when it is shown.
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
                // The stored flag is read again at tap time, so a stored 0 shows the experience
                // tip instead of opening the add screen.
                if ((int) SharedPreferencesUtils.getParam(this, "is_experience_user", 1) == 0) {
                    Toast.makeText(this, R.string.experience_tips, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, addActivity));
                }
                break;
            case R.id.ll_search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("search_type", searchType);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the receiver registered in initView from outliving the activity.
        unregisterReceiver(broadcastReceiver);
    }
}

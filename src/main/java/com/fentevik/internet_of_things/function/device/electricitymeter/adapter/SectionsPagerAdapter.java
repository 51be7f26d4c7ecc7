/*
 * Pages a list of BaseFragment instances in a ViewPager and takes each title from the fragment's
 * getTitle. The refresh and delete methods forward to fragments of the matching type and skip all
 * others. Until init is called the list is empty and no pages show. Because getItemPosition
 * returns POSITION_NONE, every notifyDataSetChanged rebuilds all pages.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.fragment.ElectricityDetailMsgFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.fragment.ElectricityMeterItemFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragmentList = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the caller's list by reference; the pager only picks up a changed list after
     * notifyDataSetChanged.
     */
    public void init(List<BaseFragment> lists) {
        this.fragmentList = lists;
    }

    /**
     * Each ElectricityMeterItemFragment gets refreshData(id); fragments of other types are
     * skipped.
     */
    public void refreshAllFragment(String id) {
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof ElectricityMeterItemFragment) {
                ((ElectricityMeterItemFragment) fragment).refreshData(id);
            }
        }
    }

    /**
     * Only the page at position is refreshed, and only if it is an ElectricityMeterItemFragment;
     * the index must lie within the list.
     */
    public void refreshFragment(int position) {
        BaseFragment fragment = fragmentList.get(position);
        if (fragment instanceof ElectricityMeterItemFragment) {
            ((ElectricityMeterItemFragment) fragment).refreshFirstData("");
        }
    }

    public void refreshMsgFragment(int position) {
        BaseFragment fragment = fragmentList.get(position);
        if (fragment instanceof ElectricityDetailMsgFragment) {
            ((ElectricityDetailMsgFragment) fragment).refreshFragment();
        }
    }

    /**
     * Every item fragment is asked to drop the entry identified by sn.
     */
    public void deleteItemFragment(String sn) {
        for (BaseFragment fragment : fragmentList) {
            if (fragment instanceof ElectricityMeterItemFragment) {
                ((ElectricityMeterItemFragment) fragment).deleteItemById(sn);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or an out-of-range position returns null instead of throwing.
        if (fragmentList == null || position >= fragmentList.size()) {
            return null;
        }
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {

        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // getItem returns null for out-of-range positions, so the instanceof check fails and the
        // superclass title is used.
        if (getItem(position) instanceof BaseFragment)
            return ((BaseFragment) getItem(position)).getTitle();
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone on each data change, so the pager rebuilds pages from
        // getItem rather than reusing them by position.
        return POSITION_NONE;
    }

}

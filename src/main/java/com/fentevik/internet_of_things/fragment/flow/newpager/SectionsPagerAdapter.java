/*
 * Pager adapter over a list of page fragments supplied through init. It forwards refresh and
 * delete calls to each page that is a FlowItemFragment. Page titles come from
 * BaseFragment.getTitle. getItemPosition always returns POSITION_NONE, so any notifyDataSetChanged
 * makes the pager rebuild every page.
 */
package com.fentevik.internet_of_things.fragment.flow.newpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts empty, so getCount returns 0 until init is called.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void init(List<BaseFragment> fragmentList) {
        // Replaces the list by reference. It should be called before the adapter is attached,
        // because getCount reads it.
        this.fragmentList = fragmentList;
    }

    public void refreshAllFragment(String userId) {
        for (BaseFragment fragment : fragmentList) {
            if (fragment instanceof FlowItemFragment) {
                ((FlowItemFragment) fragment).refreshData(userId);
            }
        }
    }

    public void refreshFragment(int index) {//刷新指定的 fragment
        // The index must be within the list, or get throws.
        BaseFragment fragment = fragmentList.get(index);
        if (fragment instanceof FlowItemFragment){
            ((FlowItemFragment) fragment).refreshFirstData("");
        }
    }

    public void deleteItemFragment(int id){ //删除各 fragment 中该 id 的数据
        for (BaseFragment fragment:fragmentList){
            if (fragment instanceof FlowItemFragment){
                ((FlowItemFragment) fragment).deleteItemById(id);
            }
        }
    }

    @Override
    public Fragment getItem(final int position) {
        // Returns null for a position beyond the list.
        if (fragmentList != null && position < fragmentList.size()) {
            return fragmentList.get(position);
        }

        return null;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = getItem(position);
        // Falls back to the default title for fragments that are not BaseFragment instances.
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) getItem(position)).getTitle();
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as changed makes the pager rebuild them whenever the data set
        // changes.
        return POSITION_NONE;
    }
}

/*
 * Feeds a ViewPager from a list of fragments the caller supplies, and passes refresh and delete
 * requests on to each entry that is an AccountOrderItemFragment. Each entry is handed out as is
 * for its page. Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged makes
 * the pager rebuild every page. Until init is called the list is empty and the pager has no pages.
 */
package com.fentevik.internet_of_things.adapter.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentevik.internet_of_things.fragment.mine.AccountOrderItemFragment;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts empty so that getCount returns 0 before init.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void init(List<BaseFragment> fragmentList) {
        // Kept by reference; a null list makes getCount throw.
        this.fragmentList = fragmentList;
    }

    public void refreshAllFragment( String statusId ){
        // The same statusId goes to every matching fragment, and entries of other types are
        // skipped.
        for( BaseFragment baseFragment : fragmentList ){
            if( baseFragment instanceof AccountOrderItemFragment){
                ((AccountOrderItemFragment)baseFragment).refreshData(statusId);
            }
        }
    }

    public void refreshFragment( int position ){
        // position must be within the list, or get throws.
        BaseFragment baseFragment = fragmentList.get(position);
        if( baseFragment instanceof AccountOrderItemFragment){
            ((AccountOrderItemFragment)baseFragment).refreshFirstData("");
        }
    }

    public void deleteItemFragment( String statusId ){
        for( BaseFragment baseFragment : fragmentList ){
            if( baseFragment instanceof AccountOrderItemFragment){
                ((AccountOrderItemFragment)baseFragment).deleteItemById(statusId);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so each notifyDataSetChanged drops the pages and rebuilds
        // them from the list.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a null list or a position past its end.
        if (fragmentList != null) {
            if (position < fragmentList.size()) {
                return fragmentList.get(position);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the fragment's getTitle; any other result falls back to the
        // superclass.
        if (getItem(position) instanceof BaseFragment) {
            return ((BaseFragment) getItem(position)).getTitle();
        }
        return super.getPageTitle(position);
    }
}

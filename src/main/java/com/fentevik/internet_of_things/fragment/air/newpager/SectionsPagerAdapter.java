/*
 * Holds the fixed list of tab fragments for the air compressor pager and passes refresh and delete
 * calls on to each AirItemFragment in it. init must run before the adapter is set, since getCount
 * reads the list. getItem returns the stored instances instead of creating new ones, and
 * getPageTitle labels tabs with each BaseFragment's getTitle.
 */
package com.fentevik.internet_of_things.fragment.air.newpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragmentList = new ArrayList<>();

    public  SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void init(List<BaseFragment> fragmentList) {
        this.fragmentList = fragmentList;
    }



    /**
     * Every AirItemFragment gets the same userId string; fragments of other BaseFragment types are
     * skipped.
     */
    public void refreshAllFragment(String userId){
        for (BaseFragment fragment : fragmentList) {
            if (fragment instanceof AirItemFragment) {
                ((AirItemFragment) fragment).refreshData(userId);
            }
        }
    }

    public void refreshFragment(int position){
        BaseFragment fragment = fragmentList.get(position);
        if(fragment instanceof AirItemFragment){
            ((AirItemFragment) fragment).refreshFirstData("");
        }
    }
    /*
    * 删除单个item
    * */
    public void deleteItemFragment(int id){
        for (BaseFragment fragment : fragmentList) {
            if (fragment instanceof AirItemFragment) {
                ((AirItemFragment) fragment).deleteItemById(id);
            }
        }
    }
    @Override
    public Fragment getItem(int position) {
        // Returns null for a null list or a position past its end.
        return (fragmentList == null || position >= fragmentList.size()) ? null : fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = getItem(position);
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) getItem(position)).getTitle();
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping existing
        // ones.
        return POSITION_NONE;
    }
}

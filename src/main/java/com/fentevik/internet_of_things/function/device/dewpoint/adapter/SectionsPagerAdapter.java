/*
 * Feeds a view pager with pages from a fragment list handed in by init, and forwards refresh and
 * delete requests to fragments of the matching type. The broadcast calls reach every
 * DewMeterItemFragment in the list. The index-based calls touch one page and do nothing if it has
 * another type. Because getItemPosition reports every page as gone, a data change makes the pager
 * rebuild all pages from the list.
 */
package com.fentevik.internet_of_things.function.device.dewpoint.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.dewpoint.fragment.DewDetailMsgFragment;
import com.fentevik.internet_of_things.function.device.dewpoint.fragment.DewMeterItemFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter{
    private List<BaseFragment> fragmentList = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    /**
     * Replaces the list by reference, so it must not be null, since getCount and the loops read it
     * directly.
     */
    public void init(List<BaseFragment> fagmentlist){
        this.fragmentList = fagmentlist;
    }
    public void refreshAllFragment(String msg){
        for(BaseFragment baseFragment:fragmentList){
            if(baseFragment instanceof DewMeterItemFragment){
                ((DewMeterItemFragment) baseFragment).refreshData(msg);
            }
        }
    }
    public void refreshFragment(int item){
        // item must lie in 0..size-1, or get throws IndexOutOfBoundsException.
        BaseFragment baseFragment =this.fragmentList.get(item);
        if(baseFragment instanceof DewMeterItemFragment){
            ((DewMeterItemFragment) baseFragment).refreshFirstData("");
        }
    }
    public void refreshMsgFragment(int item){
        BaseFragment baseFragment =this.fragmentList.get(item);
        if(baseFragment instanceof DewDetailMsgFragment){
            ((DewDetailMsgFragment) baseFragment).refreshFragment();
        }
    }
    public void deleteItemFragment(String sn){
        for(BaseFragment baseFragment:fragmentList){
            if(baseFragment instanceof DewMeterItemFragment){
                ((DewMeterItemFragment) baseFragment).deleteItemById(sn);
            }
        }
    }
    @Override
    public Fragment getItem(int position) {
        // An out-of-range position gives null instead of throwing, and getPageTitle then falls
        // through its instanceof test.
        if(this.fragmentList!=null&&position<this.fragmentList.size())
        {
          return  this.fragmentList.get(position);
        }else{
            return null;
        }
    }
    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null page fails instanceof, so the title comes from the superclass.
        if (getItem(position) instanceof BaseFragment) {
            BaseFragment informationFragment = (BaseFragment) getItem(position);
            return informationFragment.getTitle();
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as gone makes notifyDataSetChanged destroy and recreate all pages, so
        // a list swapped in by init takes effect.
        return POSITION_NONE;
    }
}

/*
 * Feeds a ViewPager from a caller-supplied list of BaseFragment pages and forwards refresh and
 * delete requests to the pages that handle them. init replaces the list. Each refresh method then
 * checks the runtime type of the pages and calls only the types it tests for: dew-point item
 * pages, energy list pages, energy system list pages or dew detail pages. getItemPosition always
 * answers POSITION_NONE, so after notifyDataSetChanged the pager drops every page and calls
 * getItem again, which picks up a list passed to init.
 */
package com.fentevik.internet_of_things.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentevik.internet_of_things.fragment.energy.EnergyListFragment;
import com.fentevik.internet_of_things.fragment.energy.EnergySystemListFragment;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.dewpoint.fragment.DewDetailMsgFragment;
import com.fentevik.internet_of_things.function.device.dewpoint.fragment.DewMeterItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A [FragmentStatePagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    //存放fragment的list
    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();


    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    //初始化fragment对象
    public void init(List<BaseFragment> fragmentList) {
        // Replaces the list reference; the pager shows the new pages only after
        // notifyDataSetChanged is called on this adapter.
        this.fragmentList = fragmentList;
    }

    //刷新全部的fragment
    public void refreshAllFragment(String tag) {
        // The checks are separate ifs rather than else-ifs, so a fragment matching more than one
        // type gets each matching refresh; only dew-meter pages receive the tag.
        for (BaseFragment fragment : fragmentList) {
            if (fragment instanceof DewMeterItemFragment) {
                ((DewMeterItemFragment) fragment).refreshData(tag);
            }
            if (fragment instanceof EnergyListFragment){
                ((EnergyListFragment) fragment).refreshData();
            }
            if (fragment instanceof EnergySystemListFragment){
                ((EnergySystemListFragment) fragment).refreshData();
            }
        }
    }

    //刷新一个fragment
    public void refreshFragment(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list. Dew-meter pages get
        // refreshFirstData with an empty string here instead of refreshData.
        BaseFragment fragment = fragmentList.get(position);
        if (fragment instanceof DewMeterItemFragment) {
            ((DewMeterItemFragment) fragment).refreshFirstData("");
        }
        if (fragment instanceof EnergyListFragment){
            ((EnergyListFragment) fragment).refreshData();
        }
        if (fragment instanceof EnergySystemListFragment){
            ((EnergySystemListFragment) fragment).refreshData();
        }
    }

    public void refreshMsgFragment(int postion) {
        // Only a DewDetailMsgFragment at this position reacts; any other page there is left
        // untouched.
        BaseFragment fragment = fragmentList.get(postion);
        if (fragment instanceof DewDetailMsgFragment) {
            ((DewDetailMsgFragment) fragment).refreshFragment();
        }
    }

    //删除已删除的露点仪的fragment
    public void deleteItemFragment(String menuId) {
        // Each dew-meter page receives the same menuId; what each page does with it is decided by
        // deleteItemById.
        for (BaseFragment fragment : fragmentList) {
            if (fragment instanceof DewMeterItemFragment) {
                ((DewMeterItemFragment) fragment).deleteItemById(menuId);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a null list or a position past the end rather than throwing; a negative
        // position still reaches List.get.
        if (null == fragmentList || position >= fragmentList.size()) {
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
        // A null result from getItem fails the instanceof test and falls back to the base class
        // title.
        if (getItem(position) instanceof BaseFragment) {
            BaseFragment fragmentItem = (BaseFragment) getItem(position);
            return fragmentItem.getTitle();
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so every data
        // change rebuilds all pages through getItem.
        return POSITION_NONE;
    }
}

/*
 * Supplies a ViewPager with a caller-given list of fragments and forwards refresh and delete
 * requests to the pages that support them. The list is set through init and read by every other
 * method, so init must run before the pager asks for pages. The broadcast methods loop over every
 * page and dispatch by each page's concrete type, because the list is typed only as BaseFragment.
 * Pages of other types are skipped.
 */
package com.fentevik.internet_of_things.function.device.drymeter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.drymeter.fragment.DryerDetailMsgFragment;
import com.fentevik.internet_of_things.function.device.drymeter.fragment.DryerMeterItemFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.fragment.ElectricityMeterItemFragment;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment.PressureTransmittersItemFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts empty so getCount returns 0 until init supplies the real pages.
     */
    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

    public void init(List<BaseFragment> fragmentList) {
        // Stores the caller's list itself, and no redraw of the pager is triggered here.
        this.fragmentList = fragmentList;
    }

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void refreshAllFragment(String str_id) {
        // Passes the same id to each list page of the three known meter kinds so each can reload
        // with it.
        for (BaseFragment fragment : fragmentList) {
            if (fragment instanceof DryerMeterItemFragment) {
                ((DryerMeterItemFragment) fragment).refreshData(str_id);
            } else if (fragment instanceof ElectricityMeterItemFragment) {
                ((ElectricityMeterItemFragment) fragment).refreshData(str_id);
            } else if (fragment instanceof PressureTransmittersItemFragment) {
                ((PressureTransmittersItemFragment) fragment).refreshData(str_id);
            }
        }

    }

    public void refreshFragment(final int position) {
        // The position must be inside the list, or get throws IndexOutOfBoundsException. The
        // matching page reloads its first data with an empty string argument.
        BaseFragment baseFragment = fragmentList.get(position);
        if (baseFragment instanceof DryerMeterItemFragment) {
            ((DryerMeterItemFragment) baseFragment).refreshFirstData("");
        } else if (baseFragment instanceof ElectricityMeterItemFragment) {
            ((ElectricityMeterItemFragment) baseFragment).refreshFirstData("");
        } else if (baseFragment instanceof PressureTransmittersItemFragment) {
            ((PressureTransmittersItemFragment) baseFragment).refreshFirstData("");
        }
    }

    public void refreshMsgFragment(final int position) {
        // Only a detail-message page reacts. A page of any other type at that position is left
        // alone.
        BaseFragment baseFragment = fragmentList.get(position);
        if (baseFragment instanceof DryerDetailMsgFragment) {
            ((DryerDetailMsgFragment) baseFragment).refreshFragment();
        }
    }

    public void deleteItemFragment(String id) {
        // Asks every list page of the three meter kinds to drop the record with the given id.
        for (BaseFragment fragment : fragmentList) {
            if (fragment instanceof DryerMeterItemFragment) {
                ((DryerMeterItemFragment) fragment).deleteItemById(id);
            } else if (fragment instanceof ElectricityMeterItemFragment) {
                ((ElectricityMeterItemFragment) fragment).deleteItemById(id);
            } else if (fragment instanceof PressureTransmittersItemFragment) {
                ((PressureTransmittersItemFragment) fragment).deleteItemById(id);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // forces every page to be recreated on notifyDataSetChanged
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a position at or past the end instead of throwing.
        if (fragmentList != null && position < fragmentList.size())
            return fragmentList.get(position);
        else
            return null;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the fragment itself. For a position with no page, getItem gives
        // null, the instanceof check fails, and the base class default is used.
        if (getItem(position) instanceof BaseFragment) {
            return ((BaseFragment) getItem(position)).getTitle();
        }
        return super.getPageTitle(position);
    }
}

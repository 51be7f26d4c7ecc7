/*
 * Pager adapter that shows a caller-supplied list of BaseFragment pages and passes refresh and
 * delete requests to those pages. Only pages that are PressureTransmittersItemFragment act on
 * these requests; other page types are skipped. The list starts empty, so the pager shows no pages
 * until init supplies one.
 */
package com.fentevik.internet_of_things.function.device.pressuretransmitters.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment.PressureTransmittersItemFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts empty so getCount returns 0 before init is called.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void init(List<BaseFragment> fragmentList) {
        // Keeps the caller's list by reference rather than copying it.
        this.fragmentList = fragmentList;
    }

    public void refreshAllFragment(String key) {
        // Passes the same key to each item fragment, so every page reloads with it.
        for (BaseFragment baseFragment : fragmentList) {
            if (baseFragment instanceof PressureTransmittersItemFragment) {
                ((PressureTransmittersItemFragment) baseFragment).refreshData(key);
            }
        }
    }

    public void refreshFragment(int position) {
        // Unlike getItem, this does not check the range, so the position must be within the list.
        BaseFragment baseFragment = fragmentList.get(position);
        if (baseFragment instanceof PressureTransmittersItemFragment) {
            ((PressureTransmittersItemFragment) baseFragment).refreshFirstData("");
        }
    }

    public void refreshMsgFragment(int position) {
        BaseFragment baseFragment = fragmentList.get(position);
        if (baseFragment instanceof PressureTransmittersItemFragment) {
            ((PressureTransmittersItemFragment) baseFragment).refreshFragment();
        }
    }

    /**
     * Asks every item page to remove the entry with this id, since the entry may appear on more
     * than one page.
     */
    public void deleteItemFragment(String id) {
        for (BaseFragment baseFragment : fragmentList) {
            if (baseFragment instanceof PressureTransmittersItemFragment) {
                ((PressureTransmittersItemFragment) baseFragment).deleteItemById(id);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list gives null instead of an exception.
        if (fragmentList != null && position < fragmentList.size()) {
            return fragmentList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null from getItem fails the instanceof test, so the title then comes from the base
        // class.
        if (getItem(position) instanceof BaseFragment) {
            return ((BaseFragment) getItem(position)).getTitle();
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as changed makes the ViewPager destroy and rebuild all pages through
        // getItem after notifyDataSetChanged, so a new list from init is shown.
        return POSITION_NONE;
    }

}

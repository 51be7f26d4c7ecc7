/*
 * Backs a fragment-state pager with a list supplied through init and forwards refresh or delete
 * requests to the fragments in it. getItemPosition returns POSITION_NONE, so after
 * notifyDataSetChanged the pager rebuilds every page from the current list.
 */
package com.fentevik.internet_of_things.function.mine.renewal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment.PressureTransmittersItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页适配器
 */

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts empty, so getCount is 0 until init supplies the list.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void init(List<BaseFragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    public void refreshAllFragment(String param) {
      for (BaseFragment baseFragment : fragmentList) {
        baseFragment.refreshFragment(param);
      }
    }

  public void refreshAllFragment(boolean param) {
    for (BaseFragment baseFragment : fragmentList) {
      baseFragment.refreshFragment(param);
    }
  }

    public void refreshFragment(int position) {
		// Passes the page's own index as text to that fragment; the index must lie within the
		// list.
		fragmentList.get(position).refreshFragment(String.valueOf(position));
    }

  public void deleteItemFragment(String param) {
    for (BaseFragment baseFragment : fragmentList) {
      // Only pressure-transmitter item fragments receive the delete; the others are skipped.
      if (baseFragment instanceof PressureTransmittersItemFragment) {
        ((PressureTransmittersItemFragment) baseFragment).deleteItemById(param);
      }
    }
  }

    @Override
    public Fragment getItem(int position) {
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
        // getItem returns null past the end of the list, which fails this check and falls back to
        // the default title.
        if (getItem(position) instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) getItem(position);
            return fragment.getTitle();
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

package com.fentevik.internet_of_things.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main window's pages (home, to-do, messages, mine), one fragment a page, kept alive by the
 * pager. setSelect records which page the bottom tabs last chose.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private int select;

    public MainFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Kept by reference, not copied.
        this.fragments = fragments;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so getItem, which has no null check, is never asked for
        // one.
        return fragments == null ? 0 : fragments.size();
    }
}

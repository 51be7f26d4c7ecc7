/*
 * Supplies OrderListFragment pages to a ViewPager and fans refresh, filter and delete calls out to
 * those pages. The page list is either adopted as given through init, or rebuilt by init2 with one
 * page per order type. getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the
 * pager drop and rebuild its pages after the list changes. setPrimaryItem records which page is
 * showing.
 */
package com.fentevik.internet_of_things.function.crm.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fentevik.internet_of_things.function.crm.order.bean.OrderTypeBean;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.order.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Index of the page the pager last made primary. It is 0 until the pager first calls
     * setPrimaryItem.
     */
    private int position;
    private List<OrderListFragment> fragmentList = new ArrayList<>();


    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void init(List<OrderListFragment> fragmentList){
        // The caller's list is kept by reference, so a later init2 clears and refills that same
        // list.
        this.fragmentList=fragmentList;
    }

    public void init2(List<OrderTypeBean> list){
        fragmentList.clear();
        // A null or empty type list still yields one page with no type, so the pager never has
        // zero pages.
        if (list == null || list.size() == 0) {
            fragmentList.add(OrderListFragment.newInstance(null, null));
        } else {
            for (OrderTypeBean bean :list) {
                fragmentList.add(OrderListFragment.newInstance(bean, null));
            }
        }
    }

    /**
     * Fragment刷新数据
     */
    public void refreshAllFragment() {
        for (OrderListFragment fragment : fragmentList) {
            fragment.refreshData();
        }
    }

    public void refreshFirstFragment(int status){
        // Only the page at index 0 is refreshed, and this throws if the list is empty.
        fragmentList.get(0).refreshListByStatus(status);//默认选的第一个fragment
    }
    public void refreshFirstFragmentForScreening(int type_id,int status,int atype,String query,String date,int order_type){
        // The filter is applied to every page, not only the first.
        for (int i=0;i<fragmentList.size();i++){
            fragmentList.get(i).refreshListByScreening(type_id,status,atype,query,date,order_type);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this with the page being shown, and getCurrentPosition returns the
        // stored value.
        this.position = position;
    }

    public int getCurrentPosition(){
        return position;
    }
    /**
     * Fragment删除数据
     *
     */
    public void deleteItemFragment(String id) {
        for (OrderListFragment fragment : fragmentList) {
            fragment.deleteItemByOrderId(id);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Positions beyond the list return null instead of throwing.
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
        if (getItem(position) instanceof BaseFragment) {
            // The title comes from the fragment when it is a BaseFragment. Otherwise the
            // superclass default is used.
            return ((BaseFragment) getItem(position)).getTitle();
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object o) {
        // Reporting every page as changed forces the pager to recreate all pages on
        // notifyDataSetChanged, so a rebuilt fragment list becomes visible.
        return POSITION_NONE;
    }
}

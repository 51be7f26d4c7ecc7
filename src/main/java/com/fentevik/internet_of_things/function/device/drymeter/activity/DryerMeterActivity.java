/*
 * Fills in BaseMeterListActivity for dryers: the title, the update and delete actions,
 * AddDryerMeterActivity behind the add button and search type 114. The remaining methods route the
 * base's calls to the dryer SectionsPagerAdapter and DryerMeterItemFragment.
 */
package com.fentevik.internet_of_things.function.device.drymeter.activity;

import android.os.Bundle;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.BaseMeterListActivity;
import com.fentevik.internet_of_things.function.device.drymeter.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.device.drymeter.fragment.DryerMeterItemFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;

import java.util.List;

/**
 * The dryer list that the home screen opens: all, online and offline tabs of DryerMeterItemFragment
 * (the compressor list's status keys), refreshed or pruned by the add and delete broadcasts.
 */
public class DryerMeterActivity extends BaseMeterListActivity<SectionsPagerAdapter> {

    public DryerMeterActivity() {
        super(R.string.meters_dryers, ReceiverActionUtils.UPDATE_DRYERLIST_ACTION,
                ReceiverActionUtils.DELETE_DRYERITEM_ACTION, AddDryerMeterActivity.class, 114);
    }

    @Override
    protected BaseFragment newItemFragment(Bundle bundle, OnItemFragmentFinishLoadListener listener) {
        return DryerMeterItemFragment.newInstance(bundle, listener);
    }

    @Override
    protected SectionsPagerAdapter newPagerAdapter(List<BaseFragment> fragments) {
        // The adapter works on the support fragment manager, and init hands it the three tab pages
        // before the base sets it on the pager.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.init(fragments);
        return adapter;
    }

    @Override
    protected void refreshAllFragment() {
        // Passes an empty string as the refresh argument.
        mSectionsPagerAdapter.refreshAllFragment("");
    }

    @Override
    protected void deleteItemFragment(String id) {
        // Forwards the non-empty "id" of a delete broadcast to the adapter.
        mSectionsPagerAdapter.deleteItemFragment(id);
    }
}

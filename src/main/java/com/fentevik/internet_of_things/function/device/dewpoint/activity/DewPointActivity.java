/*
 * Fills in BaseMeterListActivity for dew-point meters: the title, the update and delete actions,
 * AddDewPointActivity behind the add button and search type 115. The remaining methods route the
 * base's calls to the dew-point SectionsPagerAdapter and DewMeterItemFragment.
 */
package com.fentevik.internet_of_things.function.device.dewpoint.activity;

import android.os.Bundle;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.BaseMeterListActivity;
import com.fentevik.internet_of_things.function.device.dewpoint.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.device.dewpoint.fragment.DewMeterItemFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;

import java.util.List;

/**
 * The dew-point meter list that the home screen opens: all, online and offline tabs of
 * DewMeterItemFragment (the compressor list's status keys), refreshed or pruned by the add and
 * delete broadcasts.
 */
public class DewPointActivity extends BaseMeterListActivity<SectionsPagerAdapter> {

    public DewPointActivity() {
        super(R.string.meters_dew_point_meters, ReceiverActionUtils.UPDATE_DEWLIST_ACTION,
                ReceiverActionUtils.DELETE_DEWITEM_ACTION, AddDewPointActivity.class, 115);
    }

    @Override
    protected BaseFragment newItemFragment(Bundle bundle, OnItemFragmentFinishLoadListener listener) {
        return DewMeterItemFragment.newInstance(bundle, listener);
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

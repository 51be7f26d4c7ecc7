/*
 * Fills in the pieces BaseMeterListActivity leaves open for a meter list screen. The constructor
 * passes the title, the broadcast actions for add and delete, the add screen and the code 116 to
 * the base class. The overrides give one tab key per tab, one PressureTransmittersItemFragment per
 * key, and a SectionsPagerAdapter over those fragments. Refresh and delete requests go on to the
 * mSectionsPagerAdapter field of the base class, so they only work once that adapter exists.
 */
package com.fentevik.internet_of_things.function.device.pressuretransmitters.activity;

import android.os.Bundle;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.BaseMeterListActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment.PressureTransmittersItemFragment;

import java.util.List;

/**
 * The pressure transmitter list that the home screen opens: all, online and offline tabs of
 * PressureTransmittersItemFragment (the flowmeter list's status keys 2, 1 and 0), refreshed or pruned
 * by the add and delete broadcasts.
 */
public class PressureTransmittersActivity extends BaseMeterListActivity<SectionsPagerAdapter> {

    public PressureTransmittersActivity() {
        super(R.string.meters_pressure_transmitters, ReceiverActionUtils.UPDATE_PRESSURETRANSMITTERSLIST_ACTION,
                ReceiverActionUtils.DELETE_PRESSURETRANSMITTERSITEM_ACTION, AddPressureTransmittersActivity.class, 116);
    }

    @Override
    protected String[] getTabKeys() {
        // The array order sets the tab order. Each key goes to the item fragment as the status to
        // list.
        return new String[]{"2", "1", "0"};
    }

    @Override
    protected BaseFragment newItemFragment(Bundle bundle, OnItemFragmentFinishLoadListener listener) {
        return PressureTransmittersItemFragment.newInstance(bundle, listener);
    }

    @Override
    protected SectionsPagerAdapter newPagerAdapter(List<BaseFragment> fragments) {
        // init must run before the adapter is handed back, or the pager would get an adapter with
        // no fragments.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.init(fragments);
        return adapter;
    }

    @Override
    protected void refreshAllFragment() {
        // One call reloads every tab, with an empty string as the argument.
        mSectionsPagerAdapter.refreshAllFragment("");
    }

    @Override
    protected void deleteItemFragment(String id) {
        // The adapter removes the item with this id, so a delete broadcast prunes the tabs without
        // reloading them.
        mSectionsPagerAdapter.deleteItemFragment(id);
    }
}

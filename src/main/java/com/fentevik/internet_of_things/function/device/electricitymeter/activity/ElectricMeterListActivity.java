package com.fentevik.internet_of_things.function.device.electricitymeter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.fentevik.internet_of_things.R;

/**
 * The electricity meter list that the home screen opens. Its layout holds ElectricityMeterFragment,
 * which reads the "ele_status" extra of this activity's intent to pick the starting state tab.
 */
public class ElectricMeterListActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds the fragment, so nothing else is set up here. The fragment picks its
        // starting tab from this activity's intent.
        setContentView(R.layout.activity_electric_meter_list);
    }
}

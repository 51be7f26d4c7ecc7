package com.fentevik.internet_of_things.activity.compressor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.fentevik.internet_of_things.R;

/**
 * The compressor list that the home screen opens. Its layout holds AirNewFragment, which reads the
 * "air_status" extra of this activity's intent to pick the starting state tab.
 */
public class CompressorListActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's AirNewFragment reads "air_status" from this activity's intent, so nothing
        // is set up here.
        setContentView(R.layout.activity_compressor_list);
    }
}

package com.fentevik.internet_of_things.activity.flowmeter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.fragment.flow.newpager.FlowNewFragment;

/**
 * The flowmeter list that the home screen opens. It holds FlowNewFragment, whose state tabs (all,
 * online, offline) read this activity's "flow_status" and "for_report" extras.
 */
public class FlowMeterListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication3.getInstance().addActivity(this);
        // Only on a fresh start. After a restore the fragment manager brings back FlowNewFragment
        // itself, and replacing it would drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FlowNewFragment()).commit();
        }
    }
}

/*
 * Shows the activity_station_list_new layout and adds no logic of its own; as a FragmentActivity
 * it can host fragments that the layout declares.
 */
package com.fentevik.internet_of_things.activity.station;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.fentevik.internet_of_things.R;

public class StationListActivity extends FragmentActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_list_new);
	}


}

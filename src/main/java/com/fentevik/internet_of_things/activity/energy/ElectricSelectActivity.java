/*
 * Holds three tab fragments in one container and switches between them, creating each one on first
 * use; selectPage also marks the chosen tab and its underline bar. BaseActivity drives the setup
 * through getLayoutId, initView, loadData and initViewListener, and this class sends its own
 * clicks through onClick. Besides the tab taps, the search entry opens SearchActivity for a result
 * and passes that result on to its own caller. The add icon opens the add-meter screen without
 * waiting for a result.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.fragment.electric.EleAllFragmentForSelect;
import com.fentevik.internet_of_things.fragment.electric.EleOfflineFragmentForSelect;
import com.fentevik.internet_of_things.fragment.electric.EleOnlineFragmentForSelect;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.AddElectricityMeterActivity;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Screen for picking one electricity meter, with All, Online and Offline tabs and a search entry.
 * The tab fragments read user_id from here and return the pick as result code 200 with "ele_id"
 * and "ele_name"; a pick made in the search screen is passed back the same way.
 */
public class ElectricSelectActivity extends BaseActivity {
	/**
	 * Customer whose meters are listed; 0 lists every meter.
	 */
	public int user_id;

	@ViewInject(R.id.actionbar_back) private ImageView back;
	@ViewInject(R.id.actionbar_add_device1) private ImageView add_device;
	@ViewInject(R.id.action_bar) private CustomActionBar action_bar;
	@ViewInject(R.id.flow_search) private LinearLayout search;
	private TextView[] tabs;
	private View[] bars;
	private Fragment[] pages = new Fragment[3];

	@Override
	protected int getLayoutId() {
		return R.layout.activity_flow_select;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Set before the first tab is shown; a missing extra gives 0, which the field comment says
		// lists every meter.
		user_id = getIntent().getIntExtra("user_id", 0);
		// tabs and bars line up by index with pages: entry 0 is All, 1 is Online and 2 is Offline.
		tabs = new TextView[]{(TextView) findViewById(R.id.tv1), (TextView) findViewById(R.id.tv2), (TextView) findViewById(R.id.tv3)};
		bars = new View[]{findViewById(R.id.bar1), findViewById(R.id.bar2), findViewById(R.id.bar3)};
		selectPage(0);
	}

	@Override
	protected void loadData() {
		action_bar.initialize(this);
		action_bar.updateActionBarTitle(getResources().getString(R.string.electricity_meter));
		back.setVisibility(View.VISIBLE);
		add_device.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initViewListener() {
		for (int i = 0; i < tabs.length; i++) {
			// The anonymous listener needs a final copy of i, so each tab keeps its own index.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPage(index);
				}
			});
		}
		search.setOnClickListener(this);
		back.setOnClickListener(this);
		add_device.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == search) {
			Intent intent = new Intent(this, SearchActivity.class);
			// search_type 108 and for_sel ask the search screen for meter picking, and it replies
			// with result code 108, which onActivityResult handles.
			intent.putExtra("search_type", 108);
			intent.putExtra("for_sel", true);
			intent.putExtra("user_id", user_id);
			startActivityForResult(intent, 1);
		} else if (v == back) {
			finish();
		} else if (v == add_device) {
			startActivity(new Intent(this, AddElectricityMeterActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen answers a meter pick with result code 108.
		if (resultCode == 108 && data != null) {
			Intent intent = new Intent();
			intent.putExtra("ele_id", data.getStringExtra("ele_id"));
			intent.putExtra("ele_name", data.getStringExtra("ele_name"));
			// The pick is repacked under the same keys with code 200, so the caller gets the same
			// result whether it came from a tab or from search.
			setResult(200, intent);
			finish();
		}
	}

	/**
	 * Shows tab 0 (all), 1 (online) or 2 (offline); each tab's fragment is made once and reused.
	 */
	public void selectPage(int index) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			bars[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		// pages keeps each fragment after its first use, so going back to a tab puts the same
		// instance into the container.
		if (pages[index] == null) {
			pages[index] = index == 0 ? new EleAllFragmentForSelect()
					: index == 1 ? new EleOnlineFragmentForSelect() : new EleOfflineFragmentForSelect();
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.flow_frameLayout, pages[index]);
		transaction.commit();
	}
}

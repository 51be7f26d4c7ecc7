/*
 * Lets the user pick a flow meter and hands the choice back to the screen that opened this one.
 * Three tabs (all, online, offline) each swap their own fragment into flow_frameLayout, and
 * selectPage marks the tapped tab as selected. The search box opens SearchActivity for a result.
 * When a result with code 100 or 200 comes back, onActivityResult passes its flow_id and flow_name
 * to this activity's caller with code 100 and closes the screen.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.activity.flowmeter.AddFlowMeterActivity;
import com.fentevik.internet_of_things.fragment.flow.FLowOfflineFragment;
import com.fentevik.internet_of_things.fragment.flow.FlowAllFragment;
import com.fentevik.internet_of_things.fragment.flow.FlowOnlineFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FlowSelectActivity extends BaseActivity{
	/**
	 * Index of the current tab: 0 all, 1 online, 2 offline. It starts at the int default 0, which
	 * matches the All tab that setdefalutPage shows, and is passed as flow_type when adding a
	 * device.
	 */
	private int type;
	/**
	 * Read from the launching intent, or -1 if absent, and only forwarded to SearchActivity.
	 */
	public int user_id;
	
	@ViewInject(R.id.actionbar_back) private ImageView back;
	@ViewInject(R.id.actionbar_add_device1) private ImageView add_device;
	@ViewInject(R.id.action_bar) private CustomActionBar action_bar;
	@ViewInject(R.id.flow_search) private LinearLayout search; //搜索
	private TextView tv1,tv2,tv3; 
	private View bar1,bar2,bar3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any result with code 100 or 200 is relayed. The
		// reply always uses code 100, whichever of the two arrived.
		if(resultCode == 100 || resultCode == 200){
			// With no data the screen stays open and nothing is sent back.
			if(data == null)
				return;
			// If the extra is missing, -1 is passed on unchanged to the caller.
			int flow_id = data.getIntExtra("flow_id", -1);
			String flow_name = data.getStringExtra("flow_name");

			Intent intent = new Intent();
			intent.putExtra("flow_id", flow_id);
			intent.putExtra("flow_name", flow_name);
			setResult(100, intent);
			finish();
		}	
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_flow_select;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		user_id = getIntent().getIntExtra("user_id", -1);
		tv1 = (TextView)findViewById(R.id.tv1);
		tv2 = (TextView)findViewById(R.id.tv2);
		tv3 = (TextView)findViewById(R.id.tv3);
		bar1 = findViewById(R.id.bar1);
		bar2 = findViewById(R.id.bar2);
		bar3 = findViewById(R.id.bar3);
		// Selects and shows the All tab before any tab is tapped.
		setdefalutPage();

	}

	@Override
	protected void loadData() {
		action_bar.initialize(this);
		action_bar.updateActionBarTitle(getResources().getString(R.string.flow_meter));
		back.setVisibility(View.VISIBLE);
		add_device.setVisibility(View.VISIBLE);
	}

	/**
	 * Each fragment is created at most once by its tab listener and reused later. replace swaps
	 * out whichever fragment is currently in the container.
	 */
	protected FlowAllFragment all;
	protected FlowOnlineFragment onLine;
	protected FLowOfflineFragment offLine;
	@Override
	protected void initViewListener() {
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before anything else so the add button launches with the tab the user last
				// chose.
				type = 0;
				selectPage(0);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				bar1.setVisibility(View.VISIBLE);
				bar2.setVisibility(View.GONE);
				bar3.setVisibility(View.GONE);
				// setdefalutPage has normally created all already, so this branch mostly reuses
				// that instance.
				if(all == null)
					all = new FlowAllFragment();
				transaction.replace(R.id.flow_frameLayout,all);
				transaction.commit();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				type = 1;
				selectPage(1);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				bar1.setVisibility(View.GONE);
				bar2.setVisibility(View.VISIBLE);
				bar3.setVisibility(View.GONE);
				if(onLine == null)
					onLine = new FlowOnlineFragment();
				transaction.replace(R.id.flow_frameLayout,onLine);
				transaction.commit();
			}
		});
		tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 2;
				selectPage(2);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				bar1.setVisibility(View.GONE);
				bar2.setVisibility(View.GONE);
				bar3.setVisibility(View.VISIBLE);
				if(offLine == null)
					offLine = new FLowOfflineFragment();
				transaction.replace(R.id.flow_frameLayout,offLine);

				transaction.commit();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				Intent intent = new Intent(FlowSelectActivity.this,SearchActivity.class);
				intent.putExtra("search_type", 101);
				// Results from this launch come back through onActivityResult with request code 1.
				intent.putExtra("for_sel", true);
				intent.putExtra("user_id", user_id);
				startActivityForResult(intent,1);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		add_device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FlowSelectActivity.this,AddFlowMeterActivity.class);
				// The current tab index goes to AddFlowMeterActivity. That screen is started
				// without a result, so onActivityResult does not see it.
				intent.putExtra("flow_type", type);
				startActivity(intent);
			}
		});
	}

	/**
	 * Left empty because each view gets its own listener in initViewListener.
	 */
	@Override
	public void onClick(View v) {
	}
	
	//重置tv颜色
	private void clearSelection(){
		tv1.setSelected(false);
		tv2.setSelected(false);
		tv3.setSelected(false);
	}

	/**
	 * Clears every tab first, so exactly one tab is selected for 0, 1 or 2. Any other value leaves
	 * no tab selected.
	 */
	public void selectPage(int i) {
		clearSelection();
		switch(i){
		case 0:
			tv1.setSelected(true);
			break;
		case 1:
			tv2.setSelected(true);
			break;
		case 2:
			tv3.setSelected(true);
			break;
		}
	}

	private void setdefalutPage(){
		selectPage(0);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Always builds a new instance and overwrites any cached all, unlike the lazy check in the
		// tab listener.
		all = new FlowAllFragment();
		transaction.replace(R.id.flow_frameLayout,all);
		transaction.commit();
	}

}

/*
 * Shows one potential customer in four tabs that share potential_detail_frame. onCreate injects
 * the views, reads the extras into fields, puts the name in the action bar and opens tab 0. The
 * tab rows and action bar buttons all go through onClick. selectPage marks the chosen row, shows
 * or hides edit and add, and swaps the matching fragment into the frame. Each fragment is created
 * on the first visit to its tab and kept in a field, so returning to a tab reuses the same
 * instance.
 */
package com.fentevik.internet_of_things.activity.potential;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.AddContactsActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.fragment.potential.PotentialActionFragment;
import com.fentevik.internet_of_things.fragment.potential.PotentialContactsFragment;
import com.fentevik.internet_of_things.fragment.potential.PotentialMsgFragment;
import com.fentevik.internet_of_things.fragment.potential.PotentialPictureFragment;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * Potential customer page with four tabs (info, actions, contacts, pictures) that share one
 * frame. The pages read "potential_id" and "potential_name" from this activity's intent;
 * "from_report" makes the page read-only.
 */
public class PotentialDetailActivity extends Activity {
	@ViewInject(R.id.action_bar)
	private CustomActionBar action_bar;
	@ViewInject(R.id.actionbar_back)
	private ImageView back;
	@ViewInject(R.id.actionbar_edit)
	private TextView edit;
	@ViewInject(R.id.actionbar_add_device1)
	private ImageView add;

	@ViewInject(R.id.potential_detail_rl1)
	private RelativeLayout msg;
	@ViewInject(R.id.potential_detail_rl2)
	private RelativeLayout action;
	@ViewInject(R.id.potential_detail_rl3)
	private RelativeLayout contacts;
	@ViewInject(R.id.potential_detail_rl4)
	private RelativeLayout picture;

	/**
	 * Defaults to 0 when the intent carries no potential_id; it is passed on to the edit and
	 * add-contact screens.
	 */
	private int id;
	private String name;
	/**
	 * False unless the caller sets it; when true, edit and add stay hidden on every tab.
	 */
	private boolean from_report;
	/**
	 * The four fragments start null and are created lazily by selectPage.
	 */
	private PotentialMsgFragment msgFragment;
	private PotentialActionFragment actionFragment;
	private PotentialContactsFragment contactsFragment;
	private PotentialPictureFragment pictureFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_potential_detail);
		ViewUtils.inject(this);
		MyApplication3.getInstance().addActivity(this);
		action_bar.initialize(this);
		back.setVisibility(View.VISIBLE);
		id = getIntent().getIntExtra("potential_id", 0);
		name = getIntent().getStringExtra("potential_name");
		from_report = getIntent().getBooleanExtra("from_report", false);
		// A null name keeps the action bar's own title.
		if (name != null) {
			action_bar.updateActionBarTitle(name);
		}
		// Every creation starts on the info tab.
		selectPage(0);
	}

	@OnClick({R.id.potential_detail_rl1, R.id.potential_detail_rl2, R.id.potential_detail_rl3,
			R.id.potential_detail_rl4, R.id.actionbar_back, R.id.actionbar_edit, R.id.actionbar_add_device1})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.potential_detail_rl1:
			selectPage(0);
			break;
		case R.id.potential_detail_rl2:
			selectPage(1);
			break;
		case R.id.potential_detail_rl3:
			selectPage(2);
			break;
		case R.id.potential_detail_rl4:
			selectPage(3);
			break;
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.actionbar_edit:
			// The edit screen gets only the customer's id.
			Intent i = new Intent(this, AddPotentialActivity.class);
			i.putExtra("potential_id", id);
			startActivity(i);
			break;
		case R.id.actionbar_add_device1:
			// The add-contact screen receives this customer's id and name under its user_id and
			// user_name keys.
			Intent in = new Intent(this, AddContactsActivity.class);
			in.putExtra("user_id", id);
			in.putExtra("user_name", name);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	/**
	 * Index 0 to 3 picks a tab; edit shows on the info tab and add on the contacts tab, neither
	 * when opened from a report.
	 */
	public void selectPage(int index) {
		// Exactly one tab row is selected for an index from 0 to 3.
		msg.setSelected(index == 0);
		action.setSelected(index == 1);
		contacts.setSelected(index == 2);
		picture.setSelected(index == 3);
		edit.setVisibility(index == 0 && !from_report ? View.VISIBLE : View.GONE);
		add.setVisibility(index == 2 && !from_report ? View.VISIBLE : View.GONE);
		// A new transaction is built on each call; replace takes out whatever fragment the frame
		// holds. An index outside 0 to 3 commits an empty transaction, so the current page stays
		// while every tab row is unselected.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		switch (index) {
		case 0:
			// Created only on the first visit; later visits replace the cached instance back into
			// the frame.
			if (msgFragment == null) {
				msgFragment = new PotentialMsgFragment();
			}
			transaction.replace(R.id.potential_detail_frame, msgFragment);
			break;
		case 1:
			if (actionFragment == null) {
				actionFragment = new PotentialActionFragment();
			}
			transaction.replace(R.id.potential_detail_frame, actionFragment);
			break;
		case 2:
			if (contactsFragment == null) {
				contactsFragment = new PotentialContactsFragment();
			}
			transaction.replace(R.id.potential_detail_frame, contactsFragment);
			break;
		case 3:
			if (pictureFragment == null) {
				pictureFragment = new PotentialPictureFragment();
			}
			transaction.replace(R.id.potential_detail_frame, pictureFragment);
			break;
		default:
			break;
		}
		// commit is asynchronous, so the swap takes effect after this method returns.
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

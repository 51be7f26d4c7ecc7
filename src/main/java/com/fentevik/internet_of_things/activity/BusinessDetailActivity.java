/*
 * Shows one business record as three tabs (general info, actions and contacts) that swap fragments
 * in a single frame and highlight the matching header row. Intent extras supply the business and
 * customer ids, plus two flags. One flag picks the starting tab, and the other decides whether the
 * action-bar edit and add buttons may appear. selectPage resets those buttons each time a tab is
 * chosen. The edit button opens the modify screen for a result, and onActivityResult either closes
 * this screen with code 1002 or posts a refresh event.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.fragment.BusinessActionFragment;
import com.fentevik.internet_of_things.fragment.BusinessContactsFragment;
import com.fentevik.internet_of_things.fragment.BusinessMsgFragment;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BusinessDetailActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.business_detail_rl1)
    private RelativeLayout msg;
    @ViewInject(R.id.business_detail_rl2)
    private RelativeLayout action;
    @ViewInject(R.id.business_detail_rl3)
    private RelativeLayout contacts;
    @ViewInject(R.id.actionbar_edit)
    private TextView edit;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    /**
     * Each fragment is created the first time its tab is shown and then kept, so returning to a
     * tab puts the same instance back into the frame.
     */
    private BusinessMsgFragment msgFragment;
    private BusinessActionFragment actionFragment;
    private BusinessContactsFragment contactsFragment;
    /**
     * The business and customer ids default to 0 when the extra is absent, and both are forwarded
     * unchanged to the edit and add-contact screens.
     */
    private int id;
    private int cid;
    private String cName;
    private int business_type;
    /**
     * When true, the info and contacts tabs hide both the edit and add buttons; the actions tab
     * hides them in every case.
     */
    private boolean from_report;
    /**
     * Only the value 1 matters: it opens on the actions tab, and any other value, including the
     * default 0, opens on the info tab.
     */
    private int from_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.business_detail));
        // These visibilities are provisional, because the selectPage call at the end of onCreate
        // sets edit and add again for the starting tab.
        back.setVisibility(View.VISIBLE);
        edit.setVisibility(View.VISIBLE);
        id = getIntent().getIntExtra("business_id", 0);
        cid = getIntent().getIntExtra("customer_id", 0);
        from_message = getIntent().getIntExtra("from_message", 0);
        business_type = getIntent().getIntExtra("business_type", 0);
        cName = getIntent().getStringExtra("business_cName");
        from_report = getIntent().getBooleanExtra("from_report", false);
        if (from_message != 1) {
            setDefaultFragment();
        } else {
            selectPage(1);
        }
    }


    private void setDefaultFragment() {
        selectPage(0);
    }

    @OnClick({R.id.business_detail_rl1, R.id.business_detail_rl2, R.id.business_detail_rl3, R.id.actionbar_edit, R.id.actionbar_add_device1, R.id.actionbar_back})
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.business_detail_rl1:
                selectPage(0);
                break;
            case R.id.business_detail_rl2:
                selectPage(1);
                break;
            case R.id.business_detail_rl3:
                selectPage(2);
                break;
            case R.id.actionbar_edit:
                Intent intent1 = new Intent(this, ModBusinessActivity.class);
                intent1.putExtra("mod_business_id", id);
                intent1.putExtra("business_type", business_type);
                // Request code 1 is not checked on return, because onActivityResult branches on
                // the result code alone.
                startActivityForResult(intent1, 1);
                break;
            case R.id.actionbar_add_device1:
                Intent intent = new Intent(this, AddContactsActivity.class);
                intent.putExtra("business_cid", cid);
                intent.putExtra("user_name", cName);
                intent.putExtra("mod_business_id", id);
                intent.putExtra("from", 100);
                // This is started without a result, so nothing coming back from the contacts
                // screen reaches onActivityResult.
                startActivity(intent);
                break;
            case R.id.actionbar_back:
                finish();
                break;
        }

    }


    /**
     * Clears all three header highlights, marks one, sets the two buttons and replaces the frame
     * content. An index other than 0, 1 or 2 leaves every header unselected and the begun
     * transaction uncommitted. Example: index 2 with from_report false shows add and hides edit.
     */
    public void selectPage(int index) {
        clearSelection();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                msg.setSelected(true);
                if (from_report) {
                    add.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                } else {
                    add.setVisibility(View.GONE);
                    edit.setVisibility(View.VISIBLE);
                }
                if (msgFragment == null) {
                    msgFragment = new BusinessMsgFragment();
                }
                // replace removes whichever tab fragment is currently in the frame, so only one
                // tab's fragment is attached at a time.
                ft.replace(R.id.business_detail_frame, msgFragment);
                ft.commit();
                break;
            case 1:
                action.setSelected(true);
                add.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
                if (actionFragment == null) {
                    actionFragment = new BusinessActionFragment();
                }
                ft.replace(R.id.business_detail_frame, actionFragment);
                ft.commit();
                break;
            case 2:
                contacts.setSelected(true);
                if (from_report) {
                    add.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                } else {
                    add.setVisibility(View.VISIBLE);
                    edit.setVisibility(View.GONE);
                }
                if (contactsFragment == null) {
                    contactsFragment = new BusinessContactsFragment();
                }
                ft.replace(R.id.business_detail_frame, contactsFragment);
                ft.commit();
                break;
        }
    }

    private void clearSelection() {
        msg.setSelected(false);
        action.setSelected(false);
        contacts.setSelected(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call to mark the start and end of this screen's analytics
        // session.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is read. Codes 1000 and 1001 both pass 1002 up to whatever started
        // this screen and close it. Code 200 posts the string "success" on the default EventBus
        // for String subscribers and keeps this screen open. Any other code, such as a cancelled
        // edit, is ignored.
        switch (resultCode) {
            case 1000:
                setResult(1002);
                finish();
                break;
            case 1001:
                setResult(1002);
                finish();
                break;
            case 200:
                EventBus.getDefault().post("success");
                break;
        }

    }
}

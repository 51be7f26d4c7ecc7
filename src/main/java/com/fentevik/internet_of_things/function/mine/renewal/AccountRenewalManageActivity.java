package com.fentevik.internet_of_things.function.mine.renewal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Renewal manager screen that holds four tabbed AccountRenewalItemFragment pages: all, due in
 * three months, due in one month, and overtime.
 */
public class AccountRenewalManageActivity extends AppCompatActivity implements View.OnClickListener{

    @ViewInject(R.id.tv_right)
    TextView tv_right;

    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.tabs)
    TabLayout mTabLayout;

    @ViewInject(R.id.viewPager_container)
    ViewPager mViewPager;

    @ViewInject(R.id.ll_search)
    LinearLayout ll_search;

    /* Index of the tab selected on start */
    private int mItemPosition;


    private SectionsPagerAdapter mSectionsPagerAdapter;
    private boolean mIsAccount;

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountrenewal_list);
        // The views are injected and then looked up again with findViewById, so they resolve even
        // if injection leaves any field unset.
        ViewUtils.inject(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewPager_container);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        LayoutInflater.from(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionUtils.UPDATE_PRESSURETRANSMITTERSLIST_ACTION);
        filter.addAction(ReceiverActionUtils.DELETE_PRESSURETRANSMITTERSITEM_ACTION);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver stays registered after the screen closes.
        registerReceiver(broadcastReceiver, filter);
        initData();
    }

    private void initData() {

        // The position extra chooses the starting tab and defaults to 0, the "all" tab. It must
        // stay within 0 to 3, because getTabAt returns null for any other index and the select
        // call would then throw.
        mItemPosition = getIntent().getIntExtra("position", 0);

        // The later setVisibility call overrides this one, so the right-hand button ends up
        // visible.
        tv_right.setVisibility(View.GONE);
        tv_title.setText(getResources().getString(R.string.combox_renewal_manager));
        tv_right.setVisibility(View.VISIBLE);
        setViewPagerFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AccountManageActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountManageActivity");
    }

    @Override
    public void setTitle(int titleId) {

    }

    /******************************************************************************************/

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        /**
         * This method is called when the BroadcastReceiver is receiving an Intent
         * broadcast.  During this time you can use the other methods on
         * BroadcastReceiver to view/modify the current result values.  This method
         * is always called within the main thread of its process, unless you
         * explicitly asked for it to be scheduled on a different thread using
         * {@link Context#registerReceiver(BroadcastReceiver,
         * IntentFilter, String, Handler)}. When it runs on the main
         * thread you should
         * never perform long-running operations in it (there is a timeout of
         * 10 seconds that the system allows before considering the receiver to
         * be blocked and a candidate to be killed). You cannot launch a popup dialog
         * in your implementation of onReceive().
         * <p/>
         * <p><b>If this BroadcastReceiver was launched through a &lt;receiver&gt; tag,
         * then the object is no longer alive after returning from this
         * function.</b>  This means you should not perform any operations that
         * return a result to you asynchronously -- in particular, for interacting
         * with services, you should use
         * {@link Context#startService(Intent)} instead of
         * {@link Context#bindService(Intent, ServiceConnection, int)}.  If you wish
         * to interact with a service that is already running, you can use
         * {@link #peekService}.
         * <p/>
         * <p>The Intent filters used in {@link Context#registerReceiver}
         * and in application manifests are <em>not</em> guaranteed to be exclusive. They
         * are hints to the operating system about how to find suitable recipients. It is
         * possible for senders to force delivery to specific recipients, bypassing filter
         * resolution.  For this reason, {@link #onReceive(Context, Intent) onReceive()}
         * implementations should respond only to known actions, ignoring any unexpected
         * Intents that they may receive.
         *
         * @param context The Context in which the receiver is running.
         * @param intent  The Intent being received.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            // getAction() may return null for an intent sent without an action, and calling equals
            // on it would throw here.
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_PRESSURETRANSMITTERSLIST_ACTION)) {
            } else if (intent.getAction().equals(ReceiverActionUtils.DELETE_PRESSURETRANSMITTERSITEM_ACTION)) {

            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Clicks from ll_search and tv_right reach this method, but only the back button is handled.
     */
    @OnClick({R.id.iv_back, R.id.ll_search, R.id.tv_right})
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    private void setViewPagerFragment() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        List<ElectricityMeterSectionsPagerBean> electricityMeterSectionsPagerBeanList = new ArrayList<ElectricityMeterSectionsPagerBean>();
        // The third value of each bean is a code that each page fragment receives in its bundle: 0
        // for all, 2 and 3 for the two due tabs, and -1 for overtime. The tab order here sets the
        // indexes used by the position extra.
        electricityMeterSectionsPagerBeanList.add(new ElectricityMeterSectionsPagerBean(getResources().getString(R.string.home_all), "", "0"));
        electricityMeterSectionsPagerBeanList.add(new ElectricityMeterSectionsPagerBean(getResources().getString(R.string.three_months_due), "", "2"));
        electricityMeterSectionsPagerBeanList.add(new ElectricityMeterSectionsPagerBean(getResources().getString(R.string.one_months_due), "", "3"));
        electricityMeterSectionsPagerBeanList.add(new ElectricityMeterSectionsPagerBean(getResources().getString(R.string.overtime), "", "-1"));
        List<BaseFragment> fragments = new ArrayList<>();
        for (ElectricityMeterSectionsPagerBean electricityMeterSectionsPagerBean : electricityMeterSectionsPagerBeanList) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundleBean", electricityMeterSectionsPagerBean);
            BaseFragment electricityMeterItemFragment = AccountRenewalItemFragment.newInstance(bundle, new OnItemFragmentFinishLoadListener() {
                @Override
                public void onItemFragmentFinishLoadListener(int total) {

                }
            });
            fragments.add(electricityMeterItemFragment);
        }
        mSectionsPagerAdapter.init(fragments);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 4 is at least the three off-screen pages, so all four fragments stay alive
        // and keep their loaded lists while the user switches tabs.
        mViewPager.setOffscreenPageLimit(4);
        //将TabLayout和ViewPager关联起来。
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int tag = tab.getPosition();
            }
        });
        // This runs after setupWithViewPager so that the tabs already exist; selecting a tab also
        // moves the pager to that page.
        mTabLayout.getTabAt(mItemPosition).select();


    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so String events are
        // received only while the screen is visible. EventBus needs the public onEvent method
        // below to register this class.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEvent(final String event) {
    }
}

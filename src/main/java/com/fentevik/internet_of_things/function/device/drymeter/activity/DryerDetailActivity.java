/*
 * Shows the detail screen for one dryer meter, identified by the "id" extra. loadData reads the
 * launch extras, sets the title (fetching the device name when none is passed), builds the header
 * bar and opens the real-time page. Header taps call selectPage, which swaps one of five cached
 * fragments into a single container and sets the forAlarm flag and the right-hand button to match.
 * onClick reads that flag to open either alarm settings or the edit screen, and the edit screen's
 * result refreshes the message fragment.
 */
package com.fentevik.internet_of_things.function.device.drymeter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.flowmeter.AlarmSettingActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirDetialBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.drymeter.fragment.DryerDetailAlarmFragment;
import com.fentevik.internet_of_things.function.device.drymeter.fragment.DryerDetailHistoryFragment;
import com.fentevik.internet_of_things.function.device.drymeter.fragment.DryerDetailLastFragment;
import com.fentevik.internet_of_things.function.device.drymeter.fragment.DryerDetailMsgFragment;
import com.fentevik.internet_of_things.function.device.drymeter.fragment.DryerDetailPreAlarmFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.DeviceHeadBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The base class supplies the layout via getLayoutId and calls loadData, initView and
 * initViewListener; the fields annotated with ViewInject are bound from that layout.
 */
public class DryerDetailActivity extends BaseActivity {

    @ViewInject(R.id.indicator1)
    private View indicator1;
    @ViewInject(R.id.indicator2)
    private View indicator2;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.actionbar_edit)
    private TextView edit;

    @ViewInject(R.id.station_detail_head_vp)
    private ViewPager viewPager_head;

    /**
     * Cache for the page fragments: selectPage creates each one on first use and reuses it
     * afterwards, so a fragment's state lasts across page switches.
     */
    private BaseFragment dryerDetailMsgFragment;
    private BaseFragment dryerDetailLastFragment;
    private BaseFragment dryerDetailHistoryFragment;
    private BaseFragment dryerDetailAlarmFragment;
    private BaseFragment dryerDetailPreAlarmFragment;
    /**
     * Set from the "id" extra, with -1 when the extra is absent; passed as a string to every
     * fragment, to the name request and to the edit and alarm screens.
     */
    private int dryer_meter_id;
    /**
     * Read from the intent with -1 as the default, as are from and is_detect below.
     */
    private int from_message;
    private int from;
    private String[] head_name;
    private String[] head_name2;

    private Integer[] img;
    private int is_detect;
    private String dryer_meter_sn;//----- needed for AlarmSettingActivity
    private String device_name;
    /**
     * True only while the pre-alarm page (selectPage case 4) is showing; onClick uses it to choose
     * between the alarm-setting screen and the edit screen.
     */
    private boolean forAlarm;

    @ViewInject(R.id.viewPager_container)
    ViewPager mViewPager;
    @ViewInject(R.id.tabs)
    TabLayout mTabLayout;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @ViewInject(R.id.ele_detail_allstatus)
    ImageView ele_detail_allstatus;

    /**
     * Request code for the edit screen; onActivityResult matches it to refresh the device message
     * fragment.
     */
    private static final int EDIT_REQUEST_CODE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electricity_detail;
    }

    @Override
    protected void loadData() {
        // Every int extra defaults to -1, so a missing "id" sends -1 to the name request and to
        // the fragments.
        dryer_meter_id = getIntent().getIntExtra("id",-1);
        from_message = getIntent().getIntExtra("from_message",-1);
        from = getIntent().getIntExtra("from",-1);
        is_detect = getIntent().getIntExtra("is_detect",-1);
        dryer_meter_sn = getIntent().getStringExtra("sn");
        device_name = getIntent().getStringExtra("device_name");
        // The title comes from the "device_name" extra when it is non-empty; otherwise getName
        // fills it in asynchronously after a request.
        if(TextUtils.isEmpty(device_name)) {
            getName();
        } else {
            tv_title.setText(device_name);
        }
        // selectPage(1) below hides this button again, so the "edit" text only shows once page 0
        // is selected.
        tv_right.setText(getString(R.string.edit));
        ele_detail_allstatus.setVisibility(View.GONE);
        initViews();
        // Page 1 (real-time monitoring) is the start page; it matches headbar.setSelectTab(1) in
        // initViews.
        selectPage(1);
    }

    /**
     * Requests the device detail with device_type "6" and uses the returned pName as the title. On
     * a non-zero code, an empty pName or a network error, it falls back to the generic dryer-meter
     * title string.
     */
    private void getName() {
        HashMap<String,String> params = new HashMap<>();
        params.put("id",String.valueOf(dryer_meter_id));
        params.put("device_type","6");
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DETAIL, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int flag, String response) {
                // The response is parsed twice: first as CommonRespBean to check code, then, only
                // when code is 0, as AirDetialBean for the name.
                CommonRespBean bean = JSON.parseObject(response,CommonRespBean.class);
                if(bean.code == 0) {
                    AirDetialBean detialBean = JSON.parseObject(response, AirDetialBean.class);
                    if(detialBean == null  || TextUtils.isEmpty(detialBean.data.pName)) {
                        tv_title.setText(getString(R.string.dryer_meter_detail));
                    } else {
                        tv_title.setText(detialBean.data.pName);
                    }
                } else {
                    tv_title.setText(getString(R.string.dryer_meter_detail));
                }
            }

            @Override
            public void error(HttpException arg2) {
                tv_title.setText(getString(R.string.dryer_meter_detail));
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initViewListener() {

    }

    /**
     * One flag per slot; selectStatus sets the slot at the given index to true and every other
     * slot to false.
     */
    private boolean[] which_part = new boolean[8];

    /**
     * Builds the header bar: four labels in head_name and one in head_name2, plus five icons in
     * the same order as selectPage's cases 0 to 4.
     */
    private void initViews() {
        String info1 = getString(R.string.device_msg);
        String info2 = getString(R.string.real_time_monitoring);
        String info3 = getString(R.string.history_data);
        String info4 = getString(R.string.alarm_record);
        String info5 = getString(R.string.alarm_record2);
        head_name = new String[]{info1,info2,info3,info4};
        head_name2 = new String[]{info5};

        img = new Integer[]{R.drawable.device_head_device_msg_sel, R.drawable.device_head_real_sel, R.drawable.device_head_history_sel, R.drawable.device_head_alarm_sel,R.drawable.device_head_prev_alarm_sel};

        // These starting colours mark header page 0 as current; onPageSelected repeats the same
        // pair for position 0.
        indicator1.setBackgroundColor(getResources().getColor(R.color.login_button_color));
        indicator2.setBackgroundColor(getResources().getColor(R.color.device_indicator));
        final DeviceHeadBar headbar = new DeviceHeadBar(this,null, viewPager_head, head_name,head_name2, img);
        // The index the bar reports for a tapped icon is passed straight to selectPage, so the
        // icon order must stay in line with selectPage's case numbers.
        headbar.setOnImageViewClickListener(new DeviceHeadBar.onImageViewClickListener() {
            @Override
            public void onImageViewClick(int which) {
                selectPage(which);
            }
        });
        headbar.setSelectTab(1);
        viewPager_head.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 change the colours; any other position leaves the
                // indicators as they were.
                if(position == 0) {
                    indicator1.setBackgroundColor(getResources().getColor(R.color.login_button_color));
                    indicator2.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                } else if(position == 1) {
                    indicator1.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                    indicator2.setBackgroundColor(getResources().getColor(R.color.login_button_color));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void selectStatus(int which) {
        // Example: which = 2 leaves only which_part[2] true. A value outside 0 to 7 leaves every
        // entry false.
        for(int i = 0; i < which_part.length; i++){
            if(i == which) {
                which_part[i] = true;
            } else {
                which_part[i] = false;
            }
        }
    }

    /**
     * Maps the indices 0 message, 1 real-time, 2 history, 3 alarm record, 4 pre-alarm to fragments
     * and replaces the container's content with the chosen one. Any other index hits the default
     * branch, where nothing is committed, so the shown page, forAlarm and the button stay
     * unchanged.
     */
    public void selectPage (int which) {
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (which) {
            case 0:

                forAlarm = false;
                // Page 0 is the only case that shows the button as "edit"; onClick's edit branch
                // casts dryerDetailMsgFragment, and this case creates it before the button can be
                // tapped.
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText(getResources().getString(R.string.edit));
                if (dryerDetailMsgFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.device_msg), String.valueOf(dryer_meter_id),dryer_meter_sn));
                    dryerDetailMsgFragment = DryerDetailMsgFragment.newInstance(bundle);
                }
                transaction.replace(R.id.station_detail_frameLayout,dryerDetailMsgFragment);
                transaction.commit();
                break;
            case 1:
                forAlarm = false;
                tv_right.setVisibility(View.GONE);
                if (dryerDetailLastFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.device_msg), String.valueOf(dryer_meter_id),dryer_meter_sn));
                    dryerDetailLastFragment = DryerDetailLastFragment.newInstance(bundle);
                }
                transaction.replace(R.id.station_detail_frameLayout,dryerDetailLastFragment);
                transaction.commit();
                break;
            case 2:
                forAlarm = false;
                tv_right.setVisibility(View.GONE);
                if (dryerDetailHistoryFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.device_msg), String.valueOf(dryer_meter_id),dryer_meter_sn));
                    dryerDetailHistoryFragment = DryerDetailHistoryFragment.newInstance(bundle);
                }
                transaction.replace(R.id.station_detail_frameLayout,dryerDetailHistoryFragment);
                transaction.commit();
                break;
            case 3:
                tv_right.setVisibility(View.GONE);
                forAlarm = false;
                if (dryerDetailAlarmFragment == null) {
                    Bundle bundle = new Bundle();
                    // The alarm pages build their bean with an extra value of 6, the same number
                    // passed as "from" to AlarmSettingActivity and, as a string, as device_type in
                    // getName.
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.device_msg), String.valueOf(dryer_meter_id),dryer_meter_sn,6));
                    dryerDetailAlarmFragment = DryerDetailAlarmFragment.newInstance(bundle);
                }
                transaction.replace(R.id.station_detail_frameLayout,dryerDetailAlarmFragment);
                transaction.commit();
                break;
            case 4:
                tv_right.setText(getResources().getString(R.string.alarm_setting));
                tv_right.setVisibility(View.VISIBLE);
                // Only this case sets forAlarm, so a tap on the button opens alarm settings rather
                // than the edit screen.
                forAlarm = true;
                if (dryerDetailPreAlarmFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.device_msg), String.valueOf(dryer_meter_id),dryer_meter_sn,6));
                    dryerDetailPreAlarmFragment = DryerDetailPreAlarmFragment.newInstance(bundle);
                }
                transaction.replace(R.id.station_detail_frameLayout,dryerDetailPreAlarmFragment);
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Builds an alternative tab layout with three fragments (message, real-time, history), each
     * made afresh here rather than taken from the selectPage cache. The offscreen limit of 3 keeps
     * all three alive, and item 1 is shown first, as in loadData.
     */
    private void setViewPagerFragment(){
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        List<BaseFragment> list = new ArrayList<BaseFragment>();

        Bundle bundle = new Bundle();
        bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.device_msg), String.valueOf(dryer_meter_id),dryer_meter_sn));
        list.add(DryerDetailMsgFragment.newInstance(bundle));

        bundle = new Bundle();
        bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.real_time_monitoring), String.valueOf(dryer_meter_id),dryer_meter_sn));
        list.add(DryerDetailLastFragment.newInstance(bundle));

        bundle = new Bundle();
        bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.history_data), String.valueOf(dryer_meter_id),dryer_meter_sn));
        list.add(DryerDetailHistoryFragment.newInstance(bundle));

        mSectionsPagerAdapter.init(list);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        tv_right.setVisibility(View.GONE);
        mViewPager.setCurrentItem(1);
        // Keeps the button and forAlarm in line with the chosen tab: "edit" at position 0, "alarm
        // setting" at position 3, hidden otherwise.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if(tab.getPosition() == 0) {
                    forAlarm = false;
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText(getResources().getString(R.string.edit));
                } else if(tab.getPosition() == 3) {
                    forAlarm = true;
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText(getResources().getString(R.string.alarm_setting));
                }else {
                    forAlarm = false;
                    tv_right.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    @OnClick({R.id.tv_right,R.id.iv_back})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:

                onBackPressed();
                break;
            case R.id.tv_right:

                // The stored "is_experience_user" value defaults to 1 when absent; only a stored 0
                // blocks the action with a toast before either screen opens.
                if ((int) SharedPreferencesUtils.getParam(getApplicationContext(), "is_experience_user", 1) == 0) {
                    Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(forAlarm) {
                    Intent intent = new Intent(this, AlarmSettingActivity.class);
                    // The id is sent as a string under "device_id", with "device_sn" and from = 6.
                    intent.putExtra("device_id", String.valueOf(dryer_meter_id));
                    intent.putExtra("device_sn", dryer_meter_sn);intent.putExtra("from",6);
                    startActivity(intent);
                } else {
                    // Editing needs the message fragment to have loaded the device detail; while
                    // getDryerDetailMsg returns null a toast is shown and nothing opens.
                    if(((DryerDetailMsgFragment)dryerDetailMsgFragment).getDryerDetailMsg() == null) {
                        Toast.makeText(getApplicationContext(), R.string.device_msg_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), AddDryerMeterActivity.class);
                    intent.putExtra("id",String.valueOf(dryer_meter_id));
                    // Started for a result so that onActivityResult can reload the message page
                    // after editing.
                    startActivityForResult(intent,EDIT_REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh runs for this request code whatever the resultCode, so cancelling the edit
        // screen also reloads the message fragment; that fragment exists because editing can only
        // start after page 0 created it.
        if(requestCode == EDIT_REQUEST_CODE){
            dryerDetailMsgFragment.refreshFragment();
        }
    }
}

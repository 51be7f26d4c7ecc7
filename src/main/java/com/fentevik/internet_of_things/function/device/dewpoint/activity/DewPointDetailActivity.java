/*
 * Shows the detail screen of one dew point meter. The device id, serial number and name come from
 * the launching Intent. When no name is given, the title is fetched from the server. A four-icon
 * header bar swaps one of four cached fragments (info, real-time, history, alarm records) into a
 * frame layout. The page choice also sets the forAlarm flag and the right-hand button, and the
 * button's click handler reads that flag to open either alarm settings or the edit screen.
 * Returning from the edit screen refreshes the info fragment.
 */
package com.fentevik.internet_of_things.function.device.dewpoint.activity;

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
import com.fentevik.internet_of_things.bean.AddAirDeviceBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.dewpoint.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.device.dewpoint.fragment.DewDetailHistoryFragment;
import com.fentevik.internet_of_things.function.device.dewpoint.fragment.DewDetailLastFragment;
import com.fentevik.internet_of_things.function.device.dewpoint.fragment.DewDetailMsgFragment;
import com.fentevik.internet_of_things.function.device.dewpoint.fragment.DewDetailPreAlarmFragment;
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
 * Fields marked with ViewInject are bound from the layout given by getLayoutId; loadData, the two
 * empty hooks and onClick override the base activity.
 */
public class DewPointDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    /**
     * Pager handed to DeviceHeadBar, which fills it with the four labelled icons.
     */
    @ViewInject(R.id.station_detail_head_vp)
    private ViewPager viewPager_head;
    /**
     * Both indicators are hidden in initViews, since the header bar here needs none.
     */
    @ViewInject(R.id.indicator1)
    private View indicator1;
    @ViewInject(R.id.indicator2)
    private View indicator2;
    ////viewpager+tablayout
    @ViewInject(R.id.tabs)
    TabLayout mTabLayout;
    @ViewInject(R.id.viewPager_container)
    ViewPager mViewPager;

    /**
     * Overall status icon; hidden in loadData because this device shows no status here.
     */
    @ViewInject(R.id.ele_detail_allstatus)
    ImageView ele_detail_allstatus;
    /**
     * Right-hand action button. Its text and visibility follow the selected page, and onClick
     * decides its action from forAlarm.
     */
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.actionbar_edit)
    private TextView edit;
    //视图界面相关
    private Integer[] img;
    private String[] head_name;
    //数据参数
    private int dryer_meter_id;
    private int from_message;
    private int from;
    private int is_detect;
    private String dryer_meter_sn;
    private String device_name;
    /**
     * True only while the alarm page (position 3) is selected. It switches tv_right between
     * opening alarm settings and opening the edit screen.
     */
    private boolean forAlarm;
    /**
     * Checked in onActivityResult to know that the edit screen has returned.
     */
    private static final int EDIT_REQUEST_CODE = 1;

    /**
     * Page fragments are created on first selection and kept, so switching back reuses the same
     * instance instead of building a new one.
     */
    private BaseFragment dryerDetailMsgFragment;
    private BaseFragment dryerDetailLastFragment;
    private BaseFragment dryerDetailHistoryFragment;
    private BaseFragment alarmListFragment;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    @Override
    protected void loadData() {
        // Missing int extras fall back to -1; a missing "sn" or "device_name" gives null.
        dryer_meter_id = getIntent().getIntExtra("id",-1);
        from_message = getIntent().getIntExtra("from_message",-1);
        from = getIntent().getIntExtra("from",-1);
        is_detect = getIntent().getIntExtra("is_detect",-1);
        dryer_meter_sn = getIntent().getStringExtra("sn");
        device_name = getIntent().getStringExtra("device_name");
        // An empty or null name makes getName ask the server. The title stays blank until that
        // request answers.
        if(TextUtils.isEmpty(device_name)) {
            getName();
        }else{
            tv_title.setText(device_name);
        }
        tv_right.setText(getString(R.string.edit));
        ele_detail_allstatus.setVisibility(View.GONE);
        // initViews marks header tab 1 as selected, and selectPage(1) then shows the real-time
        // fragment so the content matches the highlighted icon.
        initViews();
        selectPage(1);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewListener() {

    }

    /**
     * Builds the header bar from parallel label and icon arrays. Index 0 is info, 1 real-time, 2
     * history, 3 alarm records, and these match the cases in selectPage.
     */
    private void initViews(){
        head_name = new String[] {
                getString(R.string.device_msg),
                getString(R.string.real_time_monitoring),
                getString(R.string.history_data),
                getString(R.string.alarm_record2)
        };
        img = new Integer[] {
                R.drawable.device_head_device_msg_sel,
                R.drawable.device_head_real_sel,
                R.drawable.device_head_history_sel,
                R.drawable.device_head_prev_alarm_sel
        };

        indicator1.setVisibility(View.GONE);
        indicator2.setVisibility(View.GONE);
        DeviceHeadBar headBar = new DeviceHeadBar(this, null, viewPager_head, head_name, null, img);
        // A tap on icon index i is forwarded straight to selectPage(i), so the header and the
        // frame stay in step.
        headBar.setOnImageViewClickListener(new DeviceHeadBar.onImageViewClickListener() {
            @Override
            public void onImageViewClick(int index) {
                selectPage(index);
            }
        });
        headBar.setSelectTab(1);
    }
    /**
     * Replaces the frame content with the fragment for the position and commits at once; any
     * position outside 0..3 changes nothing. For example, selectPage(3) sets forAlarm to true and
     * labels tv_right "alarm setting". On the first call it creates DewDetailPreAlarmFragment, and
     * later calls reuse it.
     */
    public void selectPage(int position){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (position){
            case 0:
                // Info page: the right button becomes "edit", which onClick turns into opening
                // AddDewPointActivity.
                forAlarm = false;
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText(getResources().getString(R.string.edit));
                if(dryerDetailMsgFragment == null){
                    Bundle bundle = new Bundle();
                    // Each fragment gets a serializable bean with a title, the id as a string and
                    // the serial number under the key "bundleBean"; the first three pages all use
                    // the device-info title.
                    bundle.putSerializable("bundleBean",new ElectricityDetailMsgPagerBean
                            (getString(R.string.device_msg),String.valueOf(dryer_meter_id),dryer_meter_sn));
                    dryerDetailMsgFragment = DewDetailMsgFragment.newInstance(bundle);
                }
                ft.replace(R.id.station_detail_frameLayout,dryerDetailMsgFragment);
                ft.commit();
                break;
            case 1:
                forAlarm = false;
                // Real-time and history pages hide the right button, so no click can reach onClick
                // from them.
                tv_right.setVisibility(View.GONE);
                if(dryerDetailLastFragment == null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean",new ElectricityDetailMsgPagerBean
                            (getString(R.string.device_msg),String.valueOf(dryer_meter_id),dryer_meter_sn));
                    dryerDetailLastFragment = DewDetailLastFragment.newInstance(bundle);
                }
                ft.replace(R.id.station_detail_frameLayout,dryerDetailLastFragment);
                ft.commit();
                break;
            case 2:
                forAlarm = false;
                tv_right.setVisibility(View.GONE);
                if(dryerDetailHistoryFragment == null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean",new ElectricityDetailMsgPagerBean
                            (getString(R.string.device_msg),String.valueOf(dryer_meter_id),dryer_meter_sn));
                    dryerDetailHistoryFragment = DewDetailHistoryFragment.newInstance(bundle);
                }
                ft.replace(R.id.station_detail_frameLayout,dryerDetailHistoryFragment);
                ft.commit();
                break;
            case 3:
                tv_right.setText(getResources().getString(R.string.alarm_setting));
                tv_right.setVisibility(View.VISIBLE);
                forAlarm = true;
                if(alarmListFragment == null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean",new ElectricityDetailMsgPagerBean
                            (getString(R.string.device_msg),String.valueOf(dryer_meter_id),dryer_meter_sn,4));
                    alarmListFragment = DewDetailPreAlarmFragment.newInstance(bundle);
                }
                ft.replace(R.id.station_detail_frameLayout,alarmListFragment);
                ft.commit();
                break;
            default:
                break;
        }
    }
    /**
     * Posts the id with device type "7" to the server. On code 0 the title becomes the returned
     * pName; on any other code or a failed request it falls back to the generic dew point meter
     * title.
     */
    private void getName() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(dryer_meter_id));
        map.put("device_type", "7");
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_MOD, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestId, String value) {
                // The same JSON is parsed twice: first into the common shape to read code, then
                // into the full bean only when code is 0.
                CommonRespBean commonRespBean = JSON.parseObject(value, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    AddAirDeviceBean bean = JSON.parseObject(value, AddAirDeviceBean.class);
                    tv_title.setText(bean.data.info.pName);
                } else {
                    tv_title.setText(getString(R.string.dew_point_meter_detail));
                }
            }
            @Override
            public void error(HttpException e) {
                tv_title.setText(getString(R.string.dew_point_meter_detail));
            }
        });
    }
    /**
     * Alternative setup with a swipeable three-page ViewPager and tab strip, each page titled by
     * its own string. The same id and serial number go to every fragment, and the pager starts on
     * page 1 (real-time).
     */
    private void setViewPagerFragment(){
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        List<BaseFragment> fragmentList = new ArrayList<>();

        Bundle bundle = new Bundle();
        bundle.putSerializable("bundleBean",new ElectricityDetailMsgPagerBean
                (getString(R.string.device_msg),String.valueOf(dryer_meter_id),dryer_meter_sn));
        fragmentList.add(DewDetailMsgFragment.newInstance(bundle));

        bundle = new Bundle();
        bundle.putSerializable("bundleBean",new ElectricityDetailMsgPagerBean
                (getString(R.string.real_time_monitoring),String.valueOf(dryer_meter_id),dryer_meter_sn));
        fragmentList.add(DewDetailLastFragment.newInstance(bundle));

        bundle = new Bundle();
        bundle.putSerializable("bundleBean",new ElectricityDetailMsgPagerBean
                (getString(R.string.history_data),String.valueOf(dryer_meter_id),dryer_meter_sn));
        fragmentList.add(DewDetailHistoryFragment.newInstance(bundle));

        mSectionsPagerAdapter.init(fragmentList);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Limit 3 covers the two pages beside the current one, so no page is destroyed while
        // swiping.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        tv_right.setVisibility(View.GONE);
        mViewPager.setCurrentItem(1);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Applies the same right-button rules as selectPage, keyed by tab position.
                if(tab.getPosition() == 0){
                    forAlarm = false;
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText(getResources().getString(R.string.edit));
                }else if(tab.getPosition() == 3){
                    forAlarm = true;
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText(getResources().getString(R.string.alarm_setting));
                }else{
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
    @OnClick({R.id.iv_back, R.id.tv_right})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // The stored flag defaults to 1 when absent. A stored 0 shows the experience-user
                // tip and blocks both alarm settings and editing.
                if ((int) SharedPreferencesUtils.getParam(
                        getApplicationContext(),
                        "is_experience_user",
                        1) == 0) {
                    Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                //进入报警设置
                if (forAlarm) {
                    // Alarm settings receive the device id as a string, the serial number and the
                    // source code 4.
                    Intent intent = new Intent(DewPointDetailActivity.this, AlarmSettingActivity.class);
                    intent.putExtra("device_id", String.valueOf(dryer_meter_id));
                    intent.putExtra("device_sn", dryer_meter_sn);
                    intent.putExtra("from", 4);
                    startActivity(intent);
                } else {
                    //进入编辑
                    if (((DewDetailMsgFragment) dryerDetailMsgFragment).getDryerDetailMsg() == null) {
                        Toast.makeText(getApplicationContext(), R.string.device_msg_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), AddDewPointActivity.class);
                    intent.putExtra("id", String.valueOf(dryer_meter_id));
                    // Started for a result so onActivityResult can refresh the info page after
                    // editing.
                    startActivityForResult(intent, EDIT_REQUEST_CODE);
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whenever the edit request returns, whatever the result code, so the info page
        // is reloaded even after a cancel.
        if (requestCode == EDIT_REQUEST_CODE) {
            dryerDetailMsgFragment.refreshFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        // Uses the electricity meter detail layout, which holds the header pager, indicators, tabs
        // and frame used above.
        return R.layout.activity_electricity_detail;
    }
}

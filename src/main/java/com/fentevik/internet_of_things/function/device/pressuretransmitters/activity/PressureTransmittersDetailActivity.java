/*
 * Shows the detail screen for one pressure transmitter, identified by the "id" and "sn" intent
 * extras. loadData reads the extras, sets the title (fetching the device name from the server when
 * none was passed), builds the header bar and opens the real-time page through selectPage(1).
 * Header bar clicks call selectPage, which swaps one of four lazily created fragments into a
 * single frame and sets the right-hand button's label, visibility and the forAlarm flag. onClick
 * reads forAlarm to open either alarm settings or the edit screen, and the edit screen's result
 * makes the info fragment refresh.
 */
package com.fentevik.internet_of_things.function.device.pressuretransmitters.activity;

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
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment.PressureTransmittersDetailHistoryFragment;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment.PressureTransmittersDetailLastFragment;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment.PressureTransmittersDetailMsgFragment;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment.PressureTransmittersDetailPreAlarmFragment;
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

public class PressureTransmittersDetailActivity extends BaseActivity {
    @ViewInject(R.id.station_detail_head_vp)
    private ViewPager viewPager_head;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.indicator1)
    private View indicator1;
    @ViewInject(R.id.indicator2)
    private View indicator2;
    private String[] head_name;
    private String[] head_name2;
    private Integer[] img;
    private View head1;
    private View head2;
    /**
     * The four page fragments are created on first selection and then kept, so switching back to a
     * page reuses the same instance instead of building a new one.
     */
    private BaseFragment pressureTransmittersDetailMsgFragment;
    private BaseFragment pressureTransmittersDetailLastFragment;
    private BaseFragment pressureTransmittersDetailHistoryFragment;
    private BaseFragment alarmListFragment;
    @ViewInject(R.id.viewPager_container)
    ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    @ViewInject(R.id.tabs)
    TabLayout mTabLayout;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.ele_detail_allstatus)
    ImageView ele_detail_allstatus;
    /**
     * Taken from the "id" extra, defaulting to -1 when absent; sent as a string in requests and
     * fragment bundles but as an int to the edit screen.
     */
    private int dryer_meter_id;
    private int from_message;
    private String dryer_meter_sn;
    private String device_name;
    private int from;
    private int is_detect;
    @ViewInject(R.id.actionbar_edit)
    private TextView edit ;
    /**
     * True only while the alarm page (index 3) is shown; onClick uses it to choose between the
     * alarm settings screen and the edit screen.
     */
    private boolean forAlarm ;
    private boolean[] which_part = new boolean[8];

    /**
     * Lets onActivityResult recognise the result coming back from the edit screen.
     */
    private static final int EDIT_REQUEST_CODE = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_electricity_detail;
    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                onBackPressed();
                break;
            case R.id.tv_right:
                // The stored flag defaults to 1; a value of 0 marks an experience account, which
                // gets a toast and never reaches either screen.
                int is_experience_user = (int) SharedPreferencesUtils.getParam(getApplicationContext(), "is_experience_user", 1);
                if (is_experience_user == 0) {
                    Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                    return;
                }

                if(forAlarm){
                    Intent intent = new Intent(this, AlarmSettingActivity.class);
                    intent.putExtra("device_id", String.valueOf(dryer_meter_id));
                    intent.putExtra("device_sn",dryer_meter_sn);
                    intent.putExtra("from",5);
                    startActivity(intent);
                }else{
                    // The cast holds because the button is visible with forAlarm false only after
                    // selectPage(0), which creates this fragment as a
                    // PressureTransmittersDetailMsgFragment.
                    PressureTransmittersDetailMsgFragment msgFragment = (PressureTransmittersDetailMsgFragment) pressureTransmittersDetailMsgFragment;
                    // A null detail means the info page has not loaded its data yet, so the editor
                    // is not opened with nothing to edit.
                    if (msgFragment.getPressureTransmittersDetailMsg() == null) {
                        Toast.makeText(getApplicationContext(), R.string.device_msg_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(this, AddPressureTransmittersActivity.class);
                    // The id goes out as an int under "flow_meter_id", unlike the string
                    // "device_id" given to the alarm settings screen.
                    intent.putExtra("flow_meter_id", dryer_meter_id);
                    startActivityForResult(intent, EDIT_REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void loadData() {
        // Missing extras fall back to -1 for the ints and null for the strings.
        dryer_meter_id = getIntent().getIntExtra("id", -1);
        from_message = getIntent().getIntExtra("from_message", -1);
        from = getIntent().getIntExtra("from", -1);
        is_detect = getIntent().getIntExtra("is_detect", -1);
        dryer_meter_sn = getIntent().getStringExtra("sn");
        device_name = getIntent().getStringExtra("device_name");
        // TextUtils.isEmpty covers both null and "", so either case starts the network lookup and
        // the title is filled in later by its callback.
        if (TextUtils.isEmpty(device_name)) {
            getName();
        }else{
            tv_title.setText(device_name);
        }
        // selectPage(1) below hides this button straight away; it becomes visible again only when
        // page 0 or 3 is selected.
        tv_right.setText(getString(R.string.edit));
            ele_detail_allstatus.setVisibility(View.GONE);
            initViews();
        // Opening on index 1 (real-time) matches deviceHeadBar.setSelectTab(1) in initViews, so
        // the highlighted header item and the shown fragment agree.
        selectPage(1);
    }

    private void initViews() {
        // The order of these titles and of img below must match the selectPage indices: 0 info, 1
        // real-time, 2 history, 3 alarm records.
        head_name = new String[]{getString(R.string.device_msg), getString(R.string.real_time_monitoring),
                getString(R.string.history_data),
                getString(R.string.alarm_record2)
        };

        img = new Integer[]{R.drawable.device_head_device_msg_sel, R.drawable.device_head_real_sel,
                R.drawable.device_head_history_sel,
                R.drawable.device_head_prev_alarm_sel,
        };
        // The indicators get their starting colours for page 0 and are then hidden; the page
        // listener below keeps recolouring them.
        indicator1.setBackgroundColor(getResources().getColor(R.color.login_button_color));
        indicator2.setBackgroundColor(getResources().getColor(R.color.device_indicator));
        indicator1.setVisibility(View.GONE);
        indicator2.setVisibility(View.GONE);
        // The header bar drives viewPager_head with the title and image arrays and reports item
        // clicks through the listener set next.
        DeviceHeadBar deviceHeadBar = new DeviceHeadBar(this, null, viewPager_head, head_name, head_name2, img);
        deviceHeadBar.setOnImageViewClickListener(new DeviceHeadBar.onImageViewClickListener() {
            @Override
            public void onImageViewClick(int which_item) {
                // The clicked index goes straight to selectPage; any value outside 0 to 3 matches
                // no case there and changes nothing.
                selectPage(which_item);
            }
        });


        deviceHeadBar.setSelectTab(1);
        viewPager_head.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 highlights indicator1 and dims indicator2; any other page, for example 1,
                // swaps the two colours.
                if (position == 0) {
                    indicator1.setBackgroundColor(getResources().getColor(R.color.login_button_color));
                    indicator2.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                } else {
                    indicator1.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                    indicator2.setBackgroundColor(getResources().getColor(R.color.login_button_color));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each case sets forAlarm and the right-hand button before replacing the frame's content, so
     * the button always matches the shown page; replace leaves exactly one of the four fragments
     * attached at a time.
     */
    public void selectPage(int which) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (which) {
            case 0:
                forAlarm = false;
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText(getResources().getString(R.string.edit));
                if (pressureTransmittersDetailMsgFragment == null) {
                    Bundle bundle = new Bundle();
                    // The bundle carries the page title, the device id as a string and the serial
                    // number, the same shape used for every page.
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.device_msg), String.valueOf(dryer_meter_id), dryer_meter_sn));
                    pressureTransmittersDetailMsgFragment = PressureTransmittersDetailMsgFragment.newInstance(bundle);
                }
                ft.replace(R.id.station_detail_frameLayout, pressureTransmittersDetailMsgFragment);
                ft.commit();
                break;
            case 1:
                forAlarm = false;
                tv_right.setVisibility(View.GONE);
                if (pressureTransmittersDetailLastFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.real_time_monitoring), String.valueOf(dryer_meter_id), dryer_meter_sn));
                    pressureTransmittersDetailLastFragment = PressureTransmittersDetailLastFragment.newInstance(bundle);

                }
                ft.replace(R.id.station_detail_frameLayout, pressureTransmittersDetailLastFragment);
                ft.commit();
                break;
            case 2:
                forAlarm = false;
                tv_right.setVisibility(View.GONE);
                if (pressureTransmittersDetailHistoryFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.history_data), String.valueOf(dryer_meter_id), dryer_meter_sn));
                    pressureTransmittersDetailHistoryFragment = PressureTransmittersDetailHistoryFragment.newInstance(bundle);
                }
                ft.replace(R.id.station_detail_frameLayout, pressureTransmittersDetailHistoryFragment);
                ft.commit();
                break;
            case 3:
                // Only this page shows the button as "alarm setting"; case 0 resets the label to
                // "edit", and cases 1 and 2 just hide it.
                tv_right.setText(getResources().getString(R.string.alarm_setting));
                tv_right.setVisibility(View.VISIBLE);
                forAlarm = true;
                if (alarmListFragment == null) {
                    Bundle bundle = new Bundle();
                    // The alarm page's bean takes an extra argument of 5, the same number sent as
                    // "from" to AlarmSettingActivity and as device_type in getName.
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.device_msg), String.valueOf(dryer_meter_id), dryer_meter_sn,5));
                    alarmListFragment = PressureTransmittersDetailPreAlarmFragment.newInstance(bundle);
                }
                ft.replace(R.id.station_detail_frameLayout, alarmListFragment);
                ft.commit();
                break;
        }
    }




    /**
     * Requests the device detail with the id and device_type "5", and sets the title from its
     * pName; every failure path falls back to the generic pressure transmitter title.
     */
    private void getName(){
        HashMap<String,String> params = new HashMap<>();
        params.put("id",String.valueOf(dryer_meter_id));
        params.put("device_type","5");
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL+UrlConfig.AIR_COMPRESSOR_DETAIL,params,0,new HttpCallBackListener2() {
            @Override
            public void success(int requestType, String json) {
                // The reply is parsed twice: first as CommonRespBean just to check code, then as
                // AirDetialBean for the data, only when code is 0.
                CommonRespBean bean = JSON.parseObject(json,CommonRespBean.class);
                if (bean.code==0){
                    AirDetialBean airDetialBean = JSON.parseObject(json,AirDetialBean.class);
                    if (airDetialBean!=null){
                        // An empty or null pName uses the same default title as the failure
                        // branches, so the title is never left blank after the reply.
                        if (TextUtils.isEmpty(airDetialBean.data.pName)){
                            tv_title.setText(getString(R.string.pressure_transmitters_detail));
                        }else{
                            tv_title.setText(airDetialBean.data.pName);
                        }
                    }else{
                        tv_title.setText(getString(R.string.pressure_transmitters_detail));
                    }
                }else{
                    tv_title.setText(getString(R.string.pressure_transmitters_detail));
                }

            }

            @Override
            public void error(HttpException error) {
                // A network error leaves no name to show, so the default title is set here too.
                tv_title.setText(getString(R.string.pressure_transmitters_detail));
            }
        });
    }

    /**
     * 使用viewpager 实现
     */
    private void setViewPagerFragment() {
        // Builds a swipeable tab layout instead of the frame used by selectPage, with three fresh
        // fragments: info, real-time and history, at positions 0 to 2.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        List<BaseFragment> fragments = new ArrayList<>();


        Bundle bundle = new Bundle();
        bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.device_msg), String.valueOf(dryer_meter_id), dryer_meter_sn));
        BaseFragment fragment = PressureTransmittersDetailMsgFragment.newInstance(bundle);
        fragments.add(fragment);

        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.real_time_monitoring), String.valueOf(dryer_meter_id), dryer_meter_sn));
        BaseFragment fragment1 = PressureTransmittersDetailLastFragment.newInstance(bundle1);
        fragments.add(fragment1);

        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.history_data), String.valueOf(dryer_meter_id), dryer_meter_sn));
        BaseFragment fragment2 = PressureTransmittersDetailHistoryFragment.newInstance(bundle2);
        fragments.add(fragment2);

        mSectionsPagerAdapter.init(fragments);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 is more than the pages beside any one page, so none of the three fragments
        // is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        tv_right.setVisibility(View.GONE);
        // Starting on position 1 mirrors selectPage(1) in loadData; the button was hidden just
        // before, as on that page.
        mViewPager.setCurrentItem(1);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position sets forAlarm and the button the same way selectPage does for
                // its index: 0 shows "edit", 3 shows "alarm setting", anything else hides the
                // button.
                if (tab.getPosition() == 0) {
                    forAlarm = false;
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText(getResources().getString(R.string.edit));
                } else if (tab.getPosition() == 3){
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh runs for any resultCode, so even a cancelled edit reloads the info page; the
        // fragment exists because the edit screen is reachable only from page 0.
        if (requestCode == EDIT_REQUEST_CODE) {
            pressureTransmittersDetailMsgFragment.refreshFragment();
        }
    }
}

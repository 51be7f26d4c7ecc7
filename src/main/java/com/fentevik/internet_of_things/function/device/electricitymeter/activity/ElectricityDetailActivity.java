/*
 * Shows one electricity meter's details as five sections: device info, real-time monitoring,
 * history, statistics report and alarm records. The user picks a section from an icon header, and
 * it is swapped into a single frame. loadData reads the meter id, serial, name and owner from the
 * launching Intent, and fetches the name from the server only when none was passed. It then builds
 * the header and opens real-time monitoring, or the report when the for_report extra is true. Each
 * section fragment is created on first selection and then cached in its field, so later switches
 * reuse it. The title-bar right button follows the section: Edit on device info, which opens the
 * meter editor and refreshes the info afterwards, and Alarm setting on alarm records, both gated
 * by a stored is_experience_user flag.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.flowmeter.AlarmSettingActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.SectionsPagerAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityDetailRespBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.fragment.ElectricityAlarmFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.fragment.ElectricityDetailHistoryFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.fragment.ElectricityDetailLastFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.fragment.ElectricityDetailMsgFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.fragment.ElectricityReportFragment;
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

public class ElectricityDetailActivity extends BaseActivity {

    /**
     * Request code for the meter editor; onActivityResult refreshes the device-info fragment
     * whenever a result returns with this code.
     */
    public static final int EDIT_REQUEST_CODE = 1;
    /**
     * Intent extra key under which the loaded device-info data is handed to
     * AddElectricityMeterActivity in edit mode.
     */
    public static final String ELECTRICITY_BEAN = "electricityBean";
    @ViewInject(R.id.indicator1)
    private View indicator1;
    @ViewInject(R.id.indicator2)
    private View indicator2;
    /**
     * head_name holds the first four section titles and head_name2 only the alarm record; together
     * with img, their order matches selectPage positions 0 to 4.
     */
    private String[] head_name;
    private String[] head_name2;
    private Integer[] img;
    @ViewInject(R.id.station_detail_head_vp)
    private ViewPager viewPager_head;

    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tabs)
    TabLayout mTabLayout;
    @ViewInject(R.id.viewPager_container)
    ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    private View head1;
    private View head2;
    /**
     * Meter id and serial from the launching Intent; both go into each section's bean and to the
     * alarm settings screen, and mId is the only parameter of the name request.
     */
    private String mId, sn;
    /**
     * Holds -1 when the extra is absent; it is only forwarded to AlarmSettingActivity.
     */
    private int from;
    private String device_name;//名称
    private String user_name;//用户
    private DeviceHeadBar headBar;

    /**
     * One flag per slot, eight slots; selectStatus leaves at most one of them true.
     */
    private boolean[] which_part = new boolean[8];
    /**
     * onClick reads this to choose between the alarm settings screen and the edit screen.
     */
    private boolean forAlarm;//是否为告警设置
    /**
     * Section fragments stay null until their section is first shown, then selectPage keeps
     * reusing the same instance.
     */
    private BaseFragment electricityDetailMsgFragment;
    private BaseFragment electricityDetailLastFragment;
    private BaseFragment electricityDetailHistoryFragment;
    private BaseFragment electricityReportFragment;
    private BaseFragment electricityAlarmFragment;


    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void loadData() {
        // The extras are read before initViews and selectPage because the fragment beans built
        // there copy mId, sn, device_name and user_name when they are created.
        mId = getIntent().getStringExtra("id");
        sn = getIntent().getStringExtra("sn");
        from = getIntent().getIntExtra("from", -1);
        device_name = getIntent().getStringExtra("device_name");
        user_name = getIntent().getStringExtra("user_name");
        boolean forStatics = getIntent().getBooleanExtra("for_report", false);

        // The right button starts hidden; selectPage shows it again only for sections 0 and 4.
        tv_right.setText(getString(R.string.edit));
        tv_right.setVisibility(View.GONE);

        // When no name was passed, getName fills the title asynchronously; otherwise it is set at
        // once.
        if (TextUtils.isEmpty(device_name))
            getName();
        else
            tv_title.setText(device_name);

        // The header must be built before this branch so that headBar exists for setSelectTab.
        initViews();

        // Both paths pass the same position to selectPage and setSelectTab so the shown fragment
        // and the highlighted icon agree; for_report true gives position 3, the statistics report.
        if (!forStatics) {
            selectPage(1);
            headBar.setSelectTab(1);
        } else {
            selectPage(3);
            headBar.setSelectTab(3);
        }

    }


    /**
     * Requests the meter detail by id and uses its p_name as the title; an HTTP error, a non-zero
     * code, missing data or an empty name all fall back to the generic detail title.
     */
    private void getName() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mId);
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "electricity/detail?", params, 0,
                new HttpCallBackListener2() {

                    @Override
                    public void success(int what, String info) {
                        // The response is parsed twice: first as the common wrapper just to read
                        // code, then, only when code is 0, as the full detail bean.
                        if (JSON.parseObject(info, CommonRespBean.class).code == 0) {
                            ElectricityDetailRespBean electricityDetailRespBean = JSON.parseObject(info, ElectricityDetailRespBean.class);
                            // The bean, its data field and the name's emptiness are all checked
                            // here.
                            if (electricityDetailRespBean == null || electricityDetailRespBean.data == null || TextUtils.isEmpty(electricityDetailRespBean.data.p_name))
                                tv_title.setText(getResources().getString(R.string.ele_detail));
                            else
                                tv_title.setText(electricityDetailRespBean.data.p_name);
                        } else {
                            tv_title.setText(getResources().getString(R.string.ele_detail));
                        }
                    }

                    @Override
                    public void error(HttpException e) {
                        tv_title.setText(getResources().getString(R.string.ele_detail));
                    }
                });
    }

    /**
     * Builds the icon header from the titles and five selected-state icons, and keeps the two
     * indicator bars in step with the header's page.
     */
    private void initViews() {
        String title1 = getString(R.string.device_msg);
        String title2 = getString(R.string.real_time_monitoring);
        String title3 = getString(R.string.history_data);
        String title4 = getString(R.string.statistics_report);
        String title5 = getString(R.string.alarm_record2);

        head_name = new String[]{title1, title2, title3, title4};
        head_name2 = new String[]{title5};

        img = new Integer[]{R.drawable.device_head_device_msg_sel, R.drawable.device_head_real_sel, R.drawable.device_head_history_sel,
                R.drawable.device_head_statics_report_sel, R.drawable.device_head_prev_alarm_sel};


        // Starts with the first indicator highlighted, matching header page 0 before any swipe.
        indicator1.setBackgroundColor(getResources().getColor(R.color.login_button_color));
        indicator2.setBackgroundColor(getResources().getColor(R.color.device_indicator));

        headBar = new DeviceHeadBar(this, null, viewPager_head, head_name, head_name2, img);
        // Icon clicks pass their position straight to selectPage, so the icon order must match
        // selectPage's cases.
        headBar.setOnImageViewClickListener(new DeviceHeadBar.onImageViewClickListener() {

            @Override
            public void onImageViewClick(int pos) {
                selectPage(pos);
            }
        });

        viewPager_head.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Page 0 highlights indicator1; any other page highlights indicator2.
                if (arg0 == 0) {
                    indicator1.setBackgroundColor(getResources().getColor(R.color.login_button_color));
                    indicator2.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                } else {
                    indicator1.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                    indicator2.setBackgroundColor(getResources().getColor(R.color.login_button_color));
                }
            }
        });

    }

    /**
     * Marks only the given slot true and clears all others; a value outside 0 to 7 leaves every
     * slot false.
     */
    private void selectStatus(int select) {
        for (int i = 0; i < which_part.length; i++) {
            if (i == select)
                which_part[i] = true;
            else
                which_part[i] = false;
        }
    }

    /**
     * Shows the section at pos (0 info, 1 real-time, 2 history, 3 report, 4 alarm) in the frame.
     * On first use it creates that section's fragment with a bean of title, id, serial, name and
     * user. It also sets forAlarm and the right button for the section. Any other pos matches no
     * case, so nothing is committed and the screen stays as it was.
     */
    public void selectPage(int pos) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (pos) {
            case 0:
                forAlarm = false;
                // Only the info section shows Edit, so by the time onClick reaches the edit path,
                // this fragment has been created.
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText(getResources().getString(R.string.edit));

                if (electricityDetailMsgFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.device_msg), mId, sn, device_name, user_name,
                            1));
                    electricityDetailMsgFragment = ElectricityDetailMsgFragment.newInstance(bundle);
                }
                // replace swaps out whichever section is in the frame; on later selections the
                // cached instance is put back instead of being rebuilt.
                transaction.replace(R.id.station_detail_frameLayout,
                        electricityDetailMsgFragment);
                transaction.commit();
                break;
            case 1:
                forAlarm = false;
                tv_right.setVisibility(View.GONE);
                if (electricityDetailLastFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.real_time_monitoring), mId, sn, device_name, user_name,
                            1));
                    electricityDetailLastFragment = ElectricityDetailLastFragment.newInstance(bundle);
                }
                transaction.replace(R.id.station_detail_frameLayout,
                        electricityDetailLastFragment);
                transaction.commit();
                break;
            case 2:
                forAlarm = false;
                tv_right.setVisibility(View.GONE);

                if (electricityDetailHistoryFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.history_data), mId, sn, device_name, user_name,
                            1));
                    electricityDetailHistoryFragment = ElectricityDetailHistoryFragment.newInstance(bundle);
                }
                transaction.replace(R.id.station_detail_frameLayout,
                        electricityDetailHistoryFragment);
                transaction.commit();
                break;
            case 3:
                forAlarm = false;
                tv_right.setVisibility(View.GONE);

                if (electricityReportFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.statistics_report), mId, sn, device_name, user_name,
                            1));
                    electricityReportFragment = ElectricityReportFragment.newInstance(bundle);
                }
                transaction.replace(R.id.station_detail_frameLayout,
                        electricityReportFragment);
                transaction.commit();
                break;
            case 4:
                // The alarm section is the only one that sets forAlarm, which turns the right
                // button into Alarm setting.
                forAlarm = true;
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText(getResources().getString(R.string.alarm_setting));

                if (electricityAlarmFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.alarm_record2), mId, sn, device_name, user_name,
                            1));
                    electricityAlarmFragment = ElectricityAlarmFragment.newInstance(bundle);
                }
                transaction.replace(R.id.station_detail_frameLayout,
                        electricityAlarmFragment);
                transaction.commit();
                break;
        }
    }

    /**
     * The right button is blocked with a tip when the stored is_experience_user value is 0, and an
     * absent value counts as 1. Otherwise it opens alarm settings in the alarm section, or the
     * meter editor seeded with the loaded info.
     */
    @Override
    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:

                int is_experience_user = (Integer) SharedPreferencesUtils.getParam(getApplicationContext(), "is_experience_user", 1);
                if (is_experience_user == 0) {
                    Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                    return;
                }

                // forAlarm is checked first because the same button serves both sections.
                if (forAlarm) {
                    Intent intent = new Intent(this, AlarmSettingActivity.class);
                    intent.putExtra("device_id", mId);
                    intent.putExtra("device_sn", sn);
                    intent.putExtra("from", from);
                    startActivity(intent);
                    return;
                }

                // Editing needs the info the fragment has loaded; until both its response and its
                // data are present, a toast is shown instead.
                if (((ElectricityDetailMsgFragment) electricityDetailMsgFragment).getElectricityDetailMsg() == null ||
                        ((ElectricityDetailMsgFragment) electricityDetailMsgFragment).getElectricityDetailMsg().data == null) {
                    Toast.makeText(getApplicationContext(), R.string.device_msg_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                //以编辑的方式进入添加设备
                Intent intent = new Intent(getApplicationContext(), AddElectricityMeterActivity.class);
                intent.putExtra(ELECTRICITY_BEAN, ((ElectricityDetailMsgFragment) electricityDetailMsgFragment).getElectricityDetailMsg().data);
                // Started for a result so that onActivityResult can reload the info after editing.
                startActivityForResult(intent, EDIT_REQUEST_CODE);

                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electricity_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the info is refreshed on any return from the editor,
        // whether saved or cancelled.
        if (requestCode == EDIT_REQUEST_CODE) {
            electricityDetailMsgFragment.refreshFragment();
        }
    }

    /**
     * Builds a swipeable ViewPager with tabs over four sections, instead of the icon header and
     * frame. There is no report section here, so position 3 is the alarm record.
     */
    private void setViewPagerFragment() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        List<ElectricityDetailMsgPagerBean> beans = new ArrayList<>();
        beans.add(new ElectricityDetailMsgPagerBean(getString(R.string.device_msg), mId, sn, device_name, user_name, 1));
        beans.add(new ElectricityDetailMsgPagerBean(getString(R.string.real_time_monitoring), "", sn, device_name, user_name, 1));
        beans.add(new ElectricityDetailMsgPagerBean(getString(R.string.history_data), "", sn, device_name, user_name, 1));
        beans.add(new ElectricityDetailMsgPagerBean(getString(R.string.alarm_record2), "", sn, device_name, user_name, 1));

        List<BaseFragment> fragments = new ArrayList<>();

        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.device_msg), mId, sn, device_name, user_name,
                1));
        fragments.add(ElectricityDetailMsgFragment.newInstance(bundle1));

        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.real_time_monitoring), mId, sn, device_name, user_name,
                1));
        fragments.add(ElectricityDetailLastFragment.newInstance(bundle2));

        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.history_data), mId, sn, device_name, user_name,
                1));
        fragments.add(ElectricityDetailHistoryFragment.newInstance(bundle3));

        Bundle bundle4 = new Bundle();
        bundle4.putSerializable("bundleBean", new ElectricityDetailMsgPagerBean(getString(R.string.alarm_record2), mId, sn, device_name, user_name,
                1));
        fragments.add(ElectricityAlarmFragment.newInstance(bundle4));

        mSectionsPagerAdapter.init(fragments);

        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With four pages, a limit of 3 keeps every page alive from any position; from page 0,
        // pages 1 to 3 are retained.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);

        // Opens on real-time monitoring, matching loadData's default.
        mViewPager.setCurrentItem(1);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions differ from selectPage here, and 3 is the alarm tab. The default
                // label sits before case 3, but Java matches case 3 by value, so only the other
                // positions fall to default. Tab 0 sets the Edit text but leaves the button
                // hidden.
                switch (tab.getPosition()) {
                    case 0:
                        forAlarm = false;
                        tv_right.setVisibility(View.GONE);
                        tv_right.setText(getResources().getString(R.string.edit));
                        break;
                    default:
                        forAlarm = false;
                        tv_right.setVisibility(View.GONE);
                        break;
                    case 3:
                        forAlarm = true;
                        tv_right.setVisibility(View.VISIBLE);
                        tv_right.setText(getResources().getString(R.string.alarm_setting));
                        break;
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
}

/*
 * Shows the details of one station: onCreate reads the station id, name and start-page hints from
 * the Intent, then fills in the title and builds a paged header of nine tabs. Each tab click goes
 * to selectPage, which either swaps a lazily created fragment into one container or opens the
 * topology screen. selectPage also sets forAlarm and shows or hides the action-bar edit and add
 * buttons, and onClick later reads forAlarm to choose which settings screen the edit button opens.
 * setContentView, ViewUtils.inject and initView must run in that order before the first
 * selectPage, because selectPage and the header use the injected views and headBar.
 */
package com.fentevik.internet_of_things.activity.station;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.flowmeter.AlarmSettingActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.station.StationMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.fragment.station.DeviceAlarmListFragment;
import com.fentevik.internet_of_things.fragment.station.StationAnalysisFragment;
import com.fentevik.internet_of_things.fragment.station.StationChartFragment;
import com.fentevik.internet_of_things.fragment.station.StationDetailLastFragment;
import com.fentevik.internet_of_things.fragment.station.StationDetailMsgFragment;
import com.fentevik.internet_of_things.fragment.station.StationDetailReportFragment;
import com.fentevik.internet_of_things.fragment.station.StationEquivalentLevelFragment;
import com.fentevik.internet_of_things.fragment.station.StationRealTimeFragment;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.DeviceHeadBar2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationDetailActivity extends AppCompatActivity{
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_edit)
    private TextView edit;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;


    /**
     * One flag per popup entry (indices 0–7). selectStatus keeps at most one of them true, and
     * setStatusSel highlights the matching entry. All flags start false, so no entry is
     * highlighted until one has been picked.
     */
    private boolean[] which_part = new boolean[8];

    /**
     * Created on first use in selectPage and kept afterwards, so returning to a tab reuses the
     * same fragment instance instead of building a new one.
     */
    private StationRealTimeFragment realTimeFragment;
    private StationDetailMsgFragment stationDetailMsgFragment;
    private StationDetailReportFragment stationDetailReportFragment;
    private StationAnalysisFragment analysisFragment;
    private StationChartFragment stationChartFragment;
    private StationDetailLastFragment stationDetailLastFragment;
    private DeviceAlarmListFragment alarmListFragment;
    private StationEquivalentLevelFragment energyLevelFragment;

    /**
     * Each is read from the Intent with -1 as the default. station_id comes from the
     * "flow_detai_id" extra and is passed on as a string, so a missing extra sends "-1".
     */
    private int is_detect, from_message, from, station_id;
    private String station_name;

    /**
     * When no switch_position is given, true opens page 3 instead of page 1.
     */
    private boolean for_report;
    /**
     * -1 means no start page was requested. Any other value is used directly as the selectPage
     * index and the header tab.
     */
    private int switch_position;
    private int forAlarm;//编辑按钮跳转：0站点编辑，1报警设置，2能级设置，3无

    private View status_view;//整体布局view
    private TextView tv1, tv2;
    private View bar1, bar2;
    /**
     * Holds bar1 then bar2, so hiddenBar position 0 maps to bar1 and position 1 maps to bar2.
     */
    private List<View> viewList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_detail);
        // xUtils fills the @ViewInject fields and binds the @OnClick handler. It needs the layout
        // set just above, and every later use of action_bar, edit or add depends on it.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        from_message = getIntent().getIntExtra("from_message", -1);
        from = getIntent().getIntExtra("from", -1);
        is_detect = getIntent().getIntExtra("is_detect", -1);
        station_id = getIntent().getIntExtra("flow_detai_id", -1);
        station_name = getIntent().getStringExtra("station_name");
        for_report = getIntent().getBooleanExtra("for_report", false);
        switch_position = getIntent().getIntExtra("switch_position", -1);
        // With no usable name in the Intent, the title is fetched asynchronously and set in
        // getName's callback, so the bar stays untitled until the response arrives.
        if(TextUtils.isEmpty(station_name)){
            getName();
        }else {
            action_bar.updateActionBarTitle(station_name);
        }
        // headBar is null until initView creates it, so this call must come before the
        // setSelectTab calls below.
        initView();
        // Picks the starting tab. Without switch_position it is page 1, or page 3 for reports.
        // With switch_position the header pager moves to page (switch_position+1)/4, so for
        // example 5 gives 6/4 = 1, the second header page.
        if(switch_position == -1){
            if(!for_report){
                selectPage(1);
                headBar.setSelectTab(1);
            }else {
                selectPage(3);
                headBar.setSelectTab(3);
            }
        }else{
            selectPage(switch_position);
            headBar.setSelectTab(switch_position);
            viewPager_head.setCurrentItem((switch_position+1)/4);
        }
    }

    private String[] head_name;//顶部标题栏第一页
    private String[] head_name2;//顶部标题栏第二页
    private String[] head_name3;//站点能级条目
    /**
     * Nine tab icons in the same order as the titles in head_name, head_name2 and head_name3 taken
     * together. That order matches selectPage indices 0 to 8.
     */
    private Integer[] img;

    @ViewInject(R.id.station_detail_head_vp)
    private ViewPager viewPager_head;

    /**
     * Built in initView rather than injected. It links the tab titles and icons to viewPager_head.
     */
    private DeviceHeadBar2 headBar;
    /**
     * indicator1 to indicator3 mark the three header pages. The one for the current page gets
     * login_button_color and the other two get device_indicator.
     */
    @ViewInject(R.id.indicator1)
    private View indicator1;
    @ViewInject(R.id.indicator2)
    private View indicator2;
    @ViewInject(R.id.indicator3)
    private View indicator3;
    private void initView() {
        String s1 = getString(R.string.business_tv6);//运行状态
        String s2 = getString(R.string.real_time_monitoring);//实时数据
        String s3 = getString(R.string.topology_presentation);//拓扑展现
        String s4 = getString(R.string.station_report);//报表
        String s5 = getString(R.string.data_analysis);//数据分析
        String s6 = getString(R.string.comparison_chart);//同期图表
        String s7 = getString(R.string.custom_watch);//自定表关注
        String s8 = getString(R.string.custom_warning_history);//自定报警历史
        String s9 = getString(R.string.energy_level);//能级
        head_name = new String[]{s1, s2, s3, s4};
        head_name2 = new String[]{s5, s6, s7, s8};
        head_name3 = new String[]{s9};
        img = new Integer[]{R.drawable.device_head_msg_sel, R.drawable.device_head_real_sel,
                R.drawable.device_head_topo_sel, R.drawable.device_head_run_report_sel, R.drawable.device_head_analy_sel,
                R.drawable.device_head_chart_sel, R.drawable.device_head_diy_sel, R.drawable.device_head_prev_alarm_sel, R.drawable.device_head_equivalent_sel};
        // The third page holds the single head_name3 tab, so its indicator is shown. The first
        // page starts highlighted to match the pager's initial page 0.
        indicator3.setVisibility(View.VISIBLE);
        indicator1.setBackgroundColor(getResources().getColor(R.color.login_button_color));
        indicator2.setBackgroundColor(getResources().getColor(R.color.device_indicator));
        indicator3.setBackgroundColor(getResources().getColor(R.color.device_indicator));
        back.setVisibility(View.VISIBLE);
        // Starts hidden. selectPage shows it only for indices 0, 7 and 8, the pages where it has a
        // target.
        edit.setVisibility(View.GONE);
        status_view = LayoutInflater.from(this).inflate(R.layout.pw_station_detail, null);
        // These come from the activity layout, not from status_view. tv1 and tv2 are also routed
        // to onClick through the @OnClick annotation.
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        bar1 = findViewById(R.id.bar1);
        bar2 = findViewById(R.id.bar2);
        viewList = new ArrayList<>();
        viewList.add(bar1);
        viewList.add(bar2);
        // The icon array is passed along with the three title arrays and the pager. The position
        // reported by a tab click goes straight to selectPage, so it is read as the same 0–8
        // index.
        headBar = new DeviceHeadBar2(this, null, viewPager_head, head_name, head_name2, head_name3, img);
        headBar.setOnImageViewClickListener(new DeviceHeadBar2.onImageViewClickListener() {
            @Override
            public void onImageViewClick(int position) {
                selectPage(position);
            }
        });
        // Keeps the three indicators in step with the header pager: page 0 lights indicator1, page
        // 1 lights indicator2, and any other page lights indicator3.
        viewPager_head.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    indicator1.setBackgroundColor(getResources().getColor(R.color.login_button_color));
                    indicator2.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                    indicator3.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                } else if (position == 1) {
                    indicator1.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                    indicator3.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                    indicator2.setBackgroundColor(getResources().getColor(R.color.login_button_color));
                } else {
                    indicator1.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                    indicator2.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                    indicator3.setBackgroundColor(getResources().getColor(R.color.login_button_color));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //获取站点名称
    private void getName() {
        // Sends the station id as the "id" parameter to station/detail. The reply is parsed twice:
        // first as CommonRespBean to check code, then, only when code is 0, as StationMsgBean to
        // read data.baseInfo.p_name. A nonzero code or an HTTP error falls back to the generic
        // station_detail title.
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(station_id));
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "station/detail?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String value) {
                CommonRespBean baseBean = com.alibaba.fastjson.JSON.parseObject(value, CommonRespBean.class);
                if (baseBean.code == 0){
                    StationMsgBean msgBean = com.alibaba.fastjson.JSON.parseObject(value, StationMsgBean.class);
                    action_bar.updateActionBarTitle(msgBean.data.baseInfo.p_name);
                } else
                    action_bar.updateActionBarTitle(getResources().getString(R.string.station_detail));
            }

            @Override
            public void error(HttpException e) {
                action_bar.updateActionBarTitle(getResources().getString(R.string.station_detail));
            }
        });
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_edit, R.id.tv1, R.id.tv2, R.id.actionbar_add_device1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_edit: {
                int flag = (int) SharedPreferencesUtils.getParam(getApplicationContext(), "is_experience_user", 1);
                if (forAlarm == 1) {
                    Intent newIntent = new Intent(this, AlarmSettingActivity.class);
                    // The alarm screen takes the station id under the "device_id" key, while the
                    // other two screens take it under "station_id".
                    newIntent.putExtra("device_id", String.valueOf(station_id));
                    newIntent.putExtra("from", 3);
                    startActivity(newIntent);
                }else if (forAlarm == 0){
                    Intent intent = new Intent(this, AddStationActivity.class);
                    intent.putExtra("station_id", String.valueOf(station_id));
                    startActivity(intent);
                }else if(forAlarm == 2){
                    Intent energy_level = new Intent(this, StationEquivalentLevelSettingActivity.class);
                    energy_level.putExtra("station_id", String.valueOf(station_id));
                    startActivity(energy_level);
                }
            }
            break;
            // Sets the same button state that selectPage(0) sets again right after. tv2 mirrors
            // selectPage(1) in the same way.
            case R.id.tv1:
                edit.setText(getString(R.string.edit));
                edit.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                forAlarm = 0;
                selectPage(0);
                break;
            case R.id.tv2:
                edit.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                forAlarm = 3;
                selectPage(1);
                break;
            case R.id.actionbar_add_device1:
                // The flag defaults to 1 when it is not stored. Only a stored 0 shows the tips
                // toast and returns before the chart screen is opened.
                int flag = (int) SharedPreferencesUtils.getParam(this.getApplicationContext(), "is_experience_user", 1);
                if (flag == 0) {
                    Toast.makeText(this.getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent newIntent = new Intent(this, AddStationChartActivity.class);
                newIntent.putExtra("station_id", String.valueOf(station_id));
                // Started with request code 1, so a result from the chart-adding screen comes back
                // tagged with that code.
                startActivityForResult(newIntent, 1);
                break;
        }
    }

    /**
     * Prepares the eight entries of the station popup. The entry whose which_part flag is set gets
     * login_button_color and the rest get item_left. A click on entry n (tv1 is 0 and tv8 is 7)
     * calls selectPage(n), records n with selectStatus so the next popup highlights it, and
     * dismisses pw. The transparent area only dismisses the popup.
     */
    private void setStatusSel(View contentView, PopupWindow pw) {
        TextView tv1 = (TextView) contentView.findViewById(R.id.pp_station_tv1);
        TextView tv2 = (TextView) contentView.findViewById(R.id.pp_station_tv2);
        TextView tv3 = (TextView) contentView.findViewById(R.id.pp_station_tv3);
        TextView tv4 = (TextView) contentView.findViewById(R.id.pp_station_tv4);
        TextView tv5 = (TextView) contentView.findViewById(R.id.pp_station_tv5);
        TextView tv6 = (TextView) contentView.findViewById(R.id.pp_station_tv6);
        TextView tv7 = (TextView) contentView.findViewById(R.id.pp_station_tv7);
        TextView tv8 = (TextView) contentView.findViewById(R.id.pp_station_tv8);
        View transparent = contentView.findViewById(R.id.pp_station_transparent);

        if (which_part[0]) {
            tv1.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            tv1.setTextColor(getResources().getColor(R.color.item_left));
        }
        if (which_part[1]) {
            tv2.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            tv2.setTextColor(getResources().getColor(R.color.item_left));
        }
        if (which_part[2]) {
            tv3.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            tv3.setTextColor(getResources().getColor(R.color.item_left));
        }
        if (which_part[3]) {
            tv4.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            tv4.setTextColor(getResources().getColor(R.color.item_left));
        }
        if (which_part[4]) {
            tv5.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            tv5.setTextColor(getResources().getColor(R.color.item_left));
        }
        if (which_part[5]) {
            tv6.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            tv6.setTextColor(getResources().getColor(R.color.item_left));
        }
        if (which_part[6]) {
            tv7.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            tv7.setTextColor(getResources().getColor(R.color.item_left));
        }
        if (which_part[7]) {
            tv8.setTextColor(getResources().getColor(R.color.login_button_color));
        } else {
            tv8.setTextColor(getResources().getColor(R.color.item_left));
        }

        // Entries cover indices 0 to 7 only. The energy level page (index 8) can be reached only
        // from the header bar.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText(getString(R.string.edit));
                edit.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                forAlarm = 0;
                selectPage(0);
                selectStatus(0);
                pw.dismiss();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                forAlarm = 3;
                selectPage(1);
                selectStatus(1);
                pw.dismiss();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                forAlarm = 3;
                selectPage(2);
                selectStatus(2);
                pw.dismiss();
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText(getString(R.string.alarm_setting));
                edit.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                forAlarm = 1;
                selectPage(3);
                selectStatus(3);
                pw.dismiss();
            }
        });
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                forAlarm = 3;
                selectPage(4);
                selectStatus(4);
                pw.dismiss();
            }
        });
        // Index 5 is the only entry that shows the add button, matching selectPage case 5, where
        // adding a chart applies.
        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                forAlarm = 3;
                selectPage(5);
                selectStatus(5);
                pw.dismiss();
            }
        });
        tv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                forAlarm = 3;
                selectPage(6);
                selectStatus(6);
                pw.dismiss();
            }
        });
        tv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                forAlarm = 3;
                selectPage(7);
                selectStatus(7);
                pw.dismiss();
            }
        });

        transparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    /**
     * Affects the activity's tv1 and tv2 fields, not the popup's local text views with the same
     * names.
     */
    private void clearSelection() {
        tv1.setSelected(false);
        tv2.setSelected(false);
    }

    /**
     * Makes which_part one-hot. For example, i = 3 gives only which_part[3] true. An i outside 0–7
     * clears every flag.
     */
    private void selectStatus(int i) {
        for (int j = 0; j < which_part.length; j++) {
            if (i == j) {
                which_part[j] = true;
            } else {
                which_part[j] = false;
            }
        }
    }

    /**
     * Each case sets the edit label and visibility, the add button and forAlarm, then replaces
     * whatever fragment is in station_detail_frameLayout with the page's fragment and commits.
     * replace leaves one fragment visible at a time. commit is applied asynchronously and throws
     * if called after the activity has saved its state. An index outside 0–8 changes nothing.
     */
    public void selectPage(int index){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                edit.setText(getString(R.string.edit));
                edit.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                forAlarm = 0;
                if(stationDetailMsgFragment == null){
                    stationDetailMsgFragment = new StationDetailMsgFragment();
                }
                // The cached instance is reused, so this page's fragment keeps its fields between
                // switches.
                transaction.replace(R.id.station_detail_frameLayout, stationDetailMsgFragment);
                transaction.commit();
                break;
            case 1: {
                edit.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                forAlarm = 3;
                if(realTimeFragment == null){
                    realTimeFragment = new StationRealTimeFragment();
                }
                transaction.replace(R.id.station_detail_frameLayout, realTimeFragment);
                transaction.commit();
            }
            break;
            case 2:
                edit.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                forAlarm = 3;
                // This page opens another screen instead of a fragment. The transaction begun
                // above is never committed, so the current fragment stays in place underneath.
                Intent intent = new Intent(this, StationTopologyActivity.class);
                intent.putExtra("station_id", String.valueOf(station_id));
                startActivity(intent);
                break;
            case 3:
                edit.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                forAlarm = 3;
                if(stationDetailReportFragment == null){
                    stationDetailReportFragment = new StationDetailReportFragment();
                }
                transaction.replace(R.id.station_detail_frameLayout, stationDetailReportFragment);
                transaction.commit();
                break;
            case 4:
                edit.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                forAlarm = 3;
                if(analysisFragment == null){
                    analysisFragment = new StationAnalysisFragment();
                }
                transaction.replace(R.id.station_detail_frameLayout, analysisFragment);
                transaction.commit();
                break;
            // Only the chart page shows the add button, which leads to AddStationChartActivity
            // through onClick.
            case 5:
                edit.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                forAlarm = 3;
                if(stationChartFragment == null){
                    stationChartFragment = new StationChartFragment();
                }
                transaction.replace(R.id.station_detail_frameLayout, stationChartFragment);
                transaction.commit();
                break;
            case 6:
                // The label is changed but the button stays hidden, and forAlarm 3 makes a click
                // do nothing.
                edit.setText(getString(R.string.alarm_setting));
                edit.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                forAlarm = 3;
                if(stationDetailLastFragment == null){
                    stationDetailLastFragment = new StationDetailLastFragment();
                }
                transaction.replace(R.id.station_detail_frameLayout, stationDetailLastFragment);
                transaction.commit();
                break;
            // The edit button is shown as the alarm settings entry, and forAlarm 1 sends it to
            // AlarmSettingActivity.
            case 7:
                edit.setText(getString(R.string.alarm_setting));
                edit.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                forAlarm = 1;
                if(alarmListFragment == null){
                    alarmListFragment = new DeviceAlarmListFragment();
                }
                transaction.replace(R.id.station_detail_frameLayout, alarmListFragment);
                transaction.commit();
                break;
            // The energy level page labels the edit button as settings, and forAlarm 2 sends it to
            // StationEquivalentLevelSettingActivity.
            case 8:
                edit.setText(getString(R.string.setting));
                edit.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                forAlarm = 2;
                if(energyLevelFragment == null){
                    energyLevelFragment = new StationEquivalentLevelFragment();
                }
                transaction.replace(R.id.station_detail_frameLayout, energyLevelFragment);
                transaction.commit();
                break;
        }
    }

    /**
     * Shows only the viewList entry at position and hides the others. 0 shows bar1, 1 shows bar2,
     * and any other value hides both.
     */
    private void hiddenBar(int position){
        for(int i = 0; i < viewList.size(); i++){
            if (position == i){
                viewList.get(i).setVisibility(View.VISIBLE);
            }else{
                viewList.get(i).setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Builds a two-page header whose seven tabs map to fragments in one container, and changes the
 * action bar buttons to suit the fragment shown. onCreate reads the device extras, sets the title
 * directly or fetches it, then shows the starting tab, selects it in the header and turns the
 * header to the page that holds it. selectPage records the current page, and onClick later reads
 * it to decide where the edit button leads. Fragment instances are kept in pages, so each tab
 * shows the same instance every time.
 */
package com.fentevik.internet_of_things.activity.flowmeter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowDetailMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.fragment.flow.CapacityReportFragment;
import com.fentevik.internet_of_things.fragment.flow.DeviceAlarmListFragment;
import com.fentevik.internet_of_things.fragment.flow.DeviceShareFragment;
import com.fentevik.internet_of_things.fragment.flow.FlowDetailHistoryFragment;
import com.fentevik.internet_of_things.fragment.flow.FlowDetailLastFragment;
import com.fentevik.internet_of_things.fragment.flow.FlowDetailMsgFragment;
import com.fentevik.internet_of_things.fragment.flow.ReportStatisticsFragment;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.DeviceHeadBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen of one flowmeter. The header bar picks one of seven pages by index: 0 device info,
 * 1 real-time data, 2 history, 3 alarm records on the first header page; 4 statistics report,
 * 5 output report, 6 device sharing on the second. The pages read this activity's extras:
 * "flow_detai_id" (int), "flow_detai_sn", "from" (0 for a flowmeter) and "is_detect";
 * "device_name" sets the title and "for_report" opens the statistics report.
 */
public class FlowDetailActivity extends AppCompatActivity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_edit)
    private TextView edit;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
    @ViewInject(R.id.flow_detail_head_vp)
    private ViewPager viewPager_head;
    @ViewInject(R.id.indicator1)
    private View indicator1;
    @ViewInject(R.id.indicator2)
    private View indicator2;

    private DeviceHeadBar headBar;
    /**
     * One slot per header tab, indexed like the tabs; selectPage fills them as they are first
     * used.
     */
    private final Fragment[] pages = new Fragment[7];
    /**
     * Index of the fragment on screen; onClick uses it to choose the edit target.
     */
    private int page;

    private int flow_id;
    private String flow_sn;
    /**
     * 0 for a flowmeter; passed on to the alarm settings, and to sharing as p_type.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_detail);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);

        // A missing id becomes -1, which getName still sends to flow/detail.
        flow_id = getIntent().getIntExtra("flow_detai_id", -1);
        flow_sn = getIntent().getStringExtra("flow_detai_sn");
        from = getIntent().getIntExtra("from", 0);
        String device_name = getIntent().getStringExtra("device_name");
        if (TextUtils.isEmpty(device_name)) {
            // The title stays empty until flow/detail answers.
            getName();
        } else {
            action_bar.updateActionBarTitle(device_name);
        }
        initHead();
        // 4 opens the statistics report and 1 the real-time page; first / 4 gives the header page
        // that holds the tab, e.g. 4 / 4 = 1 and 1 / 4 = 0.
        int first = getIntent().getBooleanExtra("for_report", false) ? 4 : 1;
        selectPage(first);
        // The header tab, header pager and indicators are set here by hand, because selectPage
        // only switches the fragment and the buttons.
        headBar.setSelectTab(first);
        viewPager_head.setCurrentItem(first / 4);
        showIndicator(first / 4);
    }

    private void initHead() {
        // head1 and head2 hold four and three titles, matching tab indices 0–3 and 4–6; img lists
        // the seven icons in the same order.
        String[] head1 = {getString(R.string.device_msg), getString(R.string.real_time_monitoring),
                getString(R.string.history_data), getString(R.string.alarm_record)};
        String[] head2 = {getString(R.string.statistics_report), getString(R.string.flow_capacity_report),
                getString(R.string.device_share)};
        Integer[] img = {R.drawable.device_head_device_msg_sel, R.drawable.device_head_real_sel,
                R.drawable.device_head_history_sel, R.drawable.device_head_alarm_sel,
                R.drawable.device_head_statics_report_sel, R.drawable.device_head_run_report_sel,
                R.drawable.device_head_share_sel};
        headBar = new DeviceHeadBar(this, null, viewPager_head, head1, head2, img);
        headBar.setOnImageViewClickListener(new DeviceHeadBar.onImageViewClickListener() {
            @Override
            public void onImageViewClick(int tab) {
                // Every header tap goes through selectPage, which ignores indices outside 0 to 6.
                selectPage(tab);
            }
        });
        viewPager_head.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping the header only recolours the indicators; the fragment on screen changes
                // only on tab taps.
                showIndicator(position);
            }
        });
    }

    private void showIndicator(int headPage) {
        // headPage 0 lights indicator1 and headPage 1 lights indicator2; the other indicator gets
        // the line colour.
        indicator1.setBackgroundColor(getResources().getColor(headPage == 0 ? R.color.login_button_color : R.color.line_color));
        indicator2.setBackgroundColor(getResources().getColor(headPage == 1 ? R.color.login_button_color : R.color.line_color));
    }

    /** Fills the title from flow/detail when no name came with the intent. */
    private void getName() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(flow_id));
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.FLOW_DETAIL, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int what, String response) {
                CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
                // The response is first read for code only; the full detail bean is parsed only
                // when the code is 0.
                if (bean != null && bean.code == 0) {
                    FlowDetailMsgBean msgBean = JSON.parseObject(response, FlowDetailMsgBean.class);
                    if (msgBean.data != null && !TextUtils.isEmpty(msgBean.data.p_name)) {
                        action_bar.updateActionBarTitle(msgBean.data.p_name);
                        return;
                    }
                }
                // Any other outcome, such as a non-zero code, missing data or an empty name, falls
                // back to the generic detail title.
                action_bar.updateActionBarTitle(getString(R.string.flow_detail_title));
            }

            @Override
            public void error(HttpException exception) {
                action_bar.updateActionBarTitle(getString(R.string.flow_detail_title));
            }
        });
    }

    /**
     * Shows page pos, made on first use and kept afterwards. The right button edits the device on
     * page 0, opens the alarm settings on page 3 and the daily output on page 5; page 6 shows the
     * add button that shares the device.
     */
    public void selectPage(int pos) {
        // Indices out of range are ignored, which leaves the page, the buttons and the fragment as
        // they were.
        if (pos < 0 || pos >= pages.length) {
            return;
        }
        page = pos;
        // One edit view serves three roles, so its text is reset on every switch; on pages where
        // it is hidden the text is just the default.
        edit.setVisibility(pos == 0 || pos == 3 || pos == 5 ? View.VISIBLE : View.GONE);
        edit.setText(pos == 3 ? R.string.alarm_setting : pos == 5 ? R.string.capacity_setting : R.string.edit);
        add.setVisibility(pos == 6 ? View.VISIBLE : View.GONE);
        if (pages[pos] == null) {
            switch (pos) {
                case 0:
                    pages[pos] = new FlowDetailMsgFragment();
                    break;
                case 1:
                    pages[pos] = new FlowDetailLastFragment();
                    break;
                case 2:
                    pages[pos] = new FlowDetailHistoryFragment();
                    break;
                case 3:
                    pages[pos] = new DeviceAlarmListFragment();
                    break;
                case 4:
                    pages[pos] = new ReportStatisticsFragment();
                    break;
                case 5:
                    pages[pos] = new CapacityReportFragment();
                    break;
                default:
                    pages[pos] = new DeviceShareFragment();
                    break;
            }
        }
        // replace removes whichever fragment was shown; the kept instance is attached again when
        // its tab is chosen later.
        getSupportFragmentManager().beginTransaction().replace(R.id.flow_detail_frameLayout, pages[pos]).commit();
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_edit, R.id.actionbar_add_device1})
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_back) {
            finish();
            return;
        }
        // A stored 0 marks an experience account, which may not change devices.
        if ((int) SharedPreferencesUtils.getParam(getApplicationContext(), "is_experience_user", 1) == 0) {
            Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        if (view.getId() == R.id.actionbar_add_device1) {
            intent = new Intent(this, AddShareActivity.class);
            // The share screen takes the device id, with from as the device type.
            intent.putExtra("p_id", flow_id);
            intent.putExtra("p_type", from);
        } else if (page == 3) {
            intent = new Intent(this, AlarmSettingActivity.class);
            // AlarmSettingActivity takes the id as a string, unlike the other screens here, and
            // passes it on with sn and from to AddAlarmSettingActivity.
            intent.putExtra("device_id", String.valueOf(flow_id));
            intent.putExtra("device_sn", flow_sn);
            intent.putExtra("from", from);
        } else if (page == 5) {
            intent = new Intent(this, CapacitySettingActivity.class);
            intent.putExtra("flow_meter_id", flow_id);
        } else {
            // Edit is visible only on pages 0, 3 and 5, so this branch serves page 0 and opens the
            // device form for editing.
            intent = new Intent(this, AddFlowMeterActivity.class);
            intent.putExtra("flow_meter_id", flow_id);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng page statistics need onResume and onPause called as a pair on every visit.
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
        // The share board of the sharing page reports back through here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

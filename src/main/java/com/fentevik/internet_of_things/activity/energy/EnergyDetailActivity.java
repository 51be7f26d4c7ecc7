/*
 * Shows one energy item's detail screen, identified by the "energy_id" intent extra, with six tab
 * positions that each swap a fragment into one container and set whether the edit and calculate
 * action-bar buttons are visible. The calculate button opens a dialog where the user picks a start
 * and end time, requests a calculated value from the server and can then save that result. The
 * calculate and save requests both report back to this activity's success and error methods, told
 * apart by request codes 0 and 1. The title-name lookup uses its own callback instead.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergyCalcBean;
import com.fentevik.internet_of_things.bean.energy.EnergyDetailMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.fragment.energy.EnergyConservationFragment;
import com.fentevik.internet_of_things.fragment.energy.EnergyDetailLastFragment;
import com.fentevik.internet_of_things.fragment.energy.EnergyDetailLoseFragment;
import com.fentevik.internet_of_things.fragment.energy.EnergyDetailMsgFragment;
import com.fentevik.internet_of_things.fragment.energy.EnergyHistoricalFragment;
import com.fentevik.internet_of_things.fragment.energy.EnergyReportFragment;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.DeviceHeadBar;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class EnergyDetailActivity extends AppCompatActivity implements HttpCallBackListener2 {

    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_edit)
    private TextView edit;
    @ViewInject(R.id.actionbar_energy_calc)
    private RelativeLayout calc;
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;

    /**
     * Built in initView, so any call to setSelectTab made before initView would hit null.
     */
    private DeviceHeadBar headBar;
    private View bar1;
    private View bar2;
    private View bar3;
    private View bar4;
    private View bar5;
    private View bar6;

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;

    @ViewInject(R.id.indicator1)
    private View indicator1;
    @ViewInject(R.id.indicator2)
    private View indicator2;

    @ViewInject(R.id.energy_detail_head_vp)
    private ViewPager viewPager_head;
    /**
     * One lazily created fragment per tab position, reused on each later selectPage call for that
     * position.
     */
    private EnergyDetailMsgFragment energyDetailMsgFragment;
    private EnergyDetailLastFragment energyDetailLastFragment;
    private EnergyHistoricalFragment energyHistoricalFragment;
    private EnergyReportFragment statisticsFragment;
    private EnergyDetailLoseFragment energyDetailLoseFragment;
    private EnergyConservationFragment energyConservationFragment;

    private TimePickerDialog mTimePickerDialog;
    private String startTime;
    private String endTime;
    /**
     * Copies of startTime and endTime taken when a calculation succeeds, so picking new times
     * afterwards does not change what the save request sends.
     */
    private String saveStartTime;
    private String saveEndTime;
    /**
     * Value and unit returned by the last successful calculation, sent back unchanged by
     * saveEnergyResult.
     */
    private String encon;
    private String unit;
    /**
     * These dialog views stay null until showCalcDialog runs, which is why success() checks each
     * one before touching it.
     */
    private TextView result;
    private TextView tv_calc;
    private TextView tv_re_calc;
    private TextView tv_save_calc;
    private LinearLayout result_ll;
    private LinearLayout save_ll;
    private String energy_id;
    /**
     * When true and no "switch_position" extra is given, the screen opens on tab 2 instead of tab
     * 1.
     */
    private boolean for_report;
    private Dialog dialog;
    private String energy_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_detail);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        // A missing or empty "energy_name" triggers a server lookup for the title, while a given
        // name is used directly.
        energy_id = getIntent().getStringExtra("energy_id");
        energy_name = getIntent().getStringExtra("energy_name");
        if(TextUtils.isEmpty(energy_name)){
            getName();
        }else{
            action_bar.updateActionBarTitle(energy_name);
        }
        for_report = getIntent().getBooleanExtra("for_report",false);
        // Must run before selectPage and setSelectTab below, because it creates headBar and finds
        // the tab views.
        initView();
        int viewPagerPosition = getIntent().getIntExtra("switch_position", -1);
        if (viewPagerPosition == -1) {
            if (for_report) {
                selectPage(2);
                headBar.setSelectTab(2);
            } else {
                selectPage(1);
                headBar.setSelectTab(1);
            }
        } else {
            selectPage(viewPagerPosition);
            headBar.setSelectTab(viewPagerPosition);
            // Integer division picks the header page: positions 0 to 2 give 0 (for example (2+1)/4
            // = 0), and positions 3 to 5 give 1 (for example (3+1)/4 = 1).
            viewPager_head.setCurrentItem((viewPagerPosition+1)/4);
        }

    }


    private void initView() {
        back.setVisibility(View.VISIBLE);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);

        bar1 = findViewById(R.id.bar1);
        bar2 = findViewById(R.id.bar2);
        bar3 = findViewById(R.id.bar3);
        bar4 = findViewById(R.id.bar4);
        bar5 = findViewById(R.id.bar5);
        bar6 = findViewById(R.id.bar6);

        String[] titleStrings = new String[4];
        titleStrings[0] = getString(R.string.business_tv6);
        titleStrings[1] = getString(R.string.real_time_monitoring);
        titleStrings[2] = getString(R.string.historical_data);
        titleStrings[3] = getString(R.string.statistics_report);
        String[] twoTitleStrings = new String[2];
        twoTitleStrings[0] = getString(R.string.energy_title);
        twoTitleStrings[1] = getString(R.string.energy_conservation);
        Integer[] integers = {R.drawable.device_head_msg_sel, R.drawable.device_head_real_sel, R.drawable.device_head_chart_sel, R.drawable.device_head_statics_report_sel, R.drawable.device_head_energy_sel, R.drawable.device_head_diy_sel};

        indicator1.setBackgroundColor(getResources().getColor(R.color.login_button_color));
        indicator2.setBackgroundColor(getResources().getColor(R.color.device_indicator));

        // The header gets four titles, two section titles and six drawables for the six tab
        // positions, and tapping an image goes straight to selectPage with that position.
        headBar = new DeviceHeadBar(this, null, viewPager_head, titleStrings, twoTitleStrings, integers);
        headBar.setOnImageViewClickListener(new DeviceHeadBar.onImageViewClickListener() {
            @Override
            public void onImageViewClick(int position) {
                selectPage(position);
            }
        });

        viewPager_head.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 highlights indicator1 with the button colour, and any other page
                // highlights indicator2, so exactly one indicator stands out.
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
     * Fetches the item's name by id to use as the title, falling back to the generic energy-detail
     * string when the response code is not 0 or the request fails.
     */
    private void getName(){
        Map<String,String> params = new HashMap<>();
        params.put("id",energy_id);
        // This call passes an anonymous listener, so its request type 0 never reaches the
        // activity's own success switch, where 0 means a calculation result.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "Energyefficiency/detail?", params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestType, String result) {
                CommonRespBean commonRespBean = JSON.parseObject(result,CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    EnergyDetailMsgBean energyDetailMsgBean = JSON.parseObject(result,EnergyDetailMsgBean.class);
                    action_bar.updateActionBarTitle(energyDetailMsgBean.data.baseInfo.p_name);
                }else{
                    action_bar.updateActionBarTitle(getResources().getString(R.string.energy_detail));
                }

            }

            @Override
            public void error(HttpException exception) {
                action_bar.updateActionBarTitle(getResources().getString(R.string.energy_detail));
            }
        });
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_edit, R.id.actionbar_energy_calc, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_edit:
                // A stored "is_experience_user" value of 0 blocks editing with a tip, and the
                // default of 1 applies when nothing is stored.
                if ((int) SharedPreferencesUtils.getParam(getApplicationContext(), "is_experience_user", 1) == 0) {
                    Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, AddEnergyActivity.class);
                intent.putExtra("energy_id", energy_id);
                // Opens AddEnergyActivity for the current id with type 0.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.actionbar_energy_calc:
                showCalcDialog();
                break;
            case R.id.tv1:
                calc.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                selectPage(0);
                break;
            case R.id.tv2:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.GONE);
                selectPage(1);
                break;
            case R.id.tv3:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.GONE);
                selectPage(2);
                break;
            case R.id.tv4:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.VISIBLE);
                selectPage(3);
                break;
            case R.id.tv5:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.VISIBLE);
                selectPage(4);
                break;
            case R.id.tv6:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.VISIBLE);
                selectPage(5);
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call and stores its result views in fields, so the shared
     * success callback can update whichever dialog was opened last.
     */
    private void showCalcDialog() {
        dialog = new Dialog(this, R.style.common_dialog_style);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is two thirds of the screen width, multiplied before dividing so integer division
        // keeps precision: a 1080-pixel screen gives 1080*2/3 = 720.
        lp.width = dm.widthPixels * 2 / 3;
        window.setAttributes(lp);
        // Content is set after show() and after the width attributes are applied, and the
        // findViewById calls below depend on this layout being in place.
        window.setContentView(R.layout.dialog_energy_calc);
        dialog.setCanceledOnTouchOutside(true);


        final TextView start_tv = (TextView) window.findViewById(R.id.start_time);
        final TextView end_tv = (TextView) window.findViewById(R.id.end_time);
        result_ll = (LinearLayout) window.findViewById(R.id.energy_lose_result_ll);
        save_ll = (LinearLayout) window.findViewById(R.id.save_ll);
        // The result row stays hidden until a calculation succeeds, and success() then shows it
        // along with the save row.
        result_ll.setVisibility(View.INVISIBLE);
        result = (TextView) window.findViewById(R.id.calc_result);
        tv_calc = (TextView) window.findViewById(R.id.tv_calc);
        tv_re_calc = (TextView) window.findViewById(R.id.tv_re_calc);
        tv_save_calc = (TextView) window.findViewById(R.id.tv_save_calc);
        start_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePick(start_tv, 0);
            }
        });
        end_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePick(end_tv, 1);
            }
        });
        tv_calc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the dialog's displayed times, which are filled only through the picker,
                // so both must be chosen before the first calculation is sent.
                if (TextUtils.isEmpty(start_tv.getText().toString()) || TextUtils.isEmpty(end_tv.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.title, Toast.LENGTH_SHORT).show();
                    return;
                }
                calcEnergyLose();

            }
        });
        tv_re_calc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-calculation skips the empty check and sends whatever startTime and endTime
                // currently hold. It becomes reachable once tv_calc is hidden after a successful
                // calculation.
                calcEnergyLose();
            }
        });
        tv_save_calc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEnergyResult();
            }
        });

    }

    /**
     * Sends the snapshot from the last successful calculation with request code 1. The result
     * arrives in success() case 1, which closes the dialog when the response code is 0.
     */
    private void saveEnergyResult() {
        Map<String, String> params = new HashMap<>();
        params.put("id", energy_id);
        params.put("starttime", saveStartTime);
        params.put("endtime", saveEndTime);
        params.put("encon", encon);
        params.put("unit", unit);
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "Energyefficiency/saveEncon?", params, 1, this);
    }


    /**
     * Sends the id and the currently picked times with request code 0, so the response is handled
     * by success() case 0.
     */
    private void calcEnergyLose() {
        Map<String, String> params = new HashMap<>();
        params.put("id", energy_id);
        params.put("starttime", startTime);
        params.put("endtime", endTime);
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "Energyefficiency/calUnitConsumption?", params, 0, this);
    }

    /**
     * The type argument chooses which field the picked time goes into: 0 writes startTime, and any
     * other value writes endTime. The formatted string is also written into the given TextView, so
     * the field and the displayed text match.
     */
    private void showTimePick(final TextView tv, final int type) {
        long now = System.currentTimeMillis();
        mTimePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        if (type == 0) {
                            startTime = TimeUtils.getStrTimeMinu(millseconds);
                            tv.setText(startTime);
                        } else {
                            endTime = TimeUtils.getStrTimeMinu(millseconds);
                            tv.setText(endTime);
                        }
                    }
                })
                .setCancelStringId(getResources().getString(R.string.cancle))
                .setSureStringId(getResources().getString(R.string.sure))
                .setTitleStringId(getResources().getString(R.string.time))
                .setToolBarTextColor(getResources().getColor(R.color.login_button_color))
                .setCyclic(false)
                .setCurrentMillseconds(now)
                .setMaxMillseconds(now)
                .setThemeColor(getResources().getColor(R.color.bg_color))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.home_status_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.login_button_color))
                .setWheelItemTextSize(12)
                .build();
        // The picker is a support-library dialog fragment and is shown through the support
        // fragment manager under a fixed tag.
        mTimePickerDialog.show(getSupportFragmentManager(), "EnergyDetailActivity");
    }


    /**
     * 将所有的tv变为未选中
     */
    private void clearSelection() {
        tv1.setSelected(false);
        tv2.setSelected(false);
        tv3.setSelected(false);
        tv4.setSelected(false);
        tv5.setSelected(false);
        tv6.setSelected(false);
    }

    /**
     * Replaces the single container's content with the fragment for the given position and sets
     * the action-bar buttons: edit shows only for 0, and calc shows only for 4. Any index outside
     * 0 to 5 matches no case, so no transaction is committed and nothing changes.
     */
    public void selectPage(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case 0:
                calc.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                if (energyDetailMsgFragment == null) {
                    energyDetailMsgFragment = new EnergyDetailMsgFragment();
                }
                // Using replace rather than add keeps at most one of these fragments in the
                // container, and the reused instance keeps its Java fields across switches.
                transaction.replace(R.id.energy_detail_frameLayout, energyDetailMsgFragment);
                transaction.commit();
                break;
            case 1:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.GONE);
                if (energyDetailLastFragment == null) {
                    energyDetailLastFragment = new EnergyDetailLastFragment();
                }
                transaction.replace(R.id.energy_detail_frameLayout, energyDetailLastFragment);
                transaction.commit();
                break;
            case 2:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.GONE);
                if (energyHistoricalFragment == null) {
                    energyHistoricalFragment = new EnergyHistoricalFragment();
                }
                transaction.replace(R.id.energy_detail_frameLayout, energyHistoricalFragment);
                transaction.commit();
                break;
            case 3:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.GONE);
                if (statisticsFragment == null) {
                    statisticsFragment = new EnergyReportFragment();
                }
                transaction.replace(R.id.energy_detail_frameLayout, statisticsFragment);
                transaction.commit();
                break;
            case 4:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.VISIBLE);
                if (energyDetailLoseFragment == null) {
                    energyDetailLoseFragment = new EnergyDetailLoseFragment();
                }
                transaction.replace(R.id.energy_detail_frameLayout, energyDetailLoseFragment);
                transaction.commit();
                break;
            case 5:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.GONE);
                if (energyConservationFragment == null) {
                    energyConservationFragment = new EnergyConservationFragment();
                }
                transaction.replace(R.id.energy_detail_frameLayout, energyConservationFragment);
                transaction.commit();
                break;
        }
    }

    /**
     * Handles responses to this activity's two requests: 0 is a calculation, from calcEnergyLose,
     * and 1 is a save, from saveEnergyResult. Every response is first parsed as CommonRespBean so
     * that its code can be checked before the full bean is parsed.
     */
    @Override
    public void success(int requestCode, String result) {
        switch (requestCode) {
            case 0:
                CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    EnergyCalcBean energyCalcBean = JSON.parseObject(result, EnergyCalcBean.class);
                    if (this.result != null) {
                        // Value and unit are joined without a separator, for example "12.5" and
                        // "kWh" display as "12.5kWh".
                        this.result.setText(energyCalcBean.data.encon + energyCalcBean.data.unit);
                    }

                    if (result_ll != null) {
                        result_ll.setVisibility(View.VISIBLE);
                    }
                    if (tv_calc != null) {
                        tv_calc.setVisibility(View.GONE);
                    }
                    if (save_ll != null) {
                        save_ll.setVisibility(View.VISIBLE);
                    }
                    // Freezes the period and result that a later save will send. Because this
                    // happens only on response code 0, a failed calculation leaves the previous
                    // snapshot in place.
                    saveStartTime = startTime;
                    saveEndTime = endTime;
                    encon = energyCalcBean.data.encon;
                    unit = energyCalcBean.data.unit;
                } else if (commonRespBean.code == 404) {
                    Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(EnergyDetailActivity.this, "mobile", "");
                    startActivity(new Intent(this, LoginActivity.class));
                    this.finish();
                } else {
                    Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                CommonRespBean commonRespBean2 = JSON.parseObject(result, CommonRespBean.class);
                if (commonRespBean2.code == 0) {
                    Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    // The broadcast tells any registered receiver to refresh its list after a
                    // successful save, and the dialog is then closed only if it is still showing.
                    sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_ENERGYLOSELIST_ACTION));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), commonRespBean2.msg, Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Shared by the calculation and save requests, so the same network-error toast appears
     * whichever one failed. The title lookup has its own error handler.
     */
    @Override
    public void error(HttpException exception) {
        Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
    }
}

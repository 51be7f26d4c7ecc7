/*
 * Shows one energy-efficiency object, identified by the energy_id intent extra, as five switchable
 * pages, and offers a dialog that computes and saves its consumption over a chosen time range. A
 * DeviceHeadBar inside a two-page header ViewPager and the tv1 to tv5 labels both lead to
 * selectPage. selectPage swaps a lazily created fragment into the frame layout and toggles the
 * edit and calc action-bar buttons. The calc dialog keeps the picked times in startTime and
 * endTime, and calcEnergyLose posts them with request code 0. A successful calc copies those
 * times, encon and unit into the save fields, and saveEnergyResult then posts them with request
 * code 1. Both requests answer through this activity's success and error callbacks.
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
import com.fentevik.internet_of_things.fragment.energy.EnergySysHistoricalFragment;
import com.fentevik.internet_of_things.fragment.energy.EnergySystemDetailLastFragment;
import com.fentevik.internet_of_things.fragment.energy.EnergySystemDetailLoseFragment;
import com.fentevik.internet_of_things.fragment.energy.EnergySystemDetailMsgFragment;
import com.fentevik.internet_of_things.fragment.energy.EnergySystemReportFragment;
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

/**
 * Acts as the HTTP listener for the calc request (code 0) and the save request (code 1); getName
 * passes its own anonymous listener, so its code 0 never reaches success here.
 */
public class EnergySystemDetailActivity extends AppCompatActivity implements HttpCallBackListener2 {

    /**
     * Header pager holding the tab bar; its selected page decides which of indicator1 and
     * indicator2 is highlighted.
     */
    @ViewInject(R.id.energy_detail_head_vp)
    private ViewPager viewPager_head;
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_edit)
    private TextView edit;
    @ViewInject(R.id.actionbar_energy_calc)
    private RelativeLayout calc;
    /**
     * The views from result to save_ll belong to the calc dialog; each showCalcDialog call
     * reassigns them to the new dialog's views, and they stay null until the dialog is first
     * opened.
     */
    private TextView result;
    private TextView tv_calc;
    private TextView tv_re_calc;
    private TextView tv_save_calc;
    private LinearLayout result_ll;
    private LinearLayout save_ll;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private View bar1;
    private View bar2;
    private View bar3;
    private View bar4;
    private View bar5;
    @ViewInject(R.id.indicator1)
    private View indicator1;
    @ViewInject(R.id.indicator2)
    private View indicator2;
    /**
     * Each page fragment is created on first selection and then reused, so a page keeps one
     * instance for the life of this activity.
     */
    private EnergySystemDetailLastFragment energyDetailLastFragment;
    private EnergySystemDetailLoseFragment energyDetailLoseFragment;
    private EnergySystemDetailMsgFragment energyDetailMsgFragment;
    private EnergySysHistoricalFragment energySysHistoricalFragment;
    private EnergySystemReportFragment statisticsFragment;
    private DeviceHeadBar headBar;
    private String energy_id;
    private String energy_name;
    /**
     * Picks the default page when no switch_position extra is given: false opens page 1, true
     * opens page 2.
     */
    private boolean for_report;
    private Dialog dialog;
    /**
     * Result of the last successful calc; saveEnergyResult sends these values.
     */
    private String unit;
    private String encon;
    /**
     * Time range copied from startTime and endTime only when a calc succeeds, so a save sends the
     * range that produced the shown result even if the pickers changed afterwards.
     */
    private String saveStartTime;
    private String saveEndTime;
    private TimePickerDialog mTimePickerDialog;
    /**
     * Minute-precision times set by the picker; calcEnergyLose sends them as they stand, and they
     * are null until picked.
     */
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_detail);
        // Must run before any @ViewInject field is used, because action_bar, back, edit, calc, the
        // indicators and the pager are null until injected.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        energy_id = getIntent().getStringExtra("energy_id");
        energy_name = getIntent().getStringExtra("energy_name");
        // A missing or empty name is fetched from the server; until that reply arrives the title
        // is whatever action_bar.initialize set.
        if (TextUtils.isEmpty(energy_name)){
            getName();
        }else {
            action_bar.updateActionBarTitle(energy_name);
        }

        for_report = getIntent().getBooleanExtra("for_report", false);

        // initView must come before selectPage and setSelectTab, because it creates headBar and
        // looks up the tab labels.
        initView();
        //从上个页面带过来的index, 跳转到改index所指的页面
        int switch_position = getIntent().getIntExtra("switch_position", -1);
        if (switch_position == -1) {
            //如果不是从上个页面带过来的index,要根据for_report的值默认跳转到不同的页面
            if (!for_report) {
                selectPage(1);
                headBar.setSelectTab(1);
            } else {
                selectPage(2);
                headBar.setSelectTab(2);
            }
        } else {
            selectPage(switch_position);
            headBar.setSelectTab(switch_position);
            // Moves the header pager to the page holding the tab: positions 0, 1 and 2 give
            // (p+1)/4 = 0, while 3 gives 4/4 = 1 and 4 gives 5/4 = 1.
            viewPager_head.setCurrentItem((switch_position + 1) / 4);
        }
    }

    private void initView() {
        back.setVisibility(View.VISIBLE);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        bar1 = findViewById(R.id.bar1);
        bar2 = findViewById(R.id.bar2);
        bar3 = findViewById(R.id.bar3);
        bar4 = findViewById(R.id.bar4);
        bar5 = findViewById(R.id.bar5);
        // strs supplies four labels and strs2 one, five in all, matching the five page indexes
        // used by selectPage.
        String[] strs = {getString(R.string.business_tv6),
                getString(R.string.real_time_monitoring),
                getString(R.string.historical_data),
                getString(R.string.statistics_report)};
        String[] strs2 = {getString(R.string.energy_title)};
        // Five icons, one for each of the five labels in strs and strs2.
        Integer[] imageViews = {R.drawable.device_head_msg_sel,
                R.drawable.device_head_real_sel,
                R.drawable.device_head_energy_sel,
                R.drawable.device_head_statics_report_sel,
                R.drawable.device_head_energy_sel,
        };
        // Highlights indicator1 at start, matching header page 0; the page listener below keeps
        // the two indicators in step afterwards.
        indicator1.setBackgroundColor(getResources().getColor(R.color.login_button_color));
        indicator2.setBackgroundColor(getResources().getColor(R.color.device_indicator));
        headBar = new DeviceHeadBar(EnergySystemDetailActivity.this, null,
                viewPager_head, strs, strs2, imageViews);
        // Tab icon taps go straight to selectPage with the tab's position, using the same 0 to 4
        // indexing as the labels.
        headBar.setOnImageViewClickListener(new DeviceHeadBar.onImageViewClickListener() {

            @Override
            public void onImageViewClick(int position) {
                selectPage(position);
            }
        });
        viewPager_head.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only two header pages exist, so every position other than 0 highlights
                // indicator2.
                if (position == 0) {
                    indicator1.setBackgroundColor(getResources().getColor(R.color.login_button_color));
                    indicator2.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                } else {
                    indicator1.setBackgroundColor(getResources().getColor(R.color.device_indicator));
                    indicator2.setBackgroundColor(getResources().getColor(R.color.login_button_color));
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 获取能效对象名称
     */
    private void getName() {
        Map<String, String> params=new HashMap<String, String>();
        params.put("id",energy_id);
        // Asks the detail endpoint for this object's record and uses only the name from it; any
        // non-zero code or a network error falls back to the generic detail title.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "Energyefficiency/detail?", params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String data) {
                CommonRespBean commonRespBean = JSON.parseObject(data, CommonRespBean.class);
                if (commonRespBean.code==0){
                    EnergyDetailMsgBean energyDetailMsgBean=JSON.parseObject(data, EnergyDetailMsgBean.class);
                    // Assumes data, baseInfo and p_name are present whenever code is 0.
                    action_bar.updateActionBarTitle(energyDetailMsgBean.data.baseInfo.p_name);
                }else {
                    action_bar.updateActionBarTitle(getResources().getString(R.string.energy_detail));
                }
            }

            @Override
            public void error(HttpException e) {
                action_bar.updateActionBarTitle(getResources().getString(R.string.energy_detail));
            }
        });
    }

    @OnClick({ R.id.actionbar_back, R.id.actionbar_edit,R.id.actionbar_energy_calc, R.id.tv1, R.id.tv2,
            R.id.tv3, R.id.tv4,R.id.tv5})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_edit:
                // The flag defaults to 1 when it was never stored; only a stored 0 blocks editing,
                // showing the experience tip instead of opening the editor.
                int is_experience_user = (int) SharedPreferencesUtils.getParam(getApplicationContext(), "is_experience_user", 1);
                if (is_experience_user == 0) {
                    Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 此为编辑按钮的点击事件,需要弹出编辑页面
                Intent intent = new Intent(this, AddEnergyActivity.class);
                // type 1 is sent to AddEnergyActivity together with this object's id.
                intent.putExtra("energy_id",energy_id);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.actionbar_energy_calc:
                showCalcDialog();
                break;
            // The visibility changes in these cases repeat what selectPage sets for the same
            // index, so the label taps and the header taps end in the same state.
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
                calc.setVisibility(View.GONE);
                selectPage(3);
                break;
            case R.id.tv5:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.VISIBLE);
                selectPage(4);
                break;
            default:
                break;
        }
    }


    /**
     * 点击计算能效对象的计算按钮,弹出弹窗
     */
    private void showCalcDialog() {
        // A new dialog is built on every tap; the dialog field then points to the newest one, and
        // a successful save dismisses that one.
        dialog = new Dialog(this, R.style.common_dialog_style);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer math multiplies before dividing, so a 1080-pixel-wide screen gives 1080 * 2 / 3
        // = 720 pixels.
        params.width = dm.widthPixels * 2 / 3;
        window.setAttributes(params);
        // The attributes are set after show() and the content after that; the view lookups below
        // need this content in place.
        window.setContentView(R.layout.dialog_energy_calc);
        dialog.setCanceledOnTouchOutside(true);

        final TextView start_tv = (TextView) window.findViewById(R.id.start_time);
        final TextView end_tv = (TextView) window.findViewById(R.id.end_time);
        result_ll = (LinearLayout) window.findViewById(R.id.energy_lose_result_ll);
        save_ll = (LinearLayout) window.findViewById(R.id.save_ll);
        // The result area stays invisible until a calc succeeds; success then shows it, hides
        // tv_calc and shows save_ll.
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
                // Checks the text shown in both time views rather than the startTime and endTime
                // fields; if either is empty, a toast appears and no request is sent.
                if (!TextUtils.isEmpty(start_tv.getText().toString()) && !TextUtils.isEmpty(end_tv.getText().toString())) {
                    calcEnergyLose();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.title, Toast.LENGTH_SHORT).show();
                }

            }
        });
        tv_re_calc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recalculates with the current startTime and endTime without the empty-text check
                // that tv_calc performs.
                calcEnergyLose();

            }
        });
        tv_save_calc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the stored save fields; they change only when a calc succeeds, so edits to
                // the pickers after that are not saved until the next calc.
                saveEnergyResult();

            }
        });
    }

    /**
     * 点击能效对象详情页弹窗的保存按钮,保存计算结果
     */
    private void saveEnergyResult() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", energy_id);
        params.put("starttime", saveStartTime);
        params.put("endtime", saveEndTime);
        params.put("encon", encon);
        params.put("unit", unit);
        // Request code 1 sends the reply to the save branch of success.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "energyefficiency/multSaveEncon", params, 1, this);
    }

    /**
     * 点击计算后,获取用能损耗的值
     */
    private void calcEnergyLose() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", energy_id);
        params.put("starttime", startTime);
        params.put("endtime", endTime);
        // Request code 0 sends the reply to the calc branch of success, where the result is shown
        // and the save fields are filled.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "energyefficiency/multCalUnitConsumption", params, 0, this);
    }

    private void showTimePick(final TextView tv, final int type) {
        // The same instant serves as the initial value and the upper bound, so times after the
        // dialog opens cannot be chosen.
        final long currentTime = System.currentTimeMillis();
        mTimePickerDialog = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {

            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                // type 0 writes the start field and any other value writes the end field; each
                // view shows exactly the string stored in its field.
                if (type == 0) {
                    startTime = TimeUtils.getStrTimeMinu(millseconds);
                    tv.setText(startTime);
                } else {
                    endTime = TimeUtils.getStrTimeMinu(millseconds);
                    tv.setText(endTime);
                }
            }
        }).setCancelStringId(getResources().getString(R.string.cancle))
                .setSureStringId(getResources().getString(R.string.sure))
                .setTitleStringId(getResources().getString(R.string.time))
                .setToolBarTextColor(getResources().getColor(R.color.login_button_color))
                .setCyclic(false).setCurrentMillseconds(currentTime)
                .setMaxMillseconds(currentTime)
                .setThemeColor(getResources().getColor(R.color.bg_color)).setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.home_status_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.login_button_color))
                .setWheelItemTextSize(12).build();

        // A new picker is built on each tap and shown through the support fragment manager under a
        // fixed tag.
        mTimePickerDialog.show(getSupportFragmentManager(), "EnergyDetailActivity");
    }

    /**
     * Clears the selected state of all five tab labels.
     */
    private void clearSelection() {
        tv1.setSelected(false);
        tv2.setSelected(false);
        tv3.setSelected(false);
        tv4.setSelected(false);
        tv5.setSelected(false);
    }

    /**
     * 根据传入的参数来显示不同的界面
     */
    public void selectPage(int index) {
        // Only indexes 0 to 4 commit a transaction; any other index leaves the transaction
        // uncommitted, and both the shown page and the action-bar buttons stay unchanged.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (index) {
            case 0:
                calc.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                // The cached instance is swapped back in on later selections; replace removes the
                // current fragment from the frame before adding this one.
                if (energyDetailMsgFragment == null) {
                    energyDetailMsgFragment = new EnergySystemDetailMsgFragment();
                }
                transaction.replace(R.id.energy_detail_frameLayout, energyDetailMsgFragment);
                transaction.commit();
                break;
            case 1:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.GONE);
                if (energyDetailLastFragment == null) {
                    energyDetailLastFragment = new EnergySystemDetailLastFragment();
                }
                transaction.replace(R.id.energy_detail_frameLayout, energyDetailLastFragment);
                transaction.commit();
                break;
            case 2:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.GONE);
                if (energySysHistoricalFragment == null) {
                    energySysHistoricalFragment = new EnergySysHistoricalFragment();
                }
                transaction.replace(R.id.energy_detail_frameLayout, energySysHistoricalFragment);
                transaction.commit();
                break;
            case 3:
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.GONE);
                if (statisticsFragment == null) {
                    statisticsFragment = new EnergySystemReportFragment();
                }
                transaction.replace(R.id.energy_detail_frameLayout, statisticsFragment);
                transaction.commit();
                break;
            case 4:
                // The loss page is the only one that shows the calc button, and index 0 is the
                // only one that shows edit.
                edit.setVisibility(View.GONE);
                calc.setVisibility(View.VISIBLE);
                // 点击能效损耗,显示能效损耗页面
                if (energyDetailLoseFragment == null) {
                    energyDetailLoseFragment = new EnergySystemDetailLoseFragment();
                }
                transaction.replace(R.id.energy_detail_frameLayout, energyDetailLoseFragment);
                transaction.commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void success(int requestCode, String data) {
        // Every branch parses the common envelope first and reads code before parsing the full
        // type.
        CommonRespBean commonRespBean = null;
        switch (requestCode) {
            case 0:
                commonRespBean = JSON.parseObject(data, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    EnergyCalcBean energyCalcBean = JSON.parseObject(data, EnergyCalcBean.class);
                    // The null checks cover calc replies that arrive while no dialog has been
                    // built; the value and unit are joined with no space, so "12.5" and "kWh" show
                    // as "12.5kWh".
                    if (result != null)
                        result.setText(energyCalcBean.data.encon + energyCalcBean.data.unit);
                    if (result_ll != null)
                        result_ll.setVisibility(View.VISIBLE);
                    if (tv_calc != null)
                        tv_calc.setVisibility(View.GONE);
                    if (save_ll != null)
                        save_ll.setVisibility(View.VISIBLE);
                    // Freezes the range and result that the shown value came from, for a later
                    // saveEnergyResult.
                    saveStartTime = startTime;
                    saveEndTime = endTime;
                    encon = energyCalcBean.data.encon;
                    unit = energyCalcBean.data.unit;

                } else if (commonRespBean.code == 404) {
                    // Code 404 shows the message, stores an empty "mobile" value, opens
                    // LoginActivity and closes this screen.
                    Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(this, "mobile", "");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                commonRespBean = JSON.parseObject(data, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    // After a successful save, announces the change through a broadcast with the
                    // loss-list update action to any registered receivers, then closes the dialog
                    // if it is still showing.
                    sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_ENERGYSYSTEMLOSELIST_ACTION));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void error(HttpException e) {
        // Any network failure on the calc or save request only shows a generic toast; the dialog
        // and the stored values are left as they were.
        Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();

    }
}

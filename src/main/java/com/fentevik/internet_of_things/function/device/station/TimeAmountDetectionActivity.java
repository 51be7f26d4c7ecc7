/*
 * Shows a paged list of saved time-based detection results for one energy item, identified by the
 * "energy_id" extra, and lets the user compute and save a new result over a chosen time range.
 * Startup registers a broadcast receiver, configures pull-to-refresh and load-more, then fetches
 * page 1. getData requests one page, and parseData merges it into mList according to the isDown
 * and isUp flags. A dialog collects start and end times from a picker; calcEnergyLose sends
 * request code 0 and saveEnergyResult sends request code 1, and the activity's own success and
 * error methods answer both. A successful save broadcasts the update action, which this activity's
 * own receiver catches to reload the list from page 1.
 */
package com.fentevik.internet_of_things.function.device.station;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.energy.EnergyLoseListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergyCalcBean;
import com.fentevik.internet_of_things.bean.energy.EnergyLoseListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * description：时间量检测页面
 */

public class TimeAmountDetectionActivity extends BaseActivity implements  HttpCallBackListener2{

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.btnCustomCalculation)
    private Button mBtnCustomCalculation;
    @ViewInject(R.id.btnReport)
    private Button mBtnReport;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.energy_lose_lv)
    private ListView mListView;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;    //无数据时所显示的的布局
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.energy_lose_content)
    private LinearLayout content;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    /**
     * Created lazily on the first non-empty page, then refreshed through update(mList) on later
     * pages.
     */
    private EnergyLoseListAdapter mAdapter;
    /**
     * Holds the most recently parsed list page.
     */
    private EnergyLoseListBean bean;
    /**
     * Read from the intent in init and sent as "id" with every list, calculate and save request,
     * so it must be set before getData runs.
     */
    private String energy_id;
    /**
     * Accumulates the loaded pages in order; connectNet and a pull-down refresh clear it before
     * page 1 is loaded again.
     */
    private ArrayList<EnergyLoseListBean.EnergyLseDataBean.ListBean> mList = new ArrayList<>();
    /**
     * One-based page number sent as "currentPage"; load-more increments it before requesting.
     */
    private int currentPage = 1;
    /**
     * Set by pull-down refresh; parseData then replaces mList instead of appending to it.
     */
    private boolean isDown;
    /**
     * Set by load-more; parseData then treats an empty page beyond page 1 as the end of the data
     * rather than as an empty list.
     */
    private boolean isUp;
    private String mEnergyName;  //能源名
    /**
     * The custom-calculation dialog, dismissed after a successful save.
     */
    private Dialog dialog;
    /**
     * These dialog views stay null until showCalcDialog first runs, which is why success checks
     * each one before using it.
     */
    private LinearLayout result_ll,save_ll;
    private TextView result;
    private TextView tv_calc, tv_save_calc, tv_re_calc;
    private TimePickerDialog mTimePickerDialog;    //选择时间弹框
    /**
     * startTime and endTime are set by the time picker; encon and unit come from the last
     * successful calculation.
     */
    private String startTime, endTime, encon, unit; //计算能源损耗的起始时间、结束时间及结果
    /**
     * Copied from startTime and endTime when a calculation succeeds, so a save always sends the
     * range that produced the displayed result, even if the user picks new times without
     * recalculating.
     */
    private String saveStartTime,saveEndTime; //点击保存结果时的起始时间，结束时间

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timeamount_detection;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Starts the animated loading indicator inside the loading overlay.
        CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverActionUtils.UPDATE_ENERGYLOSELIST_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity.
        registerReceiver(broadcastReceiver, intentFilter);
        // init must run before connectNet because getData reads energy_id, which init assigns.
        init();
        connectNet();
    }

    @Override
    protected void initViewListener() {

    }

    /**
     * The title keeps its layout default when the "energy_name" extra is missing or empty.
     */
    @Override
    protected void loadData() {
        mEnergyName = getIntent().getStringExtra("energy_name");
        if(!TextUtils.isEmpty(mEnergyName)){
            mTvTitle.setText(mEnergyName);
        }
    }

    @Override
    @OnClick({R.id.iv_back, R.id.btnCustomCalculation, R.id.btnReport, R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btnCustomCalculation:
                //自定义计算
                showCalcDialog();
                break;
            case R.id.btnReport:
                //结果报告
                Intent intent = new Intent(getApplicationContext(), TimeAmountDetectionReportActivity.class);
                intent.putExtra("energy_id", energy_id);
                intent.putExtra("energy_name", mEnergyName);
                startActivity(intent);
                break;
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    /**
     * Reloads the list from page 1 whenever the update action arrives, including the one this
     * activity sends after a successful save.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(ReceiverActionUtils.UPDATE_ENERGYLOSELIST_ACTION)) {
                connectNet();
            }
        }
    };

    private void init() {
        energy_id = getIntent().getStringExtra("energy_id");
        currentPage = 1;
        // The classic header animates pull-down refresh; FalsifyFooter gives load-more a footer
        // that shows no loading content.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getApplicationContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getApplicationContext()));
        // Load-more fires automatically on reaching the bottom, even when the loaded rows do not
        // fill the screen.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        // A pull-down resets to page 1 and hides the empty and offline overlays so the fresh
        // response can decide what to show.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                currentPage = 1;
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The header is closed after a fixed 1300 ms, whether or not the response has
                // arrived by then.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);

            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                // The page number is advanced before getData, so the request asks for the next
                // page; for example, after page 2 it requests page 3.
                currentPage++;
                getData();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
    }

    /**
     * Always restarts from page 1. Online, it clears the list and shows the loading overlay over
     * the content; offline, it hides the content and shows the offline layout with a toast.
     */
    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            mList.clear();
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), R.string.net_unconnect, Toast.LENGTH_SHORT).show();
        }
    }

    //获取数据
    private void getData() {
        // This request passes its own anonymous listener, so its request code 0 never reaches the
        // activity's success method, which uses code 0 for calculations.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", energy_id);    //对应能源的id
        params.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalString2(
                getApplicationContext(),
                UrlConfig.BASE_URL + "station/timeDetectResList?",
                params,
                0,
                new HttpCallBackListener2() {
                    @Override
                    public void success(int requestCode, String response) {
                        // The loading overlay is hidden before parsing, so it goes away even when
                        // the page turns out to be empty.
                        loading.setVisibility(View.GONE);
                        if (no_net.getVisibility() == View.VISIBLE) {
                            no_net.setVisibility(View.GONE);
                        }
                        if (content.getVisibility() == View.GONE) {
                            content.setVisibility(View.VISIBLE);
                        }
                        parseData(response);
                    }

                    @Override
                    public void error(HttpException e) {
                        // Any failure of the list request hides the content and the no-data layout
                        // and shows the offline layout with its retry button.
                        loading.setVisibility(View.GONE);
                        content.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    /**
     * Handles the list response by its code. Code 0 merges the page into mList, code 10 shows the
     * no-data layout, and any other code shows the server message as a toast.
     */
    private void parseData(String json) {
        CommonRespBean base = JSON.parseObject(json, CommonRespBean.class);
        if (base.code == 0) {
            bean = JSON.parseObject(json, EnergyLoseListBean.class);
            // Load-more is enabled only when data.count exceeds 10; for example, a count of 8
            // turns it off and 25 turns it on.
            if (bean.data.count > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            // Clearing before addAll makes a refreshed page 1 replace the old rows instead of
            // being appended after them.
            if (isDown) {
                mList.clear();
            }
            if (bean.data.list.size() > 0) {
                no_data.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                mList.addAll(bean.data.list);
                if (mAdapter == null) {
                    mAdapter = new EnergyLoseListAdapter(getApplicationContext(), mList);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.update(mList);
                }
                content.setVisibility(View.VISIBLE);
                // Returning true consumes the long press, so no further long-click handling
                // follows.
                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        return true;
                    }
                });
            } else {
                // An empty page reached through load-more beyond page 1 keeps the rows already
                // shown. For example, an empty page 3 leaves pages 1–2 visible, shows a toast and
                // disables load-more; otherwise the no-data layout replaces the content.
                if (isUp && currentPage > 1) {
                    Toast.makeText(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    content.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if (base.code == 10) {
            content.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            no_data.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), base.msg, Toast.LENGTH_SHORT).show();
        }
    }

    //    删除结果确认框
    private void showDelDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getApplicationContext().getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getApplicationContext().getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                delEnergy(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(getApplicationContext().getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Sends the entry's own id plus the parent energy_id. On success the entry is removed from
     * mList by position, so position must still point at the same entry when the response arrives.
     */
    private void delEnergy(String id, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);   //自身的id
        params.put("p_id", energy_id);   //对应能源的id
        HttpUtils.requestNormalString2(
                getApplicationContext(),
                UrlConfig.BASE_URL + "energyefficiency/deleteencon?",
                params,
                1,
                new HttpCallBackListener2() {
                    @Override
                    public void success(int requestCode, String response) {
                        CommonRespBean base = JSON.parseObject(response, CommonRespBean.class);
                        if (base.code == 0) {
                            mList.remove(position);
                            // When the last entry is removed, the empty layout replaces the
                            // content instead of updating the adapter.
                            if (mList.size() != 0) {
                                mAdapter.update(mList);
                            } else {
                                content.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), base.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(HttpException e) {
                        // Exception code 0 hides the list and shows the offline layout; any other
                        // code only shows a toast.
                        if (e.getExceptionCode() == 0) {
                            mListView.setVisibility(View.GONE);
                            no_net.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    //展示自定义计算框
    private void showCalcDialog() {
        // Each call creates a new dialog and rebinds the shared view fields, so those fields
        // always refer to the most recently opened dialog.
        dialog = new Dialog(this, R.style.common_dialog_style);
        dialog.show();
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog takes two thirds of the screen width; for example, 1080 px becomes 720 px.
        params.width = dm.widthPixels * 2 / 3;
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_energy_calc);
        dialog.setCanceledOnTouchOutside(true);
        final TextView start_tv = (TextView) window.findViewById(R.id.start_time);
        final TextView end_tv = (TextView) window.findViewById(R.id.end_time);
        result_ll = (LinearLayout) window.findViewById(R.id.energy_lose_result_ll);
        save_ll = (LinearLayout) window.findViewById(R.id.save_ll);
        // The result row stays invisible but keeps its space until a calculation succeeds.
        result_ll.setVisibility(View.INVISIBLE);
        result = (TextView) window.findViewById(R.id.calc_result);
        tv_calc = (TextView) window.findViewById(R.id.tv_calc);
        tv_re_calc = (TextView) window.findViewById(R.id.tv_re_calc);
        tv_save_calc = (TextView) window.findViewById(R.id.tv_save_calc);
        start_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 writes the picked time into startTime, and type 1 writes it into endTime.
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
            public void onClick(View view) {
                // Both times must be picked before calculating; otherwise a toast appears and no
                // request is sent.
                if (TextUtils.isEmpty(start_tv.getText().toString()) || TextUtils.isEmpty(end_tv.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.title, Toast.LENGTH_SHORT).show();
                } else {
                    calcEnergyLose();
                }
            }
        });
        tv_re_calc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recalculates with the current startTime and endTime, which the pickers may have
                // changed since the last result.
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

    //保存能源损耗的结果
    private void saveEnergyResult() {
        // Sends the snapshot range plus the last computed encon and unit. Request code 1 routes
        // the reply to the save branch of success.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", energy_id);
        params.put("starttime", saveStartTime);
        params.put("endtime", saveEndTime);
        params.put("encon", encon);
        params.put("unit", unit);
        HttpUtils.requestNormalString2(
                this,
                UrlConfig.BASE_URL + "station/saveTimeDetect?",
                params,
                1,
                this
        );
    }

    /**
     * Request code 0 routes the reply to the calculation branch of success.
     */
    private void calcEnergyLose() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", energy_id);
        params.put("starttime", startTime);
        params.put("endtime", endTime);
        HttpUtils.requestNormalString2(
                this,
                UrlConfig.BASE_URL + "Station/calTimeDetect?",
                params,
                0,
                this
        );
    }

    //    选择时间
    private void showTimePick(final TextView tv, final int type) {
        // The current time serves as both the initial and the maximum picker value, so times later
        // than now cannot be picked.
        long tenYears = System.currentTimeMillis();
        mTimePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        if (type == 0) {
                            // The picked milliseconds are formatted to a minute-precision string,
                            // and the same string is both displayed and sent as the request time.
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
                .setCurrentMillseconds(tenYears)
                .setMaxMillseconds(tenYears)
                .setThemeColor(getResources().getColor(R.color.bg_color))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.home_status_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.login_button_color))
                .setWheelItemTextSize(12)
                .build();
        mTimePickerDialog.show(getSupportFragmentManager(), "EnergyDetailActivity");
    }

    /**
     * Only the calculation (code 0) and save (code 1) requests use the activity as their listener,
     * so these are the only two cases.
     */
    @Override
    public void success(int requestCode, String response) {
        CommonRespBean base;
        switch (requestCode) {
            //计算能源损耗
            case 0:
                base = JSON.parseObject(response, CommonRespBean.class);
                // On success the value and unit are joined without a space; for example, encon
                // "12.5" and unit "kg" display as "12.5kg".
                if (base.code == 0) {
                    EnergyCalcBean bean = JSON.parseObject(response, EnergyCalcBean.class);
                    // These null checks cover replies that arrive before any dialog has been
                    // built.
                    if (result != null) {
                        result.setText(bean.data.encon + bean.data.unit);
                    }
                    if (result_ll != null) {
                        result_ll.setVisibility(View.VISIBLE);
                    }
                    if(tv_calc != null){
                        // After a result appears, the calculate button is replaced by the save
                        // row.
                        tv_calc.setVisibility(View.GONE);
                    }
                    if(save_ll != null){
                        save_ll.setVisibility(View.VISIBLE);
                    }
                    // Snapshots the range and result that saveEnergyResult will send.
                    saveStartTime = startTime;
                    saveEndTime = endTime;
                    encon = bean.data.encon;
                    unit = bean.data.unit;
                } else if (base.code == 404) {
                    Toast.makeText(this, base.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(this, "mobile", "");
                    startActivity(new Intent(this, LoginActivity.class));
                    this.finish();
                } else {
                    Toast.makeText(getApplicationContext(), base.msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                base = JSON.parseObject(response, CommonRespBean.class);
                if (base.code == 0) {
                    Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    // The broadcast reaches this activity's own receiver, which reloads the list
                    // so the saved result appears.
                    sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_ENERGYLOSELIST_ACTION));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), base.msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Calculation and save failures both show the same network-error toast and leave the dialog
     * open.
     */
    @Override
    public void error(HttpException e) {
        Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same class-name key, so the two
        // calls stay paired.
        MobclickAgent.onPageStart(TimeAmountDetectionActivity.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TimeAmountDetectionActivity.class.getSimpleName());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView.
        unregisterReceiver(broadcastReceiver);
    }
}

/*
 * Shows one station's time-based detection reports as a paged list, fetched by period (week, month
 * or year), and opens a report page for a tapped row. loadData reads the station id and title from
 * the launching Intent, wires the pull-to-refresh and load-more handlers, then calls connectNet.
 * connectNet resets to page 1 and calls getData, which posts id, type and currentPage and hands
 * the reply to parseData. parseData fills the shared mList and switches between the list, no-data
 * and no-network panels. The isUp and isDown flags set by the two refresh handlers tell parseData
 * whether to replace or append rows, and a filter dialog opens a separate web report for a chosen
 * kind and time range.
 */
package com.fentevik.internet_of_things.function.device.station;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.activity.flowmeter.ReportH5Activity;
import com.fentevik.internet_of_things.adapter.flow.StatisticsReportListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowReportListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomDatePicker;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimeAmountDetectionReportActivity extends BaseActivity {
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.statics_report_lv)
    private ListView mListView;
    @ViewInject(R.id.statics_report_week)
    private TextView statics_report_week;
    @ViewInject(R.id.statics_report_mon)
    private TextView statics_report_mon;
    @ViewInject(R.id.statics_report_year)
    private TextView statics_report_year;
    @ViewInject(R.id.iv_shaixuan)
    private ImageView mIvShaixuan;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.statics_report_refresh)
    private RefreshLayout mRefreshLayout;
    /**
     * One-based page number sent with each request: connectNet and pull-refresh set it to 1,
     * load-more increments it before fetching.
     */
    private int currentPage = 1;
    /**
     * Rows gathered across pages; the adapter is built on this list and item clicks index into it,
     * so a ListView position is also an mList position.
     */
    private ArrayList<FlowReportListBean.DataBean.ListBean> mList = new ArrayList<>();
    private StatisticsReportListAdapter adapter;
    /**
     * Period code sent as "type", 0 for week, 1 for month and 2 for year, set by the tab handlers
     * and also passed to the report page on item click.
     */
    private int type;
    private String p_id;
    /**
     * isUp is set by load-more and isDown by pull-refresh; on the first load through connectNet
     * both are false, so parseData neither clears nor treats an empty reply as the end of pages.
     */
    private boolean isUp;
    private boolean isDown;
    private Dialog mBottomDialog;
    /**
     * mReadReportType is the chip picked in the open dialog; mReadReportSubmitType is the one last
     * confirmed with the sure button and survives reopening. Both start at 0, so the first chip is
     * highlighted on first open.
     */
    private int mReadReportType = 0;
    private int mReadReportSubmitType = 0;
    /**
     * Last confirmed time range, used to prefill the dialog; while empty the dialog shows the
     * current formatted time instead.
     */
    private String mReportStartTime;
    private String mReportEndTime;
    private String flow_meter_sn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timeamount_detectionreport;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {}
    @Override
    protected void loadData() {
        setData();
        connectNet();
    }
    /**
     * Restarts from page 1 and empties mList before fetching, so a tab switch or retry drops the
     * old rows. Without a network it skips the fetch, hides the list and no-data panel, and shows
     * the no-network panel.
     */
    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            mList.clear();
            getData();
        } else {
            if (no_data.getVisibility() == View.VISIBLE) {
                no_data.setVisibility(View.GONE);
            }
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViewListener() {

    }
    private void setData() {
        // The station id is sent as the request "id" and later parsed as an integer for the report
        // page.
        String energy_name = getIntent().getStringExtra("energy_name");
        p_id = getIntent().getStringExtra("energy_id");
        if (!TextUtils.isEmpty(energy_name)) {
            mTvTitle.setText(energy_name);
        }
        // The week tab starts selected, matching type 0.
        clearType();
        statics_report_week.setSelected(true);
        type = 0;
        CustomGifView gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gif.setMovieResource(R.drawable.loading_gif);
        mIvShaixuan.setVisibility(View.VISIBLE);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getApplicationContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getApplicationContext()));
        // Load-more works even when the rows don't fill the screen; parseData turns it off once a
        // later page comes back empty.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
                    currentPage = 1;
                    getData();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // The refresh header is closed after a fixed 1300 ms, whether or not the reply has
                // arrived, and also when offline.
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
                if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
                    currentPage++;
                    getData();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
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
     * Sends id, type and currentPage as form parameters. Any HTTP error shows the no-network
     * panel, the same as being offline.
     */
    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", p_id);
        params.put("type", String.valueOf(type));
        params.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalString2(getApplicationContext(), UrlConfig.BASE_URL
                + "station/timeDetectReportList?", params, 0, new HttpCallBackListener2() {

            @Override
            public void success(int whichRequest, String json) {
                Log.e("test", "统计报表=" + json);
                // The loading overlay is hidden here once a reply arrives, before parsing.
                loading.setVisibility(View.GONE);
                parseData(json);
            }

            @Override
            public void error(HttpException e) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Parses the JSON twice: first into CommonRespBean to read code and msg, then, for code 0,
     * into FlowReportListBean for the rows. Code 10 shows the no-data panel. Code 404 clears the
     * saved mobile and uid, opens LoginActivity and closes this screen. Any other code only shows
     * msg as a toast.
     */
    private void parseData(String json) {
        CommonRespBean bean = com.alibaba.fastjson.JSON.parseObject(json, CommonRespBean.class);
        if (bean.code == 0) {
            FlowReportListBean mFlowReportListBean = com.alibaba.fastjson.JSON.parseObject(json, FlowReportListBean.class);
            // A pull-refresh replaces the rows and load-more appends them; on the first load
            // connectNet has already emptied the list.
            if (isDown) {
                mList.clear();
            }
            // Example: a load-more for page 3 that returns no rows has isUp true and currentPage
            // 3, so it reaches the no-more-data branch; an empty first page falls through to the
            // no-data panel.
            if (mFlowReportListBean.data.list.size() > 0) {
                mList.addAll(mFlowReportListBean.data.list);
                mRefreshLayout.setEnableLoadmore(true);
                mListView.setVisibility(View.VISIBLE);
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                // The tab handlers null the adapter, so a fresh adapter is attached to the
                // ListView; otherwise the existing one is given the same mList.
                if (adapter == null) {
                    adapter = new StatisticsReportListAdapter(getApplicationContext(), mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }
                // Re-set after every non-empty page; it reads mList at click time, so appended
                // rows work too.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        Intent intent = new Intent(getApplicationContext(), ReportH5Activity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("start_time", mList.get(position).startDate);
                        intent.putExtra("end_time", mList.get(position).endDate);
                        // p_id must hold a decimal integer here, since Integer.valueOf throws
                        // NumberFormatException otherwise.
                        intent.putExtra("p_id", Integer.valueOf(p_id));
                        intent.putExtra("device_type", 4);
                        startActivity(intent);
                    }
                });
            } else if (isUp && currentPage > 1) {
                Toast.makeText(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.setEnableLoadmore(false);
            } else {
                mListView.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                if (no_data.getVisibility() == View.GONE) {
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if (bean.code == 10) {
            mListView.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            if (no_data.getVisibility() == View.GONE) {
                no_data.setVisibility(View.VISIBLE);
            }
        }else if (bean.code == 404) {
            Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(getApplicationContext(), "mobile", "");
            SharedPreferencesUtils.saveParam(getApplicationContext(), "uid", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    @OnClick({R.id.iv_back, R.id.net_try, R.id.statics_report_week, R.id.statics_report_mon, R.id.statics_report_year,
            R.id.iv_shaixuan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.net_try:
                connectNet();
                break;
            case R.id.iv_shaixuan:
                showSelDialog();
                break;
            case R.id.statics_report_week:
                // Dropping the adapter makes parseData attach a new one for the new period.
                adapter = null;
                clearType();
                statics_report_week.setSelected(true);
                type = 0;
                connectNet();
                break;
            case R.id.statics_report_mon:
                adapter = null;
                clearType();
                statics_report_mon.setSelected(true);
                type = 1;
                connectNet();
                break;
            case R.id.statics_report_year:
                adapter = null;
                clearType();
                statics_report_year.setSelected(true);
                type = 2;
                connectNet();
                break;
            default:
                break;
        }
    }
    /**
     * Builds a new bottom dialog on each call, with one chip for each entry of
     * report_statistics_type and two time fields prefilled from the last confirmed range. Taps on
     * chips only change the pending choice. The sure button checks the range, saves the choice and
     * range, and opens the web report through submitReportStatistics.
     */
    private void showSelDialog() {
        final String[] chooseReportStatisticsType = getResources().getStringArray(R.array.report_statistics_type);
        View dialogContentView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.dialog_reportstatistics_select, null);
        ImageView iv_fcs_close = (ImageView) dialogContentView.findViewById(R.id.dialog_fcs_close);
        final TextView starttime = (TextView) dialogContentView.findViewById(R.id.dialog_starttime);
        final TextView endtime = (TextView) dialogContentView.findViewById(R.id.dialog_endtime);
        Button sure = (Button) dialogContentView.findViewById(R.id.dialog_sure);
        mBottomDialog = CommonUtils.createBottomDialog(this, dialogContentView);
        final FlowLayout mFlowLayout = (FlowLayout) dialogContentView.findViewById(R.id.flowLayout);
        starttime.setText(!TextUtils.isEmpty(mReportStartTime) ? mReportStartTime : CommonUtils.getFormatTime());
        endtime.setText(!TextUtils.isEmpty(mReportEndTime) ? mReportEndTime : CommonUtils.getFormatTime());
        mFlowLayout.removeAllViews();
        // Throws away any chip tapped but not confirmed during an earlier opening.
        mReadReportType = mReadReportSubmitType;
        getApplicationContext().getResources().getString(R.string.all);
        if (chooseReportStatisticsType != null && chooseReportStatisticsType.length != 0) {
            final int size = chooseReportStatisticsType.length;
            for (int i = 0; i < size; i++) {
                // A null entry ends chip creation; later entries get no chip.
                if (chooseReportStatisticsType[i] == null) {
                    break;
                }
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_electricity_showdata,
                        null);
                TextView mTextView = (TextView) view.findViewById(R.id.tv_content);
                mTextView.setText(chooseReportStatisticsType[i]);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DeviceUtils.dip2px(getApplicationContext(), 5);
                mFlowLayout.addView(view, params);
                // mReadReportType is reset to the confirmed chip when the dialog opens, so it
                // matches the highlighted chip until one is tapped.
                if (mReadReportSubmitType == i) {
                    // The child index equals the chip index because the FlowLayout was emptied and
                    // chips are added in order.
                    mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_login_button);
                    TextView child = (TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content);
                    child.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_blue_stroke);
                    TextView child = (TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content);
                    child.setTextColor(getResources().getColor(R.color.login_button_color));
                }
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap only records the pending choice and restyles the chips: the
                        // picked chip is filled and every other chip is outlined.
                        mReadReportType = index;
                        mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_login_button);
                        TextView child = (TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content);
                        child.setTextColor(getResources().getColor(R.color.white));
                        for (int j = 0; j < size; j++) {
                            if (index != j) {
                                mFlowLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_blue_stroke);
                                TextView child2 = (TextView) mFlowLayout.getChildAt(j).findViewById(R.id.tv_content);
                                child2.setTextColor((getResources().getColor(R.color.login_button_color)));
                            }
                        }
                    }
                });
            }
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If CommonUtils.checkTime rejects the two fields, the dialog stays open and
                // nothing is saved.
                boolean checkTime = CommonUtils.checkTime(starttime, endtime);
                if (!checkTime) {
                    Toast.makeText(getApplicationContext(), R.string.time_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The pending chip and times are stored before submitting, so the next opening
                // shows them.
                mReadReportSubmitType = mReadReportType;
                mReportStartTime = starttime.getText().toString();
                mReportEndTime = endtime.getText().toString();
                submitReportStatistics(String.valueOf(mReadReportType), mReportStartTime, mReportEndTime);
                mBottomDialog.dismiss();
            }
        });
        mBottomDialog.show();
        starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePick(starttime);
            }
        });
        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePick(endtime);
            }
        });
        iv_fcs_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });
    }
    /**
     * The picker is limited to the range from "2016-01-01 00:00" to now, formatted as yyyy-MM-dd
     * HH:mm. It opens at the field's current text and writes the chosen time back into that field.
     */
    private void showTimePick(final TextView tv) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String formatDate = format.format(new Date());
        CustomDatePicker picker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tv.setText(time);
            }
        }, "2016-01-01 00:00", formatDate);
        picker.show(tv.getText().toString());
        picker.showSpecificTime(true);
        picker.setIsLoop(true);
    }

    /**
     * Puts type, start and end times and station id into a URL built by HttpUtils.getH5Url and
     * opens it in MyWebActivity. For example, confirming the third chip sends type "2".
     */
    private void submitReportStatistics(String type, String starttime, String endtime) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        params.put("id", String.valueOf(p_id));
        Intent intent = new Intent(getApplicationContext(), MyWebActivity.class);
        intent.putExtra("url",
                HttpUtils.getH5Url(UrlConfig.BASE_URL + "Station/meterReadReport?", getApplicationContext(), params));
        // The page title joins two string resources, and the "type" extra is the string "3".
        intent.putExtra("title", getResources().getString(R.string.energy_analysis) + getResources().getString(R.string.statistics_report));
        intent.putExtra("type", "3");
        startActivity(intent);
    }
    /**
     * Clears all three tabs so that only the one selected next shows as selected.
     */
    private void clearType() {
        statics_report_week.setSelected(false);
        statics_report_mon.setSelected(false);
        statics_report_year.setSelected(false);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing under the class's simple name; onPause ends it under the
        // same name.
        MobclickAgent.onPageStart(TimeAmountDetectionReportActivity.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TimeAmountDetectionReportActivity.class.getSimpleName());
    }
}

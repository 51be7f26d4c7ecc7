/*
 * Shows a paged list of energy-system statistics reports for the device whose id arrives as the
 * host activity's "energy_id" extra. The week, month and year tabs set the period type, and
 * connectNet then reloads page 1 through getData and parseData. Pull-to-refresh reloads page 1 and
 * load-more fetches the next page, with isDown and isUp telling parseData whether to replace or
 * append rows. Tapping a row opens the report page for that row's date range. The filter dialog
 * collects a report type and a time range and opens a web report built from them. The list, the
 * adapter, the page number and the no-data and no-network overlays are shared state across these
 * paths.
 */
package com.fentevik.internet_of_things.fragment.energy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomDatePicker;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.lidroid.xutils.ViewUtils;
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

/**
 * Depends on context being set in onAttach and cleared in onDetach, because the network callback
 * uses a null context to tell that the fragment has left its activity.
 */
public class EnergySystemReportFragment extends Fragment {
    @ViewInject(R.id.statics_report_lv)
    private ListView mListView;        //报表列表
    @ViewInject(R.id.statics_report_refresh)
    private RefreshLayout mRefreshLayout;

    @ViewInject(R.id.statics_report_week)
    private TextView statics_report_week;
    @ViewInject(R.id.statics_report_mon)
    private TextView statics_report_mon;
    @ViewInject(R.id.statics_report_year)
    private TextView statics_report_year;

    @ViewInject(R.id.iv_shaixuan)//筛选
    private ImageView mIvShaixuan;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    /**
     * Holds the host activity from onAttach until onDetach; getData's success callback returns
     * early once this is null.
     */
    private Context context;//上下文
    private String flow_meter_sn;
    private String mReportStartTime;
    private String mReportEndTime;
    /**
     * Period type sent to the server and to the report page: 0 for week, 1 for month, 2 for year,
     * set by the tab clicks and by setData.
     */
    private int type;
    private StatisticsReportListAdapter adapter;
    private String p_id;                                    //设备id
    /**
     * One-based page index; connectNet and pull-to-refresh reset it to 1, and load-more increments
     * it only when the network is available.
     */
    private int currentPage = 1;
    /**
     * Set by load-more and cleared by refresh; parseData reads it to decide whether an empty page
     * means the end of the list.
     */
    private boolean isUp;
    /**
     * Set by refresh and cleared by load-more; when true, parseData drops the old rows before
     * adding the new page.
     */
    private boolean isDown;
    /**
     * Backing rows for the adapter, accumulated across pages and emptied by connectNet or by a
     * refresh response.
     */
    private ArrayList<FlowReportListBean.DataBean.ListBean> mList = new ArrayList<>();
    private Dialog mBottomDialog;
    /**
     * Type index tapped in the filter dialog but not yet confirmed; it is copied into
     * mReadReportSubmitType only when the sure button passes the time check.
     */
    private int mReadReportType = 0;
    /**
     * Last confirmed type index, used to highlight a chip each time the filter dialog is rebuilt.
     */
    private int mReadReportSubmitType = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must run before setData and connectNet, because both touch the annotated
        // views, which stay null until ViewUtils fills them.
        View view = inflater.inflate(R.layout.fragment_report_statics, container, false);
        ViewUtils.inject(this, view);
        setData();
        connectNet();
        return view;
    }

    /**
     * Full reload from page 1: with a network it clears the rows and requests again, otherwise it
     * hides the list and the no-data overlay and shows the no-network overlay.
     */
    private void connectNet() {
        // The page resets even when offline, so a later load-more continues from page 2.
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            // Rows are cleared before the request is sent, so the old list stays in the adapter
            // only until the response reaches parseData.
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
    public void onResume() {
        super.onResume();
        //统计分析页面碎片
        MobclickAgent.onPageStart("ReportStatisticsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReportStatisticsFragment");
    }

    private void setData() {
        // p_id can be null if the activity was started without "energy_id"; it is sent as is and
        // is later parsed as an integer on row click.
        p_id = getActivity().getIntent().getStringExtra("energy_id");
        clearType();
        statics_report_week.setSelected(true);
        // Matches the week tab selected just above, so the first request asks for weekly reports.
        type = 0;
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        mIvShaixuan.setVisibility(View.VISIBLE);
        // Classic header for pull-to-refresh; the footer below is a placeholder, and load-more is
        // triggered automatically, even when the list does not fill the screen.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));            //刷新视图默认经典
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage = 1;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // Closes the refresh animation after 1300 ms whether or not the request has
                // answered, so an offline refresh also stops spinning.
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
            public void onLoadmore(RefreshLayout refreshLayout) {
                isDown = false;
                isUp = true;
                // Offline load-more leaves currentPage unchanged, so the next try asks for the
                // same page.
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage++;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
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
     * Posts id, type and currentPage to the report-list endpoint; for example, the month tab at
     * its second page sends type=1 and currentPage=2.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", p_id);
        map.put("type", String.valueOf(type));
        map.put("currentPage", String.valueOf(currentPage));


        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "energyefficiency/multReportList?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String response) {
                Log.e("test", "统计报表=" + response);
                // The response can arrive after onDetach has cleared context; returning here keeps
                // the callback away from views of a fragment that has gone.
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                parseData(response);
            }

            @Override
            public void error(HttpException error) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * First reads only the common code and msg, then parses the full report bean only for code 0,
     * so error replies never need the list fields.
     */
    private void parseData(String json) {
        CommonRespBean flowRespBean = JSON.parseObject(json, CommonRespBean.class);
        if (flowRespBean.code == 0) {
            FlowReportListBean flowReportListBean = JSON.parseObject(json, FlowReportListBean.class);
            // A refresh replaces the rows; a load-more keeps them and appends, and connectNet has
            // already emptied the list for tab changes and retries.
            if (isDown) {
                mList.clear();
            }
            if (flowReportListBean.data.list.size() > 0) {
                mList.addAll(flowReportListBean.data.list);
                // Re-enables load-more, which an earlier empty page may have switched off.
                mRefreshLayout.setEnableLoadmore(true);
                mListView.setVisibility(View.VISIBLE);
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                // The tab clicks and onDestroyView null the adapter, so after a tab change or a
                // recreated view a new adapter is bound to the list view; otherwise the current
                // one is given the grown list.
                if (adapter == null) {
                    adapter = new StatisticsReportListAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else
                    adapter.update(mList);

                // Rows are read from mList at tap time, so the position maps to the row shown by
                // the adapter built on that list.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), ReportH5Activity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("start_time", mList.get(position).startDate);
                        intent.putExtra("end_time", mList.get(position).endDate);
                        // p_id is passed as an Integer, so it must hold decimal digits or this tap
                        // throws a NumberFormatException.
                        intent.putExtra("p_id", Integer.valueOf(p_id));
                        intent.putExtra("device_type", 6);
                        startActivity(intent);
                    }
                });
            } else {
                // An empty page after load-more beyond page 1 means the list is complete:
                // load-more is turned off until a non-empty page turns it back on; any other empty
                // page shows the no-data overlay.
                if (isUp && currentPage > 1) {
                    Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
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
            }
        } else if (flowRespBean.code == 10) {//无数据
            mListView.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            if (no_data.getVisibility() == View.GONE) {
                no_data.setVisibility(View.VISIBLE);
            }
        } else if (flowRespBean.code == 404) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), flowRespBean.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
                SharedPreferencesUtils.saveParam(getActivity(), "uid", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, flowRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * net_try is the retry button on the no-network overlay and simply reruns connectNet for the
     * current tab.
     */
    @OnClick({R.id.statics_report_week, R.id.statics_report_mon, R.id.statics_report_year, R.id.iv_shaixuan, R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statics_report_week:
                // Clearing the adapter makes parseData build a new one for the new period rather
                // than update the old one.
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
            case R.id.iv_shaixuan:
                showSelDialog();
                break;
            case R.id.net_try:
                connectNet();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new bottom dialog on each call, with one chip per entry of the report type array
     * and start and end fields prefilled with the last submitted range or with the current time.
     */
    private void showSelDialog() {
        String[] types = getResources().getStringArray(R.array.report_statistics_type);
        View historyView = LayoutInflater.from(context).inflate(R.layout.dialog_reportstatistics_select, null);
        ImageView dialog_fcs_close = (ImageView) historyView.findViewById(R.id.dialog_fcs_close);
        final TextView starttime = (TextView) historyView.findViewById(R.id.dialog_starttime);
        final TextView endtime = (TextView) historyView.findViewById(R.id.dialog_endtime); //选择结束时间
        final Button sure = (Button) historyView.findViewById(R.id.dialog_sure);//确定
        mBottomDialog = CommonUtils.createBottomDialog(context, historyView);
        final FlowLayout mFlowLayout = (FlowLayout) historyView.findViewById(R.id.flowLayout);
        starttime.setText(TextUtils.isEmpty(mReportStartTime) ? CommonUtils.getFormatTime() : mReportStartTime);
        endtime.setText(TextUtils.isEmpty(mReportEndTime) ? CommonUtils.getFormatTime() : mReportEndTime);
        mFlowLayout.removeAllViews();
        String all = context.getResources().getString(R.string.all);
        // Chips are added in array order, so child index i of the flow layout is the chip for
        // types[i]; the loop stops at the first null entry.
        if (types != null && types.length != 0) {
            final int size = types.length;
            for (int i = 0; i < size; i++) {
                if (types[i] != null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.view_electricity_showdata, null);
                    TextView textView = (TextView) view.findViewById(R.id.tv_content);
                    textView.setText(types[i]);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = DeviceUtils.dip2px(context, 5);
                    mFlowLayout.addView(view, layoutParams);
                    // Highlights the confirmed type, not the pending one; for example, after
                    // submitting type 2, a later opening shows the third chip in white on the
                    // button background.
                    if (mReadReportSubmitType == i) {
                        mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_login_button);
                        ((TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content))
                                .setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_blue_stroke);
                        ((TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content))
                                .setTextColor(getResources().getColor(R.color.login_button_color));
                    }
                    final int index = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mReadReportType = index;
                            mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_login_button);
                            ((TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content))
                                    .setTextColor(getResources().getColor(R.color.white));
                            // Only one chip is highlighted at a time: the tapped chip gets the
                            // filled style and all others get the stroke style.
                            for (int j = 0; j < size; j++) {
                                if (index != j) {
                                    mFlowLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_blue_stroke);
                                    ((TextView) mFlowLayout.getChildAt(j).findViewById(R.id.tv_content))
                                            .setTextColor(getResources().getColor(R.color.login_button_color));

                                }
                            }
                        }
                    });
                } else break;
            }
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is committed unless CommonUtils.checkTime accepts the two texts;
                // otherwise the dialog stays open and a time error toast is shown.
                if (CommonUtils.checkTime(starttime, endtime)) {
                    // The confirmed values are stored before the web page opens, so the next
                    // dialog opens with this type and range.
                    mReadReportSubmitType = mReadReportType;
                    mReportStartTime = starttime.getText().toString();
                    mReportEndTime = endtime.getText().toString();
                    //提交筛选时间
                    submitReportStatistics(String.valueOf(mReadReportType), mReportStartTime, mReportEndTime);
                    mBottomDialog.dismiss();
                } else
                    Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
            }
        });

        mBottomDialog.show();
        starttime.setOnClickListener(new View.OnClickListener() {//开始时间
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
        dialog_fcs_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });
    }


    /**
     * Opens a picker limited to 2016-01-01 00:00 through the current minute, starting at the
     * field's current text, and writes the chosen time back into that field.
     */
    private void showTimePick(final TextView tv) {
        // The picker limits are given in yyyy-MM-dd HH:mm, the same form the picker writes back
        // into the field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());

        CustomDatePicker customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv.setText(time);
            }

        }, "2016-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行

        customDatePicker.show(tv.getText().toString());
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
    }


    /**
     * Passes the filter values as query parameters to HttpUtils.getH5Url and opens the resulting
     * report URL in the web activity, titled with the energy-analysis and statistics-report
     * strings joined together.
     */
    private void submitReportStatistics(String type, String starttime, String endtime) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("starttime", starttime);
        map.put("endtime", endtime);
        // String.valueOf turns a null p_id into the text "null" rather than leaving the value
        // null.
        map.put("id", String.valueOf(p_id));
        map.put("sn", flow_meter_sn);
        Intent intent = new Intent(getContext(), MyWebActivity.class);
        intent.putExtra("url", HttpUtils.getH5Url(UrlConfig.BASE_URL
                + "Energyefficiency/multMeterReadReport?", getContext(), map));
        intent.putExtra("title", getResources().getString(R.string.energy_analysis)
                + getResources().getString(R.string.statistics_report));
        intent.putExtra("type", "3");

        startActivity(intent);
    }

    //清除周/月/年的选中状态
    private void clearType() {
        statics_report_week.setSelected(false);
        statics_report_mon.setSelected(false);
        statics_report_year.setSelected(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter belongs to the old ListView; nulling it makes parseData bind a new adapter
        // to the next view.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing context is what the pending success callback checks to ignore late responses.
        this.context = null;
    }
}

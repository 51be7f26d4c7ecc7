/*
 * Shows a paged list of flow-meter statistics reports for one device, switched between week, month
 * and year tabs, plus a filter dialog that opens a web report page instead of the list.
 * onCreateView injects the views, setData reads the device id and serial from the host activity's
 * intent and wires pull-to-refresh and load-more, and connectNet fetches the first page. getData
 * posts id, tab type and page number, and parseData then either replaces or appends to mList
 * depending on whether a refresh (isDown) or a load-more (isUp) started the request. The filter
 * dialog keeps a pending choice in mReadReportType and copies it into mReadReportSubmitType only
 * after a submit with valid times.
 */
package com.fentevik.internet_of_things.fragment.flow;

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

public class ReportStatisticsFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the request callback uses it to tell whether the
     * fragment is still attached.
     */
    private Context context;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.statics_report_refresh)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.statics_report_lv)
    private ListView mListView;
    @ViewInject(R.id.iv_shaixuan)
    private ImageView mIvShaixuan;


    /**
     * Backing data for the list adapter; each list request either clears it or appends one page to
     * it.
     */
    private ArrayList<FlowReportListBean.DataBean.ListBean> mList = new ArrayList<>();
    private StatisticsReportListAdapter adapter;
    /**
     * isDown marks a pull-to-refresh so parseData replaces the list; isUp marks a load-more so an
     * empty page means the end of the data.
     */
    private boolean isDown;
    private boolean isUp;
    //id
    private int p_id;
    /**
     * One-based page number: connectNet and refresh reset it to 1, and load-more increments it
     * before requesting.
     */
    private int currentPage = 1;
    /**
     * Selected tab sent as the request's "type": 0 for week, 1 for month, 2 for year, as set in
     * onClick.
     */
    private int type;
    private String flow_meter_sn;

    //周月年
    @ViewInject(R.id.statics_report_week)
    private TextView statics_report_week;
    @ViewInject(R.id.statics_report_mon)
    private TextView statics_report_mon;
    @ViewInject(R.id.statics_report_year)
    private TextView statics_report_year;
    private String mReportStartTime;
    private String mReportEndTime;
    private Dialog mBottomDialog;
    /**
     * Filter index the user has tapped in the open dialog, not yet applied.
     */
    private int mReadReportType = 0;
    /**
     * Filter index last applied by a valid submit; the dialog highlights this one when it opens.
     */
    private int mReadReportSubmitType = 0;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity serves as the context for requests, toasts and dialogs.
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_report_statics, container, false);
        ViewUtils.inject(this, mView);
        // setData must run before connectNet because the request needs p_id, and the views must
        // already be injected.
        setData();
        connectNet();
        return mView;
    }

    /**
     * Starts a fresh load from page 1, clearing mList first, or shows the no-network panel when
     * offline; used on first show, on retry and on every tab change.
     */
    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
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
    public void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onPageStart("ReportStatisticsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        //结束统计时长
        MobclickAgent.onPageEnd("ReportStatisticsFragment");
    }

    private void setData() {
        Intent intent = getActivity().getIntent();
        // p_id becomes -1 when the extra is absent, and that value is sent to the server as is.
        p_id = intent.getIntExtra("flow_detai_id", -1);
        flow_meter_sn = intent.getStringExtra("flow_detai_sn");

        // Week is the starting tab, matching the type = 0 set just below.
        clearType();
        statics_report_week.setSelected(true);
        type = 0;
        CustomGifView mGif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        mGif.setMovieResource(R.drawable.loading_gif);
        mIvShaixuan.setVisibility(View.VISIBLE);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);//是否在列表滚动到底部时自动加载更多
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        // On pull-down, the refresh indicator is closed after a fixed 1300 ms whether or not the
        // request has finished, so a slow response can land after the header has closed.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) { // 下拉头部回调
                isDown = true;
                isUp = false;
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                // Offline, only a toast is shown; the current list and page number stay as they
                // were.
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage = 1;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });

        // Load-more bumps the page before the request, so an empty response leaves currentPage one
        // past the last page with data until the next refresh resets it.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage += 1;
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
     * Only id, type and currentPage are sent; the filter dialog's times and type are not part of
     * this request.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(p_id));
        map.put("type", String.valueOf(type));
        map.put("currentPage", String.valueOf(currentPage));

        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.FLOW_REPORT_LIST, map, 0, new HttpCallBackListener2() {


            @Override
            public void success(int id, String response) {
                // context is null once the fragment is detached, so a late response is dropped.
                if (context == null) {
                    return;
                }
                Log.e("test", "统计报表=" + response);
                loading.setVisibility(View.GONE);
                parseData(response);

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

    private void parseData(String response) {
        // The response is read twice: first for the shared code and msg, then, only when code is
        // 0, as the full report list.
        CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
        if (respBean.code == 0) {
            FlowReportListBean statisticsBean = JSON.parseObject(response, FlowReportListBean.class);
            // A refresh replaces rather than appends; for a load-more the new page is added after
            // the rows already shown.
            if (isDown) {
                mList.clear();
            }
            if (statisticsBean.data.list.size() > 0) {
                mList.addAll(statisticsBean.data.list);
                // Load-more is turned back on whenever a page has rows, undoing the disable from
                // an earlier empty page.
                mRefreshLayout.setEnableLoadmore(true);
                mListView.setVisibility(View.VISIBLE);
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }

                // A null adapter, as after a tab change or a recreated view, means a new adapter
                // must be bound to the current ListView; otherwise the existing one is updated in
                // place.
                if (adapter == null) {
                    adapter = new StatisticsReportListAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }

                // The listener is set again after every non-empty page; it reads type and mList at
                // click time, so it uses the current tab and rows.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), ReportH5Activity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("start_time", mList.get(position).startDate);
                        intent.putExtra("end_time", mList.get(position).endDate);
                        intent.putExtra("p_id", p_id);
                        intent.putExtra("device_type", 1);
                        startActivity(intent);
                    }
                });


            } else {
                // An empty page after a load-more past page 1 means the end of the data: for
                // example, if page 3 comes back empty the toast shows and load-more is disabled.
                // An empty first page instead shows the no-data panel.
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

        } else if (respBean.code == 10) {
            mListView.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            if (no_data.getVisibility() == View.GONE) {
                no_data.setVisibility(View.VISIBLE);
            }
        } else if (respBean.code == 404) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), respBean.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
                SharedPreferencesUtils.saveParam(getActivity(), "uid", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Every tab click sets adapter to null so parseData builds a fresh adapter, then deselects all
     * tabs and selects only the clicked one before reloading page 1 of the new type.
     */
    @OnClick({R.id.net_try, R.id.statics_report_week, R.id.statics_report_mon,
            R.id.statics_report_year, R.id.iv_shaixuan})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shaixuan:
                showSelDialog();
                break;
            case R.id.net_try:
                connectNet();
                break;

            case R.id.statics_report_week:
                //周
                adapter = null;
                clearType();
                statics_report_week.setSelected(true);
                type = 0;

                connectNet();
                break;
            case R.id.statics_report_mon:
                //月
                adapter = null;
                clearType();
                statics_report_mon.setSelected(true);
                type = 1;

                connectNet();
                break;
            case R.id.statics_report_year:
                //年
                adapter = null;
                clearType();
                statics_report_year.setSelected(true);
                type = 2;

                connectNet();
                break;

        }

    }

    /**
     * 筛选
     */
    private void showSelDialog() {
        // Builds the filter dialog: one chip per entry of the report type array, two time fields
        // that open a picker, and a submit button that opens the web report.
        String[] readType = getResources().getStringArray(R.array.report_statistics_type);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reportstatistics_select, null);
        ImageView dialogFcsClose = (ImageView) view.findViewById(R.id.dialog_fcs_close);
        final TextView starttime = (TextView) view.findViewById(R.id.dialog_starttime);
        final TextView endtime = (TextView) view.findViewById(R.id.dialog_endtime);
        Button mSubmit = (Button) view.findViewById(R.id.dialog_sure);
        mBottomDialog = CommonUtils.createBottomDialog(context, view);
        final FlowLayout mFlowLayout = (FlowLayout) view.findViewById(R.id.flowLayout);

        // Times from the last applied filter are shown again; before any submit, both fields start
        // from CommonUtils.getFormatTime().
        starttime.setText(!TextUtils.isEmpty(mReportStartTime) ? mReportStartTime : CommonUtils.getFormatTime());
        endtime.setText(!TextUtils.isEmpty(mReportEndTime) ? mReportEndTime : CommonUtils.getFormatTime());

        // The layout is emptied first so that child index i matches readType index i; both the
        // initial highlight and the chip click handler look up chips by that index.
        mFlowLayout.removeAllViews();

        context.getResources().getString(R.string.all);
        if (readType != null && readType.length != 0) {
            final int size = readType.length;
            for (int i = 0; i < size; i++) {
                // A null entry stops the loop, so later entries get no chip even though the click
                // handler still loops up to size.
                if (null == readType[i]) break;
                final int index = i;
                View inflate = LayoutInflater.from(context).inflate(R.layout.view_electricity_showdata, null);
                final TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
                tvContent.setText(readType[i]);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = DeviceUtils.dip2px(context, 5);
                mFlowLayout.addView(inflate, lp);
                // The opening highlight follows the last applied filter, not an unsubmitted tap
                // from an earlier dialog.
                if (mReadReportSubmitType == i) {
                    mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_login_button);
                    ((TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
                } else {
                    mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_blue_stroke);
                    ((TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
                }
                // A tap records the chip as the pending choice, highlights it and resets the style
                // of every other chip, so only one chip looks selected.
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mReadReportType = index;
                        mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_login_button);
                        ((TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
                        for (int i = 0; i < size; i++) {
                            if (index == i) {
                                continue;
                            }
                            mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_blue_stroke);
                            ((TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
                        }
                    }
                });
            }
        }
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when the time check passes is the pending chip committed and both times
                // stored, so a cancelled or invalid dialog leaves the applied filter unchanged.
                boolean checkTime = CommonUtils.checkTime(starttime, endtime);
                if (checkTime) {
                    //提交条件
                    mReadReportSubmitType = mReadReportType;
                    mReportStartTime = starttime.getText().toString();
                    mReportEndTime = endtime.getText().toString();
                    // 提交获取报表数据
                    submitReportStatistics(String.valueOf(mReadReportType), mReportStartTime, mReportEndTime);
                    mBottomDialog.dismiss();
                } else {
                    Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mBottomDialog.show();
        // The time fields get their picker listeners after show(); they only act on a tap, so the
        // order has no visible effect.
        starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePick(starttime);
            }
        });
        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePick(endtime);
            }
        });
        dialogFcsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomDialog.dismiss();
            }
        });

    }

    /**
     * 显示时间选择器
     */
    private void showTimePick(final TextView tv) {
        // The upper bound is the current minute in the same "yyyy-MM-dd HH:mm" pattern as the
        // fixed lower bound, so times can be picked from the start of 2016 up to now.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date()); // 当前日期
        CustomDatePicker mTimerPicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picked time is written back into the field, and the submit handler later
                // reads it from there.
                tv.setText(time);
            }
        }, "2016-01-01 00:00", now);
        // The picker opens on the time already in the field, so reopening keeps the earlier
        // choice.
        mTimerPicker.show(tv.getText().toString());
        mTimerPicker.showSpecificTime(true); // 显示时和分
        mTimerPicker.setIsLoop(true); // 允许循环滚动
    }

    /**
     * 提交选中报表信息
     */
    private void submitReportStatistics(String type, String start, String end) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("starttime", start);
        map.put("endtime", end);
        map.put("id", String.valueOf(p_id));
        // flow_meter_sn is null when the host intent lacks the serial extra.
        map.put("sn", flow_meter_sn);

        Intent intent = new Intent(getContext(), MyWebActivity.class);
        intent.putExtra("url", HttpUtils.getH5Url(UrlConfig.BASE_URL + "flow/meterReadReport?", getContext(), map));
        intent.putExtra("title", getResources().getString(R.string.flow_meter_home) + getResources().getString(R.string.statistics_report));
        // MyWebActivity receives type as the string "3", while ReportH5Activity in the item click
        // receives an int type.
        intent.putExtra("type", "3");
        startActivity(intent);

    }

    /**
     * Deselects all three tabs; callers then select exactly one, so only one tab appears selected.
     */
    private void clearType() {
        statics_report_week.setSelected(false);
        statics_report_mon.setSelected(false);
        statics_report_year.setSelected(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view has a new ListView, so dropping the adapter forces parseData to create
        // one and attach it to that ListView rather than update an adapter bound to the old view.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // The context field is cleared after super.onDetach().
        super.onDetach();
        // After detach, context is null; the list callback checks it and returns.
        context = null;
    }

}

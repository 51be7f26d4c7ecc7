/*
 * Shows a paged list of capacity reports for one device, whose id comes from the host activity's
 * intent, and lets the user pick a period tab, refresh, load more pages, open a report, or build a
 * custom statistics query. onCreateView injects the views, setData wires the tabs and the refresh
 * layout, and connectNet starts the first request. getData sends id, type and page, and parseData
 * turns the reply into list rows or into the no-data, no-network or login screens. The fields
 * currentPage, type, isUp, isDown and mList are shared between the refresh listeners, the request
 * callback and the parser. The filter dialog keeps its own pending and committed choices and
 * passes them to a web page.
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
import com.fentevik.internet_of_things.adapter.flow.CapacityReportListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowCapacityReportListBean;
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
 * @explain：报表
 */

public class CapacityReportFragment extends Fragment {

    @ViewInject(R.id.statics_report_refresh)
    private RefreshLayout mRefreshLayout;

    private Context context;
    // 报表开始时间
    private String mReportStartTime;
    // 报表结束时间
    private String mReportEndTime;
    /**
     * Bottom dialog built anew by each showSelDialog call; its close and confirm buttons dismiss
     * it.
     */
    private Dialog mBottomDialog;
    private CapacityReportListAdapter adapter;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    /**
     * Set to true only by the load-more listener; parseData uses it with currentPage to tell "no
     * more pages" apart from an empty first page.
     */
    private boolean isUp;
    /**
     * Set to true only by the pull-to-refresh listener; while it is true, parseData clears mList
     * before appending, so a refreshed page 1 replaces the rows instead of being added after them.
     */
    private boolean isDown;
    @ViewInject(R.id.statics_report_year)
    private TextView statics_report_year;
    @ViewInject(R.id.statics_report_week)
    private TextView statics_report_week;
    @ViewInject(R.id.statics_report_mon)
    private TextView statics_report_mon;
    /**
     * Period code sent as the "type" request parameter and passed on to the report page; the week
     * tab sets 0, the month tab 1 and the year tab 2.
     */
    private int type;
    @ViewInject(R.id.iv_shaixuan)
    private ImageView mIvShaixuan;
    /**
     * One-based page number for reportList; connectNet and refresh reset it to 1, and each
     * load-more raises it by one.
     */
    private int currentPage = 1;
    /**
     * Backing list given to the adapter, which receives it again through update after each
     * appended page; item clicks read start and end dates from it by position.
     */
    private ArrayList<FlowCapacityReportListBean.DataBean> mList = new ArrayList<>();
    @ViewInject(R.id.statics_report_lv)
    private ListView mListView;
    /**
     * Device id from the intent extra, -1 when the extra is missing; sent as "id" in both the list
     * request and the statistics query.
     */
    private int p_id;
    private String flow_meter_sn;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_statics, container, false);
        // Fills the @ViewInject fields and binds the @OnClick handler from the inflated view;
        // setData and connectNet rely on those fields being set, so this call must come first.
        ViewUtils.inject(this, view);
        setData();
        connectNet();
        return view;
    }

    private void connectNet() {
        // Every tab change, retry or first load starts again from page 1, even when offline, so
        // the next load-more asks for page 2.
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            // Clearing the list here, not in parseData, is what lets a first load or a tab switch
            // replace the old rows while isDown may still be false.
            mList.clear();
            getData();
        } else {
            // Offline: the empty view and the list are hidden and the no-network view is shown;
            // its net_try button calls back into this method.
            if (no_data.getVisibility() == View.VISIBLE) {
                no_data.setVisibility(View.GONE);
            }
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    //统计时长
    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts on resume and ends in onPause under the same page name, so
        // the two names must match.
        MobclickAgent.onPageStart("ReportStatisticsFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReportStatisticsFragment");
    }


    private void setData() {
        p_id = getActivity().getIntent().getIntExtra("flow_detai_id", -1);
        flow_meter_sn = getActivity().getIntent().getStringExtra("flow_detai_sn");
        // The fragment starts on the week tab, matching type 0, before any request is made.
        clearType();
        statics_report_week.setSelected(true);
        type = 0;
        CustomGifView movie = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        movie.setMovieResource(R.drawable.loading_gif);
        mIvShaixuan.setVisibility(View.VISIBLE);
        // Pull-down header plus a footer; with auto load-more and load-more on short content both
        // enabled, reaching the end of even a one-screen list fires onLoadmore.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                // Both overlays are cleared before the retry so that an empty or failing reply can
                // show the right one again.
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
                // The spinner is stopped after a fixed 1300 ms rather than when the reply arrives,
                // so it also stops when offline or when the request fails.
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
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    // Example: after page 1 is shown, the first load-more asks for page 2 and the
                    // next for page 3; if page 3 has no rows, parseData shows the no-more-data
                    // toast and turns load-more off, while currentPage stays 3 until a refresh or
                    // tab change resets it.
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

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(p_id));
        map.put("type", String.valueOf(type));
        map.put("page", String.valueOf(currentPage));
        // The reply goes to success or error on this callback; success hides the loading overlay
        // and parses, while error hides the list and shows the no-network view whatever the cause.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "flowmetercapacity/reportList?", map, 0, new HttpCallBackListener2() {

            @Override
            public void success(int method, String string) {
                Log.e("test", "产能记录=" + string);
                // context is set to null in onDetach, so a reply that comes after the fragment
                // leaves its activity is ignored before any view is touched.
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                parseData(string);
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
     * Parses the body twice: first as CommonRespBean for code and msg, then, only for code 0, as
     * the full list bean. Code 0 appends rows or shows the end or empty state, 10 shows the empty
     * view, 404 logs the user out, and any other code shows the server message.
     */
    private void parseData(String string) {
        //产能记录表
        CommonRespBean commonRespBean = JSON.parseObject(string, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            FlowCapacityReportListBean flowCapacityReportListBean = JSON.parseObject(string, FlowCapacityReportListBean.class);
            if (isDown) {
                mList.clear();
            }
            // With rows, load-more is enabled again after an earlier end-of-data state, and the
            // list replaces any empty or no-network overlay.
            if (flowCapacityReportListBean.data.size() > 0) {
                mList.addAll(flowCapacityReportListBean.data);
                mRefreshLayout.setEnableLoadmore(true);
                mListView.setVisibility(View.VISIBLE);
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                // adapter is set to null on each tab tap and in onDestroyView, so the next page
                // with rows makes a new adapter and binds it to the current ListView; otherwise
                // the existing one is only updated.
                if (adapter == null) {
                    adapter = new CapacityReportListAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }
                // The listener is set again on each successful page; it reads the tapped row from
                // mList, so positions match the rows shown.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), ReportH5Activity.class);
                        // The report page receives the current period type, the row's date range,
                        // the device id and a fixed device_type of 5.
                        intent.putExtra("type", type);
                        intent.putExtra("start_time", mList.get(position).start_date);
                        intent.putExtra("end_time", mList.get(position).end_date);
                        intent.putExtra("p_id", p_id);
                        intent.putExtra("device_type", 5);
                        startActivity(intent);
                    }
                });
            } else if (isUp && currentPage > 1) {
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
        } else if (commonRespBean.code == 10) {
            mListView.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            if (no_data.getVisibility() == View.GONE) {
                no_data.setVisibility(View.VISIBLE);
            }
        } else if (commonRespBean.code == 404) {
            // Clears the saved mobile and uid, opens LoginActivity and finishes the host; all of
            // this is skipped when the fragment has no activity.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
                SharedPreferencesUtils.saveParam(getActivity(), "uid", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One handler serves the three period tabs, the retry button in the no-network view and the
     * filter icon.
     */
    @OnClick({R.id.statics_report_year, R.id.statics_report_week, R.id.statics_report_mon, R.id.net_try, R.id.iv_shaixuan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_shaixuan:
                //显示筛选框
                showSelDialog();
                break;
            case R.id.statics_report_week:
                // Dropping the adapter makes parseData build a new one for the new period, and
                // connectNet clears mList and reloads from page 1.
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
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    /**
     * Chip chosen in the open dialog; it only becomes mReadReportSubmitType when confirm passes
     * the time check, so closing the dialog leaves the committed choice unchanged.
     */
    private int mReadReportType = 0;
    /**
     * Committed chip index; when the dialog is built, this chip is the one drawn highlighted.
     */
    private int mReadReportSubmitType = 0;

    private void showSelDialog() {
        final String[] arrayStr = getResources().getStringArray(R.array.report_statistics_type);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reportstatistics_select, null);
        ImageView closeView = view.findViewById(R.id.dialog_fcs_close);
        final TextView starttime = view.findViewById(R.id.dialog_starttime);
        final TextView endtime = view.findViewById(R.id.dialog_endtime);
        Button button = view.findViewById(R.id.dialog_sure);
        mBottomDialog = CommonUtils.createBottomDialog(context, view);
        final FlowLayout mFlowLayout = view.findViewById(R.id.flowLayout);
        // Shows the last confirmed times, or CommonUtils.getFormatTime() before anything has been
        // confirmed.
        starttime.setText(!TextUtils.isEmpty(mReportStartTime) ? mReportStartTime : CommonUtils.getFormatTime());
        endtime.setText(!TextUtils.isEmpty(mReportEndTime) ? mReportEndTime : CommonUtils.getFormatTime());
        mFlowLayout.removeAllViews();
        String allString = context.getResources().getString(R.string.all);
        if (arrayStr != null && arrayStr.length != 0) {
            int length = arrayStr.length;
            // Builds one chip per string-array entry and stops at the first null entry; chip index
            // j is also the type value later sent to the statistics page.
            for (int j = 0; j < length && arrayStr[j] != null; j++) {
                View addView = LayoutInflater.from(context).inflate(R.layout.view_electricity_showdata, null);
                TextView tv2 = (TextView) addView.findViewById(R.id.tv_content);
                tv2.setText(arrayStr[j]);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = DeviceUtils.dip2px(context, 5);
                mFlowLayout.addView(addView, lp);
                if (mReadReportSubmitType == j) {
                    mFlowLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_login_button);
                    ((TextView) mFlowLayout.getChildAt(j).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
                } else {
                    mFlowLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_blue_stroke);
                    ((TextView) mFlowLayout.getChildAt(j).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
                }
                final int finalI = j;
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a chip only records the pending choice and recolors the chips:
                        // the tapped one gets the filled style and every other one the outlined
                        // style.
                        mReadReportType = finalI;
                        mFlowLayout.getChildAt(finalI).setBackgroundResource(R.drawable.bg_login_button);
                        ((TextView) mFlowLayout.getChildAt(finalI).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));
                        for (int i = 0; i < length; i++) {
                            if (finalI != i) {
                                mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_blue_stroke);
                                ((TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.login_button_color));
                            }
                        }
                    }
                });
            }
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtils.checkTime rejects the two shown times, a toast appears and the
                // dialog stays open with nothing saved.
                if (!CommonUtils.checkTime(starttime, endtime)) {
                    Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The chip and times are saved before the launch so the next dialog opens with
                // them.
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
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });
    }

    /**
     * 选择时间控件
     */
    private void showTimePick(final TextView tv) {
        // The picker range runs from a fixed earliest time to the current minute, in the same
        // yyyy-MM-dd HH:mm pattern the chosen value is written back in.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        String now = format.format(date);
        CustomDatePicker mTimerPicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tv.setText(time);
            }
        }, "2016-01-01 00:00", now);
        // The picker opens at the time already shown in the field, and the handler writes the
        // chosen time back to the same TextView, which the confirm button reads.
        mTimerPicker.show(tv.getText().toString());
        mTimerPicker.showSpecificTime(true); // 显示时和分
        mTimerPicker.setIsLoop(true); // 允许循环滚动
    }

    /**
     * 提交数据进入H5页面
     */
    private void submitReportStatistics(String type, String startTime, String endTime) {
        // 跳转H5页面
        Map<String, String> publicMap = new HashMap<>();
        // The type parameter here is the chip index as text and hides the period field of the same
        // name; it is sent together with the two times and the device id.
        publicMap.put("type", type);
        publicMap.put("starttime", startTime);
        publicMap.put("endtime", endTime);
        publicMap.put("id", String.valueOf(p_id));
        Intent intent = new Intent(getContext(), MyWebActivity.class);
        intent.putExtra("type", "3");
        // HttpUtils.getH5Url builds the meterReading address from these parameters; MyWebActivity
        // receives it with a fixed type "3" and a title joined from two string resources.
        intent.putExtra("url", HttpUtils.getH5Url(UrlConfig.BASE_URL + "flowmetercapacity/meterReading?", getContext(), publicMap));
        intent.putExtra("title", getResources().getString(R.string.flow_meter_home) + getResources().getString(R.string.statistics_report));
        startActivity(intent);
    }

    /**
     * Deselects all three period tabs; each caller then selects one, so exactly one tab ends up
     * marked.
     */
    private void clearType() {
        statics_report_week.setSelected(false);
        statics_report_mon.setSelected(false);
        statics_report_year.setSelected(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ListView goes away with the view, so the adapter bound to it is dropped and rebuilt
        // on the next successful page.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With context cleared, later success callbacks from getData return early.
        context = null;
    }
}

/*
 * Shows a paged list of energy statistics reports for the device whose id arrives as the hosting
 * activity's "energy_id" extra, switchable between week, month and year periods, and opens a web
 * report for a tapped row or for a custom filter. connectNet starts a fresh first-page load,
 * getData posts the id, period type and page to the report list endpoint, and parseData merges the
 * reply into mList and switches between the list, empty and no-network panels. Pull-to-refresh and
 * load-more reuse getData, with the isDown and isUp flags telling parseData whether to replace or
 * append. A request sequence number, bumped only by connectNet, drops successful replies to loads
 * started before the latest connectNet. The filter dialog keeps a pending choice apart from the
 * last confirmed one and turns the confirmed one into a web page query.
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
 * 电量统计报表
 */
public class EnergyReportFragment extends Fragment {

    /**
     * Activity set in onAttach and used for network checks, requests, toasts and the filter
     * dialog.
     */
    private Context context;
    private String flow_meter_sn;
    private Dialog mBottomDialog;
    /**
     * Device id from the "energy_id" extra, sent as "id" in both requests and parsed with
     * Integer.valueOf when a row is opened, so row clicks need it to be a decimal integer string.
     */
    private String p_id;
    /**
     * 1-based page index; connectNet and pull-to-refresh reset it to 1, and load-more increments
     * it before requesting.
     */
    private int currentPage = 1;
    /**
     * Set by pull-to-refresh so parseData replaces mList instead of appending; it stays true until
     * a load-more clears it.
     */
    private boolean isDown;
    /**
     * Set by load-more; together with currentPage above 1, an empty reply is read as the end of
     * data.
     */
    private boolean isUp;
    /**
     * getData captures this value, and a success reply whose captured value no longer matches is
     * dropped. Example: switching from week to month while the week request is pending moves it
     * from 1 to 2, so the week reply carrying 1 is ignored.
     */
    private int mRequestSeq;

    @ViewInject(R.id.statics_report_week)
    private TextView statics_report_week;
    @ViewInject(R.id.statics_report_mon)
    private TextView statics_report_mon;
    @ViewInject(R.id.statics_report_year)
    private TextView statics_report_year;
    @ViewInject(R.id.statics_report_refresh)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.statics_report_lv)
    private ListView mListView;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.iv_shaixuan)
    private ImageView mIvShaixuan;

    /**
     * Created on the first non-empty reply and updated in place afterwards; nulled on tab switch
     * and view destruction so the next reply builds a new one.
     */
    private StatisticsReportListAdapter adapter;
    /**
     * Values 0, 1 and 2 stand for the week, month and year tabs; sent as "type" and passed on to
     * the row report page.
     */
    private int type;//默认周报表
    /**
     * Rows shown by the adapter, accumulated across pages; cleared by connectNet before sending
     * and by parseData on a refresh reply.
     */
    private ArrayList<FlowReportListBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Last confirmed filter times; null until the dialog is first confirmed, in which case the
     * dialog falls back to CommonUtils.getFormatTime().
     */
    private String mReportStartTime;
    private String mReportEndTime;
    /**
     * Chip index picked in the open filter dialog; reset to mReadReportSubmitType each time the
     * dialog opens.
     */
    private int mReadReportType = 0;
    /**
     * Chip index last confirmed with the dialog's sure button; starts at 0, the first
     * report_statistics_type entry.
     */
    private int mReadReportSubmitType = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_report_statics, container, false);
        // Injection must run before setData, since setData and connectNet use the @ViewInject
        // fields, and it also binds the @OnClick handler.
        ViewUtils.inject(this, mView);

        // setData reads the device id and selects the week tab, both of which the first request
        // needs.
        setData();
        //请求网络数据
        connectNet();

        return mView;
    }

    /**
     * Restarts loading from page 1 for the current type. Bumping mRequestSeq makes earlier
     * in-flight replies ignored, and mList is emptied so rows from another period are not kept.
     * Without network the list is hidden and the no-network panel shown, leaving mList untouched.
     */
    private void connectNet() {
        currentPage = 1;
        mRequestSeq++;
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
        // The page name must match the one passed to onPageEnd in onPause so Umeng pairs the start
        // and end of the page view.
        MobclickAgent.onPageStart("ReportStatisticsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReportStatisticsFragment");
    }

    private void setData() {
        // Without this extra p_id stays null.
        p_id = getActivity().getIntent().getStringExtra("energy_id");

        clearType();
        statics_report_week.setSelected(true);
        type = 0;
        // The loading overlay stays visible until a current success reply hides it in getData.
        CustomGifView refreshFlow = loading.findViewById(R.id.home_loading_gif);
        refreshFlow.setMovieResource(R.drawable.loading_gif);
        mIvShaixuan.setVisibility(View.VISIBLE);

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);
        // Lets a first page shorter than the screen still trigger automatic load-more.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list is not cleared here, so old rows stay visible until parseData replaces
                // them with the reply.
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
                // The spinner closes after a fixed 1300 ms, whether the reply has arrived, failed
                // or was never sent.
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
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    // The page advances only when a request is actually sent, so an offline
                    // attempt does not skip a page.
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
     * Posts id, type and currentPage; the captured seq lets success drop replies superseded by a
     * later connectNet. On error the list is hidden and the no-network panel shown.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", p_id);
        map.put("type", String.valueOf(type));
        map.put("currentPage", String.valueOf(currentPage));
        String post_url = "Energyefficiency/reportList?";
        final int seq = mRequestSeq;
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + post_url, map, 0,
                new HttpCallBackListener2() {
                    @Override
                    public void success(int responseCode, String msg) {
                        Log.e("test", "统计报表=" + msg);
                        if (seq != mRequestSeq) {
                            return;
                        }
                        loading.setVisibility(View.GONE);
                        parseData(msg);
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
     * Parses the reply twice: first as CommonRespBean to read code and msg, then, for code 0, as
     * FlowReportListBean for the rows. Code 0 fills or extends the list, code 10 shows the empty
     * panel, code 404 logs the user out, and any other code only toasts msg.
     */
    private void parseData(String msg) {
        CommonRespBean r = JSON.parseObject(msg, CommonRespBean.class);
        if (r.code == 0) {
            FlowReportListBean mResultBean = JSON.parseObject(msg, FlowReportListBean.class);

            // Only refresh replies clear here; connectNet already cleared before sending, and
            // load-more replies append.
            if (isDown) {
                mList.clear();
            }

            if (mResultBean.data.list.size() > 0) {
                mList.addAll(mResultBean.data.list);
                // A non-empty page turns load-more back on, since an earlier empty load-more page
                // may have turned it off.
                mRefreshLayout.setEnableLoadmore(true);
                mListView.setVisibility(View.VISIBLE);
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                // adapter is null after a tab switch or a view rebuild, so the current ListView
                // gets a fresh adapter; otherwise the existing one is handed the same mList.
                if (adapter == null) {
                    adapter = new StatisticsReportListAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }

                // Set again on every non-empty page; it reads type and mList at click time, so the
                // position indexes the accumulated list across all loaded pages.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), ReportH5Activity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("start_time", mList.get(position).startDate);
                        intent.putExtra("end_time", mList.get(position).endDate);
                        intent.putExtra("p_id", Integer.valueOf(p_id));
                        intent.putExtra("device_type", 0);
                        startActivity(intent);
                    }
                });
            } else {
                // An empty page after load-more beyond page 1 means the end of data: the list
                // keeps its rows and load-more is turned off. Example: pages 1 and 2 returned rows
                // and page 3 returns none, so currentPage is 3 and this branch runs. Any other
                // empty reply, including an empty first page, shows the empty panel.
                if (isUp && currentPage > 1) {
                    if (context != null) {
                        Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    }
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
        } else if (r.code == 10) {
            // Code 10 is handled the same way as an empty first page.
            mListView.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            if (no_data.getVisibility() == View.GONE) {
                no_data.setVisibility(View.VISIBLE);
            }
        } else if (r.code == 404) {
            // Clears the saved "mobile" and "uid" values, opens LoginActivity and finishes the
            // host activity; nothing happens if the fragment is no longer attached.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), r.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
                SharedPreferencesUtils.saveParam(getActivity(), "uid", "");
                startActivity(new Intent(getActivity(),LoginActivity.class));
                getActivity().finish();
            }
        } else if (context != null) {
            // The panels are left as they are; only the server's msg is shown.
            Toast.makeText(context,r.msg,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tab clicks drop the adapter and set the period before connectNet, so the reload restarts at
     * page 1 with the new type. net_try reloads the current type, and iv_shaixuan opens the filter
     * dialog.
     */
    @OnClick({R.id.statics_report_week,
            R.id.statics_report_mon,R.id.net_try,
            R.id.statics_report_year,R.id.iv_shaixuan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.statics_report_week:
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
            case R.id.iv_shaixuan:
                showSelDialog();
                break;
        }
    }

    /**
     * Builds a bottom dialog with one chip per report_statistics_type entry plus start and end
     * time fields. Chip clicks only change mReadReportType. The sure button checks the times,
     * commits type and times, then opens the web report, so closing the dialog without confirming
     * discards the pending choice.
     */
    private void showSelDialog() {
        String[] reports = getResources().getStringArray(R.array.report_statistics_type);
        // Reopening starts from the last confirmed chip, not from an unconfirmed click in an
        // earlier opening.
        mReadReportType = mReadReportSubmitType;
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_reportstatistics_select, null);
        ImageView dialog_fcs_close = view.findViewById(R.id.dialog_fcs_close);
        TextView dialog_starttime = view.findViewById(R.id.dialog_starttime);
        TextView dialog_endtime = view.findViewById(R.id.dialog_endtime);
        Button dialog_sure = view.findViewById(R.id.dialog_sure);
        mBottomDialog = CommonUtils.createBottomDialog(context, view);
        FlowLayout mFlowLayout = view.findViewById(R.id.flowLayout);

        dialog_starttime.setText(!TextUtils.isEmpty(mReportStartTime) ? mReportStartTime : CommonUtils.getFormatTime());
        dialog_endtime.setText(!TextUtils.isEmpty(mReportEndTime) ? mReportEndTime : CommonUtils.getFormatTime());
        // The layout was just inflated, so chips start at child index 0, matching the loop index
        // i.
        mFlowLayout.removeAllViews();
        String all = context.getResources().getString(R.string.all) ;
        if (reports != null && reports.length != 0) {
            final int size = reports.length;
            for (int i = 0; i < size; i++) {
                // A null entry ends chip creation.
                if (reports[i] == null) {
                    break;
                }
                View mTypeView = LayoutInflater.from(context).inflate(R.layout.view_electricity_showdata, null);
                TextView tv_type = mTypeView.findViewById(R.id.tv_content);
                tv_type.setText(reports[i]);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT);
                params.rightMargin = DeviceUtils.dip2px(context, 5);

                mFlowLayout.addView(mTypeView, params);

                // Child i is the chip just added, because chips are appended in order; the
                // confirmed index gets the filled style and the rest the outline style.
                if (mReadReportSubmitType == i) {
                    mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_login_button);
                    ((TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content)).setTextColor(getResources()
                            .getColor(R.color.white));
                } else {
                    mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_blue_stroke);
                    ((TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content)).setTextColor(getResources()
                            .getColor(R.color.login_button_color));
                }
                final int index = i;
                mTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records only the pending index, then restyles this chip as selected and
                        // each other chip as outlined.
                        mReadReportType = index;
                        mFlowLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_login_button);
                        ((TextView) mFlowLayout.getChildAt(index).findViewById(R.id.tv_content))
                                .setTextColor(getResources().getColor(R.color.white));
                        for (int j = 0; j < size; j++) {
                            if (index != j) {
                                mFlowLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_blue_stroke);
                                ((TextView) mFlowLayout.getChildAt(j).findViewById(R.id.tv_content))
                                        .setTextColor(getResources().getColor(R.color.login_button_color));
                            }
                        }
                    }
                });
            }
        }

        dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Invalid times keep the dialog open, and nothing is committed.
                if (!CommonUtils.checkTime(dialog_starttime, dialog_endtime)) {
                    Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Committing before submitting makes the next opening preselect this chip and
                // these times.
                mReadReportSubmitType = mReadReportType;
                mReportStartTime = dialog_starttime.getText().toString();
                mReportEndTime = dialog_endtime.getText().toString();
                //打开报表网页
                submitReportStatistics(String.valueOf(mReadReportType), mReportStartTime, mReportEndTime);
                mBottomDialog.dismiss();
            }
        });

        mBottomDialog.show();
        dialog_starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePick(dialog_starttime);
            }
        });

        dialog_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePick(dialog_endtime);
            }
        });

        dialog_fcs_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomDialog.dismiss();
            }
        });

    }

    /**
     * Opens a CustomDatePicker bounded from 2016-01-01 00:00 to the current minute and preselected
     * with the field's current text. A picked time is written back into the same field, which the
     * sure button later reads.
     */
    private void showTimePick(final TextView tv) {
        String now;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        now = sdf.format(new Date());

        CustomDatePicker mTimerPicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tv.setText(time);
            }
        }, "2016-01-01 00:00", now);

        mTimerPicker.show(tv.getText().toString());
        mTimerPicker.showSpecificTime(true);
        mTimerPicker.setIsLoop(true);
    }

    /**
     * Makes no server call itself. It turns type, times, id and sn into a URL through
     * HttpUtils.getH5Url on the meterReadReport path and opens it in MyWebActivity, with a title
     * joined from energy_analysis and statistics_report and a "type" extra of "3".
     */
    private void submitReportStatistics(String readReportType, String starttime, String endtime) {
        Map<String, String> map = new HashMap<>();
        // The chip index as a string, for example "0" for the first report_statistics_type entry.
        map.put("type", readReportType);
        map.put("starttime", starttime);
        map.put("endtime", endtime);
        map.put("id", String.valueOf(p_id));
        map.put("sn", flow_meter_sn);
        Intent intent = new Intent(getContext(), MyWebActivity.class);
        Log.d("tf123", "url " + HttpUtils.getH5Url(UrlConfig.BASE_URL + "Energyefficiency/meterReadReport?", getContext(), map));
        intent.putExtra("url", HttpUtils.getH5Url(UrlConfig.BASE_URL + "Energyefficiency/meterReadReport?", getContext(), map));
        intent.putExtra("title", getResources().getString(R.string.energy_analysis) + getResources().getString(R.string.statistics_report));
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    /**
     * Deselects all three tabs, so the caller's single setSelected leaves exactly one tab
     * highlighted.
     */
    private void clearType() {
        statics_report_week.setSelected(false);
        statics_report_mon.setSelected(false);
        statics_report_year.setSelected(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ListView is rebuilt with the next view, so parseData then attaches a new adapter
        // instead of updating one bound to the old ListView.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // context becomes null after detach. Network callbacks that still arrive skip their
        // toasts.
        context = null;
    }

}

/*
 * Shows a paged list of energy-saving history records for the id passed in the host activity's
 * intent as "energy_id", requesting ten records per page from the
 * energyefficiency/enconhistorylist endpoint. onCreateView injects the views, setData wires
 * pull-to-refresh and load-more, and connectNet starts the first request. Every request goes
 * through getData, and its response goes through parseData, which fills mList (shared with the
 * list adapter) and switches between the list, no-data and no-network views. When the adapter
 * reports a position through its CalcListener, a day-count dialog opens EnergySavingDataActivity.
 * A bottom-sheet selector builds a report URL and opens it in MyWebActivity.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.EnergySavingDataActivity;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.adapter.energy.EnergyConservationListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergySaveCalcBean;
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

public class EnergyConservationFragment extends Fragment {

    @ViewInject(R.id.statics_report_ll)
    private LinearLayout statics_report_ll;
    @ViewInject(R.id.statics_report_refresh)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.statics_report_lv)
    private ListView mListView;
    /**
     * Set by the refresh and load-more listeners before they call getData. parseData reads them to
     * decide whether to clear mList and how to treat an empty page.
     */
    private boolean isUp;
    private boolean isDown;
    /**
     * One-based page number sent as the "page" parameter. connectNet and pull-to-refresh reset it
     * to 1, and load-more increments it.
     */
    private int currentPage = 1;
    /**
     * The same list instance is handed to the adapter, so parseData's clear and addAll change what
     * the adapter shows.
     */
    private ArrayList<EnergySaveCalcBean.DataBean.ListBean> mList = new ArrayList<>();
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    private String p_id;
    private Context context;
    private int type;
    private EnergyConservationListAdapter adapter;
    private String mReportStartTime;
    private String mReportEndTime;
    /**
     * Chip index tapped in the report dialog but not yet confirmed. mReadReportSubmitType holds
     * the index last confirmed with the sure button, and that one decides which chip is
     * highlighted when the dialog opens.
     */
    private int mReadReportType = 0;
    private int mReadReportSubmitType = 0;
    /**
     * Kept as a field so the sure and close listeners created inside showSelDialog can dismiss the
     * dialog that is currently shown.
     */
    private Dialog mBottomDialog;
    private EditText input_dialog_title;
    private String flow_meter_sn;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached here because the network checks, toasts and requests all use this field, and
        // onDetach clears it.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_statics, container, false);
        ViewUtils.inject(this, view);
        // The report header layout is hidden, so this screen shows only the history list.
        statics_report_ll.setVisibility(View.GONE);
        setData();
        connectNet();
        return view;
    }

    private void connectNet() {
        // Starting over at page 1 and clearing mList before the request matters on the first load.
        // At that point isDown is still false, so parseData would not clear the list itself.
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            mList.clear();
            getData();
        } else {
            if (no_data.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            // Offline: the list is hidden and the no-network view is shown. Its retry button calls
            // back into this method through onClick.
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EnergyConservationFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EnergyConservationFragment");
    }

    private void setData() {
        // Read from the host activity's intent, not from fragment arguments. getData sends it
        // unchanged as "id", so a missing extra means a null id parameter.
        p_id = getActivity().getIntent().getStringExtra("energy_id");
        // The loading overlay stays visible until the first successful response hides it in
        // getData.
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);
        // Load-more can fire even when fewer rows than fit on screen are shown, so a short first
        // page can trigger a request for page 2 right away.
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
                // The header is closed after a fixed 1300 ms, not when the response arrives. This
                // also happens when the device is offline and no request was made.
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
                    // The counter moves forward before the request. For example, after page 1 a
                    // load-more asks for page "2" with limit "10".
                    currentPage++;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // As with refresh, the footer closes on a fixed delay, whatever the request
                // outcome.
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
        HashMap<String, String> params = new HashMap<>();
        params.put("id", p_id);
        params.put("limit", "10");
        params.put("page", String.valueOf(currentPage));
        // Uses method code 0. The callback runs success with the raw JSON or error with an
        // HttpException.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "energyefficiency/enconhistorylist?", params, 0, new HttpCallBackListener2() {

            @Override
            public void success(int methodCode, String json) {
                if (context == null) {
                    return;
                }
                Log.e("tf123", "节能预估=" + json);
                // The loading overlay is hidden only on a successful response, just before
                // parsing.
                loading.setVisibility(View.GONE);
                parseData(json);
            }

            @Override
            public void error(HttpException error) {
                // Any transport error shows the no-network view in place of the list, whichever
                // gesture started the request.
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String json) {
        // The body is parsed twice: first as CommonRespBean to read code and msg, then as
        // EnergySaveCalcBean only when code is 0.
        CommonRespBean respBean = JSON.parseObject(json, CommonRespBean.class);
        if (respBean.code == 0) {
            EnergySaveCalcBean energySaveCalcBean = JSON.parseObject(json, EnergySaveCalcBean.class);
            // Only a pull-down replaces the list. A load-more response is appended to the rows
            // already shown.
            if (isDown) {
                mList.clear();
            }
            if (energySaveCalcBean.data.list.size() > 0) {
                mList.addAll(energySaveCalcBean.data.list);
                // Load-more is enabled again here, because an earlier empty page may have turned
                // it off.
                mRefreshLayout.setEnableLoadmore(true);
                mListView.setVisibility(View.VISIBLE);
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                // The adapter is created once per view. onDestroyView nulls it, so a recreated
                // view gets a new adapter bound to its new ListView.
                if (adapter == null) {
                    adapter = new EnergyConservationListAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }
                // The listener is set again on every non-empty page. The position it reports
                // indexes mList, which selectDayDialog uses to pick the record id.
                adapter.setCalcListener(new EnergyConservationListAdapter.CalcListener() {
                    @Override
                    public void onCalcPosition(int position) {
                        selectDayDialog(position);
                    }
                });
            } else if (isUp && currentPage > 1) {
                Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.setEnableLoadmore(false);
            } else {
                // An empty result on the first page or on a refresh shows the no-data view.
                mListView.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                if (no_data.getVisibility() == View.GONE) {
                    no_data.setVisibility(View.VISIBLE);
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
            // Any other code only shows the server's msg text as a toast.
            Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    //天数弹窗
    private void selectDayDialog(final int position) {
        // The input field is stored in input_dialog_title, so each time the dialog opens it
        // replaces the field used by the sure handler.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_day, null, false);
        input_dialog_title = (EditText) inflate.findViewById(R.id.input_dialog_et);
        ImageView delete = (ImageView) inflate.findViewById(R.id.delete);
        TextView treat = (TextView) inflate.findViewById(R.id.input_dialog_sure);
        final Dialog dialog = CommonUtils.createCenterDialog(getActivity(), inflate);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditText inside the
        // dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();

        treat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepted values are 1 to 30 after trimming. For example, "7" opens
                // EnergySavingDataActivity with the selected record's id and day "7". "0" shows
                // is_input_day1, while "31", "-3" and "abc" show is_input_day. The dialog stays
                // open on any invalid input.
                String s = input_dialog_title.getText().toString().trim();
                try {
                    Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), getResources().getString(R.string.is_input_day), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Integer.parseInt(s) <= 30 && Integer.parseInt(s) > 0) {
                    // The day is passed as the trimmed string, not as the parsed int.
                    startActivity(new Intent(getContext(), EnergySavingDataActivity.class).putExtra("id", mList.get(position).id).putExtra("day", s));
                    dialog.dismiss();
                } else if (Integer.parseInt(s) == 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.is_input_day1), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.is_input_day), Toast.LENGTH_SHORT).show();
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Bound through the xUtils annotation to the retry button inside the no-network view.
     */
    @OnClick(R.id.net_try)
    public void onClick(View view) {
        if (view.getId() == R.id.net_try) {
            connectNet();
        }
    }


    private void showSelDialog() {
        // Each entry of report_statistics_type becomes one chip. A chip's index in the array is
        // also the report "type" value submitted.
        String[] mReportType = getResources().getStringArray(R.array.report_statistics_type);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reportstatistics_select, null);
        ImageView cloes = (ImageView) view.findViewById(R.id.dialog_fcs_close);
        final TextView starttime = (TextView) view.findViewById(R.id.dialog_starttime);
        final TextView endtime = (TextView) view.findViewById(R.id.dialog_endtime);
        Button sure = (Button) view.findViewById(R.id.dialog_sure);
        mBottomDialog = CommonUtils.createBottomDialog(context, view);
        final FlowLayout mFlowLayout = (FlowLayout) view.findViewById(R.id.flowLayout);
        // Uses the last confirmed range if there is one, and otherwise CommonUtils.getFormatTime()
        // for both ends.
        starttime.setText(TextUtils.isEmpty(mReportStartTime) ? CommonUtils.getFormatTime() : mReportStartTime);
        endtime.setText(TextUtils.isEmpty(mReportEndTime) ? CommonUtils.getFormatTime() : mReportEndTime);
        // Clearing the layout first keeps child index i equal to array index i, which the
        // getChildAt calls below rely on.
        mFlowLayout.removeAllViews();
        context.getResources().getString(R.string.all);
        if (mReportType != null && mReportType.length != 0) {
            final int num = mReportType.length;
            for (int i = 0; i < num; i++) {
                // Stops at the first null entry, but the highlight loop below still runs up to
                // num.
                if (mReportType[i] == null) break;
                final View inflate = LayoutInflater.from(context).inflate(R.layout.view_electricity_showdata, null);
                TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
                tvContent.setText(mReportType[i]);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = DeviceUtils.dip2px(context, 5);
                mFlowLayout.addView(inflate, lp);
                if (this.mReadReportSubmitType == i) {
                    mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_login_button);
                    TextView tv = (TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content);
                    tv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mFlowLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_blue_stroke);
                    TextView tv = (TextView) mFlowLayout.getChildAt(i).findViewById(R.id.tv_content);
                    tv.setTextColor(getResources().getColor(R.color.login_button_color));
                }
                final int finalI = i;
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only changes the pending choice and the highlight, so one chip is
                        // white-on-filled and the others are outlined. Nothing is committed until
                        // sure is pressed.
                        mReadReportType = finalI;
                        mFlowLayout.getChildAt(finalI).setBackgroundResource(R.drawable.bg_login_button);
                        TextView tv = (TextView) mFlowLayout.getChildAt(finalI).findViewById(R.id.tv_content);
                        tv.setTextColor(getResources().getColor(R.color.white));
                        for (int j = 0; j < num; j++) {
                            if (finalI == j) continue;
                            mFlowLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_blue_stroke);
                            TextView otherTv = (TextView) mFlowLayout.getChildAt(j).findViewById(R.id.tv_content);
                            otherTv.setTextColor(getResources().getColor(R.color.login_button_color));
                        }
                    }
                });
            }
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommonUtils.checkTime validates the two displayed times. If it fails, the dialog
                // stays open and nothing is stored.
                if (!CommonUtils.checkTime(starttime, endtime)) {
                    Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Commits the pending chip and the displayed range, so the next time the dialog
                // opens it starts from these values.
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
        cloes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });
    }


    private void showTimePick(final TextView tv) {
        // The picker is given the range from 2016-01-01 00:00 up to the current minute, in the
        // same "yyyy-MM-dd HH:mm" pattern. The chosen time is written straight back into the
        // TextView that was tapped.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        CustomDatePicker mTimerPicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tv.setText(time);
            }
        }, "2016-01-01 00:00", format);
        // 显示时和分
        mTimerPicker.show(tv.getText().toString());
        mTimerPicker.showSpecificTime(true);
        mTimerPicker.setIsLoop(true);
    }

    /**
     * 创建报表统计
     */
    private void submitReportStatistics(String type, String starttime, String endtime) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", type);

        paramMap.put("starttime", starttime);
        paramMap.put("endtime", endtime);
        // String.valueOf turns a null id into the text "null", while getData sends p_id as it is.
        paramMap.put("id", String.valueOf(p_id));
        paramMap.put("sn", this.flow_meter_sn);

        Intent intent = new Intent(getContext(), MyWebActivity.class);
        // HttpUtils.getH5Url builds the page address from the report path, the context and the
        // parameter map. MyWebActivity receives it along with a combined title and type "3".
        intent.putExtra("url", HttpUtils.getH5Url(UrlConfig.BASE_URL + "Energyefficiency/meterReadReport?", getContext(), paramMap));
        intent.putExtra("title", getResources().getString(R.string.energy_analysis) + getResources().getString(R.string.statistics_report));
        intent.putExtra("type", "3");
        startActivity(intent);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter bound to the destroyed ListView, so parseData creates a fresh one
        // when the view is rebuilt.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // context is cleared on detach; a list response that arrives later checks this field and
        // returns early.
        context = null;
    }
}

/*
 * Shows a station's daily equivalent-level records and lets the user run and save an efficiency
 * calculation over a chosen time range. initData calls setData, which reads the station id from
 * the host activity's intent, fills the two time buttons and sets up pull-to-refresh. It then asks
 * the isRight endpoint whether the station can be shown; only a zero answer leads on to loading
 * the daily list, and any other answer shows a tips panel instead. Two tab buttons switch between
 * the daily list and a calculation panel, which loads past calculations each time it opens.
 * Calculate stores the result and its range, and Save posts those stored values.
 */
package com.fentevik.internet_of_things.fragment.station;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;
import com.fentevik.internet_of_things.adapter.station.StationEquivalentLevelAdapter;
import com.fentevik.internet_of_things.adapter.station.StationEquivalentLevelCalculationAdapter;
import com.fentevik.internet_of_things.bean.station.StationCalculateBean;
import com.fentevik.internet_of_things.bean.station.StationCalculateListBean;
import com.fentevik.internet_of_things.bean.station.StationEnergyRightBean;
import com.fentevik.internet_of_things.bean.station.StationEquivalentLevelBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.view.CustomDatePicker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StationEquivalentLevelFragment extends BaseFragment {
    private static final String TAG = StationEquivalentLevelFragment.class.getSimpleName();
    @ViewInject(R.id.btnEverydayCount)
    private Button mBtnEverydayCount;
    @ViewInject(R.id.btnCustomCalculate)
    private Button mBtnCostomCalculate;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.scrollView)
    private ScrollView mScrollView;
    @ViewInject(R.id.btnSave)
    private Button mBtnSave;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.btnStartTime)
    private Button mBtnStartTime;
    @ViewInject(R.id.btnEndTime)
    private Button mBtnEndTime;
    @ViewInject(R.id.tvIntegratedOutputEfficiency)
    private TextView mTvIntegratedOutputEfficiency;
    @ViewInject(R.id.calculateListView)
    private ListView mCalculateListView;
    @ViewInject(R.id.flContain)
    private FrameLayout flContain;
    @ViewInject(R.id.llTips)
    private LinearLayout llTips;
    @ViewInject(R.id.tvTips)
    private TextView tvTips;
    /**
     * Holds the daily rows; setShowView checks its list to choose between the list and the
     * no-network layout, so it stays null until a non-empty response arrives.
     */
    private StationEquivalentLevelAdapter mAdapter;
    /**
     * Last parsed calculate response, kept even when its code is non-zero; Save reads level and
     * use_ratio from it.
     */
    private StationCalculateBean mStationCalculateBean;
    /**
     * Start and end of the last calculation whose code was 0, so Save sends the range that
     * produced the stored figures rather than the buttons' current text.
     */
    private String mCalculateStartTime;
    private String mCalculateEndTime;
    /**
     * Station id read from the intent extra in setData; it is -1 when the extra is absent, and
     * that value is still sent to every endpoint.
     */
    private int mId;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_station_equivalent_level, container, false);
        ViewUtils.inject(this, rootView);
        setUserVisibleHint(true);
        return rootView;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void initData() {
        // setData runs before the isRight check so the id is known for that request; it runs a
        // second time when the check passes.
        setData();
        getStationEnergyIsRight();
    }

    /**
     * Without a network the request is skipped, and setShowView(1) shows the no-network layout
     * unless rows from an earlier load are still held.
     */
    private void connect() {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            getData();
        } else {
            setShowView(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the same TAG so the analytics session pairs up
        // across resume and pause.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void getStationEnergyIsRight() {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(mId));
        // The request sends only the station id; the callback decides whether the daily data is
        // loaded at all.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "stationenergy/isRight", UrlConfig.BASE_URL + "stationenergy/isRight?", map, 1, new HttpCallBackListener() {
            @Override
            public void success(int statusCode, String result) {
                try {
                    StationEnergyRightBean stationEnergyRightBean = JSON.parseObject(result, StationEnergyRightBean.class);
                    // Only isRight == 0 goes on to load data; setData re-reads the id and resets
                    // the time buttons and refresh listeners before connect. A null data field
                    // throws inside the try and ends in the no_data tip.
                    if (stationEnergyRightBean.data.isRight == 0) {
                        setData();
                        connect();
                    } else {
                        showEnergyNotRightDialog(stationEnergyRightBean.data.tips);
                    }
                } catch (Exception exception) {
                    // Parse failures and a missing data object land here, so the panel still
                    // appears with a generic message.
                    showEnergyNotRightDialog(getString(R.string.no_data));
                }
            }

            @Override
            public void error(int errorCode) {
                showEnergyNotRightDialog(getString(R.string.net_wrong));
            }

            @Override
            public void failure() {
                showEnergyNotRightDialog(getString(R.string.net_wrong));
            }
        });
    }

    /**
     * Shows the tips panel; an empty or null tip leaves whatever text tvTips already holds.
     */
    private void showEnergyNotRightDialog(String tip) {
        llTips.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(tip)) {
            tvTips.setText(tip);
        }
    }

    private void setData() {
        mId = getActivity().getIntent().getIntExtra("flow_detai_id", -1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        // Both times count back from now: the end button is one hour ago and the start button
        // three hours ago. At 15:30, for example, start shows 12:30 and end shows 14:30. 3600 *
        // 1000 * 3 is 10,800,000 ms, well inside int range.
        Date yesstoday = new Date(date.getTime() - 3600 * 1000);
        String threeBefore = dateFormat.format(new Date(date.getTime() - 3600 * 1000 * 3));
        String yesTody = dateFormat.format(yesstoday);
        mBtnStartTime.setText(threeBefore);
        mBtnEndTime.setText(yesTody);

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);
        // Load-more stays on even when the list doesn't fill the screen, and each load-more simply
        // repeats the full daily request.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull clears the no-network layout first; getData's callbacks bring it back if
                // there are still no rows.
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The spinner is closed after a fixed 1300 ms, whatever the state of the request,
                // since the callbacks never finish it themselves.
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

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(mId));
        // Fetches the daily records for mId; every path through the callbacks ends in
        // setShowView(1), so visibility always follows what mAdapter holds.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "stationenergy/everydayCount", UrlConfig.BASE_URL + "stationenergy/everydayCount?", map, 1, new HttpCallBackListener() {
            @Override
            public void success(int statusCode, String result) {
                try {
                    StationEquivalentLevelBean bean = JSON.parseObject(result, StationEquivalentLevelBean.class);
                    if (bean == null) {
                        setShowView(1);
                        return;
                    }

                    // A null bean returns early, code 0 fills or refreshes the list, and any other
                    // code shows the server's msg as a toast.
                    if (bean.code == 0) {
                        if (bean.data != null && bean.data.size() != 0) {
                            // A non-empty response gets a new adapter and a new click listener
                            // each time, and that listener reads from this response's list.
                            mAdapter = new StationEquivalentLevelAdapter(getContext(), bean.data);
                            mListView.setAdapter(mAdapter);
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("station_id", mId);
                                    // position indexes the list from the response that built this
                                    // adapter; the chart screen gets the station id, the row's
                                    // time and chart_type 5.
                                    bundle.putString("date_time", bean.data.get(position).time);
                                    bundle.putInt("chart_type", 5);
                                    Intent intent = new Intent(getContext(), LandSpaceChartActivity4.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }

                            });
                        } else {
                            // With an empty or null list no new adapter is made; the existing one,
                            // if any, is handed the list, so setShowView decides from whatever it
                            // then holds.
                            if (mAdapter != null) {
                                mAdapter.update(bean.data);
                            }
                        }
                        // Called on success too, so a good response switches to the list view and
                        // an empty one to the no-network layout.
                        setShowView(1);
                    } else {
                        setShowView(1);
                        Toast.makeText(getContext(), bean.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exception) {
                    setShowView(1);
                }
            }

            @Override
            public void error(int errorCode) {
                setShowView(1);
            }

            @Override
            public void failure() {
                setShowView(1);
            }
        });
    }

    private void getCalculateList() {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(mId));
        // Loads the station's past calculations into the second list; a non-zero code, a parse
        // error or a network failure leaves the list as it was.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "stationenergy/calculateList", UrlConfig.BASE_URL + "stationenergy/calculateList?", map, 1, new HttpCallBackListener() {
            @Override
            public void success(int statusCode, String result) {
                try {
                    StationCalculateListBean bean = JSON.parseObject(result, StationCalculateListBean.class);
                    if (bean == null) {
                        return;
                    }

                    if (bean.code == 0) {
                        // A fresh adapter is built on every load because setShowView(2) calls this
                        // each time the calculation tab opens.
                        StationEquivalentLevelCalculationAdapter adapter =
                                new StationEquivalentLevelCalculationAdapter(getContext(), bean.data);
                        mCalculateListView.setAdapter(adapter);
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void error(int errorCode) {

            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Sends the station id and the two range strings; on code 0 it records the range and enables
     * Save, and on any failure it disables Save.
     */
    private void getCalculate(String id, String start, String end) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("start_time", start);
        map.put("end_time", end);
        HttpUtils.requestNormalStringWithLogTag(getContext(), "stationenergy/calculate", UrlConfig.BASE_URL + "stationenergy/calculate?", map, 1, new HttpCallBackListener() {
            @Override
            public void success(int statusCode, String result) {
                try {
                    // The field is replaced before the code is checked, so a rejected response
                    // still overwrites the previous result, though Save is then disabled.
                    mStationCalculateBean = JSON.parseObject(result, StationCalculateBean.class);
                    if (mStationCalculateBean == null) {
                        return;
                    }

                    if (mStationCalculateBean.code == 0) {
                        mCalculateStartTime = start;
                        mCalculateEndTime = end;
                        // The label text is followed by use_ratio and a percent sign, so a
                        // use_ratio of 85 shows as the label then "85%".
                        mTvIntegratedOutputEfficiency.setText(getString(R.string.integrated_output_efficiency) + mStationCalculateBean.data.use_ratio + "%");
                        // Save is enabled only here, after a code 0 calculation; the other paths
                        // in this callback and the invalid-range check in onClick grey it out
                        // again.
                        mBtnSave.setEnabled(true);
                        mBtnSave.setBackgroundResource(R.drawable.bg_login_button);
                        return;
                    } else {
                        Toast.makeText(getContext(), mStationCalculateBean.msg, Toast.LENGTH_SHORT).show();
                        mBtnSave.setEnabled(false);
                        mBtnSave.setBackgroundResource(R.drawable.bg_gray_button);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    mBtnSave.setEnabled(false);
                    mBtnSave.setBackgroundResource(R.drawable.bg_gray_button);
                }
            }

            @Override
            public void error(int errorCode) {
                mBtnSave.setEnabled(false);
                mBtnSave.setBackgroundResource(R.drawable.bg_gray_button);
            }

            @Override
            public void failure() {
                mBtnSave.setEnabled(false);
                mBtnSave.setBackgroundResource(R.drawable.bg_gray_button);
            }
        });
    }

    /**
     * Posts the stored calculation; all three callbacks are empty, so the user gets no result and
     * the calculation list is not reloaded.
     */
    private void saveCalculate(String id, String level, String use_ratio, String start_time, String end_time) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("level", level);
        map.put("use_ratio", use_ratio);
        map.put("start_time", start_time);
        map.put("end_time", end_time);
        HttpUtils.requestNormalStringWithLogTag(getContext(), "stationenergy/saveCalculate", UrlConfig.BASE_URL + "stationenergy/saveCalculate?", map, 1, new HttpCallBackListener() {
            @Override
            public void success(int statusCode, String result) {

            }

            @Override
            public void error(int errorCode) {

            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Type 1 highlights the daily button and shows the list; type 2 highlights the calculation
     * button and shows the panel. Other values do nothing.
     */
    private void setBtnViewStatus(int type) {
        switch (type) {
            case 1:
                mBtnEverydayCount.setTextColor(getResources().getColor(R.color.white));
                mBtnEverydayCount.setBackgroundResource(R.drawable.bg_login_button);
                mBtnCostomCalculate.setTextColor(getResources().getColor(R.color.login_button_color));
                mBtnCostomCalculate.setBackgroundResource(R.drawable.bg_register_exp_button);
                setShowView(1);
                break;
            case 2:
                mBtnEverydayCount.setTextColor(getResources().getColor(R.color.login_button_color));
                mBtnEverydayCount.setBackgroundResource(R.drawable.bg_register_exp_button);
                mBtnCostomCalculate.setTextColor(getResources().getColor(R.color.white));
                mBtnCostomCalculate.setBackgroundResource(R.drawable.bg_login_button);
                setShowView(2);
                break;
        }
    }

    /**
     * Case 1 depends on mAdapter: no adapter or an empty list shows the no-network layout,
     * otherwise the list. Case 2 always shows the scroll panel and reloads the calculation list.
     */
    private void setShowView(int type) {
        switch (type) {
            case 1:
                // The three checks run in order, so a null adapter or a null list never reaches
                // size().
                if (mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() == 0) {
                    no_net.setVisibility(View.VISIBLE);
                    flContain.setVisibility(View.GONE);
                } else {
                    no_net.setVisibility(View.GONE);
                    flContain.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.GONE);
                }
                break;
            case 2:
                no_net.setVisibility(View.GONE);
                flContain.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                getCalculateList();
                break;
        }
    }

    /**
     * The picker ranges from a fixed earliest time up to the current minute, opens on the button's
     * current text and writes the chosen time back into that same button.
     */
    private void showTimePick(final Button button) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = df.format(new java.util.Date());
        String startTime = "2019-01-19 00:00";
        CustomDatePicker datePicker = new CustomDatePicker(getContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                button.setText(time);
            }
        }, startTime, now);
        datePicker.show(button.getText().toString());
        datePicker.showSpecificTime(true);
        datePicker.setIsLoop(true);
    }

    /**
     * One handler serves every bound click; the ids map to tab switching, calculation, saving, the
     * two time pickers and the retry button.
     */
    @OnClick({R.id.btnEverydayCount, R.id.btnCustomCalculate, R.id.btnCalculate, R.id.btnSave, R.id.btnStartTime, R.id.btnEndTime, R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEverydayCount:
                setBtnViewStatus(1);
                break;
            case R.id.btnCustomCalculate:
                setBtnViewStatus(2);
                break;
            case R.id.btnCalculate:
                // The two button texts and 3600 seconds go to CommonUtils.checkTimeWithSeconds; a
                // false result shows a toast, greys out Save and sends no request.
                if (!CommonUtils.checkTimeWithSeconds(mBtnStartTime.getText().toString(), mBtnEndTime.getText().toString(), 60 * 60)) {
                    Toast.makeText(getContext(), R.string.calculate_time_wrong, Toast.LENGTH_SHORT).show();
                    mBtnSave.setEnabled(false);
                    mBtnSave.setBackgroundResource(R.drawable.bg_gray_button);
                    return;
                }

                // The current button texts are passed as strings, and the range is only stored if
                // the response code is 0.
                getCalculate(String.valueOf(mId), mBtnStartTime.getText().toString(), mBtnEndTime.getText().toString());
                break;
            case R.id.btnSave:
                // Still null before any calculate response has been parsed, in which case Save
                // does nothing.
                if (mStationCalculateBean == null) {
                    return;
                }

                // Sends the level and ratio from the last calculation together with the range that
                // calculation used.
                saveCalculate(String.valueOf(mId), String.valueOf(mStationCalculateBean.data.level), String.valueOf(mStationCalculateBean.data.use_ratio), mCalculateStartTime, mCalculateEndTime);
                break;
            case R.id.btnStartTime:
                showTimePick(mBtnStartTime);
                break;
            case R.id.btnEndTime:
                showTimePick(mBtnEndTime);
                break;
            case R.id.net_try:
                // Retry goes through connect, so the network is checked again before the daily
                // list is requested.
                connect();
                break;
        }
    }


}

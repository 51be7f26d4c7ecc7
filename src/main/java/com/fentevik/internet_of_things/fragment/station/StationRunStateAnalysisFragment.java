/*
 * Shows a station's latest readings as collapsible cards, one per entry from the
 * station/realtimeData request, with pull-to-refresh and placeholder panels for no network and no
 * data. onCreateView injects the views, setData takes the station id from the host activity's
 * intent and sets up the refresh layout, and connectNet then requests data or shows the no-network
 * panel. A successful response reaches parseData only while the fragment still holds a context.
 * parseData rebuilds the cards and stores the bean in dataBean, which setListItem reads by card
 * index to wire row taps and expand arrows. Rows that have a chart open the landscape chart screen
 * for a window ending at the card's last time.
 */
package com.fentevik.internet_of_things.fragment.station;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.station.StationLastDataAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.station.RealTimeDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.MyListView;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Function: 站点运行状态分析
 */
public class StationRunStateAnalysisFragment extends Fragment {

    /**
     * Loading overlay, shown by connectNet and hidden by parseData or the error callback.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.station_real_time_content)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.station_real_time_ll)
    private LinearLayout ll_container;
    /**
     * Holds the host activity from onAttach until onDetach nulls it; the success callback checks
     * it before parsing.
     */
    private Context context;
    /**
     * Text form of the intent's int id, "-1" when the extra is absent.
     */
    private String station_id;
    /**
     * Most recent successful response; its data list order must match the order of the container
     * children.
     */
    private RealTimeDataBean dataBean;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_station_custom_monitor, container, false);
        // Fields annotated with ViewInject are null until this call, so it comes before any view
        // use.
        ViewUtils.inject(this, mView);
        CustomGifView loading_gif = loading.findViewById(R.id.home_loading_gif);
        loading_gif.setMovieResource(R.drawable.loading_gif);
        // Sets station_id before connectNet can send it with the request.
        setData();
        connectNet();
        return mView;
    }

    private void connectNet() {
        // The request only starts when a connection is reported; otherwise the loading overlay and
        // container are hidden in favour of the no-network panel.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            ll_container.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            ll_container.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timer under this page name; onPause ends it under the same
        // name.
        MobclickAgent.onPageStart("StationRealTimeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StationRealTimeFragment");
    }

    private void setData() {
        // Requires an attached activity, since the id is read from the activity intent.
        station_id = String.valueOf(getActivity().getIntent().getIntExtra("flow_detai_id", -1));
        setScroll();
    }

    private void getData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("station_id", station_id);
        String pre = UrlConfig.BASE_URL + "station/realtimeData?";
        // Request flag 0 comes back as the first argument of success, which ignores it.
        HttpUtils.requestNormalString2(context, pre, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int flag, String resultString) {
                // Drops a response that lands after onDetach, since parseData itself does not
                // check context.
                if (context == null) {
                    return;
                }
                parseData(resultString);
            }

            @Override
            public void error(HttpException e) {
                // A failed request is shown as the no-network state regardless of the cause.
                loading.setVisibility(View.GONE);
                ll_container.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }


        });
    }

    private void parseData(String resultString) {
        // Removes the cards from any earlier load so a refresh replaces them instead of appending.
        if (ll_container.getChildCount() != 0) {
            ll_container.removeAllViews();
        }
        loading.setVisibility(View.GONE);
        // The common envelope is read first for code and msg; the full bean is parsed only when
        // code is 0.
        CommonRespBean respBean = JSON.parseObject(resultString, CommonRespBean.class);
        if (respBean.code == 0) {
            dataBean = JSON.parseObject(resultString, RealTimeDataBean.class);
            if (dataBean.data.size() > 0) {
                for (int i = 0; i < dataBean.data.size(); i++) {
                    // No parent is given, and the content layout found inside is what gets added
                    // to the container.
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_station_real_time, null);
                    LinearLayout ll = view.findViewById(R.id.station_last_data_content);
                    // The adapter receives its own copy of the entry's data list.
                    ArrayList<RealTimeDataBean.RealTimeList.ListData.DataListBean> list = new ArrayList<>();
                    list.addAll(dataBean.data.get(i).list.dataList);
                    MyListView myListView = ll.findViewById(R.id.station_last_data_lv);
                    TextView textView = ll.findViewById(R.id.station_last_data_sn);
                    textView.setText(dataBean.data.get(i).p_name);
                    TextView textView1 = ll.findViewById(R.id.station_last_data_time);
                    textView1.setText(dataBean.data.get(i).list.lastTime);
                    StationLastDataAdapter adapter = new StationLastDataAdapter(context, list);
                    myListView.setAdapter(adapter);
                    ll_container.addView(ll);
                }
                // Called after the loop so that every card exists when children are matched to
                // entries by index.
                setListItem();
            } else {
                ll_container.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        } else if (respBean.code == 10) {
            ll_container.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        } else if (respBean.code == 404) {
            Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            if (getActivity() != null) {
                Intent i = new Intent(context, LoginActivity.class);
                getActivity().startActivity(i);
                getActivity().finish();
            }
        } else {
            // Other codes only show the server message.
            Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void setListItem() {
        for (int i = 0; i < ll_container.getChildCount(); i++) {
            LinearLayout mContent = (LinearLayout) ll_container.getChildAt(i);
            MyListView myListView = mContent.findViewById(R.id.station_last_data_lv);
            // Relies on child i having been built from entry i, which parseData guarantees by
            // clearing and then adding cards in list order.
            final RealTimeDataBean.RealTimeList realTimeList = dataBean.data.get(i);
            myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps p_type to the chart type sent on: "0" gives 1 and "1" gives 3 with
                    // chartText as the label, "2" gives 2 with the row name, and any other value
                    // ignores the tap.
                    if (Integer.valueOf(realTimeList.p_type) == 0) {
                        go2Chart(realTimeList.list.dataList.get(position).hasChart, realTimeList.list.lastTime,
                                realTimeList.list.dataList.get(position).chartText, realTimeList.p_id, 1);
                    } else if (Integer.valueOf(realTimeList.p_type) == 1) {
                        go2Chart(realTimeList.list.dataList.get(position).hasChart, realTimeList.list.lastTime,
                                realTimeList.list.dataList.get(position).chartText, realTimeList.p_id, 3);
                    } else if (Integer.valueOf(realTimeList.p_type) == 2) {
                        go2Chart(realTimeList.list.dataList.get(position).hasChart, realTimeList.list.lastTime,
                                realTimeList.list.dataList.get(position).name, realTimeList.p_id, 2);
                    }
                }
            });
            final ImageView arrow = mContent.findViewById(R.id.station_last_data_iv);
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the list and sets the arrow to match, collapsed when the list is
                    // hidden.
                    if (myListView.getVisibility() == View.VISIBLE) {
                        myListView.setVisibility(View.GONE);
                        arrowAnimation(false, arrow);
                    } else {
                        myListView.setVisibility(View.VISIBLE);
                        arrowAnimation(true, arrow);
                    }
                }
            });
        }

    }

    private void arrowAnimation(boolean expand, ImageView arrow) {
        if (expand) {
            // Rotates about the centre, for example 60 by 30 px gives pivot 30, 15; the angle is
            // set at once, 0 for expanded and 180 for collapsed.
            arrow.setPivotX(arrow.getWidth() / 2);
            arrow.setPivotY(arrow.getHeight() / 2);
            arrow.setRotation(0);
        } else {
            arrow.setPivotX(arrow.getWidth() / 2);
            arrow.setPivotY(arrow.getHeight() / 2);
            arrow.setRotation(180);
        }
    }

    private void go2Chart(int hasChart, String etime, String whichChart, String flowID, int type) {
        // Only rows with hasChart equal to 1 open a chart.
        if (hasChart == 1) {
            // The card's last time is the window end, and the start is computed from it.
            String stime = CommonUtils.getAirStartTime(etime);
            Intent i = new Intent(context, LandSpaceChartActivity4.class);
            Bundle bundle = new Bundle();
            bundle.putString("air_which_chart", whichChart);
            bundle.putInt("chart_type", type);
            // The numeric id is stored under a key chosen by type, for example type 1 as flow_id;
            // other types store none.
            if (type == 1) {
                bundle.putInt("flow_id", Integer.valueOf(flowID));
            } else if (type == 2) {
                bundle.putInt("air_device_chart_id", Integer.valueOf(flowID));
            } else if (type == 3) {
                bundle.putInt("ele_id", Integer.valueOf(flowID));
            }
            bundle.putString("air_stime", stime);
            bundle.putString("air_etime", etime);
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    /**
     * 设置下拉刷新
     */
    private void setScroll() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Load more is disabled here, while its listener is still set up below.
        mRefreshLayout.setEnableLoadmore(false);//不显示loading more
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears any visible placeholder and shows the container before the new request.
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                ll_container.setVisibility(View.VISIBLE);
                getData();
                // The refresh header closes after a fixed 1300 ms, independent of when the
                // response arrives.
                ll_container.postDelayed(new Runnable() {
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
                getData();
                ll_container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // context is cleared on detach, so a successful response that arrives after this point
        // is ignored.
        context = null;
    }

    @OnClick(R.id.net_try)
    public void onClick(View v) {
        if (v.getId() == R.id.net_try) {
            // The retry button on the no-network panel reruns the connectivity check and the
            // request.
            connectNet();
        }
    }

}

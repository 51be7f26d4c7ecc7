/*
 * Shows the latest readings of one flow meter as a list under a record time, switching among a
 * loading layer, the content view, a no-data layer and a no-network layer. The meter id comes from
 * the host activity's intent extra "flow_detai_id". onCreateView injects the views and sets up
 * pull-to-refresh, then connectNet either shows the no-network layer or starts getData. parseData
 * reads the response, fills the list and hooks item clicks to open the chart activity.
 * Pull-to-refresh and the retry button send the same request again. context is set on attach and
 * cleared on detach, and parseData returns early while it is null.
 */
package com.fentevik.internet_of_things.fragment.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.flow.FlowLastDataAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowLastDataBean;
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
import java.util.List;

//流量最新数据碎片
public class FlowDetailLastFragment extends Fragment {
    @ViewInject(R.id.flow_last_data_content)
    private LinearLayout mContentView;
    @ViewInject(R.id.flow_last_data_recordtime)
    private TextView time;
    @ViewInject(R.id.flow_last_data_lv1)
    private MyListView mListView;
    private Context context;
    /**
     * Replaced by a new list on each response with code 0 and a non-empty dataList; the adapter
     * and the item-click listener both hold that same list.
     */
    private List<FlowLastDataBean.FlowLastData.LastFlowChart> mList;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading; //加载层
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net; //无网络
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data; //无数据
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;//刷新框架
    /**
     * Stays -1 when the intent has no "flow_detai_id" extra; it is sent as the request's "id" and
     * passed on to the chart screen.
     */
    private int flow_meter_id;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holds the host activity until onDetach clears it; parseData and the toasts depend on it.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flow_last_data, container, false);
        ViewUtils.inject(this, view);
        // The animated gif lives inside the loading layer, so it shows whenever connectNet or a
        // request makes that layer visible.
        CustomGifView iv = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        iv.setMovieResource(R.drawable.loading_gif);
        // setData must run before connectNet, because getData sends flow_meter_id, which setData
        // reads from the intent.
        setData();
        connectNet();
        return view;
    }

    /**
     * Checks connectivity once before requesting; when offline it hides the content, loading and
     * no-data layers so only the no-network layer is left showing.
     */
    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            //加载网络请求数据
            getData();
        } else {
            mContentView.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            if (no_data.getVisibility() == View.VISIBLE) {
                no_data.setVisibility(View.GONE);
            }
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the period the
        // fragment is resumed.
        MobclickAgent.onPageStart("FlowDetailLastFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FlowDetailLastFragment");
    }

    /**
     * Reads the meter id, turns off list focus and configures the refresh layout; it runs once per
     * view creation.
     */
    private void setData() {
        //取上个页面传来的值
        flow_meter_id = getActivity().getIntent().getIntExtra("flow_detai_id", -1);
        //设置listview的焦点
        mListView.setFocusable(false);
        setScroll();//设置刷新
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(flow_meter_id)); //把流量id传给服务器
        // Posts the meter id to the latest-data endpoint. On success only the loading layer is
        // hidden and parseData decides which layer to show; on error the same no-network state as
        // connectNet's offline branch is shown.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.FLOW_LAST_DATA, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int statusCode, String response) {
                //开始解析数据
                loading.setVisibility(View.GONE);
                parseData(response);
            }

            @Override
            public void error(HttpException error) {
                mContentView.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                no_net.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Parses the response twice: first as CommonRespBean to read code and msg, then, only for code
     * 0, as FlowLastDataBean for the data. Code 10 shows the no-data layer, code 404 sends the
     * user to login, and any other code only shows msg in a toast.
     */
    private void parseData(String response) {
        if (context == null) {
            return;
        }
        CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
        if (bean.code == 0) {
            FlowLastDataBean lastBean = JSON.parseObject(response, FlowLastDataBean.class);
            // An empty dataList is handled like code 10: the content is hidden and the no-data
            // layer is shown.
            if (lastBean.data.dataList.size() > 0) {
                time.setText(lastBean.data.time);
                no_data.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
                mList = new ArrayList<>();
                mList.addAll(lastBean.data.dataList);
                FlowLastDataAdapter adapter = new FlowLastDataAdapter(context, mList);
                mListView.setAdapter(adapter);

                //只有hasChart=1的才有图表
                go2Chart(mList, lastBean);

            } else {
                mContentView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        } else if(bean.code==10){
            mContentView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }else if(bean.code==404){
            Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
            //删除记忆缓存内容
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            if (getActivity() != null) {
                Intent intent = new Intent(context, LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();

            }
        }else{
            Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
        }

    }

    //只有hasChart=1的才有折线图表

    private void go2Chart(final List<FlowLastDataBean.FlowLastData.LastFlowChart> list,final FlowLastDataBean bean) {
        // A new listener replaces the previous one on every successful parse, so clicks always use
        // the latest list and bean. Rows whose hasChart is not 1 ignore the click.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.get(position).hasChart ==1) {
                    //把查询时间传到下一页
                    String chooseTime = bean.data.lastTime;
                    // The chart window ends at the response's lastTime and starts at the time
                    // CommonUtils.getAirStartTime derives from it. Both go to
                    // LandSpaceChartActivity4 with chart_type 1, the row's chartText and the meter
                    // id.
                    String fromTime = CommonUtils.getAirStartTime(chooseTime);
                    Intent intent = new Intent(context, LandSpaceChartActivity4.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("air_which_chart",list.get(position).chartText);
                    bundle.putInt("chart_type",1);
                    bundle.putInt("flow_id", flow_meter_id);
                    bundle.putString("air_stime", fromTime);
                    bundle.putString("air_etime", chooseTime);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sets a classic header and a FalsifyFooter and turns load-more off. Each gesture calls
     * getData directly, without the connectivity check done in connectNet.
     */
    private void setScroll() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Clears the no-data and no-network layers before requesting, so the result of
                // this request alone decides what shows.
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The refresh indicator is stopped after a fixed 1300 ms, independent of when or
                // whether the request returns.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            } //刷新
        });
        // Load-more sends the same request as refresh, so the list is rebuilt rather than
        // extended, and its indicator also stops after 1300 ms.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //上拉加载
                getData();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            } //加载更多
        });
    }

    /**
     * The retry button goes back through connectNet, so connectivity is checked again before a
     * request is sent.
     */
    @OnClick(R.id.net_try)
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing context here makes a response that arrives after detach return early from
        // parseData.
        context = null;
    }
}

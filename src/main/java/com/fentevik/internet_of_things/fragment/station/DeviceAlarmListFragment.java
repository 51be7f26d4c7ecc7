/*
 * Shows a paged list of alarms for one device, fetched as JSON from the alarm list endpoint.
 * onCreateView injects the views, then setData reads the intent extras and wires pull-to-refresh
 * and load-more, and connectNet resets paging and starts the first getData. Each getData sends
 * device_id, from, currentPage and is_detect. Its callback hands the body to parseData, which
 * merges the page into mList according to the isDown/isUp flags set by the gesture that started
 * the request. parseData also switches between the list, loading, no-data and no-network panels.
 * The retry button runs connectNet again.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.flow.DeviceAlarmListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.DeviceAlarmListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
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

public class DeviceAlarmListFragment extends Fragment {

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.device_alarm_lv)
    private ListView mListView;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    private Context context;
    /**
     * Page counter sent as "currentPage". Refresh and connectNet reset it to 1, and load-more
     * increments it before requesting, so the first load-more asks for page 2.
     */
    private int currentPage = 1;
    /**
     * isDown and isUp record which gesture started the latest request. parseData reads isDown to
     * decide whether to clear mList and isUp to decide whether an empty page means "no more data".
     * Both are false on the first load from connectNet, which has already cleared mList.
     */
    private boolean isDown;
    private boolean isUp;
    /**
     * from, device_id and is_detect default to -1 when the intent lacks the extra, and are then
     * sent as the string "-1".
     */
    private int from;
    private int device_id;
    private int is_detect;
    private DeviceAlarmListAdapter adapter;
    /**
     * Backing list for the adapter. The same list object is passed to both the constructor and
     * update.
     */
    private ArrayList<DeviceAlarmListBean.AlarmData.AlarmList> mList = new ArrayList<>();

    public DeviceAlarmListFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached context used for requests, toasts and the adapter. onDetach clears it.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_alarm_list, container, false);
        ViewUtils.inject(this, view);
        CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
        // setData must run before connectNet, because getData reads the ids that setData copies
        // from the intent. Before setData they are still 0.
        setData();
        connectNet();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DeviceAlarmListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DeviceAlarmListFragment");
    }

    private void setData() {
        from = getActivity().getIntent().getIntExtra("from", -1);
        device_id = getActivity().getIntent().getIntExtra("flow_detai_id", -1);
        is_detect = getActivity().getIntent().getIntExtra("is_detect", -1);

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Auto load-more fires at the end of the list, even when the rows do not fill the screen.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                // A refresh restarts paging. The stale empty or offline panel is hidden before the
                // new request.
                currentPage = 1;
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The header is closed after a fixed 1300 ms, independent of when the response
                // arrives.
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
                // The load-more footer is likewise closed after 1300 ms.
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

    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            // A retry starts from page 1 with an empty list, so rows from earlier attempts are not
            // duplicated.
            currentPage = 1;
            mList.clear();
            no_net.setVisibility(View.GONE);
            no_data.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            no_data.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", String.valueOf(device_id));
        params.put("from", String.valueOf(from));
        params.put("currentPage", String.valueOf(currentPage));
        params.put("is_detect", String.valueOf(is_detect));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "alarm/alarmlist?", params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int resultCode, String result) {
                loading.setVisibility(View.GONE);
                parseData(result);
            }

            @Override
            public void error(HttpException e) {
                // Any HTTP error hides the list and shows the no-network panel, whichever gesture
                // started the request.
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String result) {
        // The body is first read only as the common envelope to get code and msg. The alarm
        // payload is parsed only when code is 0.
        CommonRespBean baseBean = JSON.parseObject(result, CommonRespBean.class);
        if (baseBean.code == 0) {
            DeviceAlarmListBean deviceBean = JSON.parseObject(result, DeviceAlarmListBean.class);
            // Load-more stays enabled only while the reported total exceeds 10. For example, a
            // total of 8 disables it and a total of 25 enables it.
            if (deviceBean.data.total > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            // On refresh, the old rows are dropped before page 1 is appended. On load-more, rows
            // accumulate: 10 rows plus a page 2 of 10 gives 20.
            if (isDown) {
                mList.clear();
            }
            mList.addAll(deviceBean.data.list);
            // Tests the size of the page just received, not of mList.
            if (deviceBean.data.list.size() > 0) {
                // The adapter is created once per view. onDestroyView nulls it, so a recreated
                // view binds a new adapter to its new ListView.
                if (adapter == null) {
                    adapter = new DeviceAlarmListAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }
                if (mListView.getVisibility() == View.GONE) {
                    mListView.setVisibility(View.VISIBLE);
                }
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
            } else {
                // An empty page after load-more shows a toast, closes the footer and disables
                // further load-more. An empty first page or refresh shows the no-data panel
                // instead.
                if (isUp && currentPage > 1) {
                    if (context != null) {
                        Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    }
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    mListView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }

            }
        } else if (baseBean.code == 10) {
            // Code 10 is treated as an empty result: the list is hidden and the no-data panel is
            // shown.
            mListView.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            no_data.setVisibility(View.VISIBLE);
        } else if (baseBean.code == 404) {
            // Code 404 shows the message, stores an empty "mobile", opens LoginActivity and
            // finishes the host activity. This is done only while the fragment is still attached.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), baseBean.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        } else {
            // Any other code only shows the server message, as in the 404 branch only while
            // getActivity is not null.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), baseBean.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Retry button on the no-network panel.
     */
    @OnClick({R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:
                connectNet();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // context is cleared on detach. A network callback that arrives later may then pass null
        // to the adapter.
        context = null;
    }
}

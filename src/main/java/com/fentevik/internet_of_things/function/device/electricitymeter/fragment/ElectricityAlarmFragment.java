/*
 * Shows a paged list of alarms for one electricity meter, fetched from alarm/alarmlist with the
 * meter id, from and the page number. newInstance copies the arguments out of an
 * ElectricityDetailMsgPagerBean. initData sets up pull-to-refresh and load-more, then either
 * fetches or shows the cached lastDataBean again. Each reply goes through parseData to
 * setDataToView, which appends the page to mList and rebuilds the adapter. resetLayoutState then
 * switches between the list, no-data and no-network views through the shared state field.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityDetailMsgPagerBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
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
 * @describe: 电表告警信息
 */
public class ElectricityAlarmFragment extends BaseFragment implements View.OnClickListener{

    /**
     * 1-based page number sent as currentPage. Refresh and the retry button set it back to 1;
     * load-more raises it by one before each request.
     */
    private int currentPage = 1;
    /**
     * Copied from the bean in newInstance and sent as the from parameter; it is 0 when the bean
     * was built without it.
     */
    private int from;
    /**
     * Which gesture started the latest request. isDown makes setDataToView clear mList before
     * appending, so a refresh replaces the rows. isUp with currentPage above 1 turns an empty page
     * into a no-more-data toast. Both are false on the first load, so an empty first page shows
     * the no-data layout.
     */
    private boolean isDown, isUp;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.device_alarm_lv)
    private ListView mListView;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    /**
     * Rows from every page loaded so far; each new adapter is built over the whole list.
     */
    private ArrayList<DeviceAlarmListBean.AlarmData.AlarmList> mList = new ArrayList<>();
    /**
     * Newest successful reply. As a field it outlives the view, so initData can show it again
     * without a request when the view is rebuilt.
     */
    private DeviceAlarmListBean lastDataBean;
    private String mId, sn;
    /**
     * Set in onAttach and cleared in onDetach. The success and error callbacks return early when
     * it is null, so replies that arrive after detach are dropped.
     */
    private Context context;


    /**
     * Reads an ElectricityDetailMsgPagerBean stored under the key bundleBean. With a null bundle
     * or bean, the fragment keeps a null id and from 0; the title is set only when it is
     * non-empty.
     */
    public static BaseFragment newInstance(Bundle bundleBean) {
        ElectricityAlarmFragment fragment = new ElectricityAlarmFragment();
        Bundle bundle = bundleBean;
        if (bundleBean != null) {
            ElectricityDetailMsgPagerBean bean = (ElectricityDetailMsgPagerBean) bundle.getSerializable("bundleBean");
            if(bean != null){
                if (!TextUtils.isEmpty(bean.title)) {
                    fragment.setTitle(bean.title);
                }
                fragment.mId = bean.id;
                fragment.sn = bean.sn;
                fragment.from = bean.from;
            }
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_alarm_list, container, false);
        ViewUtils.inject(this, view);// 注入view和事件
        // Goes through the override below, so force load is also set when the view is created.
        setUserVisibleHint(true);

        return view;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }


    @Override
    protected void initData() {
        mListView.setFocusable(false);
        // 设置列表的更新和加载更多功能
        setScroll();
        // 第一次加载数据，上次还没获取到数据，获取数据。然后显示
        if (null == lastDataBean || lastDataBean.data == null
                || null == lastDataBean.data.list
                || lastDataBean.data.list.size() == 0) {
            CustomGifView imageView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
            imageView.setMovieResource(R.drawable.loading_gif);
            getData();

        } else {
            // 将本地保存的数据显示出来
            // The cached page is already in mList; it is taken out so that setDataToView adds it
            // back once, after any earlier pages.
            mList.removeAll(lastDataBean.data.list);
            setDataToView();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ElectricityDetailLastFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ElectricityDetailLastFragment");
    }

    /**
     * 下载数据
     */
    private void getData() {
        String url = UrlConfig.BASE_URL + "alarm/alarmlist?";
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("p_id", mId);
        paramsMap.put("from", String.valueOf(from));
        paramsMap.put("currentPage", String.valueOf(currentPage));

        HttpUtils.requestNormalStringWithLogTag(context, "getElectricityAlarmData", url, paramsMap, 0, new HttpCallBackListener() {
            @Override
            public void success(int result, String resultInfo) {
                if (context == null) {
                    return;
                }
                parseData(resultInfo);
            }

            @Override
            public void error(int errorCode) {
                if (context == null) {
                    return;
                }
                // A 404 here is handled as a logged-out session: the saved mobile value is
                // overwritten, LoginActivity is opened and the host activity is finished.
                if(errorCode == 404){
                    SharedPreferencesUtils.saveParam(context, "mobile", "");
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    if(getActivity() != null){
                        getActivity().finish();
                    }
                }
// 请求出错时，显示没有数据的布局
                ElectricityAlarmFragment.this.state = 1;
                // Reached for every error code, so the no-data layout is set even after a 404.
                resetLayoutState();

            }

            @Override
            public void failure() {
// 请求失败，显示没有网络的布局
                ElectricityAlarmFragment.this.state = 2;
                resetLayoutState();
            }
        });
    }

    // 下载完成后解析服务器返回的数据
    private void parseData(String result) {
        // 获取返回的数据,并解析数据
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        // Each reply is parsed twice: once into CommonRespBean to read code and msg, and again
        // into DeviceAlarmListBean only when code is 0.
        int code = commonRespBean.code;
        if (code == 0) {
            // Replaces the cached reply, so lastDataBean holds only the newest page while mList
            // keeps all of them.
            lastDataBean = JSON.parseObject(result, DeviceAlarmListBean.class);
            // 往控件中添加数据
            setDataToView();
        } else if (code == 10) {
            mListView.setVisibility(View.GONE);
            ElectricityAlarmFragment.this.state = 1;
            resetLayoutState();
        } else if(code == 404){
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            // The mobile value is already overwritten before this check, so a detached fragment
            // still loses it but opens no login screen.
            if(getActivity() == null){
                return;
            }
            Intent intent = new Intent(context, LoginActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
    }

    // 根据下载的数据对控件中数据的填充
    private void setDataToView() {
        // Load-more is enabled only when total is above 10: a total of 10 turns it off and 11
        // turns it on. This runs on every reply, so a later reply can turn load-more back on.
        if(lastDataBean.data.total > 10){
            mRefreshLayout.setEnableLoadmore(true);
        }else {
            mRefreshLayout.setEnableLoadmore(false);
        }
        if (isDown) {
            mList.clear();
        }
        if (lastDataBean.data.list.size() > 0) {
            ElectricityAlarmFragment.this.state = 0;
            resetLayoutState();
            mListView.setVisibility(View.VISIBLE);
            mList.addAll(lastDataBean.data.list);
            DeviceAlarmListAdapter adapter = new DeviceAlarmListAdapter(context, mList);
            mListView.setAdapter(adapter);
        } else { // 下载不到数据时（上拉加载到最后一页或列表本身没有数据）
            // Example: after two load-mores, currentPage is 3. An empty reply then shows the
            // no-more-data toast and turns load-more off, and currentPage stays 3. An empty page
            // 1, from the first load or a refresh, shows the no-data layout instead.
            if (isUp && currentPage > 1) {
                Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.setEnableLoadmore(false);
            } else {
                mListView.setVisibility(View.GONE);
                ElectricityAlarmFragment.this.state = 1;
                resetLayoutState();
            }
        }
    }

    /**
     * 恢复页面显示的状态
     */
    private void resetLayoutState() {
        loading.setVisibility(View.GONE);
        // state belongs to the base fragment. 0 shows the list, 1 shows no data, 2 shows no
        // network. no_net is hidden again when state is 0 or 1.
        switch (state) {
            case 0:// 请求到数据，显示列表
                no_data.setVisibility(View.GONE);
                no_net.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            // 没有数据
            case 1:
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                break;
            //没有网络
            case 2:
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
                break;
        }
    }


    // 对列表的刷新和加载更多数据的监听
    private void setScroll() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能
        //触发刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                currentPage = 1;
                getData();
                // The indicator stops after a fixed 1300 ms, whether or not the reply has arrived.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });

        //上拉加载
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                // Raised before the request; only refresh and the retry button set it back, and
                // only to 1.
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

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing context makes the success and error callbacks of pending requests return early.
        context = null;
    }

    @OnClick({R.id.net_try})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    private void connectNet()
    {
        // With a network, the list is reset to page 1 and reloaded behind the loading layout,
        // while isDown and isUp keep their last values. Without one, only the no-network layout is
        // shown and no request is made.
        if (NetWorkUtils.isNetworkAvailable(context)) {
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
}

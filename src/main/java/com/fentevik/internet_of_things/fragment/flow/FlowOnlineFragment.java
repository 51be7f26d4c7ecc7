/*
 * Shows the online flowmeters (status 1) in a paged list with pull-to-refresh and load-more,
 * fetched by a signed POST, and lets the user open a meter, pick one for the host screen, or
 * delete it by long press. onCreateView injects the views and calls setData, which reads the
 * credentials and wires the refresh listeners. onResume and the retry button call connectNet,
 * which resets to page 1 and calls getData. The gesture listeners set isDown, isUp and currentPage
 * before calling getData, and its callback reads those flags to replace or append mList. getData
 * publishes the total on EventBus and stores it in preferences, and delDevice lowers that stored
 * count after a delete.
 */
package com.fentevik.internet_of_things.fragment.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.energy.FlowSelectActivity;
import com.fentevik.internet_of_things.activity.flowmeter.FlowDetailActivity;
import com.fentevik.internet_of_things.adapter.flow.FlowMeterItemAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.EventUtil;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流量计在线
 */
public class FlowOnlineFragment extends Fragment {

    /**
     * Fields marked with ViewInject are null until ViewUtils.inject runs in onCreateView, so
     * nothing may touch them earlier.
     */
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    /**
     * Overlay with a loading gif, shown while connectNet's first request is running.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    /**
     * Shown when the network is unavailable or the list request fails; it holds the net_try retry
     * button.
     */
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    /**
     * Shown when the first page comes back with an empty list.
     */
    @ViewInject(R.id.nodata_rl)
    private RelativeLayout nodata;
    /**
     * Drives both the pull-down refresh and the load-more gestures wired in setData.
     */
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    /**
     * Set in onAttach and cleared in onDetach; the network callbacks return early on null so they
     * do no UI work after the fragment is detached.
     */
    private Context context;
    /**
     * uid and token are read once in setData, default to an empty string, and go into every
     * request body and its signature.
     */
    private String uid;
    private String token;
    /**
     * Last parsed list response; its data.count is the total broadcast to other screens.
     */
    protected FlowListBean bean;
    /**
     * Rows from every page loaded so far, shared with the adapter and with the click handlers,
     * which index it by list position.
     */
    private List<FlowListBean.FlowList.FlowListDetail> mList = new ArrayList<>();
    /**
     * Null until the first non-empty page arrives; onPause nulls it, so the next non-empty
     * response builds a new adapter and calls setAdapter again.
     */
    protected FlowMeterItemAdapter adapter;
    /**
     * One-based page number sent as "currentPage"; reset to 1 by connectNet and by pull-down,
     * raised by one on load-more.
     */
    private int currentPage;
    /**
     * isDown and isUp record which gesture started the latest request; the success callback clears
     * the list on isDown and checks isUp for the no-more-data case.
     */
    private boolean isDown;
    private boolean isUp;
    /**
     * Stays null unless the host is a FlowSelectActivity with a nonzero user_id; when set, it adds
     * "cid" to requests and turns item clicks into selection.
     */
    private String user_id;

    @Override
    public void onAttach(Context context) {
        // Keeps the attached context, because the async callbacks need it after onCreateView
        // returns.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flow_all, container, false);
        // Must run before the loading field is used on the next line, since it fills every
        // ViewInject field from the inflated view.
        ViewUtils.inject(this, view);
        CustomGifView gifview = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifview.setMovieResource(R.drawable.loading_gif);
        //设置数据
        setData();
        return view;
    }

    /**
     * 连接接口
     */
    private void connectNet() {
        // Resets the page before the network check, so a retry or resume always starts again from
        // the first page.
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            // Clears the rows here because the callback only clears on pull-down; otherwise a
            // reload would append page 1 after the old rows.
            mList.clear();
            loading.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            // Offline: hides the loading overlay and the list and shows the no-network view with
            // its retry button.
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FlowOnlineFragment"); //统计页面
        // Reloads on every resume, so returning from the detail screen shows fresh data.
        connectNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter = null;
        MobclickAgent.onPageEnd("FlowOnlineFragment");
    }

    @OnClick({R.id.net_try})
    public void onClick(View view) {
        // Only net_try is bound; it retries the full first-page load.
        switch (view.getId()) {
            case R.id.net_try:
                //尝试重新联网
                connectNet();
                break;
        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Runs once per view creation; it loads the credentials, then configures the refresh
        // layout, whose listeners stay active for the life of the view.
        currentPage = 1;
        //uid
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        //token
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        //租户user_id
        if (getActivity() != null) {
            // A user_id of 0 on the host is treated as unset and leaves user_id null.
            if (getActivity() instanceof FlowSelectActivity) {
                if (((FlowSelectActivity) getActivity()).user_id != 0) {
                    user_id = String.valueOf(((FlowSelectActivity) getActivity()).user_id);
                }
            }
        }
        //设置头尾
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // Footer for the load-more gesture; auto load-more and load-more on content shorter than
        // one page are turned on next.
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        //自动加载
        mRefreshLayout.setEnableAutoLoadmore(true);
        //内容不满一页时开启上拉加载功能
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        //设置下拉监听
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // Marks a pull-down so a successful response replaces mList instead of appending
                // to it.
                isDown = true;
                isUp = false;
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage = 1;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // Closes the header after a fixed 1300 ms whatever the outcome, so the spinner
                // also stops when offline or when the request is slow.
                mListView.postDelayed(new Runnable() {
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        //加载更多
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    // The page is raised only when online, so an offline attempt retries the same
                    // page the next time.
                    currentPage++;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // Closes the footer after 1300 ms, whether or not the request has answered.
                mListView.postDelayed(new Runnable() {
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Connection timeout of 7000 ms; a timeout reaches onFailure.
        HttpUtils http = new HttpUtils(7000);
        RequestParams params = new RequestParams();
        Map<String, String> map = new HashMap<>();
        // Each body parameter is repeated into map below, and map is the input to the signature.
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // When push registration has no client id yet, an empty device id is sent in its place.
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))) {
            params.addBodyParameter(RequestConstants.DEVICEID, "");
        } else {
            params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        }
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        //流量计状态（1在线）
        params.addBodyParameter("status", String.valueOf(1));
        //当前第几页
        params.addBodyParameter("currentPage", String.valueOf(currentPage));
        //租户user_id
        if (!TextUtils.isEmpty(user_id)) {
            // A user_id of "-1" sends no "cid", the same as having no user_id.
            if (!user_id.equals("-1")) {
                params.addBodyParameter("cid", user_id);
            }
        }

        // Must hold the same key-value pairs as the body, or a value would be sent without being
        // signed or signed without being sent.
        map.put(RequestConstants.DEVICE, String.valueOf(1));
        map.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))) {
            map.put(RequestConstants.DEVICEID, "");
        } else {
            map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        }
        map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        map.put(RequestConstants.TOKEN, token);
        map.put(RequestConstants.UID, uid);
        map.put(RequestConstants.PHONECODE, "86");
        map.put(RequestConstants.APPTYPE, "1");
        //流量计状态（1在线）
        map.put("status", String.valueOf(1));
        //当前第几页
        map.put("currentPage", String.valueOf(currentPage));
        //租户user_id
        if (!TextUtils.isEmpty(user_id)) {
            if (!user_id.equals("-1")) {
                map.put("cid", user_id);
            }
        }

        // Prefers the stored checkToken and falls back to RequestConstants.CHECK_TOKEN when it is
        // empty.
        String checktoken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        if (TextUtils.isEmpty(checktoken)) {
            checktoken = RequestConstants.CHECK_TOKEN;
        }
        // Signature is encrypt(getSignature(map) + checktoken), added as one more body parameter
        // that is itself not part of map.
        String signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + checktoken);
        params.addBodyParameter(RequestConstants.SIGNATURE, signature);
        http.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.FLOW_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                // On failure, the list is hidden and the no-network view with its retry button is
                // shown.
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                // Parsed once as CommonRespBean to read code and msg; the full FlowListBean is
                // parsed only for code 0.
                CommonRespBean respBean = JSON.parseObject(responseInfo.result, CommonRespBean.class);
                if (respBean.code == 0) {
                    bean = JSON.parseObject(responseInfo.result, FlowListBean.class);
                    // Broadcasts the total with flag false and saves it as "flow_online_number",
                    // which delDevice later lowers.
                    EventBus.getDefault().post(new EventUtil(bean.data.count, 0, false));
                    SharedPreferencesUtils.saveParam(context, "flow_online_number", bean.data.count);
                    if (bean.code == 0) {
                        // Load-more is on only when the total is above 10: a count of 8 turns it
                        // off, a count of 25 turns it on.
                        if (bean.data.count > 10) {
                            mRefreshLayout.setEnableLoadmore(true);
                        } else {
                            mRefreshLayout.setEnableLoadmore(false);
                        }
                        //下拉刷新操作
                        if (isDown) {
                            // A pull-down drops the old rows, so page 1 replaces the list.
                            mList.clear();
                        }
                        if (bean.data.list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                            // Appends the new page to the rows already held, then hands the whole
                            // list to a new or an existing adapter.
                            mList.addAll(bean.data.list);
                            if (adapter == null) {
                                adapter = new FlowMeterItemAdapter(context, mList);
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.update(mList);
                            }
                            //列表点击事件
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    // Without user_id, a click opens the detail screen with the
                                    // meter's sn and id and a "from" of 0.
                                    if (TextUtils.isEmpty(user_id)) {
                                        Intent intent = new Intent(context, FlowDetailActivity.class);
                                        intent.putExtra("flow_detai_sn", mList.get(position).sn);
                                        intent.putExtra("from", 0);
                                        intent.putExtra("flow_detai_id", mList.get(position).id);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("flow_id", mList.get(position).id);
                                        intent.putExtra("flow_name", mList.get(position).p_name);
                                        // In selection mode, returns result code 100 with flow_id
                                        // and flow_name to the host and closes it.
                                        getActivity().setResult(100, intent);
                                        getActivity().finish();
                                    }
                                }
                            });
                            //列表点击事件--长按
                            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    // Returning true consumes the long press, so the normal item
                                    // click does not also fire.
                                    showDeleteDialog(position);
                                    return true;
                                }
                            });
                        } else {
                            // An empty page reached by load-more, such as page 3, keeps the
                            // existing rows, shows no_more_data and turns load-more off; an empty
                            // first page shows the no-data view.
                            if (isUp && currentPage > 1) {
                                Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                mRefreshLayout.finishLoadmore();
                                //关闭加载更多
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mListView.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (respBean.code == 404) {
                    // Code 404 shows the server message, blanks the saved "mobile", opens
                    // LoginActivity and finishes the host if it is still attached.
                    Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
                    //去登陆
                    SharedPreferencesUtils.saveParam(context, "mobile", "");
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // Any other code only shows the server message and leaves the list as it was.
                    Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 确认删除
     */
    private void showDeleteDialog(final int position) {
        // Confirms before deleting; the row's id is read from mList only when the user presses
        // confirm.
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // Dismisses first, then sends the delete for the row at the position that was
                // long-pressed.
                delDevice(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * 删除设备
     */
    private void delDevice(int id, int position) {
        // Default HttpUtils, with no explicit timeout, unlike the list request.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> map = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // The client id is used as returned here, without the empty-string substitution that
        // getData makes.
        params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        //流量计id
        params.addBodyParameter("id", String.valueOf(id));

        // Mirrors the body parameters, "id" included, so the signature covers them.
        map.put(RequestConstants.DEVICE, String.valueOf(1));
        map.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        map.put(RequestConstants.TOKEN, token);
        map.put(RequestConstants.UID, uid);
        map.put(RequestConstants.PHONECODE, "86");
        map.put(RequestConstants.APPTYPE, "1");
        //流量计id
        map.put("id", String.valueOf(id));

        // Signs the same way as getData: stored checkToken or the constant, appended to
        // getSignature(map) and encrypted.
        String checktoken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        if (TextUtils.isEmpty(checktoken)) {
            checktoken = RequestConstants.CHECK_TOKEN;
        }
        String signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + checktoken);
        params.addBodyParameter(RequestConstants.SIGNATURE, signature);
        // Posts to the FLOW_DELETE endpoint.
        http.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.FLOW_DELETE, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                if (context == null) {
                    return;
                }
                // Any transport failure shows the generic network error.
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (context == null) {
                    return;
                }
                CommonRespBean bean = JSON.parseObject(responseInfo.result, CommonRespBean.class);
                if (bean.code == 0) {
                    // On code 0, removes the row locally instead of reloading, and refreshes the
                    // adapter if one exists.
                    mList.remove(position);
                    if (adapter != null) {
                        adapter.update(mList);
                    }
                    // Lowers the stored total by one, e.g. 12 becomes 11, then posts it with flag
                    // true and saves it.
                    int number = (Integer) SharedPreferencesUtils.getParam(context, "flow_online_number", 0);
                    number = number - 1;
                    EventBus.getDefault().post(new EventUtil(number, 0, true));
                    SharedPreferencesUtils.saveParam(context, "flow_online_number", number);
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    // A nonzero code leaves the list as it is and shows the server message.
                    Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the context makes pending network callbacks return early.
        context = null;
    }
}

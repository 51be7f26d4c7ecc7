/*
 * Shows a paged, pull-to-refresh list of flow meters that the server returns for status 0, which
 * the class comment calls offline, and lets the user open, pick or delete one. onAttach stores the
 * context. onCreateView injects the views and calls setData, which reads the login values and
 * wires the refresh and load-more listeners. Every onResume calls connectNet, which resets to page
 * 1 and calls getData. getData sends a signed POST, fills the shared mList, publishes the total
 * count over EventBus and saves it to preferences. A long press leads through showDeleteDialog to
 * delDevice, which removes the row and lowers the saved count by one.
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

/**
 * 离线流量表列表
 */
public class FLowOfflineFragment extends Fragment {
    /**
     * Filled by ViewUtils.inject in onCreateView, so every view field is null before that call.
     */
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.nodata_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    /**
     * Shared by the getData callback, the item click listeners and delDevice; the adapter is
     * handed this same list, and list positions index into it.
     */
    private List<FlowListBean.FlowList.FlowListDetail> mList = new ArrayList<>();
    /**
     * Cleared in onPause, so the first successful load after a resume builds a new adapter and
     * sets it on the ListView again.
     */
    protected FlowMeterItemAdapter adapter;
    /**
     * Set in onAttach and nulled in onDetach; the HTTP callbacks test it for null to skip UI work
     * once the fragment is detached.
     */
    private Context context;
    protected FlowListBean bean;// 数据的javabean
    private String uid;
    private String token;
    /**
     * Page number sent as "currentPage"; connectNet and pull-to-refresh reset it to 1, and
     * load-more increments it before the request.
     */
    private int currentPage;
    /**
     * Set true only by pull-to-refresh; a successful load then clears mList so the first page
     * replaces the list instead of appending to it.
     */
    private boolean isDown;
    /**
     * Set true only by load-more; an empty reply with this flag and a page above 1 means there are
     * no more pages rather than no data at all.
     */
    private boolean isUp;
    /**
     * Stays null unless the host is FlowSelectActivity with a nonzero user_id; when set it is sent
     * as "cid", and taps return a selection instead of opening details.
     */
    private String user_id;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Stored here because getData, the dialogs and the toasts all need a Context, and because
        // it is the detach marker checked by the callbacks.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flow_all, container, false);
        // Must run before loading.findViewById and setData, which both use the injected fields and
        // would otherwise hit null.
        ViewUtils.inject(this, view);// 注解
        CustomGifView customGifView = (CustomGifView) loading
                .findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        setData();
        return view;
    }

    /**
     * 判断是否能联网,是否有数据
     */
    private void connectNet() {
        // Each call starts over from the first page, because it runs on every resume and on the
        // retry button.
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {// 有可用网络，请求服务器
            // Cleared here so a reload after resume does not append the first page to rows kept
            // from before.
            mList.clear();
            loading.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();// 创建线程，获取数据
        } else {
            // Without a network the list and spinner are hidden and the no-network panel is shown;
            // its net_try button calls this method again.
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FLowOfflineFragment");
        // Loads on every resume, not only on creation, so returning from the detail screen
        // refetches page 1.
        connectNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list itself is kept and cleared later by connectNet.
        adapter = null;
        MobclickAgent.onPageEnd("FLowOfflineFragment");
    }

    /**
     * Bound by ViewUtils.inject; only the retry button is handled.
     */
    @OnClick({ R.id.net_try })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try://重连
                connectNet();
                break;
        }
    }

    /**
     * 读取登录信息并设置刷新控件
     */
    private void setData() {
        currentPage = 1;
        // uid and token are read once per view creation, and each getData and delDevice call
        // reuses these values.
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        if (getActivity() != null) {
            if (getActivity() instanceof FlowSelectActivity) {
                // A user_id of 0 is treated as unset, so user_id stays null and the list works in
                // browse mode.
                if (((FlowSelectActivity) getActivity()).user_id != 0) {
                    user_id = String.valueOf(((FlowSelectActivity) getActivity()).user_id);
                }
            }
        }
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Auto load-more is on, but getData enables or disables load-more after each reply based
        // on the total count.
        mRefreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能（非必须）
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The flags tell the shared getData callback whether to clear mList first.
                isDown = true;
                isUp = false;
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage = 1;// 当前页数
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong,
                            Toast.LENGTH_SHORT).show();
                }
                // The header is closed after a fixed 1300 ms whether or not the request has
                // returned; this also runs when offline, so the spinner never stays open.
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
                // 进行网络判断，是否有网络
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    // The page is advanced before the request, so the reply is appended as the
                    // next page.
                    currentPage++;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong,
                            Toast.LENGTH_SHORT).show();
                }
                // As with refresh, the footer closes after 1300 ms regardless of the request's
                // progress.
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
     * 获取离线流量表列表
     */
    private void getData() {
        // The constructor argument is a 7000 ms timeout for this request.
        HttpUtils httpUtils = new HttpUtils(7000);
        RequestParams params = new RequestParams();
        // Holds the same keys and values as the body parameters except the signature; params and
        // signMap must stay in step, or the signature will not cover what is sent.
        HashMap<String, String> signMap = new HashMap<>();

        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // A missing push client id is sent as an empty string rather than left out.
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))) {
            params.addBodyParameter(RequestConstants.DEVICEID, "");
        } else {
            params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        }
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        // Phone code "86", app type "1" and status 0 are fixed values in every list request.
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        params.addBodyParameter("status", String.valueOf(0));
        params.addBodyParameter("currentPage", String.valueOf(currentPage));
        // "cid" is sent only when user_id is non-empty and not "-1"; for example "-1" lists
        // without a cid filter, while "42" adds cid=42.
        if (!TextUtils.isEmpty(user_id)) {
            if (!user_id.equals("-1")) {
                params.addBodyParameter("cid", user_id);
            }
        }

        signMap.put(RequestConstants.DEVICE, String.valueOf(1));
        signMap.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))) {
            signMap.put(RequestConstants.DEVICEID, "");
        } else {
            signMap.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        }
        signMap.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        signMap.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        signMap.put(RequestConstants.TOKEN, token);
        signMap.put(RequestConstants.UID, uid);
        signMap.put(RequestConstants.PHONECODE, "86");
        signMap.put(RequestConstants.APPTYPE, "1");
        signMap.put("status", String.valueOf(0));
        signMap.put("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(user_id)) {
            if (!user_id.equals("-1")) {
                signMap.put("cid", user_id);
            }
        }

        // The check token saved in preferences is preferred; the constant from RequestConstants is
        // used when nothing is saved.
        String checkToken = (String) SharedPreferencesUtils.getParam(getContext(),
                "checkToken", "");
        if (TextUtils.isEmpty(checkToken)) checkToken = RequestConstants.CHECK_TOKEN;
        // The signature is CommonUtils.getSignature over signMap with the check token appended,
        // passed through CommonUtils.encrypt and sent as one more body parameter.
        String signContent = CommonUtils.getSignature(signMap) + checkToken;
        String sign = CommonUtils.encrypt(signContent);
        params.addBodyParameter(RequestConstants.SIGNATURE, sign);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL
                + UrlConfig.FLOW_LIST, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {// 网络请求失败
                        loading.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {// 网络请求成功
                        // Null context means onDetach has run, so the reply is dropped instead of
                        // touching views.
                        if (context == null) {
                            return;
                        }
                        loading.setVisibility(View.GONE);
                        // The reply is parsed once as CommonRespBean only to read code and msg;
                        // the full FlowListBean is parsed only when code is 0.
                        CommonRespBean setResp = JSON.parseObject(arg0.result, CommonRespBean.class);
                        if (setResp.code == 0) {
                            bean = JSON.parseObject(arg0.result, FlowListBean.class);
                            // 通过eventbus发送离线数量
                            EventUtil event = new EventUtil(bean.data.count, 0, false);
                            EventBus.getDefault().post(event);
                            SharedPreferencesUtils.saveParam(context, "flow_offline_number", bean.data.count);
                            if (bean.code == 0) {
                                // Load-more depends on the total count: for example a count of 8
                                // disables it and 25 enables it, whatever page is showing.
                                if (bean.data.count > 10) {
                                    // 是否可上拉加载
                                    mRefreshLayout.setEnableLoadmore(true);
                                } else {
                                    mRefreshLayout.setEnableLoadmore(false);
                                }
                                // After a pull-to-refresh the reply replaces the list; after
                                // load-more it is appended.
                                if (isDown) {
                                    mList.clear();
                                }
                                if (bean.data.list.size() > 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    nodata.setVisibility(View.GONE);
                                    mList.addAll(bean.data.list);
                                    // The adapter is null on the first load and after each
                                    // onPause, so it is rebuilt then; otherwise update refreshes
                                    // it with the grown list.
                                    if (adapter == null) {
                                        adapter = new FlowMeterItemAdapter(context, mList);
                                        mListView.setAdapter(adapter);
                                    } else {
                                        adapter.update(mList);
                                    }
                                    // The listeners are set again after each non-empty page; they
                                    // read mList at tap time, so positions match the current rows.
                                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                                            // In browse mode the tap opens FlowDetailActivity with
                                            // the meter's sn, id and from=0.
                                            if (TextUtils.isEmpty(user_id)) {
                                                Intent intent = new Intent(context, FlowDetailActivity.class);
                                                intent.putExtra("flow_detai_sn", mList.get(position).sn);
                                                intent.putExtra("from", 0);
                                                intent.putExtra("flow_detai_id", mList.get(position).id);
                                                context.startActivity(intent);
                                            } else {
                                                // In pick mode the meter's id and p_name go back to
                                                // the host as result code 100, and the host
                                                // finishes.
                                                Intent intent = new Intent();
                                                intent.putExtra("flow_id", mList.get(position).id);
                                                intent.putExtra("flow_name", mList.get(position).p_name);
                                                getActivity().setResult(100, intent);
                                                getActivity().finish();
                                            }
                                        }
                                    });
                                    mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                                        @Override
                                        public boolean onItemLongClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                                            showDeleteDialog(position);
                                            return true;
                                        }
                                    });
                                } else {
                                    // An empty page reached by load-more past page 1 ends paging:
                                    // a toast, the footer closed and load-more disabled. Any other
                                    // empty reply shows the no-data panel.
                                    if (isUp && currentPage > 1) {
                                        Toast.makeText(context, R.string.no_more_data,
                                                Toast.LENGTH_SHORT).show();
                                        mRefreshLayout.finishLoadmore();
                                        mRefreshLayout.setEnableLoadmore(false);//禁止上拉加载更多
                                    } else {
                                        mListView.setVisibility(View.GONE);
                                        nodata.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else if (setResp.code == 404) {
                            // Code 404 shows the server message, clears the saved "mobile" value,
                            // opens LoginActivity and finishes the host when there is one.
                            Toast.makeText(context, setResp.msg, Toast.LENGTH_SHORT).show();
                            SharedPreferencesUtils.saveParam(context, "mobile", "");
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            // Any other code only shows the server message; the list and panels
                            // are left as they were.
                            Toast.makeText(context, setResp.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 提示确认是否删除流量表
     */
    private void showDeleteDialog(final int position) {
        // The position is captured from the long press and read on confirm, so the id sent is the
        // one at that index in mList at the time of the tap.
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                        // 删除设备操作
                        delDevice(mList.get(position).id, position);
                    }
                });
        // Cancel only dismisses; nothing is sent.
        ad.setNegativeButton(getResources().getString(R.string.cancle),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
    }

    /**
     * 删除流量表
     *
     * @param id 设备id
     * @param position 删除列表中的位置
     */
    private void delDevice(final int id, final int position) {
        // Built with the no-argument constructor, so the 7000 ms timeout used for the list does
        // not apply here.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, String> signMap = new HashMap<>();

        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // Unlike getData, the push client id is passed as returned, with no empty-string check.
        params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        // Only the meter id is added to the common fields; signMap below repeats every body
        // parameter for the signature.
        params.addBodyParameter("id", String.valueOf(id));

        signMap.put(RequestConstants.DEVICE, String.valueOf(1));
        signMap.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        signMap.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        signMap.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        signMap.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        signMap.put(RequestConstants.TOKEN, token);
        signMap.put(RequestConstants.UID, uid);
        signMap.put(RequestConstants.PHONECODE, "86");
        signMap.put(RequestConstants.APPTYPE, "1");
        signMap.put("id", String.valueOf(id));
        // Same signing as getData: the saved or default check token is appended to
        // getSignature(signMap) and the result is encrypted.
        String checkToken = (String) SharedPreferencesUtils.getParam(getContext(),
                "checkToken", "");
        if (TextUtils.isEmpty(checkToken)) checkToken = RequestConstants.CHECK_TOKEN;
        String signContent = CommonUtils.getSignature(signMap) + checkToken;
        String sign = CommonUtils.encrypt(signContent);
        params.addBodyParameter(RequestConstants.SIGNATURE, sign);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL
                        + UrlConfig.FLOW_DELETE, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {// 网络请求失败
                        // After detach the failure is ignored; otherwise only a network-error
                        // toast is shown.
                        if (context == null) {
                            return;
                        }
                        Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {// 网络请求成功
                        if (context == null) {
                            return;
                        }
                        // This local bean shadows the field, so a delete reply never replaces the
                        // loaded list data.
                        CommonRespBean bean = JSON.parseObject(arg0.result, CommonRespBean.class);
                        if (bean.code == 0) {
                            // The row goes from mList at the captured position, and the adapter,
                            // if one exists, is refreshed with the shorter list.
                            mList.remove(position);
                            if (adapter != null) {
                                adapter.update(mList);
                            }
                            // 离线数量减一并通过eventBus发送
                            int offNumber = (Integer) SharedPreferencesUtils.getParam(context, "flow_offline_number", 0);
                            EventUtil event = new EventUtil(offNumber - 1, 0, true);
                            EventBus.getDefault().post(event);
                            SharedPreferencesUtils.saveParam(context, "flow_offline_number", offNumber - 1);
                            Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        } else {
                            // On a non-zero code the list is left unchanged and the server message
                            // is shown.
                            Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks that arrive later test this null and skip all UI work.
        context = null;
    }

}

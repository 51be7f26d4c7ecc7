/*
 * Shows a paged list of offline air compressors that it loads from the server with signed POST
 * requests, and lets the user open, pick or delete one. onResume calls connectNet, which resets to
 * page 1, clears the list and calls getData. Pull-to-refresh also requests page 1 and replaces the
 * rows, while load-more increments currentPage and appends. The getData callback switches between
 * the loading, no-network, no-data and list panels, broadcasts the total count, and wires item
 * clicks and long-press deletion (showDeleteDialog, then delDevice). The isDown and isUp flags set
 * by the refresh listeners decide how a response merges into mList, the list that backs the
 * adapter.
 */
package com.fentevik.internet_of_things.fragment.air;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import com.fentevik.internet_of_things.activity.compressor.AirDetailActivity;
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.function.crm.order.activity.AirCompressorSelectActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirOfflineFragment extends Fragment{

    /**
     * Set in onAttach and cleared in onDetach, so the network callbacks test it for null to skip
     * responses that arrive after the fragment has detached.
     */
    private Context context;
    protected AirItemAdapter adapter;
    /**
     * Set to true by pull-to-refresh so that onSuccess clears mList before adding the returned
     * page; connectNet leaves it unchanged and clears mList itself.
     */
    private boolean isDown;
    /**
     * Set to true by load-more so that an empty page beyond page 1 shows a no-more-data toast
     * instead of the empty panel.
     */
    private boolean isUp;
    /**
     * Device filter sent as "cid" unless it is empty or "-1". While it stays null, tapping a row
     * always opens the detail screen.
     */
    private String cid;
    /**
     * One-based page number sent with each list request.
     */
    private int currentPage;
    private String uid;
    private String token;
    /**
     * Only ever set to true, and only from the host AirCompressorSelectActivity. When true, a tap
     * opens the detail screen even though a cid is set.
     */
    private boolean from_customer;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.nodata_rl)
    private RelativeLayout nodata;

    protected AirListBean bean;
    /**
     * The same list instance is handed to AirItemAdapter, so every change here must be followed by
     * notifyDataSetChanged for the ListView to show it.
     */
    private List<AirListBean.AirList.AirListDetail> mList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_air_all, container, false);
        // Must run before setData and the loading lookup, because every @ViewInject field is null
        // until injection binds it to this view.
        ViewUtils.inject(this, view);
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);//设置gif图片资源
        setData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AirOfflineFragment");
        connectNet();
    }

    private void connectNet() {
        // Resetting to 1 here and clearing mList below means a resume or retry always starts from
        // a fresh first page, whatever isDown holds.
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            mList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            loading.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            // Offline: hides the list and loading panels and shows the retry panel, whose net_try
            // button calls connectNet again.
            Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.net_try)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:          // 请求网络
                connectNet();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AirOfflineFragment");
    }

    private void setData() {
        currentPage = 1;
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        // The host's cid is copied only when it is non-zero; a zero leaves cid null, which means
        // no filter and detail-opening taps.
        if(getActivity() != null && getActivity() instanceof AirCompressorSelectActivity && ((AirCompressorSelectActivity)getActivity()).cid != 0){
            cid = String.valueOf(((AirCompressorSelectActivity)getActivity()).cid);
        }
        if(getActivity() != null && getActivity() instanceof AirCompressorSelectActivity && ((AirCompressorSelectActivity)getActivity()).from_customer){
            from_customer = ((AirCompressorSelectActivity)getActivity()).from_customer;
        }
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Auto load-more plus loading when the content does not fill the screen lets a short list
        // still request the next page.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage = 1;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // The header closes after a fixed 1300 ms, regardless of when the request finishes
                // or whether it succeeds.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                },1300);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isDown = false;
                isUp = true;
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    // The page number advances only when the network is available, so an offline
                    // attempt does not skip a page.
                    currentPage += 1;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                },1300);
            }
        });
    }

    /**
     * 获取空压机列表
     */
    private void getData() {
        // The 7000 passed to HttpUtils sets the request timeout in milliseconds; delDevice uses
        // the default constructor.
        HttpUtils http = new HttpUtils(7000);
        RequestParams params = new RequestParams();
        // The map repeats every body parameter except the signature, because the signature is
        // computed from the map alone. A parameter added to params without the same value in the
        // map is left out of the signature.
        HashMap map = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // A missing push client id is sent as an empty string, so the parameter is always present
        // in both the body and the signature.
        if(TextUtils.isEmpty(PushManager.getInstance().getClientid(context))){
            params.addBodyParameter(RequestConstants.DEVICEID, "");
        }else {
            params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        }
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        params.addBodyParameter("status", "offLine");
        params.addBodyParameter("currentPage", String.valueOf(currentPage));
        // Both an empty cid and "-1" mean that no cid parameter is sent, so the server gets no
        // device filter.
        if(!TextUtils.isEmpty(cid) && !cid.equals("-1")){
            params.addBodyParameter("cid", cid);
        }

        map.put(RequestConstants.DEVICE, String.valueOf(1));
        map.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        if(TextUtils.isEmpty(PushManager.getInstance().getClientid(context))){
            map.put(RequestConstants.DEVICEID, "");
        }else {
            map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        }
        map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        map.put(RequestConstants.TOKEN, token);
        map.put(RequestConstants.UID, uid);
        map.put(RequestConstants.PHONECODE, "86");
        map.put(RequestConstants.APPTYPE, "1");
        map.put("status", "offLine");
        map.put("currentPage", String.valueOf(currentPage));
        if(!TextUtils.isEmpty(cid) && !cid.equals("-1")){
            map.put("cid", cid);
        }
        // The suffix appended before CommonUtils.encrypt is the stored checkToken, or
        // RequestConstants.CHECK_TOKEN when none is stored.
        String checkToken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        if(TextUtils.isEmpty(checkToken)) checkToken = RequestConstants.CHECK_TOKEN;
        String signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + checkToken);
        params.addBodyParameter(RequestConstants.SIGNATURE, signature);

        http.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failure shows the no-network panel even during refresh or load-more, which
                // hides the rows that were already loaded.
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loading.setVisibility(View.GONE);
                // The loading panel is hidden before the null check, and after detach the response
                // is dropped without parsing.
                if (context == null) return;
                // The body is parsed twice: first as CommonRespBean to read code and msg, then,
                // only when code is 0, as AirListBean for the rows.
                CommonRespBean commonRespBean = JSON.parseObject(responseInfo.result, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    bean = JSON.parseObject(responseInfo.result, AirListBean.class);
                    //发送离线空压机数广播
                    Intent intent = new Intent(ReceiverActionUtils.UPDATE_AIRCOUNT_ACTION);
                    // Receivers of UPDATE_AIRCOUNT_ACTION get the server's total in "air_count",
                    // not the number of rows loaded so far.
                    intent.putExtra("air_count", bean.data.total);
                    if (context != null)
                        context.sendBroadcast(intent);
                    if (bean.code == 0) {
                        // Load-more stays enabled only when the total exceeds 10. For example, a
                        // total of 8 disables it, while a total of 25 keeps it on for later pages.
                        if(bean.data.total > 10){
                            mRefreshLayout.setEnableLoadmore(true);
                        }else {
                            mRefreshLayout.setEnableLoadmore(false);
                        }
                        if(isDown) mList.clear();
                        if (bean.data.list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                            mList.addAll(bean.data.list);
                            // The adapter is created on the first non-empty response and reused
                            // after that. onDetach nulls it, so the next load after reattaching
                            // builds a new one.
                            if (adapter == null) {
                                adapter = new AirItemAdapter(context, mList);
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // The listeners are set again on every non-empty page. They read mList
                            // when tapped, so a position always maps into the accumulated list.
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Without a cid, a tap opens AirDetailActivity. With a cid
                                    // from the select screen and from_customer false, the tap
                                    // instead returns device_id and device_name as RESULT_OK and
                                    // finishes the host activity.
                                    if(TextUtils.isEmpty(cid)){
                                        Intent intent = new Intent(context, AirDetailActivity.class);
                                        intent.putExtra("air_id", mList.get(position).id);
                                        context.startActivity(intent);
                                    }else if(from_customer){
                                        Intent intent = new Intent(context, AirDetailActivity.class);
                                        intent.putExtra("air_id", mList.get(position).id);
                                        context.startActivity(intent);
                                    }else {
                                        Intent intent = new Intent();
                                        intent.putExtra("device_id", mList.get(position).id);
                                        intent.putExtra("device_name", mList.get(position).name);
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                        getActivity().finish();
                                    }
                                }
                            });

                            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    showDeleteDialog(position);
                                    return true;
                                }
                            });
                        } else {
                            // An empty load-more page past page 1 keeps the current rows and turns
                            // load-more off. An empty first page, from a resume, retry or refresh,
                            // shows the no-data panel.
                            if(isUp && currentPage > 1){
                                Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.setEnableLoadmore(false);
                            }else {
                                mListView.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (commonRespBean.code == 404) {
                    Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(context, "mobile", "");
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    if (getActivity() != null)
                        getActivity().finish();
                } else {
                    Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 删除设备确认框
     */
    private void showDeleteDialog(final int position) {
        // Confirming resolves the device id from mList at the long-pressed position and passes
        // both the id and the position to delDevice.
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(context.getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                delDevice(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(context.getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Builds the same signed parameter set as getData, but with "id" in place of status, page and
     * cid. The push client id is passed here without the empty-string substitution.
     */
    private void delDevice(int mId,final int position) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap map = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        params.addBodyParameter("id", String.valueOf(mId));

        map.put(RequestConstants.DEVICE, String.valueOf(1));
        map.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        map.put(RequestConstants.TOKEN, token);
        map.put(RequestConstants.UID, uid);
        map.put(RequestConstants.PHONECODE, "86");
        map.put(RequestConstants.APPTYPE, "1");
        map.put("id", String.valueOf(mId));
        String checkToken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        if(TextUtils.isEmpty(checkToken)) checkToken = RequestConstants.CHECK_TOKEN;
        String signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + checkToken);
        params.addBodyParameter(RequestConstants.SIGNATURE, signature);

        http.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DEL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (context == null) return;
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (context == null) return;
                CommonRespBean commonRespBean = JSON.parseObject(responseInfo.result, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    //删除成功
                    mList.remove(position);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling context makes pending callbacks return early, and nulling adapter forces a new
        // adapter to be built on the next load.
        context = null;
        adapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * On UPDATE_AIRLIST_ACTION it replaces cid with the "userId" extra and reloads from page 1. A
     * missing extra yields "0", which is neither empty nor "-1", so cid=0 is then sent as a
     * filter.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_AIRLIST_ACTION)) {
                cid = String.valueOf(intent.getIntExtra("userId", 0));
                connectNet();
            }
        }
    };

}

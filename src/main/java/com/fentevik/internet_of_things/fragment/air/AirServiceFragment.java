/*
 * Shows a paged list of air compressor devices requested with status "service", fetched by a
 * signed POST and bound to a ListView through AirItemAdapter. onAttach stores the context,
 * onCreateView injects the views and calls setData to read credentials and the host's filter, and
 * every onResume calls connectNet to reload page 1. Pull-to-refresh and load-more both go through
 * getData and share currentPage plus the isDown/isUp flags, which tell the response handler
 * whether to replace or append rows. A tap either opens the device detail or hands the chosen
 * device back to the host activity. A long press offers deletion, which removes the row once the
 * server confirms.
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
import java.util.Map;

/**
 * 正常运维
 */
public class AirServiceFragment extends Fragment {
    private Context context;
    /**
     * Backing list owned by this fragment and handed to the adapter, so it is cleared and refilled
     * in place rather than replaced; the adapter only sees changes after notifyDataSetChanged.
     */
    private List<AirListBean.AirList.AirListDetail> mList = new ArrayList<AirListBean.AirList.AirListDetail>();
    protected AirItemAdapter adapter;
    protected AirListBean bean;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.nodata_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    /**
     * 1-based page number sent as "currentPage": connectNet and pull-to-refresh set it to 1, and
     * each load-more adds one before the request.
     */
    private int currentPage;
    /**
     * True after a pull-to-refresh; tells onSuccess to clear mList before adding the returned page
     * instead of appending to it.
     */
    private boolean isDown;
    /**
     * True after a load-more; together with currentPage > 1 it turns an empty page into a "no more
     * data" toast instead of the empty-state view.
     */
    private boolean isUp;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    private String uid;
    private String token;
    /**
     * Filter sent as "cid" only when non-empty and not "-1"; while it is empty a tap opens the
     * detail screen instead of returning a result.
     */
    private String cid;
    /**
     * Copied from AirCompressorSelectActivity; when true and cid is set, a tap still opens the
     * detail screen rather than finishing the host with a result.
     */
    private boolean from_customer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_air_all, container, false);
        ViewUtils.inject(this, view);
        // When the view is rebuilt but the fragment instance survives, the existing adapter and
        // mList are reattached to the new ListView so rows are not lost.
        if (adapter != null) {
            mListView.setAdapter(adapter);
        }
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        // Must run after ViewUtils.inject, because it configures mRefreshLayout, which is only
        // bound by the injection.
        setData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AirServiceFragment"); //统计页面
        // Runs on every resume, so returning from the detail screen always reloads from page 1.
        connectNet();
    }

    /**
     * Resets to page 1 and, when online, empties the list and shows the loading view before
     * fetching; offline it hides the list and shows the no-network view, whose retry button calls
     * back here.
     */
    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            mList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loading.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AirServiceFragment"); //统计页面
    }

    /**
     * Listens for UPDATE_AIRLIST_ACTION and reloads the list with a new cid filter taken from the
     * intent.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_AIRLIST_ACTION)) {
                // A missing "userId" extra gives 0, so cid becomes "0"; that is neither empty nor
                // "-1", so getData still sends it as a filter.
                cid = String.valueOf(intent.getIntExtra("userId", 0));
                connectNet();
            }
        }
    };

    /**
     * Reads uid and token once for all later requests, takes cid and from_customer from the host
     * when it is AirCompressorSelectActivity, and wires the refresh and load-more listeners.
     */
    private void setData() {
        currentPage = 1;
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        // cid is copied only when the host's value is non-zero, so a host cid of 0 leaves this
        // fragment's cid unchanged (null at first).
        if (getActivity() != null && getActivity() instanceof AirCompressorSelectActivity && ((AirCompressorSelectActivity) getActivity()).cid != 0) {
            cid = String.valueOf(((AirCompressorSelectActivity) getActivity()).cid);
        }

        // Copied only when the host's flag is true, so this field never goes from true back to
        // false here.
        if (getActivity() != null && getActivity() instanceof AirCompressorSelectActivity && ((AirCompressorSelectActivity) getActivity()).from_customer) {
            from_customer = ((AirCompressorSelectActivity) getActivity()).from_customer;
        }
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);
        // Allows load-more even when the rows do not fill the screen; onSuccess still turns
        // load-more off when total is 10 or less.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage = 1;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // The refresh indicator is closed after a fixed 1300 ms whether or not the request
                // has finished or the network was missing.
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
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    // The page advances before the request is sent; onSuccess uses the new value
                    // to tell a later empty page from an empty first page.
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
     * Builds the request twice, once as body parameters and once as a map used only to compute the
     * signature, then posts it and renders the reply; the caller sets currentPage and the
     * isDown/isUp flags beforehand.
     */
    private void getData() {
        // Built per request with a 7000 ms timeout.
        HttpUtils httpUtils = new HttpUtils(7000);
        RequestParams params = new RequestParams();
        // The signature is computed from this map, so any field added to params must be added here
        // with the same value to be covered by it.
        Map<String, String> param = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // An empty or null push client id is sent as an empty string so DEVICEID is always present
        // in both the body and the signature map.
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))){
            params.addBodyParameter(RequestConstants.DEVICEID, "");
        }else {
            params.addBodyParameter(RequestConstants.DEVICEID,PushManager.getInstance().getClientid(context));
        }
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        params.addBodyParameter("status", "service");
        params.addBodyParameter("currentPage", String.valueOf(currentPage));
        // "-1" is excluded as well as empty, so e.g. cid "-1" lists all devices while cid "12"
        // narrows the list to that value.
        if (!TextUtils.isEmpty(cid) && !cid.equals("-1")) {
            params.addBodyParameter("cid", cid);
        }

        param.put(RequestConstants.DEVICE, String.valueOf(1));
        param.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))){
            param.put(RequestConstants.DEVICEID, "");
        }else {
            param.put(RequestConstants.DEVICEID,PushManager.getInstance().getClientid(context));
        }
        param.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        param.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        param.put(RequestConstants.TOKEN, token);
        param.put(RequestConstants.UID, uid);
        param.put(RequestConstants.PHONECODE, "86");
        param.put(RequestConstants.APPTYPE, "1");
        param.put("status", "service");
        param.put("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(cid) && !cid.equals("-1")) {
            param.put("cid", cid);
        }
        // Uses the stored checkToken when one exists and falls back to
        // RequestConstants.CHECK_TOKEN otherwise; the same value is appended to the signature
        // string before encryption.
        String checkToken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        if (TextUtils.isEmpty(checkToken)) {
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        // The signature string built from the map is concatenated with the check token, encrypted,
        // and sent as the SIGNATURE field.
        String enParams = CommonUtils.encrypt(CommonUtils.getSignature(param) + checkToken);
        params.addBodyParameter(RequestConstants.SIGNATURE, enParams);

        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On any transport failure the list is hidden and the no-network view
                        // shown, so its retry button can run connectNet again.
                        loading.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // context is cleared in onDetach, so a reply arriving after the fragment
                        // is detached is ignored.
                        if (context == null) {
                            return;
                        }
                        loading.setVisibility(View.GONE);
                        // The reply is parsed first as a generic response to read code and msg,
                        // and only on code 0 again as AirListBean for the rows.
                        CommonRespBean baseBean = JSON.parseObject(arg0.result, CommonRespBean.class);
                        if (baseBean.code == 0) {
                            bean = JSON.parseObject(arg0.result, AirListBean.class);
                            // 正在服务数量
                            Intent intent = new Intent(ReceiverActionUtils.UPDATE_AIRCOUNT_ACTION);
                            // Broadcasts the server's total count so another screen can show how
                            // many devices are in service.
                            intent.putExtra("air_count", bean.data.total);
                            if (context != null) {
                                context.sendBroadcast(intent);
                            }
                            if (bean.code == 0) {
                                // Load-more is enabled only when total exceeds 10; e.g. total 8
                                // turns it off, while total 25 keeps it on until an empty page
                                // arrives.
                                if (bean.data.total > 10) {
                                    mRefreshLayout.setEnableLoadmore(true);
                                } else {
                                    mRefreshLayout.setEnableLoadmore(false);
                                }
                                // Only a pull-to-refresh clears here; connectNet has already
                                // cleared the list before its request.
                                if (isDown) {
                                    mList.clear();
                                }
                                if (bean.data.list.size() > 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    nodata.setVisibility(View.GONE);
                                    mList.addAll(bean.data.list);
                                    // The adapter is created on the first non-empty page and
                                    // reused afterwards, since it holds mList and just needs
                                    // notifying.
                                    if (adapter == null) {
                                        adapter = new AirItemAdapter(context, mList);
                                        mListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Listeners are set again on every non-empty page; they read
                                    // mList at click time, so positions match the rows currently
                                    // shown.
                                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                            if (TextUtils.isEmpty(cid)) {
                                                Intent intent = new Intent(context, AirDetailActivity.class);
                                                intent.putExtra("air_id", mList.get(position).id);
                                                context.startActivity(intent);
                                            } else {
                                                if (from_customer){
                                                    Intent intent = new Intent(context, AirDetailActivity.class);
                                                    intent.putExtra("air_id", mList.get(position).id);
                                                    context.startActivity(intent);
                                                }else {
                                                    // Selection mode: the host receives the device id
                                                    // and name as its result and is closed.
                                                    Intent intent = new Intent();
                                                    intent.putExtra("device_id", mList.get(position).id);
                                                    intent.putExtra("device_name", mList.get(position).name);
                                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                                    getActivity().finish();
                                                }
                                            }
                                        }
                                    });
                                    mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                        @Override
                                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                            // Returning true consumes the long press so a normal
                                            // tap is not also delivered.
                                            showDeleteDialog(position);
                                            return true;
                                        }
                                    });
                                } else {
                                    // An empty page after a load-more with page above 1 means the
                                    // end of the data and turns load-more off; an empty first page
                                    // or refresh shows the no-data view instead.
                                    if (isUp && currentPage > 1) {
                                        Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                        mRefreshLayout.finishLoadmore();
                                        mRefreshLayout.setEnableLoadmore(false);
                                    } else {
                                        mListView.setVisibility(View.GONE);
                                        nodata.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else if (baseBean.code == 404) {
                            // Code 404 clears the stored "mobile" value, opens the login screen
                            // and closes the host activity.
                            Toast.makeText(context, baseBean.msg, Toast.LENGTH_SHORT).show();
                            SharedPreferencesUtils.saveParam(context, "mobile", "");
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            Toast.makeText(context, baseBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows an untitled confirmation dialog; only the positive button calls delDevice, with the
     * row's id and position read from mList when it is pressed.
     */
    private void showDeleteDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(context.getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                delDevice(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(context.getResources().getString(R.string.cancle),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ad.dismiss();
                    }
                });
    }

    /**
     * Sends a signed delete request for one device id, using the same base fields and signing
     * scheme as getData, and on code 0 removes the row at the given position.
     */
    private void delDevice(int id, final int position) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> param = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        params.addBodyParameter("id", String.valueOf(id));

        param.put(RequestConstants.DEVICE, String.valueOf(1));
        param.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        param.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        param.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        param.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        param.put(RequestConstants.TOKEN, token);
        param.put(RequestConstants.UID, uid);
        param.put(RequestConstants.PHONECODE, "86");
        param.put(RequestConstants.APPTYPE, "1");
        param.put("id", String.valueOf(id));

        String checkToken = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        if (TextUtils.isEmpty(checkToken)) {
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        String enParams = CommonUtils.encrypt(CommonUtils.getSignature(param) + checkToken);
        params.addBodyParameter(RequestConstants.SIGNATURE, enParams);

        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DEL,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (context == null) {
                            return;
                        }
                        Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (context == null) {
                            return;
                        }
                        // Any non-zero code leaves the list unchanged and shows the server's
                        // message.
                        CommonRespBean bean = JSON.parseObject(arg0.result, CommonRespBean.class);
                        if (bean.code == 0) {
                            // Removal uses the position captured when the dialog was opened, so it
                            // assumes the list has not been reloaded in between.
                            mList.remove(position);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing context means later callbacks must not assume it is set. The response
        // callbacks that use it check it first.
        this.context = null;
        // The adapter is dropped with the context; the next non-empty reply creates a new one
        // around mList.
        adapter = null;
    }
}

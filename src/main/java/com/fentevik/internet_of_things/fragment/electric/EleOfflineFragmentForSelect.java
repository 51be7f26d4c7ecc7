/*
 * Shows a paged list of electricity meter records fetched from the "electricity/list" endpoint and
 * lets the user either pick one, returning its id and name to the host activity, or delete one
 * after confirming. connectNet resets to page 1 and checks connectivity, then getData posts a
 * signed request, and its success callback fills mList and the adapter. Pull-to-refresh and
 * load-more reuse getData, resetting or incrementing currentPage. The flags isDown and isUp record
 * which gesture started the request, so the callback knows whether to replace or append. context
 * is set in onAttach and cleared in onDetach, and each network callback returns early once it is
 * null.
 */
package com.fentevik.internet_of_things.fragment.electric;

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
import com.fentevik.internet_of_things.activity.energy.ElectricSelectActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.ElectricityItemAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityRespBean;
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
 * When hosted by ElectricSelectActivity, this fragment also reads that activity's customer filter,
 * and tapping a row finishes the host with the chosen record as its result.
 */
public class EleOfflineFragmentForSelect extends Fragment {
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;// 无网络

    @ViewInject(R.id.nodata_rl)
    private RelativeLayout nodata;// 无数据

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;// 加载界面

    @ViewInject(R.id.ptrlistview)
    private ListView mListView;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    /**
     * Held from onAttach until onDetach and null after detach, which the HTTP callbacks check
     * before touching views.
     */
    private Context context;

    /**
     * Both are read from shared preferences in setData and sent with every request, including as
     * part of the signed map.
     */
    private String uid;
    private String token;

    /**
     * Set to null in onPause, so the first successful load after resuming builds a new adapter
     * instead of updating the old one.
     */
    protected ElectricityItemAdapter adapter;
    protected ElectricityRespBean bean;
    /**
     * Backing list shared by the adapter, the click listeners and delete; ListView positions index
     * directly into it.
     */
    private List<ElectricityRespBean.DataBean.ListBean> mList = new ArrayList<>();

    /**
     * isDown is true after a pull-to-refresh and makes the next successful response clear mList
     * before adding. isUp is true after load-more and lets an empty page be treated as the end of
     * data rather than an empty list. Both start false, so the first load from connectNet appends
     * to the list it has just cleared.
     */
    private boolean isDown;
    private boolean isUp;

    /**
     * One-based page number sent as "currentPage"; connectNet and refresh reset it to 1, and
     * load-more increments it.
     */
    private int currentPage;

    /**
     * Stays null unless the host is ElectricSelectActivity with a nonzero user_id; for example, a
     * host value of 37 becomes "37" and is sent as "cid".
     */
    private String user_id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected first, because the gif setup and setData both use the annotated
        // fields.
        View convertView = inflater.inflate(R.layout.fragment_flow_all, container, false);
        ViewUtils.inject(this, convertView);

        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        // setData only configures state and listeners; the first request is made in onResume
        // through connectNet.
        setData();

        return convertView;
    }

    /**
     * Starts a fresh load from page 1. With network it empties the list, shows the loading view
     * and calls getData; without network it hides the list and shows the no-network view instead.
     */
    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            mList.clear();
            // With no adapter (first show, or after onPause cleared it), the ListView is detached
            // from any old adapter; otherwise the existing adapter is given the now empty list.
            if (adapter == null) {
                mListView.setAdapter(null);
            } else {
                adapter.update(mList);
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

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EleOfflineFragmentForSelect");
        // Reloads on every resume, so returning to this screen always restarts from page 1.
        connectNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the adapter here makes connectNet on the next resume clear the ListView and
        // makes getData attach a new adapter.
        adapter = null;
        MobclickAgent.onPageEnd("EleOfflineFragmentForSelect");
    }

    /**
     * The retry button in the no-network view repeats the full reload.
     */
    @OnClick({R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    private void setData() {
        currentPage = 1;
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        // Only an ElectricSelectActivity host can supply the customer filter; a value of 0 means
        // none and leaves user_id null.
        if (getActivity() != null &&
                getActivity() instanceof ElectricSelectActivity &&
                ((ElectricSelectActivity) getActivity()).user_id != 0) {
            user_id = String.valueOf((((ElectricSelectActivity) getActivity()).user_id));
        }
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Load-more is allowed even when the list does not fill the screen; whether it stays
        // enabled is decided later from the server's count.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Marks this request as a refresh so the success handler replaces the list instead
                // of appending.
                isDown = true;
                isUp = false;
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage = 1;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // The indicator is closed after 1300 ms whatever the request's outcome, including
                // when no request was sent.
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
                    // Advances the page before the request so getData sends the next page number.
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

    private void getData() {
        // Every list request uses a new client with a 7000 ms timeout.
        HttpUtils httpUtils = new HttpUtils(7000);
        RequestParams params = new RequestParams();
        // map mirrors every body parameter except the signature and is the input the signature is
        // computed from, so any field added to params must also be added here or the two will
        // differ.
        Map<String, String> map = new HashMap<>();

        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // An empty push client id is sent as the empty string.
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
        params.addBodyParameter("status", String.valueOf(0));
        params.addBodyParameter("currentPage", String.valueOf(currentPage));
        // The customer filter is omitted when user_id is null, empty or "-1".
        if (!TextUtils.isEmpty(user_id) && !user_id.equals("-1")) {
            params.addBodyParameter("cid", user_id);
        }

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
        map.put("status", String.valueOf(0));
        map.put("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(user_id) && !user_id.equals("-1")) {
            map.put("cid", user_id);
        }

        // The stored "checkToken" preference, or RequestConstants.CHECK_TOKEN when none is stored,
        // is appended to the signature string built from map before encrypting. The result is sent
        // as the signature parameter.
        String checkToken = "";
        String tokenValue = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        if (TextUtils.isEmpty(tokenValue)) {
            tokenValue = RequestConstants.CHECK_TOKEN;
        }
        checkToken = tokenValue;
        String signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + checkToken);
        params.addBodyParameter(RequestConstants.SIGNATURE, signature);

        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + "electricity/list?", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The fragment may have been detached while the request was in flight;
                        // onDetach nulls context, so nothing touches views afterwards.
                        if (context == null) {
                            return;
                        }
                        loading.setVisibility(View.GONE);
                        // An exception code of 0 swaps the list for the no-network view; other
                        // failures only hide the loading view and show the toast, leaving the list
                        // as it was.
                        if (e.getExceptionCode() == 0) {//断网
                            mListView.setVisibility(View.GONE);
                            no_net.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(context, R.string.net_wrong,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (context == null) {
                            return;
                        }
                        loading.setVisibility(View.GONE);
                        // Parsed first as the common envelope to read code and msg, then again as
                        // the full list type when code is 0.
                        CommonRespBean commonRespBean = JSON.parseObject(responseInfo.result, CommonRespBean.class);
                        if (commonRespBean.code == 0) {
                            bean = JSON.parseObject(responseInfo.result, ElectricityRespBean.class);

                            if (bean.code == 0) {
                                // Load-more stays on only when the server's total count exceeds
                                // 10: a count of 25 enables it, and a count of 8 disables it.
                                if (bean.data.count > 10) {//加载更多
                                    mRefreshLayout.setEnableLoadmore(true);
                                } else {
                                    mRefreshLayout.setEnableLoadmore(false);
                                }
                                // A refresh replaces the list; initial loads and load-more append
                                // to it.
                                if (isDown) {
                                    mList.clear();
                                }
                                if (bean.data.list.size() > 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    nodata.setVisibility(View.GONE);

                                    mList.addAll(bean.data.list);
                                    // The adapter is created on the first non-empty page after
                                    // creation or after onPause; later pages only update it with
                                    // the same list.
                                    if (adapter == null) {
                                        adapter = new ElectricityItemAdapter(context, mList);
                                        mListView.setAdapter(adapter);
                                    } else {
                                        adapter.update(mList);
                                    }

                                    // Listeners are reattached on each non-empty page and read
                                    // mList at click time, so they see the list's current
                                    // contents.
                                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent();
                                            intent.putExtra("ele_id", mList.get(position).id);
                                            intent.putExtra("ele_name", mList.get(position).p_name);
                                            // Hands the chosen record's id and name back under
                                            // result code 200 and closes the host activity.
                                            getActivity().setResult(200, intent);
                                            getActivity().finish();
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
                                    // An empty page reached through load-more beyond page 1 means
                                    // there is no further data: load-more is stopped and disabled
                                    // while the existing rows stay visible. Any other empty
                                    // response, for example page 1 after a refresh, shows the
                                    // no-data view.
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
                        } else if (commonRespBean.code == 404) {
                            // Code 404 clears the stored "mobile" preference, opens LoginActivity
                            // and finishes the host when one is still attached.
                            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                            SharedPreferencesUtils.saveParam(context, "mobile", "");
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            // Any other code just shows the server's message.
                            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Asks for confirmation before deleting the row at position; only the positive button calls
     * delDevice, with the id read from mList when it is pressed.
     */
    private void showDeleteDialog(final int position) {
        final AlertDialogCustom dialog = new AlertDialogCustom(context);
        dialog.setTitleVisible(View.GONE);
        dialog.setMessage(context.getResources().getString(R.string.confirm_delete));
        dialog.setPositiveButton(context.getResources().getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        delDevice(mList.get(position).id, position);
                    }
                });
        dialog.setNegativeButton(context.getResources().getString(R.string.cancle),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Posts a signed delete for one record id, built like getData's request but with "id" in place
     * of the status and paging fields. On success the row at position is removed locally instead
     * of reloading the list.
     */
    private void delDevice(String id, final int position) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> map = new HashMap<>();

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

        map.put(RequestConstants.DEVICE, String.valueOf(1));
        map.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        map.put(RequestConstants.TOKEN, token);
        map.put(RequestConstants.UID, uid);
        map.put(RequestConstants.PHONECODE, "86");
        map.put(RequestConstants.APPTYPE, "1");
        map.put("id", String.valueOf(id));

        String checkToken = "";
        String tokenValue = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        if (TextUtils.isEmpty(tokenValue)) {
            tokenValue = RequestConstants.CHECK_TOKEN;
        }
        checkToken = tokenValue;
        // Same signing scheme as getData: the stored checkToken, or the RequestConstants fallback,
        // is appended to the signature string of map.
        String signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + checkToken);
        params.addBodyParameter(RequestConstants.SIGNATURE, signature);

        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + "electricity/delete?", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (context == null) {
                            return;
                        }
                        Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (context == null) {
                            return;
                        }
                        CommonRespBean bean = JSON.parseObject(responseInfo.result, CommonRespBean.class);
                        if (bean.code == 0) {
                            // position is the index captured when the dialog opened; the list
                            // changes only after the server reports code 0.
                            mList.remove(position);
                            // adapter is null after onPause, in which case only mList changes.
                            if (adapter != null) {
                                adapter.update(mList);
                            }
                            Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Context is released on detach; callbacks arriving after this point return without acting.
        context = null;
    }
}

/*
 * Shows a paged list of electricity meters fetched from the server so the user can pick one;
 * tapping a row hands its id and name back to the host activity with result code 200 and finishes
 * it. onCreateView injects the views and wires the refresh layout through setData, and each
 * onResume calls connectNet, which resets to page 1, clears the rows and calls getData. The
 * refresh and load-more listeners set the isDown/isUp flags and currentPage before calling
 * getData, and the response callback reads those flags to decide whether to replace or append
 * rows. A long press leads to a delete confirmation whose confirm button calls delDevice, which
 * removes the row locally on success. mList, adapter, currentPage, the flags and the credentials
 * read in setData are shared by all of these paths.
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

public class EleAllFragmentForSelect extends Fragment {
    /**
     * Backing rows for the adapter. They are cleared on reload or refresh and appended on
     * load-more. The click, long-click and delete handlers index them by list position, so their
     * order must match what the ListView shows.
     */
    private List<ElectricityRespBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Set in onAttach and nulled in onDetach; the success callbacks test it for null to drop
     * responses that arrive after the fragment has detached.
     */
    private Context context;
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.nodata_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    /**
     * Created lazily on the first non-empty response; because onPause nulls it, the first
     * non-empty response after resuming builds a new adapter and sets it on the list.
     */
    protected ElectricityItemAdapter adapter;
    protected ElectricityRespBean bean;
    /**
     * One-based page number sent as "currentPage"; connectNet, setData and pull-to-refresh reset
     * it to 1, and load-more increments it only when the network is available.
     */
    private int currentPage;
    private String uid;
    private String token;
    /**
     * Customer filter copied from the host activity; it stays null unless that activity's user_id
     * is non-zero, and getData sends it as "cid" only when it is non-empty and not "-1".
     */
    private String user_id;
    /**
     * isUp and isDown record which gesture started the pending request: load-more sets isUp,
     * refresh sets isDown. Both start false, so the first load from connectNet appends to the list
     * that connectNet has already emptied.
     */
    private boolean isUp;
    private boolean isDown;

    public EleAllFragmentForSelect() {
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flow_all, container, false);
        ViewUtils.inject(this, view);
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        setData();
        return view;
    }

    /**
     * Always restarts at page 1. When online it empties the rows, shows the loading overlay and
     * requests; when offline it hides the list, shows the no-network panel and toasts.
     */
    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            mList.clear();
            // With no adapter the ListView's adapter is cleared; with one, it is updated with the
            // now-empty list, so stale rows disappear before the response arrives.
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
        MobclickAgent.onPageStart("EleAllFragmentForSelect");
        // Runs on every resume, so returning from another screen reloads the list from page 1.
        connectNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this, the next successful non-empty response creates a fresh
        // ElectricityItemAdapter instead of updating the old one.
        adapter = null;
        MobclickAgent.onPageEnd("EleAllFragmentForSelect");
    }

    @OnClick({R.id.net_try,})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    /**
     * Reads the stored uid and token, picks up the customer filter and configures the refresh
     * header, footer and listeners. It must run after view injection, since it uses
     * mRefreshLayout.
     */
    private void setData() {
        currentPage = 1;
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        // Only an ElectricSelectActivity host with a non-zero user_id sets the filter; otherwise
        // user_id keeps its previous value.
        if (getActivity() != null && (getActivity() instanceof ElectricSelectActivity)) {
            if (((ElectricSelectActivity) getActivity()).user_id != 0) {
                user_id = String.valueOf(((ElectricSelectActivity) getActivity()).user_id);
            }
        }


        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));


        mRefreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能（非必须）
        // Lets load-more fire even when the rows do not fill the screen.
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

                // The spinner is closed after a fixed 1300 ms whether or not the response has
                // arrived, because the success callback does not call finishRefresh.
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
                    currentPage++;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // Closes the footer after 1300 ms as with refresh; the success callback also
                // closes it when a later page comes back empty.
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
     * Builds the request twice: params carries the body fields sent, and maps holds the same
     * key-value pairs, from which the signature alone is computed. Keep the two in step when
     * adding or changing a field.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> maps = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // A null or empty push client id is sent as an empty string.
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
        params.addBodyParameter("status", String.valueOf(2));
        params.addBodyParameter("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(user_id) && !user_id.equals("-1")) {
            params.addBodyParameter("cid", user_id);
        }
        maps.put(RequestConstants.DEVICE, String.valueOf(1));
        maps.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))) {
            maps.put(RequestConstants.DEVICEID, "");
        } else {
            maps.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        }
        maps.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        maps.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        maps.put(RequestConstants.TOKEN, token);
        maps.put(RequestConstants.UID, uid);
        maps.put(RequestConstants.PHONECODE, "86");
        maps.put(RequestConstants.APPTYPE, "1");
        maps.put("status", String.valueOf(2));
        maps.put("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(user_id) && !user_id.equals("-1")) {
            maps.put("cid", user_id);
        }
        // The signing secret is the stored "checkToken" or, when none is stored,
        // RequestConstants.CHECK_TOKEN. It is appended to CommonUtils.getSignature(maps), the
        // result is passed through CommonUtils.encrypt, and that output goes out as the SIGNATURE
        // field.
        String checkToken = ((String) SharedPreferencesUtils.getParam(getContext(), "checkToken", ""));
        String constants_check_token = TextUtils.isEmpty(checkToken) ? RequestConstants.CHECK_TOKEN : checkToken;
        String param = CommonUtils.encrypt(CommonUtils.getSignature(maps) + constants_check_token);
        params.addBodyParameter(RequestConstants.SIGNATURE, param);

        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + "electricity/list?", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String msg) {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> data) {
                // A response that arrives after onDetach is ignored.
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                // The body is parsed first as CommonRespBean to read code and msg, and it is
                // parsed again as ElectricityRespBean only when the code is 0.
                CommonRespBean b = JSON.parseObject(data.result, CommonRespBean.class);
                if (b.code == 0) {
                    bean = JSON.parseObject(data.result, ElectricityRespBean.class);
                    if (bean.code == 0) {
                        // Load-more stays enabled only when the reported count exceeds 10; for
                        // example, a count of 8 turns it off and a count of 25 turns it on.
                        if (bean.data.count > 10) {
                            mRefreshLayout.setEnableLoadmore(true);
                        } else {
                            mRefreshLayout.setEnableLoadmore(false);
                        }
                        // A refresh replaces the rows; the first load and load-more append to
                        // them.
                        if (isDown) {
                            mList.clear();
                        }
                        if (bean.data.list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                            mList.addAll(bean.data.list);
                            if (adapter == null) {
                                adapter = new ElectricityItemAdapter(context, mList);
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.update(mList);
                            }
                            // The listeners are reattached on each non-empty page and read mList
                            // at click time, so a position always refers to the current combined
                            // list. A tap returns "ele_id" and "ele_name" with result code 200 and
                            // closes the host.
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent();
                                    intent.putExtra("ele_id", mList.get(position).id);
                                    intent.putExtra("ele_name", mList.get(position).p_name);
                                    getActivity().setResult(200, intent);
                                    getActivity().finish();
                                }
                            });
                            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Returning true consumes the long press, so the tap handler
                                    // does not also fire.
                                    showDeleteDialog(position);
                                    return true;
                                }
                            });
                        } else {
                            // An empty page reached by load-more beyond page 1 means the list has
                            // ended: a toast appears, the footer closes and load-more turns off.
                            // An empty first page or refresh shows the no-data view instead; for
                            // example, an empty page 3 toasts, while an empty page 1 shows
                            // no-data.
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
                } else if (b.code == 404) {
                    SharedPreferencesUtils.saveParam(context, "mobile", "");
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }

                } else {
                    // Any other non-zero code shows the server's msg.
                    Toast.makeText(context, b.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a confirm dialog for the row at the long-pressed position. Confirm dismisses it and
     * deletes that row's id; cancel only dismisses it.
     */
    private void showDeleteDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(8);
        ad.setMessage(context.getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // The id is read from mList when confirm is tapped, using the position captured at
                // the long press.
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
     * Signs the request the same way getData does, but with the "id" field in place of status,
     * currentPage and cid. The push client id is sent exactly as returned.
     */
    private void delDevice(String id, final int position) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> maps = new HashMap<>();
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
        maps.put(RequestConstants.DEVICE, String.valueOf(1));
        maps.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        maps.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        maps.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        maps.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        maps.put(RequestConstants.TOKEN, token);
        maps.put(RequestConstants.UID, uid);
        maps.put(RequestConstants.PHONECODE, "86");
        maps.put(RequestConstants.APPTYPE, "1");
        maps.put("id", String.valueOf(id));
        String checkToken = ((String) SharedPreferencesUtils.getParam(getContext(), "checkToken", ""));
        String constants_check_token = TextUtils.isEmpty(checkToken) ? RequestConstants.CHECK_TOKEN : checkToken;
        String param = CommonUtils.encrypt(CommonUtils.getSignature(maps) + constants_check_token);
        params.addBodyParameter(RequestConstants.SIGNATURE, param);
        // The request is posted to electricity/delete; on success the row is removed locally
        // rather than reloading the list.
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + "electricity/delete?", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String msg) {
                // A failure only toasts, and only while the fragment is still attached.
                if (context == null) {
                    return;
                }
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> data) {
                if (context == null) {
                    return;
                }
                CommonRespBean b = JSON.parseObject(data.result, CommonRespBean.class);
                if (b.code == 0) {
                    // Removes the row at the position captured at the long press. The rows must
                    // not have shifted since then, or a different row would be dropped from the
                    // list.
                    mList.remove(position);
                    if (adapter != null) {
                        adapter.update(mList);
                    }
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, b.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Clearing the context makes callbacks that are still pending return early instead of
        // touching a detached fragment.
        context = null;
        super.onDetach();
    }
}

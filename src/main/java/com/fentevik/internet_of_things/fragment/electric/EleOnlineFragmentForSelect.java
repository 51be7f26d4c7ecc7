/*
 * Shows a paged, pull-to-refresh list of electricity meters fetched from the server. Tapping a row
 * hands that meter back to the hosting activity, and a long press deletes it after the user
 * confirms. onCreateView runs setData, which reads the credentials and installs the refresh and
 * load-more listeners; onResume then calls connectNet, which resets to page 1 and calls getData.
 * getData and delDevice each build a signed POST body, and their callbacks update the shared mList
 * and adapter. currentPage, isDown and isUp are set by the listeners before each request and read
 * back in getData's response callback.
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

public class EleOnlineFragmentForSelect extends Fragment {
    /**
     * Shown when the first page or a refreshed page comes back empty.
     */
    @ViewInject(R.id.nodata_rl)
    private RelativeLayout nodata;
    /**
     * Shown when there is no network or the list request fails; its retry button calls connectNet
     * through onClick.
     */
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    /**
     * Shown while connectNet's first-page request runs, and hidden by every getData callback.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    //刷新
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;

    /**
     * Set in onAttach and cleared in onDetach. The getData success callback and both delDevice
     * callbacks return early when it is null.
     */
    private Context context;
    /**
     * Created on the first non-empty page. onPause sets it to null, so the first result after a
     * resume builds a fresh adapter and sets it on the list.
     */
    protected ElectricityItemAdapter adapter;
    /**
     * uid and token are read from shared preferences in setData, sent with every request and
     * included in the signed map.
     */
    private String uid;
    private String token;
    /**
     * Taken from the host activity's user_id when it is nonzero, and sent as cid unless it is
     * empty or "-1".
     */
    private String user_id;

    /**
     * One-based page number sent with each list request. connectNet and pull-to-refresh reset it
     * to 1, and load-more increments it.
     */
    private int currentPage;
    /**
     * isDown is true after a pull-to-refresh and isUp after a load-more. Both start false, so a
     * load started by connectNet neither clears mList in the callback (connectNet already did) nor
     * treats an empty page as the end.
     */
    private boolean isDown;
    private boolean isUp;

    protected ElectricityRespBean bean;
    /**
     * Accumulates rows across pages. The adapter is built on this same list, and clicks and
     * deletes index into it by position.
     */
    private List<ElectricityRespBean.DataBean.ListBean> mList = new ArrayList<>();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_flow_all, container, false);
        // Binds the @ViewInject fields and the @OnClick handler, and must come before setData,
        // which uses mRefreshLayout.
        ViewUtils.inject(this, v);
        CustomGifView iv_loading = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        iv_loading.setMovieResource(R.drawable.loading_gif);
        // Only configures the listeners and credentials; the first data load comes from onResume.
        setData();

        return v;
    }

    private void connectNet() {
        currentPage =1;
        boolean netState = NetWorkUtils.isNetworkAvailable(context);
        if (netState) {
            // Empties the rows before page 1 is requested. When there is no adapter, the list
            // view's adapter is removed instead, so stale rows from before a pause disappear.
            mList.clear();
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
            // Offline: hide the spinner and list, show the no-network layout and skip the request
            // entirely.
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //umeng统计
        MobclickAgent.onPageStart("EleOnlineFragmentForSelect");
        // Every resume reloads from page 1, including returning from another screen.
        connectNet();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Forces getData's next success to create and attach a new adapter.
        adapter = null;

        //umeng统计
        MobclickAgent.onPageEnd("EleOnlineFragmentForSelect");
    }

    /**
     * Bound by view injection to the retry button inside the no-network layout.
     */
    @OnClick(R.id.net_try)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connectNet();
                break;

        }
    }

    private void setData() {

        currentPage =1;

        //每个fragment中都取一次uid和token
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");

        // Only an ElectricSelectActivity host supplies a customer id. Otherwise, or when it is 0,
        // user_id keeps its previous value, which starts as null, and cid is left out.
        if (getActivity() != null && getActivity() instanceof ElectricSelectActivity) {
            int id = ((ElectricSelectActivity) getActivity()).user_id;
            if (id != 0) {
                user_id = String.valueOf(id);
            }
        }

        //刷新
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Load-more fires automatically at the list's end, even when the rows do not fill the
        // screen.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                boolean netState = NetWorkUtils.isNetworkAvailable(context);
                if (netState) {
                    // Restarting at page 1 with isDown set makes the callback replace mList
                    // instead of appending to it.
                    currentPage = 1;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // The refresh header closes after a fixed 1300 ms, whether or not the request has
                // finished.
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
                boolean netState = NetWorkUtils.isNetworkAvailable(context);
                if (netState) {
                    // The page advances before the request is sent: after pages 1 and 2 are
                    // loaded, the next load-more asks for page 3.
                    ++currentPage;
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
        // This list request uses a 7000 ms timeout; delDevice uses the library default.
        HttpUtils util = new HttpUtils(7 * 1000);
        RequestParams params = new RequestParams();
        Map<String, String> map = new HashMap<String, String>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // A missing push client id is sent as an empty string.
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
        params.addBodyParameter("status", String.valueOf(1));
        params.addBodyParameter("currentPage", String.valueOf(currentPage));
        // cid narrows the list to one customer and is omitted when user_id is unset or "-1".
        if (!TextUtils.isEmpty(user_id) && !user_id.equals("-1")) {
            params.addBodyParameter("cid", user_id);
        }

        // The map must hold exactly the same keys and values as the body parameters, because the
        // signature is computed over the map while the server receives the params. Adding a field
        // to one means adding it to the other.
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
        map.put("status", String.valueOf(1));
        map.put("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(user_id) && !user_id.equals("-1")) {
            map.put("cid", user_id);
        }
        // Uses the check token saved in preferences, falling back to the constant. It is appended
        // to the map's signature string before hashing, and the result is sent as the signature
        // parameter.
        String check_token = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        if (TextUtils.isEmpty(check_token)) {
            check_token = RequestConstants.CHECK_TOKEN;
        }
        String sig = CommonUtils.getSignature(map);
        String md5Utils = CommonUtils.encrypt(sig + check_token);
        params.addBodyParameter(RequestConstants.SIGNATURE, md5Utils);

        util.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + "electricity/list?", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Any failure, on any page, replaces the list with the no-network layout.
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
                // Parsed once as the common envelope to read the code, then again as the full list
                // response when the code is 0.
                CommonRespBean commonBean = JSON.parseObject(responseInfo.result,CommonRespBean.class);
                if (commonBean.code == 0) {
                    bean = JSON.parseObject(responseInfo.result, ElectricityRespBean.class);

                    if (bean.code == 0) {
                        // Load-more stays enabled only when the total count exceeds 10. For
                        // example, a count of 8 disables it and a count of 25 enables it.
                        if (bean.data.count > 10) {
                            mRefreshLayout.setEnableLoadmore(true);
                        } else {
                            mRefreshLayout.setEnableLoadmore(false);
                        }
                        if (isDown) {
                           // After a pull-to-refresh, the new page replaces the old rows instead
                           // of being appended.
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
                            // Re-registered on each non-empty page. Each handler reads mList at
                            // click time, so it sees rows appended later.
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                   Intent im = new Intent();
                                   im.putExtra("ele_id",mList.get(position).id);
                                   im.putExtra("ele_name",mList.get(position).p_name);
                                   // Returns the chosen meter's id and name with result code 200
                                   // and closes the host activity.
                                   getActivity().setResult(200,im);
                                   getActivity().finish();
                                }
                            });
//                            列表长按删除
                            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    showDeleteDialog(position);
                                    // Returning true consumes the long press, so the row's normal
                                    // click does not also fire.
                                    return true;

                                }
                            });

                        } else {
                            // An empty page from load-more past page 1 means there is no more
                            // data. For example, asking for page 3 after two full pages shows the
                            // toast and turns load-more off; currentPage stays 3 until a refresh
                            // or resume resets it. An empty first page shows the no-data layout
                            // instead.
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

                } else if(commonBean.code == 404){
                    Toast.makeText(context,commonBean.msg,Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(context, "mobile", "");
                    Intent intent=new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // Any other code shows the server's message and leaves the current rows as
                    // they are.
                    Toast.makeText(context, commonBean.msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    //    删除弹框
    private void showDeleteDialog(final int position) {
        // Confirmation dialog for deleting the row at position. Only the positive button triggers
        // delDevice; the negative one just dismisses.
        final AlertDialogCustom ad = new AlertDialogCustom(context);

        ad.setTitleVisible(View.GONE);
        ad.setMessage(context.getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(context.getResources().getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                        // The id is read from mList when the user confirms, not when the dialog is
                        // opened.
                        delDevice(mList.get(position).id, position);
                    }
                });
        ad.setNegativeButton(context.getResources().getString(R.string.cancle),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
    }

    /**
     * 删除设备
     */
    private void delDevice(final String id, final int position) {
        HttpUtils util = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> map = new HashMap<String, String>();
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
        // Signed the same way as getData: a signature over the map plus the check token.
        String check_token = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");
        if (TextUtils.isEmpty(check_token)) {
            check_token = RequestConstants.CHECK_TOKEN;
        }
        String sig = CommonUtils.getSignature(map);
        String md5Utils = CommonUtils.encrypt(sig + check_token);
        params.addBodyParameter(RequestConstants.SIGNATURE, md5Utils);

        util.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + "electricity/delete?", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (context == null) {
                    return;
                }
                // A failed delete only shows a network error; the row stays in mList.
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (context == null) {
                    return;
                }
                CommonRespBean beanBack;

                beanBack = JSON.parseObject(responseInfo.result,CommonRespBean.class);
                if (beanBack.code == 0) {
                    // The row is removed locally instead of reloading the page. Deleting position
                    // 2 of 5 leaves 4 rows, and the later rows shift up one index.
                    mList.remove(position);
                    if (adapter != null) {
                        adapter.update(mList);
                    }
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, beanBack.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The context is cleared when the fragment detaches. Callbacks that arrive after this
        // return without acting.
        this.context = null;
    }
}

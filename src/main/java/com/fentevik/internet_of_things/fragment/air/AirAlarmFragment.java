/*
 * A fragment that shows a paged list of air compressors whose status is "alarm", fetched by a
 * signed POST request. On each resume or retry, connectNet resets to page 1, clears the list and
 * calls getData. Pull-to-refresh and load-more go through the same getData, with currentPage,
 * isDown and isUp telling it whether to replace the rows or append to them. mList is shared with
 * the adapter, so each request result or delete changes mList first and then notifies the adapter.
 * Tapping a row opens the compressor detail or returns the row to the host activity, and a long
 * press deletes the device through delDevice.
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

public class AirAlarmFragment extends Fragment {

    @ViewInject(R.id.ptrlistview)
    private ListView mListView;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    @ViewInject(R.id.nodata_rl)
    private RelativeLayout nodata;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    private Context context;
    /**
     * Customer id filter as a string. It stays null unless the host activity supplies a nonzero id
     * or the list-update broadcast arrives, and getData sends it only when it is non-empty and not
     * "-1".
     */
    private String cid;

    private String uid;
    private String token;
    protected AirItemAdapter adapter;
    /**
     * Backing list given by reference to AirItemAdapter, so every add, clear or remove here must
     * be followed by notifyDataSetChanged.
     */
    private List<AirListBean.AirList.AirListDetail> mList = new ArrayList<AirListBean.AirList.AirListDetail>();

    /**
     * Most recent list response parsed as AirListBean, kept so the callback can read its total and
     * rows.
     */
    protected AirListBean bean;

    /**
     * Copied from the host activity only when that activity's flag is true. It decides whether a
     * row tap in a filtered list opens the detail screen or returns the row to the caller.
     */
    private boolean from_customer;
    /**
     * One-based page sent as "currentPage". It is reset to 1 by connectNet and refresh, and
     * incremented by load-more.
     */
    private int currentPage;

    /**
     * Mark which gesture started the pending request. isDown makes onSuccess clear mList before
     * appending, and isUp with currentPage > 1 turns an empty page into a "no more data" message.
     * Neither is reset by connectNet, which clears mList itself.
     */
    private boolean isDown;
    private boolean isUp;

    // 收到列表更新广播时按新的客户id重新加载
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_AIRLIST_ACTION)) {
                // A broadcast without the extra yields "0", which passes the empty and "-1" checks
                // and is sent as the cid.
                cid = String.valueOf(intent.getIntExtra("userId", 0));
                connectNet();
            }
        }
    };

    @Override
    public void onAttach(Context act) {
        // Kept until onDetach sets it to null, and the HTTP callbacks test it to drop results that
        // arrive after the fragment is gone.
        context = act;
        super.onAttach(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_air_all, container, false);
        // Binds the @ViewInject fields to this view. It must run before loading, mListView and
        // mRefreshLayout are used below, or they are null.
        ViewUtils.inject(this, v);
        CustomGifView gif1 = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gif1.setMovieResource(R.drawable.loading_gif);
        // Only configures ids and refresh listeners and does not fetch anything. The first load
        // comes from onResume, which always follows view creation.
        setData();
        return v;
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("AirAlarmFragment"); //统计页面
        // Reloads from page 1 every time the page becomes visible again, so returning from the
        // detail screen shows fresh data.
        connectNet();
    }

    private void connectNet(){
        // The page is reset even when offline, so a later load-more starts counting from 1 again.
        currentPage = 1;
        if(NetWorkUtils.isNetworkAvailable(context)){
            // Clears old rows right away so the loading view does not sit over stale entries.
            // Because the list is already empty, getData can append without isDown being set.
            mList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loading.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        }else{
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(context,R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.net_try)
    public void onClick(View v){
        if(v.getId() == R.id.net_try){
            connectNet();
        }
    }

    private void setData() {
        currentPage = 1;
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        // Reads the customer id from the host only when it is AirCompressorSelectActivity and the
        // id is nonzero. In any other host, cid keeps its current value.
        if (getActivity() !=null && getActivity() instanceof AirCompressorSelectActivity) {
            if(((AirCompressorSelectActivity)getActivity()).cid != 0) {
                cid = String.valueOf(((AirCompressorSelectActivity) getActivity()).cid);
            }
        }
        if(getActivity() != null && getActivity() instanceof AirCompressorSelectActivity) {
            if (((AirCompressorSelectActivity) getActivity()).from_customer) {
                from_customer = ((AirCompressorSelectActivity) getActivity()).from_customer;
            }
        }
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // Together with auto load-more and load-more on a short list, this lets a page load start
        // as soon as the end of the list is reached. onSuccess then turns load-more on or off
        // based on the total.
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);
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
                // The spinner is closed on a fixed 1300 ms timer, not when the response arrives. A
                // slow response fills the list after the header has already collapsed.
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
                    // Advances the page before the request. The counter is not rolled back if the
                    // request fails, so the next load-more asks for the page after it.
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

    private void getData(){
        // The list request uses a 7-second timeout, while delDevice uses the HttpUtils default.
        HttpUtils httpUtils = new HttpUtils(7 * 1000);
        RequestParams params = new RequestParams();

        // Holds the same key/value pairs as the body parameters, except the signature, so the
        // signature can be computed over exactly what is sent. Any parameter added to params must
        // also be added here, or the two will no longer match.
        HashMap<String, String> map = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE,String.valueOf(1)); // 1表示安卓
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // An empty or null push client id is sent as an empty string rather than left out, so the
        // key is always present in both params and map.
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))) {
            params.addBodyParameter(RequestConstants.DEVICEID, "");
        }else {
            params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context)); // 客户端id
        }
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid); // 用户id
        params.addBodyParameter(RequestConstants.TOKEN, token); // token
        params.addBodyParameter(RequestConstants.PHONECODE,"86"); // 手机区号
        params.addBodyParameter(RequestConstants.APPTYPE,"1"); //身份 1:用户 2:客户
        params.addBodyParameter("status","alarm"); //空压机状态
        params.addBodyParameter("currentPage", String.valueOf(currentPage)); //页码

        // Leaves the customer filter out for an unset id or "-1". For example, cid "37" is sent as
        // cid=37, and a null cid sends no cid key.
        if(!TextUtils.isEmpty(cid) && !cid.equals("-1")) {
            params.addBodyParameter("cid",cid); //客户id
        }


        map.put(RequestConstants.DEVICE,String.valueOf(1)); // 1表示安卓
        map.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))) {
            map.put(RequestConstants.DEVICEID, "");
        }else {
            map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        }
        map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        map.put(RequestConstants.TOKEN, token); // token
        map.put(RequestConstants.UID, uid); // 用户id
        map.put(RequestConstants.PHONECODE,"86"); // 手机区号
        map.put(RequestConstants.APPTYPE,"1"); // 身份 1:用户 2:客户
        map.put("status","alarm");  //空压机状态
        map.put("currentPage", String.valueOf(currentPage)); //页码
        if(!TextUtils.isEmpty(cid) && !cid.equals("-1")) {
            map.put("cid",cid); // 客户id
        }

        // A check token saved in preferences takes precedence. If none is stored, the built-in
        // RequestConstants.CHECK_TOKEN is used.
        String checkTokenValuePrefer = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");

        String checkTokenValue;
        if (TextUtils.isEmpty(checkTokenValuePrefer)){
            checkTokenValue = RequestConstants.CHECK_TOKEN;
        } else {
            checkTokenValue = checkTokenValuePrefer;
        }

        // Appends the check token to the string built from map, then passes the result through
        // CommonUtils.encrypt. The output becomes the last body parameter.
        String md5 = CommonUtils.getSignature(map) + checkTokenValue;
        String signatureStr = CommonUtils.encrypt(md5);

        params.addBodyParameter(RequestConstants.SIGNATURE,signatureStr); //服务器通过此字段判断接口请求的合法性


        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> error) {
                // Ignores a response that arrives after onDetach, because the toasts, broadcasts
                // and adapter below all need context.
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                // The body is parsed twice: first as CommonRespBean to read code and msg, then,
                // only when code is 0, as AirListBean for the rows.
                CommonRespBean bean = JSON.parseObject(error.result, CommonRespBean.class);
                if (bean.code == 0) {
                    AirAlarmFragment.this.bean = JSON.parseObject(error.result, AirListBean.class);
                    Intent i = new Intent(ReceiverActionUtils.UPDATE_AIRCOUNT_ACTION);
                    // Sends the server's total alarm count, not the number of rows loaded, so
                    // other screens can show it.
                    i.putExtra("air_count", AirAlarmFragment.this.bean.data.total);
                    if(context != null){
                        context.sendBroadcast(i);
                    }
                    if (AirAlarmFragment.this.bean.code == 0) {
                        //如果不超过10条数据,先不给上滑加载更多
                        if (AirAlarmFragment.this.bean.data.total > 10) {
                            // Load-more is enabled only when the total is above 10. For example, a
                            // total of 8 disables it, while a total of 25 enables it so pages 2
                            // and 3 can be fetched.
                            mRefreshLayout.setEnableLoadmore(true);
                        } else {
                            mRefreshLayout.setEnableLoadmore(false);
                        }
                        // A pull-to-refresh replaces the rows, while a load-more or a connectNet
                        // load appends to mList.
                        if (isDown) {
                            mList.clear();
                        }

                        // A non-empty page is appended and shown. An empty page is handled in the
                        // else branch, depending on which gesture asked for it.
                        if (AirAlarmFragment.this.bean.data.list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                            mList.addAll(AirAlarmFragment.this.bean.data.list);
                            // The first successful load after the view is created builds the
                            // adapter and attaches it to this ListView. Later loads only notify
                            // it.
                            if (adapter == null) {
                                adapter = new AirItemAdapter(context, mList);
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The click listeners are attached again on every non-empty page. They
                            // read mList by position, so they always see the current rows.
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Routes a tap by cid and from_customer. With no cid, or with
                                    // from_customer set, the detail screen opens with "air_id".
                                    // Otherwise the row's id and name go back to the host as
                                    // RESULT_OK and the host is finished.
                                    if (TextUtils.isEmpty(cid)) { //客户端跳转
                                        Intent intent = new Intent(context, AirDetailActivity.class);
                                        intent.putExtra("air_id", mList.get(position).id);
                                        context.startActivity(intent);
                                    } else {
                                        if (from_customer) { //客户状态下
                                            Intent intent = new Intent(context, AirDetailActivity.class);
                                            intent.putExtra("air_id", mList.get(position).id);
                                            context.startActivity(intent);
                                        } else { //用户状态下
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
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    showDeleteDialog(position);
                                    return true;
                                }
                            });
                        } else {
                            // An empty second or later page from load-more shows "no more data"
                            // and turns load-more off. An empty first page, or an empty result
                            // from refresh or connectNet, shows the no-data panel instead.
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
                } else if(bean.code == 404){
                    SharedPreferencesUtils.saveParam(context, "mobile", "");
                    Intent ii = new Intent(context, LoginActivity.class);
                    startActivity(ii);
                    if(getActivity() != null) {
                        getActivity().finish();
                    }
                }else {
                    Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Builds a confirm dialog for the long-pressed row. The position is captured here and used
     * again after the server answers, to remove the same index.
     */
    private void showDeleteDialog(final int position){
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(context.getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // The device id is read from mList when the user confirms, not when the dialog was
                // built.
                delDevice(mList.get(position).id, position);
            }
        });
        //取消按钮
        ad.setNegativeButton(context.getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Sends a signed delete request built the same way as getData, with "id" in place of the list
     * parameters. On success, it removes the row at the given position.
     */
    private void delDevice(int device_id, final int position){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        HashMap<String, String> map = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE,String.valueOf(1)); // 1表示安卓
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context)); // 推送ID
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid); //用户id
        params.addBodyParameter(RequestConstants.TOKEN, token); //token
        params.addBodyParameter(RequestConstants.PHONECODE,"86"); //手机区号
        params.addBodyParameter(RequestConstants.APPTYPE,"1"); // 身份 1:用户 2:客户
        params.addBodyParameter("id",String.valueOf(device_id)); //设备id


        map.put(RequestConstants.DEVICE,String.valueOf(1)); // 1表示安卓
        map.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context)); //推送ID(device_id)
        map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        map.put(RequestConstants.TOKEN, token); //token
        map.put(RequestConstants.UID, uid); //用户id
        map.put(RequestConstants.PHONECODE,"86"); //手机区号
        map.put(RequestConstants.APPTYPE,"1"); //身份 1:用户 2:客户
        map.put("id",String.valueOf(device_id)); //设备id

        String checkTokenValuePrefer = (String) SharedPreferencesUtils.getParam(getContext(), "checkToken", "");

        String checkTokenValue;
        if (TextUtils.isEmpty(checkTokenValuePrefer)){
            checkTokenValue = RequestConstants.CHECK_TOKEN;
        } else {
            checkTokenValue = checkTokenValuePrefer;
        }
        String md5 = CommonUtils.getSignature(map) + checkTokenValue;
        String signatureStr = CommonUtils.encrypt(md5);

        params.addBodyParameter(RequestConstants.SIGNATURE,signatureStr); //服务器通过此字段判断接口请求的合法性

        // Unlike getData, a failure here only shows a toast and leaves the list and panels
        // unchanged.
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DEL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                if (context == null) {
                    return;
                }
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> error) {
                if (context == null) {
                    return;
                }
                CommonRespBean bean = JSON.parseObject(error.result, CommonRespBean.class);
                if (bean.code == 0) {
                    // The row is removed locally by index instead of reloading. The server total
                    // is not broadcast again.
                    mList.remove(position);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("AirAlarmFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next successful load create a new one and attach it to
        // the new ListView. Otherwise the old adapter would be notified while the new ListView had
        // none.
        adapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing context makes any HTTP callback that arrives later return early instead of
        // touching a detached fragment.
        context = null;
        adapter = null;
    }

}

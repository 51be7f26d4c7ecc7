/*
 * Shows a paged list of air compressors with status "lowRate", loaded through signed POST
 * requests, and lets the user open, pick or delete one. onAttach stores the context. onCreateView
 * injects the views and calls setData, which reads credentials, copies the customer filter from
 * the host activity and wires pull-to-refresh and load-more. Every onResume calls connectNet,
 * which resets to page 1 and calls getData. getData fills mList, broadcasts the total count and
 * attaches the row handlers. A long press opens a confirm dialog that leads to delDevice, and a
 * received broadcast reloads the list for a new customer id.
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

public class AirLowFragment extends Fragment {

    // 上下文
    private Context context;

    /**
     * Created on the first non-empty page in getData and notified on later pages. onDetach clears
     * it, so the next data load after reattaching builds a new adapter over mList.
     */
    protected AirItemAdapter adapter;

    /**
     * Holds the last successful list response. Its data.total decides whether load-more is enabled
     * and is broadcast as the count.
     */
    protected AirListBean bean;

    // 下拉刷新控制器
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    /**
     * 1-based page index sent as "currentPage". connectNet, setData and pull-to-refresh set it to
     * 1, and a load-more while online increments it.
     */
    private int currentPage; // 第几页数据
    // 将得到的数据放入到这个集合中
    private List<AirListBean.AirList.AirListDetail> mList = new ArrayList<AirListBean.AirList.AirListDetail>();
    /**
     * Set by pull-to-refresh so onSuccess clears mList before adding the new page instead of
     * appending to it.
     */
    private boolean isDown; // 下拉刷新
    /**
     * Set by load-more so that an empty page past page 1 is treated as the end of the data rather
     * than as an empty list.
     */
    private boolean isUp;// 底部下拉加载更多

    /**
     * Overlay shown while a request is running and hidden when getData gets a response.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    /**
     * Panel with the retry button, shown when the network check fails or a list request fails.
     */
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    /**
     * Shown only when a response holds no rows and is not a load-more past page 1.
     */
    @ViewInject(R.id.nodata_rl)
    private RelativeLayout nodata;

    /**
     * uid and token are read from preferences in setData and are sent and signed with every
     * request.
     */
    private String uid;
    private String token;
    /**
     * Customer filter, sent as "cid" only when it is non-empty and not "-1". Whether it is empty
     * also decides what a row tap does.
     */
    private String cid;
    /**
     * Copied from the host only when the host's flag is true, so otherwise it keeps its default of
     * false.
     */
    private boolean from_customer;//是否是从客户详情跳转过来的

    // 收到更新列表的广播后按新的用户id重新加载
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored before its action is read.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_AIRLIST_ACTION)) {
                // getIntExtra falls back to 0, so a broadcast without "userId" sets cid to "0".
                // That value is neither empty nor "-1", so it is still sent as a filter.
                cid = String.valueOf(intent.getIntExtra("userId", 0));
                connectNet();
            }
        }
    };

    /**
     * The stored context serves every request, toast and intent. onDetach sets it to null, and the
     * request callbacks check for that to skip work after detaching.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v =inflater.inflate(R.layout.fragment_air_all,container,false);
        // Fills the @ViewInject fields from the inflated view. It must run before loading is used
        // on the next line and before setData configures mRefreshLayout.
        ViewUtils.inject(this,v);
        CustomGifView img= (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        img.setMovieResource(R.drawable.loading_gif);

        // Runs once per view creation, so credentials and the host's cid are read when the view is
        // built, not on each resume.
        setData();
        return v;
    }

    /**
     * Each resume reloads from page 1, so returning from a detail screen or a deletion shows fresh
     * data. The analytics page start is paired with onPageEnd in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AirLowFragment");

        //加载数据
        connectNet();
    }

    /**
     * Clears mList and notifies the adapter before the request so stale rows disappear under the
     * loading overlay. When offline, no request is made; it shows the no-network panel and a toast
     * instead.
     */
    private void connectNet(){
        currentPage = 1;
        if(NetWorkUtils.isNetworkAvailable(context)){
            mList.clear();
            if(adapter!=null){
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
            Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The retry button on the no-network panel repeats the full reload.
     */
    @OnClick({R.id.net_try})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.net_try:
                connectNet();
                break;
            default:
                break;
        }
    }

    /**
     * Must run after view injection. cid is taken from an AirCompressorSelectActivity host only
     * when the host's cid is non-zero. With a host cid of 0, cid stays null, so no filter is sent
     * and taps open details.
     */
    private void setData() {
        currentPage = 1;
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        if(AirLowFragment.this.getActivity()!=null&&AirLowFragment.this.getActivity() instanceof AirCompressorSelectActivity) {
            if (((AirCompressorSelectActivity) AirLowFragment.this.getActivity()).cid != 0)
                cid = String.valueOf(((AirCompressorSelectActivity) AirLowFragment.this.getActivity()).cid);
        }

       if(AirLowFragment.this.getActivity()!=null&&AirLowFragment.this.getActivity() instanceof AirCompressorSelectActivity) {
           if(((AirCompressorSelectActivity)AirLowFragment.this.getActivity()).from_customer)
            from_customer=((AirCompressorSelectActivity)AirLowFragment.this.getActivity()).from_customer;
       }
        // FalsifyFooter is used as the load-more footer. Auto load-more, even when the content
        // does not fill the screen, lets paging start without a manual pull.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The flags are set before the network check, so they describe the latest gesture
                // even when no request goes out.
                isDown = true;
                isUp = false;
                if(NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage=1;
                    getData();
                }else{
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // The header is closed after a fixed 1300 ms whether or not the request has
                // finished, and also when offline.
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
                // currentPage is incremented only when online, so an offline attempt does not skip
                // a page.
                if(NetWorkUtils.isNetworkAvailable(context)) {
                    //加载
                    currentPage++;
                    getData();
                }else{
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // As with refresh, the footer is closed after 1300 ms no matter how the request
                // ends.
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
     * The same fields are built twice: as body parameters that are sent, and in paramMap, which is
     * signed. A field added to or removed from one set must change in the other too, or the
     * signature will not cover what is sent. The request times out after 7000 ms.
     */
    private void getData() {

        HttpUtils httpUtils = new HttpUtils(7000);
        RequestParams requestParams = new RequestParams();
        //计算签名
        Map<String,String> paramMap = new HashMap<String,String>();

        requestParams.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        requestParams.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // An empty push client id is replaced by "" so the sent and signed values are the same.
        if(TextUtils.isEmpty(PushManager.getInstance().getClientid(context))) {
            requestParams.addBodyParameter(RequestConstants.DEVICEID, "");
        }else {
            requestParams.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        }
        requestParams.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        requestParams.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        requestParams.addBodyParameter(RequestConstants.UID, uid);
        requestParams.addBodyParameter(RequestConstants.TOKEN, token);
        requestParams.addBodyParameter(RequestConstants.PHONECODE, "86");
        requestParams.addBodyParameter(RequestConstants.APPTYPE, "1");
        requestParams.addBodyParameter("status","lowRate");
        requestParams.addBodyParameter("currentPage",String.valueOf(currentPage));
        // An empty cid or "-1" leaves the filter out, so the request is for the unfiltered list.
        if(!TextUtils.isEmpty(cid)&&!cid.equals("-1"))
        requestParams.addBodyParameter("cid",cid);


        paramMap.put(RequestConstants.DEVICE, String.valueOf(1));
        paramMap.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        if(TextUtils.isEmpty(PushManager.getInstance().getClientid(context))) {
            paramMap.put(RequestConstants.DEVICEID,"");
        }else {
            paramMap.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        }
        paramMap.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        paramMap.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        paramMap.put(RequestConstants.TOKEN, token);
        paramMap.put(RequestConstants.UID, uid);
        paramMap.put(RequestConstants.PHONECODE, "86");
        paramMap.put(RequestConstants.APPTYPE, "1");
        paramMap.put("status","lowRate");
        paramMap.put("currentPage",String.valueOf(currentPage));
        if(!TextUtils.isEmpty(cid)&&!cid.equals("-1"))
            paramMap.put("cid",cid);


        // The signature is encrypt(getSignature(paramMap) + checkToken). checkToken comes from
        // preferences and falls back to RequestConstants.CHECK_TOKEN when it is empty.
        String signStr = CommonUtils.getSignature(paramMap);
        String checkToken = (String)SharedPreferencesUtils.getParam(getContext(),"checkToken","");
        if(TextUtils.isEmpty(checkToken)){
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        signStr = signStr + checkToken;
        signStr = CommonUtils.encrypt(signStr);
        requestParams.addBodyParameter(RequestConstants.SIGNATURE, signStr);


        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST,requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading overlay is hidden before the context check, so it is hidden even
                // after detaching.
                loading.setVisibility(View.GONE);
                if(context==null){
                    return;
                }

                CommonRespBean respBean = JSON.parseObject(responseInfo.result,CommonRespBean.class);
                // Code 0 is success, and 404 sends the user back to login. Any other code shows
                // the server's message.
                if (respBean.code == 0) {


                    bean = JSON.parseObject(responseInfo.result,AirListBean.class);
                    // Tells listeners the total device count from this response.
                    Intent intent=new Intent(ReceiverActionUtils.UPDATE_AIRCOUNT_ACTION);
                    intent.putExtra("air_count",bean.data.total);
                    if(context!=null){
                        context.sendBroadcast(intent);
                    }
                    // Load-more stays enabled only when total is above 10. For example, a total of
                    // 10 disables it and a total of 11 enables it.
                    if(bean.data.total>10){
                        mRefreshLayout.setEnableLoadmore(true);
                    }else{
                        mRefreshLayout.setEnableLoadmore(false);
                    }
                    // A refresh replaces the rows, while the first load and load-more append to
                    // what mList already holds.
                    if(isDown){//是刷新
                        mList.clear();
                    }
                    // A non-empty page shows the list, appends the rows and either creates the
                    // adapter or notifies it.
                    if(bean.data.list.size()>0){
                        mListView.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                        mList.addAll(bean.data.list);
                        if(adapter==null){
                            adapter=new AirItemAdapter(context,mList);
                            mListView.setAdapter(adapter);
                        }else {
                            adapter.notifyDataSetChanged();
                        }

                        // The handlers are set again on every non-empty page. They read mList when
                        // tapped, so appended rows are covered.
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // With no cid the list is being browsed, so a tap opens the detail
                                // screen. With a cid, the tap opens details only when the screen
                                // came from customer details. In any other case it returns the
                                // picked device's id and name to the calling activity with result
                                // RESULT_OK and closes it.
                                if(TextUtils.isEmpty(cid)) {
                                    Intent intent = new Intent(context, AirDetailActivity.class);
                                    intent.putExtra("air_id", mList.get(position).id);
                                    context.startActivity(intent);
                                }else{
                                    if(from_customer){
                                        Intent intent = new Intent(context, AirDetailActivity.class);
                                        intent.putExtra("air_id", mList.get(position).id);
                                        context.startActivity(intent);
                                    }else{
                                        Intent intent=new Intent();
                                        intent.putExtra("device_id",mList.get(position).id);
                                        intent.putExtra("device_name",mList.get(position).name);
                                        // Returns the picked device to the host with RESULT_OK and
                                        // then closes the host.
                                        getActivity().setResult(Activity.RESULT_OK,intent);
                                        getActivity().finish();
                                    }


                                }
                            }
                        });


                        // Returning true consumes the long press, so the tap handler does not also
                        // fire.
                        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                showDeleteDialog(position);
                                return true;
                            }
                        });
                    }else {
                        // An empty page during load-more past page 1 means no more data: it shows
                        // a toast, closes the footer and disables load-more. For example, if page
                        // 3 is empty, the list keeps pages 1 and 2. An empty first page shows the
                        // no-data panel.
                        if(isUp&&currentPage>1){
                            Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        }else {
                            mListView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }

                } else if (respBean.code == 404) {
                    // Clears the saved "mobile", opens LoginActivity and finishes the host when
                    // there is one.
                    Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
                    //清除保存的登陆信息
                    SharedPreferencesUtils.saveParam(context, "mobile", "");
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    if(getActivity()!=null)
                    getActivity().finish();
                } else {
                    Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The position is captured when the dialog is built. On confirm, the dialog is dismissed and
     * the device id at that position in mList is passed to delDevice.
     */
    private void showDeleteDialog(final int position){
        final AlertDialogCustom ad=new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(context.getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(context.getResources().getString(R.string.sure),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();

                delDevice(mList.get(position).id,position);
            }
        });
        ad.setNegativeButton(context.getResources().getString(R.string.cancle),new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

    }

    /**
     * Uses the same signing scheme as getData but with the default HttpUtils timeout. The push
     * client id is sent without the empty-value replacement. On success it removes the row at the
     * captured position.
     */
    private void delDevice(int id, final int position) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        //计算签名
        Map<String,String> paramMap = new HashMap<String,String>();

        requestParams.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        requestParams.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        requestParams.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        requestParams.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        requestParams.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        requestParams.addBodyParameter(RequestConstants.UID, uid);
        requestParams.addBodyParameter(RequestConstants.TOKEN, token);
        requestParams.addBodyParameter(RequestConstants.PHONECODE, "86");
        requestParams.addBodyParameter(RequestConstants.APPTYPE, "1");
        requestParams.addBodyParameter("id",String.valueOf(id));

        paramMap.put(RequestConstants.DEVICE, String.valueOf(1));
        paramMap.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        paramMap.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        paramMap.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        paramMap.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        paramMap.put(RequestConstants.TOKEN, token);
        paramMap.put(RequestConstants.UID, uid);
        paramMap.put(RequestConstants.PHONECODE, "86");
        paramMap.put(RequestConstants.APPTYPE, "1");
        paramMap.put("id",String.valueOf(id));

        String signStr = CommonUtils.getSignature(paramMap);
        String checkToken = (String)SharedPreferencesUtils.getParam(getContext(),"checkToken","");
        if(TextUtils.isEmpty(checkToken)){
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        signStr = signStr + checkToken;
        signStr = CommonUtils.encrypt(signStr);
        requestParams.addBodyParameter(RequestConstants.SIGNATURE, signStr);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DEL,requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Skips the toast when the fragment is no longer attached.
                if(context==null){
                    return;
                }
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(context==null){
                    return;
                }

                CommonRespBean respBean = JSON.parseObject(responseInfo.result,CommonRespBean.class);
                if (respBean.code == 0) {

                    // position refers to the row that was long-pressed only while mList has not
                    // been reloaded since the dialog opened.
                    mList.remove(position);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page that onResume opened.
        MobclickAgent.onPageEnd("AirLowFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Clearing context makes pending request callbacks return early. Clearing adapter means it is
     * rebuilt when data next arrives.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        adapter=null;

    }
}

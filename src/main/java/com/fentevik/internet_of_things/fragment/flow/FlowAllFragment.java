/*
 * Shows the server's flow meters as a pull-to-refresh, paged list, where a tap opens a meter or
 * picks it and a long press deletes it. onAttach keeps the context, and onCreateView injects the
 * views and calls setData, which reads the stored credentials and wires the refresh and load-more
 * listeners. Every onResume calls connectNet, which resets to page 1 and calls getData. getData's
 * signed POST fills mList, which the adapter shares, posts the total count over EventBus and
 * stores it as "flow_all_number". delDevice removes one row and decrements that stored count, and
 * onDetach clears context so several late callbacks return early.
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

public class FlowAllFragment extends Fragment {
    private Context context;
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
    protected FlowMeterItemAdapter adapter;
    /**
     * Backing list handed to the adapter; cleared when page 1 is reloaded and appended to on
     * load-more, and every click position indexes into it.
     */
    private List<FlowListBean.FlowList.FlowListDetail> mList=new ArrayList<>();
    /**
     * Last successfully parsed list response, overwritten by each getData success.
     */
    protected FlowListBean bean;
    /**
     * 1-based page number sent as "currentPage"; set to 1 by connectNet, setData and
     * pull-to-refresh, and incremented by load-more.
     */
    private int currentPage;
    /**
     * Records which gesture started the latest request: isDown makes the next successful response
     * clear mList, and isUp with an empty page past page 1 shows "no more data".
     */
    private boolean isDown,isUp;
    /**
     * uid and token come from shared preferences; user_id stays null unless the host is
     * FlowSelectActivity with a nonzero user_id, and when set it switches item taps into selection
     * mode.
     */
    private String uid,token,user_id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, preferences and requests; onDetach sets it back to null so callbacks
        // can tell the fragment has gone.
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_flow_all,container,false);
        // Injection must run before loading and the other annotated views are used below.
        ViewUtils.inject(this,view);
        CustomGifView loadingGif=(CustomGifView)loading.findViewById(R.id.home_loading_gif);
        loadingGif.setMovieResource(R.drawable.loading_gif);
        // Only configures listeners and credentials; the first request is made later from onResume
        // through connectNet.
        setData();
        return view;
    }

    private void connectNet() {
        // Every call restarts at page 1, so returning to the screen always reloads from the top.
        currentPage=1;
        if(NetWorkUtils.isNetworkAvailable(context)){
            // The list is cleared before the request, so page 1 is never appended to stale rows
            // even though isDown may be false here.
            mList.clear();
            loading.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        }else{
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(context,R.string.net_wrong,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FlowAllFragment"); //统计页面
        // Runs on every resume, including the first, so the list is reloaded whenever the fragment
        // comes back into view.
        connectNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the adapter means the first successful load after the next resume builds a new
        // adapter and calls setAdapter instead of update.
        adapter=null;
        MobclickAgent.onPageEnd("FlowAllFragment");
    }

    @OnClick({R.id.net_try})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    private void setData() {
        currentPage=1;
        // Missing values default to an empty string, and both are read only once per view
        // creation.
        uid=(String) SharedPreferencesUtils.getParam(context,"uid","");
        token=(String)SharedPreferencesUtils.getParam(context,"token","");
        // Only a FlowSelectActivity host with a nonzero user_id sets user_id; in every other case
        // it keeps its previous value, initially null, which TextUtils.isEmpty treats as empty.
        if(getActivity()!=null&&getActivity() instanceof FlowSelectActivity
                &&((FlowSelectActivity)getActivity()).user_id!=0){
            user_id=String.valueOf(((FlowSelectActivity)getActivity()).user_id);
        }
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);//底部不满一屏是否可以加载更多
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Flags are set before the request so the response callback knows to replace
                // rather than append.
                isDown=true;
                isUp=false;
                if(NetWorkUtils.isNetworkAvailable(context)){
                    currentPage=1;
                    getData();
                }else{
                    Toast.makeText(context,R.string.net_wrong,Toast.LENGTH_SHORT).show();
                }
                // The header is closed on a fixed 1.3 s timer regardless of when or whether the
                // request finishes, so the spinner also stops when offline.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                },1300);//延时1.3秒刷新完成
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isDown=false;
                isUp=true;
                if(NetWorkUtils.isNetworkAvailable(context)){
                    // The page number is advanced before the request, so the response is for the
                    // next page and is appended to mList.
                    currentPage++;
                    getData();
                }else{
                    Toast.makeText(context,R.string.net_wrong,Toast.LENGTH_SHORT).show();
                }
                // Same fixed 1.3 s timer for the footer, independent of the request's outcome.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                },1300);//延时1.3秒刷新完成
            }
        });
    }

    private void getData() {
        // Builds two copies of the same parameters: params is the POST body and list feeds
        // CommonUtils.getSignature, so any parameter added to one must be added to the other to
        // keep the signature matching the body.
        HttpUtils httpUtils_list_fixed=new HttpUtils();
        RequestParams params=new RequestParams();
        Map<String,String> list=new HashMap<>();
        //公共参数
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // The push client id is sent as an empty string when the SDK has none, so the parameter is
        // always present in body and signature alike.
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))){
            params.addBodyParameter(RequestConstants.DEVICEID,"");
        }else{
            params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        }
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID,uid);
        params.addBodyParameter(RequestConstants.TOKEN,token);
        params.addBodyParameter(RequestConstants.PHONECODE,"86");
        params.addBodyParameter(RequestConstants.APPTYPE,"1");
        //业务参数
        params.addBodyParameter("status",String.valueOf(2));
        params.addBodyParameter("currentPage",String.valueOf(currentPage));
        // cid is sent only for a real customer id: user_id "57" adds cid=57, while null, "" or
        // "-1" sends no cid and so no filter.
        if(!TextUtils.isEmpty(user_id)&&!user_id.equals("-1")){
            params.addBodyParameter("cid",user_id);
        }

        //公共参数
        list.put(RequestConstants.DEVICE, String.valueOf(1));
        list.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(context))){
            list.put(RequestConstants.DEVICEID,"");
        }else{
            list.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        }
        list.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        list.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        list.put(RequestConstants.TOKEN,token);
        list.put(RequestConstants.UID,uid);
        list.put(RequestConstants.PHONECODE,"86");
        list.put(RequestConstants.APPTYPE,"1");
        //业务参数
        list.put("status",String.valueOf(2));
        list.put("currentPage",String.valueOf(currentPage));
        if(!TextUtils.isEmpty(user_id)&&!user_id.equals("-1")){
            list.put("cid",user_id);
        }

        // The stored check token is preferred; when it is empty, RequestConstants.CHECK_TOKEN is
        // used.
        String check_token=(String)SharedPreferencesUtils.getParam(getContext(),"checkToken","");
        if(TextUtils.isEmpty(check_token)){
            check_token=RequestConstants.CHECK_TOKEN;
        }
        //数据签名
        params.addBodyParameter(RequestConstants.SIGNATURE, CommonUtils.encrypt(CommonUtils.getSignature(list)+check_token));

        httpUtils_list_fixed.send(HttpRequest.HttpMethod.POST,UrlConfig.BASE_URL+UrlConfig.FLOW_LIST,params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Any transport failure hides the list and shows the no-network panel, even during
                // a load-more of a populated list.
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loading.setVisibility(View.GONE);
                // Detached before the response arrived; the loading view is still hidden above,
                // but nothing else is touched.
                if(context==null){
                    return;
                }
                // Parsed first into the common shape to read code and msg; the full FlowListBean
                // is parsed only when code is 0.
                CommonRespBean mBean=JSON.parseObject(responseInfo.result,CommonRespBean.class);

                if(mBean.code==0){
                    bean=JSON.parseObject(responseInfo.result,FlowListBean.class);

                    // The total count is posted with a false flag and saved as "flow_all_number",
                    // the value delDevice later decrements.
                    EventBus.getDefault().post(new EventUtil(bean.data.count,0,false));
                    if(context!=null){
                        SharedPreferencesUtils.saveParam(context,"flow_all_number",bean.data.count);
                    }

                    if(bean.code==0){
                        // Load-more is enabled only when the server's total exceeds 10: a count of
                        // 8 disables it, and 25 enables it.
                        if(bean.data.count>10){
                            mRefreshLayout.setEnableLoadmore(true);
                        }else{
                            mRefreshLayout.setEnableLoadmore(false);
                        }
                        // Pull-to-refresh replaces the rows; load-more appends to them.
                        if(isDown){
                            mList.clear();
                        }
                        if(bean.data.list.size()>0){
                            mListView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                            mList.addAll(bean.data.list);
                            // The adapter is created once per resume, and later pages just pass
                            // the same mList to update.
                            if(adapter==null){
                                adapter=new FlowMeterItemAdapter(context,mList);
                                mListView.setAdapter(adapter);
                            }else{
                                adapter.update(mList);
                            }
                            //listview item点击事件
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if(TextUtils.isEmpty(user_id)){
                                        Intent intent=new Intent(context, FlowDetailActivity.class);
                                        intent.putExtra("flow_detai_sn",mList.get(position).sn);
                                        intent.putExtra("from",0);
                                        intent.putExtra("flow_detai_id",mList.get(position).id);
                                        context.startActivity(intent);
                                    }else{
                                        Intent intent=new Intent();
                                        intent.putExtra("flow_id",mList.get(position).id);
                                        intent.putExtra("flow_name",mList.get(position).p_name);
                                        getActivity().setResult(100,intent);
                                        getActivity().finish();
                                    }
                                }
                            });
                            //listview item长按点击事件
                            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    showDeleteDialog(position);
                                    return true;
                                }
                            });
                        }else {
                            // An empty page reached by load-more past page 1 means the end: the
                            // user is told, and further loading is switched off. An empty first
                            // page shows the no-data panel instead.
                            if(isUp&&currentPage>1){
                                Toast.makeText(context,R.string.no_more_data,Toast.LENGTH_SHORT).show();
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.setEnableLoadmore(false);
                            }else{
                                mListView.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }else if(mBean.code==404){
                    SharedPreferencesUtils.saveParam(context,"mobile","");
                    Intent intent=new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    if(getActivity()!=null){
                        getActivity().finish();
                    }
                }else{
                    // Any other nonzero code shows the server's message as a toast.
                    Toast.makeText(context,mBean.msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The position is captured at long-press time, and confirming deletes the meter at that index
     * of mList. Cancel only dismisses.
     */
    private void showDeleteDialog(final int position){
        final AlertDialogCustom ad=new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                delDevice(mList.get(position).id,position);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });
    }

    /**
     * Uses the same two-copy signing scheme as getData, with "id" as the only business parameter.
     */
    private void delDevice(int id,final int position) {
        HttpUtils httpUtils_list_fixed=new HttpUtils();
        RequestParams params=new RequestParams();
        Map<String,String> list=new HashMap<>();
        //公共参数
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        // Here the push client id is passed as returned, with no empty-string substitution.
        params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID,uid);
        params.addBodyParameter(RequestConstants.TOKEN,token);
        params.addBodyParameter(RequestConstants.PHONECODE,"86");
        params.addBodyParameter(RequestConstants.APPTYPE,"1");
        //业务参数
        params.addBodyParameter("id",String.valueOf(id));

        //公共参数
        list.put(RequestConstants.DEVICE, String.valueOf(1));
        list.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        list.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        list.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        list.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        list.put(RequestConstants.TOKEN,token);
        list.put(RequestConstants.UID,uid);
        list.put(RequestConstants.PHONECODE,"86");
        list.put(RequestConstants.APPTYPE,"1");
        //业务参数
        list.put("id",String.valueOf(id));

        String check_token=(String)SharedPreferencesUtils.getParam(getContext(),"checkToken","");
        if(TextUtils.isEmpty(check_token)){
            check_token=RequestConstants.CHECK_TOKEN;
        }
        //数据签名
        params.addBodyParameter(RequestConstants.SIGNATURE, CommonUtils.encrypt(CommonUtils.getSignature(list)+check_token));

        httpUtils_list_fixed.send(HttpRequest.HttpMethod.POST,UrlConfig.BASE_URL+UrlConfig.FLOW_DELETE,params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A detached fragment skips the toast because there is no context to show it with.
                if(context==null){
                    return;
                }
                Toast.makeText(context,R.string.net_wrong,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(context==null){
                    return;
                }
                CommonRespBean mBean=JSON.parseObject(responseInfo.result,CommonRespBean.class);

                if(mBean.code==0){
                    // Removes by the index captured when the dialog opened, then refreshes the
                    // adapter if one currently exists.
                    mList.remove(position);
                    if(adapter!=null){
                        adapter.update(mList);
                    }
                    // Decrements the count saved by getData: a stored 12 posts 11 with a true flag
                    // and saves 11. The pre-decrement makes the posted and saved values equal.
                    int flow_all_number=(int)SharedPreferencesUtils.getParam(context,"flow_all_number",0);
                    EventBus.getDefault().post(new EventUtil(--flow_all_number,0,true));
                    SharedPreferencesUtils.saveParam(context,"flow_all_number",flow_all_number);
                    Toast.makeText(context,R.string.delete_success,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context,mBean.msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the context makes the list and delete callbacks that check it return without
        // touching the UI.
        context=null;
    }
}

/*
 * Shows one tab of a pressure-transmitter device list, filtered by the status and cid it was
 * created with. It fetches the list page by page from a server endpoint, with paging driven by the
 * pull-to-refresh and load-more gestures of a refresh layout. Each response decides whether the
 * list, an empty view or a network-error view is shown. The current total is reported to a
 * listener whenever the fragment is visible. Tapping a row opens a detail screen. Long-pressing a
 * row asks to delete the device. Removal from the list happens in deleteItemById, which takes the
 * id as a string.
 */
package com.fentevik.internet_of_things.function.device.pressuretransmitters.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.activity.PressureTransmittersDetailActivity;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.adapter.PressureTransmittersItemAdapter;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PressureTransmittersItemFragment extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    //加载失败页面
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;

    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    /**
     * Footer row saying there is no more data; it is added at most once because each add checks
     * getFooterViewsCount first.
     */
    private View no_more_data_view;
    private PressureTransmittersItemAdapter mAdapter;

    /**
     * Sent as the "status" parameter on every list request; it stays null when the bundle carries
     * no bean.
     */
    private String mStatus;
    private String mTitle;
    protected AirItemAdapter adapter;
    private OnItemFragmentFinishLoadListener listener;
    /**
     * Optional filter; it is left out of the request when null or empty.
     */
    private String mCid;
    /**
     * 1-based page sent as "currentPage". It is reset to 1 by refresh, incremented by load-more,
     * and stepped back by one after a failed request on any later page.
     */
    private int currentPage;
    private String uid;
    private String token;
    /**
     * isUp and isDown record which gesture started the request, so the delayed callbacks close the
     * matching header or footer.
     */
    private boolean isUp;
    private boolean isDown;
    public int getTotalNums() {
        return totalNums;
    }
    /**
     * Total count reported by the server. It is reduced locally by deleteItemById and is the value
     * passed to the listener.
     */
    private int totalNums;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    /**
     * Set true once any response, success, error or failure, has arrived.
     */
    public boolean isLoadOver;

    public PressureTransmittersItemFragment(){

    }

    /**
     * Copies title, cid and status from the serializable "bundleBean" in args. The title is
     * applied with setTitle only when it is non-empty. Null args or a missing bean leave all three
     * fields null. The listener is stored either way.
     */
    public static BaseFragment newInstance(Bundle args,OnItemFragmentFinishLoadListener listener){
        PressureTransmittersItemFragment fragment = new PressureTransmittersItemFragment();
        if (args != null) {
            ElectricityMeterSectionsPagerBean bean = (ElectricityMeterSectionsPagerBean) args.getSerializable(
                    "bundleBean");
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.title)) {
                    fragment.setTitle(bean.title);
                }
                fragment.mTitle = bean.title;
                fragment.mCid = bean.cid;
                fragment.mStatus = bean.status;
            }
        }
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Turns force-load on before passing the visibility hint up to the base class.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _rootView = inflater.inflate(R.layout.fragment_electricitymeter, container, false);
        // Fields marked with ViewInject are bound here, so this must run before setListView, which
        // uses mRefreshLayout and mListView.
        ViewUtils.inject(this, _rootView);
        setListView(mListView);
        return _rootView;
    }

    private void setListView(final ListView mListView) {
        //刷新
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);//是否启用列表惯性滑动到底部时自动加载更多
        // Pull-down restarts at page 1 and hides any empty or error view so the list area can show
        // again.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                currentPage = 1;
                if (list_nodata_rl.getVisibility() == View.VISIBLE) {
                    list_nodata_rl.setVisibility(View.GONE);
                }
                getDatas();
                // Closes the header after 1300 ms whether or not the request has answered, so the
                // spinner cannot stay open forever.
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
                // Load-more asks for the next page, for example 1 to 2. If that request fails, the
                // callback sets it back to 1.
                currentPage++;
                getDatas();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });

        no_more_data_view =LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data,null);
        //list item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the footer is attached it sits at index size(), after the last item, so
                // that position is ignored instead of indexing past the list.
                if(position!=mAdapter.getLists().size()){
                    Intent intent = new Intent(getContext(), PressureTransmittersDetailActivity.class);
                    intent.putExtra("id",mAdapter.getLists().get(position).id);
                    intent.putExtra("sn",mAdapter.getLists().get(position).sn);
                    intent.putExtra("device_name",mAdapter.getLists().get(position).p_name);
                    startActivity(intent);
                }
            }
        });
        //list_item长按事件
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The experience flag defaults to 1 when unset. A value of 0 consumes the long
                // press without offering deletion.
                int is_experience = (int)SharedPreferencesUtils.getParam(getContext(),"is_experience_user",1);
                if(is_experience == 0){//代表是体验账号
                    return true;
                }
                //长按删除
                if(position!=mAdapter.getLists().size()){
                    // Returning true below in every branch stops the long press from also firing a
                    // normal click.
                    showDeleteDialog(position);
                }
                return true;
            }
        });
    }

    /**
     * Loads only on first use. If a non-zero total is already known it just reports that total and
     * returns. A total of 0, including an earlier empty result, causes a fresh load.
     */
    @Override
    protected void initData() {
        //已加载过数据时直接回调总数
        if(totalNums != 0){
            if (listener != null) {
                listener.onItemFragmentFinishLoadListener(totalNums);
            }
            return;
        }
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        //从第一页开始加载
        currentPage = 1;
        // uid and token are read from preferences with empty-string defaults.
        uid = (String) SharedPreferencesUtils.getParam(getContext(),"uid","");
        token = (String) SharedPreferencesUtils.getParam(getContext(),"token","");
        MobclickAgent.onPageStart("AccountRenewalItemFragment");
        getDatas();
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    /**
     * The retry text shown in the network-error state calls this, which reloads the current page.
     */
    @OnClick(R.id.tv_add)
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_add){
            getDatas();
        }
    }

    /**
     * 根据条件获取数据进行填充列表
     */
    private void getDatas(){
        //加载压力变送器列表
        Map<String, String> params = new HashMap<>();
        params.put("status", mStatus);
        params.put("currentPage", String.valueOf(currentPage));
        // An empty cid omits the parameter entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(mCid)) {
            params.put("cid", mCid);
        }
        params.put("device_type","31");
        HttpUtils.requestNormalStringWithLogTag(getContext(),"getPressureTransmittersList", UrlConfig.BASE_URL +
                UrlConfig.FLOW_LIST, params, 1, new HttpCallBackListener() {
                    @Override
                    public void success(int requestCode, String result) {
                        // Every outcome hides the loading overlay.
                        isLoadOver = true;
                        loading.setVisibility(View.GONE);
                        FlowListBean listBean = JSON.parseObject(result, FlowListBean.class);
                        if (listBean != null && listBean.data != null) {
                            // totalNums is updated only when the body parses and has data, so a
                            // null body keeps the previous count.
                            totalNums = listBean.data.count;
                        }
                        // Load-more is allowed only when the total exceeds 10. For example, a
                        // count of 8 disables it and shows the no-more-data footer at once.
                        if(listBean != null && listBean.data != null && listBean.data.count > 10 ){
                            mRefreshLayout.setEnableLoadmore(true);//启用上拉加载更多
                        }else{
                            //禁止上拉加载
                            mRefreshLayout.setEnableLoadmore(false);
                            if(mListView.getFooterViewsCount() == 0){
                                //展示没有更多数据
                                mListView.addFooterView(no_more_data_view);
                            }
                        }
                        // An empty page 1 means no devices at all, so the empty view (state 1) is
                        // shown and the method stops here.
                        if(listBean == null || listBean.data == null || listBean.data.list == null || listBean.data.list.size()==0){
                            if(currentPage==1){
                                state = 1;
                                resetLayoutState();
                                return;
                            }
                            // An empty later page reached by load-more means the end of the data,
                            // so the footer is added and load-more is turned off.
                            if(isUp){
                                if (currentPage > 1) {
                                    if (mListView.getFooterViewsCount() == 0) {
                                        mListView.addFooterView(no_more_data_view);
                                    }
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.setEnableLoadmore(false);
                                }
                            }
                        }
                        // Any other outcome shows the list, and the visible fragment reports
                        // totalNums to the listener.
                        state = 0;
                        resetLayoutState();
                        // An empty later page still needs its header or footer closed after the
                        // delay, then there is nothing to add.
                        if(listBean == null || listBean.data == null || listBean.data.list == null || listBean.data.list.size()==0){
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(isDown){
                                        mRefreshLayout.finishRefresh();
                                    }else{
                                        mRefreshLayout.finishLoadmore();
                                    }
                                }
                            }, 1300);
                            return;
                        }
                        // The first successful page creates the adapter with the received list.
                        // Later responses reuse it.
                        if(mAdapter == null){
                            mAdapter = new PressureTransmittersItemAdapter(getContext(),listBean.data.list);
                            mListView.setAdapter(mAdapter);
                        }else{
                            // Page 1 replaces the contents. A pull-down also removes the footer so
                            // load-more can show older pages again.
                            if(currentPage==1){
                                mAdapter.update(listBean.data.list);
                                mRefreshLayout.finishRefresh();
                                if(isDown){
                                    if (mListView.getFooterViewsCount() > 0) {
                                        mListView.removeFooterView(no_more_data_view);
                                    }
                                }
                            }else{
                                // Later pages are appended to the adapter's list in place, then
                                // the view is told to redraw.
                                mAdapter.getLists().addAll(listBean.data.list);
                                mAdapter.notifyDataSetChanged();
                                mRefreshLayout.finishLoadmore();
                            }
                        }
                        // Closes whichever indicator the gesture opened, 1300 ms after the
                        // response.
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(isDown){
                                    mRefreshLayout.finishRefresh();
                                }else{
                                    mRefreshLayout.finishLoadmore();
                                }
                            }
                        }, 1300);
                    }

                    @Override
                    public void error(int requestTag) {
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(isDown){
                                    mRefreshLayout.finishRefresh();
                                }else{
                                    mRefreshLayout.finishLoadmore();
                                }
                            }
                        }, 1300);
                        loading.setVisibility(View.GONE);
                        isLoadOver = true;
                        if(mAdapter==null
                                || mAdapter.getLists()==null
                                ||mAdapter.getLists().size()==0){
                            state = 1;
                            resetLayoutState();
                        }
                        // Steps back the page that did not load. For example, failing on page 3
                        // leaves currentPage at 2, so the next load-more asks for 3 again.
                        if(currentPage!=1){
                            currentPage--;
                        }
                    }

                    // Same as error, except that an empty list shows the network-error view (state
                    // 2), which has a retry text.
                    @Override
                    public void failure() {
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(isDown){
                                    mRefreshLayout.finishRefresh();
                                }else{
                                    mRefreshLayout.finishLoadmore();
                                }
                            }
                        }, 1300);
                        loading.setVisibility(View.GONE);
                        isLoadOver = true;
                        if(mAdapter==null
                                || mAdapter.getLists()==null
                                ||mAdapter.getLists().size()==0){
                            state = 2;
                            resetLayoutState();
                        }
                        if(currentPage!=1){
                            currentPage--;
                        }
                    }
                });

    }


    /**
     * Maps the inherited state value to a layout. 1 shows the empty view, 2 shows the error view
     * with retry, and 0 shows the list. Other values change nothing. In all three cases the
     * listener gets totalNums, but only while this fragment is the visible tab.
     */
    private void resetLayoutState() {
        switch (state) {
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                final String textCustomer = getContext().getResources().getString(R.string.no_data);
                tv_no_data.setText(textCustomer);
                tv_add.setVisibility(View.GONE);
                // Only the tab the user is looking at reports its count, so off-screen tabs do not
                // override it.
                if(getUserVisibleHint()) {
                    if (listener != null) {
                        listener.onItemFragmentFinishLoadListener(totalNums);
                    }
                }
                break;
            // The retry text reuses tv_add, which the empty state hides.
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                final String loadFailed = getContext().getResources().getString(R.string.net_wrong);
                final String fresh = getContext().getResources().getString(R.string.load_aging);
                tv_no_data.setText(loadFailed);
                tv_add.setText(fresh);
                tv_add.setVisibility(View.VISIBLE);
                if(getUserVisibleHint()) {
                    if (listener != null) {
                        listener.onItemFragmentFinishLoadListener(totalNums);
                    }
                }
                break;
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if(getUserVisibleHint()) {
                    if (listener != null) {
                        listener.onItemFragmentFinishLoadListener(totalNums);
                    }
                }
                break;
        }
    }

    /**
     * 弹出删除提示对话框
     * @param position 列表中的位置
     */
    private void showDeleteDialog(final int position) {
        // Builds a dialog without a title. Confirming dismisses it and sends a delete request for
        // the row's id.
        final AlertDialogCustom ad = new AlertDialogCustom(getContext());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getContext().getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getContext().getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // The position is read from the adapter's list when the user confirms, not when
                // the dialog opens.
                delDevice(mAdapter.getLists().get(position).id,position);
            }
        });
        ad.setNegativeButton(getContext().getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * 删除设备请求
     * @param i 设备id
     * @param position 列表中的位置
     */
    private void delDevice(final int i, final int position) {
        // The id is sent as a decimal string along with the same device type the list request
        // uses.
        Map<String,String> params = new HashMap<>();
        params.put("id", String.valueOf(i));
        params.put("device_type",String.valueOf(31));
        HttpUtils.requestNormalStringWithLogTag(getContext(),"deletePressureTransmittersById",UrlConfig.BASE_URL + UrlConfig.FLOW_DELETE, params, 1, new HttpCallBackListener() {

            @Override
            public void success(int requestCode, String result) {
                Toast.makeText(getContext(), R.string.delete_success,Toast.LENGTH_SHORT).show();
                // 发送删除广播，刷新列表
                Intent intent = new Intent(ReceiverActionUtils.DELETE_PRESSURETRANSMITTERSITEM_ACTION);
                // The broadcast carries the deleted id as a string, the same form deleteItemById
                // parses. It is read from the list at the stored position after the response
                // arrives.
                intent.putExtra("id", String.valueOf(mAdapter.getLists().get(position).id));
                getActivity().sendBroadcast(intent);
            }
            // Error and failure show nothing, so a failed delete leaves the list unchanged.
            @Override
            public void error(int requestTag) {
            }

            @Override
            public void failure() {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountRenewalItemFragment");
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }


    /**
     * Starts again at page 1 with a new cid filter; a null or empty cid drops the filter.
     */
    public void refreshData(String cid) {

        currentPage = 1;
        mCid = cid;
        getDatas();
    }

    /**
     * Does the same as refreshData: resets to page 1, stores the cid and reloads.
     */
    public void refreshFirstData(String cid) {
        currentPage = 1;
        mCid = cid;
        getDatas();
    }

    /**
     * Removes the first row whose id matches and keeps the total in step. It returns early when
     * there is no adapter, the list is empty, or no row matches.
     */
    public void deleteItemById(String id) {
        if(mAdapter==null || mAdapter.getLists()==null || mAdapter.getLists().size()==0){
            return;
        }
        int index = -1;
        for (int i = 0; i < mAdapter.getLists().size(); i++) {
            // The string id is parsed to an int for every comparison, so a non-numeric id throws
            // NumberFormatException.
            if(mAdapter.getLists().get(i).id==Integer.valueOf(id).intValue()){
                index = i;
                break;
            }
        }
        if(index == -1){
            return;
        }
        mAdapter.getLists().remove(index);
        mAdapter.notifyDataSetChanged();
        // The count is reduced by one locally. For example, a total of 1 becomes 0 and switches to
        // the empty view (state 1) without a new request.
        totalNums--;
        if(totalNums == 0){
            state = 1;
            resetLayoutState();
        }else{
            state = 0;
            resetLayoutState();
        }
    }
}

/*
 * Shows one pager tab's list of flow meters for one status code and an optional cid, fetched from
 * the server one page at a time. Pull-to-refresh resets currentPage to 1 and replaces the
 * adapter's rows, load-more increments currentPage and appends them, and failed load-mores step
 * the page back. resetLayoutState uses the inherited state field to switch between the list, an
 * empty view and a network-error view with a retry button, and passes totalNums to the listener
 * while the tab is visible. A tap opens the detail screen or an expiry reminder, and a long press
 * can delete the device on the server.
 */
package com.fentevik.internet_of_things.fragment.flow.newpager;

import android.app.Dialog;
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
import com.fentevik.internet_of_things.activity.flowmeter.FlowDetailActivity;
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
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

public class FlowItemFragment extends BaseFragment implements View.OnClickListener{
    private String mTitle;
    protected AirItemAdapter adapter;
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    /**
     * Holds the rows on screen; it stays null until the first non-empty page arrives, so the
     * empty-list checks below test for null before the list itself.
     */
    private FlowMeterItemAdapter mAdapter;
    /**
     * Record which gesture started the latest request; the delayed callbacks use isDown to choose
     * between finishRefresh and finishLoadmore, and refreshData leaves both flags as they were.
     */
    private boolean isDown,isUp;
    /**
     * One-based page sent as the currentPage parameter; 1 means the response replaces the list,
     * any higher page is appended.
     */
    private int currentPage;
    private String mCid;
    private int mType;
    /**
     * Footer row inflated once in setListView; the footer-count checks keep it from being added
     * twice.
     */
    private View no_more_data_view;
    /**
     * Set to true after every success, error or failure response.
     */
    public boolean isLoadOver;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    /**
     * Row count reported by the server, lowered by one for each local deletion; initData also
     * treats a non-zero value as a sign that data is already loaded.
     */
    private int totalNums;
    private OnItemFragmentFinishLoadListener listener;
    /**
     * Keeps the last reminder dialog so its close icon can dismiss it.
     */
    private Dialog mTipsDialog;

    public int getTotalNums() {
        return totalNums;
    }

    /**
     * Reads the FlowMeterSectionsPagerBean stored under "bundleBean". The title reaches setTitle
     * only when it is non-empty, but mTitle, mCid and mType are copied even when they are empty.
     * mType and mCid later become the status and cid request parameters. The listener is attached
     * even when the bundle is null.
     */
    public static BaseFragment newInstance(Bundle bundle, OnItemFragmentFinishLoadListener listener) {
        FlowItemFragment fragment = new FlowItemFragment();
        if (bundle != null) {
            FlowMeterSectionsPagerBean flowMeterSectionsPagerBean = (FlowMeterSectionsPagerBean) bundle.getSerializable("bundleBean");
            if (flowMeterSectionsPagerBean != null) {
                if (!TextUtils.isEmpty(flowMeterSectionsPagerBean.title)) {
                    fragment.setTitle(flowMeterSectionsPagerBean.title);
                }
                fragment.mTitle = flowMeterSectionsPagerBean.title;
                fragment.mCid = flowMeterSectionsPagerBean.cid;
                fragment.mType = flowMeterSectionsPagerBean.type;
            }
        }
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Sets the base class's force-load flag on every visibility change, before the base
        // handling runs.
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Left empty, so this fragment applies no default title.
     */
    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_flow, container, false);
        // Binds the @ViewInject fields and the @OnClick handler; setListView must come after this
        // line because it uses the injected views.
        ViewUtils.inject(this, view);
        setListView(mListView);
        return view;
    }

    @Override
    protected void initData() {
        // A non-zero count means a page has already been loaded, so the cached count is reported
        // and no new request is made. A count of 0 triggers a fresh load every time this runs.
        if (totalNums != 0){
            if (listener != null) {
                listener.onItemFragmentFinishLoadListener(totalNums);
            }
            return;
        }
        CustomGifView homeLoadingGif = loading.findViewById(R.id.home_loading_gif);
        homeLoadingGif.setMovieResource(R.drawable.loading_gif);

        currentPage = 1;
        // Starts the analytics page session that onPause ends.
        MobclickAgent.onPageStart("FlowItemFragment");
        getDatas();
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    /**
     * 设置ListView
     *
     * @param mListView
     */
    private void setListView(ListView mListView) {
        // The falsify footer lets the load-more gesture fire without a real loading footer, and
        // auto load-more starts it when the list is scrolled to the end, even if the content does
        // not fill the screen.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                // A refresh always asks for page 1, and the empty view is hidden first so the list
                // can come back if data arrives.
                currentPage = 1;
                if (list_nodata_rl.getVisibility() == View.VISIBLE) {
                    list_nodata_rl.setVisibility(View.GONE);
                }
                getDatas();
                // Stops the refresh spinner 1300 ms after the request is sent, whether or not a
                // response has come back.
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
            public void onLoadmore(final RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                // The page is advanced before the request; error and failure step it back so the
                // next load-more asks for the same page again.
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
        no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data, null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position equal to the list size is the no-more-data footer row, so taps on it
                // are ignored.
                if (position != mAdapter.getLists().size()) {
                    FlowListBean.FlowList.FlowListDetail bean = mAdapter.getLists().get(position);
                    // Expired items show reminder type 1 and never open the detail screen. An
                    // expire_day of "15" (30 or less) shows reminder type 2, while "45" or an
                    // empty value goes straight to the detail screen.
                    if (bean.is_expire){
                        showFlowDoneStateDialog(1, mAdapter.getLists().get(position));
                    } else {
                        if (!TextUtils.isEmpty(bean.expire_day) && Integer.valueOf(bean.expire_day) <= 30){
                            showFlowDoneStateDialog(2, mAdapter.getLists().get(position));
                        } else {
                            Intent intent = new Intent(getContext(), FlowDetailActivity.class);
                            intent.putExtra("flow_detai_id", bean.id);
                            intent.putExtra("flow_detai_sn", bean.sn);
                            intent.putExtra("user_name", bean.user_name);
                            intent.putExtra("device_name", bean.p_name);
                            intent.putExtra("from", 0);
                            // Passes on the hosting activity's for_report flag, defaulting to
                            // false.
                            intent.putExtra("for_report", getActivity().getIntent().getBooleanExtra("for_report", false));
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // When the stored is_experience_user value is 0, the long press is consumed and
                // nothing else happens; an unset value defaults to 1, which allows deletion.
                // Returning true in every branch stops a normal click from following.
                if (0 == (int) SharedPreferencesUtils.getParam(getContext(), "is_experience_user", 1)) {
                    return true;
                }
                if (position != mAdapter.getLists().size()) {
                    showDeleteDialog(position);
                }
                return true;
            }
        });
    }

    @Override
    @OnClick(R.id.tv_add)
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add) {
            // Retry button on the network-error view; it requests currentPage again and does not
            // reset it.
            getDatas();
        }
    }

    /**
     * 获取列表数据
     */
    private void getDatas() {
        final Map<String, String> map = new HashMap<>();
        // The status is always sent, but cid only when it is non-empty.
        map.put("status", String.valueOf(mType));
        map.put("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(mCid)) {
            map.put("cid", mCid);
        }
        HttpUtils.requestNormalStringWithLogTag(getContext(), "getElectricityList", UrlConfig.BASE_URL + UrlConfig.FLOW_LIST, map, 1, new HttpCallBackListener() {
            @Override
            public void success(int type, String result) {
                isLoadOver = true;
                loading.setVisibility(View.GONE);
                final FlowListBean bean = JSON.parseObject(result, FlowListBean.class);
                if (bean != null && bean.data != null) {
                    totalNums = bean.data.count;
                    // A count above 10 turns load-more on. Otherwise load-more is turned off and
                    // the no-more-data footer is added once; for example, a count of 8 shows the
                    // footer under the first page.
                    if (bean.data.count > 10) {
                        mRefreshLayout.setEnableLoadmore(true);
                    } else {
                        mRefreshLayout.setEnableLoadmore(false);
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(no_more_data_view);
                        }
                    }
                }
                if (bean != null && bean.data != null && bean.data.list != null && bean.data.list.size() != 0) {

                } else {
                    // An empty first page shows the empty view and returns early, leaving the
                    // spinner to the delayed finish set up by the gesture. An empty later page
                    // during load-more adds the footer and turns load-more off, then falls through
                    // so the rows already loaded stay visible.
                    if (currentPage == 1) {
                        state = 1;
                        resetLayoutState();
                        return;
                    } else {
                        if (isUp) {
                            if (currentPage > 1) {
                                if (mListView.getFooterViewsCount() == 0) {
                                    mListView.addFooterView(no_more_data_view);
                                }
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.setEnableLoadmore(false);
                            }

                        }

                    }
                }
                // Reached only when the list is non-empty or a later page came back empty, so the
                // list view is shown and the count is reported.
                state = 0;
                resetLayoutState();
                if (bean != null && bean.data != null && bean.data.list != null && bean.data.list.size() != 0) {
                    if (mAdapter == null) {
                        // The first non-empty response creates the adapter, whatever the page
                        // number.
                        mAdapter = new FlowMeterItemAdapter(getContext(), bean.data.list);
                        mListView.setAdapter(mAdapter);
                    } else {
                        // 如果是第一页，则替换列表数据
                        if (currentPage == 1) {
                            mAdapter.update(bean.data.list);
                            mRefreshLayout.finishRefresh();
                            // After a pull-down, a count above 10 removes the no-more-data footer
                            // left by an earlier short result, so paging can continue.
                            if (isDown && mListView.getFooterViewsCount() > 0) {
                                if (bean.data.count > 10) {
                                    mListView.removeFooterView(no_more_data_view);
                                }
                            }
                        } else {
                            // Later pages are appended to the adapter's own list in place, then
                            // redrawn.
                            mAdapter.getLists().addAll(bean.data.list);
                            mAdapter.notifyDataSetChanged();
                            mRefreshLayout.finishLoadmore();
                        }
                    }
                    // A second delayed finish, chosen by the last gesture, stops whichever spinner
                    // is still running after the response arrives.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDown) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                        }
                    }, 1300);
                } else {
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDown) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                        }
                    }, 1300);
                }
            }

            @Override
            public void error(int type) {
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDown) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadmore();
                        }
                    }
                }, 1300);
                loading.setVisibility(View.GONE);
                isLoadOver = true;
                // A server-side error replaces the screen with the empty view only when nothing is
                // shown yet; rows already on screen are kept.
                if (mAdapter == null || (mAdapter != null && (mAdapter.getLists() == null || mAdapter.getLists().size() == 0))) {
                    state = 1;
                    resetLayoutState();
                }
                // Undoes the increment made by load-more; for example, a failed request for page 3
                // returns currentPage to 2, so the next load-more asks for page 3 again.
                if (currentPage != 1) {
                    currentPage--;
                }
            }

            @Override
            public void failure() {
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDown) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadmore();
                        }
                    }
                }, 1300);
                loading.setVisibility(View.GONE);
                isLoadOver = true;
                // A request failure with nothing on screen shows the network-error view (state 2),
                // which offers the retry button; unlike the error path, it does not show the empty
                // view.
                if (mAdapter == null || (mAdapter != null && (mAdapter.getLists() == null || mAdapter.getLists().size() == 0))) {
                    state = 2;
                    resetLayoutState();
                }
                if (currentPage != 1) {
                    currentPage--;
                }
            }
        });
    }

    /**
     * 重置布局
     */
    private void resetLayoutState() {
        // Each case reports totalNums only while the tab is visible, so the listener hears only
        // from the page the user is looking at.
        switch (state) {
            // Empty state: the list is hidden and no retry button is offered.
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String string = getResources().getString(R.string.no_data);
                tv_no_data.setText(string);
                tv_add.setVisibility(View.GONE);
                if (getUserVisibleHint()) {
                    if (listener != null) {
                        listener.onItemFragmentFinishLoadListener(totalNums);
                    }
                }
                break;
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    if (listener != null) {
                        listener.onItemFragmentFinishLoadListener(totalNums);
                    }
                }
                break;
            // Network-error state: the error image and text are shown with the retry button, whose
            // click is handled in onClick.
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getString(R.string.net_wrong));
                tv_add.setText(getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    if (listener != null) {
                        listener.onItemFragmentFinishLoadListener(totalNums);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 删除设备确认框
     *
     * @param position
     */
    private void showDeleteDialog(final int position) {
        // The confirm button closes the dialog and deletes the item at the pressed position by its
        // id; the cancel button only closes it.
        final AlertDialogCustom ad = new AlertDialogCustom(getContext());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                delDevice(mAdapter.getLists().get(position).id, position);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * 删除设备
     */
    private void delDevice(int id, final int position) {
        // On success the rows on screen are not changed; a broadcast with the deleted id is sent
        // instead, and deleteItemById can remove the row without a new request. The error and
        // failure callbacks do nothing, so the row stays.
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        HttpUtils.requestNormalStringWithLogTag(getContext(), "deleteElectricityById", UrlConfig.BASE_URL + UrlConfig.FLOW_DELETE, map, 1, new HttpCallBackListener() {

            @Override
            public void success(int type, String result) {
                Toast.makeText(getContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ReceiverActionUtils.DELETE_FLOWITEM_ACTION);
                intent.putExtra("id", mAdapter.getLists().get(position).id);
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void error(int type) {

            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * 状态提示
     */
    private void showFlowDoneStateDialog(int type, final FlowListBean.FlowList.FlowListDetail bean) {
        // Type 1 shows the first reminder text, and closing it only dismisses the dialog. Any
        // other type shows the second text, and closing it then opens the detail screen with
        // is_detect set to 1. Tapping outside is disabled, so the close icon is the only way out.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_flowmeter_state, null, false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvContent = view.findViewById(R.id.tvContent);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        tvTitle.setText(R.string.friendly_reminder);
        if (type == 1){
            tvContent.setText(R.string.fee_reminder1);
        } else {
            tvContent.setText(R.string.fee_reminder2);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTipsDialog != null){
                    mTipsDialog.dismiss();
                }
                // type is read inside the listener, which works because the parameter is never
                // reassigned.
                if (type == 1){
                    return;
                }
                if (bean == null){
                    return;
                }
                Intent intent = new Intent(getContext(), FlowDetailActivity.class);
                intent.putExtra("flow_detai_id", bean.id);
                intent.putExtra("flow_detai_sn", bean.sn);
                intent.putExtra("user_name", bean.user_name);
                intent.putExtra("device_name", bean.p_name);
                intent.putExtra("from", 0);
                intent.putExtra("is_detect", 1);
                intent.putExtra("for_report", getActivity().getIntent().getBooleanExtra("for_report", false));
                startActivity(intent);
            }
        });
        mTipsDialog = CommonUtils.createCenterDialog(getActivity(), view);
        mTipsDialog.setCanceledOnTouchOutside(false);
        mTipsDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session started in initData.
        MobclickAgent.onPageEnd("FlowItemFragment");
    }

    /**
     * 提供刷新列表的接口
     *
     * @param mCid
     */
    public void refreshData(String mCid) {
        // Resets to page 1 so the response replaces the list, and stores the new cid for later
        // pages as well.
        this.currentPage = 1;
        this.mCid = mCid;
        getDatas();
    }

    /**
     * Does the same steps as refreshData: page 1, new cid, fresh request.
     */
    public void refreshFirstData(String mCid) {
        this.currentPage = 1;
        this.mCid = mCid;
        getDatas();
    }

    /**
     * 删除列表中对应id的设备项（不重新请求数据）
     * @param id
     */
    public void deleteItemById(int id) {
        // Returns at once when no rows are shown, so totalNums is only lowered when a row is
        // really removed.
        if (mAdapter == null || (mAdapter != null && (mAdapter.getLists() == null || mAdapter.getLists().size() == 0))) {
            return;
        }
        int targetzation = -1;
        // Linear search for the first row with a matching id; if no row matches, nothing changes.
        for (int i = 0; i < mAdapter.getLists().size(); i++){
            FlowListBean.FlowList.FlowListDetail ticketListDetail = mAdapter.getLists().get(i);
            if (ticketListDetail.id == id){
                targetzation = i;
                break;
            }
        }
        if (targetzation == -1){
            return;
        }
        mAdapter.getLists().remove(targetzation);
        mAdapter.notifyDataSetChanged();
        // Keeps the count in step without a new request; for example, 3 becomes 2, the list stays
        // shown and the visible tab reports 2, while 1 becomes 0 and the empty view is shown.
        totalNums--;

        if (totalNums == 0) {
            state = 1;
            resetLayoutState();
        } else {
            state = 0;
            resetLayoutState();
        }

    }

}

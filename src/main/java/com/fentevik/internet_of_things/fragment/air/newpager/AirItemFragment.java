/*
 * Fetches a paged list of air compressor devices from the AIR_COMPRESSOR_LIST endpoint, filtered
 * by status and cid, and shows it in a ListView inside a pull-to-refresh layout. Tapping a row
 * opens a detail screen or an expiry reminder, and a long press opens a delete confirmation.
 * newInstance copies title, cid and type from a serialized pager bean. initData starts the first
 * request, and the refresh and load-more listeners set currentPage and the isDown/isUp flags
 * before calling getDatas. getDatas then replaces or appends adapter rows and switches the
 * inherited state field through resetLayoutState, which reports totalNums to the finish-load
 * listener while the fragment is visible.
 */
package com.fentevik.internet_of_things.fragment.air.newpager;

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
import com.fentevik.internet_of_things.activity.compressor.AirDetailActivity;
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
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

public class AirItemFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    /**
     * Stays null until the first response that carries rows. After that, page-one responses
     * replace its list and later pages append to it.
     */
    private AirMeterItemAdapter mAdapter;

    private String mTitle;
    private String mCid;
    private String mType;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    protected AirItemAdapter adapter;
    /**
     * One-based page number sent as "currentPage". It is set to 1 by initData, pull-to-refresh and
     * refreshData, raised by one before each load-more, and lowered again when a load-more request
     * errors or fails.
     */
    private int currentPage;
    /**
     * Set to true by every success, error and failure callback of getDatas.
     */
    public boolean isLoadOver;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    /**
     * Footer row marking the end of the list. The callbacks add it only when getFooterViewsCount()
     * is zero, so it is never attached twice.
     */
    private View no_more_data_view;
    private Dialog mTipsDialog;
    private OnItemFragmentFinishLoadListener listener;
    /**
     * isDown and isUp record which gesture started the current request. The delayed runnables
     * check isDown to choose between finishRefresh and finishLoadmore. Both are false before any
     * gesture, so the first load ends with finishLoadmore.
     */
    private boolean isDown;
    private boolean isUp;
    public int getTotalNums() {
        return totalNums;
    }

    /**
     * Total count reported by the last successful response. deleteItemById lowers it, and initData
     * skips the network when it is nonzero.
     */
    private int totalNums;

    /**
     * Reads the "bundleBean" entry. setTitle runs only for a non-empty title, while mTitle, mCid
     * and mType are copied even when empty or null. The listener is set on the instance and is not
     * stored in the arguments bundle.
     */
    public static BaseFragment newInstance(Bundle args, OnItemFragmentFinishLoadListener listener) {
        AirItemFragment fragment = new AirItemFragment();
        if (args != null) {
            AirMeterSectionsPagerBean sectionsPagerBean = (AirMeterSectionsPagerBean) args
                    .getSerializable("bundleBean");
            if (sectionsPagerBean != null) {
                if (!TextUtils.isEmpty(sectionsPagerBean.title)) {
                    fragment.setTitle(sectionsPagerBean.title);
                }
                fragment.mTitle = sectionsPagerBean.title;
                fragment.mCid = sectionsPagerBean.cid;
                fragment.mType = sectionsPagerBean.type;
            }
        }
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void initVariables(Bundle arguments) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_flow, container, false);
        // Must run before setListView, because mListView, mRefreshLayout and the other @ViewInject
        // fields are only filled by this call.
        ViewUtils.inject(this, view);
        setListView(mListView);
        return view;
    }

    private void setListView(final ListView mListView) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        // Load-more fires on its own when the list reaches its end, even when the rows do not fill
        // the screen.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        //監聽刷新和加载
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                //重置刷新的標記
                isDown = true;
                isUp = false;
                //因爲是下拉刷新，所以從第一頁開始加載
                currentPage = 1;

                // Hides the empty or error panel so that the refreshed list can be seen again.
                if (list_nodata_rl.getVisibility() == View.VISIBLE) {
                    list_nodata_rl.setVisibility(View.GONE);
                }

                //下拉刷新繼續請求網絡數據加載數據
                getDatas();
                // Ends the refresh animation after 1300 ms whether or not the response has
                // arrived. The callbacks schedule the same delayed finish.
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
                //重置刷新的標記
                isDown = false;
                isUp = true;
                //每次加載之前首先要頁碼+1
                currentPage++;
                //上啦加載更多，於是在現有的基礎上繼續請求數據，然後拼接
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits after the adapter rows, so a position equal to the list size
                // is the no-more-data view and is ignored.
                if (position != mAdapter.getLists().size()) {
                    AirListBean.AirList.AirListDetail info = mAdapter.getLists().get(position);
                    if (info.is_expire) {
                        showFlowDoneStateDialog(1, mAdapter.getLists().get(position));
                    } else {
                        // Compares the day count as an integer. For example, "30" opens the
                        // reminder with flag 2, while "31" or an empty value goes straight to the
                        // detail screen. Text that Integer.valueOf cannot parse throws
                        // NumberFormatException.
                        if (!TextUtils.isEmpty(info.expire_day) && Integer.valueOf(info.expire_day) <= 30) {
                            showFlowDoneStateDialog(2, mAdapter.getLists().get(position));
                        }else {
                            Intent intent=new Intent(getContext(),AirDetailActivity.class);

                            intent.putExtra("air_id", mAdapter.getLists().get(position).id);
                            intent.putExtra("air_name", mAdapter.getLists().get(position).name);
                            intent.putExtra("user_name", mAdapter.getLists().get(position).user);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                //体验用户进行弹窗，告诉其只能观看，不能删除等
                if((int)(SharedPreferencesUtils.getParam(getContext(), "is_experience_user",1))==0){
                    Toast.makeText(getContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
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
    protected void initData() {

        // A nonzero total means an earlier load already succeeded, so the cached count is reported
        // and no request is sent. A total of zero always triggers a new load.
        if(totalNums!=0){
            if(listener!=null){
                listener.onItemFragmentFinishLoadListener(totalNums);
            }
            return;
        }
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
        currentPage = 1;
        // Paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("AirItemFragment");
        getDatas();
    }

    @Override
    @OnClick({R.id.tv_add})
    public void onClick(View view) {
        // tv_add is visible only in the network-error state, where it acts as a retry for the
        // current page.
        switch (view.getId()) {
            case R.id.tv_add:
                getDatas();
                break;
        }
    }

    private void getDatas() {

        Map<String, String> param = new HashMap<String, String>();
        // status and cid are sent only when non-empty, while currentPage is always sent.
        if (!TextUtils.isEmpty(mType)) {
            param.put("status", mType);
        }
        param.put("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(mCid)) {
            param.put("cid", mCid);
        }
        HttpUtils.requestNormalStringWithLogTag(getContext(),"getElectricityList", UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST, param, 1, new HttpCallBackListener() {
            @Override
            public void success(int code, String data) {
                isLoadOver = true;
                loading.setVisibility(View.GONE);
                final AirListBean vo = JSON.parseObject(data,AirListBean.class);

                if (vo != null && vo.data != null) {
                    totalNums=vo.data.total;
                    //如果是相当于用户输入的条数，就假设还有更多数据
                    if(vo.data.total > 10){
                        mRefreshLayout.setEnableLoadmore(true);
                    }else {
                        mRefreshLayout.setEnableLoadmore(false);
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(no_more_data_view);
                        }
                    }
                }
                //如果没有网络返回，异常
                if (vo == null || vo.data == null
                        || vo.data.list == null || vo.data.list.size() == 0) {
                    // An empty first page shows the no-data state and returns before the adapter
                    // is touched, so earlier rows stay in the adapter behind the hidden list.
                    if (currentPage == 1) {
                        state = 1;
                        resetLayoutState();
                        return;
                    } else if (isUp && currentPage > 1) {
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(no_more_data_view);
                        }
                        //当上啦的时候，数据全部加载完毕，此时应该提示没有更多的数据，并且禁止上啦加载更多
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    }
                }
                // Reached for every response except an empty first page.
                state = 0;
                resetLayoutState();
                if (vo != null && vo.data != null && vo.data.list != null && vo.data.list.size() != 0) {

                    if (mAdapter == null) {
                        mAdapter = new AirMeterItemAdapter(getContext(), vo.data.list);
                        mListView.setAdapter(mAdapter);
                    } else {
                        // Page one replaces all rows. The footer is removed only after a pull-down
                        // with a total above 10, so a short list keeps its no-more-data footer.
                        if (currentPage == 1) {
                            mAdapter.update(vo.data.list);
                            mRefreshLayout.finishRefresh();
                            //如果是往下刷新,並且已經添加了無更多數據的布相關,则移除掉
                            if (isDown && mListView.getFooterViewsCount() > 0 && vo.data.total > 10) {
                                mListView.removeFooterView(no_more_data_view);
                            }
                        } else {
                            // Later pages are appended to the adapter's own list, which is then
                            // redrawn.
                            mAdapter.getLists().addAll(vo.data.list);
                            mAdapter.notifyDataSetChanged();
                            mRefreshLayout.finishLoadmore();
                        }
                    }
                    // Ends whichever animation the last gesture started, 1300 ms after the
                    // response.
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
            public void error(int code) {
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
                // Switches to the no-data view only when no rows are shown, so rows that are
                // already visible survive a failed request.
                if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                    state = 1;
                    resetLayoutState();
                }
                // Undoes the increment made in onLoadmore. For example, if page 3 fails,
                // currentPage drops back to 2, so the next load-more asks for page 3 again.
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
                // A transport failure with nothing shown displays the network-error view and its
                // retry button.
                if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                    state = 2;
                    resetLayoutState();
                }
                if (currentPage != 1) {
                    currentPage--;
                }
            }
        });
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    /**
     * 设备已到期(flag == 1)或即将到期时的提醒对话框
     */
    private void showFlowDoneStateDialog(int flag, AirListBean.AirList.AirListDetail info) {
        // flag 1 means the device has expired, and any other value means it expires soon. The
        // dialog reuses the flowmeter state layout.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_flowmeter_state, null, false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvContent = view.findViewById(R.id.tvContent);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        tvTitle.setText(R.string.friendly_reminder);
        if (flag == 1) {
            tvContent.setText(R.string.fee_reminder1);
        } else {
            tvContent.setText(R.string.fee_reminder2);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTipsDialog != null) {
                    mTipsDialog.dismiss();
                }
                // For an expired device the close icon only dismisses the dialog. For one near
                // expiry it then opens the detail screen with the same extras as a direct tap.
                if (flag == 1) {
                    return;
                }
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), AirDetailActivity.class);
                intent.putExtra("air_id", info.id);
                intent.putExtra("air_name", info.name);
                intent.putExtra("user_name", info.user);
                startActivity(intent);
            }
        });
        // mTipsDialog always holds the most recent dialog. Touching outside does not dismiss it,
        // so the close icon is the way out.
        mTipsDialog = CommonUtils.createCenterDialog(getActivity(),
                view);
        mTipsDialog.setCanceledOnTouchOutside(false);
        mTipsDialog.show();
    }
    // state: 0 正常, 1 无数据, 2 网络异常
    private void resetLayoutState() {
        // Each branch reports totalNums to the listener only while the fragment is visible to the
        // user.
        switch (state) {
            case 0:
                this.list_nodata_rl.setVisibility(View.GONE);
                this.mListView.setVisibility(View.VISIBLE);
                if(getUserVisibleHint()&&listener!=null){
                    listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
            case 1:
                this.mListView.setVisibility(View.GONE);
                this.list_nodata_rl.setVisibility(View.VISIBLE);
                this.iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String no_order_data = getContext().getResources().getString(R.string.no_data);
                tv_no_data.setText(no_order_data);
                // The retry button is hidden for the empty state and shown only for state 2.
                tv_add.setVisibility(View.GONE);
                if(getUserVisibleHint()&&listener!=null){
                    listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
            case 2:
                this.mListView.setVisibility(View.GONE);
                this.list_nodata_rl.setVisibility(View.VISIBLE);
                this.iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getString(R.string.net_wrong));
                tv_add.setText(getContext().getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                if(getUserVisibleHint()&&listener!=null){
                    listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
            default:
        }
    }
    /**
     * 显示删除对话框
     */
    private void showDeleteDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(getContext());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getContext().getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getContext().getResources().getString(R.string.sure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
                // Passes the row's id and position. The success callback reads the id from the
                // same position again.
                delDevice(mAdapter.getLists().get(position).id, position);
            }
        });
        ad.setNegativeButton(getContext().getResources().getString(R.string.cancle),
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
    private void delDevice(int id, final int position) {
        Map<String, String> param = new HashMap<>();
        // The device id is sent as its string form.
        param.put("id", String.valueOf(id));
        HttpUtils.requestNormalStringWithLogTag(getContext(),"deleteElectricityById", UrlConfig.BASE_URL
                + UrlConfig.AIR_COMPRESSOR_DEL, param, 1, new HttpCallBackListener() {

            @Override
            public void success(int code, String data) {
                Toast.makeText(getContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                // Only a toast and a broadcast carrying the id are produced here. This method
                // removes no row itself, and deleteItemById is the method that removes a row by
                // its id.
                Intent intent = new Intent(ReceiverActionUtils.DELETE_AIRITEM_ACTION);
                intent.putExtra("id", mAdapter.getLists().get(position).id);
                getActivity().sendBroadcast(intent);
            }

            // Errors and failures of the delete are silent, and the row remains shown.
            @Override
            public void error(int code) {

            }

            @Override
            public void failure() {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AirItemFragment");
    }

    /**
     * refreshData and refreshFirstData do the same thing: store the new cid and request page one.
     * isDown and isUp keep the values left by the last gesture.
     */
    public void refreshData(String cid) {
        currentPage = 1;
        mCid = cid;
        getDatas();
    }

    public void refreshFirstData(String cid) {
        currentPage = 1;
        mCid = cid;
        getDatas();
    }
    /**
     * Searches linearly for the first row with a matching id. It returns without change when the
     * list is empty or no row matches.
     */
    public void deleteItemById(int id){
        if (mAdapter == null || mAdapter.getLists() == null
                || mAdapter.getLists().size() == 0) {
            return;
        }
        int index=-1;
        for(int j=0;j<mAdapter.getLists().size();j++){
            if(mAdapter.getLists().get(j).id==id){
                index=j;
                break;
            }
        }
        if(index==-1){
            return;
        }
        mAdapter.getLists().remove(index);
        mAdapter.notifyDataSetChanged();

        // For example, a total of 1 drops to 0 and shows the no-data state. A total of zero also
        // makes the next initData call reload from the server.
        totalNums--;
        if(totalNums==0){
            state = 1;
        }else {
            state = 0;
        }
        resetLayoutState();
    }
}

/*
 * Shows a paged list of dryer devices from the server, with pull-to-refresh, load-more, tap to
 * open a device's detail screen and long-press to delete one. newInstance fills the status,
 * optional cid and listener, and initViews injects the views before setListView wires the
 * gestures. initData then reads uid and token and fetches page 1. Every fetch goes through
 * getDatas, whose callbacks share currentPage, isDown/isUp, totalNums and the inherited state
 * field, and resetLayoutState turns state into visible layout. A confirmed delete only broadcasts
 * an action, while deleteItemById does the local removal by id.
 */
package com.fentevik.internet_of_things.function.device.drymeter.fragment;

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
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.drymeter.activity.DryerDetailActivity;
import com.fentevik.internet_of_things.function.device.drymeter.adapter.DryerItemAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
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

/**
 * 干燥机列表Fragment
 */
public class DryerMeterItemFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The view fields below are filled by ViewUtils.inject in initViews and stay null until then.
     */
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    //加载中界面
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    /**
     * Separate from mAdapter, which is the one the list uses in the code below.
     */
    protected AirItemAdapter adapter;
    /**
     * Set true after any response, whether success, error or failure.
     */
    public boolean isLoadOver;
    /**
     * Total reported by the server, lowered by one for each local delete; a nonzero value makes
     * initData skip the fetch.
     */
    private int totalNums;
    /**
     * Sent as the "status" request parameter on every list fetch.
     */
    private String mStatus;
    private OnItemFragmentFinishLoadListener listener;
    private String token;
    private String uid;
    private String mTitle;
    /**
     * Optional filter: it is sent as "cid" only when non-empty, and refreshData can replace it.
     */
    private String mCid;

    private DryerItemAdapter mAdapter;

    /**
     * isDown and isUp record which gesture started the last request, so the delayed callbacks know
     * whether to finish the refresh or the load-more.
     */
    private boolean isDown;
    private boolean isUp;
    /**
     * One-based page number: load-more raises it before the request, and error or failure lowers
     * it again.
     */
    private int currentPage;
    /**
     * Inflated once in setListView and added as a list footer only when the list has no footer
     * yet.
     */
    private View no_more_data_view;

    public int getTotalNums() {
        return totalNums;
    }

    /**
     * The title reaches setTitle only when non-empty, but mTitle, mCid and mStatus are copied as
     * they are. The listener is assigned even when the bundle or its "bundleBean" is null.
     */
    public static BaseFragment newInstance(Bundle bundle, OnItemFragmentFinishLoadListener listener) {
        BaseFragment fragment = new DryerMeterItemFragment();
        if (bundle != null) {
            ElectricityMeterSectionsPagerBean bean = (ElectricityMeterSectionsPagerBean) bundle.getSerializable("bundleBean");
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.title)) fragment.setTitle(bean.title);
                ((DryerMeterItemFragment) fragment).mTitle = bean.title;
                ((DryerMeterItemFragment) fragment).mCid = bean.cid;
                ((DryerMeterItemFragment) fragment).mStatus = bean.status;
            }
        }
        ((DryerMeterItemFragment) fragment).listener = listener;
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Sets force-load on each visibility change before passing it to the base class.
        this.setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_electricitymeter, container, false);
        // Must run before setListView, which uses the injected refresh layout and list view.
        ViewUtils.inject(this, view);
        setListView(mListView);
        return view;
    }

    private void setListView(final ListView mListView) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        // FalsifyFooter draws no real footer, so the "no more data" row is a list footer view
        // added by getDatas.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at page 1 and hides the empty or error panel before
                // fetching.
                isDown = true;
                isUp = false;
                currentPage = 1;
                if (list_nodata_rl.getVisibility() == View.VISIBLE) {
                    list_nodata_rl.setVisibility(View.GONE);
                }
                getDatas();
                // Stops the refresh animation after 1300 ms whether or not the response has come
                // back.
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
                // The page is raised before the request; error and failure undo it so a failed
                // page can be asked for again.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // A position equal to the list size is the footer row. With 5 items the footer
                // sits at position 5, and a tap on it is ignored.
                if (position != mAdapter.getLists().size()) {
                    Intent mIntent = new Intent(getContext(), DryerDetailActivity.class);
                    mIntent.putExtra("id", mAdapter.getLists().get(position).id);
                    mIntent.putExtra("sn", mAdapter.getLists().get(position).sn);
                    mIntent.putExtra("device_name", mAdapter.getLists().get(position).name);
                    startActivity(mIntent);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Defaults to 1 when unset; a value of 0 consumes the long press without offering
                // delete.
                int is_experience_user = (int) SharedPreferencesUtils.getParam(getContext(), "is_experience_user", 1);
                if (is_experience_user == 0) {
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
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // A nonzero total means data was already loaded, so the fragment only reports the count
        // again and fetches nothing.
        if (totalNums != 0) {
            if (listener != null) listener.onItemFragmentFinishLoadListener(totalNums);
            return;
        }
        CustomGifView gifView = loading.findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
        currentPage = 1;

        uid = (String) SharedPreferencesUtils.getParam(getContext(), "uid", "");
        token = (String) SharedPreferencesUtils.getParam(getContext(), "token", "");
        MobclickAgent.onPageStart("DryerMeterItemFragment");
        getDatas();
    }

    @OnClick(R.id.tv_add)
    @Override
    public void onClick(View v) {
        // tv_add is the retry button shown in the network-error state and re-runs the current page
        // fetch.
        int tag = v.getId();
        switch (tag) {
            case R.id.tv_add:
                getDatas();
                break;
        }
    }

    private void getDatas() {
        // Device type 6 selects dryers on the shared list endpoint, and cid is left out when
        // empty.
        Map<String, String> map = new HashMap<>();
        map.put("status", mStatus);
        map.put("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(mCid)) map.put("cid", mCid);
        map.put("device_type", "6");
        HttpUtils.requestNormalStringWithLogTag(getContext(), "getDryerList", UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST, map, 1, new HttpCallBackListener() {
            @Override
            public void success(int code, String response) {
                isLoadOver = true;
                loading.setVisibility(View.GONE);
                AirListBean mBean = JSON.parseObject(response, AirListBean.class);
                // A missing body or data block counts as a total of 0. With a total of 25
                // load-more stays on; with 8 it is turned off and the footer is added once.
                totalNums = mBean == null || mBean.data == null ? 0 : mBean.data.total;
                if (totalNums > 10) mRefreshLayout.setEnableLoadmore(true);
                else {
                    mRefreshLayout.setEnableLoadmore(false);
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(no_more_data_view);
                    }
                }
                // An empty first page shows the no-data panel and returns. An empty later page
                // from load-more adds the footer and stops load-more, then falls through to show
                // the list as it is.
                if (mBean == null || mBean.data == null || mBean.data.list == null || mBean.data.list.size() == 0) {
                    if (currentPage == 1) {
                        state = 1;
                        resetLayoutState();
                        return;
                    } else {
                        if (isUp && currentPage > 1) {
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(no_more_data_view);
                            }
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        }
                    }
                }
                state = 0;
                resetLayoutState();
                if (mBean != null && mBean.data != null && null != mBean.data.list && mBean.data.list.size() != 0) {
                    // The first non-empty response creates the adapter. Later page-1 responses
                    // replace its items and later pages append to them.
                    if (mAdapter == null) {
                        mAdapter = new DryerItemAdapter(getContext(), mBean.data.list);
                        mListView.setAdapter(mAdapter);
                    } else {
                        if (currentPage == 1) {
                            mAdapter.update(mBean.data.list);
                            mRefreshLayout.finishRefresh();
                            // After a pull-down whose total is over 10, the footer is taken off so
                            // load-more can fetch more pages.
                            if (isDown && mListView.getFooterViewsCount() > 0 && mBean.data.total > 10) {
                                mListView.removeFooterView(no_more_data_view);
                            }
                        } else {
                            mAdapter.getLists().addAll(mBean.data.list);
                            mAdapter.notifyDataSetChanged();
                            mRefreshLayout.finishLoadmore();
                        }
                    }
                    // A second delayed finish that covers whichever gesture started this request.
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
                    return;
                }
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

            @Override
            public void error(int code) {
                // The spinner is finished after the delay on error too.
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
                // The error panel replaces the list only when nothing is shown yet, so a failed
                // refresh keeps the items already loaded.
                if (mAdapter == null || null == mAdapter.getLists() || mAdapter.getLists().size() == 0) {
                    state = 1;
                    resetLayoutState();
                }
                // Rolls back a failed load-more. If page 3 fails, currentPage returns to 2 and the
                // next load-more asks for 3 again.
                if (currentPage != 1)
                    currentPage--;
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
                // Failure uses state 2, the network-error panel with the retry button, but only
                // when no items are shown.
                if (mAdapter == null || null == mAdapter.getLists() || mAdapter.getLists().size() == 0) {
                    state = 2;
                    resetLayoutState();
                }
                if (currentPage != 1)
                    currentPage--;
            }
        });
    }

    /**
     * State 0 shows the list, 1 shows the no-data panel, and 2 shows the network-error panel with
     * retry. Each case tells the listener the total only while the fragment is visible to the
     * user.
     */
    private void resetLayoutState() {
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    if (listener != null) listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String msg = getString(R.string.no_data);
                tv_no_data.setText(msg);
                tv_add.setVisibility(View.GONE);
                if (getUserVisibleHint()) {
                    if (listener != null) listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getString(R.string.net_wrong));
                tv_add.setText(getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    if (listener != null) listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
        }
    }

    /**
     * The item id is read from the adapter only when the positive button is pressed, at the
     * position captured on the long press.
     */
    private void showDeleteDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(getContext());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getContext().getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getContext().getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                delDevice(mAdapter.getLists().get(position).id, position);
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
     * On success the list is not changed here. A broadcast carries the id as a string, in the same
     * form deleteItemById takes. Error and failure do nothing.
     */
    private void delDevice(int id, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("device_type", String.valueOf(6));
        HttpUtils.requestNormalStringWithLogTag(getContext(), "deleteDryerById", UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DEL, map, 1, new HttpCallBackListener() {
            @Override
            public void success(int code, String response) {
                Toast.makeText(getContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                Intent mIntent = new Intent(ReceiverActionUtils.DELETE_DRYERITEM_ACTION);
                mIntent.putExtra("id", String.valueOf(mAdapter.getLists().get(position).id));
                getActivity().sendBroadcast(mIntent);
            }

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
        // Ends the analytics page that initData started with onPageStart.
        MobclickAgent.onPageEnd("DryerMeterItemFragment");
    }

    /**
     * Restarts at page 1 with a new cid. isDown and isUp keep their last values, so the delayed
     * finish follows the last gesture.
     */
    public void refreshData(String cid) {
        currentPage = 1;
        mCid = cid;
        getDatas();
    }

    /**
     * Does the same as refreshData: it resets to page 1, stores the cid and fetches.
     */
    public void refreshFirstData(String cid) {
        currentPage = 1;
        mCid = cid;
        getDatas();
    }

    /**
     * Returns at once when there is no adapter or no items, so the total is lowered only when an
     * item was found.
     */
    public void deleteItemById(String id) {
        if (mAdapter == null || null == mAdapter.getLists() || mAdapter.getLists().size() == 0) {
            return;
        }
        int index = -1;
        // Linear search by id. The string is parsed on each pass, so a non-numeric id throws
        // NumberFormatException once the list is non-empty.
        for (int i = 0; i < mAdapter.getLists().size(); i++) {
            if (mAdapter.getLists().get(i).id == Integer.valueOf(id)) {
                index = i;
                break;
            }
        }
        // An id that is not in the loaded pages leaves the list and total unchanged.
        if (index == -1) return;
        mAdapter.getLists().remove(index);
        mAdapter.notifyDataSetChanged();
        // With ids [4, 7, 9] and a total of 3, deleting "7" removes index 1 and drops the total to
        // 2, so state 0 keeps the list showing. Reaching 0 switches to the no-data panel.
        --totalNums;
        if (totalNums == 0) {
            state = 1;
            resetLayoutState();
        } else {
            state = 0;
            resetLayoutState();
        }
    }
}

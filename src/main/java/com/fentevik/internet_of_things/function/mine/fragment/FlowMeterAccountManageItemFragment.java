/*
 * Loads a paged list of flow-meter accounts from the "recharge/flowmeterlist" endpoint and shows
 * it in a ListView inside a pull-to-refresh layout. Pulling down resets currentPage to 1 and
 * pulling up increments it, and both call getDatas. The getDatas callbacks then decide whether
 * load-more stays on, add a "no more data" footer, replace or append rows, and set state.
 * resetLayoutState uses state to switch between the list, an empty layout and a network-error
 * layout with a retry button. Instances should come from newInstance, which fills mStatus, the
 * value sent as the request "type".
 */
package com.fentevik.internet_of_things.function.mine.fragment;

import android.annotation.SuppressLint;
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

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.function.mine.adapter.FlowMeterAccountItemAdapter;
import com.fentevik.internet_of_things.function.mine.bean.FlowMeterAccountRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class FlowMeterAccountManageItemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the page name when page tracking ends in onPause.
     */
    private static final String TAG = "FlowMeterAccountManageItemFragment";

    @ViewInject(R.id.ptrlistview)
    private ListView mListView;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading; //加载中

    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;

    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;

    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;

    /**
     * Retry button: resetLayoutState shows it only in the network-error layout, and a click calls
     * getDatas again with the current page.
     */
    @ViewInject(R.id.tv_add)
    TextView tv_add;

    private FlowMeterAccountItemAdapter mAdapter;

    private String mTitle;
    private String mCid;
    private String mStatus;
    /**
     * One-based page number sent with each request. Refresh and initData set it to 1 and load-more
     * increments it before the request. The error and failure callbacks step it back when above 1.
     * For example, a failed load of page 3 returns it to 2, so the next pull-up asks for page 3
     * again.
     */
    private int currentPage;
    /**
     * Taken from bean.data.count, or 0 when the response or its data is missing, and passed to the
     * listener by resetLayoutState.
     */
    private int totalNums;
    /**
     * A single footer instance. Every add is guarded by getFooterViewsCount() == 0, so the list
     * never holds it twice.
     */
    private View no_more_data_view;
    /**
     * Set true by the success, error and failure callbacks, and never set back to false in this
     * class.
     */
    public boolean isLoadOver;//是否加载完成数据

    public int getTotalNums() {
        return totalNums;
    }

    /**
     * Both flags stay false until the first gesture, so the delayed finish after the initial load
     * takes the finishLoadmore branch.
     */
    private boolean isDown;//标记是否下拉
    private boolean isUp;//标记是否上拉

    private OnItemFragmentFinishLoadListener listener;

    /**
     * mAdapter is only created by the first response that has rows, so calling this earlier throws
     * a NullPointerException.
     */
    public ArrayList<FlowMeterAccountRespBean.DataBean.ListBean> getListDatas() {
        return mAdapter.getLists();
    }

    /**
     * 实例化 Fragment
     */
    public static BaseFragment newInstance(Bundle bundle, OnItemFragmentFinishLoadListener listener) {
        FlowMeterAccountManageItemFragment fragment = new FlowMeterAccountManageItemFragment();
        if (bundle != null) {
            ElectricityMeterSectionsPagerBean bundleBean = (ElectricityMeterSectionsPagerBean) bundle.getSerializable("bundleBean");
            if (bundleBean != null) {
                if (!TextUtils.isEmpty(bundleBean.title)) {
                    fragment.setTitle(bundleBean.title);
                }
                fragment.mTitle = bundleBean.title;
                fragment.mCid = bundleBean.cid;
                fragment.mStatus = bundleBean.status;
            }
        }
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    /**
     * The force-load flag is set before the superclass handles the visibility change, so it is
     * already in place when that handling runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inject must run before setListView, because setListView uses mRefreshLayout and the
        // other fields that inject fills.
        View view = inflater.inflate(R.layout.fragment_account_order, container, false);
        ViewUtils.inject(this, view);
        setListView(mListView);
        return view;
    }

    private void setListView(final ListView mListView) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        // With auto load-more on, reaching the end of the list starts onLoadmore whenever
        // load-more is enabled.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                currentPage = 1;
                // The empty layout is hidden so the list can show again if the reload returns
                // rows.
                if (list_nodata_rl.getVisibility() == View.VISIBLE) {
                    list_nodata_rl.setVisibility(View.GONE);
                }
                getDatas();
                // The spinner is closed after 1300 ms whatever the request does; the callbacks
                // post their own delayed finish as well.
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
                // Incremented before the request, so a failed request has to undo it, which the
                // error and failure callbacks do.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Returning true consumes the long press, so no click follows it.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                return true;
            }
        });
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void initData() {
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
        // The page is reset on every call, but a fetch happens only while mAdapter is null. An
        // initial load that came back empty therefore fetches again on the next initData.
        currentPage = 1;
        if (mAdapter != null) return;
        getDatas();
        mListView.setVisibility(View.VISIBLE);
        MobclickAgent.onPageStart("AccountRenewalItemFragment");
    }

    @OnClick({R.id.tv_add})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                // Retries with the current page, which error and failure have already stepped
                // back.
                getDatas();
                break;
        }
    }

    private void getDatas() {
        Map<String, String> map = new HashMap<>();
        map.put("type", mStatus);
        map.put("currentPage", String.valueOf(currentPage));
        // Sends type and currentPage as parameters, with request tag 1. The callbacks below run
        // when the request returns.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "recharge/flowmeterlist",
                UrlConfig.BASE_URL + "recharge/flowmeterlist?", map, 1, new HttpCallBackListener() {
                    @Override
                    public void success(int tag, String jsonstr) {
                        isLoadOver = true;
                        loading.setVisibility(View.GONE);
                        FlowMeterAccountRespBean bean = JSON.parseObject(jsonstr, FlowMeterAccountRespBean.class);
                        totalNums = bean == null || bean.data == null ? 0 : bean.data.count;
                        // Ten rows is treated as a full page. For example, a page with 7 rows
                        // turns load-more off and adds the footer, while a page with 10 rows
                        // leaves it on.
                        if (bean != null && bean.data != null && bean.data.list.size() >= 10) {
                            mRefreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能
                        } else {
                            mRefreshLayout.setEnableLoadmore(false);//是否启用上拉加载功能
                            if (mListView.getFooterViewsCount() == 0) {//ListView无论在哪个位置添加FooterView都显示在尾部
                                mListView.addFooterView(no_more_data_view);
                            }
                        }

                        // An empty first page shows the empty layout and returns early. Closing
                        // the refresh spinner is left to the delayed finish posted by the
                        // pull-down listener.
                        if (bean == null || bean.data == null || bean.data.list.size() == 0) {
                            if (currentPage == 1) {//初始化条目为空时显示无数据布局，直接return
                                state = 1;
                                resetLayoutState();
                                return;
                            } else {
                                // An empty later page closes load-more at once and turns it off.
                                // currentPage keeps the empty page number, and the rows already
                                // shown stay.
                                if (isUp && currentPage > 1) {
                                    if (mListView.getFooterViewsCount() == 0) {//ListView无论在哪个位置添加FooterView都显示在尾部
                                        mListView.addFooterView(no_more_data_view);
                                    }
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.setEnableLoadmore(false);
                                }
                            }
                        }
                        // Reached with rows, or with an empty later page, so the list stays
                        // visible and the listener gets totalNums.
                        state = 0;
                        resetLayoutState();
                        // With no new rows, only the spinner is finished and the adapter is left
                        // as it is.
                        if (bean == null || bean.data == null || bean.data.list.size() == 0) {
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

                        // The first page with rows creates the adapter. Later, page 1 replaces the
                        // rows and later pages append them, so page 2 with 10 rows after a first
                        // page of 10 shows 20.
                        if (mAdapter == null) {
                            mAdapter = new FlowMeterAccountItemAdapter(getContext(), bean.data.list);
                            mListView.setAdapter(mAdapter);
                        } else {//如果中途下啦刷新则需要移除FooterView
                            if (1 == currentPage) {
                                mAdapter.update(bean.data.list);
                                mRefreshLayout.finishRefresh();
                                // The footer is removed only after a pull-down whose page returned
                                // a full page of 10 or more rows.
                                if (isDown && mListView.getFooterViewsCount() > 0 && bean.data.list.size() >= 10)
                                    mListView.removeFooterView(no_more_data_view);
                            } else {
                                // Rows are added straight to the adapter's own list, so
                                // notifyDataSetChanged is what redraws them.
                                mAdapter.getLists().addAll(bean.data.list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        // After 1300 ms it closes whichever spinner the last gesture opened, as
                        // isDown records.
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
                    public void error(int tag) {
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
                        if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                            state = 1;
                            resetLayoutState();
                        }

                        //标记页码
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
                        if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                            state = 2;
                            resetLayoutState();
                        }

                        //标记页码
                        if (currentPage != 1)
                            currentPage--;
                    }
                });
    }

    /**
     * State 0 shows the list, 1 the no-data layout, and 2 the network-error layout with retry.
     * Each of them reports totalNums to the listener only while this fragment is visible to the
     * user, so hidden pages stay silent. Other values change nothing.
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
                String noData = getContext().getResources().getString(R.string.no_data);
                tv_no_data.setText(noData);
                tv_add.setVisibility(View.GONE);
                if (getUserVisibleHint()) {
                    if (listener != null) listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getContext().getResources().getString(R.string.net_wrong));
                tv_add.setText(getContext().getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    if (listener != null) listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(getContext());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getContext().getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getContext().getResources().getString(R.string.sure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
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

    private void delDevice(int position, int langItemId) {

    }

    /**
     * Ends the page tracking under TAG.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void refreshFragment(boolean isForceLoad) {

    }

    /**
     * Keeps the sid, which getDatas does not send, goes back to page 1 and reloads.
     */
    @Override
    public void refreshFragment(String sid) {
        currentPage = 1;
        this.mCid = sid;
        getDatas();
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    public void deleteItemById(String itemId) {
    }
}

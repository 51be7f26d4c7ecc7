/*
 * Shows a paged list of renewal records loaded from the "recharge/comboxRenewRecord?" endpoint,
 * with pull-to-refresh and load-more. Refresh resets currentPage to 1 and load-more advances it.
 * Both then call getDatas, whose callbacks parse the JSON, keep totalNums, switch load-more and
 * the footer on or off, and pick list, no-data or network-error layout through state and
 * resetLayoutState. The fields isDown and isUp record which gesture started the current request,
 * so delayed finish calls close the matching indicator. The count is reported to the listener each
 * time the layout is reset.
 */
package com.fentevik.internet_of_things.function.mine.fragment;

import android.content.res.Resources;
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
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.function.mine.adapter.ComBoxAccountRecordItemAdapter;
import com.fentevik.internet_of_things.function.mine.bean.ComBoxRenewRecordRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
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

public class ComBoxAccountRecordItemFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set to true once a request's success, error or failure callback arrives; nothing here resets
     * it to false.
     */
    public boolean isLoadOver;
    protected AirItemAdapter adapter;
    /**
     * Set by the refresh and load-more listeners and read later by the delayed runnables. Before
     * any gesture both are false, so the first load's callbacks take the finishLoadmore branch.
     */
    private boolean isDown, isUp;
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    private String mTitle;
    private String mCid;
    private String mStatus;
    private ComBoxAccountRecordItemAdapter mAdapter;
    /**
     * One-based page number sent as the only request parameter. Load-more raises it before the
     * request, and error or failure lowers it again when it is above 1.
     */
    private int currentPage;
    /**
     * Inflated once in setListView. It is added as a footer only when the list has no footer, so
     * it is never attached twice.
     */
    private View no_more_data_view;

    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;

    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;

    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;

    @ViewInject(R.id.tv_add)
    TextView tv_add;
    private OnItemFragmentFinishLoadListener listener;
    /**
     * Running row count reported to the listener. Being nonzero is what makes initData skip the
     * network.
     */
    private int totalNums;

    public int getTotalNums() {
        return totalNums;
    }
    /**
     * Reads the serialized bean stored under "bundleBean". The title is applied through setTitle
     * only when it is non-empty, but mTitle, mCid and mStatus are copied from the bean even when
     * they are empty. A null bundle or bean leaves all three unset.
     */
    public static BaseFragment newInstance(Bundle bundle, OnItemFragmentFinishLoadListener listener) {

        ComBoxAccountRecordItemFragment fragment = new ComBoxAccountRecordItemFragment();
        if (bundle != null) {
            ElectricityMeterSectionsPagerBean bean = (ElectricityMeterSectionsPagerBean) bundle.getSerializable("bundleBean");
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_order, container, false);
        ViewUtils.inject(this, view);
        setListView(mListView);
        return view;
    }

    private void setListView(final ListView mListView) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));

        //是否在列表滚动到底部时自动加载更多
        mRefreshLayout.setEnableAutoLoadmore(true);
        //添加刷新状态改变监听
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Starts a refresh from page 1 and hides the empty view, so a successful reload
                // can show the list again.
                isDown = true;
                isUp = false;
                currentPage = 1;
                if (list_nodata_rl.getVisibility() == View.VISIBLE) {
                    list_nodata_rl.setVisibility(View.GONE);
                }
                getDatas();
                // Closes the refresh indicator after 1300 ms even if no callback ever arrives. The
                // callbacks post their own finish as well.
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
                // Marks this as a load-more so later callbacks finish the footer instead of the
                // header. If the request errors or fails, the increment is undone.
                isDown = false;
                isUp = true;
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
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning true consumes the long press, so it does not also count as a normal
                // click. Both item listeners do nothing else.
                return true;
            }

        });
    }


    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    /**
     * On a repeat call with rows already loaded, for example 14, it only reports 14 to the
     * listener and returns without a request. Otherwise it starts the loading GIF and requests
     * page 1.
     */
    @Override
    protected void initData() {

        if (totalNums != 0) {
            if (listener != null) {
                listener.onItemFragmentFinishLoadListener(totalNums);
            }
            return;
        }

        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        currentPage = 1;
        // Paired with onPageEnd in onPause for page statistics.
        MobclickAgent.onPageStart("AccountRecordItemFragment"); //统计页面
        getDatas();

    }

    /**
     * tv_add is the retry button made visible in state 2. It re-requests the current page without
     * changing currentPage, isDown or isUp.
     */
    @Override
    @OnClick({R.id.tv_add})
    public void onClick(View v) {

        if (v.getId() == R.id.tv_add) {
            getDatas();
        }
    }


    private void getDatas() {

        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));

        // Request id 1 and the log tag are passed through to HttpUtils. The callbacks below are
        // the only place the list, counts and layout are updated.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "getComBoxAccountList", UrlConfig.BASE_URL + "recharge/comboxRenewRecord?", params, 1, new HttpCallBackListener() {
            @Override
            public void success(int id, String result) {

                isLoadOver = true;
                loading.setVisibility(View.GONE);

                ComBoxRenewRecordRespBean bean = JSON.parseObject(result, ComBoxRenewRecordRespBean.class);

                // a missing body or list counts as an empty page
                int size = (bean == null || bean.data == null || bean.data.list == null) ? 0 : bean.data.list.size();

                // totalNums restarts with the first page and adds each later page, so after
                // loading 10 then 4 rows the listener is told 14.
                totalNums = currentPage == 1 ? size : totalNums + size;

                // Ten rows is taken as a full page. With 10 or more, load-more stays on; with
                // fewer, for example 7, load-more is turned off and the no-more-data footer is
                // appended.
                if (size >= 10) {
                    mRefreshLayout.setEnableLoadmore(true);
                } else {
                    mRefreshLayout.setEnableLoadmore(false);
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(no_more_data_view);

                    }
                }

                // An empty first page shows the no-data layout, which also reports a total of 0.
                // It returns before the adapter is touched and posts no finish of its own, leaving
                // that to the listener's 1300 ms runnable.
                if (size == 0) {
                    if (currentPage == 1) {
                        state = 1;
                        resetLayoutState();
                        return;
                    } else {
                        // An empty later page reached by load-more closes the footer at once and
                        // turns load-more off, so no further pages are requested.
                        if (isUp && currentPage > 1) {
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(no_more_data_view);
                            }
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        }
                    }
                }

                // Any non-empty response, or an empty later page, shows the list.
                state = 0;
                resetLayoutState();

                if (size != 0) {
                    // The first rows seen create the adapter. After that, a page-1 result replaces
                    // the rows through update, and later pages are appended to the adapter's list
                    // before notifying it.
                    if (mAdapter == null) {
                        mAdapter = new ComBoxAccountRecordItemAdapter(getContext(), bean.data.list);

                        mListView.setAdapter(mAdapter);

                    } else {
                        if (currentPage == 1) {
                            mAdapter.update(bean.data.list);
                            mRefreshLayout.finishRefresh();

                            if (isDown) {
                                // The footer is removed when a refreshed first page is full (10 or
                                // more rows), matching the load-more re-enabled above.
                                if (mListView.getFooterViewsCount() > 0 && bean.data.list.size() >= 10) {
                                    mListView.removeFooterView(no_more_data_view);

                                }
                            }

                        } else {
                            mAdapter.getLists().addAll(bean.data.list);
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    // Closes whichever indicator the current gesture opened, after the same 1300
                    // ms delay the listeners use.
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

            // On error, existing rows stay visible and the no-data layout appears only when
            // nothing is loaded. Stepping back a page lets the next load-more ask for the same
            // page again: a failed page 3 sets currentPage to 2, and the next load-more requests
            // 3.
            @Override
            public void error(int id) {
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

                if (mAdapter == null ||mAdapter.getLists() ==null || mAdapter.getLists().size() ==0) {
                    state = 1;
                    resetLayoutState();
                }
                if (currentPage != 1) {
                    currentPage--;

                }
            }

            // Same as error except that an empty list gets state 2, the network-error layout with
            // the retry button, instead of the no-data layout.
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

                if (mAdapter == null ||mAdapter.getLists() ==null || mAdapter.getLists().size() ==0) {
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
     * Reports totalNums to the listener on every call, then maps state as follows: 0 shows the
     * list, 1 shows the no-data image and text with retry hidden, and 2 shows the network-error
     * image and text with the retry button. Other state values only report the count.
     */
    private void resetLayoutState() {

        if (listener != null) {
            listener.onItemFragmentFinishLoadListener(totalNums);
        }

        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);

                Resources res = getContext().getResources();

                String text = res.getString(R.string.no_data);
                tv_no_data.setText(text);
                tv_add.setVisibility(View.GONE);

                break;

            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);

                Resources res1 = getContext().getResources();
                String text1 = res1.getString(R.string.net_wrong);
                tv_no_data.setText(text1);
                tv_add.setText(getContext().getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Ends the page statistics started in initData.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountRecordItemFragment"); //统计页面
    }


    /**
     * Resets to page 1, stores the cid and reloads. When the adapter already exists, the page-1
     * result replaces its rows and totalNums restarts from that page's size.
     */
    public void refreshData(String cid) {
        currentPage = 1;
        mCid = cid;
        getDatas();
    }


    /**
     * Performs the same steps as refreshData: page 1, store the cid, reload.
     */
    public void refreshFirstData(String cid) {
        currentPage = 1;
        mCid = cid;
        getDatas();
    }

}

/*
 * Shows the user's recharge records as a paged list with pull-to-refresh and load-more. getDatas
 * posts order_status "1" and the current page number to the server. The success callback parses
 * the JSON into RechargeRecordBean and then either creates the list adapter, replaces its data or
 * appends to it, depending on the page. The refresh and load-more listeners set the flags isDown
 * and isUp and change currentPage, and the callbacks read these values to decide which animation
 * to finish and whether to roll the page back. resetLayoutState switches between the list, an
 * empty view and a network-error view whose retry button calls getDatas again.
 */
package com.fentevik.internet_of_things.function.mine.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.mine.adapter.ReChargeRecordAdapter;
import com.fentevik.internet_of_things.function.mine.bean.RechargeRecordBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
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
 * 充值记录
 */
public class ReChargeRecordActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = ReChargeRecordActivity.class.getSimpleName();

    /**
     * Set after a pull-to-refresh; the callbacks check it to decide whether to finish the refresh
     * animation or the load-more animation.
     */
    private boolean isDown;
    /**
     * Set after a load-more; when a later page comes back empty, it lets the success callback add
     * the no-more-data footer and switch load-more off.
     */
    private boolean isUp;
    /**
     * Page number starting at 1 and sent as "currentPage"; it is increased before a load-more
     * request and decreased again if that request fails.
     */
    private int currentPage;
    protected AirItemAdapter adapter;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    /**
     * Footer telling the user there are no more records; it is inflated once, so the same instance
     * can be added and later removed.
     */
    private View no_more_data_view;
    private ReChargeRecordAdapter mAdapter;

    @OnClick({R.id.iv_back, R.id.tv_add})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // tv_add is visible only in the network-error state, where it retries by requesting
            // the current page again.
            case R.id.tv_add:
                getDatas();
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setListView(mListView);
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void loadData() {
        CustomGifView loadingGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        loadingGifView.setMovieResource(R.drawable.loading_gif);
        // Every callback hides the loading overlay, so it stays visible only until this first
        // request returns.
        currentPage = 1;//首次进入重置为第一页
        MobclickAgent.onPageStart("AccountOrderItemFragment");
        getDatas();
    }

    private void setListView(ListView listView) {
        tv_title.setText(getResources().getString(R.string.recharge_record));
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getApplication()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getApplication()));
        // Auto load-more calls onLoadmore when the list reaches its end, and the success callback
        // enables or disables load-more based on the number of records returned.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                // A refresh always starts again at page 1, so the success callback replaces the
                // adapter's rows instead of appending to them.
                currentPage = 1;
                if (list_nodata_rl.getVisibility() == View.VISIBLE) {
                    list_nodata_rl.setVisibility(View.GONE);
                }

                getDatas();

                // Ends the header animation after 1.3 seconds whether or not the response has
                // arrived; the callbacks also finish it after their own delay.
                listView.postDelayed(new Runnable() {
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
                // Advanced before the request. If the request fails, error or failure decreases it
                // again: for example, a failed request for page 3 returns the value to 2, so the
                // next load-more asks for page 3 again.
                currentPage++;
                getDatas();

                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });

        no_more_data_view = LayoutInflater.from(getApplication()).inflate(R.layout.view_no_more_data, null);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it; the handler
                // takes no other action for any position.
                final int pos = position - 1;

                if (pos < 0 || pos > mAdapter.getLists().size()) {
                    return true;
                }
                return true;
            }
        });
    }

    private void getDatas() {
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("order_status", "1");
        bodyParams.put("currentPage", String.valueOf(currentPage));
        // The refresh path, the load-more path and the retry button all come through here and use
        // whatever currentPage holds at the moment of the call.
        HttpUtils.requestNormalStringWithLogTag(getApplication(), "apirechargelist",
                UrlConfig.BASE_URL + "recharge/apirechargelist?", bodyParams, 1, new HttpCallBackListener() {
                    /**
                     * 成功
                     *
                     * @param code 编码
                     * @param result 结果
                     */
                    @Override
                    public void success(int code, String result) {
                        loading.setVisibility(View.GONE);
                        RechargeRecordBean rechargeRecordBean = JSON.parseObject(result, RechargeRecordBean.class);
                        // Ten records count as a full page. With 10 records load-more stays on;
                        // with 7 records it is switched off and the footer is added, because a
                        // short page means no further pages exist.
                        if (rechargeRecordBean != null && rechargeRecordBean.data != null && rechargeRecordBean.data.list.size() >= 10) {
                            mRefreshLayout.setEnableLoadmore(true);
                        } else {//不足以分页的时候，取消上拉加载，并显示没有更多数据
                            mRefreshLayout.setEnableLoadmore(false);
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(no_more_data_view);
                            }

                        }

                        // An empty page 1 shows the empty view and stops here. An empty later page
                        // keeps the existing rows and only closes load-more.
                        if (rechargeRecordBean == null || rechargeRecordBean.data == null || rechargeRecordBean.data.list.size() == 0) {
                            if (currentPage == 1) {
                                state = 1;
                                resetLayoutState();
                                return;
                            } else if (isUp && currentPage > 1) {
                                if (mListView.getFooterViewsCount() == 0) {
                                    mListView.addFooterView(no_more_data_view);
                                }
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.setEnableLoadmore(false);
                            }
                        }

                        // Reached when this response has records or when a later page came back
                        // empty, so the list itself is made visible again.
                        state = 0;
                        resetLayoutState();
                        // An empty later page has nothing to add, so this only finishes the
                        // running animation and leaves the adapter unchanged.
                        if (rechargeRecordBean == null || rechargeRecordBean.data == null || rechargeRecordBean.data.list.size() == 0) {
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
                        // The first successful response creates the adapter, later page-1
                        // responses replace its data, and any other page is appended.
                        if (mAdapter == null) {
                            mAdapter = new ReChargeRecordAdapter(getApplicationContext(), rechargeRecordBean.data.list);
                            mListView.setAdapter(mAdapter);
                        } else if (currentPage == 1) {//下拉刷新
                            mAdapter.update(rechargeRecordBean.data.list);
                            mRefreshLayout.finishRefresh();
                            //如果下拉刷新后返回的list大于等于pagesize,去掉没有更多的提示
                            if (isDown && mListView.getFooterViewsCount() > 0 && rechargeRecordBean.data.list.size() >= 10) {
                                mListView.removeFooterView(no_more_data_view);
                            }
                        } else {//加载更多
                            // Adds the rows directly to the list returned by getLists and then
                            // calls notifyDataSetChanged, so this relies on getLists returning the
                            // list that the adapter displays.
                            mAdapter.getLists().addAll(rechargeRecordBean.data.list);
                            mAdapter.notifyDataSetChanged();
                        }
                        // The delay matches the 1.3 seconds used in the listeners, and isDown
                        // decides whether the refresh animation or the load-more animation is
                        // finished.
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

                    /**
                     * 错误
                     *
                     * @param code 码
                     */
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
                        // The view changes only when no rows are shown yet, so rows already on
                        // screen stay visible after a failed refresh or load-more.
                        if (mAdapter == null || mAdapter.getLists()== null || mAdapter.getLists().size() == 0) {
                            // State 1 shows the same no-data view as an empty page 1; the failure
                            // callback below uses state 2, which shows the network-error view with
                            // a retry button.
                            state = 1;
                            resetLayoutState();
                        }
                        //请求失败，当前页数还原
                        if (currentPage != 1) {
                            currentPage--;
                        }
                    }

                    /**
                     * 失败
                     */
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

                        if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                            // State 2 shows the network-error image and message and makes tv_add
                            // visible as a retry button.
                            state = 2;
                            resetLayoutState();
                        }

                        //请求失败，当前页数还原
                        if (currentPage != 1) {
                            currentPage--;
                        }
                    }
                });
    }

    /**
     * Chooses the views from state: 0 shows the list, 1 shows the no-data message with retry
     * hidden, and 2 shows the network-error message with the retry button. Any other value leaves
     * the views unchanged.
     */
    private void resetLayoutState() {
        String des;//对列表展示状态的描述
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                des = getResources().getString(R.string.no_data);
                tv_no_data.setText(des);
                tv_add.setVisibility(View.GONE);
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                des = getResources().getString(R.string.net_wrong);
                tv_no_data.setText(des);
                des = getResources().getString(R.string.load_aging);
                tv_add.setText(des);
                tv_add.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session for this screen when it leaves the foreground.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_record;
    }
}

/*
 * Shows one tab's paged list of electricity meters loaded from the server, with pull-to-refresh,
 * load-more, tap to open a detail screen and long-press delete. initData reads uid and token, sets
 * page 1 and calls getDatas. The refresh and load-more listeners set isDown, isUp and currentPage
 * before calling getDatas again. Each getDatas callback updates totalNums, the footer, the adapter
 * and the inherited state value, and resetLayoutState turns that value into list, empty or
 * network-error views and reports totalNums to the listener. initViews must inject the views
 * before any of this runs.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.fragment;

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
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.ElectricityItemAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityRespBean;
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

public class ElectricityMeterItemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Loading overlay holding the gif view; every getDatas callback hides it.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;

    /**
     * Receives totalNums when a load ends or the visible tab is re-entered; it may be null, so
     * every call checks it first.
     */
    private OnItemFragmentFinishLoadListener listener;

    /**
     * Item count reported by the server, set only by a successful response that carries data.
     * deleteItemById lowers it. A nonzero value makes initData skip the network and just re-report
     * the count.
     */
    private int totalNums;

    public int getTotalNums() {
        return totalNums;
    }

    private String mTitle;
    private String mCid;
    private int mType;

    /**
     * Copies title, cid and type from the ElectricityMeterSectionsPagerBean stored under
     * "bundleBean". setTitle is called only for a non-empty title, but mTitle is assigned either
     * way. With a null bundle or bean, mType stays 0 and mCid stays null, so requests then carry
     * no cid.
     */
    public static BaseFragment newInstance(Bundle bundle, OnItemFragmentFinishLoadListener listener) {
        ElectricityMeterItemFragment fragment = new ElectricityMeterItemFragment();
        if (bundle != null) {
            ElectricityMeterSectionsPagerBean sectionsBean = (ElectricityMeterSectionsPagerBean) bundle.getSerializable("bundleBean");
            if (sectionsBean != null) {
                if (!TextUtils.isEmpty(sectionsBean.title)) {
                    fragment.setTitle(sectionsBean.title);
                }
                fragment.mTitle = sectionsBean.title;
                fragment.mCid = sectionsBean.cid;
                fragment.mType = sectionsBean.type;
            }
        }
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    @Override
    public void initVariables(Bundle bundle) {
    }

    /**
     * Every getDatas callback sets this to true, and nothing in this class sets it back to false.
     */
    public boolean isLoadOver;


    @ViewInject(R.id.ptrlistview)
    private ListView mListView;


    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    private ElectricityItemAdapter mAdapter;
    protected AirItemAdapter adapter;


    private View no_more_data_view;

    /**
     * One-based page number sent with each request. initData, pull-to-refresh and refreshData
     * reset it to 1, and load-more increments it. The error and failure callbacks undo an
     * increment so the same page is asked for again.
     */
    private int currentPage;

    /**
     * isDown and isUp record the last gesture and pick finishRefresh or finishLoadmore in the
     * delayed runnables. Both stay false after initData, so that first load ends with
     * finishLoadmore.
     */
    private boolean isDown;//是否是下拉，默认false
    private boolean isUp;//是否是上分,默认false

    private String uid;

    private String token;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs on every visibility change, before the superclass handles it, whether or not the
        // tab is becoming visible.
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_electricitymeter, container, false);

        // Fills the @ViewInject fields from root and binds the @OnClick handler. It must run
        // before setListView, which uses mRefreshLayout and the other injected views.
        ViewUtils.inject(this, root);

        setListView(mListView);

        return root;
    }

    private void setListView(final ListView mListView) {

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        // Auto load-more only takes effect while load-more is enabled, and getDatas switches that
        // on or off based on totalNums.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1 and hides the empty view so the list can show
                // again. finishRefresh is scheduled 1300 ms later whatever the response, so the
                // spinner always stops.
                isDown = true;
                isUp = false;
                currentPage = 1;
                if (list_nodata_rl.getVisibility() == View.VISIBLE) {
                    list_nodata_rl.setVisibility(View.GONE);
                }
                getDatas();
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
                // Load-more asks for the next page. If the request errors or fails, the callback
                // decrements currentPage so the next attempt repeats that page.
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

        // Inflated once and reused as the list's "no more data" footer. The footer-count checks
        // before each addFooterView keep it from being added twice.
        no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data, null);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // The row at position equal to the list size is the footer, so it opens nothing.
                // For example, with 3 items, positions 0 to 2 open details and position 3 is
                // ignored.
                if (position != mAdapter.getLists().size()) {
                    Intent intent = new Intent(getContext(), ElectricityDetailActivity.class);
                    intent.putExtra("id", mAdapter.getLists().get(position).id);
                    intent.putExtra("sn", mAdapter.getLists().get(position).sn);
                    intent.putExtra("device_name", mAdapter.getLists().get(position).p_name);
                    intent.putExtra("user_name", mAdapter.getLists().get(position).user_name);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The preference defaults to 1, and a value of 0 blocks deletion. Returning true
                // consumes the long press, so onItemClick does not also fire.
                int is_experience_user = (Integer) SharedPreferencesUtils.getParam(getContext(), "is_experience_user", 1);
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


    /**
     * tv_add is only shown as the retry button in state 2. It re-requests the current page.
     */
    @OnClick({R.id.tv_add})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                getDatas();
                break;
        }
    }

    @Override
    protected void initData() {

        // A nonzero count means an earlier load already succeeded, so only the listener is
        // updated. A count of 0 reloads each time initData runs.
        if (totalNums != 0) {
            if (listener != null) {
                listener.onItemFragmentFinishLoadListener(totalNums);
            }
            return;
        }

        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);

        currentPage = 1;
        uid = (String) SharedPreferencesUtils.getParam(getContext(), "uid", "");
        token = (String) SharedPreferencesUtils.getParam(getContext(), "token", "");

        // Paired with onPageEnd in onPause for Umeng page tracking.
        MobclickAgent.onPageStart("ElectricityMeterItemFragment");

        getDatas();


    }

    private void getDatas() {
        // Request parameters. For example, type 2 on page 3 sends status "2" and currentPage "3".
        // cid is added only when it is non-empty.
        Map<String, String> map = new HashMap<>();
        map.put("status", String.valueOf(mType));
        map.put("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(mCid)) {
            map.put("cid", mCid);
        }
        HttpUtils.requestNormalStringWithLogTag(getContext(), "getElectricityList",
                UrlConfig.BASE_URL + "electricity/list?", map, 1, new HttpCallBackListener() {
                    @Override
                    public void success(int resultCode, String json) {

                        isLoadOver = true;

                        loading.setVisibility(View.GONE);

                        ElectricityRespBean bean = JSON.parseObject(json, ElectricityRespBean.class);

                        if (bean != null && bean.data != null) {
                            // If the bean or its data is null, totalNums keeps its previous value.
                            totalNums = bean.data.count;
                        }

                        // The threshold is 10. For example, a count of 25 enables load-more, while
                        // a count of 8 disables it and adds the no-more-data footer.
                        if (totalNums > 10) {
                            mRefreshLayout.setEnableLoadmore(true);
                        } else {
                            mRefreshLayout.setEnableLoadmore(false);
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(no_more_data_view);
                            }
                        }
                        // An empty page 1 shows the empty state and stops. An empty later page
                        // reached by load-more adds the footer and disables load-more, then falls
                        // through to state 0 so the rows already loaded stay visible.
                        if (bean == null || bean.data == null || bean.data.list == null || bean.data.list.size() == 0) {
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

                        // An empty later page ends here, after only scheduling the indicator stop,
                        // so the adapter is left as it was.
                        if (bean == null || bean.data == null || bean.data.list == null || bean.data.list.size() == 0) {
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
                        // The first non-empty response creates the adapter. After that, page 1
                        // replaces the rows and any later page appends to them.
                        if (mAdapter == null) {
                            mAdapter = new ElectricityItemAdapter(getContext(), bean.data.list);
                            mListView.setAdapter(mAdapter);
                        } else {
                            if (currentPage == 1) {
                                mAdapter.update(bean.data.list);
                                mRefreshLayout.finishRefresh();
                                if (isDown) {
                                    // After a pull-to-refresh with more than 10 items, the footer
                                    // is removed again so load-more can continue.
                                    if (mListView.getFooterViewsCount() > 0) {
                                        if (bean.data.count > 10) {
                                            mListView.removeFooterView(no_more_data_view);
                                        }
                                    }
                                }
                            } else {
                                // Appends straight into the adapter's own list, then notifies it
                                // so the ListView redraws.
                                mAdapter.getLists().addAll(bean.data.list);
                                mAdapter.notifyDataSetChanged();
                                mRefreshLayout.finishLoadmore();
                            }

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
                    public void error(int statusCode) {


                        // On a server error the spinner is stopped after the same 1300 ms delay.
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
                        // The empty state is shown only when no rows are loaded yet, so an error
                        // during paging keeps the current list.
                        if (mAdapter == null || (mAdapter.getLists() == null || (mAdapter.getLists() != null && mAdapter.getLists().size() == 0))) {
                            state = 1;
                            resetLayoutState();
                        }
                        // Undoes the load-more increment. For example, if page 3 errors,
                        // currentPage goes back to 2 and the next load-more asks for 3 again.
                        if (currentPage != 1) {
                            currentPage--;
                        }
                    }

                    @Override
                    public void failure() {


                        // Same path as error, except that an empty list shows state 2, the
                        // network-error view with a retry button.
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
                        if (mAdapter == null || (mAdapter.getLists() == null || (mAdapter.getLists() != null && mAdapter.getLists().size() == 0))) {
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
     * Maps state to views: 0 shows the list, 1 the no-data view and 2 the network-error view with
     * tv_add as retry. In each case the listener gets totalNums only while getUserVisibleHint is
     * true, so hidden tabs do not report.
     */
    private void resetLayoutState() {
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    if (listener != null) {
                        listener.onItemFragmentFinishLoadListener(totalNums);
                    }
                }
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String no_data_string = getContext().getResources().getString(R.string.no_data);
                tv_no_data.setText(no_data_string);
                tv_add.setVisibility(View.GONE);
                if (getUserVisibleHint()) {
                    if (listener != null) {
                        listener.onItemFragmentFinishLoadListener(totalNums);
                    }
                }
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getString(R.string.net_wrong));
                tv_add.setText(getContext().getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                if (getUserVisibleHint() && listener != null) {
                    listener.onItemFragmentFinishLoadListener(totalNums);
                }
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog(final int position) {
        // Builds a message-only confirmation dialog. The positive button dismisses it and passes
        // the row's id and position to delDevice, and the negative button only dismisses it.
        final AlertDialogCustom ad = new AlertDialogCustom(getContext());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getContext().getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getContext().getResources().getString(R.string.sure), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ad.dismiss();
                delDevice(mAdapter.getLists().get(position).id, position);
            }
        });
        ad.setNegativeButton(getContext().getResources().getString(R.string.cancle), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ad.dismiss();
            }
        });
    }

    /**
     * Sends the delete request for one id. On success it shows a toast and broadcasts
     * DELETE_ELECTRICITYITEM_ACTION with the row's id. It does not remove the row itself, and the
     * error and failure callbacks do nothing.
     */
    private void delDevice(String id, final int position) {

        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        HttpUtils.requestNormalStringWithLogTag(getContext(), "deleteElectricityById",
                UrlConfig.BASE_URL + "electricity/delete?", map, 1, new HttpCallBackListener() {
                    @Override
                    public void success(int resultCode, String json) {

                        Toast.makeText(getContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(ReceiverActionUtils.DELETE_ELECTRICITYITEM_ACTION);
                        // The id is read again from the adapter at the same position when the
                        // response arrives.
                        intent.putExtra("id", mAdapter.getLists().get(position).id);
                        getActivity().sendBroadcast(intent);

                    }

                    @Override
                    public void error(int statusCode) {
                    }

                    @Override
                    public void failure() {
                    }
                });

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ElectricityMeterItemFragment");
    }

    /**
     * Switches to another cid and reloads from page 1 without changing isDown or isUp.
     * refreshFirstData below does exactly the same.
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


    //刷新本地数据，而不用整个列表重新刷新
    public void deleteItemById(String id) {
        // Removes a row locally instead of reloading the whole list. It returns at once when there
        // is no adapter or no rows.
        if (mAdapter == null || mAdapter.getLists() == null || (mAdapter.getLists() != null && mAdapter.getLists().size() == 0)) {
            return;
        }
        int postition = -1;
        // Linear search that stops at the first row whose id equals the given one. If no row
        // matches, postition stays -1 and the method returns without changes.
        for (int i = 0; i < mAdapter.getLists().size(); i++) {
            if (mAdapter.getLists().get(i).id.equals(id)) {
                postition = i;
                break;
            }
        }
        if (postition == -1) {
            return;
        }
        mAdapter.getLists().remove(postition);
        mAdapter.notifyDataSetChanged();
        // The count drops with the row. For example, 5 becomes 4 and state 0 re-reports 4, while
        // reaching 0 switches to the no-data view.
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

/*
 * Shows a paged, pull-to-refresh list of mobile energy-efficiency records fetched from the server,
 * and lets the user delete a record by long-pressing it. initData sets up the refresh layout
 * through setData and then calls connectNet, which checks connectivity before getData posts the
 * current page number. parseData then updates mList, the adapter, the "no more data" footer and
 * the loading, no-data and no-network panels. The refresh and load-more callbacks set currentPage,
 * isDown and isUp, which tell parseData whether to replace or append the list. The server's total
 * count is kept in mTotalNums and reported to the listener after each load and each successful
 * delete.
 */
package com.fentevik.internet_of_things.fragment.energy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.fentevik.internet_of_things.activity.energy.EnergyMobileDetailActivity;
import com.fentevik.internet_of_things.adapter.energy.EnergyMobileListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergyMobileListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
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

public class MobileSystemListFragment extends BaseFragment {

    @ViewInject(R.id.energy_lv)
    private ListView listView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    private EnergyMobileListAdapter energyListAdapter;
    /**
     * Backing list that the adapter shows; pages are appended to it, and it is cleared by
     * connectNet or by a pull-down refresh.
     */
    private ArrayList<EnergyMobileListBean.DataBean.ItemBean> mList = new ArrayList<>();
    /**
     * Page sent to the server, starting at 1; load-more increments it, for example 1 to 2 to 3,
     * and refresh, connectNet and refreshData reset it to 1.
     */
    private int currentPage;
    /**
     * Set by pull-down refresh and refreshData, so that parseData clears mList before adding the
     * new first page.
     */
    private boolean isDown;
    /**
     * Set by load-more, so that an empty page past page 1 ends paging instead of showing the
     * no-data panel.
     */
    private boolean isUp;
    /**
     * Footer row signalling the end of the list; parseData only adds it while the ListView has no
     * footer, so it is never added twice.
     */
    private View no_more_data_view;
    private EnergyMobileListBean energyMobileListBean;

    private static final String TAG = "MobileSystemListFragment";
    private OnItemFragmentFinishLoadListener listener;
    /**
     * Server total from the last load, decremented locally on each successful delete so the host's
     * count stays current without reloading.
     */
    private int mTotalNums;

    /**
     * Takes the tab title from the "bundleBean" entry when it is present and non-empty, and stores
     * the listener that receives the record count.
     */
    public static BaseFragment newInstance(Bundle bundle, OnItemFragmentFinishLoadListener listener) {
        MobileSystemListFragment fragment = new MobileSystemListFragment();
        if (bundle != null) {
            ElectricityMeterSectionsPagerBean pagerBean = (ElectricityMeterSectionsPagerBean) bundle.getSerializable("bundleBean");
            if (pagerBean != null && !TextUtils.isEmpty(pagerBean.title)) {
                fragment.setTitle(pagerBean.title);
            }
        }
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Left empty, so the base class's default title handling does nothing here.
     */
    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup scrollContent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_energy_list, scrollContent,false);

        // Fills the @ViewInject fields and binds the @OnClick handler; the fields are null until
        // this runs, and setData and connectNet depend on them.
        ViewUtils.inject(this,view);
        return view;
    }

    /**
     * setData must run before connectNet so that the refresh listeners and the footer view exist
     * before the first response reaches parseData.
     */
    @Override
    protected void initData() {
        //给加载圈设置gif动画资源.
        CustomGifView load_gif = loading.findViewById(R.id.home_loading_gif);
        load_gif.setMovieResource(R.drawable.loading_gif);
        setData();
        connectNet();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end to Umeng analytics under TAG, paired with onPause.
        MobclickAgent.onPageStart(TAG);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The retry button on the no-network panel reruns the full connectivity check and first-page
     * load.
     */
    @OnClick(R.id.net_try)
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.net_try:
                connectNet();
                break;
            default:
                break;
        }
    }

    /**
     * Configures the refresh layout once: a classic header, a placeholder footer, auto load-more,
     * and load-more even when the list doesn't fill the screen.
     */
    private void setData() {
        currentPage = 1;

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                currentPage = 1;
                // Hides the empty-state panels right away so the pull gesture shows the list area
                // while the new first page loads.
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The spinner is closed after a fixed 1300 ms whether or not the request has
                // answered by then.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });

        // Load-more requests the next page number; parseData appends the result, or turns
        // load-more off if the page comes back empty.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isDown = false;
                isUp = true;
                currentPage++;
                getData();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });

        // Inflated without a parent so that it can be passed to addFooterView later.
        no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data, null);
    }

    /**
     * Clears mList before the request, unlike a pull-down refresh, which keeps the old rows until
     * the response arrives; without a network it shows the no-network panel and a toast and sends
     * nothing.
     */
    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            mList.clear();
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), R.string.net_unconnect, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends currentPage as the only parameter; a success goes to parseData, and a transport error
     * hides the list and shows the no-network panel.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalString2(getContext(), UrlConfig.BASE_URL + "measure/list?", params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int status, String msg) {
                Log.e("tf123", "移动能效列表="+msg);
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                parseData(msg);
            }

            @Override
            public void error(HttpException error) {
                loading.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads the response twice: first as a generic CommonRespBean to check the code, then, only
     * for code 0, as the full list bean. Any parse or null error is caught and printed, leaving
     * the UI as it was.
     */
    private void parseData(String result) {

        try {
            CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
            if (bean.code == 0) {
                energyMobileListBean = JSON.parseObject(result, EnergyMobileListBean.class);
                //更新数据数量的回调
                mTotalNums = energyMobileListBean.data.count;
                if (listener != null) {
                    listener.onItemFragmentFinishLoadListener(mTotalNums);
                }

                // A total above 10 keeps load-more on; otherwise it is turned off and the end
                // footer is added. For example, a total of 7 shows one page with the footer, while
                // 25 allows paging.
                if (energyMobileListBean.data.count > 10) {
                    mRefreshLayout.setEnableLoadmore(true);
                } else {
                    mRefreshLayout.setEnableLoadmore(false);
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(no_more_data_view);
                    }
                }
                if (isDown) {
                    mList.clear();
                    // On refresh the footer is taken off only when more than 10 records exist, so
                    // short lists keep their end marker.
                    if (listView.getFooterViewsCount() > 0 && energyMobileListBean.data.count > 10) {
                        listView.removeFooterView(no_more_data_view);
                    }
                }
                if (energyMobileListBean.data.data.size() > 0) {
                    if (no_data.getVisibility() == View.VISIBLE) {
                        no_data.setVisibility(View.GONE);
                    }
                    if (listView.getVisibility() == View.GONE) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    mList.addAll(energyMobileListBean.data.data);
                    // The adapter is created on the first non-empty page, or after onDestroyView
                    // has cleared it; after that the same list is passed to update.
                    if (energyListAdapter == null) {
                        energyListAdapter = new EnergyMobileListAdapter(getContext(), mList);
                        listView.setAdapter(energyListAdapter);
                    } else {
                        energyListAdapter.update(mList);
                    }
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tap at position mList.size() is the footer row, since it comes
                            // after every item, so it opens nothing; any other position opens the
                            // detail screen with that record's id.
                            if (position != mList.size()) {
                                Intent intent = new Intent();
                                startActivity(new Intent(getContext(), EnergyMobileDetailActivity.class).putExtra("energy_id",mList.get(position).id));
                            }

                        }
                    });
                    //监听长按事件
                    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            // When the stored experience flag is 0, a tip toast is shown instead
                            // of the delete prompt; if the flag is missing it defaults to 1, which
                            // allows deletion. Returning true consumes the long press so no click
                            // follows.
                            int isDelete = (int) SharedPreferencesUtils.getParam(getContext(), "is_experience_user", 1);
                            if (isDelete==0) {
                                Toast.makeText(getContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                                return true;
                            }
                            if (position != mList.size()) {
                                showDelDialog(position);

                            }
                            return true;
                        }
                    });
                } else {
                    // An empty page reached by load-more past page 1 means the list is complete,
                    // so the footer is added and load-more is turned off.
                    if (isUp && currentPage > 1) {
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(no_more_data_view);
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        // An empty first page, or an empty page from refresh, hides the list and
                        // shows the no-data panel.
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } else if (bean.code == 10) {
                // Code 10 is handled like an empty result: the no-data panel is shown, not the
                // no-network one.
                listView.setVisibility(View.GONE);
                no_net.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }  else if (bean.code == 404) {
                // Code 404 shows the server message, clears the stored "mobile" value, opens the
                // login screen and finishes the host activity if it is still attached.
                Toast.makeText( getContext(),bean.msg,Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(getContext(),"mobile","");
                startActivity( new Intent(getContext(), LoginActivity.class));
                if(getActivity() != null ){
                    getActivity().finish();
                }
            } else {
                Toast.makeText(getContext(), bean.msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a confirm dialog with no title whose positive button dismisses it and deletes the
     * record at the given position; the negative button only dismisses it.
     */
    private void showDelDialog( final int position){
        final AlertDialogCustom ad = new AlertDialogCustom(getContext());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getContext().getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getContext().getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                delEnergy( mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(getContext().getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });

    }

    @SuppressWarnings("unused")
    public void onEvent(String eventBean) {

    }


    /**
     * On code 0 the record at the given position is removed locally and the total goes down by one
     * without reloading the list; if none are left, the no-data panel replaces the list.
     */
    private void delEnergy(String id, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.requestNormalString2(getContext(), UrlConfig.BASE_URL + "Energyefficiency/delete?", params, 1, new HttpCallBackListener2() {
            @Override
            public void success(int status, String msg) {
                CommonRespBean bean = JSON.parseObject(msg, CommonRespBean.class);
                if (bean.code == 0) {
                    mList.remove(position);
                    mTotalNums--;
                    if (listener != null) {
                        listener.onItemFragmentFinishLoadListener(mTotalNums);
                    }
                    if (mList.size() != 0) {
                        energyListAdapter.update(mList);
                    } else {
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(getContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                // An HttpException code of 0 is shown as the no-network panel; any other code only
                // gives a network-error toast.
                if (error.getExceptionCode() == 0) {
                    listView.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next non-empty parseData create a new one bound to the
        // recreated ListView.
        energyListAdapter = null;
    }

    /**
     * 供外面调用刷新列表
     */
    public void refreshData() {
        // With isDown set, parseData clears the list and replaces it with page 1; this path shows
        // no loading panel and does not check connectivity.
        currentPage = 1;
        isDown = true;
        getData();
    }
}

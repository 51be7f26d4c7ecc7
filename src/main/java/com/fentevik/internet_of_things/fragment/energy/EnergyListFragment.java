/*
 * Shows a paged list of energy-efficiency records fetched from the server, with pull-to-refresh,
 * load-more paging, a tap that opens a detail screen and a long-press that deletes. connectNet,
 * the refresh-layout listeners and refreshData set currentPage and the isDown/isUp flags, then
 * getData posts the page number. parseData reads the shared response code and picks the list,
 * empty, no-network or login path, merging the page into mList. mList is the one backing list
 * shared by the adapter, the click handlers and deletion, so ListView positions index straight
 * into it. The total record count from each response and after each delete is passed to the
 * listener given at creation.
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
import com.fentevik.internet_of_things.activity.energy.EnergyDetailActivity;
import com.fentevik.internet_of_things.adapter.energy.EnergyListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergyListBean;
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

public class EnergyListFragment extends BaseFragment{

        private static final String TAG = "EnergyListFragment";
        private String mTitle;
        private String mCid;
        private EnergyListAdapter energyListAdapter;
        @ViewInject(R.id.energy_lv)
        private ListView listView;
        @ViewInject(R.id.loading_lay)
        private RelativeLayout loading;
        @ViewInject(R.id.no_data_rl)
        private RelativeLayout no_data;
        @ViewInject(R.id.no_net_rl)
        private RelativeLayout no_net;
        @ViewInject(R.id.refreshLayout)
        private RefreshLayout mRefreshLayout;

        /**
         * Inflated once in setData and used as the "no more data" footer; every add is guarded by
         * getFooterViewsCount() so it is never attached twice.
         */
        private View no_more_data_view;
        /**
         * Total record count from the last successful response, lowered by one locally on each
         * successful delete so the listener's figure follows deletions without a new request.
         */
        private int mTotalNums;
        /**
         * One-based page number sent as "currentPage"; connectNet, pull-to-refresh and refreshData
         * reset it to 1, and load-more increments it.
         */
        private int currentPage ;
        /**
         * isDown true makes parseData clear mList before appending, while isUp true makes an empty
         * page mean the end of the data; both are false on the first load, when the page is
         * appended to the list connectNet has just emptied.
         */
        private boolean isDown;
        private boolean isUp;
        /**
         * Receives the total record count after each parsed page and each successful delete; may
         * be null.
         */
        private OnItemFragmentFinishLoadListener listener;
        /**
         * 能效列表的实体类
         */
        private EnergyListBean energyListBean;
        /**
         * Passed to the adapter on construction and through update, and read by position in the
         * click, long-click and delete handlers, so it must stay in the same order as the ListView
         * rows.
         */
        private ArrayList<EnergyListBean.DataBean.ListBean> mList = new ArrayList<EnergyListBean.DataBean.ListBean>();

        private String mStatus;


        public EnergyListFragment() {

        }

        /**
         *
         * @param bundle 里面有mTitle mCid mStatus 三个参数
         * @param listener
         * @return
         */
        public static BaseFragment newInstance(Bundle bundle, OnItemFragmentFinishLoadListener listener) {
            EnergyListFragment energyListFragment = new EnergyListFragment();
            if (bundle != null) {
                // The bundle must hold an ElectricityMeterSectionsPagerBean under "bundleBean"; a
                // missing bundle or bean leaves title, cid and status null.
                ElectricityMeterSectionsPagerBean electricityMeterSectionsPagerBean = (ElectricityMeterSectionsPagerBean) bundle.getSerializable("bundleBean");
                if (electricityMeterSectionsPagerBean != null) {
                    // setTitle is only called for a non-empty title, but the next lines copy the
                    // title, cid and status whatever their values.
                    if (TextUtils.isEmpty(electricityMeterSectionsPagerBean.title) == false) {
                        energyListFragment.setTitle(electricityMeterSectionsPagerBean.title);
                    }

                    energyListFragment.mTitle = electricityMeterSectionsPagerBean.title;
                    energyListFragment.mCid = electricityMeterSectionsPagerBean.cid;

                    energyListFragment.mStatus = electricityMeterSectionsPagerBean.status;

                }
            }
            // Stored even when null; each later use checks for null first.
            energyListFragment.listener = listener;

            return energyListFragment;
        }

        @Override
        protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_energy_list, container, false);
            // Fills the @ViewInject fields and binds the @OnClick handler from this view; initData
            // reads loading, listView and the panels, so this must have run first.
            ViewUtils.inject(this,view);
            return view;
        }

        @Override
        protected void initData() {
            CustomGifView gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
            gif.setMovieResource(R.drawable.loading_gif);
            // setData has to come before connectNet: it resets the page, installs the refresh
            // listeners and inflates the footer view that parseData may add on the first response.
            setData();
            connectNet();
        }

        @Override
        protected void setDefaultFragmentTitle(String title) {

        }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics are keyed by TAG and paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG); //统计页面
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
         * The retry button in the no-network panel reruns the full first-page load, including the
         * network check.
         */
        @OnClick({R.id.net_try})
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.net_try:
                    connectNet();
                    break;
            }
        }
        /**
         * 设置文字/动画/集合等
         */
        private void setData() {
            currentPage = 1;
            mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
            mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
            // Auto load-more is turned on here, but parseData switches load-more on or off after
            // each response according to the total count.
            mRefreshLayout.setEnableAutoLoadmore(true);
            mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {

                    // Marks the coming response as a replacement for the whole list, starting
                    // again from page 1.
                    isDown = true;
                    isUp = false;
                    currentPage = 1;

                    // 下拉刷新时,自动加载的还原
                    if(no_data.getVisibility()== View.VISIBLE){
                        no_data.setVisibility(View.GONE);
                    }
                    if(no_net.getVisibility() == View.VISIBLE){
                        no_net.setVisibility(View.GONE);
                    }
                    getData();
                    // The refresh animation ends after a fixed 1300 ms, whether or not the
                    // response has arrived by then.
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
                public void onLoadmore(RefreshLayout refreshLayout) {

                    isDown = false;
                    isUp = true;
                    // The page advances before the request, so after the first page the next
                    // load-more asks for page 2, and the response is appended.
                    currentPage++;
                    getData();
                    //延长1.3秒结束loadmore动画
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.finishLoadmore();
                        }
                    }, 1300);
                }
            });
            no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data, null);
        }

        private void connectNet() {
            // 重新设置为第一页
            currentPage = 1;
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                // 清空mList
                mList.clear();
                no_net.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                getData();
            } else {
                // With no network, the loading and list views give way to the no-network panel
                // with its retry button, and no request is made.
                loading.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);

                Toast.makeText(getContext(), R.string.net_unconnect, Toast.LENGTH_SHORT).show();
            }
        }

        private void getData() {
            HashMap<String, String> params = new HashMap<>();
            Log.d("tf123", currentPage + " currentPage");
            params.put("currentPage", String.valueOf(currentPage));

            // The page number is the only parameter; the same path serves the first load, refresh
            // and load-more.
            HttpUtils.requestNormalString2(getContext(), UrlConfig.BASE_URL + "Energyefficiency/list?", params, 0,
                    new HttpCallBackListener2() {
                        @Override
                        public void success(int code, String responseInfo) {
                            Log.d("tf123", "combox能效" + responseInfo);
                            // On success only the loading and no-network views are hidden here;
                            // every other view state is decided by parseData.
                            loading.setVisibility(View.GONE);
                            if (no_net.getVisibility() == View.VISIBLE) {
                                no_net.setVisibility(View.GONE);
                            }
                            parseData(responseInfo);

                        }

                        @Override
                        public void error(HttpException error) {
                            // Any request failure, including one during load-more, replaces the
                            // list with the no-network panel.
                            loading.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            no_net.setVisibility(View.VISIBLE);
                        }
                    });
        }
        /**
         * Description： 解析数据
         *
         * @param result
         */
        private void parseData(String result) {
            // 先拿出外面的code,可能是别的情况
            CommonRespBean commonCode = JSON.parseObject(result, CommonRespBean.class);
            if (commonCode.code == 0) {
                // 正常
                energyListBean = JSON.parseObject(result, EnergyListBean.class);
                mTotalNums = energyListBean.data.count;
                if (listener != null) {
                    // 将所有总数传递给activity
                    listener.onItemFragmentFinishLoadListener(mTotalNums);
                }

                // Load-more depends on the total count: a count of 25 enables it, while a count of
                // 8 disables it and adds the no-more footer once.
                if (energyListBean.data.count > 10) {
                    // 可以上拉加载更多
                    mRefreshLayout.setEnableLoadmore(true);
                } else {
                    //设置是否启用上拉加载更多（默认启用）
                    mRefreshLayout.setEnableLoadmore(false);
                    // 只需要在第一次数据小于10条的时候将没有更多的布局添加到底部
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(no_more_data_view);

                    }
                }

                // On refresh the list is cleared before the new first page is appended; the footer
                // is removed only when more than 10 records exist, so a short list keeps its
                // footer.
                if (isDown) {
                    // 如果是刷新
                    mList.clear();
                    // 如果原有有数据，就清除数据，否则不用清除，并且页面再上拉加载更多时，页面也不会变动
                    if (listView.getFooterViewsCount() > 0 && energyListBean.data.count > 10) {
                        listView.removeFooterView(no_more_data_view);

                    }
                }

                // 判断数据是不是有数据
                if (energyListBean.data.list.size() > 0) {
                    if (no_data.getVisibility() == View.VISIBLE) {
                        no_data.setVisibility(View.GONE);
                    }
                    if (listView.getVisibility() == View.GONE) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    // 将list集合中的数据全部添加到mList中

                    mList.addAll(energyListBean.data.list);

                    // The adapter is built once per view lifetime (onDestroyView clears it); later
                    // pages only call update with the same list.
                    if (energyListAdapter == null) {
                        // energyListAdapter的作用就是传递集合
                        energyListAdapter = new EnergyListAdapter(getContext(), mList);
                        listView.setAdapter(energyListAdapter);

                    } else {
                        // 使用更新方法
                        energyListAdapter.update(mList);

                    }

                    // 添加点击事件
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // 如果不是底部的布局被点击，就进入详情页

                            if (position != mList.size()) {
                                // 跳到详情
                                Intent intent = new Intent(getContext(), EnergyDetailActivity.class);
                                intent.putExtra("energy_id", mList.get(position).id);
                                intent.putExtra("energy_name", mList.get(position).p_name);
                                // 这里是判断是否直接返回报告生成
                                boolean forReport = getActivity().getIntent().getBooleanExtra("for_report", false);
                                intent.putExtra("for_report", forReport);
                                getContext().startActivity(intent);
                            }

                        }
                    });

                    // 添加长按事件
                    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                            // 先判断是不是体验用户
                            int is_experience_user = (int) SharedPreferencesUtils.getParam(getContext(),
                                    "is_experience_user", 1);
                            if (is_experience_user == 0) {
                                // 体验用户
                                Toast.makeText(getContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                            } else {

                                if (position != mList.size()) {
                                    // 显示是否删除
                                    showDelDialog(position);

                                }
                            }

                            // Returning true consumes the long press, so no item click follows it.
                            return true;
                        }
                    });

                } else {
                    // 一般都是请求更多的时候，服务器才会返回list:[]
                    if (isUp && currentPage > 1) {
                        // 上拉获取更多时没有数据了
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(no_more_data_view);
                        }
                        mRefreshLayout.finishLoadmore();

                        //设置是否启用上拉加载更多（默认启用）
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        // 首次或者下拉刷新为空
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }

                }


            } else if (commonCode.code == 10) {
                // 没有数据
                listView.setVisibility(View.GONE);
                no_net.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);

            } else if (commonCode.code == 404) {
                // 没有登陆
                Toast.makeText(getContext(), commonCode.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(getContext(), "mobile", "");
                startActivity(new Intent(getContext(), LoginActivity.class));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                // For any other code the server message is only shown as a toast; the views stay
                // as they were.
                Toast.makeText(getContext(), commonCode.msg, Toast.LENGTH_SHORT).show();
            }


        }

        /**
         * Description： 显示删除
         *
         * @param position
         */
        private void showDelDialog(final int position) {
            // The row position is captured at long-press time, and the record id is read from
            // mList only when the user confirms.
            final AlertDialogCustom ad = new AlertDialogCustom(getContext());
            ad.setTitleVisible(View.GONE);
            ad.setMessage(getContext().getResources().getString(R.string.confirm_delete));
            ad.setPositiveButton(getContext().getResources().getString(R.string.sure),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                            String id = mList.get(position).id;
                            delEnergy(id, position);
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
         * Description： 删除数据
         *
         * @param id id
         * @param position 列表中的位置
         */
        private void delEnergy(String id, final int position) {

            HashMap<String, String> params = new HashMap<>();
            params.put("id", id);

            // Deletes the record by id, then updates mList by position instead of reloading the
            // page.
            HttpUtils.requestNormalString2(getContext(), UrlConfig.BASE_URL + "Energyefficiency/delete?", params, 1,
                    new HttpCallBackListener2() {
                        @Override
                        public void success(int code, String responseInfo) {
                            CommonRespBean commonCode = JSON.parseObject(responseInfo, CommonRespBean.class);
                            if (commonCode.code == 0) {
                                // 返回是正常的
                                mList.remove(position);

                                mTotalNums -= 1;
                                if (listener != null) {
                                    listener.onItemFragmentFinishLoadListener(mTotalNums);
                                }

                                // Deleting the last remaining row hides the list and shows the
                                // empty panel instead of refreshing the adapter.
                                if (mList.size() != 0) {

                                    energyListAdapter.update(mList);
                                } else {
                                    listView.setVisibility(View.GONE);
                                    no_data.setVisibility(View.VISIBLE);
                                }
                                Toast.makeText(getContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                            } else {
                                // 删除失败
                                Toast.makeText(getContext(), commonCode.msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void error(HttpException error) {
                            // Exception code 0 is handled like a lost connection and shows the
                            // no-network panel; any other code only shows a toast.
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
            // The adapter is dropped with the view, so a recreated view builds a new adapter for
            // its new ListView on the first non-empty page.
            energyListAdapter = null;
        }

        /**
         * Description：通过activity调用本类方法进行刷新数据
         */

        public void refreshData() {
            // An external refresh goes back to page 1 and replaces the list, without the network
            // check or loading view that connectNet uses.
            currentPage = 1;
            isDown = true;
            getData();
        }

        public void onEvent(String data) {
        }



}

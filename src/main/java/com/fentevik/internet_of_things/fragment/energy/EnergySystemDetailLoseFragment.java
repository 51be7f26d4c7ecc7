/*
 * Shows a paged list of energy-saving measures for the energy system whose id arrives as the
 * intent extra "energy_id". onCreateView injects the views and registers a receiver for the
 * list-update broadcast. It then sets up refresh and load-more in init and calls connectNet, which
 * resets to page 1 and fetches through getData. getData sends the id and currentPage to
 * multEnconList, and parseData adds each page's items to mList, which the adapter displays. The
 * flags isDown and isUp record whether the pending request came from pull-to-refresh or load-more,
 * so parseData knows whether to clear mList first and how to treat an empty page.
 */
package com.fentevik.internet_of_things.fragment.energy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.energy.EnergyLoseListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergyLoseListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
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

/**
 * 能耗系统 监控 节能措施
 */
public class EnergySystemDetailLoseFragment extends Fragment {

    /**
     * Set in onAttach and nulled in onDetach; used for requests, toasts and building the adapter.
     */
    private Context context;
    private String energy_id;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;               //加载中
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;                //没网
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;

    @ViewInject(R.id.energy_lose_lv)
    private ListView mListView;
    @ViewInject(R.id.energy_lose_content)
    private LinearLayout content;

    /**
     * Rows collected across pages and shared with the adapter; connectNet clears it, and so does a
     * refresh reply.
     */
    private ArrayList<EnergyLoseListBean.EnergyLseDataBean.ListBean> mList = new ArrayList<>();
    private EnergyLoseListAdapter mAdapter;
    private EnergyLoseListBean bean;

    /**
     * The page to request next. Load-more increments it before the request, while refresh and
     * connectNet reset it to 1.
     */
    private int currentPage = 1;
    /**
     * Both flags start false, so the first load neither clears mList in parseData nor treats an
     * empty page as the end of the list; connectNet clears mList itself.
     */
    private boolean isDown, isUp;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_energy_lose, container, false);
        ViewUtils.inject(this, view);

        CustomGifView gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gif.setMovieResource(R.drawable.loading_gif);

        // The receiver is registered on the activity, and onDestroy unregisters it.
        IntentFilter intentFitter = new IntentFilter();
        intentFitter.addAction(ReceiverActionUtils.UPDATE_ENERGYSYSTEMLOSELIST_ACTION);
        getActivity().registerReceiver(broadcastReceiver, intentFitter);

        // init must run before connectNet because it reads energy_id and sets up the refresh
        // layout.
        init();
        connectNet();

        return view;
    }

    /**
     * 初始化
     */
    private void init() {
        Intent intent = getActivity().getIntent();

        energy_id = intent.getStringExtra("energy_id");

        currentPage = 1;
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Load-more fires automatically at the bottom of the list, and also when the list is too
        // short to fill the screen.
        mRefreshLayout.setEnableAutoLoadmore(true);      //打开后滚动到最底部会自动加载更多。
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);   //列表内容不够充满一屏时也启用加载更多功能。

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Marks the request as a refresh so parseData clears mList before adding page 1.
                isDown = true;
                isUp = false;
                currentPage = 1;
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The spinner stops after a fixed 1300 ms, whether or not the reply has arrived.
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
                // Marks the request as load-more; after page 1 has loaded, this asks for page 2,
                // and parseData appends its rows.
                isDown = false;
                isUp = true;
                currentPage++;
                getData();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
    }

    /**
     * connectNet
     */
    private void connectNet() {
        // Resets to page 1 and clears mList before loading, which also serves the update broadcast
        // and the retry button.
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            mList.clear();
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getData
     */
    private void getData() {
        HashMap<String, String> p = new HashMap<>();
        p.put("id", energy_id);
        // The page number is sent as a decimal string next to the system id.
        p.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "energyefficiency/multEnconList?", p, 0, new HttpCallBackListener2() {
            @Override
            public void success(int what, String response) {
                // Restores the loading, no-network and content panels before parsing; parseData
                // may then hide content again for an empty result.
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {   //有网了就dismiss no_net
                    no_net.setVisibility(View.GONE);
                }
                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                }
                parseData(response);
            }

            @Override
            public void error(HttpException error) {
                // Any failure hides the list and the no-data panel and shows only the no-network
                // panel.
                loading.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * parseData
     */
    private void parseData(String result) {
        // Any exception while parsing, such as a missing data field, is only printed, and the
        // panels stay as the success callback left them.
        try {
            CommonRespBean base = JSON.parseObject(result, CommonRespBean.class);
            if (base.code == 0) {
                bean = JSON.parseObject(result, EnergyLoseListBean.class);

                // Load-more is allowed only when the server reports more than 10 items in total: a
                // count of 10 disables it, and 11 enables it.
                if (bean.data.count > 10) {
                    mRefreshLayout.setEnableLoadmore(true);
                } else {
                    mRefreshLayout.setEnableLoadmore(false);
                }

                // Only a refresh replaces the list; load-more replies are appended.
                if (isDown) {
                    mList.clear();
                }

                if (bean.data.list.size() > 0) {
                    no_data.setVisibility(View.GONE);
                    if (no_net.getVisibility() == View.VISIBLE) {
                        no_net.setVisibility(View.GONE);
                    }
                    mList.addAll(bean.data.list);
                    // The adapter is created once per view, and later pages just pass it the grown
                    // list.
                    if (mAdapter == null) {
                        mAdapter = new EnergyLoseListAdapter(context, mList);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.update(mList);
                    }
                    content.setVisibility(View.VISIBLE);
                    // Returning true consumes a long press, so it triggers nothing further.
                    mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            return true;
                        }
                    });
                } else {
                    // An empty page from load-more past page 1 means the end of the list, so
                    // load-more is switched off. Otherwise an empty page shows the no-data panel.
                    if (isUp && currentPage > 1) {
                        Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        mRefreshLayout.finishLoadmore();

                        mRefreshLayout.setEnableLoadmore(false);

                    } else {
                        content.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } else if (base.code == 10) {
                // Code 10 means the server has no measures for this system.
                content.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                no_data.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(context, base.msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除 长摁mListView的item
     */
    private void showDelDialog(final int position) {
        // Builds a confirmation dialog; confirming closes it and deletes the row at position by
        // its id.
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(context.getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                delEnergy(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(context.getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * 删除 能耗方案
     */
    private void delEnergy(String id, final int position) {
        // Sends the row's id and the parent system id with request code 1. On code 0 the row is
        // removed from mList locally without reloading, so position must still point to the same
        // row when the reply arrives.
        HashMap<String, String> p = new HashMap<>();
        p.put("id", id);
        p.put("p_id", energy_id);
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "energyefficiency/multDeleteencon", p, 1, new HttpCallBackListener2() {
            @Override
            public void success(int what, String response) {
                CommonRespBean base = JSON.parseObject(response, CommonRespBean.class);
                if (base.code == 0) {
                    mList.remove(position);
                    if (mList.size() != 0) {
                        mAdapter.update(mList);
                    } else {
                        // Deleting the last row switches to the no-data panel.
                        content.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, base.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                // Exception code 0 is treated as a lost connection and shows the no-network panel;
                // other codes only show a toast.
                if (error.getExceptionCode() == 0) {    //网络 错误码 0
                    mListView.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reloads the list from page 1 when another screen broadcasts the update action.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_ENERGYSYSTEMLOSELIST_ACTION)) {
                connectNet();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page name; must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("EnergyDetailLoseFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EnergyDetailLoseFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the first reply after a new onCreateView builds an adapter for the new
        // ListView.
        mAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * The retry button on the no-network panel reloads from page 1.
     */
    @OnClick({R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }
    }

}

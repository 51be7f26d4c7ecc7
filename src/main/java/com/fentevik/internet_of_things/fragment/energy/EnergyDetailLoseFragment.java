/*
 * Shows a paged list of leak-consumption records for the item whose id arrives as the host
 * activity's "energy_id" intent extra. onCreateView injects the views and registers a receiver for
 * a list-update broadcast. It then sets up pull-to-refresh and load-more, and calls connectNet,
 * which resets to page 1 and fetches. getData sends the id and currentPage, and parseData merges
 * the returned page into mList, which a single adapter displays. The isDown and isUp flags, set by
 * the refresh and load-more listeners, tell parseData whether to replace or append rows and how to
 * treat an empty page.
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
 * 漏耗记录界面
 */
public class EnergyDetailLoseFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the network callbacks check it for null before some
     * toasts, because a response can arrive after the fragment has detached.
     */
    private Context context;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;

    @ViewInject(R.id.energy_lose_content)
    private LinearLayout content;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    @ViewInject(R.id.energy_lose_lv)
    private ListView mListView;

    private String energy_id;

    private EnergyLoseListAdapter mAdapter;

    private EnergyLoseListBean bean;

    /**
     * Rows from all pages loaded so far. It is cleared by connectNet and by a successful refresh,
     * appended to on load-more, and handed to the adapter as a whole.
     */
    private ArrayList<EnergyLoseListBean.EnergyLseDataBean.ListBean> mList = new ArrayList<>();

    /**
     * Set by the pull-to-refresh listener (isDown) or the load-more listener (isUp). Both start
     * false, so on the first load connectNet relies on its own mList.clear() and an empty page
     * shows the no-data panel.
     */
    private boolean isDown;
    private boolean isUp;

    /**
     * 1-based page number sent to the server; init, refresh and connectNet reset it to 1, and
     * load-more increments it.
     */
    private int currentPage = 1;   //当前页数

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject fills the @ViewInject fields and binds the @OnClick method, so it must
        // run before loading or any other injected field is used.
        View view = inflater.inflate(R.layout.fragment_energy_lose, container, false);
        ViewUtils.inject(this, view);
        CustomGifView gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gif.setMovieResource(R.drawable.loading_gif);

        // Registered with the activity here and unregistered in onDestroy; while registered, an
        // update broadcast reloads the list from page 1.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverActionUtils.UPDATE_ENERGYLOSELIST_ACTION);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

        init();
        connectNet();
        return view;
    }

    public void onResume() {
        super.onResume();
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
        // With the adapter cleared, parseData builds a new one and attaches it to the ListView of
        // a recreated view instead of updating the old one.
        mAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    private void init() {

        // Id of the item whose records are listed; it is sent as "id" in every page request and as
        // "p_id" in deletions.
        energy_id = getActivity().getIntent().getStringExtra("energy_id");

        currentPage = 1;
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));

        mRefreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能（非必须）
        // Lets load-more fire even when the rows on screen do not fill the list.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads page 1 and sets isDown, so parseData drops the old rows only
                // once the new page has arrived.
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

                // The refresh indicator is closed on a fixed 1300 ms timer, not when the request
                // returns.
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
                isDown = false;
                isUp = true;

                // The page advances before the request is sent; the next refresh or connectNet
                // sets it back to 1.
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

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_ENERGYLOSELIST_ACTION)) {
                connectNet();
            }
        }
    };

    /**
     * Loads page 1 from scratch by clearing mList and showing the loading panel over the content.
     * Without a network it shows the no-network panel and a toast, and sends no request.
     */
    private void connectNet() {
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

    private void getData() {

        HashMap<String, String> params = new HashMap<>();
        params.put("id", energy_id);
        params.put("currentPage", String.valueOf(currentPage));
        String getListUrl = UrlConfig.BASE_URL + "Energyefficiency/enconList?";

        // Tag 0 marks the list request; the success callback hides loading and no-network and
        // reveals the content before parsing.
        HttpUtils.requestNormalString2(context, getListUrl, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int tag, String resultJson) {
                loading.setVisibility(View.GONE);

                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }

                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                }

                parseData(resultJson);

            }

            @Override
            public void error(HttpException error) {
                // Every request failure, whatever its cause, shows the no-network panel and hides
                // the content and no-data panels.
                loading.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String resultJson) {
        // The JSON is parsed twice: first as CommonRespBean to read code and msg, then, only when
        // code is 0, as the full list bean.
        CommonRespBean comResp = JSON.parseObject(resultJson, CommonRespBean.class);
        if (comResp.code == 0) {

            bean = JSON.parseObject(resultJson, EnergyLoseListBean.class);

            // Load-more is on only when the server's count exceeds 10; for example, count 25
            // enables it and count 8 disables it.
            if (bean.data.count > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }

            // Old rows are dropped here, after a successful response, so a refresh that fails
            // leaves mList as it was.
            if (isDown) {
                mList.clear();
            }

            if (bean.data.list.size() > 0) {
                no_data.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }

                mList.addAll(bean.data.list);
                // The adapter is created once per view; later pages hand it the whole accumulated
                // mList.
                if (mAdapter == null) {
                    mAdapter = new EnergyLoseListAdapter(context, mList);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.update(mList);
                }

                content.setVisibility(View.VISIBLE);

                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        return true;
                    }
                });


            } else {
                // An empty page during load-more past page 1 means no more data, so load-more is
                // finished and disabled with a toast. An empty first page or refresh instead swaps
                // the content for the no-data panel.
                if (isUp) {
                    if (currentPage > 1) {
                        if (context != null) {
                            Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        content.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    content.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }

        } else if (comResp.code == 10) {
            content.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            no_data.setVisibility(View.VISIBLE);
        } else if (context != null) {
            Toast.makeText(context, comResp.msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Bound by ViewUtils.inject to the net_try view; a retry restarts from page 1 through
     * connectNet.
     */
    @OnClick({R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    private void showDelDialog(final int position) {
        // On confirm, the dialog closes and passes the id of the row at position to delEnergy
        // together with that same position.
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(context.getResources().getString(R.string.confirm_delete));    //设置提示内容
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

    //删除
    private void delEnergy(String id, final int position) {
        // Sends the record id and the parent energy_id with tag 1. On code 0 the row is removed
        // locally by position, so position must still point to the same row in mList when the
        // response arrives.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("p_id", energy_id);
        String getListUrl = UrlConfig.BASE_URL + "energyefficiency/deleteencon?";

        HttpUtils.requestNormalString2(context, getListUrl, params, 1, new HttpCallBackListener2() {
            @Override
            public void success(int tag, String resultJson) {

                CommonRespBean comResp = JSON.parseObject(resultJson, CommonRespBean.class);
                if (comResp.code == 0) {
                    mList.remove(position);
                    // Removing the last row swaps the content for the no-data panel instead of
                    // updating the adapter.
                    if (mList.size() != 0) {
                        mAdapter.update(mList);

                    } else {
                        content.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }

                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, comResp.msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void error(HttpException error) {
                // Exception code 0 hides the list and shows the no-network panel; any other code
                // only toasts a network error.
                if (error.getExceptionCode() == 0) {
                    mListView.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);

                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}

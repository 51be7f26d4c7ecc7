/*
 * Shows a paged list of energy-efficiency systems from the multList endpoint inside a
 * pull-to-refresh layout, and lets the user open or delete an entry. initData sets up the refresh
 * layout in setData and then loads page 1 through connectNet. The pull-down and load-more
 * listeners set isDown or isUp, move currentPage and call getData, whose callback feeds parseData.
 * parseData keeps the accumulated rows in mList, which the adapter, the click handlers and
 * delEnergy share. From the reported count it decides whether paging stays on or the "no more
 * data" footer is shown, and it passes the total to the optional listener, as each delete does
 * too.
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
import com.fentevik.internet_of_things.activity.energy.EnergySystemDetailActivity;
import com.fentevik.internet_of_things.adapter.energy.EnergySystemListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergySystemListBean;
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

public class EnergySystemListFragment extends BaseFragment {

    private static final String TAG = "EnergySystemListFragment";

    @ViewInject(R.id.energy_lv)
    private ListView listView;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    /**
     * Created on the first non-empty page and reused after that; cleared in onDestroyView.
     */
    private EnergySystemListAdapter energyListAdapter;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    private EnergySystemListBean energyListBean;
    /**
     * Holds all rows loaded so far across pages; adapter positions index into it, so click and
     * delete use the same numbers.
     */
    private ArrayList<EnergySystemListBean.DataBean.ItemBean> mList = new ArrayList<>();
    /**
     * The 1-based page number sent as "currentPage". connectNet, pull-down and refreshData reset
     * it to 1, and load-more increments it.
     */
    private int currentPage;
    /**
     * isDown marks a pull-down reload, which makes parseData replace mList instead of appending.
     * isUp marks a load-more, which lets an empty page end paging rather than show the empty
     * panel.
     */
    private boolean isDown;
    private boolean isUp;

    /**
     * Receives the total count. It is only set through newInstance, so each use checks it for
     * null.
     */
    private OnItemFragmentFinishLoadListener listener;
    /**
     * The total reported by the server, decremented locally after each successful delete.
     */
    private int mTotalNums;

    /**
     * Inflated once in setData and reused, so the add and remove calls refer to the same footer
     * view.
     */
    private View no_more_data_view;

    /**
     * The title is taken from an ElectricityMeterSectionsPagerBean stored under "bundleBean" and
     * applied only when it is non-empty; null args leave the title unset.
     */
    public static BaseFragment newInstance(Bundle args, OnItemFragmentFinishLoadListener listener) {
        BaseFragment fragment = new EnergySystemListFragment();
        if (args != null) {
            ElectricityMeterSectionsPagerBean pageBean = (ElectricityMeterSectionsPagerBean) args.getSerializable("bundleBean");
            if (pageBean != null && !TextUtils.isEmpty(pageBean.title)) {
                fragment.setTitle(pageBean.title);
            }
        }
        ((EnergySystemListFragment) fragment).listener = listener;
        return fragment;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_energy_list, container, false);
        ViewUtils.inject(this, view);

        return view;
    }

    @Override
    protected void initData() {
        // Points the loading layout's gif view at the animation before the first request.
        CustomGifView homeLoadingGif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        homeLoadingGif.setMovieResource(R.drawable.loading_gif);

        // setData runs first so the refresh header, footer and listeners exist before connectNet
        // starts the first request.
        setData();

        connectNet();
    }

    @Override
    public void onResume() {
        super.onResume();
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

    @OnClick(value = {R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connectNet();
                break;

        }
    }

    private void setData() {
        currentPage = 1;
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        // parseData turns load-more on or off for each response, so these settings only apply
        // while the reported count is above 10.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                currentPage = 1;
                // Hides the empty and no-network panels up front, so a reload after an empty or
                // failed load starts with them hidden.
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The refresh spinner is closed after a fixed 1300 ms whatever the request
                // outcome; parseData never closes it.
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
                // The page advances before the request; parseData treats an empty reply for a page
                // above 1 as the end of the list.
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

        no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data, null);
    }

    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            // Clearing here means a retry rebuilds the list from page 1 even when isDown is false,
            // because parseData then appends to an empty list.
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

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));

        HttpUtils.requestNormalString2(getContext(), UrlConfig.BASE_URL + "energyefficiency/multList?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String result) {
                Log.e("tf123", "系统能效列表=" + result);
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                parseData(result);
            }

            @Override
            public void error(HttpException error) {
                // Any request failure, whatever its code, hides the list and shows the no-network
                // panel.
                loading.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String result) {
        // Any exception while parsing or updating views is caught and only printed, so a malformed
        // body stops processing without a crash.
        try {
            // The body is parsed twice: first as the envelope for code and msg, then as the list
            // bean only when code is 0.
            CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);

            if (commonRespBean.code == 0) {
                energyListBean = JSON.parseObject(result, EnergySystemListBean.class);
                mTotalNums = energyListBean.data.count;
                if (listener != null) {
                    listener.onItemFragmentFinishLoadListener(mTotalNums);
                }
                // Paging stays on only when more than 10 systems exist. For example, a count of 8
                // turns load-more off and adds the footer at once, while a count of 25 keeps
                // load-more on until a later page comes back empty.
                if (energyListBean.data.count > 10) {
                    mRefreshLayout.setEnableLoadmore(true);
                } else {
                    mRefreshLayout.setEnableLoadmore(false);
                    // The footer-count check keeps repeated responses from adding the same footer
                    // twice.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(no_more_data_view);
                    }
                }
                // On pull-down, the old rows are dropped only once the new page has arrived, so
                // the list stays filled while the request runs.
                if (isDown) {
                    mList.clear();
                    // The footer is removed only when the count exceeds 10; for 10 or fewer, the
                    // footer just added above must stay.
                    if (listView.getFooterViewsCount() > 0 && energyListBean.data.count > 10) {
                        listView.removeFooterView(no_more_data_view);
                    }
                }

                if (energyListBean.data.item.size() > 0) {
                    if (no_data.getVisibility() == View.VISIBLE) {
                        no_data.setVisibility(View.GONE);
                    }
                    if (listView.getVisibility() == View.GONE) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    // Rows are appended, so mList grows by one page per load-more; for example,
                    // three pages of 10 rows give 30 rows.
                    mList.addAll(energyListBean.data.item);
                    if (energyListAdapter == null) {
                        energyListAdapter = new EnergySystemListAdapter(getContext(), mList);
                        listView.setAdapter(energyListAdapter);
                    } else {
                        energyListAdapter.update(mList);
                    }

                    // The listeners are set again on every non-empty load. They read mList at
                    // click time, so they see the latest rows.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The footer sits at position mList.size(), so a click on it is
                            // ignored instead of indexing past the end of mList.
                            if (position != mList.size()) {
                                Intent intent = new Intent(getContext(), EnergySystemDetailActivity.class);
                                intent.putExtra("energy_id", mList.get(position).id);
                                intent.putExtra("energy_name", mList.get(position).device_name);
                                // The host activity's "for_report" flag, false by default, is
                                // passed through unchanged to the detail screen.
                                intent.putExtra("for_report", getActivity().getIntent().getBooleanExtra("for_report", false));
                                getContext().startActivity(intent);
                            }
                        }
                    });

                    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                            // The stored "is_experience_user" flag defaults to 1; a value of 0
                            // shows a tip and skips the delete dialog.
                            if ((int) SharedPreferencesUtils.getParam(getContext(), "is_experience_user", 1) == 0) {
                                Toast.makeText(getContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                                return true;
                            }

                            if (position != mList.size()) {
                                showDelDialog(position);
                            }

                            // Returns true in every branch, so the long press is consumed and does
                            // not also fire the item click.
                            return true;
                        }
                    });

                } else {
                    // An empty reply to a load-more past page 1 ends paging: the footer is added,
                    // the load-more spinner closed and load-more turned off. An empty first page
                    // or an empty pull-down reply shows the empty panel instead.
                    if (isUp && currentPage > 1) {
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(no_more_data_view);
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } else if (commonRespBean.code == 10) {
                // A code of 10 is handled like an empty list, with only the empty panel shown.
                listView.setVisibility(View.GONE);
                no_net.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            } else if (commonRespBean.code == 404) {
                // A code of 404 shows the message, clears the saved "mobile" value, opens
                // LoginActivity and finishes the host activity if it is still attached.
                Toast.makeText(getContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(getContext(), "mobile", "");
                startActivity(new Intent(getContext(), LoginActivity.class));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                Toast.makeText(getContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up a confirm dialog for one row. Confirming dismisses it and deletes that row by its id
     * and position; cancel only dismisses.
     */
    private void showDelDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(getContext());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getContext().getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getContext().getResources().getString(R.string.sure), new View.OnClickListener() {
            public void onClick(View v1) {
                ad.dismiss();
                delEnergy(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(getContext().getResources().getString(R.string.cancle), new View.OnClickListener() {
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    private void delEnergy(String id, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        HttpUtils.requestNormalString2(getContext(), UrlConfig.BASE_URL + "Energyefficiency/delete?", map, 1, new HttpCallBackListener2() {

            @Override
            public void success(int requestCode, String result) {
                CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    // Removes the row at the position captured by the long press, which assumes
                    // mList has not been reloaded in between.
                    mList.remove(position);
                    mTotalNums--;
                    if (listener != null) {
                        listener.onItemFragmentFinishLoadListener(mTotalNums);
                    }
                    // Deleting the last row leaves mList empty, so the list is hidden and the
                    // empty panel is shown instead of updating the adapter.
                    if (mList.size() != 0) {
                        energyListAdapter.update(mList);
                    } else {
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(getContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                // As in the load callbacks, exception code 0 switches to the no-network panel, and
                // any other code only shows a toast.
                if (error.getExceptionCode() == 0) {//没有网络
                    listView.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                } else {//出现异常
                    Toast.makeText(getContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next non-empty load create a new one and attach it to the
        // recreated ListView.
        energyListAdapter = null;
    }

    public void onEvent(String event) {
    }

    /**
     * Reloads from page 1 for outside callers, and isDown makes parseData replace mList. Unlike
     * connectNet, it skips the network check and the loading panel.
     */
    public void refreshData() {
        currentPage = 1;
        isDown = true;
        getData();
    }
}

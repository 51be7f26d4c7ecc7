/*
 * Shows a paged list of contacts for one customer and lets the user open a contact's details or
 * delete it. The customer id comes from the host activity's intent extra "user_id". onCreateView
 * injects the views and calls init, which reads the stored values and wires the pull-down refresh
 * and pull-up load-more listeners. onResume resets to page 1 and calls connectNet, which either
 * shows the offline layout or calls getData. parseData merges each page into mList, which
 * ContactsAdapter shares, and switches between the list, empty and offline layouts; isDown and
 * isUp record which gesture started the request.
 */
package com.fentevik.internet_of_things.fragment.customer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.ContactsDetailActivity;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.ContactsAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.ContactsBean;
import com.fentevik.internet_of_things.config.UrlConfig;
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
import java.util.List;

/**
 * 客户 - 联系人
 */

public class CustomerContactsFragment extends Fragment {
    /**
     * Fields marked with ViewInject are null until ViewUtils.inject runs in onCreateView, so any
     * code that touches them must run after that.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.customer_contacts_lv)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    /**
     * Created lazily in parseData on the first non-empty page and set back to null in onPause, so
     * each resume builds a fresh adapter over the same mList.
     */
    private ContactsAdapter adapter;
    private Context context;
    private String uid, token;
    private ContactsBean bean;
    /**
     * The adapter holds this same list, so any change to it needs notifyDataSetChanged or a new
     * adapter before it shows on screen.
     */
    private List<ContactsBean.ContactsList.ContactsInfo> mList = new ArrayList<>();
    /**
     * Customer id taken from the intent extra "user_id", 0 when the extra is absent, and sent to
     * the server as "cid".
     */
    private int id;

    private RequestManager requestManager; // Glide管理类

    // 上拉/下拉标志
    protected boolean isUp, isDown;
    /**
     * The 1-based page sent with each list request; it is reset to 1 on resume, refresh and retry,
     * and incremented on load-more.
     */
    public int currentPage = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holds the context until onDetach sets it to null; the success callback in getData checks
        // it to drop responses that arrive after detach.
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_contacts, container, false);
        ViewUtils.inject(this, view);
        CustomGifView iv = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        iv.setMovieResource(R.drawable.loading_gif);
        init();
        return view;
    }

    private void connectNet() {
        // The offline branch hides the loading layout itself, because no request will run to hide
        // it.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CustomerContactsFragment");
        // Example: after paging to page 3 and returning from a detail screen, all three pages are
        // dropped and page 1 is loaded again.
        currentPage = 1;
        mList.clear();
        mListView.setAdapter(null);
        connectNet();
    }

    private void init() {
        // Missing keys fall back to empty strings.
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        id = getActivity().getIntent().getIntExtra("user_id", 0);

        if (requestManager == null) {
            // Created at most once per fragment instance.
            requestManager = Glide.with(context);
        }

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true); // 开启自动加载功能
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true); // 如果当前内容不遍布全屏，仍然能上拉加载更多
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // These flags tell parseData to clear mList before adding page 1, so a refresh
                // replaces the rows instead of appending to them.
                isDown = true;
                isUp = false;
                currentPage = 1;
                if (nodata.getVisibility() == View.VISIBLE) {
                    nodata.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The refresh indicator closes after a fixed 1300 ms rather than when the response
                // arrives.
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
                // Moves to the next page; parseData appends to mList because isDown is false.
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

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", String.valueOf(id));
        map.put("page", String.valueOf(currentPage));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.CONTACTS_LIST, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int successTag, String data) {
                // Skips responses that arrive after onDetach, since the Toasts and adapter
                // creation below need a non-null context.
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                parseData(data);
            }

            @Override
            public void error(HttpException error) {
                // Any request failure hides the list and shows the offline layout, even during
                // load-more.
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void parseData(String data) {
        // The data is parsed twice: first as the common envelope for code and msg, then as a full
        // ContactsBean only when code is 0.
        CommonRespBean baseBean = JSON.parseObject(data, CommonRespBean.class);
        if (baseBean.code == 0) {
            bean = JSON.parseObject(data, ContactsBean.class);
            // Load-more is allowed only when the server's total count is above 10; for example, a
            // count of 8 turns pull-up off and a count of 25 turns it on.
            if (bean.data.count > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                // 总数小于一页的话,不允许上拉
                mRefreshLayout.setEnableLoadmore(false);
            }
            // 下拉刷新先清除原有数据
            if (isDown)
                mList.clear();
            if (bean.data.list.size() > 0) {
                mList.addAll(bean.data.list); // 数据放入集合中
                nodata.setVisibility(View.GONE);
                // The adapter is null on the first load after each resume, so a new one is
                // attached; later pages reuse it and only notify.
                if (adapter == null) {
                    adapter = new ContactsAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    // 如果在刷新或加载更多中,更新数据
                    adapter.notifyDataSetChanged();
                }
                mListView.setVisibility(View.VISIBLE);
                // The listeners are set again on every non-empty page, and each new one replaces
                // the previous one.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A position equal to mList.size() lies past the data rows, so such clicks
                        // are ignored.
                        if (position != mList.size()) {
                            Intent intent = new Intent(context, ContactsDetailActivity.class);
                            // The detail screen receives the tapped row's contact id under
                            // "contacts_id".
                            intent.putExtra("contacts_id", mList.get(position).id); // 跳转传递参数为联系人id
                            startActivity(intent);
                        }
                    }
                });
                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position != mList.size()) {
                            showDeleteDialog(position);
                        }
                        // Returning true consumes the long press, so no ordinary click fires after
                        // it.
                        return true;
                    }
                });
            } else {
                // An empty page reached by load-more past page 1 means the data has ended, so
                // pull-up is turned off. Any other empty result shows the empty layout. Example:
                // with a count of 15, page 2 returns 5 rows, and a further pull asks for page 3,
                // gets nothing and stops paging.
                if (isUp && currentPage > 1) {
                    Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    mListView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE); // 显示无数据界面
                }
            }
        } else if (baseBean.code == 404) {
            // Code 404 clears the stored mobile number, opens the login screen and finishes the
            // host activity.
            Toast.makeText(context, baseBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", ""); // 清空手机号
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            if (getActivity() != null)
                getActivity().finish();
        } else {
            Toast.makeText(context, baseBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    // 删除联系人
    private void showDeleteDialog(final int position) {
        // The position is captured when the dialog opens; the contact id is looked up from it only
        // when the user confirms.
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(context.getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // delUser gets both the id and the position, but it removes the row by id.
                delUser(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(context.getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    private void delUser(final int id, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.CONTACTS_DEL, map, 1, new HttpCallBackListener2() {
            @Override
            public void success(int successTag, String data) {
                CommonRespBean baseBean = JSON.parseObject(data, CommonRespBean.class);
                if (baseBean.code == 0) {
                    // Removes the first row whose id matches. Matching by id still finds the row
                    // if the list was reloaded while the request was running.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).id == id) {
                            mList.remove(i);
                            break;
                        }
                    }
                    // The adapter can be null after onPause; in that case the removal shows up
                    // when the next adapter is created over mList.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, baseBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                // A failed delete leaves mList unchanged.
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the adapter makes parseData create and attach a new one after the reload in
        // onResume.
        adapter = null;
        MobclickAgent.onPageEnd("CustomerContactsFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Setting this to null lets late network callbacks detect detachment through the check in
        // getData.
        context = null;
    }

    @OnClick({R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                // Retrying from the offline layout starts again at page 1 with an empty list, and
                // connectNet checks connectivity again.
                currentPage = 1;
                mList.clear();
                connectNet();
                break;
            default:
                break;
        }
    }
}

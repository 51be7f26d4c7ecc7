/*
 * Shows a paged list of contacts for one business, loaded from the server, with pull-to-refresh,
 * load-more, a no-network view, an empty view, tap-to-open detail and long-press delete. onResume
 * resets the page and list, then calls connectNet, which checks connectivity and calls getData.
 * getData posts the business id and page number and hands the response to parseData. The refresh
 * and load-more listeners set isDown and isUp, and parseData uses them to decide whether to
 * replace or append rows. The context field is set in onAttach and cleared in onDetach, and every
 * network callback returns early when it is null, so responses that arrive after detach touch no
 * views.
 */
package com.fentevik.internet_of_things.fragment;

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

public class BusinessContactsFragment extends Fragment {

    /**
     * The injected views are filled by ViewUtils.inject in onCreateView and stay null until then.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.business_contacts_lv)
    private ListView mListView;
    @ViewInject(R.id.business_contacts_nodata_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    /**
     * Backing list shared with the adapter; rows from every loaded page are appended here.
     */
    private List<ContactsBean.ContactsList.ContactsInfo> mList = new ArrayList<>();
    private ContactsAdapter adapter;
    private Context context;
    private ContactsBean bean;
    /**
     * Starts at 1 and is reset to 1 on resume, refresh and retry; load-more increments it before
     * requesting.
     */
    public int currentPage = 1;
    private RequestManager requestManager;
    /**
     * Both flags are false at first, so the load started by onResume neither clears the list in
     * parseData nor counts as a load-more; onResume has already cleared mList itself.
     */
    protected boolean isDown;
    protected boolean isUp;
    /**
     * Business id from the host activity's "business_id" extra, defaulting to 0; it is sent as
     * "bid" and forwarded to the detail screen.
     */
    private int id;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cleared in onDetach; the network callbacks treat null as "fragment gone" and return
        // early.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_contacts, container, false);
        ViewUtils.inject(this, view);
        // The gif lives inside the loading layout, so this lookup must come after inject has
        // filled that field.
        CustomGifView gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gif.setMovieResource(R.drawable.loading_gif);
        init();
        return view;
    }

    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            // Offline, no request is made that would hide the spinner, so it is hidden here.
            loading.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BusinessContactsFragment");
        // Each resume reloads from page 1, for example when returning from the detail screen.
        // Detaching the adapter, together with onPause clearing the adapter field, makes parseData
        // build a new adapter.
        currentPage = 1;
        mList.clear();
        mListView.setAdapter(null);
        connectNet();
    }

    private void init() {
        id = getActivity().getIntent().getIntExtra("business_id", 0);
        if (requestManager == null) {
            requestManager = Glide.with(context);
        }
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Load-more fires automatically when the list reaches its end, even if the rows do not
        // fill the screen.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                currentPage = 1;
                // Hides the empty and offline overlays so the refreshed list can show.
                if (nodata.getVisibility() == View.VISIBLE) {
                    nodata.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The header closes after a fixed 1300 ms, whether or not the response has
                // arrived.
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
     * Success hides the spinner and passes the body to parseData; failure swaps the list for the
     * no-network view.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("bid", id + "");
        params.put("page", String.valueOf(currentPage));

        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.CONTACTS_LIST, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int flag, String response) {
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                parseData(response);
            }

            @Override
            public void error(HttpException error) {
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        });
    }

    protected void parseData(String response) {
        // The body is parsed twice: first for the status code and message, then as ContactsBean
        // when the code is 0.
        CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
        int code = commonRespBean.code;
        if (code == 0) {
            bean = JSON.parseObject(response, ContactsBean.class);
            // Load-more is turned on only when the reported count exceeds 10: a count of 8
            // disables it and a count of 25 enables it.
            if (bean.data.count > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            // A refresh replaces the shown rows; any other load appends to them.
            if (isDown) {
                mList.clear();
            }
            if (bean.data.list.size() > 0) {
                mList.addAll(bean.data.list);
                nodata.setVisibility(View.GONE);
                if (adapter == null) {
                    adapter = new ContactsAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                mListView.setVisibility(View.VISIBLE);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Ignores a click whose position equals the list size, one past the last
                        // contact.
                        if (position == mList.size()) {
                            return;
                        }
                        Intent intent = new Intent(context, ContactsDetailActivity.class);
                        intent.putExtra("contacts_id", mList.get(position).id);
                        // Qualified because the listener's own id parameter shadows the field.
                        intent.putExtra("business_id", BusinessContactsFragment.this.id);
                        intent.putExtra("from_business", 1);
                        startActivity(intent);
                    }
                });
                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                        if (position == mList.size()) {
                            return true;
                        }
                        showDeleteDialog(position);
                        return true;
                    }
                });
            } else if (isUp && currentPage > 1) {
                Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.setEnableLoadmore(false);
            } else {
                mListView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        } else if (code == 404) {
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a confirm dialog; confirming dismisses it and deletes the contact at the row that was
     * long-pressed.
     */
    private void showDeleteDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(context.getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(context.getResources().getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                        // mList is read when the button is clicked, not when the dialog opened,
                        // using the position captured at long-press.
                        delUser(mList.get(position).id, position);
                    }
                });
        ad.setNegativeButton(context.getResources().getString(R.string.cancle),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
    }

    /**
     * Deletes by contact id, with request flag 1. On code 0 the row is removed from the local list
     * instead of reloading, and the adapter is refreshed if one exists.
     */
    private void delUser(int id, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.CONTACTS_DEL, params, 1, new HttpCallBackListener2() {

            @Override
            public void success(int flag, String response) {
                if (context == null) {
                    return;
                }
                CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
                int code = commonRespBean.code;
                if (code == 0) {
                    mList.remove(position);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                if (context == null) {
                    return;
                }
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Retry button on the no-network view: resets to page 1 with an empty list, then rechecks
     * connectivity.
     */
    @OnClick(R.id.net_try)
    public void onClick(View v) {
        if (v.getId() == R.id.net_try) {
            currentPage = 1;
            mList.clear();
            connectNet();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Marks the fragment as detached for the pending network callbacks.
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the adapter forces parseData to create and attach a new one bound to mList
        // after the next resume.
        adapter = null;
        MobclickAgent.onPageEnd("BusinessContactsFragment");
    }
}

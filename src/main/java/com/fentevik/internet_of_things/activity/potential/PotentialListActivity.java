/*
 * Loads a paged list of user records from the user-list endpoint into a pull-to-refresh ListView,
 * and lets the user sort, filter by follower, search, add and delete entries. Each request goes
 * through getData, which reads the shared paging, sort and follower fields; the response comes
 * back through success or error, and parseData updates mList, the adapter, the footer and the
 * empty or offline views. Refresh, load-more, sort choice, follower result and the update
 * broadcast all change those fields and call getData again. The broadcast receiver is registered
 * in init and unregistered in onDestroy.
 */
package com.fentevik.internet_of_things.activity.potential;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.adapter.BusinessTypePopAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.BusinessBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.UserListBean;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;
import com.fentevik.internet_of_things.function.crm.order.adapter.UserManageItemAdapter;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 潜在客户
 */
public class PotentialListActivity extends Activity implements HttpCallBackListener2 {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;//转圈loading布局
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.test_listview)
    private ListView mListView;
    /**
     * Inflated once in init and added as a ListView footer when no further pages exist. Because a
     * footer sits at position mList.size(), the item click handlers skip that position.
     */
    private View no_more_data_view;//listview底部没有更多数据View
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;//无网络
    @ViewInject(R.id.sele_user_nodata_rl)
    private RelativeLayout no_data;// no data

    @ViewInject(R.id.user_sel_key)
    private TextView user_sel_key;
    @ViewInject(R.id.user_sort_tv)
    private TextView user_sort_tv;
    @ViewInject(R.id.user_sel_key_ll)
    private LinearLayout user_sel_key_ll;
    @ViewInject(R.id.user_sort_arrow)
    private ImageView user_sort_arrow;
    /**
     * Built on the first sort click by showSortPopWindow and reused afterwards. isShowSel records
     * whether the code last opened or closed it.
     */
    private PopupWindow sortWindow;
    private BusinessTypePopAdapter popAdapter;
    /**
     * Replaced from each successful list response. It stays null until the first one arrives, and
     * the sort button does nothing while it is null.
     */
    private List<BusinessBean.Business.BusinessSortBean> sortList;

    @ViewInject(R.id.customer_search)
    private LinearLayout search_ll;

    /**
     * One-based page number sent with each request. Refresh, connectNet, a sort change and a
     * follower result all reset it to 1; load-more increments it.
     */
    private int currentPage = 1;
    /**
     * Id of the chosen sortList entry. It starts at 0 and is sent as "sort" with every request.
     */
    private int sort;
    /**
     * Set from the follower picker's result. When it is empty, getData leaves out followUpUid, so
     * the list is not filtered by follower.
     */
    private String follower_id;
    private String follower_name;
    /**
     * isUp and isDown mark whether the latest request came from load-more or pull-to-refresh, and
     * parseData branches on them. Only the two refresh-layout listeners change them.
     */
    protected boolean isUp = false;
    protected boolean isDown = false;
    /**
     * Rows from every page loaded so far. The adapter, the click handlers and delUser all index
     * into this same list.
     */
    private List<UserListBean.UserList.UserListDetail> mList = new ArrayList<>();
    private boolean isShowSel = false;

    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList;
    /**
     * Latest parsed list response. A successful delete decrements its total so the title count
     * stays current without a reload.
     */
    private UserListBean listBean;
    /**
     * Reset to null on page 1, so parseData attaches a new adapter instead of updating the old
     * one.
     */
    private UserManageItemAdapter itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage2);
        // Must run after setContentView and before any @ViewInject field is read, because those
        // fields stay null until injection.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);

        back.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);

        CustomGifView gif_iv = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gif_iv.setMovieResource(R.drawable.loading_gif);
        // init runs before connectNet so the receiver and the refresh listeners are in place
        // before the first response arrives.
        init();
        connectNet();
    }

    /**
     * Registers the update receiver, configures the refresh layout's header, footer and auto
     * load-more, wires the refresh and load-more listeners, and inflates the no-more-data footer.
     */
    private void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionUtils.UPDATE_POTENTIAL_ACTION);
        registerReceiver(broadcastReceiver, filter);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down reloads from page 1, and isDown tells parseData to drop the rows it
                // already holds.
                isDown = true;
                isUp = false;
                currentPage = 1;
                getData();
                // The refresh indicator is closed after a fixed 1300 ms, not when the response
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
                // Asks for the next page; for example, if page 2 is showing, this requests page 3,
                // and parseData appends its rows to mList.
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

        no_more_data_view = LayoutInflater.from(this).inflate(R.layout.view_no_more_data, null);
    }

    /**
     * Shows the loading view and fetches page 1 when a network is available; otherwise it hides
     * the list and shows the no-network view without sending a request.
     */
    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            currentPage = 1;
            loading.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the form parameters from the shared fields. For example, page 2 with sort 0 and no
     * follower sends currentPage=2, userlevel=4, isAddDevice=0 and sort=0. Request id 0 routes the
     * reply to this activity's success or error.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        map.put("userlevel", String.valueOf(4));
        map.put("isAddDevice", String.valueOf(0));
        map.put("sort", String.valueOf(sort));
        if (!TextUtils.isEmpty(follower_id)) {
            map.put("followUpUid", String.valueOf(follower_id));
        }
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.USER_LIST, map, 0, this);

    }


    /**
     * Only request id 0 is handled here, because delUser passes its own callback.
     */
    @Override
    public void success(int requestId, String response) {
        if (requestId == 0) {
            loading.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            parseData(response);
        }
    }

    /**
     * Parses the reply twice: first as CommonRespBean to read code and msg, then, on code 0, as
     * UserListBean for the rows, the total and the sort options.
     */
    private void parseData(String response) {
        CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
        if (bean.code == 0) {
            listBean = JSON.parseObject(response, UserListBean.class);
            // The title shows the server's total count, not the number of rows loaded so far.
            action_bar.updateActionBarTitle(getResources().getString(R.string.potential_customer) + "(" + listBean.data.total + ")");
            sortList = new ArrayList<>();
            sortList.addAll(listBean.data.sortList);
            // A page-1 reply, whether from connectNet, sort, filter or refresh, replaces the whole
            // list.
            if (currentPage == 1) {
                mList.clear();
                itemAdapter = null;
            }
            // When the total is above 10, more pages may follow. For example, a total of 25
            // enables load-more, while a total of 8 disables it and adds the no-more-data footer.
            // Checking the footer count first keeps the footer from being added twice.
            if (listBean.data.total > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(no_more_data_view);
                }
            }
            // After a pull-down the old rows are cleared, and the footer is removed only when
            // further pages exist.
            if (isDown) {
                mList.clear();
                if (mListView.getFooterViewsCount() > 0 && listBean.data.total > 10) {
                    mListView.removeFooterView(no_more_data_view);
                }
            }
            if (listBean.data.list.size() > 0) {
                if (mListView.getVisibility() == View.GONE) {
                    mListView.setVisibility(View.VISIBLE);
                }
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                mList.addAll(listBean.data.list);
                // The first non-empty page creates and attaches the adapter; later pages pass the
                // grown mList to update.
                if (itemAdapter == null) {
                    itemAdapter = new UserManageItemAdapter(PotentialListActivity.this, mList);
                    mListView.setAdapter(itemAdapter);
                } else {
                    itemAdapter.update(mList);
                }

                // The listeners are set again after every non-empty reply. They read the mList
                // field, so they always see the current rows.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position mList.size() is the footer row, so a tap on it opens nothing.
                        if (position != mList.size()) {
                            Intent intent = new Intent(PotentialListActivity.this, PotentialDetailActivity.class);
                            intent.putExtra("potential_id", mList.get(position).id);
                            intent.putExtra("potential_name", mList.get(position).username);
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
                        return true;
                    }
                });

            } else {
                // An empty reply to a load-more past page 1 means the end was reached: the footer
                // is shown and load-more is stopped and disabled. An empty first page shows the
                // no-data view instead.
                if (isUp && currentPage > 1) {
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(no_more_data_view);
                    }
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    mListView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if (bean.code == 10) {
            // Code 10 shows the server message and the no-data view in place of the list.
            Toast.makeText(PotentialListActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
            mListView.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            no_data.setVisibility(View.VISIBLE);
        } else if (bean.code == 404) {
            Toast.makeText(PotentialListActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
            // Code 404 clears the saved "mobile" value, opens LoginActivity and finishes this
            // screen.
            SharedPreferencesUtils.saveParam(PotentialListActivity.this, "mobile", "");
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(PotentialListActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除
     */
    private void showDeleteDialog(final int position) {
        // The position is captured when the long-press happens and later used to index mList in
        // delUser.
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ad.dismiss();
                // The dialog is closed before the delete request is sent, so the list stays
                // visible while the request runs.
                delUser(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ad.dismiss();
            }
        });
    }

    /**
     * 删除接口
     */
    private void delUser(final int id, final int position) {

        // Uses request id 1 with its own callback, so the activity's own success handler never
        // sees delete replies.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.USER_DELETE, map, 1, new HttpCallBackListener2() {
            @Override
            public void success(int requestId, String response) {
                CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
                if (bean.code == 0) {
                    // On success the row is removed locally with no reload. For example, a total
                    // of 12 becomes 11, and the title shows "(11)".
                    mList.remove(position);
                    listBean.data.total--;
                    action_bar.updateActionBarTitle(getResources().getString(R.string.potential_customer) + "(" + listBean.data.total + ")");
                    // Deleting the last loaded row hides the list and shows the no-data view.
                    if (mList.size() != 0) {
                        itemAdapter.update(mList);
                    } else {
                        mListView.setVisibility(View.GONE);
                        if (no_net.getVisibility() == View.VISIBLE) {
                            no_net.setVisibility(View.GONE);
                        }
                        no_data.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(PotentialListActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PotentialListActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                // On failure only a toast appears; mList and the title are left as they were.
                Toast.makeText(PotentialListActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reached only by the list request; it hides the loading view and the list and shows the
     * no-network view.
     */
    @Override
    public void error(HttpException e) {
        loading.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        no_net.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_add_device1, R.id.customer_search, R.id.user_screening_rl, R.id.user_sort_rl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_add_device1:
                startActivity(new Intent(this, AddPotentialActivity.class));
                break;
            case R.id.customer_search:
                Intent i = new Intent(this, SearchActivity.class);
                // Opens SearchActivity with fixed search_type and user_level extras.
                i.putExtra("search_type", 112);
                i.putExtra("user_level", 4);
                startActivity(i);
                break;
            case R.id.user_screening_rl:
                // When mFollowsBeanList exists but is empty, the current follower id and name are
                // added to it before it is passed to the picker.
                if (mFollowsBeanList != null && mFollowsBeanList.size() == 0) {
                    UserMsgBean.UserMsgDetail.UserMsg.FollowsBean followsBean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
                    followsBean.id = String.valueOf(follower_id);
                    followsBean.name = follower_name;
                    mFollowsBeanList.add(followsBean);
                }
                Intent intent = new Intent(getApplicationContext(), EmployeeSelectActivity.class);
                intent.putExtra("from", 5);
                intent.putExtra("followsBeanList", mFollowsBeanList);
                intent.putExtra("isScreening", true);
                // onActivityResult checks only for result code 2010, not for request code 1009.
                startActivityForResult(intent, 1009);
                break;
            case R.id.user_sort_rl:
                // Each click toggles the sort popup: one click opens it, the next closes it, and
                // the arrow follows isShowSel.
                if (isShowSel) {
                    if (sortWindow != null && sortWindow.isShowing()) {
                        sortWindow.dismiss();
                    }
                    isShowSel = false;
                } else {
                    // Returns before arrowAnimation runs, so the arrow does not change while no
                    // sort options have loaded.
                    if (sortList == null) {
                        return;
                    }
                    showSortPopWindow(sortList);
                    isShowSel = true;
                }
                arrowAnimation(isShowSel);
                break;
        }
    }

    /**
     * Shows the sort options under the filter bar. Choosing one stores its id in sort and reloads
     * page 1.
     */
    private void showSortPopWindow(final List<BusinessBean.Business.BusinessSortBean> sortList) {
        // The window and its item listener are built only on the first call, so later calls reuse
        // the list passed in then.
        if (popAdapter == null) {
            View more_pop = getLayoutInflater().inflate(R.layout.popupwindow, null);
            ListView lsvMore = (ListView) more_pop.findViewById(R.id.lsvMore);
            // This adapter callback does nothing; the selection is handled by the ListView item
            // listener set below.
            popAdapter = new BusinessTypePopAdapter(getApplicationContext(), sortList, new BusinessTypePopAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(int pos) {

                }
            });
            lsvMore.setAdapter(popAdapter);

            sortWindow = new PopupWindow(more_pop, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            sortWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
            sortWindow.setOutsideTouchable(false);
            sortWindow.update();

            lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A selection closes the popup, resets the arrow, stores the id and label, and
                    // marks the chosen row in the adapter before reloading page 1.
                    sortWindow.dismiss();
                    isShowSel = false;
                    arrowAnimation(isShowSel);
                    sort = sortList.get(position).id;
                    user_sort_tv.setText(sortList.get(position).name);
                    popAdapter.resetStatus(position);
                    currentPage = 1;
                    getData();
                }
            });
        }
        // On API level N and higher, the popup is placed at the bar's bottom coordinate with
        // showAtLocation; on older levels it is anchored below the bar with showAsDropDown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sortWindow.showAtLocation(user_sel_key_ll, Gravity.NO_GRAVITY, 0, user_sel_key_ll.getBottom());
        } else {
            sortWindow.showAsDropDown(user_sel_key_ll);
        }
    }

    /**
     * Rotates the arrow about its centre: 180 degrees while the popup is open, 0 when it is
     * closed. For example, a 24 px wide arrow gets a horizontal pivot of 12.
     */
    private void arrowAnimation(boolean reverse) {
        if (reverse) {
            user_sort_arrow.setPivotX(user_sort_arrow.getWidth() / 2);
            user_sort_arrow.setPivotY(user_sort_arrow.getHeight() / 2);
            user_sort_arrow.setRotation(180);
        } else {
            user_sort_arrow.setPivotX(user_sort_arrow.getWidth() / 2);
            user_sort_arrow.setPivotY(user_sort_arrow.getHeight() / 2);
            user_sort_arrow.setRotation(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2010 with a non-null Intent is handled.
        if (resultCode == 2010) {
            if (data == null) {
                return;
            }
            follower_id = data.getStringExtra("follower_id");
            follower_name = data.getStringExtra("follower_name");
            // With both an id and a name, the label shows the follower's name. Otherwise the label
            // is reset, and the empty id makes getData drop the followUpUid filter. Both branches
            // reload page 1.
            if (!TextUtils.isEmpty(follower_id) && !TextUtils.isEmpty(follower_name)) {
                user_sel_key.setText(getResources().getString(R.string.followup_people) + "(" + follower_name + ")");
                currentPage = 1;
                getData();
            } else {
                user_sel_key.setText(getString(R.string.follower_screening));
                currentPage = 1;
                getData();
            }
        }
    }

    /**
     * UPDATE_POTENTIAL_ACTION makes the screen reload through connectNet, which starts again from
     * page 1 and shows the loading view.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_POTENTIAL_ACTION)) {
                connectNet();
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registerReceiver call in init, which runs once from onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}

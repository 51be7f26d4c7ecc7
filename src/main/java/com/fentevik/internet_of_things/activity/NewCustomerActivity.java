/*
 * Shows a paged customer list from the server's user-list endpoint, with pull-to-refresh,
 * load-more, a sort popup, a follower filter picked in another screen, and delete on long press.
 * The fields currentPage, sort, follower_id and customId are the request parameters that getData
 * reads, while isDown and isUp tell getData whether a response answers a refresh or a load-more.
 * mList is the list the adapter shows, so every change to it is followed by setting a new adapter
 * or calling notifyDataSetChanged. connectNet restarts from page 1 and runs at creation, on the
 * retry button and on the customer-update broadcast. Each successful response also updates the
 * title count and sortList, which the sort popup needs before it can open.
 */
package com.fentevik.internet_of_things.activity;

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
import android.view.ViewGroup;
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
import com.fentevik.internet_of_things.adapter.BusinessTypePopAdapter;
import com.fentevik.internet_of_things.adapter.UserManageItemAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.BusinessBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.UserListBean;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fields marked with ViewInject are filled by ViewUtils.inject in onCreate, so none of them may be
 * touched before that call.
 */
public class NewCustomerActivity extends Activity {

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;//动画
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;//无网络
    @ViewInject(R.id.test_listview)
    private ListView mListView;
    @ViewInject(R.id.sele_user_nodata_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.refreshLayout)//loadmore
    private RefreshLayout mRefreshLayout;

    @ViewInject(R.id.user_sort_tv)
    private TextView user_sort_tv;
    @ViewInject(R.id.user_sort_arrow)
    private ImageView user_sort_arrow;
    @ViewInject(R.id.user_sel_key)
    private TextView user_sel_key;
    @ViewInject(R.id.user_sel_key_ll)
    private LinearLayout user_sel_key_ll;
    @ViewInject(R.id.customer_search)
    private LinearLayout search_ll;

    /**
     * Read in init from the "which_custom" extra, defaulting to 0, and sent unchanged as the
     * isAddDevice request parameter.
     */
    private int customId;
    private View no_more_data_view;// 脚布局
    /**
     * Page index starting at 1. connectNet, pull-to-refresh, a sort choice and a follower result
     * reset it to 1; only load-more increments it.
     */
    private int currentPage = 1;
    /**
     * Id of the sort entry picked in the popup. It stays 0 until the user picks one and is sent
     * with every request.
     */
    private int sort;
    /**
     * Both flags start false, so the first load from connectNet counts as neither a refresh nor a
     * load-more; the two listeners set them as a pair.
     */
    protected boolean isDown;
    protected boolean isUp = false;
    protected UserManageItemAdapter adapter;
    /**
     * The adapter holds this same list, so getData and delUser change it in place and then notify
     * the adapter rather than replacing it.
     */
    protected List<UserListBean.UserList.UserListDetail> mList = new ArrayList<>();
    protected UserListBean bean;
    private BusinessTypePopAdapter popAdapter;
    /**
     * Rebuilt on every successful response; it stays null until the first one, which is why the
     * sort toggle returns early while it is null.
     */
    private List<BusinessBean.Business.BusinessSortBean> sortList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage2);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);

        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);
        // The "level" preference, defaulting to 0, is read once at creation.
        level = (Integer) SharedPreferencesUtils.getParam(NewCustomerActivity.this, "level", 0);
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);

        // The receiver is registered before the first load so that a customer update during that
        // load still triggers a reload; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverActionUtils.UPDATE_CUSTOMER_ACTION);
        registerReceiver(broadcastReceiver, intentFilter);
        // init must run before connectNet, because getData needs customId and the refresh
        // listeners to be set up.
        init();
        connectNet();
    }

    /**
     * The network check decides which view is visible: online shows the spinner and the list and
     * starts a request, offline shows only the no-network view. The isDown and isUp flags are left
     * unchanged.
     */
    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(NewCustomerActivity.this)) {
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

    private void init() {
        customId = getIntent().getIntExtra("which_custom", 0);
        /**
         * loadmore
         */
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        // Pull-down clears any empty or offline view first, so a successful refresh can show the
        // list again.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Marks the request as a refresh, so getData clears mList before adding the new
                // first page.
                isDown = true;
                isUp = false;
                if (nodata.getVisibility() == View.VISIBLE) {
                    nodata.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                if (NetWorkUtils.isNetworkAvailable(NewCustomerActivity.this)) {
                    currentPage = 1;
                    getData();
                } else {
                    Toast.makeText(NewCustomerActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }

                // The header closes after a fixed 1300 ms whether or not the request has finished,
                // and it also closes when offline.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        //加载更多的监听
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                isDown = false;
                isUp = true;
                if (NetWorkUtils.isNetworkAvailable(NewCustomerActivity.this)) {
                    // The page is advanced before the request. When that page comes back empty,
                    // getData shows the footer and turns load-more off.
                    currentPage++;
                    getData();
                } else {
                    Toast.makeText(NewCustomerActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }

                // Like the refresh header, the footer's loading state ends after a fixed 1300 ms.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });

        // Inflated once, so getData can use the footer count to add or remove this same instance
        // without adding it twice.
        no_more_data_view = LayoutInflater.from(this).inflate(R.layout.view_no_more_data, null);
    }

    private void getData() {
        // userlevel is always "3"; followUpUid is added only when a follower filter is set.
        HashMap<String, String> params = new HashMap<>();
        params.put("userlevel", String.valueOf(3));
        params.put("isAddDevice", String.valueOf(customId));
        params.put("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(follower_id))
            params.put("followUpUid", follower_id);
        params.put("sort", String.valueOf(sort));
        HttpUtils.requestNormalString2(NewCustomerActivity.this, UrlConfig.BASE_URL + UrlConfig.USER_LIST, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int method, String t) {
                loading.setVisibility(View.GONE);
                // The body is parsed twice: first as CommonRespBean to read code and msg, then as
                // UserListBean for the data when code is 0.
                CommonRespBean bean1 = JSON.parseObject(t, CommonRespBean.class);
                if (bean1.code == 0) {
                    bean = JSON.parseObject(t, UserListBean.class);
                    // The title shows the server total, for example a total of 25 gives the kehu
                    // string followed by "(25)".
                    action_bar.updateActionBarTitle(getResources().getString(R.string.kehu) + "(" + bean.data.total + ")");

                    sortList = new ArrayList<>();
                    sortList.addAll(bean.data.sortList);

                    // For page 1 the adapter is also dropped, so the branch below creates a new
                    // adapter and sets it on the ListView.
                    if (currentPage == 1) {
                        mList.clear();
                        adapter = null;
                    }

                    // Trace: a total of 25 enables load-more, while a total of 8 disables it and
                    // adds the footer once, guarded by the footer count.
                    if (bean.data.total > 10) {
                        mRefreshLayout.setEnableLoadmore(true);
                    } else {
                        mRefreshLayout.setEnableLoadmore(false);
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(no_more_data_view);
                        }
                    }

                    // After a refresh the list is cleared again, and a footer left from an earlier
                    // short list is removed only when the new total exceeds 10.
                    if (isDown) {
                        mList.clear();
                        //如果此前已数据不足，则移除尾部
                        if (mListView.getFooterViewsCount() > 0 && bean.data.total > 10) {
                            mListView.removeFooterView(no_more_data_view);
                        }
                    }
                    // A non-empty page is appended to mList, and the first page of a load creates
                    // the adapter.
                    if (bean.data.list.size() > 0) {
                        mList.addAll(bean.data.list);
                        if (adapter == null) {
                            adapter = new UserManageItemAdapter(NewCustomerActivity.this, mList);
                            mListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        mListView.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);

                        //跳转
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // With a footer attached, the footer row sits at index
                                // mList.size(), for example at 5 when there are five customers,
                                // and it is ignored.
                                if (position == mList.size()) {
                                } else {
                                    Intent intent = new Intent(NewCustomerActivity.this, CustomerDetailActivity.class);
                                    intent.putExtra("user_id", mList.get(position).id);
                                    intent.putExtra("user_name", mList.get(position).username);
                                    startActivity(intent);
                                }
                            }
                        });

                        //长按可删除
                        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                if (position == mList.size()) {
                                } else {
                                    // Asks for confirmation before delUser removes this row.
                                    showDeleteDialog(position);
                                }
                                // Returning true uses up the long press, so the item click does
                                // not also open the details screen.
                                return true;
                            }
                        });

                        //点击提示弹出说明对话框
                        adapter.setOnItemTipsClickListener(new UserManageItemAdapter.onItemTipsListener() {
                            @Override
                            public void onTipsClick(int position) {
                                // Rows with no description do nothing when their tip is tapped.
                                if (TextUtils.isEmpty(mList.get(position).description))
                                    return;
                                CommonUtils.showReInviteExitDialog(NewCustomerActivity.this, mList.get(position).description, 1, mList.get(position).id);
                            }
                        });
                    } else {
                        // An empty page during load-more, for example page 3, means the end of the
                        // list: footer added and load-more turned off. An empty page 1 shows the
                        // no-data view.
                        if (isUp && currentPage > 1) {
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(no_more_data_view);
                            }
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mListView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (bean1.code == 404) {
                    Toast.makeText(NewCustomerActivity.this, bean1.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(NewCustomerActivity.this, "mobile", "");
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(NewCustomerActivity.this, bean1.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                // Any HTTP failure, including during load-more, hides the list and shows the
                // no-network view, whose retry button calls connectNet.
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * position is fixed at long-press time, and its row's id is read only when the user confirms.
     */
    private void showDeleteDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                //调用接口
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
     * On success the row is removed locally and the cached total is lowered, without fetching the
     * list again. The bean field from getData must already exist, which it does whenever rows are
     * shown.
     */
    private void delUser(final int id, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        HttpUtils.requestNormalString2(NewCustomerActivity.this, UrlConfig.BASE_URL + UrlConfig.USER_DELETE, params, 1, new HttpCallBackListener2() {
            @Override
            public void success(int method, String t) {
                // This local bean shadows the field, so the field is reached through
                // NewCustomerActivity.this below.
                CommonRespBean bean = JSON.parseObject(t, CommonRespBean.class);
                if (bean.code == 0) {
                    mList.remove(position);
                    adapter.notifyDataSetChanged();
                    // Example: a total of 25 becomes 24 and the title shows "(24)".
                    NewCustomerActivity.this.bean.data.total--;
                    action_bar.updateActionBarTitle(getResources().getString(R.string.kehu) + "(" + NewCustomerActivity.this.bean.data.total + ")");
                    Toast.makeText(NewCustomerActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewCustomerActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                Toast.makeText(NewCustomerActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 页面跳转
     *
     * @param v
     */
    @OnClick({R.id.actionbar_back, R.id.actionbar_add_device1, R.id.net_try, R.id.customer_search, R.id.user_screening_rl, R.id.user_sort_rl})
    public void onClick(View v) {
        // Called by xUtils for each view id listed in the OnClick annotation.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_add_device1:
                Intent intent = new Intent(this, UserMessageModActivity.class);
                Bundle bundle = new Bundle();
                // Opens the edit screen with the bundle values 0, 11 and 2 under the keys shown.
                bundle.putInt("to_save_id", 0);
                bundle.putInt("add_user_from_air", 11);
                bundle.putInt("add_user_type", 2);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.customer_search:
                Intent intent1 = new Intent(this, SearchActivity.class);
                intent1.putExtra("search_type", 105);
                intent1.putExtra("add_user_type", 2);
                startActivity(intent1);
                break;
            case R.id.net_try:
                connectNet();
                break;
            case R.id.user_screening_rl:
                Intent intent3 = new Intent(getApplicationContext(), EmployeeSelectActivity.class);
                intent3.putExtra("from", 5);
                intent3.putExtra("isScreening", true);
                // Request code 1009. onActivityResult checks only the result code 2010, not this
                // request code.
                startActivityForResult(intent3, 1009);
                break;
            case R.id.user_sort_rl:
                // isShowSel records whether the popup is open. While sortList is null the method
                // returns before the flag or arrow change, so nothing toggles.
                if (isShowSel) {
                    if (sortWindow != null && sortWindow.isShowing()) {
                        sortWindow.dismiss();
                    }
                    isShowSel = false;
                } else {
                    if (sortList == null) return;
                    showSortPopWindow(sortList);
                    isShowSel = true;
                }
                arrowAnimation(isShowSel);
                break;
        }
    }

    /**
     * Rotates the arrow about its centre to 180 degrees when the popup is open and back to 0 when
     * it is closed; the rotation is set at once, with no animation.
     */
    private void arrowAnimation(boolean isShow) {
        if (isShow) {
            user_sort_arrow.setPivotX(user_sort_arrow.getWidth() / 2);
            user_sort_arrow.setPivotY(user_sort_arrow.getHeight() / 2);
            user_sort_arrow.setRotation(180);
        } else {
            user_sort_arrow.setPivotX(user_sort_arrow.getWidth() / 2);
            user_sort_arrow.setPivotY(user_sort_arrow.getHeight() / 2);
            user_sort_arrow.setRotation(0);
        }
    }

    /**
     * Shared between onClick and the popup's item listener so that both agree on the open state
     * and the arrow.
     */
    private boolean isShowSel = false;
    private PopupWindow sortWindow;

    private void showSortPopWindow(final List<BusinessBean.Business.BusinessSortBean> sortList) {
        // The popup and its adapter are built only on the first open; later opens show the
        // existing window again.
        if (popAdapter == null) {
            // 自定义view添加到PopupWindow中
            View moreView = getLayoutInflater().inflate(R.layout.popupwindow, null);
            ListView lsvMore = (ListView) moreView.findViewById(R.id.lsvMore);
            // The adapter's own callback does nothing; selection is handled by the ListView
            // listener set below.
            popAdapter = new BusinessTypePopAdapter(getApplicationContext(), sortList, new BusinessTypePopAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                }
            });

            lsvMore.setAdapter(popAdapter);
            sortWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sortWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
            // 点击窗口外边不可触摸
            sortWindow.setOutsideTouchable(false);
            sortWindow.update();

            lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an item closes the popup, resets the arrow, stores the sort id and
                    // label, marks that row in the adapter and reloads from page 1.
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

        // On API 24 and above the popup is placed at x 0, with its y taken from user_sel_key_ll's
        // bottom; older versions anchor it below that view.
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0适配
            sortWindow.showAtLocation(user_sel_key_ll, Gravity.NO_GRAVITY, 0, user_sel_key_ll.getBottom());
        } else {
            sortWindow.showAsDropDown(user_sel_key_ll);
        }
    }

    private List<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList_temp;
    private String follower_id, follower_name;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2010 is handled, and a missing data intent is ignored.
        if (resultCode == 2010) {
            if (data == null) return;
            follower_id = data.getStringExtra("follower_id");
            follower_name = data.getStringExtra("follower_name");
            // If either extra is empty, the label returns to the default screening text and the
            // list reloads from page 1.
            if (TextUtils.isEmpty(follower_id) || TextUtils.isEmpty(follower_name)) {
                user_sel_key.setText(getResources().getString(R.string.follower_screening));
                currentPage = 1;
                getData();
                return;
            }
            // Holds exactly one FollowsBean, for the chosen follower, and is rebuilt on each
            // result.
            if (null == mFollowsBeanList_temp) {
                mFollowsBeanList_temp = new ArrayList<>();
            }
            mFollowsBeanList_temp.clear();
            UserMsgBean.UserMsgDetail.UserMsg.FollowsBean bean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
            bean.id = follower_id;
            bean.name = follower_name;
            mFollowsBeanList_temp.add(bean);
            // The label becomes the followup_people text followed by "(name)", and the list
            // reloads from page 1 with followUpUid set.
            user_sel_key.setText(getResources().getString(R.string.followup_people) + "(" + follower_name + ")");
            currentPage = 1;
            getData();
        }
    }

    private int level;
    /*
   * 监听客户更新广播
   * */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // A null intent is ignored, and a matching action reloads from page 1 through connectNet.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_CUSTOMER_ACTION)) {
                connectNet();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics onResume and onPause are called in pairs with the activity lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(broadcastReceiver);
    }
}

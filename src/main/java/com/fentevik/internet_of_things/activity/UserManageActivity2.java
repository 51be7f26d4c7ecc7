/*
 * Shows a paged, server-backed list of customers and lets the caller pick from it. In
 * single-select mode a tapped row's id and name go back with result 101. In multi-select mode
 * (intent "type" 1) taps toggle rows into mSelectListBeans, and the save button returns that list
 * with result 201. Loading runs through getData: onResume, pull-down, load-more, sort choice and
 * follower filter each set currentPage, isDown/isUp, sort or follower_id first. The success
 * callback then merges the page into mList, builds or refreshes the adapter, toggles load-more and
 * the end footer, and rebinds row listeners. Long press deletes a customer after a confirm dialog
 * and removes the row locally.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.fentevik.internet_of_things.adapter.BusinessTypePopAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.BusinessBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.UserListBean;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManageActivity2 extends Activity {

    @ViewInject (R.id.action_bar) private CustomActionBar action_bar;//标题栏
    @ViewInject (R.id.actionbar_back) private ImageView back;//返回键
    @ViewInject (R.id.actionbar_add_device1) private ImageView add;//添加联系人图标
    private int level;
    @ViewInject (R.id.test_listview) private ListView mListView;//联系人列表
    @ViewInject (R.id.loading_lay) private RelativeLayout loading;//加载动画布局
    /**
     * Drives both pull-down refresh and load-more; its listeners are installed in init.
     */
    @ViewInject (R.id.refreshLayout) private RefreshLayout mRefreshLayout;
    @ViewInject (R.id.sele_user_nodata_rl) private RelativeLayout nodata;//无数据布局
    @ViewInject(R.id.user_sel_key) private TextView user_sel_key;//下拉列表显示文字
    /**
     * Anchor view under which the sort popup is positioned.
     */
    @ViewInject(R.id.user_sel_key_ll) private LinearLayout user_sel_key_ll;
    /**
     * Rotated by arrowAnimation to show whether the sort popup is open.
     */
    @ViewInject(R.id.user_sort_arrow) private ImageView user_sort_arrow;
    /**
     * Shows the name of the sort option last chosen from the popup.
     */
    @ViewInject(R.id.user_sort_tv) private TextView user_sort_tv;
    private BusinessTypePopAdapter popAdapter;//排序popwindow的adapter
    /**
     * Built once by the first showSortPopWindow call and reused afterwards.
     */
    private PopupWindow sortWindow;
    /**
     * Hidden in multi-select mode, visible in single-select mode.
     */
    @ViewInject(R.id.customer_search) private LinearLayout llSearch;

    /**
     * Set to null on every page-1 result and in onPause, so the next successful load constructs a
     * new adapter and calls setAdapter again.
     */
    protected UserManageItemAdapter adapter;
    private String uid;
    private String token;
    private int currentPage = 1;//页码
    protected boolean isDown;//是否在下拉刷新
    protected boolean isUp = false;//是否上拉
    /**
     * Inflated once in init with no parent and reused; every add is guarded by getFooterViewsCount
     * so it is attached at most once.
     */
    private View no_more_data_view;
    /**
     * Last parsed response; delUser decrements its total to keep the title count in step after a
     * delete.
     */
    protected UserListBean bean;
    /**
     * Backing list handed to the adapter, so it must be mutated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    protected List<UserListBean.UserList.UserListDetail> mList = new ArrayList<>();
    /**
     * Starts from the caller's "beans" extra and is returned unchanged in shape on save; entries
     * are copies holding only id, username and isSelect.
     */
    protected ArrayList<UserListBean.UserList.UserListDetail> mSelectListBeans;//多选
    /**
     * Holds at most the single follower chosen in the last filter result; it is cleared before
     * each add.
     */
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList_temp;//跟进人列表数据缓存，用来根据跟进人显示用户

    /**
     * Read from the "which_custom" extra (default 0) and sent to the server as "isAddDevice".
     */
    private int customId;//判断是"我的客户"还是"所有员工"还是"跟进提醒"
    private int type;//判断是单选还是多选,1为多选，0为单选

    /**
     * Stays 0 until an option is picked in the sort popup.
     */
    private int sort;//传给后台的排序id
    /**
     * Replaced with a new copy on each successful load; while it is null the sort button does
     * nothing.
     */
    private List<BusinessBean.Business.BusinessSortBean> sortList;
    /**
     * Tracks whether the sort popup is open; the sort button and a popup item click both toggle it
     * back.
     */
    private boolean isShowSel = false;
    /**
     * Echoed back unchanged in every result this screen returns.
     */
    private int mFollowType;
    @ViewInject(R.id.actionbar_save) private TextView tvSave;
    /**
     * Set from the follower filter result; follower_id is sent as "followUpUid" only when
     * non-empty.
     */
    private String follower_name;
    private String follower_id;

    /**
     * setContentView must come before ViewUtils.inject, and injection before any use of the
     * annotated fields. init runs last and may hide the add icon shown just above when in
     * multi-select mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage2);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);
        level = (int) SharedPreferencesUtils.getParam(this, "level", 0);//判断用户的级别
        CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
        init();
    }

    /**
     * Reloads from page 1 every time the screen returns to the front, so customers added in
     * UserMessageModActivity appear without manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        connectNet();
    }

    /**
     * Clears mList before the request is sent; when offline the list is left as it was and only
     * the loading overlay is hidden.
     */
    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(UserManageActivity2.this)) {
            mList.clear();
            currentPage = 1;
            getData();
        } else {
            Toast.makeText(UserManageActivity2.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化工作（网络请求，控件初始化等）
     */
    private void init() {
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        // All three extras default to 0, meaning single-select with no follow-type marker when the
        // caller passes nothing.
        customId = getIntent().getIntExtra("which_custom", 0);
        type = getIntent().getIntExtra("type", 0);
        mFollowType = getIntent().getIntExtra("followType", 0);//来源页面标识，选择了指定客户后跳转回该界面，将mFollowType值返回
        if(type == 1){//多选：不显示加号和搜索，显示保存
            tvSave.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
        }else{
            tvSave.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
            llSearch.setVisibility(View.VISIBLE);
        }
        // The extra is absent when the caller passes no preselection; it is replaced with an empty
        // list so later add and save calls need no null checks.
        mSelectListBeans = (ArrayList<UserListBean.UserList.UserListDetail>) getIntent().getSerializableExtra("beans");
        if(mSelectListBeans == null) mSelectListBeans = new ArrayList<>();

        //下拉刷新
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(UserManageActivity2.this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(UserManageActivity2.this));
        mRefreshLayout.setEnableAutoLoadmore(true);      //是否启用列表惯性滑动到底部时自动加载更多
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);   //是否在列表不满一页时候开启上拉加载功能
        // Pull-down restarts at page 1; isDown tells getData to clear mList and possibly drop the
        // end footer.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                if (nodata.getVisibility() == View.VISIBLE) {
                    nodata.setVisibility(View.GONE);
                }
                currentPage = 1;
                getData();
                // The header is closed after a fixed 1300 ms whether or not the request has
                // finished.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        //上拉
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isDown = false;
                isUp = true;
                // The page number is advanced before the request; it is rolled back if the
                // request fails.
                currentPage++;
                getData();
                // Like the refresh path, the footer animation ends after 1300 ms independent of
                // the response.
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
     * Sends a fixed userlevel of 3 plus customId, currentPage, sort and the optional follower id.
     * The envelope is parsed first only to read code and msg: 0 is parsed fully, 404 forces a new
     * login, anything else shows msg.
     */
    private void getData() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("userlevel", String.valueOf(3));
        map.put("isAddDevice", String.valueOf(customId));
        map.put("currentPage", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(follower_id)) map.put("followUpUid", follower_id);
        map.put("sort", String.valueOf(sort));
        HttpUtils.requestNormalString2(UserManageActivity2.this, UrlConfig.BASE_URL + UrlConfig.USER_LIST, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int flag, String result) {
                loading.setVisibility(View.GONE);
                com.fentevik.internet_of_things.bean.CommonRespBean commonRespBean = JSON.parseObject(result, com.fentevik.internet_of_things.bean.CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    bean = JSON.parseObject(result, UserListBean.class);
                    // Title shows the server's total, for example a total of 25 gives the customer
                    // label followed by "(25)".
                    action_bar.updateActionBarTitle(getResources().getString(R.string.kehu) + "(" + bean.data.total + ")");
                    sortList = new ArrayList<>();
                    sortList.addAll(bean.data.sortList);
                    // A page-1 result replaces the list, and dropping the adapter makes the code
                    // below create and attach a fresh one.
                    if(currentPage == 1) {
                        mList.clear();
                        adapter = null;
                    }
                    // Load-more is enabled only when total exceeds 10; for example total 8
                    // disables it and attaches the end-of-data footer once.
                    if (bean.data.total > 10) {
                        mRefreshLayout.setEnableLoadmore(true);
                    } else {
                        mRefreshLayout.setEnableLoadmore(false);
                        //尾部添加一个，不能多次添加
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(no_more_data_view);
                        }
                    }

                    // On pull-down the footer is removed only when total exceeds 10, so a short
                    // list keeps its end marker.
                    if (isDown == true) {
                        mList.clear();
                        if (mListView.getFooterViewsCount() > 0) {
                            if (bean.data.total > 10) mListView.removeFooterView(no_more_data_view);
                        }
                    }
                    if (bean.data.list.size() > 0) {
                        if(type == 1){//多选：不显示加号和搜索，显示保存
                            // Marks rows whose id is already in mSelectListBeans, so checked state
                            // survives paging, reloads and a preselection from the caller.
                            bean.data.list = checkSelectState(bean.data.list);
                            mList.addAll(bean.data.list);
                            if (adapter == null) {
                                adapter = new UserManageItemAdapter(UserManageActivity2.this, mList, true);
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            mListView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                            // Listeners are reassigned on every successful load, replacing the
                            // previous ones.
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The footer row sits at index mList.size(), so positions at
                                    // or past it are ignored.
                                    if(position >= mList.size() || adapter == null) return;
                                    // Toggles the row and then syncs mSelectListBeans by id.
                                    // Example: tapping unselected id 7 sets isSelect true and
                                    // appends a copy; tapping it again sets false, isContans finds
                                    // the copy and it is removed.
                                    adapter.getLists().get(position).isSelect = !adapter.getLists().get(position).isSelect;
                                    adapter.notifyDataSetChanged();
                                    int index = isContans(mSelectListBeans, adapter.getLists().get(position));
                                    if (index == -1) {
                                        UserListBean.UserList.UserListDetail userListDetail = new UserListBean.UserList.UserListDetail();
                                        userListDetail.id = adapter.getLists().get(position).id;
                                        userListDetail.username = adapter.getLists().get(position).username;
                                        userListDetail.isSelect = adapter.getLists().get(position).isSelect;
                                        mSelectListBeans.add(userListDetail);
                                    } else {
                                        mSelectListBeans.remove(index);
                                    }
                                }
                            });
                            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    // The footer row is consumed without a dialog; returning true
                                    // also stops a normal click from firing after the long press.
                                    if(position == mList.size()) return true;
                                    showDeleteDialog(position);
                                    return true;
                                }
                            });
                        }else{
                            mList.addAll(bean.data.list);
                            if (adapter == null) {
                                adapter = new UserManageItemAdapter(UserManageActivity2.this, mList);
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            mListView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Single select returns the row's id, name and follow type
                                    // with result code 101 and closes the screen.
                                    if(position >= mList.size()) return;
                                    Intent intent = new Intent();
                                    intent.putExtra("select_user_id", mList.get(position).id);
                                    intent.putExtra("select_user_name", mList.get(position).username);
                                    intent.putExtra("followType", mFollowType);
                                    setResult(101, intent);
                                    finish();
                                }
                            });
                            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    if(position == mList.size()) return true;
                                    showDeleteDialog(position);
                                    return true;
                                }
                            });
                        }
                    } else {//没有数据了
                        // An empty page reached by load-more beyond page 1 means the end:
                        // load-more is switched off and the footer shown. An empty first page
                        // shows the no-data layout instead.
                        if (isUp == true && currentPage > 1) {
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                            if (mListView.getFooterViewsCount() == 0)
                                mListView.addFooterView(no_more_data_view);
                        } else {
                            mListView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (commonRespBean.code == 404) {
                    // Code 404 clears the stored mobile value and sends the user to LoginActivity,
                    // closing this screen.
                    Toast.makeText(UserManageActivity2.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(UserManageActivity2.this, "mobile", "");
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(UserManageActivity2.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                // The toast appears only for a non-zero exception code; code 0 fails silently.
                if (e.getExceptionCode() != 0) Toast.makeText(UserManageActivity2.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                // Undoes the increment made in onLoadmore so a retry asks for the same page; for
                // example a failed jump from 2 to 3 leaves currentPage at 2.
                if (isUp && currentPage > 1) currentPage--;
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 对传入的数据根据记录的ID列表对其中被选中的选项进行标记
     * @param listBeans
     * @return listBeans
     */
    private List<UserListBean.UserList.UserListDetail> checkSelectState(List<UserListBean.UserList.UserListDetail> listBeans){
        // Only sets isSelect to true and never clears it, and stops at the first matching row per
        // selection; cost is selections times page size.
        if(mSelectListBeans == null) return listBeans;
        if(listBeans == null) return null;
        for(int i = 0; i < mSelectListBeans.size(); i++){
            for(int j = 0; j < listBeans.size(); j++){
                if(mSelectListBeans.get(i).id == listBeans.get(j).id){
                    listBeans.get(j).isSelect = true;
                    break;
                }
            }
        }
        return listBeans;
    }

    /**
     * 判断此项是否记录在记录的列表中
     * @param listBeans
     * @param listBean
     * @return
     */
    private int isContans(List<UserListBean.UserList.UserListDetail> listBeans ,UserListBean.UserList.UserListDetail listBean){
        // Compares by id only and returns the first match's index, or -1 when absent or when
        // either argument is null.
        if(listBean == null || listBeans == null) return -1;
        int index = -1;
        for(int i = 0; i < listBeans.size(); i++){
            if(listBeans.get(i).id == listBean.id){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 长按删除责任人dialog
     * @param position
     */
    private void showDeleteDialog(final int position){
        // The position captured at long press is used unchanged when the user confirms, to look up
        // the id and the row to remove.
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        final String doSth = getResources().getString(R.string.confirm_delete);
        ad.setMessage(doSth);
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // The dialog is dismissed before the request so it cannot be confirmed twice while
                // the call is in flight.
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
     * 调用后台接口删除用户
     * @param id
     * @param position
     */
    private void delUser(int id, final int position){
        // On code 0 the row is removed locally instead of reloading, and total is decremented so
        // the title count matches without another request.
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        HttpUtils.requestNormalString2(UserManageActivity2.this, UrlConfig.BASE_URL + UrlConfig.USER_DELETE, map, 1, new HttpCallBackListener2() {
            @Override
            public void success(int flag, String result) {
                CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    mList.remove(position);
                    adapter.notifyDataSetChanged();
                    bean.data.total --;
                    action_bar.updateActionBarTitle(getResources().getString(R.string.kehu) + "(" + bean.data.total + ")");
                    Toast.makeText(UserManageActivity2.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(UserManageActivity2.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                Toast.makeText(UserManageActivity2.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 响应点击事件
     *
     * @param v
     */
    @OnClick({R.id.actionbar_back, R.id.actionbar_add_device1, R.id.user_screening_rl, R.id.user_sort_rl, R.id.customer_search, R.id.actionbar_save})
    public void onClick(View v) {
        // Search and follower filtering are started for a result; onActivityResult handles them by
        // result code (100 and 2010), not by request code.
        switch (v.getId()) {
            case R.id.actionbar_add_device1:
                Intent intent_add = new Intent(this, UserMessageModActivity.class);
                Bundle bundle = new Bundle();
                // These bundle values configure UserMessageModActivity for adding a new customer;
                // the list picks up the addition through the onResume reload.
                bundle.putInt("to_save_id", 0);
                bundle.putInt("add_user_from_air", 11);
                bundle.putInt("add_user_type", 2);
                intent_add.putExtras(bundle);
                startActivity(intent_add);
                break;
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_save:
                Intent saveIntent = new Intent();
                // Returns the accumulated selections, including ones made on pages no longer
                // loaded, with result code 201.
                saveIntent.putExtra("beans", mSelectListBeans);
                saveIntent.putExtra("followType", mFollowType);
                setResult(201, saveIntent);
                finish();
                break;
            case R.id.customer_search:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("search_type", 105);
                //判断是否选择to_select，从而跳转到不同界面，false：跳转至相应界面，true：点击某一搜索结果后将结果返回原界面
                searchIntent.putExtra("is_to_select", true);
                startActivityForResult(searchIntent, 1);
                break;
            case R.id.user_screening_rl://跟进人筛选
                Intent intent_kplb = new Intent(getApplicationContext(), EmployeeSelectActivity.class);
                intent_kplb.putExtra("from",5);
                intent_kplb.putExtra("isScreening",true);
                startActivityForResult(intent_kplb,1009);
                break;
            case R.id.user_sort_rl://排序
                if (isShowSel == false) {
                    // With no sort options loaded yet the click returns before the flag or arrow
                    // change, so the UI stays closed.
                    if (sortList == null) return;
                    showSortPopWindow(sortList);
                    isShowSel = true;
                } else {
                    if (sortWindow != null && sortWindow.isShowing()) {
                        sortWindow.dismiss();
                    }
                    isShowSel = false;
                }
                arrowAnimation(isShowSel);
                break;
        }
    }

    /**
     * popWindow弹出的下拉列表
     * @param sortList
     */
    private void showSortPopWindow(final List<BusinessBean.Business.BusinessSortBean> sortList) {
        // The first call builds the popup, adapter and item listener; later calls only show the
        // existing window again.
        if (popAdapter == null) {
            View view = getLayoutInflater().inflate(R.layout.popupwindow, null);
            ListView lsvMore = (ListView) view.findViewById(R.id.lsvMore);
            // The adapter's own item callback is empty; selection is handled by the ListView
            // listener set below.
            popAdapter = new BusinessTypePopAdapter(getApplicationContext(), sortList, new BusinessTypePopAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }
            });
            lsvMore.setAdapter(popAdapter);
            sortWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            sortWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
            // Outside touches do not close the popup; it is closed by picking an item or tapping
            // the sort button again.
            sortWindow.setOutsideTouchable(false);
            sortWindow.update();


            lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sortWindow.dismiss();
                    isShowSel = false;
                    arrowAnimation(isShowSel);
                    // Stores the chosen option's id for the next request, highlights it and
                    // reloads from page 1.
                    sort = sortList.get(position).id;
                    user_sort_tv.setText(sortList.get(position).name);
                    popAdapter.resetStatus(position);
                    currentPage = 1;
                    getData();
                }
            });
            // On API 24 and above the window is placed explicitly at the anchor's bottom edge;
            // older versions use showAsDropDown under the anchor.
            if (Build.VERSION.SDK_INT >= 24) {
                sortWindow.showAtLocation(user_sel_key_ll, Gravity.NO_GRAVITY, 0, user_sel_key_ll.getBottom());
            } else
                sortWindow.showAsDropDown(user_sel_key_ll);
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                sortWindow.showAtLocation(user_sel_key_ll, Gravity.NO_GRAVITY, 0, user_sel_key_ll.getBottom());
            } else
                sortWindow.showAsDropDown(user_sel_key_ll);
        }
    }

    /**
     * Rotates the arrow 180 degrees about its centre when the popup is open and back to 0 when
     * closed.
     */
    private void arrowAnimation(boolean one) {
        if (one) {
            user_sort_arrow.setPivotX (user_sort_arrow.getWidth() / 2);
            user_sort_arrow.setPivotY (user_sort_arrow.getHeight() / 2);
            user_sort_arrow.setRotation(180f);
        } else {
            user_sort_arrow.setPivotX (user_sort_arrow.getWidth() / 2);
            user_sort_arrow.setPivotY (user_sort_arrow.getHeight() / 2);
            user_sort_arrow.setRotation(0f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode rather than requestCode, so any child returning 100 or 2010 is
        // handled here.
        switch (resultCode) {
            case 100://搜索页面
                // A search result is forwarded as a single selection with result 101, even when
                // this screen is in multi-select mode.
                if (data == null) return;
                int user_id = data.getIntExtra("user_id", 0);
                String user_name = data.getStringExtra("user_name");
                Intent intent = new Intent();
                intent.putExtra("select_user_id",user_id);
                intent.putExtra("select_user_name", user_name);
                intent.putExtra("followType", mFollowType);
                setResult(101, intent);
                finish();
                break;
            case 2010:
                if (data == null) return;
                follower_id = data.getStringExtra("follower_id");
                follower_name = data.getStringExtra("follower_name");
                // follower_id is stored before this check, so only an empty id drops the
                // "followUpUid" parameter; an empty name alone resets the label but still filters.
                if(TextUtils.isEmpty(follower_id) || TextUtils.isEmpty(follower_name)){
                    user_sel_key.setText(getResources().getString(R.string.follower_screening));
                    currentPage = 1;
                    getData();
                    return;
                }
                // Replaces any earlier follower with one entry built from the returned id and
                // name, then reloads page 1 with the filter applied.
                if(mFollowsBeanList_temp == null) mFollowsBeanList_temp = new ArrayList<>();
                mFollowsBeanList_temp.clear();
                UserMsgBean.UserMsgDetail.UserMsg.FollowsBean followsBean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
                followsBean.id = follower_id;
                followsBean.name = follower_name;
                mFollowsBeanList_temp.add(followsBean);
                user_sel_key.setText(getResources().getString(R.string.followup_people) + "(" + follower_name + ")");
                currentPage = 1;
                getData();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the adapter means the reload started by onResume builds and attaches a new one.
        adapter = null;
        MobclickAgent.onPause(this);
    }

}

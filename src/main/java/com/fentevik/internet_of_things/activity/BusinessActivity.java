/*
 * Shows a paged, pull-to-refresh list of business records of one type, taken from the launching
 * intent, and lets the user open, add, search, filter, sort and delete them. onCreate injects the
 * views and runs init to wire the refresh and load-more listeners. connectNet then either shows
 * the no-network panel or calls getData, which posts the page number and the committed filter and
 * sort fields to the server; parseData turns the reply into list rows, title, footer and
 * empty-state views. The screening popup edits pending fields that its confirm button copies into
 * the committed ones before reloading. Child-activity results and EventBus String events reset to
 * page one and reload.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.fentevik.internet_of_things.adapter.BusinessItemAdapter;
import com.fentevik.internet_of_things.adapter.BusinessTypePopAdapter;
import com.fentevik.internet_of_things.adapter.SingleSelectAdapter;
import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForBusinessStatus;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.BusinessBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.SampleBean1;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The committed filter fields step, followID, type and followTime, plus sort, are what every
 * request sends. Each of the four filters has a pending twin ending in _temp, and only the
 * screening popup's confirm button copies those across.
 */
public class BusinessActivity extends Activity {

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_search)
    private ImageView search;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add_business;
    @ViewInject(R.id.business_sel_key_ll)
    private LinearLayout business_sel_key_ll;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.business_listview)
    private ListView mListView;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.business_nodata_rl)
    private RelativeLayout nodata;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.business_sort_arrow)
    private ImageView business_sort_arrow;
    @ViewInject(R.id.business_sort_tv)
    private TextView business_sort_tv;

    /**
     * Inflated once in init and reused as the content of every screening popup, so its child views
     * keep their text and icons between openings; setScreening re-syncs them each time.
     */
    private View business_sliding_menu;

    /**
     * Read from the intent extra, 0 when absent. Sent as businessType, and the value 1 picks the
     * energy-saving title instead of the product-sale one.
     */
    private int business_type;
    /**
     * 1-based page sent as page. Refresh, retry, confirm, sort change and reload events set it
     * back to 1, and load-more adds 1.
     */
    public int currentPage = 1;
    /**
     * Last successful list response; delUser decrements its total locally so the title count stays
     * in step after a delete.
     */
    private BusinessBean bBean;
    /**
     * Rows of all pages loaded so far. Pages are appended, and the list is emptied either by
     * refresh through isDown or explicitly before a reload.
     */
    private List<BusinessBean.Business.BusinessList> mList = new ArrayList<>();
    private BusinessItemAdapter adapter;
    private View no_more_data_view;
    /**
     * Which gesture started the latest request: isDown makes parseData clear old rows, and isUp
     * lets an empty page mean the end of the list. Both start false, so the first load just
     * appends to the empty list.
     */
    protected boolean isUp, isDown;
    private PopupWindow window;
    private TextView tv_status;
    /**
     * Status options from the latest response's stepList, offered by the screening popup. Null
     * until the first successful load, and the status pickers do nothing while it is null or
     * empty.
     */
    private List<BusinessBean.Business.BusinessTypeSmallBean> listStatus;
    /**
     * Committed follower filter; 0 means no filter, and the followID parameter is left out.
     */
    private int followID;
    private TextView tv_follower;
    private ImageView follower_del;
    /**
     * Committed customer-kind filter: 0 none, 1 old customer, 2 new customer, matching the
     * handler's messages. 0 omits the parameter.
     */
    private int type;
    /**
     * Committed time filter: 0 none, or the id 1, 2 or 3 of a timeList entry. 0 omits the
     * parameter.
     */
    private int followTime;
    private TextView b_sliding_time;
    private List<SampleBean1> timeList;
    private Dialog mDialog2;
    /**
     * Committed status key, sent as step on every request and 0 at start.
     */
    private int step;
    private Dialog mDialog;
    /**
     * Sort options from the latest response. It is null until a load succeeds, and until then the
     * sort button does nothing.
     */
    private List<BusinessBean.Business.BusinessSortBean> sortList;
    private PopupWindow sortWindow;
    /**
     * Id of the chosen sort option, sent on every request; 0 until one is picked.
     */
    private int sort;
    private BusinessTypePopAdapter popAdapter;
    /**
     * True while the sort popup is meant to be open. The sort button toggles it, picking an option
     * clears it, and it drives the arrow rotation.
     */
    private boolean isShowSel = false;
    private String follower_id;
    private String follower_name;
    /**
     * Follower list committed by the screening confirm button; setScreening points the pending
     * list back at it when both exist.
     */
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList;
    /**
     * Pending follower id, which together with follow_name_temp is edited in the screening popup;
     * confirm copies them to followID and followerName.
     */
    private int followID_temp;
    private String followerName;
    private String follow_name_temp;
    /**
     * Pending follower list passed to the employee picker; onActivityResult replaces its contents
     * with the single picked follower.
     */
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList_temp;
    /**
     * Pending status key, set by the status dialog and copied to step on confirm; resetScreening
     * puts it back to 0.
     */
    private int step_temp;
    /**
     * Pending customer kind, 0, 1 or 2, set through mHandler and copied to type on confirm.
     */
    private int type_temp;
    private TextView new_customer_tv;
    private TextView old_customer_tv;
    private ImageView old_customer_iv;
    private ImageView new_customer_iv;
    /**
     * Pending time filter: the id of the picked timeList entry, copied to followTime on confirm.
     */
    private int followTime_temp;
    /**
     * Localized label for all. It is used as the first time option, as the status text after
     * reset, and to find the matching listStatus entry by its text.
     */
    private String all_string;

    /**
     * Order matters: the layout must be set and the views injected before init touches
     * mRefreshLayout. action_bar must also be initialized before any response updates its title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        ViewUtils.inject(this);
        // Registers this activity with the application object's own activity list.
        MyApplication3.getInstance().addActivity(this);

        init();

        // Shows the back, add and search icons; their taps reach onClick through its id list.
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        add_business.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);

        // Starts the loading animation. The loading panel stays visible until the first request
        // succeeds or fails.
        CustomGifView gv_loading = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gv_loading.setMovieResource(R.drawable.loading_gif);

        // The first load uses page 1 and step 0, with no filters and sort 0.
        connectNet();
    }

    /**
     * Only checks connectivity before loading. When offline it hides every other panel so that
     * only no_net shows, and its net_try button calls back here.
     */
    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(BusinessActivity.this)) {
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            business_sel_key_ll.setVisibility(View.VISIBLE);
            // Network is up: the loading panel stays until getData's callback hides it.
            getData(step);
        } else {
            loading.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            business_sel_key_ll.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        all_string = getResources().getString(R.string.all);
        // Registered here and unregistered in onDestroy; onEvent(String) is the subscriber method
        // this reaches.
        EventBus.getDefault().register(this);
        business_type = getIntent().getIntExtra("business_type", 0);

        business_sliding_menu = LayoutInflater.from(BusinessActivity.this).inflate(R.layout.business_sliding_menu, null);
        // Fixed time-filter options whose ids 0 to 3 are the followTime values; setScreening maps
        // 1, 2 and 3 back to these same labels.
        timeList = new ArrayList<>();
        SampleBean1 sb1 = new SampleBean1();
        SampleBean1 sb2 = new SampleBean1();
        SampleBean1 sb3 = new SampleBean1();
        SampleBean1 sb4 = new SampleBean1();
        sb1.name = all_string;
        sb1.id = 0;
        sb2.name = getResources().getString(R.string.exceed_ten_day);
        sb2.id = 1;
        sb3.name = getResources().getString(R.string.exceed_fifteen_day);
        sb3.id = 2;
        sb4.name = getResources().getString(R.string.exceed_one_month);
        sb4.id = 3;
        timeList.add(sb1);
        timeList.add(sb2);
        timeList.add(sb3);
        timeList.add(sb4);

        // 设置下拉刷新的样式
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(BusinessActivity.this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(BusinessActivity.this));
        // Together with the next line, this makes load-more fire automatically at the end of the
        // list, even when the rows don't fill the screen.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // isDown tells parseData to clear the old rows before adding page 1, so they
                // aren't duplicated.
                isDown = true;
                isUp = false;
                if (nodata.getVisibility() == View.VISIBLE) {
                    nodata.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                currentPage = 1;
                getData(step);
                // The spinner closes after a fixed 1300 ms, not when the response arrives;
                // parseData and the error callback run independently of it.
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
                // The page is advanced before the request is sent, so the response is treated as
                // the next page to append.
                currentPage += 1; // current_page：当前显示的页数
                getData(step);
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });

        // One footer instance is kept so parseData can test getFooterViewsCount and add or remove
        // this exact view without stacking copies.
        no_more_data_view = LayoutInflater.from(BusinessActivity.this).inflate(R.layout.view_no_more_data, null);

    }

    /**
     * Paired with MobclickAgent.onPause in onPause for Umeng analytics session tracking.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    /**
     * At every current call site the step argument is the step field. Example: page 2,
     * business_type 1, step 0, sort 0, followTime 2, followID 0 and type 0 send page=2,
     * businessType=1, step=0, sort=0, followTime=2. Zero-valued followTime, followID and type are
     * left out, while step and sort are always sent.
     */
    private void getData(int step) {

        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(currentPage));
        params.put("businessType", String.valueOf(business_type));
        params.put("step", String.valueOf(step));
        params.put("sort", String.valueOf(sort));
        if (followTime != 0) {
            params.put("followTime", String.valueOf(followTime));
        }
        if (followID != 0) {
            params.put("followID", String.valueOf(followID));
        }
        if (type != 0) {
            params.put("type", String.valueOf(type));
        }

        // On success the loading panel is hidden and the body parsed. On a transport error the
        // list is hidden and the no-network panel shown, whatever page was being loaded.
        HttpUtils.requestNormalString2(BusinessActivity.this, UrlConfig.BASE_URL + UrlConfig.BUSINESS_LIST,
                params, 0, new HttpCallBackListener2() {
                    @Override
                    public void success(int state, String msg) {

                        loading.setVisibility(View.GONE);
                        parseData(msg);
                    }

                    @Override
                    public void error(HttpException e) {

                        mListView.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Reads the body twice: first as CommonRespBean to check code, then, only for code 0, as the
     * full BusinessBean. Code 404 sends the user to login, and any other code only shows msg.
     */
    protected void parseData(String msg) {

        CommonRespBean commonRespBean = JSON.parseObject(msg, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            bBean = JSON.parseObject(msg, BusinessBean.class);
            if (business_type == 1) {
                action_bar.updateActionBarTitle(getResources().getString(R.string.energy_saving) + "(" + bBean.data.total + ")");
            } else {
                action_bar.updateActionBarTitle(getResources().getString(R.string.product_sale) + "(" + bBean.data.total + ")");
            }

            // A total above 10 enables load-more. At 10 or fewer, load-more is off and the
            // no-more-data footer is added, with the count check preventing a second copy.
            // Example: total 8 disables load-more and adds the footer; total 25 enables load-more.
            if (bBean.data.total > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);

                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(no_more_data_view);
                }
            }

            // A refresh drops the old rows. It removes the footer only when more than 10 records
            // exist, so a short list keeps its end marker.
            if (isDown) {
                mList.clear();
                if (mListView.getFooterViewsCount() > 0 && bBean.data.total > 10) {
                    mListView.removeFooterView(no_more_data_view);
                }
            }

            // Status and sort options are rebuilt from every successful response, so both popups
            // use the newest lists.
            listStatus = new ArrayList<>();
            sortList = new ArrayList<>();
            listStatus.addAll(bBean.data.stepList);
            sortList.addAll(bBean.data.sortList);
            if (bBean.data.list.size() > 0) {
                nodata.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                mList.addAll(bBean.data.list);
                // The adapter is created on the first non-empty page, or after a sort change has
                // set it to null; otherwise the existing adapter gets the grown list.
                if (adapter == null) {
                    adapter = new BusinessItemAdapter(BusinessActivity.this, mList);
                    mListView.setAdapter(adapter);

                } else {
                    adapter.update(mList);
                }

                // Listeners are set again on each non-empty page. They read mList when tapped, so
                // they see the current rows.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A position equal to mList.size() is the footer row after the last item,
                        // so taps on it are ignored. Result codes 1000, 1001 and 1002 from a child
                        // screen reload the list in onActivityResult.
                        if (position != mList.size()) {
                            Intent intent2 = new Intent(BusinessActivity.this, BusinessDetailActivity.class);
                            intent2.putExtra("business_id", mList.get(position).id);
                            intent2.putExtra("customer_id", mList.get(position).cid);
                            intent2.putExtra("business_cName", mList.get(position).companyName);
                            intent2.putExtra("business_type", business_type);
                            intent2.putExtra("business_status", mList.get(position).status);
                            startActivityForResult(intent2, 2);
                        }
                    }
                });
                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                                   long id) {
                        // Both branches return true, so every long press is consumed, including
                        // one on the footer row, which opens no dialog.
                        if (position != mList.size()) {
                            showDeleteItemDialog(position);
                            return true;
                        }
                        return true;
                    }
                });
            } else {
                // An empty page after load-more past page 1 means the end was reached, so the
                // footer marks it and load-more is turned off. Any other empty result, such as an
                // empty page 1, shows the no-data panel instead.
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
        } else if (commonRespBean.code == 404) {
            // 用户信息错误 或者为空，跳转到登录界面
            Toast.makeText(BusinessActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            // The stored mobile preference is emptied before the login screen opens and this
            // activity finishes.
            SharedPreferencesUtils.saveParam(BusinessActivity.this, "mobile", "");
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(BusinessActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes one record by its server id. On code 0 it updates the list in place instead of
     * reloading, so position must still index the same row in the adapter.
     */
    private void delUser(int userid, final int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(userid));
        HttpUtils.requestNormalString(BusinessActivity.this, UrlConfig.BASE_URL
                        + UrlConfig.BUSINESS_DELETE, params, 1,
                new HttpCallBackListener() {
                    @Override
                    public void success(int state, String msg) {

                        // 操作成功后，更新数据
                        CommonRespBean infoBean = JSON.parseObject(msg, CommonRespBean.class);
                        if (infoBean.code == 0) {
                            // Removes the object the adapter returns at position from mList, then
                            // refreshes the adapter with the shorter list.
                            mList.remove(adapter.getItem(position));
                            adapter.update(mList);
                            Toast.makeText(BusinessActivity.this, R.string.delete_success, Toast.LENGTH_SHORT)
                                    .show();
                            // The total is kept in step locally, and when it reaches 0 the no-data
                            // panel replaces the list. Example: a total of 3 becomes 2 and the
                            // title then shows (2).
                            bBean.data.total--;
                            if (bBean.data.total == 0) {
                                mListView.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }

                            if (business_type == 1) {
                                action_bar.updateActionBarTitle(getResources().getString(R.string.energy_saving) + "(" + bBean.data.total + ")");
                            } else {
                                action_bar.updateActionBarTitle(getResources().getString(R.string.product_sale) + "(" + bBean.data.total + ")");
                            }
                        } else {
                            Toast.makeText(BusinessActivity.this, infoBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure() {

                        // A transport failure shows the network-error toast; the error(int)
                        // callback below does nothing.
                        Toast.makeText(BusinessActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error(int errorCode) {
                    }
                });
    }

    // 删除单个商机项
    private void showDeleteItemDialog(final int position) {
        // 弹出提示Dialog
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        // 隐藏自定义Dialog的标题
        ad.setTitleVisible(View.GONE);
        // The dialog has no title, only the confirmation text and two buttons. The positive button
        // dismisses the dialog before sending the delete.
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // The record id is read at confirm time, and position is reused after the server
                // replies to remove the row.
                delUser(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
    }

    /**
     * Bound by xUtils to the six listed view ids during ViewUtils.inject.
     */
    @OnClick({R.id.actionbar_back, R.id.actionbar_add_device1, R.id.actionbar_search, R.id.net_try,
            R.id.business_screening_rl, R.id.business_sort_rl})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.actionbar_back:
                onBackPressed();
                break;
            case R.id.actionbar_add_device1:
                Intent intent1 = new Intent(this, ModBusinessActivity.class);
                intent1.putExtra("business_type", business_type);
                // Request code 1; the reply reaches onActivityResult, which acts only on result
                // codes.
                startActivityForResult(intent1, 1);
                break;
            case R.id.actionbar_search:
                Intent intent_search = new Intent(this, SearchActivity.class);
                // search_type 103 is passed as it stands, together with the business type.
                intent_search.putExtra("search_type", 103);
                intent_search.putExtra("business_type", business_type);
                startActivity(intent_search);
                break;
            case R.id.net_try:
                // Retry resets to page 1 with an empty list before checking the network again.
                currentPage = 1;
                mList.clear();
                connectNet();
                break;
            case R.id.business_screening_rl:
                // Tapping the screening button toggles its popup, and a fresh window is built each
                // time it opens.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                } else {
                    showScreening();
                }
                break;
            case R.id.business_sort_rl:
                // Toggles the sort popup by isShowSel rather than by the window state, then
                // rotates the arrow to match.
                if (isShowSel) {
                    if (sortWindow != null && sortWindow.isShowing()) {
                        sortWindow.dismiss();
                    }
                    isShowSel = false;
                } else {
                    // Before the first successful response sortList is null. Returning here also
                    // skips the arrow rotation.
                    if (sortList == null) {
                        return;
                    }
                    showSortPopWindow(sortList);
                    isShowSel = true;
                }
                //旋转动画
                arrowAnimation(isShowSel);
                break;

        }
    }

    /**
     * The window, adapter and item listener are built only on the first call, so the list passed
     * then is the one the popup shows and reads from. Later calls only show it again.
     */
    private void showSortPopWindow(final List<BusinessBean.Business.BusinessSortBean> sortList) {
        if (popAdapter == null) {
            // 一个自定义的布局，作为显示的内容
            View contentView = getLayoutInflater().inflate(R.layout.popupwindow, null);
            ListView sortListView = (ListView) contentView.findViewById(R.id.lsvMore);
            // The adapter's own item callback is empty; selection is handled by the ListView
            // listener set below.
            popAdapter = new BusinessTypePopAdapter(getApplicationContext(), sortList, new BusinessTypePopAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                }
            });
            sortListView.setAdapter(popAdapter);

            // 创建一个PopupWindow, 设置其宽高
            sortWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // 设置背景颜色
            sortWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
            // Outside touches don't dismiss the popup; it closes through an item pick or the sort
            // button.
            sortWindow.setOutsideTouchable(false);
            sortWindow.update();

            sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    sortWindow.dismiss();
                    isShowSel = false;
                    //旋转动画
                    arrowAnimation(isShowSel);
                    // Picking a sort resets the list and drops the adapter so parseData attaches a
                    // new one. currentPage is set back to 1.
                    sort = sortList.get(position).id;
                    business_sort_tv.setText(sortList.get(position).name);
                    popAdapter.resetStatus(position);
                    mList.clear();
                    adapter = null;
                    currentPage = 1;
                    getData(step);
                }
            });
        }

        // From API 24 the popup is placed at the filter bar's bottom coordinate with
        // showAtLocation. Older versions anchor it below the bar with showAsDropDown.
        if (Build.VERSION.SDK_INT >= 24) {
            sortWindow.showAtLocation(business_sel_key_ll, Gravity.NO_GRAVITY, 0, business_sel_key_ll.getBottom());
        } else {
            sortWindow.showAsDropDown(business_sel_key_ll);
        }
    }

    private void showScreening() {

        // A new full-screen window is built on every opening, around the same reused menu view.
        window = new PopupWindow(business_sliding_menu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.setOutsideTouchable(false);
        if (Build.VERSION.SDK_INT >= 24) {
            window.showAtLocation(action_bar, Gravity.NO_GRAVITY, 0, action_bar.getBottom());
        } else {
            window.showAsDropDown(action_bar);
        }
        window.update();
        // Called after showing, so the menu's labels and listeners match the committed filters
        // each time it opens.
        setScreening();
    }

    /**
     * Seeds the pending fields and menu views from the committed filters and wires every control.
     * The controls change only pending fields, which the confirm button commits and any dismissal
     * clears through resetScreening.
     */
    private void setScreening() {

        // Tapping the shadow area or cancel only dismisses. The dismiss listener then discards the
        // pending choices, so nothing is applied.
        business_sliding_menu.findViewById(R.id.b_sliding_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        TextView b_sliding_cancle = (TextView) business_sliding_menu.findViewById(R.id.b_sliding_cancel);
        b_sliding_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        tv_status = (TextView) business_sliding_menu.findViewById(R.id.b_sliding_status);
        ImageView arrow_status = (ImageView) business_sliding_menu.findViewById(R.id.b_sliding_arrow1);
        // 设置状态
        if (listStatus != null && listStatus.size() > 0) {
            // With no status committed, the entry whose text equals all_string is looked up, and
            // its key is adopted as step and its text shown.
            if (step == 0) {
                for (int i = 0; i < listStatus.size(); i++) {
                    if (all_string.equals(listStatus.get(i).val)) {
                        step = listStatus.get(i).key;
                        tv_status.setText(listStatus.get(i).val);
                    }
                }
            } else {
                // Otherwise the entry with the committed key is found, and step_temp starts from
                // it, so confirming without a change keeps the same status.
                for (int i = 0; i < listStatus.size(); i++) {
                    if (step == listStatus.get(i).key) {
                        step = listStatus.get(i).key;
                        step_temp = listStatus.get(i).key;
                        tv_status.setText(listStatus.get(i).val);
                    }
                }
            }
        }
        tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listStatus != null && listStatus.size() > 0) {
                    showNewSingleDialogForAction(listStatus, tv_status);
                }
            }
        });
        arrow_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listStatus != null && listStatus.size() > 0) {
                    showNewSingleDialogForAction(listStatus, tv_status);
                }
            }
        });

        tv_follower = (TextView) business_sliding_menu.findViewById(R.id.b_sliding_follower);
        TextView follower_sel = (TextView) business_sliding_menu.findViewById(R.id.b_sliding_sel_follower);
        follower_del = (ImageView) business_sliding_menu.findViewById(R.id.b_sliding_del);
        // 跟进人
        if (followID != 0) {
            // A committed follower seeds the pending id and name and shows the delete icon.
            followID_temp = followID;
            follow_name_temp = followerName;
            tv_follower.setText(follow_name_temp);
            // When both lists exist, the pending name is pointed at the committed list object.
            if (mFollowsBeanList_temp != null) {
                if (mFollowsBeanList != null) {
                    mFollowsBeanList_temp = mFollowsBeanList;
                }
            }
            // An empty pending list gets a bean for the committed follower, so the picker receives
            // it.
            if (mFollowsBeanList_temp != null && mFollowsBeanList_temp.size() == 0) {
                UserMsgBean.UserMsgDetail.UserMsg.FollowsBean followbean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
                followbean.id = String.valueOf(followID_temp);
                followbean.name = follow_name_temp;
                mFollowsBeanList_temp.add(followbean);
            }
            follower_del.setVisibility(View.VISIBLE);
        } else {
            tv_follower.setText("");
            follower_del.setVisibility(View.GONE);
        }
        follower_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跟进人
                Intent follower_intent = new Intent(getApplicationContext(), EmployeeSelectActivity.class);
                // from 5 and isScreening true are passed to the picker. onActivityResult picks up
                // its reply by result code 2010.
                follower_intent.putExtra("from", 5);
                follower_intent.putExtra("followsBeanList", mFollowsBeanList_temp);
                follower_intent.putExtra("isScreening", true);
                startActivityForResult(follower_intent, 1009);
            }
        });
        follower_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears only the pending follower; the committed one stays until confirm.
                followID_temp = 0;
                follow_name_temp = "";
                tv_follower.setText(follow_name_temp);
                follower_del.setVisibility(View.GONE);
                if (mFollowsBeanList_temp != null && mFollowsBeanList_temp.size() > 0) {
                    mFollowsBeanList_temp.clear();
                }
            }
        });

        // 是否为新客户：老客户
        old_customer_iv = (ImageView) business_sliding_menu.findViewById(R.id.b_sliding_old_customer_iv);
        // Shows the committed customer kind as two exclusive options. type_temp is seeded only for
        // 1 or 2.
        old_customer_tv = (TextView) business_sliding_menu.findViewById(R.id.b_sliding_old_customer_tv);
        // 新客户
        new_customer_iv = (ImageView) business_sliding_menu.findViewById(R.id.b_sliding_new_customer_iv);
        new_customer_tv = (TextView) business_sliding_menu.findViewById(R.id.b_sliding_new_customer_tv);
        if (type == 0) {
            old_customer_iv.setImageResource(R.mipmap.icon_default_cicle);
            old_customer_tv.setTextColor(getResources().getColor(R.color.item_left));
            new_customer_iv.setImageResource(R.mipmap.icon_default_cicle);
            new_customer_tv.setTextColor(getResources().getColor(R.color.item_left));
        } else if (type == 1) {
            type_temp = type;
            old_customer_iv.setImageResource(R.mipmap.icon_select_select);
            old_customer_tv.setTextColor(getResources().getColor(R.color.login_button_color));
            new_customer_iv.setImageResource(R.mipmap.icon_default_cicle);
            new_customer_tv.setTextColor(getResources().getColor(R.color.item_left));
        } else if (type == 2) {
            type_temp = type;
            new_customer_iv.setImageResource(R.mipmap.icon_select_select);
            new_customer_tv.setTextColor(getResources().getColor(R.color.login_button_color));
            old_customer_iv.setImageResource(R.mipmap.icon_default_cicle);
            old_customer_tv.setTextColor(getResources().getColor(R.color.item_left));
        }
        old_customer_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the kind that is already committed does nothing. Otherwise message 0
                // (old) or 1 (new) goes to mHandler, which repaints both options and sets
                // type_temp.
                if (type == 1) {
                    return;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        });
        new_customer_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    return;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });

        // 时间
        b_sliding_time = (TextView) business_sliding_menu.findViewById(R.id.b_sliding_time);
        // Labels for followTime 1 to 3 match the timeList entries with the same ids. The pending
        // value is seeded only when a time filter is set.
        if (followTime == 0) {
            b_sliding_time.setText("");
        } else if (followTime == 1) {
            followTime_temp = followTime;
            b_sliding_time.setText(getResources().getString(R.string.exceed_ten_day));
        } else if (followTime == 2) {
            followTime_temp = followTime;
            b_sliding_time.setText(getResources().getString(R.string.exceed_fifteen_day));
        } else if (followTime == 3) {
            followTime_temp = followTime;
            b_sliding_time.setText(getResources().getString(R.string.exceed_one_month));
        }
        ImageView arrow_time = (ImageView) business_sliding_menu.findViewById(R.id.b_sliding_arrow2);

        b_sliding_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time picker writes only followTime_temp and this label.
                showNewSingleDialogForTime(timeList, b_sliding_time);
            }
        });
        // 时间
        arrow_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewSingleDialogForTime(timeList, b_sliding_time);
            }
        });

        // 确定
        TextView b_sliding_sure = (TextView) business_sliding_menu.findViewById(R.id.b_sliding_sure);
        // 重置
        TextView b_sliding_reset = (TextView) business_sliding_menu.findViewById(R.id.b_sliding_reset);
        // Confirm copies all four pending filters into the committed fields, resets to page 1 with
        // an empty list and reloads. It then dismisses the popup, which also clears the pending
        // fields through resetScreening.
        b_sliding_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1
                step = step_temp;

                // 2
                followID = followID_temp;
                followerName = follow_name_temp;

                // 3
                type = type_temp;

                // 4
                followTime = followTime_temp;

                // When a pending follower list exists, the committed name ends up referring to
                // that same list object.
                if (mFollowsBeanList_temp != null) {
                    if (mFollowsBeanList == null) {
                        mFollowsBeanList = new ArrayList<>();
                    }
                    mFollowsBeanList.clear();
                    mFollowsBeanList = mFollowsBeanList_temp;
                }

                currentPage = 1;

                if (mList != null) {
                    mList.clear();
                }
                getData(step);

                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        // Reset clears the pending choices and the menu only. The list is not reloaded, and the
        // committed filters stay until confirm.
        b_sliding_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScreening();
            }
        });

        // Runs on every dismissal, including after confirm, so pending values last for one opening
        // only; the next opening reseeds them from the committed fields.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetScreening();
            }
        });
    }

    /**
     * Needs the menu views found by setScreening, so it runs only after the popup has opened. It
     * never touches the committed filters.
     */
    private void resetScreening() {
        // 清除所有的选中
        // 1
        step_temp = 0;
        tv_status.setText(all_string);

        // 2
        followID_temp = 0;
        follow_name_temp = "";
        tv_follower.setText(follow_name_temp);
        follower_del.setVisibility(View.GONE);
        if (mFollowsBeanList_temp != null) {
            mFollowsBeanList_temp.clear();
        }

        // 3
        old_customer_iv.setImageResource(R.mipmap.icon_default_cicle);
        old_customer_tv.setTextColor(getResources().getColor(R.color.item_left));
        new_customer_iv.setImageResource(R.mipmap.icon_default_cicle);
        new_customer_tv.setTextColor(getResources().getColor(R.color.item_left));
        type_temp = 0;

        // 4
        b_sliding_time.setText("");
        followTime_temp = 0;
    }

    /**
     * Builds a new bottom dialog on each call. A pick sets the label and followTime_temp from the
     * entry's id, then closes the dialog.
     */
    private void showNewSingleDialogForTime(final List<SampleBean1> timeList, final TextView b_sliding_time) {

        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog2 = CommonUtils.createBottomDialog(BusinessActivity.this, view);

        ListView single_lv = (ListView) view.findViewById(R.id.single_lv);

        SingleSelectAdapter singleSelectAdapter = new SingleSelectAdapter(BusinessActivity.this, timeList);
        single_lv.setAdapter(singleSelectAdapter);

        single_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                b_sliding_time.setText(timeList.get(position).name);
                followTime_temp = timeList.get(position).id;
                mDialog2.dismiss();
            }
        });
        mDialog2.show();
    }

    /**
     * Shows the delete icon only while a pending follower id is set.
     */
    private void setFollowDelImg() {
        if (followID_temp != 0) {
            follower_del.setVisibility(View.VISIBLE);
        } else {
            follower_del.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as the time picker, for status: the picked entry's val becomes the label and its
     * key becomes step_temp.
     */
    private void showNewSingleDialogForAction(final List<BusinessBean.Business.BusinessTypeSmallBean> list, final TextView tv_status) {

        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog = CommonUtils.createBottomDialog(BusinessActivity.this, view);

        ListView single_lv = (ListView) view.findViewById(R.id.single_lv);

        SingleSelectAdapterForBusinessStatus singleSelectAdapter = new SingleSelectAdapterForBusinessStatus(BusinessActivity.this, list);
        single_lv.setAdapter(singleSelectAdapter);

        single_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_status.setText(list.get(position).val);
                step_temp = list.get(position).key;
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Created with the activity, so it is bound to the main thread's looper and messages from the
     * customer-kind icons run there. what 0 selects old customer (type_temp 1) and what 1 selects
     * new customer (type_temp 2).
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    old_customer_iv.setImageResource(R.mipmap.icon_select_select);
                    old_customer_tv.setTextColor(getResources().getColor(R.color.login_button_color));
                    new_customer_iv.setImageResource(R.mipmap.icon_default_cicle);
                    new_customer_tv.setTextColor(getResources().getColor(R.color.item_left));
                    type_temp = 1;// 老客户
                    break;

                case 1:
                    new_customer_iv.setImageResource(R.mipmap.icon_select_select);
                    new_customer_tv.setTextColor(getResources().getColor(R.color.login_button_color));
                    old_customer_iv.setImageResource(R.mipmap.icon_default_cicle);
                    old_customer_tv.setTextColor(getResources().getColor(R.color.item_left));
                    type_temp = 2;// 新客户
                    break;
            }
        }
    };

    /**
     * Default back handling runs first. Then both popups are dismissed if open, and the activity
     * is finished explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (window != null && window.isShowing()) {
            window.dismiss();
        }

        if (sortWindow != null && sortWindow.isShowing()) {
            sortWindow.dismiss();
        }

        BusinessActivity.this.finish();
    }

    /**
     * Dispatches on resultCode alone. 2010 carries the picked follower, and 1000, 1001 and 1002
     * each empty the list and reload from page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2010) {
            if (data == null) {
                return;
            }
            follower_id = data.getStringExtra("follower_id");
            follower_name = data.getStringExtra("follower_name");
            // Both extras must be non-empty. The pending list is then replaced by one bean for
            // that follower.
            if (!TextUtils.isEmpty(follower_id) && !TextUtils.isEmpty(follower_name)) {
                if (mFollowsBeanList_temp == null) {
                    mFollowsBeanList_temp = new ArrayList<>();
                }
                mFollowsBeanList_temp.clear();
                UserMsgBean.UserMsgDetail.UserMsg.FollowsBean followbean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
                followbean.id = follower_id;
                followbean.name = follower_name;
                mFollowsBeanList_temp.add(followbean);
                // follower_id must be a decimal integer string, because Integer.valueOf throws
                // NumberFormatException otherwise.
                followID_temp = Integer.valueOf(follower_id);
                follow_name_temp = follower_name;
                tv_follower.setText(follow_name_temp);

                setFollowDelImg();
            }
        } else if (resultCode == 1000) {
            // 刷新页面
            mList.clear();
            currentPage = 1;
            connectNet();
        } else if (resultCode == 1001) {
            // 刷新页面
            mList.clear();
            currentPage = 1;
            connectNet();
        } else if (resultCode == 1002) {
            // 刷新页面
            mList.clear();
            currentPage = 1;
            connectNet();
        }
    }

    // 通过EventBus接收事件
    public void onEvent(String msg) {
        // 更新列表
        mList.clear();
        // Any String posted to the default EventBus lands here. Its text is ignored, and the list
        // reloads from page 1.
        currentPage = 1;
        connectNet();
    }

    // 控制箭头旋转
    private void arrowAnimation(boolean ifdown) {
        // Rotates around the centre: 180 degrees while the sort popup is open, 0 when it is
        // closed. The pivot uses the view's current size, so it is centred once the arrow has been
        // laid out.
        if (ifdown) {
            business_sort_arrow.setPivotX(business_sort_arrow.getWidth() / 2);
            business_sort_arrow.setPivotY(business_sort_arrow.getHeight() / 2);
            business_sort_arrow.setRotation(180);
        } else {
            business_sort_arrow.setPivotX(business_sort_arrow.getWidth() / 2);
            business_sort_arrow.setPivotY(business_sort_arrow.getHeight() / 2);
            business_sort_arrow.setRotation(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * Unregisters from EventBus so that no events reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

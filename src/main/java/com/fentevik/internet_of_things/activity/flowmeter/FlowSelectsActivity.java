/*
 * Shows a paged list of flow meters for multi-selection and returns the picked rows to the caller.
 * loadData reads the prior picks from the "data" extra, wires pull-to-refresh and load-more in
 * setData, then connectNet starts page 1; each getData response is merged into mList, which the
 * adapter shares. Rows whose id matches a prior pick are marked selected and added to mSelectList,
 * and adapter callbacks add or remove rows as the user toggles them. A search screen can add one
 * more pick through onActivityResult. Pressing the right title button returns the picks with
 * result code 100.
 */
package com.fentevik.internet_of_things.activity.flowmeter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.adapter.flow.FlowMeterItemSelectsAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.EventUtil;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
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

public class FlowSelectsActivity extends BaseActivity {

    public static final String TAG = FlowSelectsActivity.class.getSimpleName();
    @ViewInject(value = R.id.ptrlistview)
    private ListView mListView;

    @ViewInject(value = R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(value = R.id.nodata_rl)
    private RelativeLayout nodata;
    @ViewInject(value = R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(value = R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(value = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(value = R.id.tv_right)
    private TextView tv_right;

    protected FlowMeterItemSelectsAdapter adapter;
    protected FlowListBean bean;
    private Context context;
    private String uid;
    private String user_id;
    private String token;
    private boolean isUp;
    private boolean isDown;
    private int currentPage;
    /**
     * All rows loaded so far, in page order; the adapter is built on this same list, so it is
     * cleared on a full reload and appended to on load-more.
     */
    private List<FlowListBean.FlowList.FlowListDetail> mList = new ArrayList<>();
    /**
     * Picks passed in by the caller under "data"; may be null when the extra is absent, which
     * every use checks for.
     */
    private ArrayList<FlowListBean.FlowList.FlowListDetail> mInitSelectList = new ArrayList<>();
    /**
     * Rows currently picked; entries are the same objects held in mList, which is what lets
     * onItemDelSelect remove them by object.
     */
    private ArrayList<FlowListBean.FlowList.FlowListDetail> mSelectList = new ArrayList<>();

    @ViewInject(value = R.id.flow_search)
    private LinearLayout search;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flow_selects;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The loading overlay plays an animated GIF while a request is in flight; connectNet shows
        // it and every callback hides it.
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        // The application context is used for toasts, preferences and the adapter, so none of them
        // hold this activity.
        context = this.getApplicationContext();
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void loadData() {
        tv_title.setText(getString(R.string.flow_meter));
        tv_right.setText(getString(R.string.sure));
        // 初始化逻辑得到设备选择列表
        mInitSelectList = (ArrayList<FlowListBean.FlowList.FlowListDetail>) getIntent().getSerializableExtra("data");

        // setData must run before connectNet because it reads user_id, which getData sends as the
        // "cid" filter.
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
    @OnClick(value = {R.id.iv_back, R.id.net_try, R.id.flow_search,R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.net_try:
                connectNet();
                break;
            case R.id.flow_search:
                Intent i = new Intent(this, SearchActivity.class);
                // The search screen is opened for picking (for_sel) and scoped to the same user;
                // its answer comes back through onActivityResult with result code 200.
                i.putExtra("search_type", 101);
                i.putExtra("for_sel", true);
                i.putExtra("user_id", user_id);
                startActivityForResult(i, 1);
                break;
            case R.id.tv_right:
                Intent intent = new Intent();
                // The result holds mSelectList plus the prior picks from mInitSelectList that lie
                // on pages not yet loaded.
                ArrayList<FlowListBean.FlowList.FlowListDetail> picks = new ArrayList<>(mSelectList);
                if (mInitSelectList != null) {
                    for (FlowListBean.FlowList.FlowListDetail init : mInitSelectList) {
                        boolean loaded = false;
                        for (FlowListBean.FlowList.FlowListDetail row : mList) {
                            // Example: prior picks {3, 40} with ids 1 to 10 loaded; 3 is already
                            // in mSelectList if still ticked, while 40 is appended here, so a pick
                            // on an unloaded page survives, but a loaded one the user unticked is
                            // dropped.
                            if (row.id == init.id) {
                                loaded = true;
                                break;
                            }
                        }
                        if (!loaded) {
                            picks.add(init);
                        }
                    }
                }
                intent.putExtra("data", picks);
                // The caller receives the combined list under "data" with result code 100.
                setResult(100,intent);
                finish();
                break;
        }
    }

    /**
     * 数据连接网络
     */
    private void connectNet() {
        // Always restarts from page 1, both on first load and when the retry button is tapped.
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            // The list is emptied before the request, but isDown stays unchanged, so getData
            // appends page 1 onto an empty list.
            mList.clear();
            loading.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化数据
     */
    private void setData() {
        currentPage = 1;
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        user_id = getIntent().getStringExtra("userId");


        //下拉刷新、上拉加载初始化
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // The footer is a placeholder; load-more is triggered automatically as the list nears its
        // end, even when the content does not fill the screen.
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // isDown makes getData replace the list and selections; isUp makes an empty page
                // count as the end of data rather than as "no data".
                isDown = true;
                isUp = false;
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    currentPage = 1;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // The header is closed after a fixed 1300 ms whether or not the request has
                // finished or even started.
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
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    // The page number is advanced before the request and not rolled back when the
                    // network is missing or the request fails.
                    currentPage++;
                    getData();
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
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
     * 获取数据
     */
    private void getData() {

        Map<String, String> params = new HashMap<>();
        params.put("status", String.valueOf(2));
        params.put("currentPage", String.valueOf(currentPage));
        // Without a user id, or with "-1", no "cid" is sent, so the list is not filtered by
        // customer.
        if (!TextUtils.isEmpty(user_id) && !user_id.equals("-1")) {
            params.put("cid", user_id);
        }
        HttpUtils.requestNormalStringWithLogTag(this.getApplicationContext(), "getFlowList", UrlConfig.BASE_URL + UrlConfig.FLOW_LIST, params, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String result) {
                loading.setVisibility(View.GONE);
                // The response is first parsed as the common envelope to read its code, and only
                // on code 0 parsed again as the full list bean.
                CommonRespBean respBean = JSON.parseObject(result, CommonRespBean.class);
                if (respBean.code == 0) {
                    bean = JSON.parseObject(result, FlowListBean.class);
                    // Publishes the total device count on the default event bus and also stores it
                    // under "flow_all_number" for other screens.
                    EventBus.getDefault().post(new EventUtil(bean.data.count, 0,false));
                    //保存设备总数
                    if (context != null) {
                        SharedPreferencesUtils.saveParam(context, "flow_all_number", bean.data.count);
                    }
                    if (bean.code == 0) {
                        // Load-more is enabled only when the total count is above 10; a count of
                        // 8, for example, disables it after the first page.
                        if (bean.data.count > 10) {
                            mRefreshLayout.setEnableLoadmore(true);
                        } else {
                            mRefreshLayout.setEnableLoadmore(false);
                        }

                        //如果是刷新则清空后添加，如果是加载更多则追加到集合里
                        if (isDown) {
                            // On pull-to-refresh both lists are rebuilt from scratch, and the
                            // prior-pick matching below reselects rows from mInitSelectList.
                            mList.clear();
                            mSelectList.clear();
                        }
                        //数据刷新
                        if (bean.data.list.size() > 0) {

                            // 选中当前列表中之前已选的设备
                            if(mInitSelectList!=null&&mInitSelectList.size()!=0)
                                for(int i=0;i<bean.data.list.size();i++)
                                {
                                    for(int j=0;j<mInitSelectList.size();j++)
                                    {
                                        // Nested scan of each new row against every prior pick; a
                                        // matching row is flagged for the adapter and stored in
                                        // mSelectList.
                                        if(mInitSelectList.get(j).id==bean.data.list.get(i).id)
                                        {
                                            bean.data.list.get(i).isSelected = true;
                                            mSelectList.add(bean.data.list.get(i));
                                        }
                                    }
                                }

                            mListView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                            mList.addAll(bean.data.list);
                            if (adapter == null) {
                                // The adapter is made once; later pages only pass the grown mList
                                // through update.
                                adapter = new FlowMeterItemSelectsAdapter(context, mList, new FlowMeterItemSelectsAdapter.OnItemSelectListener() {

                                    @Override
                                    public void onItemSelect(int position) {
                                        // Positions index into mList, which is the list the
                                        // adapter displays.
                                        mSelectList.add(mList.get(position));
                                    }

                                    @Override
                                    public void onItemDelSelect(int position) {
                                        mSelectList.remove(mList.get(position));
                                    }
                                });
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.update(mList);
                            }
                        } else {
                            //不是第一页，是上拉操作
                            if (isUp && currentPage > 1) {
                                Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mListView.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                } else if (respBean.code == 404) {
                    // Code 404 clears the stored "mobile" value and sends the user back to login,
                    // closing this screen.
                    SharedPreferencesUtils.saveParam(context, "mobile", "");
                    Intent pacman = new Intent(context, LoginActivity.class);
                    startActivity(pacman);
                    finish();
                } else {
                    Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure() {
                // Both network failure and error status show the no-network panel, whose retry
                // button calls connectNet.
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }

            @Override
            public void error(int code) {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 200 from the search screen is handled; requestCode is not checked, and
        // nothing happens before the first page has built the adapter.
        if (resultCode == 200) {
            if (data == null || adapter == null)
                return;

            int flow_id = data.getIntExtra("flow_id", -1);
            String flow_name = data.getStringExtra("flow_name");

            // 将搜索选中的设备加入已选列表
            if(mSelectList==null||mSelectList.size()==0) {
                mSelectList=new ArrayList<>();
                // The searched device is only picked if it is among the rows already loaded; an id
                // on an unloaded page adds nothing.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (adapter.getList().get(i).id == flow_id) {
                        adapter.getList().get(i).isSelected = true;
                        mSelectList.add(adapter.getList().get(i));
                    }
                }
                adapter.notifyDataSetChanged();
            }else if(mSelectList!=null&&mSelectList.size()!=0){
                boolean isNeedAdd=false;
                for(int i=0;i<mSelectList.size();i++)
                {
                    if(mSelectList.get(i).id==flow_id)
                    {
                        // The flag is set when the id is already picked, so the add below runs
                        // only for a new id and never duplicates a pick.
                        isNeedAdd=true;
                        break;
                    }
                }
                if(!isNeedAdd)
                {
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        if (adapter.getList().get(i).id == flow_id) {
                            adapter.getList().get(i).isSelected = true;
                            mSelectList.add(adapter.getList().get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}

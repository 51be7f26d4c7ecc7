/*
 * Searches the store list by keyword and product type, shows the results page by page in a
 * pull-to-refresh list, and in select mode lets the user pick products to return to the caller.
 * The search button, pull-to-refresh, load-more and the update broadcast set currentPage and
 * isRefresh and then call requestData. getStoreLists posts pType, kw and page, and parseData then
 * creates, appends to or replaces the adapter's list. The state field ties the response handlers
 * to resetLayoutState and to what tv_add does when pressed. In select mode mSelectListBeans,
 * seeded from the "mProductListBeans" extra, is toggled by row clicks and returned with result
 * code 5 by the save button.
 */
package com.fentevik.internet_of_things.function.crm.product.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderDetailBean;
import com.fentevik.internet_of_things.function.crm.product.adapter.AdapterProductSearchList;
import com.fentevik.internet_of_things.function.crm.product.bean.StoreListBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品搜索界面
 */
public class SearchResultActivity extends BaseActivity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;

    @ViewInject(R.id.actionbar_back)
    private ImageView back;

    @ViewInject(R.id.search_tv)
    private TextView search;

    @ViewInject(R.id.listView_search)
    ListView listView_search;

    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;

    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;

    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;

    @ViewInject(R.id.tv_add)
    TextView tv_add;

    @ViewInject(R.id.actionbar_save)
    TextView actionbar_save;

    @ViewInject(R.id.search_et)
    private EditText search_et;

    private String uid, token;
    /**
     * One-based page number sent as "page"; reset to 1 by search, refresh and broadcast, and
     * increased by load-more.
     */
    public int currentPage = 1;
    private AdapterProductSearchList mAdapter;
    //请求下来的网络状态,0--有数据；1--无数据；2--请求失败
    private int state, totalNums;
    private boolean isDown;
    /**
     * True only after a load-more; parseData uses it to show "no more data" when a later page
     * comes back empty.
     */
    private boolean isUp;
    private String keyWords;
    /**
     * When true, the next non-empty page replaces the list instead of being appended to it. It is
     * set by the search button, by pull-to-refresh and by the update broadcast.
     */
    private boolean isRefresh=false;
    /**
     * Sent as the "pType" parameter, copied into selected beans and passed to the detail and add
     * screens; it also picks the text in resetLayoutState.
     */
    private int pType=0;
    private boolean isSelectModel;
    /**
     * Goods picked in select mode, matched to list rows by product_id; the list stays the same
     * across pages and refreshes, so choices made on earlier pages are kept.
     */
    private ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> mSelectListBeans;

    public static final String PRODUCT_ID="product_id";
    public static final String P_TYPE="pType";
    public static final String IS_SELECT="isSelect";
    /**
     * Request code used when opening ActivityAddProduct from the no-data layout.
     */
    public static final int ADD_PRODUCT_REQUEST_CODE=1;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    @ViewInject(R.id.iv_clear)
    ImageView iv_clear;

    @Override
    protected void initView(Bundle savedInstanceState) {
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionUtils.UPDATE_PRODUCT_LIST_ACTION);
        // Registered here and unregistered in onDestroy; the receiver triggers a reload from page
        // 1.
        registerReceiver(broadcastReceiver, filter);
        ((CustomGifView)loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.search));
        back.setVisibility(View.VISIBLE);
    }


    @Override
    protected void loadData() {
      uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
      token = (String) SharedPreferencesUtils.getParam(this, "token", "");
      pType=getIntent().getIntExtra(P_TYPE,0);
        isSelectModel=getIntent().getBooleanExtra(IS_SELECT,false);
        if(isSelectModel){
            actionbar_save.setVisibility(View.VISIBLE);
        }
        // Unchecked cast of the caller's selection; a missing extra gives an empty list, so later
        // code can index it without null checks.
        mSelectListBeans= (ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean>) getIntent().getSerializableExtra("mProductListBeans");
        if(mSelectListBeans==null){
            mSelectListBeans=new ArrayList<>();
        }
      // Nothing in this method starts a request; the list fills only after search, refresh or the
      // broadcast.
      loading.setVisibility(View.GONE);
    }

    @Override
    protected void initViewListener() {

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        // Auto load-more together with loading while the content is not full lets a short first
        // page pull in the next page without a swipe.
        mRefreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能（非必须）
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);//开启自动加载功能（非必须）
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh resets currentPage and sets isRefresh, so page 1 replaces
                // the current list.
                isRefresh = true;
                isDown = true;
                isUp = false;
                currentPage = 1;
                requestData();
                // The header is closed after a fixed 1300 ms, whether or not the request has
                // finished by then.
                listView_search.postDelayed(new Runnable() {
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
                // The page number is raised before the request and is not lowered again if that
                // page comes back empty or fails.
                currentPage++;
                requestData();
                listView_search.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });

        listView_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the row's isSelect, then brings mSelectListBeans in line: if the product
                // is not there yet, a GoodsBean copy of the row's fields is added; otherwise the
                // entry at the found index is removed. Clicking a row twice therefore adds and
                // then removes it.
                if(isSelectModel){
                    mAdapter.getLists().get(position).isSelect=!mAdapter.getLists().get(position).isSelect;
                    mAdapter.notifyDataSetChanged();
                    int tag=isContans(mSelectListBeans,mAdapter.getLists().get(position));
                    if(tag==-1){
                        OrderDetailBean.DataBean.GoodListsBean.GoodsBean tempBean=new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
                        tempBean.product_id=mAdapter.getLists().get(position).id;
                        tempBean.product_name=mAdapter.getLists().get(position).name;
                        tempBean.brand=mAdapter.getLists().get(position).brand;
                        tempBean.category=mAdapter.getLists().get(position).categoryName;
                        tempBean.pic=mAdapter.getLists().get(position).pic;
                        tempBean.sale_price=mAdapter.getLists().get(position).salePrice;
                        tempBean.point=mAdapter.getLists().get(position).point;
                        tempBean.model=mAdapter.getLists().get(position).model;
                        tempBean.pType=pType;
                        tempBean.isSelect=mAdapter.getLists().get(position).isSelect;
                        mSelectListBeans.add(tempBean);
                    }else {
                        mSelectListBeans.remove(tag);
                    }
                }else {
                    // Outside select mode a click opens the product detail for the row's id with
                    // the current pType as "type".
                    Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
                    intent.putExtra(PRODUCT_ID, mAdapter.getLists().get(position).id);
                    intent.putExtra("type",pType);
                    startActivity(intent);
                }
            }
        });

        listView_search.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press offers deletion in both modes; returning true consumes the event,
                // so no click follows.
                showDeleteItemDialog(position);
                return true;
            }
        });

        tv_add.setOnClickListener(this);
        search.setOnClickListener(this);
        actionbar_save.setOnClickListener(this);

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the search field holds text.
                if(s.length()<=0){
                    iv_clear.setVisibility(View.GONE);
                }else {
                    if(!iv_clear.isShown()){
                        iv_clear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        iv_clear.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    private void requestData() {
        getStoreLists();
    }

    /**
     * 库存列表---network
     */
    private void getStoreLists(){
        // Raw map of string parameters; "kw" is left out when the field is empty, e.g. page 3 of
        // type 0 for "abc" sends pType=0, kw=abc, page=3.
        Map map=new HashMap<>();
        map.put("pType",String.valueOf(pType));
        if(!TextUtils.isEmpty(search_et.getText())){
            map.put("kw",search_et.getText().toString());
        }
        map.put("page",String.valueOf(currentPage));
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "SearchResultActivity getStoreLists", UrlConfig.BASE_URL + UrlConfig.STORE_LIST, map, 1, new HttpCallBackListener() {
            @Override
            public void success(int responseCode, String result) {
                parseData(result);
                loading.setVisibility(View.GONE);
            }
            @Override
            public void error(int responseCode) {
                // An HTTP error shows the no-data layout (state 1), where tv_add opens the add
                // screen; a failure shows the network layout (state 2), where tv_add retries.
                state = 1;
                resetLayoutState();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void failure() {
                state = 2;
                resetLayoutState();
                loading.setVisibility(View.GONE);
            }
        });
    }

    protected void parseData(String data) {
        LogUtils.i("store list result:"+data);
        StoreListBean bean = JSON.parseObject(data, StoreListBean.class);
        // A successful code with a non-empty list is shown; a successful code with no rows falls
        // to the next branch, and any other code goes to the last.
        if (bean.code == 0 && bean.data != null && bean.data.list != null && bean.data.list.size() != 0) {
            state = 0;
            resetLayoutState();
            //用来判断在尾部上拉加载时是否还有更多数据，总数不大于10表示已经是全部数据了
            totalNums = bean.data.total;
            // Load-more is enabled only when the server total is above 10: a total of 8 turns it
            // off, while 25 turns it on until an empty page comes back.
            if (totalNums > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            if(isSelectModel){
               // Rows already in mSelectListBeans are marked selected before display, so pages
               // loaded later show earlier choices.
               bean.data.list=checkSelectState(bean.data.list);
            }
            // The first page builds the adapter, a non-refresh page is added to the end of the
            // list, and a refresh replaces the list; each path clears isRefresh so that later
            // pages are added to the end.
            if (mAdapter == null) {
                mAdapter=new AdapterProductSearchList(this,bean.data.list,isSelectModel);
                listView_search.setAdapter(mAdapter);
                isRefresh = false;
            } else if (!isRefresh) {
                // The new rows are appended to the adapter's own list, which is then passed back
                // through setLists.
                mAdapter.getLists().addAll(bean.data.list);
                mAdapter.setLists(mAdapter.getLists());
                isRefresh = false;
            } else {
                mAdapter.setLists(bean.data.list);
                isRefresh = false;
            }
        } else if (bean.code == 0) {
            // An empty page shows the no-data layout only when nothing is shown yet or a refresh
            // asked for a new list; an empty load-more page keeps the rows already shown.
            if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0 || isRefresh) {
                state = 1;
                resetLayoutState();
            }
            // An empty page reached by load-more past page 1 ends paging: a toast is shown and
            // load-more is turned off until a later page re-enables it.
            if (currentPage > 1 && isUp) {
                Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.setEnableLoadmore(false);
            }
        } else {
            // The server message is shown only when it is not empty.
            if (!TextUtils.isEmpty(bean.msg)) {
                Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
            }
            state = 3;  //接口返回错误码
            resetLayoutState();
        }
    }

    //筛查筛选状态
    private ArrayList<StoreListBean.DataBean.ListBean> checkSelectState(ArrayList<StoreListBean.DataBean.ListBean> list){
        // For each selected bean, isEdit is reset and the first row with the same id is marked
        // selected and given the current pType; rows without a match keep the selection flag
        // parsed from the response.
        if(mSelectListBeans==null){return list;}
        if(list==null){return null;}
        for(int i=0;i<mSelectListBeans.size();i++){
            mSelectListBeans.get(i).isEdit=false;
            for(int j=0;j<list.size();j++){
                if(mSelectListBeans.get(i).product_id.equals(list.get(j).id)){
                    list.get(j).isSelect=true;
                    list.get(j).pType=pType;
                    break;
                }
            }
        }
        return list;
    }

    private void showDeleteItemDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(SearchResultActivity.this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getString(R.string.confirm_delete));
        ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                deleteProductById(position);
            }
        });
        ad.setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * 删除当前库存
     */
    private void deleteProductById(final int position){
        Map<String,String> map=new HashMap<>();
        // The row is taken by the position captured when the long press opened the dialog, and
        // only its id is sent.
        map.put("id",mAdapter.getLists().get(position).id);
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.STORE_DELETE, map, 1, new HttpCallBackListener() {
            @Override
            public void success(int responseCode, String result) {
                CommonRespBean bean= JSON.parseObject(result,CommonRespBean.class);
                if(bean==null){
                    return;
                }
                // On code 0 the row is removed locally and totalNums is lowered by one; when it
                // reaches 0 the no-data layout is shown. Error and failure callbacks show nothing.
                if(bean.code==0){
                    mAdapter.getLists().remove(position);
                    mAdapter.notifyDataSetChanged();
                    totalNums--;//同步减少当前库存数量
                    if(totalNums==0){
                        state=1;
                        resetLayoutState();
                    }
                }else if(!TextUtils.isEmpty(bean.msg)){
                    Toast.makeText(getApplicationContext(),bean.msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(int responseCode) {

            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Returns the index of the first GoodsBean whose product_id equals the row's id, or -1 when
     * there is none or either argument is null; the click handler uses -1 to mean add and any
     * other value to mean remove.
     */
    private int isContans(List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> list, StoreListBean.DataBean.ListBean sourceBean){
        if(sourceBean==null||list==null){return -1;}
        int flag=-1;
        for(int i=0;i<list.size();i++){
            if(list.get(i).product_id.equals(sourceBean.id)){
                flag=i;
                break;
            }
        }
        return flag;
    }

    /**
     * 根据不同状态显示对应布局
     */
    private void resetLayoutState() {
        // State 0 shows the list; states 1 and 2 hide it and show the placeholder with its own
        // icon, message and tv_add label.
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                listView_search.setVisibility(View.VISIBLE);
                break;
            case 1:   //无数据
                listView_search.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_store_data);
                String storeString=getString(R.string.no_data);
                tv_no_data.setText(storeString);
                tv_add.setText(getString(R.string.add));
                break;
            case 2:
                listView_search.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getString(R.string.net_wrong));
                tv_add.setText(getString(R.string.load_aging));
                String s=pType==0?getString(R.string.product):getString(R.string.part_string);
               break;
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter holds only this action; a match reloads from page 1 and replaces the
            // list, with the current search text as the keyword.
            if (action.equals(ReceiverActionUtils.UPDATE_PRODUCT_LIST_ACTION)) {

                isRefresh = true;
                currentPage = 1;
                requestData();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.actionbar_back:
                onBackPressed();
            break;
            case R.id.actionbar_save:
                Intent backIntent=new Intent();
                // The save button returns the whole selection, including items added or removed on
                // any page, under result code 5.
                backIntent.putExtra("mProductListBeans",mSelectListBeans);
                setResult(5,backIntent);
                finish();
            break;
            case R.id.iv_clear:
                // Clearing the text does not reload; the next search then sends no "kw" parameter.
                search_et.setText("");
                break;
            case R.id.search_tv:
                //隐藏键盘
               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
               imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);

                // A new search restarts at page 1 and replaces the current list with the first
                // page for the current keyword.
                isRefresh = true;
                currentPage = 1;
                requestData();
            break;
            case R.id.tv_add:
                // What tv_add does depends on the last state: 1 opens the add screen for a result,
                // 2 retries with the current page, and any other state does nothing.
                switch (state) {
                    case 1:
                        Intent intent=new Intent(this,ActivityAddProduct.class);
                        intent.putExtra("pType",pType);
                        startActivityForResult(intent, ADD_PRODUCT_REQUEST_CODE);
                        break;
                    case 2:
                        requestData();
                        break;
                }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the add-product screen are only passed to the superclass; nothing is
        // reloaded here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

}

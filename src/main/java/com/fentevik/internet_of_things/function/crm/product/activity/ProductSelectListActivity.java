/*
 * Lets the user pick products or parts from a paged server list and hands the picks back to the
 * screen that opened it. loadData reads the type and any earlier selection from the intent, then
 * getStoreLists requests one page; parseData turns the reply into adapter rows and uses
 * checkSelectState to mark rows already chosen. Tapping a row flips its mark and adds or removes a
 * matching GoodsBean in mSelectListBeans, the shared state that is returned with result code 5 or
 * passed on to the search screen. Pull-down, the update broadcast and load-more each set
 * currentPage before calling getStoreLists. resetLayoutState swaps the list for an empty or
 * network-error panel according to state.
 */
package com.fentevik.internet_of_things.function.crm.product.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fentevik.internet_of_things.function.crm.product.adapter.AdapterProductSelectList;
import com.fentevik.internet_of_things.function.crm.product.bean.StoreListBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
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

public class ProductSelectListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;//刷新布局
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;//后退
    @ViewInject(R.id.tv_title)
    private TextView tv_title;// 顶部标题
    @ViewInject(R.id.tv_subTitle)
    private TextView tv_subTitle;//右边按钮
    @ViewInject(R.id.tv_right)
    private TextView tv_right;//保存
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;//无数据
    @ViewInject(R.id.air_listview)
    ListView mListView;//内容列表
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;//加载中显示的旋转按钮控件

    private String uid;//用户id
    private String token;//用户密匙
    /**
     * Read by resetLayoutState: 0 shows the list, 1 the no-data panel, 2 the network-error panel.
     */
    private int state;//状态
    /**
     * Taken from the server's total on each non-empty page, lowered by one after each successful
     * delete, and shown in brackets in the title.
     */
    private int totalNums;//总条数
    /**
     * Starts as the caller's selection under "mProductListBeans" and is matched to rows by
     * product_id against the row id; it is the list returned on completion.
     */
    private ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> mSelectListBeans;//选择产品列表
    private AdapterProductSelectList mAdapter;//适配器
    /**
     * One-based page sent as "page": reset to 1 by pull-down and the broadcast, raised by
     * load-more, and lowered again when a later page fails, so the next load-more asks for the
     * same page.
     */
    public int currentPage = 1;//当前页
    private boolean isRefresh = false; //装载数据，是刷新还是加载更多
    /**
     * Picks finishRefresh or finishLoadmore when a request fails; isUp together with currentPage >
     * 1 decides whether an empty page shows the no-more-data toast.
     */
    private boolean isDown; //是否下拉刷新
    private boolean isUp;
    /**
     * 0 lists products and 1 lists parts, from the P_TYPE extra with default 0; it is sent to the
     * server, picks the title text and is copied into every picked GoodsBean.
     */
    private int pType = 0;
    /**
     * Sent as "kw" only when not null, so a null value requests the unfiltered list.
     */
    private String keyWords;//搜索关键词
    @ViewInject(R.id.ll_search)
    LinearLayout ll_search;

    public static final String PRODUCT_BEAN = "productBean";
    public static final String PRODUCT_ID = "product_id";
    public static final String P_TYPE = "pType";
    public static final int ADD_PRODUCT_REQUEST_CODE = 1;
    public static final String IS_SELECT = "isSelect";

    //注册广播接收更新数据
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from page 1 so parseData replaces the rows instead of appending them.
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_PRODUCT_LIST_ACTION)) {
                isRefresh = true;
                currentPage = 1;
                getStoreLists();
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionUtils.UPDATE_PRODUCT_LIST_ACTION);
        // Registered here and unregistered in onDestroy; both calls must stay paired, or the
        // receiver outlives the activity.
        registerReceiver(broadcastReceiver, filter);
        // The animated spinner stays visible until the first reply of any kind hides it.
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
    }

    @Override
    protected void loadData() {
        tv_right.setText(getString(R.string.complete));
        tv_subTitle.setText(getString(R.string.add));
        // Both values come from preferences under "uid" and "token", with an empty string when
        // absent.
        uid = (String) SharedPreferencesUtils.getParam(ProductSelectListActivity.this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(ProductSelectListActivity.this, "token", "");
        pType = getIntent().getIntExtra(P_TYPE, 0);
        //获取已选择的货品列表
        mSelectListBeans = (ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean>) getIntent().getSerializableExtra("mProductListBeans");
        if (mSelectListBeans == null) {
            mSelectListBeans = new ArrayList<>();
        }
        // mAdapter is still null here, so the first successful reply creates the adapter in
        // parseData.
        getStoreLists();
    }

    @Override
    protected int getLayoutId() {
        return (R.layout.activity_productselectlist);
    }

    @Override
    protected void initViewListener() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this)); //设置下拉刷新头部
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));//设置加载更多头部
        mRefreshLayout.setEnableAutoLoadmore(true); //允许自动加载更多
        // parseData later switches load-more on or off by comparing the server total with 10.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true); //即使少数据也能让其加载更多
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                isRefresh = true;
                currentPage = 1;
                getStoreLists();
                // The header is closed after a fixed 1300 ms whether or not the reply has arrived
                // yet.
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
                // The page is advanced before the request; error and failure undo the step, and an
                // empty page disables further load-more.
                currentPage++;
                getStoreLists();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击产品，切换选择状态，判断是否已经加入到mSelectListBeans集合
                mAdapter.getLists().get(position).isSelect = !mAdapter.getLists().get(position).isSelect;
                mAdapter.notifyDataSetChanged();
                int index = isContans(mSelectListBeans, mAdapter.getLists().get(position));
                if (index == -1) {//如果没包含则添加
                    // Copies the row into the shape the caller uses, mapping id to product_id,
                    // name to product_name, categoryName to category and salePrice to sale_price.
                    OrderDetailBean.DataBean.GoodListsBean.GoodsBean listBean = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
                    listBean.product_id = mAdapter.getLists().get(position).id;
                    listBean.product_name = mAdapter.getLists().get(position).name;
                    listBean.pn = mAdapter.getLists().get(position).pn;
                    listBean.brand = mAdapter.getLists().get(position).brand;
                    listBean.category = mAdapter.getLists().get(position).categoryName;
                    listBean.pic = mAdapter.getLists().get(position).pic;
                    listBean.sale_price = mAdapter.getLists().get(position).salePrice;
                    listBean.point = mAdapter.getLists().get(position).point;
                    listBean.model = mAdapter.getLists().get(position).model;
                    listBean.pType = pType;
                    listBean.isSelect = mAdapter.getLists().get(position).isSelect;
                    mSelectListBeans.add(listBean);
                } else {//如果包含则移除
                    mSelectListBeans.remove(index);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                showDeleteItemDialog(position);
                // Returning true consumes the long press, so the item click does not also toggle
                // the row.
                return true;
            }
        });
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_subTitle.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        ll_search.setOnClickListener(this);
    }

    /**
     * 弹出删除确认框
     *
     * @param position
     */
    private void showDeleteItemDialog(final int position) {
        // The delete request is sent only from the positive button; cancel just dismisses.
        final AlertDialogCustom ad = new AlertDialogCustom(ProductSelectListActivity.this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getString(R.string.confirm_delete));
        ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // The position captured at long-press time is used, so it must still point at the
                // same row when the user confirms.
                deleteProductById(position);//删除产品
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
     * 删除相应位置的产品
     *
     * @param position
     */
    private void deleteProductById(final int position) {
        Map<String, Object> map = new HashMap<>();
        // The server deletes by the row's id; nothing changes locally until the reply reports code
        // 0.
        map.put("id", mAdapter.getLists().get(position).id);
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.STORE_DELETE, map, 1, new HttpCallBackListener() {
            @Override
            public void success(int responseCode, String result) {
                CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
                if (commonRespBean == null) {
                    return;
                }
                if (commonRespBean.code == 0) {//删除成功
                    // The selection is cleaned before the row is removed, because the lookup reads
                    // the row at this position.
                    int selectIndex = isContans(mSelectListBeans, mAdapter.getLists().get(position));
                    if (selectIndex != -1) {
                        mSelectListBeans.remove(selectIndex);
                    }
                    mAdapter.getLists().remove(position);
                    mAdapter.notifyDataSetChanged();
                    // The count is adjusted locally instead of reloading: a title showing (12)
                    // becomes (11), and at 0 the no-data panel replaces the list.
                    totalNums--;
                    if (pType == 0) {
                        tv_title.setText(getString(R.string.product) + "(" + totalNums + ")");
                    } else if (pType == 1) {
                        tv_title.setText(getString(R.string.part_string) + "(" + totalNums + ")");
                    }
                    if (totalNums == 0) {
                        state = 1;
                        resetLayoutState();
                    }
                } else {//删除失败
                    if (!TextUtils.isEmpty(commonRespBean.msg))
                        Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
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
     * 查看此产品是否包含在已选择的产品列表
     *
     * @param tempProductListBeans
     * @param productListBean      待查找的产品
     * @return 包含时返回其索引，不包含时返回-1
     */
    private int isContans(List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> tempProductListBeans, StoreListBean.DataBean.ListBean productListBean) {
        // A null list or product counts as not selected.
        if (productListBean == null || tempProductListBeans == null) {
            return -1;
        }
        for (int i = 0; i < tempProductListBeans.size(); i++) {
            // Linear scan that returns the first index whose product_id equals the row id.
            if (tempProductListBeans.get(i).product_id.equals(productListBean.id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 移除列表中的此项产品
     *
     * @param productListBeans
     * @param productListBean
     * @return
     */
    private boolean removeListItem(List<StoreListBean.DataBean.ListBean> productListBeans, StoreListBean.DataBean.ListBean productListBean) {
        if (productListBean == null) {
            return false;
        }
        for (int i = 0; i < productListBeans.size(); i++) {
            if (productListBeans.get(i).id.equals(productListBean.id)) {
                productListBeans.remove(i);
                break;
            }
        }


        return false;
    }

    /**
     * 获取商品列表
     */
    private void getStoreLists() {
        Map<String, Object> map = new HashMap<>();
        // All values are sent as strings, including the type and the page.
        map.put("pType", String.valueOf(pType));
        if (keyWords != null) {
            map.put("kw", keyWords);//关键字
        }
        map.put("page", String.valueOf(currentPage));
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(),"ProductSelectListActivity getStoreLists",UrlConfig.BASE_URL + UrlConfig.STORE_LIST, map, 1, new HttpCallBackListener() {
            @Override
            public void success(int responseCode, String result) {
                // The reply is parsed before the spinner is hidden.
                parseData(result);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void error(int responseCode) {
                // Error and failure differ only in the panel shown: error uses state 1 (no data),
                // failure uses state 2 (network error). Either panel appears only when no rows are
                // loaded yet.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDown)
                            mRefreshLayout.finishRefresh();
                        else
                            mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
                loading.setVisibility(View.GONE);
                if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                    state = 1;
                    resetLayoutState();
                }
                // For example, page 3 failing returns currentPage to 2; page 1 is never lowered to
                // 0.
                if (currentPage != 1) {
                    currentPage--;
                }
            }

            @Override
            public void failure() {
                // Same closing delay as the pull and load-more handlers, so the indicator for
                // whichever gesture started the request is closed.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDown)
                            mRefreshLayout.finishRefresh();
                        else
                            mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
                loading.setVisibility(View.GONE);
                if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                    state = 2;
                    resetLayoutState();
                }
                if (currentPage != 1) {
                    currentPage--;
                }
            }
        });
    }

    /**
     * 解析获取产品列表结果
     *
     * @param data 结果内容
     */
    protected void parseData(String data) {
        LogUtils.i("store list result:" + data);
        // The reply is read twice: first as CommonRespBean to check code and msg, then as
        // StoreListBean for the rows.
        CommonRespBean commonRespBean = JSON.parseObject(data, CommonRespBean.class);
        if (commonRespBean == null) {
            return;
        }
        if (commonRespBean.code != 0) {//请求失败
            if (!TextUtils.isEmpty(commonRespBean.msg)) {
                Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        StoreListBean storeListBean = JSON.parseObject(data, StoreListBean.class);
        // Only a page with at least one row reaches the update branch.
        if (storeListBean.code == 0 && storeListBean.data != null && storeListBean.data.list != null && storeListBean.data.list.size() != 0) {
            // A total of 8 turns load-more off; a total of 25 turns it on.
            if (storeListBean.data.total > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            state = 0;
            resetLayoutState();
            totalNums = storeListBean.data.total;
            if (pType == 0) {
                tv_title.setText(getString(R.string.product) + "(" + totalNums + ")");
            } else if (pType == 1) {
                tv_title.setText(getString(R.string.part_string) + "(" + totalNums + ")");
            }
            //遍历新装载的数据，如果有已选择则标记
            storeListBean.data.list = checkSelectState(storeListBean.data.list);
            // The first success creates the adapter; after that a later page is appended and page
            // 1 replaces the rows.
            if (mAdapter == null) {
                mAdapter = new AdapterProductSelectList(ProductSelectListActivity.this, storeListBean.data.list);
                mListView.setAdapter(mAdapter);
            } else {
                if (currentPage != 1) {
                    mAdapter.getLists().addAll(storeListBean.data.list);
                    // The grown list is passed back so the adapter shows the appended rows.
                    mAdapter.setLists(mAdapter.getLists());
                } else {
                    mAdapter.setLists(storeListBean.data.list);
                    isRefresh = false;
                }
            }
        } else {
            if (storeListBean.code != 0) {//请求失败
                state = 3;
                resetLayoutState();
                Toast.makeText(ProductSelectListActivity.this, storeListBean.msg, Toast.LENGTH_SHORT).show();
                if (pType == 0) {
                    tv_title.setText(getString(R.string.product) + "(" + totalNums + ")");
                } else if (pType == 1) {
                    tv_title.setText(getString(R.string.part_string) + "(" + totalNums + ")");
                }
            } else {//没有更多数据
                if (mAdapter == null || mAdapter.getLists() == null || mAdapter.getLists().size() == 0) {
                    state = 1;
                    resetLayoutState();
                }
                if (pType == 0) {
                    tv_title.setText(getString(R.string.product) + "(" + totalNums + ")");
                } else if (pType == 1) {
                    tv_title.setText(getString(R.string.part_string) + "(" + totalNums + ")");
                }
                // An empty page reached by load-more ends paging; a later non-empty page 1 turns
                // load-more back on through the total check.
                if (isUp && currentPage > 1) {
                    Toast.makeText(ProductSelectListActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                }
            }
        }
    }


    /**
     * 检测新装载列表中的产品选择状态
     *
     * @param newData
     * @return
     */
    private ArrayList<StoreListBean.DataBean.ListBean> checkSelectState(ArrayList<StoreListBean.DataBean.ListBean> newData) {
        // With a null selection the rows pass through unmarked; a null page is returned as null.
        if (mSelectListBeans == null) {
            return newData;
        }
        if (newData == null) {
            return null;
        }
        for (int i = 0; i < mSelectListBeans.size(); i++) {
            // Every selected item has isEdit cleared on each load, even when it matches no row on
            // this page.
            mSelectListBeans.get(i).isEdit = false;//设置mSelectListBeans里是否为编辑状态都设为false
            for (int j = 0; j < newData.size(); j++) {
                if (mSelectListBeans.get(i).product_id.equals(newData.get(j).id)) {
                    // Only matching rows are changed; the inner loop stops at the first row with
                    // the same id.
                    newData.get(j).isSelect = true;
                    newData.get(j).pType = pType;
                    break;
                }
            }
        }

        return newData;
    }

    /**
     * 根据状态重置显示布局
     */
    private void resetLayoutState() {
        // States outside 0, 1 and 2 leave the layout unchanged.
        switch (state) {
            case 0://正常状态，有数据
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 1://没有数据
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_store_data);
                String text = getString(R.string.no_data);
                tv_no_data.setText(text);
                // The same button reads add for an empty list and load again for a network error.
                tv_add.setText(getString(R.string.add));
                break;
            case 2://网络故障
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);//图标
                text = getString(R.string.net_wrong);
                tv_no_data.setText(text);
                tv_add.setText(getString(R.string.load_aging));
                // The title is reset without a count, since no total is known after a failed
                // request.
                String title = getString(pType == 0 ? R.string.product : R.string.part_string);
                tv_title.setText(title);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {//后退
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_search://搜索
                // The search screen gets the current selection and the type; its result comes back
                // through onActivityResult.
                Intent intent = new Intent(this, SearchResultActivity.class);
                intent.putExtra(P_TYPE, pType);
                intent.putExtra(IS_SELECT, true);//区分搜索页面，是货品选择的搜索页面，还是商品商品库的搜索页面
                intent.putExtra("mProductListBeans", mSelectListBeans);
                // onActivityResult checks only the result code 5, not this request code.
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_add:
            case R.id.tv_subTitle:
                // Both the empty-panel button and the header add button open the add screen
                // without waiting for a result.
                intent = new Intent(ProductSelectListActivity.this, ActivityAddProduct.class);
                intent.putExtra(P_TYPE, pType);
                startActivity(intent);
                break;
            case R.id.tv_right://返回保存的产品列表
                intent = new Intent();
                intent.putExtra("mProductListBeans", mSelectListBeans);
                // Result code 5 carries the selection under "mProductListBeans", the same key used
                // to receive it.
                setResult(5, intent);
                finish();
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
        super.onActivityResult(requestCode, resultCode, data);
        // A selection finished on the search screen is forwarded unchanged to this screen's
        // caller, and this screen closes, so the caller gets the search screen's list directly.
        if (resultCode == 5 && data != null) {//处理搜索结果
            setResult(5, data);
            finish();
        }
    }
}

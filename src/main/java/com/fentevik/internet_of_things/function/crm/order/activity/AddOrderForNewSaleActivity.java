/*
 * Builds and submits a new sales order: the user picks a customer, then one of that customer's
 * contacts, then products and accessories on a selection screen, toggles invoicing and types a
 * remark. The chosen products and accessories are kept in two source lists. Both loadData and
 * onActivityResult flatten them into mListBeans, adding a header row (type 0) and a footer row
 * (type 2) around each non-empty group, and hand that list to a single AddOrderProductAdapter.
 * Totals are recomputed from the adapter's rows after every change. Save reads the type 1 rows
 * back out, posts them with the order fields, and the success callback opens the detail screen for
 * the returned order id and finishes this one.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.adapter.AddOrderDeviceAdapter;
import com.fentevik.internet_of_things.function.crm.order.adapter.AddOrderProductAdapter;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderAddBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderDetailBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderGoodListBean;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.crm.product.activity.ProductSelectListActivity;
import com.fentevik.internet_of_things.function.crm.product.bean.StoreListBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 新建销售合同
 */

public class AddOrderForNewSaleActivity extends BaseActivity implements HttpCallBackListener {

    /**
     * Intent extra keys; ORDER_ID is read here on start and also used to pass the new order id to
     * OrderDetailActivity.
     */
    public  static final String ORDER_ID = "order_id";              // 合同ID
    public  static final String USER_ID = "user_id";                // 客户ID
    public  static final String USER_NAME = "user_name";            // 客户名称

    // 请求码
    public static final int PRODRCT_SELECT_REQUEST_CODE    = 1;                // 产品选择
    /**
     * Request codes let onActivityResult tell which picker screen is returning.
     */
    public static final int DEVICE_SELECT_REQUEST_CODE     = 2;                // 配件选择
    public static final int USER_SELECT_REQUEST_CODE       = 3;                // 客户选择
    public static final int CONTACT_SELECT_REQUEST_CODE    = 4;                // 联系人选择

    /**
     * Result code both product and accessory pickers must return for their list to be applied; any
     * other code is ignored for those two requests.
     */
    public static final int PRODUCT_DEVICE_RESULT_CODE     = 5;                // 产品/配件选择返回码

    /**
     * Both pickers receive and return their list under PRODUCT_LIST_BEANS; DEVICE_LIST_BEANS is
     * only read from the starting intent in loadData.
     */
    public  static final String PRODUCT_LIST_BEANS          = "mProductListBeans";      // key产品集合
    public  static final String DEVICE_LIST_BEANS           = "mDeviceListBeans";       // key配件集合

    /**
     * Passed as the request id to HttpUtils and handed back to success and error.
     */
    public static final int ORDER_ADD_WHAT = 1;                      // 合同添加

    /*合同类型*/
    String order_id = null;                         // 合同ID
    /**
     * Fixed values sent unchanged with every save: type "0", service_type "1", and device_id stays
     * null.
     */
    String order_type = "0";                        // 合同类型
    String user_id;                                 // 客户ID
    String contact_id;                              // 联系人ID
    String device_id = null;                        // 关联设备ID
    String service_type = "1";                      // 服务类型
    /**
     * Toggled between "0" and "1" by the invoice switch and sent as-is.
     */
    String invoice = "0";                             // 是否开发票
    String remark = null;                           // 备注

    private AddOrderProductAdapter mProductAddOrderProductAdapter;
    private AddOrderDeviceAdapter mDeviceAddOrderAdapter;

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.iv_kaipiao_switch)
    ImageView iv_kaipiao_switch;
    @ViewInject(R.id.recyclerView_product)
    RecyclerView recyclerView_product;
    @ViewInject(R.id.recyclerView_device)
    RecyclerView recyclerView_device;


    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_save)
    TextView tv_save;


    @ViewInject(R.id.tv_kehu)
    TextView tv_kehu;
    @ViewInject(R.id.tv_connect)
    TextView tv_connect;
    @ViewInject(R.id.tv_selectProduct)
    TextView tv_selectProduct;
    @ViewInject(R.id.tv_selectDevice)
    TextView tv_selectDevice;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_totalPrice)
    TextView tv_totalPrice;
    @ViewInject(R.id.tv_totalNum)
    TextView tv_totalNum;


    @ViewInject(R.id.tv_more)
    EditText tv_more;
    @ViewInject(R.id.tv_nums)
    TextView tv_nums;

    /**
     * Source lists for the two groups; they are replaced by the picker results and trimmed by
     * removeItemFromLocal when a row is deleted.
     */
    private ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> mProductListBeans = new ArrayList<>();       // 产品集合
    private ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> mDeviceListBeans = new ArrayList<>();        // 配件集合
    /**
     * Flattened display list: header, items and footer for products, then the same for
     * accessories; it is passed to the adapter and rebuilt from scratch on each change.
     */
    private ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> mListBeans = new ArrayList<>();                        // 综合集合
    /**
     * Recomputed by subTotalPriceAndNum; they are never updated incrementally.
     */
    private double totalPrice = 0;
    private int nums = 0;
    /**
     * Only shown in the remark counter as "length/200".
     */
    private int remarkTotalNum = 200; // 备注描述字数上限（用于显示）

    private String user_name;
    private String contact_name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_order_for_newsale;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        isEdit = true;
        tv_title.setText(getResources().getString(R.string.add_order));
        // order_id stays null unless the caller supplied one; it is sent as the order_id parameter
        // on save.
        order_id = getIntent().getStringExtra(ORDER_ID);
        // Prefills the customer and contact when the caller passes base order info, so the contact
        // picker and the save checks see them as already chosen.
        OrderDetailBean.DataBean.BaseInfoBean baseInfoBean = (OrderDetailBean.DataBean.BaseInfoBean) getIntent().getSerializableExtra("order_baseInfo");
        if (baseInfoBean != null) {
            user_id = baseInfoBean.user_id;
            user_name = baseInfoBean.userName;
            if (!TextUtils.isEmpty(user_name)) {
                tv_kehu.setText(user_name);
            }
            contact_id = baseInfoBean.contact_id;
            contact_name = baseInfoBean.contactName;
            if (!TextUtils.isEmpty(contact_name)) {
                tv_connect.setText(contact_name);
            }
        }

        // Lists passed in by the caller replace the empty defaults; a missing extra keeps the
        // empty list.
        if (getIntent().getSerializableExtra(AddOrderForNewSaleActivity.PRODUCT_LIST_BEANS) != null) {
            mProductListBeans = (ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean>) getIntent().getSerializableExtra(AddOrderForNewSaleActivity.PRODUCT_LIST_BEANS);
        }

        if (getIntent().getSerializableExtra(AddOrderForNewSaleActivity.DEVICE_LIST_BEANS) != null) {
            mDeviceListBeans = (ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean>) getIntent().getSerializableExtra(AddOrderForNewSaleActivity.DEVICE_LIST_BEANS);
        }

        // Cleared first so the rebuild never duplicates rows, for example when loadData runs a
        // second time.
        mListBeans.clear();
        // An empty group gets no header or footer, so with no selections mListBeans stays empty.
        if (mProductListBeans!=null && mProductListBeans.size()!=0) {
            OrderDetailBean.DataBean.GoodListsBean.GoodsBean headerBeanProduct = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
            headerBeanProduct.type = 0;
            headerBeanProduct.title = getResources().getString(R.string.product);
            headerBeanProduct.pType = 0;
            // Adding at index size() is the same as appending; the header carries the group title
            // and pType 0 (product) so the adapter can label the section.
            mListBeans.add(mListBeans.size() , headerBeanProduct);

            mListBeans.addAll(mProductListBeans);

            OrderDetailBean.DataBean.GoodListsBean.GoodsBean footerBeanProduct = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
            // Footer row of type 2; because only type 1 rows are counted and saved, headers and
            // footers never reach the totals or the request.
            footerBeanProduct.type = 2;
            mListBeans.add(footerBeanProduct);
        }
        // Same layout for accessories, with pType 1 on the header, matching the pType 1 sent to
        // the accessory picker.
        if (mDeviceListBeans!=null && mDeviceListBeans.size()!=0) {
            OrderDetailBean.DataBean.GoodListsBean.GoodsBean headerBeanDevice = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
            headerBeanDevice.type = 0;
            headerBeanDevice.title = getResources().getString(R.string.part_string);
            headerBeanDevice.pType = 1;
            mListBeans.add(mListBeans.size() , headerBeanDevice);
            mListBeans.addAll(mDeviceListBeans);
            OrderDetailBean.DataBean.GoodListsBean.GoodsBean footerBeanDevice = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
            footerBeanDevice.type = 2;
            mListBeans.add(footerBeanDevice);
        }


        // The adapter is created only once; later passes just swap in the rebuilt list through
        // setLists.
        if (mProductAddOrderProductAdapter == null) {
            mProductAddOrderProductAdapter = new AddOrderProductAdapter(AddOrderForNewSaleActivity.this, mListBeans, new AddOrderProductAdapter.OnClickCompleteListener() {
                @Override
                public void onComplete() {
                    // Runs when the adapter reports a finished edit, for example a changed
                    // quantity, so the totals reflect the adapter's current rows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subTotalPriceAndNum();
                            tv_totalPrice.setText(StringFetcher.getString(R.string.label_price, totalPrice));
                            tv_totalNum.setText(getResources().getString(R.string.gong) + String.valueOf(nums) + getResources().getString(R.string.jian));
                        }
                    });
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDelete(int position) {
                    // The product_id is read before the row is removed; removeItemFromLocal drops
                    // the matching item from the source list, so the next rebuild does not restore
                    // the deleted row.
                    removeItemFromLocal(mProductAddOrderProductAdapter.getLists().get(position).product_id);

                    // Removes the row from the adapter's own list, then refreshes the view and
                    // recomputes the totals.
                    mProductAddOrderProductAdapter.getLists().remove(position);
                    mProductAddOrderProductAdapter.notifyDataSetChanged();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subTotalPriceAndNum();
                            tv_totalPrice.setText(StringFetcher.getString(R.string.label_price, totalPrice));
                            tv_totalNum.setText(getResources().getString(R.string.gong) + String.valueOf(nums) + getResources().getString(R.string.jian));
                        }
                    });
                }

                @Override
                public void onEdit() {

                }

            });

            recyclerView_product.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView_product.setAdapter(mProductAddOrderProductAdapter);
            // Nested scrolling is turned off so the list scrolls together with the surrounding
            // page.
            recyclerView_product.setNestedScrollingEnabled(false);
        } else {
            mProductAddOrderProductAdapter.setLists(mListBeans);
        }
        // Totals are computed only after the adapter exists, because subTotalPriceAndNum reads the
        // adapter's lists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                subTotalPriceAndNum();
                tv_totalPrice.setText(StringFetcher.getString(R.string.label_price, totalPrice));
                tv_totalNum.setText(getResources().getString(R.string.gong) + String.valueOf(nums) + getResources().getString(R.string.jian));
            }
        });
    }

    /**
     * 在移除某个条目时，刷新本地数据
     */
    private void removeItemFromLocal(String product_id) {
        // An empty id cannot identify an item, so nothing is removed; this is the path taken by
        // rows with no product_id.
        if (TextUtils.isEmpty(product_id)) {
            return;
        }
        if (mProductListBeans == null && mDeviceListBeans == null) {
            return;
        }
        boolean isProduct = false;
        int pos = -1;
        // The product list is searched first, and only for the first match; the accessory list is
        // searched only when no product carries the id.
        for (int i = 0; i < mProductListBeans.size(); i++) {
            if (!TextUtils.isEmpty(mProductListBeans.get(i).product_id) && mProductListBeans.get(i).product_id.equals(product_id)) {
                isProduct = true;
                pos = i;
                break;
            }
        }
        // isProduct is true only together with a found index, so this removes exactly the first
        // matching product.
        if (isProduct && pos != -1) {
            mProductListBeans.remove(pos);
        } else {
            // pos is still -1 here, so a removal happens only if an accessory matches; if neither
            // list matches, both stay unchanged.
            for (int i = 0; i < mDeviceListBeans.size(); i++) {
                if (!TextUtils.isEmpty(mDeviceListBeans.get(i).product_id) && mDeviceListBeans.get(i).product_id.equals(product_id)) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mDeviceListBeans.remove(pos);
            }
        }
    }

    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);
        tv_kehu.setOnClickListener(this);
        tv_connect.setOnClickListener(this);
        tv_selectProduct.setOnClickListener(this);
        tv_selectDevice.setOnClickListener(this);
        iv_kaipiao_switch.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        tv_more.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the counter on every keystroke, for example "37/200"; the text is only
                // counted here, not cut at the limit.
                tv_nums.setText(s.length() + "/" + remarkTotalNum);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_kehu:
                // 选择客户
                Intent toSelectIntent = new Intent(getApplicationContext(), UserManageActivity2.class);
                // Opens the customer picker; the reply is handled by the USER_SELECT_REQUEST_CODE
                // branch of onActivityResult.
                toSelectIntent.putExtra("which_custom", 5);
                startActivityForResult(toSelectIntent, USER_SELECT_REQUEST_CODE);
                break;
            case R.id.tv_connect:
                // A contact can only be chosen after a customer, because the contact picker is
                // given that customer's id and name.
                if (TextUtils.isEmpty(user_id)) {
                    Toast.makeText(getApplicationContext(), R.string.pls_choose_customer, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent toSelectConnetIntent =  new Intent(getApplicationContext(), ContactsSelectActivity.class);
                toSelectConnetIntent.putExtra(USER_ID, user_id);
                toSelectConnetIntent.putExtra(USER_NAME, user_name);
                startActivityForResult(toSelectConnetIntent, CONTACT_SELECT_REQUEST_CODE);
                break;
            case R.id.tv_selectProduct:
                // 选择产品
                Intent toSelectProductIntent = new Intent(getApplicationContext(), ProductSelectListActivity.class);
                // isSelect puts the picker in selection mode, and pType 0 asks for products; the
                // current selection is passed along so the picker starts from it.
                toSelectProductIntent.putExtra("isSelect", true);
                toSelectProductIntent.putExtra("pType", 0);
                toSelectProductIntent.putExtra(PRODUCT_LIST_BEANS, mProductListBeans);
                startActivityForResult(toSelectProductIntent, PRODRCT_SELECT_REQUEST_CODE);

                break;
            case R.id.tv_selectDevice:
                // 选择配件
                Intent toSelectDeviceIntent = new Intent(getApplicationContext(), ProductSelectListActivity.class);
                toSelectDeviceIntent.putExtra("pType", 1);
                toSelectDeviceIntent.putExtra("isSelect", true);
                // The accessory list is passed under the same PRODUCT_LIST_BEANS key, and the
                // result is read back under that key too.
                toSelectDeviceIntent.putExtra(PRODUCT_LIST_BEANS, mDeviceListBeans);
                startActivityForResult(toSelectDeviceIntent, DEVICE_SELECT_REQUEST_CODE);
                break;
            case R.id.iv_kaipiao_switch:
                // Flips the invoice flag and the switch image together so they always agree; an
                // empty flag leaves both unchanged.
                if (TextUtils.isEmpty(invoice)) return;
                if (invoice.equals("0")) {
                    iv_kaipiao_switch.setImageResource(R.drawable.switch_on);
                    invoice = "1";
                } else {
                    iv_kaipiao_switch.setImageResource(R.drawable.switch_off);
                    invoice = "0";
                }
                break;
            case R.id.tv_save:
                // The remark is read only at save time; typing alone does not update the field.
                remark = tv_more.getText().toString();
                // Both a customer and a contact are required before anything is sent; each missing
                // one shows its own toast and stops the save.
                if (TextUtils.isEmpty(user_id)) {
                    Toast.makeText(getApplicationContext(), R.string.pls_choose_customer, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(contact_id)) {
                    Toast.makeText(getApplicationContext(), R.string.pls_choose_contacts, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Form fields sent to the order add endpoint; null values such as device_id or an
                // unset order_id are put into the map as they are.
                Map<String, String> map = new HashMap<>();
                map.put("order_id", order_id);
                map.put("type", order_type);
                map.put("user_id", user_id);
                map.put("contact_id", contact_id);
                map.put("device_id", device_id);
                map.put("service_type", service_type);
                map.put("invoice", invoice);
                map.put("remark", remark);
                // goodLists is added only when the adapter holds rows, so an order with no items
                // is sent without that parameter.
                if (mProductAddOrderProductAdapter.getLists() != null && mProductAddOrderProductAdapter.getLists().size() != 0) {
                    List<OrderGoodListBean> orderGoodListBeans = new ArrayList<>();
                    for (int i = 0; i < mProductAddOrderProductAdapter.getLists().size(); i++) {
                        // Only item rows of type 1 are sent; header (0) and footer (2) rows are
                        // skipped.
                        if (mProductAddOrderProductAdapter.getLists().get(i).type == 1) {
                            OrderGoodListBean orderGoodListBean = new OrderGoodListBean();
                            // Items with no id are sent with id "0".
                            orderGoodListBean.id = TextUtils.isEmpty(mProductAddOrderProductAdapter.getLists().get(i).id) ? "0" : mProductAddOrderProductAdapter.getLists().get(i).id;
                            orderGoodListBean.product_name = mProductAddOrderProductAdapter.getLists().get(i).product_name;
                            // The row's pType (0 product, 1 accessory) becomes product_type as a
                            // string.
                            orderGoodListBean.product_type = String.valueOf(mProductAddOrderProductAdapter.getLists().get(i).pType);
                            orderGoodListBean.product_id = mProductAddOrderProductAdapter.getLists().get(i).product_id;
                            orderGoodListBean.sale_price = mProductAddOrderProductAdapter.getLists().get(i).sale_price;
                            orderGoodListBean.nums = String.valueOf(mProductAddOrderProductAdapter.getLists().get(i).nums);
                            // order_price is filled from the same sale_price value, so both price
                            // fields always match.
                            orderGoodListBean.order_price = mProductAddOrderProductAdapter.getLists().get(i).sale_price;
                            orderGoodListBeans.add(orderGoodListBean);
                        }
                    }
                    // The item list is serialized with fastjson and sent as a single string
                    // parameter.
                    map.put("goodLists", JSON.toJSONString(orderGoodListBeans));
                }
                // The response comes back through success or error with what equal to
                // ORDER_ADD_WHAT.
                HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.ORDER_ADD, map, ORDER_ADD_WHAT, AddOrderForNewSaleActivity.this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are applied only when the picker returned PRODUCT_DEVICE_RESULT_CODE with
        // data; otherwise control falls through to the customer and contact branches below.
        if (resultCode == PRODUCT_DEVICE_RESULT_CODE && data != null) {
            // 选择产品返回
            if (requestCode == PRODRCT_SELECT_REQUEST_CODE) {
                if (data.getSerializableExtra(PRODUCT_LIST_BEANS) != null) {
                    // The returned list replaces the whole product selection, so the picker result
                    // is the full set, not an addition; a missing extra keeps the old list.
                    mProductListBeans = (ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean>) data.getSerializableExtra(PRODUCT_LIST_BEANS);
                }
            } else if (requestCode == DEVICE_SELECT_REQUEST_CODE) {
                // 选择配件返回
                if (data.getSerializableExtra(PRODUCT_LIST_BEANS) != null) {
                    // Same rule for accessories; only the group that was edited is replaced, and
                    // the other keeps its current items.
                    mDeviceListBeans = (ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean>) data.getSerializableExtra(PRODUCT_LIST_BEANS);
                }
            }
            // Rebuilds the flattened list exactly as loadData does, so both groups appear with
            // headers and footers in the same order.
            mListBeans.clear();
            if (mProductListBeans!=null && mProductListBeans.size()!=0) {
                OrderDetailBean.DataBean.GoodListsBean.GoodsBean headerBeanProduct = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
                headerBeanProduct.type = 0;
                headerBeanProduct.title = getResources().getString(R.string.product);
                headerBeanProduct.pType = 0;
                mListBeans.add(mListBeans.size() , headerBeanProduct);
                mListBeans.addAll(mProductListBeans);
                OrderDetailBean.DataBean.GoodListsBean.GoodsBean footerBeanProduct = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
                footerBeanProduct.type = 2;
                mListBeans.add(footerBeanProduct);
            }
            if (mDeviceListBeans!=null && mDeviceListBeans.size()!=0) {
                OrderDetailBean.DataBean.GoodListsBean.GoodsBean headerBeanDevice = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
                headerBeanDevice.type = 0;
                headerBeanDevice.title = getResources().getString(R.string.part_string);
                headerBeanDevice.pType = 1;
                mListBeans.add(mListBeans.size() , headerBeanDevice);
                mListBeans.addAll(mDeviceListBeans);
                OrderDetailBean.DataBean.GoodListsBean.GoodsBean footerBeanDevice = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
                footerBeanDevice.type = 2;
                mListBeans.add(footerBeanDevice);
            }

            // The adapter normally already exists from loadData, in which case only setLists runs;
            // the creation path mirrors loadData.
            if (mProductAddOrderProductAdapter == null) {
                mProductAddOrderProductAdapter = new AddOrderProductAdapter(AddOrderForNewSaleActivity.this, mListBeans, new AddOrderProductAdapter.OnClickCompleteListener() {
                    @Override
                    public void onComplete() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                subTotalPriceAndNum();
                                tv_totalPrice.setText(StringFetcher.getString(R.string.label_price, totalPrice));
                                tv_totalNum.setText(getResources().getString(R.string.gong) + String.valueOf(nums) + getResources().getString(R.string.jian));
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDelete(int position) {
                        removeItemFromLocal(mProductAddOrderProductAdapter.getLists().get(position).product_id);
                        mProductAddOrderProductAdapter.getLists().remove(position);
                        mProductAddOrderProductAdapter.notifyDataSetChanged();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                subTotalPriceAndNum();
                                tv_totalPrice.setText(StringFetcher.getString(R.string.label_price, totalPrice));
                                tv_totalNum.setText(getResources().getString(R.string.gong) + String.valueOf(nums) + getResources().getString(R.string.jian));
                            }
                        });
                    }

                    @Override
                    public void onEdit() {

                    }

                });

                recyclerView_product.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView_product.setAdapter(mProductAddOrderProductAdapter);
                recyclerView_product.setNestedScrollingEnabled(false);
            } else {
                mProductAddOrderProductAdapter.setLists(mListBeans);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    subTotalPriceAndNum();
                    tv_totalPrice.setText(StringFetcher.getString(R.string.label_price, totalPrice));
                    tv_totalNum.setText(getResources().getString(R.string.gong) + String.valueOf(nums) + getResources().getString(R.string.jian));
                }
            });
        } else if (requestCode == USER_SELECT_REQUEST_CODE) {
            if (data == null) {
                return;
            }
            // A missing select_user_id becomes "-1", which passes the later non-empty check.
            user_id = String.valueOf(data.getIntExtra("select_user_id", -1));
            user_name = data.getStringExtra("select_user_name");
            if (!TextUtils.isEmpty(user_name)) {
                tv_kehu.setText(user_name);
            }

            // Any earlier contact belonged to the old customer, so it is cleared and must be
            // picked again before saving.
            contact_name = null;
            contact_id = null;
            tv_connect.setText("");
        } else if (requestCode == CONTACT_SELECT_REQUEST_CODE) {
            if (data == null) {
                return;
            }
            // As with the customer, a missing contact_id becomes "-1".
            contact_id = String.valueOf(data.getIntExtra("contact_id", -1));
            contact_name = data.getStringExtra("contact_name");
            if (!TextUtils.isEmpty(contact_name)) {
                tv_connect.setText(contact_name);
            }



        }
    }

    /**
     * Returns true when listBean is null or when any entry in lists has an equal id; for example,
     * entries with ids "3" and "7" and a listBean with id "7" give true.
     */
    private boolean isContans(List<StoreListBean.DataBean.ListBean> lists, StoreListBean.DataBean.ListBean listBean) {
        if (listBean == null) {
            return true;
        }
        // Calls equals on each entry's id, so every entry in lists needs a non-null id.
        for (StoreListBean.DataBean.ListBean productAttrListBean : lists) {
            if (productAttrListBean.id.equals(listBean.id)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取合同总价和订单总数量
     */
    private void subTotalPriceAndNum() {
        // Both totals are reset first, so each call recomputes from the adapter's current rows.
        totalPrice = 0;
        nums = 0;
        if (mProductAddOrderProductAdapter.getLists() != null && mProductAddOrderProductAdapter.getLists().size() > 0 ) {
            // Starts at index 1 because index 0 of the rebuilt list is always a header whenever
            // the list is non-empty.
            for (int i = 1; i < mProductAddOrderProductAdapter.getLists().size(); i++) {
                if (mProductAddOrderProductAdapter.getLists().get(i).type == 1) {
                    // Adds price times quantity for each type 1 row; for example, rows priced
                    // "10.5" x 2 and "3" x 4 give totalPrice 33.0 and nums 6, while the header and
                    // footer rows around them add nothing.
                    totalPrice += Double.valueOf(mProductAddOrderProductAdapter.getLists().get(i).sale_price) * Long.valueOf(mProductAddOrderProductAdapter.getLists().get(i).nums);
                    nums += Long.valueOf(mProductAddOrderProductAdapter.getLists().get(i).nums);
                }
            }
        }
    }

    @Override
    public void success(int what, String result) {
        // Logs the raw response before parsing.
        LogUtils.i("order_add response:" + result);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // The response is first parsed into the common envelope to check its code; only when code
        // is 0 is it parsed again as OrderAddBean to get the new order id.
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        if (commonRespBean == null) return;
        if (commonRespBean.code == 0) {
            OrderAddBean orderAddBean = JSON.parseObject(result, OrderAddBean.class);
            if (orderAddBean == null) return;
            if (orderAddBean.code == 0) {
                // Opens the detail screen for the created order and sends UPDATE_ORDER_LIST_ACTION
                // so receivers of that broadcast can reload their lists; then this screen
                // finishes.
                Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                intent.putExtra(ORDER_ID, orderAddBean.data.order_id);
                swithActivity(intent);
                sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION));
                finish();
            }
        } else {
            // A non-zero code shows the server's message when there is one; with no message the
            // failure shows nothing.
            if (!TextUtils.isEmpty(commonRespBean.msg)) {
                Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void error(int what) {

    }

    @Override
    public void failure() {

    }
}

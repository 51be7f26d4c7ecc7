/*
 * Screen for creating or editing a service order: the user picks a customer, contact, device and
 * service type, builds a list of products and parts, sets the invoice and warranty switches and a
 * remark, then the form is posted to the order-add endpoint. Starting values come from intent
 * extras, or from an order's base info when editing. Two source lists, one for products and one
 * for parts, are flattened into mListBeans with a header row (type 0) and a footer row (type 2)
 * around each non-empty group; the adapter displays mListBeans, and subTotalPriceAndNum sums only
 * its item rows (type 1). Picker screens report back through onActivityResult, and network replies
 * arrive in success, error and failure keyed by a request code. The bottom bar's visibility is
 * decided jointly by a layout-change listener and the mIsEdit flag.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.adapter.AddOrderDeviceAdapter;
import com.fentevik.internet_of_things.function.crm.order.adapter.AddOrderProductAdapter;
import com.fentevik.internet_of_things.function.crm.order.adapter.OrderServiceTypeAdapter;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderAddBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderDetailBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderGoodListBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderServiceTypeRespBean;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.crm.product.activity.ProductSelectListActivity;
import com.fentevik.internet_of_things.function.crm.product.bean.StoreListBean;
import com.fentevik.internet_of_things.function.crm.product.bean.StoreSaveRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.httphelp.ProgressDialogUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddOrderForServiceActivity extends BaseActivity implements HttpCallBackListener {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_kehu)
    TextView tv_kehu;
    @ViewInject(R.id.tv_connect)
    TextView tv_connect;
    @ViewInject(R.id.tv_device)
    TextView tv_device;
    @ViewInject(R.id.tv_serviceType)
    TextView tv_serviceType;
    @ViewInject(R.id.tv_selectProduct)
    TextView tv_selectProduct;
    @ViewInject(R.id.recyclerView_product)
    RecyclerView recyclerView_product;
    @ViewInject(R.id.recyclerView_device)
    RecyclerView recyclerView_device;
    @ViewInject(R.id.tv_totalNum)
    TextView tv_totalNum;
    @ViewInject(R.id.tv_totalPrice)
    TextView tv_totalPrice;
    @ViewInject(R.id.tv_more)
    EditText tv_more;
    @ViewInject(R.id.tv_nums)
    TextView tv_nums;
    @ViewInject(R.id.iv_kaipiao_switch)
    ImageView iv_kaipiao_switch;
    @ViewInject(R.id.iv_under_warranty_switch)
    ImageView iv_under_warranty_switch;
    @ViewInject(R.id.tv_save)
    TextView tv_save;
    @ViewInject(R.id.tv_selectDevice)
    TextView tv_selectDevice;
    @ViewInject(R.id.tv_addDevice)
    TextView tv_addDevice;
    @ViewInject(R.id.rl_bottom)
    RelativeLayout rl_bottom;

    /**
     * Created lazily just before a save request, and closed in success, error, failure and
     * onDestroy.
     */
    private ProgressDialogUtils progressDialogUtils;
    /**
     * Source list of selected products; its beans get pType 0 when flattened. It is replaced
     * wholesale by intent extras or picker results, not merged.
     */
    private ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> mProductListBeans = new ArrayList<>(); //产品
    /**
     * Source list of selected parts; its beans get pType 1 when flattened. Fast-added parts are
     * appended here, and loadDataToView replaces it with the loaded order's parts.
     */
    private ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> mDeviceListBeans = new ArrayList<>(); //部件

    /**
     * Flattened display list, rebuilt from scratch each time. Example: two products and one part
     * give eight rows: header, two items, footer, then header, one item, footer.
     */
    private ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> mListBeans = new ArrayList<>();

    /**
     * Created once by whichever rebuild runs first; every later rebuild only hands it the new list
     * through setLists.
     */
    private AddOrderProductAdapter mProductAddOrderProductAdapter; //所有的产品及部件
    private AddOrderDeviceAdapter mDeviceAddOrderAdapter;

    /**
     * Always recomputed from zero by subTotalPriceAndNum rather than adjusted per change.
     */
    private double totalPrice = 0; //购物袋中的总价格
    private int nums = 0;   //购物袋中的总数量
    /**
     * Only used to build the "n/200" counter label; the code shown here does not cut the remark at
     * this length.
     */
    private int remarkTotalNum = 200;// 备注总字数

    /**
     * Request code for the save call, matched in success. The service-type request also passes 1,
     * but it has its own listener, so the two never meet in success.
     */
    public static final int ORDER_ADD_WHAT = 1; //新增订单

    /**
     * Null for a new order and sent as-is; it also decides whether each line's id is sent as "0"
     * or as the existing line id.
     */
    String order_id = null;//订单ID
    /**
     * Sent under the key "type" in every save request; nothing in this class changes it.
     */
    String order_type = "1";
    String user_id;
    String contact_id;
    /**
     * Set to "-1" when the intent carries no device id, and cleared to null when the customer
     * changes; resetTvSelectProductStatus treats both as no device.
     */
    String device_id = null;
    String service_type = "1";//订单类型：1表示手报；2表示常规；3表示修理
    String invoice = "0";//是否开发票；1表示开；0表示不开
    String under_warranty = "0";//是否维保；1表示维保；0表示不维保
    String remark = null;//备注

    public static final int PRODRCT_SELECT_REQUEST_CODE = 1; // 去选择产品的请求码
    public static final int PART_SELECT_REQUEST_CODE = 2;// 选择部件请求码
    public static final int USER_SELECT_REQUEST_CODE = 3; // 点击选择客户的请求码
    public static final int CONTACT_SELECT_REQUEST_CODE = 4; // 选择联系人
    /**
     * Result code the product and part pickers must return; onActivityResult applies a picked list
     * only when the result code equals this value.
     */
    public static final int PRODUCT_DEVICE_RESULT_CODE = 5; //产品详情返回参数
    public static final int DEVICE_SELECT_REQUEST_CODE = 6; //设备选择

    /**
     * Used for the product button, which opens an order list. The result is an order id, whose
     * detail is then fetched and loaded.
     */
    public static final int HISTORY_ORDER_SELECT_REQUEST_CODE = 7; //历史订单选择

    public static final String DEVICE_LIST_BEANS = "mDeviceListBeans";
    /**
     * Also used as the key when handing the current part list to the part picker, and both picker
     * results are read back under this same key string.
     */
    public static final String PRODUCT_LIST_BEANS = "mProductListBeans";
    public static final String USER_NAME = "user_name";
    private static final String USER_ID = "user_id";
    public static final String ORDER_ID = "order_id";
    public static final String IS_TO_SELECT = "is_to_select";

    private Dialog mDialog;
    /**
     * True while the user edits a row in the list; while it is set, the layout listener does not
     * bring back the bottom bar when the keyboard closes.
     */
    private boolean mIsEdit;
    private String contact_name;
    private String device_name;
    private String user_name;
    /**
     * Server id returned for the most recently fast-added part; it becomes that row's product_id.
     */
    private String fastAddFittingId;

    private View activityRootView;
    private int screenHeight = 0;//屏幕高度
    /**
     * Stays 0 in this class, so any shrink or growth of the root layout's bottom edge counts as
     * the keyboard opening or closing.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    /**
     * Built on the first successful service-type fetch and reused on later taps. If the fetch
     * fails it stays null, so the next tap fetches again.
     */
    private Dialog mOrderServiceTypeDialog;

    /**
     * Registers a root-layout listener that hides the bottom bar while the soft keyboard is up.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.root_layout).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            // Both bottoms must be non-zero so the first layout pass, where oldBottom is 0, is
            // ignored. A bottom that moves up by more than keyHeight means the keyboard opened;
            // one that moves down means it closed, and the bar comes back only when no row edit is
            // in progress.
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    // 键盘弹起来，隐藏最下边的layout
                    rl_bottom.setVisibility(View.GONE);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight) && (!mIsEdit)) {
                    //键盘收回去了
                    rl_bottom.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills the form from intent extras, then overrides those values with the order's base info
     * when the screen is opened for editing.
     */
    @Override
    protected void loadData() {
        // isEdit is a field of the base activity and is separate from mIsEdit, which tracks row
        // editing in this class.
        isEdit = true;
        /*初始化数据*/
        tv_title.setText(getResources().getString(R.string.add_order));

        tv_serviceType.setText(getResources().getString(R.string.shou_bao));

        order_id = getIntent().getStringExtra(ORDER_ID);

        // getIntExtra falls back to -1, so a missing extra becomes the string "-1", not null.
        int deviceId = getIntent().getIntExtra("device_id", -1);
        device_id = String.valueOf(deviceId);

        device_name = getIntent().getStringExtra("device_name");

        // The customer arrives under the keys "pUserName" and "pUserId", not under USER_NAME or
        // USER_ID.
        user_name = getIntent().getStringExtra("pUserName");

        user_id = getIntent().getStringExtra("pUserId");

        if (!TextUtils.isEmpty(device_name)) {
            tv_device.setText(device_name);
        }

        if (!TextUtils.isEmpty(user_name)) {
            tv_kehu.setText(user_name);
        }

        /// 以下是编辑界面
        OrderDetailBean.DataBean.BaseInfoBean baseInfo = (OrderDetailBean.DataBean.BaseInfoBean) getIntent().getSerializableExtra("order_baseInfo");
        // A non-null base info switches the screen to edit mode, and its customer, device and
        // service type overwrite whatever the plain extras set.
        if (baseInfo != null) {
            tv_title.setText(getResources().getString(R.string.edit_order));
            user_id = baseInfo.user_id;
            user_name = baseInfo.userName;
            device_id = baseInfo.device_id;
            device_name = baseInfo.deviceName;
            service_type = baseInfo.service_type;
            if (!TextUtils.isEmpty(user_name)) {
                tv_kehu.setText(user_name);
            }
            if (!TextUtils.isEmpty(baseInfo.remark)) {
                tv_more.setText(baseInfo.remark);
                tv_nums.setText(baseInfo.remark.length() + "/" + remarkTotalNum);
            }

            contact_id = baseInfo.contact_id;

            contact_name = baseInfo.contactName;

            // An empty invoice or warranty value is turned into "0" so the switch toggles in
            // onClick always start from a known value.
            invoice = TextUtils.isEmpty(baseInfo.invoice) ? "0" : baseInfo.invoice;

            under_warranty = TextUtils.isEmpty(baseInfo.under_warranty) ? "0" : baseInfo.under_warranty;

            if (!TextUtils.isEmpty(contact_name)) {
                tv_connect.setText(contact_name);
            }
            if (!TextUtils.isEmpty(device_name)) {
                tv_device.setText(device_name);
            }
            if (!TextUtils.isEmpty(baseInfo.serviceTypeName)) {
                tv_serviceType.setText(baseInfo.serviceTypeName);
            }

            // Only "0" and "1" change the switch image; any other value leaves the image the
            // layout starts with.
            if (!TextUtils.isEmpty(invoice)) {
                switch (invoice) {
                    case "0":
                        iv_kaipiao_switch.setImageResource(R.drawable.switch_off);
                        break;
                    case "1":
                        iv_kaipiao_switch.setImageResource(R.drawable.switch_on);
                        break;
                }
            }

            if (!TextUtils.isEmpty(under_warranty)) {
                switch (under_warranty) {
                    case "0":
                        iv_under_warranty_switch.setImageResource(R.drawable.switch_off);
                        break;
                    case "1":
                        iv_under_warranty_switch.setImageResource(R.drawable.switch_on);
                        break;
                }
            }
        }

        // Must run after device_id has its final value, from the intent or the base info, because
        // it enables or disables the product button.
        resetTvSelectProductStatus();

        /*处理上分级页面传递过来的数据*/
        if (getIntent().getSerializableExtra(PRODUCT_LIST_BEANS) != null) {
            // The caller's list replaces the empty default; this cast relies on the extra being an
            // ArrayList of the same bean type.
            mProductListBeans = (ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean>) getIntent().getSerializableExtra(PRODUCT_LIST_BEANS);
        }

        if (getIntent().getSerializableExtra(DEVICE_LIST_BEANS) != null) {
            mDeviceListBeans = (ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean>) getIntent().getSerializableExtra(DEVICE_LIST_BEANS);
        }

        // Builds the display list, creates the adapter if needed and shows the first totals.
        resetListBeansAndSetAdapter();
    }

    /**
     * 重新组装listBeans集合并设置适配器
     */
    private void resetListBeansAndSetAdapter() {
        // Cleared first because the list is always rebuilt from the two source lists; otherwise
        // headers and items would pile up.
        mListBeans.clear();

        /// 处理产品数据
        if (mProductListBeans != null && mProductListBeans.size() != 0) {
            //    处理产品数据，添加产品分组项
            OrderDetailBean.DataBean.GoodListsBean.GoodsBean groupBean1 = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
            // A header row has type 0 and a title, and its pType records which group it heads.
            groupBean1.type = 0;
            groupBean1.title = getResources().getString(R.string.product);
            groupBean1.pType = 0;
            // Adding at size() is the same as appending; the header lands after whatever is
            // already in the list.
            mListBeans.add(mListBeans.size(), groupBean1);

            // 处理产品清单数据
            for (int i = 0; i < mProductListBeans.size(); i++) {
                // Normalises every product's pType to 0; the save payload sends pType as
                // product_type, so this is what marks a line as a product.
                mProductListBeans.get(i).pType = 0;
            }
            // addAll adds the same bean objects, so changes the adapter makes to a row, such as
            // its quantity or price, are visible in the source list too.
            mListBeans.addAll(mProductListBeans);

            // A footer row has type 2 and no item data; both the totals and the save payload skip
            // it.
            OrderDetailBean.DataBean.GoodListsBean.GoodsBean footBean1 = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
            footBean1.type = 2;
            mListBeans.add(footBean1);
        }

        /// 部件
        if (mDeviceListBeans != null && mDeviceListBeans.size() != 0) {
            //    处理部件数据，添加部件分组项
            OrderDetailBean.DataBean.GoodListsBean.GoodsBean groupBean2 = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
            // Same header, items and footer layout as the product group, with pType 1 and the
            // parts title; when both groups exist, parts always come after products.
            groupBean2.type = 0;
            groupBean2.title = getResources().getString(R.string.part_string);
            groupBean2.pType = 1;
            mListBeans.add(mListBeans.size(), groupBean2);

            // 处理部件清单数据
            for (int i = 0; i < mDeviceListBeans.size(); i++) {
                mDeviceListBeans.get(i).pType = 1;
            }
            mListBeans.addAll(mDeviceListBeans);

            OrderDetailBean.DataBean.GoodListsBean.GoodsBean footBean2 = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
            footBean2.type = 2;
            mListBeans.add(footBean2);
        }

        // The same adapter setup is repeated in onActivityResult. Whichever runs first creates it;
        // the other only calls setLists.
        if (mProductAddOrderProductAdapter == null) {
            // 购物袋的清单列表
            mProductAddOrderProductAdapter = new AddOrderProductAdapter(this, mListBeans, new AddOrderProductAdapter.OnClickCompleteListener() {

                // Called when a row edit is confirmed: the totals are refreshed, the keyboard is
                // hidden and the bottom bar is shown again.
                @Override
                public void onComplete() {
                    // Runs the total refresh on the UI thread, since it writes to TextViews.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //处理底部购物
                            subTotalPriceAndNum();
                            tv_totalPrice.setText(StringFetcher.getString(R.string.label_price, totalPrice));
                            tv_totalNum.setText(getResources().getString(R.string.gong) + String.valueOf(nums) + getResources().getString(R.string.jian));
                        }
                    });

                    //隐藏软件键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the remark field's window token only to reach the activity window, so
                    // the keyboard closes whichever field opened it.
                    imm.hideSoftInputFromWindow(tv_more.getWindowToken(), 0);
                    rl_bottom.setVisibility(View.VISIBLE);

                    mIsEdit = false;
                }

                @Override
                public void onDelete(int position) {

                    // position indexes the adapter's row list. The matching bean is first removed
                    // from its source list by product_id, so the next rebuild does not bring it
                    // back; then the row is removed from the displayed list.
                    removeItemFromLocal(mProductAddOrderProductAdapter.getLists().get(position).product_id);
                    // Only the item row goes; if it was the group's last item, that group's header
                    // and footer stay until the next rebuild.
                    mProductAddOrderProductAdapter.getLists().remove(position);
                    mProductAddOrderProductAdapter.notifyDataSetChanged();

                    //判断集合中是否还有元素
                    if (mProductAddOrderProductAdapter.getLists().size() < 3) {
                        // Fewer than three rows cannot hold even header, item and footer, so no
                        // items are left and the bar is forced back. Example: deleting the only
                        // product leaves the header and footer, two rows.
                        rl_bottom.setVisibility(View.VISIBLE);
                        mIsEdit = false;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //处理底部购物
                            subTotalPriceAndNum();
                            tv_totalPrice.setText(StringFetcher.getString(R.string.label_price, totalPrice));
                            tv_totalNum.setText(getResources().getString(R.string.gong) + String.valueOf(nums) + getResources().getString(R.string.jian));
                        }
                    });
                }

                @Override
                public void onEdit() {
                    // Hides the bar and sets mIsEdit so that closing the keyboard mid-edit does
                    // not bring the bar back.
                    rl_bottom.setVisibility(View.GONE);
                    mIsEdit = true;
                }

                @Override
                public void onCancel() {
                    // Cancelling an edit restores the bar and the keyboard just as completing one
                    // does, but leaves the totals alone.
                    rl_bottom.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tv_more.getWindowToken(), 0);
                    mIsEdit = false;
                }

            });
            // Nested scrolling is turned off so the list does not scroll by itself inside its
            // scrolling parent.
            recyclerView_product.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView_product.setAdapter(mProductAddOrderProductAdapter);
            recyclerView_product.setNestedScrollingEnabled(false);
        } else {
            mProductAddOrderProductAdapter.setLists(mListBeans);
        }

        // Totals are recomputed after every rebuild, because the list may have new or fewer items.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //计算总价格和总数量
                subTotalPriceAndNum();
                tv_totalPrice.setText(StringFetcher.getString(R.string.label_price, totalPrice));
                tv_totalNum.setText(getResources().getString(R.string.gong) + String.valueOf(nums) + getResources().getString(R.string.jian));
            }
        });
    }

    // 重置选择产品按钮的状态，查询产品需要设备id，未选设备不能选择产品
    private void resetTvSelectProductStatus() {
        // Product selection needs a device: both null or empty and the "-1" fallback from
        // getIntExtra count as no device, and the button is greyed and disabled.
        if (!TextUtils.isEmpty(device_id) && !device_id.equals("-1")) {
            tv_selectProduct.setTextColor(getResources().getColor(R.color.login_button_color));
            tv_selectProduct.setBackgroundResource(R.drawable.bg_blue_stroke);
            tv_selectProduct.setEnabled(true);
        } else {
            tv_selectProduct.setTextColor(getResources().getColor(R.color.home_status_color));
            tv_selectProduct.setBackgroundResource(R.drawable.bg_gray_stroke);
            tv_selectProduct.setEnabled(false);
        }
    }

    // 从本地产品或部件列表中清除指定产品id的数据
    private void removeItemFromLocal(String productId) {
        // An empty product_id cannot be matched, so nothing is removed.
        if (TextUtils.isEmpty(productId)) {
            return;
        }

        if (mProductListBeans == null && mDeviceListBeans == null) {
            return;
        } else {
            // Holds the index of the first match, or -1; one variable serves both searches because
            // the method returns right after a product removal.
            int listFlag = -1;
            //先查产品
            for (int i = 0; i < mProductListBeans.size(); i++) {
                // Products are searched first. If the same product_id sits in both lists, only the
                // product entry is removed and the part is kept.
                if (!TextUtils.isEmpty(mProductListBeans.get(i).product_id) && mProductListBeans.get(i).product_id.equals(productId)) {
                    listFlag = i;
                    break;
                }
            }

            // Return after removing a product so that a part with the same id is not also removed.
            if (listFlag != -1) {
                mProductListBeans.remove(listFlag);
                return;
            }

            //再查部件
            for (int i = 0; i < mDeviceListBeans.size(); i++) {
                // The parts search runs only when no product matched; listFlag is still -1 at this
                // point.
                if (!TextUtils.isEmpty(mDeviceListBeans.get(i).product_id) && mDeviceListBeans.get(i).product_id.equals(productId)) {
                    listFlag = i;
                    break;
                }
            }

            if (listFlag != -1) {
                mDeviceListBeans.remove(listFlag);
            }
        }
    }

    /**
     * Routes every button to onClick through this activity and keeps the remark counter in step
     * with the text.
     */
    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);
        tv_kehu.setOnClickListener(this);
        tv_connect.setOnClickListener(this);
        tv_device.setOnClickListener(this);
        tv_serviceType.setOnClickListener(this);
        tv_selectProduct.setOnClickListener(this);
        tv_selectDevice.setOnClickListener(this);
        iv_kaipiao_switch.setOnClickListener(this);
        iv_under_warranty_switch.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_addDevice.setOnClickListener(this);

        tv_more.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current character count over the limit, for example
                // "37/200", and updates on every keystroke.
                tv_nums.setText(s.length() + "/" + remarkTotalNum);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The list is made non-focusable so focus does not jump to it.
        recyclerView_product.setFocusable(false);
    }

    /**
     * Dispatches every button tap; the selection cases start pickers whose results come back in
     * onActivityResult under the request code used here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_kehu:
                //客户选择
                Intent userSelectIntent = new Intent(getApplicationContext(), UserManageActivity2.class);
                // The customer picker returns select_user_id and select_user_name, which the
                // USER_SELECT_REQUEST_CODE branch of onActivityResult reads.
                userSelectIntent.putExtra("which_custom", 5);
                startActivityForResult(userSelectIntent, USER_SELECT_REQUEST_CODE);
                break;
            case R.id.tv_connect:
                // Contacts and devices belong to a customer, so both pickers are blocked until a
                // customer is chosen.
                if (TextUtils.isEmpty(user_id)) {
                    Toast.makeText(getApplicationContext(), R.string.pls_choose_customer, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), ContactsSelectActivity.class);
                intent.putExtra(USER_ID, user_id);
                intent.putExtra(USER_NAME, user_name);
                startActivityForResult(intent, CONTACT_SELECT_REQUEST_CODE);
                break;
            case R.id.tv_device:
                if (TextUtils.isEmpty(user_id)) {
                    Toast.makeText(getApplicationContext(), R.string.pls_choose_customer, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent headActIntent = new Intent(getApplicationContext(), AirCompressorSelectActivity.class);
                // The device picker takes the customer id as an int, so user_id must hold a
                // numeric string here or Integer.valueOf throws.
                headActIntent.putExtra("user_id", Integer.valueOf(user_id));
                startActivityForResult(headActIntent, DEVICE_SELECT_REQUEST_CODE);
                break;
            case R.id.tv_serviceType:
                // The first tap fetches the service types and builds the dialog inside the reply;
                // later taps reuse the dialog.
                if (mOrderServiceTypeDialog == null) {
                    getOrderServiceType();
                } else {
                    mOrderServiceTypeDialog.show();
                }
                break;

            case R.id.tv_selectProduct:
                // Products are chosen from the customer's order list rather than from a product
                // catalogue; the picked order's parts are then loaded through
                // HISTORY_ORDER_SELECT_REQUEST_CODE.
                Intent selectIntent = new Intent(getApplicationContext(), OrderListActivity.class);
                selectIntent.putExtra("isSelect", true);
                selectIntent.putExtra("pType", 0);
                // cid falls back to 0 when no customer is set; otherwise user_id must be numeric.
                selectIntent.putExtra("cid", TextUtils.isEmpty(user_id) ? 0 : Integer.valueOf(user_id));
                selectIntent.putExtra("device_id", device_id);
                selectIntent.putExtra("type", 1);
                selectIntent.putExtra("from_add_order", true);

                // The current products are passed along so the picker can show what is already
                // selected.
                selectIntent.putExtra(PRODUCT_LIST_BEANS, mProductListBeans);//传递已选数据
                startActivityForResult(selectIntent, HISTORY_ORDER_SELECT_REQUEST_CODE);
                break;

            case R.id.tv_selectDevice:
                // The part picker gets the current parts under PRODUCT_LIST_BEANS and must answer
                // with PRODUCT_DEVICE_RESULT_CODE for the pick to be applied.
                Intent selectIntent1 = new Intent(getApplicationContext(), ProductSelectListActivity.class);
                selectIntent1.putExtra("pType", 1);
                selectIntent1.putExtra("isSelect", true);
                //传递已选数据
                selectIntent1.putExtra(PRODUCT_LIST_BEANS, mDeviceListBeans);
                startActivityForResult(selectIntent1, PART_SELECT_REQUEST_CODE);
                break;

            case R.id.iv_kaipiao_switch:
                // Flips between "0" and "1" and updates the image to match; any value other than
                // "0" becomes "0".
                if (!TextUtils.isEmpty(invoice)) {
                    if (invoice.equals("0")) {
                        iv_kaipiao_switch.setImageResource(R.drawable.switch_on);
                        invoice = "1";
                    } else {
                        iv_kaipiao_switch.setImageResource(R.drawable.switch_off);
                        invoice = "0";
                    }
                }
                break;

            case R.id.iv_under_warranty_switch:
                if (!TextUtils.isEmpty(under_warranty)) {
                    // Same toggle logic as the invoice switch, applied to the warranty flag.
                    if (under_warranty.equals("0")) {
                        iv_under_warranty_switch.setImageResource(R.drawable.switch_on);
                        under_warranty = "1";
                    } else {
                        iv_under_warranty_switch.setImageResource(R.drawable.switch_off);
                        under_warranty = "0";
                    }
                }
                break;

            case R.id.tv_save:

                // Required fields are checked in this order; the first missing one shows its
                // message and the save stops.
                if (TextUtils.isEmpty(user_id)) {
                    Toast.makeText(getApplicationContext(), R.string.pls_choose_customer, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(contact_id)) {
                    Toast.makeText(getApplicationContext(), R.string.pls_choose_contacts, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(device_id)) {
                    Toast.makeText(getApplicationContext(), R.string.pls_choose_device, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(service_type)) {
                    Toast.makeText(getApplicationContext(), R.string.pls_choose_order_type, Toast.LENGTH_SHORT).show();
                    return;
                }
                //校验清单项是否大于等于3
                if (mProductAddOrderProductAdapter.getLists() == null || mProductAddOrderProductAdapter.getLists().size() == 0 || mProductAddOrderProductAdapter.getLists().size() < 3) {
                    final AlertDialogCustom ad = new AlertDialogCustom(this);
                    ad.setTitleVisible(View.GONE);
                    ad.setMessage(getString(R.string.tips_select_part));
                    // The positive button opens the part picker instead of saving; the save then
                    // needs another tap.
                    ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();

                            Intent selectIntent = new Intent(getApplicationContext(), ProductSelectListActivity.class);
                            selectIntent.putExtra("pType", 1);
                            selectIntent.putExtra("isSelect", true);
                            //传递已选数据
                            selectIntent.putExtra(PRODUCT_LIST_BEANS, mDeviceListBeans);
                            startActivityForResult(selectIntent, PART_SELECT_REQUEST_CODE);
                        }
                    });

                    ad.setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The negative button saves anyway, building the same request as the
                            // main path below.
                            if (progressDialogUtils == null) {
                                progressDialogUtils = new ProgressDialogUtils(AddOrderForServiceActivity.this);
                            }
                            progressDialogUtils.showProgressDialog();

                            ad.dismiss();

                            remark = tv_more.getText().toString();
                            Map<String, Object> urlMaps = new HashMap<>();
                            urlMaps.put("order_id", order_id);
                            urlMaps.put("type", order_type);
                            urlMaps.put("user_id", user_id);
                            urlMaps.put("contact_id", contact_id);
                            urlMaps.put("device_id", device_id);
                            urlMaps.put("service_type", service_type);
                            urlMaps.put("invoice", invoice);
                            urlMaps.put("under_warranty", under_warranty);
                            urlMaps.put("remark", remark);

                            if (mProductAddOrderProductAdapter.getLists() != null && mProductAddOrderProductAdapter.getLists().size() != 0) {
                                List<OrderGoodListBean> listBeans = new ArrayList<>();
                                for (int i = 0; i < mProductAddOrderProductAdapter.getLists().size(); i++) {
                                    OrderDetailBean.DataBean.GoodListsBean.GoodsBean bean = mProductAddOrderProductAdapter.getLists().get(i);
                                    if (bean.type == 1) {
                                        //循环取出清单中数据
                                        OrderGoodListBean listBean = new OrderGoodListBean();
                                        // For a new order each line id is sent as "0"; when
                                        // editing, the line keeps the id it came with.
                                        listBean.id = TextUtils.isEmpty(order_id) ? "0" : mProductAddOrderProductAdapter.getLists().get(i).id;
                                        listBean.product_name = mProductAddOrderProductAdapter.getLists().get(i).product_name;
                                        listBean.brand = mProductAddOrderProductAdapter.getLists().get(i).brand;
                                        listBean.model = mProductAddOrderProductAdapter.getLists().get(i).model;
                                        // product_type comes from pType, so products go out as "0"
                                        // and parts as "1".
                                        listBean.product_type = String.valueOf(mProductAddOrderProductAdapter.getLists().get(i).pType);
                                        listBean.product_id = mProductAddOrderProductAdapter.getLists().get(i).product_id;
                                        listBean.sale_price = mProductAddOrderProductAdapter.getLists().get(i).sale_price;
                                        listBean.nums = String.valueOf(mProductAddOrderProductAdapter.getLists().get(i).nums);
                                        listBean.order_price = mProductAddOrderProductAdapter.getLists().get(i).order_price;
                                        listBean.pn = mProductAddOrderProductAdapter.getLists().get(i).pn;

                                        listBeans.add(listBean);
                                    }
                                }
                                // The line list is sent as one JSON string inside the form map,
                                // and the key is left out when the list is empty.
                                urlMaps.put("goodLists", JSON.toJSONString(listBeans));
                            }

                            // The reply comes back to this activity's success under
                            // ORDER_ADD_WHAT.
                            HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "saveOrder", UrlConfig.BASE_URL + UrlConfig.ORDER_ADD, urlMaps, ORDER_ADD_WHAT, AddOrderForServiceActivity.this);
                        }
                    });

                    // Return so that the direct save below does not run as well after the dialog
                    // is shown.
                    return;
                }

                // Main save path, reached only when at least one item row exists. The progress
                // dialog stays up until success, error or failure closes it.
                if (progressDialogUtils == null) {
                    progressDialogUtils = new ProgressDialogUtils(this);
                }
                progressDialogUtils.showProgressDialog();

                // The remark is read from the text field at save time; earlier values in the
                // remark field are overwritten.
                remark = tv_more.getText().toString();
                Map<String, Object> urlMaps = new HashMap<>();
                urlMaps.put("order_id", order_id);
                urlMaps.put("type", order_type);
                urlMaps.put("user_id", user_id);
                urlMaps.put("contact_id", contact_id);
                urlMaps.put("device_id", device_id);
                urlMaps.put("service_type", service_type);
                urlMaps.put("invoice", invoice);
                urlMaps.put("under_warranty", under_warranty);
                urlMaps.put("remark", remark);


                // Only item rows (type 1) become order lines. Example: rows [header, A, footer,
                // header, B, footer] give a goodLists array with two entries.
                if (mProductAddOrderProductAdapter.getLists() != null && mProductAddOrderProductAdapter.getLists().size() != 0) {
                    List<OrderGoodListBean> listBeans = new ArrayList<>();
                    for (int i = 0; i < mProductAddOrderProductAdapter.getLists().size(); i++) {
                        OrderDetailBean.DataBean.GoodListsBean.GoodsBean bean = mProductAddOrderProductAdapter.getLists().get(i);
                        if (bean.type == 1) {
                            //循环取出清单中数据
                            OrderGoodListBean listBean = new OrderGoodListBean();
                            // Line id "0" for a new order, the existing line id for an edit; the
                            // other fields are copied straight from the row.
                            listBean.id = TextUtils.isEmpty(order_id) ? "0" : mProductAddOrderProductAdapter.getLists().get(i).id;
                            listBean.product_name = mProductAddOrderProductAdapter.getLists().get(i).product_name;
                            listBean.brand = mProductAddOrderProductAdapter.getLists().get(i).brand;
                            listBean.model = mProductAddOrderProductAdapter.getLists().get(i).model;
                            listBean.product_type = String.valueOf(mProductAddOrderProductAdapter.getLists().get(i).pType);
                            listBean.product_id = mProductAddOrderProductAdapter.getLists().get(i).product_id;
                            listBean.sale_price = mProductAddOrderProductAdapter.getLists().get(i).sale_price;
                            listBean.nums = String.valueOf(mProductAddOrderProductAdapter.getLists().get(i).nums);
                            listBean.order_price = mProductAddOrderProductAdapter.getLists().get(i).order_price;
                            listBean.pn = mProductAddOrderProductAdapter.getLists().get(i).pn;

                            listBeans.add(listBean);
                        }
                    }
                    urlMaps.put("goodLists", JSON.toJSONString(listBeans));
                }

                // The request is tagged "saveOrder", and the reply is handled in success under
                // ORDER_ADD_WHAT.
                HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "saveOrder", UrlConfig.BASE_URL + UrlConfig.ORDER_ADD, urlMaps, ORDER_ADD_WHAT, this);
                break;

            case R.id.tv_addDevice:
                // Opens a dialog that creates a new part on the server and adds it to the parts
                // group.
                showFastAdd();
                break;
        }
    }

    /**
     * Shows the quick-add dialog for a part; validation runs on the complete button, and the
     * server call is made by addFitting.
     */
    private void showFastAdd() {
        // The dialog is shown before its window is sized and given content, so the size and layout
        // apply to a window that already exists.
        final Dialog ad = new Dialog(this, R.style.common_dialog_style);
        ad.show();
        Window window = ad.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width is two thirds of the screen width, for example 720 px on a 1080 px wide
        // display.
        lp.width = metrics.widthPixels * 2 / 3;
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_edit_itemorder);
        ad.setCanceledOnTouchOutside(true);

        // The fields are looked up in the dialog window after setContentView; doing it earlier
        // would return null.
        final EditText et_name = (EditText) window.findViewById(R.id.et_name);
        final EditText et_brand = (EditText) window.findViewById(R.id.et_brand);
        final EditText et_model = (EditText) window.findViewById(R.id.et_model);
        final EditText et_pn = (EditText) window.findViewById(R.id.et_pn);
        final EditText et_count = (EditText) window.findViewById(R.id.et_count);
        final EditText et_price = (EditText) window.findViewById(R.id.et_price);

        final TextView tv_complete = (TextView) window.findViewById(R.id.tv_complete);

        // Enabled for each new dialog; addFitting disables it as soon as the request is sent.
        tv_complete.setEnabled(true);

        //PN只接受digits_words中的字符
        et_pn.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                // The part-number field accepts only the characters listed in the digits_words
                // resource; any other key is dropped.
                String digists = getResources().getString(R.string.digits_words);
                char[] data = digists.toCharArray();
                return data;
            }

            // This input type is what the listener reports to the keyboard for the part-number
            // field.
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });

        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                forceHideSoftKeyboard(AddOrderForServiceActivity.this);

                // Name, brand, model and count are required; part number and price may be left
                // empty.
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.pls_input_energy_name, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(et_brand.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.input_brand2, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(et_model.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.input_model2, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(et_count.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.input_count, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(et_count.getText().toString())) {
                    int num = Integer.valueOf(et_count.getText().toString().trim());
                    // The quantity must be between 1 and 99: "0" and "100" are rejected, "5"
                    // passes.
                    if (num == 0 || num > 99) {
                        Toast.makeText(getApplicationContext(), R.string.count_limit, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The raw field texts are handed on, so the quantity stays a string, which is how
                // rows store nums.
                addFitting(et_name.getText().toString(), et_brand.getText().toString(), et_model.getText().toString(),
                        et_pn.getText().toString(), et_count.getText().toString(), et_price.getText().toString(), ad, tv_complete);
            }
        });
    }

    /**
     * Hides the keyboard only when the input method manager reports it is active.
     */
    private void forceHideSoftKeyboard(Context context) {

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(tv_more.getWindowToken(), 0);
        }
    }

    /**
     * Saves a new part on the server, and on success adds it locally as a part row with the
     * returned id.
     */
    private void addFitting(final String name, final String brand, final String model, final String pn, final String nums, final String order_price, final Dialog ad, final TextView tv_complete) {

        // Disabled before the request so repeated taps cannot send duplicate saves.
        tv_complete.setEnabled(false);

        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("brand", brand);
        params.put("model", model);
        params.put("pType", "1");
        params.put("from", "1");
        // The part number and sale price are added only when filled in, so empty values are left
        // out of the request.
        if (!TextUtils.isEmpty(pn)) {
            params.put("pn", pn);
        }
        if (!TextUtils.isEmpty(order_price)) {
            params.put("salePrice", order_price);
        }

        // The request code 0 is not looked at in this callback.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.STORE_SAVE, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int what, String result) {
                CommonRespBean tmpBean = JSON.parseObject(result, CommonRespBean.class);
                // Code 0 means the part was saved; the reply is parsed a second time as the save
                // bean to read the new id.
                if (tmpBean.code == 0) {
                    StoreSaveRespBean storeSaveRespBean = JSON.parseObject(result, StoreSaveRespBean.class);
                    // The server id becomes the new row's product_id, so deleting the row later
                    // can find it in the parts list.
                    fastAddFittingId = storeSaveRespBean.data.id;
                    if (ad != null && ad.isShowing()) {
                        ad.dismiss();
                    }
                    //隐藏软件键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tv_more.getWindowToken(), 0);
                    // Runs only after the dialog is closed and the keyboard is hidden, then
                    // rebuilds the list.
                    dealData(fastAddFittingId, name, brand, model, pn, nums, order_price);
                } else {
                    // On a non-zero code only the server message is shown; the dialog stays open.
                    Toast.makeText(AddOrderForServiceActivity.this, tmpBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException arg) {
                // On a network error the dialog is closed without a message.
                if (ad != null && ad.isShowing()) {
                    ad.dismiss();
                }
            }
        });
    }

    /**
     * Builds an item row for a fast-added part and rebuilds the display list.
     */
    private void dealData(String productId, String product_name, String brand, String model, String pn, String nums, String order_price) {
        OrderDetailBean.DataBean.GoodListsBean.GoodsBean bean = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
        bean.product_id = productId;
        bean.product_name = product_name;
        bean.brand = brand;
        bean.model = model;
        bean.pn = pn;
        bean.nums = nums;
        bean.order_price = order_price;
        // pType 1 puts the row in the parts group, and type 1 marks it as an item. sale_price is
        // left unset, so with an empty order price subTotalPriceAndNum prices it at "0".
        bean.pType = 1;
        bean.type = 1;

        // Appended to the parts source list, not to mListBeans, because the rebuild that follows
        // recreates the display list from the source lists.
        mDeviceListBeans.add(bean);

        resetListBeansAndSetAdapter();
    }

    /**
     * Applies picker results: product or part lists, customer, contact, device, or an order to
     * load.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked product or part lists are applied only when the picker returned
        // PRODUCT_DEVICE_RESULT_CODE with data. The other branches check only that data is
        // present, not the result code.
        if (resultCode == PRODUCT_DEVICE_RESULT_CODE && data != null) {
            if (requestCode == PRODRCT_SELECT_REQUEST_CODE) {

                // Both pickers return their list under the key "mProductListBeans"; the request
                // code decides which source list it replaces.
                if (data.getSerializableExtra("mProductListBeans") != null) {
                    mProductListBeans = (ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean>) data.getSerializableExtra("mProductListBeans");
                }
            } else if (requestCode == PART_SELECT_REQUEST_CODE) {
                if (data.getSerializableExtra("mProductListBeans") != null) {
                    mDeviceListBeans = (ArrayList<OrderDetailBean.DataBean.GoodListsBean.GoodsBean>) data.getSerializableExtra("mProductListBeans");
                }
            }

            // Rebuilds the display list with the same header, item and footer layout that
            // resetListBeansAndSetAdapter uses.
            mListBeans.clear();
            /// 处理产品数据
            if (mProductListBeans != null && mProductListBeans.size() != 0) {
                //    处理产品数据，添加产品分组项
                OrderDetailBean.DataBean.GoodListsBean.GoodsBean groupBean1 = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
                // Product group header: type 0, product title, pType 0.
                groupBean1.type = 0;
                groupBean1.title = getResources().getString(R.string.product);
                groupBean1.pType = 0;
                mListBeans.add(mListBeans.size(), groupBean1);

                // 处理产品清单数据
                for (int i = 0; i < mProductListBeans.size(); i++) {
                    // Products are forced to pType 0 so they are saved with product_type "0".
                    mProductListBeans.get(i).pType = 0;
                }
                mListBeans.addAll(mProductListBeans);

                OrderDetailBean.DataBean.GoodListsBean.GoodsBean footBean1 = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
                footBean1.type = 2;
                mListBeans.add(footBean1);
            }

            /// 部件
            if (mDeviceListBeans != null && mDeviceListBeans.size() != 0) {
                //    处理部件数据，添加部件分组项
                OrderDetailBean.DataBean.GoodListsBean.GoodsBean groupBean2 = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
                // Part group header: type 0, parts title, pType 1; it always comes after the
                // product group.
                groupBean2.type = 0;
                groupBean2.title = getResources().getString(R.string.part_string);
                groupBean2.pType = 1;
                mListBeans.add(mListBeans.size(), groupBean2);

                // 处理部件清单数据
                for (int i = 0; i < mDeviceListBeans.size(); i++) {
                    mDeviceListBeans.get(i).pType = 1;
                }
                mListBeans.addAll(mDeviceListBeans);

                OrderDetailBean.DataBean.GoodListsBean.GoodsBean footBean2 = new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
                footBean2.type = 2;
                mListBeans.add(footBean2);
            }

            if (mProductAddOrderProductAdapter == null) {
                // 购物袋的清单列表
                mProductAddOrderProductAdapter = new AddOrderProductAdapter(this, mListBeans, new AddOrderProductAdapter.OnClickCompleteListener() {

                    // Same row callbacks as in resetListBeansAndSetAdapter: confirming an edit
                    // refreshes totals and the bar, deleting removes from both the source list and
                    // the display list.
                    @Override
                    public void onComplete() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //处理底部购物
                                subTotalPriceAndNum();
                                tv_totalPrice.setText(StringFetcher.getString(R.string.label_price, totalPrice));
                                tv_totalNum.setText(getResources().getString(R.string.gong) + String.valueOf(nums) + getResources().getString(R.string.jian));
                            }
                        });

                        //隐藏软件键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tv_more.getWindowToken(), 0);
                        rl_bottom.setVisibility(View.VISIBLE);

                        mIsEdit = false;
                    }

                    @Override
                    public void onDelete(int position) {

                        // Removes the bean from its source list first so a later rebuild does not
                        // bring the deleted row back.
                        removeItemFromLocal(mProductAddOrderProductAdapter.getLists().get(position).product_id);
                        mProductAddOrderProductAdapter.getLists().remove(position);
                        mProductAddOrderProductAdapter.notifyDataSetChanged();

                        //判断集合中是否还有元素
                        if (mProductAddOrderProductAdapter.getLists().size() < 3) {
                            // With fewer than three rows no item remains, so the bar is shown and
                            // the edit state cleared.
                            rl_bottom.setVisibility(View.VISIBLE);
                            mIsEdit = false;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //处理底部购物
                                subTotalPriceAndNum();
                                tv_totalPrice.setText(StringFetcher.getString(R.string.label_price, totalPrice));
                                tv_totalNum.setText(getResources().getString(R.string.gong) + String.valueOf(nums) + getResources().getString(R.string.jian));
                            }
                        });
                    }

                    @Override
                    public void onEdit() {
                        rl_bottom.setVisibility(View.GONE);
                        mIsEdit = true;
                    }

                    @Override
                    public void onCancel() {
                        rl_bottom.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tv_more.getWindowToken(), 0);
                        mIsEdit = false;
                    }

                });
                recyclerView_product.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView_product.setAdapter(mProductAddOrderProductAdapter);
                recyclerView_product.setNestedScrollingEnabled(false);
            } else {
                // The adapter already exists, so only its list is replaced.
                mProductAddOrderProductAdapter.setLists(mListBeans);
            }

            // Totals are refreshed after the rebuild on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //计算总价格和总数量
                    subTotalPriceAndNum();
                    tv_totalPrice.setText(StringFetcher.getString(R.string.label_price, totalPrice));
                    tv_totalNum.setText(getResources().getString(R.string.gong) + String.valueOf(nums) + getResources().getString(R.string.jian));
                }
            });
        } else if (requestCode == USER_SELECT_REQUEST_CODE && data != null) {
            // A result without an id becomes "-1". The contact and device belong to the old
            // customer, so they are cleared below and the product button is disabled again.
            user_id = String.valueOf(data.getIntExtra("select_user_id", -1));
            user_name = data.getStringExtra("select_user_name");
            if (!TextUtils.isEmpty(user_name)) {
                tv_kehu.setText(user_name);
            }
            // Clearing these makes the save checks and the pickers require a new contact and
            // device for the new customer.
            contact_name = null;
            contact_id = null;
            tv_connect.setText("");

            device_name = null;
            device_id = null;
            tv_device.setText("");

            resetTvSelectProductStatus();
        } else if (requestCode == CONTACT_SELECT_REQUEST_CODE && data != null) {

            // The contact id is stored as a string; a missing extra becomes "-1".
            int tmpContactId = data.getIntExtra("contact_id", -1);
            contact_id = String.valueOf(tmpContactId);
            contact_name = data.getStringExtra("contact_name");
            if (!TextUtils.isEmpty(contact_name)) {
                tv_connect.setText(contact_name);
            }
        } else if (requestCode == DEVICE_SELECT_REQUEST_CODE && data != null) {
            // A missing device id becomes "-1", which resetTvSelectProductStatus treats as no
            // device.
            int deviceId = data.getIntExtra("device_id", -1);
            device_id = String.valueOf(deviceId);
            device_name = data.getStringExtra("device_name");
            if (!TextUtils.isEmpty(device_name)) {
                tv_device.setText(device_name);
            }

            resetTvSelectProductStatus();
        } else if (requestCode == HISTORY_ORDER_SELECT_REQUEST_CODE && data != null) {
            //处理清单数据
            mIsEdit = false;
            // The picker return ends any row edit, so the bar is shown and mIsEdit cleared before
            // the order's details load.
            rl_bottom.setVisibility(View.VISIBLE);

            // The picked order's detail is fetched and handled in success under request code 2.
            String id = data.getStringExtra("order_id");
            getOrderDetailByOrderId(id);
        }
    }

    /**
     * Builds a title-less dialog pinned to the bottom of the screen, as wide as the display, that
     * slides in with the bottom animation style.
     */
    private Dialog createBottomDialog(Context context, View customView) {

        Dialog customDialog = new Dialog(context, R.style.BoDialog);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(customView);
        customDialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = customDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimFromBottom);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Pinned to the bottom; the width is set to the full screen width in pixels read from the
        // display metrics.
        lp.gravity = Gravity.BOTTOM;
        // 获取窗口宽度
        DisplayMetrics metrics = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        lp.width = metrics.widthPixels;
        dialogWindow.setAttributes(lp);

        return customDialog;
    }

    /**
     * Fetches the service types and, on a usable reply, builds and shows the bottom selection
     * dialog.
     */
    private void getOrderServiceType() {
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "getOrderServiceType", UrlConfig.BASE_URL + "order/serviceType?", null, 1, new HttpCallBackListener() {
            @Override
            public void success(int what, String result) {
                // The dialog is built only when the reply parses and carries data; otherwise a "no
                // order type" message is shown.
                final OrderServiceTypeRespBean bean = JSON.parseObject(result, OrderServiceTypeRespBean.class);
                if (bean != null && bean.data != null) {
                    View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
                    mOrderServiceTypeDialog = CommonUtils.createBottomDialog(AddOrderForServiceActivity.this, contentView);
                    ListView single_lv = (ListView) contentView.findViewById(R.id.single_lv);
                    OrderServiceTypeAdapter adapter = new OrderServiceTypeAdapter(AddOrderForServiceActivity.this, bean.data);
                    single_lv.setAdapter(adapter);
                    single_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped row's numeric id becomes service_type as a string, which
                            // is what the save request sends.
                            service_type = String.valueOf(bean.data.get(position).id);
                            if (!TextUtils.isEmpty(bean.data.get(position).name)) {
                                tv_serviceType.setText(bean.data.get(position).name);
                            }

                            // The dialog is dismissed, not destroyed, so later taps on the service
                            // type show it again.
                            mOrderServiceTypeDialog.dismiss();
                        }
                    });
                    mOrderServiceTypeDialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_order_type, Toast.LENGTH_SHORT).show();
                }
            }

            // Errors and failures do nothing, so the dialog stays null and the next tap fetches
            // again.
            @Override
            public void error(int error) {

            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Requests an order's detail; the reply goes to success under request code 2, which loads it
     * into the form.
     */
    private void getOrderDetailByOrderId(String orderId) {
        Map<String, Object> urlMaps = new HashMap<>();
        urlMaps.put("order_id", orderId);
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "getOrderDetailByOrderId", UrlConfig.BASE_URL + UrlConfig.ORDER_DETAIL, urlMaps, 2, this);
    }

    /**
     * Reports whether a list already holds a bean with the same id; a null bean counts as already
     * present.
     */
    private boolean isContans(List<StoreListBean.DataBean.ListBean> collect, StoreListBean.DataBean.ListBean listBean) {
        if (listBean == null) {
            return true;
        }

        for (StoreListBean.DataBean.ListBean bean : collect) {
            // Ids are compared with equals, so each bean in the list needs a non-null id. Example:
            // ids "7" and "7" match even when they are different string objects.
            if (bean.id.equals(listBean.id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 计算总价格和总数量
     */
    private void subTotalPriceAndNum() {
        // Both totals restart at zero so repeated calls do not add up.
        totalPrice = 0;
        nums = 0;

        if (mProductAddOrderProductAdapter.getLists() != null && mProductAddOrderProductAdapter.getLists().size() > 0) {
            // Index 0 is skipped because in a non-empty list the first row is always a header.
            for (int i = 1; i < mProductAddOrderProductAdapter.getLists().size(); i++) {
                //只统计清单项；没有订单价时用销售价，销售价为空时记为"0"并写回
                if (mProductAddOrderProductAdapter.getLists().get(i).type == 1) {
                    String price;
                    // The order price is used when set; otherwise the sale price, or "0" when that
                    // is empty too, and the fallback is written back to the row's sale_price.
                    if (TextUtils.isEmpty(mProductAddOrderProductAdapter.getLists().get(i).order_price)) {
                        price = TextUtils.isEmpty(mProductAddOrderProductAdapter.getLists().get(i).sale_price) ? "0" : mProductAddOrderProductAdapter.getLists().get(i).sale_price;
                        mProductAddOrderProductAdapter.getLists().get(i).sale_price = price;
                    } else {
                        price = mProductAddOrderProductAdapter.getLists().get(i).order_price;
                    }
                    // Example: order price empty, sale price "12.5", nums "2" adds 25.0 to the
                    // total and 2 to the count. Prices must parse as doubles and nums as ints.
                    totalPrice += Double.valueOf(price)
                            * Integer.valueOf(mProductAddOrderProductAdapter.getLists().get(i).nums);
                    nums += Integer.valueOf(mProductAddOrderProductAdapter.getLists().get(i).nums);
                }
            }
        }
    }

    /**
     * Handles replies from the save and order-detail requests, told apart by the request code.
     */
    @Override
    public void success(int what, String result) {
        CommonRespBean tmpBean;
        switch (what) {
            case ORDER_ADD_WHAT:
                if (progressDialogUtils != null) {
                    progressDialogUtils.closeProgressDialog();
                }

                // An empty or unparsable reply ends handling quietly, with the progress dialog
                // already closed.
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                tmpBean = JSON.parseObject(result, CommonRespBean.class);
                if (tmpBean == null) {
                    return;
                }

                // Code 0 means the order was saved; the reply is parsed again as OrderAddBean to
                // read the new order id.
                if (tmpBean.code == 0) {
                    OrderAddBean addBean = JSON.parseObject(result, OrderAddBean.class);
                    if (addBean == null) {
                        return;
                    }
                    if (addBean.code == 0) {
                        // The detail screen opens with the id the server returned, which for a new
                        // order is the id just created.
                        Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                        intent.putExtra(ORDER_ID, addBean.data.order_id);
                        swithActivity(intent);
                        // Broadcasts so that order-list screens can reload, then this screen
                        // finishes.
                        sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION));
                        AddOrderForServiceActivity.this.finish();
                    }
                } else {
                    // A non-zero code shows the server message, if there is one, and keeps the
                    // form open for correction.
                    if (!TextUtils.isEmpty(tmpBean.msg)) {
                        Toast.makeText(getApplicationContext(), tmpBean.msg, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Order-detail reply; no progress dialog was shown for this request, so none is
            // closed.
            case 2:
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                tmpBean = JSON.parseObject(result, CommonRespBean.class);
                if (tmpBean == null) {
                    return;
                }

                if (tmpBean.code == 0) {
                    OrderDetailBean bean = JSON.parseObject(result, OrderDetailBean.class);
                    if (bean == null) {
                        return;
                    }
                    if (bean.code == 0) {
                        // Loaded only when the order has base info, because loadDataToView reads
                        // it without a null check.
                        if (bean.data != null && bean.data.baseInfo != null) {
                            //处理数据和请求头部详情一样的数据
                            loadDataToView(bean.data);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Copies a loaded order's header fields into the form and replaces the parts list with the
     * order's parts.
     */
    private void loadDataToView(OrderDetailBean.DataBean dataBean) {

        // Customer, contact, device, service type, invoice and remark are overwritten;
        // under_warranty keeps its current value.
        user_id = dataBean.baseInfo.user_id;
        user_name = dataBean.baseInfo.userName;
        contact_id = dataBean.baseInfo.contact_id;
        contact_name = dataBean.baseInfo.contactName;
        device_id = dataBean.baseInfo.device_id;
        device_name = dataBean.baseInfo.deviceName;
        service_type = dataBean.baseInfo.service_type;
        // Unlike in loadData, an empty invoice is not turned into "0" here, so the switch image is
        // then left as it was.
        invoice = dataBean.baseInfo.invoice;
        remark = dataBean.baseInfo.remark;

        if (!TextUtils.isEmpty(user_name)) {
            tv_kehu.setText(user_name);
        }
        if (!TextUtils.isEmpty(contact_name)) {
            tv_connect.setText(contact_name);
        }
        if (!TextUtils.isEmpty(device_name)) {
            tv_device.setText(device_name);
        }
        if (!TextUtils.isEmpty(service_type)) {
            // The label comes from local strings for ids "1", "2" and "3"; any other id leaves the
            // label unchanged.
            switch (service_type) {
                case "1":
                    tv_serviceType.setText(getResources().getString(R.string.shou_bao));
                    break;
                case "2":
                    tv_serviceType.setText(getResources().getString(R.string.chang_gui));
                    break;
                case "3":
                    tv_serviceType.setText(getResources().getString(R.string.fix));
                    break;
            }
        }

        if (!TextUtils.isEmpty(invoice)) {
            switch (invoice) {
                case "0":
                    iv_kaipiao_switch.setImageResource(R.drawable.switch_off);
                    break;
                case "1":
                    iv_kaipiao_switch.setImageResource(R.drawable.switch_on);
                    break;
            }
        }

        if (!TextUtils.isEmpty(under_warranty)) {
            switch (under_warranty) {
                case "0":
                    iv_under_warranty_switch.setImageResource(R.drawable.switch_off);
                    break;
                case "1":
                    iv_under_warranty_switch.setImageResource(R.drawable.switch_on);
                    break;
            }
        }

        // Setting the text fires the TextWatcher, so the character counter updates too.
        if (!TextUtils.isEmpty(remark)) {
            tv_more.setText(remark);
        }

        // Only the parts list is replaced; the products already chosen stay in place.
        mDeviceListBeans = dataBean.goodLists.parts;

        // Rebuilds the list with the order's parts and refreshes the totals.
        resetListBeansAndSetAdapter();
    }

    /**
     * A 404 clears the stored mobile number, which ends the login state, opens the login screen
     * and finishes this one; every error closes the progress dialog.
     */
    @Override
    public void error(int error) {
        if (error == 404) {
            //清掉存储的手机号来清除登录状态
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            // The login screen is started before finish so the user lands there.
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }

        // Runs for every error code, so the progress dialog never stays up after a failed save.
        if (progressDialogUtils != null) {
            progressDialogUtils.closeProgressDialog();
        }
    }

    /**
     * A request that failed outright closes the progress dialog so the screen is usable again.
     */
    @Override
    public void failure() {
        if (progressDialogUtils != null) {
            progressDialogUtils.closeProgressDialog();
        }
    }

    /**
     * Closes the progress dialog and drops the reference so it is not left attached to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialogUtils != null) {
            progressDialogUtils.closeProgressDialog();
            progressDialogUtils = null;
        }
    }

    /**
     * Layout resource that the base activity shows for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_order_for_service;
    }


}

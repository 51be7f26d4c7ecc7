/*
 * Shows one order's details from the server and offers the actions the server allows on it.
 * loadData and onNewIntent read order_id and post a detail request with request type 1. success
 * parses the reply into bean, and loadDataToView fills the views, stores the customer, contact,
 * device and location fields that the click handlers read, and rebuilds the action buttons from
 * the server's button list. Most buttons open another screen for a result, after which
 * onActivityResult reloads the detail and broadcasts UPDATE_ORDER_LIST_ACTION, while actions 7 and
 * 8 post straight to the server using the action number as the request type.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.CustomerDetailActivity;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.UserMessageModActivity;
import com.fentevik.internet_of_things.activity.compressor.AirDetailActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.adapter.OrderDetailListAdapter;
import com.fentevik.internet_of_things.function.crm.order.adapter.OrderServiceCartDialogAdapter;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderDetailBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderServiceCarRespBean;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.location.LocationNaviActivity;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

/**
 * Acts as its own HttpCallBackListener for the detail request and for the accept and start-off
 * actions, so success and error below only see those replies; the other requests pass anonymous
 * listeners whose callbacks never reach these methods. setOnClickListener(this) in
 * initViewListener compiles because BaseActivity supplies the View.OnClickListener side, and every
 * registered view lands in onClick.
 */
public class OrderDetailActivity extends BaseActivity implements HttpCallBackListener {

    /**
     * Request code for sub-screens whose OK result only needs a reload and a list broadcast. It
     * has the same value 1 as the call permission code, but the two do not clash because
     * permission answers arrive in onRequestPermissionsResult and screen results in
     * onActivityResult.
     */
    public static final int ORDER_SUBMIT_REQUEST_CODE = 1;
    /**
     * Request code for the assign screen opened by action 5; besides reloading, its OK result asks
     * whether to pick companions.
     */
    public static final int ORDER_DISPATCHING_REQUEST_CODE = 2;
    /**
     * Passed to requestPermissions for CALL_PHONE and matched again in onRequestPermissionsResult
     * to dial the stored contact number.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Request code for the order summary screen opened by action 9; its OK result reloads the
     * detail and broadcasts like the submit code.
     */
    public static final int ORDER_COMPLETE_REQUEST_CODE = 3;
    /**
     * The views below are bound by the xUtils ViewInject annotation from the id named in each
     * annotation, inside the layout returned by getLayoutId.
     */
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_kehu)
    TextView tv_kehu;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_connect)
    TextView tv_connect;
    @ViewInject(R.id.tv_order_serviceType)
    TextView tv_order_serviceType;
    @ViewInject(R.id.tv_device)
    TextView tv_device;
    @ViewInject(R.id.tv_invoice)
    TextView tv_invoice;
    @ViewInject(R.id.tv_orderNum)
    TextView tv_orderNum;
    @ViewInject(R.id.tv_orderDate)
    TextView tv_orderDate;
    @ViewInject(R.id.tv_order_device)
    private TextView tv_order_device;
    @ViewInject(R.id.tv_under_warranty)
    TextView tv_under_warranty;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_totalPrice)
    TextView tv_totalPrice;
    @ViewInject(R.id.tv_totalNum)
    TextView tv_totalNum;
    @ViewInject(R.id.ll_buttons)
    LinearLayout ll_buttons;
    @ViewInject(R.id.rl_order_status)
    RelativeLayout rl_order_status;
    @ViewInject(R.id.rl_service)
    RelativeLayout rl_service;
    @ViewInject(R.id.rl_device)
    RelativeLayout rl_device;
    /**
     * Lists the product and part rows that loadDataToView flattens into mListBeans.
     */
    @ViewInject(R.id.recyclerView_product)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.tv_zhidanren)
    TextView tv_zhidanren;
    @ViewInject(R.id.tv_order_status)
    TextView tv_order_status;
    @ViewInject(R.id.tv_audit_staff)
    private TextView tv_audit_staff;
    @ViewInject(R.id.tv_shigongren)
    private TextView tv_shigongren;
    /**
     * Shown only when the detail has orderCommentStatus 1; a click opens the appraisal screen for
     * this order.
     */
    @ViewInject(R.id.tv_save)
    TextView tv_save;
    /**
     * Companion row; loadDataToView hides it for status "0" to "4" and "6", and a click is ignored
     * when canEditCompanions is 0.
     */
    @ViewInject(R.id.rl_workWith)
    RelativeLayout rl_workWith;
    @ViewInject(R.id.tv_workWith)
    TextView tv_workWith;
    /**
     * Visible only when canEditCompanions is 1, marking the companion row as editable.
     */
    @ViewInject(R.id.iv_arrow_workWith)
    ImageView iv_arrow_workWith;

    /**
     * Created on the first detail load and reused afterwards through setLists, so a reload swaps
     * the rows instead of attaching a new adapter.
     */
    private OrderDetailListAdapter mAdapter;
    /**
     * Flattened rows for the adapter: for each non-empty group a header of type 0, the items, then
     * a footer of type 2. Cleared at the start of every load.
     */
    private List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> mListBeans = new ArrayList<>();
    /**
     * Order key sent with every request from this screen; taken from the starting intent and
     * replaced by onNewIntent.
     */
    private String order_id;
    private int state;
    /**
     * Customer id from the last loaded detail; null until the first load, so the customer click
     * returns early. It must be numeric text, since it goes through Integer.valueOf.
     */
    private String user_id;
    /**
     * Set only for service orders (type "1") that carry a device name, otherwise null, which makes
     * the device click return early and sends a null device_id to the summary screen.
     */
    private String device_id;
    /**
     * Service car dialog, kept in a field so the cancel and submit buttons inside it can dismiss
     * it.
     */
    private Dialog mServiceCarDialog;
    /**
     * Id of the car tapped in the service car list; null until a row is tapped, which the submit
     * button checks before sending anything.
     */
    private String serviceCarId = null;
    /**
     * Last parsed detail reply; the edit, status and companion click handlers read it.
     */
    private OrderDetailBean bean;
    /**
     * Coordinates and address from the last detail, kept as text. Navigation is only offered when
     * both coordinates are non-empty, and they are parsed with Double.valueOf when it starts.
     */
    private String mLat;
    private String mLon;
    private String mAddress;
    /**
     * Phone number of the order contact; the call flow stops early while it is empty.
     */
    private String contactTel;
    private boolean isFromActivityResult;
    private boolean isReturnToCompany;

    /**
     * Left empty; this screen does its setup in loadData and initViewListener.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
        // Sets the title before the request goes out, so it is visible while the detail loads.
        tv_title.setText(getResources().getString(R.string.order_service_detail));
        // Read as is; if the intent lacks the extra, null is sent as the order key.
        order_id = getIntent().getStringExtra("order_id");
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts order_id to the detail endpoint with request type 1. The reply arrives in success case
     * 1, which fills the screen, so every caller of this method gets a full refresh of views and
     * buttons.
     */
    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.ORDER_DETAIL, map, 1,
                this);
    }

    @Override
    protected void initViewListener() {
        // Each of these views sends its click to onClick below; the action buttons built later get
        // their own listeners instead.
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_order_status.setOnClickListener(this);
        tv_kehu.setOnClickListener(this);
        tv_connect.setOnClickListener(this);
        tv_device.setOnClickListener(this);
        rl_workWith.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_order_status:
                // Opens the order flow only when a detail is loaded and its status is non-empty
                // and not "1"; with status "1", an empty status or no detail yet, the
                // no_order_status toast is shown instead.
                if (bean != null && bean.data != null && bean.data.baseInfo != null && !TextUtils.isEmpty(bean.data.baseInfo.status) && !bean.data.baseInfo.status.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(), OrderFlowActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_order_status, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_workWith:
                // Companions can be changed only when the server sent a canEditCompanions value
                // other than 0.
                if (bean.data.canEditCompanions == 0) {
                    return;
                }
                // Opens employee selection with active 6, from 4 and the current companions, the
                // same extras the post-assignment prompt in onActivityResult uses; an OK result
                // reloads the detail and broadcasts.
                Intent intent = new Intent(getApplicationContext(), EmployeeSelectActivity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("active", 6);
                intent.putExtra("from", 4);
                intent.putExtra("companions", bean.data.baseInfo.companions);
                startActivityForResult(intent, ORDER_SUBMIT_REQUEST_CODE);
                break;
            // Nothing to call until a detail with a contact number has been loaded.
            case R.id.tv_connect:
                /*** 首先判断手机拨打电话功能是否授权 */
                if (TextUtils.isEmpty(contactTel)) {
                    return;
                }
                // Asks for confirmation first; only the positive button goes on to the permission
                // check and the dial.
                final AlertDialogCustom ad = new AlertDialogCustom(this);
                ad.setMessage(getResources().getString(R.string.confirm_call) + contactTel + "?");
                ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                        // Without CALL_PHONE there are two paths: when the system reports that a
                        // rationale should be shown, the user has refused before, so the app
                        // settings page opens with a toast; otherwise the permission is requested
                        // and the answer comes back to onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(OrderDetailActivity.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            /*** 之前拒绝过授权时跳转到设置界面自己授权 */
                            if (ActivityCompat.shouldShowRequestPermissionRationale(OrderDetailActivity.this,
                                    Manifest.permission.CALL_PHONE)) {
                                Toast.makeText(OrderDetailActivity.this, R.string.pls_authorize, Toast.LENGTH_LONG)
                                        .show();
                                Intent intent1 = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package scheme with this app's package name makes the
                                // settings screen open the details page of this app.
                                intent1.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent1);
                            } else {
                                ActivityCompat.requestPermissions(OrderDetailActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            }
                        } else { // 有权限，直接拨打电话
                            // With the permission already granted, the dialer opens at once for
                            // the stored number.
                            if (!TextUtils.isEmpty(contactTel)) {
                                callPhone(contactTel);
                            }
                        }
                    }
                });
                ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
                break;
            case R.id.tv_device:
                // Non-service orders and unloaded screens have no device, so the click does
                // nothing.
                if (TextUtils.isEmpty(device_id)) {
                    return;
                }
                // Checks the device with the server before opening its detail screen.
                getAirMsg(device_id);
                break;
            case R.id.tv_kehu:
                // No customer id before the first load, so the click does nothing.
                if (TextUtils.isEmpty(user_id)) {
                    return;
                }
                Intent intent2 = new Intent(getApplicationContext(), CustomerDetailActivity.class);
                // CustomerDetailActivity gets the id as an int; Integer.valueOf throws for text
                // that is not a whole number.
                intent2.putExtra("user_id", Integer.valueOf(user_id));
                startActivity(intent2);
                break;
            case R.id.tv_right:
                // Editing needs a loaded detail whose goodLists has at least one of the goods or
                // parts lists present.
                if (bean == null || bean.data == null || bean.data.goodLists == null ||
                        (bean.data.goodLists.parts == null && bean.data.goodLists.goods == null)) {
                    return;
                }

                // Type "0" opens the new-sale editor with goods and parts; type "1" opens the
                // service editor with parts only; any other type does nothing. Each list is put in
                // the intent only when it is not null.
                if (!TextUtils.isEmpty(bean.data.baseInfo.type) && bean.data.baseInfo.type.equals("0")) {
                    Intent intent3 = new Intent(getApplicationContext(), AddOrderForNewSaleActivity.class);
                    intent3.putExtra("order_id", order_id);
                    intent3.putExtra("order_baseInfo", bean.data.baseInfo);
                    if (bean.data.goodLists.goods != null) {
                        intent3.putExtra("mProductListBeans", bean.data.goodLists.goods);
                    }
                    if (bean.data.goodLists.parts != null) {
                        intent3.putExtra("mDeviceListBeans", bean.data.goodLists.parts);
                    }
                    // Hands the intent to BaseActivity's swithActivity instead of calling
                    // startActivity here.
                    swithActivity(intent3);
                } else if (!TextUtils.isEmpty(bean.data.baseInfo.type) && bean.data.baseInfo.type.equals("1")) {
                    Intent intent3 = new Intent(getApplicationContext(), AddOrderForServiceActivity.class);
                    intent3.putExtra("order_id", order_id);
                    intent3.putExtra("order_baseInfo", bean.data.baseInfo);
                    if (bean.data.goodLists.parts != null) {
                        intent3.putExtra("mDeviceListBeans", bean.data.goodLists.parts);
                    }
                    swithActivity(intent3);
                }
                break;
            case R.id.tv_save:
                // Opens the appraisal screen for this order; the button is only visible when the
                // detail reports a comment.
                Intent intent4 = new Intent(this, OrderAppraiseActivity.class);
                intent4.putExtra("order_id", order_id);
                startActivity(intent4);
                break;
        }

    }

    /**
     * 获取空压机详情数据
     *
     * @param device_id
     */
    private void getAirMsg(String device_id) {
        // Sends the device id with request type 5 to the compressor detail endpoint; the listener
        // only uses the reply to decide whether to open the device screen.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", device_id);
        HttpUtils.requestNormalString2(OrderDetailActivity.this,
                UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DETAIL, map, 5, new HttpCallBackListener2() {
                    @Override
                    public void success(int requestType, String response) {
                        CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
                        // Code 0 opens AirDetailActivity; any other code shows the server message
                        // in a toast.
                        if (bean.code == 0) {
                            Intent intent = new Intent(getApplicationContext(), AirDetailActivity.class);
                            // Reads the device_id field, which holds the same value that was
                            // passed in, and converts it to an int.
                            intent.putExtra("air_id", Integer.valueOf(OrderDetailActivity.this.device_id));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Network errors are ignored, so the click then has no visible effect.
                    @Override
                    public void error(HttpException error) {

                    }
                });
    }

    /**
     * 显示提交确认提示框
     */
    private void showSubmitConfirmDialog(String tipMessage, final int active) {
        // Builds the confirmation for actions 7 and 8; the positive button posts the action
        // through confirmReceiveOrder, the negative one only closes the dialog.
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(8);
        ad.setMessage(tipMessage);
        ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                confirmReceiveOrder(active);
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
     * Posts order_id and the action number to the action endpoint and also passes the action as
     * request type, so success can tell the actions apart: accepting sends active=7 and its reply
     * lands in case 7, starting off sends 8 and lands in case 8.
     */
    private void confirmReceiveOrder(int active) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("active", String.valueOf(active));
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.ORDER_ACTIVE, map, active,
                this);
    }

    /**
     * 拨打电话
     *
     * @param phone
     */
    private void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call
        // there.
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Runs when this activity is brought back with a new intent: it switches order_id to the new
     * order and posts the same detail request as requestData, so the reply reloads the whole
     * screen through success case 1.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        order_id = intent.getStringExtra("order_id");
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.ORDER_DETAIL, map, 1,
                this);
    }

    /**
     * Only the CALL_PHONE request is handled. A grant dials the stored contact number; a denial,
     * or a cancelled request that leaves the result array empty, shows the authorize_fail toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Guards against an empty number in case the detail changed while the permission
                // dialog was open.
                if (!TextUtils.isEmpty(contactTel)) {
                    callPhone(contactTel);
                }
            } else {
                Toast.makeText(this, R.string.authorize_fail, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles replies for the requests that passed this activity as listener: type 1 for the order
     * detail, and types 7 and 8 for the accept and start-off actions. Other request types fall
     * through without effect.
     */
    @Override
    public void success(int requestType, String response) {
        switch (requestType) {
            case 1:
                LogUtils.i("order_detail response:" + response);
                // An empty reply, or a reply whose common envelope is missing or has a non-zero
                // code, leaves the screen as it was.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                CommonRespBean bean1 = JSON.parseObject(response, CommonRespBean.class);
                if (bean1 == null || bean1.code != 0) {
                    return;
                }
                // The same reply is parsed a second time into the full detail type. The field bean
                // is replaced before the checks below, so the click handlers see the new reply
                // even when data or baseInfo turns out to be missing.
                bean = JSON.parseObject(response, OrderDetailBean.class);
                if (bean == null) {
                    return;
                }
                // Only code 0 with data and baseInfo present reaches loadDataToView.
                if (bean.code == 0) {
                    if (bean.data == null || bean.data.baseInfo == null) {
                        return;
                    }
                    loadDataToView(bean);
                }
                break;
            case 7:
                LogUtils.i("order confirm receive response:" + response);
                CommonRespBean bean2 = JSON.parseObject(response, CommonRespBean.class);
                // After a successful accept the detail is requested again so the buttons match the
                // new order state.
                if (bean2 != null && bean2.code == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("order_id", order_id);
                    HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.ORDER_DETAIL, map, 1,
                            this);
                }
                // The list broadcast is sent whether or not the accept succeeded.
                sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION));
                break;
            case 8:
                LogUtils.i("order confirm receive response:" + response);
                CommonRespBean startOffBean = JSON.parseObject(response, CommonRespBean.class);
                // After a successful start-off, the service car list and the detail are requested
                // back to back; the car dialog and the refreshed screen each appear when their
                // reply arrives.
                if (startOffBean != null && startOffBean.code == 0) {
                    showOrderServiceCartDialog();

                    Map<String, String> map = new HashMap<>();
                    map.put("order_id", order_id);
                    HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.ORDER_DETAIL, map, 1,
                            this);
                }
                sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION));
                break;
        }

    }

    /**
     * A 404 status is treated as a lost session: the saved mobile value is cleared, the login
     * screen opens and this screen closes. Other statuses are ignored.
     */
    @Override
    public void error(int statusCode) {
        if (statusCode == 404) {
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    @Override
    public void failure() {
    }

    /**
     * 显示接单发车对话框
     */
    private void showOrderServiceCartDialog() {
        // Fetches the service car list with request type 100 and no parameters. A reply with no
        // cars, or an error status, skips the car dialog and only offers navigation when
        // coordinates exist; otherwise a dialog lists the cars for choosing.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "getOrderService",
                UrlConfig.BASE_URL + "order/servicecar?", null, 100, new HttpCallBackListener() {

                    @Override
                    public void success(int requestType, String response) {
                        final OrderServiceCarRespBean orderServiceCarRespBean = JSON.parseObject(response, OrderServiceCarRespBean.class);
                        // A missing reply, data or list at any level counts the same as an empty
                        // list.
                        if (orderServiceCarRespBean == null || orderServiceCarRespBean.data == null ||
                                orderServiceCarRespBean.data.list == null || orderServiceCarRespBean.data.list.size() == 0) {
                            // Navigation is offered only when both coordinates are non-empty;
                            // otherwise nothing further happens after the start-off.
                            if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
                                final AlertDialogCustom ad = new AlertDialogCustom(OrderDetailActivity.this);
                                ad.setTitleVisible(8);
                                ad.setMessage(getString(R.string.navi_tips));
                                ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ad.dismiss();
                                        Intent intent = new Intent(getApplicationContext(), LocationNaviActivity.class);
                                        // The stored coordinates are text and are parsed here;
                                        // Double.valueOf throws for text that is not a number.
                                        intent.putExtra("lat", Double.valueOf(mLat));
                                        intent.putExtra("lon", Double.valueOf(mLon));
                                        intent.putExtra("navi_address", mAddress);
                                        startActivity(intent);
                                    }
                                });
                                ad.setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ad.dismiss();

                                    }
                                });
                            }
                            return;
                        }

                        // The car dialog is built from dialog_order_servicecart, whose list,
                        // cancel and submit views are looked up below.
                        View view = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.dialog_order_servicecart, null);
                        // The dialog cannot be closed by the back key or an outside touch, so the
                        // user has to press Cancel or Submit.
                        mServiceCarDialog = CommonUtils.createCenterDialog(OrderDetailActivity.this, view);
                        mServiceCarDialog.setCanceledOnTouchOutside(false);
                        mServiceCarDialog.setCancelable(false);

                        ListView listView = (ListView) view.findViewById(R.id.dl_listView);
                        TextView cancel = (TextView) view.findViewById(R.id.dl_tv_cancel);
                        TextView submit = (TextView) view.findViewById(R.id.dl_tv_submit);

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel skips choosing a car but still offers navigation when
                                // coordinates exist.
                                mServiceCarDialog.dismiss();
                                if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
                                    final AlertDialogCustom ad = new AlertDialogCustom(OrderDetailActivity.this);
                                    ad.setTitleVisible(8);
                                    ad.setMessage(getString(R.string.navi_tips));
                                    ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ad.dismiss();
                                            Intent intent = new Intent(getApplicationContext(), LocationNaviActivity.class);
                                            intent.putExtra("lat", Double.valueOf(mLat));
                                            intent.putExtra("lon", Double.valueOf(mLon));
                                            intent.putExtra("navi_address", mAddress);
                                            startActivity(intent);
                                        }
                                    });
                                    ad.setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ad.dismiss();
                                        }
                                    });
                                }
                            }
                        });

                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Submitting without a chosen car shows a toast and leaves the
                                // dialog open.
                                if (TextUtils.isEmpty(serviceCarId)) {
                                    Toast.makeText(getApplication(), R.string.pls_choose_car, Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    // The choice is sent, then the dialog closes without waiting
                                    // for the reply and the navigation prompt follows straight
                                    // away.
                                    setOrderServiceCarByCarId(serviceCarId);
                                }
                                mServiceCarDialog.dismiss();
                                if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
                                    final AlertDialogCustom ad = new AlertDialogCustom(OrderDetailActivity.this);
                                    ad.setTitleVisible(8);
                                    ad.setMessage(getString(R.string.navi_tips));
                                    ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ad.dismiss();
                                            Intent intent = new Intent(getApplicationContext(), LocationNaviActivity.class);
                                            intent.putExtra("lat", Double.valueOf(mLat));
                                            intent.putExtra("lon", Double.valueOf(mLon));
                                            intent.putExtra("navi_address", mAddress);
                                            startActivity(intent);
                                        }
                                    });
                                    ad.setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ad.dismiss();
                                        }
                                    });
                                }
                            }
                        });

                        // Tapping a row stores that car's id; a later tap overwrites it, so the
                        // last tapped car is the one submitted.
                        listView.setAdapter(new OrderServiceCartDialogAdapter(OrderDetailActivity.this,
                                orderServiceCarRespBean.data.list, new OrderServiceCartDialogAdapter.OnItemViewClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        serviceCarId = orderServiceCarRespBean.data.list.get(position).id;
                                    }
                                }));
                        mServiceCarDialog.show();
                    }

                    // On an error status the car step is skipped and navigation is offered as it
                    // is for an empty list.
                    @Override
                    public void error(int statusCode) {
                        if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
                            final AlertDialogCustom ad = new AlertDialogCustom(OrderDetailActivity.this);
                            ad.setTitleVisible(8);
                            ad.setMessage(getString(R.string.navi_tips));
                            ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ad.dismiss();
                                    Intent intent = new Intent(getApplicationContext(), LocationNaviActivity.class);
                                    intent.putExtra("lat", Double.valueOf(mLat));
                                    intent.putExtra("lon", Double.valueOf(mLon));
                                    intent.putExtra("navi_address", mAddress);
                                    startActivity(intent);
                                }
                            });
                            ad.setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ad.dismiss();

                                }
                            });
                        }
                    }

                    @Override
                    public void failure() {
                    }
                });
    }

    /**
     * Posts order_id and car_id to the car selection endpoint. It passes request type 1 with its
     * own listener, so the reply never reaches this activity's success case 1; a success callback
     * shows choose_car_success and errors stay silent.
     */
    private void setOrderServiceCarByCarId(String carId) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("car_id", carId);
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "setOrderServiceCarByCarId",
                UrlConfig.BASE_URL + "order/selectServiceCar?", map, 1, new HttpCallBackListener() {
                    @Override
                    public void success(int requestType, String response) {
                        Toast.makeText(getApplicationContext(), R.string.choose_car_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error(int statusCode) {
                    }

                    @Override
                    public void failure() {
                    }
                });
    }

    /**
     * Fills the screen from a reply already checked for code 0 with data and baseInfo. Besides the
     * views it sets user_id, contactTel, device_id, mLat, mLon and mAddress for the click
     * handlers, rebuilds the product list and action buttons, and may ask about returning to the
     * company.
     */
    private void loadDataToView(OrderDetailBean bean) {
        if (bean.data.canEdit == 1) {    //可编辑状态显示编辑按钮
            tv_right.setText(getResources().getString(R.string.edit));
            tv_right.setVisibility(View.VISIBLE);
        } else {
            tv_right.setVisibility(View.GONE);
        }
        // Text fields are only overwritten when the new value is non-empty, so an empty value on
        // reload keeps the text from the earlier load.
        if (!TextUtils.isEmpty(bean.data.baseInfo.statusName)) {
            tv_order_status.setText(bean.data.baseInfo.statusName);
        }
        //服务类别
        if (!TextUtils.isEmpty(bean.data.baseInfo.type) && bean.data.baseInfo.type.equals("1")) {  //服务单才有服务类别
            if (!TextUtils.isEmpty(bean.data.baseInfo.serviceTypeName)) {
                tv_order_serviceType.setText(bean.data.baseInfo.serviceTypeName);
            }
            rl_service.setVisibility(View.VISIBLE);
        } else {
            rl_service.setVisibility(View.GONE);
        }
        //客户名称
        user_id = bean.data.baseInfo.user_id;
        // user_id is stored even when null, which turns the customer click into a no-op.
        if (!TextUtils.isEmpty(bean.data.baseInfo.userName)) {
            tv_kehu.setText(bean.data.baseInfo.userName);
        }
        //联系人
        contactTel = bean.data.baseInfo.contactTel;
        // contactTel is taken as sent, so an empty number disables the call flow even if a contact
        // name is shown.
        if (!TextUtils.isEmpty(bean.data.baseInfo.contactName)) {
            tv_connect.setText(bean.data.baseInfo.contactName);
        }
        //服务设备
        if (!TextUtils.isEmpty(bean.data.baseInfo.deviceName) && "1".equals(bean.data.baseInfo.type)) {
            // The device row is shown only for service orders that carry a device name; otherwise
            // it is hidden and device_id is cleared so the device click does nothing.
            if (!TextUtils.isEmpty(bean.data.baseInfo.deviceName)) {
                tv_device.setText(bean.data.baseInfo.deviceName);
            }
            rl_device.setVisibility(View.VISIBLE);
            device_id = bean.data.baseInfo.device_id;
        } else {
            rl_device.setVisibility(View.GONE);
            device_id = null;
        }
        //是否开发票
        if (!TextUtils.isEmpty(bean.data.baseInfo.invoice)) {
            // Values other than "0" and "1" leave the previous text in place; the warranty field
            // below follows the same rule.
            if (bean.data.baseInfo.invoice.equals("0")) { //不开发票
                tv_invoice.setText(getResources().getString(R.string.no));
            } else if (bean.data.baseInfo.invoice.equals("1")) {
                tv_invoice.setText(getResources().getString(R.string.yes));
            }
        }
        //是否保修
        if (!TextUtils.isEmpty(bean.data.baseInfo.under_warranty)) {
            if (bean.data.baseInfo.under_warranty.equals("0")) { //不保修
                tv_under_warranty.setText(getResources().getString(R.string.no));
            } else if (bean.data.baseInfo.under_warranty.equals("1")) {
                tv_under_warranty.setText(getResources().getString(R.string.yes));
            }
        }
        //备注
        if (!TextUtils.isEmpty(bean.data.baseInfo.remark)) {
            tv_remark.setText(bean.data.baseInfo.remark);
        }

        // Cleared first so a reload does not append rows to the previous list.
        mListBeans.clear();

        //goods
        if (bean.data.goodLists != null && bean.data.goodLists.goods != null && bean.data.goodLists.goods.size() != 0) {

            // Example: two goods and one part give seven rows: the product header, two goods, a
            // footer, the parts header, the part, and a second footer.
            OrderDetailBean.DataBean.GoodListsBean.GoodsBean headerBean =
                    new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
            headerBean.type = 0;
            headerBean.title = getResources().getString(R.string.product);
            // Adding at size() appends, so the header always follows any earlier group.
            mListBeans.add(mListBeans.size(), headerBean);

            mListBeans.addAll(bean.data.goodLists.goods);

            OrderDetailBean.DataBean.GoodListsBean.GoodsBean footerBean =
                    new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
            footerBean.type = 2;
            mListBeans.add(footerBean);
        }
        //parts
        if (bean.data.goodLists != null && bean.data.goodLists.parts != null && bean.data.goodLists.parts.size() != 0) {

            OrderDetailBean.DataBean.GoodListsBean.GoodsBean headerBean =
                    new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
            headerBean.type = 0;
            headerBean.title = getResources().getString(R.string.part_string);
            mListBeans.add(mListBeans.size(), headerBean);

            // Sets pType to 1 on every part, writing into the parsed beans that bean also holds,
            // so the adapter rows of the parts carry that mark.
            for (int i = 0; i < bean.data.goodLists.parts.size(); i++) {
                bean.data.goodLists.parts.get(i).pType = 1;
            }
            mListBeans.addAll(bean.data.goodLists.parts);

            OrderDetailBean.DataBean.GoodListsBean.GoodsBean footerBean =
                    new OrderDetailBean.DataBean.GoodListsBean.GoodsBean();
            footerBean.type = 2;
            mListBeans.add(footerBean);
        }
        // The first load creates the adapter and attaches a vertical LinearLayoutManager; later
        // loads hand the refilled list to setLists.
        if (mAdapter == null) {
            mAdapter = new OrderDetailListAdapter(getApplicationContext(), mListBeans);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setNestedScrollingEnabled(false);
        } else {
            mAdapter.setLists(mListBeans);
        }

        // Each of these labels becomes visible only when its value is present; a later reload
        // without the value leaves the label as it was.
        if (!TextUtils.isEmpty(bean.data.baseInfo.showOrderId)) {
            tv_orderNum.setText(getResources().getString(R.string.order_number) + bean.data.baseInfo.showOrderId);
            tv_orderNum.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.data.baseInfo.add_time)) {
            // add_time is formatted by TimeUtils.getStrTime2 before being appended to the
            // order_time label.
            tv_orderDate.setText(getResources().getString(R.string.order_time) + TimeUtils.getStrTime2(bean.data.baseInfo.add_time));
            tv_orderDate.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.data.baseInfo.addStaffName)) {
            tv_zhidanren.setText(getResources().getString(R.string.order_tv1) + bean.data.baseInfo.addStaffName);
            tv_zhidanren.setVisibility(View.VISIBLE);
        }
        /** 设备 */
        if (!TextUtils.isEmpty(bean.data.baseInfo.deviceName)) {
            tv_order_device.setText(getResources().getString(R.string.order_tv2) + bean.data.baseInfo.deviceName);
            tv_order_device.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.data.baseInfo.auditStaffName)) {
            tv_audit_staff.setText(getResources().getString(R.string.order_tv3) + bean.data.baseInfo.auditStaffName);
            tv_audit_staff.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.data.baseInfo.builderStaffName)) {
            tv_shigongren.setText(getResources().getString(R.string.order_tv4) + bean.data.baseInfo.builderStaffName);
            tv_shigongren.setVisibility(View.VISIBLE);
        }

        /** workWith */
        if (bean.data.baseInfo.companions != null && bean.data.baseInfo.companions.size() != 0) {
            // Joins the names with commas and drops the trailing one: companions A and B give
            // "A,B," and then "A,B". The list is non-empty here, so there is always a character to
            // remove.
            String companionNames = "";
            for (int i = 0; i < bean.data.baseInfo.companions.size(); i++) {
                companionNames += bean.data.baseInfo.companions.get(i).name + ",";
            }
            tv_workWith.setText(companionNames.substring(0, companionNames.length() - 1));
        } else {
            tv_workWith.setText("");
            tv_workWith.setHint(getResources().getString(R.string.empty));
        }

        // The arrow follows canEditCompanions, matching the click guard in onClick.
        if (bean.data.canEditCompanions == 1) {
            iv_arrow_workWith.setVisibility(View.VISIBLE);
        } else {
            iv_arrow_workWith.setVisibility(View.GONE);
        }
        // A null status becomes "" because switching on a null String throws a
        // NullPointerException. Statuses "0" to "4" and "6" hide the companion row; any other
        // value, including "" and "5", shows it.
        switch (bean.data.baseInfo.status == null ? "" : bean.data.baseInfo.status) {
            case "0":
            case "1":
            case "2":
            case "3":
            case "4":
            case "6":
                rl_workWith.setVisibility(View.GONE);
                break;
            default:
                rl_workWith.setVisibility(View.VISIBLE);
                break;
        }

        // total_price must be numeric text; it is parsed to a double and formatted through the
        // label_price string.
        if (!TextUtils.isEmpty(bean.data.baseInfo.total_price)) {
            tv_totalPrice.setText(StringFetcher.getString(R.string.label_price,
                    Double.valueOf(bean.data.baseInfo.total_price)));
        }
        if (!TextUtils.isEmpty(bean.data.baseInfo.nums)) {
            // Shows the item count between the gong and jian strings.
            tv_totalNum.setText(getResources().getString(R.string.gong) + bean.data.baseInfo.nums +
                    getResources().getString(R.string.jian));
        }

        // Stored for the navigation prompts and the extra navigation button; they may be null,
        // which those checks treat as no location.
        mLat = bean.data.baseInfo.lat;
        mLon = bean.data.baseInfo.lon;
        mAddress = bean.data.baseInfo.address;
        // Removes the buttons of any earlier load so a reload does not duplicate them.
        ll_buttons.removeAllViews();

        //手动添加按钮
        if (bean.data.button != null && bean.data.button.size() != 0) {
            // One button per entry in the server's button list, in the order the server sent them.
            for (int i = 0; i < bean.data.button.size(); i++) {
                // Copied into a final local so each button's listener keeps its own action number.
                final int active = bean.data.button.get(i).active;

                // Each button is inflated from view_button with a 5 dp right margin, converted by
                // DeviceUtils, and centred vertically in the row.
                TextView tv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_button, null);
                tv.setText(bean.data.button.get(i).title);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DeviceUtils.dip2px(getApplicationContext(), 5f);
                params.gravity = Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(params);
                ll_buttons.addView(tv);

                //如果是到达客户地，添加一个导航按钮
                if (active == 10) {
                    // The navigation button is placed right after the arrive button it belongs to.
                    TextView tv2 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_button,
                            null);
                    tv2.setText(getResources().getString(R.string.gps_to_customer));
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.rightMargin = DeviceUtils.dip2px(getApplicationContext(), 5f);
                    params2.gravity = Gravity.CENTER_VERTICAL;
                    tv2.setLayoutParams(params2);
                    ll_buttons.addView(tv2);

                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With both coordinates it opens navigation directly; otherwise it
                            // offers to edit the customer's details, which returns through request
                            // code 106 and reloads on OK.
                            if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
                                Intent intent = new Intent(getApplicationContext(), LocationNaviActivity.class);
                                intent.putExtra("lat", Double.valueOf(mLat));
                                intent.putExtra("lon", Double.valueOf(mLon));
                                intent.putExtra("navi_address", mAddress);
                                startActivity(intent);
                            } else {
                                final AlertDialogCustom ad = new AlertDialogCustom(OrderDetailActivity.this);
                                ad.setTitleVisible(8);
                                ad.setMessage(getString(R.string.no_address_tips));
                                ad.setPositiveButton(getString(R.string.confirm_message), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ad.dismiss();
                                        // Without a customer id the editor is not opened.
                                        if (TextUtils.isEmpty(user_id)) {
                                            return;
                                        }
                                        Intent intent = new Intent(getApplicationContext(), UserMessageModActivity.class);
                                        intent.putExtra("to_save_id", Integer.valueOf(user_id));
                                        intent.putExtra("from_order", 1);
                                        // 106 is matched in onActivityResult, where an OK result
                                        // reloads the detail and broadcasts.
                                        startActivityForResult(intent, 106);
                                    }
                                });
                                ad.setNegativeButton(getString(R.string.know), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ad.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Actions 2, 3, 4, 6, 10 and 11 use ORDER_SUBMIT_REQUEST_CODE, 5 uses
                        // ORDER_DISPATCHING_REQUEST_CODE and 9 uses ORDER_COMPLETE_REQUEST_CODE; 7
                        // and 8 only ask for confirmation and then post directly. Action numbers
                        // without a case do nothing.
                        switch (active) {
                            case 2:
                                intent = new Intent(getApplicationContext(), EmployeeSelectActivity.class);
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("active", active);
                                startActivityForResult(intent, ORDER_SUBMIT_REQUEST_CODE);
                                break;
                            case 3:  //退回
                                intent = new Intent(getApplicationContext(), ReturnOrderActivity.class);
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("active", active);
                                startActivityForResult(intent, ORDER_SUBMIT_REQUEST_CODE);
                                break;
                            case 4: //审核
                                intent = new Intent(getApplicationContext(), ReviewedOrderActivity.class);
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("active", active);
                                startActivityForResult(intent, ORDER_SUBMIT_REQUEST_CODE);
                                break;
                            case 5: //指派 选择人
                                intent = new Intent(getApplicationContext(), EmployeeSelectActivity.class);
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("active", active);
                                intent.putExtra("from", 2);
                                startActivityForResult(intent, ORDER_DISPATCHING_REQUEST_CODE);
                                break;
                            case 6:
                                intent = new Intent(getApplicationContext(), ReturnOrderActivity.class);
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("active", active);
                                startActivityForResult(intent, ORDER_SUBMIT_REQUEST_CODE);
                                break;
                            case 7: //接受
                                showSubmitConfirmDialog(getApplicationContext().getString(R.string.confirm_receive_order),
                                        active);
                                break;
                            case 8: //接单发车
                                showSubmitConfirmDialog(getApplicationContext().getString(R.string.confirm_startoff_order)
                                        , active);
                                break;
                            case 9: //填写订单总结
                                intent = new Intent(getApplicationContext(), OrderSummaryActivity.class);
                                intent.putExtra("order_id", order_id);
                                // The summary screen also gets device_id, which is null for orders
                                // without a device row.
                                intent.putExtra("device_id", device_id);
                                intent.putExtra("active", active);

                                startActivityForResult(intent, ORDER_COMPLETE_REQUEST_CODE);
                                break;
                            case 10: //到达
                                intent = new Intent(getApplicationContext(), OrderArriveActivity.class);
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("active", active);
                                startActivityForResult(intent, ORDER_SUBMIT_REQUEST_CODE);
                                break;
                            case 11: //返回公司
                                intent = new Intent(getApplicationContext(), OrderReturnCompanyActivity.class);
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("active", active);
                                startActivityForResult(intent, ORDER_SUBMIT_REQUEST_CODE);
                                break;
                        }
                    }
                });
            }
        }

        //添加看结论按钮
        if (!TextUtils.isEmpty(bean.data.baseInfo.status) && bean.data.baseInfo.status.equals("9")) {
            // Only status "9" gets this extra button, added after the server buttons.
            TextView tv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_button, null);
            tv.setText(getResources().getString(R.string.check_conclusion));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DeviceUtils.dip2px(getApplicationContext(), 5f);
            params.gravity = Gravity.CENTER_VERTICAL;
            tv.setLayoutParams(params);
            ll_buttons.addView(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), OrderCompleteSummaryActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                }
            });
        }
        // The return prompt appears on every load whose detail carries isRemindReturn 1, reloads
        // after other actions included.
        if (bean.data.isRemindReturn == 1) {
            showIsReturnToCompanyDialog();
        }
        // Only orderCommentStatus 1 shows the appraisal link; any other value hides it.
        if (bean.data.orderCommentStatus == 1) {
            tv_save.setText(getString(R.string.look_appraise));
            tv_save.setVisibility(View.VISIBLE);
        } else {
            tv_save.setVisibility(View.GONE);
        }
    }

    /**
     * Only OK results act. Each handled code reloads the detail and broadcasts
     * UPDATE_ORDER_LIST_ACTION so the order list can refresh; cancelled results and unknown codes
     * change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ORDER_SUBMIT_REQUEST_CODE && resultCode == RESULT_OK) {
            requestData();
            sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION));
        } else if (requestCode == 106 && resultCode == RESULT_OK) {
            requestData();
            sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION));
        } else if (requestCode == ORDER_DISPATCHING_REQUEST_CODE && resultCode == RESULT_OK) {
            // After assigning, the screen reloads and the user is also asked whether to pick
            // companions.
            requestData();
            sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION));

            // Yes opens employee selection with active 6 and from 4, whose OK result returns as
            // ORDER_SUBMIT_REQUEST_CODE and reloads again.
            final AlertDialogCustom ad = new AlertDialogCustom(this);
            ad.setTitleVisible(8);
            ad.setMessage(getString(R.string.select_workwith_tips));
            ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    Intent i = new Intent(getApplicationContext(), EmployeeSelectActivity.class);
                    i.putExtra("order_id", order_id);
                    i.putExtra("active", 6);
                    i.putExtra("from", 4);
                    startActivityForResult(i, ORDER_SUBMIT_REQUEST_CODE);
                }
            });
            ad.setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();

                }
            });
        } else if (requestCode == ORDER_COMPLETE_REQUEST_CODE && resultCode == RESULT_OK) {
            requestData();

            sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_ORDER_LIST_ACTION));
        }
    }

    /**
     * 显示是否返回公司对话框
     */
    private void showIsReturnToCompanyDialog() {
        // Asks whether the worker returns to the company. Yes sets isReturnToCompany, posts
        // isReturn 1 and reloads on success; No posts isReturn 0 and does not reload. Both
        // requests pass type 1 with their own listeners, so this activity's success is not
        // involved.
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(8);
        ad.setMessage(getString(R.string.isreturn_to_company));
        ad.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                isReturnToCompany = true;

                Map<String, String> map = new HashMap<>();
                map.put("order_id", order_id);
                map.put("isReturn", "1");
                HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "setOrderIsReturn",
                        UrlConfig.BASE_URL + "order/isReturn?", map, 1, new HttpCallBackListener() {
                            @Override
                            public void success(int requestType, String response) {
                                // Reloading here rebuilds the buttons; if the new detail still
                                // carries isRemindReturn 1, the prompt appears again.
                                requestData();
                            }

                            @Override
                            public void error(int statusCode) {

                            }

                            @Override
                            public void failure() {

                            }
                        });
            }
        });
        ad.setNegativeButton(getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                Map<String, String> map = new HashMap<>();
                map.put("order_id", order_id);
                map.put("isReturn", "0");
                HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "setOrderIsReturn",
                        UrlConfig.BASE_URL + "order/isReturn?", map, 1, new HttpCallBackListener() {
                            @Override
                            public void error(int statusCode) {

                            }

                            @Override
                            public void failure() {

                            }

                            @Override
                            public void success(int requestType, String response) {

                            }
                        });
            }
        });
    }
}

/*
 * Shows one tab of a device renewal list, lets the user pick which device interfaces to renew, and
 * submits that choice after a verification code is entered. getDatas loads rows for the type in
 * mStatus into AccountRenewalItemAdapter. The adapter reports selection changes through
 * mOnItemSelectListener, which keeps mSelectRespBeans (one entry per combox_sn) and the running
 * mTotalPayPrice in step, and resetBottomView redraws the submit button and total. Submitting
 * builds a device-to-interface-ID map string and opens a reused dialog whose send button starts a
 * 60-second countdown and requests a code. The map and code are then posted to the renewal
 * endpoint, and the reply leads to a success dialog, an insufficient-balance dialog or a toast.
 * Load results switch the layout between list, no-data and network-error views, and the hosting
 * listener is told when loading ends while the tab is visible.
 */
package com.fentevik.internet_of_things.function.mine.renewal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.mine.AccountOrderDetailActivity;
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.ElectricityMeterSectionsPagerBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.listener.OnItemFragmentFinishLoadListener;
import com.fentevik.internet_of_things.function.mine.bean.AccountRenewalRespBean;
import com.fentevik.internet_of_things.function.mine.bean.AccountRenewalRespBean2;
import com.fentevik.internet_of_things.function.mine.bean.CreateOrderRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.LogUtils;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountRenewalItemFragment extends BaseFragment implements View.OnClickListener {

    //没数据时显示
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;

    //	是没有数据，还是网络错误显示
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;

    //     没数据，或者网络错误时，显示，并且提示数据
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;

    //	再次加载
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    /**
     * Shows the renewal rows; its adapter is set only on the first successful load, and later
     * loads update that same adapter.
     */
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;

    //底部提交
    @ViewInject(R.id.btnSubmit)
    private Button mBtnSubmit;

    //设备列表adapter
    private AccountRenewalItemAdapter mAdapter;

    /**
     * Its selected state mirrors mIsSelectAll. Both the select-all toggle and the per-item
     * callbacks set it, so it turns on automatically once every row has been picked one by one.
     */
    @ViewInject(R.id.tvAllSelectIcon)
    private TextView mTvAllSelectIcon;

    /**
     * Flipped by each select-all click. It is forced true when the selection size reaches the
     * adapter count, and false when an item is deselected from a full selection.
     */
    private boolean mIsSelectAll = false;//是否全选
    @ViewInject(R.id.llBottomPrice)
    private LinearLayout mLlBottomPrice;

    /**
     * Passed to the load listener in every branch of resetLayoutState; no method of this class
     * assigns it, so it keeps its default of 0.
     */
    private int totalNums;

    //底部总价
    @ViewInject(R.id.tvTotalPrice)
    private TextView mTvTotalPrice;

    /**
     * Sent as the "type" parameter of the list request. It is set only from the bundle in
     * newInstance, so it stays null when no bundle or bean is given.
     */
    private String mStatus;//请求列表的类型

    public int getTotalNums() {
        return totalNums;
    }


    // 底部活动提示，暂时不需要
    @ViewInject(R.id.tvActivityContent)
    private TextView mTvActivityContent;

    //标记是否加载完成数据
    public boolean isLoadOver;

    /**
     * Loading overlay holding the GIF view; it is hidden only when the list request succeeds, not
     * on error or failure.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    /**
     * Supplied by newInstance and notified from resetLayoutState, only while this fragment is
     * visible to the user.
     */
    private OnItemFragmentFinishLoadListener listener;

    private List<AccountRenewalRespBean.ActivityListBean> mActivityListBeans;//活动内容 类 - 暂时不用

    /**
     * Sent as activity_id when an order is created; 0 means no activity, according to the request
     * description on submitOrderToServer.
     */
    private int mActivityId = 0;//活动id
    /**
     * Multiplies each fee in the discounted total; while it stays 0, every addition to
     * mDiscountTotalPayPrice is 0.
     */
    private double mActivityDiscount = 0;//活动折扣 - 暂时不用

    @ViewInject(R.id.tvDiscountTotalPrice)
    private TextView mTvDiscountTotalPrice;

    //底部显示金额
    private float mTotalPayPrice;//应付总金额 - 暂时不用
    /**
     * Changed in step with mTotalPayPrice by subTotalPayPrice, but resetBottomView hides the
     * discount view and never shows this value.
     */
    private float mDiscountTotalPayPrice;//折扣后金额 - 暂时不用
    /**
     * Selected devices, at most one entry per combox_sn, since each select or deselect first
     * removes any entry with the same serial. Its size is shown on the submit button, and it is
     * created when the adapter is first built.
     */
    private List<AccountRenewalRespBean2.DataBean> mSelectRespBeans;

    /**
     * 多实例创建方法
     *
     * @param savedInstanceState
     * @param listener
     */
    public static BaseFragment newInstance(Bundle savedInstanceState, OnItemFragmentFinishLoadListener listener) {
        // Restores the title and list type from a serialized bean stored under "bundleBean". An
        // empty title leaves the default, and a null bundle yields a fragment with a null mStatus.
        AccountRenewalItemFragment fragment = new AccountRenewalItemFragment();
        if (savedInstanceState != null) {
            ElectricityMeterSectionsPagerBean sectionsPagerBean = (ElectricityMeterSectionsPagerBean) savedInstanceState.getSerializable("bundleBean");
            if (sectionsPagerBean != null) {
                if (!TextUtils.isEmpty(sectionsPagerBean.title)) {
                    fragment.setTitle(sectionsPagerBean.title);
                }
                fragment.mStatus = sectionsPagerBean.status;
            }
        }
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
    }


    /**
     * Sets the force-load flag on every visibility change, before the hint is handed to the base
     * class.
     */
    @Override

    public void setUserVisibleHint(boolean isVisibleToUser) {
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_accountrenewal,
                container, false);
        // Binds every @ViewInject field and the @OnClick handler to the inflated view, so it must
        // run before initData or any click touches those fields.
        ViewUtils.inject(this, view);
        return view;

    }

    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    @Override
    protected void initData() {
        // The loading GIF is set on every initData call, even when the early return below then
        // skips the request.
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);

        // Once an adapter exists the list has loaded at least once, so repeated initData calls
        // neither re-request data nor start analytics page tracking again.
        if (mAdapter != null) {

            return;
        }
        getDatas();
        MobclickAgent.onPageStart("AccountRenewalItemFragment"); //统计页面
    }

    @Override
    public void refreshFragment(boolean isFrash) {
    }

    /**
     * The select-all cases share one body; submit builds the order string; the retry text view
     * reloads the list.
     */
    @Override
    @OnClick({R.id.btnSubmit, R.id.tvAllSelect, R.id.tvAllSelectIcon, R.id.tv_add})
    public void onClick(View v) {
        switch (v.getId()) {

            // 底部列表全选
            case R.id.tvAllSelect:
            case R.id.tvAllSelectIcon:
                if (mAdapter != null) {
                    // Nothing happens before the first successful load, because mAdapter is null
                    // until then.
                    mIsSelectAll = !mIsSelectAll;
                    mTvAllSelectIcon.setSelected(mIsSelectAll);
                    mAdapter.setItemAllSelect(mIsSelectAll);
                    // Calls the same listener the adapter uses, so the selection list and price
                    // total are rebuilt here rather than through adapter callbacks.
                    if (mOnItemSelectListener != null)
                        if (mIsSelectAll) {
                            mOnItemSelectListener.onItemAllSelect();
                        } else {
                            mOnItemSelectListener.onItemAllDelSelect();
                        }
                }
                break;

            case R.id.btnSubmit://底部提交
                // Guards against submitting with nothing picked, although resetBottomView already
                // disables the button in that case.
                if (mSelectRespBeans == null || mSelectRespBeans.size() == 0)
                    return;
                //拼接字符串combox_list={“H005”:[1,2,39],"H006":[3]}
                StringBuilder order = new StringBuilder();
                order.append("{");
                for (AccountRenewalRespBean2.DataBean dataBean : mSelectRespBeans) {
                    // Each device adds "sn":[ids], taking an ID only for an interface with status
                    // 0 that is selected; the flowmeter ID comes from its nested flow object.
                    // Interfaces after the first are written with a leading comma, which can leave
                    // "[," behind.
                    order.append("\"").append(dataBean.combox_sn).append("\":[")
                            .append(dataBean.compressor_interface != null && dataBean.compressor_interface.status == 0 && dataBean.compressor_interface.isSelect ? dataBean.compressor_interface.interface_id : "")
                            .append(dataBean.flowmeter_interface != null && dataBean.flowmeter_interface.status == 0 && dataBean.flowmeter_interface.isSelect ? "," + dataBean.flowmeter_interface.flow.interface_id : "")
                            .append(dataBean.extend_interface != null && dataBean.extend_interface.status == 0 && dataBean.extend_interface.isSelect ? "," + dataBean.extend_interface.interface_id : "").append("],");
                }

                String stringOrder = order.toString();
                // Trace: compressor not selected, flowmeter 2 and extension 3 selected on H005
                // gives "H005":[,2,3], which becomes "H005":[2,3]. Using replace fixes every
                // device in one pass.
                if (stringOrder.contains("[,")) {
                    stringOrder = stringOrder.replace("[,", "[");
                }
                // Removes the comma after the last device before the closing brace, e.g.
                // {"H005":[1],"H006":[3], becomes {"H005":[1],"H006":[3]}.
                if (stringOrder.endsWith(",")) {
                    stringOrder = stringOrder.substring(0, stringOrder.length() - 1);
                }
                StringBuilder sbOrder = new StringBuilder(stringOrder).append("}");

                stringOrder = sbOrder.toString();

                // The map is not sent here; it is kept until a code is confirmed in the dialog.
                showVerifyCodeDialog(stringOrder);
                break;

            // 再次加载
            case R.id.tv_add:
                // Only the network-failure layout shows this view, because the no-data layout
                // hides it.
                getDatas();
                break;
        }
    }

    /**
     * Built on the first submit and reused afterwards, so its listeners are created once and must
     * read current state from fields.
     */
    private Dialog dialogMessage;

    // 当前要提交的设备-接口ID集合
    private String mComboxList;

    /**
     * Asks the server to issue a code and only reports failure. A null reply or nonzero code shows
     * a toast, and a parse exception is printed without any message to the user.
     */
    private void getReChargeVerifyCode() {
        HttpUtils.requestNormalStringWithLogTag(getContext(), "verifyCode", UrlConfig.BASE_URL + "recharge/verifycode?", null, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String data) {
                try {
                    CommonRespBean respBean = JSON.parseObject(data, CommonRespBean.class);
                    if (respBean == null || respBean.code != 0) {
                        Toast.makeText(getContext(), "获取验证码失败，请重新获取", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int code) {
            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * 获取验证码 弹框
     */
    private void showVerifyCodeDialog(final String combox_list) {
        // Stored in a field because the confirm listener is created only once. Reading the field
        // lets a reused dialog submit the latest selection instead of the first one.
        mComboxList = combox_list;
        // The view, listeners and dialog are built only on the first call; later calls just show
        // the existing dialog.
        if (dialogMessage == null) {
            View mView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.dialog_verifycode, null, false);
            final EditText etVerifyCode = (EditText) mView.findViewById(R.id.input_dialog_et);
            TextView tvTitle = (TextView) mView.findViewById(R.id.input_dialog_title);
            final TextView tvSendCode = (TextView) mView.findViewById(R.id.input_dialog_send);
            TextView tvContent = (TextView) mView.findViewById(R.id.input_dialog_content);
            TextView tvCancel = (TextView) mView.findViewById(R.id.input_dialog_cancel);
            TextView tvSave = (TextView) mView.findViewById(R.id.input_dialog_save);
            tvTitle.setText(getString(R.string.code_verify_tips));
            etVerifyCode.setHint(R.string.pls_input_verifycode);
            dialogMessage = CommonUtils
                    .createCenterDialog(getActivity(), mView);
            // The dialog can only be closed through its own buttons, so cancel always runs the
            // countdown cleanup.
            dialogMessage.setCanceledOnTouchOutside(false);
            dialogMessage.setCancelable(false);
            // Clearing this flag lets the soft keyboard attach to the code field inside the dialog
            // window.
            dialogMessage.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // 取消
            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //停止倒计时
                    if (countTime != null && countTime.isRunning) {
                        stopCountdown();
                    }
                    dialogMessage.dismiss();
                }
            });

            // 确认发送
            tvSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty code keeps the dialog open with a toast; any non-empty text is sent
                    // as is.
                    if (TextUtils.isEmpty(etVerifyCode.getText())) {
                        Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Restores the send button before dismissing, so the next submit starts with a
                    // usable button.
                    stopCountdown();
                    dialogMessage.dismiss();
                    // 调用提交接口
                    reChargeRenew(mComboxList, etVerifyCode.getText().toString());
                }
            });

            // 发送验证码
            tvSendCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button is disabled and the countdown started before the request, so
                    // repeated taps are blocked while the code request runs.
                    startCountdown(tvSendCode);
                    getReChargeVerifyCode();
                }
            });
        }
        dialogMessage.show();
    }

    /**
     * Holds only the latest timer; startCountdown replaces it with a new instance each time.
     */
    private CountTimer countTime;

    /**
     * 倒计时
     */
    private class CountTimer extends CountDownTimer {
        private TextView tvSendCode;
        /**
         * Starts true, so a timer that has not been stopped updates its button.
         */
        private boolean isRunning = true;

        /**
         * Without a button every tick and the finish do nothing, because both check tvSendCode for
         * null.
         */
        public CountTimer() {
            super(60000, 1000);
        }

        public CountTimer(TextView tvSendCode) {
            super(60000, 1000);
            this.tvSendCode = tvSendCode;

        }

        /**
         * Passing false also drops the button reference, so a late tick or finish from this timer
         * cannot touch the dialog.
         */
        public void setIsRunning(boolean flag) {
            this.isRunning = flag;
            if (!flag)
                tvSendCode = null;
        }

        @Override
        public void onFinish() {
            // A stopped timer ignores any finish that arrives after cancel.
            if (!isRunning)
                return;
            if (tvSendCode != null) {
                tvSendCode.setEnabled(true);
                tvSendCode.setTextColor(getResources().getColor(
                        R.color.login_button_color));
                tvSendCode.setText(getString(R.string.send_yzm));
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isRunning)
                return;
            if (tvSendCode != null) {
                tvSendCode.setEnabled(false);
                tvSendCode.setTextColor(Color.GRAY);
                // Integer division drops fractions, e.g. 59600 ms remaining shows 59 seconds.
                tvSendCode
                        .setText(String.format(getString(R.string.send_yzm_later),
                                millisUntilFinished / 1000));
            }
        }
    }

    /**
     * Disables the button at once instead of waiting for the first tick.
     */
    private void startCountdown(TextView tv) {
        tv.setEnabled(false);
        countTime = new CountTimer(tv);
        countTime.setIsRunning(true);
        countTime.start();
    }

    /**
     * Safe to call before any countdown has started, because of the null check; calling it twice
     * runs onFinish only once, since the second call sees isRunning false.
     */
    private void stopCountdown() {
        if (countTime != null) {
            // The reused dialog's send button is restored at once, as when the countdown runs out.
            countTime.cancel();
            countTime.onFinish();
            // Must follow onFinish, because onFinish returns early once isRunning is false; it
            // also releases the button reference.
            countTime.setIsRunning(false);
        }
    }


    /**
     * 用户续费接口
     *
     * @param combox_list
     * @param code
     */
    private void reChargeRenew(String combox_list, String code) {
        // The device map goes under "device_map", while order creation uses "combox_list" for the
        // same string format.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("device_map", combox_list);
        parmas.put("code", code);
        HttpUtils.requestNormalStringWithLogTag(getActivity(), "comBoxReChargeRenew", UrlConfig.BASE_URL + "recharge/comboxRenew?", parmas, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String data) {
                // Code 0 shows the success dialog and 10015 the insufficient-balance dialog. Any
                // other code shows the server message; a null parse result shows a generic failure
                // toast.
                CommonRespBean rechargeRespBean = JSON.parseObject(data, CommonRespBean.class);
                if (rechargeRespBean == null) {
                    Toast.makeText(getContext(), "续费失败，请重新续费", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (rechargeRespBean.code == 0) {//续费成功
                    showRechargeRenewSuccessDialog();
                } else if (rechargeRespBean.code == 10015) {//余额不足
                    showInsufficientBalanceDialog();
                } else {
                    Toast.makeText(getContext(), rechargeRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(int code) {
                // Errors are only logged, so the user gets no message on an error code or on
                // failure.
                LogUtils.i("errorCode:" + code);
            }

            @Override
            public void failure() {
            }
        });
    }

    /**
     * 账户续费成功 弹窗提示
     */
    private void showRechargeRenewSuccessDialog() {
        // Builds a fresh non-cancelable dialog each time, which only its confirm button closes;
        // the list is not reloaded after renewal.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sure, null, false);
        TextView input_dialog_title = (TextView) mView.findViewById(R.id.input_dialog_title);
        TextView tvSure = (TextView) mView.findViewById(R.id.input_dialog_sure);

        input_dialog_title.setText("已成功续费");

        final Dialog dialog = CommonUtils.createCenterDialog(getActivity(), mView);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        tvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 余额不足 弹窗提示
     */
    private void showInsufficientBalanceDialog() {
        // Confirm closes the dialog and opens ReChargeActivity to add balance, and cancel only
        // closes it; neither button resubmits the renewal.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_common_tips, null, false);
        TextView tvMessage = (TextView) mView.findViewById(R.id.tv_message);
        TextView tvSure = (TextView) mView.findViewById(R.id.tv_sure);
        TextView tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);

        tvMessage.setText("您的账户余额不足，请您充值！");

        final Dialog dialog = CommonUtils.createCenterDialog(getActivity(), mView);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        tvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getContext(), ReChargeActivity.class);
                startActivity(intent);
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交创建订单接口
     * 2 创建订单接口
     * post /comboxinterfacerenew/createorder
     * 参数: activity_id:int 0 没有活动
     * combox_list:{“H005”:[1,2,39],"H006":[3]} 提交要续费的设备-接口ID集合
     */
    private void submitOrderToServer(int activity_id, String combox_list) {
        // Creates a renewal order and, on code 0, opens AccountOrderDetailActivity for it. A null
        // reply, nonzero code, error or failure each show the same create-order-failed toast.
        Map<String, String> map = new HashMap<>();
        // The form map holds only strings, so the int is sent as text, e.g. 0 becomes "0".
        map.put("activity_id", "" + activity_id);
        map.put("combox_list", combox_list);
        HttpUtils.requestNormalStringWithLogTag(getContext(), "创建订单接口", UrlConfig.BASE_URL + "comboxinterfacerenew/createorder?",
                map, 1, new HttpCallBackListener() {

                    @Override
                    public void success(int code, String response) {
                        LogUtils.i("创建订单接口:" + response);
                        CreateOrderRespBean orderRespBean = JSON.parseObject(response, CreateOrderRespBean.class);
                        if (orderRespBean == null) {
                            Toast.makeText(getContext(), getString(R.string.create_order_failed), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (orderRespBean.code == 0) {
                            //创建订单成功
                            Intent intent = new Intent(getContext(), AccountOrderDetailActivity.class);
                            // The detail screen receives the server's order ID as an Integer, with
                            // order status fixed to "0".
                            intent.putExtra("order_id", Integer.valueOf(orderRespBean.data.order_id));
                            intent.putExtra("order_status", "0");
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.create_order_failed), Toast.LENGTH_SHORT).show();
                            //出错
                        }

                    }

                    @Override
                    public void error(int code) {
                        Toast.makeText(getContext(), getString(R.string.create_order_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void failure() {
                        Toast.makeText(getContext(), getString(R.string.create_order_failed), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 获取初始数据
     */
    private void getDatas() {
        // Requests the list for mStatus. Success either shows rows or the no-data layout; an error
        // code also shows no-data, and only a request failure shows the retry layout.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", mStatus);

        HttpUtils.requestNormalStringWithLogTag(getContext(), "续费页面接口，获取各接口续费价格等", UrlConfig.BASE_URL + "recharge/comboxRenewList?", map, 1, new HttpCallBackListener() {

            @Override
            public void success(int code, String data) {
                // Set only on a successful reply, even one with no rows; errors and failures leave
                // it unchanged.
                isLoadOver = true;
                loading.setVisibility(View.GONE);
                AccountRenewalRespBean2 accountRenewalRespBean = JSON
                        .parseObject(data, AccountRenewalRespBean2.class);
                // A null, unparsable-to-null or empty data list counts as no data, with state 1.
                if (accountRenewalRespBean == null || accountRenewalRespBean.data == null ||
                        accountRenewalRespBean.data.size() == 0) {
                    state = 1;
                    resetLayoutState();
                    return;
                }
                state = 0;
                resetLayoutState();
                // Both branches redraw the bottom bar the same way from the current selection and
                // total.
                if (mActivityListBeans == null || mActivityListBeans.size() == 0) {
                    resetBottomView();
                } else {//活动类暂时不用
                    resetBottomView();
                }
                // The first load builds the adapter and an empty selection list. A reload only
                // swaps the adapter's data, so mSelectRespBeans and mTotalPayPrice keep their
                // previous values.
                if (mAdapter == null) {
                    mAdapter = new AccountRenewalItemAdapter(getContext(), accountRenewalRespBean.data, true);
                    mSelectRespBeans = new ArrayList<>();
                    mAdapter.setOnItemSelectListener(mOnItemSelectListener);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.update(accountRenewalRespBean.data);
                }
            }

            @Override
            public void error(int code) {
                // Error codes use the no-data layout, which hides the retry text view.
                state = 1;
                resetLayoutState();
            }

            @Override
            public void failure() {
                // Only a request failure shows the network-error layout with its retry view.
                state = 2;
                resetLayoutState();
            }
        });

    }

    /**
     * 全选 选择item
     */
    AccountRenewalItemAdapter.OnItemSelectListener mOnItemSelectListener = new AccountRenewalItemAdapter.OnItemSelectListener() {
        // Replaces the selection with every adapter row and recomputes the total from zero. Each
        // row adds its compressor, flowmeter and extension fees where that interface has status 0;
        // e.g. fees of 1000 and 500 with the extension missing add 10.0 + 5.0 = 15.0.
        @Override
        public void onItemAllSelect() {//全部选择
            // Needed when select-all arrives before the first load has created the list.
            if (mSelectRespBeans == null) {
                mSelectRespBeans = new ArrayList<>();
            }
            mSelectRespBeans.clear();
            mSelectRespBeans.addAll(mAdapter.getLists());
            //初始化 价格
            mTotalPayPrice = 0;
            mDiscountTotalPayPrice = 0;
            for (int i = 0; i < mSelectRespBeans.size(); i++) {
                subTotalPayPrice(mSelectRespBeans.get(i), true, 1);
                subTotalPayPrice(mSelectRespBeans.get(i), true, 2);
                subTotalPayPrice(mSelectRespBeans.get(i), true, 3);
            }

            resetBottomView();
        }

        @Override
        public void onItemAllDelSelect() {//全部删除
            // Zeroing the totals rather than subtracting each fee keeps the sum free of float
            // drift. The list is assumed non-null, which holds once the adapter exists.
            mSelectRespBeans.clear();
            //初始化 价格
            mTotalPayPrice = 0;
            mDiscountTotalPayPrice = 0;

            resetBottomView();
        }

        // Keeps one entry per combox_sn by removing any earlier entry for the same device and then
        // adding the new bean. The bean's interface flags come from the adapter.
        @Override
        public void onItemSelect(AccountRenewalRespBean2.DataBean dataBean, int position) {//选择某一个
            //删除同一个combox_sn数据
            if (mSelectRespBeans != null) {
                for (int i = 0; i < mSelectRespBeans.size(); i++) {
                    if (mSelectRespBeans.get(i).combox_sn.equals(dataBean.combox_sn)) {
                        mSelectRespBeans.remove(i);
                        break;
                    }
                }
            }
            //添加数据
            mSelectRespBeans.add(dataBean);
            // Turns the select-all icon on once every row is in the list, since entries are unique
            // per device.
            if (mSelectRespBeans.size() == mAdapter.getCount()) {
                mIsSelectAll = true;
                mTvAllSelectIcon.setSelected(mIsSelectAll);
            }
            //价格显示
            subTotalPayPrice(dataBean, true, position);

            resetBottomView();
        }

        @Override
        public void onItemDelSelect(AccountRenewalRespBean2.DataBean dataBean, int position) {//取消选择某一个
            // Checked before removing, because a full selection is the only case in which
            // deselecting must turn select-all off.
            if (mSelectRespBeans.size() == mAdapter.getCount()) {
                mIsSelectAll = false;
                mTvAllSelectIcon.setSelected(mIsSelectAll);
            }
            //删除同一个combox_sn数据
            if (mSelectRespBeans != null) {
                for (int i = 0; i < mSelectRespBeans.size(); i++) {
                    if (mSelectRespBeans.get(i).combox_sn.equals(dataBean.combox_sn)) {
                        mSelectRespBeans.remove(i);
                        break;
                    }
                }
            }
            //判断三个接口数据,是否有选中的
            if (dataBean.compressor_interface != null && dataBean.compressor_interface.status == 0 && dataBean.compressor_interface.isSelect
                    || dataBean.flowmeter_interface != null && dataBean.flowmeter_interface.status == 0 && dataBean.flowmeter_interface.isSelect
                    || dataBean.extend_interface != null && dataBean.extend_interface.status == 0 && dataBean.extend_interface.isSelect) {
                //重新添加数据
                mSelectRespBeans.add(dataBean);
            }
            // Subtracts the fee for the interface type given by position, using the same status-0
            // rule as adding, so adds and removes cancel out.
            subTotalPayPrice(dataBean, false, position);
            resetBottomView();
        }
    };


    /**
     * 重置底部显示状态
     */
    private void resetBottomView() {
        // An empty selection disables the button and shows a count of 0. Otherwise the button is
        // enabled and shows the number of selected devices, not interfaces.
        if (mSelectRespBeans == null || mSelectRespBeans.size() == 0) {
            mBtnSubmit.setBackgroundColor(getResources().getColor(R.color.line_color));
            mBtnSubmit.setEnabled(false);
            mBtnSubmit.setText(getResources().getString(R.string.submit) + "（0）");
        } else {
            mBtnSubmit.setBackgroundColor(getResources().getColor(R.color.login_button_color));
            mBtnSubmit.setEnabled(true);
            mBtnSubmit.setText(getResources().getString(R.string.submit) + "（" + mSelectRespBeans.size() + "）");
        }
        StringBuilder totalPrice = new StringBuilder();
        // With no activity list the price is drawn in red. Both variants format mTotalPayPrice
        // through label_price2 inside a big-font tag.
        if (mActivityListBeans == null || mActivityListBeans.size() == 0) {//没数据
            totalPrice.append(getResources().getString(R.string.total_price))
                    .append("<font color='#ff0000' ><big size='30'>")
                    .append(StringFetcher.getString(R.string.label_price2, mTotalPayPrice))
                    .append("</big></font>");
        } else {
            totalPrice.append(getResources().getString(R.string.total_price))
                    .append("<font><big size='30'>")
                    .append(StringFetcher.getString(R.string.label_price2, mTotalPayPrice))
                    .append("</big></font>");
        }
        // The HTML string is parsed so the font and big tags style the price inside the TextView.
        mTvTotalPrice.setText(Html.fromHtml(totalPrice.toString()));
        //暂时不显示折扣
        mTvDiscountTotalPrice.setVisibility(View.GONE);
    }

    /**
     * 计算价格
     *
     * @param bean 设备数据model
     * @param add  true 添加数据 false 取消数据
     * @param type 1 压缩机接口 ，2 流量计接口， 3 拓展接口
     */
    private void subTotalPayPrice(AccountRenewalRespBean2.DataBean bean, boolean add, int type) {
        // Adds or subtracts one interface's fee, divided by 100, but only when that interface
        // exists and has status 0. For example, compressor_fee 1990 with add true raises
        // mTotalPayPrice by 19.9. An unknown type or null bean changes nothing.
        if (bean == null) {
            return;
        }
        if (type == 1) {//压缩机接口 价格计算
            if (bean.compressor_interface == null || bean.compressor_interface.status != 0)//状态不是未续费的，直接返回
                return;
            if (add) {
                mTotalPayPrice += bean.compressor_fee / 100f;
                mDiscountTotalPayPrice += (double) bean.compressor_fee * mActivityDiscount / 100;
            } else {
                mTotalPayPrice -= bean.compressor_fee / 100f;
                mDiscountTotalPayPrice -= (double) bean.compressor_fee * mActivityDiscount / 100;
            }
        } else if (type == 2) {//流量计接口 价格计算
            if (bean.flowmeter_interface == null || bean.flowmeter_interface.status != 0)//状态不是未续费的，直接返回
                return;
            if (add) {
                mTotalPayPrice += bean.flow_eletric_fee / 100f;
                mDiscountTotalPayPrice += (double) bean.flow_eletric_fee * mActivityDiscount / 100;
            } else {
                mTotalPayPrice -= bean.flow_eletric_fee / 100f;
                mDiscountTotalPayPrice -= (double) bean.flow_eletric_fee * mActivityDiscount / 100;
            }
        } else if (type == 3) {//拓展接口 价格计算
            if (bean.extend_interface == null || bean.extend_interface.status != 0)//状态不是未续费的，直接返回
                return;
            if (add) {
                mTotalPayPrice += bean.extend_fee / 100f;
                mDiscountTotalPayPrice += (double) bean.extend_fee * mActivityDiscount / 100;
            } else {
                mTotalPayPrice -= bean.extend_fee / 100f;
                mDiscountTotalPayPrice -= (double) bean.extend_fee * mActivityDiscount / 100;
            }
        }
    }

    /**
     * Copies the description, name and price of each goods entry onto any compressor, extension or
     * flowmeter/meter interface with the same goods_id. It edits the beans in place and skips null
     * items; nothing happens if either list is null or empty.
     */
    private void reGetAccountRenewalData(List<AccountRenewalRespBean.DataBean> oldDataBeans, List<AccountRenewalRespBean.GoodsListBean> goodsListBeans) {
        if (oldDataBeans == null || oldDataBeans.size() == 0 || goodsListBeans == null || goodsListBeans.size() == 0) {
            return;
        }

        for (AccountRenewalRespBean.DataBean dataBean : oldDataBeans) {
            if (dataBean == null) {
                continue;
            }
            for (AccountRenewalRespBean.GoodsListBean goodsListBean : goodsListBeans) {
                if (goodsListBean == null) {
                    continue;
                }
                //压缩机接口
                if (dataBean.compressor_interface != null && dataBean.compressor_interface.goods_id == goodsListBean.goods_id) {
                    dataBean.compressor_interface.goods_describe = goodsListBean.goods_describe;
                    dataBean.compressor_interface.goods_name = goodsListBean.goods_name;
                    dataBean.compressor_interface.goods_price = goodsListBean.goods_price;
                }
                //拓展接口
                if (dataBean.extend_interface != null && dataBean.extend_interface.goods_id == goodsListBean.goods_id) {
                    dataBean.extend_interface.goods_describe = goodsListBean.goods_describe;
                    dataBean.extend_interface.goods_name = goodsListBean.goods_name;
                    dataBean.extend_interface.goods_price = goodsListBean.goods_price;
                }
                //流量计/电表
                if (dataBean.flowmeter_or_electricity_meter_interface != null && dataBean.flowmeter_or_electricity_meter_interface.goods_id == goodsListBean.goods_id) {
                    dataBean.flowmeter_or_electricity_meter_interface.goods_describe = goodsListBean.goods_describe;
                    dataBean.flowmeter_or_electricity_meter_interface.goods_name = goodsListBean.goods_name;
                    dataBean.flowmeter_or_electricity_meter_interface.goods_price = goodsListBean.goods_price;
                }

            }
        }
    }

    /**
     * Maps the base-class state field to a layout: 0 shows the list and price bar, 1 shows no data
     * without retry, and 2 shows a network error with retry. Every branch tells the listener that
     * loading has finished.
     */
    private void resetLayoutState() {
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mLlBottomPrice.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
                // Only the visible tab reports, so hidden pages that finish loading do not notify
                // the host.
                if (getUserVisibleHint() && listener != null)
                    listener.onItemFragmentFinishLoadListener(totalNums);
                break;
            case 1://没有数据
                mLlBottomPrice.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String noOrderText = getContext().getResources().getString(
                        R.string.no_data);
                tv_no_data.setText(noOrderText);
                tv_add.setVisibility(View.GONE);
                if (getUserVisibleHint() && listener != null)
                    listener.onItemFragmentFinishLoadListener(totalNums);
                break;
            case 2://网络错误
                mLlBottomPrice.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getContext().getResources()
                        .getString(R.string.net_wrong));
                tv_add.setText(getContext().getResources().getString(
                        R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                if (getUserVisibleHint() && listener != null)
                    listener.onItemFragmentFinishLoadListener(totalNums);
                break;
        }
    }


    /**
     * Not read or assigned anywhere in this class.
     */
    protected AirItemAdapter adapter;

    public void deleteItemById(String nick) {

    }

    private void showDeleteDialog(final int id) {
        final AlertDialogCustom alertDialog = new AlertDialogCustom(
                getContext());
        alertDialog.setTitleVisible(View.GONE);
        alertDialog.setMessage(getContext().getResources().getString(R.string.confirm_delete));
        alertDialog
                .setPositiveButton(getContext().getResources()
                                .getString(R.string.sure),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                alertDialog.dismiss();
                            }
                        });

        alertDialog.setNegativeButton(getContext().getResources()
                        .getString(R.string.cancle),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();
                    }
                });


    }

    private void delDevice(final int id, final int position) {

    }

    /**
     * Reloads the list whatever the argument holds; the existing adapter is updated in place.
     */
    @Override
    public void refreshFragment(String parame) {
        getDatas();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountRenewalItemFragment");
    }
}

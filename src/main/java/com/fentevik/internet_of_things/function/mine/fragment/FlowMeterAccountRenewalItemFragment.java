/*
 * Lists flow meters of one status tab, lets the user select meters, keeps a running total of their
 * fees, and renews the selected meters once a verification code is entered. getDatas loads the
 * list, and resetLayoutState then switches between the list, an empty view and a network-error
 * view, and reports the item count to the listener. Selection events from the adapter go through
 * mOnItemSelectListener, which updates mSelectRespBeans and mTotalPayPrice and then redraws the
 * bottom bar with resetBottomView. Submitting opens a reused code dialog whose send button starts
 * a 60-second CountTimer. Confirming the code calls reChargeRenew, and its response code picks a
 * success dialog, a low-balance dialog or a toast.
 */
package com.fentevik.internet_of_things.function.mine.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.fentevik.internet_of_things.function.mine.adapter.FlowMeterAccountRenewalItemAdapter;
import com.fentevik.internet_of_things.function.mine.bean.AccountRenewalRespBean;
import com.fentevik.internet_of_things.function.mine.bean.CreateOrderRespBean;
import com.fentevik.internet_of_things.function.mine.bean.FlowMeterAccountRespBean;
import com.fentevik.internet_of_things.function.mine.renewal.ReChargeActivity;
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

/**
 * 流量计续费
 */

public class FlowMeterAccountRenewalItemFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Page name passed to MobclickAgent.onPageStart in initData and to onPageEnd in onPause.
     */
    private static final String TAG = "FlowMeterAccountRenewalItemFragment";
    /**
     * Container for the empty and network-error views, shown in states 1 and 2 of
     * resetLayoutState.
     */
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    @ViewInject(R.id.ptrlistview)
    private ListView mListView;
    @ViewInject(R.id.tvDiscountTotalPrice)
    private TextView mTvDiscountTotalPrice;
    @ViewInject(R.id.tvTotalPrice)
    private TextView mTvTotalPrice;
    @ViewInject(R.id.tvActivityContent)
    private TextView mTvActivityContent;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.btnSubmit)
    private Button mBtnSubmit;
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    /**
     * Built on the first showVerifyCodeDialog call and reused afterwards, so its listeners must
     * read mVerifySnList instead of capturing the selection.
     */
    private Dialog dialogMessage;
    // 当前验证码弹框对应的设备序列号
    private List<String> mVerifySnList;
    @ViewInject(R.id.tvAllSelectIcon)
    private TextView mTvAllSelectIcon;
    @ViewInject(R.id.llBottomPrice)
    private LinearLayout mLlBottomPrice;
    /**
     * Rows the user has ticked, in selection order. It stays null until the first non-empty load
     * creates the adapter, or until a select-all creates it. When it is empty, the submit button
     * is disabled.
     */
    private List<FlowMeterAccountRespBean.DataBean.ListBean> mSelectRespBeans;
    protected AirItemAdapter adapter;
    /**
     * Item count from the server, forced to 0 when the response or its data is null. It is handed
     * to the listener on every layout state change.
     */
    private int totalNums;
    /**
     * Copied from the bundle in newInstance and sent as the "type" parameter of the list request.
     */
    private String mStatus;
    /**
     * Flipped by the select-all views, and also set by single-item events when the selection
     * reaches or leaves the full row count.
     */
    private boolean mIsSelectAll = false;
    private FlowMeterAccountRenewalItemAdapter mAdapter;
    /**
     * When non-empty, the total price is drawn without the red font colour. Either way,
     * resetBottomView is the only place that reads it.
     */
    private List<AccountRenewalRespBean.ActivityListBean> mActivityListBeans;
    private int mActivityId = 0;
    private double mActivityDiscount = 0;
    /**
     * Sum of fee / 100 over the selected rows, as a float. It is adjusted up or down by each
     * select event rather than recomputed, except on select-all.
     */
    private float mTotalPayPrice;
    /**
     * Set to true once a list request succeeds, whether or not the list is empty.
     */
    public boolean isLoadOver;
    /**
     * Told the item count after each layout state change, but only while the fragment is visible
     * to the user.
     */
    private OnItemFragmentFinishLoadListener listener;
    /**
     * The countdown that is running now. A new one replaces it on each send-code click.
     */
    private CountTimer countTime;

    /**
     * Reads an ElectricityMeterSectionsPagerBean under "bundleBean". The title is set only when it
     * is non-empty, while the status is copied as it is, even when null. The listener is attached
     * even when the bundle or the bean is missing.
     */
    public static BaseFragment newInstance(Bundle bundle, OnItemFragmentFinishLoadListener listener) {
        FlowMeterAccountRenewalItemFragment accountRenewalItemFragment = new FlowMeterAccountRenewalItemFragment();
        if (bundle != null) {
            ElectricityMeterSectionsPagerBean itemBeans = (ElectricityMeterSectionsPagerBean) bundle.getSerializable("bundleBean");
            if (itemBeans != null) {
                if (!TextUtils.isEmpty(itemBeans.title)) {
                    accountRenewalItemFragment.setTitle(itemBeans.title);
                }
                accountRenewalItemFragment.mStatus = itemBeans.status;
            }
        }
        accountRenewalItemFragment.listener = listener;
        return accountRenewalItemFragment;
    }

    @Override
    public void refreshFragment(boolean isCheck) {

    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    public int getTotalNums() {
        return totalNums;
    }

    /**
     * Ignores the passed value and reloads the list from the server.
     */
    @Override
    public void refreshFragment(String value) {
        //当前页面刷新
        getDatas();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Set before calling super, so the flag is already in place when the base class handles
        // the new visibility.
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accountrenewal, container, false);
        // Binds the @ViewInject fields and the @OnClick handler. Every view field used in initData
        // and later is null until this has run.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        // The loading animation is set up on every call. Only while no adapter exists yet does the
        // method go on to fetch the list and start the page record, so a later call after a
        // successful load does not refetch.
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        if (mAdapter != null) {
            return;
        }
        getDatas();
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * xUtils routes clicks on these four view ids to this method through the injection done in
     * initViews.
     */
    @OnClick({R.id.tvAllSelect, R.id.tvAllSelectIcon, R.id.tv_add, R.id.btnSubmit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAllSelectIcon:
            case R.id.tvAllSelect:
                // Ignored until a load has created the adapter. The fragment calls its own
                // selection listener directly, so the selection list and the total are rebuilt
                // together with the row checkmarks.
                if (mAdapter != null) {
                    mIsSelectAll = !mIsSelectAll;
                    mTvAllSelectIcon.setSelected(mIsSelectAll);
                    mAdapter.setItemAllSelect(mIsSelectAll);
                    if (mOnItemSelectListener != null) {
                        if (mIsSelectAll) {
                            mOnItemSelectListener.onItemAllSelect();
                        } else {
                            mOnItemSelectListener.onItemAllDelSelect();
                        }
                    }
                }
                break;
            case R.id.tv_add:
                // Retry button of the network-error view, which is shown only in state 2.
                getDatas();
                break;
            case R.id.btnSubmit:
                String selectID = "";
                // Does nothing when nothing is selected, which matches the disabled button set by
                // resetBottomView.
                if (mSelectRespBeans == null || mSelectRespBeans.size() == 0)
                    return;
                // Collects the serial number of each selected row in selection order. For example,
                // rows A then B give ["A", "B"], which later becomes the device_sn array of the
                // renew request.
                List<String> selectIDS = new ArrayList<>();
                for (FlowMeterAccountRespBean.DataBean.ListBean respBean : mSelectRespBeans) {
                    selectID = selectID + respBean.sn + ",";
                    selectIDS.add(respBean.sn);
                }
                // 验证码dialog
                showVerifyCodeDialog(selectIDS);
                break;
            default:
                break;
        }
    }

    /**
     * 续费获取验证码
     *
     * @param selectIDS
     */
    private void getReChargeVerifyCode(List<String> selectIDS) {
        // Sends no parameters and expects code 0. A null response or any other code shows a retry
        // toast, and a parse exception is only printed.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "verifyCode", UrlConfig.BASE_URL + "recharge/verifycode?", null, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String data) {
                try {
                    CommonRespBean respBean = JSON.parseObject(data, CommonRespBean.class);
                    if (respBean == null || respBean.code != 0) {
                        Toast.makeText(getContext(), "获取验证码失败，请重新获取", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int errorCode) {

            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * 输入验证码弹框
     */
    private void showVerifyCodeDialog(final List<String> selectIDS) {
        // Stored before the dialog is shown, so that the listeners of an already-built dialog act
        // on this selection.
        mVerifySnList = selectIDS;
        // Views and listeners are created only once. Later calls skip straight to show().
        if (null == dialogMessage) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_verifycode, null, false);
            final EditText etVerifyCode = (EditText) view.findViewById(R.id.input_dialog_et);
            final TextView tvTitle = (TextView) view.findViewById(R.id.input_dialog_title);
            final TextView tvSendCode = (TextView) view.findViewById(R.id.input_dialog_send);
            final TextView tvContent = (TextView) view.findViewById(R.id.input_dialog_content);
            final TextView tvCancle = (TextView) view.findViewById(R.id.input_dialog_cancel);
            final TextView tvSure = (TextView) view.findViewById(R.id.input_dialog_save);
            tvTitle.setText(getString(R.string.code_verify_tips));
            etVerifyCode.setHint(R.string.pls_input_verifycode);
            dialogMessage = CommonUtils.createCenterDialog(getActivity(), view);
            dialogMessage.setCanceledOnTouchOutside(false);
            dialogMessage.setCancelable(false);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the code field inside
            // the dialog window.
            dialogMessage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the countdown only while it runs. stopCountdown also puts the send
                    // button back to its ready state for the next time the dialog is shown.
                    if (countTime != null && countTime.isRunning) {
                        stopCountdown();
                    }
                    dialogMessage.dismiss();
                }

            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty code shows a hint and keeps the dialog open.
                    if (TextUtils.isEmpty(etVerifyCode.getText())) {
                        Toast.makeText(getContext(), R.string.input_verifycode, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The countdown is stopped before the dialog closes. The renewal is always
                    // requested with year "1".
                    stopCountdown();
                    dialogMessage.dismiss();
                    reChargeRenew(mVerifySnList, etVerifyCode.getText().toString(), "1");
                }
            });

            tvSendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The countdown starts before the request, so the button is disabled at once
                    // and cannot send again within the 60 seconds.
                    startCountdown(tvSendCode);
                    // 获取验证码
                    getReChargeVerifyCode(mVerifySnList);
                }
            });
        }
        dialogMessage.show();
    }

    /**
     * 开始倒计时
     * @param tvSend
     */
    private void startCountdown(TextView tvSend) {
        // Disabled here because the first onTick arrives only after start(), which leaves a window
        // for a second click.
        tvSend.setEnabled(false);
        // Each send creates a fresh timer bound to this button. The previous reference is dropped.
        countTime = new CountTimer(tvSend);
        countTime.setIsRunning(true);
        countTime.start();
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown(){
        // countTime is null if no code was ever sent. A second call changes nothing visible,
        // because isRunning is already false by then.
        if (null != countTime) {
            // The reused dialog's send button is restored at once, as when the countdown runs out.
            countTime.cancel();
            countTime.onFinish();
            // Must come after onFinish, since onFinish returns early when isRunning is false.
            // Clearing the flag also drops the view reference, so a late tick from the cancelled
            // timer touches no view.
            countTime.setIsRunning(false);
        }
    }

    /**
     * Counts 60 seconds in 1-second ticks. Both callbacks do nothing once isRunning is false or
     * when no view is attached.
     */
    private class CountTimer extends CountDownTimer{
        private TextView tvSendCode;
        private boolean isRunning = true;

        public CountTimer() {
            super(60 * 1000, 1000);
        }

        public CountTimer(TextView tvSendCode) {
            super(60 * 1000, 1000);
            this.tvSendCode = tvSendCode;
        }

        /**
         * Passing false also clears tvSendCode, so the timer cannot touch the view again even if
         * restarted.
         */
        public void setIsRunning(boolean isRunning) {
            this.isRunning = isRunning;
            if(!isRunning){
                tvSendCode = null;
            }
        }

        @Override
        public void onFinish() {
            if(!isRunning){
                return;
            }
            if(null != tvSendCode){
                tvSendCode.setEnabled(true);
                tvSendCode.setTextColor(getResources().getColor(R.color.login_button_color));
                tvSendCode.setText(getString(R.string.send_yzm));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(!isRunning){
                return;
            }
            if(null != tvSendCode){
                tvSendCode.setEnabled(false);
                tvSendCode.setTextColor(Color.GRAY);
                // Integer division gives whole seconds left. For example, 45,300 ms formats the
                // label with 45.
                tvSendCode.setText(String.format(getString(R.string.send_yzm_later), millisUntilFinished/1000));
            }
        }
    };

    /**
     * 流量计续费
     */
    private void reChargeRenew(List<String> selectIDS, String code, String year) {
        // device_sn is sent as a JSON array string, for example ["A","B"], together with the code
        // and the year.
        Map map = new HashMap();
        map.put("device_sn", JSON.toJSONString(selectIDS));
        map.put("code", code);
        map.put("year", year);
        HttpUtils.requestNormalStringWithLogTag(getActivity(), "reChargeRenew", UrlConfig.BASE_URL + "recharge/renew?", map, 0, new HttpCallBackListener() {
            @Override
            public void success(int requestCode, String data) {
                // A null parse result shows a retry toast. Otherwise the response code chooses the
                // outcome: 0 opens the success dialog, 10015 the low-balance dialog, and any other
                // code shows the server message.
                CommonRespBean respBean = com.alibaba.fastjson.JSONObject.parseObject(data, CommonRespBean.class);
                if (respBean == null) {
                    Toast.makeText(getContext(), "续费失败，请重新续费", Toast.LENGTH_SHORT).show();
                } else {
                    if (respBean.code == 0) {
                        //续费成功 弹框
                        showRechargeRenewSuccessDialog();
                    } else if(respBean.code == 10015){
                        //钱包余额不足
                        showInsufficientBalanceDialog();
                    } else {
                        Toast.makeText(getContext(), respBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void error(int errorCode) {
                // A request error is only logged. The user sees no message.
                LogUtils.i("errorCode:" + errorCode);
            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * 弹框显示续费成功
     */
    private void showRechargeRenewSuccessDialog() {
        // A new single-button dialog is built for each success. Its only button just dismisses it,
        // and the selection is left as it was.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sure, null, false);
        final TextView tvTitle = (TextView) view.findViewById(R.id.input_dialog_title);
        final TextView tvSure = (TextView) view.findViewById(R.id.input_dialog_sure);
        tvTitle.setText(R.string.already_renewal);
        final Dialog dialog = CommonUtils.createCenterDialog(getActivity(), view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 钱包余额不足弹框
     */
    private void showInsufficientBalanceDialog() {
        // Built anew each time. Confirm dismisses the dialog and opens ReChargeActivity, while
        // cancel only dismisses it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_common_tips, null, false);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_message);
        final TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvTitle.setText(R.string.pls_recharge);
        final Dialog dialog = CommonUtils.createCenterDialog(getActivity(), view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getContext(), ReChargeActivity.class);
                startActivity(intent);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * activity_id is sent as a decimal string. On code 0, the order detail page opens with
     * order_id parsed by Integer.valueOf, which throws if the id is not numeric, and with
     * order_status "0". A null response, a non-zero code, an error and a failure all show the same
     * create-order-failed toast.
     */
    private void submitOrderToServer(int activity_id, String combox_list) {
        Map map = new HashMap();
        map.put("activity_id", activity_id + "");
        map.put("combox_list", combox_list);
        HttpUtils.requestNormalStringWithLogTag(getContext(), "创建订单接口", UrlConfig.BASE_URL + "comboxinterfacerenew/createorder?", map, 1, new HttpCallBackListener() {
            @Override
            public void success(int requestCode, String data) {
                LogUtils.i("创建订单接口:" + data);
                CreateOrderRespBean orderRespBean = com.alibaba.fastjson.JSONObject.parseObject(data, CreateOrderRespBean.class);
                if (orderRespBean == null) {
                    Toast.makeText(getContext(), getString(R.string.create_order_failed), Toast.LENGTH_SHORT).show();

                } else {
                    if (orderRespBean.code == 0) {
                        Intent intent = new Intent(getContext(), AccountOrderDetailActivity.class);
                        intent.putExtra("order_id", Integer.valueOf(orderRespBean.data.order_id));
                        intent.putExtra("order_status", "0");
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.create_order_failed), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void error(int errorCode) {
                Toast.makeText(getContext(), getString(R.string.create_order_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure() {
                Toast.makeText(getContext(), getString(R.string.create_order_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initVariables(Bundle bundle) {
    }


    /**
     * The request carries only the status as "type". The callbacks set the shared state field and
     * then redraw through resetLayoutState.
     */
    private void getDatas() {
        Map map = new HashMap();
        map.put("type", mStatus);
        HttpUtils.requestNormalStringWithLogTag(getContext(), "recharge/flowmeterlist", UrlConfig.BASE_URL + "recharge/flowmeterlist?", map, 1, new HttpCallBackListener() {
            @Override
            public void success(int requestCode, String data) {
                // The loading view is hidden only on success. The error and failure paths leave it
                // as it is.
                isLoadOver = true;
                loading.setVisibility(View.GONE);
                FlowMeterAccountRespBean flowMeterAccountRespBean = JSON.parseObject(data, FlowMeterAccountRespBean.class);
                // Computed before the empty check, so the listener always receives a number, 0 for
                // a null response.
                totalNums = flowMeterAccountRespBean == null || flowMeterAccountRespBean.data == null ? 0 : flowMeterAccountRespBean.data.count;
                // An empty list is shown as state 1, the same as a request error. The method
                // returns before the adapter, so rows from an earlier load stay in the hidden
                // list.
                if (flowMeterAccountRespBean == null || flowMeterAccountRespBean.data == null ||
                        flowMeterAccountRespBean.data.list.size() == 0) {
                    state = 1;
                    resetLayoutState();
                    return;
                }
                state = 0;
                resetLayoutState();
                if (mActivityListBeans != null && mActivityListBeans.size() != 0) {
                    resetBottomView();
                } else {
                    resetBottomView();
                }
                // The first non-empty load creates the adapter and a new empty selection list.
                // Later loads only swap the rows, keeping mSelectRespBeans and mTotalPayPrice as
                // they were.
                if (mAdapter == null) {
                    mAdapter = new FlowMeterAccountRenewalItemAdapter(getContext(), flowMeterAccountRespBean.data.list, true);
                    mSelectRespBeans = new ArrayList<>();
                    mAdapter.setOnItemSelectListener(mOnItemSelectListener);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.update(flowMeterAccountRespBean.data.list);
                }
            }

            @Override
            public void error(int errorCode) {
                state = 1;
                resetLayoutState();
            }

            @Override
            public void failure() {
                state = 2;
                resetLayoutState();
            }
        });
    }

    private void reGetAccountRenewalData(List<FlowMeterAccountRespBean.DataBean.ListBean> list,
            List<AccountRenewalRespBean.GoodsListBean> goodsList) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page record started in initData.
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * With nothing selected, the button turns grey and disabled and shows a count of 0. Otherwise
     * it is enabled and shows the selection size, so three rows give the submit label followed by
     * （3）.
     */
    private void resetBottomView() {
        if (mSelectRespBeans == null || mSelectRespBeans.size() == 0) {
            mBtnSubmit.setBackgroundColor(getResources().getColor(R.color.line_color));
            mBtnSubmit.setEnabled(false);
            mBtnSubmit.setText(getResources().getString(R.string.submit) + "（" + 0 + "）");
        } else {
            mBtnSubmit.setBackgroundColor(getResources().getColor(R.color.login_button_color));
            mBtnSubmit.setEnabled(true);
            mBtnSubmit.setText(getResources().getString(R.string.submit) + "（" + mSelectRespBeans.size() + "）");
        }
        String stotal;
        // mTotalPayPrice is formatted through label_price2. The red colour is applied only when
        // mActivityListBeans is null or empty.
        if (mActivityListBeans != null && mActivityListBeans.size() != 0) {
            stotal = getResources().getString(R.string.total_price)
                    + "<font><big size='30'>" + StringFetcher.getString(R.string.label_price2, mTotalPayPrice) + "</big></font>";
        } else {
            stotal = getResources().getString(R.string.total_price)
                    + "<font color='#ff0000' ><big size='30'>" + StringFetcher.getString(R.string.label_price2, mTotalPayPrice) + "</big></font>";
        }
        mTvTotalPrice.setText(Html.fromHtml(stotal));
        // The discount line stays hidden whatever the selection.
        mTvDiscountTotalPrice.setVisibility(View.GONE);
    }

    /**
     * Shared with the adapter and also called directly by onClick. Each event keeps
     * mSelectRespBeans, mTotalPayPrice and the select-all icon in step, then redraws the bottom
     * bar.
     */
    FlowMeterAccountRenewalItemAdapter.OnItemSelectListener mOnItemSelectListener = new FlowMeterAccountRenewalItemAdapter.OnItemSelectListener() {
        @Override
        public void onItemAllSelect() {
            if (mSelectRespBeans == null) {
                mSelectRespBeans = new ArrayList<>();
            }
            mSelectRespBeans.clear();
            // Copies every adapter row and rebuilds the total from zero. For example, fees 1000
            // and 250 give 12.5.
            mSelectRespBeans.addAll(mAdapter.getLists());
            mTotalPayPrice = 0;
            for (int i = 0; i < mSelectRespBeans.size(); i++) {
                subTotalPayPrice(mSelectRespBeans.get(i), true);
            }
            resetBottomView();
        }

        @Override
        public void onItemAllDelSelect() {
            // Expects the list to exist. It is created by the first load or by a select-all.
            mSelectRespBeans.clear();
            mTotalPayPrice = 0;
            resetBottomView();
        }

        @Override
        public void onItemSelect(FlowMeterAccountRespBean.DataBean.ListBean respBean) {
            mSelectRespBeans.add(respBean);
            // Marks select-all once every row is chosen. For example, ticking the fifth of five
            // rows lights the icon.
            if (mSelectRespBeans.size() == mAdapter.getCount()) {
                mIsSelectAll = true;
                mTvAllSelectIcon.setSelected(mIsSelectAll);
            }
            subTotalPayPrice(respBean, true);
            resetBottomView();

        }

        @Override
        public void onItemDelSelect(FlowMeterAccountRespBean.DataBean.ListBean respBean) {
            // Checked before removal: with a full selection, the size still equals the row count
            // at this point, so select-all is turned off. After removal the sizes would never
            // match.
            if (mSelectRespBeans.size() == mAdapter.getCount()) {
                mIsSelectAll = false;
                mTvAllSelectIcon.setSelected(mIsSelectAll);
            }
            // Removal is guarded, but the fee is still subtracted below whether or not the row was
            // in the list.
            if (mSelectRespBeans.contains(respBean)) {
                mSelectRespBeans.remove(respBean);
            }
            subTotalPayPrice(respBean, false);
            resetBottomView();

        }
    };

    // 计算总额
    private void subTotalPayPrice(FlowMeterAccountRespBean.DataBean.ListBean listBean, boolean action) {
        // A null row leaves the total unchanged. Each fee is divided by 100 as a float, so a fee
        // of 1250 adds or subtracts 12.5.
        if (listBean == null) {
            return;
        }
        if (action) {
            mTotalPayPrice = mTotalPayPrice + listBean.fee / 100f;
        } else {
            mTotalPayPrice = mTotalPayPrice - listBean.fee / 100f;
        }
    }

    /**
     * 重置页面状态
     */
    private void resetLayoutState() {
        // state is a field of the base class. 0 shows the list and the price bar, 1 the no-data
        // view without a retry button, and 2 the network-error view with a retry button. Each case
        // reports totalNums to the listener only while the fragment is visible.
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mLlBottomPrice.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
                if (getUserVisibleHint())
                    if (listener != null)
                        listener.onItemFragmentFinishLoadListener(totalNums);
                break;
            case 1:
                mLlBottomPrice.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String msgTitle = getContext().getResources().getString(R.string.no_data);
                tv_no_data.setText(msgTitle);
                tv_add.setVisibility(View.GONE);
                if (getUserVisibleHint())
                    if (listener != null)
                        listener.onItemFragmentFinishLoadListener(totalNums);
                break;
            case 2:
                mLlBottomPrice.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getContext().getResources().getString(R.string.net_wrong));
                tv_add.setText(getContext().getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                if (getUserVisibleHint())
                    if (listener != null)
                        listener.onItemFragmentFinishLoadListener(totalNums);
                break;
        }
    }

    /**
     * 显示弹框确认删除
     *
     * @param itemId
     */
    private void showDeleteDialog(final int itemId) {
        // Builds a confirm dialog whose buttons, both sure and cancel, only dismiss it.
        final AlertDialogCustom ad = new AlertDialogCustom(getContext());
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getContext().getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getContext().getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setNegativeButton(getContext().getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    private void delDevice(int itemId, int noauth) {

    }

    public void deleteItemById(String id) {

    }

}

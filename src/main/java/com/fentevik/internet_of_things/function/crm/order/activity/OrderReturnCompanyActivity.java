/*
 * Records that work on an order has reached the company, or withdraws that record. loadData reads
 * the order id and state code from the launching intent and shows the current time. The time
 * picker can move that time back up to 30 days but never past now. Submit posts the order id,
 * state code and shown time to the order-state endpoint. Cancel first asks for confirmation, then
 * posts a return flag of 0 to the return endpoint. A successful reply to either request sets
 * RESULT_OK and closes the screen.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 已到达公司
 */

public class OrderReturnCompanyActivity extends BaseActivity implements OnDateSetListener {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.ll_complete_time)
    LinearLayout ll_complete_time;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.tv_complete_time)
    TextView tv_complete_time;

    /**
     * Order identifier from the "order_id" extra, sent unchanged with both requests; loadData must
     * have filled it before any request is built.
     */
    private String order_id;
    private TimePickerDialog mTimePickerDialog;
    private Dialog mDialog;

    /**
     * State code from the "active" extra, falling back to 11 when the launching intent has none;
     * it is sent as a decimal string.
     */
    private int active;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_company;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        isEdit = true;
        tv_title.setText(getResources().getString(R.string.arrived_company));
        // The label starts at the current minute. Its text, not a stored timestamp, is what
        // submitOrderActive sends as act_time, so the server receives whatever format TimeUtils
        // produces.
        tv_complete_time.setText(TimeUtils.getStrTimeMinu(System.currentTimeMillis()));
        order_id = getIntent().getStringExtra("order_id");
        active = getIntent().getIntExtra("active", 11);
        // These inherited fields feed the cancel confirmation built in onClick; showBackDialog
        // swaps in default strings for any that are empty.
        dialog_tips = getString(R.string.tips_cancel_return);
        sureStr = getResources().getString(R.string.sure);
        cancelStr = getResources().getString(R.string.click_error);
    }

    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_complete_time.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // Closes without calling super, so the inherited back handling does not run for this
        // screen.
        finish();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();
        }else if (i == R.id.tv_cancel){
            // Stays disabled until the dialog is declined or the withdrawal succeeds, so repeated
            // taps cannot stack confirmation dialogs.
            tv_cancel.setEnabled(false);
            showBackDialog(dialog_tips, sureStr, cancelStr);
        }else if (i == R.id.tv_submit){
            // Disabled so a second tap cannot send a duplicate request; each callback of
            // submitOrderActive enables it again.
            tv_submit.setEnabled(false);
            submitOrderActive();
        }else if (i == R.id.ll_complete_time){
            long mCurrentMillseconds = System.currentTimeMillis();
            // The range runs from 30 days ago up to this instant. 30*24*60*60 is 2,592,000 in int
            // arithmetic, and the trailing long literal makes the final product 2,592,000,000 ms,
            // which would overflow an int.
            mTimePickerDialog = new TimePickerDialog.Builder()
                    .setCallBack(this)
                    .setCancelStringId(getResources().getString(R.string.cancle))
                    .setSureStringId(getResources().getString(R.string.sure))
                    .setTitleStringId(getResources().getString(R.string.time))
                    .setToolBarTextColor(getResources().getColor(R.color.login_button_color))
                    .setCyclic(false)
                    .setMinMillseconds(mCurrentMillseconds - 30*24*60*60*1000l)
                    .setCurrentMillseconds(mCurrentMillseconds)
                    .setMaxMillseconds(mCurrentMillseconds)
                    .setThemeColor(getResources().getColor(R.color.bg_color))
                    .setType(Type.ALL)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.home_status_color))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.login_button_color))
                    .setWheelItemTextSize(12)
                    .build();
            // A fresh dialog is built on each tap, so the allowed range always ends at the moment
            // of the tap; the chosen value comes back through onDateSet.
            mTimePickerDialog.show(getSupportFragmentManager(), "TimePickerDialogFragment");
        }
    }

    /**
     * 返回提示弹窗
     *
     * @param topTips
     */
    private void showBackDialog(String topTips, String yesStr, String noStr) {

        // Empty arguments fall back to the edit-tips message and the sure/cancel labels. Only the
        // positive button starts cancelReturnToCompany; the negative one just re-enables the
        // cancel button that onClick disabled.
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setMessage(TextUtils.isEmpty(topTips) ? getString(R.string.edit_tips) : topTips);
        ad.setPositiveButton(TextUtils.isEmpty(yesStr) ? getResources().getString(R
                .string.sure) : yesStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                cancelReturnToCompany();
            }
        });
        ad.setNegativeButton(TextUtils.isEmpty(noStr) ? getResources().getString(R
                .string.cancle) : noStr, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
                tv_cancel.setEnabled(true);
            }
        });
    }

    /**
     * 撤销返回公司
     */
    private void cancelReturnToCompany() {
        // Withdraws the arrival by sending isReturn "0" with the order id. The response body is
        // not inspected, so any success callback counts as done.
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("isReturn", "0");
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "cancelReturnToCompany",
                UrlConfig.BASE_URL + "order/isReturn?", params,
                1, new HttpCallBackListener() {
                    @Override
                    public void success(int statusCode, String response) {
                        tv_cancel.setEnabled(true);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void error(int statusCode) {
                        // A 404 clears the stored "mobile" preference, opens LoginActivity and
                        // closes this screen; other codes leave the screen as it is.
                        if (statusCode == 404) {
                            SharedPreferencesUtils.saveParam(getApplicationContext(), "mobile", "");
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void failure() {
                    }
                });
    }

    /**
     * 提交订单状态
     */
    private void submitOrderActive() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("active", String.valueOf(active));
        // act_time is the label text: either the start time or the last picker choice.
        params.put("act_time", tv_complete_time.getText().toString());
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "submitOrderActive",
                UrlConfig.BASE_URL + UrlConfig.ORDER_ACTIVE, params,
                1, new HttpCallBackListener() {
                    @Override
                    public void success(int statusCode, String response) {
                        tv_submit.setEnabled(true);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void error(int statusCode) {
                        tv_submit.setEnabled(true);
                    }

                    @Override
                    public void failure() {
                        tv_submit.setEnabled(true);
                    }
                });
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Only the label changes; submitOrderActive reads the value back from it.
        tv_complete_time.setText(TimeUtils.getStrTimeMinu(millseconds));

    }

}

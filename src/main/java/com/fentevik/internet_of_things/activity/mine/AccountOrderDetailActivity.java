/*
 * Shows one renewal order and lets the user pay it. initView reads the extras and sets the pay
 * button from order_status. loadData fetches COMBOX_ORDER_DETAIL, and show fills the views,
 * replacing that guess with the server's pay_status. Payment is a chain: tv_pay calls getPayOrder,
 * which fetches the Alipay order string. pay then runs PayTask on a worker thread and posts the
 * result back through mHandler. On success, RESULT_OK is set and loadData reruns, so the status
 * and button update. Request code 0 is the detail call and 1 is the pay-string call.
 */
package com.fentevik.internet_of_things.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.mine.AccountOrderDetailAdapter;
import com.fentevik.internet_of_things.bean.mine.AccountOrderDetailBean;
import com.fentevik.internet_of_things.bean.mine.GetPayOrderBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.pay.PayResult;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * One renewal order: its number, time, amount and status, and the ComBoxes and interfaces it
 * renews. An unpaid order (pay_status 0) can be paid with Alipay. Callers pass "order_id" (int) and
 * "order_status" ("0" for a new or unpaid order), which decides the pay button until the detail
 * arrives.
 */
public class AccountOrderDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;
    @ViewInject(R.id.tv_order_time)
    private TextView tv_order_time;
    @ViewInject(R.id.tv_order_money)
    private TextView tv_order_money;
    @ViewInject(R.id.tv_order_status)
    private TextView tv_order_status;
    @ViewInject(R.id.lv_combox)
    private ListView lv_combox;
    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;

    /**
     * Taken from the "order_id" extra, 0 when it is missing, and sent as order_id in both
     * requests.
     */
    private int mOrderId;
    /**
     * Bound to the main looper so the Alipay result, which arrives on a worker thread, can touch
     * toasts and views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_order_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(R.string.mine_order_detail);
        mOrderId = getIntent().getIntExtra("order_id", 0);
        // Until the detail arrives, the button shows only for an order_status of exactly "0"; null
        // or any other value hides it.
        tv_pay.setVisibility("0".equals(getIntent().getStringExtra("order_status")) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", String.valueOf(mOrderId));
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.COMBOX_ORDER_DETAIL, params, 0, new HttpCallBackListener() {
            @Override
            public void success(int what, String response) {
                AccountOrderDetailBean bean = JSON.parseObject(response, AccountOrderDetailBean.class);
                // A null parse, a nonzero code or missing data leaves the views as they are; the
                // server's msg is toasted only when present, and error and failure do nothing.
                if (bean == null || bean.code != 0 || bean.data == null) {
                    if (bean != null && !TextUtils.isEmpty(bean.msg)) {
                        Toast.makeText(AccountOrderDetailActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                show(bean.data);
            }

            @Override
            public void error(int what) {
            }

            @Override
            public void failure() {
            }
        });
    }

    private void show(AccountOrderDetailBean.DataBean data) {
        tv_order_num.setText(data.order_id);
        // The pay time is shown once the order has one; otherwise the creation time is shown.
        tv_order_time.setText(TextUtils.isEmpty(data.pay_time) ? data.create_time : data.pay_time);
        // pay_money is in cents, as in the order list.
        tv_order_money.setText(String.format("%.2f", (float) data.pay_money / 100));
        // 0 means unpaid and 1 means paid; any other value shows as closed.
        tv_order_status.setText(data.pay_status == 0 ? R.string.no_pay_success
                : data.pay_status == 1 ? R.string.mine_paid : R.string.order_close);
        // The server's status now decides the button, overriding the order_status extra.
        tv_pay.setVisibility(data.pay_status == 0 ? View.VISIBLE : View.GONE);
        lv_combox.setAdapter(new AccountOrderDetailAdapter(this, data.combox_list));
    }

    @Override
    protected void initViewListener() {
    }

    @OnClick({R.id.iv_back, R.id.tv_pay})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pay:
                getPayOrder();
                break;
        }
    }

    /** Asks the server for the Alipay order string of this order, then hands it to Alipay. */
    private void getPayOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", String.valueOf(mOrderId));
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.ALIPAY_GETORDERSTRING, params, 1, new HttpCallBackListener() {
            @Override
            public void success(int what, String response) {
                GetPayOrderBean bean = JSON.parseObject(response, GetPayOrderBean.class);
                // An empty order string counts as a failure, just like a nonzero code; without a
                // server msg the generic pay-failure text is shown.
                if (bean == null || bean.code != 0 || TextUtils.isEmpty(bean.data)) {
                    String msg = bean == null || TextUtils.isEmpty(bean.msg) ? getString(R.string.mine_pay_fail) : bean.msg;
                    Toast.makeText(AccountOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                pay(bean.data);
            }

            @Override
            public void error(int what) {
            }

            @Override
            public void failure() {
            }
        });
    }

    /** payV2 blocks until Alipay returns, so it runs on its own thread; the result comes back here. */
    private void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This call blocks until the user leaves the Alipay flow, which is why it runs off
                // the main thread.
                final Map<String, String> result = new PayTask(AccountOrderDetailActivity.this).payV2(orderInfo, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 is Alipay's code for a completed payment.
                        if (TextUtils.equals(new PayResult(result).getResultStatus(), "9000")) {
                            Toast.makeText(AccountOrderDetailActivity.this, R.string.mine_pay_success, Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells the caller the order changed, and reloading the
                            // detail shows it as paid and hides the pay button.
                            setResult(RESULT_OK);
                            loadData();
                        } else {
                            Toast.makeText(AccountOrderDetailActivity.this, R.string.mine_pay_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}

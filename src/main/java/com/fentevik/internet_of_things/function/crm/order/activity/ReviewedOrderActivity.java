/*
 * Reuses the return layout with review texts, and takes order_id and active from the intent. After
 * the user confirms in a dialog, it posts order_id, active and the typed reason to the
 * order-active endpoint. Success returns RESULT_OK and closes the screen, and a server message is
 * shown as a toast. Status 404 clears the saved mobile number and sends the user to login.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 审核订单: the reviewer approves the order, with an optional opinion, as order step "active"
 * (4). Rejecting is the detail screen's own return step.
 */
public class ReviewedOrderActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;

    /**
     * Read from the "order_id" extra and sent unchanged.
     */
    private String order_id;
    /**
     * Order step sent to the server. It is 4 when the caller passes no "active" extra.
     */
    private int active;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        // These texts turn the shared return layout into a review screen.
        tv_title.setText(getString(R.string.orders_review));
        et_content.setHint(getString(R.string.orders_review_hint));
        order_id = getIntent().getStringExtra("order_id");
        active = getIntent().getIntExtra("active", 4);
    }

    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_submit) {
            // The request is sent only from this dialog's positive button. The negative button
            // just dismisses the dialog.
            final AlertDialogCustom ad = new AlertDialogCustom(this);
            ad.setTitleVisible(View.GONE);
            ad.setMessage(getString(R.string.orders_review_tips));
            ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    reviewOrder();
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

    /**
     * 提交审核
     */
    private void reviewOrder() {
        // Disabled while the request is in flight so a second tap cannot send it again. Each of
        // the three callbacks enables it again.
        tv_submit.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("active", String.valueOf(active));
        // An empty field is sent as an empty reason, since the opinion is optional.
        params.put("reason", et_content.getText().toString());
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.ORDER_ACTIVE, params, 1, new HttpCallBackListener() {
            @Override
            public void success(int statusCode, String response) {
                tv_submit.setEnabled(true);
                CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
                // A reply that does not parse leaves the screen open without any message.
                if (bean == null) {
                    return;
                }
                // Code 0 means the server accepted the step. Any other code shows the server's msg
                // if there is one.
                if (bean.code == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else if (!TextUtils.isEmpty(bean.msg)) {
                    Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(int statusCode) {
                tv_submit.setEnabled(true);
                // 404 is handled as a lost login: the saved mobile number is cleared, login opens
                // and this screen closes.
                if (statusCode == 404) {
                    SharedPreferencesUtils.saveParam(ReviewedOrderActivity.this, "mobile", "");
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void failure() {
                // A network failure only makes the button usable again, with no message.
                tv_submit.setEnabled(true);
            }
        });
    }
}

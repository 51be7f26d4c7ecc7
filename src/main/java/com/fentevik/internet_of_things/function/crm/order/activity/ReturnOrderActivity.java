/*
 * Lets the user reject an order by giving a reason. The reason must not be empty, and the user
 * confirms it in a dialog. After confirmation, the order id, the state code from the launching
 * intent and the reason are posted to the order-state endpoint. A reply with code 0 returns
 * RESULT_OK and closes the screen. Other codes show the server message, and a 404 sends the user
 * to login.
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
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 拒绝订单放弃接单
 */

public class ReturnOrderActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;

    private String order_id;
    /**
     * State code from the "active" extra, defaulting to 4 when the intent carries none.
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
        tv_title.setText(getResources().getString(R.string.rejected));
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

        }else if (i == R.id.tv_submit){
            // An empty reason only shows a long toast. A non-empty one must still be confirmed in
            // the dialog before anything is sent.
            if (TextUtils.isEmpty(et_content.getText())){
                Toast.makeText(getApplicationContext(), R.string.rejected_not_empty,Toast.LENGTH_LONG).show();
            }else {
                showReturnTipsDialog();
            }
        }

    }

    /**
     * 提交弹窗
     */
    private void showReturnTipsDialog() {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        // The dialog has no title. Only its positive button calls returnOrder; the negative one
        // just dismisses it.
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getString(R.string.commit_return_tips));
        ad.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
                returnOrder();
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
     * 拒绝接单
     */
    private void returnOrder() {
        // Sends the reason exactly as typed. No button is disabled here, so each confirmed dialog
        // sends one request.
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("active", String.valueOf(active));
        params.put("reason", et_content.getText().toString());
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.ORDER_ACTIVE, params, 1, new HttpCallBackListener() {
            @Override
            public void success(int statusCode, String response) {
                LogUtils.i("review order response:" + response);
                CommonRespBean deviceRespBean = JSON.parseObject(response,
                        CommonRespBean.class);
                if (deviceRespBean == null) {
                    return;
                }
                // Code 0 returns RESULT_OK and closes. Other codes toast the server message when
                // there is one and keep the typed reason for another try.
                if (deviceRespBean.code == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(deviceRespBean.msg))
                        Toast.makeText(getApplicationContext(), deviceRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(int statusCode) {
                // A 404 clears the stored "mobile" preference and opens LoginActivity. Other error
                // codes and failures are ignored, leaving the screen open.
                if (statusCode == 404) {
                    SharedPreferencesUtils.saveParam(ReturnOrderActivity.this, "mobile", "");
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

}

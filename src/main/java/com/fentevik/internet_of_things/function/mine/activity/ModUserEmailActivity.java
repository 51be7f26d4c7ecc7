/*
 * Edits the user's email. loadData fills the field from the "email" intent extra, and the save
 * button posts the trimmed text with the stored mobile number to the modify-email URL. On a 0 code
 * the new value is saved to preferences and returned to the caller as the "email" extra with
 * RESULT_OK, and then the screen closes. Both the back icon and the back key show a
 * leave-confirmation prompt instead of closing directly.
 */
package com.fentevik.internet_of_things.function.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class ModUserEmailActivity extends BaseActivity {
    /**
     * Created in loadData; every use of it below is null-checked.
     */
    private MyProgressBar myProgressBar;
    /**
     * Read from the "mobile" preference in loadData and sent alongside every update.
     */
    private String mMobilePhone;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_right)
    private TextView mTvRight;
    @ViewInject(R.id.tvModTips)
    private TextView mTvModTips;
    @ViewInject(R.id.etModContent)
    private EditText mEtModContent;
    @ViewInject(R.id.ivClear)
    private EditText mIvClear;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_email;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void loadData() {
        mTvTitle.setText(getString(R.string.user_mod_email));
        mTvRight.setText(getString(R.string.save));
        // The caller must supply this extra, because its length is read on the next line to put
        // the cursor after the existing text.
        String email = getIntent().getStringExtra("email");
        mEtModContent.setText(email);
        mEtModContent.setSelection(email.length());

        mMobilePhone = (String) SharedPreferencesUtils.getParam(this, "mobile", "");
        myProgressBar = new MyProgressBar(this);
    }

    private void modInfo(final String field, String user_add, final String mode) {
        // The format is checked only for non-empty input when field is "email". For example, "abc"
        // stops here with a toast and no request, while an empty field skips the check and is
        // submitted as an empty email.
        if (!TextUtils.isEmpty(this.mEtModContent.getText().toString().trim()) && "email".equals(field) && !CommonUtils.isEmail(this.mEtModContent.getText().toString().trim())) {
            Toast.makeText(this, R.string.email_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        if (this.myProgressBar != null) {
            this.myProgressBar.showProgress(getString(R.string.submiting));
        }

        // field names the request parameter and mode the preference key; the save button passes
        // "email" for both.
        Map<String, String> dataMap = new HashMap();
        dataMap.put(field, this.mEtModContent.getText().toString().trim());
        dataMap.put("mobile", mMobilePhone);
        HttpUtils.requestNormalString2(this, user_add, dataMap, 0, new HttpCallBackListener2() {
            public void success(int statusCode, String body) {
                if (ModUserEmailActivity.this.myProgressBar != null) {
                    ModUserEmailActivity.this.myProgressBar.hideProgress();
                }

                CommonRespBean respBean = JSON.parseObject(body, CommonRespBean.class);
                if (respBean.code == 0) {
                    Toast.makeText(ModUserEmailActivity.this, R.string.mod_success, Toast.LENGTH_SHORT).show();
                    // The trimmed text is stored under the mode key and then handed back through
                    // setResult, so the caller can show the new email without reloading.
                    SharedPreferencesUtils.saveParam(ModUserEmailActivity.this, mode, ModUserEmailActivity.this.mEtModContent.getText().toString().trim());
                    Intent intent = new Intent();
                    intent.putExtra("email", ModUserEmailActivity.this.mEtModContent.getText().toString().trim());
                    ModUserEmailActivity.this.setResult(RESULT_OK, intent);
                    ModUserEmailActivity.this.finish();
                } else {
                    // On a nonzero code the server's message is shown and the screen stays open
                    // with the edited text.
                    Toast.makeText(ModUserEmailActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                }

            }

            public void error(HttpException error) {
                if (ModUserEmailActivity.this.myProgressBar != null) {
                    ModUserEmailActivity.this.myProgressBar.hideProgress();
                }

                // A transport error gets a generic network message, and the edit stays in place
                // for another try.
                Toast.makeText(ModUserEmailActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; the exit prompt is shown and the key is consumed.
        if (event.getKeyCode() == 4) {
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // This is the same prompt the back key shows, so both ways out go through the
                // confirmation.
                CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
                break;
            case R.id.tv_right:
                modInfo("email", UrlConfig.BASE_URL + UrlConfig.MODIFY_EMAIL, "email");
                break;
        }
    }
}

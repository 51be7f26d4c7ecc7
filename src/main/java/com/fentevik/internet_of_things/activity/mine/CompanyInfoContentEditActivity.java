/*
 * Single-field editor for the company name or main manager. The caller passes a title
 * (HINTCONTENT), the current value (CONTENT) and TYPE. Saving posts the trimmed text to
 * USER_COMPLETE, under "name" for TYPE 0 or "manager" for TYPE 1. Only when the server answers
 * code 0 does it finish with RESULT_OK and a "content" extra. A clear button and the hint follow
 * whether the field is empty.
 */
package com.fentevik.internet_of_things.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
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
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 公司信息编辑界面
 */
public class CompanyInfoContentEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.iv_clear)
    ImageView iv_clear;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private String content;
    private String hintContent;
    private int type;

    //标题及提示
    public static final String HINTCONTENT = "hintcontent";
    //内容
    public static final String CONTENT = "content";
    /**
     * Any TYPE other than 0 or 1 puts nothing in the save request.
     */
    public static final String TYPE = "type";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_edit;
    }

    /**
     * 初始化界面
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Focuses the field and keeps the soft keyboard visible, so typing can start at once.
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 加载界面
     */
    @Override
    protected void loadData() {
        tv_right.setText(getResources().getString(R.string.save));
        content = getIntent().getStringExtra(CONTENT);
        hintContent = getIntent().getStringExtra(HINTCONTENT);
        // A missing TYPE extra defaults to 0, which edits the company name.
        type = getIntent().getIntExtra(CompanyInfoContentEditActivity.TYPE, 0);
        tv_title.setText(hintContent);

        // The title text is reused as the placeholder, prefixed by pls_input. With a prefill, the
        // cursor goes to the end and the clear button is shown.
        hintContent = getResources().getString(R.string.pls_input) + hintContent;
        if (TextUtils.isEmpty(content)) {
            et_content.setHint(hintContent);
        } else {
            et_content.setText(content);
            //将光标移到文本尾部
            et_content.setSelection(content.length());
            iv_clear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_clear.setOnClickListener(this);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows while there is text. When the text is cleared it becomes
                // INVISIBLE, keeping its space, and the hint is set again.
                if (s.length() > 0) {
                    if (!iv_clear.isShown()) {
                        iv_clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (iv_clear.isShown()) {
                        iv_clear.setVisibility(View.INVISIBLE);
                        et_content.setHint(hintContent);
                    }
                }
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
            case R.id.iv_clear:
                et_content.setText("");
                break;
            case R.id.tv_right:
                // Only truly empty text is blocked. Text of only spaces passes this check and is
                // sent as an empty string after the trim in saveCompanyInfo.
                if (TextUtils.isEmpty(et_content.getText())) {
                    Toast.makeText(getApplicationContext(), R.string.empty_tips, Toast.LENGTH_SHORT).show();
                } else {
                    //保存数据
                    saveCompanyInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存公司信息
     */
    private void saveCompanyInfo() {
        Map<String, String> dataRequestMap = new HashMap<>();
        // Exactly one key is sent, chosen by type, so one save changes only one field.
        if (type == 0) {
            //公司名称
            dataRequestMap.put("name", et_content.getText().toString().trim());
        } else if (type == 1) {
            //负责人
            dataRequestMap.put("manager", et_content.getText().toString().trim());
        }

        HttpUtils.requestNormalString(CompanyInfoContentEditActivity.this,
                UrlConfig.BASE_URL + UrlConfig.USER_COMPLETE,
                dataRequestMap, 0, new HttpCallBackListener() {
                    @Override
                    public void success(int reuslt, String response) {
                        CommonRespBean resultBean = JSON.parseObject(response, CommonRespBean.class);
                        // Any code other than 0 keeps the screen open, showing the server message
                        // if there is one.
                        if (resultBean.code == 0) {
                            // RESULT_OK is set only once the server has taken the change, so the
                            // caller refreshes after a save that went through.
                            Intent intent = new Intent();
                            // The returned "content" holds the untrimmed text, while the server
                            // received the trimmed one.
                            intent.putExtra("content", et_content.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(resultBean.msg)) {
                                Toast.makeText(CompanyInfoContentEditActivity.this, resultBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void error(int result) {

                        // A 404 clears the stored "mobile" value and sends the user to login, as
                        // in CompanyInfoActivity.
                        if (result == 404) {
                            SharedPreferencesUtils.saveParam(CompanyInfoContentEditActivity.this, "mobile", "");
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

    @Override
    public void onBackPressed() {
        // Leaving by back sets no result, so the caller sees a result other than RESULT_OK and
        // does not refetch.
        super.onBackPressed();
        finish();
    }

}

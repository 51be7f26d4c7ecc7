/*
 * Lets the user edit a remark of up to 200 characters and hands it back to the calling screen.
 * loadData reads the "type" and "content" extras, cuts content to 200 characters and fills the
 * field. A TextWatcher keeps the "n/200" counter in step with typing. The complete button returns
 * type and the edited text with RESULT_OK, and shows a toast instead when the field is empty.
 */
package com.fentevik.internet_of_things.function.crm.product.activity;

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

import com.fentevik.internet_of_things.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 备注编辑界面
 */

public class RemarkEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.et_content)
    EditText et_content;

    @ViewInject(R.id.tv_num)
    TextView tv_num;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    private String hintContent;
    private String content;
    /**
     * Not used by this screen except to be copied unchanged into the result Intent under "type";
     * defaults to 0 when the extra is absent.
     */
    private int type;

    @Override
    protected void initView(Bundle savedInstanceState) {

        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        // Asks for the soft keyboard to be shown as soon as the window appears, so the focused
        // field can be typed into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void loadData() {

        tv_right.setText(getString(R.string.complete));
        type= getIntent().getIntExtra("type",0);
        content = getIntent().getStringExtra("content");
        hintContent = getString(R.string.input_remark);
        tv_title.setText(getString(R.string.remark));
        // Null and empty content both take this branch, so the counter keeps whatever text the
        // layout gives it.
        if(TextUtils.isEmpty(content)){
            et_content.setHint(hintContent);
        }else {
            //内容最多为200字，超出的不保存
            if(content.length()>200){
                // Longer text is cut: a 250-character remark keeps its first 200 characters, puts
                // the cursor at the end and shows "200/200".
                et_content.setText(content.substring(0,200));
                et_content.setSelection(200);
                tv_num.setText(200+"/200");
            }else {
                et_content.setText(content);
                et_content.setSelection(content.length());
                tv_num.setText(content.length()+"/200");
            }
        }
    }

    @Override
    protected void initViewListener() {
        
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //超过200字时不再更新计数

                if (s.length() > 200){return;}

                // Clearing the field puts the hint back; the counter then reads "0/200".
                if(s.length()==0){
                    et_content.setHint(hintContent);
                }
                // The counter is the plain character count, e.g. 37 characters give "37/200";
                // above 200 the early return leaves the last value shown.
                tv_num.setText(s.length()+"/200");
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
                // TextUtils.isEmpty only tests for zero length, so text of spaces alone is still
                // returned.
                if(!TextUtils.isEmpty(et_content.getText())){
                    Intent intent = new Intent();
                    intent.putExtra("type",type);
                    intent.putExtra("content",et_content.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Toast.makeText(getApplicationContext(), R.string.pls_input_content,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_remark_edit;
    }
}

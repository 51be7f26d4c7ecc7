/*
 * Edits one product text field on its own screen and returns the edited value. The "type" extra
 * picks the title and hint, and for some types it also limits input to decimal numbers or to a
 * fixed set of characters. Any existing "content" extra is prefilled with the cursor at the end. A
 * clear button tracks whether the field has text. Complete returns both type and text with
 * RESULT_OK, while back returns no result.
 */
package com.fentevik.internet_of_things.function.crm.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CommonContentEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    @ViewInject(R.id.et_content)
    EditText et_content;//内容

    @ViewInject(R.id.iv_clear)
    ImageView iv_clear;


    private String content;//内容
    private String title;//标题
    private String hintContent;//未输入时默认提示
    /**
     * Read in loadData with a default of 0. It is sent back unchanged with the result so the
     * caller can tell which field was edited.
     */
    private int type;//类型: 0品牌 1型号 2名称 3特点 4零售价 5成本 6备注 7零件编码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //打开activity立即弹出输入框
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        // Together with the focus requests above, this makes the soft keyboard appear as soon as
        // the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    @Override
    protected void loadData() {
        tv_right.setText(getString(R.string.complete));
        type = getIntent().getIntExtra("type",0);
        content = getIntent().getStringExtra("content");
        // A type outside 0 to 7 matches no case, so the title and hint stay null.
        switch (type){
            case 0:
                hintContent = getString(R.string.input_brand2);
                title = getString(R.string.brand);
                break;
            case 1:
                hintContent = getString(R.string.input_model2);
                title = getString(R.string.model);
                break;
            case 2:
                hintContent = getString(R.string.pls_input_energy_name);
                title = getString(R.string.name2);
                break;
            case 3:
                hintContent = getString(R.string.tip_point);
                title = getString(R.string.te_dian);
                break;
            case 4:
                hintContent = getString(R.string.input_lin_shou);
                title = getString(R.string.lin_shou);
                //限制输入数字或小数
                et_content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 5:
                hintContent = getString(R.string.input_chen_ben);
                title = getString(R.string.chen_ben);
                //限制输入数字或小数
                et_content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 6:
                hintContent = getString(R.string.input_remark);
                title = getString(R.string.input_remark);
                break;
            case 7:
                hintContent = getString(R.string.input_lin_jian);
                title = getString(R.string.lin_jian);
                //零件编码数字和字母
                et_content.setKeyListener(new DigitsKeyListener() {
                    @Override
                    protected char[] getAcceptedChars() {
                        char[] numberChars = getResources().getString(R.string.digits_words).toCharArray();
                        return numberChars;
                    }

                    @Override
                    public int getInputType() {
                        return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    }
                });
                break;
        }

        tv_title.setText(title);

        // With no incoming content, only the hint is shown; otherwise the text is prefilled and
        // the clear button is made visible for it.
        if (TextUtils.isEmpty(content)){
            et_content.setHint(hintContent);
        }else {//有值的情况下
            et_content.setText(content);
            et_content.setSelection(content.length());
            iv_clear.setVisibility(View.VISIBLE);
        }
    }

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
                // The isShown checks avoid setting the same visibility twice. INVISIBLE keeps the
                // button's layout space, and the hint is set again once the field becomes empty.
                if (s.length() > 0) {//有内容时显示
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
        switch (v.getId()){
            case R.id.tv_right:
                // Only type 4 may be completed empty. For example, type 5 with an empty field
                // shows a toast and stays open, while type 4 with an empty field returns content
                // "".
                if (type!=4&&TextUtils.isEmpty(et_content.getText())){//除零售价外内容不能为空
                    Toast.makeText(getApplicationContext(), R.string.pls_input_content, Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("type",type);
                    intent.putExtra("content",et_content.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Clearing fires onTextChanged with length 0, which hides the clear button and
                // restores the hint.
                et_content.setText("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

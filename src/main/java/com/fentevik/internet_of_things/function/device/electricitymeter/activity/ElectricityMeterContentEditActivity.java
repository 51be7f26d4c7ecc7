/*
 * Edits one text field of an electricity meter and returns it to the caller. The int type extra (0
 * to 8) selects the title, hint, tip text and keyboard type, and the content extra pre-fills the
 * field. A text watcher shows the clear icon only while there is text, and for type 3 keeps the
 * value from being a lone 0 or longer than two characters. Complete returns RESULT_OK with the
 * same type and the entered text, and refuses an empty field.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ElectricityMeterContentEditActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.iv_clear)
    ImageView iv_clear;

    /**
     * Field code from the caller, 0 when absent; it is echoed back with the result so the caller
     * knows which field was edited.
     */
    private int type;
    /**
     * hintContent is restored whenever the field is emptied; tips is used only for type 8.
     */
    private String title, hintContent, content, tips;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Focus plus an always-visible soft input opens the keyboard on the field as soon as the
        // screen shows.
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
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
                // The clear icon appears on the first character and hides when the text becomes
                // empty, and the hint is set back at that moment.
                if (s.length() > 0) {
                    if (!iv_clear.isShown())
                        iv_clear.setVisibility(View.VISIBLE);
                } else {
                    if (iv_clear.isShown()) {
                        iv_clear.setVisibility(View.INVISIBLE);
                        et_content.setHint(hintContent);
                    }
                }

                //通讯地址：不能为0，最多两位
                if (type == 3) {
                    // A lone 0 is wiped, which re-enters this watcher with empty text.
                    if (!TextUtils.isEmpty(s) && s.toString().equals("0")) {
                        et_content.setText("");
                        et_content.setSelection(0);
                        iv_clear.setVisibility(View.INVISIBLE);
                    } else if (!TextUtils.isEmpty(s) && s.toString().length() > 2) {
                        // Only the last character is dropped, and setText re-enters this watcher,
                        // so longer input is trimmed one step per call; a pasted 1234 becomes 123,
                        // then 12.
                        et_content.setText(s.toString().substring(0, s.length() - 1));
                        // The cursor goes to the end of the field's current text, which nested
                        // calls from setText may already have shortened.
                        et_content.setSelection(et_content.getText().length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void loadData() {
        tv_right.setText(getString(R.string.complete));
        // type is assigned before the content is placed in the field below, so any text watcher on
        // the field sees the real type for the pre-filled text.
        type = getIntent().getIntExtra("type", 0);
        content = getIntent().getStringExtra("content");
        tips = getIntent().getStringExtra("tips");

        // Types 3 and 8 share the address title and hint, but only 3 gets a number keyboard and
        // the watcher limits; 8 shows the caller's tips or a default tip instead. Types 5 and 6
        // allow decimals. A type outside 0 to 8 leaves the title and hint null.
        switch (type) {
            case 0:
                hintContent = getString(R.string.input_ele_name);
                title = getString(R.string.ele_name);
                tv_tips.setText(getString(R.string.ele_name_example));
                tv_tips.setVisibility(View.VISIBLE);
                break;
            case 1:
                hintContent = getString(R.string.input_brand2);
                title = getString(R.string.brand);
                break;
            case 2:
                hintContent = getString(R.string.input_model2);
                title = getString(R.string.model);
                break;
            case 3:
                hintContent = getString(R.string.input_correspondence_address);
                title = getString(R.string.correspondence_address);
                tv_tips.setText(getString(R.string.ele_address_example));
                tv_tips.setVisibility(View.VISIBLE);
                et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                hintContent = getString(R.string.input_product_number);
                title = getString(R.string.product_number);
                break;
            case 5:
                hintContent = getString(R.string.ele_tv3);
                title = getString(R.string.ele_tv4);
                et_content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 6:
                hintContent = getString(R.string.ele_tv5);
                title = getString(R.string.ele_tv6);
                et_content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 7:
                hintContent = getString(R.string.input_combox_number);
                title = getString(R.string.combox_number);
                break;
            case 8:
                hintContent = getString(R.string.input_correspondence_address);
                title = getString(R.string.correspondence_address);
                if (TextUtils.isEmpty(tips))
                    tv_tips.setText(getString(R.string.ele_tv7));
                else
                    tv_tips.setText(tips);
                tv_tips.setVisibility(View.VISIBLE);
                break;
        }
        tv_title.setText(title);
        // With pre-filled content, the cursor goes to its end and the clear icon shows at once;
        // otherwise only the hint is shown.
        if (TextUtils.isEmpty(content)) {
            et_content.setHint(hintContent);
        } else {
            et_content.setText(content);
            et_content.setSelection(content.length());
            iv_clear.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_edit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Only an empty field is rejected; text made only of spaces is returned as typed.
                if (TextUtils.isEmpty(et_content.getText()))
                    Toast.makeText(getApplicationContext(), R.string.pls_input_content, Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    intent.putExtra("content", et_content.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.iv_clear:
                // Emptying the field triggers the watcher, which hides this icon and restores the
                // hint.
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

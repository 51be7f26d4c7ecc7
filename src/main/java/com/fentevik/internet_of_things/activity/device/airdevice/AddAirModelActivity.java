/*
 * Single-field editor for an air device model number. It opens with focus and the soft keyboard on
 * the field and pre-fills any model passed under CONTENT. A clear icon tracks whether the field
 * has text. Pressing "complete" with non-empty text returns that text, along with the TYPE value
 * it was started with, through setResult before finishing. The BaseActivity hooks split the work
 * into view set-up, data loading and listener wiring.
 */
package com.fentevik.internet_of_things.activity.device.airdevice;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加型号
 */
public class AddAirModelActivity extends BaseActivity {
    /**
     * These keys name the extras both in the starting intent and in the result intent.
     */
    public static final String TYPE = "type", CONTENT = "content";
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_clear)
    ImageView iv_clear;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private SQLiteDatabase db;
    /**
     * Comes from the TYPE extra (0 if absent) and goes back unchanged in the result.
     */
    private int type;
    private String title, content, hintContent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        // The focus request and ALWAYS_VISIBLE together bring up the keyboard without a tap.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void loadData() {
        tv_right.setText(getResources().getString(R.string.complete));
        type = getIntent().getIntExtra(TYPE, 0);
        content = getIntent().getStringExtra(CONTENT);
        hintContent = getResources().getString(R.string.input_model2);
        title = getResources().getString(R.string.model);
        tv_title.setText(title);
        // A passed-in model is shown with the cursor after its last character and the clear icon
        // visible; an empty or missing one leaves the hint.
        if (TextUtils.isEmpty(content)) {
            et_content.setHint(hintContent);
        } else {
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
                // The icon shows for any non-empty text and turns INVISIBLE, keeping its layout
                // space, when the field empties, at which point the hint is set again.
                if (s.length() > 0) {
                    if (!iv_clear.isShown())
                        iv_clear.setVisibility(View.VISIBLE);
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

    /**
     * 取消虚拟键盘的显示
     */
    private void dismissSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard for the field's window before the result is returned.
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0); //隐藏键盘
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
            case R.id.iv_clear:
                // Setting empty text triggers the watcher above, which hides this icon.
                et_content.setText("");
                break;
            case R.id.tv_right:
                // Blank input only shows a toast, and the screen stays open without a result.
                if (TextUtils.isEmpty(et_content.getText())) {
                    Toast.makeText(getApplicationContext(), R.string.input_model2, Toast.LENGTH_SHORT).show();
                } else {
                    dismissSoftInput();
                    Intent intent = new Intent();
                    intent.putExtra(TYPE, type);
                    // The raw text is sent without trimming, so whitespace passes the check above.
                    intent.putExtra(CONTENT, et_content.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back sets no result, so the caller sees RESULT_CANCELED.
        super.onBackPressed();
        finish();
    }
}

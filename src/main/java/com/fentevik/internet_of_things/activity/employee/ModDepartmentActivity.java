/*
 * Edits the name of one department, chosen from a list passed in the intent, and saves it to the
 * server. getExtra reads the list and position, fills the field and ties the clear button's
 * visibility to the text. onClick checks the name and calls saveDepartment. On success a
 * department-update broadcast is sent and the screen closes; going back, by the action bar or the
 * key, asks for confirmation first.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.DepartmentListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ModDepartmentActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.mod_single_et)
    private EditText editText;
    @ViewInject(R.id.mod_single_clear)
    private ImageView clear;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_save2)
    private TextView save;
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;

    /**
     * Department list from the intent; only the entry at position is used.
     */
    private ArrayList<DepartmentListBean.DepartmentData.DepartmentList> list;
    /**
     * Department id parsed from the selected entry; it stays 0 when no list was passed, and then
     * the request carries no id.
     */
    private int id;
    private int position;
    private MyProgressBar myProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_single);
        MyApplication3.getInstance().addActivity(this);
        ViewUtils.inject(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.companyinfo_mine_depart));
        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        getExtra();
        clear.setOnClickListener(this);
        save.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    private void getExtra() {
        myProgressBar = new MyProgressBar(this);
        list = getIntent().getParcelableArrayListExtra("department_list");
        // position defaults to 0 and must be inside the list when a list is passed, or get throws.
        position = getIntent().getIntExtra("position", 0);
        if (list != null) {
            // Integer.valueOf throws NumberFormatException when the id is not a decimal integer.
            id = Integer.valueOf(list.get(position).id);
            editText.setText(list.get(position).name);
            // Puts the cursor after the existing name.
            editText.setSelection(list.get(position).name.length());
            if (list.get(position).name.length() > 0) {
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.GONE);
            }
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the trimmed text is non-empty, so a field of
                // spaces hides it.
                if (s.toString().trim().length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mod_single_clear:
                // Setting empty text triggers afterTextChanged, which hides the clear button.
                editText.setText("");
                break;
            case R.id.actionbar_back:
                CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
                break;
            case R.id.actionbar_save2:
                // Names made only of whitespace are rejected before any request is sent.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    Toast.makeText(ModDepartmentActivity.this, R.string.input_department_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                saveDepartment();
                break;
            default:
                break;
        }
    }

    private void saveDepartment() {
        // Save is turned off here and turned back on in both the success and the error callbacks.
        CommonUtils.canClick(ModDepartmentActivity.this, save, false);
        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        HashMap<String, String> map = new HashMap<>();
        // The id is sent only when nonzero; the trimmed name is always sent.
        if (id != 0) {
            map.put("id", String.valueOf(id));
        }
        map.put("name", editText.getText().toString().trim());

        HttpUtils.requestNormalString2(ModDepartmentActivity.this, UrlConfig.BASE_URL + UrlConfig.DEPARTMENT_SAVE, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int which, String result) {
                CommonUtils.canClick(ModDepartmentActivity.this, save, true);
                myProgressBar.hideProgress();
                CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
                // Code 0 broadcasts UPDATE_DEPARTMENT_ACTION and closes; 404 clears the saved
                // mobile and goes to login; other codes show the server message and keep the
                // screen open for another try.
                if (bean.code == 0) {
                    Toast.makeText(ModDepartmentActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ReceiverActionUtils.UPDATE_DEPARTMENT_ACTION);
                    sendBroadcast(intent);
                    finish();
                } else if (bean.code == 404) {
                    SharedPreferencesUtils.saveParam(ModDepartmentActivity.this, "mobile", "");
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(ModDepartmentActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                Toast.makeText(ModDepartmentActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                CommonUtils.canClick(ModDepartmentActivity.this, save, true);
                myProgressBar.hideProgress();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit confirmation is shown and the back key is consumed; other keys go on to the
        // default handling below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session call, paired with the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

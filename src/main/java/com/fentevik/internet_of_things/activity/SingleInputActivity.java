/*
 * Presents one text field for editing a single value whose meaning is chosen by the integer
 * "input_type" extra, and hands the edited text back to the caller. setView() picks the title,
 * optional hint and keyboard type for that value, and through setTitle() it also preloads the
 * field with the "input_content" extra. On save, saveContent() maps the type to a result code of
 * 2000 plus the type and returns the trimmed text in the "complete_content" extra. Type 28 instead
 * posts the text to the server first and returns only after a zero reply code. A clear button
 * shows only while the field holds text, and the keyboard is shown on entry and hidden on back or
 * save.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

//单行编辑页面
public class SingleInputActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.single_back)
    private ImageView back;//返回键
    @ViewInject(R.id.single_title)
    private TextView title;//标题
    @ViewInject(R.id.single_save)
    private TextView save;//保存
    @ViewInject(R.id.single_et)
    private EditText et;
    @ViewInject(R.id.single_clear)
    private ImageView clear;//清除
    @ViewInject(R.id.single_input_tips)
    private TextView tips;
    /**
     * Selects the title, input type and result code in setView() and saveContent(). It is 0 when
     * the extra is missing, which falls to the default branch of both.
     */
    private int type;
    /**
     * Initial text from "input_content". Only setTitle() copies it into the field, so a type with
     * no setView() case starts empty.
     */
    private String content;//内容
    /**
     * Used only by type 28 as the server record id, and left out of the request when null or
     * empty.
     */
    private String input_id;
    /**
     * Optional hint for type 24; when it is empty the built-in flow_name_tips string is shown
     * instead.
     */
    private String input_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_input);
        MyApplication3.getInstance().addActivity(this);
        ViewUtils.inject(this);
        // Extras are read before setView() because it depends on type, content and input_tips.
        type = getIntent().getIntExtra("input_type", 0);
        content = getIntent().getStringExtra("input_content");
        input_id = getIntent().getStringExtra("input_id");
        input_tips = getIntent().getStringExtra("input_tips");
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        clear.setOnClickListener(this);
        // setView() runs before the watcher is attached, so the preloaded text does not pass
        // through afterTextChanged; clear visibility for it is set separately below.
        setView();
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // Requesting focus and setting ALWAYS_VISIBLE opens the keyboard as soon as the screen
        // appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Initial visibility follows the untrimmed content; after any edit, the watcher below
        // decides from trimmed text.
        if (!TextUtils.isEmpty(content) && content.length() > 0) {
            clear.setVisibility(View.VISIBLE);
        } else {
            clear.setVisibility(View.GONE);
        }
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so the clear button hides for it.
                if (s.toString().trim().length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause() in onPause(); the two calls bracket the time this
        // screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Each case calls the private setTitle(String), which also fills the field. Several types
     * share one title (2 and 5, 4 and 7, 8 and 23, 9 and 20, 10 and 21, 15 and 22) but keep
     * distinct result codes in saveContent(). Type 26 limits the keyboard to digits, and the other
     * numeric cases allow digits with a decimal point.
     */
    private void setView() {
        switch (type) {
            case 1://名称
                setTitle(getResources().getString(R.string.business_name));
                break;
            case 2://客户名称
            case 5://简单联系人客户名称
                setTitle(getResources().getString(R.string.customer_name));
                break;
            case 3://金额
                setTitle(getResources().getString(R.string.deal_money));
                break;
            case 4://地址
            case 7://简单联系人地址
                setTitle(getResources().getString(R.string.detail_address));
                break;
            case 6://固定电话
                setTitle(getResources().getString(R.string.fixed_telephone));
                break;
            case 8://手机
            case 23://简单联系人手机
                setTitle(getResources().getString(R.string.phone));
                break;
            case 9://公司名称
            case 20://公司名称
                setTitle(getResources().getString(R.string.companyinfo_mine_name));
                break;
            case 10://职位
            case 21://职位
                setTitle(getResources().getString(R.string.job));
                break;
            case 11://工作电话
                setTitle(getResources().getString(R.string.work_phone));
                break;
            case 12://私人电话
                setTitle(getResources().getString(R.string.private_phone));
                break;
            case 13://办公电话
                setTitle(getResources().getString(R.string.office_phone));
                break;
            case 14://传真
                setTitle(getResources().getString(R.string.fax));
                break;
            case 15://邮箱
            case 22://简单联系人邮箱
                setTitle(getResources().getString(R.string.user_email));
                break;
            case 16://籍贯
                setTitle(getResources().getString(R.string.native_place));
                break;
            case 17://爱好
                setTitle(getResources().getString(R.string.hobby));
                break;
            case 18://性格
                setTitle(getResources().getString(R.string.character));
                break;
            case 19://业务关系
                setTitle(getResources().getString(R.string.business_relationship));
                break;
            case 24://工作流名称
                setTitle(getResources().getString(R.string.device_name_title));
                // A caller-supplied hint wins; an empty or missing one falls back to
                // flow_name_tips.
                tips.setText(TextUtils.isEmpty(input_tips) ? getResources().getString(R.string.flow_name_tips) : input_tips);
                tips.setVisibility(View.VISIBLE);
                break;
            case 25://描述
                setTitle(getResources().getString(R.string.device_desc_title));
                break;
            case 26://通信地址
                setTitle(getResources().getString(R.string.correspondence_address));
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 27://发票号码
                setTitle(getResources().getString(R.string.product_number));
                break;
            case 28://车牌号
                // Only type 28 relabels the save button, with the save string.
                setRightText(getResources().getString(R.string.save));
                setTitle(getResources().getString(R.string.server_car));
                break;
            case 29:
                setTitle(getResources().getString(R.string.energy_monitor_name));
                break;
            case 30:
                setTitle(getResources().getString(R.string.max_value));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 31:
                setTitle(getResources().getString(R.string.min_value));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 32:
                setTitle(getResources().getString(R.string.station_name_title));
                break;
            case 33:
                setTitle(getResources().getString(R.string.air_add_tv11));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 34:
                setTitle(getResources().getString(R.string.comparison_chart_name));
                break;
            case 35:
                setTitle(getString(R.string.current_run_time));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 36:
                setTitle(getString(R.string.current_load_time));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 37:
                setTitle(getString(R.string.c_t));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 38:
                setTitle(getString(R.string.p_t));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 39:
                setTitle(getString(R.string.threshold_current_ratio));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 40:
                setTitle(getString(R.string.air_add_tv12));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 41:
                setTitle(getString(R.string.air_add_tv13));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 42:
                setTitle(getString(R.string.air_add_tv14));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 43:
                setTitle(getString(R.string.air_add_tv15));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 44:
                setTitle(getString(R.string.combox_number));
                break;
            case 45:
                setTitle(getString(R.string.work_pressure));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 46:
                setTitle(getString(R.string.processing_gas));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 47:
                setTitle(getString(R.string.inlet_temperature));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 48:
                setTitle(getString(R.string.dew_point_temperature));
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 49:
                setTitle(getString(R.string.number_of_manufacture));
                break;
            case 50://设备名称
                setTitle(getResources().getString(R.string.device_name_title));
                tips.setText(getResources().getString(R.string.air_add_tv3));
                tips.setVisibility(View.VISIBLE);
                break;
            case 51://设备SN
                setTitle(getResources().getString(R.string.air_add_tv9));
                tips.setText(getResources().getString(R.string.air_add_tv10));
                tips.setVisibility(View.VISIBLE);
                break;
            // Unknown types leave the title, field and hint untouched, so the field starts empty.
            default:
                break;
        }
    }

    /**
     * Reuses the save TextView as the right-hand action label.
     */
    private void setRightText(String content) {
        save.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.single_back:
                // The keyboard is hidden before leaving so it does not stay open after this screen
                // finishes.
                forceHideSoftKeyboard(this);
                finish();
                break;
            case R.id.single_save:
                forceHideSoftKeyboard(this);
                saveContent();
                break;
            case R.id.single_clear:
                // Setting empty text fires the watcher, which then hides this button.
                et.setText("");
                break;
        }
    }

    /**
     * Hides the keyboard using the save button's window token, which belongs to this activity's
     * window; nothing is done when no input method is active.
     */
    private void forceHideSoftKeyboard(Context cx) {
        InputMethodManager imm = (InputMethodManager) cx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(save.getWindowToken(), 0);
        }
    }

    /**
     * Every listed type except 28 returns 2000 plus its number at once: type 15 returns 2015 and
     * type 5 returns 2005. Type 28 needs non-empty text and waits for the server. Any other type,
     * such as 0, finishes without setResult, so the caller gets the default cancelled result and
     * no text.
     */
    private void saveContent() {
        switch (type) {
            case 1://名称
                createFinishIntent(2001);
                break;
            case 2://客户名称
                createFinishIntent(2002);
                break;
            case 3://金额
                createFinishIntent(2003);
                break;
            case 4://地址
                createFinishIntent(2004);
                break;
            case 6://固定电话
                createFinishIntent(2006);
                break;
            case 8://手机
                createFinishIntent(2008);
                break;
            case 9://公司名称
                createFinishIntent(2009);
                break;
            case 10://职位
                createFinishIntent(2010);
                break;
            case 11://工作电话
                createFinishIntent(2011);
                break;
            case 12://私人电话
                createFinishIntent(2012);
                break;
            case 13://办公电话
                createFinishIntent(2013);
                break;
            case 14://传真
                createFinishIntent(2014);
                break;
            case 15://邮箱
                createFinishIntent(2015);
                break;
            case 16://籍贯
                createFinishIntent(2016);
                break;
            case 17://爱好
                createFinishIntent(2017);
                break;
            case 18://性格
                createFinishIntent(2018);
                break;
            case 19://业务关系
                createFinishIntent(2019);
                break;
            case 5://简单联系人客户名称
                createFinishIntent(2005);
                break;
            case 22://简单联系人邮箱
                createFinishIntent(2022);
                break;
            case 23://简单联系人手机
                createFinishIntent(2023);
                break;
            case 7://简单联系人地址
                createFinishIntent(2007);
                break;
            case 20://公司名称
                createFinishIntent(2020);
                break;
            case 21://简单联系人职位
                createFinishIntent(2021);
                break;
            case 24://工作流名称
                createFinishIntent(2024);
                break;
            case 25://描述
                createFinishIntent(2025);
                break;
            case 26://通信地址
                createFinishIntent(2026);
                break;
            case 27://发票号码
                createFinishIntent(2027);
                break;
            case 28://车牌号
                // Blank or space-only plate text stops here with a prompt and keeps the screen
                // open.
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.input_car_number, Toast.LENGTH_SHORT).show();
                } else {
                    modServiceCar(input_id, et.getText().toString().trim());
                }
                break;
            case 29://名称
                createFinishIntent(2029);
                break;
            case 30:
                createFinishIntent(2030);
                break;
            case 31:
                createFinishIntent(2031);
                break;
            case 32:
                createFinishIntent(2032);
                break;
            case 33:
                createFinishIntent(2033);
                break;
            case 34:
                createFinishIntent(2034);
                break;
            case 35:
                createFinishIntent(2035);
                break;
            case 36:
                createFinishIntent(2036);
                break;
            case 37:
                createFinishIntent(2037);
                break;
            case 38:
                createFinishIntent(2038);
                break;
            case 39:
                createFinishIntent(2039);
                break;
            case 40:
                createFinishIntent(2040);
                break;
            case 41:
                createFinishIntent(2041);
                break;
            case 42:
                createFinishIntent(2042);
                break;
            case 43:
                createFinishIntent(2043);
                break;
            case 44:
                createFinishIntent(2044);
                break;
            case 45:
                createFinishIntent(2045);
                break;
            case 46:
                createFinishIntent(2046);
                break;
            case 47:
                createFinishIntent(2047);
                break;
            case 48:
                createFinishIntent(2048);
                break;
            case 49:
                createFinishIntent(2049);
                break;
            case 50:
                createFinishIntent(2050);
                break;
            case 51:
                createFinishIntent(2051);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Posts the plate number, adding the record id only when one was passed in. On code 0 it
     * returns result 2028 with the trimmed text; otherwise it shows the server's msg and stays
     * open for another try.
     */
    private void modServiceCar(String id, String no) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        params.put("no", no);
        // The request type 0 has no other meaning here because this anonymous listener serves only
        // this one call.
        HttpUtils.requestNormalString2(this,
                UrlConfig.BASE_URL + "Servicecar/add?", params, 0, new HttpCallBackListener2() {
                    @Override
                    public void success(int requestType, String data) {
                        // Parsed only as the shared envelope; nothing beyond code and msg is read
                        // from the reply.
                        CommonRespBean info = JSON.parseObject(data, CommonRespBean.class);
                        if (info.code == 0) {
                            Toast.makeText(SingleInputActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                            createFinishIntent(2028);
                        } else {
                            Toast.makeText(SingleInputActivity.this, info.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(HttpException error) {
                        // A transport error shows net_wrong and leaves the screen open with the
                        // text intact.
                        Toast.makeText(SingleInputActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The parameter shadows the type field: it is the result code, not the input type. The text is
     * trimmed, so leading and trailing spaces never reach the caller, who reads it from
     * "complete_content".
     */
    private void createFinishIntent(int type) {
        Intent i = new Intent(this, ModBusinessActivity.class);
        i.putExtra("complete_content", et.getText().toString().trim());
        setResult(type, i);
        finish();
    }

    /**
     * This String overload is more specific than Activity.setTitle(CharSequence), so calls here
     * set the in-layout title view, not the window title. It also preloads the field with content
     * and puts the cursor after the last character; a null content leaves the field empty with the
     * cursor at 0.
     */
    private void setTitle(String content) {
        title.setText(content);
        et.setText(this.content);
        et.setSelection(et.getText().length());
    }
}

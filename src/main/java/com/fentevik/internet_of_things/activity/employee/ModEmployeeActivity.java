/*
 * Edits an existing employee or adds a new one. init() fills the form from a parcelable staff
 * record passed in the launch extras, and an id of 0 switches the screen into add mode. Each field
 * is changed by launching SingleInputActivity, the contacts picker or DepartmentActivity, and
 * onActivityResult writes the returned value back into the form. The save button validates the
 * form and normalises the phone number into newPhone, then saveMod() posts the fields to the
 * employee-save endpoint. A successful save broadcasts a list-update action and returns result
 * 200; a 404 reply clears the stored login mobile and opens LoginActivity.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LocalContactsActivity;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.EmployeeListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.fentevik.internet_of_things.view.localContacts.ContactSortModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ModEmployeeActivity extends Activity{

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;

    @ViewInject(R.id.actionbar_back)
    private ImageView back;

    @ViewInject(R.id.actionbar_save2)
    private TextView save;

    @ViewInject(R.id.employee_detail_mod_name)
    private TextView name;

    @ViewInject(R.id.employee_detail_mod_job)
    private TextView job;

    @ViewInject(R.id.employee_detail_mod_department)
    private TextView department;

    @ViewInject(R.id.employee_detail_mod_email)
    private TextView email;

    @ViewInject(R.id.employee_detail_mod_mobile)
    private TextView mobile;

    @ViewInject(R.id.employee_detail_mod_status)
    private ImageView status;

    @ViewInject(R.id.employee_detail_mod_mobile_iv)
    private ImageView mod_mobile_iv;

    @ViewInject(R.id.employee_detail_mod_rl5)
    private RelativeLayout rl5;

    @ViewInject(R.id.employee_detail_mod_rl7)
    private RelativeLayout rl7;

    @ViewInject(R.id.rl_mod_notify)
    private RelativeLayout rl_mod_notify;

    @ViewInject(R.id.employee_detail_mod_notify)
    ImageView employee_detail_mod_notify;

    /**
     * Shown while the save request runs and hidden again in both the success and error callbacks.
     */
    private MyProgressBar myProgressBar;

    private Dialog mDialog;

    /**
     * Employee id parsed from staff.id. It stays 0 when no record was passed, which makes init()
     * show the add title and row rl7, and makes saveMod() leave out the id parameter.
     */
    private int id;

    /**
     * Mobile number of the logged-in user, read from shared preferences with an empty default;
     * init() compares it with the staff mobile to decide whether the phone row can be edited.
     */
    private String mobilePhone;

    /**
     * Department id sent on save; set from staff.departmentID and replaced by the id returned from
     * DepartmentActivity.
     */
    private int departmentId;

    /**
     * 1 when the login switch is drawn on, 0 when off; the handler flips it and saveMod() sends it
     * as status.
     */
    private int login_status;

    /**
     * Stays at its default 0 when the notify row is hidden, and is still sent to the server.
     */
    private int sms_remind;// 1为允许通知，0不允许通知

    /**
     * Record passed in under the "staff" key; only init() reads it.
     */
    private EmployeeListBean.EmployeeList.EmployeeData.StaffListBean staff;

    /**
     * Phone number sent by saveMod(); the save click handler fills it right before calling
     * saveMod().
     */
    private String newPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_mod);
        // Injection must run before any view field is touched; every @ViewInject field is null
        // until then, and the @OnClick method is bound here as well.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        // The action bar's back arrow and save text are made visible here; both clicks are routed
        // through onClick.
        save.setVisibility(View.VISIBLE);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void init() {
        myProgressBar = new MyProgressBar(this);
        mobilePhone = (String) SharedPreferencesUtils.getParam(ModEmployeeActivity.this, "mobile", "");
        String langs_login_wait = getResources().getString(R.string.longin_wait);
        String langs_login_on = getResources().getString(R.string.longin_on);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            staff = bundle.getParcelable("staff");
            name.setText(staff.name);
            id = Integer.valueOf(staff.id);
            department.setText(staff.departmentName);
            departmentId = Integer.valueOf(staff.departmentID);
            job.setText(staff.job);
            email.setText(staff.email);
            mobile.setText(staff.mobile);
            // Either of the two status strings counts as enabled, and any other tip, null
            // included, turns the switch off. Example: a tip equal to R.string.longin_wait gives
            // switch_on and login_status 1.
            if (langs_login_on.equals(staff.statusTip) || langs_login_wait.equals(staff.statusTip)) {
                status.setImageResource(R.drawable.switch_on);
                login_status = 1;
            } else {
                status.setImageResource(R.drawable.switch_off);
                login_status = 0;
            }

            // When the staff mobile equals the stored login mobile, the edit arrow is hidden and
            // row rl5 stops taking clicks, so the logged-in user's own number cannot be changed
            // here.
            if (staff.mobile != null && mobilePhone.equals(staff.mobile)) {
                mod_mobile_iv.setVisibility(View.INVISIBLE);
                rl5.setEnabled(false);
            } else {
                mod_mobile_iv.setVisibility(View.VISIBLE);
                rl5.setEnabled(true);
            }

            // The notify row appears only when the stored is_open_message_permission value is 1;
            // in that case sms_remind mirrors the record, treating any non-zero value as 1.
            int is_open = (int) SharedPreferencesUtils.getParam(getApplicationContext(), "is_open_message_permission", 0);
            if (is_open == 1) {
                rl_mod_notify.setVisibility(View.VISIBLE);
                if (staff.sms_remind == 0) {//不允许
                    sms_remind = 0;
                    employee_detail_mod_notify.setImageResource(R.drawable.switch_off);
                } else {//允许
                    sms_remind = 1;
                    employee_detail_mod_notify.setImageResource(R.drawable.switch_on);
                }
            } else {
                rl_mod_notify.setVisibility(View.GONE);
            }

        } else {
            // Without extras the login switch is drawn off, matching login_status's default of 0.
            status.setImageResource(R.drawable.switch_off);
            rl_mod_notify.setVisibility(View.GONE);
        }

        // An id of 0 means add: row rl7 is shown and the title reads as adding an employee; any
        // other id shows the edit title and hides rl7.
        if (id != 0) {
            rl7.setVisibility(View.GONE);
            action_bar.updateActionBarTitle(getResources().getString(R.string.employee_edit));
        } else {
            rl7.setVisibility(View.VISIBLE);
            action_bar.updateActionBarTitle(getResources().getString(R.string.employee_add));
        }

    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_save2, R.id.employee_detail_mod_name_iv,
            R.id.employee_detail_mod_name, R.id.employee_detail_mod_rl2, R.id.employee_detail_mod_rl3,
            R.id.employee_detail_mod_rl4, R.id.employee_detail_mod_rl5, R.id.employee_detail_mod_status,
            R.id.employee_detail_mod_notify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                // Leaving through the back arrow asks for confirmation, the same dialog the
                // hardware Back key shows.
                CommonUtils.showNewExitDialog(ModEmployeeActivity.this, getString(R.string.edit_tips));
                break;
            case R.id.actionbar_save2:
                // Name and mobile are required and email is checked only when filled in; each
                // failed check shows a toast and returns before anything is sent.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    Toast.makeText(ModEmployeeActivity.this, R.string.input_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mobile.getText().toString().trim())) {
                    Toast.makeText(ModEmployeeActivity.this, R.string.phone_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(email.getText().toString().trim())) {
                    if (!CommonUtils.isEmail(email.getText().toString())) {
                        Toast.makeText(ModEmployeeActivity.this, R.string.email_tips, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Strips a +86 country code so only the local number is sent. Example: "+86-123"
                // becomes "-123" after substring(3), then "123" once the dash is dropped; "+86-
                // 123" also loses the following space. Text without +86 is sent trimmed as it is.
                if (mobile.getText().toString().trim().indexOf("+86")!=-1) {
                    String number = mobile.getText().toString().trim();
                    newPhone = number.substring(3, number.length());
                    if (newPhone.startsWith("-")) {
                        newPhone = newPhone.substring(1, newPhone.length());
                        if (newPhone.startsWith(" ")) {
                            newPhone = newPhone.substring(1, newPhone.length());
                        }
                    }
                } else {
                    newPhone = mobile.getText().toString().trim();
                }
                saveMod();
                break;
            case R.id.employee_detail_mod_status:
                // The switch is toggled through the handler with the current state as
                // message.what. Example: login_status 1 is sent as what 1, which the handler turns
                // into switch_off and login_status 0.
                Message message = mHandler.obtainMessage();
                message.what = login_status;
                mHandler.sendMessage(message);
                break;
            case R.id.employee_detail_mod_name_iv:
                // The picked contact comes back under result code 233 and fills both name and
                // mobile.
                startActivityForResult(new Intent(ModEmployeeActivity.this, LocalContactsActivity.class), 233);
                break;
            case R.id.employee_detail_mod_name:
                // Request codes 1020 to 1023 go out with input types 20 to 23; onActivityResult
                // reacts only to result codes 2020 to 2023, which update name, job, email and
                // mobile in that order.
                createIntent(20, name, 1020);
                break;
            case R.id.employee_detail_mod_rl2:
                Intent intent1 = new Intent(this, DepartmentActivity.class);
                // choose_depart is 1 for this launch; onActivityResult reads the chosen department
                // from result code 1 with the extras depart_id and depart_name.
                intent1.putExtra("choose_depart", 1);
                startActivityForResult(intent1, 2333);
                break;
            case R.id.employee_detail_mod_rl3:
                createIntent(21, job, 1021);
                break;
            case R.id.employee_detail_mod_rl4:
                createIntent(22, email, 1022);
                break;
            case R.id.employee_detail_mod_rl5:
                createIntent(23, mobile, 1023);
                break;
            case R.id.employee_detail_mod_notify:
                // Toggles sms_remind between 0 and 1 and redraws the switch; any other value is
                // left as it is.
                if (sms_remind == 0) {
                    employee_detail_mod_notify.setImageResource(R.drawable.switch_on);
                    sms_remind = 1;
                } else if (sms_remind == 1) {
                    employee_detail_mod_notify.setImageResource(R.drawable.switch_off);
                    sms_remind = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the main thread's looper because activities are constructed on the UI thread. what
     * 0 turns the switch on, what 1 turns it off, and other values are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    status.setImageResource(R.drawable.switch_on);
                    login_status = 1;
                    break;
                case 1:
                    status.setImageResource(R.drawable.switch_off);
                    login_status = 0;
                    break;
                default:
                    break;
            }
        }
    };

    // 保存修改内容
    private void saveMod() {
        // The save button is disabled through CommonUtils.canClick before the request and
        // re-enabled in both callbacks.
        CommonUtils.canClick(ModEmployeeActivity.this, save, false);
        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // id is sent only for an existing employee, job and email only when non-empty; name,
        // mobile, status, departmentID and sms_remind are sent on every save.
        if (id != 0) {
            params.put("id", String.valueOf(id));
        }
        if (!TextUtils.isEmpty(job.getText().toString())) {
            params.put("job", job.getText().toString());
        }
        if (!TextUtils.isEmpty(email.getText().toString())) {
            params.put("email", email.getText().toString());
        }
        params.put("name", name.getText().toString().trim());
        params.put("mobile", newPhone);
        params.put("status", String.valueOf(login_status));
        params.put("departmentID", String.valueOf(departmentId));
        params.put("sms_remind", String.valueOf(sms_remind));
        // Request code 0 is passed along, and the callback does not look at requestCode.
        HttpUtils.requestNormalString2(ModEmployeeActivity.this, UrlConfig.BASE_URL + UrlConfig.EMPLOYEE_SAVE, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String info) {
                CommonUtils.canClick(ModEmployeeActivity.this, save, true);
                myProgressBar.hideProgress();
                // The reply is parsed as CommonRespBean: code 0 means saved, 404 sends the user to
                // log in again, and any other code shows the server's msg text.
                CommonRespBean commonBean = JSON.parseObject(info, CommonRespBean.class);
                if (commonBean.code == 0) {
                    Toast.makeText(ModEmployeeActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ReceiverActionUtils.UPDATE_EMPLOYEELIST_ACTION);
                    sendBroadcast(intent);
                    // Result 200 tells the launching screen the save went through; the broadcast
                    // carries UPDATE_EMPLOYEELIST_ACTION for receivers of the employee list.
                    setResult(200);
                    finish();
                } else if (commonBean.code == 404) {
                    // The stored login mobile is reset to an empty string before LoginActivity
                    // opens.
                    SharedPreferencesUtils.saveParam(ModEmployeeActivity.this, "mobile", "");
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(ModEmployeeActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                // The form is left as entered, so the user can tap save again once the button is
                // re-enabled.
                Toast.makeText(ModEmployeeActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                CommonUtils.canClick(ModEmployeeActivity.this, save, true);
                myProgressBar.hideProgress();
            }
        });
    }

    /**
     * Back shows the discard-changes dialog and consumes the key; other keys go to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CommonUtils.showNewExitDialog(ModEmployeeActivity.this, getString(R.string.edit_tips));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode, so each called screen's result code alone picks
        // which field is updated; RESULT_CANCELED (0) and RESULT_OK (-1) both fall to default.
        switch (resultCode) {
            case 1:
                if (data == null) {
                    return;
                }
                String depart_id = data.getStringExtra("depart_id");
                String depart_name = data.getStringExtra("depart_name");
                department.setText(depart_name);
                // The department id arrives as a string extra and is parsed into departmentId for
                // the next save.
                departmentId = Integer.valueOf(depart_id);
                break;
            case 2020:
                if (data == null) {
                    return;
                }
                String content_name = data.getStringExtra("complete_content");
                name.setText(content_name);
                break;
            case 2021:
                if (data == null) {
                    return;
                }
                String content_job = data.getStringExtra("complete_content");
                job.setText(content_job);
                break;
            case 2022:
                if (data == null) {
                    return;
                }
                String content_email = data.getStringExtra("complete_content");
                email.setText(content_email);
                break;
            case 2023:
                if (data == null) {
                    return;
                }
                String content_mobile = data.getStringExtra("complete_content");
                mobile.setText(content_mobile);
                break;
            case 233:
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                // The contact comes back as a parcelable under "local_contacts"; its name and
                // phone overwrite both fields, and the +86 stripping is applied to that phone when
                // saving.
                ContactSortModel sm = bundle.getParcelable("local_contacts");
                name.setText(sm.getName());
                mobile.setText(sm.getPhone());
                break;
            default:
                break;
        }
    }

    // 创建intent跳转
    private void createIntent(int input_type, TextView textView, int request_code) {
        // Passes the trimmed current text as input_content alongside the input_type code that
        // names the field being edited.
        Intent intent2 = new Intent(ModEmployeeActivity.this, SingleInputActivity.class);
        intent2.putExtra("input_type", input_type);
        intent2.putExtra("input_content", textView.getText().toString().trim());
        startActivityForResult(intent2, request_code);
    }

}

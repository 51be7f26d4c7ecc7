/*
 * Shows one employee's details, passed in as the parcelable "staff" extra, and lets the user call
 * the employee, open the edit screen and change who follows up on the employee. init fills the
 * views once, from that staff object and from saved preferences. The follow-up dialog either saves
 * "all" at once or starts a user picker, whose result comes back through onActivityResult. Both
 * paths end in saveFollowUpMessage, which posts to the server and, on success, redraws the
 * follow-up section and broadcasts that the employee list changed. mCurrentFollowType, mFollowType
 * and mSelectListBeans carry the follow-up state between these steps.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.adapter.SingleSelectAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.EmployeeListBean;
import com.fentevik.internet_of_things.bean.SampleBean1;
import com.fentevik.internet_of_things.bean.UserListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 员工详情
 */
public class EmployeeDetailActivity extends Activity {
    @ViewInject(R.id.employee_edit)
    private TextView employee_edit;
    @ViewInject(R.id.employee_detail_name)
    private TextView name;
    @ViewInject(R.id.employee_detail_department)
    private TextView department;
    @ViewInject(R.id.employee_detail_job)
    private TextView job;
    @ViewInject(R.id.employee_detail_email)
    private TextView email;
    @ViewInject(R.id.employee_detail_mobile)
    private TextView mobile;
    @ViewInject(R.id.employee_detail_status)
    private TextView status;
    @ViewInject(R.id.followup_size)
    private TextView followup_size;
    @ViewInject(R.id.followup_message)
    private TextView followup_message;
    @ViewInject(R.id.followup_edit)
    private TextView followup_edit;
    @ViewInject(R.id.employee_detail_message_notify)
    private TextView messageNotify;
    @ViewInject(R.id.rl_message_notify)
    private RelativeLayout rl_message_notify;
    @ViewInject(R.id.rlFollowUp)
    private RelativeLayout rlFollowUp;

    @ViewInject(R.id.rlFollowUpEdit)
    private RelativeLayout rlFollowUpEdit;
    @ViewInject(R.id.employee_detail_mobile_iv)
    private ImageView call;

    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_edit)
    private TextView edit;
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    /**
     * Set once in init from the intent and read by the edit button and the save request; init
     * dereferences it right away, so the intent must carry it.
     */
    private EmployeeListBean.EmployeeList.EmployeeData.StaffListBean staff;
    private MyProgressBar myProgressBar;
    /**
     * Value sent as is_follow_all: 1 when the all option is saved directly, -1 when switching from
     * all mode to the picker, and 0 when editing an existing partial list through the picker.
     */
    private int mFollowType;
    /**
     * Follow-up mode now in effect, 1 for all and 0 for a chosen list, matching the dialog item
     * ids; it starts from staff.is_follow_all and changes only after a successful save.
     */
    private int mCurrentFollowType;
    /**
     * Currently chosen follow-up users, passed to the picker as the preselected "beans"; it stays
     * null until init finds follow-up users or a save succeeds.
     */
    protected ArrayList<UserListBean.UserList.UserListDetail> mSelectListBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ViewUtils.inject, which looks up the @ViewInject
        // fields and binds the @OnClick handler in this layout; action_bar can only be used after
        // injection.
        setContentView(R.layout.activity_employee_detail);
        MyApplication3.getInstance().addActivity(this);
        ViewUtils.inject(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        edit.setVisibility(View.GONE);
        init();
    }

    @Override
    protected void onResume() {
        // Umeng analytics session call, paired with the one in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    private void init() {
        myProgressBar = new MyProgressBar(this);
        // getExtras() must not be null and must hold the "staff" parcelable, because every
        // following line reads fields from it.
        staff = getIntent().getExtras().getParcelable("staff");
        action_bar.updateActionBarTitle(staff.name);
        name.setText(staff.name);
        department.setText(staff.departmentName);
        job.setText(staff.job);
        email.setText(staff.email);
        mobile.setText(staff.mobile);
        status.setText(staff.statusTip);
        // Color.parseColor throws IllegalArgumentException unless staff.color is a colour string
        // such as "#FF0000".
        status.setTextColor(Color.parseColor(staff.color));
        mCurrentFollowType = staff.is_follow_all;
        // A value of 1 means all users follow this employee, so the name row is hidden and only
        // the "all" label is shown.
        if (mCurrentFollowType == 1) {
            followup_size.setText(getString(R.string.followup_message) + "(" + getResources().getString(R.string.select_all) + ")");
            rlFollowUp.setVisibility(View.GONE);
        } else {
            //只有级别1、2可以查看和修改跟进人
            int level = (int) SharedPreferencesUtils.getParam(getApplicationContext(), "level", 1);
            // level defaults to 1 when it was never saved, so a missing preference still shows the
            // follow-up editor.
            if (level == 1 || level == 2) {
                rlFollowUpEdit.setVisibility(View.VISIBLE);
                rlFollowUp.setVisibility(View.VISIBLE);
                if (staff.follow_customer != null && staff.follow_customer.size() != 0) {
                    String names = "";
                    // Each follow-up entry is converted to the user-list type the picker screen
                    // uses, so the picker can preselect the entries.
                    mSelectListBeans = new ArrayList<>();
                    for (EmployeeListBean.EmployeeList.EmployeeData.StaffListBean.FollowCustomer bean : staff.follow_customer) {
                        UserListBean.UserList.UserListDetail detail = new UserListBean.UserList.UserListDetail();
                        // Integer.valueOf throws NumberFormatException if an id string is not a
                        // decimal integer.
                        detail.id = Integer.valueOf(bean.id);
                        detail.username = bean.username;
                        mSelectListBeans.add(detail);
                        names += bean.username + ",";
                    }
                    String sz = "(" + staff.follow_customer.size() + ")";
                    followup_size.setText(getString(R.string.followup_message) + sz);
                    // Drops the trailing comma: users "a" and "b" build "a,b," and are shown as
                    // "a,b", with the count "(2)".
                    followup_message.setText(names.substring(0, names.length() - 1));

                    rlFollowUp.setVisibility(View.VISIBLE);
                } else {
                    // Partial mode with no users shows a zero count and hides the name row.
                    followup_size.setText(getString(R.string.followup_message) + "(0)");
                    rlFollowUp.setVisibility(View.GONE);
                }
            } else {
                rlFollowUpEdit.setVisibility(View.GONE);
                rlFollowUp.setVisibility(View.GONE);
            }
        }
        //判断是否有短信通知权限
        int is_open_message = (int) SharedPreferencesUtils.getParam(getApplicationContext(), "is_open_message_permission", 0);
        // The flag defaults to 0, so the SMS row stays hidden unless the preference was saved as
        // 1.
        if (is_open_message == 1) {
            rl_message_notify.setVisibility(View.VISIBLE);
        } else {
            rl_message_notify.setVisibility(View.GONE);
        }
        // The label follows the employee's own sms_remind value whether or not the row is visible.
        if (staff.sms_remind == 0) {
            messageNotify.setText(R.string.permission_close);
            messageNotify.setTextColor(getResources().getColor(R.color.nine_black));
        } else {
            messageNotify.setText(R.string.permission_open);
            messageNotify.setTextColor(getResources().getColor(R.color.message_open_color));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Bound by ViewUtils.inject from this annotation rather than by setOnClickListener; ids not
     * listed here never reach this method.
     */
    @OnClick({R.id.actionbar_back, R.id.employee_detail_mobile, R.id.employee_edit, R.id.followup_edit, R.id.employee_detail_mobile_iv})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.employee_edit:
                intent = new Intent(this, ModEmployeeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("staff", staff);
                intent.putExtras(bundle);
                // Request code 100; onActivityResult does not check request codes, so only the
                // result code the edit screen returns matters.
                startActivityForResult(intent, 100);
                break;
            case R.id.employee_detail_mobile:
            case R.id.employee_detail_mobile_iv:
                // A tap with no number shown does nothing.
                if (TextUtils.isEmpty(mobile.getText().toString().trim())) {
                    return;
                }
                showCallDialog();
                break;
            case R.id.followup_edit:
                final List<SampleBean1> list = new ArrayList<>();
                // Item ids double as follow-up modes: 1 for all and 0 for a chosen list, compared
                // with mCurrentFollowType when an item is tapped.
                list.add(new SampleBean1(getString(R.string.follower_all), 1));
                list.add(new SampleBean1(getString(R.string.follower_part), 0));
                showEnergyTypeDialog(list);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the two options in a bottom dialog and acts on the tapped id. Picking all when the
     * mode is already all only closes the dialog; picking all from partial saves at once with a
     * null list. Picking partial opens the user picker with the current selection, setting
     * mFollowType to -1 when leaving all mode or to 0 when the mode is already partial, and the
     * save happens later in onActivityResult.
     */
    private void showEnergyTypeDialog(final List<SampleBean1> list) {
        View view;
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        final Dialog mDialog = CommonUtils.createBottomDialog(this, view);

        ListView listView = (ListView) view.findViewById(R.id.single_lv);
        SingleSelectAdapter adapter = new SingleSelectAdapter(getApplicationContext(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int selectId = list.get(position).id;
                if (selectId == 1) {
                    if (mCurrentFollowType != selectId) {
                        mFollowType = 1;
                        saveFollowUpMessage(null, mFollowType, list.get(position).id);
                    }
                } else {
                    if (mCurrentFollowType != selectId) {
                        mFollowType = -1;
                        Intent intent = new Intent(EmployeeDetailActivity.this, UserManageActivity2.class);
                        // onActivityResult reads the picker's choice from the "beans" and
                        // "followType" extras when the result code is 201.
                        intent.putExtra("select_userid", 200);
                        intent.putExtra("which_custom", 2);
                        intent.putExtra("type", 1);
                        intent.putExtra("followType", list.get(position).id);
                        intent.putExtra("beans", mSelectListBeans);
                        startActivityForResult(intent, 101);
                    } else {
                        mFollowType = 0;
                        Intent intent = new Intent(EmployeeDetailActivity.this, UserManageActivity2.class);
                        intent.putExtra("select_userid", 200);
                        intent.putExtra("which_custom", 2);
                        intent.putExtra("type", 1);
                        intent.putExtra("followType", list.get(position).id);
                        intent.putExtra("beans", mSelectListBeans);
                        startActivityForResult(intent, 101);
                    }
                }
                // Dismissed after every tap, including one that changes nothing.
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Confirming opens the dialer with the number filled in; that needs no permission.
     */
    private void showCallDialog() {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setMessage(getResources().getString(R.string.confirm_call) + mobile.getText().toString().trim() + "?");
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile.getText().toString().trim()));
                // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }


    /**
     * 保存跟进人信息
     */
    private void saveFollowUpMessage(final List<UserListBean.UserList.UserListDetail> mListBeans, final int is_follow_all, final int type) {
        if (myProgressBar != null)
            myProgressBar.showProgress(getString(R.string.submiting));
        HashMap<String, String> map = new HashMap<>();
        List<String> strings = new ArrayList<>();
        if (mListBeans != null && mListBeans.size() != 0) {
            for (UserListBean.UserList.UserListDetail bean : mListBeans) {
                strings.add(String.valueOf(bean.id));
            }
        }
        // With ids 3 and 7 this yields ["3","7"]; a null or empty list still yields "[]", which is
        // not empty, so userIds is always sent.
        String userIds = JSON.toJSONString(strings);
        if (!TextUtils.isEmpty(userIds)) {
            map.put("userIds", userIds);
        }
        // staffId is left out when staff.id is empty.
        if (!TextUtils.isEmpty(staff.id)) {
            map.put("staffId", staff.id);
        }
        map.put("is_follow_all", String.valueOf(is_follow_all));

        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.STAFF_SAVESTAFFCUSTOMER, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int which, String result) {
                myProgressBar.hideProgress();
                CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
                // Code 0 is success, 404 sends the user back to login, and any other code shows
                // the server's message.
                if (bean.code == 0) {
                    //处理数据
                    if (mSelectListBeans == null) {
                        mSelectListBeans = new ArrayList<>();
                    }
                    // Cleared in place, so the list later handed to the picker holds only the
                    // saved users.
                    mSelectListBeans.clear();
                    if (type == 0) {
                        if (mListBeans != null && mListBeans.size() != 0) {
                            mSelectListBeans.addAll(mListBeans);
                            String names = "";
                            for (UserListBean.UserList.UserListDetail detail : mSelectListBeans) {
                                names += detail.username + ",";
                            }
                            String sz = "";
                            if (mSelectListBeans == null) {
                                sz = "(0)";
                            } else {
                                sz = "(" + mSelectListBeans.size() + ")";
                            }
                            followup_size.setText(getString(R.string.followup_message) + sz);
                            if (TextUtils.isEmpty(names)) {
                                rlFollowUp.setVisibility(View.GONE);
                            } else {
                                rlFollowUp.setVisibility(View.VISIBLE);
                                followup_message.setText(names.substring(0, names.length() - 1));
                            }
                        } else {
                            followup_size.setText(getString(R.string.followup_message) + "(0)");
                            rlFollowUp.setVisibility(View.GONE);
                        }
                    } else {
                        followup_size.setText(getString(R.string.followup_message) + "(" + getResources().getString(R.string.select_all) + ")");
                        rlFollowUp.setVisibility(View.GONE);
                    }
                    // Only a successful save changes the current mode, so after a failed save the
                    // dialog still compares against the old mode.
                    mCurrentFollowType = type;
                    Toast.makeText(EmployeeDetailActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction(ReceiverActionUtils.UPDATE_EMPLOYEELIST_ACTION);
                    // Broadcasts UPDATE_EMPLOYEELIST_ACTION so that any registered receiver can
                    // reload the employee list.
                    sendBroadcast(intent);
                } else if (bean.code == 404) {
                    // Clears the saved mobile, opens the login screen and closes this one.
                    SharedPreferencesUtils.saveParam(EmployeeDetailActivity.this, "mobile", "");
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(EmployeeDetailActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                Toast.makeText(EmployeeDetailActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                // The progress bar is hidden on network failure too, and the follow-up state is
                // left unchanged.
                myProgressBar.hideProgress();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 from either child screen closes this one as well; 201 carries the
        // picker's selection.
        if (resultCode == 200) {
            finish();
        } else if (resultCode == 201) {
            // data must be non-null for 201; a null "beans" list is treated by saveFollowUpMessage
            // as no users.
            ArrayList<UserListBean.UserList.UserListDetail> list = (ArrayList<UserListBean.UserList.UserListDetail>) data.getSerializableExtra("beans");
            int followType = data.getIntExtra("followType", 0);
            // The mode chosen in the dialog goes out as is_follow_all, while the returned
            // followType, default 0, drives the display.
            saveFollowUpMessage(list, mFollowType, followType);
        }
    }
}

/*
 * Provides the screen for adding a customer (id 0) or editing one (nonzero id), which opens with a
 * fresh load of form options and of the record when editing. init reads the launch extras and
 * preferences, getData asks the server for the option lists and record, and parseData fills the
 * form and the id fields that saveMod later sends. Pickers, SingleInputActivity, the contact list,
 * the employee picker and the location screen change those views and fields. Their results come
 * back through onActivityResult, which switches on the result code. login_level is shared state:
 * mHandler flips it, save validation reads it, and it is posted as "status".
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.SingleSelectAdapter;
import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForIndustry;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.EmployeeListBean;
import com.fentevik.internet_of_things.bean.SampleBean1;
import com.fentevik.internet_of_things.bean.SampleBean2;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.location.LocationDemo;
import com.fentevik.internet_of_things.location.LocationNaviActivity;
import com.fentevik.internet_of_things.location.helper.LocationHelper;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.InputDialog;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.fentevik.internet_of_things.view.localContacts.ContactSortModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户编辑
 */
public class UserMessageModActivity extends Activity {

    @ViewInject(R.id.actionbar_back) private ImageView back; // 返回
    @ViewInject(R.id.actionbar_save2) private TextView save; // 保存
    @ViewInject(R.id.user_msg_um2) private TextView user_msg_um; // 客户姓名
    @ViewInject(R.id.user_msg_ul2) private TextView user_msg_ul; // 客户等级
    @ViewInject(R.id.user_msg_dn2) private TextView user_msg_dn; // 客户状态
    @ViewInject(R.id.user_msg_dd2) private TextView user_msg_dd; // 评分等级
    @ViewInject(R.id.user_msg_cp2) private TextView user_msg_cp; // 手机号码
    @ViewInject(R.id.user_msg_at2) private TextView user_msg_at; // 所属行业
    @ViewInject(R.id.user_msg_detail_address2) private TextView user_msg_address; // 所在省市
    @ViewInject(R.id.user_msg_ll2) private ImageView user_msg_ll; // 是否注册登陆
    @ViewInject(R.id.user_msg_at_iv11) private ImageView user_msg_at_iv11;
    @ViewInject(R.id.user_msg_at11) private TextView user_msg_at11;
    @ViewInject(R.id.user_msg_lm2) private TextView user_msg_lm; // 手机号
    @ViewInject(R.id.user_msg_ld2) private TextView user_msg_ld; // 登录说明
    @ViewInject(R.id.user_msg_lp2) private TextView user_msg_lp; // 初始密码
    @ViewInject(R.id.action_bar) private CustomActionBar action_bar;
    @ViewInject(R.id.user_mod_remark) private EditText remark;
    @ViewInject(R.id.user_mod_rl8) private RelativeLayout user_mod_rl8;
    @ViewInject(R.id.user_mod_rl9) private RelativeLayout user_mod_rl9;
    @ViewInject(R.id.user_mod_rl10) private RelativeLayout user_mod_rl10;
    @ViewInject(R.id.user_mod_rl11) private RelativeLayout user_mod_rl11;
    @ViewInject(R.id.user_msg_detail_addressDetail) private EditText user_msg_detail_addressDetail;
    @ViewInject(R.id.user_mod_rl4) private RelativeLayout user_mod_rl4;

    /**
     * Whole parsed load response; set only when the server code is 0, so the follower row click
     * and setFollowsText depend on a successful load having already happened.
     */
    private UserMsgBean bean;
    /**
     * Customer id from the "to_save_id" extra; 0 selects add mode, and a nonzero value is sent as
     * "id" by both getData and saveMod.
     */
    private int id;
    /**
     * Industry picker dialog; kept in a field so the item click listener can dismiss it.
     */
    private Dialog mDialog;
    /**
     * Picker dialog for customer value, status or level, replaced each time showNewSingleDialog
     * runs.
     */
    private Dialog mDialog2;
    /**
     * Option lists stay null until parseData succeeds, and the matching onClick cases return early
     * while they are null.
     */
    private List<SampleBean1> userValueList;
    private List<SampleBean1> userStatusList;
    private List<SampleBean2> industryList;
    private List<SampleBean1> levelList;
    private String uid;
    private String token;
    /**
     * Mobile number as posted, derived from user_msg_lm in the save click just before saveMod
     * reads it.
     */
    private String newPhone;
    /**
     * 1 when registration/login is switched on, 0 when off; it is the Message.what sent to
     * mHandler and the "status" value saved.
     */
    private int login_level;
    /**
     * Server ids that go with the texts shown in the value, status, industry and level rows;
     * saveMod posts these ids, not the visible names.
     */
    private int userValueID;
    private int userStatusID;
    private int industryID;
    private int levelID;
    private int from_air; // 当值为1的时候，短信聊天从空气净中进入
    public final static int CITY_ADDRESS_REQUEST_CODE = 0x0001;
    /**
     * Customer coordinates, where 0 means unset; filled from the loaded record or from a 2009
     * result, and saveMod leaves lat/lon out while they are 0.
     */
    private double mLatitude;
    private double mLongitude;
    private MyProgressBar myProgressBar;
    private int key_lv; // 用户等级，超管为1
    /**
     * Set to 1 only in add mode; init uses it to pick the initial switch image and the visibility
     * of the three login rows.
     */
    private int mod_login_status; // 判断客户在创建时是否可以注册登陆(0:无,1:有)
    /**
     * Chooses the initial level: 1 gives levelID 2 and 2 gives levelID 3; other values leave
     * levelID at 0.
     */
    private int add_user_type; // 当”添加用户”时，1：创建超级用户；2：创建普通用户
    private int from_order; // 当值为1的时候从附近客户进入，保存后跳转导航
    /**
     * Current follow-up staff; comes from the record's follows or is rebuilt from an employee
     * picker result, and is handed to that picker as the preselection.
     */
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList;
    /**
     * Comma-joined follower ids built by setFollowsText, for example ids 7 and 12 give "7,12"; it
     * is an empty string when the row is hidden or there are no followers.
     */
    private String followsUpIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_msg_mod);
        // Injection must come before any use of the annotated views, which are null until this
        // call binds them.
        ViewUtils.inject(UserMessageModActivity.this);
        MyApplication3.getInstance().addActivity(UserMessageModActivity.this);
        action_bar.initialize(UserMessageModActivity.this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.user_msg));
        myProgressBar = new MyProgressBar(this);
        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        // init must run before getData because getData reads id.
        init();
        // Offline, nothing is loaded, so the option lists stay null and the pickers do nothing
        // until the screen is reopened.
        if (NetWorkUtils.isNetworkAvailable(UserMessageModActivity.this)) {
            getData();
        } else {
            Toast.makeText(UserMessageModActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        // getInt yields 0 for a missing key, so an Intent without "to_save_id" opens in add mode;
        // the Intent must still carry an extras bundle.
        id = getIntent().getExtras().getInt("to_save_id");
        from_air = getIntent().getExtras().getInt("add_user_from_air");
        add_user_type = getIntent().getExtras().getInt("add_user_type");
        from_order = getIntent().getIntExtra("from_order", 0);
        // Only new customers start with login switched on; in edit mode the switch is later set
        // from the record's status in parseData.
        if (id == 0) {
            mod_login_status = 1;
        }
        uid = (String) SharedPreferencesUtils.getParam(UserMessageModActivity.this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(UserMessageModActivity.this, "token", "");
        // The stored "level" preference must be an Integer, otherwise this cast fails.
        key_lv = (Integer) SharedPreferencesUtils.getParam(UserMessageModActivity.this, "level", 0);
        if (add_user_type ==1) {
            user_msg_dd.setText(getResources().getString(R.string.super_user));
            levelID = 2;
        } else if (add_user_type ==2) {
            user_msg_dd.setText(getResources().getString(R.string.normal_user));
            levelID = 3;
        }

        // The three rows under the switch are shown only while login is on; in edit mode they stay
        // hidden here and parseData shows them if the record's status is 1.
        if (mod_login_status == 0) {
            user_msg_ll.setImageResource(R.drawable.switch_off);
            user_mod_rl8.setVisibility(View.GONE);
            user_mod_rl9.setVisibility(View.GONE);
            user_mod_rl10.setVisibility(View.GONE);
        } else {
            user_msg_ll.setImageResource(R.drawable.switch_on);
            user_mod_rl8.setVisibility(View.VISIBLE);
            user_mod_rl9.setVisibility(View.VISIBLE);
            user_mod_rl10.setVisibility(View.VISIBLE);
        }
    }

    private void getData(){
        Map<String, String> map = new HashMap<>();
        // Add mode sends an empty map; the same endpoint supplies the option lists in both modes.
        if (id !=0){
            map.put("id", String.valueOf(id));
        }
        HttpUtils.requestNormalString2(UserMessageModActivity.this,
                UrlConfig.BASE_URL + UrlConfig.USER_MOD, map, 0, new HttpCallBackListener2() {
                    @Override
                    public void success(int code, String result) {
                        // The callback's code is not checked; parseData decides success from the
                        // code in the JSON body.
                        parseData(result);
                    }

                    @Override
                    public void error(HttpException e) {
                        Toast.makeText(UserMessageModActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @OnClick({R.id.user_msg_um2, R.id.user_mod_rl2, R.id.user_mod_rl3, R.id.user_mod_rl4, R.id.user_mod_rl5,
            R.id.user_mod_rl6, R.id.user_mod_rl7, R.id.user_msg_ll2, R.id.actionbar_back, R.id.actionbar_save2,
            R.id.user_mod_rl8, R.id.user_msg_lm_iv, R.id.user_mod_rl11})
    public void onClick(View view) {
        // One handler serves every id listed in @OnClick and branches on the clicked view.
        switch (view.getId()) {
            case R.id.actionbar_back:
                CommonUtils.showNewExitDialog(UserMessageModActivity.this, getString(R.string.edit_tips));
                break;
            case R.id.user_msg_ll2:
                // Sends the current login_level as what, and the handler inverts it: login_level 1
                // sends what 1, which turns the switch off and sets login_level 0; the next tap
                // sends 0 and turns it back on.
                Message message = mHandler.obtainMessage();
                message.what = login_level;
                mHandler.sendMessage(message);
                break;
            case R.id.user_mod_rl11:{
                // Opens the employee picker with the current followers and bean.data.followsLimit,
                // so bean must already be loaded; the picker's answer is handled under result code
                // 2010.
                Intent intent = new Intent(getApplicationContext(),EmployeeSelectActivity.class);
                intent.putExtra("from",5);
                intent.putExtra("followsBeanList",mFollowsBeanList);
                intent.putExtra("followsLimit",bean.data.followsLimit);
                startActivityForResult(intent,1009);
            }
                break;
            case R.id.user_mod_rl2:
                // 客户等级
                if (userValueList == null) return;
                // Position 4 makes the picker write the customer value row and userValueID;
                // position 5 below targets status.
                showNewSingleDialog(userValueList, 4);
                break;
            case R.id.user_mod_rl3:
                // 客户状态
                if (userStatusList == null) return;
                showNewSingleDialog(userStatusList, 5);
                break;
            case R.id.user_mod_rl5:
                // 所属行业
                if (industryList == null) return;
                showNewSingleDialogForIndustry(industryList);
                break;
            case R.id.user_mod_rl6:
                // 未保存,仅是输入过程跳入下个界面
                Intent intent3 = new Intent(UserMessageModActivity.this, SingleInputActivity.class);
                intent3.putExtra("input_type", 6);// 联系方式
                intent3.putExtra("input_content", user_msg_cp.getText().toString().trim());
                startActivityForResult(intent3, 1006);
                break;
            case R.id.user_msg_um2:
                // 客户姓名
                Intent intent2 = new Intent(UserMessageModActivity.this, SingleInputActivity.class);
                intent2.putExtra("input_type", 5);// 姓名
                intent2.putExtra("input_content", user_msg_um.getText().toString().trim());
                startActivityForResult(intent2, 1005);
                break;
            case R.id.user_mod_rl7:
                // 所在省市,更新到定位位置
                if (!NetWorkUtils.isNetworkAvailable(UserMessageModActivity.this)) {
                    Toast.makeText(UserMessageModActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the map values are used, as the permission names to check; the integer keys
                // play no part.
                Map<Integer, String> map = new HashMap<>();
                map.put(2, Manifest.permission.ACCESS_FINE_LOCATION);
                map.put(3, Manifest.permission.ACCESS_COARSE_LOCATION);
                getPersimmions(map);
                break;
            case R.id.user_mod_rl8:
                // 手机号
                Intent intent5 = new Intent(UserMessageModActivity.this, SingleInputActivity.class);
                intent5.putExtra("input_type", 8);// 手机号
                intent5.putExtra("input_content", user_msg_lm.getText().toString().trim());
                startActivityForResult(intent5, 1008);
                break;
            case R.id.actionbar_save2:
                // 保存
                if (!NetWorkUtils.isNetworkAvailable(UserMessageModActivity.this)) {
                    Toast.makeText(UserMessageModActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(user_msg_um.getText().toString().trim())) {
                    Toast.makeText(UserMessageModActivity.this, R.string.input_customer_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(user_msg_ul.getText().toString().trim())) {
                    Toast.makeText(UserMessageModActivity.this, R.string.input_customer_level, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(user_msg_dn.getText().toString().trim())) {
                    Toast.makeText(UserMessageModActivity.this, R.string.input_customer_status, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(user_msg_at.getText().toString().trim())) {
                    Toast.makeText(UserMessageModActivity.this, R.string.input_industry, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The login mobile is required only while login is on; with login off an empty
                // mobile is posted as an empty string.
                if (login_level == 1) {
                    if (TextUtils.isEmpty(user_msg_lm.getText().toString().trim())) {
                        Toast.makeText(UserMessageModActivity.this, R.string.phone_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //验证是否是中国号码
                if (user_msg_lm.getText().toString().trim().indexOf("+86") != -1) {
                    String oldPhone = user_msg_lm.getText().toString().trim();
                    newPhone = oldPhone.substring(3, oldPhone.length());
                    //判断是否有"-"
                    if (newPhone.startsWith("-")) {
                        newPhone = newPhone.substring(1, newPhone.length());
                        if (newPhone.startsWith(" ")) {
                            newPhone = newPhone.substring(1, newPhone.length());
                        }
                    }
                } else {
                    newPhone = user_msg_lm.getText().toString().trim();
                }
                // The switch state is passed in and saved as "status".
                saveMod(login_level);
                break;
            case R.id.user_msg_lm_iv:
                //从地址簿
                startActivityForResult(new Intent(UserMessageModActivity.this, LocalContactsActivity.class), 233);
                break;
        }
    }

    /**
     * position chooses the target: 1 name, 2 contact phone, 3 city, 4 login mobile. Case 4 keeps
     * the dialog open and shows a toast when CommonUtils.isPhoneNumber rejects the input.
     */
    private void showInputDialog(String dialogTitle, String et_title, String hint, String content, final int position){
        final InputDialog dialog = new InputDialog(UserMessageModActivity.this, R.style.common_dialog_style, dialogTitle, et_title, hint,content);
        dialog.setCancelable(true);
        dialog.show();
        TextView save = (TextView) dialog.findViewById(R.id.input_dialog_save);
        TextView cancle = (TextView) dialog.findViewById(R.id.input_dialog_cancle);
        final EditText editText = (EditText) dialog.findViewById(R.id.input_dialog_et);
        // Puts the cursor after the prefilled text; content must not be null because its length is
        // read.
        editText.setSelection(content.length());
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (position) {
                    case 1:
                        user_msg_um.setText(editText.getText().toString().trim());
                        dialog.dismiss();
                        break;
                    case 2:
                        user_msg_cp.setText(editText.getText().toString().trim());
                        dialog.dismiss();
                        break;
                    case 3:
                        user_msg_address.setText(editText.getText().toString().trim());
                        dialog.dismiss();
                        break;
                    case 4:
                        if (!CommonUtils.isPhoneNumber(editText.getText().toString().trim())) {
                            Toast.makeText(UserMessageModActivity.this, R.string.phone_wrong, Toast.LENGTH_SHORT).show();
                        } else {
                            user_msg_lm.setText(editText.getText().toString().trim());
                            dialog.dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * A new bottom dialog is built on every call, and the list passed in is the one that item
     * positions index into.
     */
    private void showNewSingleDialog(final List<SampleBean1> list, final int position) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog2 = CommonUtils.createBottomDialog(UserMessageModActivity.this, view);
        ListView listView = (ListView) view.findViewById(R.id.single_lv);
        listView.setAdapter(new SingleSelectAdapter(UserMessageModActivity.this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 4 sets customer value, 5 sets status and 6 sets level; any other
                // position only dismisses the dialog.
                switch (position) {
                    case 4:
                        user_msg_ul.setText(list.get(i).name);
                        userValueID = list.get(i).id;
                        break;
                    case 5:
                        user_msg_dn.setText(list.get(i).name);
                        userStatusID = list.get(i).id;
                        break;
                    case 6:
                        user_msg_dd.setText(list.get(i).name);
                        levelID = list.get(i).id;
                        break;
                }
                mDialog2.dismiss();
            }
        });
        mDialog2.show();
    }

    /**
     * Works like showNewSingleDialog, but the rows show the industry field of SampleBean2 and the
     * pick sets industryID.
     */
    private void showNewSingleDialogForIndustry(final List<SampleBean2> list) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog = CommonUtils.createBottomDialog(UserMessageModActivity.this, view);
        ListView listView = (ListView) view.findViewById(R.id.single_lv);
        listView.setAdapter(new SingleSelectAdapterForIndustry(UserMessageModActivity.this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                user_msg_at.setText(list.get(i).industry);
                industryID = list.get(i).id;
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * 保存客户信息
     */
    private void saveMod(final int log) {
        // The progress bar is shown here and hidden in both callbacks.
        if(myProgressBar != null){
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        Map<String, String> map = new HashMap<>();
        // id is sent only when editing, so the server can tell an update from a new customer.
        if (id !=0) {
            // 编辑用户时需要ID
            map.put("id", String.valueOf(id));
        }
        map.put("username", user_msg_um.getText().toString().trim());
        // levelID comes from add_user_type, the loaded record, or a position-6 pick.
        map.put("level", String.valueOf(levelID));// 评分等级
        map.put("phone", user_msg_cp.getText().toString().trim());
        // Empty optional fields are left out of the request entirely instead of being sent as
        // empty strings.
        if (!TextUtils.isEmpty(user_msg_address.getText().toString().trim())) {
            map.put("city", user_msg_address.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(user_msg_detail_addressDetail.getText().toString().trim())) {
            map.put("address", user_msg_detail_addressDetail.getText().toString().trim());// 所在位置
        }
        if (!TextUtils.isEmpty(remark.getText().toString().trim())) {
            map.put("remark", remark.getText().toString().trim());
        }
        // A coordinate that is exactly 0 counts as unset and is not posted.
        if (mLongitude != 0) {
            map.put("lon", String.valueOf(mLongitude));
        }
        if (mLatitude != 0) {
            map.put("lat", String.valueOf(mLatitude));
        }
        map.put("mobile", newPhone);// 手机号
        map.put("userValue", String.valueOf(userValueID));// 客户等级
        map.put("userStatus", String.valueOf(userStatusID));// 客户状态
        map.put("industry", String.valueOf(industryID));// 所属行业
        map.put("status", String.valueOf(log));// 0代表未激活，1代表已激活
        // Holds "" when there are no followers, so the key is still sent.
        map.put("follow_staffs", followsUpIds);//跟进人ids
        // Save stays disabled while the request is in flight and is re-enabled in both callbacks,
        // which blocks a second submit.
        CommonUtils.canClick(UserMessageModActivity.this, save, false);
        HttpUtils.requestNormalString2(UserMessageModActivity.this, UrlConfig.BASE_URL + UrlConfig.USER_SAVE,
                map, 1, new HttpCallBackListener2() {
                    @Override
                    public void success(int code, String result) {
                        CommonUtils.canClick(UserMessageModActivity.this, save, true);
                        myProgressBar.hideProgress();
                        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
                        // Only body code 0 counts as saved; any other code shows the server's msg
                        // and keeps the form open.
                        if (bean.code == 0) {
                            Toast.makeText(UserMessageModActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                            // Navigation opens only for entries from the nearby-customers flow
                            // that have both coordinates set; it is started before finish so it
                            // comes up after this screen closes.
                            if (from_order == 1 && mLatitude != 0 && mLongitude != 0) {
                                // 跳入定位导航
                                Intent intent = new Intent(getApplicationContext(), LocationNaviActivity.class);
                                intent.putExtra("lat", mLatitude);
                                intent.putExtra("lon", mLongitude);
                                intent.putExtra("navi_address", user_msg_detail_addressDetail.getText().toString().trim());
                                startActivity(intent);
                            }
                            // 广播通知刷新我的客户页面列表
                            Intent intent = new Intent(ReceiverActionUtils.UPDATE_CUSTOMER_ACTION);
                            sendBroadcast(intent);
                            finish();
                        } else {
                            Toast.makeText(UserMessageModActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(HttpException e) {
                        CommonUtils.canClick(UserMessageModActivity.this, save, true);
                        myProgressBar.hideProgress();
                        Toast.makeText(UserMessageModActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void parseData(String result){
        // The body is parsed twice: first as the common envelope to read code, then as the full
        // UserMsgBean.
        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
        if (bean.code == 0) {
            this.bean = JSON.parseObject(result, UserMsgBean.class);
            userValueList = new ArrayList<>();
            userStatusList = new ArrayList<>();
            industryList = new ArrayList<>();
            levelList = new ArrayList<>();
            userValueList.clear();
            userStatusList.clear();
            industryList.clear();
            levelList.clear();
            userValueList.addAll(this.bean.data.userValueList);
            userStatusList.addAll(this.bean.data.userStatusList);
            industryList.addAll(this.bean.data.industryList);
            levelList.addAll(this.bean.data.levelList);
            // 用户提供的初始信息
            login_level = 1;// 默认注册登陆
            user_msg_lp.setText(getResources().getString(R.string.phone_last_six));// 默认密码为“手机号码后六位”
            user_msg_ld.setText(getResources().getString(R.string.login_description));// 登陆说明
            user_msg_ul.setText(userValueList.get(0).name);// 客户价值
            userValueID = userValueList.get(0).id;
            user_msg_dn.setText(userStatusList.get(0).name);// 客户状态
            userStatusID = userStatusList.get(0).id;
            user_msg_at.setText(industryList.get(0).industry);// 所属行业
            industryID = industryList.get(0).id;
            //跟进人
            mFollowsBeanList = this.bean.data.info.follows;
            setFollowsText();
            // 编辑用户
            if (id !=0) {
                user_msg_um.setText(this.bean.data.info.username);// 客户姓名
                user_msg_ul.setText(this.bean.data.info.userValue);// 客户价值
                user_msg_dn.setText(this.bean.data.info.userStatus);// 客户状态
                user_msg_dd.setText(this.bean.data.info.levelName);// 评分等级
                user_msg_at.setText(this.bean.data.info.industry);// 所属行业
                user_msg_cp.setText(this.bean.data.info.phone);// 联系方式/手机号
                user_msg_address.setText(this.bean.data.info.city);// 所在省市
                user_msg_detail_addressDetail.setText(this.bean.data.info.address);// 所在位置
                userValueID = this.bean.data.info.userValueID;
                userStatusID = this.bean.data.info.userStatusID;
                industryID = this.bean.data.info.industryID;
                levelID = this.bean.data.info.level;
                // The record's status becomes the switch state; when it is not 1 the rows stay
                // hidden as init left them in edit mode.
                login_level = this.bean.data.info.status;
                if (this.bean.data.info.status == 1) {
                    user_msg_ll.setImageResource(R.drawable.switch_on);
                    user_mod_rl8.setVisibility(View.VISIBLE);
                    user_mod_rl9.setVisibility(View.VISIBLE);
                    user_mod_rl10.setVisibility(View.VISIBLE);
                } else {
                    user_msg_ll.setImageResource(R.drawable.switch_off);
                }
                user_msg_lm.setText(this.bean.data.info.mobile);
                user_msg_lp.setText(getResources().getString(R.string.phone_last_six));
                user_msg_ld.setText(this.bean.data.info.tip);// 登陆说明
                remark.setText(this.bean.data.info.remark);
            }
            // Stored coordinates arrive as strings, and an empty string maps to 0, the unset value
            // used by saveMod and the location screen.
            mLatitude = TextUtils.isEmpty(this.bean.data.info.lat) ? 0 : Double.valueOf(this.bean.data.info.lat);
            mLongitude = TextUtils.isEmpty(this.bean.data.info.lon) ? 0 : Double.valueOf(this.bean.data.info.lon);
        } else {
            Toast.makeText(UserMessageModActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    //设置跟进人后的文字数据
    private void setFollowsText(){
        // followsUpIds is reset first, so each call rebuilds it from mFollowsBeanList alone.
        followsUpIds ="";
        if(bean.data.isShowFollows == 1){
            user_mod_rl11.setVisibility(View.VISIBLE);
            if(mFollowsBeanList == null || mFollowsBeanList.size()==0){
                user_msg_at11.setText(getResources().getString(R.string.empty));
            }else{
                String names = "";
                for (UserMsgBean.UserMsgDetail.UserMsg.FollowsBean bean : mFollowsBeanList){
                    // Names "A","B" with ids 3 and 5 build "A,B," and "3,5,"; the substrings below
                    // trim the trailing comma to give "A,B" and "3,5".
                    names = names + bean.name + ",";
                    followsUpIds = followsUpIds + bean.id + ",";
                }
                followsUpIds = followsUpIds.substring(0,followsUpIds.length()-1);
                user_msg_at11.setText(names.substring(0,names.length()-1));
            }
        }else{
            user_mod_rl11.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String complte_content;
        // Results are sorted by resultCode, not requestCode; 233 means the contact picker, and
        // every other code goes through the switch.
        if (resultCode != 233) {
            switch (resultCode) {
                case 2005:// 客户姓名
                    if (data == null) return;
                    complte_content = data.getStringExtra("complete_content");
                    user_msg_um.setText(complte_content);
                    break;
                case 2006:// 手机号
                    if (data == null) return;
                    complte_content = data.getStringExtra("complete_content");
                    user_msg_cp.setText(complte_content);
                    break;
                case 2007:// 所在省市
                    if (data == null) return;
                    complte_content = data.getStringExtra("complete_content");
                    user_msg_address.setText(complte_content);
                    break;
                case 2008:// 手机号
                    if (data == null) return;
                    complte_content = data.getStringExtra("complete_content");
                    user_msg_lm.setText(complte_content);
                    break;
                case 2009:
                    if (data == null) return;
                    if (!TextUtils.isEmpty(data.getStringExtra("city_name"))) {
                        user_msg_address.setText(data.getStringExtra("city_name"));
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("address_detail"))) {
                        user_msg_detail_addressDetail.setText(data.getStringExtra("address_detail"));
                    }
                    // Missing coordinates read as 0.0, so saveMod will then leave lat/lon out.
                    mLatitude = data.getDoubleExtra("latitude", 0.0);
                    mLongitude = data.getDoubleExtra("longitude", 0.0);
                    break;
                case 2010:{
                    if (data == null) return;
                    // The picked staff list replaces the followers; only id and name are copied
                    // into FollowsBean before the text and ids are rebuilt.
                    List<EmployeeListBean.EmployeeList.EmployeeData.StaffListBean> list = (List<EmployeeListBean.EmployeeList.EmployeeData.StaffListBean>) data.getSerializableExtra("followsBeanList");
                    if(mFollowsBeanList == null){
                        mFollowsBeanList = new ArrayList<>();
                    }
                    mFollowsBeanList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        UserMsgBean.UserMsgDetail.UserMsg.FollowsBean bean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
                        bean.id = list.get(i).id;
                        bean.name = list.get(i).name;
                        mFollowsBeanList.add(bean);
                    }
                    setFollowsText();
                }
                    break;
            }
        } else {
            // 从本地通讯录选择 获取手机号
            if (data == null) return;
            final Bundle bundle = data.getExtras();
            // The contact's phone only fills the mobile field; the +86 stripping happens later
            // when saving.
            ContactSortModel contactSortModel = (ContactSortModel) bundle.getParcelable("local_contacts");
            user_msg_lm.setText(contactSortModel.getPhone());
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * these view updates run there. Values of what other than 0 and 1 are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 电话注册登陆功能激活状态
                    // Case 0 is the off state being switched on; case 1 below switches it off and
                    // hides the login rows.
                    user_msg_ll.setImageResource(R.drawable.switch_on);// 注册登陆功能激活
                    login_level = 1;
                    user_mod_rl8.setVisibility(View.VISIBLE);
                    user_mod_rl9.setVisibility(View.VISIBLE);
                    user_mod_rl10.setVisibility(View.VISIBLE);
                    break;
                case 1:// 未激活
                    user_msg_ll.setImageResource(R.drawable.switch_off);// 注册登陆功能未激活
                    login_level = 0;
                    user_mod_rl8.setVisibility(View.GONE);
                    user_mod_rl9.setVisibility(View.GONE);
                    user_mod_rl10.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit-confirm dialog and consumes the event, so the screen stays open.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CommonUtils.showNewExitDialog(UserMessageModActivity.this, getString(R.string.edit_tips));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can track how long this
        // screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //添加权限申请
    public final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Requests only the permissions not yet granted; if none are missing, it goes straight to the
     * location screen.
     */
    @TargetApi(23)
    public void getPersimmions(Map<Integer, String> map) {
        if (map == null) {
            return;
        }

        // Below Android 6.0, permissions are granted at install time, so there is no runtime
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> reqPermissions = new ArrayList<String>();
            // 逐个判断是否还有未通过的权限
            for (Map.Entry<Integer, String> entry : map.entrySet()) {
                if (ActivityCompat.checkSelfPermission(this, entry.getValue()) != PackageManager.PERMISSION_GRANTED) {
                    reqPermissions.add(entry.getValue());
                }
            }
            if (reqPermissions.size() > 0) {
                //申请权限
                ActivityCompat.requestPermissions(this,
                        reqPermissions.toArray(new String[reqPermissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                permissionResultCode(1);
            }
        } else {
            //这个说明系统版本在6.0之下，不需要动态获取权限。
            permissionResultCode(1);
        }
    }

    /**
     * Returns true when the permission is granted or a rationale should be shown; otherwise it
     * adds the permission to the list and returns false.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return true;
            else
                permissionsList.add(permission);
            return false;

        } else {
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result decides: if it is granted, the location flow starts, and
        // otherwise a toast asks the user to enable location.
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    justLocation();
                } else {
                    // Permission Denied
                    Toast.makeText(getApplicationContext(), R.string.pls_open_location_permissions, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both stored coordinates are strings with "0" as the default. A fresh fix is requested only
     * when both are 0, and the location screen opens once it reports. Otherwise it opens at once.
     */
    private void justLocation() {
        // The coordinates are stored as strings and parsed here, so a stored value that is not
        // numeric would throw.
        double latitude = Double.valueOf((String) SharedPreferencesUtils.getParam(getApplicationContext(), "location_latitude", "0"));
        double longtude = Double.valueOf((String) SharedPreferencesUtils.getParam(getApplicationContext(), "location_longitude", "0"));
        if (latitude == 0 && longtude == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the fix arrives, the location screen opens with this screen's mLatitude
                    // and mLongitude and the customer name.
                    LocationHelper locationHelper = new LocationHelper(getApplicationContext(), new LocationHelper.OnLocationListener() {
                        @Override
                        public void onLatitudeListener(double latitude, double longitude) {
                            Intent intent = new Intent(UserMessageModActivity.this, LocationDemo.class);
                            intent.putExtra("lat", Double.valueOf(mLatitude));
                            intent.putExtra("lon", Double.valueOf(mLongitude));
                            intent.putExtra("user_name", user_msg_um.getText().toString().trim());
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void onAddressListener(String addressString) {

                        }

                        @Override
                        public void onLocationListener(String infoString) {

                        }
                    });
                    locationHelper.setIsFirstSet(true);
                    locationHelper.startLocation();
                }
            });
        } else {
            permissionResultCode(1);
        }
    }

    /**
     * Opens the location screen with the current coordinates, where 0 means unset, and the entered
     * customer name; its answer returns through onActivityResult by result code.
     */
    private void permissionResultCode(int resCode) {
        // 定位用,跳入定位界面
        Intent intent2 = new Intent(UserMessageModActivity.this, LocationDemo.class);
        intent2.putExtra("lat", Double.valueOf(mLatitude));
        intent2.putExtra("lon", Double.valueOf(mLongitude));
        intent2.putExtra("user_name", user_msg_um.getText().toString().trim());
        startActivityForResult(intent2, 1);
    }

}

/*
 * Lets a user create a new potential customer or edit an existing one, depending on whether a
 * nonzero "potential_id" extra arrives. getData loads the industry and customer-value choices from
 * USER_MOD and, when editing, the customer's current values into the form. Each row opens a
 * sub-screen or a bottom dialog, and onActivityResult copies what comes back into the views or
 * into the id and coordinate fields. The address row goes through a location-permission check
 * before it opens the map picker. savePotential sends the non-empty fields, with the chosen ids
 * and coordinates, to USER_SAVE, then broadcasts UPDATE_POTENTIAL_ACTION and finishes.
 */
package com.fentevik.internet_of_things.activity.potential;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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
import com.fentevik.internet_of_things.activity.LocalContactsActivity;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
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
import com.fentevik.internet_of_things.location.helper.LocationHelper;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.fentevik.internet_of_things.view.localContacts.ContactSortModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增或编辑潜在客户
 */
public class AddPotentialActivity extends Activity {
    /**
     * Request code passed when opening the LocationDemo picker; its answer is matched in
     * onActivityResult by result code 2009, not by this value.
     */
    public static final int CITY_ADDRESS_REQUEST_CODE = 2;
    /**
     * Single request code for every location-permission request; onRequestPermissionsResult acts
     * only on this value.
     */
    public final int SDK_PERMISSION_REQUEST = 127;
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_save2)
    private TextView save;
    /**
     * Created in getExtra, which onCreate calls before any save can be tapped, so savePotential
     * and its callbacks can use it.
     */
    private MyProgressBar myProgressBar;
    /**
     * A value of 0 in either coordinate means "no position"; savePotential leaves out a coordinate
     * that is exactly 0.
     */
    private double mLatitude;  // 纬度
    private double mLongitude;  // 经度
    // 新增客户信息
    @ViewInject(R.id.potential_add_name)
    private TextView name;
    @ViewInject(R.id.potential_add_industry)
    private TextView industry;
    @ViewInject(R.id.potential_add_values)
    private TextView tv_values;
    @ViewInject(R.id.potential_add_map)
    private TextView map;
    @ViewInject(R.id.potential_add_address)
    private TextView address;
    @ViewInject(R.id.potential_add_mobile)
    private EditText mobile;
    @ViewInject(R.id.potential_add_name2)
    private TextView name2;
    @ViewInject(R.id.potential_add_job)
    private TextView job;
    @ViewInject(R.id.potential_rl8)
    private RelativeLayout potential_rl8;
    @ViewInject(R.id.potential_add_follower)
    private TextView follower;
    @ViewInject(R.id.potential_add_remark)
    private EditText remark;
    /**
     * 0 means a new customer and any other value means an edit; this decides the title and whether
     * "id" is sent to USER_MOD and USER_SAVE.
     */
    private int potential_id;  // id
    /**
     * Stays null until getData succeeds, so the industry click returns early and no dialog opens
     * before then.
     */
    private List<SampleBean2> industryList;  // 所属行业
    /**
     * Stays null until getData succeeds, which stops showValueDialog from opening on an empty
     * choice.
     */
    private List<SampleBean1> userValueList;  // 客户价值
    /**
     * Handed to EmployeeSelectActivity as the current selection and rebuilt from that screen's
     * result; null until an edit loads or a selection returns.
     */
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> followerList;
    /**
     * Whole USER_MOD response, kept because setFollowsText reads isShowFollows and the follower
     * click reads followsLimit from it.
     */
    private UserMsgBean msgBean;
    private Dialog mDialog;
    private Dialog mDialog2;
    private String followerName;
    /**
     * Comma-joined follower ids built by setFollowsText, e.g. ids 3 and 7 give "3,7"; sent as
     * follow_staffs only when not empty.
     */
    private String followsUpIds;  // 跟进人id拼接
    /**
     * Id of the selected customer value; 0 means none and is not sent on save.
     */
    private int muserValueId;  // 客户价值id
    /**
     * Id of the selected industry; 0 means none and is not sent on save.
     */
    private int mIndustryId;  // 所属行业id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_potential_add);
        // Injection has to run before any @ViewInject field is used; action_bar, back and save are
        // null until it does.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        // Runs before getData so that potential_id is already set when the request decides whether
        // to include "id".
        getExtra();
        // The network check guards only this initial load; without a connection the form stays
        // empty and the pickers stay inactive.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            getData();
        } else {
            Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 接收传递过来的数据
     */
    private void getExtra() {
        // A missing extra gives 0, so the screen falls back to creating a new customer.
        potential_id = getIntent().getIntExtra("potential_id", 0);
        myProgressBar = new MyProgressBar(this);
        if (potential_id == 0) { // 新增
            action_bar.updateActionBarTitle(getResources().getString(R.string.add_potential_customer));
        } else { // 编辑
            action_bar.updateActionBarTitle(getResources().getString(R.string.edit_potential_customer));
            getData();
        }
    }

    /**
     * 获取数据,用户详情页信息
     */
    private void getData() {
        // A new customer sends an empty parameter map; only an edit adds the customer's id.
        final HashMap<String, String> map = new HashMap<>();
        if (potential_id != 0) {
            map.put("id", String.valueOf(potential_id));
        }
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.USER_MOD, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestType, String result) {
                // The body is parsed twice, first into CommonRespBean to read code and msg, then
                // into UserMsgBean only when code is 0.
                final CommonRespBean respBean = JSON.parseObject(result, CommonRespBean.class);
                if (respBean.code == 0) {
                    msgBean = JSON.parseObject(result, UserMsgBean.class);
                    industryList = new ArrayList<>();
                    userValueList = new ArrayList<>();
                    industryList.addAll(msgBean.data.industryList);
                    userValueList.addAll(msgBean.data.userValueList);
                    // 新增：默认选中第一项
                    industry.setText(industryList.get(0).industry);
                    mIndustryId = industryList.get(0).id;
                    tv_values.setText(userValueList.get(0).name);
                    muserValueId = userValueList.get(0).id;
                    // An empty lat string gives 0, otherwise it is parsed, e.g. "30.5" gives 30.5;
                    // a string that is not a number throws NumberFormatException.
                    mLatitude = TextUtils.isEmpty(msgBean.data.info.lat) ? 0 : Double.valueOf(msgBean.data.info.lat);
                    mLongitude = TextUtils.isEmpty(msgBean.data.info.lon) ? 0 : Double.valueOf(msgBean.data.info.lon);
                    // For an edit, the stored values replace the first-item defaults set just
                    // above.
                    if (potential_id != 0) { // 编辑：
                        name.setText(msgBean.data.info.username);
                        industry.setText(msgBean.data.info.industry);
                        mIndustryId = msgBean.data.info.industryID;
                        tv_values.setText(msgBean.data.info.userValue);
                        muserValueId = msgBean.data.info.userValueID;
                        // The outer class name is needed here because the local HashMap named map
                        // hides the TextView field of the same name.
                        AddPotentialActivity.this.map.setText(msgBean.data.info.city);
                        address.setText(msgBean.data.info.address);
                        job.setText(msgBean.data.info.job);
                        name2.setText(msgBean.data.info.name);
                        mobile.setText(msgBean.data.info.mobile);
                        followerList = new ArrayList<>();
                        followerList.addAll(msgBean.data.info.follows);
                        //跟进人处理--start
                        setFollowsText();
                        //跟进人处理--end
                        remark.setText(msgBean.data.info.remark);
                    }
                } else {
                    // Code 404 is handled as a lost session: the saved mobile is cleared, the
                    // login screen opens and this screen finishes.
                    if (respBean.code == 404) {
                        CommonUtils.showToast(AddPotentialActivity.this, respBean.msg, -1);
                        SharedPreferencesUtils.saveParam(AddPotentialActivity.this, "mobile", "");
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        CommonUtils.showToast(AddPotentialActivity.this, respBean.msg, -1);
                    }
                }
            }

            // Failures are ignored, so the lists stay null and the industry, value and follower
            // data stay unloaded.
            @Override
            public void error(HttpException e) {
            }
        });
    }

    /**
     * xUtils routes clicks on every listed id to this method; a new clickable row must be added to
     * this list and to the switch.
     */
    @OnClick({R.id.actionbar_back, R.id.actionbar_save2, R.id.potential_rl1, R.id.potential_rl2, R.id.potential_rl3,
            R.id.potential_rl4, R.id.potential_rl5, R.id.potential_rl6, R.id.potential_rl8,
            R.id.potential_add_local_contacts, R.id.potential_rl_values})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back: // 返回
                CommonUtils.showNewExitDialog(this, getResources().getString(R.string.edit_tips));
                break;
            case R.id.actionbar_save2: // 提交潜在客户(新增/编辑)
                // An edit cannot be saved until getData has filled msgBean, because the save would
                // overwrite stored values with an empty form.
                if (potential_id != 0) { // 编辑状态:若没有获得部分用户数据,无法保存数据
                    if (msgBean == null || msgBean.data == null) {
                        Toast.makeText(this, R.string.customer_not_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The customer name is the only field that must be filled before saving.
                if (TextUtils.isEmpty(name.getText().toString().trim())) { // 用户名称不能为空
                    CommonUtils.showToast(this, null, R.string.input_customer_name);
                    return;
                }
                savePotential(); // 提交对应的数据到服务器
                break;
            case R.id.potential_add_local_contacts: // 手机本地通讯录
                Intent intent1 = new Intent(this, LocalContactsActivity.class);
                // The chosen contact comes back with result code 233 and fills both the mobile and
                // the contact-name fields.
                startActivityForResult(intent1, 5);
                break;
            case R.id.potential_rl1:  // 用户名称
                intent1 = new Intent(this, SingleInputActivity.class);
                // input_type picks the kind of input SingleInputActivity edits; this one returns
                // with result code 2002, which writes into name.
                intent1.putExtra("input_type", 2);
                intent1.putExtra("input_content", name.getText().toString().trim());
                startActivityForResult(intent1, 1);
                break;
            case R.id.potential_rl2:  // 所属行业
                if (industryList == null) {
                    return;
                }
                showNewSingleDialogForIndustry(industryList);
                break;
            case R.id.potential_rl_values:  // 客户价值
                if (userValueList == null) {
                    return;
                }
                showValueDialog(userValueList);
                break;
            case R.id.potential_rl3:  // 地址
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the permission strings are used; getPersimmions ignores the keys and
                // requests everything under SDK_PERMISSION_REQUEST.
                Map<Integer, String> map = new HashMap<>();
                map.put(2, Manifest.permission.ACCESS_FINE_LOCATION);
                map.put(3, Manifest.permission.ACCESS_COARSE_LOCATION);
                getPersimmions(map); // 获取定位权限后跳转选择位置
                break;
            case R.id.potential_rl5: // 职务
                Intent intent3 = new Intent(this, SingleInputActivity.class);
                // The job input returns with result code 2010 under request code 3, which
                // onActivityResult tells apart from the follower picker.
                intent3.putExtra("input_type", 10);
                intent3.putExtra("input_content", job.getText().toString().trim());
                startActivityForResult(intent3, 3);
                break;
            case R.id.potential_rl6:  // 联系人
                Intent intent2 = new Intent(this, SingleInputActivity.class);
                // The contact input returns with result code 2020, which writes into name2.
                intent2.putExtra("input_type", 20);
                intent2.putExtra("input_content", name2.getText().toString().trim());
                startActivityForResult(intent2, 4);
                break;
            case R.id.potential_rl8:  // 跟进人
                Intent intent5 = new Intent(getApplicationContext(), EmployeeSelectActivity.class);
                intent5.putExtra("from", 5);
                intent5.putExtra("followsBeanList", followerList);
                // Reads msgBean directly, so this row relies on getData having succeeded;
                // setFollowsText hides the row when followers are not allowed.
                intent5.putExtra("followsLimit", msgBean.data.followsLimit);
                startActivityForResult(intent5, 6);
                break;
        }
    }

    /**
     * 提交潜在客户(新增/编辑)参数处理
     */
    private void savePotential() {
        // Save stays disabled until one of the request callbacks turns it back on, so a double tap
        // cannot submit twice.
        CommonUtils.canClick(this, save, false); // 防止连续点击保存操作
        if (myProgressBar != null) {  // 弹出等待窗
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        final HashMap<String, String> map = new HashMap<>();
        if (potential_id != 0) {
            map.put("id", String.valueOf(potential_id));
        }
        // Every save sends level 4 whether it adds or edits.
        map.put("level", String.valueOf(4));
        map.put("username", name.getText().toString().trim());
        // Optional fields are sent only when non-empty after trimming, so clearing a field leaves
        // it out of the request.
        if (!TextUtils.isEmpty(this.map.getText().toString().trim())) {
            map.put("city", this.map.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(address.getText().toString().trim())) {
            map.put("address", address.getText().toString().trim());
        }
        // A coordinate of exactly 0 counts as unset and is not sent.
        if (mLongitude != 0) {
            map.put("lon", String.valueOf(mLongitude));
        }
        if (mLatitude != 0) {
            map.put("lat", String.valueOf(mLatitude));
        }
        if (mIndustryId != 0) { // 所属行业
            map.put("industry", String.valueOf(mIndustryId));
        }
        if (muserValueId != 0) { // 客户价值id
            map.put("userValue", String.valueOf(muserValueId));
        }
        if (!TextUtils.isEmpty(mobile.getText().toString().trim())) {
            map.put("mobile", mobile.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(name2.getText().toString().trim())) {
            map.put("m_name", name2.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(job.getText().toString().trim())) {
            map.put("m_job", job.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(remark.getText().toString().trim())) {
            map.put("remark", remark.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(followsUpIds)) {
            map.put("follow_staffs", followsUpIds);
        }
        // Request type 1 is passed here and 0 in getData; each request has its own callback, so
        // neither callback reads requestType.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.USER_SAVE, map, 1, new HttpCallBackListener2() {
            @Override
            public void success(int requestType, String result) {
                // The success and error paths both turn save back on and hide the progress window
                // before anything else, so a failed save can be retried.
                CommonUtils.canClick(AddPotentialActivity.this, save, true); // 恢复可以继续点击保存操作
                myProgressBar.hideProgress(); // 隐藏等待窗
                final CommonRespBean respBean = JSON.parseObject(result, CommonRespBean.class);
                if (respBean.code == 0) {
                    CommonUtils.showToast(getApplicationContext(), null, R.string.save_success);
                    // The broadcast lets other screens listening for UPDATE_POTENTIAL_ACTION
                    // refresh before this one closes.
                    Intent intent = new Intent(ReceiverActionUtils.UPDATE_POTENTIAL_ACTION);
                    sendBroadcast(intent);
                    finish();
                } else {
                    CommonUtils.showToast(getApplicationContext(), respBean.msg, -1);
                }
            }

            @Override
            public void error(HttpException e) {
                CommonUtils.canClick(AddPotentialActivity.this, save, true); // 恢复可以继续点击保存操作
                myProgressBar.hideProgress(); // 隐藏等待窗
                CommonUtils.showToast(getApplicationContext(), null, R.string.net_wrong);
            }
        });
    }

    /**
     * 页面跳转结果处理
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode, because each sub-screen returns its own result
        // code; only 2010 is shared, and requestCode 6 splits it.
        switch (resultCode) {
            case 2020: // 输入联系人
                if (data == null) {
                    return;
                }
                String complete_content5 = data.getStringExtra("complete_content");
                if (!TextUtils.isEmpty(complete_content5)) {
                    name2.setText(complete_content5);
                }
                break;
            case 2002: // 输入用户名称
                if (data == null) {
                    return;
                }
                String complete_content1 = data.getStringExtra("complete_content");
                if (!TextUtils.isEmpty(complete_content1)) {
                    name.setText(complete_content1);
                }
                break;
            case 2009: // 选择的地址
                if (data == null) {
                    return;
                }
                // City and address are replaced only by non-empty values, so an empty answer keeps
                // what was there.
                if (!TextUtils.isEmpty(data.getStringExtra("city_name"))) {
                    map.setText(data.getStringExtra("city_name"));
                }
                if (!TextUtils.isEmpty(data.getStringExtra("address_detail"))) {
                    address.setText(data.getStringExtra("address_detail"));
                }
                // The coordinates are always overwritten, and a missing extra resets them to 0 so
                // they are not sent on save.
                mLatitude = data.getDoubleExtra("latitude", 0);
                mLongitude = data.getDoubleExtra("longitude", 0);
                break;
            case 233: // 本地通讯录联系人
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                // getExtras returns null when the result has no extras, and getParcelable would
                // then throw; the null check below covers only the model.
                ContactSortModel contactSortModel = (ContactSortModel) bundle.getParcelable("local_contacts");
                if (contactSortModel != null) {
                    mobile.setText(contactSortModel.getPhone());
                    name2.setText(contactSortModel.getName());
                }
                break;
            case 2010: // 输入职务/跟进人状态
                if (requestCode == 6) { // 跟进人
                    if (data == null) {
                        return;
                    }
                    // The selector returns staff beans, and each is turned into a FollowsBean with
                    // only its id and name.
                    List<EmployeeListBean.EmployeeList.EmployeeData.StaffListBean> list1 = (List<EmployeeListBean.EmployeeList.EmployeeData.StaffListBean>) data.getSerializableExtra("followsBeanList");
                    if (followerList == null) {
                        followerList = new ArrayList<>();
                    }
                    // The old selection is replaced, not merged; an empty result clears all
                    // followers.
                    followerList.clear();
                    for (int i = 0; i < list1.size(); i++) {
                        UserMsgBean.UserMsgDetail.UserMsg.FollowsBean bean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
                        bean.id = list1.get(i).id;
                        bean.name = list1.get(i).name;
                        followerList.add(bean);
                    }
                    // Rebuilds followsUpIds so the next save sends the new selection.
                    setFollowsText();
                } else { // 职务
                    if (data == null) {
                        return;
                    }
                    String complete_content2 = data.getStringExtra("complete_content");
                    if (!TextUtils.isEmpty(complete_content2)) {
                        job.setText(complete_content2);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择所属行业对话框
     */
    private void showNewSingleDialogForIndustry(final List<SampleBean2> list) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View popWindow = inflater.inflate(R.layout.single_select_pw, null);
        // A new dialog and adapter are built on every click, so each opening shows the list as it
        // is at that moment.
        mDialog = CommonUtils.createBottomDialog(this, popWindow);
        ListView single_lv = (ListView) popWindow.findViewById(R.id.single_lv);
        SingleSelectAdapterForIndustry selectAdapter = new SingleSelectAdapterForIndustry(this, list);
        single_lv.setAdapter(selectAdapter);
        single_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows, so the displayed text and
                // mIndustryId always come from the same item.
                industry.setText(list.get(position).industry); // 显示所属行业
                mIndustryId = list.get(position).id;
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * 客户价值
     */
    private void showValueDialog(final List<SampleBean1> list) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View popWindow = inflater.inflate(R.layout.single_select_pw, null);
        // Uses its own dialog field, so the value dialog and the industry dialog never dismiss
        // each other.
        mDialog2 = CommonUtils.createBottomDialog(this, popWindow);
        ListView single_lv = (ListView) popWindow.findViewById(R.id.single_lv);
        SingleSelectAdapter selectAdapter = new SingleSelectAdapter(this, list);
        single_lv.setAdapter(selectAdapter);
        single_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_values.setText(list.get(position).name);
                // Only the id reaches the server; tv_values shows the name.
                muserValueId = list.get(position).id;
                mDialog2.dismiss();
            }
        });
        mDialog2.show();
    }

    @TargetApi(23)
    public void getPersimmions(Map<Integer, String> requestCodeMap) {
        if (requestCodeMap == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            for (Map.Entry<Integer, String> entry : requestCodeMap.entrySet()) {
                if (ActivityCompat.checkSelfPermission(this, entry.getValue()) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(entry.getValue());
                }
            }
            // The picker opens after the request only if the user grants it, through
            // onRequestPermissionsResult and justLocation.
            if (permissions.size() > 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                permissionResultCode(1);
            }
        } else {
            permissionResultCode(1);
        }
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备申请
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Only the first result is checked, which belongs to the first permission in the
                // request; if the first is granted and a second is denied, location still goes
                // ahead.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 权限申请成功
                    justLocation();
                } else { // 权限申请失败
                    Toast.makeText(getApplicationContext(), R.string.pls_open_location_permissions, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取位置
     */
    private void justLocation() {
        // 读取本地缓存的上一次经纬度
        double lastLatitude = Double.valueOf((String) SharedPreferencesUtils.getParam(
                getApplicationContext(), "location_latitude", "0"));
        // Cached coordinates are stored as strings with "0" as the default, so a missing cache
        // reads as 0 and 0.
        double lastLongitude = Double.valueOf((String) SharedPreferencesUtils.getParam(
                getApplicationContext(), "location_longitude", "0"));
        // With no cached position a location fix is taken first and the picker opens once
        // coordinates arrive; when a cached position exists the picker opens directly.
        if (lastLatitude == 0 && lastLongitude == 0) { // 没有缓存时先定位,定位成功后跳转
            // LocationHelper is built and started on the UI thread, and its latitude callback
            // opens the same picker that permissionResultCode opens.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocationHelper mLocationHelper =
                            new LocationHelper(getApplicationContext(), new LocationHelper.OnLocationListener() {
                                @Override
                                public void onLocationListener(String json) {
                                }

                                @Override
                                public void onLatitudeListener(double lat, double lon) {
                                    Intent intent = new Intent(AddPotentialActivity.this, LocationDemo.class);
                                    intent.putExtra("lat", Double.valueOf(mLatitude));
                                    intent.putExtra("lon", Double.valueOf(mLongitude));
                                    intent.putExtra("user_name", name.getText().toString().trim());
                                    startActivityForResult(intent, CITY_ADDRESS_REQUEST_CODE);
                                }

                                @Override
                                public void onAddressListener(String addr) {
                                }
                            });
                    // Configured before startLocation so the setting is in place for the first
                    // fix.
                    mLocationHelper.setIsFirstSet(true);
                    mLocationHelper.startLocation();
                }
            });
        } else {
            permissionResultCode(1);
        }
    }

    /**
     * Opens LocationDemo with the current coordinates and customer name; the chosen place comes
     * back with result code 2009, and the requestCode argument is not read.
     */
    private void permissionResultCode(int requestCode) {
        Intent intent = new Intent(this, LocationDemo.class);
        intent.putExtra("lat", Double.valueOf(mLatitude));
        intent.putExtra("lon", Double.valueOf(mLongitude));
        intent.putExtra("user_name", name.getText().toString().trim());
        startActivityForResult(intent, CITY_ADDRESS_REQUEST_CODE);
    }

    /**
     * 跟进人
     */
    private void setFollowsText() {
        // Reset on every call so ids from an earlier selection are never kept.
        followsUpIds = "";
        // When isShowFollows is not 1 the row is hidden and followsUpIds stays empty, so
        // follow_staffs is left out of the save.
        if (msgBean.data.isShowFollows == 1) {
            potential_rl8.setVisibility(View.VISIBLE);
            if (followerList != null && followerList.size() != 0) {
                String ids = "";
                for (UserMsgBean.UserMsgDetail.UserMsg.FollowsBean bean : followerList) {
                    // Names and ids are built in the same loop, so both strings list the followers
                    // in the same order.
                    ids += bean.name + ",";
                    followsUpIds += bean.id + ",";
                }
                // Drops the trailing comma, e.g. "3,7," becomes "3,7"; the list is non-empty here,
                // so the string has at least one character.
                followsUpIds = followsUpIds.substring(0, followsUpIds.length() - 1);
                follower.setText(ids.substring(0, ids.length() - 1));
            } else {
                // With no followers the row shows the empty label and followsUpIds stays empty.
                follower.setText(getResources().getString(R.string.empty));
            }
        } else {
            potential_rl8.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit dialog is shown on back, and the key is consumed so the default handling does
        // not finish the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
            return true;
        }
        // Every key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}

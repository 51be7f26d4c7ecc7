/*
 * Creates a new business record or edits an existing one, and manages the pictures attached to it.
 * The record id from the intent picks the mode: 0 means add, anything else means edit. Each path
 * first loads the option lists, plus the record itself in edit mode, from the detail endpoint. The
 * user fills the text fields by picking from bottom-sheet lists, choosing dates, or opening child
 * screens whose answers come back through onActivityResult. Saving posts the form with a signature
 * built from a parallel map. If pictures were added or removed, a second upload request follows,
 * using the id the first one returns.
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout2;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.employee.EmployeeActivityOld;
import com.fentevik.internet_of_things.adapter.AddPictureAdapter;
import com.fentevik.internet_of_things.adapter.SingleSelectAdapter;
import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForIndustry;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.BusinessDetailBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.EmployeeListBean;
import com.fentevik.internet_of_things.bean.SampleBean1;
import com.fentevik.internet_of_things.bean.SampleBean2;
import com.fentevik.internet_of_things.bean.UploadPicBean;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyGridView;
import com.fentevik.internet_of_things.view.YearPickerDialog;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The EasyPermissions callbacks cover the photo-picker and preview permission requests (codes 30
 * and 35). The nine-photo delegate only acts on the add-item callback, which opens the picker.
 */
public class ModBusinessActivity extends Activity implements EasyPermissions.PermissionCallbacks,BGASortableNinePhotoLayout2.Delegate {

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;

    /**
     * Free-text fields; save sends each one only when its trimmed text is non-empty.
     */
    @ViewInject(R.id.crm_fragment_et1)
    private EditText et1;
    @ViewInject(R.id.crm_fragment_et2)
    private EditText et2;
    @ViewInject(R.id.crm_fragment_et3)
    private EditText et3;
    @ViewInject(R.id.crm_fragment_et4)
    private EditText et4;

    /**
     * Display fields filled from the detail response, from the selection dialogs and from
     * child-screen results; save reads the text of tv1, tv4, tv7, tv8, tv9 and tv12 back into the
     * request.
     */
    @ViewInject(R.id.crm_fragment_tv1)
    private TextView tv1;
    @ViewInject(R.id.crm_fragment_tv2)
    private TextView tv2;
    @ViewInject(R.id.crm_fragment_tv3)
    private TextView tv3;
    @ViewInject(R.id.crm_fragment_tv4)
    private TextView tv4;
    @ViewInject(R.id.crm_fragment_tv5)
    private TextView tv5;
    @ViewInject(R.id.crm_fragment_tv6)
    private TextView tv6;
    @ViewInject(R.id.crm_fragment_tv7)
    private TextView tv7;
    @ViewInject(R.id.crm_fragment_tv8)
    private TextView tv8;
    @ViewInject(R.id.crm_fragment_tv9)
    private TextView tv9;
    @ViewInject(R.id.crm_fragment_tv10)
    private TextView tv10;
    @ViewInject(R.id.crm_fragment_tv11)
    private TextView tv11;
    @ViewInject(R.id.crm_fragment_tv12)
    private TextView tv12;

    @ViewInject(R.id.actionbar_save2)
    private TextView save;

    @ViewInject(R.id.mod_business_gridview)
    private MyGridView mGridView;
    /**
     * Local file paths picked in this session; savePic compresses each of them and uploads it as
     * file0, file1 and so on.
     */
    private ArrayList<String> mDatas = new ArrayList<String>();
    /**
     * Keys of server pictures the user removed, sent as a JSON array in savePic's deleteKeyJson.
     */
    private ArrayList<String> delPics = new ArrayList<>();
    /**
     * Grid entries: server thumbnail URLs first, then local paths. The edit-mode adapter is built
     * on this list, and the delete handlers keep it index-aligned with showBigDatas.
     */
    private ArrayList<String> showDatas = new ArrayList<>();//预览的集合
    /**
     * Full-size sources used by the preview screen; for local picks the same path as in showDatas.
     */
    private ArrayList<String> showBigDatas = new ArrayList<>();//预览的集合

    /**
     * Codes 1 and 2 select the camera and gallery branches of onActivityResult; SELECT_CUSTOMER
     * launches the customer list, whose answer is recognised by result code 101 rather than by
     * this request code.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    private static final int SELECT_CUSTOMER = 4;
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private AddPictureAdapter adapter;
    private File tempFile;
    private String srcPath, finalPath;//照片地址
    private Dialog mDialog;
    private RequestManager glide;
    /**
     * bid is the record id from the intent (0 = new record); cid is the chosen customer. The
     * remaining ids hold the current selections that save sends.
     */
    private int bid, cid, business_type, customerTypeID, followID, industryID, sourceID, levelID;

    /**
     * Option lists copied from the detail response; they stay null until a successful parseData,
     * which is why onClick checks them before opening a dialog.
     */
    private BusinessDetailBean bean;
    private ArrayList<SampleBean2> industryList;
    private ArrayList<SampleBean1> sourceList, levelList, customerTypeList;
    /**
     * Server pictures still attached, in grid order; entry i matches showDatas entry i for every i
     * below its size.
     */
    private ArrayList<BusinessDetailBean.BusinessDetail.BusinessDetailInfo.BusinessPic> pics;
    private ProgressDialog progressDialog;
    /**
     * Optional customer handed in by the caller; when present it fills the company, address, level
     * and industry fields and locks the customer-type row.
     */
    private UserMsgBean.UserMsgDetail.UserMsg potential_msg;
    /**
     * Session values read from preferences in init and added to every save and upload request.
     */
    private String uid, token;

    @ViewInject(R.id.crm_fragment_rl2)
    private RelativeLayout rl2;
    @ViewInject(R.id.crm_fragment_rl3)
    private RelativeLayout rl3;
    @ViewInject(R.id.crm_fragment_iv2)
    private ImageView iv2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path stored by onSaveInstanceState into the upload list before the views
        // are rebuilt.
        if (null != savedInstanceState){
            String imgPath = savedInstanceState.getString("imgPath");
            if (null != imgPath) {
                mDatas.add(imgPath);
            }
        }
        setContentView(R.layout.activity_business_mod);
        // Must run before any injected view is used; init and getData below depend on it.
        ViewUtils.inject(this);
        //将activity加入list
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        glide = Glide.with(this);

        // init must come before getData because the request and parseData both branch on bid,
        // which init reads from the intent.
        init();

        // When offline nothing is loaded, so the option lists stay null and the list-based rows
        // ignore taps.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            getData();
        } else {
            Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent sees a matching start and end for this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reads the session and intent extras, applies the optional customer, and sets up the picture
     * grid for add mode only; edit mode wires the grid later, in parseData, once the server
     * pictures are known.
     */
    private void init() {
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        bid = getIntent().getIntExtra("mod_business_id", 0);
        business_type = getIntent().getIntExtra("business_type", 0);
        potential_msg=(UserMsgBean.UserMsgDetail.UserMsg)getIntent().getSerializableExtra("potential_msg");
        if(null!=potential_msg){
            // Disabling the customer-type row and hiding its arrow stops the user from switching
            // type for a customer chosen by the caller; the customer's name goes into the company
            // field.
            rl2.setEnabled(false);
            iv2.setVisibility(View.INVISIBLE);
            tv4.setText(potential_msg.username);
            tv12.setText(potential_msg.city+potential_msg.address);
        }

        // Add mode starts with an empty upload list and an adapter bound to mDatas, so the grid
        // shows only pictures picked in this session.
        if (0 == bid) {
            action_bar.updateActionBarTitle(getResources().getString(R.string.business_add));
            //找到日期默认今天
            tv7.setText(CommonUtils.getTime2Day());
            //没有进展
            rl3.setVisibility(View.GONE);
            mDatas.clear();
            adapter = new AddPictureAdapter(this, mDatas, glide);
            mGridView.setAdapter(adapter);
            adapter.setOnDelPictureListener(new AddPictureAdapter.OnDelPictureListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Removes the same index from all three lists so the grid, the upload list and
                    // the preview list stay aligned; in add mode all three receive the same
                    // entries in the same order.
                    if (mDatas.size() > 0) {
                        if (mDatas != null) {
                            mDatas.remove(position);
                        }
                    }
                    showDatas.remove(position);
                    showBigDatas.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A position equal to the picture count is treated as the trailing add cell.
                    // On Android M and later, getPersimmions checks the runtime permissions before
                    // the picker opens.
                    if (position == mDatas.size()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getPersimmions();
                        } else {
                            chooseImg();
                        }
                    } else {
                        photoPreviewWrapper(position);
                    }
                }
            });
        } else {
            // No adapter is created here; parseData builds it once the record's pictures have
            // arrived.
            action_bar.updateActionBarTitle(getResources().getString(R.string.business_edit));
            rl3.setVisibility(View.GONE);
        }
    }

    private void getData() {

        HashMap<String, String> map = new HashMap<>();
        // The id is sent only in edit mode; the add form still uses the option lists from this
        // response.
        if (0 != bid) {
            map.put("id", String.valueOf(bid));
        }

        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.BUSINESS_DETAIL, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String result) {
                // The helper's request code 0 is ignored; every success goes to parseData.
                parseData(result);
            }

            @Override
            public void error(HttpException e) {
                Toast.makeText(ModBusinessActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses the body twice: first into the common wrapper to read code, then, only when code is
     * 0, into the full detail bean. Code 404 signs the user out, and any other code just shows the
     * server message.
     */
    protected void parseData(String data) {
        CommonRespBean commonRespBean = JSON.parseObject(data, CommonRespBean.class);
        if (0 == commonRespBean.code) {
            bean = JSON.parseObject(data, BusinessDetailBean.class);
            // Fresh copies of the four lists, so a repeated load replaces the old options instead
            // of appending to them.
            industryList = new ArrayList<>();
            sourceList = new ArrayList<>();
            levelList = new ArrayList<>();
            customerTypeList = new ArrayList<>();
            industryList.addAll(bean.data.industryList);
            sourceList.addAll(bean.data.sourceList);
            levelList.addAll(bean.data.levelList);
            customerTypeList.addAll(bean.data.customerType);
            if (0 != bid) {
                // Server pictures are appended to showDatas and showBigDatas in order, which makes
                // grid index i refer to pics entry i for the leading server entries.
                pics = new ArrayList<>();
                pics.addAll(bean.data.info.pic);
                for (int i = 0; i < pics.size(); i++) {
                    showDatas.add(pics.get(i).thumbUrl);
                    showBigDatas.add(pics.get(i).url);
                }
                // In edit mode init created no adapter, so the first load builds one over
                // showDatas; a later load only refreshes it.
                if(null==adapter){
                    adapter = new AddPictureAdapter(this, showDatas, glide);
                    mGridView.setAdapter(adapter);
                }else{
                    adapter.notifyDataSetChanged();
                }
                adapter.setOnDelPictureListener(new AddPictureAdapter.OnDelPictureListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Positions below pics.size() are server pictures: the key is recorded for
                        // deletion and the entry is dropped from pics, so later server items shift
                        // down with the grid. Example: pics [A,B] plus local C shows [A,B,C].
                        // Deleting 0 records A's key and leaves pics [B] and grid [B,C]. Deleting
                        // 1 then fails the test (1 < 1 is false), so only C's path is removed from
                        // mDatas by value.
                        if (position < pics.size()) {
                            if (!delPics.contains(pics.get(position).key)) {
                                delPics.add(pics.get(position).key);
                                pics.remove(position);
                            }
                        }
                        //新选的图片同时从待上传集合移除
                        if (mDatas.contains(adapter.getItem(position))) {
                            // Local picks are removed from the upload list by value, using the
                            // grid entry, because their index in mDatas differs from their grid
                            // index whenever server pictures come first.
                            mDatas.remove(adapter.getItem(position));
                        }

                        showDatas.remove(position);
                        showBigDatas.remove(position);

                        adapter.notifyDataSetChanged();
                    }
                });
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here the add cell sits after showDatas, which holds both server and
                        // local entries.
                        if (position == showDatas.size()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                getPersimmions();
                            } else {
                                chooseImg();
                            }
                        } else {
                            photoPreviewWrapper(position);
                        }
                    }
                });

                tv1.setText(bean.data.info.name);
                tv2.setText(bean.data.info.customerType);
                // The detail gives the customer type and level only as names, so their ids are
                // found by matching names in the option lists. The last match wins, and with no
                // match the field keeps its current value (0 on a first load).
                for (int i = 0; i < customerTypeList.size(); i++) {
                    if (customerTypeList.get(i).name.equals(bean.data.info.customerType)) {
                        customerTypeID = customerTypeList.get(i).id;
                    }
                }
                tv3.setText(bean.data.info.statusName);
                tv4.setText(bean.data.info.companyName);
                tv5.setText(bean.data.info.level);
                for (int i = 0; i < levelList.size(); i++) {
                    if (levelList.get(i).name.equals(bean.data.info.level)) {
                        levelID = levelList.get(i).id;
                    }
                }
                tv6.setText(bean.data.info.industry);
                // Industry, source and follower come with their ids, so no lookup is needed.
                industryID = bean.data.info.industryID;
                tv7.setText(bean.data.info.findTime);
                tv8.setText(bean.data.info.estDealMoney);
                tv9.setText(bean.data.info.estDealTime);
                tv10.setText(bean.data.info.source);
                sourceID = bean.data.info.sourceID;
                tv11.setText(bean.data.info.followName);
                followID = bean.data.info.followID;
                // cid is the customer of the stored record; save sends it only while
                // customerTypeID is non-zero.
                cid = bean.data.info.cid;
                tv12.setText(bean.data.info.address);
                et1.setText(bean.data.info.deviceStatus);
                et2.setText(bean.data.info.buyIntention);
                et3.setText(bean.data.info.competitorInfo);
                et4.setText(bean.data.info.projectDifficulty);

            } else {
                //类型
                if (customerTypeList.size() > 0) {
                    // Add-mode defaults take the first entry of each list; an empty list leaves
                    // that id at 0 and the field blank.
                    customerTypeID = customerTypeList.get(0).id;
                    tv2.setText(customerTypeList.get(0).name);
                }
                //客户
                if(null!=potential_msg){
                    // A caller-supplied customer overrides the default level and industry with its
                    // own values.
                    levelID=potential_msg.userValueID;
                    tv5.setText(potential_msg.userValue);
                    industryID=potential_msg.industryID;
                    tv6.setText(potential_msg.industry);
                }else{
                    //价值
                    if (levelList.size() > 0) {
                        levelID = levelList.get(0).id;
                        tv5.setText(levelList.get(0).name);
                    }
                    if (industryList.size() > 0) {
                        industryID = industryList.get(0).id;
                        tv6.setText(industryList.get(0).industry);
                    }
                }
                //来源
                if (sourceList.size() > 0) {
                    // The source default applies both with and without a caller-supplied customer.
                    sourceID = sourceList.get(0).id;
                    tv10.setText(sourceList.get(0).name);
                }
            }
        } else if (404 == commonRespBean.code) {
            // Code 404 is treated as a sign-out: the stored mobile is cleared, the login screen
            // opens and this screen closes.
            Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            this.finish();
        } else {
            Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ViewUtils binds these ids to this method during inject; a listed id with no case below does
     * nothing when tapped.
     */
    @OnClick({R.id.actionbar_back, R.id.actionbar_save2,
            R.id.crm_fragment_rl1, R.id.crm_fragment_rl2, R.id.crm_fragment_rl3,
            R.id.crm_fragment_rl4, R.id.crm_fragment_rl5, R.id.crm_fragment_rl6,
            R.id.crm_fragment_rl7, R.id.crm_fragment_rl8, R.id.crm_fragment_rl9,
            R.id.crm_fragment_rl10, R.id.crm_fragment_rl11, R.id.crm_fragment_rl12,})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back://返回
                CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
                break;
            // Each text row opens SingleInputActivity with its own input_type and request code.
            // The edited text returns under result code 2001–2004 and is routed by result code in
            // onActivityResult.
            case R.id.crm_fragment_rl1:
                Intent intent1 = new Intent(this, SingleInputActivity.class);
                intent1.putExtra("input_type", 1);
                intent1.putExtra("input_content", tv1.getText().toString().trim());
                startActivityForResult(intent1, 1001);
                break;
            case R.id.crm_fragment_rl2:
                if (null != customerTypeList) {
                    showNewSingleDialog(customerTypeList, 2);
                }
                break;
            case R.id.crm_fragment_rl4:
                // With customer type 0 the company name is typed in freely; any other type makes
                // the user choose an existing customer, whose id and name come back under result
                // code 101.
                if (0 == customerTypeID) {
                    Intent intent2 = new Intent(this, SingleInputActivity.class);
                    intent2.putExtra("input_type", 2);
                    intent2.putExtra("input_content", tv4.getText().toString().trim());
                    startActivityForResult(intent2, 1002);
                } else {
                    Intent intent2 = new Intent(this, UserManageActivity2.class);
                    intent2.putExtra("which_custom", 3);
                    startActivityForResult(intent2, SELECT_CUSTOMER);
                }
                break;
            case R.id.crm_fragment_rl5:
                if (null != levelList) {
                    showNewSingleDialog(levelList, 5);
                }
                break;
            case R.id.crm_fragment_rl6:
                if (null != industryList) {
                    showNewSingleDialogForIndustry(industryList);
                }
                break;
            case R.id.crm_fragment_rl7://选择时间
                showTimePicker(tv7);
                break;
            case R.id.crm_fragment_rl8:
                Intent intent3 = new Intent(this, SingleInputActivity.class);
                intent3.putExtra("input_type", 3);
                intent3.putExtra("input_content", tv8.getText().toString().trim());
                startActivityForResult(intent3, 1003);
                break;
            case R.id.crm_fragment_rl9://选择时间
                showTimePicker(tv9);
                break;
            case R.id.crm_fragment_rl10:
                if (null != sourceList) {
                    showNewSingleDialog(sourceList, 10);
                }
                break;
            case R.id.crm_fragment_rl11:
                Intent intent5 = new Intent(this, EmployeeActivityOld.class);
                intent5.putExtra("select_employee", 2);
                // Request code 3 is not one of the photo cases; the chosen staff member is
                // recognised by result code 102.
                startActivityForResult(intent5, 3);
                break;
            case R.id.crm_fragment_rl12:
                Intent intent6 = new Intent(this, SingleInputActivity.class);
                intent6.putExtra("input_type", 4);
                intent6.putExtra("input_content", tv12.getText().toString().trim());
                startActivityForResult(intent6, 1004);
                break;
            case R.id.actionbar_save2:
                // The checks run in order: name, company, find date, and then, only when an
                // expected deal date is set, checkTime3 on the pair. The first failure shows its
                // message and stops before save.
                if (TextUtils.isEmpty(tv1.getText().toString().trim())) {
                    Toast.makeText(this, R.string.input_business_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tv4.getText().toString().trim())) {
                    Toast.makeText(this, R.string.input_company_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tv7.getText().toString().trim())) {
                    Toast.makeText(this, R.string.input_find_time, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(tv9.getText().toString().trim())) {
                    if (!CommonUtils.checkTime3(tv7.getText().toString(), tv9.getText().toString())) {
                        Toast.makeText(this, R.string.business_time_wrong, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                save();
                break;
        }
    }

    private void chooseImg() {
        choicePhotoWrapper();
    }

    /**
     * The photo sources are handled by request code first. After that, the text and selection
     * results are matched by result code alone, whatever request started them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    // The gallery URI is resolved through the content resolver to a file path,
                    // then compressed (quality argument 50) into a timestamp-named file under
                    // external temp. That new path goes into all three lists.
                    Uri originalUri = data.getData();
                    Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
                    cursor.moveToFirst();
                    srcPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
                    String str = sdf.format(new Date());
                    String filePath = CommonUtils.compressImage(srcPath, Environment.getExternalStorageDirectory() + "/temp/" + str + ".jpg", 50);
                    mDatas.add(filePath);
                    showDatas.add(filePath);
                    showBigDatas.add(filePath);
                }
                break;
            case PHOTO_REQUEST_CAREMA:
                // Decoding the camera file tests whether a readable image was written; a null
                // bitmap returns early and skips the result-code handling below.
                Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                if (bitmap != null) {
                    finalPath = null;
                    finalPath = tempFile.getAbsolutePath();
                    mDatas.add(finalPath);
                    showDatas.add(finalPath);
                    showBigDatas.add(finalPath);
                    // Builds the adapter over showDatas if no screen setup has made one yet;
                    // otherwise it only refreshes the grid.
                    if(null==adapter){
                        adapter = new AddPictureAdapter(this, showDatas, glide);
                        mGridView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    return;
                }
                break;
        }
        if (101 == resultCode) {
            // Result 101 carries the chosen customer's id and name, which replace cid and the
            // company field.
            int cid = data.getIntExtra("select_user_id", 0);
            String select_customer_name = data.getStringExtra("select_user_name");
            this.cid = cid;
            tv4.setText(select_customer_name);
        } else if (102 == resultCode) {//跟进人
            if (data != null) {
                Bundle bundle = data.getExtras();
                EmployeeListBean.EmployeeList.EmployeeData.StaffListBean staff = bundle.getParcelable("staff");
                // The staff id arrives as a string and is parsed to an int for followID; a
                // non-numeric id would throw here.
                followID = Integer.valueOf(staff.id);
                tv11.setText(staff.name);
            }
        } else if (2001 == resultCode) {//业务名称
            if (data == null) {
                return;
            }
            String complete_content = data.getStringExtra("complete_content");
            tv1.setText(complete_content);
        } else if (2002 == resultCode) {//公司名称
            if (data == null) {
                return;
            }
            String complete_content = data.getStringExtra("complete_content");
            tv4.setText(complete_content);
        } else if (2003 == resultCode) {//预计成交金额
            if (data == null) {
                return;
            }
            String complete_content = data.getStringExtra("complete_content");
            tv8.setText(complete_content);
        } else if (2004 == resultCode) {//地点
            if (data == null) {
                return;
            }
            String complete_content = data.getStringExtra("complete_content");
            tv12.setText(complete_content);
        } else if (Activity.RESULT_OK == resultCode && REQUEST_CODE_CHOOSE_PHOTO == requestCode) {
            // Picker results are appended to the upload, grid and preview lists, so new picks land
            // after any server pictures.
            mDatas.addAll(BGAPhotoPickerActivity.getSelectedImages(data));
            showDatas.addAll(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            showBigDatas.addAll(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            adapter.notifyDataSetChanged();
        }
    }

    //展示单选页面
    private void showNewSingleDialog(final List<SampleBean1> list, final int type) {
        // One bottom sheet serves three fields; type selects which field and id the tapped entry
        // updates (2 customer type, 5 level, 10 source).
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog = createBottomDialog(this, view);
        ListView listView = (ListView) view.findViewById(R.id.single_lv);
        SingleSelectAdapter adapter = new SingleSelectAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case 2:
                        tv2.setText(list.get(position).name);
                        customerTypeID = list.get(position).id;
                        // The company field means different things per type (typed name versus
                        // chosen customer, see the rl4 branch in onClick), so a type change clears
                        // it.
                        tv4.setText("");//切换类型后清空公司名称
                        break;
                    case 5:
                        tv5.setText(list.get(position).name);
                        levelID = list.get(position).id;
                        break;
                    case 10:
                        tv10.setText(list.get(position).name);
                        sourceID = list.get(position).id;
                        break;
                }
                // The listener dismisses whatever mDialog holds, which is the sheet this call just
                // stored there.
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    //行业单独处理
    private void showNewSingleDialogForIndustry(final List<SampleBean2> list) {
        // The industry list uses a different bean whose label is in industry rather than name, so
        // it has its own adapter and handler.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog = createBottomDialog(this, view);
        ListView listView = (ListView) view.findViewById(R.id.single_lv);
        SingleSelectAdapterForIndustry adapter = new SingleSelectAdapterForIndustry(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv6.setText(list.get(position).industry);
                industryID = list.get(position).id;
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    //保存
    private void save() {
        // The save button stays disabled until the request fails, the server returns an error, or
        // the screen finishes, which blocks duplicate submissions.
        CommonUtils.canClick(this, save, false);
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        RequestParams params = new RequestParams();
        // params is what gets posted; map exists only to compute the signature. Both must carry
        // the same keys and values, so a field added to one must be added to the other.
        HashMap<String, String> map = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(this));
        // An empty push client id, or the literal string "null", is sent as an empty device id.
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(this)) || "null".equals(PushManager.getInstance().getClientid(this))) {
            params.addBodyParameter(RequestConstants.DEVICEID, "");
        } else {
            params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(this));
        }
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        params.addBodyParameter("name", tv1.getText().toString().trim());//业务名称
        params.addBodyParameter("customerTypeID", String.valueOf(customerTypeID));//客户类型
        params.addBodyParameter("companyName", tv4.getText().toString().trim());//公司名称
        params.addBodyParameter("estDealTime", tv9.getText().toString().trim());//预计成交日期
        params.addBodyParameter("estDealMoney", tv8.getText().toString().trim());//预计成交金额
        params.addBodyParameter("findTime", tv7.getText().toString().trim());//发现日期
        params.addBodyParameter("levelID", String.valueOf(levelID));//客户价值
        params.addBodyParameter("industryID", String.valueOf(industryID));//行业
        params.addBodyParameter("sourceID", String.valueOf(sourceID));//来源
        params.addBodyParameter("businessType", String.valueOf(business_type));
        // cid is sent only for a non-zero customer type, matching onClick, where type 0 means the
        // company name was typed rather than chosen.
        if (0 != customerTypeID) {
            params.addBodyParameter("cid", String.valueOf(cid));//客户id
        }
        if (0 != bid) {
            params.addBodyParameter("id", String.valueOf(bid));//业务id，修改传
        }
        // Optional values are sent only when set, so an unset follower (0) or a blank text field
        // is left out of both params and map.
        if (0 != followID) {
            params.addBodyParameter("followID", String.valueOf(followID));//跟进人
        }
        if (!TextUtils.isEmpty(tv12.getText().toString().trim())) {
            params.addBodyParameter("address", tv12.getText().toString().trim());//地址
        }
        if (!TextUtils.isEmpty(et1.getText().toString().trim())) {
            params.addBodyParameter("deviceStatus", et1.getText().toString().trim());//设备状况
        }
        if (!TextUtils.isEmpty(et2.getText().toString().trim())) {
            params.addBodyParameter("buyIntention", et2.getText().toString().trim());//购买意向
        }
        if (!TextUtils.isEmpty(et3.getText().toString().trim())) {
            params.addBodyParameter("competitorInfo", et3.getText().toString().trim());//竞争对手信息
        }
        if (!TextUtils.isEmpty(et4.getText().toString().trim())) {
            params.addBodyParameter("projectDifficulty", et4.getText().toString().trim());//项目难点
        }

        map.put(RequestConstants.DEVICE, String.valueOf(1));
        map.put(RequestConstants.VERSION, AppUtils.getVersion(this));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(this)) || "null".equals(PushManager.getInstance().getClientid(this))) {
            map.put(RequestConstants.DEVICEID, "");
        } else {
            map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(this));
        }
        map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(ModBusinessActivity.this));
        map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
        map.put(RequestConstants.TOKEN, token);
        map.put(RequestConstants.UID, uid);
        map.put(RequestConstants.PHONECODE, "86");
        map.put(RequestConstants.APPTYPE, "1");
        map.put("name", tv1.getText().toString().trim());//业务名称
        map.put("customerTypeID", String.valueOf(customerTypeID));//客户类型
        map.put("companyName", tv4.getText().toString().trim());//公司
        map.put("estDealTime", tv9.getText().toString().trim());//预计成交时间
        map.put("estDealMoney", tv8.getText().toString().trim());//预计成交金额
        map.put("findTime", tv7.getText().toString().trim());//发现时间
        map.put("levelID", String.valueOf(levelID));//用户价值
        map.put("industryID", String.valueOf(industryID));//行业
        map.put("sourceID", String.valueOf(sourceID));//来源
        map.put("businessType", String.valueOf(business_type));
        if (0 != customerTypeID) {
            map.put("cid", String.valueOf(cid));//客户id
        }
        if (0 != bid) {
            map.put("id", String.valueOf(bid));//只编辑
        }
        if (0 != followID) {
            map.put("followID", String.valueOf(followID));//跟进人
        }
        if (!TextUtils.isEmpty(tv12.getText().toString().trim())) {
            map.put("address", tv12.getText().toString().trim());//地址
        }
        if (!TextUtils.isEmpty(et1.getText().toString().trim())) {
            map.put("deviceStatus", et1.getText().toString().trim());//设备状况
        }
        if (!TextUtils.isEmpty(et2.getText().toString().trim())) {
            map.put("buyIntention", et2.getText().toString().trim());//购买意向
        }
        if (!TextUtils.isEmpty(et3.getText().toString().trim())) {
            map.put("competitorInfo", et3.getText().toString().trim());//竞争对手信息
        }
        if (!TextUtils.isEmpty(et4.getText().toString().trim())) {
            map.put("projectDifficulty", et4.getText().toString().trim());//项目难点
        }
        // A checkToken saved in preferences takes precedence; the built-in constant is the
        // fallback. The digest of the map plus this token becomes the signature field.
        String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
        if (TextUtils.isEmpty(checkToken)) {
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        String signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + checkToken);
        params.addBodyParameter(RequestConstants.SIGNATURE, signature);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.BUSINESS_SAVE, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ModBusinessActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                CommonUtils.canClick(ModBusinessActivity.this, save, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                CommonRespBean commonRespBean = JSON.parseObject(data, CommonRespBean.class);
                if (0 == commonRespBean.code) {
                    // The response carries the record id, which is new in add mode and is needed
                    // to attach pictures to the right record.
                    UploadPicBean picBean = JSON.parseObject(data, UploadPicBean.class);
                    int id = picBean.data.id;
                    // The upload call runs only when something was added or removed. Without it,
                    // the screen finishes with result 1001; after an upload it finishes with 1000.
                    if (mDatas.size() > 0 || delPics.size() > 0) {
                        showLoading();
                        savePic(id);
                    } else {
                        CommonUtils.canClick(ModBusinessActivity.this, save, true);
                        Toast.makeText(ModBusinessActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                        setResult(1001);
                        ModBusinessActivity.this.finish();
                    }
                } else {
                    Toast.makeText(ModBusinessActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                    CommonUtils.canClick(ModBusinessActivity.this, save, true);
                }
            }
        });
    }

    /**
     * Sends picture additions and deletions for record id in one multipart request; the signature
     * covers only the text fields, not the files.
     */
    private void savePic(final int id) {
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, String> map = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(this));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(this)) || "null".equals(PushManager.getInstance().getClientid(this))) {
            params.addBodyParameter(RequestConstants.DEVICEID, "");
        } else {
            params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(this));
        }
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        params.addBodyParameter("id", String.valueOf(id));//业务id
        params.addBodyParameter("from", "business");//type
        if (delPics.size() > 0) {
            params.addBodyParameter("deleteKeyJson", JSON.toJSONString(delPics));
        }

        map.put(RequestConstants.DEVICE, String.valueOf(1));
        map.put(RequestConstants.VERSION, AppUtils.getVersion(this));
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(this)) || "null".equals(PushManager.getInstance().getClientid(this))) {
            map.put(RequestConstants.DEVICEID, "");
        } else {
            map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(this));
        }
        map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
        map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(this));
        map.put(RequestConstants.TOKEN, token);
        map.put(RequestConstants.UID, uid);
        map.put(RequestConstants.PHONECODE, "86");
        map.put(RequestConstants.APPTYPE, "1");
        map.put("id", String.valueOf(id));
        map.put("from", "business");
        if (delPics.size() > 0) {
            map.put("deleteKeyJson", JSON.toJSONString(delPics));
        }
        String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
        if (TextUtils.isEmpty(checkToken)) {
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        //加密
        String signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + checkToken);
        // The files are added after the signature because they are not part of the signed map.
        params.addBodyParameter(RequestConstants.SIGNATURE, signature);
        //本地图片统一压缩后上传
        for (int i = 0; i < mDatas.size(); i++) {
            // Each local picture is compressed into the app cache directory, named by its index
            // plus the original extension. Example: ".../b.png" at index 2 becomes cache + "2.png"
            // and is sent as field file2.
            File file = new File(CommonUtils.compressImage(mDatas.get(i), MyApplication3.getInstance().mCacheImgPath + i + mDatas.get(i).substring(mDatas.get(i).lastIndexOf("."), mDatas.get(i).length()), 50));
            params.addBodyParameter("file" + i, file);
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.UPLOAD_PIC, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ModBusinessActivity.this, R.string.upload_fail, Toast.LENGTH_SHORT).show();
                hideLoading();
                CommonUtils.canClick(ModBusinessActivity.this, save, true);
                // The cache directory is wiped after a network failure and after a successful
                // upload, so compressed copies from an earlier attempt don't pile up.
                CommonUtils.deleteAllFiles(new File(MyApplication3.getInstance().mCacheImgPath));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                CommonRespBean commonRespBean = JSON.parseObject(data, CommonRespBean.class);
                if (0 == commonRespBean.code) {
                    hideLoading();
                    CommonUtils.canClick(ModBusinessActivity.this, save, true);
                    Toast.makeText(ModBusinessActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    CommonUtils.deleteAllFiles(new File(MyApplication3.getInstance().mCacheImgPath));
                    // Result 1000 tells the caller that pictures changed as well as the record.
                    setResult(1000);
                    finish();
                } else {
                    Toast.makeText(ModBusinessActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                    hideLoading();
                    CommonUtils.canClick(ModBusinessActivity.this, save, true);
                }
            }
        });
    }

    private void showTimePicker(final TextView tv) {
        // The picker opens on today. Its zero-based month goes straight into Calendar.MONTH, and
        // the result is written to the given field as yyyy-MM-dd.
        final Calendar calendar = Calendar.getInstance();
        YearPickerDialog datePickerDialog = new YearPickerDialog(this, 3, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateTime = CommonUtils.clanderTodatetime(calendar, "yyyy-MM-dd");
                tv.setText(dateTime);
            }
        },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Builds a title-less dialog pinned to the bottom, stretched to the full screen width,
     * animated from the bottom, and closed by a tap outside it.
     */
    private Dialog createBottomDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.BoDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimFromBottom);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.width = dm.widthPixels;
        dialogWindow.setAttributes(layoutParams);
        return dialog;
    }

    private void showLoading() {
        // Any dialog already showing is closed first, so only one progress dialog exists; it
        // cannot be cancelled because the upload callbacks are what hide it.
        hideLoading();
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.submiting));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the last gallery source path so onCreate can put it back into the upload list
        // after the activity is recreated.
        outState.putString("imgPath",srcPath);
    }

    private static final int REQUEST_CODE_CHOOSE_PHOTO = 33;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 34;
    /**
     * While true, the picker is given a directory for camera shots, which lets the user take a
     * photo from inside the picker.
     */
    private boolean mTakePhoto=true;



    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Routes the layout's add cell into the same permission-checked picker path as the grid.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    /**
     * EasyPermissions calls this method again when request 30 is granted, so the picker opens
     * without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            // The picker limit is 8 minus the pictures already shown; with 3 in the grid, up to 5
            // more can be chosen.
            Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(this, mTakePhoto ? takePhotoDir : null, 8 - showDatas.size(), null, false);
            startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 30;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 35;
    /**
     * Remembers the tapped picture so the no-argument preview wrapper can reopen it after
     * permission is granted.
     */
    private int mPreviewPosition;


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, R.string.refuse_picture_permission, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * EasyPermissions invokes the annotated method with no arguments, so this overload replays the
     * last preview position.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        photoPreviewWrapper(mPreviewPosition);
    }

    /**
     * One picture opens the single-photo preview and several open the list at the tapped index;
     * with no pictures nothing opens. Downloads from the preview go to a folder on external
     * storage.
     */
    private void photoPreviewWrapper(int postion) {
        mPreviewPosition = postion;
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (showBigDatas.size() == 1) {
                startActivity(BGAPhotoPreviewActivity.newIntent(this, new File(Environment.getExternalStorageDirectory() + "/fentevik"), showBigDatas.get(postion)));
            } else if (showBigDatas.size() > 1) {
                startActivity(BGAPhotoPreviewActivity.newIntent(this, new File(Environment.getExternalStorageDirectory() + "/fentevik"), showBigDatas, postion));
            }
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always shows the exit confirmation and consumes the event, so the default
        // handling does not finish the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//点击android 返回键
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Collects whichever of camera and storage permissions are missing. With none missing it goes
     * on to chooseImg; otherwise it asks for only the missing ones under code 127, handled in
     * onRequestPermissionsResult.
     */
    @TargetApi(23)
    private void getPersimmions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            final int SDK_PERMISSION_REQUEST = 127;
            ArrayList<String> permissions = new ArrayList<String>();
            if (checkSelfPermission(permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission.CAMERA);
            }
            if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() <= 0) {
                if (checkSelfPermission(permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    chooseImg();
                }
            } else {
                String[] strings = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    strings[i] = permissions.get(i);
                }
                requestPermissions(strings, SDK_PERMISSION_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to EasyPermissions so its granted and denied callbacks and the
        // @AfterPermissionGranted reruns fire for codes 30 and 35.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        final int SDK_PERMISSION_REQUEST = 127;
        if (requestCode == SDK_PERMISSION_REQUEST) {
            // Only the first result is checked. Example: camera listed first, granted, storage
            // denied gives grantResults[0] granted, so chooseImg runs and EasyPermissions asks for
            // storage again under code 30.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseImg();
            } else {
                Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
            }
        }
    }
}

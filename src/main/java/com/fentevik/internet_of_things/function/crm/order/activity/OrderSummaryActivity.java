/*
 * Collects a completion summary for an order: required text, a time no more than 30 days back, and
 * up to nine photos. Photos are added through a picker that first needs storage and camera
 * permissions. The grid's current paths are mirrored into mUpLoadImages after every add, delete or
 * preview. Submitting compresses each photo into the app image cache and sends it as a multipart
 * upload with the order fields. This activity is also the HTTP callback. A reply with code 0 opens
 * the device service setting screen and returns RESULT_OK, and the cached copies are then deleted.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.ServiceSettingActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.httphelp.ProgressDialogUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 
 * 总结照片页
 */

public class OrderSummaryActivity extends BaseActivity implements HttpCallBackListener, EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate, OnDateSetListener{

    private static final String EXTRA_MOMENT = "EXTRA_MOMENT";

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.snpl_moment_add_photos)
    private BGASortableNinePhotoLayout mPhotosSnpl;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.ll_complete_time)
    LinearLayout ll_complete_time;
    @ViewInject(R.id.tv_complete_time)
    TextView tv_complete_time;

    /**
     * The permission prompt's request code shares the value 1 with REQUEST_CODE_CHOOSE_PHOTO
     * without clashing, because permission results arrive in onRequestPermissionsResult and picker
     * results in onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    /**
     * Grid settings applied to mPhotosSnpl in initViewListener; the maximum also limits how many
     * photos the picker may add.
     */
    private int mMaxItemCount = 9; //最多上传图片
    private boolean mTakePhoto = true; //是否拍照,数据源
    private boolean mEditable = true; //是否可增删
    private boolean mPlus = true; //＋号键
    private boolean mSortable = true; //九宫格拖拽
    /**
     * Mirror of the grid's paths, refreshed after every add, delete or preview. It stays null
     * until the first change, and submitOrderActive then sends no files.
     */
    private ArrayList<String> mUpLoadImages; //上传图片集合
    private TimePickerDialog mTimePickerDialog;

    /**
     * State code from the "active" extra, defaulting to 9.
     */
    private int active;
    /**
     * Device id string from the launching intent. After a successful submit it is parsed to an int
     * for ServiceSettingActivity, with 0 used when it is empty or absent.
     */
    private String device_id;
    private String order_id;
    /**
     * Created anew on each submit and closed by every callback, so the callbacks depend on
     * submitOrderActive having run first.
     */
    private ProgressDialogUtils dialogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_summary;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        isEdit = true;
        tv_title.setText(getResources().getString(R.string.complete_conclusion));
        tv_complete_time.setText(TimeUtils.getStrTimeMinu(System.currentTimeMillis()));
        order_id = getIntent().getStringExtra("order_id");
        device_id = getIntent().getStringExtra("device_id");
        active = getIntent().getIntExtra("active", 9);
    }

    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_complete_time.setOnClickListener(this);
        // The grid must be configured and given this delegate here, or its add, delete and tap
        // events would not reach the callbacks below.
        mPhotosSnpl.setMaxItemCount(mMaxItemCount);
        mPhotosSnpl.setEditable(mEditable);
        mPhotosSnpl.setPlusEnable(mPlus);
        mPhotosSnpl.setSortable(mSortable);
        mPhotosSnpl.setDelegate(this);

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back){
            onBackPressed();
        }else if (i == R.id.tv_submit){
            // An empty summary is rejected before the button is disabled, so the button stays
            // usable for another try.
            if (TextUtils.isEmpty(et_content.getText())){
                Toast.makeText(getApplicationContext(), R.string.enter_content, Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabled against double submission; success, error and failure each enable it again.
            tv_submit.setEnabled(false);
            submitOrderActive();

        }else if (i == R.id.ll_complete_time){
            long mCurrentMillseconds = System.currentTimeMillis();
            // A fresh picker on every tap bounds the choice from 30 days before the tap
            // (2,592,000,000 ms, computed as long) up to the tap itself; the result arrives in
            // onDateSet.
            mTimePickerDialog = new TimePickerDialog.Builder()
                    .setCallBack(this)
                    .setCancelStringId(getResources().getString(R.string.cancle))
                    .setSureStringId(getResources().getString(R.string.sure))
                    .setTitleStringId(getResources().getString(R.string.time))
                    .setToolBarTextColor(getResources().getColor(R.color.login_button_color))
                    .setCyclic(false)
                    .setMinMillseconds(mCurrentMillseconds - 30*24*60*60*1000l)
                    .setCurrentMillseconds(mCurrentMillseconds)
                    .setMaxMillseconds(mCurrentMillseconds)
                    .setThemeColor(getResources().getColor(R.color.bg_color))
                    .setType(Type.ALL)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.home_status_color))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.login_button_color))
                    .setWheelItemTextSize(12)
                    .build();
            mTimePickerDialog.show(getSupportFragmentManager(), "TimePickerDialogFragment");
        }
    }

    /**
     * 提交完成总结
     */
    private void submitOrderActive() {
        // The progress dialog is shown first because each photo is compressed synchronously on
        // this thread before the upload starts.
        dialogUtils = new ProgressDialogUtils(this);
        dialogUtils.showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("active", String.valueOf(active));
        params.put("reason", et_content.getText().toString());
        params.put("act_time", tv_complete_time.getText().toString());
        Map<String, File> images = new HashMap<>();
        if (mUpLoadImages != null){
            for (int i = 0; i < mUpLoadImages.size(); i++){
                // Each photo is compressed into the app's image cache under its index plus its
                // original extension. For example, index 2 of "/x/p.jpg" becomes the cache path +
                // "2" + ".jpg". The 50 is passed to compressImage as given.
                File file = new File(CommonUtils.compressImage(mUpLoadImages.get(i),
                        MyApplication3.getInstance().mCacheImgPath + i
                                + mUpLoadImages.get(i).substring(mUpLoadImages.get(i).lastIndexOf("."), mUpLoadImages.get(i).length())
                        , 50));
                // Files are keyed file0, file1 and so on, in grid order.
                images.put("file" + i, file);
            }
        }
        // This activity is the listener, so the reply arrives in success, error or failure below.
        HttpUtils.requestNormalImgs(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.ORDER_ACTIVE, params, images, 1, this);
    }

    private Dialog createBottomDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.BoDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimFromBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        lp.width = displayMetrics.widthPixels;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void success(int statusCode, String response) {
        // The button and progress dialog are reset before parsing, so they recover even when the
        // body does not parse.
        tv_submit.setEnabled(true);
        LogUtils.i("order active response:" + response);
        dialogUtils.closeProgressDialog();
        CommonRespBean deviceRespBean = JSON.parseObject(response,
                CommonRespBean.class);
        if (deviceRespBean == null) {
            return;
        }
        // Code 0 opens the service setting screen for the device and returns RESULT_OK to the
        // caller. Any other code shows the server message, if there is one, and keeps this screen
        // open for another try.
        if (deviceRespBean.code == 0) {
            //跳转设备服务设置页面
            Intent intent = new Intent(getApplicationContext(), ServiceSettingActivity.class);
            intent.putExtra("air_id", !TextUtils.isEmpty(device_id) ? Integer.valueOf(device_id) : 0);
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } else {
            if (!TextUtils.isEmpty(deviceRespBean.msg))
                Toast.makeText(getApplicationContext(), deviceRespBean.msg, Toast.LENGTH_SHORT).show();
        }
        // After a parsed reply the compressed copies are removed from the cache folder; error and
        // failure clear it the same way.
        CommonUtils.deleteAllFiles(new File(MyApplication3.getInstance().
                mCacheImgPath));
    }

    @Override
    public void error(int statusCode) {
        tv_submit.setEnabled(true);
        dialogUtils.closeProgressDialog();
        CommonUtils.deleteAllFiles(new File(MyApplication3.getInstance().
                mCacheImgPath));
    }

    @Override
    public void failure() {
        tv_submit.setEnabled(true);
        dialogUtils.closeProgressDialog();
        CommonUtils.deleteAllFiles(new File(MyApplication3.getInstance().
                mCacheImgPath));
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The add tile goes through the permission wrapper rather than starting the picker
        // directly.
        choicePhotoWrapper();

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The grid holds the real list; the upload list is re-read from it after the removal.
        mPhotosSnpl.removeItem(position);
        mUpLoadImages = mPhotosSnpl.getData();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The preview opens on the tapped position, with the current paths as both the full and
        // the selected set. Its result replaces the grid in onActivityResult.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this,
                mPhotosSnpl.getMaxItemCount(), models, models,
                position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }


    /**
     * 启动相册选择图片（带权限管理-AfterPermission）
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        // Storage write access and camera access are both needed, because the picker may save new
        // camera shots under BGAPhotoPickerTakePhoto on external storage. Without them,
        // EasyPermissions asks with an explanation string, and the annotation makes it call this
        // method again once both are granted.
        String[] perms = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            // The picker may fill only the free slots: with 9 allowed and 4 already in the grid,
            // at most 5 more.
            Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(this,
                    mTakePhoto ? takePhotoDir : null,
                    mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null,
                    false);
            startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.choose_pic_permission),
                    REQUEST_CODE_PERMISSION_PHOTO_PICKER,
                    perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
            String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions route the outcome to onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //图片选择不用处理权限授予成功
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //权限被拒绝
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            // A denial only shows a notice. The grid is unchanged, and a later add tap runs the
            // permission check again.
            Toast.makeText(this, R.string.refuse_picture_permission, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are appended only when the picker returned RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
            mUpLoadImages = mPhotosSnpl.getData();
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            mUpLoadImages = mPhotosSnpl.getData();
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Only the label changes; submitOrderActive sends its text as act_time.
        tv_complete_time.setText(TimeUtils.getStrTimeMinu(millseconds));
    }
}

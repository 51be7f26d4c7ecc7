/*
 * Records an "arrived" activity for one order: the user writes a required note, picks a completion
 * time within the last 30 days and attaches up to nine photos from a sortable grid. loadData reads
 * the order id and activity code from the launching intent. Grid callbacks open the photo picker
 * or the preview, and their results are copied into mUpLoadImages. Submitting disables the button,
 * compresses each photo into the app's image cache folder and posts everything as one multipart
 * request. Each of the three HTTP callbacks re-enables the button, closes the progress dialog and
 * empties that cache folder.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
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
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.activity.takephoto.CustomHelper;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.httphelp.ProgressDialogUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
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
 * One activity receives view clicks, HTTP results, runtime-permission results, photo-grid events
 * and date picks, so state such as the grid and the progress dialog is shared across all of these
 * callbacks.
 */
public class OrderArriveActivity extends BaseActivity implements HttpCallBackListener, EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate, OnDateSetListener {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.tv_complete_time)
    TextView tv_complete_time;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;
    @ViewInject(R.id.ll_complete_time)
    LinearLayout ll_complete_time;


    /**
     * Created anew on every submit, and the HTTP callbacks close it, so those callbacks rely on
     * submitOrderActive having run first.
     */
    private ProgressDialogUtils dialogUtils;

    private static final String EXTRA_MOMENT = "EXTRA_MOMENT";

    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    @ViewInject(R.id.snpl_moment_add_photos)
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private Dialog mDialog;

    private TimePickerDialog mTimePickerDialog;
    /**
     * Mirrors the grid's data after each add, delete or preview result; it stays null until the
     * first change, and then submit attaches no files.
     */
    private ArrayList<String> mUpLoadImages;
    /**
     * Caps the grid, and the picker is only offered the slots still free.
     */
    private int mMaxItemCount = 9;
    private boolean mTakePhoto = true;
    private boolean mEditable = true;
    private boolean mPlus = true;
    private boolean mSortable = true;

    private String order_id;
    /**
     * Sent to the server as text; when the intent carries no "active" extra it is 10.
     */
    private int active;
    private CustomHelper customHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_arrive;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        isEdit = true;
        tv_title.setText(getResources().getString(R.string.arrived));
        // The default completion time is the current moment formatted by TimeUtils.getStrTimeMinu,
        // the same format onDateSet writes later.
        tv_complete_time.setText(TimeUtils.getStrTimeMinu(System.currentTimeMillis()));
        order_id = getIntent().getStringExtra("order_id");
        active = getIntent().getIntExtra("active", 10);
        customHelper = CustomHelper.of();
    }

    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_complete_time.setOnClickListener(this);
        // The grid's limits and flags are set here, before the delegate is attached.
        mPhotosSnpl.setMaxItemCount(mMaxItemCount);
        mPhotosSnpl.setEditable(mEditable);
        mPhotosSnpl.setPlusEnable(mPlus);
        mPhotosSnpl.setSortable(mSortable);
        mPhotosSnpl.setDelegate(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_complete_time:
                // now is read once so the minimum, initial and maximum of the picker share one
                // instant. The 30-day span is 30*24*60*60 = 2,592,000 seconds times 1000l; the
                // long last factor widens the product, so 2,592,000,000 ms exceeds the int limit
                // without overflowing.
                long now = System.currentTimeMillis();
                // the time can be picked within the last 30 days
                mTimePickerDialog = new TimePickerDialog.Builder()
                        .setCallBack(this)
                        .setCancelStringId(getResources().getString(R.string.cancle))
                        .setSureStringId(getResources().getString(R.string.sure))
                        .setTitleStringId(getResources().getString(R.string.time))
                        .setToolBarTextColor(getResources().getColor(R.color.login_button_color))
                        .setCyclic(false)
                        .setMinMillseconds(now - 30 * 24 * 60 * 60 * 1000l)
                        .setCurrentMillseconds(now)
                        .setMaxMillseconds(now)
                        .setThemeColor(getResources().getColor(R.color.bg_color))
                        .setType(Type.ALL)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.home_status_color))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.login_button_color))
                        .setWheelItemTextSize(12)
                        .build();
                // The chosen time returns through onDateSet, because this activity is the dialog's
                // callback.
                mTimePickerDialog.show(getSupportFragmentManager(), "TimePickerDialogFragment");
                break;
            case R.id.tv_submit:
                // An empty note shows a toast and returns before the button is disabled, so no
                // request is sent.
                if (TextUtils.isEmpty(et_content.getText())) {
                    Toast.makeText(getApplicationContext(), R.string.enter_content, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabling stops a second submit while one is in flight; success, error and
                // failure each enable it again.
                tv_submit.setEnabled(false);
                submitOrderActive();

                break;
        }

    }

    /**
     * 订单回访、回单
     */
    private void submitOrderActive() {
        dialogUtils = new ProgressDialogUtils(OrderArriveActivity.this);
        dialogUtils.showProgressDialog();

        Map<String, String> properties = new HashMap<>();
        properties.put("order_id", order_id);
        properties.put("active", active + "");
        properties.put("reason", et_content.getText().toString());
        // act_time is sent exactly as displayed, so the server receives the getStrTimeMinu format.
        properties.put("act_time", tv_complete_time.getText().toString());
        Map<String, File> files = new HashMap<>();

        if (mUpLoadImages != null) {
            for (int i = 0; i < mUpLoadImages.size(); i++) {
                // imgName is the extension including its dot, e.g. ".jpg" for a path ending in
                // "IMG_1.jpg"; for index 0 the compressed copy is named mCacheImgPath + "0.jpg".
                String imgName = mUpLoadImages.get(i).substring(mUpLoadImages.get(i).lastIndexOf("."), mUpLoadImages.get(i).length());
                File file = new File(CommonUtils.compressImage(mUpLoadImages.get(i), MyApplication3.getInstance().mCacheImgPath + i + imgName, 50));
                // Parts are named file0, file1 and so on in grid order, after any sorting the user
                // did.
                files.put("file" + i, file);
            }
        }
        // The tag 1 is passed through, but success ignores requestTag.
        HttpUtils.requestNormalImgs(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.ORDER_ACTIVE, properties, files, 1, this);
    }

    @Override
    public void success(int requestTag, String response) {
        tv_submit.setEnabled(true);
        LogUtils.i("order active response:" + response);
        dialogUtils.closeProgressDialog();
        // When parsing yields null, the method returns before the cache folder is emptied.
        CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
        if (bean == null) {
            return;
        }

        // Code 0 means success: RESULT_OK tells the starting activity to refresh, and this screen
        // closes; any other code shows the server's message if it has one.
        if (bean.code == 0) {
            setResult(RESULT_OK);
            finish();
        } else if (!TextUtils.isEmpty(bean.msg)) {
            Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
        }
        // finish() does not return early, so the compressed copies are deleted on both success and
        // server-side rejection.
        CommonUtils.deleteAllFiles(new File(MyApplication3.getInstance().mCacheImgPath));
    }

    @Override
    public void error(int code) {
        tv_submit.setEnabled(true);
        dialogUtils.closeProgressDialog();
        CommonUtils.deleteAllFiles(new File(MyApplication3.getInstance().mCacheImgPath));
        // A 404 is handled as a lost session: the saved mobile number is cleared and the user is
        // sent to the login screen.
        if (code == 404) {
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    @Override
    public void failure() {
        tv_submit.setEnabled(true);
        dialogUtils.closeProgressDialog();
        CommonUtils.deleteAllFiles(new File(MyApplication3.getInstance().mCacheImgPath));

    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The add tile goes through the permission wrapper rather than opening the picker
        // directly.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The item is removed first, then the upload list is taken from the grid so both stay in
        // step.
        mPhotosSnpl.removeItem(position);
        mUpLoadImages = mPhotosSnpl.getData();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The current grid list is passed as both the full and the selected set, opening at the
        // tapped position.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this,
                mPhotosSnpl.getMaxItemCount(),
                models,
                models,
                position,
                false),
                REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * EasyPermissions calls this method again once the permissions for this code are granted,
     * which is why onPermissionsGranted can stay empty.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            // The camera folder is passed only while mTakePhoto is set; the limit is the free
            // slots, e.g. 9 allowed with 4 present lets the user pick 5.
            Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(this,
                    mTakePhoto ? takePhotoDir : null,
                    mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(),
                    null,
                    false);

            startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // re-run the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, getResources().getString(R.string.refuse_picture_permission), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            // Picked images are appended after the ones already in the grid.
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
            mUpLoadImages = mPhotosSnpl.getData();
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            // A preview result replaces the whole grid, since images may have been deselected
            // there.
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            mUpLoadImages = mPhotosSnpl.getData();
        }

    }


    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Writes the picked time in the same format as the default; the picker's range already
        // keeps it within the last 30 days and not later than when it opened.
        tv_complete_time.setText(TimeUtils.getStrTimeMinu(millseconds));
    }
}

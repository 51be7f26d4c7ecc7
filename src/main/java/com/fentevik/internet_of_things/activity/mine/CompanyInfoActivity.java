/*
 * Shows the signed-in user's company and personal details fetched from the server, and lets users
 * with edit rights change the logo, company name, main manager and sub managers. loadData calls
 * getUserCompanyInfo, whose reply goes to setCompanyInfoToView, and every successful change leads
 * back to loadData to refetch. A logo change runs from the bottom dialog, through a permission
 * check and customHelper, to takeSuccess and then uploadPic. Name and manager edits go through
 * CompanyInfoContentEditActivity and come back in onActivityResult. mCanEdit gates every edit tap,
 * and the change flags editCompanyLogoPic and editCompanyName go back to the caller in
 * onBackPressed.
 */
package com.fentevik.internet_of_things.activity.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.mine.CompanyInfoRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.activity.takephoto.BaseTakePhotoActivity;
import com.fentevik.internet_of_things.function.crm.order.activity.takephoto.CustomHelper;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.httphelp.ProgressDialogUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The type 公司信息
 */
public class CompanyInfoActivity extends BaseTakePhotoActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The constant PIC_TYPE：是否有改变图片
     * NAME_TYPE：是否有改变公司名称
     */
    public static final String PIC_TYPE = "pic_type";
    /**
     * PIC_TYPE and NAME_TYPE are the keys of the int extras (0 or 1) that onBackPressed puts in
     * the result intent.
     */
    public static final String NAME_TYPE = "name_type";

    /**
     * Code 1 is shared by the logo preview tap and the gallery option, and code 2 is used only by
     * the camera option, so code 1 alone cannot tell which action asked for permission.
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 2;

    /**
     * 编辑参数
     * 1：可以编辑
     */
    private int mCanEdit = 1;

    /**
     * 用@ViewInject注释别名为id的类型View的变量可以自动实例化，
     */
    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_companyName)
    TextView tv_companyName;
    @ViewInject(R.id.tv_companyMainManager)
    TextView tv_companyMainManager;
    @ViewInject(R.id.tv_companySubManager)
    TextView tv_companySubManager;
    @ViewInject(R.id.tv_mine_name)
    TextView tv_mine_name;
    @ViewInject(R.id.tv_mine_phone)
    TextView tv_mine_phone;
    @ViewInject(R.id.tv_mine_depart)
    TextView tv_mine_depart;

    @ViewInject(R.id.iv_companyLogo)
    ImageView iv_companyLogo;
    @ViewInject(R.id.iv_companyLogo_arrow)
    ImageView iv_companyLogo_arrow;
    @ViewInject(R.id.iv_companyName_arrow)
    ImageView iv_companyName_arrow;
    @ViewInject(R.id.iv_companyMainManager_arrow)
    ImageView iv_companyMainManager_arrow;
    @ViewInject(R.id.iv_companySubManager_arrow)
    ImageView iv_companySubManager_arrow;
    @ViewInject(R.id.rl_companyLogo)
    RelativeLayout rl_companyLogo;

    /**
     * Hold the last non-empty name and manager from the server so the edit screen opens prefilled
     * with them.
     */
    private String mCompanyName;
    private String mCompanyMainManager;
    private String mCompanySubManager;
    /**
     * Created on the first upload and reused by every later upload.
     */
    private ProgressDialogUtils progressDialogUtils;
    private static String TAG = CompanyInfoActivity.class.getSimpleName();
    /**
     * Built once, on the first logo-row tap, and reused after that. Its button listeners keep the
     * imageUri made on that first tap.
     */
    private Dialog mDialog;
    private CustomHelper customHelper;
    /**
     * Full-size logo URL, refreshed on every fetch. The preview only opens when this is non-empty.
     */
    private String big_pic;
    private String thum_pic;
    /**
     * Starts true and is set true again after a successful upload. setCompanyInfoToView loads the
     * logo only while this is true and then clears it, so refetches after name or manager edits
     * leave the image alone.
     */
    private boolean isEditCompanyLogoPic = true;
    /**
     * Becomes 1 after a successful logo upload, and editCompanyName becomes 1 after the name
     * editor returns RESULT_OK. Both start at 0 and are reported in onBackPressed.
     */
    private int editCompanyLogoPic = 0;
    private int editCompanyName;

    /**
     * 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_companyinfo;
    }

    /**
     * 初始化界面
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(R.string.company_message);
        // customHelper is configured with getTakePhoto() each time the logo row is tapped, before
        // the dialog opens.
        customHelper = CustomHelper.of();
    }

    /**
     * 加载界面
     */
    @Override
    protected void loadData() {
        // Also called from uploadPic and onActivityResult to refetch everything after a change.
        getUserCompanyInfo();
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initViewListener() {

    }

    /**
     * 获取数据
     */
    private void getUserCompanyInfo() {
        // Fetches the company info with no parameters. The reply is parsed as JSON into
        // CompanyInfoRespBean.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(),
                TAG + " getUserCompanyInfo:",
                UrlConfig.BASE_URL + UrlConfig.USER_COMPANYINFO,
                null, 100, new HttpCallBackListener() {
                    @Override
                    public void success(int reuslt, String response) {
                        CompanyInfoRespBean companyInfoRespBean = JSON.parseObject(response, CompanyInfoRespBean.class);
                        // A reply that does not parse to a bean is dropped quietly. A non-zero
                        // code or a null data also leaves the screen as it is.
                        if (companyInfoRespBean == null) {
                            return;
                        }
                        if (companyInfoRespBean.code == 0 && companyInfoRespBean.data != null) {
                            setCompanyInfoToView(companyInfoRespBean.data);
                        }
                    }

                    @Override
                    public void error(int result) {
                        // A 404 clears the stored "mobile" value, opens the login screen and
                        // finishes this one. Other error codes and failure() do nothing.
                        if (result == 404) {
                            SharedPreferencesUtils.saveParam(CompanyInfoActivity.this, "mobile", "");
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void failure() {

                    }
                });
    }

    /**
     * 显示数据
     *
     * @param companyInfoRespBean the company info resp bean 数据
     */
    private void setCompanyInfoToView(final CompanyInfoRespBean.DataBean companyInfoRespBean) {

        // Only canEdit == 1 shows the edit arrows. Any other value leaves them as they were and
        // makes the edit rows in onClick return early.
        mCanEdit = companyInfoRespBean.canEdit;
        if (mCanEdit == 1) {
            iv_companyLogo_arrow.setVisibility(View.VISIBLE);
            iv_companyName_arrow.setVisibility(View.VISIBLE);
            iv_companyMainManager_arrow.setVisibility(View.VISIBLE);
            iv_companySubManager_arrow.setVisibility(View.VISIBLE);
        }


        if (companyInfoRespBean.companyInfo != null) {
            // The URLs are stored even when the image is not reloaded, so the preview always uses
            // the latest full-size URL.
            thum_pic = companyInfoRespBean.companyInfo.thumb_suffix;
            big_pic = companyInfoRespBean.companyInfo.pic;

            //只在首次加载或更新图片后加载图片
            if (isEditCompanyLogoPic) {
                isEditCompanyLogoPic = false;
                // Loads the full-size URL into iv_companyLogo with rounded corners, using
                // icon_company_logo as the placeholder.
                ImageLoader.loadRoundCornersImage(getApplicationContext(), companyInfoRespBean.companyInfo.pic, iv_companyLogo, R.mipmap.icon_company_logo, 360);
            }
        }

        // An empty name or manager keeps both the previous text and the cached field, so a blank
        // reply never wipes them.
        if (companyInfoRespBean.companyInfo != null && !TextUtils.isEmpty(companyInfoRespBean.companyInfo.name)) {
            mCompanyName = companyInfoRespBean.companyInfo.name;
            tv_companyName.setText(mCompanyName);
        }

        if (companyInfoRespBean.companyInfo != null && !TextUtils.isEmpty(companyInfoRespBean.companyInfo.manager)) {
            mCompanyMainManager = companyInfoRespBean.companyInfo.manager;
            tv_companyMainManager.setText(mCompanyMainManager);
        }


        if (companyInfoRespBean.childManager != null) {
            // Joins the sub-manager names with commas. For example, names A, B and C give "A,B,C",
            // and an empty list gives "", which clears the view. A null list leaves the previous
            // text.
            String subNames = "";
            for (int i = 0; i < companyInfoRespBean.childManager.size(); i++) {
                if (i != companyInfoRespBean.childManager.size() - 1) {
                    subNames += companyInfoRespBean.childManager.get(i).name + ",";
                } else {
                    subNames += companyInfoRespBean.childManager.get(i).name;
                }
            }
            tv_companySubManager.setText(subNames);
        }

        // Each personal field is set only when it is non-empty. Otherwise the view keeps whatever
        // it showed before.
        if (companyInfoRespBean.personalInfo != null && !TextUtils.isEmpty(companyInfoRespBean.personalInfo.name)) {
            tv_mine_name.setText(companyInfoRespBean.personalInfo.name);
        }
        if (companyInfoRespBean.personalInfo != null && !TextUtils.isEmpty(companyInfoRespBean.personalInfo.mobile)) {
            tv_mine_phone.setText(companyInfoRespBean.personalInfo.mobile);
        }
        if (companyInfoRespBean.personalInfo != null && !TextUtils.isEmpty(companyInfoRespBean.personalInfo.departmentName)) {
            tv_mine_depart.setText(companyInfoRespBean.personalInfo.departmentName);
        }
    }


    /**
     * 自定义弹出Dialog布局样式
     *
     * @param context 上下文
     * @param view    布局
     * @return
     */
    private Dialog createBottomDialog(Context context, View view) {
        // Builds a dialog with no title that closes on an outside touch and slides in from the
        // bottom. It is pinned to the bottom edge and as wide as the display.
        Dialog deteleDialog;
        //配置dialog的style
        deteleDialog = new Dialog(context, R.style.BoDialog);
        deteleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //此处关联布局文件
        deteleDialog.setContentView(view);
        deteleDialog.setCanceledOnTouchOutside(true);
        Window mWindow = deteleDialog.getWindow();
        mWindow.setWindowAnimations(R.style.AnimFromBottom);
        //从底部弹出，宽度为屏幕宽度
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        DisplayMetrics dm = new DisplayMetrics();
        // The width is read once, when the dialog is built. Since mDialog is reused, it is not
        // measured again later.
        mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);//为获取屏幕宽、高
        lp.width = dm.widthPixels; //设置宽度
        mWindow.setAttributes(lp);

        return deteleDialog;
    }

    /**
     * dateRequestsMap must hold a "file" entry: every callback reads it to delete the temp image.
     * All three outcomes close the progress dialog first.
     */
    private void uploadPic(final Map<String, File> dateRequestsMap) {
        if (progressDialogUtils == null) {
            progressDialogUtils = new ProgressDialogUtils(CompanyInfoActivity.this);

        }
        progressDialogUtils.showProgressDialog();
        // Sends the map's file as a multipart upload to USER_COMPLETE, the same endpoint the text
        // edits post to.
        HttpUtils.requestNormalImgs(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.USER_COMPLETE,
                null, dateRequestsMap,
                1, new HttpCallBackListener() {
                    @Override
                    public void success(int reuslt, String response) {
                        if (progressDialogUtils != null) {
                            progressDialogUtils.closeProgressDialog();
                        }

                        CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
                        if (commonRespBean == null) {
                            return;
                        }

                        // Code 0 marks the logo as changed and re-arms isEditCompanyLogoPic, so
                        // the refetch loads the new image. Any other code shows the server's
                        // message.
                        if (commonRespBean.code == 0) {
                            editCompanyLogoPic = 1;
                            isEditCompanyLogoPic = true;
                            loadData();
                        } else {
                            Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                        }
                        // The compressed temp file is deleted on every outcome, whether the upload
                        // succeeded, was rejected, errored or failed.
                        File tempFile = dateRequestsMap.get("file").getAbsoluteFile();
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }

                    @Override
                    public void error(int result) {
                        if (progressDialogUtils != null) {
                            progressDialogUtils.closeProgressDialog();
                        }

                        // Unlike getUserCompanyInfo, a 404 here only shows upload_fail and does
                        // not redirect to login.
                        Toast.makeText(getApplication(), R.string.upload_fail, Toast.LENGTH_SHORT).show();
                        File tempFile = dateRequestsMap.get("file").getAbsoluteFile();
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }

                    @Override
                    public void failure() {
                        if (progressDialogUtils != null) {
                            progressDialogUtils.closeProgressDialog();
                        }

                        Toast.makeText(getApplication(), R.string.upload_fail, Toast.LENGTH_SHORT).show();
                        File tempFile = dateRequestsMap.get("file").getAbsoluteFile();
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                });
    }

    @Override
    public void takeCancel() {
        super.takeCancel();

    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(final TResult result) {
        // After the base class handles the result, only the first image's compressed path is
        // uploaded, under the key "file".
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();

        Map<String, File> dateRequestsMap = new HashMap<>();
        File file = new File(images.get(0).getCompressPath());
        dateRequestsMap.put("file", file);
        uploadPic(dateRequestsMap);
    }

    @Override
    @OnClick({R.id.iv_back, R.id.rl_companyLogo, R.id.iv_companyLogo, R.id.ll_companyName,
            R.id.ll_companyMainManager, R.id.ll_companySubManager, R.id.ll_serviceCarManager})
    public void onClick(View v) {
        // The edit-only rows return early when mCanEdit != 1. The logo preview and car manager
        // rows always respond.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_companyLogo:

                //不可编辑时不响应
                if (mCanEdit != 1) {
                    return;
                }

                // Each tap makes a fresh temp path under external storage /temp, named from the
                // current millis, and creates the folder if it is missing.
                final File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                final Uri imageUri = Uri.fromFile(file);

                customHelper.setConfig(getTakePhoto());

                if (mDialog == null) {
                    View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_selectphoto_type, null);
                    view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The camera needs both storage and camera. If both are granted, the
                            // dialog closes and the camera opens. Otherwise a request is made with
                            // code 2 and the dialog stays open until onRequestPermissionsResult
                            // closes it.
                            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                            if (EasyPermissions.hasPermissions(CompanyInfoActivity.this, perms)) {
                                mDialog.dismiss();
                                customHelper.selectPicFromCamera(imageUri, getTakePhoto());
                            } else {
                                EasyPermissions.requestPermissions(CompanyInfoActivity.this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
                            }

                        }
                    });
                    view.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The gallery needs storage only. Without it, a request is made with
                            // code 1, and the dialog staying open is what makes
                            // onRequestPermissionsResult resume gallery picking rather than the
                            // preview.
                            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            if (EasyPermissions.hasPermissions(CompanyInfoActivity.this, perms)) {
                                mDialog.dismiss();
                                customHelper.selectPicFromFile(imageUri, getTakePhoto(), 1);
                            } else {
                                EasyPermissions.requestPermissions(CompanyInfoActivity.this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
                            }

                        }
                    });
                    // The tv_repair button only closes the dialog.
                    view.findViewById(R.id.tv_repair).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                    mDialog = createBottomDialog(CompanyInfoActivity.this, view);
                }
                mDialog.show();

                break;

            case R.id.iv_companyLogo:

                // Previewing needs storage permission, and the preview is saved under the "fentevik"
                // directory. Nothing opens until a full-size URL has loaded.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    if (!TextUtils.isEmpty(big_pic)) {
                        File bigFile = new File(Environment.getExternalStorageDirectory() + "/fentevik");
                        startActivity(BGAPhotoPreviewActivity.newIntent(this, bigFile, big_pic, true));
                    }
                } else {
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
                }


                break;
            case R.id.ll_companyName:
                //不可编辑时不响应
                if (mCanEdit != 1) {
                    return;
                }
                // Requests 100 and 101 open the same editor. TYPE 0 makes it save the name, and
                // TYPE 1 the manager.
                Intent intent = new Intent(getApplicationContext(), CompanyInfoContentEditActivity.class);
                intent.putExtra(CompanyInfoContentEditActivity.HINTCONTENT, getResources().getString(R.string.company_name));
                intent.putExtra(CompanyInfoContentEditActivity.CONTENT, mCompanyName);
                intent.putExtra(CompanyInfoContentEditActivity.TYPE, 0);
                startActivityForResult(intent, 100);
                break;
            case R.id.ll_companyMainManager:
                //不可编辑时不响应
                if (mCanEdit != 1) {
                    return;
                }

                intent = new Intent(getApplicationContext(), CompanyInfoContentEditActivity.class);
                intent.putExtra(CompanyInfoContentEditActivity.HINTCONTENT, getResources().getString(R.string.companyinfo_main_manager));
                intent.putExtra(CompanyInfoContentEditActivity.CONTENT, mCompanyMainManager);
                intent.putExtra(CompanyInfoContentEditActivity.TYPE, 1);
                startActivityForResult(intent, 101);
                break;
            case R.id.ll_companySubManager:
                //不可编辑时不响应
                if (mCanEdit != 1) {
                    return;
                }

                // Sub managers are edited in PermissionManageActivity, and its OK result (code
                // 102) only triggers a refetch.
                intent = new Intent(getApplicationContext(), PermissionManageActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.ll_serviceCarManager:
                //车辆管理界面
                intent = new Intent(this, CarManagerActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is always set on back, even when nothing changed. The caller must read the
        // PIC_TYPE and NAME_TYPE values to know what changed.
        Intent intent = new Intent();
        //是否有改变公司图片
        intent.putExtra(PIC_TYPE, editCompanyLogoPic);
        //是否有改变公司名称
        intent.putExtra(NAME_TYPE, editCompanyName);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //编辑页保存后返回，刷新数据
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only code 100 sets editCompanyName. Codes 101 and 102 just refetch, and other codes are
        // ignored.
        switch (requestCode) {
            //是改变公司名称
            case 100:
                editCompanyName = 1;
                loadData();
                break;
            case 101:
                loadData();
                break;
            case 102:
                loadData();
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the results to EasyPermissions is what calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // Counts as granted only when there is at least one result and every result is granted.
        // For example, [GRANTED, DENIED] gives false, and an empty array gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            return;
        }
        // Each picker branch retries its action with a new temp path. Code 1 opens the preview
        // unless the photo dialog is showing, in which case it retries gallery picking.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            if (mDialog == null || !mDialog.isShowing()) {
                if (!TextUtils.isEmpty(big_pic)) {
                    File bigFile = new File(Environment.getExternalStorageDirectory() + "/fentevik");
                    startActivity(BGAPhotoPreviewActivity.newIntent(this, bigFile, big_pic, true));
                }
                return;
            }

            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            mDialog.dismiss();
            customHelper.selectPicFromFile(imageUri, getTakePhoto(), 1);
        } else if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            mDialog.dismiss();
            customHelper.selectPicFromCamera(imageUri, getTakePhoto());
        }
    }

    /**
     * Left empty because the granted case is resumed in onRequestPermissionsResult above.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // The toast depends on the request code: code 1 shows the picture message, and code 2
        // shows the camera message.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            Toast.makeText(this, R.string.refuse_picture_permission, Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, R.string.refuse_camera_permission, Toast.LENGTH_SHORT).show();

        }

    }
}

/*
 * Loads the pictures of one record, chosen by the id in the host Activity's intent, and lets the
 * user view, add and delete them before uploading the changes. After the server list arrives, the
 * grid is either read-only or editable, with a cell for adding photos. Each deletion queues a
 * server key in delPics, and each picked image queues a local path in submitDatas, while showDatas
 * and showBigDatas stay index-aligned for display and preview. Save uploads both queues in one
 * multipart request and then reloads from the server. On API 23+, taps go through a runtime
 * permission request, and permissionType and mPosition carry the pending action until the result
 * arrives.
 */
package com.fentevik.internet_of_things.fragment.potential;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.potential.PotentialAddPicAdapter;
import com.fentevik.internet_of_things.adapter.potential.PotentialShowPicAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.UserPictureBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Of the nine-photo delegate callbacks, only the add callback does anything; the grid's own
 * listeners drive the rest of the screen.
 */
public class PotentialPictureFragment extends Fragment implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout2.Delegate {
    /**
     * Request code that onActivityResult matches to accept photos returned by the picker.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 33;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 30;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 35;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 34;
    @ViewInject(R.id.potential_pic_gv)
    private GridView gridView;
    private PotentialAddPicAdapter adapter;
    private PotentialShowPicAdapter showPicAdapter;
    /**
     * Server pictures still kept; they fill the first pics.size() grid positions because local
     * picks are always appended after them.
     */
    private ArrayList<UserPictureBean.DataBean.PicBean> pics = new ArrayList<>();
    @ViewInject(R.id.potential_pic_count)
    private TextView count;
    @ViewInject(R.id.potential_pic_save)
    private TextView save;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    private RequestManager glide;
    private int id;
    private UserPictureBean pictureBean;
    /**
     * Thumbnail URLs of server pictures followed by local paths of newly picked images; this is
     * the list the adapters render.
     */
    private ArrayList<String> showDatas = new ArrayList<String>();
    /**
     * Full-size URLs or local paths for preview, kept index-aligned with showDatas by adding and
     * removing at the same positions.
     */
    private ArrayList<String> showBigDatas = new ArrayList<>();
    /**
     * Local file paths picked since the last load that savePic compresses and uploads.
     */
    private ArrayList<String> submitDatas = new ArrayList<String>();
    /**
     * Keys of server pictures the user removed, sent to the server as JSON on save.
     */
    private ArrayList<String> delPics = new ArrayList<String>();
    /**
     * True when the grid uses the editable adapter and the save button commits changes; false when
     * it is read-only and the button switches to editing.
     */
    private boolean isEdit;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Never changed in this class, so the picker is always given a camera output directory.
     */
    private boolean mTakePhoto = true;
    private String srcPath;
    /**
     * Grid position of the tapped picture, remembered so the preview can open after the
     * asynchronous permission result.
     */
    private int mPosition;
    /**
     * Code for the raw requestPermissions call in getPersimmions, kept separate from the
     * EasyPermissions codes so onRequestPermissionsResult can tell them apart.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Read by both getPersimmions and onRequestPermissionsResult to decide which action resumes
     * once permissions are in place.
     */
    private int permissionType;// 1 代表从相册选择图片 2 代表图片预览

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here and cleared in onDetach; the network callbacks test it for null to skip UI work
        // once the fragment has detached.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_potential_picture, container, false);
        // Must run before any @ViewInject field is touched, so it comes before the loading GIF
        // setup, init and connectNet.
        ViewUtils.inject(this, view);
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
        init();
        connectNet();
        return view;
    }

    private void connectNet() {
        // When offline, the loading view and grid are hidden and the no-network layout is shown;
        // its net_try button calls this method again.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            getData();

        } else {
            loading.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PotentialPictureFragment"); //统计页面(仅有Fragment的Activity中手动调用，Activity中不需要)
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PotentialPictureFragment");
    }

    private void init() {
        // Falls back to 0 when the extra is absent, and that 0 is then sent as the id.
        id = getActivity().getIntent().getIntExtra("potential_id", 0);
        glide = Glide.with(context);


    }

    /**
     * 为顾客添加监听器
     */
    private void setListener() {
        // Called after every load and mode switch; setting a listener again replaces the previous
        // one, so the handlers always match the current mode.
        if (isEdit) {
            if (null != adapter) {
                adapter.setOnDelPictureListener(new PotentialAddPicAdapter.OnDelPictureListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // A position below pics.size() is a server picture, so its key is queued
                        // for deletion once; higher positions are local picks that only need
                        // removing from the lists.
                        if (position < pics.size() && !delPics.contains(pics.get(position).key)) {
                            delPics.add(pics.get(position).key);
                            pics.remove(position);
                        }
                        // Drops the item from the upload queue as well when it was queued there,
                        // so a deleted local pick is not uploaded.
                        if (submitDatas.contains(adapter.getItem(position))) {
                            submitDatas.remove(adapter.getItem(position));
                        }

                        // Removing the same position from both lists keeps thumbnails and preview
                        // paths aligned.
                        showDatas.remove(position);
                        showBigDatas.remove(position);
                        adapter.notifyDataSetChanged();
                        // The count is taken to include one add cell unless it equals limit; e.g.
                        // with limit 9 and 3 pictures the adapter reports 4 and the label shows 3,
                        // while with 9 pictures it shows 9.
                        if (adapter.getCount() != 0 && adapter.getCount() != pictureBean.data.limit)
                            count.setText(context.getResources().getString(R.string.gong) + (adapter.getCount() - 1) + context.getResources().getString(R.string.pics_count));
                        else
                            count.setText(context.getResources().getString(R.string.gong) + adapter.getCount() + context.getResources().getString(R.string.pics_count));
                    }
                });
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 跳转相册选择界面
                    if (position == showDatas.size()) {
                        permissionType = 1;
                        // Below API 23 no runtime request is made and the wrapper runs directly;
                        // it still checks the permissions through EasyPermissions.
                        if (Build.VERSION.SDK_INT >= 23) {
                            getPersimmions();
                        } else {
                            choicePhotoWrapper();
                        }
                    } else {
                        permissionType = 2;
                        mPosition = position;
                        if (Build.VERSION.SDK_INT >= 23) {
                            getPersimmions();
                        } else {
                            photoPreviewWrapper(position);
                        }

                    }

                }
            });
        } else {
            // In read-only mode every tap opens a preview starting at the tapped picture.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    permissionType = 2;
                    mPosition = position;
                    if (Build.VERSION.SDK_INT >= 23) {
                        getPersimmions();
                    } else {
                        photoPreviewWrapper(position);
                    }
                }
            });
        }
    }

    private void getData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        // Posts the id to the picture endpoint with request ID 0; the response body goes to
        // parseData.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.USER_PICTURE, map,
                0, new HttpCallBackListener2() {
            @Override
            public void success(int requestID, String result) {
                // The response can arrive after onDetach cleared context, in which case the views
                // are left alone.
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                parseData(result);
            }

            @Override
            public void error(HttpException e) {
                // A request error shows the same layout as having no network, so net_try can
                // retry.
                gridView.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void parseData(String result) {
        // First parsed as the common envelope to read code and msg; only on code 0 is the same
        // text parsed again into UserPictureBean.
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            pictureBean = JSON.parseObject(result, UserPictureBean.class);
            // Clearing all five lists makes each load start from server state, discarding any
            // pending additions and deletions.
            pics.clear();
            showDatas.clear();
            showBigDatas.clear();
            submitDatas.clear();
            delPics.clear();

            pics.addAll(pictureBean.data.pic);
            count.setText(context.getResources().getString(R.string.gong) + pics.size() + context.getResources().getString(R.string.pics_count));
            // With existing pictures the screen opens read-only with the show adapter; with none
            // it goes straight to edit mode so the user can add some.
            if (pics.size() > 0) {
                isEdit = false;

                save.setText(getResources().getString(R.string.edit));
                for (int i = 0; i < pics.size(); i++) {
                    showDatas.add(pics.get(i).thumbUrl);
                    showBigDatas.add(pics.get(i).url);
                }
                // setAdapter only happens when the adapter is created; the save paths null the
                // adapters beforehand so a reload builds fresh ones.
                if (null == showPicAdapter) {
                    showPicAdapter = new PotentialShowPicAdapter(context, showDatas);
                    gridView.setAdapter(showPicAdapter);
                } else {
                    showPicAdapter.update(showDatas);
                }
            } else {
                isEdit = true;
                save.setText(getResources().getString(R.string.save));
                for (int i = 0; i < pics.size(); i++) {
                    showDatas.add(pics.get(i).thumbUrl);
                    showBigDatas.add(pics.get(i).url);
                }

                if (null == adapter) {

                    adapter = new PotentialAddPicAdapter(context, showDatas, glide, pictureBean.data.limit);
                    gridView.setAdapter(adapter);
                } else {
                    adapter.update(showDatas);
                }
            }

            setListener();
        } else if (commonRespBean.code == 404) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            // Picked paths go both to the upload queue and to the two display lists, appended
            // after the server pictures so the delete listener's index test stays valid.
            submitDatas.addAll(BGAPhotoPickerActivity.getSelectedImages(data));
            showDatas.addAll(BGAPhotoPickerPreviewActivity.getSelectedImages(data));

            showBigDatas.addAll(BGAPhotoPickerPreviewActivity.getSelectedImages(data));

            // Refreshes the editable grid and recomputes the label with the same add-cell rule as
            // the delete listener.
            adapter.update(showDatas);
            if (adapter.getCount() != 0 && adapter.getCount() != pictureBean.data.limit)
                count.setText(context.getResources().getString(R.string.gong) + (adapter.getCount() - 1) + context.getResources().getString(R.string.pics_count));
            else
                count.setText(context.getResources().getString(R.string.gong) + adapter.getCount() + context.getResources().getString(R.string.pics_count));
        }
    }

    /**
     * Bound by xUtils injection to the retry button and the save/edit button.
     */
    @OnClick({R.id.net_try, R.id.potential_pic_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connectNet();
                break;
            case R.id.potential_pic_save:
                // Guards against a tap before any load has succeeded, since later steps read
                // pictureBean.data.limit.
                if (pictureBean == null || pictureBean.data == null) {
                    Toast.makeText(context, R.string.customer_not_exist, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isEdit) {
                    // Uploads only when something is queued; with no changes it just reports
                    // success and reloads.
                    if (submitDatas.size() > 0 || delPics.size() > 0) {
                        savePic();
                    } else {
                        Toast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT).show();
                        // Nulling both adapters makes parseData build new ones and call setAdapter
                        // again.
                        showPicAdapter = null;
                        adapter = null;
                        connectNet();
                    }

                } else {
                    // Switches from read-only to editing, rendering the same showDatas list
                    // through the editable adapter.
                    isEdit = true;
                    save.setText(getResources().getString(R.string.save));

                    if (null == adapter) {
                        adapter = new PotentialAddPicAdapter(context, showDatas, glide, pictureBean.data.limit);
                        gridView.setAdapter(adapter);
                    } else {
                        adapter.update(showDatas);
                    }
                }

                // Re-registers the grid listeners so taps follow the mode just chosen.
                setListener();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The editable adapter is dropped with the view; showPicAdapter is kept until onDestroy.
        adapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A null context is the signal the network callbacks check before touching the UI.
        context = null;
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Opens the picker the same way as the grid's add cell.
        choicePhotoWrapper();
    }

    /**
     * EasyPermissions re-invokes this method when request code 30 is granted.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(context, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            // The picker may return at most limit minus the pictures shown; e.g. limit 9 with 4
            // shown allows 5 more.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(context, mTakePhoto ? takePhotoDir : null, pictureBean.data.limit - showDatas.size(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    /**
     * Re-invoked by EasyPermissions after request code 35 is granted; needs only storage write
     * access.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper(int position) {
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            // One picture uses the single-path preview intent, several use the list with a start
            // position, and an empty list opens nothing.
            if (showBigDatas.size() == 1) {
                startActivity(BGAPhotoPreviewActivity.newIntent(context, new File(Environment.getExternalStorageDirectory() + "/fentevik"), showBigDatas.get(position)));
            } else if (showBigDatas.size() > 1) {
                startActivity(BGAPhotoPreviewActivity.newIntent(context, new File(Environment.getExternalStorageDirectory() + "/fentevik"), showBigDatas, position));
            }

        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial for the picker shows a message; a denied preview request stays silent.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(context, R.string.refuse_picture_permission, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to EasyPermissions first so its annotated methods and callbacks fire, then the
        // raw code 127 request from getPersimmions is handled.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // The first grant result alone decides whether the pending action in
                // permissionType resumes.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionType == 1) {
                        choicePhotoWrapper();
                    } else if (permissionType == 2) {
                        photoPreviewWrapper(mPosition);
                    }
                } else {
                    // Permission Denied
                    Toast.makeText(context, R.string.camera_permission_tips, Toast.LENGTH_LONG)
                            .show();
                }
                break;
            default:
                break;
        }

    }

    @TargetApi(23)
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 读写权限
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }


            // When anything is missing, the pending action resumes later in
            // onRequestPermissionsResult under code 127.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                if ((getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        && (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        ) {
                    if (permissionType == 1) {
                        choicePhotoWrapper();
                    } else if (permissionType == 2) {
                        photoPreviewWrapper(mPosition);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.camera_permission_tips, Toast.LENGTH_LONG)
                            .show();
                }
            }
        }

    }

    private void savePic() {
        // The save button stays disabled until one of the upload callbacks re-enables it, which
        // blocks a second submit.
        CommonUtils.canClick(getActivity(), save, false);
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, File> fileParams = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("from", "customer");
        if (delPics.size() > 0) {
            // Deleted keys are sent as a JSON array string and omitted entirely when there are
            // none.
            params.put("deleteKeyJson", JSON.toJSONString(delPics));
        }
        for (int i = 0; i < submitDatas.size(); i++) {
            // Each pick is compressed with the argument 50 into the cache path plus its index and
            // original extension, e.g. entry 2 of "x/b.jpg" becomes mCacheImgPath + "2.jpg", and
            // is sent as field "file2".
            fileParams.put("file" + i, new File(CommonUtils.compressImage(submitDatas.get(i), MyApplication3.getInstance().mCacheImgPath + i + submitDatas.get(i).substring(submitDatas.get(i).lastIndexOf("."), submitDatas.get(i).length()), 50)));
        }
        HttpUtils.requestNormalImgs(getActivity(), UrlConfig.BASE_URL + UrlConfig.UPLOAD_PIC, params, fileParams, 0, new HttpCallBackListener() {
            @Override
            public void success(int requestID, String result) {
                if (context == null) {
                    return;
                }
                // On success the screen goes back to read-only, and a reload with fresh adapters
                // replaces the local lists with server state.
                isEdit = false;
                CommonUtils.canClick(getActivity(), save, true);
                save.setTextColor(getActivity().getResources().getColor(R.color.login_button_color));
                hideLoading();
                Toast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT).show();

                showPicAdapter = null;
                adapter = null;
                connectNet();
            }

            @Override
            public void error(int resultCode) {
                if (context == null) {
                    return;
                }
                // On an error the button is re-enabled and the dialog closed, but the queues and
                // grid keep the pending changes.
                isEdit = false;
                save.setText(getResources().getString(R.string.save));
                CommonUtils.canClick(getActivity(), save, true);
                save.setTextColor(getActivity().getResources().getColor(R.color.login_button_color));
                hideLoading();
            }

            @Override
            public void failure() {
                if (context == null) {
                    return;
                }
                // Same recovery as error, plus a network failure message.
                isEdit = false;
                save.setText(getResources().getString(R.string.save));
                CommonUtils.canClick(getActivity(), save, true);
                save.setTextColor(getActivity().getResources().getColor(R.color.login_button_color));
                hideLoading();
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLoading() {
        // Any dialog already showing is dismissed first, so only one is ever on screen.
        hideLoading();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.submiting));
        // Not cancelable, so the user waits for an upload callback to dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideLoading() {
        // Does nothing when no dialog has been created or it is already hidden.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops both adapters when the fragment is destroyed.
        showPicAdapter = null;
        adapter = null;
    }

}

/*
 * Loads one business record from the server and shows it as sixteen text fields plus a grid of
 * pictures that open in a full-screen preview. onCreateView binds the views and reads uid, token
 * and the record id; every onResume then calls connectNet, which either shows the no-network
 * layout or posts a signed request in getData. The response goes to parseData, which fills the
 * views, sends the user to login on code 404, or toasts the server message. Tapping a picture
 * first checks runtime permissions on Android 6.0 and later, then photoPreviewWrapper opens the
 * preview from the showBig URL list that parseData builds.
 */
package com.fentevik.internet_of_things.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.ShowPictureAdapter;
import com.fentevik.internet_of_things.bean.BusinessDetailBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.MyGridView;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 商机信息Fragment
 */

public class BusinessMsgFragment extends Fragment {

    /**
     * tv1 to tv16 are bound by ViewUtils.inject and written only in parseData, which fills them in
     * order from info.name through info.projectDifficulty.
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

    @ViewInject(R.id.crm_fragment_tv13)
    private TextView tv13;

    @ViewInject(R.id.crm_fragment_tv14)
    private TextView tv14;

    @ViewInject(R.id.crm_fragment_tv15)
    private TextView tv15;
    @ViewInject(R.id.crm_fragment_tv16)
    private TextView tv16;
    /**
     * 图片GridView
     */
    @ViewInject(R.id.bm_gridview)
    private MyGridView mGridView;

    /**
     * 图片适配器
     */
    protected ShowPictureAdapter adapter;

    /**
     * 无网络布局
     */
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    /**
     * 内容布局
     */
    @ViewInject(R.id.business_msg_content)
    private ScrollView content;

    /**
     * Loading overlay that holds the animated GIF; it is hidden on every request outcome, whether
     * success, failure or no network.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    /**
     * Wraps the picture grid; parseData shows it only when the record has at least one picture.
     */
    @ViewInject(R.id.crm_detail_fragment_rl2)
    private RelativeLayout rl2;

    /**
     * Set in onAttach and cleared in onDetach, so the network callbacks test it for null and skip
     * touching views once the fragment has left its activity.
     */
    private Context context;
    /**
     * Read from SharedPreferences in init with empty-string defaults, then sent both as body
     * parameters and inside the signature.
     */
    private String token, uid;
    private RequestManager glide;
    /** 商机详情id */
    private int id;
    /**
     * Copy of info.status from the last successful parse.
     */
    private int business_status;

    /** 图片数据 */
    private List<BusinessDetailBean.BusinessDetail.BusinessDetailInfo.BusinessPic> pics;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_msg, container, false);
        // Injection has to run before the loading view is used on the next line, because every
        // @ViewInject field is null until then.
        ViewUtils.inject(this, view);
        CustomGifView home_loading = (CustomGifView) loading
                .findViewById(R.id.home_loading_gif);
        home_loading.setMovieResource(R.drawable.loading_gif);
        // Reads uid, token and id here because onResume runs after onCreateView and calls
        // connectNet, so getData sees them already set.
        init();

        return view;
    }

    private void connectNet() {
        // Runs on every resume and on the retry button, so the record is fetched again each time
        // the page comes back.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            getData();

        } else {
            loading.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BusinessMsgFragment");
        connectNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BusinessMsgFragment");
    }

    private void init() {
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        // With no business_id extra the id is 0, and that value is still sent to the server.
        id = getActivity().getIntent().getIntExtra("business_id", 0);
        glide = Glide.with(context);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // 7000 is the connection timeout in milliseconds given to the xUtils client.
        HttpUtils utils = new HttpUtils(7000);
        RequestParams params = new RequestParams();
        // map repeats every body parameter except the signature, so the signature covers the same
        // values that are sent; a new body parameter left out of map would go out unsigned.
        HashMap<String, String> map = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        params.addBodyParameter("id", String.valueOf(id));

        map.put(RequestConstants.DEVICE, String.valueOf(1));
        map.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        map.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        map.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        map.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        map.put(RequestConstants.TOKEN, token);
        map.put(RequestConstants.UID, uid);
        map.put(RequestConstants.PHONECODE, "86");
        map.put(RequestConstants.APPTYPE, "1");
        map.put("id", String.valueOf(id));

        // A stored checkToken takes precedence, and when none is saved the empty default falls
        // back to RequestConstants.CHECK_TOKEN.
        String checkToken = (String) SharedPreferencesUtils.getParam(context, "checkToken", "");
        if (TextUtils.isEmpty(checkToken)) {
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        // The helper's string built from map has checkToken appended before CommonUtils.encrypt
        // turns it into the signature.
        String signature = CommonUtils.encrypt(CommonUtils.getSignature(map) + checkToken);
        params.addBodyParameter(RequestConstants.SIGNATURE, signature);
        utils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.BUSINESS_DETAIL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // The callback can arrive after onDetach has nulled context, and the views must
                // not be touched then.
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                // Exception code 0 is handled like a lost connection and swaps in the no-network
                // layout; any other code keeps the current content and only shows a toast.
                if (error.getExceptionCode() == 0) {
                    no_net.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, R.string.net_wrong,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                parseData(responseInfo.result);
            }
        });
    }

    /**
     * 处理数据
     */
    protected void parseData(String result) {
        // The body is parsed twice: first only for code and msg, then, when code is 0, into the
        // full detail bean.
        CommonRespBean commonResp = JSON.parseObject(result, CommonRespBean.class);
        if (commonResp.code == 0) {
            BusinessDetailBean businessDetailBean = JSON.parseObject(result, BusinessDetailBean.class);
            // A missing data, info or pic list ends the parse here, so the text fields are left
            // unset as well as the grid.
            if (businessDetailBean.data == null
                    || businessDetailBean.data.info == null
                    || businessDetailBean.data.info.pic == null) {
                return;
            }
            // pics and showBig are rebuilt on each parse, and showBig.get(i) is the URL of grid
            // cell i, which the click position relies on.
            if (businessDetailBean.data.info.pic.size() > 0) {
                pics = new ArrayList<>();
                showBig = new ArrayList<>();
                pics.addAll(businessDetailBean.data.info.pic);
                for (int i = 0; i < pics.size(); i++) {
                    showBig.add(pics.get(i).url);
                }
                adapter = new ShowPictureAdapter(context, pics);
                mGridView.setAdapter(adapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Before Android 6.0 permissions are granted at install, so the preview
                        // opens directly; from 6.0 the runtime check in getPersimmions runs first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getPersimmions(position);
                        } else {
                            photoPreviewWrapper(position);
                        }
                    }
                });

                rl2.setVisibility(View.VISIBLE);
            } else {
                rl2.setVisibility(View.GONE);
            }

            tv1.setText(businessDetailBean.data.info.name);
            tv2.setText(businessDetailBean.data.info.customerType);
            tv3.setText(businessDetailBean.data.info.statusName);
            business_status = businessDetailBean.data.info.status;
            tv4.setText(businessDetailBean.data.info.companyName);
            tv5.setText(businessDetailBean.data.info.level);
            tv6.setText(businessDetailBean.data.info.industry);
            tv7.setText(businessDetailBean.data.info.findTime);
            tv8.setText(businessDetailBean.data.info.estDealMoney);
            tv9.setText(businessDetailBean.data.info.estDealTime);
            tv10.setText(businessDetailBean.data.info.source);
            tv11.setText(businessDetailBean.data.info.followName);
            tv12.setText(businessDetailBean.data.info.address);
            tv13.setText(businessDetailBean.data.info.deviceStatus);
            tv14.setText(businessDetailBean.data.info.buyIntention);
            tv15.setText(businessDetailBean.data.info.competitorInfo);
            tv16.setText(businessDetailBean.data.info.projectDifficulty);
        } else if (commonResp.code == 404) {
            Toast.makeText(context, commonResp.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, commonResp.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 展示大图
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;
    private ArrayList<String> showBig;

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper(int position) {
        // Not used; the preview saves into "fentevik" under external storage instead.
        File downloadDir = new File(Environment.getExternalStorageDirectory(),
                "BGAPhotoPickerDownload");

        String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Without WRITE_EXTERNAL_STORAGE the preview does not open; EasyPermissions shows the
        // rationale string and requests the permission under code 1.
        if (EasyPermissions.hasPermissions(context, perm)) {
            // A single URL uses the single-photo intent, and several use the list intent starting
            // at position, so with pictures [a, b, c] and position 1 the preview opens on b. Both
            // pass the fentevik folder under external storage as the download directory.
            if (showBig.size() == 1) {
                startActivity(BGAPhotoPreviewActivity.newIntent(context,
                        new File(Environment.getExternalStorageDirectory() + "/" + "fentevik"),
                        showBig.get(position)));
            } else if (showBig.size() > 1) {
                startActivity(BGAPhotoPreviewActivity.newIntent(context,
                        new File(Environment.getExternalStorageDirectory() + "/" + "fentevik"),
                        showBig, position));
            }
        } else {
            EasyPermissions.requestPermissions(this, context.getResources().getString(R.string.choose_pic_permission),
                    REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perm);
        }
    }

    @TargetApi(23)
    private void getPersimmions(int position) {
        // Collects only the permissions still missing; if CAMERA is granted but storage is not,
        // only WRITE_EXTERNAL_STORAGE is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissions.size() > 0) {
                // When anything is missing, the picture is not opened on this tap and only the
                // request goes out, under SDK_PERMISSION_REQUEST.
                requestPermissions(permissions.toArray(new String[permissions.size()]),SDK_PERMISSION_REQUEST);
            } else {
                // Both permissions were already granted when the list came out empty, so this
                // check passes and the preview opens.
                if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    photoPreviewWrapper(position);
                } else {
                    Toast.makeText(context,
                            R.string.camera_permission_tips,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the null checks in getData's callbacks.
        context = null;
    }

    /**
     * The no-network layout's retry button repeats the connectivity check and the fetch.
     */
    @OnClick({R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    /**
     * Request code for the two-permission request in getPersimmions, kept separate from the code 1
     * used by photoPreviewWrapper.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

}

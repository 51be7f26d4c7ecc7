/*
 * Shows the activity log of one order, taken from the "order_id" intent extra and fetched with
 * isFinish "0". loadData checks the network and sends one request with this activity as the
 * callback. success, error and failure each set state, and resetLayoutState uses it to switch
 * between the list and the empty or no-network layout. Photo clicks inside the adapter's
 * nine-photo grids come back through onClickNinePhotoItem to photoPreviewWrapper. That method
 * needs write-external-storage permission, and EasyPermissions calls it again once the permission
 * is granted.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.adapter.OrderFlowAdapter;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderFlowRespBean;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 流程
 */
public class OrderFlowActivity extends BaseActivity implements HttpCallBackListener, EasyPermissions.PermissionCallbacks, BGANinePhotoLayout.Delegate {

    @ViewInject(R.id.lv)
    ListView mListView;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    private OrderFlowAdapter mAdapter;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    /**
     * Layout mode read by resetLayoutState: 0 shows the list, 1 shows the no-data layout, 2 shows
     * the no-network layout with a retry label.
     */
    private int state;
    private BGANinePhotoLayout mNinePhotoLayout;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_flow;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
        if (!NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
            // Without a connection no request is sent, so the no-network layout is shown here.
            failure();
            return;
        }
        CustomGifView mCustomGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        mCustomGifView.setMovieResource(R.drawable.loading_gif);
        tv_title.setText(getResources().getString(R.string.order_flow));
        String order_id = getIntent().getStringExtra("order_id");
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", order_id);
        params.put("isFinish", "0");
        // Uses request code 1; the callbacks never read the code because this screen sends only
        // one kind of request.
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL
                + UrlConfig.ORDER_ACTIVELOG, params, 1, this);
    }

    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);
        // tv_add works as the retry button; in state 2 resetLayoutState gives it the reload label.
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                // A retry runs the whole of loadData again, including the network check, so an
                // offline retry goes straight back to state 2.
                loadData();
                break;
        }
    }

    @Override
    public void success(int requestCode, String result) {
        loading.setVisibility(View.GONE);
        LogUtils.i("order flow response:" + result);
        // The response is parsed twice: first as the generic bean to check code, then as the full
        // flow bean for the adapter.
        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
        if (bean == null || bean.code != 0) {
            state = 1;
            resetLayoutState();
            return;
        }
        OrderFlowRespBean bean1 = JSON.parseObject(result, OrderFlowRespBean.class);
        if (bean1 == null) {
            state = 1;
            resetLayoutState();
            return;
        }
        if (bean1.code == 0) {
            state = 0;
            resetLayoutState();
            // The activity is also passed as the photo delegate, so a tap on any grid in a row
            // comes back to onClickNinePhotoItem.
            mAdapter = new OrderFlowAdapter(this, bean1, this);
            mListView.setAdapter(mAdapter);
        } else {
            state = 3;
            resetLayoutState();
            if (!TextUtils.isEmpty(bean1.msg)) {
                // Shows the server message as a long toast, only when one is present.
                Toast.makeText(getApplicationContext(), bean1.msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void error(int onErrorCode) {
        state = 1;
        resetLayoutState();
        loading.setVisibility(View.GONE);
        // A 404 is handled as a lost session: the stored "mobile" value is blanked, the login
        // screen opens and this screen closes.
        if (onErrorCode == 404) {
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    @Override
    public void failure() {
        state = 2;
        resetLayoutState();
        loading.setVisibility(View.GONE);
    }

    /**
     * Makes only visibility, image and text changes for the current state, so a value of state
     * must be set before each call.
     */
    private void resetLayoutState() {
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String message = getResources().getString(R.string.no_data);
                tv_no_data.setText(message);
                // The no-data layout hides the retry button, but the no-network case only relabels
                // it.
                tv_add.setVisibility(View.GONE);
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getResources().getString(R.string.net_wrong));
                tv_add.setText(getResources().getString(R.string.load_aging));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passing the result to EasyPermissions routes it to onPermissionsGranted or
        // onPermissionsDenied and reruns the method that carries the matching
        // @AfterPermissionGranted code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            Toast.makeText(this, R.string.refuse_picture_permission, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        mNinePhotoLayout = ninePhotoLayout;
        photoPreviewWrapper();
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {

        // Guards the call that the annotation makes after a grant, which can happen before any
        // photo has been clicked.
        if (mNinePhotoLayout == null) {
            return;
        }

        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // A single photo opens the preview with the clicked item. Several photos open it with
            // the full list and the clicked index. A grid with 0 items opens nothing. In every
            // case the preview gets the "fentevik" folder on external storage.
            if (mNinePhotoLayout.getItemCount() == 1) {
                startActivity(BGAPhotoPreviewActivity.newIntent(this, new File(Environment.getExternalStorageDirectory() + "/fentevik"), mNinePhotoLayout.getCurrentClickItem()));
            } else if (mNinePhotoLayout.getItemCount() > 1) {

                startActivity(BGAPhotoPreviewActivity.newIntent(this, new File(Environment.getExternalStorageDirectory() + "/fentevik"), mNinePhotoLayout.getData(),mNinePhotoLayout.getCurrentClickItemPosition()));
            }
        } else {
            // Without the permission, a rationale dialog is shown. A grant reruns this method
            // through the annotation, and a denial ends in the toast in onPermissionsDenied.
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }
}

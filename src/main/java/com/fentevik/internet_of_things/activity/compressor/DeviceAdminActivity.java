/*
 * Fetches the administrator list of one compressor and works in one of two modes, chosen by the
 * "for_sel" extra. In both modes, the phone icon on a row reports its index to the adapter's
 * listener, which dials that administrator. In select mode, an item tap looks up the administrator
 * in adminList and opens a dialog with two buttons. Each button calls applyPower with apply_type 0
 * or 1. Only a code-0 answer closes the screen with result 100; any other answer or an error shows
 * a toast and stays open.
 */
package com.fentevik.internet_of_things.activity.compressor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.airdevice.DeviceAdminAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.DeviceAdminBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The administrators of one compressor ("air_id"), who decide who may control it remotely; the
 * phone icon dials one. With "for_sel" the list picks the administrator to apply to: a tap asks
 * for one-time or permanent control, sends the application, and on success returns result code
 * 100, which makes the control page poll for the granted right.
 */
public class DeviceAdminActivity extends Activity {

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.device_admin_lv)
    private ListView mListView;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    /**
     * Is -1 when the intent has no "air_id", and is then sent as the "compressor_id" parameter.
     */
    private int air_id;
    /**
     * False unless the caller asks for select mode. It decides the title and whether item taps do
     * anything.
     */
    private boolean for_sel;
    /**
     * The list handed to the adapter. Each load replaces its whole content in place.
     */
    private List<DeviceAdminBean.DeviceAdminList> adminList = new ArrayList<>();
    private DeviceAdminAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_admin);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        CustomGifView loadingGIF = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        loadingGIF.setMovieResource(R.drawable.loading_gif);
        air_id = getIntent().getIntExtra("air_id", -1);
        for_sel = getIntent().getBooleanExtra("for_sel", false);
        action_bar.updateActionBarTitle(getString(for_sel ? R.string.air_select_admin : R.string.air_device_admin));
        // Outside select mode no item listener is set, so only the phone icon responds.
        if (for_sel) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position is looked up in adminList, the same list object the
                    // adapter was built with.
                    showApplyDialog(adminList.get(position));
                }
            });
        }
        connectNet();
    }

    private void connectNet() {
        // Loading is shown only when the network is available. Otherwise only the no-network view
        // is shown.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("compressor_id", String.valueOf(air_id));
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.COMPRESSORCMD_DEVICEADMINLIST, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int mark, String response) {
                loading.setVisibility(View.GONE);
                CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    DeviceAdminBean bean = JSON.parseObject(response, DeviceAdminBean.class);
                    // The list is cleared before adding, so reloading after a retry does not
                    // duplicate administrators.
                    adminList.clear();
                    adminList.addAll(bean.data);
                    if (adminList.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                        // The adapter and its call listener are set up on the first non-empty
                        // load. Later loads only call update with the same list.
                        if (adapter == null) {
                            adapter = new DeviceAdminAdapter(DeviceAdminActivity.this, adminList);
                            adapter.setOnCallAdminListener(new DeviceAdminAdapter.OnCallAdminListener() {
                                @Override
                                public void onItemClick(View view, int i) {
                                    // The listener passes a row index, which is turned back into
                                    // the administrator's mobile through the adapter.
                                    callAdmin(adapter.getItem(i).staff_mobile);
                                }
                            });
                            mListView.setAdapter(adapter);
                        } else {
                            adapter.update(adminList);
                        }
                    } else {
                        mListView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else if (commonRespBean.code == 404) {
                    Toast.makeText(DeviceAdminActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(DeviceAdminActivity.this, "mobile", "");
                    startActivity(new Intent(DeviceAdminActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(DeviceAdminActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void callAdmin(String mobile) {
        // A missing or empty number is ignored, so no dialer opens with an empty "tel:" address.
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in, and the user still places the
        // call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
    }

    /**
     * apply_type 0 asks for one-time control, 1 for permanent control.
     */
    private void showApplyDialog(final DeviceAdminBean.DeviceAdminList admin) {
        // The positive button asks for one-time control (0) and the negative button for permanent
        // control (1). The message shows the administrator's name.
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitle(getString(R.string.air_apply_title));
        ad.setMessage(admin.staff_name);
        ad.setPositiveButton(getString(R.string.one_control), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request is sent, so a second tap can't send
                // the same application again from it.
                ad.dismiss();
                applyPower(admin.staff_id, 0);
            }
        });
        ad.setNegativeButton(getString(R.string.forever_control), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                applyPower(admin.staff_id, 1);
            }
        });
    }

    private void applyPower(String staff_id, int apply_type) {
        Map<String, String> params = new HashMap<>();
        params.put("compressor_id", String.valueOf(air_id));
        params.put("staff_id", staff_id);
        params.put("apply_type", String.valueOf(apply_type));
        // Request code 1, while the list fetch uses 0.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.COMPRESSORCMD_APPLYPOWER, params, 1, new HttpCallBackListener2() {
            @Override
            public void success(int mark, String response) {
                CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    // The application context is used because the activity finishes right after
                    // the toast.
                    Toast.makeText(getApplicationContext(), R.string.air_apply_sent, Toast.LENGTH_SHORT).show();
                    // Result 100 carries no data. The caller only learns that an application was
                    // sent.
                    setResult(100);
                    finish();
                } else {
                    // A refused application keeps the screen open, so another administrator can be
                    // chosen.
                    Toast.makeText(DeviceAdminActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                // A transport error only shows a toast. Nothing is retried and the screen stays
                // open.
                Toast.makeText(DeviceAdminActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick({R.id.actionbar_back, R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            // Retrying reloads the whole list through connectNet.
            case R.id.net_try:
                connectNet();
                break;
        }
    }
}

/*
 * Shows the About screen: the installed version, update checking, contact phone numbers and links
 * to two agreement pages. When no domain is stored in preferences, init sends two requests at
 * once, and their replies arrive in success under request codes 1 and 2, filling the update fields
 * and phoneList that later clicks read. With a domain stored, the contact row is hidden and the
 * update check is only requested on click, under code 0, and that reply runs the version
 * comparison at once. Accepting an update passes through the storage-permission check to
 * startDown, which hands the download URL to NewUpdateService2.
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForPhone;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.AboutUsBean;
import com.fentevik.internet_of_things.bean.AboutUsPhoneBean;
import com.fentevik.internet_of_things.bean.CheckUpdateRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.service.NewUpdateService2;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every request made here reports back to success, error or failure on this activity, and the
 * integer passed to requestNormalString tells the replies apart.
 */
public class AboutActivity extends AppCompatActivity implements HttpCallBackListener {

    /**
     * Fields marked ViewInject stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.about_version_name)
    private TextView version;
    @ViewInject(R.id.about_contact_us)
    private RelativeLayout about_contact_us;
    private String uid;
    private String token;
    private String mDomain;
    /**
     * updateTips, newVersionCode, url and mustUpdate are filled by a reply with code 0 or 1 and
     * read by checkUpDate and startDown; before any reply they keep their defaults of null, 0,
     * null and 0.
     */
    private String updateTips;
    private int newVersionCode;
    private String url;
    private String sellPhone = "";
    private String serverPhone = "";
    private Dialog mDialog;
    /**
     * Built only by the code-2 reply, so it is null until then; onClick treats null the same as an
     * empty list.
     */
    private List<AboutUsBean.AboutUs.Phone> phoneList;
    /**
     * A value of 1 selects the forced update dialog, and any other value selects the one that can
     * be dismissed.
     */
    private int mustUpdate;

    // 存储读写权限的请求码
    private static final int SDK_PERMISSION_REQUEST = 127;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Injection must come before action_bar is initialized and before init, because both touch
        // injected views.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);

        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.about));

        init();
    }

    private void init() {
        back.setVisibility(View.VISIBLE);

        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        version.setText(getResources().getString(R.string.version_name) + AppUtils.getVersion(this));

        mDomain = (String) SharedPreferencesUtils.getParam(this, "domain", "");

        // A non-empty domain means the update check goes through getData on click and no numbers
        // are loaded. An empty one fetches the update info (code 1) and the phone numbers (code 2)
        // right away, so the check button can compare without a further request.
        if (!TextUtils.isEmpty(mDomain)) {
            about_contact_us.setVisibility(View.INVISIBLE);
        } else {
            about_contact_us.setVisibility(View.VISIBLE);
            getOurUpdateData();
            getOurserverData();
        }
    }

    // 设置了domain时的检查更新方法
    private void getData() {
        // Sends an empty parameter map, and code 0 routes the reply to the branch in success that
        // also runs checkUpDate.
        HashMap<String, String> param = new HashMap<>();
        HttpUtils.requestNormalString(this, UrlConfig.COMPANY_BASE_URL + "pack/checkVersion?",
                param, 0, this);
    }

    // 自己服务器检查更新的方法
    private void getOurUpdateData() {
        HashMap<String, String> param = new HashMap<>();
        HttpUtils.requestNormalString(this, UrlConfig.COMPANY_BASE_URL + UrlConfig.CHECK_UPDATE,
                param, 1, this);
    }

    // 自己服务器获取客服电话的方法
    private void getOurserverData() {
        HashMap<String, String> param = new HashMap<>();
        HttpUtils.requestNormalString(this, UrlConfig.COMPANY_BASE_URL + UrlConfig.USER_ADVERT,
                param, 2, this);
    }

    /**
     * Compares the installed version code with the one from the last reply: installed 12 against
     * server 13 shows a dialog, and 13 against 13 shows the latest-version toast. Before any
     * reply, newVersionCode is still 0, so any installed code of 0 or more lands on the toast.
     */
    private void checkUpDate() {
        if (AppUtils.getVersionCode(this) < newVersionCode) {
            if (mustUpdate == 1) {
                showMustUpdateDialog(updateTips);
            } else {
                showUpdateDialog(updateTips);
            }
        } else {
            Toast.makeText(this, R.string.the_latest_version, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.actionbar_back,
            R.id.about_check_update,
            R.id.about_contact_us,
            R.id.tv_register,
            R.id.tv_private})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.about_check_update:
                // With a domain, the check fetches fresh data and compares when the reply arrives.
                // Without one, it compares against the data fetched in init, which is absent if
                // that request failed or is still pending.
                if (!TextUtils.isEmpty(mDomain)) {
                    getData();
                } else {
                    checkUpDate();
                }

                break;
            case R.id.about_contact_us:
                // Null (no reply yet) and empty (the server sent no numbers) both show the no-data
                // toast instead of an empty dialog.
                if (phoneList == null || phoneList.size() == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                showPhoneDialog(phoneList);
                break;
            case R.id.tv_register:
                // Both agreement links open MyWebActivity with url, title and type extras, and the
                // titles are passed as given.
                Intent intent2 = new Intent(AboutActivity.this, MyWebActivity.class);
                intent2.putExtra("url", "http://app.vendor.example/agreement/register");
                intent2.putExtra("title", "注册协议");
                intent2.putExtra("type", "text");
                startActivity(intent2);
                break;
            case R.id.tv_private:
                Intent intent1 = new Intent(AboutActivity.this, MyWebActivity.class);
                intent1.putExtra("url", "http://app.vendor.example/agreement/policy");
                intent1.putExtra("title", "隐私政策");
                intent1.putExtra("type", "text");
                startActivity(intent1);
                break;
        }
    }

    /**
     * Lists the numbers in a bottom dialog, and tapping a row passes that row's number to sureCall
     * and closes the list. The adapter reads the field phoneList while clicks index into the
     * parameter list; the only caller passes phoneList, so the positions match.
     */
    private void showPhoneDialog(final List<AboutUsBean.AboutUs.Phone> list) {
        View inflate = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog = CommonUtils.createBottomDialog(this, inflate);
        ListView list_select = (ListView) inflate.findViewById(R.id.single_lv);
        list_select.setAdapter(new SingleSelectAdapterForPhone(this, phoneList));
        list_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sureCall(list.get(position).tel);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void sureCall(final String phone) {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        // The message is the confirmation text followed by the number and a question mark.
        ad.setMessage(getResources().getString(R.string.confirm_call) + phone + "?");
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in, so this code places
                // no call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                // FLAG_ACTIVITY_NEW_TASK puts the dialer in its own task rather than on this
                // activity's stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }

        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    private void showUpdateDialog(String updateTips) {
        // Returns without showing anything when the server sent no release notes, even if a newer
        // version exists.
        if (TextUtils.isEmpty(updateTips)) {
            return;
        }
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.upgrade_dialog_layout, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
        Button btnUpgrade = (Button) view.findViewById(R.id.btnUpgrade);
        tvContent.setText(updateTips);
        // The close icon cancels the dialog, and the upgrade button cancels it and then starts the
        // permission check that leads to the download.
        final Dialog dialog = CommonUtils.createUpgradeCenterDialog(AboutActivity.this, view, 0.9, 0.7);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                getPersimmions();
            }
        });
    }

    /**
     * Forced variant built on the same layout and passed 0.9 and 0.6. It ignores the back key and
     * outside touches and hides its close icon, so the upgrade button is the only way out.
     */
    private void showMustUpdateDialog(String updateTips) {
        if (TextUtils.isEmpty(updateTips)) {
            return;
        }
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.upgrade_dialog_layout, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
        Button btnUpgrade = (Button) view.findViewById(R.id.btnUpgrade);
        tvContent.setText(updateTips);
        final Dialog dialog = CommonUtils.createUpgradeCenterDialog(AboutActivity.this, view, 0.9, 0.6);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ivCancel.setVisibility(View.GONE);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                getPersimmions();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause so the analytics agent sees balanced resume and pause
        // calls for this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void success(int what, String data) {
        // Logs every raw reply under the tag "what", together with its request code.
        Log.d("what", what + ":" + data);
        switch (what) {
            case 0:// 检查更新
                // The code-0 reply is parsed into CheckUpdateRespBean and the code-1 reply into
                // AboutUsBean, but both are read through data.newVersion for the same four fields.
                CheckUpdateRespBean checkUpdateRespBean = JSON.parseObject(data, CheckUpdateRespBean.class);
                url = checkUpdateRespBean.data.newVersion.downloadUrl;
                updateTips = checkUpdateRespBean.data.newVersion.releaseNotes;
                newVersionCode = checkUpdateRespBean.data.newVersion.versionCode;
                mustUpdate = checkUpdateRespBean.data.newVersion.mustUpdate;
                checkUpDate();
                break;
            case 1:// 自己服务器检查更新
                AboutUsBean aboutUsBean = JSON.parseObject(data, AboutUsBean.class);
                url = aboutUsBean.data.newVersion.downloadUrl;
                updateTips = aboutUsBean.data.newVersion.releaseNotes;
                newVersionCode = aboutUsBean.data.newVersion.versionCode;
                mustUpdate = aboutUsBean.data.newVersion.mustUpdate;
                // Unlike code 0, this reply only stores the values, and the comparison waits until
                // the user presses check update.
                break;
            case 2: // 获取客服电话和销售电话
                // The list is rebuilt on each reply, so a repeated request replaces the list
                // rather than adding to it. The service number goes first and the sales number
                // second, each is skipped when empty, and the list ends up with zero, one or two
                // entries.
                phoneList = new ArrayList<>();
                AboutUsPhoneBean phoneBean = JSON.parseObject(data, AboutUsPhoneBean.class);
                if (!TextUtils.isEmpty(phoneBean.data.serverPhone)) {
                    AboutUsBean.AboutUs.Phone phone = new AboutUsBean.AboutUs.Phone();
                    phone.title = getResources().getString(R.string.server_phone);
                    phone.tel = phoneBean.data.serverPhone;
                    phoneList.add(phone);
                }
                if (!TextUtils.isEmpty(phoneBean.data.sellPhone)) {
                    AboutUsBean.AboutUs.Phone phone = new AboutUsBean.AboutUs.Phone();
                    phone.title = getResources().getString(R.string.sell_phone);
                    phone.tel = phoneBean.data.sellPhone;
                    phoneList.add(phone);
                }
                break;
        }
    }

    @Override
    public void error(int what) {
        // Only 404 is handled: it blanks the saved mobile value, opens LoginActivity and closes
        // this screen. Other codes pass without any message.
        if (what == 404) {
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            // 到登录界面重新登录
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    @Override
    public void failure() {
        // Every network failure, whatever the request code, shows the same toast and makes no
        // retry.
        Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
    }

    /**
     * 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
     */
    @TargetApi(23)
    private void getPersimmions() {
        // Below API 23, storage permission is granted at install time, so the download starts
        // directly. On 23 and above, a missing write permission triggers a request whose answer
        // arrives in onRequestPermissionsResult under code 127; if the permission is already held,
        // the download starts now.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 读写权限
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startDown();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.pls_open_storage_permission, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            startDown();
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
        if (requestCode == SDK_PERMISSION_REQUEST) {
            // Only the first result is checked, which matches the single permission requested in
            // getPersimmions. An empty result array, as when the request is interrupted, counts as
            // a denial.
            if (paramArrayOfInt.length > 0 && paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED) {
                startDown();
            } else {
                Toast.makeText(getApplicationContext(), R.string.pls_open_storage_permission, Toast.LENGTH_LONG).show();
            }
        }
        // Passing the call to the superclass lets other components of the activity receive results
        // for their own request codes.
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
    }

    private void startDown() {
        // The URL comes from the last update reply; the service receives it under the extra key
        // Key_Down_Url and runs the download outside this activity.
        Intent down = new Intent(getApplicationContext(), NewUpdateService2.class);
        down.putExtra("Key_Down_Url", url);
        startService(down);
    }
}

/*
 * Lets the user type or scan a combox number and then opens TestDetailActivity for it. The scan
 * button launches QRCodeActivity for a result. On API 23 and above it first asks for the camera
 * permission, and onRequestPermissionsResult starts the scan once that permission is granted. A
 * returned "scan_result" fills the edit field, and the save button passes the field's text on as
 * the "cn" extra. The screen also registers itself with MyApplication3 and reports resume and
 * pause to Umeng analytics.
 */
package com.fentevik.internet_of_things.activity.test;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.QRCodeActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 扫描路由器二维码并检测
 *
 */
public class BandComboxActivity extends Activity {

    /**
     * Request code handed to requestPermissions; onRequestPermissionsResult acts only when this
     * same code comes back.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    /**
     * The annotated view fields stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;

    @ViewInject(R.id.actionbar_save)
    private TextView confirm;

    @ViewInject(R.id.scan_number_et)
    private EditText scan_number_et;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_combox);
        MyApplication3.getInstance().addActivity(this);
        // Injection must come after setContentView, because xUtils fills the fields by looking up
        // their ids in the inflated layout, and action_bar, back and confirm are used on the next
        // lines.
        ViewUtils.inject(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.band_combox_number));
        back.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.VISIBLE);
    }


    @OnClick({R.id.actionbar_back, R.id.scan_band, R.id.actionbar_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.scan_band:
                // Below API 23 permissions are granted at install time, so the scanner opens at
                // once; request code 1 is not checked in onActivityResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    getPersimmions();
                } else {
                    startActivityForResult(new Intent(this, QRCodeActivity.class), 1);
                }
                break;
            case R.id.actionbar_save:
                // TextUtils.isEmpty does not trim, so text made only of spaces passes and is sent
                // on; empty text shows a toast and returns without opening the detail screen.
                if (TextUtils.isEmpty(scan_number_et.getText().toString())) {
                    Toast.makeText(this, R.string.input_combox_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                createTestDevice();
                break;
        }
    }

    /**
     * 打开检测详情页面
     */
    private void createTestDevice(){
        Intent intent = new Intent(this,TestDetailActivity.class);
        // TestDetailActivity.initView reads this "cn" extra into combox_sn.
        intent.putExtra("cn", scan_number_et.getText().toString());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 102 is handled, whatever the request code; a null intent or an empty
        // "scan_result" leaves the field as it was.
        if (resultCode == 102) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("scan_result");
            if (!TextUtils.isEmpty(result)) {
                scan_number_et.setText(result);
                // Moves the cursor to the end of the scanned text so further typing appends to it.
                scan_number_et.setSelection(result.length());
            }
        }
    }

    @TargetApi(23)
    private void getPersimmions() {
        // Repeats the caller's check because checkSelfPermission and requestPermissions only exist
        // from API 23, which @TargetApi(23) marks.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            // When the camera is missing, the scan starts later from onRequestPermissionsResult
            // rather than here.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(this, QRCodeActivity.class), 1);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == SDK_PERMISSION_REQUEST) {
            // Only the first result is read, matching the single camera permission requested; an
            // empty array, as on a cancelled request, counts as denied and only shows a toast,
            // leaving this screen open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(this, QRCodeActivity.class), 1);
            } else {
                Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume and onPause calls are paired so that Umeng can time each
        // visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

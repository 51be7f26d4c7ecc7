/*
 * Hosts three tabs in one frame (an employee list, work reports and location messages) and swaps a
 * fragment into employee_frameLayout when a tab label is tapped. selectPage clears the label
 * selection, begins a fragment transaction and sets the underline bars and action-bar buttons for
 * the chosen tab. The location tab first goes through a runtime location-permission check, and
 * permissionResultCode commits that pending transaction once permission is held. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy rewrites the title with the
 * current employee count, and the launching intent's to_graft flag picks which tab opens first.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.fragment.employee.EmployeeListFragment;
import com.fentevik.internet_of_things.fragment.employee.LocationMsgFragment;
import com.fentevik.internet_of_things.fragment.employee.WorkReportFragment;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, so onClick dispatches on view id for the action-bar buttons and
 * the three tab labels alike.
 */
public class EmployeeActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
    @ViewInject(R.id.actionbar_edit)
    private TextView edit;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private View bar1, bar2, bar3;
    private EmployeeListFragment employeeListFragment;
    private WorkReportFragment workReportFragment;
    private LocationMsgFragment locationMsgFragment;
    private FragmentTransaction transaction;

    /**
     * Ignores null intents and any other action. A missing employee_count extra yields 0, and a
     * count of 5 sets the title to the employee string followed by (5).
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_EMPLOYEE_ACTION)) {
                //接收员工数量变化广播,更新标题
                int employee_count = intent.getIntExtra("employee_count", 0);
                action_bar.updateActionBarTitle(getString(R.string.employee) + "("
                        + employee_count + ")");
            }
        }
    };
    /**
     * Set by init from the intent's to_graft extra, which defaults to false when absent; true
     * opens the work-report tab instead of the employee list.
     */
    private boolean to_graft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_new);

        // Injection must run before the action-bar calls below, because it fills the @ViewInject
        // fields those calls dereference.
        ViewUtils.inject(this);

        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionUtils.UPDATE_EMPLOYEE_ACTION);
        // Paired with unregisterReceiver in onDestroy; without this registration the title would
        // never follow employee-count changes.
        registerReceiver(broadcastReceiver, filter);

        // init must run before the branch below, because init is what reads to_graft from the
        // intent.
        init();
        if (to_graft) {
            //直接跳转到工作报告界面
            selectPage(1);
        } else
            selectPage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟sdk统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟sdk统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * Looks up the tab labels and bars that are not injected and routes every clickable view to
     * onClick. It must precede any selectPage call, which dereferences these views.
     */
    private void init() {
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        bar1 = findViewById(R.id.bar1);
        bar2 = findViewById(R.id.bar2);
        bar3 = findViewById(R.id.bar3);

        back.setOnClickListener(this);
        add.setOnClickListener(this);
        edit.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);

        int select_employee = getIntent().getIntExtra("select_employee", 0);
        to_graft = getIntent().getBooleanExtra("to_graft", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                this.finish();
                break;
            case R.id.actionbar_add_device1:
                startActivityForResult(new Intent(this, ModEmployeeActivity.class), 3);
                break;
            case R.id.actionbar_edit:
                startActivity(new Intent(this, WriteReportActivity.class));
                break;
            case R.id.tv1:
                selectPage(0);
                break;
            case R.id.tv2:
                selectPage(1);
                break;
            case R.id.tv3:
                selectPage(2);
                break;
        }

    }

    /**
     * Index 0, 1 and 2 map to the employee list, work reports and location tabs; any other index
     * only clears the label selection.
     */
    public void selectPage(int index) {
        clearSelection();
        // Kept in a field rather than a local because the location tab commits it later in
        // permissionResultCode, possibly only after the permission dialog returns.
        transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            // The employee tab leaves the title untouched, so it shows whatever the count
            // broadcast last set.
            case 0:
                tv1.setSelected(true);
                bar1.setVisibility(View.VISIBLE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                // Fragments are created on first selection and reused afterwards, so replace swaps
                // the same instance back in each time.
                if (employeeListFragment == null)
                    employeeListFragment = new EmployeeListFragment();
                transaction.replace(R.id.employee_frameLayout, employeeListFragment);
                transaction.commit();
                break;
            case 1:
                tv2.setSelected(true);
                bar1.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar2.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);

                edit.setText(getString(R.string.write_work_report));
                action_bar.updateActionBarTitle(getString(R.string.work_report));
                if (workReportFragment == null)
                    workReportFragment = new WorkReportFragment();
                transaction.replace(R.id.employee_frameLayout, workReportFragment);
                transaction.commit();
                break;

            case 2:
                // No fragment is shown yet. The tab switches only once permission is confirmed,
                // either immediately or from onRequestPermissionsResult.
                requestPermission();
                break;

        }
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // getPersimmions never reads the integer keys; it checks and requests only the permission
        // strings.
        Map<Integer, String> permissions = new HashMap<>();
        permissions.put(2, Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.put(3, Manifest.permission.ACCESS_COARSE_LOCATION);
        getPersimmions(permissions);
    }

    /**
     * 申请定位权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void getPersimmions(Map<Integer, String> REQUEST_PERMISSIONS) {
        if (REQUEST_PERMISSIONS == null) return;
        // Only API level 23 and above collect the ungranted entries; older builds switch to the
        // location tab directly.
        if (Build.VERSION.SDK_INT > 22) {//android 6.0以下不需要运行时动态申请权限
            ArrayList<String> permissions = new ArrayList<String>();
            for (Map.Entry<Integer, String> entry : REQUEST_PERMISSIONS.entrySet()) {
                if (ActivityCompat.checkSelfPermission(this, entry.getValue()) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(entry.getValue());
                }
            }
            // If every permission is already granted, no dialog appears and the tab switches at
            // once. Otherwise the answer arrives in onRequestPermissionsResult under
            // SDK_PERMISSION_REQUEST.
            if (permissions.size() > 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]),
                        SDK_PERMISSION_REQUEST);
            } else {
                permissionResultCode();
            }
        } else
            permissionResultCode();

    }

    /**
     * Commits the transaction that selectPage(2) began, so it relies on selectPage having run
     * first. It also sets the location title and hides both action-bar buttons.
     */
    private void permissionResultCode() {
        tv3.setSelected(true);
        bar1.setVisibility(View.GONE);
        bar2.setVisibility(View.GONE);
        bar3.setVisibility(View.VISIBLE);
        add.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);
        action_bar.updateActionBarTitle(getString(R.string.location_msg));
        if (locationMsgFragment == null)
            locationMsgFragment = new LocationMsgFragment();
        transaction.replace(R.id.employee_frameLayout, locationMsgFragment);
        transaction.commit();
    }

    /**
     * onRequestPermissionsResult matches this request code to recognise the answer to the
     * location-permission request.
     */
    public final int SDK_PERMISSION_REQUEST = 127; //requestCode
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Only the first grant result decides. An empty array counts as denial, shows a
                // toast and leaves the fragment frame unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionResultCode();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.pls_open_location_permissions,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    // 清除掉所有的选中状态。
    private void clearSelection() {
        tv1.setSelected(false);
        tv2.setSelected(false);
        tv3.setSelected(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate; a receiver left registered would
        // keep this activity referenced after it is destroyed.
        unregisterReceiver(broadcastReceiver);
    }

}

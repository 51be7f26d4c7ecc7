package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.compressor.AddAirDeviceActivity;
import com.fentevik.internet_of_things.activity.flowmeter.AddFlowMeterActivity;
import com.fentevik.internet_of_things.activity.station.InstallHelpActivity;
import com.fentevik.internet_of_things.adapter.MainFragmentAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.fragment.HomeFragment;
import com.fentevik.internet_of_things.fragment.MineFragment;
import com.fentevik.internet_of_things.fragment.message.MessageFragment;
import com.fentevik.internet_of_things.fragment.todo.ToDoFragment;
import com.fentevik.internet_of_things.location.helper.LocationHelper;
import com.fentevik.internet_of_things.push.DemoIntentService;
import com.fentevik.internet_of_things.push.DemoPushService;
import com.fentevik.internet_of_things.service.MessageService;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.popAnimation.MoreWindow;
import com.fentevik.internet_of_things.view.popAnimation.OnItemMenuClickListener;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final int REQUEST_PERMISSION = 0;
    private HomeFragment homeFragment;
    private ToDoFragment toDoFragment;
    private MessageFragment messageFragment;
    private MineFragment mineFragment;
    @ViewInject(R.id.main_vp)
    private ViewPager mViewPager;
    @ViewInject(R.id.main_home)
    private RelativeLayout main_home;
    @ViewInject(R.id.main_mine)
    private RelativeLayout main_mine;
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.main_mine_tips)
    private TextView message_tip;
    @ViewInject(R.id.main_device)
    private RelativeLayout main_device;
    @ViewInject(R.id.main_crm)
    private RelativeLayout main_crm;
    private List<Fragment> fragments;
    private MainFragmentAdapter mAdapter;
    private Intent intent_service;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private static final int DELAY = 3000;
    private static boolean isExit = false;
    private int level;
    private MoreWindow mMoreWindow;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add_device1;
    @ViewInject(R.id.actionbar_add_device2)
    private ImageView add_device2;
    @ViewInject(R.id.actionbar_add_device3)
    ImageView add_device3;
    private int flowNumber;
    private int energyNumber;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    message_tip.setVisibility(View.GONE);
                    break;
                case 1:
                    message_tip.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    isExit = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        level = (int) SharedPreferencesUtils.getParam(this, "level", 0);
        setView();
        setPagerClick();
        setListener();
        //启动定位
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocationHelper locationHelper = new LocationHelper(getApplicationContext(), null);
                locationHelper.setIsFirstSet(true);
                locationHelper.startLocation();
            }
        });
        getPersimmions();
        //高版本SDK申请部分权限
        PackageManager pkgManager = getPackageManager();
        // 写sd卡权限
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // 读取手机状态权限
        boolean phoneSatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission) {
            //申请sd卡读写权限、手机权限
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }
        // 注册 DemoIntentService 接收推送数据
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
    }

    private Class userPushService = DemoPushService.class;

    //add device 设备
    private void setListener() {
        add_device1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = (int) SharedPreferencesUtils.getParam(MainActivity.this, "flow_type", -1);
                Intent intent = new Intent(MainActivity.this, AddFlowMeterActivity.class);
                intent.putExtra("flow_type", type);
                startActivity(intent);
            }
        });
        add_device2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddAirDeviceActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showMoreWindow(View view) {
        if (mMoreWindow == null) {
            mMoreWindow = new MoreWindow(this);
            mMoreWindow.init();
            mMoreWindow.setItemMenuListener(new OnItemMenuClickListener() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:///抄表
                            mViewPager.setCurrentItem(4, false);
                            action_bar.updateActionBarTitle(getResources().getString(R.string.electricity_meter));
                            add_device2.setVisibility(View.GONE);
                            add_device1.setVisibility(View.GONE);
                            action_bar.setVisibility(View.GONE);
                            break;
                        case 1:
                            mViewPager.setCurrentItem(2, false);
                            action_bar.updateActionBarTitle(getResources().getString(R.string.flow_meter) + "(" + flowNumber + ")");
                            add_device1.setVisibility(View.VISIBLE);
                            add_device2.setVisibility(View.GONE);
                            add_device3.setVisibility(View.GONE);
                            action_bar.setVisibility(View.GONE);
                            break;
                        case 2:
                            mViewPager.setCurrentItem(3, false);
                            action_bar.updateActionBarTitle(getResources().getString(R.string.air));
                            add_device2.setVisibility(View.VISIBLE);
                            add_device1.setVisibility(View.GONE);
                            add_device3.setVisibility(View.GONE);
                            action_bar.setVisibility(View.GONE);
                            break;
                        case 3:
                            mViewPager.setCurrentItem(6, false);
                            add_device1.setVisibility(View.GONE);
                            add_device2.setVisibility(View.GONE);
                            add_device3.setVisibility(View.GONE);
                            action_bar.setVisibility(View.GONE);
                            break;
                        case 4:
                            mViewPager.setCurrentItem(7, false);
                            add_device1.setVisibility(View.GONE);
                            add_device2.setVisibility(View.GONE);
                            add_device3.setVisibility(View.GONE);
                            action_bar.setVisibility(View.GONE);
                            break;
                        case 5: //moreHelp
                            Intent intent = new Intent(MainActivity.this, InstallHelpActivity.class);
                            startActivity(intent);
                            break;
                    }
                }
            });
        }
        int displayHeight = DeviceUtils.getNavigationBarHeight(this);
        mMoreWindow.showMoreWindow(view, DeviceUtils.px2dip(this, displayHeight));
    }


    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE
        }, REQUEST_PERMISSION);
    }

    /**
     * 初始化控件 设置默认的显示
     */
    private void setView() {
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.app_name));
        action_bar.setVisibility(View.GONE);
        fragments = new ArrayList<Fragment>();
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();
        messageFragment = new MessageFragment();
        toDoFragment = new ToDoFragment();
        fragments.add(homeFragment);
        fragments.add(toDoFragment);
        fragments.add(messageFragment);
        fragments.add(mineFragment);
        mAdapter = new MainFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        selectPage(0);
        mViewPager.setOffscreenPageLimit(2);
        intent_service = new Intent(this, MessageService.class);
        startService(intent_service);
    }

    /**
     * 初始化页面切换点击监听事件
     */
    private void setPagerClick() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                selectPage(arg0);
            }
        });
        main_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0, false);
                add_device1.setVisibility(View.GONE);
                add_device2.setVisibility(View.GONE);
                add_device3.setVisibility(View.GONE);
                action_bar.updateActionBarTitle(getResources().getString(R.string.app_name));
                action_bar.setVisibility(View.GONE);
            }
        });
        main_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1, false);
                add_device1.setVisibility(View.GONE);
                add_device2.setVisibility(View.GONE);
                add_device3.setVisibility(View.GONE);
                action_bar.setVisibility(View.GONE);
            }
        });
        main_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2, false);
                add_device1.setVisibility(View.GONE);
                add_device2.setVisibility(View.GONE);
                add_device3.setVisibility(View.GONE);
                action_bar.setVisibility(View.GONE);
            }
        });
        main_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(3, false);
                add_device1.setVisibility(View.GONE);
                add_device2.setVisibility(View.GONE);
                add_device3.setVisibility(View.GONE);
                action_bar.updateActionBarTitle(getResources().getString(R.string.mine));
                action_bar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 方法作用：选择跳转到 指定的Fragment
     */
    public void selectPage(int index) {
        clearSelection();
        switch (index) {
            case 0:
                main_home.setSelected(true);
                break;
            case 1:
                main_device.setSelected(true);
                break;
            case 2:
                main_crm.setSelected(true);
                break;
            case 3:
                main_mine.setSelected(true);
                break;
        }
        mAdapter.setSelect(index);
    }

    // 清除掉所有的选中状态
    private void clearSelection() {
        main_home.setSelected(false);
        main_mine.setSelected(false);
        main_device.setSelected(false);
        main_crm.setSelected(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), R.string.exit_tips,
                    Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(2, DELAY);
        } else {
            if (intent_service != null) {
                stopService(intent_service);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(intent_service);
    }

    /**
     * 启动定时器
     */
    private void startCountdown() {
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
        mTimerTask = new TimerTask() {
            public void run() {
                getMessageCount();
            }
        };
        mTimer.schedule(mTimerTask, 1000, 5000);
    }

    private void getMessageCount() {
        String count = (String) SharedPreferencesUtils.getParam(this, "get_message", "");
        int message_count = 0;
        if (!TextUtils.isEmpty(count)) {
            message_count = Integer.valueOf(count);
        }

        if (message_count > 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            mHandler.sendMessage(msg);
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = 0;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTimer == null) {
            mTimer = new Timer(true);
        }
        MobclickAgent.onResume(this);
        getMessageCount();
        startCountdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mTimerTask = null;
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存fragment的状态
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * 动态申请用户权限
     */
    @TargetApi(23)
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (addPermission(permissions, Manifest.permission.CALL_PHONE)) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.CAMERA)) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    private final int SDK_PERMISSION_REQUEST = 127;

    private String permissionInfo;

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION: { // 接收返回结果处理
                // 接收返回结果：grantResults[0]为写sd卡权限，grantResults[1]为拨打电话权限
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
                } else {//禁止获取指定权限
                    Log.e(TAG, "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                            + "functions will not work");
                    PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }
}

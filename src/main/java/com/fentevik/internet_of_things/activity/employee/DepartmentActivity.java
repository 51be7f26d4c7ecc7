/*
 * Shows the department list loaded from the server and lets the user open, pick, delete or assign
 * a manager to a department. connect checks the network and then either requests the list or shows
 * the no-network view. The response arrives in success, where parseData fills mList in place and
 * either creates or refreshes the adapter. An item click returns the chosen department when the
 * screen was started with choose_depart 1, and opens the edit screen otherwise; a long click asks
 * for confirmation and then sends a delete. A registered broadcast and a successful manager update
 * both call connect to reload.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.fentevik.internet_of_things.adapter.DepartmentAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.DepartmentListBean;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部门管理界面
 *
 */
public class DepartmentActivity extends Activity implements HttpCallBackListener2 {

    @ViewInject(R.id.department_lv)
    private ListView mListView;

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
    /**
     * Shown in place of the list when the server returns zero departments.
     */
    @ViewInject(R.id.department_no_data_rl)
    private RelativeLayout no_data;

    /**
     * Shown after a failed request or when there is no network. The net_try click calls connect
     * again.
     */
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    /**
     * Loading overlay holding the gif. It is hidden once a list response or error arrives, or when
     * there is no network.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    /**
     * Rows from the last successful load. The list is edited in place so an adapter built on it
     * sees the changes, and it stays null until the first successful load.
     */
    private List<DepartmentListBean.DepartmentData.DepartmentList> mList;

    /**
     * Set when parseData first builds the adapter, cleared in onPause and read back from the list
     * view in onResume.
     */
    private DepartmentAdapter adapter;

    //部门管理员选择
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> adminList;
    /**
     * Department whose manager is being chosen. It is remembered when the employee picker opens
     * and sent as "id" once the picker returns.
     */
    private String mDepartment_id;

    private MyProgressBar myProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department);
        MyApplication3.getInstance().addActivity(this);
        // Injection must run before any @ViewInject field is used in the lines below.
        ViewUtils.inject(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.companyinfo_mine_depart));
        myProgressBar = new MyProgressBar(DepartmentActivity.this);
        back.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        // The receiver registered here is unregistered in onDestroy. An UPDATE_DEPARTMENT_ACTION
        // broadcast reloads the list.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionUtils.UPDATE_DEPARTMENT_ACTION);
        registerReceiver(broadcastReceiver, filter);
        // init reads choose_depart and sets the item listeners before the first load starts.
        init();
        connect();
    }

    /**
     * 请求网络
     */
    private void connect() {

        // Without a network, the loading and no-data views are hidden and only the no-network view
        // is shown.
        if (NetWorkUtils.isNetworkAvailable(DepartmentActivity.this)) {
            // The old rows are cleared before the reload; parseData then refills mList with the new
            // rows.
            if (mList != null) {
                mList.clear();
            }
            getData();
        } else {
            loading.setVisibility(View.GONE);
            if (no_data.getVisibility() == View.VISIBLE) {
                no_data.setVisibility(View.GONE);
            }
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(DepartmentActivity.this);
        // Takes back the adapter the list view still holds, because onPause cleared the field.
        // Before the first load this is null.
        adapter = (DepartmentAdapter) mListView.getAdapter();
    }

    /**
     * Passes 0 as the request code, and success below parses only responses that carry code 0.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.DEPARTMENT_LIST, params, 0, this);
    }

    /**
     * 解析数据
     *
     * @param json
     */
    private void parseData(String json) {
        // The common envelope is parsed first to read code and msg. The full list bean is parsed
        // only when code is 0, and its data.list must then be present.
        CommonRespBean bean = JSON.parseObject(json, CommonRespBean.class);

        if (bean.code == 0) {
            DepartmentListBean departmentListBean = JSON.parseObject(json, DepartmentListBean.class);
            // mList is refilled in place on every load, so an adapter that already exists keeps
            // showing the current rows.
            if (mList == null) {
                mList = new ArrayList<>();
            } else {
                mList.clear();
            }
            mList.addAll(departmentListBean.data.list);

            // For example, 3 rows show the list, while 0 rows hide it and show the no-data view.
            if (mList.size() > 0) {
                no_data.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new DepartmentAdapter(this, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                //设置部门管理员
                adapter.setOnSetAdminClickListener(new DepartmentAdapter.OnSetAdminClick() {
                    @Override
                    public void OnSetAdminClick(String departmentId, String name) {
                        adminList = new ArrayList<>();
                        mDepartment_id = departmentId;
                        Intent intent = new Intent(DepartmentActivity.this, EmployeeSelectActivity.class);
                        intent.putExtra("department_id", departmentId);
                        intent.putExtra("active", 30);
                        intent.putExtra("followsBeanList", adminList);//已经选中的员工
                        intent.putExtra("isScreening", true);//是否需要搜索功能
                        intent.putExtra("location_person", true);
                        startActivityForResult(intent, 1);
                    }
                });
            } else {
                mListView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        } else if (bean.code == 404) {
            Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(DepartmentActivity.this, "mobile", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else {
            Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // A value of 1 makes item clicks return the department to the caller. Any other value,
        // including the default 0, opens the edit screen instead.
        choose_depart = getIntent().getIntExtra("choose_depart", 0);
        setListener();
    }

    /**
     * 选择部门跳转的标志位
     */
    private int choose_depart;

    /**
     * 设置监听
     */
    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选择部门
                if (choose_depart == 1) {
                    Intent intent = new Intent(DepartmentActivity.this, ModEmployeeActivity.class);
                    intent.putExtra("depart_name", mList.get(position).name);
                    intent.putExtra("depart_id", mList.get(position).id);
                    setResult(1, intent);
                    finish();
                } else {
                    Intent intent = new Intent(DepartmentActivity.this, ModDepartmentActivity.class);
                    // Passes the whole list and the tapped position so the edit screen can show
                    // that row. The cast relies on the rows being Parcelable.
                    intent.putParcelableArrayListExtra("department_list", (ArrayList<? extends Parcelable>) mList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
                // Returning true consumes the long press, so the item click does not also fire.
                showDeleteItemDialog(i);
                return true;
            }
        });

    }

    /**
     * 长按弹出是否确认删除部门dialog
     */
    private void showDeleteItemDialog(final int position) {
        // The delete is sent only from the positive button. The row id is read from mList at the
        // moment the user confirms.
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                delDepartment(mList.get(position).id, position);

            }
        });

        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Uses its own callback, so the activity's success method is not involved in a delete.
     */
    private void delDepartment(String id, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.DEPARTMENT_DEL, params, 1, new HttpCallBackListener2() {
                    @Override
                    public void success(int code, String json) {
                        CommonRespBean bean = JSON.parseObject(json, CommonRespBean.class);

                        if (bean.code == 0) {
                            //删除成功后，将本地的list里的数据也删除了，刷新适配器
                            mList.remove(adapter.getItem(position));
                            adapter.notifyDataSetChanged();
                            Toast.makeText(DepartmentActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DepartmentActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void error(HttpException e) {
                        Toast.makeText(DepartmentActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the adapter makes a load that runs while paused build a new one; onResume takes
        // back whichever adapter the list view holds.
        adapter = null;
        MobclickAgent.onPause(DepartmentActivity.this);
    }

    /**
     * Bound by the injection library. net_try retries the load through connect.
     */
    @OnClick({R.id.actionbar_back, R.id.actionbar_add_device1, R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_add_device1:
                // Opens the edit screen with no list or position extras.
                startActivity(new Intent(DepartmentActivity.this, ModDepartmentActivity.class));
                break;
            case R.id.net_try:
                connect();
        }
    }

    @Override
    public void success(int code, String json) {
        // Only request code 0, the list load, is handled. Other codes leave the views unchanged.
        if (code == 0) {
            loading.setVisibility(View.GONE);
            no_net.setVisibility(View.GONE);
            parseData(json);

        }
    }

    @Override
    public void error(HttpException e) {
        // A failed list load shows the no-network view, whatever the cause.
        loading.setVisibility(View.GONE);
        no_net.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches on result code 2010 from the employee picker, not on request code 1.
        if (resultCode == 2010) {
            if (data == null) {
                return;
            }
            String admin_id = data.getStringExtra("admin_id");
            String admin_name = data.getStringExtra("admin_name");
            setDepartmentManager(admin_id);
        }
    }

    /**
     * 设置部门管理员的网络请求
     */
    private void setDepartmentManager(String admin_id) {
        // Sends the remembered department id together with the chosen employee. An empty or null
        // admin_id is sent as staff_id "0".
        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", mDepartment_id);
        if (!TextUtils.isEmpty(admin_id)) {
            params.put("staff_id", admin_id);
        } else {
            params.put("staff_id", "0");
        }

        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "department/setManager?", params, 1, new HttpCallBackListener2() {
                    @Override
                    public void success(int code, String json) {
                        myProgressBar.hideProgress();
                        CommonRespBean bean = JSON.parseObject(json, CommonRespBean.class);

                        // On success the list is reloaded so the new manager appears.
                        if (bean.code == 0) {
                            Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                            connect();
                        } else {
                            Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(HttpException e) {
                        myProgressBar.hideProgress();
                        Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Any other action is ignored.
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_DEPARTMENT_ACTION)) {
                connect();
            }
        }
    };
}

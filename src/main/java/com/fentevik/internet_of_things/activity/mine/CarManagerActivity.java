/*
 * Shows the list of service cars loaded from the server. The user can add a car or edit a car's
 * number through SingleInputActivity, and can delete a car by long-pressing it and confirming.
 * connect() checks the network, shows the loading view and calls getData(). getData() sends a
 * request with code 0 whose reply comes back to this activity's success() or error(). parseData()
 * then switches between the list, empty and no-network views. Deleting uses its own callback and
 * removes the row from mList, the same list the adapter is given. Any child screen that returns
 * result code 2028 makes the screen reload through connect().
 */
package com.fentevik.internet_of_things.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.adapter.mine.ServiceCarAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.mine.ServiceCarBean;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务车辆管理
 */

public class CarManagerActivity extends Activity implements HttpCallBackListener2 {
    @ViewInject(R.id.action_bar)
    private CustomActionBar actionBar; // 自定义标题栏
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading; // 加载
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data; // 没有数据
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net; // 没有网络
    @ViewInject(R.id.car_manager_lv)
    private ListView mListView;

    /**
     * Rows currently shown. Click positions index straight into this list, so it must stay in the
     * adapter's order. Loads clear and refill this same instance instead of replacing it.
     */
    private List<ServiceCarBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * UPDATE_CAR_CODE and ADD_CAR_CODE are passed to startActivityForResult, but onActivityResult
     * checks only the result code, so both paths lead to the same reload.
     */
    private final static int UPDATE_CAR_CODE = 1;
    private final static int ADD_CAR_CODE = 2;
    /**
     * Stays null until the first load that returns at least one row; after that it is reused
     * through update().
     */
    private ServiceCarAdapter serviceCarAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_manager);
        // Must run after setContentView and before any @ViewInject field is used, otherwise those
        // fields are still null.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);

        actionBar.initialize(this);
        actionBar.updateActionBarTitle(getResources().getString(R.string.server_car_manager));

        initView();

        connect();
    }

    private void initView() {
        back.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);

        // The animated loading image sits inside the loading layout, so it is looked up from that
        // view rather than from the activity.
        CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
    }

    /**
     * With a network, hides the no-network view, shows loading and requests the list. Without one,
     * it shows a toast and leaves only the no-network view visible.
     */
    private void connect() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            if (loading.getVisibility() == View.GONE) {
                loading.setVisibility(View.VISIBLE);
            }
            getData();
        } else {
            Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
            if (loading.getVisibility() == View.VISIBLE) {
                loading.setVisibility(View.GONE);
            }
            if (no_data.getVisibility() == View.VISIBLE) {
                no_data.setVisibility(View.GONE);
            }
            if (mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
            }
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        Map<String, String> param = new HashMap<>();
        // The parameter map is empty. Request code 0 is the only code that success() handles, and
        // the reply goes to this activity.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "Servicecar/manage?", param, 0, this);
    }

    @OnClick({R.id.net_try, R.id.actionbar_back, R.id.actionbar_add_device1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                // 重新连接
                connect();
                break;
            case R.id.actionbar_back:
                // 返回
                finish();
                break;
            case R.id.actionbar_add_device1:
                // 新增
                Intent intent = new Intent(CarManagerActivity.this, SingleInputActivity.class);
                intent.putExtra("input_content", "");
                // Unlike the edit path in parseData, no input_id extra is sent here.
                intent.putExtra("input_type", 28);//车辆编号
                startActivityForResult(intent, ADD_CAR_CODE);
                break;
        }
    }

    /**
     * The position is captured at long-press time, and the row is only looked up in mList when the
     * user confirms.
     */
    private void showDeleteItemDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // Dismisses the dialog first, then deletes using the id of the row currently at
                // the captured position.
                delCar(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    private void delCar(String id, final int position) {
        Map<String, String> param = new HashMap<>();
        // String.valueOf on a String returns it unchanged, except that a null id becomes the text
        // "null".
        param.put("id", String.valueOf(id));
        // Request code 1 gets its own anonymous listener, so the activity-level success(), which
        // ignores codes other than 0, is not involved.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "Servicecar/delete?", param, 1, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String respInfo) {
                CommonRespBean commonRespBean = JSON.parseObject(respInfo, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    // Removes the row only after the server reports code 0. For example, with 3
                    // rows, deleting position 1 leaves 2 rows and refreshes the adapter. Deleting
                    // the last remaining row instead hides the list and shows the empty view.
                    mList.remove(position);

                    if (mList.size() != 0) {
                        serviceCarAdapter.update(mList);
                    } else {
                        if (mListView.getVisibility() == View.VISIBLE) {
                            mListView.setVisibility(View.GONE);
                        }
                        if (no_data.getVisibility() == View.GONE) {
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }

                    Toast.makeText(CarManagerActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    // On any non-zero code the server's message is shown and the list is left
                    // unchanged.
                    Toast.makeText(CarManagerActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                // A network failure during delete only shows a toast; the row stays in the list.
                Toast.makeText(CarManagerActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void success(int requestCode, String respInfo) {
        // Hides loading before parsing, so every parse outcome starts with the spinner gone.
        if (requestCode == 0) {
            loading.setVisibility(View.GONE);
            parseData(respInfo);
        }
    }

    /**
     * Parses the reply twice. The generic bean is used first to read code, and the full
     * ServiceCarBean is parsed only when code is 0.
     */
    private void parseData(String respInfo) {
        CommonRespBean commonRespBean = JSON.parseObject(respInfo, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            ServiceCarBean data = JSON.parseObject(respInfo, ServiceCarBean.class);

            // Refilling in place keeps mList as the list the adapter was built with.
            mList.clear();
            mList.addAll(data.data.list);

            if (mList.size() > 0) {
                if (mListView.getVisibility() == View.GONE) {
                    mListView.setVisibility(View.VISIBLE);
                }
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }

                if (serviceCarAdapter == null) {
                    serviceCarAdapter = new ServiceCarAdapter(this, mList);
                    mListView.setAdapter(serviceCarAdapter);
                } else {
                    serviceCarAdapter.update(mList);
                }

                // Listeners are set again on every non-empty load and replace the earlier ones. A
                // tap sends the row's current no and id for editing.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(CarManagerActivity.this, SingleInputActivity.class);
                        intent.putExtra("input_content", mList.get(position).no);
                        intent.putExtra("input_type", 28);
                        intent.putExtra("input_id", mList.get(position).id);
                        startActivityForResult(intent, UPDATE_CAR_CODE);
                    }
                });


                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        showDeleteItemDialog(position);
                        // Returning true consumes the long press, so the item click does not also
                        // fire.
                        return true;
                    }
                });
            } else {
                if (mListView.getVisibility() == View.VISIBLE) {
                    mListView.setVisibility(View.GONE);
                }
                if (no_data.getVisibility() == View.GONE) {
                    no_data.setVisibility(View.VISIBLE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
            }

        } else if (commonRespBean.code == 10) {
            // Code 10 is treated like an empty result and shows the empty view.
            if (mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
            }
            if (no_data.getVisibility() == View.GONE) {
                no_data.setVisibility(View.VISIBLE);
            }
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
        } else if (commonRespBean.code == 404) {
            // Code 404 overwrites the stored "mobile" value, opens LoginActivity and finishes this
            // screen.
            Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            // Any other code only shows the server's message, and the views stay as they were.
            Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void error(HttpException e) {
        // Hides loading, the empty view and the list. The no-network view appears only when the
        // exception code is 0, so any other failure leaves none of these views showing.
        loading.setVisibility(View.GONE);
        no_data.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        if (e.getExceptionCode() == 0) { // 其他情况不显示
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so an add or an edit that returns 2028 reloads the
        // whole list from the server.
        if (resultCode == 2028) {
            connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics tracking calls are paired with the activity's resume and pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

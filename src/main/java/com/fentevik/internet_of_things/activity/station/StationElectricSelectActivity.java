/*
 * Shows a paged, selectable list of electricity meters for one cid and returns the chosen meters
 * to the screen that opened it. The caller passes "cid" and an optional "select_list" in the
 * intent. onCreate wires the views and the refresh callbacks, and each onResume reloads page one
 * through connectNet and getData. parseData merges each page into mList, which the adapter also
 * shows, and ticks rows whose id matches an entry in selectList. Row taps and search results
 * toggle entries in selectList, and the confirm button sends that list back with result code 200.
 */
package com.fentevik.internet_of_things.activity.station;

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
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.adapter.station.ElectricitySelectAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.AddElectricityMeterActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityRespBean;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

public class StationElectricSelectActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar actionBar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.list_view)
    private ListView listView;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    /**
     * Holds every row loaded so far across pages. The same list object is handed to the adapter,
     * so changes made here appear after adapter.update.
     */
    private ArrayList<ElectricityRespBean.DataBean.ListBean> mList = new ArrayList<ElectricityRespBean.DataBean.ListBean>();
    /**
     * Comes from the intent and is changed in place by row taps and search results; it is the list
     * the confirm button returns. It is null if the caller passed no "select_list".
     */
    private ArrayList<ElectricityRespBean.DataBean.ListBean> selectList;
    /**
     * Starts at 1, is reset to 1 by connectNet and by pull-to-refresh, and is incremented by
     * load-more before each request.
     */
    private int currentPage;
    private ElectricitySelectAdapter adapter;
    private ElectricityRespBean bean;
    /**
     * Together with isUp, records which gesture started the last request. parseData clears mList
     * only when isDown is true, and shows the no-more-data toast only when isUp is true.
     */
    private boolean isDown;
    private boolean isUp;
    private int cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_device_select);
        // Must run after setContentView so the @ViewInject fields and @OnClick bindings resolve;
        // every later line relies on those fields.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
        actionBar.initialize(this);
        actionBar.updateActionBarTitle(getResources().getString(R.string.electricity_meter));

        add.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        // Only reads the intent extras and registers the refresh listeners; the first request
        // comes from onResume, which runs after onCreate.
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page one each time the screen comes back to the foreground, for example
        // after adding a meter. Ticks survive the reload because parseData re-marks rows from
        // selectList.
        connectNet();
    }

    private void setData() {
        // Defaults to 0 when the extra is absent. It is sent with every list request and passed to
        // search as "user_id".
        cid = getIntent().getIntExtra("cid", 0);
        selectList = (ArrayList<ElectricityRespBean.DataBean.ListBean>) getIntent().getSerializableExtra("select_list");
        currentPage = 1;
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                // Refresh goes back to page 1 and sets isDown so that parseData replaces the rows
                // instead of appending them.
                currentPage = 1;
                getData();
                // The header is closed after a fixed 1300 ms, whether or not the response has
                // arrived.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                // Requests the next page, which parseData appends; after pages 1 and 2, for
                // example, currentPage becomes 3. The footer is likewise closed after 1300 ms.
                currentPage++;
                getData();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });

    }

    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // The list is cleared here only when a request will follow. With no network, the rows
            // stay in memory but the list is hidden behind the no-net view.
            mList.clear();
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        map.put("cid", String.valueOf(cid));
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "electricity/list?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int code, String body) {
                loading.setVisibility(View.GONE);
                // Only the loading and no-net views are handled here; parseData decides whether
                // the list or the no-data view shows.
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                parseData(body);
            }

            @Override
            public void error(HttpException error) {
                loading.setVisibility(View.GONE);
                // A failed request hides the list and shows the no-net view, whatever the failure
                // was.
                listView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String body) {
        // The body is parsed twice. The first pass reads only code and msg, and the full
        // ElectricityRespBean is parsed only when code is 0.
        CommonRespBean bean1 = JSON.parseObject(body, CommonRespBean.class);
        if (bean1.code == 0) {
            bean = JSON.parseObject(body, ElectricityRespBean.class);
            if (bean.code == 0) {
                // Load-more stays enabled only while data.count exceeds 10; a count of 8 turns it
                // off and a count of 25 turns it on.
                if (bean.data.count > 10) {
                    mRefreshLayout.setEnableLoadmore(true);
                } else {
                    mRefreshLayout.setEnableLoadmore(false);
                }
                if (isDown) {
                    mList.clear();
                }
                if (bean.data.list.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    mList.addAll(bean.data.list);
                    // The adapter is created on the first page that has rows; later pages reuse it
                    // through update, since it shows the same mList.
                    if (adapter == null) {
                        adapter = new ElectricitySelectAdapter(this, mList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.update(mList);
                    }
                    //对比已经选择了的
                    if (selectList != null && selectList.size() > 0) {
                        for (int i = 0; i < selectList.size(); i++) {
                            for (int j = 0; j < mList.size(); j++) {
                                if (Integer.valueOf(selectList.get(i).id).intValue() == Integer.valueOf(mList.get(j).id)) {
                                    mList.get(j).isSelected = true;
                                }
                            }
                        }
                        adapter.update(mList);
                    }
                    //listView点击
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Tapping a ticked row removes matching ids from selectList and clears
                            // the flag. Tapping an unticked row sets the flag and appends the row
                            // to selectList.
                            if (mList.get(position).isSelected) {
                                if (selectList != null) {
                                    for (int i = 0; i < selectList.size(); i++) {
                                        if (Integer.valueOf(selectList.get(i).id).intValue() == Integer.valueOf(mList.get(position).id)) {
                                            mList.get(position).isSelected = false;
                                            selectList.remove(i);
                                        }
                                    }
                                }
                            } else {
                                mList.get(position).isSelected = true;
                                selectList.add(mList.get(position));
                            }
                            adapter.update(mList);
                        }
                    });
                } else {
                    // An empty page reached by load-more past page one shows a toast and turns off
                    // further load-more, keeping the rows already shown. An empty first page or
                    // refresh shows the no-data view instead.
                    if (isUp && currentPage>1) {
                        Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (bean1.code == 404) { //请求404时清除保存的手机号并跳转到login界面
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(this, LoginActivity.class));
            // finish removes this screen from the back stack, so leaving the login screen does not
            // return here.
            finish();
        } else {
            // Any other code shows the server's msg and leaves the current rows unchanged.
            Toast.makeText(this, bean1.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These bindings take effect through the ViewUtils.inject call in onCreate.
     */
    @OnClick({R.id.actionbar_back, R.id.search_ll, R.id.actionbar_add_device1, R.id.device_select_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_add_device1:
                Intent intent = new Intent(this, AddElectricityMeterActivity.class);
                startActivity(intent);
                break;
            case R.id.search_ll:
                //搜索设备
                Intent intent1 = new Intent(this, SearchActivity.class);
                // Opens search in selection mode for this cid with request code 1. The picked
                // meter comes back in onActivityResult with result code 108.
                intent1.putExtra("search_type", 108);
                intent1.putExtra("for_sel", true);
                intent1.putExtra("user_id", cid);
                startActivityForResult(intent1, 1);

                break;
            case R.id.device_select_confirm:
                Intent intent2 = new Intent();
                // The caller receives the current selectList under "ele_select_list" with result
                // code 200.
                intent2.putExtra("ele_select_list", selectList);
                setResult(200,intent2);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 108 is handled, and the request code is not checked.
        if (resultCode == 108) {
            if (data == null) {
                return;
            }
            // The returned "ele_id" is parsed as an int and toggled. If it is in selectList, it is
            // removed and every loaded row with that id is unticked. Otherwise the loaded row with
            // that id is ticked and added. An id that is neither selected nor loaded changes
            // nothing.
            int id = Integer.valueOf(data.getStringExtra("ele_id"));
            boolean sele = false;
            for (int i = 0; i < selectList.size(); i++) {
                if (Integer.valueOf(selectList.get(i).id).intValue() == id) {
                    selectList.remove(i);
                    for (int j = 0; j < mList.size(); j++) {
                        if (Integer.valueOf(mList.get(j).id).intValue() == id) {
                            mList.get(j).isSelected = false;
                        }
                    }
                    sele = true;
                }
            }
            if (!sele) {
                for (int i = 0; i < mList.size(); i++) {
                    if (Integer.valueOf(mList.get(i).id).intValue() == id) {
                        mList.get(i).isSelected = true;
                        selectList.add(mList.get(i));
                    }
                }
            }
            // The adapter is still null if no page with rows has loaded yet.
            if (adapter != null) {
                adapter.update(mList);
            }
        }
    }

    private void showDeleteDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        // Confirming closes the dialog and passes the row's id and position to delDevice.
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                delDevice(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    private void delDevice(String id, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        // Sends the row id; id 1 is passed as the numeric argument here, where the list request
        // passes 0.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DEL, map, 1, new HttpCallBackListener2() {
            @Override
            public void success(int code, String body) {
                CommonRespBean bean = JSON.parseObject(body, CommonRespBean.class);
                if (bean.code == 0) {
                    // The row is removed by the position captured when the dialog was built, so
                    // that position must still point at the same row when the response arrives.
                    mList.remove(position);
                    adapter.update(mList);
                    Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                // Network failures show a generic toast and leave the list unchanged.
                Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

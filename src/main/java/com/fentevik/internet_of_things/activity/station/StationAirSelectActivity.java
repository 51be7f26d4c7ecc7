/*
 * Lets the user pick air-compressor devices for one cid from a paged server list, and hands the
 * picked ones back to the caller. onCreate injects the views and calls setData, which reads cid
 * and the incoming selection and wires up pull-to-refresh and load-more. onResume then calls
 * connectNet, which resets to page 1 and fetches through getData. parseData merges each page into
 * mList, marks rows whose id is already in selectList, and installs a click listener that toggles
 * rows in and out of selectList. A search result flips one id's selection in onActivityResult, and
 * the confirm button returns selectList with RESULT_OK.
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
import com.fentevik.internet_of_things.activity.compressor.AddAirDeviceActivity;
import com.fentevik.internet_of_things.adapter.station.AirSelectAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

public class StationAirSelectActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar actionBar;
    @ViewInject(R.id.list_view)
    private ListView listView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;

    /**
     * Last fully parsed list response; it is overwritten on every successful fetch.
     */
    private AirListBean bean;
    private AirSelectAdapter adapter;
    /**
     * Rows gathered across all loaded pages; the adapter is built on and updated with this same
     * list, and click positions index into it.
     */
    private ArrayList<AirListBean.AirList.AirListDetail> mList = new ArrayList<>();
    /**
     * Selection received from the starting Intent and edited in place; it stays null when the
     * "select_list" extra is absent.
     */
    private ArrayList<AirListBean.AirList.AirListDetail> selectList;

    /**
     * One-based page number sent with each list request.
     */
    private int currentPage;
    /**
     * isDown and isUp record which gesture started the latest fetch: parseData clears mList when
     * isDown is set and uses isUp to tell "no more pages" from "empty list"; connectNet leaves
     * both unchanged.
     */
    private boolean isDown;
    private boolean isUp;
    /**
     * Owner id taken from the Intent (0 when absent); it is sent with every list request and
     * passed to search as "user_id".
     */
    private int cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_device_select);
        // Fills every @ViewInject field and binds the @OnClick handler, so it must run before any
        // of those fields is used, starting with loading on the next line.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        CustomGifView gifImageView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifImageView.setMovieResource(R.drawable.loading_gif);
        actionBar.initialize(this);
        actionBar.updateActionBarTitle(getResources().getString(R.string.air));
        add.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        // Runs before onResume, so cid and selectList are set before the first request goes out.
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from page 1 each time the screen returns to the foreground, for example after
        // the add-device or search screen closes, so new devices appear.
        connectNet();
    }

    private void setData() {
        cid = getIntent().getIntExtra("cid", 0);
        // Unchecked cast of the serializable extra; no check is made on the element type.
        selectList = (ArrayList<AirListBean.AirList.AirListDetail>) getIntent().getSerializableExtra("select_list");
        currentPage = 1;
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        // With auto load-more on, and content that doesn't fill the screen allowed to load more,
        // reaching the end of a short list also triggers the next page.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh sets isDown so parseData replaces mList with page 1 instead of
                // appending to it.
                isDown = true;
                isUp = false;
                currentPage = 1;
                getData();
                // The header is closed after a fixed 1300 ms, whether or not the response has
                // arrived by then.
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
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                // For example, after page 1 a pull-up requests page 2, and because isDown is false
                // the rows are appended.
                currentPage++;
                getData();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The load-more footer is closed after a fixed 1300 ms, independent of the
                        // request.
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
    }

    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // The list is cleared here directly, so a resume always starts from an empty list
            // whatever isDown holds.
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
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("cid", String.valueOf(cid));
        // Request type 0; success and error come back through HttpCallBackListener2.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int type, String result) {
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                parseData(result);
            }

            @Override
            public void error(HttpException error) {
                loading.setVisibility(View.GONE);
                // Any transport error hides the list and shows the no-network view, even if
                // earlier pages had loaded.
                listView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String result) {
        // First parsed only as the common envelope, so code and msg can be read before committing
        // to the full list type.
        CommonRespBean tmpBean = JSON.parseObject(result, CommonRespBean.class);
        if (tmpBean.code == 0) {
            bean = JSON.parseObject(result, AirListBean.class);
            if (bean.code == 0) {
                // Load-more is enabled only when the server total exceeds 10: total 8 disables it,
                // total 25 enables it.
                if (bean.data.total > 10) {
                    mRefreshLayout.setEnableLoadmore(true);
                } else {
                    mRefreshLayout.setEnableLoadmore(false);
                }
                if (isDown == true) {
                    mList.clear();
                }
                if (bean.data.list.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    mList.addAll(bean.data.list);
                    // The adapter is created lazily on the first non-empty page and holds mList;
                    // later pages only call update.
                    if (adapter == null) {
                        adapter = new AirSelectAdapter(this, mList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.update(mList);
                    }

                    // Incoming selections are matched to loaded rows by id, not by object
                    // identity, so each page's rows get their checked state after loading.
                    if (selectList != null && selectList.size() > 0) {
                        for (int i = 0; i < selectList.size(); i++) {
                            for (int j = 0; j < mList.size(); j++) {
                                if (selectList.get(i).id == mList.get(j).id) {
                                    mList.get(j).isSelected = true;

                                }
                            }
                        }
                        adapter.update(mList);
                    }

                    // Reinstalled on every non-empty page, replacing the previous listener; it
                    // reads mList by the clicked position.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A selected row is unchecked and every selectList entry with its id
                            // is removed; an unselected row is checked and the row object itself
                            // is appended to selectList.
                            if (mList.get(position).isSelected) {
                                if (selectList != null) {
                                    for (int i = 0; i < selectList.size(); i++) {
                                        if (selectList.get(i).id == mList.get(position).id) {
                                            mList.get(position).isSelected = false;
                                            selectList.remove(i);
                                        }
                                    }

                                }

                            } else {
                                mList.get(position).isSelected = true;
                                selectList.add(mList.get(position));

                            }
                            // Redraws after either branch so the checkbox state matches
                            // isSelected.
                            adapter.update(mList);
                        }
                    });

                } else {
                    // An empty page after a pull-up beyond page 1 means the end of the data: for
                    // example, an empty page 3 shows a toast and turns load-more off, while an
                    // empty first page shows the no-data view.
                    if (isUp == true && currentPage > 1) {
                        Toast.makeText(StationAirSelectActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (tmpBean.code == 404) {
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // Any other nonzero code just shows the server's msg.
            Toast.makeText(this, tmpBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound by ViewUtils.inject in onCreate; one handler switches on the clicked view id.
     */
    @OnClick({R.id.search_ll, R.id.actionbar_add_device1, R.id.actionbar_back, R.id.device_select_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_add_device1:
                startActivity(new Intent(this, AddAirDeviceActivity.class));
                break;
            // Returns the edited selection under "air_select_list" with RESULT_OK; it is null when
            // none was passed in.
            case R.id.device_select_confirm:
                Intent intent = new Intent();
                intent.putExtra("air_select_list", selectList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.search_ll:
                // Opens search for selection (search_type 100, cid as user_id, for_sel true) with
                // request code 1; onActivityResult checks only the result code.
                Intent intent1 = new Intent(this, SearchActivity.class);
                intent1.putExtra("search_type", 100);
                intent1.putExtra("user_id", cid);
                intent1.putExtra("for_sel",true);
                startActivityForResult(intent1, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            boolean flag = false;
            // The picked device's id, with 0 when the extra is absent.
            int id = data.getIntExtra("device_id", 0);
            // If the id is already selected it is removed from selectList, its loaded row is
            // unchecked, and flag records that the toggle went this way.
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).id == id) {
                    selectList.remove(i);
                    for (int j = 0; j < mList.size(); j++) {
                        if (mList.get(j).id == id) {
                            mList.get(j).isSelected = false;
                        }
                    }
                    flag = true;
                }
            }
            // Otherwise the id is selected, but only if its row is among the loaded pages; an id
            // not in mList changes nothing.
            if (flag == false) {
                for (int k = 0; k < mList.size(); k++) {
                    if (mList.get(k).id == id) {
                        mList.get(k).isSelected = true;
                        selectList.add(mList.get(k));

                    }
                }
            }
            // The adapter exists only once at least one non-empty page has loaded.
            if (adapter != null) {
                adapter.update(mList);
            }
        }
    }

    /**
     * Builds a confirmation dialog whose positive button dismisses it and deletes the row at
     * position through delDevice; the negative button only dismisses.
     */
    private void showDeleteDialog(int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                delDevice(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });
    }

    /**
     * Sends the device id with request type 1. On code 0 it removes the row at the captured
     * position and refreshes, so that position must still refer to the same row when the response
     * arrives.
     */
    private void delDevice(int id, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DEL, params, 1, new HttpCallBackListener2() {
            @Override
            public void success(int type, String result) {
                CommonRespBean tmpBean1 = JSON.parseObject(result, CommonRespBean.class);
                if (tmpBean1.code == 0) {
                    mList.remove(position);
                    adapter.update(mList);
                    Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    // A nonzero code leaves mList untouched and shows the server message.
                    Toast.makeText(getApplicationContext(), tmpBean1.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                // A transport failure only shows a network-error toast; nothing is removed.
                Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

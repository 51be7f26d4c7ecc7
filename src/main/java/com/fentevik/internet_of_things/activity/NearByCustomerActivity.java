/*
 * Lists customers around a given position, fetched from the USER_AROUND endpoint, and can hand
 * their coordinates to a map screen. loadData reads cid, lat and lon from the intent, seeds the
 * location list with that position and sends the request with this activity as the listener.
 * success, error and failure each hide the loading view and set state, and resetLayoutState maps
 * state onto the visibility of the list, the empty view, the title and the buttons. On a good
 * response, each customer's coordinates and name are appended to the location list that the map
 * button passes on.
 */
package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.NearByCustomerAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.NearByCustomerRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.location.LocationNaviForNearByCustomerActivity;
import com.fentevik.internet_of_things.location.bean.LocationMsgBean;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NearByCustomerActivity extends BaseActivity implements HttpCallBackListener {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.listView)
    ListView mListView;
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;


    /**
     * cid, lat and lon come from the intent and are sent unchanged on every request, including
     * retries.
     */
    private String cid;
    private NearByCustomerAdapter mAdapter;
    // 0显示列表，1没有数据，2没有网络，3网络错误
    private int state;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    private String lat;
    private String lon;
    /**
     * The first entry is the starting position from the intent; customers from each successful
     * response follow it.
     */
    private ArrayList<LocationMsgBean> mLocationMsgBeanList;
    /**
     * Taken from data.count in the response rather than from the size of the list, and shown in
     * the title.
     */
    private int mTotalNums;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearybycustomer;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
        cid = getIntent().getStringExtra("cid");
        lat = getIntent().getStringExtra("lat");
        lon = getIntent().getStringExtra("lon");
        mLocationMsgBeanList = new ArrayList<>();
        LocationMsgBean locationBean = new LocationMsgBean();
        // The lat and lon extras must be decimal strings, since Double.valueOf throws on null or
        // unparsable text.
        locationBean.lat = Double.valueOf(lat);
        locationBean.lon = Double.valueOf(lon);
        mLocationMsgBeanList.add(locationBean);
        tv_right.setText(getString(R.string.map_model));
        getDatas();
    }

    private void getDatas() {
        // Starts the loading animation; each of the three callbacks hides the loading view again.
        CustomGifView loadActionView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        loadActionView.setMovieResource(R.drawable.loading_gif);
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("lat", lat);
        map.put("lon", lon);
        // The answer is delivered to this activity's success, error or failure method.
        HttpUtils.requestUrl(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.USER_AROUND, map, 1, this, false);
    }

    @Override
    protected void initViewListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size, one past the last customer, does nothing; any
                // other position opens the detail screen with that item's id as an Integer.
                if (position == mAdapter.getLists().size()) {
                } else {
                    Intent intent = new Intent(getApplicationContext(), CustomerDetailActivity.class);
                    intent.putExtra("user_id", Integer.valueOf(mAdapter.getLists().get(position).id));
                    startActivity(intent);
                }
            }
        });
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add:
                // tv_add doubles as the retry button: resetLayoutState relabels it for reloading
                // in state 2 and hides it in state 1.
                getDatas();
                break;
            case R.id.tv_right:
                if (mLocationMsgBeanList == null || mLocationMsgBeanList.size() == 0)
                    return;
                //地图模式
                Intent intent = new Intent(getApplicationContext(), LocationNaviForNearByCustomerActivity.class);
                intent.putExtra("location_list", mLocationMsgBeanList);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void success(int code, String response) {
        loading.setVisibility(View.GONE);
        LogUtils.i("user around response:" + response);
        // The response is parsed twice. It is first read as CommonRespBean, where a null result or
        // a nonzero code both lead to the empty state 1, and then as NearByCustomerRespBean for
        // the data.
        CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
        if (commonRespBean == null || commonRespBean.code != 0) {
            state = 1;
            resetLayoutState();
            return;
        }
        NearByCustomerRespBean nearByCustomerRespBean = JSON.parseObject(response, NearByCustomerRespBean.class);
        if (nearByCustomerRespBean == null) {
            state = 1;
            resetLayoutState();
            return;
        }
        // A missing data block counts as 0 customers in the title.
        mTotalNums = nearByCustomerRespBean.data != null ? nearByCustomerRespBean.data.count : 0;
        if (nearByCustomerRespBean.code == 0) {
            // A null or empty customer list also falls back to state 1.
            if (nearByCustomerRespBean.data == null || nearByCustomerRespBean.data.list == null || nearByCustomerRespBean.data.list.size() == 0) {
                state = 1;
                resetLayoutState();
            } else {
                state = 0;
                resetLayoutState();
                // The adapter is created again for each response, holding the new list.
                mAdapter = new NearByCustomerAdapter(getApplicationContext(), nearByCustomerRespBean.data.list);
                mListView.setAdapter(mAdapter);
                // Each customer's lat and lon strings are parsed the same way as the starting
                // position, with the username as the map label. Entries go after those already in
                // the list.
                for (NearByCustomerRespBean.DataBean.ListBean element : nearByCustomerRespBean.data.list) {
                    LocationMsgBean locationBean = new LocationMsgBean();
                    locationBean.lat = Double.valueOf(element.lat);
                    locationBean.lon = Double.valueOf(element.lon);
                    locationBean.address = element.username;
                    mLocationMsgBeanList.add(locationBean);
                }
            }
        } else {
            state = 3;
            resetLayoutState();
        }
    }

    @Override
    public void error(int code) {
        loading.setVisibility(View.GONE);
        // Server-side errors are shown as no data, the same as an empty list.
        state = 1;
        resetLayoutState();
    }

    @Override
    public void failure() {
        // The loading view is hidden here, as in success and error.
        loading.setVisibility(View.GONE);
        // A connection failure leads to state 2, which shows the no-network layout with the retry
        // button.
        state = 2;
        resetLayoutState();
    }

    private void resetLayoutState() {
        // State 0 shows the list and puts the count in the title; a count of 12, for example,
        // gives the near_customer text followed by (12). States 1 and 2 hide the list and the map
        // button and show the empty view with a no-data or no-network icon. State 3 changes
        // nothing.
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                tv_title.setText(getResources().getString(R.string.near_customer) + "(" + mTotalNums + ")");
                tv_right.setVisibility(View.VISIBLE);
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String text = getResources().getString(R.string.no_data);
                tv_no_data.setText(text);
                tv_add.setVisibility(View.GONE);
                tv_title.setText(getResources().getString(R.string.near_customer) + "(0)");
                tv_right.setVisibility(View.GONE);
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getResources().getString(R.string.net_wrong));
                tv_add.setText(getResources().getString(R.string.load_aging));
                tv_title.setText(getResources().getString(R.string.near_customer));
                tv_right.setVisibility(View.GONE);
                break;
            case 3:
                break;
        }
    }
}

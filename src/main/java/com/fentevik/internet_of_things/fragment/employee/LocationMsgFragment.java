/*
 * Shows staff positions on a map in three modes: everyone's real-time position, one day of
 * positions for a staff member picked from another screen, and a history track for a staff member
 * and date chosen in a popup filter. connect checks the network and fetches real-time positions,
 * while getData2 fetches one day's positions from the committed staff_id and time. Each response
 * is parsed by parseData or parseData2, which clear the map and then draw one labelled marker per
 * point. The popup edits working copies (followID_temp, follow_name_temp, startTime_temp,
 * mFollowsBeanList_temp) that are copied into the committed fields only on confirm, and any
 * dismissal resets them. Picker results arrive in onActivityResult, and the map view needs the
 * fragment's resume, pause and destroy calls forwarded to it.
 */
package com.fentevik.internet_of_things.fragment.employee;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.employee.EmployeeActivityOld;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.EmployeeListBean;
import com.fentevik.internet_of_things.bean.HistoryLocationBean;
import com.fentevik.internet_of_things.bean.RealLocationMsgBean;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.location.overlayutil.OverlayManager;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 定位信息--实时定位和历史轨迹
 */
public class LocationMsgFragment extends Fragment {


    /**
     * Tab for the real-time mode; clearType deselects all three tabs before one is selected, so
     * the selected state marks the active mode.
     */
    @ViewInject(R.id.location_real_time)
    private TextView location_real_time;//实时定位

    @ViewInject(R.id.location_today)
    private TextView location_today;//今日定位


    @ViewInject(R.id.location_history)
    private TextView location_history;//历史轨迹

    /**
     * Map view injected from the layout; it receives the fragment's resume, pause and destroy
     * calls.
     */
    @ViewInject(R.id.location_map)
    private MapView mMapView;

    @ViewInject(R.id.location_desc)
    private TextView location_desc;

    /**
     * Shown by connect when no network is available; its net_try button calls connect again.
     */
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    /**
     * Placeholder that is hidden whenever a request starts or a non-empty response is drawn.
     */
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;



    /**
     * Set in onAttach and cleared in onDetach; the response parsers check getView() first so late
     * callbacks do nothing.
     */
    private Context context;
    private BaiduMap mBaiduMap;

    /**
     * Real-time positions, rebuilt from scratch on each successful real-time response.
     */
    private ArrayList<RealLocationMsgBean.DataBean.ListBean> mList;

    /**
     * Positions for one staff member on one day, rebuilt on each successful getData2 response.
     */
    private ArrayList<HistoryLocationBean.DataBean.ListBean> mListHistory;
    /**
     * Marker options from the latest history response, handed to the OverlayManager in parseData2.
     */
    private List<OverlayOptions> optionsList;

    private TimePickerDialog mTimePickerDialog;

    /**
     * Popup content inflated once in setData and reused by every popup, so setScreening rebinds
     * its listeners each time it is shown.
     */
    private View screening_location_menu;
    /**
     * Recreated by each showScreening call; setScreening attaches the dismiss listener to it.
     */
    private PopupWindow window;
    private LocationManager locationManager;


    /**
     * Committed staff id for getData2; 0 means none, and then the staff_id parameter is left out
     * of the request.
     */
    private int staff_id;//筛选的员工id
    /**
     * Committed date string sent as the "date" parameter; set to today by the today tab or copied
     * from startTime_temp on confirm.
     */
    private String time;
    private String followerName;


    /**
     * Name used in history marker labels and in the description text; set from both picker results
     * in onActivityResult.
     */
    private String follower_name;
    private String follower_id;

    private ImageView follower_del;
    private TextView tv_follower;

    /**
     * Working copy of the staff id while the popup is open; copied into staff_id only when the
     * confirm button is pressed.
     */
    private int followID_temp;//筛选的员工id
    private String follow_name_temp;
    private TextView start_time;
    private String startTime_temp;

    /**
     * Committed follower list; after a confirm it refers to the same list object as
     * mFollowsBeanList_temp.
     */
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList;
    /**
     * Working follower list passed to EmployeeSelectActivity; holds at most the one follower set
     * from a 2010 result.
     */
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList_temp;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_msg, container, false);
        ViewUtils.inject(this,view);
        setData();
        connect();
        return view;
    }

    /**
     * Hides the no-data placeholder in both branches; the request is sent only when the network is
     * available, otherwise the no-network placeholder is shown instead.
     */
    private void connect() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            if (no_data.getVisibility() == View.VISIBLE) {
                no_data.setVisibility(View.GONE);
            }
            getData();
        } else {
            if (no_data.getVisibility() == View.VISIBLE) {
                no_data.setVisibility(View.GONE);
            }
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        MobclickAgent.onPageStart("LocationMsgFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPageEnd("LocationMsgFragment");
    }

    /**
     * Selects the real-time tab, takes the map from the view, turns on the my-location layer and
     * prepares the popup content and the system LocationManager for later use.
     */
    private void setData() {
        clearType();
        location_real_time.setSelected(true);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);// 不显示放大缩小按钮
        mBaiduMap.setMyLocationEnabled(true);

        screening_location_menu = LayoutInflater.from(context).inflate(R.layout.screening_location_menu, null);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Sends a request with no parameters and request type 0; error and failure callbacks do
     * nothing, so the map keeps whatever it last showed.
     */
    private void getData() {
        String url = UrlConfig.BASE_URL + "locate/realTimePosition?";
        HttpUtils.requestNormalString(context, url, null, 0, new HttpCallBackListener() {
            @Override
            public void error(int requestType) {

            }

            @Override
            public void success(int requestType, String response) {
                parseData(response);
            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Request type 1 with the date always sent; for example staff_id 12 sends both staff_id=12 and
     * date, while staff_id 0 sends only date.
     */
    private void getData2() {
        String url = UrlConfig.BASE_URL + "locate/getOneDayPosition?";
        HashMap<String, String> params = new HashMap<>();
        if (staff_id != 0) {
            params.put("staff_id", staff_id + "");
        }
        params.put("date", time);
        HttpUtils.requestNormalString(context, url, params, 1, new HttpCallBackListener() {
            @Override
            public void error(int requestType) {

            }

            @Override
            public void success(int requestType, String response) {
                parseData2(response);
            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * The response is parsed twice: first as CommonRespBean to read code and msg, then, when code
     * is 0, as the full real-time bean; any other code only shows msg in a toast.
     */
    private void parseData(String response) {
        // The reply may arrive after the view was destroyed, in which case nothing is drawn.
        if (getView() == null) {
            return;
        }
        CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
        if (respBean.code == 0) {
            RealLocationMsgBean locationMsgBean = JSON.parseObject(response, RealLocationMsgBean.class);
            mList = new ArrayList<>();
            mList.addAll(locationMsgBean.data.list);

            // Removes the previous markers so repeated refreshes do not stack overlays.
            mBaiduMap.clear();

            if (mList.size() > 0) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }

                if (mMapView.getVisibility() == View.GONE) {
                    mMapView.setVisibility(View.VISIBLE);
                }

                // Each staff member gets a marker labelled with staffName; the camera is moved to
                // each point in turn at zoom 18, so it ends centred on the last point in the list.
                for (int i = 0; i < mList.size(); i++) {
                    // Latitude and longitude arrive as strings and are parsed with Double.valueOf,
                    // which throws NumberFormatException on a non-numeric value.
                    LatLng point = new LatLng(Double.valueOf(mList.get(i).lat), Double.valueOf(mList.get(i).lng));
                    MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);

                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
                    mBaiduMap.animateMapStatus(msu);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(R.layout.view_map_location_msg, null);
                    TextView tv = (TextView) view.findViewById(R.id.location_name);
                    tv.setText(mList.get(i).staffName);
                    // The inflated label view is rendered into a bitmap that serves as the marker
                    // icon.
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);

                    OverlayOptions options = new MarkerOptions()
                            .position(point)
                            .icon(icon)
                            .draggable(false)
                            .title(getString(R.string.center));
                    mBaiduMap.addOverlay(options);
                }
                // Builds the count sentence, e.g. three staff gives the yi_gong_you text, then
                // "3", then the ren_shi_shi_wei_zhi text.
                location_desc.setText(context.getResources().getString(R.string.yi_gong_you)
                        + mList.size() + context.getResources().getString(R.string.ren_shi_shi_wei_zhi));
                if(location_desc.getVisibility() == View.GONE) {
                    location_desc.setVisibility(View.VISIBLE);
                }
            } else {

                // With no staff positions, the device's own last known location is shown instead;
                // the network provider is tried before GPS.
                location_desc.setVisibility(View.GONE);
                List<String> providers = locationManager.getProviders(true);
                String locationProvider;
                if (providers.contains(locationManager.NETWORK_PROVIDER)) {
                    // 如果是Network
                    locationProvider = LocationManager.NETWORK_PROVIDER;
                } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    // 如果是GPS
                    locationProvider = LocationManager.GPS_PROVIDER;
                } else {
                   // Neither provider is enabled, so the map stays empty with no message.
                   return;
                }
                // Either the fine or the coarse location permission is enough; a toast is shown
                // only when both are missing.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, R.string.no_location_msg, Toast.LENGTH_SHORT).show();
                } else {
                  // getLastKnownLocation returns null when the provider has no cached fix, which
                  // leads to the same toast as a missing permission.
                  Location  myLocation = locationManager.getLastKnownLocation(locationProvider);
                    if (myLocation == null) {
                        Toast.makeText(context, R.string.no_location_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        LatLng point = new LatLng(myLocation.getLatitude(), myLocation
                                .getLongitude());
                        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);

                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
                        mBaiduMap.animateMapStatus(msu);
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View view = inflater.inflate(R.layout.view_map_location_msg, null);
                        TextView tv = (TextView) view.findViewById(R.id.location_name);
                        // Own name stored under "username"; when it is empty the label keeps the
                        // text from the layout.
                        String myName = (String) SharedPreferencesUtils.getParam(context, "username", "");
                        if (!TextUtils.isEmpty(myName)) {
                            tv.setText(myName);
                        }
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);

                        OverlayOptions options = new MarkerOptions()
                                .position(point)
                                .icon(icon)
                                .draggable(false)
                                .title(getString(R.string.center));
                        mBaiduMap.addOverlay(options);
                    }
                }
            }

        } else {
            Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Same two-step parse as parseData, but every point belongs to the single staff member named
     * by follower_name.
     */
    private void parseData2(String response) {
        if (getView() == null) {
            return;
        }
        // Reset before parsing so the OverlayManager only sees options from this response.
        optionsList = new ArrayList<>();
        CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
        if (respBean.code == 0) {
            HistoryLocationBean historyLocationBean = JSON.parseObject(response, HistoryLocationBean.class);
            mListHistory = new ArrayList<>();
            mListHistory.addAll(historyLocationBean.data.list);

            //这里先清空一下地图
            mBaiduMap.clear();

            if (mListHistory.size() > 0) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }

                if (mMapView.getVisibility() == View.GONE) {
                    mMapView.setVisibility(View.VISIBLE);
                }
                // One marker per recorded point, labelled with the staff name and that point's
                // positionTime; the camera steps through the points like the real-time loop.
                for (int i = 0; i < mListHistory.size(); i++) {
                    LatLng point = new LatLng(Double.valueOf(mListHistory.get(i).lat), Double.valueOf(mListHistory.get(i).lng));
                    MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);

                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
                    mBaiduMap.animateMapStatus(msu);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(R.layout.view_map_location_msg, null);
                    TextView tv = (TextView) view.findViewById(R.id.location_name);
                    tv.setText(follower_name + " " + mListHistory.get(i).positionTime);
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);

                    OverlayOptions options = new MarkerOptions()
                            .position(point)
                            .icon(icon)
                            .draggable(false)
                            .title(getString(R.string.center));
                    mBaiduMap.addOverlay(options);
                    // Each option is drawn immediately with addOverlay and also kept in
                    // optionsList for the OverlayManager.
                    optionsList.add(options);
                }

                // Anonymous subclass that supplies optionsList as its overlay options and returns
                // false from both click callbacks, so the clicks are not consumed.
                OverlayManager overlayManager = new OverlayManager(mBaiduMap) {


                    @Override
                    public List<OverlayOptions> getOverlayOptions() {
                        return optionsList;
                    }

                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        return false;
                    }

                    @Override
                    public boolean onPolylineClick(Polyline polyline) {

                        return false;
                    }
                };

                overlayManager.addToMap();
                overlayManager.zoomToSpan();

                // Builds the summary, e.g. five points gives the name, the zai text, the date, the
                // liu_xia text, "5" and the zu_ji text.
                location_desc.setText(follower_name + " " +
                        context.getResources().getString(R.string.zai) + " "
                        + time + context.getResources().getString(R.string.liu_xia)
                        + mListHistory.size() + context.getResources().getString(R.string.zu_ji));
                if(location_desc.getVisibility() == View.GONE) {
                    location_desc.setVisibility(View.VISIBLE);
                }
            }else{
                // The map was already cleared above, so an empty day leaves it blank with this
                // toast and the description hidden.
                Toast.makeText(context, R.string.no_location_msg, Toast.LENGTH_SHORT).show();
                location_desc.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();

        }
    }

    @OnClick({R.id.location_real_time, R.id.location_today, R.id.location_history,
            R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_real_time:
                clearType();
                location_real_time.setSelected(true);
                connect();
                break;
            case R.id.location_today:
                time = CommonUtils.getTime2Day();
                staff_id = 0;
                Intent intent = new Intent(context, EmployeeActivityOld.class);
                intent.putExtra("select_employee", 2);
                startActivityForResult(intent, 1);
                break;
            case R.id.location_history:
                // staff_id is reset before the popup opens, so setScreening starts from an empty
                // follower field.
                staff_id = 0;
                if(window != null && window.isShowing()){
                    window.dismiss();
                }else{
                    showScreening();
                }
                break;
            case R.id.net_try:
                connect();
                break;

        }
    }


    /**
     * Creates a full-screen popup anchored to location_history's window; setScreening runs after
     * the window exists because it attaches the dismiss listener to it.
     */
    private void showScreening() {
        window = new PopupWindow(screening_location_menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setOutsideTouchable(true);
        window.showAtLocation(location_history, Gravity.NO_GRAVITY, 0, 0);
        window.update();
        setScreening();
    }

    private void setScreening() {

        // Tapping the shaded area or cancel dismisses the popup, and the dismiss listener then
        // discards the uncommitted choices.
        View rl_shadow = screening_location_menu.findViewById(R.id.report_shadow);
        rl_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null) {
                    if (window.isShowing()) {
                        window.dismiss();
                    }

                }
            }
        });

        TextView cancle = (TextView) screening_location_menu.findViewById(R.id.b_sliding_cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null) {
                    if (window.isShowing()) {
                        window.dismiss();
                    }

                }
            }
        });

        tv_follower = (TextView) screening_location_menu.findViewById(R.id.b_sliding_follower);

        TextView rl_follower = (TextView) screening_location_menu.findViewById(R.id.b_sliding_sel_follower);
        follower_del =  (ImageView) screening_location_menu.findViewById(R.id.b_sliding_customer_del);

        if(staff_id != 0){
            followID_temp = staff_id;
            follow_name_temp = followerName;

            if(TextUtils.isEmpty(follow_name_temp)){
                follower_del.setVisibility(View.GONE);
            }

            if(mFollowsBeanList_temp != null && mFollowsBeanList != null){
                mFollowsBeanList_temp = mFollowsBeanList;
            }

            if(mFollowsBeanList_temp != null && mFollowsBeanList_temp.size() == 0){
                UserMsgBean.UserMsgDetail.UserMsg.FollowsBean followsBean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
                followsBean.id = followID_temp + "";
                followsBean.name = follow_name_temp;
                mFollowsBeanList_temp.add(followsBean);
            }
            follower_del.setVisibility(View.VISIBLE);
        }else{
            tv_follower.setText("");
            follower_del.setVisibility(View.GONE);
        }


        // Opens the follower picker with request code 1009; its result comes back as resultCode
        // 2010 and only updates the working copies.
        rl_follower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_follower = new Intent(context, EmployeeSelectActivity.class);
                intent_follower.putExtra("from", 5);
                intent_follower.putExtra("followsBeanList", mFollowsBeanList_temp);
                intent_follower.putExtra("isScreening", true);
                intent_follower.putExtra("location_person", true);
                startActivityForResult(intent_follower, 1009);
            }
        });

        // Clearing the follower resets just the working id, name and list; the committed staff_id
        // is untouched until confirm.
        follower_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              followID_temp = 0;
                follow_name_temp = "";
                tv_follower.setText(follow_name_temp);
                follower_del.setVisibility(View.GONE);
                if (mFollowsBeanList_temp != null && mFollowsBeanList_temp.size() > 0) {
                    mFollowsBeanList_temp.clear();
                }
            }
        });

        RelativeLayout rl_time = (RelativeLayout) screening_location_menu.findViewById(R.id.b_sliding_time_rl1);
        start_time = (TextView) screening_location_menu.findViewById(R.id.b_sliding_start_time);

        // The date field starts with the committed date, or empty when none is set.
        if(!TextUtils.isEmpty(time)){
           startTime_temp = time;
            start_time.setText(startTime_temp);
        }else{
            start_time.setText("");
        }
        // Opens the day picker, which writes straight into startTime_temp and this field.
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePick(start_time);
            }
        });

        // Clears only the working date.
        TextView cancle_time = (TextView) screening_location_menu.findViewById(R.id.b_sliding_cancel_time);
        cancle_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime_temp = "";
                start_time.setText(startTime_temp);
            }
        });

        TextView sure = (TextView) screening_location_menu.findViewById(R.id.b_sliding_sure);
        // Commits the working follower, list and date, then requires a staff id: with 0 a toast
        // asks for an employee and the popup stays open; otherwise the history tab is selected,
        // getData2 runs with the newly committed values and the popup is dismissed.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                staff_id = followID_temp;
                followerName = follow_name_temp;
                if(mFollowsBeanList_temp != null){
                    if(mFollowsBeanList == null){
                        mFollowsBeanList = new ArrayList<>();
                    }
                    mFollowsBeanList.clear();
                    // After this both list fields refer to the same object, so a later clear of
                    // the working list empties the committed one as well.
                    mFollowsBeanList = mFollowsBeanList_temp;
                }

                time = startTime_temp;

                if(staff_id == 0){
                    Toast.makeText(context,R.string.pls_select_employee,Toast.LENGTH_SHORT).show();
                }else{
                    clearType();
                    location_history.setSelected(true);
                    getData2();
                    if (window != null) {
                        if (window.isShowing()) {
                            window.dismiss();
                        }

                    }
                }


            }
        });

        TextView sure_cancel = (TextView) screening_location_menu.findViewById(R.id.b_sliding_reset);
        sure_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScreening();
            }
        });

        // Every dismissal, including the one after confirm, runs resetScreening through
        // PopLocation.
        window.setOnDismissListener(new PopLocation());


    }

    /**
     * Clears the working id, the follower text, the working list and the working date; the working
     * name and the committed fields are kept.
     */
    private void resetScreening() {
        followID_temp = 0;
        tv_follower.setText("");
        follower_del.setVisibility(View.GONE);
        if(mFollowsBeanList_temp != null)
        mFollowsBeanList_temp.clear();
        startTime_temp = "";
        start_time.setText(startTime_temp);
    }

    /**
     * Year-month-day picker, non-cyclic, opening at now with now as the maximum so future days
     * cannot be picked; the chosen millis are formatted with TimeUtils.getStrTimeDay into
     * startTime_temp and shown in tv.
     */
    private void showTimePick(final TextView tv) {
        long nowTime = System.currentTimeMillis();

        mTimePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        startTime_temp = TimeUtils.getStrTimeDay(millseconds);
                        tv.setText(startTime_temp);
                    }
                })
                .setCancelStringId(getResources().getString(R.string.cancle))
                .setSureStringId(getResources().getString(R.string.sure))
                .setTitleStringId(getResources().getString(R.string.time))
                .setToolBarTextColor(getResources().getColor(R.color.login_button_color))
                .setCyclic(false)
                .setCurrentMillseconds(nowTime)
                .setMaxMillseconds(nowTime)
                .setThemeColor(getResources().getColor(R.color.bg_color))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.home_status_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.login_button_color))
                .setWheelItemTextSize(12)
                .build();

        mTimePickerDialog.show(getFragmentManager(), "LocationMsgFragment");
    }
    /**
     * Dismiss listener that discards the popup's working choices whenever the popup closes.
     */
    private class PopLocation implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            resetScreening();
        }
    }

    /**
     * Deselects all three tabs; every caller then selects one, so one tab stays highlighted.
     */
    private void clearType() {
        location_real_time.setSelected(false);
        location_today.setSelected(false);
        location_history.setSelected(false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 102) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                EmployeeListBean.EmployeeList.EmployeeData.StaffListBean staff = bundle.getParcelable("staff");
                // The staff id arrives as a string and is parsed with Integer.valueOf, which
                // throws on a non-numeric id.
                staff_id = Integer.valueOf(staff.id);
                follower_name = staff.name;
                clearType();
                location_today.setSelected(true);
                getData2();
            }

        } else if (resultCode == 2010) {
            if (data == null) {
                return;
            }
            follower_id = data.getStringExtra("follower_id");
            follower_name = data.getStringExtra("follower_name");

            // Both id and name must be non-empty; the working list is replaced with a single entry
            // for this follower.
            if (!TextUtils.isEmpty(follower_id) && !TextUtils.isEmpty(follower_name)) {
                if (mFollowsBeanList_temp == null) {
                    mFollowsBeanList_temp = new ArrayList<>();
                }
                mFollowsBeanList_temp.clear();
                UserMsgBean.UserMsgDetail.UserMsg.FollowsBean followsBean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
                followsBean.id = follower_id;
                followsBean.name = follower_name;
                mFollowsBeanList_temp.add(followsBean);
                followID_temp = Integer.valueOf(follower_id);
                follow_name_temp = follower_name;
                tv_follower.setText(follow_name_temp);
                setFollowDelImg();
            }
        }
    }
    /**
     * The delete icon is visible only while a working follower id is set.
     */
    private void setFollowDelImg() {
        if (followID_temp != 0) {
            follower_del.setVisibility(View.VISIBLE);
        } else {
            follower_del.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed together with the fragment's view, before the superclass call.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is no longer held; the response parsers check getView()
        // before they use it.
        context = null;
    }
}

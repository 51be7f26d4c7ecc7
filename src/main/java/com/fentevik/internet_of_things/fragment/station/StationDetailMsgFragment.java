/*
 * Shows one station's name, its user, and its devices grouped into six category sections, loaded
 * from the station detail endpoint. onCreateView injects the views and reads the station id from
 * the host activity's intent. Each onResume empties the six sections and calls connectNet, which
 * either shows the no-network panel or starts getData. On success, getData reveals the content and
 * passes the JSON to parseData, which fills each section row by row through addSubItem and hides
 * sections that have no devices. The retry button runs connectNet again.
 */
package com.fentevik.internet_of_things.fragment.station;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.station.StationMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StationDetailMsgFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the success callback checks it for null, so a
     * response that arrives after detach leaves the views alone.
     */
    private Context context;
    @ViewInject(R.id.station_detail_name)
    private TextView station_detail_name;
    @ViewInject(R.id.station_detail_user)
    private TextView station_detail_user;
    @ViewInject(R.id.station_air_content)
    private LinearLayout air_content;
    @ViewInject(R.id.station_flow_content)
    private LinearLayout flow_content;
    @ViewInject(R.id.station_ele_content)
    private LinearLayout ele_content;
    @ViewInject(R.id.station_dryer_content)
    private LinearLayout dryer_content;
    @ViewInject(R.id.station_dew_content)
    private LinearLayout dew_content;
    @ViewInject(R.id.station_pre_content)
    private LinearLayout pre_content;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.station_detail_content)
    private ScrollView content;

    /**
     * Decimal text of the intent's int extra "flow_detai_id", or "-1" when that extra is absent;
     * it is sent as the "id" request parameter.
     */
    private String station_id;

    /**
     * Read only for its height, which addSubItem gives to every row it inserts.
     */
    @ViewInject(R.id.station_msg_rl1)
    private RelativeLayout rl1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_detail_msg, container, false);
        ViewUtils.inject(this,view);
        // The loading panel holds a CustomGifView, which is given the loading animation here so it
        // plays while a request is in flight.
        CustomGifView customGifView = loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        // Runs here, before onResume, so station_id is already set when the first request is
        // built.
        init();
        return view;
    }

    private void init() {
        station_id = String.valueOf(getActivity().getIntent().getIntExtra("flow_detai_id", -1));
    }

    private void connectNet() {
        // Online, loading and content are shown before the request goes out; offline, both are
        // hidden and only the no-network panel with its retry button remains, and no request is
        // made.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);

            getData();
        } else {
            loading.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", station_id);
        String url = UrlConfig.BASE_URL + "station/detail?";

        HttpUtils.requestNormalString2(context, url, param, 0, new HttpCallBackListener2() {
            @Override
            public void success(int time, String result) {
                // A null context means the fragment was detached while the request was pending, so
                // the result is dropped.
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                }
                parseData(result);
            }

            @Override
            public void error(HttpException e) {
                loading.setVisibility(View.GONE);
                // Exception code 0 swaps the content for the no-network panel so the user can
                // retry; any other code keeps the current views and only shows a toast.
                switch (e.getExceptionCode()) {
                    case 0:
                        content.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                        break;
                    default:
                        Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void parseData(String result) {
        // The response is parsed twice: first into CommonRespBean to read code and msg, and then,
        // only when code is 0, into StationMsgBean for the payload.
        CommonRespBean resp = JSON.parseObject(result, CommonRespBean.class);
        if (resp.code == 0) {
            final StationMsgBean bean = JSON.parseObject(result, StationMsgBean.class);
            station_detail_name.setText(bean.data.baseInfo.p_name);
            station_detail_user.setText(bean.data.baseInfo.user_name);
            //空压机
            if (bean.data.deviceList.compressor == null ||
                    bean.data.deviceList.compressor.size() == 0) {
                // Every section follows the same pattern: a null or empty list hides its
                // container, otherwise one row is appended per device. Rows are only appended
                // here, never replaced, so a second parse without clearView would show each device
                // twice.
                air_content.setVisibility(View.GONE);
            } else {
                air_content.setVisibility(View.VISIBLE);
                for (int i = 0; i < bean.data.deviceList.compressor.size(); i++) {
                    // The loop index is passed on so that only the first row of a section shows
                    // the category label.
                    addSubItem(air_content, 0, bean.data.deviceList.compressor.get(i).p_name, i);
                }
            }
            //流量计
            if (bean.data.deviceList.flowmeter == null ||
                    bean.data.deviceList.flowmeter.size() == 0) {
                flow_content.setVisibility(View.GONE);
            } else {
                flow_content.setVisibility(View.VISIBLE);
                for (int i = 0; i < bean.data.deviceList.flowmeter.size(); i++) {
                    addSubItem(flow_content, 1, bean.data.deviceList.flowmeter.get(i).p_name, i);
                }
            }
            //电能
            if (bean.data.deviceList.electricity == null ||
                    bean.data.deviceList.electricity.size() == 0) {
                ele_content.setVisibility(View.GONE);
            } else {
                ele_content.setVisibility(View.VISIBLE);
                for (int i = 0; i < bean.data.deviceList.electricity.size(); i++) {
                    addSubItem(ele_content, 2, bean.data.deviceList.electricity.get(i).p_name, i);
                }
            }
            //干燥机
            if (bean.data.deviceList.dry == null ||
                    bean.data.deviceList.dry.size() == 0) {
                dryer_content.setVisibility(View.GONE);
            } else {
                dryer_content.setVisibility(View.VISIBLE);
                for (int i = 0; i < bean.data.deviceList.dry.size(); i++) {
                    addSubItem(dryer_content, 3, bean.data.deviceList.dry.get(i).p_name, i);
                }
            }
            //露点仪
            if (bean.data.deviceList.dew == null ||
                    bean.data.deviceList.dew.size() == 0) {
                dew_content.setVisibility(View.GONE);
            } else {
                dew_content.setVisibility(View.VISIBLE);
                for (int i = 0; i < bean.data.deviceList.dew.size(); i++) {
                    addSubItem(dew_content, 4, bean.data.deviceList.dew.get(i).p_name, i);
                }
            }
            //压力变送器
            if (bean.data.deviceList.presssensor == null ||
                    bean.data.deviceList.presssensor.size() == 0) {
                pre_content.setVisibility(View.GONE);
            } else {
                pre_content.setVisibility(View.VISIBLE);
                for (int i = 0; i < bean.data.deviceList.presssensor.size(); i++) {
                    addSubItem(pre_content, 5, bean.data.deviceList.presssensor.get(i).p_name, i);
                }
            }
        } else if (resp.code == 404) {
            // Code 404 shows the server message, blanks the saved "mobile" preference, opens
            // LoginActivity, and finishes the host activity if the fragment is still attached.
            Toast.makeText(context, resp.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            // Any other code only shows the message; the sections keep whatever they held.
            Toast.makeText(context, resp.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The int argument picks the category label (0 air, 1 flow meter, 2 electricity meter, 3
     * dryer, 4 dew point meter, 5 pressure transmitters); any other value leaves the label as the
     * layout sets it. For example, three flowmeters give calls (1, name, 0), (1, name, 1), (1,
     * name, 2): the first row shows the flow_meter label, and the next two hide it and show only
     * their names.
     */
    private void addSubItem(LinearLayout content, int resourceId, String name, int i) {
        // Inflated without a parent, so the row's size comes only from the params set below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_for_station_show, null);

        RelativeLayout relativeLayout = view.findViewById(R.id.station_item);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rl1.getHeight());
        relativeLayout.setLayoutParams(layoutParams);
        content.addView(relativeLayout);

        TextView item_name = relativeLayout.findViewById(R.id.add_item_name);
        if (i == 0) {
            item_name.setVisibility(View.VISIBLE);
        } else {
            item_name.setVisibility(View.GONE);
        }
        TextView item_value = relativeLayout.findViewById(R.id.add_station_value);
        item_value.setText(name);


        switch (resourceId) {
            case 0:
                item_name.setText(context.getResources().getString(R.string.air));
                break;
            case 1:
                item_name.setText(context.getResources().getString(R.string.flow_meter));
                break;
            case 2:
                item_name.setText(context.getResources().getString(R.string.electricity_meter));
                break;
            case 3:
                item_name.setText(context.getResources().getString(R.string.dryer));
                break;
            case 4:
                item_name.setText(context.getResources().getString(R.string.dew_point_meter));
                break;
            case 5:
                item_name.setText(context.getResources().getString(R.string.pressure_transmitters));
                break;
        }
    }

    /**
     * 清除容器内的数据
     */
    private void clearView(){
        // Emptying the sections before each reload in onResume keeps rows from the previous load
        // from being duplicated.
        if (air_content != null) air_content.removeAllViews();
        if (flow_content != null) flow_content.removeAllViews();
        if (ele_content != null) ele_content.removeAllViews();
        if (dryer_content != null) dryer_content.removeAllViews();
        if (dew_content != null) dew_content.removeAllViews();
        if (pre_content != null) pre_content.removeAllViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is closed by onPageEnd in onPause.
        MobclickAgent.onPageStart("StationDetailMsgFragment");

        clearView();
        // The data is fetched again on every resume, not only when the view is created.
        connectNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StationDetailMsgFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the context makes late success callbacks return early.
        context = null;
    }

    @OnClick({R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connectNet();
                break;
        }
    }
}

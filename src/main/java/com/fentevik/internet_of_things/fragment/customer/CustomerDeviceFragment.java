/*
 * Shows one customer's devices as a paged, pull-to-refresh list, one category at a time
 * (compressor, flow, electricity or energyefficiency), with a popup filter for category and
 * status. getData posts the page, customer id and status to the current category's url, and
 * device_type routes the reply to one of four parse methods. Each parse method updates the header
 * texts, toggles load-more, appends to or replaces its own list, builds or notifies that list's
 * adapter and wires item clicks to a detail screen. The filter popup edits pending *_temp fields
 * from the category list that getStatus loads. Confirming copies them into the live fields, drops
 * all lists and adapters and reloads page 1.
 */
package com.fentevik.internet_of_things.fragment.customer;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.compressor.AirDetailActivity;
import com.fentevik.internet_of_things.activity.energy.EnergyDetailActivity;
import com.fentevik.internet_of_things.activity.flowmeter.FlowDetailActivity;
import com.fentevik.internet_of_things.adapter.energy.EnergyListAdapter;
import com.fentevik.internet_of_things.adapter.singleselect.CustomerDeviceStatusAdapter;
import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForCustomerDevice;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.UserDeviceStatusBean;
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
import com.fentevik.internet_of_things.bean.energy.EnergyListBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.fragment.air.newpager.AirMeterItemAdapter;
import com.fentevik.internet_of_things.fragment.flow.newpager.FlowMeterItemAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.ElectricityItemAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerDeviceFragment extends Fragment {
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    private Context context;
    /**
     * Each category keeps its own list across pages: load-more appends to it, and a refresh clears
     * it first. The matching adapter is built over this list and notified after it changes.
     */
    private List<AirListBean.AirList.AirListDetail> airList = new ArrayList<>();
    private List<FlowListBean.FlowList.FlowListDetail> flowList = new ArrayList<>();
    private List<ElectricityRespBean.DataBean.ListBean> eleList = new ArrayList<>();
    private List<EnergyListBean.DataBean.ListBean> energyList = new ArrayList<>();
    /**
     * Customer id from the host activity's user_id extra, 0 when absent, sent as cid with every
     * list request.
     */
    private int id;
    /**
     * Endpoint of the current category, kept in step with device_type: both are set together in
     * init and on filter confirm.
     */
    private String url;
    /**
     * Status filter sent as the status parameter. It is "all" at start, otherwise the status of
     * the chosen filter entry, and empty for energyefficiency, whose requests omit it.
     */
    private String value;
    @ViewInject(R.id.customer_device_lv)
    private ListView mListView;
    private AirMeterItemAdapter adapter;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    /**
     * Records the gesture behind the last request. isDown after pull-to-refresh makes the parser
     * replace the list, and isUp after load-more makes an empty page mean end of data. Both start
     * false, so the first load acts as neither.
     */
    protected boolean isDown;
    protected boolean isUp;
    /**
     * 1-based page sent with each request; reset to 1 by connectNet, refresh and filter confirm,
     * and incremented by load-more.
     */
    public int currentPage = 1;
    @ViewInject(R.id.device_type)
    private TextView deviceType;
    /**
     * Category key that picks the parser for each reply and decides whether status is sent:
     * compressor, flow, electricity or energyefficiency.
     */
    private String device_type;
    private FlowMeterItemAdapter flow_adapter;
    /**
     * Filter popup; showScreening builds a new one around the same screening_menu view each time
     * it opens.
     */
    private PopupWindow window;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout nodata;
    /**
     * Label of the applied status, shown before the device count; when empty the parsers fall back
     * to the all string.
     */
    private String statusShow;
    private TextView type_tv;
    private TextView status_tv;
    private View screening_menu;
    @ViewInject(R.id.data_view_ll)
    private LinearLayout data_view_ll;
    private int count = 0;
    @ViewInject(R.id.device_status_tv)
    private TextView device_status_tv;
    @ViewInject(R.id.device_number)
    private TextView device_number;
    /**
     * Device categories from getStatus, each with its own status list. It stays null until that
     * call succeeds, which keeps getData retrying it and keeps the type picker closed.
     */
    private ArrayList<UserDeviceStatusBean.DataBean> listType;
    private Dialog mDialog;
    /**
     * Statuses offered by the status picker: first those of the first category, then those of
     * whichever category is picked.
     */
    private ArrayList<UserDeviceStatusBean.DataBean.ListBean> listStatus;
    private Dialog mDialog2;
    private ElectricityItemAdapter ele_adapter;
    private EnergyListAdapter energy_adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context is cached from the host activity and cleared in onDetach; a list response
        // that arrives after detach is ignored.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before init and connectNet, which both use them.
        View view = inflater.inflate(R.layout.fragment_customer_device, container, false);
        ViewUtils.inject(this, view);
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
        // init fixes the category, url and status that the first request from connectNet sends.
        init();
        connectNet();
        return view;
    }

    /**
     * Loads page 1 of the current filter when a network is available, otherwise shows the
     * no-network panel; the retry button calls it too. The lists are cleared but the adapters are
     * kept, so the parser notifies the existing adapter.
     */
    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            airList.clear();
            flowList.clear();
            eleList.clear();
            energyList.clear();
            getData(value);
        } else {
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CustomerDeviceFragment");
    }

    private void init() {
        // The filter menu is inflated once and reused by every popup built in showScreening.
        screening_menu = LayoutInflater.from(context).inflate(R.layout.screening_customer_device_menu, null);
        Intent intent = getActivity().getIntent();
        id = intent.getIntExtra("user_id", 0);
        // Defaults are air compressors with all statuses, plus the matching display labels.
        url = UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST;
        device_type = "compressor";
        value = "all";
        statusShow = context.getResources().getString(R.string.all);
        typeShow = context.getResources().getString(R.string.air);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                currentPage = 1;
                // Empty and no-network panels are hidden so the refreshed result can show in their
                // place.
                if (nodata.getVisibility() == View.VISIBLE) {
                    nodata.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData(value);
                // The refresh indicator closes on a fixed 1300 ms timer, whether or not the reply
                // has arrived.
                mListView.postDelayed(new Runnable() {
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
                // Requests the next page with the same status filter; because isDown is now false,
                // the parser appends the result.
                currentPage++;
                getData(value);
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
    }

    /**
     * Requests currentPage of the current category. For compressor, page 2 and customer 5 the
     * params are status=all, currentPage=2, cid=5. The reply branch uses device_type as it is when
     * the reply arrives.
     */
    private void getData(String value) {
        count++;
        HashMap<String, String> params = new HashMap<>();
        // Energy-efficiency lists take no status filter, so the parameter is left out rather than
        // sent empty.
        if (!device_type.equals("energyefficiency")) {
            params.put("status", value);
        }
        params.put("currentPage", String.valueOf(currentPage));
        params.put("cid", String.valueOf(id));
        HttpUtils.requestNormalString2(context, url, params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int type, String result) {
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                switch (device_type) {
                    case "compressor":
                        parseAirData(result);
                        break;
                    case "flow":
                        parseFlowData(result);
                        break;
                    case "electricity":
                        parseEleData(result);
                        break;
                    case "energyefficiency":
                        parseEnergyData(result);
                        break;
                }
                // the device type list is requested after list responses until it has loaded
                if (listType == null) {
                    getStatus();
                }
            }

            @Override
            public void error(HttpException ex) {
                // Any request failure shows the no-network panel and hides the list loaded so far.
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fetches the device categories and their statuses for the filter popup. Only a code 0 reply
     * fills listType and listStatus; other codes and errors leave them null, so the next list
     * reply asks again.
     */
    private void getStatus() {
        HttpUtils.requestNormalString2(getActivity(), UrlConfig.BASE_URL + "user/deviceTypeList?", null, 1, new HttpCallBackListener2() {
            @Override
            public void success(int type, String result) {
                CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    UserDeviceStatusBean userDeviceStatusBean = JSON.parseObject(result, UserDeviceStatusBean.class);
                    listType = new ArrayList<>();
                    listType.addAll(userDeviceStatusBean.data);

                    listStatus = new ArrayList<>();
                    listStatus.addAll(listType.get(0).list);
                }
            }

            @Override
            public void error(HttpException ex) {

            }
        });
    }

    /**
     * Handles a compressor list reply. Code 0 updates the list, 404 ends the session, and any
     * other code only shows the server message. The other three parsers run the same steps with
     * their own bean, count field, list, adapter and detail screen.
     */
    protected void parseAirData(String result) {
        deviceType.setText(context.getResources().getString(R.string.air));
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            AirListBean airListBean = JSON.parseObject(result, AirListBean.class);
            if (TextUtils.isEmpty(statusShow)) {
                device_status_tv.setText(context.getResources().getString(R.string.all) + "：");
            } else {
                device_status_tv.setText(statusShow + "：");
            }
            device_number.setText(String.valueOf(airListBean.data.total));
            // Load-more is on only when more than 10 devices exist in total: a total of 8 turns it
            // off and 25 turns it on. An empty later page turns it off again below.
            if (airListBean.data.total > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            // A refresh replaces the list; a load-more appends, as do filter and retry loads,
            // which cleared the list beforehand.
            if (isDown) {
                airList.clear();
            }
            if (airListBean.data.list.size() > 0) {
                airList.addAll(airListBean.data.list);
                nodata.setVisibility(View.GONE);
                // The adapter is created and attached once, and later pages only notify it. Filter
                // confirm and onDestroyView null it so the next reply attaches a fresh one.
                if (adapter == null) {
                    adapter = new AirMeterItemAdapter(context, airList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                mListView.setVisibility(View.VISIBLE);
                // The listener is replaced on every non-empty reply, and its positions index into
                // airList, the list the adapter shows.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, AirDetailActivity.class);
                        intent.putExtra("air_id", airList.get(position).id);
                        intent.putExtra("air_name", airList.get(position).name);
                        startActivity(intent);
                    }
                });
            } else {
                // An empty page after load-more past page 1 means no more data: the list stays, a
                // toast shows and load-more stops. An empty first page shows the no-data panel
                // whatever the gesture.
                if (isUp) {
                    if (currentPage > 1) {
                        Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        mListView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    mListView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        } else if (commonRespBean.code == 404) {
            // Code 404 ends the session: the stored mobile value is blanked, the login screen
            // opens and the host activity finishes.
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as parseAirData for flow meters; the count comes from data.count, and the detail
     * screen gets id, sn, from=0 and is_detect=1.
     */
    private void parseFlowData(String result) {
        deviceType.setText(context.getResources().getString(R.string.flow_meter));
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            FlowListBean flowListBean = JSON.parseObject(result, FlowListBean.class);
            if (TextUtils.isEmpty(statusShow)) {
                device_status_tv.setText(context.getResources().getString(R.string.all) + "：");
            } else {
                device_status_tv.setText(statusShow + "：");
            }
            device_number.setText(String.valueOf(flowListBean.data.count));
            if (flowListBean.data.count > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            if (isDown) {
                flowList.clear();
            }
            if (flowListBean.data.list.size() > 0) {
                flowList.addAll(flowListBean.data.list);
                nodata.setVisibility(View.GONE);
                if (flow_adapter == null) {
                    flow_adapter = new FlowMeterItemAdapter(context, flowList);
                    mListView.setAdapter(flow_adapter);
                } else {
                    flow_adapter.notifyDataSetChanged();
                }
                mListView.setVisibility(View.VISIBLE);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, FlowDetailActivity.class);
                        intent.putExtra("flow_detai_id", flowList.get(position).id);
                        intent.putExtra("flow_detai_sn", flowList.get(position).sn);
                        intent.putExtra("from", 0);
                        intent.putExtra("is_detect", 1);
                        startActivity(intent);
                    }
                });
            } else {
                if (isUp) {
                    if (currentPage > 1) {
                        Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        mListView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    mListView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        } else if (commonRespBean.code == 404) {
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same steps for electricity meters, opening ElectricityDetailActivity with id, sn and from=1.
     */
    private void parseEleData(String result) {
        deviceType.setText(context.getResources().getString(R.string.electricity_meter));
        CommonRespBean result_bean = JSON.parseObject(result, CommonRespBean.class);
        if (result_bean.code == 0) {
            ElectricityRespBean eleListBean = JSON.parseObject(result, ElectricityRespBean.class);
            if (TextUtils.isEmpty(statusShow)) {
                device_status_tv.setText(context.getResources().getString(R.string.all) + "：");
            } else {
                device_status_tv.setText(statusShow + "：");
            }
            device_number.setText(String.valueOf(eleListBean.data.count));
            if (eleListBean.data.count > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            if (isDown) {
                eleList.clear();
            }
            if (eleListBean.data.list.size() > 0) {
                eleList.addAll(eleListBean.data.list);
                nodata.setVisibility(View.GONE);
                if (ele_adapter == null) {
                    ele_adapter = new ElectricityItemAdapter(context, eleList);
                    mListView.setAdapter(ele_adapter);
                } else {
                    ele_adapter.notifyDataSetChanged();
                }
                mListView.setVisibility(View.VISIBLE);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, ElectricityDetailActivity.class);
                        intent.putExtra("id", eleList.get(position).id);
                        intent.putExtra("sn", eleList.get(position).sn);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    }
                });
            } else {
                if (isUp) {
                    if (currentPage > 1) {
                        Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        mListView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    mListView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        } else if (result_bean.code == 404) {
            Toast.makeText(context, result_bean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, result_bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps for energy-efficiency units; the detail screen gets only energy_id and is started
     * through context rather than the fragment.
     */
    private void parseEnergyData(String result) {
        deviceType.setText(context.getResources().getString(R.string.energy_title));
        CommonRespBean result_bean = JSON.parseObject(result, CommonRespBean.class);
        if (result_bean.code == 0) {
            EnergyListBean energyListBean = JSON.parseObject(result, EnergyListBean.class);
            if (TextUtils.isEmpty(statusShow)) {
                device_status_tv.setText(context.getResources().getString(R.string.all) + "：");
            } else {
                device_status_tv.setText(statusShow + "：");
            }
            device_number.setText(String.valueOf(energyListBean.data.count));
            if (energyListBean.data.count > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            if (isDown) {
                energyList.clear();
            }
            if (energyListBean.data.list.size() > 0) {
                energyList.addAll(energyListBean.data.list);
                nodata.setVisibility(View.GONE);
                if (energy_adapter == null) {
                    energy_adapter = new EnergyListAdapter(context, energyList);
                    mListView.setAdapter(energy_adapter);
                } else {
                    energy_adapter.notifyDataSetChanged();
                }
                mListView.setVisibility(View.VISIBLE);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, EnergyDetailActivity.class);
                        intent.putExtra("energy_id", energyList.get(position).id);
                        context.startActivity(intent);
                    }
                });
            } else {
                if (isUp) {
                    if (currentPage > 1) {
                        Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        mListView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    mListView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        } else if (result_bean.code == 404) {
            Toast.makeText(context, result_bean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, result_bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CustomerDeviceFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * The filter button toggles the popup, and the retry button reruns connectNet with the applied
     * filter.
     */
    @OnClick({R.id._customer_device_screening, R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._customer_device_screening:
                if (window != null && window.isShowing()) {
                    window.dismiss();
                } else {
                    showScreening();
                }
                break;
            case R.id.net_try:
                connectNet();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full-screen popup shown at 0,0 in the window of deviceType, then wires the menu
     * through setScreening, which also seeds the pending fields from the applied filter.
     */
    private void showScreening() {
        window = new PopupWindow(screening_menu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.setOutsideTouchable(true);
        window.showAtLocation(deviceType, Gravity.NO_GRAVITY, 0, 0);
        window.update();
        setScreening();
    }

    /**
     * Listeners are registered again on the shared menu views each time the popup opens, replacing
     * those of the previous popup.
     */
    private void setScreening() {
        screening_menu.findViewById(R.id.customer_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        ((TextView) screening_menu.findViewById(R.id.b_sliding_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        // The type picker opens only once getStatus has loaded at least one category.
        TextView _source = (TextView) screening_menu.findViewById(R.id.c_sliding_sel_type);
        type_tv = (TextView) screening_menu.findViewById(R.id.c_sliding_type);
        _source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listType != null && listType.size() > 0) {
                    showNewSingleDialogForType(listType, type_tv);
                }
            }
        });
        TextView _table = (TextView) screening_menu.findViewById(R.id.b_sliding_sel_status);
        status_tv = (TextView) screening_menu.findViewById(R.id.c_sliding_status);
        _table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Energy-efficiency has no status filter, so the status picker does nothing while
                // it is the pending type.
                if (type_temp.equals("energyefficiency")) {
                    return;
                }
                if (listStatus != null && listStatus.size() > 0) {
                    showNewSingleDialogForStatus(listStatus, status_tv);
                } else {
                    if (!type_temp.equals("energyefficiency")) {
                        Toast.makeText(getActivity(), R.string.pls_select_device_type, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The pending fields start as a copy of the applied filter, so confirming without changes
        // reloads the same filter from page 1.
        type_temp = device_type;
        url_temp = url;
        status_temp = value;
        typeShow_temp = typeShow;
        statusShow_temp = statusShow;
        if (!TextUtils.isEmpty(typeShow_temp)) {
            type_tv.setText(typeShow_temp);
        }
        if (!TextUtils.isEmpty(statusShow_temp)) {
            status_tv.setText(statusShow);
        }
        TextView reset = (TextView) screening_menu.findViewById(R.id.b_sliding_reset);
        TextView sure = (TextView) screening_menu.findViewById(R.id.b_sliding_sure);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScreening();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending selections are committed to the live fields only after validation,
                // so a rejected confirm leaves device_type, value and the display strings as they
                // were.
                if (TextUtils.isEmpty(type_temp)) {
                    // An empty pending type, as after reset, blocks the confirm.
                    Toast.makeText(getActivity(), R.string.pls_select_device_type, Toast.LENGTH_SHORT).show();
                } else {
                    if (!type_temp.equals("energyefficiency")) {
                        // Every other category also needs a status; energyefficiency may be
                        // confirmed with an empty one.
                        if (TextUtils.isEmpty(status_temp)) {
                            Toast.makeText(getActivity(), R.string.pls_select_device_status, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    value = status_temp;
                    device_type = type_temp;
                    url = url_temp;
                    typeShow = typeShow_temp;
                    statusShow = statusShow_temp;
                    // All lists and adapters are dropped so the reply for the new category
                    // attaches a new adapter to the ListView instead of notifying the old one.
                    airList.clear();
                    flowList.clear();
                    eleList.clear();
                    energyList.clear();
                    adapter = null;
                    flow_adapter = null;
                    ele_adapter = null;
                    energy_adapter = null;
                    currentPage = 1;
                    getData(value);
                    window.dismiss();
                }
            }
        });
        // Every dismissal blanks the pending fields, including the one after a confirm; the
        // applied fields stay as they are.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetScreening();
            }
        });
    }

    /**
     * Blanks the pending selections and their labels, on the reset button and on dismiss. After a
     * reset, confirm shows the select-type toast until a type is picked again.
     */
    private void resetScreening() {
        type_temp = "";
        status_temp = "";
        typeShow_temp = "";
        statusShow_temp = "";
        type_tv.setText(typeShow_temp);
        status_tv.setText(statusShow_temp);
    }

    /**
     * Pending filter state edited by the popup and copied to device_type, value, url, typeShow and
     * statusShow on confirm.
     */
    private String type_temp;
    private String status_temp;
    private String typeShow;
    private String typeShow_temp;
    private String statusShow_temp;
    private String url_temp;

    /**
     * Shows a bottom dialog of the categories. A pick sets the pending type, label and url and
     * swaps listStatus to that category's statuses. It also resets the pending status to that
     * category's default under the all label.
     */
    private void showNewSingleDialogForType(final ArrayList<UserDeviceStatusBean.DataBean> listType, final TextView type_tv) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.single_select_pw, null);
        mDialog = CommonUtils.createBottomDialog(getActivity(), view);
        ListView listView = (ListView) view.findViewById(R.id.single_lv);
        listView.setAdapter(new SingleSelectAdapterForCustomerDevice(getActivity(), listType));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type_tv.setText(listType.get(position).name);
                type_temp = listType.get(position).type;
                if (listStatus == null) {
                    listStatus = new ArrayList<>();
                } else {
                    listStatus.clear();
                }
                listStatus.addAll(listType.get(position).list);
                typeShow_temp = listType.get(position).name;
                switch (type_temp) {
                    case "compressor":
                        // The pending url is recorded on picking a type and only applied to url
                        // when the filter is confirmed, together with device_type.
                        url_temp = UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST;
                        break;
                    case "flow":
                        url_temp = UrlConfig.BASE_URL + UrlConfig.FLOW_LIST;
                        break;
                    case "electricity":
                        url_temp = UrlConfig.BASE_URL + "electricity/list?";
                        break;
                    case "energyefficiency":
                        url_temp = UrlConfig.BASE_URL + "Energyefficiency/list?";
                        break;
                }
                // Default pending status per category: "all" for compressor, "2" for flow and
                // electricity, and empty for energyefficiency, whose requests carry no status.
                switch (type_temp) {
                    case "compressor":
                        status_temp = "all";
                        break;
                    case "flow":
                    case "electricity":
                        status_temp = "2";
                        break;
                    case "energyefficiency":
                        status_temp = "";
                        break;
                }
                statusShow_temp = context.getResources().getString(R.string.all);
                status_tv.setText(statusShow_temp);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Shows a bottom dialog of the statuses in listStatus. The caller passes status_tv as type_tv,
     * so a pick updates the status label, the pending status and its pending label.
     */
    private void showNewSingleDialogForStatus(final ArrayList<UserDeviceStatusBean.DataBean.ListBean> listStatus, final TextView type_tv) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.single_select_pw, null);
        mDialog2 = CommonUtils.createBottomDialog(getActivity(), view);
        ListView listView = (ListView) view.findViewById(R.id.single_lv);
        listView.setAdapter(new CustomerDeviceStatusAdapter(getActivity(), listStatus));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type_tv.setText(listStatus.get(position).name);
                statusShow_temp = listStatus.get(position).name;
                status_temp = listStatus.get(position).status;
                mDialog2.dismiss();
            }
        });
        mDialog2.show();
    }
    /**
     * Closes a showing popup and drops the adapters and display labels, so a recreated view gets
     * new adapters from its first reply; init sets the labels again when the view is created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        adapter = null;
        flow_adapter = null;
        ele_adapter = null;
        energy_adapter = null;
        typeShow = "";
        statusShow = "";
    }
}

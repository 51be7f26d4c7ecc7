/*
 * Runs one keyword search screen whose data source is chosen once from the search_type extra, with
 * values from 100 to 119 selecting which fetch method runs. A keyword arriving in the keyWords
 * extra starts a search straight away. Otherwise the search button, the retry button and the
 * pull-to-refresh and load-more gestures call connectNet or the fetch methods directly. These
 * share currentPage, isUp and isDown, which decide whether a response replaces or extends the
 * visible list. Remote searches send kw and the page to the backend, parse the JSON with fastjson
 * and bind rows to the single ListView, while brand, model, employee and account searches filter
 * lists passed in the intent and switch paging off. Item clicks either open a detail screen or, in
 * selection mode, hand the chosen row back through setResult and finish.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.compressor.AirDetailActivity;
import com.fentevik.internet_of_things.activity.employee.EmployeeDetailActivity;
import com.fentevik.internet_of_things.activity.energy.EnergyDetailActivity;
import com.fentevik.internet_of_things.activity.energy.EnergySystemDetailActivity;
import com.fentevik.internet_of_things.activity.flowmeter.FlowDetailActivity;
import com.fentevik.internet_of_things.activity.potential.PotentialDetailActivity;
import com.fentevik.internet_of_things.activity.station.StationDetailActivity;
import com.fentevik.internet_of_things.adapter.BusinessItemAdapter;
import com.fentevik.internet_of_things.adapter.ContactsAdapter;
import com.fentevik.internet_of_things.adapter.EmployeeAdapter;
import com.fentevik.internet_of_things.adapter.airdevice.AirBrandSearchAdapter;
import com.fentevik.internet_of_things.adapter.airdevice.AirItemAdapter;
import com.fentevik.internet_of_things.adapter.airdevice.AirModelSearchAdapter;
import com.fentevik.internet_of_things.adapter.energy.EnergyListAdapter;
import com.fentevik.internet_of_things.adapter.energy.EnergySystemListAdapter;
import com.fentevik.internet_of_things.adapter.flow.FlowMeterItemAdapter;
import com.fentevik.internet_of_things.adapter.station.StationListAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.AddAirDeviceBean;
import com.fentevik.internet_of_things.bean.BusinessBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.ContactsBean;
import com.fentevik.internet_of_things.bean.EmployeeListBean;
import com.fentevik.internet_of_things.bean.UserListBean;
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
import com.fentevik.internet_of_things.bean.airdevice.AirModleBean;
import com.fentevik.internet_of_things.bean.energy.EnergyListBean;
import com.fentevik.internet_of_things.bean.energy.EnergySystemListBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.fentevik.internet_of_things.bean.station.StationListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.activity.ContactsSelectActivity;
import com.fentevik.internet_of_things.function.crm.order.adapter.UserManageItemAdapter;
import com.fentevik.internet_of_things.function.device.dewpoint.activity.DewPointDetailActivity;
import com.fentevik.internet_of_things.function.device.drymeter.activity.DryerDetailActivity;
import com.fentevik.internet_of_things.function.device.drymeter.adapter.DryerItemAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.ElectricityBrandSearchAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.ElectricityItemAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.ElectricityModelSearchAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityBrandRespBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityModelRespBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityRespBean;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.activity.PressureTransmittersDetailActivity;
import com.fentevik.internet_of_things.function.mine.adapter.FlowMeterAccountItemAdapter;
import com.fentevik.internet_of_things.function.mine.bean.AccountRenewalRespBean2;
import com.fentevik.internet_of_things.function.mine.bean.FlowMeterAccountRespBean;
import com.fentevik.internet_of_things.function.mine.renewal.AccountItemAdapter;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in fields because the fetch methods, gesture listeners and network callbacks
 * all read and write it. search_type is assigned once in init and never reassigned, so each
 * instance serves a single search kind. That is why lists shared between kinds, such as airList
 * for types 100, 114 and 115, never hold rows of two kinds at once.
 */
public class SearchActivity extends Activity {
    /**
     * Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreate, so no
     * method touching these views may run before that call.
     */
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.search_tv)
    private TextView search;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.search_nodata_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.search_et)
    private EditText search_et;
    /**
     * The load-more switch on this layout is flipped by each remote response, by comparing the
     * server's total against 10. The local filter searches turn both refresh and load-more off for
     * the rest of the screen's life.
     */
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.search_lv)
    private ListView mListView;
    @ViewInject(R.id.net_try)
    private Button net_try;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    /**
     * One-based page number sent with each remote request. connectNet and pull-to-refresh reset it
     * to 1, and load-more increments it before sending. After a first search and two load-more
     * gestures, the next request therefore asks for page 3.
     */
    private int currentPage = 1;
    private UserManageItemAdapter customerAdapter;
    /**
     * Rows of the customer searches, types 105 and 112. A first page replaces its contents and
     * each load-more page is appended.
     */
    private List<UserListBean.UserList.UserListDetail> customerList = new ArrayList<>();
    private String uid;
    private String token;
    /**
     * Rows of the business search, type 103, kept across pages in the same replace-or-append way
     * as the other remote lists.
     */
    private List<BusinessBean.Business.BusinessList> businessList = new ArrayList<>();
    private BusinessItemAdapter businessAdapter;
    /**
     * Record which gesture produced the pending request. isUp true means load-more, so the
     * handlers append instead of clearing, and an empty page reads as the end of the data.
     * connectNet sets both false, which makes a new search behave as a first page. The electricity
     * search reads isDown to choose between finishing the header and finishing the footer.
     */
    private boolean isDown, isUp;
    /**
     * Filled from intent extras in init, defaulting to 0. userlevel can be overridden there by
     * add_user_type. business_id and user_id are added to requests as bid and cid only when they
     * are non-zero.
     */
    private int search_type, business_type, user_type, userlevel, business_id, user_id;
    /**
     * for_sel switches item clicks from opening a detail screen to returning the chosen row to the
     * caller. For the air, dryer and dew point searches, a true from_customer keeps clicks on the
     * detail path even when for_sel is set.
     */
    private boolean for_sel, from_customer;
    private AirItemAdapter airItemAdapter;
    private DryerItemAdapter dryerItemAdapter;
    /**
     * Shared by the air compressor (100), dryer (114) and dew point (115) searches, all of which
     * parse AirListBean from the same list endpoint.
     */
    private List<AirListBean.AirList.AirListDetail> airList = new ArrayList<>();
    /**
     * Shared by the flow meter (101) and pressure transmitter (116) searches, both of which parse
     * FlowListBean from the FLOW_LIST endpoint.
     */
    private List<FlowListBean.FlowList.FlowListDetail> flowList = new ArrayList<>();
    private FlowMeterItemAdapter flowMeterItemAdapter;
    /**
     * Rows of the contacts search, type 102, appended across pages and cleared on a first page.
     */
    private List<ContactsBean.ContactsList.ContactsInfo> contactsList = new ArrayList<>();
    private ContactsAdapter contactsAdapter;
    /**
     * employee_list arrives complete in the intent. search_employee is rebuilt on every employee
     * search with the matching staff, so type 104 never makes a request.
     */
    private ArrayList<EmployeeListBean.EmployeeList.EmployeeData.StaffListBean> employee_list, search_employee;
    /**
     * The image and text inside the no_data panel. Only the electricity search rewrites them, and
     * the new image and text then stay for the rest of this screen's life because nothing resets
     * them.
     */
    @ViewInject(R.id.search_nodata_iv)
    ImageView search_nodata_iv;
    @ViewInject(R.id.search_nodata_tv)
    TextView search_nodata_tv;
    private ElectricityItemAdapter electricityItemAdapter;
    /**
     * Rows of the energy search, type 111. energyListBean keeps the last parsed response.
     */
    private ArrayList<EnergyListBean.DataBean.ListBean> energy_list = new ArrayList<>();
    private EnergyListAdapter energyListAdapter;
    private EnergyListBean energyListBean;
    private EnergySystemListAdapter energySystemListAdapter;
    private EnergySystemListBean energySystemListBean;
    /**
     * Rows of the multi-device energy search, type 119, which the server returns under data.item
     * rather than data.list.
     */
    private ArrayList<EnergySystemListBean.DataBean.ItemBean> energy_system_list = new ArrayList<>();
    /**
     * Each pair holds a full list passed in the intent and the filtered list built from it by the
     * latest search. The filtered list is a new ArrayList on every search, so an item click always
     * indexes the list that the current adapter was built on.
     */
    private ArrayList<ElectricityModelRespBean.DataBean> mElectricityModelList, mSearchElectricityModelList;
    private ArrayList<ElectricityBrandRespBean.DataBean> mElectricityBrandList, mSearchElectricityBrandList;
    private ArrayList<AirModleBean.AirModle> mAirModelList, mSearchAirModelList;
    private ArrayList<AddAirDeviceBean.AddFlowDevice.Brands> mAirBrandList, mSearchAirBrandList;
    private ArrayList<AccountRenewalRespBean2.DataBean> mAccountDataBeanList, mSearchAccountDataBeanList;
    /**
     * Rows of the flow meter account search, type 118, kept across pages and shown through
     * flowMeterAccountItemAdapter.
     */
    private ArrayList<FlowMeterAccountRespBean.DataBean.ListBean> mFlowMeterAccountRespBeanList = new ArrayList<>();
    private FlowMeterAccountItemAdapter flowMeterAccountItemAdapter;

    /**
     * The order matters. Views must be injected before anything touches them, including the
     * loading gif. init then reads the intent and may start a search at once, and setListen comes
     * last because its branches depend on the search_type that init sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewUtils.inject(this);
        // Registers this screen with the application object.
        MyApplication3.getInstance().addActivity(this);
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
        action_bar.initialize(SearchActivity.this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.search));

        init();
        setListen();
    }

    /**
     * Umeng analytics pairs this call with the one in onPause to measure time spent on the page,
     * so the two must stay matched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Starts a new search for the given type. Each branch rejects a keyword that is empty after
     * trimming, so input of only spaces just shows the hint toast. It then hides the soft
     * keyboard. If the network check passes, it resets paging to page 1, shows the loading overlay
     * and calls that type's fetch method. Otherwise it hides the overlay and shows the retry
     * panel.
     */
    private void connectNet(int type) {
        // Clearing both flags before any request makes its response count as a first page. The
        // handlers then clear the list rather than append, and an empty result shows no_data
        // instead of the no-more-data toast.
        isUp = false;
        isDown = false;
        switch (type) {
            case 100:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        no_net.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        currentPage = 1;
                        // The list is emptied before the request starts. The success handler
                        // clears it again because isUp is false, so stale rows cannot survive
                        // either way.
                        airList.clear();
                        getAirData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 101:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    // Unlike most branches, this one resets paging and clears the list before the
                    // network check, so the backing list is emptied even when the retry panel is
                    // then shown.
                    currentPage = 1;
                    flowList.clear();
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        no_net.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        getFlowData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 102:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        currentPage = 1;
                        // Contacts follow the usual order: the check passes first, then the page
                        // is reset and the old rows are dropped.
                        contactsList.clear();
                        getContactsData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 103:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        no_net.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        currentPage = 1;
                        // Business search resets the same way. Its request sends the page under
                        // the key page rather than currentPage.
                        businessList.clear();
                        getBusinessData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 105:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        currentPage = 1;
                        customerList.clear();
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        getCustomerData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 106:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        currentPage = 1;
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        // Brand and model searches filter in memory, so there is no list to clear
                        // here. The filter method builds a fresh result list and hides the loading
                        // overlay itself.
                        getAirBrandData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 107:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        currentPage = 1;
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        // Model search matches model_name rather than brand_name, but otherwise
                        // follows the same local path.
                        getAirModelData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 108:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        currentPage = 1;
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        // The electricity search keeps its rows inside its adapter, so there is no
                        // activity list to clear. With currentPage at 1, its callback replaces the
                        // adapter contents instead of appending.
                        getElectricityData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 109:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        currentPage = 1;
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        // The electricity brand search is a local filter over the intent's brand
                        // list, like the air brand branch.
                        getElectricityBrandData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 110:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        currentPage = 1;
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        getElectricityModelData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 111:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        currentPage = 1;
                        // Energy rows are dropped before the request, and parseEnergyData clears
                        // energy_list again on a first page.
                        energy_list.clear();
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        getEnergyData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 112:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        currentPage = 1;
                        // Type 112 runs the same customer search as 105 through getCustomerData.
                        // The two differ only in the extras the caller supplies, such as
                        // user_level.
                        customerList.clear();
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        getCustomerData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 113:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        currentPage = 1;
                        // stationList is declared further down the class. Field order has no
                        // effect on its use here.
                        stationList.clear();
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        getStationData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 114:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        no_net.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        currentPage = 1;
                        // The dryer search reuses airList, which it shares with the air compressor
                        // and dew point searches.
                        airList.clear();
                        getDryerData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 115:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        no_net.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        currentPage = 1;
                        // The dew point search also fills airList and shows it through the dryer
                        // adapter.
                        airList.clear();
                        getDewPointData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 116:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        no_net.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        currentPage = 1;
                        // Pressure transmitters reuse flowList and the flow meter adapter.
                        flowList.clear();
                        getPressureTransmit(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 117:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        currentPage = 1;
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        // The account search is a local filter over accountDataBeanList, matched
                        // on combox_sn.
                        getAccountManagerData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 118:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        currentPage = 1;
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        // The flow meter account search is remote. Its callback clears
                        // mFlowMeterAccountRespBeanList on a first page, so nothing is cleared
                        // here.
                        getFlowMeterAccountManagerData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 119:
                if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        currentPage = 1;
                        energy_list.clear();
                        loading.setVisibility(View.VISIBLE);
                        no_net.setVisibility(View.GONE);
                        // The multi-device energy search fills energy_system_list through
                        // parseSystemEnergyData.
                        getSystemEnergyData(search_et.getText().toString().trim());
                    } else {
                        loading.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Sends kw and the current page to station/list and passes the raw body to parseStationData.
     * Both callbacks first hide the loading overlay.
     */
    private void getStationData(String kw) {
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        map.put("kw", kw);
        HttpUtils.requestNormalString2(SearchActivity.this, UrlConfig.BASE_URL + "station/list?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int port, String response) {
                // The overlay is hidden before parsing so that it disappears even when the parser
                // leaves the list untouched, for example on a non-zero code.
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                parseStationData(response);
            }

            @Override
            public void error(HttpException exception) {
                // An exception code of 0 hides the list and shows the retry panel. Any other code
                // keeps the current rows on screen and only shows the net_wrong toast.
                loading.setVisibility(View.GONE);
                if (exception.getExceptionCode() == 0) {
                    mListView.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(SearchActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads code from the generic CommonRespBean first and parses the full StationListBean only
     * when it is 0. Code 0 fills or extends the list. Code 10 hides the list and the retry panel
     * and shows no_data. Code 404 sends the user to the login screen. Any other code toasts the
     * server message and leaves the list as it was.
     */
    private void parseStationData(String response) {
        // Parsing the body twice, once generically and once as StationListBean, lets the code be
        // checked before the typed data field is read.
        CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
        if (respBean.code == 0) {
            stationListBean = JSON.parseObject(response, StationListBean.class);
            // Load-more is enabled only when the server's count exceeds one page of 10. With a
            // count of 25, the footer can fetch pages 2 and 3. With a count of 10, it stays off
            // after the first page.
            if (stationListBean.data.count > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            // On a first page or a refresh, isUp is false and the earlier rows are dropped. On
            // load-more the page is appended: 10 rows shown plus a 10-row second page gives 20.
            if (!isUp) {
                stationList.clear();
            }
            // A non-empty page hides the no_data panel and makes sure the list is visible, since
            // an earlier empty search may have hidden it.
            if (stationListBean.data.list.size() > 0) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (mListView.getVisibility() == View.GONE)
                    mListView.setVisibility(View.VISIBLE);
                stationList.addAll(stationListBean.data.list);
                // The adapter is built once and later gets the grown list through update, so the
                // ListView keeps the same adapter across pages.
                if (stationListAdapter == null) {
                    stationListAdapter = new StationListAdapter(this, stationList);
                    mListView.setAdapter(stationListAdapter);
                } else {
                    stationListAdapter.update(stationList);
                }
                // The click listener is replaced after each non-empty page. It reads stationList
                // at click time, so it always indexes the current rows.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A position equal to the list size has no backing row. This check keeps
                        // get(position) from reading past the end.
                        if (position != stationList.size()) {
                            Intent it = new Intent(SearchActivity.this, StationDetailActivity.class);
                            it.putExtra("flow_detai_id",  Integer.valueOf(stationList.get(position).id));
                            it.putExtra("from", 3);
                            it.putExtra("is_detect", 1);
                            startActivity(it);
                        }
                    }
                });
            } else {
                // An empty page during load-more past page 1 means the data has run out. The rows
                // stay visible, the footer is closed and load-more is switched off. An empty first
                // page instead hides the list and shows no_data.
                if (isUp && currentPage > 1) {
                    Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    mListView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if (respBean.code == 10) {
            // Code 10 is shown like an empty result: the list and the retry panel are hidden and
            // no_data appears.
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        } else if (respBean.code == 404) {
            // For code 404 the server message is toasted, the stored mobile value is set to an
            // empty string and the login screen is opened. finish removes this screen so that back
            // from login does not return here.
            Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(SearchActivity.this, "mobile", "");
            startActivity(new Intent(SearchActivity.this, LoginActivity.class));
            finish();
        } else {
            Toast.makeText(this, respBean.msg, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Station search state. stationListBean keeps the last parsed response, and stationList
     * accumulates rows across pages.
     */
    private StationListBean stationListBean;
    private ArrayList<StationListBean.StationData.StationList> stationList = new ArrayList<>();
    private StationListAdapter stationListAdapter;

    /**
     * Sends kw and the page to Energyefficiency/list for type 111 and passes the body to
     * parseEnergyData. Error handling matches the station search.
     */
    private void getEnergyData(String kw) {
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        map.put("kw", kw);
        // The 0 passed to requestNormalString2 is handed back as the port argument of success,
        // which this callback does not read.
        HttpUtils.requestNormalString2(SearchActivity.this, UrlConfig.BASE_URL + "Energyefficiency/list?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int port, String response) {
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                parseEnergyData(response);
            }

            @Override
            public void error(HttpException exception) {
                loading.setVisibility(View.GONE);
                if (exception.getExceptionCode() == 0) {
                    mListView.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(SearchActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Follows the same code branches as parseStationData, applied to EnergyListBean and
     * energy_list. A click opens EnergyDetailActivity with the row's id as energy_id.
     */
    private void parseEnergyData(String response) {
        CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
        if (respBean.code == 0) {
            energyListBean = JSON.parseObject(response, EnergyListBean.class);
            // The same 10-row threshold applies: a count of 11 or more enables load-more.
            if (energyListBean.data.count > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            if (!isUp) {
                energy_list.clear();
            }
            // An empty page is read by isUp and currentPage, as in the station parser, to choose
            // between the no-more-data toast and the no_data panel.
            if (energyListBean.data.list.size() > 0) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (mListView.getVisibility() == View.GONE)
                    mListView.setVisibility(View.VISIBLE);
                energy_list.addAll(energyListBean.data.list);
                // First use creates the adapter. Later pages pass the grown list through update.
                if (energyListAdapter == null) {
                    energyListAdapter = new EnergyListAdapter(this, energy_list);
                    mListView.setAdapter(energyListAdapter);
                } else {
                    energyListAdapter.update(energy_list);
                }
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position check stops a click at index size from reading past
                        // energy_list.
                        if (position != energy_list.size()) {
                            Intent it = new Intent(SearchActivity.this, EnergyDetailActivity.class);
                            it.putExtra("energy_id", energy_list.get(position).id);
                            startActivity(it);
                        }
                    }
                });
            } else {
                if (isUp && currentPage > 1) {
                    Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    mListView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if (respBean.code == 10) {
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        } else if (respBean.code == 404) {
            Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(SearchActivity.this, "mobile", "");
            startActivity(new Intent(SearchActivity.this, LoginActivity.class));
            finish();
        } else {
            Toast.makeText(this, respBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends kw and the page to energyefficiency/multList for type 119 and passes the body to
     * parseSystemEnergyData.
     */
    private void getSystemEnergyData(String kw) {
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        map.put("kw", kw);
        HttpUtils.requestNormalString2(SearchActivity.this, UrlConfig.BASE_URL + "energyefficiency/multList?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int port, String response) {
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                parseSystemEnergyData(response);
            }

            @Override
            public void error(HttpException exception) {
                loading.setVisibility(View.GONE);
                if (exception.getExceptionCode() == 0) {
                    mListView.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(SearchActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same code handling as the other parsers, but rows come from data.item into
     * energy_system_list. A click opens EnergySystemDetailActivity with the row's id and
     * device_name.
     */
    private void parseSystemEnergyData(String response) {
        CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
        if (respBean.code == 0) {
            energySystemListBean = JSON.parseObject(response, EnergySystemListBean.class);
            if (energySystemListBean.data.count > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }
            if (!isUp) {
                energy_system_list.clear();
            }
            // The empty check reads data.item, the same field that is appended below.
            if (energySystemListBean.data.item.size() > 0) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (mListView.getVisibility() == View.GONE)
                    mListView.setVisibility(View.VISIBLE);
                energy_system_list.addAll(energySystemListBean.data.item);
                if (energySystemListAdapter == null) {
                    energySystemListAdapter = new EnergySystemListAdapter(this, energy_system_list);
                    mListView.setAdapter(energySystemListAdapter);
                } else {
                    energySystemListAdapter.update(energy_system_list);
                }
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position != energy_system_list.size()) {
                            Intent it = new Intent(getApplicationContext(), EnergySystemDetailActivity.class);
                            it.putExtra("energy_id", energy_system_list.get(position).id);
                            it.putExtra("energy_name", energy_system_list.get(position).device_name);
                            // Forwards this screen's own for_report extra, defaulting to false, so
                            // the detail screen gets the same flag the caller set.
                            it.putExtra("for_report", getIntent().getBooleanExtra("for_report", false));
                            startActivity(it);
                        }
                    }
                });
            } else {
                if (isUp && currentPage > 1) {
                    Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    mListView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if (respBean.code == 10) {
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        } else if (respBean.code == 404) {
            Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(SearchActivity.this, "mobile", "");
            startActivity(new Intent(SearchActivity.this, LoginActivity.class));
            finish();
        } else {
            Toast.makeText(this, respBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Attaches the search button for the current search_type. Every branch except 104 simply calls
     * connectNet with that value. If search_type matches no branch, as when the extra is missing
     * and it stays 0, the button gets no listener.
     */
    private void setListen() {
        if (search_type == 100) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(100);
                }
            });
        } else if (search_type == 101) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(101);
                }
            });
        } else if (search_type == 102) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(102);
                }
            });
        } else if (search_type == 103) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(103);
                }
            });
        } else if (search_type == 104) {
            // The employee search is handled inline because it filters employee_list in memory. It
            // keeps the empty-keyword check and hides the keyboard, but skips the network check
            // and the page reset.
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
                        Toast.makeText(SearchActivity.this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                        // The overlay is shown here, but getEmployeeData hides it again at once
                        // because the filter runs synchronously.
                        loading.setVisibility(View.VISIBLE);
                        getEmployeeData(search_et.getText().toString().trim());
                    }
                }
            });
        } else if (search_type == 105) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(105);
                }
            });
        } else if (search_type == 106) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(106);
                }
            });
        } else if (search_type == 107) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(107);
                }
            });
        } else if (search_type == 108) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(108);
                }
            });
        } else if (search_type == 109) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(109);
                }
            });
        } else if (search_type == 110) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(110);
                }
            });
        } else if (search_type == 111) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(111);
                }
            });
        } else if (search_type == 112) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(112);
                }
            });
        } else if (search_type == 113) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(113);
                }
            });
        } else if (search_type == 114) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(114);
                }
            });
        } else if (search_type == 115) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(115);
                }
            });
        }else if (search_type == 116) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(116);
                }
            });
        }else if (search_type == 117) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(117);
                }
            });
        }else if (search_type == 118) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(118);
                }
            });
        }else if (search_type == 119) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectNet(119);
                }
            });
        }


        // The retry button re-runs connectNet for the current type with whatever keyword is in the
        // box. connectNet repeats the empty check and the network check before anything is sent.
        net_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cases match the search button branches, except that 104 has none because the
                // employee search never shows the retry panel.
                switch (search_type) {
                    case 100:
                        connectNet(100);
                        break;
                    case 101:
                        connectNet(101);
                        break;
                    case 102:
                        connectNet(102);
                        break;
                    case 103:
                        connectNet(103);
                        break;
                    case 105:
                        connectNet(105);
                        break;
                    case 106:
                        connectNet(106);
                        break;
                    case 107:
                        connectNet(107);
                        break;
                    case 108:
                        connectNet(108);
                        break;
                    case 109:
                        connectNet(109);
                        break;
                    case 110:
                        connectNet(110);
                        break;
                    case 111:
                        connectNet(111);
                        break;
                    case 112:
                        connectNet(112);
                        break;
                    case 113:
                        connectNet(113);
                        break;
                    case 114:
                        connectNet(114);
                        break;
                    case 115:
                        connectNet(115);
                        break;
                    case 116:
                        connectNet(116);
                        break;
                    case 117:
                        connectNet(117);
                        break;
                    case 118:
                        connectNet(118);
                        break;
                    case 119:
                        connectNet(119);
                        break;
                }
            }
        });
    }

    /**
     * Searches customers by sending userlevel, kw and currentPage to USER_LIST, and parses inside
     * the success callback rather than in a separate method. Code 0 fills or extends customerList,
     * code 404 goes to login, and any other code toasts the server message.
     */
    private void getCustomerData(String kw) {
        HashMap<String, String> map = new HashMap<>();
        // userlevel is either the user_level extra or the value derived from add_user_type in
        // init.
        map.put("userlevel", String.valueOf(userlevel));
        map.put("kw", kw);
        map.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalString2(SearchActivity.this, UrlConfig.BASE_URL + UrlConfig.USER_LIST, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int port, String response) {
                loading.setVisibility(View.GONE);
                CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
                if (respBean.code == 0) {
                    UserListBean listBean = JSON.parseObject(response, UserListBean.class);
                    // Load-more uses data.total here instead of count, with the same threshold: 11
                    // or more enables it.
                    if (listBean.data.total > 10) {
                        mRefreshLayout.setEnableLoadmore(true);
                    } else {
                        mRefreshLayout.setEnableLoadmore(false);
                    }
                    // A refresh or new search replaces the rows. Load-more appends them.
                    if (!isUp) {
                        customerList.clear();
                    }
                    if (listBean.data.list.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                        customerList.addAll(listBean.data.list);
                        if (customerAdapter == null) {
                            customerAdapter = new UserManageItemAdapter(SearchActivity.this, customerList);
                            mListView.setAdapter(customerAdapter);
                        } else {
                            // Later pages mutate customerList and then call notifyDataSetChanged,
                            // instead of passing the list to the adapter again as the station and
                            // energy searches do.
                            customerAdapter.notifyDataSetChanged();
                        }
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (position != customerList.size()) {
                                    // The is_to_select extra takes precedence over everything
                                    // else. The row's id and username are returned with result
                                    // code 100 and the screen closes.
                                    if (getIntent().getBooleanExtra("is_to_select", false)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("user_id", customerList.get(position).id);
                                        intent.putExtra("user_name", customerList.get(position).username);
                                        setResult(100, intent);
                                        finish();
                                    } else {
                                        // Rows found at userlevel 4 open PotentialDetailActivity
                                        // with the id and username. Every other level opens
                                        // CustomerDetailActivity with the id only.
                                        if (userlevel == 4) {
                                            Intent it = new Intent(SearchActivity.this, PotentialDetailActivity.class);
                                            it.putExtra("potential_id", customerList.get(position).id);
                                            it.putExtra("potential_name", customerList.get(position).username);
                                            startActivity(it);
                                        } else {
                                            Intent it = new Intent(SearchActivity.this, CustomerDetailActivity.class);
                                            it.putExtra("user_id", customerList.get(position).id);
                                            startActivity(it);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // The empty-page rule matches the other remote searches: past page 1 on
                        // load-more it ends paging, otherwise it shows no_data.
                        if (isUp && currentPage > 1) {
                            Toast.makeText(SearchActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mListView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (respBean.code == 404) {
                    // As in parseStationData, 404 clears the stored mobile value and replaces this
                    // screen with the login screen.
                    Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(SearchActivity.this, "mobile", "");
                    startActivity(new Intent(SearchActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException exception) {
                // An exception code of 0 hides the list. Other codes keep it and toast net_wrong.
                // Either way the overlay is hidden afterwards.
                if (exception.getExceptionCode() == 0) {
                    mListView.setVisibility(View.GONE);
                } else {
                    Toast.makeText(SearchActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Filters the employee_list extra by name using String.contains, which is case-sensitive. With
     * kw "li", a name containing "li" matches but one containing only "Li" does not. employee_list
     * must be present in the intent, because the loop reads it without a null check.
     */
    private void getEmployeeData(String kw) {
        // A new list on every call, so results never pile up from earlier keywords.
        search_employee = new ArrayList<>();
        loading.setVisibility(View.GONE);
        // The whole employee set is already local, so both refresh and load-more are switched off
        // for the rest of this screen's life.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(false);
        for (int i = 0; i < employee_list.size(); i++) {
            if (employee_list.get(i).name.contains(kw)) {
                search_employee.add(employee_list.get(i));
            }
        }

        // Any match rebuilds the adapter from scratch. No match hides the list and shows no_data.
        if (search_employee.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            EmployeeAdapter adapter = new EmployeeAdapter(this, search_employee);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position check stops a click at index size from reading past
                    // search_employee.
                    if (position != search_employee.size()) {
                        if (for_sel) {
                            // In selection mode the chosen staff Parcelable is returned with
                            // RESULT_OK. The Intent names ModBusinessActivity, but setResult only
                            // delivers it to the caller and does not launch anything.
                            Intent intent = new Intent(SearchActivity.this, ModBusinessActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("staff", search_employee.get(position));
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Outside selection mode, the staff Parcelable is passed to
                            // EmployeeDetailActivity in a Bundle.
                            Intent intent = new Intent(SearchActivity.this, EmployeeDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("staff", search_employee.get(position));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            });
        } else {
            mListView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Searches business records by sending page, businessType and kw to BUSINESS_LIST. Paging,
     * appending and empty-page handling match the customer search, and any non-zero code just
     * toasts the server message.
     */
    private void getBusinessData(String kw) {
        HashMap<String, String> map = new HashMap<>();
        // This endpoint takes the page number under the key page, not currentPage.
        map.put("page", String.valueOf(currentPage));
        map.put("businessType", String.valueOf(business_type));
        map.put("kw", kw);
        HttpUtils.requestNormalString2(SearchActivity.this, UrlConfig.BASE_URL + UrlConfig.BUSINESS_LIST, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int port, String response) {
                loading.setVisibility(View.GONE);
                CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
                if (respBean.code == 0) {
                    BusinessBean listBean = JSON.parseObject(response, BusinessBean.class);
                    // A total above 10 turns on load-more. A total of exactly 10 fits on one page
                    // and leaves it off.
                    if (listBean.data.total > 10) {
                        mRefreshLayout.setEnableLoadmore(true);
                    } else {
                        mRefreshLayout.setEnableLoadmore(false);
                    }
                    // A first page clears businessList. Load-more appends to it.
                    if (!isUp) {
                        businessList.clear();
                    }
                    if (listBean.data.list.size() > 0) {
                        no_data.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        businessList.addAll(listBean.data.list);
                        if (businessAdapter == null) {
                            businessAdapter = new BusinessItemAdapter(SearchActivity.this, businessList);
                            mListView.setAdapter(businessAdapter);
                        } else {
                            businessAdapter.notifyDataSetChanged();
                        }
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (position != businessList.size()) {
                                    // The detail screen receives the row's id, customer id and
                                    // company name, plus the business_type this search was opened
                                    // with.
                                    Intent it = new Intent(SearchActivity.this, BusinessDetailActivity.class);
                                    it.putExtra("business_id", businessList.get(position).id);
                                    it.putExtra("customer_id", businessList.get(position).cid);
                                    it.putExtra("business_cName", businessList.get(position).companyName);
                                    it.putExtra("business_type", business_type);
                                    startActivity(it);
                                }
                            }
                        });
                    } else {
                        if (isUp && currentPage > 1) {
                            Toast.makeText(SearchActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mListView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException exception) {
                // Exception code 0 passes silently. Any other code toasts net_wrong, and the
                // overlay is hidden in both cases.
                if (exception.getExceptionCode() != 0) {
                    Toast.makeText(SearchActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Filters the airBrandList extra by brand_name with a case-sensitive substring match and shows
     * the hits through AirBrandSearchAdapter. A click returns the whole Brands object under the
     * key brand with RESULT_OK. The list must be present in the intent, because the loop reads it
     * without a null check.
     */
    private void getAirBrandData(String kw) {
        mSearchAirBrandList = new ArrayList<>();
        loading.setVisibility(View.GONE);
        // Local searches switch off the refresh header and the load-more footer, since the whole
        // list is already in memory.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(false);
        // Scans every brand in order, so matches keep their original order. With brands "AB", "BC"
        // and "CD" and kw "B", the results are "AB" and "BC".
        for (int i = 0; i < mAirBrandList.size(); i++) {
            if (mAirBrandList.get(i).brand_name.contains(kw)) {
                mSearchAirBrandList.add(mAirBrandList.get(i));
            }
        }

        if (mSearchAirBrandList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            // A new adapter is built on every search because mSearchAirBrandList is a new list
            // each time.
            AirBrandSearchAdapter adapter = new AirBrandSearchAdapter(this, mSearchAirBrandList);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position check stops a click at index size from reading past the
                    // filtered list.
                    if (position != mSearchAirBrandList.size()) {
                        Intent it = new Intent();
                        // The Brands object can be returned as an extra because it came in through
                        // getSerializableExtra.
                        it.putExtra("brand", mSearchAirBrandList.get(position));
                        setResult(RESULT_OK, it);
                        finish();
                    }
                }
            });
        } else {
            mListView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filters the airModelList extra by model_name in the same way as the brand filter, and
     * returns the chosen AirModle under airModel with RESULT_OK. The list must be present in the
     * intent.
     */
    private void getAirModelData(String kw) {
        mSearchAirModelList = new ArrayList<>();
        loading.setVisibility(View.GONE);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(false);
        // The match is a case-sensitive substring, so kw "10" matches a model named "X100".
        for (int i = 0; i < mAirModelList.size(); i++) {
            if (mAirModelList.get(i).model_name.contains(kw)) {
                mSearchAirModelList.add(mAirModelList.get(i));
            }
        }

        if (mSearchAirModelList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            AirModelSearchAdapter adapter = new AirModelSearchAdapter(this, mSearchAirModelList);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position != mSearchAirModelList.size()) {
                        Intent it = new Intent();
                        // The key is airModel, which differs from the brand filter's brand key, so
                        // the caller can tell which kind it got back.
                        it.putExtra("airModel", mSearchAirModelList.get(position));
                        setResult(RESULT_OK, it);
                        finish();
                    }
                }
            });
        } else {
            mListView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads everything from the intent and preferences, then wires up the refresh layout. The
     * intent extras, including the brand/model/account lists, are read before connectNet runs.
     */
    private void init() {
        back.setVisibility(View.VISIBLE);
        // uid and token are read from stored preferences, with an empty string when missing.
        uid = (String) SharedPreferencesUtils.getParam(SearchActivity.this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(SearchActivity.this, "token", "");
        // Defaults to 0 when the extra is absent. No branch in setListen or the gesture switches
        // handles 0, so such a screen never searches.
        search_type = getIntent().getIntExtra("search_type", 0);
        business_type = getIntent().getIntExtra("business_type", 0);
        // add_user_type is read here and turned into userlevel further down.
        user_type = getIntent().getIntExtra("add_user_type", 0);
        userlevel = getIntent().getIntExtra("user_level", 0);
        business_id = getIntent().getIntExtra("business_id", 0);
        for_sel = getIntent().getBooleanExtra("for_sel", false);
        from_customer = getIntent().getBooleanExtra("from_customer", false);
        user_id = getIntent().getIntExtra("user_id", 0);
        // These lists feed the local-filter searches. Any one left out of the intent is null, and
        // its filter method (types 104, 106, 107, 109, 110 or 117) would iterate it without a
        // check.
        employee_list = getIntent().getParcelableArrayListExtra("employee_list");
        mAirBrandList = (ArrayList<AddAirDeviceBean.AddFlowDevice.Brands>) getIntent().getSerializableExtra("airBrandList");
        mAirModelList = (ArrayList<AirModleBean.AirModle>) getIntent().getSerializableExtra("airModelList");
        mElectricityBrandList = (ArrayList<ElectricityBrandRespBean.DataBean>) getIntent().getSerializableExtra("electricityBrandList");
        mElectricityModelList = (ArrayList<ElectricityModelRespBean.DataBean>) getIntent().getSerializableExtra("electricityModelList");
        mAccountDataBeanList = (ArrayList<AccountRenewalRespBean2.DataBean>) getIntent().getSerializableExtra("accountDataBeanList");
        // A non-empty keyWords extra is put into the box with the cursor at the end, and the
        // search starts at once. Without it, the box takes focus and the soft keyboard is forced
        // open.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keyWords"))) {
            search_et.setText(getIntent().getStringExtra("keyWords"));
            // The selection index equals the keyword length, which places the cursor after the
            // last character.
            search_et.setSelection(getIntent().getStringExtra("keyWords").length());
            connectNet(search_type);
        } else {
            search_et.setFocusable(true);
            search_et.setFocusableInTouchMode(true);
            search_et.requestFocus();
            //打开软键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // add_user_type overrides user_level: 1 gives userlevel 2, any other non-zero value gives
        // 3, and 0 leaves the user_level extra in place.
        if (user_type != 0) {
            if (user_type == 1)
                userlevel = 2;
            else
                userlevel = 3;
        }
        // ClassicsHeader draws the pull-to-refresh header, and FalsifyFooter is used as the
        // load-more footer.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        // Auto load-more fires the footer when the list is scrolled to its end. Allowing it when
        // the content is not full lets a short list, such as three rows, still request the next
        // page.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        // Pull-to-refresh re-runs the current search from page 1.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 with isUp false, so the response replaces the list.
                // The keyword is read from the box again at this moment, so text edited since the
                // last search is what gets sent.
                isDown = true;
                isUp = false;
                currentPage = 1;
                // Dispatches by search_type in the same way as connectNet, but without the empty
                // check, the keyboard hiding or the network check. Type 104 has no case, and its
                // search turns refresh off anyway.
                switch (search_type) {
                    case 100:
                        getAirData(search_et.getText().toString().trim());
                        break;
                    case 101:
                        getFlowData(search_et.getText().toString().trim());
                        break;
                    case 102:
                        getContactsData(search_et.getText().toString().trim());
                        break;
                    case 103:
                        getBusinessData(search_et.getText().toString().trim());
                        break;
                    case 105:
                        getCustomerData(search_et.getText().toString().trim());
                        break;
                    case 106:
                        getAirBrandData(search_et.getText().toString().trim());
                        break;
                    case 107:
                        getAirModelData(search_et.getText().toString().trim());
                        break;
                    case 108:
                        getElectricityData(search_et.getText().toString().trim());
                        break;
                    case 109:
                        getElectricityBrandData(search_et.getText().toString().trim());
                        break;
                    case 110:
                        getElectricityModelData(search_et.getText().toString().trim());
                        break;
                    case 111:
                        getEnergyData(search_et.getText().toString().trim());
                        break;
                    case 112:
                        getCustomerData(search_et.getText().toString().trim());
                        break;
                    case 113:
                        getStationData(search_et.getText().toString().trim());
                        break;
                    case 114:
                        getDryerData(search_et.getText().toString().trim());
                        break;
                    case 115:
                        getDewPointData(search_et.getText().toString().trim());
                        break;
                    case 116:
                        getPressureTransmit(search_et.getText().toString().trim());
                        break;
                    case 117:
                        getAccountManagerData(search_et.getText().toString().trim());
                        break;
                    case 118:
                        getFlowMeterAccountManagerData(search_et.getText().toString().trim());
                        break;
                    case 119:
                        getSystemEnergyData(search_et.getText().toString().trim());
                        break;
                }
                // The header is closed after a fixed 1300 ms, whenever the response arrives. A
                // reply that takes 2 s therefore lands after the header has already closed.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        // Load-more fetches the next page of the current search.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // isUp true makes the handlers append the page, and lets an empty page past page 1
                // end paging with the no-more-data toast.
                isDown = false;
                isUp = true;
                // The page is incremented before the request: after page 1, the first load-more
                // asks for page 2.
                currentPage++;
                switch (search_type) {
                    case 100:
                        getAirData(search_et.getText().toString().trim());
                        break;
                    case 101:
                        getFlowData(search_et.getText().toString().trim());
                        break;
                    case 102:
                        getContactsData(search_et.getText().toString().trim());
                        break;
                    case 103:
                        getBusinessData(search_et.getText().toString().trim());
                        break;
                    case 105:
                        getCustomerData(search_et.getText().toString().trim());
                        break;
                    case 106:
                        getAirBrandData(search_et.getText().toString().trim());
                        break;
                    case 107:
                        getAirModelData(search_et.getText().toString().trim());
                        break;
                    case 108:
                        getElectricityData(search_et.getText().toString().trim());
                        break;
                    case 109:
                        getElectricityBrandData(search_et.getText().toString().trim());
                        break;
                    case 110:
                        getElectricityModelData(search_et.getText().toString().trim());
                        break;
                    case 111:
                        getEnergyData(search_et.getText().toString().trim());
                        break;
                    case 112:
                        getCustomerData(search_et.getText().toString().trim());
                        break;
                    case 113:
                        getStationData(search_et.getText().toString().trim());
                        break;
                    case 114:
                        getDryerData(search_et.getText().toString().trim());
                        break;
                    case 115:
                        getDewPointData(search_et.getText().toString().trim());
                        break;
                    case 116:
                        getPressureTransmit(search_et.getText().toString().trim());
                        break;
                    case 117:
                        getAccountManagerData(search_et.getText().toString().trim());
                        break;
                    case 118:
                        getFlowMeterAccountManagerData(search_et.getText().toString().trim());
                        break;
                    case 119:
                        getSystemEnergyData(search_et.getText().toString().trim());
                        break;
                }

                // The footer is likewise closed after 1300 ms. Some handlers also close it
                // themselves on an empty page or in the electricity callback.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
        // The back arrow shown at the start of init just closes this screen without setting a
        // result.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Searches air compressors at AIR_COMPRESSOR_LIST with the current page and kw. It uses the
     * logging request variant, whose listener has separate error and failure callbacks. Code 0
     * fills or extends airList through airItemAdapter, and any other code toasts the server
     * message.
     */
    private void getAirData(String kw) {
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        map.put("kw", kw);
        // cid is added only when the caller passed a non-zero user_id. With 0, the request carries
        // only the page and the keyword.
        if (user_id != 0) {
            map.put("cid", String.valueOf(user_id));
        }
        // The string getAirDataByKeyWords is passed as the request's log tag.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "getAirDataByKeyWords", UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST, map,
                1, new HttpCallBackListener() {
                    @Override
                    public void success(int pos, String response) {
                        loading.setVisibility(View.GONE);
                        // The generic parse reads code before the typed AirListBean is built.
                        final CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
                        if (respBean.code == 0) {
                            AirListBean airListBean = JSON.parseObject(response, AirListBean.class);
                            // data.total above 10 enables load-more, so a total of 12 allows
                            // fetching page 2.
                            if (airListBean.data.total > 10) {
                                mRefreshLayout.setEnableLoadmore(true);
                            } else {
                                mRefreshLayout.setEnableLoadmore(false);
                            }
                            // A first page clears airList. Load-more appends to it.
                            if (!isUp) {
                                airList.clear();
                            }
                            if (airListBean.data.list.size() > 0) {
                                no_data.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                airList.addAll(airListBean.data.list);
                                // The air compressor rows use AirItemAdapter, while the dryer and
                                // dew point searches show the same list through DryerItemAdapter.
                                if (airItemAdapter == null) {
                                    airItemAdapter = new AirItemAdapter(SearchActivity.this, airList);
                                    mListView.setAdapter(airItemAdapter);
                                } else {
                                    airItemAdapter.notifyDataSetChanged();
                                }

                                // The listener is reattached after each non-empty page and reads
                                // airList at click time.
                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (position != airList.size()) {
                                            // Only for_sel without from_customer returns the
                                            // device id and name with RESULT_OK. Any other
                                            // combination opens AirDetailActivity with air_id.
                                            if (for_sel && !from_customer) {
                                                Intent intent = new Intent();
                                                intent.putExtra("device_id", airList.get(position).id);
                                                intent.putExtra("device_name", airList.get(position).name);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                Intent it = new Intent(SearchActivity.this, AirDetailActivity.class);
                                                it.putExtra("air_id", airList.get(position).id);
                                                startActivity(it);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // An empty page on load-more past page 1 ends paging. An empty
                                // first page shows no_data.
                                if (isUp && currentPage > 1) {
                                    Toast.makeText(SearchActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.setEnableLoadmore(false);
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    no_data.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Both error and failure only hide the overlay, so the list and panels keep
                    // whatever state the last success left.
                    @Override
                    public void error(int pos) {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure() {
                        loading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Searches flow meters at FLOW_LIST with the current page, kw and an optional cid. Paging
     * follows data.count. In selection mode the row's id and p_name are returned with result code
     * 200, otherwise FlowDetailActivity opens with the id, sn and from set to 0.
     */
    private void getFlowData(String kw) {
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        map.put("kw", kw);
        if (user_id != 0) {
            map.put("cid", String.valueOf(user_id));
        }
        // The 2 passed here comes back as the port argument of success, which this callback does
        // not read.
        HttpUtils.requestNormalString2(SearchActivity.this, UrlConfig.BASE_URL + UrlConfig.FLOW_LIST, map, 2, new HttpCallBackListener2() {
            @Override
            public void success(int port, String response) {
                loading.setVisibility(View.GONE);
                CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
                if (respBean.code == 0) {
                    FlowListBean listBean = JSON.parseObject(response, FlowListBean.class);
                    // A count above 10 enables load-more. A count of 10 or less leaves it off.
                    if (listBean.data.count > 10) {
                        mRefreshLayout.setEnableLoadmore(true);
                    } else {
                        mRefreshLayout.setEnableLoadmore(false);
                    }
                    if (!isUp) {
                        flowList.clear();
                    }
                    if (listBean.data.list.size() > 0) {
                        no_data.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        flowList.addAll(listBean.data.list);
                        if (flowMeterItemAdapter == null) {
                            flowMeterItemAdapter = new FlowMeterItemAdapter(SearchActivity.this, flowList);
                            mListView.setAdapter(flowMeterItemAdapter);
                        } else {
                            flowMeterItemAdapter.notifyDataSetChanged();
                        }
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (position != flowList.size()) {
                                    // for_sel alone decides selection here, since from_customer is
                                    // not consulted for flow meters.
                                    if (for_sel) {
                                        Intent intent = new Intent();
                                        intent.putExtra("flow_id", flowList.get(position).id);
                                        intent.putExtra("flow_name", flowList.get(position).p_name);
                                        setResult(200, intent);
                                        finish();
                                    } else {
                                        // Outside selection, the detail screen receives the row's
                                        // id under flow_detai_id, its sn and from set to 0.
                                        Intent it = new Intent(SearchActivity.this, FlowDetailActivity.class);
                                        it.putExtra("flow_detai_id", flowList.get(position).id);
                                        it.putExtra("flow_detai_sn", flowList.get(position).sn);
                                        it.putExtra("from", 0);
                                        startActivity(it);
                                    }
                                }
                            }
                        });
                    } else {
                        if (isUp && currentPage > 1) {
                            Toast.makeText(SearchActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mListView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            // Code 0 passes silently and other codes toast net_wrong. The overlay is hidden either
            // way.
            @Override
            public void error(HttpException exception) {
                if (exception.getExceptionCode() != 0) {
                    Toast.makeText(SearchActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Searches contacts at CONTACTS_LIST with the page, kw and optional business and customer
     * filters. A selection click returns the contact's id and name with result code 300. A normal
     * click opens ContactsDetailActivity with contacts_id.
     */
    private void getContactsData(String kw) {
        HashMap<String, String> map = new HashMap<>();
        // bid and cid are added only when non-zero, so a caller that supplies neither searches
        // without those filters.
        if (business_id != 0) {
            map.put("bid", String.valueOf(business_id));
        }
        if (user_id != 0) {
            map.put("cid", String.valueOf(user_id));
        }
        // Like the business search, this endpoint takes the page under the key page.
        map.put("page", String.valueOf(currentPage));
        map.put("kw", kw);
        // The 3 passed here comes back as the port argument of success, which this callback does
        // not read.
        HttpUtils.requestNormalString2(SearchActivity.this, UrlConfig.BASE_URL + UrlConfig.CONTACTS_LIST, map, 3, new HttpCallBackListener2() {
            @Override
            public void success(int port, String response) {
                loading.setVisibility(View.GONE);
                CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
                if (respBean.code == 0) {
                    ContactsBean listBean = JSON.parseObject(response, ContactsBean.class);
                    if (listBean.data.count > 10) {
                        mRefreshLayout.setEnableLoadmore(true);
                    } else {
                        mRefreshLayout.setEnableLoadmore(false);
                    }
                    // A first page clears contactsList. Load-more appends to it.
                    if (!isUp) {
                        contactsList.clear();
                    }
                    if (listBean.data.list.size() > 0) {
                        no_data.setVisibility(View.GONE);
                        contactsList.addAll(listBean.data.list);
                        mListView.setVisibility(View.VISIBLE);
                        if (contactsAdapter == null) {
                            contactsAdapter = new ContactsAdapter(SearchActivity.this, contactsList);
                            mListView.setAdapter(contactsAdapter);
                        } else {
                            contactsAdapter.notifyDataSetChanged();
                        }
                        // The list is made visible once before the adapter is set and again after
                        // it.
                        mListView.setVisibility(View.VISIBLE);
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (position != contactsList.size()) {
                                    // In selection mode the contact id and name go back with
                                    // result code 300. The Intent names ContactsSelectActivity,
                                    // but setResult does not launch it.
                                    if (for_sel) {
                                        Intent intent = new Intent(SearchActivity.this, ContactsSelectActivity.class);
                                        intent.putExtra("contacts_id", contactsList.get(position).id);
                                        intent.putExtra("contacts_name", contactsList.get(position).name);
                                        setResult(300, intent);
                                        finish();
                                    } else {
                                        // Outside selection mode, only contacts_id is passed to
                                        // the detail screen.
                                        Intent it = new Intent(SearchActivity.this, ContactsDetailActivity.class);
                                        it.putExtra("contacts_id", contactsList.get(position).id);
                                        startActivity(it);
                                    }
                                }
                            }
                        });
                    } else {
                        if (isUp && currentPage > 1) {
                            Toast.makeText(SearchActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mListView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException exception) {
                if (exception.getExceptionCode() != 0) {
                    Toast.makeText(SearchActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Searches electricity meters at electricity/list with status 2, the page, kw and an optional
     * cid. Unlike the other remote searches, it does not check a response code: any body with
     * non-null data and a non-zero count is shown. The rows live in the adapter itself and are
     * replaced on page 1 or appended on later pages.
     */
    private void getElectricityData(String kw) {
        Map<String, String> map = new HashMap<>();
        // status is always sent as the string 2. cid is added only when user_id is non-zero.
        map.put("status", "2");
        map.put("currentPage", String.valueOf(currentPage));
        map.put("kw", kw);
        if (user_id != 0) {
            map.put("cid", String.valueOf(user_id));
        }

        // The string getElectricityList is passed as the log tag for this request.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "getElectricityList", UrlConfig.BASE_URL + "electricity/list?", map,
                1, new HttpCallBackListener() {
                    @Override
                    public void success(int pos, String response) {
                        loading.setVisibility(View.GONE);
                        // fastjson maps the whole body straight onto ElectricityRespBean, with no
                        // generic code parse first.
                        ElectricityRespBean electricitysRespBean = JSON.parseObject(response, ElectricityRespBean.class);
                        // A null bean, null data or a count of 0 all fall to the branch that shows
                        // the no-data image and text.
                        if (electricitysRespBean != null && electricitysRespBean.data != null && electricitysRespBean.data.count != 0) {
                            no_data.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // A count above 10 enables load-more, so a count of 15 allows a second
                            // page.
                            if (electricitysRespBean.data.count > 10) {
                                mRefreshLayout.setEnableLoadmore(true);
                            } else {
                                mRefreshLayout.setEnableLoadmore(false);
                            }
                            // The first response builds the adapter from data.list. With page 1
                            // later, update replaces the rows. On later pages the rows are
                            // appended through getLists: 10 shown plus 10 more gives 20.
                            if (electricityItemAdapter == null) {
                                electricityItemAdapter = new ElectricityItemAdapter(SearchActivity.this.getApplicationContext(), electricitysRespBean.data.list);
                                mListView.setAdapter(electricityItemAdapter);
                            } else if (currentPage == 1) {
                                electricityItemAdapter.update(electricitysRespBean.data.list);
                            } else {
                                electricityItemAdapter.getLists().addAll(electricitysRespBean.data.list);
                                electricityItemAdapter.notifyDataSetChanged();
                            }

                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Clicks read rows from the adapter's own list, which is where
                                    // this search keeps them. A position equal to its size is
                                    // ignored.
                                    if (position != electricityItemAdapter.getLists().size()) {
                                        // In selection mode the meter id and p_name are returned
                                        // with result code 108. Otherwise
                                        // ElectricityDetailActivity opens with the id, sn and from
                                        // set to 1.
                                        if (for_sel) {
                                            Intent intent = new Intent();
                                            intent.putExtra("ele_id", electricityItemAdapter.getLists().get(position).id);
                                            intent.putExtra("ele_name", electricityItemAdapter.getLists().get(position).p_name);
                                            setResult(108, intent);
                                            finish();
                                        } else {
                                            Intent it = new Intent(SearchActivity.this.getApplicationContext(), ElectricityDetailActivity.class);
                                            it.putExtra("id", electricityItemAdapter.getLists().get(position).id);
                                            it.putExtra("sn", electricityItemAdapter.getLists().get(position).sn);
                                            it.putExtra("from", 1);
                                            startActivity(it);
                                        }
                                    }
                                }
                            });

                            // This callback closes the header after a refresh and the footer
                            // otherwise. The 1300 ms finish posted by the gesture listener also
                            // runs later.
                            if (isDown) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                        } else {
                            // The no-data image and text set here stay on the panel for later
                            // empty results on this screen.
                            search_nodata_iv.setImageResource(R.mipmap.icon_no_order_data);
                            search_nodata_tv.setText(getResources().getString(R.string.no_data));
                            no_data.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }

                    // error shows the no-data image and text in the no_data panel and hides the
                    // list.
                    @Override
                    public void error(int pos) {
                        loading.setVisibility(View.GONE);
                        search_nodata_iv.setImageResource(R.mipmap.icon_no_order_data);
                        search_nodata_tv.setText(getResources().getString(R.string.no_data));
                        no_data.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }

                    // failure shows the no-network image with net_wrong text, inside the no_data
                    // panel rather than the no_net retry panel.
                    @Override
                    public void failure() {
                        loading.setVisibility(View.GONE);
                        search_nodata_iv.setImageResource(R.mipmap.icon_no_net);
                        search_nodata_tv.setText(getResources().getString(R.string.net_wrong));
                        no_data.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Filters the electricityBrandList extra by brand_name with a case-sensitive substring match.
     * A click returns the chosen DataBean as brand together with type 1 and RESULT_OK. The list
     * must be present in the intent.
     */
    private void getElectricityBrandData(String kw) {
        mSearchElectricityBrandList = new ArrayList<>();
        loading.setVisibility(View.GONE);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(false);
        // Every brand is checked in order, so the results keep the extra's order.
        for (int i = 0; i < mElectricityBrandList.size(); i++) {
            if (mElectricityBrandList.get(i).brand_name.contains(kw)) {
                mSearchElectricityBrandList.add(mElectricityBrandList.get(i));
            }
        }

        if (mSearchElectricityBrandList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            ElectricityBrandSearchAdapter adapter = new ElectricityBrandSearchAdapter(this, mSearchElectricityBrandList);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position != mSearchElectricityBrandList.size()) {
                        Intent it = new Intent();
                        // type 1 marks the returned extra as a brand. The model filter sends type
                        // 2, so a caller using one result handler can tell them apart.
                        it.putExtra("type", 1);
                        it.putExtra("brand", mSearchElectricityBrandList.get(position));
                        setResult(RESULT_OK, it);
                        finish();
                    }
                }
            });
        } else {
            mListView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filters the electricityModelList extra by model_name, and returns the chosen DataBean as
     * model with type 2 and RESULT_OK. The list must be present in the intent.
     */
    private void getElectricityModelData(String kw) {
        mSearchElectricityModelList = new ArrayList<>();
        loading.setVisibility(View.GONE);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(false);
        for (int i = 0; i < mElectricityModelList.size(); i++) {
            if (mElectricityModelList.get(i).model_name.contains(kw)) {
                mSearchElectricityModelList.add(mElectricityModelList.get(i));
            }
        }

        if (mSearchElectricityModelList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            ElectricityModelSearchAdapter adapter = new ElectricityModelSearchAdapter(this, mSearchElectricityModelList);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position != mSearchElectricityModelList.size()) {
                        Intent it = new Intent();
                        // type 2 pairs with the model extra, while the brand filter sends type 1
                        // with brand.
                        it.putExtra("type", 2);
                        it.putExtra("model", mSearchElectricityModelList.get(position));
                        setResult(RESULT_OK, it);
                        finish();
                    }
                }
            });
        } else {
            mListView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Searches dryers at AIR_COMPRESSOR_LIST, the same endpoint as the air search, with
     * device_type 6 added. The rows fill the shared airList and are shown through
     * dryerItemAdapter. A click opens DryerDetailActivity with id, unless for_sel is set without
     * from_customer.
     */
    private void getDryerData(String kw) {
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        // device_type is sent as the fixed string 6. The rest of the request matches the air
        // compressor search.
        map.put("device_type", "6");
        map.put("kw", kw);
        if (user_id != 0) {
            map.put("cid", String.valueOf(user_id));
        }
        // The string getDryerDataByKeyWords is passed as the log tag for this request.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "getDryerDataByKeyWords", UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST, map,
                1, new HttpCallBackListener() {
                    @Override
                    public void success(int pos, String response) {
                        loading.setVisibility(View.GONE);
                        final CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
                        if (respBean.code == 0) {
                            AirListBean airListBean = JSON.parseObject(response, AirListBean.class);
                            if (airListBean.data.total > 10) {
                                mRefreshLayout.setEnableLoadmore(true);
                            } else {
                                mRefreshLayout.setEnableLoadmore(false);
                            }
                            if (!isUp) {
                                airList.clear();
                            }
                            if (airListBean.data.list.size() > 0) {
                                no_data.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                airList.addAll(airListBean.data.list);
                                // dryerItemAdapter is created on the first non-empty page and only
                                // notified afterwards.
                                if (dryerItemAdapter == null) {
                                    dryerItemAdapter = new DryerItemAdapter(SearchActivity.this, airList);
                                    mListView.setAdapter(dryerItemAdapter);
                                } else {
                                    dryerItemAdapter.notifyDataSetChanged();
                                }

                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (position != airList.size()) {
                                            // Selection returns device_id and device_name with
                                            // RESULT_OK, like the air compressor search.
                                            if (for_sel && !from_customer) {
                                                Intent intent = new Intent();
                                                intent.putExtra("device_id", airList.get(position).id);
                                                intent.putExtra("device_name", airList.get(position).name);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                Intent it = new Intent(SearchActivity.this, DryerDetailActivity.class);
                                                it.putExtra("id", airList.get(position).id);
                                                startActivity(it);
                                            }
                                        }
                                    }
                                });
                            } else {
                                if (isUp && currentPage > 1) {
                                    Toast.makeText(SearchActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.setEnableLoadmore(false);
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    no_data.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(int pos) {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure() {
                        loading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Searches pressure transmitters at FLOW_LIST with device_type 31, the page, kw and an
     * optional cid. The rows go into the shared flowList and flowMeterItemAdapter. Selection
     * returns flow_id and flow_name with result code 200, otherwise
     * PressureTransmittersDetailActivity opens.
     */
    private void getPressureTransmit(String kw) {
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        map.put("kw", kw);
        // device_type is sent as the fixed string 31. The rest of the request matches the flow
        // meter search.
        map.put("device_type", "31");
        if (user_id != 0) {
            map.put("cid", String.valueOf(user_id));
        }
        // The 6 passed here comes back as the port argument of success, which this callback does
        // not read.
        HttpUtils.requestNormalString2(SearchActivity.this, UrlConfig.BASE_URL + UrlConfig.FLOW_LIST, map, 6, new HttpCallBackListener2() {
            @Override
            public void success(int port, String response) {
                loading.setVisibility(View.GONE);
                CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
                if (respBean.code == 0) {
                    FlowListBean listBean = JSON.parseObject(response, FlowListBean.class);
                    if (listBean.data.count > 10) {
                        mRefreshLayout.setEnableLoadmore(true);
                    } else {
                        mRefreshLayout.setEnableLoadmore(false);
                    }
                    if (!isUp) {
                        flowList.clear();
                    }
                    if (listBean.data.list.size() > 0) {
                        no_data.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        flowList.addAll(listBean.data.list);
                        if (flowMeterItemAdapter == null) {
                            flowMeterItemAdapter = new FlowMeterItemAdapter(SearchActivity.this, flowList);
                            mListView.setAdapter(flowMeterItemAdapter);
                        } else {
                            flowMeterItemAdapter.notifyDataSetChanged();
                        }
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // for_sel alone decides selection here, and the result code 200 is
                                // the same one the flow meter search uses.
                                if (for_sel) {
                                    Intent intent = new Intent();
                                    intent.putExtra("flow_id", flowList.get(position).id);
                                    intent.putExtra("flow_name", flowList.get(position).p_name);
                                    setResult(200, intent);
                                    finish();
                                } else {
                                    // The detail screen receives the id, sn, p_name as device_name
                                    // and from set to 0.
                                    Intent it = new Intent(SearchActivity.this, PressureTransmittersDetailActivity.class);
                                    it.putExtra("id", flowList.get(position).id);
                                    it.putExtra("sn", flowList.get(position).sn);
                                    it.putExtra("device_name", flowList.get(position).p_name);
                                    it.putExtra("from", 0);
                                    startActivity(it);
                                }
                            }
                        });
                    } else {
                        if (isUp && currentPage > 1) {
                            Toast.makeText(SearchActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mListView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException exception) {
                if (exception.getExceptionCode() != 0) {
                    Toast.makeText(SearchActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Searches dew point meters at AIR_COMPRESSOR_LIST with device_type 7. The rows fill the
     * shared airList and are shown through dryerItemAdapter. A click opens DewPointDetailActivity
     * with the id and name, unless for_sel is set without from_customer.
     */
    private void getDewPointData(String kw) {
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        // device_type is sent as the fixed string 7. The rest of the request matches the dryer
        // search.
        map.put("device_type", "7");
        map.put("kw", kw);
        if (user_id != 0) {
            map.put("cid", String.valueOf(user_id));
        }
        // This request uses the same log tag as the dryer search.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "getDryerDataByKeyWords", UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST, map,
                1, new HttpCallBackListener() {
                    @Override
                    public void success(int pos, String response) {
                        loading.setVisibility(View.GONE);
                        final CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
                        if (respBean.code == 0) {
                            AirListBean airListBean = JSON.parseObject(response, AirListBean.class);
                            if (airListBean.data.total > 10) {
                                mRefreshLayout.setEnableLoadmore(true);
                            } else {
                                mRefreshLayout.setEnableLoadmore(false);
                            }
                            if (!isUp) {
                                airList.clear();
                            }
                            if (airListBean.data.list.size() > 0) {
                                no_data.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                airList.addAll(airListBean.data.list);
                                // The dryer adapter is reused for dew point rows, since both come
                                // from AirListBean.
                                if (dryerItemAdapter == null) {
                                    dryerItemAdapter = new DryerItemAdapter(SearchActivity.this, airList);
                                    mListView.setAdapter(dryerItemAdapter);
                                } else {
                                    dryerItemAdapter.notifyDataSetChanged();
                                }

                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Selection returns device_id and device_name with
                                        // RESULT_OK, following the same from_customer rule as the
                                        // air and dryer searches.
                                        if (for_sel && !from_customer) {
                                            Intent intent = new Intent();
                                            intent.putExtra("device_id", airList.get(position).id);
                                            intent.putExtra("device_name", airList.get(position).name);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            // The detail screen receives the id and the row's name
                                            // as device_name.
                                            Intent it = new Intent(SearchActivity.this, DewPointDetailActivity.class);
                                            it.putExtra("id", airList.get(position).id);
                                            it.putExtra("device_name", airList.get(position).name);
                                            startActivity(it);
                                        }
                                    }
                                });
                            } else {
                                if (isUp && currentPage > 1) {
                                    Toast.makeText(SearchActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.setEnableLoadmore(false);
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    no_data.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(int pos) {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure() {
                        loading.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Filters the accountDataBeanList extra by combox_sn with a case-sensitive substring match and
     * shows the hits through AccountItemAdapter. Refresh and load-more are switched off. The list
     * must be present in the intent.
     */
    private void getAccountManagerData(String kw) {
        mSearchAccountDataBeanList = new ArrayList<>();
        loading.setVisibility(View.GONE);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(false);
        // With kw "12", every entry whose combox_sn contains "12" anywhere is kept.
        for (int i = 0; i < mAccountDataBeanList.size(); i++) {
            if (mAccountDataBeanList.get(i).combox_sn.contains(kw)) {
                mSearchAccountDataBeanList.add(mAccountDataBeanList.get(i));
            }
        }

        if (mSearchAccountDataBeanList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            // A new adapter is built on every search because the filtered list is new each time.
            AccountItemAdapter adapter = new AccountItemAdapter(this, mSearchAccountDataBeanList);
            mListView.setAdapter(adapter);
        } else {
            mListView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Searches flow meter accounts at recharge/flowmeterlist, sending type 0, the page and the
     * keyword under keywords rather than kw. Rows accumulate in mFlowMeterAccountRespBeanList.
     */
    private void getFlowMeterAccountManagerData(String kw) {
        Map<String, String> map = new HashMap<>();
        // type is always the string 0, and the keyword goes under keywords, which differs from
        // every other remote search here.
        map.put("type", "0");
        map.put("currentPage", String.valueOf(currentPage));
        map.put("keywords", kw);
        // The endpoint path itself is passed as the log tag for this request.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "recharge/flowmeterlist", UrlConfig.BASE_URL + "recharge/flowmeterlist?", map,
                1, new HttpCallBackListener() {
                    @Override
                    public void success(int pos, String response) {
                        loading.setVisibility(View.GONE);
                        final CommonRespBean respBean = JSON.parseObject(response, CommonRespBean.class);
                        if (respBean.code == 0) {
                            FlowMeterAccountRespBean airListBean = JSON.parseObject(response, FlowMeterAccountRespBean.class);
                            // Load-more is decided here by the size of the returned page rather
                            // than a total count. Pages of fewer than 10 rows turn paging off.
                            if (airListBean.data.list.size() >= 10) {
                                mRefreshLayout.setEnableLoadmore(true);
                            } else {
                                mRefreshLayout.setEnableLoadmore(false);
                            }
                            // A first page or refresh clears the accumulated rows. Load-more
                            // appends to them.
                            if (!isUp) {
                                mFlowMeterAccountRespBeanList.clear();
                            }
                            if (airListBean.data.list.size() > 0) {
                                no_data.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                // The page is appended before the adapter is created or notified,
                                // so the first adapter already holds the page.
                                mFlowMeterAccountRespBeanList.addAll(airListBean.data.list);
                                if (flowMeterAccountItemAdapter == null) {
                                    flowMeterAccountItemAdapter = new FlowMeterAccountItemAdapter(SearchActivity.this, mFlowMeterAccountRespBeanList);
                                    mListView.setAdapter(flowMeterAccountItemAdapter);
                                } else {
                                    flowMeterAccountItemAdapter.notifyDataSetChanged();
                                }

                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    }
                                });
                            } else {
                                // An empty page on load-more past page 1 ends paging with the
                                // no-more-data toast. An empty first page shows no_data.
                                if (isUp && currentPage > 1) {
                                    Toast.makeText(SearchActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.setEnableLoadmore(false);
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    no_data.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.makeText(SearchActivity.this, respBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(int pos) {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure() {
                        loading.setVisibility(View.GONE);
                    }
                });
    }
}

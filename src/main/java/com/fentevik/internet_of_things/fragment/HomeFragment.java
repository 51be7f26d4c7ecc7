/*
 * Drives the app's home screen. It picks a resource locale and layout from the device language,
 * binds views through xUtils injection, and on every resume checks connectivity and sends three
 * independent requests (home summary, compressor energy list, station energy list) whose replies
 * may arrive in any order. The summary reply fills device counts, the ad banner, report dates, the
 * recently visited device and customer, and the daily reminders; each energy-list reply gets a
 * header row put in front before it is shown. Click handlers open list or detail activities, and
 * most also send a usage-statistics request through interfaceStatisticsIndex. mContext, set on
 * attach, must be non-null before any request goes out.
 */
package com.fentevik.internet_of_things.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.BusinessActivity;
import com.fentevik.internet_of_things.activity.CustomerDetailActivity;
import com.fentevik.internet_of_things.activity.HomeSearchActivity;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.activity.NewCustomerActivity;
import com.fentevik.internet_of_things.activity.compressor.AirDetailActivity;
import com.fentevik.internet_of_things.activity.compressor.CompressorListActivity;
import com.fentevik.internet_of_things.activity.employee.EmployeeActivity;
import com.fentevik.internet_of_things.activity.energy.EnergyAnalysisListActivity;
import com.fentevik.internet_of_things.activity.energy.EnergyDetailActivity;
import com.fentevik.internet_of_things.activity.flowmeter.FlowDetailActivity;
import com.fentevik.internet_of_things.activity.flowmeter.FlowMeterListActivity;
import com.fentevik.internet_of_things.activity.potential.PotentialDetailActivity;
import com.fentevik.internet_of_things.activity.potential.PotentialListActivity;
import com.fentevik.internet_of_things.activity.station.StationDetailActivity;
import com.fentevik.internet_of_things.activity.station.StationListActivity;
import com.fentevik.internet_of_things.adapter.HomeFragmentViewpagerAdapter;
import com.fentevik.internet_of_things.adapter.HomeStationEnergyListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.HomeDataBean;
import com.fentevik.internet_of_things.bean.HomeStationEnergyListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.activity.OrderListActivity;
import com.fentevik.internet_of_things.function.crm.product.activity.ActivityProductList;
import com.fentevik.internet_of_things.function.device.daily.activity.DailyRemindActivity;
import com.fentevik.internet_of_things.function.device.dewpoint.activity.DewPointActivity;
import com.fentevik.internet_of_things.function.device.dewpoint.activity.DewPointDetailActivity;
import com.fentevik.internet_of_things.function.device.drymeter.activity.DryerDetailActivity;
import com.fentevik.internet_of_things.function.device.drymeter.activity.DryerMeterActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricMeterListActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.activity.PressureTransmittersActivity;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.activity.PressureTransmittersDetailActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.LogUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.common.util.pagerindicator.AutoLoopViewPager;
import com.common.util.pagerindicator.CirclePageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 首页fragment
 */

public class HomeFragment extends Fragment {
    /**
     * Loading overlay holding the GIF view. It is hidden when the summary request succeeds or
     * fails, and when connectNet finds no network; nothing here makes it visible again.
     */
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    /**
     * No-network panel. connectNet shows it when offline, and the summary error callback shows it
     * for exception code 0; its net_try button runs connectNet again.
     */
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    /**
     * Main scrolling content. connectNet hides it while offline and shows it again once the
     * network is back.
     */
    @ViewInject(R.id.home_scrollContent)
    private ScrollView home_scrollContent;
    @ViewInject(R.id.home_content)
    private LinearLayout home_content;
    /**
     * Host context, assigned only through onAttachToContext. onResume and getData test it for null
     * so that no request goes out before the fragment is attached.
     */
    private Context mContext;

    //首页广告viewpager
    @ViewInject(R.id.rl_viewPager)
    private RelativeLayout rl_viewPager;
    /**
     * Static banner image, used when the summary holds zero ads or exactly one. A click on it
     * reaches the viewPagerBg case in onClick, which opens singleAd.
     */
    @ViewInject(R.id.viewPagerBg)
    private ImageView viewPagerBg;
    /**
     * Auto-scrolling ad pager, shown only when there are at least two ads; initAutoLoopViewPager
     * sets it up again on every such response.
     */
    @ViewInject(R.id.viewPager)
    private AutoLoopViewPager mViewPager;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator mIndicator;
    /**
     * Rebuilt from the ad list on each summary response that carries two or more ads; any earlier
     * adapter is replaced.
     */
    private HomeFragmentViewpagerAdapter viewpagerAdapter;
    /**
     * Set only in the exactly-one-ad branch of the summary response. The banner click handler
     * returns early while it is null.
     */
    private HomeDataBean.HomeDataDetailBean.Ad singleAd;


    //最近关注数据
    @ViewInject(R.id.tvRecentlyConcernedDevice)
    private TextView tvRecentlyConcernedDevice;
    /**
     * Name of the last visited customer. Its click listener opens a customer or potential-customer
     * detail screen depending on the user level.
     */
    @ViewInject(R.id.tvRecentlyConcernedCustomer)
    private TextView tvRecentlyConcernedCustomer;
    //每日提醒数据
    @ViewInject(R.id.tvDailyReminderLookMore)
    private TextView tvDailyReminderLookMore;
    /**
     * Compressor reminder title. It and the matching content view open DailyRemindActivity with
     * daily_status 2.
     */
    @ViewInject(R.id.tvEveryDayNoticeAirTop)
    private TextView tvEveryDayNoticeAirTop;
    @ViewInject(R.id.tvEveryDayNoticeAirContent)
    private TextView tvEveryDayNoticeAirContent;
    /**
     * Flow meter reminder title. It and its content view open DailyRemindActivity with
     * daily_status 0, the same value the "look more" entry sends.
     */
    @ViewInject(R.id.tvEveryDayNoticeFlowTop)
    private TextView tvEveryDayNoticeFlowTop;
    @ViewInject(R.id.tvEveryDayNoticeFlowContent)
    private TextView tvEveryDayNoticeFlowContent;
    /**
     * Electricity meter reminder title. It and its content view open DailyRemindActivity with
     * daily_status 1.
     */
    @ViewInject(R.id.tvEveryDayNoticeElecTop)
    private TextView tvEveryDayNoticeElecTop;
    @ViewInject(R.id.tvEveryDayNoticeElecContent)
    private TextView tvEveryDayNoticeElecContent;
    //产品销售
    @ViewInject(R.id.ll_product_sale)
    private RelativeLayout ll_product_sale;
    //节能项目
    @ViewInject(R.id.ll_energy_saving)
    private RelativeLayout ll_energy_saving;
    //客户-未注册客户
    @ViewInject(R.id.ll_potential_customer)
    private RelativeLayout ll_potential_customer;
    //数据统计表
    //能效分析
    @ViewInject(R.id.tv_energy_analysis_report)
    private TextView tv_energy_analysis_report;
    //气体流量计
    @ViewInject(R.id.tv_flowmeter_report)
    private TextView tv_flowmeter_report;
    //空压站
    @ViewInject(R.id.tv_station_report)
    private TextView tv_station_report;
    //空压站能效列表
    @ViewInject(R.id.stationEnergyListView)
    private ListView mStationEnergyListView;
    /**
     * Compressor energy table filled by getAirEnergyList. Row 0 is always the header row built
     * locally, so server rows start at position 1.
     */
    @ViewInject(R.id.airEnergyListView)
    private ListView mAirEnergyListView;

    @ViewInject(R.id.home_finish_rl_new)
    RelativeLayout home_finish_rl_new;
    //服务单
    @ViewInject(R.id.home_todo_rl_new)
    RelativeLayout home_todo_rl_new;

    /**
     * 设备数量
     */
    //空压机
    @ViewInject(R.id.home_air_all_count_new)
    private TextView air_all_;
    /**
     * Online compressor count, taken straight from compressor.onLine. The total beside it comes
     * from compressor.all.
     */
    @ViewInject(R.id.home_air_online_count_new)
    private TextView air_online;
    //电表
    @ViewInject(R.id.home_ele_all_count_new)
    private TextView elec_all;
    @ViewInject(R.id.home_ele_online_count_new)
    private TextView elec_online;
    //气体流量计
    @ViewInject(R.id.home_flow_all_count_new)
    private TextView flow_all;
    /**
     * Online flow meter count. Unlike the other two totals, the flow total is computed locally as
     * offLine plus onLine.
     */
    @ViewInject(R.id.home_flow_online_count_new)
    private TextView flow_online;

    //服务单
    @ViewInject(R.id.home_ing_count)
    private TextView home_ing_count;
    @ViewInject(R.id.home_com_count)
    private TextView home_com_count;

    //能效分析
    @ViewInject(R.id.ll_analysis)
    private RelativeLayout ll_analysis;
    //配件商
    @ViewInject(R.id.ll_part_string)
    private RelativeLayout ll_part_string;
    //产品
    @ViewInject(R.id.ll_product)
    private RelativeLayout ll_product;
    //客户
    @ViewInject(R.id.ll_customer)
    private RelativeLayout ll_customer;

    //电表
    @ViewInject(R.id.ll_electricity_meter)
    private RelativeLayout ll_electricity_meter;
    //气体流量计
    @ViewInject(R.id.ll_flow_meter)
    private RelativeLayout ll_flow_meter;
    //空压机
    @ViewInject(R.id.ll_air)
    private RelativeLayout ll_air;

    //干燥机
    @ViewInject(R.id.ll_dryer)
    private RelativeLayout ll_dry;
    //员工
    @ViewInject(R.id.ll_employee)
    private RelativeLayout ll_employee;
    //售后服务
    @ViewInject(R.id.ll_order_service)
    private RelativeLayout ll_order_service;


    /**
     * Tag of the form language-country, for example "zh-CN", built in onCreateView. It picks the
     * layout and is passed to TimeUtils.getStrTimeReport so report dates are formatted for that
     * tag.
     */
    private String language;
    //首页顶部搜索
    @ViewInject(R.id.home_search_ll)
    private LinearLayout home_search_ll;


    /**
     * Entry point on API 23 and above; it stores the context through onAttachToContext.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        onAttachToContext(mContext);
    }

    /**
     * Legacy attach callback. The SDK check means it stores the activity only below API 23, so on
     * newer releases onAttach(Context) alone sets mContext and the value is not written twice.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            onAttachToContext(activity);
        }
    }

    /**
     * Builds the view. It resolves the device locale, forces the matching Resources configuration
     * and layout, injects the annotated fields, starts the loading GIF and turns off focus on both
     * energy lists. No network work happens here; onResume starts it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view;

        Locale locale;
        // LocaleList exists only from API 24, so older releases read the single default Locale
        // instead; either way the first preferred locale decides.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            locale=LocaleList.getDefault().get(0);
        }else{
            locale=Locale.getDefault();
        }
        // For example, a device set to traditional Chinese for Taiwan gives "zh-TW" and an English
        // US device gives "en-US"; an empty country gives a trailing dash such as "en-".
        language=locale.getLanguage()+"-"+locale.getCountry();

        // English is tested first, so any tag containing "en" gets the English layout and
        // Locale.ENGLISH before the Chinese checks run.
        if (language.contains("en")) {
            Configuration configuration = getResources().getConfiguration();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            configuration.locale = Locale.ENGLISH;
            // Updating the configuration changes the Resources this fragment reads from, so later
            // getString and getColor calls, such as R.string.no_data in the response handlers,
            // resolve in the forced locale.
            getResources().updateConfiguration(configuration, dm);
            view=inflater.inflate(R.layout.fragment_home_new_en, container, false);

        } else if (language.contains("zh-TW")||language.contains("zh-HK")) {
            Configuration configuration = getResources().getConfiguration();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            configuration.locale = Locale.TAIWAN;
            getResources().updateConfiguration(configuration, dm);
            view=inflater.inflate(R.layout.fragment_home_new, container, false);

        } else {
            Configuration configuration1 = getResources().getConfiguration();
            DisplayMetrics dm1 = getResources().getDisplayMetrics();
            configuration1.locale = Locale.CHINA;
            getResources().updateConfiguration(configuration1, dm1);
            view=inflater.inflate(R.layout.fragment_home_new, container, false);


        }

        // Must run before any @ViewInject field is touched; until then loading, the lists and
        // every other bound view are still null.
        ViewUtils.inject(this,view);
        // The GIF view is looked up inside the loading overlay because it has no injected field of
        // its own.
        CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
        //列表不抢占焦点
        mAirEnergyListView.setFocusable(false);
        mStationEnergyListView.setFocusable(false);

        getExtra();
        return view;
    }

    /**
     * Called from onResume and from the net_try retry button. When online it fires the three
     * requests one after another without waiting, so each callback updates only its own part of
     * the screen. When offline it swaps the content for the no-network panel.
     */
    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(mContext)) {
            no_net.setVisibility(View.GONE);
            home_scrollContent.setVisibility(View.VISIBLE);
            // Only getData re-checks mContext and the activity; the two list requests run without
            // that guard.
            getData();
            getAirEnergyList();
            getStationEnergyList();

        } else {
            loading.setVisibility(View.GONE);
            home_scrollContent.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes the banner and starts auto-scroll. Height is screen height divided by 3.5 and
     * truncated: a 1920-pixel screen gives 548 (1920 / 3.5 = 548.57). The width is copied from the
     * container's current width, and the same params object goes to both the pager container and
     * the static image.
     */
    private void initAutoLoopViewPager(List<HomeDataBean.HomeDataDetailBean.Ad> dataList) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = rl_viewPager.getWidth();
        params.height = (int) (BGAPhotoPickerUtil.getScreenHeight() / 3.5);
        rl_viewPager.setLayoutParams(params);
        viewPagerBg.setLayoutParams(params);

        //配置自动切换
        //AutoLoopViewPager的设置
        mViewPager.setBoundaryCaching(true);
        // Looping, direction, border animation, scroll duration factor and interval are all fixed
        // here; the interval is passed as 6000L.
        mViewPager.setCycle(true);
        mViewPager.setDirection(1);
        mViewPager.setBorderAnimation(true);
        mViewPager.setAutoScrollDurationFactor(10.0);
        mViewPager.setInterval(6000L);
        // A fresh adapter is built on each call, so repeated summary responses replace the ad list
        // rather than add to it.
        viewpagerAdapter = new HomeFragmentViewpagerAdapter(getActivity(), dataList);
        mViewPager.setAdapter(viewpagerAdapter);
        // Auto-scroll starts only after the adapter is set, so the pager has pages to move
        // through.
        mViewPager.startAutoScroll();


    }
    /**
     * Binds the dot indicator to the pager. getData calls it after initAutoLoopViewPager, so the
     * pager already has its adapter.
     */
    private void initCirclePageIndicator() {
        //CirclePageIndicator设置
        mIndicator.setViewPager(mViewPager);
    }

    /**
     * The only place mContext is assigned; it is protected so a subclass can change what gets
     * stored.
     */
    protected void onAttachToContext(Context context) {
        mContext = context;
    }

    /**
     * Every resume refreshes the whole screen, for example after returning from a detail activity.
     * The MobclickAgent page start here pairs with the page end in onPause under the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment");
        // mContext is still null if neither attach callback has run, and then no request is sent.
        if (mContext != null) {
            connectNet();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    /**
     * Sends the summary request with empty params and flag 0. The success callback parses the
     * reply and fills every section of the screen; the error callback handles no-network and other
     * failures.
     */
    private void getData() {
        // Returns early when the fragment has no context or host activity, since the callbacks
        // below need both.
        if (mContext == null || getActivity() == null) return;
        HashMap<String, String> params = new HashMap<>();
        HttpUtils.requestNormalString2(mContext, UrlConfig.BASE_URL + UrlConfig.HOME_DATA, params, 0,
                new HttpCallBackListener2() {

                    @Override
                    public void success(int flag, String response) {
                        LogUtils.i("HomeFragment getData response:" + UrlConfig.BASE_URL + UrlConfig.HOME_DATA + "-" + response);
                        // The overlay is hidden before the attach check, so it goes away even when
                        // the rest of the reply is ignored.
                        loading.setVisibility(View.GONE);
                        // The fragment can be detached while the request is in flight; without
                        // this check getResources and startActivity below would run with no host.
                        if (getContext() == null || getActivity() == null) {
                            return;
                        }
                        // The reply is parsed twice: first as CommonRespBean for code and msg,
                        // then as the full HomeDataBean, and the second parse happens only when
                        // code is 0.
                        CommonRespBean common = JSON.parseObject(response, CommonRespBean.class);
                        if (common.code == 0) {
                            //解析数据
                            final HomeDataBean homeDataBean = JSON.parseObject(response, HomeDataBean.class);
                            //设备统计数量
                            air_all_.setText(String.valueOf(homeDataBean.data.compressor.all));
                            air_online.setText(String.valueOf(homeDataBean.data.compressor.onLine));
                            // Flow total is the sum of offline and online meters: 2 offline and 7
                            // online shows "9".
                            flow_all.setText(String.valueOf(homeDataBean.data.flowMeter.offLine + homeDataBean.data.flowMeter.onLine));
                            flow_online.setText(String.valueOf(homeDataBean.data.flowMeter.onLine));
                            //服务单
                            home_ing_count.setText(String.valueOf(homeDataBean.data.jobs.todo));
                            home_com_count.setText(String.valueOf(homeDataBean.data.jobs.finish));
                            //电表
                            elec_all.setText(String.valueOf(homeDataBean.data.elecMeter.all));
                            elec_online.setText(String.valueOf(homeDataBean.data.elecMeter.onLine));
                            //首页广告轮播图
                            if (homeDataBean.data.adList == null || homeDataBean.data.adList.size() == 0) {
                                mIndicator.setVisibility(View.GONE);
                                viewPagerBg.setVisibility(View.VISIBLE);
                                mViewPager.setVisibility(View.GONE);
                                ImageLoader.loadForHomeAD(getContext(), "", viewPagerBg);

                            } else if (homeDataBean.data.adList.size() == 1) {
                                singleAd = homeDataBean.data.adList.get(0);
                                mIndicator.setVisibility(View.GONE);
                                viewPagerBg.setVisibility(View.VISIBLE);
                                mViewPager.setVisibility(View.GONE);
                                ImageLoader.loadForHomeAD(getContext(), homeDataBean.data.adList.get(0).pic_url, viewPagerBg);
                            } else {
                                mIndicator.setVisibility(View.VISIBLE);
                                viewPagerBg.setVisibility(View.GONE);
                                mViewPager.setVisibility(View.VISIBLE);
                                // The pager is configured again for each multi-ad response, so its
                                // adapter and auto-scroll restart every time the screen resumes.
                                initAutoLoopViewPager(homeDataBean.data.adList);
                                initCirclePageIndicator();
                            }

                            // 首页统计表的报表时间，有报表时标红，否则显示灰色
                            if (homeDataBean.data.report != null) {
                                if (!TextUtils.isEmpty(homeDataBean.data.report.station)) {
                                    tv_station_report.setVisibility(View.VISIBLE);
                                    tv_station_report.setText(TimeUtils.getStrTimeReport(homeDataBean.data.report.station,language));
                                    tv_station_report.setTextColor(getResources().getColor(R.color.red));
                                } else {
                                    tv_station_report.setVisibility(View.VISIBLE);
                                    tv_station_report.setText(TimeUtils.getStrTimeReport(homeDataBean.data.report.station,language));
                                    tv_station_report.setTextColor(getResources().getColor(R.color.nine_black));
                                }

                                if (!TextUtils.isEmpty(homeDataBean.data.report.flow)) {
                                    tv_flowmeter_report.setVisibility(View.VISIBLE);
                                    tv_flowmeter_report.setText(TimeUtils.getStrTimeReport(homeDataBean.data.report.flow,language));
                                    tv_flowmeter_report.setTextColor(getResources().getColor(R.color.red));
                                } else {
                                    tv_flowmeter_report.setVisibility(View.VISIBLE);
                                    tv_flowmeter_report.setText(TimeUtils.getStrTimeReport(homeDataBean.data.report.flow,language));
                                    tv_flowmeter_report.setTextColor(getResources().getColor(R.color.nine_black));
                                }

                                if (!TextUtils.isEmpty(homeDataBean.data.report.energyefficiency)) {
                                    tv_energy_analysis_report.setVisibility(View.VISIBLE);
                                    tv_energy_analysis_report.setText(TimeUtils.getStrTimeReport(homeDataBean.data.report.energyefficiency,language));
                                    tv_energy_analysis_report.setTextColor(getResources().getColor(R.color.red));
                                } else {
                                    tv_energy_analysis_report.setVisibility(View.VISIBLE);
                                    tv_energy_analysis_report.setText(TimeUtils.getStrTimeReport(homeDataBean.data.report.energyefficiency,language));
                                    tv_energy_analysis_report.setTextColor(getResources().getColor(R.color.nine_black));
                                }
                            } else {
                                // With no report object, all three labels get the formatter's
                                // result for null and the grey colour.
                                tv_station_report.setVisibility(View.VISIBLE);
                                tv_station_report.setText(TimeUtils.getStrTimeReport(null,language));
                                tv_station_report.setTextColor(getResources().getColor(R.color.nine_black));
                                tv_flowmeter_report.setVisibility(View.VISIBLE);
                                tv_flowmeter_report.setText(TimeUtils.getStrTimeReport(null,language));
                                tv_flowmeter_report.setTextColor(getResources().getColor(R.color.nine_black));
                                tv_energy_analysis_report.setVisibility(View.VISIBLE);
                                tv_energy_analysis_report.setText(TimeUtils.getStrTimeReport(null,language));
                                tv_energy_analysis_report.setTextColor(getResources().getColor(R.color.nine_black));
                            }
                            //更新首页最近关注数据
                            final HomeDataBean.HomeDataDetailBean.LastVisit lastVisit = homeDataBean.data.lastVisit;
                            if (lastVisit != null) {
                                // A device counts only when it exists and has a non-empty name;
                                // only then is the name shown in the highlight colour and a click
                                // listener attached.
                                if (lastVisit.device != null && !TextUtils.isEmpty(lastVisit.device.name)) {//有设备的时候进入对应设备详情
                                    tvRecentlyConcernedDevice.setText(lastVisit.device.name);
                                    tvRecentlyConcernedDevice.setTextColor(getResources().getColor(R.color.recently_concerned_red_color));
                                    tvRecentlyConcernedDevice.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            //进入设备详情
                                            switch (lastVisit.device.type) {
                                                case "compressor":
                                                    // Within compressor, "6" opens the dryer detail
                                                    // screen and "7" the dew point detail screen; "0"
                                                    // and every other value open the compressor detail
                                                    // screen with air_id and air_name.
                                                    switch (lastVisit.device.device_type) {
                                                        case "0"://空压机
                                                        {
                                                            Intent intent = new Intent(getContext(), AirDetailActivity.class);
                                                            // Integer.valueOf makes the id extra an int here and
                                                            // in the flow cases, while the electricity and
                                                            // energy cases put id as it is; each detail activity
                                                            // reads the type it expects.
                                                            intent.putExtra("air_id", Integer.valueOf(lastVisit.device.id));
                                                            intent.putExtra("air_name", lastVisit.device.name);
                                                            startActivity(intent);
                                                            break;
                                                        }
                                                        case "6"://干燥机
                                                        {
                                                            Intent intent = new Intent(getContext(), DryerDetailActivity.class);
                                                            intent.putExtra("id", Integer.valueOf(lastVisit.device.id));
                                                            intent.putExtra("device_name", lastVisit.device.name);
                                                            startActivity(intent);
                                                            break;
                                                        }
                                                        case "7"://露点仪
                                                        {
                                                            Intent intent = new Intent(getContext(), DewPointDetailActivity.class);
                                                            intent.putExtra("id", Integer.valueOf(lastVisit.device.id));
                                                            intent.putExtra("device_name", lastVisit.device.name);
                                                            startActivity(intent);
                                                            break;
                                                        }
                                                        default:
                                                        {
                                                            Intent intent = new Intent(getContext(), AirDetailActivity.class);
                                                            intent.putExtra("air_id", Integer.valueOf(lastVisit.device.id));
                                                            intent.putExtra("air_name", lastVisit.device.name);
                                                            startActivity(intent);
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                case "flow":
                                                    // Within flow, "31" opens the pressure transmitter
                                                    // detail screen; "0" and every other value open the
                                                    // flow detail screen with from set to 0.
                                                    switch (lastVisit.device.device_type) {
                                                        case "0"://气体流量计
                                                        {
                                                            Intent intent3 = new Intent(getContext(), FlowDetailActivity.class);
                                                            intent3.putExtra("flow_detai_id", Integer.valueOf(lastVisit.device.id));
                                                            intent3.putExtra("device_name", lastVisit.device.name);
                                                            intent3.putExtra("from", 0);
                                                            // for_report is copied from the host activity's
                                                            // launch intent, defaulting to false, so the detail
                                                            // screen keeps the report mode the host was opened
                                                            // in.
                                                            intent3.putExtra("for_report", getActivity().getIntent()
                                                                    .getBooleanExtra("for_report", false));

                                                            startActivity(intent3);
                                                            break;
                                                        }
                                                        case "31"://压力变送器
                                                        {
                                                            Intent intent3 = new Intent(getContext(), PressureTransmittersDetailActivity.class);
                                                            intent3.putExtra("id", Integer.valueOf(lastVisit.device.id));
                                                            intent3.putExtra("device_name", lastVisit.device.name);
                                                            startActivity(intent3);
                                                            break;
                                                        }
                                                        default:
                                                        {
                                                            Intent intent3 = new Intent(getContext(), FlowDetailActivity.class);
                                                            intent3.putExtra("flow_detai_id", Integer.valueOf(lastVisit.device.id));
                                                            intent3.putExtra("device_name", lastVisit.device.name);
                                                            intent3.putExtra("from", 0);
                                                            intent3.putExtra("for_report", getActivity().getIntent()
                                                                    .getBooleanExtra("for_report", false));

                                                            startActivity(intent3);
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                case "electricity":
                                                    // Electricity detail gets from set to 1, and its id
                                                    // is passed without conversion.
                                                    Intent intent2 = new Intent(getContext(), ElectricityDetailActivity.class);
                                                    intent2.putExtra("id", lastVisit.device.id);
                                                    intent2.putExtra("device_name", lastVisit.device.name);
                                                    intent2.putExtra("from", 1);
                                                    startActivity(intent2);
                                                    break;
                                                case "energyefficiency":
                                                    // Energy detail uses the keys energy_id and
                                                    // energy_name, the same keys the compressor energy
                                                    // list rows send.
                                                    Intent intent5 = new Intent(getContext(), EnergyDetailActivity.class);
                                                    intent5.putExtra("energy_id", lastVisit.device.id);
                                                    intent5.putExtra("energy_name", lastVisit.device.name);
                                                    intent5.putExtra("for_report", getActivity().getIntent()
                                                            .getBooleanExtra("for_report", false));
                                                    startActivity(intent5);
                                                    break;
                                            }
                                        }
                                    });
                                } else {
                                    // No device to show: the placeholder string in the
                                    // R.color.item_right colour. No listener is set in this
                                    // branch.
                                    tvRecentlyConcernedDevice.setText(getResources().getString(R.string.no_recently_concerned));
                                    tvRecentlyConcernedDevice.setTextColor(getResources().getColor(R.color.item_right));
                                }

                                // A customer counts only when the user exists and has a non-empty
                                // name; only then is the name highlighted and the click listener
                                // attached.
                                if (lastVisit.user != null && !TextUtils.isEmpty(lastVisit.user.name)) {
                                    tvRecentlyConcernedCustomer.setText(lastVisit.user.name);
                                    tvRecentlyConcernedCustomer.setTextColor(getResources().getColor(R.color.recently_concerned_red_color));
                                    tvRecentlyConcernedCustomer.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Level is checked when clicked. Empty does nothing,
                                            // "3" opens customer detail, "4" opens potential
                                            // customer detail, and any other level does nothing.
                                            if (TextUtils.isEmpty(lastVisit.user.level)) return;
                                            //进入用户详情
                                            if (lastVisit.user.level.equals("3")) {//普通用户
                                                Intent intent = new Intent(getContext(), CustomerDetailActivity.class);
                                                intent.putExtra("user_id", Integer.valueOf(lastVisit.user.id));
                                                intent.putExtra("user_name", lastVisit.user.name);
                                                startActivity(intent);
                                            } else if (lastVisit.user.level.equals("4")) {//潜在客户
                                                Intent intent = new Intent(getContext(), PotentialDetailActivity.class);
                                                intent.putExtra("potential_id", Integer.valueOf(lastVisit.user.id));
                                                intent.putExtra("potential_name", lastVisit.user.name);
                                                startActivity(intent);
                                            }

                                        }
                                    });
                                } else {
                                    tvRecentlyConcernedCustomer.setText(getResources().getString(R.string.no_recently_concerned));
                                    tvRecentlyConcernedCustomer.setTextColor(getResources().getColor(R.color.item_right));
                                }
                            } else {
                                // With no lastVisit object at all, both labels show the generic
                                // no_data string instead of the no_recently_concerned text used
                                // when a single entry is missing.
                                tvRecentlyConcernedDevice.setText(getResources().getString(R.string.no_data));
                                tvRecentlyConcernedCustomer.setText(getResources().getString(R.string.no_data));
                                tvRecentlyConcernedDevice.setTextColor(getResources().getColor(R.color.item_right));
                                tvRecentlyConcernedCustomer.setTextColor(getResources().getColor(R.color.item_right));
                            }


                            //更新每日提醒
                            final HomeDataBean.HomeDataDetailBean.EveryDayNotice everyDayNotice = homeDataBean.data.everyDayNotice;
                            if (everyDayNotice != null) {
                                // A reminder counts only when its name is non-empty. The content
                                // text is replaced only when timeDesc is also non-empty; otherwise
                                // the view keeps whatever text it had.
                                if (everyDayNotice.compressor != null && !TextUtils.isEmpty(everyDayNotice.compressor.name)) {
                                    if (!TextUtils.isEmpty(everyDayNotice.compressor.name)) {
                                        tvEveryDayNoticeAirTop.setText(everyDayNotice.compressor.name);
                                    }
                                    if (!TextUtils.isEmpty(everyDayNotice.compressor.timeDesc)) {
                                        // Builds HTML for Html.fromHtml: timeDesc, a line break,
                                        // then field and diffTip with diffTip wrapped in a font
                                        // colour tag. For example timeDesc "A", field "B" and
                                        // diffTip "C" give A<br/>B <font color=...>C</font>. The
                                        // values are inserted unescaped.
                                        String text = everyDayNotice.compressor.timeDesc + "<br/>" + everyDayNotice.compressor.field + " <font color='#fb0421'>" + everyDayNotice.compressor.diffTip + "</font>";
                                        tvEveryDayNoticeAirContent.setText(Html.fromHtml(text));
                                    }
                                } else {
                                    // Only the content view falls back to no_data; the title keeps
                                    // its current text.
                                    tvEveryDayNoticeAirContent.setText(getResources().getString(R.string.no_data));
                                }

                                if (everyDayNotice.flow != null && !TextUtils.isEmpty(everyDayNotice.flow.name)) {
                                    if (!TextUtils.isEmpty(everyDayNotice.flow.name)) {
                                        tvEveryDayNoticeFlowTop.setText(everyDayNotice.flow.name);
                                    }
                                    if (!TextUtils.isEmpty(everyDayNotice.flow.timeDesc)) {
                                        String text = everyDayNotice.flow.timeDesc + "<br/>" + everyDayNotice.flow.field + " <font color='#fb0421'>" + everyDayNotice.flow.diffTip + "</font>";
                                        tvEveryDayNoticeFlowContent.setText(Html.fromHtml(text));
                                    }
                                } else {
                                    tvEveryDayNoticeFlowContent.setText(getResources().getString(R.string.no_data));
                                }

                                if (everyDayNotice.elec != null && !TextUtils.isEmpty(everyDayNotice.elec.name)) {
                                    if (!TextUtils.isEmpty(everyDayNotice.elec.name)) {
                                        tvEveryDayNoticeElecTop.setText(everyDayNotice.elec.name);
                                    }
                                    if (!TextUtils.isEmpty(everyDayNotice.elec.timeDesc)) {
                                        String text = everyDayNotice.elec.timeDesc + "<br/>" + everyDayNotice.elec.field + " <font color='#fb0421'>" + everyDayNotice.elec.diffTip + "</font>";
                                        tvEveryDayNoticeElecContent.setText(Html.fromHtml(text));
                                    }
                                } else {
                                    tvEveryDayNoticeElecContent.setText(getResources().getString(R.string.no_data));
                                }
                            } else {
                                // With no reminder object, all three content views show no_data
                                // and their titles stay as they were.
                                tvEveryDayNoticeAirContent.setText(getResources().getString(R.string.no_data));
                                tvEveryDayNoticeFlowContent.setText(getResources().getString(R.string.no_data));
                                tvEveryDayNoticeElecContent.setText(getResources().getString(R.string.no_data));
                            }


                        } else if (common.code == 404) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), common.msg, Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
                                Intent i = new Intent(getActivity(), LoginActivity.class);
                                startActivity(i);
                                getActivity().finish();
                            }
                        } else {
                            // Any other non-zero code only shows the server message; the screen
                            // keeps its previous values.
                            Toast.makeText(getActivity(), common.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(HttpException error) {
                        // The overlay is hidden on every failure. Exception code 0 is treated as
                        // no network and shows the retry panel; other codes only toast
                        // R.string.net_wrong, and only when an activity is attached.
                        loading.setVisibility(View.GONE);
                        if (error.getExceptionCode() == 0) {//无网处理
                            no_net.setVisibility(View.VISIBLE);
                        } else if (getActivity() != null) {
                            //联网失败
                            Toast.makeText(getActivity(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 获取空压机能效列表
     */
    private void getAirEnergyList() {
        //获取能效列表
        Map<String, String> paramsUrl = new HashMap<>();
        // Sends number set to "3", the same value used for the station energy list.
        paramsUrl.put("number", "3");
        // Flag 1 is passed with a log tag; failure and error are handled as no-ops below, so a
        // failed call leaves the previous list in place.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "energyefficiency/indexlist", UrlConfig.BASE_URL + "energyefficiency/indexlist?", paramsUrl, 1, new HttpCallBackListener() {
            @Override
            public void success(int request, String response) {
                // Any exception during parsing or adapter setup is caught and printed, so a
                // malformed reply leaves the list unchanged.
                try {
                    final HomeStationEnergyListBean listBean = JSON.parseObject(response, HomeStationEnergyListBean.class);
                    if (listBean == null) {
                        return;
                    }

                    // Only code 0 fills the list; a null data array becomes empty, so the table
                    // then shows the header row alone.
                    if (listBean.code == 0) {
                        if (listBean.data == null) {
                            listBean.data = new ArrayList<>();
                        }

                        // Header row built locally from string resources and marked isFirst. It is
                        // put at index 0, so server rows shift to positions 1 to n.
                        HomeStationEnergyListBean.DataBean dataBean = new HomeStationEnergyListBean.DataBean();
                        dataBean.p_name = getString(R.string.air);
                        dataBean.use_ratio = getString(R.string.specific_power_unit);
                        dataBean.level = getString(R.string.energy_level);
                        dataBean.isFirst = true;
                        listBean.data.add(0, dataBean);

                        HomeStationEnergyListAdapter adapter = new HomeStationEnergyListAdapter(getContext(), listBean.data);
                        mAirEnergyListView.setAdapter(adapter);
                        mAirEnergyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Position 0 is the header. A position equal to the list size lies
                                // past the last row: with 3 server rows the list holds 4 entries
                                // at 0 to 3, and 4 is ignored.
                                if (position == listBean.data.size() || position == 0) {
                                    return;
                                }
                                Intent intent = new Intent(getContext(), EnergyDetailActivity.class);
                                intent.putExtra("energy_id", listBean.data.get(position).id);
                                intent.putExtra("energy_name", listBean.data.get(position).p_name);
                                // Uses getActivity() unguarded, so it assumes the fragment is
                                // still attached when a row is tapped.
                                intent.putExtra("for_report", getActivity().getIntent().getBooleanExtra("for_report", false));
                                getContext().startActivity(intent);
                                // Statistics are sent after the detail screen is launched.
                                interfaceStatisticsIndex("Energyefficiency/list", "首页空压机能效列表");
                            }
                        });
                    } else if (listBean.code != 10) {
                        Toast.makeText(getContext(), listBean.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure and error are not reported here; the list simply keeps whatever adapter it
            // already had.
            @Override
            public void failure() {
            }

            @Override
            public void error(int code) {
            }
        });
    }

    /**
     * 空压站能效
     */
    private void getStationEnergyList() {
        //获取能效列表
        Map<String, String> paramsUrl = new HashMap<>();
        // Same number param as the compressor list; the response shape is also the same
        // HomeStationEnergyListBean.
        paramsUrl.put("number", "3");
        HttpUtils.requestNormalStringWithLogTag(getContext(), "stationenergy/indexlist", UrlConfig.BASE_URL + "stationenergy/indexlist?", paramsUrl, 1, new HttpCallBackListener() {
            @Override
            public void success(int request, String response) {
                try {
                    final HomeStationEnergyListBean listBean = JSON.parseObject(response, HomeStationEnergyListBean.class);
                    if (listBean == null) {
                        return;
                    }

                    if (listBean.code == 0) {
                        if (listBean.data == null) {
                            listBean.data = new ArrayList<>();
                        }

                        HomeStationEnergyListBean.DataBean dataBean = new HomeStationEnergyListBean.DataBean();
                        // Header row for the station table, built from the station title, overall
                        // efficiency and energy level strings.
                        dataBean.p_name = getString(R.string.station_title);
                        dataBean.use_ratio = getString(R.string.overall_efficiency);
                        dataBean.level = getString(R.string.energy_level);
                        dataBean.isFirst = true;
                        listBean.data.add(0, dataBean);

                        HomeStationEnergyListAdapter adapter = new HomeStationEnergyListAdapter(getContext(), listBean.data);
                        mStationEnergyListView.setAdapter(adapter);
                        mStationEnergyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Same header and past-end checks as the compressor list: position
                                // 0 and position equal to data.size() open nothing.
                                if (position == listBean.data.size() || position == 0) {
                                    return;
                                }
                                Intent intent3 = new Intent(getContext(), StationDetailActivity.class);
                                // Here the row id is converted with Integer.valueOf and sent under
                                // flow_detai_id, whereas the compressor list passes id as it is
                                // under energy_id.
                                intent3.putExtra("flow_detai_id", Integer.valueOf(listBean.data.get(position).id));
                                intent3.putExtra("station_name", listBean.data.get(position).p_name);
                                // from, is_detect and switch_position are fixed values read by
                                // StationDetailActivity; switch_position 8 matches the value the
                                // "look more" station entry sends.
                                intent3.putExtra("from", 3);
                                intent3.putExtra("is_detect", 1);
                                intent3.putExtra("for_report", getActivity().getIntent()
                                        .getBooleanExtra("for_report", false));
                                intent3.putExtra("switch_position", 8);

                                startActivity(intent3);
                                interfaceStatisticsIndex("energyefficiency/multList", "首页空压站能效列表");
                            }
                        });
                    } else if (listBean.code != 10) {
                        Toast.makeText(getContext(), listBean.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
            }

            @Override
            public void error(int code) {
            }
        });
    }

    /**
     * Usage-statistics request sending uri and position, the page label. It does not wait for the
     * reply: the reply is parsed and thrown away, and failures are ignored or printed, so it never
     * changes the screen or stops navigation.
     */
    private void interfaceStatisticsIndex(String uri, String position) {
        Map<String, String> paramsUrl = new HashMap<>();
        paramsUrl.put("uri", uri);
        paramsUrl.put("position", position);

        HttpUtils.requestNormalStringWithLogTag(getContext(), "/interfacestatistics/index", UrlConfig.BASE_URL + "/interfacestatistics/index?", paramsUrl, 0, new HttpCallBackListener() {
            @Override
            public void success(int request, String response) {
                try {
                    // The parsed result is not kept; the call only makes a malformed reply show up
                    // as a printed exception.
                    JSON.parseObject(response, CommonRespBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
            }

            @Override
            public void error(int code) {
            }
        });

    }


    /**
     * xUtils sends clicks on every listed id to the onClick method below, which branches on the
     * view id; an id with no matching case does nothing.
     */
    @OnClick({R.id.home_todo_rl_new, R.id.home_finish_rl_new, R.id.net_try, R.id.ll_customer, R.id.ll_product_sale,
            R.id.ll_product_sale, R.id.ll_potential_customer, R.id.ll_energy_saving, R.id.ll_employee, R.id.ll_product,
            R.id.ll_part_string, R.id.ll_air, R.id.ll_dryer, R.id.ll_analysis, R.id.ll_flow_meter, R.id.ll_electricity_meter,
            R.id.ll_order_service, R.id.viewPagerBg, R.id.home_air_online_rl, R.id.home_air_all_rl, R.id.home_flow_online_rl,
            R.id.home_flow_all_rl, R.id.home_ele_online_rl, R.id.home_ele_all_rl, R.id.ll_pressure_transmitters, R.id.ll_station,
            R.id.ll_dew_point, R.id.home_search_ll, R.id.ll_station_report, R.id.ll_flowmeter_report, R.id.ll_energy_analysis_report,
            R.id.daily_reminder_arrow, R.id.tvDailyReminderLookMore, R.id.tvEveryDayNoticeAirTop, R.id.tvEveryDayNoticeAirContent,
            R.id.tvEveryDayNoticeFlowTop, R.id.tvEveryDayNoticeFlowContent, R.id.tvEveryDayNoticeElecTop, R.id.tvEveryDayNoticeElecContent,
            R.id.tvAirEnergyLookMore, R.id.tvStationEnergyLookMore})


    public void onClick(View view) {
        // Most branches start an activity and then log a statistics event; search, net_try and the
        // banner log nothing.
        switch (view.getId()) {

            case R.id.ll_potential_customer://潜在客户
            {
                Intent intent = new Intent(getActivity(), PotentialListActivity.class);
                getActivity().startActivity(intent);
                interfaceStatisticsIndex("user/list", "首页潜在客户列表");
                break;
            }
            // Parts suppliers and products share ActivityProductList, told apart by pType 1 versus
            // 0.
            case R.id.ll_part_string://配件商
            {

                Intent intent = new Intent(getActivity(), ActivityProductList.class);
                intent.putExtra("pType",1);
                getActivity().startActivity(intent);
                interfaceStatisticsIndex("store/list", "首页配件列表");
                break;
            }
            case R.id.ll_customer://客户
            {
                Intent intent = new Intent(getActivity(), NewCustomerActivity.class);
                getActivity().startActivity(intent);
                interfaceStatisticsIndex("user/list", "首页客户列表");
                break;
            }
            case R.id.ll_product://产品
            {
                Intent intent = new Intent(getActivity(), ActivityProductList.class);
                intent.putExtra("pType",0);
                getActivity().startActivity(intent);
                interfaceStatisticsIndex("store/list", "首页产品列表");
                break;
            }
            // Product sales and energy saving projects share BusinessActivity, told apart by
            // business_type 0 versus 1.
            case R.id.ll_product_sale://产品销售
            {
                Intent intent = new Intent(getActivity(), BusinessActivity.class);
                intent.putExtra("business_type",0);
                getActivity().startActivity(intent);
                interfaceStatisticsIndex("business/list", "首页产品销售列表");
                break;
            }
            case R.id.ll_energy_saving://节能项目
            {
                Intent intent = new Intent(getActivity(), BusinessActivity.class);
                intent.putExtra("business_type",1);
                getActivity().startActivity(intent);
                interfaceStatisticsIndex("business/list", "首页节能项目列表");
                break;
            }
            // Both the compressor energy "look more" link and the analysis tile open the same
            // energy analysis list with no extras.
            case R.id.tvAirEnergyLookMore: //空压机能效分析
            case R.id.ll_analysis: //能效分析
            {
                Intent intent = new Intent(getActivity(), EnergyAnalysisListActivity.class);
                startActivity(intent);
                interfaceStatisticsIndex("Energyefficiency/list", "首页能效分析列表");
                break;
            }
            case R.id.ll_electricity_meter: //电表
            // The electricity tile and the total-count area both open the meter list with
            // ele_status "ele_all"; the online-count area sends "ele_online".
            case R.id.home_ele_all_rl:
            {
                Intent intent3 = new Intent(getActivity(), ElectricMeterListActivity.class);
                intent3.putExtra("ele_status", "ele_all");
                startActivity(intent3);
                interfaceStatisticsIndex("electricity/list", "首页电表列表");
                break;
            }
            case R.id.home_ele_online_rl: {
                Intent intent3 = new Intent(getActivity(), ElectricMeterListActivity.class);
                intent3.putExtra("ele_status", "ele_online");
                startActivity(intent3);
                interfaceStatisticsIndex("electricity/list", "首页电表列表");
                break;
            }
            case R.id.ll_flow_meter: // 气体流量计
            // The flow tile and the total-count area send flow_status "flow_all"; the online-count
            // area sends "flow_online".
            case R.id.home_flow_all_rl:
            {
                Intent intent3 = new Intent(getActivity(), FlowMeterListActivity.class);
                intent3.putExtra("flow_status", "flow_all");
                startActivity(intent3);
                interfaceStatisticsIndex("flow/list", "首页流量计列表");
                break;
            }
            case R.id.home_flow_online_rl:
            {
                Intent intent3 = new Intent(getActivity(), FlowMeterListActivity.class);
                intent3.putExtra("flow_status", "flow_online");
                startActivity(intent3);
                interfaceStatisticsIndex("flow/list", "首页流量计列表");
                break;
            }
            case R.id.ll_air: //空压机
            // The compressor tile and the total-count area send air_status "air_all"; the
            // online-count area sends "air_online".
            case R.id.home_air_all_rl:
            {
                Intent intent11 = new Intent(getActivity(), CompressorListActivity.class);
                intent11.putExtra("air_status", "air_all");
                startActivity(intent11);
                interfaceStatisticsIndex("compressor/list", "首页空压机列表");
                break;
            }
            case R.id.home_air_online_rl:
            {
                Intent intent11 = new Intent(getActivity(), CompressorListActivity.class);
                intent11.putExtra("air_status", "air_online");
                startActivity(intent11);
                interfaceStatisticsIndex("compressor/list", "首页空压机列表");
                break;
            }
            case R.id.home_search_ll: {
                Intent intentSearch = new Intent(getContext(), HomeSearchActivity.class);
                startActivity(intentSearch);
                break;
            }
            // Retry button of the no-network panel; it runs the same check-and-fetch path as
            // onResume.
            case R.id.net_try: {
                connectNet();
                break;
            }

            //首页空压站列表
            case R.id.ll_station: {
                Intent intentStationList = new Intent(getActivity(), StationListActivity.class);
                getActivity().startActivity(intentStationList);
                interfaceStatisticsIndex("station/list", "首页空压站列表");
                break;
            }

            // 点击干燥器
            case R.id.ll_dryer: {
                Intent intentDryer = new Intent(getActivity(), DryerMeterActivity.class);
                getActivity().startActivity(intentDryer);
                interfaceStatisticsIndex("compressor/list", "首页干燥机列表");
                break;
            }

            //点击员工
            case R.id.ll_employee: {
                Intent intentEmployee = new Intent(getActivity(), EmployeeActivity.class);
                getActivity().startActivity(intentEmployee);
                interfaceStatisticsIndex("staff/list", "首页员工列表");
                break;
            }
            //点击售后服务
            case R.id.ll_order_service: {
                Intent intentService = new Intent(getActivity(), OrderListActivity.class);
                getActivity().startActivity(intentService);
                interfaceStatisticsIndex("order/list", "首页售后服务列表");
                break;
            }
            //露点仪
            case R.id.ll_dew_point: {
                Intent intentEmployee = new Intent(getActivity(), DewPointActivity.class);
                startActivity(intentEmployee);
                interfaceStatisticsIndex("compressor/list", "首页露点仪列表");
                break;
            }
            //压力变送器
            case R.id.ll_pressure_transmitters: {
                Intent intentEmployee = new Intent(getActivity(), PressureTransmittersActivity.class);
                startActivity(intentEmployee);
                interfaceStatisticsIndex("flow/list", "首页压力变送器列表");
                break;
            }
            //首页广告点击
            case R.id.viewPagerBg: {
                // Only the single-ad static banner has a click action; with no stored ad the click
                // returns before building an intent.
                if (singleAd == null) return;
                Intent intent = new Intent(getContext(), MyWebActivity.class);
                intent.putExtra("title", singleAd.name);
                intent.putExtra("url", singleAd.h5_url);
                // The web screen gets the ad's name and h5_url with type "3".
                intent.putExtra("type", "3");
                getActivity().startActivity(intent);
                break;
            }
            //每日提醒
            case R.id.daily_reminder_arrow:
            // "Look more" opens the reminder screen with daily_status 0, the same value as the
            // flow meter entry. Here the statistics event is sent before the launch rather than
            // after.
            case R.id.tvDailyReminderLookMore: {
                Intent intent2 = new Intent(getContext(), DailyRemindActivity.class);
                intent2.putExtra("daily_status", 0);
                interfaceStatisticsIndex("Equipment/everyDayNotice", "首页每日提醒查看更多");
                startActivity(intent2);
                break;
            }
            //空压机
            case R.id.tvEveryDayNoticeAirTop:
            // Both compressor reminder views open the reminder screen with daily_status 2.
            case R.id.tvEveryDayNoticeAirContent: {
                Intent intent2 = new Intent(getContext(), DailyRemindActivity.class);
                intent2.putExtra("daily_status", 2);
                startActivity(intent2);
                interfaceStatisticsIndex("Equipment/everyDayNotice", "首页每日提醒空压机");
                break;
            }
            //电表
            case R.id.tvEveryDayNoticeElecContent:
            // Both electricity meter reminder views open the reminder screen with daily_status 1.
            case R.id.tvEveryDayNoticeElecTop: {
                Intent intent2 = new Intent(getContext(), DailyRemindActivity.class);
                intent2.putExtra("daily_status", 1);
                startActivity(intent2);
                interfaceStatisticsIndex("Equipment/everyDayNotice", "首页每日提醒电表");
                break;
            }
            //流量计
            case R.id.tvEveryDayNoticeFlowContent:
            // Both flow meter reminder views open the reminder screen with daily_status 0.
            case R.id.tvEveryDayNoticeFlowTop: {
                Intent intent2 = new Intent(getContext(), DailyRemindActivity.class);
                intent2.putExtra("daily_status", 0);
                startActivity(intent2);
                interfaceStatisticsIndex("Equipment/everyDayNotice", "首页每日提醒流量计");
                break;
            }
            //点击数据统计表--能效分析
            case R.id.ll_energy_analysis_report: {
                // The report entries set for_report true. Detail screens opened from these lists
                // receive the flag in turn, the way this fragment copies it from its host intent.
                Intent intent = new Intent(getActivity(), EnergyAnalysisListActivity.class);
                intent.putExtra("for_report", true);
                startActivity(intent);
                interfaceStatisticsIndex("Energyefficiency/list", "首页能效分析报表统计");
                break;
            }
            //-点击数据统计表--气体流量计
            case R.id.ll_flowmeter_report: {
                Intent intent = new Intent(getActivity(), FlowMeterListActivity.class);
                intent.putExtra("flow_status", "flow_all");
                intent.putExtra("for_report", true);
                startActivity(intent);
                interfaceStatisticsIndex("flow/list", "首页流量计报表统计");
                break;
            }
            //-点击数据统计表--空压站以空压站的列表为准--就是进入空压站的列表
            case R.id.ll_station_report: {
                // The station report opens the plain station list with for_report true rather than
                // a separate report screen.
                Intent intentStationList = new Intent(getActivity(), StationListActivity.class);
                intentStationList.putExtra("for_report", true);
                getActivity().startActivity(intentStationList);
                interfaceStatisticsIndex("compressor/list", "首页空压站报表统计");
                break;
            }
            case R.id.tvStationEnergyLookMore: {
                // Opens the station list with switch_position 8, the same value the station energy
                // rows send to the detail screen.
                Intent intentStationList = new Intent(getActivity(), StationListActivity.class);
                intentStationList.putExtra("switch_position", 8);
                getActivity().startActivity(intentStationList);
                interfaceStatisticsIndex("station/list", "首页空压站能效列表");
                break;
            }
        }
    }
    /**
     * Single-method click callback kept in onButtonClick and reached only through its getter and
     * setter.
     */
    public interface OnMyButtonClick {
        void onClick(View v);
    }
    private OnMyButtonClick onButtonClick;

    public OnMyButtonClick getOnMyButtonClick() {
        return onButtonClick;
    }

    /**
     * Replaces any callback stored earlier; null is stored as given.
     */
    public void setOnMyButtonClick(OnMyButtonClick mPressedOnButtonClick) {
        onButtonClick = mPressedOnButtonClick;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void getExtra() {}

}

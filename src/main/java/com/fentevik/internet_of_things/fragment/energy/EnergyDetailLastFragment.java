/*
 * Shows the latest readings of one energy-efficiency record in four collapsible sections (energy,
 * compressor, flowmeter, electric), plus an energy-level figure. onCreateView injects the views,
 * reads energy_id from the host activity's intent and sets up pull-to-refresh. connectNet then
 * checks the network and calls getData, whose success callback hands the JSON to parseData.
 * parseData fills one adapter per section, wires item clicks to go2Chart or go2ChartForEnergy and
 * header clicks to expand or collapse, and counts empty sections to choose between the content
 * view and the no-data view. The click listeners read lastDataBean and the per-section lists when
 * clicked, so they always see the data from the most recent successful parse.
 */
package com.fentevik.internet_of_things.fragment.energy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LandSpaceChartActivity4;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.energy.LandSpaceChartActivityForEnergy;
import com.fentevik.internet_of_things.adapter.energy.AirLastDataAdapter;
import com.fentevik.internet_of_things.adapter.energy.ElectricLastDataAdapter;
import com.fentevik.internet_of_things.adapter.energy.EnergyLastDataAdapter;
import com.fentevik.internet_of_things.adapter.energy.EnergyMoreLastDataAdapter;
import com.fentevik.internet_of_things.adapter.energy.FlowLastDataAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergyLastDataBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.MyListView;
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

/**
 * 能效详情实时数据
 */
public class EnergyDetailLastFragment extends Fragment {
    /**
     * Set in onAttach to the host activity and nulled in onDetach; the success callback checks it
     * before touching any view.
     */
    private Context context;
    // 定义各种控件
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;// 无网络提示

    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;// 无数据提示
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;// 加载动画
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;// 刷新控件
    @ViewInject(R.id.energy_last_data_content)
    private LinearLayout mContentView;// 滑动内容
    @ViewInject(R.id.energy_last_data_recordtime)
    private TextView time;// 记录时间

    //能源级别数据
    @ViewInject(R.id.tvEnergyLevelContent)
    private TextView tvEnergyLevelContent;
    //能源级别单位
    @ViewInject(R.id.tvEnergyLevelContentUnit)
    private TextView tvEnergyLevelContentUnit;

    @ViewInject(R.id.energy_last_energy_time)
    private TextView energy_time;// 能效最新数据记录时间
    @ViewInject(R.id.energy_last_air_time)
    private TextView air_time;// 空压机最新数据记录时间
    @ViewInject(R.id.energy_last_flow_time)
    private TextView flow_time;// 压缩空气最新数据记录时间
    @ViewInject(R.id.energy_last_ele_time)
    private TextView ele_time;// 电能最新数据记录时间


    @ViewInject(R.id.energy_last_data_lv1)
    private MyListView mListView1;
    @ViewInject(R.id.energy_last_data_lv2)
    private MyListView mListView2;
    @ViewInject(R.id.energy_last_data_lv3)
    private MyListView mListView3;
    @ViewInject(R.id.energy_last_data_lv4)
    private MyListView mListView4;
    @ViewInject(R.id.energy_last_data_lv5)
    private MyListView mListView5;

    @ViewInject(R.id.energy_last_energy_iv)
    private ImageView energy_iv;
    @ViewInject(R.id.energy_last_air_iv)
    private ImageView air_iv;
    @ViewInject(R.id.energy_last_flow_iv)
    private ImageView flow_iv;
    @ViewInject(R.id.energy_last_ele_iv)
    private ImageView ele_iv;

    @ViewInject(R.id.energy_last_energy_content)
    private LinearLayout energy_content;
    @ViewInject(R.id.energy_last_air_content)
    private LinearLayout air_content;
    @ViewInject(R.id.energy_last_flow_content)
    private LinearLayout flow_content;
    @ViewInject(R.id.energy_last_ele_content)
    private LinearLayout ele_content;

    /**
     * Copies of each section's first-entry dataList, rebuilt on every successful parse; item click
     * listeners index them by ListView position.
     */
    private List<EnergyLastDataBean.DataBean.FlowmeterBean.DataListBeanX> flowList;
    private List<EnergyLastDataBean.DataBean.CompressorBean.DataListBean> airList;
    private List<EnergyLastDataBean.DataBean.EnergyBean.DataListBeanXXX> energyList;
    private List<EnergyLastDataBean.DataBean.ElecBean.DataListBeanXX> eleList;
    /**
     * Extra energy rows; each row's type field decides which device chart a click opens.
     */
    private List<EnergyLastDataBean.DataBean.EnergyBean.EnergyDataMore> moreList;
    /**
     * Latest parsed response; listeners created in parseData read it at click time rather than
     * capturing values.
     */
    private EnergyLastDataBean lastDataBean;
    /**
     * Raw string from the host intent; sent as the "id" request parameter, and Integer.valueOf at
     * 247 and 595 expects it to hold an integer string.
     */
    private String energy_id;
    /**
     * Number of sections found empty in the last parse, reset to 0 at its start; reaching 4
     * switches to the no-data view.
     */
    private int count;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // In this overload getActivity already returns the activity passed in, so context holds
        // the same object.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_energy_last_data, container, false);
        // Fills every @ViewInject field and binds the @OnClick handler; it has to run before any
        // field below is used, otherwise they are still null.
        ViewUtils.inject(this, view);
        CustomGifView loadingGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        // The gif is set once here; connectNet and parseData only toggle the visibility of its
        // parent layout. setData must run before connectNet because getData sends energy_id.
        loadingGifView.setMovieResource(R.drawable.loading_gif);
        // 数据初始化
        setData();
        // 网络判断
        connectNet();
        return view;
    }

    /**
     * 网络判断
     */
    private void connectNet() {
        // The network is checked only at call time; with a connection the loading view and content
        // are shown while the request runs, otherwise only the no-network view stays. The net_try
        // button calls this again.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.VISIBLE);
            // 获取数据
            getData();
        } else {
            loading.setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onResume() { //在此处设定Fragment名称
        super.onResume();
        // Page tracking start; paired with the end call in onPause under the same page name.
        MobclickAgent.onPageStart("EnergyDetailLastFragment");
    }

    @Override
    public void onPause() { //结尾处添加
        super.onPause();
        MobclickAgent.onPageEnd("EnergyDetailLastFragment");
    }

    /**
     * 数据初始化
     */
    private void setData() {
        // Reads the extra from the host activity's intent, not from fragment arguments, so every
        // instance in that activity uses the same id; it is null if the extra is absent.
        energy_id = getActivity().getIntent().getStringExtra("energy_id");
        // Configures the refresh layout before the first request so pull-to-refresh works even
        // when the initial load fails.
        setScroll();
    }

    /**
     * 获取能效详情实时数据
     */

    private void getData() {
        // 数据请求
        HashMap<String, String> params = new HashMap<String, String>();
        // The endpoint takes the record id as its single parameter.
        params.put("id", energy_id);
        // 数据请求
        HttpUtils.requestNormalString2(
                context,
                UrlConfig.BASE_URL + "Energyefficiency/lastdata?",
                params, 0, new HttpCallBackListener2() {
                    @Override
                    public void success(int requestCode, String responseInfo) {
                        // A response that arrives after onDetach finds context null and is
                        // dropped, so parseData never runs against a detached fragment.
                        if (context == null) {
                            return;
                        }
                        parseData(responseInfo);
                    }

                    @Override
                    public void error(HttpException msg) {
                        // Any request failure is shown as the no-network view; pull-to-refresh or
                        // net_try sends the request again.
                        loading.setVisibility(View.GONE);
                        mContentView.setVisibility(View.GONE);
                        no_net.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void parseData(String responseInfo) {
        // Reset first because each empty section below increments it; without the reset a refresh
        // would add to the previous total.
        count = 0;
        // Hidden on every code path, so later branches only choose between content, no-data and
        // toasts.
        loading.setVisibility(View.GONE);
        String json = responseInfo;
        // 判断code为多少
        CommonRespBean commonRespBean = JSON.parseObject(json, CommonRespBean.class);
        // The response is parsed twice: first into CommonRespBean to read code and msg, then, for
        // code 0 only, into the full EnergyLastDataBean.
        if (commonRespBean.code == 0) {
            lastDataBean = JSON.parseObject(json, EnergyLastDataBean.class);
            // 记录时间
            time.setText(lastDataBean.data.time);

            // A level of 0 is shown as "--" with no unit; any other value, for example 3, is shown
            // as "3" followed by the R.string.level unit text.
            if (lastDataBean.data.energy_level == 0) {
                tvEnergyLevelContent.setText("--");
                tvEnergyLevelContentUnit.setText("");
            } else {
                tvEnergyLevelContent.setText(String.valueOf(lastDataBean.data.energy_level));
                tvEnergyLevelContentUnit.setText(getString(R.string.level));//xx级
            }
            // 能效实时数据
            if (lastDataBean.data.energy.size() != 0 && lastDataBean.data.energy.get(0).dataList.size() > 0) {
                // The section is filled only when the energy list is non-empty and its first entry
                // has rows; only that first entry, get(0), is ever displayed.
                energy_time.setText(lastDataBean.data.energy.get(0).lastTime);
                // A fresh list per parse, so the adapter and the click listener below share the
                // same new rows.
                energyList = new ArrayList<>();
                energyList.addAll(lastDataBean.data.energy.get(0).dataList);
                EnergyLastDataAdapter adapter = new EnergyLastDataAdapter(context, energyList);
                mListView4.setAdapter(adapter);
                energy_content.setVisibility(View.VISIBLE);
                // 进入实时折线图
                mListView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Uses the energy entry's lastTime as the chart end time and the parsed
                        // energy_id as the chart id.
                        go2ChartForEnergy(energyList.get(position).hasChart, lastDataBean.data.energy.get(0).lastTime,
                                energyList.get(position).chartText, Integer.valueOf(energy_id));
                    }
                });

                // The extra rows sit under the same first energy entry; when it has none,
                // mListView5 is hidden instead.
                if (lastDataBean.data.energy.size() > 0 && lastDataBean.data.energy.get(0).more.size() > 0) {
                    moreList = new ArrayList<>();
                    moreList.addAll(lastDataBean.data.energy.get(0).more);
                    EnergyMoreLastDataAdapter adapter2 = new EnergyMoreLastDataAdapter(context, moreList);
                    mListView5.setAdapter(adapter2);
                    mListView5.setVisibility(View.VISIBLE);
                    // 进入实时折线图
                    mListView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Dispatches on the row type: "flowmeter" opens chart type 1 with
                            // flowmeter_id, "compressor" type 2 with compressor_id and the row's
                            // name as chart text, "elec" type 3 with elec_id; any other type does
                            // nothing. Each branch reads get(0) of that device list for the end
                            // time.
                            if (moreList.get(position).type.equals("flowmeter")) {// 压缩空气
                                go2Chart(moreList.get(position).hasChart, lastDataBean.data.flowmeter.get(0).lastTime,
                                        moreList.get(position).chartText, Integer.valueOf(lastDataBean.data.flowmeter_id), 1);
                            } else if (moreList.get(position).type.equals("compressor")) {// 空压机
                                go2Chart(moreList.get(position).hasChart, lastDataBean.data.compressor.get(0).lastTime,
                                        moreList.get(position).name, Integer.valueOf(lastDataBean.data.compressor_id), 2);
                            } else if (moreList.get(position).type.equals("elec")) {// 电能
                                go2Chart(moreList.get(position).hasChart, lastDataBean.data.elec.get(0).lastTime,
                                        moreList.get(position).chartText, Integer.valueOf(lastDataBean.data.elec_id), 3);
                            }
                        }
                    });
                } else {
                    mListView5.setVisibility(View.GONE);
                }


                // Header arrow toggle: collapsing hides both energy lists, expanding shows
                // mListView4 and brings mListView5 back only when extra rows exist, so an empty
                // extra list stays hidden.
                energy_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListView4.getVisibility() == View.VISIBLE) {
                            mListView4.setVisibility(View.GONE);
                            mListView5.setVisibility(View.GONE);
                            arrowAnimation(false, energy_iv);
                        } else {
                            mListView4.setVisibility(View.VISIBLE);
                            arrowAnimation(true, energy_iv);
                            if (lastDataBean.data.energy.size() > 0 && lastDataBean.data.energy.get(0).more.size() > 0) {
                                mListView5.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                // Same toggle bound to the time label, so the label and the arrow act as one
                // header.
                energy_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListView4.getVisibility() == View.VISIBLE) {
                            mListView4.setVisibility(View.GONE);
                            mListView5.setVisibility(View.GONE);
                            arrowAnimation(false, energy_iv);
                        } else {
                            mListView4.setVisibility(View.VISIBLE);
                            arrowAnimation(true, energy_iv);
                            if (lastDataBean.data.energy.size() > 0 && lastDataBean.data.energy.get(0).more.size() > 0) {
                                mListView5.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            } else {
                // An empty section is hidden and counted toward the all-empty check at 450.
                energy_content.setVisibility(View.GONE);
                count++;
            }

            // 空压机实时数据
            if (lastDataBean.data.compressor.size() != 0 && lastDataBean.data.compressor.get(0).dataList.size() > 0) {
                // Compressor section; it is filled under the same rule as the energy section, with
                // only the first compressor entry used.
                air_time.setText(lastDataBean.data.compressor.get(0).lastTime);
                airList = new ArrayList<>();
                airList.addAll(lastDataBean.data.compressor.get(0).dataList);
                AirLastDataAdapter adapter = new AirLastDataAdapter(context, airList);
                mListView1.setAdapter(adapter);
                air_content.setVisibility(View.VISIBLE);
                // 进入实时折线图
                mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Compressor rows pass their name as the chart text and chart type 2 with
                        // compressor_id.
                        go2Chart(airList.get(position).hasChart, lastDataBean.data.compressor.get(0).lastTime,
                                airList.get(position).name, Integer.valueOf(lastDataBean.data.compressor_id), 2);
                    }
                });
                // Arrow and time label below toggle only mListView1; this section has no secondary
                // list.
                air_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListView1.getVisibility() == View.VISIBLE) {
                            mListView1.setVisibility(View.GONE);
                            arrowAnimation(false, air_iv);
                        } else {
                            mListView1.setVisibility(View.VISIBLE);
                            arrowAnimation(true, air_iv);
                        }
                    }
                });
                air_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListView1.getVisibility() == View.VISIBLE) {
                            mListView1.setVisibility(View.GONE);
                            arrowAnimation(false, air_iv);
                        } else {
                            mListView1.setVisibility(View.VISIBLE);
                            arrowAnimation(true, air_iv);
                        }
                    }
                });
            } else {
                // Counted as empty for the check at 450.
                air_content.setVisibility(View.GONE);
                count++;
            }
            // 压缩空气实时数据
            if (lastDataBean.data.flowmeter.size() != 0 && lastDataBean.data.flowmeter.get(0).dataList.size() > 0) {
                // Flowmeter section; it is filled from the first flowmeter entry when that entry
                // has rows.
                flow_time.setText(lastDataBean.data.flowmeter.get(0).lastTime);
                flowList = new ArrayList<>();
                flowList.addAll(lastDataBean.data.flowmeter.get(0).dataList);
                FlowLastDataAdapter adapter2 = new FlowLastDataAdapter(context, flowList);
                mListView2.setAdapter(adapter2);
                flow_content.setVisibility(View.VISIBLE);
                // 进入实时折线图
                mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Flowmeter rows open chart type 1 with flowmeter_id and the row's
                        // chartText.
                        go2Chart(flowList.get(position).hasChart, lastDataBean.data.flowmeter.get(0).lastTime,
                                flowList.get(position).chartText, Integer.valueOf(lastDataBean.data.flowmeter_id), 1);
                    }
                });
                // Expand and collapse toggle for mListView2, mirrored on the time label below.
                flow_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListView2.getVisibility() == View.VISIBLE) {
                            mListView2.setVisibility(View.GONE);
                            arrowAnimation(false, flow_iv);
                        } else {
                            mListView2.setVisibility(View.VISIBLE);
                            arrowAnimation(true, flow_iv);
                        }
                    }
                });
                flow_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListView2.getVisibility() == View.VISIBLE) {
                            mListView2.setVisibility(View.GONE);
                            arrowAnimation(false, flow_iv);
                        } else {
                            mListView2.setVisibility(View.VISIBLE);
                            arrowAnimation(true, flow_iv);
                        }
                    }
                });
            } else {
                // Counted as empty for the check at 450.
                flow_content.setVisibility(View.GONE);
                count++;
            }
            // 电能实时数据
            if (lastDataBean.data.elec.size() != 0 && lastDataBean.data.elec.get(0).dataList.size() > 0) {
                // Electric section; it is filled from the first elec entry when that entry has
                // rows.
                ele_time.setText(lastDataBean.data.elec.get(0).lastTime);
                eleList = new ArrayList<>();
                eleList.addAll(lastDataBean.data.elec.get(0).dataList);
                ElectricLastDataAdapter adapter3 = new ElectricLastDataAdapter(context, eleList);
                mListView3.setAdapter(adapter3);
                ele_content.setVisibility(View.VISIBLE);
                // 进入实时折线图
                mListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Electric rows open chart type 3 with elec_id and the row's chartText.
                        go2Chart(eleList.get(position).hasChart, lastDataBean.data.elec.get(0).lastTime,
                                eleList.get(position).chartText, Integer.valueOf(lastDataBean.data.elec_id), 3);
                    }
                });
                // Expand and collapse toggle for mListView3, mirrored on the time label below.
                ele_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListView3.getVisibility() == View.VISIBLE) {
                            mListView3.setVisibility(View.GONE);
                            arrowAnimation(false, ele_iv);
                        } else {
                            mListView3.setVisibility(View.VISIBLE);
                            arrowAnimation(true, ele_iv);
                        }
                    }
                });
                ele_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListView3.getVisibility() == View.VISIBLE) {
                            mListView3.setVisibility(View.GONE);
                            arrowAnimation(false, ele_iv);
                        } else {
                            mListView3.setVisibility(View.VISIBLE);
                            arrowAnimation(true, ele_iv);
                        }
                    }
                });
            } else {
                // Counted as empty for the check at 450.
                ele_content.setVisibility(View.GONE);
                count++;
            }
            //判断是否为无数据页面，全为无数据则无数据页面
            if (count == 4) {//无数据
                // With four sections, count 4 means none had rows. If only the compressor section
                // has data, count is 3 and the content view stays visible with the other three
                // sections hidden.
                mContentView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            } else {//有数据
                no_data.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
            }

        } else if (commonRespBean.code == 10) {// 获取数据为空
            // Code 10 means the server returned no data; content is hidden in favour of the
            // no-data view.
            loading.setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        } else if (commonRespBean.code == 404) {// 下线，重新登录
            // Code 404 means the session ended: the server message is shown, the stored "mobile"
            // value is blanked, and the login screen replaces the host activity when the fragment
            // still has one.
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            if (getActivity() != null) {
                Intent intent = new Intent(context, LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        } else {// 其他问题
            // For any other code only the server message is shown; the visibility of the content
            // and no-data views is left as it was.
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rotation is absolute, 0 for expanded and 180 for collapsed, about the view's centre, so
     * calling it twice with the same flag changes nothing. Width and height are halved with
     * integer division.
     */
    private void arrowAnimation(boolean isExpand, ImageView imgView) {
        if (isExpand) {
            imgView.setPivotX(imgView.getWidth() / 2);
            imgView.setPivotY(imgView.getHeight() / 2);
            imgView.setRotation(0);
        } else {
            imgView.setPivotX(imgView.getWidth() / 2);
            imgView.setPivotY(imgView.getHeight() / 2);
            imgView.setRotation(180);
        }
    }

    /**
     * 点击进入实时折线图
     */
    private void go2Chart(int hasChart, String time, String chartText, int id, int type) {
        // Only rows with hasChart == 1 open a chart; any other value makes the click a no-op.
        if (hasChart == 1) {
            // The start time is derived from the row's end time by CommonUtils.getAirStartTime,
            // and both are passed to the chart activity.
            String startime = CommonUtils.getAirStartTime(time);
            Intent intent = new Intent(context,
                    LandSpaceChartActivity4.class);
            Bundle bundle = new Bundle();
            bundle.putString("air_which_chart", chartText);// 折线图类型
            bundle.putInt("chart_type", type);
            // Type selects the bundle key for the id: 1 uses flow_id, 2 air_device_chart_id, 3
            // ele_id; other types pass no id.
            if (type == 1) {
                bundle.putInt("flow_id", id);
            } else if (type == 2) {
                bundle.putInt("air_device_chart_id", id);
            } else if (type == 3) {
                bundle.putInt("ele_id", id);
            }
            bundle.putString("air_stime", startime);//开始时间
            bundle.putString("air_etime", time);//结束时间
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 点击进入能源折线图
     */
    private void go2ChartForEnergy(int hasChart, String time, String chartText, int id) {
        // Energy charts follow the same hasChart rule but open a separate activity keyed by
        // energy_id and send no chart_type.
        if (hasChart == 1) {
            String startime = CommonUtils.getAirStartTime(time);
            Intent intent = new Intent(context, LandSpaceChartActivityForEnergy.class);
            Bundle bundle = new Bundle();
            bundle.putString("air_which_chart", chartText);// 折线图类型
            bundle.putInt("energy_id", id);
            bundle.putString("air_stime", startime);//开始时间
            bundle.putString("air_etime", time);//结束时间
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 刷新和加载更多设置
     */
    private void setScroll() {
        // 刷新
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // 加载更多
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // A FalsifyFooter is installed, but load-more is switched off, so only the pull-down
        // gesture triggers a request.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Clears leftover status views before reloading; this path calls getData directly,
                // without the connectNet network check, so the loading view is not shown again.
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();

                // The header closes after a fixed 1300 ms whatever the request does; posting
                // through mListView1 just runs the call on the UI thread.
                mListView1.postDelayed((new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }), 1300);

            }
        });
        // Mirrors the refresh handler: it reloads the same record and closes the footer after the
        // same 1300 ms delay.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                getData();
                mListView1.postDelayed((new Runnable() {

                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }), 1300);
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared to avoid holding the activity after detach; the response callback checks it and
        // returns.
        context = null;
    }

    // 点击事件
    @OnClick({R.id.net_try, R.id.rlEnergyLevel})
    public void onClick(View v) {
        // Dispatched by ViewUtils for the ids listed in the @OnClick annotation.
        switch (v.getId()) {
            case R.id.net_try://无网络重试
                // Retry re-runs the network check, which either shows the no-network view again or
                // starts a new request.
                connectNet();
                break;
            case R.id.rlEnergyLevel:
                //进入折线图
                Intent intent = new Intent(context, LandSpaceChartActivity4.class);
                Bundle bundle = new Bundle();
                // Chart type 6 opens the energy-level chart for this record; unlike go2Chart, no
                // start or end time is sent.
                bundle.putInt("chart_type", 6);
                bundle.putInt("energy_id", Integer.valueOf(energy_id));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}

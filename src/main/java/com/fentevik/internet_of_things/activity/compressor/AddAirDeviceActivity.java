/*
 * Lets a user add a new air compressor or edit an existing one through a form of tappable rows,
 * then sends it to the server. onCreate reads the mode and record id from the Intent and asks for
 * the form's option lists (and, when editing, the stored record) as request type 0; parseData
 * fills the lists and pre-fills the form. Rows open SingleInputActivity, the brand, model, user or
 * scanner screens, or bottom list dialogs, and each answer is kept both as text in a TextView and,
 * for list choices, as an id field. Save checks the required fields and posts them as request type
 * 1's sibling, type 2, while type 1 fetches the models of the chosen brand. Every response comes
 * back through success, error or failure, where the int passed to HttpUtils picks the branch.
 */
package com.fentevik.internet_of_things.activity.compressor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.QRCodeActivity;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.activity.device.airdevice.SelectAirBrandActivity;
import com.fentevik.internet_of_things.activity.device.airdevice.SelectAirModelActivity;
import com.fentevik.internet_of_things.adapter.SingleSelectAdapter;
import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForAirModle;
import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForBrands;
import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForIndustry;
import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForNode;
import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForPlcs;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.AddAirDeviceBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.SampleBean1;
import com.fentevik.internet_of_things.bean.SampleBean2;
import com.fentevik.internet_of_things.bean.airdevice.AirModleBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.fentevik.internet_of_things.view.YearPickerDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAirDeviceActivity extends Activity implements HttpCallBackListener {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_save2)
    private TextView save;

    @ViewInject(R.id.add_air_et_name)
    private TextView add_air_et_name;//设备名称
    @ViewInject(R.id.add_air_et_gl)
    private TextView add_air_et_gl;//功率
    @ViewInject(R.id.add_air_et_dy)
    private TextView add_air_et_dy;//电压

    @ViewInject(R.id.add_air_ccrq)
    private TextView add_air_ccrq;//出厂日期
    @ViewInject(R.id.add_air_fc)
    private TextView add_air_fc;//是否有封存
    @ViewInject(R.id.add_air_kzq)
    private TextView add_air_kzq;//控制器
    @ViewInject(R.id.add_air_pp)
    private TextView add_air_pp;//品牌
    @ViewInject(R.id.add_air_dk)
    private TextView add_air_dk;//电控
    @ViewInject(R.id.add_air_et_yl)
    private TextView add_air_et_yl;//压力
    @ViewInject(R.id.add_air_et_zs)
    private TextView add_air_et_zs;//转速

    @ViewInject(R.id.add_air_et_ll)
    private TextView add_air_et_ll;//流量
    @ViewInject(R.id.add_air_hy)
    private TextView add_air_hy;//行业
    @ViewInject(R.id.add_air_kyz)
    private TextView add_air_kyz;// 空压站
    @ViewInject(R.id.add_air_xh)
    private TextView add_air_xh;//型号
    @ViewInject(R.id.add_air_et_sn)
    private TextView add_air_et_sn;//SN
    @ViewInject(R.id.add_air_lqfs)
    private TextView add_air_lqfs;//冷却方式

    @ViewInject(R.id.add_air_username)
    private TextView add_air_username;
    @ViewInject(R.id.add_air_rl1)
    private RelativeLayout rl1;
    @ViewInject(R.id.add_air_scanname)
    private TextView add_air_scanname;//控制器名称

    @ViewInject(R.id.add_air_new_ll)
    private LinearLayout fentevik_content;//自定义控制器的参数布局

    @ViewInject(R.id.add_air_et_new1)
    private TextView add_air_et_new1;//电机功率单位 KW
    @ViewInject(R.id.add_air_et_new2)
    private TextView add_air_et_new2;//周期运行时间（秒）
    @ViewInject(R.id.add_air_et_new3)
    private TextView add_air_et_new3;//空载期运行时间（秒）
    @ViewInject(R.id.add_air_et_new4)
    private TextView add_air_et_new4;//CT参数
    @ViewInject(R.id.add_air_et_new5)
    private TextView add_air_et_new5;//PT参数
    @ViewInject(R.id.add_air_et_new6)
    private TextView add_air_et_new6;//阈值电流参数

    /**
     * Minus one means no model chosen and nothing is sent. Zero means a free-text model, sent as
     * modelDiy. Any other value is sent as modelID.
     */
    private int modleID = -1;//型号id
    private List<SampleBean2> industryList;//行业
    private List<SampleBean1> fcList;//封存
    private List<AddAirDeviceBean.AddFlowDevice.Plcs> plcsList;//控制模块
    /**
     * Rebuilt on each controller row tap from plcsList, keeping only the controllers that brandPlc
     * lists for the current brand.
     */
    private List<AddAirDeviceBean.AddFlowDevice.Plcs> plcsListNew;//被品牌筛选过的控制模块
    private ArrayList<AddAirDeviceBean.AddFlowDevice.Brands> brandList;//品牌
    private List<AddAirDeviceBean.AddFlowDevice.Node> nodeList;// 电控

    /**
     * Minus one means no brand picked, which blocks the controller and model rows. 151 is what
     * parseData uses when the stored record has brand id 0, and saveAirMod treats 151 with a typed
     * name as a free-text brand.
     */
    private int brandID = -1;
    private String brandDiy;//品牌Diy
    /**
     * Carries the current brand choice to SelectAirBrandActivity. Its type is 0 when the record
     * has no free-text brand and 1 when it has one.
     */
    private AddAirDeviceBean.AddFlowDevice.Brands mBrandsBundle;
    /**
     * Keyed by brand id, each value lists the plc_id values of the controllers that belong to that
     * brand.
     */
    private Map<Integer, List<Integer>> brandPlc;//品牌所属的控制器
    /**
     * Zero means no user chosen, and then pUserID is left out of the save request.
     */
    private int pUserID;//客户ID
    /**
     * Zero fails the save check, but parseData always sets it to the first industry, so a loaded
     * form starts with a value.
     */
    private int industryID;//行业ID
    /**
     * 50 marks the custom controller, which shows and requires the six extra fields in
     * fentevik_content. 0 means none chosen, and then no plcID is sent.
     */
    private int plcID;//控制模块ID
    private int coolDownID;//冷却方式ID
    /**
     * Sent as isFc on every save, even when nothing has been picked, in which case it goes out as
     * 0.
     */
    private int fcID;//是否封存ID
    /**
     * Zero means no electric-control node, and then NodeNum is left out of the save request.
     */
    private int nodeNum;// 电控id
    /**
     * Read from preferences. Only levels 1 and 2 see the user row.
     */
    private Integer level;
    private int id;
    /**
     * init treats any non-zero value as edit mode, but parseData only pre-fills the form when it
     * is exactly 1.
     */
    private int is_edit;//0新增 1修改
    private MyProgressBar myProgressBar;
    /**
     * mDialog4 is shared by the controller dialog and the cooling/sealing dialog, and each
     * listener dismisses whichever dialog the field holds when it is clicked.
     */
    private Dialog mDialog2;
    private Dialog mDialog3;
    private Dialog mDialog4;
    private Dialog mDialog5;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ViewUtils.inject, since the injection looks the views up
        // in this layout.
        setContentView(R.layout.activity_add_device);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);

        // init has to run before getData, because getData reads is_edit and id, which init sets.
        init();
        // With no network the form stays empty and the lists stay null, so the rows that need them
        // do nothing when tapped.
        if (NetWorkUtils.isNetworkAvailable(AddAirDeviceActivity.this)) {
            getData();//获取数据
        } else {
            Toast.makeText(AddAirDeviceActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        // The stored value is read with a default of 0, so a missing key gives a level that hides
        // the user row.
        level = (Integer) SharedPreferencesUtils.getParam(AddAirDeviceActivity.this, "level", 0);
        is_edit = getIntent().getIntExtra("is_edit", 0);
        if (is_edit != 0) {
            action_bar.updateActionBarTitle(getResources().getString(R.string.edit_air));
        } else {
            action_bar.updateActionBarTitle(getResources().getString(R.string.add_air));
        }
        // The record id is only sent to the server when is_edit is non-zero. A plain add leaves it
        // at 0.
        id = getIntent().getIntExtra("air_edit_id", 0);


        if (level == 1 || level == 2) {
            rl1.setVisibility(View.VISIBLE);
        } else {
            rl1.setVisibility(View.GONE);
        }

        // Created here so the brand row can fill it even before parseData or a brand result has
        // run.
        mBrandsBundle = new AddAirDeviceBean.AddFlowDevice.Brands();
        myProgressBar = new MyProgressBar(this);

    }

    /**
     * Sends request type 0. With no id the server returns only the option lists; with an id the
     * reply also carries the record that parseData reads in edit mode.
     */
    private void getData() {//获取数据
        Map<String, String> map = new HashMap<>();

        if (is_edit != 0) {
            map.put("id", String.valueOf(id));
        }

        HttpUtils.requestNormalString(AddAirDeviceActivity.this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_MOD, map, 0, this);
    }

    @OnClick({R.id.actionbar_save2, R.id.actionbar_back, R.id.add_air_rl1,//修改
            R.id.add_air_rl3, R.id.add_air_rl4, R.id.add_air_rl5,//行业 品牌 控制模块
            R.id.add_air_newrl2, R.id.add_air_newrl3, R.id.add_air_newrl4, R.id.add_air_newrl5, R.id.add_air_newrl6,//周期运行时间 空载期运行时间 CT参数 PT参数 阈值电流参数
            R.id.add_air_rl6,
            R.id.add_air_rl12, R.id.add_air_rl13, R.id.add_air_rl14,//出产日期 冷却方式 是否封存
            R.id.add_air_rl7, R.id.add_air_rl_new1, R.id.add_air_rl8, R.id.add_air_rl9,//功率 电机功率单位 电压 压力
            R.id.add_air_rl10, R.id.add_air_rl11,//转速 流量
            R.id.add_air_iv_scan,
            R.id.add_air_kyz, R.id.add_air_rl_dk, R.id.add_air_scanname, R.id.add_air_et_name, R.id.add_air_et_sn
    })
    public void onClick(View view) {
        // Text rows open SingleInputActivity with an input_type that is also the request code.
        // onActivityResult switches on the result code instead, and its cases 2032 to 2051 match
        // input_type plus 2000, for example 33 comes back as 2033.
        switch (view.getId()) {
            case R.id.add_air_et_name://设备名称
                Intent nameList = new Intent(this, SingleInputActivity.class);
                nameList.putExtra("input_type", 50);
                nameList.putExtra("input_content", add_air_et_name.getText().toString().trim());
                startActivityForResult(nameList, 50);
                break;
            case R.id.add_air_iv_scan://控制器扫描
                // On API 23 and up, camera permission must be checked at runtime before the
                // scanner can open. Older versions grant it at install, so the scanner opens at
                // once.
                if (Build.VERSION.SDK_INT >= 23) {//检测权限
                    getPersimmions();
                } else {
                    Intent intent = new Intent(AddAirDeviceActivity.this, QRCodeActivity.class);
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.add_air_et_sn://SN
                Intent snList = new Intent(this, SingleInputActivity.class);
                snList.putExtra("input_type", 51);
                snList.putExtra("input_content", add_air_et_sn.getText().toString().trim());
                startActivityForResult(snList, 51);
                break;
            case R.id.add_air_scanname://控制器名称
                Intent scanNameList = new Intent(this, SingleInputActivity.class);
                scanNameList.putExtra("input_type", 44);
                scanNameList.putExtra("input_content", add_air_scanname.getText().toString().trim());
                startActivityForResult(scanNameList, 44);
                break;
            // Both the device power row and the custom motor power row edit the same value. Result
            // 2033 writes it to both TextViews, so the two always show the same number.
            case R.id.add_air_rl7://功率
            case R.id.add_air_rl_new1://电机功率单位
                Intent listNew = new Intent(this, SingleInputActivity.class);
                listNew.putExtra("input_type", 33);
                listNew.putExtra("input_content", add_air_et_gl.getText().toString().trim());
                startActivityForResult(listNew, 33);
                break;
            case R.id.add_air_rl8://电压
                Intent dyList = new Intent(this, SingleInputActivity.class);
                dyList.putExtra("input_type", 40);
                dyList.putExtra("input_content", add_air_et_dy.getText().toString().trim());
                startActivityForResult(dyList, 40);
                break;
            case R.id.add_air_rl9://压力
                Intent ylList = new Intent(this, SingleInputActivity.class);
                ylList.putExtra("input_type", 41);
                ylList.putExtra("input_content", add_air_et_yl.getText().toString().trim());
                startActivityForResult(ylList, 41);
                break;
            case R.id.add_air_rl10://转速
                Intent zsList = new Intent(this, SingleInputActivity.class);
                zsList.putExtra("input_type", 42);
                zsList.putExtra("input_content", add_air_et_zs.getText().toString().trim());
                startActivityForResult(zsList, 42);
                break;
            case R.id.add_air_rl11://流量
                Intent llList = new Intent(this, SingleInputActivity.class);
                llList.putExtra("input_type", 43);
                llList.putExtra("input_content", add_air_et_ll.getText().toString().trim());
                startActivityForResult(llList, 43);
                break;
            case R.id.add_air_kyz://空压站
                Intent kyzList = new Intent(this, SingleInputActivity.class);
                kyzList.putExtra("input_type", 32);
                kyzList.putExtra("input_content", add_air_kyz.getText().toString().trim());
                startActivityForResult(kyzList, 32);
                break;
            case R.id.add_air_rl1://用户
                // Request code 100 is sent, but the answer is recognised in onActivityResult by
                // result code 101.
                Intent intent = new Intent(AddAirDeviceActivity.this, UserManageActivity2.class);
                intent.putExtra("select_userid", 200);
                intent.putExtra("which_custom", 2);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 100);
                break;

            case R.id.add_air_rl12://出厂日期
                // The dialog opens on today's date. The chosen date is stored as text such as
                // 2019-03-07, and that text is sent later as madeDate.
                final Calendar calendar = Calendar.getInstance();
                Dialog dialog = new YearPickerDialog(AddAirDeviceActivity.this, 3,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                add_air_ccrq.setText(CommonUtils.clanderTodatetime(calendar, "yyyy-MM-dd"));
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.add_air_rl3://行业
                // The lists are null until a type 0 response has been parsed, so before that these
                // rows return without doing anything.
                if (industryList == null) {
                    return;
                }
                showNewSingleDialogForIndustry(industryList);
                break;
            case R.id.add_air_rl4://品牌
                if (brandList == null) {
                    return;
                }
                // The current choice goes along with the full list so the brand screen can mark
                // it. The answer returns with result code 100.
                mBrandsBundle.brand_id = brandID;
                mBrandsBundle.brand_name = add_air_pp.getText().toString();
                Intent brandIntent = new Intent(getApplicationContext(), SelectAirBrandActivity.class);
                brandIntent.putExtra("brandList", brandList);
                brandIntent.putExtra("brands", mBrandsBundle);
                startActivityForResult(brandIntent, 100);
                break;
            case R.id.add_air_rl5://控制模块
                if (plcsList == null) {
                    return;
                }
                // Controllers depend on the brand, so a brand must be picked first.
                if (brandID == -1) {
                    Toast.makeText(AddAirDeviceActivity.this, R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                plcsListNew = new ArrayList<>();
                plcsListNew.clear();
                // Walks the brand's ids in order and, for each, scans the full list for matching
                // plc_id values. For example, with brandPlc {7: [3, 50]} and plcsList ids [50, 3,
                // 9], brand 7 yields the controllers with ids 3 then 50, in the brand's order.
                List<Integer> listPlc = brandPlc.get(brandID);
                for (int i = 0; i < listPlc.size(); i++) {
                    int plcId = listPlc.get(i);
                    for (int k = 0; k < plcsList.size(); k++) {
                        if (plcId == plcsList.get(k).plc_id) {
                            plcsListNew.add(plcsList.get(k));
                        }
                    }
                }

                showNewSingleDialogForPlcs(plcsListNew);
                break;
            // The model row needs a brand and the network. It fetches that brand's models as
            // request type 1, and success then opens the model screen.
            case R.id.add_air_rl6:
                if (brandID == -1) {
                    Toast.makeText(AddAirDeviceActivity.this, R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetWorkUtils.isNetworkAvailable(AddAirDeviceActivity.this)) {
                    Toast.makeText(AddAirDeviceActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                getModleByBrand(brandID);
                break;
            case R.id.add_air_rl13://冷却方式
                // The cooling choices are built here rather than taken from the server: id 0 is
                // air cooling and id 1 is water cooling, which matches how parseData turns
                // coolDown back into text.
                SampleBean1 bena1 = new SampleBean1();
                SampleBean1 bena2 = new SampleBean1();
                bena1.id = 0;
                bena1.name = getResources().getString(R.string.wind_cold);
                bena2.id = 1;
                bena2.name = getResources().getString(R.string.water_cold);
                List<SampleBean1> lstString = new ArrayList<>();
                lstString.add(bena1);
                lstString.add(bena2);
                // type 1 tells the shared dialog to write the cooling field. type 2 below writes
                // the sealing field.
                showNewSingleDialog(lstString, 1);
                break;
            case R.id.add_air_rl14://是否封存
                if (fcList == null || fcList.size() == 0) {
                    return;
                }
                showNewSingleDialog(fcList, 2);
                break;
            case R.id.add_air_rl_dk://电控
                if (nodeList == null || nodeList.size() == 0) {

                    return;
                }
                showNewSingleDialogForNode(nodeList);
                break;


            case R.id.add_air_newrl2://周期运行时间（秒）
                Intent addNewEdit2 = new Intent(this, SingleInputActivity.class);
                addNewEdit2.putExtra("input_type", 35);
                addNewEdit2.putExtra("input_content", add_air_et_new2.getText().toString().trim());
                startActivityForResult(addNewEdit2, 35);
                break;
            case R.id.add_air_newrl3://空载期运行时间（秒）
                Intent addNewEdit3 = new Intent(this, SingleInputActivity.class);
                addNewEdit3.putExtra("input_type", 36);
                addNewEdit3.putExtra("input_content", add_air_et_new3.getText().toString().trim());
                startActivityForResult(addNewEdit3, 36);
                break;
            case R.id.add_air_newrl4://CT参数
                Intent addNewEdit4 = new Intent(this, SingleInputActivity.class);
                addNewEdit4.putExtra("input_type", 37);
                addNewEdit4.putExtra("input_content", add_air_et_new4.getText().toString().trim());
                startActivityForResult(addNewEdit4, 37);
                break;
            case R.id.add_air_newrl5://PT参数
                Intent addNewEdit5 = new Intent(this, SingleInputActivity.class);
                addNewEdit5.putExtra("input_type", 38);
                addNewEdit5.putExtra("input_content", add_air_et_new5.getText().toString().trim());
                startActivityForResult(addNewEdit5, 38);
                break;
            case R.id.add_air_newrl6://阈值电流参数
                // The threshold current value has a default that clearFentevikData restores, so
                // the user is asked to confirm before the input screen opens with request code 39.
                final AlertDialogCustom ad = new AlertDialogCustom(this);
                ad.setTitleVisible(View.GONE);
                ad.setMessage(getString(R.string.pls_no_mod));
                ad.setPositiveButton(getString(R.string.mod), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                        Intent addNewEdit6 = new Intent(AddAirDeviceActivity.this, SingleInputActivity.class);
                        addNewEdit6.putExtra("input_type", 39);
                        addNewEdit6.putExtra("input_content", add_air_et_new6.getText().toString().trim());
                        startActivityForResult(addNewEdit6, 39);
                    }
                });
                ad.setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
                break;
            case R.id.actionbar_back://返回按钮
                // Leaving always goes through the exit dialog, the same path the hardware back key
                // takes in onKeyDown.
                CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
                break;
            case R.id.actionbar_save2://保存按钮
                //基本信息
                if (TextUtils.isEmpty(add_air_et_name.getText().toString().trim())) {
                    Toast.makeText(this, R.string.input_device_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(add_air_et_gl.getText().toString().trim())) {
                    Toast.makeText(this, R.string.input_power, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(add_air_et_dy.getText().toString().trim())) {
                    Toast.makeText(this, R.string.input_voltage, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A brand passes if either an id was picked or the brand text is non-empty.
                if (brandID == -1 && TextUtils.isEmpty(add_air_pp.getText())) {
                    Toast.makeText(this, R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (industryID == 0) {
                    Toast.makeText(this, R.string.input_industry, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Controller 50 needs all six custom fields. The first uses the power message,
                // since its text mirrors the device power.
                if (plcID == 50) {//自定义控制器
                    if (TextUtils.isEmpty(add_air_et_new1.getText().toString().trim())) {
                        Toast.makeText(this, R.string.input_power, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(add_air_et_new2.getText().toString().trim())) {
                        Toast.makeText(this, R.string.input_current_run_time, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(add_air_et_new3.getText().toString().trim())) {
                        Toast.makeText(this, R.string.input_current_load_time, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(add_air_et_new4.getText().toString().trim())) {
                        Toast.makeText(this, R.string.input_c_t, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(add_air_et_new5.getText().toString().trim())) {
                        Toast.makeText(this, R.string.input_p_t, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(add_air_et_new6.getText().toString().trim())) {
                        Toast.makeText(this, R.string.input_threshold_current_ratio, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //上传空压机数据
                saveAirMod();

                break;
        }
    }


    /**
     * Request type 1. Its reply is handled in success, which opens the model screen rather than a
     * dialog.
     */
    private void getModleByBrand(int brandid) {
        Map<String, String> data = new HashMap<>();

        data.put("brand_id", String.valueOf(brandid));
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_GETMODLE, data, 1, this);
    }

    /**
     * 清除自定义控制器的数据
     */
    private void clearFentevikData() {
        // The motor power field is left alone because it mirrors the device power.
        add_air_et_new2.setText("");
        add_air_et_new3.setText("");
        add_air_et_new4.setText("");
        add_air_et_new5.setText("");
        // The threshold field is reset to its default text, not blanked, so it still passes the
        // empty check on save.
        add_air_et_new6.setText("1.2889");
    }

    /**
     * Called only from success with type 0. The JSON is parsed twice: first into the common
     * envelope to read code, then into the full bean when code is 0.
     */
    private void parseData(String s) {
        CommonRespBean commonRespBean = JSON.parseObject(s, CommonRespBean.class);
        // Any non-zero code shows the server message and closes the screen, since the form cannot
        // work without its lists.
        if (commonRespBean.code == 0) {
            AddAirDeviceBean addDeviceBean = JSON.parseObject(s, AddAirDeviceBean.class);
            // New list objects each time, so a repeated response replaces the old lists instead of
            // adding to them.
            industryList = new ArrayList<>();//行业
            fcList = new ArrayList<>();//封存
            nodeList = new ArrayList<>();//电控
            brandList = new ArrayList<>();//品牌
            plcsList = new ArrayList<>();//控制模块
            brandPlc = new HashMap<>();//品牌所属的控制器

            industryList.addAll(addDeviceBean.data.industry);
            fcList.addAll(addDeviceBean.data.fc);
            nodeList.addAll(addDeviceBean.data.nodeList);
            // Defaults the electric-control node to the first entry. In edit mode it is
            // overwritten with the stored node further down.
            if (nodeList != null && nodeList.size() > 0) {
                add_air_dk.setText(nodeList.get(0).name);
                nodeNum = nodeList.get(0).NodeNum;
            }


            brandList.addAll(addDeviceBean.data.brands);
            plcsList.addAll(addDeviceBean.data.plcs);
            brandPlc.putAll(addDeviceBean.data.brandPlc);
            // Industry also defaults to the first entry, which is why industryID is never 0 after
            // a successful load.
            add_air_hy.setText(industryList.get(0).industry);
            industryID = industryList.get(0).id;
            if (is_edit == 1) {
                add_air_et_sn.setText(addDeviceBean.data.info.pSn);
                add_air_et_name.setText(addDeviceBean.data.info.pName);
                add_air_username.setText(addDeviceBean.data.info.pUser);
                pUserID = addDeviceBean.data.info.pUserID;
                add_air_kyz.setText(addDeviceBean.data.info.pStation);
                add_air_scanname.setText(addDeviceBean.data.info.cSn);
                add_air_hy.setText(addDeviceBean.data.info.industryName);
                industryID = addDeviceBean.data.info.industryID;

                add_air_pp.setText(addDeviceBean.data.info.brandName);
                // A stored brand id of 0 becomes 151, so a record saved with a free-text brand
                // comes back under that id and keeps its name in brandName.
                brandID = addDeviceBean.data.info.brandID == 0 ? 151 : addDeviceBean.data.info.brandID;
                brandDiy = addDeviceBean.data.info.brandDiy;
                // 1 ^ 1 is 0 and 1 ^ 0 is 1, so type is 0 when brandDiy is empty and 1 when the
                // record has a free-text brand.
                mBrandsBundle.type = TextUtils.isEmpty(brandDiy) ? 1 ^ 1 : 1 ^ 0;

                add_air_kzq.setText(addDeviceBean.data.info.plcName);
                plcID = addDeviceBean.data.info.plcID;
                //解析自定义控制器信息
                if (plcID == 50) {
                    fentevik_content.setVisibility(View.VISIBLE);
                    add_air_et_new1.setText(String.valueOf(addDeviceBean.data.info.ratedPower));//功率也会随着设备功率改变
                    add_air_et_new2.setText(addDeviceBean.data.info.time1);
                    add_air_et_new3.setText(addDeviceBean.data.info.time2);
                    add_air_et_new4.setText(addDeviceBean.data.info.current_ratio);
                    add_air_et_new5.setText(addDeviceBean.data.info.voltage_ratio);
                    add_air_et_new6.setText(addDeviceBean.data.info.threshold_current_ratio);
                } else {
                    fentevik_content.setVisibility(View.GONE);
                }
                add_air_xh.setText(addDeviceBean.data.info.modelName);
                modleID = addDeviceBean.data.info.modelID;
                add_air_et_gl.setText(String.valueOf(addDeviceBean.data.info.ratedPower));
                add_air_et_dy.setText(String.valueOf(addDeviceBean.data.info.ratedVoltage));
                add_air_et_yl.setText(String.valueOf(addDeviceBean.data.info.ratedPressure));
                add_air_et_zs.setText(String.valueOf(addDeviceBean.data.info.ratedSpeed));
                add_air_et_ll.setText(String.valueOf(addDeviceBean.data.info.capacity));
                add_air_ccrq.setText(addDeviceBean.data.info.madeDate);
                coolDownID = addDeviceBean.data.info.coolDown;

                // Only 0 means air cooling here; any other stored value is shown as water cooling.
                if (coolDownID == 0) {
                    add_air_lqfs.setText(getResources().getString(R.string.wind_cold));
                } else {
                    add_air_lqfs.setText(getResources().getString(R.string.water_cold));
                }
                fcID = addDeviceBean.data.info.isFc;
                add_air_fc.setText(addDeviceBean.data.info.fcName);
                add_air_dk.setText(addDeviceBean.data.info.nodeName);
                nodeNum = addDeviceBean.data.info.nodeNum;
            }
        } else {
            Toast.makeText(AddAirDeviceActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * 上传压缩机数据
     */
    private void saveAirMod() {
        // Shows progress and disables save before the request, so a second tap cannot send the
        // form twice. success, error and failure each turn save back on.
        if (myProgressBar != null)
            myProgressBar.showProgress(getString(R.string.submiting));
        // The localized name of the "other" brand entry, compared against the brand text below.
        String other = getString(R.string.other);
        CommonUtils.canClick(this, save, false);

        Map<String, String> map = new HashMap<>();
        if (is_edit != 0) {
            map.put("id", String.valueOf(id));
        }
        if (!TextUtils.isEmpty(add_air_et_sn.getText().toString().trim())) {
            map.put("pSn", add_air_et_sn.getText().toString().trim());
        }
        map.put("pName", add_air_et_name.getText().toString().trim());
        //如果选择的是其他，就存品牌。反之，存品牌id
        if (brandID == 151 && !other.equals(add_air_pp.getText().toString())) {
            map.put("brandDiy", add_air_pp.getText().toString());
        } else {
            map.put("brandID", String.valueOf(brandID));
        }

        map.put("industryID", String.valueOf(industryID));
        map.put("ratedPower", add_air_et_gl.getText().toString().trim());
        map.put("ratedVoltage", add_air_et_dy.getText().toString().trim());
        map.put("coolDown", String.valueOf(coolDownID));
        map.put("isFc", String.valueOf(fcID));
        if (pUserID != 0) {
            map.put("pUserID", String.valueOf(pUserID));
        }
        if (!TextUtils.isEmpty(add_air_scanname.getText().toString().trim())) {
            map.put("cSn", add_air_scanname.getText().toString().trim());
        }
        // Model is three-way: -1 sends nothing, 0 sends the shown text as modelDiy, and any other
        // id is sent as modelID.
        if (modleID != -1) {
            if (modleID != 0) {
                map.put("modelID", String.valueOf(modleID));
            } else {
                map.put("modelDiy", add_air_xh.getText().toString());
            }
        }
        if (plcID != 0) {
            map.put("plcID", String.valueOf(plcID));
        }
        if (nodeNum != 0) {
            map.put("NodeNum", String.valueOf(nodeNum));
        }

        // The optional fields are added only when they are non-empty after trimming, so a blank
        // field is left out of the request rather than sent as an empty string.
        if (!TextUtils.isEmpty(add_air_et_yl.getText().toString().trim())) {
            map.put("ratedPressure", add_air_et_yl.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(add_air_et_zs.getText().toString().trim())) {
            map.put("ratedSpeed", add_air_et_zs.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(add_air_et_ll.getText().toString().trim())) {
            map.put("capacity", add_air_et_ll.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(add_air_ccrq.getText().toString().trim())) {
            map.put("madeDate", add_air_ccrq.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(add_air_kyz.getText().toString().trim())) {
            map.put("pStation", add_air_kyz.getText().toString().trim());
        }
        // The five custom values are sent only for controller 50. Motor power is not sent
        // separately, because it is the same value as ratedPower.
        if (plcID == 50) {//自定义控制模块
            map.put("time1", add_air_et_new2.getText().toString().trim());
            map.put("time2", add_air_et_new3.getText().toString().trim());
            map.put("current_ratio", add_air_et_new4.getText().toString().trim());
            map.put("voltage_ratio", add_air_et_new5.getText().toString().trim());
            map.put("threshold_current_ratio", add_air_et_new6.getText().toString().trim());
        }

        // Request type 2. Its success branch broadcasts the list refresh and closes the screen.
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_SAVE, map, 2, this);

    }

    /**
     * 显示单选框
     */
    private void showNewSingleDialogForIndustry(final List<SampleBean2> list) {
        // Each call inflates a new list view and a new bottom dialog. Picking a row stores the
        // industry name and id and closes the dialog.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog = CommonUtils.createBottomDialog(this, view);

        ListView lv = (ListView) view.findViewById(R.id.single_lv);
        lv.setAdapter(new SingleSelectAdapterForIndustry(this, list));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                add_air_hy.setText(list.get(i).industry);
                industryID = list.get(i).id;
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * 显示单选框
     */
    private void showNewSingleDialogForBrands(final List<AddAirDeviceBean.AddFlowDevice.Brands> list) {
        // Works like the industry dialog, but stores the brand name and id without clearing the
        // model or controller the way the brand-screen result does.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog2 = CommonUtils.createBottomDialog(this, view);

        ListView lv = (ListView) view.findViewById(R.id.single_lv);
        lv.setAdapter(new SingleSelectAdapterForBrands(this, list));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                add_air_pp.setText(list.get(i).brand_name);
                brandID = list.get(i).brand_id;
                mDialog2.dismiss();
            }
        });
        mDialog2.show();
    }

    /**
     * 显示单选框
     */
    private void showNewSingleDialogForModle(final List<AirModleBean.AirModle> list) {
        // Stores the model name and id from the tapped row. A chosen id of 0 would be sent as
        // modelDiy with this name.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog3 = CommonUtils.createBottomDialog(this, view);

        ListView lv = (ListView) view.findViewById(R.id.single_lv);
        lv.setAdapter(new SingleSelectAdapterForAirModle(this, list));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                add_air_xh.setText(list.get(i).model_name);
                modleID = list.get(i).model_id;
                mDialog3.dismiss();
            }
        });
        mDialog3.show();
    }

    /**
     * 显示控制器的单选框
     */
    private void showNewSingleDialogForPlcs(final List<AddAirDeviceBean.AddFlowDevice.Plcs> list) {
        // Shows the brand-filtered controllers. Any pick clears the custom fields; controller 50
        // then shows the panel, and every other controller hides it.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog4 = CommonUtils.createBottomDialog(this, view);

        ListView lv = (ListView) view.findViewById(R.id.single_lv);
        lv.setAdapter(new SingleSelectAdapterForPlcs(this, list));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                add_air_kzq.setText(list.get(i).plc_name);
                plcID = list.get(i).plc_id;
                if (plcID == 50) {
                    fentevik_content.setVisibility(View.VISIBLE);
                    clearFentevikData();
                } else {
                    clearFentevikData();
                    fentevik_content.setVisibility(View.GONE);
                }
                mDialog4.dismiss();
            }
        });
        mDialog4.show();
    }

    /**
     * 电控
     */
    private void showNewSingleDialogForNode(final List<AddAirDeviceBean.AddFlowDevice.Node> list) {
        // Stores the node's name and NodeNum. NodeNum 0 means the value is left out when saving.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog5 = CommonUtils.createBottomDialog(this, view);

        ListView lv = (ListView) view.findViewById(R.id.single_lv);
        lv.setAdapter(new SingleSelectAdapterForNode(this, list));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                add_air_dk.setText(list.get(i).name);
                nodeNum = list.get(i).NodeNum;

                mDialog5.dismiss();
            }
        });
        mDialog5.show();
    }

    /**
     * 显示冷却方式和是否封存的单选框
     */
    private void showNewSingleDialog(final List<SampleBean1> list, final int type) {
        // One dialog serves two lists. type 1 writes cooling and type 2 writes sealing; any other
        // type only closes the dialog.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        mDialog4 = CommonUtils.createBottomDialog(this, view);

        ListView lv = (ListView) view.findViewById(R.id.single_lv);
        lv.setAdapter(new SingleSelectAdapter(this, list));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (type == 1) {
                    add_air_lqfs.setText(list.get(i).name);
                    coolDownID = list.get(i).id;
                } else if (type == 2) {
                    add_air_fc.setText(list.get(i).name);
                    fcID = list.get(i).id;
                }

                mDialog4.dismiss();
            }
        });
        mDialog4.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The exit dialog is shown in place of the default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the activity does not close until the dialog
            // says so.
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches on result code, not request code. 100 to 103 are the brand, user, scan and model
        // answers, and 2032 and up are SingleInputActivity answers.
        switch (resultCode) {
            case 100://品牌
                AddAirDeviceBean.AddFlowDevice.Brands brands = (AddAirDeviceBean.AddFlowDevice.Brands) data.getSerializableExtra("brand");
                if (brands == null) {
                    Toast.makeText(getApplicationContext(), R.string.input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                add_air_pp.setText(brands.brand_name);
                brandID = brands.brand_id;
                mBrandsBundle.type = brands.type;
                //刷新控制器
                modleID = -1;
                plcID = 0;
                add_air_xh.setText("");
                add_air_kzq.setText("");
                if (fentevik_content.getVisibility() == View.VISIBLE) {//之前选择的自定义控制器先清除数据和隐藏布局
                    clearFentevikData();
                    fentevik_content.setVisibility(View.GONE);
                }
                break;
            case 101://用户
                // A missing id extra falls back to 0, which leaves pUserID out of the save
                // request.
                pUserID = data.getIntExtra("select_user_id", 0);
                String userName = data.getStringExtra("select_user_name");
                add_air_username.setText(userName);
                break;
            case 102://扫描
                String resultScan = data.getStringExtra("scan_result");
                add_air_scanname.setText(resultScan);
                break;
            case 103://型号
                AirModleBean.AirModle airModle = (AirModleBean.AirModle) data.getSerializableExtra("airModel");
                if (airModle == null) {
                    Toast.makeText(getApplicationContext(), R.string.input_model, Toast.LENGTH_SHORT).show();
                    return;
                }
                add_air_xh.setText(airModle.model_name);
                modleID = airModle.model_id;
                break;
            case 2032://kyz
                // A null Intent ends the method with the field unchanged. The same guard is
                // repeated for each text result below.
                if (data == null) return;
                String kyz = data.getStringExtra("complete_content");
                add_air_kyz.setText(kyz);
                break;
            case 2033: //电机功率单位
                if (data == null) return;
                String gl = data.getStringExtra("complete_content");
                add_air_et_gl.setText(gl);
                add_air_et_new1.setText(gl);
                break;
            case 2035://周期运行时间（秒）
                if (data == null) return;
                String a1 = data.getStringExtra("complete_content");
                add_air_et_new2.setText(a1);
                break;
            case 2036://空载期运行时间（秒）
                if (data == null) return;
                String a2 = data.getStringExtra("complete_content");
                add_air_et_new3.setText(a2);
                break;
            case 2037://CT参数
                if (data == null) return;
                String a3 = data.getStringExtra("complete_content");
                add_air_et_new4.setText(a3);
                break;
            case 2038://PT参数
                if (data == null) return;
                String a4 = data.getStringExtra("complete_content");
                add_air_et_new5.setText(a4);
                break;
            case 2039://阈值电流参数
                if (data == null) return;
                String a5 = data.getStringExtra("complete_content");
                add_air_et_new6.setText(a5);
                break;
            case 2040://电压
                if (data == null) return;
                String dy = data.getStringExtra("complete_content");
                add_air_et_dy.setText(dy);
                break;
            case 2041://压力
                if (data == null) return;
                String yl = data.getStringExtra("complete_content");
                add_air_et_yl.setText(yl);
                break;
            case 2042://转速
                if (data == null) return;
                String zs = data.getStringExtra("complete_content");
                add_air_et_zs.setText(zs);
                break;
            case 2043://流量
                if (data == null) return;
                String ll = data.getStringExtra("complete_content");
                add_air_et_ll.setText(ll);
                break;
            case 2044://控制器名称
                if (data == null) return;
                String name = data.getStringExtra("complete_content");
                add_air_scanname.setText(name);
                break;
            case 2050: //设备名称
                if (data == null)
                    return;
                String content = data.getStringExtra("complete_content");
                add_air_et_name.setText(content);
                break;
            case 2051: //sn
                if (data == null)
                    return;
                String sn = data.getStringExtra("complete_content");
                add_air_et_sn.setText(sn);
                break;


        }
    }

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
     * Request code for the runtime permission prompt, matched in onRequestPermissionsResult.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    @TargetApi(23)
    private void getPersimmions() {
        // Only the camera is requested. If it is already granted, the scanner opens with request
        // code 200.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(AddAirDeviceActivity.this, QRCodeActivity.class);
                startActivityForResult(intent, 200);
            } else {
                Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * 所有权限检查之后的回调
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults[0] is the camera result, since the camera is the only permission ever put
        // in the request. A denial only shows a toast and leaves the form open.
        if (requestCode == SDK_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(AddAirDeviceActivity.this, QRCodeActivity.class);
                startActivityForResult(intent, 200);
            } else {
                Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void success(int type, String contents) {
        // type is the int passed to HttpUtils: 0 is the form load, 1 is the models of a brand, 2
        // is the save.
        switch (type) {
            case 0:
                parseData(contents);
                break;
            case 1:
                AirModleBean airModleBean = JSON.parseObject(contents, AirModleBean.class);
                // Packs the current model so SelectAirModelActivity can mark it. The answer
                // returns with result code 103.
                AirModleBean.AirModle airModle = new AirModleBean.AirModle();//当前的
                airModle.model_id = modleID;
                airModle.model_name = add_air_xh.getText().toString();
                Intent intentModel = new Intent(getApplicationContext(), SelectAirModelActivity.class);
                intentModel.putExtra("airModelList", airModleBean.data);
                intentModel.putExtra("airModel", airModle);
                startActivityForResult(intentModel, 100);
                break;
            case 2:
                myProgressBar.hideProgress();
                // Tells any registered receiver, such as the compressor list, to reload before
                // this screen closes.
                Intent updateAirListIntent = new Intent(ReceiverActionUtils.UPDATE_AIRLIST_ACTION);
                sendBroadcast(updateAirListIntent);
                if (is_edit == 0) {
                    Toast.makeText(AddAirDeviceActivity.this, R.string.add_success, Toast.LENGTH_SHORT).show();
                } else {
                    // Only edit mode sets RESULT_OK, so a caller that opened this screen for an
                    // edit can tell a saved change from a cancel.
                    setResult(RESULT_OK);
                    Toast.makeText(AddAirDeviceActivity.this, R.string.mod_success, Toast.LENGTH_SHORT).show();
                }
                CommonUtils.canClick(this, save, true);
                finish();
                break;
        }
    }

    @Override
    public void error(int errorCode) {
        // Hides progress and turns save back on for every error code, so the user can try again.
        myProgressBar.hideProgress();
        CommonUtils.canClick(this, save, true);

        // A 404 clears the stored mobile value, opens the login screen and closes this form.
        if (errorCode == 404) {
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    @Override
    public void failure() {
        // Puts the form back the same way as error, but keeps the user on this screen.
        myProgressBar.hideProgress();
        CommonUtils.canClick(this, save, true);
    }
}

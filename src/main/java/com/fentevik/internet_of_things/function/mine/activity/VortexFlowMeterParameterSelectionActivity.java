/*
 * Collects a pipe inner diameter and a working pressure, asks the tool/checkmode endpoint for the
 * matching vortex flowmeter ranges, and shows them in three result rows. The first tap on the
 * diameter field fetches the allowed diameters from tool/calibrelist and builds a bottom dialog
 * from them; later taps reopen that same dialog, held in mDialog. The diameter picked in the
 * dialog is written into tvPipeDiameter, and submit reads it back from there together with the
 * pressure text. Only the submit request shows the progress bar, and each result row is shown or
 * hidden per response by whether its range is present.
 */
package com.fentevik.internet_of_things.function.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.mine.adapter.CalibreListAdapter;
import com.fentevik.internet_of_things.function.mine.bean.CalibreListBean;
import com.fentevik.internet_of_things.function.mine.bean.FlowMeterParameterSelection;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 涡街参数选择页
 */

public class VortexFlowMeterParameterSelectionActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tvPipeDiameter)
    private TextView tvPipeDiameter;//管道内经
    @ViewInject(R.id.etPress)
    private EditText etPress;//工作压力
    @ViewInject(R.id.btnSubmit)
    private TextView btnSubmit;//提交
    @ViewInject(R.id.llWorkingConditionRate)
    private LinearLayout llWorkingConditionRate;
    @ViewInject(R.id.tvWorkingConditionRate)
    private TextView tvWorkingConditionRate;//工况速度
    @ViewInject(R.id.llWorkingConditionFlow)
    private LinearLayout llWorkingConditionFlow;
    @ViewInject(R.id.tvWorkingConditionFlow)
    private TextView tvWorkingConditionFlow;//工况流量
    @ViewInject(R.id.llStandardFlow)
    private LinearLayout llStandardFlow;
    @ViewInject(R.id.tvStandardFlow)
    private TextView tvStandardFlow;//标况流量

    /**
     * Created in initView and shown only around the checkmode request; every callback path of that
     * request hides it, including the exception path.
     */
    private MyProgressBar myProgressBar;
    /**
     * Stays null until a calibre list arrives with a non-null list, so a failed or empty fetch
     * makes the next diameter tap fetch again.
     */
    private Dialog mDialog;
    /**
     * Page name for the paired analytics start and end calls in onResume and onPause.
     */
    private final static String TAG = VortexFlowMeterParameterSelectionActivity.class.getSimpleName();



    @Override
    protected int getLayoutId() {
        return R.layout.activity_vortex_params;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(getString(R.string.vortex_flowmeter_parameter_selection));
        // Created once here and reused for every submit.
        myProgressBar = new MyProgressBar(this);
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    @OnClick({R.id.iv_back,R.id.tvPipeDiameter,R.id.btnSubmit,R.id.etPress})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;

            //选择管道内径
            case R.id.tvPipeDiameter:
                // The dialog is built lazily: the first tap only starts the network fetch, and the
                // dialog appears when the response arrives.
                if(mDialog == null){
                    getCalibreList();
                }  else {
                    mDialog.show();
                }

                break;

            // A tap on the pressure field takes no action in this handler.
            case R.id.etPress:
                break;

            case R.id.btnSubmit:
                // Pressure is checked before the diameter, so with both empty only the pressure
                // prompt appears, and the keyboard is hidden only once a pressure has been typed.
                if(TextUtils.isEmpty(etPress.getText())){
                    Toast.makeText(getApplicationContext(),getString(R.string.pls_input_press),Toast.LENGTH_SHORT).show();
                    return;
                }
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etPress.getWindowToken(), 0);
                if(TextUtils.isEmpty(tvPipeDiameter.getText())){
                    Toast.makeText(getApplicationContext(),getString(R.string.pls_sel_pipdiameter),Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // From this screen type is "1" and extend_type is null; diameter is whatever
                    // text the dialog placed in tvPipeDiameter.
                    getData("1",tvPipeDiameter.getText().toString(),null,etPress.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
    /**
     *
     * @param diameter   管道内径
     * @param press 工作压力
     */
    private void getData(String type,String diameter,String extend_type,String press) {
        // The request map gets all four keys even when a value is null, since HashMap accepts null
        // values.
        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        Map<String, String> map = new HashMap<>();
        map.put("type",type);
        map.put("diameter",diameter);
        map.put("extend_type",extend_type);
        map.put("press",press);
        // The response is parsed twice: first into CommonRespBean to read code and msg, then, only
        // when code is 0, into FlowMeterParameterSelection for the ranges.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "tool/checkmode", UrlConfig.BASE_URL + "tool/checkmode?", map, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String re) {
                try {
                    // Hidden before parsing, so the bar goes away even when the body is null or
                    // the code is non-zero.
                    myProgressBar.hideProgress();

                    CommonRespBean commonRespBean = JSON.parseObject(re, CommonRespBean.class);
                    if (commonRespBean == null) {
                        return;
                    }
                    if (commonRespBean.code == 0) {
                        FlowMeterParameterSelection flowMeterParameterSelection = JSON.parseObject(re, FlowMeterParameterSelection.class);
                        if (flowMeterParameterSelection.code == 0) {
                            // With no data the method returns without touching the rows, so
                            // results from an earlier submit stay on screen.
                            if (flowMeterParameterSelection.data == null) {
                                return;
                            }

                            // Each range is rendered as min, a double em-dash, max, a space and
                            // the unit; for example min 5, max 40, unit m/s gives "5——40 m/s".
                            if(flowMeterParameterSelection.data.speed != null){
                                llWorkingConditionRate.setVisibility(View.VISIBLE);
                                tvWorkingConditionRate.setText(flowMeterParameterSelection.data.speed.min
                                        +"——"+flowMeterParameterSelection.data.speed.max + " "+flowMeterParameterSelection.data.speed.unit );
                            } else {
                                llWorkingConditionRate.setVisibility(View.GONE);
                            }

                            // The row bound to tvWorkingConditionFlow displays data.standard.
                            if(flowMeterParameterSelection.data.standard != null) {
                                llWorkingConditionFlow.setVisibility(View.VISIBLE);
                                tvWorkingConditionFlow.setText(flowMeterParameterSelection.data.standard.min
                                        + "——" + flowMeterParameterSelection.data.standard.max+" "+flowMeterParameterSelection.data.standard.unit );
                            } else {
                                llWorkingConditionFlow.setVisibility(View.GONE);
                            }

                            // The row bound to tvStandardFlow displays data.flow, which holds up
                            // to two ranges, hour and min.
                            if(flowMeterParameterSelection.data.flow != null){
                                llStandardFlow.setVisibility(View.VISIBLE);
                                // Built as the hour range plus a newline, then the min range; with
                                // only hour set the text ends in a newline, and with both null the
                                // row stays visible with empty text.
                                String result = "";
                                if(flowMeterParameterSelection.data.flow.hour != null){
                                    result = flowMeterParameterSelection.data.flow.hour.min
                                            + "——" + flowMeterParameterSelection.data.flow.hour.max+" "+flowMeterParameterSelection.data.flow.hour.unit+"\n";
                                }

                                if(flowMeterParameterSelection.data.flow.min != null){
                                    result += flowMeterParameterSelection.data.flow.min.min
                                            + "——" + flowMeterParameterSelection.data.flow.min.max+" "+flowMeterParameterSelection.data.flow.min.unit;
                                }

                                tvStandardFlow.setText(result);
                            } else {
                                llStandardFlow.setVisibility(View.GONE);
                            }

                        } else {
                            // Reached when the second parse reports a non-zero code; the message
                            // shown still comes from the first parse.
                            Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception from parsing or view updates is logged and swallowed, leaving
                    // the rows as they were.
                    myProgressBar.hideProgress();
                    e.printStackTrace();
                }

            }

            @Override
            public void error(int code) {
                // Network errors and failures only hide the bar; no message is shown.
                myProgressBar.hideProgress();

            }

            @Override
            public void failure() {
                myProgressBar.hideProgress();

            }
        });
    }

    private void getCalibreList() {
        // The diameter list is requested with no parameters and no progress bar; error and failure
        // are silent, so the user sees nothing and can tap again.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "tool/calibrelist", UrlConfig.BASE_URL + "tool/calibrelist?", null, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String re) {
                try {
                    CommonRespBean commonRespBean = JSON.parseObject(re, CommonRespBean.class);
                    if (commonRespBean == null) {
                        return;
                    }
                    if (commonRespBean.code == 0) {
                        // Parsed a second time into CalibreListBean to reach data.list; a null
                        // data shows no dialog and leaves mDialog null.
                        CalibreListBean calibreListBean = JSON.parseObject(re, CalibreListBean.class);
                        if (calibreListBean == null) {
                            return;
                        }
                        if (calibreListBean.code == 0) {
                            if(calibreListBean.data != null){
                                showCalibreListDialog(calibreListBean.data.list);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), calibreListBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(int code) {

            }

            @Override
            public void failure() {

            }
        });
    }
    /**
     * 弹出选择管径的BottomDialog
     */
    private void showCalibreListDialog(final List<String> list) {
        // Returning here leaves mDialog null, so the next tap on the diameter field requests the
        // list again.
        if (list == null) {
            return;
        }
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        // Stored before the item listener is attached, and the listener dismisses this same
        // dialog; later taps reuse it with the list captured here.
        mDialog = CommonUtils.createBottomDialog(this, v);
        ListView lv = (ListView) v.findViewById(R.id.single_lv);
        CalibreListAdapter adapter = new CalibreListAdapter(this, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry's text is what submit later sends as the diameter.
                tvPipeDiameter.setText(list.get(position));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

}

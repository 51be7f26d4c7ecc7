/*
 * Asks the server to compute a flow figure from a pressure, a pipe diameter and one input value.
 * mInputType picks the direction. When it is false, the input is sent as speed and the result is
 * standard flow. When it is true, the input is sent as flow and the result is working-condition
 * speed. The toggle flips it, swaps the two unit labels and clears input and result. The diameter
 * is chosen from a bottom dialog whose list comes from tool/calibrelist on the first tap and is
 * reused afterwards. Submit validates the inputs, posts to tool/calculate and writes data.result
 * into the result view.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.mine.adapter.CalibreListAdapter;
import com.fentevik.internet_of_things.function.mine.bean.CalculateBean;
import com.fentevik.internet_of_things.function.mine.bean.CalibreListBean;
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

public class ParamsCalculateActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.etPress)
    private EditText etPress;
    @ViewInject(R.id.tvPipeDiameter)
    private TextView tvPipeDiameter;
    @ViewInject(R.id.etInputContent)
    private EditText etInputContent;
    @ViewInject(R.id.btnSubmit)
    private TextView btnSubmit;
    @ViewInject(R.id.tvResult)
    private TextView tvResult;
    @ViewInject(R.id.tvInputTitle)
    private TextView tvInputTitle;
    @ViewInject(R.id.tvResultTitle)
    private TextView tvResultTitle;

    /**
     * Used as the page name for Umeng page tracking in onResume and onPause.
     */
    private static final String TAG = ParamsCalculateActivity.class.getSimpleName();
    private MyProgressBar myProgressBar;
    /**
     * Stays null until a calibre list loads; tvPipeDiameter taps either fetch the list or reshow
     * this dialog.
     */
    private Dialog mDialog;
    private boolean mInputType = false;//false：输入工况速率，结果为标方流量；true：输入标方流量，结果为工况速率

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calculate_params;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(R.string.parameter_calculate);
        myProgressBar = new MyProgressBar(this);
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    @OnClick({R.id.iv_back, R.id.btnSubmit, R.id.tvPipeDiameter, R.id.ivCalculate, 2131231664})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvPipeDiameter:
                // On the first tap mDialog is null, so the list is fetched and the dialog is built
                // and shown when it arrives. Later taps reuse it without refetching, so the list
                // loads once per activity. If the fetch fails or returns no list, mDialog stays
                // null and the next tap tries again.
                if (mDialog == null) {
                    getCalibreList();
                } else {
                    mDialog.show();
                }
                break;
            case R.id.btnSubmit:
                // Checks run in the order pressure, diameter, input. The first empty one shows its
                // toast and returns, so only one message appears per tap.
                if (TextUtils.isEmpty(etPress.getText())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pls_input_press), Toast.LENGTH_SHORT).show();
                    return;
                }
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // This runs only once pressure is filled. A missing pressure returns above with
                // the keyboard still up.
                imm.hideSoftInputFromWindow(etPress.getWindowToken(), 0);
                if (TextUtils.isEmpty(tvPipeDiameter.getText())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pls_sel_pipdiameter), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etInputContent.getText())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pls_input_content), Toast.LENGTH_SHORT).show();
                    return;
                }
                calculate(tvPipeDiameter.getText().toString(), etPress.getText().toString(), etInputContent.getText().toString());
                break;
            case R.id.ivCalculate:
                // Example: starting from false, one tap makes it true, so the input label shows
                // standard flow and the result label shows working-condition speed; a second tap
                // restores both. Input and result are cleared so a value in the old unit is
                // neither sent nor shown under the new one.
                mInputType = !mInputType;
                etInputContent.setText("");
                tvResult.setText("");
                if (!mInputType) {
                    tvInputTitle.setText(getString(R.string.working_conditionrate_unit));
                    tvResultTitle.setText(getString(R.string.standardflow_unit));
                } else {
                    tvInputTitle.setText(getString(R.string.standardflow_unit));
                    tvResultTitle.setText(getString(R.string.working_conditionrate_unit));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so Umeng records time spent on this page.
        MobclickAgent.onPageStart(TAG);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * 请求服务端计算
     * dia:管径
     * v_pres:压力
     * invol:工况速率 或者 标方流量
     */
    private void calculate(String dia, String v_pres, String invol) {
        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        Map<String, String> params = new HashMap<>();
        params.put("diameter", dia);
        params.put("press", v_pres);
        // Exactly one of speed or flow is sent, chosen by mInputType at request time, so the
        // server can tell which way to convert.
        if (!mInputType) {
            params.put("speed", invol);
        }
        if (mInputType) {
            params.put("flow", invol);
        }
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "tool/calculate", UrlConfig.BASE_URL + "tool/calculate?", params, 0, new HttpCallBackListener() {
            @Override
            public void success(int statusCode, String body) {
                try {
                    // Hidden first inside the try, and again in the catch, so a parse error does
                    // not leave the spinner showing.
                    myProgressBar.hideProgress();
                    CommonRespBean commonRespBean = JSON.parseObject(body, CommonRespBean.class);
                    if (commonRespBean == null) {
                        return;
                    }

                    if (commonRespBean.code == 0) {
                        // The body is parsed twice: first into CommonRespBean to read code and
                        // msg, then into CalculateBean for the typed data.result.
                        CalculateBean calculateBean = JSON.parseObject(body, CalculateBean.class);
                        if (calculateBean.code == 0) {
                            if (calculateBean.data == null) {
                                return;
                            }
                            // String.valueOf works whatever type result has; no formatting or unit
                            // is added here.
                            tvResult.setText(String.valueOf(calculateBean.data.result));

                        } else {
                            Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    myProgressBar.hideProgress();
                    e.printStackTrace();
                }
            }


            @Override
            public void failure() {
                // Failures and error codes only hide the spinner, and the result view keeps its
                // previous content.
                myProgressBar.hideProgress();
            }

            @Override
            public void error(int code) {
                myProgressBar.hideProgress();
            }
        });
    }

    private void getCalibreList() {

        // The list request takes no parameters, so null is passed for the map.
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "tool/calibrelist", UrlConfig.BASE_URL + "tool/calibrelist?", null, 0, new HttpCallBackListener() {
            @Override
            public void success(int statusCode, String body) {
                try {
                    CommonRespBean commonRespBean = JSON.parseObject(body, CommonRespBean.class);
                    if (commonRespBean == null) {
                        return;
                    }
                    if (commonRespBean.code == 0) {
                        // Parsed a second time into CalibreListBean so data.list arrives as a list
                        // of strings.
                        CalibreListBean calibreListBean = JSON.parseObject(body, CalibreListBean.class);
                        if (calibreListBean == null) {
                            return;
                        }
                        if (calibreListBean.code == 0) {
                            if (calibreListBean.data == null) {
                                return;
                            }
                            showCalibreListDialog(calibreListBean.data.list);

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


            // Failure and error leave mDialog null with no message, so the user can tap the
            // diameter again to retry.
            @Override
            public void failure() {

            }

            @Override
            public void error(int code) {

            }
        });
    }

    private void showCalibreListDialog(final List<String> list) {
        // A null list returns before mDialog is assigned, so the next diameter tap fetches again.
        if (list == null) {
            return;
        }
        // Inflated with a null parent because the bottom dialog supplies the container.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_select_pw, null);
        // Assigned here so later taps reshow this same dialog and its list.
        mDialog = CommonUtils.createBottomDialog(this, view);
        ListView listView = view.findViewById(R.id.single_lv);
        CalibreListAdapter adapter = new CalibreListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen string becomes the shown diameter, which is the exact text that
                // calculate later sends as diameter.
                tvPipeDiameter.setText(list.get(position));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}

/*
 * Screen for choosing flow-meter parameters without a pressure input: the pressure row is hidden,
 * the user picks a pipe diameter from a bottom dialog filled from tool/calibrelist, and submit
 * sends type, diameter, extend type and the pressure field's text to tool/checkmode. The type
 * values arrive through newInstance from the bundle bean and are kept in fields until submit. The
 * returned flow range is written into the standard-flow row, while the working-condition rows are
 * hidden in initData and never shown. The picker dialog is built after the first successful list
 * load and reused after that.
 */
package com.fentevik.internet_of_things.function.mine.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fentevik.internet_of_things.function.crm.order.fragment.BaseFragment;
import com.fentevik.internet_of_things.function.mine.adapter.CalibreListAdapter;
import com.fentevik.internet_of_things.function.mine.bean.CalibreListBean;
import com.fentevik.internet_of_things.function.mine.bean.FlowMeterParameterSelection;
import com.fentevik.internet_of_things.function.mine.bean.ThermalFlowMeterParameterBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流量计选型参数项Fragment
 */
public class TFlowMeterParameterSelectionItemFragment extends BaseFragment {


    /**
     * Page name used for the analytics start and end calls in onResume and onPause.
     */
    private static final String TAG = TFlowMeterParameterSelectionItemFragment.class.getSimpleName();

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    /**
     * Reads a ThermalFlowMeterParameterBean stored under "bundleBean"; without a bundle or bean,
     * type and extend_type stay null and are sent as null parameters on submit.
     */
    public static BaseFragment newInstance(Bundle bundle) {
        TFlowMeterParameterSelectionItemFragment fragment = new TFlowMeterParameterSelectionItemFragment();

        if (bundle != null) {
            // Any other serializable type under this key makes the cast throw ClassCastException.
            ThermalFlowMeterParameterBean bean = (ThermalFlowMeterParameterBean) bundle.getSerializable("bundleBean");
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.title)) {
                    fragment.setTitle(bean.title);
                }

                // Kept for getData; the title is only set when the bean's title is not empty.
                fragment.type = bean.type;
                fragment.extend_type = bean.extend_type;
            }
        }

        return fragment;
    }

    /**
     * Sets force loading in the base class before handing the hint to it, on every visibility
     * change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Shares its layout with the pressure variant, which is why initData must hide the
        // pressure row here.
        View view = inflater.inflate(R.layout.fragment_thermal_params, null, false);
        ViewUtils.inject(this, view);
        // Created after injection; until then myProgressBar is null, which getData checks only
        // when showing progress.
        myProgressBar = new MyProgressBar(getContext());
        return view;
    }

    @Override
    protected void initData() {
        // Hiding the pressure row is the difference from the pressure variant; the submit path
        // here therefore has no pressure check.
        llPress.setVisibility(View.GONE);
        llWorkingConditionRate.setVisibility(View.GONE);
        llWorkingConditionFlow.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @OnClick({R.id.tvPipeDiameter, R.id.etPress, R.id.btnSubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etPress:
                break;
            // The keyboard is closed before any check, so it closes even when the diameter prompt
            // stops the submit.
            case R.id.btnSubmit://提交

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etPress.getWindowToken(), 0);


                // The diameter is the only required value; an empty text means nothing was chosen
                // in the dialog.
                if (TextUtils.isEmpty(tvPipeDiameter.getText())) {
                    Toast.makeText(getContext(), getString(R.string.pls_sel_pipdiameter), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Pressure is taken from the field as it is, so an empty field sends an empty
                // string.
                getData(type, tvPipeDiameter.getText().toString(), extend_type, etPress.getText().toString());

                break;
            case R.id.tvPipeDiameter://管径

                // Fetches the list while no dialog exists, which covers both the first tap and any
                // earlier load that failed; otherwise the existing dialog is reopened.
                if (mDialog == null) {
                    getCalibreList();
                } else {
                    mDialog.show();
                }

                break;
        }
    }


    private MyProgressBar myProgressBar;

    /**
     * Submits the four values to tool/checkmode and updates the standard-flow row from a code 0
     * response.
     */
    private void getData(String
                                 type, String
                                 diameter, String
                                 extendType, String
                                 press) {

        if (myProgressBar != null) {
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("diameter", diameter);
        params.put("extend_type", extendType);
        params.put("press", press);

        // The zero argument and log tag are passed through unchanged; the request data is only in
        // params.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "tool/checkmode", UrlConfig.BASE_URL + "tool/checkmode?", params, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String result) {
                try {
                    // Hiding first means a throw during parsing still leaves no progress spinner
                    // behind.
                    myProgressBar.hideProgress();
                    CommonRespBean respBaseBean = JSON.parseObject(result, CommonRespBean.class);
                    if (respBaseBean == null) {
                        return;
                    }
                    if (respBaseBean.code == 0) {
                        // Rewrites empty arrays for speed and standard into empty objects before
                        // parsing into the typed result, so those keys are read as objects.
                        FlowMeterParameterSelection bean = JSON.parseObject(result.replace("\"speed\":[]", "\"speed\":{}").replace("\"standard\":[]", "\"standard\":{}"), FlowMeterParameterSelection.class);
                        if (bean.code == 0) {
                            if (bean.data == null) {
                                return;
                            }
                            if (bean.data.flow != null) {
                                llStandardFlow.setVisibility(View.VISIBLE);
                                String value = null;
                                // The hourly range fills the first line and the per-minute range
                                // the second, e.g. 2, 20, m³/h and 0.03, 0.33, m³/min give "2——20
                                // m³/h" newline "0.03——0.33 m³/min".
                                if (bean.data.flow.hour != null) {
                                    value = bean.data.flow.hour.min + "——" + bean.data.flow.hour.max + " " + bean.data.flow.hour.unit + "\n";
                                }
                                if (bean.data.flow.min != null) {
                                    value += bean.data.flow.min.min + "——" + bean.data.flow.min.max + " " + bean.data.flow.min.unit;
                                }
                                tvStandardFlow.setText(value);
                            } else {
                                // With no flow block the row is hidden so an earlier result does
                                // not remain visible.
                                llStandardFlow.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(getContext(), respBaseBean.msg, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getContext(), respBaseBean.msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Errors from parsing or view updates only end the progress and print the
                    // trace; the user sees no message.
                    myProgressBar.hideProgress();
                    e.printStackTrace();
                }

            }


            @Override
            public void failure() {
                myProgressBar.hideProgress();
            }

            @Override
            public void error(int code) {
                myProgressBar.hideProgress();
            }

        });

    }

    @ViewInject(R.id.tvStandardFlow)
    private TextView tvStandardFlow;

    @ViewInject(R.id.tvWorkingConditionFlow)
    private TextView tvWorkingConditionFlow;

    @ViewInject(R.id.tvWorkingConditionRate)
    private TextView tvWorkingConditionRate;

    @ViewInject(R.id.btnSubmit)
    private TextView btnSubmit;

    @ViewInject(R.id.llPress)
    private LinearLayout llPress;

    @ViewInject(R.id.llStandardFlow)
    private LinearLayout llStandardFlow;

    @ViewInject(R.id.llWorkingConditionFlow)
    private LinearLayout llWorkingConditionFlow;

    @ViewInject(R.id.llWorkingConditionRate)
    private LinearLayout llWorkingConditionRate;

    @ViewInject(R.id.tvPipeDiameter)
    private TextView tvPipeDiameter;//点击有弹窗

    @ViewInject(R.id.etPress)
    private EditText etPress;

    private String type;
    private String extend_type;


    /**
     * 获取管径列表
     */
    private void getCalibreList() {

        // Requests the diameter list with no parameters; both the envelope and the list parse must
        // report code 0 before the dialog is built.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "tool/calibrelist", UrlConfig.BASE_URL + "tool/calibrelist?", null, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String result) {
                try {
                    CommonRespBean respBaseBean = JSON.parseObject(result, CommonRespBean.class);
                    if (respBaseBean == null) {
                        return;
                    }
                    if (respBaseBean.code == 0) {
                        CalibreListBean bean = JSON.parseObject(result, CalibreListBean.class);
                        if (bean == null) {
                            return;
                        }

                        if (bean.code == 0) {
                            if (bean.data != null) {
                                // A null data block or list leaves mDialog null, so the next
                                // diameter tap requests the list again.
                                showCalibreListDialog(bean.data.list);
                            }
                        } else {
                            Toast.makeText(getContext(), bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), respBaseBean.msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


            // Failures are ignored and no dialog is built, so a later tap retries the request.
            @Override
            public void failure() {
            }

            @Override
            public void error(int code) {

            }

        });
    }

    /**
     * The built picker; onClick treats null as not yet loaded and fetches the list.
     */
    private Dialog mDialog;

    /**
     * Builds, stores and shows the bottom picker over the given list; a null list builds nothing.
     */
    private void showCalibreListDialog(final List<String> list) {
        if (list == null) {
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.single_select_pw, null);
        // Stored before the listener is attached because the item click dismisses this field.
        mDialog = CommonUtils.createBottomDialog(getActivity(), contentView);
        final ListView listView = (ListView) contentView.findViewById(R.id.single_lv);
        listView.setAdapter(new CalibreListAdapter(getActivity(), list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked text is what the submit check reads and what is sent as diameter.
                tvPipeDiameter.setText(list.get(position));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }


}

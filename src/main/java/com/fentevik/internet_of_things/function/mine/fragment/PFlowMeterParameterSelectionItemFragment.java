/*
 * Screen for choosing flow-meter parameters: the user picks a pipe diameter from a server-supplied
 * list shown in a bottom dialog, types a pressure, and submits both to the tool/checkmode
 * endpoint, whose returned flow range fills the standard-flow row. The meter type and extend type
 * come from the bundle bean in newInstance and are only read at submit time. The diameter list is
 * fetched on the first tap, and the dialog it builds is kept in mDialog and shown again on later
 * taps. Only the standard-flow row is driven by the response; the working-condition rows are
 * hidden in initData and never shown.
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
public class PFlowMeterParameterSelectionItemFragment extends BaseFragment {


    /**
     * Page name sent to the analytics start and end calls, so each resume and pause pair is
     * counted under this class name.
     */
    private static final String TAG = PFlowMeterParameterSelectionItemFragment.class.getSimpleName();

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    /**
     * Builds the fragment from a bundle carrying a ThermalFlowMeterParameterBean under
     * "bundleBean"; a null bundle or missing bean leaves type and entend_type null, and those
     * nulls are then sent as request parameters on submit.
     */
    public static BaseFragment newInstance(Bundle bundle) {
        PFlowMeterParameterSelectionItemFragment fragment = new PFlowMeterParameterSelectionItemFragment();

        if (bundle != null) {
            // The cast needs the bundle value to be this bean class; any other serializable type
            // under this key throws ClassCastException.
            ThermalFlowMeterParameterBean bean = (ThermalFlowMeterParameterBean) bundle.getSerializable("bundleBean");
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.title)) {
                    fragment.setTitle(bean.title);
                }
                // Stored now and only used later by getData; an empty title keeps whatever title
                // the base fragment holds.
                fragment.type = bean.type;
                fragment.entend_type = bean.extend_type;
            }
        }

        return fragment;
    }

    /**
     * Asks the base class to force loading on every visibility change, and sets that before the
     * base handles the hint so the flag is in effect when it does.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setForceLoad(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are injected into the annotated fields right after inflation, so every field below
        // is usable from initData and the click handler onward.
        View view = inflater.inflate(R.layout.fragment_thermal_params, null, false);
        ViewUtils.inject(this, view);
        // The progress bar is created here, so myProgressBar is null until the view exists;
        // getData checks it before showing, but the callbacks call hideProgress without a check.
        myProgressBar = new MyProgressBar(getContext());
        return view;
    }

    @Override
    protected void initData() {
        // Of the three result rows only standard flow is filled from the response, so the other
        // two start and stay hidden.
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

    /**
     * One handler serves three views; the pressure field is listed but its case does nothing.
     */
    @OnClick({R.id.tvPipeDiameter, R.id.etPress, R.id.btnSubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etPress:
                break;
            case R.id.btnSubmit://提交
                // Pressure is checked first and diameter second, so with both empty only the
                // pressure prompt appears.
                if (TextUtils.isEmpty(etPress.getText())) {
                    Toast.makeText(getContext(), getString(R.string.pls_input_press), Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    // The keyboard is closed only once pressure is known to be filled, before the
                    // diameter check, so it closes even if the diameter prompt then stops the
                    // submit.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etPress.getWindowToken(), 0);


                }

                if (TextUtils.isEmpty(tvPipeDiameter.getText())) {
                    Toast.makeText(getContext(), getString(R.string.pls_sel_pipdiameter), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Values are sent as text; the pressure is not parsed or range-checked here.
                getData(type, tvPipeDiameter.getText().toString(), entend_type, etPress.getText().toString());

                break;
            case R.id.tvPipeDiameter://管径

                // A null dialog means the list was never loaded or its load failed, so the request
                // is retried; once built, the same dialog is reused without refetching.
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
     * Sends the four form values to tool/checkmode and, on code 0, shows the returned flow range
     * in the standard-flow row.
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

        // The empty map argument is never used; all parameters travel in params.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "tool/checkmode", UrlConfig.BASE_URL + "tool/checkmode?", params, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String result) {
                try {
                    // The progress bar is hidden before parsing so it clears even if the body is
                    // not valid JSON and parsing throws into the catch below.
                    myProgressBar.hideProgress();
                    // The body is first read as the common envelope to check code and msg before
                    // it is mapped to the full result type.
                    CommonRespBean respBaseBean = JSON.parseObject(result, CommonRespBean.class);
                    if (respBaseBean == null) {
                        return;
                    }
                    if (respBaseBean.code == 0) {
                        // Empty arrays for speed and standard are rewritten to empty objects
                        // before the typed parse, so those keys are read as objects and not
                        // arrays; other keys are untouched.
                        FlowMeterParameterSelection bean = JSON.parseObject(result.replace("\"speed\":[]", "\"speed\":{}").replace("\"standard\":[]", "\"standard\":{}"), FlowMeterParameterSelection.class);
                        if (bean.code == 0) {
                            if (bean.data == null) {
                                return;
                            }
                            if (bean.data.flow != null) {
                                llStandardFlow.setVisibility(View.VISIBLE);
                                String value = null;
                                // Builds a two-line text from the hourly and per-minute ranges,
                                // e.g. hour 1, 10, m³/h and min 0.02, 0.17, m³/min gives "1——10
                                // m³/h" then a newline then "0.02——0.17 m³/min".
                                if (bean.data.flow.hour != null) {
                                    value = bean.data.flow.hour.min + "——" + bean.data.flow.hour.max + " " + bean.data.flow.hour.unit + "\n";
                                }
                                if (bean.data.flow.min != null) {
                                    value += bean.data.flow.min.min + "——" + bean.data.flow.min.max + " " + bean.data.flow.min.unit;
                                }
                                tvStandardFlow.setText(value);
                            } else {
                                // With no flow block the row is hidden, so a range from an earlier
                                // submit does not stay on screen.
                                llStandardFlow.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(getContext(), respBaseBean.msg, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getContext(), respBaseBean.msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Any parse or view error lands here and only ends the progress; no message is
                    // shown to the user.
                    myProgressBar.hideProgress();
                    e.printStackTrace();
                }

            }


            @Override
            public void failure() {
                // Transport failures and error codes only hide the progress, again with no
                // message.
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

    /**
     * Filled by newInstance before the fragment is shown and passed unchanged to each submit.
     */
    private String type, entend_type;


    /**
     * 获取管径列表
     */
    private void getCalibreList() {

        // Loads the selectable diameters with no parameters; only a code of 0 in both parses leads
        // to the dialog.
        HttpUtils.requestNormalStringWithLogTag(getContext(), "tool/calibrelist", UrlConfig.BASE_URL + "tool/calibrelist?", null, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String result) {
                try {
                    CommonRespBean respBaseBean = JSON.parseObject(result, CommonRespBean.class);
                    if (respBaseBean == null) {
                        return;
                    }
                    if (respBaseBean.code == 0) {
                        // The same body is parsed again into the list type once the envelope code
                        // is 0.
                        CalibreListBean bean = JSON.parseObject(result, CalibreListBean.class);
                        if (bean == null) {
                            return;
                        }

                        if (bean.code == 0) {
                            if (bean.data != null) {
                                // A missing data block or null list builds no dialog, so mDialog
                                // stays null and the next tap fetches again.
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


            // Network failure and error codes are silent and leave mDialog null, so the next
            // diameter tap retries.
            @Override
            public void failure() {
            }

            @Override
            public void error(int code) {

            }

        });
    }

    /**
     * Holds the diameter picker once built; its null state is what onClick uses to decide whether
     * to fetch the list.
     */
    private Dialog mDialog;

    /**
     * Builds the bottom dialog over the given list, stores it in mDialog and shows it at once.
     */
    private void showCalibreListDialog(final List<String> list) {
        if (list == null) {
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.single_select_pw, null);
        // Assigned before the item listener is set, because the listener dismisses this same
        // field.
        mDialog = CommonUtils.createBottomDialog(getActivity(), contentView);
        final ListView listView = (ListView) contentView.findViewById(R.id.single_lv);
        listView.setAdapter(new CalibreListAdapter(getActivity(), list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen diameter text is what submit later sends, and the text also serves as
                // the check that a diameter was picked.
                tvPipeDiameter.setText(list.get(position));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

}

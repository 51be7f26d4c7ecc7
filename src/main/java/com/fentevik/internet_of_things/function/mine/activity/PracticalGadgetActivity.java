/*
 * Shows a menu of practical tools and opens a separate screen for each row the user taps; the back
 * button closes this screen. xUtils injects the title view and binds the view IDs listed in the
 * @OnClick annotation to onClick, which picks the target screen by the tapped view's ID. The
 * screen reports its start and end to Umeng analytics under the class's simple name as it resumes
 * and pauses.
 */
package com.fentevik.internet_of_things.function.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

public class PracticalGadgetActivity extends BaseActivity {
    private static final String TAG = PracticalGadgetActivity.class.getSimpleName();
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title comes from a string resource, so it follows the device language.
        tvTitle.setText(getResources().getString(R.string.practical_gadget));
    }

    /**
     * A row opens a screen only if its ID appears both in this annotation and as a case below; an
     * ID in just one of the two places does nothing.
     */
    @OnClick({R.id.iv_back, R.id.rlConversion, R.id.rlVortexParameterSelection, R.id.rlThermalParameterSelection, R.id.rlPressureParameterSelection})
    @Override
    public void onClick(View v) {
        // The four row IDs start four different screens, and any ID without a case does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rlConversion://单位换算
                startActivity(new Intent(getApplicationContext(), ParamsCalculateActivity.class));
                break;
            case R.id.rlVortexParameterSelection://漩涡流量计参数选型
                startActivity(new Intent(getApplicationContext(), VortexFlowMeterParameterSelectionActivity.class));
                break;
            case R.id.rlThermalParameterSelection://热式流量计参数选型
                startActivity(new Intent(getApplicationContext(), ThermalFlowMeterParameterSelectionActivity.class));
                break;
            case R.id.rlPressureParameterSelection://压力流量计参数选型
                startActivity(new Intent(getApplicationContext(), PressFlowMeterParameterSelectionActivity.class));
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_practical_gadget;
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the period the
        // screen is in the foreground.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void loadData() {

    }
}

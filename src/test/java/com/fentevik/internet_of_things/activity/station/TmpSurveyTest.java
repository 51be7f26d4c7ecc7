package com.fentevik.internet_of_things.activity.station;

import android.app.Activity;
import android.content.Intent;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TmpSurveyTest extends ScreenTestBase {
    @Test
    public void survey() {
        serve("{}");
        Class<?>[] all = {StationListActivity.class, AllDeviceActivity.class, AddStationActivity.class, ConfigCompressorSelectionActivity.class,
            ConfigElectricitySelectionActivity.class, ConfigFlowMeterSelectionActivity.class, ConfigParamSelectionActivity.class,
            StationAirSelectActivity.class, StationAirNewSelectActivity.class, StationElectricSelectActivity.class, StationFlowSelectActivity.class,
            StationDetailActivity.class, StationEquivalentLevelSettingActivity.class, StationLandChartActivity.class, AddStationChartActivity.class,
            ChartCompareParamActivity.class, AirParamsActivity.class, LandSpaceChartActivity2.class, LandSpaceChartActivity4.class,
            StationTopologyActivity.class, StationReportActivity.class, InstallHelpActivity.class};
        for (Class<?> c : all) {
            try {
                open((Class<Activity>) c, new Intent(RuntimeEnvironment.getApplication(), c));
                System.out.println("SURVEY OK " + c.getSimpleName());
            } catch (Throwable t) {
                System.out.println("SURVEY FAIL " + c.getSimpleName() + " " + t);
                StackTraceElement[] st = t.getStackTrace();
                for (int i = 0; i < Math.min(6, st.length); i++) System.out.println("   at " + st[i]);
                Throwable c2 = t.getCause(); if (c2 != null) System.out.println("  cause " + c2);
            }
        }
    }
}

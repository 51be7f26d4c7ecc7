package com.fentevik.internet_of_things.activity.energy;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The energy analysis lists as the home screen opens them: fixed, system and mobile pages. */
public class EnergyAnalysisListActivityTest extends ScreenTestBase {
    private static final String SEED = """
            {"answers":{
              "Energyefficiency/list":{"count":1,"list":[{"id":"31","p_name":"North hall","user_name":"Acme","flowmeter":"FM-1","elec":"EM-1","status":"1"}]},
              "energyefficiency/multList":{"count":1,"item":[{"id":"41","device_name":"Plant system","username":"Acme","flow":[{"id":"5","sn":"FS-9"}],"elec":[{"id":"6","sn":"ES-8"}]}]},
              "measure/list":{"count":1,"data":[{"id":"51","name":"Mobile test","user_name":"Acme","type":"0","flowmeter_name":"MF-2","electric_name":"ME-3","status":"1"}]}
            }}""";

    private static View page(EnergyAnalysisListActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.viewPager_container);
        return ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    @Test
    public void listsShowEachPageAndOpenTheDetail() {
        serve(SEED);
        EnergyAnalysisListActivity a = open(EnergyAnalysisListActivity.class, new Intent(app, EnergyAnalysisListActivity.class));
        String[] expected = {"North hall", "FS-9 ", "Mobile test"};
        Class<?>[] details = {EnergyDetailActivity.class, EnergySystemDetailActivity.class, EnergyMobileDetailActivity.class};
        String[] ids = {"31", "41", "51"};
        for (int i = 0; i < 3; i++) {
            ((ViewPager) a.findViewById(R.id.viewPager_container)).setCurrentItem(i);
            settle();
            ListView rows = page(a, i).findViewById(R.id.energy_lv);
            shadowOf(rows).populateItems();
            String shown = shownText(page(a, i));
            assertTrue(shown, shown.contains(expected[i]));
            assertEquals(a.getString(R.string.energy_title) + "(1)", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
            shadowOf(rows).performItemClick(0);
            Intent started = nextStarted();
            assertEquals(details[i].getName(), started.getComponent().getClassName());
            assertEquals(ids[i], started.getStringExtra("energy_id"));
        }
    }
}

/*
 * Checks that the notice switches start from user/getPushSetting, where 1 means on and 0 off, and
 * that opening the screen saves nothing. Each toggle sends its type and new status to
 * user/noticeSetting, and the server row opens DomainLoginOutActivity.
 */
package com.fentevik.internet_of_things.activity.mine;

import android.widget.Switch;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.home.DomainLoginOutActivity;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings as the mine page opens them: the stored notice switches, each change saved, and the server row. */
public class SettingActivityTest extends MineScreenTest {
    static final String SEED = """
            {"answers":{"user/noticeSetting":{},
              "user/getPushSetting":{"device_notice":1,"service_notice":0,"news_notice":1}}}""";

    @Test
    public void showsTheStoredSwitchesAndSavesAChangedOne() {
        serve(SEED);
        SettingActivity settings = open(SettingActivity.class);
        Switch service = settings.findViewById(R.id.sw_service_notice);
        assertTrue(((Switch) settings.findViewById(R.id.sw_device_notice)).isChecked());
        assertFalse(service.isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.sw_news_notice)).isChecked());
        // Setting the switches from the stored values sends no save, so the only noticeSetting
        // request comes from the user's tap.
        assertEquals(0, backend.requests("user/noticeSetting").size());

        tap(service);
        assertEquals("service_notice", backend.last("user/noticeSetting").params.get("type"));
        // service_notice was stored as 0, so tapping its switch sends status 1.
        assertEquals("1", backend.last("user/noticeSetting").params.get("status"));
        tap(settings, R.id.ll_server);
        assertEquals(DomainLoginOutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRefusedChangeShowsTheServersMessage() {
        serve(SEED).fail("user/noticeSetting", 3, "Notices are managed by your company");
        SettingActivity settings = open(SettingActivity.class);
        tap(settings, R.id.sw_news_notice);
        // news_notice was stored as 1, so the tap sends 0. The refusal's message is then shown as
        // a toast.
        assertEquals("0", backend.last("user/noticeSetting").params.get("status"));
        assertEquals("Notices are managed by your company", latestToast());
    }
}

/*
 * Checks the mine tab of the main window: the account it shows, the screen each row starts, and
 * two rules. A company renamed and sent back as a result reloads the shown name, and a non-empty
 * stored domain hides the account rows. The helper serves SEED, saves username and domain to
 * shared preferences, opens MainActivity and switches to the tab, so the tab is built with those
 * stored values.
 */
package com.fentevik.internet_of_things.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.AboutActivity;
import com.fentevik.internet_of_things.activity.MainActivity;
import com.fentevik.internet_of_things.activity.StartScreenTest;
import com.fentevik.internet_of_things.activity.UserCenterActivity;
import com.fentevik.internet_of_things.activity.message.MessageActivity;
import com.fentevik.internet_of_things.activity.mine.AccountOrderActivity;
import com.fentevik.internet_of_things.activity.mine.CompanyInfoActivity;
import com.fentevik.internet_of_things.activity.mine.SettingActivity;
import com.fentevik.internet_of_things.activity.station.InstallHelpActivity;
import com.fentevik.internet_of_things.activity.test.BandComboxActivity;
import com.fentevik.internet_of_things.function.mine.activity.PracticalGadgetActivity;
import com.fentevik.internet_of_things.function.mine.renewal.AccountManageActivity;
import com.fentevik.internet_of_things.function.mine.renewal.FlowMeterAccountManageActivity;
import com.fentevik.internet_of_things.function.mine.renewal.ReChargeActivity;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: the account it shows and the mine part's screens it opens. */
public class MineFragmentTest extends StartScreenTest {

    /**
     * Only user/center is answered; its email_verified 1 comes back as the extra the user center
     * rows pass on.
     */
    private static final String SEED = """
            {"answers":{"user/center":{"email_verified":1,"companyDetail":{"name":"Acme Works","pic":""}}}}
            """;

    /**
     * Preferences are written before the activity opens. An empty domain is the case where the
     * account rows are shown, as the rule test below contrasts.
     */
    private MainActivity mine(String domain) {
        serve(SEED);
        SharedPreferencesUtils.saveParam(app, "username", "Dana");
        SharedPreferencesUtils.saveParam(app, "domain", domain);
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.main_mine);
        return main;
    }

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity main = mine("");
        String shown = shownText(main.findViewById(R.id.main_vp));
        // The whole shown text is the assertion message, so a failure prints what the tab
        // displayed.
        assertTrue(shown, shown.contains("Dana") && shown.contains("13800000000") && shown.contains("Acme Works"));
        Object[][] rows = {
                {R.id.mine_ll, UserCenterActivity.class, "email_verified", 1},
                {R.id.mine_arrow, UserCenterActivity.class, "email_verified", 1},
                {R.id.mine_rl_warn, MessageActivity.class, "type", "order"},
                {R.id.mine_rl_maintain, MessageActivity.class, "type", "device"},
                {R.id.mine_rl_msg, MessageActivity.class, "type", "news"},
                {R.id.mine_rl_account, AccountManageActivity.class, null, null},
                {R.id.mine_rl_renewal_order, AccountOrderActivity.class, null, null},
                {R.id.mine_rl_flowmeter_account, FlowMeterAccountManageActivity.class, null, null},
                {R.id.mine_rl_recharge, ReChargeActivity.class, null, null},
                {R.id.mine_rl_install, InstallHelpActivity.class, null, null},
                {R.id.mine_rl_gadget, PracticalGadgetActivity.class, null, null},
                {R.id.mine_rl_test, BandComboxActivity.class, null, null},
                {R.id.mine_rl_about, AboutActivity.class, null, null},
                {R.id.mine_rl_setting, SettingActivity.class, null, null},
                {R.id.mine_rl_company, CompanyInfoActivity.class, null, null},
        };
        // This is the same table loop as the home test: the entry name labels failures, and one
        // intent is read per tap.
        for (Object[] row : rows) {
            String name = main.getResources().getResourceEntryName((int) row[0]);
            tap(main, (int) row[0]);
            Intent opened = nextScreen();
            assertEquals(name, ((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
            if (row[2] != null) {
                // Expected values keep their type: Integer 1 for email_verified, Strings for the
                // message types.
                assertEquals(name, row[3], opened.getExtras().get((String) row[2]));
            }
        }
    }

    /** A company renamed in its screen reloads the name shown; a stored server hides the account rows. */
    @Test
    public void companyAndServerRules() {
        MainActivity main = mine("");
        tap(main, R.id.mine_rl_company);
        // The company screen is started for a result; its captured intent is needed to route the
        // reply back.
        ShadowActivity.IntentForResult company = shadowOf(main).getNextStartedActivityForResult();
        // The user/center answer is changed before the result arrives, so the reload it triggers
        // fetches the new name.
        backend.answer("user/center", com.alibaba.fastjson.JSON.parseObject(
                "{\"companyDetail\":{\"name\":\"Acme Compressed Air\",\"pic\":\"\"}}"));
        // RESULT_OK with NAME_TYPE 1 is the reply that makes the tab reload and show the renamed
        // company.
        shadowOf(main).receiveResult(company.intent, Activity.RESULT_OK,
                new Intent().putExtra(CompanyInfoActivity.NAME_TYPE, 1));
        settle();
        assertEquals("Acme Compressed Air", text(main, R.id.tv_company));

        // A fresh activity is opened after storing a non-empty domain, so the tab is rebuilt with
        // it and hides both account rows.
        SharedPreferencesUtils.saveParam(app, "domain", "http://acme.example");
        main = open(MainActivity.class);
        tap(main, R.id.main_mine);
        assertEquals(View.GONE, main.findViewById(R.id.mine_rl_account).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_rl_renewal_order).getVisibility());
    }
}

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

    private static String title(EnergyAnalysisListActivity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    private void select(EnergyAnalysisListActivity a, int tab) {
        ((android.support.design.widget.TabLayout) a.findViewById(R.id.tabs)).getTabAt(tab).select();
        settle();
    }

    @Test
    public void aTabShowsItsOwnCountWhenSelectedAgain() {
        serve(SEED.replace("\"count\":1,\"data\"", "\"count\":5,\"data\""));
        EnergyAnalysisListActivity a = open(EnergyAnalysisListActivity.class);
        select(a, 2);
        assertEquals(a.getString(R.string.energy_title) + "(5)", title(a));
        select(a, 0);
        assertEquals(a.getString(R.string.energy_title) + "(1)", title(a));
        select(a, 2);
        assertEquals(a.getString(R.string.energy_title) + "(5)", title(a));
    }

    @Test
    public void addIsOfferedOnTheSystemAndMobileTabsButNotToExperienceUsersAndSearchFollowsTheTab() {
        serve(SEED);
        EnergyAnalysisListActivity a = open(EnergyAnalysisListActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.iv_right).getVisibility());
        tap(a, R.id.ll_search);
        assertEquals(111, nextStarted().getIntExtra("search_type", 0));
        select(a, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_right).getVisibility());
        tap(a, R.id.ll_search);
        assertEquals(119, nextStarted().getIntExtra("search_type", 0));

        com.fentevik.internet_of_things.utils.SharedPreferencesUtils.saveParam(app, "is_experience_user", 0);
        tap(a, R.id.iv_right);
        assertEquals(a.getString(R.string.experience_tips), latestToast());
        assertEquals(null, nextStarted());
    }

    private static String rows(int from, int n) {
        StringBuilder out = new StringBuilder();
        for (int i = from; i < from + n; i++) {
            out.append(i == from ? "" : ",").append("{\"id\":\"").append(i).append("\",\"p_name\":\"Hall ").append(i).append("\",\"status\":\"1\"}");
        }
        return "[" + out + "]";
    }

    /** Scrolls the list to its end and pulls up there, as the finger does it. */
    private void pullUp(ListView list, View refresh) {
        list.setSelection(list.getCount() - 1);
        settle();
        long t = android.os.SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 600, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
        settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1300));
    }

    @Test
    public void aListLoadsMorePagesAndStopsAfterItsLast() {
        serve("{\"answers\":{\"Energyefficiency/list\":{\"count\":12,\"list\":" + rows(1, 10) + "}}}");
        EnergyAnalysisListActivity a = open(EnergyAnalysisListActivity.class);
        View page = page(a, 0);
        ListView list = page.findViewById(R.id.energy_lv);
        assertEquals(0, list.getFooterViewsCount());
        backend.answer("Energyefficiency/list", com.alibaba.fastjson.JSON.parse("{\"count\":12,\"list\":" + rows(11, 2) + "}"));
        pullUp(list, page.findViewById(R.id.refreshLayout));
        assertEquals("2", backend.last("Energyefficiency/list").params.get("currentPage"));
        assertEquals(12, list.getAdapter().getCount());

        backend.answer("Energyefficiency/list", com.alibaba.fastjson.JSON.parse("{\"count\":12,\"list\":[]}"));
        pullUp(list, page.findViewById(R.id.refreshLayout));
        assertEquals("3", backend.last("Energyefficiency/list").params.get("currentPage"));
        assertEquals(1, list.getFooterViewsCount());
        int asked = backend.requests("Energyefficiency/list").size();
        pullUp(list, page.findViewById(R.id.refreshLayout));
        assertEquals(asked, backend.requests("Energyefficiency/list").size());
    }

    @Test
    public void longPressDeletesAConfirmedRowAndCountsDownButNotForExperienceUsers() {
        serve(SEED.replace("\"count\":1,\"item\":[", "\"count\":2,\"item\":[{\"id\":\"42\",\"device_name\":\"Spare system\",\"username\":\"Acme\"},")
                .replace("\"measure/list\"", "\"Energyefficiency/delete\":{},\"measure/list\""));
        EnergyAnalysisListActivity a = open(EnergyAnalysisListActivity.class);
        select(a, 1);
        ListView list = page(a, 1).findViewById(R.id.energy_lv);
        shadowOf(list).populateItems();
        assertEquals(a.getString(R.string.energy_title) + "(2)", title(a));

        com.fentevik.internet_of_things.utils.SharedPreferencesUtils.saveParam(app, "is_experience_user", 0);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals(a.getString(R.string.experience_tips), latestToast());
        com.fentevik.internet_of_things.utils.SharedPreferencesUtils.saveParam(app, "is_experience_user", 1);

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
        assertEquals("42", backend.last("Energyefficiency/delete").params.get("id"));
        assertEquals(a.getString(R.string.delete_success), latestToast());
        assertEquals(a.getString(R.string.energy_title) + "(1)", title(a));
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
        assertEquals("41", backend.last("Energyefficiency/delete").params.get("id"));
        assertEquals(View.VISIBLE, page(a, 1).findViewById(R.id.no_data_rl).getVisibility());
        assertEquals(2, backend.requests("Energyefficiency/delete").size());
    }

    @Test
    public void theServersCodeDecidesWhatAListShows() {
        serve(SEED).fail("measure/list", 10, "No data");
        EnergyAnalysisListActivity a = open(EnergyAnalysisListActivity.class);
        select(a, 2);
        assertEquals(View.VISIBLE, page(a, 2).findViewById(R.id.no_data_rl).getVisibility());

        backend.fail("measure/list", 7, "Measurements are being moved");
        a = open(EnergyAnalysisListActivity.class);
        select(a, 2);
        assertEquals("Measurements are being moved", latestToast());
        assertTrue(!a.isFinishing());

        backend.fail("measure/list", 404, "Signed in elsewhere");
        a = open(EnergyAnalysisListActivity.class);
        while (nextStarted() != null) { }
        select(a, 2);
        assertEquals("Signed in elsewhere", latestToast());
        assertEquals("", com.fentevik.internet_of_things.utils.SharedPreferencesUtils.getParam(app, "mobile", "x"));
        assertEquals(com.fentevik.internet_of_things.activity.LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadOffersARetryThatReloads() {
        serve(SEED);
        com.fentevik.internet_of_things.server.StubBackend gone = com.fentevik.internet_of_things.server.StubBackend.start("{}").point();
        gone.stop();
        EnergyAnalysisListActivity a = open(EnergyAnalysisListActivity.class);
        View page = page(a, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_net_rl).getVisibility());
        backend.point();
        tap(page.findViewById(R.id.net_try));
        assertEquals(View.GONE, page.findViewById(R.id.no_net_rl).getVisibility());
        shadowOf((ListView) page.findViewById(R.id.energy_lv)).populateItems();
        assertTrue(shownText(page).contains("North hall"));
    }

    @Test
    public void theReportEntryOpensADetailOnItsHistory() {
        serve(SEED.replace("\"measure/list\"", EnergyDetailActivityTest.LAST + ",\"energyefficiency/getrange\":{},\"measure/list\""));
        EnergyAnalysisListActivity a = open(EnergyAnalysisListActivity.class,
                new Intent(app, EnergyAnalysisListActivity.class).putExtra("for_report", true));
        shadowOf((ListView) page(a, 0).findViewById(R.id.energy_lv)).performItemClick(0);
        Intent detail = nextStarted();
        assertTrue(detail.getBooleanExtra("for_report", false));
        open(EnergyDetailActivity.class, detail);
        assertEquals("31", backend.last("energyefficiency/getrange").params.get("id"));
        assertEquals(null, backend.last("Energyefficiency/lastdata"));
    }
}

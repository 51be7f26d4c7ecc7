/*
 * Drives the main window's home page against a seeded server answer and checks what it shows and
 * which screen each tap starts. Each test serves a seed (the start seed read from disk, sometimes
 * with an ad list spliced in) and opens MainActivity. It then taps views and reads the next
 * started intent, one per tap. A table pairs each entry view with its expected activity and an
 * optional extra. The ad test also switches the network off and on and makes a request fail, to
 * reach the offline panel and the return to login.
 */
package com.fentevik.internet_of_things.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.BusinessActivity;
import com.fentevik.internet_of_things.activity.CustomerDetailActivity;
import com.fentevik.internet_of_things.activity.HomeSearchActivity;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.MainActivity;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.activity.NewCustomerActivity;
import com.fentevik.internet_of_things.activity.StartScreenTest;
import com.fentevik.internet_of_things.activity.compressor.AirDetailActivity;
import com.fentevik.internet_of_things.activity.compressor.CompressorListActivity;
import com.fentevik.internet_of_things.activity.employee.EmployeeActivity;
import com.fentevik.internet_of_things.activity.energy.EnergyAnalysisListActivity;
import com.fentevik.internet_of_things.activity.energy.EnergyDetailActivity;
import com.fentevik.internet_of_things.activity.flowmeter.FlowMeterListActivity;
import com.fentevik.internet_of_things.activity.potential.PotentialListActivity;
import com.fentevik.internet_of_things.activity.station.StationDetailActivity;
import com.fentevik.internet_of_things.activity.station.StationListActivity;
import com.fentevik.internet_of_things.function.crm.order.activity.OrderListActivity;
import com.fentevik.internet_of_things.function.crm.product.activity.ActivityProductList;
import com.fentevik.internet_of_things.function.device.daily.activity.DailyRemindActivity;
import com.fentevik.internet_of_things.function.device.dewpoint.activity.DewPointActivity;
import com.fentevik.internet_of_things.function.device.drymeter.activity.DryerMeterActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricMeterListActivity;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.activity.PressureTransmittersActivity;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page of the main window: what the server gives, and where each entry leads. */
public class HomeFragmentTest extends StartScreenTest {

    /**
     * The seed is served before the activity opens, so the page's first load already reads this
     * answer.
     */
    private MainActivity home(String seed) {
        serve(seed);
        return open(MainActivity.class);
    }

    /** The start's own seed: the home page as the start example shows it. */
    private static String startSeed() throws Exception {
        // The path is relative, so the test must run from the directory that holds
        // stubs/server/seed.json; the bytes are decoded as UTF-8.
        return new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8");
    }

    /**
     * The expected counts and names all come from the seed file, so editing the seed changes them.
     * The loading layout being GONE shows that the first load has finished before any text is
     * read.
     */
    @Test
    public void showsWhatTheServerCounts() throws Exception {
        MainActivity main = home(startSeed());
        assertEquals(View.GONE, main.findViewById(R.id.loading_lay).getVisibility());
        assertEquals("3", text(main, R.id.home_air_all_count_new));
        assertEquals("2", text(main, R.id.home_air_online_count_new));
        assertEquals("3", text(main, R.id.home_flow_all_count_new));
        assertEquals("1", text(main, R.id.home_ele_online_count_new));
        assertEquals("1", text(main, R.id.home_ing_count));
        assertEquals("4", text(main, R.id.home_com_count));
        assertEquals("Compressor A", text(main, R.id.tvRecentlyConcernedDevice));
        assertEquals("Acme Works", text(main, R.id.tvRecentlyConcernedCustomer));
        // The check uses contains because the notice puts other words around the percentage.
        assertTrue(text(main, R.id.tvEveryDayNoticeFlowContent).contains("+3%"));
        ListView stations = rows(main, R.id.stationEnergyListView);
        assertEquals(2, stations.getCount());
        assertTrue(shownText(stations).contains("North station"));
    }

    /**
     * Each table row holds a view id, the expected activity class, an extra key (or null) and that
     * extra's value. Values carry the type the intent holds (String, Boolean or Integer), because
     * assertEquals compares boxed objects, so an Integer 0 would not equal a String "0".
     */
    @Test
    public void eachEntryOpensItsPartsScreen() throws Exception {
        MainActivity main = home(startSeed());
        Object[][] entries = {
                {R.id.ll_air, CompressorListActivity.class, "air_status", "air_all"},
                {R.id.home_air_online_rl, CompressorListActivity.class, "air_status", "air_online"},
                {R.id.ll_flow_meter, FlowMeterListActivity.class, "flow_status", "flow_all"},
                {R.id.home_flow_online_rl, FlowMeterListActivity.class, "flow_status", "flow_online"},
                {R.id.ll_flowmeter_report, FlowMeterListActivity.class, "for_report", true},
                {R.id.ll_electricity_meter, ElectricMeterListActivity.class, "ele_status", "ele_all"},
                {R.id.home_ele_online_rl, ElectricMeterListActivity.class, "ele_status", "ele_online"},
                {R.id.ll_dryer, DryerMeterActivity.class, null, null},
                {R.id.ll_dew_point, DewPointActivity.class, null, null},
                {R.id.ll_pressure_transmitters, PressureTransmittersActivity.class, null, null},
                {R.id.tvDailyReminderLookMore, DailyRemindActivity.class, "daily_status", 0},
                {R.id.tvEveryDayNoticeAirTop, DailyRemindActivity.class, "daily_status", 2},
                {R.id.tvEveryDayNoticeElecContent, DailyRemindActivity.class, "daily_status", 1},
                {R.id.ll_station, StationListActivity.class, null, null},
                {R.id.ll_station_report, StationListActivity.class, "for_report", true},
                {R.id.tvStationEnergyLookMore, StationListActivity.class, "switch_position", 8},
                {R.id.ll_analysis, EnergyAnalysisListActivity.class, null, null},
                {R.id.ll_energy_analysis_report, EnergyAnalysisListActivity.class, "for_report", true},
                {R.id.ll_potential_customer, PotentialListActivity.class, null, null},
                {R.id.ll_customer, NewCustomerActivity.class, null, null},
                {R.id.ll_product, ActivityProductList.class, "pType", 0},
                {R.id.ll_part_string, ActivityProductList.class, "pType", 1},
                {R.id.ll_product_sale, BusinessActivity.class, "business_type", 0},
                {R.id.ll_energy_saving, BusinessActivity.class, "business_type", 1},
                {R.id.ll_employee, EmployeeActivity.class, null, null},
                {R.id.ll_order_service, OrderListActivity.class, null, null},
                {R.id.home_search_ll, HomeSearchActivity.class, null, null},
        };
        // The view's resource entry name becomes the assertion message, so a failure names the
        // entry whose tap went wrong.
        for (Object[] entry : entries) {
            String name = main.getResources().getResourceEntryName((int) entry[0]);
            tap(main, (int) entry[0]);
            // One intent is taken per tap, so each tap must start exactly one screen; otherwise
            // every later row is compared with the wrong intent.
            Intent opened = nextScreen();
            assertEquals(name, ((Class<?>) entry[1]).getName(), opened.getComponent().getClassName());
            // Rows with a null key check only the target class.
            if (entry[2] != null) {
                Bundle extras = opened.getExtras();
                assertEquals(name, entry[3], extras.get((String) entry[2]));
            }
        }
        // Index 24 lines up with the 25th table row, the employee entry. This holds only if every
        // earlier tap sent exactly one statistics request and the page load sent none.
        assertEquals("staff/list", backend.requests("interfacestatistics/index").get(24).params.get("uri"));
    }

    /** The recently viewed device and customer, and a row of each energy list, open their details. */
    @Test
    public void recentItemsAndEnergyRowsOpenTheirDetail() throws Exception {
        MainActivity main = home(startSeed());
        tap(main, R.id.tvRecentlyConcernedDevice);
        Intent device = nextScreen();
        assertEquals(AirDetailActivity.class.getName(), device.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing air_id fails against the seeded 7; likewise
        // user_id 3 for the customer.
        assertEquals(7, device.getIntExtra("air_id", 0));
        tap(main, R.id.tvRecentlyConcernedCustomer);
        Intent customer = nextScreen();
        assertEquals(CustomerDetailActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals(3, customer.getIntExtra("user_id", 0));

        // Position 0 of the compressor energy list is a header that opens nothing, so data rows
        // start at 1. Row 1 carries energy_id as the string "1", not an int.
        ListView compressors = rows(main, R.id.airEnergyListView);
        shadowOf(compressors).performItemClick(0);
        assertNull("the header row opens nothing", nextScreen());
        shadowOf(compressors).performItemClick(1);
        assertEquals("1", nextScreen().getStringExtra("energy_id"));
        shadowOf(rows(main, R.id.stationEnergyListView)).performItemClick(1);
        Intent station = nextScreen();
        assertEquals(StationDetailActivity.class.getName(), station.getComponent().getClassName());
        // The extra key is spelled as the intent carries it; the station row at position 1 maps to
        // id 1.
        assertEquals(1, station.getIntExtra("flow_detai_id", 0));
        settle();
    }

    /** One ad opens its page; offline shows the retry panel, which reloads; an expired session returns to login. */
    @Test
    public void adNetworkAndSessionRules() throws Exception {
        // The ad is spliced in by replacing the literal text "\"adList\": []". If the seed spaces
        // that text differently, the replace changes nothing and the ad checks fail.
        serve(startSeed().replace("\"adList\": []",
                "\"adList\": [{\"name\":\"Spring service\",\"h5_url\":\"http://127.0.0.1:9/ad\",\"pic_url\":\"\"}]"));
        // The activity is built through a controller rather than open, so the same instance can be
        // paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = controller.get();
        // With a single ad, the background image view opens it. The banner test shows that with
        // two ads this view is hidden and the pager is used instead.
        tap(main, R.id.viewPagerBg);
        Intent ad = nextScreen();
        assertEquals(MyWebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("Spring service", ad.getStringExtra("title"));
        assertEquals("http://127.0.0.1:9/ad", ad.getStringExtra("url"));

        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline step.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        // Pausing and resuming makes the page check connectivity again; with no active network the
        // retry panel shows.
        controller.pause().resume();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_net_rl).getVisibility());
        // The number of equipment/index requests is recorded here, so the retry after reconnecting
        // must add exactly one.
        int loads = backend.requests("equipment/index").size();
        shadowOf(net).setActiveNetworkInfo(online);
        tap(main, R.id.net_try);
        assertEquals(View.GONE, main.findViewById(R.id.no_net_rl).getVisibility());
        assertEquals(loads + 1, backend.requests("equipment/index").size());

        // A 404 with this message is handled as an expired session. The stored mobile comes back
        // as "" rather than the default "x", so the key is kept but emptied, and the login screen
        // is started.
        backend.fail("equipment/index", 404, "Please log in again");
        tap(main, R.id.net_try);
        assertEquals("", SharedPreferencesUtils.getParam(app, "mobile", "x"));
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    /** Several ads turn in a banner, and the one shown opens its page. */
    @Test
    public void severalAdsShowInABanner() throws Exception {
        // With two ads the pager shows and the single-ad image view is hidden.
        MainActivity main = home(startSeed().replace("\"adList\": []", "\"adList\": ["
                + "{\"name\":\"Spring service\",\"h5_url\":\"http://127.0.0.1:9/spring\",\"pic_url\":\"\"},"
                + "{\"name\":\"Dryer offer\",\"h5_url\":\"http://127.0.0.1:9/dryer\",\"pic_url\":\"\"}]"));
        // Layout gives the pager's pages their positions, which the loop below relies on.
        layout(main);
        ViewPager banner = main.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.viewPagerBg).getVisibility());
        assertEquals(2, banner.getAdapter().getCount());
        // The pager jumps to the second ad without animation, then lays out again so its scroll
        // offset matches that page.
        banner.setCurrentItem(1, false);
        layout(main);
        // Pages are not ordered among the children. The page on screen is the one whose left edge
        // equals the pager's scroll x: with scrollX equal to one page width, that is page 1.
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            if (page.getLeft() == banner.getScrollX()) tap(page.findViewById(R.id.img_fragmentviewpager));
        }
        Intent ad = nextScreen();
        assertEquals(MyWebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("Dryer offer", ad.getStringExtra("title"));
        // The type extra "3" is checked only for ads opened from the banner.
        assertEquals("3", ad.getStringExtra("type"));
    }
}

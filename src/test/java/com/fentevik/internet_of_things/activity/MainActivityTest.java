/*
 * Checks the main window: its tab buttons select pages of a ViewPager, and starting it sets off
 * push and message services and a location fix. The seed gives message counts, one message and an
 * empty order list, so the tab fragments have data. tab() taps a button and reports the class of
 * the fragment behind the pager's current item. The start test grants permissions and fakes a
 * network location before setup, drains the started-service queue, and then runs MessageService by
 * hand to see its count reach the mine tab's badge. The back-key test moves the main looper
 * forward to let the exit warning lapse.
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.constants.LocationConstans;
import com.fentevik.internet_of_things.fragment.HomeFragment;
import com.fentevik.internet_of_things.fragment.MineFragment;
import com.fentevik.internet_of_things.fragment.message.MessageFragment;
import com.fentevik.internet_of_things.fragment.todo.ToDoFragment;
import com.fentevik.internet_of_things.push.DemoPushService;
import com.fentevik.internet_of_things.service.MessageService;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main window: its four tabs, and what it sets going when it starts. */
public class MainActivityTest extends StartScreenTest {

    /**
     * message/count answers device 1, order 0 and news 2; message/list holds one message, which
     * the messages tab should show.
     */
    private static final String SEED = """
            {"answers":{"message/count":{"device":1,"order":0,"news":2},
              "message/list":{"count":1,"list":[{"id":3,"title":"Welcome","content":"Your account is ready","isRead":1}]},
              "order/list":{"total":"2","list":[],"statusList":[]}}}
            """;

    /** Taps the tab and answers which page of the pager shows, as the page's fragment class. */
    private Class<?> tab(MainActivity main, int tab) {
        // Checks the tapped button became selected before reading the pager. Only the class of the
        // fragment from getItem is compared.
        tap(main, tab);
        assertTrue(main.findViewById(tab).isSelected());
        ViewPager pager = main.findViewById(R.id.main_vp);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getClass();
    }

    @Test
    public void theTabsShowHomeToDoMessagesAndMine() {
        serve(SEED);
        MainActivity main = open(MainActivity.class);
        // Home is the selected tab as soon as the window opens.
        assertTrue(main.findViewById(R.id.main_home).isSelected());
        assertEquals(ToDoFragment.class, tab(main, R.id.main_device));
        assertEquals(MessageFragment.class, tab(main, R.id.main_crm));
        assertTrue(shownText(main.findViewById(R.id.main_vp)).contains("Your account is ready"));
        assertEquals(MineFragment.class, tab(main, R.id.main_mine));
        // The action bar shows on the mine tab and is hidden again on home.
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_bar).getVisibility());
        assertEquals(HomeFragment.class, tab(main, R.id.main_home));
        assertEquals(View.GONE, main.findViewById(R.id.action_bar).getVisibility());
    }

    @Test
    public void atStartItRegistersPushLocatesAndCountsMessages() {
        serve(SEED);
        // Permissions, an enabled network provider and a fixed location are all set before the
        // activity is built, so its location request can be answered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        shadowOf(locations).simulateLocation(here);

        // Built through a controller instead of open() so the same activity can be paused and
        // resumed later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The latitude is saved as the string "31.2" under the LocationConstans key.
        assertEquals("31.2", SharedPreferencesUtils.getParam(app, LocationConstans.LOCATION_LATITUDE, ""));
        List<String> services = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) services.add(started.getComponent().getClassName());
        assertTrue(services.toString(), services.contains(DemoPushService.class.getName()));
        assertTrue(services.toString(), services.contains(MessageService.class.getName()));

        // MessageService is created and started by hand with start id 1. The stored value is 3,
        // which is the seeded device, order and news counts 1 + 0 + 2 added together.
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        settle();
        assertEquals("3", SharedPreferencesUtils.getParam(app, "get_message", ""));
        // The mine-tab badge is checked after a pause and resume that come after the service has
        // stored the count.
        main.pause().resume();
        settle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.main_mine_tips).getVisibility());
    }

    /** Back once only warns; back again within three seconds leaves and stops the message service. */
    @Test
    public void backTwiceLeaves() {
        serve(SEED);
        MainActivity main = open(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows exit_tips.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.exit_tips), latestToast());
        assertFalse(main.isFinishing());
        // Four seconds pass, more than the three-second window, so the next press warns again
        // instead of leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse("the warning has run out", main.isFinishing());
        // A third press inside the fresh window finishes the activity, and MessageService is the
        // service stopped.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertEquals(MessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Runs the looper past the window once more so any delayed callback still queued is run
        // before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}

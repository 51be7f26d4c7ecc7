package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.compressor.AirDetailActivity;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home search, opened from the home page, and the full search its "more" rows open. */
public class HomeSearchActivityTest extends StartScreenTest {

    /**
     * Only the compressor group has isMore 1. The full search that the look-more row opens is
     * answered by compressor/list, whose two rows (ids 7 and 8) the test counts and picks from.
     */
    private static final String SEED = """
            {"answers":{
              "Equipment/search":[
                {"type":"compressor","isMore":1,"list":[{"id":"7","pName":"Compressor A","username":"Acme Works","status":"run"}]},
                {"type":"user","isMore":0,"list":[{"id":"3","username":"Acme Works"}]}],
              "compressor/list":{"total":2,"list":[
                {"id":7,"name":"Compressor A","status":"run","color":"#2e7d32","tip":{}},
                {"id":8,"name":"Compressor B","status":"stop","color":"#757575","tip":{}}]}}}
            """;

    /**
     * Goes through the main screen's tap so that the search screen starts from the intent its real
     * caller builds.
     */
    private HomeSearchActivity fromHome() {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.home_search_ll);
        return follow(HomeSearchActivity.class);
    }

    /** Types the words as the user does: each change of the field searches. */
    private void search(HomeSearchActivity screen, String words) {
        // Each change of the field sends a search, so settle is needed for the answer to arrive.
        type(screen, R.id.search_content, words);
        settle();
        // Layout is needed because the RecyclerView creates child rows only when laid out, and
        // row() walks those children.
        layout(screen);
    }

    /** The shown row of the results whose text holds the words. */
    private static View row(HomeSearchActivity screen, String words) {
        RecyclerView results = screen.findViewById(R.id.home_search_lv);
        for (int i = 0; i < results.getChildCount(); i++) {
            // Matches on shownText, so only visible texts count, and the first matching row wins.
            if (shownText(results.getChildAt(i)).contains(words)) return results.getChildAt(i);
        }
        // The failure message lists what the results do show.
        throw new AssertionError("no row with " + words + " in " + shownText(results));
    }

    @Test
    public void findsDevicesAndCustomersAndOpensThem() {
        serve(SEED);
        HomeSearchActivity screen = fromHome();
        search(screen, "Comp");
        assertEquals("Comp", backend.last("Equipment/search").params.get("kw"));
        tap(row(screen, "Compressor A"));
        Intent device = nextScreen();
        assertEquals(AirDetailActivity.class.getName(), device.getComponent().getClassName());
        // The seed gives the id as the string "7", and the device screen receives it as the int
        // extra 7.
        assertEquals(7, device.getIntExtra("air_id", 0));
        // "Acme Works" is also shown on the compressor row, so the customer row is found through
        // its group's title instead.
        tap(rowAfterTitle(screen, app.getString(R.string.kehu)));
        Intent customer = nextScreen();
        assertEquals(CustomerDetailActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals(3, customer.getIntExtra("user_id", 0));

        tap(row(screen, app.getString(R.string.look_more)));
        SearchActivity more = follow(SearchActivity.class);
        assertEquals("Comp", backend.last("compressor/list").params.get("kw"));
        ListView found = rows(more, R.id.search_lv);
        assertEquals(2, found.getAdapter().getCount());
        // Position 1 is Compressor B, hence air_id 8.
        shadowOf(found).performItemClick(1);
        Intent picked = nextScreen();
        assertEquals(AirDetailActivity.class.getName(), picked.getComponent().getClassName());
        assertEquals(8, picked.getIntExtra("air_id", 0));
    }

    /** The row after a group's title row. */
    private static View rowAfterTitle(HomeSearchActivity screen, String title) {
        RecyclerView results = screen.findViewById(R.id.home_search_lv);
        // Stops one short of the last child, so i + 1 is always a child.
        for (int i = 0; i < results.getChildCount() - 1; i++) {
            TextView type = results.getChildAt(i).findViewById(R.id.tv_type);
            if (type != null && title.contentEquals(type.getText())) return results.getChildAt(i + 1);
        }
        throw new AssertionError("no group " + title);
    }

    /** Earlier searches show once each and search again when tapped, until cleared; a term typed letter by letter is kept once; nothing found and a failed search say so. */
    @Test
    public void historyAndEmptyRules() {
        serve(SEED);
        // Holds a duplicate: North, Comp, North.
        SharedPreferencesUtils.saveParam(app, "search_history", "North,Comp,North");
        HomeSearchActivity screen = fromHome();
        ViewGroup tags = screen.findViewById(R.id.home_search_history_view);
        // Duplicates show once, so three stored terms give two tags, North then Comp.
        assertEquals(2, tags.getChildCount());
        tap(tags.getChildAt(1));
        assertEquals("Comp", backend.last("Equipment/search").params.get("kw"));
        // The tapped term goes to the front of the stored string, and the earlier entries stay as
        // they were, duplicates included.
        assertEquals("Comp,North,Comp,North", SharedPreferencesUtils.getParam(app, "search_history", ""));

        // From here every search is answered with one empty customer group.
        backend.answer("Equipment/search", com.alibaba.fastjson.JSON.parseArray("[{\"type\":\"user\",\"list\":[]}]"));
        // Four searches run, but only the final term joins the history, in front:
        // "Zeta,Comp,North,Comp,North".
        for (String typed : new String[]{"Z", "Ze", "Zet", "Zeta"}) {
            search(screen, typed);
        }
        assertEquals("Zeta,Comp,North,Comp,North", SharedPreferencesUtils.getParam(app, "search_history", ""));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_rl).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.home_search_lv).getVisibility());
        // A 503 from the search makes the screen show its no-network view.
        backend.status("Equipment/search", 503);
        search(screen, "Zet");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_net_rl).getVisibility());

        // Opened directly, with no caller; the stored history is still shown.
        screen = open(HomeSearchActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.home_search_history).getVisibility());
        tap(screen, R.id.home_search_clear_history);
        confirm();
        // The default "x" would come back if the key were missing, so "" shows that it was saved
        // empty.
        assertEquals("", SharedPreferencesUtils.getParam(app, "search_history", "x"));
        assertEquals(View.GONE, screen.findViewById(R.id.home_search_history).getVisibility());
        // Clearing the history starts no other screen.
        assertNull(nextScreen());
    }
}

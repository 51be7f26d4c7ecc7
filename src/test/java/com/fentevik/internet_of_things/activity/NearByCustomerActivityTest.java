package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.location.LocationNaviForNearByCustomerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Nearby customers as a customer's info page opens them, in a list and on the map. */
public class NearByCustomerActivityTest extends ScreenTestBase {
    private NearByCustomerActivity openNearby(String seed) {
        serve(seed);
        Intent intent = new Intent(app, NearByCustomerActivity.class);
        intent.putExtra("cid", "5");
        intent.putExtra("lat", "31.2");
        intent.putExtra("lon", "121.5");
        return open(NearByCustomerActivity.class, intent);
    }

    @Test
    public void listsTheCustomersAroundOneAndShowsThemOnTheMap() {
        NearByCustomerActivity screen = openNearby("""
                {"answers":{"user/around":{"count":2,"list":[
                  {"id":"8","username":"Harbour Gas","userValue":"High","distance":"1.2km","lat":"31.21","lon":"121.51",
                   "visit":{"actTime":"2024-01-02","visitor":"Li"}},
                  {"id":"9","username":"Delta Steel","userValue":"Low","distance":"3.4km","lat":"31.25","lon":"121.55",
                   "visit":{"actTime":"2024-01-03","visitor":"Wang"}}]}}}""");
        assertEquals("5", backend.last("user/around").params.get("cid"));
        assertEquals("31.2", backend.last("user/around").params.get("lat"));
        String shown = shownText(CrmKit.layout(screen).getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.near_customer) + "(2)") && shown.contains("Delta Steel"));

        ListView list = CrmKit.rows(screen.findViewById(R.id.listView));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = nextStarted();
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getIntExtra("user_id", 0));

        tap(screen, R.id.tv_right);
        Intent map = nextStarted();
        assertEquals(LocationNaviForNearByCustomerActivity.class.getName(), map.getComponent().getClassName());
        LocationNaviForNearByCustomerActivity onMap = open(LocationNaviForNearByCustomerActivity.class, map);
        shown = shownText(CrmKit.layout(onMap).getWindow().getDecorView());
        assertTrue(shown, shown.contains("Harbour Gas") && shown.contains("Delta Steel"));
    }

    @Test
    public void noCustomersAroundShowsNoDataAndNoMapButton() {
        NearByCustomerActivity screen = openNearby("{\"answers\":{\"user/around\":{\"count\":0,\"list\":[]}}}");
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.list_nodata_rl).getVisibility());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.tv_right).getVisibility());
        assertTrue(shownText(screen.getWindow().getDecorView()).contains(app.getString(R.string.near_customer) + "(0)"));
    }
}

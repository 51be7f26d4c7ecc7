/*
 * Drives LocationDemo the way AddPotentialActivity starts it: a click on the address row, the
 * picker built from that started intent, and search text typed in. A result is then tapped and
 * confirmed. The places listed come from the geocoder returned by Geocoding.geocoder(), whose
 * shadow each test fills with fixed addresses, so the test controls the list. The picker's result
 * is fed back to the caller with receiveResult to check the fields it fills. A second test checks
 * that confirming with an empty list keeps the picker open and shows a toast.
 */
package com.fentevik.internet_of_things.location;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.Geocoding;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.potential.AddPotentialActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The address picker as the new-potential-customer screen opens it: search, tap a place, get it back. */
public class LocationDemoTest extends ScreenTestBase {

    @Before
    public void setUp() {
        serve("{}");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Address place(String name, String city, String district, double lat, double lon) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setLocality(city);
        a.setSubLocality(district);
        a.setAddressLine(0, city + " " + name);
        a.setLatitude(lat);
        a.setLongitude(lon);
        return a;
    }

    /** Opens the picker from AddPotentialActivity's address row and types the search text. */
    private LocationDemo search(AddPotentialActivity caller, ShadowActivity.IntentForResult[] opened, String text) {
        caller.findViewById(R.id.potential_rl3).performClick();
        // opened is a one-element array so the caller can keep the IntentForResult, which is
        // needed later to pass the result back for the same request.
        opened[0] = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(LocationDemo.class.getName(), opened[0].intent.getComponent().getClassName());
        // The picker is built from the exact intent the caller started, so any extras the caller
        // set reach it.
        LocationDemo picker = Robolectric.buildActivity(LocationDemo.class, opened[0].intent).setup().get();
        // Idling the main looper after setup, and again after setText, lets work posted by the
        // text change run before the result list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) picker.findViewById(R.id.et_search_location)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void searchedPlaceTappedComesBackToTheCaller() {
        // Two places are given, and the second one is tapped later.
        shadowOf(Geocoding.geocoder()).setFromLocation(Arrays.asList(
                place("Pudong Station", "Shanghai", "Pudong", 31.20, 121.50),
                place("Lujiazui Tower", "Shanghai", "Lujiazui", 31.24, 121.51)));
        AddPotentialActivity caller = Robolectric.buildActivity(AddPotentialActivity.class).setup().get();
        backend.settle();
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        LocationDemo picker = search(caller, opened, "Lujiazui");

        ListView results = picker.findViewById(R.id.poi_listView_next);
        // Both addresses are listed, and position 1 below must be Lujiazui Tower for the final
        // assertions to hold.
        assertEquals(2, results.getAdapter().getCount());
        // Tap the second place, then confirm with tv_right.
        shadowOf(results).performItemClick(1);
        picker.findViewById(R.id.tv_right).performClick();

        // The picker finishes with result code 2009, which is passed to the caller unchanged on
        // the next line.
        assertEquals(2009, shadowOf(picker).getResultCode());
        shadowOf(caller).receiveResult(opened[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The map field joins city and district with no separator ("Shanghai" + "Lujiazui"), and
        // the address field gets the feature name.
        assertEquals("ShanghaiLujiazui", ((TextView) caller.findViewById(R.id.potential_add_map)).getText().toString());
        assertEquals("Lujiazui Tower", ((TextView) caller.findViewById(R.id.potential_add_address)).getText().toString());
    }

    @Test
    public void withNothingFoundConfirmAsksForAnAddressAndStays() {
        // An empty list rather than null, so the search runs and finds nothing.
        shadowOf(Geocoding.geocoder()).setFromLocation(new ArrayList<Address>());
        AddPotentialActivity caller = Robolectric.buildActivity(AddPotentialActivity.class).setup().get();
        backend.settle();
        LocationDemo picker = search(caller, new ShadowActivity.IntentForResult[1], "Nowhere");

        assertEquals(0, ((ListView) picker.findViewById(R.id.poi_listView_next)).getAdapter().getCount());
        picker.findViewById(R.id.tv_right).performClick();
        assertEquals(app.getString(R.string.pls_choose_address), ShadowToast.getTextOfLatestToast());
        // isFinishing() is false, so the picker has stayed open after the toast.
        assertFalse(picker.isFinishing());
    }
}

package com.fentevik.internet_of_things.activity.potential;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.CrmKit;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The potential customers list as the CRM tab and the home screen open it, and adding one from it. */
public class PotentialListActivityTest extends ScreenTestBase {
    private static final String SEED = """
            {"answers":{"user/list":{"total":1,"sortList":[],"list":[{"id":15,"username":"Harbour Gas","industry":"Gas",
               "statusTip":"Potential","color":"#3366cc","followUpUser":"Li"}]},
             "user/mod":{"isShowFollows":0,"info":{},"industryList":[{"id":7,"industry":"Steel"},{"id":8,"industry":"Gas"}],
               "userValueList":[{"id":1,"name":"High"},{"id":2,"name":"Low"}]},
             "user/save":null}}""";

    @Test
    public void listsPotentialCustomersAndOpensOne() {
        serve(SEED);
        PotentialListActivity screen = open(PotentialListActivity.class);
        Map<String, String> sent = backend.last("user/list").params;
        assertEquals("4", sent.get("userlevel"));
        String shown = shownText(CrmKit.layout(screen).getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.potential_customer) + "(1)") && shown.contains("Harbour Gas"));

        ListView list = CrmKit.rows(screen.findViewById(R.id.test_listview));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = nextStarted();
        assertEquals(PotentialDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(15, detail.getIntExtra("potential_id", 0));
        assertEquals("Harbour Gas", detail.getStringExtra("potential_name"));
    }

    @Test
    public void aNewPotentialCustomerIsSavedWithItsAddressAndTheListReloads() {
        serve(SEED);
        PotentialListActivity list = open(PotentialListActivity.class);
        tap(list, R.id.actionbar_add_device1);
        AddPotentialActivity screen = open(AddPotentialActivity.class, nextStarted());
        CrmKit.type(screen, R.id.potential_rl1, 2002, "Delta Steel");
        tap(screen, R.id.potential_rl_values);
        CrmKit.pick("Low");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CrmKit.answerEditor(screen, R.id.potential_rl3, 2009, new Intent().putExtra("city_name", "Shanghai")
                .putExtra("address_detail", "8 Pier Road").putExtra("latitude", 31.25).putExtra("longitude", 121.55));
        CrmKit.type(screen, R.id.potential_rl6, 2020, "Wang Wu");
        tap(screen, R.id.actionbar_save2);

        Map<String, String> sent = backend.last("user/save").params;
        assertEquals("Delta Steel", sent.get("username"));
        assertEquals("4", sent.get("level"));
        assertEquals("7", sent.get("industry"));
        assertEquals("2", sent.get("userValue"));
        assertEquals("Shanghai", sent.get("city"));
        assertEquals("8 Pier Road", sent.get("address"));
        assertEquals("31.25", sent.get("lat"));
        assertEquals("Wang Wu", sent.get("m_name"));
        assertTrue(screen.isFinishing());
        settle();
        assertEquals(2, backend.requests("user/list").size());
    }

    @Test
    public void withoutANameNothingIsSavedAndCode10ShowsNoData() {
        serve(SEED);
        AddPotentialActivity screen = open(AddPotentialActivity.class);
        tap(screen, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_customer_name), latestToast());
        assertEquals(0, backend.requests("user/save").size());

        backend.fail("user/list", 10, "No potential customers yet");
        PotentialListActivity list = open(PotentialListActivity.class);
        assertEquals("No potential customers yet", latestToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.sele_user_nodata_rl).getVisibility());
    }
}

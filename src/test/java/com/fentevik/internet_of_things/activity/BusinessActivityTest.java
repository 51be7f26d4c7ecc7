package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The business opportunities list as the CRM tab opens it (product sales or energy saving). */
public class BusinessActivityTest extends ScreenTestBase {
    private static final String SEED = """
            {"answers":{"business/list":{"total":2,
              "list":[{"id":21,"name":"Two screw compressors","companyName":"Acme Air","followName":"Li","cid":5,
                       "estDealTime":"2024-06-01","estDealMoney":"120000","status":2,"statusName":"Quoted"},
                      {"id":22,"name":"Dryer retrofit","companyName":"Delta Steel","followName":"Wang","cid":6,
                       "estDealTime":"2024-07-01","estDealMoney":"30000","status":1,"statusName":"New"}],
              "sortList":[{"id":1,"name":"Newest"},{"id":3,"name":"Largest deal"}],
              "stepList":[{"key":9,"val":"All"},{"key":2,"val":"Quoted"}]},
             "business/delete":null}}""";

    private BusinessActivity openList(int businessType) {
        serve(SEED);
        BusinessActivity screen = open(BusinessActivity.class,
                new Intent(app, BusinessActivity.class).putExtra("business_type", businessType));
        CrmKit.layout(screen);
        return screen;
    }

    @Test
    public void listsOpportunitiesOfItsKindAndOpensOne() {
        BusinessActivity screen = openList(1);
        Map<String, String> sent = backend.last("business/list").params;
        assertEquals("1", sent.get("businessType"));
        assertEquals("1", sent.get("page"));
        String shown = shownText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.energy_saving) + "(2)") && shown.contains("Dryer retrofit"));

        ListView list = CrmKit.rows(screen.findViewById(R.id.business_listview));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(21, detail.getIntExtra("business_id", 0));
        assertEquals(5, detail.getIntExtra("customer_id", 0));
        assertEquals("Acme Air", detail.getStringExtra("business_cName"));
        assertEquals(1, detail.getIntExtra("business_type", 0));
        assertEquals(2, detail.getIntExtra("business_status", 0));

        tap(screen, R.id.actionbar_add_device1);
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ModBusinessActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("business_type", 0));
    }

    @Test
    public void theFilterIsSentOnlyOnConfirmAndTheSortAtOnce() {
        BusinessActivity screen = openList(0);
        tap(screen, R.id.business_screening_rl);
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        panel.findViewById(R.id.b_sliding_status).performClick();
        CrmKit.pick("Quoted");
        tap(panel.findViewById(R.id.b_sliding_old_customer_iv));
        panel.findViewById(R.id.b_sliding_time).performClick();
        CrmKit.pick(app.getString(R.string.exceed_ten_day));
        assertEquals(1, backend.requests("business/list").size());
        tap(panel.findViewById(R.id.b_sliding_sure));

        Map<String, String> sent = backend.last("business/list").params;
        assertEquals("2", sent.get("step"));
        assertEquals("1", sent.get("type"));
        assertEquals("1", sent.get("followTime"));
        assertFalse(sent.containsKey("followID"));

        tap(screen, R.id.business_sort_rl);
        PopupWindow sorts = shadowOf(app).getLatestPopupWindow();
        ListView sortList = CrmKit.rows(sorts.getContentView().findViewById(R.id.lsvMore));
        sortList.performItemClick(sortList.getChildAt(1), 1, 1);
        settle();
        sent = backend.last("business/list").params;
        assertEquals("3", sent.get("sort"));
        assertEquals("2", sent.get("step"));
        assertTrue(shownText(screen.getWindow().getDecorView()).contains("Largest deal"));
    }

    @Test
    public void aLongPressedOpportunityIsDeletedOnConfirm() {
        BusinessActivity screen = openList(0);
        ListView list = CrmKit.rows(screen.findViewById(R.id.business_listview));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        CrmKit.tapInDialog(R.id.tv_submit);
        settle();

        assertEquals("22", backend.last("business/delete").params.get("id"));
        String shown = shownText(CrmKit.layout(screen).getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.product_sale) + "(1)") && !shown.contains("Dryer retrofit"));
    }
}

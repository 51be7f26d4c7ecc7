package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The contacts list as the CRM tab opens it. */
public class ContactsActivityTest extends ScreenTestBase {
    private static final String SEED = """
            {"answers":{"contacts/list":{"count":2,"list":[
              {"id":61,"name":"Zhang San","company":"Acme Air","job":"Buyer","isBusiness":0},
              {"id":62,"name":"Li Si","company":"Delta Steel","job":"","isBusiness":0}]}}}""";

    @Test
    public void listsContactsOpensOneAndShowsThemAgainOnReturn() {
        serve(SEED);
        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class).setup();
        settle();
        ContactsActivity screen = controller.get();
        assertEquals("1", backend.last("contacts/list").params.get("page"));
        String shown = shownText(CrmKit.layout(screen).getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.connect_people) + "(2)") && shown.contains("Buyer/Acme Air"));

        ListView list = CrmKit.rows(screen.findViewById(R.id.contacts_listview));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = nextStarted();
        assertEquals(ContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(62, detail.getIntExtra("contacts_id", 0));

        controller.pause().resume();
        settle();
        shown = shownText(CrmKit.layout(screen).getWindow().getDecorView());
        assertTrue(shown, shown.contains("Zhang San") && shown.contains("Li Si"));
        assertEquals(2, backend.requests("contacts/list").size());
    }

    @Test
    public void deletingTheLastContactLeavesTheNoDataView() {
        serve("""
                {"answers":{"contacts/list":{"count":1,"list":[{"id":61,"name":"Zhang San","company":"Acme Air","job":"Buyer"}]},
                 "contacts/delete":null}}""");
        ContactsActivity screen = open(ContactsActivity.class);
        ListView list = CrmKit.rows(screen.findViewById(R.id.contacts_listview));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        CrmKit.tapInDialog(R.id.tv_submit);
        settle();

        assertEquals("61", backend.last("contacts/delete").params.get("id"));
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.contacts_nodata_rl).getVisibility());
        assertTrue(shownText(screen.getWindow().getDecorView()).contains(app.getString(R.string.connect_people) + "(0)"));
    }
}

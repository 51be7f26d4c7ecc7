/*
 * Checks opportunity 21's detail screen across its three pages. The info page loads
 * business/detail, shows photos and hands off to the editor, whose save sends both the edited and
 * the unchanged fields. The contacts page loads contacts by bid, opens one and starts adding
 * another under the opportunity. The actions page loads follow-ups and starts AddFollowActivity
 * with the opportunity's status. One test drives the lifecycle through an ActivityController so
 * that a delete made while the screen is paused is reflected once it resumes.
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A business opportunity's detail as the business list opens it: its info, contacts and actions pages. */
public class BusinessDetailActivityTest extends ScreenTestBase {
    /**
     * business/detail returns the info with two photos plus the option lists the editor uses.
     * business/save returns the id, and there are one contact and one follow-up.
     */
    private static final String SEED = """
            {"answers":{
              "business/detail":{"info":{"id":21,"name":"Two screw compressors","companyName":"Acme Air","cid":5,
                 "customerType":"Existing customer","statusName":"Quoted","status":2,"level":"Key","industry":"Steel","industryID":7,
                 "findTime":"2024-01-05","estDealMoney":"120000","estDealTime":"2024-06-01","source":"Exhibition","sourceID":4,
                 "followName":"Li","followID":9,"address":"1 Dock Road","buyIntention":"Strong",
                 "pic":[{"key":"k1","thumbUrl":"/t/1.jpg","url":"/u/1.jpg"},{"key":"k2","thumbUrl":"/t/2.jpg","url":"/u/2.jpg"}]},
                 "customerType":[{"id":3,"name":"Existing customer"}],"levelList":[{"id":1,"name":"Key"}],
                 "industryList":[{"id":7,"industry":"Steel"}],"sourceList":[{"id":4,"name":"Exhibition"}]},
              "business/save":{"id":21},
              "contacts/list":{"count":1,"list":[{"id":61,"name":"Zhang San","company":"Acme Air","job":"Buyer"}]},
              "FollowUp/list":{"isShowPublishButton":1,"list":[{"id":81,"title":"Sent the quote","remark":"Waiting for reply",
                 "actTime":"2024-02-01","isHadLike":0,"likeList":[],"replyList":[],"pic":[],"contacts":{"id":61,"name":"Zhang San"},
                 "extra":{"type":0}}]}
            }}""";

    private Intent detailIntent() {
        // Seeding happens here so that the test that builds its own controller is seeded too.
        serve(SEED);
        return new Intent(app, BusinessDetailActivity.class).putExtra("business_id", 21).putExtra("customer_id", 5)
                .putExtra("business_cName", "Acme Air").putExtra("business_type", 0).putExtra("business_status", 2);
    }

    private BusinessDetailActivity openDetail() {
        BusinessDetailActivity screen = open(BusinessDetailActivity.class, detailIntent());
        layout(screen);
        return screen;
    }

    private String shown(BusinessDetailActivity screen) {
        return shownText(layout(screen).getWindow().getDecorView());
    }

    @Test
    public void infoPageShowsTheOpportunityAndItsPhotosAndEditsIt() {
        BusinessDetailActivity screen = openDetail();
        assertEquals("21", backend.last("business/detail").params.get("id"));
        String shown = shown(screen);
        assertTrue(shown, shown.contains("Two screw compressors") && shown.contains("Quoted") && shown.contains("Strong"));

        GridView photos = screen.findViewById(R.id.bm_gridview);
        assertEquals(2, photos.getAdapter().getCount());
        // Permissions are granted before tapping so that the preview opens rather than a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        // Tapping a photo starts the preview without requesting a result.
        assertEquals(BGAPhotoPreviewActivity.class.getName(), nextStarted().getComponent().getClassName());

        tap(screen, R.id.actionbar_edit);
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(21, edit.getIntExtra("mod_business_id", 0));
        ModBusinessActivity editor = open(ModBusinessActivity.class, edit);
        // The editor's grid has one more cell than the two photos, the add tile, hence the minus
        // one.
        assertEquals(2, ((GridView) editor.findViewById(R.id.mod_business_gridview)).getAdapter().getCount() - 1);
        // Row rl8 holds the estimated deal money.
        input(editor, R.id.crm_fragment_rl8, "150000");
        tap(editor, R.id.actionbar_save2);
        Map<String, String> sent = backend.last("business/save").params;
        assertEquals("21", sent.get("id"));
        assertEquals("150000", sent.get("estDealMoney"));
        // Fields the user did not touch, such as the name, followID 9 and cid 5, are filled from
        // the loaded detail and sent back with the edit.
        assertEquals("Two screw compressors", sent.get("name"));
        assertEquals("9", sent.get("followID"));
        assertEquals("5", sent.get("cid"));

        // The editor's result is fed back by hand. The detail then finishes with 1002 for the list
        // that opened it.
        shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        assertEquals(1002, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void contactsPageListsItsContactsAndAddsOneUnderTheOpportunity() {
        BusinessDetailActivity screen = openDetail();
        // rl3 switches to the contacts page, which loads the contacts filtered by bid 21.
        tap(screen, R.id.business_detail_rl3);
        assertEquals("21", backend.last("contacts/list").params.get("bid"));
        ListView list = rows(screen.findViewById(R.id.business_contacts_lv));
        assertTrue(shownText(list).contains("Zhang San"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent contact = nextStarted();
        assertEquals(61, contact.getIntExtra("contacts_id", 0));
        // The contact detail gets the opportunity id as well as the contact id.
        assertEquals(21, contact.getIntExtra("business_id", 0));

        tap(screen, R.id.actionbar_add_device1);
        Intent add = nextStarted();
        assertEquals(AddContactsActivity.class.getName(), add.getComponent().getClassName());
        // Adding a contact here uses from=100 with mod_business_id, the same pair that marks a
        // business contact when editing one.
        assertEquals(100, add.getIntExtra("from", 0));
        assertEquals(21, add.getIntExtra("mod_business_id", 0));
        assertEquals("Acme Air", add.getStringExtra("user_name"));
    }

    @Test
    public void aContactDeletedAsTheUserLeavesIsGoneWhenTheyComeBack() {
        // A controller is kept so the test can pause and resume the screen.
        ActivityController<BusinessDetailActivity> controller = Robolectric.buildActivity(BusinessDetailActivity.class, detailIntent()).setup();
        BusinessDetailActivity screen = layout(controller.get());
        tap(screen, R.id.business_detail_rl3);
        longPress(screen.findViewById(R.id.business_contacts_lv), 0);
        // The delete answer is registered before the dialog is confirmed.
        backend.answer("contacts/delete", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        // The screen is paused before settle(), so the delete completes while the user is away.
        controller.pause();
        settle();
        assertEquals("61", backend.last("contacts/delete").params.get("id"));

        // The contact list now answers empty, so the reload on resume has nothing to show.
        backend.answer("contacts/list", JSON.parseObject("{\"count\":0,\"list\":[]}"));
        controller.resume();
        settle();
        // An empty reload shows the no-data view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.business_contacts_nodata_rl).getVisibility());
    }

    @Test
    public void actionsPageShowsFollowUpsAndPublishesOneWithTheOpportunitysStatus() {
        BusinessDetailActivity screen = openDetail();
        // rl2 switches to the actions page, which loads follow-ups filtered by bid 21.
        tap(screen, R.id.business_detail_rl2);
        assertEquals("21", backend.last("FollowUp/list").params.get("bid"));
        String shown = shown(screen);
        assertTrue(shown, shown.contains("Sent the quote") && shown.contains("Waiting for reply"));

        tap(screen, R.id.fba_publish);
        Intent follow = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddFollowActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals(21, follow.getIntExtra("add_follow_business_id", 0));
        // Status 2 comes from the business_status extra this screen was opened with.
        assertEquals(2, follow.getIntExtra("business_status", 0));
        assertEquals("Acme Air", follow.getStringExtra("user_name"));
    }
}

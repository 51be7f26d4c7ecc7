/*
 * Walks a potential customer's detail screen through its four pages against one seed: info from
 * user/mod, actions from FollowUp/list, contacts from contacts/list and pictures from
 * user/picRecord. openDetail opens the screen for customer 15 and lays it out. shown() lays the
 * screen out again and collects all the visible text, so a page that was just switched in can be
 * read. Several tests follow the screen into the editors it starts and check what they send to
 * business/save, user/save and file/uploadPic.
 */
package com.fentevik.internet_of_things.activity.potential;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.AddContactsActivity;
import com.fentevik.internet_of_things.activity.AddFollowActivity;
import com.fentevik.internet_of_things.activity.ModBusinessActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A potential customer's detail as the list opens it: info, actions, contacts and pictures pages. */
public class PotentialDetailActivityTest extends ScreenTestBase {
    /**
     * The info's industryID 8 and userValueID 1 come back as industryID and levelID in the
     * business created from it; the follower id 9 comes back as follow_staffs when the customer is
     * edited.
     */
    private static final String SEED = """
            {"answers":{
              "user/mod":{"isShowFollows":1,"followsLimit":3,"info":{"id":15,"username":"Harbour Gas","industry":"Gas","industryID":8,
                 "userValue":"High","userValueID":1,"city":"Shanghai","address":"8 Pier Road","lat":"31.25","lon":"121.55",
                 "name":"Wang Wu","job":"Engineer","mobile":"13700000003","remark":"Met at the fair","follows":[{"id":"9","name":"Li"}]},
                 "industryList":[{"id":7,"industry":"Steel"},{"id":8,"industry":"Gas"}],"userValueList":[{"id":1,"name":"High"}]},
              "user/save":null,
              "business/detail":{"customerType":[{"id":3,"name":"Existing customer"}],"levelList":[{"id":2,"name":"Normal"}],
                 "industryList":[{"id":7,"industry":"Steel"}],"sourceList":[{"id":4,"name":"Exhibition"}]},
              "FollowUp/list":{"isShowPublishButton":1,"list":[{"id":91,"title":"Phoned","remark":"Asked for a visit","actTime":"2024-03-01",
                 "isHadLike":0,"likeList":[],"replyList":[],"pic":[],"contacts":{"id":0,"name":""},"extra":{"type":0}}]},
              "contacts/list":{"count":1,"list":[{"id":71,"name":"Wang Wu","company":"Harbour Gas","job":"Engineer"}]},
              "user/picRecord":{"limit":9,"pic":[{"key":"p1","thumbUrl":"/t/p1.jpg","url":"/u/p1.jpg"}]},
              "file/uploadPic":null
            }}""";

    private PotentialDetailActivity openDetail() {
        serve(SEED);
        Intent intent = new Intent(app, PotentialDetailActivity.class).putExtra("potential_id", 15).putExtra("potential_name", "Harbour Gas");
        PotentialDetailActivity screen = open(PotentialDetailActivity.class, intent);
        layout(screen);
        return screen;
    }

    private String shown(Activity screen) {
        // The screen is laid out again before its text is read, so a page switched in by a tap is
        // included.
        return shownText(layout(screen).getWindow().getDecorView());
    }

    @Test
    public void infoPageShowsTheCustomerEditsItAndStartsABusinessFromIt() {
        PotentialDetailActivity screen = openDetail();
        assertEquals("15", backend.last("user/mod").params.get("id"));
        String shown = shown(screen);
        assertTrue(shown, shown.contains("Harbour Gas") && shown.contains("8 Pier Road") && shown.contains("Met at the fair")
                && shown.contains("Li"));

        // Creating a business from the info page fills in company name, industry and level from
        // this customer, as the saved params show.
        tap(screen, R.id.iv_create_business);
        Intent business = nextStarted();
        assertEquals(ModBusinessActivity.class.getName(), business.getComponent().getClassName());
        ModBusinessActivity newBusiness = open(ModBusinessActivity.class, business);
        // crm_fragment_rl1 is the only field the test fills in; the other sent values come from
        // the customer.
        input(newBusiness, R.id.crm_fragment_rl1, "Gas dryer");
        tap(newBusiness, R.id.actionbar_save2);
        Map<String, String> sent = backend.last("business/save").params;
        assertEquals("Harbour Gas", sent.get("companyName"));
        assertEquals("8", sent.get("industryID"));
        assertEquals("1", sent.get("levelID"));

        // Editing passes potential_id 15, and the save sends id 15 again. The edited job goes out
        // as m_job, while the follower and industry ids stay as they were loaded.
        tap(screen, R.id.actionbar_edit);
        Intent edit = nextStarted();
        assertEquals(15, edit.getIntExtra("potential_id", 0));
        AddPotentialActivity editor = open(AddPotentialActivity.class, edit);
        input(editor, R.id.potential_rl5, "Plant manager");
        tap(editor, R.id.actionbar_save2);
        sent = backend.last("user/save").params;
        assertEquals("15", sent.get("id"));
        assertEquals("Harbour Gas", sent.get("username"));
        assertEquals("Plant manager", sent.get("m_job"));
        assertEquals("9", sent.get("follow_staffs"));
        assertEquals("8", sent.get("industry"));
    }

    @Test
    public void confirmingTheCallOpensTheDialerWithTheNumber() {
        PotentialDetailActivity screen = openDetail();
        tap(screen, R.id.potential_msg_tv6);
        // The dial intent starts only after the confirmation, with the customer's mobile as a tel:
        // URI.
        confirm();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000003", dial.getDataString());
    }

    @Test
    public void actionsAndContactsPagesListTheirsAndStartAFollowUpOrAContact() {
        PotentialDetailActivity screen = openDetail();
        // Each page tab loads its own list when it is selected, asking with the customer id as
        // cid.
        tap(screen, R.id.potential_detail_rl2);
        assertEquals("15", backend.last("FollowUp/list").params.get("cid"));
        assertTrue(shown(screen).contains("Asked for a visit"));
        tap(screen, R.id.fba_publish);
        Intent follow = nextStarted();
        assertEquals(AddFollowActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals(15, follow.getIntExtra("add_follow_customer_id", 0));

        tap(screen, R.id.potential_detail_rl3);
        assertEquals("15", backend.last("contacts/list").params.get("cid"));
        // Contact rows show job and company joined by a slash.
        assertTrue(shown(screen).contains("Engineer/Harbour Gas"));
        tap(screen, R.id.actionbar_add_device1);
        Intent contact = nextStarted();
        assertEquals(AddContactsActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(15, contact.getIntExtra("user_id", 0));
        assertEquals("Harbour Gas", contact.getStringExtra("user_name"));
    }

    @Test
    public void picturesPageAddsAPictureAndUploadsIt() throws IOException {
        PotentialDetailActivity screen = openDetail();
        tap(screen, R.id.potential_detail_rl4);
        assertEquals("15", backend.last("user/picRecord").params.get("id"));
        GridView grid = screen.findViewById(R.id.potential_pic_gv);
        // The record holds one stored picture, and the grid starts with one item.
        assertEquals(1, grid.getAdapter().getCount());

        tap(screen, R.id.potential_pic_save);
        // Camera and storage permissions are granted before the grid click; layout creates the
        // grid children that performItemClick needs.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        layout(screen);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // After the first potential_pic_save tap, the item at position 1 starts an activity for a
        // result, which receives the picked paths.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Any existing file can serve as the picked image. Its path is returned in
            // EXTRA_SELECTED_IMAGES as the picker's result, and the grid then has 3 items.
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", picked));
        assertEquals(3, grid.getAdapter().getCount());

        // The second tap saves. It uploads with the customer id and from=customer, sends no
        // deleteKeyJson because nothing was removed, attaches the new file as file0, shows
        // save_success and fetches user/picRecord again.
        tap(screen, R.id.potential_pic_save);
        Map<String, String> sent = backend.last("file/uploadPic").params;
        assertEquals("15", sent.get("id"));
        assertEquals("customer", sent.get("from"));
        assertFalse(sent.containsKey("deleteKeyJson"));
        assertTrue(backend.last("file/uploadPic").files.containsKey("file0"));
        assertEquals(app.getString(R.string.save_success), latestToast());
        assertEquals(2, backend.requests("user/picRecord").size());
    }
}

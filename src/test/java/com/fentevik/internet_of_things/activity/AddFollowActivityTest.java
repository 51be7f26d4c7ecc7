/*
 * Checks under Robolectric that the follow-up screen loads the steps for the customer or
 * opportunity named in its intent, publishes the picked step, remark and contact, and keeps the
 * user on the screen when saving fails or until they confirm leaving. Each test seeds the backend
 * with SEED before opening the screen, because the screen requests FollowUp/add as it opens.
 * Afterwards the tests read back the parameters the backend recorded for each endpoint.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.function.crm.order.activity.ContactsSelectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a follow-up, as a customer's and a business opportunity's actions pages open it. */
public class AddFollowActivityTest extends ScreenTestBase {
    /**
     * Canned answers keyed by endpoint. FollowUp/add offers steps with ids 1 to 3, and the id of
     * the picked step is what publishing sends. FollowUp/save answers null, which the first test
     * expects to end in a success toast.
     */
    private static final String SEED = """
            {"answers":{"FollowUp/add":{"steps":[{"id":1,"step":"First contact","tip":"Introduce us"},
                                                 {"id":2,"step":"Quote","tip":"Send prices"},
                                                 {"id":3,"step":"Negotiation","tip":"Agree terms"}]},
             "FollowUp/save":null,
             "contacts/list":{"count":1,"list":[{"id":61,"name":"Zhang San","company":"Acme Air","job":"Buyer"}]}}}""";

    @Test
    public void aFollowUpOfACustomerIsPublishedWithThePickedStep() {
        serve(SEED);
        // Customer 5 with from_customer_action selects the customer path, so the request carries
        // cid and no bid.
        Intent intent = new Intent(app, AddFollowActivity.class).putExtra("add_follow_customer_id", 5)
                .putExtra("from_customer_action", 1).putExtra("user_name", "Acme Air");
        AddFollowActivity screen = open(AddFollowActivity.class, intent);
        // Parameters are recorded as strings, so the int extra 5 arrives as "5".
        assertEquals("5", backend.last("FollowUp/add").params.get("cid"));
        // On the customer path the rl3 row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.add_follow_rl3).getVisibility());
        assertTrue(shownText(screen.getWindow().getDecorView()).contains("First contact"));

        // rl1 opens the step dialog. Picking "Negotiation" selects id 3, which is why step "3" is
        // expected below.
        tap(screen, R.id.add_follow_rl1);
        pickInDialog("Negotiation");
        ((EditText) screen.findViewById(R.id.add_follow_et1)).setText("Met the plant manager");
        tap(screen, R.id.add_follow_publish);

        Map<String, String> sent = backend.last("FollowUp/save").params;
        assertEquals("5", sent.get("cid"));
        assertEquals("3", sent.get("step"));
        assertEquals("Met the plant manager", sent.get("remark"));
        // The test never sets actTime, so a non-empty value shows the screen fills it in itself.
        assertFalse(sent.get("actTime").isEmpty());
        assertFalse(sent.containsKey("bid"));
        assertEquals(app.getString(R.string.publish_success), latestToast());
        // The calling actions page sees result code 200 after a successful publish.
        assertEquals(200, shadowOf(screen).getResultCode());
    }

    @Test
    public void aFollowUpOfAnOpportunityStartsAtTheNextStepAndNamesAContactOfIt() {
        serve(SEED);
        // Status 1 makes the screen preselect the following step, id 2. Its tip "Send prices" is
        // on screen and "2" is sent.
        Intent intent = new Intent(app, AddFollowActivity.class).putExtra("add_follow_business_id", 21)
                .putExtra("business_status", 1).putExtra("user_name", "Acme Air");
        AddFollowActivity screen = open(AddFollowActivity.class, intent);
        assertEquals("21", backend.last("FollowUp/add").params.get("bid"));
        assertTrue(shownText(screen.getWindow().getDecorView()).contains("Send prices"));

        tap(screen, R.id.add_follow_rl4);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ContactsSelectActivity.class.getName(), asked.getComponent().getClassName());
        // The contact picker is started for a result with from=100.
        assertEquals(100, asked.getIntExtra("from", 0));
        ContactsSelectActivity picker = open(ContactsSelectActivity.class, asked);
        // The picker lists only contacts under opportunity 21.
        assertEquals("21", backend.last("contacts/list").params.get("bid"));
        layout(picker);
        ListView contacts = picker.findViewById(R.id.contacts_listview);
        rows(contacts).performItemClick(contacts.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Results are passed between activities by hand: the picker's result intent, carrying
        // contact 61, goes back to the follow-up screen.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Save now fails with code 9. The server's message should reach the user as a toast, and
        // the screen should stay open with publish enabled so the user can retry.
        backend.fail("FollowUp/save", 9, "This opportunity is closed");
        tap(screen, R.id.add_follow_publish);
        Map<String, String> sent = backend.last("FollowUp/save").params;
        assertEquals("21", sent.get("bid"));
        assertEquals("2", sent.get("step"));
        assertEquals("61", sent.get("contacts_id"));
        assertEquals("This opportunity is closed", latestToast());
        assertTrue(screen.findViewById(R.id.add_follow_publish).isEnabled());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theBackKeyLeavesOnlyOnceTheUserConfirms() {
        serve(SEED);
        AddFollowActivity screen = open(AddFollowActivity.class, new Intent(app, AddFollowActivity.class)
                .putExtra("add_follow_customer_id", 5).putExtra("from_customer_action", 1));
        // A full down/up pair is dispatched, so the screen sees a complete back press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        // The screen finishes only after the dialog's positive button is tapped.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(screen.isFinishing());
    }
}

/*
 * Covers UserMessageActivity, which loads a customer through user/mod and shows it, and
 * UserMessageModActivity, which edits or creates a customer and saves it through user/save. A
 * single SEED serves both: user/mod returns the customer's info plus the option lists the edit
 * screen picks from.
 */
package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer's profile (nothing in the app opens it) and its edit screen, and a new customer from the customer list. */
public class UserMessageActivityTest extends StartScreenTest {

    /**
     * The empty phone is what the call button reports as no_phone; userValueID 2 and userStatusID
     * 1 are the ids a save sends back.
     */
    private static final String SEED = """
            {"answers":{"user/save":{},
              "user/mod":{"isShowFollows":0,
                "info":{"id":3,"username":"Acme Works","mobile":"13811112222","phone":"","userValue":"Key account","userValueID":2,
                        "userStatus":"Active","userStatusID":1,"levelName":"Normal user","level":3,"industry":"Textiles","industryID":4,
                        "status":1,"tip":"Logs in with the mobile number"},
                "userValueList":[{"id":1,"name":"Small account"},{"id":2,"name":"Key account"}],
                "userStatusList":[{"id":1,"name":"Active"}],
                "industryList":[{"id":4,"industry":"Textiles"}],
                "levelList":[{"id":3,"name":"Normal user"}]}}}
            """;

    @Test
    public void showsACustomerAndEditsItsName() {
        serve(SEED);
        UserMessageActivity profile = open(UserMessageActivity.class, new Intent(app, UserMessageActivity.class).putExtra("user_id", 3));
        assertEquals("3", backend.last("user/mod").params.get("id"));
        String shown = shownText(profile.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Acme Works") && shown.contains("Key account") && shown.contains("13811112222"));
        tap(profile, R.id.call_phone);
        assertEquals(app.getString(R.string.no_phone), latestToast());

        tap(profile, R.id.actionbar_save);
        UserMessageModActivity edit = follow(UserMessageModActivity.class);
        assertEquals("Acme Works", text(edit, R.id.user_msg_um2));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.user_mod_rl8).getVisibility());
        // A full back press, key down then up, must not close the edit screen.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(edit.isFinishing());
        tap(edit, R.id.user_msg_um2);
        // The name field opens SingleInputActivity with the current name; the typed value ends in
        // a space, and the save sends Acme Textiles without it.
        answer(edit, SingleInputActivity.class, input -> {
            assertEquals("Acme Works", text(input, R.id.single_et));
            typing("Acme Textiles ").accept(input);
        });

        tap(edit, R.id.actionbar_save2);
        assertEquals("3", backend.last("user/save").params.get("id"));
        assertEquals("Acme Textiles", backend.last("user/save").params.get("username"));
        assertEquals("2", backend.last("user/save").params.get("userValue"));
        assertEquals("1", backend.last("user/save").params.get("status"));
        assertTrue(edit.isFinishing());
        // A successful save also sends a broadcast with UPDATE_CUSTOMER_ACTION.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> ReceiverActionUtils.UPDATE_CUSTOMER_ACTION.equals(i.getAction())));
    }

    @Test
    public void aProfileThatDidNotLoadOpensNoEditScreen() {
        // With user/mod refused the profile has no data, so the edit action starts nothing.
        serve(SEED).fail("user/mod", 5, "No such customer");
        UserMessageActivity profile = open(UserMessageActivity.class, new Intent(app, UserMessageActivity.class).putExtra("user_id", 3));
        tap(profile, R.id.actionbar_save);
        assertNull(nextStarted());
    }

    /** A new customer needs a name, and a mobile while it may log in; a "+86-" number is sent without it; a refused save shows why. */
    @Test
    public void newCustomerRules() {
        serve(SEED);
        NewCustomerActivity customers = open(NewCustomerActivity.class);
        tap(customers, R.id.actionbar_add_device1);
        UserMessageModActivity add = follow(UserMessageModActivity.class);
        // Opened from the list's add action, user/mod is asked without an id, and the first value
        // option, Small account, is preselected.
        assertNull(backend.last("user/mod").params.get("id"));
        assertEquals("Small account", text(add, R.id.user_msg_ul2));
        tap(add, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_customer_name), latestToast());
        input(add, R.id.user_msg_um2, "North Mill");
        tap(add, R.id.actionbar_save2);
        // A name alone is not enough: the missing mobile gives phone_hint and no save is sent.
        assertEquals(app.getString(R.string.phone_hint), latestToast());
        assertNull(backend.last("user/save"));

        backend.fail("user/save", 6, "This mobile is already a customer");
        // The "+86- " prefix is removed, so 13933334444 is sent with level 3 from SEED; the
        // refusal shows its message and the screen stays open.
        input(add, R.id.user_mod_rl8, "+86- 13933334444");
        tap(add, R.id.actionbar_save2);
        assertEquals("13933334444", backend.last("user/save").params.get("mobile"));
        assertEquals("3", backend.last("user/save").params.get("level"));
        assertEquals("This mobile is already a customer", latestToast());
        assertTrue(!add.isFinishing());
    }
}

package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.content.Intent;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A contact's detail as the contacts list opens it: shown, dialled and edited. */
public class ContactsDetailActivityTest extends ScreenTestBase {
    private static String contact(int cid, int bid) {
        return "{\"answers\":{\"contacts/save\":null,\"contacts/detail\":{\"id\":61,\"cid\":" + cid + ",\"bid\":" + bid
                + ",\"name\":\"Zhang San\",\"company\":\"Acme Air\",\"job\":\"Buyer\",\"workPhone\":\"13900000001\","
                + "\"email\":\"zs@acme.test\",\"sex\":1,\"smoking\":1,\"drink\":0,\"remark\":\"Prefers mornings\"}}}";
    }

    private ContactsDetailActivity openContact(String seed) {
        serve(seed);
        return open(ContactsDetailActivity.class, new Intent(app, ContactsDetailActivity.class).putExtra("contacts_id", 61));
    }

    @Test
    public void showsTheContactDialsItsPhoneAndEditsIt() {
        ContactsDetailActivity screen = openContact(contact(5, 0));
        assertEquals("61", backend.last("contacts/detail").params.get("id"));
        String shown = shownText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Zhang San") && shown.contains("Acme Air") && shown.contains("zs@acme.test")
                && shown.contains(app.getString(R.string.female)) && shown.contains("Prefers mornings"));

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(screen, R.id.contacts_detail_call1);
        CrmKit.tapInDialog(R.id.tv_submit);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        tap(screen, R.id.actionbar_edit);
        Intent edit = nextStarted();
        assertEquals(61, edit.getIntExtra("contacts_id", 0));
        assertFalse(edit.hasExtra("from"));
        AddContactsActivity editor = open(AddContactsActivity.class, edit);
        assertTrue(shownText(editor.getWindow().getDecorView()).contains("Prefers mornings"));
        CrmKit.type(editor, R.id.contacts_mod_rl2, 2010, "Head of purchasing");
        tap(editor, R.id.actionbar_save2);

        Map<String, String> sent = backend.last("contacts/save").params;
        assertEquals("61", sent.get("id"));
        assertEquals("5", sent.get("cid"));
        assertEquals("Head of purchasing", sent.get("job"));
        assertEquals("1", sent.get("sex"));
        assertEquals("1", sent.get("smoking"));
    }

    @Test
    public void aBusinessContactIsEditedUnderItsBusiness() {
        ContactsDetailActivity screen = openContact(contact(0, 12));
        tap(screen, R.id.actionbar_edit);
        Intent edit = nextStarted();
        assertEquals(100, edit.getIntExtra("from", 0));
        assertEquals(12, edit.getIntExtra("mod_business_id", 0));

        AddContactsActivity editor = open(AddContactsActivity.class, edit);
        tap(editor, R.id.actionbar_save2);
        Map<String, String> sent = backend.last("contacts/save").params;
        assertEquals("12", sent.get("bid"));
        assertFalse(sent.containsKey("cid"));
    }
}

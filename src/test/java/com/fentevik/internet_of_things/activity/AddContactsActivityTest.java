package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a contact to a customer, as the customer's contacts page opens it, with a name taken from the phone. */
public class AddContactsActivityTest extends ScreenTestBase {
    /** The phone's address book: one row a number. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            rows.addRow(new Object[]{"Wang Wu", "13700000003"});
            rows.addRow(new Object[]{"Zhang San", "+86- 13900000001"});
            rows.addRow(new Object[]{"Li Si", "13600000002"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AddContactsActivity openForCustomer() {
        serve("{\"answers\":{\"contacts/detail\":{},\"contacts/save\":null}}");
        Intent intent = new Intent(app, AddContactsActivity.class);
        intent.putExtra("user_id", 5);
        intent.putExtra("user_name", "Acme Air");
        return open(AddContactsActivity.class, intent);
    }

    @Test
    public void aContactImportedFromThePhoneIsSavedUnderTheCustomer() {
        AddContactsActivity screen = openForCustomer();
        assertTrue(shownText(screen.getWindow().getDecorView()).contains("Acme Air"));

        tap(screen, R.id.contacts_mod_iv1);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LocalContactsActivity.class.getName(), asked.intent.getComponent().getClassName());
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        LocalContactsActivity picker = open(LocalContactsActivity.class, asked.intent);
        ListView book = CrmKit.rows(picker.findViewById(R.id.lv_contact));
        assertEquals(3, book.getCount());
        assertTrue(shownText(book.getChildAt(0)).contains("Li Si"));
        ((EditText) picker.findViewById(R.id.et_search)).setText("zh");
        book = CrmKit.rows(book);
        assertEquals(1, book.getCount());
        book.performItemClick(book.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());

        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        tap(screen, R.id.actionbar_save2);

        Map<String, String> sent = backend.last("contacts/save").params;
        assertEquals("Zhang San", sent.get("name"));
        assertEquals("13900000001", sent.get("workPhone"));
        assertEquals("5", sent.get("cid"));
        assertEquals("0", sent.get("sex"));
        assertFalse(sent.containsKey("id"));
        assertEquals(app.getString(R.string.save_success), latestToast());
        assertEquals(200, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAWorkPhoneNothingIsSentAndARefusedSaveStaysOpen() {
        AddContactsActivity screen = openForCustomer();
        assertEquals(9, CrmKit.type(screen, R.id.contacts_mod_tv1, 2009, "Zhang San").getIntExtra("input_type", 0));
        tap(screen, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_work_phone), latestToast());
        assertNull(backend.last("contacts/save"));

        backend.fail("contacts/save", 7, "This phone is already a contact");
        CrmKit.type(screen, R.id.contacts_mod_rl5, 2011, "13900000001");
        tap(screen, R.id.actionbar_save2);
        assertEquals("This phone is already a contact", latestToast());
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.actionbar_save2).isEnabled());
    }
}

/*
 * Covers the e-mail and nickname edit screens. Each is opened with its current value in the
 * intent, posts the edit to its endpoint, stores the new value in shared preferences on success,
 * and finishes. On a server refusal it shows the server's message and stays open. The e-mail
 * screen also rejects a malformed address locally, and asks for confirmation before leaving.
 */
package com.fentevik.internet_of_things.function.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the e-mail (opened from the user's details) and the nickname (opened from the user centre). */
public class ModUserEmailActivityTest extends MineScreenTest {
    /**
     * Both endpoints answer an empty object, which the screens treat as success.
     */
    static final String SEED = """
            {"answers":{"user/modEmail":{},"user/modNickNname":{}}}""";

    /**
     * The e-mail screen prefills its field from the "email" extra.
     */
    private ModUserEmailActivity openEmail() {
        return open(ModUserEmailActivity.class, new Intent(app, ModUserEmailActivity.class).putExtra("email", "old@acme.com"));
    }

    /**
     * The nickname arrives in a Bundle under "mod_nickname", not as a plain extra.
     */
    private ModUserNickNameActivity openNickname() {
        Bundle bundle = new Bundle();
        bundle.putString("mod_nickname", "Dee");
        return open(ModUserNickNameActivity.class, new Intent(app, ModUserNickNameActivity.class).putExtras(bundle));
    }

    @Test
    public void aNewEmailIsSavedStoredAndHandedBack() {
        serve(SEED);
        ModUserEmailActivity edit = openEmail();
        assertEquals("old@acme.com", ((EditText) edit.findViewById(R.id.etModContent)).getText().toString());
        // The trailing space is deliberate: the request below expects it trimmed.
        type(edit.getWindow().getDecorView(), R.id.etModContent, "dee@acme.com ");
        tap(edit, R.id.tv_right);
        assertEquals("dee@acme.com", backend.last("user/modEmail").params.get("email"));
        // The request also carries the account's mobile, whose expected value comes from the
        // shared test setup.
        assertEquals("13800000000", backend.last("user/modEmail").params.get("mobile"));
        assertEquals(app.getString(R.string.mod_success), latestToast());
        // Success has three results: the address is stored under "email", RESULT_OK is returned
        // with the new address as an extra, and the screen finishes.
        assertEquals("dee@acme.com", SharedPreferencesUtils.getParam(app, "email", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("dee@acme.com", shadowOf(edit).getResultIntent().getStringExtra("email"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aMalformedEmailIsNotSentARefusalKeepsTheScreenAndLeavingIsConfirmed() {
        serve(SEED).fail("user/modEmail", 8, "This e-mail is taken");
        ModUserEmailActivity edit = openEmail();
        // An address without "@" gets the email_tips toast and sends nothing.
        type(edit.getWindow().getDecorView(), R.id.etModContent, "dee.acme.com");
        tap(edit, R.id.tv_right);
        assertEquals(app.getString(R.string.email_tips), latestToast());
        assertNull(backend.last("user/modEmail"));

        type(edit.getWindow().getDecorView(), R.id.etModContent, "ann@acme.com");
        tap(edit, R.id.tv_right);
        // A well-formed address reaches the server, and the refusal with code 8 keeps the screen
        // open.
        assertEquals("This e-mail is taken", latestToast());
        assertFalse(edit.isFinishing());

        // Back alone does not close the screen; only the dialog's positive button does.
        tap(edit, R.id.iv_back);
        assertFalse(edit.isFinishing());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aNewNicknameIsSavedAndStored() {
        serve(SEED);
        ModUserNickNameActivity edit = openNickname();
        assertEquals("Dee", ((EditText) edit.findViewById(R.id.mod_et)).getText().toString());
        type(edit.getWindow().getDecorView(), R.id.mod_et, "Deedee");
        tap(edit, R.id.mod_confirm);
        // The parameter is "nickName", and the endpoint path is spelled "modNickNname" exactly as
        // the server expects.
        assertEquals("Deedee", backend.last("user/modNickNname").params.get("nickName"));
        assertEquals("13800000000", backend.last("user/modNickNname").params.get("mobile"));
        // On success the nickname is stored under "username".
        assertEquals("Deedee", SharedPreferencesUtils.getParam(app, "username", ""));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aRefusedNicknameKeepsTheScreen() {
        serve(SEED).fail("user/modNickNname", 8, "Nickname too long");
        ModUserNickNameActivity edit = openNickname();
        // Confirming the unchanged prefilled name still sends a request. After the refusal nothing
        // is stored, so the read falls back to its empty default.
        tap(edit, R.id.mod_confirm);
        assertEquals("Nickname too long", latestToast());
        assertFalse(edit.isFinishing());
        assertEquals("", SharedPreferencesUtils.getParam(app, "username", ""));
    }
}

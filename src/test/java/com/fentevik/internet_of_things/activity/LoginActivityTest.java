/*
 * Checks the login screen against a seeded backend. The accounts list gives the credentials the
 * fake login accepts and the data each login returns, while answers gives fixed replies for the
 * invitation, password-change and demo-account calls. login() clears the saved session, opens the
 * screen and agrees to the first-run terms. Tests then type, tap, and check the recorded requests,
 * the SharedPreferences values, the toasts and the activity started next. Flags in the returned
 * account data, firstTime and hasInvite, send a login through the password form or the invitation
 * dialog before MainActivity.
 */
package com.fentevik.internet_of_things.activity;

import android.content.DialogInterface;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging in on the login screen, as the splash opens it. */
public class LoginActivityTest extends StartScreenTest {

    /**
     * Four accounts: a plain one with a username and level, one with firstTime set, one with
     * hasInvite 5, and one with status 0 and a tip to show.
     */
    private static final String SEED = """
            {"accounts":[
               {"mobile":"13800000000","password":"123456","data":{"userid":"7","username":"Dana","mobile":"13800000000","status":1,"token":"tk7","level":2}},
               {"mobile":"13900000000","password":"123456","data":{"userid":"8","mobile":"13900000000","status":1,"token":"tk8","firstTime":1}},
               {"mobile":"13700000000","password":"123456","data":{"userid":"9","mobile":"13700000000","status":1,"token":"tk9","hasInvite":5}},
               {"mobile":"13600000000","password":"123456","data":{"status":0,"tips":"This account is disabled"}}],
             "answers":{
               "user/invite":{"messageId":"41","mobile":"13700000000","isExist":0,"message":"Acme Works invites you to its stations"},
               "user/updaterel":{"userid":"9","mobile":"13700000000","status":1,"token":"tk9b"},
               "user/modPWD":{},
               "user/experienceUserInfo":{"mobile":"13500000000","password":"demo42"}}}
            """;

    /** The login screen after the user has agreed to the terms it shows on the first run. */
    private LoginActivity login() {
        serve(SEED);
        // uid and token are cleared before the screen opens, so any token asserted later can only
        // come from a login made in this test.
        SharedPreferencesUtils.saveParam(app, "uid", "");
        SharedPreferencesUtils.saveParam(app, "token", "");
        LoginActivity login = open(LoginActivity.class);
        // Answers the terms dialog shown on first run; the first test checks that this sets
        // is_first_login to true.
        agree();
        return login;
    }

    private void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.login_phone_et, mobile);
        type(login, R.id.login_pw_et, password);
        tap(login, R.id.login_login);
    }

    @Test
    public void logsInWithMobileAndPassword() {
        LoginActivity login = login();
        assertEquals(true, SharedPreferencesUtils.getParam(app, "is_first_login", false));
        logIn(login, "13800000000", "123456");
        // The typed password reaches user/login as pwd unchanged. The token, uid and username from
        // the reply are then saved.
        assertEquals("123456", backend.last("user/login").params.get("pwd"));
        assertEquals("tk7", SharedPreferencesUtils.getParam(app, "token", ""));
        assertEquals("7", SharedPreferencesUtils.getParam(app, "uid", ""));
        assertEquals("Dana", SharedPreferencesUtils.getParam(app, "username", ""));
        assertEquals(MainActivity.class.getName(), startedName());
        assertTrue(login.isFinishing());
    }

    /** An empty or malformed mobile is stopped on the screen; a wrong password shows the server's message; a disabled account its tip. */
    @Test
    public void loginRules() {
        LoginActivity login = login();
        // An empty mobile gives empty_tips and a five-digit one gives phone_tips. The null request
        // check below shows neither reached user/login.
        logIn(login, "", "123456");
        assertEquals(app.getString(R.string.empty_tips), latestToast());
        logIn(login, "12345", "123456");
        assertEquals(app.getString(R.string.phone_tips), latestToast());
        assertNull(backend.last("user/login"));

        logIn(login, "13800000000", "654321");
        // The wrong-password message is the seeded backend's. It is checked with showedToast,
        // which looks at every toast shown, not just the latest.
        assertTrue(ShadowToast.showedToast("Wrong mobile number or password"));
        logIn(login, "13600000000", "123456");
        assertEquals("This account is disabled", latestToast());
        // After both server-side refusals nothing has been started, the screen stays open and the
        // token is still empty.
        assertNull(startedName());
        assertFalse(login.isFinishing());
        assertEquals("", SharedPreferencesUtils.getParam(app, "token", ""));
    }

    @Test
    public void theFirstLoginSetsANewPassword() {
        logIn(login(), "13900000000", "123456");
        // The firstTime account leads to ConfirmPassWordActivity instead of MainActivity.
        ConfirmPassWordActivity confirm = follow(ConfirmPassWordActivity.class);
        type(confirm, R.id.forget_et_new_pw, "abc");
        type(confirm, R.id.forget_et_new_pw_agin, "abc");
        tap(confirm, R.id.forget_confirm);
        // Two matching three-letter entries are still refused with first_pwd_tips.
        assertEquals(app.getString(R.string.first_pwd_tips), latestToast());
        type(confirm, R.id.forget_et_new_pw, "secret9");
        tap(confirm, R.id.forget_confirm);
        // Only the first field was changed, so the fields now differ and pw_different is shown. No
        // request has reached user/modPWD yet.
        assertEquals(app.getString(R.string.pw_different), latestToast());
        assertNull(backend.last("user/modPWD"));

        type(confirm, R.id.forget_et_new_pw_agin, "secret9");
        tap(confirm, R.id.forget_confirm);
        // Once both fields match, the new password goes out as newPWD with the logged-in mobile,
        // and MainActivity follows.
        assertEquals("secret9", backend.last("user/modPWD").params.get("newPWD"));
        assertEquals("13900000000", backend.last("user/modPWD").params.get("mobile"));
        assertEquals(MainActivity.class.getName(), startedName());
    }

    @Test
    public void anInvitedAccountAnswersTheInvitation() {
        logIn(login(), "13700000000", "123456");
        // The account's hasInvite value 5 is sent as the id of user/invite.
        assertEquals("5", backend.last("user/invite").params.get("id"));
        agree();
        // Agreeing to the invitation sends its messageId 41 with act 1. The token in the
        // user/updaterel reply (tk9b) replaces the one from login.
        assertEquals("41", backend.last("user/updaterel").params.get("id"));
        assertEquals("1", backend.last("user/updaterel").params.get("act"));
        assertEquals("tk9b", SharedPreferencesUtils.getParam(app, "token", ""));
        assertEquals(MainActivity.class.getName(), startedName());
    }

    /** The terms must be agreed to, they link to their pages; the demo account fills the form. */
    @Test
    public void termsAndDemoAccount() {
        serve(SEED);
        // Opened without login(), so the terms dialog is still up to be declined with the negative
        // button.
        LoginActivity login = open(LoginActivity.class);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // Declining leaves is_first_login false and shows some toast; only its being non-empty is
        // checked.
        assertEquals(false, SharedPreferencesUtils.getParam(app, "is_first_login", false));
        assertTrue(latestToast().length() > 0);

        // The experience button fills both fields from the user/experienceUserInfo reply.
        tap(login, R.id.account_experience);
        assertEquals("13500000000", text(login, R.id.login_phone_et));
        assertEquals("demo42", text(login, R.id.login_pw_et));
    }
}

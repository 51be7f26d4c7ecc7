/*
 * Reaches the user centre through MainActivity's mine tab, whose company line is loaded from
 * user/center. The tests then cover the nickname hand-off, logging out, changing the password and
 * sending an email verification. SEED is a format string whose email_verified flag is set per
 * test; 1 puts the email screen into a state where its confirm button is off.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Intent;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.activity.ModUserEmailActivity;
import com.fentevik.internet_of_things.function.mine.activity.ModUserNickNameActivity;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user centre, opened from the mine tab: the account, its password and email, logging out. */
public class UserCenterActivityTest extends StartScreenTest {

    /**
     * %d takes the email_verified flag, and the other three endpoints answer with empty objects so
     * their calls succeed.
     */
    private static final String SEED = """
            {"answers":{"user/center":{"email_verified":%d,"companyDetail":{"name":"Acme Works","pic":""}},
              "user/loginOut":{},"user/modPWD":{},"user/sendVerifyEmail":{}}}
            """;

    /** The main window's mine tab, its head tapped: the user centre it opens. */
    private UserCenterActivity fromMine(int emailVerified) {
        serve(SEED.formatted(emailVerified));
        // The username and email are saved to preferences before MainActivity opens, so the centre
        // can show them.
        SharedPreferencesUtils.saveParam(app, "username", "Dana");
        SharedPreferencesUtils.saveParam(app, "email", "dana@example.com");
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.main_mine);
        assertEquals("Acme Works", text(main, R.id.tv_company));
        tap(main, R.id.mine_ll);
        return follow(UserCenterActivity.class);
    }

    @Test
    public void showsTheAccountAndLogsOut() {
        UserCenterActivity center = fromMine(0);
        String shown = shownText(center.getWindow().getDecorView());
        // The number 13800000000 is set in neither SEED nor this test, so it comes from state
        // prepared before the test runs.
        assertTrue(shown, shown.contains("Dana") && shown.contains("dana@example.com") && shown.contains("13800000000"));

        tap(center, R.id.user_rl_nickname);
        Intent nickname = nextScreen();
        assertEquals(ModUserNickNameActivity.class.getName(), nickname.getComponent().getClassName());
        // The nickname screen receives the current name as its mod_nickname extra.
        assertEquals("Dana", nickname.getStringExtra("mod_nickname"));

        tap(center, R.id.user_login_out);
        // Confirming the logout empties the stored mobile and uid and starts LoginActivity.
        confirm();
        assertEquals("", SharedPreferencesUtils.getParam(app, "mobile", "x"));
        assertEquals("", SharedPreferencesUtils.getParam(app, "uid", "x"));
        assertEquals(LoginActivity.class.getName(), startedName());
        assertTrue(center.isFinishing());
    }

    @Test
    public void changesThePassword() {
        tap(fromMine(0), R.id.user_rl_pw);
        ModPassWordActivity change = follow(ModPassWordActivity.class);
        // With only the old password filled, empty_tips shows. Then abc in both new fields fails
        // first_pwd_tips, and secret9 against abc gives pw_different. None of these reach
        // user/modPWD.
        type(change, R.id.mod_pw_et1, "123456");
        tap(change, R.id.mod_pw_confirm);
        assertEquals(app.getString(R.string.empty_tips), latestToast());
        type(change, R.id.mod_pw_et2, "abc");
        type(change, R.id.mod_pw_et3, "abc");
        tap(change, R.id.mod_pw_confirm);
        assertEquals(app.getString(R.string.first_pwd_tips), latestToast());
        type(change, R.id.mod_pw_et2, "secret9");
        tap(change, R.id.mod_pw_confirm);
        assertEquals(app.getString(R.string.pw_different), latestToast());
        assertNull(backend.last("user/modPWD"));

        // A refused change shows the server's message and keeps the screen open; the same form
        // then succeeds once a null answer replaces the failure.
        backend.fail("user/modPWD", 7, "The current password is wrong");
        type(change, R.id.mod_pw_et3, "secret9");
        tap(change, R.id.mod_pw_confirm);
        assertEquals("The current password is wrong", latestToast());
        assertFalse(change.isFinishing());

        backend.answer("user/modPWD", null);
        tap(change, R.id.mod_pw_confirm);
        assertEquals("123456", backend.last("user/modPWD").params.get("oldPWD"));
        assertEquals("secret9", backend.last("user/modPWD").params.get("newPWD"));
        // On success the new password is written to the passworld preference.
        assertEquals("secret9", SharedPreferencesUtils.getParam(app, "passworld", ""));
        assertTrue(change.isFinishing());
    }

    @Test
    public void verifiesTheEmail() {
        tap(fromMine(0), R.id.user_rl_email);
        ModUserInfoActivity email = follow(ModUserInfoActivity.class);
        Intent edit = answerEditor(email, R.id.actionbar_edit, Activity.RESULT_OK, new Intent().putExtra("email", "dana@acme.example"));
        assertEquals(ModUserEmailActivity.class.getName(), edit.getComponent().getClassName());
        tap(email, R.id.mod_confirm);
        assertEquals("dana@acme.example", backend.last("user/sendVerifyEmail").params.get("email"));
        assertEquals(app.getString(R.string.email_send_verified), latestToast());
    }

    @Test
    public void aVerifiedEmailIsNotSentAgain() {
        tap(fromMine(1), R.id.user_rl_email);
        ModUserInfoActivity email = follow(ModUserInfoActivity.class);
        // With email_verified 1 the field shows the stored email and confirm is disabled, so even
        // a direct performClick followed by settle sends no verification.
        assertEquals("dana@example.com", text(email, R.id.mod_et));
        assertFalse(email.findViewById(R.id.mod_confirm).isEnabled());
        email.findViewById(R.id.mod_confirm).performClick();
        settle();
        assertNull(backend.last("user/sendVerifyEmail"));
    }
}

/*
 * Tests the trial-registration screen as reached from two login buttons: login_experience
 * registers a trial account, and login_forget logs in with a code sent to the phone. Each test
 * seeds the backend, opens the login screen, agrees to its dialog, taps one button and follows
 * into the form. Requests are checked by the parameters of the last call to each endpoint, and the
 * screen the app starts next is read through startedName.
 */
package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a trial account and logging in with a code sent to the phone, from the login screen. */
public class RegisterExperienceActivityTest extends StartScreenTest {

    /**
     * The account's password trial88 matches the one typed in the first test, so the splash's
     * later automatic login can be checked against it.
     */
    private static final String SEED = """
            {"accounts":[{"mobile":"13511112222","password":"trial88","data":{"userid":"12","mobile":"13511112222","status":1,"token":"tk12"}}],
             "answers":{"user/sendCode":{},
               "user/retrievePwdLogin":{"userid":"12","mobile":"13511112222","status":1,"token":"tk12"},
               "user/modCompanyInfo":{},
               "config/index":{"newVersion":{"versionCode":1}}}}
            """;

    /** The login screen, agreed to, with the given button tapped: the screen it opens. */
    private RegisterExperienceActivity fromLogin(int button) {
        serve(SEED);
        // The stored mobile is emptied before LoginActivity opens, so the login screen starts
        // without a saved number.
        SharedPreferencesUtils.saveParam(app, "mobile", "");
        LoginActivity login = open(LoginActivity.class);
        // The login screen shows a dialog first; its positive button is pressed before the chosen
        // button is tapped.
        agree();
        tap(login, button);
        return follow(RegisterExperienceActivity.class);
    }

    /**
     * Fills the code and both password fields, then taps next; the screen's own checks decide
     * whether a request goes out.
     */
    private void fill(RegisterExperienceActivity screen, String code, String password, String again) {
        type(screen, R.id.register_experience_et_yzm, code);
        type(screen, R.id.register_experience_et_npwd, password);
        type(screen, R.id.register_experience_et_cpwd, again);
        tap(screen, R.id.register_experience_next);
    }

    @Test
    public void registersATrialAccountThatTheNextStartLogsIn() {
        RegisterExperienceActivity register = fromLogin(R.id.login_experience);
        type(register, R.id.register_experience_et_phone, "13511112222");
        tap(register, R.id.register_experience_send_yzm);
        // The register path sends from=1 with the code request, while the code-login path in the
        // next test sends from=2 on retrievePwdLogin.
        assertEquals("1", backend.last("user/sendCode").params.get("from"));
        fill(register, "4711", "trial88", "trial88");
        assertEquals("4711", backend.last("user/retrievePwdLogin").params.get("code"));
        assertEquals("trial88", backend.last("user/retrievePwdLogin").params.get("pwd"));

        // A successful trial login leads to CompleteInfoActivity, whose company and name go to
        // user/modCompanyInfo as name and manager before MainActivity starts.
        CompleteInfoActivity complete = follow(CompleteInfoActivity.class);
        type(complete, R.id.complete_et_company, "Acme Works");
        type(complete, R.id.complete_et_name, "Dana");
        tap(complete, R.id.complete_complete);
        assertEquals("Acme Works", backend.last("user/modCompanyInfo").params.get("name"));
        assertEquals("Dana", backend.last("user/modCompanyInfo").params.get("manager"));
        assertEquals(MainActivity.class.getName(), startedName());

        // The splash is opened again and idled for 1.5 seconds so its delayed start runs; its
        // login must send trial88, so the password typed in the form has to be kept for later
        // starts.
        open(FentevikSplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
        assertEquals("trial88", backend.last("user/login").params.get("pwd"));
        assertEquals(MainActivity.class.getName(), startedName());
    }

    @Test
    public void logsInWithACodeSentToThePhone() {
        RegisterExperienceActivity forgot = fromLogin(R.id.login_forget);
        type(forgot, R.id.register_experience_et_phone, "13511112222");
        tap(forgot, R.id.register_experience_send_yzm);
        // The code request is answered with an empty object in SEED, which the screen reports with
        // the send_yzm_success toast.
        assertEquals(app.getString(R.string.send_yzm_success), latestToast());
        fill(forgot, "4711", "trial99", "trial99");
        assertEquals("2", backend.last("user/retrievePwdLogin").params.get("from"));
        // The token tk12 from the retrievePwdLogin answer must be stored, and this path returns to
        // LoginActivity rather than MainActivity.
        assertEquals("tk12", SharedPreferencesUtils.getParam(app, "token", ""));
        assertEquals(LoginActivity.class.getName(), startedName());
    }

    /** The code is asked for a valid number only, and not again for a minute; the form must be whole and agree; the server's refusal shows. */
    @Test
    public void codeAndFormRules() {
        RegisterExperienceActivity screen = fromLogin(R.id.login_forget);
        View send = screen.findViewById(R.id.register_experience_send_yzm);
        tap(send);
        assertEquals(app.getString(R.string.phone_hint), latestToast());
        type(screen, R.id.register_experience_et_phone, "1234");
        tap(send);
        assertEquals(app.getString(R.string.phone_tips), latestToast());
        assertNull(backend.last("user/sendCode"));

        // Even a refused code request starts the one-minute lockout: the button is off after the
        // failure and on again only after 61 seconds of idling.
        backend.fail("user/sendCode", 3, "Too many codes today");
        type(screen, R.id.register_experience_et_phone, "13511112222");
        tap(send);
        assertEquals("Too many codes today", latestToast());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());

        // An empty code fails the completeness check, and trial99 against trial98 fails the
        // agreement check; neither reaches retrievePwdLogin.
        fill(screen, "", "trial99", "trial99");
        assertEquals(app.getString(R.string.empty_tips), latestToast());
        fill(screen, "4711", "trial99", "trial98");
        assertEquals(app.getString(R.string.pw_different), latestToast());
        assertNull(backend.last("user/retrievePwdLogin"));

        backend.fail("user/retrievePwdLogin", 2, "The code has expired");
        fill(screen, "4711", "trial99", "trial99");
        assertEquals("The code has expired", latestToast());
        // A refused login starts no screen, so startedName finds nothing.
        assertNull(startedName());
    }

    /** Completing nothing goes straight on; a refused completion shows why and stays. */
    @Test
    public void completeInfoRules() {
        serve(SEED);
        // It is opened from a plain intent with no extras and both fields are left empty, so
        // tapping complete skips user/modCompanyInfo.
        CompleteInfoActivity complete = open(CompleteInfoActivity.class, new Intent(app, CompleteInfoActivity.class));
        tap(complete, R.id.complete_complete);
        assertNull(backend.last("user/modCompanyInfo"));
        assertEquals(MainActivity.class.getName(), startedName());

        complete = open(CompleteInfoActivity.class);
        // The failure is set after the screen opens, so only the modCompanyInfo call is refused;
        // its message comes back as the toast.
        backend.fail("user/modCompanyInfo", 5, "Company name taken");
        type(complete, R.id.complete_et_company, "Acme Works");
        tap(complete, R.id.complete_complete);
        assertEquals("Company name taken", latestToast());
        assertNull(startedName());
    }
}

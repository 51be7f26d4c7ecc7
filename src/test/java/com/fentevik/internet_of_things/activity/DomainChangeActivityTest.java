/*
 * Runs the server switch against two stub backends. The default backend, set up through serve,
 * lists one server whose domain points at a second backend, acme, which holds the account and
 * answers login and logout. The first test picks that server from the login screen, logs in
 * against acme, and checks that the next splash start logs in against acme as well. The second
 * starts from settings with acme stored as the current server and logs out of it. stopAcme stops
 * acme after each test.
 */
package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.mine.SettingActivity;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.home.DomainLoginOutActivity;
import com.fentevik.internet_of_things.server.StubBackend;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Switching the server: chosen from the login screen, logged out of from the settings. */
public class DomainChangeActivityTest extends StartScreenTest {

    /** The company's own server that the list offers. */
    private StubBackend acme;

    @After
    public void stopAcme() {
        // acme is null when a test never called serveBoth.
        if (acme != null) acme.stop();
    }

    private void serveBoth() {
        acme = StubBackend.start("""
                {"accounts":[{"mobile":"13800000000","password":"acme-pw","data":{"userid":"21","mobile":"13800000000","status":1,"token":"acme-tk"}}],
                 "answers":{"config/index":{"newVersion":{"versionCode":1}},"user/loginOut":{}}}
                """);
        // The listed domain is acme's base URL with its last character dropped, so a base URL
        // ending in a slash is listed without it.
        String domain = acme.baseUrl().substring(0, acme.baseUrl().length() - 1);
        // formatted puts that domain in place of %s. The entry also carries "acme-sign", which
        // choosing the server stores as checkToken.
        serve("""
                {"answers":{"pack/domainlist":{"list":[{"company":"Acme Works","domain":"%s","token":"acme-sign"}]},
                  "config/index":{"newVersion":{"versionCode":1}}}}
                """.formatted(domain));
    }

    @Test
    public void aServerChosenAtLoginTakesTheLoginAndTheNextStart() {
        serveBoth();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        agree();
        LoginActivity login = controller.get();
        tap(login, R.id.login_setting);
        DomainChangeActivity chooser = follow(DomainChangeActivity.class);
        ListView servers = rows(chooser, R.id.domain_lv);
        // The one-entry reply gives two rows, with acme at index 1, so one row comes from the
        // screen itself.
        assertEquals(2, servers.getCount());
        tap(servers.getChildAt(1).findViewById(R.id.item_domain));
        assertEquals("acme-sign", SharedPreferencesUtils.getParam(app, "checkToken", ""));

        Intent back = nextScreen();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // newIntent hands the chooser's result to the same login activity, whose domain label then
        // names the chosen company.
        controller.newIntent(back);
        assertEquals("Acme Works", text(login, R.id.login_domain_tv));
        type(login, R.id.login_phone_et, "13800000000");
        type(login, R.id.login_pw_et, "acme-pw");
        tap(login, R.id.login_login);
        assertEquals("acme-tk", SharedPreferencesUtils.getParam(app, "token", ""));
        assertEquals(MainActivity.class.getName(), startedName());
        // The default backend never sees user/login, so the login went to acme.
        assertNull(backend.last("user/login"));

        // BASE_URL is pointed back at the default backend before the splash starts. The splash's
        // login still reaching acme with "acme-pw" shows that the chosen server comes from what
        // the app stored, not from BASE_URL.
        UrlConfig.BASE_URL = backend.baseUrl();
        open(FentevikSplashActivity.class);
        // The splash pauses before it decides, so the main looper is advanced 1500 ms before
        // settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
        assertEquals("acme-pw", acme.last("user/login").params.get("pwd"));
        assertEquals(MainActivity.class.getName(), startedName());
    }

    @Test
    public void loggingOutOfTheServerReturnsToTheChooser() {
        serveBoth();
        // These stored values are what the logout screen reads: its content shows the company
        // name.
        SharedPreferencesUtils.saveParam(app, "domainCompanyName", "Acme Works");
        SharedPreferencesUtils.saveParam(app, "domainIsLogin", "1");
        UrlConfig.BASE_URL = acme.baseUrl();
        SettingActivity setting = open(SettingActivity.class);
        tap(setting, R.id.ll_server);
        DomainLoginOutActivity current = follow(DomainLoginOutActivity.class);
        assertEquals("Acme Works", text(current, R.id.tvContent));

        tap(current, R.id.btnExit);
        // Cancelling the confirmation sends no logout request.
        tapInDialog(R.id.tv_cancel);
        assertNull(acme.last("user/loginOut"));

        // A refused logout (code 3) shows the server's message as a toast and leaves domainIsLogin
        // at "1".
        acme.fail("user/loginOut", 3, "Try again later");
        tap(current, R.id.btnExit);
        confirm();
        assertEquals("Try again later", latestToast());
        assertEquals("1", SharedPreferencesUtils.getParam(app, "domainIsLogin", ""));

        // A successful logout sets domainIsLogin and uid to empty strings, opens the chooser and
        // finishes the logout screen; the "x" default tells an emptied value from a missing key.
        acme.answer("user/loginOut", null);
        tap(current, R.id.btnExit);
        confirm();
        assertEquals("", SharedPreferencesUtils.getParam(app, "domainIsLogin", "x"));
        assertEquals("", SharedPreferencesUtils.getParam(app, "uid", "x"));
        assertEquals(DomainChangeActivity.class.getName(), startedName());
        assertEquals(true, current.isFinishing());
    }
}

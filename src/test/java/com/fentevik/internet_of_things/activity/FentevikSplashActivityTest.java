/*
 * Checks where the launcher's splash sends the user, based on the values stored writes to shared
 * preferences: the agreement flag, mobile, the password under the key passworld, and the token.
 * launch starts the splash from the package's launch intent, advances the main looper 1500 ms and
 * settles, after which next reads the class of the started activity, or null. With a stored token
 * the splash asks config/index for the newest version. An offer of version 99 over the seed's 1
 * can be accepted, which starts the download service, or declined, which records update_time. A
 * required offer has no decline button.
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.service.NewUpdateService2;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher's splash decides by what is stored where the user goes. */
public class FentevikSplashActivityTest extends ScreenTestBase {

    /**
     * config/index answers with version code 1 unless a test overrides it; tests that want an
     * offer replace it with version 99.
     */
    private static final String SEED = """
            {"accounts":[{"mobile":"13800000000","password":"123456","data":{"userid":"7","mobile":"13800000000","status":1,"token":"tk2"}}],
             "answers":{"config/index":{"newVersion":{"mustUpdate":0,"versionCode":1,"downloadUrl":"","releaseNotes":""}}}}
            """;

    /** Serves the seed and stores what an earlier run of the app left behind. */
    private void stored(boolean agreed, String mobile, String password, String token) {
        serve(SEED);
        SharedPreferencesUtils.saveParam(app, "is_first_login", agreed);
        SharedPreferencesUtils.saveParam(app, "mobile", mobile);
        SharedPreferencesUtils.saveParam(app, "passworld", password);
        SharedPreferencesUtils.saveParam(app, "token", token);
    }

    /** Starts the launcher activity as the system does, then waits out the splash's pause. */
    private FentevikSplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Guards that the manifest's launcher is still the splash, so the tests start the same
        // screen the system would.
        assertEquals(FentevikSplashActivity.class.getName(), launcher.getComponent().getClassName());
        FentevikSplashActivity splash = open(FentevikSplashActivity.class, launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
        return splash;
    }

    private String next() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void withNoStoredAccountTheLoginScreenOpens() {
        stored(false, "", "", "");
        FentevikSplashActivity splash = launch();
        assertEquals(LoginActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
        // With nothing stored, the splash makes no request at all.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void aStoredAccountLogsInAgainAndOpensTheMainWindow() {
        // With stored credentials but no token, the splash logs in again with the stored password.
        stored(true, "13800000000", "123456", "");
        launch();
        assertEquals("123456", backend.last("user/login").params.get("pwd"));
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void aStoredAccountTheServerRefusesOpensTheLoginScreen() {
        // The seed account has no such password, so the login is refused and the splash falls back
        // to the login screen.
        stored(true, "13800000000", "changed-elsewhere", "");
        launch();
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void aStoredTokenChecksForAnUpdateAndOffersANewerVersion() {
        stored(true, "13800000000", "123456", "tk");
        // Storage is granted up front, so accepting the offer goes straight to the download
        // service.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend.answer("config/index", com.alibaba.fastjson.JSON.parseObject(
                "{\"newVersion\":{\"mustUpdate\":0,\"versionCode\":99,\"downloadUrl\":\"" + backend.baseUrl() + "app.apk\",\"releaseNotes\":\"Faster charts\"}}"));
        launch();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faster charts", shadowOf(offer).getMessage().toString());
        assertNull("the splash waits for the answer", next());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(NewUpdateService2.class.getName(), download.getComponent().getClassName());
        // The download URL from the reply is passed to the service as Key_Down_Url.
        assertEquals(backend.baseUrl() + "app.apk", download.getStringExtra("Key_Down_Url"));
    }

    @Test
    public void refusingStorageForAnOfferedUpdateStillOpensTheMainWindow() {
        stored(true, "13800000000", "123456", "tk");
        backend.answer("config/index", com.alibaba.fastjson.JSON.parseObject(
                "{\"newVersion\":{\"mustUpdate\":0,\"versionCode\":99,\"releaseNotes\":\"Faster charts\"}}"));
        FentevikSplashActivity splash = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Storage is not granted here, and the denial is delivered straight to the splash; after
        // the pause the main window still opens.
        splash.onRequestPermissionsResult(127, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
        assertEquals(MainActivity.class.getName(), next());
    }

    /** Declining the offer, a version that isn't newer, and a token the server no longer knows. */
    @Test
    public void updateCheckRules() {
        stored(true, "13800000000", "123456", "tk");
        backend.answer("config/index", com.alibaba.fastjson.JSON.parseObject(
                "{\"newVersion\":{\"mustUpdate\":0,\"versionCode\":99,\"releaseNotes\":\"Faster charts\"}}"));
        launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
        // Declining stores the time as update_time, a positive long.
        assertTrue((long) SharedPreferencesUtils.getParam(app, "update_time", 0L) > 0);
        assertEquals(MainActivity.class.getName(), next());

        // The dialog record is reset so the second launch can be checked for a new dialog.
        ShadowAlertDialog.reset();
        launch();
        assertNull("declined a day ago: not offered again", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), next());

        // A 404 answer to the update check shows the server's message, clears the stored mobile
        // and sends the user to login.
        backend.fail("config/index", 404, "Please log in again");
        launch();
        assertEquals("Please log in again", latestToast());
        assertEquals("", SharedPreferencesUtils.getParam(app, "mobile", ""));
        assertEquals(LoginActivity.class.getName(), next());
    }

    /** A required update can't be declined, and is offered again when the user comes back to the splash. */
    @Test
    public void aRequiredUpdateIsOfferedUntilTaken() {
        stored(true, "13800000000", "123456", "tk");
        backend.answer("config/index", com.alibaba.fastjson.JSON.parseObject(
                "{\"newVersion\":{\"mustUpdate\":1,\"versionCode\":99,\"releaseNotes\":\"Security fix\"}}"));
        // Built with a controller rather than launch, so the activity can be cycled through pause,
        // stop and restart below.
        ActivityController<FentevikSplashActivity> splash = Robolectric.buildActivity(FentevikSplashActivity.class).setup();
        settle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Security fix", shadowOf(offer).getMessage().toString());
        // A hidden negative button means the required offer can't be declined.
        assertFalse(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        ShadowAlertDialog.reset();
        // Coming back through restart and resume shows the same offer again.
        splash.pause().stop().restart().start().resume();
        assertEquals("Security fix", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
        // Even after the pause, no activity starts while the required update is pending.
        assertNull(next());
    }
}

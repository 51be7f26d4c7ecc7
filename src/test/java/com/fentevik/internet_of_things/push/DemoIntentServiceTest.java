/*
 * Checks the push path within Robolectric. Setting up MainActivity asks for DemoIntentService,
 * runIntentService runs each such start, and the client id that PushManager reports is then
 * expected in preferences under CLIENT_ID. A message delivered through PushManager leads, after
 * the service runs again, to a notification under MineFragment.NOTIFY_ID. Once MainActivity pauses
 * and resumes, it also leads to a visible message dot.
 */
package com.fentevik.internet_of_things.push;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.MainActivity;
import com.fentevik.internet_of_things.constants.ShareConstants;
import com.fentevik.internet_of_things.fragment.MineFragment;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message delivered after MainActivity has registered the push services. */
public class DemoIntentServiceTest extends ScreenTestBase {

    @Before
    public void setUp() {
        serve("{}");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs every start of the push intent service that the app has asked for so far. */
    private void runIntentService() {
        Intent started;
        // The loop drains every started-service intent rather than just the first, because
        // getNextStartedService removes each one as it is read. Starts of other services are read
        // and dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (DemoIntentService.class.getName().equals(started.getComponent().getClassName())) {
                // Calling create() then startCommand runs the service for one start, with flags 0
                // and startId 1.
                Robolectric.buildService(DemoIntentService.class, started).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void deliveredMessageIsNotifiedAndLightsTheMessageDot() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        backend.settle();
        runIntentService();
        assertEquals(PushManager.getInstance().getClientid(app),
                SharedPreferencesUtils.getParam(app, ShareConstants.CLIENT_ID, ""));

        String message = "{\"title\":\"Dryer alarm\",\"subject\":\"Station 3\",\"text\":\"Dew point above -20\"}";
        // deliver is expected to return true. The payload is the JSON message encoded as UTF-8
        // bytes.
        assertTrue(PushManager.getInstance().deliver(app, message.getBytes(StandardCharsets.UTF_8)));
        // The delivery asks for the intent service again, so the queue is drained a second time.
        runIntentService();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(MineFragment.NOTIFY_ID);
        assertNotNull(shown);
        assertEquals("Dryer alarm", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dew point above -20", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // number is 1 for this single delivered message.
        assertEquals(1, shown.number);

        // The activity is paused and resumed so that its resume path runs after the delivery, and
        // the looper idle runs whatever that posts before the dot is read.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.main_mine_tips).getVisibility());
    }
}

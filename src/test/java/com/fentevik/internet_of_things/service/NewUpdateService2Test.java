/*
 * Exercises NewUpdateService2 as AboutActivity starts it. config/index offers a newer versionCode
 * whose downloadUrl points at the test backend, the check-update click shows a dialog, and Upgrade
 * starts the service, which the test then runs itself. awaitStartedActivity polls for up to ten
 * seconds until an installer intent or the failure toast appears. The tests then check either the
 * installer intent and the saved file contents, or that a failed download left no file and started
 * nothing.
 */
package com.fentevik.internet_of_things.service;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The update that About offers: downloaded from the server's URL and handed to the installer. */
public class NewUpdateService2Test extends ScreenTestBase {

    @Before
    public void setUp() {
        serve("{}");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** About with a newer version on offer at path: tap check-update, then upgrade; runs the started service. */
    private void upgradeFromAbout(String path) {
        // The test relies on 99 being newer than the app's own version code. The downloadUrl is
        // built from backend.baseUrl(), so the service fetches from the test backend.
        backend.answer("config/index", com.alibaba.fastjson.JSON.parseObject("{\"newVersion\":{\"versionCode\":99,"
                + "\"releaseNotes\":\"Faster charts\",\"downloadUrl\":\"" + backend.baseUrl() + path + "\"}}"));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        backend.settle();
        about.findViewById(R.id.about_check_update).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btnUpgrade).performClick();
        // The service start is read from the application and checked to be NewUpdateService2
        // before it is run.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NewUpdateService2.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(NewUpdateService2.class, start).create().startCommand(0, 1);
    }

    /** Idles the main looper until the download thread has handed its outcome back. */
    private Intent awaitStartedActivity(String toastWhenFailed) throws InterruptedException {
        // The ten-second ceiling makes a download that never reports back fail the test instead of
        // hanging it.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // Returns the installer intent as soon as one is started, or null once the failure
            // toast text is the latest toast.
            if (started != null || toastWhenFailed.equals(ShadowToast.getTextOfLatestToast())) {
                return started;
            }
            // A short sleep between idles gives the download thread time to progress.
            Thread.sleep(10);
        }
        throw new AssertionError("the download never finished");
    }

    private File saved(String name) {
        // The file is expected in the app's external Downloads folder, named after the last path
        // segment of the URL.
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    @Test
    public void servedFileIsSavedAndHandedToTheInstaller() throws Exception {
        // The backend serves these bytes at that path, and the saved file must contain the same
        // text.
        backend.raw("files/fentevik-2.apk", "APK BYTES");
        upgradeFromAbout("files/fentevik-2.apk");

        Intent install = awaitStartedActivity(app.getString(R.string.services_update_failed));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The MIME type the installer intent carries for an APK.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("APK BYTES", new String(Files.readAllBytes(saved("fentevik-2.apk").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedDownloadLeavesNoFileAndStartsNoInstaller() throws Exception {
        // The download URL answers with HTTP 404.
        backend.status("files/gone.apk", 404);
        upgradeFromAbout("files/gone.apk");

        assertNull(awaitStartedActivity(app.getString(R.string.services_update_failed)));
        // No file by that name remains after the failed download.
        assertFalse(saved("gone.apk").exists());
    }
}

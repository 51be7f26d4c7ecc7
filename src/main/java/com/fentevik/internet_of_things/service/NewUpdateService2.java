/*
 * Downloads on a plain thread and posts the result back to the main Handler. There the downloading
 * flag is cleared, the file is installed or a failure toast is shown, and the service stops.
 * Because the flag is read and written only on the main thread, a start that arrives while busy is
 * ignored.
 */
package com.fentevik.internet_of_things.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version that About and the splash screen offer, from the URL the server gave
 * (extra "Key_Down_Url"), into the app's download folder, then hands it to the package installer.
 */
public class NewUpdateService2 extends Service {

    /**
     * Starters must pass the URL under this extra name.
     */
    private static final String KEY_DOWN_URL = "Key_Down_Url";
    /**
     * getUriForFile needs this to name a FileProvider whose paths cover the download folder.
     */
    private static final String AUTHORITY = "com.fentevik.internet_of_things.fileprovider";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Touched only on the main thread, in onStartCommand and in the posted Runnable, so it needs
     * no locking.
     */
    private boolean downloading;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent == null ? null : intent.getStringExtra(KEY_DOWN_URL);
        // With an empty URL and no download running, this start is stopped. While busy, the
        // service keeps running for the current download.
        if (TextUtils.isEmpty(url) || downloading) {
            if (!downloading) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        downloading = true;
        Toast.makeText(this, R.string.services_update_downloading, Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        if (apk == null) {
                            Toast.makeText(NewUpdateService2.this, R.string.services_update_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            install(apk);
                        }
                        // Stopping with no start id ends the service even after later starts;
                        // those were ignored because downloading was still true.
                        stopSelf();
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /** The downloaded file, or null when the download failed. */
    private File download(String url) {
        // The app-specific external folder is null when storage is unavailable, so files/Download
        // is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        // The file takes the URL's last segment, e.g. …/app-2.apk saves as app-2.apk; with no
        // segment it is named update.apk. A file with the same name is overwritten.
        String name = Uri.parse(url).getLastPathSegment();
        File apk = new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The read timeout limits each read, not the whole download.
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(30000);
            // Any status other than 200 counts as failure, before any file is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Both streams close even when copying throws.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return apk;
        } catch (Exception e) {
            // The partial file is removed, so a failure leaves no broken package behind.
            apk.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The content URI and the read grant let the installer read this app's private file.
        // NEW_TASK is needed because a Service has no task to start an activity in.
        intent.setDataAndType(FileProvider.getUriForFile(this, AUTHORITY, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

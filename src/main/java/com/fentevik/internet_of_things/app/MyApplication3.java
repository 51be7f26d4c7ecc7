package com.fentevik.internet_of_things.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps the open activities so that logout and exit can finish them all, the
 * folder where pictures are compressed before upload, and the app-wide typeface that the font
 * views read (null: the default font).
 */
public class MyApplication3 extends Application {
    private static MyApplication3 instance;
    public static Typeface typeface;

    private final List<Activity> activityList = new LinkedList<Activity>();
    /** Folder for compressed upload pictures, ending with a separator. */
    public String mCacheImgPath;

    /**
     * Null until onCreate has run.
     */
    public static MyApplication3 getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The external cache can be missing, for example when no shared storage is mounted; the
        // internal cache is used then.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        mCacheImgPath = dir.getAbsolutePath() + "/img/";
    }

    /** Runs once the user has agreed to the privacy terms: prepares the picture folder. */
    public void init() {
        // The folder exists only after this runs; an existing folder is left as it is.
        new File(mCacheImgPath).mkdirs();
    }

    public void addActivity(Activity activity) {
        // One entry per activity, so close finishes each one once.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** Finishes every open activity (logout, domain change). */
    public void close() {
        // Iterates a copy, so removeActivity calls made while finishing cannot disturb the loop.
        for (Activity activity : new LinkedList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /** Leaves the app: finishes every activity and ends the process. */
    public void exit() {
        close();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

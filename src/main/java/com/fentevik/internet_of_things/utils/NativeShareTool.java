/*
 * Sends a file to another app through ACTION_SEND, as a content URI from the app's FileProvider
 * with read permission granted to the receiver. A copy of the send aimed at one fixed activity of
 * the fixed target package is tried first. When that activity does not resolve, the system chooser
 * is shown with the untargeted intent, titled with the file's name.
 */
package com.fentevik.internet_of_things.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Shares a file through the system's send intent, to WeChat when it is installed. */
public class NativeShareTool {
    private static final String WECHAT = "com.tencent.mm";
    private final Activity activity;

    /**
     * Private, so instances come only from getInstance, which makes a new one on each call and
     * caches nothing.
     */
    private NativeShareTool(Activity activity) {
        this.activity = activity;
    }

    public static NativeShareTool getInstance(Activity activity) {
        return new NativeShareTool(activity);
    }

    /** @param timeline true for the WeChat moments, false for a friend */
    public void shareWechatFriend(File file, boolean timeline) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        // The authority is the package name plus ".fileprovider". A file outside the provider's
        // configured paths makes getUriForFile throw.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Copied so that the chooser fallback still gets an intent with no component set.
        Intent wechat = new Intent(intent);
        wechat.setComponent(new ComponentName(WECHAT, timeline
                ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
        // Null when the target package is not installed or has no such activity.
        if (wechat.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(wechat);
        } else {
            activity.startActivity(Intent.createChooser(intent, file.getName()));
        }
    }
}

package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng share SDK's share action (an outside share service, not rebuilt).
 * open() shows the share board (a list dialog of the platforms and the app's own buttons) and
 * hands the tapped entry to the board listener; share() hands the text or link on to Android's
 * share sheet (ACTION_SEND) and reports to the share listener.
 */
public class ShareAction {

    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private String text;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private AlertDialog dialog;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA media : platforms) {
            board.add(new SnsPlatform(media.getLabel(), media.name(), media));
        }
        return this;
    }

    /** An entry of the app's own; showWord names the string resource of its label. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        // In this stub, icon and grayIcon are ignored and the board lists labels only, while
        // Umeng's own share board draws each entry's icon.
        board.add(new SnsPlatform(showWord, keyword, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        String[] labels = new String[board.size()];
        for (int i = 0; i < labels.length; i++) {
            SnsPlatform entry = board.get(i);
            int id = entry.mPlatform == null
                    ? activity.getResources().getIdentifier(entry.mShowWord, "string", activity.getPackageName()) : 0;
            labels[i] = id != 0 ? activity.getString(id) : entry.mShowWord;
        }
        dialog = new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                SnsPlatform entry = board.get(which);
                if (boardListener != null) {
                    boardListener.onclick(entry, entry.mPlatform);
                } else if (entry.mPlatform != null) {
                    setPlatform(entry.mPlatform).share();
                }
            }
        }).show();
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (web != null) {
            StringBuilder body = new StringBuilder();
            for (String part : new String[]{web.getTitle(), web.getDescription(), web.getUrl()}) {
                if (!TextUtils.isEmpty(part)) {
                    body.append(body.length() > 0 ? "\n" : "").append(part);
                }
            }
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, body.toString());
        } else {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (callback != null) {
            callback.onStart(platform);
        }
        try {
            activity.startActivity(Intent.createChooser(send, platform != null ? platform.getLabel() : null));
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        // In this stub, onResult fires as soon as the chooser starts, before the user picks or
        // sends anything, and onCancel is never called; Umeng's own ShareAction reports a result
        // only after the target platform answers.
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}

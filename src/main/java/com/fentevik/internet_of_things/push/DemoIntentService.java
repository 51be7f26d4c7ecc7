/*
 * Saves the push client id. It decodes each message payload as UTF-8 JSON, adds one to the stored
 * unread count and posts a badge notification carrying the new total. A null payload, or one that
 * fails to parse, is dropped before the count changes.
 */
package com.fentevik.internet_of_things.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.push.PushResultBean;
import com.fentevik.internet_of_things.constants.ShareConstants;
import com.fentevik.internet_of_things.fragment.MineFragment;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.badger.BadgeUtil;
import com.igexin.sdk.GTIntentService;

/**
 * Receives the push client id and the push messages (registered by MainActivity). A message is a
 * PushResultBean in JSON: it is posted as the unread-message notification (the one MineFragment
 * clears) and counted into the unread total that MainActivity shows as its message dot.
 */
public class DemoIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // Each new id overwrites the one stored before.
        SharedPreferencesUtils.saveParam(context, ShareConstants.CLIENT_ID, clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, byte[] payload) {
        if (payload == null) {
            return;
        }
        PushResultBean bean;
        try {
            // Any decoding or JSON error ends handling silently.
            bean = JSON.parseObject(new String(payload, "UTF-8"), PushResultBean.class);
        } catch (Exception e) {
            return;
        }
        if (bean == null) {
            return;
        }
        // The count is stored as text: "3" becomes 4 and is saved as "4"; a missing value starts
        // at 0.
        String count = (String) SharedPreferencesUtils.getParam(context, ShareConstants.KEY_MESSAGE, "");
        int total = (TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count)) + 1;
        SharedPreferencesUtils.saveParam(context, ShareConstants.KEY_MESSAGE, String.valueOf(total));

        // This is null when the package has no launch activity; the notification then opens
        // nothing when tapped.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder = BadgeUtil.builder(context)
                .setContentTitle(TextUtils.isEmpty(bean.title) ? context.getString(R.string.app_name) : bean.title)
                .setContentText(bean.text)
                .setSubText(bean.subject)
                .setTicker(bean.subject)
                .setAutoCancel(true);
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        // Reusing MineFragment.NOTIFY_ID replaces the earlier notification instead of adding
        // another, and the badge shows the new total.
        BadgeUtil.sendBadgeNotification(builder.build(), MineFragment.NOTIFY_ID, context, 1, total);
    }
}

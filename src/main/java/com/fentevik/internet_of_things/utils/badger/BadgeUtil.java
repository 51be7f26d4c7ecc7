package com.fentevik.internet_of_things.utils.badger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.fentevik.internet_of_things.R;

/**
 * Unread-message notification with the launcher badge count (Notification.number).
 */
public class BadgeUtil {

    private static final String CHANNEL_ID = "message";

    /** A notification builder on the app's message channel, made when missing. */
    public static Notification.Builder builder(Context context) {
        Notification.Builder builder;
        // Notification channels exist only from API 26. The channel is created once under the
        // fixed CHANNEL_ID and reused after that.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.services_message_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis());
    }

    /**
     * Posts notification (or, when null, one that tells the unread count) under notifyId with the
     * badge count; a count of 0 or less removes it. thisNotifyCount (what this one adds) is not needed here.
     */
    public static void sendBadgeNotification(Notification notification, int notifyId, Context context, int thisNotifyCount, int count) {
        // A null context does nothing, not even the cancel.
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A count of 0 or less cancels notifyId and clears the badge, and any given notification
        // is ignored.
        if (count <= 0) {
            manager.cancel(notifyId);
            return;
        }
        if (notification == null) {
            // The plural form is chosen by count and is also filled in with count.
            notification = builder(context)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getResources().getQuantityString(R.plurals.services_unread_messages, count, count))
                    .setNumber(count)
                    .build();
        }
        // This is set on a passed notification too, so the badge always shows count, whatever
        // number the notification was built with.
        notification.number = count;
        manager.notify(notifyId, notification);
    }
}

package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager (an outside push service, not rebuilt).
 * initialize starts the app's push service and makes this device's client id; the app's intent
 * service (registerPushIntentService) gets that id and every message handed to deliver, through
 * startService, as it would get them from the push server.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private Class<?> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class userPushService) {
        if (userPushService != null) {
            context.startService(new Intent(context, userPushService));
        }
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            send(context, GTIntentService.ACTION_CLIENT_ID, clientId.getBytes());
        }
    }

    public synchronized void registerPushIntentService(Context context, Class userIntentService) {
        intentService = userIntentService;
        if (clientId != null) {
            send(context, GTIntentService.ACTION_CLIENT_ID, clientId.getBytes());
        }
    }

    /** This device's client id, or null before initialize. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /**
     * What the push server does for a transparent message: hands its payload to the registered
     * intent service. Answers false when there is no client id or no intent service yet.
     */
    public synchronized boolean deliver(Context context, byte[] payload) {
        return clientId != null && send(context, GTIntentService.ACTION_MESSAGE, payload);
    }

    private boolean send(Context context, String action, byte[] payload) {
        if (intentService == null) {
            return false;
        }
        Intent intent = new Intent(context, intentService);
        intent.setAction(action);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        return context.startService(intent) != null;
    }
}

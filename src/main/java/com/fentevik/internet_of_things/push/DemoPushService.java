package com.fentevik.internet_of_things.push;

import com.igexin.sdk.PushService;

/**
 * The app's push service: PushManager.initialize starts it (GuideActivity, MainActivity).
 */
public class DemoPushService extends PushService {
}

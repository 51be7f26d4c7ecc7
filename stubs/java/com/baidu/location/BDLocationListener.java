package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (an outside location service, not rebuilt).
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int type);
}

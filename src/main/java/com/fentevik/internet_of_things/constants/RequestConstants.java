/*
 * Parameter names for request fields such as user id, token, app type, device, signature, language
 * and coordinates. UID, TOKEN and UNIQUEID hold the same strings as ShareConstants' KEY_UID,
 * KEY_TOKEN and KEY_UNIQUEID.
 */
package com.fentevik.internet_of_things.constants;

public class RequestConstants {

    public static String UID = "uid";
    public static String TOKEN = "token";
    public static String APPTYPE = "appType";
    public static String VERSION = "version";
    public static String DEVICE = "device";
    public static String PHONECODE = "phoneCode";
    public static String DEVICEID = "deviceID";
    public static String SIGNATURE = "signature";
    public static String LANGUAGE = "language";
    public static String CHECK_TOKEN = "YOUR_CHECK_TOKEN";
    public static String UNIQUEID = "uniqueID";
    public static String LAT = "lat";
    public static String LNG = "lng";

}

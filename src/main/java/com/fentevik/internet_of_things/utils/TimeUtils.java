package com.fentevik.internet_of_things.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats server timestamps (seconds, as text) and picker times (milliseconds). */
public class TimeUtils {

    /** Seconds to yyyy-MM-dd HH:mm. */
    public static String getStrTime(String seconds) {
        return formatSeconds(seconds, "yyyy-MM-dd HH:mm");
    }

    /** Seconds to yyyy-MM-dd. */
    public static String getStrTime2(String seconds) {
        return formatSeconds(seconds, "yyyy-MM-dd");
    }

    /** Milliseconds to yyyy-MM-dd HH:mm. */
    public static String getStrTimeMinu(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** Milliseconds to yyyy-MM-dd. */
    public static String getStrTimeDay(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** The date of a report (seconds) in the form of the language tag (language-country). */
    public static String getStrTimeReport(String seconds, String language) {
        // Any tag starting with zh takes the Chinese form, such as zh-CN or zh-TW. Null and every
        // other tag take yyyy-MM-dd.
        boolean chinese = language != null && language.startsWith("zh");
        return formatSeconds(seconds, chinese ? "yyyy年MM月dd日" : "yyyy-MM-dd");
    }

    /**
     * Null or empty text gives "", and text that isn't a whole number comes back unchanged.
     * Surrounding spaces are trimmed, and the seconds become milliseconds: "60" gives 60000.
     */
    private static String formatSeconds(String seconds, String pattern) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        try {
            long s = Long.parseLong(seconds.trim());
            // The output uses the device's default time zone.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(s * 1000L));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }
}

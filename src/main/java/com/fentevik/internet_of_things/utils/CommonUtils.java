package com.fentevik.internet_of_things.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/** Request signing, device facts, times, dialogs and small checks used across the screens. */
public class CommonUtils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Tried in order, the most precise first: text with seconds matches the first, text with only
     * a day the fourth. parse reads a prefix, so trailing text after a match is ignored.
     */
    private static final String[] PARSE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH", "yyyy-MM-dd", "yyyy-MM"};
    /**
     * Eleven digits: 1, then 3 to 9, then nine more.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The domain needs at least one dot, so "user@host" fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    // ---- signing ----

    /** The canonical text of the signed fields: key=value pairs sorted by key, joined by '&'. */
    public static String getSignature(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String order, so capitals come before small letters; a null key
        // throws. Example: {b=2, a=1, c=null} gives "a=1&b=2&c=". Values are not encoded.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    /** MD5 of the text, as 32 lower-case hex digits. */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // b & 0xff gives 0–255, so each byte is exactly two digits: 0x0a gives "0a".
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    // ---- device ----

    /** The device's id: its IMEI where readable, else the Android id, else empty. */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getIMEI(Context context) {
        String id = null;
        try {
            // getDeviceId may throw without the phone permission, or return null; both fall back
            // to ANDROID_ID.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) id = tm.getDeviceId();
        } catch (RuntimeException e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /** The device language as language-country, e.g. zh-CN or en-US. */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        // With no country, the language alone is used, e.g. "en".
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    // ---- checks ----

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** Enables or disables a submit button while its request runs. */
    public static void canClick(Activity activity, TextView view, boolean enabled) {
        if (view == null) return;
        view.setEnabled(enabled);
        view.setClickable(enabled);
    }

    // ---- times (yyyy-MM-dd HH:mm) ----

    /** Now. */
    public static String getFormatTime() {
        return format(new Date(), TIME_FORMAT);
    }

    /** Today, yyyy-MM-dd. */
    public static String getTime2Day() {
        return format(new Date(), "yyyy-MM-dd");
    }

    public static String clanderTodatetime(Calendar calendar, String pattern) {
        return format(calendar.getTime(), pattern);
    }

    /** Start of today: the first quick range of the history charts. */
    public static String getFlowStarTime() {
        // Example: any time today gives today's date with 00:00.
        return getAirStartTime(getFormatTime());
    }

    /** Seven days ago. */
    public static String getFlowStarTime2() {
        return getEarlyTime(getFormatTime(), -7);
    }

    /** Thirty days ago. */
    public static String getFlowStarTime3() {
        return getEarlyTime(getFormatTime(), -30);
    }

    /** Ninety days ago. */
    public static String getFlowStarTime4() {
        return getEarlyTime(getFormatTime(), -90);
    }

    /** Start (00:00) of the day of the given time. */
    public static String getAirStartTime(String time) {
        Date date = parse(time);
        // Text that can't be parsed is returned unchanged.
        if (date == null) return time;
        return format(date, "yyyy-MM-dd") + " 00:00";
    }

    /** Twenty-four hours ago: the start of a latest-data chart. */
    public static String getAirLastDataStarTime() {
        // Exactly 24 hours in milliseconds, not a calendar day, so across a clock change it
        // differs by an hour from "same time yesterday".
        return format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000), TIME_FORMAT);
    }

    /** The given time moved by days (negative: earlier). */
    public static String getEarlyTime(String time, int days) {
        Date date = parse(time);
        if (date == null) return time;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Adding to DAY_OF_MONTH rolls over months and years: -7 from the 3rd lands in the month
        // before.
        c.add(Calendar.DAY_OF_MONTH, days);
        return format(c.getTime(), TIME_FORMAT);
    }

    /** Whether the start text is before the end text. */
    public static boolean checkTime(TextView start, TextView end) {
        return checkTime2(start.getText().toString().trim(), end.getText().toString().trim());
    }

    /** Whether start is before end. */
    public static boolean checkTime2(String start, String end) {
        Date s = parse(start), e = parse(end);
        // False when either side can't be parsed, and false when the two are equal.
        return s != null && e != null && s.before(e);
    }

    /** Whether the later date is not before the earlier one. */
    public static boolean checkTime3(String earlier, String later) {
        Date s = parse(earlier), e = parse(later);
        // True when the two are equal.
        return s != null && e != null && !e.before(s);
    }

    /** Whether end is at least seconds after start. */
    public static boolean checkTimeWithSeconds(String start, String end, int seconds) {
        Date s = parse(start), e = parse(end);
        // The multiplication is done in long, so large second counts don't overflow int. Example:
        // 10:00 to 10:01 with 60 seconds gives true.
        return s != null && e != null && e.getTime() - s.getTime() >= seconds * 1000L;
    }

    private static String format(Date date, String pattern) {
        // A new formatter on each call, because SimpleDateFormat is not safe to share between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date parse(String text) {
        if (TextUtils.isEmpty(text)) return null;
        for (String pattern : PARSE_FORMATS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
                // Strict parsing rejects month 13 or hour 25 instead of rolling them over.
                f.setLenient(false);
                return f.parse(text.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    // ---- files ----

    /** Writes the picture at srcPath as a JPEG of the given quality to destPath; returns the path to upload. */
    public static String compressImage(String srcPath, String destPath, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        // A file that can't be decoded returns the source path and writes nothing. A failed write
        // also returns the source path.
        if (bitmap == null) return srcPath;
        File dest = new File(destPath);
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dest)) {
            // Quality runs from 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return destPath;
        } catch (Exception e) {
            return srcPath;
        }
    }

    /** Deletes everything under the folder (or the file itself). */
    public static void deleteAllFiles(File root) {
        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                // Folders are emptied first, because File.delete fails on a non-empty folder. A
                // root folder is emptied but kept.
                if (f.isDirectory()) deleteAllFiles(f);
                f.delete();
            }
        } else {
            // listFiles is null for a plain file, so the file itself is deleted.
            root.delete();
        }
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    // ---- toasts and dialogs ----

    /** Shows msg, or the string resId when msg is empty (resId -1: nothing). */
    public static void showToast(Context context, String msg, int resId) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else if (resId != -1) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows view in a dialog along the bottom of the screen. */
    public static Dialog createBottomDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.BoDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimFromBottom);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    /** Shows view in a dialog in the middle of the screen, 80% of its width. */
    public static Dialog createCenterDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.BoDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            window.setGravity(Gravity.CENTER);
            // 80% of the width: 1080 px gives 864 px.
            window.setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    /** Shows view in the middle of the screen, sized as fractions of the screen. */
    public static Dialog createUpgradeCenterDialog(Context context, View view, double width, double height) {
        Dialog dialog = new Dialog(context, R.style.BoDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            window.setGravity(Gravity.CENTER);
            // width and height are fractions of the screen: 0.8 × 0.5 on 1080 × 1920 gives 864 ×
            // 960 px.
            window.setLayout((int) (dm.widthPixels * width), (int) (dm.heightPixels * height));
        }
        dialog.show();
        return dialog;
    }

    /** Asks before leaving an edit screen; OK closes it. */
    public static void showNewExitDialog(final Activity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK closes the screen; cancel closes only the dialog.
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Shows why an invitation is pending; OK opens the re-invite page for it.
     * @param type 0 an employee, 1 a customer
     */
    public static void showReInviteExitDialog(final Context context, String msg, final int type, final Integer id) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Started by class name, so renaming or moving ReInviteActivity fails only
                        // at run time.
                        intent.setClassName(context, "com.fentevik.internet_of_things.activity.ReInviteActivity");
                        intent.putExtra("invite_type", type);
                        intent.putExtra("invite_id", id);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

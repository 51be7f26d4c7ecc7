/*
 * Stores and reads single values in one private preferences file, choosing the typed put or get
 * call from the runtime class of the value or default passed in. A key must therefore be read with
 * a default of the type it was saved as.
 */
package com.fentevik.internet_of_things.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, each stored with the type of the value (or default) given. */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, Double included, is saved as its toString text; a null value removes
            // the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    /** The stored value, of the default value's type; the default when none is stored. */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = prefs(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Here the default must be a String or null, or the cast throws; a key saved as an int and
        // read with a String default makes SharedPreferences throw ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }

    public static void removeStringData(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}

package com.fentevik.internet_of_things.utils;

import com.fentevik.internet_of_things.app.MyApplication3;

/** Reads a string resource, formatted with the arguments, where no context is at hand. */
public class StringFetcher {
    public static String getString(int resId, Object... args) {
        // args fill the resource's format placeholders, as Context.getString(int, Object...) does.
        return MyApplication3.getInstance().getString(resId, args);
    }
}

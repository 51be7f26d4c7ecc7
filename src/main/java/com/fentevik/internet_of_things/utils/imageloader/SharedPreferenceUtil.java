package com.fentevik.internet_of_things.utils.imageloader;

import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

/** The image setting ImageLoader reads, from the app's settings: true leaves pictures out. */
class SharedPreferenceUtil {

    static boolean getNoImageState() {
        // The false default makes getParam read a boolean. A "no_image" value saved with another
        // type throws ClassCastException here.
        return (Boolean) SharedPreferencesUtils.getParam(MyApplication3.getInstance(), "no_image", false);
    }
}

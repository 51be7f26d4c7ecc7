// Replaces BGA photopicker's BGAPhotoPickerUtil (cn.bingoogolapple.photopicker; the served 1.1.9 lacks members the
// app calls): own code written from the app's calls.
package cn.bingoogolapple.photopicker.util;

import android.content.res.Resources;

public class BGAPhotoPickerUtil {
    /** in pixels */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** in pixels */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}

package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's image (an outside share service, not rebuilt): the app uses
 * it only as a link's thumbnail, which Android's share sheet does not carry.
 */
public class UMImage {

    public UMImage(Context context, int resId) {
    }
}

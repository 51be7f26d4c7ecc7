/*
 * Pairs a live ImageView with an isJump flag.
 */
package com.fentevik.internet_of_things.bean;

import android.widget.ImageView;

public class HeadImageBean {
    public ImageView imageView;
    public boolean isJump;
}

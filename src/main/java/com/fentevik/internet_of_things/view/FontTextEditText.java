/*
 * Edit-text field that, in each of its three constructors, reads the typeface held in
 * MyApplication3's static field and applies it. Every instance gets that shared font, whether it
 * is built in code or inflated from layout XML.
 */
package com.fentevik.internet_of_things.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fentevik.internet_of_things.app.MyApplication3;

public class FontTextEditText extends EditText {
    private Context mContext;
    Typeface texttypeface;

    public FontTextEditText(Context context) {
        super(context);
        this.mContext = null;
        this.texttypeface = null;
        // Both fields were just set to null, so these checks always pass and the context and
        // typeface are always assigned.
        if (this.mContext == null) {
            this.mContext = context;
        }
        if (this.texttypeface == null) {
            // The returned instance is discarded and only the static typeface field is read, so
            // whatever that field holds when the view is built is the font applied.
            MyApplication3.getInstance();
            this.texttypeface = MyApplication3.typeface;
        }
        setTypeface(this.texttypeface);
    }

    public FontTextEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = null;
        this.texttypeface = null;
        if (this.mContext == null) {
            this.mContext = context;
        }
        if (this.texttypeface == null) {
            MyApplication3.getInstance();
            this.texttypeface = MyApplication3.typeface;
        }
        setTypeface(this.texttypeface);
    }

    public FontTextEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = null;
        this.texttypeface = null;
        if (this.mContext == null) {
            this.mContext = context;
        }
        if (this.texttypeface == null) {
            MyApplication3.getInstance();
            this.texttypeface = MyApplication3.typeface;
        }
        setTypeface(this.texttypeface);
    }
}

/*
 * Text view that applies the typeface from MyApplication3's static field in each constructor, and
 * adds a method that colors every occurrence of a marker string in a given text before showing it.
 * All three constructors run the same reset-then-assign steps, so the font is set whether the view
 * is created in code or inflated.
 */
package com.fentevik.internet_of_things.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentevik.internet_of_things.app.MyApplication3;

import java.util.ArrayList;
import java.util.List;

public class FontTextTextView extends TextView {
    private Context mContext;
    Typeface texttypeface;

    public FontTextTextView(Context context) {
        super(context);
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

    public FontTextTextView(Context context, AttributeSet attrs) {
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

    public FontTextTextView(Context context, AttributeSet attrs, int defStyle) {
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

    /**
     * Collects the start index of each match of sign in text, then wraps each match in its own
     * foreground color span and sets the result as this view's text. Text without any match is
     * shown unchanged.
     */
    public void setSpecifiedTextsColor(String text, String sign, int color) {
        String word = text;
        List<Integer> signIndex = new ArrayList<>();
        int signLength = sign.length();
        int index = 0;
        // position in text where the remaining search string starts
        int offset = 0;
        while (true) {
            index = word.indexOf(sign);
            if (index == -1) {
                break;
            }
            // indexOf searches only the remaining substring, so adding offset turns the result
            // back into a position in the full text. For text "a-b-c" and sign "-", the remainder
            // "b-c" yields 1, and adding offset 2 gives 3.
            index += offset;
            signIndex.add(Integer.valueOf(index));
            // Resuming after the whole match keeps matches from overlapping: in "aaa" with sign
            // "aa", only the range 0 to 2 is colored.
            offset = index + signLength;
            word = text.substring(offset);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (Integer index2 : signIndex) {
            builder.setSpan(new ForegroundColorSpan(color), index2, signLength + index2, 33);
        }
        setText(builder);
    }
}

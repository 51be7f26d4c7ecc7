/*
 * Draws an image span so that it is centred vertically on the text line instead of resting on the
 * baseline.
 */
package com.fentevik.internet_of_things.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * @Description  图标下移
 */

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, final int resourceId) {
        super(context, resourceId);
    }
    @Override
    public void draw(@NonNull final Canvas canvas, final CharSequence text,
                     final int start, final int end, final float x, final int top, final int y, final int bottom,
                     @NonNull final Paint paint) {
        // 获取 Drawable
        final Drawable drawable = getDrawable();
        final Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // 计算 y 方向的位移
        final int fontHeight = metrics.descent + y + y + metrics.ascent;
        final int translationY = (fontHeight) / 2 - drawable.getBounds().bottom / 2;
        // Saving and restoring keeps the translation from shifting anything drawn later on the
        // canvas.
        canvas.save();
        canvas.translate(x, translationY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

/*
 * Draws five grey circles and paints a gold copy over each one, clipped to the part of it the
 * score covers. setStar stores the clamped score and redraws, and onDraw derives every size from
 * the current width and height.
 */
package com.fentevik.internet_of_things.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Five marks in a row, filled up to the score (halves and other fractions filled in part). */
public class RatingBar extends View {
    private static final int COUNT = 5;
    private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float star;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        on.setColor(Color.parseColor("#FFB300"));
        off.setColor(Color.parseColor("#E0E0E0"));
    }

    public void setStar(float star) {
        // Clamped to 0..5, so 7 draws five full marks and -1 draws none.
        this.star = Math.max(0, Math.min(COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 24 dp per mark, 120 dp wide plus padding, unless the parent fixes the size.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COUNT;
        // The radius is 40% of the smaller of a cell's width and the content height, which leaves
        // space between marks.
        float r = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) * 0.4f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            canvas.drawCircle(cx, cy, r, off);
            // Fill of mark i: with star 3.5, marks 0 to 2 get 1, mark 3 gets 0.5 and mark 4 gets
            // 0.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                canvas.save();
                // Clips to the left fill fraction of the circle's bounding box, so a half mark
                // shows its left half.
                canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * fill, cy + r);
                canvas.drawCircle(cx, cy, r, on);
                canvas.restore();
            }
        }
    }
}

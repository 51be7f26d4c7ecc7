/*
 * Draws group headers and dividers for a RecyclerView from two maps keyed by adapter position.
 * getItemOffsets reserves space above each row, and onDraw paints a header or a line into that
 * space under the rows. onDrawOver then paints the current group's header again on top, at the
 * list's top edge. Both drawing passes go through drawHeader, so a header looks the same in the
 * list and pinned. setKeys and setAdmin replace the maps that every pass reads.
 */
package com.fentevik.internet_of_things.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Group headers over a vertical RecyclerView list. keys maps the adapter position of each group's
 * first row to the group's title, admins the same position to a note shown at the header's right
 * end. Rows that start a group get a header above them, the others a divider line; the header of
 * the group at the top stays pinned there and is pushed up by the next one.
 */
public class FloatingItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint dividerPaint = new Paint();
    private final Paint headerPaint = new Paint();
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint adminPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dividerHeight;
    private final int padding;
    private int mTitleHeight;
    private Map<Integer, String> keys = new HashMap<>();
    private Map<Integer, String> admins = new HashMap<>();

    /** dividerWidth and dividerHeight are in dp; the line spans the row's width. */
    public FloatingItemDecoration(Context context, int dividerColor, float dividerWidth, float dividerHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        // The divider is at least 1 px, so a small height such as 0.3 dp on a density-1 screen
        // (0.3 px, which truncates to 0) still shows a line.
        this.dividerHeight = Math.max(1, (int) (dividerHeight * density));
        dividerPaint.setColor(dividerColor);
        headerPaint.setColor(Color.parseColor("#F2F4F7"));
        titlePaint.setColor(Color.parseColor("#333333"));
        adminPaint.setColor(Color.parseColor("#999999"));
        float text = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        titlePaint.setTextSize(text);
        adminPaint.setTextSize(text * 0.9f);
        adminPaint.setTextAlign(Paint.Align.RIGHT);
        // At density 2 these give 30 px of padding and an 80 px header.
        padding = (int) (15 * density);
        mTitleHeight = (int) (40 * density);
    }

    public void setKeys(Map<Integer, String> keys) {
        this.keys = keys;
    }

    public void setAdmin(Map<Integer, String> admins) {
        this.admins = admins;
    }

    /**
     * Takes pixels, not dp like the constructor's 40 dp default.
     */
    public void setmTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A group's first row gets header height above it and any other row the divider height;
        // nothing is added below a row.
        outRect.set(0, keys.containsKey(position) ? mTitleHeight : dividerHeight, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Subtracting topMargin places the header or line just above the row's margin, inside
            // the offset that getItemOffsets reserved.
            int top = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
            if (keys.containsKey(position)) {
                drawHeader(c, left, right, top - mTitleHeight, position);
            } else {
                c.drawRect(left, top - dividerHeight, right, top, dividerPaint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // Finds the largest key at or before the first visible row's position, which is the group
        // that row belongs to; with keys {0, 5, 12} and position 7 the result is 5.
        int group = -1;
        for (int key : keys.keySet()) {
            if (key <= position && key > group) {
                group = key;
            }
        }
        // If no key is at or before the first row (for example keys start at 3 while row 0 is on
        // top), nothing is pinned.
        if (group < 0) {
            return;
        }
        int top = parent.getPaddingTop();
        // the next group's header pushes this one up
        if (keys.containsKey(position + 1) && first.getBottom() < top + mTitleHeight) {
            // With an 80 px header, padding top 0 and the first row's bottom at 50, the header
            // spans -30 to 50 and slides off as the next one arrives.
            top = first.getBottom() - mTitleHeight;
        }
        drawHeader(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, group);
    }

    private void drawHeader(Canvas c, int left, int right, int top, int key) {
        c.drawRect(left, top, right, top + mTitleHeight, headerPaint);
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        // Centres the text vertically; fm.top is negative, so height 80, top -30 and bottom 8 give
        // a baseline of top + 51.
        float baseline = top + (mTitleHeight - fm.bottom - fm.top) / 2;
        String title = keys.get(key);
        if (title != null) {
            c.drawText(title, left + padding, baseline, titlePaint);
        }
        String admin = admins.get(key);
        if (admin != null) {
            // adminPaint is right-aligned, so the note ends padding pixels before the right edge.
            c.drawText(admin, right - padding, baseline, adminPaint);
        }
    }
}

/*
 * Arranges children in wrapping rows. onMeasure walks the children in order and starts a new line
 * whenever the next child would overflow the available width. onLayout repeats the same split on
 * the measured sizes to place the children. specifyLines and relayoutToAlign only set a field and
 * request layout, so both passes pick up the change. GONE children take no space, and the
 * LayoutParams overrides give every child the MarginLayoutParams that both passes cast to.
 */
package com.fentevik.internet_of_things.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps a child onto a new line when it doesn't fit in
 * what is left of the row. Children's margins count. specifyLines(n) shows at most n lines; the
 * children past them are not laid out. relayoutToAlign() spreads each full row's spare width
 * evenly between its children, so both edges line up.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Line cap read by both passes; the default means no cap.
     */
    private int maxLines = Integer.MAX_VALUE;
    private boolean align;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void specifyLines(int lines) {
        maxLines = lines;
        requestLayout();
    }

    public void relayoutToAlign() {
        align = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every child fits on the first line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lines = 0, lineWidth = 0, lineHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lines == 0 || (lineWidth > 0 && lineWidth + w > maxWidth)) {
                // Once a new line would go past maxLines, measuring stops, so later children are
                // neither measured nor counted in the height.
                if (lines == maxLines) {
                    break;
                }
                // The finished line's height is added before the next line starts; the last line's
                // height is added after the loop.
                height += lineHeight;
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            widest = Math.max(widest, lineWidth);
        }
        height += lineHeight;
        // resolveSize lets an EXACTLY or AT_MOST parent spec override or cap the content size.
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are split again here against the laid-out width, with the same wrap rule as
        // onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int lines = 0;
        int i = 0;
        int count = getChildCount();
        while (i < count) {
            // gather one row
            int end = i, rowWidth = 0, rowHeight = 0, shown = 0;
            while (end < count) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    // As in onMeasure, the first shown child of a row always stays on that row.
                    if (shown > 0 && rowWidth + w > maxWidth) {
                        break;
                    }
                    rowWidth += w;
                    rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                    shown++;
                }
                end++;
            }
            // Rows past maxLines are still walked, so every child gets a layout call; children in
            // those rows are given zero size at the origin.
            boolean visible = lines < maxLines;
            // Spreads the spare width over the spaces between children, but only on rows that have
            // more children after them and two or more shown. With maxWidth 100 and widths 30, 30
            // and 20, the 20 spare pixels give gaps of 10.
            float gap = align && end < count && shown > 1 ? (maxWidth - rowWidth) / (float) (shown - 1) : 0;
            float left = getPaddingLeft();
            for (int k = i; k < end; k++) {
                View child = getChildAt(k);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                if (visible) {
                    // left stays a float so fractional gaps add up along the row; each child's
                    // position is rounded on its own.
                    int cl = Math.round(left) + lp.leftMargin;
                    int ct = top + lp.topMargin;
                    child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                } else {
                    child.layout(0, 0, 0, 0);
                }
                // Advances by the child's full margin box plus the gap, matching how the row width
                // was summed.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + gap;
            }
            // Each row is as tall as its tallest child's margin box.
            top += rowHeight;
            lines++;
            i = end;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Keeps any margins the given params already carry; plain params get zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}

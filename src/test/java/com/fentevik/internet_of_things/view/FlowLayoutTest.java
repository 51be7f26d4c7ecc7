/*
 * Lays out a FlowLayout 100 px wide holding 40x20 child views added with LinearLayout params, then
 * checks child positions and the measured height. One test covers a child that does not fit and
 * wraps onto a new row. The other covers the rows past the count given to specifyLines being cut
 * off.
 */
package com.fentevik.internet_of_things.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tag rows (search history, brands, report types) rest on FlowLayout wrapping its children. */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    private FlowLayout layoutWithTags(int count) {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < count; i++) {
            View tag = new View(flow.getContext());
            // the callers add tags with LinearLayout params and a right margin
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(40, 20);
            lp.rightMargin = 5;
            flow.addView(tag, lp);
        }
        // The width is exactly 100 and the height unspecified, so the measured height is just the
        // height of the rows needed.
        flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());
        return flow;
    }

    @Test
    public void childThatDoesNotFitWrapsOntoANewLine() {
        FlowLayout flow = layoutWithTags(3);
        // two tags of 45 (with margin) fill a row of 100; the third starts the next row
        assertEquals(0, flow.getChildAt(0).getTop());
        // The first tag's 40 px width plus its 5 px right margin puts the second tag's left edge
        // at 45.
        assertEquals(45, flow.getChildAt(1).getLeft());
        // The third tag would end at 90 + 40 = 130, which is past 100, so it starts the next row
        // at left 0.
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(20, flow.getChildAt(2).getTop());
        // Two rows of 20 px give a height of 40.
        assertEquals(40, flow.getMeasuredHeight());
    }

    @Test
    public void specifiedLinesCutOffTheRowsBelow() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        flow.specifyLines(1);
        for (int i = 0; i < 3; i++) {
            View tag = new View(flow.getContext());
            // With no margins, three tags of 40 need 120 px, so the third falls on a second row.
            flow.addView(tag, new LinearLayout.LayoutParams(40, 20));
        }
        flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());
        // Only the one allowed row of 20 px is measured, although the content needs two.
        assertEquals(20, flow.getMeasuredHeight());
        // The child on the cut row is laid out with zero width.
        assertEquals(0, flow.getChildAt(2).getWidth());
    }
}

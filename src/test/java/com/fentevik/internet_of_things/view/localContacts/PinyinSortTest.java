/*
 * Measures SideBar at 30 by 270 px and sends a down event and a move event. The test checks that
 * the listener gets the letter under each touch point and that the attached TextView shows the
 * last one.
 */
package com.fentevik.internet_of_things.view.localContacts;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The address-book picker's side bar, which indexes its contacts by the letter of their pinyin. */
@RunWith(RobolectricTestRunner.class)
public class PinyinSortTest {

    @Test
    public void touchingTheSideBarReportsTheLetterUnderTheFinger() {
        SideBar sideBar = new SideBar(RuntimeEnvironment.getApplication());
        TextView shown = new TextView(sideBar.getContext());
        sideBar.setTextView(shown);
        final List<String> letters = new ArrayList<>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        // 27 rows of 10 px: A..Z then #
        sideBar.measure(MeasureSpec.makeMeasureSpec(30, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(270, MeasureSpec.EXACTLY));
        sideBar.layout(0, 0, 30, 270);
        long t = SystemClock.uptimeMillis();
        // y = 15 falls in row 15 / 10 = 1, the second entry, which is B.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 15, 0));
        // y = 265 falls in row 26, the last entry, which is #. Each event lands on a new letter,
        // so the listener is called once for each.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 265, 0));
        assertEquals(Arrays.asList("B", "#"), letters);
        assertEquals("#", shown.getText().toString());
    }
}

package com.fentevik.internet_of_things.view.localContacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import java.util.Collections;
import java.util.List;

/** The address-book picker lists contacts under the letter of their pinyin, as its side bar indexes them. */
@RunWith(RobolectricTestRunner.class)
public class PinyinSortTest {

    /** Builds a contact the way LocalContactsActivity does. */
    private static ContactSortModel contact(String name) {
        ContactSortModel model = new ContactSortModel(name, PinyinUtils.getPingYin(name), "138");
        String firstLetter = PinyinUtils.getPingYin(name).substring(0, 1).toUpperCase();
        model.setFirstPinYin(firstLetter.matches("[A-Z]") ? firstLetter : "#");
        return model;
    }

    @Test
    public void namesSortUnderTheirLettersWithOthersLast() {
        assertEquals("zhangsan", PinyinUtils.getPingYin("张三"));
        assertTrue(PinyinUtils.getPingYin("张三").toUpperCase().startsWith("ZH"));

        List<ContactSortModel> list = new ArrayList<>();
        for (String name : new String[]{"赵六", "123", "李四", "Bob", "张三", "阿明"}) {
            list.add(contact(name));
        }
        Collections.sort(list, new PinyinComparator());
        List<String> names = new ArrayList<>();
        List<String> letters = new ArrayList<>();
        for (ContactSortModel m : list) {
            names.add(m.getName());
            letters.add(m.getFirstPinYin());
        }
        assertEquals(Arrays.asList("阿明", "Bob", "李四", "张三", "赵六", "123"), names);
        assertEquals(Arrays.asList("A", "B", "L", "Z", "Z", "#"), letters);
    }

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
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 15, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 265, 0));
        assertEquals(Arrays.asList("B", "#"), letters);
        assertEquals("#", shown.getText().toString());
    }
}

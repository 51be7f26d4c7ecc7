// Replaces othershe CalendarView's OnMultiChooseBeforeListener (com.othershe.calendarview, not served): own code
// written from the app's calls.
package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

/** Told of a tapped day before the calendar changes it: the listener decides, and calls back to choose the day. */
public interface OnMultiChooseBeforeListener {
    /**
     * @param v     the day's cell
     * @param state whether the day is chosen already
     * @param isClick true: the user tapped it
     */
    void onMultiChoose(View v, DateBean date, boolean state, boolean isClick, OnMultiChooseBackListener onMultiChooseBackListener);
}

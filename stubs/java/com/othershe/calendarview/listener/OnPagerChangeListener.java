// Replaces othershe CalendarView's OnPagerChangeListener (com.othershe.calendarview, not served): own code written
// from the app's calls.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    /** @param date {year, month (1 to 12)} of the month now shown */
    void onPagerChanged(int[] date);
}

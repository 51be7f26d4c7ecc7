// Replaces othershe CalendarView's DateBean (com.othershe.calendarview, not served): own code written from the app's calls.
package com.othershe.calendarview.bean;

/** One day of the calendar. */
public class DateBean {
    private final int[] solar;

    public DateBean(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    /** {year, month (1 to 12), day of month} */
    public int[] getSolar() {
        return solar;
    }
}

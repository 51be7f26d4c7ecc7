// Replaces jzxiang pickerview's Type (com.jzxiang.pickerview, not served): own code written from the app's calls.
package com.jzxiang.pickerview.data;

/** Which fields the TimePickerDialog lets the user pick. */
public enum Type {
    /** year, month, day, hour and minute */
    ALL,
    /** year, month and day */
    YEAR_MONTH_DAY
}

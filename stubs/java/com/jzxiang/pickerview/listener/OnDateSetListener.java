// Replaces jzxiang pickerview's OnDateSetListener (com.jzxiang.pickerview, not served): own code written from the app's calls.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    /** @param millseconds the picked time, seconds and below zero */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}

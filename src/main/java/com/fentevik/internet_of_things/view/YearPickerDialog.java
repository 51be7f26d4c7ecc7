package com.fentevik.internet_of_things.view;

import android.app.DatePickerDialog;
import android.content.Context;

/** The platform date picker dialog in the given theme; its listener gets year, month (from 0), day. */
public class YearPickerDialog extends DatePickerDialog {
    public YearPickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        // Passes everything through unchanged; monthOfYear counts from 0, as the listener's does.
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }
}

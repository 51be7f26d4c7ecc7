/*
 * Keeps five picker columns consistent with two bounds. The year range is fixed in the
 * constructor. Every value change, from the user or from show, runs refresh, which walks the
 * columns left to right and narrows a column's range only while every column to its left sits on
 * the same bound. show sets the columns one at a time with a refresh between each. The confirm
 * button formats all five current values, hidden hour and minute included, into the result string.
 */
package com.fentevik.internet_of_things.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.fentevik.internet_of_things.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog to pick a date and time between two bounds, all as "yyyy-MM-dd HH:mm". show(time)
 * opens it on that time (kept within the bounds; the end bound where it can't be read); the
 * confirm button hands the picked time to the ResultHandler. showSpecificTime switches the hour
 * and minute columns on or off, setIsLoop lets the columns wrap around.
 */
public class CustomDatePicker {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    public interface ResultHandler {
        void handle(String time);
    }

    private final ResultHandler handler;
    private final Calendar start;
    private final Calendar end;
    private final Dialog dialog;
    private final NumberPicker year, month, day, hour, minute;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        start = parse(startDate);
        end = parse(endDate);
        if (start == null || end == null) {
            // Every column range depends on both bounds, so a null or unreadable bound fails
            // construction at once.
            throw new IllegalArgumentException("dates must read as " + FORMAT + ": " + startDate + ", " + endDate);
        }
        dialog = new Dialog(context, R.style.BoDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.widgets_date_picker);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        year = (NumberPicker) dialog.findViewById(R.id.date_picker_year);
        month = (NumberPicker) dialog.findViewById(R.id.date_picker_month);
        day = (NumberPicker) dialog.findViewById(R.id.date_picker_day);
        hour = (NumberPicker) dialog.findViewById(R.id.date_picker_hour);
        minute = (NumberPicker) dialog.findViewById(R.id.date_picker_minute);
        // Locale.US keeps the padded digits ASCII on any device locale.
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        };
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refresh();
            }
        };
        for (NumberPicker p : new NumberPicker[]{year, month, day, hour, minute}) {
            // Keeps the inner text field from taking focus, so values change only by scrolling.
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            p.setOnValueChangedListener(onChange);
            if (p != year) {
                p.setFormatter(twoDigits);
            }
        }
        // The year range is set only here; every other column's range comes from refresh.
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        // Hour and minute start hidden, yet their values still go into the confirmed string.
        showSpecificTime(false);
        dialog.findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month column holds 1 to 12, Calendar's month plus one, so its value goes
                // straight into the result.
                handler.handle(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year.getValue(),
                        month.getValue(), day.getValue(), hour.getValue(), minute.getValue()));
                dialog.dismiss();
            }
        });
    }

    private static Calendar parse(String time) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        // Non-lenient parsing rejects out-of-range fields, so 2020-13-01 00:00 reads as null
        // instead of rolling into 2021.
        format.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(time.trim()));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    public void show(String time) {
        Calendar c = parse(time);
        // A time that can't be read, or that lies past end, opens on end; one before start opens
        // on start.
        if (c == null || c.after(end)) {
            c = end;
        } else if (c.before(start)) {
            c = start;
        }
        // Each column gets its value only after refresh fits its range to the columns left of it.
        // With start 2020-03-15 10:30, setting year 2020 first narrows month to 3-12, so the
        // requested month is checked against this year's limits, not the ones left from the last
        // showing.
        year.setValue(c.get(Calendar.YEAR));
        refresh();
        month.setValue(c.get(Calendar.MONTH) + 1);
        refresh();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        refresh();
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        refresh();
        minute.setValue(c.get(Calendar.MINUTE));
        dialog.show();
    }

    public void showSpecificTime(boolean show) {
        hour.setVisibility(show ? View.VISIBLE : View.GONE);
        minute.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIsLoop(boolean loop) {
        for (NumberPicker p : new NumberPicker[]{year, month, day, hour, minute}) {
            p.setWrapSelectorWheel(loop);
        }
    }

    /** Narrows each column to what the bounds allow under the columns left of it. */
    private void refresh() {
        int y = year.getValue();
        boolean atStart = y == start.get(Calendar.YEAR);
        boolean atEnd = y == end.get(Calendar.YEAR);
        atStart = setRange(month, atStart, atEnd, start.get(Calendar.MONTH) + 1, end.get(Calendar.MONTH) + 1, 1, 12);
        // The end bound stays binding only while every column so far equals it. With end
        // 2021-02-10, year 2021 and month 1 clear it, so the day runs to the month's full length.
        atEnd = atEnd && month.getValue() == end.get(Calendar.MONTH) + 1;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, month.getValue() - 1, 1);
        // This is the number of days in the chosen month of that year, e.g. 29 for February 2020
        // and 28 for February 2021.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean dayAtStart = setRange(day, atStart, atEnd, start.get(Calendar.DAY_OF_MONTH), end.get(Calendar.DAY_OF_MONTH), 1, days);
        atEnd = atEnd && day.getValue() == end.get(Calendar.DAY_OF_MONTH);
        boolean hourAtStart = setRange(hour, dayAtStart, atEnd, start.get(Calendar.HOUR_OF_DAY), end.get(Calendar.HOUR_OF_DAY), 0, 23);
        atEnd = atEnd && hour.getValue() == end.get(Calendar.HOUR_OF_DAY);
        setRange(minute, hourAtStart, atEnd, start.get(Calendar.MINUTE), end.get(Calendar.MINUTE), 0, 59);
    }

    /**
     * Sets a column's range to [lo, hi], tightened to the bound's own value where the columns
     * left of it sit on that bound; answers whether this column now sits on the start bound.
     */
    private static boolean setRange(NumberPicker p, boolean atStart, boolean atEnd, int startValue, int endValue, int lo, int hi) {
        int min = atStart ? startValue : lo;
        int max = atEnd ? endValue : hi;
        int value = Math.max(min, Math.min(max, p.getValue()));
        // Min is lowered first, then max is set, then min is raised, so min never exceeds max
        // midway. Moving from 3-12 to 1-2 goes 1-12, 1-2, 1-2, whereas setting max 2 first would
        // leave min 3 above it.
        p.setMinValue(Math.min(min, p.getMinValue()));
        p.setMaxValue(max);
        p.setMinValue(min);
        p.setValue(value);
        // Only a column on the start value keeps the next column bound by start; year 2020 with
        // month 4 frees the day column to begin at 1.
        return atStart && value == startValue;
    }
}

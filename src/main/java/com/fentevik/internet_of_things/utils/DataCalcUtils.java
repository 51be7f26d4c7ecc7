package com.fentevik.internet_of_things.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Week and month starts of a day, as yyyy-MM-dd. */
public class DataCalcUtils {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /** The Monday of the week that holds day. */
    public String getMonday(String day) {
        Calendar c = parse(day);
        if (c == null) return day;
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so this is the number of days back to
        // Monday: Monday 2 gives 0, Sunday 1 gives 6, Saturday 7 gives 5.
        int shift = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -shift);
        return format.format(c.getTime());
    }

    /** The first day of the month that holds day. */
    public String getMonthFirstDay(String day) {
        Calendar c = parse(day);
        if (c == null) return day;
        c.set(Calendar.DAY_OF_MONTH, 1);
        return format.format(c.getTime());
    }

    /**
     * Null when day is null or not yyyy-MM-dd, and both public methods then return day unchanged.
     */
    private Calendar parse(String day) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(day));
            return c;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}

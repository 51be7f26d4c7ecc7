// Replaces othershe CalendarView's CalendarView (com.othershe.calendarview, not served): own code written from the
// app's calls. A ViewPager with one page per month.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnMultiChooseBackListener;
import com.othershe.calendarview.listener.OnMultiChooseBeforeListener;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Months from the start month to the end month, one page each, weeks starting on Sunday. Days of several months can
 * be chosen (drawn in a blue circle); days outside the enabled range are grey and can't be tapped. A tap on a day goes
 * to the OnMultiChooseBeforeListener, which chooses it through the back listener it is handed.
 */
public class CalendarView extends ViewPager {
    private static final String[] WEEK = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final int WEEK_ROW = 30;
    private static final int DAY_ROW = 42;

    private int[] startMonth = {1900, 1};
    private int[] endMonth = {2100, 12};
    private int[] initMonth;
    private int enabledFrom = 0;
    private int enabledTo = Integer.MAX_VALUE;
    /** chosen days as yyyymmdd */
    private final Set<Integer> chosen = new HashSet<>();
    private final SparseArray<LinearLayout> pages = new SparseArray<>();
    private OnPagerChangeListener pagerChangeListener;
    private OnMultiChooseBeforeListener multiChooseBeforeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param start "yyyy.M", the first month shown; @param end "yyyy.M", the last */
    public CalendarView setStartEndDate(String start, String end) {
        startMonth = parse(start);
        endMonth = parse(end);
        return this;
    }

    /** Days before start or after end ("yyyy.M.d" each) can't be tapped. */
    public CalendarView setDisableStartEndDate(String start, String end) {
        enabledFrom = key(parse(start));
        enabledTo = key(parse(end));
        return this;
    }

    /** @param date "yyyy.M", the month shown first */
    public CalendarView setInitDate(String date) {
        initMonth = parse(date);
        return this;
    }

    /** Builds the pages from the settings above and shows the first month. */
    public void init() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return index(endMonth) + 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LinearLayout page = makePage();
                pages.put(position, page);
                bind(page, position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                pages.remove(position);
                container.removeView((View) object);
            }
        });
        int[] today = CalendarUtil.getCurrentDate();
        setCurrentItem(Math.max(0, index(initMonth != null ? initMonth : today)), false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerChangeListener != null) {
                    pagerChangeListener.onPagerChanged(month(position));
                }
            }
        });
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnMultiChooseBeforeListener(OnMultiChooseBeforeListener listener) {
        multiChooseBeforeListener = listener;
    }

    /** Chooses a day of the month now shown. */
    public void addChooseDay(int day) {
        int[] month = month(getCurrentItem());
        chosen.add(key(new int[]{month[0], month[1], day}));
        refresh();
    }

    /** Chooses today. */
    public void updateToday() {
        chosen.add(key(CalendarUtil.getCurrentDate()));
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < pages.size(); i++) {
            bind(pages.valueAt(i), pages.keyAt(i));
        }
    }

    private static int[] parse(String date) {
        String[] parts = date.split("\\.");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    private static int key(int[] date) {
        return date[0] * 10000 + date[1] * 100 + date[2];
    }

    private int index(int[] month) {
        return (month[0] - startMonth[0]) * 12 + month[1] - startMonth[1];
    }

    private int[] month(int position) {
        int months = startMonth[1] - 1 + position;
        return new int[]{startMonth[0] + months / 12, months % 12 + 1};
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private LinearLayout makePage() {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < 7; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                FrameLayout cell = new FrameLayout(getContext());
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                if (row == 0) {
                    text.setText(WEEK[col]);
                    text.setTextColor(Color.GRAY);
                }
                cell.addView(text, new FrameLayout.LayoutParams(dp(34), dp(34), Gravity.CENTER));
                line.addView(cell, new LinearLayout.LayoutParams(0, dp(row == 0 ? WEEK_ROW : DAY_ROW), 1));
            }
            page.addView(line);
        }
        return page;
    }

    /** Shows the page's month in its day cells (rows 1 to 6). */
    private void bind(LinearLayout page, int position) {
        final int[] month = month(position);
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(month[0], month[1] - 1, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int today = key(CalendarUtil.getCurrentDate());
        for (int i = 0; i < 42; i++) {
            final ViewGroup cell = (ViewGroup) ((ViewGroup) page.getChildAt(1 + i / 7)).getChildAt(i % 7);
            TextView text = (TextView) cell.getChildAt(0);
            final int day = i - offset + 1;
            final int key = key(new int[]{month[0], month[1], day});
            boolean inMonth = day >= 1 && day <= days;
            boolean enabled = inMonth && key >= enabledFrom && key <= enabledTo;
            boolean isChosen = inMonth && chosen.contains(key);
            text.setText(inMonth ? String.valueOf(day) : "");
            text.setTypeface(null, key == today ? Typeface.BOLD : Typeface.NORMAL);
            text.setTextColor(isChosen ? Color.WHITE : !enabled ? Color.LTGRAY : key == today ? Color.rgb(0xE5, 0x39, 0x35) : Color.DKGRAY);
            if (isChosen) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                text.setBackground(circle);
            } else {
                text.setBackground(null);
            }
            cell.setOnClickListener(!enabled ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnMultiChooseBackListener choose = new OnMultiChooseBackListener() {
                        @Override
                        public void onMultiBackChoose() {
                            chosen.add(key);
                            refresh();
                        }
                    };
                    if (multiChooseBeforeListener != null) {
                        multiChooseBeforeListener.onMultiChoose(cell, new DateBean(month[0], month[1], day), chosen.contains(key), true, choose);
                    } else {
                        choose.onMultiBackChoose();
                    }
                }
            });
            cell.setClickable(enabled);
        }
    }

    /** With a height that isn't exact, the calendar is as tall as a month page. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(WEEK_ROW + 6 * DAY_ROW), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

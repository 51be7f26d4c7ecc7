// Replaces jzxiang pickerview's TimePickerDialog (com.jzxiang.pickerview, not served): own code written from the
// app's calls. A support DialogFragment with one platform NumberPicker wheel per field that its Type names.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * A bottom dialog: a tool bar (cancel, title, sure) over wheels for year, month, day and, with Type.ALL, hour and
 * minute. The picked time stays between the min and max times; sure hands it to the OnDateSetListener.
 */
public class TimePickerDialog extends DialogFragment {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private OnDateSetListener callBack;
    private String cancelText = "Cancel";
    private String sureText = "OK";
    private String titleText = "";
    private int toolBarTextColor = Color.WHITE;
    private int themeColor = Color.DKGRAY;
    private int wheelTextSelectorColor = Color.BLACK;
    private int wheelTextSize = 12;
    private boolean cyclic = true;
    private long minMillseconds;
    private long maxMillseconds;
    private long currentMillseconds;
    private Type type = Type.ALL;
    private final Calendar picked = Calendar.getInstance();
    private NumberPicker[] wheels;

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            dialog.cancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            dialog.sureText = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            dialog.titleText = text;
            return this;
        }

        public Builder setToolBarTextColor(int color) {
            dialog.toolBarTextColor = color;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        /** The platform wheel draws all its items in one colour, the selector colour, so this one goes unused. */
        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            dialog.wheelTextSelectorColor = color;
            return this;
        }

        /** in sp */
        public Builder setWheelItemTextSize(int size) {
            dialog.wheelTextSize = size;
            return this;
        }

        /** Whether a wheel turns from its last value back to its first. */
        public Builder setCyclic(boolean cyclic) {
            dialog.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            dialog.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(themeColor);
        TextView cancel = barText(context, cancelText);
        TextView title = barText(context, titleText);
        title.setGravity(Gravity.CENTER);
        TextView sure = barText(context, sureText);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);

        LinearLayout row = new LinearLayout(context);
        // Every Type but ALL gets year, month and day wheels here. The library's other Types, such
        // as HOURS_MINS, show other sets.
        wheels = new NumberPicker[type == Type.ALL ? 5 : 3];
        NumberPicker.OnValueChangeListener onTurn = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
            }
        };
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Below API 29, the selector colour and text size are never applied. The library's own
            // wheel applies them on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextColor(wheelTextSelectorColor);
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, wheelTextSize, getResources().getDisplayMetrics()));
            }
            wheel.setOnValueChangedListener(onTurn);
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onDateSet(TimePickerDialog.this, picked.getTimeInMillis());
                }
                dismiss();
            }
        });

        picked.setTimeInMillis(currentMillseconds != 0 ? currentMillseconds : System.currentTimeMillis());
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        clampAndShow();

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private TextView barText(Context context, String text) {
        TextView view = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(toolBarTextColor);
        return view;
    }

    private long max() {
        if (maxMillseconds != 0) {
            return maxMillseconds;
        }
        Calendar end = Calendar.getInstance();
        end.set(2099, Calendar.DECEMBER, 31, 23, 59, 0);
        return end.getTimeInMillis();
    }

    /** Takes the wheels' values as the picked time; a day past the month's end becomes its last day. */
    private void readWheels() {
        Calendar next = (Calendar) picked.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < wheels.length; i++) {
            if (FIELDS[i] != Calendar.DAY_OF_MONTH) {
                next.set(FIELDS[i], wheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        next.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        picked.setTimeInMillis(next.getTimeInMillis());
        clampAndShow();
    }

    private void clampAndShow() {
        picked.setTimeInMillis(Math.max(minMillseconds, Math.min(max(), picked.getTimeInMillis())));
        Calendar low = Calendar.getInstance();
        low.setTimeInMillis(minMillseconds);
        Calendar high = Calendar.getInstance();
        high.setTimeInMillis(max());
        // Here only the year wheel follows the min and max times, and the picked time is clamped
        // after a turn. The library also narrows the month, day, hour and minute wheels at those
        // limits.
        int[][] ranges = {
                {low.get(Calendar.YEAR), high.get(Calendar.YEAR)},
                {1, 12},
                {1, picked.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23},
                {0, 59}};
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = wheels[i];
            wheel.setMinValue(ranges[i][0]);
            wheel.setMaxValue(ranges[i][1]);
            wheel.setWrapSelectorWheel(cyclic);
            wheel.setValue(picked.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
    }
}

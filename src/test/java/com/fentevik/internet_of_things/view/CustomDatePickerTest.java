/*
 * Opens CustomDatePicker on a bare Activity with the bounds 2016-01-01 00:00 to 2020-06-15 12:30
 * and the same calls the screens make. The tests then read the dialog's pickers and record each
 * time handed to ResultHandler in picked.
 */
package com.fentevik.internet_of_things.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.fentevik.internet_of_things.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The history, report and follow-up screens take their times from CustomDatePicker's callback. */
@RunWith(RobolectricTestRunner.class)
public class CustomDatePickerTest {
    private final List<String> picked = new ArrayList<>();

    private Dialog open(String shown) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDatePicker picker = new CustomDatePicker(activity, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                picked.add(time);
            }
        }, "2016-01-01 00:00", "2020-06-15 12:30");
        // as the screens call it
        picker.show(shown);
        picker.showSpecificTime(true);
        picker.setIsLoop(true);
        // The dialog is taken as the latest one shown, so show must have run before this line.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmHandsBackThePickedTime() {
        Dialog dialog = open("2019-03-04 05:06");
        ((NumberPicker) dialog.findViewById(R.id.date_picker_month)).setValue(7);
        dialog.findViewById(R.id.date_picker_ok).performClick();
        assertEquals("[2019-07-04 05:06]", picked.toString());
    }

    @Test
    public void timeOutsideTheBoundsOpensOnTheBound() {
        Dialog dialog = open("2021-01-01 00:00");
        // 2021-01-01 lies after the end bound, so the picker opens on 2020-06-15 12:30, and in
        // 2020 the month cannot go past 6.
        assertEquals(6, ((NumberPicker) dialog.findViewById(R.id.date_picker_month)).getMaxValue());
        dialog.findViewById(R.id.date_picker_ok).performClick();
        assertEquals("[2020-06-15 12:30]", picked.toString());
    }
}

// Replaces othershe CalendarView's OnMultiChooseBackListener (com.othershe.calendarview, not served): own code
// written from the app's calls.
package com.othershe.calendarview.listener;

/** Handed to OnMultiChooseBeforeListener with a tapped day: calling it marks that day chosen. */
public interface OnMultiChooseBackListener {
    void onMultiBackChoose();
}

/*
 * Callback for reporting that an item fragment finished loading, with an integer flag.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.listener;

public interface OnItemFragmentFinishLoadListener {
    public void onItemFragmentFinishLoadListener(int time_flag);
}

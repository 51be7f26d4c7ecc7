/*
 * Builds its menu in code rather than from a layout. init makes one full-width 48 dp TextView for
 * each entry of ITEMS in a vertical white LinearLayout and sets the window's size and touch
 * behaviour, so it must run before showMoreWindow. A click on an item first dismisses the window
 * and then passes the item's index in ITEMS to the listener from setItemMenuListener.
 */
package com.fentevik.internet_of_things.view.popAnimation;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;

/**
 * A menu that pops up over the bottom of the screen with the device kinds and the installation
 * help; a tap on an entry tells the listener its position and closes the menu.
 */
public class MoreWindow extends PopupWindow {
    /**
     * The order here fixes the position passed to the listener, from 0 for the first entry to 5
     * for the last.
     */
    private static final int[] ITEMS = {R.string.electricity_meter, R.string.flow_meter, R.string.air,
            R.string.station_title, R.string.energy_title, R.string.install_help};
    private final Activity activity;
    private OnItemMenuClickListener listener;

    public MoreWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void init() {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(activity.getResources().getColor(R.color.white));
        for (int i = 0; i < ITEMS.length; i++) {
            // Copied into a final local so each click handler reports its own index.
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(ITEMS[i]);
            item.setTextColor(activity.getResources().getColor(R.color.item_text));
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // With no listener set, a tap still closes the menu.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            menu.addView(item);
        }
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with the background set below, let a back
        // press or an outside tap dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable; the white comes from the menu layout itself.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setItemMenuListener(OnItemMenuClickListener listener) {
        this.listener = listener;
    }

    /** Shows the menu at the bottom of anchor's window, bottomDp above the edge (the navigation bar). */
    public void showMoreWindow(View anchor, int bottomDp) {
        // bottomDp 48 at density 3 puts the menu 144 px above the bottom edge.
        showAtLocation(anchor, Gravity.BOTTOM, 0, (int) (bottomDp * activity.getResources().getDisplayMetrics().density));
    }
}

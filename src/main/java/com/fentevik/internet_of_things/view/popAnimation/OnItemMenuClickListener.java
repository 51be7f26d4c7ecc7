package com.fentevik.internet_of_things.view.popAnimation;

/** Hears which entry of the MoreWindow menu was tapped, counted from 0. */
public interface OnItemMenuClickListener {
    void onItemClick(int position);
}

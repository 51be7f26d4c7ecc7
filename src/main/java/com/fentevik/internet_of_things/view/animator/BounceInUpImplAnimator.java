package com.fentevik.internet_of_things.view.animator;

import com.daimajia.androidanimations.library.bouncing_entrances.BounceInUpAnimator;

/** The bounce-in-from-below entrance of the home dialog's icons: the animation library's own. */
public class BounceInUpImplAnimator extends BounceInUpAnimator {
}

/*
 * Behaves exactly as the platform ChangeBounds and adds no state or behaviour of its own.
 */
package me.bradera.droid.ui.transitions;

import android.transition.ChangeBounds;

/**
 * The shared element's return transition: its bounds change along the path motion the screen
 * sets.
 */
public class ReturnChangeBounds extends ChangeBounds {

    public ReturnChangeBounds() {
        super();
    }
}

package me.bradera.droid.ui.fragments;

/**
 * The screen that hosts an activity list, as the list's fragments see it.
 */
public interface ActivityHost {
}

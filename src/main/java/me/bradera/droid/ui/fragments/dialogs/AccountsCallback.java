/*
 * One method that dialogs call to hand the add-account step to their screen.
 */
package me.bradera.droid.ui.fragments.dialogs;

/**
 * The screen that adds accounts, as its dialogs call it.
 */
public interface AccountsCallback {

    void startAddAccount(boolean isAddClicked);
}

/*
 * Stores the user first, then registers a device account named by its type-and-uid string. Adding
 * an account that already exists returns false and changes nothing.
 */
package me.bradera.droid.storage;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;

/**
 * Keeps the signed-in user: in the preferences the next start reads, and as the device account
 * that the periodic sync runs for (removed again by UfRootUser.removeUfRootUser).
 */
public class UserStore {

    public static void saveUser(Context context, UfRootUser user) {
        user.store();
        Account account = new Account(user.getUfUserTypeUidStr(), context.getString(R.string.account_type));
        // Passes no password and no extras, so the account carries no credentials.
        AccountManager.get(context).addAccountExplicitly(account, null, null);
    }
}

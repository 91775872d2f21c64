/*
 * Looks up a device account by type through AccountManager.
 */
package me.bradera.droid.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountUtils {

    /**
     * The device account of this type, or null when there is none.
     */
    public static Account getAccount(Context context, String accountType) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
        // When several accounts share the type, the first one returned is used.
        return accounts.length == 0 ? null : accounts[0];
    }
}

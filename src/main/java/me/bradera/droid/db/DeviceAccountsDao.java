/*
 * Holds the device_accounts schema and its column list. The UNIQUE mail column lets a replace
 * overwrite an account's existing row instead of adding a second one.
 */
package me.bradera.droid.db;

/**
 * The device_accounts table: one row per signed-in user, as UfRootUser.toContentValues writes it.
 */
public class DeviceAccountsDao {

    public static final String TABLE = "device_accounts";

    static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "mail TEXT UNIQUE, uf_root_user TEXT, token TEXT, last_sync INTEGER)";

    public static String[] getColumns() {
        return new String[]{"_id", "mail", "uf_root_user", "token", "last_sync"};
    }
}

/*
 * Defines the activity_users schema for DatabaseHelper and writes batches of rows into it inside
 * one transaction.
 */
package me.bradera.droid.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The activity_users table: the users of an account's activity lists, kept between loads.
 */
public class ActivityUsersDao {

    /**
     * user_json holds the whole user as text. Rows carry no unique key, so inserting the same user
     * twice stores two rows.
     */
    static final String CREATE_TABLE = "CREATE TABLE activity_users (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "sn_id TEXT, activity_type TEXT, user_id TEXT, user_json TEXT)";

    public static String[] getColumns() {
        return new String[]{"_id", "sn_id", "activity_type", "user_id", "user_json"};
    }

    /**
     * Inserts all rows in one transaction; returns how many were inserted.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        int inserted = 0;
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                // insert returns -1 when a row fails; that row is skipped and not counted, and the
                // rest are still committed.
                if (db.insert("activity_users", null, row) != -1) {
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return inserted;
    }
}

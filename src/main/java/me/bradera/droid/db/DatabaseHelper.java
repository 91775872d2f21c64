/*
 * Opens one SQLite database through a lazily created, process-wide instance, and creates both
 * tables the first time the database is opened.
 */
package me.bradera.droid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the device accounts and the activity-user cache.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "uf.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper sInstance;

    public DatabaseHelper(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DeviceAccountsDao.CREATE_TABLE);
        db.execSQL(ActivityUsersDao.CREATE_TABLE);
    }

    /**
     * Called only when DATABASE_VERSION rises above the stored version; while it stays at 1, this
     * never runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

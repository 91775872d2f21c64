package me.bradera.droid.io.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import me.bradera.droid.db.ActivityUsersDao;
import me.bradera.droid.db.DatabaseHelper;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Content provider for the activity_users table. Every operation accepts only the ACTIVITY_USERS
 * URI and throws IllegalArgumentException for any other.
 */
public class UfDataProvider extends ContentProvider {
    private static final UriMatcher uriMatcher;
    private DatabaseHelper dbHelper;

    /**
     * Rejects a projection that names any column outside the allowed list. A null projection skips
     * the check and selects all columns. Duplicate names are collapsed because both sides become
     * sets.
     */
    private void checkProjection(String[] sArr, String[] sArr2) {
        if (sArr != null) {
            if (!new HashSet(Arrays.asList(sArr2)).containsAll(new HashSet(Arrays.asList(sArr)))) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValuesArr) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        if (match != ProviderTable.ACTIVITY_USERS.code) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        int bulkInsert = ActivityUsersDao.bulkInsert(writableDatabase, contentValuesArr);
        // Observers of this URI are told to reload after the write. These include cursors returned
        // by query.
        getContext().getContentResolver().notifyChange(uri, null);
        return bulkInsert;
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        if (match != ProviderTable.ACTIVITY_USERS.code) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        int delete = writableDatabase.delete(ProviderTable.ACTIVITY_USERS.tableName, str, strArr);
        getContext().getContentResolver().notifyChange(uri, null);
        return delete;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        if (match != ProviderTable.ACTIVITY_USERS.code) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        long insert = writableDatabase.insert(ProviderTable.ACTIVITY_USERS.tableName, null, contentValues);
        getContext().getContentResolver().notifyChange(uri, null);
        return insert == -1 ? null : ContentUris.withAppendedId(uri, insert);
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        String str3;
        String[] strArr3;
        if (uriMatcher.match(uri) == ProviderTable.ACTIVITY_USERS.code) {
            str3 = ProviderTable.ACTIVITY_USERS.tableName;
            strArr3 = ActivityUsersDao.getColumns();
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The projection is checked before the builder runs, so an unknown column fails with this
        // message instead of an SQL error.
        checkProjection(strArr, strArr3);
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables(str3);
        Cursor query = sQLiteQueryBuilder.query(this.dbHelper.getWritableDatabase(), strArr, str, strArr2, null, null, str2);
        // Ties the cursor to the request URI so the notifyChange calls in the write methods
        // refresh it.
        query.setNotificationUri(getContext().getContentResolver(), uri);
        return query;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        if (match != ProviderTable.ACTIVITY_USERS.code) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        int update = writableDatabase.update(ProviderTable.ACTIVITY_USERS.tableName, contentValues, str, strArr);
        getContext().getContentResolver().notifyChange(uri, null);
        return update;
    }

    public enum ProviderTable {
        /**
         * The code 10 is the matcher value each method compares against. tableName serves as both
         * the URI path and the SQL table name.
         */
        ACTIVITY_USERS(10, "activity_users");

        public final int code;
        public final String tableName;

        ProviderTable(int code, String tableName) {
            this.code = code;
            this.tableName = tableName;
        }
    }

    static {
        // -1 is the value match returns for any URI that was not added.
        UriMatcher uriMatcher2 = new UriMatcher(-1);
        uriMatcher = uriMatcher2;
        // Only the activity_users path is registered, so a URI with a trailing id or subpath gets
        // no match and is rejected.
        uriMatcher2.addURI("me.bradera.droid.provider", ProviderTable.ACTIVITY_USERS.tableName, ProviderTable.ACTIVITY_USERS.code);
    }
}

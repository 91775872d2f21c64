/*
 * Exposes one SQLite table, activity_users, through the content provider interface. Every
 * operation matches the URI against the static matcher and rejects anything other than the
 * activity_users path with IllegalArgumentException. It then works on the table through the
 * DatabaseHelper created in onCreate. Each write calls notifyChange on the URI, and query
 * registers that same URI on the cursor it returns, so open cursors hear of later inserts, updates
 * and deletes. Bulk inserts and the list of allowed query columns come from ActivityUsersDao.
 */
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

public class UfDataProvider extends ContentProvider {
    /**
     * Filled once in the static block; any URI other than the one registered there matches
     * NO_MATCH (-1), which never equals code 10, so it is rejected.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Assigned in onCreate; every operation reaches the database through it, so it must not be
     * used before onCreate runs.
     */
    private DatabaseHelper dbHelper;

    /**
     * A null projection passes and selects all columns; otherwise every requested name must be in
     * columns. With columns {a, b}, projection {a, c} throws, while {a, a} passes because
     * duplicates collapse in the set.
     */
    private void checkProjection(String[] projection, String[] columns) {
        if (projection != null) {
            if (!new HashSet(Arrays.asList(columns)).containsAll(new HashSet(Arrays.asList(projection)))) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        if (match != ProviderTable.ACTIVITY_USERS.code) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The count comes from the DAO, and notifyChange below still fires when it is zero.
        int inserted = ActivityUsersDao.bulkInsert(writableDatabase, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        if (match != ProviderTable.ACTIVITY_USERS.code) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // A null selection removes every row of the table.
        int deleted = writableDatabase.delete(ProviderTable.ACTIVITY_USERS.tableName, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted;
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
        long rowId = writableDatabase.insert(ProviderTable.ACTIVITY_USERS.tableName, null, contentValues);
        getContext().getContentResolver().notifyChange(uri, null);
        // SQLiteDatabase.insert returns -1 on failure, which gives null here even though observers
        // were already notified; row id 5 gives the request URI with /5 appended.
        return rowId == -1 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public boolean onCreate() {
        // One helper per provider instance, shared by all later operations.
        this.dbHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName;
        String[] columns;
        if (uriMatcher.match(uri) == ProviderTable.ACTIVITY_USERS.code) {
            tableName = ProviderTable.ACTIVITY_USERS.tableName;
            columns = ActivityUsersDao.getColumns();
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Runs before the query is built, so an unknown column fails with IllegalArgumentException
        // rather than a SQL error.
        checkProjection(projection, columns);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tableName);
        // There is no group-by or having; the selection, its args and the sort order go to SQLite
        // unchanged.
        Cursor cursor = queryBuilder.query(this.dbHelper.getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the same URI that the write methods pass to notifyChange.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        if (match != ProviderTable.ACTIVITY_USERS.code) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        int updated = writableDatabase.update(ProviderTable.ACTIVITY_USERS.tableName, contentValues, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return updated;
    }

    /**
     * Pairs the matcher code with the table name; the name is also the URI path, so renaming the
     * table changes the URI clients must use.
     */
    public enum ProviderTable {
        ACTIVITY_USERS(10, "activity_users");

        public final int code;
        public final String tableName;

        ProviderTable(int code, String tableName) {
            this.code = code;
            this.tableName = tableName;
        }
    }

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The path is exactly the table name, so a URI with a row id appended does not match and
        // is rejected by every operation.
        uriMatcher.addURI("me.bradera.droid.provider", ProviderTable.ACTIVITY_USERS.tableName, ProviderTable.ACTIVITY_USERS.code);
    }
}

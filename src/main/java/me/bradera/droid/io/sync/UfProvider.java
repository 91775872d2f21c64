package me.bradera.droid.io.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import me.bradera.droid.db.DatabaseHelper;
import me.bradera.droid.db.DeviceAccountsDao;

import java.util.Arrays;
import java.util.HashSet;

import me.bradera.droid.R;

/**
 * An App specific Content provider extending {@link ContentProvider}
 */
public class UfProvider extends ContentProvider {

    /**
     * Class lock for the UriMatcher initialization
     */
    private static Object lock = new Object();

    /**
     * Does a Projection check on columns against requested projection
     *
     * @param requested Requested projection columns
     * @param available Available projection columns
     */
    private void checkProjection(String[] requested, String[] available) {
        // A null projection skips the check and selects all columns. Duplicate names are collapsed
        // by the sets.
        if (requested != null) {

            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(requested));

            HashSet<String> availableColumns = new HashSet<>(Arrays.asList(available));

            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    // Used to match against a Uri used to query for devices accounts table.
    private static final int CONTENT_ITEM_ACCOUNTS = 1;
    // The UriMatcher used by this provider.
    private static UriMatcher uriMatcher;

    /**
     * Returns the content provider authority from the app resources.
     *
     * @return {String}
     */
    public String getAuthority() {
        // The authority comes from a string resource, so the matcher follows whatever value that
        // resource defines.
        return getContext().getResources().getString(R.string.account_provider);
    }

    @Override
    public boolean onCreate() {
        // Create and initialize URI matcher.
        synchronized (lock) {
            if (uriMatcher == null) {
                uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
                // Only the accounts path is registered, so every other URI gets NO_MATCH.
                uriMatcher.addURI(getAuthority(), "accounts/", CONTENT_ITEM_ACCOUNTS);
            }
            return true;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Only the accounts URI has a type, and every other URI gets null.
        if (CONTENT_ITEM_ACCOUNTS != uriMatcher.match(uri)) {
            return null;
        }
        return "me.bradera.droid.db.Accounts";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int deleted = 0;

        // Get a writable database instance for processing the request.
        SQLiteDatabase sqlDB = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int uriType = uriMatcher.match(uri);
        // An unmatched URI falls through, leaves the table untouched and reports zero rows
        // deleted.
        switch (uriType) {
            case CONTENT_ITEM_ACCOUNTS:
                deleted = sqlDB.delete(DeviceAccountsDao.TABLE, selection, selectionArgs);
                break;
            default:
                break;
        }
        return deleted;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getReadableDatabase();

        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case CONTENT_ITEM_ACCOUNTS:
                queryBuilder.setTables(DeviceAccountsDao.TABLE);
                checkProjection(projection, DeviceAccountsDao.getColumns());
                // The caller's sort order is discarded for accounts, so no ORDER BY is applied.
                sortOrder = null;
                break;
            default:
                break;
        }

        return queryBuilder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}

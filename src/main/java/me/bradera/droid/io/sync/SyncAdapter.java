/*
 * Runs one sync pass whenever the platform asks for one. It refreshes the root user from the
 * server, writes the result to device_accounts, then starts two separate fetches for the current
 * organization's groups and member. The nested callbacks fix the order: the row write and both
 * fetches wait for the user sync, but the org and member fetches do not wait for each other. Every
 * failure is only logged, and the pass never writes to SyncResult.
 */
package me.bradera.droid.io.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.CurrentMember;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.db.DatabaseHelper;
import me.bradera.droid.db.DeviceAccountsDao;
import me.bradera.droid.utils.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The periodic sync: refreshes the signed-in user, its device_accounts row, and the current org
 * and member, as the dashboard's group sync does.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = SyncAdapter.class.getSimpleName();

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                              SyncResult syncResult) {
        final UfRootUser user = UfRootUser.getUfRootUser();
        if (user == null) {
            // With no signed-in user there is nothing to refresh, so the pass ends without work.
            return;
        }
        user.synchronize(new Callback<UfRootUser>() {
            @Override
            public void success(UfRootUser synced, Response response) {
                DatabaseHelper.getInstance(getContext()).getWritableDatabase()
                        .replace(DeviceAccountsDao.TABLE, null, synced.toContentValues(null));
                // Read once, so both fetches ask about the same organization.
                final String orgId = UfRootUser.getCurrentOrganizationId();
                synced.getGroups(orgId, new Callback<OrgDetail>() {
                    @Override
                    public void success(OrgDetail orgDetail, Response response) {
                        // A response without data leaves the stored org detail as it was.
                        if (orgDetail.getData() != null) {
                            OrgDetail.saveOrgDetailData(orgDetail);
                            UfRootUser.updateGroupDetail();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.error(TAG, "org sync failed", error);
                    }
                });
                synced.getCurrentMember(orgId, new Callback<CurrentMember>() {
                    @Override
                    public void success(CurrentMember member, Response response) {
                        if (member.getData() != null) {
                            CurrentMember.saveCurrentMemberData(member);
                            UfRootUser.updateCurrentMember();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.error(TAG, "member sync failed", error);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.error(TAG, "user sync failed", error);
            }
        }, false);
    }
}

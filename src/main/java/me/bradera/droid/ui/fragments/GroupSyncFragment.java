/*
 * Runs two requests in sequence from onCreate: the org detail for the current org, then the
 * current member. Each result is saved and pushed into the root user only when it carries data.
 * The sync is marked done in the login state only after the member call succeeds. Every path,
 * including a missing root user, ends in done, which reloads the AccountsFragment grid if one is
 * found and removes this fragment.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.bradera.droid.UfApp;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.CurrentMember;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.LoginStateHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Headless: reloads the current org and member (none stored yet, or the org details changed
 * elsewhere), stores them, has the dashboard's grid list them and removes itself.
 */
public class GroupSyncFragment extends Fragment {
    public static final String TAG = GroupSyncFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UfRootUser user = UfRootUser.getUfRootUser();
        if (user == null) {
            done();
            return;
        }
        // One org id, read before either request, is used for both calls.
        final String orgId = UfRootUser.getCurrentOrganizationId();
        user.getGroups(orgId, new Callback<OrgDetail>() {
            @Override
            public void success(OrgDetail orgDetail, Response response) {
                // A response without data keeps the stored org, and the member request still runs.
                if (orgDetail.getData() != null) {
                    OrgDetail.saveOrgDetailData(orgDetail);
                    UfRootUser.updateGroupDetail();
                }
                user.getCurrentMember(orgId, new Callback<CurrentMember>() {
                    @Override
                    public void success(CurrentMember member, Response response) {
                        if (member.getData() != null) {
                            CurrentMember.saveCurrentMemberData(member);
                            UfRootUser.updateCurrentMember();
                        }
                        // Marked even when the member data was null, but never after either
                        // request fails.
                        LoginStateHelper.setGroupSyncDone(UfApp.getAppContext());
                        done();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.error(TAG, "member sync failed", error);
                        done();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.error(TAG, "group sync failed", error);
                done();
            }
        });
    }

    private void done() {
        // Once the fragment is detached or its state is saved, nothing is reloaded and the
        // fragment stays in the manager.
        if (isAdded() && !isStateSaved()) {
            AccountsFragment accounts = (AccountsFragment) getParentFragmentManager().findFragmentByTag(AccountsFragment.TAG);
            // The grid is reloaded only when the accounts fragment is found and its adapter field
            // is set.
            if (accounts != null && accounts.adapter != null) {
                accounts.adapter.reload();
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

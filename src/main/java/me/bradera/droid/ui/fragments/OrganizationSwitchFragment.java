/*
 * Reads the organizations from the UfRootUser singleton into a single-choice list with the current
 * one checked, and a tap starts switchTo for that row's organization id. switchTo chains two
 * requests, the group details and then the member, and stores the result only when both return
 * data. Any failure or empty response goes through failed, which hides the progress and resets the
 * audience service again. On success the activity is replaced by a restart of the dashboard.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.CurrentMember;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.beans.v1.Orgs;
import me.bradera.droid.ui.AccountsActivity;
import me.bradera.droid.ui.BaseActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the user's organizations; the one picked becomes the current organization, with its
 * details and the user's member record loaded and stored, and the dashboard starts over in it.
 */
public class OrganizationSwitchFragment extends Fragment {

    public static final String TAG = "OrganizationSwitchFragment";

    /**
     * Starts empty so the loop and the click handler still work when there is no user or no
     * organization list.
     */
    private List<Orgs> orgs = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_switch_list, container, false);
        ListView list = view.findViewById(R.id.switch_list);
        List<String> names = new ArrayList<>();
        if (UfRootUser.getUfRootUser() != null && UfRootUser.getUfRootUser().getOrgs() != null) {
            orgs = UfRootUser.getUfRootUser().getOrgs();
        }
        // Stays -1 when no organization matches the current id, so no row is checked.
        int current = -1;
        for (int i = 0; i < orgs.size(); i++) {
            names.add(orgs.get(i).getOrganizationName());
            if (orgs.get(i).getOrganizationId().equals(UfRootUser.getCurrentOrganizationId())) {
                current = i;
            }
        }
        // Single-choice mode is what makes setItemChecked show the current row's radio button.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice,
                names));
        if (current >= 0) {
            list.setItemChecked(current, true);
        }
        // Names were added in the same order as orgs, one per organization, so the clicked
        // position indexes orgs directly.
        list.setOnItemClickListener((parent, v, position, id) -> switchTo(orgs.get(position).getOrganizationId()));
        return view;
    }

    /**
     * Loads the organization's details, then the member, and only when both arrive makes it the
     * current one.
     */
    private void switchTo(final String orgId) {
        final BaseActivity activity = (BaseActivity) getActivity();
        final UfRootUser user = UfRootUser.getUfRootUser();
        activity.showProgress(true);
        // The service is reset here and again in failed, so after a switch or a failed switch it
        // is rebuilt for whichever organization is then current.
        user.resetAudienceApiService();
        user.getGroups(orgId, new Callback<OrgDetail>() {
            @Override
            public void success(final OrgDetail orgDetail, Response response) {
                // The member is requested only after the details arrive, so both responses are in
                // scope together.
                user.getCurrentMember(orgId, new Callback<CurrentMember>() {
                    @Override
                    public void success(CurrentMember currentMember, Response response) {
                        activity.showProgress(false);
                        // A response without data counts as a failure, so nothing is stored for a
                        // half-loaded organization.
                        if (orgDetail.getData() == null || currentMember.getData() == null) {
                            failed(activity);
                            return;
                        }
                        UfRootUser.setCurrentOrgId(orgId);
                        OrgDetail.saveOrgDetailData(orgDetail);
                        CurrentMember.saveCurrentMemberData(currentMember);
                        UfRootUser.updateCurrentMember();
                        UfRootUser.updateGroupDetail();
                        // Finishing after starting the restart intent drops this screen, so the
                        // dashboard is rebuilt from the stored organization.
                        activity.startActivity(AccountsActivity.newRestartIntent(activity));
                        activity.finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        failed(activity);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                failed(activity);
            }
        });
    }

    /**
     * The next call builds the audience service for the organization still current.
     */
    private static void failed(BaseActivity activity) {
        activity.showProgress(false);
        UfRootUser.getUfRootUser().resetAudienceApiService();
        // The toast is skipped once the activity is finishing.
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.switch_failed, Toast.LENGTH_LONG).show();
        }
    }
}

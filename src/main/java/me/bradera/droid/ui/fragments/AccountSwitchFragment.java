/*
 * Builds a single-choice list of group names from OrgDetail and checks the row whose id matches
 * UfRootUser's current group. A tap stores the chosen Groups as the current group, starts
 * AccountsActivity's restart intent and finishes this activity, so the dashboard is rebuilt for
 * the new group.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.ui.AccountsActivity;

/**
 * Lists the groups of the current organization; the one picked becomes the current group, and the
 * dashboard starts over showing its accounts.
 */
public class AccountSwitchFragment extends Fragment {

    public static final String TAG = "AccountSwitchFragment";

    private List<Groups> groups = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_switch_list, container, false);
        ListView list = view.findViewById(R.id.switch_list);
        // Without org details the field keeps its empty list, so the screen shows no rows.
        if (OrgDetail.getOrgDetails() != null) {
            groups = OrgDetail.getOrgDetails().getAllGroups();
        }
        Groups currentGroup = UfRootUser.getCurrentGroup();
        List<String> names = new ArrayList<>();
        // Stays -1 when no current group is set or no id matches, and then no row is checked.
        // Groups are matched by id, not by instance.
        int current = -1;
        for (int i = 0; i < groups.size(); i++) {
            names.add(groups.get(i).getName());
            if (currentGroup != null && groups.get(i).getId().equals(currentGroup.getId())) {
                current = i;
            }
        }
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice,
                names));
        if (current >= 0) {
            list.setItemChecked(current, true);
        }
        list.setOnItemClickListener((parent, v, position, id) -> {
            // position indexes groups directly because names was filled in the same order.
            UfRootUser.setCurrentGroup(groups.get(position));
            getActivity().startActivity(AccountsActivity.newRestartIntent(getActivity()));
            // Finishing after starting the restart intent removes the screen that still shows the
            // old group.
            getActivity().finish();
        });
        return view;
    }
}

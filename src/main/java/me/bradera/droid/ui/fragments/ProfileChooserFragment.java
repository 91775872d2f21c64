/*
 * Fetches the profiles a network's web authorisation found and lets the user pick one to add to
 * the current group. onCreateView builds a list adapter over the profiles field and starts
 * loadProfiles. The fetch callback refills that same list and refreshes the adapter. A row click
 * passes the matching entry to addProfile. The "user_type" argument drives both server calls, so
 * newInstance must set it before the fragment is shown.
 */
package me.bradera.droid.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.ProfileChooserResponseBean;
import me.bradera.droid.beans.base.ProfileChooserResponseBean.ProfileChooserResponseData;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.callbacks.RetrofitCallback;
import me.bradera.droid.utils.analytics.AddProfileTracker;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the profiles the web authorisation found for a network (GET .../sn_channels/{type}/choose)
 * and adds the one picked to the current group (POST .../choose). Profiles already in the group
 * can't be picked. A profile added finishes the activity with RESULT_OK.
 */
public class ProfileChooserFragment extends Fragment {
    public static final String TAG = ProfileChooserFragment.class.getSimpleName();

    /**
     * Backing list for the adapter and for the click listener. Both index it by the same position,
     * so it must only be changed together with adapter.notifyDataSetChanged().
     */
    private final List<ProfileChooserResponseData> profiles = new ArrayList<>();
    private ArrayAdapter<ProfileChooserResponseData> adapter;
    private TextView emptyView;

    /**
     * Of these arguments, "user_type" is read by both server calls and "fb_action_type" by the
     * tracking on success. "action_type" and "source" are stored but not read in this class.
     */
    public static ProfileChooserFragment newInstance(String userType, String actionType, String fbActionType, String source) {
        ProfileChooserFragment fragment = new ProfileChooserFragment();
        Bundle args = new Bundle();
        args.putString("user_type", userType);
        args.putString("action_type", actionType);
        args.putString("fb_action_type", fbActionType);
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_profile_chooser, container, false);
        ListView list = view.findViewById(R.id.profiles_list);
        emptyView = view.findViewById(R.id.empty_tv);
        // The empty view also shows load status: "loading" while the request runs, then "no
        // profiles found" once it ends with nothing to show.
        list.setEmptyView(emptyView);
        adapter = new ArrayAdapter<ProfileChooserResponseData>(requireContext(), android.R.layout.simple_list_item_1, profiles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                ProfileChooserResponseData profile = getItem(position);
                // A profile for which exists() is true is shown through the profile_already_added
                // string with its user name filled in, and its row is drawn disabled.
                row.setText(profile.exists() ? getString(R.string.profile_already_added, profile.getUserName()) : profile.getUserName());
                row.setEnabled(!profile.exists());
                return row;
            }

            @Override
            public boolean isEnabled(int position) {
                // Returning false here makes the ListView ignore taps on that row, so addProfile
                // is never called for a profile already in the group.
                return !getItem(position).exists();
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, v, position, id) -> addProfile(profiles.get(position)));
        // Runs on every onCreateView, so a recreated view fetches the list again rather than
        // reusing the old one.
        loadProfiles();
        return view;
    }

    private void loadProfiles() {
        emptyView.setText(R.string.loading);
        UfRootUser.getUfRootUser().chooseProfile(getArguments().getString("user_type"),
                new RetrofitCallback<ProfileChooserResponseBean>(getActivity()) {
                    @Override
                    public void success(ProfileChooserResponseBean bean, Response response) {
                        // The response can arrive after the fragment is detached, when its views
                        // and getString are no longer usable.
                        if (!isAdded()) {
                            return;
                        }
                        // Clearing first makes a reload replace the rows instead of appending
                        // duplicates. A null data field leaves the list empty, and the empty view
                        // then reads "no profiles found".
                        profiles.clear();
                        if (bean.getData() != null) {
                            profiles.addAll(bean.getData());
                        }
                        emptyView.setText(R.string.no_profiles_found);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(RetrofitError retrofitError) {
                        if (isAdded()) {
                            emptyView.setText(R.string.no_profiles_found);
                        }
                    }
                });
    }

    private void addProfile(ProfileChooserResponseData profile) {
        // The arguments are captured now so the success callback can read "fb_action_type" without
        // going back to the fragment.
        final Bundle args = getArguments();
        final String userType = args.getString("user_type");
        UfRootUser.getUfRootUser().addProfile(userType, profile.getChannelGuid(), new RetrofitCallback<Object>(getActivity()) {
            @Override
            public void success(Object o, Response response) {
                // SnChannels.UserType.valueOf needs userType to match a constant's name exactly,
                // or it throws IllegalArgumentException.
                AddProfileTracker.track(args.getString("fb_action_type"), SnChannels.UserType.valueOf(userType));
                // getActivity() returns null once the fragment is detached. setResult is called
                // before finish() so the starting screen receives RESULT_OK.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
            }
        });
    }
}

/*
 * Shows the current group's channels and lets the user remove one or connect a new one through
 * WebViewLoginActivity. The list reads the group cached by UfRootUser. Removing a channel and a
 * successful connect both follow the same path: reloadOrg fetches the organization, stores it, and
 * showChannels redraws from the refreshed cache. The progress indicator is shown before each
 * server call and hidden in every callback path. onCreateView can also start a connect on its own,
 * as the arguments ask.
 */
package me.bradera.droid.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.BaseActivity;
import me.bradera.droid.ui.WebViewLoginActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The profiles (channels) of the current group: each can be removed from the group, and a profile
 * of a network is connected through the web login.
 */
public class ProfilesFragment extends Fragment {

    public static final String TAG = "ProfilesFragment";

    /**
     * Request code for the login activity; onActivityResult acts only on results carrying it.
     */
    private static final int REQUEST_CONNECT = 1;
    /** The networks a profile can be connected from. */
    private static final SnChannels.UserType[] NETWORKS = {SnChannels.UserType.twitter, SnChannels.UserType.instagram,
            SnChannels.UserType.facebook, SnChannels.UserType.linkedin, SnChannels.UserType.gmb,
            SnChannels.UserType.youtube, SnChannels.UserType.pinterest};

    /**
     * Copy of the current group's channels, refilled by showChannels; the adapter is built over
     * this list.
     */
    private final List<SnChannels> channels = new ArrayList<>();
    private ArrayAdapter<SnChannels> adapter;

    /**
     * source names the screen that opened this one; google and facebook, or a channel's guid and
     * network type, ask to connect that network or profile at once.
     */
    public static ProfilesFragment newInstance(String source, boolean google, boolean facebook, String channelGuid,
            String userType) {
        ProfilesFragment fragment = new ProfilesFragment();
        Bundle args = new Bundle();
        args.putString("source", source);
        args.putBoolean("google", google);
        args.putBoolean("facebook", facebook);
        args.putString("channel_guid", channelGuid);
        // The network key is "userType", unlike the snake_case keys above; onCreateView reads it
        // under this exact name.
        args.putString("userType", userType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_profiles_layout, container, false);
        ListView list = view.findViewById(R.id.profiles_list);
        list.setEmptyView(view.findViewById(R.id.profiles_empty));
        // super.getView fills profile_name from the item's toString(). The lines below then
        // overwrite it with the display name and the network.
        adapter = new ArrayAdapter<SnChannels>(inflater.getContext(), R.layout.item_profile, R.id.profile_name,
                channels) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                SnChannels channel = getItem(position);
                ((TextView) row.findViewById(R.id.profile_name)).setText(channel.getAuthDisplayUserName());
                ((TextView) row.findViewById(R.id.profile_network)).setText(channel.getAuthTypeTextResId());
                // Rows are recycled, so the remove listener is set on every call to bind it to
                // this position's channel.
                row.findViewById(R.id.profile_remove).setOnClickListener(v -> removeProfile(channel));
                return row;
            }
        };
        list.setAdapter(adapter);
        final Spinner networks = view.findViewById(R.id.connect_network);
        List<String> names = new ArrayList<>();
        // Names are added in NETWORKS order, so the spinner's selected position indexes NETWORKS
        // directly when connect is tapped.
        for (SnChannels.UserType type : NETWORKS) {
            names.add(getString(type.getSNTypeText()));
        }
        networks.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_dropdown_item,
                names));
        view.findViewById(R.id.connect_btn).setOnClickListener(v ->
                connect(NETWORKS[networks.getSelectedItemPosition()], null));
        // Must run after the adapter exists, since showChannels calls
        // adapter.notifyDataSetChanged().
        showChannels();
        // savedInstanceState is null only on first creation, so the automatic connect is not
        // repeated when the fragment is recreated. A channel guid with a type wins over google,
        // which wins over facebook. Google maps to the gmb network.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args.getString("channel_guid") != null && args.getString("userType") != null) {
                connect(SnChannels.UserType.valueOf(args.getString("userType")), args.getString("channel_guid"));
            } else if (args.getBoolean("google")) {
                connect(SnChannels.UserType.gmb, null);
            } else if (args.getBoolean("facebook")) {
                connect(SnChannels.UserType.facebook, null);
            }
        }
        return view;
    }

    private void connect(SnChannels.UserType type, String channelGuid) {
        // The "source" argument goes to the login screen, and the result comes back to this
        // fragment's onActivityResult under REQUEST_CONNECT.
        startActivityForResult(connectIntent(getActivity(), type, getArguments().getString("source"), channelGuid),
                REQUEST_CONNECT);
    }

    /**
     * The web login that adds a profile of this network to the current group, or, with a
     * channel's guid, authorizes that profile again; source names the screen it starts from.
     */
    static Intent connectIntent(Context context, SnChannels.UserType type, String source, String channelGuid) {
        Intent intent = new Intent(context, WebViewLoginActivity.class);
        intent.putExtra("uf_user_type", SnChannels.UfUserTypeMap.get(type));
        intent.putExtra("uf_follow_status", 0);
        intent.putExtra("fb_source", source);
        if (channelGuid == null) {
            intent.putExtra("uf_action_type", "Add Btn Account Added");
            intent.putExtra("fb_action_type", "Add Profile");
        } else {
            intent.putExtra("uf_action_type", "Reauthenticate Account");
            intent.putExtra("fb_action_type", "Reauthenticate Profile");
            intent.putExtra("channel_guid", channelGuid);
        }
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login does nothing. After RESULT_OK, progress is shown here and
        // hidden by reloadOrg's callbacks.
        if (requestCode == REQUEST_CONNECT && resultCode == Activity.RESULT_OK) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showProgress(true);
            reloadOrg(activity);
        }
    }

    /**
     * Reads only the locally cached group and makes no request. A missing group or channel list
     * leaves the list empty, so the empty view shows.
     */
    private void showChannels() {
        channels.clear();
        Groups group = UfRootUser.getCurrentGroup();
        if (group != null && group.getSnChannels() != null) {
            channels.addAll(group.getSnChannels());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the profile from the current group, then reloads the organization so the group's
     * list is the server's.
     */
    private void removeProfile(SnChannels channel) {
        // The activity is captured before the call so the callbacks do not depend on getActivity()
        // after detachment.
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgress(true);
        UfRootUser.getUfRootUser().removeAccount(channel, new Callback<UfResponseBean>() {
            @Override
            public void success(UfResponseBean responseBean, Response response) {
                reloadOrg(activity);
            }

            @Override
            public void failure(RetrofitError error) {
                failed(activity);
            }
        });
    }

    /**
     * Cached organization data and group detail are replaced only when the response carries data.
     * The list is redrawn from the cache only while the fragment is still added. The progress
     * indicator is hidden regardless.
     */
    private void reloadOrg(final BaseActivity activity) {
        UfRootUser.getUfRootUser().getGroups(UfRootUser.getCurrentOrganizationId(), new Callback<OrgDetail>() {
            @Override
            public void success(OrgDetail orgDetail, Response response) {
                activity.showProgress(false);
                if (orgDetail.getData() != null) {
                    OrgDetail.saveOrgDetailData(orgDetail);
                    UfRootUser.updateGroupDetail();
                }
                if (isAdded()) {
                    showChannels();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                failed(activity);
            }
        });
    }

    /**
     * Used by both the removal and the reload failures, so the same profile_remove_failed message
     * shows for either. The toast is skipped once the activity is finishing.
     */
    private static void failed(BaseActivity activity) {
        activity.showProgress(false);
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.profile_remove_failed, Toast.LENGTH_LONG).show();
        }
    }
}

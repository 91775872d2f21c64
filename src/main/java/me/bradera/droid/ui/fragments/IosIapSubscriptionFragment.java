/*
 * Tells the user their subscription was bought on iOS and must be managed there. The active
 * argument picks between the message for an active subscription and the general one, and both are
 * formatted with the org's subscription title.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import me.bradera.droid.R;
import me.bradera.droid.beans.v1.OrgDetail;

/**
 * A subscription bought on iOS: it is managed on the device that bought it.
 */
public class IosIapSubscriptionFragment extends Fragment {
    public static final String TAG = IosIapSubscriptionFragment.class.getSimpleName();

    public static IosIapSubscriptionFragment newInstance(boolean active) {
        IosIapSubscriptionFragment fragment = new IosIapSubscriptionFragment();
        Bundle args = new Bundle();
        // Read back in onCreateView to choose which message to show.
        args.putBoolean("active", active);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_subscription_notice, container, false);
        String title = OrgDetail.getOrgDetails().getSubscriptionTitle();
        ((TextView) view.findViewById(R.id.subscription_message_tv)).setText(getArguments().getBoolean("active")
                ? getString(R.string.subscription_ios_active, title) : getString(R.string.subscription_ios, title));
        return view;
    }
}

/*
 * Shows one message: a string resource with the organization's subscription title filled in. The
 * text is set once, when the view is created, and the screen has no controls.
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
 * A subscription billed on the web (card or cardless trial): it is managed there, not in the app.
 */
public class StripeSubscriptionFragment extends Fragment {
    public static final String TAG = StripeSubscriptionFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // OrgDetail.getOrgDetails() must already hold the organization details by the time this
        // view is built.
        View view = inflater.inflate(R.layout.frag_subscription_notice, container, false);
        ((TextView) view.findViewById(R.id.subscription_message_tv)).setText(
                getString(R.string.subscription_web, OrgDetail.getOrgDetails().getSubscriptionTitle()));
        return view;
    }
}

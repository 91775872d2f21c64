/*
 * Tells a member who isn't the org's owner that only the owner can buy or manage the subscription.
 * The owner is named when the org's member list has one.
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
import me.bradera.droid.beans.v1.OrgMember;

/**
 * Shown to members who are not the org's owner: only the owner buys or manages the subscription.
 */
public class NonOwnerFragment extends Fragment {
    public static final String TAG = NonOwnerFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_subscription_notice, container, false);
        String owner = null;
        // Without org details or a member list, the generic message is used.
        if (OrgDetail.getOrgDetails() != null && OrgDetail.getOrgDetails().getMembers() != null) {
            for (OrgMember member : OrgDetail.getOrgDetails().getMembers()) {
                // The loop doesn't stop at a match, so with two owners the later one's name is
                // shown.
                if (member.isOwner()) {
                    owner = member.getName();
                }
            }
        }
        ((TextView) view.findViewById(R.id.subscription_message_tv)).setText(owner == null
                ? getString(R.string.subscription_non_owner) : getString(R.string.subscription_non_owner_named, owner));
        return view;
    }
}

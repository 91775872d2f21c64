package me.bradera.droid.ui.audience;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import me.bradera.droid.R;
import me.bradera.droid.beans.graphs.UfTwitterUserGraph;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.users.UfTwitterUser;

/**
 * The audience of one Twitter account: how many follow it, how many it follows, and how many of
 * those follow back, from its cached graphs.
 */
public class AccountGraphFragment extends Fragment {

    public static final String TAG = AccountGraphFragment.class.getSimpleName();

    private UfTwitterUser account;
    private TextView summaryView;

    public static AccountGraphFragment newInstance(UfTwitterUser account) {
        AccountGraphFragment fragment = new AccountGraphFragment();
        Bundle args = new Bundle();
        args.putString("uf_base_user", account.getUfIntentUser().toJson());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = UfRootUser.getUfRootUser().findUser(getArguments().getString("uf_base_user"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_account_graph, container, false);
        summaryView = view.findViewById(R.id.graph_summary_tv);
        showGraph();
        return view;
    }

    public UfTwitterUser getAccount() {
        return account;
    }

    /**
     * Loads the account's graphs when they are not cached yet, and shows what is there.
     */
    public void refreshGraph() {
        account.updateAllGraphs();
        showGraph();
    }

    private void showGraph() {
        UfTwitterUserGraph graphs = account == null ? null : account.getGraphs();
        if (summaryView == null || graphs == null) {
            return;
        }
        summaryView.setText(getString(R.string.format_graph_summary, graphs.followers.ids.size(),
                graphs.friends.ids.size(), UfTwitterUserGraph.intersection(graphs.followers, graphs.friends).size()));
    }
}

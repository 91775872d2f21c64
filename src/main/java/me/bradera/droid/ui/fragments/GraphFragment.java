/*
 * Subclasses AccountGraphFragment only to add the GraphCallback contract and a factory that reuses
 * the parent factory's argument bundle, so both fragments read the same arguments.
 */
package me.bradera.droid.ui.fragments;

import me.bradera.droid.beans.users.UfTwitterUser;
import me.bradera.droid.ui.audience.AccountGraphFragment;

/**
 * A Twitter account's audience graph, shown once its graphs are complete.
 */
public class GraphFragment extends AccountGraphFragment {

    /**
     * The screen that shows the graphs: it reloads them and shows them when they are complete.
     */
    public interface GraphCallback {
        void updateGraphs(UfTwitterUser account);

        void showGraph(UfTwitterUser account);
    }

    public static GraphFragment newInstance(UfTwitterUser account) {
        GraphFragment fragment = new GraphFragment();
        // The parent instance is built only for its bundle, which keeps the argument keys defined
        // in one place.
        fragment.setArguments(AccountGraphFragment.newInstance(account).getArguments());
        return fragment;
    }
}

/*
 * Shows one Instagram user's accounts for a given activity type, loading the list page by page as
 * the user scrolls. The user and the type come from the arguments bundle, or from the saved state,
 * which onSaveInstanceState writes under the same keys. The instance is retained, so the adapter
 * and the item list live across view recreations, and only the first onActivityCreated chooses
 * between loading and setting up the header. loadData builds the query from the presenter and the
 * cursor and asks the user object; ActivityResponseCallback appends the page, stores the next
 * cursor and turns endless scrolling on or off. When the server reports its graph still in
 * progress, the next successful MainThreadEvent, received while the fragment is registered on the
 * EventBus between onStart and onStop, loads again.
 */
package me.bradera.droid.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseUser.UserType;
import me.bradera.droid.beans.base.UfAudienceUser.ActivityType;
import me.bradera.droid.beans.users.ActivityInstagramUser;
import me.bradera.droid.beans.users.UfInstagramUser;
import me.bradera.droid.beans.users.UfInstagramUser.ActivityResponse;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.io.ResponseCallback;
import me.bradera.droid.io.events.MainThreadEvent;
import me.bradera.droid.ui.ActActivity;
import me.bradera.droid.ui.ProgressBarActivity;
import me.bradera.droid.ui.fragments.ActivityTwitterFragment.EmptyTextModel;
import me.bradera.droid.ui.widgets.BaseRecyclerView;
import me.bradera.droid.ui.widgets.BaseRecyclerView.BaseItem;
import me.bradera.droid.ui.widgets.EndlessLoadMoreListener;
import me.bradera.droid.ui.widgets.EndlessRecyclerView;
import me.bradera.droid.ui.widgets.ScrollStateListener;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.QueryMapUtils;
import me.bradera.droid.utils.analytics.Analytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityInstagramFragment extends Fragment {
    final public static String TAG = ActivityInstagramFragment.class.getSimpleName();

    private final TextView.OnEditorActionListener editorActionListener = new ActivityEditorActionListener(this);

    EndlessLoadMoreListener loadMoreListener;
    ActivityUsersAdapter adapter;
    /**
     * Shared with the adapter, which reads and clears the same list, while the response callback
     * appends to it.
     */
    List<BaseItem> items;
    LayoutInflater inflater;
    /**
     * Set from graph_inprogress on each answer; a successful MainThreadEvent clears it and loads
     * again.
     */
    boolean pendingLoad;
    UfInstagramUser user;
    private ResponseCallback<ActivityResponse> callback;
    ActivityHost host;
    ActivityType activityType;

    private FrameLayout headerContainer;
    /**
     * 0 loads the first page without a cursor param, -1 counts the rows shown, and a positive
     * value is the server's next cursor.
     */
    long cursor = 0;
    /**
     * Stays false once the retained instance has handled its first onActivityCreated.
     */
    private boolean firstLoad = true;
    EndlessRecyclerView listView = null;

    private ActivityDataSourceBase presenter;

    public static ActivityInstagramFragment newInstance(UfInstagramUser user, ActivityType activityType) {
        ActivityInstagramFragment result = new ActivityInstagramFragment();
        result.setArguments(createArguments(user, activityType));
        return result;
    }

    public static Bundle createArguments(UfInstagramUser user, ActivityType activityType) {
        final Bundle result = new Bundle();
        // The user is stored as JSON and resolved back through the root user in restoreState.
        result.putString("uf_base_user", user.getUfIntentUser().toJson());
        result.putSerializable("current_activity_type", activityType);
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate begins");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            restoreState(getArguments());
        }
        Logger.debug(TAG, "onCreate ends");
    }

    /**
     * Reads activity parameters from the given bundle
     */
    public void restoreState(Bundle bundle) {
        final String userStr = bundle.getString("uf_base_user");
        // A root user must exist to resolve the stored user.
        user = UfRootUser.getUfRootUser().findUser(userStr);
        activityType = (ActivityType) bundle.getSerializable("current_activity_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_act_activity_users_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.debug(TAG, "onViewCreated begins");

        headerContainer = (FrameLayout) view.findViewById(R.id.activity_list_header_container);

        listView = (EndlessRecyclerView) view.findViewById(R.id.act_users_list);
        listView.setHasFixedSize(true);
        // With no item animator, notifyDataSetChanged redraws the rows without animation.
        listView.setItemAnimator(null);

        final ScrollStateListener scrollStateListener = new ScrollStateListener(false, true);
        listView.addOnScrollListener(scrollStateListener);

        // endless scroll
        loadMoreListener = new ActivityLoadMoreListener(this, listView.getLinearLayoutManager());

        // A missing key reads as true, so endless scrolling is turned back on only when a saved
        // state says it was enabled; a fresh start leaves the listener as it was built.
        if (savedInstanceState != null && !savedInstanceState.getBoolean("endless_scroll_disabled", true)) {
            loadMoreListener.enableLoadMore();
        }

        listView.setOnLoadMoreListener(loadMoreListener);

        Logger.debug(TAG, "onViewCreated ends");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated begins");
        super.onActivityCreated(savedInstanceState);
        // Retained: on recreation the fields, the adapter and the items survive while the views
        // are new, which is why the adapter is reused and set on the new list.
        setRetainInstance(true);

        setHasOptionsMenu(true);

        inflater = LayoutInflater.from(getActivity());
        // The host activity must be an ActActivity.
        host = ((ActActivity) getActivity()).getHost();

        // Rebuilt on each creation with the current activity, which its failure Toast uses.
        callback = new ActivityResponseCallback(this, getActivity(), UserType.instagram);

        if (adapter == null) {
            items = new ArrayList<>();
            adapter = new ActivityUsersAdapter(this, items);
        }
        getRecyclerView().setAdapter(adapter);

        // On the first creation, copy_user and search build a header instead of loading, and
        // every other type loads. On later creations only the header is rebuilt.
        if (firstLoad) {
            firstLoad = false;

            switch (activityType) {
                case copy_user:
                case search:
                    setProgressVisible(false);

                    setUpHeader(savedInstanceState);
                    break;
                default:
                    loadData();
                    break;
            }
        } else if (activityType == ActivityType.copy_user ||
                activityType == ActivityType.search) {
            setUpHeader(savedInstanceState);
        }

        Logger.debug(TAG, "onActivityCreated ends");
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart begins");
        super.onStart();
        EventBus.getDefault().register(this);
        Logger.debug(TAG, "onStart ends");
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop begins");
        super.onStop();
        EventBus.getDefault().unregister(this);
        Logger.debug(TAG, "onStop ends");
    }

    final boolean isDetachedOrRemoving() {
        return getActivity() == null || isRemoving();
    }

    private void setProgressVisible(boolean visible) {
        if (!isDetachedOrRemoving()) {
            ((ProgressBarActivity) getActivity()).setSupportProgressBarVisibility(visible);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (loadMoreListener != null) {
            outState.putBoolean("endless_scroll_disabled", loadMoreListener.isDisabled());
        }
        // Writing the arguments as well lets onCreate read the user and type from the saved state
        // alone.
        outState.putAll(createArguments(user, activityType));
        // A presenter whose saved state is null adds nothing.
        final Bundle presenterState = getPresenter().getSavedState();
        if (presenterState != null) {
            outState.putAll(presenterState);
        }
    }

    private void setUpHeader(Bundle savedInstanceState) {
        Logger.debug(TAG, "setUpHeader begins");
        // Only copy_user does anything here: search passes through with no action.
        switch (activityType) {
            case copy_user:
                // copy_user hides its own list and shows ActivityUserListFragment in the
                // activity's content container instead.
                getRecyclerView().setVisibility(View.GONE);

                final ActivityUserListFragment f = new ActivityUserListFragment();
                final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.act_activity_content_fl, f, "frag_activity_user_list");
                // commitAllowingStateLoss avoids the exception that a plain commit throws after
                // state is saved.
                ft.commitAllowingStateLoss();
                break;
        }
    }

    final void reloadData() {
        // Starting again from cursor 0 with an empty list makes the next answer the first page.
        cursor = 0;
        clearItems();
        loadData();

        // The keyboard is hidden only when some view has focus, since the window token comes from
        // that view.
        if (getActivity().getCurrentFocus() != null) {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    final void loadData() {
        Logger.debug(TAG, "loadData begins");
        // One request at a time: a call made while one is running is dropped, and both callback
        // outcomes clear the loading flag.
        if (isDetachedOrRemoving() || loadMoreListener.isLoading()) {
            return;
        }
        loadMoreListener.setLoading(true);
        long offset;
        // Example: after a load-more with 20 rows shown, cursor is -1 and the offset is 20; after
        // a reload it is 0 and no cursor param is sent.
        if (cursor == -1) {
            offset = adapter.getItemCount();
        } else {
            offset = cursor;
        }

        final Map<String, Object> queryMap = getApiParams();
        // query_map_init is sent with every request.
        queryMap.put("query_map_init", "1");

        if (offset > 0)
            queryMap.put("cursor", String.valueOf(offset));
        Logger.debug(TAG, "queryMap: " + QueryMapUtils.toQueryString(queryMap));

        setProgressVisible(true);
        final String typeStr;
        // copy_user and search use fetchActivity, and every other type uses
        // fetchAccountActivity. Both pass the enum name.
        switch (activityType) {
            case copy_user:
            case search:
                typeStr = activityType.name();
                getUser().fetchActivity(typeStr, queryMap, callback);
                break;
            default:
                typeStr = activityType.name();
                getUser().fetchAccountActivity(typeStr, queryMap, callback);
                break;
        }
        Logger.debug(TAG, "loadData ends");
    }

    private Map<String, Object> getApiParams() {
        Logger.debug(TAG, "getApiStr begins");
        // The presenter supplies the params and the path; the path also names the screen tracked
        // under the activity's class name and /instagram/.
        final Map<String, Object> result = getPresenter().getParams();
        final String path = getPresenter().getPath();
        Analytics.trackScreen(ActActivity.class.getName() + "/instagram/" + path);
        return result;
    }

    private void clearItems() {
        Logger.debug(TAG, "emptyDataSet begins");
        adapter.clear();
        Logger.debug(TAG, "emptyDataSet ends");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(MainThreadEvent event) {
        // The flag is cleared before loading so one event starts at most one load, which continues
        // from the cursor the last answer left.
        if (event.success && pendingLoad) {
            pendingLoad = false;
            setProgressVisible(true);
            loadData();
        }
    }

    public ActivityDataSourceBase getPresenter() {
        // Created on first use, so onSaveInstanceState and loadData always get one.
        if (presenter == null) {
            presenter = new ActivityDataSource(this);
        }
        return presenter;
    }

    public RecyclerView getRecyclerView() {
        return listView;
    }

    public UfInstagramUser getUser() {
        return user;
    }

    /**
     * Searches when the keyboard's search key is pressed.
     */
    static class ActivityEditorActionListener implements TextView.OnEditorActionListener {
        private final ActivityInstagramFragment fragment;

        ActivityEditorActionListener(ActivityInstagramFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
            // Other actions return false and are left to the default handling.
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                fragment.reloadData();
                return true;
            }
            return false;
        }
    }

    /**
     * Loads the next page, counted from the rows shown.
     */
    static class ActivityLoadMoreListener extends EndlessLoadMoreListener {
        private final ActivityInstagramFragment fragment;

        ActivityLoadMoreListener(ActivityInstagramFragment fragment,
                                 androidx.recyclerview.widget.LinearLayoutManager layoutManager) {
            super(layoutManager);
            this.fragment = fragment;
        }

        @Override
        public void onLoadMore() {
            // -1 makes loadData use the row count as the offset; while a load is running, the call
            // does nothing.
            fragment.cursor = -1;
            fragment.loadData();
        }
    }

    /**
     * The params and the analytics path of one list; the state it keeps goes into the fragment's.
     */
    abstract static class ActivityDataSourceBase {
        /**
         * Null means there is nothing to add to the fragment's saved state.
         */
        abstract Bundle getSavedState();

        abstract Map<String, Object> getParams();

        abstract String getPath();
    }

    /**
     * The lists of this version take no params of their own: the path is the list's type.
     */
    static class ActivityDataSource extends ActivityDataSourceBase {
        private final ActivityInstagramFragment fragment;

        ActivityDataSource(ActivityInstagramFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        Bundle getSavedState() {
            return null;
        }

        @Override
        Map<String, Object> getParams() {
            return new java.util.HashMap<>();
        }

        @Override
        String getPath() {
            return fragment.activityType.name();
        }
    }

    /**
     * Appends a page of accounts; a list with none shows the server's empty text, and a list
     * with no next page stops asking for one.
     */
    static class ActivityResponseCallback extends ResponseCallback<ActivityResponse> {
        private final ActivityInstagramFragment fragment;
        private final android.app.Activity activity;

        ActivityResponseCallback(ActivityInstagramFragment fragment, android.app.Activity activity, UserType userType) {
            this.fragment = fragment;
            this.activity = activity;
        }

        @Override
        public void success(ActivityResponse response, retrofit.client.Response r) {
            // Cleared before the detached check, so the listener is not left loading even when the
            // answer is dropped.
            fragment.loadMoreListener.setLoading(false);
            if (fragment.isDetachedOrRemoving()) {
                return;
            }
            fragment.setProgressVisible(false);
            for (ActivityInstagramUser account : response.accounts) {
                // Account rows use view type 0; the adapter picks the account layout only for 0.
                fragment.items.add(new BaseItem(account, 0));
            }
            fragment.pendingLoad = response.graph_inprogress;
            if (fragment.items.isEmpty()) {
                // Added only when nothing is listed at all; its type is not 0, so it gets the
                // no-result layout.
                fragment.items.add(new BaseItem(new EmptyTextModel(response.empty_text), -2147483448));
            }
            fragment.cursor = response.cursor;
            // A cursor of 0 or less means there is no further page, and endless scrolling stops.
            if (response.cursor > 0) {
                fragment.loadMoreListener.enableLoadMore();
            } else {
                fragment.loadMoreListener.disable();
            }
            fragment.adapter.notifyDataSetChanged();
        }

        @Override
        public void failure(retrofit.RetrofitError error) {
            fragment.loadMoreListener.setLoading(false);
            if (!fragment.isDetachedOrRemoving()) {
                fragment.setProgressVisible(false);
                // The Toast uses the activity passed in when the callback was built.
                android.widget.Toast.makeText(activity, R.string.activity_load_failed,
                        android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The rows: an account (name and user name) or the empty-list text.
     */
    static class ActivityUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ActivityInstagramFragment fragment;
        private final List<BaseItem> items;

        ActivityUsersAdapter(ActivityInstagramFragment fragment, List<BaseItem> items) {
            this.fragment = fragment;
            this.items = items;
        }

        /**
         * Clears the fragment's own item list, since the adapter shares it.
         */
        void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getItemType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 0 is the account row; every other type gets the no-result layout.
            int layout = viewType == 0 ? R.layout.item_user_instagram_layout : R.layout.list_item_no_result_layout;
            return new BaseRecyclerView.BaseViewHolder(fragment.inflater.inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = items.get(position).item;
            if (item instanceof ActivityInstagramUser) {
                ActivityInstagramUser user = (ActivityInstagramUser) item;
                ((TextView) holder.itemView.findViewById(R.id.user_name_tv)).setText(user.getName());
                ((TextView) holder.itemView.findViewById(R.id.user_screen_name_tv)).setText(user.getUserName());
            } else if (item instanceof EmptyTextModel) {
                // Server text is shown as HTML, or the end-of-list string when it is null; the
                // icon comes from the activity type.
                String text = ((EmptyTextModel) item).emptyText;
                ((TextView) holder.itemView.findViewById(R.id.no_activity_result_icon))
                        .setText(fragment.activityType.getCriteriaIconString());
                ((TextView) holder.itemView.findViewById(R.id.no_activity_result_text_line1))
                        .setText(text != null ? android.text.Html.fromHtml(text) : fragment.getString(R.string.footer_list_end));
            }
        }
    }
}

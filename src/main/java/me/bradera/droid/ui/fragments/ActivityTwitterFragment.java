/*
 * Shows a paged list of accounts from one user's activity feed for a single ActivityType, and lets
 * row actions update that user's cached graphs. onCreate reads the user, type and filter from the
 * arguments or the saved state. onViewCreated wires the list and its endless scroll listener, and
 * onActivityCreated builds the adapter and then either loads the first page or installs a header.
 * Each load combines the current ActivityHeader's query map with filter and sort params and hands
 * it to the user object together with ActivityResponseCallback, which appends rows and an end
 * marker to the shared items list. The cursor field, the adapter's next cursor and the scroll
 * listener's loading flag together decide which page is requested, and they allow one request at a
 * time.
 */
package me.bradera.droid.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.common.ItemActionListener;
import me.bradera.droid.io.ResponseCallback;
import me.bradera.droid.common.adapters.BaseItemAdapter;
import me.bradera.droid.common.adapters.LoadingPlaceholderAdapter;
import me.bradera.droid.common.adapters.SpinnerItemAdapter;
import me.bradera.droid.core.events.GraphCache;
import me.bradera.droid.common.events.ReloadEvent;
import me.bradera.droid.beans.UfTwitterSearchResponseBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.BaseUser;
import me.bradera.droid.beans.base.UfAudienceUser;
import me.bradera.droid.beans.users.ActivityTwitterUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.users.UfTwitterSearchResultUser;
import me.bradera.droid.beans.users.UfTwitterUser;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.ui.holders.ActivityUserItemViewHolder;
import me.bradera.droid.ui.LoadingHost;
import me.bradera.droid.ui.audience.CopyAccountPickerActivity;
import me.bradera.droid.ui.widgets.BaseRecyclerView;
import me.bradera.droid.ui.widgets.DividerDecoration;
import me.bradera.droid.ui.widgets.EndlessLoadMoreListener;
import me.bradera.droid.ui.widgets.EndlessRecyclerView;
import me.bradera.droid.utils.Config;
import me.bradera.droid.utils.AppUtils;
import me.bradera.droid.utils.analytics.ActionCounter;
import me.bradera.droid.utils.analytics.ActivityEventLogger;
import me.bradera.droid.utils.analytics.ActionEventLogger;
import me.bradera.droid.utils.analytics.Analytics;
import me.bradera.droid.utils.MapUtils;
import me.bradera.droid.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * onActivityCreated calls setRetainInstance(true), so a configuration change keeps this instance.
 * Fields such as adapter, items, header and firstLaunch then survive, while the view fields are
 * reassigned in onViewCreated.
 */
public class ActivityTwitterFragment extends Fragment {
	public static final String TAG = ActivityTwitterFragment.class.getSimpleName();
	/**
	 * Set from the host in onActivityCreated. Header layouts and list rows are inflated through
	 * it, so neither can be built before that call.
	 */
	private LayoutInflater inflater;
	UfTwitterUser user;
	/**
	 * Starts at the first FILTER_ITEMS entry and is replaced from filter_position in
	 * readArguments. onSaveInstanceState writes its index back so the same filter returns after
	 * recreation.
	 */
	Config.ActivityFilters.ActivityFilterItem activeFilter;
	/**
	 * onDestroy records and logs one event per key in this map, using the stored count. It is
	 * public, and no code in this class puts entries into it.
	 */
	public HashMap<ActionCounter.ActionType, Integer> actionCounts;
	/**
	 * loadingRecycler mirrors the visibility of the placeholder list and is saved across
	 * recreation. needsReload is set when a response reports sync or graph work in progress.
	 * hasFilters decides whether the filters menu item shows. showEmptyCopy marks the copy list's
	 * empty state.
	 */
	boolean loadingRecycler = false, needsReload, hasFilters, showDefaultHint = false, showEmptyCopy;
    private UfTwitterUser.Filters filters;
    /**
     * When useAppliedFilters is true, loadData takes its filter params from
     * filters.getAppliedFiltersQueryMap() instead of the user's filter and sort selections. A
     * result for request 102 clears both flags. copyModeActive is passed to the activity event
     * logger.
     */
    public boolean copyModeActive = false;
    public boolean useAppliedFilters = false;
    /** Track if this is the first launch of this fragment */
    private boolean firstLaunch = true;
    int filterPosition;
    /**
     * Read from the arguments. It selects the header type, the fetch method, the API path, the row
     * headers and the empty-row text.
     */
    UfAudienceUser.ActivityType activityType;

    /**
     * Null until getHeader creates the default, or until setUpHeader installs a search, copy or
     * exclude header.
     */
    private ActivityHeader header;
    // view variables
    RecyclerView loadingRecyclerView;
    FrameLayout headerContainer;
    EndlessRecyclerView recyclerView;
    // endless scroll
    private ResponseCallback<UfTwitterUser.ActivityResponse> responseCallback;
    /**
     * The adapter is built on this same list, and the callback and the adapter's action handlers
     * change it directly. Each change is followed by a notify call on the adapter so the
     * RecyclerView stays in step.
     */
    List<BaseRecyclerView.BaseItem> items;
    ActivityUsersAdapter adapter;
    // paging & endless scroll
    EndlessLoadMoreListener endlessScrollListener;
    /**
     * Read by loadData. The value -1, set by the scroll listener, means "use the adapter's next
     * cursor". The value 0, set by refreshData, sends no cursor param, which gives the first page.
     */
    long cursor;
    /**
     * Filled from the org details in onActivityCreated. The headers built after that use it for
     * the exclude title text, the hide-previous checkbox and the hide_users param.
     */
    boolean isPremium;

    /**
     * Defaults that readArguments overwrites in onCreate. actionCounts is created only here, so it
     * is never null.
     */
    public ActivityTwitterFragment() {
        activeFilter = Config.ActivityFilters.FILTER_ITEMS.get(0);
        actionCounts = new HashMap<ActionCounter.ActionType, Integer>();
        showEmptyCopy = false;
        isPremium = false;
    }

    /**
     * Used by refreshData before a new first page, and by the search cancel button to drop the
     * rows without loading anything.
     */
    private void showEmptyDataSet() {
        Logger.log(TAG, "emptyDataSet begins");
        adapter.clear();
        Logger.log(TAG, "emptyDataSet ends");
    }

    /**
     * The header's map is the base, so a filter or sort key added later in loadData overwrites a
     * header param that has the same key. The API path only feeds the tracked screen name, for
     * example the screen name followed by "/twitter/search" for the search type.
     */
    private HashMap<String, String> buildApiQueryMap() {
        Logger.log(TAG, "getApiStr begins");

        // Each ActivityHeader here returns a newly built map, so loadData can add to it without
        // touching header state.
        HashMap<String, String> queryMap = getHeader().getQueryMap();
        String apiStr = getHeader().getApiPath();

        Analytics.trackScreen(getString(R.string.act_activity_screen_name) + "/twitter/" + apiStr);

        Logger.log(TAG, "getApiStr ends");
        return queryMap;
    }

    /**
     * True when getActivity() returns null or isRemoving() is true. UI steps that depend on the host return early in
     * that case.
     */
    final boolean isFragmentInactive() {
        return getActivity() == null || isRemoving();
    }

    final void loadData() {
        Logger.log(TAG, "loadData begins");
        // A request that is still running blocks a second one, so a page is never appended twice.
        // The flag is cleared only in ActivityResponseCallback's success or failure.
        if (isFragmentInactive() || endlessScrollListener.isLoading()) {
            return;
        }

        // Set before the request goes out, so a scroll event that arrives in between returns early
        // above.
        endlessScrollListener.setLoading(true);

        // Example: onLoadMore sets cursor to -1 and the adapter's next cursor is 40, so
        // start_cursor becomes 40 and the request carries cursor=40. After refreshData, cursor is
        // 0 and no cursor key is sent.
        long start_cursor = cursor;
        if (start_cursor == -1) {
            setLoadingVisible(true);
            start_cursor = adapter.getNextCursor();
        }

        // The header map already holds type-specific params, such as query for search, screen_name
        // and graph_type for copy_user, or exclude_rf_days for nfb.
        HashMap<String, String> queryMap = buildApiQueryMap();
        queryMap.put("query_map_init", "1");
        queryMap.put("query_map_reinit", "1");

        // A start cursor of zero or less, from a refresh or from a next cursor that is not
        // positive, leaves the cursor key out.
        if (start_cursor > 0) {
            queryMap.put("cursor", String.valueOf(start_cursor));
        }

        // In this branch the applied filters replace the user's filter selection, and no orderdir
        // or orderby keys are added.
        if (useAppliedFilters) {
            for (String key: filters.getAppliedFiltersQueryMap().keySet()) {
                queryMap.put(key, filters.getAppliedFiltersQueryMap().get(key));
            }
        } else {
            // paramsBundle collects the selected filter pairs only so they can be logged. The
            // event is sent only when at least one filter is selected.
            Bundle paramsBundle = new Bundle();
            for (Config.ActivityFilters.ActivityFilterItem afi : user.getFilterSelection().values()) {
                Logger.log(TAG, afi.reqKey + " " + afi.reqVal);
                queryMap.put(afi.reqKey, afi.reqVal);
                paramsBundle.putString(afi.reqKey, afi.reqVal);
            }
            if (paramsBundle.size() != 0) {
                ActivityEventLogger.log(activityType, isPremium, UfRootUser.getCurrentGroup().isPersonal(), paramsBundle, copyModeActive);
            }
            // Both sort entries are read without a null check, so getSortSelection must hold
            // "orderdir" and "orderby" whenever applied filters are not in use.
            Config.ActivityFilters.ActivityFilterItem orderdir = user.getSortSelection().get("orderdir");
            Config.ActivityFilters.ActivityFilterItem orderby = user.getSortSelection().get("orderby");
            queryMap.put(orderdir.reqKey, orderdir.reqVal);
            queryMap.put(orderby.reqKey, orderby.reqVal);
            paramsBundle.putString(orderdir.reqKey, orderdir.reqVal);
            paramsBundle.putString(orderby.reqKey, orderby.reqVal);
        }
        // HashMap accepts a null key, so a filter item whose reqKey is null would have put an
        // entry under it. Removing it keeps that entry out of the request.
        queryMap.remove(null);

        Logger.log(TAG, "queryMap: " + MapUtils.toJson(queryMap));
        // copy_user and search use fetchActivity and show the loading indicator again, because
        // their first load starts from header input. All other types use fetchAccountActivity.
        switch (activityType) {
            case copy_user:
            case search:
                setLoadingVisible(true);
                user.fetchActivity(activityType, queryMap, responseCallback);
                break;
            default:
                user.fetchAccountActivity(activityType, queryMap, responseCallback);
                break;
        }

        Logger.log(TAG, "loadData ends");
    }

	/**
	 * Restarts from the first page: cursor 0 sends no cursor, the rows are cleared and the
	 * indicator is shown. If a request is already in flight, loadData returns early and no new
	 * request is made, although the rows have already been cleared.
	 */
	final void refreshData() {
        cursor = 0;
        showEmptyDataSet();
        setLoadingVisible(true);
        loadData();
        // hide the soft keyboard
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDestroy() {
        // Because the instance is retained, a configuration change does not destroy it. Counts
        // gathered across rotations are therefore reported together when the fragment finally goes
        // away.
        super.onDestroy();

        for (ActionCounter.ActionType actionType: actionCounts.keySet()) {
            ActionCounter.record(actionType, BaseUser.UserType.twitter, activityType, actionCounts.get(actionType));

            String eventName = null;
            // Maps each action type to its analytics event name. A type outside these cases keeps
            // a null name.
            switch (actionType) {
                case follow: eventName = "Activity Action Follow"; break;
                case unfollow: eventName = "Activity Action Unfollow"; break;
                case block: eventName = "Activity Action Block"; break;
                case unblock: eventName = "Activity Action Unblock"; break;
                case whitelist: eventName = "Activity Action Whitelist"; break;
                case unwhitelist: eventName = "Activity Action Unwhitelist"; break;
                case dm: eventName = "Activity Action DM"; break;
                case mention: eventName = "Activity Action Mention"; break;
                case pending: eventName = "Activity Action Pending"; break;
            }

            ActionEventLogger.log(eventName, activityType, BaseUser.UserType.twitter, isPremium,
                    UfRootUser.getCurrentGroup().isPersonal(), actionCounts.get(actionType));
        }
    }

    @Override
    public void onStart() {
        Logger.log(TAG, "onStart begins");
        super.onStart();
        // onStop unregisters this same fragment from the bus it is registered with here, so
        // keep the two calls in step.
        EventBus.getDefault().register(this);
        Logger.log(TAG, "onStart ends");
    }

    @Override
    public void onStop() {
        Logger.log(TAG, "onStop begins");
        super.onStop();
	    EventBus.getDefault().unregister(this);
	    Logger.log(TAG, "onStop ends");
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
	        if (isFragmentInactive()) return;

            // Redrawing the options menu refreshes the filter count badge before the list reloads.
            getActivity().invalidateOptionsMenu();
            refreshData();
        } else if (requestCode == 102
                && resultCode == Activity.RESULT_OK) {
	        if (isFragmentInactive()) return;

            copyModeActive = false;
            useAppliedFilters = false;
            getActivity().invalidateOptionsMenu();
            refreshData();
        } else if (requestCode == 101
                && resultCode == Activity.RESULT_OK) {
            // Only a copy header reacts to a picked account. updateSelectedAccount reads the saved
            // choice and refreshes the list when it finds one.
            ActivityHeader headerObj = header;
            if (headerObj instanceof SmartCopyViewHolder) {
                ((SmartCopyViewHolder) headerObj).updateSelectedAccount();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent event) {
        synchronized (this) {
            if (event.reload && needsReload) {
                needsReload = false;
                setLoadingVisible(true);
                loadData();
            }
        }
    }

    public UfTwitterUser.Filters getFilters() { return filters; }

    public UfTwitterUser getUser() { return user; }

    /**
     * Every caller gets a header. Types without their own header get DefaultActivityHeader, which
     * adds no params and saves nothing.
     */
    public ActivityHeader getHeader() {
        if (header == null) {
            header = new DefaultActivityHeader(this);
        }

        return header;
    }

    public void setHeader(ActivityHeader header) {
        this.header = header;
    }

    /**
     * Header for the nfb type: a spinner of day counts whose selected position is sent as
     * exclude_rf_days and saved under exclude_days. initialized starts true so that
     * ExcludeDaysSelectedListener can skip the spinner's first selection callback.
     */
    class ExcludeFilterViewHolder extends BaseRecyclerView.BaseViewHolder implements ActivityHeader {
        private final String tag = SearchViewHolder.class.getSimpleName();
        Spinner daysSpinner;
        boolean initialized = true;
        private ExcludeDaysAdapter daysAdapter;

        ExcludeFilterViewHolder(View itemView) {
            super(itemView);
            Logger.log(tag, "SearchViewHolder begins");
            Logger.log(tag, "is premium::" + isPremium);
            if (isPremium) {
                ((TextView) itemView.findViewById(R.id.exclude_filter_title_tv)).setText(R.string.exclude_filter_description_premium);
            } else {
                ((TextView) itemView.findViewById(R.id.exclude_filter_title_tv)).setText(R.string.exclude_filter_description);
            }

            daysSpinner = (Spinner) itemView.findViewById(R.id.exclude_no_of_days_spinner);
            // 61 entries make the spinner position equal the day count. Position 7 shows the
            // formatted text for 7 and sends exclude_rf_days=7.
            String[] daysStr = new String[61];
            for (int i = 0; i <=60; i++) {
                daysStr[i] = String.format(ActivityTwitterFragment.this.getString(R.string.format_exclude_no_of_days), i);
            }
            // Row views for the spinner come from ExcludeDaysAdapter.getView, which shows each
            // formatted string.
            daysAdapter = new ExcludeDaysAdapter(ActivityTwitterFragment.this.getActivity(), daysStr);
            daysSpinner.setAdapter(daysAdapter);
            daysSpinner.setOnItemSelectedListener(new ExcludeDaysSelectedListener(this, ActivityTwitterFragment.this));
            itemView.findViewById(R.id.exclude_know_more_tv)
                    .setOnClickListener(new KnowMoreClickListener(this, ActivityTwitterFragment.this));
        }

        void showTooltip() {
            // A tooltip needs a live host activity, so nothing happens once the fragment is
            // detached or removing.
            if (isFragmentInactive()) return;

            if (AppUtils.shouldShowTooltip(ActivityTwitterFragment.this.getActivity())) {
                FragmentActivity activity = ActivityTwitterFragment.this.getActivity();

                // The tooltip has an empty title and uses the premium description as its body
                // text, whatever isPremium holds.
                TapTarget builder = TapTarget.forView(daysSpinner, "",
                        ActivityTwitterFragment.this.getString(R.string.exclude_filter_description_premium));
                builder.drawShadow(true);
                builder.cancelable(true);
                builder.tintTarget(true);

                TapTargetView.showFor(activity, builder, new TooltipCallback(this));
            }
        }

        @Override
        public Bundle getOnSaveInstanceBundle() {
            Bundle b = new Bundle();
            // The position is saved rather than the text, since position and day count are the
            // same number.
            b.putInt("exclude_days", daysSpinner.getSelectedItemPosition());
            return b;
        }

        @Override
        public HashMap<String, String> getQueryMap() {
            HashMap<String, String> queryMap = new HashMap<>();
            queryMap.put("exclude_rf_days", Integer.toString(daysSpinner.getSelectedItemPosition()));
            return queryMap;
        }

        @Override
        public String getApiPath() {
            // Example: for the nfb type the tracked path is "nfb/exclude".
            return activityType.name() + "/exclude";
        }

        @Override
        public void populateFromBundle(Bundle bundle) {
            if (bundle != null) {
                // A bundle without exclude_days selects position 0, which is zero days.
                daysSpinner.setSelection(bundle.getInt("exclude_days", 0));
            }
        }

        /**
         * Spinner adapter over the formatted day strings. getView inflates a row only when no view
         * is offered for reuse, then sets its text from getItem.
         */
        class ExcludeDaysAdapter extends SpinnerItemAdapter {
            String[] days;

            public ExcludeDaysAdapter(Activity activity, String[] daysStr) {
                super(activity, daysStr);
                days = daysStr;
            }

            @Override
            public View getView(int position, View cv, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                if (cv == null) {
                    cv = inflater.inflate(R.layout.item_exclude_filter_layout, parent, false);
                }
                TextView daysTV = (TextView) cv.findViewById(R.id.exclude_no_of_days_tv);
                daysTV.setText(getItem(position));

                return cv;
            }
        }
    }

    /**
     * Header for the search type. Typing shows a cancel button, the keyboard's search key reloads
     * the list, and the typed text goes out as the query param.
     */
    class SearchViewHolder extends BaseRecyclerView.BaseViewHolder implements ActivityHeader {
        private final String tag = SearchViewHolder.class.getSimpleName();
        /**
         * The key carries the holder's tag so it does not collide with the createArguments keys
         * that share the same outState bundle.
         */
        private final String usernameKey = tag + "-username";
        EditText searchEdit;
        TextView cancelButton;
        /**
         * Created in the field initializer, so it exists before the constructor attaches it to
         * searchEdit.
         */
        private final TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

        SearchViewHolder(View itemView) {
            super(itemView);
            Logger.log(tag, "SearchViewHolder begins");
            searchEdit = (EditText) itemView.findViewById(R.id.activity_header_search_et);
            searchEdit.setOnEditorActionListener(editorActionListener);
            cancelButton = (TextView) itemView.findViewById(R.id.cancel_search);
            cancelButton.setOnClickListener(new CancelSearchClickListener(this,
                    ActivityTwitterFragment.this));
            searchEdit.addTextChangedListener(new SearchTextWatcher(this, ActivityTwitterFragment.this));
            Logger.log(tag, "SearchViewHolder ends");
        }

        @Override
        public Bundle getOnSaveInstanceBundle() {
            Logger.log(tag, "getOnSaveInstanceBundle begins");

            Bundle b = new Bundle();
            b.putString(usernameKey, searchEdit.getText().toString());

            Logger.log(tag, "getOnSaveInstanceBundle ends");
            return b;
        }

        @Override
        public String getApiPath() {
            return activityType.name();
        }

        @Override
        public HashMap<String, String> getQueryMap() {
            HashMap<String, String> queryMap = new HashMap<String, String>();
            // All whitespace is stripped before sending. Example: "ab cd " becomes "abcd".
            queryMap.put("query", searchEdit.getText().toString().replaceAll("\\s", ""));
            return queryMap;
        }

        @Override
        public void populateFromBundle(Bundle bundle) {
            Logger.log(tag, "populateFromBundle begins");
            if (bundle != null) {
                // Restoring the text also runs SearchTextWatcher, which shows the cancel button
                // when the text is not empty.
                searchEdit.setText(bundle.getString(usernameKey));
            }
            Logger.log(tag, "populateFromBundle ends");
        }
    }

    /**
     * Header for the copy_user type. It holds the account whose followers are listed and a
     * premium-only checkbox that asks the server to hide users followed before. The chosen account
     * comes from the saved search response for this user, or from the saved instance state.
     */
    class SmartCopyViewHolder extends BaseRecyclerView.BaseViewHolder implements ActivityHeader {
        final CheckBox hidePreviousCheck;
        private final String tag = SmartCopyViewHolder.class.getSimpleName();
        private final String checkboxKey = tag + "-chkbox";
        private final String accountKey = tag + "-copy_followers_account";
        /**
         * Null until an account is found or restored. getQueryMap reads it without a check, so a
         * copy_user load needs an account to be selected first.
         */
        UfTwitterSearchResultUser selectedUser;
        private TextView selectedAccountView;

        SmartCopyViewHolder(View itemView) {
            super(itemView);
            Logger.log(tag, "SmartCopyViewHolder begins");
            hidePreviousCheck = (CheckBox) itemView.findViewById(R.id.smart_copy_hide_previous_chkbox);
            selectedAccountView = (TextView) itemView.findViewById(R.id.copy_followers_selected_account);
            selectedAccountView
                    .setOnClickListener(new CopyAccountClickListener(this, ActivityTwitterFragment.this));

            // Premium accounts start with the box checked. For others HidePreviousClickListener
            // keeps it unchecked.
            hidePreviousCheck.setChecked(isPremium);
            hidePreviousCheck.setOnClickListener(new HidePreviousClickListener(this, ActivityTwitterFragment.this));
            hidePreviousCheck.setText(isPremium ? R.string.smart_copy_hide_previously_followed_premium :
                    R.string.smart_copy_hide_previously_followed);
            Logger.log(tag, "SmartCopyViewHolder ends");
        }

        /**
         * The saved search response is JSON holding lists of accounts keyed by snId. The first
         * account under this user's snId becomes the source, and the list is refreshed for it.
         * Without one, the list is replaced by a single empty row that opens the picker.
         */
        public void updateSelectedAccount() {
            String searchResultSettings = AppUtils.getSavedSearchResponse(ActivityTwitterFragment.this.getActivity());
            boolean selected = false;
            if (searchResultSettings != null) {
                UfTwitterSearchResponseBean bean = UfTwitterSearchResponseBean.fromJson(searchResultSettings,
                        UfTwitterSearchResponseBean.class);
                // Each entry maps a user's snId to that user's picked accounts, so only this
                // user's entry is consulted.
                HashMap<String, List<UfTwitterSearchResultUser>> userData = bean.getUserData();
                if (userData.containsKey(user.getSnId())) {
                    List<UfTwitterSearchResultUser> users = userData.get(user.getSnId());
                    if (users.size() > 0) {
                        selected = true;
                        selectedUser = users.get(0);
                        selectedAccountView.setText(users.get(0).getScreenName());

                        // Headers are inflated with attachToRoot true, which makes itemView the
                        // header container itself. Showing or hiding itemView therefore shows or
                        // hides the whole header area.
                        itemView.setVisibility(View.VISIBLE);
                        selectedAccountView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        loadingRecycler = true;
                        loadingRecyclerView.setVisibility(View.VISIBLE);
                        showEmptyCopy = false;
                        refreshData();
                    }
                }
            }

            // Also reached when the saved JSON is missing, has no entry for this user, or holds an
            // empty list.
            if (!selected) {
                // no account selected to copy from
                loadingRecycler = false;
                loadingRecyclerView.setVisibility(View.GONE);
                itemView.setVisibility(View.GONE);
                showEmptyCopy = true;
                // Clearing first makes the empty row the only item, whatever page was shown
                // before.
                items.clear();
                selectedUser = null;
                // -2147483448: empty list footer view type
                items.add(new BaseRecyclerView.BaseItem(new EmptyTextModel(ActivityTwitterFragment.this.getString(R.string.add_similar_accounts)),
                        -2147483448));
                // Disabled so that scrolling past the empty row does not request a page for an
                // account that is not set.
                endlessScrollListener.disable();
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public Bundle getOnSaveInstanceBundle() {
            Logger.log(tag, "getOnSaveInstanceBundle begins");
            Bundle b = new Bundle();
            b.putBoolean(checkboxKey, hidePreviousCheck.isChecked());
            if (selectedUser != null) {
                // The whole account is saved as JSON so populateFromBundle can rebuild it without
                // the saved search response.
                b.putString(accountKey, selectedUser.toJson());
            }
            Logger.log(tag, "getOnSaveInstanceBundle ends");
            return b;
        }

        @Override
        public String getApiPath() {
            // The path is the type name, a slash, and the SmartCopy.followers value. It is used
            // only for the tracked screen name.
            return activityType.name() + "/" + UfAudienceUser.SmartCopy.followers;
        }

        @Override
        public HashMap<String, String> getQueryMap() {
            HashMap<String, String> queryMap = new HashMap<>();
            queryMap.put("screen_name", selectedUser.getDisplayScreenName());
            queryMap.put("graph_type", UfAudienceUser.SmartCopy.followers.name());

            // Sent only for premium accounts, as "true" or "false" from the checkbox.
            if (isPremium) {
                queryMap.put("hide_users", String.valueOf(hidePreviousCheck.isChecked()));
            }

            return queryMap;
        }

        @Override
        public void populateFromBundle(Bundle bundle) {
            Logger.log(tag, "populateFromBundle begins");
            if (bundle != null) {
                hidePreviousCheck.setChecked(bundle.getBoolean(checkboxKey));

                // The default "" means a bundle without a saved account leaves selectedUser and
                // the view unchanged.
                String selectedAccountString = bundle.getString(accountKey, "");
                if (!selectedAccountString.isEmpty()) {
                    selectedUser = BaseBean.fromJson(selectedAccountString, UfTwitterSearchResultUser.class);
                    selectedAccountView.setText(selectedUser.getScreenName());
                    selectedAccountView.setVisibility(View.VISIBLE);
                }
            }
            Logger.log(tag, "populateFromBundle ends");
        }
    }

    private void onInsightsSelected() {
    }

	/**
	 * The bundle built by createArguments is passed to setArguments().
	 */
	public static ActivityTwitterFragment newInstance(UfTwitterUser ufUser,
	                                                  UfAudienceUser.ActivityType activityType,
	                                                  int position) {
		ActivityTwitterFragment frag = new ActivityTwitterFragment();
		frag.setArguments(createArguments(ufUser, activityType, position));
		return frag;
	}

    /**
     * Reads the keys written by createArguments. "loading_recycler" is written only by onSaveInstanceState(), so
     * fresh arguments give false. A missing filter_position reads as 0, which is the first filter
     * item.
     */
    public void readArguments(Bundle args) {
        // The user is resolved through the root user from the JSON that createArguments wrote, so
        // the same user object is shared with the rest of the app.
        String intentUserJson = args.getString("uf_base_user");
        user = UfRootUser.getUfRootUser().findUser(intentUserJson);
        activityType = (UfAudienceUser.ActivityType) args.getSerializable("current_activity_type");
        // The index must lie within FILTER_ITEMS, because get throws for any other value.
        int pos = args.getInt("filter_position");
        activeFilter = Config.ActivityFilters.FILTER_ITEMS.get(pos);
        loadingRecycler = args.getBoolean("loading_recycler");
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.log(TAG, "onActivityCreated begins");
		super.onActivityCreated(savedInstanceState);

		// Retaining the instance is what lets the adapter, items and header survive a
		// configuration change.
		setRetainInstance(true);
		setHasOptionsMenu(true);

		inflater = LayoutInflater.from(getActivity());
        isPremium = OrgDetail.getOrgDetails().isPremium();

		// Rebuilt on each call with the current getActivity().
		responseCallback = new ActivityResponseCallback(this, getActivity(), user.getUfIntentUser());

		// The adapter is null only on the first call. A retained instance keeps the adapter and
		// its rows and attaches them to the new RecyclerView below.
		if (adapter == null) {
			items = new ArrayList<>();
			adapter = new ActivityUsersAdapter(items);
			setLoadingVisible(false);
            // show the loading recycler
            loadingRecycler = true;
			loadingRecyclerView.setVisibility(View.VISIBLE);
		}
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

        // On the first launch, search and copy_user wait for header input, insights loads nothing,
        // and every other type loads its first page at once. nfb also gets its exclude header
        // further down.
        if (firstLaunch) {
            firstLaunch = false;

            switch (activityType) {
                case search:
                case copy_user:
                    setUpHeader(savedInstanceState);
                    break;
                case insights:
                    onInsightsSelected();
                    break;
                default:
                    loadData();
                    break;
            }
        } else if (activityType == UfAudienceUser.ActivityType.copy_user
                || activityType == UfAudienceUser.ActivityType.search)
        {
            setUpHeader(savedInstanceState);
        }

        // nfb builds its header on every call, after the first page was already requested in the
        // default branch.
        if (activityType == UfAudienceUser.ActivityType.nfb) {
            setUpHeader(savedInstanceState);
        }

        Logger.log(TAG, "onActivityCreated ends");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate begins");
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            readArguments(savedInstanceState);
        } else {
            readArguments(getArguments());
        }

        Logger.log(TAG, "onCreate ends");
    }

    /**
     * The keys written here match the ones readArguments reads, and onCreate() prefers this bundle over
     * getArguments(). activeFilter must be an element of FILTER_ITEMS, because indexOf gives -1 otherwise and
     * readArguments would then call get(-1).
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The listener is created in onViewCreated, so it can still be null if state is saved
        // before a view exists.
        if (endlessScrollListener != null) {
            outState.putBoolean("endless_scroll_disabled", endlessScrollListener.isDisabled());
        }
        outState.putBoolean("activity_has_filters", hasFilters);
        // makes sure we restore the active filter in case of configuration changes
        outState.putAll(createArguments(user, activityType, Config.ActivityFilters.FILTER_ITEMS.indexOf(activeFilter)));
        outState.putBoolean("loading_recycler", loadingRecycler);

        // persist data from header
        Bundle headerBundle = getHeader().getOnSaveInstanceBundle();
        if (headerBundle != null) {
            outState.putAll(headerBundle);
        }
    }

    /**
     * The user is stored as JSON of its intent user, which readArguments turns back into a user
     * through the root user. The activity type is stored as a Serializable.
     */
    public static Bundle createArguments(UfTwitterUser ufUser, UfAudienceUser.ActivityType activityType, int position) {
        Bundle b = new Bundle();
        b.putString("uf_base_user", ufUser.getUfIntentUser().toJson());
        b.putSerializable("current_activity_type", activityType);
        b.putInt("filter_position", position);
        return b;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem filtersMenuItem = menu.findItem(R.id.menu_filters);
        MenuItem limitsItem = menu.findItem(R.id.menu_display_limits);
        if (filtersMenuItem != null) {
            filtersMenuItem.setVisible(hasFilters);
            if (hasFilters && filtersMenuItem.getActionView() != null) {
                View activityFiltersView = filtersMenuItem.getActionView();
                activityFiltersView.setOnClickListener(new ActionViewClickListener(this));

                TextView notificationCountView = (TextView) activityFiltersView.findViewById(R.id.notif_count);
                if (user.getFilterCount() == 0) {
                    notificationCountView.setVisibility(View.GONE);
                } else {
                    notificationCountView.setVisibility(View.VISIBLE);
                    notificationCountView.setText(String.valueOf(user.getFilterCount()));
                }
            }
        }

        if (limitsItem != null && UfRootUser.getUfRootUser() != null && user != null) {
        	// show display limits option only if the user has display limitations
            limitsItem.setVisible(user.getLimits() != null);
	    }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_act_activity_users_list_layout, container, false);
    }

    @Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
        Logger.log(TAG, "onViewCreated begins");

        headerContainer = (FrameLayout) rootView.findViewById(R.id.activity_list_header_container);

		recyclerView = (EndlessRecyclerView) rootView.findViewById(R.id.act_users_list);
	    recyclerView.setHasFixedSize(true);
	    recyclerView.setItemAnimator(null); // disable item animations
	    DividerDecoration itemDecoration = new DividerDecoration(false, true);
	    recyclerView.addItemDecoration(itemDecoration);
	    endlessScrollListener = new ActivityEndlessScrollListener(
                this, (LinearLayoutManager) recyclerView.getLayoutManager());
        if (savedInstanceState != null) {
            // A missing key reads as disabled, so the listener is reset only when the saved state
            // says scrolling was enabled.
            boolean isEndlessScrollDisabled = savedInstanceState.getBoolean("endless_scroll_disabled", true);
            // Restored so onPrepareOptionsMenu shows the filters item before the next response
            // arrives.
            hasFilters = savedInstanceState.getBoolean("activity_has_filters");
            if (!isEndlessScrollDisabled) {
                endlessScrollListener.reset();
            }
        }
	    recyclerView.setOnLoadMoreListener(endlessScrollListener);

	    loadingRecyclerView = (RecyclerView) rootView.findViewById(R.id.loading_recycler_view);
	    // The placeholder list has its own adapter and never shares items with the real list.
	    loadingRecyclerView.setAdapter(new LoadingPlaceholderAdapter(false));
        setLoadingVisible(loadingRecycler);
        loadingRecyclerView.setVisibility(loadingRecycler ? View.VISIBLE : View.GONE);

	    Logger.log(TAG, "onViewCreated ends");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // first we inflate the menu resource
        menuInflater.inflate(R.menu.activity_twitter_frag_menu, menu);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * The host from getActivity() must implement LoadingHost, or the cast throws ClassCastException.
     */
    private void setLoadingVisible(boolean visible) {
        if (!isFragmentInactive()) {
            ((LoadingHost) getActivity()).showLoading(visible);
        }
    }

    /**
     * Inflates the header layout for search, copy_user or nfb into headerContainer and wraps it in
     * a holder that becomes the current header. Other types keep the default header. With saved
     * state the holder restores its fields; without it, a copy header looks up the saved account,
     * which can start a refresh.
     */
    private void setUpHeader(Bundle bundle) {
        Logger.log(TAG, "setUpHeader begins");
        // set up the header
        ActivityHeader headerObj = null;
        switch (activityType) {
            case search:
                // Search and copy lists wait for user input, so the placeholder is hidden at once
                // instead of waiting for a response.
                loadingRecycler = false;
                loadingRecyclerView.setVisibility(View.GONE);

                // set up the header views specific to this activity type
                headerObj = new SearchViewHolder(
                        inflater.inflate(R.layout.partial_search_user, headerContainer, true));
                break;
            case copy_user:
                loadingRecycler = false;
                loadingRecyclerView.setVisibility(View.GONE);

                headerObj = new SmartCopyViewHolder(
                        inflater.inflate(R.layout.partial_smart_copy_1, headerContainer, true));
                break;
            case nfb:
                headerObj = new ExcludeFilterViewHolder(
                        inflater.inflate(R.layout.partial_exclude_filter, headerContainer, true));
                break;
        }

        // if headerObj is null, then the current activity type does not need a special header
        if (headerObj == null) return;

        // set up the header object on this instance
        setHeader(headerObj);

        // populate the header from the savedInstanceState
        if (bundle != null) {
            // A bundle that lacks the header's keys leaves the holder at its defaults; each
            // populateFromBundle uses default values for missing keys.
            headerObj.populateFromBundle(bundle);
        } else {
            if (headerObj instanceof SmartCopyViewHolder) {
                ((SmartCopyViewHolder) headerObj).updateSelectedAccount();
            }
        }

        // The header container overlays the list. The listener pads the list by the header's
        // height whenever layout runs.
        headerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
        // Redrawing the menu lets the filters and limits items reflect the new header state.
        getActivity().invalidateOptionsMenu();
        Logger.log(TAG, "setUpHeader ends");
    }

    public void setFilters(UfTwitterUser.Filters filters) {
        this.filters = filters;
    }

    /**
     * View types come from each item's itemType: 0 is a user row, -2147483448 the empty-list row
     * and -2147483447 the list-end row. As the rows' action listener, it reverts graph and
     * connection state when an action fails.
     */
    class ActivityUsersAdapter extends BaseItemAdapter
            implements ItemActionListener<UfTwitterUser.UserAction, ActivityTwitterUser> {
        /**
         * Replaced on each successful page. It is never null after the first success, but stays
         * null until then, and both action callbacks read it.
         */
        private List<String> removeEvents;

        ActivityUsersAdapter(List<BaseRecyclerView.BaseItem> items) {
            super(items);
        }

        @Override
        public int getItemViewType(int position) {
            return getItemAt(position).itemType;
        }

        void setRemoveEvents(List<String> removeEvents) {
            Logger.log(BaseItemAdapter.TAG, "Remove events: " + MapUtils.toJson(removeEvents));
            this.removeEvents = removeEvents;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Logger.log(BaseItemAdapter.TAG, "onCreateViewHolder begins");
            RecyclerView.ViewHolder holder;
            View v;
            switch (viewType) {
                case 0: // normal item
                    Logger.log(BaseItemAdapter.TAG, "onCreateViewHolder VIEW_TYPE_ITEM_NORMAL");
                    v = inflater.inflate(R.layout.item_user_twitter_layout_v2, parent, false);
                    ActivityUserItemViewHolder itemVH = new ActivityUserItemViewHolder(ActivityTwitterFragment.this.getActivity(), v, ActivityTwitterFragment.this);
                    // Every user row gets the same user, listener and activity type, so its
                    // actions are reported back to this adapter.
                    itemVH.setUser(user);
                    itemVH.setActionListener(this);
                    itemVH.setActivityType(activityType);
                    holder = itemVH;

                    break;
                case -2147483448: // empty list footer
                    Logger.log(BaseItemAdapter.TAG, "onCreateViewHolder VIEW_TYPE_FOOTER_LIST_EMPTY");
                    v = inflater.inflate(R.layout.list_item_no_result_layout, parent, false);
                    holder = new EmptyListViewHolder(v);
                    break;
                case -2147483447: // list end footer
                    Logger.log(BaseItemAdapter.TAG, "onCreateViewHolder VIEW_TYPE_FOOTER_LIST_END");
                    v = inflater.inflate(R.layout.list_item_simple_text_view, parent, false);
                    holder = new BaseRecyclerView.BaseViewHolder(v);
                    break;
                default:
                    Logger.log(BaseItemAdapter.TAG, "onCreateViewHolder ends");
                    return null;
            }

            return holder;
        }

        @Override
        public void onActionFailed(UfTwitterUser.UserAction action,
                            ActivityTwitterUser dataModel, int position)
        {
            int userIndex = -1;

            // Remove any list end semantic from the list of items
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getItemType() == -2147483447) {
                    items.remove(i);
                    adapter.notifyItemRemoved(i);
                    userIndex = i;
                    break;
                }
            }

            ActivityTwitterUser.Connections connections = dataModel.getConnections();

            Logger.log(BaseItemAdapter.TAG, "item event type:" + action.name());
            switch (action) {
                // A failed follow clears whichever state was set: the fout entry if fout was set,
                // otherwise the friends entry and the following flag.
                case friendship_create:
                    Logger.log(BaseItemAdapter.TAG, "item connections fout: "
                            + connections.fout + " followings: " + connections.following);
                    if (connections.fout) {
                        user.getGraphs().fouts.remove(dataModel.getIdStr());
                        connections.fout = false;
                    } else {
                        user.getGraphs().friends.remove(dataModel.getIdStr());
                        connections.following = false;
                    }
                    break;
                case friendship_destroy:
                    Logger.log(BaseItemAdapter.TAG, "item connections fout: "
                            + connections.fout + " followings: " + connections.following);
                    user.getGraphs().friends.add(dataModel.getIdStr());
                    connections.following = true;
                    break;
                // A failed block restores every relation the block had cleared: follower, friend,
                // fout and mute, both in the cached graphs and on the row's connections.
                case block_create:
                    user.getGraphs().blocks.remove(dataModel.getIdStr());
                    user.getGraphs().followers.add(dataModel.getIdStr());
                    user.getGraphs().friends.add(dataModel.getIdStr());
                    user.getGraphs().fouts.add(dataModel.getIdStr());
                    user.getGraphs().mutes.add(dataModel.getIdStr());
                    connections.blocked = false;
                    connections.followed = true;
                    connections.following = true;
                    connections.fout = true;
                    connections.muted = true;

                    break;
                case block_destroy:
                    user.getGraphs().blocks.add(dataModel.getIdStr());
                    connections.blocked = true;
                    break;
                case whitelist_create:
                    user.getGraphs().whitelist.remove(dataModel.getIdStr());
                    connections.whitelisted = false;
                    break;
                case whitelist_destroy:
                    user.getGraphs().whitelist.add(dataModel.getIdStr());
                    connections.whitelisted = true;
                    break;
                case fout_destroy:
                    // a protected user that is not a fout any more gets its fout entry back
                    if (!connections.fout) {
                        if (dataModel.isProtected()) {
                            user.getGraphs().fouts.add(dataModel.getIdStr());
                            connections.fout = true;
                        }
                    }
                    break;
            }
            Logger.log(BaseItemAdapter.TAG, "after item connections fout: "
                    + connections.fout + " followings: " + connections.following);

            // The cache is updated with the reverted graphs before the row is redrawn.
            GraphCache.update(user);
            // For actions whose event is in removeEvents, the row is restored. If
            // shouldShowPrimaryAction is still true, a new row for dataModel is inserted.
            // Otherwise the flag is set back and the row at that index is redrawn.
            if (removeEvents.contains(UfTwitterUser.UserActionEventMap.get(action))) {
                int lastIndex = position;
                // A position past the end is clamped to the last index. Example: position 12 with
                // 10 items gives 9.
                if (position > items.size()) {
                    lastIndex = items.size() - 1;
                }
                Logger.log(BaseItemAdapter.TAG, "item found at index::" + lastIndex);
                if (lastIndex != -1) {
                    if (dataModel.shouldShowPrimaryAction) {
                        items.add(lastIndex, new BaseRecyclerView.BaseItem(dataModel, 0));
                        adapter.notifyItemInserted(lastIndex);
                    } else {
                        dataModel.shouldShowPrimaryAction = true;
                        adapter.notifyItemChanged(lastIndex);
                    }
                }
            }  else{
                adapter.notifyItemChanged(position);
            }

            // add list end semantic to the list of items
            if (userIndex != -1) {
                // The list-end row goes back as the last item only if one was removed above.
                items.add(new BaseRecyclerView.BaseItem(null, -2147483447));
                adapter.notifyItemInserted(items.size() - 1);
            }
        }

        /**
         * Date headers are drawn only for types whose showHeader() is true. A row gets a header
         * when it is first in the list or falls on a different day from the row above it.
         * new_bradera compares unfollowed_at, and all other types compare followed_at.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Logger.log(BaseItemAdapter.TAG, "onBindViewHolder begins");
            if (holder instanceof ActivityUserItemViewHolder) {
                Logger.log(BaseItemAdapter.TAG, "onBindViewHolder ActivityTwitterUserItemVH");
                ActivityUserItemViewHolder itemVH = (ActivityUserItemViewHolder) holder;
                Logger.log(BaseItemAdapter.TAG, "onBindViewHolder ActivityTwitterUserItemVH 1");
                // Rows of view type 0 always carry an ActivityTwitterUser, which makes this cast
                // hold.
                ActivityTwitterUser dataModel = (ActivityTwitterUser) getItemAt(position).item;
                Logger.log(BaseItemAdapter.TAG, "onBindViewHolder ActivityTwitterUserItemVH 2");
                itemVH.bind(dataModel);
                Logger.log(BaseItemAdapter.TAG, "onBindViewHolder ActivityTwitterUserItemVH 3");

                if (activityType.showHeader()) {
                    // we have a header layout for view
                    if (position == 0) {
                        itemVH.showHeader(true);
                        Logger.log(BaseItemAdapter.TAG, "onBindViewHolder ActivityTwitterUserItemVH itemVH.showHeader(true) position == 0");
                    } else {
                        Logger.log(BaseItemAdapter.TAG, "onBindViewHolder ActivityTwitterUserItemVH itemVH.showHeader(true) position != 0");
                        BaseRecyclerView.BaseItem prevItem = getItemAt(position - 1);
                        if (prevItem.item instanceof ActivityTwitterUser) {
                            Logger.log(BaseItemAdapter.TAG, "onBindViewHolder ActivityTwitterUserItemVH ActivityTwitterUser");
                            ActivityTwitterUser prevDataModel = (ActivityTwitterUser) prevItem.item;
                            // Timestamps are in seconds. Multiplying by 1000L turns them into
                            // milliseconds as a long. Example: 1000 and 90000 are more than a day
                            // apart, so a date header is shown.
                            itemVH.showHeader(!AppUtils.isSameDay(
                                            (activityType.equals(UfAudienceUser.ActivityType.new_bradera)
                                                    ? dataModel.unfollowed_at : dataModel.followed_at) * 1000L,
                                            (activityType.equals(UfAudienceUser.ActivityType.new_bradera)
                                                    ? prevDataModel.unfollowed_at : prevDataModel.followed_at) * 1000L
                                    )
                            );
                        } else {
                            // A row that follows a non-user row always starts a new date group.
                            Logger.log(BaseItemAdapter.TAG, "onBindViewHolder ActivityTwitterUserItemVH not ActivityTwitterUser");
                            itemVH.showHeader(true);
                        }
                    }
                } else {
                    // we do not have a header layout in view
                    itemVH.showHeader(false);
                    Logger.log(BaseItemAdapter.TAG, "onBindViewHolder ActivityTwitterUserItemVH itemVH.showHeader(false)");
                }
            } else if (holder instanceof EmptyListViewHolder) {
                Logger.log(BaseItemAdapter.TAG, "onBindViewHolder EmptyListHeaderView");
                BaseRecyclerView.BaseItem baseItem = getItemAt(position);
                ((EmptyListViewHolder) holder).bindModel((EmptyTextModel) baseItem.item);
            }

            Logger.log(BaseItemAdapter.TAG, "onBindViewHolder ends");
        }

        @Override
        public void onActionStarted(UfTwitterUser.UserAction action, ActivityTwitterUser dataModel, int position) {
            if (removeEvents.contains(UfTwitterUser.UserActionEventMap.get(action))) {
                if (action == UfTwitterUser.UserAction.whitelist_create
					    || action == UfTwitterUser.UserAction.whitelist_destroy) {
	                // refresh the item so its whitelist state is redrawn
	                updateItem(position);
                } else {
                    dataModel.shouldShowPrimaryAction = false;
                }
            }
        }

	    @Override
	    public void onItemClick(int position) {

	    }

	    /**
	     * Binds the empty-list row: the type's icon, then either the server's empty text or a
	     * type-specific hint.
	     */
	    class EmptyListViewHolder extends BaseRecyclerView.BaseViewHolder {
		    TextView iconView, textLine1View;

		    EmptyListViewHolder(View view) {
			    super(view);
			    this.iconView = (TextView) view.findViewById(R.id.no_activity_result_icon);
			    this.textLine1View = (TextView) view.findViewById(R.id.no_activity_result_text_line1);
		    }

		    void bindModel(EmptyTextModel model) {
			    iconView.setText(activityType.getCriteriaIconString());
			    // showEmptyCopy is set true only by SmartCopyViewHolder.updateSelectedAccount,
			    // which runs after that holder has become the header, so the cast matches the
			    // header in use.
			    if (showEmptyCopy) {
				    // the copy list's "add similar accounts" row opens the account picker
				    itemView.setOnClickListener(new CopyAccountClickListener((SmartCopyViewHolder) getHeader(), ActivityTwitterFragment.this));
			    }
			    if (model.emptyText != null) {
                    // The server's empty text may carry HTML markup, so it is parsed instead of
                    // shown as raw text.
                    textLine1View.setText(Html.fromHtml(model.emptyText));
                } else {
                    // the following code detects if the current view is in response to an active filter.
                    // In that case, we do not show any hint messages.
                    if (user.getFilterSelection().values().size() == 0 && !showDefaultHint) {
                        switch (activityType) {
                            case nfb:
                                textLine1View.setText(R.string.start_copy_followers_nfb_hint_text_line1);
                                break;
                            case new_followers:
                                textLine1View.setText(R.string.start_copy_followers_new_followers_hint_text_line1);
                                break;
                            case new_bradera:
                                textLine1View.setText(R.string.start_copy_followers_new_bradera_hint_text_line1);
                                break;
                            default:
                                textLine1View.setText(R.string.footer_list_end);
                                break;
                        }
                    }
                }
		    }
	    }
    }

	/**
	 * Carries the empty-list text. A null emptyText makes bindModel fall back to the type-specific
	 * hint.
	 */
	static class EmptyTextModel extends BaseBean {
		String emptyText;

		EmptyTextModel(String emptyText) {
			this.emptyText = emptyText;
		}
	}

	/**
	 * Contract for the view above the list. getQueryMap returns a new base map for each load,
	 * getApiPath names the tracked screen, and the bundle methods save and restore the header's
	 * own keys, which share outState with the fragment's keys.
	 */
	interface ActivityHeader {
		Bundle getOnSaveInstanceBundle();

		String getApiPath();

		HashMap<String, String> getQueryMap();

		void populateFromBundle(Bundle bundle);
	}

    /**
     * The header of the types that have none of their own: no extra params, nothing to save.
     */
    class DefaultActivityHeader implements ActivityHeader {
        private final ActivityTwitterFragment fragment;

        DefaultActivityHeader(ActivityTwitterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Bundle getOnSaveInstanceBundle() {
            // onSaveInstanceState skips a null bundle, so the default header adds nothing to the
            // saved state.
            return null;
        }

        @Override
        public String getApiPath() {
            return fragment.activityType.name();
        }

        @Override
        public HashMap<String, String> getQueryMap() {
            return new HashMap<>();
        }

        @Override
        public void populateFromBundle(Bundle bundle) {
        }
    }

    /**
     * Reloads the list when the user picks another number of days. The spinner reports its first
     * selection when it is set up; that one is skipped.
     */
    class ExcludeDaysSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
        private final ExcludeFilterViewHolder holder;
        private final ActivityTwitterFragment fragment;

        ExcludeDaysSelectedListener(ExcludeFilterViewHolder holder, ActivityTwitterFragment fragment) {
            this.holder = holder;
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // The flag lives on the holder and is set true when the holder is built, so each new
            // exclude header skips one callback.
            if (holder.initialized) {
                holder.initialized = false;
                return;
            }
            fragment.refreshData();
        }

        @Override
        public void onNothingSelected(android.widget.AdapterView<?> parent) {
        }
    }

    class KnowMoreClickListener implements View.OnClickListener {
        private final ExcludeFilterViewHolder holder;

        KnowMoreClickListener(ExcludeFilterViewHolder holder, ActivityTwitterFragment fragment) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The tooltip appears only when AppUtils.shouldShowTooltip allows it.
            holder.showTooltip();
        }
    }

    /**
     * Closes the tooltip when its target is tapped.
     */
    static class TooltipCallback extends TapTargetView.Listener {
        TooltipCallback(ExcludeFilterViewHolder holder) {
        }
    }

    /**
     * Searches when the keyboard's search (or done) key is pressed.
     */
    class SearchEditorActionListener implements TextView.OnEditorActionListener {
        SearchEditorActionListener(SearchViewHolder holder) {
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
            // Soft keyboard actions pass a null event, so the null check lets those through while
            // a hardware Enter key is still caught. Returning true marks the action as handled.
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
                    || actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER)) {
                refreshData();
                return true;
            }
            return false;
        }
    }

    /**
     * Empties the query and the list.
     */
    class CancelSearchClickListener implements View.OnClickListener {
        private final SearchViewHolder holder;
        private final ActivityTwitterFragment fragment;

        CancelSearchClickListener(SearchViewHolder holder, ActivityTwitterFragment fragment) {
            this.holder = holder;
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Clearing the text makes SearchTextWatcher hide the cancel button. The rows are then
            // dropped without any request.
            holder.searchEdit.setText("");
            fragment.showEmptyDataSet();
        }
    }

    /**
     * Shows the cancel button while there is a query.
     */
    class SearchTextWatcher implements android.text.TextWatcher {
        private final SearchViewHolder holder;

        SearchTextWatcher(SearchViewHolder holder, ActivityTwitterFragment fragment) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            // Example: typing one character shows the button, and deleting it hides it again.
            holder.cancelButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the picker of the account to copy followers from; its result (request 101) updates
     * the copy header.
     */
    class CopyAccountClickListener implements View.OnClickListener {
        private final ActivityTwitterFragment fragment;

        CopyAccountClickListener(SmartCopyViewHolder holder, ActivityTwitterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Request 101 is handled in onActivityResult, which asks the copy header to read the
            // newly saved account.
            fragment.startActivityForResult(CopyAccountPickerActivity.createIntent(fragment.getActivity(), fragment.user), 101);
        }
    }

    /**
     * Hiding the accounts followed before is a premium option: for premium accounts a change
     * reloads the list, for others the box stays unchecked.
     */
    class HidePreviousClickListener implements View.OnClickListener {
        private final SmartCopyViewHolder holder;
        private final ActivityTwitterFragment fragment;

        HidePreviousClickListener(SmartCopyViewHolder holder, ActivityTwitterFragment fragment) {
            this.holder = holder;
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // For others the click has already toggled the box, so it is unchecked again and no
            // reload happens.
            if (fragment.isPremium) {
                fragment.refreshData();
            } else {
                holder.hidePreviousCheck.setChecked(false);
            }
        }
    }

    /**
     * Appends a page of accounts, keeps its cursor, and ends the list with the empty-list row or
     * the list-end row when there is no next page.
     */
    class ActivityResponseCallback extends ResponseCallback<UfTwitterUser.ActivityResponse> {
        private final ActivityTwitterFragment fragment;
        private final Activity activity;
        private final UfRootUser.UfIntentUser intentUser;

        ActivityResponseCallback(ActivityTwitterFragment fragment, Activity activity, UfRootUser.UfIntentUser intentUser) {
            this.fragment = fragment;
            this.activity = activity;
            this.intentUser = intentUser;
        }

        @Override
        public void success(UfTwitterUser.ActivityResponse response, Response r) {
            // The loading flag is cleared first, even when the response is dropped, so later loads
            // are not blocked.
            fragment.endlessScrollListener.setLoading(false);
            // The response is dropped when the fragment is inactive or its user now has a
            // different snId from the intent user seen when the callback was built.
            if (fragment.isFragmentInactive() || !intentUser.getIdStr().equals(fragment.user.getSnId())) {
                return;
            }
            // Rows are appended, so a first page relies on refreshData having cleared the list
            // beforehand.
            for (ActivityTwitterUser account : response.accounts) {
                fragment.items.add(new BaseRecyclerView.BaseItem(account, 0));
            }
            fragment.adapter.setNextCursor(response.cursor);
            // A missing remove_events list becomes an empty one, so the adapter's contains checks
            // always have a list to read.
            fragment.adapter.setRemoveEvents(response.remove_events != null ? response.remove_events : new ArrayList<String>());
            fragment.hasFilters = response.has_filters;
            fragment.needsReload = response.sync_inprogress || response.graph_inprogress;
            // Example: 20 accounts with cursor 0 give 20 rows plus the list-end row and disable
            // scrolling. With cursor 40, more pages stay enabled. With no rows at all, only the
            // empty row with the server's text is shown.
            if (fragment.items.isEmpty()) {
                fragment.items.add(new BaseRecyclerView.BaseItem(new EmptyTextModel(response.empty_text), -2147483448));
                fragment.endlessScrollListener.disable();
            } else if (response.cursor <= 0) {
                fragment.items.add(new BaseRecyclerView.BaseItem(null, -2147483447));
                fragment.endlessScrollListener.disable();
            } else {
                fragment.endlessScrollListener.enableLoadMore();
            }
            fragment.loadingRecycler = false;
            fragment.loadingRecyclerView.setVisibility(View.GONE);
            fragment.setLoadingVisible(false);
            fragment.adapter.notifyDataSetChanged();
            // Redraws the menu so a changed hasFilters shows or hides the filters item.
            activity.invalidateOptionsMenu();
        }

        @Override
        public void failure(RetrofitError error) {
            // On failure the rows stay as they were, and the placeholder and indicator are hidden
            // so the toast is visible.
            fragment.endlessScrollListener.setLoading(false);
            if (fragment.isFragmentInactive()) {
                return;
            }
            fragment.loadingRecycler = false;
            fragment.loadingRecyclerView.setVisibility(View.GONE);
            fragment.setLoadingVisible(false);
            android.widget.Toast.makeText(activity, R.string.activity_load_failed, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The filters action view: opens the filters screen for request 100.
     */
    class ActionViewClickListener implements View.OnClickListener {
        private final ActivityTwitterFragment fragment;

        ActionViewClickListener(ActivityTwitterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The dialog is shown on the parent fragment manager with this fragment as its target
            // for request 100.
            if (!fragment.isFragmentInactive()) {
                me.bradera.droid.ui.fragments.dialogs.FiltersDialogFragment filters =
                        new me.bradera.droid.ui.fragments.dialogs.FiltersDialogFragment();
                filters.setTargetFragment(fragment, 100);
                filters.show(fragment.getParentFragmentManager(), me.bradera.droid.ui.fragments.dialogs.FiltersDialogFragment.TAG);
            }
        }
    }

    /**
     * Loads the next page from the adapter's cursor.
     */
    class ActivityEndlessScrollListener extends EndlessLoadMoreListener {
        private final ActivityTwitterFragment fragment;

        ActivityEndlessScrollListener(ActivityTwitterFragment fragment, LinearLayoutManager layoutManager) {
            super(layoutManager);
            this.fragment = fragment;
        }

        @Override
        public void onLoadMore() {
            // -1 makes loadData take the adapter's next cursor saved from the last response.
            fragment.cursor = -1;
            fragment.loadData();
        }
    }

    /**
     * The header lies over the top of the list: the list starts below it.
     */
    class HeaderLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
        private final ActivityTwitterFragment fragment;

        HeaderLayoutListener(ActivityTwitterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onGlobalLayout() {
            // Example: a 120 px header gives the list a top padding of 120 px. The comparison
            // skips setPadding when the padding already matches, since this runs on every layout
            // pass.
            int height = fragment.headerContainer.getHeight();
            if (fragment.recyclerView.getPaddingTop() != height) {
                fragment.recyclerView.setPadding(0, height, 0, 0);
            }
        }
    }
}

/*
 * Builds the filter screen from the static filter tables each time the view is created. Profile
 * filter items are split into headers and their options, sort items into direction and field
 * lists, and the two count ranges are set from the user's stored selection. selection() and sort()
 * read the widgets back into maps; Apply stores those maps on the user, and the save flow flattens
 * them into request parameters. The target fragment must be an ActivityTwitterFragment. Fetch,
 * save and delete all answer through SavedFiltersCallback, which rebuilds the saved-filter rows.
 */
package me.bradera.droid.ui.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfTwitterUser;
import me.bradera.droid.ui.SaveFilterActivity;
import me.bradera.droid.ui.SaveFilterClickListener;
import me.bradera.droid.ui.fragments.ActivityTwitterFragment;
import me.bradera.droid.ui.widgets.MultiSelectSpinner;
import me.bradera.droid.ui.widgets.UfFilterRangeSeekBarView;
import me.bradera.droid.utils.Config.ActivityFilters;
import me.bradera.droid.utils.Config.ActivityFilters.ActivityFilterItem;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The filters of a Twitter audience list, whose fragment is the target: one choice under each
 * header of ActivityFilters.profileFilters, the sort, and the follower and following count
 * ranges. Apply writes them to the list's user as its filter and sort selection and clear puts
 * the defaults back; both report RESULT_OK to the list, which reloads (through request 102 when a
 * saved filter was in use, which turns it off). Below, the saved filters: one can be used (the
 * list then sends its parameters) or deleted, and save stores the current choices under the name
 * that SaveFilterActivity asks for.
 */
public class FiltersDialogFragment extends DialogFragment {
    public static final String TAG = "FiltersDialogFragment";

    /**
     * Request code for SaveFilterActivity; onActivityResult checks for it before saving.
     */
    private static final int REQUEST_SAVE_FILTER = 1;
    /**
     * The steps of the count ranges; the first is no lower bound and the last no upper bound.
     */
    private static final Integer[] COUNT_STEPS = {0, 100, 1000, 5000, 10000, 50000, 100000, Integer.MAX_VALUE};

    /**
     * The list's account, read in onCreateView. Its filter and sort selections set the widgets'
     * starting state and receive Apply's result.
     */
    private UfTwitterUser user;
    /**
     * headers and options are parallel lists: options.get(h) holds the non-header items that
     * follow headers.get(h) in profileFilters.
     */
    private final List<ActivityFilterItem> headers = new ArrayList<>();
    private final List<List<ActivityFilterItem>> options = new ArrayList<>();
    /**
     * One spinner per header, in the same order as headers, so selection() can pair index h across
     * all three lists.
     */
    private final List<MultiSelectSpinner> headerSpinners = new ArrayList<>();
    /**
     * Sort items split by reqKey; each spinner's selected position is an index into one of these
     * lists.
     */
    private final List<ActivityFilterItem> orderDirs = new ArrayList<>(), orderBys = new ArrayList<>();
    private Spinner orderDirSpinner, orderBySpinner;
    private UfFilterRangeSeekBarView followersRange, followingRange;
    private LinearLayout savedFiltersLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The target fragment must be set before the view is created, because its user is read
        // before any widget is built.
        user = list().getUser();
        View view = inflater.inflate(R.layout.frag_activity_filters, container, false);

        // A header starts a new option group and each following non-header item joins the last
        // group. profileFilters must therefore begin with a header; otherwise options.get(-1) has
        // no group to return.
        for (ActivityFilterItem item : ActivityFilters.profileFilters) {
            if (item.isHeader) {
                headers.add(item);
                options.add(new ArrayList<ActivityFilterItem>());
            } else {
                options.get(options.size() - 1).add(item);
            }
        }
        LinearLayout headersLayout = (LinearLayout) view.findViewById(R.id.filters_headers_layout);
        for (int h = 0; h < headers.size(); h++) {
            List<String> titles = new ArrayList<>();
            boolean[] checked = new boolean[options.get(h).size()];
            for (int i = 0; i < checked.length; i++) {
                titles.add(getString(options.get(h).get(i).title));
                // An option is checked only when it is the very object stored under its header's
                // title in the user's selection. The test compares identity, so only items taken
                // from the same table match.
                checked[i] = options.get(h).get(i) == user.getFilterSelection().get(headers.get(h).title);
            }
            TextView titleView = new TextView(headersLayout.getContext());
            // A header's title is a string resource id, and selection() uses the same int as the
            // map key.
            titleView.setText(headers.get(h).title);
            headersLayout.addView(titleView);
            // the selection holds one option a header
            MultiSelectSpinner spinner = new MultiSelectSpinner(headersLayout.getContext());
            spinner.setMaxSelectedItems(1);
            // so all options are checked only under a header with a single option
            spinner.setItems(titles, checked, titles.get(0), getString(R.string.filters_any));
            headersLayout.addView(spinner);
            headerSpinners.add(spinner);
        }

        // Header rows in sortFilters are skipped. Items whose reqKey is orderdir go to orderDirs,
        // and every other item goes to orderBys.
        for (ActivityFilterItem item : ActivityFilters.sortFilters) {
            if (!item.isHeader) {
                (item.reqKey.equals("orderdir") ? orderDirs : orderBys).add(item);
            }
        }
        // Each spinner starts on the item that matches the user's stored sort under its key.
        orderDirSpinner = sortSpinner(view, R.id.filters_sort_order_spinner, orderDirs, "orderdir");
        orderBySpinner = sortSpinner(view, R.id.filters_sort_by_spinner, orderBys, "orderby");

        // The range bounds are stored in the selection under these view ids, and step() maps them
        // back to slider positions.
        followersRange = range(view, R.id.filters_followers_range, R.id.followers_min, R.id.followers_max);
        followingRange = range(view, R.id.filters_following_range, R.id.following_min, R.id.following_max);

        view.findViewById(R.id.filters_apply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both maps are rebuilt from the widgets at the moment of the tap.
                user.setFilterSelection(selection());
                user.setSortSelection(sort());
                // While a saved filter is in use, the list receives request code 102; otherwise it
                // gets back the request code it set on this dialog.
                returnToList(list().useAppliedFilters ? 102 : getTargetRequestCode());
            }
        });
        view.findViewById(R.id.filters_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear takes the same return path as Apply, so the list reloads with the
                // defaults.
                user.resetFilters();
                returnToList(list().useAppliedFilters ? 102 : getTargetRequestCode());
            }
        });
        view.findViewById(R.id.filters_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment itself starts the activity, so the result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(new Intent(getActivity(), SaveFilterActivity.class), REQUEST_SAVE_FILTER);
            }
        });

        savedFiltersLayout = (LinearLayout) view.findViewById(R.id.filters_saved_layout);
        // The fetch is asynchronous and savedFiltersLayout must be assigned before it runs,
        // because the success callback fills that layout.
        user.fetchFilters(new SavedFiltersCallback());
        return view;
    }

    /**
     * The screen spans the width, so the range bars have room to slide.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The saved filter takes the name typed in SaveFilterActivity and the choices on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SAVE_FILTER && resultCode == Activity.RESULT_OK) {
            // Each chosen item adds its reqKey and reqVal. The sort items are added after the
            // selection, so a sort item sharing a reqKey with a filter would overwrite that
            // filter's value.
            HashMap<String, String> queryMap = new HashMap<>();
            List<ActivityFilterItem> items = new ArrayList<>(selection().values());
            items.addAll(sort().values());
            for (ActivityFilterItem item : items) {
                queryMap.put(item.reqKey, item.reqVal);
            }
            // The typed name is sent as filter_name beside the filter parameters. The server's
            // answer is a saved-filter list that refreshes the rows.
            queryMap.put("filter_name", data.getStringExtra(SaveFilterClickListener.EXTRA_FILTER_NAME));
            user.saveFilters(queryMap, new SavedFiltersCallback());
        }
    }

    private ActivityTwitterFragment list() {
        // Casts on every call. A missing target makes this return null, and the caller's next call
        // on it then fails.
        return (ActivityTwitterFragment) getTargetFragment();
    }

    private void returnToList(int requestCode) {
        // Calls the list's onActivityResult directly with no intent, instead of going through the
        // fragment result mechanism, then closes the dialog.
        list().onActivityResult(requestCode, Activity.RESULT_OK, null);
        dismiss();
    }

    private Spinner sortSpinner(View view, int id, List<ActivityFilterItem> items, String key) {
        List<String> titles = new ArrayList<>();
        // Stays at 0 when no item's reqVal matches the stored one; when several match, the last
        // one wins.
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            titles.add(getString(items.get(i).title));
            // The stored sort must hold an item under this key, or get(key).reqVal throws.
            if (items.get(i).reqVal.equals(user.getSortSelection().get(key).reqVal)) {
                selected = i;
            }
        }
        Spinner spinner = (Spinner) view.findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, titles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected);
        return spinner;
    }

    private UfFilterRangeSeekBarView range(View view, int id, int minKey, int maxKey) {
        UfFilterRangeSeekBarView range = (UfFilterRangeSeekBarView) view.findViewById(id);
        range.setValues(COUNT_STEPS);
        // A missing bound puts its thumb at the end of the bar: step 0 for the minimum, and step 7
        // (Integer.MAX_VALUE) for the maximum.
        range.getRangeSeekBar().setSelectedValues(step(minKey, 0), step(maxKey, COUNT_STEPS.length - 1));
        return range;
    }

    /**
     * The step of the selection's bound under this key, or the given step when there is none.
     */
    private int step(int key, int none) {
        // Example: a bound with reqVal "5000" returns step 3. A missing bound, or a value that is
        // not a step such as "2000", returns none.
        ActivityFilterItem bound = user.getFilterSelection().get(key);
        for (int i = 0; bound != null && i < COUNT_STEPS.length; i++) {
            if (String.valueOf(COUNT_STEPS[i]).equals(bound.reqVal)) {
                return i;
            }
        }
        return none;
    }

    /**
     * The chosen options by their header's title, and the range bounds by their keys.
     */
    private HashMap<Integer, ActivityFilterItem> selection() {
        // Header title resource ids and the range view ids share this Integer key space.
        HashMap<Integer, ActivityFilterItem> selection = new HashMap<>();
        for (int h = 0; h < headers.size(); h++) {
            boolean[] checked = headerSpinners.get(h).getSelected();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    // Each spinner allows one selection, so at most one option is stored per
                    // header. A header with nothing checked leaves no entry.
                    selection.put(headers.get(h).title, options.get(h).get(i));
                }
            }
        }
        putBounds(selection, followersRange, R.string.followers, R.id.followers_min, "followers_min", R.id.followers_max, "followers_max");
        putBounds(selection, followingRange, R.string.followings, R.id.following_min, "following_min", R.id.following_max, "following_max");
        return selection;
    }

    private static void putBounds(HashMap<Integer, ActivityFilterItem> selection, UfFilterRangeSeekBarView range,
                                  int title, int minKey, String minReqKey, int maxKey, String maxReqKey) {
        // A null value skips that bound, so only the bounds the range reports are stored.
        if (range.getMinValue() != null) {
            // The item's reqKey is the request parameter name, and its reqVal is the bound as
            // text; step() later matches that text against COUNT_STEPS.
            selection.put(minKey, new ActivityFilterItem(title, minReqKey, String.valueOf(range.getMinValue()), title));
        }
        if (range.getMaxValue() != null) {
            selection.put(maxKey, new ActivityFilterItem(title, maxReqKey, String.valueOf(range.getMaxValue()), title));
        }
    }

    private HashMap<String, ActivityFilterItem> sort() {
        HashMap<String, ActivityFilterItem> sort = new HashMap<>();
        // Each sort list must be non-empty so its spinner has a position to index.
        sort.put("orderdir", orderDirs.get(orderDirSpinner.getSelectedItemPosition()));
        sort.put("orderby", orderBys.get(orderBySpinner.getSelectedItemPosition()));
        return sort;
    }

    /**
     * Lists the saved filters that the server answers with, each with its use and delete buttons.
     */
    class SavedFiltersCallback implements Callback<UfTwitterUser.FiltersList> {
        @Override
        public void success(UfTwitterUser.FiltersList filtersList, Response response) {
            // An answer can arrive after the dialog has been dismissed. This check stops a
            // detached fragment from touching its context or layout.
            if (!isAdded()) {
                return;
            }
            // Every answer rebuilds all the rows, so after a fetch, save or delete the list
            // matches the server's latest reply.
            savedFiltersLayout.removeAllViews();
            for (final UfTwitterUser.Filters filters : filtersList.getSavedFilters()) {
                View row = LayoutInflater.from(savedFiltersLayout.getContext()).inflate(R.layout.item_saved_filter, savedFiltersLayout, false);
                ((TextView) row.findViewById(R.id.saved_filter_name_tv)).setText(filters.getFilterName());
                ((TextView) row.findViewById(R.id.saved_filter_description_tv)).setText(filters.getAppliedFilters(getContext()).trim());
                row.findViewById(R.id.saved_filter_apply_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the saved filter to the list and marks it in use. After that,
                        // Apply and clear answer with request code 102.
                        list().setFilters(filters);
                        list().useAppliedFilters = true;
                        returnToList(getTargetRequestCode());
                    }
                });
                row.findViewById(R.id.saved_filter_delete_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete answer is parsed as a saved-filter list and rebuilds the rows
                        // through a fresh callback, just like fetch and save.
                        user.deleteFilter(filters.getFilterMachineName(), new SavedFiltersCallback());
                    }
                });
                savedFiltersLayout.addView(row);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (isAdded()) {
                // The toast is shown only while the fragment is attached, since it needs the
                // context.
                Toast.makeText(getContext(), R.string.filters_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

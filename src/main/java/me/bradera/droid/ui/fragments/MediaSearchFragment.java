/*
 * Lets the user search the media library for photos and pick one. Tapping the go button sends the
 * trimmed query with the photos source, and the answer replaces the shared results list. The
 * adapter and the item click both read that list by position. Picking an item sets the original
 * image's URL as the activity's RESULT_OK data and finishes the activity.
 */
package me.bradera.droid.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.posts.MediaLibrarySearchResult;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.utils.ImageLoader;
import me.bradera.droid.utils.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Searches the media library for images. A chosen image's URL goes back to the caller as the
 * result (extra media_url).
 */
public class MediaSearchFragment extends Fragment {
    public static final String TAG = "MediaSearchFragment";
    public static final String EXTRA_MEDIA_URL = "media_url";
    /** The library's image source. */
    static final String SOURCE_TYPE = "photos";

    /**
     * Shared by the adapter and the click listener. It is changed only in the success callback,
     * where notifyDataSetChanged follows so the list redraws from the new contents.
     */
    private final List<MediaLibrarySearchResult.MediaLibrarySearchResultData> results = new ArrayList<>();
    private EditText queryView;
    private TextView emptyView;
    private ResultAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_media_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        queryView = view.findViewById(R.id.media_search_query);
        emptyView = view.findViewById(R.id.media_search_empty);
        ListView listView = view.findViewById(R.id.media_search_results);
        adapter = new ResultAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> choose(results.get(position)));
        view.findViewById(R.id.media_search_go).setOnClickListener(v -> search());
    }

    private void search() {
        String query = queryView.getText().toString().trim();
        // A blank query sends nothing and leaves the current results as they are.
        if (query.isEmpty()) {
            return;
        }
        UfRootUser.getUfRootUser().searchMediaLibrary(query, SOURCE_TYPE, new Callback<MediaLibrarySearchResult>() {
            @Override
            public void success(MediaLibrarySearchResult result, Response response) {
                // Skipped if the answer comes after the fragment was detached.
                if (!isAdded()) {
                    return;
                }
                results.clear();
                // A null data list counts as no results, so the empty note shows.
                if (result.getData() != null) {
                    results.addAll(result.getData());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.error(TAG, "search failed", error);
                // The failure is always logged. The empty note shows only while the fragment is
                // attached, and the previous rows stay in the list.
                if (isAdded()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void choose(MediaLibrarySearchResult.MediaLibrarySearchResultData item) {
        Activity activity = requireActivity();
        // Returns the original image, not the thumbnail shown in the row; the caller reads it
        // under EXTRA_MEDIA_URL.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_MEDIA_URL, item.getOriginalImage().getUrl()));
        activity.finish();
    }

    private class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list offers one; its text and thumbnail are bound
            // again below.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_result, parent, false);
            MediaLibrarySearchResult.MediaLibrarySearchResultData item = results.get(position);
            ((TextView) view.findViewById(R.id.media_attribution)).setText(item.getAttributionName());
            ImageLoader.loadImage(parent.getContext(), item.getThumbnail().getUrl(),
                    (ImageView) view.findViewById(R.id.media_thumb), R.drawable.default_image);
            return view;
        }
    }
}

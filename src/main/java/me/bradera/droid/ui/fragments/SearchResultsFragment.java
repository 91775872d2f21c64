/*
 * Searches start from the tag typed with the keyboard's search action: search resets the paging
 * state and calls loadPage. Later pages come from the endless-scroll listener calling loadPage
 * again. Each request sends the tag and, after the first page, the max_tag_id cursor from the
 * previous answer, then appends the returned media to the list the adapter reads. The listener's
 * loading flag keeps only one request in flight, and the listener is turned off when the server
 * returns no further cursor.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.InstagramMediaBean;
import me.bradera.droid.beans.InstagramSearchResponseBean;
import me.bradera.droid.beans.users.UfInstagramUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.ui.BaseActivity;
import me.bradera.droid.ui.widgets.BaseRecyclerView;
import me.bradera.droid.ui.widgets.EndlessLoadMoreListener;
import me.bradera.droid.ui.widgets.EndlessRecyclerView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Instagram media with a tag, searched through one Instagram account, newest first; the next page
 * starts at the server's next_max_tag_id.
 */
public class SearchResultsFragment extends Fragment {

    public static final String TAG = SearchResultsFragment.class.getSimpleName();

    /**
     * Looked up in onCreate from the user JSON stored in the arguments, and every search request
     * goes through this account.
     */
    private UfInstagramUser user;
    private final List<InstagramMediaBean> media = new ArrayList<>();
    private final MediaAdapter adapter = new MediaAdapter();
    private EditText tagEdit;
    private EndlessLoadMoreListener loadMoreListener;
    /**
     * The tag of the current search, which stays the same for all pages of that search.
     */
    private String tag;
    /**
     * The paging cursor: null for the first page, then the cursor from the last answer. When that
     * cursor is empty or null, scroll paging is turned off.
     */
    private String maxTagId;

    public static SearchResultsFragment newInstance(UfInstagramUser user) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString("uf_base_user", user.getUfIntentUser().toJson());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument holds the JSON written by newInstance, and findUser resolves it through the
        // root user.
        user = UfRootUser.getUfRootUser().findUser(getArguments().getString("uf_base_user"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_search_results, container, false);
        tagEdit = view.findViewById(R.id.search_tag_et);
        tagEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString().trim());
                return true;
            }
            return false;
        });
        EndlessRecyclerView list = view.findViewById(R.id.search_results_list);
        list.setAdapter(adapter);
        loadMoreListener = new EndlessLoadMoreListener(list.getLinearLayoutManager()) {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        };
        // Scroll-triggered loading starts switched off, because there is no tag to search for yet.
        loadMoreListener.disable();
        list.setOnLoadMoreListener(loadMoreListener);
        return view;
    }

    /**
     * Starts a new search from the first page.
     */
    void search(String query) {
        // Clearing the cursor and the list before loadPage makes the first request carry no
        // max_tag_id, and makes the new results replace the old ones instead of following them.
        tag = query;
        maxTagId = null;
        media.clear();
        adapter.notifyDataSetChanged();
        loadMoreListener.reset();
        loadPage();
    }

    private void loadPage() {
        // Stops a scroll event from starting a second request while one is pending. Both callbacks
        // clear the flag.
        if (loadMoreListener.isLoading()) {
            return;
        }
        // Set before the request is sent, so a further scroll in the meantime returns early above.
        loadMoreListener.setLoading(true);
        ((BaseActivity) getActivity()).showProgress(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", tag);
        // For example, the first page sends {tag=cats}, and after an answer with cursor X the next
        // sends {tag=cats, max_tag_id=X}.
        if (maxTagId != null) {
            params.put("max_tag_id", maxTagId);
        }
        user.getInstagramSearchResponse(params, new Callback<InstagramSearchResponseBean>() {
            @Override
            public void success(InstagramSearchResponseBean response, Response r) {
                // Cleared before the activity check so that paging is not left stuck when the
                // fragment has lost its activity.
                loadMoreListener.setLoading(false);
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).showProgress(false);
                if (response.getMedia() != null) {
                    // Appended rather than replaced, so each page adds older media below what is
                    // already shown.
                    media.addAll(response.getMedia());
                }
                // An empty or null cursor means there is no older media, so scroll loading is
                // switched off.
                maxTagId = response.getMaxTagId();
                if (TextUtils.isEmpty(maxTagId)) {
                    loadMoreListener.disable();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                // The cursor is left unchanged on failure, so the next load asks for the same page
                // again.
                loadMoreListener.setLoading(false);
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showProgress(false);
                    Toast.makeText(getActivity(), R.string.search_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the fragment's media list directly, and the fragment calls notifyDataSetChanged after
     * each change.
     */
    class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseRecyclerView.BaseViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_result, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            InstagramMediaBean item = media.get(position);
            ((TextView) holder.itemView.findViewById(R.id.media_link_tv)).setText(item.link);
            ((TextView) holder.itemView.findViewById(R.id.media_tags_tv))
                    .setText(item.tags == null ? "" : "#" + TextUtils.join(" #", item.tags));
        }

        @Override
        public int getItemCount() {
            return media.size();
        }
    }
}

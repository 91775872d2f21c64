/*
 * Lists the current group's tags for one status and lets the user move them between statuses. The
 * tabs set activityType. Each load captures that value and drops an answer that arrives after the
 * tab has changed, then refills the tags list that TagsAdapter reads. onResume loads on every
 * return, and both outcomes of updateTag load again. Row taps and the add button open
 * AddTagActivity, with the tag or with null.
 */
package me.bradera.droid.ui.tags;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.posts.SbTagList;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.callbacks.RetrofitCallback;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The organization's tags of one status, active or archived, chosen with the tabs. A tag opens
 * for editing; its row button archives or restores it.
 */
public class ManageTagsFragment extends Fragment {

    public static final String TAG = "ManageTagsFragment";

    /**
     * The status being shown. It picks the tab selected at creation, the status loadTags asks for,
     * the target in toggleArchived and each row's button label.
     */
    private SnChannels.TagActivityType activityType = SnChannels.TagActivityType.active;
    private final List<SbTagList.TagBean> tags = new ArrayList<>();
    private TagsAdapter adapter;
    private TextView emptyView;

    public static ManageTagsFragment newInstance() {
        return new ManageTagsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_manage_tags_layout, container, false);
        emptyView = view.findViewById(R.id.no_tags_tv);

        TabLayout tabs = view.findViewById(R.id.tag_tabs);
        // Tabs are added in enum order, so a tab's position is the one getByPosition maps back.
        // The matching tab is selected as it is added, before the listener exists, so no load
        // fires here and onResume makes the first one.
        for (SnChannels.TagActivityType type : SnChannels.TagActivityType.values()) {
            tabs.addTab(tabs.newTab().setText(type.getStringResId()), type == activityType);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                activityType = SnChannels.TagActivityType.getByPosition(tab.getPosition());
                loadTags();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the shown tab does nothing, because only onTabSelected loads.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.tags_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TagsAdapter();
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.add_tag_fab).setOnClickListener(
                v -> startActivity(AddTagActivity.newIntent(getContext(), null)));
        return view;
    }

    /**
     * Reloads on every return, so a tag added or edited in AddTagActivity shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTags();
    }

    private void loadTags() {
        Groups group = UfRootUser.getCurrentGroup();
        // With no current group nothing is requested, and the list keeps what it showed.
        if (group == null) {
            return;
        }
        // Captured before the request so the callbacks can compare it with activityType later.
        // Switching from active to archived mid-request makes the active answer fail that test.
        final SnChannels.TagActivityType type = activityType;
        group.getTags(type.getPosition(), new RetrofitCallback<SbTagList>(getContext()) {
            @Override
            public void success(SbTagList tagList, Response response) {
                // An answer for a tab that is no longer shown is dropped.
                if (!isAdded() || type != activityType) {
                    return;
                }
                tags.clear();
                // A null list or null data leaves the list empty and shows the no-tags text.
                if (tagList != null && tagList.getData() != null) {
                    tags.addAll(tagList.getData());
                }
                adapter.notifyDataSetChanged();
                // Set on every success because a failed load replaces it with the error text.
                emptyView.setText(R.string.no_tags);
                emptyView.setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                if (!isAdded() || type != activityType) {
                    return;
                }
                // A failure empties the list so no stale rows remain under the error text.
                tags.clear();
                adapter.notifyDataSetChanged();
                emptyView.setText(R.string.tags_loading_failed);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Moves a tag to the other status: an active one is archived, an archived one restored.
     */
    private void toggleArchived(SbTagList.TagBean tag) {
        Groups group = UfRootUser.getCurrentGroup();
        if (group == null) {
            return;
        }
        // The target is the other status of the shown tab: on the active tab the tag gets
        // archived's position, on any other tab active's. The bean is changed before the request
        // that sends it.
        tag.setStatus(activityType == SnChannels.TagActivityType.active
                ? SnChannels.TagActivityType.archived.getPosition()
                : SnChannels.TagActivityType.active.getPosition());
        group.updateTag(tag, new RetrofitCallback<Object>(getContext()) {
            @Override
            public void success(Object o, Response response) {
                // Both outcomes reload the shown tab, which replaces the locally changed bean with
                // the server's list. After a success the moved tag drops out of it.
                if (isAdded()) {
                    loadTags();
                }
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                if (isAdded()) {
                    loadTags();
                }
            }
        });
    }

    private class TagsAdapter extends RecyclerView.Adapter<TagHolder> {

        @NonNull
        @Override
        public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TagHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tag, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TagHolder holder, int position) {
            SbTagList.TagBean tag = tags.get(position);
            holder.name.setText(tag.getName());
            // A colour Color.parseColor cannot read, or any other RuntimeException here, leaves
            // the swatch transparent.
            try {
                holder.color.setBackgroundColor(Color.parseColor(tag.getColor()));
            } catch (RuntimeException e) {
                holder.color.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.archive.setText(activityType == SnChannels.TagActivityType.active
                    ? R.string.archive_tag : R.string.restore_tag);
            // Listeners are set on every bind because holders are recycled; each one captures the
            // tag of this position.
            holder.archive.setOnClickListener(v -> toggleArchived(tag));
            holder.itemView.setOnClickListener(
                    v -> startActivity(AddTagActivity.newIntent(getContext(), tag)));
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }

    private static class TagHolder extends RecyclerView.ViewHolder {
        final View color;
        final TextView name;
        final Button archive;

        TagHolder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.tag_color_view);
            name = itemView.findViewById(R.id.tag_name_tv);
            archive = itemView.findViewById(R.id.tag_archive_btn);
        }
    }
}

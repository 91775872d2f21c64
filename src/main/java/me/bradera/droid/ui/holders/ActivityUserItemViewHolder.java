/*
 * Binds one ActivityTwitterUser row and wires its buttons once, in the constructor. The listeners
 * read the model field, so they act on whatever the last bind supplied. The adapter must call
 * setUser, setActionListener and setActivityType before the first bind or tap, because bind and
 * the listeners use them. Each tap goes through perform, which notifies the listener, increments
 * the fragment's count for that action type, sends the action through the list's account, and
 * rebinds the row without waiting for the server.
 */
package me.bradera.droid.ui.holders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.UfAudienceUser;
import me.bradera.droid.beans.users.ActivityTwitterUser;
import me.bradera.droid.beans.users.UfTwitterUser;
import me.bradera.droid.common.ItemActionListener;
import me.bradera.droid.ui.UserProfileActivity;
import me.bradera.droid.ui.fragments.ActivityTwitterFragment;
import me.bradera.droid.ui.widgets.BaseRecyclerView;
import me.bradera.droid.utils.analytics.ActionCounter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A Twitter account in an audience list: its name, a date header, and its follow and block
 * actions, which go to the server through the list's account and are counted on the fragment.
 * A tap on the row opens the account's profile.
 */
public class ActivityUserItemViewHolder extends BaseRecyclerView.BaseViewHolder {

    private final Activity activity;
    private final ActivityTwitterFragment fragment;
    private final TextView headerView;
    private final TextView nameView;
    private final TextView screenNameView;
    private final TextView countsView;
    private final TextView primaryActionView;
    private final TextView blockView;
    /**
     * The account that sends the actions and whose profile screen opens on a tap; set by the
     * adapter.
     */
    private UfTwitterUser user;
    private ItemActionListener<UfTwitterUser.UserAction, ActivityTwitterUser> actionListener;
    /**
     * Decides which date the header shows.
     */
    private UfAudienceUser.ActivityType activityType;
    private ActivityTwitterUser model;

    public ActivityUserItemViewHolder(Activity activity, View itemView, ActivityTwitterFragment fragment) {
        super(itemView);
        this.activity = activity;
        this.fragment = fragment;
        headerView = itemView.findViewById(R.id.activity_user_date_header);
        nameView = itemView.findViewById(R.id.user_name_tv);
        screenNameView = itemView.findViewById(R.id.user_screen_name_tv);
        countsView = itemView.findViewById(R.id.user_counts_tv);
        primaryActionView = itemView.findViewById(R.id.user_primary_action);
        blockView = itemView.findViewById(R.id.user_block_action);
        primaryActionView.setOnClickListener(v -> {
            // following or fout counts as followed, and the kind of unfollow sent depends on which
            // flag is set.
            ActivityTwitterUser.Connections connections = model.getConnections();
            if (connections.following || connections.fout) {
                // Example: fout true with following false sends fout_destroy; following true sends
                // friendship_destroy whatever fout is; when both are false, friendship_create is
                // sent.
                perform(connections.fout && !connections.following ? UfTwitterUser.UserAction.fout_destroy
                        : UfTwitterUser.UserAction.friendship_destroy, ActionCounter.ActionType.unfollow);
            } else {
                perform(UfTwitterUser.UserAction.friendship_create, ActionCounter.ActionType.follow);
            }
        });
        blockView.setOnClickListener(v -> {
            // The blocked flag alone decides between unblock and block.
            if (model.getConnections().blocked) {
                perform(UfTwitterUser.UserAction.block_destroy, ActionCounter.ActionType.unblock);
            } else {
                perform(UfTwitterUser.UserAction.block_create, ActionCounter.ActionType.block);
            }
        });
        itemView.setOnClickListener(v -> {
            // The listener hears of the tap first; the profile then opens with both the list's
            // account and this row's model.
            actionListener.onItemClick(getAdapterPosition());
            activity.startActivity(UserProfileActivity.createIntent(activity, user, model));
        });
    }

    public void setUser(UfTwitterUser user) {
        this.user = user;
    }

    public void setActionListener(ItemActionListener<UfTwitterUser.UserAction, ActivityTwitterUser> actionListener) {
        this.actionListener = actionListener;
    }

    public void setActivityType(UfAudienceUser.ActivityType activityType) {
        this.activityType = activityType;
    }

    public void bind(ActivityTwitterUser model) {
        this.model = model;
        nameView.setText(model.getName());
        screenNameView.setText(model.getFormattedScreenName(activity));
        countsView.setText(activity.getString(R.string.format_activity_user_counts,
                model.followers_count, model.friends_count));
        // new_bradera rows show the unfollowed date, and every other activity type shows the
        // followed date.
        headerView.setText(activityType == UfAudienceUser.ActivityType.new_bradera
                ? model.getUnfollowedAt() : model.getFollowedAt());
        ActivityTwitterUser.Connections connections = model.getConnections();
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the action is
        // shown.
        primaryActionView.setVisibility(model.shouldShowPrimaryAction ? View.VISIBLE : View.INVISIBLE);
        // The label follows the same following-or-fout rule that the click handler uses.
        primaryActionView.setText(connections.following || connections.fout ? R.string.action_unfollow : R.string.action_follow);
        blockView.setText(connections.blocked ? R.string.action_unblock : R.string.action_block);
    }

    public void showHeader(boolean show) {
        // GONE removes the header's space from the row; the caller decides which rows show it.
        headerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Tells the listener, counts the action, and sends it; the account's graphs and the row's
     * connections change at once, and the listener puts them back if the server refuses.
     */
    private void perform(final UfTwitterUser.UserAction action, ActionCounter.ActionType actionType) {
        // Captures the model and position at the moment of the tap, so the failure callback
        // reports the tapped item even if the holder is rebound meanwhile.
        final ActivityTwitterUser item = model;
        final int position = getAdapterPosition();
        actionListener.onActionStarted(action, item, position);
        // A type with no entry yet counts as 0. For example, the first follow stores 1 and the
        // next stores 2.
        Integer count = fragment.actionCounts.get(actionType);
        fragment.actionCounts.put(actionType, count == null ? 1 : count + 1);
        user.performUserAction(action, item, new Callback<Object>() {
            // Success does nothing, so the state shown right after the tap stands.
            @Override
            public void success(Object o, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                // The listener gets the captured item and position, so it can put back that item's
                // state.
                actionListener.onActionFailed(action, item, position);
            }
        });
        // bind reads item's connections again, so any change made to them since the tap shows
        // before the server answers.
        bind(item);
    }
}

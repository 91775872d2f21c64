/*
 * Shows one Twitter user's profile, opened with two JSON extras: the account it was opened from
 * and the user to show. onCreate reads both through loadUserData and finishes at once if either is
 * missing. Otherwise it fills the header, the info blocks and the counts from activityUser, then
 * starts the timeline fetch, whose TimelineCallback hides the progress and hands up to 30 tweets
 * to TimelineAdapter. The banner is also loaded a second time as a bitmap, so BannerLoadCallback
 * and ProfilePaletteListener can tint the collapsing toolbar. The toolbar menu follows, unfollows,
 * blocks or unblocks the user through the account, and its titles are recomputed from the user's
 * connections.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.TweetBean;
import me.bradera.droid.beans.base.BaseActivityUser;
import me.bradera.droid.beans.users.ActivityTwitterUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.users.UfTwitterUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.utils.AppUtils;
import me.bradera.droid.utils.ImageLoader;
import me.bradera.droid.utils.NumberFormatter;
import me.bradera.droid.utils.StringUtils;

/**
 * The helpers are static nested classes that hold a reference to the activity and read its
 * package-level fields toolbar, timelineAdapter, collapsingToolbar, activityUser and
 * paletteListener.
 */
public class UserProfileActivity extends BaseActivity {

    Toolbar toolbar;
    TimelineAdapter timelineAdapter;
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Stays null until loadUserData parses the activity_user extra; the menu code checks for null
     * before using it.
     */
    ActivityTwitterUser activityUser = null;
    /**
     * Built once with the activity, so the Palette result of the banner bitmap always goes to this
     * one listener.
     */
    Palette.PaletteAsyncListener paletteListener = new ProfilePaletteListener(this);

    /**
     * The account the profile was opened from, as found by loadUserData.
     */
    private SnChannels currentUser = null;

    /**
     * The cast assumes the channel found is a UfTwitterUser; any other type throws
     * ClassCastException here.
     */
    private UfTwitterUser currentTwitterUser() {
        return (UfTwitterUser) currentUser;
    }

    /**
     * Returns false when there is no root user, when fromJson gives null, when no account is
     * found, or when either id is empty; onCreate then finishes.
     */
    private boolean loadUserData() {
        String baseUserJson = getIntent().getStringExtra("uf_base_user");
        String activityUserJson = getIntent().getStringExtra("activity_user");

        // Without a root user neither extra is parsed, so currentUser and activityUser stay null.
        if(UfRootUser.getUfRootUser() == null) {
            return false;
        }
        // The account comes from the root user's lookup by the JSON, not from parsing the extra
        // into a new object.
        currentUser = UfRootUser.getUfRootUser().findUser(baseUserJson);
        activityUser = ActivityTwitterUser.fromJson(activityUserJson);
        return activityUser != null && !activityUser.getIdStr().isEmpty() &&
                currentUser != null && !currentUser.getSnId().isEmpty();
    }

    /**
     * Progress is shown before the fetch starts; the result goes to TimelineCallback.
     */
    private void loadTimeline() {
        showProgress(true);
        // Fetches activityUser's timeline through the account; both outcomes of TimelineCallback
        // clear the progress shown above.
        currentTwitterUser().fetchTimeline(activityUser, null, new TimelineCallback(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_layout_v2);

        // The pre-draw listener registered below resumes this. That listener is only added when
        // AppUtils.isLollipopOrLater() is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();//to postpone shared element transition until the profile image is ready to draw
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_up);
        // The up arrow only finishes, which returns to whatever screen started this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener is registered before loadUserData runs, so it must cope with activityUser
        // still being null, which it checks.
        toolbar.setOnMenuItemClickListener(new ProfileMenuClickListener(this));

        AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);

        final ImageView profileImageView = findViewById(R.id.uf_user_profile_image);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        // The name profile_img must match the transition name set in the launching screen for the
        // shared element transition to pair the two views.
        if (AppUtils.isLollipopOrLater()) {
            profileImageView.setTransitionName("profile_img");
            profileImageView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Remove the listener so we only do this once.
                            profileImageView.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            // Start the postponed enter transition.
                            startPostponedEnterTransition();
                            // Returning true lets this first frame draw normally.
                            return true;
                        }
                    });
        }
            // This runs after the transition listener is set up. On failure the activity finishes
            // before any view is filled, because every step below reads activityUser.
            if (!loadUserData()) {
                finish();
                return;
            }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 marks the range as not yet read. It is read on the first callback, after layout
            // has set it, and then kept.
            private int scrollRange = -1;
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset goes from 0 when expanded down to -scrollRange when collapsed.
                // With a range of 400, an offset of -350 gives 50, which is under 100, so the
                // collapsed bar shows the screen name; at -250 the result is 150 and the toolbar
                // gets the screen name.
                if (scrollRange + verticalOffset < 100) {
                    collapsingToolbar.setTitle(activityUser.getScreenName());
                } else if (!android.text.TextUtils.equals(toolbar.getTitle(), activityUser.getScreenName())) {
                    // setting the same title again would lay the bar out (and call back) again
                    toolbar.setTitle(activityUser.getScreenName());
                }
            }
        });

        ImageView userBannerImageView = findViewById(R.id.user_profile_banner);
        ImageLoader.loadImage(this, activityUser.getProfileBannerUrl(), userBannerImageView, R.drawable.twitter_banner);

        ImageLoader.loadImage(this, activityUser.getProfileImageUrl(), profileImageView, R.drawable.user_profile_image_twitter_default);

        // The banner URL is loaded again as a bitmap only to get its colours: BannerLoadCallback
        // passes it to Palette, and ProfilePaletteListener applies the result to the toolbar
        // scrim.
        ImageLoader.loadBitmap(this, activityUser.getProfileBannerUrl(), new BannerLoadCallback(this), R.drawable.twitter_banner);

        TextView userNameTextView               = findViewById(R.id.user_name_tv);
        TextView userScreenNameTextView         = findViewById(R.id.user_screen_name_tv);

        userNameTextView.setText(activityUser.getName());
        userScreenNameTextView.setText(activityUser.getFormattedScreenName(this));

        View locationAndUrlBlock = findViewById(R.id.location_url_block);
        View locationBlock = findViewById(R.id.location_info_block);
        View urlBlock = findViewById(R.id.profile_url_info_block);

        TextView urlTextView = findViewById(R.id.profile_url);
        TextView locationTextView = findViewById(R.id.location_user);
        String loc = activityUser.getLocation();
        // There are four cases. Location and URL both show. A location without a URL hides only
        // the URL row. A URL without a location hides only the location row. Neither hides the
        // whole block. A blank location such as spaces counts as missing.
        if (loc != null && !StringUtils.isBlank(activityUser.getLocation())) {
            locationTextView.setText(activityUser.getLocation());
            if (!activityUser.hasUrl()) {
                urlBlock.setVisibility(View.GONE);
            } else {
                urlTextView.setText(activityUser.getUrl());
            }
        } else {
            if (!activityUser.hasUrl()) {
                locationAndUrlBlock.setVisibility(View.GONE);
            } else {
                locationBlock.setVisibility(View.GONE);
                urlTextView.setText(activityUser.getUrl());
            }
        }

        View descriptionBlock = findViewById(R.id.user_description_block);
        TextView userDescriptionTextView        = findViewById(R.id.user_description_tv);
        String description = activityUser.getDescription();
        // A description of only whitespace, such as two spaces, trims to length 0 and hides the
        // block, the same as null.
        if (description == null || description.trim().length() == 0) {
            descriptionBlock.setVisibility(View.GONE);
        } else {
            userDescriptionTextView.setText(description);
        }

        TextView followersCountTextView         = findViewById(R.id.user_followers_count_tv);
        TextView followingsCountTextView        = findViewById(R.id.user_followings_count_tv);
        TextView statusesCountTextView          = findViewById(R.id.user_tweets_count_tv);

        followingsCountTextView.setText(NumberFormatter.formatCount(activityUser.getFriendsCount()));
        followersCountTextView.setText(NumberFormatter.formatCount(activityUser.getFollowersCount()));
        statusesCountTextView.setText(NumberFormatter.formatCount(activityUser.getStatusesCount()));

        // Each badge uses GONE rather than INVISIBLE, so a hidden one leaves no gap in the layout.
        findViewById(R.id.user_followed_tv).setVisibility(activityUser.getConnections().followed ? View.VISIBLE : View.GONE);
        View protectedTextView = findViewById(R.id.user_protected_tv);
        View verifiedView = findViewById(R.id.user_verified_iv);
        verifiedView.setVisibility(activityUser.getVerified() ? View.VISIBLE : View.GONE);
        protectedTextView.setVisibility(activityUser.isProtected() ? View.VISIBLE : View.GONE);

        RecyclerView tweetsRecyclerView = findViewById(R.id.user_timeline_recycler_view);
        tweetsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        timelineAdapter = new TimelineAdapter();
        tweetsRecyclerView.setHasFixedSize(false);
        tweetsRecyclerView.setAdapter(timelineAdapter);
        // The fetch starts last, so the adapter is already attached when TimelineCallback calls
        // setTweets.
        loadTimeline();
    }


    /**
     * The toolbar is the action bar (BaseActivity), so its menu is built here; a tap on an item
     * goes to the toolbar's ProfileMenuClickListener.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.twitter_profile_frag_menu, menu);
        // activityUser is null only if loadUserData did not set it; the titles from the menu
        // resource then stay as they are.
        if (activityUser != null) {
            ProfileMenuClickListener.updateTitles(menu, activityUser.getConnections());
        }
        return true;
    }

    /**
     * Both extras are JSON strings that loadUserData reads back under the same keys; the account
     * is stored in its intent form and resolved later by findUser.
     */
    public static Intent createIntent(Context context, UfTwitterUser currentUser, BaseActivityUser user) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("uf_base_user", currentUser.getUfIntentUser().toJson());
        intent.putExtra("activity_user", user.toJson());
        return intent;
    }

    /**
     * Holds the tweets of the profile timeline; setTweets replaces the whole list at once.
     */
    class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TweetViewHolder> {
        List<TweetBean> tweets = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(UserProfileActivity.this);

    // keeps at most the first 30 tweets
    void setTweets(List<TweetBean> buffer) {
        tweets.clear();
        // With 45 tweets, subList(0, 30) keeps the first 30; with 12 it keeps all 12. addAll
        // copies the elements into the adapter's own list, so later changes to buffer are not
        // seen.
        tweets.addAll(buffer.subList(0, buffer.size() <= 30 ? buffer.size() : 30));
        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public TweetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent without being attached, so it gets the RecyclerView's
        // layout params, and the RecyclerView adds the row itself.
        View profileLayout = inflater.inflate(R.layout.item_tweet_layout, parent, false);
        return new TweetViewHolder(profileLayout);
    }

    @Override
    public void onBindViewHolder(TweetViewHolder holder, int position) {
        holder.bindTweet(tweets.get(position));

    }

    @Override
    public int getItemCount() {
        return tweets.size();
    }

    class TweetViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView userNameView;
        TextView screenNameView;
        TextView timeView;
        TextView textView;
        TextView likesView;
        TextView retweetsView;

        TweetViewHolder(View itemView) {
            super(itemView);
            userNameView = itemView.findViewById(R.id.user_name_tv);
            screenNameView = itemView.findViewById(R.id.user_screen_name_tv);
            timeView = itemView.findViewById(R.id.tweet_time_tv);
            textView = itemView.findViewById(R.id.tweet_text_tv);
            likesView = itemView.findViewById(R.id.likes_count_tv);
            retweetsView = itemView.findViewById(R.id.retweets_count_tv);
            avatarView = itemView.findViewById(R.id.user_profile_image);
        }

        /**
         * Every view of the row is set on each bind, so a recycled holder keeps no text from an
         * earlier tweet.
         */
        void bindTweet(TweetBean tweet) {
            userNameView.setText(tweet.getUser().getName());
            screenNameView.setText(tweet.getUser().getFormattedScreenName(UserProfileActivity.this));
            ImageLoader.loadImage(UserProfileActivity.this, tweet.getProfileImageUrl(), avatarView, R.drawable.user_profile_image_twitter_default);
            // The created time is multiplied by 1000L, treating it as seconds, to give the
            // milliseconds DateUtils needs. A tweet created 300 seconds ago reads as 5 minutes
            // ago, and nothing finer than minutes is shown.
            CharSequence time = DateUtils.getRelativeTimeSpanString(tweet.getCreatedTime() * 1000L, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE);
            timeView.setText(time);
            // replaceUrls runs before getText, so the text shown is the replaced text; it runs
            // again on each bind of the same bean.
            tweet.replaceUrls();
            textView.setText(tweet.getText());
            likesView.setText(NumberFormatter.formatCount(tweet.getFavoriteCount()));
            retweetsView.setText(NumberFormatter.formatCount(tweet.getRetweetCount()));

        }

    }

}

    /**
     * Colours the collapsed toolbar with the banner's dark vibrant colour.
     */
    static class ProfilePaletteListener implements Palette.PaletteAsyncListener {
        private final UserProfileActivity activity;

        ProfilePaletteListener(UserProfileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGenerated(Palette palette) {
            // No colour is applied when Palette gives nothing or the collapsing toolbar has not
            // been found yet.
            if (palette != null && activity.collapsingToolbar != null) {
                // getDarkVibrantColor returns the given default, the scrim colour resource, when
                // the banner has no dark vibrant swatch. The same colour is used for both the
                // collapsed bar and the status bar area.
                int color = palette.getDarkVibrantColor(activity.getResources().getColor(R.color.twitter_profile_scrim));
                activity.collapsingToolbar.setContentScrimColor(color);
                activity.collapsingToolbar.setStatusBarScrimColor(color);
            }
        }
    }

    /**
     * Hands the banner's bitmap to Palette for the toolbar's colours.
     */
    static class BannerLoadCallback extends com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap> {
        private final UserProfileActivity activity;

        BannerLoadCallback(UserProfileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResourceReady(android.graphics.Bitmap bitmap,
                                    com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
            // generate works in the background and then calls the activity's shared
            // paletteListener with the result.
            Palette.from(bitmap).generate(activity.paletteListener);
        }
    }

    /**
     * Shows the user's tweets.
     */
    static class TimelineCallback implements retrofit.Callback<List<TweetBean>> {
        private final UserProfileActivity activity;

        TimelineCallback(UserProfileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void success(List<TweetBean> tweets, retrofit.client.Response response) {
            // Both branches hide the progress that loadTimeline showed before doing anything else.
            activity.showProgress(false);
            activity.timelineAdapter.setTweets(tweets);
        }

        @Override
        public void failure(retrofit.RetrofitError error) {
            activity.showProgress(false);
            // On failure the adapter is left unchanged, so the list stays empty on a first load.
            android.widget.Toast.makeText(activity, R.string.timeline_load_failed, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows or unfollows, blocks or unblocks the user shown, through the account the profile was
     * opened from; the items' titles follow the user's connections.
     */
    static class ProfileMenuClickListener implements Toolbar.OnMenuItemClickListener {
        private final UserProfileActivity activity;

        ProfileMenuClickListener(UserProfileActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMenuItemClick(android.view.MenuItem item) {
            // The actions are sent through the account the profile was opened from.
            UfTwitterUser account = activity.currentTwitterUser();
            // the actions change the account's cached graphs, which the list screen loads
            if (activity.activityUser == null || account.getGraphs() == null) {
                return false;
            }
            ActivityTwitterUser.Connections connections = activity.activityUser.getConnections();
            UfTwitterUser.UserAction action;
            if (item.getItemId() == R.id.menu_profile_follow) {
                // A user marked as following, or with fout set, gets unfollowed; any other user
                // gets followed. updateTitles uses the same test to pick the title, so the title
                // and the action agree: following false and fout true shows unfollow and sends
                // friendship_destroy.
                action = connections.following || connections.fout ? UfTwitterUser.UserAction.friendship_destroy
                        : UfTwitterUser.UserAction.friendship_create;
            } else if (item.getItemId() == R.id.menu_profile_block) {
                action = connections.blocked ? UfTwitterUser.UserAction.block_destroy : UfTwitterUser.UserAction.block_create;
            } else {
                return false;
            }
            // Success does nothing here; only a failure is reported, as a short toast.
            account.performUserAction(action, activity.activityUser, new retrofit.Callback<Object>() {
                @Override
                public void success(Object o, retrofit.client.Response response) {
                }

                @Override
                public void failure(retrofit.RetrofitError error) {
                    android.widget.Toast.makeText(activity, R.string.profile_action_failed,
                            android.widget.Toast.LENGTH_SHORT).show();
                }
            });
            // The titles are recomputed right after the request is sent, without waiting for its
            // callback, from the connections the bean holds at that moment.
            updateTitles(activity.toolbar.getMenu(), activity.activityUser.getConnections());
            return true;
        }

        /**
         * onCreateOptionsMenu and the click path both call this, so both set the titles by the
         * same rule.
         */
        static void updateTitles(android.view.Menu menu, ActivityTwitterUser.Connections connections) {
            menu.findItem(R.id.menu_profile_follow).setTitle(connections.following || connections.fout ? R.string.action_unfollow : R.string.action_follow);
            menu.findItem(R.id.menu_profile_block).setTitle(connections.blocked ? R.string.action_unblock : R.string.action_block);
        }
    }
}

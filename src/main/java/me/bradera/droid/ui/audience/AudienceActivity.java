/*
 * Shows graphs for one of the current group's active Twitter channels. selectChannel picks a
 * channel by index, updates the header views and swaps an AccountGraphFragment into the container.
 * showGraph, also reached through AccountChangedEvent, swaps in a GraphFragment instead. The
 * selected channel's guid and index are written to the saved state, and groups must be loaded in
 * onCreate before any header update or selection reads it.
 */
package me.bradera.droid.ui.audience;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.users.UfTwitterUser;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.core.events.AccountChangedEvent;
import me.bradera.droid.ui.BaseActivity;
import me.bradera.droid.ui.PostActivity;
import me.bradera.droid.ui.fragments.GraphFragment;
import me.bradera.droid.utils.AppUtils;
import me.bradera.droid.utils.ImageLoader;
import me.bradera.droid.utils.Logger;

/**
 * Twitter audience screen. Its initialize only forwards to PostActivity, so every
 * create or new intent ends by leaving this screen.
 */
public class AudienceActivity extends BaseActivity implements GraphFragment.GraphCallback, AccountSelector.AccountSelectListener {

    private static final String TAG = "AudienceActivity";

    private UfTwitterUser selectedUser;
    private Fragment graphFragment;
    private Groups groups;



    /**
     * An index into the group's active Twitter channels; it is 0 until selectChannel sets it.
     */
    private int selectedIndex = 0;
    private boolean fromNewIntent = false;

    /**
     * Refreshes only an AccountGraphFragment that already has an account; instanceof also rules
     * out null. A GraphFragment placed by showGraph is never stored in graphFragment, so it is
     * left alone.
     */
    private void refreshFragment()
    {
        if (graphFragment != null && graphFragment instanceof AccountGraphFragment) {
            AccountGraphFragment accountGraphFragment = (AccountGraphFragment) graphFragment;
            if (accountGraphFragment.getAccount() != null) {
                accountGraphFragment.refreshGraph();
            }
        }
    }

    public static Intent createIntent(Context context, SnChannels account) {
        Intent intent = new Intent(context, me.bradera.droid.ui.audience.AudienceActivity.class);
        intent.putExtra("base_sn_account", account.getChannelGuid());
        return intent;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing instance of this screen in
     * the task; that instance then gets the intent through onNewIntent or is recreated, depending
     * on its launch mode.
     */
    public static Intent createNewTaskIntent(Context context, SnChannels account) {
        Intent intent = createIntent(context, account);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private TextView nameView;
    private TextView authTypeIconView;
    private ImageView avatarView;
    private ImageView initialsView;
    private View dropdownIndicator;

    @Override
    public BaseUser.UserType getUserType() {
        return BaseUser.UserType.twitter;
    }

    /**
     * With no selection, the header falls back to the audience title and hides the account
     * visuals. With one, the dropdown arrow becomes INVISIBLE, keeping its space, when there is
     * exactly one active Twitter channel, and shows for 0 or for 2 and more.
     */
    public void updateAccountView() {
        if (selectedUser == null) {
            nameView.setText(R.string.navdrawer_item_audience);
            avatarView.setVisibility(View.GONE);
            authTypeIconView.setVisibility(View.GONE);
            dropdownIndicator.setVisibility(View.GONE);
            initialsView.setVisibility(View.GONE);
        } else {
            nameView.setText(selectedUser.getAuthDisplayUserName());
            ImageLoader.loadImage(this, selectedUser.getAuthProfileImg(), avatarView, R.drawable.user_profile_image_twitter_default);
            authTypeIconView.setBackgroundResource(selectedUser.getAuthTypeCircularIconResId());
            authTypeIconView.setText(selectedUser.getAuthTypeTextResId());
            int profiles = groups.getActiveSnChannelsByType(BaseUser.UserType.twitter).size();
            dropdownIndicator.setVisibility(profiles == 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audience);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (AppUtils.isLollipopOrLater()) {
            overridePendingTransition(R.anim.view_fade_in, R.anim.view_fade_out);
        }


        nameView = findViewById(R.id.name_tv);
        avatarView = findViewById(R.id.uf_user_profile_image);
        initialsView = findViewById(R.id.initials_user_image);
        authTypeIconView = findViewById(R.id.uf_user_auth_type_icon);
        dropdownIndicator = findViewById(R.id.dropdown_indicator);
        // groups must be set before initialize and before any selection, since both index into it.
        groups = UfRootUser.getCurrentGroup();

        initialize(savedInstanceState);
    }

    public void onEventMainThread(AccountChangedEvent event) {
        // Only the selected account rebuilds its graph; with no selection, equals(null) is false
        // and the event is ignored.
        if (event.user.equals(selectedUser)) {
            showGraph(event.user);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromNewIntent = true;
        initialize(intent.getExtras());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        refreshFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved without a selection, so a restore finds neither key.
        if (selectedUser == null) {
            return;
        }
        outState.putString("base_sn_account", selectedUser.getChannelGuid());
        outState.putInt("selected_profile_index", selectedIndex);
    }

    public void loadData() {
        Logger.log(TAG, "loadData begins");
        Intent intent = new Intent(this, PostActivity.class);
        startActivity(intent);
        finish();
    }

    public void startDelayedLoad() {
        // Waits 115 ms on the inherited handler; DelayedLoadTask skips loading if the activity is
        // finishing by then.
        handler.postDelayed(new DelayedLoadTask(this), 115);
    }


    /**
     * The bundle is not read; the call goes straight to loadData.
     */
    public void initialize(Bundle savedInstanceState) {
        loadData();
    }

    @Override
    public void updateGraphs(UfTwitterUser account) {
        // Updates every graph of the selected account.
        selectedUser.updateAllGraphs();
    }

    @Override
    public void showGraph(UfTwitterUser account) {
        Logger.log(TAG, "initGraph begins");
        GraphFragment gf = GraphFragment.newInstance(account);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, gf, AccountGraphFragment.TAG);
        // commitAllowingStateLoss lets the swap happen even after the state was saved, where
        // commit would throw; a finishing activity gets no commit.
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
        Logger.log(TAG, "initGraph ends");
    }

    @Override
    public void selectChannel(int index) {
        // The index picks from the active Twitter channels; an index outside that list throws from
        // List.get.
        selectedUser = groups.getActiveSnChannelsByType(BaseUser.UserType.twitter).get(index).getUfTwitterUser();
        Logger.log(TAG, "selected account:"+selectedUser);
        selectedIndex = index;
        updateAccountView();
        graphFragment = AccountGraphFragment.newInstance(selectedUser);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, graphFragment, AccountGraphFragment.TAG);
        // A plain commit throws if it is called after onSaveInstanceState.
        ft.commit();
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Loads the screen's data after the delay that lets its transition end.
     */
    static class DelayedLoadTask implements Runnable {
        private final AudienceActivity activity;

        DelayedLoadTask(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The check is made when the task runs, because the activity may have finished during
            // the delay.
            if (!activity.isFinishing()) {
                activity.loadData();
            }
        }
    }
}

/*
 * Shows the signed-in user's connected social accounts as a grid and lets the user add a Twitter
 * or Instagram account from a floating menu. The instance is retained, so creation checks the app
 * version and synchronizes the root user only once, while each resume lists the accounts again,
 * reveals the dashboard with a circular animation and may ask for permissions at most once a day.
 * Adding Twitter goes through the Twitter sign-in, whose token registers a root user and lists the
 * grid again. Adding Instagram opens a connect screen, and an OK result from it starts a group
 * sync. The static nested listeners and callbacks hold the fragment and call back into its fields
 * and methods, and the callbacks check isActivityGone before touching the screen. progressDialog
 * is shared: it holds whichever dialog was opened last, and the callback of that flow dismisses
 * it.
 */
package me.bradera.droid.ui.fragments;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseUser.UserType;
import me.bradera.droid.beans.AppVersionResponseBean;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.io.ResponseCallback;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.CheckSubscriptionActivity;
import me.bradera.droid.ui.PreferencesActivity;
import me.bradera.droid.ui.ProgressBarActivity;
import me.bradera.droid.ui.fragments.dialogs.AccountsCallback;
import me.bradera.droid.ui.fragments.dialogs.LogoutDialogFragment;
import me.bradera.droid.ui.fragments.dialogs.RegisterDialogFragment;
import me.bradera.droid.ui.widgets.AutoFitRecyclerView;
import me.bradera.droid.utils.DeviceUtils;
import me.bradera.droid.utils.EmailValidator;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.StringUtils;
import me.bradera.droid.utils.analytics.AnalyticsLoginTracker;
import me.bradera.droid.utils.analytics.AnalyticsTracker;
import me.bradera.droid.utils.analytics.PermissionTracker;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccountsFragment extends Fragment implements AccountsCallback {
    public final static String TAG = AccountsFragment.class.getSimpleName();
    /**
     * Request code for the Instagram connect screen; onActivityResult acts only on this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_ADD_ACCOUNT = 1;

    AccountsAdapter adapter;
    private FloatingActionsMenu addMenu;
    View rootView;
    FragmentActivity activity;

    /**
     * Holds the progress dialog opened last, by the e-mail check or by the Twitter sign-in; the
     * matching callback, showFailure and onDestroy dismiss it.
     */
    Dialog progressDialog;
    /**
     * Set by the two add buttons just before startAddAccount reads it: true takes the Twitter
     * sign-in path, false the Instagram connect screen.
     */
    boolean useTwitter = false;

    private AutoFitRecyclerView recyclerView;

    int addMode;

    /**
     * Runs the Twitter authorization that startAddAccount starts; the outcome comes back to
     * twitterCallback.
     */
    public TwitterAuthClient twitterAuthClient = new TwitterAuthClient();

    private Callback<TwitterSession> twitterCallback = new TwitterLoginCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance survives configuration changes, so onCreate, with its version check
        // and first sync, runs once, while the view callbacks run again on each recreation.
        setRetainInstance(true);

        // Without a root user, neither the version check nor the sync runs here.
        if (UfRootUser.getUfRootUser() != null) {
            // check app update
            final int versionCode = DeviceUtils.getVersionCode(getActivity());
            // AppVersionCallback compares this installed version code with the server's critical
            // and current versions.
            UfRootUser.getUfRootUser().getAppVersion(new AppVersionCallback(this, getActivity(), versionCode));

            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // reload posts the reveal, so the view made invisible just below stays hidden until that
        // posted animation makes it visible again; rootView is already set, because
        // onActivityCreated runs before onResume.
        adapter.reload();

        rootView.setVisibility(View.INVISIBLE);

        // The dialog only explains; the system is asked for the permissions only when its OK
        // button reaches PermissionDialogCallback.
        if (shouldShowPermissionDialog()) {
            PermissionTracker.trackPermissionDialogShown();
            // cancelable(false) leaves the buttons as the only way to close the dialog, so either
            // answer stores the request time.
            final Dialog permissionDialog = new MaterialDialog.Builder(getActivity())
                    .title(R.string.permission_dialog_title)
                    .content(DeviceUtils.getPermissionDialogMessage(getActivity()))
                    .cancelable(false)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .neutralText(DeviceUtils.getPermissionDialogNote(getActivity()))
                    .content(Html.fromHtml(getString(R.string.permission_dialog_description)))
                    .callback(new PermissionDialogCallback(this))
                    .build();
            permissionDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field for the callbacks and for shouldShowPermissionDialog; with a retained
        // instance it is refreshed each time the view is created.
        activity = getActivity();

        View v = inflater.inflate(R.layout.frag_accounts_layout, container, false);
        recyclerView = (AutoFitRecyclerView) v.findViewById(R.id.uf_user_recycler_view);
        // The layout manager is set once per view: here on a fresh start, or in
        // onViewStateRestored when there is saved state; it is created with a span count of 0.
        if (savedInstanceState == null) {
            recyclerView.setManager(new StaggeredGridLayoutManager(0, StaggeredGridLayoutManager.VERTICAL));
        }

        // A new adapter for each view; it stays empty until reload fills it from the current group
        // on resume.
        adapter = new AccountsAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        addMenu = (FloatingActionsMenu) v.findViewById(R.id.add_accounts_fab);
        // Both add buttons lead to startAddAccount and differ only in the useTwitter flag they
        // set.
        v.findViewById(R.id.add_account_twitter_fab).setOnClickListener(new AddTwitterClickListener(this));
        v.findViewById(R.id.add_account_instagram_fab).setOnClickListener(new AddInstagramClickListener(this));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView belongs to the activity's layout, not to this fragment's, so it can only be
        // looked up once the activity's views exist.
        rootView = getActivity().findViewById(R.id.rootView);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            recyclerView.setManager(new StaggeredGridLayoutManager(0, StaggeredGridLayoutManager.VERTICAL));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the floating add menu so it is not left open when the screen comes back.
        addMenu.collapse();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.accounts_frag_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem buySubMenu = menu.findItem(R.id.menu_buy_subscription);
        MenuItem manageSubMenu = menu.findItem(R.id.menu_manage_subscription);
        if (buySubMenu == null || manageSubMenu == null) {
            // NPE防止
            return;
        }
        // Premium users see Manage and everyone else, including when there is no root user, sees
        // Buy; exactly one of the two is visible.
        if (UfRootUser.getUfRootUser() != null && UfRootUser.getUfRootUser().isPremium()) {
            buySubMenu.setVisible(false);
            manageSubMenu.setVisible(true);
        } else {
            buySubMenu.setVisible(true);
            manageSubMenu.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    public ProgressBarActivity getBaseActivity() {
        // The hosting activity must be a ProgressBarActivity, otherwise the cast throws
        // ClassCastException.
        return (ProgressBarActivity) getActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_preferences:
                intent = new Intent(getActivity(), PreferencesActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_buy_subscription:
            // Buying and managing a subscription open the same screen.
            case R.id.menu_manage_subscription:
                intent = new Intent(getActivity(), CheckSubscriptionActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_logout:
                final LogoutDialogFragment logoutDialogFragment = new LogoutDialogFragment();
                logoutDialogFragment.show(getActivity().getSupportFragmentManager(), LogoutDialogFragment.TAG);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void showRegisterDialog() {
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        final RegisterDialogFragment registerDialogFragment = new RegisterDialogFragment();
        ft.add(registerDialogFragment, RegisterDialogFragment.TAG);
        // commitAllowingStateLoss lets this run from a network callback after the activity has
        // saved its state, where commit would throw; the dialog may then be lost.
        ft.commitAllowingStateLoss();
    }

    public void verifyEmail(String userInput) {
        Logger.debug(TAG, "verifyEmail "+ userInput);
        // Invalid input sends no request and only shows a short snackbar.
        if (EmailValidator.isValid(userInput)) {
            AnalyticsTracker.trackEvent("Accounts Headers", "Verify Email API", null, 0L);

            // An indeterminate progress dialog that VerifyEmailCallback dismisses on success and
            // on failure.
            progressDialog = new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.email_verifying_txt))
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .build();
            progressDialog.show();

            // A root user must exist; the answer arrives in VerifyEmailCallback.
            UfRootUser.getUfRootUser().verifyEmail(userInput, new VerifyEmailCallback(this, getActivity()));
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.feedback_email_alert_txt, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * True when there is no activity, the activity is finishing or is being recreated for a
     * configuration change, or the fragment is being removed; callbacks use it to skip UI work for
     * a screen that is going away.
     */
    final boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing() ||
                getActivity().isChangingConfigurations() ||
                isRemoving();
    }

    /**
     * Builds a fresh root user carrying only the Twitter token and synchronizes it;
     * RegisterCallback then closes the progress dialog and lists the grid again.
     */
    final void registerUserWithToken(String token) {
        Logger.debug(TAG, "token = " + token);

        final boolean newUserFlg = UfRootUser.getUfRootUser() == null;
        Logger.debug(TAG, "newRegist newUserFlg:" + newUserFlg);

        UfRootUser user = new UfRootUser();
        user.setToken(token);
        user.synchronize(new RegisterCallback(this));
    }

    private void loadData() {
        Logger.debug(TAG, "ONLOAD DATA");
        // Skipped when the screen is going away, and skipped without a root user, so nothing is
        // synchronized before sign-in.
        if (!isActivityGone()) {
            getBaseActivity().setSupportProgressBarVisibility(true);
            if (UfRootUser.getUfRootUser() != null) {
                Logger.debug(TAG, "UPDATE REQUESTED");
                // The request runs asynchronously; SynchronizeCallback lists the grid again, may
                // start a group sync and may ask for an e-mail address.
                UfRootUser.getUfRootUser().synchronize(new SynchronizeCallback(this, activity, UserType.uf));
                getBaseActivity().setSupportProgressBarVisibility(false);
            }
        }
    }

    @Override
    public void startAddAccount(boolean isAddClicked) {
        // addMode is 1 for an explicit add-button click and 0 otherwise.
        addMode = 1;
        if (!isAddClicked) {
            addMode = 0;
        }

        // Twitter path: show a progress dialog, clear any current Twitter session, then authorize;
        // TwitterLoginCallback carries the flow on from there.
        if (useTwitter) {
            progressDialog = new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.loading))
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .build();
            progressDialog.show();
            AnalyticsLoginTracker.trackLogin(UserType.twitter);
            com.twitter.sdk.android.Twitter.logOut();
            twitterAuthClient.authorize(getActivity(), twitterCallback);
        } else {
            AnalyticsLoginTracker.trackLogin(UserType.instagram);
            // Instagram path: the connect screen reports back to onActivityResult under
            // REQUEST_ADD_ACCOUNT.
            startActivityForResult(ProfilesFragment.connectIntent(getActivity(), SnChannels.UserType.instagram,
                    "dashboard", null), REQUEST_ADD_ACCOUNT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled connect, or any other request code, leaves the grid as it is.
        if (requestCode == REQUEST_ADD_ACCOUNT && resultCode == Activity.RESULT_OK) {
            syncGroups();
        }
    }

    /**
     * Reloads the current org and member; GroupSyncFragment stores them and lists the grid again.
     */
    void syncGroups() {
        // GroupSyncFragment is added without a container under its TAG; commitAllowingStateLoss
        // lets this run from a network callback after state is saved.
        getParentFragmentManager().beginTransaction().add(new GroupSyncFragment(), GroupSyncFragment.TAG)
                .commitAllowingStateLoss();
    }

    final void showFailedUserInfo() {
        // Uses the activity field, which is set in onCreateView, so the view must have been
        // created first.
        Snackbar.make(activity.findViewById(android.R.id.content), R.string.failed_user_info, Snackbar.LENGTH_LONG).show();
    }

    /**
     * A request failed: its progress dialog closes and, while the screen is there, the failure
     * shows.
     */
    void showFailure() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!isActivityGone()) {
            showFailedUserInfo();
        }
    }

    private boolean shouldShowPermissionDialog() {
        // A stored time of 0 lets each missing permission count as one to ask for even when the
        // system offers no rationale.
        final long lastRequestTime = DeviceUtils.getLastPermissionRequestTime(activity);
        final int permAccount = ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS);
        final int permLoc = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        final int permStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<String> permsToRequest = new ArrayList<>();
        // A permission is asked for only when it is not granted and either the system would show a
        // rationale or the stored time is 0; otherwise a denied permission with no rationale is
        // left out.
        if (permAccount != PackageManager.PERMISSION_GRANTED &&
                (shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS) || lastRequestTime == 0)) {
            permsToRequest.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (permLoc != PackageManager.PERMISSION_GRANTED &&
                (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) || lastRequestTime == 0)) {
            permsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permStorage != PackageManager.PERMISSION_GRANTED &&
                (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) || lastRequestTime == 0)) {
            permsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Example for the check below: a request 10 hours ago gives 36,000,000 ms, less than
        // DAY_IN_MILLIS (86,400,000), so no dialog; a stored 0 leaves a difference far above a
        // day.
        Logger.debug(TAG, System.currentTimeMillis() + " " + lastRequestTime + " "
                + (System.currentTimeMillis() - lastRequestTime) + " 86400000");
        // ask again at most once a day
        return !permsToRequest.isEmpty() && (System.currentTimeMillis() - lastRequestTime) >= DateUtils.DAY_IN_MILLIS;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Logger.debug(TAG, "ON REQUEST PERMISSION RESULT " + requestCode);
        switch (requestCode) {
            // 1 is the request code that PermissionDialogCallback passes to requestPermissions.
            case 1: {
                // One denial is enough to open the app settings, and they open once, since the
                // loop stops at the first denial.
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Logger.debug(TAG, "PERMISSION DENIED..");
                        DeviceUtils.openAppSettings(getActivity());
                        break;
                    }
                }
                // Each permission's grant or denial is tracked on its own, whether or not the
                // settings were opened.
                for (int i = 0; i < permissions.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        PermissionTracker.trackPermissionGranted(permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        PermissionTracker.trackPermissionDenied(permissions[i]);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @TargetApi(21)
    final void revealView(View view, int centerX, int centerY, Animator.AnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        // Grows a circle from the given point, with a radius from 0 to the view's height, over 250
        // ms; createCircularReveal needs API 21, hence the annotation.
        Animator anim = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, view.getHeight());
        anim.setDuration(250);
        anim.addListener(listener);
        anim.start();
    }

    @Override
    public void onDestroy() {
        // Closes a progress dialog that is still showing so its window does not outlive the
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The grid of the current group's connected accounts.
     */
    static class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.AccountHolder> {
        private final AccountsFragment fragment;
        /**
         * Rebuilt on each reload from the current group's channels; it is empty when there is no
         * root user, no group or no channel list.
         */
        private final List<SnChannels> accounts = new ArrayList<>();

        AccountsAdapter(AccountsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Lists the accounts again and reveals the dashboard once the list is laid out.
         */
        void reload() {
            accounts.clear();
            // getCurrentGroup is asked only when a root user exists.
            Groups group = UfRootUser.getUfRootUser() == null ? null : UfRootUser.getCurrentGroup();
            if (group != null && group.getSnChannels() != null) {
                accounts.addAll(group.getSnChannels());
            }
            notifyDataSetChanged();
            // getView is null before onCreateView and after the view is destroyed; then no reveal
            // is posted.
            View view = fragment.getView();
            if (view != null) {
                // Posted so that the reveal runs after the current pass, once rootView has a
                // width; a center of width / 2 and 0 grows the circle from the top middle.
                view.post(() -> {
                    // Checked again because the posted code runs later, when the screen may
                    // already be gone.
                    if (!fragment.isActivityGone() && fragment.rootView != null) {
                        fragment.revealView(fragment.rootView, fragment.rootView.getWidth() / 2, 0,
                                new AnimatorListenerAdapter() { });
                    }
                });
            }
        }

        @Override
        public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AccountHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_account, parent, false));
        }

        @Override
        public void onBindViewHolder(AccountHolder holder, int position) {
            SnChannels account = accounts.get(position);
            holder.name.setText(account.getName());
            // The network label and the round icon both come from the channel itself.
            holder.network.setText(account.getSnType().getSNTypeText());
            holder.icon.setImageResource(account.getAuthTypeCircularIconResId());
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }

        static class AccountHolder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView network;
            final ImageView icon;

            AccountHolder(View view) {
                super(view);
                name = view.findViewById(R.id.account_name);
                network = view.findViewById(R.id.account_network);
                icon = view.findViewById(R.id.account_icon);
            }
        }
    }

    /**
     * Twitter sign-in: the session's token signs the user in.
     */
    static class TwitterLoginCallback extends Callback<TwitterSession> {
        private final AccountsFragment fragment;

        TwitterLoginCallback(AccountsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void success(TwitterSession session) {
            // The progress dialog opened in startAddAccount stays open until RegisterCallback or
            // showFailure closes it.
            fragment.registerUserWithToken(session.getAuthToken());
        }

        @Override
        public void failure(Exception exception) {
            Logger.error(TAG, "twitter login failed", exception);
            fragment.showFailure();
        }
    }

    /**
     * Below the critical version the app must be updated: a dialog that can't be dismissed leads
     * to the store. Below the current version an update is offered.
     */
    static class AppVersionCallback implements retrofit.Callback<AppVersionResponseBean> {
        private final AccountsFragment fragment;
        private final Activity activity;
        private final int versionCode;

        AppVersionCallback(AccountsFragment fragment, Activity activity, int versionCode) {
            this.fragment = fragment;
            this.activity = activity;
            this.versionCode = versionCode;
        }

        @Override
        public void success(AppVersionResponseBean bean, Response response) {
            AppVersionResponseBean.AppVersionResponseData version = bean.getData();
            // No data object, or a screen going away, shows no dialog.
            if (fragment.isActivityGone() || version == null) {
                return;
            }
            // Example: installed 40, last critical 42 and current 45 give a required update that
            // can't be cancelled; installed 43 gives an optional one; 45 or more returns below
            // with no dialog.
            boolean critical = versionCode < version.getLastCriticalVersion();
            if (!critical && versionCode >= version.getCurrentVersion()) {
                return;
            }
            new MaterialDialog.Builder(activity)
                    .title(critical ? R.string.update_required_title : R.string.update_available_title)
                    .content(version.getDescription() == null ? "" : version.getDescription())
                    .cancelable(!critical)
                    .positiveText(R.string.update)
                    .negativeText(critical ? R.string.exit : R.string.later)
                    .onPositive((dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName()))))
                    .onNegative((dialog, which) -> {
                        // Declining a required update closes the activity; declining an optional
                        // one only closes the dialog.
                        if (critical) {
                            activity.finish();
                        }
                    })
                    .show();
        }

        @Override
        public void failure(RetrofitError error) {
            // A failed check is only logged and the screen carries on without a dialog.
            Logger.error(TAG, "app version check failed", error);
        }
    }

    /**
     * OK asks for the permissions and records when they were asked for.
     */
    static class PermissionDialogCallback extends MaterialDialog.ButtonCallback {
        private final AccountsFragment fragment;

        PermissionDialogCallback(AccountsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPositive(MaterialDialog dialog) {
            // Both OK and Cancel store the time, so shouldShowPermissionDialog waits a day before
            // showing the dialog again.
            DeviceUtils.setLastPermissionRequestTime(fragment.activity, System.currentTimeMillis());
            // All three permissions are requested, including any already granted, under code 1,
            // which onRequestPermissionsResult handles.
            fragment.requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
            DeviceUtils.setLastPermissionRequestTime(fragment.activity, System.currentTimeMillis());
        }
    }

    static class AddTwitterClickListener implements View.OnClickListener {
        private final AccountsFragment fragment;

        AddTwitterClickListener(AccountsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.addMenu.collapse();
            // The flag has to be set before startAddAccount, which reads it to pick the path.
            fragment.useTwitter = true;
            fragment.startAddAccount(true);
        }
    }

    static class AddInstagramClickListener implements View.OnClickListener {
        private final AccountsFragment fragment;

        AddInstagramClickListener(AccountsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.addMenu.collapse();
            fragment.useTwitter = false;
            fragment.startAddAccount(true);
        }
    }

    /**
     * The answer to the e-mail registration: the address is checked by the mail the server sends.
     */
    static class VerifyEmailCallback extends ResponseCallback<Response> {
        private final AccountsFragment fragment;
        private final Activity activity;

        VerifyEmailCallback(AccountsFragment fragment, Activity activity) {
            this.fragment = fragment;
            this.activity = activity;
        }

        @Override
        public void success(Response result, Response response) {
            finish(R.string.email_verification_sent);
        }

        @Override
        public void failure(RetrofitError error) {
            finish(R.string.email_verification_failed);
        }

        /**
         * Shared end of both answers: the dialog always closes, and the message shows only while
         * the screen is there.
         */
        private void finish(int message) {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            if (!fragment.isActivityGone()) {
                Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The user signed in with a token: the accounts are listed again.
     */
    static class RegisterCallback implements retrofit.Callback<UfRootUser> {
        private final AccountsFragment fragment;

        RegisterCallback(AccountsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void success(UfRootUser user, Response response) {
            // Closes the dialog that the Twitter path of startAddAccount opened.
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            if (!fragment.isActivityGone()) {
                fragment.adapter.reload();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            fragment.showFailure();
        }
    }

    /**
     * The user was synchronized: the accounts are listed again (once the org is loaded, when none
     * is stored yet, as after a sign-in), and a user without an e-mail address is asked for one.
     */
    static class SynchronizeCallback implements retrofit.Callback<UfRootUser> {
        private final AccountsFragment fragment;
        private final Activity activity;
        private final UserType userType;

        SynchronizeCallback(AccountsFragment fragment, Activity activity, UserType userType) {
            this.fragment = fragment;
            this.activity = activity;
            this.userType = userType;
        }

        @Override
        public void success(UfRootUser user, Response response) {
            Logger.debug(TAG, "synchronized " + userType);
            // For a screen that is going away nothing happens, not even the e-mail prompt.
            if (fragment.isActivityGone()) {
                return;
            }
            fragment.adapter.reload();
            // Groups are synced only when no org details are stored yet.
            if (OrgDetail.getOrgDetails() == null) {
                fragment.syncGroups();
            }
            // A user whose address is blank is asked to register one.
            if (StringUtils.isBlank(user.getMail())) {
                fragment.showRegisterDialog();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (!fragment.isActivityGone()) {
                fragment.showFailedUserInfo();
            }
        }
    }
}

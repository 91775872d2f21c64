package me.bradera.droid.ui.fragments;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.m;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseUser.UserType;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.ui.CheckSubscriptionActivity;
import me.bradera.droid.ui.PreferencesActivity;
import me.bradera.droid.ui.ProgressBarActivity;
import me.bradera.droid.ui.WebViewLoginActivity;
import me.bradera.droid.ui.fragments.dialogs.AccountsCallback;
import me.bradera.droid.ui.fragments.dialogs.LogoutDialogFragment;
import me.bradera.droid.ui.fragments.dialogs.RegisterDialogFragment;
import me.bradera.droid.ui.widgets.AutoFitRecyclerView;
import me.bradera.droid.utils.DeviceUtils;
import me.bradera.droid.utils.DeviceUtils2;
import me.bradera.droid.utils.LocalizedValueFormatter;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.analytics.AnalyticsLoginTracker;
import me.bradera.droid.utils.analytics.AnalyticsTracker;
import me.bradera.droid.utils.analytics.PermissionTracker;

/**
 * Lists the signed-in accounts and starts adding Twitter or Instagram accounts. The instance is
 * retained across configuration changes, so fields outlive the views, which are rebuilt each time.
 */
public class AccountsFragment extends Fragment implements AccountsCallback {
    final static String TAG = AccountsFragment.class.getSimpleName();

    AccountsAdapter adapter;
    private FloatingActionsMenu addMenu;
    View rootView;
    FragmentActivity activity;

    Dialog progressDialog;
    boolean useTwitter = false;

    private AutoFitRecyclerView recyclerView;

    int addMode;

    public TwitterAuthClient twitterAuthClient = new TwitterAuthClient();

    private Callback<TwitterSession> twitterCallback = new TwitterLoginCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining keeps the adapter, the dialogs and twitterAuthClient across rotation. View
        // references are reassigned in onCreateView and onActivityCreated.
        setRetainInstance(true);

        // With no root user nothing is fetched: the version check and the sync only run once an
        // account is signed in.
        if (UfRootUser.getUfRootUser() != null) {
            // check app update
            final int versionCode = DeviceUtils2.getVersionCode(getActivity());
            UfRootUser.getUfRootUser().getAppVersion(new AppVersionCallback(this, getActivity(), versionCode));

            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // adapter is created in onCreateView, so the view must exist before onResume.
        adapter.reload();

        rootView.setVisibility(View.INVISIBLE);

        // This can run on every resume; shouldShowPermissionDialog limits it to once per 24 hours.
        if (shouldShowPermissionDialog()) {
            PermissionTracker.trackPermissionDialogShown();
            final Dialog permissionDialog = new m(getActivity())
                    .a(R.string.permission_dialog_title)
                    .b(DeviceUtils2.getPermissionDialogMessage(getActivity()))
                    .a(false)
                    .d(R.string.ok)
                    .h(R.string.cancel)
                    .g(DeviceUtils2.getPermissionDialogNote(getActivity()))
                    .b(Html.fromHtml(getString(R.string.permission_dialog_description)))
                    .a(new PermissionDialogCallback(this))
                    .b();
            permissionDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();

        View v = inflater.inflate(R.layout.frag_accounts_layout, container);
        recyclerView = (AutoFitRecyclerView) v.findViewById(R.id.uf_user_recycler_view);
        // On a fresh start the layout manager is set here. On restore it is set in
        // onViewStateRestored instead, after the saved view state has been applied.
        if (savedInstanceState == null) {
            recyclerView.setManager(new StaggeredGridLayoutManager(0, StaggeredGridLayoutManager.VERTICAL));
        }

        adapter = new AccountsAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        addMenu = (FloatingActionsMenu) v.findViewById(R.id.add_accounts_fab);
        v.findViewById(R.id.add_account_twitter_fab).setOnClickListener(new AddTwitterClickListener(this));
        v.findViewById(R.id.add_account_instagram_fab).setOnClickListener(new AddInstagramClickListener(this));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        addMenu.a();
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
        // If either item is absent from the menu, visibility is left as it is.
        if (buySubMenu == null || manageSubMenu == null) {
            // NPE防止
            return;
        }
        // A missing root user counts as non-premium, so the buy entry is shown.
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
        // commitAllowingStateLoss lets the dialog be added after state was saved. If the activity
        // is then recreated, the dialog is not restored.
        ft.commitAllowingStateLoss();
    }

    void verifyEmail2(String userInput) {
        Logger.debug(TAG, "verifyEmail "+ userInput);
        // An invalid address only shows a snackbar. No request is sent and progressDialog is left
        // untouched.
        if (LocalizedValueFormatter.isValidEmail(userInput)) {
            AnalyticsTracker.trackEvent("Accounts Headers", "Verify Email API", null, 0L);

            progressDialog = new m(getActivity())
                    .a(getString(R.string.email_verifying_txt))
                    .c(R.string.please_wait)
                    .a(true, 0)
                    .b();
            progressDialog.show();

            // Requires a signed-in root user, because getUfRootUser() is dereferenced here.
            UfRootUser.getUfRootUser().verifyEmail(userInput, new VerifyEmailCallback(this, getActivity()));
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.feedback_email_alert_txt, Snackbar.LENGTH_SHORT).b();
        }
    }

    /**
     * True whenever UI work must be skipped: there is no activity, it is finishing or being
     * recreated for a configuration change, or this fragment is being removed.
     */
    final boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing() ||
                getActivity().isChangingConfigurations() ||
                isRemoving();
    }

    final void registerUserWithToken(String token) {
        Logger.debug(TAG, "token = " + token);

        final boolean newUserFlg = UfRootUser.getUfRootUser() == null;
        Logger.debug(TAG, "newRegist newUserFlg:" + newUserFlg);

        // The new user carries only the token. RegisterCallback receives the synchronize result.
        UfRootUser user = new UfRootUser();
        user.setToken(token);
        user.synchronize(new RegisterCallback(this));
    }

    private void loadData() {
        Logger.debug(TAG, "ONLOAD DATA");
        if (!isActivityGone()) {
            getBaseActivity().setSupportProgressBarVisibility(true);
            if (UfRootUser.getUfRootUser() != null) {
                Logger.debug(TAG, "UPDATE REQUESTED");
                UfRootUser.getUfRootUser().synchronize(new SynchronizeCallback(this, activity, UserType.uf));
                // The bar is hidden as soon as the request is issued, not when its result arrives.
                getBaseActivity().setSupportProgressBarVisibility(false);
            }
        }
    }

    @Override
    public void startAddAccount(boolean isAddClicked) {
        // addMode is 1 for an explicit add-button click and 0 otherwise. It is passed on to the
        // Instagram login screen.
        addMode = 1;
        if (!isAddClicked) {
            addMode = 0;
        }

        // useTwitter starts false, so Instagram is the path taken unless it is set.
        if (useTwitter) {
            progressDialog = new m(getActivity())
                    .a(getString(R.string.loading))
                    .c(R.string.please_wait)
                    .a(true, 0)
                    .b();
            progressDialog.show();
            AnalyticsLoginTracker.trackLogin(UserType.twitter);
            com.twitter.sdk.android.a_2.e();
            twitterAuthClient.authorize(getActivity(), twitterCallback);
        } else {
            AnalyticsLoginTracker.trackLogin(UserType.instagram);
            startActivity(WebViewLoginActivity.createIntent(getActivity(), UserType.instagram, addMode, "Add Btn Account Added"));
        }
    }

    final void showFailedUserInfo() {
        Snackbar.make(activity.findViewById(android.R.id.content), R.string.failed_user_info, Snackbar.LENGTH_LONG).b();
    }

    private boolean shouldShowPermissionDialog() {
        final long lastRequestTime = DeviceUtils.getLastPermissionRequestTime(activity);
        // A permission is a candidate only if it is not granted and either the system would show a
        // rationale or no request was ever recorded (lastRequestTime 0).
        final int permAccount = android.support.v4.b.a_2.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS);
        final int permLoc = android.support.v4.b.a_2.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        final int permStorage = android.support.v4.b.a_2.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<String> permsToRequest = new ArrayList<>();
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
        Logger.debug(TAG, System.currentTimeMillis() + " " + lastRequestTime + " "
                + (System.currentTimeMillis() - lastRequestTime) + " 86400000");
        // ask again at most once a day
        return !permsToRequest.isEmpty() && (System.currentTimeMillis() - lastRequestTime) >= 86400000L;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Logger.debug(TAG, "ON REQUEST PERMISSION RESULT " + requestCode);
        switch (requestCode) {
            // Only request code 1 is handled; results for other codes are ignored.
            case 1: {
                // A single denial opens the app settings once. The break leaves only this loop, so
                // every result is still tracked below.
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Logger.debug(TAG, "PERMISSION DENIED..");
                        DeviceUtils.openAppSettings(getActivity());
                        break;
                    }
                }
                // permissions and grantResults are parallel arrays. If the request is interrupted
                // both are empty and nothing is tracked.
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

    /**
     * Circular reveal needs API 21, so callers must check the platform level. The view is made
     * visible first, and its radius grows from 0 to the view height over 250 ms around (centerX,
     * centerY).
     */
    @TargetApi(21)
    final void revealView(View view, int centerX, int centerY, Animator.AnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        Animator anim = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, view.getHeight());
        anim.setDuration(250);
        anim.addListener(listener);
        anim.start();
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog here keeps a login or verification dialog from outliving the
        // fragment's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}

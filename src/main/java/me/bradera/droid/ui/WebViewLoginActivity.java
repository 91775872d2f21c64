/*
 * Signs a user in, or adds or reauthenticates a social channel, by loading a server OAuth page in
 * a WebView and watching the URLs it moves to. onCreate reads the launch extras, builds the start
 * URL from the action type and any access token or auth code, clears cookies and loads the page
 * with extra headers. onPageStarted routes on the URL: a choose path opens ProfileChooserActivity,
 * a complete path hands its sessionId to handleSessionId, and dashboard or subscription links
 * close the screen. handleSessionId synchronizes the user, records analytics, saves the user and
 * finishes with RESULT_OK.
 */
package me.bradera.droid.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;

import retrofit.RetrofitError;
import retrofit.client.Response;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import me.bradera.droid.callbacks.RetrofitCallback;

import me.bradera.droid.storage.UserStore;

import me.bradera.droid.utils.AppUtils;
import me.bradera.droid.utils.LoginStateHelper;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.ToastUtils;
import me.bradera.droid.utils.Config;

import me.bradera.droid.utils.analytics.AddProfileTracker;
import me.bradera.droid.utils.analytics.Analytics;
import me.bradera.droid.utils.analytics.EventTracker;
import me.bradera.droid.utils.analytics.ReauthTracker;
import me.bradera.droid.utils.analytics.SignInTracker;

/**
 * Login user with Web View
 */
public class WebViewLoginActivity extends BaseActivity {
    public static final String TAG = "WebViewLoginActivity";
    private WebView webView = null;
    /**
     * Sent only with the first loadUrl call in onCreate; pages the WebView opens later do not get
     * these headers from this map.
     */
    private Map<String, String> extraHeaders = new HashMap<>();
    private SnChannels.UserType userType;
    private String actionType;
    /**
     * Read from the uf_follow_status extra, defaulting to 0, and written into the follow query
     * parameter of the default and add URLs.
     */
    private int followStatus;
    /**
     * Paths matched with contains() against every URL that starts loading, so they also match when
     * followed by a query string.
     */
    private String completePath;
    private String choosePath;
    private String subscriptionLink;
    private String dashboardLink;
    private String fbActionType;
    private String fbSource;
    /**
     * Set to true once a sessionId arrives so that onPageFinished stops hiding the waiting view;
     * only onCreate sets it back to false.
     */
    private boolean pending = false;
    private View waitingView;
    private View overlayView;

    private static Intent createLaunchIntent(Context context) {
        return new Intent(context, WebViewLoginActivity.class);
    }

    /**
     * The user type is stored as the mapped name, and onCreate turns it back with
     * UserType.valueOf, so the map value must be an enum constant name or onCreate throws
     * IllegalArgumentException. The empty action type matches no case in onCreate's switch, so the
     * default follow URL is built, although a non-null ssoLoginUrl replaces it anyway.
     */
    public static Intent newLoginIntent(Context context, SnChannels.UserType userType, String ssoLoginUrl) {
        Intent intent = createLaunchIntent(context);
        intent.putExtra("uf_user_type", SnChannels.UfUserTypeMap.get(userType));
        intent.putExtra("uf_action_type", "");
        intent.putExtra("fb_action_type", "Sign In");
        intent.putExtra("sso_login_url", ssoLoginUrl);
        return intent;
    }

    /**
     * Only these four types are sent to the profile chooser when the page reaches the choose path;
     * other types let that page load normally.
     */
    private boolean requiresOAuth() {
        return userType == SnChannels.UserType.facebook || userType == SnChannels.UserType.linkedin || userType == SnChannels.UserType.fb_ig || userType == SnChannels.UserType.gmb;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by openProfileChooser, so the chooser's result code is
        // passed straight back to this activity's caller and this screen closes.
        if (requestCode == 1001) {
            setResult(resultCode);
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate begins");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_layout);
        webView = findViewById(R.id.webview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pending = false;

        // Left null when the extra is missing; the add and reauthenticate branches below then
        // throw on userType calls.
        String userTypeName = getIntent().getStringExtra("uf_user_type");
        if (userTypeName != null) {
            userType = SnChannels.UserType.valueOf(userTypeName);
        }
        String ssoLoginUrl = getIntent().getStringExtra("sso_login_url");
        followStatus = getIntent().getIntExtra("uf_follow_status", 0);
        String channelId = getIntent().getStringExtra("channel_guid");
        String authCode = getIntent().getStringExtra("auth_code");
        String accessToken = getIntent().getStringExtra("access_token");
        actionType = getIntent().getStringExtra("uf_action_type");
        fbActionType = getIntent().getStringExtra("fb_action_type");
        fbSource = getIntent().getStringExtra("fb_source");

        TextView instagramAttentionTextView = findViewById(R.id.instagram_attention_tv);
        instagramAttentionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        instagramAttentionTextView.setText(Html.fromHtml(getString(R.string.instagram_error_attention)));


        // Default start URL, e.g. type linkedin with follow 0 gives
        // <host>/1/linkedin/oauth?follow=0; the cases below may replace it.
        String url = String.format(Locale.US, "%s/1/%s/oauth?follow=%d", Config.host("https://audience.service.example"), userTypeName, followStatus);
        // A switch on a String throws NullPointerException when actionType is null, so callers
        // must always set uf_action_type; values matching no case keep the default URL.
        switch (actionType) {
            case "Signup Btn Account Added":
            case "Login Btn Account Added":
                // A Facebook access token already in hand is sent in place of follow, so the
                // server can finish without a provider login page.
                if (userType.isFacebook() && accessToken != null) {
                    url = String.format(Locale.US, "%s/1/%s/oauth?accessToken=%s", Config.host("https://audience.service.example"), userTypeName, accessToken);
                }
                break;
            case "Add Btn Account Added":
                if (userType.isGMB() && authCode != null) {
                    // Add URLs need the current organization and group; the GMB auth code is
                    // checked first, then a Facebook or Instagram Business access token, else the
                    // follow flag.
                    url = String.format(Locale.US, "%s/1/o/%s/group/%s/sn_channels/%s/add?code=%s", Config.host("https://audience.service.example"),UfRootUser.getCurrentOrganizationId() , UfRootUser.getCurrentGroup().getId(), userType, authCode);
                }
                else if ((userType.isFacebook() || userType.isIGBusiness()) && accessToken != null) {
                    url = String.format(Locale.US, "%s/1/o/%s/group/%s/sn_channels/%s/add?accessToken=%s", Config.host("https://audience.service.example"),UfRootUser.getCurrentOrganizationId() , UfRootUser.getCurrentGroup().getId(), userType, accessToken);
                } else {
                    url = String.format(Locale.US, "%s/1/o/%s/group/%s/sn_channels/%s/add?follow=%d", Config.host("https://audience.service.example"), UfRootUser.getCurrentOrganizationId(), UfRootUser.getCurrentGroup().getId(), userTypeName, followStatus);
                }
                break;
            case "Reauthenticate Account":
                if (userType.isGMB() && authCode != null) {
                    // Reauthenticate URLs name the existing channel by channel_guid rather than by
                    // user type.
                    url = String.format(Locale.US, "%s/1/o/%s/group/%s/sn_channels/%s/reauthenticate?code=%s", Config.host("https://audience.service.example"), UfRootUser.getCurrentOrganizationId() , UfRootUser.getCurrentGroup().getId(), channelId, authCode);
                }
                else if ((userType.isFacebook() || userType.isIGBusiness()) && accessToken != null) {
                    url = String.format(Locale.US, "%s/1/o/%s/group/%s/sn_channels/%s/reauthenticate?accessToken=%s", Config.host("https://audience.service.example"), UfRootUser.getCurrentOrganizationId() , UfRootUser.getCurrentGroup().getId(), channelId, accessToken);
                } else {
                    url = String.format(Locale.US, "%s/1/o/%s/group/%s/sn_channels/%s/reauthenticate", Config.host("https://audience.service.example"), UfRootUser.getCurrentOrganizationId() , UfRootUser.getCurrentGroup().getId(), channelId);
                }
                break;
        }

        waitingView = findViewById(R.id.waiting_view);
        completePath = "/oauth/complete";
        choosePath = "/oauth/choose";
        dashboardLink = String.format("%s://dashboard", getString(R.string.magic_link_url));
        subscriptionLink = String.format("%s://subscription", getString(R.string.magic_link_url));
        Analytics.trackScreen(getString(R.string.login_activity_screen_name) + "/" + userTypeName);

        // Clearing all cookies makes each login start without an earlier provider or server
        // session.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        if (AppUtils.isLollipopOrLater()) {
            // Third-party cookies are allowed on Lollipop and later because the OAuth pages may
            // set cookies for other domains.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        overlayView = findViewById(R.id.webview_overlay);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.log(TAG, "onPageStarted started url:" + url);
                super.onPageStarted(view, url, favicon);
                showProgress(true);
                overlayView.setVisibility(View.VISIBLE);
                Logger.log(TAG, "onPageStarted ended url:" + url);

                // The choose check runs before the complete check, so a URL holding both paths
                // goes to the chooser; loading stops so the page is never shown.
                if (requiresOAuth() && url.contains(choosePath)) {
                    webView.setVisibility(View.INVISIBLE);
                    webView.stopLoading();
                    openProfileChooser();

                } else if (url.contains(completePath)) {
                    webView.setVisibility(View.INVISIBLE);
                    Uri uri = Uri.parse(url);
                    // getQueryParameter returns null when sessionId is absent, and that null is
                    // passed on unchanged.
                    String sessionId = uri.getQueryParameter("sessionId");
                    handleSessionId(sessionId);
                    webView.stopLoading();

                } else if (url.contains(dashboardLink)) {
                    webView.setVisibility(View.INVISIBLE);
                    webView.stopLoading();
                    setResult(RESULT_CANCELED);
                    finish();
                } else if (url.contains(subscriptionLink)) {
                    finish();
                    startActivity(CheckSubscriptionActivity.newIntent(WebViewLoginActivity.this, "add_account"));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.log(TAG, "onPageFinished started url:" + url);
                super.onPageFinished(view, url);
                // The overlay shown in onPageStarted is always hidden here, but the waiting view
                // stays up while a session sync is pending.
                overlayView.setVisibility(View.GONE);
                Logger.log(TAG, "flag: " + pending);
                if (!pending) {
                    waitingView.setVisibility(View.GONE);
                }
                showProgress(false);
                Logger.log(TAG, "onPageFinished ended url:" + url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                Logger.log(TAG, "onReceivedSslError");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.log(TAG, "onReceivedError errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            }
        });

        if (UfRootUser.getUfRootUser() != null) {
            extraHeaders.put("UF-TOKEN", UfRootUser.getUfRootUser().getToken());
        }
        extraHeaders.put("sb-mobile-app", "true");

        // A given SSO URL replaces the URL built above, whatever the action type.
        if (ssoLoginUrl != null) {
            webView.loadUrl(ssoLoginUrl, extraHeaders);
        } else {
            webView.loadUrl(url, extraHeaders);
        }

        //Show instagram user instructions
        if ("instagram".equals(userTypeName)) {
            View btnIssue = findViewById(R.id.login_instagram_issue_btn);
            btnIssue.setVisibility(View.VISIBLE);
            instagramAttentionTextView.setVisibility(View.VISIBLE);
            btnIssue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WebViewLoginActivity.this, InstagramErrorActivity.class));

                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up always goes to AccountsActivity; when it would belong to another task, a new
                // back stack is built with its parents and this screen finishes.
                Intent upIntent = new Intent(this, AccountsActivity.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                    finish();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a new UfRootUser holding only the session token and asks the server for the full
     * user; the waiting view stays visible until the callback runs.
     */
    public void handleSessionId(String token) {
        Logger.log(TAG, "token received");
        Logger.log(TAG, "newRegist newUserFlg:" + (UfRootUser.getUfRootUser() == null));
        UfRootUser user = new UfRootUser();
        user.setToken(token);
        waitingView.setVisibility(View.VISIBLE);

        pending = true;
        user.synchronize(new RetrofitCallback<UfRootUser>(this) {
            @Override
            public void onFailure(RetrofitError retrofitError) {
                Logger.log(TAG, "onFailure : " + retrofitError.toString());
                waitingView.setVisibility(View.GONE);
                final Toast toast = ToastUtils.show(WebViewLoginActivity.this, R.string.failed_user_info, android.R.drawable.ic_dialog_alert);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }

            @Override
            public void success(UfRootUser syncedUser, Response response) {
                // A switch on a null fbActionType throws; unknown values skip these trackers but
                // still reach trackAccountAdded below.
                switch (fbActionType) {
                    case "Sign In":
                    case "Sign Up":
                        // Sign In and Sign Up pass the type name as a String, while the other
                        // trackers take the enum itself.
                        SignInTracker.track(fbActionType, userType.name());
                        break;

                    case "Add Profile":
                        AddProfileTracker.track(fbActionType, userType);
                        break;

                    case "Reauthenticate Profile":
                        ReauthTracker.track(fbSource, userType);
                        break;
                }

                EventTracker.trackAccountAdded(userType, actionType, followStatus);
                // The user is marked logged in and saved before RESULT_OK is set, so the caller
                // can read the stored user as soon as it gets the result.
                LoginStateHelper.markLoggedIn(WebViewLoginActivity.this);
                UserStore.saveUser(WebViewLoginActivity.this, syncedUser);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The chooser gets the same user, action and analytics values, and its result comes back
     * through onActivityResult under request code 1001.
     */
    public void openProfileChooser() {
        startActivityForResult(
                ProfileChooserActivity.newIntent(this, userType, actionType, fbActionType, fbSource),
                1001
        );
    }
}

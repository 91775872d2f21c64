/*
 * Holds the signed-in account as a process-wide singleton and builds the Retrofit services the app
 * uses to reach its backends. The account is stored as JSON in default shared preferences.
 * getUfRootUser loads the stored user, migrating it from an older preferences file if needed.
 * store and synchronize write the user back, and removeUfRootUser wipes it together with the
 * cached org, group and member. The current org id, group and member sit in static fields mirrored
 * by LoginStateHelper, and request interceptors read the token and org id to add the UF-TOKEN
 * header and path parameters. Nested classes carry a channel's type and id as JSON for intents and
 * shortcuts.
 */
package me.bradera.droid.beans.users;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.squareup.okhttp.OkHttpClient;

import me.bradera.droid.serialization.Injection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.bradera.droid.R;
import me.bradera.droid.UfApp;
import me.bradera.droid.api.SbEngageApiService;
import me.bradera.droid.api.SbPostApiService;
import me.bradera.droid.api.UfAccountsApiService;
import me.bradera.droid.api.UfAudienceApiService;
import me.bradera.droid.api.UfInsightsApiService;
import me.bradera.droid.api.UfRootUserApiService;
import me.bradera.droid.beans.AppVersionResponseBean;
import me.bradera.droid.beans.AudienceShutdownMessageDataBean;
import me.bradera.droid.beans.LimitsBean;
import me.bradera.droid.beans.NotificationStatusResponseBean;
import me.bradera.droid.beans.SbLinkScrapperBean;
import me.bradera.droid.beans.SkuBeanV4;
import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.BaseUfRootUser;
import me.bradera.droid.beans.base.ProfileChooserResponseBean;
import me.bradera.droid.beans.graphs.BaseUfUserGraph;
import me.bradera.droid.beans.posts.MediaLibrarySearchResult;
import me.bradera.droid.beans.posts.SbMediaUploadCredentials;
import me.bradera.droid.beans.posts.SbTimezone;
import me.bradera.droid.beans.v1.CurrentMember;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.beans.v1.OrgMember;
import me.bradera.droid.beans.v1.Orgs;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.io.events.SessionEvent;
import me.bradera.droid.io.services.RegistrationIntentService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedFile;

import androidx.core.app.JobIntentService;

import me.bradera.droid.utils.Config;
import me.bradera.droid.utils.CrashReporter;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.LoginStateHelper;
import me.bradera.droid.utils.StringUtils;
import me.bradera.droid.utils.ApiUtils;
import me.bradera.droid.utils.JsonUtils;

import me.bradera.droid.utils.analytics.Analytics;
import me.bradera.droid.utils.analytics.AnalyticsTracker;

import me.bradera.droid.io.ResponseCallback;

public class UfRootUser extends BaseBean {

    /**
     * Preference key for the user's JSON, both in the default preferences and in the older
     * preferences file.
     */
    private static final String KEY_UF_ROOT_USER = "uf_root_user";

    @Deprecated
    private static final String PREFS_UF_ROOT_USER = KEY_UF_ROOT_USER;

    private static final String TAG = UfRootUser.class.getSimpleName();
    /**
     * Shared HTTP client; every adapter built in this class sets it, so all calls get the timeouts
     * set below.
     */
    public static OkClient sOk;
    /**
     * Static caches of the current group, member and org id, mirrored in LoginStateHelper so they
     * survive a restart; all three are reset by removeUfRootUser.
     */
    private static Groups mCurrentGroup;
    private static OrgMember mCurrentMember;
    private static String mCurrentOrgId;
    /**
     * Process-wide instance; getUfRootUser fills it lazily, saveUser replaces it and
     * removeUfRootUser clears it.
     */
    private static UfRootUser sUfRootUser;
    /**
     * In-memory caches keyed by a channel's sn id and shared by every instance; removeUfRootUser
     * does not clear them.
     */
    private static final Map<String, BaseUfUserGraph> sUserGraphs = new HashMap<>();
    private static final Map<String, LimitsBean> sUserLimits = new HashMap<>();

    static {
        // Connect and read each time out after 15 seconds.
        OkHttpClient ok = new OkHttpClient();
        ok.setConnectTimeout(15, TimeUnit.SECONDS);
        ok.setReadTimeout(15, TimeUnit.SECONDS);
        sOk = new OkClient(ok);
    }

    /**
     * Service fields start null and most getters build their service on first use and then reuse
     * it, so values captured at build time, such as an org id, stay fixed until the field is
     * cleared.
     */
    @Injection.Api
    private UfRootUserApiService mApiService;
    @Injection.Api
    private UfAudienceApiService mAudienceApiService;
    @Injection.Api
    @Deprecated
    private UfAccountsApiService mAccountsApiService;
    @Injection.Api
    private UfAccountsApiService mNewAccountsApiService;
    @Injection.Api
    private SbPostApiService mPostApiService;
    @Injection.Api
    private SbPostApiService mNotificationApiService;
    @Injection.Api
    private SbEngageApiService mEngageApiService;
    @Injection.Api
    private UfInsightsApiService mInsightsApiService;
    private String id; // uuid
    private String mail;
    private String firstName;
    private String lastName;
    private String token;
    private Long uid; // id
    private boolean verified;
    private List<Orgs> orgs;

    /**
     * Parsing goes through BaseBean.fromJson; the JSONObject overload below just serializes to a
     * string first.
     */
    public static UfRootUser fromJson(String json) {
        return BaseBean.fromJson(json, UfRootUser.class);
    }

    public static UfRootUser fromJson(JSONObject json) {
        return fromJson(json.toString());
    }

    /**
     * Endpoint comes from Config.host; the interceptor adds the token and, when given, the
     * uf_auth_id path parameter.
     */
    private RestAdapter.Builder getAccountsRestAdapterBuilder(final String ufAuthId) {
        return new RestAdapter.Builder().setEndpoint(Config.host("https://api-accounts.service.example")).setRequestInterceptor(getRequestInterceptor(ufAuthId));
    }

    /**
     * The token is read from this instance on every request, not when the interceptor is made;
     * with a null org id no uf_org_id path parameter is set, which is how
     * getNewAccountsRestAdapter uses it.
     */
    private RequestInterceptor getAudienceRequestInterceptor(final String ufOrgId) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                ApiUtils.addDefaultHeaders(request);
                request.addHeader("UF-TOKEN", getToken());
                if (ufOrgId != null) {
                    request.addPathParam("uf_org_id", ufOrgId);
                }
            }
        };
    }

    private RestAdapter.Builder getAudienceRestAdapterBuilder(final String ufOrgId) {
        return new RestAdapter.Builder().setEndpoint(Config.host("https://audience.service.example")).setRequestInterceptor(getAudienceRequestInterceptor(ufOrgId));
    }

    /**
     * Resolves the current group lazily from the org details. With no stored id it takes the first
     * group and saves its id; otherwise it looks the stored id up. A null result is not cached, so
     * the next call retries.
     */
    public static Groups getCurrentGroup() {
        if (mCurrentGroup == null) {
            String storedGroupId = LoginStateHelper.getCurrentGroupId();
            // Choose the first item if nothing is stored
            if (storedGroupId == null && OrgDetail.getOrgDetails() != null && OrgDetail
              .getOrgDetails().getAllGroups().size() != 0) {
                mCurrentGroup = OrgDetail.getOrgDetails().getAllGroups().get(0);
                LoginStateHelper.setCurrentGroupId(mCurrentGroup.getId());
            } else {
                // Unknown ids or missing org details leave the group null.
                if (OrgDetail.getOrgDetails() != null) {
                    mCurrentGroup = OrgDetail.getOrgDetails().findGroup(storedGroupId);
                }
            }
        }
        return mCurrentGroup;
    }

    /**
     * The org id is resolved in this order: the memory cache, the stored id, the user's first org,
     * then the user's uuid; with no user it is null. Whatever is chosen is written back to storage.
     */
    public static String getCurrentOrganizationId() {
        if (mCurrentOrgId == null) {
            String storedOrgId = LoginStateHelper.getCurrentOrgId();
            if (storedOrgId == null) {
                if (getUfRootUser() != null && getUfRootUser().getOrgs() != null && !getUfRootUser().getOrgs().isEmpty()) {
                    storedOrgId = getUfRootUser().getOrgs().get(0).getOrganizationId();
                } else if (getUfRootUser() != null) {
                    storedOrgId = getUfRootUser().getUuid();
                }
            }
            // Written back even when still null, which happens when no user is stored.
            LoginStateHelper.setCurrentOrgId(storedOrgId);
            mCurrentOrgId = storedOrgId;
        }
        return mCurrentOrgId;
    }

    /**
     * Loads the member once from the CurrentMember store and then returns the cached value. The
     * org check below does not change the result; updateCurrentMember is where a member from
     * another org is ignored.
     */
    public static OrgMember getCurrentMember() {
        if (mCurrentMember == null && CurrentMember.getCurrentMember() != null) {
            mCurrentMember = CurrentMember.getCurrentMember();
        }
        if (mCurrentMember != null && getCurrentOrganizationId().equals(mCurrentMember.getOrgId())) {
            return mCurrentMember;
        }
        return mCurrentMember;
    }

    /**
     * Uses the audience builder with a null org id, so the accounts service shares the audience
     * host and gets no uf_org_id path parameter.
     */
    private RestAdapter getNewAccountsRestAdapter() {
        RestAdapter.Builder builder = getAudienceRestAdapterBuilder(null);
        builder.setConverter(new GsonConverter(JsonUtils.getGson()));
        builder.setClient(sOk);
        return builder.build();
    }

    /**
     * Both the singleton's token and the current org id are read on every request, so a cached
     * service built with this follows later setCurrentOrgId calls. A user must be stored whenever
     * a request runs.
     */
    private RequestInterceptor getPostRequestInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                ApiUtils.addDefaultHeaders(request);
                request.addHeader("UF-TOKEN", UfRootUser.getUfRootUser().getToken());
                request.addPathParam("uf_org_id", UfRootUser.getCurrentOrganizationId());
            }
        };
    }

    /**
     * Unlike the overload above, the org id is fixed when the interceptor is made.
     */
    private RequestInterceptor getPostRequestInterceptor(final String ufOrgId) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                ApiUtils.addDefaultHeaders(request);
                request.addHeader("UF-TOKEN", UfRootUser.getUfRootUser().getToken());
                request.addPathParam("uf_org_id", ufOrgId);
            }
        };
    }

    /**
     * Post adapter whose org id follows the current org on each request; the overload below pins
     * it to ufOrgId.
     */
    private RestAdapter getPostRestAdapter() {
        RestAdapter.Builder builder = getPostRestAdapterBuilder();
        builder.setConverter(new GsonConverter(JsonUtils.getGson()));
        builder.setClient(sOk);
        return builder.build();
    }

    private RestAdapter getPostRestAdapter(final String ufOrgId) {
        RestAdapter.Builder builder = getPostRestAdapterBuilder(ufOrgId);
        builder.setConverter(new GsonConverter(JsonUtils.getGson()));
        builder.setClient(sOk);
        return builder.build();
    }

    private RestAdapter.Builder getPostRestAdapterBuilder() {
        return new RestAdapter.Builder().setEndpoint(Config.host("https://audience.service.example")).setRequestInterceptor(getPostRequestInterceptor());
    }

    private RestAdapter.Builder getPostRestAdapterBuilder(final String ufOrgId) {
        return new RestAdapter.Builder().setEndpoint(Config.host("https://audience.service.example")).setRequestInterceptor(getPostRequestInterceptor(ufOrgId));
    }

    /**
     * Same as the audience interceptor, but with an optional uf_auth_id path parameter instead of
     * an org id.
     */
    private RequestInterceptor getRequestInterceptor(final String ufAuthId) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                ApiUtils.addDefaultHeaders(request);
                request.addHeader("UF-TOKEN", getToken());
                if (ufAuthId != null) {
                    request.addPathParam("uf_auth_id", ufAuthId);
                }
            }
        };
    }

    /**
     * Builder for the root-user service; it targets the audience host.
     */
    private RestAdapter.Builder getRestAdapterBuilder(final String ufAuthId) {
        return new RestAdapter.Builder().setEndpoint(Config.host("https://audience.service.example")).setRequestInterceptor(getRequestInterceptor(ufAuthId));
    }

    /**
     * To be used as singleton.
     */
    public synchronized static UfRootUser getUfRootUser() {
        // Loaded once from preferences; when nothing is stored, it stays null and the load is
        // tried again on the next call.
        if (sUfRootUser == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UfApp.getAppContext());
            String jsonUser = prefs.getString(KEY_UF_ROOT_USER, null);
            // Falls back to the older preferences file when the default preferences hold no user.
            if (jsonUser == null) {
                // get older preferences
                SharedPreferences oldPrefs = UfApp.getAppContext()
                  .getSharedPreferences(PREFS_UF_ROOT_USER, Context.MODE_PRIVATE);
                jsonUser = oldPrefs.getString(KEY_UF_ROOT_USER, null);
                // The old file is cleared before saving. saveUser writes the new key and sets the
                // singleton, which is why it is returned directly. saveUser throws
                // IllegalArgumentException if the migrated token is blank.
                if (jsonUser != null) {
                    SharedPreferences.Editor editor = oldPrefs.edit();
                    editor.clear();
                    editor.apply();
                    // save into new preferences
                    saveUser(UfRootUser.fromJson(jsonUser));
                    return sUfRootUser;
                }
            }

            if (jsonUser != null) {
                sUfRootUser = UfRootUser.fromJson(jsonUser);
            }
        }
        return sUfRootUser;
    }

    /**
     * Signs the user out locally. It removes the Android account named by the user's uid and
     * cancels its periodic sync. It then clears preferences and the org, group and member caches,
     * and finally posts a SessionEvent.
     */
    public static void removeUfRootUser() {
        Context context = UfApp.getAppContext();
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // Remove current account from account manager
        if (getUfRootUser() != null) {
            Account account = new Account(getUfRootUser().getUfUserTypeUidStr(),
                    context.getString(R.string.account_type));
            // Only a periodic sync registered with the same empty extras matches and is removed.
            ContentResolver.removePeriodicSync(account, UfApp.getAppContext()
              .getResources()
              .getString(R.string.account_provider), new Bundle());
            accountManager.removeAccount(account, null, null);
        }

        // Remove current user from preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UfApp.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Clears every entry in the default preferences, not just the user key.
        editor.clear();
        editor.apply();
        // The next getUfRootUser call rereads the now-empty preferences and returns null.
        sUfRootUser = null;

        // Remove current org and group ID from memory
        mCurrentGroup = null;
        mCurrentOrgId = null;
        OrgDetail.deleteOrgDetailData();
        CurrentMember.deleteCurrentMemberData();
        mCurrentMember = null;

        // Screens that need a session start over
        EventBus.getDefault().post(new SessionEvent());
    }

    /**
     * The token check runs before anything is written, so a blank token changes nothing. apply()
     * writes to disk in the background, while the singleton, crash reporter and analytics identity
     * are updated at once.
     */
    private static void saveUser(UfRootUser user) {
        if (StringUtils.isBlank(user.getToken())) {
            throw new IllegalArgumentException("token should not be null or empty");
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UfApp.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_UF_ROOT_USER, user.toJson());
        editor.apply();
        sUfRootUser = user;
        CrashReporter.setUser(user);
        Analytics.identify(user);
    }

    /**
     * The group must be non-null; its id is persisted before the memory cache is set.
     */
    public static void setCurrentGroup(Groups group) {
        LoginStateHelper.setCurrentGroupId(group.getId());
        mCurrentGroup = group;
    }

    /**
     * Switching org drops the current group and its stored id and deletes the cached org details,
     * so getCurrentGroup picks a group from the new org's details once they are loaded. The cached
     * member is not touched here.
     */
    public static void setCurrentOrgId(String id) {
        mCurrentOrgId = id;
        mCurrentGroup = null;

        // Store the ID
        LoginStateHelper.setCurrentOrgId(id);
        LoginStateHelper.setCurrentGroupId(null); // Needs to be reset to null

        OrgDetail.deleteOrgDetailData();
    }

    /**
     * Replaces the cached member only when the stored member belongs to the current org; otherwise
     * the previous value stays.
     */
    public static void updateCurrentMember() {
        OrgMember current = CurrentMember.getCurrentMember();
        if (current != null && current.getOrgId().equals(getCurrentOrganizationId())) {
            mCurrentMember = current;
        }
    }

    /**
     * Call after org details are reloaded. It refreshes the current group from the new details,
     * falls back to the first group, and stores the resulting id. Nothing changes when no details
     * are loaded.
     */
    public static void updateGroupDetail() {
        Logger.log(TAG, "current group:" + mCurrentGroup);
        OrgDetail.Data details = OrgDetail.getOrgDetails();
        // Update the current group object - might have had some changes.
        if (mCurrentGroup != null && details != null) {
            // A group missing from the new details becomes null here and is then replaced by the
            // first group below.
            mCurrentGroup = details.findGroup(mCurrentGroup.getId());
        }

        // If the current group is null, take the first group
        if (mCurrentGroup == null && details != null && details.getAllGroups().size() > 0) {
            mCurrentGroup = OrgDetail.getOrgDetails().getAllGroups().get(0);
        }

        // Update the stored current group ID
        if (mCurrentGroup != null) {
            LoginStateHelper.setCurrentGroupId(mCurrentGroup.getId());
        }

    }

    /**
     * Sends the current org and group ids, so a current group must exist.
     */
    public void addProfile(String providerId, String provider, Callback<Object> callback) {
        getNewAccountsApiService().addProfile(getCurrentOrganizationId(), getCurrentGroup().getId(), providerId,
                provider, callback);
    }

    /**
     * Fetches the user to test the session. A success reports the caller's userType through
     * onAuthError. A 401 reports the uf type, and any other failure, including one with no HTTP
     * response, calls nothing.
     */
    public void checkAuthStatus(final SnChannels.UserType userType, final AuthenticationListener authenticationListener) {
        getNewAccountsApiService().getUser(new Callback<BaseUfRootUser>() {
            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    authenticationListener.onAuthError(SnChannels.UserType.uf);
                }
            }

            @Override
            public void success(BaseUfRootUser baseUfRootUser, Response response) {
                authenticationListener.onAuthError(userType);
            }
        });
    }

    /**
     * Like addProfile, this needs a current group.
     */
    public void chooseProfile(String token, Callback<ProfileChooserResponseBean> callback) {
        getNewAccountsApiService().chooseProfile(getCurrentOrganizationId(), getCurrentGroup().getId(), token,
                callback);
    }

    /**
     * Creates a new group.
     */
    public void createNewGroup(String ufOrgId, String name, Callback<Groups> callback) {
        // Goes through getAudienceApiService(ufOrgId), which returns the cached service if one
        // exists, so ufOrgId only counts when the service is built by this call.
        getAudienceApiService(ufOrgId).createNewGroup(name, callback);
    }

    public void createOrg(final String username, Callback<Object> callback) {
        // Sent through the root-user service, which has no uf_auth_id.
        getApiService().createOrg(username, callback);
    }

    /**
     * Linear search; returns the first org with that id, or null when orgs is null or nothing
     * matches.
     */
    public Orgs findOrg(String orgId) {
        if (getOrgs() != null) {
            for (Orgs org : getOrgs()) {
                if (org.getOrganizationId().equals(orgId)) {
                    return org;
                }
            }
        }
        return null;
    }

    /**
     * Searches the user by ID. If found, the group containing the user is set as current group.
     */
    public SnChannels findUser(final UfIntentUser intentUser) {
        if (intentUser == null) {
            return null;
        }

        // Needs the user's orgs to be loaded even though the groups come from OrgDetail.
        if (getOrgs() != null && OrgDetail.getOrgDetails() != null) {

            List<Groups> groups = OrgDetail.getOrgDetails().getAllValidGroups();
            SnChannels channel;
            for (Groups g : groups) {
                // The first group in getAllValidGroups order that holds the channel wins, and it
                // becomes the stored current group, so a lookup also switches groups.
                if ((channel = g.findUserFromId(intentUser.getIdStr())) != null) {
                    // if user exists in this group, set it as the default group
                    setCurrentGroup(g);
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * The same lookup, for an intent user passed as JSON, typed by its network: a Twitter channel
     * comes back as UfTwitterUser, an Instagram one as UfInstagramUser.
     */
    @SuppressWarnings("unchecked")
    public <T extends SnChannels> T findUser(final String intentUserJson) {
        // Because of erasure the cast is unchecked: a T that does not match the returned network
        // type fails with ClassCastException in the caller.
        SnChannels channel = findUser(UfIntentUser.fromJson(intentUserJson));
        if (channel == null || channel.getUfUserType() == null) {
            return (T) channel;
        }
        if (channel.getUfUserType().isTwitter()) {
            return (T) channel.getUfTwitterUser();
        }
        if (channel.getUfUserType().isInstagram()) {
            return (T) channel.getUfInstagramUser();
        }
        return (T) channel;
    }

    /**
     * The Instagram account that an intent user's JSON names, found as findUser finds it; null
     * when it names no channel or one of another network.
     */
    public UfInstagramUser findInstagramUser(final String intentUserJson) {
        // This calls the generic findUser, so an Instagram channel usually arrives already as
        // UfInstagramUser.
        SnChannels channel = findUser(intentUserJson);
        if (channel == null || channel.getSnType() == null || !channel.getSnType().isInstagram()) {
            return null;
        }
        // Other channel objects are converted by a JSON round trip, so the result is a separate
        // copy and changes to it do not reach the group.
        return channel instanceof UfInstagramUser ? (UfInstagramUser) channel
                : UfInstagramUser.fromJson(channel.toJson());
    }

    /**
     * Graphs and limits of each channel, cached in memory by sn id.
     */
    public BaseUfUserGraph findUserGraphs(SnChannels user) {
        // Returns null when nothing is cached for this channel; the HashMap is not synchronized.
        return sUserGraphs.get(user.getSnId());
    }

    public void updateUserGraphs(SnChannels user, BaseUfUserGraph graphs) {
        sUserGraphs.put(user.getSnId(), graphs);
    }

    public void clearUserGraphs(SnChannels user) {
        sUserGraphs.remove(user.getSnId());
    }

    public LimitsBean findUserLimitsBean(SnChannels user) {
        return sUserLimits.get(user.getSnId());
    }

    public void updateUserLimitsBean(SnChannels user, LimitsBean limits) {
        sUserLimits.put(user.getSnId(), limits);
    }

    /**
     * Package-private and synchronized on this instance; the service is built with no auth id.
     */
    synchronized UfRootUserApiService getApiService() {
        if (mApiService == null) {
            Logger.log(TAG, "mApiService null");
            mApiService = getRestAdapter().create(UfRootUserApiService.class);
        } else {
            Logger.log(TAG, "mApiService not null");
        }
        return mApiService;
    }

    public void getAppVersion(Callback<AppVersionResponseBean> callback) {

        getNewAccountsApiService().getAppVersion(callback);
    }

    /**
     * Uses the current org id, but only if this call builds the service; otherwise the cached one
     * is returned.
     */
    public synchronized UfAudienceApiService getAudienceApiService() {
        return getAudienceApiService(UfRootUser.getCurrentOrganizationId());
    }

    /**
     * The cache ignores ufOrgId once filled, so a service built for one org keeps its uf_org_id
     * until resetAudienceApiService clears it.
     */
    private synchronized UfAudienceApiService getAudienceApiService(final String ufOrgId) {
        if (mAudienceApiService == null) {
            Logger.log(TAG, "mApiService null");
            RestAdapter.Builder builder = getAudienceRestAdapterBuilder(ufOrgId);
            builder.setConverter(new GsonConverter(JsonUtils.getGson()));
            builder.setClient(sOk);
            mAudienceApiService = builder.build().create(UfAudienceApiService.class);
        } else {
            Logger.log(TAG, "mApiService not null");
        }
        return mAudienceApiService;
    }

    public void getAudienceShutdownMessage(Callback<AudienceShutdownMessageDataBean> callback) {
        getNewAccountsApiService().getAudienceShutdownMessage(callback);
    }

    /**
     * The same caching applies, so orgId only takes effect when no audience service exists yet.
     */
    public void getCurrentMember(final String orgId, Callback<CurrentMember> callback) {
        getAudienceApiService(orgId).getCurrentMember(callback);
    }

    /**
     * Builds a new adapter and service on every call, with ufOrgId fixed; the field only keeps the
     * latest one.
     */
    public SbEngageApiService getEngageApiService(final String ufOrgId) {
        mEngageApiService = getPostRestAdapter(ufOrgId).create(SbEngageApiService.class);
        return mEngageApiService;
    }

    public String getFirstName() {
        return firstName;
    }

    public void getGroups(String ufOrgId, Callback<OrgDetail> callback) {
        getAudienceApiService(ufOrgId).getGroups(callback);
    }

    /**
     * With uid null this gives the text "null", while getUid would throw NullPointerException
     * through unboxing.
     */
    public String getIdStr() {
        return String.valueOf(uid);
    }

    /**
     * The org id is captured at first build; resetAudienceApiService does not clear this service.
     */
    public synchronized UfInsightsApiService getInsightsApiService() {
        if (mInsightsApiService == null) {
            Logger.log(TAG, "mApiService null");
            RestAdapter.Builder builder = getAudienceRestAdapterBuilder(getCurrentOrganizationId());
            builder.setConverter(new GsonConverter(JsonUtils.getGson()));
            builder.setClient(sOk);
            mInsightsApiService = builder.build().create(UfInsightsApiService.class);
        } else {
            Logger.log(TAG, "mApiService not null");
        }
        return mInsightsApiService;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMail() {
        return mail;
    }

    /**
     * Uses the post service, whose org id is read on each request.
     */
    public void getMediaUploadCredentials(final String ufAuthId, final String caption, Callback<SbMediaUploadCredentials> callback) {
        getPostApiService().getMediaUploadCredentials(ufAuthId, caption, callback);
    }

    /**
     * Built lazily on the accounts adapter without an org id; most account calls below go through
     * it.
     */
    synchronized UfAccountsApiService getNewAccountsApiService() {
        if (mNewAccountsApiService == null) {
            Logger.log(TAG, "mApiService null");
            mNewAccountsApiService = getNewAccountsRestAdapter().create(UfAccountsApiService.class);
        } else {
            Logger.log(TAG, "mApiService not null");
        }
        return mNewAccountsApiService;
    }

    public void getNewSkuList(Callback<SkuBeanV4.SkuResponseBean> callback) {
        getAudienceApiService().getNewSkuList(callback);
    }

    /**
     * Like getEngageApiService, this makes a new service on each call.
     */
    public SbPostApiService getNotificationApiService(final String ufOrgId) {
        mNotificationApiService = getPostRestAdapter(ufOrgId).create(SbPostApiService.class);
        return mNotificationApiService;
    }

    public void getNotificationStatus(Callback<NotificationStatusResponseBean> callback) {
        getNewAccountsApiService().getNotificationStatus(callback);
    }

    public List<Orgs> getOrgs() {
        return orgs;
    }

    /**
     * Unlike the other lazy getters, this one is not synchronized, so two threads can both build a
     * service. Its interceptor reads the org per request, so the cached service follows org
     * changes.
     */
    public SbPostApiService getPostApiService() {
        if (mPostApiService == null) {
            Logger.log(TAG, "mApiService null");
            mPostApiService = getPostRestAdapter().create(SbPostApiService.class);
        }
        return mPostApiService;
    }

    /**
     * Always returns null, so callers must handle a missing image.
     */
    public String getProfileImageUrl() {
        return null;
    }

    private RestAdapter getRestAdapter() {
        return getRestAdapter(null);
    }

    /**
     * Every adapter gets the shared client and the app's Gson converter.
     */
    RestAdapter getRestAdapter(final String ufAuthId) {
        RestAdapter.Builder builder = getRestAdapterBuilder(ufAuthId);
        builder.setConverter(new GsonConverter(JsonUtils.getGson()));
        builder.setClient(sOk);
        return builder.build();
    }

    public void getTimezones(final String ufAuthId, Callback<SbTimezone> callback) {
        getPostApiService().getTimezoneList(ufAuthId, callback);
    }

    public String getToken() {
        return token;
    }

    /**
     * Always the uf type for the root user.
     */
    public SnChannels.UserType getUfUserType() {
        return SnChannels.UserType.uf;
    }

    /**
     * Used as the Android account name in removeUfRootUser.
     */
    public String getUfUserTypeUidStr() {
        return String.valueOf(uid);
    }

    /**
     * Unboxes the Long uid, so it throws when uid is null.
     */
    public long getUid() {
        return uid;
    }

    /**
     * The uuid is the fallback org id in getCurrentOrganizationId when the user has no orgs.
     */
    public String getUuid() {
        return id;
    }

    /**
     * The current organization's subscription is active.
     */
    public boolean isPremium() {
        // Reads the cached org details, not this user's fields; false while they are not loaded.
        return OrgDetail.getOrgDetails() != null && OrgDetail.getOrgDetails().isPremium();
    }

    public boolean isEmailVerified() {
        return verified;
    }

    /**
     * The local session is removed only after the server confirms. On failure the user stays
     * stored and the error is passed on.
     */
    public void logout(final Callback<Object> callback) {
        getNewAccountsApiService().logout(new Callback<Object>() {

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }

            @Override
            public void success(Object responseBean, Response response) {
                UfRootUser.removeUfRootUser();
                callback.success(responseBean, response);
            }
        });
    }

    /**
     * Uses the current org and group, so a current group must exist; failures are printed and then
     * forwarded.
     */
    public void removeAccount(final SnChannels channelUser, final Callback<UfResponseBean> callback) {
        getAudienceApiService(getCurrentOrganizationId())
          .removeAccount(getCurrentGroup().getId(), channelUser.getChannelGuid(), new Callback<UfResponseBean>() {

              @Override
              public void failure(RetrofitError error) {
                  error.printStackTrace();
                  callback.failure(error);
              }

              @Override
              public void success(UfResponseBean responseBean, Response response) {
                  callback.success(responseBean, response);
              }
          });
    }

    /**
     * The next audience call rebuilds the service with the org id current at that time; the
     * insights service is not affected.
     */
    public void resetAudienceApiService() {
        mAudienceApiService = null;
    }

    public void scrapeURL(final String url, Callback<SbLinkScrapperBean> callback) {
        getPostApiService().scrapeURL(url, callback);
    }

    /**
     * The service takes ufAuthId first, so the two arguments are passed in the opposite order to
     * this method's parameters.
     */
    public void searchMediaLibrary(final String query, final String ufAuthId, Callback<MediaLibrarySearchResult> callback) {
        getPostApiService().searchMediaLibrary(ufAuthId, query, callback);
    }

    public void sendDeviceToken(String token, Callback<UfResponseBean> callback) {
        getNewAccountsApiService().sendToken(token, callback);
    }

    public void sendNotificationStatus(NotificationStatusResponseBean.NotificationResponseData notificationData, Callback<NotificationStatusResponseBean> callback) {
        getNewAccountsApiService().sendNotificationStatus(notificationData, callback);
    }

    public void sendVerificationCode(Callback<Object> callback) {
        getNewAccountsApiService().sendVerificationCode(true, callback);
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * Changes the token only in memory; call store to persist it.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Persists this user and makes it the singleton; throws IllegalArgumentException if the token
     * is blank.
     */
    public synchronized void store() {
        saveUser(this);
    }

    public void synchronize(Callback<UfRootUser> callback) {
        synchronize(callback, true);
    }

    /**
     * Fetches the user from the server and replaces the stored one. updateSessionFlg only controls
     * the extra analytics identify call.
     */
    public void synchronize(final Callback<UfRootUser> callback, final boolean updateSessionFlg) {
        Logger.log(TAG, "synchronize initiated");
        getNewAccountsApiService().getUser(new Callback<BaseUfRootUser>() {
            @Override
            public void failure(RetrofitError error) {
                Logger.log(TAG, "synchronize failure");
                error.printStackTrace();
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void success(BaseUfRootUser baseUfRootUser, Response response) {
                // A response without data is reported as a failure and logged to crash reporting
                // and analytics.
                if (baseUfRootUser.getData() == null) {
                    Logger.log(TAG, "synchronize failed");
                    Throwable error = new Throwable("Cannot retrieve UfRootUser");
                    CrashReporter.logException(error);
                    if (callback != null) {
                        callback.failure(RetrofitError.unexpectedError("Sync", error));
                    }
                    AnalyticsTracker.trackEvent("UfRootUser.synchronize", "rootUser == null", 1L);
                } else {
                    Logger.log(TAG, "synchronize success");
                    UfRootUser rootUser = baseUfRootUser.getData();
                    // keep the current token, the response does not carry it
                    rootUser.setToken(UfRootUser.this.getToken());
                    // The token copied above is checked by saveUser, so a blank token on this
                    // instance makes store throw here.
                    rootUser.store();
                    if (LoginStateHelper.shouldRegisterDevice(UfApp.getAppContext())) {
                        // JobIntentService requires the same job id for all work enqueued to one
                        // service class.
                        JobIntentService.enqueueWork(UfApp.getAppContext(), RegistrationIntentService.class, 1000, new Intent());
                    }
                    if (callback != null) {
                        callback.success(rootUser, response);
                    }
                    if (updateSessionFlg) {
                        Analytics.identify(rootUser);
                    }
                }
            }
        });
    }

    public void testNotification(Callback<Object> callback) {
        getNewAccountsApiService().testNotification(callback);

    }

    /**
     * With a null id, no _id entry is added.
     */
    public ContentValues toContentValues(Long id) {
        ContentValues values = new ContentValues();
        if (id != null) {
            values.put("_id", id);
        }
        values.put("mail", getMail());
        values.put("uf_root_user", toJson());
        values.put("token", getToken());
        // The current wall-clock time when these values are built.
        values.put("last_sync", System.currentTimeMillis());
        return values;
    }

    public void updateSettings(Map<String, Object> data, ResponseCallback<Response> callback) {

        getNewAccountsApiService().updateSettings(data, callback);
    }

    /**
     * Builds a one-off adapter for the caller's base URL with no interceptor, so neither the
     * default headers nor UF-TOKEN are sent, and Retrofit's default converter is used.
     */
    public void uploadImageToAWS(String baseUrl, HashMap<String, String> postParams, TypedFile imageFile, Callback<Object> callback) {

        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setClient(sOk);
        builder.setEndpoint(baseUrl);
        SbPostApiService service = builder.build().create(SbPostApiService.class);

        service.uploadPhotoToAWS(postParams, imageFile, callback);
    }

    public void verifyEmail(String email, final ResponseCallback<Response> callback) {
        getNewAccountsApiService().verifyEmail(email, callback);
    }

    public void verifyEmailCode(String code, Callback<Object> callback) {
        getNewAccountsApiService().verifyCode(code, callback);
    }

    public void welcome(String referralCode, boolean isInvite, Callback<Object> callback) {
        getNewAccountsApiService().welcome(true, referralCode, isInvite, callback);
    }

    public interface AuthenticationListener {
        void onAuthError(SnChannels.UserType utype);
    }

    /**
     * Carries a channel's network type and id through intents as JSON; getUfChannelUser resolves
     * it back to a channel.
     */
    public static class UfIntentUser extends BaseBean {

        /**
         * Older numeric id, read by getIdStr only when idStr is missing.
         */
        @Deprecated
        public long id;

        public String idStr;

        public SnChannels.UserType userType;

        public UfIntentUser(SnChannels.UserType userType, String idStr) {
            this.userType = userType;
            this.idStr = idStr;
        }

        public static UfIntentUser fromJson(String json) {
            return BaseBean.fromJson(json, UfIntentUser.class);
        }

        /**
         * Returns the ID string, falling back to the deprecated numeric ID.
         */
        public String getIdStr() {
            // The fallback is cached in idStr; an intent with neither value set yields "0".
            if (idStr == null) {
                idStr = String.valueOf(id);
            }
            return idStr;
        }

        /**
         * Goes through findUser, so it needs a stored user and may switch the current group.
         */
        public SnChannels getUfChannelUser() {
            return UfRootUser.getUfRootUser().findUser(this);
        }

        public SnChannels.UserType getUserType() {
            return userType;
        }

        /**
         * Takes the channel's uf user type and sn id.
         */
        public UfIntentUser(SnChannels sn) {
            this(sn.getUfUserType(), sn.getSnId());
        }
    }

    /**
     * Adds the channel's screen name for shortcuts; it serializes through BaseBean like its
     * parent.
     */
    public static class UfShortcutIntent extends UfIntentUser {

        public String screenName;

        UfShortcutIntent(SnChannels.UserType userType, String idStr, String nickName) {
            super(userType, idStr);
            this.screenName = nickName;
        }

        public static UfShortcutIntent fromJson(String json) {
            return BaseBean.fromJson(json, UfShortcutIntent.class);
        }

        /**
         * The screen name is taken from the channel's auth name.
         */
        public static UfShortcutIntent getUfShortcutIntent(SnChannels userChannel) {

            return new UfShortcutIntent(userChannel.getUfUserType(), userChannel.getSnId(),
                    userChannel.getAuthName());
        }
    }
}

/*
 * Represents a connected Instagram account and the services it uses. Limits and graphs are not
 * stored on the instance. They are kept in the UfRootUser singleton, keyed by this user, and read
 * back from there. Network calls go through a Retrofit service created lazily for this account's
 * getSnId(). The activity fetchers wrap the caller's callback: they replace a null accounts list
 * with an empty one and create each account's connection flags before passing the response on.
 * Most other methods hand the callback straight to the service.
 */
package me.bradera.droid.beans.users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.bradera.droid.api.UfInstagramUserApiService;
import me.bradera.droid.beans.InstagramMediaBean;
import me.bradera.droid.beans.InstagramProfileSummaryBean;
import me.bradera.droid.beans.InstagramSearchResponseBean;
import me.bradera.droid.beans.LimitsBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.BaseInstagramUser;
import me.bradera.droid.beans.base.UfAudienceUser;
import me.bradera.droid.beans.graphs.BaseUfUserGraph;
import me.bradera.droid.beans.graphs.GraphBean;
import me.bradera.droid.beans.graphs.UfInstagramUserGraph;
import me.bradera.droid.beans.insights.InsightsResultBean;
import me.bradera.droid.beans.insights.RealtimeMediaStatsBean;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.serialization.SerializationExclusion;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.Config;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UfInstagramUser
		extends SnChannels
		implements UfAudienceUser<UfInstagramUserApiService> {

    private static final String TAG = "UfInstagramUser";

	public static UfInstagramUser fromJson (
			String jsonString) {
		return BaseBean.fromJson(jsonString, UfInstagramUser.class);
	}

	public static UfInstagramUser fromJson(JSONObject data) {
		return fromJson(data.toString());
	}

	@Override
	public void fetchLimits () {
		LimitsBean limitsBean = new LimitsBean();
		UfRootUser.getUfRootUser().updateUserLimitsBean(this,
				limitsBean);
	}

	@Override
	public boolean isLimitUpdating () {
		return false;
	}

	@Override
	public LimitsBean getLimits () {
		return UfRootUser.getUfRootUser().findUserLimitsBean(this);
	}

	@Override
	public boolean hasLeftMenuBadgeCount (
			ActivityType activityType) {
		// Checks membership in the fixed list filled in the static block below. Every other
		// activity type reports no badge.
		return HAS_BADGE_ACTIVITY_TYPES.contains(activityType);
	}

	@Override
	public int getLeftMenuBadgeCount (
			ActivityType activityType) {
		return 0;
	}

	@Override
	public List<ActivityType> getMenuArray () {
		return Config.ActivityTypeLists.getMainActivityTypes();
	}

	/**
	 * Filled once at class load with six activity types. It is never changed afterward.
	 */
	private static final ArrayList<ActivityType> HAS_BADGE_ACTIVITY_TYPES = new ArrayList<>();

	static {
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.nfb);
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.fans);
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.mutual);
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.followers);
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.following);
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.whitelisted);
	}

	@Override
	public void updateAllGraphs () {
        Logger.log(TAG, "updateAllGraphs begin");
		UfInstagramUserGraph ufInstagramUserGraph = new UfInstagramUserGraph();
		UfRootUser.getUfRootUser().updateUserGraphs(this,
				ufInstagramUserGraph);
        Logger.log(TAG, "updateAllGraphs end");
	}

	@Override
	public boolean isGraphUpdating () {
		return false;
	}

	@Override
	public UfInstagramUserGraph getGraphs () {
		// Casts what the root user returns, so the graph stored for this user must be an
		// UfInstagramUserGraph.
		return ((UfInstagramUserGraph) UfRootUser.getUfRootUser().findUserGraphs(this));
	}

	public UfRootUser.UfIntentUser getUfIntentUser () {
		return new UfRootUser.UfIntentUser(this);
	}

	@Override
	public BaseUfUserGraph clearGraphs () {
		UfRootUser.getUfRootUser().clearUserGraphs(this);
		return getGraphs();
	}

	/**
	 * Excluded from serialization, so a deserialized user has none and builds one again on first
	 * use.
	 */
	@SerializationExclusion.Exclude
	private UfInstagramUserApiService mApiService;

	@Override
	public synchronized UfInstagramUserApiService getApiService () {
		if (null == mApiService) {
            Logger.log(TAG, "mApiService null");
			mApiService = UfRootUser.getUfRootUser().getRestAdapter(getSnId())
					.create(UfInstagramUserApiService.class);
		} else {
            Logger.log(TAG, "mApiService not null");
        }
		return mApiService;
	}

	public enum UserAction {
		friendship_create,
		friendship_destroy,
		whitelist_create,
		whitelist_destroy
	}


	public void performUserAction (UfInstagramUser.UserAction action,
			ActivityInstagramUser instagramUser, Callback<Object> callback) {
	}

	/**
	 * Maps each UserAction to its event string. It is filled by a double-brace initializer, which
	 * creates an anonymous HashMap subclass.
	 */
	public static HashMap<UserAction, String> UserActionEventMap = new HashMap<UserAction, String>() {{
		put(UserAction.friendship_create, "friendship:create");
		put(UserAction.friendship_destroy, "friendship:destroy");
		put(UserAction.whitelist_create, "whitelist:create");
		put(UserAction.whitelist_destroy, "whitelist:destroy");
	}};

	public void fetchAccountActivity (
			String channel_id, Map<String, Object> request,
			final Callback<ActivityResponse> callback) {
		getApiService().getUserAccountActivity(channel_id, request,
				new Callback<ActivityResponse>() {
					@Override
					public void success (
							ActivityResponse activityResponse,
							Response response) {
						if (null == activityResponse.accounts)
							activityResponse.accounts = new ArrayList<>();
						setConnections(activityResponse.accounts);
						callback.success(activityResponse, response);
					}

					@Override
					public void failure (
							RetrofitError error) {
						error.printStackTrace();
						callback.failure(error);
					}
				});
	}

	public void fetchActivity (
			String channelId, Map<String, Object> parameters,
			final Callback<ActivityResponse> callback) {
		getApiService()
				.getUserActivity(channelId, parameters,
						new Callback<ActivityResponse>() {
							@Override
							public void success (
									ActivityResponse activityResponse,
									Response response) {

								if (null == activityResponse.accounts)
									activityResponse.accounts = new ArrayList<>();

								setConnections(activityResponse.accounts);
								callback.success(activityResponse, response);
							}

							@Override
							public void failure (
									RetrofitError error) {
								error.printStackTrace();
								callback.failure(error);
							}
						});
	}

	private void setConnections (
			List<ActivityInstagramUser> activityInstagramUsers) {
		for (ActivityInstagramUser instagramUser : activityInstagramUsers) {
			instagramUser.getConnections();

			instagramUser.getIdStr();
		}
	}

	public void fetchGraph (
			BaseUfUserGraph.GraphType graphType,
			final Callback<GraphBean> callback) {
		String graphRoute = graphType.name();

        Logger.log(TAG, "fetchGraph for instagram_uid: " + getSnId() + " | graphRoute: " + graphRoute);

		Map<String, String> request = new HashMap<>();
		request.put("instagram_uid", getSnId());

		getApiService().fetchGraph(graphRoute, request, new Callback<GraphBean>() {
			public void success(GraphBean object, Response response) {
				if(callback!=null) callback.success(object, response);
			}

			public void failure(RetrofitError error) {

				error.printStackTrace();
				if(callback!=null) callback.failure(error);
			}
		});
	}

	public void getMediaDistributionInsights (
			int period, Callback<InsightsResultBean> callback) {
		getApiService().getMediaDistributionInsights(period, callback);
	}

	public void getMediaDailyEngagementInsights (
			int period, Callback<InsightsResultBean> callback) {
		getApiService().getMediaDailyEngagementInsights(period, callback);
	}

	public void getProfileSummary (
			Callback<InstagramProfileSummaryBean> callback) {
		getApiService().getProfileSummary(callback);
	}

	public void getMediaInteractionsInsights (
			int period, Callback<InsightsResultBean> callback) {
		getApiService().getMediaInteractionsInsights(period, callback);
	}

	public void getMediaInteractionsDetailedInsights (
			int period, Callback<InsightsResultBean> callback) {
		getApiService().getMediaInteractionsDetailedInsights(period, callback);
	}

	public void getRecentMedia (Callback<MediaResponse> callback) {
		getApiService().getRecentMedia(callback);
	}

	/**
	 * Holds a page of media plus a cursor from the service.
	 */
	public static class MediaResponse {
		public String cursor;
		public List<InstagramMediaBean> media;
		int user_is_protected;

		public List<InstagramMediaBean> filterImages () {
			return InstagramMediaBean.filterImages(media);
		}

		public boolean getUserIsProtected () {
			// True only when the value is exactly 1, so 0 or 2 both give false.
			return (1 == user_is_protected);
		}
	}

	public void fetchMedia (
			BaseInstagramUser instagramUser, Callback<MediaResponse> callback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("user_id", instagramUser.getIdStr());
		getApiService().fetchMedia(instagramUser.getIdStr(), callback);
	}

	public void getMostLikedMedia (int period, Callback<MediaResponse> callback) {
		getApiService().getMostLikedMedia(period, callback);
	}

	public void getMostCommentedMedia (
			int period, Callback<MediaResponse> callback) {
		getApiService().getMostCommentedMedia(period, callback);
	}

	public void getAverageLikes (
			int period, Callback<InstagramMediaBean.AverageLikesBean> callback) {
		getApiService().getAverageLikes(period, callback);
	}

	public void getAverageComments (
			int period, Callback<InstagramMediaBean.AverageLikesBean> callback) {
		getApiService().getAverageComments(period, callback);
	}

	public void getInstagramSearchResponse (
			HashMap<String, String> params,
			Callback<InstagramSearchResponseBean> callback) {
		getApiService().getSearchResult(params, callback);
	}

	public void getRealtimeMediaInsights (
			String channel_id, Callback<RealtimeMediaStatsBean> callback) {
		getApiService().getRealtimeMediaInsights(channel_id, callback);
	}

	/**
	 * Response for the activity endpoints. The fetchers above make sure accounts is never null
	 * before the caller sees it.
	 */
	public static class ActivityResponse {
		public List<ActivityInstagramUser> accounts;
		public Map<String, List<String>> messages;
		public boolean graph_inprogress;
		public String title;
		public String empty_text;
		public List<String> remove_events;
		public List<String> context;
		public long cursor;
		public String tweet_text;
	}

	public static class PostActionObj {
		String user_id;
		BaseInstagramUser user_info;

		/**
		 * Keeps both the id string and a reference to the same user object.
		 */
		PostActionObj (BaseInstagramUser baseInstagramUser) {
			user_id = baseInstagramUser.getIdStr();
			this.user_info = baseInstagramUser;
		}
	}
}

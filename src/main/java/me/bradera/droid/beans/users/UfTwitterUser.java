/*
 * Holds one connected Twitter account of the signed-in root user and runs its network work:
 * downloading the relationship graphs, fetching action limits and activity lists, performing
 * follow, block, mute and whitelist actions, posting tweets and handling settings and saved
 * filters. Graphs and limits are not kept on this object; they are stored in and read back from
 * UfRootUser, keyed by this user. Results reach callers either through Retrofit callbacks or
 * through posted events (GraphsUpdatedEvent, LimitsUpdatedEvent, AccountChangedEvent,
 * FiltersUpdatedEvent). Badge counts, connection flags and performUserAction all read the cached
 * graphs, so updateAllGraphs must have stored them first. The filter and sort selections are held
 * here as local UI state.
 */
package me.bradera.droid.beans.users;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import me.bradera.droid.R;
import me.bradera.droid.api.UfTwitterUserApiService;
import me.bradera.droid.core.events.AccountChangedEvent;
import me.bradera.droid.core.events.FiltersUpdatedEvent;
import me.bradera.droid.core.events.GraphCache;
import me.bradera.droid.core.events.GraphsUpdatedEvent;
import me.bradera.droid.core.events.LimitsUpdatedEvent;
import me.bradera.droid.serialization.SerializationExclusion;
import me.bradera.droid.listeners.GraphProgressListener;
import me.bradera.droid.io.ResponseCallback;
import me.bradera.droid.beans.LimitsBean;
import me.bradera.droid.beans.SyncInProgressBean;
import me.bradera.droid.beans.TweetBean;
import me.bradera.droid.beans.UfTwitterSearchResponseBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.BaseUser;
import me.bradera.droid.beans.base.UfAudienceUser;
import me.bradera.droid.beans.graphs.BaseUfUserGraph;
import me.bradera.droid.beans.graphs.GraphBean;
import me.bradera.droid.beans.graphs.UfTwitterUserGraph;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.utils.Config;
import me.bradera.droid.utils.StringUtils;
import me.bradera.droid.utils.analytics.AnalyticsTracker;
import me.bradera.droid.utils.analytics.GraphTimingTracker;
import me.bradera.droid.utils.CrashReporter;
import me.bradera.droid.utils.MapUtils;
import me.bradera.droid.utils.Logger;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One instance per connected account; it is also the key under which UfRootUser caches this
 * account's graphs and limits.
 */
public class UfTwitterUser extends SnChannels implements UfAudienceUser<UfTwitterUserApiService> {

	/**
	 * Public so it can be filled straight from JSON; getSummary returns this same reference.
	 */
	public Summary summary;

	/**
	 * Keyed by an integer slot. getFilterSelection returns this live map, so edits made by callers
	 * change it directly; setFilterSelection replaces its contents and resetFilters empties it.
	 */
	private HashMap<Integer, Config.ActivityFilters.ActivityFilterItem> filterSelection = new HashMap<>();

	private static final String TAG = "UfTwitterUser";

	/**
	 * The instance initializer seeds the default sort of descending follow order. It can use the
	 * constants declared below because static final String literals are compile-time constants.
	 * resetFilters puts back these same two entries.
	 */
	private HashMap<String, Config.ActivityFilters.ActivityFilterItem> sortSelection = new HashMap<String, Config.ActivityFilters.ActivityFilterItem>() {
		{
			put(KEY_SORT_ORDER_DIR, new Config.ActivityFilters.ActivityFilterItem(R.string.sort_order_desc, KEY_SORT_ORDER_DIR, VALUE_ORDER_DESC));
			put(KEY_SORT_ORDER_BY, new Config.ActivityFilters.ActivityFilterItem(R.string.sort_type_follow_order, KEY_SORT_ORDER_BY, VALUE_FOLLOW_ORDER));
		}
	};
	private static final String KEY_SORT_ORDER_DIR = "orderdir";
	private static final String KEY_SORT_ORDER_BY = "orderby";
	private static final String VALUE_ORDER_DESC = "desc";
	private static final String VALUE_FOLLOW_ORDER = "follow_order";

	/**
	 * Every type listed here must also have a case in getLeftMenuBadgeCount's switch, or asking
	 * for its count would throw.
	 */
	private static final ArrayList<ActivityType> HAS_BADGE_ACTIVITY_TYPES = new ArrayList<>();

	static {
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.nfb);
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.fans);
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.mutual);
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.followers);
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.following);
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.whitelisted);
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.blocks);
		HAS_BADGE_ACTIVITY_TYPES.add(ActivityType.fout);

	}

	/**
	 * performUserAction sends the constant name through toString() as the action string.
	 * getLimitType and UserActionEventMap are both keyed on these values.
	 */
	public enum UserAction {
		friendship_create, friendship_destroy,
		block_create, block_destroy,
		whitelist_create, whitelist_destroy,
		mute_create, mute_destroy,
		force_unfollow,
		fout_destroy
	}

	/**
	 * Deserialization is delegated to BaseBean's generic fromJson with this class as the target.
	 */
	public static UfTwitterUser fromJson(String json) {
		return BaseBean.fromJson(json, UfTwitterUser.class);
	}

	/**
	 * The object is turned back into text and parsed through the String overload, so both paths
	 * share one deserializer.
	 */
	public static UfTwitterUser fromJson(JSONObject json) {
		return UfTwitterUser.fromJson(json.toString());
	}

	/**
	 * Builds a fresh wrapper on each call, around this user.
	 */
	public UfRootUser.UfIntentUser getUfIntentUser() {
		return new UfRootUser.UfIntentUser(this);
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	public HashMap<Integer, Config.ActivityFilters.ActivityFilterItem> getFilterSelection() {
		return filterSelection;
	}

	/**
	 * Built lazily by getApiService and reused after that.
	 */
	@SerializationExclusion.Exclude
	private UfTwitterUserApiService mApiService;
	/**
	 * Set while a limits request is in flight, so fetchLimits starts at most one at a time. Both
	 * callbacks clear it.
	 */
	@SerializationExclusion.Exclude
	private boolean mIsLimitsUpdating;

	@Override
	public synchronized UfTwitterUserApiService getApiService() {
		if (mApiService == null) {
			Logger.debug(TAG, "mApiService null");
			mApiService = UfRootUser.getUfRootUser()
					.getRestAdapter(getSnId()).create(UfTwitterUserApiService.class);
		} else {
			Logger.debug(TAG, "mApiService not null");
		}
		return mApiService;
	}

	/**
	 * Set while updateAllGraphs has fetches outstanding. It is cleared on every exit of the
	 * waiting thread: success, incomplete graph, or interrupt.
	 */
	@SerializationExclusion.Exclude
	private boolean mIsGraphDataUpdating;

	@Override
	public boolean isGraphUpdating() {
		return mIsGraphDataUpdating;
	}

	@Override
	public boolean isLimitUpdating() {
		return mIsLimitsUpdating;
	}

	@Override
	public void updateAllGraphs() {
		Logger.debug(TAG, "updateAllGraphs begin");
		// Graphs are already cached, so listeners are told at once, success is reported, and
		// nothing is fetched.
		if (getGraphs() != null) {
			GraphsUpdatedEvent.post(this, true);
			return;
		}
		// A download is already running. This call does nothing, and its listeners get the event
		// when that run finishes.
		if (mIsGraphDataUpdating)
			return;

		mIsGraphDataUpdating = true;
		final long allGraphStartTime = System.currentTimeMillis();

		// The count equals the number of graph types, and each fetch callback counts down exactly
		// once, on success or on failure. For example, with six types the waiter wakes after the
		// sixth answer, whatever the order of the answers.
		final CountDownLatch latch = new CountDownLatch(UfTwitterUserGraph.GRAPH_TYPES.length);
		// Shared by all fetch callbacks. Each one writes only its own field, and the waiter reads
		// the whole object only after the latch opens.
		final UfTwitterUserGraph twitterUserGraph = new UfTwitterUserGraph();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Logger.debug(TAG, "latch await begins");
					latch.await();
					Logger.debug(TAG, "latch await ends");
					// completed() decides whether the gathered graph is usable. If it is not, the
					// flag is cleared and AccountChangedEvent is posted instead of a graph event.
					if (twitterUserGraph.completed()) {
						twitterUserGraph.sanitizeAllGraphs(new GraphProgressListener() {
							@Override
							public void finish() {
								Logger.debug(TAG, "updateAllGraphs sanitizeAllGraphs finish");
								// The graph is stored in UfRootUser before the flag is cleared and
								// the event is posted, so listeners that call getGraphs see the
								// new data.
								UfRootUser.getUfRootUser().updateUserGraphs(UfTwitterUser.this, twitterUserGraph);
								long allGraphUpdateTime = System.currentTimeMillis() - allGraphStartTime;
								Logger.debug(TAG, "updateAllGraphs fetchGraph allGraphUpdateTime: " + allGraphUpdateTime);
								GraphTimingTracker.trackAllGraphsTime(allGraphUpdateTime, BaseUser.UserType.twitter);
								mIsGraphDataUpdating = false;
								GraphsUpdatedEvent.post(UfTwitterUser.this, true);
							}

							@Override
							public void start() {
								Logger.debug(TAG, "updateAllGraphs sanitizeAllGraphs start");
							}
						});
					} else {
						mIsGraphDataUpdating = false;
						AccountChangedEvent.post(UfTwitterUser.this);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					mIsGraphDataUpdating = false;
					// An interrupted wait is reported to listeners as a failed graph update.
					GraphsUpdatedEvent.post(UfTwitterUser.this, false);
				}
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop only enqueues the requests; the callbacks arrive later, so the "ends"
				// log below runs before any data is in.
				for (final BaseUfUserGraph.GraphType graphType : UfTwitterUserGraph.GRAPH_TYPES) {
					Logger.debug(TAG, "updateAllGraphs fetchGraph " + graphType + " begins");
					final long graphStartTime = System.currentTimeMillis();
					UfRootUser.getCurrentGroup().fetchGraph(graphType, getChannelGuid(), new Callback<GraphBean>() {
						@Override
						public void success(GraphBean data, Response response) {
							Logger.debug(TAG, "updateAllGraphs fetchGraph " + graphType + " success");
							// A type outside these six still counts the latch down but fills no
							// field.
							switch (graphType) {
								case followers:
									twitterUserGraph.followers = data.getData(BaseUfUserGraph.GraphType.followers);
									break;
								case friends:
									twitterUserGraph.friends = data.getData(BaseUfUserGraph.GraphType.friends);
									break;
								case blocks:
									twitterUserGraph.blocks = data.getData(BaseUfUserGraph.GraphType.blocks);
									break;
								case fout:
									twitterUserGraph.fouts = data.getData(BaseUfUserGraph.GraphType.fout);
									break;
								case whitelist:
									twitterUserGraph.whitelist = data.getData(BaseUfUserGraph.GraphType.whitelist);
									break;
								case mutes:
									twitterUserGraph.mutes = data.getData(BaseUfUserGraph.GraphType.mutes);
									break;
								default:
									//NOT SUPPORTED
									break;
							}
							long graphUpdateTime = System.currentTimeMillis() - graphStartTime;
							Logger.debug(TAG, "updateAllGraphs fetchGraph " + graphType + " graphUpdateTime: " + graphUpdateTime);
							GraphTimingTracker.trackGraphTime(graphUpdateTime, graphType, BaseUser.UserType.twitter);
							latch.countDown();
						}

						@Override
						public void failure(RetrofitError error) {
							Logger.debug(TAG, "updateAllGraphs fetchGraph " + graphType + " failure");
							// A failure also counts down, so the waiter is never stuck. The field
							// for this type stays unset, and that is left to completed() to judge.
							latch.countDown();
						}
					});
					Logger.debug(TAG, "updateAllGraphs fetchGraph " + graphType + " ends");
				}
			}
		}).start();
		Logger.debug(TAG, "updateAllGraphs end");
	}

	@Override
	public UfTwitterUserGraph getGraphs() {
		// Returns null when there is no root user or when nothing is cached for this account. The
		// cast assumes the cached entry was stored as a UfTwitterUserGraph.
		return (UfTwitterUserGraph) (UfRootUser.getUfRootUser() != null ? UfRootUser.getUfRootUser().findUserGraphs(this) : null);
	}

	@Override
	public BaseUfUserGraph clearGraphs() {
		// Returns whatever the root user still finds after clearing, rather than a fixed value.
		UfRootUser.getUfRootUser().clearUserGraphs(UfTwitterUser.this);
		return getGraphs();
	}

	@Override
	public List<UfAudienceUser.ActivityType> getMenuArray() {
		// The menu entries come from shared config and are not specific to this instance.
		return Config.ActivityTypeLists.getMainActivityTypes();
	}

	@Override
	public boolean hasLeftMenuBadgeCount(ActivityType activityType) {
		// Decides only whether a badge is shown; getLeftMenuBadgeCount supplies the number.
		return HAS_BADGE_ACTIVITY_TYPES.contains(activityType);
	}

	/**
	 * Pairs each action with an event string. force_unfollow and fout_destroy share the string
	 * "block:create" with block_create.
	 */
	public static HashMap<UserAction, String> UserActionEventMap = new HashMap<UserAction, String>() {
		{
			put(UserAction.friendship_create, "friendship:create");
			put(UserAction.friendship_destroy, "friendship:destroy");
			put(UserAction.block_create, "block:create");
			put(UserAction.block_destroy, "block:destroy");
			put(UserAction.whitelist_create, "whitelist:create");
			put(UserAction.whitelist_destroy, "whitelist:destroy");
			put(UserAction.mute_create, "mute:create");
			put(UserAction.mute_destroy, "mute:destroy");
			put(UserAction.force_unfollow, "block:create");
			put(UserAction.fout_destroy, "block:create");
		}
	};

	@Override
	public int getLeftMenuBadgeCount(ActivityType activityType) {
		UfTwitterUserGraph userGraphs = getGraphs();
		if (userGraphs == null) return 0;
		int intersection = 0;
		if (activityType == ActivityType.nfb || activityType == ActivityType.fans || activityType == ActivityType.mutual)
			intersection = BaseUfUserGraph.intersection(userGraphs.followers, userGraphs.friends).size();
		switch (activityType) {
			case nfb:
				return userGraphs.friends.ids.size() - intersection;
			case fans:
				return userGraphs.followers.ids.size() - intersection;
			case mutual:
				return intersection;
			case followers:
				return userGraphs.followers.ids.size();
			case following:
				return userGraphs.friends.ids.size();
			case whitelisted:
				return userGraphs.whitelist.ids.size();
			case blocks:
				return userGraphs.blocks.ids.size();
			case fout:
				return userGraphs.fouts.ids.size();
		}
		// Reached for any type outside the eight handled above.
		throw new UnsupportedOperationException("Wrong index");
	}

	@Override
	public void fetchLimits() {
		Logger.debug(TAG, "fetchLimits begins");
		LimitsBean limitsBean = UfRootUser.getUfRootUser().findUserLimitsBean(this);
		// Limits are already cached, so success is posted immediately without a request.
		if (limitsBean != null) {
			LimitsUpdatedEvent.post(this, true);
			return;
		}

		if (mIsLimitsUpdating)
			return;
		mIsLimitsUpdating = true;
		getApiService().getLimits(new Callback<LimitsBean>() {
			@Override
			public void success(LimitsBean limitsBean, Response response) {
				Logger.debug(TAG, "fetchLimits success");
				// The bean is stored before the flag is cleared and the event posted, so listeners
				// calling getLimits find it.
				UfRootUser.getUfRootUser().updateUserLimitsBean(UfTwitterUser.this, limitsBean);
				mIsLimitsUpdating = false;
				LimitsUpdatedEvent.post(UfTwitterUser.this, true);
			}

			@Override
			public void failure(RetrofitError error) {
				mIsLimitsUpdating = false;
				LimitsUpdatedEvent.post(UfTwitterUser.this, false);
			}
		});

		Logger.debug(TAG, "fetchLimits ends");
	}

	@Override
	public LimitsBean getLimits() {
		return UfRootUser.getUfRootUser().findUserLimitsBean(this);
	}

	public Summary getSummary() {
		return summary;
	}


	/**
	 * A null body is turned into a failure, logged to the crash reporter and to analytics. A
	 * missing accounts list is replaced by an empty one so that setConnections and callers can
	 * iterate over it. The connection flags of each account are filled from the cached graphs
	 * before success is passed on.
	 */
	public void fetchAccountActivity(UfAudienceUser.ActivityType activityType, Map<String, String> queryMap, final Callback<ActivityResponse> callback) {
		Logger.debug(TAG, "fetchAccountActivity queryMap: " + MapUtils.mapToString(queryMap));
		getApiService().getUserAccountActivity(activityType.name(), queryMap, new Callback<ActivityResponse>() {
			@Override
			public void success(ActivityResponse activityResponse, Response response) {
				if (activityResponse == null) {
					Logger.debug(TAG, "synchronize failed");
					Throwable throwable = new Throwable("No Activity Response");
					CrashReporter.logException(throwable);
					if (callback != null) {
						callback.failure(RetrofitError.unexpectedError("Sync", throwable));
					}

					AnalyticsTracker.trackEvent("ActivityResponse.synchronize", "activityResponse == null", 1L);
					return;
				}
				if (activityResponse.accounts == null) {
					activityResponse.accounts = new ArrayList<>();
				}
				setConnections(activityResponse.accounts);

				callback.success(activityResponse, response);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				callback.failure(error);
			}
		});
	}

	/**
	 * Follows the same path as fetchAccountActivity but hits the activity endpoint and does no
	 * crash or analytics reporting when the body is null.
	 */
	public void fetchActivity(UfAudienceUser.ActivityType activityType, Map<String, String> queryMap, final Callback<ActivityResponse> callback) {
		Logger.debug(TAG, "fetchActivity queryMap: " + MapUtils.mapToString(queryMap));
		getApiService().getUserActivity(activityType.name(), queryMap, new Callback<ActivityResponse>() {
			@Override
			public void success(ActivityResponse activityResponse, Response response) {
				if (activityResponse == null) {
					callback.failure(RetrofitError.unexpectedError("Sync", new Throwable("No Activity Response")));
					return;
				}
				if (activityResponse.accounts == null) activityResponse.accounts = new ArrayList<>();
				setConnections(activityResponse.accounts);
				callback.success(activityResponse, response);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				callback.failure(error);
			}
		});
	}

	/**
	 * The callback is handed straight to the API service, with no local processing.
	 */
	public void searchUsers(String query, final ResponseCallback<UfTwitterSearchResponseBean> callback) {
		getApiService().searchUsers(query, callback);
	}

	public void getSelfBatchSync(UfAudienceUser.ActivityType activityType, final Callback<SyncInProgressBean> callback) {
		// The activity type is sent by its enum name.
		getApiService().batchSyncSelf(activityType.name(), callback);
	}

	/**
	 * Updates each account in place, in list order.
	 */
	public void setConnections(List<ActivityTwitterUser> accounts) {
		for (ActivityTwitterUser account : accounts) setConnection(account);
	}

	/**
	 * Each flag is set from whether the account's id string is found in the matching cached graph.
	 */
	public void setConnection(ActivityTwitterUser item) {
		String friendId = item.getIdStr();
		ActivityTwitterUser.Connections connections = item.getConnections();

		// With no cached graphs the flags stay as they arrived from the server.
		if (getGraphs() == null) return;
		connections.followed = getGraphs().followers.idExistBinarySearch(friendId);
		connections.following = getGraphs().friends.idExistBinarySearch(friendId);
		connections.fout = getGraphs().fouts.idExistBinarySearch(friendId);
		connections.blocked = getGraphs().blocks.idExistBinarySearch(friendId);
		connections.whitelisted = getGraphs().whitelist.idExistBinarySearch(friendId);
		connections.muted = getGraphs().mutes.idExistBinarySearch(friendId);
	}

	/**
	 * The graphs and the item's connections are changed before the request is sent, and GraphCache
	 * is updated at once, and so are the cached limits. The failure path gives the limit back and
	 * forwards the error to the callback. getGraphs() is dereferenced without a null check, so this
	 * needs cached graphs.
	 */
	public void performUserAction(UserAction userAction, ActivityTwitterUser item, final Callback<Object> callback) {
		ActivityTwitterUser.Connections connections = item.getConnections();
		Logger.debug(TAG, "before item connections fout: " + connections.fout + " followings: " + connections.following);
		switch (userAction) {
			// Following a protected account records it in fouts instead of friends and sets fout
			// instead of following.
			case friendship_create:
				if (item.isProtected()) {
					getGraphs().fouts.add(item.getIdStr());
					connections.fout = true;
				} else {
					getGraphs().friends.add(item.getIdStr());
					connections.following = true;
				}
				break;
			case fout_destroy:
				if (connections.fout) {
					getGraphs().fouts.remove(item.getIdStr());
					connections.fout = false;
				}
				break;
			// When the fout flag is set, only the fouts entry is removed and friends is left
			// untouched. Otherwise the id is removed from friends.
			case friendship_destroy:
				if (connections.fout) {
					getGraphs().fouts.remove(item.getIdStr());
					connections.fout = false;
				}
				else {
					getGraphs().friends.remove(item.getIdStr());
					connections.following = false;
				}
				break;
			// A block also removes the user from followers, friends, fouts and mutes, and clears
			// the matching flags. Whitelist status is kept.
			case block_create:
				getGraphs().blocks.add(item.getIdStr());
				getGraphs().followers.remove(item.getIdStr());
				getGraphs().friends.remove(item.getIdStr());
				getGraphs().fouts.remove(item.getIdStr());
				getGraphs().mutes.remove(item.getIdStr());
				connections.blocked = true;
				connections.followed = false;
				connections.following = false;
				connections.fout = false;
				connections.muted = false;
				break;
			case block_destroy:
				getGraphs().blocks.remove(item.getIdStr());
				connections.blocked = false;
				break;
			case whitelist_create:
				getGraphs().whitelist.add(item.getIdStr());
				connections.whitelisted = true;
				break;
			case whitelist_destroy:
				getGraphs().whitelist.remove(item.getIdStr());
				connections.whitelisted = false;
				break;
			case mute_create:
				getGraphs().mutes.add(item.getIdStr());
				connections.muted = true;
				break;
			case mute_destroy:
				getGraphs().mutes.remove(item.getIdStr());
				connections.muted = false;
				break;
			// Clears the same four relations as a block but does not add the user to blocks.
			case force_unfollow:
				getGraphs().followers.remove(item.getIdStr());
				getGraphs().friends.remove(item.getIdStr());
				getGraphs().fouts.remove(item.getIdStr());
				getGraphs().mutes.remove(item.getIdStr());
				connections.followed = false;
				connections.following = false;
				connections.fout = false;
				connections.muted = false;
				break;
		}
		GraphCache.update(UfTwitterUser.this);
		// A follow, unfollow or block spends one unit of the cached limits; a refusal gives it back.
		final LimitsBean limits = getLimits();
		final LimitsBean.Type limitType = getLimitType(userAction);
		// Because of short-circuit evaluation, decrement runs only when both limits and a limit
		// type exist. spent records whether it succeeded, so the failure path refunds only a unit
		// that was actually taken. For example, mute_create has no limit type, so spent is false.
		final boolean spent = limits != null && limitType != null && limits.decrement(limitType);
		getApiService().performUserAction(userAction.toString(), item.getIdStr(), new Callback<Object>() {
			@Override
			public void success(Object result, Response response) {
				Logger.debug(TAG, "item success");
				callback.success(result, response);
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.debug(TAG, "item failure");
				if (spent) {
					limits.increment(limitType);
				}
				callback.failure(error);
			}
		});
	}

	/**
	 * The daily limit that an action uses, as the server counts it; null for the others.
	 */
	private static LimitsBean.Type getLimitType(UserAction userAction) {
		switch (userAction) {
			case friendship_create:
				return LimitsBean.Type.follow;
			// All three removal actions charge the same unfollow limit.
			case friendship_destroy:
			case fout_destroy:
			case force_unfollow:
				return LimitsBean.Type.unfollow;
			case block_create:
				return LimitsBean.Type.block;
			default:
				return null;
		}
	}

	public void postTweet(String text, final Callback<TweetBean> callback) {
		// The callback is passed through unchanged.
		getApiService().postTweet(text, callback);
	}

	/**
	 * user_id is always sent. since_id is added only when lastTweet is given, so a null lastTweet
	 * asks for the timeline without a lower bound.
	 */
	public void fetchTimeline(ActivityTwitterUser user, TweetBean lastTweet, final Callback<List<TweetBean>> callback) {
		Map<String, String> queryMap = new HashMap<>();
		queryMap.put("user_id", user.getIdStr());
		if (lastTweet != null) {
			queryMap.put("since_id", lastTweet.getIdStr());
		}
		getApiService().fetchTimeline(queryMap, callback);
	}

	/**
	 * The profile's settings on the server, read and replaced as a whole.
	 */
	public void fetchSettings(Callback<Settings> callback) {
		getApiService().getSettings(callback);
	}

	public void updateSettings(Settings settings, Callback<Settings> callback) {
		// The whole Settings object is sent as given.
		getApiService().updateSettings(settings, callback);
	}

	public void fetchFilters(final Callback<FiltersList> callback) {
		// The server reply goes straight to the callback; filtersList on this object is not
		// updated here.
		getApiService().getFilters(callback);
	}

	/**
	 * Wrapper for the server's list of saved filters. getSavedFilters returns the same list that
	 * the field holds.
	 */
	public static class FiltersList {
		public ArrayList<Filters> filters;

		public ArrayList<Filters> getSavedFilters() {
			return filters;
		}

		public void setFilters(ArrayList<Filters> filters) {
			this.filters = filters;
		}
	}


	/**
	 * Notification and the two welcome objects start non-null, so a missing JSON section leaves
	 * default values rather than null.
	 */
	public static class Settings extends BaseBean {
		public String default_page;

		public Notification notification = new Notification();

		public WelcomeTweetNotif welcome_tweet = new WelcomeTweetNotif();
		public WelcomeNotif welcome_dm = new WelcomeNotif();

		public static final int USER_TWEET_LENGTH = 130;
		public static final int USER_DM_LENGTH = 130;
		public static final int USER_MSG_TEXT_LENGTH = 130;

		// serialized under this field name
		private float _v;

		public float getVersion() {
			return _v;
		}

		public void setVersion(float version) {
			this._v = version;
		}

		/**
		 * email and tweet hold a frequency string. The default empty string makes all four checks
		 * below false.
		 */
		public class Notification {
			public static final String NOTIF_DAILY = "daily";
			public static final String NOTIF_WEEKLY = "weekly";
			public String email = "";
			public String tweet = "";

			/**
			 * The constant comes first in each comparison, so a null field gives false instead of
			 * throwing.
			 */
			public boolean emailDaily() {
				return NOTIF_DAILY.equals(email);
			}

			public boolean emailWeekly() {
				return NOTIF_WEEKLY.equals(email);
			}

			public boolean tweetDaily() {
				return NOTIF_DAILY.equals(tweet);
			}

			public boolean tweetWeekly() {
				return NOTIF_WEEKLY.equals(tweet);
			}

		}

		/**
		 * Adds the combine flag to the shared welcome fields; welcome_tweet uses this type and
		 * welcome_dm uses the base.
		 */
		public class WelcomeTweetNotif extends WelcomeNotif {
			public boolean combine;
		}

		public class WelcomeNotif {
			public boolean status;
			public int frequency;
			public List<String> messages;
		}
	}

	/**
	 * Field names match the JSON keys. accounts may be null as received; both fetch methods
	 * replace a null list with an empty one before handing the response on.
	 */
	public static class ActivityResponse {
		public List<String> remove_events;
		public String tweet_text;
		public List<ActivityTwitterUser> accounts;
		public Map<String, List<String>> messages;
		public long cursor;
		public String empty_text;
		public boolean has_filters;
		public boolean sync_inprogress;
		public boolean graph_inprogress;
		public String title;
		public List<String> context;

		/**
		 * Returns 0 when accounts is null. Otherwise it counts the accounts whose suspended flag
		 * is set.
		 */
		public int getSuspendedUsersCount() {
			int suspendedAccountsCount = 0;
			if (accounts != null) {
				for (ActivityTwitterUser activityTwitterUser : accounts) {
					if (activityTwitterUser.suspended) suspendedAccountsCount++;
				}
			}
			return suspendedAccountsCount;
		}
	}

	@Deprecated
	public static class Summary {
		int last_updated;
		int new_followers;
		int new_bradera;

		public int getLastUpdated() {
			return last_updated;
		}

		public int getNewFollowers() {
			return new_followers;
		}

		public int getNewBradera() {
			return new_bradera;
		}
	}

	/**
	 * One saved filter as the server returns it. A null field or an empty array means that
	 * criterion is not set.
	 */
	public static class Filters {

		private String filter_machine_name;

		private String filter_name;

		private String orderby;
		private String orderdir;
		private Double followers_min;
		private Double followers_max;
		private Double following_min;
		private Double following_max;
		private Integer lasttweet_min;
		private Integer lasttweet_max;
		private Integer age_min;
		private Integer age_max;
		private Double tweetsday_min;
		private Double tweetsday_max;
		private Double ratio_min;
		private Double ratio_max;
		private Integer lists_min;
		private Integer lists_max;
		private Integer isprotected;
		private Integer verified;
		private Integer has_avatar;
		private Integer has_profile_url;
		private String zombie_lvl;

		private String[] lang;
		private String[] time_zone;
		private String filter_graph;

		private String[] exclude_list;
		private Integer exclude_pf;
		private String[] tag_machine_name;
		private String[] not_tag_machine_name;
		private String[] sources;

		public String getFilterName() {
			return filter_name;
		}

		public String getFilterMachineName() {
			return filter_machine_name;
		}

		/**
		 * Only criteria that are set go into the map, under their field names. Arrays are joined
		 * with commas, so lang {"en","fr"} becomes lang=en,fr. Double values go through
		 * String.valueOf, so a followers_min of 100 is sent as "100.0".
		 */
		public HashMap<String, String> getAppliedFiltersQueryMap() {
			HashMap<String, String> queryMap = new HashMap<>();

			if (orderby != null) queryMap.put("orderby", orderby);
			if (orderdir != null) queryMap.put("orderdir", orderdir);
			if (followers_min != null) queryMap.put("followers_min", String.valueOf(followers_min));
			if (followers_max != null) queryMap.put("followers_max", String.valueOf(followers_max));
			if (following_min != null) queryMap.put("following_min", String.valueOf(following_min));
			if (following_max != null) queryMap.put("following_max", String.valueOf(following_max));
			if (lasttweet_min != null) queryMap.put("lasttweet_min", String.valueOf(lasttweet_min));
			if (lasttweet_max != null) queryMap.put("lasttweet_max", String.valueOf(lasttweet_max));
			if (age_min != null) queryMap.put("age_min", String.valueOf(age_min));
			if (age_max != null) queryMap.put("age_max", String.valueOf(age_max));
			if (tweetsday_min != null) queryMap.put("tweetsday_min", String.valueOf(tweetsday_min));
			if (tweetsday_max != null) queryMap.put("tweetsday_max", String.valueOf(tweetsday_max));
			if (ratio_min != null) queryMap.put("ratio_min", String.valueOf(ratio_min));
			if (ratio_max != null) queryMap.put("ratio_max", String.valueOf(ratio_max));
			if (lists_min != null) queryMap.put("lists_min", String.valueOf(lists_min));
			if (lists_max != null) queryMap.put("lists_max", String.valueOf(lists_max));
			if (isprotected != null) queryMap.put("isprotected", String.valueOf(isprotected));
			if (verified != null) queryMap.put("verified", String.valueOf(verified));
			if (has_avatar != null) queryMap.put("has_avatar", String.valueOf(has_avatar));
			if (has_profile_url != null)
				queryMap.put("has_profile_url", String.valueOf(has_profile_url));
			if (zombie_lvl != null) queryMap.put("zombie_lvl", zombie_lvl);

			// A non-null but empty array is left out, the same as null.
			if (lang != null && lang.length != 0)
				queryMap.put("lang", StringUtils.join(lang, ','));
			if (time_zone != null && time_zone.length != 0)
				queryMap.put("time_zone", StringUtils.join(time_zone, ','));

			if (filter_graph != null) queryMap.put("filter_graph", filter_graph);
			if (exclude_list != null && exclude_list.length != 0)
				queryMap.put("exclude_list", StringUtils.join(exclude_list, ','));
			if (exclude_pf != null) queryMap.put("exclude_pf", String.valueOf(exclude_pf));

			if (tag_machine_name != null && tag_machine_name.length != 0)
				queryMap.put("tag_machine_name", StringUtils.join(tag_machine_name, ','));
			if (not_tag_machine_name != null && not_tag_machine_name.length != 0)
				queryMap.put("not_tag_machine_name", StringUtils.join(not_tag_machine_name, ','));

			return queryMap;
		}

		/**
		 * Builds a human-readable summary with one line per criterion that is set, each ending in
		 * a newline. Labels are looked up from the given Context, and an empty filter yields "".
		 */
		public String getAppliedFilters(Context context) {
			String appliedFiltersString = "";
			if (orderby != null) {
				String sortType = "";
				// An orderby value not matched below still produces a line, but with a blank sort
				// name.
				switch (orderby) {
					case VALUE_FOLLOW_ORDER:
						sortType = context.getString(R.string.sort_type_follow_order);
						break;
					case "user_ratio":
						sortType = context.getString(R.string.sort_type_user_ratio);
						break;
					case "statuses_count":
						sortType = context.getString(R.string.sort_type_total_tweets);
						break;
					case "followers_count":
						sortType = context.getString(R.string.sort_type_followers);
						break;
					case "friends_count":
						sortType = context.getString(R.string.sort_type_following);
						break;
					case "created_time":
						sortType = context.getString(R.string.sort_type_account_age);
						break;
					case "last_tweeted":
						sortType = context.getString(R.string.sort_type_last_tweeted);
						break;
					case "tweet_frequency":
						sortType = context.getString(R.string.sort_type_tweet_frequency);
						break;
					case "name":
						sortType = context.getString(R.string.sort_type_name);
						break;
				}
				appliedFiltersString = String.format("%s%s : %s\n", appliedFiltersString, context.getString(R.string.sort_type), sortType);
			}
			if (orderdir != null) {
				// Only "asc" shows as ascending; any other value shows as descending.
				appliedFiltersString = String.format("%s%s : %s\n", appliedFiltersString, context.getString(R.string.sort_order), context.getString(orderdir.equals("asc") ? R.string.sort_order_asc : R.string.sort_order_desc));
			}
			// Ranges are printed as "min - max" when both bounds exist, ">= min" when only the
			// minimum exists and "< max" when only the maximum exists. For example, followers_min
			// 100.0 alone gives "<label> >= 100.0".
			if (followers_min != null) {
				if (followers_max != null) {
					appliedFiltersString = String.format("%s%s : %s - %s\n", appliedFiltersString, context.getString(R.string.followers), followers_min, followers_max);
				} else {
					appliedFiltersString = String.format("%s%s >= %s\n", appliedFiltersString, context.getString(R.string.followers), followers_min);
				}
			} else if (followers_max != null) {
				appliedFiltersString = String.format("%s%s < %s\n", appliedFiltersString, context.getString(R.string.followers), followers_max);
			}
			if (following_min != null) {
				if (following_max != null) {
					appliedFiltersString = String.format("%s%s : %s - %s\n", appliedFiltersString, context.getString(R.string.followings), following_min, following_max);
				} else {
					appliedFiltersString = String.format("%s%s >= %s\n", appliedFiltersString, context.getString(R.string.followings), following_min);
				}
			} else if (following_max != null) {
				appliedFiltersString = String.format("%s%s < %s\n", appliedFiltersString, context.getString(R.string.followings), following_max);
			}
			if (lasttweet_min != null) {
				if (lasttweet_max != null) {
					appliedFiltersString = String.format("%s%s : %s - %s\n", appliedFiltersString, context.getString(R.string.last_tweeted), lasttweet_min, lasttweet_max);
				} else {
					appliedFiltersString = String.format("%s%s >= %s\n", appliedFiltersString, context.getString(R.string.last_tweeted), lasttweet_min);
				}
			} else if (lasttweet_max != null) {
				appliedFiltersString = String.format("%s%s < %s\n", appliedFiltersString, context.getString(R.string.last_tweeted), lasttweet_max);
			}
			if (age_min != null) {
				if (age_max != null) {
					appliedFiltersString = String.format("%s%s : %s - %s\n", appliedFiltersString, context.getString(R.string.account_age), age_min, age_max);
				} else {
					appliedFiltersString = String.format("%s%s >= %s\n", appliedFiltersString, context.getString(R.string.account_age), age_min);
				}
			} else if (age_max != null) {
				appliedFiltersString = String.format("%s%s < %s\n", appliedFiltersString, context.getString(R.string.account_age), age_max);
			}
			if (tweetsday_min != null) {
				if (tweetsday_max != null) {
					appliedFiltersString = String.format("%s%s : %s - %s\n", appliedFiltersString, context.getString(R.string.tweets_in_a_day), tweetsday_min, tweetsday_max);
				} else {
					appliedFiltersString = String.format("%s%s >= %s\n", appliedFiltersString, context.getString(R.string.tweets_in_a_day), tweetsday_min);
				}
			} else if (tweetsday_max != null) {
				appliedFiltersString = String.format("%s%s < %s\n", appliedFiltersString, context.getString(R.string.tweets_in_a_day), tweetsday_max);
			}
			if (ratio_min != null) {
				if (ratio_max != null) {
					appliedFiltersString = String.format("%s%s : %s - %s\n", appliedFiltersString, context.getString(R.string.sort_type_user_ratio), ratio_min, ratio_max);
				} else {
					appliedFiltersString = String.format("%s%s >= %s\n", appliedFiltersString, context.getString(R.string.sort_type_user_ratio), ratio_min);
				}
			} else if (ratio_max != null) {
				appliedFiltersString = String.format("%s%s < %s\n", appliedFiltersString, context.getString(R.string.sort_type_user_ratio), ratio_max);
			}
			if (lists_min != null) {
				if (lists_max != null) {
					appliedFiltersString = String.format("%s%s : %s - %s\n", appliedFiltersString, context.getString(R.string.lists), lists_min, lists_max);
				} else {
					appliedFiltersString = String.format("%s%s >= %s\n", appliedFiltersString, context.getString(R.string.lists), lists_min);
				}
			} else if (lists_max != null) {
				appliedFiltersString = String.format("%s%s < %s\n", appliedFiltersString, context.getString(R.string.lists), lists_max);
			}
			// The yes/no criteria treat 1 as yes; any other value picks the "no" wording.
			if (isprotected != null) {
				appliedFiltersString = String.format("%s%s\n", appliedFiltersString, isprotected == 1 ? context.getString(R.string.filters_protected_private) : context.getString(R.string.filters_protected_public));
			}
			if (verified != null) {
				appliedFiltersString = String.format("%s%s\n", appliedFiltersString, verified == 1 ? context.getString(R.string.filters_verified_yes) : context.getString(R.string.filters_verified_not));
			}
			if (has_avatar != null) {
				appliedFiltersString = String.format("%s%s\n", appliedFiltersString, has_avatar == 1 ? context.getString(R.string.filters_profile_img_has) : context.getString(R.string.filters_profile_img_no));
			}
			if (has_profile_url != null) {
				appliedFiltersString = String.format("%s%s\n", appliedFiltersString, has_profile_url == 1 ? context.getString(R.string.url_in_profile_yes) : context.getString(R.string.url_in_profile_no));
			}
			if (zombie_lvl != null) {
				// Only "high" shows as the high zombie level; any other value shows the other
				// label.
				appliedFiltersString = String.format("%s%s\n", appliedFiltersString, zombie_lvl.equals("high") ? context.getString(R.string.filters_zombie_high) : context.getString(R.string.filters_zombie_no));
			}
			if (lang != null && lang.length != 0) {
				appliedFiltersString = String.format("%s%s : %s\n", appliedFiltersString, context.getString(R.string.filters_language), StringUtils.join(lang, ','));
			}
			if (tag_machine_name != null && tag_machine_name.length != 0) {
				appliedFiltersString = String.format("%s%s : %s\n", appliedFiltersString, context.getString(R.string.including_tags), StringUtils.join(tag_machine_name, ','));
			}
			if (not_tag_machine_name != null && not_tag_machine_name.length != 0) {
				appliedFiltersString = String.format("%s%s : %s\n", appliedFiltersString, context.getString(R.string.excluding_tags), StringUtils.join(not_tag_machine_name, ','));
			}
			if (time_zone != null && time_zone.length != 0) {
				appliedFiltersString = String.format("%s%s : %s\n", appliedFiltersString, context.getString(R.string.timezones), StringUtils.join(time_zone, ','));
			}
			if (filter_graph != null) {
				// "following" shows the fast-unfollow label; any other value shows fast-follow.
				appliedFiltersString = String.format("%s%s : %s\n", appliedFiltersString, context.getString(R.string.filters_follow_mode_header), filter_graph.equals("following") ? context.getString(R.string.filters_follow_mode_fast_unfollow) : context.getString(R.string.filters_follow_mode_fast_follow));
			}
			if (exclude_list != null && exclude_list.length != 0) {
				appliedFiltersString = String.format("%s%s : %s\n", appliedFiltersString, context.getString(R.string.exclude_lists), StringUtils.join(exclude_list, ','));
			}
			return appliedFiltersString;
		}
	}




	/**
	 * Set only through setFiltersList, which also announces the change.
	 */
	@SerializationExclusion.Exclude
	private List<Filters> filtersList;

	/**
	 * Counts the current selections, not the saved filters.
	 */
	public int getFilterCount() {
		return filterSelection.size();
	}

	/**
	 * Clears and refills the existing map, so references obtained from getFilterSelection stay
	 * valid.
	 */
	public void setFilterSelection(HashMap<Integer, Config.ActivityFilters.ActivityFilterItem> selection) {
		filterSelection.clear();
		filterSelection.putAll(selection);
	}

	public HashMap<String, Config.ActivityFilters.ActivityFilterItem> getSortSelection() {
		return sortSelection;
	}

	/**
	 * Merges into the existing map: keys not present in the argument keep their old values.
	 */
	public void setSortSelection(HashMap<String, Config.ActivityFilters.ActivityFilterItem> sortSelection) {
		this.sortSelection.putAll(sortSelection);
	}

	/**
	 * Empties the filter selection and restores the two default sort entries; any other sort keys
	 * are left in place.
	 */
	public void resetFilters() {
		filterSelection.clear();
		sortSelection.put(KEY_SORT_ORDER_DIR, new Config.ActivityFilters.ActivityFilterItem(R.string.sort_order_desc, KEY_SORT_ORDER_DIR, VALUE_ORDER_DESC));
		sortSelection.put(KEY_SORT_ORDER_BY, new Config.ActivityFilters.ActivityFilterItem(R.string.sort_type_follow_order, KEY_SORT_ORDER_BY, VALUE_FOLLOW_ORDER));
	}

	public List<Filters> getFiltersList() {
		return filtersList;
	}

	public void setFiltersList(List<Filters> filtersList) {
		// Listeners receive the list just stored.
		this.filtersList = filtersList;
		FiltersUpdatedEvent.post(this.filtersList, true);
	}

	public void deleteFilter(final String filterMachineName, final Callback<FiltersList> callback) {
		// The wrapper only forwards both outcomes; the local filtersList is not touched.
		getApiService().deleteFilter(filterMachineName, new Callback<FiltersList>() {
			@Override
			public void success(FiltersList filtersList, Response response) {
				callback.success(filtersList, response);
			}

			@Override
			public void failure(RetrofitError error) {
				callback.failure(error);
			}
		});
	}

	public void saveFilters(HashMap<String, String> queryMap, final Callback<FiltersList> callback) {
		// The query map is sent as given, for example the output of getAppliedFiltersQueryMap.
		getApiService().saveFilters(queryMap, callback);
	}
}

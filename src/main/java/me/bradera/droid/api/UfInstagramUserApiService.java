/*
 * Declares the Retrofit 1 endpoints for a linked Instagram account: profile counts, media lists
 * and averages, insights, graphs, tag search, limits and user actions. Each method returns void
 * and hands its parsed result, or the failure, to the trailing Callback, so every call is
 * asynchronous. Every path holds a {uf_auth_id} segment that no parameter of these methods binds.
 * Each method that takes an int sends it as the interval query value.
 */
package me.bradera.droid.api;

import java.util.Map;

import me.bradera.droid.beans.InstagramMediaBean;
import me.bradera.droid.beans.InstagramProfileSummaryBean;
import me.bradera.droid.beans.InstagramSearchResponseBean;
import me.bradera.droid.beans.LimitsBean;
import me.bradera.droid.beans.graphs.GraphBean;
import me.bradera.droid.beans.insights.InsightsResultBean;
import me.bradera.droid.beans.insights.RealtimeMediaStatsBean;
import me.bradera.droid.beans.users.UfInstagramUser;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface UfInstagramUserApiService {

    /**
     * Unlike the Twitter service, activity is fetched with POST here, and the endpoint name goes
     * into the path rather than a query parameter. The params travel as a form body, since a POST
     * must have one.
     */
    @FormUrlEncoded
    @POST("/restapi/1/instagram/{uf_auth_id}/account/me/activity/{api_endpoint}")
    void getUserAccountActivity(@Path("api_endpoint") String api_endpoint,
                                @FieldMap Map params,
                                Callback<UfInstagramUser.ActivityResponse> callback);

    /**
     * Differs from getUserAccountActivity only in its path. Both put api_endpoint into the URL and
     * send every entry of params as a form field.
     */
    @FormUrlEncoded
    @POST("/restapi/1/instagram/{uf_auth_id}/activity/{api_endpoint}")
    void getUserActivity(@Path("api_endpoint") String api_endpoint,
                         @FieldMap Map params,
                         Callback<UfInstagramUser.ActivityResponse> callback);

    @POST("/restapi/1/instagram/{uf_auth_id}/op/{api_endpoint}")
    void performUserAction(@Path("api_endpoint") String api_endpoint, @Body UfInstagramUser.PostActionObj data, Callback<Object> callback);

    @GET("/restapi/1/instagram/{uf_auth_id}/profile")
    void getProfileSummary(Callback<InstagramProfileSummaryBean> callback);

    /**
     * This overload sends only user_id. The overload below hits the same user_media path but sends
     * whatever keys its map holds.
     */
    @GET("/restapi/1/instagram/{uf_auth_id}/activity/user_media")
    void fetchMedia(@Query("user_id") String userId, Callback<UfInstagramUser.MediaResponse> callback);

    @GET("/restapi/1/instagram/{uf_auth_id}/activity/user_media")
    void fetchMedia(@QueryMap Map<String, String> params, Callback<UfInstagramUser.MediaResponse> callback);

    /**
     * The reply is declared as a String, not parsed into a bean like the other calls.
     */
    @GET("/restapi/1/instagram/{uf_auth_id}/settings")
    void getSettings(Callback<String> callback);

    @GET("/restapi/1/instagram/{uf_auth_id}/media/recent")
    void getRecentMedia(Callback<UfInstagramUser.MediaResponse> callback);

    /**
     * For example, getMostLikedMedia(30, cb) requests .../media/most_liked?interval=30. The
     * most-commented and average calls build their URLs the same way.
     */
    @GET("/restapi/1/instagram/{uf_auth_id}/media/most_liked")
    void getMostLikedMedia(@Query("interval") int days, Callback<UfInstagramUser.MediaResponse> callback);

    @GET("/restapi/1/instagram/{uf_auth_id}/media/most_commented")
    void getMostCommentedMedia(@Query("interval") int days, Callback<UfInstagramUser.MediaResponse> callback);

    /**
     * Both averages parse into AverageLikesBean, whose single value field carries the number.
     */
    @GET("/restapi/1/instagram/{uf_auth_id}/media/avg_likes")
    void getAverageLikes(@Query("interval") int days, Callback<InstagramMediaBean.AverageLikesBean> callback);

    @GET("/restapi/1/instagram/{uf_auth_id}/media/avg_comments")
    void getAverageComments(@Query("interval") int days, Callback<InstagramMediaBean.AverageLikesBean> callback);

    @GET("/restapi/1/instagram/{uf_auth_id}/insights/overview")
    void getInsights(@Query("interval") int days, Callback<InsightsResultBean> callback);

    /**
     * The four insights/media calls differ only by path, and all parse into InsightsResultBean.
     */
    @GET("/restapi/1/instagram/{uf_auth_id}/insights/media/daily_engagement/stats_detailed")
    void getMediaDailyEngagementInsights(@Query("interval") int days, Callback<InsightsResultBean> callback);

    @GET("/restapi/1/instagram/{uf_auth_id}/insights/media/distribution")
    void getMediaDistributionInsights(@Query("interval") int days, Callback<InsightsResultBean> callback);

    @GET("/restapi/1/instagram/{uf_auth_id}/insights/media/distribution/stats_detailed")
    void getMediaInteractionsDetailedInsights(@Query("interval") int days, Callback<InsightsResultBean> callback);

    @GET("/restapi/1/instagram/{uf_auth_id}/insights/media/distribution/stats")
    void getMediaInteractionsInsights(@Query("interval") int days, Callback<InsightsResultBean> callback);

    /**
     * graph_route picks the graph through the path, and each queryParams entry is appended as a
     * query parameter.
     */
    @GET("/restapi/1/instagram/{uf_auth_id}/graph_response/{graph_route}")
    void fetchGraph(@Path("graph_route") String path, @QueryMap Map<String, String> queryParams, Callback<GraphBean> cb);

    /**
     * The caller builds every query key. The response exposes next_max_tag_id through getMaxTagId
     * for continuing the search.
     */
    @GET("/restapi/1/instagram/{uf_auth_id}/tag_search")
    void getSearchResult(@QueryMap Map<String, String> queryParams, Callback<InstagramSearchResponseBean> cb);

    /**
     * mediaId fills the path segment, so each call fetches stats for exactly one media item.
     */
    @GET("/restapi/1/instagram/{uf_auth_id}/insights/media/{media_id}/realtime_stats")
    void getRealtimeMediaInsights(@Path("media_id") String mediaId, Callback<RealtimeMediaStatsBean> callback);

    @GET("/restapi/1/instagram/{uf_auth_id}/activity/limits")
    void getLimits(Callback<LimitsBean> callback);
}

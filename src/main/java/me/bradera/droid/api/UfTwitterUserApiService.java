/*
 * Declares the Retrofit 1 endpoints for a linked Twitter account: timeline, activity lists,
 * settings, filters, tweets, user actions, insights, graphs, limits, sync and user search. Calls
 * are asynchronous and deliver through the trailing callback. The filter routes under
 * /user/me/twitter/ carry no {uf_auth_id}. Every other path includes that segment, which no
 * parameter binds. The activity calls name their endpoint in a request_type query value rather
 * than in the path.
 */
package me.bradera.droid.api;

import java.util.List;
import java.util.Map;

import me.bradera.droid.beans.graphs.GraphBean;
import me.bradera.droid.io.ResponseCallback;
import me.bradera.droid.beans.LimitsBean;
import me.bradera.droid.beans.SyncInProgressBean;
import me.bradera.droid.beans.TweetBean;
import me.bradera.droid.beans.UfTwitterSearchResponseBean;
import me.bradera.droid.beans.insights.InsightsResultBean;
import me.bradera.droid.beans.users.UfTwitterUser;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface UfTwitterUserApiService {

    /**
     * Sends one filter name as a form field. The callback gets a FiltersList, the same type that
     * getFilters and saveFilters return.
     */
    @FormUrlEncoded
    @POST("/restapi/1/user/me/twitter/filters_destroy")
    void deleteFilter(@Field("filter_machine_name") String filter_name, Callback<UfTwitterUser.FiltersList> callback);

    /**
     * The map is raw, and each of its entries becomes a query parameter. The reply is parsed as a
     * JSON array of tweets.
     */
    @GET("/restapi/1/twitter/{uf_auth_id}/activity/user_timeline")
    void fetchTimeline(@QueryMap Map queryMap, Callback<List<TweetBean>> callback);

    @GET("/restapi/1/user/me/twitter/filters")
    void getFilters(Callback<UfTwitterUser.FiltersList> callback);

    /**
     * request_type is added alongside the map's entries. If the map also holds a request_type key,
     * both values are sent.
     */
    @GET("/restapi/1/twitter/{uf_auth_id}/activity")
    void getUserActivity(@Query("request_type") String api_endpoint, @QueryMap Map<String, String> params, Callback<UfTwitterUser.ActivityResponse> callback);

    @GET("/restapi/1/twitter/{uf_auth_id}/self/activity")
    void getUserAccountActivity(@Query("request_type") String api_endpoint, @QueryMap Map<String, String> params, Callback<UfTwitterUser.ActivityResponse> callback);

    @GET("/restapi/1/twitter/{uf_auth_id}/settings")
    void getSettings(Callback<UfTwitterUser.Settings> callback);

    /**
     * command names the operation in the path, and user_id travels in the form body, so each
     * action targets one user.
     */
    @FormUrlEncoded
    @POST("/restapi/1/twitter/{uf_auth_id}/op/{api_endpoint}")
    void performUserAction(@Path("api_endpoint") String command, @Field("user_id") String user_id, Callback<Object> callback);

    /**
     * Uses the same op route as performUserAction with statuses_update fixed in the path. The
     * status text is sent as a form field, and the reply parses as a TweetBean.
     */
    @FormUrlEncoded
    @POST("/restapi/1/twitter/{uf_auth_id}/op/statuses_update")
    void postTweet(@Field("status") String status, Callback<TweetBean> callback);

    /**
     * Each map entry becomes one form field of the request.
     */
    @FormUrlEncoded
    @POST("/restapi/1/user/me/twitter/filters_save")
    void saveFilters(@FieldMap Map<String, String> map, Callback<UfTwitterUser.FiltersList> callback);

    /**
     * The explicit JSON content type goes with a Settings body written by the converter. The reply
     * parses into Settings as well.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/restapi/1/twitter/{uf_auth_id}/settings/update")
    void updateSettings(@Body UfTwitterUser.Settings body,
                        Callback<UfTwitterUser.Settings> callback);

    /**
     * Retrieve insights for the Twitter profile
     */
    @GET("/restapi/1/twitter/{uf_auth_id}/graph_response/{graph_route}")
    void fetchGraph(@Path("graph_route") String path, @QueryMap Map<String, String> queryParams, Callback<GraphBean> cb);

    @GET("/restapi/1/twitter/{uf_auth_id}/insights/overview")
    void getInsights(@Query("interval") int days, Callback<InsightsResultBean> callback);


    /**
     * The reply carries remaining and maximum counts per action kind, plus the seconds until they
     * reset.
     */
    @GET("/restapi/1/twitter/{uf_auth_id}/activity/limits")
    void getLimits(Callback<LimitsBean> callback);

    /**
     * Requests syncing of profile data with Twitter
     */
    @GET("/restapi/1/twitter/{uf_auth_id}/self/batchsync")
    void batchSyncSelf(@Query("request_type") String request, Callback<SyncInProgressBean> callback);

    /**
     * ResponseCallback has to be a Callback subtype for Retrofit to treat this as an asynchronous
     * call.
     */
    @GET("/restapi/1/twitter/{uf_auth_id}/users_search")
    void searchUsers(@Query("query") String query, ResponseCallback<UfTwitterSearchResponseBean> cb);
}

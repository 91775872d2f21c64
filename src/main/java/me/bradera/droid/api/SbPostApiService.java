/*
 * Declares Retrofit 1 asynchronous calls for the publishing backend. Each method builds one HTTP
 * request from its annotations and arguments, and the trailing Callback receives the decoded reply
 * or the failure instead of a return value. Most paths sit under /1/o/{uf_org_id}, but no method
 * binds uf_org_id as a parameter, so that segment has to be filled in wherever requests are built.
 * Planner listings combine a fixed groupId query with a free query map, and the post, schedule,
 * tag and content pool calls pair a path id with a body.
 */
package me.bradera.droid.api;

import java.util.Map;

import me.bradera.droid.beans.SbLinkScrapperBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.contentpool.ContentPoolFilters;
import me.bradera.droid.beans.contentpool.ContentPoolItem;
import me.bradera.droid.beans.contentpool.ContentPoolList;
import me.bradera.droid.beans.posts.BrandedShortDomainResult;
import me.bradera.droid.beans.posts.FbMentionList;
import me.bradera.droid.beans.posts.MediaLibrarySearchResult;
import me.bradera.droid.beans.posts.SbApprovalList;
import me.bradera.droid.beans.posts.SbCreatePostBean;
import me.bradera.droid.beans.posts.SbFailedList;
import me.bradera.droid.beans.posts.SbMediaBean;
import me.bradera.droid.beans.posts.SbMediaUploadCredentials;
import me.bradera.droid.beans.posts.SbNotificationPostBean;
import me.bradera.droid.beans.posts.SbQueuedList;
import me.bradera.droid.beans.posts.SbScheduleList;
import me.bradera.droid.beans.posts.SbScheduleStatus;
import me.bradera.droid.beans.posts.SbSentList;
import me.bradera.droid.beans.posts.SbTagList;
import me.bradera.droid.beans.posts.SbTimelinePostCount;
import me.bradera.droid.beans.posts.SbTimezone;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

public interface SbPostApiService {
    /**
     * Posts to the root path, so the host comes only from the endpoint of the adapter this
     * interface is built with. The map entries become text parts and are added ahead of the part
     * named file, following parameter order.
     */
    @Multipart
    @POST("/")
    void uploadPhotoToAWS(@PartMap Map<String, String> map, @Part("file") TypedFile typedFile, Callback<Object> cb);

    /**
     * Has no org segment. The page address is sent as the url query parameter, which Retrofit
     * URL-encodes and drops when null.
     */
    @GET("/1/scrapper")
    void scrapeURL(@Query("url") String url, Callback<SbLinkScrapperBean> cb);

    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/media")
    void sendUploadSuccess(@FieldMap Map<String, String> map, Callback<SbMediaBean> cb);

    @GET("/1/o/{uf_org_id}/publish/planner/count")
    void getQueuedPostsCount(@Query("groupId") String groupId, Callback<SbTimelinePostCount> cb);

    @GET("/1/o/{uf_org_id}/publish/schedule")
    void getAllScheduleList(@Query("groupId") String groupId, Callback<SbScheduleList> cb);

    /**
     * A null postId makes Retrofit reject the call because path values may not be null. A null
     * groupId only omits the query parameter.
     */
    @DELETE("/1/o/{uf_org_id}/publish/post/{post_id}")
    void deleteQueuedPost(@Path("post_id") String postId, @Query("groupId") String groupId, Callback<Object> cb);

    /**
     * Takes a fixed groupId plus caller-chosen query pairs from the map. getDraftPosts and
     * getReminderPosts reuse this pattern and the SbQueuedList result, so changing that bean
     * affects all three lists.
     */
    @GET("/1/o/{uf_org_id}/publish/planner/scheduled")
    void getPostsQueueList(@Query("groupId") String groupId, @QueryMap Map<String, String> queryParams, Callback<SbQueuedList> cb);

    @GET("/1/o/{uf_org_id}/publish/planner/published")
    void getSentPosts(@Query("groupId") String groupId, @QueryMap Map<String, String> queryParams, Callback<SbSentList> cb);

    @GET("/1/o/{uf_org_id}/publish/planner/draft")
    void getDraftPosts(@Query("groupId") String groupId, @QueryMap Map<String, String> queryParams, Callback<SbQueuedList> cb);

    @GET("/1/o/{uf_org_id}/publish/planner/failed")
    void getFailedPosts(@Query("groupId") String groupId, @QueryMap Map<String, String> queryParam, Callback<SbFailedList> cb);

    /**
     * The paused, approval and rejected listings all decode into SbApprovalList.
     */
    @GET("/1/o/{uf_org_id}/publish/planner/paused")
    void getPausedPosts(@Query("groupId") String groupId, @QueryMap Map<String, String> queryParam, Callback<SbApprovalList> cb);

    @GET("/1/o/{uf_org_id}/publish/planner/approval")
    void getApprovalList(@Query("groupId") String groupId,@QueryMap Map<String, String> queryParam, Callback<SbApprovalList> cb);

    @GET("/1/o/{uf_org_id}/publish/planner/rejected")
    void getRejectedPosts(@Query("groupId") String groupId,@QueryMap Map<String, String> queryParam, Callback<SbApprovalList> cb);

    /**
     * The reason is form-encoded under the field name text, which addNotes also uses on its notes
     * path.
     */
    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/publish/post/{post_id}/reject")
    void rejectPost(@Path("post_id") String postId, @Field("text") String rejectMessage, Callback<Object> cb);

    /**
     * The reply to a deletion is decoded as a schedule bean rather than ignored.
     */
    @DELETE("/1/o/{uf_org_id}/publish/schedule/{schedule_id}")
    void deleteSchedule(@Path(value = "schedule_id") String scheduleId, Callback<SbScheduleList.ScheduleBean> cb);

    @POST("/1/o/{uf_org_id}/publish/schedule")
    void addSchedule(@Body SbScheduleList.ScheduleBean schedule, Callback<SbScheduleList.ScheduleBean> cb);

    @PUT("/1/o/{uf_org_id}/publish/schedule/{schedule_id}")
    void updateSchedule(@Path(value = "schedule_id") String scheduleId,
                        @Body SbScheduleList.ScheduleBean scheduleBean, Callback<SbScheduleList.ScheduleBean> cb);

    @POST("/1/o/{uf_org_id}/publish/post")
    void addPost(@Body SbCreatePostBean post, Callback<Object> cb);


    /**
     * Uses the same PUT URL as updatePost. The two differ only in the body bean sent and in
     * decoding the reply as SbBasePost here versus an untyped object there.
     */
    @PUT("/1/o/{uf_org_id}/publish/post/{post_id}")
    void postNow(@Path(value = "post_id") String postId, @Body SbBasePost post, Callback<SbBasePost> cb);

    @POST("/1/o/{uf_org_id}/tag")
    void addTag(@Body SbTagList.TagBean tagBean, Callback<Object> cb);

    @POST("/1/o/{uf_org_id}/publish/content_pool/create")
    void addContentPoolItem(@Body ContentPoolItem contentPoolItem, Callback<Object> cb);

    /**
     * Fetches a listing with POST, so the filter bean travels as the request body rather than in
     * the query string.
     */
    @POST("/1/o/{uf_org_id}/publish/content_pool")
    void getContentPoolItems(@Body ContentPoolFilters contentPoolFilters, Callback<ContentPoolList> cb);

    @PUT("/1/o/{uf_org_id}/publish/content_pool/{contentPoolItemId}")
    void updateContentPoolItem(@Path(value = "contentPoolItemId") String contentPoolItemId, @Body ContentPoolItem contentPoolItem, Callback<Object> cb);

    /**
     * status is a primitive int, so it is always sent, even when it is 0.
     */
    @GET("/1/o/{uf_org_id}/tag")
    void getTags(@Query("status") int status, Callback<SbTagList> cb);

    @PUT("/1/o/{uf_org_id}/tag/{tagId}")
    void updateTag(@Path("tagId") String tagId, @Body SbTagList.TagBean tagBean, Callback<Object> cb);

    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/publish/post/{post_id}/notes")
    void addNotes(@Path("post_id") String postId, @Field("text") String notes, Callback<Object> cb);

    /**
     * Here groupId goes in the path instead of the query, and the search text goes in q.
     */
    @GET("/1/o/{uf_org_id}/group/{groupId}/facebook/page_search")
    void getFBMentions(@Path("groupId") String groupId, @Query("q") String searchQuery, Callback<FbMentionList> cb);

    @GET("/1/o/{uf_org_id}/group/{groupId}/url_shortener/branded_domain")
    void getBrandedDomain(@Path("groupId") String groupId, Callback<BrandedShortDomainResult> cb);

    @GET("/1/o/{uf_org_id}/publish/post/{post_id}")
    void getPostDetails(@Path("post_id") String postId, Callback<SbNotificationPostBean> callback);

    @GET("/1/o/{uf_org_id}/publish/planner/notified")
    void getReminderPosts(@Query("groupId") String groupId, @QueryMap Map<String, String> queryParams, Callback<SbQueuedList> cb);

    @GET("/1/media-library/source/{source_type}")
    void searchMediaLibrary(@Path("source_type") String sourceType,
                            @Query(value = "query") String query,
                            Callback<MediaLibrarySearchResult> callback);

    /**
     * The keyword is part of the path, so Retrofit URL-encodes it and rejects a null keyword
     * before any request is made.
     */
    @GET("/1/timezones/search/{search_keyword}")
    void getTimezoneList(@Path("search_keyword") String searchKeyword, Callback<SbTimezone> cb);

    /**
     * Unlike rejectPost, this call sends the group id as a form field.
     */
    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/publish/post/{post_id}/approve")
    void approvePost(@Path(value = "post_id") String postId, @Field("groupId") String groupId, Callback<Object> cb);

    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/media/byurl")
    void uploadMediaByUrl(@Field("mediaUrl") String mediaUrl, Callback<SbMediaBean> cb);

    @POST("/1/o/{uf_org_id}/publish/content_pool/{contentPoolItemId}/activate")
    void activateContentPoolItem(@Path(value = "contentPoolItemId") String contentPoolItemId, @Body String settingOptions, Callback<Object> cb);

    @POST("/1/o/{uf_org_id}/publish/content_pool/{contentPoolItemId}/archive")
    void archiveContentPoolItem(@Path(value = "contentPoolItemId") String contentPoolItemId, @Body String settingOptions, Callback<Object> cb);

    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/media/credentials")
    void getMediaUploadCredentials(@Field("contentType") String contentType, @Field("fileName") String fileName, Callback<SbMediaUploadCredentials> cb);

    @PUT("/1/o/{uf_org_id}/publish/post/{post_id}")
    void updatePost(@Path(value = "post_id") String postId, @Body SbQueuedList.SbQueuedPostBean post, Callback<Object> cb);

    /**
     * Uses the only path under /api instead of /1, and takes every query pair from the map.
     */
    @GET("/api/{uf_org_id}/schedule/list")
    void getFirstScheduleStatus(@QueryMap Map<String, String> queryParams, Callback<SbScheduleStatus> cb);

}

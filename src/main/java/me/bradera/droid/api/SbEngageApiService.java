/*
 * Declares Retrofit endpoints for an organization's conversation inbox: listing conversations,
 * fetching one conversation and its new parts, changing its status, assignment and priority,
 * posting replies, reading and writing the user's activity state, and acting on single parts.
 * Every path holds a {uf_org_id} placeholder, and no method here binds it with @Path, so its value
 * has to come from outside these declarations. Most actions on one conversation answer with
 * EngageConversationDetailResult, so callers can handle those replies the same way.
 */
package me.bradera.droid.api;

import me.bradera.droid.beans.engage.ConversationCurrentStateResult;
import me.bradera.droid.beans.engage.EngageConversationDetailResult;
import me.bradera.droid.beans.engage.EngageConversationNewPartsResult;
import me.bradera.droid.beans.engage.EngageConversationParams;
import me.bradera.droid.beans.engage.EngageConversationsResult;
import me.bradera.droid.beans.engage.InboxViewResult;
import me.bradera.droid.beans.engage.SavedReplyResult;
import me.bradera.droid.viewmodels.EngageConversationReplyPartModel;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SbEngageApiService {

    /**
     * Although this is a listing, it is a POST. The query options travel in the
     * EngageConversationParams body rather than as query parameters.
     */
    @POST("/1/o/{uf_org_id}/conversation")
    void getAllConversations(@Body EngageConversationParams params, Callback<EngageConversationsResult> callback);
    
    /**
     * This uses the same path as setConversationCurrentState. The GET reads the activity state
     * that the form POST writes.
     */
    @GET("/1/o/{uf_org_id}/conversation_user_activity")
    void getCurrentState(Callback<ConversationCurrentStateResult> callback);

    @GET("/1/o/{uf_org_id}/conversation/{conversationId}")
    void getConversationDetail(@Path("conversationId") String id, Callback<EngageConversationDetailResult> callback);
    
    /**
     * partIds is one String bound to the partIds[] query key, so the caller must combine several
     * ids into that single value.
     */
    @GET("/1/o/{uf_org_id}/conversation/{conversationId}/new_parts")
    void getNewParts(@Path("conversationId") String id, @Query("partIds[]") String partIds, Callback<EngageConversationNewPartsResult> callback);
    
    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/conversation/{conversationId}/priority")
    void markAsPriority(@Path("conversationId") String id, @Field("priority") boolean priority, Callback<EngageConversationDetailResult> callback);
    
    /**
     * Spam, open and close all take a raw String body. The action itself is chosen by the last
     * path segment.
     */
    @POST("/1/o/{uf_org_id}/conversation/{conversationId}/spam")
    void markAsSpam(@Path("conversationId") String id, @Body String body, Callback<EngageConversationDetailResult> callback);
    
    @POST("/1/o/{uf_org_id}/conversation/{conversationId}/open")
    void openConversation(@Path("conversationId") String id, @Body String body, Callback<EngageConversationDetailResult> callback);

    @POST("/1/o/{uf_org_id}/conversation/{conversationId}/close")
    void closeConversation(@Path("conversationId") String id, @Body String body, Callback<EngageConversationDetailResult> callback);
    
    /**
     * snoozeUntil is sent as a string form field, so its format is entirely up to the caller.
     */
    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/conversation/{conversationId}/snooze")
    void snoozeConversation(@Path("conversationId") String id, @Field("snoozeUntil") String snoozeUntil, Callback<EngageConversationDetailResult> callback);
    
    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/conversation/{conversationId}/assign")
    void assignConversation(@Path("conversationId") String id, @Field("assignedTo") String assignedTo, Callback<EngageConversationDetailResult> callback);
    
    /**
     * The reply view model is serialized as the JSON body. The answer is parsed into the same
     * detail bean as the status actions.
     */
    @POST("/1/o/{uf_org_id}/conversation/{conversationId}/send")
    void sendReply(@Path("conversationId") String id, @Body EngageConversationReplyPartModel bean, Callback<EngageConversationDetailResult> callback);

    /**
     * This call posts the conversation id, state and replyType as three form fields to the shared
     * activity path.
     */
    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/conversation_user_activity")
    void setConversationCurrentState(@Field("conversationId") String conversationId, @Field("state") String state, @Field("replyType") String replyType, Callback<ConversationCurrentStateResult> callback);
    
    @GET("/1/o/{uf_org_id}/engage_inbox_view")
    void getAllInboxViews(Callback<InboxViewResult> callback);

    @GET("/1/o/{uf_org_id}/engage/saved_replies")
    void getAllSavedReplies(Callback<SavedReplyResult> callback);

    /**
     * Both the conversation id and the part id are path segments. A delete answers with the
     * conversation detail, like the other part actions.
     */
    @DELETE("/1/o/{uf_org_id}/conversation/{conversationId}/part/{partId}")
    void partDelete(@Path("conversationId") String id, @Path("partId") String partId, Callback<EngageConversationDetailResult> callback);

    /**
     * The four part actions share this one /action URL. They differ in the op value and in which
     * boolean flag name is sent. Favorite and retweet also send channelGuid, while hide and like
     * do not.
     */
    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/conversation/{conversationId}/part/{partId}/action")
    void partFavorite(@Path("conversationId") String id, @Path("partId") String partId, @Field("op") String op, @Field("isFavorited") boolean isFavorited, @Field("channelGuid") String channelGuid, Callback<EngageConversationDetailResult> callback);
    
    /**
     * isHidden carries the requested state, so the same call can set it to either true or false.
     */
    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/conversation/{conversationId}/part/{partId}/action")
    void partHide(@Path("conversationId") String id, @Path("partId") String partId, @Field("op") String op, @Field("isHidden") boolean isHidden, Callback<EngageConversationDetailResult> callback);
    
    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/conversation/{conversationId}/part/{partId}/action")
    void partLike(@Path("conversationId") String id, @Path("partId") String partId, @Field("op") String op, @Field("isLiked") boolean isLiked, Callback<EngageConversationDetailResult> callback);
    
    /**
     * Like favorite, this action sends channelGuid next to op and its boolean flag.
     */
    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/conversation/{conversationId}/part/{partId}/action")
    void partRetweet(@Path("conversationId") String id, @Path("partId") String partId, @Field("op") String op, @Field("isRetweeted") boolean isRetweeted, @Field("channelGuid") String channelGuid, Callback<EngageConversationDetailResult> callback);
}

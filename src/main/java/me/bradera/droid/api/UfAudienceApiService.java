/*
 * Declares Retrofit 1 asynchronous calls for the current org: member and org detail lookups, group
 * creation, channel removal, Android in-app purchase plans and purchase reporting. All of them sit
 * under the {uf_org_id} segment, which no parameter binds.
 */
package me.bradera.droid.api;

import me.bradera.droid.beans.SkuBeanV4;
import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.v1.CurrentMember;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.beans.v1.OrgDetail;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface UfAudienceApiService {

    @GET("/1/o/{uf_org_id}/current_member")
    void getCurrentMember(Callback<CurrentMember> callback);

    @GET("/1/o/{uf_org_id}")
    void getGroups(Callback<OrgDetail> callback);

    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/group")
    void createNewGroup(@Field("name") String name, Callback<Groups> callback);

    /**
     * Both path ids must be non-null, or Retrofit rejects the call.
     */
    @DELETE("/1/o/{uf_org_id}/group/{group_id}/sn_channel/{channel_guid}")
    void removeAccount(@Path("group_id") String groupId, @Path("channel_guid") String channelGuid, Callback<UfResponseBean> callback);

    @GET("/1/o/{uf_org_id}/subscription/plans_consolidated/android_iap")
    void getNewSkuList(Callback<SkuBeanV4.SkuResponseBean> cb);

    /**
     * The purchase JSON and its signature are sent as two separate form fields.
     */
    @FormUrlEncoded
    @POST("/1/o/{uf_org_id}/subscription/status/android_iap")
    void sendPurchaseToken(@Field("originalJSON") String originalJson,
                           @Field("signature") String signature, Callback<Object> cb);


}

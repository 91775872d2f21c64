/*
 * Declares Retrofit 1 asynchronous calls for the signed-in user's account. They cover profile
 * lookup, code verification, push token registration, notification settings, settings updates,
 * email revalidation and org welcome data. Each call hands its decoded reply or failure to the
 * trailing Callback.
 */
package me.bradera.droid.api;

import java.util.Map;

import me.bradera.droid.beans.AppVersionResponseBean;
import me.bradera.droid.beans.AudienceShutdownMessageDataBean;
import me.bradera.droid.beans.NotificationStatusResponseBean;
import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseUfRootUser;
import me.bradera.droid.beans.base.ProfileChooserResponseBean;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface UfAccountsApiService {

    @GET("/1/u")
    void getUser(Callback<BaseUfRootUser> callback);

    /**
     * The boolean is form-encoded as its string form, true or false.
     */
    @FormUrlEncoded
    @POST("/1/u/welcome")
    void sendVerificationCode(@Field("verifyCode") boolean verifyCode, Callback<Object> cb);

    @FormUrlEncoded
    @POST("/1/u/fcm_register")
    void sendToken(@Field("token") String token, Callback<UfResponseBean> cb);

    @GET("/1/u/logout")
    void logout(Callback<Object> callback);

    @GET("/1/fcm/platform/test_notification")
    void testNotification(Callback<Object> cb);

    @GET("/1/app_version/droid")
    void getAppVersion(Callback<AppVersionResponseBean> cb);

    /**
     * Sends the nested data bean as the body but decodes the reply as the enclosing response bean,
     * the same type getNotificationStatus returns.
     */
    @POST("/1/u/notification_settings")
    void sendNotificationStatus(@Body NotificationStatusResponseBean.NotificationResponseData notificationStatusResponseBean, Callback<NotificationStatusResponseBean> cb);

    @GET("/1/u/notification_settings")
    void getNotificationStatus(Callback<NotificationStatusResponseBean> cb);

    /**
     * This and addProfile take the org explicitly instead of using {uf_org_id}.
     */
    @GET("/1/o/{org_id}/group/{group_id}/sn_channels/{sn_type}/choose")
    void chooseProfile(@Path("org_id") String orgId, @Path("group_id") String groupId, @Path("sn_type") String snType, Callback<ProfileChooserResponseBean> callback);

    /**
     * POST counterpart of chooseProfile on the same URL, with the chosen channelGuid sent as a
     * form field. Retrofit rejects the call if any of the three path values is null.
     */
    @FormUrlEncoded
    @POST("/1/o/{org_id}/group/{group_id}/sn_channels/{sn_type}/choose")
    void addProfile(@Path("org_id") String orgId, @Path("group_id") String groupId, @Path("sn_type") String snType, @Field("channelGuid") String channelGuid, Callback<Object> callback);

    @GET("/1/audience/shutdown")
    void getAudienceShutdownMessage(Callback<AudienceShutdownMessageDataBean> cb);

    @FormUrlEncoded
    @POST("/1/u/verify")
    void verifyCode(@Field("code") String vCode, Callback<Object> cb);

    @FormUrlEncoded
    @POST("/1/o/welcome")
    void welcome(@Field("isBusiness") boolean isBusiness, @Field("company") String organization,
                 @Field("isAgency") boolean isAgency, Callback<Object> cb);

    /**
     * Each map entry becomes one form field built from the value's string form. The Response
     * callback type delivers the raw HTTP response with no body decoding, as verifyEmail also
     * does.
     */
    @FormUrlEncoded
    @POST("/1/u/settings")
    void updateSettings(@FieldMap Map<String, Object> settings, Callback<Response> cb);

    @FormUrlEncoded
    @POST("/1/u/mail_revalidate")
    void verifyEmail(@Field("mail") String email, Callback<Response> cb);
}

/*
 * Declares Retrofit endpoints for account and sign-in actions: password and magic-link login,
 * signup, two-factor verification, password reset, email-existence checks, feedback,
 * organization-access requests and SSO lookup. Each method sends a POST and returns nothing. The
 * parsed reply is handed to the supplied Callback instead.
 */
package me.bradera.droid.api;

import java.util.Map;

import me.bradera.droid.beans.FeedbackBean;
import me.bradera.droid.beans.LoginAuthBean;
import me.bradera.droid.beans.MailExistsResponseBean;
import me.bradera.droid.beans.SSOLoginResponseBean;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AnonApiService {

    /**
     * The request is form-encoded, so the credentials go in the request body as the mail and pass
     * fields rather than in the URL.
     */
    @FormUrlEncoded
    @POST("/1/u/login")
    void loginEmail(@Field("mail") String username, @Field("pass") String password, Callback<LoginAuthBean> callback);

    /**
     * The token, uid and ts values are sent as plain strings. The result is parsed into the same
     * LoginAuthBean as a password login.
     */
    @FormUrlEncoded
    @POST("/1/u/magic_login")
    void loginMagicLink(@Field("token") String token, @Field("uid") String uid, @Field("ts") String ts, Callback<LoginAuthBean> callback);

    @FormUrlEncoded
    @POST("/1/u/send_magic_link")
    void sendMagicLink(@Field("mail") String email, Callback<Object> callback);

    @FormUrlEncoded
    @POST("/1/u/signup")
    void signup(@Field("mail") String email, @Field("pass") String password, Callback<LoginAuthBean> callback);

    /**
     * Only the code is sent, and no account field is part of this request.
     */
    @FormUrlEncoded
    @POST("/1/u/tfa_verify")
    void verifyTFA(@Field("code") String code, Callback<LoginAuthBean> callback);

    @FormUrlEncoded
    @POST("/1/u/pass_reset")
    void forgotPassword(@Field("mail") String username, Callback<Object> callback);

    @FormUrlEncoded
    @POST("/1/u/mail_exists")
    void checkEmailExists(@Field("mail") String username, Callback<MailExistsResponseBean> callback);

    /**
     * This request is not form-encoded. The whole FeedbackBean is serialized by the adapter's
     * converter as the request body.
     */
    @POST("/1/u/contact")
    void sendFeedback(@Body FeedbackBean bean, Callback<Object> callback);

    /**
     * The form fields come straight from the map, so the caller decides every key sent.
     * Callback<Response> delivers the raw HTTP response with no bean parsing.
     */
    @FormUrlEncoded
    @POST("/1/u/login/denied/request_org_from_owner")
    void requestOrgOwner(@FieldMap Map<String, String> fields, Callback<Response> callback);
    
    @FormUrlEncoded
    @POST("/1/u/login/denied/request_org_from_support")
    void requestOrgAccess(@FieldMap Map<String, String> fields, Callback<Response> callback);
    
    /**
     * Unlike every other path in this interface, this one has no /1 prefix.
     */
    @FormUrlEncoded
    @POST("/u/sso_url")
    void ssoLogin(@Field("mail") String email, Callback<SSOLoginResponseBean> callback);

}
